package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;

/**
 * 编辑租房房源
 */
public class CZUpdatesActivity extends BaseActivity  {
	static int flag;
	HouseInfo houseInfo;
	String houseid;
	private RelativeLayout rl_rent_xb, rl_rent_fs, rl_rent_ws, rl_write_type,
			rl_style;
	private ImageView iv_type1, iv_type2, iv_yes_transfer, iv_no_transfer,
			iv_yes_cut, iv_no_cut, iv_cs_shipin_delete,
			iv_ShiPin, iv_cs_shipin_play;
	private LinearLayout mLl_type1, mLl_type2, mLl_yes_transfer, mLl_no_transfer,
			mLl_yes_cut, mLl_no_cut;
	private RelativeLayout mRl_cz_title, mRl_cz_describe, mRl_spinner_unit;
	private TextView mTv_textedit_title, mTv_textedit_describe;
	private EditText et_house_price;
	private EditText et_property_fee;
	private ImageView mIv_input_isproperty;
	private int type = 1;
	private String purpose = "0", newcode;

	private UserInfo userinfo;
	private RelativeLayout rl_fitment, rl_facilities, rl_shoptype,
			rl_shoptype_state, rl_target;
	private LinearLayout ll_floor, ll_earth_floor;
	private TextView fabu_type_text_tv, louceng_right_title_tv,
			earth_floor_tv;

	private String[] write_type, write_unit, item_style, item_direction,
	item_fitment, item_level;
	private RelativeLayout rl_payment;

	private String[] HALL, Kitchen, ROOM, Toilet;

	private String[] item_shop_type, item_shop_fitment, item_shop_state,
			paytype1;
	private String[] rent_ws, rent_fs, rent_xb;
	ShareUtils mShareUtils;
	private LinearLayout ll_video_hide, ll_btn;
	private Button btn_publish, btn_wait_publish;
	Button btn_update;
	private DisplayMetrics metrics;
	private RelativeLayout mRl_cz_addpic, rl_house_lable;
	private TextView addPic_tv,louceng_text_tv;
	private RelativeLayout ll_level;
	private File tempFile;
	PopupWindow popupWindow = null;
	float density = 1.0F;
	View.OnClickListener onClicker;

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void handleHeaderEventlift() {
		remindToSave();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation first, but super.onKeyDown still runs, so the default back
		// handling continues alongside the dialog.
		if (event.KEYCODE_BACK == keyCode) {
			remindToSave();

		}
		return super.onKeyDown(keyCode, event);
	}

	private void remindToSave() {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("是否放弃修改?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						dialog.dismiss();
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cz_input);
		mShareUtils = new ShareUtils(mContext);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		density = getResources().getDisplayMetrics().density;

		userinfo = mApp.getUserInfo();

		// Views must exist before initUpdateData writes into them, and initData fills the floor
		// arrays used later by the pickers.
		initViews();
		initUpdateData();
		initData();

		registerListener();

		houseUtils.getSensitiveWordsFromRemoteNew();

	}

	private void initData() {

		tempFile = CSHouseInputActivity.checkSDCard();

		write_unit = getResources()
				.getStringArray(R.array.houseinput_write_unit);
		write_type = getResources().getStringArray(
				R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(
				R.array.houseinput_style_VILLA_value);

		item_direction = getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(
				R.array.houseinput_fitment_value);
		item_level = getResources()
				.getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		Kitchen = getResources().getStringArray(R.array.kitchen);

		item_shop_type = getResources().getStringArray(
				R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(
				R.array.houseinput_shop_fitment);
		item_shop_state = getResources().getStringArray(
				R.array.houseinput_shop_state);

		paytype1 = getResources().getStringArray(R.array.input_modify_paytype_new);

		// 租房普通
		rent_fs = getResources().getStringArray(R.array.cz_rent_count);
		rent_ws = getResources().getStringArray(R.array.cz_rent_room);
		rent_xb = getResources().getStringArray(R.array.cz_rent_gender);
		
		// 合并数组

		String[] LOUCENG_NUM1 = new String[] { "-3", "-2", "-1" };

		String[] LOUCENG_NUM2 = new String[99];

		String[] LOUCENG_NUM3 = new String[LOUCENG_NUM1.length
				+ LOUCENG_NUM2.length];
		String[] TOTAL_NUM1 = new String[99];
		// Fills LOUCENG_NUM2 with "1".."99"; slot i-1 holds floor i, for example slot 0 holds "1".
		for (int i = 1; i < 100; i++) {

			LOUCENG_NUM2[i - 1] = i + "";
		}
		// Total floor count runs "1".."99", so the picker never offers a building with zero
		// floors.
		for (int i = 1; i < 100; i++) {

			TOTAL_NUM1[i - 1] = i + "";
		}
		// Basements go first so the wheel reads from lowest to highest floor; LOUCENG_NUM3 becomes
		// "-3","-2","-1","1",...,"99".
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length,
				LOUCENG_NUM2.length);

		LOUCENG_NUM = LOUCENG_NUM3;

		LOUCENG_TOTAL_NUM = TOTAL_NUM1;

	}
	/**
	 * 初始化数据
	 */
	private void initUpdateData() {
		Intent intent = getIntent();

		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		// Flags 1 and 2 mark one source of listings and any other value marks the other; the video
		// section is shown only for flags 1 and 2 when the user's isvideo is "1".
		flag = intent.getIntExtra("flag", 1);

		if (flag == 1 || flag == 2) {
			fabu_type_text_tv.setText("搜房帮房源");
			if (("1").equals(mApp.getUserInfo().isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
			} else {
				ll_video_hide.setVisibility(View.GONE);
			}
		} else {
			fabu_type_text_tv.setText("无线搜房帮房源");
			ll_video_hide.setVisibility(View.GONE);
		}

		// purpose picks the listing kind and sets type: "0" gives 1 (residential), "1" gives 2
		// (villa), "3" gives 3 (office), "2" gives 4 (shop). Any other purpose leaves type at its
		// default of 1 and loads no details.
		if ("0".equals(purpose)) {
			setTitle("编辑住宅出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑住宅出租房源页");
			type = 1;
			rent_type1_UI();
			// houseInfo is not assigned before this point, so details are fetched by DetailsTask
			// unless houseInfo was already filled.
			if (houseInfo != null) {
				setCZHouse();
			} else {
				new DetailsTask().execute();
			}

		} else if ("1".equals(purpose)) {

			setTitle("编辑别墅出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑别墅出租房源页");
			type = 2;
			rent_type2_UI();
			if (houseInfo != null) {
				setCZVilla();
			} else {
				new DetailsTask().execute();
			}
		} else if ("3".equals(purpose)) {

			setTitle("编辑写字楼出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑写字楼出租房源页");
			type = 3;
			rent_type3_UI();
			if (houseInfo != null) {
				setCZOffice();
			} else {
				new DetailsTask().execute();
			}
		} else if ("2".equals(purpose)) {
			setTitle("编辑商铺出租房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-编辑-编辑商铺出租房源页");
			type = 4;
			rent_type4_UI();
			if (houseInfo != null) {
				setCZShop();
			} else {
				new DetailsTask().execute();
			}
		}
		rlHouseLableVisivility();

	}


	private void registerListener() {
		// 发布
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		
		ll_level.setOnClickListener(onClicker);
		rl_write_type.setOnClickListener(onClicker);
		mLl_type1.setOnClickListener(onClicker);
		mLl_type2.setOnClickListener(onClicker);
		iv_type1.setOnClickListener(onClicker);
		iv_type2.setOnClickListener(onClicker);
		rl_payment.setOnClickListener(onClicker);
		rl_shoptype.setOnClickListener(onClicker);
		rl_shoptype_state.setOnClickListener(onClicker);
		rl_target.setOnClickListener(onClicker);

		mLl_yes_transfer.setOnClickListener(onClicker);
		mLl_no_transfer.setOnClickListener(onClicker);
		mLl_yes_cut.setOnClickListener(onClicker);
		mLl_no_cut.setOnClickListener(onClicker);

		iv_yes_transfer.setOnClickListener(onClicker);
		iv_no_transfer.setOnClickListener(onClicker);
		iv_yes_cut.setOnClickListener(onClicker);
		iv_no_cut.setOnClickListener(onClicker);

		textChangedListener(et_house_price);

		textChangedListener(et_property_fee);

		ll_btn.setOnClickListener(onClicker);
		btn_update.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		// 租房相关
		rl_rent_ws.setOnClickListener(onClicker);
		rl_rent_fs.setOnClickListener(onClicker);
		rl_rent_xb.setOnClickListener(onClicker);
		mRl_cz_title.setOnClickListener(onClicker);
		mRl_cz_describe.setOnClickListener(onClicker);
		mTv_textedit_title.setOnClickListener(onClicker);
		mTv_textedit_describe.setOnClickListener(onClicker);
		ll_floor.setOnClickListener(onClicker);
		ll_earth_floor.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);
		// 添加图片
		mRl_cz_addpic.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		
		mIv_input_isproperty.setOnClickListener(onClicker);
		mRl_spinner_unit.setOnClickListener(onClicker);

	}


	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit to the price or fee field is passed through decimal(), so the check
				// runs on each keystroke.
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	private void showDialogLouceng(View v) {

		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);

		louceng_right_title_tv = (TextView) popView
				.findViewById(R.id.house_entering_louceng_title_right);

		louceng_num_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_total);

		Button louceng_btn_ok = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_cancel);

		// Floor index mapping for LOUCENG_NUM ("-3","-2","-1","1".."99"): a negative floor -3 maps
		// to index 0 (-3+3), a positive floor 1 maps to index 3 (1+2), so there is no "0" floor. A
		// floor of 0 maps to index 2, the "-1" item.
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		} else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		}
		// LOUCENG_TOTAL_NUM runs "1".."99", so total floors n sits at index n-1; a total of 0
		// gives index -1.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM,
				louceng_total_num - 1);

		louceng_right_title_tv.setText("第" + louceng_num + "层 共"
				+ louceng_total_num + "层");

		// 获取dialog

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Reads the selection back from the same arrays the wheels were built with, so
				// index and value stay consistent; the value must parse as an int.
				louceng_num = Integer
						.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv
						.getCurrentItem()]);

				// Type 2 (villa) shows the floor in earth_floor_tv; every other type uses
				// louceng_text_tv.
				if (type == 2) {
					earth_floor_tv.setText("第" + louceng_num + "层 共"
							+ louceng_total_num + "层");

				} else {
					louceng_text_tv.setText("第" + louceng_num + "层 共"
							+ louceng_total_num + "层");
				}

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
		// Width is given in dp and scaled by screen density, so 300dp at density 2.0 becomes 600
		// px.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	// 地上楼层

	private void showDialogDiShangLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);

		louceng_right_title_tv = (TextView) popView
				.findViewById(R.id.house_entering_louceng_title_right);

		louceng_num_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_num);
		// Only the total floor count is picked here, so the floor wheel is hidden and only
		// LOUCENG_TOTAL_NUM is read on confirm.
		louceng_num_wv.setVisibility(View.GONE);

		louceng_total_wv = (WheelView) popView
				.findViewById(R.id.wheel_louceng_total);

		Button louceng_btn_ok = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView
				.findViewById(R.id.house_entering_louceng_btn_cancel);

		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM,
				louceng_total_num - 1);

		louceng_right_title_tv.setText(louceng_total_num + "层");

		// 获取dialog

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv
						.getCurrentItem()]);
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
		// Half the width of the two-wheel dialog, since only one wheel is shown; 150dp at density
		// 3.0 becomes 450 px.
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	WheelView louceng_num_wv, louceng_total_wv;

	private int louceng_num;

	private int louceng_total_num;

    OnWheelScrollListener scrolledListenerLouceng;
    private OnWheelChangedListener changedListenerLouceng;

	private HouseUtils houseUtils;

	/**
	 * Shared setup for both floor wheels: non-cyclic, so scrolling stops at the first and last
	 * entries instead of wrapping around.
	 */
	private void initWheelLouceng(WheelView wv, String items[], int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}

	private void updatePopTextLouceng(WheelView wheel) {
		// Keeps the live header matching the wheels while scrolling: type 2 shows only the total,
		// other types show both floor and total.
		if (type == 2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv
					.getCurrentItem()] + "层");
		} else {
			louceng_right_title_tv.setText("第"
					+ LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 共"
					+ LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]
					+ "层");
		}

		// Refreshes the popup only when one is showing, so a null or dismissed popupWindow is left
		// untouched.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
}
