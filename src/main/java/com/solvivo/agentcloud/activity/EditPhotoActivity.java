/*
 * Lets the user replace their profile photo and returns the new photo URL to the calling screen.
 * The header's right button opens a bottom menu, which starts either the camera (request 101) or a
 * gallery picker (request 102). onActivityResult then sends a camera shot into a 3:4 crop written
 * to outPutFile, and the crop result (request 106) starts UploadTask. UploadTask posts the file as
 * multipart form data through upload(), and parseResponse pulls the URL out of the server reply.
 * The shared fields tempFile, outPutFile and outputUri carry file locations between these steps,
 * so each step depends on the one before it having set them.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.R;
import com.solvivo.agentcloud.database.UserInfoDbManager;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.BottomPopWindow;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.FileProviderUtils;
import com.solvivo.agentcloud.utils.ImageCutUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 编辑头像页面
 */
public class EditPhotoActivity extends BaseActivity {
	UserInfoDbManager userInfoManager = null;
	private RemoteImageView iv_photo;
	private String userphoto, imagePath;
	private BottomPopWindow bottomPopWindow;
	File outPutFile = null;
	Uri outputUri =null;
	private File tempFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_edit_photo);
		setRight1Drawable(R.drawable.home_right_more_black);
		Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-列表-我的-个人信息页-编辑头像");
		setTitle("修改头像");
		iv_photo = (RemoteImageView) findViewById(R.id.iv_photo);
		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		// The preview is 3:4 (width:height) to match the crop aspect; for example, a 1080 px wide
		// screen gives (1080*4)/3 = 1440 px height, computed in integer arithmetic before widening
		// to float.
		float heightPixelsFloat = (widthPixels * 4) / 3;
		ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
		params.width = widthPixels;
		// 设置图片的展示的宽高
		params.height = (int) heightPixelsFloat;
		iv_photo.setLayoutParams(params);
		// userphoto starts as the current URL and is replaced only after a successful upload, when
		// it is sent back as the "userphoto" extra.
		userphoto = mApp.getUserInfo().photourl;
		if (mApp.getUserInfo().photourl != null) {
			LoaderImageExpandUtil.displayImage(mApp.getUserInfo().photourl,
					iv_photo, R.drawable.agent_icon);
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {

		bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "拍照",
				"从手机相册选择", "取消");
		bottomPopWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// tempFile is reassigned on every menu tap, so the camera result in case 101 relies on
			// no other tap happening in between.
			tempFile = AlbumAndComera.getTempPath();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_video:
				if(tempFile == null){
					Utils.toast(mContext, "SD卡不可用");
					break;
				}
				// 使用系统提供的拍照intent
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 把文件地址转换成Uri格式
				Uri uri = Uri.fromFile(tempFile);
				// The camera writes the full image to tempFile instead of returning a thumbnail,
				// which is why case 101 crops tempFile rather than reading the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 101);
				break;
			// 从相册中选取
			case R.id.btn_pick_video:
				// 仅获取图片
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setType("image/*");
				intent2 = Intent.createChooser(intent2, null);
				startActivityForResult(intent2, 102);
				break;
			default:
				break;
			}
			// Runs after every branch, including the no-SD-card toast, so the menu always closes.
			bottomPopWindow.dismiss();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user backing out of the camera, picker or
		// crop, ends the flow with no message.
		getWindow().getDecorView().postInvalidate();
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 拍照返回后裁剪
		case 101:
			outPutFile = AlbumAndComera.getTempPath();
			outputUri = Uri.fromFile(outPutFile);
			Intent intent = new Intent("com.android.camera.action.CROP");
			// The camera output is passed through FileProviderUtils, and on API 24+ the read/write
			// grant lets the crop app open that URI.
			intent.setDataAndType(FileProviderUtils.uriFromFile(EditPhotoActivity.this, tempFile), "image/*");
			//android 7.0需要临时添加读取Url的权限
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.putExtra("crop", "true");
			// A 225x300 output with a 3:4 aspect matches the preview proportions set in onCreate.
			intent.putExtra("outputX", 225);
			intent.putExtra("outputY", 300);
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			// With return-data false the crop writes to outputUri, and case 106 reads that file
			// through outPutFile.
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,outputUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 106);
			break;
		// 从相册选择完毕后的处理
		case 102:
			outPutFile = AlbumAndComera.getTempPath();
			outputUri = Uri.fromFile(outPutFile);
			// 获取图片的uri
			Uri uri1 = data.getData();
			// For "/document" URIs the resolved file path replaces the URI before the check.
			// Otherwise the path is resolved only to validate it, and the original URI goes on to
			// the crop.
			if(uri1!=null&&uri1.toString().contains("/document")){
				String imgPath = ImageCutUtils.getPath(mContext, uri1);
				File file = new File(imgPath);
				uri1 = Uri.fromFile(file);
				if(!isImage(uri1.toString())){
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			}else{
				String imgPath = ImageCutUtils.getPathForUri(mContext, uri1);
				if(!isImage(imgPath)){
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			}
			AlbumAndComera.getImageClipIntent(uri1, this, outputUri);	
			break;
		case 106:
			// outPutFile here is whichever file case 101 or 102 last assigned. A failed check
			// shows the path itself as the toast text.
			imagePath = outPutFile.getAbsolutePath();
			if (!AlbumAndComera.isImage(imagePath)) {
				Utils.toast(mContext, imagePath);
				return;
			}
			new UploadTask(imagePath).execute();
			break;
		default:
			break;
		}
	}
	
	/** 图片类型规则 */
	public static boolean isImage(String imagePath) {
		boolean result = false;
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			if (imagePath.indexOf("images") > 0) {
				result = true;
			} else if (imagePath.endsWith(".jpg")
					|| imagePath.endsWith(".jpeg") || imagePath.endsWith(".png")
					|| imagePath.endsWith(".gif") || imagePath.endsWith(".tif")) {
				result = true;
			}
		}
		return result;
	}
	private class UploadTask extends AsyncTask<String, Void, String> {
		String type;
		String filePath;
		private Dialog mProcessDialog;
		private boolean isCancel;
		public UploadTask(String filePath) {
			this.filePath = filePath;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// isCancel is set only in onCancelled, so this skips the upload once the task has been
			// cancelled. Any exception is logged and leaves result null, which onPostExecute
			// reports as a failed upload.
			if (!isCancel) {
				try {
					result = upload(filePath);
				} catch (Exception e) {
					UtilsLog.e(getClass().getSimpleName(), StringUtils.getCause(e));
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()){
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在上传图片...");
			}
			// Closing the progress dialog cancels the task, so dismissing it stops the upload.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							UploadTask.this.cancel(true);
						}
					});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if(!isCancel&&!isFinishing()){
				// A null or empty URL, for example a reply with no <url> tag, counts as a failure.
				// Otherwise the URL is returned and the screen closes.
				if (result != null && !result.equals("")) {
					userphoto = result;
					Intent intent = getIntent();
					intent.putExtra("userphoto", userphoto);
					setResult(RESULT_OK, intent);
					EditPhotoActivity.this.finish();
				} else {
					Utils.toast(mContext, "上传图片失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			// Setting isCancel stops doInBackground from starting the upload if it has not begun
			// yet.
			isCancel = true;
		}
	}

	/**
	 * Streams the file into one multipart part named "file" and blocks until the whole reply has
	 * been read. IOExceptions propagate to UploadTask, and the connection is always disconnected
	 * in finally.
	 */
	public String upload(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath); // 获取要上传的文件流
		String urlString = "http://img-upload.example/upload/wap?channel=certificate&city=&kind=&sid=&isflash=y";
		// 定义新的boundary的日期标签,此处使用当前时间作为标签
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		HttpURLConnection conn = null;
		// Adding the current time to the boundary string keeps it unlikely to appear inside the
		// image bytes.
		final String BOUNDARY = "------------------------------WebKitFormBoundaryK1RW"
				+ sdf.format(new Date(System.currentTimeMillis()));
		try {
			// 连接url
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// 设置连接和读取超时为150秒
			conn.setConnectTimeout(150000);
			conn.setReadTimeout(150000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("User-Agent", "SolviVoMobileClient");
			// 设置上传的类型
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			// 连接资源
			conn.connect();
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 构造数据
			String contentType = "image/png";

			// 构建表单字段内容
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("\r\n").append("--").append(BOUNDARY);
			strBuf.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
					.append("image").append("\"");
			strBuf.append("\r\nContent-Type:").append(contentType)
					.append("\r\n\r\n");
			// The part headers are encoded as GBK, while the closing boundary uses the platform
			// default charset.
			out.write(strBuf.toString().getBytes("GBK"));
			// 添加文件数据
			byte[] bufferOut = new byte[1024];
			int bytes = 0;
			// 每次读1KB数据,并且将文件数据写入到输出流中
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			// 关闭文件流
			in.close();
			// 最后添加结束分隔符
			byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			out.write(endData);
			out.flush();
			out.close();
			// 读服务器返回消息
			InputStream is = conn.getInputStream();
			byte[] bufferIn = new byte[512];
			// read bytes from the input stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((bytes = is.read(bufferIn)) != -1) {
				baos.write(bufferIn, 0, bytes);
			}
			is.close();
			// The reply is decoded with the default charset and accumulated in 512-byte reads
			// before being parsed.
			String res = new String(baos.toByteArray());
			return parseResponse(res);
		} catch (IOException e) {
			throw e;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	// 解析返回XML
	String parseResponse(String res) {
		String strNewbounds = null;
		Pattern CRLF = Pattern.compile("[\r\n]");
		// Removing CR and LF characters lets the tags be found even when the reply is split across
		// lines.
		res = CRLF.matcher(res).replaceAll("").trim();
		int pos1 = res.indexOf("<url>");
		// A tag at index 0 is not matched, because the checks use > 0.
		if (pos1 > 0) {
			int pos2 = res.indexOf("</url>", pos1 + 5);
			if (pos2 >= 0) {
				strNewbounds = res.substring(pos1 + 5, pos2);
			}
		} else {
			// When there is no URL, any <errno> text is only logged, and the caller still receives
			// null.
			pos1 = res.indexOf("<errno>");
			if (pos1 > 0) {
				int pos2 = res.indexOf("</errno>");
				if (pos2 >= 0) {
					UtilsLog.e("EditPhotoActivity", res.substring(pos1 + 7, pos2));
				}
			}
		}
		return strNewbounds;
	}
}
