package com.up.ads.adapter.interstitial.network;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdType;

/**
 * Base of the interstitial network adapters. Config and listener are the inherited platformConfig
 * and adListener.
 */
public abstract class InterstitialAdapter extends AbstractAdAdapter {

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }
}
