/*
 * Shows one contract's details and its paged follow-up records, and lets the user write a new
 * follow-up with up to three photos and submit it. Loading is chained: onCreate starts
 * DetailFolllowInfo, and only a successful detail response starts QueryInfoAsyncTask, which fills
 * FollowInfoListAdapter from mDatas; the list footer fetches further pages using pageIndex. Photos
 * from the camera or the gallery picker go into bmps, whose last entry is the add tile, and into
 * snImagesPaths in the same order. Committing runs UploadTask to turn each path into a server path
 * in upLoadList, then CommitInfoAsyncTask posts the memo with those paths. All tasks share the one
 * progress dialog in mDialog.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetPhoneImageActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInfoDetail;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.PurposeContract;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RentalPayInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.widget.BottomPopWindow;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Rent_ZWSFfollowInfoActivity extends BaseActivity {
	/**
	 * Main content container; the tasks hide it whenever they show ll_error.
	 */
	private LinearLayout follow_info_content;
	private TextView follow_info_wy_address, follow_info_renter_name, follow_info_renter_phone,
			follow_info_counselor_phone, follow_info_counselor_name, follow_info_period, follow_info_date;
	private EditText follow_info_record;
	private Button follow_info_commit;
	private RemoteImageView follow_info_commit_image1, follow_info_commit_image2, follow_info_commit_image3;
	private LinearLayout follow_info_grid_add;
	private MyListView listView;
	/**
	 * Follow-up records shown in the list: replaced when page 1 arrives and appended to for later
	 * pages.
	 */
	private List<RentalPayInfo> mDatas;
	/**
	 * Server paths returned by UploadTask, in the order of snImagesPaths; CommitInfoAsyncTask
	 * reads them and a successful commit clears them.
	 */
	private List<String> upLoadList;
	private LinearLayout ll_error, ll_nodata;
	private String contractId;
	private MyGridView myGridView;
	/**
	 * Camera output file shared between itemListener and onActivityResult. getTempPath reassigns
	 * it on every call, so after writeBitmapToDisk it names the thumbnail file rather than the
	 * capture.
	 */
	private static File tempFile;
	private static final int CAPTURE = 100;
	private static final int PICTURE = 101;
	/**
	 * Path of the most recent camera capture, set only in the capture branch of onActivityResult.
	 */
	private static String imagePath = "";
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Decode options shared by both decodes in the capture branch; inSampleSize set by the retry
	 * loop carries over to the second decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * error and size hold the out-of-memory retry state of the capture decode loop; size goes back
	 * to 1 after a successful decode.
	 */
	private Error error = null;
	private int size = 1;
	private Bitmap bitmap;
	/**
	 * Holds only the latest compressed capture, because it is cleared before each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Local paths of the chosen photos. Index i here matches index i in bmps, because both lists
	 * gain and lose entries together and bmps only adds the trailing add tile.
	 */
	private ArrayList<String> snImagesPaths = new ArrayList<String>();
	private ArrayList<String> urlDatas = new ArrayList<String>();
	private float density = 1;
	private boolean IsCommit = false;
	private BottomPopWindow popWindow;
	/**
	 * Grid items. The add tile from getDefaultPic stays last, because new photos are inserted at
	 * size() - 1 and the last cell hides its delete icon.
	 */
	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	private int newPosition;
	private Intent intent;
	private PhotoAdapter adapterPhoto;
	private int position_one;
	private String DeserveID;
	private Dialog mDialog;
	private DisplayMetrics metrics;
	private View footmore;
	private ProgressBar pb_loading;
	private TextView tv_more;
	/**
	 * One-based number of the next page to request. It is reset to 1 for a fresh load and
	 * incremented after each non-empty page.
	 */
	private int pageIndex = 1;
	private final static int PAGE_SIZE = 5;
	/**
	 * Comma-joined photo URLs of one record, passed to ShowImagesActivity.
	 */
	private String housephotourl;

	/**
	 * initView has to run before getData, because the task's callbacks write into the views it
	 * looks up. registerListener comes after initView, since footmore is only inflated there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_zwsffollowinfo);
		setTitle("跟进信息");
		setLeft("返回");
		density = getResources().getDisplayMetrics().density;
		initView();
		getData();
		registerListener();
		setData();
	}

	private void initView() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		follow_info_content = (LinearLayout) findViewById(R.id.zwsf_content);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		follow_info_wy_address = (TextView) findViewById(R.id.zwsf_wy_address);
		follow_info_renter_name = (TextView) findViewById(R.id.zwsf_renter_name);
		follow_info_renter_phone = (TextView) findViewById(R.id.zwsf_renter_phone);
		follow_info_counselor_phone = (TextView) findViewById(R.id.zwsf_counselor_phone);
		follow_info_counselor_name = (TextView) findViewById(R.id.zwsf_counselor_name);
		// Fills metrics, which setWidth_px reads when PhotoAdapter builds its cells. It therefore
		// has to run before the grid adapter is set.
		initWidth();
		follow_info_record = (EditText) findViewById(R.id.zwsf_record);
		follow_info_commit = (Button) findViewById(R.id.zwsf_commit);
		listView = (MyListView) findViewById(R.id.zwsf_listview);
		myGridView = (MyGridView) findViewById(R.id.zwsf_grid);

		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("加载更多...");
		mDatas = new ArrayList<RentalPayInfo>();
		upLoadList = new ArrayList<>();
		// Seeds bmps with the add tile before the adapter is attached, so the grid starts with a
		// single add cell.
		getDefaultPic();
		adapterPhoto = new PhotoAdapter();
		myGridView.setAdapter(adapterPhoto);
		adapterPhoto.notifyDataSetChanged();
	}

	private void getData() {
		// The contract id comes from the "contractID" extra and is sent by every request in this
		// screen.
		contractId = getIntent().getStringExtra("contractID");
		new DetailFolllowInfo().execute();
	}

	/**
	 * Builds the add tile from a drawable; it has no paths, only a bitmap.
	 */
	private void getDefaultPic() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bmps.add(picture);
	}

	private void registerListener() {
		follow_info_commit.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		footmore.setOnClickListener(this);
	}

	private void setData() {

	}

	/**
	 * Uses external storage when it is mounted and not removable, otherwise the app's files
	 * directory. In both cases it adds PIC_PATH, names the file with the current millisecond time
	 * plus ".jpg", and creates missing parent directories. It also stores the result in the static
	 * tempFile.
	 */
	public File getTempPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Environment.isExternalStorageRemovable()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		} else {
			File dirFile = new File(getFilesDir().getAbsolutePath().toString() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			// The error view restarts the whole chain from the contract detail, and the list
			// reloads from page 1 after that.
			pageIndex = 1;
			new DetailFolllowInfo().execute();
			break;
		case R.id.follow_info_renter_callphone:
			Tools.getPhoneDialog(this, follow_info_renter_phone.getText().toString(), true);
			break;
		case R.id.follow_info_counselor_callphone:
			Tools.getPhoneDialog(this, follow_info_counselor_phone.getText().toString(), true);
			break;
		// A memo is required before upload starts; photos are optional.
		case R.id.zwsf_commit:
			if (follow_info_record.getText().toString().trim().length() > 0) {
				new UploadTask().execute();
			} else {
				Utils.toast(this, "请录入跟进信息");
			}

			break;
		default:
			break;
		}
		// The footer has no case in the switch, so it is matched by reference. It requests page
		// pageIndex, which the previous successful page has already advanced.
		if (v == footmore) {
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载……");
			new QueryInfoAsyncTask().execute();
		}

		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 照相上传照片
			if (requestCode == CAPTURE && tempFile.length() > 0) {
				imagePath = tempFile.getAbsolutePath();
				int degree = ImageUtils.readPictureDegree(imagePath);
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// After an OutOfMemoryError the loop decodes again. size is incremented, and
				// inSampleSize (2 * size) grows with it, so the retry decodes a smaller
				// bitmap.
				while (true) {
					try {
						// Worked example: the first pass uses size 1, so inSampleSize is 2 and
						// both width and height are halved. After one OutOfMemoryError size
						// becomes 2 and the retry decodes at 4.
						options.inSampleSize = 2 * size;
						bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
						bitmap = ImageUtils.rotaingImageView(degree, bitmap);
						error = null;
						size = 1;
					} catch (OutOfMemoryError e) {
						System.gc();
						error = e;
						size++;
						if (error != null) {
							continue;
						}
					}
					break;
				}
				try {
					// Overwrites the capture file with the rotated bitmap at JPEG quality 80, so
					// the path uploaded later points to the compressed image.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
					// 把压缩以后的图片存进bitmap
					tepBitmapMap.clear();
					tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
					imagePath = tempFile.getAbsolutePath();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					try {
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
						ImageUtils.getXT(thumPic);
						// The grid thumbnail is an 80 by 63 crop of the rotated bitmap.
						// writeBitmapToDisk saves it to a second temp file recorded as the small
						// local path.
						thumPic = ImageUtils.extractThumbnail(bitmap, 80, 63);
						Picture picture = new Picture(imagePath, thumPic);
						String thumPicUrl = writeBitmapToDisk(thumPic);
						picture.setPicurl_loacl_small(thumPicUrl);
						// Inserting before the add tile keeps that tile last. For example, bmps =
						// [add] has size 1, so the photo goes to index 0, giving [photo, add].
						bmps.add(bmps.size() - 1, picture);
						snImagesPaths.add(imagePath);
						if (bmps == null) {
							bmps = new ArrayList<>();
						}
						adapterPhoto.notifyDataSetChanged();
						myGridView.setAdapter(adapterPhoto);
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 从相册选择照片
		if (requestCode == PICTURE && resultCode == 1) {
			ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
			ArrayList<String> ids = data.getStringArrayListExtra("ids");
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					// 从媒体库中读取图片的缩略图
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
							Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
					Bitmap thumPic = ImageUtils.getXT(bitmap);
					Picture picture = new Picture(images.get(i), thumPic);
					picture.setThumbmp(thumPic);
					bmps.add(bmps.size() - 1, picture);
					if (bmps == null) {
						bmps = new ArrayList<>();
					}
					adapterPhoto.notifyDataSetChanged();
					myGridView.setAdapter(adapterPhoto);
					// 图片的路径
					snImagesPaths.add(picture.getPicurl_loacl_big());
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always returns the new file's path, even when opening the stream failed and nothing was
	 * written.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File tempFile = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}

	/**
	 * Worked example: on a 1080 px wide screen position_one is 270, giving params 216 px wide and
	 * 27 px margins.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		EB_Rent_ZWSFfollowInfoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 4.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
	}

	/**
	 * Converts the screen width to dp, removes 88 dp of spacing and splits the rest into three
	 * cells. Worked example at density 3: 1080 px is 360 dp, minus 88 gives 272, divided by 3
	 * gives 90 dp, which is 270 px.
	 */
	public int setWidth_px() {
		int width = 0;
		int width_cell = px2dip(metrics.widthPixels);
		width_cell = width_cell - 40 - 24 - 24;
		width_cell = width_cell / 3;
		width = width_cell;
		return dip2px(width);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
	 */
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Leaves at once only when the memo is blank and no photo is chosen. Otherwise a confirm
	 * dialog appears where the negative button finishes the screen and the positive button only
	 * closes the dialog.
	 */
	private void backInfos() {
		if (follow_info_record.getText().toString().trim().length() <= 0 && snImagesPaths.size() <= 0) {
			finish();
		} else {
			new SolvivoDialog.Builder(this).setMessage("您有未提交的跟进信息，是否确认返回？")
					.setNegativeButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							finish();
						}
					}).setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).show();
		}
	}

	// 点击左上角响应处理事件
	@Override
	protected void handleHeaderEventlift() {
		backInfos();
		super.handleHeaderEventlift();
	}

	// 点击返回键响应处理事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backInfos();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any task may still be showing mDialog, so it is dismissed here before the activity's
		// window goes away.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Grid adapter over bmps. Each photo cell shows a thumbnail with a delete icon, and the last
	 * cell is the add tile.
	 */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bmps.size();
		}

		@Override
		public Object getItem(int i) {
			return bmps.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Click listeners are set again on every bind, not only when the view is created, because
		 * they capture the position i. A recycled cell would otherwise act on the item it showed
		 * before.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.cs_input_gallary_item, null);
				holder.ivThumb = (RemoteImageView) view.findViewById(R.id.iv_cs_gallay_item);
				holder.ivThumb.setOnClickListener(EB_Rent_ZWSFfollowInfoActivity.this);
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.imageview = (ImageView) view.findViewById(R.id.iv_cs_gallay_delete);
				holder.imageview.setOnClickListener(EB_Rent_ZWSFfollowInfoActivity.this);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Removes index i from both lists together so bmps and snImagesPaths stay
					// aligned.
					bmps.remove(i);
					snImagesPaths.remove(i);
					adapterPhoto.notifyDataSetChanged();
				}
			});
			if (i == bmps.size() - 1) {
				holder.imageview.setVisibility(View.GONE);
			} else {
				holder.imageview.setVisibility(View.VISIBLE);
			}

			if (i == bmps.size() - 1) {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 如果输入法在窗口上已经显示,则隐藏
						boolean isOpen = imm.isActive();
						if (isOpen) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘
						}
						// Counting the add tile, a size below 4 means fewer than three photos. For
						// example, three photos give size 4, and the limit toast appears instead
						// of the popup.
						if (bmps.size() < 4) {
							popWindow = new BottomPopWindow(EB_Rent_ZWSFfollowInfoActivity.this, itemListener, "拍照上传",
									"手机相册上传");
							popWindow.showAtLocation(EB_Rent_ZWSFfollowInfoActivity.this.getWindow().getDecorView(),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							Utils.toast(EB_Rent_ZWSFfollowInfoActivity.this, "最多只能上传三张哦...");
						}
					}
				});
			} else {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(EB_Rent_ZWSFfollowInfoActivity.this, ShowBigPicActivity.class);
						// Preview source order: local items (thumbnail bitmap set) use their big
						// local path after checking it still decodes; otherwise pictureurl, then
						// remoteurl.
						if (bmps.get(i).getThumbmp() != null) {
							if (ImageUtils.getBitmap(bmps.get(i).picurl_loacl_big) == null) {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
							intent.putExtra("path", bmps.get(i).picurl_loacl_big);
						} else if (!StringUtils.isNullOrEmpty(bmps.get(i).pictureurl)) {
							intent.putExtra("path", bmps.get(i).pictureurl);
						} else if (!StringUtils.isNullOrEmpty(bmps.get(i).remoteurl)) {
							intent.putExtra("path", bmps.get(i).remoteurl);
						}
						startActivity(intent);
					}
				});
			}
			holder.ivThumb.setImageBitmap(bmps.get(i).getThumbmp());
			return view;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			ImageView imageview;
		}
	}

	/**
	 * List adapter over mDatas. Each row shows time, author, memo and up to three photos loaded
	 * from URLs.
	 */
	class FollowInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return mDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ListViewHolder holder = null;
			if (view == null) {
				holder = new ListViewHolder();
				// The photo listeners are created once per inflated row, so they read the row
				// position from this holder. getView rewrites that position on each bind.
				final ListViewHolder boundHolder = holder;
				view = getLayoutInflater().inflate(R.layout.eb_rent_zwservicefollowinfo_item, null);
				holder.followTime = (TextView) view.findViewById(R.id.follow_info_commit_time);
				holder.followUserName = (TextView) view.findViewById(R.id.follow_info_commit_name);
				holder.memo = (TextView) view.findViewById(R.id.follow_info_commit_info);

				holder.photoUrl = (RemoteImageView) view.findViewById(R.id.follow_info_commit_image1);
				holder.photoUrl.setOnClickListener(EB_Rent_ZWSFfollowInfoActivity.this);
				holder.photoUrl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Worked example: photourl1 "a", photourl2 "b" and an empty photourl3 give
						// "a,b", opened at index 0.
						int i = boundHolder.position;
						housephotourl = mDatas.get(i).photourl1;

						if (!TextUtils.isEmpty(mDatas.get(i).photourl2)) {
							housephotourl = housephotourl + "," + mDatas.get(i).photourl2;
						}
						if (!TextUtils.isEmpty(mDatas.get(i).photourl3)) {
							housephotourl = housephotourl + "," + mDatas.get(i).photourl3;
						}
						Intent intent = new Intent(EB_Rent_ZWSFfollowInfoActivity.this, ShowImagesActivity.class);
						intent.putExtra("housephotourl", housephotourl);
						intent.putExtra("index", 0);
						startActivity(intent);
					}

				});

				holder.photoUrl2 = (RemoteImageView) view.findViewById(R.id.follow_info_commit_image2);
				holder.photoUrl2.setOnClickListener(EB_Rent_ZWSFfollowInfoActivity.this);
				holder.photoUrl2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						int i = boundHolder.position;
						// This image is visible only when photourl2 is not empty, so both of the
						// first two URLs are joined; the third is added when present.
						housephotourl = mDatas.get(i).photourl1 + "," + mDatas.get(i).photourl2;

						if (!TextUtils.isEmpty(mDatas.get(i).photourl3)) {
							housephotourl = housephotourl + "," + mDatas.get(i).photourl3;
						}
						Intent intent = new Intent(EB_Rent_ZWSFfollowInfoActivity.this, ShowImagesActivity.class);
						intent.putExtra("housephotourl", housephotourl);
						intent.putExtra("index", 1);
						startActivity(intent);
					}

				});

				holder.photoUrl3 = (RemoteImageView) view.findViewById(R.id.follow_info_commit_image3);
				holder.photoUrl3.setOnClickListener(EB_Rent_ZWSFfollowInfoActivity.this);
				holder.photoUrl3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						int i = boundHolder.position;
						housephotourl = mDatas.get(i).photourl1 + "," + mDatas.get(i).photourl2 + ","
								+ mDatas.get(i).photourl3;

						Intent intent = new Intent(EB_Rent_ZWSFfollowInfoActivity.this, ShowImagesActivity.class);
						intent.putExtra("housephotourl", housephotourl);
						intent.putExtra("index", 2);
						startActivity(intent);
					}
				});
				view.setTag(holder);
			} else {
				holder = (ListViewHolder) view.getTag();
			}
			holder.position = i;
			holder.followTime.setText(mDatas.get(i).followtime);
			holder.followUserName.setText(mDatas.get(i).followusername);
			holder.memo.setText(mDatas.get(i).memo);

			if (!TextUtils.isEmpty(mDatas.get(i).photourl1)) {
				holder.photoUrl.setVisibility(View.VISIBLE);
				ImageUtils.setImage1(mDatas.get(i).photourl1, R.drawable.load_error, holder.photoUrl);
			} else {
				// INVISIBLE rather than GONE keeps the space of a missing photo, so the images
				// that are shown keep their slots.
				holder.photoUrl.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(mDatas.get(i).photourl2)) {
				holder.photoUrl2.setVisibility(View.VISIBLE);
				ImageUtils.setImage1(mDatas.get(i).photourl2, R.drawable.load_error, holder.photoUrl2);
			} else {
				holder.photoUrl2.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(mDatas.get(i).photourl3)) {
				holder.photoUrl3.setVisibility(View.VISIBLE);
				ImageUtils.setImage1(mDatas.get(i).photourl3, R.drawable.load_error, holder.photoUrl3);
			} else {
				holder.photoUrl3.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		class ListViewHolder {
			public TextView followTime, followUserName, memo;
			public RemoteImageView photoUrl, photoUrl2, photoUrl3;
			public int position;
		}
	}

	/**
	 * Sends the memo and uploaded photo paths for the contract as an AddContractFollow request. It
	 * expects to run after UploadTask, which leaves mDialog showing for it to dismiss.
	 */
	class CommitInfoAsyncTask extends AsyncTask<Void, Void, PurposeContract> {
		@Override
		protected PurposeContract doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "AddContractFollow");
				map.put("ContractID", contractId);
				map.put("Memo", follow_info_record.getText().toString());
				// Only lists of one to three paths add FileList[n].PhotoUrl keys; any other size
				// sends the memo alone.
				if (upLoadList.size() == 1) {

					map.put("FileList[0].PhotoUrl", upLoadList.get(0));

				} else if (upLoadList.size() == 2) {
					map.put("FileList[0].PhotoUrl", upLoadList.get(0));
					map.put("FileList[1].PhotoUrl", upLoadList.get(1));

				} else if (upLoadList.size() == 3) {
					map.put("FileList[0].PhotoUrl", upLoadList.get(0));
					map.put("FileList[1].PhotoUrl", upLoadList.get(1));
					map.put("FileList[2].PhotoUrl", upLoadList.get(2));
				}
				return AgentApi.getBeanByPullXml(map, PurposeContract.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PurposeContract purposeContract) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (purposeContract != null) {
				if ("1".equals(purposeContract.result)) {
					Utils.toast(EB_Rent_ZWSFfollowInfoActivity.this, purposeContract.message);
					// Focus moves to a read-only text view so the memo field gives it up before
					// being cleared.
					follow_info_wy_address.setFocusable(true);
					follow_info_wy_address.setFocusableInTouchMode(true);
					follow_info_wy_address.requestFocus();

					follow_info_record.setText("");

					// Resets the grid to just the add tile and clears both path lists, then
					// reloads the records from page 1 to show the new entry.
					bmps.clear();
					getDefaultPic();

					snImagesPaths.clear();
					upLoadList.clear();
					adapterPhoto.notifyDataSetChanged();

					pageIndex = 1;
					new QueryInfoAsyncTask().execute();

				} else {
					Utils.toast(mContext, purposeContract.message);
				}
			} else {
				Utils.toastFailNet(EB_Rent_ZWSFfollowInfoActivity.this);
			}
			super.onPostExecute(purposeContract);
		}
	}

	/**
	 * Fetches page pageIndex of PAGE_SIZE follow-up records for the contract and merges it into
	 * mDatas.
	 */
	class QueryInfoAsyncTask extends AsyncTask<Void, Void, QueryResult<RentalPayInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(EB_Rent_ZWSFfollowInfoActivity.this, "正在加载，请稍后...");
		}

		@Override
		protected QueryResult<RentalPayInfo> doInBackground(Void... params) {
			QueryResult<RentalPayInfo> mQueryResult = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetContractFollowList");
				map.put("ContractID", contractId);
				map.put("PageIndex", "" + pageIndex);
				map.put("PageSize", PAGE_SIZE + "");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				mQueryResult = AgentApi.getQueryResultByPullXml(map, "contractfollowlistitemapidto",
						RentalPayInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<RentalPayInfo> rentalPayInfoFollowItemQueryResult) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (rentalPayInfoFollowItemQueryResult != null) {
				ll_error.setVisibility(View.GONE);
				follow_info_content.setVisibility(View.VISIBLE);
				if ("1".equals(rentalPayInfoFollowItemQueryResult.result)) {
					tv_more.setText("加载更多...");
					// totalcount is the server's count of all records, not of this page.
					int count = Integer.parseInt(rentalPayInfoFollowItemQueryResult.totalcount);
					if (count == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
					} else {
						ll_nodata.setVisibility(View.GONE);
						FollowInfoListAdapter adapter = new FollowInfoListAdapter();
						// The footer is added whenever it is missing and removed below once no
						// page is left. Worked example with count 12: pages 1 and 2 each return 5
						// and 5 * pageIndex is not 12, so it stays; page 3 returns 2, which is
						// below 5, so it is removed.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footmore);
						}
						if (pageIndex == 1) {
							mDatas = rentalPayInfoFollowItemQueryResult.getList();
						}
						pb_loading.setVisibility(View.GONE);
						if ((rentalPayInfoFollowItemQueryResult.getList().size() < PAGE_SIZE)
								|| (pageIndex * PAGE_SIZE == count)) {
							listView.removeFooterView(footmore);
						}
						if (pageIndex > 1) {
							mDatas.addAll(rentalPayInfoFollowItemQueryResult.getList());
						}
						pageIndex++;
						adapter.notifyDataSetChanged();
						// A new adapter over the updated mDatas is set each time, which rebinds
						// the whole list.
						listView.setAdapter(adapter);
					}
				} else {
					Utils.toast(EB_Rent_ZWSFfollowInfoActivity.this, rentalPayInfoFollowItemQueryResult.message);
				}
			} else {
				Utils.toastFailNet(EB_Rent_ZWSFfollowInfoActivity.this);
				pb_loading.setVisibility(View.GONE);
				// A failed later page keeps the rows already loaded; only a failed first page
				// switches to the error view.
				if (pageIndex == 1) {
					ll_error.setVisibility(View.VISIBLE);
					follow_info_content.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(rentalPayInfoFollowItemQueryResult);
		}
	}

	/**
	 * Uploads each chosen photo with the platform AsyncTask, then hands over to
	 * CommitInfoAsyncTask.
	 */
	private class UploadTask extends android.os.AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(EB_Rent_ZWSFfollowInfoActivity.this, "正在上传，请稍后...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			if (upLoadList.size() > 0) {
				// Clearing first means a retried commit does not keep server paths from an earlier
				// attempt.
				upLoadList.clear();
			}
			for (int i = 0; i < snImagesPaths.size(); i++) {
				String path = snImagesPaths.get(i);
				String upLoadPath = AgentApi.newUploadFile(path, 2);
				// A failed upload adds nothing, so it shows up as a shorter upLoadList.
				if (!TextUtils.isEmpty(upLoadPath)) {
					upLoadList.add(upLoadPath);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// The commit goes ahead only if every photo uploaded or none was chosen. For example,
			// 3 paths with 2 uploads stops here with a network toast, while 0 and 0 commits the
			// memo alone.
			if (upLoadList.size() != snImagesPaths.size() && snImagesPaths.size() != 0) {
				Utils.toastFailNet(EB_Rent_ZWSFfollowInfoActivity.this);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else {
				new CommitInfoAsyncTask().execute();
			}
			super.onPostExecute(s);
		}

	}

	/**
	 * Loads the contract's address, renter and counselor contacts for the header with a
	 * GetContractDetailForFollow request.
	 */
	private class DetailFolllowInfo extends AsyncTask<Void, Void, ContractInfoDetail> {

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(EB_Rent_ZWSFfollowInfoActivity.this, "正在加载，请稍后...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected ContractInfoDetail doInBackground(Void... voids) {
			ContractInfoDetail mContractInfoDetail = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("contractId", contractId);
				map.put("messagename", "GetContractDetailForFollow");
				mContractInfoDetail = AgentApi.getBeanByPullXml(map, ContractInfoDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mContractInfoDetail;
		}

		@Override
		protected void onPostExecute(ContractInfoDetail contractInfoDetail) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (contractInfoDetail != null) {
				ll_error.setVisibility(View.GONE);
				follow_info_content.setVisibility(View.VISIBLE);
				if ("1".equals(contractInfoDetail.result)) {
					follow_info_wy_address.setText(contractInfoDetail.address);
					follow_info_renter_name.setText(contractInfoDetail.clientname);
					follow_info_renter_phone.setText(contractInfoDetail.clientphone);
					follow_info_counselor_name.setText(contractInfoDetail.delegateusername);
					follow_info_counselor_phone.setText(contractInfoDetail.delegatephone);
					// The record list is requested only after the header loads, so a failed detail
					// also leaves the list empty.
					new QueryInfoAsyncTask().execute();
				} else {
					Utils.toast(EB_Rent_ZWSFfollowInfoActivity.this, contractInfoDetail.message);
				}
			} else {
				ll_error.setVisibility(View.VISIBLE);
				follow_info_content.setVisibility(View.GONE);
				follow_info_content.setVisibility(View.GONE);
				Utils.toastFailNet(EB_Rent_ZWSFfollowInfoActivity.this);
			}
			super.onPostExecute(contractInfoDetail);
		}
	}

	/**
	 * Handles the photo-source popup opened from the add tile.
	 */
	View.OnClickListener itemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				popWindow.dismiss();
				break;
			case R.id.btn_take_video:
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				// A new temp file is created for each capture, and onActivityResult reads the same
				// static field when the camera returns.
				tempFile = getTempPath();
				intent = IntentUtils.createShotIntent(tempFile);
				startActivityForResult(intent, CAPTURE);
				break;
			case R.id.btn_pick_video:
				popWindow.dismiss();
				Intent intent = new Intent(EB_Rent_ZWSFfollowInfoActivity.this, GetPhoneImageActivity.class);
				// The add tile is not a photo, so bmps.size() - 1 is the number already chosen.
				// For example, one photo means bmps size 2 and number 1, leaving 2 of the 3
				// allowed.
				intent.putExtra("number", bmps.size() - 1);// 已经选了几张
				intent.putExtra("totalmax", 3);
				intent.putExtra("toastMessage", "上传总数不得超过3张");
				startActivityForResult(intent, PICTURE);
				break;
			default:
				break;
			}
		}
	};
}
