// Stand-in for the Restlet client API: the request attributes (e.g. "org.restlet.http.headers") a ClientResource sends.
package org.restlet;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class Request {

    private final ConcurrentMap<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    public ConcurrentMap<String, Object> getAttributes() {
        return attributes;
    }
}
