package com.up.ads.tool.down;

/**
 * Callbacks from a DownThread to its DownTask.
 */
public interface IDownListener
{
	void onThreadDownByte(long len, int progress);
	void onThreadDownFinish(boolean r, Exception e, int code, DownPiece piece, long len);
	boolean isNetConnected();
}
