/*
 * Callback receiving each update event as an index and an integer value.
 */
package com.selmeria;

public interface ISmartUpdateCallback {
	public void onDownloadInfo(int index,int value);
}
