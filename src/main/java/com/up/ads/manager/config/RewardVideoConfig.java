/*
 * Adds to AdConfig two plain values that this class stores but does not act on, rewardDelay
 * defaulting to 0 and showAd to false, alongside the fixed REWARDVIDEO type and parallel request
 * strategy.
 */
package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.strategy.RequestStrategyFactory;

/**
 * Rewarded video configuration, requested in parallel, with a reward delay and a show-ad flag.
 */
public class RewardVideoConfig extends AdConfig{

    private long rewardDelay;
    private boolean showAd;

    @Override
    public RequestStrategyFactory.Type getStrategy() {
        return RequestStrategyFactory.Type.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.REWARDVIDEO;
    }

    public long getRewardDelay() {
        return rewardDelay;
    }

    public void setRewardDelay(long rewardDelay) {
        this.rewardDelay = rewardDelay;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
}
