// Stand-in for the myTarget SDK (com.my.target.ads): a full-screen ad for one slot. A load with a
// slot id above 0 answers onLoad on the main looper; slot 0 answers onNoAd.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (slotId <= 0) {
                listener.onNoAd("no slot id", this);
                return;
            }
            loaded = true;
            listener.onLoad(this);
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MAIN.post(() -> {
            if (listener != null) listener.onDisplay(this);
        });
        MAIN.post(() -> {
            if (listener == null) return;
            // This stub reports onVideoCompleted on every show, while myTarget reports it only
            // when the shown ad is a video.
            listener.onVideoCompleted(this);
            listener.onDismiss(this);
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);
        void onNoAd(String reason, InterstitialAd ad);
        void onClick(InterstitialAd ad);
        void onDismiss(InterstitialAd ad);
        void onVideoCompleted(InterstitialAd ad);
        void onDisplay(InterstitialAd ad);
    }
}
