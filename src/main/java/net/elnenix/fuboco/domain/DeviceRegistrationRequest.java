/*
 * Builds an hj.deviceRegistrationRequest JSON body for a device id with the fixed type gcm,
 * optional person and affiliate, and a source. The class does not extend AbstractRequest, so it
 * escapes values with its own Jackson-based helper.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

public class DeviceRegistrationRequest {

	private String id;
	private String person;
	private String affiliate;
	private String source;

	public DeviceRegistrationRequest() {
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getId() {
		return this.id;
	}

	public void setPerson(String value) {
		this.person = value;
	}

	public String getPerson() {
		return this.person;
	}

	public void setAffiliate(String value) {
		this.affiliate = value;
	}

	public String getAffiliate() {
		return this.affiliate;
	}

	public void setSource(String value) {
		this.source = value;
	}

	public String getSource() {
		return this.source;
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing id or source is sent as that
	 * string. quoteAsString escapes quotes, backslashes and control characters but adds no
	 * surrounding quotes.
	 */
	private static String jsonText(String value) {
		return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
	}

	public String toJson() {
		String result = "{";
		result += "\"hj.deviceRegistrationRequest\":{";
		result += "\"id\":\"" + jsonText(getId()) + "\"";
		result += ",\"type\":\"gcm\"";
		// Person and affiliate are left out entirely when null, whereas id and source are always
		// written.
		if (getPerson() != null) {
			result += ",\"person\":\"" + jsonText(getPerson()) + "\"";
		}
		if (getAffiliate() != null) {
			result += ",\"affiliate\":\"" + jsonText(getAffiliate()) + "\"";
		}
		result += ",\"source\":\"" + jsonText(getSource()) + "\"";

		result += "}}";
		return result;
	}
}
