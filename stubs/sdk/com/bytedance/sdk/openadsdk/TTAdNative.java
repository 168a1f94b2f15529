// Stand-in for the Pangle / Toutiao SDK: the loader. A request with an app id and a code id set
// answers with an ad on the main looper; otherwise it answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String appId;

    TTAdNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    private boolean invalid(AdSlot slot) {
        return TextUtils.isEmpty(appId) || slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (invalid(slot)) {
                listener.onError(40004, "app id or code id is empty");
                return;
            }
            // Load and cached arrive together in one main-looper task with no request made; the
            // real SDK fetches the ad and reports cached only once the video has downloaded.
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        MAIN.post(() -> {
            if (invalid(slot)) {
                listener.onError(40004, "app id or code id is empty");
                return;
            }
            listener.onBannerAdLoad(new TTBannerAd(context));
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        MAIN.post(() -> {
            if (invalid(slot)) {
                listener.onError(40004, "app id or code id is empty");
                return;
            }
            listener.onInteractionAdLoad(new TTInteractionAd());
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface BannerAdListener {
        void onError(int code, String message);
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);
        void onInteractionAdLoad(TTInteractionAd ad);
    }
}
