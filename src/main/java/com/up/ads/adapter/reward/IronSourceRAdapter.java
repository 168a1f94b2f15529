/*
 * Adapts IronSource rewarded video through one Activity-bound instance, relying on the SDK-wide
 * video availability rather than an ad object. load installs the listener, then does one of three
 * things: it reports a video that is already available, marks a load as pending when the SDK is
 * already initialized, or marks it pending and initializes the SDK with the app id. The result of
 * a pending load comes from onRewardedVideoAvailabilityChanged: available reports loaded, and
 * unavailable while pending reports an error. The public static initialized flag is set right
 * after IronSource.init returns.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

public class IronSourceRAdapter extends BaseRewardAdapter {

    private static IronSourceRAdapter instance;
    private Activity activity;
    private LoadCallback loadCallback;
    /**
     * True between the start of a load and the next availability change; it decides whether an
     * unavailable event counts as a failure.
     */
    private boolean loading = false;
    /**
     * Set straight after init returns, not from an SDK callback, so a second load takes the
     * already-initialized branch.
     */
    public static boolean initialized = false;

    public static IronSourceRAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (IronSourceRAdapter.class) {
                    if (instance == null) {
                        instance = new IronSourceRAdapter(context);
                    }
                }
            }
            return instance;
        }
        AdLog.logWarnWithCause("IronsourceRewardVideoAdapter newInstance: context is not activity", null);
        return null;
    }

    /**
     * The constructor is public, so instances can be made outside the getInstance singleton; the
     * cast throws ClassCastException for a non-Activity context.
     */
    public IronSourceRAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdPlatform.IRONSOURCE.getPlatformName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("IronsourceRewardVideoAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(platformConfig.appId)) {
            AdLog.logWarnIfEnabled("IronsourceRewardVideoAdapter 配置有错，请检查配置参数");
        } else {
            loadCallback = callback;
            // The interstitial adapter may have initialized the SDK without this listener.
            IronSource.setRewardedVideoListener(listener);
                // Example order: a first load with no video takes the init branch, a later load
                // before availability takes the initialized branch, and a load after availability
                // gets onLoaded at once.
                if(isReady()) {
                    super.onAlreadyReady();
                    if (callback != null) {
                        callback.onLoaded(platformConfig.getPlacementKey());
                    }
                }
                else if (initialized) {
                    // The SDK loads the next video by itself; its availability event ends this load.
                    AdLog.logWarnIfEnabled("IronsourceRewardVideoAdapter 已经初始化，不需要重复调用");
                    loading = true;
                    super.onLoadStart();
                }
                else {
                    loading = true;
                    super.onLoadStart();

                    IronSource.setRewardedVideoListener(listener);
                    IronSource.init(activity, platformConfig.appId);
                    initialized = true;
                }
        }
    }


    @Override
    public boolean isReady() {
        // Queries SDK-wide availability; no placement or location is passed.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void show() {
        if(isReady()){
            IronSource.showRewardedVideo();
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

    RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            if(adListener!=null){
                adListener.onAdOpened();
            }
        }


        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // An available event reports loaded whether or not a load is pending.
            if(available) {
                loading = false;
                IronSourceRAdapter.super.onLoadSuccess();
                if (loadCallback != null) {
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }
            // an unavailable video only counts as a failure while a load is pending
            if (loading && !available) {
                loading = false;
                if (loadCallback != null) {
                    loadCallback.onError(platformConfig.getPlacementKey(), "IronsourceRewardVideoAdapter failed ");
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {

        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if(adListener!=null){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if(adListener!=null){
                adListener.onAdClosed();
            }
        }
    };

}
