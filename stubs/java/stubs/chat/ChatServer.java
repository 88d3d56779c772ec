/*
 * Listens only on the loopback address and keeps every message in memory, so unlike PubNub,
 * nothing outlives the process.
 */
package stubs.chat;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the live chat's origin (PubNub's REST protocol as the PubNub Java SDK speaks it):
 * publish stores a message on its channel with a new timetoken, subscribe is a long poll that
 * returns the messages published after the client's timetoken (or waits for them), history gives a
 * channel's stored messages oldest first, presence heartbeat and leave are acknowledged. Messages
 * live in memory, per subscribe key and channel; a wrong key pair is refused.
 */
public class ChatServer {

    /**
     * A subscribe that finds no new messages is answered empty after 10 seconds, far sooner than
     * PubNub, which holds a subscribe open for minutes.
     */
    private static final long POLL_MILLIS = 10_000;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String publishKey;
    private final String subscribeKey;
    /** channel -> messages in publish order */
    private final Map<String, List<JsonObject>> channels = new HashMap<>();
    private long lastTimetoken;

    public ChatServer(int port, String publishKey, String subscribeKey) throws IOException {
        this.publishKey = publishKey;
        this.subscribeKey = subscribeKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public ChatServer start() {
        server.start();
        return this;
    }

    public void stop() {
        synchronized (this) {
            notifyAll();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher m;
        try {
            if ((m = Pattern.compile("/publish/([^/]+)/([^/]+)/0/([^/]+)/0(?:/(.+))?").matcher(path)).matches()) {
                if (!publishKey.equals(m.group(1)) || !subscribeKey.equals(m.group(2))) {
                    send(exchange, 403, "{\"status\":403,\"message\":\"Forbidden\",\"error\":true,\"service\":\"Access Manager\"}");
                    return;
                }
                String raw = m.group(4) != null ? decode(m.group(4)) : body(exchange);
                // Every publish is stored here. The store query parameter, which on PubNub can
                // keep a message out of history, is ignored.
                long timetoken = publish(decode(m.group(3)), JsonParser.parseString(raw), query.get("uuid"));
                send(exchange, 200, "[1,\"Sent\",\"" + timetoken + "\"]");
            } else if ((m = Pattern.compile("/v2/subscribe/([^/]+)/([^/]+)/0").matcher(path)).matches()) {
                if (!subscribeKey.equals(m.group(1))) {
                    send(exchange, 403, "{\"status\":403,\"message\":\"Forbidden\",\"error\":true}");
                    return;
                }
                // Only the channel list and tt are read. Unlike PubNub, the channel-group,
                // filter-expr and heartbeat parameters are ignored.
                subscribe(exchange, decode(m.group(2)).split(","), Long.parseLong(query.getOrDefault("tt", "0")));
            } else if ((m = Pattern.compile("/v2/history/sub-key/([^/]+)/channel/([^/]+)").matcher(path)).matches()) {
                // The sub-key in the path is not checked, unlike PubNub, which refuses an unknown
                // key. The start, end and reverse parameters are ignored too, so this always gives
                // the newest count messages, oldest first, with no cap at 100.
                history(exchange, decode(m.group(2)), Integer.parseInt(query.getOrDefault("count", "100")),
                        "true".equals(query.get("include_token")));
            } else if (path.matches("/v2/presence/sub[-_]key/[^/]+/channel/[^/]+/(heartbeat|leave)")) {
                // This is acknowledged without tracking anyone, so no occupancy state exists as it
                // does on PubNub, and the key is not checked.
                send(exchange, 200, "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}");
            } else if (path.equals("/time/0")) {
                send(exchange, 200, "[" + nextTimetoken() + "]");
            } else {
                send(exchange, 404, "{\"status\":404,\"message\":\"Not Found\",\"error\":true}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"status\":400,\"message\":\"Invalid request\",\"error\":true}");
        }
    }

    private synchronized long nextTimetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000);
        return lastTimetoken;
    }

    private synchronized long publish(String channel, JsonElement message, String uuid) {
        long timetoken = nextTimetoken();
        JsonObject entry = new JsonObject();
        entry.add("message", message);
        entry.addProperty("timetoken", timetoken);
        entry.addProperty("uuid", uuid);
        channels.computeIfAbsent(channel, k -> new ArrayList<>()).add(entry);
        notifyAll();
        return timetoken;
    }

    private void subscribe(HttpExchange exchange, String[] names, long since) throws IOException {
        JsonArray found = new JsonArray();
        long timetoken;
        synchronized (this) {
            if (since == 0) {
                // The handshake: no messages, just where the client starts from.
                timetoken = nextTimetoken();
            } else {
                long deadline = System.currentTimeMillis() + POLL_MILLIS;
                collect(names, since, found);
                while (found.isEmpty() && System.currentTimeMillis() < deadline) {
                    try {
                        wait(Math.max(1, deadline - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                    collect(names, since, found);
                }
                timetoken = since;
                for (JsonElement message : found) {
                    timetoken = Math.max(timetoken, message.getAsJsonObject().getAsJsonObject("p").get("t").getAsLong());
                }
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("t", Long.toString(timetoken));
        t.addProperty("r", 1);
        JsonObject envelope = new JsonObject();
        envelope.add("t", t);
        envelope.add("m", found);
        send(exchange, 200, envelope.toString());
    }

    private void collect(String[] names, long since, JsonArray into) {
        for (String name : names) {
            for (JsonObject entry : channels.getOrDefault(name, List.of())) {
                long timetoken = entry.get("timetoken").getAsLong();
                if (timetoken <= since) continue;
                JsonObject publishMeta = new JsonObject();
                publishMeta.addProperty("t", Long.toString(timetoken));
                publishMeta.addProperty("r", 1);
                JsonObject message = new JsonObject();
                message.addProperty("a", "1");
                message.addProperty("f", 0);
                message.addProperty("c", name);
                message.add("d", entry.get("message"));
                message.addProperty("k", subscribeKey);
                if (entry.has("uuid") && !entry.get("uuid").isJsonNull()) message.add("i", entry.get("uuid"));
                message.add("p", publishMeta);
                into.add(message);
            }
        }
    }

    private void history(HttpExchange exchange, String channel, int count, boolean withTimetokens) throws IOException {
        JsonArray messages = new JsonArray();
        long start = 0;
        long end = 0;
        synchronized (this) {
            List<JsonObject> stored = channels.getOrDefault(channel, List.of());
            List<JsonObject> last = stored.subList(Math.max(0, stored.size() - count), stored.size());
            for (JsonObject entry : last) {
                if (withTimetokens) {
                    JsonObject item = new JsonObject();
                    item.add("message", entry.get("message"));
                    item.add("timetoken", entry.get("timetoken"));
                    messages.add(item);
                } else {
                    messages.add(entry.get("message"));
                }
            }
            if (!last.isEmpty()) {
                start = last.get(0).get("timetoken").getAsLong();
                end = last.get(last.size() - 1).get("timetoken").getAsLong();
            }
        }
        JsonArray result = new JsonArray();
        result.add(messages);
        result.add(start);
        result.add(end);
        send(exchange, 200, result.toString());
    }

    private static String decode(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                result.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
            }
        }
        return result;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
