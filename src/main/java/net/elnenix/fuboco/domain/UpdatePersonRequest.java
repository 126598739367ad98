package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import net.elnenix.fuboco.dao.LoginInfo;

public class UpdatePersonRequest extends AbstractRequest {

	private LoginInfo loginInfo;

	public UpdatePersonRequest(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	@Override
	public String toJson() {
		String updatePersonRequest = "{" + "\"hj.personRequest\":" + "{";
		String[] nameComponents = loginInfo.getName().split(" ", 2);
		if (nameComponents.length > 1) {
			updatePersonRequest += "\"firstName\":\"" + quote(nameComponents[0])
					+ "\", \"lastName\":\"" + quote(nameComponents[1]) + "\"";
		} else {
			updatePersonRequest += "\"firstName\":\"" + quote(nameComponents[0])
					+ "\", \"lastName\":\"\"";
		}

		if (loginInfo.getAddress1() != null || loginInfo.getAddress2() != null) {
			Log.d("UPR", "inside is Address");
			updatePersonRequest += ",";
			updatePersonRequest += "\"address\":{";

			if (loginInfo.getAddress1() != null) {
				updatePersonRequest += "\"address\":\""
						+ quote(loginInfo.getAddress1()) + "\"";
			}

			if (loginInfo.getAddress2() != null) {
				updatePersonRequest += loginInfo.getAddress1() != null ? "," : "";
				updatePersonRequest += "\"address2\":\""
						+ quote(loginInfo.getAddress2()) + "\"";
			}

			if (loginInfo.getCity() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"city\":\"" + quote(loginInfo.getCity())
						+ "\"";
			}

			if (loginInfo.getState() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"state\":\"" + quote(loginInfo.getState())
						+ "\"";
			}

			if (loginInfo.getCountry() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"country\":\"" + quote(loginInfo.getCountry())
						+ "\"";
			}

			if (loginInfo.getPincode() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"postalCode\":\""
						+ quote(loginInfo.getPincode()) + "\"";
			}

			updatePersonRequest += "}";
		}

		updatePersonRequest += "}" + "}";
		Log.d("updatePersonRequest", "request :: " + updatePersonRequest);
		return updatePersonRequest;
	}

	/** The text JSON-escaped, without the surrounding quotes. */
	private static String quote(String value) {
		return new String(JsonStringEncoder.getInstance().quoteAsString(value));
	}

}
