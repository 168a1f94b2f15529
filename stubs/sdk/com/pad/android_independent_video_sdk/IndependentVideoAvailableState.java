// Stand-in for the Domob independent video SDK: whether a video is cached.
package com.pad.android_independent_video_sdk;

public enum IndependentVideoAvailableState {
    VideoStateNoVideo,
    VideoStateFinishedCache
}
