/*
 * Stand-in for the SDK's server: a small loopback HTTP server (JDK com.sun.net.httpserver) that
 * answers the endpoints of com.up.ads.request.ServerUrls from a config file, and serves files
 * (house-ad images, the res zip) from a folder. Point the SDK at it with
 * System.setProperty(ServerUrls.SERVER_PROPERTY, server.baseUrl()). Test code only.
 *
 * Endpoints (paths are matched with or without a trailing slash; the query is ignored unless noted):
 *   POST /api/config/ver    plain   {"status":200,"ver":<ver>}
 *   POST /api/config        encoded {"status":200,"data":<config>}   (config.ver is set to <ver>)
 *   POST /api/abtest        encoded {"status":200,"data":<abt>}
 *   POST /api/gdpr/config   plain   {"status":200,"data":"<gdpr as a JSON string>"}
 *   POST /api/gdpr/save     plain   {"status":200}; records the __m_status query value
 *   GET  /api/gdpr/ip       plain   {"status":200,"data":"{\"is_eu\":<is_eu>}"}
 *   GET  /region/1 .. /region/6     text <region>
 *   GET  /files/<path>      the file <files folder>/<path>; a Range header gets 206 and Content-Range;
 *                           query "chunked": sent without a length; "cut=N": a Range answer from
 *                           byte 0 ends after N bytes (as a connection that drops there)
 *   GET  /track/...         200, empty (click callbacks; see getRequests())
 *   GET  /more              a small HTML page (the "more apps" screen)
 * "encoded" means UpDecode.encodeTextForString(text, null), which the SDK decodes.
 * While the server is down (setDown(true)) every request gets 503 with an empty body.
 *
 * Config file (JSON, UTF-8):
 * {
 *   "ver": "1",                 the config version (the SDK compares it with the ver of its config)
 *   "config": {...},            the online config in the shape OnlineConfig.resolveConfig reads
 *   "gdpr": {"need_validated":0, "device_info":1, "msg":"...", "m_status":0},
 *   "is_eu": 0,
 *   "abt": {"ttl":600, "<placement>": {...}},
 *   "region": "us"              the region probe answer ("cn..." means domestic)
 * }
 * Every missing part answers an empty object (or 0, "us"). In "config" the text {{BASE}} is replaced
 * by baseUrl(). For inner_ads_resource and the img_h / img_v / button URLs of inner_ads_list that point
 * at this server's /files/ (query ignored), a missing *_size or *_md5 is filled in from the file.
 */
package com.up.ads.stubserver;

import com.sm.up.decode.UpDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubAdServer {

    public static final String BASE_PLACEHOLDER = "{{BASE}}";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File filesDir;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private String ver;
    private JSONObject config;
    private JSONObject gdpr;
    private int isEu;
    private JSONObject abt;
    private String region;
    private volatile boolean down;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> lastBodies = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Integer> savedGdprStatuses = Collections.synchronizedList(new ArrayList<Integer>());

    public StubAdServer(File configFile, File filesDir) throws IOException {
        this(parse(readText(configFile)), filesDir);
    }

    public StubAdServer(JSONObject serverConfig, File filesDir) {
        this.filesDir = filesDir;
        ver = serverConfig.optString("ver", "1");
        config = copy(serverConfig.optJSONObject("config"));
        gdpr = copy(serverConfig.optJSONObject("gdpr"));
        isEu = serverConfig.optInt("is_eu");
        abt = copy(serverConfig.optJSONObject("abt"));
        region = serverConfig.optString("region", "us");
    }

    /**
     * Binds 127.0.0.1 on a free port and starts answering.
     */
    public synchronized StubAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Throwable e) {
                    e.printStackTrace();
                    send(exchange, 500, new byte[0], "text/plain");
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "StubAdServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * "http://127.0.0.1:port", without a trailing slash; null before start().
     */
    public String baseUrl() {
        return baseUrl;
    }

    public synchronized void setVersion(String ver) {
        this.ver = ver;
    }

    public synchronized String getVersion() {
        return ver;
    }

    public synchronized void setConfig(JSONObject config) {
        this.config = copy(config);
    }

    public synchronized void setGdpr(JSONObject gdpr) {
        this.gdpr = copy(gdpr);
    }

    public synchronized void setAbt(JSONObject abt) {
        this.abt = copy(abt);
    }

    public synchronized void setRegion(String region) {
        this.region = region;
    }

    /**
     * While down, every request gets 503 with an empty body.
     */
    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Every request in arrival order, as "METHOD /path?query".
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * How many requests went to this path (trailing slash and query ignored), e.g. "/api/config".
     */
    public int countRequests(String path) {
        int count = 0;
        synchronized (requests) {
            for (String request : requests) {
                String p = request.substring(request.indexOf(' ') + 1);
                int q = p.indexOf('?');
                if (q >= 0) {
                    p = p.substring(0, q);
                }
                if (normalize(p).equals(normalize(path))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The body of the last request to this path, decoded with UpDecode when it is encoded.
     */
    public String getLastBody(String path) {
        return lastBodies.get(normalize(path));
    }

    /**
     * The __m_status values the SDK saved, in order.
     */
    public List<Integer> getSavedGdprStatuses() {
        synchronized (savedGdprStatuses) {
            return new ArrayList<>(savedGdprStatuses);
        }
    }

    /**
     * The online config as the server answers it now, before encoding.
     */
    public synchronized JSONObject currentConfig() {
        JSONObject served;
        try {
            String text = config.toString();
            if (baseUrl != null) {
                text = text.replace(BASE_PLACEHOLDER, baseUrl);
            }
            served = new JSONObject(text);
            served.put("ver", ver);
            fillFileInfo(served, "inner_ads_resource", "inner_ads_resource_size", "inner_ads_resource_md5");
            JSONArray innerAds = served.optJSONArray("inner_ads_list");
            if (innerAds != null) {
                for (int i = 0; i < innerAds.length(); i++) {
                    JSONObject ad = innerAds.optJSONObject(i);
                    if (ad != null) {
                        fillFileInfo(ad, "img_h", "img_h_size", "img_h_md5");
                        fillFileInfo(ad, "img_v", "img_v_size", "img_v_md5");
                        fillFileInfo(ad, "button", "button_size", "button_md5");
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return served;
    }

    private void answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(method + " " + rawPath + (query != null ? "?" + query : ""));
        String path = normalize(rawPath);
        if (body.length > 0) {
            String text = new String(body, UTF_8);
            String decoded = UpDecode.decodeTextForString(text, null);
            lastBodies.put(path, decoded != null ? decoded : text);
        }

        if (down) {
            send(exchange, 503, new byte[0], "text/plain");
            return;
        }

        if (path.startsWith("/files/")) {
            sendFile(exchange, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
            return;
        }
        if (path.startsWith("/track/")) {
            send(exchange, 200, new byte[0], "text/plain");
            return;
        }
        if (path.equals("/more")) {
            send(exchange, 200, "<html><body>More apps</body></html>".getBytes(UTF_8), "text/html");
            return;
        }
        if (path.startsWith("/region/")) {
            String text;
            synchronized (this) {
                text = region;
            }
            send(exchange, 200, text.getBytes(UTF_8), "text/plain");
            return;
        }

        JSONObject response = new JSONObject();
        response.put("status", 200);
        boolean encode = false;
        synchronized (this) {
            if (path.equals("/api/config/ver")) {
                response.put("ver", ver);
            } else if (path.equals("/api/config")) {
                response.put("data", currentConfig());
                encode = true;
            } else if (path.equals("/api/abtest")) {
                response.put("data", copy(abt));
                encode = true;
            } else if (path.equals("/api/gdpr/config")) {
                response.put("data", gdpr.toString());
            } else if (path.equals("/api/gdpr/save")) {
                String status = queryParam(query, "__m_status");
                if (status != null) {
                    savedGdprStatuses.add(Integer.parseInt(status));
                }
            } else if (path.equals("/api/gdpr/ip")) {
                response.put("data", new JSONObject().put("is_eu", isEu).toString());
            } else {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
        }
        String text = response.toString();
        if (encode) {
            text = UpDecode.encodeTextForString(text, null);
        }
        send(exchange, 200, text.getBytes(UTF_8), encode ? "text/plain" : "application/json");
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(filesDir, name);
        if (filesDir == null || !file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)
                || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String spec = range.substring("bytes=".length()).trim();
            int comma = spec.indexOf(',');
            if (comma >= 0) {
                spec = spec.substring(0, comma).trim();
            }
            int dash = spec.indexOf('-');
            String first = spec.substring(0, dash).trim();
            String last = spec.substring(dash + 1).trim();
            if (first.isEmpty()) {
                start = Math.max(0, length - Long.parseLong(last));
            } else {
                start = Long.parseLong(first);
                if (!last.isEmpty()) {
                    end = Math.min(end, Long.parseLong(last));
                }
            }
            String cut = queryParam(exchange.getRequestURI().getRawQuery(), "cut");
            if (cut != null && start == 0) {
                end = Math.min(end, Long.parseLong(cut) - 1);
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, new byte[0], "text/plain");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] data = new byte[(int) (end - start + 1)];
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            raf.readFully(data);
        } finally {
            raf.close();
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("chunked".equals(exchange.getRequestURI().getRawQuery())) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(partial ? 206 : 200, 0);
            exchange.getResponseBody().write(data);
            exchange.getResponseBody().close();
            return;
        }
        send(exchange, partial ? 206 : 200, data, "application/octet-stream");
    }

    private static void send(HttpExchange exchange, int code, byte[] data, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /**
     * Fills sizeKey and md5Key of the object from the file its urlKey points at, when that URL is in
     * this server's /files/ and the keys are missing.
     */
    private void fillFileInfo(JSONObject object, String urlKey, String sizeKey, String md5Key) throws Exception {
        String url = object.optString(urlKey);
        String prefix = baseUrl + "/files/";
        if (baseUrl == null || filesDir == null || !url.startsWith(prefix)) {
            return;
        }
        File file = new File(filesDir, URLDecoder.decode(url.substring(prefix.length()).replaceFirst("\\?.*", ""), "UTF-8"));
        if (!file.isFile()) {
            return;
        }
        if (!object.has(sizeKey)) {
            object.put(sizeKey, file.length());
        }
        if (!object.has(md5Key)) {
            object.put(md5Key, md5(file));
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String queryParam(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String normalize(String path) {
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return object == null ? new JSONObject() : new JSONObject(object.toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject parse(String text) throws IOException {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IOException("bad server config: " + e.getMessage(), e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Runs the server until the process ends: StubAdServer <config.json> <files folder>.
     */
    public static void main(String[] args) throws Exception {
        StubAdServer stubServer = new StubAdServer(new File(args[0]), new File(args[1])).start();
        System.out.println("StubAdServer " + stubServer.baseUrl());
        Thread.sleep(Long.MAX_VALUE);
    }
}
