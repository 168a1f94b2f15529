// Stand-in for the PlayableAds SDK (a small surface of its own): only the members the adapters call.
// After init with an app id, a request for an ad unit id answers onLoadFinished on the main looper,
// else onLoadFailed. presentPlayableAD of a loaded unit answers onVideoStart, then onAdClosed.
package com.playableads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PlayableAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static PlayableAds instance;
    private final String appId;
    private final Set<String> loadedUnits = Collections.synchronizedSet(new HashSet<String>());

    private PlayableAds(String appId) {
        this.appId = appId;
    }

    public static synchronized PlayableAds init(Context context, String appId) {
        if (instance == null || !TextUtils.equals(instance.appId, appId)) instance = new PlayableAds(appId);
        return instance;
    }

    public static PlayableAds getInstance() {
        return instance;
    }

    public void requestPlayableAds(final String adUnitId, final PlayPreLoadingListener listener) {
        final boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adUnitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) loadedUnits.add(adUnitId);
                if (listener == null) return;
                if (ok) listener.onLoadFinished();
                else listener.onLoadFailed(1, "no app id or ad unit id");
            }
        });
    }

    public boolean canPresentAd(String adUnitId) {
        return loadedUnits.contains(adUnitId);
    }

    public void presentPlayableAD(String adUnitId, final PlayLoadingListener listener) {
        if (!loadedUnits.remove(adUnitId)) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onVideoStart();
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
