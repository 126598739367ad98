/*
 * Carries a signup request and an OAuth request together as one event-bus payload. Both values are
 * set only through the constructor and read back through getters, since there are no setters.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.domain.SignupRequest;

/**
 * Event Bus Class for SendNewCollegeRequest
 */
public class SentNewCollegeRequestEvent {
    private SignupRequest signupRequest;
    private OAuthRequest oAuthRequest;

    /**
     * Leaves both requests null.
     */
    public SentNewCollegeRequestEvent() {
    }

    public SentNewCollegeRequestEvent(SignupRequest signupRequest, OAuthRequest oAuthRequest) {
        this.signupRequest = signupRequest;
        this.oAuthRequest = oAuthRequest;
    }

    public SignupRequest getSignupRequest() {
        return signupRequest;
    }

    public OAuthRequest getOAuthRequest() {
        return oAuthRequest;
    }
}
