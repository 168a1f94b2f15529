package com.up.ads.tool.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL query ("k=v&k2=v2", UTF-8 URL-encoded) built from maps; later values replace earlier
 * ones of the same key, and null values become "".
 */
public class UrlQuery {
    /**
     * Keeps keys in first-insertion order; replacing a value keeps the key in its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlQuery addParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return this;
    }

    /**
     * The url with this query added after "?" (or "&" when it already has a query).
     */
    public String appendToUrl(String url) {
        String query = toString();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into "+", so "a b" goes out as "a+b".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
        return sb.toString();
    }
}
