package com.up.ads.rank;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.up.ads.request.HttpRequest;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AdLog;

import java.util.ArrayList;

/**
 * The rank config (refreshed on network return when the online config turns "cdn_img" on) and
 * the user's apps.
 */
public class RankManager {

    /**
     * Asks the server for the rank config. Nothing in the SDK uses it yet, so the answer is
     * only logged.
     */
    public static void refresh() {
        HttpRequest.getRankConfig(new Callback<RankInfo>() {
            @Override
            public void onSuccess(RankInfo info) {
                AdLog.logInfoIfEnabled("RankManager rank config ver: " + info.version);
            }

            @Override
            public void onFailed(Exception e) {
                AdLog.logWarnIfEnabled("RankManager rank config request failed");
            }
        });
    }

    /**
     * Package names of the installed apps that are not system apps, as far as the app may see
     * them; empty on failure.
     */
    public static ArrayList<String> getUserPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        try {
            // Flags 0 asks for no extra package details. On newer Android versions the list holds
            // only packages the manifest makes visible to this app.
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                // Updated system apps keep FLAG_SYSTEM and are left out too, as are packages
                // without an ApplicationInfo.
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packages.add(info.packageName);
                }
            }
        } catch (Throwable e) {
            // A failure partway returns the packages collected before it.
            AdLog.logErrorWithCause("RankManager getUserPackages", e);
        }
        return packages;
    }
}
