/*
 * Links the engine's patch update to smartUpdateSDK. init registers this object as the SDK's
 * callback, start passes the patch request on unchanged, and onDownloadInfo turns the SDK's
 * progress codes into engine calls. init must run before the SDK can report anything. The single
 * instance is created on first use.
 */
package com.smartUpdate;

import android.app.Activity;

import com.CalleNo.CalleNo;
import com.selmeria.ISmartUpdateCallback;
import com.selmeria.Ideal;
import com.selmeria.common.ErrorCode;
import com.selmeria.smartUpdateSDK;

/**
 * Hands the engine's update request to smartUpdateSDK and tells the engine its progress.
 */
public class smartHelper implements ISmartUpdateCallback {
	private static smartHelper m_instance = null;

	public static smartHelper instance() {
		if (m_instance == null) {
			m_instance = new smartHelper();
		}
		return m_instance;
	}

	public void init(Activity activity) {
		smartUpdateSDK.instance().init(activity, this);
	}

	public void start(String patchFileName, String patchDownloadUrl, String md5, int size, String allDownloadUrl) {
		smartUpdateSDK.instance().start(patchFileName, patchDownloadUrl, md5, size, allDownloadUrl);
	}

	@Override
	public void onDownloadInfo(int index, int value) {
		// HAS_DOWNLOAD passes its value to the engine as load progress, and DOWNLOAD_SUCCESS
		// passes its value as the finish call. Any other code sends nothing to the engine.
		if (index == ErrorCode.HAS_DOWNLOAD) {
			Ideal.AddJniObject(CalleNo.FC_Load_Data_V, String.valueOf(value));
		} else if (index == ErrorCode.DOWNLOAD_SUCCESS) {
			Ideal.AddJniObject(CalleNo.FC_load_Data_Finish, String.valueOf(value));
		}
	}
}
