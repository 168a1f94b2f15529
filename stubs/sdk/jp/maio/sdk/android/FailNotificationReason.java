// Stand-in for the maio SDK: why something failed.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    NETWORK_NOT_READY,
    NETWORK,
    RESPONSE,
    AD_STOCK_OUT,
    VIDEO,
    UNKNOWN
}
