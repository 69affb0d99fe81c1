/*
 * Drives a patch update for an activity. start() looks for an already downloaded file by MD5,
 * picks external or internal storage with enough room (possibly resuming from a saved offset), and
 * starts the download once Wi-Fi is on. begin() runs a Downloader.SingleThreadDownload on a new
 * thread whose listener posts every event to mHandler. The handler shows dialogs for some codes
 * and forwards every message to the app's handler. Resume state lives in the "shared_file"
 * preferences, and the downloader, URL, local path, start offset and total size are static, shared
 * by all instances.
 */
package com.selmeria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmeria.common.ErrorCode;
import com.selmeria.smartupdate.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadingData {
	private final String TAG = "Downloading";

	private Activity m_activity = null;
	private smartUpdateSDK m_app = null;
	/**
	 * Created once by begin(). Later begin() calls resume from the offset stored in preferences
	 * instead of mStartPos.
	 */
	private static Downloader.SingleThreadDownload mDownloader = null;
	private int mNeedDownloadSize = 0;
	private static int mStartPos = 0;
	private static int totalSize = 0;
	
	/**
	 * Set by getTotalFileSize(); while it is true, begin() starts a thread that does nothing.
	 */
	private static boolean connectTimeout = false;
	private String m_fileName = null;
	private String m_md5 = null;
	private static String m_localFile = null;
	private static String m_fileDownloadUrl = null;
	private String m_allDownloadUrl = null;
	private String m_patchSavePath = null;
	private  static int m_totalSize = 0;
	public int getTotalSize()
	{
		return m_totalSize;
	}
	
	
	/**
	 * Must run before start(), since most methods dereference m_activity or m_app.
	 */
	public void Init(Activity activity, smartUpdateSDK app) {
		m_activity = activity;
		m_app = app;
	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs this object. Events from the download thread reach it through sendSelfErrorCode.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ErrorCode.DOWNLOAD_SUCCESS:
				startGame();
				break;
				
			case ErrorCode.WIFIERROR:
				new AlertDialog.Builder(m_activity)
				.setCancelable(false)
				.setTitle(R.string.warning)
				.setMessage(R.string.wifiError)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							// OK only closes the dialog and leaves the download unstarted; cancel
							// exits the process.
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						}).show();
				break;
			case ErrorCode.INSTALL_FAILED:
				// OK opens the full-package URL through downAllFile.
				final String url = m_allDownloadUrl;
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {	
						new AlertDialog.Builder(m_activity)
						.setCancelable(false)
						.setTitle(R.string.warning)
						.setMessage(R.string.installFailed)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										downAllFile(url);
									}
								}).show();
					}					
				});
				
				break;
			case ErrorCode.DOWNLOAD_INTERRUTP:
				new AlertDialog.Builder(m_activity)
				.setCancelable(false)
				.setTitle(R.string.warning)
				.setMessage(R.string.downInterrupt)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								// Retrying calls begin() again, which resumes from the saved
								// offset because mDownloader already exists.
								begin();					
							}
						}).show();		
								
				break;
			case ErrorCode.STORAGE_NOT_ENOUGH:
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(m_activity)
						.setCancelable(false)
						.setTitle(R.string.warning)
						.setMessage(R.string.storageNotEnough)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										System.exit(0);
									}
								}).show();
					}					
				});
				break;

			}

			// Runs after the switch for every code, including codes with no dialog, so the app
			// handler sees all events.
			sendErrorCode(msg.what, msg.arg1);
		}
	};
	
	public Handler getmHandler() {
		return mHandler;
	}
	
	/**
	 * Returns true only when a download was scheduled, even if Wi-Fi is off and a WIFIERROR dialog
	 * follows. Returns false for a name that is not a plain file name, for a file already present
	 * with the right MD5 (patching starts instead), or when neither storage has room.
	 */
	public boolean start(String patchFileName, String patchDownloadUrl, String md5, int size, String allDownloadUrl) {		
		if(!isPlainFileName(patchFileName)) {
			return false;
		}
		m_fileName = patchFileName;
		m_fileDownloadUrl = patchDownloadUrl;
		m_md5 = md5;
		m_allDownloadUrl = allDownloadUrl;
		m_totalSize = size;
		
		boolean ret = checkHasDownloaded(m_fileName, m_md5);
		if(!ret) {
			boolean hasDownloadPath = getDownloadPath(m_fileName, m_totalSize);	
			if(!hasDownloadPath) {
				sendSelfErrorCode(ErrorCode.STORAGE_NOT_ENOUGH, 0);
				return false;
			} else {
				smartUpdateSDK.instance().m_PatchFileSavePath = m_patchSavePath + m_fileName;
				staticFunc.makeRootDirectory(m_patchSavePath);
				
				m_localFile = m_patchSavePath + m_fileName;
				Log.e("snake", "duhu "+m_localFile);
				prepareDownload();
				return true;
			}
		} else {
			return false;
		}
			
	}
	
	/**
	 * Rejects null, empty, "." and "..", and any name containing '/', '\\' or the platform
	 * separator, so appending the name to a directory names an entry directly inside it. For
	 * example, "../x.patch" fails on '/'.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0;
	}
	
	/**
	 * Checks external storage before internal. The first file whose MD5 equals md5String starts
	 * patching and returns true, while a file with a different MD5 is left in place. md5String
	 * must be non-null, since equals is called on it.
	 */
	public boolean checkHasDownloaded(String fileName, String md5String) {
		// external storage
		String fileExternalPathName = m_app.mExternalDownloadingPath + fileName;
		File extfile = new File(fileExternalPathName);
		if(extfile.exists()) {
			String localMd5 = staticFunc.md5Encode(fileExternalPathName);
			if(md5String.equals(localMd5)) {
				smartUpdateSDK.instance().m_PatchFileSavePath = fileExternalPathName;
				PatchFile.patchAPK(m_activity, getmHandler());
				return true;
			}
		}		
		
		// internal storage
		String fileInternalPathName = m_app.mInternalDownloadingPath + fileName;
		File intfile = new File(fileInternalPathName);
		if(intfile.exists()) {
			String localMd5 = staticFunc.md5Encode(fileInternalPathName);
			if(md5String.equals(localMd5)) {
				smartUpdateSDK.instance().m_PatchFileSavePath = fileInternalPathName;
				PatchFile.patchAPK(m_activity, getmHandler());
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Resumes only when the saved name matches, the saved file exists, and the same storage has
	 * more free space than the remaining bytes. For example, size 10000 with saved startPos 4000
	 * needs more than 6000 free. Otherwise it plans a whole download from offset 0, preferring
	 * external storage, and returns false if neither storage has room. A saved entry whose file is
	 * gone clears all preferences.
	 */
	public boolean getDownloadPath(String fileName, int downSize) {
		SharedPreferences settings = m_activity.getSharedPreferences("shared_file", 0);
		String save_fileName = settings.getString("fileName", "");		
		if(fileName.equals(save_fileName)) {
			// check whether file exist
			String save_path = settings.getString("savePath", "");
			String save_full_file_path = save_path + save_fileName;			
			File saveDownloadFile = new File(save_full_file_path);
			if(saveDownloadFile.exists()) {
				int startPos = settings.getInt("startPos", 0);
				mNeedDownloadSize = downSize - startPos;
				
				// check with the storage external
				if(save_path.equals(m_app.mExternalDownloadingPath)) {
					long ext_size = staticFunc.getAvailableExternalMemorySize();        		       		 
					if (ext_size > mNeedDownloadSize) {
						m_patchSavePath = m_app.mExternalDownloadingPath;
						mStartPos = startPos;
						return true;
					}
				} else if (save_path.equals(m_app.mInternalDownloadingPath)){
					// check with the storage internal
					long int_size = staticFunc.getAvailableInternalMemorySize();          		       		 
					if (int_size > mNeedDownloadSize) {
						m_patchSavePath = m_app.mInternalDownloadingPath;
						mStartPos = startPos;
						return true;
					}
				}
			} else {
				settings.edit().clear().commit();
			}
		} 
		
		// download whole file
		mStartPos = 0;
		mNeedDownloadSize = downSize;
		long ext_size = staticFunc.getAvailableExternalMemorySize();
        if (ext_size > mNeedDownloadSize) {
        	m_patchSavePath = m_app.mExternalDownloadingPath;
        	return true;
        } 
        
		long int_size = staticFunc.getAvailableInternalMemorySize();
        if (int_size > mNeedDownloadSize) {
        	m_patchSavePath = m_app.mInternalDownloadingPath;
        	return true;
        } 

		return false;
	}
	
	
	/**
	 * A null URL is ignored; otherwise the URL is opened with an ACTION_VIEW intent on the UI
	 * thread.
	 */
	public void downAllFile(String allPathUrl) {
		if(allPathUrl != null)
		{
			m_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Uri uri = Uri.parse(allPathUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					m_activity.startActivity(intent); 
				}					
			});
		}	
	}
	
	public void stopDownLoad() {
		if(mDownloader != null) {
			mDownloader.stopDownload();
		}
	}
	
	 public void startGame() {
		 PatchFile.patchAPK(m_activity, getmHandler());
	 }
	
	/**
	 * Reports only whether the Wi-Fi radio is enabled, not whether a network is connected.
	 */
	public boolean checkNetState() {
		WifiManager wifiManager = (WifiManager) m_activity.getSystemService(Activity.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		} else { 
			return false;
		}
	}
	
	public void prepareDownload() {
		boolean wifiEnabled = checkNetState();
		if(wifiEnabled) {
			begin();
		} else {
			sendSelfErrorCode(ErrorCode.WIFIERROR, 0);
		}
	}
	
	
	
	/**
	 * Posts BEGIN_DOWNLOADING, then downloads on a new thread because beginDownload blocks until
	 * the transfer ends.
	 */
	public void begin() {
		Log.d(TAG, "begin");
		
		sendSelfErrorCode(ErrorCode.BEGIN_DOWNLOADING, 0);		
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(!connectTimeout) {
					if (mDownloader == null) {
						mDownloader = new Downloader.SingleThreadDownload();					
					} else {				
						// update start pos
						mStartPos = getStartPos();
					}
					// Downloads from mStartPos up to m_totalSize into m_localFile.
					mDownloader.Init(m_localFile, m_fileDownloadUrl, mStartPos, m_totalSize);

					sendSelfErrorCode(ErrorCode.DOWNLOADING, 0);
					try {
						mDownloader.beginDownload(new DownloadListener() {
							@Override
							public void onDownloadInfo(int index,int value) {
								// Runs on the download thread; posting through the handler moves
								// each event onto the handler's thread.
								sendSelfErrorCode(index, value);
							}
						});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}			
		}).start();
	}
	
	/**
	 * Posts to the app's handler. Any exception while posting is printed and dropped, so the
	 * caller continues.
	 */
	private void sendErrorCode(int errorCode, int arg1) {
		try {
			Handler handler = m_app.getmHandler();
			Message message = handler.obtainMessage();
			message.arg1 = arg1;
			message.what = errorCode;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like sendErrorCode, but targets this object's own handler, which then forwards the message
	 * on.
	 */
	private void sendSelfErrorCode(int errorCode, int arg1) {
		try {
			Handler handler = getmHandler();
			Message message = handler.obtainMessage();
			message.arg1 = arg1;
			message.what = errorCode;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Takes the size from the Content-Length of a GET with Range bytes=0-. A missing length leaves
	 * the static totalSize unchanged, so the previous value (initially 0) is returned. On failure
	 * connectTimeout becomes true, which disables begin().
	 */
	int getTotalFileSize(String urlStr) {
		try {
			// 1.get total file size
			sendSelfErrorCode(2, 0);
			URL mUrl = null;
			try {
				mUrl = new URL(urlStr);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection httpConn = (HttpURLConnection) mUrl.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setReadTimeout(30 * 1000);
			httpConn.setRequestProperty("Accept", "*/*");
			httpConn.setRequestProperty("Accept-Language", "*");
			httpConn.setRequestProperty("Referer", mUrl.toString());
			httpConn.setRequestProperty("Charset", "*");
			// 设置下载起始位置和结束位置
			httpConn.setRequestProperty("Range", "bytes=0-");
			httpConn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.connect();
			int len = httpConn.getContentLength();
			if (len != -1) {
				totalSize = len;
			}			
			httpConn.disconnect();	
			connectTimeout = false;
		} catch (Exception e) {
			e.printStackTrace();
			connectTimeout = true;
			sendSelfErrorCode(13, 0);
		}
		
		return totalSize;
	}
	
	/**
	 * Reads the offset last stored by saveDownloadInfo, or 0 when none was stored.
	 */
	public int getStartPos(){
		SharedPreferences settings = m_activity.getSharedPreferences("shared_file", 0);
		return settings.getInt("startPos", 0);
	}
	
	/**
	 * Stores the resume state that getDownloadPath and getStartPos read back; commit writes
	 * synchronously.
	 */
	public void saveDownloadInfo(int startPos) {
		SharedPreferences settings = m_activity.getSharedPreferences("shared_file", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("fileName", m_fileName);
		editor.putString("savePath", m_patchSavePath);
		editor.putInt("totalSize", m_totalSize);
		editor.putInt("startPos", startPos);
		editor.commit();		
	}
}
