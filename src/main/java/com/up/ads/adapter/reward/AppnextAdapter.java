/*
 * Wraps the Appnext rewarded video for one placement. Each load builds a new RewardedVideo for
 * placementId and registers six callbacks. Load results go to the callback saved by the latest
 * load, and open, click, reward and close go to adListener. It then marks the load start and
 * requests the ad. When platformConfig is null or placementId is empty, load only logs, and the
 * caller gets no answer.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Appnext rewarded video for one placement (placementId). It serves interstitial configs as well
 * as reward configs.
 */
public class AppnextAdapter extends BaseRewardAdapter {

    private Context context;
    private LoadCallback loadCallback;
    private RewardedVideo rewardedVideo;

    public static AppnextAdapter getInstance(Context context) {
        return new AppnextAdapter(context);
    }

    private AppnextAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdPlatform.APPNEXT.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("AppnextAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.placementId)) {
            AdLog.logWarnIfEnabled("AppnextAdapter 配置有错，请检查配置参数");
            return;
        }
        // The callbacks below read this field, so the latest load's callback gets the answer.
        loadCallback = callback;
        // A fresh ad object on each load replaces the previous one.
        rewardedVideo = new RewardedVideo(context, platformConfig.placementId);
        rewardedVideo.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId) {
                // The load time is stamped before the caller is told that the ad is loaded.
                AppnextAdapter.super.onLoadSuccess();
                if (loadCallback != null) {
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }
        });
        rewardedVideo.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                if (loadCallback != null) {
                    loadCallback.onError(platformConfig.getPlacementKey(), "AppnextAdapter failed with message: " + error);
                }
            }
        });
        rewardedVideo.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        rewardedVideo.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
        // The end of the video is what pays the reward.
        rewardedVideo.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                if (adListener != null) {
                    adListener.onAdRewarded();
                }
            }
        });
        rewardedVideo.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        // All callbacks are registered before the request starts, so the load result has a
        // receiver.
        super.onLoadStart();
        rewardedVideo.loadAd();
    }

    @Override
    public boolean isReady() {
        // False before the first load, and false while the newest object is still loading.
        return rewardedVideo != null && rewardedVideo.isAdLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            rewardedVideo.showAd();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
