/*
 * Adapts a DAP interstitial from duapps. load() checks the config and queues work through
 * Helper.addToSingleThread. That work initializes DuAdNetwork once for all instances and then
 * calls loadAd(), which builds a new InterstitialAd for each load and attaches the shared
 * interstitialListener. The listener sets adReady and reports to the stored LoadCallback and the
 * inherited adListener. isReady() needs both the ad object and adReady.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.base.DuAdNetwork;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

public class DapInterstitial extends InterstitialAdapter {

    /**
     * Static, so the first load on any instance initializes with that instance's appKey, and later
     * instances skip init whatever their appKey is.
     */
    private static boolean initialized = false;
    private InterstitialAd interstitialAd;
    private LoadCallback loadCallback;
    /**
     * Reset by loadAd() before each request, so an ad from an earlier load no longer counts as
     * ready.
     */
    private boolean adReady;

    public static DapInterstitial create(Context context){
        return new DapInterstitial(context);
    }

    private DapInterstitial(Context context){

    }

    @Override
    public String getType(){
        return AdPlatform.DAP.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("DapInterstitialAdapter mAffInfo == null");
            return;
        }

        // Returns without any callback when platformConfig is null or either the app key or the placement
        // id is empty.
        if(TextUtils.isEmpty(platformConfig.appKey) || TextUtils.isEmpty(platformConfig.placementId)) {
            AdLog.logWarnIfEnabled("DapInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        loadCallback = callback;

        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!initialized) {
                        // The flag is set before init is called, so an init that throws is not
                        // attempted again; the error still reaches loadCallback through the catch.
                        initialized = true;
                        DuAdNetwork.init(UPAdsSdk.getContext(), platformConfig.appKey);
                    }
                    loadAd();
                }catch(Throwable e){
                    if(null != loadCallback){
                        loadCallback.onError(platformConfig.getPlacementKey(), "DapInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void loadAd(){
        // For example, "1001" parses to 1001, while "1001 " with a trailing space fails to parse
        // and leaves 0.
        int placementIdInt = 0;
        try{
            placementIdInt = Integer.parseInt(platformConfig.placementId);
        }catch (Throwable e){
            // a non-numeric placement id falls back to 0
        }

        // Each load creates a fresh ad object that replaces the previous one in the field.
        interstitialAd = new InterstitialAd(UPAdsSdk.getContext(),
                placementIdInt
                , InterstitialAd.Type.SCREEN);
        interstitialAd.setInterstitialListener(interstitialListener);

        adReady = false;
        interstitialAd.load();
    }

    @Override
    public void recycleForPreload() {
        // do nothing
    }

    @Override
    public void restoreForPreload() {
        // do nothing
    }

    @Override
    public boolean isReady(){
        return null != interstitialAd && adReady;
    }

    @Override
    public void show(){
        if(isReady()) {
            interstitialAd.show();
        }
    }

    /**
     * Nothing is released; the ad object and adReady stay until the next load replaces them.
     */
    @Override
    public void destroy() {

    }

    /**
     * adReady is true from onAdReceive until the ad is shown or a load fails.
     */
    AbsInterstitialListener interstitialListener = new AbsInterstitialListener() {
        @Override
        public void onAdFail(int errorCode) {
            adReady = false;
            if(null != loadCallback){
                loadCallback.onError(platformConfig.getPlacementKey(),"DapInterstitialAdapter failed with code: "+ errorCode);
            }
        }

        @Override
        public void onAdReceive() {
            adReady = true;
            if(null != loadCallback) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onAdPresent() {
            adReady = false;
            if(adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdDismissed() {
            if(adListener != null){
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked() {
            if(adListener != null){
                adListener.onAdClicked();
            }
        }
    };
}
