/*
 * Shows a myTarget InterstitialAd through the reward-adapter contract. load parses the slot id,
 * creates a new InterstitialAd wired to the shared vkListener, clears loaded and requests an ad.
 * The listener sets loaded on onLoad and clears it on no-ad, display and dismiss, so isReady is
 * true only between a successful load and the next display. destroy releases the ad object and
 * nulls it, so isReady stays false until the next load.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

public class VkAdapter extends BaseRewardAdapter {


    private Context context;
    private LoadCallback loadCallback;
    /**
     * Set only by onLoad; every other listener event that touches it clears it.
     */
    private boolean loaded = false;
    private InterstitialAd interstitialAd;


    public static VkAdapter create(Context context){
        return new VkAdapter(context);
    }


    private VkAdapter(Context context) {
        this.context = context;
    }


    @Override
    public String getType() {
        return AdPlatform.VK.getPlatformName();
    }


    @Override
    public void recycleForPreload() {

    }


    @Override
    public void restoreForPreload() {

    }


    @Override
    public void load(LoadCallback loadCallback) {
        if(platformConfig == null){
            AdLog.logWarnIfEnabled("VkRewardVideoAdapter mAffInfo == null");
            return;
        }
        // slotId is the only required config value; a missing config or empty slotId returns
        // without calling the callback.
        if(TextUtils.isEmpty(platformConfig.slotId)){
            AdLog.logWarnIfEnabled("VkRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;

        // A non-numeric slotId leaves slot at 0 and the request is still made. "123" gives
        // 123, while "abc" gives 0.
        int slot = 0;
        try{
            slot = Integer.parseInt(platformConfig.slotId);
        }catch (Throwable e){}

        // Each load builds a new ad object that replaces the field's previous one.
        interstitialAd = new InterstitialAd(slot, context);
        interstitialAd.setListener(vkListener);
        loaded = false;
        super.onLoadStart();
        interstitialAd.load();

    }


    @Override
    public boolean isReady() {
        return interstitialAd != null && loaded;
    }


    @Override
    public void show() {
        if(isReady()){
            interstitialAd.show();
        }
    }


    @Override
    public void destroy() {
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    InterstitialAd.InterstitialAdListener vkListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            // onLoadSuccess runs before the flag is set and the callback is told.
            VkAdapter.super.onLoadSuccess();
            loaded = true;

            if(loadCallback != null){
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            loaded = false;
            if(loadCallback != null){
                loadCallback.onError(platformConfig.getPlacementKey(), "VkRewardVideoAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if(adListener != null){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            loaded = false;
            if(adListener != null){
                adListener.onAdClosed();
            }
        }

        // Video completion is ignored, so adListener gets no reward event.
        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {

        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            // Cleared on display, so a second show before another load does nothing.
            loaded = false;
            if(adListener != null){
                adListener.onAdOpened();
            }
        }
    };

}
