/*
 * Uploads one image file as a multipart/form-data POST on an AsyncTask and hands the server's
 * response body to a callback. onPreExecute shows a progress dialog, and dismissing that dialog
 * cancels the task. doInBackground passes its first parameter to the static upload method.
 * onPostExecute closes the dialog and reports success whenever the response is non-empty. Before
 * reading the file, upload passes its path to AlbumAndComera.compressForupload, then streams the
 * bytes between an opening boundary line and the closing boundary.
 */
package com.solvivo.agentcloud.utils.uploadpic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TXBTUploadPicUtil extends AsyncTask<String, Void, String> {
	// 上传图片的服务器
	static final String TXBT_UPLOADPIC_URL = "http://file.upload-portal.example/upload?";

	static final String DEFAULT_CHARSET = "UTF-8";

	static String uid = AgentApp.getSelf().getUserInfo().agentid;
	static String uip = "127.0.0.1";
	static String authKey = "AUTH_KEY_PLACEHOLDER";
	static String authIv = "AUTH_IV_PLACEHOLDER";

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	static Pattern CRLF = Pattern.compile("[\r\n]");

	private Dialog mDialog;
	private PicCallBack mCallBack;
	private Activity mContext;

	public interface PicCallBack {
		void onPostBack(boolean flag, String picUrl);
	}
	public TXBTUploadPicUtil(Activity context , PicCallBack callBack)
	{
		mCallBack=callBack;
		mContext=context;
	}

	public static String upload(String pathString) throws IOException {
		AlbumAndComera.compressForupload(pathString);
		InputStream in = new FileInputStream(pathString);

		HttpURLConnection conn = null;

		// The boundary ends with the current time as yyyyMMddHHmmss digits, so it changes every
		// second; the same string goes into the Content-Type header.
		String BOUNDARY = "------------------------------WebKitFormBoundaryK1RW" + dateFormat.format(new Date());
		String res = "";
		try {
			URL url = new URL(TXBT_UPLOADPIC_URL);

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(150000);
			conn.setReadTimeout(150000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("User-Agent","SolviVoMobileClient");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			conn.connect();

			OutputStream stream = new DataOutputStream(conn.getOutputStream());

			String contentType = "application/octet-stream";

			StringBuilder strBuf = new StringBuilder();
			// Each delimiter line is two dashes plus the boundary from the header, and the part
			// headers end with a blank line before the raw file bytes.
			strBuf.append("\r\n").append("--").append(BOUNDARY);
			strBuf.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append("image.jpg").append("\"");
			strBuf.append("\r\nContent-Type:").append(contentType).append("\r\n\r\n");
			stream.write(strBuf.toString().getBytes(DEFAULT_CHARSET));

			byte[] bufferOut = new byte[1024];
			int bytes = 0;

			// read file data and write it into form.
			while ((bytes = in.read(bufferOut)) != -1) {
				stream.write(bufferOut, 0, bytes);
			}
			in.close();

			// The closing delimiter adds a trailing "--" to end the multipart body, and it is
			// encoded with the platform default charset rather than DEFAULT_CHARSET.
			byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			stream.write(endData);

			stream.flush();
			stream.close();

			// The whole response body is buffered in memory and becomes the method's result.
			InputStream is = conn.getInputStream();
			bytes = 0;
			byte[] bufferIn = new byte[512];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while ((bytes = is.read(bufferIn)) != -1)
				baos.write(bufferIn, 0, bytes);
			is.close();

			// Decoded with the platform default charset.
			res = new String(baos.toByteArray());

		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (conn != null)
				conn.disconnect();
			// 上传出错时返回空结果，不抛出异常
			return res;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created only while the activity is alive, so mDialog can stay null and
		// onPostExecute must check it.
		if (!mContext.isFinishing()) {
			mDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// cancel(true) may interrupt the background upload; when onPostExecute
					// dismisses the dialog, the task has already finished.
					TXBTUploadPicUtil.this.cancel(true);
				}
			});
		}

	}

	@Override
	protected String doInBackground(String... params) {
		String url = "";
		try {
			// Only params[0], the image path, is used; if an exception escapes, url stays empty
			// and is reported as a failure.
			url = upload(params[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	@Override
	protected void onPostExecute(String result) {
			// While the activity is finishing, the callback is never called and the dialog is left
			// as is.
			if (!mContext.isFinishing()) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			// Any non-empty response body counts as success and is passed unchanged as picUrl.
			if (!StringUtils.isNullOrEmpty(result)) {
				mCallBack.onPostBack(true, result);
			} else {
				mCallBack.onPostBack(false, "");
			}
			super.onPostExecute(result);
		}
	}
}
