/*
 * Downloads a URL into an app-private file and reports progress, interruption, completion or error
 * to a Handler as message codes. It also builds a cancelable horizontal progress dialog whose
 * 0–100 range matches the percentages sent while downloading. The static isStop flag is checked
 * after each chunk is read, so setting it aborts a running download.
 */
package solrinor.app.xfb.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import solrinor.app.xfb.net.HttpClientFactory;

public class FileUtils {

	public static final int DOWNLOADING = 0;
	public static final int DOWNLOADINTERRUPT = 1;
	public static final int DOWNLOADOVER = 2;
	public static final int DOWNLOADERROR = 3;
	/**
	 * Static and never reset here, so once set, later downloads also stop after their first chunk
	 * until a caller clears it.
	 */
	public static boolean isStop = false;

	/**
	 * 下载文件，带有Handler
	 * */
	public static void downLoadWithHandlerFromUrl(Context context,
			String urlString, String filename, Handler handler) {
		HttpClient client = HttpClientFactory.getHttpClient();
		HttpGet get = new HttpGet(urlString.trim());
		try {
			URL url = new URL(urlString);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// The bytes are read from this stream, while the executed request is used only for its
			// content length.
			InputStream input = url.openStream();
			// An unknown length is -1; that still passes the check and sends progress 0. A length
			// of 0 skips writing and goes straight to DOWNLOADOVER.
			int filesize = (int) entity.getContentLength();
			if (filesize != 0) {

				FileOutputStream fos = context.openFileOutput(filename.trim(),
						Context.MODE_PRIVATE);
				int downloadfilesize = 0;
				byte[] b = new byte[1024];
				int len;
				while (true) {
					len = input.read(b);
					if (len != -1) {
						if (!isStop) {
							fos.write(b, 0, len);
							downloadfilesize += len;
							Message downLoadmsg = new Message();
							downLoadmsg.what = DOWNLOADING;
							Bundle bundle = new Bundle();
							bundle
									.putInt("len",
											filesize > 0 ? (int) ((long) downloadfilesize * 100
													/ filesize) : 0);
							downLoadmsg.setData(bundle);
							handler.sendMessage(downLoadmsg);
						} else {
							fos.close();
							Message downLoadmsg = new Message();
							downLoadmsg.what = DOWNLOADINTERRUPT;
							handler.sendMessage(downLoadmsg);
							return;
						}
					} else {
						fos.close();
						break;
					}
				}

			}
			Message downLoadmsg = new Message();
			downLoadmsg.what = DOWNLOADOVER;
			handler.sendMessage(downLoadmsg);
		} catch (Exception e) {
			e.printStackTrace();
			Message downLoadmsg = new Message();
			downLoadmsg.what = DOWNLOADERROR;
			handler.sendMessage(downLoadmsg);
		}
	}

	public static ProgressDialog getDownProgress(Context context,
			String title, String message, DialogInterface.OnCancelListener o) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// The max of 100 matches the "len" percentages sent in DOWNLOADING messages.
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(o);
		progressDialog.setMax(100);
		return progressDialog;
	}

}
