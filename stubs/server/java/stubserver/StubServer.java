// Stand-in for the company's server: HTTPS on 127.0.0.1:443 (or -Dstubserver.address) for every host the app names, answering in the app's envelope.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The answer GetServiceCall looks for to send the user back to sign-in. */
    static final String INVALID_TOKEN = "Invalid token . Please try again";

    interface Handler {
        JsonObject handle(Call call);
    }

    /** One request: its path segments, JSON body and the signed-in user (null on open routes). */
    static final class Call {
        final Store store;
        final String[] segments;
        final JsonObject body;
        final JsonObject user;
        final String token;
        /** The parts of a multipart/form-data body by name (empty otherwise). */
        final Map<String, byte[]> parts;

        Call(Store store, String[] segments, JsonObject body, JsonObject user, String token, Map<String, byte[]> parts) {
            this.store = store;
            this.segments = segments;
            this.body = body == null ? new JsonObject() : body;
            this.user = user;
            this.token = token;
            this.parts = parts;
        }

        String text(String member) {
            JsonElement e = body.get(member);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean needsToken;
        final Handler handler;

        Route(String method, String pattern, boolean needsToken, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.needsToken = needsToken;
            this.handler = handler;
        }

        boolean matches(String method, String[] segments) {
            if (!this.method.equals(method) || pattern.length != segments.length) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(segments[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;
    private final ExecutorService pool;

    private StubServer(Store store) throws Exception {
        this.store = store;
        AuthApi.register(this);
        StartupApi.register(this);
        AttendanceApi.register(this);
        LeaveApi.register(this);
        ExpenseApi.register(this);
        FormsApi.register(this);
        CustomerApi.register(this);
        VisitApi.register(this);
        TrackingApi.register(this);
        NotificationApi.register(this);
        MessageApi.register(this);
        TeamApi.register(this);
        ProfileApi.register(this);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stubserver.address", "127.0.0.1")), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server with a fresh copy of the seed data and returns it running. */
    public static StubServer start() throws Exception {
        return new StubServer(new Store("stubs/server/seed.json"));
    }

    /** After stop(): a server again on the same data, as when the company's server comes back after an outage. */
    public StubServer startAgain() throws Exception {
        return new StubServer(store);
    }

    /** Stops the server and frees port 443. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Stub server listening on https://" + System.getProperty("stubserver.address", "127.0.0.1") + ":443");
        Thread.currentThread().join();
    }

    /** The code last sent by SMS or mail to this user (found by mobile number or e-mail), or null. */
    public String lastOtp(String mobileOrEmail) {
        synchronized (store) {
            JsonObject user = store.user(mobileOrEmail);
            return user == null ? null : store.lastSentOtp.get(user.get("userId").getAsInt());
        }
    }

    /** Sets the contract end date of the user's account; the only way past the expiry check. */
    public void setContractExpiry(String email, LocalDate date) {
        synchronized (store) {
            store.contracts.put(userId(email), date);
        }
    }

    /** Sets the plan of the user's account ("Premium" or "free"); the only way past the plan check. */
    public void setAccountType(String email, String accountType) {
        synchronized (store) {
            store.plans.put(userId(email), accountType);
        }
    }

    private int userId(String email) {
        JsonObject user = store.user(email);
        if (user == null) {
            throw new IllegalArgumentException("No such account: " + email);
        }
        return user.get("userId").getAsInt();
    }

    /** Test hook: the app version the server announces at launch, as a new release would raise it. */
    public void setAppVersion(int versionCode, boolean enforce) {
        synchronized (store) {
            JsonObject app = store.seed.getAsJsonObject("app");
            app.addProperty("versionCode", versionCode);
            app.addProperty("IsEnforce", enforce);
        }
    }

    /** The JSON bodies the server accepted on this path (e.g. "authenticate/update_terms_condition_agreed"), oldest first. */
    public List<JsonObject> posted(String path) {
        synchronized (store) {
            List<JsonObject> bodies = store.posted.get(String.join("/", segments(path)));
            List<JsonObject> copy = new ArrayList<>();
            if (bodies != null) {
                for (JsonObject b : bodies) {
                    copy.add(b.deepCopy());
                }
            }
            return copy;
        }
    }

    /**
     * A copy of what the server holds under this seed key (e.g. "messages"), or the posted "leaves" (by leaveTempId)
     * and "attendances", as it stands now.
     */
    public JsonElement held(String key) {
        synchronized (store) {
            if (key.equals("leaves")) {
                JsonObject leaves = new JsonObject();
                store.leaves.forEach(leaves::add);
                return leaves.deepCopy();
            }
            if (key.equals("attendances")) {
                JsonArray attendances = new JsonArray();
                store.attendances.forEach(attendances::add);
                return attendances.deepCopy();
            }
            return store.seed.get(key).deepCopy();
        }
    }

    void route(String method, String pattern, boolean needsToken, Handler handler) {
        routes.add(new Route(method, pattern, needsToken, handler));
    }

    static JsonObject ok(String resultType, JsonElement result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("errorMessage", message);
        answer.addProperty("errorCode", "");
        answer.addProperty("resultType", resultType);
        answer.add("result", result);
        return answer;
    }

    static JsonObject failed(String resultType, String message, String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "FAILED");
        answer.addProperty("errorMessage", message);
        answer.addProperty("errorCode", code);
        answer.addProperty("resultType", resultType);
        return answer;
    }

    /** "//password//forgot" and "/password/forgot" both give [password, forgot]. */
    private static String[] segments(String path) {
        String p = path.trim().replaceAll("/+", "/").replaceAll("^/|/$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            // The raw target: a path starting "//" would otherwise parse as a host name.
            String target = exchange.getRequestURI().toString().replaceAll("[?#].*", "");
            String[] segments = segments(URLDecoder.decode(target.replace("+", "%2B"), StandardCharsets.UTF_8));
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = new HashMap<>();
            JsonObject body = null;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parts = multipart(raw, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
                // Kept as text too, so posted() lists uploads and handlers read the text parts.
                body = new JsonObject();
                for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                    body.addProperty(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
                text = "";
            }
            // Files: what the app uploaded, and the seed's files in stubs/server/files.
            String path = String.join("/", segments);
            byte[] file;
            synchronized (store) {
                file = method.equals("GET") ? store.files.get(path) : null;
            }
            File seeded = new File("stubs/server/files", path);
            if (file == null && method.equals("GET") && segments.length > 0 && seeded.isFile()) {
                file = Files.readAllBytes(seeded.toPath());
            }
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                exchange.getResponseHeaders().set("Content-Type", type == null ? "image/png" : type);
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
                return;
            }
            if (!text.isBlank()) {
                JsonElement parsed = JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                if (parsed.isJsonArray()) {
                    body = new JsonObject();
                    body.add("list", parsed);
                }
            }
            String token = exchange.getRequestHeaders().getFirst("UserToken");
            int status = 200;
            JsonObject answer = null;
            Route route = null;
            for (Route r : routes) {
                if (r.matches(method, segments)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                answer = failed("Not Found", "No such endpoint: " + method + " " + String.join("/", segments), "404");
            } else {
                synchronized (store) {
                    JsonObject user = store.userByToken(token);
                    if (route.needsToken && user == null) {
                        answer = failed("Invalid Token", INVALID_TOKEN, "401");
                    } else {
                        try {
                            answer = route.handler.handle(new Call(store, segments, body, user, token, parts));
                        } catch (RuntimeException e) {
                            status = 400;
                            answer = failed("Bad Request", "Bad request: " + e, "400");
                        }
                        if (body != null && "SUCCESS".equals(answer.get("status").getAsString())) {
                            store.posted.computeIfAbsent(String.join("/", segments), k -> new ArrayList<>()).add(body);
                        }
                    }
                }
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** Splits a multipart/form-data body into its parts' contents by part name. */
    private static Map<String, byte[]> multipart(byte[] raw, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Conscrypt's TLS when Conscrypt is installed (as in Robolectric), the JDK's otherwise. */
    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, password);
        }
        Provider conscrypt = Security.getProvider("Conscrypt");
        KeyManagerFactory keys = conscrypt != null
                ? KeyManagerFactory.getInstance("PKIX", conscrypt)
                : KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
