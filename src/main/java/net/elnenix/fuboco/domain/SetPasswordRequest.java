package net.elnenix.fuboco.domain;

import android.util.Log;

/**
 * Builds the body that sets a new password together with a verification code.
 */
public class SetPasswordRequest extends AbstractRequest {

    private String network;
    private String emailAddress;
    private String verificationCode;
    private String password;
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
    public void setVerificationCode(String value){
        verificationCode = value;
    }
    public String getVerificationCode()
    {
        return verificationCode;
    }
    public void setPassword(String value) { this.password = value; }
    public String getPassword() {
        return password;
    }
    @Override
    public String toJson() {

        // Every value, null ones included, is JSON-escaped by jsonText; a null becomes the literal
        // text "null" inside the quotes.
        String json = "{\"hj.personRequest\":{"
                + "\"emailAddress\":\"" + jsonText(getEmailAddress()) + "\","
                + "\"verification\":\"" + jsonText(getVerificationCode()) + "\","
                + "\"password\":\"" + jsonText(getPassword()) + "\""
                + "}}";
        // The request holds the password and verification code, so only the e-mail is logged
        Log.d("Set Password Request", "emailAddress :: " + getEmailAddress());

        return json;
    }
}
