package com.solvivo.agent.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The agent program's copy of com.solvivo.agentcloud.net.SingleThreadDownloadManager over the agent's own entities. */
/**
 * Downloads the update file at the address into the folder (file name: the address's last part),
 * telling the listener its size, the bytes so far, and the end or the failure.
 */
public class SingleThreadDownloadManager {
	protected final Context mContext;
	protected final DownloadListener mListener;
	protected final String mUrl;
	protected final File mDir;

	public SingleThreadDownloadManager(Context context, DownloadListener listener, String url, File dir) {
		mContext = context;
		mListener = listener;
		mUrl = url;
		mDir = dir;
	}

	/** The file the download is written to. */
	public File getFile() {
		return new File(mDir, mUrl.substring(mUrl.lastIndexOf('/') + 1));
	}

	/** Downloads on the calling thread. */
	public void download() {
		HttpURLConnection conn = null;
		try {
			if (!mDir.exists()) {
				mDir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(AgentHttpClient.CONNECT_TIMEOUT);
			conn.setReadTimeout(AgentHttpClient.READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mListener.onDownloadFailure();
				return;
			}
			mListener.onGetFileSize(conn.getContentLength());
			prepareFile(getFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(getFile());
			byte[] buf = new byte[8192];
			int n;
			int total = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				total += n;
				mListener.onDownloadSize(total);
			}
			out.close();
			in.close();
			mListener.onDownloadFinish();
		} catch (Exception e) {
			mListener.onDownloadFailure();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Called before writing; the file in the SD card folder needs nothing more. */
	protected void prepareFile(File file) {
	}
}
