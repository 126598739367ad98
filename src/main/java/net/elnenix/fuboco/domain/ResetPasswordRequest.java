package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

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
        // Always null; the request body comes only from toJson(String).
        return null;
    }

    public String toJson(String serverUrl) {

        String json = "{\"hj.resetPasswordRequest\":{" + "\"emailAddress\":\""
                + quote(getEmailAddress()) + "\"," + "\"affiliate\":\""
                + quote(getBuyingAffiliate()) + "\","
                + "\"checkVerified\":\"" + getCheckVerified() + "\"";
        if (serverUrl != null)
        {
            // Build url to reset password
            String resetPasswordUrl;
            // The URL ends with code=" whose quote closes the JSON string value, so the code
            // parameter is sent empty in the body.
            resetPasswordUrl = serverUrl + "services/accountservice/memberships/" + quote(getBuyingAffiliate()) + "/activate_with_verification?network=" + quote(getNetwork()) + "&code=\"";
            json = json + ",\"url\":\"" + resetPasswordUrl;
        }
        json = json + "}}";
        return json;
    }

    private static String quote(String value) {
        // String.valueOf turns null into "null", so an unset field is sent as the text null.
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
    }


}
