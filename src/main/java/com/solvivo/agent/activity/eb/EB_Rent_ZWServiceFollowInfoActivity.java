/*
 * Shows one rental payment's details, taken from the "item" extra, above a paged list of follow-up
 * records loaded from the server, and offers a form to add a new record with up to three photos.
 * onCreate fills the header from the intent and then starts QueryInfoAsyncTask for page 1; tapping
 * the list footer asks for the next page. Photos come from the camera (CAPTURE) or a gallery
 * picker (PICTURE) through onActivityResult into bmps and snImagesPaths, which PhotoAdapter shows
 * with a trailing add tile. Commit runs UploadTask, which uploads each path into upLoadList, then
 * CommitInfoAsyncTask sends the memo and URLs, resets the form and reloads page 1.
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

public class EB_Rent_ZWServiceFollowInfoActivity extends BaseActivity {
	private MyListView listView;
	/**
	 * Header fields, filled once in getData from the intent's RentalPayInfo.
	 */
	private TextView follow_info_wy_address, // 物业地址
			follow_info_period, // 期数
			follow_info_date, // 订单日期
			follow_info_money, // 金额
			follow_info_renter_name, // 租客姓名
			follow_info_renter_phone, // 租客电话
			follow_info_counselor_phone; // 顾问电话
	private TextView follow_info_commit_name, // 提交跟进信息人姓名
			follow_info_commit_time, // 跟进信息提交时间
			follow_info_commit_info; // 跟进信息内容
	private EditText follow_info_record; // 跟进信息编辑框
	private MyGridView myGridView;// 上传图片gridview

	private RemoteImageView follow_info_commit_image1, follow_info_commit_image2, follow_info_commit_image3;
	private LinearLayout follow_info_grid_add, // 跟进内容页上传图片布局
			ll_error,//获取数据错误布局
			ll_nodata,//暂无数据布局
            follow_info_content;
	private ProgressBar pb_loading;
	private DisplayMetrics metrics;
	private View footmore;
	private Dialog mDialog;
	private BottomPopWindow popWindow;
	private Button follow_info_commit;
	/**
	 * A quarter of the screen width in pixels, set in initWidth.
	 */
	private int position_one;
	private TextView tv_more;
    private ImageView follow_info_renter_callphone,follow_info_counselor_callphone;//租客电话，专属顾问电话按钮图标
	private PhotoAdapter adapterPhoto;
	private Bitmap bitmap;// 或得到的bitmap

	private Intent intent;// 跳转到大图的intent

	/**
	 * Photo tiles for the grid; the last entry is the add placeholder from getDefaultPic, and new
	 * photos are inserted just before it so it stays last.
	 */
	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	private static String imagePath = "";

	private final String PIC_PATH = "/solvivo_agent/res/cache";

	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * The file the camera writes into and onActivityResult reads back; getTempPath replaces it on
	 * every call, and being static it is shared across instances in the process.
	 */
	private static File tempFile;
	private Error error = null;
	/**
	 * Multiplier for the decode sample size; it grows by one after each OutOfMemoryError and goes
	 * back to 1 after a successful decode.
	 */
	private int size = 1;
	private static final int CAPTURE = 100, PICTURE = 101;
	/**
	 * Holds only the most recent captured bitmap, keyed by its file path.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Local full-size paths to upload, in the same order as bmps without the add tile, so a tile
	 * at index i matches the path at index i.
	 */
	private ArrayList<String> snImagesPaths = new ArrayList<String>();
	private ArrayList<String> urlDatas = new ArrayList<String>();
	/**
	 * Follow-up records shown by FollowInfoListAdapter; page 1 replaces the list and later pages
	 * are appended.
	 */
	private List<RentalPayInfo> mDatas;
	private float density = 1.0f;
	private int newPosition;// 图片的位置
	private boolean IsCommit = false;
	/**
	 * Next page to request; raised after each non-empty successful load and set back to 1 on retry
	 * or after a commit.
	 */
	private int pageIndex = 1; // 页数
	private static final int PAGE_SIZE = 20; // 每页的记录数
	/**
	 * Payment id from the intent item, sent by both the list query and the commit; it stays null
	 * if the extra is missing.
	 */
	private String DeserveID;
	/**
	 * Server URLs returned by UploadTask, in the order their local paths were uploaded.
	 */
	private List<String> upLoadList;
    private String housephotourl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_zwservicefollowinfo);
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
        follow_info_content = (LinearLayout) findViewById(R.id.follow_info_content);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		follow_info_wy_address = (TextView) findViewById(R.id.follow_info_wy_address);
		follow_info_period = (TextView) findViewById(R.id.follow_info_period);
		follow_info_date = (TextView) findViewById(R.id.follow_info_date);
		follow_info_money = (TextView) findViewById(R.id.follow_info_money);
		follow_info_renter_name = (TextView) findViewById(R.id.follow_info_renter_name);
		follow_info_renter_phone = (TextView) findViewById(R.id.follow_info_renter_phone);
		follow_info_counselor_phone = (TextView) findViewById(R.id.follow_info_counselor_phone);

		follow_info_renter_callphone = (ImageView) findViewById(R.id.follow_info_renter_callphone);
		follow_info_counselor_callphone = (ImageView) findViewById(R.id.follow_info_counselor_callphone);

		initWidth();
		follow_info_record = (EditText) findViewById(R.id.follow_info_record);

		follow_info_commit = (Button) findViewById(R.id.follow_info_commit);
		listView = (MyListView) findViewById(R.id.follow_info_listview);
		myGridView = (MyGridView) findViewById(R.id.follow_info_grid);
		// The load-more footer is inflated here but only attached to the list once a non-empty
		// page arrives.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("加载更多...");
		mDatas = new ArrayList<RentalPayInfo>();
		upLoadList = new ArrayList<String>();
		// Adds the placeholder before the adapter is attached, so the grid starts with a single
		// add tile.
		getDefaultPic();
		adapterPhoto = new PhotoAdapter();
		myGridView.setAdapter(adapterPhoto);
		adapterPhoto.notifyDataSetChanged();

	}

	/**
	 * Copies the payment fields into the header; with no "item" extra the header stays blank.
	 */
	private void getData() {
		RentalPayInfo payInfo = (RentalPayInfo) getIntent().getSerializableExtra("item");
		if (payInfo != null) {
			follow_info_wy_address.setText(payInfo.propertyaddress);
			follow_info_period.setText(payInfo.payno);
			follow_info_date.setText(payInfo.paytimestr);
			follow_info_money.setText(payInfo.paymentstr);
			follow_info_renter_name.setText(payInfo.customername);
			follow_info_renter_phone.setText(payInfo.customerphone);
			follow_info_counselor_phone.setText(payInfo.phone);
			DeserveID = payInfo.renttradedeserveid;
		}

	}

	/**
	 * The add tile is an ordinary Picture built from the add drawable, which keeps it the same
	 * type as photo tiles.
	 */
	private void getDefaultPic() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bmps.add(picture);
	}

	private void registerListener() {
        follow_info_renter_callphone.setOnClickListener(this);
        follow_info_counselor_callphone.setOnClickListener(this);
		follow_info_commit.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		footmore.setOnClickListener(this);
	}

	private void setData() {
		new QueryInfoAsyncTask().execute();
	}

	/**
	 * Builds a new timestamp-named .jpg path, stores it in the static tempFile and returns it.
	 * External storage is used only when it is mounted and not removable; otherwise the app's
	 * files directory is used. Missing parent folders are created, but the file itself is not.
	 */
	public File getTempPath() {
		// 在disksdcard/solvivo_agent/res/cache这个目录下创建一个临时文件tempFile
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Environment.isExternalStorageRemovable()) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + PIC_PATH);
			tempFile = new File(file, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs(); // 创建临时文件夹
		} else {
			File file = new File(getFilesDir().getAbsolutePath().toString() + PIC_PATH);
			tempFile = new File(file, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs(); // 创建临时文件夹
		}
		return tempFile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			// Retry after an error starts again from the first page.
			pageIndex = 1;
			new QueryInfoAsyncTask().execute();
		break;
        case R.id.follow_info_renter_callphone:
            Tools.getPhoneDialog(this,follow_info_renter_phone.getText().toString(), true);
        break;
        case R.id.follow_info_counselor_callphone:
            Tools.getPhoneDialog(this,follow_info_counselor_phone.getText().toString(), true);
        break;
		case R.id.follow_info_commit:
			// A memo is required before committing; photos are optional.
			if (follow_info_record.getText().toString().trim().length() > 0) {
				new UploadTask().execute();
			}
			else {
				Utils.toast(this, "请录入跟进信息");
			}
		break;
		default:
		break;
		}
		// The footer has no case in the switch, so it is matched by identity here.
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
			// The result code is not checked for the camera; a temp file of length 0 is treated as
			// no photo taken.
			if (requestCode == CAPTURE) {
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();
					int degree = ImageUtils.readPictureDegree(imagePath);
					// RGB_565 uses two bytes per pixel instead of four, halving decode memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Retries the decode with a coarser sample after each OutOfMemoryError: the
					// first try uses inSampleSize 2, and after one failure size becomes 2, so the
					// next try uses 4.
					while (true) {
						try {
							// Decodes at half resolution or less in RGB_565 to cut memory use. The result
							// is then turned by the EXIF degree so the stored JPEG is upright.
							options.inSampleSize = 2 * size;
							bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
							bitmap = ImageUtils.rotaingImageView(degree, bitmap);
							error = null;
							// Resets the multiplier so the next capture starts again at
							// inSampleSize 2.
							size = 1;
							break;
						} catch (OutOfMemoryError e) {
							System.gc();
							error = e;
							size++;
							if (error == null) {
								break;
							}
						}
					}
					// Overwrites the camera file with the decoded, rotated bitmap at JPEG quality
					// 80, so the uploaded file is the smaller, upright version.
					FileOutputStream out;
					try {
						out = new FileOutputStream(tempFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						tepBitmapMap.clear();
						tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
						imagePath = tempFile.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						try {
							Bitmap backBitmap = BitmapFactory.decodeFile(imagePath, options);
							backBitmap = ImageUtils.getXT(backBitmap);
							// The tile image is made from the rotated bitmap by
							// ImageUtils.extractThumbnail with 80 and 63.
							backBitmap = ImageUtils.extractThumbnail(bitmap, 80, 63);
							Picture picture = new Picture(imagePath, backBitmap);
							// The thumbnail goes to a second temp file; because writeBitmapToDisk
							// calls getTempPath, the static tempFile now points at that thumbnail
							// file.
							String url = writeBitmapToDisk(backBitmap);
							picture.setPicurl_loacl_small(url);
							// Inserting at size minus one keeps the add tile last, and appending
							// the path in the same step keeps both lists aligned: bmps [A, add]
							// plus B gives [A, B, add] and paths [a, b].
							bmps.add(bmps.size() - 1, picture);
							snImagesPaths.add(imagePath);
							if (bmps == null) {
								bmps = new ArrayList<Picture>();
							}
							adapterPhoto.notifyDataSetChanged();
							// The adapter is set again so the grid rebuilds its views for the new
							// item count.
							myGridView.setAdapter(adapterPhoto);
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The picker answers with result code 1 and two parallel lists; ids[i] is parsed as an
		// integer media id to fetch the micro thumbnail for imagePaths[i].
		if (requestCode == PICTURE && resultCode == 1) {
			ArrayList<String> imagespath = data.getStringArrayListExtra("imagePaths");
			ArrayList<String> imageid = data.getStringArrayListExtra("ids");
			if (imagespath != null) {
				for (int i = 0; i < imagespath.size(); i++) {
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(this.getContentResolver(), Integer.parseInt(imageid.get(i)),
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
					Bitmap thumb = ImageUtils.getXT(bitmap);
					Picture picture = new Picture(imagespath.get(i), thumb);
					picture.setThumbmp(thumb);
					bmps.add(bmps.size() - 1, picture);
					if (bmps == null) {
						bmps = new ArrayList<Picture>();
					}
					adapterPhoto.notifyDataSetChanged();
					myGridView.setAdapter(adapterPhoto);
					// The Picture's big local path is appended, keeping snImagesPaths aligned with
					// the tile just inserted.
					snImagesPaths.add(picture.getPicurl_loacl_big());
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses the bitmap as JPEG quality 80 into a fresh temp file and returns that file's
	 * absolute path, even when opening the stream fails.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File tempFile = this.getTempPath();
		try {
			FileOutputStream out = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}

	/***
	 * 获取屏幕宽度,每个图片区域的宽度为宽的1/4
	 */
	private void initWidth() {
		// With a 1080-pixel-wide screen, position_one becomes 270.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screen = metrics.widthPixels;
		position_one = (int) (screen / 4.0);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		linearParams.setMargins(position_one / 10, 0, position_one / 10, 0);
	}

	/***
	 * 设置每个grideview每个item宽高
	 * 
	 * @return
	 */
	public int setWidth_px() {
		// Converts the screen width to dp, subtracts 88 dp of padding and divides by three. For
		// example, 1080 px at density 3 is 360 dp, (360 - 88) / 3 = 90 dp, and the result is 270
		// px.
		int backWidth = px2dip(metrics.widthPixels);
		int mWidth = (backWidth - 40 - 24 - 24) / 3;
		return dip2px(mWidth);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Leaves at once when nothing is typed and no photo was picked; otherwise it asks first. Here
	 * "是" sits on the negative button and finishes, while "否" only closes the dialog.
	 */
	private void backInfos() {
		if (follow_info_record.getText().toString().trim().length() > 0 || snImagesPaths.size() > 0) {
			new SolvivoDialog.Builder(this).setMessage("您有未提交的跟进信息，是否确认返回？")
					.setNegativeButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setPositiveButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		else {
			finish();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// Both the header back action and the back key go through backInfos, so unsaved input is
		// always checked.
		backInfos();
		super.handleHeaderEventlift();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;
		// The first back press is consumed (true is returned) and handled by backInfos; any other
		// key, or a repeated back event, goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backInfos();
			isBack = true;
		}
		else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	/**
	 * Reads mDatas live, so getCount reflects whatever list the query task last stored.
	 */
	class FollowInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			// Views are built once per recycled row. The click listeners read vh.position at click
			// time, so a recycled row opens the record it currently shows.
			ListViewHolder holder = null;
			if (convertView == null) {
				holder = new ListViewHolder();
				final ListViewHolder vh = holder;
				convertView = getLayoutInflater().inflate(R.layout.eb_rent_zwservicefollowinfo_item, null);
				holder.followTime = (TextView) convertView.findViewById(R.id.follow_info_commit_time);
				holder.followUserName = (TextView) convertView.findViewById(R.id.follow_info_commit_name);
				holder.memo = (TextView) convertView.findViewById(R.id.follow_info_commit_info);
				holder.photoUrl = (RemoteImageView) convertView.findViewById(R.id.follow_info_commit_image1);
				holder.photoUrl.setOnClickListener(EB_Rent_ZWServiceFollowInfoActivity.this);
				holder.photoUrl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = vh.position;
						// The first image joins only the non-empty URLs and opens at index 0; the
						// second always joins the first two and opens at 1; the third joins all
						// three and opens at 2.
						housephotourl = mDatas.get(i).photourl;
						if (!TextUtils.isEmpty(mDatas.get(i).photourl2)) {
							housephotourl += "," + mDatas.get(i).photourl2;
						}
						if (!TextUtils.isEmpty(mDatas.get(i).photourl3)) {
							housephotourl += "," + mDatas.get(i).photourl3;
						}
						Intent intent = new Intent(EB_Rent_ZWServiceFollowInfoActivity.this,ShowImagesActivity.class);
						intent.putExtra("housephotourl", housephotourl);
						intent.putExtra("index", 0);
						startActivity(intent);
					}
				});
				holder.photoUrl2 = (RemoteImageView) convertView.findViewById(R.id.follow_info_commit_image2);
				holder.photoUrl2.setOnClickListener(EB_Rent_ZWServiceFollowInfoActivity.this);
				holder.photoUrl2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = vh.position;
						housephotourl = mDatas.get(i).photourl + "," + mDatas.get(i).photourl2;
						if (!TextUtils.isEmpty(mDatas.get(i).photourl3)) {
							housephotourl += "," + mDatas.get(i).photourl3;
						}
						Intent intent = new Intent(EB_Rent_ZWServiceFollowInfoActivity.this,ShowImagesActivity.class);
						intent.putExtra("housephotourl", housephotourl);
						intent.putExtra("index", 1);
						startActivity(intent);
					}
				});
				holder.photoUrl3 = (RemoteImageView) convertView.findViewById(R.id.follow_info_commit_image3);
				holder.photoUrl3.setOnClickListener(EB_Rent_ZWServiceFollowInfoActivity.this);
				holder.photoUrl3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = vh.position;
						housephotourl = mDatas.get(i).photourl + "," + mDatas.get(i).photourl2 + ","
								+ mDatas.get(i).photourl3;
						Intent intent = new Intent(EB_Rent_ZWServiceFollowInfoActivity.this,ShowImagesActivity.class);
						intent.putExtra("housephotourl", housephotourl);
						intent.putExtra("index", 2);
						startActivity(intent);
					}
				});
				convertView.setTag(holder);
			}
			else {
				holder = (ListViewHolder) convertView.getTag();
			}

			// Updated on every bind so the listeners above see the row's current record.
			holder.position = i;
			holder.followTime.setText(mDatas.get(i).followtimestr);
			holder.followUserName.setText(mDatas.get(i).followusername);
			holder.memo.setText(mDatas.get(i).memo);
			
			// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining images do
			// not shift position.
			if (!TextUtils.isEmpty(mDatas.get(i).photourl)) {
				holder.photoUrl.setVisibility(View.VISIBLE);
				ImageUtils.setImage1(mDatas.get(i).photourl, R.drawable.load_error, holder.photoUrl);
				
			}else {
				holder.photoUrl.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(mDatas.get(i).photourl2)) {
				holder.photoUrl2.setVisibility(View.VISIBLE);
				ImageUtils.setImage1(mDatas.get(i).photourl2, R.drawable.load_error, holder.photoUrl2);
			}else {
				holder.photoUrl2.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(mDatas.get(i).photourl3)) {
				holder.photoUrl3.setVisibility(View.VISIBLE);
				ImageUtils.setImage1(mDatas.get(i).photourl3, R.drawable.load_error, holder.photoUrl3);
			}else {
				holder.photoUrl3.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

		class ListViewHolder {
			public TextView followTime;
			public TextView followUserName;
			public TextView memo;
			public RemoteImageView photoUrl;
			public RemoteImageView photoUrl2;
			public RemoteImageView photoUrl3;
			public int position;
		}
	}

	/**
	 * Shows bmps in the upload grid, where the last tile opens the photo source popup and the
	 * others open a full-size view.
	 */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bmps.size();
		}

		@Override
		public Object getItem(int position) {
			return bmps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.cs_input_gallary_item, null);
				viewHolder.ivThumb = (RemoteImageView) v.findViewById(R.id.iv_cs_gallay_item);
				viewHolder.ivThumb.setOnClickListener(EB_Rent_ZWServiceFollowInfoActivity.this);
				// Each tile is setWidth_px wide and three quarters of that tall, for example 270
				// by 202 px.
				RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4);
				viewHolder.ivThumb.setLayoutParams(lay);
				viewHolder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.imageview = (ImageView) v.findViewById(R.id.iv_cs_gallay_delete);
				viewHolder.imageview.setOnClickListener(EB_Rent_ZWServiceFollowInfoActivity.this);
				v.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// Rebound on every bind because it captures i; it removes the same index from bmps and
			// snImagesPaths so the two stay aligned.
			viewHolder.imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bmps.remove(i);
					snImagesPaths.remove(i);
					adapterPhoto.notifyDataSetChanged();
				}
			});

			// The add tile never shows a delete button.
			if (i == bmps.size() - 1) {
				viewHolder.imageview.setVisibility(View.GONE);
			}
			else {
				viewHolder.imageview.setVisibility(View.VISIBLE);
			}
			if (i == bmps.size() - 1) {
				viewHolder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击添加时候隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						boolean isOpen = imm.isActive();
						if (isOpen) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						// 最后一项是添加按钮，最多三张图片
						if (bmps.size() < 4) {
							popWindow = new BottomPopWindow(EB_Rent_ZWServiceFollowInfoActivity.this, itemListener, "拍照上传",
									"手机相册上传");
							popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
						else {

							Utils.toast(EB_Rent_ZWServiceFollowInfoActivity.this, "最多只能上传三张哦...");
						}
					}
				});
			}
			else {
				viewHolder.ivThumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(EB_Rent_ZWServiceFollowInfoActivity.this, ShowBigPicActivity.class);
						// Tiles with a thumbnail bitmap open their local full-size file, but only
						// if ImageUtils.getBitmap can still read it; otherwise pictureurl, then
						// remoteurl, is passed as the path.
						if (bmps.get(i).getThumbmp() != null) {
							Bitmap bmp = ImageUtils.getBitmap(bmps.get(i).picurl_loacl_big);
							if (bmp != null) {
								intent.putExtra("path", bmps.get(i).picurl_loacl_big);
							}
							else {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
						}
						else {
							if (!StringUtils.isNullOrEmpty(bmps.get(i).pictureurl)) {
								intent.putExtra("path", bmps.get(i).pictureurl);
							}
							else if (!StringUtils.isNullOrEmpty(bmps.get(i).remoteurl)) {
								intent.putExtra("path", bmps.get(i).remoteurl);
							}
						}
						startActivity(intent);
					}
				});
			}
			// Every tile, including the add placeholder, shows its stored thumbnail bitmap.
			viewHolder.ivThumb.setImageBitmap(bmps.get(i).getThumbmp());
			return v;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			ImageView imageview;
		}
	}

	/**
	 * Handles the popup's buttons. The camera choice creates the temp file before launching so
	 * onActivityResult can read it back; the gallery choice passes how many photos are already
	 * chosen (bmps size minus the add tile) and a total limit of 3.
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
				tempFile = getTempPath();
				intent = IntentUtils.createShotIntent(tempFile);
				startActivityForResult(intent, CAPTURE);
				break;
			case R.id.btn_pick_video:
				popWindow.dismiss();
				Intent i = new Intent(EB_Rent_ZWServiceFollowInfoActivity.this,GetPhoneImageActivity.class);
				i.putExtra("number", bmps.size() - 1);
				i.putExtra("totalmax", 3);
				i.putExtra("toastMessage", "上传总数不得超过3张");
				startActivityForResult(i, PICTURE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads one page of follow-up records for DeserveID, shows a loading dialog while it runs, and
	 * updates the list, footer and empty or error layouts.
	 */
	class QueryInfoAsyncTask extends AsyncTask<Void, Void, QueryResult<RentalPayInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(EB_Rent_ZWServiceFollowInfoActivity.this, "正在加载，请稍后...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@Override
		protected QueryResult<RentalPayInfo> doInBackground(Void... params) {
			QueryResult<RentalPayInfo> rentalPayInfoFollowItemQueryResult = null;
			try {
				Map<String, String > map = new HashMap<String, String>();
				map.put("messagename", "GetRentalFollowList");
				map.put("deserveId", DeserveID);
				// Page number and size go as strings, for example pageIndex 2 with pageSize 20.
				map.put("pageIndex", "" + pageIndex);
				map.put("pageSize", "" + PAGE_SIZE);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Items are parsed from response elements with the given tag name into
				// RentalPayInfo objects; any exception leaves the result null, which onPostExecute
				// treats as a network failure.
				rentalPayInfoFollowItemQueryResult = AgentApi.getQueryResultByPullXml(map, "rentalpayinfofollowitemdto", RentalPayInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rentalPayInfoFollowItemQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<RentalPayInfo> result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// A result of "1" means success; any other value shows the error layout and the
				// server's message.
				if ("1".equals(result.result)) {
                    ll_error.setVisibility(View.GONE);
					tv_more.setText("加载更多...");
					// count is the total number of records across all pages.
					int count = Integer.parseInt(result.count);
					if (count == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
					}else {
						ll_nodata.setVisibility(View.GONE);
						FollowInfoListAdapter adapter = new FollowInfoListAdapter();
						// Added only once, even when several pages are loaded.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footmore);
						}
						// Page 1 replaces the list, and later pages are appended below; pageIndex
						// then moves on so the next footer tap asks for the following page.
						if (pageIndex == 1) {
							mDatas = result.getList();
						}
						// 判断隐藏布局
						pb_loading.setVisibility(View.GONE);
						// The footer is removed when a page comes back short or the last page is
						// exactly full. With count 40, page 2 returning 20 gives 2 × 20 = 40; with
						// count 45, page 3 returns 5, which is under 20.
						if (result.getList().size() < PAGE_SIZE || pageIndex * PAGE_SIZE == count) {
							listView.removeFooterView(footmore);
						}
						if (pageIndex > 1) {
							mDatas.addAll(result.getList());
						}
						pageIndex++;
						adapter.notifyDataSetChanged();
						// A new adapter is set each time, so the list rebinds to the current
						// mDatas.
						listView.setAdapter(adapter);
					}
				}else {
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(EB_Rent_ZWServiceFollowInfoActivity.this, result.message);
				}
			}else {
				Utils.toastFailNet(EB_Rent_ZWServiceFollowInfoActivity.this);
				pb_loading.setVisibility(View.GONE);
				// The error layout is shown only when the first page fails; a failed later page
				// keeps the rows already shown.
				if (pageIndex == 1)
				   ll_error.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Sends the memo and up to three uploaded URLs as PhotoUrl, PhotoUrl2 and PhotoUrl3; a null
	 * result marks any failure.
	 */
	class CommitInfoAsyncTask extends AsyncTask<Void, Void, PurposeContract> {

		@Override
		protected PurposeContract doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "AddRentalFollow");
				map.put("DeserveID", DeserveID);
				map.put("Memo", follow_info_record.getText().toString());
				if (upLoadList.size() == 1) {
					map.put("PhotoUrl", upLoadList.get(0));
				}
				else if (upLoadList.size() == 2) {
					map.put("PhotoUrl", upLoadList.get(0));
					map.put("PhotoUrl2", upLoadList.get(1));
				}
				else if (upLoadList.size() == 3) {
					map.put("PhotoUrl", upLoadList.get(0));
					map.put("PhotoUrl2", upLoadList.get(1));
					map.put("PhotoUrl3", upLoadList.get(2));
				}
				return AgentApi.getBeanByPullXml(map, PurposeContract.class);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return null;
				} catch (Exception t) {
					t.printStackTrace();
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(PurposeContract result) {
			// Closes the dialog that UploadTask opened, which stays up through both tasks.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// On success the form is reset: the tiles are cleared and the add placeholder
				// re-added, both path lists are emptied, and page 1 is reloaded to show the new
				// record.
				if ("1".equals(result.result)) {
					Utils.toast(EB_Rent_ZWServiceFollowInfoActivity.this, result.message);
					// Focus moves to the address text so the memo box loses it.
					follow_info_wy_address.setFocusable(true);
					follow_info_wy_address.setFocusableInTouchMode(true);
					follow_info_wy_address.requestFocus();
					follow_info_record.setText("");
					bmps.clear();
					getDefaultPic();
					snImagesPaths.clear();
					upLoadList.clear();
					adapterPhoto.notifyDataSetChanged();
					pageIndex = 1;
					new QueryInfoAsyncTask().execute();
				}else {
					Utils.toast(mContext, result.message);
				}
			}else {
				Utils.toastFailNet(EB_Rent_ZWServiceFollowInfoActivity.this);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Runs before CommitInfoAsyncTask. It uploads each local path in order and collects the
	 * returned URLs, and it only moves on to the commit when every upload succeeded.
	 */
	private class UploadTask extends android.os.AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(EB_Rent_ZWServiceFollowInfoActivity.this, "正在上传，请稍后...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String ftpUrl ="";
			// Clears URLs left over from an earlier failed attempt so they are not sent twice.
			if (upLoadList.size() > 0) {
				upLoadList.clear();
			}
			for (int j = 0; j < snImagesPaths.size(); j++) {
				String path = snImagesPaths.get(j);
				ftpUrl = AgentApi.newUploadFile(path, 2);
				// An empty return from the upload counts as a failure and is not added.
				if (!TextUtils.isEmpty(ftpUrl)) {
					upLoadList.add(ftpUrl);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any missing URL stops the commit. For example, 3 paths and 2 URLs gives a network
			// toast, while 0 paths commits the memo alone.
			if (upLoadList.size() != snImagesPaths.size() && snImagesPaths.size() != 0) {
				Utils.toastFailNet(EB_Rent_ZWServiceFollowInfoActivity.this);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			else {
				new CommitInfoAsyncTask().execute();
			}

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
