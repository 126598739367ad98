// Stand-in for the Restlet client API: a form parameter.
package org.restlet.data;

import org.restlet.util.NamedValue;

public class Parameter implements NamedValue {

    private final String name;
    private final String value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
