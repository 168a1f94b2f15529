// Stand-in for the YouAppi SDK: only the members the adapters call.
// A load with a placement id answers onLoadSuccess on the main looper, else onLoadFailure. show()
// answers onAdStarted, onVideoStart, then onVideoEnd, onRewarded, onCardShow, onCardClose and
// onAdEnded.
package com.youappi.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youappi.sdk.YAErrorCode;

public class YARewardedVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private volatile boolean available;

    public interface RewardedVideoAdListener {
        void onRewarded(String placementId);

        void onVideoStart(String placementId);

        void onVideoEnd(String placementId);

        void onVideoSkipped(String placementId, int position);

        void onCardShow(String placementId);

        void onCardClose(String placementId);

        void onAdClick(String placementId);

        void onLoadSuccess(String placementId);

        void onLoadFailure(String placementId, YAErrorCode errorCode, Exception e);

        void onShowFailure(String placementId, YAErrorCode errorCode, Exception e);

        void onAdStarted(String placementId);

        void onAdEnded(String placementId);
    }

    public YARewardedVideoAd(String placementId) {
        this.placementId = placementId;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                available = !TextUtils.isEmpty(placementId);
                if (listener == null) return;
                if (available) listener.onLoadSuccess(placementId);
                else listener.onLoadFailure(placementId, YAErrorCode.INVALID_PLACEMENT, null);
            }
        });
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Nothing plays in this stub: every event, the reward included, is posted at once, and
     * onVideoSkipped is never sent. YouAppi instead plays the video first and can report a skip.
     */
    public void show() {
        if (!available) return;
        available = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onAdStarted(placementId);
                listener.onVideoStart(placementId);
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onVideoEnd(placementId);
                listener.onRewarded(placementId);
                listener.onCardShow(placementId);
                listener.onCardClose(placementId);
                listener.onAdEnded(placementId);
            }
        });
    }
}
