// Stand-in for the Restlet client API: an HTTP request header.
package org.restlet.engine.header;

import org.restlet.util.NamedValue;

public class Header extends NamedValue {

    public Header(String name, String value) {
        super(name, value);
    }
}
