// Stand-in for the ALY analytics SDK (com.aly.analysis.sdk.api.ALYAnalysisApi): only the members
// AnalyticsWrapper calls. It keeps the init ids and every event it is given, and sends nothing.
package com.aly.analysis.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ALYAnalysisApi {
    public static String productId;
    public static String channelId;
    public static boolean debug;
    public static boolean privacyAccessDisabled;
    /**
     * Events in the order given: "id", "id:label" or "id:{k=v, ...}".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void initSdk(Context context, String appId, String channel, boolean isDebug) {
        productId = appId;
        channelId = channel;
        debug = isDebug;
    }

    public static void disableAccessPrivacyInformation() {
        privacyAccessDisabled = true;
    }

    public static void logEvent(String eventId, Map<String, String> properties) {
        events.add(eventId + ":" + properties);
    }

    public static void logEvent(String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    public static void logEvent(String eventId) {
        events.add(eventId);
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
