// Stand-in of the app's back end, written for local runs and tests (not the real server's code).
// One plain-JDK server: the app's REST calls (/restserver/index.php/welcome/...), the Paytm
// checksum, the PayPal checkout stand-in, the video platform's playback API and the media it names, and the
// series and slider pictures (/public/...).
// Catalogue data is read from stubs/server/data; users, orders, pictures and the mail
// outbox live in a work folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackEnd {
    private static final String WELCOME = "/restserver/index.php/welcome/";
    private static final String PLAYBACK = "/playback/v1/accounts/";
    /** Calls whose code sends its own fixed Basic pair instead of creds_key:creds_value. */
    private static final Map<String, String> OWN_PAIRS = Map.of(
            "createPayPalPayment", "YOUR_API_USER:YOUR_API_PASSWORD",
            "AllMp3ByUrl", "USERNAME:PASSWORD");
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final File dataDir;
    private final File workDir;
    private final String appPair;
    private final String account;
    private final String policy;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Object>> videos = new HashMap<>();
    private final Map<String, Map<String, Object>> playlists = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private BackEnd(File projectDir, File workDir) throws IOException {
        this.dataDir = new File(projectDir, "stubs/server/data");
        this.workDir = workDir;
        Map<String, String> strings = readStrings(new File(projectDir, "src/main/res/values/strings.xml"));
        appPair = strings.get("creds_key") + ":" + strings.get("creds_value");
        account = strings.get("account");
        policy = strings.get("policy");
        for (Object v : (List<?>) data("videos.json")) videos.put(str(v, "id"), map(v));
        for (Object p : (List<?>) data("playlists.json")) playlists.put(str(p, "id"), map(p));
        new File(workDir, "pictures").mkdirs();
    }

    public static BackEnd start(int httpPort, int httpsPort, File projectDir, File workDir) throws IOException {
        BackEnd b = new BackEnd(projectDir, workDir);
        InetAddress lo = InetAddress.getLoopbackAddress();
        b.pool = Executors.newFixedThreadPool(8);
        b.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        b.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(b.dataDir, "standin.p12"))) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            b.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        for (HttpServer s : new HttpServer[] {b.http, b.https}) {
            s.createContext("/", b::handle);
            s.setExecutor(b.pool);
            s.start();
        }
        return b;
    }

    public String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String httpsBase() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    public File workDir() {
        return workDir;
    }

    /** The order records, one JSON object a line; re-read by the server on every request. */
    public File ordersFile() {
        return new File(workDir, "orders.json");
    }

    /** The mails sent, one line each: email TAB temporary password. */
    public File outboxFile() {
        return new File(workDir, "outbox.txt");
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>(Map.of("--port", "8089", "--https-port", "0", "--project", "."));
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i], args[i + 1]);
        File project = new File(a.get("--project"));
        File work = a.containsKey("--work") ? new File(a.get("--work")) : new File(project, "target/standin-work");
        BackEnd b = start(Integer.parseInt(a.get("--port")), Integer.parseInt(a.get("--https-port")), project, work);
        System.out.println("HTTP  " + b.httpBase());
        System.out.println("HTTPS " + b.httpsBase());
        System.out.println("work  " + work.getAbsolutePath());
    }

    // ---- HTTP plumbing ----

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final String location;

        Reply(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    private static Reply json(int code, Object o) {
        return new Reply(code, "application/json; charset=utf-8", Json.inline(o).getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply json(Object o) {
        return json(200, o);
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex, ex.getRequestURI().getPath());
        } catch (RuntimeException e) {
            r = text(500, "error: " + e);
        }
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(HttpExchange ex, String path) throws IOException {
        if (path.startsWith(WELCOME)) {
            String name = path.substring(WELCOME.length());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && !OWN_PAIRS.getOrDefault(name, appPair).equals(basicPair(auth))) {
                return json(401, map("status", false, "error", "Unauthorized"));
            }
            return welcome(name, params(ex));
        }
        if (path.equals("/paytmchksm/generateChecksum.php")) return checksum(params(ex));
        if (path.startsWith("/checkout/")) return checkout(path.substring("/checkout/".length()));
        if (path.startsWith(PLAYBACK)) return playback(ex, path.substring(PLAYBACK.length()).split("/"));
        if (path.startsWith("/media/")) return media(path.substring("/media/".length()));
        Matcher picture = Pattern.compile("/public/(webseries|sliders)/(\\w+)\\.jpg").matcher(path);
        if (picture.matches() && series(picture.group(2)) != null) {
            return new Reply(200, "image/jpeg", Media.jpeg(picture.group(1) + picture.group(2), 480, 270), null);
        }
        return text(404, "Not found");
    }

    private static String basicPair(String header) {
        String h = header.trim();
        if (!h.startsWith("Basic ")) return null;
        try {
            return new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Form fields (query and url-encoded body) or the fields of a JSON object body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json")) {
            Object o = body.isBlank() ? null : Json.parse(body);
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    p.put(e.getKey().toString(), e.getValue() == null ? "" : e.getValue().toString());
                }
            }
            body = "";
        }
        for (String form : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            if (form == null || form.isEmpty()) continue;
            for (String kv : form.split("&")) {
                int eq = kv.indexOf('=');
                if (eq < 0) continue;
                p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    // ---- The app's REST calls ----

    private synchronized Reply welcome(String name, Map<String, String> p) throws IOException {
        switch (name) {
            case "login": return login(p);
            case "signup": return signup(p);
            case "sociallogin": return socialLogin(p);
            case "users": return users(p);
            case "update": return update(p);
            case "saveimage": return saveImage(p);
            case "usersPurchaseList": return purchaseList(p);
            case "webseries": return webseries();
            case "upcomming_Trailers": return json(withThumbs("upcoming_trailers.json"));
            case "songs": return videoList("songs.json");
            case "trailers": return videoList("trailers.json");
            case "orderspaid": return ordersPaid(p);
            case "checkforgetpassword": return forgotPassword(p);
            case "resetPassword": return resetPassword(p);
            case "createPayPalPayment": return createPayment(p);
            case "AllMp3ByUrl": return mp3List();
            default: return text(404, "Unknown call " + name);
        }
    }

    private Reply login(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = load("users.json");
        Map<String, Object> u = byEmail(users, p.get("email"));
        String md5 = p.getOrDefault("password", "");
        if (u == null || str(u, "password").isEmpty() || !str(u, "password").equalsIgnoreCase(md5)) {
            return json(map("message", "Username or Password Wrong"));
        }
        u.put("logintime", p.getOrDefault("logintime", ""));
        u.put("ip_address", p.getOrDefault("ip_address", ""));
        save("users.json", users);
        return json(map("message", "Success", "id", u.get("id")));
    }

    private Reply signup(Map<String, String> p) throws IOException {
        String missing = missing(p, "name", "lastname", "email", "mobile", "password");
        if (missing != null) return json(map("message", "Missing field: " + missing));
        List<Map<String, Object>> users = load("users.json");
        if (byEmail(users, p.get("email")) != null) {
            return json(map("message", "Email already registered: " + p.get("email").trim()));
        }
        Map<String, Object> u = newUser(users, p);
        u.put("mobile", p.get("mobile"));
        u.put("password", p.get("password").toLowerCase());
        save("users.json", users);
        return json(map("message", "Success", "id", u.get("id")));
    }

    private Reply socialLogin(Map<String, String> p) throws IOException {
        if (p.getOrDefault("email", "").isBlank()) return json(map("message", "Some Details Missing"));
        List<Map<String, Object>> users = load("users.json");
        Map<String, Object> u = byEmail(users, p.get("email"));
        if (u == null) u = newUser(users, p);
        u.put("logintime", p.getOrDefault("logintime", ""));
        save("users.json", users);
        return json(map("id", u.get("id")));
    }

    private Map<String, Object> newUser(List<Map<String, Object>> users, Map<String, String> p) {
        long id = 0;
        for (Map<String, Object> u : users) id = Math.max(id, Long.parseLong(str(u, "id")));
        Map<String, Object> u = map("id", String.valueOf(id + 1), "name", p.getOrDefault("name", ""),
                "lastname", p.getOrDefault("lastname", ""), "email", p.get("email").trim(), "mobile", "", "password", "",
                "temp_pwd", "", "ip_address", p.getOrDefault("ip_address", ""),
                "device_type", p.getOrDefault("device_type", ""), "created", now());
        users.add(u);
        return u;
    }

    private Reply users(Map<String, String> p) throws IOException {
        Map<String, Object> u = find(load("users.json"), "id", p.get("userid"));
        if (u == null) return json(List.of(map("error", "No user with id " + p.get("userid"))));
        return json(List.of(map("id", u.get("id"), "name", u.get("name"), "lastname", u.get("lastname"), "email", u.get("email"))));
    }

    private Reply update(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = load("users.json");
        Map<String, Object> u = find(users, "id", p.get("id"));
        if (u == null) return json(map("message", "No user with id " + p.get("id")));
        String missing = missing(p, "name", "lastname", "email");
        if (missing != null) return json(map("message", "Missing field: " + missing));
        Map<String, Object> other = byEmail(users, p.get("email"));
        if (other != null && other != u) return json(map("message", "Email already registered: " + p.get("email").trim()));
        for (String k : new String[] {"name", "lastname", "email", "ip_address", "lastupdate"}) {
            u.put(k, p.getOrDefault(k, "").trim());
        }
        save("users.json", users);
        return json(map("message", "Success"));
    }

    private Reply saveImage(Map<String, String> p) throws IOException {
        if (find(load("users.json"), "id", p.get("user")) == null) return text(200, "No user with id " + p.get("user"));
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(p.getOrDefault("profilepicture", ""));
        } catch (IllegalArgumentException e) {
            return text(200, "Picture is not base64");
        }
        if (picture.length == 0) return text(200, "Missing field: profilepicture");
        Files.write(new File(workDir, "pictures/" + p.get("user")).toPath(), picture);
        return json(map("message", "Success"));
    }

    private Reply purchaseList(Map<String, String> p) throws IOException {
        Map<String, Object> u = find(load("users.json"), "id", p.get("userid"));
        if (u == null) return json(map("message", "No user with id " + p.get("userid")));
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> o : paidOrders(p.get("userid"))) ids.add(str(o, "seriesid"));
        List<Object> list = new ArrayList<>();
        for (String id : ids) list.add(map("seriesid", id));
        return json(map("name", u.get("name"), "lastname", u.get("lastname"), "mobile", u.get("mobile"), "seriesidlist", list));
    }

    private Reply webseries() throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> all = map(data("webseries.json"));
        for (String group : new String[] {"Free", "Paid", "Offers"}) {
            List<Object> list = new ArrayList<>();
            for (Object s : (List<?>) all.get(group)) if ("1".equals(str(s, "status"))) list.add(s);
            out.put(group, list);
        }
        return json(out);
    }

    private List<Object> withThumbs(String file) throws IOException {
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) data(file)) {
            Map<String, Object> m = map(o);
            m.put("thumb_image", httpBase() + "/media/poster/" + str(m, "videoid") + ".jpg");
            list.add(m);
        }
        return list;
    }

    private Reply videoList(String file) throws IOException {
        List<Object> list = withThumbs(file);
        return list.isEmpty() ? text(200, "No Result Found") : json(list);
    }

    private Reply ordersPaid(Map<String, String> p) throws IOException {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : paidOrders(p.get("userid"))) {
            Map<String, Object> s = series(str(o, "seriesid"));
            String title = s == null ? "" : "1".equals(str(s, "is_combo")) ? str(s, "combo_title") : str(s, "title");
            list.add(map("seriesid", o.get("seriesid"), "title", title, "orderno", o.get("orderno"),
                    "currency", o.get("currency"), "amount", o.get("amount"), "orderdate", o.get("orderdate")));
        }
        return list.isEmpty() ? text(200, "No result") : json(list);
    }

    private Reply forgotPassword(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = load("users.json");
        Map<String, Object> u = byEmail(users, p.get("email"));
        if (u == null) return text(200, "Email not found");
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 8; i++) temp.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        u.put("temp_pwd", temp.toString());
        save("users.json", users);
        Files.writeString(outboxFile().toPath(), u.get("email") + "\t" + temp + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return text(200, "success: a temporary password was mailed to " + u.get("email"));
    }

    private Reply resetPassword(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = load("users.json");
        Map<String, Object> u = byEmail(users, p.get("email"));
        if (u == null) return json(map("status", "0", "message", "Email is not registered"));
        if (str(u, "temp_pwd").isEmpty() || !str(u, "temp_pwd").equals(p.get("temp_pwd"))) {
            return json(map("status", "2", "message", "Temporary password is wrong"));
        }
        String pwd = p.getOrDefault("new_pwd", "");
        if (pwd.isEmpty() || !pwd.equals(p.get("confirm_pwd"))) {
            return json(map("status", "3", "message", "New password and confirm password do not match"));
        }
        u.put("password", md5(pwd));
        u.put("temp_pwd", "");
        save("users.json", users);
        return json(map("status", "1", "message", "Password changed successfully"));
    }

    private Reply createPayment(Map<String, String> p) throws IOException {
        String missing = missing(p, "userid", "amount", "seriesid", "orderno", "currency");
        if (missing != null) return json(map("error", "Missing field: " + missing));
        if (find(load("users.json"), "id", p.get("userid")) == null) return json(map("error", "Unknown user"));
        Map<String, Object> s = series(p.get("seriesid"));
        if (s == null || "1".equals(str(s, "is_free"))) return json(map("error", "Not a paid series: " + p.get("seriesid")));
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) return json(map("error", "Invalid amount: " + p.get("amount")));
        List<Map<String, Object>> orders = load("orders.json");
        // an order number already held unpaid is the same order again (the app pays again after a failed return)
        Map<String, Object> order = find(orders, "orderno", p.get("orderno"));
        if (order != null && str(order, "status").equals("paid")) return json(map("error", "Order number already used"));
        if (order == null) {
            StringBuilder id = new StringBuilder("PAY-");
            for (int i = 0; i < 24; i++) id.append("0123456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(random.nextInt(34)));
            order = map("paymentId", id.toString(), "userid", p.get("userid"), "seriesid", p.get("seriesid"),
                    "orderno", p.get("orderno"), "amount", p.get("amount").trim(), "currency", p.get("currency"),
                    "device_type", p.getOrDefault("device_type", ""), "orderdate", now(), "status", "pending");
            orders.add(order);
            save("orders.json", orders);
        }
        // PayPal's own create-payment answer also lists self and execute links; this one carries
        // only the approval_url link, and it points at this server's /checkout/ path, not at
        // PayPal.
        return json(map("id", order.get("paymentId"), "state", "created",
                "links", List.of(map("href", httpBase() + "/checkout/" + order.get("paymentId"), "rel", "approval_url", "method", "REDIRECT"))));
    }

    /** The approval link. Unpaid unless the order record was marked "approved" outside the server. */
    private synchronized Reply checkout(String paymentId) throws IOException {
        List<Map<String, Object>> orders = load("orders.json");
        Map<String, Object> o = find(orders, "paymentId", paymentId);
        if (o == null) return text(404, "Unknown payment " + paymentId);
        String status = str(o, "status");
        boolean paid = status.equals("approved") || status.equals("paid");
        if (paid && !status.equals("paid")) {
            o.put("status", "paid");
            save("orders.json", orders);
        }
        return new Reply(302, "text/plain", new byte[0], "ontheweb://paypal/" + (paid ? "success" : "failure"));
    }

    private Reply mp3List() throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<?>) data("mp3.json")) {
            Map<String, Object> m = map(o);
            m.put("mp3_file_url", httpBase() + "/media/mp3/" + str(m, "mp3_id") + ".mp3");
            m.put("mp3_albumurl", httpBase() + "/media/album/" + str(m, "mp3_folderid") + ".jpg");
            list.add(m);
        }
        list.sort(Comparator.comparingLong(m -> Long.parseLong(str(m, "mp3_folderid"))));
        return json(list);
    }

    private Reply checksum(Map<String, String> p) throws IOException {
        String missing = missing(p, "MID", "ORDER_ID", "CUST_ID", "CHANNEL_ID", "TXN_AMOUNT", "WEBSITE", "CALLBACK_URL",
                "INDUSTRY_TYPE_ID");
        if (missing != null) return json(map("payt_STATUS", "0", "message", "Missing field: " + missing));
        String key = Files.readString(new File(dataDir, "merchant_key.txt").toPath()).trim();
        // Paytm's own checksum adds a random salt and encrypts the hash with the merchant key, so
        // it differs from call to call. This one is a plain SHA-256 hex of every field value,
        // sorted by field name, joined with the key. The same fields therefore always give the
        // same CHECKSUMHASH, and any extra field sent changes it.
        String joined = String.join("|", new TreeMap<>(p).values()) + "|" + key;
        return json(map("CHECKSUMHASH", hex("SHA-256", joined), "ORDER_ID", p.get("ORDER_ID"), "payt_STATUS", "1"));
    }

    // ---- Video platform: playback API and media ----

    private Reply playback(HttpExchange ex, String[] seg) {
        // seg: account, kind, id
        if (seg.length >= 2 && seg[1].equals("licenses")) return json(403, map("error_code", "LICENSE_REFUSED"));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.trim().equals("BCOV-Policy " + policy)) {
            return json(401, map("error_code", "INVALID_POLICY_KEY"));
        }
        if (seg.length != 3 || !seg[0].equals(account)) return json(404, map("error_code", "RESOURCE_NOT_FOUND"));
        // videos/ref:{reference id}: a video's reference id is its id (the app looks videos up by it so)
        String videoId = seg[2].startsWith("ref:") ? seg[2].substring(4) : seg[2];
        if (seg[1].equals("videos") && videos.containsKey(videoId)) return json(video(videoId));
        Map<String, Object> pl = playlists.get(seg[2]);
        if (seg[1].equals("playlists") && pl != null) {
            List<Object> list = new ArrayList<>();
            for (Object id : (List<?>) pl.get("videos")) list.add(video(id.toString()));
            return json(map("id", pl.get("id"), "name", pl.get("name"), "videos", list));
        }
        return json(404, map("error_code", "RESOURCE_NOT_FOUND"));
    }

    private Map<String, Object> video(String id) {
        Map<String, Object> v = videos.get(id);
        String m = httpsBase() + "/media/";
        List<Object> sources = new ArrayList<>();
        for (int h : Media.HEIGHTS) {
            sources.add(map("src", m + "video/" + id + "_" + h + ".mp4", "type", "video/mp4", "container", "MP4",
                    "height", h, "width", Media.width(h), "avg_bitrate", h * 2000, "size", Media.mp4Size(h)));
        }
        sources.add(map("src", m + "video/" + id + ".m3u8", "type", "application/x-mpegURL", "container", "HLS"));
        return map("id", id, "name", v.get("name"), "description", v.get("description"),
                "long_description", v.get("description"), "reference_id", id, "duration", v.get("duration"),
                "poster", m + "poster/" + id + ".jpg", "thumbnail", m + "thumb/" + id + ".jpg", "sources", sources,
                "text_tracks", List.of(map("src", m + "captions/" + id + ".vtt", "kind", "captions", "srclang", "en",
                        "label", "English", "mime_type", "text/vtt")));
    }

    private Reply media(String path) throws IOException {
        Matcher m = Pattern.compile("(video|captions|poster|thumb|mp3|album)/(\\w+?)(?:_(\\d+))?\\.(mp4|m3u8|vtt|jpg|mp3)").matcher(path);
        if (!m.matches()) return text(404, "Not found");
        String kind = m.group(1), id = m.group(2), h = m.group(3), ext = m.group(4);
        Map<String, Object> v = videos.get(id);
        if (kind.equals("mp3") || kind.equals("album")) {
            for (Object o : (List<?>) data("mp3.json")) {
                if (kind.equals("mp3") && ext.equals("mp3") && h == null && str(o, "mp3_id").equals(id)) {
                    return new Reply(200, "audio/mpeg", Media.mp3(str(o, "mp3_title"), str(o, "mp3_artist")), null);
                }
                if (kind.equals("album") && ext.equals("jpg") && h == null && str(o, "mp3_folderid").equals(id)) {
                    return new Reply(200, "image/jpeg", Media.jpeg("album" + id, 300, 300), null);
                }
            }
            return text(404, "Not found");
        }
        if (v == null) return text(404, "Not found");
        long duration = ((Number) v.get("duration")).longValue();
        String key = kind + "." + ext + (h == null ? "" : "." + h);
        switch (key) {
            case "video.m3u8": return new Reply(200, "application/x-mpegURL", Media.hls(id, duration), null);
            case "captions.vtt": return new Reply(200, "text/vtt", Media.vtt(str(v, "name"), duration), null);
            case "poster.jpg": return new Reply(200, "image/jpeg", Media.jpeg(id, 480, 270), null);
            case "thumb.jpg": return new Reply(200, "image/jpeg", Media.jpeg(id, 160, 90), null);
            default:
                for (int height : Media.HEIGHTS) {
                    if (key.equals("video.mp4." + height)) return new Reply(200, "video/mp4", Media.mp4(id, height), null);
                }
                return text(404, "Not found");
        }
    }

    // ---- Data and state ----

    private Object data(String file) throws IOException {
        return Json.parse(Files.readString(new File(dataDir, file).toPath(), StandardCharsets.UTF_8));
    }

    private List<Map<String, Object>> load(String file) throws IOException {
        File f = new File(workDir, file);
        List<Map<String, Object>> list = new ArrayList<>();
        if (!f.exists()) return list;
        for (Object o : (List<?>) Json.parse(Files.readString(f.toPath(), StandardCharsets.UTF_8))) list.add(map(o));
        return list;
    }

    private void save(String file, List<Map<String, Object>> list) throws IOException {
        Files.writeString(new File(workDir, file).toPath(), Json.write(list), StandardCharsets.UTF_8);
    }

    private List<Map<String, Object>> paidOrders(String userid) throws IOException {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> o : load("orders.json")) {
            if (str(o, "userid").equals(userid) && str(o, "status").equals("paid")) paid.add(o);
        }
        return paid;
    }

    private Map<String, Object> series(String id) throws IOException {
        Map<String, Object> all = map(data("webseries.json"));
        for (Object group : all.values()) {
            Map<String, Object> s = find(((List<?>) group), "seriesid", id);
            if (s != null) return s;
        }
        return null;
    }

    private static Map<String, Object> byEmail(List<Map<String, Object>> users, String email) {
        if (email == null || email.isBlank()) return null;
        for (Map<String, Object> u : users) if (str(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static Map<String, Object> find(List<?> list, String key, String value) {
        for (Object o : list) if (value != null && str(o, key).equals(value)) return map(o);
        return null;
    }

    private static String missing(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.getOrDefault(k, "").isBlank()) return k;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Object m, String key) {
        Object v = map(m).get(key);
        return v == null ? "" : v.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        return hex("MD5", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readStrings(File xml) throws IOException {
        Map<String, String> out = new HashMap<>();
        Matcher m = Pattern.compile("<string\\s+name=\"(\\w+)\"[^>]*>(.*?)</string>", Pattern.DOTALL)
                .matcher(Files.readString(xml.toPath(), StandardCharsets.UTF_8));
        while (m.find()) {
            out.put(m.group(1), m.group(2).trim().replace("\\'", "'").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&amp;", "&"));
        }
        for (String k : new String[] {"creds_key", "creds_value", "account", "policy"}) {
            if (!out.containsKey(k)) throw new IOException(xml + " has no string " + k);
        }
        return out;
    }
}
