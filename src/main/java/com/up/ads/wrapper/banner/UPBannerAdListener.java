/*
 * Callbacks an app gets when a banner is displayed or clicked.
 */
package com.up.ads.wrapper.banner;

public interface UPBannerAdListener {

    void onDisplayed();

    void onClicked();
}
