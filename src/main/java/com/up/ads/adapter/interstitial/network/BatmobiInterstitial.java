/*
 * Adapts a Batmobi interstitial. load() queues SDK init and an ad request through
 * Helper.addToSingleThread, and the ad object itself arrives later in
 * batmobiListener.onAdLoadFinish. That listener stores the ad for isReady() and show(), reports
 * load results to the stored LoadCallback, and forwards open, click and close to the inherited
 * adListener.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatInterstitialAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

public class BatmobiInterstitial extends InterstitialAdapter {

    /**
     * Null until onAdLoadFinish delivers a BatInterstitialAd, and null again after destroy().
     */
    private BatInterstitialAd interstitialAd;
    private LoadCallback loadCallback;

    public static BatmobiInterstitial create(Context context){
        return new BatmobiInterstitial(context);
    }

    private BatmobiInterstitial(Context context){

    }

    @Override
    public String getType(){
        return AdPlatform.BATMOBI.getPlatformName();
    }

    /**
     * Returns without any callback when platformConfig is null or either the app key or the placement id
     * is empty.
     */
    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("BatmobiInterstitialAdapter mAffInfo == null");
            return;
        }

        if(TextUtils.isEmpty(platformConfig.appKey) || TextUtils.isEmpty(platformConfig.placementId)) {
            AdLog.logWarnIfEnabled("BatmobiInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        loadCallback = callback;
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // init runs on every load, just before the request, with the current appKey.
                    BatmobiLib.init(UPAdsSdk.getContext(), platformConfig.appKey);
                    // The request carries batmobiListener and the fixed 320x480 interstitial type
                    // from BatAdType.
                    BatmobiLib.load(
                            new BatAdBuild.Builder(UPAdsSdk.getContext(), platformConfig.placementId, BatAdType.INTERSTITIAL_320X480.getType(), batmobiListener)
                                    .build()

                    );
                }catch(Throwable e){
                    // Errors thrown by init or load go to the stored loadCallback, which a later
                    // load() may have replaced by the time the task runs.
                    if(null != loadCallback){
                        loadCallback.onError(platformConfig.getPlacementKey(), "BatmobiInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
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
        return null != interstitialAd && interstitialAd.isAdLoaded();
    }

    @Override
    public void show(){
        if(isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // onDestory is called before the reference is dropped; the next successful load sets the
        // field again.
        if(null != interstitialAd) {
            interstitialAd.onDestory();
            interstitialAd = null;
        }
    }

    IAdListener batmobiListener = new IAdListener() {
        @Override
        public void onAdLoadFinish(Object ad) {
            // A null or non-interstitial result is ignored, and neither onLoaded nor onError is
            // sent for it.
            if(null != ad && ad instanceof BatInterstitialAd){
                interstitialAd = (BatInterstitialAd)ad;
                if(null != loadCallback){
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }
        }

        @Override
        public void onAdShowed() {
            if(adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdError(AdError batAdError) {
            if(null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(),"BatmobiInterstitialAdapter failed with message: "+ batAdError.getMsg());
            }
        }

        @Override
        public void onAdClicked() {
            if(adListener != null){
                adListener.onAdClicked();
            }
            // a click also ends the interstitial
            onAdClosed();
        }

        // Reached both from the SDK and from onAdClicked above.
        @Override
        public void onAdClosed() {
            if(adListener != null){
                adListener.onAdClosed();
            }
        }
    };
}
