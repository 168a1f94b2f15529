/*
 * Byte range of one download piece; startOffset advances as bytes arrive.
 */
package com.up.ads.tool.down;

public class DownPiece {
	public long startOffset;
	public long endOffset;
	public int index;
}
