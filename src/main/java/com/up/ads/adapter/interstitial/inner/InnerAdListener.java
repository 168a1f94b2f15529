package com.up.ads.adapter.interstitial.inner;

/**
 * Callbacks for one inner interstitial, from its load and from the display activity.
 */
public interface InnerAdListener {

    void onLoaded();

    void onError(int error);

    void onDisplayed();

    void onClicked();

    void onDismissed();
}
