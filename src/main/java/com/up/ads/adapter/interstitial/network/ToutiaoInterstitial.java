/*
 * Loads Toutiao interaction ads. Each load sets the app id and name on the SDK's ad manager,
 * builds a slot for toutiaoCodeId and requests one ad. When the ad arrives it is stored, and a
 * listener is attached that relays click, show and dismiss to adListener. The stored ad is the
 * only readiness state: the next load and each show clear it, so one loaded ad is shown at most
 * once. Results of the latest request go to the callback saved by load.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for Toutiao ("interaction" ads) with appId and toutiaoCodeId. A loaded ad
 * serves one show.
 */
public class ToutiaoInterstitial extends InterstitialAdapter {

    /**
     * Used to build the native ad loader and as the host of the shown ad; isReady also requires
     * that it is not finishing.
     */
    private Activity activity;
    private LoadCallback loadCallback;
    /**
     * Non-null only between a successful load and the next show or load.
     */
    private TTInteractionAd interactionAd;

    /**
     * Returns null when the context is not an Activity, because the ad is shown on it.
     */
    public static ToutiaoInterstitial getInstance(Context context) {
        if (!(context instanceof Activity)) {
            AdLog.logWarnWithCause("ToutiaoInterstitial newInstance: context is not activity", null);
            return null;
        }
        return new ToutiaoInterstitial(context);
    }

    private ToutiaoInterstitial(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.TOUTIAO.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        // A missing config, appId or code id returns without calling the callback.
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("ToutiaoInterstitial mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.toutiaoCodeId)) {
            AdLog.logWarnIfEnabled("ToutiaoInterstitial 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;

        // The shared manager gets the current appId, and the app's package name as its name, again
        // on every load.
        TTAdManager adManager = TTAdManagerFactory.getInstance(activity);
        adManager.setAppId(platformConfig.appId);
        adManager.setName(activity.getPackageName());
        TTAdNative adNative = adManager.createAdNative(activity);

        // Requests images of 600 by 600 for this code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(platformConfig.toutiaoCodeId)
                .setImageAcceptedSize(600, 600)
                .build();

        // Cleared before the request so isReady stays false until the new ad arrives.
        interactionAd = null;
        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the SDK's message is passed on; the numeric code is not included.
                if (loadCallback != null) {
                    loadCallback.onError(platformConfig.getPlacementKey(), "ToutiaoInterstitial failed with message: " + message);
                }
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                // Stored before onLoaded fires, so a caller that checks isReady inside onLoaded
                // sees the ad.
                interactionAd = ad;
                // Attached to each new ad object, since every load yields a fresh one.
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
                if (loadCallback != null) {
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // A finishing Activity makes the ad not ready, so show does nothing then and the ad stays
        // stored.
        return interactionAd != null && activity != null && !activity.isFinishing();
    }

    @Override
    public void show() {
        if (isReady()) {
            // The ad is copied to a local so the field can be cleared before the SDK shows it.
            TTInteractionAd ad = interactionAd;
            // One ad serves one show.
            interactionAd = null;
            ad.showInteractionAd(activity);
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
}
