/*
 * Standard banner variant of BannerAd; all loading and display is inherited, and the BANNER type
 * selects the config key and adapter type.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.common.AdType;

public class StandardBannerAd extends BannerAd {

    public StandardBannerAd(Activity activity, String placement) {
        super(activity, placement);
    }

    @Deprecated
    public StandardBannerAd(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }
}
