/*
 * Connects an AppLovin interstitial to the adapter contract and keeps loading apart from display.
 * The SDK's ad service fetches an AppLovinAd into the ad field, and a dialog created once per
 * adapter renders it. load() chooses a zone-specific or a generic request from genericSlotId, and
 * the load listeners report to the stored LoadCallback. The dialog's display and click listeners
 * forward open, close and click to the inherited adListener. isReady() needs both the dialog and a
 * fetched ad, and show() uses up the ad.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

public class AppLovinInterstitial extends InterstitialAdapter {

    /**
     * Built on the first load that has an SDK instance and kept across loads; destroy() leaves it
     * in place.
     */
    private AppLovinInterstitialAdDialog dialog;
    private LoadCallback loadCallback;
    /**
     * Copied from genericSlotId on each load and read again by the load listeners when a response
     * arrives, so it is checked at response time, not request time.
     */
    private String zoneId;
    /**
     * The context given to create(); it is used to look up the SDK key and to build the SDK and
     * the dialog.
     */
    private Context context;
    /**
     * The fetched ad waiting to be shown; null means nothing is ready.
     */
    private AppLovinAd ad;

    public static AppLovinInterstitial create(Context context){
        return new AppLovinInterstitial(context);
    }

    private AppLovinInterstitial(Context context){
        this.context =context;
    }

    @Override
    public String getType(){
        return AdPlatform.APPLOVIN.getPlatformName();
    }

    /**
     * An empty sdkKey does not stop the load: the key is read from the app through
     * AppLovinSdkUtils instead. Only a null platformConfig returns without a callback.
     */
    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("ApplovinInterstitialAdapter mAffInfo == null");
            return;
        }

        loadCallback = callback;

        AppLovinSdk sdk = null;
        if(null == sdk){
            String sdkKey = platformConfig.token;
            if(TextUtils.isEmpty(sdkKey)){
                sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
            }
            sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), context);
        }

        if(null != sdk){
            if (null == dialog){
                dialog = AppLovinInterstitialAd.create(sdk, context);
                dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        if(adListener != null){
                            adListener.onAdOpened();
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        if(adListener != null){
                            adListener.onAdClosed();
                        }
                    }
                });

                dialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        if(adListener != null){
                            adListener.onAdClicked();
                        }
                    }
                });
            }

            // An empty genericSlotId selects the generic loadNextAd request; any other value
            // requests that zone.
            zoneId = platformConfig.genericSlotId;

            if(TextUtils.isEmpty(zoneId)){
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // no zone was asked for, so any received ad belongs to this load
                        if(TextUtils.isEmpty(zoneId)){
                            ad = appLovinAd;
                            if(null != loadCallback) {
                                loadCallback.onLoaded(platformConfig.getPlacementKey());
                            }
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if(null != loadCallback){
                            loadCallback.onError(platformConfig.getPlacementKey(),"ApplovinInterstitialAdapter failed  with code: "+ errorCode);
                        }
                    }
                });
            }else{
                sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // The ad is accepted only if its zone equals the current zoneId; for
                        // example, a response for zone "B" that arrives after zoneId has become
                        // "A" is ignored, and no callback fires.
                        if(!TextUtils.isEmpty(zoneId) && appLovinAd.getZoneId().equals(zoneId)){
                            ad = appLovinAd;
                            if(null != loadCallback) {
                                loadCallback.onLoaded(platformConfig.getPlacementKey());
                            }
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if(null != loadCallback){
                            loadCallback.onError(platformConfig.getPlacementKey(),"ApplovinInterstitialAdapter failed  with code: "+ errorCode);
                        }
                    }
                });
            }
        }else{
            if(null != loadCallback) {
                loadCallback.onError(platformConfig.getPlacementKey(), "ApplovinInterstitialAdapter failed  with message: sdk is null");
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
        // Having a dialog is not enough; a load listener must also have stored a received ad.
        return null != dialog && null != ad;
    }

    @Override
    public void show(){
        if(isReady()) {
            dialog.showAndRender(ad);
            // an ad renders once, so the next show needs a new load
            ad = null;
        }
    }

    @Override
    public void destroy() {
        // Only the pending ad is dropped; the dialog and its listeners stay for the next load.
        ad = null;
    }
}
