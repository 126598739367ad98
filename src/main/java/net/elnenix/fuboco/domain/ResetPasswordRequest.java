/*
 * Builds the JSON body for a password reset request. It can optionally carry a URL that points the
 * user's account to its verification endpoint.
 */
package net.elnenix.fuboco.domain;

public class ResetPasswordRequest extends AbstractRequest {

    private String network;

    private String emailAddress;
    private boolean checkVerified;


    public String getNetwork() {
        return network;
    }


    public void setNetwork(String value) {
        this.network = value;
    }


    public String getEmailAddress() {
        return emailAddress;
    }


    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }


    public boolean getCheckVerified() {
        return checkVerified;
    }


    public void setCheckVerified(boolean value) {
        this.checkVerified = value;
    }


    @Override
    public String toJson() {
        return null;
    }

    /**
     * The output has the form
     * {"hj.resetPasswordRequest":{"emailAddress":"…","affiliate":"…","checkVerified":"true"}}. The
     * affiliate is the buying affiliate, and the boolean is written as quoted text.
     */
    public String toJson(String serverUrl) {

        String json = "{\"hj.resetPasswordRequest\":{" + "\"emailAddress\":\""
                + jsonText(getEmailAddress()) + "\"," + "\"affiliate\":\""
                + jsonText(getBuyingAffiliate()) + "\","
                + "\"checkVerified\":\"" + getCheckVerified() + "\"";
        // The activation path is appended straight after serverUrl, so the URL must end with "/".
        // The buying affiliate and network go into the path and query.
        if (serverUrl != null)
        {
            // Build url to reset password
            String resetPasswordUrl;
            resetPasswordUrl = serverUrl + "services/accountservice/memberships/" + jsonText(getBuyingAffiliate()) + "/activate_with_verification?network=" + jsonText(getNetwork()) + "&code=\"";
            json = json + ",\"url\":\"" + resetPasswordUrl;
        }
        json = json + "}}";
        return json;
    }


}
