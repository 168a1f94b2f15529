/*
 * Base class for ad adapters that holds per-adapter state (platform config, sort index, listener,
 * load time, request id) and sends auction price checks. launchAuctionCheck runs on a worker pool.
 * It checks the cloud switch for the ad type and makes sure a request id exists. It then either
 * sends one check through OnlineConfig or, when the id was already reported, calls the auction
 * listeners directly. Reported ids live in a static map shared by all adapters. setPlatformConfig
 * must be called before isLoadValid, which reads the config's timeout.
 */
package com.up.ads.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.AdAdapter;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.state.AdCheckState;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAdAdapter implements AdAdapter {

    /**
     * Shared by every adapter instance and written from worker threads, hence the concurrent map;
     * keys are request ids parsed from check responses, and values are empty strings that nothing
     * reads.
     */
    private static Map<String, String> launchedIds = new ConcurrentHashMap<>();//已上传请求标识符

    protected AdPlatformConfig platformConfig;
    private String requestId;
    protected int sortIndex;
    protected BaseAdListener adListener;
    /**
     * Epoch milliseconds of the last load, set from outside through setLoadTime.
     */
    protected long loadTime;
    public void setLoadTime(long time){
        loadTime = time;
    }

    public void setPlatformConfig(AdPlatformConfig config){
        platformConfig = config;
    }

    public AdPlatformConfig getPlatformConfig(){
        return platformConfig;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Each call replaces the id with the MD5 of a fresh random UUID string, so a new id is not yet
     * in launchedIds and the next check sends a request again.
     */
    public void generateRequestId(){
        requestId = StringUtils.getMd5Value(UUID.randomUUID().toString());

    }

    public int getSortIndex(){
        return sortIndex;
    }

    public void setSortIndex(int index){
        sortIndex = index;
    }

    public void setAdListener(BaseAdListener listener){
        this.adListener = listener;
    }

    /**
     * Copy-on-write so the worker thread can iterate while listeners are added from other threads.
     */
    protected List<CallAuctionListener> auctionListeners = new CopyOnWriteArrayList<>();

    /**
     * Adding the same listener twice has no effect, so each listener is called once per result.
     */
    public void addAuctionListener(CallAuctionListener listener){
        if (!auctionListeners.contains(listener)){
            auctionListeners.add(listener);
        }
    }

    public boolean isLoadValid() {
        // A load is valid only if it happened, is younger than timeoutMillis (aff_ttl in ms), and isReady()
        // is true. A loadTime of 0 means never loaded.
        boolean isLoadValid = loadTime!=0 && System.currentTimeMillis()-loadTime<platformConfig.timeoutMillis && isReady();
        AdLog.logDebugIfEnabled("Adapter: " + getAdType() + " " + platformConfig.platformName + " isValid: " + isLoadValid);
        return isLoadValid;
    }

    /**
     * These defaults report no extra data, no ad and no auction support until a subclass overrides
     * them.
     */
    public Object getExtra() {
        return null;
    }
    public Object getAd() {
        return null;
    }
    public boolean hasAd() {
        return false;
    }
    public boolean isAuctionEnabled() {
        return false;
    }


    /**
     * auctionPrice is sent as-is under the aoo key. The whole body runs on the worker pool and any
     * Throwable ends it silently, so callers learn the outcome only through the auction listeners.
     */
    public void launchAuctionCheck(final Object auctionPrice) {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.logInfoIfEnabled(getAdType()+" "+getType()+" launchAdCheckEvent is called ");
                    OnlineConfig onlineConfig = OnlineConfig.getInstance();
                    Context context = UPAdsSdk.getContext();

                    boolean isRequiredAdCheck = false;
                    //只有插屏和激励视频按云控开关上报
                    if (getAdType().equals(AdType.INTERSTITIAL) && onlineConfig.enableCallAuctionS3Inter) {
                        isRequiredAdCheck = true;
                    } else if (getAdType().equals(AdType.REWARDVIDEO) && onlineConfig.enableCallAuctionS3) {
                        isRequiredAdCheck = true;
                    }
                    // AdCheckState must also be enabled; a missing context or a disabled switch
                    // ends the check without any listener callback.
                    if (context == null || onlineConfig == null || !isRequiredAdCheck || !AdCheckState.isEnabled()){
                        return;
                    }
                    // A missing id is created lazily here, so an adapter's first check always
                    // reports a fresh id.
                    if (TextUtils.isEmpty(getRequestId())){
                        generateRequestId();
                    }

                    if (!launchedIds.containsKey(getRequestId())) {
                        //请求标识符未上报过，进行上报
                        String checkId = onlineConfig.getAdSdkCheckId(getType());//获取云控接口返回name

                        AdLog.logInfoIfEnabled(getAdType()+" "+getType()+" launchAdCheckEvent nm is "+checkId
                        +" request_id is "+getRequestId());

                        if (TextUtils.isEmpty(DeviceInfoHelper.getUserId(context))){
                            Thread.sleep(500);
                            //userId为空时等待500ms再上报
                        }

                        // With no check name configured for this platform nothing is sent and no
                        // listener is called.
                        if (!TextUtils.isEmpty(checkId)) {
                            Map<String, Object> dataMap = new HashMap<>(4);
                            // Banner and rectangle share at 1, interstitial is 2 and rewarded
                            // video 4; any other type sends no at entry.
                            switch (getAdType()) {
                                case BANNER:
                                case RECTANGLE:
                                    dataMap.put("at", 1);
                                    break;
                                case INTERSTITIAL:
                                    dataMap.put("at", 2);
                                    break;
                                case REWARDVIDEO:
                                    dataMap.put("at", 4);
                                    break;

                                default:
                                    break;
                            }

                            dataMap.put("aoo", auctionPrice);//竞价广告价格
                            dataMap.put("fn", DeviceInfoHelper.getUserId(context) + "_" + getRequestId() + "_" + DeviceInfoHelper.getProductId(context));//请求标识符
                            dataMap.put("nm", checkId);//云控返回的name

                            // Only the Vungle platform adds its placement id under vp.
                            if (getType().equals(AdPlatform.VUNGLE.getPlatformName())) {
                                dataMap.put("vp", platformConfig.placementId);
                            }

                            onlineConfig.notifyAdSdkCheck(dataMap, new SpiderListener() {
                                @Override
                                public void onSuccess(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        for (CallAuctionListener listener : auctionListeners) {
                                            if (listener != null) {
                                                // The id is the text between the first and last
                                                // underscore, e.g. response u1_abc_p9 gives abc, the
                                                // middle part of the fn format; storing it in
                                                // launchedIds lets a later check with that id skip
                                                // the request.
                                                String id = response.substring(response.indexOf("_") + 1, response.lastIndexOf("_"));
                                                launchedIds.put(id, "");
                                                listener.onSuccess(id, AbstractAdAdapter.this);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        for (CallAuctionListener listener : auctionListeners) {
                                            if (listener != null) {
                                                // Failures parse the id the same way but do not
                                                // record it, so the next check sends a request
                                                // again.
                                                String id = response.substring(response.indexOf("_") + 1, response.lastIndexOf("_"));
                                                listener.onFail(id, AbstractAdAdapter.this);
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    } else {
                        //已经上报，直接进行回调
                        for (CallAuctionListener listener : auctionListeners) {
                            if (listener != null) {
                                // Listeners get the adapter's current request id, not one parsed
                                // from a response.
                                listener.onSuccess(getRequestId(), AbstractAdAdapter.this);
                            }
                        }
                    }
                } catch (Throwable e){

                }
            }
        });
    }


}
