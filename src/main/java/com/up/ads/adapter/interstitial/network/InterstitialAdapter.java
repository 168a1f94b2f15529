package com.up.ads.adapter.interstitial.network;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.interstitial.fbn.FbnInterstitialAdListener;
import com.up.ads.manager.load.LoadCallback;

/**
 * Base of the interstitial network adapters. Config and listener are the inherited platformConfig
 * and adListener.
 */
public abstract class InterstitialAdapter extends AbstractAdAdapter {

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    /**
     * The listener of a full-screen ad of the SDK's own (inner and fbn): load results go to the
     * callback under the placement key, screen events to adListener.
     */
    protected FbnInterstitialAdListener relayTo(final LoadCallback callback, final String name) {
        // Each call makes a new listener; name only prefixes the error text, so name "x" with code
        // 3 gives "x failed with code: 3".
        return new FbnInterstitialAdListener() {
            @Override
            public void onLoaded() {
                if (callback != null) {
                    // The placement key is read when the event arrives, not when relayTo is
                    // called.
                    callback.onLoaded(platformConfig.getPlacementKey());
                }
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(platformConfig.getPlacementKey(), name + " failed with code: " + error);
                }
            }

            @Override
            public void onDisplayed() {
                // adListener is read at event time; while it is null, screen events are dropped.
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onDismissed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        };
    }
}
