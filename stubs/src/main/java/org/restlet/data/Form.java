// Stand-in for the Restlet client API: an HTML form sent as application/x-www-form-urlencoded.
package org.restlet.data;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.restlet.representation.Representation;
import org.restlet.util.Series;

public class Form extends Series<Parameter> {

    public Form() {
        super(Parameter.class);
    }

    public boolean add(String name, String value) {
        return add(new Parameter(name, value));
    }

    public Representation getWebRepresentation() {
        StringBuilder text = new StringBuilder();
        for (Parameter p : this) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8));
            if (p.getValue() != null) {
                text.append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
        }
        return new Representation(text.toString(), MediaType.APPLICATION_WWW_FORM);
    }
}
