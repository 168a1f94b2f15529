// Stand-in for the CentrixLink SDK: video events. The maps carry details of the ad; on close,
// Centrixlink.AD_PLAY_FINISHED says whether the video played to the end.
package com.centrixlink.SDK;

import java.util.Map;

public interface CentrixlinkVideoADListener {
    void centrixLinkHasPreloadAD(boolean hasPreloadAD);
    void centrixLinkVideoADDidShow(Map<String, Object> adInfo);
    void centrixLinkVideoADAction(Map<String, Object> adInfo);
    void centrixLinkVideoADClose(Map<String, Object> adInfo);
}
