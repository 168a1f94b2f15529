// Stand-in for the Batmobi SDK: only the members the adapters call.
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdShowed();

    void onAdError(AdError error);

    void onAdClicked();

    void onAdClosed();
}
