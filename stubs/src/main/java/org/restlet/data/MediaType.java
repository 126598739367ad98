// Stand-in for the Restlet client API: the media types used for Accept and Content-Type.
package org.restlet.data;

public class MediaType {

    public static final MediaType APPLICATION_JSON = new MediaType("application/json");
    public static final MediaType APPLICATION_WWW_FORM = new MediaType("application/x-www-form-urlencoded");
    public static final MediaType TEXT_PLAIN = new MediaType("text/plain");

    private final String name;

    public MediaType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
