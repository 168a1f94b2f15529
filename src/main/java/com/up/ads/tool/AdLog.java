/*
 * Wraps android.util.Log with one settable tag and two gates. logInfo, logWarn and logError drop
 * null messages, prefix the text with "cplog: " and print when the SDK reports itself debuggable
 * or the debug flag is on. The IfEnabled and WithCause methods print only when the flag set by
 * setDebug is on.
 */
package com.up.ads.tool;

import android.util.Log;

import com.up.ads.UpBaseSdk;

public class AdLog {

    private static String tag = "AdBase_1160";
    /**
     * Off by default and changed only through setDebug; each logging method reads it.
     */
    private static boolean debugEnabled = false;

    /**
     * Stores the flag before announcing it, so the announcement passes through the gate the new
     * value sets.
     */
    public static void setDebug(boolean flag){
        debugEnabled = flag;
        if(debugEnabled){
            logWarnIfEnabled("聚合广告SDK，开启debug模式！！！");
        }else {
            logWarnIfEnabled("聚合广告SDK，关闭debug模式！！！");
        }
    }
    /**
     * All methods share this static tag, so the change applies to every message logged afterwards.
     */
    public static void setTag(String otherTag){
        tag = otherTag;
    }
    /**
     * Release 版本的日志
     * @param msg
     */
    public static void logInfo(String msg) {
        if (msg == null) {
            return;
        }
        // Either condition is enough, so a debuggable build logs these even with the flag off.
        if (UpBaseSdk.isDebuggable() || debugEnabled) {
            Log.i(tag, "cplog: " + msg, null);
        }
    }

    /**
     * Release 版本的日志
     * @param msg
     */
    public static void logWarn(String msg) {
        if (msg == null) {
            return;
        }
        if (UpBaseSdk.isDebuggable() || debugEnabled) {
            Log.w(tag, "cplog: " + msg, null);
        }
    }

    /**
     * Release 版本的日志
     * @param msg
     */
    public static void logError(String msg) {
        if (msg == null) {
            return;
        }
        if (UpBaseSdk.isDebuggable() || debugEnabled) {
            Log.e(tag, "cplog: " + msg, null);
        }
    }

    /**
     * Debug 版本的日志
     * @param msg
     */
    public static void logDebugIfEnabled(String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * Debug 版本的日志
     * @param msg
     */
    public static void logInfoIfEnabled(String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Debug 版本的日志
     * @param msg
     */
    public static void logWarnIfEnabled(String msg) {
        // Passes no throwable, so gating and output match logWarnWithCause.
        logWarnWithCause(msg, null);
    }

    /**
     * Debug 版本的日志
     * @param msg
     * @param cause
     */
    public static void logWarnWithCause(String msg, Throwable cause) {
        if (debugEnabled) {
            Log.w(tag, msg, cause);
        }
    }

    /**
     * Debug 版本的日志
     * @param msg
     */
    public static void logErrorIfEnabled(String msg) {
        logErrorWithCause(msg, null);
    }

    /**
     * Debug 版本的日志
     * @param msg
     * @param cause
     */
    public static void logErrorWithCause(String msg, Throwable cause) {
        if (debugEnabled) {
            Log.e(tag, msg, cause);
        }
    }
}
