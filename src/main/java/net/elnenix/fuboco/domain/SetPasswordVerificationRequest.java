/*
 * Builds the JSON body that asks the server to send a password verification to an e-mail address.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class SetPasswordVerificationRequest extends AbstractRequest {

    private String network;

    private String emailAddress;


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

    @Override
    public String toJson() {

        // checkVerified and checkMembership are always sent as the text "false". Only the e-mail
        // address comes from the request.
        String json = "{\"hj.resetPasswordRequest\":{"
                + "\"emailAddress\":\"" + jsonText(getEmailAddress()) + "\","
                + "\"checkVerified\":\"false\","
                + "\"checkMembership\":\"false\""
                + "}}";
        Log.d("Reset Password Request", json);

        return json;
    }
}
