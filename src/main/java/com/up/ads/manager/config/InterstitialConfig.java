package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.strategy.RequestStrategyFactory;

/**
 * Interstitial configuration, requested in parallel, plus placement, autoshow and timing fields.
 */
public class InterstitialConfig extends AdConfig{
    private String placement;
    private long loadTimeout;
    private boolean autoShow;
    private long closeDelay;
    private long reloadInterval;

    @Override
    public RequestStrategyFactory.Type getStrategy() {
        return RequestStrategyFactory.Type.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * loadTimeout has a setter only; nothing here reads it.
     */
    public void setLoadTimeout(long loadTimeout){
        this.loadTimeout = loadTimeout;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public long getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(long closeDelay) {
        this.closeDelay = closeDelay;
    }

    public long getReloadInterval() {
        return reloadInterval;
    }

    public void setReloadInterval(long reloadInterval) {
        this.reloadInterval = reloadInterval;
    }
}
