/*
 * Lets an agent record key-custody details for a house listing and hand the edited listing back to
 * the screen that opened it. The HouseDetailFormalOrReady arrives as the "houseDetail" extra and
 * fills the form. The choice between "无钥匙" and "有钥匙" in tv_selectKey enables or locks the form and
 * wipes it. On save, the form is checked, and any locally picked photos are uploaded one after
 * another by a chain of UpLoadingImageAsyncTask instances. Their URLs are joined with the URLs
 * already on the listing into keyphoto, and the object is returned through setResult. The photo
 * grid, the local path list and the server URL list are shared state that must stay in step.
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

/**
 * 在线卖房，设置钥匙房源
 */
public class EB_Sale_KeyHouseSettingActivity extends BaseActivity {
	private TextView tv_selectKey, tv_keyTimeStart, tv_keyTimeEnd,
			tv_untilsold;
	private EditText et_keyNum, et_keyBelong, et_keyTotalNum,
			et_doorcardTotalNum, et_keyadress;
	private HouseDetailFormalOrReady houseDetail;
	private Button btn_save;
	private MyGridView gridView1;
	private LinearLayout ll_selectKey, ll_keyTimeStart, ll_keyTimeEnd,
			ll_untilsold;
	private ImageView iv_keyTimeEnd_right_arrow;
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Camera output file, created in itemsOnClick just before the capture intent and read back in
	 * onActivityResult under CAPTURE. Being static, it is shared by every instance of this
	 * activity.
	 */
	private static File tempFile;
	/**
	 * Request codes for startActivityForResult (CAPTURE, PICTURE) and Handler message codes
	 * (IMAGE_DELETE, KEY_PIC).
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final int IMAGE_DELETE = 200;
	private final int KEY_PIC = 100;
	private ImageAdapter adapter1; // 图片适配器
	/**
	 * Decides whether save() validates and writes key fields or only marks the listing as keyless,
	 * and whether the add tile opens the photo picker.
	 */
	private boolean haskey = false; // 是否有钥匙
	/**
	 * Comma-joined photo URLs built by getImagesUrl and stored into keyphoto.
	 */
	private String url = "";
	private Dialog dialog;
	/**
	 * Grid contents: photos sit first and the "add" tile (field picture) always stays last, so
	 * photo count is bmps1.size() - 1.
	 */
	private ArrayList<Picture> bmps1 = new ArrayList<Picture>();
	/**
	 * Shared decode options; inSampleSize is rewritten on each OOM retry in onActivityResult.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Cleared before each put, so it holds only the most recent captured bitmap.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	private static String imagePath = "";
	private DisplayMetrics metrics;
	private final String PIC_PATH = "/solvivo_agent/res/cache"; // cache路径
	/**
	 * Set by a caught OutOfMemoryError to keep the decode loop retrying; null means the last
	 * decode succeeded.
	 */
	private Error error = null;
	private String[] item_select_key, item_untilsold;
	private String selecKey, keyNum, keyBelog, keyTimeStart, keyTimeEnd,
			keyTotalNum, doorcardTotalNum, keyadress, untilsold;

	/**
	 * Local files not yet uploaded, newest first; consumed in order by the upload chain via index
	 * num.
	 */
	private ArrayList<String> keyImagesPaths = new ArrayList<String>();

	/**
	 * Server URLs collected during upload; getImagesUrl then appends alreadyUrls before joining.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();

	/**
	 * Server URLs split from keyphoto; stays null when the listing had no key photo.
	 */
	private List<String> alreadyUrls;
	/**
	 * The "add" tile, kept so isEmpty can put it back after clearing the grid.
	 */
	private Picture picture;
	/**
	 * Overlay shown while there is no key, covering the form.
	 */
	private View view_zhezhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before the other two, which use the looked-up views;
		// registerListeners runs before initData, so initData's setText on tv_selectKey already
		// fires the watcher.
		setView(R.layout.eb_sale_dianshang_keyhousesetting);
		setTitle("设置钥匙房源");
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
		// Closes the upload progress dialog if the screen goes away mid-upload.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_selectKey:// 是否有钥匙
			showDialog("请选择是否有钥匙", item_select_key, tv_selectKey);
			break;
		case R.id.ll_keyTimeStart:// 起始时间
			new CheckTimeDialog.Builder(mContext, tv_keyTimeStart,
					CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			;
			break;
		case R.id.ll_keyTimeEnd:// 到期时间
			// The end date can only be picked when "sold until" is "否"; with "是" the listing has
			// no end date.
			if (tv_untilsold.getText().toString().equals("否")) {
				new CheckTimeDialog.Builder(mContext, tv_keyTimeEnd,
						CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
			}
			break;
		case R.id.ll_untilsold:// 卖出为止
			showDialog("请选择售出为止", item_untilsold, tv_untilsold);
			break;
		case R.id.btn_save:// 保存
			save();
			break;
		default:
			break;
		}

	}

	/**
	 * With no key, only ishavekey is set to "0" and the listing is returned unvalidated; the other
	 * key fields of houseDetail are left as they were.
	 */
	private void save() {
		if (!haskey) {
			houseDetail.ishavekey = "0";
			passback();
		} else {
			selecKey = tv_selectKey.getText().toString();
			keyNum = et_keyNum.getText().toString();// 钥匙编号
			keyBelog = et_keyBelong.getText().toString();// 钥匙所属人
			keyTimeStart = tv_keyTimeStart.getText().toString();// 起始时间
			keyTimeEnd = tv_keyTimeEnd.getText().toString();// 到期时间
			keyTotalNum = et_keyTotalNum.getText().toString();// 钥匙数量
			doorcardTotalNum = et_doorcardTotalNum.getText().toString();// 门禁卡数量
			keyadress = et_keyadress.getText().toString();
			untilsold = tv_untilsold.getText().toString();// 是否卖出为止

			dealData();
		}
	}

	/**
	 * Checks run in order and the first failure toasts and stops. Photos decide the ending: local
	 * photos start an upload whose last step returns the result, server-only photos return at
	 * once, and no photos at all is rejected.
	 */
	private void dealData() {
		if (StringUtils.isNullOrEmpty(selecKey))
			Utils.toast(mContext, "请选择钥匙");
		else if (StringUtils.isNullOrEmpty(keyNum))
			Utils.toast(mContext, "钥匙编号不能为空");
		else if (StringUtils.isNullOrEmpty(keyBelog))
			Utils.toast(mContext, "钥匙所属人不能为空");
		else if (StringUtils.isNullOrEmpty(keyTimeStart))
			Utils.toast(mContext, "请选择起始时间");
		else {
			if (untilsold.equals("否")) {
				if (StringUtils.isNullOrEmpty(keyTimeEnd)) {
					Utils.toast(mContext, "请选择到期时间");
					return;
				}
				// Dates are "yyyy-MM-dd" with fixed-width, zero-padded fields, so string order
				// equals date order; a later start compares greater than the end.
				if (keyTimeStart.compareTo(keyTimeEnd) > 0) {
					Utils.toast(mContext, "起始时间不能晚于到期时间");
					return;
				}
			}
			if (StringUtils.isNullOrEmpty(keyTotalNum))
				Utils.toast(mContext, "钥匙数量不能为空");
			else if (StringUtils.isNullOrEmpty(doorcardTotalNum))
				Utils.toast(mContext, "门禁数量不能为空");
			else if (StringUtils.isNullOrEmpty(keyadress))
				Utils.toast(mContext, "存放位置不能为空");
			else if (keyImagesPaths.size() > 0) {
				// 上传图片
				new UpLoadingImageAsyncTask().execute(keyImagesPaths.get(0));
			} else if (alreadyUrls != null && alreadyUrls.size() > 0) {
				// 更新houseDetail,并返回
				updateHouseDetali();
				passback();
			} else {
				Utils.toast(mContext, "请上传1至3张协议照片");
			}
		}
	}

	/**
	 * Must run after all uploads finish, because getImagesUrl reads the URLs the upload chain
	 * placed in imagesUrls.
	 */
	private void updateHouseDetali() {
		houseDetail.ishavekey = "1";// 是否有钥匙
		houseDetail.keyid = keyNum;// 钥匙编号
		houseDetail.keyusername = keyBelog;// 钥匙所属人
		houseDetail.keystarttime = keyTimeStart;
		houseDetail.keyendtime = keyTimeEnd;
		houseDetail.keycount = keyTotalNum;
		houseDetail.keyaccesscardcount = doorcardTotalNum;
		houseDetail.keyadress = keyadress;
		// Stores "1" for "是", "2" for "否", and "" for anything else.
		houseDetail.isuntilsaled = getIndexInvalidType(untilsold);
		getImagesUrl();
		houseDetail.keyphoto = url;// 钥匙照片

	}

	/**
	 * The caller receives the edited listing under the "houseDetail" extra with RESULT_OK; this
	 * screen then closes.
	 */
	private void passback() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("houseDetail", houseDetail);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Maps the "sold until" label to the stored code; getStrInvalidType is its inverse.
	 */
	private String getIndexInvalidType(String str) {
		String indexStr = "";
		if (StringUtils.equals("是", str))
			indexStr = "1";
		else if (StringUtils.equals("否", str))
			indexStr = "2";
		return indexStr;
	}

	private String getStrInvalidType(String indexStr) {
		// Defaults to "否", so a missing or unknown code shows "否" and unlocks the end-date picker.
		String str = "否";
		if (StringUtils.equals("1", indexStr))
			str = "是";
		else if (StringUtils.equals("2", indexStr))
			str = "否";
		return str;
	}

	/**
	 * 获得保存图片的路径
	 *
	 * @return
	 */
	public File getTempPath() {
		// Returns null when Utils.checkSDCardPresent is false; otherwise a file named by the
		// current millisecond under PIC_PATH on external storage, with its folder created if
		// needed.
		File tempFile = null;
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			// 没创建文件夹
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * 保存图片
	 *
	 * @param bitmap
	 * @return
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File tempFile = getTempPath();
		try {
			// Writes a JPEG at quality 80 to a fresh temp file and returns that file's absolute
			// path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
					new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE:// 拍照
			imagePath = "";
			Bitmap bitmap = null;
			try {
				// A non-empty file means the camera wrote the photo; resultCode is not checked, so
				// an empty file alone skips the rest.
				if (tempFile.length() > 0) {

					imagePath = tempFile.getAbsolutePath();// 保存路徑
					// Rotation read from the photo's metadata, applied after decoding so the image
					// shows upright.
					int degree = ImageUtils.readPictureDegree(imagePath);
					options.inPreferredConfig = Bitmap.Config.RGB_565; // 设置为16位图片，避免报oom错误,图片大小降低一半

					// 內存溢出的處理
					do {
						try {
							// 设置inSampleSize=2, width和height就变成原来的1/2
							options.inSampleSize = 2 * size;
							bitmap = BitmapFactory.decodeFile(
									tempFile.getAbsolutePath(), options);
							// 根據角度旋轉
							bitmap = ImageUtils.rotaingImageView(degree, bitmap);
							error = null;
							size = 1;
						} catch (OutOfMemoryError e) {
							error = e;
							size++;
						}
					} while (error != null);
					try {
						// Overwrites the camera's original file with the rotated, recompressed
						// image; that path is what gets uploaded.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								new FileOutputStream(tempFile));// 壓縮並保存圖片
						tepBitmapMap.clear();
						tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
						imagePath = tempFile.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath,
								options);
						ImageUtils.getXT(thumPic);
						// The grid thumbnail is cut from the full bitmap at 84×63 and saved to its
						// own temp file.
						thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
						Picture picture = new Picture(imagePath, thumPic);
						String thumPicUrl = writeBitmapToDisk(thumPic);
						picture.setPicurl_loacl_small(thumPicUrl);
						// Inserted at the front of both bmps1 and keyImagesPaths so the add tile
						// stays last and the two lists keep the same order.
						bmps1.add(0, picture);
						adapter1.update(bmps1);
						keyImagesPaths.add(0, imagePath);
						gridView1.requestFocus();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case PICTURE: // 相册
			// The picker reports success with result code 1 and returns two parallel lists: file
			// paths and media-store ids.
			if (resultCode == 1) {
				ArrayList<String> images = data
						.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					for (int i = 0; i < images.size(); i++) {
						// The micro thumbnail is looked up by the media id at the same index as
						// the path.
						Bitmap bitmap2 = MediaStore.Images.Thumbnails
								.getThumbnail(getContentResolver(),
										Integer.parseInt(ids.get(i)),
										MediaStore.Images.Thumbnails.MICRO_KIND,
										null);
						Bitmap thumPic = ImageUtils.getXT(bitmap2);
						Picture picture = new Picture(images.get(i), thumPic);
						picture.setThumbmp(thumPic);
						// Each picked image goes to the front, so the last one picked shows first;
						// its path is queued for upload the same way.
						bmps1.add(0, picture);
						adapter1.update(bmps1);
						gridView1.requestFocus();
						keyImagesPaths.add(0, picture.getPicurl_loacl_big());
					}
				}
			}
			break;
		default:
			break;
		}

	}

	private void showDialog(final String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Preselects the entry matching the text now shown; getItemPosition supplies the index.
		int position = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(final String title, final String[] arr,
			final TextView tv, int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// One listener serves both dialogs by matching the picked label.
								// haskey is set before setText, so the text watcher sees the new
								// value.
								if (which > -1) {
									if (StringUtils.equals("无钥匙", arr[which]))
										haskey = false;
									else if (StringUtils
											.equals("有钥匙", arr[which]))
										haskey = true;
									// 是否卖出为止箭头是否显示
									if (StringUtils.equals("否", arr[which])) {
										iv_keyTimeEnd_right_arrow
												.setVisibility(View.VISIBLE);
									} else if (StringUtils.equals("是",
											arr[which])) {
										iv_keyTimeEnd_right_arrow
												.setVisibility(View.GONE);
										tv_keyTimeEnd.setText("");
									}
									// Text is set only on a real change, since any change to
									// tv_selectKey fires the watcher that wipes the form.
									if (!StringUtils.equals(tv.getText().toString(), arr[which]))
										tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	private void initViews() {
		tv_selectKey = (TextView) findViewById(R.id.tv_selectKey);
		tv_keyTimeStart = (TextView) findViewById(R.id.tv_keyTimeStart);
		tv_keyTimeEnd = (TextView) findViewById(R.id.tv_keyTimeEnd);
		et_keyNum = (EditText) findViewById(R.id.et_keyNum);
		et_keyBelong = (EditText) findViewById(R.id.et_keyBelong);
		et_keyTotalNum = (EditText) findViewById(R.id.et_keyTotalNum);
		et_doorcardTotalNum = (EditText) findViewById(R.id.et_doorcardTotalNum);
		gridView1 = (MyGridView) findViewById(R.id.gridView_pic);
		btn_save = (Button) findViewById(R.id.btn_save);
		ll_selectKey = (LinearLayout) findViewById(R.id.ll_selectKey);
		ll_keyTimeStart = (LinearLayout) findViewById(R.id.ll_keyTimeStart);
		ll_keyTimeEnd = (LinearLayout) findViewById(R.id.ll_keyTimeEnd);
		iv_keyTimeEnd_right_arrow = (ImageView) findViewById(R.id.iv_keyTimeEnd_right_arrow);
		tv_untilsold = (TextView) findViewById(R.id.tv_untilsold);
		ll_untilsold = (LinearLayout) findViewById(R.id.ll_untilsold);
		view_zhezhao = findViewById(R.id.view_zhezhao);
		et_keyadress = (EditText) findViewById(R.id.et_keyadress);
	}

	private void initData() {
		// A missing extra starts a blank listing with no key; otherwise haskey follows ishavekey
		// == "1".
		houseDetail = (HouseDetailFormalOrReady) getIntent().getSerializableExtra("houseDetail");
		if (houseDetail == null) {
			houseDetail = new HouseDetailFormalOrReady();
			haskey = false;
		} else {
			UtilsLog.e("info", houseDetail.toString());
			if ("1".equals(houseDetail.ishavekey))
				haskey = true;
			else
				haskey = false;
		}
		adapter1 = new ImageAdapter(mContext, bmps1);
		// The add tile must exist before the setText below, because the watcher's isEmpty re-adds
		// that same tile.
		initPicData(gridView1, bmps1, adapter1);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 选择钥匙
		item_select_key = new String[] { "无钥匙", "有钥匙" };
		// 是否卖出为止
		item_untilsold = new String[] { "是", "否" };
		if (!haskey) {
			setUnclickable();
			tv_selectKey.setText("无钥匙");
		} else {
			setClickable();
			tv_selectKey.setText("有钥匙");
			// Runs after setText because the watcher that setText fires has just cleared the form.
			fillData();
		}
	}

    private void initPicData(GridView gv, ArrayList<Picture> bms, ImageAdapter adapter) {
        Bitmap bm = BitmapFactory.decodeResource(
				getResources(), R.drawable.house_input_add);
        // Decoded from the add icon and kept in the field picture so it can be re-added after
        // clearing.
        picture = new Picture(bm);
        bms.add(picture);
        gv.setAdapter(adapter);
    }

	private void fillData() {
		if (houseDetail != null) {
			et_keyNum.setText(houseDetail.keyid);// 钥匙编号
			et_keyBelong.setText(houseDetail.keyusername);// 钥匙所属人
			tv_keyTimeStart.setText(houseDetail.keystarttime);
			tv_keyTimeEnd.setText(houseDetail.keyendtime);
			et_keyTotalNum.setText(houseDetail.keycount);
			et_doorcardTotalNum.setText(houseDetail.keyaccesscardcount);
			tv_untilsold.setText(getStrInvalidType(houseDetail.isuntilsaled));
			et_keyadress.setText(houseDetail.keyadress);
			String picUrl = houseDetail.keyphoto;// 钥匙照片
			if (!StringUtils.isNullOrEmpty(picUrl)) {
				alreadyUrls = new ArrayList<String>();
				alreadyUrls.addAll(Arrays.asList(picUrl.split(",")));
				// Walking backwards while inserting at 0 keeps keyphoto's order: for "a,b" it adds
				// b, then a in front.
				for (int i = alreadyUrls.size() - 1; i >= 0; i--) {
					Picture picture = new Picture(alreadyUrls.get(i));
					// index 1 marks a server photo, so deleting it removes the URL from
					// alreadyUrls rather than from keyImagesPaths.
					picture.index = 1;
					bmps1.add(0, picture);
				}
				adapter1.update(bmps1);
			}
		}
	}

	private void registerListeners() {
		btn_save.setOnClickListener(this);
		ll_selectKey.setOnClickListener(this);
		ll_keyTimeStart.setOnClickListener(this);
		ll_keyTimeEnd.setOnClickListener(this);
		ll_untilsold.setOnClickListener(this);
		// Every change of the key choice, including the one made in initData, re-applies the
		// locked or open state and wipes the form.
		tv_selectKey.addTextChangedListener(new TextWatcher() {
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
				if (!haskey)
					setUnclickable();
				else
					setClickable();
				isEmpty();
			}
		});
	}

	/**
	 * Resets all inputs and both photo lists, leaving only the add tile in the grid.
	 */
	private void isEmpty() {
		et_keyNum.getText().clear();
		et_keyBelong.getText().clear();
		tv_keyTimeStart.setText("");
		tv_keyTimeEnd.setText("");
		et_keyTotalNum.getText().clear();
		et_doorcardTotalNum.getText().clear();
		et_keyadress.setText("");
		bmps1.clear();
		bmps1.add(picture);
		adapter1.update(bmps1);
		keyImagesPaths.clear();
		if (alreadyUrls != null)
			alreadyUrls.clear();
	}

	/**
	 * The grid itself is not locked here; the add tile ignores taps while haskey is false.
	 */
	private void setUnclickable() {
		view_zhezhao.setVisibility(View.VISIBLE);
		setUnable(et_keyNum);
		setUnable(et_keyBelong);
		ll_keyTimeStart.setClickable(false);
		ll_keyTimeEnd.setClickable(false);
		ll_untilsold.setClickable(false);
		setUnable(et_keyTotalNum);
		setUnable(et_doorcardTotalNum);
		setUnable(et_keyadress);
	}

	private void setUnable(View view) {
		view.setClickable(false);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
	}

	private void setClickable() {
		view_zhezhao.setVisibility(View.GONE);
		setAble(et_keyNum);
		setAble(et_keyBelong);
		ll_keyTimeStart.setClickable(true);
		ll_keyTimeEnd.setClickable(true);
		ll_untilsold.setClickable(true);
		setAble(et_keyTotalNum);
		setAble(et_doorcardTotalNum);
		setAble(et_keyadress);
		setAble(gridView1);
	}

	private void setAble(View view) {
		view.setClickable(true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/**
	 * New uploads come first, then existing URLs. For example, new [a] and existing [b, c] give
	 * "a,b,c" with no trailing comma.
	 */
	private void getImagesUrl() {
		if (alreadyUrls != null && alreadyUrls.size() > 0) {
			UtilsLog.e("info", "alreadyUrls:" + alreadyUrls.size() + "..."
					+ alreadyUrls.toString());
			imagesUrls.addAll(alreadyUrls);
		}
		for (int i = 0; i < imagesUrls.size(); i++) {
			if (i == imagesUrls.size() - 1)
				url += imagesUrls.get(i);
			else
				url += imagesUrls.get(i) + ",";
		}
		UtilsLog.e("info", "houseDetail.keyphoto=" + url);
	}

	/**
	 * Index into keyImagesPaths of the file being uploaded; reset to 0 on failure or cancel.
	 */
	private int num = 0;

	/**
	 * One task uploads one file; a successful result starts a new task for the next file, so
	 * uploads run strictly one at a time.
	 */
	class UpLoadingImageAsyncTask extends AsyncTask<String, Void, String> {
		private String filePath;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that is already showing is reused, so the whole chain shares one progress
			// dialog.
			if (dialog == null || !dialog.isShowing())
				dialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			// Dismissing the dialog cancels the task that set this listener, which is the latest
			// one in the chain.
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
			String url = null;
			if (!isCancel) {
				try {
					filePath = params[0];
					// Returns the uploaded file's URL; an exception leaves the result null, which
					// onPostExecute treats as failure.
					url = AgentApi.newUploadFile(filePath, 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				imagesUrls.add(result);
				UtilsLog.e("info", "onPostExecute:imagesUrls.size="
						+ imagesUrls.size());
				num++;
				// With two paths: after the first, num becomes 1 and 2 > 1 uploads index 1; after
				// the second, num becomes 2 and the listing is finalized.
				if (keyImagesPaths.size() > num)
					new UpLoadingImageAsyncTask().execute(keyImagesPaths
							.get(num));
				else {
					updateHouseDetali();
					passback();
				}
			} else {
				Utils.toast(mContext, "上传图片失败");
				UtilsLog.e("info", "imagesUrls=========" + imagesUrls.size());
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Clearing collected URLs and the counter makes the next save upload every file
				// again from the first.
				imagesUrls.clear();
				num = 0;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancel also resets the collected URLs and counter, so a later save starts over.
			dialog.dismiss();
			this.cancel(true);
			isCancel = true;
			imagesUrls.clear();
			num = 0;
		}
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// The two converters round to nearest by adding 0.5 before truncating.
		return (int) (pxValue / scale + 0.5f);
	}

	public int setWidth_px() {
		// Tile width for three columns after 88 dp of margins. At density 2 with 720 px screen
		// width: 360 dp, (360 − 88) / 3 = 90 dp, which is 180 px.
		return dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
	}

	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Renders bmps1: the last position is the add tile, every other position is a photo that can
	 * be viewed or deleted.
	 */
	class ImageAdapter extends BaseListAdapter<Picture> {

		public ImageAdapter(Context context, List<Picture> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.remoteImageView = (RemoteImageView) convertView
						.findViewById(R.id.iv_cs_gallay_item);
				holder.remoteImageView.setLayoutParams(new RelativeLayout.LayoutParams(
						setWidth_px(), setWidth_px() * 3 / 4));
				holder.remoteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile never shows a delete icon, so it cannot be removed.
			if (position == mValues.size() - 1) {
				holder.iv_delete.setVisibility(View.GONE);
			} else {
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
			final Picture file = mValues.get(position);
			if (file != null) {
				if (file.getThumbmp() != null) {
					holder.remoteImageView.setImageBitmap(file.getThumbmp());
				} else {
					// Photos without an in-memory thumbnail are loaded from picurl_loacl_big,
					// which is a server URL for photos from keyphoto.
					holder.remoteImageView.setYxdCacheImage(
							file.picurl_loacl_big, position, 200);
				}
			}

			if (position == mValues.size() - 1) {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.hideSoftKeyBoard(EB_Sale_KeyHouseSettingActivity.this);
						if (haskey) {
							// bmps1.size() - 1 is the photo count excluding the add tile, so taps
							// stop once three photos exist.
							if (bmps1.size() - 1 >= 3) {
								Utils.toast(EB_Sale_KeyHouseSettingActivity.this, "最多上传3张");
								return;
							}
							// The picker popup is opened through the Handler rather than directly
							// from the adapter.
							handler.sendEmptyMessage(KEY_PIC);
						}
					}
				});
			} else {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								EB_Sale_KeyHouseSettingActivity.this,
								ShowBigPicActivity.class);
						// Photos without a path open the viewer with no "path" extra.
						if (!StringUtils.isNullOrEmpty(file.picurl_loacl_big)) {
							intent.putExtra("path", file.picurl_loacl_big);
						}
						startActivity(intent);

					}
				});
			}
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = IMAGE_DELETE;
					// The Picture itself travels with the message; the Handler removes it by
					// object identity.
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

	/**
	 * Sampling multiplier for the OOM retry loop in onActivityResult.
	 */
	private int size = 1;

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case KEY_PIC:
				// Both upload choices need external storage, so the popup is offered only when it
				// is present.
				if (Utils.checkSDCardPresent())// SD卡存在
				{
					bottomPopWindow = new MiddlePopWindow(
							EB_Sale_KeyHouseSettingActivity.this, 2,
							itemsOnClick, "拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

				break;
			case IMAGE_DELETE:
				Picture picture = (Picture) msg.obj;
				bmps1.remove(picture);
				adapter1.update(bmps1);
				// Server photos (index 1) leave alreadyUrls; local ones leave the upload queue,
				// keeping save() in step with what the grid shows.
				if (picture.index == 1) {
					alreadyUrls.remove(picture.picurl_loacl_big);
				} else
					keyImagesPaths.remove(picture.getPicurl_loacl_big());
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 上传照片
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:// 拍照上传
				// The camera is told to write its full image to this file, and onActivityResult
				// reads it back from tempFile.
				tempFile = getTempPath(); // 时间命名
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();

				} else {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(tempFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAPTURE);
				}
				break;
			case R.id.btn_cs_pick_video:// 手机相册上传
				tempFile = getTempPath(); // 时间命名
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(
							EB_Sale_KeyHouseSettingActivity.this,
							GetPhoneImageActivity.class);
					// Passes how many photos already exist and the cap of 3, so the picker can
					// limit how many more may be chosen.
					intent.putExtra("number", bmps1.size() - 1);
					intent.putExtra("totalmax", 3);
					startActivityForResult(intent, PICTURE);
				}
				break;
			default:
				break;
			}

		}
	};
}
