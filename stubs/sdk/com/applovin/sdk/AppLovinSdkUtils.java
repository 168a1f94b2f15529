// Stand-in for the AppLovin SDK: only the members the adapters call.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppLovinSdkUtils {

    /**
     * The key the app declares as meta-data "applovin.sdk.key", or null.
     */
    public static String retrieveSdkKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("applovin.sdk.key");
        } catch (Throwable e) {
            return null;
        }
    }
}
