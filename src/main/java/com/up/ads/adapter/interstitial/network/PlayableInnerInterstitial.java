package com.up.ads.adapter.interstitial.network;

import android.content.Context;

import com.up.ads.adapter.common.AdPlatform;

/**
 * The PlayableAds inner-promotion platform: the same SDK calls as PlayableInterstitial under its
 * own platform name.
 */
public class PlayableInnerInterstitial extends PlayableInterstitial {

    /**
     * This always makes a new instance. Any Context is accepted, not only an Activity.
     */
    public static PlayableInnerInterstitial getInstance(Context context){
        return new PlayableInnerInterstitial(context);
    }

    private PlayableInnerInterstitial(Context context){
        super(context);
    }

    @Override
    public String getType(){
        return AdPlatform.PLAYABLEADS_INNER.getPlatformName();
    }
}
