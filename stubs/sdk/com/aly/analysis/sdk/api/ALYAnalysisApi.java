// Stand-in for the ALY analytics SDK (com.aly.analysis.sdk.api.ALYAnalysisApi): only the members
// AnalyticsWrapper calls. It keeps the init ids and sends nothing.
package com.aly.analysis.sdk.api;

import android.content.Context;

import java.util.Map;

public class ALYAnalysisApi {
    public static String productId;
    public static String channelId;

    public static void initSdk(Context context, String appId, String channel, boolean isDebug) {
        productId = appId;
        channelId = channel;
    }

    public static void disableAccessPrivacyInformation() {
    }

    public static void logEvent(String eventId, Map<String, String> properties) {
    }

    public static void logEvent(String eventId, String label) {
    }

    public static void logEvent(String eventId) {
    }

    /**
     * A fixed token once initialised, "" before.
     */
    public static String getUserId() {
        return productId == null ? "" : "stub-user-" + productId;
    }

    public static String getProductId() {
        return productId == null ? "" : productId;
    }

    public static String getOpenId(Context context) {
        return productId == null ? "" : "stub-open-" + productId;
    }

    public static String getCustomerId() {
        return channelId == null ? "" : channelId;
    }
}
