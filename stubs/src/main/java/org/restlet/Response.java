// Stand-in for the Restlet client API: the status, entity text and Set-Cookie values of one HTTP response.
package org.restlet;

import org.restlet.data.CookieSetting;
import org.restlet.data.Status;
import org.restlet.util.Series;

public class Response {

    private final Status status;
    private final String entityText;
    private final Series<CookieSetting> cookieSettings;

    /**
     * Built from its parts here; Restlet's Response is constructed from its Request.
     */
    public Response(Status status, String entityText, Series<CookieSetting> cookieSettings) {
        this.status = status;
        this.entityText = entityText;
        this.cookieSettings = cookieSettings;
    }

    public Status getStatus() {
        return status;
    }

    /** The body read once at receipt, so every call gives the same text; null after a connector error. */
    public String getEntityAsText() {
        return entityText;
    }

    public Series<CookieSetting> getCookieSettings() {
        return cookieSettings;
    }
}
