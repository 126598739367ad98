/*
 * Carries the cancel-transaction result string given at construction to its receivers.
 */
package net.elnenix.fuboco.events;

public class CompletedCancelTxnEvent {
	private String cancelTxnInfo;

	public CompletedCancelTxnEvent(String cancelTxnInfo) {
		super();
		this.cancelTxnInfo = cancelTxnInfo;
	}

	public String getCancelTxnInfo() {
		return cancelTxnInfo;
	}
}
