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

/**
 * Reward adapter for one Tapjoy placement. It connects the SDK if needed, then requests content
 * for the configured placement name.
 */
public class TapjoyAdapter extends BaseRewardAdapter {

    private LoadCallback loadCallback;
    private Context context;
    private String placementName;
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
        if(affInfo == null){
            AdLog.warn("TapjoyRewardVideoAdapter mAffInfo == null");
            return;
        }
        // With missing config this returns without calling loadCallback.
        if(TextUtils.isEmpty(affInfo.appKey) || TextUtils.isEmpty(affInfo.placementId)){
            AdLog.warn("TapjoyRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;
        // Stored so listener events can be matched by placement name.
        placementName = affInfo.placementId;

        Hashtable<String,Object> connectFlags = new Hashtable<>();

        // The placement is requested only after a successful connect. On connect failure nothing
        // is requested.
        if(!Tapjoy.isConnected()){
            Tapjoy.connect(context.getApplicationContext(), affInfo.appKey, connectFlags,  new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    loadPlacement();
                }

                @Override
                public void onConnectFailure() {
                }
            });
        }else{
            loadPlacement();
        }


    }

    /**
     * A new placement object is created on each load and replaces the previous one. markLoading
     * runs before the request.
     */
    private void loadPlacement(){
        super.markLoading();
        placement = new TJPlacement(context.getApplicationContext(), placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                // Failures for other placement names are ignored.
                if(tjPlacement.getName().equals(placementName) && loadCallback != null){
                    loadCallback.onError(affInfo.getId(), "TapjoyRewardVideoAdapter failed with message: " + tjError.message);
                }

            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                // Only this adapter's placement counts. markLoaded runs before the callback.
                if(tjPlacement.getName().equals(placementName)){
                    TapjoyAdapter.super.markLoaded();
                    if(loadCallback !=null){
                        loadCallback.onLoaded(affInfo.getId());
                    }
                }
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                if(tjPlacement.getName().equals(placementName) && rewardListener != null){
                    rewardListener.onAdOpened();
                }
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                if(tjPlacement.getName().equals(placementName) && rewardListener != null){
                    rewardListener.onAdClosed();
                }
            }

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
        // Readiness comes from the placement itself, not from a flag kept here.
        return placement != null && placement.isContentReady();
    }


    @Override
    public void show() {
        if(isReady()){
            placement.showContent();
        }
    }


    @Override
    public void destroy() {

    }


}
