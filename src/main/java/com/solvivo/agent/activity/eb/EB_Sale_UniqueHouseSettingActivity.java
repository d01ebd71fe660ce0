/*
 * Edits the exclusive-agreement fields of a HouseDetailFormalOrReady record, with up to three
 * agreement photos, and returns it as the RESULT_OK extra "houseDetail". Listeners are registered
 * before initData, so setting the style label there fires the TextWatcher, which clears the form
 * before fillData refills it from the incoming record. Photos from the camera or a gallery picker
 * arrive in onActivityResult and sit in bmps1 ahead of an add placeholder kept last. On save the
 * non-entrust style returns at once; the other styles are validated, then local photos upload in
 * sequence before the record is updated and passed back.
 */
package com.solvivo.agent.activity.eb;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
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
import com.solvivo.agent.activity.GetPhoneImageActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_UniqueHouseSettingActivity extends BaseActivity{
	private EditText et_uniqueDealNum,et_uniqueBelogPerson,et_entrustPrice,et_name,et_buildingarea,et_money,et_propertyCardNum,et_propertyCardAddr;
	private Button btn_save;
	private LinearLayout ll_selectUniqueStyle,ll_uniqueTimeStart,ll_uniqueTimeEnd;
	private TextView tv_selectUniqueStyle,tv_dealNum,tv_belongPerson,tv_pic_desc,tv_uniqueTimeStart,tv_uniqueTimeEnd;
	private DisplayMetrics metrics;
	private MyGridView gridView1;
	private String[] item_unique_style;
	/**
	 * Index of the chosen style in item_unique_style (0, 1 or 2), or -1 when the incoming record
	 * has no recognised delegation type; it drives which fields are enabled, shown and validated.
	 */
	private int position =0;
	private LinearLayout ll_money;
	/**
	 * Grid data: real photos first, newest at index 0, and the add placeholder from initPicData
	 * always last, so bmps1.size() - 1 is the photo count.
	 */
	private ArrayList<Picture> bmps1 = new ArrayList<Picture>();
	private ImageAdapter adapter1;
	private View view_zhezhao;
	/**
	 * Local file paths still to be uploaded, kept newest first in the same order as their entries
	 * in bmps1.
	 */
	private ArrayList<String> uniqueImagesPaths = new ArrayList<String>();
	private HouseDetailFormalOrReady houseDetail;
	private String selectUniqueStyle,uniqueDealNum,uniqueBelogPerson,uniqueTimeStart,uniqueTimeEnd,entrustPrice,name,buildingarea,money,propertyCardNum,propertyCardAddr;
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Request codes for startActivityForResult: CAPTURE for the camera, PICTURE for the gallery
	 * picker.
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	/**
	 * Message codes handled by handler: IMAGE_DELETE removes a photo, UNIQUE_PIC opens the
	 * photo-source popup.
	 */
	private final int IMAGE_DELETE =200;
	private final int UNIQUE_PIC = 100;
	/**
	 * Target file for the camera photo; set in itemsOnClick before the camera starts and read back
	 * in onActivityResult.
	 */
	private static File tempFile;
	private static String imagePath = "";
	private Dialog dialog;
	private Picture picture;
    private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds only the most recent full-size camera bitmap, keyed by its file path; cleared before
	 * each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private Error error = null;
	/**
	 * Multiplier for inSampleSize in the camera decode loop; raised after each OutOfMemoryError
	 * and reset to 1 after a successful decode.
	 */
	private int size = 1;
	/**
	 * Remote photo URLs already stored in the record, split from houseDetail.uniquephoto; null
	 * when the record had none.
	 */
	private ArrayList<String> alreadyUrls;
	/**
	 * URLs returned by the upload chain, in upload order; later extended with alreadyUrls by
	 * getImagesUrl.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	/**
	 * Index in uniqueImagesPaths of the upload now running; reset to 0 when the chain fails or is
	 * cancelled.
	 */
	private int num = 0;
	/**
	 * Comma-joined photo URLs built by getImagesUrl and stored as houseDetail.uniquephoto.
	 */
	private String url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_uniquehousesetting);
		setTitle("设置独家房源");
		initViews();
		registerListeners();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a progress dialog that is still showing keeps it from outliving the
		// activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	//拍照返回后恢复
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles both photo sources; each new photo is put at index 0 of bmps1 and of
		// uniqueImagesPaths so the placeholder stays last.
		switch (requestCode) {
		case CAPTURE:
			imagePath  = "";
			Bitmap bitmap = null;
			try {
				// A non-empty tempFile means the camera wrote its picture there; a cancelled
				// capture leaves it empty and nothing is added.
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();
				    // The EXIF rotation is read before the file is decoded and overwritten, since
				    // the rewrite below stores a rotated bitmap.
				    int degree = ImageUtils.readPictureDegree(imagePath);
					// RGB_565 uses two bytes per pixel instead of four, halving decode memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Each pass decodes at inSampleSize 2 * size; an OutOfMemoryError records the error,
					// raises size and loops again, and a successful decode clears it and breaks out after the
					// compress step.
					while (true) {
						try {
							options.inSampleSize = 2 * size;
							bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
							bitmap = ImageUtils.rotaingImageView(degree, bitmap);
							error = null;
							// Resetting size here means the next capture starts again at
							// inSampleSize 2 rather than at the last raised value.
							size = 1;
						} catch (OutOfMemoryError e) {
							error = e;
							size++;
						}
						if (error != null) {
							continue;
						}
						try {
							// The downsampled, rotated bitmap overwrites the camera file, so the
							// path later uploaded points to the smaller upright JPEG at quality
							// 80.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
					if(!StringUtils.isNullOrEmpty(imagePath)){
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
						thumPic = ImageUtils.getXT(thumPic);
						// The thumbnail is an 84 by 63 (4:3) copy of the full bitmap, matching the
						// grid cell ratio of width by width * 3 / 4.
						thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
						Picture picture = new Picture(imagePath, thumPic);
						// The thumbnail gets its own file under the cache directory, and its path
						// is stored on the Picture alongside the full-size path.
						String thumPicUrl = writeBitmapToDisk(thumPic);
						picture.setPicurl_loacl_small(thumPicUrl);
						bmps1.add(0, picture);
						adapter1.update(bmps1);
						uniqueImagesPaths.add(0, imagePath);
						gridView1.requestFocus();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PICTURE:
			// The gallery picker signals success with result code 1, not RESULT_OK.
			if (resultCode == 1) {
				ArrayList<String> images = data
						.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					for (int i = 0; i < images.size(); i++) {
						// The ids list runs parallel to images: entry i is the MediaStore id of
						// the image at path i, parsed to fetch its micro thumbnail.
						Bitmap bitmap2 = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
						bitmap2 = ImageUtils.getXT(bitmap2);
						Picture picture = new Picture(images.get(i), bitmap2);
						picture.setThumbmp(bitmap2);
						bmps1.add(0, picture);
						adapter1.update(bmps1);
						gridView1.requestFocus();
						// The picker's full-size path, not the thumbnail, is what gets uploaded
						// later.
						uniqueImagesPaths.add(0, picture.getPicurl_loacl_big());
					}
				}
			}
			break;
		}

	}

	/** 获取临时地址 */
	public File getTempPath() {
		// Returns null when Utils.checkSDCardPresent is false; otherwise a file named by the
		// current time in milliseconds plus ".jpg" in the cache directory, creating that directory
		// first if it is missing.
		File tempFile = null;
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}
	
	/**
	 * 将单幅图像保存到磁盘然后返回本地路径
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// Each call writes to a fresh time-named file, so thumbnails do not overwrite the
		// full-size camera file.
		File tempFile = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}
	private void initViews() {
		tv_selectUniqueStyle=(TextView) findViewById(R.id.tv_selectUniqueStyle);
		tv_dealNum = (TextView) findViewById(R.id.tv_dealNum);
		tv_belongPerson=(TextView) findViewById(R.id.tv_belongPerson);
		et_uniqueDealNum=(EditText) findViewById(R.id.et_uniqueDealNum);
		et_uniqueBelogPerson=(EditText) findViewById(R.id.et_uniqueBelogPerson);
		tv_uniqueTimeStart = (TextView) findViewById(R.id.tv_uniqueTimeStart);
		tv_uniqueTimeEnd = (TextView) findViewById(R.id.tv_uniqueTimeEnd);
		tv_pic_desc = (TextView) findViewById(R.id.tv_pic_desc);
		et_entrustPrice=(EditText) findViewById(R.id.et_entrustPrice);
		et_name=(EditText) findViewById(R.id.et_name);
		et_buildingarea=(EditText) findViewById(R.id.et_buildingarea);
		et_money=(EditText) findViewById(R.id.et_money);
		et_propertyCardNum=(EditText) findViewById(R.id.et_propertyCardNum);
		et_propertyCardAddr=(EditText) findViewById(R.id.et_propertyCardAddr);
		gridView1 = (MyGridView) findViewById(R.id.gridView_pic);
		btn_save=(Button) findViewById(R.id.btn_save);
		ll_selectUniqueStyle=(LinearLayout) findViewById(R.id.ll_selectUniqueStyle);
		ll_uniqueTimeStart = (LinearLayout) findViewById(R.id.ll_uniqueTimeStart);
		ll_uniqueTimeEnd = (LinearLayout) findViewById(R.id.ll_uniqueTimeEnd);
		ll_money=(LinearLayout) findViewById(R.id.ll_money);
		view_zhezhao=findViewById(R.id.view_zhezhao);
	}
	
	private void initData() {
		// A missing extra means a new record: a blank HouseDetailFormalOrReady is used and
		// position becomes -1.
		houseDetail = (HouseDetailFormalOrReady) getIntent().getSerializableExtra("houseDetail");
		if (houseDetail==null) {
			houseDetail = new HouseDetailFormalOrReady();
			position =-1;
		}else {
			UtilsLog.e("info", "houseDetail="+houseDetail);
			// Two delegation labels map to each of the first two indexes, so records holding
			// either the item_unique_style label or the alternative label open on the same style.
			if (("无保证金独家".equals(houseDetail.delegationtype) || "独家委托".equals(houseDetail.delegationtype))) {
				position =0;
			}else if (("有保证金独家".equals(houseDetail.delegationtype) || "限时出售".equals(houseDetail.delegationtype))) {
				position =1;
			}else if ("非委托".equals(houseDetail.delegationtype)) {
				position =2;
			}else {
				position =-1;
			}
		}
		
		// initPicData must run before any style label is set, because the TextWatcher's isEmpty
		// re-adds the placeholder picture it creates.
		adapter1 = new ImageAdapter(mContext, bmps1);
		initPicData(gridView1, bmps1, adapter1);
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		item_unique_style = new String[] { "无保证金独家","有保证金独家", "非委托" };
		// Each setText below fires the TextWatcher, which clears all fields and photos; fillData
		// therefore runs after it. For -1 the first style label is shown but no record data is
		// filled.
		if (position == 0) {
			setClickable();
			tv_selectUniqueStyle.setText(item_unique_style[0]);
			ll_money.setVisibility(View.GONE);
			fillData();
		}else if(position == 1){
			setClickable();
			tv_selectUniqueStyle.setText(item_unique_style[1]);
			fillData();
		}else if(position == 2){
 			setUnclickable();
 			tv_selectUniqueStyle.setText(item_unique_style[2]);
 			ll_money.setVisibility(View.GONE);
		}else if(position == -1){
			setClickable();
			tv_selectUniqueStyle.setText(item_unique_style[0]);
			ll_money.setVisibility(View.GONE);
		}
		
	}
	private void registerListeners() {
		btn_save.setOnClickListener(this);
		ll_selectUniqueStyle.setOnClickListener(this);
		ll_uniqueTimeStart.setOnClickListener(this);
		ll_uniqueTimeEnd.setOnClickListener(this);
		Utils.setWatcherDecimalPlaces2(et_entrustPrice);
		Utils.setWatcherDecimalPlaces2(et_buildingarea);
		Utils.setWatcherDecimalPlaces2(et_money);
		// Fires on every style change, including the programmatic setText in initData and the
		// choice in the style dialog, and applies the layout for the current position before
		// clearing the form.
		tv_selectUniqueStyle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (position == 0) {
					setClickable();
					ll_money.setVisibility(View.GONE);
				}else if (position == 1) {
					setClickable();
					ll_money.setVisibility(View.VISIBLE);
				}else if(position == 2){
					setUnclickable();
					ll_money.setVisibility(View.GONE);
				}
				// Switching style discards all typed values and photos, including the record's
				// existing photo URLs.
				isEmpty();
			}
		});
	}
	
	private void isEmpty() {
		et_uniqueDealNum.getText().clear();
		et_uniqueBelogPerson.getText().clear();
		tv_uniqueTimeStart.setText("");
		tv_uniqueTimeEnd.setText("");
		et_entrustPrice.getText().clear();
		et_name.getText().clear();
		et_buildingarea.getText().clear();
		et_money.getText().clear();
		et_propertyCardNum.getText().clear();
		et_propertyCardAddr.getText().clear();
		
		// The placeholder is re-added after clearing so the grid keeps its add cell.
		bmps1.clear();
		bmps1.add(picture);
		adapter1.update(bmps1);
		uniqueImagesPaths.clear();
		if (alreadyUrls!= null) {
			alreadyUrls.clear();
		}
	}

	private void setUnclickable() {
		// view_zhezhao is made visible and every input loses focusability, so the non-entrust
		// style shows a read-only form.
		view_zhezhao.setVisibility(View.VISIBLE);
		setUnable(et_uniqueDealNum);
		setUnable(et_uniqueBelogPerson);
		ll_uniqueTimeStart.setClickable(false);
		ll_uniqueTimeEnd.setClickable(false);
		setUnable(et_entrustPrice);
		setUnable(et_name);
		setUnable(et_buildingarea);
		setUnable(et_money);
		setUnable(et_propertyCardNum);
		setUnable(et_propertyCardAddr);
	}
	
	private void setUnable(View view){
		// Clearing both focusable flags is what stops an EditText from taking keyboard input;
		// setClickable alone would not.
		view.setClickable(false);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
	}

	private void setClickable() {
		view_zhezhao.setVisibility(View.GONE);
		setAble(et_uniqueDealNum);
		setAble(et_uniqueBelogPerson);
		ll_uniqueTimeStart.setClickable(true);
		ll_uniqueTimeEnd.setClickable(true);
		setAble(et_entrustPrice);
		setAble(et_name);
		setAble(et_buildingarea);
		setAble(et_money);
		setAble(et_propertyCardNum);
		setAble(et_propertyCardAddr);
		setAble(gridView1);
	}
	
	private void setAble(View view){
		view.setClickable(true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		case R.id.ll_selectUniqueStyle:
			// The dialog's choice goes through the TextWatcher, so picking a different style
			// resets the form.
			showDialog("请选择独家方式", item_unique_style,tv_selectUniqueStyle);
			break;
		case R.id.ll_uniqueTimeStart:
			// Both date pickers write "yyyy-MM-dd" text, which dealData compares as strings.
			new CheckTimeDialog.Builder(mContext, tv_uniqueTimeStart,CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			break;
		case R.id.ll_uniqueTimeEnd:
			new CheckTimeDialog.Builder(mContext, tv_uniqueTimeEnd,CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			break;
		default:
			break;
		}
	}

	/**
	 * 独家房源上传协议照片接口
	 */
	class UpLoadingImageAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Each task uploads one file; onPostExecute starts the task for the next path, so uploads
		 * run strictly one after another.
		 */
		private String filePath;
		private boolean isCancel;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            // A dialog shown by an earlier task in the chain is reused rather than stacked.
            if (dialog == null || !dialog.isShowing()) {
                dialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
            }
			// Dismissing the progress dialog, by the user or by code, cancels the task that
			// registered this listener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					UpLoadingImageAsyncTask.this.cancel(true);
				}
			});
		}
		
		@Override
		protected String doInBackground(String... params) {
			String imageurl = null;
			if (!isCancel) {
				try {
				filePath = params[0];
				// The upload call runs on the background thread; any exception leaves imageurl
				// null, which onPostExecute treats as failure.
				imageurl = AgentApi.newUploadFile(filePath, 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return imageurl;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				imagesUrls.add(result);
				UtilsLog.e("info", "imagesUrls.size="+imagesUrls.size());
				num++;
				// Example with three paths: the first task is started by dealData at num 0; after
				// its success num is 1 and path 1 is uploaded, then path 2; after the third
				// success num is 3, not below the size, so the record is updated and returned.
				if (uniqueImagesPaths.size()>num) {
					new UpLoadingImageAsyncTask().execute(uniqueImagesPaths.get(num));
				}else {
					updateHouseDetail();
					passback();
				}
			}else {
				// On failure the collected URLs are dropped and num goes back to 0, so the next
				// save restarts the chain from the first path.
				Utils.toast(mContext, "上传图片失败");
				UtilsLog.e("info", "imagesUrls========="+imagesUrls.size());
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				imagesUrls.clear();
				num=0;
			}
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation resets the same state as a failure so a later save begins a clean
			// chain.
			dialog.dismiss();
			cancel(true);
			isCancel = true;
			imagesUrls.clear();
			num=0;
		}
	}

	/**
	 * 获取图片拼接
	 */
	private void getImagesUrl() {
		// Newly uploaded URLs come first and the record's surviving earlier URLs follow, e.g.
		// ["n1"] plus ["a","b"] joins to "n1,a,b" with no trailing comma.
		if (alreadyUrls != null && alreadyUrls.size()>0) {
			imagesUrls.addAll(alreadyUrls);
		}
		for (int i = 0; i < imagesUrls.size(); i++) {
			if(i == imagesUrls.size() - 1){
				url = url+imagesUrls.get(i);
			}
			else{
				url = url+imagesUrls.get(i) + ",";
			}
		}
		UtilsLog.e("info", "houseDetail.uniquephoto="+url);
	}

	private void save() {
		selectUniqueStyle = tv_selectUniqueStyle.getText().toString();
		uniqueDealNum = et_uniqueDealNum.getText().toString();
		uniqueBelogPerson= et_uniqueBelogPerson.getText().toString();
		uniqueTimeStart = tv_uniqueTimeStart.getText().toString();
		uniqueTimeEnd = tv_uniqueTimeEnd.getText().toString();
		
		entrustPrice = et_entrustPrice.getText().toString();
		name = et_name.getText().toString();
		buildingarea = et_buildingarea.getText().toString();
		money = et_money.getText().toString();
		propertyCardNum = et_propertyCardNum.getText().toString();
		propertyCardAddr = et_propertyCardAddr.getText().toString();
		// The non-entrust style skips validation and uploads and only records its delegation type;
		// the other styles, including -1, go through dealData.
		if (position==0||position==1||position==-1) {
			dealData();
		}else if (position==2) {
			houseDetail.delegationtype = item_unique_style[2];
			passback();
		}
		
	}

	private void dealData() {
		if (StringUtils.isNullOrEmpty(selectUniqueStyle)) {
			Utils.toast(mContext, "请选择独家方式");
		} else if (StringUtils.isNullOrEmpty(uniqueDealNum)) {
			Utils.toast(mContext, "协议编号不能为空");
		} else if (StringUtils.isNullOrEmpty(uniqueBelogPerson)) {
			Utils.toast(mContext, "签署人不能为空");
		} else if (StringUtils.isNullOrEmpty(uniqueTimeStart)) {
			Utils.toast(mContext, "请选择起始时间");
		} else if (StringUtils.isNullOrEmpty(uniqueTimeEnd)) {
			Utils.toast(mContext, "请选择到期时间");
		} else if (uniqueTimeStart.compareTo(uniqueTimeEnd)>0) {
			Utils.toast(mContext, "起始时间不能晚于到期时间");
		} else if (StringUtils.isNullOrEmpty(entrustPrice)) {
			Utils.toast(mContext, "请输入委托价格");
		} else if (StringUtils.isNullOrEmpty(name)) {
			Utils.toast(mContext, "请输入业主姓名");
		} else if (StringUtils.isNullOrEmpty(buildingarea)) {
			Utils.toast(mContext, "请输入建筑面积");
		} else if (position==1 && StringUtils.isNullOrEmpty(money)) {
			Utils.toast(mContext, "请输入定金金额");
		} else if (StringUtils.isNullOrEmpty(propertyCardNum)) {
			Utils.toast(mContext, "请输入产权证编号");
		} else if (StringUtils.isNullOrEmpty(propertyCardAddr)) {
			Utils.toast(mContext, "请输入产权证地址");
		} else{ 
			UtilsLog.e("info", uniqueImagesPaths.size()+"...");
			// Local photos must be uploaded first; with none, the save still succeeds if the
			// record already holds photo URLs, otherwise it stops with a prompt for one to three
			// photos.
			if (uniqueImagesPaths.size()>0){
				new UpLoadingImageAsyncTask().execute(uniqueImagesPaths.get(0));
			}else{
				if(alreadyUrls != null && alreadyUrls.size()>0){
					updateHouseDetail();
					passback();
				}else {
					Utils.toast(mContext, "请上传1至3张协议照片");
				}
			}
		}
	}
	
	private void updateHouseDetail() {
		houseDetail.delegationtype = selectUniqueStyle;
		houseDetail.uniqueid = uniqueDealNum;
		houseDetail.uniqueusername = uniqueBelogPerson;
		houseDetail.uniquestarttime = uniqueTimeStart;
		houseDetail.uniqueendtime = uniqueTimeEnd;
		houseDetail.uniqueprice = entrustPrice;
		houseDetail.uniqueownername = name;
		houseDetail.uniquebulidarea = buildingarea;
		// The deposit amount is written only for style 1, leaving any earlier value untouched for
		// the other styles.
		if(position==1){
			houseDetail.uniquefirstprice = money;
		}
		houseDetail.uniquepermitid = propertyCardNum;
		houseDetail.uniquepermitaddress = propertyCardAddr;
		
		// getImagesUrl must run after the upload chain has filled imagesUrls, since it joins those
		// with alreadyUrls into url.
		getImagesUrl();
		houseDetail.uniquephoto=url;
	}
	
	private void passback() {
		// The record travels back as a Serializable under "houseDetail"; finish() closes the
		// screen, so this is the last step of a save.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("houseDetail", houseDetail);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		position = -1;
		String s = tv.getText().toString();
		// position is recomputed from the label on screen, so the dialog opens with the current
		// style preselected.
		position = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting text only when the choice differs means picking the
						// already-shown style keeps the form's contents instead of clearing them.
						if (which > -1) {
							position = which;
							if (!StringUtils.equals(tv.getText().toString(), arr[which]))
								tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Fills every field from the record, including the deposit amount even when its row is hidden.
	 */
	private void fillData() {
		if (houseDetail != null) {
			et_uniqueDealNum.setText(houseDetail.uniqueid);
			et_uniqueBelogPerson.setText(houseDetail.uniqueusername);
			tv_uniqueTimeStart.setText(houseDetail.uniquestarttime);
			tv_uniqueTimeEnd.setText(houseDetail.uniqueendtime);
			
			et_entrustPrice.setText(houseDetail.uniqueprice);
			et_name.setText(houseDetail.uniqueownername);
			et_buildingarea.setText(houseDetail.uniquebulidarea);
			et_money.setText(houseDetail.uniquefirstprice);
			et_propertyCardNum.setText(houseDetail.uniquepermitid);
			et_propertyCardAddr.setText(houseDetail.uniquepermitaddress);
			String picUrl = houseDetail.uniquephoto;
			if(!StringUtils.isNullOrEmpty(picUrl)){
				alreadyUrls = new ArrayList<String>();
				alreadyUrls.addAll(Arrays.asList(picUrl.split(",")));
				// Walking the URLs backwards while inserting at index 0 keeps their stored order:
				// "a,b" gives [b, +] then [a, b, +].
				for (int i = alreadyUrls.size()-1; i >-1; i--) {
					Picture picture = new Picture(alreadyUrls.get(i));
					// index 1 marks a Picture as an already-uploaded URL, so deleting it removes
					// from alreadyUrls rather than uniqueImagesPaths.
					picture.index = 1;
					bmps1.add(0, picture);
				}
				adapter1.update(bmps1);
			}
		}
	}
	
	/**
	 * Shows each Picture in the grid; the last cell is the add placeholder, every other cell opens
	 * a large preview and has a delete icon.
	 */
	class ImageAdapter extends BaseListAdapter<Picture> {

		public ImageAdapter(Context context, List<Picture> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.remoteImageView = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Each cell is setWidth_px() wide and three quarters of that high, a 4:3 frame.
				holder.remoteImageView.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
				holder.remoteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder, always the last value, gets no delete icon.
			if (position == mValues.size() - 1) {
				holder.iv_delete.setVisibility(View.GONE);
			} else {
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
			final Picture file = mValues.get(position);
			if (file != null) {
				if(file.getThumbmp()!= null){
					holder.remoteImageView.setImageBitmap(file.getThumbmp());
				}else{
					holder.remoteImageView.setYxdCacheImage(file.picurl_loacl_big,
							position, 200);
				}
			}
			// 可以点击的时候上传照片
			if (position == mValues.size() - 1) {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.hideSoftKeyBoard(EB_Sale_UniqueHouseSettingActivity.this);
						// The adapter's position parameter shadows the activity field, so the
						// style index is read through the outer instance; style 2 ignores taps on
						// the add cell.
						if (EB_Sale_UniqueHouseSettingActivity.this.position != 2) {
        					// bmps1.size() - 1 excludes the placeholder; with three photos the
        					// size is 4, so 3 >= 3 and no more are allowed.
        					if(bmps1.size() - 1 >= 3)
        					{
        						Utils.toast(EB_Sale_UniqueHouseSettingActivity.this, "最多上传3张");
        					}
        					else
        					{
        						//弹出框
            					handler.sendEmptyMessage(UNIQUE_PIC);
        					}
        				}
					}
				});
			} else {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EB_Sale_UniqueHouseSettingActivity.this,ShowBigPicActivity.class);
						// Remote entries keep their URL in picurl_loacl_big, so the preview gets a
						// path for both local and uploaded photos.
						if (!StringUtils.isNullOrEmpty(file.picurl_loacl_big)) {
							intent.putExtra("path", file.picurl_loacl_big);
						}
						startActivity(intent);

					}
				});
			}
			// Deletion is posted to handler with the Picture itself as the message object.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = IMAGE_DELETE;
					msg.obj = file;
					handler.sendMessage(msg);
				}

			});
			return convertView;
		}
		class ViewHolder {
			private RemoteImageView remoteImageView;
			private ImageView iv_delete;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNIQUE_PIC:
				// The photo-source popup is offered only when external storage is present, since
				// both sources need a temp file there.
				if (Utils.checkSDCardPresent()) {
					bottomPopWindow = new MiddlePopWindow(
							EB_Sale_UniqueHouseSettingActivity.this, 2,
							itemsOnClick, "拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			case IMAGE_DELETE:
				Picture picture = (Picture) msg.obj;
				// The Picture is removed from the grid and then from whichever path list it came
				// from, keeping both lists in step.
				bmps1.remove(picture);
				adapter1.update(bmps1);
				if(picture.index == 1)
					alreadyUrls.remove(picture.picurl_loacl_big);
				else
					uniqueImagesPaths.remove(picture.getPicurl_loacl_big());
				break;
			default:
				break;
			}
		};
	};

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent ChooseCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Passing EXTRA_OUTPUT makes the camera write the full image to tempFile, which
				// the CAPTURE branch then reads.
				Uri imageUri = Uri.fromFile(tempFile);
				ChooseCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(ChooseCamera, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(
						EB_Sale_UniqueHouseSettingActivity.this,
						GetPhoneImageActivity.class);
				// The picker is told how many photos are already present and the limit of 3, so it
				// can cap the new selection.
				intent.putExtra("number", bmps1.size() - 1);
				intent.putExtra("totalmax", 3);
				startActivityForResult(intent, PICTURE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds the add-button picture as the first and, until photos arrive, only grid item, and keeps
	 * it in picture for isEmpty.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms,
			ImageAdapter adapter) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.house_input_add);
		picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(adapter);
	}

	/**
	 * 像素转换为dip
	 */
	public int px2dip(float pxValue) {
		// Divides by density and adds 0.5 to round to the nearest whole dp, e.g. 1080 px at
		// density 3 gives 360.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 列宽
	 */
   public int setWidth_px() {
		// Three columns share the screen width minus 88 dp of margins and gaps: at 1080 px and
		// density 3, (360 - 88) / 3 = 90 dp, which dip2px turns into 270 px.
		int width = (this.px2dip(this.metrics.widthPixels) - 40 - 24 - 24) / 3;
		return this.dip2px(width);
	}

	public int dip2px(float dipValue) {
		// Multiplies by density and adds 0.5 to round to the nearest pixel, e.g. 90 dp at density
		// 3 gives 270 px.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
