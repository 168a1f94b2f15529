/*
 * Adapts the Tapjoy SDK to the reward-adapter contract. load checks the config and connects the
 * SDK unless it already reports itself connected, then loadPlacement requests content for the
 * configured placement. The placement listener sends load results to the stored LoadCallback and
 * show and dismiss events to adListener, dropping events whose placement name differs from
 * placementName. isReady and show both work on the placement object created by the latest load.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import java.util.Hashtable;

public class TapjoyAdapter extends BaseRewardAdapter {

    /**
     * Kept from the latest load; the connect and placement listeners read it when they fire, so a
     * newer load redirects pending results to its own callback.
     */
    private LoadCallback loadCallback;
    private Context context;
    /**
     * Copied from placementId at load; used both to create the placement and to filter every
     * listener event.
     */
    private String placementName;
    /**
     * Null until the first loadPlacement, and isReady treats null as not ready.
     */
    private TJPlacement placement;

    public static TapjoyAdapter create(Context context){
        return new TapjoyAdapter(context);
    }

    private TapjoyAdapter(Context context) {
        this.context = context;
    }


    @Override
    public String getType() {
        return AdPlatform.TAPJOY.getPlatformName();
    }


    @Override
    public void recycleForPreload() {

    }


    @Override
    public void restoreForPreload() {

    }


    @Override
    public void load(LoadCallback loadCallback) {
        // A missing config or an empty key or id returns without calling the callback, so the
        // caller gets neither loaded nor error.
        if(platformConfig == null){
            AdLog.logWarnIfEnabled("TapjoyRewardVideoAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(platformConfig.appKey) || TextUtils.isEmpty(platformConfig.placementId)){
            AdLog.logWarnIfEnabled("TapjoyRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;
        placementName = platformConfig.placementId;

        // Connect is given an empty flag table, so no extra connect options are set.
        Hashtable<String,Object> connectFlags = new Hashtable<>();

        // The placement is requested only after a successful connect. On connect failure nothing
        // is requested and the load reports an error.
        if(!Tapjoy.isConnected()){
            Tapjoy.connect(context.getApplicationContext(), platformConfig.appKey, connectFlags,  new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    loadPlacement();
                }

                @Override
                public void onConnectFailure() {
                    if(TapjoyAdapter.this.loadCallback != null){
                        TapjoyAdapter.this.loadCallback.onError(platformConfig.getPlacementKey(), "TapjoyRewardVideoAdapter connect failed");
                    }
                }
            });
        }else{
            loadPlacement();
        }


    }

    /**
     * A new placement object is created on each load and replaces the previous one. onLoadStart
     * runs before the request.
     */
    private void loadPlacement(){
        super.onLoadStart();
        placement = new TJPlacement(context.getApplicationContext(), placementName, new TJPlacementListener() {
            // Request success is not reported; loaded is reported only from onContentReady.
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                // Errors for a placement with another name are ignored.
                if(tjPlacement.getName().equals(placementName) && loadCallback != null){
                    loadCallback.onError(platformConfig.getPlacementKey(), "TapjoyRewardVideoAdapter failed with message: " + tjError.message);
                }

            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                // Only this adapter's placement counts. onLoadSuccess runs before the callback.
                if(tjPlacement.getName().equals(placementName)){
                    TapjoyAdapter.super.onLoadSuccess();
                    if(loadCallback !=null){
                        loadCallback.onLoaded(platformConfig.getPlacementKey());
                    }
                }
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                if(tjPlacement.getName().equals(placementName) && adListener != null){
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                if(tjPlacement.getName().equals(placementName) && adListener != null){
                    adListener.onAdClosed();
                }
            }

            // Purchase and reward requests are ignored, so adListener gets no reward event from
            // this adapter.
            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

            }
        });
        placement.requestContent();
    }

    @Override
    public boolean isReady() {
        // Readiness is the SDK's content-ready state of the latest placement; before any load the
        // null check makes it false.
        return placement != null && placement.isContentReady();
    }


    @Override
    public void show() {
        // When nothing is ready, show does nothing and reports no error.
        if(isReady()){
            placement.showContent();
        }
    }


    @Override
    public void destroy() {

    }


}
