/*
 * Wraps the Mobvista rewarded video for one unit. On the first load in the process, it initializes
 * the SDK with appId and appKey. Every load then makes a new MVRewardVideoHandler for
 * mobvistaSlotId, attaches videoListener and requests a video. The listener sends load results to
 * the callback of the latest load and show events to adListener. A complete view is paid as a
 * reward when the video closes. If the config is missing or incomplete, load only logs, and the
 * callback is never called.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * Mobvista rewarded video for one unit (mobvistaSlotId). It serves interstitial configs as well as
 * reward configs; the SDK is initialized once per process with appId and appKey.
 */
public class MobvistaAdapter extends BaseRewardAdapter {

    /**
     * Static, so it is shared by all instances. It is set before init runs, so only the first
     * valid config's appId and appKey reach the SDK.
     */
    private static boolean initialized = false;
    private Context context;
    /**
     * Set by each load and read by the listener, so only the latest caller hears the load result.
     */
    private LoadCallback loadCallback;
    private MVRewardVideoHandler videoHandler;

    public static MobvistaAdapter getInstance(Context context) {
        return new MobvistaAdapter(context);
    }

    private MobvistaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdPlatform.MOBVISTA.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("MobvistaAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.appKey) || TextUtils.isEmpty(platformConfig.mobvistaSlotId)) {
            AdLog.logWarnIfEnabled("MobvistaAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        if (!initialized) {
            initialized = true;
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            // Init gets the application context, while the handler below gets the context given to
            // this adapter.
            sdk.init(sdk.getMVConfigurationMap(platformConfig.appId, platformConfig.appKey), context.getApplicationContext());
        }
        // A fresh handler on each load replaces the previous one.
        videoHandler = new MVRewardVideoHandler(context, platformConfig.mobvistaSlotId);
        // Every handler of this adapter reports to the same listener field.
        videoHandler.setRewardVideoListener(videoListener);
        // The earlier load time is cleared before the new request goes out.
        super.onLoadStart();
        videoHandler.load();
    }

    @Override
    public boolean isReady() {
        // False before the first load and while the newest handler has no video yet.
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            videoHandler.show();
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

    RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            // The load time is stamped before the caller is told.
            MobvistaAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMessage) {
            if (loadCallback != null) {
                loadCallback.onError(platformConfig.getPlacementKey(), "MobvistaAdapter failed with message: " + errorMessage);
            }
        }

        @Override
        public void onAdShow() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        // A complete view is reported as the reward before the close.
        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            // When adListener is null, neither the reward nor the close is passed on.
            if (adListener != null) {
                if (isCompleteView) {
                    adListener.onAdRewarded();
                }
                adListener.onAdClosed();
            }
        }

        @Override
        public void onShowFail(String errorMessage) {
            // A failed show is only logged; adListener gets no close or error for it.
            AdLog.logWarnIfEnabled("MobvistaAdapter show failed with message: " + errorMessage);
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };
}
