package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.util.List;

public class CSUpdatesNewActivity extends BaseActivity {
	private HorizontalScrollView horizontalScrollView;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_ShiPin;
	private ImageView iv_cs_shipin_delete, iv_cs_shipin_play;
	private LinearLayout ll_shipin_add;
	private LinearLayout ll_video_hide;
	private RelativeLayout rl_cs_shipin;
	private RelativeLayout rl_fitment;
	private TextView tv_house_fitment;
	private RelativeLayout rl_facilities;
	private TextView tv_house_facilities;
	private RelativeLayout rl_owner_mentality, rl_community_matching, rl_tax_analysis, rl_introduce_service;
	private TextView owner_mentality_text_tv, tax_analysis_text_tv, community_matching_text_tv, introduce_service_text_tv;
	private RelativeLayout rl_creattime;
	private TextView jianzhu_type_text_tv, peitao_sheshi_tv, house_entering_title_tv, house_entering_describe_tv;
	private LinearLayout jianzhu_type_ll;
	private EditText et_house_area, et_house_time, et_house_price, et_property_fee;
	private TextView earth_floor_tv;
	private EditText et_house_address;
	private TextView addPic_tv;
	private RelativeLayout rl_house_lable;
	private TextView tv_house_lable;
	private RelativeLayout rl_huxing;
	private TextView tv_house_shape;
	private RelativeLayout rl_property_fee;
	private RelativeLayout rl_target;
	private TextView tv_house_target;
	private LinearLayout ll_isorno;
	private ImageView iv_no, iv_yes;
	private RelativeLayout rl_shoptype;
	private TextView tv_shop_name;

	private LinearLayout erweima_ll;
	private ImageView erweima_img;
	private List<String> erweimaCityList;

	Button btn_update;
	LinearLayout ll_btn;
	AlertDialog dialog;

	private TextView tv_name; // 楼盘名标题
	private EditText et_house_name;
	private TextView tv_address; // 楼盘地址标题
	private LinearLayout ll_projaddress;
	private TextView tv_describe;
	private RelativeLayout rl_district;
	private TextView tv_house_district;// 区域
	private TextView loupan_quyu;
	private RelativeLayout rl_direction;
	private TextView tv_house_direction;
	private RelativeLayout rl_style;
	private TextView tv_house_style;
	private RelativeLayout rl_projname;
	private TextView tv_house_name;
	private ImageView iv_arrow1;
	private TextView tv_house_address;
	private View v_rltype_divider;
	private RelativeLayout rl_type;
	private TextView tv_house_type;
	private RelativeLayout rl_property;
	private TextView tv_house_property;
	private RelativeLayout peitao_sheshi_rl;
	private TextView louceng_text_tv, louceng_right_title_tv, louceng_villia_right_title_tv;
	private RelativeLayout ll_level;
	private TextView tv_house_level;

	private TextView tv_price;// 房租 售价
	private TextView tv_price_unit;// 房租 售价

	private LinearLayout ll_earth_floor, ll_floor;

	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;

	private DisplayMetrics metrics;
	private Dialog mProcessDialog;
	float density;
	PopupWindow popupWindow;

	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	private int louceng_num;
	private int louceng_total_num;
	WheelView louceng_villia_num_wv;
	private int type = 1;
	private EditText innerCode_ed, houseCode_ed;
	private RelativeLayout innerCode_rl, houseCode_rl;
	RelativeLayout rl_cs_house_entrust_pic;
	TextView tv_cs_promiseweituoshu;
	private LinearLayout ll_updatesfb_refresh;
	private CheckBox check_choose_refresh;

	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;

	/**
	 * This must run after setContentView. It also needs erweimaCityList, mApp's user info and
	 * metrics to be ready, because it reads the first two directly and sizes views from metrics.
	 */
	private void initViews() {
		rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
		tv_cs_promiseweituoshu = (TextView) findViewById(R.id.tv_cs_promiseweituoshu);

		erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
		erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
		// The QR-code block is shown only when the user's city is in erweimaCityList.
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			erweima_ll.setVisibility(View.VISIBLE);
		} else {
			erweima_ll.setVisibility(View.GONE);
		}

		innerCode_ed = (EditText) findViewById(R.id.et_agent_inner_code);
		houseCode_ed = (EditText) findViewById(R.id.et_house_info_code);
		innerCode_rl = (RelativeLayout) findViewById(R.id.rl_agent_inner_code);
		houseCode_rl = (RelativeLayout) findViewById(R.id.rl_house_info_code);

		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);

		tv_name = (TextView) findViewById(R.id.tv_name); // 楼盘名标题
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText) findViewById(R.id.et_house_name);

		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText) findViewById(R.id.et_house_address);

		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);// 区域
		loupan_quyu = (TextView) findViewById(R.id.tv_district);// 区域
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		et_house_area = (EditText) findViewById(R.id.et_house_area);//面积
		// Area is display-only here: it cannot take focus and brings up no keyboard.
		et_house_area.setFocusable(false);
		et_house_area.setInputType(InputType.TYPE_NULL);
		rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
		et_house_time = (EditText) findViewById(R.id.et_house_time);//建筑年代
		peitao_sheshi_rl = (RelativeLayout) findViewById(R.id.cs_house_input_peitaosheshi_rl);
		peitao_sheshi_tv = (TextView) findViewById(R.id.cs_house_input_peitaosheshi_text_tv);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);// 建筑形式
		jianzhu_type_ll = (LinearLayout) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_ll);// 建筑形式特殊布局
		jianzhu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_tv);// 建筑形式特殊布局
		addPic_tv = (TextView) findViewById(R.id.cs_house_entering_add_pic_num_tv);//添加图片数量显示提示
		louceng_text_tv = (TextView) findViewById(R.id.cs_entering_louceng_text_tv);
		earth_floor_tv = (TextView) findViewById(R.id.cs_house_entering_earth_floor_tv);
		house_entering_title_tv = (TextView) findViewById(R.id.house_entering_title_text_tv);//标题显示提示
		house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);//房源描述显示提示
		owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
		community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);//配套设施
		introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);//中介服务
		tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);//税费解析

		tv_describe = (TextView) findViewById(R.id.tv_describe);// 描述
		rl_owner_mentality = (RelativeLayout) findViewById(R.id.rl_owner_mentality);
		rl_community_matching = (RelativeLayout) findViewById(R.id.rl_community_matching);
		rl_introduce_service = (RelativeLayout) findViewById(R.id.rl_introduce_service);
		rl_tax_analysis = (RelativeLayout) findViewById(R.id.rl_tax_analysis);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
		horizontalScrollView.setVisibility(View.GONE);

		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);

		rl_property = (RelativeLayout) findViewById(R.id.rl_property);
		tv_house_property = (TextView) findViewById(R.id.tv_house_property);

		v_rltype_divider = findViewById(R.id.v_rltype_divider);

		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);

		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);

		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		et_house_price = (EditText) findViewById(R.id.et_house_price);

		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);

		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		// In update mode the default button row is hidden and the single update button is shown in
		// its place.
		ll_btn.setVisibility(View.GONE);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setVisibility(View.VISIBLE);

		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);

		ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);

		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		// Both the add-button and the thumbnail get the same size with a 4:3 aspect, so swapping
		// between them keeps the layout steady.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		// The container uses the wider setWidthRL_px size. This leaves room around the thumbnail
		// for the delete and play icons.
		rl_cs_shipin.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px() * 3 / 4));

		ll_updatesfb_refresh = (LinearLayout) findViewById(R.id.ll_updatesfb_refresh);
		check_choose_refresh = (CheckBox) findViewById(R.id.check_choose_refresh);
	}


	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * This returns null when external storage is not mounted, so callers must handle null. The
	 * file name is the current time in milliseconds with a .jpg extension, so calls made in the
	 * same millisecond share a name. Only the parent folder is created; the file itself is not.
	 */
	public File getTempPath() {
		File home = null;
		File tempFile = null;
		if (checkSDCardE()) {
			home = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/solvivo_agent/res/cache");
			tempFile = new File(home, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	protected void cancel(boolean b) {
	}


	/**
	 * Tile width in px for the video container, using three columns after 40dp of margins. For
	 * example, a 360dp-wide screen gives (360 - 40) / 3 = 106dp, which is then converted back to
	 * px. px2dip returns an int, so the division truncates.
	 */
	public int setWidthRL_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	/**
	 * Like setWidthRL_px, but an extra 48dp of padding is removed first. On a 360dp screen this
	 * gives (360 - 88) / 3 = 90dp, and the 3:4 height at the call sites is 67dp. metrics must
	 * already be set before either method is called.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);

	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. With
	 * density 2.0, 10.3dp becomes 21px.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * This method also rounds to the nearest value and returns an int, so fractional dp values are
	 * lost. Callers do integer arithmetic on the result.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Clearing focus from the text inputs lets pending edits settle before a picker or dialog
	 * takes over.
	 */
	private void clearETFocus() {
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_time.clearFocus();
		et_house_name.clearFocus();
		et_house_address.clearFocus();
	}

	/**
	 * The label row is shown only for type 1 when sale-house tags exist. Types 2 to 4 hide it. Any
	 * other type value leaves visi true, so the row stays visible.
	 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags);
			break;
		case 2:
			visi = false;
			break;
		case 3:
			visi = false;
			break;
		case 4:
			visi = false;
			break;

		default:
			break;
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirming this dialog also closes the activity, so use it only for messages after which the
	 * screen cannot continue.
	 */
	public void showDialog_1btn(String title, String alert) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mProcessDialog = builder.setTitle(title).setMessage(alert).setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).create();
		mProcessDialog.show();
	}

	private void showDialogLouceng(View v) {
		// The keyboard is hidden first so it does not cover the wheel dialog or keep focus in an
		// EditText.
		Utils.hideSoftKeyBoard(CSUpdatesNewActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// The wheel index is derived from the floor value, and the two offsets assume a fixed
		// layout for LOUCENG_NUM. A negative floor maps to louceng_num + 3, so -3 is at index 0
		// and -1 at index 2. A positive floor maps to louceng_num + 2, so 1 is at index 3. That
		// means the array has no entry for 0. If that array changes, both offsets must change with
		// it.
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		} else
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		// Total floors map to index louceng_total_num - 1, so LOUCENG_TOTAL_NUM must start at 1.
		// For example, 6 floors selects index 5.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		// The header shows the stored values from before the dialog opened. It is refreshed as the
		// wheels move through changedListenerLouceng.
		louceng_right_title_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The selection is read from the wheel positions only when OK is pressed, and the
				// string at that position is parsed back to an int. Cancel leaves louceng_num and
				// louceng_total_num as they were.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				CSUpdatesNewActivity.this.louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
			}
		});

		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// density must be set before this dialog opens, or the width becomes 0. The width is 300dp
		// converted to px.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Listeners are added, not replaced. Each call here gets a freshly inflated wheel, so each
	 * wheel ends up with one listener of each kind.
	 */
	private void initWheelLouceng(WheelView wv, String[] loucengNum, int louceng) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, loucengNum));
		wv.setCurrentItem(louceng);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}

	/** 更新popwindow */
	private void updatePopTextLouceng(WheelView wheel) {
		// The header is rebuilt from the current wheel positions, not from the stored fields. It
		// shows the pending choice before OK is pressed.
		louceng_right_title_tv.setText("第" + LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 共" + LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(CSUpdatesNewActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		louceng_villia_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_villia_num);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);
		// Villa mode uses a single wheel over the total-floor array. It uses the same index rule
		// as the total wheel in showDialogLouceng, index = total - 1.
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_villia_right_title_tv.setText(louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the total floor count is stored here, and the result goes to earth_floor_tv
				// rather than louceng_text_tv.
				CSUpdatesNewActivity.this.louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num + "层");
			}
		});

		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The villa dialog is half as wide, 150dp, since it holds only one wheel.
		lp.width = (int) (150 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private void initWheelVilla(WheelView wv, String[] loucengNum, int louceng) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, loucengNum));
		wv.setCurrentItem(louceng);

		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}
}
