/*
 * Public update API: set up with an activity and callback, start a patch update, and handle a
 * key-down hook.
 */
package com.selmeria;

import android.app.Activity;

public interface ISmartUpdateSDK {
	public void init(Activity activity, ISmartUpdateCallback callback);
	public boolean start(String fileName, String patch_url, String md5, int fileSize, String allFileUrl);
	public boolean onKeyDown();
}
