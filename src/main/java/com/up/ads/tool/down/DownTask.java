/*
 * Runs one request. startDownload runs on the shared executor: it opens the DownRecord for the
 * url, either splits a fresh download into pieces or reuses saved offsets, then starts a
 * DownThread for each piece with bytes left. Threads call onThreadDownByte, which advances the
 * record, saves it about once a second and forwards progress and speed. They also call
 * onThreadDownFinish, which turns the first end report into success or failure. The queue is told
 * through onDownEnd after success, and after failure only while online. pause saves the record for
 * a later resume; release also detaches the task.
 */
package com.up.ads.tool.down;

import com.up.ads.tool.AdLog;

import java.io.File;
import java.util.Vector;

public class DownTask implements IDownListener {
	private Vector<DownThread> threads = new Vector<DownThread>();
	protected ResQuest request;
	private boolean stopped;
	private boolean finished;
	protected DownExecutor executor;
	protected DownQueueCallback queueCallback;
	private File saveFile;
	private static boolean sizeKnown = false;
	private DownRecord record;
	/**
	 * Static, so all tasks share one save timer; zero means the next byte report only stamps the
	 * time.
	 */
	private static long lastSaveTime = 0;
	private long totalLength = 0;
	private long downloadedLength = 0;
	private long startTime;
	/**
	 * Bytes counted since resetTimer; used with startTime for the speed figure.
	 */
	private long receivedBytes;

	public DownTask(ResQuest request) {
		this.request = request;
		this.stopped = false;
	}

	/**
	 * reset the counter for download rate, call it for start a new
	 * downloading.
	 */
	private void resetTimer() {
		startTime = System.currentTimeMillis();
		receivedBytes = 0;
	}

	/**
	 * Used by the queue to restart a stopped task. With a record from an earlier run, it finishes
	 * at once when the record is complete, or otherwise restarts threads from the saved offsets on
	 * the caller's thread. With no record it falls back to startDownload.
	 */
	void resume() {
		try {
			this.stopped = false;
			this.finished = false;
			if(this.record != null){
				if(this.record.isComplete()) 
				{
					this.record.deleteFile();
					this.notifySuccess();
					if(this.queueCallback != null) this.queueCallback.onDownEnd();
				} else {
					this.totalLength = this.record.getTotalSize();
					this.downloadedLength = this.record.getDownloaded();
					this.resetTimer();
					this.notifyProgress(this.downloadedLength, this.totalLength, 0);
					this.startThreads();
				}
			}
			else{
				this.startDownload();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			this.notifyFail(new Exception(e), IDownCode.DOWN_CODE_RESUME_FAIL);
		}
	}
	/**
	 * All setup runs on the executor, so the caller returns at once and failures arrive only
	 * through notifyFail.
	 */
	void startDownload() {
        executor.execute(new Runnable() {
            public void run() {
				AdLog.logInfoIfEnabled("startDown: " + request.url);
				stopped = false;
				finished = false;
				String url = request.url;
				record = new DownRecord(url,request.savepath);
				// reset download length
				downloadedLength = 0;
				// case 1, record not exist, create a new download
				if (!record.valid) {
					try {
						// The expected size comes from the request, not the server. For example,
						// fileSize 1000 gives one piece from 0 to 999, and 0 gives a piece with
						// nothing to fetch.
						totalLength = request.fileSize;
						AdLog.logInfoIfEnabled("set contentLength by fileSize: "+totalLength);
						resetTimer();
						notifyProgress(downloadedLength, totalLength,0);
						allocatePieces(totalLength);
						lastSaveTime = 0;
						// Saved before threads start, so an interrupted download can resume even
						// if no bytes arrived.
						record.save();
						startThreads();
					} catch (Throwable e) {
						e.printStackTrace();
						notifyFail(new Exception(e), IDownCode.DOWN_CODE_START_FAIL);
					} 
					// case 2, resume download
				} else {
					try {
						totalLength = record.getTotalSize();
						downloadedLength = record.getDownloaded();
						// A record whose bytes all arrived finishes without any network request.
						if (record.isComplete()) {//if file already downloaded
							record.deleteFile();
							notifySuccess();
							if(queueCallback != null) queueCallback.onDownEnd();
						} else {
							resetTimer();
							notifyProgress(downloadedLength, totalLength, 0);
							startThreads();
						}
					} catch (Throwable e) {
						e.printStackTrace();
						notifyFail(new Exception(e), IDownCode.DOWN_CODE_START_FAIL);
					} 
				}
            }
        });
	}

	/**
	 * With one thread the loop adds a single piece spanning the whole length; for example, 5000
	 * bytes gives piece 0 with offsets 0 to 4999.
	 */
	private void allocatePieces(long length) {
		long piecesize = 0;
		long startOffset = 0;
		long endOffset = 0;
		record.setTotalSize(length);
		int threadSize = 1;
		piecesize = length/threadSize;
		for(int i = 0 ;i<threadSize;i++) {
			if(i < 0) {
				endOffset = startOffset+piecesize-1;
			}
			else {
				endOffset = length-1;
			}
			record.addPiece(startOffset, endOffset,i);
			startOffset += piecesize;
		}
	}

	/**
	 * Pause the downloading task
	 */
	protected void pause() {
		this.stopDownload(false);
	}

	/**
	 * stop download threads and delete file 
	 * @param deleteFileFlag If true, delete all file and record in local
	 */
	private void stopDownload(boolean deleteFileFlag) {
		// Threads only receive a stop flag, which they check before each read. The record is saved
		// or deleted here without waiting for them.
		if (threads != null) {
			stopped = true;
			for (DownThread thread : threads) {
				thread.requestStop();
			}
			if (record != null) {
				lastSaveTime = 0;
				if(deleteFileFlag)
				{
					record.deleteFile();
					if(this.saveFile != null && this.saveFile.exists())
						this.saveFile.delete();
				}
				else record.save();
			}
			threads.clear();
		}
	}
	public boolean isStopped(){
		 return this.stopped;
	}
	/* 
	 * start download thread.
	 */
	private void startThreads() {
		String savepath = this.request.savepath;
		saveFile = new File(savepath);
		if (!saveFile.exists() && !saveFile.getParentFile().exists()) {
			saveFile.getParentFile().mkdirs();
		}
		int pieceCount = record.pieceCount();
		if (pieceCount > 0) {
			DownPiece piece;
			DownThread thread;
			Vector<DownThread> vector = new Vector<DownThread>();
			for (int i = 0; i < pieceCount; i++) {
				piece = record.getPiece(i);
				long start = piece.startOffset;
				long end = piece.endOffset;
				// Offsets are inclusive, so a piece with one byte left has size 1; pieces with no byte
				// left are skipped and get no thread.
				long size = end - start + 1;
				if (size > 0) {
					thread = new DownThread(this.request.url, piece, saveFile,true);
					thread.setListener(DownTask.this);
					vector.add(thread);
				} else {
					AdLog.logInfoIfEnabled("ActivitPiece size : "
							+size + ",start:"+start+",end:"+end);
				}
			}
			for (int j=vector.size()-1;j>=0;j--) {
				executor.execute(vector.get(j));
			}
			// Replaces the list, so stopDownload reaches only these threads.
			threads = vector;
			// With no thread (a zero or unknown total) nothing would ever finish, so the task fails.
			if (vector.isEmpty()) this.onThreadDownFinish(false, new Exception("nothing to download"),
					IDownCode.DOWN_CODE_START_FAIL, record.getPiece(0), 0);
		}
	}
	/**
	 * call back for download fail
	 * 
	 * @param e
	 * @param code
	 */
	protected void notifyFail(Exception e, int code) {
		if(this.request != null && this.request.processCallback != null) {
			this.request.processCallback.onDownFail(e, code, request);
		}
	}
	/** call back for download success 
	 */
	private void notifySuccess() {
		if(this.request != null && this.request.processCallback != null) {
			this.request.processCallback.onDownSuccess(request);
		}
	}
	/**
	 * update for download progress
	 * 
	 * @param completeSize
	 * @param totalSize
	 */
	private void notifyProgress(long completeSize,
					   			long totalSize,
					   			long speed) {
		if(this.request != null && this.request.processCallback != null) {
			this.request.processCallback.onReceive(completeSize, totalSize, speed);
		}
	}

	@Override
	public synchronized void onThreadDownByte(long bytesRead,int pieceIndex) {
		// Reports that arrive after a stop are dropped, so a paused task's saved record no longer
		// changes.
		if(stopped)  return; 
		 try {
			 DownQueue.DownCallback callback = request.processCallback;
			 // After release the record is null, and the bytes go uncounted.
			 if (this.record!=null) { 
				 record.addBytes(bytesRead,pieceIndex);
				 this.downloadedLength = record.getDownloaded();
				 if(lastSaveTime == 0) lastSaveTime = System.currentTimeMillis();
				 else if(System.currentTimeMillis() - lastSaveTime >=1000){
					 lastSaveTime = System.currentTimeMillis();
					 record.save();
					 AdLog.logInfoIfEnabled("onThreadDownByte() savePieceRecoard: ");
				 }
					receivedBytes += bytesRead;
					// calculate download rate
					long speed = 0;
					if (startTime > 0) {
						// Average bytes per second since resetTimer. For example, 500000 bytes in
						// 2000 ms gives 250000; the max keeps a zero interval from dividing by
						// zero.
						speed = receivedBytes * 1000/ Math.max(1, System.currentTimeMillis() - startTime);
					} else {
						startTime = System.currentTimeMillis();
					}
					if(callback != null)
						callback.onReceive(downloadedLength, totalLength, speed);
			}
		 }catch (Throwable e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public synchronized void onThreadDownFinish(boolean success,
											Exception e,
											int errcode,
											DownPiece piece,
											long contentLength)
	{
		// Only the first end report acts; later reports are ignored until resume clears the flag.
		if(this.finished) return;
		AdLog.logInfoIfEnabled("onThreadDownFinish r: "+success+", stoped :"+stopped
				+" st:"+piece.startOffset+",ed:"+piece.endOffset);
		// Finish reports that arrive after pause or release are dropped.
		if(stopped == false){
			if(!success){
				finished = true;
				// Progress is saved and threads are stopped before the callback, so a resume from
				// the record continues where the bytes stopped.
				record.save();
				this.pause();
				this.notifyFail(e,errcode);
				// While offline the queue is not told, so this task stays current and the queue's
				// start resumes it later.
				if(this.isNetConnected() && this.queueCallback != null) 
					this.queueCallback.onDownEnd();
			} else {
				boolean isCompleted = record.isComplete();
				if (isCompleted == false && record.getDownloaded() < record.getTotalSize()) {
					// The stream ended before every expected byte came: a failed attempt, and the
					// record keeps its progress for the retry.
					this.onThreadDownFinish(false, e, errcode, piece, contentLength);
					return;
				}
				AdLog.logInfoIfEnabled("onThreadDownFinish success,len:"+record.getTotalSize()
						+",rc:"+record.getDownloaded()+", r: "+record.isComplete());
				finished = true;
				// Only the progress record is deleted; the downloaded file stays at the save path.
				record.deleteFile();
				this.notifySuccess();
				if(this.queueCallback != null) this.queueCallback.onDownEnd(); 
			}
		}
	}
	protected void release(){
		try{
			this.pause(); 
			// Dropping the callback keeps this task from advancing the queue after release.
			this.queueCallback = null;
			this.executor=null;
			this.record=null;
		}catch(Throwable e){e.printStackTrace();}
	}
	@Override
	public boolean isNetConnected() {
		if(this.queueCallback != null){
			return this.queueCallback.isNetConnected(); 
		}
		return true;
	}

}
