/*
 * Wraps the DU video ad SDK as one Activity-bound rewarded-video adapter. load checks appId and
 * slotId, then hands work to Helper.addToSingleThread, which initializes both SDK entry points
 * once and requests a video for the numeric slot. The listener turns onAdPlayable and onAdError
 * into loadCallback results and turns playback events into adListener calls. show plays only when
 * isReady finds a playable video and a stored activity.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdSDK;
import com.duapps.ad.video.DuVideoAdsManager;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

public class DapRewardVideoAdapter extends BaseRewardAdapter {

    private static DapRewardVideoAdapter instance;
    /**
     * Private and static, and set before the init calls, so SDK init is attempted once per process
     * even if one of those calls throws.
     */
    private static boolean initialized = false;
    private Activity activity;
    /**
     * Replaced on every loadVideoAd call; isReady and show always use the latest object.
     */
    private DuVideoAd videoAd;
    private LoadCallback loadCallback;

    public static DapRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (DapRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new DapRewardVideoAdapter(context);
                    }
                }
            }
            return instance;
        }
        AdLog.logWarnWithCause("DapRewardVideoAdapter newInstance: context is not activity", null);
        return null;
    }

    private DapRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.DAP.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("DapRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.slotId)) {
            AdLog.logWarnIfEnabled("DapRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            loadCallback = callback;
            // Init and loading are handed to Helper.addToSingleThread rather than run on the
            // caller's thread, so load returns before any result arrives.
            Helper.addToSingleThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!initialized) {
                            initialized = true;
                            // Both the base network and the video SDK are initialized with the
                            // application context from UPAdsSdk, not with the stored activity.
                            DuAdNetwork.init(UPAdsSdk.getContext(), platformConfig.appId);
                            DuVideoAdSDK.init(UPAdsSdk.getContext(), platformConfig.appId);
                        }
                        onLoadStart();
                        loadVideoAd();
                    } catch (Throwable e) {
                        // Any throw from init or loading is reported under the placement key;
                        // onLoadStart may already have run by then.
                        if (loadCallback != null) {
                            loadCallback.onError(platformConfig.getPlacementKey(), "DapRewardVideoAdapter failed with throwable: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void loadVideoAd() {
        // For example, slotId "1234" parses to 1234.
        int slot = 0;
        try {
            slot = Integer.parseInt(platformConfig.slotId);
        } catch (Throwable e) {
            // an unparsable slot id falls back to slot 0
        }
        // The listener is attached before load() so that onAdPlayable and onAdError from this
        // request reach it.
        videoAd = DuVideoAdsManager.getVideoAd(UPAdsSdk.getContext(), slot);
        videoAd.setListener(listener);
        videoAd.load();
    }

    @Override
    public boolean isReady() {
        // The activity is also required because playAd plays into it.
        return videoAd != null && videoAd.isAdPlayable() && activity != null;
    }

    @Override
    public void show() {
        if (isReady()) {
            videoAd.playAd(activity);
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

    DuVideoAdListener listener = new DuVideoAdListener() {
        @Override
        public void onAdEnd(AdResult result) {
            // When playback ends, the click flag and the successful-view flag each raise their own
            // event, and onAdClosed always follows, giving the order clicked, rewarded, closed.
            if (result.isCallToActionClicked()) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
            if(result.isSuccessfulView()) {
                if (adListener != null) {
                    adListener.onAdRewarded();
                }
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdStart() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdError(AdError error) {
            // Every SDK error reported here goes to the load callback, not to adListener.
            if (loadCallback != null) {
                loadCallback.onError(platformConfig.getPlacementKey(), "DapRewardVideoAdapter failed with message: " + error.getErrorMessage());
            }
        }

        @Override
        public void onAdPlayable() {
            // Success is tied to the video becoming playable, which is also the condition isReady
            // checks.
            DapRewardVideoAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }
    };
}
