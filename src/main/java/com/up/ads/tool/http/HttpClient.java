/*
 * Holds the settings for one GET and hands them to HttpUtil.send, with no body, headers or content
 * type, when execute runs. The builder copies its values into final fields, so a built client
 * cannot change.
 */
package com.up.ads.tool.http;

/**
 * One GET request, set up with a builder:
 * HttpClient.create().url(u).connectTimeout(ms).readTimeout(ms).build().execute().
 */
public class HttpClient {
    private final String url;
    private final int connectTimeout;
    private final int readTimeout;

    private HttpClient(Builder builder) {
        url = builder.url;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * The response body, or null on failure.
     */
    public String execute() {
        return HttpUtil.send("GET", url, null, null, null, connectTimeout, readTimeout);
    }

    public static class Builder {
        private String url;
        /**
         * Both timeouts default to 15 s when the builder leaves them unset, the same as HttpUtil's
         * own defaults.
         */
        private int connectTimeout = 15000;
        private int readTimeout = 15000;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
