/*
 * Interstitial settings extending AdConfig with a placement, a load timeout, a remove-ad message
 * flag and a show delay range; the class only stores these values and applies none of them itself.
 */
package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.strategy.RequestStrategyFactory;

/**
 * Interstitial configuration, requested in parallel, plus placement, remove-ad message and timing fields.
 */
public class InterstitialConfig extends AdConfig{
    private String placement;
    private long loadTimeout;
    /**
     * False by default, so the remove-ad message stays off unless the config sets it.
     */
    private boolean showRemoveAdMsg;
    /**
     * Both show delays default to 0 until set, like every primitive field here.
     */
    private long maxShowDelay;
    private long minShowDelay;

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

    public void setLoadTimeout(long loadTimeout){
        this.loadTimeout = loadTimeout;
    }

    public boolean isShowRemoveAdMsg() {
        return showRemoveAdMsg;
    }

    public void setShowRemoveAdMsg(boolean showRemoveAdMsg) {
        this.showRemoveAdMsg = showRemoveAdMsg;
    }

    public long getMaxShowDelay() {
        return maxShowDelay;
    }

    public void setMaxShowDelay(long maxShowDelay) {
        this.maxShowDelay = maxShowDelay;
    }

    public long getMinShowDelay() {
        return minShowDelay;
    }

    public void setMinShowDelay(long minShowDelay) {
        this.minShowDelay = minShowDelay;
    }
}
