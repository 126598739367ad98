// Replacement backend server (a stand-in): the map web services the app calls, geocoding and place autocomplete, over the gazetteer,
// and static map images, which are plain placeholders (the maps renderer is outside and not rebuilt).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

class MapsHandler extends Handler {

    MapsHandler(StubServer server) {
        super(server);
    }

    /** geocode/json?address= (a city, then optional ", ..." parts) and place/autocomplete/json?input=&components=country:xx. */
    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        Map<String, String> q = pairs(ex.getRequestURI().getRawQuery());
        if (method.equals("GET") && path.equals("maps/api/staticmap")) {
            staticMap(ex, q.get("size"));
            return;
        }
        boolean geocode = path.equals("maps/api/geocode/json");
        if (!method.equals("GET") || !geocode && !path.equals("maps/api/place/autocomplete/json")) {
            throw new Answer(404);
        }
        String input = q.get(geocode ? "address" : "input");
        if (input == null) {
            // A missing address or input ends with a bare 400 here, whereas the Google Maps web
            // services answer 200 with a JSON body whose status is INVALID_REQUEST.
            throw new Answer(400);
        }
        String country = q.getOrDefault("components", "country:").replace("country:", "");
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode list = answer.putArray(geocode ? "results" : "predictions");
        for (JsonNode place : server.gazetteer) {
            String name = place.get("name").asText();
            // Geocoding here only matches a gazetteer name equal, ignoring case, to the text
            // before the first comma, and it gives one locality component; the Google Geocoding
            // API resolves whole addresses.
            if (geocode && name.equalsIgnoreCase(input.split(",")[0].trim())) {
                ObjectNode result = list.addObject();
                result.putArray("address_components").addObject().put("long_name", name).put("short_name", name)
                        .putArray("types").add("locality").add("political");
                result.put("formatted_address", description(place));
                result.putObject("geometry").putObject("location").put("lat", place.get("lat").asDouble())
                        .put("lng", place.get("lng").asDouble());
            } else if (!geocode && name.toLowerCase().startsWith(input.toLowerCase())
                    && (country.isEmpty() || country.equalsIgnoreCase(place.get("countryCode").asText()))) {
                list.addObject().put("description", description(place));
            }
        }
        answer.put("status", list.size() > 0 ? "OK" : "ZERO_RESULTS");
        send(ex, 200, answer);
    }

    /**
     * staticmap?center=&markers=&size=WxH, answered with a placeholder made as the server makes its item images: a PNG
     * of the requested size in one land colour, with a square mark at the centre, where the marker of the centre is.
     */
    private static void staticMap(HttpExchange ex, String size) throws IOException {
        String[] wh = size == null ? new String[0] : size.split("x");
        if (wh.length != 2) {
            throw new Answer(400);
        }
        int width = Integer.parseInt(wh[0]);
        int height = Integer.parseInt(wh[1]);
        int land = Color.decode("#E0DCC8").getRGB();
        int marker = Color.decode("#C62828").getRGB();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            boolean mark = Math.abs(i % width - width / 2) < 8 && Math.abs(i / width - height / 2) < 8;
            image.setRGB(i % width, i / width, mark ? marker : land);
        }
        send(ex, 200, "image/png", StubServer.png(image));
    }

    private static String description(JsonNode place) {
        return place.get("name").asText() + ", " + place.get("state").asText() + ", " + place.get("country").asText();
    }
}
