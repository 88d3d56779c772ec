/*
 * One loopback HttpServer on a cached thread pool routes each request by path: the signed API, the
 * SSO token and revoke calls, DPP ad breaks and HLS streams, with 404 for any other path and 500
 * with errorType 8 on any exception. An API call passes path shape, client id, MD5 signature and
 * version checks before dispatch runs it inside the instance lock, which also guards the session
 * set PushSocket consults. dispatch maps the session to a user, whose JSON tree and UserState the
 * handler for the endpoint's prefix reads and changes in place. Guide bookmarks, previews,
 * recordings and rentals follow now(), the wall clock plus pass().
 */
package stubs.tvbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import stubs.hls.TsSegment;

/**
 * Stands in for the TV-streaming backend behind tv.perception.android.net.ApiClient (the
 * "/Catherine/api/{version}/json/{clientId}/{md5}/client/{endpoint}" API, its SSO server and the
 * DPP ad-break URL, the HLS streams; the push WebSocket in PushSocket). It serves the data files in stubs/tvbackend/ (platform, users with their
 * profiles and devices, channels with their programme plans (bookmarks, age ratings, blackouts, free previews), VOD, packages) and keeps what the
 * client changes (sessions, profiles, favourites, schedules, recordings, albums, searches,
 * positions, My Content) in memory for as long as it runs. Started on a loopback port by the
 * tests and the app's start; the app reaches it through its server URL setting.
 */
public final class TvBackend {
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNodeFactory nodes = JsonNodeFactory.instance;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final PushSocket push;

    private final JsonNode platform;
    private final List<ObjectNode> users = new ArrayList<>();
    private final JsonNode channelData;
    private final JsonNode vod;
    private final JsonNode packageData;

    /** session id -> user name */
    private final Map<String, String> sessions = new HashMap<>();
    /** phone number -> the code sent to it (the SMS gateway's outbox) */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final List<String> dppAsked = new ArrayList<>();
    /** SSO access token -> user name */
    private final Map<String, String> ssoTokens = new HashMap<>();
    /** user name -> per-user state */
    private final Map<String, UserState> states = new HashMap<>();
    private int nextId = 1;
    /** How far the stand-in's clock is ahead of the wall clock: the time a test let pass. */
    private volatile long passed;

    private static final class UserState {
        final Map<Long, ObjectNode> schedules = new LinkedHashMap<>();
        final Map<Long, ObjectNode> recordings = new LinkedHashMap<>();
        final Map<String, ObjectNode> albums = new LinkedHashMap<>();
        final Map<Long, ObjectNode> profileContents = new LinkedHashMap<>();
        final Map<String, ObjectNode> positions = new LinkedHashMap<>();
        final Map<Long, List<String>> recentSearches = new HashMap<>();
        final Map<Long, Map<Integer, ObjectNode>> channelSettings = new HashMap<>();
        final Map<Integer, Integer> ratings = new HashMap<>();
        final Map<Integer, Long> purchases = new HashMap<>();
        /** VOD titles marked watched */
        final Set<Integer> watched = new HashSet<>();
        final Map<Integer, ObjectNode> recordNow = new HashMap<>();
        /** channel id -> when today's free preview of a channel outside the packages began */
        final Map<Integer, Long> previewStarts = new HashMap<>();
        final List<JsonNode> events = new ArrayList<>();
        boolean lockedProfileManagement;
        /** schedule id @ start of each airing a schedule has recorded, kept when its recording is deleted */
        final Set<String> recordedAirings = new HashSet<>();
    }

    private TvBackend(File dataDir, int port) throws IOException {
        platform = mapper.readTree(new File(dataDir, "platform.json"));
        for (JsonNode u : mapper.readTree(new File(dataDir, "users.json")).get("users")) {
            users.add((ObjectNode) u);
            states.put(u.get("username").asText(), new UserState());
        }
        channelData = mapper.readTree(new File(dataDir, "channels.json"));
        vod = mapper.readTree(new File(dataDir, "vod.json"));
        packageData = mapper.readTree(new File(dataDir, "packages.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        push = new PushSocket(session -> {
            synchronized (this) {
                return sessions.containsKey(session);
            }
        });
    }

    /** Starts the stand-in on a loopback port over the data files in dataDir; port 0 picks a free one. */
    public static TvBackend start(File dataDir, int port) throws IOException {
        return new TvBackend(dataDir, port);
    }

    /** Starts it over stubs/tvbackend of the working directory. */
    public static TvBackend start() throws IOException {
        return start(new File("stubs/tvbackend"), 0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Lets time pass on the stand-in's clock, as it would while the app is away. */
    public void pass(long millis) {
        passed += millis;
    }

    /** The stand-in's clock: the wall clock and the time let pass. */
    private long now() {
        return System.currentTimeMillis() + passed;
    }

    /** Base URL for the app's server URL setting, e.g. http://127.0.0.1:40123 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last one-time code the SMS gateway sent to the phone number, or null. */
    public synchronized String sentCode(String phoneNumber) {
        return sentCodes.get(phoneNumber);
    }

    /** The channels whose DPP ad breaks were asked (/dpp/{channel}), oldest first. */
    public synchronized List<String> dppAsked() {
        return new ArrayList<>(dppAsked);
    }

    /** The push WebSocket that the platform information points the app at. */
    public PushSocket push() {
        return push;
    }

    public void stop() {
        server.stop(0);
        try {
            push.stop();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException {
        TvBackend backend = start(new File(args.length > 0 ? args[0] : "stubs/tvbackend"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("TV backend stand-in at " + backend.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] bodyBytes = readAll(ex.getRequestBody());
            String body = bodyBytes.length == 0 ? null : new String(bodyBytes, StandardCharsets.UTF_8);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/Catherine/api/")) {
                send(ex, 200, api(path, query, body, base));
            } else if (path.equals("/sso/oauth/token")) {
                send(ex, 200, ssoToken(body));
            } else if (path.equals("/sso/oauth/revoke")) {
                synchronized (this) {
                    JsonNode p = body == null ? nodes.objectNode() : mapper.readTree(body);
                    ssoTokens.remove(p.path("token").asText());
                }
                send(ex, 200, nodes.objectNode());
            } else if (path.startsWith("/dpp/")) {
                send(ex, 200, dppBreaks(path, parseQuery(query)));
            } else if (path.startsWith("/streams/")) {
                sendStream(ex, path, parseQuery(query));
            } else {
                send(ex, 404, error(404, "Not found: " + path));
            }
        } catch (Exception e) {
            send(ex, 500, error(8, String.valueOf(e)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private void send(HttpExchange ex, int code, JsonNode json) throws IOException {
        byte[] out = mapper.writeValueAsBytes(json);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks the signed path: /Catherine/api/{version}/json/{clientId}/{md5}/client/{endpoint}.
     * A POST signs the JSON body, a GET the query values in ascending key order.
     */
    private JsonNode api(String path, String rawQuery, String body, String base) throws IOException {
        String[] parts = path.substring("/Catherine/api/".length()).split("/", 6);
        if (parts.length < 6 || !"json".equals(parts[1]) || !"client".equals(parts[4])) {
            return error(8, "Malformed API path");
        }
        String version = parts[0];
        String clientId = parts[2];
        String hash = parts[3];
        String endpoint = parts[5];
        Map<String, String> query = parseQuery(rawQuery);
        StringBuilder signed = new StringBuilder(platform.get("apiKey").asText()).append(version).append("json")
                .append(clientId).append("client/").append(endpoint);
        ObjectNode params;
        if (body != null) {
            signed.append(body);
            JsonNode parsed = mapper.readTree(body);
            params = parsed instanceof ObjectNode ? (ObjectNode) parsed : nodes.objectNode();
        } else {
            params = nodes.objectNode();
            for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
                signed.append(e.getValue());
                params.put(e.getKey(), e.getValue());
            }
        }
        if (!clientId.equals(platform.get("clientId").asText()) || !hash.equalsIgnoreCase(md5(signed.toString()))) {
            return error(3, "Request signature does not match");
        }
        if (Float.parseFloat(version) > Float.parseFloat(platform.get("latestApiVersion").asText())) {
            ObjectNode r = error(22, "API version not supported");
            ((ObjectNode) r.get("errorDetails")).put("latestApiVersion", platform.get("latestApiVersion").asText());
            return r;
        }
        synchronized (this) {
            JsonNode r = dispatch(endpoint, params, base);
            // A stream's address is on this server, with the session as its token (the app appends its own parameters with '&').
            String url = r.path("url").asText();
            if (url.startsWith("/streams/")) {
                ((ObjectNode) r).put("url", base + url + (url.contains("?") ? "&" : "?") + "session=" + text(params, "sessionId"));
            }
            return r;
        }
    }

    /**
     * HLS for the stream addresses the getUrl calls hand out, to a session's token: a multivariant
     * playlist of one variant (audio only for a radio channel) with a WebVTT rendition per subtitle
     * language its data lists, a live window of the last three 6 s segments for a channel (numbered
     * by the clock, behind live by the delay the app appends), a VOD playlist over a title's or
     * recording's duration. The stand-in holds no pictures or sound: a media segment carries only
     * its start as its timestamp, and a subtitle segment one cue over it, naming its language.
     */
    private void sendStream(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/streams/(channel|vod|pvr)/(\\d+)/(?:([a-z]{3})/)?(index|live|\\d+)\\.(m3u8|ts|vtt)").matcher(path);
        long duration = -1;
        JsonNode radio = null;
        JsonNode subtitles = nodes.arrayNode();
        synchronized (this) {
            if (!m.matches() || "index".equals(m.group(4)) && !sessions.containsKey(query.get("session"))) {
                send(ex, 404, error(404, "Not found: " + path));
                return;
            }
            long id = Long.parseLong(m.group(2));
            if ("channel".equals(m.group(1))) {
                JsonNode c = channel((int) id);
                radio = c != null && "RADIO".equals(c.path("type").asText()) ? c : null;
                subtitles = c == null ? subtitles : c.path("subtitles");
            } else if ("vod".equals(m.group(1))) {
                for (JsonNode c : vod.get("contents")) {
                    duration = c.get("id").asLong() == id ? c.get("duration").asLong() : duration;
                    subtitles = c.get("id").asLong() == id ? c.path("subtitles") : subtitles;
                }
            } else {
                for (UserState st : states.values()) {
                    duration = st.recordings.containsKey(id) ? st.recordings.get(id).get("duration").asLong() : duration;
                }
            }
        }
        String delay = "?delayMs=" + query.getOrDefault("delayMs", "0");
        String segment = m.group(3) == null ? ".ts\n" : ".vtt\n";
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if ("index".equals(m.group(4))) {
            for (JsonNode s : subtitles) {
                String lang = s.get("languageISOCode").asText();
                text.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(s.get("name").asText()).append("\",LANGUAGE=\"")
                        .append(lang).append("\",URI=\"").append(lang).append("/live.m3u8").append(delay).append("\"\n");
            }
            text.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(radio != null ? "128000,CODECS=\"mp4a.40.2\"" : "2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\"")
                    .append(subtitles.size() > 0 ? ",SUBTITLES=\"subs\"" : "").append("\nlive.m3u8").append(delay).append('\n');
        } else if ("live".equals(m.group(4)) && duration < 0) {
            long sequence = (now() - Long.parseLong(query.getOrDefault("delayMs", "0"))) / 6000 - 3;
            text.append("#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
            for (long n = sequence; n < sequence + 3; n++) {
                text.append("#EXTINF:6.0,\n").append(n).append(segment);
            }
        } else if ("live".equals(m.group(4))) {
            text.append("#EXT-X-TARGETDURATION:6\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (long start = 0, n = 0; start < duration; start += 6000, n++) {
                text.append("#EXTINF:").append(Math.min(6000, duration - start) / 1000.0).append(",\n").append(n).append(segment);
            }
            text.append("#EXT-X-ENDLIST\n");
        } else if ("vtt".equals(m.group(5))) {
            // One cue over the segment; its time maps to the media segment's own timestamp, the segment's start.
            String name = m.group(3);
            for (JsonNode s : subtitles) {
                name = s.get("languageISOCode").asText().equals(m.group(3)) ? s.get("name").asText() : name;
            }
            text.setLength(0);
            text.append("WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:").append(Long.parseLong(m.group(4)) * 540_000L % (1L << 33))
                    .append(",LOCAL:00:00:00.000\n\n00:00:00.000 --> 00:00:06.000\n").append(name).append(" subtitles\n");
        }
        // Segment n of a stream starts n * 6 s into it (a channel's, since the epoch).
        byte[] out = "ts".equals(m.group(5)) ? TsSegment.segment(Long.parseLong(m.group(4)) * 6_000_000L) : text.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "ts".equals(m.group(5)) ? "video/mp2t" : "vtt".equals(m.group(5)) ? "text/vtt" : "application/vnd.apple.mpegurl");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- helpers

    private ObjectNode ok() {
        ObjectNode n = nodes.objectNode();
        n.put("errorType", 0);
        return n;
    }

    private ObjectNode error(int type, String message) {
        ObjectNode n = nodes.objectNode();
        n.put("errorType", type);
        ObjectNode d = n.putObject("errorDetails");
        d.put("message", message);
        d.put("description", message);
        return n;
    }

    private static String text(JsonNode p, String key) {
        JsonNode v = p.get(key);
        return v == null || v.isNull() ? null : v.asText();
    }

    private static long num(JsonNode p, String key, long def) {
        JsonNode v = p.get(key);
        if (v == null || v.isNull() || v.asText().isEmpty()) {
            return def;
        }
        return v.isNumber() ? v.asLong() : Long.parseLong(v.asText());
    }

    private static boolean bool(JsonNode p, String key) {
        JsonNode v = p.get(key);
        return v != null && (v.isBoolean() ? v.asBoolean() : "true".equalsIgnoreCase(v.asText()));
    }

    private ObjectNode user(String username) {
        for (ObjectNode u : users) {
            if (u.get("username").asText().equals(username)) {
                return u;
            }
        }
        return null;
    }

    private ObjectNode userByPhone(String phone) {
        for (ObjectNode u : users) {
            if (phone != null && phone.equals(u.path("phoneNumber").asText())) {
                return u;
            }
        }
        return null;
    }

    private String newSession(String username) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String id = md5(username + ":" + new String(b, StandardCharsets.ISO_8859_1) + System.nanoTime());
        sessions.put(id, username);
        return id;
    }

    /**
     * Locked profile management: the account holder confirms with the credential the app validated,
     * sent as pin (a PIN platform's add) or as subscribersPassword.
     */
    private static boolean holderConfirms(JsonNode p, ObjectNode user) {
        String sent = p.has("pin") ? text(p, "pin") : text(p, "subscribersPassword");
        return user.get("pin").asText().equals(sent) || user.get("password").asText().equals(sent);
    }

    private ObjectNode profile(ObjectNode user, long guid) {
        for (JsonNode p : user.get("profiles")) {
            if (p.get("guid").asLong() == guid) {
                return (ObjectNode) p;
            }
        }
        return null;
    }

    private JsonNode channel(int id) {
        for (JsonNode c : channelData.get("channels")) {
            if (c.get("id").asInt() == id) {
                return c;
            }
        }
        return null;
    }

    private boolean entitled(ObjectNode user, JsonNode channel) {
        for (JsonNode pk : channel.get("packages")) {
            int id = pk.asInt();
            if (id == 0) {
                return true;
            }
            if (user != null) {
                for (JsonNode own : user.get("packages")) {
                    if (own.asInt() == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean contains(String haystack, String term) {
        return haystack != null && term != null && haystack.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- guide

    /** The programmes of a channel overlapping [start, end): each UTC day runs its plan from midnight. */
    private List<ObjectNode> guide(JsonNode channel, long start, long end) {
        List<ObjectNode> out = new ArrayList<>();
        JsonNode plan = channel.get("programmes");
        for (long day = Math.floorDiv(start, DAY) * DAY; day < end; day += DAY) {
            long t = day;
            int i = 0;
            while (t < day + DAY) {
                JsonNode prog = plan.get(i % plan.size());
                long stop = Math.min(t + prog.get("minutes").asLong() * MINUTE, day + DAY);
                if (stop > start && t < end) {
                    ObjectNode e = nodes.objectNode();
                    e.put("id", channel.get("id").asLong() * 100_000_000L + t / MINUTE % 100_000_000L);
                    e.put("channelId", channel.get("id").asInt());
                    e.put("name", prog.get("name").asText());
                    e.put("nameSingleLine", prog.get("name").asText());
                    e.put("description", prog.path("description").asText());
                    e.put("fullDescription", prog.path("description").asText());
                    e.put("startTimestamp", t);
                    e.put("endTimestamp", stop);
                    e.put("contentRestrictionAge", prog.path("contentRestrictionAge").asInt(0));
                    // Events are marked as they happen: a bookmark is known once its moment has passed.
                    ArrayNode marks = e.putArray("bookmarks");
                    for (JsonNode b : prog.path("bookmarks")) {
                        long at = t + b.get("minute").asLong() * MINUTE;
                        if (at <= now() && at < stop) {
                            ObjectNode m = marks.addObject();
                            m.put("type", b.get("type").asText());
                            m.put("typeId", b.get("typeId").asInt());
                            m.put("presentationTimestamp", at);
                            // A highlight lasts; a plain bookmark has no end.
                            m.put("presentationEndTimestamp", b.has("minutes") ? at + b.get("minutes").asLong() * MINUTE : 0);
                            m.put("description", b.get("description").asText());
                        }
                    }
                    e.put("hasBookmarks", marks.size() > 0);
                    out.add(e);
                }
                t = stop;
                i++;
            }
        }
        return out;
    }

    /** The bookmarks of a channel's programmes from the played moment's third programme before to its third after. */
    private ArrayNode bookmarksAround(JsonNode channel, long played) {
        List<ObjectNode> progs = guide(channel, played - DAY / 4, played + DAY / 4);
        int at = 0;
        while (at < progs.size() - 1 && progs.get(at).get("endTimestamp").asLong() <= played) {
            at++;
        }
        ArrayNode out = nodes.arrayNode();
        for (int i = Math.max(0, at - 3); i <= Math.min(progs.size() - 1, at + 3); i++) {
            out.addAll((ArrayNode) progs.get(i).get("bookmarks"));
        }
        return out;
    }

    /** The blackouts of a channel from the played moment on, as delays from that moment. */
    private ArrayNode blackouts(JsonNode channel, long played) {
        ArrayNode out = nodes.arrayNode();
        for (ObjectNode e : guide(channel, played, played + DAY / 4)) {
            for (JsonNode prog : channel.get("programmes")) {
                if (prog.has("blackout") && prog.get("name").asText().equals(e.get("name").asText())) {
                    ObjectNode b = out.addObject();
                    b.put("channelId", channel.get("id").asInt());
                    b.put("startTimeDelay", e.get("startTimestamp").asLong() - played);
                    b.put("endTimeDelay", e.get("endTimestamp").asLong() - played);
                    b.put("message", prog.get("blackout").asText());
                }
            }
        }
        return out;
    }

    /** Free preview left today on a channel outside the user's packages, in ms (0: none or used up). */
    private long previewLeft(UserState st, JsonNode channel, boolean start) {
        long length = channel.path("freePreviewSeconds").asLong(0) * 1000;
        if (st == null || length == 0) {
            return 0;
        }
        long now = now();
        Long began = st.previewStarts.get(channel.get("id").asInt());
        if (began == null || began / DAY != now / DAY) {
            if (!start) {
                return length;
            }
            began = now;
            st.previewStarts.put(channel.get("id").asInt(), began);
        }
        return Math.max(0, length - (now - began));
    }

    // ---------------------------------------------------------------- endpoints

    private JsonNode dispatch(String endpoint, ObjectNode p, String base) {
        // Calls that work without a session
        switch (endpoint) {
            case "getPlatformInformation":
                return platformInformation(p, base);
            case "login":
                return login(p);
            case "startOTPLogin":
                return startOtp(p);
            case "loginWithOTP":
                return loginOtp(p);
            case "loginSSO":
                return loginSso(p);
            case "channels/list":
                return channels(p, null, null);
            case "tv/getEpg":
                return epg(p);
            case "tv/searchEpg":
                return searchEpg(p);
            case "streams/listLanguages":
                return languages();
            case "terms/list":
            case "terms/get":
                return terms(endpoint, p);
            case "getGraphics":
                return graphics(base);
            case "log/logClient":
                return ok();
            case "content/getHomeCategory":
            case "content/getCategories":
            case "content/getCategory":
                // A guest (no session: not logged in yet, or the log-in skipped) browses the catalogue, with no contents of its own.
                if (text(p, "sessionId") == null) {
                    return content(endpoint, p, new UserState(), 0);
                }
                break;
            default:
                break;
        }

        String sessionId = text(p, "sessionId");
        String username = sessionId == null ? null : sessions.get(sessionId);
        if (username == null) {
            return error(26, "Session expired or missing");
        }
        ObjectNode user = user(username);
        UserState st = states.get(username);
        long profileGuid = num(p, "profileGuid", 0);
        if (profileGuid == 0 && user.get("profiles").size() > 0) {
            profileGuid = user.get("profiles").get(0).get("guid").asLong();
        }

        switch (endpoint) {
            case "logout":
                sessions.remove(sessionId);
                return ok();
            case "validatePassword":
                return user.get("password").asText().equals(text(p, "password")) ? ok() : error(15, "Wrong password");
            case "validatePin":
                return user.get("pin").asText().equals(text(p, "pin")) ? ok() : error(15, "Wrong PIN");
            case "ping":
                return ping(p, st);
            case "streams/stop":
                // The app posts the position as an object (position, type, contentId, activelyWatched).
                savePosition(st, text(p, "type"), text(p, "contentId"), p.path("savePosition").get("position"));
                return ok();
            case "log/event/add": {
                if (p.get("events") != null) {
                    st.events.add(p.get("events"));
                }
                return ok();
            }
            default:
                break;
        }
        if (endpoint.startsWith("profiles/")) {
            return profiles(endpoint, p, user, st, profileGuid);
        }
        if (endpoint.startsWith("devices/")) {
            return devices(endpoint, p, user);
        }
        if (endpoint.startsWith("channels/")) {
            return channelCall(endpoint, p, user, st, profileGuid);
        }
        if (endpoint.startsWith("content/")) {
            return content(endpoint, p, st, profileGuid);
        }
        if (endpoint.startsWith("vod/")) {
            return vodCall(endpoint, p, user, st, profileGuid, base);
        }
        if (endpoint.startsWith("pvr/")) {
            return pvr(endpoint, p, user, st, profileGuid, base);
        }
        if (endpoint.startsWith("packages/")) {
            return packages(endpoint, p, user);
        }
        if (endpoint.startsWith("playback/")) {
            return playback(endpoint, p, st);
        }
        return error(8, "Unknown endpoint " + endpoint);
    }

    private JsonNode platformInformation(ObjectNode p, String base) {
        String locale = text(p, "locale");
        boolean known = locale == null;
        for (JsonNode l : platform.get("locales")) {
            known |= l.get("id").asText().equalsIgnoreCase(locale);
        }
        if (!known) {
            return error(47, "Locale not supported: " + locale);
        }
        ObjectNode r = ok();
        r.put("currentTime", now());
        for (String k : new String[]{"supportedFeatures", "epgMaxPastTimespan", "epgMaxFutureTimespan", "pingRepeatFrom", "pingRepeatTo",
                "minSavedPosition", "purchaseConfirmationType", "authenticationTypes", "weekInfo", "locales", "qualityLevels"}) {
            r.set(k, platform.get(k));
        }
        ObjectNode sso = platform.get("sso").deepCopy();
        sso.put("loginUrl", base + "/sso/oauth/token");
        sso.put("logoutUrl", base + "/sso/oauth/revoke");
        r.set("ssoParameters", sso);
        r.put("websocketUrl", push.getUrl());
        String session = text(p, "sessionId");
        String username = session == null ? null : sessions.get(session);
        if (username != null) {
            ObjectNode u = user(username);
            r.put("username", username);
            r.put("mobilePhone", u.path("phoneNumber").asText());
            r.put("lockedProfileManagement", states.get(username).lockedProfileManagement);
        } else if (session != null && !session.isEmpty()) {
            return error(26, "Session expired");
        }
        return r;
    }

    private JsonNode loginResponse(String username) {
        ObjectNode r = ok();
        r.put("sessionId", newSession(username));
        return r;
    }

    private JsonNode login(ObjectNode p) {
        ObjectNode u = user(text(p, "username"));
        if (u == null || !u.get("password").asText().equals(text(p, "password"))) {
            return error(15, "Wrong user name or password");
        }
        return loginResponse(u.get("username").asText());
    }

    private JsonNode startOtp(ObjectNode p) {
        String phone = text(p, "phoneNumber");
        if (userByPhone(phone) == null) {
            return error(15, "Unknown phone number");
        }
        String code = String.format("%04d", random.nextInt(10_000));
        sentCodes.put(phone, code);
        ObjectNode r = ok();
        r.put("codeLength", 4);
        r.put("existingSubscriber", userByPhone(phone) != null);
        return r;
    }

    private JsonNode loginOtp(ObjectNode p) {
        String phone = text(p, "phoneNumber");
        String code = phone == null ? null : sentCodes.get(phone);
        if (code == null || !code.equals(text(p, "otp"))) {
            return error(15, "Wrong code");
        }
        sentCodes.remove(phone);
        return loginResponse(userByPhone(phone).get("username").asText());
    }

    private JsonNode ssoToken(String body) throws IOException {
        JsonNode p = body == null ? nodes.objectNode() : mapper.readTree(body);
        JsonNode sso = platform.get("sso");
        ObjectNode u = user(text(p, "username"));
        ObjectNode r = nodes.objectNode();
        if (!sso.get("clientId").asText().equals(text(p, "client_id")) || !sso.get("clientSecret").asText().equals(text(p, "client_secret"))
                || u == null || !u.get("password").asText().equals(text(p, "password"))) {
            ObjectNode e = r.putArray("errors").addObject();
            e.put("error", "invalid_grant");
            e.put("error_message", "Wrong user name or password");
            return r;
        }
        String token = md5("sso" + System.nanoTime() + random.nextLong());
        synchronized (this) {
            ssoTokens.put(token, u.get("username").asText());
        }
        r.put("access_token", token);
        r.put("token_type", "Bearer");
        r.put("scope", sso.get("oauthScope").asText());
        r.put("created_at", now() / 1000);
        return r;
    }

    private JsonNode loginSso(ObjectNode p) {
        String token = text(p, "oauthToken") != null ? text(p, "oauthToken") : text(p, "oauthCode");
        String username = token == null ? null : ssoTokens.get(token);
        if (username == null) {
            return error(15, "Unknown SSO token");
        }
        return loginResponse(username);
    }

    private JsonNode channels(ObjectNode p, ObjectNode user, UserState st) {
        String type = text(p, "type") == null ? "TV" : text(p, "type");
        String session = text(p, "sessionId");
        String username = session == null ? null : sessions.get(session);
        if (user == null && username != null) {
            user = user(username);
            st = states.get(username);
        }
        long guid = num(p, "profileGuid", 0);
        Map<Integer, ObjectNode> settings = st == null ? null : st.channelSettings.get(guid);
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode c : channelData.get("channels")) {
            if (!c.get("type").asText().equalsIgnoreCase(type)) {
                continue;
            }
            ObjectNode ch = c.deepCopy();
            ch.remove("programmes");
            ch.remove("audioStreams");
            ch.put("mediumName", c.get("name").asText());
            // the client reads the kind as its ListingCategory name
            ch.put("type", "RADIO".equals(c.get("type").asText()) ? "RADIO" : "LINEAR");
            ch.put("pvrPlayable", entitled(user, c));
            ObjectNode s = settings == null ? null : settings.get(c.get("id").asInt());
            ch.put("favorite", s != null && s.path("favorite").asBoolean());
            ch.put("locked", s != null && s.path("locked").asBoolean());
            ch.put("skipped", s != null && s.path("skipped").asBoolean());
            if (s != null && s.has("order")) {
                ch.put("order", s.get("order").asInt());
            }
            boolean preview = !entitled(user, c) && user != null && previewLeft(st, c, false) > 0;
            if (!entitled(user, c) && !preview) {
                ch.put("errorMessage", "Not in your packages");
            }
            // The client plays a channel only where its stream lists a protocol: entitled channels and those with free preview left.
            ArrayNode protocols = ch.putObject("streamPlay").putArray("availableProtocols");
            if (entitled(user, c) || preview) {
                protocols.add("HLS");
            }
            list.add(ch);
        }
        list.sort((a, b) -> Integer.compare(a.path("order").asInt(a.get("number").asInt()), b.path("order").asInt(b.get("number").asInt())));
        ObjectNode r = ok();
        ArrayNode arr = r.putArray("channels");
        list.forEach(arr::add);
        r.set("genres", channelData.get("genres"));
        r.set("languages", channelData.get("languages"));
        return r;
    }

    private JsonNode epg(ObjectNode p) {
        ObjectNode r = ok();
        ArrayNode out = r.putArray("epgs");
        JsonNode infos = p.get("channelInfo");
        if (infos == null || !infos.isArray()) {
            return error(8, "channelInfo missing");
        }
        for (JsonNode info : infos) {
            long start = num(info, "startTime", 0);
            long end = num(info, "endTime", 0);
            for (JsonNode id : info.path("channelId")) {
                JsonNode c = channel(id.asInt());
                if (c != null) {
                    guide(c, start, end).forEach(out::add);
                }
            }
        }
        return r;
    }

    private JsonNode searchEpg(ObjectNode p) {
        String term = text(p, "term");
        long start = num(p, "startTime", now() - DAY);
        long end = num(p, "endTime", now() + DAY);
        int from = (int) num(p, "positionFrom", 0);
        int to = (int) num(p, "positionTo", Integer.MAX_VALUE);
        boolean descriptions = bool(p, "includeDescriptions");
        int maxAge = (int) num(p, "contentRestrictionAge", 0);
        List<ObjectNode> hits = new ArrayList<>();
        for (JsonNode c : channelData.get("channels")) {
            for (ObjectNode e : guide(c, start, end)) {
                if (bool(p, "excludeShowStartingBeforeBoundaries") && e.get("startTimestamp").asLong() < start) {
                    continue;
                }
                if (bool(p, "excludeShowEndingAfterBoundaries") && e.get("endTimestamp").asLong() > end) {
                    continue;
                }
                if (maxAge > 0 && e.get("contentRestrictionAge").asInt() > maxAge) {
                    continue;
                }
                if (contains(e.get("name").asText(), term) || (descriptions && contains(e.get("description").asText(), term))) {
                    hits.add(e);
                }
            }
        }
        ObjectNode r = ok();
        r.put("totalEpgs", hits.size());
        ArrayNode arr = r.putArray("epgs");
        for (int i = from; i < Math.min(hits.size() - 1, to) + 1; i++) {
            arr.add(hits.get(i));
        }
        return r;
    }

    private JsonNode languages() {
        ObjectNode r = ok();
        r.set("languages", platform.get("contentLanguages"));
        int first = platform.get("contentLanguages").get(0).get("id").asInt();
        r.put("defaultPrimarySubtitleLanguageId", first);
        r.put("defaultSecondarySubtitleLanguageId", 0);
        r.put("defaultPrimaryAudioLanguageId", first);
        r.put("defaultSecondaryAudioLanguageId", 0);
        return r;
    }

    private JsonNode terms(String endpoint, ObjectNode p) {
        if (endpoint.equals("terms/list")) {
            ObjectNode r = ok();
            ArrayNode arr = r.putArray("terms");
            for (JsonNode t : platform.get("terms")) {
                ObjectNode o = arr.addObject();
                o.put("id", t.get("id").asInt());
                o.put("shortTitle", t.get("shortTitle").asText());
                o.put("fullTitle", t.get("fullTitle").asText());
            }
            return r;
        }
        long id = num(p, "termsId", -1);
        for (JsonNode t : platform.get("terms")) {
            if (t.get("id").asLong() == id) {
                ObjectNode r = ok();
                r.put("shortTitle", t.get("shortTitle").asText());
                r.put("fullTitle", t.get("fullTitle").asText());
                r.put("description", t.get("description").asText());
                return r;
            }
        }
        return error(8, "No terms " + id);
    }

    private JsonNode graphics(String base) {
        ObjectNode r = ok();
        ArrayNode arr = r.putArray("graphics");
        for (JsonNode g : platform.get("graphics")) {
            ObjectNode o = g.deepCopy();
            o.put("url", base + g.get("url").asText());
            arr.add(o);
        }
        return r;
    }

    private JsonNode ping(ObjectNode p, UserState st) {
        if (p.has("savePosition") && bool(p, "savePosition")) {
            savePosition(st, text(p, "type"), text(p, "contentId"), p.get("offset"));
        }
        ObjectNode r = ok();
        JsonNode c = "TV".equals(text(p, "type")) ? channel((int) num(p, "contentId", -1)) : null;
        long played = now() - num(p, "delay", 0);
        r.set("blackouts", c == null ? nodes.arrayNode() : blackouts(c, played));
        r.set("bookmarks", c == null ? nodes.arrayNode() : bookmarksAround(c, played));
        return r;
    }

    private void savePosition(UserState st, String type, String contentId, JsonNode position) {
        if (type == null || contentId == null || position == null || !position.canConvertToLong()) {
            return;
        }
        ObjectNode pos = nodes.objectNode();
        pos.put("type", type);
        pos.put("contentId", contentId);
        pos.put("position", position.asLong());
        pos.put("lastModified", now());
        st.positions.put(type + ":" + contentId, pos);
    }

    private JsonNode playback(String endpoint, ObjectNode p, UserState st) {
        switch (endpoint) {
            case "playback/listPositions": {
                long maxAge = num(p, "maxAge", Long.MAX_VALUE);
                int max = (int) num(p, "maxPositions", 45);
                String types = text(p, "contentTypes") == null ? "TV" : text(p, "contentTypes");
                List<ObjectNode> list = new ArrayList<>();
                long now = now();
                for (ObjectNode pos : st.positions.values()) {
                    if (types.contains(pos.get("type").asText()) && now - pos.get("lastModified").asLong() <= maxAge) {
                        list.add(pos);
                    }
                }
                list.sort((a, b) -> Long.compare(b.get("lastModified").asLong(), a.get("lastModified").asLong()));
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("positions");
                list.stream().limit(max).forEach(arr::add);
                return r;
            }
            case "playback/setAudioStream":
                return ok();
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    private JsonNode profiles(String endpoint, ObjectNode p, ObjectNode user, UserState st, long currentGuid) {
        ArrayNode list = (ArrayNode) user.get("profiles");
        long guid = num(p, "profileGuid", currentGuid);
        ObjectNode prof = profile(user, guid);
        switch (endpoint) {
            case "profiles/list": {
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("profiles");
                for (JsonNode pr : list) {
                    arr.add(pr.deepCopy());
                }
                return r;
            }
            case "profiles/get": {
                if (prof == null) {
                    return error(8, "No profile " + guid);
                }
                ObjectNode r = ok();
                r.set("profile", prof.deepCopy());
                return r;
            }
            case "profiles/add": {
                if (st.lockedProfileManagement && !holderConfirms(p, user)) {
                    return error(15, "Wrong password");
                }
                long newGuid = 0;
                for (JsonNode pr : list) {
                    newGuid = Math.max(newGuid, pr.get("guid").asLong());
                }
                ObjectNode o = list.addObject();
                o.put("guid", newGuid + 1);
                o.put("name", text(p, "name"));
                o.putNull("password");
                o.put("locked", false);
                o.put("contentRestrictionAge", 0);
                o.put("defaultReminderTime", 300000);
                ObjectNode r = ok();
                r.put("profileGuid", newGuid + 1);
                return r;
            }
            case "profiles/validateDelete":
            case "profiles/delete": {
                if (prof == null) {
                    return error(8, "No profile " + guid);
                }
                if (list.size() == 1) {
                    return error(61, "The last profile can't be deleted");
                }
                // What its schedules have recorded by now is the profile's content too.
                materialiseRecordings(st);
                if (endpoint.equals("profiles/validateDelete")) {
                    ObjectNode r = ok();
                    int owned = 0;
                    for (ObjectNode rec : st.recordings.values()) {
                        owned += rec.get("ownerProfileGuid").asLong() == guid ? 1 : 0;
                    }
                    r.put("pvrRecordedContentCount", owned);
                    return r;
                }
                if (st.lockedProfileManagement && !holderConfirms(p, user)) {
                    return error(15, "Wrong password");
                }
                long moveTo = num(p, "moveContentTo", 0);
                // With no profile to take them, its recordings go, and its schedules, which would record them again.
                if (moveTo == 0) {
                    st.recordings.values().removeIf(rec -> rec.get("ownerProfileGuid").asLong() == guid);
                    st.schedules.values().removeIf(s -> s.get("ownerProfileGuid").asLong() == guid);
                }
                for (ObjectNode rec : st.recordings.values()) {
                    if (rec.get("ownerProfileGuid").asLong() == guid) {
                        rec.put("ownerProfileGuid", moveTo);
                    }
                }
                for (Iterator<JsonNode> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().get("guid").asLong() == guid) {
                        it.remove();
                    }
                }
                return ok();
            }
            case "profiles/setProtectedProfileManagement":
                st.lockedProfileManagement = bool(p, "lockedProfileManagement");
                return ok();
            default:
                break;
        }
        if (prof == null) {
            return error(8, "No profile " + guid);
        }
        switch (endpoint) {
            case "profiles/setName":
                prof.put("name", text(p, "name"));
                return ok();
            case "profiles/setPassword":
                prof.put("password", text(p, "password"));
                return ok();
            case "profiles/setLocked":
                prof.put("locked", bool(p, "locked"));
                return ok();
            case "profiles/setContentRestriction":
                prof.put("contentRestrictionAge", (int) num(p, "age", 0));
                return ok();
            case "profiles/settings/setAudioLanguage":
                prof.put("primaryAudioLanguageId", num(p, "primaryLanguageId", 0));
                prof.put("secondaryAudioLanguageId", num(p, "secondaryLanguageId", 0));
                return ok();
            case "profiles/settings/setSubtitleLanguage":
                prof.put("primarySubtitleLanguageId", num(p, "primaryLanguageId", 0));
                prof.put("secondarySubtitleLanguageId", num(p, "secondaryLanguageId", 0));
                prof.put("subtitlesDisabled", bool(p, "disabled"));
                return ok();
            case "profiles/settings/setPreferHearingImpaired":
                prof.put("preferHearingImpaired", bool(p, "preferHearingImpaired"));
                return ok();
            case "profiles/settings/setPreferVisuallyImpaired":
                prof.put("preferVisuallyImpaired", bool(p, "preferVisuallyImpaired"));
                return ok();
            case "profiles/settings/setPreferOriginalTitles":
                prof.put("preferOriginalTitlesOnLocalChannels", bool(p, "preferOriginalTitlesOnLocalChannels"));
                prof.put("preferOriginalTitlesOnForeignChannels", bool(p, "preferOriginalTitlesOnForeignChannels"));
                prof.put("preferOriginalTitlesOnVod", bool(p, "preferOriginalTitlesOnVod"));
                return ok();
            case "profiles/settings/setDefaultReminderTime":
                prof.put("defaultReminderTime", num(p, "time", 0));
                return ok();
            case "profiles/settings/setBookmarksHidden":
                prof.put("bookmarksHidden", bool(p, "bookmarksHidden"));
                return ok();
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    private JsonNode devices(String endpoint, ObjectNode p, ObjectNode user) {
        ArrayNode list = (ArrayNode) user.get("devices");
        long id = num(p, "deviceId", -1);
        ObjectNode dev = null;
        for (JsonNode d : list) {
            if (d.get("id").asLong() == id) {
                dev = (ObjectNode) d;
            }
        }
        switch (endpoint) {
            case "devices/list": {
                ObjectNode r = ok();
                r.set("devices", list);
                return r;
            }
            case "devices/getAuthorisationInfo":
            case "devices/authorise": {
                String token = text(p, "authorisationToken");
                if (token == null || !token.matches("[0-9A-Za-z]{6,}")) {
                    return error(8, "Unknown authorisation code");
                }
                if (endpoint.equals("devices/getAuthorisationInfo")) {
                    ObjectNode r = ok();
                    r.put("priceValue", 0.0);
                    r.put("priceCurrency", "EUR");
                    r.put("termsId", 1);
                    return r;
                }
                long newId = 5000;
                for (JsonNode d : list) {
                    newId = Math.max(newId, d.get("id").asLong());
                }
                ObjectNode d = list.addObject();
                d.put("id", newId + 1);
                d.put("name", "Device " + token.substring(0, 4).toUpperCase(Locale.ROOT));
                d.put("type", "MOBILE_DEVICE");
                d.put("lastActiveTime", now());
                d.put("authenticationType", "AUTHORISED");
                return ok();
            }
            default:
                break;
        }
        if (dev == null) {
            return error(8, "No device " + id);
        }
        switch (endpoint) {
            case "devices/setName":
                dev.put("name", text(p, "deviceName"));
                return ok();
            case "devices/logout":
            case "devices/deauthorise":
                for (Iterator<JsonNode> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().get("id").asLong() == id) {
                        it.remove();
                    }
                }
                return ok();
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    private ObjectNode channelSetting(UserState st, long guid, int channelId) {
        return st.channelSettings.computeIfAbsent(guid, g -> new HashMap<>()).computeIfAbsent(channelId, c -> nodes.objectNode());
    }

    private JsonNode channelCall(String endpoint, ObjectNode p, ObjectNode user, UserState st, long guid) {
        switch (endpoint) {
            case "channels/setFavorite":
            case "channels/setLocked":
            case "channels/setSkipped":
            case "channels/setOrder": {
                String field = endpoint.equals("channels/setFavorite") ? "favorite" : endpoint.equals("channels/setLocked") ? "locked"
                        : endpoint.equals("channels/setSkipped") ? "skipped" : "order";
                String type = text(p, "type") == null ? "TV" : text(p, "type");
                List<Integer> invalid = new ArrayList<>();
                List<Integer> given = new ArrayList<>();
                for (JsonNode id : p.path("channels")) {
                    given.add(id.asInt());
                }
                for (JsonNode c : channelData.get("channels")) {
                    if (c.get("type").asText().equalsIgnoreCase(type) && field.equals("order")) {
                        channelSetting(st, guid, c.get("id").asInt()).remove("order");
                    } else if (c.get("type").asText().equalsIgnoreCase(type)) {
                        channelSetting(st, guid, c.get("id").asInt()).put(field, false);
                    }
                }
                for (int i = 0; i < given.size(); i++) {
                    if (channel(given.get(i)) == null) {
                        invalid.add(given.get(i));
                    } else if (field.equals("order")) {
                        channelSetting(st, guid, given.get(i)).put("order", i + 1);
                    } else {
                        channelSetting(st, guid, given.get(i)).put(field, true);
                    }
                }
                ObjectNode r = invalid.isEmpty() ? ok() : error(56, "Unknown channels");
                ArrayNode arr = r.putArray("invalidChannelIds");
                invalid.forEach(arr::add);
                return r;
            }
            case "channels/setFavoriteChannel":
                if (channel((int) num(p, "channelId", -1)) == null) {
                    return error(8, "No channel");
                }
                channelSetting(st, guid, (int) num(p, "channelId", -1)).put("favorite", bool(p, "favorite"));
                return ok();
            case "channels/addPosition":
                savePosition(st, "TV", text(p, "channelId"), p.get("position"));
                return ok();
            case "channels/setAudioTrackSettings":
            case "channels/setSubtitleSettings":
                channelSetting(st, guid, (int) num(p, "channelId", -1)).set(endpoint.endsWith("Subtitle" + "Settings") ? "userSelectedSubtitle" : "userSelectedAudioTrack", p.deepCopy());
                return ok();
            case "channels/linear/getUrl":
            case "channels/vod/getUrl": {
                JsonNode c = channel((int) num(p, "channelId", -1));
                if (c == null) {
                    return error(8, "No channel");
                }
                long preview = entitled(user, c) ? 0 : previewLeft(st, c, !bool(p, "playbackInfoOnly"));
                if (!entitled(user, c) && preview == 0) {
                    ObjectNode refused = error(40, "The channel is not in your packages");
                    ((ObjectNode) refused.get("errorDetails")).put("freePreviewDuration", 0);
                    return refused;
                }
                ObjectNode r = ok();
                long now = now();
                r.put("url", "/streams/channel/" + c.get("id").asInt() + "/index.m3u8");
                r.put("dppUrl", getBaseUrl() + "/dpp/" + c.get("id").asInt());
                if (c.has("audioStreams")) {
                    // The stream carries the asked audio (by pid), else the first listed one.
                    long pid = c.get("audioStreams").get(0).get("pid").asLong();
                    for (JsonNode a : c.get("audioStreams")) {
                        pid = a.get("pid").asLong() == num(p, "audioPid", -1) ? num(p, "audioPid", -1) : pid;
                    }
                    ArrayNode streams = r.putArray("audioStreams");
                    for (JsonNode a : c.get("audioStreams")) {
                        streams.add(((ObjectNode) a.deepCopy()).put("selected", a.get("pid").asLong() == pid));
                    }
                    r.put("audioTracksHandlingType", "USE_LISTED_SELECT_WITH_NEW_PLAYBACK");
                    r.put("url", r.get("url").asText() + "?audio=" + pid);
                }
                r.put("currentServerTime", now);
                if (preview > 0) {
                    r.put("previewDuration", preview);
                }
                long play = num(p, "playTimestamp", 0);
                r.put("startOffset", play > 0 ? Math.max(0, now - play) : 0);
                // The moment played: timeshift sends its delay behind live.
                long played = now - num(p, "delay", 0);
                List<ObjectNode> cur = guide(c, played, now + 1);
                if (!cur.isEmpty()) {
                    ArrayNode epgs = r.putArray("currentEpg");
                    cur.forEach(epgs::add);
                    r.put("nextShowTimestamp", cur.get(0).get("endTimestamp").asLong());
                }
                r.set("blackouts", blackouts(c, played));
                ObjectNode proto = r.putObject("protocolInfo");
                proto.put("protocol", "HLS");
                return r;
            }
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    /** A title plays when it is free or bought and its rental has not ended. */
    private boolean playable(JsonNode c, UserState st) {
        Long until = st.purchases.get(c.get("id").asInt());
        return c.get("priceValue").asDouble() == 0 || (until != null && until >= now());
    }

    private ObjectNode vodContent(JsonNode c, UserState st, long guid) {
        ObjectNode o = c.deepCopy();
        o.put("nameSingleLine", c.get("name").asText());
        // The title's show, which carries its description.
        o.putObject("show").put("id", c.get("id").asInt()).put("title", c.get("name").asText()).put("shortDescription", text(c, "description"));
        // The profile's My Content entry for the title, from which the app reads it as in My list.
        for (ObjectNode pc : st.profileContents.values()) {
            if (pc.get("profileGuid").asLong() == guid && !"EPG".equals(text(pc, "contentType")) && num(pc, "contentId", -1) == c.get("id").asLong()) {
                o.put("profileContentId", pc.get("id").asLong());
            }
        }
        o.put("playable", playable(c, st));
        ObjectNode pos = st.positions.get("VOD:" + c.get("id").asInt());
        o.put("lastPlayedPosition", pos == null ? 0 : pos.get("position").asLong());
        // The title's one pricing option: its price to rent it for its lease time; a free title's needs no purchase.
        ObjectNode option = o.putArray("pricingOptions").addObject();
        for (String key : List.of("priceValue", "priceCurrency", "leaseTime")) {
            option.set(key, c.get(key));
        }
        if (c.get("priceValue").asDouble() == 0) {
            option.put("type", "BYPASS_PURCHASE");
        }
        return o;
    }

    private JsonNode vodCall(String endpoint, ObjectNode p, ObjectNode user, UserState st, long guid, String base) {
        // vod/getContent takes a list of ids; the other calls one.
        JsonNode contentIds = p.path("contentId");
        int contentId = (int) (contentIds.isArray() && contentIds.size() > 0 ? contentIds.get(0).asLong() : num(p, "contentId", -1));
        JsonNode content = null;
        for (JsonNode c : vod.get("contents")) {
            if (c.get("id").asInt() == contentId) {
                content = c;
            }
        }
        switch (endpoint) {
            case "vod/getCategory": {
                String id = text(p, "categoryId");
                int from = (int) num(p, "positionFrom", 0);
                int to = (int) num(p, "positionTo", Integer.MAX_VALUE);
                boolean deep = bool(p, "includeSubcategoryContents");
                ObjectNode r = ok();
                ArrayNode subs = r.putArray("subcategories");
                List<String> ids = new ArrayList<>();
                ids.add(id);
                for (JsonNode cat : vod.get("categories")) {
                    String parent = text(cat, "parentId");
                    if ((id == null && parent == null) || (id != null && id.equals(parent))) {
                        ObjectNode s = subs.addObject();
                        s.put("id", cat.get("id").asText());
                        s.put("name", cat.get("name").asText());
                        boolean has = false;
                        for (JsonNode c2 : vod.get("categories")) {
                            has |= cat.get("id").asText().equals(text(c2, "parentId"));
                        }
                        s.put("hasSubcategories", has);
                        if (deep) {
                            ids.add(cat.get("id").asText());
                        }
                    }
                }
                List<JsonNode> hits = new ArrayList<>();
                for (JsonNode c : vod.get("contents")) {
                    if (ids.contains(c.get("categoryId").asText())) {
                        hits.add(c);
                    }
                }
                if ("NAME".equalsIgnoreCase(text(p, "sortOrder"))) {
                    hits.sort((a, b) -> a.get("name").asText().compareToIgnoreCase(b.get("name").asText()));
                }
                if (id == null) {
                    // The portal's root call also lists its VOD sections, filled later by content/getCategory.
                    ArrayNode sections = r.putArray("contentCategories");
                    for (JsonNode home : vod.get("home")) {
                        if (!"VOD".equals(home.get("contentsType").asText())) {
                            continue;
                        }
                        ObjectNode section = sections.addObject();
                        section.put("categoryId", home.get("categoryId").asLong());
                        section.put("name", home.get("name").asText());
                        section.put("type", home.get("type").asText());
                        section.put("contentsType", home.get("contentsType").asText());
                    }
                }
                r.put("totalContents", hits.size());
                ArrayNode arr = r.putArray("contents");
                for (int i = from; i < Math.min(hits.size() - 1, to) + 1; i++) {
                    arr.add(vodContent(hits.get(i), st, guid));
                }
                return r;
            }
            case "vod/search": {
                String term = text(p, "term");
                int maxAge = (int) num(p, "contentRestrictionAge", 0);
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("contents");
                for (JsonNode c : vod.get("contents")) {
                    if ((contains(c.get("name").asText(), term) || contains(c.path("description").asText(), term))
                            && (maxAge == 0 || c.get("contentRestrictionAge").asInt() <= maxAge)) {
                        arr.add(vodContent(c, st, guid));
                    }
                }
                r.put("totalContents", arr.size());
                return r;
            }
            case "vod/getPurchasedContents": {
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("contents");
                long now = now();
                for (JsonNode c : vod.get("contents")) {
                    Long until = st.purchases.get(c.get("id").asInt());
                    if (until != null && until > now) {
                        ObjectNode o = vodContent(c, st, guid);
                        o.put("availableUntil", until);
                        arr.add(o);
                    }
                }
                return r;
            }
            default:
                break;
        }
        if (content == null) {
            return error(8, "No content " + contentId);
        }
        switch (endpoint) {
            case "vod/getContent": {
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("contents");
                for (JsonNode c : vod.get("contents")) {
                    int id = c.get("id").asInt();
                    boolean wanted = id == contentId;
                    for (JsonNode i : contentIds.isArray() ? contentIds : nodes.arrayNode()) {
                        wanted |= i.asInt() == id;
                    }
                    if (wanted) {
                        ObjectNode o = vodContent(c, st, guid);
                        if (st.ratings.containsKey(id)) {
                            o.put("rating", st.ratings.get(id));
                        }
                        Long until = st.purchases.get(id);
                        if (until != null && until > now()) {
                            o.put("availableUntil", until);
                        }
                        if (st.watched.contains(id)) {
                            o.put("playProgress", 1.0);
                        }
                        arr.add(o);
                    }
                }
                return r;
            }
            case "vod/purchaseContent": {
                if (!user.get("pin").asText().equals(text(p, "pin")) && !user.get("password").asText().equals(text(p, "password"))) {
                    return error(15, "Wrong PIN");
                }
                double billed = p.path("billedPrice").asDouble(-1);
                if (Math.abs(billed - content.get("priceValue").asDouble()) > 0.001) {
                    return error(8, "The price has changed");
                }
                // Without confirmPurchase the app only asks before its purchase card: nothing is bought yet.
                if (bool(p, "confirmPurchase")) {
                    st.purchases.put(contentId, now() + content.get("leaseTime").asLong());
                }
                ObjectNode r = ok();
                r.put("purchaseType", "WALLET");
                return r;
            }
            case "vod/getUrl": {
                if (!playable(content, st)) {
                    return error(8, "Buy or rent the title first");
                }
                ObjectNode r = ok();
                r.put("url", "/streams/vod/" + contentId + "/index.m3u8");
                r.put("duration", content.get("duration").asLong());
                ObjectNode pos = st.positions.get("VOD:" + contentId);
                r.put("lastPlayedPosition", pos == null ? 0 : pos.get("position").asLong());
                r.putObject("protocolInfo").put("protocol", "HLS");
                // The title's ad breaks (vod.json "ads" by content id), their VAST links on this server.
                ArrayNode ads = r.putArray("ads");
                for (JsonNode ad : vod.path("ads").path(String.valueOf(contentId))) {
                    ads.add(((ObjectNode) ad.deepCopy()).put("url", base + ad.get("url").asText()));
                }
                return r;
            }
            case "vod/setRating":
                st.ratings.put(contentId, (int) num(p, "rating", 0));
                return ok();
            case "vod/setSharing":
            case "vod/setAudioTrackSettings":
            case "vod/setSubtitleSettings":
                return ok();
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    /** The id of the category that lists the profile's My Content. */
    private static final long MY_CONTENT_CATEGORY = 9000;

    /** The profile's saved programmes (as the guide shows them) and titles, each with its profileContentId. */
    private ObjectNode myContent(UserState st, long guid) {
        ObjectNode cat = nodes.objectNode();
        cat.put("categoryId", MY_CONTENT_CATEGORY);
        cat.put("name", "My Content");
        ArrayNode items = cat.putArray("contents");
        for (ObjectNode pc : st.profileContents.values()) {
            if (pc.get("profileGuid").asLong() != guid) {
                continue;
            }
            long contentId = num(pc, "contentId", -1);
            if ("EPG".equals(text(pc, "contentType"))) {
                JsonNode c = channel((int) contentId);
                long start = num(pc, "startTime", 0);
                for (ObjectNode e : c == null ? new ArrayList<ObjectNode>() : guide(c, start, num(pc, "endTime", start))) {
                    if (e.get("startTimestamp").asLong() == start) {
                        ObjectNode epg = e.deepCopy();
                        epg.put("profileContentId", pc.get("id").asLong());
                        epg.put("dismissed", pc.get("dismissed").asBoolean());
                        ObjectNode item = items.addObject();
                        item.put("type", "EPG");
                        item.set("epgContent", epg);
                    }
                }
            } else {
                for (JsonNode c : vod.get("contents")) {
                    if (c.get("id").asLong() == contentId) {
                        ObjectNode title = vodContent(c, st, guid);
                        title.put("profileContentId", pc.get("id").asLong());
                        ObjectNode item = items.addObject();
                        item.put("type", "VOD");
                        item.set("vodContent", title);
                    }
                }
            }
        }
        cat.put("totalContents", items.size());
        return cat;
    }

    private JsonNode content(String endpoint, ObjectNode p, UserState st, long guid) {
        List<String> searches = st.recentSearches.computeIfAbsent(guid, g -> new ArrayList<>());
        switch (endpoint) {
            case "content/getHomeCategory":
            case "content/getCategories":
            case "content/getCategory": {
                // The app asks for one id or a list of ids.
                List<Long> wantedIds = new ArrayList<>();
                if (p.path("categoryId").isArray()) {
                    p.get("categoryId").forEach(id -> wantedIds.add(id.asLong()));
                } else {
                    wantedIds.add(num(p, "categoryId", -1));
                }
                long wanted = wantedIds.get(0);
                int maxAge = (int) num(p, "contentRestrictionAge", 0);
                ObjectNode r = ok();
                ArrayNode cats = r.putArray(endpoint.equals("content/getCategories") ? "homeScreenCategories" : "contentCategories");
                if (endpoint.equals("content/getCategories")) {
                    ObjectNode mine = r.putArray("myContentCategories").addObject();
                    mine.put("categoryId", MY_CONTENT_CATEGORY);
                    mine.put("type", "CONTENT_CATEGORY");
                    mine.put("name", "My Content");
                } else if (endpoint.equals("content/getCategory") && wantedIds.contains(MY_CONTENT_CATEGORY)) {
                    cats.add(myContent(st, guid));
                }
                for (JsonNode home : vod.get("home")) {
                    if (endpoint.equals("content/getCategory") && !wantedIds.contains(home.get("categoryId").asLong())) {
                        continue;
                    }
                    ObjectNode cat = cats.addObject();
                    cat.put("categoryId", home.get("categoryId").asLong());
                    cat.put("name", home.get("name").asText());
                    cat.put("type", home.get("type").asText());
                    cat.put("contentsType", home.get("contentsType").asText());
                    ArrayNode items = cat.putArray("contents");
                    for (JsonNode id : home.get("contentIds")) {
                        for (JsonNode c : vod.get("contents")) {
                            if (c.get("id").asInt() == id.asInt() && (maxAge == 0 || c.get("contentRestrictionAge").asInt() <= maxAge)) {
                                ObjectNode item = items.addObject();
                                item.put("type", "VOD");
                                item.set("vodContent", vodContent(c, st, guid));
                            }
                        }
                    }
                    for (JsonNode promotion : home.path("promotions")) {
                        items.addObject().set("promotion", promotion);
                    }
                    cat.put("totalContents", items.size());
                }
                if (endpoint.equals("content/getCategory") && cats.isEmpty()) {
                    return error(8, "No category " + wanted);
                }
                return r;
            }
            case "content/getSuggestions": {
                String term = text(p, "term");
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("suggestions");
                for (JsonNode c : vod.get("contents")) {
                    if (contains(c.get("name").asText(), term)) {
                        arr.add(c.get("name").asText());
                    }
                }
                for (JsonNode ch : channelData.get("channels")) {
                    for (JsonNode prog : ch.get("programmes")) {
                        if (contains(prog.get("name").asText(), term) && !arr.toString().contains(prog.get("name").asText())) {
                            arr.add(prog.get("name").asText());
                        }
                    }
                }
                return r;
            }
            case "content/saveRecentSearch": {
                String term = text(p, "term");
                searches.remove(term);
                searches.add(0, term);
                while (searches.size() > 10) {
                    searches.remove(searches.size() - 1);
                }
                return ok();
            }
            case "content/listRecentSearches": {
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("recentSearches");
                searches.forEach(arr::add);
                return r;
            }
            case "content/clearRecentSearch":
                searches.remove(text(p, "term"));
                return ok();
            case "content/clearRecentSearches":
                searches.clear();
                return ok();
            case "content/addProfileContent": {
                long id = nextId++;
                ObjectNode pc = p.deepCopy();
                pc.remove("sessionId");
                pc.remove("locale");
                pc.put("id", id);
                pc.put("profileGuid", guid);
                pc.put("dismissed", false);
                st.profileContents.put(id, pc);
                ObjectNode r = ok();
                r.put("id", id);
                return r;
            }
            case "content/updateProfileContent": {
                ObjectNode pc = st.profileContents.get(num(p, "id", -1));
                if (pc == null) {
                    return error(8, "No such item");
                }
                pc.put("dismissed", bool(p, "dismissed"));
                return ok();
            }
            case "content/removeProfileContent":
                return st.profileContents.remove(num(p, "id", -1)) == null ? error(8, "No such item") : ok();
            case "content/markWatched":
                if (bool(p, "watched")) {
                    st.watched.add((int) num(p, "contentId", -1));
                } else {
                    st.watched.remove((int) num(p, "contentId", -1));
                }
                return ok();
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    /** Recordings of schedules whose time has passed; a repeating schedule records each of its days. */
    private void materialiseRecordings(UserState st) {
        long now = now();
        for (ObjectNode s : st.schedules.values()) {
            long start = s.get("startTimestamp").asLong();
            long end = s.get("endTimestamp").asLong();
            JsonNode days = s.get("repeatDays");
            long step = days == null || days.isNull() || days.isEmpty() ? 0 : DAY;
            for (long t = start, e = end; e <= now; t += step, e += step) {
                if (step != 0) {
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(s.path("timeZone").asText("UTC")), Locale.ROOT);
                    cal.setTimeInMillis(t);
                    String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH).toUpperCase(Locale.ROOT);
                    if (!days.toString().contains(day)) {
                        continue;
                    }
                }
                String key = s.get("scheduleId").asLong() + "@" + t;
                if (st.recordedAirings.add(key)) {
                    ObjectNode rec = newRecording(s.get("channelId").asInt(), s.get("name").asText(), t, e, s.get("ownerProfileGuid").asLong());
                    rec.put("scheduleId", s.get("scheduleId").asLong());
                    rec.put("periodic", step != 0);
                    st.recordings.put(rec.get("id").asLong(), rec);
                }
                if (step == 0) {
                    break;
                }
            }
        }
    }

    /** How long the recording covers the programme. */
    private static long covered(JsonNode rec, JsonNode programme) {
        return Math.min(rec.get("endTime").asLong(), programme.get("endTimestamp").asLong())
                - Math.max(rec.get("startTime").asLong(), programme.get("startTimestamp").asLong());
    }

    private ObjectNode newRecording(int channelId, String name, long start, long end, long owner) {
        ObjectNode rec = nodes.objectNode();
        rec.put("id", nextId++);
        rec.put("channelId", channelId);
        rec.put("name", name);
        rec.put("startTime", start);
        rec.put("endTime", end);
        rec.put("duration", end - start);
        rec.put("ownerProfileGuid", owner);
        rec.put("keep", false);
        rec.put("shared", false);
        rec.put("isPlayable", true);
        rec.putArray("bookmarks");
        return rec;
    }

    private long usedMillis(UserState st) {
        long used = 0;
        long now = now();
        for (ObjectNode r : st.recordings.values()) {
            used += Math.max(0, Math.min(r.get("endTime").asLong(), now) - r.get("startTime").asLong());
        }
        return used;
    }

    private JsonNode pvr(String endpoint, ObjectNode p, ObjectNode user, UserState st, long guid, String base) {
        materialiseRecordings(st);
        long total = user.get("pvrQuotaMinutes").asLong() * MINUTE;
        switch (endpoint) {
            case "pvr/getInformation": {
                long used = usedMillis(st);
                ObjectNode r = ok();
                r.put("spaceTotal", total);
                r.put("spaceFree", Math.max(0, total - used));
                r.put("overquota", used > total);
                r.put("maxDuration", 4 * 60 * MINUTE);
                return r;
            }
            case "pvr/schedules/add":
            case "pvr/schedules/update": {
                long start = num(p, "startTime", -1);
                long end = num(p, "endTime", -1);
                JsonNode c = channel((int) num(p, "channelId", -1));
                ObjectNode s;
                if (endpoint.endsWith("add")) {
                    if (c == null || !c.get("pvrEnabled").asBoolean()) {
                        return error(8, "The channel can't be recorded");
                    }
                    s = nodes.objectNode();
                    s.put("scheduleId", (long) nextId++);
                    s.put("channelId", c.get("id").asInt());
                    s.put("ownerProfileGuid", guid);
                } else {
                    s = st.schedules.get(num(p, "scheduleId", -1));
                    if (s == null) {
                        return error(8, "No such schedule");
                    }
                }
                if (start < 0 || end <= start) {
                    return error(8, "Invalid start or end time");
                }
                if (usedMillis(st) + (end - start) > total) {
                    return error(52, "Not enough recording space");
                }
                s.put("startTimestamp", start);
                s.put("endTimestamp", end);
                s.put("name", text(p, "name"));
                s.set("repeatDays", p.get("repeatDays") == null ? null : p.get("repeatDays"));
                s.put("maxKeep", (int) num(p, "maxKeep", 0));
                s.put("shared", bool(p, "shared"));
                s.put("timeZone", text(p, "timeZone"));
                st.schedules.put(s.get("scheduleId").asLong(), s);
                ObjectNode r = ok();
                r.put("scheduleId", s.get("scheduleId").asLong());
                return r;
            }
            case "pvr/schedules/delete":
                return st.schedules.remove(num(p, "scheduleId", -1)) == null ? error(8, "No such schedule") : ok();
            case "pvr/schedules/list": {
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("schedules");
                for (ObjectNode s : st.schedules.values()) {
                    if (s.get("ownerProfileGuid").asLong() == guid || s.get("shared").asBoolean()) {
                        arr.add(s);
                    }
                }
                return r;
            }
            case "pvr/recordnow/start": {
                int channelId = (int) num(p, "channelId", -1);
                JsonNode c = channel(channelId);
                if (c == null || !c.get("pvrEnabled").asBoolean()) {
                    return error(8, "The channel can't be recorded");
                }
                // While the channel's record-now recording has not ended, error 32 carries it.
                ObjectNode running = st.recordNow.get(channelId);
                if (running != null && running.get("endTime").asLong() > now()) {
                    ObjectNode r = error(32, "The channel is already being recorded");
                    r.set("recording", running);
                    return r;
                }
                long now = now() - num(p, "delayBehindLive", 0);
                long duration = num(p, "duration", 0);
                if (duration <= 0) {
                    List<ObjectNode> cur = guide(c, now, now + 1);
                    duration = cur.isEmpty() ? 60 * MINUTE : cur.get(0).get("endTimestamp").asLong() - now;
                }
                if (usedMillis(st) + duration > total) {
                    return error(52, "Not enough recording space");
                }
                String name = text(p, "name");
                if (name == null) {
                    List<ObjectNode> cur = guide(c, now, now + 1);
                    name = cur.isEmpty() ? c.get("name").asText() : cur.get(0).get("name").asText();
                }
                ObjectNode rec = newRecording(channelId, name, now, now + duration, guid);
                st.recordings.put(rec.get("id").asLong(), rec);
                st.recordNow.put(channelId, rec);
                ObjectNode r = ok();
                r.set("recording", rec);
                return r;
            }
            case "pvr/recordnow/update":
            case "pvr/recordnow/stop":
            case "pvr/recordnow/cancel": {
                ObjectNode rec = st.recordNow.get((int) num(p, "channelId", -1));
                if (rec == null) {
                    return error(8, "Nothing is being recorded on this channel");
                }
                long now = now() - num(p, "delayBehindLive", 0);
                if (endpoint.endsWith("update")) {
                    rec.put("endTime", rec.get("startTime").asLong() + num(p, "duration", 0));
                } else if (endpoint.endsWith("stop")) {
                    rec.put("endTime", Math.max(rec.get("startTime").asLong(), now));
                    st.recordNow.remove(rec.get("channelId").asInt());
                } else {
                    st.recordings.remove(rec.get("id").asLong());
                    st.recordNow.remove(rec.get("channelId").asInt());
                }
                rec.put("duration", rec.get("endTime").asLong() - rec.get("startTime").asLong());
                return ok();
            }
            case "pvr/recordings/list":
            case "pvr/recordings/listRecent":
            case "pvr/recordings/search":
            case "pvr/recordings/get": {
                String album = text(p, "albumId");
                String term = text(p, "term");
                long owner = num(p, "ownerProfileGuid", -1);
                if (("ALL-" + guid).equals(album)) {
                    album = null;
                    owner = guid;
                }
                long maxAge = num(p, "maxAge", Long.MAX_VALUE);
                List<String> ids = new ArrayList<>();
                for (JsonNode id : p.path("recordingIds")) {
                    ids.add(id.asText());
                }
                if (p.path("recordingIds").isTextual()) {
                    ids.addAll(List.of(p.get("recordingIds").asText().split(",")));
                }
                List<ObjectNode> list = new ArrayList<>();
                long now = now();
                for (ObjectNode rec : st.recordings.values()) {
                    boolean visible = rec.get("ownerProfileGuid").asLong() == guid || rec.get("shared").asBoolean();
                    if (endpoint.endsWith("get") ? !ids.contains(rec.get("id").asText())
                            : !visible
                            || (album != null && !st.albums.containsKey(album))
                            || (album != null && !st.albums.get(album).get("recordingIds").toString().contains("" + rec.get("id").asLong()))
                            || (owner >= 0 && rec.get("ownerProfileGuid").asLong() != owner)
                            || (endpoint.endsWith("search") && !contains(rec.get("name").asText(), term))
                            || (endpoint.endsWith("listRecent") && now - rec.get("endTime").asLong() > maxAge)) {
                        continue;
                    }
                    list.add(rec);
                }
                list.sort((a, b) -> Long.compare(b.get("startTime").asLong(), a.get("startTime").asLong()));
                for (ObjectNode rec : list) {
                    // A recording carries the programmes of its channel that it spans, the one it was made
                    // for highlighted (a schedule's: the one it covers most; a record-now one's: the one on
                    // air at its start), and the bookmarks marked on them while it recorded.
                    ArrayNode marks = rec.putArray("bookmarks");
                    ArrayNode epgs = rec.putArray("epgs");
                    JsonNode c = channel(rec.get("channelId").asInt());
                    ObjectNode own = null;
                    for (ObjectNode e : c == null ? List.<ObjectNode>of() : guide(c, rec.get("startTime").asLong(), rec.get("endTime").asLong())) {
                        epgs.add(e);
                        own = own == null || rec.has("scheduleId") && covered(rec, e) > covered(rec, own) ? e : own;
                        for (JsonNode b : e.get("bookmarks")) {
                            if (b.get("presentationTimestamp").asLong() >= rec.get("startTime").asLong() && b.get("presentationTimestamp").asLong() < rec.get("endTime").asLong()) {
                                marks.add(b);
                            }
                        }
                    }
                    if (own != null) {
                        own.put("highlighted", true);
                    }
                    // and the albums that hold it
                    ArrayNode in = rec.putArray("albums");
                    for (ObjectNode a : st.albums.values()) {
                        if (a.get("recordingIds").toString().matches(".*\\b" + rec.get("id").asLong() + "\\b.*")) {
                            in.add(a.deepCopy().without("recordingIds"));
                        }
                    }
                }
                int max = (int) num(p, "maxRecordings", Integer.MAX_VALUE);
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("recordings");
                list.stream().limit(max).forEach(arr::add);
                return r;
            }
            case "pvr/recordings/update": {
                ObjectNode rec = st.recordings.get(num(p, "recordingId", -1));
                if (rec == null) {
                    return error(8, "No such recording");
                }
                if (p.has("name")) {
                    if (text(p, "name") == null || text(p, "name").isBlank()) {
                        return error(8, "A recording needs a name");
                    }
                    rec.put("name", text(p, "name"));
                }
                if (p.has("keep")) {
                    rec.put("keep", bool(p, "keep"));
                }
                if (p.has("share")) {
                    rec.put("shared", bool(p, "share"));
                }
                return ok();
            }
            case "pvr/recordings/delete":
                for (ObjectNode a : st.albums.values()) {
                    for (Iterator<JsonNode> it = a.get("recordingIds").iterator(); it.hasNext(); ) {
                        if (it.next().asLong() == num(p, "recordingId", -1)) {
                            it.remove();
                        }
                    }
                }
                return st.recordings.remove(num(p, "recordingId", -1)) == null ? error(8, "No such recording") : ok();
            case "pvr/recordings/setAudioTrackSettings":
            case "pvr/recordings/setSubtitleSettings":
                return st.recordings.containsKey(num(p, "recordingId", -1)) ? ok() : error(8, "No such recording");
            case "pvr/getUrl": {
                ObjectNode rec = st.recordings.get(num(p, "recordingId", -1));
                if (rec == null) {
                    return error(8, "No such recording");
                }
                // Recording stays allowed; playing it needs the channel's package, as live does. Refused
                // with 11, which the player shows; 40 would log the user out (ApiResponse.afterProcess).
                if (!entitled(user, channel(rec.get("channelId").asInt()))) {
                    return error(11, "The channel is not in your packages");
                }
                ObjectNode r = ok();
                r.put("url", "/streams/pvr/" + rec.get("id").asLong() + "/index.m3u8");
                r.put("duration", rec.get("duration").asLong());
                ObjectNode pos = st.positions.get("PVR:" + rec.get("id").asLong());
                r.put("lastPlayedPosition", pos == null ? 0 : pos.get("position").asLong());
                r.set("currentRecording", rec);
                r.putObject("protocolInfo").put("protocol", "HLS");
                return r;
            }
            case "pvr/albums/add": {
                String id = "A" + nextId++;
                ObjectNode a = nodes.objectNode();
                a.put("id", id);
                a.put("name", text(p, "name"));
                a.put("ownerProfileGuid", guid);
                a.put("type", "ALBUM");
                a.put("shared", false);
                a.putArray("recordingIds");
                st.albums.put(id, a);
                ObjectNode r = ok();
                r.put("albumId", id);
                return r;
            }
            case "pvr/albums/list": {
                String only = text(p, "albumId");
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("albums");
                for (ObjectNode a : st.albums.values()) {
                    if ((only == null || only.equals(a.get("id").asText())) && (a.get("ownerProfileGuid").asLong() == guid || a.get("shared").asBoolean())) {
                        ObjectNode o = a.deepCopy();
                        o.put("recordingsCount", a.get("recordingIds").size());
                        arr.add(o);
                    }
                }
                if (only == null || only.equals("ALL-" + guid)) {
                    // After its own albums, the profile's album of all its recordings, in an album or not.
                    ObjectNode all = arr.addObject().put("id", "ALL-" + guid).put("name", "All recordings").put("type", "ALL");
                    all.put("ownerProfileGuid", guid).put("recordingsCount", st.recordings.values().stream().filter(rec -> rec.get("ownerProfileGuid").asLong() == guid).count());
                }
                return r;
            }
            default:
                break;
        }
        ObjectNode album = st.albums.get(text(p, "albumId"));
        if (album == null) {
            return error(8, "No such album");
        }
        ArrayNode recs = (ArrayNode) album.get("recordingIds");
        long recId = num(p, "recordingId", -1);
        switch (endpoint) {
            case "pvr/albums/update":
                album.put("name", text(p, "name"));
                return ok();
            case "pvr/albums/delete":
                st.albums.remove(album.get("id").asText());
                return ok();
            case "pvr/albums/addRecording":
                if (!st.recordings.containsKey(recId)) {
                    return error(8, "No such recording");
                }
                if (!recs.toString().matches(".*\\b" + recId + "\\b.*")) {
                    recs.add(recId);
                }
                return ok();
            case "pvr/albums/removeRecording":
                for (Iterator<JsonNode> it = recs.iterator(); it.hasNext(); ) {
                    if (it.next().asLong() == recId) {
                        it.remove();
                    }
                }
                return ok();
            case "pvr/albums/shareAllRecordings":
                album.put("shared", bool(p, "share"));
                for (JsonNode id : recs) {
                    ObjectNode rec = st.recordings.get(id.asLong());
                    if (rec != null) {
                        rec.put("shared", bool(p, "share"));
                    }
                }
                return ok();
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    private JsonNode packages(String endpoint, ObjectNode p, ObjectNode user) {
        ArrayNode own = (ArrayNode) user.get("packages");
        switch (endpoint) {
            case "packages/list": {
                ObjectNode r = ok();
                ArrayNode arr = r.putArray("packages");
                for (JsonNode pk : packageData.get("packages")) {
                    ObjectNode o = pk.deepCopy();
                    o.put("mediumName", pk.get("name").asText());
                    boolean subscribed = pk.get("packageId").asInt() == 0 || own.toString().matches(".*\\b" + pk.get("packageId").asInt() + "\\b.*");
                    ObjectNode sub = o.putObject("subscription");
                    sub.put("active", subscribed);
                    sub.put("billed", subscribed);
                    sub.put("canModify", pk.get("packageId").asInt() != 0);
                    arr.add(o);
                }
                return r;
            }
            case "packages/get": {
                for (JsonNode pk : packageData.get("packages")) {
                    if (pk.get("packageId").asLong() == num(p, "packageId", -1)) {
                        ObjectNode r = ok();
                        ObjectNode o = pk.deepCopy();
                        o.put("mediumName", pk.get("name").asText());
                        boolean subscribed = pk.get("packageId").asInt() == 0 || own.toString().matches(".*\\b" + pk.get("packageId").asInt() + "\\b.*");
                        ObjectNode sub = o.putObject("subscription");
                        sub.put("active", subscribed);
                        sub.put("billed", subscribed);
                        sub.put("canModify", pk.get("packageId").asInt() != 0);
                        r.set("package", o);
                        return r;
                    }
                }
                return error(8, "No such package");
            }
            case "packages/manage": {
                long id = num(p, "packageId", -1);
                JsonNode pk = null;
                for (JsonNode candidate : packageData.get("packages")) {
                    if (candidate.get("packageId").asLong() == id) {
                        pk = candidate;
                    }
                }
                if (pk == null || id == 0) {
                    return error(8, "No such package");
                }
                if (!bool(p, "confirmSubscription")) {
                    ObjectNode r = ok();
                    r.put("priceValue", pk.get("priceValue").asDouble());
                    r.put("priceCurrency", pk.get("priceCurrency").asText());
                    return r;
                }
                if (!user.get("pin").asText().equals(text(p, "pin")) && !user.get("password").asText().equals(text(p, "password"))) {
                    return error(15, "Wrong PIN or password");
                }
                for (Iterator<JsonNode> it = own.iterator(); it.hasNext(); ) {
                    if (it.next().asLong() == id) {
                        it.remove();
                    }
                }
                if (bool(p, "subscribe")) {
                    own.add(id);
                }
                return ok();
            }
            default:
                return error(8, "Unknown endpoint " + endpoint);
        }
    }

    /** The DPP ad-break list that a stream URL response can point at: /dpp/{channelId}. */
    private JsonNode dppBreaks(String path, Map<String, String> query) {
        synchronized (this) {
            dppAsked.add(path.substring("/dpp/".length()));
        }
        ArrayNode arr = nodes.arrayNode();
        long now = now();
        long slot = 30 * MINUTE;
        long first = now - now % slot + slot;
        for (int i = 0; i < 2; i++) {
            ObjectNode b = arr.addObject();
            b.put("startTime", first + i * slot);
            b.put("endTime", first + i * slot + 2 * MINUTE);
        }
        return arr;
    }
}
