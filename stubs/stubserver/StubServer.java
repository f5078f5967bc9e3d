/*
 * Stand-in for the YouTube Data API v3, the search suggestion service and the app's own backend
 * (top albums and music categories), none of which can be reached here. A small local HTTP server
 * answers every request from catalogue.json: all replies are computed from the catalogue and the
 * request, shaped like the real services so the app's clients parse them unchanged.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String API = "/youtube/v3/";
    private static final int DEFAULT_MAX_RESULTS = 5;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject catalogue;
    private final Gson gson = new Gson();

    private StubServer(HttpServer server, ExecutorService executor, JsonObject catalogue) {
        this.server = server;
        this.executor = executor;
        this.catalogue = catalogue;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        JsonObject catalogue;
        InputStreamReader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8);
        try {
            catalogue = new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final StubServer stub = new StubServer(http, executor, catalogue);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Points the app's YouTube client, suggestion lookup and backend at this server. */
    public void pointAppHere() {
        System.setProperty("timber.youtube.url", url());
        System.setProperty("timber.suggest.url", url() + "suggest");
        System.setProperty("timber.backend.url", url() + "backend/");
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] a) throws IOException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println(s.url());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        // No route reads the key parameter, so requests without an API key succeed here, whereas
        // the YouTube Data API rejects them.
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonElement body;
            // Only GET is served; the YouTube Data API also takes POST, PUT and DELETE for its
            // write methods, which this answers with 405.
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, error(405, "Method not allowed"));
                return;
            } else if (path.equals(API + "search")) {
                body = search(q);
            } else if (path.equals(API + "videos")) {
                body = videos(q);
            } else if (path.equals(API + "channels")) {
                body = channels(q);
            } else if (path.equals(API + "playlists")) {
                body = playlists(q);
            } else if (path.equals(API + "playlistItems")) {
                body = playlistItems(q);
            } else if (path.equals(API + "videoCategories")) {
                body = videoCategories(q);
            } else if (path.equals(API + "i18nRegions")) {
                body = i18nRegions();
            } else if (path.equals("/suggest")) {
                body = suggest(q);
            } else if (path.equals("/backend/top_album")) {
                body = topAlbum();
            } else if (path.equals("/backend/category")) {
                body = category();
            } else {
                send(ex, 404, error(404, "Not found: " + path));
                return;
            }
            send(ex, 200, body);
        } catch (RuntimeException e) {
            send(ex, 500, error(500, String.valueOf(e)));
        }
    }

    private void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The error body holds just code and message, while the YouTube Data API also sends an errors
     * array with reason and domain for each error.
     */
    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    // ---- YouTube Data API routes ----

    private JsonObject search(Map<String, String> q) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        String type = q.get("type");
        String related = q.get("relatedToVideoId");
        // Only videos are ever returned; the YouTube Data API search, when type is absent, also
        // returns channels and playlists.
        if (type == null || type.contains("video")) {
            if (related != null) {
                // Related videos are the other catalogue videos with the same categoryId, in
                // catalogue order, and an unknown id gives no results, rather than YouTube's own
                // relatedness ranking.
                JsonObject self = find("videos", related);
                for (JsonObject v : list("videos")) {
                    if (self != null && !v.equals(self) && str(v, "categoryId").equals(str(self, "categoryId"))) found.add(v);
                }
            } else {
                // Search is a literal substring test: every whitespace-separated word must occur
                // in the lowercased title plus description, and a missing or blank q matches all
                // videos, since a blank q splits to one empty word that every text contains; the
                // real search ranks by relevance instead.
                String[] words = q.containsKey("q") ? q.get("q").toLowerCase(Locale.US).trim().split("\\s+") : new String[0];
                for (JsonObject v : list("videos")) {
                    String text = (str(v, "title") + " " + str(v, "description")).toLowerCase(Locale.US);
                    boolean all = true;
                    for (String w : words) all &= text.contains(w);
                    if (all) found.add(v);
                }
            }
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject v : found) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", str(v, "id"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", videoSnippet(v, false));
            items.add(item);
        }
        return page("youtube#searchListResponse", items, q);
    }

    private JsonObject videos(Map<String, String> q) {
        String part = q.containsKey("part") ? q.get("part") : "";
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (q.containsKey("id")) {
            for (String id : q.get("id").split(",")) {
                JsonObject v = find("videos", id.trim());
                if (v != null) found.add(v);
            }
        } else if ("mostPopular".equals(q.get("chart"))) {
            String region = q.containsKey("regionCode") ? q.get("regionCode").toUpperCase(Locale.US) : "US";
            String cat = q.get("videoCategoryId");
            for (JsonObject v : list("videos")) {
                if (!contains(v.getAsJsonArray("regions"), region)) continue;
                if (cat != null && !cat.equals(str(v, "categoryId"))) continue;
                found.add(v);
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("viewCount").getAsLong(), a.get("viewCount").getAsLong());
                }
            });
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject v : found) {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.addProperty("id", str(v, "id"));
            if (part.contains("snippet")) item.add("snippet", videoSnippet(v, true));
            if (part.contains("contentDetails")) {
                JsonObject cd = new JsonObject();
                cd.addProperty("duration", str(v, "duration"));
                // These three values are fixed for every video, whereas the YouTube Data API
                // reports each video's own dimension, definition and caption state.
                cd.addProperty("dimension", "2d");
                cd.addProperty("definition", "hd");
                cd.addProperty("caption", "false");
                item.add("contentDetails", cd);
            }
            if (part.contains("statistics")) {
                JsonObject st = new JsonObject();
                for (String k : new String[]{"viewCount", "likeCount", "dislikeCount", "favoriteCount", "commentCount"}) {
                    st.addProperty(k, v.get(k).getAsString());
                }
                item.add("statistics", st);
            }
            items.add(item);
        }
        if (q.containsKey("id")) return page("youtube#videoListResponse", items, 0, Math.max(items.size(), 1));
        return page("youtube#videoListResponse", items, q);
    }

    private JsonObject channels(Map<String, String> q) {
        String part = q.containsKey("part") ? q.get("part") : "";
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (String id : (q.containsKey("id") ? q.get("id") : "").split(",")) {
            JsonObject c = find("channels", id.trim());
            if (c == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#channel");
            item.addProperty("id", str(c, "id"));
            if (part.contains("snippet")) {
                JsonObject sn = new JsonObject();
                sn.addProperty("title", str(c, "title"));
                sn.addProperty("description", str(c, "description"));
                sn.addProperty("publishedAt", str(c, "publishedAt"));
                sn.add("thumbnails", thumbnails(str(c, "id")));
                item.add("snippet", sn);
            }
            if (part.contains("contentDetails")) {
                JsonObject rel = new JsonObject();
                rel.addProperty("uploads", "UU" + str(c, "id").substring(2));
                JsonObject cd = new JsonObject();
                cd.add("relatedPlaylists", rel);
                item.add("contentDetails", cd);
            }
            if (part.contains("statistics")) {
                long views = 0;
                int count = 0;
                for (JsonObject v : list("videos")) {
                    if (str(v, "channelId").equals(str(c, "id"))) {
                        views += v.get("viewCount").getAsLong();
                        count++;
                    }
                }
                JsonObject st = new JsonObject();
                st.addProperty("viewCount", String.valueOf(views));
                st.addProperty("commentCount", "0");
                st.addProperty("subscriberCount", c.get("subscriberCount").getAsString());
                st.addProperty("hiddenSubscriberCount", false);
                st.addProperty("videoCount", String.valueOf(count));
                item.add("statistics", st);
            }
            items.add(item);
        }
        return page("youtube#channelListResponse", items, 0, Math.max(items.size(), 1));
    }

    private JsonObject playlists(Map<String, String> q) {
        String part = q.containsKey("part") ? q.get("part") : "";
        List<JsonObject> items = new ArrayList<JsonObject>();
        Set<String> ids = new LinkedHashSet<String>(Arrays.asList((q.containsKey("id") ? q.get("id") : "").split(",")));
        for (JsonObject p : list("playlists")) {
            boolean wanted = q.containsKey("channelId") ? str(p, "channelId").equals(q.get("channelId")) : ids.contains(str(p, "id"));
            if (!wanted) continue;
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlist");
            item.addProperty("id", str(p, "id"));
            if (part.contains("snippet")) {
                JsonObject sn = new JsonObject();
                sn.addProperty("publishedAt", str(p, "publishedAt"));
                sn.addProperty("channelId", str(p, "channelId"));
                sn.addProperty("title", str(p, "title"));
                sn.addProperty("description", str(p, "description"));
                sn.add("thumbnails", thumbnails(str(p, "id")));
                sn.addProperty("channelTitle", str(find("channels", str(p, "channelId")), "title"));
                item.add("snippet", sn);
            }
            if (part.contains("contentDetails")) {
                JsonObject cd = new JsonObject();
                cd.addProperty("itemCount", p.getAsJsonArray("videoIds").size());
                item.add("contentDetails", cd);
            }
            items.add(item);
        }
        return page("youtube#playlistListResponse", items, q);
    }

    private JsonObject playlistItems(Map<String, String> q) {
        String part = q.containsKey("part") ? q.get("part") : "";
        String playlistId = q.containsKey("playlistId") ? q.get("playlistId") : "";
        List<String> videoIds = new ArrayList<String>();
        String channelId = null;
        JsonObject p = find("playlists", playlistId);
        if (p != null) {
            channelId = str(p, "channelId");
            for (JsonElement e : p.getAsJsonArray("videoIds")) videoIds.add(e.getAsString());
        } else if (playlistId.startsWith("UU") && find("channels", "UC" + playlistId.substring(2)) != null) {
            // the channel's uploads playlist, as named in channels contentDetails
            channelId = "UC" + playlistId.substring(2);
            for (JsonObject v : list("videos")) {
                if (str(v, "channelId").equals(channelId)) videoIds.add(str(v, "id"));
            }
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int i = 0; i < videoIds.size(); i++) {
            JsonObject v = find("videos", videoIds.get(i));
            if (v == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            // Playlist item ids are built from PI, the playlist id, an underscore and the
            // position, where YouTube's ids are opaque strings.
            item.addProperty("id", "PI" + playlistId + "_" + i);
            if (part.contains("snippet")) {
                JsonObject res = new JsonObject();
                res.addProperty("kind", "youtube#video");
                res.addProperty("videoId", str(v, "id"));
                JsonObject sn = new JsonObject();
                sn.addProperty("publishedAt", str(v, "publishedAt"));
                sn.addProperty("channelId", channelId);
                sn.addProperty("title", str(v, "title"));
                sn.addProperty("description", str(v, "description"));
                sn.add("thumbnails", thumbnails(str(v, "id")));
                sn.addProperty("channelTitle", str(find("channels", channelId), "title"));
                sn.addProperty("playlistId", playlistId);
                sn.addProperty("position", i);
                sn.add("resourceId", res);
                item.add("snippet", sn);
            }
            if (part.contains("contentDetails")) {
                JsonObject cd = new JsonObject();
                cd.addProperty("videoId", str(v, "id"));
                item.add("contentDetails", cd);
            }
            items.add(item);
        }
        return page("youtube#playlistItemListResponse", items, q);
    }

    private JsonObject videoCategories(Map<String, String> q) {
        String region = q.containsKey("regionCode") ? q.get("regionCode").toUpperCase(Locale.US) : "US";
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (find("regions", region) != null || q.containsKey("id")) {
            Set<String> ids = new LinkedHashSet<String>(Arrays.asList((q.containsKey("id") ? q.get("id") : "").split(",")));
            for (JsonObject c : list("categories")) {
                if (q.containsKey("id") && !ids.contains(str(c, "id"))) continue;
                JsonObject sn = new JsonObject();
                sn.addProperty("channelId", "UCcatalogue00000000000");
                sn.addProperty("title", str(c, "title"));
                sn.addProperty("assignable", c.get("assignable").getAsBoolean());
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#videoCategory");
                item.addProperty("id", str(c, "id"));
                item.add("snippet", sn);
                items.add(item);
            }
        }
        return page("youtube#videoCategoryListResponse", items, 0, Math.max(items.size(), 1));
    }

    private JsonObject i18nRegions() {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject r : list("regions")) {
            JsonObject sn = new JsonObject();
            sn.addProperty("gl", str(r, "gl"));
            sn.addProperty("name", str(r, "name"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#i18nRegion");
            item.addProperty("id", str(r, "gl"));
            item.add("snippet", sn);
            items.add(item);
        }
        return page("youtube#i18nRegionListResponse", items, 0, Math.max(items.size(), 1));
    }

    // ---- suggestion service and backend ----

    private JsonArray suggest(Map<String, String> q) {
        String prefix = q.containsKey("q") ? q.get("q") : "";
        Map<String, String> titles = new LinkedHashMap<String, String>();
        for (JsonObject v : list("videos")) {
            String t = str(v, "title");
            String key = t.toLowerCase(Locale.US);
            // Suggestions are the first ten distinct catalogue titles starting with q, compared
            // case-insensitively, in catalogue order, returned as [query, [titles]]; the real
            // suggestion service draws on what people search for, not a fixed title list.
            if (titles.size() < 10 && key.startsWith(prefix.toLowerCase(Locale.US)) && !titles.containsKey(key)) titles.put(key, t);
        }
        JsonArray found = new JsonArray();
        for (String t : titles.values()) found.add(t);
        JsonArray o = new JsonArray();
        o.add(prefix);
        o.add(found);
        return o;
    }

    private JsonObject topAlbum() {
        JsonArray data = new JsonArray();
        for (JsonObject a : list("albums")) {
            JsonObject item = new JsonObject();
            for (String k : new String[]{"name", "author", "image", "list_id"}) item.addProperty(k, str(a, k));
            if (!str(a, "image").contains("://")) item.addProperty("image", url() + "img/" + str(a, "image"));
            data.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private JsonObject category() {
        JsonObject o = new JsonObject();
        o.add("data", catalogue.getAsJsonArray("musicCategories"));
        return o;
    }

    // ---- helpers ----

    /** Pages the items by maxResults (default 5, at most 50) and pageToken ("p<offset>"). */
    private JsonObject page(String kind, List<JsonObject> all, Map<String, String> q) {
        int max = DEFAULT_MAX_RESULTS;
        try {
            max = Math.max(0, Math.min(50, Integer.parseInt(q.get("maxResults"))));
        } catch (RuntimeException ignored) {
        }
        // Page tokens are readable here, p followed by a start offset, so p10 starts at the
        // eleventh item; the YouTube Data API issues opaque tokens instead.
        int offset = 0;
        String token = q.get("pageToken");
        if (token != null && token.startsWith("p")) {
            try {
                offset = Math.max(0, Integer.parseInt(token.substring(1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return page(kind, all, offset, max);
    }

    private JsonObject page(String kind, List<JsonObject> all, int offset, int max) {
        int end = Math.min(all.size(), offset + max);
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("etag", "\"" + Integer.toHexString((kind + all.size() + offset + max).hashCode()) + "\"");
        if (end < all.size()) o.addProperty("nextPageToken", "p" + end);
        if (offset > 0 && max > 0) o.addProperty("prevPageToken", "p" + Math.max(0, offset - max));
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", all.size());
        info.addProperty("resultsPerPage", max);
        o.add("pageInfo", info);
        o.add("items", toArray(offset < end ? all.subList(offset, end) : Collections.<JsonObject>emptyList()));
        return o;
    }

    private JsonObject videoSnippet(JsonObject v, boolean withCategory) {
        JsonObject sn = new JsonObject();
        sn.addProperty("publishedAt", str(v, "publishedAt"));
        sn.addProperty("channelId", str(v, "channelId"));
        sn.addProperty("title", str(v, "title"));
        sn.addProperty("description", str(v, "description"));
        sn.add("thumbnails", thumbnails(str(v, "id")));
        sn.addProperty("channelTitle", str(find("channels", str(v, "channelId")), "title"));
        if (withCategory) sn.addProperty("categoryId", str(v, "categoryId"));
        sn.addProperty("liveBroadcastContent", "none");
        return sn;
    }

    private JsonObject thumbnails(String id) {
        JsonObject t = new JsonObject();
        String[] names = {"default", "medium", "high"};
        int[][] sizes = {{120, 90}, {320, 180}, {480, 360}};
        for (int i = 0; i < names.length; i++) {
            JsonObject th = new JsonObject();
            // Thumbnail URLs point at img/ on this server, named from the id with no suffix,
            // _medium or _high, instead of at YouTube's image host.
            th.addProperty("url", url() + "img/" + id + (i == 0 ? "" : "_" + names[i]) + ".png");
            th.addProperty("width", sizes[i][0]);
            th.addProperty("height", sizes[i][1]);
            t.add(names[i], th);
        }
        return t;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : catalogue.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Finds an entry of the named list by "id" (or "gl" for regions); null when unknown. */
    private JsonObject find(String name, String id) {
        for (JsonObject o : list(name)) {
            if (id != null && id.equals(str(o, o.has("id") ? "id" : "gl"))) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
