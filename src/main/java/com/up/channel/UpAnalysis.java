/*
 * Static facade over the analytics helpers. init starts TrackingHelper at most once successfully,
 * and only when both IDs are non-empty; the presence of the separate analysis SDK changes only
 * what is logged. The event methods forward to AnalyticsWrapper only when the core analytics class
 * can be loaded, and otherwise drop the event.
 */
package com.up.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.analytics.AnalyticsWrapper;

import java.util.Map;

public class UpAnalysis {
    /**
     * Set from TrackingHelper.init's result, so a failed init leaves it false and a later init
     * call tries again.
     */
    private static boolean sChannelInited = false;

    public static void init(Context context, String productID, String channel) {

        // The application context is handed on, so TrackingHelper does not get the caller's
        // activity context.
        Context ctx = context.getApplicationContext();

        Log.i("AdBase_xxx", "productId:" + productID);
        Log.i("AdBase_xxx", "channelId:" + channel);

        if (Util.analysisSdkExists()) {
            Log.i("AdBase_xxx", "已经单独接入了统计SDK, 不使用内部统计");
            Log.i("AdBase_xxx", "已经单独接入了统计SDK，不使用内部统计，并初始化外置包");
            // Both branches use the same guard. For example, an empty channel skips init entirely.
            if (!sChannelInited && !TextUtils.isEmpty(productID) && !TextUtils.isEmpty(channel)) {
                sChannelInited = TrackingHelper.init(ctx, productID, channel);
            }
        } else {
            Log.i("AdBase_xxx", "没有单独接入统计SDK，使用内部统计");
            AdLog.logWarnIfEnabled("没有单独接入统计SDK，使用内部统计");
            if (!sChannelInited && !TextUtils.isEmpty(productID) && !TextUtils.isEmpty(channel)) {
                sChannelInited = TrackingHelper.init(ctx, productID, channel);
            }
            Log.i("AdBase_xxx", "内部统计初始化结果：" + sChannelInited);
        }

    }

    public static void enableDebugMode(boolean enable) {
        // Neither branch changes state; each only logs. Debug is reported off if the external SDK
        // exists or enable is false.
        if (Util.analysisSdkExists() || !enable) {
            AdLog.logWarnIfEnabled("聚合广告内置统计包，关闭debug模式！！！");
        } else {
            AdLog.logWarnIfEnabled("聚合广告内置统计包，开启debug模式！！！");
        }
    }

    public static void disableAccessPrivacyInformation() {
        TrackingHelper.disableAccessPrivacyInformation();
    }

    public static String getCustomerId() {
        return TrackingHelper.getCustomerId();
    }

    public static String getOpenId(Context context) {
        return TrackingHelper.getOpenId(context);
    }

    public static String getUserId(Context context) {
        return DeviceInfoHelper.getUserId(context);
    }


    public static void log(Context context, String event, Map<String, String> map) {
        // This reflective class lookup runs on every call; when it fails, the event is silently
        // discarded.
        if (Util.analysisCoreSdkExists()) {
            AnalyticsWrapper.logEventWithParams(event, map);
        }
    }

    public static void log(Context context, String event, String label) {
        if (Util.analysisCoreSdkExists()) {
            AnalyticsWrapper.logEventWithValue(event, label);
        }
    }

    public static void count(Context context, String event) {
        if (Util.analysisCoreSdkExists()) {
            AnalyticsWrapper.logEvent(event);
        }
    }
}
