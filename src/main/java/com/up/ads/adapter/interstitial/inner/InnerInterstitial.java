package com.up.ads.adapter.interstitial.inner;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.interstitial.network.InterstitialAdapter;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for the SDK's own (inner) offers. Each load builds a new InnerInterstitialAd,
 * because destroy() removes an ad from the lookup its activity uses. The load is synchronous.
 */
public class InnerInterstitial extends InterstitialAdapter {

    private InnerInterstitialAd innerAd;
    // the ad handed to the activity, released by destroy() after the close
    private InnerInterstitialAd shownAd;

    /**
     * The context is ignored: every call returns a new adapter, and ads are built on
     * UPAdsSdk.getContext().
     */
    public static InnerInterstitial getInstance(Context context) {
        return new InnerInterstitial();
    }

    private InnerInterstitial() {
    }

    @Override
    public String getType() {
        return AdPlatform.INNER.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Without a config, load returns without calling the callback.
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("InnerInterstitialAdapter mAffInfo == null");
            return;
        }
        // The ad on screen is kept and is released by destroy() after its close. Only an unshown
        // previous ad is destroyed here.
        if (innerAd != null && innerAd != shownAd) {
            innerAd.destroy();
        }
        innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
        // The offers come from the config's description field.
        innerAd.setAffJson(platformConfig.description);
        // set before load(), which answers the listener at once
        innerAd.setListener(relayTo(callback, "InnerInterstitialAdapter"));
        innerAd.load();
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isLoaded();
    }

    /**
     * The placement is read here, since the wrapper sets it on the config just before showing.
     */
    @Override
    public void show() {
        if (isReady()) {
            // Recorded before show(), so a load during display does not destroy the shown ad.
            shownAd = innerAd;
            innerAd.setPlacement(platformConfig.placement);
            innerAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {
        // Releases only the shown ad. A loaded, unshown ad stays ready.
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }
}
