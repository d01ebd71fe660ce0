/*
 * Lets an agent collect building photos in six categories, each shown in its own grid whose last
 * cell is an add button, and hands the chosen file paths to EB_Sale_BuildingFrameActivity. Tapping
 * an add cell posts the category code to the handler, which stores it in message and opens a
 * pop-up; its buttons start the camera or GetImageNewActivity, and onActivityResult reads message
 * to pick which category receives the result. Each category keeps a Picture list backing its grid
 * and a path list used for validation and submission, and adds and deletes update both. On start a
 * background isimprove request for the room runs, and the page closes unless the reply's result is
 * "1".
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 楼栋相册填写页面
 * 
 */
public class EB_Sale_BuildingPhotoActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity = EB_Sale_BuildingPhotoActivity.this;
	/**
	 * Holds the OutOfMemoryError from the last pass of the capture decode loop; it is reset to
	 * null after a successful pass, which is what lets that loop end.
	 */
	private Error error = null;
	/**
	 * One grid per photo category; initData binds each to the adapter and Picture list of the same
	 * category.
	 */
	private MyGridView gridView_wailimian;
	private MyGridView gridView_loupai;
	private MyGridView gridView_danyuanhao;
	private MyGridView gridView_menpaihao;
	private MyGridView gridView_xinxiang;
	private MyGridView gridView_weizhi;

	private Button btn_submit;

	/**
	 * Each adapter is built on the matching bmps_ list itself, so adding to or removing from that
	 * list changes what the grid shows once update is called.
	 */
	private ImageAdapter wlm_adapter;
	private ImageAdapter lp_adapter;
	private ImageAdapter dyh_adapter;
	private ImageAdapter mph_adapter;
	private ImageAdapter xx_adapter;
	private ImageAdapter wz_adapter;

	/**
	 * Filled in onCreate before any cell is inflated; setWidth_px and setWidthRL_px read its
	 * widthPixels.
	 */
	private DisplayMetrics metrics;
	/**
	 * Shared by every decode in the capture path; the RGB_565 config and the sample size set there
	 * stay in place for the later thumbnail decode and for later captures.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Static, so the camera target file is shared by all instances in the process; itemsOnClick
	 * sets it before the camera starts and the CAPTURE branch reads it back.
	 */
	private static File tempFile = null;
	private static String imagePath = "";

	/**
	 * Each list keeps an add-button placeholder as its last element, so its real photo count is
	 * size() - 1; every add path removes that last element, appends photos and then appends a new
	 * placeholder.
	 */
	private ArrayList<Picture> bmps_wlm = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_lp = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_dyh = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_mph = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_xx = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_wz = new ArrayList<Picture>();
	/**
	 * Holds only the most recent captured bitmap, keyed by its file path, because it is cleared
	 * before each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Local file paths of the photos in each category, in the order added; checkImgs and the
	 * submit button read these lists, not the grids.
	 */
	private ArrayList<String> wlmImagesPaths = new ArrayList<String>();
	private ArrayList<String> lpImagesPaths = new ArrayList<String>();
	private ArrayList<String> dyhImagesPaths = new ArrayList<String>();
	private ArrayList<String> mphImagesPaths = new ArrayList<String>();
	private ArrayList<String> xxImagesPaths = new ArrayList<String>();
	private ArrayList<String> wzImagesPaths = new ArrayList<String>();
	/**
	 * Rebuilt from the six path lists on every submit.
	 */
	private ArrayList<String> allImagePaths = new ArrayList<String>();
	private HouseDetailFormalOrReady houseinfo;
	private String houseID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_building_photo_activity);
		setTitle("楼栋相册");
		// The display width must be known before the grids inflate cells, which size themselves
		// from it.
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		registerLisener();
	}

	private void initViews() {
		gridView_wailimian = (MyGridView) findViewById(R.id.gridView_wailimian);
		gridView_loupai = (MyGridView) findViewById(R.id.gridView_loupai);
		gridView_danyuanhao = (MyGridView) findViewById(R.id.gridView_danyuanhao);
		gridView_menpaihao = (MyGridView) findViewById(R.id.gridView_menpaihao);
		gridView_xinxiang = (MyGridView) findViewById(R.id.gridView_xinxiang);
		gridView_weizhi = (MyGridView) findViewById(R.id.gridView_weizhi);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void initData() {
		// houseinfo must be present: the background request reads its sequencenumber.
		houseinfo=(HouseDetailFormalOrReady) getIntent().getSerializableExtra("houseinfo");
		houseID= getIntent().getStringExtra("houseid");
		// Each category gets its own adapter tagged with its LEIXING code, which later routes add
		// and delete events to the right lists.
		wlm_adapter = new ImageAdapter(mApp, bmps_wlm, LEIXING_WAILIMIAN);
		initPicData(gridView_wailimian, bmps_wlm, wlm_adapter);

		lp_adapter = new ImageAdapter(mApp, bmps_lp, LEIXING_LOUPAI);
		initPicData(gridView_loupai, bmps_lp, lp_adapter);

		dyh_adapter = new ImageAdapter(mApp, bmps_dyh, LEIXING_DANYUANHAO);
		initPicData(gridView_danyuanhao, bmps_dyh, dyh_adapter);

		mph_adapter = new ImageAdapter(mApp, bmps_mph, LEIXING_MENPAIHAO);
		initPicData(gridView_menpaihao, bmps_mph, mph_adapter);

		xx_adapter = new ImageAdapter(mApp, bmps_xx, LEIXING_XINXIANG);
		initPicData(gridView_xinxiang, bmps_xx, xx_adapter);

		wz_adapter = new ImageAdapter(mApp, bmps_wz, LEIXING_WEIZHI);
		initPicData(gridView_weizhi, bmps_wz, wz_adapter);
		
		// Runs the isimprove check; its result can close this page before any photo is taken.
		new GetIsImproveTask().execute();
	}

	private void registerLisener() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			// Stops with a toast when any of the first four categories has no photo.
			if (!checkImgs()) {
				return;
			}
			// Paths are joined in a fixed category order and the per-category counts go along, so
			// the receiver can split the flat list back up. Example: 2 façade, 1 sign, 1 unit and
			// 1 door photo give five paths, where indexes 0-1 are façade, 2 sign, 3 unit and 4
			// door.
			allImagePaths.clear();
			allImagePaths.addAll(wlmImagesPaths);
			allImagePaths.addAll(lpImagesPaths);
			allImagePaths.addAll(dyhImagesPaths);
			allImagePaths.addAll(mphImagesPaths);
			allImagePaths.addAll(xxImagesPaths);
			allImagePaths.addAll(wzImagesPaths);
			Intent intent = new Intent(mContext, EB_Sale_BuildingFrameActivity.class);
			intent.putExtra("fromAdd", false);
			intent.putStringArrayListExtra("allImagePaths", allImagePaths);
			intent.putExtra("wlm", wlmImagesPaths.size());
			intent.putExtra("lp", lpImagesPaths.size());
			intent.putExtra("dyh", dyhImagesPaths.size());
			intent.putExtra("mph", mphImagesPaths.size());
			intent.putExtra("xx", xxImagesPaths.size());
			intent.putExtra("wz", wzImagesPaths.size());
			intent.putExtra("houseinfo", houseinfo);
			intent.putExtra("houseid", houseID);
			// Request code 200 is handled in onActivityResult, which closes this page too when the
			// next page reports success.
			this.startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for the isimprove result of this room and closes the page on a network
	 * failure or on any result other than "1".
	 */
	private class GetIsImproveTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			// Closes a progress dialog already on screen so only one is shown, and skips showing a
			// new one if the activity is finishing.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "isimprove");
			map.put("city", mApp.getUserInfo().city);
			map.put("userid", mApp.getUserInfo().agentid);
			// The room is identified by houseinfo.sequencenumber; city and user id come from the
			// logged-in user's info.
			map.put("roomid", houseinfo.sequencenumber);
			map.put("from", "app");
			try {
				// Any exception from the request leaves result null, which onPostExecute reports
				// as a network error.
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// Both error dialogs are non-cancelable and their only button finishes the activity,
			// so the user cannot stay on this page after a failed check.
			if (result == null) {
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setTitle("网络出错");
				b.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
				b.setCancelable(false);
				b.create().show();
			} else {
				// A result of "1" leaves the page open with no further action.
				if ("1".equals(result.result)) {

				} else {
					AlertDialog.Builder b = new AlertDialog.Builder(activity);
					b.setTitle(result.message);
					b.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
					b.setCancelable(false);
					b.create().show();
				}
			}
		}
	}

	/**
	 * Same arithmetic as setWidth_px but subtracting only 40 dip. Example: 1080 px at density 3 is
	 * 360 dip, (360 - 40) / 3 = 106 dip, which gives 318 px.
	 */
	public int setWidthRL_px() {
		return (dip2px((px2dip(metrics.widthPixels) - 40) / 3));
	}

	/**
	 * Divides by the screen density and adds 0.5 before truncating, so the result is rounded to
	 * the nearest whole dip.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Width of one grid cell: the screen width in dip minus 88 dip, split into three columns and
	 * converted back to px. Example: 1080 px at density 3 is 360 dip, (360 - 88) / 3 = 90 dip with
	 * integer division, which gives 270 px.
	 */
	public int setWidth_px() {
		return (dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3));
	}

	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, rounding to the nearest
	 * pixel.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Adds the placeholder before the adapter is attached, so a new grid shows just the add cell.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms, ImageAdapter adapter) {
		updatePicData(bms);
		gv.setAdapter(adapter);
	}

	/**
	 * Decodes the add-button drawable again and appends it as a new Picture at the end of the
	 * list; callers rely on it landing in the last slot.
	 */
	private void updatePicData(ArrayList<Picture> bms) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture p = new Picture(bm);
		bms.add(p);
	}

	/**
	 * Renders one category's Picture list, treating the last position as the add cell and every
	 * other position as a photo with a delete icon.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Picture> list;
		/**
		 * The LEIXING category code, sent to the handler on add and delete so it knows which lists
		 * to change.
		 */
		private int leixing;

		/**
		 * A null list is replaced by an empty one, so getCount never has to deal with null.
		 */
		private void setFiles(ArrayList<Picture> list) {
			if (list != null) {
				this.list = list;
			} else {
				this.list = new ArrayList<Picture>();
			}
		}

		public ImageAdapter(Context context, ArrayList<Picture> list, int leixing) {
			this.context = context;
			this.leixing = leixing;
			setFiles(list);
		}

		/**
		 * Re-points at the given list, normally the same object already held, and redraws the
		 * grid.
		 */
		private void update(ArrayList<Picture> list) {
			setFiles(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Picture file;
			ViewHolder holder;
			// Cells are inflated once and reused; the holder caches the image and delete views so
			// findViewById runs only on new cells.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.remoteImageView = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Cell height is three quarters of its width, for example 270 px wide gives 202 px
				// tall.
				holder.remoteImageView.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.remoteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hides the delete icon on the add cell so the placeholder cannot be deleted.
			if (position == list.size() - 1) {
				holder.iv_delete.setVisibility(View.GONE);
			} else {
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
			file = list.get(position);
			if (file != null) {
				// A Picture without a pictureurl shows its in-memory thumbnail; otherwise the
				// image comes from the URL through setYxdCacheImage.
				if (StringUtils.isNullOrEmpty(file.pictureurl)) {
					holder.remoteImageView.setImageBitmap(file.getThumbmp());
				} else {
					holder.remoteImageView.setYxdCacheImage(file.pictureurl, position, 200);
				}
			}
			// Listeners are set again on every bind because a reused cell may have moved between
			// the add position and a photo position.
			if (position == (list.size() - 1)) {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {

					// The first check counts real photos across all six categories by subtracting
					// one placeholder per list. Example: three categories at size 11 and three at
					// size 1 give 36 - 6 = 30, which hits the 30-photo limit.
					@Override
					public void onClick(View v) {
						// 上传图片总数
						if ((bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size() - 6) >= 30) {
							Utils.toast(mContext, "最多可上传30张图片！");
						} else if (leixing == LEIXING_WAILIMIAN) {
							// A list of size 11 already holds 10 photos plus the placeholder, so
							// only smaller lists may add more.
							if (bmps_wlm.size() < 11) {
								// Posts the category code rather than opening the pop-up here; the
								// handler records it in message and shows the choices.
								handler.sendEmptyMessage(LEIXING_WAILIMIAN);
							} else {
								Utils.toast(activity, "外立面最多上传10张");
							}
						} else if (leixing == LEIXING_LOUPAI) {
							if (bmps_lp.size() < 11) {
								handler.sendEmptyMessage(LEIXING_LOUPAI);
							} else {
								Utils.toast(activity, "楼牌最多上传10张");
							}
						} else if (leixing == LEIXING_DANYUANHAO) {
							if (bmps_dyh.size() < 11) {
								handler.sendEmptyMessage(LEIXING_DANYUANHAO);
							} else {
								Utils.toast(activity, "单元号最多上传10张");
							}
						} else if (leixing == LEIXING_MENPAIHAO) {
							if (bmps_mph.size() < 11) {
								handler.sendEmptyMessage(LEIXING_MENPAIHAO);
							} else {
								Utils.toast(activity, "门牌号最多上传10张");
							}
						} else if (leixing == LEIXING_XINXIANG) {
							if (bmps_xx.size() < 11) {
								handler.sendEmptyMessage(LEIXING_XINXIANG);
							} else {
								Utils.toast(activity, "信箱最多上传10张");
							}
						} else if (leixing == LEIXING_WEIZHI) {
							if (bmps_wz.size() < 11) {
								handler.sendEmptyMessage(LEIXING_WEIZHI);
							} else {
								Utils.toast(activity, "楼栋位置点图最多上传10张");
							}
						}
					}
				});
			} else {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A photo with a local thumbnail opens its large local file, else its
						// pictureurl, else its remoteurl; when none is set the viewer starts with
						// no path.
						Intent intent = new Intent(mContext, ShowBigPicActivity.class);
						if (file.getThumbmp() != null) {
							// A local photo whose large file no longer decodes is reported as
							// deleted and the viewer is not opened.
							if (ImageUtils.getBitmap(file.picurl_loacl_big) == null) {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
							intent.putExtra("path", file.picurl_loacl_big);
						} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path", file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path", file.remoteurl);
						}
						startActivity(intent);
					}
				});
			}
			// The delete message carries the category in arg1 and the Picture itself in obj; the
			// handler removes it by object, not by position.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.arg1 = leixing;
					msg.what = IMAGE_DELETE;
					msg.obj = file;
					handler.sendMessage(msg);
				}
			});
			return convertView;
		}

		/**
		 * Cached views of one cell, kept in the cell's tag.
		 */
		class ViewHolder {
			private RemoteImageView remoteImageView;
			private ImageView iv_delete;
		}
	}

	/**
	 * Reports whether external storage is mounted; the handler calls it before showing the add
	 * pop-up.
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same test as hasSdcard, used by getTempPath.
	 */
	public boolean checkSDCardE() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new file path under PIC_PATH on external storage, or null when storage is not
	 * mounted; the parent directories are created, the file is not.
	 */
	public File getTempPath() {
		File dir = null;
		File path = null;
		if (checkSDCardE()) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			// The name is the current time in milliseconds, so two calls in the same millisecond
			// give the same file.
			path = new File(dir, System.currentTimeMillis() + ".jpg");
			if (!path.getParentFile().exists()) {
				path.getParentFile().mkdirs();
			}
			return path;
		} else {
			return null;
		}
	}

	/**
	 * Saves a bitmap as JPEG at quality 80 into a new getTempPath file and returns its absolute
	 * path.
	 */
	public String writeBitmapToDisk(Bitmap thumPic) {
		File file = getTempPath();
		try {
			thumPic.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * The progress dialog shown by GetIsImproveTask, kept so a later run can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * The add pop-up, created in the handler and dismissed by itemsOnClick before a choice is
	 * acted on.
	 */
	private MiddlePopWindow bottomPopWindow;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result from EB_Sale_BuildingFrameActivity; a null intent, for example after pressing
		// back, leaves the page as it is.
		case 200:
			if (data == null) {
				break;
			}
			boolean isSuccess = data.getBooleanExtra("success", false);
			// Passes success on to this page's caller and closes, so both pages finish together.
			if (isSuccess) {
				Intent i = new Intent();
				i.putExtra("success", true);
				setResult(RESULT_OK, i);
				finish();
			}
			break;

		// Camera result: the photo was written to tempFile, chosen in itemsOnClick, and message
		// still holds the category that was tapped.
		case CAPTURE:
			imagePath = "";
			try {
				Bitmap bitmap = null;
				// File.length() is 0 for a missing or empty file, so a camera run that saved
				// nothing adds no photo.
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();
					int degree = ImageUtils.readPictureDegree(imagePath);
					// RGB_565 uses two bytes per pixel instead of four, lowering the chance of
					// running out of memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Retries the decode and rotate until a pass ends without an OutOfMemoryError.
					// The sample size starts at 2 and doubles after each OutOfMemoryError.
					int sampleSize = 2;
					while (true) {
						try {
							options.inSampleSize = sampleSize;
							// Example: an OutOfMemoryError at sample size 2 retries at 4, then 8,
							// and so on until decode and rotation both succeed.
							bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
							bitmap = ImageUtils.rotaingImageView(degree, bitmap);
							error = null;
						} catch (OutOfMemoryError e) {
							error = e;
							sampleSize *= 2;
						}
						if (error != null)
							continue;
						break;
					}

					try {
						// Writes the rotated, downsampled bitmap back over the camera file at JPEG
						// quality 80, so the stored path points at the corrected image.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
						tepBitmapMap.clear();
						tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
						imagePath = tempFile.getAbsolutePath();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
						thumPic = ImageUtils.getXT(thumPic);
						// The thumbnail is taken from the rotated bitmap with the sizes 84 and 63;
						// the Picture keeps the large file path and this thumbnail, and the
						// thumbnail is also saved to its own file.
						thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
						Picture p = new Picture(imagePath, thumPic);
						String thumPicUrl = writeBitmapToDisk(thumPic);
						p.setPicurl_loacl_small(thumPicUrl);// 设置缩略图
						if (message == LEIXING_WAILIMIAN) {
							// Removes the placeholder, appends the photo and appends a fresh
							// placeholder, keeping the add cell last.
							bmps_wlm.remove(bmps_wlm.size() - 1);
							bmps_wlm.add(p);
							updatePicData(bmps_wlm);
							wlm_adapter.update(bmps_wlm);
							wlmImagesPaths.add(imagePath);
							gridView_wailimian.requestFocus();
						} else if (message == LEIXING_LOUPAI) {
							bmps_lp.remove(bmps_lp.size() - 1);
							bmps_lp.add(p);
							updatePicData(bmps_lp);
							lp_adapter.update(bmps_lp);
							lpImagesPaths.add(imagePath);
							gridView_loupai.requestFocus();
						} else if (message == LEIXING_DANYUANHAO) {
							bmps_dyh.remove(bmps_dyh.size() - 1);
							bmps_dyh.add(p);
							updatePicData(bmps_dyh);
							dyh_adapter.update(bmps_dyh);
							dyhImagesPaths.add(imagePath);
							gridView_danyuanhao.requestFocus();
						} else if (message == LEIXING_MENPAIHAO) {
							bmps_mph.remove(bmps_mph.size() - 1);
							bmps_mph.add(p);
							updatePicData(bmps_mph);
							mph_adapter.update(bmps_mph);
							mphImagesPaths.add(imagePath);
							gridView_menpaihao.requestFocus();
						} else if (message == LEIXING_XINXIANG) {
							bmps_xx.remove(bmps_xx.size() - 1);
							bmps_xx.add(p);
							updatePicData(bmps_xx);
							xx_adapter.update(bmps_xx);
							xxImagesPaths.add(imagePath);
							gridView_xinxiang.requestFocus();
						} else if (message == LEIXING_WEIZHI) {
							bmps_wz.remove(bmps_wz.size() - 1);
							bmps_wz.add(p);
							updatePicData(bmps_wz);
							wz_adapter.update(bmps_wz);
							wzImagesPaths.add(imagePath);
							gridView_weizhi.requestFocus();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Gallery result from GetImageNewActivity; only result code 1 is handled.
		case PICTURE:
			if (resultCode == 1) {
				// imagePaths and ids are parallel lists: the id at each index is parsed as a
				// MediaStore image id to fetch a micro thumbnail for the path at the same index.
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					if (message == LEIXING_WAILIMIAN) {
						// The placeholder is removed before the loop and appended again after it,
						// so all picked photos sit before the add cell.
						bmps_wlm.remove(bmps_wlm.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture p = new Picture(images.get(i));
							Bitmap thumPic = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							thumPic = ImageUtils.getXT(thumPic);
							p.setThumbmp(thumPic);
							bmps_wlm.add(p);
							wlm_adapter.update(bmps_wlm);
							gridView_wailimian.requestFocus();
							wlmImagesPaths.add(p.getPicurl_loacl_big());
						}
						updatePicData(bmps_wlm);
						wlm_adapter.update(bmps_wlm);
					} else if (message == LEIXING_LOUPAI) {
						bmps_lp.remove(bmps_lp.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture p = new Picture(images.get(i));
							Bitmap thumPic = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							thumPic = ImageUtils.getXT(thumPic);
							p.setThumbmp(thumPic);
							bmps_lp.add(p);
							lp_adapter.update(bmps_lp);
							gridView_loupai.requestFocus();
							lpImagesPaths.add(p.getPicurl_loacl_big());
						}
						updatePicData(bmps_lp);
						lp_adapter.update(bmps_lp);
					} else if (message == LEIXING_DANYUANHAO) {
						bmps_dyh.remove(bmps_dyh.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture p = new Picture(images.get(i));
							Bitmap thumPic = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							thumPic = ImageUtils.getXT(thumPic);
							p.setThumbmp(thumPic);
							bmps_dyh.add(p);
							dyh_adapter.update(bmps_dyh);
							gridView_danyuanhao.requestFocus();
							dyhImagesPaths.add(p.getPicurl_loacl_big());
						}
						updatePicData(bmps_dyh);
						dyh_adapter.update(bmps_dyh);
					} else if (message == LEIXING_MENPAIHAO) {
						bmps_mph.remove(bmps_mph.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture p = new Picture(images.get(i));
							Bitmap thumPic = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							thumPic = ImageUtils.getXT(thumPic);
							p.setThumbmp(thumPic);
							bmps_mph.add(p);
							mph_adapter.update(bmps_mph);
							gridView_menpaihao.requestFocus();
							mphImagesPaths.add(p.getPicurl_loacl_big());
						}
						updatePicData(bmps_mph);
						mph_adapter.update(bmps_mph);
					} else if (message == LEIXING_XINXIANG) {
						bmps_xx.remove(bmps_xx.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture p = new Picture(images.get(i));
							Bitmap thumPic = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							thumPic = ImageUtils.getXT(thumPic);
							p.setThumbmp(thumPic);
							bmps_xx.add(p);
							xx_adapter.update(bmps_xx);
							gridView_xinxiang.requestFocus();
							xxImagesPaths.add(p.getPicurl_loacl_big());
						}
						updatePicData(bmps_xx);
						xx_adapter.update(bmps_xx);
					} else if (message == LEIXING_WEIZHI) {
						bmps_wz.remove(bmps_wz.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture p = new Picture(images.get(i));
							Bitmap thumPic = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							thumPic = ImageUtils.getXT(thumPic);
							p.setThumbmp(thumPic);
							bmps_wz.add(p);
							wz_adapter.update(bmps_wz);
							gridView_weizhi.requestFocus();
							wzImagesPaths.add(p.getPicurl_loacl_big());
						}
						updatePicData(bmps_wz);
						wz_adapter.update(bmps_wz);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requires at least one photo in each of the first four categories; mailbox and location
	 * photos are optional. Only the first missing category is reported.
	 */
	private boolean checkImgs() {
		boolean isok = false;
		if (wlmImagesPaths.size() < 1) {
			Utils.toast(activity, "外立面不能为空");
		} else if (lpImagesPaths.size() < 1) {
			Utils.toast(activity, "楼牌不能为空");
		} else if (dyhImagesPaths.size() < 1) {
			Utils.toast(activity, "单元号不能为空");
		} else if (mphImagesPaths.size() < 1) {
			Utils.toast(activity, "门牌号不能为空");
		} else {
			isok = true;
		}

		return isok;
	}

	/**
	 * Request codes for the camera and for GetImageNewActivity.
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Category codes, used as adapter tags, as handler message codes and as the value stored in
	 * message.
	 */
	private final int LEIXING_WAILIMIAN = 101;
	private final int LEIXING_LOUPAI = 102;
	private final int LEIXING_DANYUANHAO = 103;
	private final int LEIXING_MENPAIHAO = 104;
	private final int LEIXING_XINXIANG = 105;
	private final int LEIXING_WEIZHI = 106;
	/**
	 * Handler code for deleting a photo; it differs from every category code, so the handler
	 * switch can tell them apart.
	 */
	private final int IMAGE_DELETE = 200;
	/**
	 * The category of the last add tap, set by the handler and read when the pop-up choice is made
	 * and when the picture result returns.
	 */
	private int message;

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Handles the pop-up choices; other ids only close the pop-up.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:// 拍照上传

				// A new target file for each capture; when storage is unavailable the camera is
				// not started.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the full-size photo to this file URI and is not expected
				// to return it in the intent.
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:// 手机相册
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent system = new Intent(activity, GetImageNewActivity.class);
				// Passes the category's limit of 10, its current photo count and the total across
				// all categories. Example: four façade photos and one sign photo give itemcount 4
				// and number 5 for the façade category.
				switch (message) {
				case LEIXING_WAILIMIAN:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_wlm.size() - 1);
					system.putExtra("number", (bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size()) - 6);
					break;
				case LEIXING_LOUPAI:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_lp.size() - 1);
					system.putExtra("number", (bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size()) - 6);
					break;
				case LEIXING_DANYUANHAO:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_dyh.size() - 1);
					system.putExtra("number", (bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size()) - 6);
					break;
				case LEIXING_MENPAIHAO:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_mph.size() - 1);
					system.putExtra("number", (bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size()) - 6);
					break;
				case LEIXING_XINXIANG:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_xx.size() - 1);
					system.putExtra("number", (bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size()) - 6);
					break;
				case LEIXING_WEIZHI:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_wz.size() - 1);
					system.putExtra("number", (bmps_wlm.size() + bmps_lp.size() + bmps_dyh.size() + bmps_mph.size() + bmps_xx.size() + bmps_wz.size()) - 6);
					break;
				default:
					break;
				}
				// Overall cap matching the 30-photo check on the add cell.
				system.putExtra("totalmax", 30);
				startActivityForResult(system, PICTURE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread; it handles add taps by category code and delete requests by
	 * IMAGE_DELETE.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LEIXING_WAILIMIAN:
			case LEIXING_LOUPAI:
			case LEIXING_DANYUANHAO:
			case LEIXING_MENPAIHAO:
			case LEIXING_XINXIANG:
			case LEIXING_WEIZHI:
				// Stored so the pop-up choice and the later activity result know which category to
				// fill.
				message = msg.what;
				if (hasSdcard()) {
					bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick, "拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			// Removes the Picture from the category's list and its large-file path from the path
			// list; List.remove drops only the first matching path.
			case IMAGE_DELETE:
				Picture p = (Picture) msg.obj;
				if (msg.arg1 == LEIXING_WAILIMIAN) {
					bmps_wlm.remove(p);
					wlm_adapter.update(bmps_wlm);
					wlmImagesPaths.remove(p.getPicurl_loacl_big());
				} else if (msg.arg1 == LEIXING_LOUPAI) {
					bmps_lp.remove(p);
					lp_adapter.update(bmps_lp);
					lpImagesPaths.remove(p.getPicurl_loacl_big());
				} else if (msg.arg1 == LEIXING_DANYUANHAO) {
					bmps_dyh.remove(p);
					dyh_adapter.update(bmps_dyh);
					dyhImagesPaths.remove(p.getPicurl_loacl_big());
				} else if (msg.arg1 == LEIXING_MENPAIHAO) {
					bmps_mph.remove(p);
					mph_adapter.update(bmps_mph);
					mphImagesPaths.remove(p.getPicurl_loacl_big());
				} else if (msg.arg1 == LEIXING_XINXIANG) {
					bmps_xx.remove(p);
					xx_adapter.update(bmps_xx);
					xxImagesPaths.remove(p.getPicurl_loacl_big());
				} else if (msg.arg1 == LEIXING_WEIZHI) {
					bmps_wz.remove(p);
					wz_adapter.update(bmps_wz);
					wzImagesPaths.remove(p.getPicurl_loacl_big());
				}
				break;
			}
		}
	};

}
