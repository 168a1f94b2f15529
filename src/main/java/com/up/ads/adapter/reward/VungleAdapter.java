/*
 * Adapts the VunglePub singleton to the reward-adapter contract. load takes one of three paths: if
 * the SDK is initialized and the placement playable, loaded is reported at once as a reuse; if
 * initialized but not playable, startLoad runs; otherwise the SDK is initialized with the
 * placement and any extra ids, and startLoad runs on success. startLoad sets loading, registers
 * eventListener and loads the placement; the first availability update for that placement while
 * loading ends the load as loaded or failed. The static initStarted flag is shared by all
 * instances, so only one instance starts init at a time.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashSet;
import java.util.Set;

public class VungleAdapter extends BaseRewardAdapter {


    /**
     * Taken from VunglePub.getInstance when the adapter is built, so every adapter calls the same
     * SDK object.
     */
    private VunglePub vunglePub = VunglePub.getInstance();
    private Context context;
    private LoadCallback loadCallback;
    private String appId;
    private String placementId;
    /**
     * True from startLoad until the first availability update for this placement; updates outside
     * a load are ignored.
     */
    private boolean loading = false;
    // set while the SDK initialization is in progress or done; reset on failure
    public static boolean initStarted = false;

    public static VungleAdapter create(Context context){
        return new VungleAdapter(context);
    }


    private VungleAdapter(Context context) {
        this.context = context;
    }


    @Override
    public boolean isAutoPlayable() {
        return true;
    }

    @Override
    public String getType() {
        return AdPlatform.VUNGLE.getPlatformName();
    }


    @Override
    public void recycleForPreload() {

    }


    @Override
    public void restoreForPreload() {

    }


    @Override
    public void load(LoadCallback loadCallback) {
        if(platformConfig == null){
            AdLog.logWarnIfEnabled("VungleRewardVideoAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.appId) || TextUtils.isEmpty(platformConfig.placementId)){
            AdLog.logWarnIfEnabled("VungleRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;
        appId = platformConfig.appId;
        placementId = platformConfig.placementId;

        try{
            // The reuse path also registers the listener so this adapter hears the start and end
            // of its show.
            if(vunglePub.isInitialized() && isReady()){
                super.onAlreadyReady();
                vunglePub.addEventListeners(eventListener);
                if(loadCallback != null){
                    loadCallback.onLoaded(platformConfig.getPlacementKey());
                }
            }else if(vunglePub.isInitialized()) {
                startLoad();
            }else {
                // A set drops duplicates: placementId "A" with extra ids "A, B" gives {A, B} after
                // trimming.
                Set<String> placementIds = new HashSet<>();
                placementIds.add(placementId);

                String extraIds = platformConfig.extraPlacementIds;
                if (!TextUtils.isEmpty(extraIds)) {
                    String[] ids = extraIds.split(",");
                    for (String id : ids) {
                        placementIds.add(id.trim());
                    }
                }

                // Only the first caller starts init. While it runs, later loads report an error,
                // and success loads only the starting instance's placement.
                if (!initStarted) {
                    initStarted = true;
                    vunglePub.init(context, appId, placementIds.toArray(new String[0]), new VungleInitListener() {
                        @Override
                        public void onSuccess() {
                            startLoad();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Cleared so a later load can try init again.
                            initStarted = false;
                            AdLog.logWarnIfEnabled("VungleRewardVideoAdapter 初始化失败，请检查配置参数");
                            if(VungleAdapter.this.loadCallback != null){
                                VungleAdapter.this.loadCallback.onError(platformConfig.getPlacementKey(), "VungleRewardVideoAdapter init failed");
                            }
                        }
                    });
                } else if (loadCallback != null) {
                    // Another adapter's init is still running; this load fails so it can be retried.
                    loadCallback.onError(platformConfig.getPlacementKey(), "VungleRewardVideoAdapter init in progress");
                }
            }
        }catch (Throwable e){

        }

    }


    private void startLoad(){
        loading = true;
        // loading is set before onLoadStart and the listener is registered before loadAd, so the
        // availability update for this request is handled.
        super.onLoadStart();

        vunglePub.addEventListeners(eventListener);
        vunglePub.loadAd(placementId);
    }



    @Override
    public boolean isReady() {
        // Readiness is the SDK's playable state for the placement stored by the latest load.
        return vunglePub != null && vunglePub.isAdPlayable(placementId);
    }


    @Override
    public void show() {
        if(isReady()){
            // The incentivized user id is set on the global config before it is passed to playAd.
            AdConfig adConfig = vunglePub.getGlobalAdConfig();
            adConfig.setIncentivizedUserId("sdkvendor.example");
            vunglePub.playAd(placementId, adConfig);
        }
    }


    @Override
    public void destroy() {

    }

    VungleAdEventListener eventListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if(placement.equals(placementId) && adListener != null){
                // When the call to action was clicked, a click is reported before the close.
                if(wasCallToActionClicked){
                    adListener.onAdClicked();
                }
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdStart(String placement) {
            if(placement.equals(placementId) && adListener != null){
                adListener.onAdOpened();
            }
        }

        // Play failures are ignored, so adListener gets no event for them.
        @Override
        public void onUnableToPlayAd(String s, String s1) {

        }

        @Override
        public void onAdAvailabilityUpdate(String placement, boolean isAdAvailable) {
            if(placement.equals(placementId)){
                // The first branch clears loading, so the failure branch below cannot also fire
                // for the same update.
                if(loading && isAdAvailable){
                    loading = false;
                    VungleAdapter.super.onLoadSuccess();

                    if(loadCallback != null){
                        loadCallback.onLoaded(platformConfig.getPlacementKey());
                    }
                }
                if(loading && !isAdAvailable){
                    loading = false;

                    if(loadCallback != null){
                        loadCallback.onError(platformConfig.getPlacementKey(),"VungleRewardVideoAdapter failed ");
                    }
                }
            }
        }
    };

}
