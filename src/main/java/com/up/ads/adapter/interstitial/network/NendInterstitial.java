/*
 * Wraps nend's static interstitial API. Load checks for an apiKey and a positive spot id, clears
 * the loaded flag and asks the SDK to load; the completion status then sets the flag. Show clears
 * the flag before displaying, so each load allows at most one show, and it reports opened from the
 * SDK's show result. Clicks arrive through clickListener, and every click is also reported as a
 * close.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import net.nend.android.NendAdInterstitial;

/**
 * Interstitial adapter for nend, for the config's apiKey and spot (nendSlotIdIndex). It needs an
 * Activity to show. Readiness is the local loaded flag.
 */
public class NendInterstitial extends InterstitialAdapter {

    private Activity activity;
    private LoadCallback loadCallback;
    /**
     * Saved by load for show, because the SDK shows by spot id rather than by an ad object.
     */
    private int spotId;
    /**
     * True only between a SUCCESS completion and the next show or load.
     */
    private boolean loaded;

    /**
     * Returns null when the context is not an Activity, because the SDK shows on an Activity.
     */
    public static NendInterstitial getInstance(Context context){
        if(context instanceof Activity) {
            return new NendInterstitial((Activity) context);
        }
        AdLog.logWarnWithCause("NendInterstitialAdapter newInstance: context is not activity", null);
        return null;
    }

    private NendInterstitial(Activity activity){
        this.activity = activity;
    }

    @Override
    public String getType(){
        return AdPlatform.NEND.getPlatformName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(null == platformConfig){
            AdLog.logWarnIfEnabled("NendInterstitialAdapter mAffInfo == null");
            return;
        }
        // A spot id of zero or below counts as missing. Unlike a null config, this case reports an
        // error to the callback.
        if(TextUtils.isEmpty(platformConfig.apiKey) || platformConfig.nendSlotIdIndex <= 0) {
            AdLog.logWarnIfEnabled("NendInterstitialAdapter 配置有错，请检查配置参数");
            if(null != callback) callback.onError(platformConfig.getPlacementKey(), "NendInterstitialAdapter apiKey or spot id is empty");
            return;
        }
        loadCallback = callback;
        spotId = platformConfig.nendSlotIdIndex;
        // Reset before the request so that an earlier ad does not count as ready while the new one
        // loads.
        loaded = false;
        NendAdInterstitial.loadAd(activity, platformConfig.apiKey, spotId, new NendAdInterstitial.OnCompletionListener() {
            @Override
            public void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode status) {
                // Any status other than SUCCESS leaves loaded false and is passed to onError with
                // the status in the message.
                loaded = status == NendAdInterstitial.NendAdInterstitialStatusCode.SUCCESS;
                if(null == loadCallback){
                    return;
                }
                if(loaded){
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }else{
                    loadCallback.onError(platformConfig.getPlacementKey(), "NendInterstitialAdapter failed with status: " + status);
                }
            }
        });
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
        return loaded;
    }

    /**
     * The SDK has no display event, so a successful show is reported as opened.
     */
    @Override
    public void show(){
        if(isReady()) {
            // Cleared before showAd, so a show that fails also uses up the load and the caller
            // must load again.
            loaded = false;
            NendAdInterstitial.NendAdInterstitialShowResult result = NendAdInterstitial.showAd(activity, spotId, clickListener);
            if(result == NendAdInterstitial.NendAdInterstitialShowResult.AD_SHOW_SUCCESS && null != adListener){
                adListener.onAdOpened();
            }
        }
    }

    @Override
    public void destroy() {
    }

    // Both click types end the interstitial; a download click is also reported as a click.
    NendAdInterstitial.OnClickListener clickListener = new NendAdInterstitial.OnClickListener() {
        @Override
        public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
            // With no adListener the click is dropped, including the close it would report.
            if(null == adListener){
                return;
            }
            // A click of any other type produces only onAdClosed.
            if(clickType == NendAdInterstitial.NendAdInterstitialClickType.DOWNLOAD){
                adListener.onAdClicked();
            }
            adListener.onAdClosed();
        }
    };
}
