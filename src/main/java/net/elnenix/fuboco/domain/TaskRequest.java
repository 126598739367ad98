/*
 * Request body for creating a task: type and title always written, affiliates only when set, then
 * the collected key/value pairs as the taskParameters array.
 */
package net.elnenix.fuboco.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A task for the task service. The other info goes out, in the order it was added, as the
 * taskParameters name/value list that the task types call returns; a null value is sent as null.
 */
public class TaskRequest extends AbstractRequest {

    private String title;
    private String type;
    /**
     * LinkedHashMap keeps insertion order; adding a key again replaces its value but keeps its
     * first position.
     */
    private Map<String, String> otherInfo = new LinkedHashMap<String, String>();

    public void setTitle(String value) {
        this.title = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void addOtherInfo(String key, String value) {
        otherInfo.put(key, value);
    }

    @Override
    public String toJson() {
        // Unlike the field helper in SignupRequest, text writes an unset value as JSON null, so
        // type and title always appear.
        String json = "{\"hj.task\":{\"type\":" + text(type) + ",\"title\":" + text(title);
        if (getBuyingAffiliate() != null) {
            json += ",\"affiliate\":" + text(getBuyingAffiliate());
        }
        if (getListingAffiliate() != null) {
            json += ",\"listingAffiliate\":" + text(getListingAffiliate());
        }
        String parameters = "";
        for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
            // Example: a=1 added, then b with null, gives
            // [{"name":"a","value":"1"},{"name":"b","value":null}].
            parameters += (parameters.isEmpty() ? "" : ",") + "{\"name\":" + text(entry.getKey())
                    + ",\"value\":" + text(entry.getValue()) + "}";
        }
        return json + ",\"taskParameters\":[" + parameters + "]}}";
    }

    private static String text(String value) {
        return value == null ? "null" : "\"" + jsonText(value) + "\"";
    }
}
