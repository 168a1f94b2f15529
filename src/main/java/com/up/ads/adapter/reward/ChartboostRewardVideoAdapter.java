/*
 * Adapts the Chartboost SDK to the rewarded-video adapter contract through one Activity-bound
 * instance that checks the platform config, starts the SDK, and then caches and shows rewarded
 * video at a configured location. Each load takes one of three paths: it starts the SDK (caching
 * then begins in the delegate's didInitialize), caches again when no video is ready, or reports a
 * ready video at once. The anonymous delegate turns SDK events into loadCallback results and
 * adListener events. It is installed with Chartboost.setDelegate before any start or cache call,
 * so those events reach it. The initialized flag is public and static, so it outlives individual
 * loads.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

public class ChartboostRewardVideoAdapter extends BaseRewardAdapter {

    /**
     * Created lazily by getInstance under a class lock and kept with the Activity from the first
     * call; later calls get the same instance even when they pass another activity.
     */
    private static ChartboostRewardVideoAdapter instance;
    /**
     * Set true only inside didInitialize, not when startWithAppId is called, so every load made
     * before that callback takes the startWithAppId branch.
     */
    public static boolean initialized = false;
    private Activity activity;
    /**
     * Holds the callback from the most recent load; delegate events report to it, so a later load
     * replaces the receiver of any result still pending.
     */
    private LoadCallback loadCallback;

    /**
     * Returns null for a non-Activity context, so callers must check the result; the second null
     * check inside the lock lets only one thread construct the instance.
     */
    public static ChartboostRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (ChartboostRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new ChartboostRewardVideoAdapter(context);
                    }
                }
            }
            return instance;
        } else {
            AdLog.logWarnWithCause("ChartboostRewardVideoAdapter newInstance: context is not activity", null);
            return null;
        }
    }

    private ChartboostRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.CHARTBOOST.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        // A missing config, or an empty appId or secret, only logs, and the callback is not called
        // in these cases.
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("ChartboostRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.secret)) {
            AdLog.logWarnIfEnabled("ChartboostRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            // The fallback is written back into platformConfig, so isReady and show query the same
            // location that caching used.
            if (TextUtils.isEmpty(platformConfig.chartboostLocation)) {
                AdLog.logWarnIfEnabled("ChartboostRewardVideoAdapter location is empty, set to default");
                platformConfig.chartboostLocation = "Default";
            }
            // Stored before any SDK call, so delegate events triggered by this load can find it.
            loadCallback = callback;
            // Case choice: not initialized starts the SDK; initialized with no cached video caches
            // again; initialized and ready reports at once. Because of short-circuit evaluation,
            // isReady runs only after initialization.
            if (!initialized || !isReady()) {
                // Installed before the start or cache call, so didInitialize and the cache results
                // arrive at this delegate.
                Chartboost.setDelegate(delegate);
                if (!initialized) {
                    // caching starts once the SDK reports didInitialize
                    Chartboost.startWithAppId(activity, platformConfig.appId, platformConfig.secret);
                    // The stored activity's lifecycle calls go to the SDK right after start, and
                    // show repeats them before each display.
                    Chartboost.onCreate(activity);
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);
                } else {
                    // Pairs with onLoadSuccess in didCacheRewardedVideo; a cache failure reaches
                    // only the callback, with no matching base-class call.
                    super.onLoadStart();
                    Chartboost.cacheRewardedVideo(platformConfig.chartboostLocation);
                }
            } else {
                // This path reports getPlacementKey(), which equals the delegate key platformName + "_" +
                // location.
                super.onAlreadyReady();
                if (callback != null) {
                    callback.onLoaded(platformConfig.getPlacementKey());
                }
            }
        }

    }

    @Override
    public boolean isReady() {
        // Reads platformConfig directly, so it must not be called before a config has been set.
        return Chartboost.hasRewardedVideo(platformConfig.chartboostLocation);
    }

    @Override
    public void show() {
        // When no video is cached at the location, show does nothing and raises no event.
        if (isReady()) {
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showRewardedVideo(platformConfig.chartboostLocation);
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


    /**
     * One delegate receives both rewarded and interstitial events. Load results are keyed as
     * platformName + "_" + location; "chartboost" and location "Default" give "chartboost_Default".
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            // Only rewarded caching calls onLoadSuccess; interstitial caching below reports to the
            // callback without it.
            ChartboostRewardVideoAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.platformName + "_" + location);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.platformName + "_" + location);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if (loadCallback != null) {
                // The message contains the string form of the impression error, and the key is
                // built from the failing location.
                loadCallback.onError(platformConfig.platformName + "_" + location, "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if (loadCallback != null) {
                loadCallback.onError(platformConfig.platformName + "_" + location, "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            // A click is followed at once by onAdClosed, so listeners see clicked and then closed
            // from the same SDK event.
            super.didClickRewardedVideo(location);
            if (adListener != null) {
                adListener.onAdClicked();
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            if (adListener != null) {
                adListener.onAdClicked();
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount passed by the SDK is not forwarded; onAdRewarded carries no value.
            super.didCompleteRewardedVideo(location, reward);
            if (adListener != null) {
                adListener.onAdRewarded();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void didInitialize() {
            super.didInitialize();
            // The flag is set first, then the load start is marked so that a later cache success
            // can be reported against it.
            initialized = true;
            ChartboostRewardVideoAdapter.super.onLoadStart();
            // load filled in the default location before calling startWithAppId, so this caches
            // the same location that isReady and show query.
            Chartboost.cacheRewardedVideo(platformConfig.chartboostLocation);
        }
    };
}
