// Stand-in for the nend SDK (a small surface of its own): only the members the adapters call.
// loadAd with an api key and a spot id above 0 answers SUCCESS on the main looper, else
// FAILED_AD_REQUEST. showAd of a loaded spot returns AD_SHOW_SUCCESS and later answers a CLOSE click.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NendAdInterstitial {
    private static final Set<Integer> loadedSpots = Collections.synchronizedSet(new HashSet<Integer>());

    public enum NendAdInterstitialStatusCode {
        SUCCESS, FAILED_AD_REQUEST
    }

    public enum NendAdInterstitialShowResult {
        AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE
    }

    public enum NendAdInterstitialClickType {
        CLOSE, DOWNLOAD
    }

    public interface OnCompletionListener {
        void onCompletion(NendAdInterstitialStatusCode status);
    }

    public interface OnClickListener {
        void onClick(NendAdInterstitialClickType clickType);
    }

    public static void loadAd(Context context, String apiKey, final int spotId, final OnCompletionListener listener) {
        final boolean ok = !TextUtils.isEmpty(apiKey) && spotId > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) loadedSpots.add(spotId);
                if (listener != null) listener.onCompletion(ok ? NendAdInterstitialStatusCode.SUCCESS
                        : NendAdInterstitialStatusCode.FAILED_AD_REQUEST);
            }
        });
    }

    /**
     * nend shows the ad and waits for a tap. This stub shows nothing and reports a CLOSE click at
     * once.
     */
    public static NendAdInterstitialShowResult showAd(Activity activity, int spotId, final OnClickListener listener) {
        if (!loadedSpots.remove(spotId)) return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onClick(NendAdInterstitialClickType.CLOSE);
            }
        });
        return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
    }
}
