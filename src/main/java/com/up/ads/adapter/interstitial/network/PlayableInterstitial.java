/*
 * Loads and shows PlayableAds ads. Load checks appId and playableSlotId, initializes the SDK with
 * the appId and requests the ad unit, reporting finish or failure to the saved callback. isReady
 * asks the SDK singleton whether that unit can be presented. Show presents it with a listener that
 * relays video start, install click and close to adListener. The constructor is protected so that
 * PlayableInnerInterstitial reuses every call under another platform name.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.playableads.PlayLoadingListener;
import com.playableads.PlayPreLoadingListener;
import com.playableads.PlayableAds;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Interstitial adapter for PlayableAds, for the config's appId and ad unit (playableSlotId).
 * Readiness is asked from the SDK.
 */
public class PlayableInterstitial extends InterstitialAdapter {

    /**
     * Any Context is accepted, so getInstance never returns null, unlike the adapters that need an
     * Activity.
     */
    private Context context;
    private LoadCallback loadCallback;
    /**
     * Null until the first load that passes the checks, which keeps isReady false before any
     * request.
     */
    private String adUnitId;

    public static PlayableInterstitial getInstance(Context context){
        return new PlayableInterstitial(context);
    }

    protected PlayableInterstitial(Context context){
        this.context = context;
    }

    @Override
    public String getType(){
        return AdPlatform.PLAYABLEADS.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("PlayableInterstitialAdapter mAffInfo == null");
            return;
        }
        // If either value is empty, an error goes to the callback; a null config returns silently.
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.playableSlotId)) {
            AdLog.logWarnIfEnabled("PlayableInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "PlayableInterstitialAdapter appId or playableSlotId is empty");
            return;
        }
        loadCallback = callback;
        adUnitId = platformConfig.playableSlotId;
        // Anything the SDK throws during init or the request is turned into onError instead of
        // leaving load.
        try {
            // init runs on every load, with the appId of the current config.
            PlayableAds.init(context, platformConfig.appId).requestPlayableAds(adUnitId, new PlayPreLoadingListener() {
                @Override
                public void onLoadFinished() {
                    if(null != loadCallback){
                        loadCallback.onLoaded(platformConfig.getPlacementKey());
                    }
                }

                @Override
                public void onLoadFailed(int errorCode, String message) {
                    if(null != loadCallback){
                        loadCallback.onError(platformConfig.getPlacementKey(), "PlayableInterstitialAdapter failed with code: " + errorCode + " message: " + message);
                    }
                }
            });
        }catch(Throwable e){
            if(null != callback){
                callback.onError(platformConfig.getPlacementKey(), "PlayableInterstitialAdapter failed with throwable: " + e.getMessage());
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
        // adUnitId is tested first, so the SDK is not queried before a valid load; a null SDK
        // instance also reads as not ready.
        return null != adUnitId && null != PlayableAds.getInstance() && PlayableAds.getInstance().canPresentAd(adUnitId);
    }

    @Override
    public void show(){
        if(isReady()) {
            PlayableAds.getInstance().presentPlayableAD(adUnitId, new PlayLoadingListener() {
                @Override
                public void onVideoStart() {
                    if(null != adListener){
                        adListener.onAdOpened();
                    }
                }

                @Override
                public void onLandingPageInstallBtnClicked() {
                    // Only the install button on the landing page counts as a click.
                    if(null != adListener){
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if(null != adListener){
                        adListener.onAdClosed();
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
    }
}
