// Stand-in for the game's API server, which can't be had here: keeps its data in memory and answers the routes of app.api.ApiService.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Every answer is HTTP 200 with {"result": ...} or {"error": {"code", "message"}}. Error codes:
 * 1 bad request, 2 invalid login, 3 new password empty or not confirmed, 4 authentication failed or
 * wrong current password, 5 level pack not found, 7 username taken, 404 unknown route.
 */
public class GameServer {

    /** Thrown inside a route to answer with an error. */
    static final class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiException(int code, String message) { super(message); this.code = code; }
    }

    static final class UserRec {
        long id;
        String name, password, email;
        int created;
    }

    static final class PackRec {
        long id, userId, publishedMillis;
        JsonObject pack; // as sent, with "id" and "user_id" set by the server
        final Set<Long> likedBy = new HashSet<>();
        int reports;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final int requestedPort;
    private int boundPort;
    private HttpServer server;
    private ExecutorService executor;

    private final Map<Long, UserRec> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, PackRec> packs = new LinkedHashMap<>();
    private long nextUserId = 1;
    private long nextPackId = 1;

    public GameServer(int port) {
        this.requestedPort = port;
        this.boundPort = port;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer gameServer = new GameServer(port);
        gameServer.start();
        System.out.println("GameServer listening on " + gameServer.getBaseUrl());
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on port " + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        boundPort = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The bound port once started (still answered after stop); before start, the port asked for. */
    public synchronized int getPort() {
        return boundPort;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String target = ex.getRequestURI().toString(); // raw, so "//levelPack/..." is not read as a host
            int mark = target.indexOf('?');
            String path = URLDecoder.decode(mark < 0 ? target : target.substring(0, mark), StandardCharsets.UTF_8)
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> query = parseQuery(mark < 0 ? null : target.substring(mark + 1));
            String auth = ex.getRequestHeaders().getFirst("auth");
            answer.add("result", route(path, query, auth, body));
        } catch (ApiException e) {
            answer.add("error", error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            answer.add("error", error(1, "Bad request: " + e.getMessage()));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private synchronized JsonElement route(String path, Map<String, String> q, String auth, String body)
            throws ApiException {
        switch (path) {
            case "user/register": return register(object(body));
            case "user/login": return login(object(body));
            case "user/current": return userJson(authUser(auth), auth);
            case "user/changepassword": return changePassword(authUser(auth), auth, object(body));
            case "user/logout": return logout(authUser(auth), auth);
            case "levelPack/logout": return publish(authUser(auth), object(body));
            case "levelPack/get": return findPack(longParam(q, "id")).pack.deepCopy();
            case "levelPack/top":
                return list(optionalUser(auth), intParam(q, "amount", Integer.MAX_VALUE), MOST_LIKED_FIRST, p -> true);
            case "levelPack/recent": return recent(optionalUser(auth), intParam(q, "amount", Integer.MAX_VALUE),
                    q.containsKey("timestamp") ? longParam(q, "timestamp") : Long.MAX_VALUE);
            case "levelPack/search": return search(optionalUser(auth), q.getOrDefault("query", ""));
            case "likes/like": return like(authUser(auth), longParam(q, "level_pack_id"), true);
            case "likes/unlike": return like(authUser(auth), longParam(q, "level_pack_id"), false);
            case "report/levelpack": return report(authUser(auth), longParam(q, "id"));
            default: throw new ApiException(404, "No such route: /" + path);
        }
    }

    // ---- request helpers ----

    private static JsonObject object(String body) throws ApiException {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new ApiException(1, "Request body must be a JSON object");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long longParam(Map<String, String> q, String name) throws ApiException {
        try {
            return Long.parseLong(q.get(name).trim());
        } catch (RuntimeException e) {
            throw new ApiException(1, "Missing or invalid parameter: " + name);
        }
    }

    private static int intParam(Map<String, String> q, String name, int fallback) throws ApiException {
        return q.containsKey(name) ? (int) Math.max(0, Math.min(Integer.MAX_VALUE, longParam(q, name))) : fallback;
    }

    private UserRec authUser(String token) throws ApiException {
        UserRec user = optionalUser(token);
        if (user == null) {
            throw new ApiException(4, "Authentication failed");
        }
        return user;
    }

    private UserRec optionalUser(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private String newToken(UserRec user) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, user.id);
        return token;
    }

    private static JsonObject userJson(UserRec user, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("created", user.created);
        json.addProperty("email", user.email);
        json.addProperty("token", token);
        return json;
    }

    private PackRec findPack(long id) throws ApiException {
        PackRec pack = packs.get(id);
        if (pack == null) {
            throw new ApiException(5, "Level pack not found");
        }
        return pack;
    }

    // ---- users ----

    private JsonElement register(JsonObject body) throws ApiException {
        String name = str(body, "username").trim();
        String password = str(body, "password");
        if (name.isEmpty() || password.isEmpty()) {
            throw new ApiException(1, "Username and password must not be empty");
        }
        for (UserRec other : users.values()) {
            if (other.name.equalsIgnoreCase(name)) {
                throw new ApiException(7, "Username already taken");
            }
        }
        UserRec user = new UserRec();
        user.id = nextUserId++;
        user.name = name;
        user.password = password;
        user.email = str(body, "email");
        users.put(user.id, user);
        return userJson(user, newToken(user));
    }

    private JsonElement login(JsonObject body) throws ApiException {
        String name = str(body, "username").trim();
        for (UserRec user : users.values()) {
            if (user.name.equalsIgnoreCase(name) && user.password.equals(str(body, "password"))) {
                return userJson(user, newToken(user));
            }
        }
        throw new ApiException(2, "Invalid username or password");
    }

    private JsonElement changePassword(UserRec user, String token, JsonObject body) throws ApiException {
        if (!user.password.equals(str(body, "password"))) {
            throw new ApiException(4, "Current password is wrong");
        }
        String newPassword = str(body, "newPassword");
        if (newPassword.isEmpty() || !newPassword.equals(str(body, "confirmPassword"))) {
            throw new ApiException(3, "New password is empty or does not match its confirmation");
        }
        user.password = newPassword;
        return userJson(user, token);
    }

    private JsonElement logout(UserRec user, String token) {
        tokens.remove(token);
        return userJson(user, null);
    }

    // ---- level packs ----

    private JsonElement publish(UserRec user, JsonObject body) throws ApiException {
        PackRec rec = new PackRec();
        rec.id = nextPackId;
        rec.userId = user.id;
        rec.publishedMillis = System.currentTimeMillis();
        rec.pack = body.deepCopy();
        rec.pack.addProperty("id", rec.id);
        rec.pack.addProperty("user_id", user.id);
        JsonObject answer;
        try {
            answer = registry(rec, user); // checks the fields before anything is stored
        } catch (RuntimeException e) {
            throw new ApiException(1, "Invalid level pack: " + e.getMessage());
        }
        nextPackId++;
        packs.put(rec.id, rec);
        user.created++;
        return answer;
    }

    private JsonObject registry(PackRec rec, UserRec asker) {
        JsonObject p = rec.pack;
        JsonObject json = new JsonObject();
        json.addProperty("name", str(p, "name"));
        json.add("mode", p.has("mode") ? p.get("mode") : JsonNull.INSTANCE);
        json.addProperty("likes", rec.likedBy.size());
        json.addProperty("liked", asker != null && rec.likedBy.contains(asker.id));
        json.addProperty("time_stamp", Instant.ofEpochMilli(rec.publishedMillis).toString());
        int levelCount = p.has("amount") ? p.get("amount").getAsInt()
                : p.has("levels") && p.get("levels").isJsonArray() ? p.getAsJsonArray("levels").size() : 0;
        json.addProperty("level_count", levelCount);
        json.addProperty("difficulty", p.has("difficulty") ? p.get("difficulty").getAsInt() : 0);
        json.addProperty("username", users.get(rec.userId).name);
        json.addProperty("user_id", rec.userId);
        json.addProperty("version", p.has("version") ? p.get("version").getAsInt() : 0);
        json.addProperty("level_pack_id", rec.id);
        json.add("path", JsonNull.INSTANCE);
        json.addProperty("local", false);
        return json;
    }

    private static final Comparator<PackRec> NEWEST_FIRST =
            Comparator.comparingLong((PackRec p) -> p.publishedMillis).thenComparingLong(p -> p.id).reversed();
    private static final Comparator<PackRec> MOST_LIKED_FIRST =
            Comparator.comparingInt((PackRec p) -> -p.likedBy.size()).thenComparing(NEWEST_FIRST);

    /** Registries of the kept packs in the given order, at most amount of them, liked as seen by asker. */
    private JsonArray list(UserRec asker, int amount, Comparator<PackRec> order, Predicate<PackRec> keep) {
        JsonArray array = new JsonArray();
        packs.values().stream().filter(keep).sorted(order).limit(amount).forEach(p -> array.add(registry(p, asker)));
        return array;
    }

    private JsonElement recent(UserRec asker, int amount, long timestamp) {
        return list(asker, amount, NEWEST_FIRST, p -> p.publishedMillis <= timestamp);
    }

    private JsonElement search(UserRec asker, String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        return list(asker, Integer.MAX_VALUE, NEWEST_FIRST,
                p -> str(p.pack, "name").toLowerCase(Locale.ROOT).contains(needle));
    }

    private JsonElement like(UserRec user, long packId, boolean like) throws ApiException {
        PackRec rec = findPack(packId);
        if (like) {
            rec.likedBy.add(user.id); // a set, so liking twice counts once
        } else {
            rec.likedBy.remove(user.id);
        }
        return new JsonPrimitive(String.valueOf(rec.likedBy.size()));
    }

    private JsonElement report(UserRec reporter, long packId) throws ApiException {
        PackRec rec = findPack(packId);
        rec.reports++; // any signed-in user may report, each report counts
        return new JsonPrimitive("Reported");
    }
}
