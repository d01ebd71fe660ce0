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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class CSHouseInputActivity extends BaseActivity{

	private String[] item_HOUSE_style;
	private String[] item_VILLA_style;
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	private String[] item_direction;
	private String[] item_fitment;
	private String[] item_level;
	
	public String[] ROOM;
	public String[] HALL;
	public String[] Kitchen;
	public String[] Toilet;
	
//	房地产类别
	private String[] item_type;
	private String[] item_mright;
	private String[] item_shop_type;
	private String[] item_shop_fitment;
	
	ShareUtils mShareUtils;
	private RadioGroup rg;
	private LinearLayout jianzhu_type_ll;
	private LinearLayout ll_projaddress;
	private RadioButton[] rb;
	private Drawable drawable_right,drawable_down;
	private int type;//页面楼盘类型   住宅为1 ，别墅为2，写字楼为3，商铺为4
	private int position_one,position_two,position_three;
	private RelativeLayout rl_projname,rl_target,ll_level,innerCode_rl,houseCode_rl;
	RelativeLayout rl_cs_house_entrust_pic;
	private TextView rl_ws_no_tel;
	private TextView tv_house_name,tv_house_address,fabu_type_text1_tv,fabu_type_text2_tv,tv_yes,tv_no;
	private RelativeLayout rl_district,rl_fitment,rl_house_lable,rl_huxing,rl_shoptype,rl_facilities;
	private RelativeLayout rl_property,rl_type,rl_style,rl_direction,peitao_sheshi_rl;
	private Button btn_publish,btn_wait_publish;
	float density;
	private EditText et_house_name,et_house_address,et_house_area,et_house_price,et_property_fee;
	private String projname,address,district,comarea,house_area,house_price,newcode,fromlogic,fromlogicPurpose;
	private TextView tv_house_district;
	private Button  btn_gobuy;
	private TextView louceng_text_tv,addPic_tv,earth_floor_tv;
	private View v_rltype_divider;
	private int currentBang;
	private UserInfo userinfo;
	private int isBtype;
	
	private ImageView iv_no,iv_yes,erweima_img;
//	视频相关
	private ImageView iv_cs_shipin_play,iv_cs_shipin_delete,iv_ShiPin;

//	房源亮点,房客维护,小区配套,介绍服务,税费分析
	private TextView house_entering_title_tv,house_entering_describe_tv,owner_mentality_text_tv,
						community_matching_text_tv,introduce_service_text_tv,tax_analysis_text_tv;
//	添加用户无线电话
	private CheckBox cb_ws;
	//无线电话提示图标
	private ImageView iv_ws_no;
	private boolean isSycWireless;
	private HouseUtils houseUtils;
	View.OnClickListener onClicker;
	RadioGroup.OnCheckedChangeListener changeListener;

	/**
	 * Storage counts as present only when the state is exactly "mounted". Read-only or missing
	 * media returns false.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	// 在外部存储缓存目录下生成一个以当前时间命名的临时图片文件，无外部存储时返回null
	public File getTempPath() {
		// Returns null when external storage is not mounted, so callers must check before using
		// the path.
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/solvivo_agent/res/cache");
			// The file name is the current time in milliseconds. Two calls within the same
			// millisecond return the same path.
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			// Creates the cache folder on first use. The image file itself is not created here.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareUtils = new ShareUtils(mContext);
        fromlogic = getIntent().getStringExtra("fromlogic");
        fromlogicPurpose=getIntent().getStringExtra("fromlogicPurpose");
        // Without the extra, the value is -1.
        currentBang=getIntent().getIntExtra("currentBang",-1);
        setView(R.layout.cs_input);
        setTitle("录入二手房房源");
        setRight1("发布");
        
        density = getResources().getDisplayMetrics().density;
        // Views must exist before listeners are attached and before initData touches rl_type and
        // v_rltype_divider. houseUtils is called just after initData, so it has to be set by then.
        initViews();
        registerListener();
        initData();
        houseUtils.getSensitiveWordsFromRemoteNew();
        
        // fromlogicPurpose picks which type button starts checked. 0 selects the first button, 1
        // the second, 2 the fourth and 3 the third, so 2 and 3 are not in button order. A
        // non-numeric value makes parseInt throw NumberFormatException and onCreate fails. Any
        // other number leaves the selection unchanged.
        if(!StringUtils.isNullOrEmpty(fromlogicPurpose)){
        	int typec=Integer.parseInt(fromlogicPurpose);
        	switch (typec) {
			case 0:
				rb[0].setChecked(true);
				innerCode_rl.setVisibility(View.VISIBLE);
				houseCode_rl.setVisibility(View.VISIBLE);
				rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
				rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
				// The office button only shows when the user's isofficecity is the exact string
				// "true". A null or any other value hides it. The shop button below follows the
				// same rule with isshopcity.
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
			// For the fourth and third buttons, the inner code and house code rows are hidden. The
			// first two cases show them again.
			case 2:
				rb[3].setChecked(true);
				if (innerCode_rl != null) {
					innerCode_rl.setVisibility(View.GONE);
				}
				
				if(houseCode_rl!=null){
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
				
				if(houseCode_rl!=null){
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

			default:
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
		userinfo = mApp.getUserInfo();
		isBtype = 0;
		String propertyString = mShareUtils.getStringForShare(
				mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid);
		// A cached comma-separated list is used as it is. An empty or missing cache starts a
		// background fetch instead, so item_mright stays null until that task fills it.
		if (!StringUtils.isNullOrEmpty(propertyString)) {
			String[] propertys = propertyString.split(",");
			item_mright = propertys;
		} else {
			new PropertyAsyncTask().execute();
		}
		String building_typeString = "";
		// Building subtype lists are cached per type and per agent, with the key being the entity
		// name plus a type label plus agentid. If type is not 1 to 4, the string stays empty and
		// the else branch below starts a fetch.
		if (type == 1) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs住宅"+ mApp.getUserInfo().agentid);
		} else if (type == 2) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs别墅"+ mApp.getUserInfo().agentid);
		} else if (type == 3) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs写字楼"+ mApp.getUserInfo().agentid);
		} else if (type == 4) {
			building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					PropertySubtypesEntity.class.getSimpleName()+ "cs商铺"+ mApp.getUserInfo().agentid);
		}
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
			rl_type.setVisibility(View.VISIBLE);
			v_rltype_divider.setVisibility(View.GONE);
		} else {
			// Both missing caches start their own PropertyAsyncTask, so one initData call can run
			// two fetches.
			new PropertyAsyncTask().execute();
		}
		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Kitchen = getResources().getStringArray(R.array.kitchen);
		Toilet = getResources().getStringArray(R.array.toilet);
		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		drawable_right = getResources().getDrawable(R.drawable.house_entering_right_arrow);
		drawable_down = getResources().getDrawable(R.drawable.house_entering_down_arrow);
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
		// Floor choices run -3..-1, then 1..99. There is no floor 0, and 3 + 99 = 102 entries fill
		// LOUCENG_NUM3 exactly. Index 0 is "-3", index 3 is "1", index 101 is "99".
		String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];
		// The total floor count starts at 1 and never includes a negative value, unlike the floor
		// choices.
		String[] TOTAL_NUM1 = new String[99];
		// The loop runs i = 1..99 and writes slot i-1, so slot 0 holds "1" and slot 98 holds "99".
		// Changing the bound without resizing the 99-element arrays throws
		// ArrayIndexOutOfBoundsException or leaves null entries.
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = i + "";
		}
		// The order of these two copies matters. The basement floors must come first so the list
		// reads from lowest to highest floor.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length,
				LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;
	}
	
	private void registerListener() {
		rl_cs_house_entrust_pic.setOnClickListener(onClicker);
		erweima_img.setOnClickListener(onClicker);
		fabu_type_text1_tv.setOnClickListener(onClicker);
		fabu_type_text2_tv.setOnClickListener(onClicker);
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
		btn_wait_publish.setOnClickListener(onClicker);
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
		//无线电话提示
		iv_ws_no.setOnClickListener(onClicker); 
		cb_ws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Wireless sync is on only while the box is both checked and visible. Checking a
                // hidden box leaves isSycWireless false.
                if (isChecked && cb_ws.getVisibility() == View.VISIBLE) {
                    isSycWireless = true;
                } else {
                    isSycWireless = false;
                }
            }
        });
    }

    /**
     * Every keystroke in the price, area and property fee fields goes through decimal, so the same
     * rule applies to all three.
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
    
    /**
     * The start and end X offsets depend on both the current type and the button just checked.
     * Moving from type 1 to rb3 slides from 0 to position_two. When the button already matches
     * type, the default slide from position_one to 0 is kept.
     */
    private void typeChangeAnim(int checkedId){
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
		default:
			break;
		}
		// The animation is set up here, but this method never starts it or attaches it to a view.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
    }

	/**
	 * 清空楼盘相关信息并恢复录入控件的初始状态
	 */
	public void setMessageEmpty(){
		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		// Only office and shop types clear the typed name, address and district text. Other types
		// keep that text and only hide or show the fields.
		if(type==3||type==4){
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
		newcode = "0";
		if (cb_ws.getVisibility() == View.VISIBLE) {
			cb_ws.setChecked(false);
		}
		setMessageemtpy2();
	}

}
