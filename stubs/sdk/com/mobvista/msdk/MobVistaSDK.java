// Stand-in for the Mobvista SDK (com.mobvista.msdk): the SDK object that holds the app id and key.
package com.mobvista.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    private static boolean initialized;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    /**
     * Counts as initialized only with both an app id and an app key.
     */
    public void init(Map<String, String> config, Context context) {
        initialized = config != null && !TextUtils.isEmpty(config.get(APP_ID)) && !TextUtils.isEmpty(config.get(APP_KEY));
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
