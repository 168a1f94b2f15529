// Stand-in for the GDT (Tencent ads) SDK (a small surface of its own): only the members the adapters call.
// loadAD with an app id and a position id answers onADReceive on the main looper, else onNoAD.
// show() of a received ad answers onADOpened, then onADClosed.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private InterstitialADListener listener;
    private boolean received;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                received = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId);
                if (listener == null) return;
                if (received) listener.onADReceive();
                else listener.onNoAD(new AdError(4001, "no app id or position id"));
            }
        });
    }

    public void show() {
        if (!received) return;
        received = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADOpened();
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADClosed();
            }
        });
    }
}
