// Stand-in for the Restlet client API: an ordered list of named values (cookies, headers, form parameters).
package org.restlet.util;

import java.util.ArrayList;

public class Series<T extends NamedValue> extends ArrayList<T> {

    private final Class<T> type;

    public Series(Class<T> type) {
        this.type = type;
    }

    /** Replaces every entry of that name with one new entry made by the type's (name, value) constructor. */
    public T set(String name, String value) {
        // Names match case-sensitively; Restlet's Series.set takes an ignoreCase argument.
        removeIf(entry -> entry.getName().equals(name));
        try {
            T entry = type.getConstructor(String.class, String.class).newInstance(name, value);
            add(entry);
            return entry;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no (String, String) constructor", e);
        }
    }
}
