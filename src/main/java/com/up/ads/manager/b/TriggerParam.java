/*
 * Per-config display gate. canShow checks, in order, a delay since SDK init, a skip counter and a
 * daily cap kept in SharedPreferences under a key that changes each day. recordShow must follow a
 * show for the skip counter to restart and the daily count to grow. The same stored count also
 * picks which platform, or backup platform, serves the next show.
 */
package com.up.ads.manager.b;

import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.SpHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriggerParam {

    /**
     * Prefix of the daily count key, so each config keeps its own count.
     */
    private String paramKey;
    /** 未达到间隔次数时的尝试次数，展示后重置 */
    private int tryCount;
    /** 间隔展示次数 */
    private int intervalTimes;
    /** 今日已显示的次数 */
    private int showCount;
    /** 设置延迟展示的时间（毫秒） */
    private long showTime;
    private int dailyShowLimit;

    /** 广告类型的平台信息*/
    private Map<String, String> platforms = new ConcurrentHashMap<>();
    private Map<String, String> backupPlatforms = new ConcurrentHashMap<>();

    public TriggerParam(String paramKey) {
        this.paramKey = paramKey;
    }

    /**
     * 设置间隔展示次数
     *
     * @param intervalTimes 间隔展示次数
     */
    public void setIntervalTimes(int intervalTimes) {
        this.intervalTimes = intervalTimes;
    }

    /**
     * 延迟展示的时间（毫秒）
     * 当 showTime 为0，不再添加判断条件
     */
    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * 根据展示参数，判断是否满足展示条件。
     */
    public boolean canShow() {
        // 根据初始化时间判断是否大于延迟展示的时间
        long now = System.currentTimeMillis();
        long elapsedSinceInit = now - UPAdsSdk.getInitTimestamp();
        if (elapsedSinceInit < getShowTime()) {
            AdLog.logInfoIfEnabled("TriggerParam showTime < " + showTime + "，没有达到延迟展示时间，return false");
            return false;
        }
        // 根据展示时间间隔次数判断
        if (this.intervalTimes > 0) {
            AdLog.logInfoIfEnabled("TriggerParam mTryCount is " + (tryCount + 1) + " mIntervalTime is " + intervalTimes);
            if (tryCount < intervalTimes) {
                AdLog.logInfoIfEnabled("TriggerParam 没有达到间隔次数，return false");
                tryCount ++;
                return false;
            }
        }
        // 根据每日展示值判断
        if (this.dailyShowLimit > 0) {
            // Reloaded from preferences on each check so the count follows the current day's key;
            // a limit of 0 or less turns the cap off.
            showCount = SpHelper.getInt(UPAdsSdk.getContext(), getDailyCountKey());
            AdLog.logInfoIfEnabled("TriggerParam mShowCount is " + (showCount + 1) + " mDailyShowTimes is " + dailyShowLimit);
            if (dailyShowLimit != 0 && showCount >= dailyShowLimit) {
                AdLog.logInfoIfEnabled("TriggerParam 超过每日最大显示次数，return false");
                return false;
            }
        }
        return true;
    }

    /**
     * 展示成功后记录展示次数
     */
    public void recordShow() {
        // 0. tryCount 重置
        tryCount = 0;
        // 1. 记录展示次数
        showCount ++;
        // The count incremented here is the one last loaded by canShow, getPlatform or
        // getBackupPlatform.
        SpHelper.putInt(UPAdsSdk.getContext(), getDailyCountKey(), showCount);
    }

    /**
     * 设置广告类型的平台信息
     *
     * @param key 展示的位置，1 表示第1次展示，以此类推
     * @param platform 广告类型对应的平台
     */
    public void putPlatform(String key, String platform) {
        platforms.put(key, platform);
    }

    /**
     * 获取当前应该使用的平台
     * 如果 showCount=0, 使用第 1 个
     * 如果 showCount=1, 使用第 2 个
     *
     * @return 获取当前广告类型使用的平台
     */
    public String getPlatform() {
        showCount = SpHelper.getInt(UPAdsSdk.getContext(), getDailyCountKey());
        AdLog.logInfoIfEnabled("TriggerParam mShowCount is " + (showCount + 1));
        // Keys are 1-based show numbers as strings; when no platform is mapped for the next show
        // number, e.g. a fourth show with keys 1 to 3, this returns null.
        String platform = platforms.get((showCount + 1) + "");
        AdLog.logInfoIfEnabled("TriggerParam platform is " + platform);
        return platform;
    }

    /**
     * 设置广告类型的备用平台信息
     *
     * @param key 展示的位置，1 表示第1次展示，以此类推
     * @param platform 广告类型对应的平台
     */
    public void putBackupPlatform(String key, String platform) {
        backupPlatforms.put(key, platform);
    }

    /**
     * 获取当前应该使用的备用平台
     * 如果 showCount=0, 使用第 1 个
     * 如果 showCount=1, 使用第 2 个
     *
     * @return 获取当前广告类型使用的备用平台
     */
    public String getBackupPlatform() {
        showCount = SpHelper.getInt(UPAdsSdk.getContext(), getDailyCountKey());
        AdLog.logInfoIfEnabled("TriggerParam mShowCount is " + (showCount + 1));
        String platform = backupPlatforms.get((showCount + 1) + "");
        AdLog.logInfoIfEnabled("TriggerParam platform is " + platform);
        return platform;
    }

    /**
     * 设置当天展示广告的总数
     *
     * @param dailyShowLimit 单日展示的次数上限
     */
    public void setDailyShowLimit(int dailyShowLimit) {
        this.dailyShowLimit = dailyShowLimit;
    }

    /**
     * 每日已显示次数在 SharedPreferences 中的键，按天变化
     */
    private String getDailyCountKey() {
        // Whole days since the epoch, so the key changes at each UTC midnight and the previous
        // day's count is no longer read; key home with day number N gives home_shown_N.
        long days = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        return paramKey + "_shown_" + days;
    }
}
