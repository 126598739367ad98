package net.elnenix.fuboco.events;

public class CompletedPurchaseEvent {
	private Long txId;

	public CompletedPurchaseEvent(Long taskId) {
		super();
		this.txId = taskId;
	}

	public Long getTransactionId() {
		return txId;
	}
}
