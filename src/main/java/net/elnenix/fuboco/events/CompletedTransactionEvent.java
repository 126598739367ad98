/*
 * Event carrying the Long transaction id set at construction, returned unchanged.
 */
package net.elnenix.fuboco.events;

public class CompletedTransactionEvent {
	private Long txId;

	public CompletedTransactionEvent(Long txId) {
		super();
		this.txId = txId;
	}

	public Long getTransactionId() {
		return txId;
	}
}
