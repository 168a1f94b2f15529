/*
 * Reads and writes the SDK's settings in one private SharedPreferences file, which sp looks up
 * again on every call. Each writer commits with apply, so the write is queued to disk in the
 * background, while a read made right after it in the same process already sees the new value.
 */
package com.up.ads.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the SDK's one SharedPreferences file. Getters return 0, 0L or null when the
 * key is missing.
 */
public class SpHelper {
    private static final String SP_NAME = "up_ads_sdk";
    // 24 * 60 * 60 * 1000
    private static final long ONE_DAY_MILLS = 86400000L;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key) {
        // A missing key returns 0, which callers cannot tell apart from a stored 0; check with
        // contains when the difference matters.
        return sp(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * True when the time stored under key (ms) is more than 24 h ago, or nothing is stored.
     */
    public static boolean millsOverOneDay(Context context, String key) {
        // A missing key reads as 0, so the gap equals the current epoch time and the result is
        // true. With 1,000 ms stored and now at 86,401,001 ms, the gap is 86,400,001 ms, one ms
        // over a day, so the result is true.
        return System.currentTimeMillis() - getLong(context, key) > ONE_DAY_MILLS;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
