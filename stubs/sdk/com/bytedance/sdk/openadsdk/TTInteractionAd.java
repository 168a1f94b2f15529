// Stand-in for the Pangle / Toutiao SDK: a loaded interstitial ("interaction") ad. Show answers
// show, then dismiss on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTInteractionAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        final AdInteractionListener l = listener;
        if (l == null) return;
        MAIN.post(l::onAdShow);
        MAIN.post(l::onAdDismiss);
    }

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdDismiss();
    }
}
