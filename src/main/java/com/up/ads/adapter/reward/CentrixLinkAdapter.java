package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.CentrixlinkVideoADListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CentrixLink video. It serves interstitial configs as well as reward configs; its key is the
 * platform name only. The SDK is started once with appId and appKey, preloads by itself and
 * reports to one listener, so a preloaded video answers every waiting adapter.
 */
public class CentrixLinkAdapter extends BaseRewardAdapter {

    /**
     * Shared by all instances and set before startWithAppID, so concurrent loads start the SDK
     * only once. Only a "no preloaded video" report resets it.
     */
    private static boolean started = false;
    /**
     * Adapters whose load has not been answered yet.
     */
    private static final List<CentrixLinkAdapter> waiting = new ArrayList<>();
    /**
     * The adapter that showed last; show events go to it.
     */
    private static CentrixLinkAdapter showing;
    private Activity activity;
    private LoadCallback loadCallback;

    /**
     * Returns null when the context is not an Activity, because the SDK starts and plays on one.
     */
    public static CentrixLinkAdapter getInstance(Context context) {
        // Callers get null here and must handle it.
        if (!(context instanceof Activity)) {
            AdLog.logWarnWithCause("CentrixLinkAdapter newInstance: context is not activity", null);
            return null;
        }
        return new CentrixLinkAdapter(context);
    }

    private CentrixLinkAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.CENTRIXLINK.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("CentrixLinkAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.appKey)) {
            AdLog.logWarnIfEnabled("CentrixLinkAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // isReady asks the shared SDK, so a video preloaded for any adapter answers this one at
        // once.
        if (isReady()) {
            super.onAlreadyReady();
            if (callback != null) {
                callback.onLoaded(platformConfig.getPlacementKey());
            }
            return;
        }
        super.onLoadStart();
        // The same lock guards answerWaiting's copy-and-clear, so an adapter is either answered in
        // that pass or stays waiting.
        synchronized (waiting) {
            // The contains check keeps a repeated load from putting the adapter in the list twice
            // and getting answered twice.
            if (!waiting.contains(this)) {
                waiting.add(this);
            }
            if (!started) {
                started = true;
                Centrixlink centrixlink = Centrixlink.sharedInstance();
                centrixlink.addEventListeners(centrixListener);
                // The appId and appKey of whichever adapter starts the SDK are used; other
                // adapters' ids are not applied.
                centrixlink.startWithAppID(activity, platformConfig.appId, platformConfig.appKey);
            }
        }
    }

    @Override
    public boolean isReady() {
        return Centrixlink.sharedInstance().isAdPlayable();
    }

    @Override
    public void show() {
        if (isReady()) {
            // Set before playAD so that events during playback reach this adapter. It stays set
            // until another adapter shows.
            showing = this;
            Centrixlink.sharedInstance().playAD(activity);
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
        List<CentrixLinkAdapter> answered;
        synchronized (waiting) {
            // Callbacks run on a copy after the list is cleared. A callback that loads again
            // therefore joins a new wait and is not answered in this pass.
            answered = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (CentrixLinkAdapter adapter : answered) {
            if (errorMessage == null) {
                // Each answered adapter gets its own load time.
                adapter.onLoadSuccess();
                if (adapter.loadCallback != null) {
                    adapter.loadCallback.onLoaded(adapter.platformConfig.getPlacementKey());
                }
            } else if (adapter.loadCallback != null) {
                adapter.loadCallback.onError(adapter.platformConfig.getPlacementKey(), errorMessage);
            }
        }
    }

    private static final CentrixlinkVideoADListener centrixListener = new CentrixlinkVideoADListener() {
        // No preloaded video fails the waiting loads, and the next load starts the SDK again.
        @Override
        public void centrixLinkHasPreloadAD(boolean hasPreloadAD) {
            if (hasPreloadAD) {
                answerWaiting(null);
            } else {
                started = false;
                answerWaiting("CentrixLinkAdapter failed: no preloaded video");
            }
        }

        @Override
        public void centrixLinkVideoADDidShow(Map<String, Object> adInfo) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdOpened();
            }
        }

        @Override
        public void centrixLinkVideoADAction(Map<String, Object> adInfo) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdClicked();
            }
        }

        // A video played to the end earns the reward; it is reported before the close.
        @Override
        public void centrixLinkVideoADClose(Map<String, Object> adInfo) {
            if (showing != null && showing.adListener != null) {
                // Only a Boolean TRUE pays. A null adInfo, a missing key or another value gives no
                // reward, but the close is still reported.
                if (adInfo != null && Boolean.TRUE.equals(adInfo.get(Centrixlink.AD_PLAY_FINISHED))) {
                    showing.adListener.onAdRewarded();
                }
                showing.adListener.onAdClosed();
            }
        }
    };
}
