// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdsManager {
    public static DuVideoAd getVideoAd(Context context, int slot) {
        return new DuVideoAd(slot);
    }
}
