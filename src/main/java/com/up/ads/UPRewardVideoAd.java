package com.up.ads;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.debug.DebugActivity;
import com.up.ads.wrapper.video.UPRewardVideoWrapper;

/**
 * Public rewarded video ad, one per app: load, isReady, show(placement), setUpVideoAdListener and
 * destroy come from UPRewardVideoWrapper. The first getInstance preloads the ads when the online
 * config allows it.
 */
public class UPRewardVideoAd extends UPRewardVideoWrapper {
    private static UPRewardVideoAd instance;

    private UPRewardVideoAd(Activity activity) {
        super(activity);
        // The constructor runs only once per process, so the preload is started a single time.
        preloadAd();
    }

    /**
     * Only the first call's activity is used. Later activities are ignored.
     */
    public static UPRewardVideoAd getInstance(Activity activity) {
        if (instance == null) {
            synchronized (UPRewardVideoAd.class) {
                if (instance == null) {
                    instance = new UPRewardVideoAd(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the SDK's debug screen.
     */
    public static void showVideoDebugActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, DebugActivity.class));
    }
}
