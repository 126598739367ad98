/*
 * Builds an hj.query JSON body for a store search. It holds paging, optional text search and
 * domain, a parameter list, optional Category facets and a currency list. Start and count default
 * to "0" and "10" and are sent as strings.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class MobileStoreRequest extends AbstractRequest {

	private String availability;
	private String category;
	private String textSearch;

	private String code;
	private String start;
	private String count;
	private String unitType;
	private String currency;
	
	private boolean includeCategories;

	public void setIncludeCategories(boolean isNecessary) {
		this.includeCategories = isNecessary;
	}
	public boolean isIncludeCategories() {

		return includeCategories;
	}
	
	/**
	 * These defaults mean a query with no paging set still sends start 0 and count 10.
	 */
	public MobileStoreRequest() {
		start = "0";
		count = "10";
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String value) {
		this.availability = value;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String value) {
		this.textSearch = value;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String value) {
		this.start = value;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String value) {
		this.count = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
	
	

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String toJson() {
		String result = "{\"hj.query\":{";
		
		// The paging attributes carry an @ prefix and always come first. Each optional field that
		// follows brings its own leading comma.
		result += "\"@start\":\"" + jsonText(getStart()) + "\",";
		result += "\"@count\":\"" + jsonText(getCount()) + "\"";

		if (getTextSearch() != null) {
			result += ",\"textSearch\":\"" + jsonText(getTextSearch()) + "\"";
		}

		if (getCategory() != null) {

						result += ",\"domain\":\"" + jsonText(getCategory()) + "\"";

		}

		result+=",\"parameters\":{\"parameter\":[";
		
		// unitType is always the first parameter, so availability and code can each start with a
		// comma. With availability A and code C, the array holds unitType, availability and code,
		// in that order.
		result+="{\"name\":\"unitType\", \"value\":\""+jsonText(getUnitType())+"\"}";
		String preClause = "";
		if (getAvailability() != null) {
			preClause= ",";
			
			preClause+="{\"name\":\"availability\", \"value\":\""+jsonText(getAvailability())+"\"}";
		}
		
		if (getCode() != null) {
			preClause+=",";
		    preClause+="{\"name\":\"code\"";
		    	preClause+=", \"value\":\""+jsonText(getCode())+"\"}";
		
		}
		if(preClause!=null)
			result+=preClause;
				
				result+="]}";
				// A facet request for Category is added only when includeCategories is true.
				if (isIncludeCategories() ) {
			result += ",";
			result += "\"facets\":{";
			result += "\"facet\":[{\"name\":\"Category\"";
			result += "}]"; 
			result += "}";
		}
				
				// Without a currency, the list falls back to INR.
				if (getCurrency()!=null)
					result += ",\"currencies\":{\"currency\":[\"" + jsonText(getCurrency()) + "\"]}";
			else
				result += ",\"currencies\":{\"currency\":[\"INR\"]}";
			
			// Closes hj.query and then the outer object.
			result += "}}";
		
		Log.d("mstore request", "" + result);

		return result;
	}
}
