/*
 * Lets an agent either submit an appeal for a house listing with one photo and a landlord phone
 * number, or view a failed appeal, chosen by the "appealstatus" intent extra. In submit mode a
 * placeholder "add" tile stays last in pictureList, and camera or gallery results are inserted
 * before it while their local paths go into picPathList. On commit the paths are copied into
 * allPicPathAndUrlList, and UploadTask uploads them one at a time, each task starting the next.
 * When every entry has a remote URL, SubmitTradePhotoTask sends the AppealHouse request and
 * returns RESULT_OK. In view mode GetBackupPicTask loads the stored appeal, and all tasks share
 * the single dialog field.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.AppealInfo;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申诉结果查看/提交申诉页面
 *
 */
public class EB_Sale_AppealSubmitAndDetailActivity extends BaseActivity {

	private EditText et_complaint_phone;
	private LinearLayout ll_complaint_error_contract;
	private LinearLayout ll_complaint_content;
	private Button btn_complaint_commit;
	private TextView tv_complaint_result_reason;
	private String complaintPhone;
	private GridView gv_complaint_backup_pic;
	private BackupImageGridAdapter adapter;
	/**
	 * Target file for the camera: set in itemsOnClick just before the capture intent is launched,
	 * then read back in the CAPTURE branch of onActivityResult; being static it is shared by every
	 * instance of this activity.
	 */
	private static File tempFile;
	private String imagePath;
	/**
	 * Backing list of the grid, shared by reference with the adapter; in submit mode its last
	 * element is the placeholder add image, so real photos are always inserted at size() - 1.
	 */
	private ArrayList<Picture> pictureList = new ArrayList<Picture>();
	/**
	 * Local file paths of the photos the user added; this, not pictureList, is what gets uploaded
	 * on commit, and delHandler removes entries from it.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();
	private LinearLayout ll_complaint_all;
	private MiddlePopWindow bottomPopWindow;
	DisplayMetrics metric;
	/**
	 * Mode codes compared with the "appealstatus" extra: "-20" selects the submit layout, and
	 * checkAppeal ("-22") selects the read-only failed-appeal layout.
	 */
	private final String appeal = "-20";
	private final String checkAppeal = "-22";
	private Dialog dialog;
	/**
	 * Last OutOfMemoryError from the capture decode loop; null means the latest decode attempt
	 * succeeded and ends the loop.
	 */
	private Error error;
	private String isFrom = "";
	/* 房源ID */
	private String HouseId = "";
	private String HouseType = "";
	private Activity activity = this;
	/**
	 * Cap used by the grid's getCount, the add-tile check and the gallery picker's "totalmax"
	 * extra.
	 */
	private final int IMAGECOUNTMAXALL = 1;
	private int allImageCount = 0;
	/* 图片文件路径 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	Bitmap bitmap;
	private String tradePhotoList = "";
	/* 上传图片的队列，从第0个开始上传 */
	private int imageSequence = 0;
	private int ADDPIC = 1;
	private int DELPIC = -1;
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private TextView tv_complaint_pic_title;
	/**
	 * Holds only the most recent captured bitmap, keyed by its file path; it is cleared before
	 * each new capture.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Rebuilt from picPathList on each commit, so every entry starts with an empty remoterUrl that
	 * UploadTask fills in as uploads succeed.
	 */
	private List<PicPathAndUrl> allPicPathAndUrlList = new ArrayList<PicPathAndUrl>();
	private List<AppealInfo> Infolist = new ArrayList<AppealInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_salehouse_appeal_pic_upload);
		// initView must run first because initData changes the visibility and text of the views it
		// finds.
		initView();
		initData();
		registerLitener();
	}

	private void getData() {
		new GetBackupPicTask().execute();
	}

	private void registerLitener() {
		btn_complaint_commit.setOnClickListener(clickListener);
		ll_complaint_error_contract.setOnClickListener(clickListener);
	}

	private void initData() {
		// The "appealstatus" extra must be present, since isFrom.equals is called on it without a
		// null check; a value matching neither mode code leaves both layouts untouched.
		isFrom = getIntent().getStringExtra("appealstatus");
		HouseId = getIntent().getStringExtra("houseid");
		HouseType = getIntent().getStringExtra("housetype");
		metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (isFrom.equals(appeal)) {
			setTitle("提交申诉");
			getDefaultPic();
			setComplaintView();
		} else if (isFrom.equals(checkAppeal)) {
			setTitle("申诉失败");
			// 需获取初始化图片
			setFaleView();
			getData();
		}
		// The adapter is created after either branch, so in submit mode the placeholder is already
		// in the list; in view mode the async fetch adds the server picture to this same list
		// later.
		adapter = new BackupImageGridAdapter(activity, pictureList, isFrom);
		gv_complaint_backup_pic.setAdapter(adapter);
	}

	/**
	 * 当为提交申诉时调用此方法
	 */
	private void setComplaintView() {
		ll_appeal.setVisibility(View.VISIBLE);
		ll_complaint_content.setVisibility(View.GONE);
		tv_complaint_pic_title.setText("上传申诉材料");
		et_complaint_phone.setEnabled(true);
	}

	/**
	 * 当为申述失败时调用此方法
	 */
	private void setFaleView() {
		ll_appeal.setVisibility(View.GONE);
		ll_complaint_content.setVisibility(View.VISIBLE);
		tv_complaint_pic_title.setText("申诉材料");
		et_complaint_phone.setEnabled(false);
	}

	/*
	 * 默认最后一张图片
	 */
	private void getDefaultPic() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		pictureList.add(picture);
	}

	private void initView() {
		tv_complaint_pic_title = (TextView) findViewById(R.id.tv_complaint_pic_title);
		et_complaint_phone = (EditText) findViewById(R.id.et_complaint_phone);
		ll_complaint_error_contract = (LinearLayout) findViewById(R.id.ll_complaint_error_contract);
		ll_complaint_content = (LinearLayout) findViewById(R.id.ll_complaint_content);
		btn_complaint_commit = (Button) findViewById(R.id.btn_complaint_commit);
		tv_complaint_result_reason = (TextView) findViewById(R.id.tv_complaint_result_reason);
		gv_complaint_backup_pic = (GridView) findViewById(R.id.gv_complaint_backup_pic);
		ll_complaint_all = (LinearLayout) findViewById(R.id.ll_complaint_all);
		ll_appeal = (LinearLayout) findViewById(R.id.ll_appeal);
	}

	/**
	 * Decode options shared by every capture; the RGB_565 config and the last inSampleSize carry
	 * over from one decode to the next.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE:
			switch (resultCode) {
			case RESULT_OK:
				imagePath = "";
				try {
					Bitmap bitmap01 = null;
					// A zero-length file means the camera wrote nothing, so the capture is
					// ignored.
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						int degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// 内存不足时重新解码
						int sampleSize = 2;
						do {
							try {
								options.inSampleSize = sampleSize;
								bitmap01 = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								bitmap01 = ImageUtils.rotaingImageView(degree, bitmap01);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								sampleSize *= 2;
							}
						} while (error != null);
						try {
							// Rewrites the captured file as a downscaled, rotation-corrected JPEG
							// at quality 80, so the file later uploaded is this smaller version.
							bitmap01.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap01);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							ImageUtils.getXT(thumPic);
							thumPic = ImageUtils.extractThumbnail(bitmap01, 84, 63);
							Picture picture = new Picture(imagePath, thumPic);
							// Inserting at size() - 1 keeps the add tile last, e.g. [add] becomes
							// [photo, add].
							pictureList.add(pictureList.size() - 1, picture);
							picPathList.add(imagePath);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		case PICTURE:
			// Only result code 1 from the picker is handled; the "imagePaths" and "ids" lists are
			// read at the same index, and each id is parsed as an int to fetch a MICRO_KIND
			// thumbnail.
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				// count is taken once before the loop, so every picked image goes to index count -
				// 1: picking A then B from [add] gives [A, add] and then [B, A, add].
				int count = pictureList.size();
				if (images != null && pictureList != null) {
					for (int i = 0; i < images.size(); i++) {
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
								Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
						Bitmap thumPic = ImageUtils.getXT(bitmap);
						Picture picture = new Picture(images.get(i), thumPic);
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
	 * Sends the appeal once all photos have remote URLs; without a network connection onPreExecute
	 * hides the main layout, shows the retry view and skips the progress dialog.
	 */
	class SubmitTradePhotoTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				ll_complaint_all.setVisibility(View.GONE);
				ll_complaint_error_contract.setVisibility(View.VISIBLE);
				Toast.makeText(activity, "网络状况不好，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (!activity.isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在保存信息...");
				}
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			tradePhotoList = "";
			// Joins the remote URLs with "|": two uploads u1 and u2 give "u1|u2", one gives "u1",
			// and an empty list gives "".
			for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
				tradePhotoList = tradePhotoList + allPicPathAndUrlList.get(i).remoterUrl;
				if (i < allPicPathAndUrlList.size() - 1) {
					tradePhotoList = tradePhotoList + "|";
				}
			}
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("messagename", "AppealHouse");
			param.put("city", mApp.getUserInfo().city);
			param.put("agentid", mApp.getUserInfo().agentid);
			param.put("verifycode", mApp.getUserInfo().verifycode);
			param.put("houseId", HouseId);
			param.put("CommissionPhoto", tradePhotoList);
			param.put("LandLordPhone", complaintPhone);
			param.put("hType", HouseType);

			ResultMessage result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a connection
				// failure.
				result = AgentApi.getBeanByPullXml(param, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				// Success needs both result "1" and a non-empty message; a "1" with an empty
				// message falls into the failure branch and shows the fallback text.
				if ("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					// Tells the caller the appeal was accepted through RESULT_OK and a "success"
					// extra set to true.
					setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(activity, result.message);
					} else {
						Utils.toast(activity, "新增失败");
					}
				}
			} else {
				Utils.toast(activity, "网络连接失败,请稍后再试");
			}
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_complaint_commit:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-房源申诉录入页", "点击", "提交", 1);
				Utils.hideSoftKeyBoard(activity);
				complaintPhone = et_complaint_phone.getText().toString();
				// Rebuilding from picPathList resets every remoterUrl to empty, so each commit
				// uploads every selected photo again.
				allPicPathAndUrlList.clear();
				for (String tmp : picPathList) {
					allPicPathAndUrlList.add(new PicPathAndUrl(null, tmp));
				}
				// The phone is validated before the photo count, so with both missing only the
				// phone-format toast appears.
				if (complaintPhone != null && validatePhoneNumber(complaintPhone)) {
					if (allPicPathAndUrlList.size() != 0) {
						if (isUploadAllImageSuccess()) {
							new SubmitTradePhotoTask().execute();
							activity.finish();
						} else {
							imageSequence = 0;
							// Starts the upload chain at the first entry; each UploadTask launches
							// the next one from onPostExecute.
							new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
						}
					} else {
						Toast.makeText(activity, "请选择图片再提交", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "请输入正确格式的电话号码", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_complaint_error_contract:
				// The retry view reloads the appeal details after a failed fetch.
				getData();
				break;
			default:
				break;
			}
		}
	};
	private LinearLayout ll_appeal;

	/**
	 * 判断是否全部图片上传成功
	 * 
	 * @return
	 */
	public boolean isUploadAllImageSuccess() {
		for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
			if (StringUtils.isNullOrEmpty(allPicPathAndUrlList.get(i).remoterUrl)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 图片上传结构
	 *
	 */
	class PicPathAndUrl {
		String photoTypeCode = "";// 图片类型编号
		String localPath = "";// 本地地址
		String remoterUrl = "";// 上传到服务器的图片地址

		public PicPathAndUrl(String photoTypeCode, String localPath) {
			this.localPath = localPath;
			this.photoTypeCode = photoTypeCode;
		}

		public PicPathAndUrl(String photoTypeCode, String localPath, String remoterUrl) {
			this.localPath = localPath;
			this.photoTypeCode = photoTypeCode;
			this.remoterUrl = remoterUrl;
		}
	}

	/**
	 * Ignores the message contents: any message opens the camera/gallery/cancel popup when
	 * external storage is mounted, otherwise a progress dialog showing the no-SD-card text, stored
	 * in the shared dialog field.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (hasSdcard()) {
				bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick, "拍照上传", "手机相册上传", "取消");
				bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				dialog = Utils.showProcessDialog(mContext, "手机无SD卡");
			}
		};
	};

	private class BackupImageGridAdapter extends BaseAdapter {
		private ArrayList<Picture> files;
		private LayoutInflater inflater;
		private String isfrom;

		public BackupImageGridAdapter(Activity activity, ArrayList<Picture> files, String isfrom) {
			this.files = files;
			this.inflater = LayoutInflater.from(activity);
			this.isfrom = isfrom;
		}

		public int getCount() {
			// Shows at most one tile: [add] shows the add tile, while [photo, add] shows only the
			// photo, so the add tile comes back only after that photo is deleted.
			return Math.min(IMAGECOUNTMAXALL, files.size());
		}

		public Object getItem(int position) {
			return files.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Tile width comes from setWidth_px, and the height is three quarters of it,
				// giving a 4:3 thumbnail.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Picture file = files.get(position);
			if (isfrom.equals(appeal)) {
				// Compares against pictureList rather than files; both are the same list because
				// initData passes pictureList to the constructor.
				if (position == pictureList.size() - 1) {
					holder.tvdelete.setVisibility(View.GONE);
				} else {
					holder.tvdelete.setVisibility(View.VISIBLE);
				}
			} else if (isfrom.equals(checkAppeal)) {
				holder.tvdelete.setVisibility(View.GONE);
			}
			if (file != null) {
				// Locally added photos carry a thumbnail bitmap, while the photo loaded from the
				// server only has pictureurl and is fetched through RemoteImageView's cache.
				if (StringUtils.isNullOrEmpty(file.pictureurl)) {
					// 不是已有图片
					holder.ivThumb.setImageBitmap(file.getThumbmp());
				} else {
					// 已有正式图片
					holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
				}
			}
			if (position == pictureList.size() - 1 && isfrom.equals(appeal)) {
				holder.ivThumb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.hideSoftKeyBoard(activity);
						// Counts real photos by excluding the placeholder; with the cap of 1, a
						// photo already present blocks the popup and shows a toast instead.
						allImageCount = pictureList.size() - 1;
						if (allImageCount >= IMAGECOUNTMAXALL) {
							Utils.toast(activity, "为了保证图片质量，一次限制上传1张图片，可多次上传");
						} else {
							addHandler.sendEmptyMessage(ADDPIC);
						}

					}
				});
			} else {
				holder.ivThumb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Picks the full-size source in order: a local photo whose file still
						// decodes (otherwise a toast and no launch), then pictureurl, then
						// remoteurl.
						Intent intent = new Intent(activity, ShowBigPicActivity.class);
						if (file.getThumbmp() != null) {
							if (ImageUtils.getBitmap(file.picurl_loacl_big) != null) {
								intent.putExtra("path", file.picurl_loacl_big);
							} else {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
						} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path", file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path", file.remoteurl);
						}
						startActivity(intent);
					}
				});
			}

			// Deletion goes through delHandler with the Picture as msg.obj; the attached Bundle is
			// empty.
			holder.tvdelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = DELPIC;
					msg.obj = file;
					Bundle data = new Bundle();
					msg.setData(data);
					delHandler.sendMessage(msg);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}

	}

	Handler delHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Picture picture = (Picture) msg.obj;
			// Removes by object identity from both lists; in submit mode the placeholder has no
			// delete button and so always stays last.
			pictureList.remove(picture);
			picPathList.remove(picture.getPicurl_loacl_big());
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * Loads the stored appeal for HouseId; during loading both the content layout and the retry
	 * view are hidden, and one of them is shown again from onPostExecute.
	 */
	private class GetBackupPicTask extends AsyncTask<Void, Void, QueryResult<AppealInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_complaint_all.setVisibility(View.GONE);
			ll_complaint_error_contract.setVisibility(View.GONE);
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected QueryResult<AppealInfo> doInBackground(Void... params) {
			HashMap<String, String> querys = new HashMap<String, String>();
			querys.put("messagename", "GetAppealInfo");
			querys.put("city", mApp.getUserInfo().city);
			querys.put("AgentId", mApp.getUserInfo().agentid);
			querys.put("houseId", HouseId);
			querys.put("verifycode", mApp.getUserInfo().verifycode);
			QueryResult<AppealInfo> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(querys, "appealhouseliteentity", AppealInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AppealInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					ll_complaint_all.setVisibility(View.VISIBLE);
					ll_complaint_error_contract.setVisibility(View.GONE);
					Infolist = result.getList();
					// A "1" result is expected to carry at least one entry, and only the first
					// entry's photo, landlord phone and reason are used.
					if (!StringUtils.isNullOrEmpty(Infolist.get(0).commissionphoto)) {
						Picture picture = new Picture();
						picture.pictureurl = Infolist.get(0).commissionphoto;
						pictureList.add(picture);
						adapter.notifyDataSetChanged();
					}
					et_complaint_phone.setText(Infolist.get(0).landlordphone);
					tv_complaint_result_reason.setText(Infolist.get(0).optinfo);
				} else if (!"1".equals(result.result) && result.message != null) {
					ll_complaint_error_contract.setVisibility(View.VISIBLE);
					Utils.toast(activity, result.message, 0);
				}
			} else {
				ll_complaint_error_contract.setVisibility(View.VISIBLE);
				Utils.toast(activity, "网络连接失败,请稍后再试");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

	}

	/**
	 * 按队列逐张上传图片，全部成功后提交申诉
	 */
	class UploadTask extends AsyncTask<PicPathAndUrl, Void, String> {
		/**
		 * Same object as the entry in allPicPathAndUrlList, so writing remoterUrl here updates the
		 * list that isUploadAllImageSuccess checks.
		 */
		PicPathAndUrl file;
		/**
		 * Set in onCancelled and checked in onPostExecute, so a dismissed dialog stops the chain
		 * without starting another upload.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle(" ");
			}
			// Reuses the dialog still open from the previous task in the chain, otherwise opens a
			// new one; its dismiss listener cancels this task, so the user closing it stops the
			// whole chain.
			if ((dialog == null || dialog != null && !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传图片队列...");
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(PicPathAndUrl... params) {
			file = params[0];
			try {
				// Short pause before each upload; an interrupt only logs and the upload still
				// runs.
				Thread.sleep(100);
				UtilsLog.e("info", "开始上传，路径为     ===   " + file.localPath);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A non-empty return value is taken as the uploaded photo's remote URL, and null or ""
			// counts as failure.
			return AgentApi.newUploadFile(file.localPath, 0);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				UtilsLog.e("info", "result==+++++++++++++==" + result);
				// With two photos, task 0 succeeds and sets imageSequence to 1, which is below 2,
				// so task 1 starts; when task 1 succeeds imageSequence becomes 2, the dialog
				// closes and the appeal is submitted.
				if (result != null && !result.equals("")) {
					file.remoterUrl = result;
					imageSequence++;
					if (allPicPathAndUrlList.size() > imageSequence) {
						new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
					} else {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						if (isUploadAllImageSuccess()) {
							new SubmitTradePhotoTask().execute();
						} else {
							Utils.toast(mContext, "上传图片失败，请重新上传");
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						}
					}
				} else {
					// A failed upload stops the chain at this photo; the next commit restarts from
					// index 0.
					Utils.toast(mContext, "上传图片失败，请重新上传");
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			cancel(true);
			isCancel = true;
		}
	}

	public int setWidth_px() {

		// Converts the screen width to dp, subtracts a 40 dp margin, splits the rest into three
		// columns and converts back: at density 2 with 1080 px, 540 dp - 40 = 500, 500 / 3 = 166
		// dp, which gives 332 px wide and 249 px high.
		return dip2px((px2dip(metric.widthPixels) - 40) / 3);
	}

	/**
	 * 校验电话号码格式
	 * 
	 * @param telPhoneNumber
	 * @return
	 */
	public boolean validatePhoneNumber(String telPhoneNumber) {
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18: "13812345678" passes,
		// while "16012345678" and the 10-digit "1381234567" fail.
		String reg = "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern onlyNumberPattern = Pattern.compile(reg);
		Matcher onlyNumberPatternMatcher = onlyNumberPattern.matcher(telPhoneNumber);
		return onlyNumberPatternMatcher.matches();
	}

	/*
	 * 生成缓存的图片路径
	 */

	private File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 166 dp at density 1.5
		// gives 249.5, which becomes 249.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 隐藏弹出窗口
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "A-录入-房源申诉录入页", "点击", "添加图片", 1);
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(tempFile);
					// The camera writes the full photo straight to tempFile through EXTRA_OUTPUT,
					// which is why the CAPTURE branch reads that file instead of the result
					// intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAPTURE);
				}
				break;
			case R.id.btn_cs_pick_video:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "A-录入-房源申诉录入页", "点击", "添加图片", 1);
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent1 = new Intent(activity, GetImageNewActivity.class);
					allImageCount = picPathList.size();
					// Passes the cap and the number of photos already added, so the picker can
					// limit how many more can be chosen.
					intent1.putExtra("totalmax", IMAGECOUNTMAXALL);
					intent1.putExtra("number", allImageCount);
					intent1.putExtra("toastmessage", "为了保证图片质量，一次限制上传1张图片，可多次上传");
					startActivityForResult(intent1, PICTURE);

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
