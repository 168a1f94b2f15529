package com.up.ads.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.tool.analytics.AnalyticsWrapper;
import com.up.channel.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Device, app and analytics facts for requests and layouts. Nothing here throws; a value that
 * cannot be read comes back as "" (or 0, or null for getAdsText).
 */
public class DeviceInfoHelper {
    private static final String GAID_CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private static String sGaid;

    /**
     * "wifi", "2g", "3g", "4g", "na" (connected, type unknown) or "none".
     */
    public static String getNetWorkType(Context context) {
        try {
            // A throw or a null from Util falls back to "na". Locale.US keeps the result ASCII; a
            // Turkish default locale would lower "WIFI" to a dotless-i form.
            return Util.getNetworkSubTypeName(context).toLowerCase(Locale.US);
        } catch (Throwable e) {
            return "na";
        }
    }

    /**
     * The analytics token of this user; "" until the analytics SDK has one.
     */
    public static String getUserId(Context context) {
        try {
            String id = AnalyticsWrapper.getUserId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getProductId(Context context) {
        try {
            String id = AnalyticsWrapper.getProductId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Text of the built-in default config (raw resource "up_ads_default_config"), still encoded;
     * null when the resource is absent.
     */
    public static String getAdsText() {
        Context context = UpBaseSdk.getContext();
        InputStream in = null;
        try {
            // 0 means the host app has no such resource, so there is no default config.
            int id = Helper.getResId(context, "raw", "up_ads_default_config");
            if (id == 0) {
                return null;
            }
            in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Trim drops trailing newlines or spaces from the resource file.
            return out.toString("UTF-8").trim();
        } catch (Throwable e) {
            AdLog.logErrorWithCause("DeviceInfoHelper getAdsText", e);
            return null;
        } finally {
            // Closed here rather than in the try, so a failed read still frees the stream.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    /**
     * Google advertising id, read through Play services when the app has them; "" otherwise.
     * Blocks, so call it off the main thread. A found id is kept for the process.
     */
    public static String getGaid(Context context) {
        // Only a non-empty id is cached; an empty or failed lookup is tried again on the next
        // call.
        if (!TextUtils.isEmpty(sGaid)) {
            return sGaid;
        }
        try {
            // Reflection keeps Play services optional: without the class, Class.forName throws and
            // "" comes back.
            Class<?> clientClass = Class.forName(GAID_CLIENT_CLASS);
            Object info = clientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method getId = info.getClass().getMethod("getId");
            String id = (String) getId.invoke(info);
            if (!TextUtils.isEmpty(id)) {
                sGaid = id;
            }
        } catch (Throwable ignored) {
        }
        return sGaid == null ? "" : sGaid;
    }

    public static boolean isNetworkConnected(Context context) {
        return Util.isNetworkAvailable(context);
    }

    /**
     * "l" in landscape, otherwise "p".
     */
    public static String getOrientation(Context context) {
        // Square and undefined orientations count as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }
}
