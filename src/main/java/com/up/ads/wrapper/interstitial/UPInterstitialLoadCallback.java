package com.up.ads.wrapper.interstitial;

/**
 * 插屏广告加载接口
 */
public interface UPInterstitialLoadCallback {

    /**
     * 当广告加载失败时触发
     *
     * @param msg 信息
     */
    void onLoadFailed(String msg);

    /**
     * 当广告加载成功时触发
     *
     * @param msg 信息
     */
    void onLoadSuccessed(String msg);
}
