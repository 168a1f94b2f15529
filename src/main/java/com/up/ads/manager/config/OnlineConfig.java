/*
 * Loads the SDK's ad configuration and decides when to fetch it again. Startup (initConfig) first
 * parses any cached copy, then either requests the full online config or only checks its version,
 * depending on how old the cached copy is. If the online request fails on first launch with no
 * cache, the built-in default is parsed instead. resolveConfig turns the JSON into per-type slot
 * configs and platform lists, stores global settings in AdState and flags, and then triggers ad
 * preloading and aff-name notifications. Failed requests are retried a few times at growing
 * delays, and network loss sets pending flags that the connectivity receiver acts on when the
 * network returns.
 */
package com.up.ads.manager.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.dex.AdSwitches;
import com.up.ads.dex.DexLoadHelper;
import com.up.ads.manager.a.AdPermission;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.b.TriggerParam;
import com.up.ads.manager.load.AdLoadManager;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.rank.RankManager;
import com.up.ads.request.GdprManager;
import com.up.ads.request.HttpRequest;
import com.up.ads.request.callback.Callback;
import com.up.ads.storage.ResourceDownloader;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.ReflectionUtils;
import com.up.ads.tool.utils.StringUtils;
import com.up.ads.wrapper.banner.BannerAd;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OnlineConfig 读取线上配置
 */
@SuppressWarnings("all")
public class OnlineConfig {

    // 是否使用内置的默认配置（线上配置拉取失败并且没有缓存时）
    public static boolean useLocalDefaultConfig = false;

    // 前面是否有缓存过配置，如果有缓存，说明不是第一次
    private static boolean hasCachedConfig = false;
    // 网络不好的时候标记要请求网络配置，并且待网络恢复的时候自动请求
    private static boolean pendingNetworkConfigRequest = false;

    // 是否正在检测版本
    private static boolean checkingVersion = false;
    // 网络不好的时候标记需要检测版本，并且待网络恢复的时候自动检测版本
    private static boolean pendingVersionCheck = false;

    // 是否正在线程读取线上的配置
    private boolean requestingConfig = false;

    /**
     * The single shared instance, created on first use by getInstance; volatile so a thread that
     * sees it non-null also sees it fully built.
     */
    private static volatile OnlineConfig instance;

    // 重试相关
    private int versionRetryCount;
    /**
     * Seconds to wait before the next version-check retry; reset to 1 on success and multiplied by
     * 4 after each retry fires.
     */
    private int versionRetryDelay = 1;
    /**
     * Number of config retries already made; the failure path uses zero to mean "first failure",
     * which is the only time the built-in default config can be used.
     */
    private int configRetryCount;
    /**
     * Seconds before the next config retry: it starts at 1 and is multiplied by 4 each time a
     * retry runs, going 1, 4, 16, 64. Success resets it to 1.
     */
    private int configRetryDelay = 1;
    /**
     * Pending version-check retry, kept so a fresh checkOnlineConfig call can cancel it from the
     * work thread before starting its own request.
     */
    private Runnable versionRetryTask;
    /**
     * Pending config retry, cancelled by requestOnlineConfig when a new request starts so that two
     * fetches are not queued.
     */
    private Runnable configRetryTask;

    // 监听网络变化，当网络恢复时自动请求
    private BroadcastReceiver networkReceiver = null;

    /**
     * Slot configs for banner and rectangle ads, keyed by the ad type, "_" and the slot name; both
     * types share this map, and it is replaced with a new map each time ads_config is parsed.
     */
    private Map<String, BannerConfig> bannerConfigs = new ConcurrentHashMap<>();
    private Map<String, InterstitialConfig> interstitialConfigs = new ConcurrentHashMap<>();
    private Map<String, ExitConfig> exitConfigs = new ConcurrentHashMap<>();
    private Map<String, RewardVideoConfig> rewardedVideoConfigs = new ConcurrentHashMap<>();

    /**
     * Snapshot of adList taken at the start of each resolveConfig. Callers can compare the
     * platform sources from before and after a config change.
     */
    private ArrayList<AdPlatformConfig> previousAdList = new ArrayList<>();
    /**
     * Platform sources collected from the interstitial, rewarded-video and exit configs of the
     * current parse; the banner and rectangle sources are stored only in their BannerConfig.
     */
    private ArrayList<AdPlatformConfig> adList = new ArrayList<>();
    /**
     * False while resolveConfig runs and true after it ends, even when the parse threw; the
     * network receiver uses it to decide whether it can preload again.
     */
    private boolean configResolved;
    /**
     * Elapsed-realtime mark of the last preload or reload, used by reloadAds to keep reloads at
     * least five minutes apart; zero means not yet set.
     */
    private long lastReloadTime;
    /**
     * Value of disable_load_dex_opt from the last parsed config; when true, notifyAffNameReady
     * passes null instead of the names.
     */
    private boolean disableLoadDexOpt;

    public boolean qxxyTraceCheck = false; //是否禁用qxxy强检查参数
    public boolean optimizeDelayLoad = false; //是否开启线程延时加载的功能
    public boolean cdnImg = false; // 是否开启cdn图片
    /**
     * When true, ads are preloaded as soon as a config is resolved. The disable_auto_load value 1
     * sets it to false and 0 sets it to true; other values leave it unchanged.
     */
    public boolean autoLoadAds = true;
    /**
     * Set from disable_abtest and also saved to preferences under
     * UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, so the value persists across launches.
     */
    public boolean disableAbTest = false;
    public boolean preloaded = false; // 是否调用了预加载
    public boolean pendingPreload = false; // 待预加载（还没有配置时）
    public boolean disableAppReport = true; //是否关闭应用上报
    public boolean disableAlwaysReport = false; //是否关闭高频上报
    public boolean enableCallAuctionS3 = false; // 是否开启S3竞价广告的sdk调用
    public boolean enableCallAuctionS3Inter = false; // 竞价广告分开，是否打开插屏广告竞价
    public boolean enableCallAuction = false; // 是否开启API竞价广告
    public boolean enableCallAuctionInter = false; //是否打开插屏广告竞价
    public boolean enableCallAuctionSdk = false; // 是否开启sdk竞价
    public boolean enableCallAuctionSdkInter = false; //是否打开插屏广告竞价

    /**
     * Receives the platform names found in each parse; notifyAffNameReady calls it only when both
     * the names and this listener are non-null.
     */
    private ConfigAffListener affNameListener;
    /**
     * Connectivity listeners, guarded by synchronizing on the list itself; the receiver copies the
     * list under that lock before calling them.
     */
    private ArrayList<INetworkListener> networkListeners = new ArrayList<>();
    /**
     * One-shot listeners: resolveBannerConfig calls each of them once, after a banner or rectangle
     * section is parsed, and then clears the list.
     */
    private List<BannerAd.BannerConfigLoadListener> bannerConfigLoadListeners = new ArrayList<>();
    /**
     * Counts how many times aff names have been delivered, for example 1 for the cached config and
     * 2 for the fresh online one; the listener receives it with each batch.
     */
    private int affNameReadyCount;
    /**
     * Hook into the auction ad SDK. Every call through it first checks that it is non-null and
     * that enableCallAuctionS3 or enableCallAuctionS3Inter is on.
     */
    private IAdSdkEventListener adSdkListener;
    /**
     * Set once launchAdSdk has called onAdSdkLaunch; the bind and check calls are made only after
     * this, and resolveConfig uses it to avoid launching twice.
     */
    private boolean adSdkLaunched;
    /**
     * Periodic version-check task shared by scheduleVersionCheck and initConfig. Keeping one
     * instance lets a new schedule remove the old one before posting again.
     */
    Runnable delayedVersionCheck;

    /**
     * 单例
     */
    public static OnlineConfig getInstance() {
        // Double-checked lazy creation under the class lock; the field is volatile.
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 注册网络变化的监听事件
     */
    private void registerNetworkReceiver() {
        // The receiver is built and registered only once; later calls to this method do nothing.
        if (null == networkReceiver) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any connectivity broadcast, whether the network was gained or lost, reaches
                    // the listener dispatch below; the request, check and preload steps only run
                    // when the network is up.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        // 网络获得通知
                        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                            // 网络由不可用变成可用，判断是否前面读取配置失败，当断网获得配置失败时，设置一个重新获得标志，当恢复网络连接是重新读取配置
                            if (pendingNetworkConfigRequest) {
                                // 如果有待请求的配置，清理掉待检测版本的标记
                                requestOnlineConfig();
                                // A full config request also brings a newer version, so the
                                // pending version check is dropped once the request has been
                                // started.
                                pendingVersionCheck = false;
                            }
                            if (pendingVersionCheck) {
                                // 如果有待检测的版本，检测版本
                                checkOnlineConfig();
                            }
                            // 配置已经解析并且允许自动加载或者调用过预加载，重新预加载广告
                            if (configResolved && (autoLoadAds || preloaded)) {
                                // Refills the ad caches after an outage, but only once some config
                                // has been parsed and loading is allowed, either automatically or
                                // because preload was already called.
                                preLoadAds();
                            }

                            // 开启cdn图片时，网络恢复后刷新
                            if (cdnImg) {
                                RankManager.refresh();
                            }
                        }
                        //广播到注册的listener
                        List<INetworkListener> clonedListeners = null;
                        // The listeners are copied while holding the lock and called outside it. A
                        // listener can then add or remove itself during the callback without
                        // changing the list being iterated.
                        synchronized (networkListeners) {
                            if (networkListeners.size() > 0) {
                                clonedListeners = new ArrayList<>(networkListeners);
                            }
                        }
                        if (clonedListeners != null && clonedListeners.size() > 0) {
                            boolean available = Util.isNetworkAvailable(UPAdsSdk.getContext());
                            // Counts the connection as Wi-Fi only when DeviceInfoHelper reports
                            // exactly the string "wifi"; any other type or a null value counts as
                            // not Wi-Fi.
                            boolean wifi = "wifi".equals(DeviceInfoHelper.getNetWorkType(UPAdsSdk.getContext()));
                            for (INetworkListener lis : clonedListeners) {
                                lis.onNetworkChanged(available, wifi);
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context so the receiver is not tied to an activity's
            // lifetime.
            UPAdsSdk.getContext().getApplicationContext().registerReceiver(networkReceiver, filter);
        }
    }

    public void setAffNameListener(ConfigAffListener listener) {
        this.affNameListener = listener;
    }

    public void addBannerConfigLoadListener(BannerAd.BannerConfigLoadListener listener) {
        // Not synchronized: listeners are expected to be added before or between parses, since
        // resolveBannerConfig copies and clears this list.
        bannerConfigLoadListeners.add(listener);
    }

    /**
     * 初始化OnlineConfig
     */
    public void initConfig() {
        // Must run after UPAdsSdk has a context; the receiver is registered and the reflective
        // init called on the caller's thread, while all file and network work runs on the worker
        // pool.
        AdLog.logInfoIfEnabled("OnlineConfig initConfig is called");
        registerNetworkReceiver();
        invokeRemoteInit();
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                // 先判读升级包是否存在，不存在则需要加载
                if (!Util.analysisSdkExists() && !Util.analysisCoreSdkExists()) {
                    // The raw dex is loaded only when neither analysis SDK package is already
                    // present.
                    DexLoadHelper.loadApkClassLoader(UPAdsSdk.getContext());
                    DexLoadHelper.loadRawDex("local_upltv_adextra");
                }
                // 同步gdpr配置
                GdprManager.syncGdprConfig(UPAdsSdk.getContext());

                // 获得已经缓存的配置
                String cachedConfig = StringUtils.getStringFromFile(UPAdsSdk.getContext(), "online_config");
                // 保存apk内部广告配置内容
                saveLocalAdInfo();
                // 先初始化广告SDK
                launchAdSdk(UPAdsSdk.getContext().getApplicationContext());

                // 如果前面有读取过线上的配置，我们先用上次缓存的配置进行解析，其次再去请求新的配置
                if (!TextUtils.isEmpty(cachedConfig)) {
                    AdLog.logInfoIfEnabled("有上次缓存的配置，进入解析方法");
                    try {
                        // 解析前面的内容
                        hasCachedConfig = true;
                        useLocalDefaultConfig = false;
                        // The cached text is decoded with a null key, while the built-in default
                        // in the failure path is decoded with the app key.
                        JSONObject jsonConfig = new JSONObject(UpDecode.decodeTextForString(cachedConfig, null));
                        String configContent = jsonConfig.optString("data");
                        // 解析上次缓存的配置
                        boolean canLoadDexOpt = isCanLoadDexOpt();
                        List<String> affNames = resolveConfig(configContent);
                        if (canLoadDexOpt) {
                            notifyAffNameReady(affNames);
                            preLoadAdsIfPending();
                        }
                    } catch (Throwable e) {
                        AdLog.logErrorIfEnabled(e.getMessage());
                        TrackingHelper.build().error("OnlineConfig initConfig log1: " + e.getMessage());
                    }
                    // 如果前面有启动过一个版本检测的延时任务，需要把它去掉，后面会重新进行计算
                    if (delayedVersionCheck != null) {
                        // Removes any periodic version check left over from an earlier run, so
                        // that only the request or check started below leads to a new schedule.
                        Helper.removeOnWorkThread(delayedVersionCheck);
                        delayedVersionCheck = null;
                    }
                    // 这里如果算出来的距离上次读取配置超过了一天才重新去读取，其次就去检查一下版本
                    long cfgLoadMills = SpHelper.getLong(UPAdsSdk.getContext().getApplicationContext(), "key_config_load_mills");
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms. For example, a cache loaded 25 hours
                    // ago gives a gap above this, so the full config is fetched again; a cache
                    // loaded 2 hours ago only triggers a version check.
                    if (System.currentTimeMillis() - cfgLoadMills > 24 * 60 * 60 * 1000) {
                        // 超过24小时重新读取
                        requestOnlineConfig();
                    } else {
                        // 24小时内并且有缓存文件的情况检查版本
                        checkOnlineConfig();
                    }
                } else {
                    AdLog.logInfoIfEnabled("没有上次缓存的配置");
                    // 没有缓存的情况，直接请求线上配置
                    hasCachedConfig = false;
                    // First launch or a lost cache: there is nothing to parse locally, so
                    // everything depends on the online request or, if it fails, on the built-in
                    // default.
                    requestOnlineConfig();
                }
            }
        });
    }

    /**
     * 保存apk内部广告配置内容
     */
    private void saveLocalAdInfo() {
        // Writes the user package list at most once. If the file already exists nothing is
        // written, and if the list is empty no file is created, so a later call tries again.
        try {
            Context c = UPAdsSdk.getContext().getApplicationContext();
            ArrayList<String> localAdInfo = RankManager.getUserPackages(c);
            File dir = new File(c.getFilesDir(), "data_local_ad_info_text");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "local_data_info");
            if (file.exists()) {
                return;
            }
            if (localAdInfo != null && localAdInfo.size() > 0) {
                ArrayList<String> words = new ArrayList<>();
                for (String s : localAdInfo) {
                    // Each package name is written on its own line, ending in CRLF.
                    words.add(s + "\r\n");
                }
                FileReadUtil.saveListStringAsText(words, file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setCanLoadDexOpt(boolean canLoadDex) {
        // Persists the flag so that the next launch's parse, which reads it before applying a new
        // config, starts from the last config's decision.
        SpHelper.putBoolean(UPAdsSdk.getContext().getApplicationContext(), "can_load_dex_opt", canLoadDex);
    }

    /**
     * 是否可以加载dex或者吧配置的affName加载
     */
    public boolean isCanLoadDexOpt() {
        // Defaults to true when nothing has been stored yet, so on first launch resolveConfig
        // collects aff names.
        return SpHelper.getBooleanWithDefault(UPAdsSdk.getContext().getApplicationContext(), "can_load_dex_opt", true);
    }

    /**
     * Called after a parse that had dex loading enabled when it began; resolveConfig returns null
     * names otherwise, and then this does nothing.
     */
    private void notifyAffNameReady(List<String> affNames) {
        if (affNames != null && affNameListener != null) {
            affNameReadyCount++;
            affNameListener.onAffNameReady(disableLoadDexOpt ? null : affNames, affNameReadyCount);
        }
    }

    /**
     * 检查线上配置有没有更新
     */
    private void checkOnlineConfig() {
        // 如果网络状态是不可用状态的情况需要设置一个网络恢复时再执行检测的标志
        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            // The version check runs only with a network; otherwise it only sets
            // pendingVersionCheck, which the receiver acts on when the network is back.
            AdLog.logInfoIfEnabled("checkOnlineConfig 网络已经连接，是否正在运行：" + checkingVersion);
            // 清除待检测版本的标记
            pendingVersionCheck = false;
            // checkingVersion is also set by a pending retry while it waits, so checks made during
            // that wait return here and do not start a second request.
            if (checkingVersion) {
                // 正在检测中，直接返回
                return;
            }

            // 开始检查版本
            checkingVersion = true;
            AdLog.logInfoIfEnabled("checkOnlineConfig 是否存在延时运行的任务：" + (versionRetryTask != null));
            if (versionRetryTask != null) {
                // The retry is cancelled because the request being started replaces it; a failure
                // of this request schedules a fresh retry.
                Helper.removeOnWorkThread(versionRetryTask);
                versionRetryTask = null;
            }

            HttpRequest.checkOnlineConfigVersion(new Callback() {
                public void onVersionChecked(String version) {
                    AdLog.logInfoIfEnabled("checkOnlineConfig 返回成功 ver: " + version + " current ver: " + AdState.getInstance().getConfigVersion());
                    // 重置版本检测的重试
                    versionRetryCount = 0;
                    versionRetryDelay = 1;
                    checkingVersion = false;
                    // Compares the server's version with the one stored by the last resolveConfig;
                    // any difference triggers a full download instead of waiting for the next ttl.
                    if (!version.equals(AdState.getInstance().getConfigVersion())) {
                        AdLog.logInfoIfEnabled("checkOnlineConfig 配置版本更新，有新的配置");
                        // 检查到新的版本，重新拉取线上配置
                        requestOnlineConfig();
                    } else {
                        AdLog.logInfoIfEnabled("checkOnlineConfig 没有新的配置");
                        // Same version: the next check waits the config ttl in milliseconds; a ttl
                        // of 0 schedules nothing.
                        scheduleVersionCheck(AdState.getInstance().getConfigTtl());
                    }
                }

                @Override
                public void onFailed(Exception error) {
                    AdLog.logInfoIfEnabled("checkOnlineConfig 返回失败，原因：" + error);
                    // 检测失败，做一些重试
                    checkingVersion = false;
                    retryVersionCheck();
                }

                @Override
                public void onSuccess(Object t) {
                    // The callback delivers the version as an Object, and it is cast here before
                    // being handled by onVersionChecked.
                    onVersionChecked((String) t);
                }
            });
        } else {
            AdLog.logInfoIfEnabled("checkOnlineConfig 网络不好, 等待网络恢复时自动运行 ");
            // 没有网络，设置一个当网络有效的时候如果需要检测会自动检测
            pendingVersionCheck = true;
        }
    }

    /**
     * 按指定的时间间隔延时检测配置版本
     */
    private void scheduleVersionCheck(long delay) {
        AdLog.logInfoIfEnabled("定时检查配置版本是否有更新，延迟时间：" + delay);
        // A zero or negative delay, for example a config without "ttl", leaves the periodic check
        // off and keeps any task already posted.
        if (delay <= 0) {
            return;
        }
        // 按指定的时间间隔延时检测配置版本
        if (delayedVersionCheck == null) {
            delayedVersionCheck = new Runnable() {
                @Override
                public void run() {
                    checkOnlineConfig();
                }
            };
        } else {
            // Removing the posted task before posting it again keeps at most one periodic check
            // pending.
            Helper.removeOnWorkThread(delayedVersionCheck);
        }
        Helper.runOnWorkThread(delayedVersionCheck, delay);
    }

    /**
     * 请求线上的配置
     */
    private void requestOnlineConfig() {
        // The network check comes first: without a network only the pending flag is set, and the
        // receiver calls this method again when connectivity returns.
        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            AdLog.logInfoIfEnabled("OnlineConfig 开始请求线上的配置，是否正在运行：" + requestingConfig);
            // 清除重复的标记
            pendingNetworkConfigRequest = false;

            // 如果已经在运行，不需要重复运行
            if (requestingConfig) {
                return;
            }

            HashMap<String, String> _cfgExtraMap = new HashMap<>();
            // The tracking event records which retry this is, with 0 for the first attempt.
            _cfgExtraMap.put("__count", configRetryCount + "");
            TrackingHelper.build().withExtraConfigMap().setKey("_NEW_CFG_DLD").addParams(_cfgExtraMap).log();

            // 是否正在读取配置
            requestingConfig = true;
            if (configRetryTask != null) {
                Helper.removeOnWorkThread(configRetryTask);
                configRetryTask = null;
            }
            // 开始请求配置
            HttpRequest.getOnlineConfig(new Callback() {
                public void onConfigLoaded(String resp) {
                    try {
                        // 重置标志，认为线上配置请求已经完成
                        requestingConfig = false;
                        // 标记不用默认的配置
                        useLocalDefaultConfig = false;
                        hasCachedConfig = true;
                        AdLog.logInfoIfEnabled("OnlineConfig 线上配置请求成功，更新缓存的配置内容，使用线上配置进行解析");
                        // 更新保存的配置时间
                        SpHelper.putLong(UPAdsSdk.getContext().getApplicationContext(), "key_config_load_mills", System.currentTimeMillis());
                        // 解析新的配置内容
                        List<String> affNames = resolveConfig(resp);

                        // 保存apk内部广告配置内容
                        saveLocalAdInfo();
                        // isCanLoadDexOpt is read after the parse here, so it reflects the stored
                        // value this config may have just set.
                        if (!isCanLoadDexOpt() && preloaded) {
                            // 不能加载dex并且已经预加载过，只进行预加载，不通知affName
                            preLoadAdsIfPending();
                        } else {
                            // 其余的情况通知affName
                            notifyAffNameReady(affNames);
                            preLoadAdsIfPending();
                        }

                        HashMap<String, String> __cfgExtraMap2 = new HashMap<String, String>();
                        __cfgExtraMap2.put("__count", configRetryCount + "");
                        TrackingHelper.build().withExtraConfigMap().setKey("_NEW_CFG_DLDOK").addParams(__cfgExtraMap2).log();

                        // 重置请求配置的重试
                        configRetryCount = 0;
                        configRetryDelay = 1;
                    } catch (Throwable e) {
                        AdLog.logErrorIfEnabled(e.getMessage());
                        TrackingHelper.build().error("OnlineConfig initConfig log2: " + e.getMessage());
                    }
                }

                @Override
                public void onFailed(Exception error) {
                    try {
                        // 重置标志，认为线上配置请求已经完成
                        requestingConfig = false;
                        // Only the first failure in a series is reported, so retries do not flood
                        // the tracking events.
                        if (configRetryCount == 0) {
                            HashMap<String, String> _cfgExtraMap2 = new HashMap<String, String>();
                            _cfgExtraMap2.put("__count", configRetryCount + "");
                            TrackingHelper.build().setKey("_NEW_CFG_DLDNOK").addParams(_cfgExtraMap2).log();
                        }
                        AdLog.logInfoIfEnabled("OnlineConfig 线上配置请求失败");
                        // 没有缓存并且是第一次失败，使用内置默认配置
                        if (!hasCachedConfig && configRetryCount == 0) {
                            AdLog.logInfoIfEnabled("OnlineConfig 线上配置请求失败，并且没有缓存，使用内置默认配置进行解析");
                            TrackingHelper.build().setKey("_NEW_USED_DEFAULT").log();
                            // 没有成功获得configText的情况需要加载默认的configText
                            // 1、标记使用默认配置
                            useLocalDefaultConfig = true;
                            // 2、读取本地本身离线的configText
                            String localConfigText = DeviceInfoHelper.getAdsText();
                            // 3、解码获取内容
                            JSONObject jsonConfig = new JSONObject(UpDecode.decodeTextForString(localConfigText, Helper.getAppKey(UPAdsSdk.getContext())));
                            String configContent = jsonConfig.optString("data");
                            // 解析内置的配置
                            boolean canLoadDexOpt = isCanLoadDexOpt();
                            List<String> loadedAdName = resolveConfig(configContent);

                            if (!canLoadDexOpt && preloaded) {
                                // 不能加载dex并且已经预加载过，只进行预加载，不通知affName
                                preLoadAdsIfPending();
                            } else {
                                notifyAffNameReady(loadedAdName);
                                preLoadAdsIfPending();
                            }
                        }
                        // 重试请求线上的配置
                        retryOnlineConfig();
                    } catch (Throwable e) {
                        AdLog.logErrorIfEnabled(e.getMessage());
                        TrackingHelper.build().error("OnlineConfig initConfig log3: " + e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object t) {
                    onConfigLoaded((String) t);
                }
            });
        } else {
            AdLog.logInfoIfEnabled("OnlineConfig 网络不好增加恢复时的判断标志，是否已经设置：" + pendingNetworkConfigRequest);
            // 没有网络，需要做一个标记，待网络可用的时候自动请求
            pendingNetworkConfigRequest = true;
        }
    }

    /**
     * 检测版本如果失败，做一些重试处理
     */
    private void retryVersionCheck() {
        // No further retry is scheduled once three retries have run; the regular ttl schedule
        // takes over.
        if (versionRetryCount >= 3) {
            scheduleVersionCheck(AdState.getInstance().getConfigTtl());
            return;
        }
        // The outer task runs at once and marks a check as in progress for the whole wait, which
        // blocks other checkOnlineConfig calls until the delayed inner task clears the flag.
        versionRetryTask = new Runnable() {
            @Override
            public void run() {
                checkingVersion = true;
                Helper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        checkingVersion = false;
                        versionRetryTask = null;
                        // When the timer fires with no network, no retry is counted; the check is
                        // left pending for the network receiver.
                        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                            pendingVersionCheck = false;
                            versionRetryCount++;

                            if (versionRetryCount > 3) {
                                // 重试了超过3次之后，按间隔时间定时检测
                                scheduleVersionCheck(AdState.getInstance().getConfigTtl());
                                return;
                            }
                            AdLog.logInfoIfEnabled("重试检查版本API，重试次数：" + versionRetryCount);
                            checkOnlineConfig();
                            // The delay grows after each retry is started: waits of 1, 4 and 16
                            // seconds for the first three retries.
                            versionRetryDelay *= 4;
                        } else {
                            pendingVersionCheck = true;
                        }
                    }
                }, versionRetryDelay * 1000);
            }
        };
        // 在工作线程中执行
        Helper.runOnWorkThread(versionRetryTask);
    }

    /**
     * 请求配置失败，做一些重试处理
     */
    private void retryOnlineConfig() {
        // After three retries no more are scheduled; a new request only comes from a version
        // check, initConfig or the network receiver.
        if (configRetryCount >= 3) {
            return;
        }
        configRetryTask = new Runnable() {
            @Override
            public void run() {
                configRetryTask = null;
                if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                    // 网络可用时重新请求配置
                    configRetryCount++;

                    if (configRetryCount > 3) {
                        // 超过3次不再重试
                    } else {
                        AdLog.logInfoIfEnabled("重试读取线上配置，重试次数：" + configRetryCount);
                        requestOnlineConfig();
                        configRetryDelay *= 4;
                    }
                } else {
                    pendingNetworkConfigRequest = true;
                }
            }
        };
        // 在工作线程中执行
        Helper.runOnWorkThread(configRetryTask, configRetryDelay * 1000);
    }

    /**
     * 解析线上配置（里面比较耗时的方法需要注意）
     */
    private List<String> resolveConfig(String configText) {
        // Cleared at the start and set again in finally, so other code can tell whether a parse is
        // running; the finally block also refreshes all loads even when the parse failed partway.
        configResolved = false;
        ArrayList<String> loadedAdName = null;

        boolean canLoadDexOpt = isCanLoadDexOpt();

        // Names are collected only when dex loading was allowed when the parse began; otherwise
        // this returns null and notifyAffNameReady does nothing.
        if (canLoadDexOpt) {
            loadedAdName = new ArrayList<>();
        }
        // The old list is copied before clearing adList, so getPreviousAdList keeps the sources
        // from the last parse.
        previousAdList.clear();
        previousAdList.addAll(adList);
        adList.clear();

        try {
            AdState adState = AdState.getInstance();
            JSONObject jsonConfig = new JSONObject(configText);

            AdLog.logInfoIfEnabled("开始解析全局配置");
            // 保存ttl（毫秒）
            long ttl = jsonConfig.optLong("ttl");
            // ttl is given in seconds and stored in milliseconds: 3600 becomes 3,600,000. A
            // missing key reads as 0, so no periodic check is scheduled.
            adState.setConfigTtl(ttl * 1000);
            // 按ttl定时检查配置版本
            scheduleVersionCheck(ttl * 1000);
            // 设置广告调试模式
            long logLevel = jsonConfig.optLong("log_level");
            // The same log_level number is stored in AdState and also used by
            // setDebugMode, where any value above 0 turns debug on.
            adState.setLogLevel(logLevel);
            setDebugMode(logLevel);
            // 设置是否上报广告
            if (jsonConfig.has("open_reporting")) {
                setOpenReporting(jsonConfig.optInt("open_reporting") == 1);
            }
            // 保存location
            String location = jsonConfig.optString("location");
            adState.setLocation(location);
            // The location is added to tracking only when privacy info has been accepted;
            // otherwise an empty string is sent.
            TrackingHelper.addToExtraConfigMap("__location", AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext()) ? location : "");

            String ver = jsonConfig.optString("ver");
            // The config "ver" is stored in AdState. checkOnlineConfig compares the
            // server's version against this stored value to decide whether to fetch again.
            adState.setConfigVersion(ver);
            AdLog.logInfoIfEnabled("config ver: " + ver);
            TrackingHelper.addToExtraConfigMap("__config_ver", ver);

            // 初始化统计sdk
            AdLog.logInfoIfEnabled("开始解析统计配置");
            if (jsonConfig.has("analysis_init")) {
                JSONObject analysisJson = jsonConfig.optJSONObject("analysis_init");
                if (null != analysisJson) {
                    String productId = analysisJson.optString("product_id");
                    String channelId = analysisJson.optString("channel_id");
                    AdLog.logInfoIfEnabled("productId："+ productId);
                    AdLog.logInfoIfEnabled("channelId："+ channelId);
                    // The analysis SDK is started only when both IDs are non-empty; if the privacy
                    // option has been defined, its access to privacy information is turned off
                    // before init.
                    if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
                        if (AccessPrivacyInfoManager.isPrivacyInfoDefined(UPAdsSdk.getContext())) {
                            // 已设置隐私信息选项时，禁止统计sdk访问隐私信息
                            UpAnalysis.disableAccessPrivacyInformation();;
                        } else {
                            AdLog.logInfoIfEnabled("==> xx fail to call disableAccessPrivacyInformationdisableAccessPrivacyInformation()，" +
                                    " is not Defined.");
                        }
                        UpAnalysis.init(UPAdsSdk.getContext(), productId, channelId);
                    }
                }
            }

            // 是否打开S3竞价广告的调用（配置可以单独打开）
            if (jsonConfig.has("call_auction_s3")) {
                enableCallAuctionS3 = (jsonConfig.optInt("call_auction_s3") == 1);
                // If the S3 flag is enabled in a config after startup, the SDK is launched now
                // rather than at the next app start; adSdkLaunched prevents a second launch.
                if (enableCallAuctionS3 && !adSdkLaunched) {
                    launchAdSdk(UPAdsSdk.getContext().getApplicationContext());
                }
            }

            //竞价广告分开，是否打开插屏广告竞价
            //是否打开S3竞价
            if(jsonConfig.has("call_auction_s3_i")){
                enableCallAuctionS3Inter = (jsonConfig.optInt("call_auction_s3_i") == 1);
                if(enableCallAuctionS3Inter && !adSdkLaunched){
                    launchAdSdk(UPAdsSdk.getContext().getApplicationContext());
                }
            }

            // 是否打开API竞价广告的调用
            if (jsonConfig.has("call_auction")) {
                enableCallAuction = jsonConfig.optInt("call_auction") == 1;
            }

            //竞价广告分开，是否打开插屏广告竞价
            if(jsonConfig.has("call_auction_i")){
                enableCallAuctionInter = jsonConfig.optInt("call_auction_i") == 1;
            }
            //是否打开sdk竞价
            if (jsonConfig.has("call_auction_sdk")) {
                enableCallAuctionSdk = jsonConfig.optInt("call_auction_sdk") == 1;
            }

            //竞价广告分开，是否打开插屏广告竞价
            if(jsonConfig.has("call_auction_sdk_i")){
                enableCallAuctionSdkInter = jsonConfig.optInt("call_auction_sdk_i") == 1;
            }

            // 设置竞价广告的超时毫秒数
            if (jsonConfig.has("call_auction_delay")) {
                // call_auction_delay is given in seconds, for example 3 becomes a 3000 ms timeout.
                adState.setRequestTimeout(jsonConfig.optInt("call_auction_delay") * 1000);
            }
            // 设置广告开启/关闭的状态
            if (jsonConfig.has("open_is_ready")) {
                adState.setEnabled(jsonConfig.optInt("open_is_ready") == 1);
            }
            // 是否自动加载所有配置中的广告
            if (jsonConfig.has("disable_auto_load")) {
                int adAutoLoadMode = jsonConfig.optInt("disable_auto_load");
                // 只有是0或1才会进行处理
                if (adAutoLoadMode == 0 || adAutoLoadMode == 1) {
                    autoLoadAds = adAutoLoadMode != 1;
                }
            }

            // 是否可以动态加载dex
            if (jsonConfig.has("disable_load_dex_opt")) {
                disableLoadDexOpt = jsonConfig.optInt("disable_load_dex_opt") == 1;
                // 如果可以加载的标记和config中禁用的标记一致，这里反转一下
                if (canLoadDexOpt == disableLoadDexOpt) {
                    canLoadDexOpt = !disableLoadDexOpt;
                    setCanLoadDexOpt(canLoadDexOpt);
                }
            }

            // 是否禁用abtest
            if (jsonConfig.has("disable_abtest")) {
                disableAbTest = jsonConfig.optInt("disable_abtest") == 1;
                SpHelper.putBoolean(UPAdsSdk.getContext().getApplicationContext(), UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, disableAbTest);
            }

            // 是否开启线程延时加载的功能
            if (jsonConfig.has("optimize")) {
                optimizeDelayLoad = jsonConfig.optInt("optimize") == 1;
            }

            // 是否关闭应用上报
            if (jsonConfig.has("disable_app_report")) {
                disableAppReport = jsonConfig.optInt("disable_app_report") == 1;
            }

            // 是否关闭高频上报
            if (jsonConfig.has("disable_always_report")) {
                disableAlwaysReport = jsonConfig.optInt("disable_always_report") == 1;
            }

            // 是否开启cdn图片
            if (jsonConfig.has("cdn_img")) {
                cdnImg = jsonConfig.optInt("cdn_img") == 1;
            }

            // 是否禁用qxxy强检查参数
            qxxyTraceCheck = false;
            if (jsonConfig.has("qxxy_trace_check")) {
                if (jsonConfig.optString("qxxy_trace_check") != null) {
                    qxxyTraceCheck = jsonConfig.optString("qxxy_trace_check").equals("1");
                } else {
                    qxxyTraceCheck = jsonConfig.optInt("qxxy_trace_check") == 1;
                }
            }

            AdLog.logInfoIfEnabled("xxxx: ---------------------------------------------------------");
            AdLog.logInfoIfEnabled("xxxx:  解释是否开始线程延时加载的功能: " + (optimizeDelayLoad ? "open" : "close"));
            AdLog.logInfoIfEnabled("xxxx:  禁用qxxy强检查参数的功能: " + (qxxyTraceCheck ? "open" : "close"));
            AdLog.logInfoIfEnabled("xxxx:  是否可以根据config加载dex: " + (canLoadDexOpt ? "open" : "close"));
            AdLog.logInfoIfEnabled("xxxx:  是否自动加载Ventrix广告: " + (autoLoadAds ? "是" : "否"));

            // 添加api竞价sdk日志
            AdLog.logInfoIfEnabled("xxxx:  enableCallAuctionS3: " + (enableCallAuctionS3 ? "是" : "否"));
            AdLog.logInfoIfEnabled("xxxx:  enableCallAuction: " + (enableCallAuction ? "是" : "否"));

            AdLog.logInfoIfEnabled("xxxx:  enableCallAuctionS3Inter: " + (enableCallAuctionS3Inter ? "是" : "否"));
            AdLog.logInfoIfEnabled("xxxx:  enableCallAuctionInter: " + (enableCallAuctionInter ? "是" : "否"));
            AdLog.logInfoIfEnabled("xxxx: ---------------------------------------------------------");

            AdLog.logInfoIfEnabled("开始解析互推资源下载配置");
            // 下载互推资源的配置
            if (jsonConfig.has("inner_ads_resource")) {
                adState.setInnerAdsResourceUrl(jsonConfig.optString("inner_ads_resource"));
            }
            if (jsonConfig.has("inner_ads_resource_size")) {
                adState.setInnerAdsResourceSize(jsonConfig.optLong("inner_ads_resource_size"));
            }
            if (jsonConfig.has("inner_ads_resource_md5")) {
                adState.setInnerAdsResourceMd5(jsonConfig.optString("inner_ads_resource_md5"));
            }

            // 解析互推资源内容配置
            AdLog.logInfoIfEnabled("开始解析互推资源内容配置");
            if (jsonConfig.has("inner_ads_list")) {
                JSONArray jsonInnerAdList = jsonConfig.optJSONArray("inner_ads_list");
                if (null != jsonInnerAdList && jsonInnerAdList.length() > 0) {
                    // Each entry of inner_ads_list becomes one AdInfo. An entry that is not a JSON
                    // object fails the cast and sends control to the outer catch, which skips the
                    // rest of the parse.
                    ArrayList<AdInfo> innerAdsList = new ArrayList<>(jsonInnerAdList.length());
                    for (int i = 0; i < jsonInnerAdList.length(); ++i) {
                        JSONObject jsonAdInfo = (JSONObject) jsonInnerAdList.get(i);
                        AdInfo adInfo = new AdInfo();

                        adInfo.adId = jsonAdInfo.optString("id");
                        // 图片和md5
                        adInfo.imgH = jsonAdInfo.optString("img_h");
                        adInfo.imgHSize = jsonAdInfo.optLong("img_h_size");
                        adInfo.imgHMd5 = jsonAdInfo.optString("img_h_md5");
                        adInfo.imgV = jsonAdInfo.optString("img_v");
                        adInfo.imgVSize = jsonAdInfo.optLong("img_v_size");
                        adInfo.imgVMd5 = jsonAdInfo.optString("img_v_md5");
                        adInfo.button = jsonAdInfo.optString("button");
                        adInfo.buttonSize = jsonAdInfo.optLong("button_size");
                        adInfo.buttonMd5 = jsonAdInfo.optString("button_md5");
                        // 图标和文字
                        adInfo.iconUrl = jsonAdInfo.optString("icon");
                        adInfo.title = jsonAdInfo.optString("title");
                        adInfo.description = jsonAdInfo.optString("desc");
                        adInfo.packageName = jsonAdInfo.optString("package_name");
                        adInfo.clickUrl = jsonAdInfo.optString("market_url");
                        // 配置
                        adInfo.weight = jsonAdInfo.optInt("weight");
                        adInfo.autoCloseSeconds = jsonAdInfo.optInt("min_time");
                        adInfo.closePosition = jsonAdInfo.optString("close_pos");
                        // 点击类型
                        adInfo.creativeType = jsonAdInfo.optInt("c_type");
                        // 点击上报地址
                        adInfo.clickTrackUrl = jsonAdInfo.optString("click_callback");

                        innerAdsList.add(adInfo);
                    }
                    // AdState keeps the previous inner ads when the list is missing or empty,
                    // since it is only set when entries exist.
                    adState.setInnerAds(innerAdsList);
                }
            }

            AdLog.logInfoIfEnabled("开始解析失败重试配置");
            // 解析线上的重试配置，一共有几次，每次的时间间隔
            if (jsonConfig.has("retry_times")) {
                JSONObject jsonRetryTimes = jsonConfig.optJSONObject("retry_times");
                if (jsonRetryTimes != null) {
                    int times = jsonRetryTimes.optInt("times");
                    adState.setRetryCount(times);
                    if (jsonRetryTimes.has("limit")) {
                        JSONArray jsonLimits = jsonRetryTimes.optJSONArray("limit");
                        if (jsonLimits != null && jsonLimits.length() > 0) {
                            // The limit values are in seconds, and the array has times entries. If
                            // there are more entries than limits, the last limit is repeated:
                            // times 3 with limit [5, 10] gives [5000, 10000, 10000] ms.
                            long[] limits = new long[times];
                            for (int i = 0; i < times; ++i) {
                                int limitIndex = Math.min(i, jsonLimits.length() - 1);
                                limits[i] = jsonLimits.getLong(limitIndex) * 1000;
                            }
                            adState.setIntervals(limits);
                        }
                    }
                }
            }

            AdLog.logInfoIfEnabled("开始解析延迟加载配置");
            // 各类型广告的延迟加载配置
            if (jsonConfig.has("delay_loading")) {
                JSONObject jsonDelayLoading = jsonConfig.optJSONObject("delay_loading");
                if (jsonDelayLoading != null) {
                    // Each ad type gets its own delay interval; missing keys read as 0.
                    adState.setAdInterval(AdType.BANNER, jsonDelayLoading.optLong("banner"));
                    adState.setAdInterval(AdType.RECTANGLE, jsonDelayLoading.optLong("rectangle"));
                    adState.setAdInterval(AdType.INTERSTITIAL, jsonDelayLoading.optLong("interstitial"));
                    adState.setAdInterval(AdType.REWARDVIDEO, jsonDelayLoading.optLong("rewarded_video"));
                    adState.setAdInterval(AdType.EXIT, jsonDelayLoading.optLong("exit_ads"));
                    adState.setAdInterval(AdType.ICON, jsonDelayLoading.optLong("icon_ads"));
                }
            }

            AdLog.logInfoIfEnabled("开始解析广告配置");
            // 解析广告的配置
            if (jsonConfig.has("ads_config")) {
                JSONObject jsonAdsConfig = jsonConfig.optJSONObject("ads_config");
                if (jsonAdsConfig != null) {
                    // New map instances are created for each parse instead of clearing the old
                    // ones. A reader holding the old map keeps a consistent, complete view.
                    bannerConfigs = new ConcurrentHashMap<>();

                    // banner广告的配置
                    if (jsonAdsConfig.has("banner")) {
                        JSONObject jsonBannerConfig = jsonAdsConfig.optJSONObject("banner");
                        if (jsonBannerConfig != null) {
                            resolveBannerConfig(AdType.BANNER, jsonBannerConfig, loadedAdName);
                        }
                    }
                    // rectangle广告的配置
                    if (jsonAdsConfig.has("rectangle")) {
                        JSONObject jsonRectangleConfig = jsonAdsConfig.optJSONObject("rectangle");
                        if (jsonRectangleConfig != null) {
                            resolveBannerConfig(AdType.RECTANGLE, jsonRectangleConfig, loadedAdName);
                        }
                    }

                    // 插屏广告的配置
                    interstitialConfigs = new ConcurrentHashMap<>();
                    if (jsonAdsConfig.has("interstitial")) {
                        JSONObject jsonInterstitialConfig = jsonAdsConfig.optJSONObject("interstitial");
                        if (jsonInterstitialConfig != null) {
                            resolveInterstitialConfig(jsonInterstitialConfig, loadedAdName);
                        }
                    }

                    // 退出广告的配置
                    exitConfigs = new ConcurrentHashMap<>();
                    if (jsonAdsConfig.has("exit_ads")) {
                        JSONObject jsonExitConfig = jsonAdsConfig.optJSONObject("exit_ads");
                        if (jsonExitConfig != null) {
                            resolveExitConfig(jsonExitConfig, loadedAdName);
                        }
                    }

                    // 奖励视频的配置
                    rewardedVideoConfigs = new ConcurrentHashMap<>();
                    if (jsonAdsConfig.has("rewarded_video")) {
                        JSONObject jsonVideoConfig = jsonAdsConfig.optJSONObject("rewarded_video");
                        if (jsonVideoConfig != null) {
                            resolveVideoConfig(jsonVideoConfig, loadedAdName);
                        }
                    }
                }
            }

            AdLog.logInfoIfEnabled("开始解析应用墙配置");
            // 解析应用墙的配置
            if (jsonConfig.has("more_list")) {
                JSONArray jsonMoreList = jsonConfig.optJSONArray("more_list");
                if (jsonMoreList != null && jsonMoreList.length() > 0) {
                    // Only the first entry of more_list is used, for the wall's title and URL.
                    JSONObject jsonMoreConfig = jsonMoreList.getJSONObject(0);
                    String key = jsonMoreConfig.optString("tag_name");
                    String url = jsonMoreConfig.optString("url");
                    adState.setMoreListTitle(key);
                    adState.setMoreListUrl(url);
                }
            }

            AdLog.logInfoIfEnabled("开始解析aws配置");
            // 解析AWS的配置
            if (jsonConfig.has("aws_config")) {
                JSONObject jsonAwsConfig = jsonConfig.optJSONObject("aws_config");
                // aws_config is read without a null check: a non-object value leaves jsonAwsConfig
                // null, and the exception is caught below.
                AdPermission.awsBucket = jsonAwsConfig.optString("aws_bucket");
                AdPermission.awsPath = jsonAwsConfig.optString("aws_path");
                AdPermission.awsKey = jsonAwsConfig.optString("aws_key");
                AdPermission.awsPolicy = jsonAwsConfig.optString("aws_policy");
                AdPermission.awsSignature = jsonAwsConfig.optString("aws_signature");
            }

            // 根据配置开启资源下载
            AdLog.logInfoIfEnabled("根据配置开始下载资源");
            // A resource download starts only when the URL key is present and non-empty.
            if (jsonConfig.has("inner_ads_resource") && !TextUtils.isEmpty(jsonConfig.optString("inner_ads_resource"))) {
                ResourceDownloader.getInstance().refreshResources();
            }
        } catch (Throwable e) {
            AdLog.logErrorWithCause("配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolveConfig: " + e.getMessage());
        } finally {
            // 标记配置已经被解析了，给一些广告的重新加载提供入口
            configResolved = true;
            // Runs after every parse, successful or not, so loaders pick up the new slot configs.
            AdLoadManager.getInstance().refreshAll();
        }
        return loadedAdName;
    }

    /**
     * 解析banner和方形广告的配置
     */
    private void resolveBannerConfig(AdType adType, JSONObject jsonConfig, List<String> loadedAdName) {

        AdLog.logInfoIfEnabled("开始解析" + adType + "广告的配置");
        try {
            Iterator<String> bannerKeys = jsonConfig.keys();
            while (null != bannerKeys && bannerKeys.hasNext()) {
                BannerConfig bannerConfig = new BannerConfig();
                String bannerKey = bannerKeys.next();
                bannerConfig.setName(bannerKey);
                // Under the built-in default every slot is renamed "local_default", so with
                // several slot keys each one overwrites the previous entry in the map and only the
                // last remains.
                if (useLocalDefaultConfig) {
                    bannerConfig.setName("local_default");
                }
                JSONObject jsonBanner = jsonConfig.optJSONObject(bannerKey);
                if (jsonBanner.has("only_wifi")) {
                    bannerConfig.setOnlyWifi(jsonBanner.optInt("only_wifi") == 1);
                }
                TriggerParam trigger = new TriggerParam(bannerConfig.getName());
                // delay_show is given in seconds, for example 2 becomes 2000 ms; a missing key
                // gives 0.
                trigger.setShowTime(jsonBanner.optInt("delay_show") * 1000);
                bannerConfig.setTrigger(trigger);
                JSONArray jsonAffList = jsonBanner.optJSONArray("affs");
                if (jsonAffList != null && jsonAffList.length() > 0) {
                    ArrayList<AdPlatformConfig> adPlatformConfigs = new ArrayList<>();
                    ArrayList<String> loadedBannerAdNames = new ArrayList<>();
                    for (int i = 0; i < jsonAffList.length(); ++i) {
                        JSONObject jsonAff = (JSONObject) jsonAffList.get(i);
                        String affName = jsonAff.optString("aff_name");
                        String affKey = jsonAff.optString("aff_key");
                        int affTtl = jsonAff.optInt("aff_ttl");
                        String appKey = jsonAff.optString("app_key");
                        String placementId = jsonAff.optString("placement_id");
                        String accountId = jsonAff.optString("account_id");
                        String apiKey = jsonAff.optString("api_key");
                        int spotId = jsonAff.optInt("spot_id");
                        String appId = jsonAff.optString("app_id");
                        String sdkKey = jsonAff.optString("sdk_key");
                        String onlineClientId = jsonAff.optString("client_id");

                        String spaceId = jsonAff.optString("space_id");
                        String slotId = jsonAff.optString("slot_id");
                        // Names are added to the shared list without duplicates, in the order they
                        // are first seen.
                        if (loadedAdName != null && !loadedAdName.contains(affName)) {
                            loadedAdName.add(affName);
                        }
                        if (loadedBannerAdNames != null && !loadedBannerAdNames.contains(affName)) {
                            loadedBannerAdNames.add(affName);
                        }

                        AdPlatformConfig adPlatformConfig = new AdPlatformConfig(adType);
                        adPlatformConfig.platformName = affName;
                        adPlatformConfig.affId = affKey;
                        // aff_ttl is given in seconds and stored as a timeout in milliseconds: 10
                        // becomes 10,000.
                        adPlatformConfig.timeoutMillis = affTtl * 1000;
                        adPlatformConfig.description = jsonAff.toString();
                        adPlatformConfig.placementId = placementId;
                        adPlatformConfig.appKey = appKey;
                        adPlatformConfig.accountId = accountId;
                        adPlatformConfig.apiKey = apiKey;
                        adPlatformConfig.nendSlotIdIndex = spotId;
                        adPlatformConfig.appId = appId;
                        adPlatformConfig.token = sdkKey;
                        adPlatformConfig.youlanClientId = onlineClientId;
                        adPlatformConfig.youlanSpaceId = spaceId;
                        adPlatformConfig.slotId = slotId;
                        // Toutiao sources get their code ID from slot_id; every other platform
                        // only sets slotId.
                        if (affName.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                            adPlatformConfig.toutiaoCodeId = slotId;
                        }
                        adPlatformConfigs.add(adPlatformConfig);
                    }
                    bannerConfig.setSources(adPlatformConfigs);
                }
                // The map key joins the ad type and the slot name, so a banner and a rectangle
                // slot with the same name do not collide.
                bannerConfigs.put(adType + "_" + bannerConfig.getName(), bannerConfig);
            }
            if (bannerConfigLoadListeners != null && !bannerConfigLoadListeners.isEmpty()) {
                ArrayList<BannerAd.BannerConfigLoadListener> cloned = new ArrayList<>(bannerConfigLoadListeners);
                // The list is cleared before the callbacks run, so each listener fires only once
                // and callbacks cannot change the list being iterated.
                bannerConfigLoadListeners.clear();
                for (BannerAd.BannerConfigLoadListener listener : cloned) {
                    listener.onConfigLoaded();
                }
            }
        } catch (Throwable e) {
            AdLog.logErrorWithCause("banner广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolverBannerConfig: " + e.getMessage());
        }
    }

    /**
     * 解析插屏广告的配置
     */
    private void resolveInterstitialConfig(JSONObject jsonInterstitialConfig, List<String> loadedAdName) {
        AdLog.logInfoIfEnabled("开始解析插屏广告的配置");
        try {
            Iterator<String> interstitialKeys = jsonInterstitialConfig.keys();
            while (null != interstitialKeys && interstitialKeys.hasNext()) {
                InterstitialConfig interstitialConfig = new InterstitialConfig();
                String interstitialKey = interstitialKeys.next();
                interstitialConfig.setName(interstitialKey);
                if (useLocalDefaultConfig) {
                    interstitialConfig.setName("local_default");
                }

                JSONObject jsonInterstitial = jsonInterstitialConfig.optJSONObject(interstitialKey);

                // 是否只在wifi下请求
                if (jsonInterstitial.has("only_wifi")) {
                    interstitialConfig.setOnlyWifi(jsonInterstitial.optInt("only_wifi") == 1);
                }

                interstitialConfig.setPlacement(jsonInterstitial.optString("ad_type"));
                // init_number defaults to -1 when it is missing.
                interstitialConfig.setPriority(jsonInterstitial.optInt("init_number", -1));
                if (jsonInterstitial.has("cache_time")) {
                    // 缓存时间（秒转毫秒）
                    interstitialConfig.setLoadTimeout(jsonInterstitial.optInt("cache_time") * 1000);
                }
                if (jsonInterstitial.has("delay_init")) {
                    interstitialConfig.setDelay(jsonInterstitial.optInt("delay_init") * 1000);
                }
                if (jsonInterstitial.has("rdelay_show_min")) {
                    interstitialConfig.setMinShowDelay(jsonInterstitial.optLong("rdelay_show_min"));
                }
                if (jsonInterstitial.has("rdelay_show_max")) {
                    interstitialConfig.setMaxShowDelay(jsonInterstitial.optLong("rdelay_show_max"));
                }
                String layout = jsonInterstitial.optString("layout");
                // auto_close is read with optInt and widened to long, then copied to every source
                // of this slot.
                long autoClose = jsonInterstitial.optInt("auto_close");
                if (jsonInterstitial.has("show_remove_ad_msg")) {
                    interstitialConfig.setShowRemoveAdMsg(jsonInterstitial.optInt("show_remove_ad_msg") == 1);
                }

                TriggerParam trigger = new TriggerParam(interstitialConfig.getName());
                if (jsonInterstitial.has("delay_show")) {
                    // 延迟显示的时间（秒转毫秒）
                    trigger.setShowTime(jsonInterstitial.optInt("delay_show") * 1000);
                }
                // 设置广告的顺序显示的配置
                if (jsonInterstitial.has("show_order")) {
                    JSONObject jsonShowOrder = jsonInterstitial.optJSONObject("show_order");
                    if (jsonShowOrder != null && jsonShowOrder.length() > 0) {
                        Iterator<String> orderKeys = jsonShowOrder.keys();
                        while (null != orderKeys && orderKeys.hasNext()) {
                            String triggerKey = orderKeys.next();
                            String backups = jsonShowOrder.optString(triggerKey);
                            // Each show_order key is a platform and its value a comma-separated list
                            // of show positions: "a": "1,3" puts a on the 1st and 3rd show of the day.
                            String[] options = backups.split(",");
                            for (String option : options) {
                                // Each position in the list maps to this platform key as a backup;
                                // the rewarded-video parser uses putPlatform instead.
                                trigger.putBackupPlatform(option, triggerKey);
                            }
                        }
                    }
                }
                // interval_time触发次数
                trigger.setIntervalTimes(jsonInterstitial.optInt("interval_time"));
                interstitialConfig.setTrigger(trigger);

                JSONArray jsonAffList = jsonInterstitial.optJSONArray("affs");
                if (jsonAffList != null && jsonAffList.length() > 0) {
                    ArrayList<AdPlatformConfig> adPlatformConfigs = new ArrayList<>();
                    ArrayList<String> loadedInterstitialAdNames = new ArrayList<>();
                    for (int i = 0; i < jsonAffList.length(); ++i) {
                        JSONObject jsonAff = (JSONObject) jsonAffList.get(i);
                        String affName = jsonAff.optString("aff_name");
                        String affKey = jsonAff.optString("aff_key");
                        String appKey = jsonAff.optString("app_key");
                        String placementId = jsonAff.optString("placement_id");
                        int affTtl = jsonAff.optInt("aff_ttl");
                        int ctype = jsonAff.optInt("ctype");
                        String appId = jsonAff.optString("app_id");
                        String accountId = jsonAff.optString("account_id");
                        String vungleIds = jsonAff.optString("vungle_ids");
                        String adUnitId = jsonAff.optString("ad_unit_id");
                        String rewardId = jsonAff.optString("reward_id");
                        String apiKey = jsonAff.optString("api_key");
                        int spotId = jsonAff.optInt("spot_id");
                        String zoneId = jsonAff.optString("zone_id");
                        String appSign = jsonAff.optString("app_sign");
                        String mediaId = jsonAff.optString("media_id");
                        String publisherId = jsonAff.optString("publisher_id");
                        String adcolonyIds = jsonAff.optString("adcolony_ids");
                        String sdkKey = jsonAff.optString("sdk_key");
                        String onlineClientId = jsonAff.optString("client_id");
                        String spaceId = jsonAff.optString("space_id");
                        String location = jsonAff.optString("location");
                        String slotId = jsonAff.optString("slot_id");


                        if (loadedAdName != null && !loadedAdName.contains(affName)) {
                            loadedAdName.add(affName);
                        }
                        if (loadedInterstitialAdNames != null && !loadedInterstitialAdNames.contains(affName)) {
                            loadedInterstitialAdNames.add(affName);
                        }

                        AdPlatformConfig adPlatformConfig = new AdPlatformConfig(AdType.INTERSTITIAL);
                        adPlatformConfig.platformName = affName;
                        adPlatformConfig.affId = affKey;
                        adPlatformConfig.appId = appId;
                        adPlatformConfig.timeoutMillis = affTtl * 1000;
                        adPlatformConfig.autoClose = autoClose;
                        adPlatformConfig.layout = layout;
                        adPlatformConfig.description = jsonAff.toString();
                        adPlatformConfig.accountId = accountId;
                        adPlatformConfig.placementId = placementId;
                        adPlatformConfig.appKey = appKey;
                        adPlatformConfig.extraPlacementIds = vungleIds;
                        adPlatformConfig.cType = ctype;
                        adPlatformConfig.adUnitId = adUnitId;
                        adPlatformConfig.mobvistaSlotId = rewardId;
                        adPlatformConfig.apiKey = apiKey;
                        adPlatformConfig.nendSlotIdIndex = spotId;

                        adPlatformConfig.genericSlotId = zoneId;
                        adPlatformConfig.secret = appSign;

                        adPlatformConfig.mediaId = mediaId;
                        adPlatformConfig.publisherId = publisherId;
                        adPlatformConfig.adcolonyIds = adcolonyIds;
                        adPlatformConfig.token = sdkKey;
                        // placement ties each source to its slot name, which is "local_default"
                        // under the default config.
                        adPlatformConfig.placement = interstitialConfig.getName();
                        adPlatformConfig.youlanClientId = onlineClientId;
                        adPlatformConfig.youlanSpaceId = spaceId;

                        adPlatformConfig.chartboostLocation = location;
                        adPlatformConfig.slotId = slotId;
                        if (affName.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                            adPlatformConfig.toutiaoCodeId = slotId;
                        }
                        if (affName.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                                || affName.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())) {
                            adPlatformConfig.playableSlotId = slotId;
                        }
                        adPlatformConfigs.add(adPlatformConfig);
                    }
                    interstitialConfig.setSources(adPlatformConfigs);
                    adList.addAll(adPlatformConfigs);
                    // Aff names are bound to the auction SDK only when dex loading is off. When it
                    // is on, the names go instead through notifyAffNameReady.
                    if (!isCanLoadDexOpt()) {
                        bindAffNames(loadedInterstitialAdNames);
                    }
                }
                // A slot is stored even when it has no affs, so a lookup by name still finds its
                // trigger settings.
                interstitialConfigs.put(AdType.INTERSTITIAL + "_" + interstitialConfig.getName(), interstitialConfig);
            }
        } catch (Throwable e) {
            AdLog.logErrorWithCause("插屏广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolveInterstitialConfig: " + e.getMessage());
        }
    }

    /**
     * 解析视频广告的配置
     */
    private void resolveVideoConfig(JSONObject jsonVideoConfig, List<String> loadedAdName) {
        AdLog.logInfoIfEnabled("开始解析视频广告的配置");
        try {
            RewardVideoConfig rewardVideoConfig = new RewardVideoConfig();
            // Rewarded video has one slot, always named "rewarded_video" (or "local_default" under
            // the default), unlike interstitial, which has one slot per key.
            rewardVideoConfig.setName("rewarded_video");
            if (useLocalDefaultConfig) {
                rewardVideoConfig.setName("local_default");
            }
            // 是否只在wifi下请求
            if (jsonVideoConfig.has("only_wifi")) {
                rewardVideoConfig.setOnlyWifi(jsonVideoConfig.optInt("only_wifi") == 1);
            }
            TriggerParam trigger = new TriggerParam(rewardVideoConfig.getName());
            // 延迟显示的时间（秒转毫秒）
            if (jsonVideoConfig.has("delay_show")) {
                trigger.setShowTime(jsonVideoConfig.optInt("delay_show") * 1000);
            }
            // 每日最大展示次数
            trigger.setDailyShowLimit(jsonVideoConfig.optInt("show_ad_daily_times"));

            // 设置广告的顺序显示的配置
            if (jsonVideoConfig.has("show_order")) {
                JSONObject jsonShowOrder = jsonVideoConfig.optJSONObject("show_order");
                if (jsonShowOrder != null && jsonShowOrder.length() > 0) {
                    Iterator<String> orderKeys = jsonShowOrder.keys();
                    while (null != orderKeys && orderKeys.hasNext()) {
                        String triggerKey = orderKeys.next();
                        String backups = jsonShowOrder.optString(triggerKey);
                        String[] options = backups.split(",");
                        for (String option : options) {
                            trigger.putPlatform(option, triggerKey);
                        }
                    }
                }
            }
            rewardVideoConfig.setTrigger(trigger);
            // 奖励时间
            rewardVideoConfig.setRewardDelay(jsonVideoConfig.optInt("min_reward_time"));
            // 初始化的数目
            rewardVideoConfig.setPriority(jsonVideoConfig.optInt("init_number", -1));
            // 是否显示广告，默认显示
            if (jsonVideoConfig.has("show_ad")) {
                // show_ad defaults to true when the key is absent.
                rewardVideoConfig.setShowAd(jsonVideoConfig.optInt("show_ad") == 1);
            } else {
                rewardVideoConfig.setShowAd(true);
            }

            JSONArray jsonAffList = jsonVideoConfig.optJSONArray("affs");
            if (jsonAffList != null && jsonAffList.length() > 0) {
                ArrayList<AdPlatformConfig> adPlatformConfigs = new ArrayList<>();
                ArrayList<String> loadedRewardVideoNames = new ArrayList<>();
                for (int i = 0; i < jsonAffList.length(); ++i) {
                    JSONObject jsonAff = (JSONObject) jsonAffList.get(i);
                    String affName = jsonAff.optString("aff_name");
                    String affKey = jsonAff.optString("aff_key");
                    String appKey = jsonAff.optString("app_key");
                    String adUnitId = jsonAff.optString("ad_unit_id");
                    String appId = jsonAff.optString("app_id");
                    String zoneId = jsonAff.optString("zone_id");
                    String rewardId = jsonAff.optString("reward_id");
                    String placementId = jsonAff.optString("placement_id");
                    String vungleIds = jsonAff.optString("vungle_ids");
                    String appSign = jsonAff.optString("app_sign");
                    int affTtl = jsonAff.optInt("aff_ttl");
                    String apiKey = jsonAff.optString("api_key");
                    int spotId = jsonAff.optInt("spot_id");
                    String mediaId = jsonAff.optString("media_id");
                    String publisherId = jsonAff.optString("publisher_id");
                    String adcolonyIds = jsonAff.optString("adcolony_ids");
                    String sdkKey = jsonAff.optString("sdk_key");
                    String onlineClientId = jsonAff.optString("client_id");
                    String spaceId = jsonAff.optString("space_id");
                    String location = jsonAff.optString("location");
                    String slotId = jsonAff.optString("slot_id");

                    if (loadedAdName != null && !loadedAdName.contains(affName)) {
                        loadedAdName.add(affName);
                    }
                    if (loadedRewardVideoNames != null && !loadedRewardVideoNames.contains(affName)) {
                        loadedRewardVideoNames.add(affName);
                    }

                    AdPlatformConfig adPlatformConfig = new AdPlatformConfig(AdType.REWARDVIDEO);
                    adPlatformConfig.platformName = affName;
                    adPlatformConfig.affId = affKey;
                    adPlatformConfig.appKey = appKey;
                    adPlatformConfig.adUnitId = adUnitId;
                    adPlatformConfig.appId = appId;
                    adPlatformConfig.genericSlotId = zoneId;
                    adPlatformConfig.mobvistaSlotId = rewardId;
                    adPlatformConfig.placementId = placementId;
                    adPlatformConfig.extraPlacementIds = vungleIds;
                    adPlatformConfig.secret = appSign;
                    adPlatformConfig.timeoutMillis = affTtl * 1000;
                    adPlatformConfig.description = jsonAff.toString();
                    adPlatformConfig.mediaId = mediaId;
                    adPlatformConfig.apiKey = apiKey;
                    adPlatformConfig.nendSlotIdIndex = spotId;
                    adPlatformConfig.publisherId = publisherId;
                    adPlatformConfig.adcolonyIds = adcolonyIds;
                    adPlatformConfig.token = sdkKey;
                    adPlatformConfig.youlanClientId = onlineClientId;
                    adPlatformConfig.youlanSpaceId = spaceId;
                    adPlatformConfig.chartboostLocation = location;
                    adPlatformConfig.slotId = slotId;
                    if (affName.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                        adPlatformConfig.toutiaoCodeId = slotId;
                    }
                    adPlatformConfigs.add(adPlatformConfig);
                }
                rewardVideoConfig.setSources(adPlatformConfigs);
                adList.addAll(adPlatformConfigs);
                if (!isCanLoadDexOpt()) {
                    bindAffNames(loadedRewardVideoNames);
                }
            }
            // The key is REWARDVIDEO + "_" + name, so a parse from the default and one from the
            // online config produce different keys.
            rewardedVideoConfigs.put(AdType.REWARDVIDEO + "_" + rewardVideoConfig.getName(), rewardVideoConfig);
        } catch (Throwable e) {
            AdLog.logErrorWithCause("视频广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolverVideoConfig: " + e.getMessage());
        }
    }

    /**
     * 解析退出广告的配置
     */
    private void resolveExitConfig(JSONObject jsonExitConfig, List<String> loadedAdName) {
        AdLog.logInfoIfEnabled("开始解析退出广告的配置");
        try {
            ExitConfig exitConfig = new ExitConfig();
            // Exit ads also form a single slot, with list size, layout and show-more applied to
            // every source.
            exitConfig.setName("exit_ads");
            if (useLocalDefaultConfig) {
                exitConfig.setName("local_default");
            }
            if (jsonExitConfig.has("only_wifi")) {
                exitConfig.setOnlyWifi(jsonExitConfig.optInt("only_wifi") == 1);
            }
            TriggerParam trigger = new TriggerParam(exitConfig.getName());
            trigger.setShowTime(jsonExitConfig.optInt("delay_show") * 1000);
            trigger.setIntervalTimes(jsonExitConfig.optInt("interval_time"));
            exitConfig.setTrigger(trigger);

            String layout = jsonExitConfig.optString("layout");
            String exitAdsType = jsonExitConfig.optString("exit_ads_type");
            int listNumber = jsonExitConfig.optInt("list_number");
            boolean showMore = false;
            if (jsonExitConfig.has("show_more")) {
                showMore = jsonExitConfig.optInt("show_more") == 1;
            }
            JSONArray jsonAffList = jsonExitConfig.optJSONArray("affs");
            if (jsonAffList != null && jsonAffList.length() > 0) {
                ArrayList<AdPlatformConfig> adPlatformConfigs = new ArrayList<>();
                ArrayList<String> loadedExitNames = new ArrayList<>();
                for (int i = 0; i < jsonAffList.length(); ++i) {
                    JSONObject jsonAff = (JSONObject) jsonAffList.get(i);
                    String affName = jsonAff.optString("aff_name");
                    // The generic inner platform is replaced by a list or single variant, chosen
                    // by exit_ads_type. Only the exact value "list" selects the list variant.
                    if (affName.equals(AdPlatform.INNER.getPlatformName())) {
                        if (exitAdsType.equals("list")) {
                            affName = AdPlatform.EXIT_INNER_LIST.getPlatformName();
                        } else {
                            affName = AdPlatform.EXIT_INNER_SINGLE.getPlatformName();
                        }
                    }
                    if (loadedAdName != null && !loadedAdName.contains(affName)) {
                        loadedAdName.add(affName);
                    }
                    if (loadedExitNames != null && !loadedExitNames.contains(affName)) {
                        loadedExitNames.add(affName);
                    }
                    int affTtl = jsonAff.optInt("aff_ttl");
                    AdPlatformConfig adPlatformConfig = new AdPlatformConfig(AdType.EXIT);
                    adPlatformConfig.platformName = affName;
                    adPlatformConfig.exitAdsType = exitAdsType;
                    adPlatformConfig.timeoutMillis = affTtl * 1000;
                    adPlatformConfig.maxCount = listNumber;
                    adPlatformConfig.showMore = showMore;
                    adPlatformConfig.layout = layout;
                    adPlatformConfig.description = jsonAff.toString();
                    adPlatformConfig.placement = exitConfig.getName();
                    adPlatformConfigs.add(adPlatformConfig);
                }
                exitConfig.setSources(adPlatformConfigs);
                adList.addAll(adPlatformConfigs);
            }
            exitConfigs.put(AdType.EXIT + "_" + exitConfig.getName(), exitConfig);
        } catch (Throwable e) {
            AdLog.logErrorWithCause("退出广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolverExitConfig: " + e.getMessage());
        }
    }

    // 获得Banner的配置
    public BannerConfig getBannerConfig(String key) {
        // Keys have the form type_name, matching the keys built by the resolve methods; a missing
        // key returns null.
        return bannerConfigs.get(key);
    }

    // 获得插屏广告的配置
    public InterstitialConfig getInterstitialConfig(String key) {
        return interstitialConfigs.get(key);
    }

    // 获得退出广告的配置
    public ExitConfig getExitConfig(String key) {
        return exitConfigs.get(key);
    }

    // 获得奖励视频广告配置
    public RewardVideoConfig getRewardedVideoConfig(String key) {
        return rewardedVideoConfigs.get(key);
    }

    public ArrayList<AdPlatformConfig> getPreviousAdList() {
        // Returns the live list, which resolveConfig clears and refills on the next parse.
        return previousAdList;
    }

    public ArrayList<AdPlatformConfig> getAdList() {
        return adList;
    }

    // 设置调试模式
    private void setDebugMode(long logLevel) {
        // Any log level above zero turns debug on, for both the SDK log and the analysis SDK.
        AdLog.setDebug(logLevel > 0);
        UpAnalysis.enableDebugMode(logLevel > 0);
    }

    // 设置是否开启上报
    private void setOpenReporting(boolean isOpenReporting) {
        UpBaseSdk.setIsOpenReporting(isOpenReporting);
    }

    /**
     * 判断当前配置里是否有任何广告配置
     */
    private boolean hasAnyConfig() {
        // True when at least one of the four slot maps has an entry.
        return bannerConfigs.size() > 0
                || interstitialConfigs.size() > 0
                || exitConfigs.size() > 0
                || rewardedVideoConfigs.size() > 0;
    }

    /**
     * 当需要待预加载且有配置时，进行预加载
     */
    public void preLoadAdsIfReady() {
        // Applies only when auto-load is off and preload has not run; otherwise loading is already
        // handled after each parse.
        if (!autoLoadAds && !preloaded) {
            if (hasAnyConfig()) {
                preLoadAds();
            } else {
                // With no slots yet, the request is remembered; preLoadAdsIfPending sees this flag
                // after the next parse and preloads then.
                pendingPreload = true;      // 稍后有配置时再进行预加载的操作
            }
        }
    }


    /**
     * 间隔时间5分钟
     */
    public void reloadAds() {
        // Only interstitial and rewarded-video slots are reloaded; with neither present there is
        // nothing to do.
        if (interstitialConfigs.size() == 0 && rewardedVideoConfigs.size() == 0) {
            return;
        }

        if (!autoLoadAds && !preloaded) {
            return;
        }

        // The first call only sets the mark and does not reload. A reload needs at least 300,000
        // ms to pass since the last preload or reload.
        if (lastReloadTime == 0) {
            lastReloadTime = SystemClock.elapsedRealtime();
        }

        // For example, a preload at 1,000,000 ms elapsed blocks reloads until after 1,300,000; a
        // call at 1,200,000 only logs, and one at 1,400,000 reloads and moves the mark.
        if ((SystemClock.elapsedRealtime() - lastReloadTime) > 5 * 60 * 1000) {
            lastReloadTime = SystemClock.elapsedRealtime();
            Helper.runInWorkThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdLog.logInfoIfEnabled("-----------------------------------");
                        AdLog.logInfoIfEnabled("|   OnlineConfig reloadRunnable   |");
                        AdLog.logInfoIfEnabled("-----------------------------------");

                        if (interstitialConfigs != null && interstitialConfigs.size() > 0) {
                            Iterator<InterstitialConfig> it = interstitialConfigs.values().iterator();
                            while (it.hasNext()) {
                                InterstitialConfig interstitialConfig = it.next();
                                // load is used here while preLoadAds uses preload; a new strategy
                                // object is created for each slot on each pass.
                                RequestStrategyFactory.create(interstitialConfig).load(UPAdsSdk.getContext());
                            }
                        }

                        if (rewardedVideoConfigs != null && rewardedVideoConfigs.size() > 0) {
                            Iterator<RewardVideoConfig> it = rewardedVideoConfigs.values().iterator();
                            while (it.hasNext()) {
                                RewardVideoConfig rewardVideoConfig = it.next();
                                RequestStrategyFactory.create(rewardVideoConfig).load(UPAdsSdk.getContext());
                            }
                        }
                    } catch (Throwable e) {
                        AdLog.logErrorIfEnabled(e.getMessage());
                        TrackingHelper.build().error("OnlineConfig reloadRunnable: " + e.getMessage());
                    }
                }
            });
        } else {
            AdLog.logInfoIfEnabled("-------------------------------------------");
            AdLog.logInfoIfEnabled("|  reloadRunnable left time(ms): " + (SystemClock.elapsedRealtime() - lastReloadTime));
            AdLog.logInfoIfEnabled("-------------------------------------------");
        }
    }

    /**
     * 当允许自动加载、调用过预加载或者有待预加载时，进行预加载
     */
    private void preLoadAdsIfPending() {
        // Preloads when any of the three conditions allows it: auto-load, an earlier explicit
        // preload, or a request waiting for a config.
        if (autoLoadAds || preloaded || pendingPreload) {
            preLoadAds();
        }
    }

    /**
     * 预加载插屏、退出和视频广告
     */
    public void preLoadAds() {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flags and the reload mark are set on the worker thread before any
                    // preload call, so an exception while preloading still leaves preloaded true.
                    preloaded = true; // 标记预加载过了
                    pendingPreload = false;

                    lastReloadTime = SystemClock.elapsedRealtime();
                    if (interstitialConfigs != null && interstitialConfigs.size() > 0) {
                        Iterator<InterstitialConfig> it = interstitialConfigs.values().iterator();
                        while (it.hasNext()) {
                            InterstitialConfig interstitialConfig = it.next();
                            RequestStrategyFactory.create(interstitialConfig).preload(UPAdsSdk.getContext());
                        }
                    }

                    if (exitConfigs != null && exitConfigs.size() > 0) {
                        Iterator<ExitConfig> it = exitConfigs.values().iterator();
                        while (it.hasNext()) {
                            ExitConfig exitConfig = it.next();
                            RequestStrategyFactory.create(exitConfig).preload(UPAdsSdk.getContext());
                        }
                    }

                    if (rewardedVideoConfigs != null && rewardedVideoConfigs.size() > 0) {
                        Iterator<RewardVideoConfig> it = rewardedVideoConfigs.values().iterator();
                        while (it.hasNext()) {
                            RewardVideoConfig rewardVideoConfig = it.next();
                            RequestStrategyFactory.create(rewardVideoConfig).preload(UPAdsSdk.getContext());
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    AdLog.logErrorIfEnabled(e.getMessage());
                    TrackingHelper.build().error("OnlineConfig preLoadAds: " + e.getMessage());
                }
            }
        });
    }


    /**
     * Returns the live map, which the next parse replaces with a new instance.
     */
    public Map<String, InterstitialConfig> getInterstitialConfigs() {
        return interstitialConfigs;
    }

    public void addNetworkListener(INetworkListener listener) {
        synchronized (networkListeners) {
            // Duplicate listeners are ignored, so each listener receives each network change once.
            if (!networkListeners.contains(listener)) {
                networkListeners.add(listener);
            }
        }
    }


    public void removeNetworkListener(INetworkListener listener) {
        synchronized (networkListeners) {
            if (networkListeners.contains(listener)) {
                networkListeners.remove(listener);
            }
        }
    }

    /**
     * 启动竞价广告
     */
    private void launchAdSdk(Context context) {
        // Without an enabled S3 flag or a listener nothing happens and adSdkLaunched stays false,
        // so later bind and check calls are skipped.
        if ((enableCallAuctionS3 || enableCallAuctionS3Inter) && adSdkListener != null) {
            adSdkListener.onAdSdkLaunch(context);
            adSdkLaunched = true;
        }
    }


    /**
     * 绑定名称
     */
    public void bindAffNames(List<String> affNames) {
        if (enableCallAuctionS3 || enableCallAuctionS3Inter) {
            if (affNames != null && affNames.size() > 0) {
                for (String affName : affNames) {
                    // Only names whose switch in AdSwitches is on are passed to the auction SDK.
                    if (AdSwitches.isSwitchOn(affName)) {
                        notifyAdSdkBindAff(affName);
                    }
                }
            }
        }
    }

    private void notifyAdSdkBindAff(String affName) {
        if (enableCallAuctionS3 || enableCallAuctionS3Inter) {
            if (adSdkLaunched && adSdkListener != null) {
                adSdkListener.onAdSdkBindAff(affName);
            }
        }
    }

    public void notifyAdSdkCheck(Map<String, Object> params, Object extraInfo) {
        if (enableCallAuctionS3 || enableCallAuctionS3Inter) {
            if (adSdkLaunched && adSdkListener != null) {
                adSdkListener.onAdSdkCheck(params, extraInfo);
            }
        }
    }

    public String getAdSdkCheckId(String type) {
        // Returns null whenever the auction SDK is not enabled, not launched or has no listener.
        if (!(enableCallAuctionS3 || enableCallAuctionS3Inter) || !adSdkLaunched || adSdkListener == null) {
            return null;
        }
        return adSdkListener.getAdSdkCheckId(type);
    }

    public interface ConfigAffListener {
        /**
         * affNames is null when the config disabled dex loading; the count tells the receiver how
         * many batches have been sent so far.
         */
        void onAffNameReady(List<String> affNames, int affNameReadyCount);
    }


    /**
     * 反射调用com.up.ads.g.zu的c
     */
    private void invokeRemoteInit() {
        try {
            // Calls a static method by reflection, with a null target. Any failure, including a
            // missing class, is printed and ignored so that init continues.
            ReflectionUtils.invokeMethod(null, "com.up.ads.g.zu", "c");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
