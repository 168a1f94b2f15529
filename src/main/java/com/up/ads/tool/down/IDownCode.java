/*
 * Error codes passed to download failure callbacks on resume or start.
 */
package com.up.ads.tool.down;

public interface IDownCode {
	int DOWN_CODE_RESUME_FAIL = 1001;
	int DOWN_CODE_START_FAIL = 1002;
}
