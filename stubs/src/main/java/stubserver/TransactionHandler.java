// Replacement backend server (a stand-in): the transaction service, offer coupons, purchases paid at the gateway, my orders.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;

class TransactionHandler extends Handler {

    TransactionHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String[] p = path.substring("services/transactionservice/".length()).split("/");
        String last = p[p.length - 1];
        if (method.equals("GET") && p.length == 1 && last.equals("search")) {
            orders(ex, "hj.transactions", server.purchases, false);
        } else if (method.equals("GET") && p.length == 2 && p[0].equals("pending") && last.equals("search")) {
            orders(ex, "hj.pendingTransactions", server.pendingTransactions, true);
        } else if (method.equals("POST") && p.length == 2 && last.equals("cancel")) {
            cancel(ex, p[0]);
        } else if (method.equals("POST") && p.length == 3 && last.equals("create_pending")) {
            coupon(ex);
        } else if (method.equals("POST") && p.length == 3 && last.equals("pre-checkout")) {
            preCheckout(ex);
        } else if (method.equals("POST") && p.length == 3 && last.equals("checkout")) {
            checkout(ex);
        } else {
            throw new Answer(404);
        }
    }

    /** The member's coupons or purchases (not the unpaid ones) of the query's affiliate. */
    private void orders(HttpExchange ex, String root, List<StubServer.Transaction> all, boolean coupons) throws IOException {
        String email = session(ex).email;
        String affiliate = pairs(ex.getRequestURI().getRawQuery()).get("affiliate");
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode list = MAPPER.createArrayNode();
        for (StubServer.Transaction t : all) {
            if (t.member.equals(email) && (affiliate == null || affiliate.equals(t.affiliate)) && !"unpaid".equals(t.status)) {
                list.add(coupons ? coupon(t) : purchase(t));
            }
        }
        ObjectNode attributes = result.putObject("attributes");
        attributes.put("start", 0);
        attributes.put("count", list.size());
        attributes.put("nextStart", list.size());
        attributes.put("totalCount", list.size());
        result.set("transaction", list);
        send(ex, 200, wrap(root, result));
    }

    /** An open purchase of the member becomes cancelled; 404 for no such purchase, 409 when it is not open. */
    private void cancel(HttpExchange ex, String id) throws IOException {
        String email = session(ex).email;
        JsonNode r = json(ex, "hj.CancelTransactionRequest");
        for (StubServer.Transaction t : server.purchases) {
            if (t.id.equals(id) && t.member.equals(email)) {
                if (!"open".equals(t.status)) {
                    throw new Answer(409);
                }
                t.status = "cancelled";
                t.message = text(r, "message");
                send(ex, 200, wrap("hj.transaction", purchase(t)));
                return;
            }
        }
        throw new Answer(404);
    }

    /** The coupon of the offer (unit parameter offer.offerCode, else unitCode): the member's earlier one, else a new one. */
    private void coupon(HttpExchange ex) throws IOException {
        String email = session(ex).email;
        JsonNode unit = json(ex, "hj.tradingRequest").path("unit");
        String code = text(unit, "unitCode");
        for (JsonNode p : unit.path("parameters").path("parameter")) {
            if (p.path("name").asText().equals("offer.offerCode") && text(p, "value") != null) {
                code = text(p, "value");
            }
        }
        ObjectNode offer = server.item("offers", code);
        if (offer == null) {
            throw new Answer(404);
        }
        for (StubServer.Transaction t : server.pendingTransactions) {
            if (t.member.equals(email) && t.offerCode.equals(code)) {
                send(ex, 200, wrap("hj.pendingTransaction", coupon(t)));
                return;
            }
        }
        StubServer.Transaction t = server.transaction(email, offer);
        t.offerCode = code;
        server.pendingTransactions.add(t);
        send(ex, 200, wrap("hj.pendingTransaction", coupon(t)));
    }

    /** Holds an unpaid purchase of an in-stock unit (else 404) and answers the gateway (creditcardProviderCode) URL for it. */
    private void preCheckout(HttpExchange ex) throws IOException {
        String email = session(ex).email;
        JsonNode r = json(ex, "hj.tradingRequest");
        ObjectNode unit = server.item("units", r.path("unit").path("unitCode").asText());
        String gateway = text(r.path("credit").path("paymentInfo"), "creditcardProviderCode");
        if (unit == null || unit.get("stock").asInt() <= 0) {
            throw new Answer(404);
        }
        if (gateway == null || !gateway.startsWith("http")) {
            throw new Answer(400);
        }
        StubServer.Transaction t = server.transaction(email, unit);
        t.status = "unpaid";
        t.callback = text(r.path("credit").path("paymentInfo"), "otherInfo");
        t.shippingAddress = r.get("shippingAddress");
        server.purchases.add(t);
        ObjectNode answer = MAPPER.createObjectNode();
        answer.putObject("credit").putObject("paymentResponse").put("otherInfo", gateway + "?txn=" + t.id + "&amount=" + t.amount);
        send(ex, 200, wrap("hj.tradingResponse", answer));
    }

    /** The purchase of otherInfo's txn (the gateway callback's "txn=..&status=.."): approved only when the gateway has it paid, else 402. */
    private void checkout(HttpExchange ex) throws IOException {
        String email = session(ex).email;
        JsonNode r = json(ex, "hj.tradingRequest");
        String id = pairs(text(r.path("credit").path("paymentInfo"), "otherInfo")).get("txn");
        for (StubServer.Transaction t : server.purchases) {
            if (t.id.equals(id) && t.member.equals(email) && "unpaid".equals(t.status)) {
                if (!t.paid) {
                    throw new Answer(402);
                }
                ObjectNode unit = server.item("units", t.unitCode);
                unit.put("stock", unit.get("stock").asInt() - 1);
                t.status = "open";
                ObjectNode answer = MAPPER.createObjectNode();
                answer.put("@approved", "true");
                answer.put("@confirmationId", t.code);
                ObjectNode homogeneousUnit = answer.putObject("homogeneousUnit");
                homogeneousUnit.put("id", t.id).put("name", t.title).put("affiliate", t.listingAffiliate).put("code", t.unitCode)
                        .put("listedBy", t.listedBy).putObject("imageCaptions").putObject("imageCaption").put("largeImageUrl", t.image);
                answer.putObject("credit").put("amount", t.amount).put("currency", "INR");
                send(ex, 200, wrap("hj.transactionResponse", answer));
                return;
            }
        }
        throw new Answer(404);
    }

    private ObjectNode coupon(StubServer.Transaction t) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("id", t.id).put("confirmationCode", t.code).put("timestamp", t.timestamp);
        n.putObject("basicUnit").put("title", t.title).put("image", t.image).put("listedBy", t.listedBy)
                .putObject("prices").putObject("price").put("value", t.amount);
        n.putObject("tradingResponse").putObject("homogeneousUnit")
                .put("notificationMessage", "Show code " + t.code + " at " + t.listedBy)
                .put("offerText", server.item("offers", t.offerCode).path("offerText").asText());
        return n;
    }

    private ObjectNode purchase(StubServer.Transaction t) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("id", t.id).put("type", "booking").put("timestamp", t.timestamp).put("status", t.status).put("unitConfirmationId", t.code);
        n.putObject("unit").put("title", t.title).put("image", t.image).put("listedBy", t.listedBy).put("affiliate", t.listingAffiliate);
        n.putObject("credit").put("amount", t.amount).put("currency", "INR");
        return n;
    }
}
