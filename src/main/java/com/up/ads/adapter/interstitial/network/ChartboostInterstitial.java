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

/**
 * Interstitial adapter for Chartboost. It needs an Activity, and SDK start-up state is kept in
 * ChartboostRewardVideoAdapter.initialized, which this adapter also sets.
 */
public class ChartboostInterstitial extends InterstitialAdapter {

    private Activity activity;
    private LoadCallback loadCallback;

    /**
     * Returns null when the context is not an Activity, because the SDK calls here take an
     * Activity.
     */
    public static ChartboostInterstitial create(Context context){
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
        if(null == affInfo){
            AdLog.logWarnIfEnabled("ChartboostInterstitialAdapter mAffInfo == null");
            return;
        }

        if(TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.appSignature)) {
            AdLog.logWarnIfEnabled("ChartboostInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        // A missing location is written back into affInfo as "Default", so caching, isReady() and
        // show() all use the same location afterwards.
        if(TextUtils.isEmpty(affInfo.location)){
            AdLog.logWarnIfEnabled("ChartboostInterstitialAdapter location is empty,"+ " set to default");
            affInfo.location = "Default";
        }

        loadCallback = callback;
        // When the SDK is up and an interstitial is already cached for the location, success is
        // reported at once without a new request.
        if(ChartboostRewardVideoAdapter.initialized && isReady()) {
            if(null != callback) {
                callback.onLoaded(affInfo.getKey());
            }
        }
        else{
            // The delegate is set before starting or caching so their callbacks reach this
            // adapter.
            Chartboost.setDelegate(chartboostDelegate);
            if(!ChartboostRewardVideoAdapter.initialized) {
                // caching starts from didInitialize once the SDK is up
                Chartboost.restrictDataCollection(activity,  AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                Chartboost.startWithAppId(activity, affInfo.appId, affInfo.appSignature);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
            }else{
                Chartboost.cacheInterstitial(affInfo.location);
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
     * Requires affInfo to be set; it is read here without a null check.
     */
    @Override
    public boolean isReady(){
        return Chartboost.hasInterstitial(affInfo.location);
    }

    @Override
    public void show(){
        if(isReady()) {
            // The lifecycle calls run again before every show, in the same order as at start-up.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showInterstitial(affInfo.location);
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Rewarded-video events are handled like interstitial ones. Load results are keyed as
     * keyPrefix + "_" + location, e.g. prefix "cb" with location "Default" gives "cb_Default".
     */
    ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String s) {
            super.didCacheRewardedVideo(s);
            if(null != loadCallback){
                loadCallback.onLoaded(affInfo.keyPrefix + "_" + s);
            }
        }

        @Override
        public void didCacheInterstitial(String s) {
            super.didCacheInterstitial(s);
            if(null != loadCallback){
                loadCallback.onLoaded(affInfo.keyPrefix + "_" + s);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if(null != loadCallback){
                loadCallback.onError(affInfo.keyPrefix + "_" + location,"ChartboostInterstitialAdapter failed with code: "+ error.toString());
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if(null != loadCallback){
                loadCallback.onError(affInfo.keyPrefix + "_" + location,"ChartboostInterstitialAdapter failed with code: "+ error.toString());
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if(null != listener){
                listener.onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            if(null != listener){
                listener.onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String s) {
            super.didClickRewardedVideo(s);
            if(null != listener){
                listener.onAdClicked();
            }
            if(null != listener){
                listener.onAdClosed();
            }
        }

        // A click is reported as both a click and a close.
        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            if(null != listener){
                listener.onAdClicked();
            }
            if(null != listener){
                listener.onAdClosed();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String s) {
            super.didDisplayRewardedVideo(s);
            if(listener != null){
                listener.onAdOpened();
            }
        }

        @Override
        public void didDisplayInterstitial(String s) {
            super.didDisplayInterstitial(s);
            if(listener != null){
                listener.onAdOpened();
            }
        }

        // Sets the shared flag, then caches for this location; the result arrives through
        // didCacheInterstitial or didFailToLoadInterstitial.
        @Override
        public void didInitialize() {
            super.didInitialize();
            ChartboostRewardVideoAdapter.initialized = true;
            Chartboost.cacheInterstitial(affInfo.location);
        }
    };
}
