/*
 * Exit-ad settings that add nothing to AdConfig beyond fixing the ad type to EXIT and requesting
 * sources in parallel.
 */
package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.strategy.RequestStrategyFactory;

public class ExitConfig extends AdConfig{
    @Override
    public RequestStrategyFactory.Type getStrategy() {
        return RequestStrategyFactory.Type.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.EXIT;
    }
}
