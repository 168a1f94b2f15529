// Stand-in for the Youlan SDK: the banner view (a FrameLayout). start on an initialized SDK with an
// ad space id answers onAdReady on the main looper, otherwise failed. A click reports onClick.
package com.youlan.youlansdk.views.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdBannerListener;

public class AdBanner extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String adSpaceId;
    private AdBannerListener listener;

    public AdBanner(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
    }

    /** Size in px. */
    public void setSize(int width, int height) {
        setLayoutParams(new LayoutParams(width, height));
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setListener(AdBannerListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK fetches and draws an ad. This stub draws nothing and only reports ready.
     */
    public void start() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (!AdManager.isInitSuccess() || TextUtils.isEmpty(adSpaceId)) {
                listener.failed("sdk not initialized or ad space id is empty");
                return;
            }
            listener.onAdReady();
        });
    }
}
