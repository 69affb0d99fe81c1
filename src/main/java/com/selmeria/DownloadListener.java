/*
 * Receives download events as an event code and an integer value.
 */
package com.selmeria;

public interface DownloadListener {
	public void onDownloadInfo(int index,int value);
}
