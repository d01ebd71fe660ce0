/*
 * Runs the store rebinding request screen, where the signed-in agent asks to move to another store
 * and attaches a business-card image from the gallery. On start it runs ACheckingAgentInformation
 * against 421.aspx to get the current store and review state, then either enables submission using
 * store data from the launching intent or shows the pending request read-only. Submitting runs
 * UploadImageTask, which uploads the chosen image and on success chains AUpLoadInformationTask to
 * post store id, seller id and the uploaded URL to 419.aspx. The tasks pass data through the
 * activity's fields, and only the check task sets the button text to 提交申请 that the submit handler
 * requires.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.CaptureActivity;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.SearchInformationOfCheckingAgeng;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

/*
 * 改绑申请页面
 */
public class StoresToBindActivity extends BaseActivity {
	private TextView tv_company_name, tv_store_name, tv_store_id,
			tv_currnet_store_name;
	private ImageView iv_upload_store_id;
	private LinearLayout ll_store_id_scan;
	private Button btn_commit;
	/**
	 * Store values come from the intent extras or from the 421 response, depending on review
	 * state; OldStoreName only ever comes from the response and feeds the same-store check on
	 * submit.
	 */
	private String AgencyName, StoreName, StoreId, OldStoreName, Url;
	/**
	 * A single progress dialog shared by the upload chain: UploadImageTask shows it and it stays
	 * up until AUpLoadInformationTask or an upload failure dismisses it.
	 */
	private Dialog dialog;
	/*
	 * 本地地址路径
	 */
	private String picurl_local_small, picurl_local_big;
	/*
	 * 上传图片的网址路径
	 */
	private String mUpLoadImagePath, status;
	/*
	 * 控制显示隐藏的布局
	 */
	private RelativeLayout rl_store_company_name_show, rl_store_name_show,
			rl_store_id_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.xft_store_to_bind, 3);
		this.setTitle("关闭", "门店改绑", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-申请改绑页");
		InitView();
		InitListener();
		// The "check" extra decides, together with the 421 result, whether the screen opens in
		// review mode.
		status = getIntent().getStringExtra("check");
		// Read before the check task starts because that task sends it as storeId.
		StoreId = getIntent().getStringExtra("StoreId");
		// 判断状态决定初始化
		new ACheckingAgentInformation().execute("421.aspx");
	}

	/*
	 * 初始化一些数据
	 */
	private void mInitDate() {
		// When agency, store name and store id are all empty, the scan area is hidden and no rows
		// are filled in.
		if (StringUtils.isNullOrEmpty(AgencyName)
				&& StringUtils.isNullOrEmpty(StoreName)
				&& StringUtils.isNullOrEmpty(StoreId)) {
			ll_store_id_scan.setVisibility(View.GONE);
		} else {
			if (!StringUtils.isNullOrEmpty(AgencyName)) {
				tv_company_name.setText(AgencyName);
				rl_store_company_name_show.setVisibility(View.VISIBLE);
			} else {
				// The company row's visibility is left unchanged here; only its text is replaced.
				tv_company_name.setText("无公司信息");
			}
			if (!StringUtils.isNullOrEmpty(StoreName)) {
				tv_store_name.setText(StoreName);
				rl_store_name_show.setVisibility(View.VISIBLE);
			} else {
				rl_store_name_show.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(StoreId)) {
				tv_store_id.setText(StoreId);
				rl_store_id_show.setVisibility(View.VISIBLE);
			} else {
				rl_store_id_show.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 初始化提交按钮上的内容
	 */
	private void InitButton(String style) {
		// An empty style leaves the button untouched; only 审核中 also turns it grey.
		if (!StringUtils.isNullOrEmpty(style)) {
			btn_commit.setText(style);
			if ("审核中".equals(style)) {
				btn_commit.setBackgroundColor(Color.GRAY);
			}
		}
	}

	// 初始化试图
	private void InitView() {
		iv_upload_store_id = (ImageView) findViewById(R.id.iv_upload_store_id);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		tv_store_id = (TextView) findViewById(R.id.tv_store_id);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_currnet_store_name = (TextView) findViewById(R.id.tv_currnet_store_name);
		ll_store_id_scan = (LinearLayout) findViewById(R.id.ll_store_id_scan);
		rl_store_company_name_show = (RelativeLayout) findViewById(R.id.rl_store_company_name_show);
		rl_store_name_show = (RelativeLayout) findViewById(R.id.rl_store_name_show);
		rl_store_id_show = (RelativeLayout) findViewById(R.id.rl_store_id_show);
	}

	// 初始化监听事件
	private void InitListener() {
		iv_upload_store_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkSDCardPresent()) {
					Analytics.trackEvent(
							SolvivoConstants.GA_PREFIX + "-A-申请改绑页", "点击", "加名片");
					Intent picture = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picture, 202);

				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing unless the button reads 提交申请, so a screen in review mode, or
				// one whose check task failed, cannot submit.
				if ("提交申请".equals(btn_commit.getText())) {
					Analytics.trackEvent(
							SolvivoConstants.GA_PREFIX + "-A-申请改绑页", "点击",
							"提交按钮");
					// Without both a current store name and an agency name, the same-store check
					// is skipped and only a chosen image is required.
					if (StringUtils.isNullOrEmpty(OldStoreName)
							|| StringUtils.isNullOrEmpty(AgencyName) == true) {
						if (StringUtils.isNullOrEmpty(picurl_local_small)) {
							Utils.toast(mContext, "名片不能为空");
						} else {
							new UploadImageTask().execute();
						}
					} else {
						// Compares names, so a different store that has the same name is also
						// refused.
						if (OldStoreName.equals(StoreName)) {
							toast("您已在该门店，无需改绑");
						} else {
							if (StringUtils.isNullOrEmpty(picurl_local_small)) {
								Utils.toast(mContext, "名片不能为空");
							} else {
								new UploadImageTask().execute();
							}
						}
					}

				}

			}
		});

	};

	/*
	 * 上传转换好的门店图片
	 */
	class UploadImageTask extends AsyncTask<Picture, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				if (dialog != null) {
					dialog.show();
				} else {
					// Created on first use only; later runs reuse it, and the dismiss listener is
					// attached just once, here.
					dialog = Utils.showProcessDialog_xft(mContext);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissing the dialog, for example with the back key, cancels the
							// upload.
							UploadImageTask.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected String doInBackground(Picture... params) {
			String result = "";
			try {
				// Only OutOfMemoryError is caught; in that case the empty result leads to the
				// timeout message in onPostExecute.
				result = AgentApi.uploadFile(picurl_local_small, 1);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty upload result is reported as a network timeout.
			if (!StringUtils.isNullOrEmpty(result)) {
				mUpLoadImagePath = result;// 图片上传到服务器的地址
				if (!StringUtils.isNullOrEmpty(mUpLoadImagePath)) {
					if (!StringUtils.isNullOrEmpty(StoreId)) {
						// The dialog stays visible here; the chained task dismisses it when the
						// 419 call returns.
						new AUpLoadInformationTask().execute("419.aspx");
					} else {
						if (!isFinishing() && dialog != null) {
							dialog.dismiss();
						}
						toast("门店id不能为空!");
					}
				} else {
					if (!isFinishing() && dialog != null) {
						dialog.dismiss();
					}
					Utils.toast(mContext, "名片不能为空");
				}
			} else {
				if (!isFinishing() && dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(mContext, "网络连接超时，请稍后再试。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 点击加号选图后返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery result without data, as when the user backs out, is ignored; resultCode is not
		// checked.
		if (data != null) {
			switch (requestCode) {
			case 202:
				// 取得图库选取的图片
				Uri uri = data.getData();
				// Reads the file path from the DATA column of the media row, looked up by name, so
				// it does not depend on the column order the provider returns.
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				try {
					// A cursor that cannot move to its first row ends handling without changing
					// the chosen image.
					cursor.moveToFirst();
				} catch (Exception e) {
					return;
				}
				String imgPath;
				// 解决图片被旋转
				Matrix m;
				try {
					imgPath = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					File f = new File(imgPath);
					// 判断系统图库里是否存在这张图,如果不存在就不上传
					if (!f.exists() || f.length() < 10) {
						f.delete();
						return;
					}
					m = null;
				} catch (Exception e) {
					cursor.close();
					return;
				}
				try {
					ExifInterface exifInterface = new ExifInterface(imgPath);
					String orientString = exifInterface
							.getAttribute(ExifInterface.TAG_ORIENTATION);
					// Only EXIF orientation 6 gets a 90-degree rotation; other orientation values
					// are decoded as stored.
					if ("6".equals(orientString)) {
						m = new Matrix();
						m.setRotate(90);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// The first decode reads only the image bounds so that computeSampleSize can pick
				// a downscale factor before the full decode.
				BitmapFactory.decodeFile(imgPath, opts);
				opts.inSampleSize = ChatFileCacheManager.getInstance()
						.computeSampleSize(opts, -1, 312000);
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
				if (m != null && bitmap != null) {
					Bitmap bm2 = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
					// createBitmap can return the same instance, so the source is recycled only
					// when a new bitmap came back.
					if (bitmap != bm2) {
						bitmap.recycle();
						bitmap = bm2;
					}
				}
				String imgName = ChatFileCacheManager.getInstance()
						.createImgFile();
				String imgFilePath = ChatFileCacheManager.getInstance()
						.getSmallImgPath()
						+ File.separator
						+ imgName;
				// If no file name can be created, nothing is written and the previous selection
				// stays.
				if (!StringUtils.isNullOrEmpty(imgName)) {
					try {
						FileOutputStream fos;
						fos = new FileOutputStream(imgFilePath);
						if (bitmap != null)
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						// 将图片显示到UI上
						iv_upload_store_id.setImageBitmap(BitmapFactory
								.decodeFile(imgFilePath));
						// Both paths keep the original gallery file, and UploadImageTask uploads
						// picurl_local_small, so the compressed copy only feeds the preview.
						picurl_local_small = imgPath;
						picurl_local_big = imgPath;
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				cursor.close();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 上传门店ID、经纪人ID、图片地址
	 */
	class AUpLoadInformationTask extends
			AsyncTask<String, Void, BaseEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseEntity doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("esfStoreID", StoreId);
			// The seller id of the logged-in user identifies who is asking to be rebound.
			map.put("sellerID", mApp.getUserInfo().sellerid);
			map.put("url", mUpLoadImagePath);
			BaseEntity entity = null;
			try {
				entity = HttpApi.getBeanByPullXml(params[0], map,
						BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (!isFinishing() && dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				// "100" is the success code; any other code shows the server's message and keeps
				// the screen open.
				if ("100".equals(result.result)) {
					toast("改绑申请发送成功！");
					finish();
					// Also closes the scanner screen through its static reference, if one is held,
					// so the user does not land back on it.
					if (CaptureActivity.activity != null) {
						CaptureActivity.activity.finish();
					}
				} else {
					toast(result.message);
				}
			} else {
				toast("网络异常，请重新尝试!");
			}
		}
	}

	/*
	 * 检测当前代理人门店信息，修改门店信息，并且能查看审核信息 urlType : 421
	 */
	class ACheckingAgentInformation extends
			AsyncTask<String, Void, SearchInformationOfCheckingAgeng> {

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected SearchInformationOfCheckingAgeng doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SellerId", mApp.getUserInfo().sellerid);
			map.put("storeId", StoreId);
			SearchInformationOfCheckingAgeng serach = null;
			try {
				serach = HttpApi.getBeanByPullXml(params[0], map,
						SearchInformationOfCheckingAgeng.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serach;
		}

		@Override
		protected void onPostExecute(
				SearchInformationOfCheckingAgeng result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				// 当前门店名称
				OldStoreName = result.OldStoreName;
				if (!StringUtils.isNullOrEmpty(OldStoreName)) {
					tv_currnet_store_name.setText("现所在门店：  " + OldStoreName);
				} else {
					tv_currnet_store_name.setText("现所在门店：");
				}
				if ("100".equals(result.result)) {
					onPostExecuteProgress();
					// Reduces to: status empty or not 审核中; only a status of exactly 审核中 reaches
					// the read-only branch below.
					if (!StringUtils.isNullOrEmpty(status) == false
							|| "审核中".equals(status) == false) {
						iv_upload_store_id.setClickable(true);
						toast("一个月内只能变更一次门店哦~");
						InitButton("提交申请");
						// Re-reads the extras, so StoreId is reset to the intent value whatever
						// the server returned.
						AgencyName = getIntent().getStringExtra("AgencyName");
						StoreName = getIntent().getStringExtra("StoreName");
						StoreId = getIntent().getStringExtra("StoreId");
					} else {
						// Server values replace the intent ones only when non-empty, so missing
						// fields keep the values from onCreate.
						if (!StringUtils.isNullOrEmpty(result.AgencyName)) {
							AgencyName = result.AgencyName;
						}
						if (!StringUtils.isNullOrEmpty(result.StoreName)) {
							StoreName = result.StoreName;
						}
						if (!StringUtils.isNullOrEmpty(result.StoreId)) {
							StoreId = result.StoreId;
						}
						InitButton("审核中");
						// Picking a new image is disabled while the request is under review, and
						// the button text 审核中 blocks submit.
						iv_upload_store_id.setClickable(false);
						Url = result.Url;
						if (!StringUtils.isNullOrEmpty(Url)) {
							LoaderImageExpandUtil
									.displayImage_xft(
											Url,
											iv_upload_store_id,
											R.drawable.xft_store_upload_idcard);
						}
					}
					mInitDate();
				} else {
					// A non-100 result still enables submission with the intent's store data, just
					// as the editable branch does.
					toast("一个月内只能变更一次门店哦~");
					InitButton("提交申请");
					AgencyName = getIntent().getStringExtra("AgencyName");
					StoreName = getIntent().getStringExtra("StoreName");
					StoreId = getIntent().getStringExtra("StoreId");
					mInitDate();
				}
			} else {
				// On network failure the button text is never set, so the screen cannot submit
				// until it is reopened.
				onPostExecuteProgress();
				toast("网络连接失败！");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and cleared here only when isFinishing() returns false.
		if (!isFinishing() && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
