/*
 * Wraps the rewarded-video ad flow. It reads the placement's online config, asks a request
 * strategy for a ready ad adapter, shows it, and turns the adapter's events into calls to the
 * app's listener and tracking events. load() polls isReady() on the main looper until an ad is
 * ready or the retries run out. show() re-checks readiness, may first show a privacy consent
 * screen, and then calls playAd(). The shared listener from getBaseAdListener() decides at close
 * time whether to grant the reward. Fields set during show() are what the later adapter callbacks
 * report.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.b.TriggerHelper;
import com.up.ads.manager.b.TriggerParam;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.config.RewardVideoConfig;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 视频激励广告
 */
public class UPRewardVideoWrapper {

    /**
     * Request strategy built from the current config. isReady() replaces it on every call, so it
     * always matches the config that initConfig() last loaded.
     */
    private RequestStrategy<AbstractAdAdapter> mRequest;
    /**
     * Adapter last returned by peek() in isReady(). show(), playAd(), destroy() and the close
     * handler all act on this one instance.
     */
    private AbstractAdAdapter mRewardVideoAdapter;
    private RewardVideoConfig mConfig;
    /**
     * Config placement chosen by initConfig(), either "local_default" or "rewarded_video". It is
     * reported as __ad_id.
     */
    private String mPlacement;
    /**
     * Placement name the app passed to show(). It is reported as __cp_ad_id.
     */
    private String mCpPlacement;
    private UPRewardVideoAdListener mAdListener;
    /**
     * Platform config captured when show() starts. The listener callbacks read it later to name
     * the platform and fill __aff_info.
     */
    private AdPlatformConfig mTempAffInfo;
    /**
     * Request id read from the adapter in show() before playAd() generates a new one. Every later
     * tracking event for this show uses it.
     */
    private String mTempRequestId;
    /**
     * Set by playAd() and cleared by the first onAdOpened(), so _NEW_RDA_SHOWOK is logged once per
     * playAd() call.
     */
    private boolean mLogShowOk;
    protected UPRewardVideoLoadCallback mAdsCallback;
    /**
     * Non-null only while a load() poll is pending. Its callbacks set it back to null on success
     * or final failure, which lets a later load() start a new poll.
     */
    private Handler mHandler;

    /**
     * The activity is only checked for null and is not kept. The ad context comes from
     * UPAdsSdk.getContext() instead.
     */
    protected UPRewardVideoWrapper(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        // Failures while building the initial strategy are logged and tracked but never thrown.
        // mRequest then stays null until isReady() rebuilds it.
        try {
            mConfig = OnlineConfig.getInstance().getRewardedVideoConfig(AdType.REWARDVIDEO + "_" + "rewarded_video");
            if (mConfig != null) {
                mRequest = RequestStrategyFactory.create(mConfig);
            }
        } catch (Throwable e) {
            AdLog.logErrorIfEnabled(e.getMessage());
            TrackingHelper.build().error("UPRewardVideoWrapper construct: " + e.getMessage());
        }
    }

    /**
     * 预加载广告
     */
    protected void preloadAd() {
        // Preloading happens only when the online config enables auto-loading or preloading, and
        // only once the SDK has a context and a strategy exists.
        if (OnlineConfig.getInstance().autoLoadAds || OnlineConfig.getInstance().preloaded) {
            Context context = UPAdsSdk.getContext();
            if (context != null && mRequest != null) {
                mRequest.preload(context);
            }
        }
    }

    /**
     * The callback is stored in a field, so a second load() call while a poll is pending sends the
     * result of that existing poll to the newer callback. No second handler is created.
     */
    public void load(UPRewardVideoLoadCallback callback) {
        mAdsCallback = callback;
        if (mAdsCallback == null) {
            AdLog.logError("请传入正确的UPRewardVideoLoadCallback， 不要传入null");
            return;
        }
        // The first check passes noCheckShow=true and allowLoad=true. It skips trigger checks and
        // readiness reporting and lets peek() start a load. Later polls pass allowLoad=false.
        if (isReady(true, true)) {
            if (mAdsCallback != null) {
                mAdsCallback.onLoadSuccessed();
            }
        } else {
            if (mHandler == null) {
                // 每5秒检查一次是否就绪，最多重试12次
                mHandler = new Handler(Looper.getMainLooper()) {
                    // The counter belongs to this handler instance, so each new poll starts again
                    // from zero.
                    int retryCount = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (isReady(true, false) && mAdsCallback != null) {
                            mAdsCallback.onLoadSuccessed();
                            mHandler = null;
                        } else {
                            // Trace: the first check runs 5 s after load(). Each failed check
                            // below 12 raises retryCount and schedules another. The 13th failed
                            // check, about 65 s in, calls onLoadFailed().
                            if (retryCount < 12) {
                                retryCount++;
                                // The null check stops rescheduling if the field was cleared
                                // meanwhile.
                                if (mHandler != null)
                                    mHandler.sendEmptyMessageDelayed(0, 5000);
                            } else {
                                if (mAdsCallback != null) {
                                    mAdsCallback.onLoadFailed();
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
     * Called at the start of every isReady() and show(). It reloads mConfig and mPlacement from
     * OnlineConfig, so config changes take effect without rebuilding the wrapper. It returns
     * false, after tracking _NEW_NT_FOUND_ADID, when no config exists for the chosen placement.
     */
    private boolean initConfig() {
        if (OnlineConfig.useLocalDefaultConfig) {
            mConfig = OnlineConfig.getInstance().getRewardedVideoConfig(AdType.REWARDVIDEO + "_" + "local_default");
            mPlacement = "local_default";
        } else {
            mConfig = OnlineConfig.getInstance().getRewardedVideoConfig(AdType.REWARDVIDEO + "_" + "rewarded_video");
            mPlacement = "rewarded_video";
        }
        if (mConfig == null) {
            Map<String, String> eventParam = new HashMap<>();
            eventParam.put("__ad_type", "rewarded_video");
            eventParam.put("__ad_id", mPlacement);
            TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID").addParams(eventParam).log();

            AdLog.logError("视频广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
            return false;
        }
        return true;
    }

    /**
     * Public check for the app. It reports the result, applies the trigger rules and allows
     * loading.
     */
    public boolean isReady() {
        return isReady(false, true);
    }

    /**
     * 是否可以展示视频广告，配置不展示广告时也返回true
     *
     * @param noCheckShow true时不检查展示条件，也不上报结果
     * @param allowLoad   取广告时是否允许加载
     */
    public boolean isReady(boolean noCheckShow, boolean allowLoad) {
        // Order of checks: config present, then show_ad off (returns true at once, since show()
        // will grant the reward without a video), then an early-load window, then the trigger's
        // minimum time since SDK init, then adapter readiness. With noCheckShow=false,
        // TriggerHelper.canShow() is applied last.
        try {
            Context context = UPAdsSdk.getContext();
            if (!initConfig()) {
                logIsReadyResult(noCheckShow, false, "config init failed");
                return false;
            }

            if (!mConfig.isShowAd()) {
                AdLog.logInfoIfEnabled("UPRewardVideoWrapper: show_ad is false, isReady return true");
                AdLog.logInfo("视频广告 isReady return true");
                logIsReadyResult(noCheckShow, true, "config show_ad is false");
                return true;
            } else {
                AdLog.logInfoIfEnabled("UPRewardVideoWrapper: show_ad is true");
            }

            // A new strategy is built on every call, so it always matches the config just loaded
            // by initConfig().
            mRequest = RequestStrategyFactory.create(mConfig);
            // Example: if the ad interval is 30000 ms and isReady() runs 10000 ms after SDK init,
            // load() is requested. From 30000 ms on, this branch no longer loads.
            if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < AdState.getInstance().getAdInterval(AdType.REWARDVIDEO)) {
                mRequest.load(context);
            }

            TriggerParam trigger = mConfig.getTrigger();
            if (trigger != null) {
                // Example: with showTime 60000, any call within the first minute after SDK init
                // returns false, whatever the adapters' state.
                if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < trigger.getShowTime()) {
                    AdLog.logWarnIfEnabled("UPRewardVideoWrapper is not time to show, isReady return false");
                    AdLog.logInfo("视频广告 isReady return false");

                    logIsReadyResult(noCheckShow, false, "trigger not time to show");

                    return false;
                }
            }


            String showOrder = null;
            if (trigger != null) {
                // The trigger's platform value is passed to peek() as the preferred show order.
                // Without a trigger, null is passed.
                showOrder = trigger.getPlatform();
                AdLog.logInfoIfEnabled("UPRewardVideoWrapper show_order配置的展示联盟：" + showOrder);
            }

            AdLog.logInfoIfEnabled("UPRewardVideoWrapper peek");
            mRewardVideoAdapter = mRequest.peek(context, showOrder, allowLoad);

            if (mRewardVideoAdapter != null) {
                AdLog.logInfoIfEnabled("UPRewardVideoWrapper peek成功， 联盟: " + mRewardVideoAdapter.getType());
                // The shared listener is attached to whichever adapter peek() returns, so
                // callbacks always arrive at this wrapper's handler.
                mRewardVideoAdapter.setAdListener(getBaseAdListener());
            } else {
                AdLog.logInfoIfEnabled("UPRewardVideoWrapper peek失败");
            }

            // An adapter counts only if one was peeked, its load is still valid, and it reports
            // itself ready.
            boolean result = ((mRewardVideoAdapter != null) && mRewardVideoAdapter.isLoadValid()) && mRewardVideoAdapter.isReady();
            if (!noCheckShow) {
                result = result && TriggerHelper.canShow(mConfig);
            }

            AdLog.logInfo("视频广告 isReady return " + result);
            logIsReadyResult(noCheckShow, result, "load result");

            return result;
        } catch (Throwable ex) {
            AdLog.logErrorIfEnabled(ex.getMessage());
            TrackingHelper.build().error("UPRewardVideoWrapper isReady: " + ex.getMessage());
        }
        // Reached only after an exception in the try block, which is reported as not ready.
        AdLog.logInfo("视频广告 isReady return false");
        logIsReadyResult(noCheckShow, false, "exception happened");
        return false;
    }

    private long mReadyFalseMills = 0L;
    private long mReadyTrueMills = 0L;

    /**
     * Reports isReady() results to tracking, at most once per 3 s for each outcome. Example: false
     * at t=0 is logged, false at t=2000 is dropped, true at t=2500 is logged because true and
     * false use separate timestamps. Calls with noCheckShow, or with AdState disabled, report
     * nothing.
     */
    private void logIsReadyResult(boolean noCheckShow, boolean result, String msg) {
        if (noCheckShow)
            return;
        if (!AdState.getInstance().isEnabled())
            return;

        if (!result && (System.currentTimeMillis() - mReadyFalseMills < 3000))
            return;

        if (result && (System.currentTimeMillis() - mReadyTrueMills < 3000))
            return;

        // The timestamp is updated before the event is built, so a failure while logging still
        // throttles later reports.
        if (!result)
            mReadyFalseMills = System.currentTimeMillis();
        else
            mReadyTrueMills = System.currentTimeMillis();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("__ad_status", result ? "1" : "0");
            // On success the adapter's platform description is URL-encoded as UTF-8 and sent with
            // its request id. Any tracking exception is ignored.
            if (result && mRewardVideoAdapter != null) {
                if (mRewardVideoAdapter != null && mRewardVideoAdapter.getPlatformConfig() != null && mRewardVideoAdapter.getPlatformConfig().description != null)
                    params.put("__aff_info", URLEncoder.encode(mRewardVideoAdapter.getPlatformConfig().description, "UTF-8"));
                params.put("__req_id", mRewardVideoAdapter.getRequestId());
            }
            params.put("__msg", msg);
            TrackingHelper.build().setKey("_NEW_RDA_ISREADY").addParams(params).log();
        } catch (Throwable ex) {

        }
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * The config and placement checks run on the calling thread. Everything else is posted to the
     * main thread.
     */
    public void show(final String placement) {
        if (!initConfig()) {
            return;
        }
        if (TextUtils.isEmpty(placement)) {
            AdLog.logWarn("请传入有效的广告位信息，用来以后统计用户行为");
            return;
        }

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCpPlacement = placement;

                    // With show_ad off, the user is rewarded without a video: _NEW_RDA_SHOW_SKIP
                    // is tracked, then onVideoAdReward() and onVideoAdClosed() are called in that
                    // order.
                    if (!mConfig.isShowAd()) {
                        AdLog.logInfo("根据配置，不播放视频直接向用户发奖励");

                        Map<String, String> params = new HashMap<>();
                        params.put("__aff_info", "");
                        params.put("__ad_id", mPlacement);
                        params.put("__cp_ad_id", mCpPlacement);
                        params.put("__req_id", mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : "");
                        TrackingHelper.build().setKey("_NEW_RDA_SHOW_SKIP").addParams(params).log();

                        if (mAdListener != null) {
                            mAdListener.onVideoAdReward();
                            mAdListener.onVideoAdClosed();
                        }

                        return;
                    }

                    // The re-check skips the trigger rules and reporting (noCheckShow=true) and
                    // does not start a load (allowLoad=false). An ad that is not ready now is just
                    // logged as not meeting the show conditions.
                    if (isReady(true, false) && mRewardVideoAdapter != null) {
                        // These values are captured before playAd() generates a new request id.
                        // All later events for this show reuse them.
                        mTempRequestId = mRewardVideoAdapter.getRequestId();
                        mTempAffInfo = mRewardVideoAdapter.getPlatformConfig();
                        mTempAffInfo.cpPlacement = mCpPlacement;
                        try {
                            if (mTempAffInfo != null) {
                                AdLog.logInfo("视频广告展示,联盟：" + mTempAffInfo.platformName);
                                Map<String, String> params = new HashMap<>();
                                if (mTempAffInfo != null && mTempAffInfo.description != null)
                                    params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                                params.put("__ad_id", mPlacement);
                                params.put("__cp_ad_id", mCpPlacement);
                                params.put("__req_id", mTempRequestId);

                                // The set of platforms with ready ads is joined into __aff_ready,
                                // next to the chosen platform, on the _NEW_RDA_SHOW event.
                                String readyList = getReadyAffNames();
                                AdLog.logInfoIfEnabled("UPRewardVideoWrapper: 加载成功联盟：" + readyList);
                                params.put("__aff_ready", readyList);

                                TrackingHelper.build().setKey("_NEW_RDA_SHOW").addParams(params).log();
                            }
                        } catch (Throwable ex) {

                        }
                        try {
                            if (mTempAffInfo != null) {
                                Map<String, String> params = new HashMap<>();
                                if (mTempAffInfo != null && mTempAffInfo.description != null)
                                    params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                                // The adapter's sort index goes into __res_type on
                                // _NEW_RDA_SHOW_RES, which is tracked separately from
                                // _NEW_RDA_SHOW.
                                params.put("__res_type", mRewardVideoAdapter.getSortIndex() + "");
                                params.put("__req_id", mTempRequestId);
                                TrackingHelper.build().setKey("_NEW_RDA_SHOW_RES").addParams(params).log();
                            }
                        } catch (Throwable ex) {

                        }

                        final Context context = UPAdsSdk.getContext();
                        // When privacy consent still has to be asked, playback waits for the
                        // consent screen. Both the accept and the "Defined" callbacks play the ad
                        // and then store the chosen status.
                        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            UPAccessPrivacyInfoNotifyActivity.setStatusCallBack(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                }
                            });
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required when startActivity() is called
                            // from a context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            playAd();
                        }
                    } else {
                        AdLog.logWarn("视频广告没有达到显示条件");
                    }
                } catch (Throwable ex) {
                    AdLog.logErrorIfEnabled(ex.getMessage());
                    TrackingHelper.build().error("UPRewardVideoWrapper show: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * The adapter gets a new request id right before show(). The show is then recorded for the
     * trigger rules and passed to the strategy with the request id captured earlier in show().
     */
    private void playAd() {
        if (mRewardVideoAdapter != null) {
            mRewardVideoAdapter.generateRequestId();
            mLogShowOk = true;
            mRewardVideoAdapter.show();
        }

        TriggerHelper.recordShow(mConfig);

        if (mRequest != null) {
            mRequest.doAfterAdapterShowed(mRewardVideoAdapter, mTempRequestId);
        }
    }


    /**
     * Joins the names with "|||" and removes the leading separator. Example: {"a","b"} builds
     * "|||a|||b" and returns "a|||b". An empty set returns "".
     */
    private String getReadyAffNames() {
        HashSet<String> names = mRequest.getReadyAffNames();
        StringBuffer sb = new StringBuffer();
        String division = "|||";

        for (String n : names) {
            sb.append(division).append(n);
        }
        if (sb.length() < division.length())
            return "";
        return sb.substring(division.length());
    }

    public void destroy() {
        if (mRewardVideoAdapter != null)
            mRewardVideoAdapter.destroy();
    }

    private BaseAdListener mBaseAdListener;

    /**
     * Created lazily and shared by every adapter this wrapper attaches it to. Its watch-start time
     * and rewarded flag are reset on each onAdOpened().
     */
    private BaseAdListener getBaseAdListener() {
        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {
                private long showStartMillis = 0;
                private boolean rewarded = false;

                @Override
                public void onAdOpened() {
                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper onAdOpened");

                    // 打开视频广告
                    showStartMillis = System.currentTimeMillis();
                    // This resets the flag left by a previous show, so an old reward cannot carry
                    // over to this one.
                    rewarded = false;

                    if (mAdListener != null) {
                        mAdListener.onVideoAdDisplayed();
                    }
                    try {
                        if (mTempAffInfo != null && mLogShowOk) {
                            mLogShowOk = false;
                            Map<String, String> params = new HashMap<>();
                            if (mTempAffInfo != null && mTempAffInfo.description != null)
                                params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                            params.put("__ad_id", mPlacement);
                            params.put("__cp_ad_id", mCpPlacement);
                            params.put("__req_id", mTempRequestId);
                            TrackingHelper.build().setKey("_NEW_RDA_SHOWOK").addParams(params).log();
                        }
                    } catch (Throwable ex) {
                        AdLog.logErrorIfEnabled(ex.getMessage());
                        TrackingHelper.build().error("UPRewardVideoWrapper onAdOpened: " + ex.getMessage());
                    }
                }

                @Override
                public void onAdRewarded() {
                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper onAdRewarded");

                    // Only recorded here. Whether to reward is decided in onAdClosed().
                    rewarded = true;
                }

                @Override
                public void onAdClosed() {
                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper onAdClosed");

                    // 关闭视频广告
                    if (mRewardVideoAdapter != null)
                        try {
                            mRewardVideoAdapter.destroy();
                        } catch (Throwable ex) {
                        }
                    if (mRequest != null) {
                        final Context context = UPAdsSdk.getContext();
                        mRequest.load(context);
                    }
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean giveReward = true;
                                long watchTime = 0;
                                if (showStartMillis > 0) {
                                    // Elapsed milliseconds times 0.001, cast to long, gives
                                    // truncated whole seconds. Example: 14999 ms gives 14. The
                                    // start time is then cleared, so a second close without an
                                    // open measures 0.
                                    watchTime = (long) ((System.currentTimeMillis() - showStartMillis) * 0.001);
                                    showStartMillis = 0L;
                                }
                                // For the five listed platforms the reward depends only on whether
                                // the adapter called onAdRewarded(). For all other platforms it
                                // depends only on watch time against the configured reward delay.
                                if (mTempAffInfo.platformName.equals(AdPlatform.ADMOB.getPlatformName())
                                        || mTempAffInfo.platformName.equals(AdPlatform.MAIO.getPlatformName())
                                        || mTempAffInfo.platformName.equals(AdPlatform.NEND.getPlatformName())
                                        || mTempAffInfo.platformName.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                                        || mTempAffInfo.platformName.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())) {
                                    giveReward = rewarded;
                                } else {
                                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper 观看时间：" + watchTime + ", 发奖励的最小观看时间：" + mConfig.getRewardDelay());
                                    // Example: with a reward delay of 15 and a watch time of 14,
                                    // no reward is given and onVideoAdDontReward() is called.
                                    if (watchTime < mConfig.getRewardDelay())
                                        giveReward = false;
                                }
                                if (giveReward) {
                                    // 向用户发放奖励
                                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper 发奖励, 联盟：" + mTempAffInfo.platformName);
                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdReward();
                                    }
                                    if (mTempAffInfo != null) {
                                        Map<String, String> params = new HashMap<>();
                                        if (mTempAffInfo != null && mTempAffInfo.description != null)
                                            params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                                        params.put("__ad_id", mPlacement);
                                        params.put("__cp_ad_id", mCpPlacement);
                                        params.put("__req_id", mTempRequestId);
                                        TrackingHelper.build().setKey("_NEW_RDA_REWARDOK").addParams(params).log();
                                    }
                                } else {
                                    // 不向用户发放奖励
                                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper 不发奖励, 联盟：" + mTempAffInfo.platformName);
                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdDontReward("Video watched time too short");
                                    }
                                    if (mTempAffInfo != null) {
                                        Map<String, String> params = new HashMap<>();
                                        if (mTempAffInfo != null && mTempAffInfo.description != null)
                                            params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                                        params.put("__ad_id", mPlacement);
                                        params.put("__cp_ad_id", mCpPlacement);
                                        params.put("__req_id", mTempRequestId);
                                        TrackingHelper.build().setKey("_NEW_RDA_REWARDNOK").addParams(params).log();
                                    }
                                }

                                // onVideoAdClosed() always comes after the reward or no-reward
                                // callback, then _NEW_RDA_CLOSE is tracked.
                                if (mAdListener != null) {
                                    mAdListener.onVideoAdClosed();
                                }

                                if (mTempAffInfo != null) {
                                    Map<String, String> params = new HashMap<>();
                                    if (mTempAffInfo != null && mTempAffInfo.description != null)
                                        params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                                    params.put("__ad_id", mPlacement);
                                    params.put("__cp_ad_id", mCpPlacement);
                                    params.put("__req_id", mTempRequestId);
                                    TrackingHelper.build().setKey("_NEW_RDA_CLOSE").addParams(params).log();
                                }
                            } catch (Throwable ex) {
                                AdLog.logErrorIfEnabled(ex.getMessage());
                                TrackingHelper.build().error("UPRewardVideoWrapper onAdClosed: " + ex.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    AdLog.logInfoIfEnabled("UPRewardVideoWrapper onAdClicked");

                    // 点击视频广告
                    if (mAdListener != null) {
                        // The app is notified before _NEW_RDA_CLICK is tracked, so a tracking
                        // failure cannot suppress the callback.
                        mAdListener.onVideoAdClicked();
                    }
                    try {
                        if (mTempAffInfo != null) {
                            Map<String, String> params = new HashMap<>();
                            if (mTempAffInfo != null && mTempAffInfo.description != null)
                                params.put("__aff_info", URLEncoder.encode(mTempAffInfo.description, "UTF-8"));
                            params.put("__ad_id", mPlacement);
                            params.put("__cp_ad_id", mCpPlacement);
                            params.put("__req_id", mTempRequestId);
                            TrackingHelper.build().setKey("_NEW_RDA_CLICK").addParams(params).log();
                        }
                    } catch (Throwable ex) {
                        AdLog.logErrorIfEnabled(ex.getMessage());
                        TrackingHelper.build().error("UPRewardVideoWrapper onAdClicked: " + ex.getMessage());
                    }
                }

            };
        }
        return mBaseAdListener;
    }

}
