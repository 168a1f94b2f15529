// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk). Only the members the
// adapters call. Rewarded video has no load call: init starts it, and after a show the next video
// becomes available again by itself, as the SDK loads on its own.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * An empty app key reports the rewarded video unavailable; otherwise the video becomes
     * available.
     */
    public static void init(Activity activity, String key) {
        if (TextUtils.isEmpty(key)) {
            MAIN.post(() -> {
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            });
            return;
        }
        appKey = key;
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        MAIN.post(() -> {
            if (rewardedVideoAvailable) return;
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            MAIN.post(() -> {
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("No ads to show"));
            });
            return;
        }
        rewardedVideoAvailable = false;
        final RewardedVideoListener l = rewardedVideoListener;
        if (l == null) return;
        MAIN.post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAvailabilityChanged(false);
            l.onRewardedVideoAdStarted();
        });
        // This stub always reports onRewardedVideoAdRewarded before onRewardedVideoAdClosed, while
        // the ironSource SDK may deliver the reward callback before or after the close callback.
        MAIN.post(() -> {
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement());
            l.onRewardedVideoAdClosed();
        });
        // In this stub the next video is marked available on the following main-looper turn, with
        // no network wait, unlike the ironSource SDK, which loads the next video in the
        // background.
        loadRewardedVideo();
    }

    /**
     * Fails when init has not been given an app key.
     */
    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (interstitialListener == null) return;
            if (TextUtils.isEmpty(appKey)) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("init has not been called"));
                return;
            }
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener l = interstitialListener;
        if (l == null) return;
        if (!interstitialReady) {
            MAIN.post(() -> l.onInterstitialAdShowFailed(new IronSourceError("No ads to show")));
            return;
        }
        interstitialReady = false;
        MAIN.post(() -> {
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
        });
        MAIN.post(l::onInterstitialAdClosed);
    }
}
