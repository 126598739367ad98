// Stand-in for the Restlet client API: a name and value pair (cookie, form parameter, header).
package org.restlet.util;

public class NamedValue {

    private final String name;
    private final String value;

    public NamedValue(String name, String value) {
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
