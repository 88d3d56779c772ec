/*
 * Each request is answered in memory from the three JSON files read at construction. handle checks
 * the Authorization header before the method. A site counts only as a key of consumers.json, and
 * the template id only picks which builder scans the catalog. send rewrites the relative image
 * paths in any reply to the host and port the request reached. Unlike Elasticsearch, no stored
 * template or query is run: a hit is a case-insensitive substring match of every word.
 */
package stubs.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import stubs.videoapi.VideoApiServer;

/**
 * Stand-in for the video app's search endpoint (R.string.elastic_endpoint, an Elasticsearch
 * index queried through search templates). It answers POST /cytero_v2/_search/template with Basic
 * authentication, running the four templates (videos, movies, series, moments) over the catalog
 * of the API stand-in (stubs/videoapi/videos.json, moments.json): every query word must occur in
 * the title or description (the tag for moments), title matches rank first, then "from"/"size"
 * page the hits. A site other than the catalog's finds nothing. The hits' thumbnails and posters
 * are at this server's address, which serves them as the API stand-in does.
 */
public class SearchServer {

    private final HttpServer server;
    private final JsonArray videos;
    private final JsonArray moments;
    private final JsonObject consumers;
    private final String credentials;

    public SearchServer(Path data, int port, String user, String password) throws IOException {
        videos = JsonParser.parseString(Files.readString(data.resolve("videos.json"))).getAsJsonArray();
        moments = JsonParser.parseString(Files.readString(data.resolve("moments.json"))).getAsJsonArray();
        consumers = JsonParser.parseString(Files.readString(data.resolve("consumers.json"))).getAsJsonObject();
        credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = VideoApiServer.bind(port);
        server.createContext("/cytero_v2/_search/template", this::handle);
        for (String images : new String[] {"/thumbs/", "/posters/"}) {
            server.createContext(images, exchange -> VideoApiServer.sendImage(exchange, exchange.getRequestURI().getPath()));
        }
    }

    public SearchServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"search\"");
            send(exchange, 401, new JsonObject());
            return;
        }
        // Elasticsearch takes a search template request by GET as well as POST; here only POST
        // gets past this check, and anything else gets 405.
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, new JsonObject());
            return;
        }
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String template = body.get("id").getAsString();
        JsonObject params = body.getAsJsonObject("params");
        String site = params.get("site").getAsString();
        String[] words = params.get("query_string").getAsString().toLowerCase(Locale.ROOT).trim().split("\\s+");
        int from = params.get("from").getAsInt();
        int size = params.get("size").getAsInt();

        List<JsonObject> hits = new ArrayList<>();
        if (consumers.has(site)) {
            switch (template) {
                case "videosTemplate": hits = match(words, "video"); break;
                case "moviesTemplate": hits = match(words, "movie"); break;
                case "seriesTemplate": hits = match(words, "series"); break;
                case "momentsTemplate": hits = matchMoments(words); break;
                default:
                    send(exchange, 400, error("Unknown template " + template));
                    return;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) page.add(hits.get(i));
        JsonObject total = new JsonObject();
        total.addProperty("value", hits.size());
        JsonObject hitsObject = new JsonObject();
        hitsObject.add("total", total);
        hitsObject.add("hits", page);
        // The reply holds only hits.total.value and hits.hits, whose entries carry _id and _source
        // (plus inner_hits for moments); Elasticsearch also returns took, timed_out and _shards
        // and gives each hit its _index and _score.
        JsonObject result = new JsonObject();
        result.add("hits", hitsObject);
        send(exchange, 200, result);
    }

    private List<JsonObject> match(String[] words, String type) {
        List<JsonObject> titleHits = new ArrayList<>();
        List<JsonObject> otherHits = new ArrayList<>();
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            if (!type.equals(string(video, "type"))) continue;
            String title = string(video, "title").toLowerCase(Locale.ROOT);
            String text = title + " " + string(video, "description").toLowerCase(Locale.ROOT);
            if (!containsAll(text, words)) continue;
            JsonObject hit = new JsonObject();
            // A video's "_id" is the JSON text of its source (uid and source); a series' is its uid.
            hit.addProperty("_id", type.equals("series") ? string(video, "uid") : videoId(video).toString());
            hit.add("_source", type.equals("series") ? seriesDocument(video) : document(video));
            (containsAll(title, words) ? titleHits : otherHits).add(hit);
        }
        titleHits.addAll(otherHits);
        return titleHits;
    }

    private List<JsonObject> matchMoments(String[] words) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : moments) {
            JsonObject moment = element.getAsJsonObject();
            if (!containsAll(string(moment, "tag").toLowerCase(Locale.ROOT), words)) continue;
            JsonObject video = findVideo(string(moment, "videoUid"));
            if (video == null) continue;
            JsonObject source = new JsonObject();
            source.add("timemarker", moment.get("timemarker"));
            source.add("tag", moment.get("tag"));
            source.add("videoId", videoId(video));
            JsonObject inner = new JsonObject();
            inner.add("_source", document(video));
            JsonArray innerHits = new JsonArray();
            innerHits.add(inner);
            JsonObject innerHitsObject = new JsonObject();
            innerHitsObject.add("hits", innerHits);
            JsonObject videosObject = new JsonObject();
            videosObject.add("hits", innerHitsObject);
            JsonObject innerRoot = new JsonObject();
            innerRoot.add("cytero.videos", videosObject);
            JsonObject hit = new JsonObject();
            hit.addProperty("_id", string(video, "uid") + "@" + moment.get("timemarker").getAsString());
            hit.add("_source", source);
            hit.add("inner_hits", innerRoot);
            result.add(hit);
        }
        return result;
    }

    private JsonObject videoId(JsonObject video) {
        JsonObject videoId = new JsonObject();
        videoId.addProperty("uid", string(video, "uid"));
        videoId.addProperty("source", "Cytero");
        return videoId;
    }

    private JsonObject document(JsonObject video) {
        JsonObject doc = new JsonObject();
        doc.addProperty("uid", string(video, "uid"));
        doc.addProperty("title", string(video, "title"));
        doc.addProperty("description", string(video, "description"));
        doc.addProperty("status", "published");
        doc.addProperty("rating", video.has("views") ? video.get("views").getAsInt() : 0);
        doc.add("channels", video.get("channels"));
        if (video.has("movieData") && video.getAsJsonObject("movieData").has("poster")) {
            doc.add("poster", video.getAsJsonObject("movieData").get("poster"));
        }
        doc.add("metadata", metadata(video));
        return doc;
    }

    private JsonObject seriesDocument(JsonObject series) {
        JsonObject doc = new JsonObject();
        doc.addProperty("seriesUid", string(series, "uid"));
        doc.addProperty("seriesTitle", string(series, "title"));
        doc.addProperty("seriesDescription", string(series, "description"));
        doc.addProperty("status", "published");
        if (series.has("movieData") && series.getAsJsonObject("movieData").has("poster")) {
            doc.add("poster", series.getAsJsonObject("movieData").get("poster"));
        }
        return doc;
    }

    private JsonObject metadata(JsonObject video) {
        String thumb = video.has("metadata") ? string(video.getAsJsonObject("metadata"), "thumb") : "";
        JsonObject thumbnails = new JsonObject();
        thumbnails.addProperty("medium", thumb);
        thumbnails.addProperty("maxres", thumb);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("publishedDate", string(video, "published"));
        metadata.add("thumbnails", thumbnails);
        return metadata;
    }

    private JsonObject findVideo(String uid) {
        for (JsonElement video : videos) {
            if (uid.equals(string(video.getAsJsonObject(), "uid"))) return video.getAsJsonObject();
        }
        return null;
    }

    private static boolean containsAll(String text, String[] words) {
        for (String word : words) {
            if (!word.isEmpty() && !text.contains(word)) return false;
        }
        return true;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        // Image paths in the data files are relative: a hit names them at this server, which serves them.
        String origin = "http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        byte[] bytes = body.toString().replace("\"/thumbs/", "\"" + origin + "/thumbs/").replace("\"/posters/", "\"" + origin + "/posters/").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
