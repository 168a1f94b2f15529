// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
// A load with a placement id above 0 answers onAdReceive on the main looper, else onAdFail(1001).
// show() answers onAdPresent, then onAdDismissed.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int placementId;
    private AbsInterstitialListener listener;
    private boolean loaded;

    public enum Type {
        SCREEN
    }

    public InterstitialAd(Context context, int placementId, Type type) {
        this.placementId = placementId;
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loaded = placementId > 0;
                if (listener == null) return;
                if (loaded) listener.onAdReceive();
                else listener.onAdFail(1001);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdPresent();
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDismissed();
            }
        });
    }
}
