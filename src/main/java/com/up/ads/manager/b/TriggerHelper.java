/*
 * Static entry points that apply an ad config's TriggerParam. A config without one may always show
 * and records nothing; otherwise the decision and the show count are delegated to it, with log
 * lines around the check.
 */
package com.up.ads.manager.b;

import com.up.ads.manager.config.AdConfig;
import com.up.ads.tool.AdLog;

/**
 * 广告显示辅助类
 */
public class TriggerHelper {

    /** 根据显示参数判断是否可以显示广告
     * return true：满足显示条件；false：不满足显示条件
     */
    public static boolean canShow(AdConfig config) {
        TriggerParam tp = config.getTrigger();
        if (tp == null) {
            return true;
        }
        AdLog.logInfoIfEnabled(config.getName() + "开始判断是否达到显示条件");
        boolean canShow = tp.canShow();
        AdLog.logInfoIfEnabled("TriggerHelper canShow return: " + canShow);
        return canShow;
    }

    /** 记录展示 */
    public static void recordShow(AdConfig config) {
        TriggerParam tp = config.getTrigger();
        if (tp != null) {
            tp.recordShow();
        }
    }
}
