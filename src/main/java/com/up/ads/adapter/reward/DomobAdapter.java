/*
 * Adapts the Domob independent-video SDK to the rewarded-video adapter contract through one
 * Activity-bound instance. load registers the listener once, then hands work to
 * Helper.addToSingleThread, which marks a load as pending and calls the SDK's init with the
 * publisher id. The listener keeps two flags. loading marks a pending load, so only a finished
 * cache during that load is reported as loaded. ready records whether a cached video may be shown,
 * and videoWillPresent clears it, so each cached video can be presented once.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pad.android_independent_video_sdk.IndependentVideoAvailableState;
import com.pad.android_independent_video_sdk.IndependentVideoListener;
import com.pad.android_independent_video_sdk.IndependentVideoManager;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

public class DomobAdapter extends BaseRewardAdapter {

    private static DomobAdapter instance;
    /**
     * An instance field; it guards only listener registration and the alert setting, while the SDK
     * init call runs on every load.
     */
    private boolean initialized = false;
    private Activity activity;
    private LoadCallback loadCallback;
    /**
     * Set when the queued task starts; cleared by a reported cache success, a load error, or a
     * throw from init.
     */
    private boolean loading;
    /**
     * Set only by a finished-cache state during a pending load; any other availability state, or
     * presenting a video, clears it.
     */
    private boolean ready;

    public static DomobAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (DomobAdapter.class) {
                    if (instance == null) {
                        instance = new DomobAdapter(context);
                    }
                }
            }
            return instance;
        }
        AdLog.logWarnWithCause("DomobRewardVideoAdapter newInstance: context is not activity", null);
        return null;
    }

    private DomobAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.DOMOB.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("DomobRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(platformConfig.publisherId)) {
            AdLog.logWarnIfEnabled("DomobRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            loadCallback = callback;
            if (!initialized) {
                initialized = true;

                // Removing before adding keeps this listener registered at most once, even if it
                // was added earlier.
                IndependentVideoManager.newInstance().removeIndependentVideoListener(listener);
                IndependentVideoManager.newInstance().addIndependentVideoListener(listener);
                IndependentVideoManager.newInstance().disableShowAlert(activity, false);
            }
            Helper.addToSingleThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loading = true;
                        DomobAdapter.super.onLoadStart();
                        // init is called on every load; the outcome arrives only through
                        // videoVailable or videoDidLoadError.
                        IndependentVideoManager.newInstance().init(activity, platformConfig.publisherId, false);
                    } catch (Throwable e) {
                        loading = false;
                        if (loadCallback != null) {
                            loadCallback.onError(platformConfig.getPlacementKey(), "DomobRewardVideoAdapter failed with throwable: " + e.getMessage());
                        }
                    }
                }
            });
        }

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        // Returns the state from the last availability event rather than querying the SDK.
        return ready;
    }

    @Override
    public void show() {
        if (isReady()) {
            IndependentVideoManager.newInstance().presentIndependentVideo(activity);
        }
    }

    @Override
    public void destroy() {

    }


    IndependentVideoListener listener = new IndependentVideoListener() {
        @Override
        public void videoDidClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void videoDidStartLoad() {

        }

        // The load outcome is taken from videoVailable rather than from this callback.
        @Override
        public void videoDidFinishLoad(boolean success) {
        }

        @Override
        public void videoDidLoadError(String errorMessage) {
            loading = false;
            if (loadCallback != null) {
                loadCallback.onError(platformConfig.getPlacementKey(), "DomobRewardVideoAdapter failed with message: " + errorMessage);
            }
        }

        @Override
        public void videoCompletePlay() {
            if (adListener != null) {
                adListener.onAdRewarded();
            }
        }

        // Playback errors raise no adListener event.
        @Override
        public void videoPlayError(String errorMessage) {

        }

        @Override
        public void videoWillPresent() {
            // Cleared before opening, so a second show call does not present the same video again.
            ready = false;
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void videoVailable(IndependentVideoAvailableState state) {
            // Example: a finished-cache state that arrives while loading is true sets ready and
            // reports loaded; the same state with no pending load changes nothing.
            if (state == IndependentVideoAvailableState.VideoStateFinishedCache) {
                // only report a finished cache that belongs to a pending load
                if (loading) {
                    loading = false;
                    ready = true;
                    DomobAdapter.super.onLoadSuccess();
                    if (loadCallback != null) {
                        loadCallback.onLoaded(platformConfig.getPlacementKey());
                    }
                }
            } else {
                // Any other state makes the video unshowable but neither ends a pending load nor
                // reports an error.
                ready = false;
            }
        }
    };
}
