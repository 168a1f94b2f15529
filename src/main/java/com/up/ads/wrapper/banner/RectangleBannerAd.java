/*
 * Rectangle variant of BannerAd; all loading and display is inherited, and the RECTANGLE type
 * selects the config key and adapter type.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.common.AdType;

public class RectangleBannerAd extends BannerAd {
    public RectangleBannerAd(Activity activity, String placement) {
        super(activity, placement);
    }

    @Deprecated
    public RectangleBannerAd(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdType getAdType() {
        return AdType.RECTANGLE;
    }
}
