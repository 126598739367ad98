// Stand-in for the Facebook SDK 3.x SessionState: the states the Session stand-in goes through.
package com.facebook;

public enum SessionState {
    /**
     * Fewer states than the Facebook SDK, which also has CREATED, OPENED_TOKEN_UPDATED and CLOSED.
     */
    OPENING, OPENED, CLOSED_LOGIN_FAILED
}
