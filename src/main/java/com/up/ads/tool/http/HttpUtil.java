/*
 * Every public helper ends in send, passing a method, an optional body and headers. post uses the
 * form content type, postWithContentType uses the caller's type, and get and request use none. Any
 * status outside 200–299 and any thrown error are logged as warnings and turned into null, and the
 * connection is disconnected in every case.
 */
package com.up.ads.tool.http;

import com.up.ads.tool.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection. Each returns the response body of a 2xx answer,
 * or null on any failure; none throws. Call them off the main thread.
 */
public class HttpUtil {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded";

    public static String post(String url, String body, Map<String, String> headers) {
        return send("POST", url, body, headers, FORM_TYPE, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static String postWithContentType(String url, String body, Map<String, String> headers, String contentType) {
        return send("POST", url, body, headers, contentType, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static String get(String url, Map<String, String> headers) {
        return send("GET", url, null, headers, null, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * A GET, as get.
     */
    public static String request(String url, Map<String, String> headers) {
        return get(url, headers);
    }

    static String send(String method, String url, String body, Map<String, String> headers, String contentType,
                       int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Output is opened only when there is a body, so a GET never sends one. A null
            // contentType leaves Content-Type unset, and a given one is set after the caller's
            // headers, so it replaces any Content-Type among them.
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                // The fixed length is the byte count of the UTF-8 body, not its char count; for
                // example, a body of "é" is 2 bytes.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            // getResponseCode sends the request and waits for the answer. A code such as 304 or
            // 404 returns null here, and its error body is never read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                AdLog.logWarnIfEnabled("HttpUtil " + method + " " + url + " answered " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            AdLog.logWarnWithCause("HttpUtil " + method + " " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
