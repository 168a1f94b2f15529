// Stand-in for the Oneway SDK: the one rewarded ad of the app. init on a configured SDK answers
// onAdReady on the main looper; without a publisher id it answers onSdkError. The SDK loads by
// itself: after a show the next ad is ready again and onAdReady says so.
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class OWRewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OWRewardedAdListener listener;
    private static boolean ready;
    private static int sessions;

    public static void init(Activity activity, OWRewardedAdListener adListener) {
        listener = adListener;
        MAIN.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(OnewaySdk.getPublishId())) {
                listener.onSdkError(OnewaySdkError.INITIALIZE_FAILED, "publish id is empty");
                return;
            }
            loadNext();
        });
    }

    private static void loadNext() {
        ready = true;
        if (listener != null) listener.onAdReady();
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Oneway plays the ad. This stub plays nothing, reports it COMPLETED and readies the next one
     * at once.
     */
    public static void show(Activity activity, final String tag) {
        final OWRewardedAdListener l = listener;
        if (l == null) return;
        if (!ready) {
            MAIN.post(() -> l.onSdkError(OnewaySdkError.SHOW_ERROR, "no ad ready"));
            return;
        }
        ready = false;
        final String sessionId = String.valueOf(++sessions);
        MAIN.post(() -> l.onAdShow(tag));
        MAIN.post(() -> {
            l.onAdFinish(tag, OnewayAdCloseType.COMPLETED, sessionId);
            l.onAdClose(tag, OnewayAdCloseType.COMPLETED, sessionId);
        });
        MAIN.post(OWRewardedAd::loadNext);
    }
}
