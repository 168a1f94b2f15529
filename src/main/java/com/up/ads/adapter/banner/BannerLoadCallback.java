package com.up.ads.adapter.banner;

/**
 * Result of one BannerAdapter.loadAd call.
 */
public interface BannerLoadCallback {
    /**
     * After this call, getView() returns the loaded banner.
     */
    void onLoaded();

    void onError(String message);
}
