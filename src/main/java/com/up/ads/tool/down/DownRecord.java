/*
 * Tracks per-piece progress for one download and persists it to a side file named after the save
 * path plus ".tmp". The constructor loads that file. valid is true only if the file exists,
 * parses, and names the same url; DownTask then reuses the stored sizes and offsets. addBytes
 * moves a piece's startOffset forward and raises the downloaded total, and save writes these
 * values back.
 */
package com.up.ads.tool.down;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DownRecord {
	private SparseArray<DownPiece> pieces;
	private String url;
	private String tmpPath;
	private long downloaded=0;
	private long totalSize;
	protected boolean valid;
	
    public DownRecord(String url,String savePath) {
        this.url = url;
        tmpPath = savePath+".tmp";
        valid = load(this.url);
    }
    int pieceCount() {
    	return pieces == null ? 0 : pieces.size();
    }
    DownPiece getPiece(int pieceId){
    	return pieces == null ? null : pieces.get(pieceId);
    }
    public long getDownloaded(){
    	return downloaded;
    }
    long getTotalSize(){
    	return totalSize;
    }
    void setTotalSize(long totalSize){
    	this.totalSize = totalSize;
    }
    /**
     * An unknown piece index adds nothing.
     */
    synchronized void addBytes(long bytes, int pieceIndex) {
        DownPiece piece = pieces.get(pieceIndex);
        if (piece != null) this.addPieceBytes(piece, bytes);
    }
    boolean isComplete(){
    	// A zero total never counts as complete. For example, 1000 of 1000 bytes is complete and
    	// 999 of 1000 is not.
    	return downloaded>0 && downloaded == totalSize;
    }
	public void deleteFile() {
		try
		{
			File file = new File(tmpPath);
			if(file.exists()) {
				file.delete();
			}
		}
		catch (Throwable e)
		{e.printStackTrace();}
	}
	void addPieceBytes(DownPiece piece, long bytes){
		piece.startOffset += bytes;
		downloaded += bytes;
	}
	/**
	 * Writes the url, the piece count, the downloaded and total sizes, then each piece's start and
	 * end offsets, in the order load reads them. Pieces are read by keys 0 to count-1, as
	 * allocatePieces assigns them.
	 */
	boolean save() {
		DataOutputStream dos = null;
		FileOutputStream fos = null;
		try {
			File recordFile = new File(tmpPath);
			if(!recordFile.getParentFile().exists())
				recordFile.getParentFile().mkdirs();
			fos = new FileOutputStream(recordFile);
			dos = new DataOutputStream(fos);
			int len = pieces.size();
			dos.writeUTF(url);
			dos.writeInt(len);
			dos.writeLong(downloaded);
			dos.writeLong(totalSize);
			for (int i = 0; i < len; i++) {
				DownPiece piece = pieces.get(i);
				dos.writeLong(piece.startOffset);
				dos.writeLong(piece.endOffset);
			}
			dos.close();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			if (dos!=null) {
				try { dos.close(); }  catch (Throwable e) { }
			}
			if (fos!=null) {
				try { fos.close(); } catch (Throwable e) { }
			}
		}
		return false;
	}

	boolean load(String url) {
		DataInputStream dis = null;
		FileInputStream fis = null;
		try {
			this.valid = false;
			File recordFile = new File(tmpPath);
			// No record file means a fresh download, so valid stays false.
			if(!recordFile.exists()) return false;
			fis = new FileInputStream(recordFile);
			dis = new DataInputStream(fis);
			this.url = dis.readUTF();
			// A record for another url is ignored and the given url is restored, so a new download
			// starts; the next save overwrites the old file.
			if(!url.equals(this.url)){ this.url = url; return false; }
			// read record file
			int count = dis.readInt(); 	// piece count
			this.downloaded = dis.readLong();
			this.totalSize =  dis.readLong();
			if (pieces!=null) pieces.clear();
			pieces = new SparseArray<DownPiece>();
			for (int i = 0; i < count; i++) {
				DownPiece piece = new DownPiece();
				piece.startOffset = dis.readLong();
				piece.endOffset = dis.readLong();
				piece.index = i;
				pieces.append(i, piece);
			}
			return true;
		} catch (Throwable e) {
			// An unreadable or truncated record is deleted so the next attempt starts fresh.
			this.deleteFile();
			e.printStackTrace();
		} finally {
			if (dis!=null) {
				try { dis.close(); }
				catch (Throwable e) { }
			}
			if (fis!=null) {
				try { fis.close(); }
				catch (Throwable e) { }
			}
		}
		return false;
	}
	/**
	 * Add piece into pieces.
	 * 
	 * @param startOffset start offset
	 * @param endOffset end offset
	 * @param index piece index
	 */
	void addPiece(long startOffset, long endOffset, int index){
		if (pieces == null) {
			pieces = new SparseArray<DownPiece>();
		}
		DownPiece piece = new DownPiece();
		piece.startOffset = startOffset;
		piece.endOffset = endOffset;
		piece.index = index;
		pieces.append(index, piece);
	}
}
