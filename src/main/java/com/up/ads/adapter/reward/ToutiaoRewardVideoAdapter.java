/*
 * Adapts the Toutiao reward video SDK. create accepts only an Activity, and load configures the
 * manager with app id and package name, builds a slot from the code id and requests a reward
 * video. The ad object is stored when onRewardVideoAdLoad fires, but loading is reported only when
 * onRewardVideoCached sets videoCached. isReady needs the ad object, that flag and a running
 * activity; show plays the video once and clears the flag, so a cached video plays at most once
 * until another load caches again.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

public class ToutiaoRewardVideoAdapter extends BaseRewardAdapter {

    private LoadCallback loadCallback;
    private Activity activity;
    /**
     * True only between the cached callback and the next show or load.
     */
    private boolean videoCached = false;

    private TTRewardVideoAd rewardVideoAd;

    public static ToutiaoRewardVideoAdapter create(Context context){
        // A non-Activity context yields null instead of an adapter, so callers must handle null;
        // the activity is later needed to show the video.
        if(!(context instanceof Activity)){
            AdLog.logErrorWithCause("TTRewardVideoAdapter newInstance: context is not activity", null);
            return null;
        }
        return new ToutiaoRewardVideoAdapter(context);
    }

    private ToutiaoRewardVideoAdapter(Context context) {
        this.activity = (Activity)context;
    }


    @Override
    public String getType() {
        return AdPlatform.TOUTIAO.getPlatformName();
    }


    @Override
    public void recycleForPreload() {

    }


    @Override
    public void restoreForPreload() {

    }


    @Override
    public void load(LoadCallback loadCallback) {
        if(platformConfig == null){
            // A missing config or empty app id or code id returns without calling the callback.
            AdLog.logWarnIfEnabled("TTInterstitialAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.toutiaoCodeId)){
            AdLog.logWarnIfEnabled("TTInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;

        // The manager from the factory is configured again on every load with the app id and
        // package name.
        TTAdManager adManager = TTAdManagerFactory.getInstance(activity);
        adManager.setAppId(platformConfig.appId);
        adManager.setName(activity.getPackageName());

        TTAdNative adNative = adManager.createAdNative(activity);

        // The slot asks for a 1080x1920 image size with an empty user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(platformConfig.toutiaoCodeId)
                .setImageAcceptedSize(1080,1920)
                .setUserID("")
                .build();


        // Cleared before the request so an earlier cached video does not count as ready while this
        // load is pending.
        videoCached = false;
        super.onLoadStart();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if(ToutiaoRewardVideoAdapter.this.loadCallback != null){
                    ToutiaoRewardVideoAdapter.this.loadCallback.onError(platformConfig.getPlacementKey(), "TTRewardVideoAdapter failed with message: " + message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored as soon as it loads, but isReady stays false until the cached callback
                // sets videoCached.
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener(){
                    @Override
                    public void onAdShow() {
                        if(adListener != null){
                            adListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if(adListener != null){
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if(adListener != null){
                            adListener.onAdClosed();
                        }
                    }

                    // Completion and reward verification are ignored, so adListener gets no reward
                    // event.
                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                videoCached = true;
                ToutiaoRewardVideoAdapter.super.onLoadSuccess();
                if(ToutiaoRewardVideoAdapter.this.loadCallback != null){
                    ToutiaoRewardVideoAdapter.this.loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }
        });
    }


    @Override
    public boolean isReady() {
        // False once the activity is finishing, even with a cached video.
        return rewardVideoAd != null && videoCached && activity != null && !activity.isFinishing();
    }


    @Override
    public void show() {
        if(isReady()){
            rewardVideoAd.showRewardVideoAd(activity);
            // Cleared after showing, so a second show does nothing until the next video is cached.
            videoCached = false;
        }
    }




    @Override
    public void destroy() {

    }


}
