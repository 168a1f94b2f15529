// Stand-in for the YouAppi SDK: only the members the adapters call.
// init with an app id succeeds; getInstance is null until then.
package com.youappi.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.youappi.sdk.ads.YAInterstitialAd;
import com.youappi.sdk.ads.YARewardedVideoAd;

public class YouAPPi {
    private static YouAPPi instance;

    private YouAPPi() {
    }

    public static boolean init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) return false;
        if (instance == null) instance = new YouAPPi();
        return true;
    }

    public static YouAPPi getInstance() {
        return instance;
    }

    public YARewardedVideoAd rewardedVideoAd(String placementId) {
        return new YARewardedVideoAd(placementId);
    }

    public YAInterstitialAd interstitialAd(String placementId) {
        return new YAInterstitialAd(placementId);
    }
}
