// Replacement backend server (a stand-in): the payment gateway (billing: a purchase is UNPAID unless a test marked it paid) and the callback page printing its parameters.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class PaymentHandler extends Handler {

    PaymentHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String form = body(ex);
        String params = query == null ? form : form.isEmpty() ? query : query + "&" + form;
        if (path.equals("gateway/pay")) {
            pay(ex, pairs(params).get("txn"));
        } else if (path.equals("services/taskservice/callback/print_parameters")) {
            send(ex, 200, "text/html; charset=UTF-8", ("<html><body>[" + params + "]</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            throw new Answer(404);
        }
    }

    /** The gateway page of an unpaid purchase: it reports PAID or UNPAID and sends the browser on to the purchase's callback. */
    private void pay(HttpExchange ex, String id) throws IOException {
        for (StubServer.Transaction t : server.purchases) {
            if (t.id.equals(id) && "unpaid".equals(t.status)) {
                String status = t.paid ? "PAID" : "UNPAID";
                ex.getResponseHeaders().set("Location", t.callback + (t.callback.contains("?") ? "&" : "?") + "txn=" + t.id + "&status=" + status);
                send(ex, 303, "text/html; charset=UTF-8", ("<p>Payment " + status + "</p>").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        throw new Answer(404);
    }
}
