/*
 * One download job: source url, target path, expected size and progress callback.
 */
package com.up.ads.tool.down;

public class ResQuest {
	public String url;
 	public String savepath;
 	public String name;
 	public String md5;
 	public DownQueue.DownCallback processCallback;
 	public long fileSize;
	public int retryTimes;
}
