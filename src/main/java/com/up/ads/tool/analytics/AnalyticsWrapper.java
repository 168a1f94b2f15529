package com.up.ads.tool.analytics;

import android.content.Context;

import com.aly.analysis.sdk.api.ALYAnalysisApi;

import java.util.Map;

/**
 * Thin static pass-through to ALYAnalysisApi; every method forwards its arguments unchanged.
 */
public class AnalyticsWrapper {
    /**
     * @param context   上下文环境
     * @param appId     应用ID
     * @param channelId 渠道ID
     * @param isDebug   是否为调试模式 true or false
     */
    public static void init(Context context, String appId, String channelId, boolean isDebug) {
        // Call this before the logging or id methods below, since they all go through the same
        // ALYAnalysisApi.
        ALYAnalysisApi.initSdk(context, appId, channelId, isDebug);
    }

    /**
     * Only forwards the request to ALYAnalysisApi; nothing in this class checks or remembers
     * whether it was called.
     */
    public static void disablePrivacyAccess() {
        ALYAnalysisApi.disableAccessPrivacyInformation();
    }

    /**
     * @param eventId    事件ID
     * @param properties 事件参数
     */
    public static void logEventWithParams(String eventId, Map<String, String> properties) {
        ALYAnalysisApi.logEvent(eventId, properties);
    }

    /**
     * @param eventId 事件ID
     * @param label   事件标签
     */
    public static void logEventWithValue(String eventId, String label) {
        ALYAnalysisApi.logEvent(eventId, label);
    }

    /**
     * @param eventId 事件ID
     */
    public static void logEvent(String eventId) {
        ALYAnalysisApi.logEvent(eventId);
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        return ALYAnalysisApi.getUserId();
    }

    /**
     * 获取产品id
     */
    public static String getProductId() {
        return ALYAnalysisApi.getProductId();
    }

    public static String getOpenId(Context context) {
        return ALYAnalysisApi.getOpenId(context);
    }

    /**
     * 获取渠道id
     */
    public static String getCustomerId() {
        return ALYAnalysisApi.getCustomerId();
    }
}
