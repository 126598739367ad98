/*
 * Base for request bodies: keeps the header, URL and cookie values apart from the body, leaves the
 * body format to each subclass's toJson, and gives subclasses one JSON string escaper.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * Values every request carries besides its JSON body: the X-Referer-For source, the buying and
 * listing affiliates of the URL and the session cookie.
 */
public abstract class AbstractRequest {

    private String source;
    private String buyingAffiliate;
    private String listingAffiliate;
    private String sessionId;

    public AbstractRequest() {
    }

    public String getSource() {
        return source;
    }

    public void setSource(String value) {
        this.source = value;
    }

    public String getBuyingAffiliate() {
        return buyingAffiliate;
    }

    public void setBuyingAffiliate(String value) {
        this.buyingAffiliate = value;
    }

    public String getListingAffiliate() {
        return listingAffiliate;
    }

    public void setListingAffiliate(String value) {
        this.listingAffiliate = value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    /**
     * Returns the whole request body, or null when the request is not sent as JSON; subclasses
     * build it by string concatenation, passing values through jsonText.
     */
    public abstract String toJson();

    /**
     * The value JSON-escaped for a string literal, without the surrounding quotes that callers
     * write. String.valueOf sends an unset value as the text null.
     */
    protected static String jsonText(String value) {
        // quoteAsString escapes quotes, backslashes and control characters but adds no quotes; for
        // example the text a"b comes back as a\"b, which callers then wrap in quotes.
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
    }
}
