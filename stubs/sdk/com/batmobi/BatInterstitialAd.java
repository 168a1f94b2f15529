// Stand-in for the Batmobi SDK: only the members the adapters call.
// show() answers onAdShowed, then onAdClosed, on the main looper.
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

public class BatInterstitialAd {
    private final IAdListener listener;
    private boolean loaded = true;

    BatInterstitialAd(IAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShowed();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }

    public void onDestory() {
        loaded = false;
    }
}
