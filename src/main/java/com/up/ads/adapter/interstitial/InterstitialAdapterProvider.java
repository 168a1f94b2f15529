package com.up.ads.adapter.interstitial;

import android.content.Context;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.video.platform.AdColonyAdapter;
import com.up.ads.adapter.video.platform.AdmobRAdapter;
import com.up.ads.adapter.video.platform.AppnextAdapter;
import com.up.ads.adapter.video.platform.CentrixLinkAdapter;
import com.up.ads.adapter.video.platform.DomobAdapter;
import com.up.ads.adapter.video.platform.FacebookRAdapter;
import com.up.ads.adapter.video.platform.IronSourceRAdapter;
import com.up.ads.adapter.video.platform.MaioAdapter;
import com.up.ads.adapter.video.platform.MobvistaAdapter;
import com.up.ads.adapter.video.platform.OnewayAdapter;
import com.up.ads.adapter.video.platform.TapjoyAdapter;
import com.up.ads.adapter.video.platform.UnityAdapter;
import com.up.ads.adapter.video.platform.VkAdapter;
import com.up.ads.adapter.video.platform.VungleAdapter;
import com.up.ads.adapter.video.platform.YouLanAdapter;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.interstitial.platform.AdmobInterstitial;
import com.up.ads.adapter.interstitial.platform.AmazonInterstitial;
import com.up.ads.adapter.interstitial.platform.AppLovinInterstitial;
import com.up.ads.adapter.interstitial.platform.BatmobiInterstitial;
import com.up.ads.adapter.interstitial.platform.ChartboostInterstitial;
import com.up.ads.adapter.interstitial.platform.DapInterstitial;
import com.up.ads.adapter.interstitial.platform.FacebookInterstitial;
import com.up.ads.adapter.interstitial.platform.FbnInterstitial;
import com.up.ads.adapter.interstitial.platform.GdtInterstitial;
import com.up.ads.adapter.interstitial.platform.InMobiInterstitial;
import com.up.ads.adapter.interstitial.platform.InnerInterstitial;
import com.up.ads.adapter.interstitial.platform.IronSourceInterstitial;
import com.up.ads.adapter.interstitial.platform.NendInterstitial;
import com.up.ads.adapter.interstitial.platform.PlayableInnerInterstitial;
import com.up.ads.adapter.interstitial.platform.PlayableInterstitial;
import com.up.ads.adapter.interstitial.platform.ToutiaoInterstitial;
import com.up.ads.adapter.interstitial.platform.YouAppiInterstitial;
import com.up.ads.adapter.interstitial.platform.YouAppiRInterstitial;
import com.up.ads.dex.AdSwitches;

/**
 * 插屏广告适配器生产工厂
 */
public class InterstitialAdapterProvider extends AdAdapterFactory {
    /**
     * pAdPlatformName must not be null, since equals is called on it.
     */
    @Override
    public AbstractAdAdapter createAdapter(Context pContext, String pAdPlatformName) {
        if (pAdPlatformName.equals(AdPlatform.ADMOB.getPlatformName()) && AdSwitches.isAdmobEnabled()) {
            return AdmobInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.FACEBOOK.getPlatformName()) && AdSwitches.isFacebookEnabled()) {
            return FacebookInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.DAP.getPlatformName()) && AdSwitches.isDapEnabled()) {
            return DapInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOUAPPI.getPlatformName()) && AdSwitches.isYouAppiEnabled()) {
            return YouAppiInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.YOUAPPI_R.getPlatformName()) && AdSwitches.isYouAppiEnabled()) {
            return YouAppiRInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.INNER.getPlatformName())) {
            return InnerInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.FBN.getPlatformName()) && AdSwitches.isFacebookEnabled()) {
            return FbnInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.BATMOBI.getPlatformName()) && AdSwitches.isBatmobiEnabled()) {
            return BatmobiInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.INMOBI.getPlatformName()) && AdSwitches.isInMobiEnabled()) {
            return InMobiInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.NEND.getPlatformName()) && AdSwitches.isNendEnabled()) {
            return NendInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.GDT.getPlatformName()) && AdSwitches.isGdtEnabled()) {
            return GdtInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.APPLOVIN.getPlatformName()) && AdSwitches.isAppLovinEnabled()) {
            return AppLovinInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.TOUTIAO.getPlatformName()) && AdSwitches.isToutiaoEnabled()) {
            return ToutiaoInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.IRONSOURCE.getPlatformName()) && AdSwitches.isIronSourceEnabled()) {
            return IronSourceInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.CHARTBOOST.getPlatformName()) && AdSwitches.isChartboostEnabled()) {
            return ChartboostInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.PLAYABLEADS.getPlatformName()) && AdSwitches.isPlayableAdsEnabled()) {
            return PlayableInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName()) && AdSwitches.isPlayableAdsInnerEnabled()) {
            return PlayableInnerInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.AMAZON.getPlatformName()) && AdSwitches.isAmazonEnabled()) {
            return AmazonInterstitial.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.VK.getPlatformName()) && AdSwitches.isVkEnabled()) {
            return VkAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.TAPJOY.getPlatformName()) && AdSwitches.isTapjoyEnabled()) {
            return TapjoyAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.VUNGLE.getPlatformName()) && AdSwitches.isVungleEnabled()) {
            return VungleAdapter.getInstance(pContext);
        } else if (pAdPlatformName.equals(AdPlatform.UNITY.getPlatformName()) && AdSwitches.isUnityEnabled()) {
            return UnityAdapter.getInstance(pContext);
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
            return YouLanAdapter.getInstance(pContext);
        } else {
            return null;
        }
    }
}
