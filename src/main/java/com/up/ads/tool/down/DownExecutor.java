/*
 * Runs download jobs on a two-thread pool that is created on the first execute call and reused
 * afterwards.
 */
package com.up.ads.tool.down;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownExecutor {
	private ExecutorService executor = null;
	private void ensurePool(){
		if(this.executor == null)
			this.executor = Executors.newFixedThreadPool(2);
	}
	public void execute(Runnable command){
		this.ensurePool();
		executor.execute(command);
	}
}
