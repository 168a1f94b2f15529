package com.up.ads.adapter.banner;

import android.content.Context;

import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.adapter.banner.network.MyTargetBannerAdapter;
import com.up.ads.adapter.banner.network.TtBannerAdapter;
import com.up.ads.adapter.banner.network.YoulanBannerAdapter;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.dex.AdSwitches;

/**
 * 横幅广告适配器生产工厂
 */
public class BannerFactory {
    /**
     * Returns a new adapter for the platform, or null when the platform has no banner adapter or
     * its SDK switch is off. The adapters use UPAdsSdk.getContext(), not the given context.
     */
    public static BannerAdapter create(Context context, String platformName) {
        // A null name gives null.
        if (platformName == null) {
            return null;
        }
        // Each platform also needs its SDK switch. An unknown name or a switched-off SDK gives
        // null, so callers must check the result.
        if (platformName.equals(AdPlatform.VK.getPlatformName()) && AdSwitches.isVkEnabled()) {
            return new MyTargetBannerAdapter();
        } else if (platformName.equals(AdPlatform.TOUTIAO.getPlatformName()) && AdSwitches.isToutiaoEnabled()) {
            return new TtBannerAdapter();
        } else if (platformName.equals(AdPlatform.YOULAN.getPlatformName()) && AdSwitches.isYouLanEnabled()) {
            return new YoulanBannerAdapter();
        }
        return null;
    }
}
