/*
 * Downloads one piece over HTTP into the shared save file at the piece's start offset, retrying up
 * to three times with a one-second pause. Each written chunk is reported to the listener, which
 * advances the piece's startOffset, so a retry's Range header continues from the last written
 * byte. The loop ends by completion, by a stop request or when attempts run out. A single finish
 * report then carries the finished flag, the last response code and the content length.
 */
package com.up.ads.tool.down;

import com.up.ads.tool.AdLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownThread implements Runnable
{
	private String url = null;
	private long threadId = 0;
	/**
	 * Static counter that gives each thread an id, used only in log lines.
	 */
	private static long idCounter = 0;
	private File file = null;
	private boolean resumable = true;
	/**
	 * Volatile because requestStop runs on a different thread from the download loop.
	 */
	private volatile boolean stopRequested;
	private boolean finished;
	private DownPiece piece;
	private IDownListener listener;
	String fileName = null;

	/**
	 * @param url：下载的URL
	 * @param piece：需要下载的分片
	 * @param saveFile : 保存的文件
	 * @param resumable : true if support resume download  
	 */
	public DownThread(String url, DownPiece piece,
			File saveFile, boolean resumable)
	{
		this.url = url;
		this.file = saveFile;
		this.resumable = resumable;
		this.piece = piece;
		threadId = ++idCounter;
		int iPosition = url.lastIndexOf("/");
		if (iPosition > 0) {
			fileName = url.substring(iPosition + 1);
		}
	}

	void setListener(IDownListener listener)
	{
		this.listener = listener;
	}

	void requestStop()
	{
		AdLog.logInfoIfEnabled("DownTread stoped at pieceindex:" + piece.index+ ", id "+this.threadId);
		stopRequested = true;
	}

	@Override
	public void run()
	{
		this.download();
	}

	private void download()
	{
		InputStream input = null;
		HttpURLConnection conn = null;
		int responseCode = -1;
		long contentLength = 0;
		int attempts = 0;
		finished = false;
		int maxAttempts = 3;
		Throwable saveEx = null;
		// attempts counts consecutive attempts without data, since any read resets it to zero. For
		// example, two failures followed by a partial read allow three more tries.
		while (!finished && !stopRequested && (attempts < maxAttempts))
		{
		try
		{
			attempts++;
			long start = this.piece.startOffset;
			long end = this.piece.endOffset;
			AdLog.logInfoIfEnabled("Start:" + start + "----" + end + ",retry: "
					+ attempts);
			url = url.replaceAll(" ", "%20");
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			conn.setRequestProperty("Accept", "*/*");
			// Asks for an unencoded body, set before the connection opens since a header cannot be
			// set after; the bytes then match the file's offsets even when no length is reported.
			conn.setRequestProperty("Accept-Encoding", "identity");
			if(this.resumable){
				// The range is open-ended from the current start, so the server sends everything
				// after it; endOffset is not sent.
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			contentLength = conn.getContentLength();
			if (contentLength < 0)
			{
				conn.connect();
			}
			responseCode = conn.getResponseCode();

			// With a resumable request only 206 Partial Content is accepted; any other code writes
			// nothing and counts as a failed attempt.
			if (responseCode == HttpURLConnection.HTTP_PARTIAL
					|| (responseCode == HttpURLConnection.HTTP_OK && !this.resumable))
			{
				input = conn.getInputStream();
				// Opened for each attempt in rwd mode, so each write reaches storage before
				// notifyBytes runs.
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);
				try
				{
					int read = 0;
					byte buffer[] = new byte[4096];
					while ((!stopRequested) && (read = input.read(buffer, 0, buffer.length)) > 0)
					{
						raf.write(buffer, 0, read);
						notifyBytes(read);
						if (attempts > 0)
							attempts = 0;
					}
					// End of stream without a stop marks success; the listener checks whether
					// every byte came.
					if (!stopRequested)
					{
						finished = true;
					}
				}
				catch (Throwable ex)
				{
					saveEx = ex;
					AdLog.logErrorIfEnabled("downThread 异常:" + ex);
				}
				finally
				{
					try { input.close(); } 	catch (Throwable ex){}
					try { raf.close(); } 	catch (Throwable ex){}
				}
			}
		}
		catch (Throwable e)
		{
			saveEx = e;
		}
		finally
		{
			if (conn != null)
				try
				{
					conn.disconnect();
				}
				catch (Throwable e)
				{	e.printStackTrace();}
		}

		// A stop ends the loop at once with finished false and skips the retry pause.
		if(stopRequested) break;

		if(!finished)
			try
			{Thread.sleep(1000);
			}
			catch (InterruptedException e){}
		}
		this.notifyFinish(new Exception(saveEx),
						  responseCode,
						  contentLength);
	}
	
	private void notifyBytes(int bytesRead)
	{
		if (this.listener != null) this.listener.onThreadDownByte(
		   								bytesRead, this.piece.index);
	}

	private void notifyFinish(Exception e,
							  int code, long contentLength)
	{
		if (listener != null) this.listener.onThreadDownFinish(
			   finished, e, code, this.piece,contentLength);
	}
}
