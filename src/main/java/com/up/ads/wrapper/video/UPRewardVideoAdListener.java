package com.up.ads.wrapper.video;

/**
 * 激励广告回调接口
 */
public interface UPRewardVideoAdListener {
    /**
     * 激励广告呈现
     */
    void onVideoAdDisplayed();

    /**
     * 激励广告被点击
     */
    void onVideoAdClicked();

    /**
     * 激励广告播放给用户奖励
     */
    void onVideoAdReward();

    /**
     * 激励广告不达标，不能发放奖励
     */
    void onVideoAdDontReward(String reason);

    /**
     * 激励广告被关闭
     */
    void onVideoAdClosed();
}
