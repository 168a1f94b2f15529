/*
 * Loads a banner through the Youlan SDK and initialises its AdManager first when that is needed.
 * loadAd checks the client and space ids, stores the callback, and hands the rest to
 * Helper.addToSingleThread. There, if the manager is not yet initialised, it sets the client id
 * and a manager listener whose success path calls showBanner; otherwise it calls showBanner
 * directly. showBanner builds an AdBanner wired to the shared listener, whose onAdReady records
 * loadTime and reports onLoaded, failed reports onError, and onClick goes to adListener.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdBannerListener;
import com.youlan.youlansdk.listeners.AdManagerListener;
import com.youlan.youlansdk.views.ad.AdBanner;

public class YoulanBannerAdapter extends BannerAdapter {

    private AdBanner bannerView;
    /**
     * Kept in a field because both the banner listener and initFailed report to it after loadAd
     * has returned.
     */
    private BannerLoadCallback loadCallback;

    @Override
    public void loadAd(BannerLoadCallback loadCallback) {
        if (mAffInfo == null) {
            AdLog.logWarnIfEnabled("YoulanBannerAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(mAffInfo.youlanClientId) || TextUtils.isEmpty(mAffInfo.youlanSpaceId)) {
            AdLog.logWarnIfEnabled("YoulanBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;

        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                // The manager listener is registered before init is called, so a successful init
                // leads to showBanner and a failed one to onError.
                if (!AdManager.isInitSuccess()) { // 没有初始化成功
                    AdManager adManager = AdManager.getInstance();
                    AdManager.setClientId(mAffInfo.youlanClientId);

                    AdManager.setManagerListener(new AdManagerListener() {
                        @Override
                        public void initSuccess() {
                            showBanner();
                        }

                        @Override
                        public void initFailed() {
                            if (loadCallback != null) loadCallback.onError("YoulanBannerAdapter init failed");
                        }
                    });
                    adManager.init(UPAdsSdk.getContext());
                } else { // 可以直接播放
                    showBanner();
                }
            }
        });
    }

    /**
     * Each call creates a new AdBanner, which replaces the view getView returns; it runs either
     * from initSuccess or straight from the queued task.
     */
    private void showBanner() {
        bannerView = new AdBanner(UPAdsSdk.getContext());
        bannerView.setSize(dpToPx(320), dpToPx(50));
        bannerView.setRefreshTime(30); // 设置刷新频率
        bannerView.setAdSpaceId(mAffInfo.youlanSpaceId);
        bannerView.setListener(listener);
        bannerView.start();
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void destroy() {

    }

    /**
     * Only onAdReady, failed and onClick act; closed, browserClosed and onRefresh are ignored.
     */
    AdBannerListener listener = new AdBannerListener() {

        @Override
        public void onAdReady() {
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) loadCallback.onLoaded();
        }

        @Override
        public void failed(String message) {
            if (loadCallback != null) loadCallback.onError("YoulanBannerAdapter failed with message: " + message);
        }

        @Override
        public void closed() {

        }

        @Override
        public void browserClosed() {

        }

        @Override
        public void onClick() {
            if (adListener != null) adListener.onClicked();
        }

        @Override
        public void onRefresh() {

        }
    };
}
