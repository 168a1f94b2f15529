/*
 * Drives Chartboost interstitials through the SDK's static API, so shared state lives in the SDK
 * and in ChartboostRewardVideoAdapter.initialized rather than in this adapter. When that flag is
 * false, load() starts the SDK, and the delegate's didInitialize sets the flag and requests the
 * first cache. Later loads either report an ad that is already cached right away or call
 * cacheInterstitial directly. Each load that is not answered at once installs chartboostDelegate,
 * which reports cache results to the stored LoadCallback and display events to the inherited
 * adListener. The location string ties caching, readiness and showing together.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.reward.ChartboostRewardVideoAdapter;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;

public class ChartboostInterstitial extends InterstitialAdapter {

    /**
     * Kept because the SDK's start, lifecycle and privacy calls all take an Activity.
     */
    private Activity activity;
    private LoadCallback loadCallback;

    public static ChartboostInterstitial create(Context context){
        // A context that is not an Activity gets null instead of an adapter, so callers must check
        // the result.
        if(context instanceof Activity) {
            return new ChartboostInterstitial(context);
        }
        AdLog.logWarnWithCause("ChartboostInterstitialAdapter newInstance: context is not activity", null);
        return null;
    }

    private ChartboostInterstitial(Context context){
        this.activity =(Activity)context;
    }

    @Override
    public String getType(){
        return AdPlatform.CHARTBOOST.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("ChartboostInterstitialAdapter mAffInfo == null");
            return;
        }

        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.secret)) {
            AdLog.logWarnIfEnabled("ChartboostInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        // A missing location is written back into platformConfig as "Default", so caching, isReady() and
        // show() all use the same location afterwards.
        if(TextUtils.isEmpty(platformConfig.chartboostLocation)){
            AdLog.logWarnIfEnabled("ChartboostInterstitialAdapter location is empty,"+ " set to default");
            platformConfig.chartboostLocation = "Default";
        }

        loadCallback = callback;
        // If the SDK is up and an ad is already cached for the location, onLoaded is sent at once
        // and nothing new is requested.
        if(ChartboostRewardVideoAdapter.initialized && isReady()) {
            if(null != callback) {
                callback.onLoaded(platformConfig.getPlacementKey());
            }
        }
        else{
            Chartboost.setDelegate(chartboostDelegate);
            if(!ChartboostRewardVideoAdapter.initialized) {
                // caching starts from didInitialize once the SDK is up
                Chartboost.restrictDataCollection(activity,  AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                // Start-up is followed by the lifecycle calls for the stored activity; the first
                // cache request then comes from didInitialize.
                Chartboost.startWithAppId(activity, platformConfig.appId, platformConfig.secret);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
            }else{
                // The SDK is already initialized here, so caching is requested directly, and the
                // outcome arrives in didCacheInterstitial or didFailToLoadInterstitial.
                Chartboost.cacheInterstitial(platformConfig.chartboostLocation);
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

    /**
     * Requires platformConfig to be set; it is read here without a null check.
     */
    @Override
    public boolean isReady(){
        return Chartboost.hasInterstitial(platformConfig.chartboostLocation);
    }

    @Override
    public void show(){
        if(isReady()) {
            // The lifecycle calls are repeated for the same activity before the interstitial is
            // shown.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showInterstitial(platformConfig.chartboostLocation);
        }
    }

    /**
     * Nothing is released; the SDK state and the installed delegate stay as they are.
     */
    @Override
    public void destroy() {
    }

    /**
     * Rewarded-video events are handled like interstitial ones. Load results are keyed as
     * platformName + "_" + location, e.g. name "chartboost" with location "Default" gives "chartboost_Default".
     */
    ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            if(null != loadCallback){
                loadCallback.onLoaded(platformConfig.platformName + "_" + location);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            if(null != loadCallback){
                loadCallback.onLoaded(platformConfig.platformName + "_" + location);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if(null != loadCallback){
                loadCallback.onError(platformConfig.platformName + "_" + location,"ChartboostInterstitialAdapter failed with code: "+ error.toString());
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if(null != loadCallback){
                loadCallback.onError(platformConfig.platformName + "_" + location,"ChartboostInterstitialAdapter failed with code: "+ error.toString());
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if(null != adListener){
                adListener.onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            if(null != adListener){
                adListener.onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            if(null != adListener){
                adListener.onAdClicked();
            }
            // A click is always followed by a close, so adListener sees onAdClicked and then
            // onAdClosed for a single click.
            if(null != adListener){
                adListener.onAdClosed();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            if(null != adListener){
                adListener.onAdClicked();
            }
            if(null != adListener){
                adListener.onAdClosed();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if(adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            if(adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void didInitialize() {
            super.didInitialize();
            // Sets the shared flag, so later loads here skip start-up and go straight to
            // cacheInterstitial.
            ChartboostRewardVideoAdapter.initialized = true;
            // The first cache request for the location is made here, after start-up, rather than
            // in load().
            Chartboost.cacheInterstitial(platformConfig.chartboostLocation);
        }
    };
}
