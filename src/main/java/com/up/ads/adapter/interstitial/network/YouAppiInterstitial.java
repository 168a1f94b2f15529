/*
 * Loads and shows YouAppi interstitials for one placement. Load checks appId and placementId,
 * initializes the SDK, creates an ad object for the placement, attaches the listener field and
 * starts loading. The listener compares each event's placement id with the one saved by the latest
 * load. Matching events send load results to the saved callback, and start, click and end to
 * adListener. Readiness is the current ad object's availability, and destroy drops that object so
 * isReady turns false.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YAInterstitialAd;

/**
 * Interstitial adapter for YouAppi. The SDK is initialised with appId on every load and a new ad
 * object is made for placementId; events for other placements are ignored.
 */
public class YouAppiInterstitial extends InterstitialAdapter {

    /**
     * Any Context is accepted, so getInstance never returns null.
     */
    private Context context;
    private LoadCallback loadCallback;
    /**
     * Saved by load; events carrying a different placement id are dropped by the listener.
     */
    private String placementId;
    private YAInterstitialAd interstitialAd;

    public static YouAppiInterstitial getInstance(Context context){
        return new YouAppiInterstitial(context);
    }

    private YouAppiInterstitial(Context context){
        this.context = context;
    }

    @Override
    public String getType(){
        return AdPlatform.YOUAPPI.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("YouAppiInterstitialAdapter mAffInfo == null");
            return;
        }
        // Empty ids report an error to the callback, while a null config returns silently.
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.placementId)) {
            AdLog.logWarnIfEnabled("YouAppiInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "YouAppiInterstitialAdapter appId or placementId is empty");
            return;
        }
        loadCallback = callback;
        placementId = platformConfig.placementId;
        try {
            // When init returns false, an error is reported and the earlier ad object, if any,
            // stays in place.
            if(!YouAPPi.init(context, platformConfig.appId)){
                if(null != callback) callback.onError(platformConfig.getPlacementKey(), "YouAppiInterstitialAdapter init failed");
                return;
            }
            // Each load creates a new ad object and replaces the previous one, so isReady follows
            // the latest request.
            interstitialAd = YouAPPi.getInstance().interstitialAd(placementId);
            interstitialAd.setInterstitialAdListener(youAppiListener);
            interstitialAd.load();
        }catch(Throwable e){
            if(null != callback){
                callback.onError(platformConfig.getPlacementKey(), "YouAppiInterstitialAdapter failed with throwable: " + e.getMessage());
            }
        }
    }

    @Override
    public void recycleForPreload() {
        // do nothing
    }

    @Override
    public void restoreForPreload() {
        // do nothing
    }

    @Override
    public boolean isReady(){
        // The null check covers calls before the first successful load and after destroy.
        return null != interstitialAd && interstitialAd.isAvailable();
    }

    @Override
    public void show(){
        if(isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; no SDK call is made.
        interstitialAd = null;
    }

    YAInterstitialAd.InterstitialAdListener youAppiListener = new YAInterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoadSuccess(String adPlacementId) {
            // equals is called on the SDK's id, so while placementId is still null the test is
            // false and the event is dropped.
            if(adPlacementId.equals(placementId) && null != loadCallback){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onLoadFailure(String adPlacementId, YAErrorCode yaErrorCode, Exception e) {
            if(adPlacementId.equals(placementId) && null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(), "YouAppiInterstitialAdapter failed with code: " + yaErrorCode);
            }
        }

        @Override
        public void onAdStarted(String adPlacementId) {
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClick(String adPlacementId) {
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdEnded(String adPlacementId) {
            // The end of the ad is reported as its close.
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdClosed();
            }
        }
    };
}
