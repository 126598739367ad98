// Stand-in for the Restlet client API: an HTTP status code, or 1001 for a failed connection.
package org.restlet.data;

public class Status {

    public static final Status REDIRECTION_FOUND = new Status(302, "Found", null);
    public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400, "Bad Request", null);
    public static final Status CLIENT_ERROR_UNAUTHORIZED = new Status(401, "Unauthorized", null);
    public static final Status CLIENT_ERROR_NOT_FOUND = new Status(404, "Not Found", null);
    public static final Status CONNECTOR_ERROR_COMMUNICATION = new Status(1001, "Communication Error", null);

    private final int code;
    private final String reasonPhrase;
    private final Throwable throwable;

    public Status(int code, String reasonPhrase, Throwable throwable) {
        this.code = code;
        this.reasonPhrase = reasonPhrase;
        this.throwable = throwable;
    }

    public int getCode() {
        return code;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    /** Client and server errors (4xx, 5xx) and connector errors (1000-1002). */
    public boolean isError() {
        return code >= 400;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Status && ((Status) other).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    /**
     * Gives "404 Not Found" here, unlike Restlet, whose toString puts the reason phrase first and
     * the code in parentheses: "Not Found (404)".
     */
    @Override
    public String toString() {
        return code + " " + reasonPhrase;
    }
}
