package com.up.ads.wrapper.interstitial;

/**
 * 插屏广告回调
 */
public interface UPInterstitialAdListener {

    /**
     * 当插屏广告被点击时触发
     */
    void onClicked();

    /**
     * 当插屏广告关闭时触发
     */
    void onClosed();

    /**
     * 当插屏广告显示时触发
     */
    void onDisplayed();
}
