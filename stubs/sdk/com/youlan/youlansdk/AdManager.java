// Stand-in for the Youlan SDK (com.youlan.youlansdk). init with a client id answers initSuccess on
// the main looper through the manager listener set at that time; without one it answers initFailed.
package com.youlan.youlansdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youlan.youlansdk.listeners.AdManagerListener;

public class AdManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AdManager INSTANCE = new AdManager();
    private static String clientId;
    private static AdManagerListener managerListener;
    private static boolean initSuccess;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void setClientId(String id) {
        clientId = id;
    }

    public static void setManagerListener(AdManagerListener listener) {
        managerListener = listener;
    }

    public void init(Context context) {
        MAIN.post(() -> {
            initSuccess = !TextUtils.isEmpty(clientId);
            if (managerListener == null) return;
            if (initSuccess) {
                managerListener.initSuccess();
            } else {
                managerListener.initFailed();
            }
        });
    }
}
