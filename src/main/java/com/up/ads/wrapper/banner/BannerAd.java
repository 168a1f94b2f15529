/*
 * Loads one banner or rectangle slot from several ad sources and shows the best one loaded in a
 * single container view. Construction looks up the slot's online config and, after a configured
 * delay, a worker task checks the network and starts every configured source. Each load is queued
 * on one single worker thread, and each success is handled on the main thread. A source's position
 * in the config list is its priority, and a load replaces the shown ad only if its position is
 * lower. Failures retry per position with intervals from AdState, network changes and late config
 * restart loading, and destroy stops all of it.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerFactory;
import com.up.ads.adapter.banner.BannerListener;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.config.BannerConfig;
import com.up.ads.manager.config.INetworkListener;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BannerAd implements INetworkListener {

    private WeakReference<Context> mContext;
    private BannerConfig mConfig;
    /**
     * Position of the shown source, where lower means higher priority; 99 means none is shown, so
     * a load from any position below 99 can take the container.
     */
    private int mIndex = 99;
    private RelativeLayout mParentView;
    private BannerAdapter mBannerAdapter;
    private UPBannerAdListener mUpBannerAdListener;
    /**
     * Retry count per source position; it is reset to 0 on a successful load and capped by
     * AdState's retry count in retryLoad.
     */
    private Map<Integer, Integer> mRetryMap = new HashMap<>();
    private String mPlacement;

    /**
     * True while this object is registered for network changes, so the load task registers it only
     * once however often it is blocked.
     */
    private boolean isAddNetworkListener;
    /**
     * Set when loading stopped for lack of any connection; it tells onNetworkChanged to reload on
     * any connection instead of waiting for wifi.
     */
    private boolean isWaitNetworkAvailable;
    /**
     * Volatile because destroy sets it while worker, single-thread and main-thread tasks read it.
     */
    private volatile boolean isDestroyed;

    protected BannerAd(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<Context>(activity);
        mPlacement = placement;
        initBannerAd();
    }

    protected BannerAd(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Any non-Activity context is replaced by the SDK's context, which then also backs the
        // container view built in initBannerAd.
        if(!(context instanceof Activity)){
            context = UPAdsSdk.getContext();
        }
        mContext = new WeakReference<Context>(context);
        mPlacement = placement;
        initBannerAd();
    }

    /**
     * Called each time initBannerAd finds no config; when banner config arrives, initBannerAd runs
     * again and, if the config is now found, schedules loading.
     */
    private void createBannerConfigListener() {
        OnlineConfig.getInstance().addBannerConfigLoadListener(new BannerConfigLoadListener() {
            @Override
            public void onConfigLoaded() {
                initBannerAd();
            }
        });
    }

    private void initBannerAd() {
        try {
            // The config key is the ad type's string form, an underscore, then the placement; in
            // local-default mode the placement itself becomes local_default, so later logs and
            // tracking use that id.
            if (OnlineConfig.useLocalDefaultConfig) {
                mConfig = OnlineConfig.getInstance().getBannerConfig(getAdType() + "_" + "local_default");
                mPlacement = "local_default";
            } else {
                mConfig = OnlineConfig.getInstance().getBannerConfig(getAdType() + "_" + mPlacement);
            }

            // With no config, the unknown placement is reported as a tracking event and the object
            // waits for config to load instead of failing.
            if (mConfig == null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("__ad_type", getAdType() == AdType.BANNER ? "banner" : "rectangle");
                params.put("__ad_id", mPlacement);
                TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID").addParams(params).log();
                AdLog.logError("横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
                createBannerConfigListener();
                return;
            }

            if (mParentView == null) {
                mParentView = new RelativeLayout(mContext.get());
            }

            // Loading starts only after the per-type interval from AdState; until then
            // getBannerView returns an empty container.
            long delay = AdState.getInstance().getAdInterval(getAdType());
            AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": 根据延迟配置，" + delay + "ms后开始加载");
            Helper.runOnWorkThread(mRunnable, delay);
        } catch (Throwable throwable) {
            TrackingHelper.build().error("BannerAd initBannerAd: " + throwable.getMessage());
            AdLog.logError("横幅广告位" + mPlacement + "初始化发生错误，请稍后重试");
        }
    }

    public abstract AdType getAdType();

    public void setUpBannerAdListener(UPBannerAdListener listener) {
        mUpBannerAdListener = listener;
    }


    /**
     * Always returns the same container, creating it if needed; ads are put in it later by
     * addAdView. It is hidden with no config, or while less than the show time has passed since
     * SDK init, e.g. a show time of 30000 ms with init 10000 ms ago gives GONE.
     */
    public View getBannerView() {
        if(mParentView == null){
            mParentView = new RelativeLayout(mContext.get());
        }

        try {
            if (mConfig == null) {
                mParentView.setVisibility(View.GONE);
                return mParentView;
            }

            if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= mConfig.getTrigger().getShowTime()) {
                AdLog.logInfoIfEnabled("BannerAd: " + mPlacement + ": 可以显示，设置视图可见");
                AdLog.logInfo("横幅广告: " + mPlacement + "达到显示条件");
                mParentView.setVisibility(View.VISIBLE);
            } else {
                AdLog.logInfoIfEnabled("BannerAd: " + mPlacement + ": 没达到显示条件，设置视图不可见");
                AdLog.logInfo("横幅广告: " + mPlacement + "没达到显示条件");
                mParentView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            AdLog.logErrorIfEnabled(e.getMessage());
            TrackingHelper.build().error("BannerAd getBannerView: " + e.getMessage());
        }
        return mParentView;
    }

    /**
     * 延迟后开始加载
     */
    private Runnable mRunnable = new Runnable() {
        // Runs after the configured delay, after a network change or after a retry is not needed;
        // a destroyed banner does nothing. Without a connection, or without wifi for a wifi-only
        // config, it registers for network changes once and stops; otherwise it starts every
        // source.
        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }
            try {
                String netType = DeviceInfoHelper.getNetWorkType(UPAdsSdk.getContext());
                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": only_wifi："+mConfig.isOnlyWifi()+"，netType: " +netType);
                // No connection at all is remembered, so onNetworkChanged reloads on the next
                // connection of any kind and this check runs again.
                if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                    AdLog.logInfoIfEnabled(mPlacement+": not network, return");
                    isWaitNetworkAvailable = true;
                    if(!isAddNetworkListener){
                        isAddNetworkListener = true;
                        OnlineConfig.getInstance().addNetworkListener(BannerAd.this);
                    }
                    return;
                }  else if (mConfig.isOnlyWifi() && !netType.equals("wifi")) {
                    AdLog.logInfoIfEnabled(mPlacement+": not wifi, return");
                    if(!isAddNetworkListener){
                        isAddNetworkListener = true;
                        OnlineConfig.getInstance().addNetworkListener(BannerAd.this);
                    }
                    return;
                }


                // Every source is started at once; their list positions become the priorities
                // compared in addAdView.
                ArrayList<AdPlatformConfig> configs = mConfig.getSources();
                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": 开始请求联盟广告，联盟数: " + configs.size());

                for (int i = 0; i < configs.size(); i++) {
                    final int index = i;
                    AdPlatformConfig platformConfig = configs.get(index);
                    AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": AffInfo json: " + platformConfig);

                    // A platform the factory cannot create is skipped; its position stays unused,
                    // so the other sources keep their priorities.
                    final BannerAdapter adapter = BannerFactory.create(mContext.get(), platformConfig.platformName);
                    if (adapter == null) {
                        AdLog.logErrorWithCause("BannerFactory return null with: " + platformConfig.platformName, null);
                        continue;
                    }
                    adapter.setConfig(platformConfig);
                    adapter.setAdType(getAdType());
                    // Clicks go straight to the app's listener and to tracking, attributed to this
                    // adapter's description URL-encoded as UTF-8.
                    adapter.setBannerListener(new BannerListener() {
                        @Override
                        public void onClicked() {
                            try {
                                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+" onClicked " + adapter.getConfig().platformName);
                                if (mUpBannerAdListener != null) {
                                    mUpBannerAdListener.onClicked();
                                }

                                HashMap<String, String> p = new HashMap<>();
                                if (adapter != null && adapter.getConfig() != null && adapter.getConfig().description != null){
                                    p.put("__aff_info", URLEncoder.encode(adapter.getConfig().description, "UTF-8"));
                                }
                                p.put("__ad_id", mPlacement);
                                TrackingHelper.build().setKey("_NEW_BRA_CLICK").addParams(p).log();
                            }catch (Throwable e){
                                AdLog.logErrorIfEnabled(e.getMessage());
                                TrackingHelper.build().error("BannerAd mRunnable onClicked: " + e.getMessage());
                            }
                        }
                    });
                    loadBanner(index, adapter);
                }
            } catch (Throwable throwable) {
                AdLog.logErrorIfEnabled(throwable.getMessage());
                TrackingHelper.build().error("BannerAd mRunnable: " + throwable.getMessage());
            }

        }
    };

    @Override
    public void onNetworkChanged(boolean netAvailable, boolean wifiAvailable) {
        // Unregisters once a reload is scheduled; a wifi-only banner without wifi stays registered.
        if(netAvailable){
            // After a total outage any connection reloads, because the task checks wifi again
            // itself; in the wifi-only case only a wifi connection does. Reloads run after 300 ms.
            if(isWaitNetworkAvailable){
                isWaitNetworkAvailable = false;
                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+", 网络恢复正常，300ms后开始加载");
                Helper.runOnWorkThread(mRunnable,300);
            }else {
                if(wifiAvailable){
                    AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+", wifi网络恢复正常，300ms后开始加载");
                    Helper.runOnWorkThread(mRunnable,300);
                }else {
                    return;
                }
            }

            // Cleared so a later blocked run of the task can register again.
            isAddNetworkListener = false;
            OnlineConfig.getInstance().removeNetworkListener(this);
        }


    }

    /**
     * Queues the load on the single shared thread, so sources start one after another; a destroyed
     * banner skips queued loads and queued retries.
     */
    private void loadBanner(final int index, final BannerAdapter adapter) {
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                try {
                    AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": index=" + index + "，联盟" + adapter.getConfig().platformName + "开始加载");
                    adapter.loadAd(new BannerLoadCallback() {
                        @Override
                        public void onLoaded() {
                            // addAdView changes views, so it runs on the main thread; SDKs may answer on their own threads.
                            if (!Helper.isUIThread()) {
                                Helper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoaded();
                                    }
                                });
                                return;
                            }
                            try {
                                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": onLoaded " + adapter.getConfig().platformName);
                                // A success resets this position's retry count, so a later failure
                                // gets the full number of retries again.
                                mRetryMap.put(index, 0);
                                addAdView(index, adapter);
                            }catch (Throwable e){
                                e.printStackTrace();
                                AdLog.logErrorIfEnabled(e.getMessage());
                                TrackingHelper.build().error("BannerAd loadBanner onLoaded: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String s) {
                            try {
                                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": onError " + adapter.getConfig().platformName + "\nmessage: " + s);
                                // Failures never reach the app's listener; they only schedule a
                                // retry for the same position.
                                retryLoad(index, adapter);
                            }catch (Throwable e){
                                AdLog.logErrorIfEnabled(e.getMessage());
                                TrackingHelper.build().error("BannerAd loadBanner onError: " + e.getMessage());
                            }
                        }
                    });
                }catch (Throwable e){
                    AdLog.logErrorIfEnabled(e.getMessage());
                    TrackingHelper.build().error("BannerAd loadBanner: " + e.getMessage());
                }
            }
        });

    }

    private void addAdView(final int index, final BannerAdapter adapter) {
        // Ignores (and destroys) loads of equal or lower priority than the one shown, any load
        // before the container exists, and any load after destroy.
        if (mParentView == null || index >= mIndex || isDestroyed) {
            // The shown adapter is never destroyed here, e.g. when it loads again at its own
            // position, since index equals mIndex.
            if (adapter != mBannerAdapter) {
                adapter.destroy();
            }
            return;
        }

        AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": 当前联盟优先级更高，替换优先级低的联盟, 联盟：" + adapter.getConfig().platformName);
        // Order matters: clear the container, destroy the old adapter, then record and add the new
        // one, so the container holds at most one ad view.
        mParentView.removeAllViews();
        if (mBannerAdapter != null) {
            mBannerAdapter.destroy();
        }
        mIndex = index;
        mBannerAdapter = adapter;
        // The ad view keeps its own size and is centered horizontally in the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParentView.addView(adapter.getView(), layoutParams);
        // Same delay check as getBannerView; onDisplayed and the show event fire only when the
        // view becomes visible here, now or once the delay has passed.
        if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= mConfig.getTrigger().getShowTime()) {
            AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": 可以显示，设置视图可见，index=" + index);
            mParentView.setVisibility(View.VISIBLE);
            if(mUpBannerAdListener != null){
                mUpBannerAdListener.onDisplayed();
            }
            try {
                HashMap<String, String> params = new HashMap<>();
                if (mBannerAdapter != null && mBannerAdapter.getConfig() != null && mBannerAdapter.getConfig().description != null){
                    params.put("__aff_info", URLEncoder.encode(mBannerAdapter.getConfig().description, "UTF-8"));
                }
                params.put("__ad_id", mPlacement);
                TrackingHelper.build().setKey("_NEW_BRA_SHOW").addParams(params).log();

            }catch (Throwable e){}
        } else {
            AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": 没达到显示条件，设置视图不可见，index=" + index);
            mParentView.setVisibility(View.GONE);
            // Waits the rest of the show time, e.g. a show time of 30000 ms with 10000 ms since
            // init waits 20000 ms.
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Shown again through addAdView if it is still the shown adapter.
                    if (mBannerAdapter == adapter && !isDestroyed) {
                        // Resetting the position and adapter first lets addAdView accept this same
                        // position again instead of ignoring it as equal priority.
                        mIndex = 99;
                        mBannerAdapter = null;
                        addAdView(index, adapter);
                    }
                }
            }, mConfig.getTrigger().getShowTime() - (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()));
        }
    }


    /**
     * Retries a failed source until AdState's retry count is reached, reusing the same adapter
     * object. E.g. with a count of 3, the first three failures wait getInterval(0), getInterval(1)
     * and getInterval(2) before reloading; the fourth finds retry at 3 and stops.
     */
    private void retryLoad(final int index, final BannerAdapter adapter) {
        int count = AdState.getInstance().getRetryCount();
        int retry = 0;
        // A position that never failed before counts as zero retries.
        if (mRetryMap.get(index) != null) {
            retry = mRetryMap.get(index);
        }

        if (retry >= count) {
            return;
        }
        long interval = AdState.getInstance().getInterval(retry);
        retry += 1;
        mRetryMap.put(index, retry);
        AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": index: " + index + ": " + interval + "ms后重试");
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                AdLog.logInfoIfEnabled("BannerAd: "+mPlacement+": index: " + index + ": 重试开始");
                loadBanner(index, adapter);
            }
        }, interval);
    }


    /**
     * Destroys the displayed adapter (adapters that lost out are destroyed in addAdView) and stops
     * later loads: the network listener and the pending delayed load are removed.
     */
    public void destroy() {
        // Set first so already queued loads, retries and delayed re-shows see it and stop.
        isDestroyed = true;
        OnlineConfig.getInstance().removeNetworkListener(this);
        Helper.removeOnWorkThread(mRunnable);
        if (mBannerAdapter != null) {
            mBannerAdapter.destroy();
        }
    }

    /**
     * Called by OnlineConfig once banner config has loaded; here it reruns initBannerAd.
     */
    public interface BannerConfigLoadListener {
        void onConfigLoaded();
    }


}
