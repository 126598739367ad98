/*
 * Holds the strings for one offer purchase and turns them into a single JSON body under the
 * hj.tradingRequest key. The setters fill the six fields in any order. toJson reads them all at
 * once, so each value should be set before it is called. Nothing is validated or converted, so
 * amounts and codes stay as text.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class TradingRequest extends AbstractRequest {
	private String amount;
	private String currency;
	private String unitCode;
	private String offerCode;
	private String offerTitle;
	private String availability;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getOfferCode() {
		return offerCode;
	}

	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}

	public String getOfferTitle() {
		return offerTitle;
	}

	public void setOfferTitle(String offerTitle) {
		this.offerTitle = offerTitle;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	@Override
	public String toJson() {
		// Amount and currency are each written twice, once under credit and once under unit.price,
		// so one setAmount call drives both. source, otherInfo and creditcardProviderCode are
		// fixed literals, and availability and offerCode go into a name/value parameter array.
		String tradingRequest = "{" + "\"hj.tradingRequest\":" + "{"
				+ "\"source" + "\":" + "\"pointize_mobile\"" + ",\"credit\":"
				+ "{\"amount\":\"" + jsonText(getAmount())
				+ "\",\"paymentInfo\":"
				+ "{\"otherInfo\":\"OfferRequest\",\"creditcardProviderCode\":\"MERCHANT\"}"
				+ ",\"currency\":\"" + jsonText(getCurrency()) + "\"}"
				+ ",\"unit\":{\"unitCode\":\"" + jsonText(getUnitCode()) + "\""
				+ ",\"price\":{\"value\":\"" + jsonText(getAmount())
				+ "\",\"currency\":\"" + jsonText(getCurrency()) + "\"}"
				+ ",\"parameters\":{\"parameter\":" + "["
				+ "{\"value\":\"" + jsonText(getAvailability())
				+ "\",\"name\":\"availability\"},"
				+ "{\"value\":\"" + jsonText(getOfferCode())
				+ "\",\"name\":\"offer.offerCode\"}" + "]" + "}}"
				+ ",\"offerTitle\":\"" + jsonText(getOfferTitle()) + "\"" + "}}";
		// Logs the complete body at debug level before returning it.
		Log.d("TradingRequest", "TradingRequest :: " + tradingRequest);
		return tradingRequest;
	}

}
