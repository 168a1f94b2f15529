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
 * Reward adapter for UnityAds. The SDK is initialized once per process and reports through one
 * shared listener.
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
            AdLog.error("UnityRewardVideoAdapter newInstance: context is not activity", null);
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
        if(affInfo == null){
            AdLog.warn("UnityRewardVideoAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(affInfo.platformId) || TextUtils.isEmpty(affInfo.placementId)){
            AdLog.warn("UnityRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;
        placementId = affInfo.placementId;

        // If already initialized and the placement is ready, loaded is reported at once as a
        // reuse, with no new request.
        if(initialized && isReady()){
            super.markReused();
            if(this.loadCallback != null){
                this.loadCallback.onLoaded(affInfo.getId());
            }
            return;
        }

        // After the first initialize, nothing more is requested here. When initialized but not
        // ready, load returns without any callback.
        if(!initialized) {
            super.markLoading();
            UnityAds.initialize(activity, affInfo.platformId, unityListener);
            // Set right after the call rather than on success, so a failed initialize is not
            // attempted again.
            initialized = true;
        }
    }

    IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String s) {
            // Fires for any placement, not only placementId.
            UnityAdapter.super.markLoaded();
            if(loadCallback != null){
                // The id is sourceId joined to the reported placement. For example, sourceId "u1"
                // with placement "video" gives "u1_video".
                loadCallback.onLoaded(affInfo.sourceId + "_" + s);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            if(loadCallback != null){
                loadCallback.onError(affInfo.sourceId + "_" + s, "UnityRewardVideoAdapter failed with code: " + unityAdsError.toString());
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            // Show events for other placements are dropped.
            if(s.equals(placementId) && rewardListener != null){
                rewardListener.onAdOpened();
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if(s.equals(placementId) && rewardListener != null){
                rewardListener.onAdClosed();
            }
        }

        @Override
        public void onUnityAdsClick(String s) {
            if(s.equals(placementId) && rewardListener != null){
                rewardListener.onAdClicked();
            }
        }
    };


    @Override
    public boolean isReady() {
        // Queries the SDK directly and reads affInfo, so affInfo must be set before this is
        // called.
        return UnityAds.isReady(affInfo.placementId);
    }


    @Override
    public void show() {
        if(isReady()){
            UnityAds.show(activity, affInfo.placementId);
        }
    }


    @Override
    public void destroy() {

    }


}
