package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;

/**
 * Oneway rewarded ad. It serves interstitial configs as well as reward configs; its key is the
 * platform name only. The SDK has one ad for the app, is started once with publisherId, loads by
 * itself and reports through one listener, so a ready ad answers every waiting adapter.
 */
public class OnewayAdapter extends BaseRewardAdapter {

    /**
     * There is one SDK for the app. This is set before configure and init so they run once, and it
     * is reset only on INITIALIZE_FAILED.
     */
    private static boolean initStarted = false;
    /**
     * Adapters whose load has not been answered yet.
     */
    private static final List<OnewayAdapter> waiting = new ArrayList<>();
    /**
     * The adapter that showed last; show events go to it.
     */
    private static OnewayAdapter showing;
    private Activity activity;
    private LoadCallback loadCallback;

    /**
     * Returns null when the context is not an Activity, because the SDK starts and shows on one.
     */
    public static OnewayAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            AdLog.logWarnWithCause("OnewayAdapter newInstance: context is not activity", null);
            return null;
        }
        return new OnewayAdapter(context);
    }

    private OnewayAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.ONEWAY.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("OnewayAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.publisherId)) {
            AdLog.logWarnIfEnabled("OnewayAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // The app has a single ad, so once it is ready any adapter's load is answered at once.
        if (isReady()) {
            super.onAlreadyReady();
            if (callback != null) {
                callback.onLoaded(platformConfig.getPlacementKey());
            }
            return;
        }
        super.onLoadStart();
        synchronized (waiting) {
            if (!waiting.contains(this)) {
                // The contains check keeps a repeated load from answering the same adapter twice.
                waiting.add(this);
            }
            if (!initStarted) {
                initStarted = true;
                // configure runs before init, using the publisherId of whichever adapter starts
                // the SDK.
                OnewaySdk.configure(activity, platformConfig.publisherId);
                OWRewardedAd.init(activity, onewayListener);
            }
        }
    }

    @Override
    public boolean isReady() {
        return OWRewardedAd.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            showing = this;
            // The platform name is passed as the tag. The listener ignores tags and routes by
            // showing instead.
            OWRewardedAd.show(activity, getType());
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

    /**
     * Answers every waiting adapter: loaded when errorMessage is null, otherwise failed.
     */
    private static void answerWaiting(String errorMessage) {
        List<OnewayAdapter> answered;
        synchronized (waiting) {
            // Callbacks run on a copy after the list is cleared. A callback that loads again
            // therefore joins a new wait and is not answered in this pass.
            answered = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (OnewayAdapter adapter : answered) {
            if (errorMessage == null) {
                adapter.onLoadSuccess();
                if (adapter.loadCallback != null) {
                    adapter.loadCallback.onLoaded(adapter.platformConfig.getPlacementKey());
                }
            } else if (adapter.loadCallback != null) {
                adapter.loadCallback.onError(adapter.platformConfig.getPlacementKey(), errorMessage);
            }
        }
    }

    private static final OWRewardedAdListener onewayListener = new OWRewardedAdListener() {
        @Override
        public void onAdReady() {
            // A ready ad answers every waiting adapter, since all of them share that one ad.
            answerWaiting(null);
        }

        @Override
        public void onAdShow(String tag) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClick(String tag) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdClicked();
            }
        }

        @Override
        public void onAdClose(String tag, OnewayAdCloseType type, String sessionId) {
            // The close type is not checked here; every close is reported.
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdClosed();
            }
        }

        // A completed view earns the reward; it is reported before the close.
        @Override
        public void onAdFinish(String tag, OnewayAdCloseType type, String sessionId) {
            if (type == OnewayAdCloseType.COMPLETED && showing != null && showing.adListener != null) {
                showing.adListener.onAdRewarded();
            }
        }

        // A failed start lets the next load start the SDK again.
        @Override
        public void onSdkError(OnewaySdkError error, String message) {
            if (error == OnewaySdkError.INITIALIZE_FAILED) {
                initStarted = false;
            }
            // Every SDK error fails all waiting loads, not only failed initialization.
            answerWaiting("OnewayAdapter failed with error: " + error + ", " + message);
        }
    };
}
