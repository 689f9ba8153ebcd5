/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on a free
 * loopback port that answers every ApiInterface call from stubs/data/api.json (the feed a page
 * at a time, sorted by the "type" order, filtered by category) and serves the files in
 * stubs/media. start() points the app's API and video settings at it.
 */
package com.gardavik.cardsmerrychristmas.stub;

import com.gardavik.cardsmerrychristmas.util.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {
    public static final int PAGE_SIZE = 5;
    private static final Path STUBS = Path.of("stubs");

    public final String base;
    /** The data being served; change it to change the answers. */
    public final JsonObject data;
    /** Calls (config, banners, categories, posts) that answer HTTP 500 instead. */
    public final Set<String> failing = Collections.synchronizedSet(new HashSet<>());
    /** Every request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = Files.readString(STUBS.resolve("data/api.json")).replace("{host}", base);
        data = JsonParser.parseString(json).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        Constant.API_URL = stub.base + "/api/";
        Constant.VIDEO_URL = stub.base + "/media/";
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        if (path.startsWith("/media/")) {
            Path file = STUBS.resolve("media").resolve(path.substring(7)).normalize();
            if (!file.startsWith(STUBS.resolve("media")) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, type(file.toString()), Files.readAllBytes(file));
            }
            return;
        }
        String call = path.replaceFirst("^/api/", "");
        boolean fails = failing.contains(call);
        JsonElement answer = fails ? null : answer(call, params(query));
        if (answer == null) {
            send(exchange, fails ? 500 : 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String call, Map<String, String> params) {
        switch (call) {
            case "config":
                JsonObject config = new JsonObject();
                JsonArray items = new JsonArray();
                items.add(data.get("config"));
                config.add("data", items);
                return config;
            case "banners":
                return data.get("banners");
            case "categories":
                return sorted(data.getAsJsonArray("categories"), params.get("type"));
            case "posts":
                List<JsonElement> posts = new ArrayList<>();
                for (JsonElement post : sorted(data.getAsJsonArray("posts"), params.get("type"))) {
                    String catId = params.get("cat_id");
                    if (catId == null || catId.equals(post.getAsJsonObject().get("cat_id").getAsString())) {
                        posts.add(post);
                    }
                }
                if (params.containsKey("page")) {
                    int from = Math.min(posts.size(), Integer.parseInt(params.get("page")) * PAGE_SIZE);
                    posts = posts.subList(from, Math.min(posts.size(), from + PAGE_SIZE));
                }
                JsonArray page = new JsonArray();
                posts.forEach(page::add);
                return page;
            default:
                return null;
        }
    }

    /** "old" puts the lowest id first; any other order the highest. */
    private static JsonArray sorted(JsonArray items, String type) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        Comparator<JsonElement> byId = Comparator.comparingInt(item -> item.getAsJsonObject().get("id").getAsInt());
        list.sort("old".equals(type) ? byId : byId.reversed());
        JsonArray result = new JsonArray();
        list.forEach(result::add);
        return result;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
