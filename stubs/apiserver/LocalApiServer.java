/*
 * Stand-in for the app's HTTP API (the real hosts are kept encrypted and are not used here): a small
 * local server on 127.0.0.1 that does the API's work from a data file (api-data.json beside this
 * file, or the file named by the system property "ahura.api.data").
 *   GET /geo  answers the geo object (country, tier, internalCountries).
 *   GET /sub  answers by the "Type" header: "data" gives the update/maintenance answer (or ""),
 *             "import" the server lists and settings, "invalid_configs" records the report.
 * Server lists may be given in the data file as arrays of share links or configs; they are sent
 * the way the app stores them (base64 of the newline-joined links, base64 of a JSON array).
 * start() publishes the base URL as the system property "ahura.api.base", which the app reads in
 * place of its hidden hosts.
 */
package apiserver;

import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalApiServer {

    public static final String BASE_PROPERTY = "ahura.api.base";
    public static final String DATA_PROPERTY = "ahura.api.data";
    public static final String DEFAULT_DATA = "stubs/apiserver/api-data.json";

    /** One request as the server saw it. */
    public static final class Seen {
        public final String path;
        public final Map<String, String> headers;
        public final long at;

        Seen(String path, Map<String, String> headers) {
            this.path = path;
            this.headers = headers;
            this.at = System.currentTimeMillis();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private static LocalApiServer running;

    private final HttpServer server;
    private JsonObject data;
    private final List<Seen> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Seen> invalidConfigReports = Collections.synchronizedList(new ArrayList<>());

    private LocalApiServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/geo", this::handleGeo);
        server.createContext("/sub", this::handleSub);
        server.setExecutor(null);
    }

    /** Starts a server on a free port with the data file, and points the app at it. */
    public static synchronized LocalApiServer start() throws IOException {
        return start(readData(dataFile()), 0);
    }

    public static synchronized LocalApiServer start(JsonObject data, int port) throws IOException {
        if (running != null) running.stop();
        LocalApiServer api = new LocalApiServer(data, port);
        api.server.start();
        running = api;
        System.setProperty(BASE_PROPERTY, api.baseUrl());
        return api;
    }

    public static synchronized LocalApiServer current() {
        return running;
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
            System.clearProperty(BASE_PROPERTY);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Replaces the served data, e.g. to answer with maintenance in a test. */
    public synchronized void setData(JsonObject data) {
        this.data = data;
    }

    public synchronized JsonObject data() {
        return data;
    }

    public List<Seen> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Seen> invalidConfigReports() {
        synchronized (invalidConfigReports) {
            return new ArrayList<>(invalidConfigReports);
        }
    }

    public static File dataFile() {
        return new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
    }

    public static JsonObject readData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private Seen record(HttpExchange exchange) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        Seen seen = new Seen(exchange.getRequestURI().getPath(), headers);
        requests.add(seen);
        return seen;
    }

    private void handleGeo(HttpExchange exchange) throws IOException {
        record(exchange);
        JsonObject snapshot = data();
        JsonElement geo = snapshot.get("geo");
        if (geo == null || geo.isJsonNull()) {
            send(exchange, 404, "");
            return;
        }
        send(exchange, 200, geo.toString());
    }

    private void handleSub(HttpExchange exchange) throws IOException {
        Seen seen = record(exchange);
        JsonObject snapshot = data();
        String type = seen.header("Type");
        if ("data".equals(type)) {
            JsonElement answer = snapshot.get("data");
            if (answer == null || answer.isJsonNull()) {
                send(exchange, 200, "");
            } else if (answer.isJsonPrimitive()) {
                send(exchange, 200, answer.getAsString());
            } else {
                send(exchange, 200, answer.toString());
            }
        } else if ("import".equals(type)) {
            JsonElement answer = snapshot.get("import");
            if (answer == null || !answer.isJsonObject()) {
                send(exchange, 503, "");
                return;
            }
            send(exchange, 200, encodeLists(answer.getAsJsonObject()).toString());
        } else if ("invalid_configs".equals(type)) {
            invalidConfigReports.add(seen);
            send(exchange, 200, "{\"ok\":true}");
        } else {
            send(exchange, 400, "");
        }
    }

    /**
     * Share-link lists (config, adsNormalConfig) are sent as base64 of the newline-joined links;
     * config lists (customConfig, adsCustomConfig) as base64 of the JSON array; strings as given.
     */
    static JsonObject encodeLists(JsonObject answer) {
        JsonObject out = answer.deepCopy();
        for (String key : new String[]{"config", "adsNormalConfig"}) {
            JsonElement value = out.get(key);
            if (value != null && value.isJsonArray()) {
                StringBuilder links = new StringBuilder();
                for (JsonElement link : value.getAsJsonArray()) {
                    if (links.length() > 0) links.append('\n');
                    links.append(link.getAsString());
                }
                out.addProperty(key, base64(links.toString()));
            }
        }
        for (String key : new String[]{"customConfig", "adsCustomConfig"}) {
            JsonElement value = out.get(key);
            if (value != null && value.isJsonArray()) {
                JsonArray array = value.getAsJsonArray();
                out.addProperty(key, array.size() == 0 ? "" : base64(new Gson().toJson(array)));
            }
        }
        return out;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Runs the server on its own: java apiserver.LocalApiServer [port] [data file]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = args.length > 1 ? new File(args[1]) : dataFile();
        LocalApiServer api = start(readData(file), port);
        System.out.println("Local API on " + api.baseUrl() + " serving " + file);
    }
}
