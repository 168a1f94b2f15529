package com.up.ads.tool;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.tool.analytics.AnalyticsWrapper;
import com.up.channel.UpAnalysis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one analytics event (build().setKey(..).addParams(..).log()) and holds the common
 * request fields. Events go to UpAnalysis.log; nothing here throws.
 */
public class TrackingHelper {
    /**
     * Fields sent with every config request: "__pkg", "__sdk_ver", "__app_ver", "__gaid" (filled
     * by UPAdsSdk.init). Values are never null.
     */
    public static final Map<String, String> CONFIG_MAP = new ConcurrentHashMap<>();
    /**
     * Fields learnt from the online config ("__config_ver", "__location", ...), sent along with
     * CONFIG_MAP.
     */
    public static final Map<String, String> EXTRA_CONFIG_MAP = new ConcurrentHashMap<>();
    private static final String ERROR_KEY = "_NEW_SDK_ERROR";

    private String key;
    /**
     * A plain HashMap: build one instance per event and use it on one thread.
     */
    private final Map<String, String> params = new HashMap<>();

    public static TrackingHelper build() {
        return new TrackingHelper();
    }

    public TrackingHelper setKey(String key) {
        this.key = key;
        return this;
    }

    public TrackingHelper withExtraConfigMap() {
        // Copies the entries as they are now; later changes to EXTRA_CONFIG_MAP do not reach this
        // event.
        params.putAll(EXTRA_CONFIG_MAP);
        return this;
    }

    /**
     * Values are sent as text; null becomes "".
     */
    public TrackingHelper addParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // A later key replaces an earlier one, including keys copied by
                // withExtraConfigMap.
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return this;
    }

    public void log() {
        log(true);
    }

    /**
     * @param followReportSwitch false sends the event even when the online config turned
     *                           reporting off ("open_reporting" 0)
     */
    public void log(boolean followReportSwitch) {
        // An event without a key is dropped silently.
        if (TextUtils.isEmpty(key) || (followReportSwitch && !UpBaseSdk.isOpenReporting())) {
            return;
        }
        try {
            UpAnalysis.log(UpBaseSdk.getContext(), key, params);
        } catch (Throwable e) {
            AdLog.logErrorWithCause("TrackingHelper log " + key, e);
        }
    }

    /**
     * Reports an SDK error as the event "_NEW_SDK_ERROR" with the message in "__msg".
     */
    public void error(String msg) {
        AdLog.logErrorIfEnabled(msg);
        // Any "__msg" added through addParams is replaced.
        params.put("__msg", msg == null ? "" : msg);
        // Replaces any key set earlier. Errors follow the reporting switch, so they are dropped
        // while reporting is off.
        setKey(ERROR_KEY).log();
    }

    public static void addToExtraConfigMap(String key, String value) {
        // ConcurrentHashMap rejects null values, hence the "" fallback.
        EXTRA_CONFIG_MAP.put(key, value == null ? "" : value);
    }

    /**
     * Starts the analytics SDK; false when it is missing or fails.
     */
    public static boolean init(Context context, String productId, String channelId) {
        try {
            AnalyticsWrapper.init(context, productId, channelId, UpBaseSdk.isDebuggable());
            return true;
        } catch (Throwable e) {
            AdLog.logErrorWithCause("TrackingHelper init", e);
            return false;
        }
    }

    /**
     * The server said the advertising id must not be used: stop sending it.
     */
    public static void removeGaidDefined() {
        // Config requests built from CONFIG_MAP afterwards leave the id out.
        CONFIG_MAP.remove("__gaid");
    }

    public static void disableAccessPrivacyInformation() {
        try {
            AnalyticsWrapper.disablePrivacyAccess();
        } catch (Throwable e) {
            AdLog.logErrorWithCause("TrackingHelper disableAccessPrivacyInformation", e);
        }
    }

    public static String getCustomerId() {
        try {
            return AnalyticsWrapper.getCustomerId();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getOpenId(Context context) {
        try {
            return AnalyticsWrapper.getOpenId(context);
        } catch (Throwable e) {
            return "";
        }
    }
}
