// Stand-in for the Chartboost SDK: only the members the adapters call.
// Static SDK with one delegate. startWithAppId with an app id and signature answers didInitialize;
// a cache for a location on a started SDK answers didCache*, otherwise didFailToLoad*; a show of a
// cached location answers didDisplay*, (didCompleteRewardedVideo,) didClose*. All on the main
// looper, to the delegate set at that time.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ChartboostDelegate delegate;
    private static boolean started;
    private static final Set<String> interstitials = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> rewardedVideos = Collections.synchronizedSet(new HashSet<String>());

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void restrictDataCollection(Context context, boolean restrict) {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) return;
        started = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didInitialize();
            }
        });
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        cache(location, false);
    }

    public static void cacheRewardedVideo(final String location) {
        cache(location, true);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!interstitials.remove(location)) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didDisplayInterstitial(location);
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        if (!rewardedVideos.remove(location)) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didDisplayRewardedVideo(location);
            }
        });
        // Completion, with a fixed reward of 1, and close follow display at once with no playback;
        // in the real SDK they wait for the video to end and the user to close it.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }

    private static void cache(final String location, final boolean rewarded) {
        // Caching succeeds whenever the SDK is started and the location is non-empty, with no
        // request made; the real SDK fetches an ad from its servers and can fail to find one even
        // then.
        final boolean ok = started && !TextUtils.isEmpty(location);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) (rewarded ? rewardedVideos : interstitials).add(location);
                if (delegate == null) return;
                if (ok && rewarded) delegate.didCacheRewardedVideo(location);
                else if (ok) delegate.didCacheInterstitial(location);
                else if (rewarded) delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                else delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }
}
