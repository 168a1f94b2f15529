/*
 * Turns a platform name from a slot config into a reward video adapter for that platform. A branch
 * is taken only when the name equals that platform's configured name and AdSwitches finds its SDK
 * on the classpath. Branches are tested top to bottom and the first match returns. A null name
 * throws a NullPointerException at the first equals call, before any switch is checked. Adapters
 * are obtained through each class's getInstance or create method with the given Context.
 */
package com.up.ads.adapter.reward;

import android.content.Context;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.dex.AdSwitches;

/**
 * 激励视频广告适配器生产工厂
 */
public class RewardVideoAdapterProvider extends AdAdapterFactory {
    /**
     * pAdPlatformName must not be null, since equals is called on it. Returns null for platforms
     * that are switched off or unknown, and when the adapter needs an Activity but gets none.
     */
    @Override
    public AbstractAdAdapter createAdapter(Context pContext, String pAdPlatformName) {
        // The name test comes first in each condition, so the classpath lookup runs only for the
        // branch whose name matches. The match is case-sensitive. When the name matches but its
        // switch is off, control falls through the remaining branches and ends at null, unless
        // another platform has the same configured name.
        if (pAdPlatformName.equals(AdPlatform.ADMOB.getPlatformName()) && AdSwitches.isAdmobEnabled()) {
            return AdmobRAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.FACEBOOK.getPlatformName()) && AdSwitches.isFacebookEnabled()) {
            return FacebookRAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.CHARTBOOST.getPlatformName()) && AdSwitches.isChartboostEnabled()) {
            return ChartboostRewardVideoAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.DAP.getPlatformName()) && AdSwitches.isDapEnabled()) {
            return DapRewardVideoAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOUAPPI.getPlatformName()) && AdSwitches.isYouAppiEnabled()) {
            // This branch obtains its adapter through create rather than getInstance, as do the
            // Tapjoy, Toutiao, Unity, VK, Vungle and YouLan branches below.
            return YouappiRewardVideoAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.IRONSOURCE.getPlatformName()) && AdSwitches.isIronSourceEnabled()) {
            return IronSourceRAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.DOMOB.getPlatformName()) && AdSwitches.isDomobEnabled()) {
            return DomobAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.TAPJOY.getPlatformName()) && AdSwitches.isTapjoyEnabled()) {
            return TapjoyAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.TOUTIAO.getPlatformName()) && AdSwitches.isToutiaoEnabled()) {
            return ToutiaoRewardVideoAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.UNITY.getPlatformName()) && AdSwitches.isUnityEnabled()) {
            return UnityAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.VK.getPlatformName()) && AdSwitches.isVkEnabled()) {
            return VkAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.VUNGLE.getPlatformName()) && AdSwitches.isVungleEnabled()) {
            return VungleAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOULAN.getPlatformName()) && AdSwitches.isYouLanEnabled()) {
            return YouLanAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.MOBVISTA.getPlatformName()) && AdSwitches.isMobvistaEnabled()) {
            return MobvistaAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.APPNEXT.getPlatformName()) && AdSwitches.isAppnextEnabled()) {
            return AppnextAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.ADCOLONY.getPlatformName()) && AdSwitches.isAdColonyEnabled()) {
            return AdColonyAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.MAIO.getPlatformName()) && AdSwitches.isMaioEnabled()) {
            return MaioAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.ONEWAY.getPlatformName()) && AdSwitches.isOnewayEnabled()) {
            return OnewayAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.CENTRIXLINK.getPlatformName()) && AdSwitches.isCentrixLinkEnabled()) {
            return CentrixLinkAdapter.getInstance(pContext);
        } else {
            // Unknown or switched-off names end here. RequestStrategy.load logs "no adapter" for a
            // null result and skips that source, so the slot still loads its other sources.
            return null;
        }
    }
}
