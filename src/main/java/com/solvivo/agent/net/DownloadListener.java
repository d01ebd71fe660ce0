/*
 * Callbacks a downloader can use to report total length, progress, completion and failure.
 */
package com.solvivo.agent.net;

public interface DownloadListener {
	public void onGetFileSize(int length);

	public void onDownloadSize(int size);
	
	public void onDownloadFinish();

	public void onDownloadFailure();
}
