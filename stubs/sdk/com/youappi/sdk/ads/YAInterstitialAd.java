// Stand-in for the YouAppi SDK: only the members the adapters call.
// A load with a placement id answers onLoadSuccess on the main looper, else onLoadFailure. show()
// answers onAdStarted, then onAdEnded.
package com.youappi.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youappi.sdk.YAErrorCode;

public class YAInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private volatile boolean available;

    public interface InterstitialAdListener {
        void onLoadSuccess(String placementId);

        void onLoadFailure(String placementId, YAErrorCode errorCode, Exception e);

        void onAdStarted(String placementId);

        void onAdClick(String placementId);

        void onAdEnded(String placementId);
    }

    public YAInterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                available = !TextUtils.isEmpty(placementId);
                if (listener == null) return;
                if (available) listener.onLoadSuccess(placementId);
                else listener.onLoadFailure(placementId, YAErrorCode.INVALID_PLACEMENT, null);
            }
        });
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Nothing is displayed in this stub: start and end are posted at once, unlike YouAppi, which
     * shows the interstitial first.
     */
    public void show() {
        if (!available) return;
        available = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdStarted(placementId);
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdEnded(placementId);
            }
        });
    }
}
