// Stand-in for the myTarget SDK: the banner view (a FrameLayout). init sets the slot; a load with a
// slot id above 0 answers onLoad on the main looper, slot 0 answers onNoAd. A click on the view
// reports onClick.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MyTargetView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int slotId;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    /**
     * adSize is ignored here; the SDK lays out the banner in that size.
     */
    public void init(int slotId, int adSize) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (slotId <= 0) {
                listener.onNoAd("no slot id", this);
                return;
            }
            listener.onLoad(this);
        });
    }

    /**
     * Starts showing the loaded banner.
     */
    public void start() {
    }

    public void destroy() {
        listener = null;
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);
        void onNoAd(String reason, MyTargetView view);
        void onClick(MyTargetView view);
    }
}
