/*
 * Process-wide holder for the ad settings read from the remote config, such as the on/off switch,
 * timeouts, config version and ttl, retry schedule, per-type ad intervals and cross-promotion
 * data. One lazily created instance is shared through getInstance. Fields are plain setters and
 * getters with no locking, except the per-type interval map, which is a ConcurrentHashMap.
 */
package com.up.ads.manager.a;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 应用的广告状态类 */
public class AdState {
    private static volatile AdState instance = null;

    /**
     * Double-checked lazy init; the volatile field makes a thread that reads it outside the lock
     * see the fully built instance.
     */
    public static AdState getInstance() {
        if (instance == null) {
            synchronized (AdState.class) {
                if (instance == null) {
                    instance = new AdState();
                }
            }
        }
        return instance;
    }

    private boolean enabled;                    // 广告是否开启
    private long requestTimeout;                // 广告请求超时时间
    private long configTtl;                     // 配置的 ttl（毫秒），按它定时检查配置版本
    private long logLevel;                      // 日志级别（log_level）
    private String innerAdsResourceUrl;         // 互推资源包地址（inner_ads_resource）
    private long innerAdsResourceSize;          // 互推资源包大小
    private String innerAdsResourceMd5;         // 互推资源包 md5
    private String configVersion;               // 配置版本（ver）
    private int retryCount;                     // 接口请求重试次数
    /**
     * Starts as 1000 zeros, so until setIntervals is called every retry delay read through
     * getInterval is 0.
     */
    private long[] intervals = new long[1000];  // 间隔重试时间
    private String location;                    // location
    private Map<AdType, Long> adIntervals = new ConcurrentHashMap<>(); // 一个类型广告的间隔时间
    private ArrayList<AdInfo> innerAds = new ArrayList<>();  // 互推广告列表（inner_ads_list）
    private String moreListTitle;               // 应用墙标题（more_list 的 tag_name）
    private String moreListUrl;                 // 应用墙页面地址（more_list 的 url）

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setConfigTtl(long configTtl) {
        this.configTtl = configTtl;
    }

    public long getConfigTtl() {
        return configTtl;
    }

    public long getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(long logLevel) {
        this.logLevel = logLevel;
    }

    public String getInnerAdsResourceUrl() {
        return innerAdsResourceUrl;
    }

    public void setInnerAdsResourceUrl(String innerAdsResourceUrl) {
        this.innerAdsResourceUrl = innerAdsResourceUrl;
    }

    public long getInnerAdsResourceSize() {
        return innerAdsResourceSize;
    }

    public void setInnerAdsResourceSize(long innerAdsResourceSize) {
        this.innerAdsResourceSize = innerAdsResourceSize;
    }

    public String getInnerAdsResourceMd5() {
        return innerAdsResourceMd5;
    }

    public void setInnerAdsResourceMd5(String innerAdsResourceMd5) {
        this.innerAdsResourceMd5 = innerAdsResourceMd5;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the delay for the given retry attempt, clamping the index to the last entry so later
     * attempts reuse the final delay; with {1000, 5000}, index 0 gives 1000 and index 7 gives
     * 5000. A null or empty array, possible after setIntervals, falls back to 300000.
     */
    public long getInterval(int index) {
        if ((intervals == null) || (intervals.length <= 0)) {
            return 300000L;
        }
        int len = intervals.length;
        return intervals[Math.min(index, len - 1)];
    }

    public void setIntervals(long[] intervals) {
        this.intervals = intervals;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Stores the value multiplied by 1000, so the caller passes seconds and getAdInterval returns
     * milliseconds: 30 becomes 30000. Unboxing means a null interval throws.
     */
    public void setAdInterval(AdType adType, Long interval) {
        adIntervals.put(adType, 1000 * interval);
    }

    /**
     * A type with no stored interval yields 0.
     */
    public long getAdInterval(AdType adType) {
        if (adIntervals != null) {
            Long value = adIntervals.get(adType);
            if (value != null) {
                return value;
            }
        }
        return 0;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up here.
     */
    public void setInnerAds(ArrayList<AdInfo> innerAds) {
        this.innerAds = innerAds;
    }

    public ArrayList<AdInfo> getInnerAds() {
        return innerAds;
    }

    public String getMoreListTitle() {
        return moreListTitle;
    }

    public void setMoreListTitle(String moreListTitle) {
        this.moreListTitle = moreListTitle;
    }

    public String getMoreListUrl() {
        return moreListUrl;
    }

    public void setMoreListUrl(String moreListUrl) {
        this.moreListUrl = moreListUrl;
    }

}
