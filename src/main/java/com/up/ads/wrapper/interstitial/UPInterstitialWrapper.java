/*
 * Wraps one interstitial placement: each call looks up the placement's config in OnlineConfig,
 * builds a RequestStrategy from it and asks that strategy for a ready adapter. load either reports
 * success at once or polls readiness on the main looper every 5 seconds until it succeeds or gives
 * up. isReady reports readiness and sends throttled tracking, and always answers true for a "boot"
 * placement. show re-checks readiness after a random delay, logs tracking, may first ask for
 * privacy consent through an activity, and then plays the ad. One shared BaseAdListener passes
 * adapter events to the app's listener, and on close it destroys the adapter and starts a reload.
 */
package com.up.ads.wrapper.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.config.InterstitialConfig;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.manager.b.TriggerHelper;
import com.up.ads.manager.b.TriggerParam;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.Helper;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Every public method calls initConfig again before working. A config that arrives after
 * construction is therefore picked up by later calls, and mConfig, mRequest and
 * mInterstitialAdapter always reflect the most recent readiness check.
 */
public class UPInterstitialWrapper {

    /**
     * SpHelper key that holds the time, in millis, when the remove-ad message was last shown;
     * onAdClosed compares it with DateUtils.isToday.
     */
    private static final String KEY_SHOW_AD_REMOVE_MSG_MILLS = "show_ad_remove_msg";

    /**
     * Held weakly so the wrapper does not keep the Activity alive; isReadyNotBoot answers false
     * once the reference is cleared.
     */
    private WeakReference<Context> mContext;

    private String mPlacement; // 广告位标签

    /**
     * Replaced by each initConfig call, so it may hold the "local_default" config instead of this
     * placement's own.
     */
    private InterstitialConfig mConfig;

    /**
     * Rebuilt from mConfig on every readiness check, so show, playAd and the reload after close
     * use the instance from the latest check.
     */
    private RequestStrategy<AbstractAdAdapter> mRequest;

    /**
     * The adapter returned by the last peek; the listener receives it, and a close destroys it and
     * sets it to null.
     */
    private AbstractAdAdapter mInterstitialAdapter;
    /**
     * Captured in show before playAd generates a new id on the adapter; show, click and close
     * tracking and doAfterAdapterShowed all use this earlier value.
     */
    private String mTempRequestId;

    private UPInterstitialAdListener mUPInterstitialAdListener;
    /**
     * Replaced by every load call, so a poll that is already running reports to the newest
     * callback.
     */
    protected UPInterstitialLoadCallback mAdsCallback;

    /**
     * Non-null only while a poll is pending; load checks it so that a second poll is not started.
     */
    private Handler mHandler;

    /**
     * Created once on first use and attached to every adapter that peek returns.
     */
    private BaseAdListener mBaseAdListener;

    /**
     * Throws on a null activity. If no config is found, mRequest stays null and no preload
     * happens. Otherwise the strategy preloads when the online config sets autoLoadAds or
     * preloaded, except in Unity games.
     */
    public UPInterstitialWrapper(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<Context>(activity);
        mPlacement = placement;
        boolean initSuc = initConfig();
        if (initSuc) {
            mRequest = RequestStrategyFactory.create(mConfig);
            if ((OnlineConfig.getInstance().autoLoadAds || OnlineConfig.getInstance().preloaded) && !PolyProxy.isUnityGame() && mRequest != null) {
                mRequest.preload(activity);
            }
        }
    }

    /**
     * A context that is not an Activity is swapped for the SDK context. The instanceof check for
     * preload then tests the swapped value, and this constructor has no Unity check.
     */
    @Deprecated
    public UPInterstitialWrapper(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!(context instanceof Activity)) {
            context = UPAdsSdk.getContext();
        }
        mContext = new WeakReference<Context>(context);
        mPlacement = placement;
        boolean initSuc = initConfig();
        if (initSuc) {
            mRequest = RequestStrategyFactory.create(mConfig);
            if ((OnlineConfig.getInstance().autoLoadAds || OnlineConfig.getInstance().preloaded) && (context instanceof Activity) && mRequest != null) {
                mRequest.preload(context);
            }
        }
    }

    /**
     * Trace of a slow load: the first poll runs at 5 s. Each failed check adds one retry until
     * retryCount reaches 12, so the 13th check, at 65 s, reports onLoadFailed. A load call made
     * while a poll is pending neither restarts the count nor adds a second poll.
     */
    public void load(UPInterstitialLoadCallback callback) {
        mAdsCallback = callback;

        // mAdsCallback has already been overwritten with null here, so a pending poll keeps
        // checking but never calls back.
        if (mAdsCallback == null) {
            AdLog.logError("UPInterstitialLoadCallback， 不要传入null");
            return;
        }

        // Passing loadFrom true skips isReady tracking and TriggerHelper.canShow; isLoadHere true
        // is passed on to peek.
        if (isReadyNotBoot(true, true)) {
            // A poll still running from an earlier load is stopped, so the callback is told once.
            if (mHandler != null) {
                mHandler.removeMessages(0);
                mHandler = null;
            }
            if (mAdsCallback != null) {
                mAdsCallback.onLoadSuccessed(mPlacement);
            }

        } else {
            if (mHandler == null) {
                // Bound to the main looper, so polling checks and the callbacks they make run on
                // the main thread whatever thread called load.
                mHandler = new Handler(Looper.getMainLooper()) {
                    // The count lives in this anonymous handler, so it starts again from 0 only
                    // when a new handler is created.
                    int retryCount = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Polls pass isLoadHere false to peek, unlike the first check in load.
                        if (isReadyNotBoot(true, false) && mAdsCallback != null) {
                            mAdsCallback.onLoadSuccessed(mPlacement);
                            // Clearing the field lets the next load start a new poll.
                            mHandler = null;
                        } else {
                            if (retryCount < 12) {
                                retryCount ++;
                                // If load has already cleared the field, the chain of delayed
                                // messages ends here.
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(0, 5000);
                                }
                            } else {//失败
                                if (mAdsCallback != null) {
                                    mAdsCallback.onLoadFailed(mPlacement);
                                }
                                mHandler = null;
                            }
                        }
                    }
                };

                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }

    /**
     * Caller-facing check: the result is tracked, trigger rules apply, and peek gets isLoadHere
     * true.
     */
    public boolean isReady() {
        return isReady(false, true);
    }

    /**
     * loadFrom true marks internal calls. Their results are not tracked, and isReadyNotBoot then
     * skips TriggerHelper.canShow.
     */
    public boolean isReady(boolean loadFrom, boolean isLoadHere) {
        try {
            boolean initSuc = initConfig();
            if (!initSuc) {
                logIsReadyResult(loadFrom, false, "config init failed");
                return false;
            }

            // Rebuilt before the boot check so that the load below goes to the strategy for the
            // current config.
            mRequest = RequestStrategyFactory.create(mConfig);
            // For a "boot" placement this starts a load and answers true without asking any
            // adapter.
            if (mConfig.getPlacement().equals("boot")) {
                if (mRequest != null && mContext != null && mContext.get() != null) {
                    mRequest.load(mContext.get());
                }
                logIsReadyResult(loadFrom, true, "ad_type is boot");
                return true;
            }

            return isReadyNotBoot(loadFrom, isLoadHere);
        } catch (Throwable e) {
            AdLog.logErrorIfEnabled(e.getMessage());

            TrackingHelper.build()
                    .error("UPInterstitialWrapper isReady: " + e.getMessage());
        }
        AdLog.logInfo("插屏广告" + mPlacement + " isReady return false");
        logIsReadyResult(loadFrom, false, "exception happened");
        return false;
    }

    /**
     * Time of the last tracked false result, used by logIsReadyResult to throttle.
     */
    private long mReadyFalseMills;
    private long mReadyTrueMills;

    /**
     * Sends tracking only for caller-facing checks with AdState enabled. Each result has its own
     * 3000 ms window: false at t is logged, false at t+1000 is skipped, true at t+1500 is logged
     * unless a true was logged in the last 3000 ms, and false at t+3000 is logged again.
     */
    private void logIsReadyResult(boolean loadFrom, boolean ready, String msg) {
        if (!loadFrom && AdState.getInstance().isEnabled() && (ready || System.currentTimeMillis() - mReadyFalseMills >= 3000) && (!ready || System.currentTimeMillis() - mReadyTrueMills >= 3000)) {
            if (!ready) {
                mReadyFalseMills = System.currentTimeMillis();
            } else {
                mReadyTrueMills = System.currentTimeMillis();
            }


            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("__ad_id", mPlacement);
                params.put("__ad_status", ready ? "1" : "0");
                // Adapter details and the request id are attached only to true results.
                if (ready && mInterstitialAdapter != null) {
                    if (mInterstitialAdapter != null && mInterstitialAdapter.getPlatformConfig() != null && mInterstitialAdapter.getPlatformConfig().description != null) {
                        // The aff JSON (description) is URL-encoded as UTF-8 before it goes into the tracking params.
                        params.put("__aff_info", URLEncoder.encode(mInterstitialAdapter.getPlatformConfig().description, "UTF-8"));
                    }
                    params.put("__req_id", mInterstitialAdapter.getRequestId());
                }
                params.put("__msg", msg);

                TrackingHelper.build().setKey("_NEW_IL_ISREADY")
                        .addParams(params)
                        .log();
            } catch (Throwable ee) {
                // ignore
            }

        }
    }

    /**
     * The lookup key is AdType.INTERSTITIAL, then "_", then the slot name. A miss sends
     * _NEW_NT_FOUND_ADID tracking and returns false, so the caller stops early.
     */
    private boolean initConfig() {
        // With the local default config enabled, the "local_default" slot is used. mPlacement is
        // kept, so the placement's own slot is found once the online config arrives.
        if (OnlineConfig.useLocalDefaultConfig) {
            mConfig = OnlineConfig.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + "local_default");
        } else {
            mConfig = OnlineConfig.getInstance().getInterstitialConfig(AdType.INTERSTITIAL + "_" + mPlacement);
        }
        if (mConfig == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("__ad_type", "interstitial");
            params.put("__ad_id", mPlacement);
            TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID")
                    .addParams(params)
                    .log();
            AdLog.logError("插屏广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
            return false;
        }
        return true;
    }

    /**
     * Steps: config, then context, then the trigger show time, then peek. The result is true only
     * if peek returns an adapter that is both load-valid and ready; caller-facing checks also need
     * TriggerHelper.canShow.
     */
    private boolean isReadyNotBoot(boolean loadFrom, boolean isLoadHere) {
        try {
            boolean initSuc = initConfig();
            if (!initSuc) {
                logIsReadyResult(loadFrom, false, "config init failed");
                return false;
            }

            if (mContext == null || mContext.get() == null) {
                logIsReadyResult(loadFrom, false, "context is null");
                return false;
            }
            InterstitialConfig config = mConfig;
            TriggerParam triggerParam = config.getTrigger();
            // Example: with a show time of 30000 and the SDK started 10 s ago, 10000 < 30000, so
            // this returns false without peeking.
            if (triggerParam != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < triggerParam.getShowTime()) {
                AdLog.logWarnIfEnabled("UPInterstitialWrapper: " + mPlacement + " is not time to show, isReady return false");
                AdLog.logInfo("插屏广告" + mPlacement + " isReady return false");
                logIsReadyResult(loadFrom, false, "trigger not time to show");
                return false;
            } else {
                // The trigger's backup platform, or null when there is no trigger, is passed to
                // peek.
                String backupPlatform = null;
                if (triggerParam != null) {
                    backupPlatform = triggerParam.getBackupPlatform();
                    AdLog.logInfoIfEnabled("UPInterstitialWrapper: " + mPlacement + " show_order配置的展示联盟：" + backupPlatform);
                }
                AdLog.logInfoIfEnabled("UPInterstitialWrapper: " + mPlacement + " peek");
                mRequest = RequestStrategyFactory.create(mConfig);
                mInterstitialAdapter = mRequest.peek(mContext.get(), backupPlatform, isLoadHere);

                if (mInterstitialAdapter != null) {
                    // The shared listener is attached to whichever adapter was peeked, so its
                    // events reach this wrapper.
                    mInterstitialAdapter.setAdListener(getBaseAdListener());
                    AdLog.logInfoIfEnabled("UPInterstitialWrapper: " + mPlacement + " peek成功， " + "联盟: " + mInterstitialAdapter.getType());
                } else {
                    AdLog.logInfoIfEnabled("UPInterstitialWrapper: " + mPlacement + " peek失败");
                }

                boolean ret = mInterstitialAdapter != null && mInterstitialAdapter.isLoadValid() && mInterstitialAdapter.isReady();
                // Load paths skip canShow, so onLoadSuccessed can fire while isReady still returns
                // false.
                if (!loadFrom) {
                    ret = ret && TriggerHelper.canShow(config);
                }
                AdLog.logInfo("插屏广告" + mPlacement + " isReady return " + ret);
                logIsReadyResult(loadFrom, ret, "load result");
                return ret;
            }

        } catch (Throwable e) {
            AdLog.logErrorIfEnabled(e.getMessage());

            TrackingHelper.build()
                    .error("UPInterstitialWrapper isReadyNotBoot: " + e.getMessage());
        }
        AdLog.logInfo("插屏广告" + mPlacement + " isReady return false");
        logIsReadyResult(loadFrom, false, "exception happened");
        return false;
    }

    public void setUpInterstitialAdListener(UPInterstitialAdListener listener) {
        mUPInterstitialAdListener = listener;
    }

    /**
     * Returns quietly when no config is found. Otherwise the ad is shown only if the readiness
     * check inside the delayed task passes.
     */
    public void show() {
        boolean initSuc = initConfig();
        if (!initSuc) {
            return;
        }
        AdLog.logInfoIfEnabled("UPInterstitialWrapper " + "插屏广告" + mPlacement + "展示被调用");

        // A boot placement starts a load here but still goes on to the delayed check below.
        if (mConfig.getPlacement().equals("boot") && mRequest != null && mContext != null && mContext.get() != null) {
            mRequest.load(mContext.get());
        }

        InterstitialConfig config = mConfig;
        long start = config.getMinShowDelay();
        long end = config.getMaxShowDelay();
        // The delay is picked uniformly between the minimum and the maximum show delay. For
        // example, 1000 and 3000 give a delay of 1000–3000 ms. If the maximum is the smaller
        // value, the result falls between the two in the other direction.
        long delayTime = start + (long) (Math.random() * (end - start));
        // 延迟展示
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passing loadFrom true means this check is not tracked and does not apply
                    // TriggerHelper.canShow.
                    if (isReadyNotBoot(true, false) && mInterstitialAdapter != null) {
                        mTempRequestId = mInterstitialAdapter.getRequestId();
                        AdLog.logInfoIfEnabled("UPInterstitialWrapper " + "插屏广告" + mPlacement + "展示, 联盟：" + mInterstitialAdapter.getPlatformConfig().platformName);
                        // Stamps this wrapper's placement onto the adapter's platform config
                        // before the ad is shown.
                        mInterstitialAdapter.getPlatformConfig().placement = mPlacement;
                        try {
                            // Two separate try blocks: a failure while building the _NEW_IL_SHOW
                            // params, which carry the ready list, does not stop the
                            // _NEW_IL_SHOW_RES event, which carries the sort index.
                            HashMap<String, String> params = new HashMap<>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getPlatformConfig() != null && mInterstitialAdapter.getPlatformConfig().description != null)
                                params.put("__aff_info", URLEncoder.encode(mInterstitialAdapter.getPlatformConfig().description, "UTF-8"));
                            params.put("__ad_id", mPlacement);
                            params.put("__req_id", mTempRequestId);
                            String readyList = getReadyAffNames();
                            AdLog.logInfoIfEnabled("UPInterstitialWrapper: " + mPlacement + " 加载成功联盟：" + readyList);
                            params.put("__aff_ready", readyList);
                            TrackingHelper.build().setKey("_NEW_IL_SHOW")
                                    .addParams(params)
                                    .log();
                        } catch (Throwable e) {
                            // ignore
                        }
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getPlatformConfig() != null && mInterstitialAdapter.getPlatformConfig().description != null)
                                params.put("__aff_info", URLEncoder.encode(mInterstitialAdapter.getPlatformConfig().description, "UTF-8"));
                            params.put("__res_type", mInterstitialAdapter.getSortIndex() + "");
                            params.put("__req_id", mTempRequestId);
                            TrackingHelper.build().setKey("_NEW_IL_SHOW_RES")
                                    .addParams(params)
                                    .log();
                        } catch (Throwable e) {
                            // ignore
                        }

                        final Context context = UPAdsSdk.getContext();
                        // When consent is needed, the ad is played only from the callback set
                        // here. Both outcomes play the ad first and then store the matching
                        // status.
                        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            UPAccessPrivacyInfoNotifyActivity.setStatusCallBack(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(
                                            context,
                                            AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(
                                            context,
                                            AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                }
                            });
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            // Needed because the SDK context may not be an Activity, and Android
                            // requires a new task to start an activity from a non-Activity
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            playAd();
                        }

                    } else {
                        AdLog.logWarn("插屏广告" + mPlacement + "没有达到显示条件");
                    }
                } catch (Throwable e) {
                    AdLog.logErrorIfEnabled(e.getMessage());

                    TrackingHelper.build()
                            .error("UPInterstitialWrapper show: " + e.getMessage());
                }
            }
        }, delayTime);
    }

    /**
     * A fresh request id is generated on the adapter just before show. The show is recorded with
     * TriggerHelper even when the adapter is null, and the strategy then gets the adapter with the
     * earlier id.
     */
    private void playAd() {
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.generateRequestId();
            mInterstitialAdapter.show();
        }
        TriggerHelper.recordShow(mConfig);

        if (mRequest != null) {
            mRequest.doAfterAdapterShowed(mInterstitialAdapter, mTempRequestId);
        }
    }

    /**
     * Every name is written with a "|||" prefix, and the first three characters are then dropped:
     * {"a","b"} becomes "|||a|||b", which becomes "a|||b". An empty set gives "". The order
     * follows HashSet iteration.
     */
    private String getReadyAffNames() {
        HashSet<String> readyList = mRequest.getReadyAffNames();
        StringBuffer sb = new StringBuffer();
        String split = "|||";
        for (String readyName : readyList) {
            sb.append(split);
            sb.append(readyName);
        }
        if (sb.length() < 3) {
            return "";
        }
        return sb.substring(3);
    }


    /**
     * Releases only the current adapter; the field keeps its reference.
     */
    public void destroy() {
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.destroy();
        }
    }

    /**
     * Built lazily and kept, so every adapter gets the same listener instance.
     */
    private BaseAdListener getBaseAdListener() {
        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {
                @Override
                public void onAdClicked() {
                    AdLog.logInfoIfEnabled("UPInterstitialWrapper onAdClicked: " + mPlacement);
                    if (null != mUPInterstitialAdListener) {
                        mUPInterstitialAdListener.onClicked();
                    }
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlatformConfig() != null && mInterstitialAdapter.getPlatformConfig().description != null)
                            params.put("__aff_info", URLEncoder.encode(mInterstitialAdapter.getPlatformConfig().description, "UTF-8"));
                        // Click and close tracking use the config's name as the ad id, while show
                        // tracking uses mPlacement.
                        params.put("__ad_id", mConfig.getName());
                        params.put("__req_id", mTempRequestId);
                        TrackingHelper.build().setKey("_NEW_IL_CLICK")
                                .addParams(params)
                                .log();
                    } catch (Throwable e) {
                        AdLog.logErrorIfEnabled(e.getMessage());

                        TrackingHelper.build()
                                .error("UPInterstitialWrapper onAdClicked: " + e.getMessage());
                    }
                }

                @Override
                public void onAdOpened() {
                    AdLog.logInfoIfEnabled("UPInterstitialWrapper onAdOpened: " + mPlacement);

                    if (null != mUPInterstitialAdListener) {
                        mUPInterstitialAdListener.onDisplayed();
                    }
                }

                @Override
                public void onAdClosed() {
                    AdLog.logInfoIfEnabled("UPInterstitialWrapper onAdClosed: " + mPlacement);

                    // The application context is used for the preference and the dialog, so they
                    // do not depend on the weakly held Activity.
                    Context context = UPAdsSdk.getContext().getApplicationContext();
                    try {
                        // onClosed runs first; if it throws, the outer catch skips the dialog,
                        // tracking, destroy and reload.
                        if (null != mUPInterstitialAdListener) {
                            mUPInterstitialAdListener.onClosed();
                        }

                        // The remove-ad message appears after a close at most once per day. The
                        // timestamp is written before the activity starts, so a failed launch
                        // still counts for that day.
                        if (mContext != null && mConfig != null && mConfig.isShowRemoveAdMsg()
                                && !DateUtils.isToday(SpHelper.getLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS))) {
                            SpHelper.putLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS, System.currentTimeMillis());

                            Intent intent = new Intent(context, UPInterstitialDialogActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                        try {
                            HashMap<String, String> params = new HashMap<>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getPlatformConfig() != null && mInterstitialAdapter.getPlatformConfig().description != null)
                                params.put("__aff_info", URLEncoder.encode(mInterstitialAdapter.getPlatformConfig().description, "UTF-8"));
                            params.put("__ad_id", mConfig.getName());
                            params.put("__req_id", mTempRequestId);
                            TrackingHelper.build().setKey("_NEW_IL_CLOSE")
                                    .addParams(params)
                                    .log();
                        } catch (Throwable e) {
                            AdLog.logErrorIfEnabled(e.getMessage());

                            TrackingHelper.build()
                                    .error("UPInterstitialWrapper onAdClosed: " + e.getMessage());
                        }

                        // The closed adapter is destroyed and cleared, and the strategy then
                        // reloads, so the next readiness check peeks a new adapter.
                        if (mInterstitialAdapter != null) {
                            try {
                                mInterstitialAdapter.destroy();
                                mInterstitialAdapter = null;
                            } catch (Throwable e) {
                                // ignore
                            }
                        }
                        // The reload is skipped once the Activity has been collected; the next
                        // readiness check then fails on the context check.
                        if (mRequest != null && mContext != null && mContext.get() != null) {
                            mRequest.load(mContext.get());
                        }

                    } catch (Throwable e) {
                        // ignore
                    }
                }

                @Override
                public void onAdRewarded() {
                    // ignore
                }
            };
        }
        return mBaseAdListener;
    }
}
