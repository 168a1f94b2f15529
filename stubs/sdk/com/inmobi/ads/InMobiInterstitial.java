// Stand-in for the InMobi SDK (a small surface of its own): only the members the adapters call.
// A load after InMobiSdk.init with an account id, and with a placement id above 0, answers
// onAdLoadSucceeded on the main looper, else onAdLoadFailed. show() answers onAdDisplayed, then
// onAdDismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiInterstitial {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private volatile boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean ok = !TextUtils.isEmpty(InMobiSdk.getAccountId()) && placementId > 0;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                if (ok) listener.onAdLoadSucceeded(InMobiInterstitial.this);
                else listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("no account or placement id"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(InMobiInterstitial.this);
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
