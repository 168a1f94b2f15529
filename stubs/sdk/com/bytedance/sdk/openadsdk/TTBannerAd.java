// Stand-in for the Pangle / Toutiao SDK: a loaded banner. Its view is a plain FrameLayout; when
// it is attached to a window the banner reports onAdShow.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTBannerAd {
    private final FrameLayout bannerView;
    private AdInteractionListener listener;

    TTBannerAd(Context context) {
        bannerView = new FrameLayout(context);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, 1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        bannerView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * Ignored here; the real banner uses it as its carousel interval.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
    }
}
