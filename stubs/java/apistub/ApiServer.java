// Stand-in for the app's JSON API server: serves sync, foursquare, token and img from the
// data files of a directory (default stubs/api), read again on each request.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final File dataDir;
    private final List<String> tokens = new CopyOnWriteArrayList<>();

    private ApiServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static ApiServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(server, dataDir);
        server.createContext("/sync", api::sync);
        server.createContext("/foursquare", api::foursquare);
        server.createContext("/token", api::token);
        server.createContext("/img/", api::image);
        server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/api");
        ApiServer api = start(port, dataDir);
        System.out.println(api.baseUrl());
    }

    // GET /sync?lang=L[&dt_lastupdate=T&reset=R]
    private void sync(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File file = new File(dataDir, "sync-" + query.get("lang") + ".json");
        if (!file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("Unknown language: " + query.get("lang")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject root = readJson(file).getAsJsonObject();
        String lastUpdate = query.get("dt_lastupdate");
        String reset = query.get("reset");
        if (lastUpdate != null && reset != null && Long.parseLong(reset) == root.get("reset").getAsLong()) {
            long since = Long.parseLong(lastUpdate);
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    JsonArray newer = new JsonArray();
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        JsonElement updated = row.getAsJsonObject().get("dtlastupdate");
                        if (updated != null && !updated.isJsonNull() && epochSeconds(updated.getAsString()) > since) {
                            newer.add(row);
                        }
                    }
                    entry.setValue(newer);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("root", root);
        sendJson(exchange, response);
    }

    // GET /foursquare?category=C&lang=L&lat=..&lng=..
    private void foursquare(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonObject all = readJson(new File(dataDir, "foursquare.json")).getAsJsonObject();
        List<JsonObject> venues = new ArrayList<>();
        JsonElement list = all.get(query.get("category"));
        if (list != null) {
            for (JsonElement venue : list.getAsJsonArray()) {
                venues.add(venue.getAsJsonObject());
            }
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lng = Double.parseDouble(query.get("lng"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain; charset=utf-8", "Malformed coordinates".getBytes(StandardCharsets.UTF_8));
            return;
        }
        venues.sort(Comparator.comparingDouble(venue -> distance(venue, lat, lng)));
        JsonArray sorted = new JsonArray();
        venues.forEach(sorted::add);
        JsonObject inner = new JsonObject();
        inner.add("venues", sorted);
        JsonObject response = new JsonObject();
        response.add("response", inner);
        sendJson(exchange, response);
    }

    // GET /token?token=X&os=android
    private void token(HttpExchange exchange) throws IOException {
        String token = query(exchange).get("token");
        tokens.add(token);
        System.out.println("token: " + token);
        send(exchange, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
    }

    // GET /img/<anything>
    private void image(HttpExchange exchange) throws IOException {
        send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "placeholder.png").toPath()));
    }

    private static double distance(JsonObject venue, double lat, double lng) {
        JsonObject location = venue.getAsJsonObject("location");
        double dLat = location.get("lat").getAsDouble() - lat;
        double dLng = (location.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private static long epochSeconds(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        String body = GSON.toJson(json).replace("{base}", baseUrl());
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
