/*
 * Decides whether each ad network can be used by testing, through Helper.hasClass, whether one
 * class of its SDK is on the classpath. Nothing is cached in this class, so every call repeats the
 * lookup. isSwitchOn(String) resolves a config platform name to an AdPlatform constant and passes
 * it to the private overload. That overload maps the constant to its network's check, returns true
 * for the SDK's own inner and exit platforms, and returns false for any other constant. Several
 * constants share one check, such as the reward variants of a network. RewardVideoAdapterProvider
 * calls the per-network checks directly before it creates an adapter.
 */
package com.up.ads.dex;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.tool.Helper;

/**
 * A network is switched on when the host app ships its SDK: each check looks for one main class
 * of that SDK on the classpath.
 */
public class AdSwitches {

    /**
     * A single class stands for the whole SDK. If that one class is present, the network counts as
     * on, even when other parts of the SDK are absent.
     */
    public static boolean isAdmobEnabled() {
        return Helper.hasClass("com.google.android.gms.ads.InterstitialAd");
    }

    public static boolean isDapEnabled() {
        return Helper.hasClass("com.duapps.ad.base.DuAdNetwork");
    }

    public static boolean isFacebookEnabled() {
        return Helper.hasClass("com.facebook.ads.RewardedVideoAd");
    }

    // the bidding kit, which only the reward interstitial adapter uses
    public static boolean isFacebookREnabled() {
        // This tests a different class from isFacebookEnabled, so the reward interstitial switch
        // can be on while the plain switch is off, and the other way round.
        return Helper.hasClass("com.facebook.bidding.FBAdBidRequest");
    }

    public static boolean isYouAppiEnabled() {
        return Helper.hasClass("com.youappi.sdk.YouAPPi");
    }

    public static boolean isBatmobiEnabled() {
        return Helper.hasClass("com.batmobi.BatmobiLib");
    }

    public static boolean isInMobiEnabled() {
        return Helper.hasClass("com.inmobi.ads.InMobiInterstitial");
    }

    public static boolean isNendEnabled() {
        return Helper.hasClass("net.nend.android.NendAdInterstitial");
    }

    public static boolean isGdtEnabled() {
        return Helper.hasClass("com.qq.e.ads.interstitial.InterstitialAD");
    }

    public static boolean isAppLovinEnabled() {
        return Helper.hasClass("com.applovin.sdk.AppLovinSdk");
    }

    public static boolean isToutiaoEnabled() {
        return Helper.hasClass("com.bytedance.sdk.openadsdk.TTAdNative");
    }

    public static boolean isIronSourceEnabled() {
        return Helper.hasClass("com.ironsource.mediationsdk.IronSource");
    }

    public static boolean isChartboostEnabled() {
        return Helper.hasClass("com.chartboost.sdk.Chartboost");
    }

    public static boolean isPlayableAdsEnabled() {
        return Helper.hasClass("com.playableads.PlayableAds");
    }

    // the inner promotion runs on the same SDK
    public static boolean isPlayableAdsInnerEnabled() {
        // Because this only delegates, changing the class tested in isPlayableAdsEnabled changes
        // both switches.
        return isPlayableAdsEnabled();
    }

    public static boolean isAmazonEnabled() {
        return Helper.hasClass("com.amazon.device.ads.AdRegistration");
    }

    // myTarget
    public static boolean isVkEnabled() {
        return Helper.hasClass("com.my.target.ads.InterstitialAd");
    }

    public static boolean isTapjoyEnabled() {
        return Helper.hasClass("com.tapjoy.Tapjoy");
    }

    public static boolean isVungleEnabled() {
        return Helper.hasClass("com.vungle.publisher.VunglePub");
    }

    public static boolean isUnityEnabled() {
        return Helper.hasClass("com.unity3d.ads.UnityAds");
    }

    public static boolean isMobvistaEnabled() {
        return Helper.hasClass("com.mobvista.msdk.out.MVRewardVideoHandler");
    }

    public static boolean isAppnextEnabled() {
        return Helper.hasClass("com.appnext.ads.fullscreen.RewardedVideo");
    }

    public static boolean isAdColonyEnabled() {
        return Helper.hasClass("com.adcolony.sdk.AdColony");
    }

    public static boolean isMaioEnabled() {
        return Helper.hasClass("jp.maio.sdk.android.MaioAds");
    }

    public static boolean isDomobEnabled() {
        return Helper.hasClass("com.pad.android_independent_video_sdk.IndependentVideoManager");
    }

    public static boolean isOnewayEnabled() {
        return Helper.hasClass("mobi.oneway.sdk.OnewaySdk");
    }

    public static boolean isCentrixLinkEnabled() {
        return Helper.hasClass("com.centrixlink.SDK.Centrixlink");
    }

    public static boolean isYouLanEnabled() {
        return Helper.hasClass("com.youlan.youlansdk.AdManager");
    }

    /**
     * The switch of a platform name from the online config (see AdPlatform). The SDK's own ads
     * (inner, exit inner) are always on; unknown names are off.
     */
    public static boolean isSwitchOn(String affName) {
        // A null name is reported as off without scanning the constants.
        if (affName == null) {
            return false;
        }
        // The constants are scanned in declaration order, and the first one whose name equals
        // affName decides the result. For example, a name that matches ADMOB_R reaches the
        // ADMOB/ADMOB_R case, so it gives the same answer as the plain admob name.
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform.getPlatformName().equals(affName)) {
                return isSwitchOn(platform);
            }
        }
        // No constant matched, and the comparison is case-sensitive, so a name that differs only
        // in letter case is also off.
        return false;
    }

    /**
     * This is private, so callers can reach it only through a platform name string.
     */
    private static boolean isSwitchOn(AdPlatform platform) {
        switch (platform) {
            // Grouped cases fall through to one check. A network's reward variant is on exactly
            // when its base SDK class is present.
            case ADMOB:
            case ADMOB_R:
                return isAdmobEnabled();
            case FACEBOOK:
            case FBN:
                return isFacebookEnabled();
            case FACEBOOK_R:
                return isFacebookREnabled();
            case DAP:
                return isDapEnabled();
            case YOUAPPI:
            case YOUAPPI_R:
                return isYouAppiEnabled();
            case BATMOBI:
                return isBatmobiEnabled();
            case INMOBI:
                return isInMobiEnabled();
            case NEND:
                return isNendEnabled();
            case GDT:
                return isGdtEnabled();
            case APPLOVIN:
                return isAppLovinEnabled();
            case TOUTIAO:
                return isToutiaoEnabled();
            case IRONSOURCE:
            case IRONSOURCE_R:
                return isIronSourceEnabled();
            case CHARTBOOST:
                return isChartboostEnabled();
            case PLAYABLEADS:
                return isPlayableAdsEnabled();
            case PLAYABLEADS_INNER:
                return isPlayableAdsInnerEnabled();
            case AMAZON:
                return isAmazonEnabled();
            case VK:
                return isVkEnabled();
            case TAPJOY:
                return isTapjoyEnabled();
            case VUNGLE:
                return isVungleEnabled();
            case UNITY:
                return isUnityEnabled();
            case MOBVISTA:
                return isMobvistaEnabled();
            case APPNEXT:
                return isAppnextEnabled();
            case ADCOLONY:
                return isAdColonyEnabled();
            case MAIO:
                return isMaioEnabled();
            case DOMOB:
                return isDomobEnabled();
            case ONEWAY:
                return isOnewayEnabled();
            case CENTRIXLINK:
                return isCentrixLinkEnabled();
            case YOULAN:
                return isYouLanEnabled();
            // These three constants return true without any classpath lookup.
            case INNER:
            case EXIT_INNER_SINGLE:
            case EXIT_INNER_LIST:
                return true;
            // Any constant without a case lands here. A constant added to AdPlatform stays off
            // until a case for it is written above.
            default:
                return false;
        }
    }
}
