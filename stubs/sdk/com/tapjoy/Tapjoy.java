// Stand-in for the Tapjoy SDK (com.tapjoy). connect with an SDK key answers onConnectSuccess on
// the main looper; an empty key answers onConnectFailure.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                if (listener != null) listener.onConnectFailure();
                return;
            }
            connected = true;
            if (listener != null) listener.onConnectSuccess();
        });
        return true;
    }
}
