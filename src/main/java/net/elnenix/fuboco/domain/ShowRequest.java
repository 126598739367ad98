/*
 * Builds the JSON query used to list items, with paging, an optional text search, a category,
 * filter parameters and an optional category facet. The setters fill the fields, and toJson
 * assembles them in a fixed key order.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class ShowRequest extends AbstractRequest {
    private String textSearch;
    private String type;
    private String availability;
    private String location;
    private String category;
    /**
     * Paging defaults ask for the first 10 results when the setters are not called.
     */
    private String start = "0";
    private String count = "10";
    private boolean includeCategories;

    public void setIncludeCategories(boolean includeCategories) {
        this.includeCategories = includeCategories;
    }

    public boolean isIncludeCategories() {
        return includeCategories;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String value) {
        this.availability = value;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public void setTextSearch(String value) {
        this.textSearch = value;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String value) {
        this.start = value;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String value) {
        this.count = value;
    }

    @Override
    public String toJson() {
        // Start and count are always present. For example, with the defaults, textSearch "shoes"
        // and no other fields, the result is
        // {"hj.query":{"@start":"0","@count":"10","textSearch":"shoes","parameters":{"parameter":[]}}}.
        String json = "{\"hj.query\":{";
        json = json + "\"@start\":\"" + jsonText(getStart()) + "\"" + ",\"@count\":\""
                + jsonText(getCount()) + "\"";

        // Optional attributes
        if (getTextSearch() != null) {
            json += ",\"textSearch\":\"" + jsonText(getTextSearch()) + "\"";
        }

        // The category is sent under the key "domain".
        if (getCategory() != null) {
            json += ",\"domain\":\"" + jsonText(getCategory()) + "\"";
        }
        json += ",\"parameters\":{\"parameter\":[";

        // A null parameterString means no parameter has been added yet. Each later parameter puts
        // a comma in front only when one already exists, so the array never starts with a comma.
        String parameterString = null;
        if (getAvailability() != null) {
            // Availability becomes an open range from the given value upward; for example, "5"
            // becomes "5 TO *" with isRange "true".
            parameterString = "{\"name\":\"availability\", \"value\":\"" + jsonText(getAvailability()) + " TO *\", \"isRange\":\"true\"}";
        }
        if (getLocation() != null) {
            if (parameterString != null) {
                parameterString = parameterString + ",";
            } else {
                parameterString = "";
            }
            parameterString = parameterString + "{\"name\":\"location\", \"value\":\"" + jsonText(getLocation()) + "\"}";
        }
        if (getType() != null) {
            if (parameterString != null) {
                parameterString = parameterString + ",";
            } else {
                parameterString = "";
            }
            parameterString = parameterString + "{\"name\":\"Type\", \"value\":\"" + jsonText(getType()) + "\"}";
        }
        if (parameterString != null) {
            json += parameterString;
        }
        // The parameters array is always closed, even when it stays empty.
        json += "]}";
        // When categories are wanted, a "Category" facet is requested. If a type is set, it is
        // narrowed by a Type prefix with the same value used as the Type parameter.
        if (isIncludeCategories()) {
            json += ",\"facets\":{\"facet\":[{\"name\":\"Category\"";
            if (getType() != null) {
                json += ",\"prefixes\":{\"prefix\":[{\"name\":\"Type\",\"value\":\"" + jsonText(getType()) + "\"}]}";
            }
            json += "}]}";
        }
        json += "}}";
        Log.d("shows request", "" + json);

        return json;
    }
}
