// Stand-in for the PlayableAds SDK (a small surface of its own): only the members the adapters call.
package com.playableads;

public interface PlayLoadingListener {
    void onVideoStart();

    void onLandingPageInstallBtnClicked();

    void onAdClosed();
}
