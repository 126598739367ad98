// Stand-in for the Restlet client API: the HTTP methods a ClientResource uses.
package org.restlet.data;

public enum Method {
    /**
     * Only GET and POST; Restlet's Method is a class with PUT, DELETE and others.
     */
    GET, POST
}
