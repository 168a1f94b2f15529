/*
 * Wraps an InMobi interstitial behind the InterstitialAdapter contract. load needs a non-empty
 * accountId and a placementId that parses to a positive long. On every load it initialises the
 * InMobi SDK with the account and builds a new ad object bound to inMobiListener. That listener
 * sends load results to the callback of the latest load, and sends display, click and dismiss
 * events to adListener. Readiness is the SDK's own isReady of the current ad object, and destroy
 * only drops the reference.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for InMobi. The SDK is initialised with accountId; placementId must be a
 * number. Each load builds a new ad object.
 */
public class InMobiInterstitial extends InterstitialAdapter {

    private Context context;
    private com.inmobi.ads.InMobiInterstitial interstitialAd;
    private LoadCallback loadCallback;

    public static InMobiInterstitial getInstance(Context context){
        return new InMobiInterstitial(context);
    }

    private InMobiInterstitial(Context context){
        this.context = context;
    }

    @Override
    public String getType(){
        return AdPlatform.INMOBI.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("InMobiInterstitialAdapter mAffInfo == null");
            return;
        }
        // Stays 0 when parsing fails, so a non-numeric id such as "abc" fails the positive check
        // below, just as "0" or "-5" do; "1234" passes as 1234L.
        long placementId = 0;
        try{
            placementId = Long.parseLong(platformConfig.placementId);
        }catch(Throwable e){
            // an unparsable placement id is a config error below
        }
        // Reported through the callback as a config error, unlike a missing config, which returns
        // without a callback.
        if(TextUtils.isEmpty(platformConfig.accountId) || placementId <= 0) {
            AdLog.logWarnIfEnabled("InMobiInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "InMobiInterstitialAdapter accountId or placementId is invalid");
            return;
        }
        // Stored before the load because inMobiListener is shared by every ad object this adapter
        // builds; it reports to this call's callback.
        loadCallback = callback;
        try {
            // The account is passed to the SDK on every load, before the ad object is created. A
            // throw from init or from construction reaches the callback instead of escaping.
            InMobiSdk.init(context, platformConfig.accountId);
            interstitialAd = new com.inmobi.ads.InMobiInterstitial(context, placementId, inMobiListener);
            interstitialAd.load();
        }catch(Throwable e){
            if(null != callback){
                callback.onError(platformConfig.getPlacementKey(), "InMobiInterstitialAdapter failed with throwable: " + e.getMessage());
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
        // Follows the SDK's state of the latest ad object; it is false before any load and after
        // destroy.
        return null != interstitialAd && interstitialAd.isReady();
    }

    @Override
    public void show(){
        if(isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // Only drops the reference, which makes isReady false; the SDK object itself is given no
        // release call.
        interstitialAd = null;
    }

    InterstitialAdEventListener inMobiListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial ad) {
            // platformConfig is read when the event arrives, so the reported key is that of the
            // config at that moment.
            if(null != loadCallback){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial ad, InMobiAdRequestStatus status) {
            if(null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(), "InMobiInterstitialAdapter failed with message: " + status.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial ad) {
            if(null != adListener){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClicked(com.inmobi.ads.InMobiInterstitial ad) {
            if(null != adListener){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdDismissed(com.inmobi.ads.InMobiInterstitial ad) {
            if(null != adListener){
                adListener.onAdClosed();
            }
        }
    };
}
