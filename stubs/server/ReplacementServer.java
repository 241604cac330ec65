package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (Constants.MAIN_URL), which cannot be had: a small working server on
 * the JDK's HTTP server and Gson, bound to 127.0.0.1 on a free port. Its state lives in memory,
 * seeded from data.json beside this file; every answer uses the server's envelope
 * {"status":200,"message":"Success","data":…}. The app reaches it through the system property
 * velronix.server (see ResourceFactory). Run alone with {@link #main}.
 */
public class ReplacementServer {

    /** Access tokens older than this many seconds are answered with 401, so that the app refreshes them. */
    public static long tokenLifetimeSeconds = 3600;

    /** Media paths in the seed start with this; answers carry the server's own address instead. */
    static final String MEDIA = "{server}/media/";

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, Long> accessTokenTimes = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> sentMails = new ArrayList<>();
    final List<JsonObject> emojiUse = Collections.synchronizedList(new ArrayList<>());
    final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public ReplacementServer(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            passwords.put(user.get("email").getAsString(), user.remove("password").getAsString());
            users.put(user.get("email").getAsString(), user);
        }
        for (String kind : new String[]{"stickers", "templates"}) {
            for (JsonElement set : data.getAsJsonArray(kind)) {
                expandImages(set.getAsJsonObject());
            }
        }
        AuthRoutes.register(this);
        StoreRoutes.register(this);
        MediaRoutes.register(this);
    }

    /** The seed names each set's images; here they become the image objects the app reads. */
    private static void expandImages(JsonObject set) {
        JsonArray images = new JsonArray();
        for (JsonElement name : set.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            JsonArray tags = new JsonArray();
            JsonObject tag = new JsonObject();
            tag.add("name", name);
            tags.add(tag);
            image.addProperty("_id", set.get("_id").getAsString() + "-" + name.getAsString());
            image.add("name", name);
            image.addProperty("src", MEDIA + name.getAsString() + ".png");
            image.addProperty("original_src", MEDIA + name.getAsString() + ".png");
            image.addProperty("first_frame", MEDIA + name.getAsString() + ".png");
            image.add("tags", tags);
            image.add("tag", tags);
            images.add(image);
        }
        set.add("images", images);
        set.addProperty("main_image", MEDIA + set.get("slug").getAsString() + ".png");
    }

    /** Starts a server seeded from stubs/server/data.json and points the app at it. */
    public static ReplacementServer start() throws IOException {
        ReplacementServer server = new ReplacementServer(Paths.get("stubs/server/data.json"));
        server.listen();
        System.setProperty("velronix.server", server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Replacement server at " + start().url());
    }

    public void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes every access token given out so far expire. */
    public void expireTokens() {
        accessTokenTimes.replaceAll((token, time) -> 0L);
    }

    public List<String> sentMails() {
        return sentMails;
    }

    /** The emoji uses the keyboard reported (POST /emoji/send and /emoji/send/bulk). */
    public List<JsonObject> emojiUse() {
        return emojiUse;
    }

    interface Handler {
        Object handle(Request request) throws ApiError;
    }

    void route(String method, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), signedIn, handler));
    }

    String newToken(Map<String, String> tokens, String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    String storeFile(String name, byte[] bytes) {
        String path = "/files/" + UUID.randomUUID() + "-" + name.replaceAll("[^\\w.]", "_");
        files.put(path, bytes);
        return url() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        Object body;
        try {
            if (method.equals("GET") && files.containsKey(path)) {
                send(exchange, 200, files.get(path));
                return;
            }
            if (method.equals("GET") && path.equals("/data/shape_predictor_68_face_landmarks_small.dat.zip")) {
                send(exchange, 200, Media.faceModel());
                return;
            }
            Matcher dictionary = Pattern.compile("/languages/(\\w+)/gr_files\\.zip").matcher(path);
            byte[] zip = method.equals("GET") && dictionary.matches() ? Media.dictionary(dictionary.group(1)) : null;
            if (zip != null) {
                send(exchange, 200, zip);
                return;
            }
            if (method.equals("GET") && path.startsWith("/media/")) {
                send(exchange, 200, Media.image(path.substring(7)));
                return;
            }
            body = dispatch(exchange, method, path);
        } catch (ApiError error) {
            status = error.status;
            JsonObject json = new JsonObject();
            json.addProperty("status", error.status);
            json.addProperty("message", error.getMessage());
            if (error.detail != null) {
                JsonArray details = new JsonArray();
                JsonObject detail = new JsonObject();
                detail.addProperty("message", error.detail);
                details.add(detail);
                json.add("details", details);
            }
            body = json;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JsonObject json = new JsonObject();
            json.addProperty("status", 500);
            json.addProperty("message", "Internal server error.");
            body = json;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(body).replace(MEDIA, url() + "/media/").getBytes(StandardCharsets.UTF_8));
    }

    private Object dispatch(HttpExchange exchange, String method, String path) throws IOException, ApiError {
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathFound = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Request request = new Request(exchange, m, readAll(exchange.getRequestBody()));
            if (route.signedIn) {
                request.email = signedInUser(exchange);
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", 200);
            envelope.addProperty("message", "Success");
            envelope.add("data", gson.toJsonTree(route.handler.handle(request)));
            return envelope;
        }
        throw new ApiError(pathFound ? 405 : 404, pathFound ? "Method not allowed." : "Not found.");
    }

    private String signedInUser(HttpExchange exchange) throws ApiError {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("^Bearer ", "");
        String email = accessTokens.get(token);
        if (email == null || !users.containsKey(email)) {
            throw new ApiError(401, "Unauthorized.");
        }
        if (System.currentTimeMillis() - accessTokenTimes.get(token) > tokenLifetimeSeconds * 1000) {
            throw new ApiError(401, "Token expired.");
        }
        return email;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, Pattern path, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = path;
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    /** An answer other than 200: its status, message and optional first detail. */
    static class ApiError extends Exception {
        final int status;
        final String detail;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, String detail) {
            super(message);
            this.status = status;
            this.detail = detail;
        }
    }

    /** One request: path groups, query and form fields, multipart parts and the signed-in user. */
    static class Request {
        final Matcher path;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> partTypes = new HashMap<>();
        final byte[] body;
        String email;

        Request(HttpExchange exchange, Matcher path, byte[] body) {
            this.path = path;
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type.replaceFirst(".*boundary=", "").replace("\"", ""));
            }
        }

        String param(int group) {
            return URLDecoder.decode(path.group(group), StandardCharsets.UTF_8);
        }

        String field(String name) {
            String value = fields.get(name);
            if (value == null && parts.containsKey(name) && !partTypes.containsKey(name)) {
                value = new String(parts.get(name), StandardCharsets.UTF_8);
            }
            return value;
        }

        int intField(String name, int fallback) {
            String value = field(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        JsonObject json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                String content = part.substring(headerEnd + 4, part.length() - 2);
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    partTypes.put(name.group(1), file.group(1));
                }
            }
        }
    }
}
