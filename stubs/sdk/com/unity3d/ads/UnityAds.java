// Stand-in for the Unity Ads SDK (com.unity3d.ads). Every listener given to initialize or
// addListener hears every event; events name their placement. A load answers onUnityAdsReady for
// that placement once initialize has been given a game id; otherwise onUnityAdsError names it.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<IUnityAdsExtendedListener> listeners = new LinkedHashSet<>();
    private static final Set<String> readyPlacements = new HashSet<>();
    private static String gameId;

    public enum PlacementState {READY, WAITING}

    public enum UnityAdsError {NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR}

    public enum FinishState {COMPLETED}

    public static void initialize(Activity activity, String id, IUnityAdsExtendedListener listener) {
        addListener(listener);
        if (!TextUtils.isEmpty(id)) {
            gameId = id;
        }
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /**
     * Load here makes no request, so any non-empty placement becomes ready once a game id is set,
     * unlike Unity Ads, which fetches an ad.
     */
    public static void load(final String placementId) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                for (IUnityAdsExtendedListener l : new ArrayList<>(listeners)) l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId);
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                for (IUnityAdsExtendedListener l : new ArrayList<>(listeners)) l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, placementId);
                return;
            }
            readyPlacements.add(placementId);
            for (IUnityAdsExtendedListener l : new ArrayList<>(listeners)) {
                l.onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, PlacementState.READY);
                l.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) {
            MAIN.post(() -> {
                for (IUnityAdsExtendedListener l : new ArrayList<>(listeners)) l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
            });
            return;
        }
        // In this stub nothing plays: start and a COMPLETED finish are posted back to back. Unity
        // Ads instead shows the video first, and its finish can also be SKIPPED or ERROR.
        MAIN.post(() -> {
            for (IUnityAdsExtendedListener l : new ArrayList<>(listeners)) l.onUnityAdsStart(placementId);
        });
        MAIN.post(() -> {
            for (IUnityAdsExtendedListener l : new ArrayList<>(listeners)) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
