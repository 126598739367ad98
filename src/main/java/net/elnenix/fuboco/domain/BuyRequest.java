/*
 * Holds a purchase's payment, unit and shipping fields as strings and concatenates them into an
 * hj.tradingRequest JSON body, passing each value through the inherited jsonText. The no-argument
 * toJson takes the base URL from the ServiceController singleton. That URL is used only when
 * otherInfo has not been set.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import net.elnenix.fuboco.controllers.ServiceController;

public class BuyRequest extends AbstractRequest {

	private String amount;
	private String currency;
	private String unitCode;
	private String availability;
	private String paymentGateway;
	private String otherInfo;

	private String contactName;
	private String phoneNumber;
	private String address;
	private String address2;
	private String city;
	private String state;
	private String country;
	private String pincode;

	public BuyRequest() {
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String value) {
		this.amount = value;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String value) {
		this.currency = value;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String value) {
		this.unitCode = value;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String value) {
		this.availability = value;
	}

	public String getPaymentGateway() {
		return paymentGateway;
	}

	public void setPaymentGateway(String value) {
		this.paymentGateway = value;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String value) {
		this.otherInfo = value;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String value) {
		this.contactName = value;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String value) {
		this.phoneNumber = value;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String value) {
		this.address2 = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getState() {
		return state;
	}

	public void setState(String value) {
		this.state = value;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String value) {
		this.country = value;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String value) {
		this.pincode = value;
	}

	/**
	 * Delegates with the singleton's base URL, so ServiceController must be usable before this is
	 * called.
	 */
	public String toJson() {
		return toJson(ServiceController.getInstance().getBaseUrl());
	}

	public String toJson(String baseUrl) {

		Log.d("BR", "baseURL " + baseUrl);

		// Output shape: hj.tradingRequest holds source, credit{amount, paymentInfo{otherInfo,
		// creditcardProviderCode}, currency}, unit{unitCode, price{value, currency},
		// parameters{parameter[{value, name}]}} and shippingAddress{...}.
		String result = "{";
		result += "\"hj.tradingRequest\":{";
		result += "\"source\":\"pointize_mobile\",";
		result += "\"credit\":{";
		result += "\"amount\":\"" + jsonText(getAmount()) + "\"";
		
		
		if (otherInfo != null) {
			result += ",\"paymentInfo\":{\"otherInfo\":\"" + jsonText(getOtherInfo())+ "\"";
		}
		else
		{
			// Without otherInfo, the field carries a callback path appended directly to the base
			// URL. For example, a base ending in "api/" gives
			// "api/services/taskservice/callback/print_parameters", so the base needs its trailing
			// slash.
			result += ",\"paymentInfo\":{\"otherInfo\":\"" + jsonText(baseUrl+ "services/taskservice/callback/print_parameters") + "\"";
		}
		
		// Closes paymentInfo, then the currency closes credit. The amount is written twice, once
		// as the credit amount and again as the unit price value below.
		result += ",\"creditcardProviderCode\":"+"\"" +jsonText(getPaymentGateway())+ "\"},\"currency\":\""+jsonText(getCurrency())+"\"},";
		result += "\"unit\":{\"unitCode\":\"" + jsonText(getUnitCode()) + "\",";
		result += "\"price\":{\"value\":\"" + jsonText(getAmount())+ "\",";
		result += "\"currency\":\"" + jsonText(getCurrency())+ "\"},";
		result += "\"parameters\":{\"parameter\":[{\"value\":\"";
		result += jsonText(getAvailability())+ "\",";
		// Closes the parameter object, its array, parameters and unit, in that order.
		result += "\"name\":\"availability\"}]}}";

		result += ",";
		
		result += "\"shippingAddress\":{";
		
			// Contact name and phone are optional and each brings its own trailing comma. The
			// address fields that always follow complete the object.
			if (contactName != null) {
				result += "\"contactName\":\"" + jsonText(getContactName()) + "\"";
				result += ",";
			}
			
			if (phoneNumber != null) {
				result += "\"contactPhone\":\"" + jsonText(getPhoneNumber()) + "\"";
				result += ",";
			}
			
			result += "\"address\":\"" + jsonText(getAddress()) + "\",";
			result += "\"address2\":\"" + jsonText(getAddress2()) + "\",";
			result += "\"city\":\"" + jsonText(getCity()) + "\",";
			result += "\"state\":\"" + jsonText(getState()) + "\",";
			result += "\"country\":\"" + jsonText(getCountry()) + "\",";
			result += "\"postalCode\":\"" + jsonText(getPincode()) + "\"";
			
		result += "}";
				
		// Closes hj.tradingRequest and then the outer object.
		result += "}}";

		Log.d("BR", result);

		return result;
	}
}
