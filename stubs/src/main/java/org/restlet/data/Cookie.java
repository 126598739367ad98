// Stand-in for the Restlet client API: a cookie sent with a request.
package org.restlet.data;

import org.restlet.util.NamedValue;

public class Cookie extends NamedValue {

    /**
     * Name and value only; Restlet's Cookie also has version, path and domain.
     */
    public Cookie(String name, String value) {
        super(name, value);
    }
}
