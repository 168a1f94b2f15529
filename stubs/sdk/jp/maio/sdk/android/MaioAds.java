// Stand-in for the maio SDK (jp.maio.sdk.android). init with a media id answers onInitialized on
// the main looper, after which every zone id can show; without a media id it answers onFailed.
// The SDK loads by itself: after a show, the zone can show again and onChangedCanShow says so.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class MaioAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> usedZones = new HashSet<>();
    private static MaioAdsListenerInterface listener;
    private static boolean initialized;

    public static void init(Activity activity, final String mediaId, MaioAdsListenerInterface adsListener) {
        listener = adsListener;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(mediaId)) {
                if (listener != null) listener.onFailed(FailNotificationReason.UNKNOWN, "");
                return;
            }
            initialized = true;
            if (listener != null) listener.onInitialized();
        });
    }

    public static boolean canShow(String zoneId) {
        return initialized && !TextUtils.isEmpty(zoneId) && !usedZones.contains(zoneId);
    }

    /**
     * maio plays a video. This stub plays nothing and reports a fixed 15-second, unskipped finish.
     */
    public static void show(final String zoneId) {
        if (!canShow(zoneId)) {
            MAIN.post(() -> {
                if (listener != null) listener.onFailed(FailNotificationReason.AD_STOCK_OUT, zoneId);
            });
            return;
        }
        usedZones.add(zoneId);
        MAIN.post(() -> {
            if (listener == null) return;
            listener.onChangedCanShow(zoneId, false);
            listener.onOpenAd(zoneId);
            listener.onStartedAd(zoneId);
        });
        MAIN.post(() -> {
            if (listener == null) return;
            listener.onFinishedAd(15, false, 15, zoneId);
            listener.onClosedAd(zoneId);
        });
        MAIN.post(() -> {
            usedZones.remove(zoneId);
            if (listener != null) listener.onChangedCanShow(zoneId, true);
        });
    }
}
