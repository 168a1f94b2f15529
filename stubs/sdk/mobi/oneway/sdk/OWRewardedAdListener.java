// Stand-in for the Oneway SDK: rewarded ad events.
package mobi.oneway.sdk;

public interface OWRewardedAdListener {
    void onAdReady();
    void onAdShow(String tag);
    void onAdClick(String tag);
    void onAdClose(String tag, OnewayAdCloseType type, String sessionId);
    void onAdFinish(String tag, OnewayAdCloseType type, String sessionId);
    void onSdkError(OnewaySdkError error, String message);
}
