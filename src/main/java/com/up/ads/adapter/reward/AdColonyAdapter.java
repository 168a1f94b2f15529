/*
 * Loads and shows AdColony ads for one zone. Load checks appId and genericSlotId, makes sure the
 * SDK is configured with this zone, marks the load start on the base class and requests an ad for
 * the zone. The filled ad is kept in interstitial, and its events reach the saved callback and
 * adListener through interstitialListener. Configuration is static and shared by all instances.
 * configuredZones records the zones already given to the SDK, and one static reward listener
 * forwards rewards to the instance that called show last.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * AdColony ad for one zone (genericSlotId). It serves interstitial configs as well as reward
 * configs. The SDK is configured with the app id and every zone it has been given so far: the
 * zone of each adapter plus the comma-separated adcolonyIds.
 */
public class AdColonyAdapter extends BaseRewardAdapter {

    /**
     * Holds every zone from each successful configure, in insertion order; read and written only
     * under its own lock.
     */
    private static final Set<String> configuredZones = new LinkedHashSet<>();
    /**
     * The reward event is global, so it goes to the adapter that showed last.
     */
    private static AdColonyAdapter showing;
    /**
     * The Activity passed to AdColony.configure.
     */
    private Activity activity;
    private LoadCallback loadCallback;
    /**
     * Set when a request is filled; isExpired then decides whether it can still be shown.
     */
    private AdColonyInterstitial interstitial;

    /**
     * Returns null when the context is not an Activity, because the SDK is configured with one.
     */
    public static AdColonyAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            AdLog.logWarnWithCause("AdColonyAdapter newInstance: context is not activity", null);
            return null;
        }
        return new AdColonyAdapter(context);
    }

    private AdColonyAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.ADCOLONY.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("AdColonyAdapter mAffInfo == null");
            return;
        }
        // A missing config, appId or zone returns without calling the callback.
        if (TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.genericSlotId)) {
            AdLog.logWarnIfEnabled("AdColonyAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        configure();
        // The base class hears of the start here and of success in onRequestFilled; a no-fill
        // reaches only the callback.
        super.onLoadStart();
        AdColony.requestInterstitial(platformConfig.genericSlotId, interstitialListener);
    }

    /**
     * Configures again only when this adapter brings a zone the SDK has not been given yet.
     */
    private void configure() {
        synchronized (configuredZones) {
            // Works on a copy, so configuredZones grows only after configure succeeds.
            Set<String> zones = new LinkedHashSet<>(configuredZones);
            zones.add(platformConfig.genericSlotId);
            if (!TextUtils.isEmpty(platformConfig.adcolonyIds)) {
                // For example, adcolonyIds " z1, z2,,z3" adds z1, z2 and z3: entries are trimmed
                // and empty ones skipped.
                for (String id : platformConfig.adcolonyIds.split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        zones.add(id.trim());
                    }
                }
            }
            // The copy starts from configuredZones and only adds, so equal sizes mean nothing is
            // new. For example, with {a, b} configured, zone b and adcolonyIds "a", the size stays
            // 2 and the SDK is left as it is.
            if (zones.size() == configuredZones.size()) {
                return;
            }
            // Every call passes the full set of zones, not only the new ones. If configure returns
            // false, nothing is recorded and the next load tries again.
            if (AdColony.configure(activity, platformConfig.appId, zones.toArray(new String[0]))) {
                configuredZones.addAll(zones);
                // The reward listener is set again after each successful configure.
                AdColony.setRewardListener(rewardListener);
            }
        }
    }

    @Override
    public boolean isReady() {
        return interstitial != null && !interstitial.isExpired();
    }

    @Override
    public void show() {
        if (isReady()) {
            // Set before show so that the global reward event of this ad reaches this adapter's
            // listener.
            showing = this;
            interstitial.show();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Stored before the base class and the callback are told, so isReady is already true
            // when onLoaded runs.
            interstitial = ad;
            AdColonyAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if (loadCallback != null) {
                // The error message names the zone that had no fill.
                loadCallback.onError(platformConfig.getPlacementKey(), "AdColonyAdapter no fill for zone " + zone.getZoneID());
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };

    private static final AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            AdColonyAdapter adapter = showing;
            // A reward is dropped when it is not a success, when no adapter has shown yet, or when
            // the last one to show has no adListener.
            if (reward.success() && adapter != null && adapter.adListener != null) {
                adapter.adListener.onAdRewarded();
            }
        }
    };
}
