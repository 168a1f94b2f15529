/*
 * Events a download thread reports to its owning task: bytes, completion, connectivity.
 */
package com.up.ads.tool.down;

public interface IDownListener
{
	void onThreadDownByte(long bytesRead, int pieceIndex);
	void onThreadDownFinish(boolean success, Exception e, int code, DownPiece piece, long contentLength);
	boolean isNetConnected();
}
