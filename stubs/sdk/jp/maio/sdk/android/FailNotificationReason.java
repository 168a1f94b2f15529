// Stand-in for the maio SDK: why something failed.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    AD_STOCK_OUT,
    UNKNOWN
}
