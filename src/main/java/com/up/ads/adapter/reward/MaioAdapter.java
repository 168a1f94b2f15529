package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import java.util.ArrayList;
import java.util.List;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListenerInterface;

/**
 * maio video for one zone (genericSlotId). It serves interstitial configs as well as reward
 * configs. The SDK is initialized once with mediaId, loads its zones by itself and reports through
 * one listener, so events are passed on to the adapters by zone id. maio reports its own reward
 * (a finished, unskipped view), which the reward wrapper pays on.
 */
public class MaioAdapter extends BaseRewardAdapter {

    /**
     * initStarted stops a second init while one is running. Only onInitialized sets initDone, and
     * isReady stays false before that.
     */
    private static boolean initStarted = false;
    private static boolean initDone = false;
    /**
     * Adapters whose load has not been answered yet.
     */
    private static final List<MaioAdapter> waiting = new ArrayList<>();
    /**
     * The adapter that showed last; show events go to it.
     */
    private static MaioAdapter showing;
    private Activity activity;
    private LoadCallback loadCallback;
    private String zoneId;

    /**
     * Returns null when the context is not an Activity, because the SDK is initialized with one.
     */
    public static MaioAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            AdLog.logWarnWithCause("MaioAdapter newInstance: context is not activity", null);
            return null;
        }
        return new MaioAdapter(context);
    }

    private MaioAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.MAIO.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("MaioAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(platformConfig.mediaId) || TextUtils.isEmpty(platformConfig.genericSlotId)) {
            AdLog.logWarnIfEnabled("MaioAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // Set before the ready check because isReady reads it; answerWaiting also matches zone
        // events against it.
        zoneId = platformConfig.genericSlotId;
        if (isReady()) {
            super.onAlreadyReady();
            if (callback != null) {
                callback.onLoaded(platformConfig.getPlacementKey());
            }
            return;
        }
        super.onLoadStart();
        synchronized (waiting) {
            // The contains check keeps a repeated load from answering the same adapter twice.
            if (!waiting.contains(this)) {
                waiting.add(this);
            }
            if (!initStarted) {
                initStarted = true;
                // The mediaId of whichever adapter starts init is used for every zone.
                MaioAds.init(activity, platformConfig.mediaId, maioListener);
            }
        }
    }

    @Override
    public boolean isReady() {
        // canShow is only asked once the SDK reports it is initialized.
        return initDone && zoneId != null && MaioAds.canShow(zoneId);
    }

    @Override
    public void show() {
        if (isReady()) {
            // Events are routed to this adapter whatever zone they name, until another adapter
            // shows.
            showing = this;
            MaioAds.show(zoneId);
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
     * Answers the waiting adapters of the zone (all zones when zone is null) that can show, or,
     * with an error message, all of them.
     */
    private static void answerWaiting(String zone, String errorMessage) {
        List<MaioAdapter> answered = new ArrayList<>();
        synchronized (waiting) {
            for (MaioAdapter adapter : waiting) {
                // A null zone matches every waiting adapter; otherwise only adapters of that zone
                // are checked.
                if (zone != null && !zone.equals(adapter.zoneId)) {
                    continue;
                }
                // Without an error, only zones that can show now are answered; the others keep
                // waiting for onChangedCanShow.
                if (errorMessage != null || MaioAds.canShow(adapter.zoneId)) {
                    answered.add(adapter);
                }
            }
            // Removal happens after the loop because removing inside the for-each would throw
            // ConcurrentModificationException.
            waiting.removeAll(answered);
        }
        for (MaioAdapter adapter : answered) {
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

    private static final MaioAdsListenerInterface maioListener = new MaioAdsListenerInterface() {
        @Override
        public void onInitialized() {
            initDone = true;
            // Every waiting zone that can already show is answered; the rest wait for their own
            // canShow event.
            answerWaiting(null, null);
        }

        @Override
        public void onChangedCanShow(String zone, boolean canShow) {
            // A false canShow is ignored, so waiting loads stay pending.
            if (canShow) {
                answerWaiting(zone, null);
            }
        }

        @Override
        public void onOpenAd(String zone) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdOpened();
            }
        }

        @Override
        public void onStartedAd(String zone) {

        }

        // A view that was not skipped earns the reward; it is reported before the close.
        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zone) {
            // playtime and duration are not used; skipped alone decides the reward.
            if (!skipped && showing != null && showing.adListener != null) {
                showing.adListener.onAdRewarded();
            }
        }

        @Override
        public void onClickedAd(String zone) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdClicked();
            }
        }

        @Override
        public void onClosedAd(String zone) {
            if (showing != null && showing.adListener != null) {
                showing.adListener.onAdClosed();
            }
        }

        // An empty zone means the SDK itself failed: every waiting load fails and init may run
        // again.
        @Override
        public void onFailed(FailNotificationReason reason, String zone) {
            if (TextUtils.isEmpty(zone)) {
                // Init is allowed to run again only if it never completed. After initDone, an
                // SDK-wide failure fails the loads without repeating init.
                if (!initDone) {
                    initStarted = false;
                }
                answerWaiting(null, "MaioAdapter failed with reason: " + reason);
            } else {
                answerWaiting(zone, "MaioAdapter failed with reason: " + reason);
            }
        }
    };
}
