/*
 * Wraps a Facebook Audience Network interstitial behind the InterstitialAdapter contract, with the
 * config's slotId as the placement. load checks the config, drops any previous ad object and
 * builds and loads a new one. The shared facebookListener sends load results to the callback of
 * the latest load, and sends display, dismiss and click events to adListener. isReady follows the
 * SDK's loaded state of the current ad object, and show does nothing until it is true.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for Facebook Audience Network. The placement is the config's slotId; each
 * load builds a new ad object.
 */
public class FacebookInterstitial extends InterstitialAdapter {

    private Context context;
    private InterstitialAd interstitialAd;
    private LoadCallback loadCallback;

    public static FacebookInterstitial getInstance(Context context){
        return new FacebookInterstitial(context);
    }

    private FacebookInterstitial(Context context){
        this.context = context;
    }

    @Override
    public String getType(){
        return AdPlatform.FACEBOOK.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Without a config there is no placement key to report, so this case returns without
        // calling the callback.
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("FacebookInterstitialAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.slotId)) {
            AdLog.logWarnIfEnabled("FacebookInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "FacebookInterstitialAdapter slotId is empty");
            return;
        }
        // Stored before the load because facebookListener is shared by every ad object this
        // adapter builds; it reports to this load's callback until a later load replaces it.
        loadCallback = callback;
        // Drops the previous ad object first, so isReady stays false from here until the new ad
        // reports loaded.
        destroy();
        // A throw while building the ad or starting its load goes to the callback as an error
        // instead of escaping load.
        try {
            interstitialAd = new InterstitialAd(context, platformConfig.slotId);
            interstitialAd.setAdListener(facebookListener);
            interstitialAd.loadAd();
        }catch(Throwable e){
            if(null != callback){
                callback.onError(platformConfig.getPlacementKey(), "FacebookInterstitialAdapter failed with throwable: " + e.getMessage());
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
        if(null != interstitialAd) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Created with the adapter and set on each new ad object. Every handler reads platformConfig
     * when the event arrives, so it reports the placement key of the current config.
     */
    InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if(null != adListener){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if(null != adListener){
                adListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A load error reaches only the callback. The failed ad object stays referenced until
            // the next load or destroy, and isReady stays false for it.
            if(null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(), "FacebookInterstitialAdapter failed with code: " + adError.getErrorCode() + " message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if(null != loadCallback){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if(null != adListener){
                adListener.onAdClicked();
            }
        }

        // Impressions are only logged; the opening of the ad is reported through
        // onInterstitialDisplayed.
        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.logInfoIfEnabled("FacebookInterstitialAdapter onLoggingImpression");
        }
    };
}
