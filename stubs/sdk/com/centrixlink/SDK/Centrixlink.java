// Stand-in for the CentrixLink SDK (com.centrixlink.SDK). startWithAppID with an app id and key
// preloads a video and tells every listener on the main looper (false without them). The SDK loads
// by itself: after a play the next video is preloaded again.
package com.centrixlink.SDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Centrixlink {
    public static final String AD_PLAY_FINISHED = "isPlayFinished";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Centrixlink INSTANCE = new Centrixlink();
    private final Set<CentrixlinkVideoADListener> listeners = new LinkedHashSet<>();
    private boolean started;
    private boolean playable;

    public static Centrixlink sharedInstance() {
        return INSTANCE;
    }

    public void startWithAppID(Activity activity, final String appId, final String appKey) {
        MAIN.post(() -> {
            started = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
            preload();
        });
    }

    private void preload() {
        playable = started;
        for (CentrixlinkVideoADListener l : new ArrayList<>(listeners)) l.centrixLinkHasPreloadAD(playable);
    }

    public void addEventListeners(CentrixlinkVideoADListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAD(Activity activity) {
        if (!playable) return;
        playable = false;
        final Map<String, Object> info = new HashMap<>();
        MAIN.post(() -> {
            for (CentrixlinkVideoADListener l : new ArrayList<>(listeners)) l.centrixLinkVideoADDidShow(info);
        });
        MAIN.post(() -> {
            info.put(AD_PLAY_FINISHED, true);
            for (CentrixlinkVideoADListener l : new ArrayList<>(listeners)) l.centrixLinkVideoADClose(info);
        });
        MAIN.post(this::preload);
    }
}
