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
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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

    /** An offer coupon (create_pending) or a purchase: status unpaid after pre-checkout, open once paid, cancelled. */
    public static class Transaction {
        public String id, member, affiliate, unitCode, offerCode, title, image, listedBy, listingAffiliate, amount;
        public String code, timestamp, status, callback, message;
        public JsonNode shippingAddress;
        public boolean paid;
    }

    /** The stand-in certificate for the proxied https hosts, made at build time by keytool; password "changeit". */
    static final String KEYSTORE = "target/stub-tls.p12";
    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final int requestedPort, requestedProxyPort;
    private final String seedPath;
    private HttpServer http;
    private ProxyFront proxy;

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
    /** Seed items as served, by kind: "shows", "offers", "units", "stores". */
    final Map<String, List<ObjectNode>> inventory = new LinkedHashMap<String, List<ObjectNode>>();
    final List<Task> notifications = new CopyOnWriteArrayList<Task>();
    final List<Transaction> pendingTransactions = new CopyOnWriteArrayList<Transaction>();
    final List<Transaction> purchases = new CopyOnWriteArrayList<Transaction>();
    final List<String> crashReports = new CopyOnWriteArrayList<String>();
    JsonNode gazetteer;

    /** The proxy front listens on an ephemeral port. */
    public StubServer(int port, String seedPath) {
        this(port, 0, seedPath);
    }

    public StubServer(int port, int proxyPort, String seedPath) {
        this.requestedPort = port;
        this.requestedProxyPort = proxyPort;
        this.seedPath = seedPath;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 2 ? Integer.parseInt(args[2]) : 8090, args.length > 1 ? args[1] : "stubs/seed.json");
        server.start();
        System.out.println("Replacement server at " + server.baseUrl() + ", proxy at 127.0.0.1:" + server.proxyPort());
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
        http.createContext("/services/inventoryservice/", new InventoryHandler(this));
        http.createContext("/services/transactionservice/", new TransactionHandler(this));
        PaymentHandler payment = new PaymentHandler(this);
        http.createContext("/gateway/", payment);
        http.createContext("/services/taskservice/callback/", payment);
        http.createContext("/maps/api/", new MapsHandler(this));
        CrashReportHandler crashes = new CrashReportHandler(this);
        http.createContext("/services/taskservice/android/", crashes);
        // reportError posts to "<host>//services/...", whose "//services" the server reads as an authority
        http.createContext("/taskservice/android/", crashes);
        http.start();
        proxy = new ProxyFront(requestedProxyPort, port(), KEYSTORE);
    }

    public void stop() {
        proxy.close();
        http.stop(0);
    }

    /** The port of the proxy front that the JVM proxy settings (http/https.proxyPort) name. */
    public int proxyPort() {
        return proxy.port();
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

    /** Tasks of one type ("Like", "Event", "Workshop_Internship", ...). */
    public List<Task> tasks(String type) {
        List<Task> result = new ArrayList<Task>();
        for (Task t : tasks) {
            if (type.equals(t.type)) {
                result.add(t);
            }
        }
        return result;
    }

    public List<Task> likes() {
        return tasks("Like");
    }

    /** Push notifications as tasks: owner null for every member of the affiliate; parameters Title, Name, Message, Source. */
    public List<Task> notifications() {
        return notifications;
    }

    /** Offer coupons taken with create_pending. */
    public List<Transaction> pendingTransactions() {
        return pendingTransactions;
    }

    /** Purchases with the status: "unpaid" (after pre-checkout), "open", "cancelled". */
    public List<Transaction> orders(String status) {
        List<Transaction> result = new ArrayList<Transaction>();
        for (Transaction t : purchases) {
            if (status.equals(t.status)) {
                result.add(t);
            }
        }
        return result;
    }

    /** The payment gateway reports the purchase paid from now on; nothing else marks a payment paid. */
    public void markPaid(String txnId) {
        for (Transaction t : purchases) {
            if (t.id.equals(txnId)) {
                t.paid = true;
            }
        }
    }

    /** Crash reports as posted, one text each. */
    public List<String> crashReports() {
        return crashReports;
    }

    /** Images served under img/, by name. */
    public Map<String, byte[]> images() {
        return images;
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

    /** The item of a kind with the code; null when there is none. */
    public ObjectNode item(String kind, String code) {
        for (ObjectNode item : inventory.get(kind)) {
            if (item.get("code").asText().equals(code)) {
                return item;
            }
        }
        return null;
    }

    /** A new transaction of the member for an offer or unit, with the item's title, image, seller and price. */
    Transaction transaction(String member, ObjectNode item) {
        Transaction t = new Transaction();
        t.id = String.valueOf(ids.incrementAndGet());
        t.member = member;
        t.affiliate = members.get(member).affiliate;
        t.unitCode = item.get("code").asText();
        t.title = item.get("name").asText();
        t.image = item.get("image").asText();
        t.listedBy = item.get("affiliateName").asText();
        t.listingAffiliate = item.get("affiliate").asText();
        t.amount = item.get("price").asText();
        t.code = Handler.newCode();
        t.timestamp = TIMESTAMP.format(Instant.now());
        return t;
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
        for (String kind : new String[] {"shows", "offers", "units", "stores"}) {
            inventory.put(kind, new ArrayList<ObjectNode>());
            for (JsonNode n : seed.get(kind)) {
                ObjectNode item = (ObjectNode) n;
                String image = item.get("code").asText().toLowerCase() + ".png";
                images.put(image, png(item.remove("colour").asText()));
                String url = baseUrl() + "img/" + image;
                item.put("image", url).put("icon", url).putObject("imageCaptions").putArray("imageCaption").addObject()
                        .put("imageUrl", url).put("thumbnailUrl", url).put("largeImageUrl", url);
                if (item.has("inDays")) {
                    item.put("date", LocalDate.now().plusDays(item.remove("inDays").asInt()).format(DateTimeFormatter.BASIC_ISO_DATE));
                }
                if (item.has("price")) {
                    item.putObject("prices").putObject("price").put("value", item.get("price").asText())
                            .put("originalValue", item.path("originalPrice").asText(item.get("price").asText())).put("currency", "INR");
                }
                if (item.has("stores")) {
                    JsonNode codes = item.remove("stores");
                    item.putObject("stores").set("store", codes);
                }
                inventory.get(kind).add(item);
            }
        }
        for (JsonNode n : seed.get("notifications")) {
            Task t = new Task();
            t.id = String.valueOf(ids.incrementAndGet());
            t.type = n.get("type").asText();
            t.affiliate = defaultAffiliate;
            t.owner = n.path("member").asText(null);
            for (String name : new String[] {"Title", "Name", "Message", "Source"}) {
                t.parameters.put(name, n.get(name).asText());
            }
            notifications.add(t);
        }
        for (JsonNode n : seed.get("orders")) {
            Transaction t = transaction(n.get("member").asText(), item("units", n.get("unitCode").asText()));
            t.status = n.get("status").asText();
            purchases.add(t);
        }
        gazetteer = Handler.MAPPER.readTree(new File(new File(seedPath).getParentFile(), seed.get("gazetteer").asText()));
    }

    /** A 16x16 PNG of one colour, given as "#rrggbb". */
    private static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, Color.decode(colour).getRGB());
        }
        return png(image);
    }

    /** The image encoded as PNG. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
