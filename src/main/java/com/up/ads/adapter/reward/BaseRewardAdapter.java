package com.up.ads.adapter.reward;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdType;

/**
 * Base of the reward video adapters. Some of them also serve interstitial configs; the callback
 * key always comes from platformConfig, so it follows the config's own adType.
 */
public abstract class BaseRewardAdapter extends AbstractAdAdapter {

    @Override
    public AdType getAdType() {
        // Always REWARDVIDEO, even for adapters that serve interstitial configs.
        return AdType.REWARDVIDEO;
    }

    /**
     * A new request replaces the earlier ad, so the earlier load time no longer counts.
     */
    protected void onLoadStart() {
        // 0 means "no known load time"; onAlreadyReady relies on this value.
        loadTime = 0;
    }

    protected void onLoadSuccess() {
        loadTime = System.currentTimeMillis();
    }

    /**
     * The SDK already holds an ad; keeps the time of the load that brought it, if known.
     */
    protected void onAlreadyReady() {
        // Only a zero time is filled in. For example, an ad loaded at 1000 and found ready again
        // at 5000 keeps 1000.
        if (loadTime == 0) {
            loadTime = System.currentTimeMillis();
        }
    }

    /**
     * Called when a loaded ad will not be shown; adapters that hold one release it.
     */
    public void releaseUnusedAd() {
    }

    /**
     * No caller reads it yet; Unity and Vungle say true.
     */
    public boolean isAutoPlayable() {
        return false;
    }
}
