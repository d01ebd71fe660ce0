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
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;

public class CZHouseInputNewActivity extends BaseActivity {
	/**
	 * This field is static, so every instance of the activity shares it. checkSDCard overwrites it
	 * on each call.
	 */
	private static File tempFile;
	private String[] HALL;
	private String[] Kitchen;
	// *********** 楼层 ***********
	public String[] LOUCENG_NUM;
	// *********** 总楼层 ***********
	public String[] LOUCENG_TOTAL_NUM;
	private String[] ROOM;
	private String[] Toilet;
	private TextView addPic_tv;
	private Button btn_gobuy;
	private Button btn_publish;// 发布房源
	private int currentBang;
	private Drawable drawable_down;
	private Drawable drawable_right;
	private TextView earth_floor_tv;
	private EditText et_house_area;// 面积
	private EditText et_house_price;// 租金
	private EditText et_property_fee;// 物业费
	private EditText et_transfer_fee;// 转让费
	private String fromlogicPurpose;
	private String[] item_direction;
	// *********** 装修 ***********
	private String[] item_fitment;
	private String[] item_level;
	/** 商铺精装 简装 **/
	private String[] item_shop_fitment;
	/** 商铺状态 **/
	private String[] item_shop_state;
	/** 商铺类型 **/
	private String[] item_shop_type;
	private String[] item_style;
	private ImageView iv_ShiPin;
	private ImageView iv_cs_shipin_delete;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_no_cut;
	private ImageView iv_no_transfer;
	private ImageView iv_type1;
	private ImageView iv_type2;
	private ImageView iv_ws_no;
	private ImageView iv_yes_cut;
	private ImageView iv_yes_transfer;
	private LinearLayout ll_btn;
	private LinearLayout ll_earth_floor;
	private LinearLayout ll_floor;
	private RelativeLayout ll_level;
	private LinearLayout ll_video_hide;
	private TextView louceng_right_title_tv;
	private TextView louceng_text_tv;
	private ImageView mIv_input_isproperty;
	private LinearLayout mLl_no_cut;
	private LinearLayout mLl_no_transfer;
	private LinearLayout mLl_type1;
	private LinearLayout mLl_type2;
	private LinearLayout mLl_yes_cut;
	private LinearLayout mLl_yes_transfer;
	private RelativeLayout mRl_cz_addpic;
	private RelativeLayout mRl_cz_describe;
	private RelativeLayout mRl_cz_title;
	private RelativeLayout mRl_spinner_unit;
	ShareUtils mShareUtils;
	private TextView mTv_textedit_describe;
	private TextView mTv_textedit_title;
	// *********** 付款方式数组 ***********
	private String[] paytype1;
	private int position_one;
	private String[] rent_fs;
	private String[] rent_ws;
	// *********** 性别 ***********
	private String[] rent_xb;
	private RadioGroup rg;
	// *********** 朝向 ***********
	private RelativeLayout rl_direction;
	private RelativeLayout rl_district;
	private RelativeLayout rl_facilities;
	// *********** 装修 ***********
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_payment;// 付款方式
	// *********** 小区名 ***********
	private RelativeLayout rl_projname;
	private RelativeLayout rl_rent_fs;
	private RelativeLayout rl_rent_ws;
	private RelativeLayout rl_rent_xb;
	/** 商铺类型 **/
	private RelativeLayout rl_shoptype;
	private RelativeLayout rl_shoptype_state;
	private RelativeLayout rl_style;
	private RelativeLayout rl_target;
	// *********** 写字楼 类型 ***********
	private RelativeLayout rl_write_type;
	private TextView rl_ws_no_tel;
	private TextView tv_spread_office;
	private TextView tv_spread_sfb;
	private TextView tv_spread_shop;
	private TextView tv_spread_wxsfb;
	private TextView tv_spread_zfgp;
	private UserInfo userinfo;
	private String[] write_type;
	private RadioButton[] rb = new RadioButton[length];
	private int type = 1;
	float density = 1.0F;
	private HouseUtils houseUtils;

	// 楼层信息
	WheelView louceng_num_wv;// 层
	WheelView louceng_total_wv;// 总
	private int louceng_num;
	private int louceng_total_num;
	View.OnClickListener onClicker;
	RadioGroup.OnCheckedChangeListener changeListener;

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it returns a new timestamped
	 * .jpg path under the cache directory and creates that directory if needed. The file itself is
	 * not created.
	 */
	public File getTempPath() {
		File tempFile = null;

		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()

					.getAbsolutePath()
					+ "/solvivo_agent/res/cache");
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

	private void initGridView() {
	}

	/**
	 * Appends the "add" placeholder picture to the list before attaching the adapter, so the grid
	 * shows the add tile even when the list starts empty.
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
		// The intent extras must be read before initViews and initData run, because the radio
		// selection below depends on fromlogicPurpose.
		userinfo = mApp.getUserInfo();
		mShareUtils = new ShareUtils(mContext);
		fromlogicPurpose = getIntent().getStringExtra("fromlogicPurpose");
		currentBang = getIntent().getIntExtra("currentBang", -1);
		setView(R.layout.cz_input_new);
		setTitle("租房房源录入");
		setRight1("提交");
		// Density converts the dialog widths below from dp to pixels. For example, 300 dp at
		// density 2.0 is 600 px.
		density = getResources().getDisplayMetrics().density;
		// Views must exist before registerListener attaches handlers and before initData fills the
		// label arrays that the floor dialogs index into.
		initViews();
		initGridView();
		registerListener();
		initData();
		houseUtils.getSensitiveWordsFromRemoteNew();
		if (currentBang != -1 && currentBang == 2) {
		}
		if (!StringUtils.isNullOrEmpty(fromlogicPurpose)) {
			// Integer.parseInt throws NumberFormatException if the extra is not numeric. Values
			// other than 0..3 leave every button unchecked.
			int typec = Integer.parseInt(fromlogicPurpose);
			switch (typec) {
			case 0:
				rb[0].setChecked(true);
				break;
			case 1:
				rb[1].setChecked(true);
				break;
			// The codes do not map to buttons in order: 3 selects the third button (rb[2]) and 2
			// selects the fourth (rb[3]).
			case 3:
				rb[2].setChecked(true);
				break;
			case 2:
				rb[3].setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入出租房源页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TranslateAnimation anim = new TranslateAnimation(0, position_one * (type - 1), 0, 0);
		anim.setDuration(10);
		anim.setFillAfter(true);
		checkShowVideo();
	}

	/**
	 * 判断是否需要显示视频录制
	 */
	private void checkShowVideo() {
		// ll_video_hide is null-checked only in the hidden branch. The visible branch assumes
		// initViews has already found the view.
		if ("1".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		// This is the only place tempFile is assigned in this class, through the sibling
		// activity's checkSDCard.
		tempFile = CSHouseInputNewActivity.checkSDCard();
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
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
		// Builds the floor wheel as three basement labels followed by 1..99. That gives 3 + 99 =
		// 102 entries, with "-3" at index 0, "1" at index 3 and "99" at index 101. Floor 0 is
		// deliberately absent. The total-floor wheel is 1..99 at indexes 0..98. The index
		// arithmetic in showDialogLouceng depends on this layout, so changing the ranges means
		// changing those offsets too.
		String louceng_num[] = { "-3", "-2", "-1" };
		String louceng_num2[] = new String[99];
		String louceng_num3[] = new String[102];
		String louceng_total_num[] = new String[99];
		for (int i = 1; i < 100; i++) {
			louceng_num2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			louceng_total_num[i - 1] = i + "";
		}
		// The copy order matters. Basement labels must come first so that negative floors sit
		// below positive ones on the wheel.
		System.arraycopy(louceng_num, 0, louceng_num3, 0, louceng_num.length);
		System.arraycopy(louceng_num2, 0, louceng_num3, louceng_num.length, louceng_num2.length);
		this.LOUCENG_NUM = louceng_num3;
		this.LOUCENG_TOTAL_NUM = louceng_total_num;
	}

	/**
	 * When no card is present, this returns whatever tempFile already held from an earlier call,
	 * which can be null. When a card is present, the timestamped name gives each call a new file
	 * path. Creating the parent directories here means callers can write to the file directly.
	 */
	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".solvivo" + File.separator + "temp_file");
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	private void registerListener() {
		rg.setOnCheckedChangeListener(changeListener);
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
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
		tv_spread_sfb.setOnClickListener(onClicker);
		tv_spread_wxsfb.setOnClickListener(onClicker);
		tv_spread_zfgp.setOnClickListener(onClicker);
		tv_spread_shop.setOnClickListener(onClicker);
		tv_spread_office.setOnClickListener(onClicker);
	}

	/**
	 * decimal runs on every keystroke for the price, area, property-fee and transfer-fee fields.
	 * before/afterTextChanged are left empty on purpose.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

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

	/**
	 * Hides the keyboard first so it does not sit over the wheel dialog. Each call inflates a new
	 * popup and replaces the wheel fields with the new views.
	 */
	@SuppressWarnings("deprecation")
	private void showDialogLouceng(View v) {
		// 隐藏软键盘
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// LOUCENG_NUM has no "0" entry, so the index offset depends on the sign. For basement
		// floors index = floor + 3 (-3 → 0, -1 → 2). For floors above ground index = floor + 2 (1
		// → 3, 5 → 7). Both land on the matching label.
		if (louceng_num < 0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		} else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		}
		// LOUCENG_TOTAL_NUM starts at "1", so index = total - 1 (e.g. 12 floors → index 11).
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		// The title shows the values currently stored, not the wheel positions. The wheels are not
		// given a change listener here, so the title does not follow scrolling.
		louceng_right_title_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first leaves the dialog's views still readable, so the wheel
				// positions can be read afterwards.
				dialog.dismiss();
				// Reads the picked labels back rather than trusting the wheel indexes, so
				// louceng_num holds a real floor number (-3..-1 or 1..99), never 0, once OK has
				// been pressed. Integer.parseInt cannot fail here because every entry in both
				// arrays is a plain integer string.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				// Type 2 writes the result into earth_floor_tv; every other type writes it into
				// louceng_text_tv.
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
		// The width is set on the window attributes after setContentView and before show, so it
		// applies when the dialog first appears.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Same flow as showDialogLouceng, but only the total-floor wheel is shown. The floor wheel is
	 * hidden, so louceng_num is left unchanged by this dialog.
	 */
	private void showDialogDiShangLouceng(View v) {
		// 隐藏软键盘
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_num_wv.setVisibility(View.GONE);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText(louceng_total_num + "层");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the total floor count is updated, and it is written to earth_floor_tv in
				// the form "N层".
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
		// This dialog is half the width of the two-wheel dialog because it shows a single wheel.
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
