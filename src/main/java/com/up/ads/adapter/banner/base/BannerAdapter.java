package com.up.ads.adapter.banner.base;

import android.content.Context;
import android.view.View;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerListener;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;

/**
 * 横幅广告适配器的基类
 */
public abstract class BannerAdapter {
    /**
     * Null until setConfig is called. loadAd needs it set first.
     */
    protected AdPlatformConfig mAffInfo;
    protected AdType adType;
    protected BannerListener adListener;
    /**
     * Set by the adapters when a banner has loaded.
     */
    protected long loadTime;

    /**
     * Loads a banner; the result goes to the callback. Returns without a callback when the config
     * is missing.
     */
    public abstract void loadAd(BannerLoadCallback loadCallback);

    /**
     * The banner view of the latest load, or null before a load succeeded.
     */
    public abstract View getView();

    public abstract void destroy();

    public void setConfig(AdPlatformConfig config) {
        mAffInfo = config;
    }

    public AdPlatformConfig getConfig() {
        return mAffInfo;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setBannerListener(BannerListener listener) {
        this.adListener = listener;
    }

    /**
     * Converts dp to px with the density of the SDK context.
     */
    protected int dpToPx(int dp) {
        Context context = UPAdsSdk.getContext();
        // Before init there is no context, so a density of 1 is used and px equals dp.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // Adds 0.5 to round to the nearest pixel. For example, 50 dp at density 2.625 is 131.25 +
        // 0.5, which truncates to 131 px.
        return (int) (dp * density + 0.5f);
    }
}
