// Replacement backend server (a stand-in): base of its handlers, reading requests and writing answers.
package stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

abstract class Handler implements HttpHandler {

    /** Lenient: some app bodies carry raw control characters, stray backslashes or trailing commas. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(JsonParser.Feature.ALLOW_COMMENTS, JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS,
                    JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, JsonParser.Feature.ALLOW_TRAILING_COMMA);

    /** Ends a call with a status and no body. */
    static class Answer extends RuntimeException {
        final int status;

        Answer(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    final StubServer server;

    Handler(StubServer server) {
        this.server = server;
    }

    /** Serves one call; path is the decoded request path without its leading "/". */
    abstract void serve(HttpExchange ex, String method, String path) throws IOException;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex, ex.getRequestMethod(), ex.getRequestURI().getPath().substring(1));
        } catch (Answer a) {
            ex.sendResponseHeaders(a.status, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The object under the body's root key; 400 when the body does not parse or lacks it. */
    static JsonNode json(HttpExchange ex, String root) throws IOException {
        JsonNode node;
        try {
            // UpdatePersonRequest writes "address":{,"address2":..} when there is no first line
            node = MAPPER.readTree(body(ex).replace("{,", "{")).get(root);
        } catch (IOException e) {
            throw new Answer(400);
        }
        if (node == null || !node.isObject()) {
            throw new Answer(400);
        }
        return node;
    }

    /** A field as text; null when absent, JSON null or the text "null" that the app sends for unset values. */
    static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() || value.asText().equals("null") ? null : value.asText();
    }

    /** Query or form pairs. */
    static Map<String, String> pairs(String encoded) {
        Map<String, String> result = new HashMap<String, String>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    /** A tag value of a membership or signup request: a plain field, else tags.tag[name].values.value[0]. */
    static String tag(JsonNode request, String name) {
        JsonNode tags = request.path("tags").path("tag");
        for (JsonNode t : tags.isArray() ? tags : Collections.singletonList(tags)) {
            if (name.equals(t.path("name").asText())) {
                JsonNode value = t.path("values").path("value");
                value = value.isArray() ? value.path(0) : value;
                return value.isValueNode() && !value.asText().equals("null") ? value.asText() : null;
            }
        }
        return text(request, name);
    }

    static String sessionId(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            if (kv[0].equals("JSESSIONID") && kv.length > 1) {
                return kv[1];
            }
        }
        return null;
    }

    /** The member of the JSESSIONID cookie; a missing or unknown session ends the call with 302 and no Location. */
    StubServer.Member session(HttpExchange ex) {
        String email = server.sessions.get(String.valueOf(sessionId(ex)));
        if (email == null) {
            throw new Answer(302);
        }
        return server.members.get(email);
    }

    static ObjectNode wrap(String key, JsonNode node) {
        ObjectNode root = MAPPER.createObjectNode();
        root.set(key, node);
        return root;
    }

    static String newCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }

    static void send(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(json));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
