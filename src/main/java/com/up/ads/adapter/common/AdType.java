package com.up.ads.adapter.common;

/**
 * Desc: 广告类型
 */
public enum AdType {
    /**
     * BANNER and RECTANGLE get the same placement keys in AdPlatformConfig.
     */
    BANNER, //广告类型为横幅
    RECTANGLE, //广告类型为矩形图
    REWARDVIDEO, //广告类型为激励视频
    INTERSTITIAL, //广告类型为插页
    EXIT, //广告类型为退出
    ICON //广告类型为icon
}
