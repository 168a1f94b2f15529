package com.up.ads;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.debug.DebugActivity;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;

/**
 * Public interstitial ad of one placement: load, isReady, show, setUpInterstitialAdListener and
 * destroy come from UPInterstitialWrapper.
 */
public class UPInterstitialAd extends UPInterstitialWrapper {

    /**
     * Not a singleton: every call creates a new wrapper for the given placement.
     */
    public UPInterstitialAd(Activity activity, String placement) {
        super(activity, placement);
    }

    /**
     * Opens the SDK's debug screen.
     */
    public static void showInterstitialDebugActivity(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        // Opens the same debug screen as UPRewardVideoAd.showVideoDebugActivity.
        activity.startActivity(new Intent(activity, DebugActivity.class));
    }
}
