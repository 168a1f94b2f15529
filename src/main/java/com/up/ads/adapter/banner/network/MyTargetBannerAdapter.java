/*
 * Loads a banner or rectangle ad into a MyTargetView for the configured numeric slot and reports
 * the result to the BannerLoadCallback given to loadAd. loadAd checks the config, keeps the
 * callback, builds a view chosen by adType, attaches the shared listener and starts loading. The
 * listener later records loadTime and reports onLoaded or onError, and clicks go to adListener.
 * getView returns the view from the latest loadAd.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.my.target.ads.MyTargetView;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

public class MyTargetBannerAdapter extends BannerAdapter {
    /**
     * Set only once loadAd's checks pass; the listener reads it later, when the network answers.
     */
    private BannerLoadCallback loadCallback;
    private MyTargetView bannerView;

    MyTargetView.MyTargetViewListener listener = new MyTargetView.MyTargetViewListener() {

        @Override
        public void onLoad(MyTargetView myTargetView) {
            // The view is started once content arrives, before the load is reported.
            myTargetView.start();

            loadTime = System.currentTimeMillis();

            if (loadCallback != null) loadCallback.onLoaded();
        }

        @Override
        public void onNoAd(String message, MyTargetView myTargetView) {
            if (loadCallback != null) loadCallback.onError("VkBannerAdapter failed with message: " + message);
        }

        @Override
        public void onClick(MyTargetView myTargetView) {
            if (adListener != null) adListener.onClicked();
        }
    };

    @Override
    public void loadAd(BannerLoadCallback loadCallback) {
        // Both early returns skip the callback entirely, so the caller hears neither onLoaded nor
        // onError.
        if (mAffInfo == null) {
            AdLog.logWarnIfEnabled("VkBannerAdapter mAffInfo == null");
            return;
        }
        // A slot id of "0" is rejected the same way as an empty one.
        if (TextUtils.isEmpty(mAffInfo.slotId) || mAffInfo.slotId.equals("0")) {
            AdLog.logWarnIfEnabled("VkBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;

        int adId = 0;
        // A non-numeric slot id such as "abc" is swallowed here, leaving adId at 0, and the load
        // still goes ahead.
        try {
            adId = Integer.parseInt(mAffInfo.slotId);
        } catch (Throwable e) {

        }

        // second argument of init() is the ad size: 1 for rectangle, 0 for banner
        if (adType == AdType.RECTANGLE) {
            // Each load creates a fresh view, which replaces the one getView returned before.
            bannerView = new MyTargetView(UPAdsSdk.getContext());
            bannerView.init(adId, 1);
        } else if (adType == AdType.BANNER) {
            bannerView = new MyTargetView(UPAdsSdk.getContext());
            bannerView.init(adId, 0);
        }

        bannerView.setListener(listener);
        bannerView.load();
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void destroy() {
        if (bannerView != null) bannerView.destroy();
    }

}
