/*
 * Credentials for a login, carried together with the session and affiliate values inherited from
 * AbstractRequest.
 */
package net.elnenix.fuboco.domain;

/**
 * Login is sent as a form by ServiceController.tryLogin; the password is null for an OAuth login.
 */
public class LoginRequest extends AbstractRequest {

    private String emailAddress;
    private String password;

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

    /**
     * Returns null; the login goes out as a form, not as JSON.
     */
    @Override
    public String toJson() {
        return null;
    }
}
