// Stand-in for the Mobvista SDK: the rewarded video of one unit. A load on an initialized SDK with
// a unit id answers onVideoLoadSuccess on the main looper, otherwise onVideoLoadFail. Show answers
// onAdShow, then onAdClose with a complete view.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobvista.msdk.MobVistaSDK;

public class MVRewardVideoHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (!MobVistaSDK.isInitialized() || TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail("sdk not initialized or unit id is empty");
                return;
            }
            ready = true;
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final RewardVideoListener l = listener;
        if (l == null) return;
        if (!ready) {
            MAIN.post(() -> l.onShowFail("no video loaded"));
            return;
        }
        ready = false;
        MAIN.post(l::onAdShow);
        // Always a complete view of 1 "reward" here; the SDK reports the configured reward and the
        // real view.
        MAIN.post(() -> l.onAdClose(true, "reward", 1f));
    }
}
