/*
 * Coordinates patch downloads through one lazily created instance. init stores the activity and
 * callback, builds the external and internal download folders, and prepares a DownloadingData.
 * Results reach the callback through mHandler as a code and an argument. Loading the class also
 * loads the patchtools native library.
 */
package com.selmeria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class smartUpdateSDK implements ISmartUpdateSDK {
	
	private static smartUpdateSDK m_instance = null;
	
	private Activity m_activity = null;
	private ISmartUpdateCallback m_callBack = null;
	
	public  String mExternalDownloadingPath = null;
	public  String mInternalDownloadingPath = null;
	public 	String m_PatchFileSavePath = null;
	
	private DownloadingData m_download = null;
	
	 public static smartUpdateSDK instance() { 
		 if (m_instance == null)
		 {
			 // The instance is created on first use, and every later call returns that same
			 // object.
			 m_instance = new smartUpdateSDK();
		 }
		 return m_instance;
	 } 
	
	/**
	 * This Handler is created with the instance, so it uses the looper of the thread that first
	 * calls instance(). m_callBack is only set by init, so messages must arrive after init.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			 //下载成功，或发生错误
             m_callBack.onDownloadInfo(msg.what, msg.arg1);
		}
	};
	
	@Override
	public void init(Activity context, ISmartUpdateCallback callBack) {
		m_activity = context;
		m_callBack = callBack;
		
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		// Both download folders end in "/<package>/". The internal one sits under the app's files
		// directory and is the one PatchFile merges into.
		mExternalDownloadingPath = sdcardPath + "/Ideal/DownLoading/" + m_activity.getPackageName() + "/";

		File file = m_activity.getFilesDir();
		String privateFilePath = file.getAbsolutePath(); 
		mInternalDownloadingPath = privateFilePath + "/Ideal/DownLoading/" + m_activity.getPackageName() + "/";	
		
		if (m_download == null)
		{
			m_download = new DownloadingData();
		}
		// DownloadingData is created only once but is re-initialised on every init call with the
		// current activity.
		m_download.Init(m_activity,this);

	}
	

	@Override
	public boolean start(String patchFileName, String patchDownloadUrl,
			String md5, int size, String allDownloadUrl) {
        
		if (m_download != null)
		{
			m_download.start(patchFileName, patchDownloadUrl, md5, size, allDownloadUrl);
		}
		
		// This returns true even when there is no downloader and nothing was started.
		return true;
	}

	@Override
	public boolean onKeyDown() {
		return true;	
	}
	
	public void saveDownloadInfo(int startPos)
	{
		if (m_download != null)
		{
			m_download.saveDownloadInfo(startPos);
		}
	}
	
	static {
		// The library is loaded when the class is first initialised, so calling instance() or
		// touching any static member triggers it.
		System.loadLibrary("patchtools");
	}
	
    public  void downAllFile(String allPathUrl) {
        if (allPathUrl != null) {
            // The full-package URL is opened by a VIEW intent started on the UI thread; a null URL
            // does nothing.
            this.m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(allPathUrl);
                     Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                     m_activity.startActivity(intent);
                }
            });
        }
    }

	public Handler getmHandler() {
		return mHandler;
	}

}
