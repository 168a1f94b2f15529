// Stand-in for the Domob independent video SDK (com.pad.android_independent_video_sdk). newInstance
// gives the one shared manager. init with a publisher id caches a video and tells every listener on
// the main looper; without one it answers videoDidLoadError. Present answers videoWillPresent,
// videoCompletePlay, videoDidClosed, then reports the cache used up.
package com.pad.android_independent_video_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IndependentVideoManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final IndependentVideoManager INSTANCE = new IndependentVideoManager();
    private final List<IndependentVideoListener> listeners = new ArrayList<>();
    private boolean cached;

    public static IndependentVideoManager newInstance() {
        return INSTANCE;
    }

    public void addIndependentVideoListener(IndependentVideoListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeIndependentVideoListener(IndependentVideoListener listener) {
        listeners.remove(listener);
    }

    public void disableShowAlert(Activity activity, boolean disable) {
    }

    public void init(Activity activity, final String publisherId, boolean debug) {
        MAIN.post(() -> {
            List<IndependentVideoListener> ls = new ArrayList<>(listeners);
            if (TextUtils.isEmpty(publisherId)) {
                for (IndependentVideoListener l : ls) l.videoDidLoadError("publisher id is empty");
                return;
            }
            for (IndependentVideoListener l : ls) l.videoDidStartLoad();
            cached = true;
            for (IndependentVideoListener l : ls) {
                l.videoDidFinishLoad(true);
                l.videoVailable(IndependentVideoAvailableState.VideoStateFinishedCache);
            }
        });
    }

    public void presentIndependentVideo(Activity activity) {
        if (!cached) {
            MAIN.post(() -> {
                for (IndependentVideoListener l : new ArrayList<>(listeners)) l.videoPlayError("no video cached");
            });
            return;
        }
        cached = false;
        MAIN.post(() -> {
            for (IndependentVideoListener l : new ArrayList<>(listeners)) l.videoWillPresent();
        });
        MAIN.post(() -> {
            for (IndependentVideoListener l : new ArrayList<>(listeners)) {
                l.videoCompletePlay();
                l.videoDidClosed();
                l.videoVailable(IndependentVideoAvailableState.VideoStateNoVideo);
            }
        });
    }
}
