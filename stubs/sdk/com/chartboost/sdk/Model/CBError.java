// Stand-in for the Chartboost SDK: only the members the adapters call.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
