// Stand-in for the Restlet client API: thrown by ClientResource for an error status; the cause is the status's throwable.
package org.restlet.resource;

import org.restlet.data.Status;

public class ResourceException extends RuntimeException {

    public ResourceException(Status status) {
        super(status.toString(), status.getThrowable());
    }
}
