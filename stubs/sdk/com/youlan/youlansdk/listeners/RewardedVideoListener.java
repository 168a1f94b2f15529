// Stand-in for the Youlan SDK: rewarded video events.
package com.youlan.youlansdk.listeners;

public interface RewardedVideoListener {
    void onAdReady();
    void failed(String message);
    void browserClosed();
    void closed();
    void finished();
    void wasSuccessfulView();
    void onPlayStarted(int duration, boolean videoAd);
}
