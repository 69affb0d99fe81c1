/*
 * Builds a new APK by merging the downloaded patch into the installed APK, then starts its
 * installation. Failures are reported by posting a Message, whose what is an ErrorCode, to the
 * given Handler. Paths come from the smartUpdateSDK singleton, so init must have run first.
 */
package com.selmeria;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.selmeria.common.ErrorCode;

import java.io.File;

public class PatchFile {
	
	public static int patchAPK(Context mContext, Handler handler)
	{
		// This stays -1 when there is not enough storage, because the patch is never attempted in
		// that case.
		int ret = -1;
		PackageManager pm = mContext.getPackageManager();
		String packageName = mContext.getPackageName();
		ApplicationInfo ai = null;
		try 
		{
			ai = pm.getApplicationInfo(packageName, 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			sendErrorCode(handler, ErrorCode.INSTALL_FAILED, 0);
		}
		String oldAPKPath = ai.sourceDir;
		File  oldApkFile = new File(oldAPKPath);
		File patchFile = new File(smartUpdateSDK.instance().m_PatchFileSavePath);
		// For example, a 30 MB APK and a 5 MB patch need 35 MB. With 40 MB free the merge goes
		// ahead, but with exactly 35 MB free the strict comparison below fails.
		long needSize = oldApkFile.length() + patchFile.length();		// 所需空间包括合并后的apk包的大小+补丁包的大小
		
		String new_apk_path = null;
		long int_size = staticFunc.getAvailableInternalMemorySize();
		// The merged package goes to the app's private storage only: on shared storage another app
		// could replace it before it is installed.
		if (int_size > needSize)
		{
			new_apk_path = smartUpdateSDK.instance().mInternalDownloadingPath;
		}
		
		if (new_apk_path == null)
		{
			sendErrorCode(handler, ErrorCode.STORAGE_NOT_ENOUGH, 0);
		}
		else
		{
			staticFunc.makeRootDirectory(new_apk_path);
			// The internal path already ends in "/", so the result is <dir>/<package>.apk.
			String new_apk_file_path = new_apk_path + packageName + ".apk";
			ret = PatchUtils.patch(oldAPKPath, new_apk_file_path, smartUpdateSDK.instance().m_PatchFileSavePath);
			if (ret == 0)
			{
				// installAPK ends this process right after starting the installer, so after a
				// successful patch the return below is not reached.
				installAPK(new_apk_file_path,mContext);
			}
			else
			{
				sendErrorCode(handler, ErrorCode.INSTALL_FAILED, 0);
			}
		}

		return ret;
	}
	
	private static void installAPK(String apkUrl, Context mContext) 
	{  
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.parse("file://" + apkUrl), "application/vnd.android.package-archive");  
        mContext.startActivity(intent);  
        
        // The process is killed immediately after the installer intent is started.
        android.os.Process.killProcess(android.os.Process.myPid());
    } 
	
	private static void sendErrorCode(Handler handler, int errorCode, int arg1) 
	{
		try {
			// what carries the error code and arg1 the extra value; smartUpdateSDK's handler
			// passes both on to its callback. Any exception here is caught and printed.
			Message message = handler.obtainMessage();
			message.arg1 = arg1;
			message.what = errorCode;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
