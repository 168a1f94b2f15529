package com.up.ads.request;

/**
 * Addresses of the SDK's server. The base address comes from the system property
 * "up.ads.server" (for example "http://127.0.0.1:8080"), read on every call, so a host or a test
 * can point the SDK at another server before the first request. Without the property the
 * placeholder "http://localhost" is used.
 */
public class ServerUrls {

    public static final String SERVER_PROPERTY = "up.ads.server";
    private static final String DEFAULT_SERVER = "http://localhost";

    /**
     * One region probe per entry; HttpRequest.probeRegion expects 6. The entries are rewritten
     * from the current base address whenever any getter runs.
     */
    public static final String[] REGION_PROBE_URLS = new String[6];

    static {
        // The array is initialised above this block, so it exists when getServer fills it at class
        // load; moving the block above the field would hit a null array.
        getServer();
    }

    /**
     * The base address without a trailing slash. Also refreshes REGION_PROBE_URLS.
     */
    private static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        // A blank or whitespace-only property counts as unset.
        if (server == null || server.trim().length() == 0) {
            server = DEFAULT_SERVER;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        for (int i = 0; i < REGION_PROBE_URLS.length; i++) {
            REGION_PROBE_URLS[i] = server + "/region/" + (i + 1);
        }
        return server;
    }

    // The caller appends "?__pkg=..", with no slash before it.
    public static String getConfigVersionUrl() {
        return getServer() + "/api/config/ver";
    }

    // The caller appends "/?__pkg=..".
    public static String getOnlineConfigUrl() {
        return getServer() + "/api/config";
    }

    public static String getAbtConfigUrl() {
        return getServer() + "/api/abtest";
    }

    // The caller appends "/?__pkg=..".
    public static String getGdprConfigUrl() {
        return getServer() + "/api/gdpr/config";
    }

    // The caller appends "/?__pkg=..&__m_status=N".
    public static String getSaveGdprConfigUrl() {
        return getServer() + "/api/gdpr/save";
    }

    public static String getGdprIpCheckUrl() {
        return getServer() + "/api/gdpr/ip";
    }
}
