package com.up.ads.adapter.banner;

/**
 * Click events of a loaded banner.
 */
public interface BannerListener {
    /**
     * Called when the user clicks the banner view.
     */
    void onClicked();
}
