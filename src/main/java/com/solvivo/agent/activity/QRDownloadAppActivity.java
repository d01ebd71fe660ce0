/*
 * Shows a QR-code image screen and, on creation, writes a bundled drawable to a JPEG file at
 * qrcode_url. The header's right button opens a bottom menu whose listener either opens a share
 * popup or registers the file in the device media store. Each share channel calls
 * IntentUtils.shareUtil with its own text and the same file path. Both menu branches read
 * qrcode_url, so the menu relies on onCreate having set it first.
 */
package com.solvivo.agent.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.solvivo.R;
import com.solvivo.agent.manager.image.BitmapManager;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.ui.window.BottomPopWindow;
import com.solvivo.agent.ui.window.SharePopupWindow;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRDownloadAppActivity extends BaseActivity {
	private FrameLayout fl_qrcode;
	private RemoteImageView iv_qrcode;
	PopupWindow popupWindow;
	String url;
	String content;
	/**
	 * The share listener reads these by position; entries 3 and 4 are identical and are told apart
	 * only by the ";3" or ";4" suffix appended before the call.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms", ".email" };

	private BottomPopWindow bottomPopWindow;

	/**
	 * Absolute path rootPath/sfbApp.jpg built in onCreate; it is both the attachment given to
	 * every share call and the DATA column of the media-store row.
	 */
	private String qrcode_url;
	private String[] soufunclient;
	private String type = "";

	private String share_content_sinaweibo = "扫描下面的二维码，下载搜房帮APP，轻松搞定卖房租房！";
	private String share_content_qqweibo = "扫描下面的二维码，下载搜房帮APP，轻松搞定卖房租房！";
	private String share_title_pyq = "扫描下面的二维码，下载搜房帮APP，轻松搞定卖房租房！";
	private String share_title_weixin = "搜房帮APP二维码";
	private String share_content_weixin = "扫描下面的二维码，下载搜房帮APP，轻松搞定卖房租房！";
	/**
	 * Unlike the other texts, the SMS text gets shares_url appended, so the link travels inside
	 * the message body.
	 */
	private String share_content_sms = "搜房帮APP，轻松搞定卖房租房：";
	private String share_content_qzone = "扫描下面的二维码，下载搜房帮APP，轻松搞定卖房租房！";
	private String share_content_email = "扫描下面的二维码，下载搜房帮APP，轻松搞定卖房租房！";
	private String share_url = "http://m.agent-app.example/client.jsp?city=bj&produce=soufunbang&os";
	private String shares_url = "http://m.agent-app.example/client.jsp?produce=soufunbang";
	public static boolean isShared = false;
	private static boolean isPyq = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-扫描二维码下载APP-搜房帮二维码页");
		setView(R.layout.my_downloadqrcode);
		setTitle("搜房帮二维码");
		setRight1("\u00b7 \u00b7 \u00b7");
		initView();

		// The file is rewritten on every creation, because saveBitmap deletes any existing file
		// first, so its contents always come from the current drawable.
		BitmapManager mBitmapManager = new BitmapManager(mContext);
		String rootPath = mBitmapManager.getRootPath(false);
		qrcode_url = rootPath + File.separator + "sfbApp.jpg";
		saveBitmap(qrcode_url, BitmapFactory.decodeResource(getResources(),
				R.drawable.sfb_app));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		iv_qrcode = (RemoteImageView) findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// A new menu is built on each press; its three labels map to the share branch, the save
		// branch and a cancel button that matches no case.
		bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "分享二维码",
				"保存二维码到手机相册", "取消");
		bottomPopWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			UtilsLog.i("tt", "---------qrcode_url------" + qrcode_url);
			switch (v.getId()) {
			case R.id.btn_take_video:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-扫描二维码下载APP-搜房帮二维码页", "点击", "分享二维码");
				// The share popup is created on each share press and kept in popupWindow, so the
				// inner listener can dismiss the instance it belongs to.
				popupWindow = new SharePopupWindow(QRDownloadAppActivity.this,
						0, new OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.iv_sina:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-新浪微博分享");
									IntentUtils.shareUtil(mContext,
											packageNames[0], "",
											share_content_sinaweibo,
											qrcode_url, "");
									popupWindow.dismiss();
									break;
								case R.id.iv_txwb:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-腾讯微博分享");
									IntentUtils.shareUtil(mContext,
											packageNames[1], "",
											share_content_qqweibo,
											qrcode_url, "");
									popupWindow.dismiss();
									break;
								case R.id.iv_qzone:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-QQ空间分享");
									IntentUtils.shareUtil(mContext,
											packageNames[2], "",
											share_content_qzone,
											qrcode_url, "");
									popupWindow.dismiss();
									break;
								case R.id.iv_wxhy:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-微信好友分享");
									// This case and the next pass a title and shares_url as extra
									// arguments, which the other channels leave empty.
									IntentUtils.shareUtil(mContext,
											packageNames[3] + ";3",
											share_title_weixin,
											share_content_weixin, qrcode_url,
											shares_url);
									popupWindow.dismiss();
									break;
								case R.id.iv_pyquan:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-微信朋友圈分享");
									IntentUtils.shareUtil(mContext,
											packageNames[4] + ";4",
											share_title_pyq, "", qrcode_url,
											shares_url);
									popupWindow.dismiss();
									break;
								case R.id.iv_share_sms:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-短信分享");
									IntentUtils.shareUtil(mContext,
											packageNames[5], "",
											share_content_sms + shares_url,
											qrcode_url, "");
									popupWindow.dismiss();
									break;
								case R.id.iv_email:
									Analytics.trackEvent("搜房帮-"
											+ UtilsLog.version
											+ "-A-扫描二维码下载APP-搜房帮二维码页",
											"点击", "分享二维码-邮件分享");
									IntentUtils.shareUtil(mContext,
											packageNames[6], "",
											share_content_email,
											qrcode_url, "");
									popupWindow.dismiss();
									break;
								// Cancel closes only the share popup; the bottom menu is closed
								// after the switch for every id, including unmatched ones.
								case R.id.btn_cancel:
									popupWindow.dismiss();
									break;
								default:
									break;
								}
								bottomPopWindow.dismiss();
							}
						});
				// The share popup is anchored to the view with id qrcode, not to the decor view
				// used for the bottom menu.
				popupWindow.showAtLocation(
						(View) findViewById(R.id.qrcode), 
		                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow.update();
				break;
			case R.id.btn_pick_video:
				saveImage();
				bottomPopWindow.dismiss();
				break;
			default:
				break;
			}
		}
		};

	/**
	 * Decodes the file first. If it is missing or unreadable, the file is rewritten from the
	 * drawable and decoded once more, and the method stops with an error toast if that also fails.
	 * The row then points DATA at the existing file, so the image is not copied anywhere.
	 */
	private void saveImage() {
		ContentResolver cr = this.getApplicationContext().getContentResolver();
		Bitmap bitmap = BitmapFactory.decodeFile(qrcode_url);
		if (bitmap == null) {
			saveBitmap(qrcode_url, BitmapFactory.decodeResource(getResources(),
					R.drawable.sfb_app, null));
			bitmap = BitmapFactory.decodeFile(qrcode_url);
			if (bitmap == null) {
				Utils.toast(mContext, "图片保存失败", 3000);
				return;
			}
		}
		// The initial capacity of 7 matches the seven columns put below.
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
				getUrlHashCodeName(qrcode_url));
		values.put(MediaStore.Images.ImageColumns.TITLE, "sfbApp.jpg");
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "sfbApp.jpg");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DATA, qrcode_url);
		// This stores the pixel count, so a 300×300 bitmap gives 90000.
		values.put(MediaStore.Images.ImageColumns.SIZE,
				bitmap.getWidth() * bitmap.getHeight());
		// An insert failure is caught here and reported with the same error toast used when
		// decoding fails.
		try {
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Utils.toast(mContext, "图片保存成功", 3000);
			UtilsLog.i("info", "e1.printStackTrace();152 152 ");
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "图片保存失败", 3000);
			UtilsLog.w("info", "e1.printStackTrace();");
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, replacing any old file. I/O exceptions are
	 * printed and swallowed, so a caller learns of failure only by reading the file back, as
	 * saveImage does.
	 */
	public void saveBitmap(String filePath, Bitmap bit) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a null or empty url, otherwise the decimal String.hashCode of the whole url,
	 * which can be negative; for example, "a" gives "97".
	 */
	public static String getUrlHashCodeName(String url) {
		return StringUtils.isNullOrEmpty(url) ? "" : String.valueOf(url
				.hashCode());
	}
}
