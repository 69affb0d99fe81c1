/*
 * Downloads one byte range of a URL into a RandomAccessFile on its own thread, writing from the
 * range's start offset. Init must run before start(). run() then sends a ranged GET and copies the
 * body in chunks, advancing startPos and downLen and passing each new offset to smartUpdateSDK.
 * Another thread polls progress through the getters and can end the copy loop with stopThread().
 * isFinished is volatile so the loop sees that change. On any exception downLen becomes -1, which
 * pollers read as failure.
 */
package com.selmeria;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {

	private final String TAG = "DownloadThread";

	private RandomAccessFile saveFile;
	private String mUrl;
	private int blockSize = 0;
	private int startPos = 0;
	private int endPos = 0;
	private long speed = 0;

	/**
	 * Only stores the arguments and always returns true. blockSize is the offset at which copying
	 * stops, so downLen is an absolute file position rather than a count of bytes fetched in this
	 * run.
	 */
	public boolean Init(RandomAccessFile saveFile,String url, int blockSize, int startPos, int endPos) {
		this.saveFile = saveFile;
		this.mUrl = url;
		this.blockSize = blockSize;
		this.startPos = startPos;
		this.endPos = endPos;
		isFinished = false;
		return true;
	}

	private int downLen = 0;
	private volatile boolean isFinished = false;

	@Override
	public void run() {
		// An inverted range is clamped so the next check treats it as already complete.
		if (startPos > endPos) {
			startPos = endPos;
		}
		if (startPos == endPos) {
			// With nothing left to fetch, it reports full length and closes the file without
			// sending any request.
			isFinished = true;
			downLen = blockSize;
			try {
				saveFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Progress starts at the resume offset so that downLen compares directly against
			// blockSize.
			downLen = startPos;
		}

		if (!isFinished) {
			HttpURLConnection httpConn = null;
			InputStream inStream = null;
			try {
				URL url = null;
				try {
					url = new URL(mUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setRequestMethod("GET");
				httpConn.setConnectTimeout(30 * 1000);
				httpConn.setReadTimeout(30 * 1000);
				
				httpConn.setRequestProperty("Accept", "*/*");
				httpConn.setRequestProperty("Accept-Language", "*");
				httpConn.setRequestProperty("Referer", url.toString());
				httpConn.setRequestProperty("Accept-Charset", "*");
				// 设置下载起始位置和结束位置
				httpConn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				httpConn.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				httpConn.setRequestProperty("Connection", "Keep-Alive");
				httpConn.connect();

				// Buffer size steps with blockSize: above 1024 it uses 1024, above 10 it uses 10,
				// otherwise 1. For example, blockSize 500 reads 10 bytes at a time.
				int readBlockSize = 1;
				if(blockSize>1024) {
					readBlockSize = 1024;
				} else if (blockSize > 10) {
					readBlockSize = 10;
				} else {
					readBlockSize = 1;
				}
				
				byte[] buffer = new byte[readBlockSize];
				saveFile.seek(startPos);
				inStream = httpConn.getInputStream();
				
				long preTime = System.currentTimeMillis();
				long curTime = System.currentTimeMillis();
				int loopTime = 0;
				// Exits when the stopping offset is reached, or when stopThread() sets the flag
				// from another thread.
				while ((downLen < blockSize)) {
					loopTime++;
					if (isFinished) {
						break;
					}
					int hasRead = inStream.read(buffer, 0, readBlockSize);
					if (hasRead != -1) {					
						saveFile.write(buffer, 0, hasRead);
						downLen += hasRead;
						curTime = System.currentTimeMillis();
						if (curTime - preTime > 500) {
							// Rough bytes per millisecond, computed as loop count times the
							// current buffer size over elapsed time and recalculated at most every
							// half second. Short reads count as full buffers.
							speed = (long) readBlockSize * loopTime / (curTime - preTime);
							preTime = curTime;
							loopTime = 0;
						}
						int restLength = blockSize - downLen;
						// Shrinks the last reads so the copy never passes blockSize. With
						// blockSize 2050 and 1024-byte reads, 2 bytes remain after 2048, so the
						// final read asks for 2.
						if (restLength < readBlockSize) {
							readBlockSize = restLength;
						}	

						startPos += hasRead;
						// startPos now holds the next file offset and is handed over after every
						// write.
						smartUpdateSDK.instance().saveDownloadInfo(startPos);
					} else {
						// The server ended the stream early: the part stays unfinished, and the
						// downloader's stall check reports it.
						return;
					}
				}

				isFinished = true;
				
			} catch (Exception e) {
				e.printStackTrace();
				// -1 is the failure signal that the polling downloader checks.
				downLen = -1;
				speed = 0;

			} finally {
				// Closes the file and whichever of the stream and the connection were opened.
				try {
					saveFile.close();
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
		}
	}

	public boolean downloadFinished() {
		return isFinished;
	}

	public int getDownloadLen() {
		return downLen;
	}

	public long getDownloadSpeed() {
		return speed;
	}

	public boolean isStoped() {
		return isFinished;
	}

	/**
	 * Only raises the flag; the copy loop notices it before its next read. downloadFinished() and
	 * isStoped() also return true from then on.
	 */
	public boolean stopThread() {
		isFinished = true;
		
		return true;
	}
}
