/*
 * Connects the ad manager to ironSource's single app-wide interstitial. Load checks the config
 * and, if the SDK already holds a ready ad, reports it at once. Otherwise it installs this
 * adapter's listener, initializes the SDK once and requests an ad. SDK events reach the callback
 * saved by the latest load and the inherited adListener through the listener field. Readiness and
 * showing are both asked of the SDK, so every instance sees the same ad. The init flag lives in
 * IronSourceRAdapter and is shared with the reward adapter, so whichever loads first initializes.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.reward.IronSourceRAdapter;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for ironSource. The SDK has one interstitial and one listener for the app;
 * it is initialized at most once with appId, by this or the reward adapter: both use
 * IronSourceRAdapter.initialized.
 */
public class IronSourceInterstitial extends InterstitialAdapter {

    /**
     * Passed to IronSource.init on the first load that finds the shared flag unset.
     */
    private Activity activity;
    /**
     * Replaced on every load that passes the config checks, and the listener reports load results
     * through it. A later load therefore takes over the result of a request that is still pending.
     */
    private LoadCallback loadCallback;

    /**
     * Returns null when the context is not an Activity, because the SDK is initialized with one.
     */
    public static IronSourceInterstitial getInstance(Context context) {
        if (!(context instanceof Activity)) {
            AdLog.logWarnWithCause("IronSourceInterstitial newInstance: context is not activity", null);
            return null;
        }
        return new IronSourceInterstitial(context);
    }

    private IronSourceInterstitial(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.IRONSOURCE.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        // A missing config or an empty appId ends the load without calling the callback, so the
        // caller gets neither onLoaded nor onError.
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("IronSourceInterstitial mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.appId)) {
            AdLog.logWarnIfEnabled("IronSourceInterstitial 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // An ad the SDK already holds, even one loaded through another instance, is reported as
        // loaded with no new request.
        if (isReady()) {
            if (callback != null) {
                callback.onLoaded(platformConfig.getPlacementKey());
            }
            return;
        }
        // The listener is global; the latest adapter that loads receives the events.
        IronSource.setInterstitialListener(listener);
        // The SDK is initialized only when neither this adapter nor the reward adapter has done
        // it; the flag is set right after init returns.
        if (!IronSourceRAdapter.initialized) {
            IronSource.init(activity, platformConfig.appId);
            IronSourceRAdapter.initialized = true;
        }
        IronSource.loadInterstitial();
    }

    @Override
    public boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void show() {
        // With no ready ad, show does nothing and no event reaches adListener.
        if (isReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Reads platformConfig, loadCallback and adListener when each event arrives, not when the
     * listener is created.
     */
    InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            if (loadCallback != null) {
                loadCallback.onError(platformConfig.getPlacementKey(), "IronSourceInterstitial failed with message: " + error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        // Opening is already reported from onInterstitialAdOpened, so this event relays nothing.
        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        // A failed show is only logged; adListener gets no close, and the callback gets no error.
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            AdLog.logWarnIfEnabled("IronSourceInterstitial show failed with message: " + error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };
}
