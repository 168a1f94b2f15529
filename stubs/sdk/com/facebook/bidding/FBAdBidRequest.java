// Stand-in for the Facebook bidding kit (com.facebook.bidding): only the members the adapters call.
// A bid with an app id and a placement id succeeds at price 1.0; the answer comes on the caller's
// thread.
package com.facebook.bidding;

import android.content.Context;
import android.text.TextUtils;

public class FBAdBidRequest {
    private final String appId;
    private final String placementId;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
    }

    /**
     * Ignored here; the real request sends this id.
     */
    public FBAdBidRequest withPlatformId(String platformId) {
        return this;
    }

    public void getFBBid(BidResponseCallback callback) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId);
        callback.handleBidResponse(new FBAdBidResponse(ok, placementId));
    }
}
