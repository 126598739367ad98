// Replacement backend server (a stand-in): the task service, tasks (college requests among them) and codes "sent" by e-mail.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

class TaskHandler extends Handler {

    TaskHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String rest = path.substring("services/taskservice/".length());
        if (!method.equals("POST")) {
            throw new Answer(404);
        } else if (rest.equals("request/create")) {
            create(ex, null);
        } else if (rest.equals("create")) {
            create(ex, session(ex).email);
        } else if (rest.equals("send_totp_password_verification")) {
            String email = member(json(ex, "hj.resetPasswordRequest"));
            server.verificationCodes.put(email, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            ex.sendResponseHeaders(200, -1);
        } else if (rest.equals("send_hmac_password_verification")) {
            verificationLink(ex);
        } else {
            throw new Answer(404);
        }
    }

    /** The e-mail of a reset-password request; 404 when it is no member's. */
    private String member(JsonNode request) {
        String email = text(request, "emailAddress");
        if (email == null || !server.members.containsKey(email)) {
            throw new Answer(404);
        }
        return email;
    }

    /** "Sends" the request's url (ending in code=) with a new code; GET on it activates the member. */
    private void verificationLink(HttpExchange ex) throws IOException {
        JsonNode r = json(ex, "hj.resetPasswordRequest");
        String email = member(r);
        String url = text(r, "url") != null ? text(r, "url") : server.baseUrl() + "services/accountservice/memberships/"
                + server.members.get(email).affiliate + "/activate_with_verification?network=" + server.network + "&code=";
        server.verificationLinks.put(email, url + newCode());
        ex.sendResponseHeaders(200, -1);
    }

    /** Keeps the task of an hj.task body {type, title, affiliate, listingAffiliate, taskParameters:[{name, value}]}. */
    private void create(HttpExchange ex, String owner) throws IOException {
        JsonNode r = json(ex, "hj.task");
        StubServer.Task t = new StubServer.Task();
        t.id = String.valueOf(server.ids.incrementAndGet());
        t.type = text(r, "type");
        t.title = text(r, "title");
        t.affiliate = text(r, "affiliate");
        t.listingAffiliate = text(r, "listingAffiliate");
        t.owner = owner;
        JsonNode params = r.path("taskParameters");
        for (JsonNode p : params.isArray() ? params : Collections.singletonList(params)) {
            if (p.has("name")) {
                t.parameters.put(p.get("name").asText(), text(p, "value"));
            }
        }
        if (t.type == null) {
            throw new Answer(400);
        }
        server.tasks.add(t);
        send(ex, 200, wrap("hj.task", json(t)));
    }

    static ObjectNode json(StubServer.Task t) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("@id", t.id);
        n.put("type", t.type);
        n.put("title", t.title);
        n.put("status", t.status);
        n.put("affiliate", t.affiliate);
        n.put("listingAffiliate", t.listingAffiliate);
        ArrayNode params = n.putArray("taskParameters");
        for (Map.Entry<String, String> p : t.parameters.entrySet()) {
            params.addObject().put("name", p.getKey()).put("value", p.getValue());
        }
        return n;
    }
}
