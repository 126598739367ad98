// Replacement backend server (a stand-in): the notification service, devices registered for push messages.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class NotificationHandler extends Handler {

    NotificationHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals("POST") || !path.equals("services/notificationservice/register")) {
            throw new Answer(404);
        }
        JsonNode r = json(ex, "hj.deviceRegistrationRequest");
        if (text(r, "id") == null) {
            throw new Answer(400);
        }
        server.devices.put(text(r, "id"), r);
        ex.sendResponseHeaders(200, -1);
    }
}
