/*
 * Answers the app's API calls from JSON files read once when the server is built, and keeps
 * sessions, sign-ups, account changes, purchases, watch history, new moments, short links, TV
 * codes and analytics events only in memory for the life of this object. Unlike the live service,
 * nothing is written back to the data files. A new server therefore starts again from those files,
 * and a stopped one loses everything it was told.
 */
package stubs.videoapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video app's API (the server behind R.string.endpoint: CyteroApi and AuthApi).
 * Serves the data files under stubs/videoapi on a loopback port: anonymous and e-mail sessions
 * (cookie "sid"), the site's consumer, client info, channels (with the ads config a site gives them,
 * ads.json) with paged videos, movies, series and episodes, play URLs (paid content refused without a bought bundle; HLS playlists and subtitles
 * for videos whose data names their streams, an MP4 for the others), discover categories, watch history, moments, the
 * live TV guide (stubs/videoapi/epg.json) and its channels' streams (an MP4 naming the channel), bundles and payments (a Play receipt is never taken as
 * paid: only a test's own markPaid call makes a purchase; a cancelled one lasts to the end of its
 * paid period), shortened links and analytics events; and the TV's sign-in with a code: the TV
 * asks for a code, a signed-in user enters it on the activation page (POST /activate), and the
 * TV's next check starts its session.
 */
public class VideoApiServer {

    private final Path data;
    private final HttpServer server;
    private final Gson gson = new Gson();

    private final JsonArray users;
    private final JsonArray channels;
    private final JsonArray videos;
    private final JsonArray bundles;
    private final JsonObject categories;
    private final JsonObject consumers;
    /** site -> channel id -> the ads config the site gives the channel */
    private final JsonObject channelAds;
    private final JsonObject guides;

    /** session id -> user id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user id -> user object (e-mail users from users.json, anonymous ones made at login) */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** user id -> purchases (id, bundleId, status, recurring, availableTo: end of the paid period, none for one-time plans) */
    private final Map<String, List<JsonObject>> purchases = new ConcurrentHashMap<>();
    private int purchaseCount;
    /** user id -> content id -> progress */
    private final Map<String, Map<String, JsonObject>> history = new ConcurrentHashMap<>();
    /** video uid -> moments */
    private final Map<String, List<JsonObject>> moments = new ConcurrentHashMap<>();
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    /** second-screen code -> device id (only a device's latest code is kept) */
    private final Map<String, String> loginCodes = new ConcurrentHashMap<>();
    /** device id -> user id, once a signed-in user entered the device's code */
    private final Map<String, String> codeDevices = new ConcurrentHashMap<>();
    private final List<JsonObject> analytics = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public VideoApiServer(Path data, int port) throws IOException {
        this.data = data;
        this.users = read("users.json").getAsJsonArray();
        this.channels = read("channels.json").getAsJsonArray();
        this.videos = read("videos.json").getAsJsonArray();
        this.bundles = read("bundles.json").getAsJsonArray();
        this.categories = read("categories.json").getAsJsonObject();
        this.consumers = read("consumers.json").getAsJsonObject();
        this.channelAds = read("ads.json").getAsJsonObject();
        this.guides = read("epg.json").getAsJsonObject();
        for (JsonElement user : users) {
            JsonObject account = user.getAsJsonObject().deepCopy();
            account.remove("password");
            account.addProperty("anonymous", false);
            accounts.put(account.get("id").getAsString(), account);
        }
        for (JsonElement moment : read("moments.json").getAsJsonArray()) {
            JsonObject seeded = moment.getAsJsonObject();
            moments.computeIfAbsent(seeded.get("videoUid").getAsString(), k -> Collections.synchronizedList(new ArrayList<>())).add(seeded);
        }
        server = bind(port);
        server.createContext("/", this::handle);
    }

    /**
     * Binds the loopback port that the app's endpoint setting names. Test classes run side by side
     * and share that one port, so a second server waits until the first lets it go. The search
     * stand-in binds its port here too: a test takes the API's port first and the search port after
     * it, and lets the search port go before it waits for the API's again, so that two test classes
     * never each hold one port and wait for the other.
     */
    public static HttpServer bind(int port) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (tries >= 3000) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** The data files' folder of the source tree (stubs/videoapi). */
    public static Path defaultData() {
        return Path.of(System.getProperty("user.dir"), "stubs", "videoapi");
    }

    public VideoApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Method and path of every request served, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * A purchase the store has confirmed as paid, for a test to set up: the Play receipts the app
     * sends are never taken as paid. A monthly or annual plan is paid up to a month or a year from
     * now (nothing renews it here; cancelling marks it as not renewing); a one-time plan never ends.
     * Returns the purchase id.
     */
    public synchronized String markPaid(String userId, String bundleId) {
        String plan = findBundle(bundleId).getAsJsonObject("bundlePaymentPlan").get("planType").getAsString();
        JsonObject purchase = new JsonObject();
        purchase.addProperty("id", "p-" + (++purchaseCount));
        purchase.addProperty("bundleId", bundleId);
        purchase.addProperty("status", "active");
        purchase.addProperty("recurring", !plan.equals("one_time"));
        if (!plan.equals("one_time")) {
            java.time.ZonedDateTime end = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).withNano(0);
            purchase.addProperty("availableTo", (plan.equals("annual") ? end.plusYears(1) : end.plusMonths(1)).toInstant().toString());
        }
        purchases.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(purchase);
        return purchase.get("id").getAsString();
    }

    /** The user's purchases whose paid period has not ended (a cancelled one runs to its end). */
    private List<JsonObject> purchasesInForce(String user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject purchase : purchases.getOrDefault(user, List.of())) {
            if (!purchase.has("availableTo") || Instant.parse(purchase.get("availableTo").getAsString()).isAfter(Instant.now())) {
                result.add(purchase);
            }
        }
        return result;
    }

    private boolean owns(String user, String bundleId) {
        for (JsonObject purchase : purchasesInForce(user)) {
            if (purchase.get("bundleId").getAsString().equals(bundleId)) return true;
        }
        return false;
    }

    private JsonObject findBundle(String bundleId) {
        for (JsonElement bundle : bundles) {
            if (bundle.getAsJsonObject().get("_id").getAsString().equals(bundleId)) return bundle.getAsJsonObject();
        }
        throw new IllegalArgumentException("No bundle " + bundleId);
    }

    public List<JsonObject> analyticsEvents() {
        return new ArrayList<>(analytics);
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        requests.add(method + " " + path);
        if (method.equals("GET") && path.startsWith("/s/")) {
            // A shortened link leads to the address it was made for.
            String code = path.substring("/s/".length());
            String target = shortLinks.entrySet().stream().filter(e -> e.getValue().equals(code)).map(Map.Entry::getKey).findFirst().orElse(null);
            if (target != null) {
                exchange.getResponseHeaders().set("Location", target);
            }
            exchange.sendResponseHeaders(target == null ? 404 : 302, -1);
            exchange.close();
            return;
        }
        if (method.equals("GET") && (path.startsWith("/thumbs/") || path.startsWith("/posters/") || path.startsWith("/gifs/"))) {
            sendImage(exchange, path);
            return;
        }
        if (method.equals("GET") && path.startsWith("/media/")) {
            sendMedia(exchange, path);
            return;
        }
        if (method.equals("GET") && path.startsWith("/live/")) {
            sendLive(exchange, path);
            return;
        }
        try {
            Answer answer = route(exchange, method, path, query(exchange));
            send(exchange, answer);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("message", String.valueOf(e.getMessage()));
            send(exchange, new Answer(400, error));
        }
    }

    private Answer route(HttpExchange exchange, String method, String path, Map<String, String> query) throws IOException {
        Matcher m;
        if (method.equals("POST") && path.equals("/anon-login")) {
            return anonymousLogin(exchange, body(exchange));
        }
        if (method.equals("POST") && path.equals("/login")) {
            return login(exchange, body(exchange));
        }
        if (method.equals("POST") && path.equals("/signup")) {
            return signUp(exchange, body(exchange));
        }
        if (method.equals("POST") && path.equals("/logout")) {
            String sid = sessionId(exchange);
            if (sid != null) {
                sessions.remove(sid);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sid=; Path=/; Max-Age=0");
            return ok(new JsonObject());
        }
        if ((m = match("/v2/sites/([^/]+)/second-screens", path)) != null && method.equals("POST")) {
            return loginCode(form(exchange));
        }
        if ((m = match("/v2/sites/([^/]+)/check-second-screen/([^/]+)", path)) != null && method.equals("GET")) {
            String userId = codeDevices.get(m.group(2));
            return userId == null ? notFound("The code has not been entered yet") : startSession(exchange, accounts.get(userId));
        }
        if ((m = match("/v2/sites/([^/]+)/second-screens/([^/]+)/logout", path)) != null && method.equals("POST")) {
            codeDevices.remove(m.group(2));
            String sid = sessionId(exchange);
            if (sid != null) {
                sessions.remove(sid);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sid=; Path=/; Max-Age=0");
            return ok(new JsonObject());
        }
        if (method.equals("POST") && path.equals("/activate")) {
            return activate(exchange, body(exchange));
        }
        if (method.equals("POST") && path.equals("/api/reset/pw")) {
            // This only reports whether the e-mail is signed up. Unlike the live service, no mail
            // goes out and the stored password stays as it is, even though a known address gets
            // the message that a reset link was sent.
            String email = body(exchange).get("email").getAsString();
            JsonObject result = new JsonObject();
            boolean known = findUserByEmail(email) != null;
            result.addProperty("success", known);
            result.addProperty("message", known ? "Reset link sent" : "Unknown e-mail");
            return ok(result);
        }
        if (method.equals("GET") && path.equals("/v2/info")) {
            JsonObject info = new JsonObject();
            info.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            info.addProperty("country", "US");
            return ok(info);
        }
        if ((m = match("/v2/sites/([^/]+)/consumer", path)) != null && method.equals("GET")) {
            JsonElement consumer = consumers.get(m.group(1));
            return consumer == null ? notFound("Unknown site") : ok(consumer);
        }
        if ((m = match("/v2/sites/([^/]+)/channels", path)) != null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonElement channel : channels) list.add(withAds(m.group(1), channel.getAsJsonObject()));
            return ok(list);
        }
        if ((m = match("/v2/sites/([^/]+)/channels/([^/]+)", path)) != null && method.equals("GET")) {
            JsonObject channel = findChannel(m.group(2));
            return channel == null ? notFound("Unknown channel") : ok(withAds(m.group(1), channel));
        }
        if ((m = match("/v2/sites/([^/]+)/channels/([^/]+)/(videos|movies|series|live-events)", path)) != null && method.equals("GET")) {
            String type = Map.of("videos", "video", "movies", "movie", "series", "series", "live-events", "liveEvent").get(m.group(3));
            List<JsonObject> items = contentOf(m.group(2), type);
            if (type.equals("series")) items.replaceAll(VideoApiServer::seriesForm);
            return ok(page(items, query));
        }
        if ((m = match("/v2/sites/([^/]+)/videos/([^/]+)", path)) != null && method.equals("GET")) {
            JsonObject video = findVideo(m.group(2));
            return video == null ? notFound("Unknown video") : ok(video);
        }
        if ((m = match("/v2/sites/([^/]+)/videos/([^/]+)/play-url", path)) != null && method.equals("GET")) {
            return playUrl(exchange, m.group(2));
        }
        if ((m = match("/v2/sites/([^/]+)/(movies|series)/([^/]+)", path)) != null && method.equals("GET")) {
            JsonObject item = findVideo(m.group(3));
            if (item == null || item.get("movieData") == null) return notFound("Unknown title");
            JsonArray titles = new JsonArray();
            titles.add(m.group(2).equals("series") ? seriesForm(item) : item);
            return ok(titles);
        }
        if ((m = match("/v2/sites/([^/]+)/series/([^/]+)/episodes", path)) != null && method.equals("GET")) {
            return ok(episodes(m.group(2)));
        }
        if ((m = match("/v2/sites/([^/]+)/dynamic-channels/([^/]+)/([^/]+)", path)) != null && method.equals("GET")) {
            return ok(page(dynamic(m.group(2), m.group(3)), query));
        }
        if ((m = match("/api/assets/([^/]+)/discover", path)) != null && method.equals("GET")) {
            return discover(m.group(1));
        }
        if ((m = match("/v2/sites/([^/]+)/assets/([^/]+)/epg", path)) != null && method.equals("GET")) {
            return epg(exchange, m.group(2));
        }
        if ((m = match("/v2/sites/([^/]+)/assets/([^/]+)/directory", path)) != null && method.equals("GET")) {
            JsonObject directory = new JsonObject();
            directory.add("channels", channels);
            return ok(directory);
        }
        if ((m = match("/v2/me/sites/([^/]+)/history/([^/]+)/content/([^/]+)", path)) != null && method.equals("POST")) {
            String user = requireUser(exchange);
            if (user == null) return unauthorized();
            JsonObject progress = body(exchange);
            progress.addProperty("contentId", m.group(3));
            progress.addProperty("type", m.group(2));
            progress.addProperty("updatedAt", Instant.now().toString());
            history.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(m.group(3), progress);
            return ok(new JsonObject());
        }
        if ((m = match("/v2/me/sites/([^/]+)/history-progress", path)) != null && method.equals("GET")) {
            String user = requireUser(exchange);
            if (user == null) return unauthorized();
            JsonObject result = new JsonObject();
            result.add("items", gson.toJsonTree(new ArrayList<>(history.getOrDefault(user, Map.of()).values())));
            return ok(result);
        }
        if (path.startsWith("/v2/me/") && method.equals("PATCH")) {
            return changeAccount(exchange, path.substring("/v2/me/".length()), body(exchange));
        }
        if ((m = match("/api/moments/([^/]+)", path)) != null && method.equals("GET")) {
            // One entry per time marker, holding the texts tagged at that time.
            Map<Long, JsonArray> byTime = new java.util.TreeMap<>();
            for (JsonObject moment : moments.getOrDefault(m.group(1), List.of())) {
                byTime.computeIfAbsent(moment.get("timemarker").getAsLong(), k -> new JsonArray()).add(moment.get("tag"));
            }
            JsonArray result = new JsonArray();
            byTime.forEach((time, texts) -> {
                JsonObject group = new JsonObject();
                group.addProperty("timemarker", time);
                group.add("moments", texts);
                result.add(group);
            });
            return ok(result);
        }
        if ((m = match("/api/moments/([^/]+)/([^/]+)", path)) != null && method.equals("POST")) {
            String user = requireUser(exchange);
            if (user == null || !user.equals(m.group(2))) return unauthorized();
            JsonObject body = body(exchange);
            JsonObject moment = new JsonObject();
            moment.add("timemarker", body.get("timeMarker"));
            moment.add("tag", body.get("tag"));
            String id = UUID.randomUUID().toString();
            moment.addProperty("id", id);
            moment.addProperty("userId", user);
            moments.computeIfAbsent(m.group(1), k -> Collections.synchronizedList(new ArrayList<>())).add(moment);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            return ok(result);
        }
        if ((m = match("/api/gifs/video/([^/]+)", path)) != null && method.equals("POST")) {
            // The GIF of a moment: a plain picture (see sendImage) at a path named for the video and time.
            JsonObject result = new JsonObject();
            result.addProperty("url", "http://" + exchange.getLocalAddress().getHostString() + ":" + port() + "/gifs/" + m.group(1) + "-" + body(exchange).get("timeMarker").getAsLong() + ".gif");
            return ok(result);
        }
        if (path.equals("/api/bundle/list") && method.equals("GET")) {
            return ok(bundles);
        }
        if (path.startsWith("/api/payment/nonpurchasedbundles") && method.equals("GET")) {
            String user = requireUser(exchange);
            if (user == null) return unauthorized();
            JsonArray result = new JsonArray();
            for (JsonElement bundle : bundles) {
                if (!owns(user, bundle.getAsJsonObject().get("_id").getAsString())) {
                    result.add(bundle);
                }
            }
            return ok(result);
        }
        if (path.equals("/api/payment/purchasedbundles") && method.equals("GET")) {
            String user = requireUser(exchange);
            if (user == null) return unauthorized();
            // Each bought bundle with its purchase: id, status, recurring and the end of the paid period.
            JsonArray items = new JsonArray();
            for (JsonObject purchase : purchasesInForce(user)) {
                JsonObject item = findBundle(purchase.get("bundleId").getAsString()).deepCopy();
                JsonObject state = purchase.deepCopy();
                state.remove("bundleId");
                item.add("purchase", state);
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            return ok(result);
        }
        if (path.equals("/api/payment/subscribe") && method.equals("POST")) {
            // A Play receipt cannot be checked with Google here, so no purchase is ever taken as paid.
            JsonObject result = new JsonObject();
            result.addProperty("success", false);
            result.addProperty("message", "Receipt not verified");
            return new Answer(402, result);
        }
        if (path.equals("/api/payment/unsubscribe") && method.equals("POST")) {
            String user = requireUser(exchange);
            if (user == null) return unauthorized();
            // A renewing purchase stops renewing and stays in force to the end of its paid period.
            String purchaseId = body(exchange).get("purchaseId").getAsString();
            for (JsonObject purchase : purchasesInForce(user)) {
                if (purchase.get("id").getAsString().equals(purchaseId) && purchase.get("recurring").getAsBoolean()
                        && purchase.get("status").getAsString().equals("active")) {
                    purchase.addProperty("status", "canceled");
                    return ok(new JsonObject());
                }
            }
            return notFound("No such purchase");
        }
        if ((m = match("/api/shorten/(.+)", path)) != null && method.equals("GET")) {
            String url = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
            String code = shortLinks.computeIfAbsent(url, k -> Integer.toString(Math.abs(k.hashCode()), 36));
            JsonObject result = new JsonObject();
            result.addProperty("url", "http://" + exchange.getLocalAddress().getHostString() + ":" + port() + "/s/" + code);
            return ok(result);
        }
        if ((m = match("/v2/(me/)?sites/([^/]+)/analytics/([^/]+)", path)) != null && method.equals("POST")
                || (m = match("/v2/me/sites/([^/]+)/history/liveChannel/content/([^/]+)", path)) != null && method.equals("POST")) {
            JsonObject event = body(exchange);
            event.addProperty("path", path);
            event.addProperty("deviceType", exchange.getRequestHeaders().getFirst("device-type"));
            analytics.add(event);
            return ok(new JsonObject());
        }
        return notFound("No such endpoint");
    }

    private Answer anonymousLogin(HttpExchange exchange, JsonObject body) {
        String anonymousId = body.get("anonymousId").getAsString();
        JsonObject user = accounts.computeIfAbsent(anonymousId, id -> {
            JsonObject account = new JsonObject();
            account.addProperty("id", id);
            account.addProperty("anonymous", true);
            return account;
        });
        if (!user.get("anonymous").getAsBoolean()) {
            return loginAnswer(null, "This id belongs to a signed-up user", "idTaken");
        }
        return startSession(exchange, user);
    }

    private Answer login(HttpExchange exchange, JsonObject body) {
        JsonObject user = findUserByEmail(body.get("email").getAsString());
        if (user == null || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
            return loginAnswer(null, "Wrong e-mail or password", "wrongCredentials");
        }
        if (user.has("passwordExpired") && user.get("passwordExpired").getAsBoolean()) {
            return loginAnswer(null, "The password has expired", "pwdExpired");
        }
        return startSession(exchange, accounts.get(user.get("id").getAsString()));
    }

    private Answer signUp(HttpExchange exchange, JsonObject body) {
        String email = body.get("email").getAsString();
        String password = body.get("password").getAsString();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return loginAnswer(null, "Invalid e-mail", "invalidEmail");
        }
        if (password.length() < 6) {
            return loginAnswer(null, "The password is too short", "weakPassword");
        }
        synchronized (users) {
            if (findUserByEmail(email) != null) {
                return loginAnswer(null, "This e-mail is already signed up", "emailTaken");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", UUID.randomUUID().toString());
            user.addProperty("email", email);
            user.addProperty("password", password);
            users.add(user);
            JsonObject account = user.deepCopy();
            account.remove("password");
            account.addProperty("anonymous", false);
            accounts.put(account.get("id").getAsString(), account);
            return startSession(exchange, account);
        }
    }

    private Answer startSession(HttpExchange exchange, JsonObject user) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user.get("id").getAsString());
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
        return loginAnswer(user, null, null);
    }

    private Answer loginAnswer(JsonObject user, String message, String code) {
        JsonObject result = new JsonObject();
        result.addProperty("success", user != null);
        if (user != null) result.add("user", user);
        if (message != null) result.addProperty("message", message);
        if (code != null) result.addProperty("code", code);
        return ok(result);
    }

    /** A new code for the device; the device's earlier codes stop working. */
    private Answer loginCode(Map<String, String> form) {
        String deviceId = form.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new IllegalArgumentException("deviceId is required");
        }
        loginCodes.values().removeIf(deviceId::equals);
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        String code;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                builder.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            code = builder.toString();
        } while (loginCodes.putIfAbsent(code, deviceId) != null);
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return ok(result);
    }

    /** The activation page: a user signed in with e-mail enters a TV's code. */
    private Answer activate(HttpExchange exchange, JsonObject body) {
        String userId = requireUser(exchange);
        if (userId == null) {
            return unauthorized();
        }
        JsonObject account = accounts.get(userId);
        if (account.get("anonymous").getAsBoolean()) {
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("message", "Sign in with your e-mail first");
            return new Answer(403, error);
        }
        String deviceId = loginCodes.remove(string(body, "code").trim().toUpperCase(java.util.Locale.ROOT));
        if (deviceId == null) {
            return notFound("Unknown code");
        }
        codeDevices.put(deviceId, userId);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return ok(result);
    }

    private Answer changeAccount(HttpExchange exchange, String what, JsonObject body) {
        String userId = requireUser(exchange);
        JsonObject account = userId == null ? null : accounts.get(userId);
        JsonObject stored = account == null ? null : findUserById(userId);
        if (stored == null) return unauthorized();
        JsonObject result = new JsonObject();
        switch (what) {
            case "password":
                if (!stored.get("password").getAsString().equals(body.get("currentPassword").getAsString())) {
                    result.addProperty("success", false);
                    result.addProperty("message", "Wrong password");
                    return new Answer(403, result);
                }
                stored.addProperty("password", body.get("newPassword").getAsString());
                break;
            case "email":
                if (!stored.get("password").getAsString().equals(body.get("password").getAsString())) {
                    result.addProperty("success", false);
                    result.addProperty("message", "Wrong password");
                    return new Answer(403, result);
                }
                stored.addProperty("email", body.get("email").getAsString());
                account.addProperty("email", body.get("email").getAsString());
                break;
            case "info":
                for (String key : List.of("firstName", "lastName", "gender", "birthday")) {
                    if (body.has(key)) {
                        account.add(key, body.get(key));
                    }
                }
                break;
            default:
                return notFound("No such field");
        }
        result.addProperty("success", true);
        result.add("user", account);
        return ok(result);
    }

    private Answer playUrl(HttpExchange exchange, String uid) {
        JsonObject video = findVideo(uid);
        if (video == null) return notFound("Unknown video");
        JsonObject result = new JsonObject();
        JsonArray bundleIds = video.has("bundleIds") ? video.getAsJsonArray("bundleIds") : new JsonArray();
        String user = sessions.get(String.valueOf(sessionId(exchange)));
        boolean paid = bundleIds.isEmpty();
        for (JsonElement bundle : bundleIds) {
            if (user != null && owns(user, bundle.getAsString())) paid = true;
        }
        if (!paid) {
            result.addProperty("success", false);
            result.addProperty("code", 402);
            result.addProperty("message", "Payment required");
            result.add("bundleIds", bundleIds);
            return ok(result);
        }
        if ("requires login".equalsIgnoreCase(string(video, "accessType")) && (user == null || accounts.get(user).get("anonymous").getAsBoolean())) {
            result.addProperty("success", false);
            result.addProperty("code", 401);
            result.addProperty("message", "Sign in to watch");
            return ok(result);
        }
        result.addProperty("success", true);
        boolean hls = video.has("streams");
        result.addProperty("url", "http://" + exchange.getLocalAddress().getHostString() + ":" + port() + "/media/" + uid + (hls ? ".m3u8" : ".mp4"));
        result.addProperty("type", hls ? "hls" : "mp4");
        result.addProperty("paidAccess", !bundleIds.isEmpty());
        return ok(result);
    }

    /**
     * A guide's live channels with their programmes from an hour ago to a day ahead: each day (UTC)
     * runs the channel's plan over and over from midnight, the last programme cut at midnight.
     */
    private Answer epg(HttpExchange exchange, String assetId) {
        JsonElement guide = guides.get(assetId);
        if (guide == null) return notFound("Unknown guide");
        long minute = 60_000L, day = 24 * 60 * minute;
        long from = System.currentTimeMillis() - 60 * minute, to = from + 25 * 60 * minute;
        String origin = "http://" + exchange.getLocalAddress().getHostString() + ":" + port();
        JsonArray channelList = new JsonArray();
        for (JsonElement element : guide.getAsJsonArray()) {
            JsonObject source = element.getAsJsonObject();
            JsonArray plan = source.getAsJsonArray("plan");
            JsonArray entries = new JsonArray();
            long start = Math.floorDiv(from, day) * day;
            int index = 0;
            while (start < to) {
                JsonObject programme = plan.get(index).getAsJsonObject();
                long stop = Math.min(start + programme.get("minutes").getAsLong() * minute, Math.floorDiv(start, day) * day + day);
                if (stop > from) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("start", Instant.ofEpochMilli(start).toString());
                    entry.addProperty("stop", Instant.ofEpochMilli(stop).toString());
                    entry.add("title", programme.get("title"));
                    entry.add("description", programme.get("description"));
                    entry.add("category", programme.get("category"));
                    entries.add(entry);
                }
                index = stop % day == 0 ? 0 : (index + 1) % plan.size();
                start = stop;
            }
            JsonObject epg = new JsonObject();
            epg.addProperty("stop", Instant.ofEpochMilli(start).toString());
            epg.add("entries", entries);
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("light", source.get("thumb"));
            JsonObject siteOptions = new JsonObject();
            siteOptions.add("channelNumber", source.get("number"));
            siteOptions.add("categories", source.get("categories"));
            JsonObject channel = new JsonObject();
            channel.add("_id", source.get("_id"));
            channel.add("name", source.get("name"));
            channel.addProperty("url", origin + "/live/" + string(source, "_id") + ".mp4");
            channel.add("thumbnails", thumbnails);
            channel.add("siteOptions", siteOptions);
            channel.add("epg", epg);
            channelList.add(channel);
        }
        JsonObject result = new JsonObject();
        result.add("channels", channelList);
        return ok(result);
    }

    private Answer discover(String categoryId) {
        JsonObject category = categories.getAsJsonObject(categoryId);
        if (category == null) return notFound("Unknown category");
        JsonObject result = new JsonObject();
        result.addProperty("categoryId", categoryId);
        result.add("title", category.get("title"));
        JsonArray rows = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonElement id : category.getAsJsonArray("channels")) {
            JsonObject channel = findChannel(id.getAsString());
            if (channel == null) continue;
            rows.add(channel);
            // The newest item of each channel is featured above the rows.
            List<JsonObject> items = contentOf(id.getAsString(), null);
            if (!items.isEmpty()) {
                JsonObject item = items.get(0).deepCopy();
                item.addProperty("primaryChannel", id.getAsString());
                featured.add(item);
            }
        }
        result.add("channels", rows);
        result.add("featured", featured);
        return ok(result);
    }

    private JsonObject page(List<JsonObject> items, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", "20")));
        int totalPages = (items.size() + pageSize - 1) / pageSize;
        JsonArray slice = new JsonArray();
        for (int i = page * pageSize; i < Math.min(items.size(), (page + 1) * pageSize); i++) slice.add(items.get(i));
        JsonObject result = new JsonObject();
        result.add("videos", slice);
        result.addProperty("page", page);
        result.addProperty("itemsPerPage", pageSize);
        result.addProperty("totalPages", totalPages);
        result.addProperty("hasMore", page + 1 < totalPages);
        return result;
    }

    /** Items of a channel of one type (null: every type but episodes), newest first. */
    private List<JsonObject> contentOf(String channelId, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            boolean inChannel = false;
            for (JsonElement channel : video.getAsJsonArray("channels")) inChannel |= channel.getAsString().equals(channelId);
            String videoType = string(video, "type");
            if (inChannel && (type == null ? !"episode".equals(videoType) : type.equals(videoType))) result.add(video);
        }
        result.sort((a, b) -> string(b, "published").compareTo(string(a, "published")));
        return result;
    }

    private List<JsonObject> dynamic(String kind, String videoType) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            String type = string(video, "type");
            boolean fits = videoType.equals("all") || videoType.equals("videos") && type.equals("video")
                    || videoType.equals("movies") && type.equals("movie") || videoType.equals("episodes") && type.equals("episode");
            if (fits) result.add(video);
        }
        if (kind.equals("popular")) {
            result.sort((a, b) -> Integer.compare(b.has("views") ? b.get("views").getAsInt() : 0, a.has("views") ? a.get("views").getAsInt() : 0));
        } else {
            result.sort((a, b) -> string(b, "published").compareTo(string(a, "published")));
        }
        return result;
    }

    /** A series as the channel's series list and the series lookup give it: its movieData fields (poster, seasons...) at the top. */
    private static JsonObject seriesForm(JsonObject series) {
        JsonObject flat = series.deepCopy();
        if (series.has("movieData")) series.getAsJsonObject("movieData").entrySet().forEach(e -> flat.add(e.getKey(), e.getValue()));
        return flat;
    }

    /** The series' episodes grouped by season, in season and episode order. */
    private JsonArray episodes(String seriesUid) {
        Map<Integer, List<JsonObject>> seasons = new java.util.TreeMap<>();
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            JsonObject series = video.getAsJsonObject("series");
            if ("episode".equals(string(video, "type")) && series != null && seriesUid.equals(string(series, "seriesUid"))) {
                seasons.computeIfAbsent(series.get("season").getAsInt(), k -> new ArrayList<>()).add(video);
            }
        }
        JsonArray result = new JsonArray();
        for (List<JsonObject> season : seasons.values()) {
            season.sort((a, b) -> Integer.compare(a.getAsJsonObject("series").get("episode").getAsInt(), b.getAsJsonObject("series").get("episode").getAsInt()));
            result.add(gson.toJsonTree(season));
        }
        return result;
    }

    /** The channel as the site gives it: with the site's ads config for it, if any. */
    private JsonObject withAds(String site, JsonObject channel) {
        JsonObject siteAds = channelAds.getAsJsonObject(site);
        JsonElement ads = siteAds != null ? siteAds.get(string(channel, "channelId")) : null;
        if (ads == null) return channel;
        JsonObject copy = channel.deepCopy();
        copy.add("ads", ads);
        return copy;
    }

    private JsonObject findChannel(String id) {
        for (JsonElement channel : channels) {
            if (id.equalsIgnoreCase(string(channel.getAsJsonObject(), "channelId"))) return channel.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findVideo(String uid) {
        for (JsonElement video : videos) {
            if (uid.equals(string(video.getAsJsonObject(), "uid"))) return video.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findUserByEmail(String email) {
        for (JsonElement user : users) {
            if (email.equalsIgnoreCase(string(user.getAsJsonObject(), "email"))) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findUserById(String id) {
        for (JsonElement user : users) {
            if (id.equals(string(user.getAsJsonObject(), "id"))) return user.getAsJsonObject();
        }
        return null;
    }

    private String requireUser(HttpExchange exchange) {
        String sid = sessionId(exchange);
        return sid == null ? null : sessions.get(sid);
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sid") && !pair[1].isEmpty()) return pair[1];
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                result.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> result = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String part : text.split("&")) {
                if (part.isEmpty()) continue;
                String[] pair = part.split("=", 2);
                result.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static Answer notFound(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("success", false);
        error.addProperty("message", message);
        return new Answer(404, error);
    }

    private static Answer unauthorized() {
        JsonObject error = new JsonObject();
        error.addProperty("success", false);
        error.addProperty("message", "Not signed in");
        return new Answer(401, error);
    }

    private void send(HttpExchange exchange, Answer answer) throws IOException {
        // Image paths in the data files are relative to this server.
        String origin = "http://" + exchange.getLocalAddress().getHostString() + ":" + port();
        String json = gson.toJson(answer.body).replace("\"/thumbs/", "\"" + origin + "/thumbs/").replace("\"/posters/", "\"" + origin + "/posters/");
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * HLS for the videos whose data names their streams: a multivariant playlist with one variant
     * per height and one subtitle rendition per language, VOD media playlists of 6 s segments over
     * the video's duration (for a live event, a live window of the last three 6 s segments, numbered
     * by the clock), and a WebVTT file per language whose cue, over the first 5 s, is the title and
     * the language. The stand-in holds no pictures or sound: each segment only carries its start
     * time (stubs.hls.TsSegment), which places the cues on the video's clock. The others' play URLs
     * name an MP4 (mp4()).
     */
    private void sendMedia(HttpExchange exchange, String path) throws IOException {
        Matcher m = Pattern.compile("/media/([^/]+?)(\\.m3u8|\\.mp4|/(\\d+)\\.m3u8|/subs-(\\w+)\\.(m3u8|vtt)|/\\d+/(\\d+)\\.ts)").matcher(path);
        JsonObject video = m.matches() ? findVideo(m.group(1)) : null;
        if (video != null && !video.has("streams") && m.group(2).equals(".mp4")) {
            byte[] mp4 = mp4(string(video, "title"), video.getAsJsonObject("contentDetails").get("duration").getAsInt());
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, mp4.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(mp4);
            }
            return;
        }
        if (video == null || !video.has("streams")) {
            sendText(exchange, 404, "text/plain", "Not found");
            return;
        }
        if (m.group(6) != null) {
            byte[] ts = stubs.hls.TsSegment.segment(Long.parseLong(m.group(6)) * 6_000_000);
            exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
            exchange.sendResponseHeaders(200, ts.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ts);
            }
            return;
        }
        JsonObject streams = video.getAsJsonObject("streams");
        int duration = video.getAsJsonObject("contentDetails").get("duration").getAsInt();
        String uid = m.group(1);
        StringBuilder text = new StringBuilder();
        if (m.group(2).equals(".m3u8")) {
            text.append("#EXTM3U\n#EXT-X-VERSION:3\n");
            for (JsonElement lang : streams.getAsJsonArray("subtitles")) {
                String name = java.util.Locale.forLanguageTag(lang.getAsString()).getDisplayLanguage(java.util.Locale.ENGLISH);
                text.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(name).append("\",LANGUAGE=\"")
                        .append(lang.getAsString()).append("\",AUTOSELECT=YES,URI=\"").append(uid).append("/subs-").append(lang.getAsString()).append(".m3u8\"\n");
            }
            for (JsonElement height : streams.getAsJsonArray("heights")) {
                int h = height.getAsInt();
                text.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(h * 2500).append(",RESOLUTION=").append(h * 16 / 9).append('x').append(h)
                        .append(",CODECS=\"avc1.4d401f,mp4a.40.2\",SUBTITLES=\"subs\"\n").append(uid).append('/').append(h).append(".m3u8\n");
            }
        } else if (m.group(3) != null && video.has("liveEvent")) {
            long sequence = System.currentTimeMillis() / 6000 - 3;
            text.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
            for (long n = sequence; n < sequence + 3; n++) {
                text.append("#EXTINF:6.0,\n").append(m.group(3)).append('/').append(n).append(".ts\n");
            }
        } else if (m.group(3) != null) {
            text.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int start = 0, n = 0; start < duration; start += 6, n++) {
                text.append("#EXTINF:").append(Math.min(6, duration - start)).append(".0,\n").append(m.group(3)).append('/').append(n).append(".ts\n");
            }
            text.append("#EXT-X-ENDLIST\n");
        } else if ("m3u8".equals(m.group(5))) {
            text.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(duration).append("\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:")
                    .append(duration).append(".0,\nsubs-").append(m.group(4)).append(".vtt\n#EXT-X-ENDLIST\n");
        } else if (m.group(4) != null) {
            text.append("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n").append(string(video, "title")).append(" (").append(m.group(4)).append(")\n");
        }
        sendText(exchange, 200, m.group(2).endsWith(".vtt") ? "text/vtt" : "application/vnd.apple.mpegurl", text.toString());
    }

    /**
     * A live channel's stream, the URL its guide entry names: an MP4 as a video's (mp4()), its one
     * sample the channel's name over a day, the span of its guide.
     */
    private void sendLive(HttpExchange exchange, String path) throws IOException {
        Matcher m = Pattern.compile("/live/([^/]+)\\.mp4").matcher(path);
        JsonObject channel = !m.matches() ? null : guides.entrySet().stream().flatMap(guide -> guide.getValue().getAsJsonArray().asList().stream())
                .map(JsonElement::getAsJsonObject).filter(c -> m.group(1).equals(string(c, "_id"))).findFirst().orElse(null);
        if (channel == null) {
            sendText(exchange, 404, "text/plain", "Not found");
            return;
        }
        byte[] mp4 = mp4(string(channel, "name"), 24 * 60 * 60);
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(200, mp4.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(mp4);
        }
    }

    /**
     * The MP4 that the play URL names for a video whose data names no streams: one timed-text
     * (tx3g) track over the video's duration, its one sample the title; no pictures or sound.
     */
    private static byte[] mp4(String title, int seconds) {
        byte[] text = title.getBytes(StandardCharsets.UTF_8);
        byte[] sample = java.nio.ByteBuffer.allocate(2 + text.length).putShort((short) text.length).put(text).array();
        int ms = seconds * 1000;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200), "isommp41".getBytes(StandardCharsets.US_ASCII));
        byte[] moov = null;
        for (int offset = 0, pass = 0; pass < 2; pass++, offset = ftyp.length + moov.length + 8) {
            byte[] tx3g = box("tx3g", new byte[6], new byte[] {0, 1}, new byte[18], new byte[] {0, 0, 0, 0, 0, 1, 0, 18, -1, -1, -1, -1});
            byte[] stbl = box("stbl", box("stsd", ints(0, 1), tx3g), box("stts", ints(0, 1, 1, ms)), box("stsc", ints(0, 1, 1, 1, 1)),
                    box("stsz", ints(0, 0, 1, sample.length)), box("stco", ints(0, 1, offset)));
            byte[] minf = box("minf", box("nmhd", ints(0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, ms, 0x55c40000)),
                    box("hdlr", ints(0, 0), "sbtl".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), "Title\0".getBytes(StandardCharsets.US_ASCII)), minf);
            byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), matrix, ints(0, 0));
            moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000, 0x1000000, 0, 0), matrix, new byte[24], ints(2)), box("trak", tkhd, mdia));
        }
        return java.nio.ByteBuffer.allocate(ftyp.length + moov.length + 8 + sample.length).put(ftyp).put(moov).put(box("mdat", sample)).array();
    }

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) size += part.length;
        java.nio.ByteBuffer box = java.nio.ByteBuffer.allocate(size).putInt(size).put(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] part : parts) box.put(part);
        return box.array();
    }

    private static byte[] ints(int... values) {
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocate(4 * values.length);
        for (int value : values) bytes.putInt(value);
        return bytes.array();
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Pictures of the catalog: a plain image in a colour of its own for each path, so items can be
     * told apart on screen. The search stand-in serves its hits' pictures with it too.
     */
    public static void sendImage(HttpExchange exchange, String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        String format = path.endsWith(".gif") ? "gif" : "png";
        javax.imageio.ImageIO.write(image, format, png);
        exchange.getResponseHeaders().set("Content-Type", "image/" + format);
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
