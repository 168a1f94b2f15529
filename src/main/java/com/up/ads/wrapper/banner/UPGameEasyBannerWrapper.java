/*
 * Gives game code a simpler banner API on top of the Unity banner implementation it extends, and
 * turns that implementation's string-named events into UPBannerAdListener calls.
 * initGameBannerWithActivity must come first: it sets the activity and installs the proxy callback
 * that routes events. Shows and hides pass position 0 for top and 1 for bottom. Listeners are kept
 * per placement id in a concurrent map and found by the ad id that comes with each event.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.tool.AdLog;
import com.up.ads.unity.PolyProxyCallback;
import com.up.ads.unity.UPAdSDKUnityBannerImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPGameEasyBannerWrapper extends UPAdSDKUnityBannerImpl {

    private static UPGameEasyBannerWrapper instance = null;

    /**
     * Lazily creates the one shared instance under the class lock.
     */
    public static UPGameEasyBannerWrapper getInstance() {
        synchronized (UPGameEasyBannerWrapper.class) {
            if (instance == null) {
                instance = new UPGameEasyBannerWrapper();
            }
        }
        return instance;
    }

    private Map<String, UPBannerAdListener> mCallbacks = new ConcurrentHashMap();

    public void initGameBannerWithActivity(Activity activity) {
        setGameActivity(activity);
        setPolyProxyCallback(polyProxyCallback);
    }

    public void removeGameBannerAtADPlaceId(String placeId) {
        removeBanner(placeId);
    }

    public void showTopBannerAtADPlaceId(String placeId) {
        showBanner(placeId,0);
    }

    public void showBottomBannerAtADPlaceId(String placeId) {
        showBanner(placeId,1);
    }

    public void hideTopBanner() {
        hideBanner(0);
    }

    public void hideBottomBanner() {
        hideBanner(1);
    }

    /**
     * One listener per placement: a new one replaces the old, and a null listener only removes it.
     */
    public void addBannerCallbackAtADPlaceId(String placeId, UPBannerAdListener listener) {
        if (mCallbacks.containsKey(placeId)){
            mCallbacks.remove(placeId);
        }
        if (listener != null){
            mCallbacks.put(placeId,listener);
        }
    }

    public void removeBannerCallbackAtADPlaceId(String placeId) {
        if (mCallbacks.containsKey(placeId)){
            mCallbacks.remove(placeId);
        }
    }


    /**
     * Only banner_didshow and banner_didclick are forwarded; empty names or ids, other events and
     * ids without a listener are ignored, and any exception is printed, not thrown.
     */
    private PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {
        @Override
        public void invokeUnitySendMessage(final String functionName, final String gameObj, String cpAdsId) {
            try {
                AdLog.logInfoIfEnabled("invokeBannerCallback function :" + functionName);
                AdLog.logInfoIfEnabled("invokeBannerCallback  cpadsid :" + cpAdsId);
                if (TextUtils.isEmpty(functionName) || TextUtils.isEmpty(cpAdsId) || !mCallbacks.containsKey(cpAdsId)) {
                    return;
                }
                UPBannerAdListener listener = mCallbacks.get(cpAdsId);
                if (listener == null) {
                    return;
                }
                if ("banner_didshow".equals(functionName)) {
                    listener.onDisplayed();
                } else if ("banner_didclick".equals(functionName)) {
                    listener.onClicked();
                }
            } catch (Throwable exc) {
                exc.printStackTrace();
            }
        }
    };

}
