package com.up.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Util {
    public static final int TYPE_NONE = -1;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    private static final String ANALYSIS_SDK_CLASS = "com.hola.sdk.HolaAnalysis";
    private static final String ANALYSIS_SDK_CORE_CLASS = "com.aly.analysis.sdk.api.ALYAnalysisApi";

    /**
     * Hard-coded mobile subtype values that are also treated as 3G.
     */
    public static final int NETWORK_TD_SCDMA = 17;
    public static final int NETWORK_HUAWEI_TDS_HSDPA = 18;
	
	/**
	 * Presence check by class name only; the class is loaded and initialized but never
	 * instantiated.
	 */
	public static boolean analysisSdkExists() {
        try {
            Class.forName(ANALYSIS_SDK_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    /**
     * Separate from analysisSdkExists: the event methods depend on this core class, while init
     * depends on the other one.
     */
    public static boolean analysisCoreSdkExists() {
        try {
            Class.forName(ANALYSIS_SDK_CORE_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Gets a human-readable name for the current network type.
     * Examples: WIFI, 3G, or NA
     */
    public static String getNetworkSubTypeName(Context context) {
        return getNetworkSubTypeName(context, "NA");
    }

    /**
     * Gets a human-readable name for the current network type.
     * Examples: WIFI, 3G, or NA
     *
     * @param unknownValue the String to return if the type is not one of the TYPE_* constants.
     * @return the name or, if the type is not recognized, the passed-in value.
     */
    public static String getNetworkSubTypeName(Context context, String unknownValue) {
        int subType = getNetworkSubType(context);

        return getNetworkSubTypeName(subType, unknownValue);
    }


    /**
     * Gets a human-readable name for the network type passed in.
     * Examples: WIFI, 3G, or NA
     *
     * @param networkType one of the TYPE_* constants.
     * @return the name or, if the type is not recognized, "NA".
     */
    public static String getNetworkSubTypeName(int networkType) {
        return getNetworkSubTypeName(networkType, "NA");
    }

    /**
     * Gets the current network type as one of the TYPE_* constants.
     */
    public static int getNetworkType(Context context) {
        return getNetworkSubType(context);
    }

    /**
     * Gets a human-readable name for the network type passed in.
     * Examples: WIFI, 3G, or NA
     *
     * @param networkType  one of the TYPE_* constants.
     * @param unknownValue the string to return if the type passed in is not recognized.
     * @return the name or, if the type is not recognized, the passed-in value.
     */
    public static String getNetworkSubTypeName(int networkType,
                                               String unknownValue) {
        // TYPE_UNKNOWN maps to "NA" rather than to unknownValue; only values outside the TYPE_*
        // set return unknownValue.
        switch (networkType) {
            case TYPE_NONE:
                return "NONE";
            case TYPE_UNKNOWN:
                return "NA";
            case TYPE_WIFI:
                return "WIFI";
            case TYPE_2G:
                return "2G";
            case TYPE_3G:
                return "3G";
            case TYPE_4G:
                return "4G";
            default:
                return unknownValue;
        }
    }

    // Classifies the current connection as one of the TYPE_* constants
    public static int getNetworkSubType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connecting as well as connected counts, so a Wi-Fi link still being set up is already
        // reported as WIFI.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && (info.isConnectedOrConnecting())) {
            return TYPE_WIFI;
        }

        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A mobile network that is present but unavailable or disconnected falls through to
        // TYPE_NONE, not TYPE_UNKNOWN.
        if (null != info) {
            if (info.isAvailable() && info.isConnectedOrConnecting()) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    // Raw subtype values are matched here instead of TelephonyManager constants; a
                    // connected mobile subtype not listed, including newer ones, yields
                    // TYPE_UNKNOWN.
                    case NETWORK_TD_SCDMA:
                    case NETWORK_HUAWEI_TDS_HSDPA:
                        return TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return TYPE_4G;
                    default:
                        return TYPE_UNKNOWN;
                }
            }
        }
        // Also returned when neither Wi-Fi nor mobile info exists, e.g. on devices without
        // telephony.
        return TYPE_NONE;
    }

    /**
     * Checks to see if network is available.
     * <p/>
     * Requires: android.permission.ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(getActiveNetworkInfo(context));
    }

    /**
     * Null-tolerant, so it can take the possibly null result of getActiveNetworkInfo directly;
     * connecting does not count here, unlike getNetworkSubType.
     */
    public static boolean isNetworkAvailable(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    /**
     * Gets the current network info.
     * <p/>
     * Requires: android.permission.ACCESS_NETWORK_STATE
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetInfo = null;
        // Any failure, including a missing permission or a null service, yields null, which
        // callers treat as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetInfo = cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            // ignore
        }
        return activeNetInfo;
    }
}
