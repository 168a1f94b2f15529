package com.up.ads.manager.state;

/**
 * Global gate for the ad check reports of AbstractAdAdapter.launchAuctionCheck. The online config
 * flags decide per ad type; nothing switches the gate itself off, so it always allows them.
 */
public class AdCheckState {

    public static boolean isEnabled() {
        return true;
    }
}
