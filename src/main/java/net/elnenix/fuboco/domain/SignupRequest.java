/*
 * Builds the signup body by hand as JSON text: set values become string fields of
 * "hj.signupRequest", the profile values become a "tags" list of name/values objects, and an
 * activation URL is appended when one is given. toJson() and toJson(baseUrl) differ only in that
 * URL.
 */
package net.elnenix.fuboco.domain;

/**
 * A new membership. The affiliate is the buying affiliate; gender, birthday, department and a new
 * college name go in tags named as Membership reads them back. Unset optional values are left out.
 */
public class SignupRequest extends AbstractRequest {

    private String name;
    private String emailAddress;
    private String password;
    private String gender;
    private String department;
    private String birthday;
    private String network;
    private String newCollege;
    private String college;
    private String memberReferralCode;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String value) {
        this.gender = value;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String value) {
        this.department = value;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String value) {
        this.birthday = value;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String value) {
        this.network = value;
    }

    public String getNewCollege() {
        return newCollege;
    }

    public void setNewCollege(String value) {
        this.newCollege = value;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String value) {
        this.college = value;
    }

    public String getMemberReferralCode() {
        return memberReferralCode;
    }

    public void setMemberReferralCode(String value) {
        this.memberReferralCode = value;
    }

    @Override
    public String toJson() {
        return toJson(null);
    }

    /**
     * With a baseUrl the body also carries the activation link, as ResetPasswordRequest does.
     */
    public String toJson(String baseUrl) {
        // Each field ends with its own comma and "tags" is always written after them, so the text
        // stays valid even when every field is null. Example: only name "A" set gives
        // {"hj.signupRequest":{"name":"A","tags":{"tag":[]}}}.
        String json = "{\"hj.signupRequest\":{" + field("name", getName()) + field("emailAddress", getEmailAddress())
                + field("password", getPassword()) + field("affiliate", getBuyingAffiliate())
                + field("network", getNetwork()) + field("college", getCollege())
                + field("memberReferralCode", getMemberReferralCode());
        // Each tag starts with a comma, and the first one is cut off below, so the list joins with
        // no leading separator.
        String tags = tag("gender", getGender()) + tag("birthday", getBirthday())
                + tag("department", getDepartment()) + tag("newAffiliate", getNewCollege());
        // With only gender "F" set, tags is ,{"name":"gender","values":{"value":["F"]}} and
        // substring(1) drops its leading comma.
        json += "\"tags\":{\"tag\":[" + (tags.isEmpty() ? "" : tags.substring(1)) + "]}";
        if (baseUrl != null) {
            // baseUrl is joined to the path with no separator added, and the whole URL is escaped
            // as one string ending in an empty code= parameter.
            json += ",\"url\":\"" + jsonText(baseUrl + "services/accountservice/memberships/" + getBuyingAffiliate()
                    + "/activate_with_verification?network=" + getNetwork() + "&code=") + "\"";
        }
        return json + "}}";
    }

    private static String field(String name, String value) {
        // A null value drops the field entirely rather than sending JSON null.
        return value == null ? "" : "\"" + name + "\":\"" + jsonText(value) + "\",";
    }

    private static String tag(String name, String value) {
        // One tag object with a one-element values array; a null value leaves the tag out.
        return value == null ? "" : ",{\"name\":\"" + name + "\",\"values\":{\"value\":[\"" + jsonText(value) + "\"]}}";
    }
}
