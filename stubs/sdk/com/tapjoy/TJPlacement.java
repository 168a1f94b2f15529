// Stand-in for the Tapjoy SDK: one placement. A request on a connected SDK with a name answers
// onRequestSuccess and onContentReady on the main looper; otherwise onRequestFailure. Show answers
// onContentShow, then onContentDismiss.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TJPlacement {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (!Tapjoy.isConnected() || TextUtils.isEmpty(name)) {
                listener.onRequestFailure(this, new TJError("not connected or no placement name"));
                return;
            }
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady || listener == null) return;
        contentReady = false;
        MAIN.post(() -> listener.onContentShow(this));
        MAIN.post(() -> listener.onContentDismiss(this));
    }
}
