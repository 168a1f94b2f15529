// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
// A load with a slot above 0 answers onAdPlayable on the main looper, else onAdError. playAd
// answers onAdStart, then onAdEnd with a successful, unclicked view.
package com.duapps.ad.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;

public class DuVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int slot;
    private DuVideoAdListener listener;
    private volatile boolean playable;

    DuVideoAd(int slot) {
        this.slot = slot;
    }

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                playable = slot > 0;
                if (listener == null) return;
                if (playable) listener.onAdPlayable();
                else listener.onAdError(new AdError("no slot"));
            }
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Context context) {
        if (!playable) return;
        playable = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdStart();
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdEnd(new AdResult(false, true));
            }
        });
    }
}
