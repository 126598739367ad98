// Replacement backend server (a stand-in): login.html, logout and the account service (members, memberships, passwords).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

class AccountHandler extends Handler {

    AccountHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String rest = path.startsWith("services/accountservice/") ? path.substring(24) : path;
        String[] p = rest.split("/");
        if (method.equals("POST") && rest.equals("login.html")) {
            login(ex);
        } else if (rest.equals("logout")) {
            server.sessions.remove(String.valueOf(sessionId(ex)));
            ex.sendResponseHeaders(200, -1);
        } else if (method.equals("GET") && rest.isEmpty()) {
            person(ex);
        } else if (method.equals("GET") && p.length == 2 && p[0].equals("memberships")) {
            StubServer.Member m = session(ex);
            send(ex, 200, p[1].equals(m.affiliate) ? wrap("hj.membership", membership(m)) : MAPPER.createObjectNode());
        } else if (method.equals("GET") && p.length == 3 && p[2].equals("activate_with_verification")) {
            activate(ex);
        } else if (method.equals("POST") && rest.equals("memberships/update")) {
            updateMembership(ex);
        } else if (method.equals("POST") && rest.equals("membership/signup")) {
            signup(ex);
        } else if (method.equals("POST") && rest.equals("oauth/update")) {
            oauth(ex);
        } else if (method.equals("POST") && rest.equals("update_with_totp_verification")) {
            setPassword(ex);
        } else if (method.equals("POST") && rest.equals("update_with_image")) {
            image(ex);
        } else if (method.equals("POST") && p.length == 2 && p[1].equals("update")) {
            update(ex, p[0]);
        } else {
            throw new Answer(404);
        }
    }

    /** A password login, or a sign-in (no password) whose provider the member has linked through oauth/update. */
    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = pairs(body(ex));
        StubServer.Member m = server.members.get(form.getOrDefault("username", ""));
        String password = form.get("password");
        String source = ex.getRequestHeaders().getFirst("X-Referer-For");
        boolean valid = m != null && (password != null ? password.equals(m.password)
                : source != null && source.startsWith("oAuth##")
                && server.oauthLinks.contains(source.substring(7) + ":" + m.email));
        if (!valid) {
            throw new Answer(401);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(id, m.email);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        ex.sendResponseHeaders(200, -1);
    }

    private void person(HttpExchange ex) throws IOException {
        StubServer.Member m = session(ex);
        ObjectNode p = MAPPER.createObjectNode();
        p.put("@id", m.id);
        p.put("name", m.name);
        p.put("emailAddress", m.email);
        if (m.address != null) {
            p.set("address", m.address);
        }
        send(ex, 200, wrap("hj.person", p));
    }

    private ObjectNode membership(StubServer.Member m) {
        ObjectNode affiliate = server.colleges.get(m.affiliate);
        ObjectNode n = MAPPER.createObjectNode();
        n.put("code", m.membershipCode);
        n.put("person", m.id);
        n.put("personName", m.name);
        n.put("personEmail", m.email);
        if (m.image != null) {
            n.put("personImage", m.image);
        }
        n.put("affiliate", m.affiliate);
        n.put("affiliateName", affiliate == null ? m.affiliate : affiliate.get("name").asText());
        n.put("affiliateIcon", affiliate == null ? "" : affiliate.get("icon").asText());
        n.put("active", m.active);
        ArrayNode tags = n.putObject("tags").putArray("tag");
        String[][] values = {{"gender", m.gender}, {"birthday", m.birthday}, {"department", m.department},
                {"College", m.college}};
        for (String[] v : values) {
            if (v[1] != null) {
                ObjectNode tag = tags.addObject();
                tag.put("name", v[0]);
                tag.putObject("values").putArray("value").add(v[1]);
            }
        }
        return n;
    }

    /** The link that send_hmac_password_verification "sent": the code it carries activates the member. */
    private void activate(HttpExchange ex) throws IOException {
        String code = pairs(ex.getRequestURI().getRawQuery()).get("code");
        for (Map.Entry<String, String> link : server.verificationLinks.entrySet()) {
            if (code != null && !code.isEmpty() && link.getValue().endsWith("code=" + code)) {
                server.members.get(link.getKey()).active = true;
                server.verificationLinks.remove(link.getKey());
                send(ex, 200, "text/html; charset=UTF-8", "<p>Your account is verified.</p>".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        throw new Answer(404);
    }

    private void updateMembership(HttpExchange ex) throws IOException {
        StubServer.Member m = session(ex);
        JsonNode r = json(ex, "hj.membership");
        if (!m.membershipCode.equals(text(r, "code"))) {
            throw new Answer(403);
        }
        m.gender = tag(r, "gender");
        m.birthday = tag(r, "birthday");
        m.department = tag(r, "department");
        send(ex, 200, wrap("hj.membership", membership(m)));
    }

    /** 400 when the e-mail is a member already, 404 for a referral code that is no member's membership code. */
    private void signup(HttpExchange ex) throws IOException {
        JsonNode r = json(ex, "hj.signupRequest");
        String email = text(r, "emailAddress");
        if (email == null || server.members.containsKey(email)) {
            throw new Answer(400);
        }
        String referral = text(r, "memberReferralCode");
        if (referral != null && !referral.isEmpty() && server.memberByCode(referral) == null) {
            throw new Answer(404);
        }
        StubServer.Member m = new StubServer.Member();
        m.id = String.valueOf(server.ids.incrementAndGet());
        m.email = email;
        m.name = text(r, "name");
        m.password = text(r, "password");
        m.affiliate = text(r, "affiliate") != null ? text(r, "affiliate") : server.defaultAffiliate;
        m.membershipCode = newCode();
        m.referredBy = referral != null && !referral.isEmpty() ? referral : null;
        m.college = text(r, "college") != null ? text(r, "college") : text(r, "newCollege");
        m.gender = tag(r, "gender");
        m.birthday = tag(r, "birthday");
        m.department = tag(r, "department");
        if (server.members.putIfAbsent(email, m) != null) {
            throw new Answer(400);
        }
        send(ex, 200, wrap("hj.membership", membership(m)));
    }

    /** The provider's token stands for an e-mail (oauthTokens); that member may then sign in with the provider. */
    private void oauth(HttpExchange ex) throws IOException {
        JsonNode r = json(ex, "hj.oAuthInfo");
        String email = server.oauthTokens.get(String.valueOf(text(r, "accessToken")));
        String provider = text(r, "provider");
        if (email == null || provider == null) {
            throw new Answer(401);
        }
        server.oauthLinks.add(provider + ":" + email);
        if (server.members.containsKey(email)) {
            server.members.get(email).active = true;
        }
        ex.sendResponseHeaders(200, -1);
    }

    /** A new password with the code that send_totp_password_verification "sent"; 401 for a wrong code. */
    private void setPassword(HttpExchange ex) throws IOException {
        JsonNode r = json(ex, "hj.personRequest");
        String email = String.valueOf(text(r, "emailAddress"));
        String code = server.verificationCodes.get(email);
        if (code == null || !code.equals(text(r, "verification")) || text(r, "password") == null) {
            throw new Answer(401);
        }
        server.members.get(email).password = text(r, "password");
        server.verificationCodes.remove(email);
        ex.sendResponseHeaders(200, -1);
    }

    /** Keeps the first multipart part as the member's image and answers its URL. */
    private void image(HttpExchange ex) throws IOException {
        StubServer.Member m = session(ex);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (!type.contains("boundary=") || start < 4 || end < 0) {
            throw new Answer(400);
        }
        String name = "person/" + m.id + "_" + server.ids.incrementAndGet() + ".jpg";
        server.images.put(name, Arrays.copyOfRange(body, start, end));
        m.image = server.baseUrl() + "img/" + name;
        send(ex, 200, "text/plain; charset=UTF-8", m.image.getBytes(StandardCharsets.UTF_8));
    }

    /** The member's own name and address, or the password (the body has oldPassword; 401 when it is wrong). */
    private void update(HttpExchange ex, String id) throws IOException {
        StubServer.Member m = session(ex);
        if (!id.equals(m.id)) {
            throw new Answer(403);
        }
        JsonNode r = json(ex, "hj.personRequest");
        if (r.has("oldPassword")) {
            if (m.password == null || !m.password.equals(text(r, "oldPassword")) || text(r, "password") == null) {
                throw new Answer(401);
            }
            m.password = text(r, "password");
        } else {
            String first = text(r, "firstName");
            String last = text(r, "lastName");
            if (first != null) {
                m.name = last == null || last.isEmpty() ? first : first + " " + last;
            }
            if (r.has("address")) {
                m.address = r.get("address");
            }
        }
        ex.sendResponseHeaders(200, -1);
    }
}
