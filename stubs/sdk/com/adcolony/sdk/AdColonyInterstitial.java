// Stand-in for the AdColony SDK: one filled ad. show answers onOpened, the reward (to the reward
// listener), then onClosed on the main looper. An ad shows once.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * An ad that has been shown counts as expired.
     */
    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) return false;
        shown = true;
        MAIN.post(() -> listener.onOpened(this));
        MAIN.post(() -> {
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (rewardListener != null) rewardListener.onReward(new AdColonyReward(true));
            listener.onClosed(this);
        });
        return true;
    }
}
