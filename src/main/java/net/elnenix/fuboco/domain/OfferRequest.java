/*
 * Collects search criteria for an offer query and writes them by hand into a hj.query JSON object.
 * Setters only store values; toJson builds the text in a fixed order: paging, text search, domain,
 * currency, a parameter array, then an optional Category facet. Fields left null are omitted,
 * except start and count, which default to 0 and 10.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class OfferRequest extends AbstractRequest {

	private String type;
	private String location;
	private String domain;
	private String textSearch;
	private String code;
	private String availability;
	/**
	 * Paging values are kept and written as JSON strings, defaulting to the first ten results.
	 */
	private String start = "0";
	private String count = "10";
	private boolean includeCategories;
	private String currency;
	private String name;
	/**
	 * Switches the name under which code is sent and enables the unitName parameter; see toJson.
	 */
	private boolean isUnit;

	public OfferRequest() {
		super();
	}

	public void setIncludeCategories(boolean value) {
		this.includeCategories = value;
	}

	public boolean isIncludeCategories() {
		return includeCategories;
	}

	public void setIsUnit(boolean value) {
		this.isUnit = value;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String value) {
		location = value;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		code = value;
	}
	
	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String value) {
		availability = value;
	}
	
	public String getDomain() {
		return domain;
	}

	public void setDomain(String value) {
		domain = value;
	}
	
	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String value) {
		textSearch = value;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String value) {
		start = value;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String value) {
		count = value;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setName(String value) {
		name = value;
	}
	
	public String getName() {
		return name;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toJson() {
		String result = "{\"hj.query\":{";

		result = result + "\"@start\":\"" + jsonText(getStart()) + "\",\"@count\":\""
				+ jsonText(getCount()) + "\"";
		if (getTextSearch() != null)
			result = result + ",\"textSearch\":\"" + jsonText(getTextSearch()) + "\"";
		if (getDomain() != null)
			result = result + ",\"domain\":\"" + jsonText(getDomain()) + "\"";
		if (getCurrency() != null)
			result = result + ",\"currencies\":{\"currency\":\""
					+ jsonText(getCurrency()) + "\"}";
		// parameter stays null until a first entry is added, and each later entry first appends a
		// comma, so entries are joined without a stray comma; if none apply, the array is written
		// empty as [].
		result = result + ",\"parameters\":{\"parameter\":[";
		String parameter = null;
		if (getAvailability() != null)
			parameter = "{\"name\":\"availability\", \"value\":\""
					+ jsonText(getAvailability()) + "\"}";
		// e.g. with only location L and type T set, the array becomes [{"name":"location",
		// "value":"L"},{"name":"Type", "value":"T"}].
		if (getLocation() != null) {
			if (parameter != null)
				parameter = parameter + ",";
			else
				parameter = "";
			parameter = parameter + "{\"name\":\"location\", \"value\":\""
					+ jsonText(getLocation()) + "\"}";
		}
		if (getType() != null) {
			if (parameter != null)
				parameter = parameter + ",";
			else
				parameter = "";
			parameter = parameter + "{\"name\":\"Type\", \"value\":\""
					+ jsonText(getType()) + "\"}";
		}
		// code takes precedence over name: name is sent as unitName only when no code is set and
		// isUnit is true. With isUnit, code is sent as offer.offerCode, otherwise as code.
		if (getCode() != null) {
			if (parameter != null)
				parameter = parameter + ",";
			else
				parameter = "";
			if (this.isUnit)
				parameter = parameter + "{\"name\":\"offer.offerCode\"";
			else
				parameter = parameter + "{\"name\":\"code\"";
			parameter = parameter + ", \"value\":\"" + jsonText(getCode()) + "\"}";
		} else if (this.isUnit && getName() != null) {
			if (parameter != null)
				parameter = parameter + ",";
			else
				parameter = "";
			parameter = parameter + "{\"name\":\"unitName\"";
			parameter = parameter + ", \"value\":\"" + jsonText(getName()) + "\"}";
		}
		if (parameter != null)
			result = result + parameter;
		result = result + "]}";

		// The facet requests Category data and sits after parameters inside hj.query.
		if (isIncludeCategories())
			result = result
					+ ",\"facets\":{\"facet\":[{\"name\":\"Category\"}]}";
		result = result + "}}";
		Log.d("Offer details request", ""+result);
		return result;

	}
}
