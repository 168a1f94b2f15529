// Stand-in for the Vungle SDK: load and play events; each names its placement.
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdStart(String placementId);
    void onUnableToPlayAd(String placementId, String reason);
    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);
}
