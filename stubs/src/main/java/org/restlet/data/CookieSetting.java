// Stand-in for the Restlet client API: a cookie the server set with Set-Cookie.
package org.restlet.data;

public class CookieSetting extends Cookie {

    /**
     * Restlet's CookieSetting also has max age and secure flags, absent here.
     */
    public CookieSetting(String name, String value) {
        super(name, value);
    }
}
