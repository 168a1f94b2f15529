package com.up.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Process-wide state shared by the SDK parts that do not depend on the ads entry point: the
 * application context and the reporting switch from the online config.
 */
public class UpBaseSdk {
    /**
     * Application context; set by UPAdsSdk.init and null before it.
     */
    protected static Context sContext;
    // Events are reported until the online config says otherwise ("open_reporting").
    private static boolean sOpenReporting = true;

    public static Context getContext() {
        return sContext;
    }

    /**
     * True when the host app is built debuggable; false before init.
     */
    public static boolean isDebuggable() {
        // Tests the FLAG_DEBUGGABLE bit of the host app's flags. Without a context there is no app
        // info, so the answer is false.
        return sContext != null && (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setIsOpenReporting(boolean isOpenReporting) {
        // Stays true until the online config calls this method.
        sOpenReporting = isOpenReporting;
    }

    public static boolean isOpenReporting() {
        return sOpenReporting;
    }
}
