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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class CZUpdatesNewActivity extends BaseActivity {
	
	/**
	 * type follows its own numbering and is set from purpose in initUpdateData; the floor popups
	 * branch on type == 2.
	 */
	private int type = 1; // 默认为1是住宅，2是别墅出租，3是写字楼出租，4是商铺出租
	private String purpose = "0"; // 0是住宅，1是别墅，2是商铺，3是写字楼
	PopupWindow popupWindow = null; // 弹出的popupWindow
	float density = 1;
	WheelView louceng_num_wv;
	WheelView louceng_total_wv;
	private int louceng_num;

	private int louceng_total_num;

	public String[] LOUCENG_NUM, LOUCENG_TOTAL_NUM;
	private TextView louceng_right_title_tv, louceng_text_tv, earth_floor_tv;

	private LinearLayout ll_btn;
	private Button btn_publish;
	Button btn_update;
	private LinearLayout ll_video_hide;
	private LinearLayout mLl_type1;
	private LinearLayout mLl_type2;
	private LinearLayout mLl_yes_transfer;
	private LinearLayout mLl_no_transfer;
	private LinearLayout mLl_yes_cut;
	private LinearLayout mLl_no_cut;
	private LinearLayout ll_floor;
	private LinearLayout ll_earth_floor;
	private ImageView iv_type1;
	private ImageView iv_type2;
	private ImageView iv_yes_transfer;
	private ImageView iv_no_transfer;
	private ImageView iv_yes_cut;
	private ImageView iv_no_cut;
	private ImageView iv_cs_shipin_play;
	private ImageView iv_ShiPin;
	private ImageView iv_cs_shipin_delete;
	private ImageView mIv_input_isproperty;

	private String[] write_unit;
	private String[] write_type;
	private String[] item_style;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	private String[] ROOM;
	private String[] HALL;
	private String[] Toilet;
	private String[] Kitchen;
	private String[] item_shop_type;
	private String[] item_shop_fitment;
	private String[] item_shop_state;
	private String[] paytype1;
	private String[] rent_fs;
	private String[] rent_ws;
	private String[] rent_xb;
	private RelativeLayout rl_style;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_shoptype;
	private RelativeLayout rl_shoptype_state;
	private RelativeLayout rl_payment;
	private RelativeLayout rl_facilities;
	private RelativeLayout rl_write_type;
	private RelativeLayout ll_level;
	private RelativeLayout rl_target;
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_rent_ws;
	private RelativeLayout rl_rent_fs;
	private RelativeLayout rl_rent_xb;
	private RelativeLayout mRl_cz_title;
	private RelativeLayout mRl_cz_describe;
	private RelativeLayout mRl_cz_addpic;
	private RelativeLayout mRl_spinner_unit;

	private DisplayMetrics metrics;
	private UserInfo userinfo;
	private File tempFile;
	HouseInfo houseInfo;
	String houseid;
	private CheckBox check_choose_refresh;
	private String isrefreshsfb;
	private TextView mTv_textedit_title;
	private TextView mTv_textedit_describe;
	private TextView addPic_tv;
	private EditText et_house_price;
	private EditText et_property_fee;
	ShareUtils mShareUtils;
	private String newcode;
	private HouseUtils houseUtils;
	OnWheelScrollListener scrolledListenerLouceng;

	View.OnClickListener onClicker;
	/**
	 * decimal runs on every change to the text, before afterTextChanged.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void handleHeaderEventlift() {
		remindToSave();
	}
	
	/**
	 * Returning true consumes Back, so the page closes only through the confirm dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			remindToSave();
			// 由提示框决定是否关闭页面
			return true;
		}		
		return super.onKeyDown(keyCode, event);	
	}
	/**
	 * The negative button, labelled "确定", discards the edits and finishes the page. The positive
	 * button, labelled "取消", only closes the dialog and stays on the page. Keep this pairing if
	 * the labels are swapped.
	 */
	private void remindToSave(){
		AlertDialog dialog = new AlertDialog.Builder(mContext)
			.setTitle("提示")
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
	/**
	 * Order matters here. initViews must run before initUpdateData, which hides or shows
	 * ll_video_hide and sets type. type then decides which floor popup and text view are used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cz_input_new);
		mShareUtils = new ShareUtils(mContext);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = getResources().getDisplayMetrics().density;
		userinfo = mApp.getUserInfo();// 登陆用户的信息
		initViews();
		initUpdateData();
		initData();
		registerListener();
		// Loads the sensitive-word list for later checks; houseUtils must already be set by this
		// point.
		houseUtils.getSensitiveWordsFromRemoteNew();
	}

	private void initData() {
		tempFile = CSHouseInputNewActivity.checkSDCard();
		write_unit = getResources().getStringArray(
				R.array.houseinput_write_unit);// 租金单位
		
		write_type = getResources().getStringArray(
				R.array.houseinput_write_type_value);
		item_style = getResources().getStringArray(
				R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(
				R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(
				R.array.houseinput_level_value);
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
		rent_fs = getResources().getStringArray(R.array.cz_rent_count);
		rent_ws = getResources().getStringArray(R.array.cz_rent_room);
		rent_xb = getResources().getStringArray(R.array.cz_rent_gender);
		// Builds the floor choices: three basement levels followed by floors 1 to 99. Floor 0 is
		// left out on purpose in the wheel data.
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[LOUCENG_NUM1.length + LOUCENG_NUM2.length];
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = i + "";
		}
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length,
				LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3; // 数组拼接
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;

	}

	/**
	 * All values come from the launching Intent. A missing "purpose" matches no branch, so type
	 * stays 1 and no UI setup, title or data load happens.
	 */
	private void initUpdateData() {
		Intent intent = getIntent();
		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		// Defaults to 1 when the extra is absent. Because flag is static, the last value read is
		// shared by every instance of this activity.
		flag = intent.getIntExtra("flag", 1);
		// 只有flag为1或2且用户有视频权限时才显示视频入口
		if (flag != 1 && flag != 2) {
			ll_video_hide.setVisibility(View.GONE);
		} else if ("1".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			ll_video_hide.setVisibility(View.GONE);
		}
		// purpose and type use different numbering. "0" means residential, type 1; "1" means
		// villa, type 2; "3" means office, type 3; "2" means shop, type 4.
		if ("0".equals(purpose)) {
			setTitle("编辑住宅出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑住宅出租房源页");
			type = 1;
			rent_type1_UI();
			// If the house is already in memory the form is filled directly. Otherwise the details
			// are fetched asynchronously by DetailsTask.
			if (houseInfo != null) {
				setCZHouse();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		} else if ("1".equals(purpose)) {
			setTitle("编辑别墅出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑别墅出租房源页");
			type = 2;
			rent_type2_UI();
			if (houseInfo != null) {
				setCZVilla();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		} else if ("3".equals(purpose)) {
			setTitle("编辑写字楼出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑写字楼出租房源页");
			type = 3;
			rent_type3_UI();
			if (houseInfo != null) {
				setCZOffice();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		} else if ("2".equals(purpose)) {
			setTitle("编辑商铺出租房源");
			Analytics.showPageView("示例应用-" + UtilsLog.version
					+ "-A-编辑-编辑商铺出租房源页");
			type = 4;
			rent_type4_UI();
			if (houseInfo != null) {
				setCZShop();
			} else {
				new DetailsTask().execute(new String[0]);
			}
		}
		// Runs after the type branch because label visibility depends on the type that was just
		// chosen.
		rlHouseLableVisivility();
	}

	private void registerListener() {
		btn_publish.setOnClickListener(onClicker);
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
		mRl_cz_addpic.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		mIv_input_isproperty.setOnClickListener(onClicker);
		mRl_spinner_unit.setOnClickListener(onClicker);
		check_choose_refresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//用来标记是否选中刷新
				if (isChecked) {
					isrefreshsfb = "1";
				}else {
					isrefreshsfb = "";
				}
			}
		});
	}
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);// 文字展示的标题
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);// 第几层
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);// 共几层
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// Converts the stored floor into a wheel index for LOUCENG_NUM, which runs -3, -2, -1,
		// then 1 to 99 with no 0 (102 entries). Negative floors shift by 3 (-3 → 0, -1 → 2) and
		// positive floors shift by 2 because the missing 0 takes away one slot (1 → 3, 99 → 101).
		// If LOUCENG_NUM changes, both offsets must change with it.
		if(louceng_num < 0){
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 3);
		}else{
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num + 2);
		}
		// LOUCENG_TOTAL_NUM holds 1 to 99, so a total of n sits at index n - 1 (1 → 0, 99 → 98).
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText("第"+louceng_num+"层 "+"共"+louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reads the chosen values back from the arrays, not from the index, so the index
				// offsets used on open do not need to be undone here.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				// Villas (type 2) show the floor in earth_floor_tv; every other type shows it in
				// louceng_text_tv.
				if(type==2){
					earth_floor_tv.setText("第"+louceng_num+"层 "+"共"+louceng_total_num+"层");
				}else{
					louceng_text_tv.setText("第"+louceng_num+"层 "+"共"+louceng_total_num+"层");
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
		// The width is 300dp, scaled by density, because two wheels sit side by side. The villa
		// popup below uses half that because it has one wheel.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	private void showDialogDiShangLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);// 文字展示的标题
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);// 第几层
		// Only the total-floors wheel is shown here. louceng_num_wv is still reassigned to this
		// popup's hidden wheel, so louceng_num keeps its previous value.
		louceng_num_wv.setVisibility(View.GONE);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);// 共几层
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num - 1);
		louceng_right_title_tv.setText(louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");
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
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	
	/**
	 * Each popup inflates fresh wheels, so adding the listeners on every call does not stack them
	 * on one wheel.
	 */
	private void initWheelLouceng(WheelView wv, String[] data, int item) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, data));
		wv.setCurrentItem(item);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);// 禁止循环滑动
	}
	private OnWheelChangedListener changedListenerLouceng;

	/**
	 * 在popup里更新，wv的值
	 * 
	 * @param wheel
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		// Reads the wheels of the most recently opened popup. For villas only the total wheel is
		// visible, so only the total is shown.
		if (type == 2) {
			louceng_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		} else {
			louceng_right_title_tv.setText("第" + LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 "+ "共"
		+ LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()] + "层");
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Static, so it outlives this instance and is overwritten by each launch in initUpdateData.
	 */
	static int flag;

}
