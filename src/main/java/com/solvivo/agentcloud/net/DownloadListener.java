/*
 * Callbacks reporting a download's total size, progress, completion and failure.
 */
package com.solvivo.agentcloud.net;

public interface DownloadListener {
	void onGetFileSize(int size);

	void onDownloadSize(int size);

	void onDownloadFinish();

	void onDownloadFailure();
}
