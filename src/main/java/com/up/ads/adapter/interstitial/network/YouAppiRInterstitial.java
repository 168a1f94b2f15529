/*
 * Shows YouAppi rewarded videos through the interstitial interface. Load checks appId and
 * placementId, initializes the SDK, creates a rewarded video object for the placement, attaches
 * videoListener and starts loading. videoListener filters each event by the placement id saved by
 * the latest load. It relays load results to the saved callback, and start, click, reward and
 * end-card close to adListener. Readiness is the video object's availability, and destroy drops
 * that object.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YARewardedVideoAd;

/**
 * Interstitial adapter that shows a YouAppi rewarded video for placementId. Close is reported when
 * the end card closes, as in YouappiRewardVideoAdapter.
 */
public class YouAppiRInterstitial extends InterstitialAdapter {

    /**
     * Any Context is accepted, so getInstance never returns null.
     */
    private Context context;
    private LoadCallback loadCallback;
    /**
     * Set on each valid load; events for any other placement id are ignored.
     */
    private String placementId;
    private YARewardedVideoAd rewardedVideoAd;

    public static YouAppiRInterstitial getInstance(Context context){
        return new YouAppiRInterstitial(context);
    }

    private YouAppiRInterstitial(Context context){
        this.context = context;
    }

    @Override
    public String getType(){
        return AdPlatform.YOUAPPI_R.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("YouAppiRInterstitialAdapter mAffInfo == null");
            return;
        }
        // Empty ids report an error to the callback; a null config returns without it.
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.placementId)) {
            AdLog.logWarnIfEnabled("YouAppiRInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "YouAppiRInterstitialAdapter appId or placementId is empty");
            return;
        }
        loadCallback = callback;
        placementId = platformConfig.placementId;
        try {
            // When init returns false, the load ends with an error and the earlier video object
            // stays in place.
            if(!YouAPPi.init(context, platformConfig.appId)){
                if(null != callback) callback.onError(platformConfig.getPlacementKey(), "YouAppiRInterstitialAdapter init failed");
                return;
            }
            // Each load replaces the video object, so isReady reflects the latest request.
            rewardedVideoAd = YouAPPi.getInstance().rewardedVideoAd(placementId);
            rewardedVideoAd.setRewardedVideoAdListener(videoListener);
            rewardedVideoAd.load();
        }catch(Throwable e){
            if(null != callback){
                callback.onError(platformConfig.getPlacementKey(), "YouAppiRInterstitialAdapter failed with throwable: " + e.getMessage());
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
        // The reference is null before the first successful load and after destroy.
        return null != rewardedVideoAd && rewardedVideoAd.isAvailable();
    }

    @Override
    public void show(){
        if(isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; no SDK call is made.
        rewardedVideoAd = null;
    }

    YARewardedVideoAd.RewardedVideoAdListener videoListener = new YARewardedVideoAd.RewardedVideoAdListener() {
        @Override
        public void onRewarded(String adPlacementId) {
            // Rewards reach adListener even though this adapter belongs to the interstitial group.
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdRewarded();
            }
        }

        // Video start, end and skip, and the card being shown, are not relayed; opened comes from
        // onAdStarted and closed from onCardClose.
        @Override
        public void onVideoStart(String adPlacementId) {
        }

        @Override
        public void onVideoEnd(String adPlacementId) {
        }

        @Override
        public void onVideoSkipped(String adPlacementId, int position) {
        }

        @Override
        public void onCardShow(String adPlacementId) {
        }

        @Override
        public void onCardClose(String adPlacementId) {
            // onAdEnded is left empty, so this is the only place that produces onAdClosed.
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClick(String adPlacementId) {
            // Clicks anywhere in the ad, video or card, arrive here with the placement id to
            // check.
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onLoadSuccess(String adPlacementId) {
            if(adPlacementId.equals(placementId) && null != loadCallback){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onLoadFailure(String adPlacementId, YAErrorCode yaErrorCode, Exception e) {
            if(adPlacementId.equals(placementId) && null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(), "YouAppiRInterstitialAdapter failed with code: " + yaErrorCode);
            }
        }

        @Override
        public void onShowFailure(String adPlacementId, YAErrorCode yaErrorCode, Exception e) {
            // Show failures are only logged; neither adListener nor the callback hears of them.
            AdLog.logWarnIfEnabled("YouAppiRInterstitialAdapter show failed with code: " + yaErrorCode);
        }

        @Override
        public void onAdStarted(String adPlacementId) {
            if(adPlacementId.equals(placementId) && null != adListener){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdEnded(String adPlacementId) {
        }
    };
}
