// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the adapters call.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Gives a new rewarded video object per call.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object on every call here; the SDK returns one shared singleton.
        return new RewardedVideoAd();
    }
}
