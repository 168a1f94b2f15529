/*
 * Holds one ad source's settings as public mutable fields, with adType passed in at construction.
 * Its identity is the placement key: equals and hashCode both use getPlacementKey, so two configs
 * are equal whenever their platform name and the id field chosen for that platform match, even if
 * every other field differs. adType picks the branch of the key logic, but it never enters the key
 * itself, so configs of different types can still be equal. Hash sets and maps therefore merge
 * configs that have the same key.
 */
package com.up.ads.adapter.common;

public class AdPlatformConfig {
    public String affId;
    public AdType adType;
    public String platformName;
    public String slotId;
    public String playableSlotId;
    /**
     * Like intervalMillis, a duration in milliseconds that is read outside this class.
     */
    public long timeoutMillis;
    public long intervalMillis;
    public String cfgToken;
    public String exitSlotId;
    public int maxCount;
    public boolean enabled;
    public String mobvistaSlotId;
    public String appId;
    public String genericSlotId;
    public String region;
    public String placementId;
    public String secret;
    public String token;
    public String appKey;
    public String description;
    public int priority;
    public String packageName;
    public String landingUrl;
    /**
     * An int, so an unset value takes part in keys as 0, e.g. "nend_0".
     */
    public int nendSlotIdIndex;
    public String imageUrl;
    public String clickUrl;
    public String extra;
    public String channel;
    public String youlanClientId;
    public String youlanSpaceId;
    public String chartboostLocation;
    public String toutiaoCodeId;
    public String adUnitId;
    public String publisherId;
    public String extraPlacementIds;
    public String exitAdsType;
    public boolean showMore;
    /** Name of the slot this source belongs to (set at parse and again at show time). */
    public String placement;
    /** The game's placement passed to the reward video show. */
    public String cpPlacement;
    public String accountId;
    public String apiKey;
    public String mediaId;
    public String adcolonyIds;
    public int cType;
    public String layout;
    public long autoClose;

    /**
     * Only adType is set here; every other field starts at null, 0 or false until it is filled in.
     */
    public AdPlatformConfig(AdType adType) {
        this.adType = adType;
    }

    /**
     * Builds the key that equals and hashCode use, and platformName must be non-null. A null id field is
     * joined as the text "null", e.g. a null placementId gives "gdt_null".
     */
    public String getPlacementKey() {
        // For banners and rectangles, every branch yields platformName_slotId except inmobi, gdt
        // and batmobi, which use placementId; the admob, facebook and vk checks give the same key
        // as the fallback.
        if (adType == AdType.BANNER || adType == AdType.RECTANGLE) {
            if (platformName.equals(AdPlatform.INMOBI.getPlatformName())
                    || platformName.equals(AdPlatform.GDT.getPlatformName())
                    || platformName.equals(AdPlatform.BATMOBI.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.ADMOB.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.FACEBOOK.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.VK.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            return platformName + "_" + slotId;
        } else if (adType == AdType.EXIT) {
            return platformName;
        } else if (adType == AdType.INTERSTITIAL) {
            if (platformName.equals(AdPlatform.ADMOB.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.FACEBOOK.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.FACEBOOK_R.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.INNER.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.FBN.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.VK.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.UNITY.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.VUNGLE.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.INMOBI.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.YOUAPPI.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.YOUAPPI_R.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.APPNEXT.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.DAP.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.GDT.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.TAPJOY.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.BATMOBI.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            // domob, ironsource and amazon interstitials use the bare name, so every interstitial
            // config of one of these platforms equals the others.
            if (platformName.equals(AdPlatform.DOMOB.getPlatformName())) {
                return platformName;
            }
            if (platformName.equals(AdPlatform.IRONSOURCE.getPlatformName())) {
                return platformName;
            }
            if (platformName.equals(AdPlatform.AMAZON.getPlatformName())) {
                return platformName;
            }
            if (platformName.equals(AdPlatform.CHARTBOOST.getPlatformName())) {
                return platformName + "_" + chartboostLocation;
            }
            if (platformName.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                return platformName + "_" + toutiaoCodeId;
            }
            if (platformName.equals(AdPlatform.MAIO.getPlatformName())
                    || platformName.equals(AdPlatform.APPLOVIN.getPlatformName())
                    || platformName.equals(AdPlatform.ADCOLONY.getPlatformName())) {
                return platformName + "_" + genericSlotId;
            }
            if (platformName.equals(AdPlatform.MOBVISTA.getPlatformName())) {
                return platformName + "_" + mobvistaSlotId;
            }
            if (platformName.equals(AdPlatform.NEND.getPlatformName())) {
                return platformName + "_" + nendSlotIdIndex;
            }
            if (platformName.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                    || platformName.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())) {
                return platformName + "_" + playableSlotId;
            }
            // This key is the same one the reward video branch returns for "admob", so an
            // admob_reward_interstitial config equals an admob reward video config;
            // ironsource_reward_interstitial below matches "ironsource" the same way.
            if (platformName.equals(AdPlatform.ADMOB_R.getPlatformName())) {
                return "admob_reward_video";
            }
            if (platformName.equals(AdPlatform.IRONSOURCE_R.getPlatformName())) {
                return "ironsource_reward_video";
            }
            // Any interstitial platform not listed above, e.g. "oneway", is keyed by its bare
            // name.
            return platformName;
        } else if (adType == AdType.REWARDVIDEO) {
            // These five reward video platforms use the bare name, so at most one distinct key
            // exists per platform.
            if (platformName.equals(AdPlatform.ONEWAY.getPlatformName())
                    || platformName.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                    || platformName.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())
                    || platformName.equals(AdPlatform.CENTRIXLINK.getPlatformName())
                    || platformName.equals(AdPlatform.DOMOB.getPlatformName())) {
                return platformName;
            }
            // The fixed "dap_reward_video" differs from an interstitial dap key such as "dap_p1",
            // so the two never match.
            if (platformName.equals(AdPlatform.DAP.getPlatformName())) {
                return "dap_reward_video";
            }
            if (platformName.equals(AdPlatform.CHARTBOOST.getPlatformName())) {
                return platformName + "_" + chartboostLocation;
            }
            if (platformName.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                return platformName + "_" + toutiaoCodeId;
            }
            if (platformName.equals(AdPlatform.VUNGLE.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.UNITY.getPlatformName())
                    || platformName.equals(AdPlatform.APPNEXT.getPlatformName())
                    || platformName.equals(AdPlatform.YOUAPPI.getPlatformName())
                    || platformName.equals(AdPlatform.TAPJOY.getPlatformName())) {
                return platformName + "_" + placementId;
            }
            if (platformName.equals(AdPlatform.MOBVISTA.getPlatformName())) {
                return platformName + "_" + mobvistaSlotId;
            }
            if (platformName.equals(AdPlatform.FACEBOOK.getPlatformName())
                    || platformName.equals(AdPlatform.VK.getPlatformName())) {
                return platformName + "_" + slotId;
            }
            if (platformName.equals(AdPlatform.NEND.getPlatformName())) {
                return platformName + "_" + nendSlotIdIndex;
            }
            // youlan reward video configs are told apart by youlanSpaceId, the same id the Youlan
            // banner adapter shows.
            if (platformName.equals(AdPlatform.YOULAN.getPlatformName())) {
                return platformName + "_" + youlanSpaceId;
            }
            if (platformName.equals(AdPlatform.MAIO.getPlatformName())
                    || platformName.equals(AdPlatform.APPLOVIN.getPlatformName())
                    || platformName.equals(AdPlatform.ADCOLONY.getPlatformName())) {
                return platformName + "_" + genericSlotId;
            }
            if (platformName.equals(AdPlatform.ADMOB.getPlatformName())) {
                return "admob_reward_video";
            }
            if (platformName.equals(AdPlatform.IRONSOURCE.getPlatformName())) {
                return "ironsource_reward_video";
            }
        }
        // Reached by ICON, by a null adType and by reward video platforms not listed above, e.g.
        // "gdt", all of which key on the bare name.
        return platformName;
    }

    @Override
    public String toString() {
        // Returns null when description was never set.
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; any subclass instance is
        // compared by key as well.
        if (obj instanceof AdPlatformConfig) {
            AdPlatformConfig aff = (AdPlatformConfig) obj;
            return this.getPlacementKey().equals(aff.getPlacementKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both read the same key; changing platformName or the key's id
        // field after a config is stored in a hash set or map changes its hash, and lookups for it
        // will fail.
        return getPlacementKey().hashCode();
    }
}
