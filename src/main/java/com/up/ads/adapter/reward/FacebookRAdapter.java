/*
 * Adapts Facebook Audience Network rewarded video and can first enter a server-side auction. load
 * takes the placement from affId, then either requests a Facebook bid or loads directly. A missing
 * or failed bid, a failed auction call, or a throw while requesting or processing the bid falls
 * back to loadWithoutBid. A successful bid goes to the auction with the request id and price: a
 * "win" loads the ad from the bid payload and notifies Facebook of the win, and any other reply
 * notifies a loss and reports an error. Once a bid has been processed, bidWon makes
 * releaseUnusedAd skip the inherited release.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.request.HttpRequest;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRAdapter extends BaseRewardAdapter {

    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    private LoadCallback loadCallback;
    /**
     * Set true once a bid reaches processBid, before the auction answers, and never cleared in
     * this class.
     */
    private boolean bidWon;
    private String placementId;
    /**
     * Used as both the app id and the platform id in the bid request.
     */
    private String appId;

    public static FacebookRAdapter getInstance(Context context) {
        // Not a singleton: each call returns a new adapter holding the given context, which does
        // not have to be an Activity.
        return new FacebookRAdapter(context);
    }

    private FacebookRAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdPlatform.FACEBOOK.getPlatformName();
    }

    @Override
    public Object getAd() {
        return rewardedVideoAd;
    }

    @Override
    public boolean hasAd() {
        // True whenever an ad object exists, whether or not it has loaded; destroy makes it false.
        return getAd() != null;
    }

    @Override
    public void releaseUnusedAd() {
        if (!bidWon) {
            super.releaseUnusedAd();
        }
    }

    @Override
    public void load(LoadCallback callback) {
        if (platformConfig == null) {
            AdLog.logWarnIfEnabled("FacebookRewardAdapter mAffInfo == null");
        } else if (TextUtils.isEmpty(platformConfig.affId)) {
            AdLog.logWarnIfEnabled("FacebookRewardAdapter 配置有错，请检查配置参数");
        } else {
            loadCallback = callback;
            placementId = platformConfig.affId;
            // For example, "123_456" yields appId "123"; an affId without "_" leaves appId null.
            if (placementId.contains("_")) {
                // the placement id is prefixed with the app id
                appId = placementId.substring(0,placementId.indexOf("_"));
            }

            AdLog.logInfoIfEnabled("FacebookRewardAdapter mAppId is " + appId+ " mAffKey is " + placementId);
            // The online config decides on each load whether bidding is tried; when it is off, no
            // bid request is made.
            if (OnlineConfig.getInstance().enableCallAuctionSdk) {
                requestBid();
            } else {
                loadWithoutBid();
            }
        }
    }

    /**
     * Creates a new RewardedVideoAd with affId as placement, using the adapter's own context.
     */
    private void loadWithoutBid() {
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookRAdapter.super.onLoadStart();
                    // A new ad object is created for each load, and the listener is set before
                    // loadAd so that onAdLoaded and onError reach the callback.
                    rewardedVideoAd = new RewardedVideoAd(context, platformConfig.affId);
                    rewardedVideoAd.setAdListener(listener);
                    rewardedVideoAd.loadAd();
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onError(platformConfig.getPlacementKey(), "FacebookRewardAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void requestBid() {
        // The bid request runs through Helper.runInWorkThreadPool, while both ad loads go through
        // Helper.addToSingleThread.
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    new FBAdBidRequest(UPAdsSdk.getContext(), appId, placementId, FBAdBidFormat.REWARDED_VIDEO).withPlatformId(appId).getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse response) {
                            AdLog.logInfoIfEnabled("FacebookRewardAdapter bid return " + (response != null && response.isSuccess()));
                            // A null or unsuccessful response falls back to a plain load, so a
                            // failed bid does not report an error on this path.
                            if (response == null || !response.isSuccess()) {
                                loadWithoutBid();
                            } else {
                                processBid(response);
                            }
                        }
                    });
                } catch (Throwable e) {
                    loadWithoutBid();
                }
            }
        });
    }

    public void processBid(final FBAdBidResponse response) {
        try {
            final double score = response.getPrice();
            // Calls the inherited release directly, bypassing this class's override, before bidWon
            // is set.
            FacebookRAdapter.super.releaseUnusedAd();
            bidWon = true;
            JSONArray bids = new JSONArray();
            JSONObject bid = new JSONObject();
            // Example body: request id "r1" and price 1.5 give {"d":[{"req_id":"r1","f":1.5}]}.
            bid.put("req_id", getRequestId());
            bid.put("f", score);
            bids.put(bid);

            JSONObject body = new JSONObject();
            body.put("d", bids);

            HttpRequest.callAuctionSdk(UPAdsSdk.getContext(), body.toString(), new Callback() {
                @Override
                public void onSuccess(Object result)  {
                    // The result is cast to String, and any reply other than exactly "win" counts
                    // as a loss.
                    String bidResult = (String) result;
                    AdLog.logInfoIfEnabled("FacebookRewardAdapter bid callauction return " + bidResult);
                    if (bidResult.equals("win")) {
                        // Loading from the bid is queued before notifyWin is sent.
                        loadFromBid(response);
                        response.notifyWin();
                    } else {
                        response.notifyLoss();
                        if (loadCallback != null) {
                            loadCallback.onError(platformConfig.getPlacementKey(), "FacebookRewardAdapter bid lost");
                        }
                    }
                }

                @Override
                public void onFailed(Exception exception) {
                    AdLog.logInfoIfEnabled("FacebookRewardAdapter bid callauction failed ");
                    // When the auction call fails, the ad loads by affId and neither notifyWin nor
                    // notifyLoss is sent for the bid.
                    loadWithoutBid();
                }
            });
        } catch (Throwable e) {
            loadWithoutBid();
        }

    }


    /**
     * Uses the placement id and payload from the bid response rather than affId, with the SDK
     * context.
     */
    public void loadFromBid(final FBAdBidResponse response) {
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookRAdapter.super.onLoadStart();
                    rewardedVideoAd = new RewardedVideoAd(UPAdsSdk.getContext(), response.getPlacementId());
                    rewardedVideoAd.setAdListener(listener);
                    rewardedVideoAd.loadAdFromBid(response.getPayload());
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onError(platformConfig.getPlacementKey(), "FacebookRewardAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }


    @Override
    public boolean isReady() {
        // Requires an ad object whose loaded state is set; a created but unloaded ad is not ready.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        // Destroys and drops the ad, so hasAd and isReady return false until the next load.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }


    RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onLoggingImpression(Ad ad) {
            // The impression event counts as the ad opening; no separate display callback is used.
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (loadCallback != null) {
                // Errors from both plain and bid loads arrive here and go to the load callback.
                loadCallback.onError(platformConfig.getPlacementKey(), "FacebookRewardAdapter failed with message: " + error.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            FacebookRAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(platformConfig.getPlacementKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (adListener != null) {
                adListener.onAdRewarded();
            }
        }
    };
}
