/*
 * Carries the old and new passwords and writes them as oldPassword and password inside an
 * hj.personRequest JSON object.
 */
package net.elnenix.fuboco.domain;

public class ChangePasswordRequest extends AbstractRequest {

	private String oldPassword;
	private String newPassword;

	public ChangePasswordRequest() {
	}

	public void setOldPassword(String value) {
		this.oldPassword = value;
	}

	public String getOldPassword() {
		return this.oldPassword;
	}

	public void setNewPassword(String value) {
		this.newPassword = value;
	}

	public String getNewPassword() {
		return this.newPassword;
	}

	@Override
	public String toJson() {
		// Both fields are written unconditionally, each passed through the inherited jsonText.
		return "{\"hj.personRequest\":{\"oldPassword\":\""
				+ jsonText(getOldPassword()) + "\", \"password\":\"" + jsonText(getNewPassword())
				+ "\"}}";
	}
}
