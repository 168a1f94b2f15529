/*
 * Abstract base for one ad type's settings. Each subclass fixes the ad type and request strategy,
 * while the shared fields carry the name used in trigger logs, a wifi-only flag, a delay, a
 * priority, the platform sources and an optional display trigger.
 */
package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.b.TriggerParam;
import com.up.ads.manager.strategy.RequestStrategyFactory;

import java.util.ArrayList;

public abstract class AdConfig {
    private String name;
    /**是否只在wifi下请求*/
    private boolean onlyWifi;
    private long delay;
    /**
     * Starts at -1 until setPriority is called.
     */
    private int priority = -1;
    private ArrayList<AdPlatformConfig> sources;

    /**
     * Null means no display conditions: TriggerHelper.canShow then returns true and recordShow
     * does nothing.
     */
    private TriggerParam trigger;

    public abstract RequestStrategyFactory.Type getStrategy();
    public abstract AdType getAdType();

    public TriggerParam getTrigger() {
        return trigger;
    }

    public void setTrigger(TriggerParam trigger) {
        this.trigger = trigger;
    }

    public ArrayList<AdPlatformConfig> getSources() {
        return sources;
    }

    public void setSources(ArrayList<AdPlatformConfig> sources) {
        this.sources = sources;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

}
