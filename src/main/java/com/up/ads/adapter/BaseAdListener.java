/*
 * Callbacks for an ad's open, close, click and reward events.
 */
package com.up.ads.adapter;

public interface BaseAdListener {
    void onAdOpened();
    void onAdClosed();
    void onAdClicked();
    void onAdRewarded();
}
