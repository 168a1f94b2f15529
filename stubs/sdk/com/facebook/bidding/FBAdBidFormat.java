// Stand-in for the Facebook bidding kit (com.facebook.bidding): only the members the adapters call.
package com.facebook.bidding;

public enum FBAdBidFormat {
    REWARDED_VIDEO
}
