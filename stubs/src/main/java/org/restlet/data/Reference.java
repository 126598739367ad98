// Stand-in for the Restlet client API: URI helpers.
package org.restlet.data;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class Reference {

    private Reference() {
    }

    /** Percent-encodes a value for a URI query, in UTF-8. */
    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
