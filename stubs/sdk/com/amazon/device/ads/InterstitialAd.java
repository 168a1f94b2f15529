// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads): only the members the adapters call.
// A load with an app key registered answers onAdLoaded on the main looper, else onAdFailedToLoad.
// showAd() on a loaded ad returns true and later answers onAdDismissed.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private volatile boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        final boolean ok = !TextUtils.isEmpty(AdRegistration.appKey);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                if (listener == null) return;
                if (ok) listener.onAdLoaded(InterstitialAd.this, new AdProperties());
                else listener.onAdFailedToLoad(InterstitialAd.this, new AdError(1, "no app key"));
            }
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
