// Stand-in for the Restlet client API: an entity as text with its media type.
package org.restlet.representation;

import org.restlet.data.MediaType;

public class Representation {

    private final String text;
    private final MediaType mediaType;

    public Representation(String text, MediaType mediaType) {
        this.text = text;
        this.mediaType = mediaType;
    }

    /**
     * Gives the same text on every call; a transient Restlet representation can be read only once.
     */
    public String getText() {
        return text;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
