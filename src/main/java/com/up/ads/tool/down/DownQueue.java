/*
 * Keeps a first-in, first-out list of pending download requests and runs them one at a time
 * through a single current DownTask. start takes the head of the list, wires the task to this
 * queue and the shared executor, and begins it. When the task reports onDownEnd, the queue drops
 * it and starts the next request unless stopped. The stop flag is shared by pause, stop, resume
 * and both start paths. pause keeps the list and the saved progress, while stop releases the task
 * and empties the list.
 */
package com.up.ads.tool.down;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownQueue implements DownQueueCallback {
	/**
	 * Pending requests, each url at most once; the running request is not here because next
	 * removes it.
	 */
	private Vector<ResQuest> reqestList=new Vector<ResQuest>(4);
	private DownExecutor mThreadHandler;
	private DownTask curDownTask = null;
	private boolean stop;

	public DownQueue(){
		this.mThreadHandler = new DownExecutor();
	}
	
	/**
	 * Removes every pending request with this url and releases the current task if it downloads
	 * that url, without starting the next request.
	 */
	public void deleteDownResquest(String url) {
		try {
			if(reqestList.size() > 0) {
				List<ResQuest> tmpRequestList=new ArrayList<ResQuest>(2);
				for(ResQuest request : reqestList){
					if(request != null && request.url != null && request.url.equals(url)){
						tmpRequestList.add(request);
					}
				}
				if(tmpRequestList.size()>0)
					this.reqestList.removeAll(tmpRequestList);
			}
			if(this.curDownTask != null && this.curDownTask.request != null
					&& url.equals(curDownTask.request.url)){
				curDownTask.release();
				curDownTask = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * A request for the url already running replaces that task's request, so later progress and
	 * results go to the new callback; any other request is queued once.
	 */
	public void addDownResQuest(ResQuest request){
		if(TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.savepath))
			throw new IllegalArgumentException("The url or savepath is null or empty.");

		if(this.curDownTask != null && this.curDownTask.request != null) {
			if (request.url.equals(this.curDownTask.request.url))
				curDownTask.request = request;
			else
				insert(request);
		}else{
			insert(request);
		}
	}
	public boolean isExist(String url){
		for(int i= this.reqestList.size()-1; i>=0; i--) {
			ResQuest request = reqestList.get(i);
			if (request != null && request.url != null
					&& request.url.equals(url)) {
				return true;
			}
		}
		return false;
	}
	private void insert(ResQuest request) {
		try {
			if(!isExist(request.url)) {
				this.reqestList.add(request);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public boolean isStoped() {
		return stop;
	}
	public void pause() {
		if(!stop) {
			stop = true;
			if(this.curDownTask != null) {
				curDownTask.pause();
			}
		}
	}
	public void stop() {
		if(!stop) {
			stop = true;
			if(this.curDownTask != null) 
			{
				curDownTask.release();
			}
			this.reqestList.clear();
		}
	}
	public boolean isDowning(){
		return this.curDownTask != null && !this.curDownTask.isStopped();
	}

	public void resume() {
		// Acts only when paused or stopped, or when no task is current; a running queue is left
		// alone.
		if(this.stop || this.curDownTask == null){
			this.stop = false;
			if(this.curDownTask != null)
				this.curDownTask.startDownload();
			else
				this.start();
		}
	}
	public synchronized void start(){
		int size = 0;
		synchronized(this.reqestList){
			size = this.reqestList.size();
		}
		AdLog.logInfoIfEnabled("===start down queue===" + " size: " + size);
		if(size > 0 || this.curDownTask != null){
			stop = false;
			if(this.curDownTask != null) {
				// A running task is left as is; a stopped one gets back its callback and executor,
				// which release clears, and resumes from its record.
				if(this.curDownTask.isStopped()) {
					this.curDownTask.queueCallback = this;
					this.curDownTask.executor = this.mThreadHandler;
					this.curDownTask.resume();
				}
			}
			else if(size > 0){
				this.curDownTask = new DownTask(this.next());
				this.curDownTask.queueCallback = this;
				this.curDownTask.executor = this.mThreadHandler;
				this.curDownTask.startDownload();
			}
		}
	}
	public boolean isHasNext() {
		synchronized(this.reqestList){
			return this.reqestList.size() >0;
		}
	}
	private ResQuest next(){
		synchronized(this.reqestList){
			// Removes and returns the oldest request; callers check the size first, since removing
			// from an empty Vector throws.
			return this.reqestList.remove(0);	
		}
	}
	/**
	 * 在当前下载的队列中添加一个资源文件
	 * 
	 * @param request 下载请求
	 * */
	public void start(ResQuest request){
		this.addDownResQuest(request);
		this.start();
	}

	@Override
	public synchronized void onDownEnd() {
		// Cleared first, so a stopped queue stays idle and a later start picks up the next
		// request.
		this.curDownTask = null;
		if(!this.stop && this.isHasNext()) {
			this.curDownTask = new DownTask(this.next());
			this.curDownTask.queueCallback = this;
			this.curDownTask.executor = this.mThreadHandler;
			this.curDownTask.startDownload();
		}
	}
	@Override
	public synchronized boolean isNetConnected() {
		return DeviceInfoHelper.isNetworkConnected(UpBaseSdk.getContext());
	}
	/*---------------------------------------------*/
	/* inner class
	/*---------------------------------------------*/
	public interface DownCallback
	{
		void onReceive(long downSize, long downAllSize, long speed);
		void onDownSuccess(ResQuest request);
		void onDownFail(Exception e, int errorcode, ResQuest request);
	}
}
