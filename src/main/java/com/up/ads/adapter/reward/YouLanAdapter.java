package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdManagerListener;
import com.youlan.youlansdk.listeners.RewardedVideoListener;
import com.youlan.youlansdk.views.ad.RewardedVideo;

/**
 * Reward adapter whose readiness is a local flag. The flag is set when the ad is ready and cleared
 * when it is shown or a new video is requested.
 */
public class YouLanAdapter extends BaseRewardAdapter {

    private Context context;
    private LoadCallback loadCallback;
    private RewardedVideo rewardedVideo;
    private boolean ready;

    public static YouLanAdapter create(Context context){
        return new YouLanAdapter(context);
    }


    private YouLanAdapter(Context context) {
        this.context = context;
    }



    @Override
    public String getType() {
        return AdPlatform.YOULAN.getPlatformName();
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
            AdLog.logWarnIfEnabled("YoulanRewardVideoAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.youlanClientId) || TextUtils.isEmpty(platformConfig.youlanSpaceId)){
            AdLog.logWarnIfEnabled("YoulanRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;

        // SDK init and the video request run on Helper's single background thread.
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                // Init runs only until it has succeeded once. After a fresh init, the video starts
                // from initSuccess. On initFailed nothing is requested and the load fails.
                if(!AdManager.isInitSuccess()){
                    AdManager adManager = AdManager.getInstance();
                    AdManager.setClientId(platformConfig.youlanClientId);
                    AdManager.setManagerListener(new AdManagerListener() {
                        @Override
                        public void initSuccess() {
                            startRewardedVideo();
                        }

                        @Override
                        public void initFailed() {
                            if(YouLanAdapter.this.loadCallback != null){
                                YouLanAdapter.this.loadCallback.onError(platformConfig.getPlacementKey(), "YoulanRewardVideoAdapter init failed");
                            }
                        }
                    });
                    adManager.init(context);
                }else{
                    startRewardedVideo();
                }
            }
        });


    }

    /**
     * Creates a new video object each time, replacing any earlier one. Size, limits and ad space
     * are set before start, and onLoadStart precedes start.
     */
    private void startRewardedVideo(){
        rewardedVideo = new RewardedVideo(context);
        ready = false;
        rewardedVideo.setSize(1280,720);
        rewardedVideo.setMnd(15);
        rewardedVideo.setMxd(60);
        rewardedVideo.setAdSpaceId(platformConfig.youlanSpaceId);
        rewardedVideo.setListener(videoListener);
        super.onLoadStart();
        rewardedVideo.start();
    }

    @Override
    public boolean isReady() {
        return rewardedVideo != null && ready;
    }


    @Override
    public void show() {
        try{
            if(isReady()){
                // Cleared before showing so the same ad cannot be shown twice, even if
                // showAdActivity throws.
                ready = false;
                rewardedVideo.showAdActivity();
            }
        }catch (Throwable e){

        }
    }


    @Override
    public void destroy() {

    }

    RewardedVideoListener videoListener = new RewardedVideoListener() {

        @Override
        public void onAdReady() {
            // The flag is set before onLoadSuccess and the callback, so isReady is already true
            // when onLoaded runs.
            ready = true;
            YouLanAdapter.super.onLoadSuccess();
            if(loadCallback != null){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void failed(String message) {
            if(loadCallback != null){
                loadCallback.onError(platformConfig.getPlacementKey(), "YoulanRewardVideoAdapter failed with message: " + message);
            }
        }

        @Override
        public void browserClosed() {

        }

        @Override
        public void closed() {
            if(adListener != null){
                adListener.onAdClosed();
            }
        }

        @Override
        public void finished() {

        }

        @Override
        public void wasSuccessfulView() {

        }

        @Override
        public void onPlayStarted(int duration, boolean videoAd) {
            if(adListener != null){
                adListener.onAdOpened();
            }
        }


    };
}
