// Stand-in for the Oneway SDK: how a shown ad ended.
package mobi.oneway.sdk;

public enum OnewayAdCloseType {
    COMPLETED
}
