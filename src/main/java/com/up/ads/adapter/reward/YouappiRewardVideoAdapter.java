/*
 * Adapts the YouAPPi rewarded video SDK. load stores the callback and placement id, then hands a
 * Runnable to Helper.addToSingleThread that initializes the SDK with the app id, gets the ad
 * object for the placement, attaches videoListener, reports onLoadStart and loads. The listener
 * filters every event by placementId and maps load results to the LoadCallback, and start, reward,
 * click and end-card close to adListener. isReady and show wrap the SDK calls in try/catch, so an
 * exception reads as not ready and show does nothing.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YARewardedVideoAd;

public class YouappiRewardVideoAdapter extends BaseRewardAdapter {

    private Context context;
    private LoadCallback loadCallback;
    private String placementId;
    private YARewardedVideoAd rewardedVideoAd;

    public static YouappiRewardVideoAdapter create(Context context){
        return new YouappiRewardVideoAdapter(context);
    }

    private YouappiRewardVideoAdapter(Context context) {
        this.context = context;
    }


    @Override
    public String getType() {
        return AdPlatform.YOUAPPI.getPlatformName();
    }


    @Override
    public void recycleForPreload() {

    }


    @Override
    public void restoreForPreload() {

    }


    @Override
    public void load(LoadCallback loadCallback) {
        // A missing config or empty app id or placement id returns without calling the callback.
        if(platformConfig == null){
            AdLog.logWarnIfEnabled("YouappiRewardVideoAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.placementId)){
            AdLog.logWarnIfEnabled("YouappiRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;
        // Captured before the Runnable is handed over, so the listener filter has the id when
        // events arrive.
        placementId = getPlatformConfig().placementId;
        
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When init returns false, this task creates no ad object and reports nothing.
                    if (YouAPPi.init(context, getPlatformConfig().appId)) {
                        // Each load gets a new ad object that replaces the previous one in the
                        // field.
                        rewardedVideoAd = YouAPPi.getInstance().rewardedVideoAd(placementId);
                        rewardedVideoAd.setRewardedVideoAdListener(videoListener);
                        // onLoadStart runs only after init succeeds and the ad object has its
                        // listener.
                        YouappiRewardVideoAdapter.super.onLoadStart();
                        rewardedVideoAd.load();
                    }
                }catch (Throwable e){

                }
            }
        });

    }



    @Override
    public boolean isReady() {
        try{
            // True only when the SDK instance exists, this adapter has an ad object and the SDK
            // reports it available.
            return YouAPPi.getInstance() != null && rewardedVideoAd != null && rewardedVideoAd.isAvailable();
        }catch (Throwable e){
            return false;
        }
    }


    @Override
    public void show() {
        try{
            if(isReady()){
                rewardedVideoAd.show();
            }
        }catch (Throwable e){

        }
    }


    @Override
    public void destroy() {

    }

    YARewardedVideoAd.RewardedVideoAdListener videoListener = new YARewardedVideoAd.RewardedVideoAdListener() {
        @Override
        public void onRewarded(String placement) {
            if(placement.equals(placementId) && adListener != null){
                // The reward is forwarded only for this adapter's placement.
                adListener.onAdRewarded();
            }
        }

        // Video start, end and skip are ignored; the opened event comes from onAdStarted.
        @Override
        public void onVideoStart(String s) {

        }

        @Override
        public void onVideoEnd(String s) {

        }

        @Override
        public void onVideoSkipped(String s, int i) {

        }

        // Card show is ignored; the close comes from onCardClose.
        @Override
        public void onCardShow(String s) {

        }

        @Override
        public void onCardClose(String placement) {
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClick(String placement) {
            // A click is reported as a click only; the close comes when the end card closes.
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onLoadSuccess(String placement) {
            // Events for other placements are ignored. onLoadSuccess runs before the callback.
            if(placement.equals(placementId)){
                // super.onLoadSuccess is the base adapter's hook, distinct from this listener
                // method of the same name.
                YouappiRewardVideoAdapter.super.onLoadSuccess();
                if(loadCallback != null){
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }
        }

        @Override
        public void onLoadFailure(String placement, YAErrorCode yaErrorCode, Exception e) {
            // Failures for other placements are ignored; the error code is added to the message.
            if(placement.equals(placementId)){
                if(loadCallback != null){
                    loadCallback.onError(platformConfig.getPlacementKey(), "YouappiRewardVideoAdapter failed with code: " + yaErrorCode);
                }
            }
        }

        // Show failures are ignored, so adListener gets no event for them.
        @Override
        public void onShowFailure(String s, YAErrorCode yaErrorCode, Exception e) {

        }

        @Override
        public void onAdStarted(String placement) {
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdEnded(String s) {

        }
    };

}
