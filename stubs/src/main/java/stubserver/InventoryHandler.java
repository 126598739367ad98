// Replacement backend server (a stand-in): the inventory service, search and browse of shows, offers, mobile-store units and stores.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class InventoryHandler extends Handler {

    InventoryHandler(StubServer server) {
        super(server);
    }

    /** POST {buying}/{listing}/shows/browse (no session) or {shows|offers|units|stores}/search; listing "null" is every affiliate. */
    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String[] p = path.substring("services/inventoryservice/".length()).split("/", -1);
        if (!method.equals("POST") || p.length != 4 || !server.inventory.containsKey(p[2])
                || !(p[3].equals("search") || p[2].equals("shows") && p[3].equals("browse"))) {
            throw new Answer(404);
        }
        if (p[3].equals("search")) {
            session(ex);
        }
        JsonNode query = json(ex, "hj.query");
        Map<String, String> params = new HashMap<String, String>();
        JsonNode list = query.path("parameters").path("parameter");
        for (JsonNode n : list.isArray() ? list : Collections.singletonList(list)) {
            if (n.has("name")) {
                params.put(n.get("name").asText(), n.path("value").asText());
            }
        }
        // an offer's details come from units/search with offer.offerCode or unitName
        boolean offerUnit = params.containsKey("offer.offerCode") || params.containsKey("unitName");
        String listing = p[1].isEmpty() || p[1].equals("null") ? null : p[1];
        send(ex, 200, search(query, params, offerUnit ? "offers" : p[2], listing, p[2].substring(0, p[2].length() - 1)));
    }

    /** One page of the matching items under element, the Category facet when asked; a single unit as an object. */
    private ObjectNode search(JsonNode query, Map<String, String> params, String kind, String listing, String element) {
        String domain = text(query, "domain");
        List<ObjectNode> matches = new ArrayList<ObjectNode>();
        Map<String, Integer> categories = new TreeMap<String, Integer>();
        for (ObjectNode item : server.inventory.get(kind)) {
            if (matches(item, params, listing, text(query, "textSearch"))) {
                categories.merge(item.path("category").asText(), 1, Integer::sum);
                if (domain == null || domain.equals(item.path("category").asText())) {
                    matches.add(item);
                }
            }
        }
        int start = query.path("@start").asInt(0);
        int count = query.path("@count").asInt(10);
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode page = MAPPER.createArrayNode();
        for (int i = start; i < matches.size() && i < start + count; i++) {
            page.add(matches.get(i));
        }
        ObjectNode attributes = result.putObject("attributes");
        attributes.put("start", start);
        attributes.put("count", page.size());
        attributes.put("nextStart", start + page.size());
        attributes.put("totalCount", matches.size());
        result.set(element, element.equals("unit") && page.size() == 1 ? page.get(0) : page);
        if (query.has("facets")) {
            ArrayNode values = result.putObject("facets").putArray("facet").addObject().put("name", "Category")
                    .putObject("values").putArray("value");
            for (Map.Entry<String, Integer> c : categories.entrySet()) {
                values.addObject().put("name", c.getKey()).put("count", c.getValue());
            }
        }
        return wrap("hj.searchResult", result);
    }

    /** Type (no Type and no code: not one-time offers), code list, name, unitType, availability date, location, text. */
    private boolean matches(ObjectNode item, Map<String, String> params, String listing, String text) {
        String type = params.get("Type");
        String code = params.containsKey("code") ? params.get("code") : params.get("offer.offerCode");
        String name = params.containsKey("Name") ? params.get("Name") : params.get("unitName");
        String unitType = params.get("unitType");
        String available = params.get("availability");
        String location = params.get("location");
        String words = item.get("name").asText() + " " + item.path("description").asText() + " " + item.path("category").asText();
        return (listing == null || listing.equals(item.get("affiliate").asText()))
                && (type != null ? type.equals(item.path("type").asText())
                        : code != null || !item.path("type").asText().equals("onetimeoffer"))
                && (code == null || Arrays.asList(code.split(",")).contains(item.get("code").asText()))
                && (name == null || name.equalsIgnoreCase(item.get("name").asText()))
                && (unitType == null || unitType.equals(item.path("unitType").asText()))
                && (available == null || !item.has("date") || item.get("date").asText().compareTo(available.substring(0, 8)) >= 0)
                && (location == null || near(item, location.split(",")))
                && (text == null || words.toLowerCase().contains(text.toLowerCase()));
    }

    /** Within the radius (km) of {lat, lng, radius}: the item's latLong or one of its stores'; an item with neither is anywhere. */
    private boolean near(ObjectNode item, String[] location) {
        List<String> points = new ArrayList<String>();
        if (item.has("latLong")) {
            points.add(item.get("latLong").asText());
        }
        for (JsonNode code : item.path("stores").path("store")) {
            ObjectNode store = server.item("stores", code.asText());
            if (store != null) {
                points.add(store.get("latLong").asText());
            }
        }
        for (String point : points) {
            String[] p = point.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(location[0])), lat2 = Math.toRadians(Double.parseDouble(p[0]));
            double dLng = Math.toRadians(Double.parseDouble(p[1]) - Double.parseDouble(location[1]));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            if (12742 * Math.asin(Math.sqrt(a)) <= Double.parseDouble(location[2])) {
                return true;
            }
        }
        return points.isEmpty();
    }
}
