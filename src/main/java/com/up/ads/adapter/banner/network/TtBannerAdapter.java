/*
 * Loads a banner through the bytedance openadsdk native API and wraps the returned view in a
 * RelativeLayout that getView exposes. loadAd requires appId and toutiaoCodeId, sets the app id
 * and package name on the TTAdManager, and requests a banner for the code id. The answer arrives
 * in an anonymous listener. On success it sets the slide interval, routes clicks to adListener,
 * centres the ad view in a 320 by 50 dp layout, records loadTime and calls onLoaded; errors and
 * null results go to onError. The callback is captured as a final parameter rather than kept in a
 * field.
 */
package com.up.ads.adapter.banner.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.tool.AdLog;

public class TtBannerAdapter extends BannerAdapter {
    /**
     * Null until a banner has loaded; each successful load replaces it with a new layout.
     */
    private RelativeLayout bannerLayout;

    @Override
    public void loadAd(final BannerLoadCallback loadCallback) {
        if (mAffInfo == null) {
            AdLog.logWarnIfEnabled("TTBannerAdapter mAffInfo == null");
            return;
        }
        // Both ids are required; if either is missing, a warning is logged and no callback fires.
        if (TextUtils.isEmpty(mAffInfo.appId) || TextUtils.isEmpty(mAffInfo.toutiaoCodeId)) {
            AdLog.logWarnIfEnabled("TTBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        Context appContext = UPAdsSdk.getContext();
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(appContext);
        ttAdManager.setAppId(mAffInfo.appId);
        ttAdManager.setName(appContext.getPackageName());
        TTAdNative adNative = ttAdManager.createAdNative(appContext);
        // 640 by 100 pixels has the same 6.4 ratio as the 320 by 50 container that is built on
        // success.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAffInfo.toutiaoCodeId)
                .setImageAcceptedSize(640, 100)
                .build();

        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                if (loadCallback != null) loadCallback.onError("TTBannerAdapter failed with message: " + message);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad, or an ad without a view, is reported as the error "load return null"
                // and nothing is built.
                final View adView = ad != null ? ad.getBannerView() : null;
                if (ad == null || adView == null) {
                    if (loadCallback != null){
                        loadCallback.onError("TTBannerAdapter failed with message: " + "load return null");
                    }
                    return;
                }

                // 30 * 1000 is 30000 milliseconds, a 30 second slide interval.
                ad.setSlideIntervalTime(30 * 1000);
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) adListener.onClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }
                });

                // The 320 and 50 are passed through dpToPx before they size the layout.
                int width = dpToPx(320);
                int height = dpToPx(50);
                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(width, height);
                bannerLayout = new RelativeLayout(UPAdsSdk.getContext());

                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerLayout.removeAllViews();
                bannerLayout.addView(adView, bannerLayoutParams);

                loadTime = System.currentTimeMillis();

                if (loadCallback != null) loadCallback.onLoaded();
            }
        });
    }

    @Override
    public View getView() {
        return bannerLayout;
    }

    @Override
    public void destroy() {

    }
}
