// Stand-in for the Facebook bidding kit (com.facebook.bidding): only the members the adapters call.
package com.facebook.bidding;

public class FBAdBidResponse {
    private final boolean success;
    private final String placementId;

    FBAdBidResponse(boolean success, String placementId) {
        this.success = success;
        this.placementId = placementId;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The price is fixed at 1.0 on success; the real bidding kit reports the auction's price.
     */
    public double getPrice() {
        return success ? 1.0 : 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return success ? "bid:" + placementId : null;
    }

    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
