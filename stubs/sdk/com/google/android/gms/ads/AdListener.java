// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the adapters call.
package com.google.android.gms.ads;

/**
 * Events of one interstitial. A class, since the adapters call super.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
