// Stand-in for the Batmobi SDK: only the members the adapters call.
package com.batmobi;

public enum BatAdType {
    INTERSTITIAL_320X480(2);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
