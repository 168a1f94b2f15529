// Stand-in for the Youlan SDK: one rewarded video. start on an initialized SDK with an ad space id
// answers onAdReady on the main looper, otherwise failed. showAdActivity answers onPlayStarted,
// finished, wasSuccessfulView, then closed.
package com.youlan.youlansdk.views.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.RewardedVideoListener;

public class RewardedVideo {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int minDuration;
    private String adSpaceId;
    private RewardedVideoListener listener;
    private boolean ready;

    public RewardedVideo(Context context) {
    }

    public void setSize(int width, int height) {
    }

    /** Shortest video duration in seconds. */
    public void setMnd(int seconds) {
        minDuration = seconds;
    }

    /** Longest video duration in seconds. */
    public void setMxd(int seconds) {
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void start() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (!AdManager.isInitSuccess() || TextUtils.isEmpty(adSpaceId)) {
                listener.failed("sdk not initialized or ad space id is empty");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    /**
     * The SDK plays a video. This stub plays nothing and reports the shortest duration set as its
     * length.
     */
    public void showAdActivity() {
        if (!ready || listener == null) return;
        ready = false;
        MAIN.post(() -> listener.onPlayStarted(minDuration, true));
        MAIN.post(() -> {
            listener.finished();
            listener.wasSuccessfulView();
            listener.closed();
        });
    }
}
