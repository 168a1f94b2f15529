// Stand-in for the Youlan SDK: the answer to AdManager.init.
package com.youlan.youlansdk.listeners;

public interface AdManagerListener {
    void initSuccess();
    void initFailed();
}
