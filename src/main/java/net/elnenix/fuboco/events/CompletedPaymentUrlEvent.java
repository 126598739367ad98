/*
 * Event carrying the payment URL string given at construction, returned unchanged.
 */
package net.elnenix.fuboco.events;

public class CompletedPaymentUrlEvent {
	private String paymentURL;

	public CompletedPaymentUrlEvent(String paymentURL) {
		super();
		this.paymentURL = paymentURL;
	}

	public String getPaymentUrl() {
		return paymentURL;
	}
}
