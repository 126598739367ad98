// Stand-in for the Restlet client API: a JSON text entity, sent verbatim as application/json.
package org.restlet.ext.json;

import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

public class JsonRepresentation extends Representation {

    public JsonRepresentation(String json) {
        super(json, MediaType.APPLICATION_JSON);
    }
}
