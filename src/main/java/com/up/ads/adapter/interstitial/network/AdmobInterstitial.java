/*
 * Adapts a Google Mobile Ads interstitial to the InterstitialAdapter contract. load() checks
 * platformConfig, creates the InterstitialAd once, and queues the listener setup and request
 * through Helper.addToSingleThread. Results come back through the shared admobListener, which
 * sends load outcomes to the stored LoadCallback and display events to the inherited adListener.
 * The adLoaded flag follows the SDK's loaded state so isReady() can answer off the UI thread.
 * destroy() drops the ad, so the next load() builds a new one.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

public class AdmobInterstitial extends InterstitialAdapter {

    /**
     * Created by the first valid load() and reused by later loads until destroy() clears it;
     * getAd() and hasAd() read it directly.
     */
    private InterstitialAd interstitialAd;
    private LoadCallback loadCallback;
    /**
     * Set true by onAdLoaded and false when a load starts, fails, opens or closes; isReady() uses
     * it only off the UI thread.
     */
    private boolean adLoaded = false;

    public static AdmobInterstitial create(Context context){
        return new AdmobInterstitial(context);
    }

    private AdmobInterstitial(Context context){

    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    @Override
    public boolean hasAd(){
        // Reports only that an ad object exists, not that one is loaded; show() goes through
        // isReady() instead.
        return getAd() != null;
    }

    @Override
    public String getType(){
        return AdPlatform.ADMOB.getPlatformName();
    }

    /**
     * Returns without calling the callback when platformConfig is null or the ad unit id is empty, so the
     * caller gets neither onLoaded nor onError then.
     */
    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("AdmobInterstitialAdapter mAffInfo == null");
            return;
        }

        if(TextUtils.isEmpty(platformConfig.adUnitId)) {
            AdLog.logWarnIfEnabled("AdmobInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        // Kept in a field because the shared admobListener reports results through it; each load
        // replaces it.
        loadCallback = callback;

        // The ad unit id is applied only when the ad object is created, so a changed adUnitId
        // takes effect only after destroy().
        final AdRequest adRequest = new AdRequest.Builder().build();
        if(null == interstitialAd) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setAdUnitId(platformConfig.adUnitId);
        }
        // Cleared before the request is queued, so a true left over from an earlier load cannot
        // pass isReady() while the new request is pending.
        adLoaded = false;
        // load() returns before any result arrives; an exception is reported to the callback
        // argument, not to the field.
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd.setAdListener(admobListener);
                    interstitialAd.loadAd(adRequest);
                }catch(Throwable e){
                    if(null != callback){
                        callback.onError(platformConfig.getPlacementKey(), "AdmobInterstitialAdapter failed with throwable: " + e.getMessage());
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
        // the ad object is only queried on the UI thread; other threads rely on the listener's flag
        if(Helper.isUIThread()) {
            return null != interstitialAd && interstitialAd.isLoaded();
        }else {
            return null != interstitialAd && adLoaded;
        }
    }

    @Override
    public void show(){
        if(isReady()) {
            interstitialAd.show();
        }
    }

    /**
     * Detaches admobListener before dropping the reference; the next load builds a new ad object.
     */
    @Override
    public void destroy() {
        if(null != interstitialAd) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    /**
     * Shared by every load; loadCallback is read when the event fires, so results go to whichever
     * callback the latest load() stored.
     */
    AdListener admobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            adLoaded = false;
            if(adListener != null){
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adLoaded = false;
            if(null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(),"AdmobInterstitialAdapter failed with code: "+ errorCode);
            }
        }

        @Override
        public void onAdLeftApplication() {
            // Leaving the application is the event forwarded to adListener as a click.
            super.onAdLeftApplication();
            if(adListener != null){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Opening uses up the ad, so readiness stays false until the next load succeeds.
            adLoaded = false;
            if(adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adLoaded = true;
            if(null != loadCallback) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }
    };
}
