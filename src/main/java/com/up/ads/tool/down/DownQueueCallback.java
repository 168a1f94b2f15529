/*
 * Lets a running task report that it ended and check connectivity.
 */
package com.up.ads.tool.down;

public interface DownQueueCallback {
	void onDownEnd();
	/**
	 * 获取网络状态
	 */
	boolean isNetConnected();
}
