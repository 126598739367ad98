// Replacement backend server (a stand-in): the task service, tasks (college requests, likes, events), push notifications and codes "sent" by e-mail.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

class TaskHandler extends Handler {

    TaskHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String rest = path.substring("services/taskservice/".length());
        String[] p = rest.split("/");
        if (method.equals("GET") && p.length == 2 && p[0].equals("types")) {
            String email = session(ex).email;
            List<StubServer.Task> mine = new ArrayList<StubServer.Task>();
            for (StubServer.Task t : server.tasks) {
                if (email.equals(t.owner) && p[1].equals(t.type)) {
                    mine.add(t);
                }
            }
            send(ex, 200, tasks(mine));
        } else if (method.equals("GET") && p.length == 3 && p[0].equals("affiliates") && p[2].equals("push_notifications")) {
            notifications(ex, session(ex).email, p[1]);
        } else if (!method.equals("POST")) {
            throw new Answer(404);
        } else if (rest.equals("request/create")) {
            create(ex, null);
        } else if (rest.equals("create")) {
            create(ex, session(ex).email);
        } else if (rest.equals("send_totp_password_verification")) {
            String email = member(json(ex, "hj.resetPasswordRequest"));
            // No e-mail goes out here, where the real service would mail the code: the code
            // (nextInt 42 gives "000042") is only kept in verificationCodes under the member's
            // address, for a test to read.
            server.verificationCodes.put(email, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            ex.sendResponseHeaders(200, -1);
        } else if (rest.equals("send_hmac_password_verification")) {
            verificationLink(ex);
        } else {
            throw new Answer(404);
        }
    }

    /** The affiliate's notifications for the member (owner null: for every member), newest first, at most query count. */
    private void notifications(HttpExchange ex, String email, String affiliate) throws IOException {
        int count = Integer.parseInt(pairs(ex.getRequestURI().getRawQuery()).getOrDefault("count", "50"));
        List<StubServer.Task> result = new ArrayList<StubServer.Task>();
        for (int i = server.notifications.size() - 1; i >= 0 && result.size() < count; i--) {
            StubServer.Task t = server.notifications.get(i);
            if (affiliate.equals(t.affiliate) && (t.owner == null || t.owner.equals(email))) {
                result.add(t);
            }
        }
        send(ex, 200, tasks(result));
    }

    /** hj.tasks {task: [...]} */
    private static ObjectNode tasks(List<StubServer.Task> list) {
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode task = result.putArray("task");
        for (StubServer.Task t : list) {
            task.add(json(t));
        }
        return wrap("hj.tasks", result);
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
