/*
 * Maps an ad platform name to an adapter that the interstitial flow uses. Each branch compares the
 * name with one AdPlatform constant's platform name and, except for INNER, also needs that
 * platform's AdSwitches flag; the first branch that matches wins. Some adapters come from create()
 * and others from getInstance(); whether the object is new or shared depends on that class.
 * Besides interstitial adapters, the chain also returns several adapters from the reward package.
 * A name that matches no branch, or whose switch is off, returns null, so callers must handle
 * null.
 */
package com.up.ads.adapter.interstitial;

import android.content.Context;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.reward.AdColonyAdapter;
import com.up.ads.adapter.reward.AdmobRAdapter;
import com.up.ads.adapter.reward.AppnextAdapter;
import com.up.ads.adapter.reward.CentrixLinkAdapter;
import com.up.ads.adapter.reward.DomobAdapter;
import com.up.ads.adapter.reward.FacebookRAdapter;
import com.up.ads.adapter.reward.IronSourceRAdapter;
import com.up.ads.adapter.reward.MaioAdapter;
import com.up.ads.adapter.reward.MobvistaAdapter;
import com.up.ads.adapter.reward.OnewayAdapter;
import com.up.ads.adapter.reward.TapjoyAdapter;
import com.up.ads.adapter.reward.UnityAdapter;
import com.up.ads.adapter.reward.VkAdapter;
import com.up.ads.adapter.reward.VungleAdapter;
import com.up.ads.adapter.reward.YouLanAdapter;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.interstitial.network.AdmobInterstitial;
import com.up.ads.adapter.interstitial.network.AmazonInterstitial;
import com.up.ads.adapter.interstitial.network.AppLovinInterstitial;
import com.up.ads.adapter.interstitial.network.BatmobiInterstitial;
import com.up.ads.adapter.interstitial.network.ChartboostInterstitial;
import com.up.ads.adapter.interstitial.network.DapInterstitial;
import com.up.ads.adapter.interstitial.network.FacebookInterstitial;
import com.up.ads.adapter.interstitial.fbn.FbnInterstitial;
import com.up.ads.adapter.interstitial.network.GdtInterstitial;
import com.up.ads.adapter.interstitial.network.InMobiInterstitial;
import com.up.ads.adapter.interstitial.inner.InnerInterstitial;
import com.up.ads.adapter.interstitial.network.IronSourceInterstitial;
import com.up.ads.adapter.interstitial.network.NendInterstitial;
import com.up.ads.adapter.interstitial.network.PlayableInnerInterstitial;
import com.up.ads.adapter.interstitial.network.PlayableInterstitial;
import com.up.ads.adapter.interstitial.network.ToutiaoInterstitial;
import com.up.ads.adapter.interstitial.network.YouAppiInterstitial;
import com.up.ads.adapter.interstitial.network.YouAppiRInterstitial;
import com.up.ads.dex.AdSwitches;

/**
 * 插屏广告适配器生产工厂
 */
public class InterstitialAdapterProvider extends AdAdapterFactory {
    @Override
    public AbstractAdAdapter createAdapter(Context pContext, String pAdPlatformName) {
        // equals is called on the argument, so a null platform name throws NullPointerException
        // instead of returning null. If the Admob switch is off, an Admob name fails this test and
        // every later one, assuming no other constant has the same name, and reaches the final
        // null.
        if (pAdPlatformName.equals(AdPlatform.ADMOB.getPlatformName()) && AdSwitches.isAdmobEnabled()) {
            return AdmobInterstitial.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.FACEBOOK.getPlatformName()) && AdSwitches.isFacebookEnabled()) {
            return FacebookInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.DAP.getPlatformName()) && AdSwitches.isDapEnabled()) {
            return DapInterstitial.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOUAPPI.getPlatformName()) && AdSwitches.isYouAppiEnabled()) {
            return YouAppiInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOUAPPI_R.getPlatformName()) && AdSwitches.isYouAppiEnabled()) {
            return YouAppiRInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.INNER.getPlatformName())) {
            return InnerInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.FBN.getPlatformName()) && AdSwitches.isFacebookEnabled()) {
            return FbnInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.BATMOBI.getPlatformName()) && AdSwitches.isBatmobiEnabled()) {
            return BatmobiInterstitial.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.INMOBI.getPlatformName()) && AdSwitches.isInMobiEnabled()) {
            return InMobiInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.NEND.getPlatformName()) && AdSwitches.isNendEnabled()) {
            return NendInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.GDT.getPlatformName()) && AdSwitches.isGdtEnabled()) {
            return GdtInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.APPLOVIN.getPlatformName()) && AdSwitches.isAppLovinEnabled()) {
            return AppLovinInterstitial.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.TOUTIAO.getPlatformName()) && AdSwitches.isToutiaoEnabled()) {
            return ToutiaoInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.IRONSOURCE.getPlatformName()) && AdSwitches.isIronSourceEnabled()) {
            return IronSourceInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.CHARTBOOST.getPlatformName()) && AdSwitches.isChartboostEnabled()) {
            return ChartboostInterstitial.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.PLAYABLEADS.getPlatformName()) && AdSwitches.isPlayableAdsEnabled()) {
            return PlayableInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName()) && AdSwitches.isPlayableAdsInnerEnabled()) {
            return PlayableInnerInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.AMAZON.getPlatformName()) && AdSwitches.isAmazonEnabled()) {
            return AmazonInterstitial.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.VK.getPlatformName()) && AdSwitches.isVkEnabled()) {
            return VkAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.TAPJOY.getPlatformName()) && AdSwitches.isTapjoyEnabled()) {
            return TapjoyAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.VUNGLE.getPlatformName()) && AdSwitches.isVungleEnabled()) {
            return VungleAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.UNITY.getPlatformName()) && AdSwitches.isUnityEnabled()) {
            return UnityAdapter.create(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.MOBVISTA.getPlatformName()) && AdSwitches.isMobvistaEnabled()) {
            return MobvistaAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.FACEBOOK_R.getPlatformName()) && AdSwitches.isFacebookREnabled()) {
            return FacebookRAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.APPNEXT.getPlatformName()) && AdSwitches.isAppnextEnabled()) {
            return AppnextAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.ADCOLONY.getPlatformName()) && AdSwitches.isAdColonyEnabled()) {
            return AdColonyAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.MAIO.getPlatformName()) && AdSwitches.isMaioEnabled()) {
            return MaioAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.ADMOB_R.getPlatformName()) && AdSwitches.isAdmobEnabled()) {
            return AdmobRAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.IRONSOURCE_R.getPlatformName()) && AdSwitches.isIronSourceEnabled()) {
            return IronSourceRAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.DOMOB.getPlatformName()) && AdSwitches.isDomobEnabled()) {
            return DomobAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.ONEWAY.getPlatformName()) && AdSwitches.isOnewayEnabled()) {
            return OnewayAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.CENTRIXLINK.getPlatformName()) && AdSwitches.isCentrixLinkEnabled()) {
            return CentrixLinkAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOULAN.getPlatformName()) && AdSwitches.isYouLanEnabled()) {
            return YouLanAdapter.create(pContext);
        } else {
            // Unknown or switched-off platforms get no adapter.
            return null;
        }
    }
}
