// Stand-in for the Tapjoy SDK: the answer to Tapjoy.connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectFailure();
}
