/*
 * Callbacks the interstitial adapters use to report load, error, display, click and dismissal.
 */
package com.up.ads.adapter.interstitial.fbn;

public interface FbnInterstitialAdListener {

	void onLoaded();

	void onError(int error);

	void onDisplayed();

	void onClicked();

	void onDismissed();
}
