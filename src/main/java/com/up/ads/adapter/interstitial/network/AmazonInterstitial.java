/*
 * Wraps an Amazon interstitial. load() sets the global app key, builds the InterstitialAd and its
 * listener once, then calls loadAd() on every load. Load results go to the most recently stored
 * LoadCallback. show() signals the open and onAdDismissed signals the close. Readiness comes
 * straight from the SDK's isReady().
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

public class AmazonInterstitial extends InterstitialAdapter {

    /**
     * Created on the first valid load() with its listener attached; later loads reuse it and
     * destroy() clears it.
     */
    private InterstitialAd amazonInterstitial;
    private LoadCallback loadCallback;

    public static AmazonInterstitial create(Context context){
        return new AmazonInterstitial(context);
    }

    private AmazonInterstitial(Context context){

    }

    @Override
    public String getType(){
        return AdPlatform.AMAZON.getPlatformName();
    }

    /**
     * Returns without any callback when platformConfig is null or the app key is empty.
     */
    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("AmazonInterstitialAdapter mAffInfo == null");
            return;
        }

        if(TextUtils.isEmpty(platformConfig.appKey)) {
            AdLog.logWarnIfEnabled("AmazonInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        loadCallback = callback;

        // Set on every load before the ad object is used, so a changed appKey applies to the next
        // request.
        AdRegistration.setAppKey(platformConfig.appKey);
        if(null == amazonInterstitial){
            amazonInterstitial = new InterstitialAd(UPAdsSdk.getContext());
            // Attached only once, but it reads loadCallback when each event fires, so it reports
            // to the callback of the latest load().
            amazonInterstitial.setListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                    if(null != loadCallback){
                        loadCallback.onLoaded(platformConfig.getPlacementKey());
                    }
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    if(null != loadCallback){
                        loadCallback.onError(platformConfig.getPlacementKey(),"AmazonInterstitialAdapter failed with code: "+ adError.getCode() + " message: " + adError.getMessage());
                    }
                }

                @Override
                public void onAdExpanded(Ad ad) {
                    AdLog.logInfoIfEnabled("onAdExpanded");
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                    AdLog.logInfoIfEnabled("onAdCollapsed");
                }

                // Dismissal is the only display event the SDK reports; show() reports the open and
                // clicks are not reported.
                @Override
                public void onAdDismissed(Ad ad) {
                    AdLog.logInfoIfEnabled("onAdDismissed");
                    if(null != adListener){
                        adListener.onAdClosed();
                    }
                }
            });
        }
        // Called on the calling thread for every load, whether the ad object is new or reused.
        amazonInterstitial.loadAd();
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
        return null != amazonInterstitial && amazonInterstitial.isReady();
    }

    @Override
    public void show(){
        if(isReady()) {
            // onAdOpened fires only when showAd() returns true, so a refused show produces no open
            // event.
            if(amazonInterstitial.showAd() && null != adListener){
                adListener.onAdOpened();
            }
        }
    }

    @Override
    public void destroy() {
        // Only drops the reference; the next load() builds a new ad object and attaches a new
        // listener.
        if(null != amazonInterstitial) {
            amazonInterstitial = null;
        }
    }
}
