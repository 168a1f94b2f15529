/*
 * Wraps the AdMob rewarded video SDK as a reward adapter for one ad unit. load checks the config
 * and answers at once if an ad is already loaded; otherwise it creates one RewardedVideoAd wired
 * to admobListener, if none exists yet, and requests the ad unit. Load results go from the
 * listener to the callback that the latest load saved, and show events go to adListener. The base
 * class clears loadTime when a request starts and stamps it when the SDK reports loaded.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Reward adapter for AdMob rewarded video (ad unit adUnitId). The reward is paid on the SDK's
 * onRewarded event, which is forwarded as onAdRewarded.
 */
public class AdmobRAdapter extends BaseRewardAdapter {

    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Callback of the most recent load; the listener answers this field, so a later load takes
     * over the answer of a request that is still pending.
     */
    private LoadCallback loadCallback;

    public static AdmobRAdapter getInstance(Context context) {
        return new AdmobRAdapter(context);
    }

    private AdmobRAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdPlatform.ADMOB.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("AdmobRewardAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(platformConfig.adUnitId)) {
            AdLog.logWarnIfEnabled("AdmobRewardAdapter 配置有错，请检查配置参数");
            // platformConfig is known to be non-null here, so its placement key can label the
            // error.
            if (callback != null) callback.onError(platformConfig.getPlacementKey(), "AdmobRewardAdapter adUnitId is empty");
        } else {
            // Saved before the readiness check so that the listener's later answers reach this
            // caller.
            loadCallback = callback;
            if (isReady()) {
                super.onAlreadyReady();
                if (callback != null) {
                    callback.onLoaded(platformConfig.getPlacementKey());
                }
                return;
            }
            try {
                // The ad object is created once, and its listener is attached only then, so later
                // loads reuse both.
                if (rewardedVideoAd == null) {
                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                    rewardedVideoAd.setRewardedVideoAdListener(admobListener);
                }
                // The earlier load time is cleared before the new request goes out.
                super.onLoadStart();
                rewardedVideoAd.loadAd(platformConfig.adUnitId, new AdRequest.Builder().build());
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onError(platformConfig.getPlacementKey(), "AdmobRewardAdapter failed with throwable: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * The ad object is kept and reused by the next load.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Instance field, so its events read this adapter's current platformConfig and loadCallback.
     */
    RewardedVideoAdListener admobListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // The load time is stamped before the callback runs, so the caller already sees it.
            AdmobRAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if (loadCallback != null) {
                loadCallback.onError(platformConfig.getPlacementKey(), "AdmobRewardAdapter failed with code: " + errorCode);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onRewarded(RewardItem reward) {
            // The reward amount is only logged; adListener is told that a reward was earned,
            // without the amount.
            AdLog.logInfoIfEnabled("AdmobRewardAdapter rewarded: " + reward.getAmount());
            if (adListener != null) {
                adListener.onAdRewarded();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };
}
