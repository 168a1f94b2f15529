// Stand-in for the Appnext SDK (com.appnext): the rewarded video of one placement. A load with a
// placement id answers adLoaded on the main looper, otherwise adError. Show answers adOpened,
// videoEnded, then onAdClosed.
package com.appnext.ads.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

/**
 * The click callback is ignored, so no click is ever reported, and a show plays nothing: after
 * opened it reports videoEnded and closed in the next posted step.
 */
public class RewardedVideo {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;
    private OnVideoEnded onVideoEnded;
    private boolean loaded;

    public RewardedVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (onAdError != null) onAdError.adError("placement id is empty");
                return;
            }
            loaded = true;
            if (onAdLoaded != null) onAdLoaded.adLoaded(placementId);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            MAIN.post(() -> {
                if (onAdError != null) onAdError.adError("no ad loaded");
            });
            return;
        }
        loaded = false;
        MAIN.post(() -> {
            if (onAdOpened != null) onAdOpened.adOpened();
        });
        MAIN.post(() -> {
            if (onVideoEnded != null) onVideoEnded.videoEnded();
            if (onAdClosed != null) onAdClosed.onAdClosed();
        });
    }
}
