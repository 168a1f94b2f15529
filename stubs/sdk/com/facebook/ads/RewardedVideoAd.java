// Stand-in for the Facebook Audience Network SDK: only the members the adapters call.
// A load with a placement id (or a bid payload) answers onAdLoaded on the main looper, else
// onError(1001). show() answers onLoggingImpression, then onRewardedVideoCompleted and
// onRewardedVideoClosed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad(!TextUtils.isEmpty(placementId));
    }

    public void loadAdFromBid(String payload) {
        answerLoad(!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(payload));
    }

    private void answerLoad(final boolean ok) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (listener == null) return;
                if (ok) listener.onAdLoaded(RewardedVideoAd.this);
                else listener.onError(RewardedVideoAd.this, new AdError(1001, "no placement id"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoggingImpression(RewardedVideoAd.this);
            }
        });
        // Completion and close fire right after the impression with no playback; in the real SDK
        // they wait for the video to end and the user to close it.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
