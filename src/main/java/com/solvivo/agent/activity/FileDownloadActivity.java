/*
 * Downloads the file at the given URL on a background task, with a progress bar and a status line,
 * into the app cache. It then asks the system to open the file with a viewer. The file name comes
 * from the title, so downloading the same contract type again overwrites the earlier copy.
 */
package com.solvivo.agent.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 合同下载：downloads the file of "downloadurl" (a contract, usually a PDF) and opens it in a
 * viewer; "contracttypename" is the title and the saved file's name.
 */
public class FileDownloadActivity extends BaseActivity {
	private ProgressBar pb_download;
	private TextView tv_download;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.file_download);
		name = getIntent().getStringExtra("contracttypename");
		if (name == null) {
			name = "合同";
		}
		setTitle(name);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		tv_download = (TextView) findViewById(R.id.tv_download);
		String url = getIntent().getStringExtra("downloadurl");
		// A missing or blank URL stops here with a message, and no download starts.
		if (url == null || url.trim().length() == 0) {
			tv_download.setText("文件地址为空");
			return;
		}
		new DownloadTask().execute(url.trim());
	}

	class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected void onPreExecute() {
			tv_download.setText("正在下载" + name + "...");
			pb_download.setProgress(0);
		}

		@Override
		protected File doInBackground(String... params) {
			String url = params[0];
			// Any ".pdf" in the URL wins. Otherwise the cut starts at the later of the last dot
			// and the character after the last slash: a URL ending "/a.docx" gives ".docx", while
			// one ending "/get?id=7" gives "get?id=7".
			String suffix = url.toLowerCase().contains(".pdf") ? ".pdf" : url.substring(Math.max(url.lastIndexOf('.'), url.lastIndexOf('/') + 1));
			// A suffix longer than six characters or without a leading dot falls back to ".pdf",
			// as "get?id=7" does.
			if (suffix.length() > 6 || !suffix.startsWith(".")) {
				suffix = ".pdf";
			}
			// The external cache is used when available and the internal cache otherwise.
			File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), name + suffix);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// This is -1 when the server sends no length, and then no progress is published.
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len, done = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						// Percent done: 4096 of 8192 bytes gives 50.
						publishProgress(done * 100 / total);
					}
				}
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				// Removes any partial file so that a failed download leaves nothing behind.
				file.delete();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pb_download.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			if (file == null) {
				tv_download.setText("下载失败，请稍后再试");
				return;
			}
			pb_download.setProgress(100);
			tv_download.setText("已保存到" + file.getAbsolutePath());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// PDFs get their own MIME type. Other files use a wildcard and let the system offer
			// any app.
			intent.setDataAndType(Uri.fromFile(file), file.getName().endsWith(".pdf") ? "application/pdf" : "*/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Shown when no installed app accepts the file. It stays saved at the path shown
				// above.
				Utils.toast(mContext, "没有可以打开此文件的应用");
			}
		}
	}
}
