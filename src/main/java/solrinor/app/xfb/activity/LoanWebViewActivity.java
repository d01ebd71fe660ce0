/*
 * Hosts a loan web page in a WebView and gives it a JavaScript bridge named "app", through which
 * the page can dial a number, close the screen, ask for the agent's user info, open a share sheet
 * and request a photo. Photos come from the camera (request 101) or an album picker (request 1,
 * result code 2), gather in infos, are uploaded by UploadTask, and the returned URLs go back into
 * the page. Every answer to the page is a "javascript:" load that sets the page global inputArgs
 * and then calls a function on appsub. The loading dialog opened by startThreadLoad stays up until
 * the page calls ready().
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.MyWebView;
import solrinor.app.xfb.view.SharePopupWindow;

public class LoanWebViewActivity extends BaseActivity{
	private MyWebView wv;
	/**
	 * Replaced by the test address in onCreate when UtilsLog.isCeshi is set; isLoanPage compares
	 * hosts against whichever address is active.
	 */
	private String url = "http://dai.wap.loan.example/ChannelPage/index.html";//活动地址
	private String ceshi_url = "http://dai.wap.test.loan.example/ChannelPage/index.html";//测试地址
	private Dialog dialog;
	private String share_content = "";//分享文字
	private String share_url = "";//分享链接
	private String share_logourl = "";//分享微信图标
	private SharePopupWindow popupWindow;
	/**
	 * onClick reads entries by index 3, 4 and 5; for the first two it appends ";" and the index
	 * before passing them to IntentUtils.shareUtil.
	 */
	String[] packageNames = new String[] { "com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };
	/**
	 * Passed to the album picker as "picnum"; nothing in this class changes it from 0.
	 */
	private int picNum = 0;
	/**
	 * Images waiting for upload: the album result replaces the list, the camera branch appends to
	 * it, and onPostExecute clears it.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	public File tempFile;
	Bitmap bitmap;
	private Error error = null;
	BitmapFactory.Options options = new BitmapFactory.Options();
	float density = 1.0f;
	/**
	 * Decode sample size: it starts from the file size in megabytes, grows by one after each
	 * OutOfMemoryError and goes back to 1 after a successful decode.
	 */
	private int size = 1;
	String imagePath;
	StringBuilder urlsBuilder;
	/**
	 * UploadTask and getUserInfo both write this just before posting a runnable that reads it.
	 */
	private String inputstr;
	private DisplayMetrics metrics;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_loanwebview);
		if(UtilsLog.isCeshi)
			url = ceshi_url;
		wv = (MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.setDrawingCacheEnabled(true);
		wv.setScrollbarFadingEnabled(true);
		// Registered before the first load, so the page script can call app.* as soon as it runs.
		wv.addJavascriptInterface(new runJavaScript(), "app");
		startThreadLoad();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView; returning true tells WebView
				// the request has been handled here.
				view.loadUrl(url);
				UtilsLog.i("url", url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		});
		wv.requestFocus();
		wv.setWebChromeClient(MwebChromeClient);
	}

	private void startThreadLoad() {
		wv.loadUrl(url);
		// Stays open until the page calls ready() on the bridge.
		dialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history, stepping back two entries when the current page is a
		// file: URL and one otherwise. Only with no history left does back close the activity;
		// other keys get default handling.
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv.getUrl().startsWith("file:")) {
				wv.goBackOrForward(-2);
			} else
				wv.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.iv_wxhy:
			IntentUtils.shareUtil(mContext, packageNames[3] + ";" + 3, "新房帮", share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.iv_pyquan:
			IntentUtils.shareUtil(mContext, packageNames[4] + ";" + 4, share_content, share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.iv_share_sms:
			// SMS sharing puts the text and the link together in the message body.
			IntentUtils.shareUtil(mContext, packageNames[5], "", share_content + share_url, "", "");
			popupWindow.dismiss();
			break;
		case R.id.iv_copylink:
			// 获取剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(share_url);
			Utils.toast(mContext, "已复制链接");
			popupWindow.dismiss();
			break;
		}

	}

	private void choosePicDialog() {
		// Index 0 opens the camera and index 1 the album, matching the cases below.
		final String[] items = new String[] { "拍照", "相册" };
		new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// A null temp file means there is nowhere to write the photo, so a toast is
					// shown instead of starting the camera.
					tempFile = AlbumAndComera.getTempPath();
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
					} else {
						startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
					}
					break;
				case 1:
					// The picker receives the current list and count; its answer comes back as
					// request code 1 with result code 2 and an "imageinfo" extra.
					Intent intent = new Intent(mContext, AblumsListActivity.class);
					intent.putExtra("picnum", picNum);
					intent.putExtra("picturelist", infos);
					intent.putExtra("isreselect", 1);
					intent.putExtra("speech", 1);
					startActivityForResult(intent, 1);
					break;
				default:
					break;
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 0 (RESULT_CANCELED) is treated as a captured photo.
		if (requestCode == 101 && resultCode != 0) {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					if (tempFile == null) {
						// When the field is null, the path is read back through ShareUtils under
						// the key "tempfilepath".
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						if (tempFile.length() > 1024 * 1024) {
							// Only files over 1 MB raise the starting sample size, for example a
							// 2.5 MB file gives ceil(2.5) = 3.
							size = (int) Math.ceil(1f * tempFile.length() / (1024 * 1024));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// 内存不足时增大采样率重试
						do {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size = size + 1;
							}
						} while (error != null);
						try {
							// Writes the decoded image back over the captured file as JPEG at
							// quality 80, so the upload sends the smaller image.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

				}
			});
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			infos.add(info);
		} else if (resultCode == 2) {
			infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
		}
		// After either branch, the upload starts whenever the list has entries.
		if (infos != null && infos.size() > 0) {
			new UploadTask().execute();
		}

	}

	/**
	 * Uploads the images listed in infos and sends the resulting URLs to the page. A progress
	 * dialog is shown during the upload, and dismissing it cancels the task.
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {

		private boolean isCancel;
		private Dialog mProcessDialog;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> values = new HashMap<String, String>();
					// City and agent id come from the current user info and are sent with the file
					// paths from getUrls.
					values.put("city", mApp.getUserInfo_Xfb().city);
					values.put("agentid", mApp.getUserInfo_Xfb().userid);
					// Any exception leaves result null, which onPostExecute reports as a failed
					// upload.
					result = HttpApi.uploadFiles(values, getUrls(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.dismiss();
			if (!isCancel && !isFinishing()) {
				if (result != null && !result.equals("") && result.size() != 0) {
					urlsBuilder = new StringBuilder();
					for (int i = 0; i < result.size(); i++) {
						if (!result.get(i).startsWith("http://"))
							isAllsuccess = false;
						if (i == 0)
							urlsBuilder.append("[");
						if (i == result.size() - 1)
							urlsBuilder.append("'" + result.get(i) + "']");
						else
							urlsBuilder.append("'" + result.get(i) + "',");
					}
					if (!isAllsuccess) {// 图片没有全部上传成功
						Utils.toast(mContext, "图片上传失败");
						return;
					}
					inputstr = urlsBuilder.toString();
					wv.post(new Runnable() {

						@Override
						public void run() {
							// The array text is wrapped in double quotes, so the page receives it
							// as a string in inputArgs before appsub.cameraInvoked runs.
							wv.loadUrl("javascript:inputArgs=\"" + inputstr + "\";appsub.cameraInvoked();");
						}
					});
				} else {// 上传失败
					mProcessDialog.dismiss();
					Utils.toast(mContext, "上传图片失败");
				}
				// Reached only when the task was not cancelled and the activity is not finishing,
				// so the next pick starts from an empty list.
				infos.clear();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			// Setting this makes onPostExecute skip the page update and leave infos as it is.
			isCancel = true;
		}

	}

	/**
	 * True only when pageUrl's host equals the active url's host, ignoring case; a null pageUrl or
	 * an active url without a host gives false.
	 */
	private boolean isLoanPage(String pageUrl) {
		if (pageUrl == null)
			return false;
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/**
	 * Collects the local paths of infos for upload; a null list gives an empty result.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;
	}

	/**
	 * Methods exposed to page script as window.app. WebView calls them on a background thread, so
	 * UI work is handed to runOnUiThread or wv.post.
	 */
	final class runJavaScript {
		@JavascriptInterface
		public void dailPhone(String phone) {
			UtilsLog.i("msg", phone);
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}

		@JavascriptInterface
		public void showBack() {
			LoanWebViewActivity.this.finish();
			UtilsLog.i("msg", "finish");
		}

		@JavascriptInterface
		public void getUserInfo() {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("realname", mApp.getUserInfo_Xfb().realname);
				jsonObject.put("username", mApp.getUserInfo_Xfb().username);
				jsonObject.put("userid", mApp.getUserInfo_Xfb().userid);
				jsonObject.put("userphone", mApp.getUserInfo_Xfb().telephone);
				jsonObject.put("city", mApp.getUserInfo_Xfb().city);
				if(mApp.isQudaoDianShang())
				{
					jsonObject.put("ConsultantBelong", "2");
				}
				else
				{
					jsonObject.put("ConsultantBelong", "1");
				}
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UtilsLog.i("msg", "" + jsonArray.toString().substring(1, jsonArray.toString().length() - 1));
			// Strips the outer brackets of the one-element array, so [{"city":"x"}] leaves
			// {"city":"x"}.
			inputstr = jsonArray.toString().substring(1, jsonArray.toString().length() - 1);
			wv.post(new Runnable() {
				@Override
				public void run() {
					// User data is delivered only while the WebView is still on the loan page's
					// host.
					if (!isLoanPage(wv.getUrl()))
						return;
					// JSONObject.quote turns the object text into a JavaScript string literal, so
					// quotes inside the data cannot end the script.
					wv.loadUrl("javascript:inputArgs=" + JSONObject.quote(inputstr) + ";appsub.userinfoGeted();");
				}
			});
		}

		@JavascriptInterface
		public void invokeCamera() {
			UtilsLog.i("msg", "invokeCamera");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					choosePicDialog();
				}
			});
		}

		@JavascriptInterface
		public void invokeShare(String outputArgs) {
			UtilsLog.i("msg", "invokeShare=======" + outputArgs);
			String url = "";
			String title = "";
			if (!StringUtils.isNullOrEmpty(outputArgs)) {
				// Expected format is "url;;title". A single part gives the url with an empty
				// title, and more than two parts leave both empty.
				String[] outputstrs = (outputArgs).split(";;");
				if (outputstrs.length == 2) {
					url = outputstrs[0];
					title = outputstrs[1];
				} else if (outputstrs.length == 1) {
					url = outputstrs[0];
				}
			}
			share_url = url;
			share_content = title;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// onClick above handles the share ids and reads the share_url and
					// share_content set before this runs.
					popupWindow = new SharePopupWindow(LoanWebViewActivity.this, LoanWebViewActivity.this);
					popupWindow.showAtLocation((View) findViewById(R.id.frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					popupWindow.setCopyLinkVisibility(View.VISIBLE);
					popupWindow.update();
				}
			});
		}

		@JavascriptInterface
		public void ready() {
			UtilsLog.i("msg", "ready()");
			// Closes the loading dialog opened in startThreadLoad.
			if (dialog != null) {
				dialog.dismiss();
			}
			wv.post(new Runnable() {
				@Override
				public void run() {
					// Sets the two page globals and then calls appsub.ready() to finish the
					// handshake.
					wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';appsub.ready();");
				}
			});
		}
	}

	WebChromeClient MwebChromeClient = new WebChromeClient() {

		// Destroys the closed window's WebView together with its drawing cache.
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			window.destroyDrawingCache();
			window.destroy();
		}

		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};
}
