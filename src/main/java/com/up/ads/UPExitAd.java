package com.up.ads;

import android.app.Activity;

import com.up.ads.wrapper.exit.ExitAdWrapper;

/**
 * Public exit ad, one per app: isReady, show and setUpExitAdListener come from ExitAdWrapper.
 */
public class UPExitAd extends ExitAdWrapper {
    private static UPExitAd instance;

    private UPExitAd(Activity activity) {
        super(activity);
    }

    /**
     * Only the first call creates the instance. Activities passed to later calls are ignored.
     */
    public static UPExitAd getInstance(Activity activity) {
        if (instance == null) {
            synchronized (UPExitAd.class) {
                if (instance == null) {
                    instance = new UPExitAd(activity);
                }
            }
        }
        return instance;
    }
}
