/*
 * Lists ad networks and special sources, each tied to the lowercase name that configs carry in
 * platformName. AdPlatformConfig.getPlacementKey compares platformName against these names to
 * decide which id goes into its key. The _R constants carry names ending in reward_interstitial,
 * and the EXIT_INNER constants name exit sources.
 */
package com.up.ads.adapter.common;

public enum AdPlatform {
    PLAYABLEADS_INNER("playable_inner_promotion"),
    PLAYABLEADS("playableads"),
    VK("vk"),
    DAP("dap"),
    NEND("nend"),
    APPLOVIN("applovin"),
    CHARTBOOST("chartboost"),
    TAPJOY("tapjoy"),
    FACEBOOK("facebook"),
    ADMOB("admob"),
    IRONSOURCE("ironsource"),
    YOUAPPI("youappi"),
    TOUTIAO("toutiao"),
    ADMOB_R("admob_reward_interstitial"),
    FACEBOOK_R("fb_reward_interstitial"),
    IRONSOURCE_R("ironsource_reward_interstitial"),
    YOUAPPI_R("youappi_reward_interstitial"),
    ADCOLONY("adcolony"),
    APPNEXT("appnext"),
    DOMOB("domob"),
    MAIO("maio"),
    ONEWAY("oneway"),
    CENTRIXLINK("centrixlink"),
    YOULAN("youlan"),
    MOBVISTA("mobvista"),
    VUNGLE("vungle"),
    UNITY("unity"),
    FBN("fbn"),
    INNER("inner"),
    BATMOBI("batmobi"),
    INMOBI("inmobi"),
    GDT("gdt"),
    AMAZON("amazon"),
    EXIT_INNER_SINGLE("exit_inner_single"),
    EXIT_INNER_LIST("exit_inner_list")
    ;
    private String mPlatformName;
    private AdPlatform(String platformName) {
        mPlatformName = platformName;
    }

    /**
     * Nothing here maps a name back to a constant; callers compare strings with this getter.
     */
    public String getPlatformName() {
        return mPlatformName;
    }
}
