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
		String[] nameComponents = loginInfo.getName().split(" ", 2);
		if (nameComponents.length > 1) {
			updatePersonRequest += "\"firstName\":\"" + nameComponents[0]
					+ "\", \"lastName\":\"" + nameComponents[1] + "\"";
		} else {
			updatePersonRequest += "\"firstName\":\"" + nameComponents[0]
					+ "\", \"lastName\":\"\"";
		}

		if (loginInfo.getAddress1() != null || loginInfo.getAddress2() != null) {
			Log.d("UPR", "inside is Address");
			updatePersonRequest += ",";
			updatePersonRequest += "\"address\":{";

			if (loginInfo.getAddress1() != null) {
				updatePersonRequest += "\"address\":\""
						+ loginInfo.getAddress1() + "\"";
			}

			if (loginInfo.getAddress2() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"address2\":\""
						+ loginInfo.getAddress2() + "\"";
			}

			if (loginInfo.getCity() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"city\":\"" + loginInfo.getCity()
						+ "\"";
			}

			if (loginInfo.getState() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"state\":\"" + loginInfo.getState()
						+ "\"";
			}

			if (loginInfo.getCountry() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"country\":\"" + loginInfo.getCountry()
						+ "\"";
			}

			if (loginInfo.getPincode() != null) {
				updatePersonRequest += ",";
				updatePersonRequest += "\"postalCode\":\""
						+ loginInfo.getPincode() + "\"";
			}

			updatePersonRequest += "}";
		}

		updatePersonRequest += "}" + "}";
		Log.d("updatePersonRequest", "request :: " + updatePersonRequest);
		return updatePersonRequest;
	}

}
