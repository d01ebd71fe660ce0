package com.solvivo.agentcloud.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;

/**
 * 二手房发布
 */
public class CSHouseInputNewActivity extends BaseActivity {
	private UserInfo userinfo;
	private int type;// 1:住宅；2：别墅;3:写字楼；4：商铺
	private String fromlogicPurpose;
	private RelativeLayout rl_projname, rl_property, rl_type, rl_style, rl_direction, rl_fitment, rl_facilities,
			rl_house_lable, ll_level, rl_huxing, rl_shoptype, rl_target, houseCode_rl, peitao_sheshi_rl,innerCode_rl, rl_district;
	private TextView tv_house_name, tv_house_district, tv_house_address;
	private String district, comarea;
	private EditText et_house_name, et_house_address, et_house_area, et_house_price, et_property_fee;
	private ImageView iv_no, iv_yes, erweima_img, iv_ShiPin, iv_cs_shipin_play, iv_cs_shipin_delete,iv_ws_no;
	public String[] ROOM, HALL, Kitchen, Toilet, LOUCENG_NUM, LOUCENG_TOTAL_NUM;

	private String[] item_mright, item_type, item_HOUSE_style, item_VILLA_style, item_direction, item_fitment,
			item_level, item_shop_type, item_shop_fitment;
	private String projname, address, newcode;
	private String house_area, house_price;
	private Drawable drawable_right, drawable_down;
	RelativeLayout rl_cs_house_entrust_pic;
	private Button btn_publish, btn_gobuy;
	private RadioButton[] rb;
	private RadioGroup rg;
	private int isBtype;
	private View v_rltype_divider;
	private LinearLayout ll_projaddress;
	private LinearLayout jianzhu_type_ll;
	float density;
	private TextView tv_no, tv_yes,rl_ws_no_tel;
	private TextView tv_spread_sfb, tv_spread_wxsfb, tv_spread_shop, tv_spread_office;
	private TextView addPic_tv, community_matching_text_tv, earth_floor_tv, house_entering_describe_tv,
			house_entering_title_tv, introduce_service_text_tv, louceng_text_tv, owner_mentality_text_tv,
			tax_analysis_text_tv;
	ShareUtils mShareUtils;
	private HouseUtils houseUtils;
	View.OnClickListener onClicker;
	RadioGroup.OnCheckedChangeListener changeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userinfo = mApp.getUserInfo();
		mShareUtils = new ShareUtils(mContext);
		fromlogicPurpose = getIntent().getStringExtra("fromlogicPurpose");
		setView(R.layout.cs_input_new);
		setTitle("二手房房源录入");
		setRight1("提交");

		density = getResources().getDisplayMetrics().density;
		// initViews must run before registerListener, which dereferences every view and listener
		// field and would throw if any were still null.
		initViews();
		registerListener();
		initData();
		// Runs after initData so the listeners and fields set up by initViews and registerListener
		// already exist.
		houseUtils.getSensitiveWordsFromRemoteNew();
		if (!StringUtils.isNullOrEmpty(fromlogicPurpose)) {
			// A non-numeric extra throws NumberFormatException here; any value other than 0 to 3
			// falls through the switch and leaves every type button unchecked. Mapping: 0 checks
			// rb[0], 1 checks rb[1], 2 checks rb[3] and 3 checks rb[2], so the extra's order does
			// not match the button order.
			int typec = Integer.parseInt(fromlogicPurpose);
			switch (typec) {
			case 0:
				rb[0].setChecked(true);
				innerCode_rl.setVisibility(View.VISIBLE);
				houseCode_rl.setVisibility(View.VISIBLE);
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				// Office and shop buttons show only when the user flags are exactly the string
				// "true"; any other value, including null, hides them.
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			case 1:
				rb[1].setChecked(true);
				innerCode_rl.setVisibility(View.VISIBLE);
				houseCode_rl.setVisibility(View.VISIBLE);
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_selected);
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			case 2:
				// Checking rb[3] while it may be hidden (isshopcity not "true") still selects it,
				// so the form can end up on a type the user cannot see.
				rb[3].setChecked(true);
				// Cases 2 and 3 hide the inner code and house code rows, while cases 0 and 1 show
				// them.
				if (innerCode_rl != null) {
					innerCode_rl.setVisibility(View.GONE);
				}
				if (houseCode_rl != null) {
					houseCode_rl.setVisibility(View.GONE);
				}
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_selected);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			case 3:
				rb[2].setChecked(true);
				if (innerCode_rl != null) {
					innerCode_rl.setVisibility(View.GONE);
				}
				if (houseCode_rl != null) {
					houseCode_rl.setVisibility(View.GONE);
				}
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_little);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				if ("true".equals(mApp.getUserInfo().isofficecity)) {
					rb[2].setVisibility(View.VISIBLE);
					rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_selected);
				} else {
					rb[2].setVisibility(View.GONE);
				}
				if ("true".equals(mApp.getUserInfo().isshopcity)) {
					rb[3].setVisibility(View.VISIBLE);
					rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
				} else {
					rb[3].setVisibility(View.GONE);
				}
				break;
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入出售房源页");
	}

	private void initData() {
		isBtype = 0;
		// The cache key joins the entity class name with the agent id, so each agent keeps a
		// separate cached property list.
		String propertyString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(propertyString)) {
			// The cached value is one comma-separated string; an empty or missing value triggers a
			// fetch instead.
			String[] propertys = propertyString.split(",");
			item_mright = propertys;
		} else {
			new PropertyAsyncTask().execute();
		}
		String building_typeString = "";
		// type is still 0 on a fresh start unless something set it earlier, so no branch matches
		// and building_typeString stays empty, which starts a second PropertyAsyncTask.
		if (type == 1) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
		} else if (type == 2) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
		} else if (type == 3) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
		} else if (type == 4) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
		}
		// A cached subtype list shows the type row and hides its divider; without one the row's
		// visibility is left unchanged.
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
			rl_type.setVisibility(View.VISIBLE);
			v_rltype_divider.setVisibility(View.GONE);
		} else {
			new PropertyAsyncTask().execute();
		}

		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = this.getResources().getStringArray(R.array.room);
		HALL = this.getResources().getStringArray(R.array.hall);
		Kitchen = this.getResources().getStringArray(R.array.kitchen);
		Toilet = this.getResources().getStringArray(R.array.toilet);
		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		drawable_right = getResources().getDrawable(R.drawable.house_entering_right_arrow);
		drawable_down = getResources().getDrawable(R.drawable.house_entering_down_arrow);
		// Compound drawables need bounds set before use; these use each image's own minimum size.
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());

		// Floor choices run from -3 to 99: three basement floors, then 1 to 99, for 102 entries in
		// all, with "-3" at index 0 and "1" at index 3.
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];
		// Total floor count runs from 1 to 99, with index i holding i + 1.
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = "" + i;
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = "" + i;
		}
		// Basement floors are copied first so the floor list stays in ascending order.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;
	}

	private void registerListener() {
		rl_cs_house_entrust_pic.setOnClickListener(onClicker);
		erweima_img.setOnClickListener(onClicker);
		jianzhu_type_ll.setOnClickListener(onClicker);
		peitao_sheshi_rl.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		house_entering_title_tv.setOnClickListener(onClicker);
		house_entering_describe_tv.setOnClickListener(onClicker);
		owner_mentality_text_tv.setOnClickListener(onClicker);
		community_matching_text_tv.setOnClickListener(onClicker);
		introduce_service_text_tv.setOnClickListener(onClicker);
		tax_analysis_text_tv.setOnClickListener(onClicker);
		rg.setOnCheckedChangeListener(changeListener);
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_property.setOnClickListener(onClicker);
		rl_type.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		ll_level.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);
		btn_gobuy.setOnClickListener(onClicker);
		rl_shoptype.setOnClickListener(onClicker);
		iv_yes.setOnClickListener(onClicker);
		iv_no.setOnClickListener(onClicker);
		tv_yes.setOnClickListener(onClicker);
		tv_no.setOnClickListener(onClicker);
		rl_target.setOnClickListener(onClicker);
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		rl_ws_no_tel.setOnClickListener(onClicker);
		iv_ShiPin.setOnClickListener(onClicker);
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
		iv_ws_no.setOnClickListener(onClicker);
		tv_spread_sfb.setOnClickListener(onClicker);
		tv_spread_wxsfb.setOnClickListener(onClicker);
		tv_spread_shop.setOnClickListener(onClicker);
		tv_spread_office.setOnClickListener(onClicker);
	}

	/**
	 * Every edit passes the full current text to decimal, so price, area and property fee share
	 * one formatting rule.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimal(s, et);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private int position_one, position_two, position_three;

	/**
	 * Builds a horizontal slide from the offset of the current type (type 1 at 0, 2 at
	 * position_one, 3 at position_two, 4 at position_three) to the offset of the checked button.
	 * It must run before type is updated to the new choice, because it reads type as the previous
	 * selection.
	 */
	private void typeChangeAnim(int checkedId) {
		// Default when the checked id or previous type matches no branch: slide from position_one
		// back to 0.
		Animation animation = new TranslateAnimation(position_one, 0, 0, 0);
		switch (checkedId) {
		case R.id.rb1:
			if (type == 2) {
				animation = new TranslateAnimation(position_one, 0, 0, 0);
			} else if (type == 3) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
			} else if (type == 4) {
				animation = new TranslateAnimation(position_three, 0, 0, 0);
			}

			break;
		case R.id.rb2:
			if (type == 1) {
				animation = new TranslateAnimation(0, position_one, 0, 0);
			} else if (type == 3) {
				animation = new TranslateAnimation(position_two, position_one, 0, 0);
			} else if (type == 4) {
				animation = new TranslateAnimation(position_three, position_one, 0, 0);
			}
			break;
		case R.id.rb3:
			if (type == 1) {
				animation = new TranslateAnimation(0, position_two, 0, 0);
			} else if (type == 2) {
				animation = new TranslateAnimation(position_one, position_two, 0, 0);
			} else if (type == 4) {
				animation = new TranslateAnimation(position_three, position_two, 0, 0);
			}
			break;
		case R.id.rb4:
			if (type == 1) {
				animation = new TranslateAnimation(0, position_three, 0, 0);
			} else if (type == 2) {
				animation = new TranslateAnimation(position_one, position_three, 0, 0);
			} else if (type == 3) {
				animation = new TranslateAnimation(position_two, position_three, 0, 0);
			}
			break;
		}
		// Fill-after keeps the view at the end offset once the 300 ms slide finishes; the
		// animation is built here but never started by this method.
		animation.setFillAfter(true);
		animation.setDuration(300);
	}

	// 是否有SD卡
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/** 临时照片 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/solvivo_agent/res/cache");
			// Names use the millisecond clock, so two calls within the same millisecond give the
			// same path.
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

	/** 设置界面为空 */
	public void setMessageEmpty() {
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		// Typed name, address and district are wiped only for office and shop types.
		if (type == 3 || type == 4) {
			et_house_name.setText("");
			et_house_address.setText("");
			tv_house_district.setText("");
		}
		house_price = null;
		house_area = null;
		tv_house_name.setText("");
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
		et_house_name.setVisibility(View.GONE);
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		// newcode is reset to "0" rather than null.
		newcode = "0";
		setMessageemtpy2();
	}

}
