/*
 * Lets an agent submit a landlord phone number and photos for a house, or view an earlier
 * submission, depending on the appealstatus extra. initData picks the mode: two modes start the
 * grid with an add tile and allow a submit, and two others load the existing record through
 * GetBackupPicTask and show its photo. Captured or picked images are inserted before the add tile
 * in pictureList, and their local paths go to picPathList. On commit, the paths become
 * PicPathAndUrl entries that UploadTask uploads one at a time, each task starting the next, and
 * then SubmitTradePhotoTask sends the joined URLs. All tasks share the single dialog field.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.AppealInfo;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppealSubmitAndDetailActivity extends BaseActivity {
	/**
	 * Value of the appealstatus extra that selects the appeal-submit mode; compared with isFrom in
	 * initData, the click listener and the adapter.
	 */
	private final String appeal = "-20";
	private final String checkAppeal = "-22";
	/**
	 * Filled from the appealstatus extra in initData, which calls equals on it directly, so the
	 * extra must be supplied.
	 */
	private String isFrom = "";
	private String HouseId = "";
	private String HouseType = "";
	private TextView tv_howtoappeal;
	private Activity activity = this;
	private EditText et_complaint_phone;
	private LinearLayout ll_complaint_error_contract;
	private Button btn_complaint_commit;
	private Dialog dialog;
	private GridView gv_complaint_backup_pic;
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Set to 1 or 4 by initData; limits both the picker and the number of grid cells the adapter
	 * reports.
	 */
	private int IMAGECOUNTMAXALL = 1;// 最多选择图片个数
	private int allImageCount = 0; // 已选择图片的个数
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private String verifyType;
	private String verifyRemark;
	private String complaintPhone;
	/**
	 * Built in SubmitTradePhotoTask as the comma-separated list of uploaded URLs.
	 */
	private String tradePhotoList = "";
	/**
	 * Index into allPicPathAndUrlList of the upload in progress; reset to 0 on commit and advanced
	 * after each successful upload.
	 */
	private int imageSequence = 0;// 图片序号
	/**
	 * Grid model: in the submit modes its last element is the add tile, so new pictures are
	 * inserted at size() - 1.
	 */
	private ArrayList<Picture> pictureList = new ArrayList<Picture>();
	/**
	 * Local paths of the chosen pictures, one per non-tile picture; a delete removes the entry
	 * from both lists.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();
	private BackupImageGridAdapter adapter;
	DisplayMetrics metric;
	/**
	 * Message codes sent to addHandler and delHandler; neither handler reads msg.what.
	 */
	private int ADDPIC = 1;
	private int DELPIC = -1;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	/**
	 * Set by getTempPath before the camera or picker starts; the CAPTURE result reads the camera
	 * output back from this file.
	 */
	private static File tempFile;
	private String imagePath;
	Bitmap bitmap;
	/**
	 * Holds only the latest captured bitmap, keyed by its path, because it is cleared before each
	 * put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Rebuilt from picPathList on every commit click, and each entry starts with an empty
	 * remoterUrl, so every commit uploads all images again.
	 */
	private List<PicPathAndUrl> allPicPathAndUrlList = new ArrayList<PicPathAndUrl>();
	private TextView tv_friendtip;
	private LinearLayout ll_comment;
	private EditText et_comment;
	private TextView tv_complaint_pic_title;
	private LinearLayout ll_appeal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before initData, which sets their text and visibility; listeners are
		// attached last.
		super.onCreate(savedInstanceState);
		setView(R.layout.salehouse_appeal_pic_upload);
		initView();
		initData();
		registerLitener();
	}

	/**
	 * Replaced by the GetAppealInfo result; only its first entry is read.
	 */
	private List<AppealInfo> Infolist = new ArrayList<AppealInfo>();

	/**
	 * Used by the two view modes on start and by the error bar as a retry.
	 */
	private void getData() {
		new GetBackupPicTask().execute();
	}

	private void registerLitener() {
		btn_complaint_commit.setOnClickListener(clickListener);
		ll_complaint_error_contract.setOnClickListener(clickListener);
		tv_howtoappeal.setOnClickListener(clickListener);
	}

	private void initData() {
		// Four values are handled: "-20" and "31" add the tile and set verifyType and the limit,
		// while "32" and "-21" fetch the stored record. Any other value leaves pictureList empty.
		isFrom = getIntent().getStringExtra("appealstatus");
		HouseId = getIntent().getStringExtra("houseid");
		HouseType = getIntent().getStringExtra("housetype");

		// Screen metrics are kept for setWidth_px, which sizes the grid cells.
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		if (isFrom.equals(appeal)) {
			setTitle("房源申诉");
			ll_comment.setVisibility(View.GONE);
			getDefaultPic();
			verifyType = "1";
			IMAGECOUNTMAXALL = 1;
		} else if ("31".equals(isFrom)) {
			verifyType = "0";
			IMAGECOUNTMAXALL = 4;
			setTitle("房源举证");
			tv_howtoappeal.setText("了解如何举证");
			ll_comment.setVisibility(View.VISIBLE);
			getDefaultPic();
			tv_complaint_pic_title.setText("举证资料");
			tv_friendtip.setText("工作人员将会在48小时内对您提交的举证资料进行审核，审核通过后您的房源可正常展示，若经纪人无法提供相应截图证明，请进行文字补充说明。举证资料最多上传4张图片。");
		} else if ("32".equals(isFrom)) {
			setTitle("房源举证");
			tv_howtoappeal.setText("了解如何举证");
			ll_comment.setVisibility(View.VISIBLE);
			getData();
		} else if ("-21".equals(isFrom)) {
			setTitle("房源申诉");
			ll_comment.setVisibility(View.GONE);
			getData();
		}

		// The adapter is created after the branches above, so the add tile is already in the list
		// it is given.
		adapter = new BackupImageGridAdapter(activity, pictureList, isFrom);
		gv_complaint_backup_pic.setAdapter(adapter);
	}

	/**
	 * Appends the add tile, which must stay the last element for the insert and click logic to
	 * hold.
	 */
	private void getDefaultPic() {
		// 添加图片按钮
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.add);
		Picture picture = new Picture(bm);
		pictureList.add(picture);
	}

	private void initView() {
		tv_complaint_pic_title = (TextView) findViewById(R.id.tv_complaint_pic_title);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_friendtip = (TextView) findViewById(R.id.tv_friendtip);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_howtoappeal = (TextView) findViewById(R.id.tv_howtoappeal);
		et_complaint_phone = (EditText) findViewById(R.id.et_complaint_phone);
		ll_complaint_error_contract = (LinearLayout) findViewById(R.id.ll_complaint_error_contract);
		btn_complaint_commit = (Button) findViewById(R.id.btn_complaint_commit);
		gv_complaint_backup_pic = (GridView) findViewById(R.id.gv_complaint_backup_pic);
		ll_appeal = (LinearLayout) findViewById(R.id.ll_appeal);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_howtoappeal:
				Intent it = new Intent(AppealSubmitAndDetailActivity.this,
						BangBrowserActivity.class);
				// Only the two submit modes set a help page; in other modes the browser starts
				// with no wapUrl or title.
				if (StringUtils.equals(isFrom, appeal)) {
					it.putExtra("wapUrl",
							"http://help.example/Topic/256/353?tid=356");
					it.putExtra("title", "违规房源申诉规则");
				} else if (StringUtils.equals(isFrom, "31")) {
					it.putExtra("wapUrl",
							"http://help.example/Topic/256/353?tid=415");
					it.putExtra("title", "投诉房源举证及违规降权说明");
				}
				startActivity(it);
				break;
			case R.id.btn_complaint_commit: // 提交
				Analytics.trackEvent("-A-录入-房源申诉录入页", "点击", "提交", 1);
				Utils.hideSoftKeyBoard(activity);
				complaintPhone = et_complaint_phone.getText().toString();
				verifyRemark = et_comment.getText().toString();
				// Paths are copied into fresh upload entries so the upload chain works on a
				// snapshot of the current pictures.
				allPicPathAndUrlList.clear();
				for (String tmp : picPathList) {
					allPicPathAndUrlList.add(new PicPathAndUrl(null, tmp));
				}
				// Checks run in order (phone not empty, then at least one picture), and the first
				// failure stops the commit.
				if (complaintPhone.length() == 0) {
					Toast.makeText(activity, "请填写房东电话", Toast.LENGTH_SHORT).show();
					break;
				}
				// In modes other than "-20" and "31", no toast is shown, but the commit still
				// stops.
				if (allPicPathAndUrlList.size() == 0) {
					if ("-20".equals(isFrom)) {
						Toast.makeText(activity, "请上传申诉资料", Toast.LENGTH_SHORT)
								.show();
					} else if ("31".equals(isFrom)) {
						Toast.makeText(activity, "请上传举证资料", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
				// When every entry already has a URL, the photos are submitted and the activity
				// finishes without waiting for the reply.
				if (isUploadAllImageSuccess()) {
					new SubmitTradePhotoTask().execute();
					activity.finish();
				} else {
					// Starts the upload chain at the first entry; UploadTask.onPostExecute starts
					// each following one.
					imageSequence = 0;
					UploadTask uploadTask = new UploadTask();
					uploadTask.execute(allPicPathAndUrlList.get(imageSequence));
				}
				break;
			case R.id.ll_complaint_error_contract:
				getData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the camera/album popup when external storage is mounted, or shows a notice dialog when
	 * it is not.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (hasSdcard()) {
				bottomPopWindow = new MiddlePopWindow(activity, 2,
						itemsOnClick, "拍照上传", "手机相册上传",
						"取消");
				bottomPopWindow.showAtLocation(activity.getWindow()
						.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				dialog = Utils.showProcessDialog(mContext, "手机无SD卡");
			}

		}
	};
	Handler delHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message carries the Picture that was tapped; it is removed by equality from the
			// grid list, and its path from picPathList.
			Picture file = (Picture) msg.obj;

			pictureList.remove(file);
			picPathList.remove(file.getPicurl_loacl_big());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Loads the stored submission for HouseId with the GetAppealInfo message and shows its phone
	 * and photo.
	 */
	private class GetBackupPicTask extends
			AsyncTask<Void, Void, QueryResult<AppealInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The retry bar is hidden while loading and shown again on failure.
			ll_complaint_error_contract.setVisibility(View.GONE);
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}

		}

		@Override
		protected QueryResult<AppealInfo> doInBackground(Void... params) {
			// Stays null if the request throws, and onPostExecute reports that as a network
			// failure.
			QueryResult<AppealInfo> result = null;
			HashMap<String, String> paramsss = new HashMap<String, String>();
			paramsss.put("messagename", "GetAppealInfo");
			paramsss.put("city", mApp.getUserInfo().city);
			paramsss.put("AgentId", mApp.getUserInfo().agentid);
			paramsss.put("houseId", HouseId);
			paramsss.put("verifycode", mApp.getUserInfo().verifycode);

			try {
				result = AgentApi.getQueryResultByPullXml(paramsss,
						"auditverifydto", AppealInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AppealInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// On result "1", the list must have at least one entry: its landlordphone fills
				// the field, and its commissionphoto is shown as a remote picture.
				if ("1".equals(result.result)) {
					ll_complaint_error_contract.setVisibility(View.GONE);
					Infolist = result.getList();
					et_complaint_phone.setText(result.getList().get(0).landlordphone);
					Picture picture = new Picture();
					picture.pictureurl = Infolist.get(0).commissionphoto;
					pictureList.add(picture);
					adapter.notifyDataSetChanged();
					// The button text says the submission is under review.
					btn_complaint_commit.setText("审核中，请耐心等待");
				} else {
					// With a null message, a failed result changes nothing on screen.
					if (!"1".equals(result.result)) {
						if (result.message != null) {
							ll_complaint_error_contract
									.setVisibility(View.VISIBLE);
							Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
						}
					}
				}
			} else {
				ll_complaint_error_contract.setVisibility(View.VISIBLE);
				Utils.toast(activity, "网络连接失败,请稍后再试");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before either choice runs.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Analytics.trackEvent("-A-录入-房源申诉录入页", "点击", "添加图片", 1);
				// The camera writes straight to this file through EXTRA_OUTPUT, and the CAPTURE
				// result decodes it from there.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent_pick_single = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri_pick_single = Uri.fromFile(tempFile);
				intent_pick_single.putExtra(MediaStore.EXTRA_OUTPUT,
						uri_pick_single);
				startActivityForResult(intent_pick_single, CAPTURE);
				break;
			case R.id.btn_cs_pick_video: // 相冊
				Analytics.trackEvent("-A-录入-房源申诉录入页", "点击", "添加图片", 1);
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent i = new Intent(activity, GetImageNewActivity.class);
				// The picker gets the limit and the current count so it can cap how many more can
				// be chosen.
				allImageCount = picPathList.size();
				i.putExtra("totalmax", IMAGECOUNTMAXALL);
				i.putExtra("number", allImageCount);
				i.putExtra("toastmessage", "为了保证图片质量，一次限制上传" + IMAGECOUNTMAXALL
						+ "张图片");
				startActivityForResult(i, PICTURE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared by every decode here, so inSampleSize keeps the value left by the last capture.
	 */
	Options options = new Options();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE:
			// A zero-length temp file means the camera wrote nothing, and no picture is added.
			if (resultCode == Activity.RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						// The rotation is read before the file is overwritten below with the
						// bitmap rotated in memory.
						int degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Repeats the decode and rotate, at double the sample size each time, for as long as an
						// OutOfMemoryError is thrown.
						int sampleSize = 2;
						do {
							try {
								options.inSampleSize = sampleSize;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								bitmap = ImageUtils.rotaingImageView(degree,
										bitmap);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								sampleSize *= 2;
							}
						} while (error != null);

						try {
							// Overwrites the temp file with the rotated image as an 80-quality
							// JPEG, so the upload sends the upright image.
							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									80,
									new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						if (!StringUtils.isNullOrEmpty(imagePath)) {
							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							thumPic = ImageUtils.getXT(thumPic);
							// 获取小图
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
							Picture picture = new Picture(imagePath, thumPic);
							// Inserted before the add tile, so the tile stays last.
							pictureList.add(pictureList.size() - 1, picture);
							picPathList.add(imagePath);
							adapter.notifyDataSetChanged();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case PICTURE:
			// The picker reports success with resultCode 1, not RESULT_OK.
			if (resultCode == 1) {
				ArrayList<String> smallPaths1 = (ArrayList<String>) data
						.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = (ArrayList<String>) data
						.getStringArrayListExtra("ids");
				// count is read once, so every pick goes to index count - 1 and later picks push
				// earlier ones right: with [A, B, tile] and picks p1 then p2, the grid becomes [A,
				// B, p2, p1, tile]. picPathList keeps p1 before p2.
				int count = pictureList.size();
				if (smallPaths1 != null && pictureList != null) {
					for (int i = 0; i < smallPaths1.size(); i++) {
						// ids runs parallel to smallPaths1, and each id is parsed as an int
						// media-store id for a micro thumbnail.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(
								activity.getContentResolver(),
								Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
								null);
						Bitmap thumPic = ImageUtils.getXT(bitmap);
						Picture picture = new Picture(smallPaths1.get(i),
								thumPic);
						picture.setThumbmp(thumPic);
						 pictureList.add(count - 1, picture);
						picPathList.add(picture.getPicurl_loacl_big());
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Uploads one entry and, on success, starts the task for the next one; the last task starts
	 * SubmitTradePhotoTask.
	 */
	class UploadTask extends AsyncTask<PicPathAndUrl, Void, String> {
		PicPathAndUrl file;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle(" ");
			}
			// Reuses a dialog that is already showing, so the chain keeps a single dialog open
			// between uploads.
			if (dialog == null || dialog != null && !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils
							.showProcessDialog(mContext, "正在上传图片队列...");
				}
			}
			// Dismissing the dialog cancels this task, and since onPostExecute then returns early,
			// the chain stops.
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(PicPathAndUrl... params) {
			String url = "";
			try {
				file = params[0];
				UtilsLog.i("info", "开始上传，路径为     ===   " + file.localPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null or empty URL from the upload counts as failure in onPostExecute.
			url = AgentApi.newUploadFile(file.localPath, 0);
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null && !result.equals("")) {
				// The URL is stored on the shared entry, which is what isUploadAllImageSuccess and
				// the photo list read.
				file.remoterUrl = result;
				imageSequence++;
				// With three entries, indexes 0, 1 and 2 upload in turn; after the third,
				// imageSequence is 3, which is not less than the size, so the chain ends and
				// submits.
				if (allPicPathAndUrlList.size() > imageSequence) {
					UploadTask uploadTask = new UploadTask();
					uploadTask.execute(allPicPathAndUrlList.get(imageSequence));
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (isUploadAllImageSuccess()) {
						new SubmitTradePhotoTask().execute();
					} else {
						Utils.toast(mContext, "上传图片失败，请重新上传");
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			} else {
				// A failed upload stops the chain; later entries keep empty URLs, and the next
				// commit rebuilds the list and starts again.
				Utils.toast(mContext, "上传图片失败，请重新上传");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Sends the AppealHouse message with the joined photo URLs, phone, house type, verifyType and
	 * remark.
	 */
	class SubmitTradePhotoTask extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network connection, only the retry bar and a toast are shown here instead
			// of the progress dialog.
			if (!Utils.isNetConn(activity)) {
				ll_complaint_error_contract.setVisibility(View.VISIBLE);
				Toast.makeText(activity, "网络状况不好，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在保存信息...");
				}
			}

		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage message = null;
			tradePhotoList = "";
			// The URLs are joined with commas and no trailing comma: "a", "b", "c" give "a,b,c".
			for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
				tradePhotoList = tradePhotoList
						+ allPicPathAndUrlList.get(i).remoterUrl;
				if (i < allPicPathAndUrlList.size() - 1) {
					tradePhotoList = tradePhotoList + ",";
				}
			}
			HashMap<String, String> paramsss = new HashMap<String, String>();
			paramsss.put("messagename", "AppealHouse");
			paramsss.put("city", mApp.getUserInfo().city);
			paramsss.put("agentid", mApp.getUserInfo().agentid);
			paramsss.put("verifyCode", mApp.getUserInfo().verifycode);
			paramsss.put("houseId", HouseId);
			paramsss.put("CommissionPhoto", tradePhotoList);
			paramsss.put("LandLordPhone", complaintPhone);
			paramsss.put("hType", HouseType);
			paramsss.put("verifyType", verifyType);
			paramsss.put("verifyRemark", verifyRemark);

			try {
				message = AgentApi.getBeanByPullXml(paramsss, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Success needs both result "1" and a non-empty message; "1" with an empty message
				// falls through to the generic failure toast.
				if ("1".equals(result.result)
						&& !StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					// Returns RESULT_OK with success=true to the caller before finishing.
					setResult(RESULT_OK, intent);
					activity.finish();
				} else if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
				} else {
					Utils.toast(activity, "新增失败");
				}
			} else {
				Utils.toast(activity, "网络连接失败,请稍后再试");
			}
		}
	}

	/**
	 * Holds the last OutOfMemoryError from the capture decode loop; null means the last attempt
	 * succeeded.
	 */
	private Error error = null;

	/**
	 * Returns true for an empty list; otherwise every entry must have a non-empty remoterUrl.
	 */
	public boolean isUploadAllImageSuccess() {
		for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
			if (StringUtils.isNullOrEmpty(allPicPathAndUrlList.get(i).remoterUrl)) {
				return false;
			}
		}
		return true;
	}

	// 校验手机号码格式
	public boolean validatePhoneNumber(String phoneNumber) {
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18: "13812345678" matches, and
		// "16812345678" does not.
		Pattern RegexPhoneNumber = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = RegexPhoneNumber.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 返回sd卡上可用的临时路径
	 */
	private File getTempPath() {
		// Returns null when external storage is not mounted; otherwise a new millisecond-named
		// .jpg path under PIC_PATH, creating the folder but not the file.
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}

			return tempFile;
		} else {
			return tempFile;
		}
	}

	/**
	 * Pairs a local image path with the URL its upload returned; the commit passes null for
	 * photoTypeCode.
	 */
	class PicPathAndUrl {
		String photoTypeCode = "";
		String localPath = "";
		String remoterUrl = "";

		public PicPathAndUrl(String photoTypeCode, String localPath) {
			super();
			this.localPath = localPath;
			this.photoTypeCode = photoTypeCode;
		}

		public PicPathAndUrl(String photoTypeCode, String localPath,
				String remoterUrl) {
			super();
			this.localPath = localPath;
			this.photoTypeCode = photoTypeCode;
			this.remoterUrl = remoterUrl;
		}
	}

	public boolean checkSDCardE() {
		return (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Shows pictureList as fixed-width thumbnails; the last element acts as the add tile and the
	 * others can be previewed or deleted.
	 */
	private class BackupImageGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Picture> files;
		private String isfrom;

		public BackupImageGridAdapter(Activity activity,
				ArrayList<Picture> files, String isfrom) {
			this.files = files;
			inflater = LayoutInflater.from(activity);
			this.isfrom = isfrom;
		}

		@Override
		public int getCount() {
			return (appeal == isFrom ? 
					IMAGECOUNTMAXALL // 申诉
					: Math.min(IMAGECOUNTMAXALL, files.size())); // 举证
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_gallery, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView
						.findViewById(R.id.iv_cs_gallay_item);
				// Cells use a 4:3 box, with width from setWidth_px and height at three quarters of
				// it.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(
						setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Picture file = files.get(position);
			// The last element gets no delete icon and opens the add popup; in the view modes, the
			// fetched picture is the only element, so it is handled this way too.
			if (position == pictureList.size() - 1) {
				holder.tvdelete.setVisibility(View.GONE);
			} else {
				holder.tvdelete.setVisibility(View.VISIBLE);
			}
			if (file != null) {
				// Local pictures have no pictureurl and show their in-memory thumbnail; remote
				// ones load through RemoteImageView's cache.
				if (StringUtils.isNullOrEmpty(file.pictureurl)) {
					holder.ivThumb.setImageBitmap(file.getThumbmp());
				} else {
					holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
				}
			}
			if (position == pictureList.size() - 1) {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.hideSoftKeyBoard(activity);
						// The tile is excluded from the count: with a limit of 4 and five
						// elements, 4 >= 4 shows the limit toast.
						allImageCount = pictureList.size() - 1;
						if (allImageCount >= IMAGECOUNTMAXALL) {
							Utils.toast(activity, "为了保证图片质量，一次限制上传"
									+ IMAGECOUNTMAXALL + "张图片，可多次上传");
						} else {
							addHandler.sendEmptyMessage(ADDPIC);
						}
					}
				});
			} else {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								ShowBigPicActivity.class);
						// A local picture is recognised by its thumbnail, and the preview opens
						// only while its file still decodes.
						if (file.getThumbmp() != null) {
							if (ImageUtils
									.getBitmap(file.getPicurl_loacl_big()) == null) {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
							intent.putExtra("path", file.getPicurl_loacl_big());
						} else if (!StringUtils
								.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path", file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path", file.remoteurl);
						}
						startActivity(intent);
					}
				});
			}
			holder.tvdelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped Picture travels in msg.obj to delHandler, which removes it on the
					// main thread.
					Message msg = Message.obtain();
					msg.what = DELPIC;
					msg.obj = file;
					Bundle bd = new Bundle();
					msg.setData(bd);
					delHandler.sendMessage(msg);

				}
			});
			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	};

	/**
	 * 判断是否有sd卡
	 */
	public static boolean hasSdcard() {
		return (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED));
	}

	/**
	 * 计算photo的宽度
	 */
	public int setWidth_px() {
		// Subtracts 40 dp of margins from the width in dp and splits the rest into three columns:
		// at 1080 px and density 3, that is 360 dp, (360 - 40) / 3 = 106, and 318 px.
		return dip2px((px2dip(metric.widthPixels) - 40) / 3);
	}

	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in the other direction, from pixels to dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
