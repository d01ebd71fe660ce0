/*
 * Shows one guarantee-order transaction passed in the intent and lets the agent act on it in one
 * of two modes chosen by the "zhuangtai" extra: "wuyejiaoge" collects property-handover fees and
 * pictures, and "tuikuan" either accepts the refund or switches to a refusal form with a reason
 * and evidence pictures. Chosen pictures live in picList, where real pictures come first and the
 * shared addPic placeholder is last while picNum is below picTotalNum. Submitting uploads the
 * pictures one by one through chained UpLoadingImageAsyncTask runs that collect URLs in
 * imagesUrls, and then BrokerageOrderAsyncTask joins them and sends the request. Both tasks share
 * mProcessDialog, and a successful reply sets result 100 and finishes the activity.
 */
package com.solvivo.agent.activity;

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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HousePubish;
import com.solvivo.agent.entity.PhoneImageEntity;
import com.solvivo.agent.entity.SolvivoBaoZhangTransation;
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

public class RefundActivity extends BaseActivity {
	private MiddlePopWindow bottomPopWindow;
	private PhoneImageEntity addPic;
	/**
	 * Real pictures occupy indices 0 to picNum-1, with addPic appended after them while there is
	 * room; the upload chain and the delete handler both rely on this order.
	 */
	private ArrayList<PhoneImageEntity> picList = new ArrayList<PhoneImageEntity>();

	private TextView tv_refund_title, tv_refund_number,
			tv_refund_money, tv_refund_name, tv_refund_phone, tv_refund_pic,
			tv_refund_time, tv_refund_build_name, tv_refund_build_huxing,
			tv_refund_build_area, tv_refund_build_price, tv_refund_bulid_louhao,
			tv_refund_build_room_number;

	private EditText et_refund_reason;
	private LinearLayout ll_refund_note, ll_refund_pic, ll_refund_info,
			ll_refund_upload_info, ll_jvjue;
	private GridView gv_refund_pic;
	private DisplayMetrics metrics;

	private GridAdapter adapter;
	private ImageView iv_refund_phone;

	/**
	 * Request codes that onActivityResult uses to tell the camera result from the in-app picker
	 * result.
	 */
	private final int CAPTURE = 330;
	private final int PICTURE = 331;

	/**
	 * Relative to the external storage root; getTempPath creates this directory on demand for
	 * camera shots.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private EditText et_refund_water_pay, et_refund_electricity_pay,
			et_refund_ranqi_pay, et_refund_kuandai_pay, et_refund_tv_pay,
			et_refund_phone_pay, et_refund_warm_pay, et_refund_clear_pay,
			et_refund_wuye_pay;

	/**
	 * Reused by every decode in onActivityResult, so the sample size and pixel format set there
	 * carry over to later decodes.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Static so the camera target file chosen in the click handler is still reachable when
	 * onActivityResult runs.
	 */
	private static File tempFile;
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	private String uploadPic = "";
	/**
	 * picNum counts real pictures in picList; picTotalNum is the cap, which is 10 by default and 3
	 * once the refusal form is opened.
	 */
	private int picNum = 0, picTotalNum = 10;
	private Dialog mProcessDialog;

	private Button bt_refund_ok, bt_refund_tijiao, bt_refund_cancel;
	private View line, view_line;

	private String zhuangTai;
	private SolvivoBaoZhangTransation baoZheng;
	/**
	 * True only while the refusal form is showing; it changes the back-header behaviour, the
	 * reason check and HandleResult.
	 */
	private Boolean isJvjueTuikuan = false;
	/**
	 * Text of the field being edited before the current change, shared by all Watcher instances so
	 * a rejected edit can be undone.
	 */
	String beforeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before ininData, which fills and hides the views it looks up, and
		// metrics must be filled before initGridData because the adapter sizes its cells from the
		// screen width.
		super.onCreate(savedInstanceState);
		setView(R.layout.refund);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-搜房保障详情页");
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initView();
		ininData();
		initGridData();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog that is still showing so it does not outlive the activity
		// window.
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// In the refusal form, the header back button returns to the accept/refuse layout instead
		// of closing the screen.
		if (isJvjueTuikuan) {

			ll_refund_info.setVisibility(View.VISIBLE);
			ll_refund_note.setVisibility(View.GONE);
			ll_jvjue.setVisibility(View.GONE);
			ll_refund_pic.setVisibility(View.GONE);
			bt_refund_ok.setVisibility(View.VISIBLE);
			bt_refund_cancel.setVisibility(View.VISIBLE);
			bt_refund_tijiao.setVisibility(View.GONE);
			isJvjueTuikuan = false;
		} else {
			finish();
		}
	};

	private void ininData() {
		Intent intent = getIntent();
		// When either extra is missing, the whole method is skipped and the layout keeps its
		// default visibility and text.
		zhuangTai = intent.getStringExtra("zhuangtai");
		baoZheng = (SolvivoBaoZhangTransation) intent
				.getSerializableExtra("transation");
		if (!StringUtils.isNullOrEmpty(zhuangTai) && baoZheng != null) {
			// "wuyejiaoge" hides the order details and shows the fee inputs; "tuikuan" hides the
			// note and picture sections and offers the accept and refuse buttons.
			if ("wuyejiaoge".equals(zhuangTai)) {
				setTitle("物业交割");
				tv_refund_pic.setText("上传物业交割单");
				ll_refund_info.setVisibility(View.GONE);
				ll_refund_upload_info.setVisibility(View.VISIBLE);
			} else if ("tuikuan".equals(zhuangTai)) {
				setTitle("处理退款");
				ll_refund_note.setVisibility(View.GONE);
				ll_refund_pic.setVisibility(View.GONE);
				bt_refund_ok.setVisibility(View.VISIBLE);
				bt_refund_cancel.setVisibility(View.VISIBLE);
				bt_refund_tijiao.setVisibility(View.GONE);
				view_line.setVisibility(View.VISIBLE);
				ll_refund_upload_info.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.status_desc)) {
				tv_refund_title.setText(baoZheng.status_desc);
			}

			if (!StringUtils.isNullOrEmpty(baoZheng.orderno)) {
				// Each row is a black label followed by a grey value, rendered from inline HTML;
				// missing values show "--" or hide the row.
				tv_refund_number.setText(Html
						.fromHtml("<font color='#000000'>订  单  号: </font><font color='#888888'>"
								+ baoZheng.orderno + "</font>"));
			} else {
				tv_refund_number
						.setText(Html
								.fromHtml("<font color='#000000'>订  单  号: </font><font color='#888888'>--</font>"));
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.brokeragemount)) {
				tv_refund_money
						.setText(Html
								.fromHtml("<font color='#000000'>佣      金: </font><font color='#ff0000'>"
										+ baoZheng.brokeragemount
										+ "</font><font color='#ff0000'>元</font>"));
			} else {
				tv_refund_money
						.setText(Html
								.fromHtml("<font color='#000000'>佣      金: </font><font color='#ff0000'>--</font><font color='#ff0000'>元</font>"));
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.linkman)) {
				tv_refund_name
						.setText(Html
								.fromHtml("<font color='#000000'>姓名: </font><font color='#888888'>"
										+ baoZheng.linkman + "</font>"));
			} else {
				tv_refund_name.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.telephone)) {
				tv_refund_phone
						.setText(Html
								.fromHtml("<font color='#000000'>电话: </font><font color='#888888'>"
										+ baoZheng.telephone + "</font>"));
			} else {
				tv_refund_phone.setVisibility(View.GONE);
				iv_refund_phone.setVisibility(View.GONE);
			}
			// The unit characters are always present, so this string is never empty and the layout
			// row is always shown; for example room 3, hall 2, toilet 1 gives "3室2厅1卫".
			String huxing = baoZheng.room + "室" + baoZheng.hall + "厅"
					+ baoZheng.toilet + "卫";
			if (!StringUtils.isNullOrEmpty(baoZheng.createtime)) {
				tv_refund_time
						.setText(Html
								.fromHtml("<font color='#000000'>订单时间: </font><font color='#888888'>"
										+ baoZheng.createtime + "</font>"));
			} else {
				tv_refund_time
						.setText(Html
								.fromHtml("<font color='#000000'>订单时间: </font><font color='#888888'>--</font>"));
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.projname)) {
				tv_refund_build_name
						.setText(Html
								.fromHtml("<font color='#000000'>楼盘: </font><font color='#888888'>"
										+ baoZheng.projname + "</font>"));
			} else {
				tv_refund_build_name.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(huxing)) {
				tv_refund_build_huxing
						.setText(Html
								.fromHtml("<font color='#000000'>户型: </font><font color='#888888'>"
										+ huxing + "</font>"));
			} else {
				tv_refund_build_huxing.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.buildingarea)) {
				tv_refund_build_area
						.setText(Html
								.fromHtml("<font color='#000000'>面积: </font><font color='#888888'>"
										+ baoZheng.buildingarea + "</font>"));
			} else {
				tv_refund_build_area.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.price)) {
				tv_refund_build_price
						.setText(Html
								.fromHtml("<font color='#000000'>价格: </font><font color='#888888'>"
										+ baoZheng.price + "</font>"));
			} else {
				tv_refund_build_price.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.block)) {
				tv_refund_bulid_louhao
						.setText(Html
								.fromHtml("<font color='#000000'>楼栋: </font><font color='#888888'>"
										+ baoZheng.block + "</font>"));
			} else {
				tv_refund_bulid_louhao.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(baoZheng.roomnumber)) {
				tv_refund_build_room_number
						.setText(Html
								.fromHtml("<font color='#000000'>房号: </font><font color='#888888'>"
										+ baoZheng.roomnumber + "</font>"));
			} else {
				tv_refund_build_room_number.setVisibility(View.GONE);
			}
			// Looked up again here; initView already assigns it for the earlier hide at the
			// telephone check.
			iv_refund_phone = (ImageView) findViewById(R.id.iv_refund_phone);
			// The phone icon only becomes clickable when there is a number to call; otherwise it
			// shows the no-phone drawable.
			if (!StringUtils.isNullOrEmpty(baoZheng.telephone)) {
				iv_refund_phone.setOnClickListener(itemsOnClick);
			} else {
				iv_refund_phone.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.dianshang_phone_no));
			}
		}
	}

	private void initView() {
		tv_refund_title = (TextView) findViewById(R.id.tv_refund_title);
		tv_refund_number = (TextView) findViewById(R.id.tv_refund_number);
		tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
		tv_refund_name = (TextView) findViewById(R.id.tv_refund_name);
		tv_refund_phone = (TextView) findViewById(R.id.tv_refund_phone);
		tv_refund_pic = (TextView) findViewById(R.id.tv_refund_pic);
		tv_refund_time = (TextView) findViewById(R.id.tv_refund_time);
		tv_refund_build_name = (TextView) findViewById(R.id.tv_refund_build_name);
		tv_refund_build_huxing = (TextView) findViewById(R.id.tv_refund_build_huxing);
		tv_refund_build_area = (TextView) findViewById(R.id.tv_refund_build_area);
		tv_refund_build_price = (TextView) findViewById(R.id.tv_refund_build_price);
		tv_refund_bulid_louhao = (TextView) findViewById(R.id.tv_refund_bulid_louhao);
		tv_refund_build_room_number = (TextView) findViewById(R.id.tv_refund_build_room_number);
		et_refund_reason = (EditText) findViewById(R.id.et_reason);
		ll_refund_note = (LinearLayout) findViewById(R.id.ll_refund_note);
		ll_refund_pic = (LinearLayout) findViewById(R.id.ll_refund_pic);
		ll_refund_info = (LinearLayout) findViewById(R.id.ll_refund_info);
		ll_jvjue = (LinearLayout) findViewById(R.id.ll_jvjue);
		ll_refund_upload_info = (LinearLayout) findViewById(R.id.ll_refund_upload_info);
		gv_refund_pic = (GridView) findViewById(R.id.gv_refund_pic);
		bt_refund_ok = (Button) findViewById(R.id.bt_refund_ok);
		bt_refund_cancel = (Button) findViewById(R.id.bt_refund_cancel);
		bt_refund_tijiao = (Button) findViewById(R.id.bt_refund_tijiao);
		view_line = findViewById(R.id.view_line);
		iv_refund_phone = (ImageView) findViewById(R.id.iv_refund_phone);
		// The three action buttons share itemsOnClick, which dispatches on the view id.
		bt_refund_ok.setOnClickListener(itemsOnClick);
		bt_refund_cancel.setOnClickListener(itemsOnClick);
		bt_refund_tijiao.setOnClickListener(itemsOnClick);

		et_refund_water_pay = (EditText) findViewById(R.id.et_refund_water_pay);
		et_refund_electricity_pay = (EditText) findViewById(R.id.et_refund_electricity_pay);
		et_refund_ranqi_pay = (EditText) findViewById(R.id.et_refund_ranqi_pay);
		et_refund_kuandai_pay = (EditText) findViewById(R.id.et_refund_kuandai_pay);
		et_refund_tv_pay = (EditText) findViewById(R.id.et_refund_tv_pay);
		et_refund_phone_pay = (EditText) findViewById(R.id.et_refund_phone_pay);
		et_refund_warm_pay = (EditText) findViewById(R.id.et_refund_warm_pay);
		et_refund_clear_pay = (EditText) findViewById(R.id.et_refund_clear_pay);
		et_refund_wuye_pay = (EditText) findViewById(R.id.et_refund_wuye_pay);
		// Each fee field gets its own Watcher, which limits entries to eight integer digits and
		// two decimals.
		et_refund_water_pay.addTextChangedListener(new Watcher(
				et_refund_water_pay));
		et_refund_electricity_pay.addTextChangedListener(new Watcher(
				et_refund_electricity_pay));
		et_refund_ranqi_pay.addTextChangedListener(new Watcher(
				et_refund_ranqi_pay));
		et_refund_kuandai_pay.addTextChangedListener(new Watcher(
				et_refund_kuandai_pay));
		et_refund_tv_pay.addTextChangedListener(new Watcher(et_refund_tv_pay));
		et_refund_phone_pay.addTextChangedListener(new Watcher(
				et_refund_phone_pay));
		et_refund_warm_pay.addTextChangedListener(new Watcher(
				et_refund_warm_pay));
		et_refund_clear_pay.addTextChangedListener(new Watcher(
				et_refund_clear_pay));
		et_refund_wuye_pay.addTextChangedListener(new Watcher(
				et_refund_wuye_pay));
	}

	private void initGridData() {
		// The placeholder carries only the add-icon bitmap and no path, so the grid can tell it
		// apart from real pictures.
		addPic = new PhoneImageEntity();
		Bitmap thumbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.house_input_add);
		addPic.bitmap = thumbmp;
		picList.add(addPic);
		adapter = new GridAdapter(mContext, picList);
		gv_refund_pic.setAdapter(adapter);

	}

	/**
	 * Handles the action buttons, the phone icon and the two buttons of the picture-source popup
	 * created in GridAdapter.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				bottomPopWindow.dismiss();
				// The camera writes the full-size image into this file through EXTRA_OUTPUT; a
				// null file means external storage is not mounted.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:
				bottomPopWindow.dismiss();
				Intent system = new Intent(RefundActivity.this,
						LoadingImage.class);
				// picList.size() - 1 is the number of real pictures already chosen, on the
				// assumption that the placeholder is still the last entry.
				system.putExtra("picNum", picList.size() - 1);
				system.putExtra("all", picTotalNum);
				startActivityForResult(system, PICTURE);
				break;
			case R.id.iv_refund_phone:
				Utils.showPhoneDialog(baoZheng.telephone, mContext,
						mProcessDialog);
				break;
			case R.id.bt_refund_ok:
				new BrokerageOrderAsyncTask().execute();
				break;
			case R.id.bt_refund_cancel:
				// Opens the refusal form, which lowers the picture cap to 3 and swaps the
				// accept/refuse buttons for the submit button.
				isJvjueTuikuan = true;
				picTotalNum = 3;
				ll_refund_info.setVisibility(View.GONE);
				ll_refund_note.setVisibility(View.GONE);
				ll_refund_pic.setVisibility(View.VISIBLE);
				bt_refund_ok.setVisibility(View.GONE);
				bt_refund_cancel.setVisibility(View.GONE);
				bt_refund_tijiao.setVisibility(View.VISIBLE);
				tv_refund_pic.setText("图片举证");
				ll_jvjue.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.GONE);
				break;
			case R.id.bt_refund_tijiao:
				if ("jvjue".equals(zhuangTai)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-搜房保障详情页", "点击", "拒绝退款");
				} else if ("wuyejiaoge".equals(zhuangTai)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-搜房保障详情页", "点击", "确认物业交割");
				} else if ("tuikuan".equals(zhuangTai)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-搜房保障详情页", "点击", "确认退款");
				}
				// A refusal needs a reason; submitting an accepted refund or a handover has no
				// text requirement.
				if ("tuikuan".equals(zhuangTai)) {
					if (isJvjueTuikuan) {
						if (StringUtils.isNullOrEmpty(et_refund_reason
								.getText().toString())) {
							Utils.toast(mContext, "请填写拒绝理由,字数上限为500字");
							return;
						}
					}
				}

				// Restarts the upload chain from the first picture; num is the index of the next
				// picture to upload.
				imagesUrls.clear();
				num = 0;
				// Having more than one entry means at least one real picture exists, so uploads
				// run first and the order request follows; otherwise the request is sent at once
				// with no image URLs.
				if (picList.size() > 1) {
					UtilsLog.e("info", "path 0 ==" + picList.get(0).path);
					if ("jvjue".equals(zhuangTai)) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-搜房保障详情页", "点击", "上传退款举证图片");
					} else if ("wuyejiaoge".equals(zhuangTai)) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-搜房保障详情页", "点击", "上传交割图片");
					}
					new UpLoadingImageAsyncTask().execute(picList.get(0).path);
				} else {
					new BrokerageOrderAsyncTask().execute();
				}

				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE:
			try {
				Bitmap bitmap = null;
				// A zero-length file means the camera wrote nothing, for example when the shot was
				// cancelled, so nothing is added.
				if (tempFile.length() > 0) {
					String imagePath = tempFile.getAbsolutePath();
					int degree = ImageUtils.readPictureDegree(imagePath);
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					try {
						// Decodes at half width and height in RGB_565, applies the EXIF rotation,
						// and writes the result back over the same file as JPEG quality 80, so the
						// uploaded file is the reduced copy.
						options.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(
								tempFile.getAbsolutePath(), options);
						bitmap = ImageUtils.rotaingImageView(degree, bitmap);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								new FileOutputStream(tempFile));
						imagePath = tempFile.getAbsolutePath();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath,
								options);
						ImageUtils.getXT(thumPic);
						// The grid thumbnail is 84 by 63 and is cut from the rotated bitmap.
						thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
						PhoneImageEntity picture = new PhoneImageEntity();
						picture.bitmap = thumPic;
						picture.path = imagePath;
						picNum++;
						// On reaching the cap the placeholder is replaced rather than re-added;
						// for example with a cap of 10, going from 9 to 10 pictures leaves ten
						// pictures and no add cell.
						if (picNum >= picTotalNum) {
							picList.remove(picList.size() - 1);
							picList.add(picture);
						} else {
							picList.remove(picList.size() - 1);
							picList.add(picture);
							picList.add(addPic);
						}
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PICTURE:
			break;
		default:
			return;
		}
		// Both request codes fall through to the picker result check
		if (resultCode == 1) {
			// The picker result carries parallel lists of media ids and file paths; setList turns
			// them into grid entries.
			ArrayList<String> ids = data.getStringArrayListExtra("ids");
			ArrayList<String> imagePaths = data
					.getStringArrayListExtra("imagePaths");
			if (data.getStringArrayListExtra("imagePaths") != null) {
				setList(imagePaths, ids, picList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Joins uploaded URLs with ";" and no trailing separator, e.g. ["a","b"] gives "a;b". It
	 * replaces any earlier result in uploadPic.
	 */
	private void getImageUrl() {
		uploadPic = "";
		for (int i = 0; i < imagesUrls.size(); i++) {
			uploadPic += imagesUrls.get(i);
			if (i < imagesUrls.size() - 1) {
				uploadPic += ";";
			}
		}
	}

	class UpLoadingImageAsyncTask extends
			AsyncTask<String, Void, String> {

		private String filePath;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A chained task finds the dialog from the previous upload still showing and reuses it
			// instead of opening another.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils
						.showProcessDialog(mContext, "正在提交信息.......");
			}
			// Dismissing the progress dialog, for example with the back key, cancels this task;
			// each new task replaces the listener, so only the latest task is tied to it.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			if (!isCancel) {
				try {
					filePath = params[0];

					// Returns the uploaded file's URL on success; an exception leaves the result
					// null, which onPostExecute reports as a failed upload.
					result = AgentApi.uploadFile(filePath, "house");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				imagesUrls.add(result);
				num++;
				// Chains the next upload until every real picture is sent; with picNum 3, indices
				// 0, 1 and 2 are uploaded, num reaches 3 and the order request runs.
				if (picNum > num) {
					UtilsLog.e("info", "path ==" + num + picList.get(num).path);
					new UpLoadingImageAsyncTask().execute(picList.get(num).path);
				} else {
					new BrokerageOrderAsyncTask().execute();
				}
			} else {
				// The chain stops here; the URLs collected so far stay in imagesUrls until the
				// next submit clears them.
				Utils.toast(mContext, "上传图片失败");
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			cancel(true);
			isCancel = true;
		}

	}

	class BrokerageOrderAsyncTask extends
			AsyncTask<Void, Void, HousePubish> {

		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils
						.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected HousePubish doInBackground(Void... params) {
			// Runs on the background thread and reads the URLs gathered by the upload chain into
			// uploadPic for the ImgUrls field.
			getImageUrl();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentId", mApp.getUserInfo().agentid);
			map.put("OrderNo", baoZheng.orderno);
			map.put("ImgUrls", uploadPic);
			map.put("VerifyCode", mApp.getUserInfo().verifycode);
			// Handover requests send every fee field as typed, empty strings included; refund
			// requests send the full commission as the refund amount.
			if ("wuyejiaoge".equals(zhuangTai)) {
				map.put("messagename", "BrokerageOrderApplyDelivery");
				map.put("DeliveryType", "PropertyCheck");
				map.put("WaterFee", et_refund_water_pay.getText().toString());
				map.put("ElectricFee", et_refund_electricity_pay.getText()
						.toString());
				map.put("GasFee", et_refund_ranqi_pay.getText().toString());
				map.put("BroadbandFee", et_refund_kuandai_pay.getText()
						.toString());
				map.put("CableFee", et_refund_tv_pay.getText().toString());
				map.put("TelephoneFee", et_refund_phone_pay.getText().toString());
				map.put("HeatingFee", et_refund_warm_pay.getText().toString());
				map.put("HealthFee", et_refund_clear_pay.getText().toString());
				map.put("PropertyFee", et_refund_wuye_pay.getText().toString());
			} else if ("tuikuan".equals(zhuangTai)) {
				map.put("messagename", "BrokerageOrderHandleRefund");
				map.put("RefundAmount", baoZheng.brokeragemount);
				// HandleResult "0" is a refusal and carries the reason; "1" accepts the refund.
				if (isJvjueTuikuan) {
					map.put("HandleResult", "0");
					map.put("handleComment", et_refund_reason.getText()
							.toString());
				} else {
					map.put("HandleResult", "1");
				}
			}
			HousePubish pub = null;
			try {
				// Any exception leaves pub null, which onPostExecute reports as a network error.
				pub = AgentApi.getBeanByPullXml(map, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pub;
		}

		@Override
		protected void onPostExecute(HousePubish result) {
			if (result != null) {
				// Only a result of "1" counts as success; the caller then gets result code 100 and
				// the screen closes, while any other result shows the server message and the form
				// stays open.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "1".equals(result.result)) {
					RefundActivity.this.setResult(100);
					Utils.toast(mContext, result.message,
							Toast.LENGTH_SHORT);
					finish();
				} else {
					Utils.toast(mContext, result.message,
							Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(mContext, "网络连接错误", Toast.LENGTH_SHORT);
			}
			mProcessDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			cancel(true);
		}
	}

	/**
	 * Shows picList in the grid; the last cell acts as the add button while below the cap, and
	 * every other cell previews its picture and can be deleted.
	 */
	class GridAdapter extends BaseListAdapter<PhoneImageEntity> {

		public GridAdapter(Context context, List<PhoneImageEntity> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.complete_list_item, null);
				holder = new ViewHolder();
				holder.iv_delect = (ImageView) convertView
						.findViewById(R.id.iv_com_delete);
				holder.iv_piv = (RemoteImageView) convertView
						.findViewById(R.id.iv_com_item);
				// Each cell's width comes from setWidth_px and its height is three quarters of
				// that width.
				holder.iv_piv.setLayoutParams(new RelativeLayout.LayoutParams(
						setWidth_px(), setWidth_px() * 3 / 4));
				holder.iv_piv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PhoneImageEntity pic = mValues.get(position);
			holder.iv_piv.setImageBitmap(pic.bitmap);
			// While below the cap the last position is the addPic placeholder, so it gets no
			// delete icon and opens the camera/album popup instead.
			if (picNum < picTotalNum && position == mValues.size() - 1) {
				holder.iv_delect.setVisibility(View.GONE);
				holder.iv_piv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (picList.size() > picTotalNum) {
							Toast.makeText(mContext, "图片个数不超过" + picTotalNum + "张", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (hasSdcard()) {
								bottomPopWindow = new MiddlePopWindow(
										RefundActivity.this, 2, itemsOnClick,
										"拍照上传", "手机相册上传");
								bottomPopWindow.showAtLocation(getWindow()
										.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							} else {
								Utils.toast(mContext, "手机无SD卡,该功能无法使用");
							}
						}
					}
				});
			} else {
				holder.iv_delect.setVisibility(View.VISIBLE);
				holder.iv_piv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cells without a path, such as the placeholder, open nothing.
						String path = mValues.get(position).path;
						if (path != null) {
							Intent intent = new Intent(RefundActivity.this,
									ShowBigPicActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
					}
				});
			}
			holder.iv_delect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					picList.remove(position);
					// At the cap the placeholder had been removed, so deleting restores it; for
					// example with a cap of 3 and three pictures, deleting one leaves two pictures
					// plus the add cell and picNum 2.
					if (picNum == picTotalNum) {
						picList.add(addPic);
					}
					picNum--;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public RemoteImageView iv_piv;
			public ImageView iv_delect;
		}

	}

	/**
	 * Counts successful uploads in the current chain and doubles as the index into picList of the
	 * next picture to upload.
	 */
	int num = 0;

	public void setList(ArrayList<String> images, ArrayList<String> ids,
			ArrayList<PhoneImageEntity> list) {

		// Drops the trailing placeholder first so the new pictures follow the existing ones; each
		// id must parse as an int to fetch its media thumbnail.
		list.remove(list.size() - 1);
		for (int i = 0; i < images.size(); i++) {
			picNum++;
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
					Integer.parseInt(ids.get(i)), 3, null);
			PhoneImageEntity picture = new PhoneImageEntity();
			picture.bitmap = bitmap;
			picture.path = images.get(i);
			picture.id = ids.get(i);
			list.add(picture);
		}
		// Re-adds the placeholder only while below the cap; for example with picNum 2, cap 10 and
		// three picked images, picNum becomes 5 and the add cell returns.
		if (picNum < picTotalNum) {
			list.add(addPic);
		}
	}

	public int setWidth_px() {
		int width_px = metrics.widthPixels;
		// Subtracts 88 dp of margins from the screen width in dp and divides by three cells; for
		// example 1080 px at density 3 is 360 dp, then (360 - 88) / 3 = 90 dp, which is 270 px.
		return dip2px((px2dip(width_px) - 40 - 24 - 24) / 3);
	}

	public int dip2px(float dipValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative values.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts, so read-only or removed storage is treated as no
		// card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public File getTempPath() {
		File tempFile = null;
		if (hasSdcard()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			// The file is named after the current time in milliseconds and is not created here;
			// only its parent directory is made.
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public class Watcher implements TextWatcher {
		int selectionStart;
		int selectionEnd;
		EditText et;

		Watcher(EditText et) {
			this.et = et;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// setText below fires the watchers again, so isChanged stops the nested call from
			// re-processing the text it just set.
			if (!isChanged) {
				String str = s.toString();
				isChanged = true;
				String cuttedStr = str;
				String[] item = cuttedStr.split("\\.");
				// More than two decimals or more than eight integer digits restores the text from
				// before the edit; for example typing "12.345" reverts to "12.34", and a ninth
				// digit before the point is rejected.
				if (item.length >= 2 && item[1].length() > 2) {
					cuttedStr = beforeText;
				}
				if (item.length > 0 && item[0].length() > 8) {
					cuttedStr = beforeText;
				}
				et.setText(cuttedStr);
				// The cursor is always moved to the end, even when the text is unchanged.
				et.setSelection(et.length());
				isChanged = false;
			}
		}
	}

	/**
	 * Shared by all Watcher instances and set only while one of them rewrites its field.
	 */
	boolean isChanged;

}
