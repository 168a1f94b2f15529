package com.up.ads.manager.strategy;

import com.up.ads.manager.config.AdConfig;

/**
 * Builds the request strategy of a slot config. Every config type uses the parallel strategy.
 */
public class RequestStrategyFactory {

    public enum Type {
        /** All sources of a config are loaded at the same time. */
        Parallel
    }

    /**
     * Returns null for a null config. The strategy is cheap: its adapters live in AdLoadManager.
     */
    public static <T> RequestStrategy<T> create(AdConfig config) {
        if (config == null) {
            return null;
        }
        // Each call builds a new strategy that holds only the config and a context; the adapters
        // are shared through AdLoadManager.
        return new RequestStrategy<T>(config);
    }
}
