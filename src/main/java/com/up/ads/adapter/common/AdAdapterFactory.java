/*
 * An abstract factory that maps an AdType to a provider, which then creates adapters by platform
 * name. createForType covers INTERSTITIAL, EXIT and REWARDVIDEO; any other type, including BANNER,
 * RECTANGLE and null, yields null, so callers must check the result.
 */
package com.up.ads.adapter.common;

import android.content.Context;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.exit.ExitAdapterFactory;
import com.up.ads.adapter.interstitial.InterstitialAdapterProvider;

/**
 * 广告类型工厂（每多一个广告类型就增加一个子类去实现）
 */
public abstract class AdAdapterFactory {

    public abstract AbstractAdAdapter createAdapter(Context context, String platform);

    public static AdAdapterFactory createForType(AdType type) {
        if (type == AdType.INTERSTITIAL) {
            return new InterstitialAdapterProvider();
        } else if (type == AdType.EXIT) {
            return new ExitAdapterFactory();
        } else if (type==AdType.REWARDVIDEO){
            return new com.up.ads.adapter.reward.RewardVideoAdapterProvider();
        }
        return null;
    }

}
