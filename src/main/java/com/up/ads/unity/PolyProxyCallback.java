/*
 * Single hook that bindSDKWithPolyProxyCallback hands to every ad controller for reaching the
 * game.
 */
package com.up.ads.unity;

public interface PolyProxyCallback {
	void invokeUnitySendMessage(String function, String msg, String cpAdsId);
}
