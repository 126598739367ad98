/*
 * Builds the hj.membership JSON body from the LoginInfo given at construction, reading its values
 * only when toJson runs.
 */
package net.elnenix.fuboco.domain;

import net.elnenix.fuboco.dao.LoginInfo;

public class UpdateMembershipReqest extends AbstractRequest {
	private LoginInfo loginInfo;

	public UpdateMembershipReqest(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	@Override
	public String toJson() {
		// Code, person and affiliate are written as plain string values. Gender, birthday and
		// department each become a tag holding a one-element values array. The tags are joined by
		// commas, with none after the last.
		String membershipRequest = "{" + "\"hj.membership\":" + "{";
				membershipRequest += "\"code\":\""
						+ loginInfo.getMembershipCode();
				membershipRequest += "\",\"person\":\"" + loginInfo.getServerId();
				membershipRequest += "\",\"affiliate\":\""
						+ loginInfo.getAffiliateCode();
				membershipRequest += "\",\"tags\":" + "{" + "\"tag\":";
				membershipRequest += "[";
				membershipRequest += "{\"name\":\"gender\", \"values\":{\"value\":[";
				membershipRequest += "\""+loginInfo.getGender()+"\"]}}" + ",";
				membershipRequest += "{\"name\":\"birthday\", \"values\":{\"value\":[";
				membershipRequest += "\""+loginInfo.getBirthday()+"\"]}}" + ",";
				membershipRequest += "{\"name\":\"department\", \"values\":{\"value\":[";
				membershipRequest += "\""+loginInfo.getDepartment()+"\"]}}";
				membershipRequest += "]"+ "}"+ "}"+ "}";
		return membershipRequest;
	}

}
