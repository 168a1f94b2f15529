package com.up.ads.dex;

import android.content.Context;

/**
 * Loading of extra ad code shipped as an apk or a raw dex. This build ships none, so both calls
 * answer "nothing loaded" without side effects.
 */
public class DexLoadHelper {

    /**
     * The class loader of the extra apk; null, as there is none.
     */
    public static ClassLoader loadApkClassLoader(Context context) {
        // Callers must treat null as "no extra class loader".
        return null;
    }

    /**
     * Loads the raw dex resource of that name; false, as there is none.
     */
    public static boolean loadRawDex(String rawName) {
        // Callers must treat false as "nothing loaded".
        return false;
    }
}
