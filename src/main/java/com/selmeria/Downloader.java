/*
 * Runs a file download through one DownloadThread and turns its progress into listener events.
 * beginDownload opens the local file and starts the thread over the range from the start position
 * to the file size. It then blocks the caller, polling the thread every 200 ms. Each poll reports
 * speed and bytes downloaded, and failure, a 30-second stall or completion ends the loop with a
 * matching event. stopDownload can be called from another thread to end both the polling and the
 * copy.
 */
package com.selmeria;

import android.util.Log;

import com.selmeria.common.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class Downloader {
	
	public interface ThreadAction {
		public int Init(String localFilePath, String url, int startPos, int fileSize);
		public int beginDownload(DownloadListener listener) throws FileNotFoundException;
	}
	
	/*
	 * 
	 * SingleThreadDownload
	 */
	public static class SingleThreadDownload implements ThreadAction {
	
		private final String TAG = "Downloader";
	
		private String mLocalFilePath;
		private String mUrl;
		private DownloadThread mThread = null;
		
		private int mFileSize = 0;
		private int mStartPos = 0;
		
		private boolean quitDownload = false;
		private boolean allFinished = false;
		
		@Override
		public int Init(String localFilePath, String url, int startPos, int fileSize) {
			mLocalFilePath = localFilePath;
			mUrl = url;
			mStartPos = startPos;
			mFileSize = fileSize;
			allFinished = false;
			quitDownload = false;
			
			return 0;
		}
	
		@Override
		public int beginDownload(final DownloadListener listener) throws FileNotFoundException {
			Log.d(TAG, "beginDownload");
	
			try {
				File mFile = new File(mLocalFilePath);
				RandomAccessFile saveFile = new RandomAccessFile(mFile, "rw");
	
				mThread = new DownloadThread();
				mThread.Init(saveFile, mUrl, mFileSize, mStartPos, mFileSize);
				// One above Thread.NORM_PRIORITY, which is 5.
				mThread.setPriority(6);
				mThread.start();
				
				int preDownLen = 0;
				int curDownLen = 0;
				long preTime = System.currentTimeMillis();
				long curTime = System.currentTimeMillis();
			
				boolean downloadFlag = false;
				boolean errorFlag = false;
				while(!downloadFlag && !quitDownload) {
					Thread.sleep(200);
					// downloadFinished() also becomes true after stopThread(), so this branch ends
					// the loop after a stop as well as after a full copy.
					if(mThread.downloadFinished() || quitDownload) {
						downloadFlag = true;
					} else if(mThread.getDownloadLen() == -1) {
						allFinished = false;
						if(listener != null && !quitDownload) {
							listener.onDownloadInfo(ErrorCode.DOWNLOAN_FAILED_RETRY, 0);
							Log.e(TAG, "downloanFailedRetry");
							errorFlag = true;
						}
						mThread.stopThread();
					}
						
					curDownLen = mThread.getDownloadLen();
					if(listener != null && !quitDownload) {
						listener.onDownloadInfo(ErrorCode.DOWNLOAD_SPEED, (int) (mThread.getDownloadSpeed()));
						if(curDownLen != -1) {
							listener.onDownloadInfo(ErrorCode.HAS_DOWNLOAD, curDownLen);
						}
					}
					
					// do it every 30 seconds
					curTime = System.currentTimeMillis();
					// If the downloaded length has not moved across a 30-second window, the thread
					// is stopped and the run ends as interrupted.
					if(curTime - preTime > 30000) {
						if(curDownLen == preDownLen) {
							mThread.stopThread();
							if(listener != null && !quitDownload) {
								listener.onDownloadInfo(ErrorCode.DOWNLOAD_INTERRUTP, 0);
								errorFlag = true;
							}
							quitDownload = true;
						} else {
							preDownLen = curDownLen;
						}
						
						preTime = curTime;
					}
				}
				
				if(!errorFlag) {
					allFinished = true;
					if(listener != null && allFinished && !quitDownload) {
						listener.onDownloadInfo(ErrorCode.DOWNLOAD_SUCCESS, mFileSize);
					}
				}
			} catch (Exception e) {			
				e.printStackTrace();
				allFinished = false;
				// As for a failed download, the listener learns that this one failed.
				if(listener != null && !quitDownload) {
					listener.onDownloadInfo(ErrorCode.DOWNLOAN_FAILED_RETRY, 0);
				}
			}
	
			return 0;
		}
	
		public int getFileSize() {
			return mFileSize;
		}
	
		
		/**
		 * Returns true whenever a thread exists, since stopThread() sets the flag that isStoped()
		 * reads. Returns false if beginDownload never created a thread.
		 */
		public boolean stopDownload() {
			quitDownload = true;
			if (mThread != null) {
				mThread.stopThread();
				return mThread.isStoped();
			}
	
			return false;
		}
	}
}
