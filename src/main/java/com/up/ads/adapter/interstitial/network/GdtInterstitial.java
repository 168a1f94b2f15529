/*
 * Wraps a GDT interstitial behind the InterstitialAdapter contract. The ad is built on an Activity
 * with the config's appId and placementId. load checks both ids, clears the loaded flag and builds
 * a fresh ad object whose events go through gdtListener. The local loaded flag is set on
 * onADReceive and cleared by load, onNoAD and show. It is the only readiness signal, so each
 * successful load allows one show.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for GDT, for the config's appId and placementId. It needs an Activity; each
 * load builds a new ad object. Readiness is the local loaded flag.
 */
public class GdtInterstitial extends InterstitialAdapter {

    private Activity activity;
    private InterstitialAD interstitialAD;
    private LoadCallback loadCallback;
    /**
     * True only between onADReceive and the next load, load failure or show.
     */
    private boolean loaded;

    /**
     * Returns null when the context is not an Activity, because the SDK ad is built on one.
     */
    public static GdtInterstitial getInstance(Context context){
        // Callers must handle a null result: any other context, including the application context,
        // gets no adapter.
        if(context instanceof Activity) {
            return new GdtInterstitial((Activity) context);
        }
        AdLog.logWarnWithCause("GdtInterstitialAdapter newInstance: context is not activity", null);
        return null;
    }

    private GdtInterstitial(Activity activity){
        this.activity = activity;
    }

    @Override
    public String getType(){
        return AdPlatform.GDT.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("GdtInterstitialAdapter mAffInfo == null");
            return;
        }
        // Both ids are needed to build the ad, so an empty one is reported through the callback as
        // a config error.
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.placementId)) {
            AdLog.logWarnIfEnabled("GdtInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "GdtInterstitialAdapter appId or placementId is empty");
            return;
        }
        // gdtListener is one object shared by all ads this adapter builds, so it reports to the
        // callback stored here.
        loadCallback = callback;
        // Cleared before the new ad is built, so isReady is false while the replacement loads,
        // even if the previous ad had loaded.
        loaded = false;
        // A throw while building the ad or starting its load goes to the callback, and loaded
        // stays false.
        try {
            interstitialAD = new InterstitialAD(activity, platformConfig.appId, platformConfig.placementId);
            interstitialAD.setADListener(gdtListener);
            interstitialAD.loadAD();
        }catch(Throwable e){
            if(null != callback){
                callback.onError(platformConfig.getPlacementKey(), "GdtInterstitialAdapter failed with throwable: " + e.getMessage());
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
        return null != interstitialAD && loaded;
    }

    @Override
    public void show(){
        if(isReady()) {
            // Cleared before showing, so the same loaded ad cannot be shown twice; the next show
            // needs a new load.
            loaded = false;
            interstitialAD.show();
        }
    }

    /**
     * Leaves the ad object and the loaded flag as they are, so isReady can still be true after
     * destroy.
     */
    @Override
    public void destroy() {
    }

    InterstitialADListener gdtListener = new InterstitialADListener() {
        @Override
        public void onADReceive() {
            // Set before the callback, so a caller that checks isReady inside onLoaded already
            // sees true.
            loaded = true;
            if(null != loadCallback){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            loaded = false;
            if(null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(), "GdtInterstitialAdapter failed with code: " + adError.getErrorCode() + " message: " + adError.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            if(null != adListener){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onADClicked() {
            if(null != adListener){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onADClosed() {
            if(null != adListener){
                adListener.onAdClosed();
            }
        }
    };
}
