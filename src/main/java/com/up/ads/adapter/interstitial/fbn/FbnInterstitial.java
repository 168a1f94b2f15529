package com.up.ads.adapter.interstitial.fbn;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.interstitial.network.InterstitialAdapter;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter that shows a Facebook native ad (placement slotId) full screen. Each load
 * builds a new FbnInterstitialAd, since destroy() drops its native ad; the adapter keeps strong
 * references because the activity's lookup holds the ad only weakly.
 */
public class FbnInterstitial extends InterstitialAdapter {

    private FbnInterstitialAd fbnAd;
    // the ad handed to the activity, released by destroy() after the close
    private FbnInterstitialAd shownAd;

    /**
     * The context is ignored: every call returns a new adapter, and ads are built on
     * UPAdsSdk.getContext().
     */
    public static FbnInterstitial getInstance(Context context) {
        return new FbnInterstitial();
    }

    private FbnInterstitial() {
    }

    @Override
    public String getType() {
        return AdPlatform.FBN.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Without a config, load returns without calling the callback.
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("FbnInterstitialAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.slotId)) {
            AdLog.logWarnIfEnabled("FbnInterstitialAdapter 配置有错，请检查配置参数");
            if (callback != null) callback.onError(platformConfig.getPlacementKey(), "FbnInterstitialAdapter slotId is empty");
            return;
        }
        // The previous ad is destroyed only when it is not the one on screen. A shown ad stays
        // alive until destroy() runs after its close.
        if (fbnAd != null && fbnAd != shownAd) {
            fbnAd.destroy();
        }
        fbnAd = new FbnInterstitialAd(UPAdsSdk.getContext(), platformConfig.slotId);
        if (fbnAd.getNativeAd() == null) {
            // the native ad could not be built, so nothing can load
            if (callback != null) callback.onError(platformConfig.getPlacementKey(), "FbnInterstitialAdapter native ad not created");
            return;
        }
        fbnAd.setCreativeType(platformConfig.cType);
        // The listener is set before load(), so load results reach this call's callback.
        fbnAd.setListener(relayTo(callback, "FbnInterstitialAdapter"));
        fbnAd.load();
    }

    @Override
    public boolean isReady() {
        return fbnAd != null && fbnAd.isLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            // Recorded before show(), so a load started while the ad is on screen does not destroy
            // it.
            shownAd = fbnAd;
            fbnAd.show();
        }
    }

    @Override
    public void destroy() {
        // Releases only the shown ad. A loaded but unshown ad is kept, and isReady still reports
        // it.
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
