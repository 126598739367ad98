/*
 * Builds an hj.query JSON body with one parameter, selecting by code when one is set and otherwise
 * by Name.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class DetailsRequest extends AbstractRequest {

	private String code;
	private String listingAffiliate;
	private String name;

	public DetailsRequest() {

	}

	public void setCode(String value) {
		this.code = value;
	}

	public String getCode() {
		return this.code;
	}

	@Override
	public void setListingAffiliate(String value) {
		this.listingAffiliate = value;
	}

	@Override
	public String getListingAffiliate() {
		return this.listingAffiliate;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public String toJson() {
		String result = "";

		result += "{\"hj.query\":{";
		result += "\"parameters\":{";
		result += "\"parameter\":";
		// Code takes precedence when both are set. When code is null, Name is sent, and a null
		// name concatenates as the JSON literal null.
		if (getCode() != null) {
			result += "[{\"name\":\"code\",";
			// The value is inserted as given, without quotes or jsonText, so the caller must
			// supply a JSON literal such as a quoted string or a number.
			result += "\"value\":" + getCode() + "";
			result += "}]}}}";
		} else {
			result += "[{\"name\":\"Name\",";
			result += "\"value\":" + getName() + "";
			result += "}]}}}";
		}

		Log.d("Details request", "" + result);

		return result;
	}
}
