// Replacement backend server (a stand-in for the app's REST server): start, stop, seed data and the state it holds.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class StubServer {

    /** A member with one membership (its affiliate); the membership code is also the code members refer others by. */
    public static class Member {
        public String id, name, email, password, affiliate, membershipCode, referredBy, college;
        public String gender, birthday, department, image;
        public JsonNode address;
        public boolean active;
    }

    /** A task as the app sends it; owner is the member's email, or null for an anonymous request. */
    public static class Task {
        public String id, type, title, affiliate, listingAffiliate, owner, status = "open";
        public final Map<String, String> parameters = new LinkedHashMap<String, String>();
    }

    private final int requestedPort;
    private final String seedPath;
    private HttpServer http;

    String network, defaultAffiliate;
    final Map<String, ObjectNode> colleges = new LinkedHashMap<String, ObjectNode>();
    final Map<String, Member> members = new ConcurrentHashMap<String, Member>();
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    final Map<String, String> verificationCodes = new ConcurrentHashMap<String, String>();
    final Map<String, String> verificationLinks = new ConcurrentHashMap<String, String>();
    final Map<String, String> oauthTokens = new ConcurrentHashMap<String, String>();
    final Set<String> oauthLinks = ConcurrentHashMap.newKeySet();
    final List<Task> tasks = new CopyOnWriteArrayList<Task>();
    final Map<String, JsonNode> devices = new ConcurrentHashMap<String, JsonNode>();
    final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    final AtomicInteger ids = new AtomicInteger(2000);

    public StubServer(int port, String seedPath) {
        this.requestedPort = port;
        this.seedPath = seedPath;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/seed.json");
        server.start();
        System.out.println("Replacement server at " + server.baseUrl());
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        loadSeed();
        AccountHandler account = new AccountHandler(this);
        http.createContext("/login.html", account);
        http.createContext("/logout", account);
        http.createContext("/services/accountservice/", account);
        http.createContext("/services/dataservice/", new DataHandler(this));
        http.createContext("/services/taskservice/", new TaskHandler(this));
        http.createContext("/services/notificationservice/", new NotificationHandler(this));
        http.createContext("/img/", new ImageHandler(this));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The serverURL the app is given: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String network() {
        return network;
    }

    public String defaultAffiliate() {
        return defaultAffiliate;
    }

    public Member member(String email) {
        return members.get(email);
    }

    /** Codes "sent" to members by e-mail, by e-mail address. */
    public Map<String, String> verificationCodes() {
        return verificationCodes;
    }

    /** Verification links "sent" to members by e-mail (send_hmac_password_verification), by e-mail address. */
    public Map<String, String> verificationLinks() {
        return verificationLinks;
    }

    /** Tokens the sign-in providers have issued, to the e-mail each stands for; a test puts them here. */
    public Map<String, String> oauthTokens() {
        return oauthTokens;
    }

    public List<Task> tasks() {
        return tasks;
    }

    public List<Task> collegeRequests() {
        List<Task> result = new ArrayList<Task>();
        for (Task t : tasks) {
            if ("NewAffiliateRequest".equals(t.type)) {
                result.add(t);
            }
        }
        return result;
    }

    /** Registered devices by push token, each the registration request as sent. */
    public Map<String, JsonNode> devices() {
        return devices;
    }

    Member memberByCode(String membershipCode) {
        for (Member m : members.values()) {
            if (membershipCode.equalsIgnoreCase(m.membershipCode)) {
                return m;
            }
        }
        return null;
    }

    private void loadSeed() throws IOException {
        JsonNode seed = Handler.MAPPER.readTree(new File(seedPath));
        network = seed.get("network").asText();
        defaultAffiliate = seed.get("defaultAffiliate").asText();
        for (JsonNode c : seed.get("colleges")) {
            ObjectNode college = Handler.MAPPER.createObjectNode();
            college.put("sourceId", c.get("sourceId").asText());
            college.put("name", c.get("name").asText());
            college.put("icon", baseUrl() + "img/" + c.get("icon").asText());
            colleges.put(c.get("sourceId").asText(), college);
            images.put(c.get("icon").asText(), png(c.get("colour").asText()));
        }
        for (JsonNode n : seed.get("members")) {
            Member m = new Member();
            m.id = n.get("id").asText();
            m.name = n.get("name").asText();
            m.email = n.get("email").asText();
            m.password = n.get("password").asText();
            m.affiliate = defaultAffiliate;
            m.membershipCode = n.get("membershipCode").asText();
            m.college = n.get("college").asText();
            m.gender = n.get("gender").asText();
            m.birthday = n.get("birthday").asText();
            m.department = n.get("department").asText();
            m.address = n.get("address");
            m.active = n.get("active").asBoolean();
            members.put(m.email, m);
        }
    }

    /** A 16x16 PNG of one colour, given as "#rrggbb". */
    private static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, Color.decode(colour).getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
