/*
 * Event carrying the Long transaction id set at construction, nothing else.
 */
package net.elnenix.fuboco.events;

public class CompletedPurchaseEvent {
	private Long txId;

	public CompletedPurchaseEvent(Long txId) {
		super();
		this.txId = txId;
	}

	public Long getTransactionId() {
		return txId;
	}
}
