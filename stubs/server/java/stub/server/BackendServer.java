// Small working stand-in for the app's back end (which can't be had): the HTTP transport on 127.0.0.1
// (envelope, token sessions, JSON / multipart bodies, the public file route) and the start/stop API.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;

    private BackendServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.api = new Api(store);
        String ttl = System.getProperty("stub.server.sessionTtlSeconds");
        if (ttl != null && !ttl.isBlank()) setSessionTtl(Duration.ofSeconds(Long.parseLong(ttl.trim())));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) over a temp copy of the data folder
     *  (system property stub.server.data, default stubs/server/data relative to the working directory). */
    public static BackendServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("stub.server.data", "stubs/server/data")));
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        Store store = new Store(dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        BackendServer server = new BackendServer(http, pool, store);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:&lt;port&gt;/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Sliding session lifetime (default 7 days; also system property stub.server.sessionTtlSeconds). */
    public void setSessionTtl(Duration ttl) {
        api.sessionTtlMillis = ttl.toMillis();
    }

    /** The folder holding this run's copy of the data (tickets.json is rewritten there, uploads go to files/). */
    public Path dataDir() {
        return store.dir;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        store.deleteAll();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
    }

    // ---- request handling ----

    record Upload(String field, String filename, byte[] bytes) {}

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceFirst("^/+", "").trim();
            if (!path.startsWith("api/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring(4).replaceFirst("^[\\s/]+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String fileBase = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host) + "/api/files/";
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            Map<String, String> params = new HashMap<>();
            List<Upload> uploads = new ArrayList<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("multipart/")) {
                parseMultipart(body, ctype, params, uploads);
            } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (body.length > 0) {
                JsonElement json;
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (JsonParseException e) {
                    json = JsonNull.INSTANCE;
                }
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), Store.s(json.getAsJsonObject(), e.getKey()));
                    }
                }
            }
            Map<String, Object> env = envelope(api.call(path, ex.getRequestHeaders().getFirst("token"), params, uploads, fileBase));
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Map<String, Object> env = envelope(new Api.Result(500, "服务器内部错误", null));
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> envelope(Api.Result r) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", r.code());
        env.put("msg", r.msg());
        env.put("data", r.data());
        env.put("success", r.code() == 200);
        return env;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = store.files.resolve(name).normalize();
        if (name.isEmpty() || !p.startsWith(store.files) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        long len = Files.size(p);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
        ex.sendResponseHeaders(200, head ? -1 : len);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            Files.copy(p, out);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go to params; parts with a filename (the app names them "attachment") become uploads. */
    static void parseMultipart(byte[] body, String ctype, Map<String, String> params, List<Upload> uploads) {
        Matcher bm = BOUNDARY.matcher(ctype);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = DISPOSITION_NAME.matcher(headers), file = DISPOSITION_FILE.matcher(headers);
            if (name.find()) {
                if (file.find()) uploads.add(new Upload(name.group(1), file.group(1), content));
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** Parsed request as seen by the endpoints. */
    record Req(Map<String, String> p, List<Upload> uploads, JsonObject user, String token, String fileBase) {
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new Api.ApiError(400, "参数错误：" + k);
            }
        }

        int uid() {
            return Store.i(user, "id");
        }

        int customerId() {
            return Store.i(user, "customerId");
        }

        String url(String file) {
            return file == null || file.isEmpty() ? "" : fileBase + file;
        }
    }
}
