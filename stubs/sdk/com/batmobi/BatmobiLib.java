// Stand-in for the Batmobi SDK: only the members the adapters call.
// A load after init with an app key, and with a placement id, answers onAdLoadFinish with a
// BatInterstitialAd on the main looper; otherwise onAdError.
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BatmobiLib {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void load(final BatAdBuild build) {
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(build.placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) build.listener.onAdLoadFinish(new BatInterstitialAd(build.listener));
                else build.listener.onAdError(new AdError("no app key or placement id"));
            }
        });
    }
}
