// Stand-in for the Domob independent video SDK: load and play events.
package com.pad.android_independent_video_sdk;

public interface IndependentVideoListener {
    void videoDidClosed();
    void videoDidStartLoad();
    void videoDidFinishLoad(boolean success);
    void videoDidLoadError(String message);
    void videoCompletePlay();
    void videoPlayError(String message);
    void videoWillPresent();
    void videoVailable(IndependentVideoAvailableState state);
}
