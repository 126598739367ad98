package net.elnenix.fuboco.events;

public class CompletedTransactionEvent {
	private Long txId;

	public CompletedTransactionEvent(Long taskId) {
		super();
		this.txId = taskId;
	}

	public Long getTransactionId() {
		return txId;
	}
}
