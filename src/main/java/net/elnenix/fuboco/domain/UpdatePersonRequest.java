/*
 * Builds the hj.personRequest JSON body from the LoginInfo held since construction. The name is
 * always written as a first and last name. An address object is added only when at least one
 * address line exists, and its optional fields are appended with leading commas.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import net.elnenix.fuboco.dao.LoginInfo;

public class UpdatePersonRequest extends AbstractRequest {

	private LoginInfo loginInfo;

	public UpdatePersonRequest(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	@Override
	public String toJson() {
		String updatePersonRequest = "{" + "\"hj.personRequest\":" + "{";
		// Splits on the first space only, so "Ana Maria Lopez" gives firstName "Ana" and lastName
		// "Maria Lopez". A name with no space gives one part and an empty lastName.
		String[] nameComponents = loginInfo.getName().split(" ", 2);
		if (nameComponents.length > 1) {
			updatePersonRequest += "\"firstName\":\"" + jsonText(nameComponents[0])
					+ "\", \"lastName\":\"" + jsonText(nameComponents[1]) + "\"";
		} else {
			updatePersonRequest += "\"firstName\":\"" + jsonText(nameComponents[0])
					+ "\", \"lastName\":\"\"";
		}

		if (loginInfo.getAddress1() != null || loginInfo.getAddress2() != null) {
			Log.d("UPR", "inside is Address");
			updatePersonRequest += ",";
			updatePersonRequest += "\"address\":{";

			if (loginInfo.getAddress1() != null) {
				updatePersonRequest += "\"address\":\""
						+ jsonText(loginInfo.getAddress1()) + "\"";
			}

			if (loginInfo.getAddress2() != null) {
				// Adds the separator only when address1 was written, so a body with only address2
				// does not start with a comma.
				updatePersonRequest += loginInfo.getAddress1() != null ? "," : "";
				updatePersonRequest += "\"address2\":\""
						+ jsonText(loginInfo.getAddress2()) + "\"";
			}

			// The leading commas are valid because address or address2 has already been written.
			// City, state, country and postal code are left out whenever both address lines are
			// null.
			if (loginInfo.getCity() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"city\":\"" + jsonText(loginInfo.getCity())
						+ "\"";
			}

			if (loginInfo.getState() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"state\":\"" + jsonText(loginInfo.getState())
						+ "\"";
			}

			if (loginInfo.getCountry() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"country\":\"" + jsonText(loginInfo.getCountry())
						+ "\"";
			}

			if (loginInfo.getPincode() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"postalCode\":\""
						+ jsonText(loginInfo.getPincode()) + "\"";
			}

			updatePersonRequest += "}";
		}

		// Closes personRequest and then the outer object.
		updatePersonRequest += "}" + "}";
		Log.d("updatePersonRequest", "request :: " + updatePersonRequest);
		return updatePersonRequest;
	}

}
