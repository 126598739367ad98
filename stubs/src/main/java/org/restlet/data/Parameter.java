// Stand-in for the Restlet client API: a form parameter.
package org.restlet.data;

import org.restlet.util.NamedValue;

public class Parameter extends NamedValue {

    public Parameter(String name, String value) {
        super(name, value);
    }
}
