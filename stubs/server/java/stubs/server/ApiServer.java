// Stand-in for the servers the app calls (the service API, the events API and the link shortener),
// which can't be reached here: a small HTTP server on a loopback port that answers from the data
// files beside it (stubs/server/data) and from what it was sent. start() also sends the app's https
// .example hosts to it, keeping path and query; any other https host gets no network.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through handle, which answers /s/N with a redirect to the Nth shortened link.
 * Any other request has its query parameters merged with its form-body parameters (a shorten
 * request's body is read as JSON instead) and is dispatched on the last path segment. State lives
 * on the one running instance. profile stores a random four-digit code per listed cellphone,
 * accepts only the last code sent, and returns a SHA-256 hex of number and code. report keeps each
 * parameter map that has every REPORT_FIELDS entry non-empty. shorten appends to shortLinks.
 * Callers can read this back through lastCode and the public reports list. JSON or runtime
 * failures become a 400 reply, and unknown endpoints get a 404.
 */
public final class ApiServer {
    /** The shortener's address, for the app's "shortener_url" setting. */
    public static final String SHORTENER_URL = "https://short.example/shorten";
    public static final String[] REPORT_FIELDS = {"fname", "lname", "phone", "tz", "city", "cityId", "subjectId", "description"};

    private static ApiServer running;

    public final int port;
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private final Path data;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<String> shortLinks = Collections.synchronizedList(new ArrayList<>());

    /** Starts the stand-in once per JVM and sends the app's https .example hosts to it. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer(Paths.get("stubs/server/data"));
            final int port = running.port;
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().endsWith(".example")) {
                        throw new IOException("no network here for " + url.getHost());
                    }
                    URLConnection connection = new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                    // Android's HttpURLConnection lets a POST write its body without setDoOutput(true).
                    connection.setDoOutput(true);
                    return connection;
                }
            });
        }
        return running;
    }

    private ApiServer(Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        port = http.getAddress().getPort();
    }

    /** The code last sent by "SMS" to this number, or null. */
    public String lastCode(String cellphone) {
        return codes.get(cellphone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            if (path.startsWith("/s/")) {
                int index = Integer.parseInt(path.substring(3)) - 1;
                exchange.getResponseHeaders().set("Location", shortLinks.get(index));
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod()) && !path.equals("/shorten")) {
                params.putAll(form(body));
            }
            JSONObject reply;
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "get_cities.php":
                    reply = new JSONObject().put("cities", new JSONArray(file("cities.json")));
                    break;
                case "get_subjects_sub.php":
                    reply = new JSONObject().put("subjects", new JSONArray(file("subjects.json")));
                    break;
                case "profile.php":
                    reply = profile(params.get("cellphone"), params.get("secret"));
                    break;
                case "send_report.php":
                    reply = report(params);
                    break;
                case "get.events.php":
                    JSONObject item = new JSONObject(file("events.json")).optJSONObject(String.valueOf(params.get("id")));
                    reply = item == null ? new JSONObject().put("status", 0) : new JSONObject().put("item", item);
                    break;
                case "shorten":
                    shortLinks.add(new JSONObject(body).getString("longUrl"));
                    reply = new JSONObject().put("", "https://short.example/s/" + shortLinks.size());
                    break;
                default:
                    send(exchange, 404, "{\"error\": \"not found\"}");
                    return;
            }
            send(exchange, 200, reply.toString());
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "{\"error\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    /** A number alone asks for a code; with the secret it logs in when that is the last code sent. */
    private JSONObject profile(String cellphone, String secret) throws IOException, JSONException {
        JSONObject user = null;
        JSONArray users = new JSONArray(file("users.json"));
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("cellphone").equals(cellphone)) {
                user = users.getJSONObject(i);
            }
        }
        if (user == null) {
            return new JSONObject().put("status", 0);
        }
        if (secret == null) {
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(cellphone, code);
            System.out.println("SMS to " + cellphone + ": your code is " + code);
            return new JSONObject().put("status", 1);
        }
        if (!secret.equals(codes.get(cellphone))) {
            return new JSONObject().put("status", 0);
        }
        return new JSONObject().put("status", 1).put("user", new JSONObject()
                .put("hash", sha256(cellphone + ":" + secret))
                .put("first_name", user.getString("first_name"))
                .put("last_name", user.getString("last_name")));
    }

    private JSONObject report(Map<String, String> params) throws JSONException {
        for (String field : REPORT_FIELDS) {
            String value = params.get(field);
            if (value == null || value.isEmpty()) {
                return new JSONObject().put("status", 0).put("missing", field);
            }
        }
        reports.add(params);
        return new JSONObject().put("status", 1).put("id", reports.size());
    }

    private String file(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
