/*
 * Callback receiving connectivity changes, with separate flags for any network and wifi.
 */
package com.up.ads.manager.config;

public interface INetworkListener {
    void onNetworkChanged(boolean isNetworkConnected, boolean isWifiConnected);
}
