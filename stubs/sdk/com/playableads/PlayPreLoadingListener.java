// Stand-in for the PlayableAds SDK (a small surface of its own): only the members the adapters call.
package com.playableads;

public interface PlayPreLoadingListener {
    void onLoadFinished();

    void onLoadFailed(int errorCode, String message);
}
