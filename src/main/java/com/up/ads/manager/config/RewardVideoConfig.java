package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.strategy.RequestStrategyFactory;

/**
 * Rewarded video configuration, requested in parallel, with a reward delay and a skippable flag.
 */
public class RewardVideoConfig extends AdConfig{

    private long rewardDelay;
    private boolean skippable;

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

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }
}
