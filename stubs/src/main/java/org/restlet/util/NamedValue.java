// Stand-in for the Restlet client API: a name and value pair (cookie, form parameter, header).
package org.restlet.util;

public interface NamedValue {

    String getName();

    String getValue();
}
