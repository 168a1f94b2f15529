package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Reward adapter for UnityAds. The SDK is initialized once per process and reports to the
 * listener of every adapter; events are matched by placement id.
 */
public class UnityAdapter extends BaseRewardAdapter {


    private Activity activity;
    // UnityAds is initialized only once per process
    private static boolean initialized = false;
    private LoadCallback loadCallback;
    private String placementId;

    /**
     * Returns null when the context is not an Activity, because both initialize and show take one.
     */
    public static UnityAdapter create(Context context){
        if(!(context instanceof Activity)){
            AdLog.logErrorWithCause("UnityRewardVideoAdapter newInstance: context is not activity", null);
            return null;
        }
        return new UnityAdapter(context);
    }


    private UnityAdapter(Context context) {
        this.activity = (Activity)context;
    }


    @Override
    public String getType() {
        return AdPlatform.UNITY.getPlatformName();
    }


    @Override
    public void recycleForPreload() {

    }



    @Override
    public boolean isAutoPlayable() {
        return true;
    }

    @Override
    public void restoreForPreload() {

    }


    @Override
    public void load(LoadCallback loadCallback) {
        if(platformConfig == null){
            AdLog.logWarnIfEnabled("UnityRewardVideoAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.placementId)){
            AdLog.logWarnIfEnabled("UnityRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;
        placementId = platformConfig.placementId;

        // If already initialized and the placement is ready, loaded is reported at once as a
        // reuse, with no new request; the listener is added so this adapter hears its shows.
        if(initialized && isReady()){
            super.onAlreadyReady();
            UnityAds.addListener(unityListener);
            if(this.loadCallback != null){
                this.loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
            return;
        }

        // Initialize runs once; later adapters add their listener. Each load asks for its own
        // placement, and the events are matched by placement id.
        super.onLoadStart();
        if(!initialized) {
            UnityAds.initialize(activity, platformConfig.appId, unityListener);
            // Set right after the call rather than on success, so a failed initialize is not
            // attempted again.
            initialized = true;
        } else {
            UnityAds.addListener(unityListener);
        }
        UnityAds.load(placementId);
    }

    IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placement) {
            // Fires for any placement; only placementId counts.
            if(!placement.equals(placementId)){
                return;
            }
            UnityAdapter.super.onLoadSuccess();
            if(loadCallback != null){
                // The id is platformName joined to the reported placement. For example, "unity"
                // with placement "video" gives "unity_video".
                loadCallback.onLoaded(platformConfig.platformName + "_" + placement);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // The second argument names the placement the error is about.
            if(placementId.equals(s) && loadCallback != null){
                loadCallback.onError(platformConfig.platformName + "_" + s, "UnityRewardVideoAdapter failed with code: " + unityAdsError.toString());
            }
        }

        @Override
        public void onUnityAdsStart(String placement) {
            // Show events for other placements are dropped.
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onUnityAdsFinish(String placement, UnityAds.FinishState finishState) {
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdClosed();
            }
        }

        @Override
        public void onUnityAdsClick(String placement) {
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdClicked();
            }
        }
    };


    @Override
    public boolean isReady() {
        // Queries the SDK directly and reads platformConfig, so platformConfig must be set before
        // this is called.
        return UnityAds.isReady(platformConfig.placementId);
    }


    @Override
    public void show() {
        if(isReady()){
            UnityAds.show(activity, platformConfig.placementId);
        }
    }


    @Override
    public void destroy() {

    }


}
