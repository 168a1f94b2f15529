/*
 * Callback for the outcome of a reward-video load request.
 */
package com.up.ads.wrapper.video;

public interface UPRewardVideoLoadCallback {
    /**
     * 加载成功
     */
    void onLoadSuccessed();

    /**
     * 加载失败
     */
    void onLoadFailed();
}
