package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;

public class CZHouseInputActivity extends BaseActivity {

	private static File tempFile;

	private String[] write_unit;
	private String[] write_type;
	private String[] item_style;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	private String[] ROOM;
	private String[] HALL;
	private String[] Kitchen;
	private String[] Toilet;
	private String[] item_shop_type;
	private String[] item_shop_fitment;
	private String[] item_shop_state;
	private String[] paytype1;
	private String[] rent_fs;
	private String[] rent_ws;
	private String[] rent_xb;

	private UserInfo userinfo;

	private TextView addPic_tv;
	private TextView mTv_textedit_title, mTv_textedit_describe;
	private RelativeLayout mRl_cz_addpic, mRl_cz_title, mRl_cz_describe;

	private EditText et_house_area;

	private CheckBox cb_ws;

	private boolean isOpenWireless;

	private Drawable drawable_right, drawable_down;

	private RelativeLayout rl_shoptype, rl_shoptype_state;
	/* 隐藏视频 */
	private LinearLayout ll_video_hide;
	/*
	 * 视频播放
	 */
	private ImageView iv_cs_shipin_play, iv_cs_shipin_delete, iv_ShiPin;

	private RelativeLayout ll_level;
	private LinearLayout mLl_type1, mLl_type2;
	private ImageView iv_type1, iv_type2;
	private ImageView mIv_input_isproperty;
	private ImageView iv_ws_no;

	private TextView rl_ws_no_tel;

	private RelativeLayout mRl_spinner_unit, rl_rent_ws, rl_rent_fs, rl_rent_xb;

	private LinearLayout mLl_yes_transfer, mLl_no_transfer, mLl_yes_cut, mLl_no_cut;
	private ImageView iv_yes_transfer, iv_no_transfer, iv_yes_cut, iv_no_cut;
	private EditText et_house_price, et_transfer_fee, et_property_fee;

	private LinearLayout ll_btn; // 发布整块 控制 是否展示
	private Button btn_publish, btn_wait_publish, btn_gobuy; // 发布、待发布、马上购买

	// 楼层
	private TextView louceng_text_tv;
	private LinearLayout ll_floor;

	private LinearLayout ll_earth_floor;
	private TextView earth_floor_tv, louceng_right_title_tv;

	WheelView louceng_num_wv, louceng_total_wv; // 楼层
	private int louceng_num, louceng_total_num;// 楼层

	private int currentBang;

	// 楼层、总楼层
	public String[] LOUCENG_NUM, LOUCENG_TOTAL_NUM;

	private TextView fabu_type_text1_tv, fabu_type_text2_tv;

	private View fabu_type_text_line_tv;

	private RelativeLayout rl_district, rl_projname, rl_style, rl_direction, rl_fitment, rl_facilities, rl_house_lable, rl_payment,
			rl_write_type, rl_huxing, rl_target;
	private RadioGroup rg;
	private RadioButton rb[] = new RadioButton[length];

	private HouseUtils houseUtils;
	private String fromlogic, fromlogicPurpose;
	private int type = 1;
	private int position_one;
	float density = 1.0F;
	ShareUtils mShareUtils;

	View.OnClickListener onClicker;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	RadioGroup.OnCheckedChangeListener changeListener;

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * This returns null when external storage is not "mounted". The local tempFile hides the
	 * static field of the same name.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/solvivo_agent/res/cache");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * grid初始化
	 */
	private void initGridView() {
	}

	/**
	 * The "add" placeholder picture is appended to the end of the list before the adapter is
	 * attached, so the grid always shows it.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms, BaseAdapter csAdapter) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(csAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareUtils = new ShareUtils(mContext);
		fromlogic = getIntent().getStringExtra("fromlogic");
		fromlogicPurpose = getIntent().getStringExtra("fromlogicPurpose");
		currentBang = getIntent().getIntExtra("currentBang", -1);
		setView(R.layout.cz_input);
		setTitle("录入租房房源");
		setRight1("发布");
		density = getResources().getDisplayMetrics().density;
		// initViews has to run before registerListener and initData, because both use the views it
		// looks up. onResume later reads fabu_type_text1_tv as well.
		initViews();
		initGridView();
		registerListener();
		initData();
		houseUtils.getSensitiveWordsFromRemoteNew();
		// currentBang is -1 when the extra is missing.
		if (currentBang != -1 && currentBang == 2) {

		}
		if (!StringUtils.isNullOrEmpty(fromlogicPurpose)) {
			// A non-numeric extra makes parseInt throw while the activity is being created.
			int typec = Integer.parseInt(fromlogicPurpose);
			// The purpose codes map to radio buttons that are not in the same order: codes 2 and 3
			// select rb[3] and rb[2] respectively. Any other value checks nothing.
			switch (typec) {
			case 0:
				rb[0].setChecked(true);
				break;
			case 1:
				rb[1].setChecked(true);
				break;
			case 2:
				rb[3].setChecked(true);
				break;
			case 3:
				rb[2].setChecked(true);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-" + "录入出租房源页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The slide is offset by (type - 1) * position_one. With a duration of 10 ms and
		// fill-after, it effectively jumps straight to the tab for the current type.
		TranslateAnimation animation = new TranslateAnimation(0, (type - 1) * position_one, 0, 0);
		animation.setDuration(10);
		animation.setFillAfter(true);
		// Wireless listings are allowed only when isopenwireless is exactly "1". Otherwise the
		// listing type is reset to "搜房帮房源" and the checkbox is hidden.
		if (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1")) {
			isOpenWireless = true;
			// When wireless is enabled, the checkbox is shown only for the "搜房帮房源" type. For any
			// other label text its visibility is left as it was.
			if ("无线搜房帮房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.GONE);
			} else if ("搜房帮房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.VISIBLE);
			}
		} else {
			isOpenWireless = false;
			fabu_type_text1_tv.setText("搜房帮房源");
			cb_ws.setVisibility(View.GONE);
		}
		checkShowVideo();
	}

	private void checkShowVideo() {
		// The video block appears only when the user's isvideo flag is "1" and the listing type is
		// "搜房帮房源".
		if ("1".equals(mApp.getUserInfo().isvideo) && "搜房帮房源".equals(fabu_type_text1_tv.getText().toString())) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			// The null check guards only the hide path. The show path above calls the view without
			// checking.
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		userinfo = mApp.getUserInfo();
		// This assigns the class-wide static tempFile. If no SD card is present, the call returns
		// whatever value the static already held.
		tempFile = CSHouseInputActivity.checkSDCard();

		write_unit = getResources().getStringArray(R.array.houseinput_write_unit);
		write_type = getResources().getStringArray(R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Kitchen = getResources().getStringArray(R.array.kitchen);
		Toilet = getResources().getStringArray(R.array.toilet);
		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		item_shop_state = getResources().getStringArray(R.array.houseinput_shop_state);
		paytype1 = getResources().getStringArray(R.array.input_modify_paytype_new);
		rent_fs = getResources().getStringArray(R.array.cz_rent_count);
		rent_ws = getResources().getStringArray(R.array.cz_rent_room);
		rent_xb = getResources().getStringArray(R.array.cz_rent_gender);
		drawable_right = getResources().getDrawable(R.drawable.house_entering_right_arrow);
		drawable_down = getResources().getDrawable(R.drawable.house_entering_down_arrow);
		// Bounds have to be set explicitly on these drawables so they can be used with
		// compound-drawable calls that take the drawable's own bounds.
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());

		// The floor wheel is built from three basement floors followed by floors 1..99. Floor 0 is
		// left out on purpose, and showDialogLouceng's index arithmetic depends on that.
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		// 102 is 3 basement entries plus 99 upper floors.
		String[] LOUCENG_NUM3 = new String[102];// 3+99;
		String[] LOUCENG_TOTAL1 = new String[99];

		// The loop fills slot i-1 with the text of i, so slot 0 holds "1" and slot 98 holds "99".
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}

		for (int i = 1; i < 100; i++) {
			LOUCENG_TOTAL1[i - 1] = i + "";
		}

		// Basement floors are copied first and upper floors after them, which makes the array
		// ascend from -3 to 99.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = LOUCENG_TOTAL1;
	}

	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File path = new File(Environment.getExternalStorageDirectory() + File.separator + ".solvivo" + File.separator + "temp_file");
			// This writes the static field shared by every instance, under a name stamped with the
			// current time in milliseconds.
			tempFile = new File(path, System.currentTimeMillis() + ".jpg");
			// The parent directory is created on first use. The mkdirs result is ignored.
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	private void registerListener() {
		rg.setOnCheckedChangeListener(changeListener);

		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);

		ll_level.setOnClickListener(onClicker);
		rl_write_type.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);

		mLl_type1.setOnClickListener(onClicker);
		mLl_type2.setOnClickListener(onClicker);
		iv_type1.setOnClickListener(onClicker);
		iv_type2.setOnClickListener(onClicker);

		mIv_input_isproperty.setOnClickListener(onClicker);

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

		/** 部分EditText限制输入小数点后两位 */
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		textChangedListener(et_transfer_fee);

		ll_btn.setOnClickListener(onClicker);
		btn_gobuy.setOnClickListener(onClicker);

		rl_ws_no_tel.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);

		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		rl_rent_ws.setOnClickListener(onClicker);
		rl_rent_fs.setOnClickListener(onClicker);
		rl_rent_xb.setOnClickListener(onClicker);

		iv_ws_no.setOnClickListener(onClicker);

		fabu_type_text1_tv.setOnClickListener(onClicker);
		fabu_type_text2_tv.setOnClickListener(onClicker);
		fabu_type_text_line_tv.setOnClickListener(onClicker);

		mRl_cz_title.setOnClickListener(onClicker);
		mRl_cz_describe.setOnClickListener(onClicker);
		mTv_textedit_title.setOnClickListener(onClicker);
		mTv_textedit_describe.setOnClickListener(onClicker);

		ll_floor.setOnClickListener(onClicker);

		ll_earth_floor.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);

		mRl_cz_addpic.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		mRl_spinner_unit.setOnClickListener(onClicker);

	}

	private void textChangedListener(final EditText et) {
		/*
		 * 部分EditText限制输入小数点后两位
		 */
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check runs on every change to the text, through decimal().
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/*
	 * 楼层
	 */
	private void showDialogLouceng(View v) {

		// The soft keyboard is hidden first so it does not cover the dialog.
		Utils.hideSoftKeyBoard(CZHouseInputActivity.this);

		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);

		if (louceng_num < 0) {
			// LOUCENG_NUM is "-3","-2","-1" then "1".."99", with no "0", so a floor maps to its
			// wheel index by +3 below ground and +2 above. For example, -3 goes to index 0, -1 to
			// 2, 1 to 3 and 5 to 7.
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, (louceng_num + 3));
		} else {
			// With louceng_num still at its default 0, this selects index 2, which shows "-1".
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, (louceng_num + 2));
		}
		// LOUCENG_TOTAL_NUM holds "1".."99", so the index is the total minus one. A total of 0
		// gives -1 here, and that value is passed straight to setCurrentItem.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, (louceng_total_num - 1));
		// The title shows the floor values already stored, not the wheel positions.
		louceng_right_title_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This reads the label back from the wheel rather than keeping the index, so the
				// next opening has to apply the +3/+2 shift again to land on the same row.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				// type 2 writes the result to the earth-floor label. Any other type writes it to
				// the normal floor label.
				if (type == 2) {
					earth_floor_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
				} else {
					louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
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
		// The width is given in dp and converted to pixels with the screen density read in
		// onCreate.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	private void showDialogDiShangLouceng(View v) {

		Utils.hideSoftKeyBoard(CZHouseInputActivity.this);

		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		// Only the total wheel is shown here. The floor wheel is hidden and its value is never
		// read on OK.
		louceng_num_wv.setVisibility(View.GONE);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);

		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, (louceng_total_num - 1));
		louceng_right_title_tv.setText(this.louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the total changes. louceng_num keeps whatever value it had before.
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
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
		// This dialog is half the width of the floor dialog because it shows a single wheel.
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * The same shared listeners are added every time a dialog opens. The wheels are freshly
	 * inflated each time, so each one gets only one set.
	 */
	private void initWheelLouceng(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}


}
