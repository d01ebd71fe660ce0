package com.solvivo.agentcloud.activity;

import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class CZHouseInputActivity extends BaseActivity {

	private RadioGroup rg;
	private int length=4;
	private RadioButton[] rb=new RadioButton[length];

	private TextView tv_price_unit,fabu_type_text1_tv,fabu_type_text2_tv,louceng_text_tv,earth_floor_tv,addPic_tv;
	private View fabu_type_text_line_tv;
	private RelativeLayout rl_house_lable,rl_facilities,rl_payment,rl_property_fee,rl_write_type,rl_huxing,
					rl_direction,ll_level,rl_fitment,rl_style,rl_projname,rl_district,
					rl_shoptype,rl_shoptype_state,rl_target,rl_transfer_fee;
	private LinearLayout ll_floor,ll_earth_floor,ll_isproperty_fee,ll_rent_type,ll_projaddress,mLl_type2,mLl_type1,ll_istransfer,ll_iscut;
	private TextView tv_house_facilities,tv_house_room_facilities,tv_house_target;
	private EditText  et_transfer_fee,et_house_name,et_house_price,et_house_area,et_house_address,et_property_fee;
	private TextView tv_style,tv_area,tv_address,tv_shop_name,tv_shop_state_name,tv_rent_fs2,tv_rent_ws2,tv_rent_xb2;
	private TextView tv_house_name,tv_house_address,tv_house_payment,tv_house_shape,tv_house_write_type,tv_house_style,tv_house_level,tv_house_direction,tv_house_fitment,tv_house_lable;
	private TextView tv_name;
	private TextView tv_house_district;
	private ImageView iv_ShiPin,iv_cs_shipin_delete,iv_cs_shipin_play;
	private RemoteImageView iv_cs_shipin_suolue;
	private TextView rl_ws_no_tel,rl_ws_no_limit,rl_ws_no_power;
	private ScrollView sv_rl_ws_no;
	private CheckBox cb_ws;
	private int[] rb_id={R.id.rb1,R.id.rb2,R.id.rb3,R.id.rb4};
	private int type = 1;
	private ImageView iv_type1,iv_type2,iv_no_transfer,iv_yes_transfer,iv_yes_cut,iv_no_cut,mIv_spinner_arrow,mIv_input_isproperty;
	private LinearLayout ll_btn,ll_shipin_add,ll_video_hide,mLlCzCode,mLl_yes_cut,mLl_no_cut,mLl_yes_transfer,mLl_no_transfer;
	private RelativeLayout rl_cs_shipin,rl_ws_no,mRl_cz_title,mRl_spinner_unit,mRl_cz_describe,mRl_cz_addpic;
	private RelativeLayout rl_rent_fs,rl_rent_ws,rl_rent_xb	;
	private Button btn_publish,btn_wait_publish,btn_gobuy;
	private ImageView iv_ws_no;
	private String currentflag;
	private DisplayMetrics metrics;
	private int position_one,position_two,position_three;
	private TextView mTv_spinner_selected,mTv_textedit_title,mTv_textedit_describe;

	private TextView mTvCompanyCode,mTvHouseCode;

	ScrollView sv;


	private void initViews() {

		rg=(RadioGroup) findViewById(R.id.rg);
		// rb and rb_id must both hold length entries, in the same order as the property type
		// buttons; index 0 to 3 match type 1 to 4.
		for(int i=0;i<length;i++){
			rb[i]=(RadioButton) findViewById(rb_id[i]);
		}

		//写字楼是否显示
		if("true".equals(mApp.getUserInfo().isofficecity)){
			rb[2].setVisibility(View.VISIBLE);
		}else{
			rb[2].setVisibility(View.GONE);
		}

		//商铺是否显示
		if("true".equals(mApp.getUserInfo().isshopcity)){
			rb[3].setVisibility(View.VISIBLE);
		}else{
			rb[3].setVisibility(View.GONE);
		}

		// The first button starts with the selected drawable to match the initial type of 1; the
		// others use the small unselected drawables.
		rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
		rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
		rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
		rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);

		ll_earth_floor=(LinearLayout) findViewById(R.id.ll_earth_floor);
		earth_floor_tv=(TextView) findViewById(R.id.cz_house_entering_earth_floor_tv);

		ll_floor=(LinearLayout) findViewById(R.id.ll_floor);

		tv_style=(TextView) findViewById(R.id.tv_style);
		rl_direction=(RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing=(RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level=(RelativeLayout) findViewById(R.id.ll_level);//楼层
		rl_property_fee=(RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment=(RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities=(RelativeLayout) findViewById(R.id.rl_facilities);
		rl_house_lable=(RelativeLayout) findViewById(R.id.rl_house_lable);

		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		rl_payment=(RelativeLayout) findViewById(R.id.rl_payment);
		
		//面积
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area=(EditText) findViewById(R.id.et_house_area);

		rl_write_type=(RelativeLayout) findViewById(R.id.rl_write_type);

		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);

		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style=(RelativeLayout) findViewById(R.id.rl_style);

		//项目名
		rl_projname=(RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name=(TextView) findViewById(R.id.tv_house_name);
		et_house_name=(EditText) findViewById(R.id.et_house_name);

		ll_projaddress=(LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address=(EditText) findViewById(R.id.et_house_address);
		tv_house_address=(TextView) findViewById(R.id.tv_house_address);
		rl_district=(RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);

		mLl_type1=(LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2=(LinearLayout) findViewById(R.id.ll_type2);
		iv_type1=(ImageView) findViewById(R.id.iv_type1);
		iv_type2=(ImageView) findViewById(R.id.iv_type2);

		et_house_price=(EditText) findViewById(R.id.et_house_price);//租赁价格
		et_property_fee=(EditText) findViewById(R.id.et_property_fee);//物业费

		tv_house_payment=(TextView) findViewById(R.id.tv_house_payment);//押金

		tv_house_shape=(TextView) findViewById(R.id.tv_house_shape);//格局

		louceng_text_tv=(TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		tv_house_level=(TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type=(TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style=(TextView) findViewById(R.id.tv_house_style);
		tv_house_direction=(TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment=(TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities=(TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable=(TextView) findViewById(R.id.tv_house_lable);//房源标签

		tv_house_room_facilities=(TextView) findViewById(R.id.tv_house_room_facilities);//房间设施
		btn_publish=(Button) findViewById(R.id.btn_publish);
		btn_wait_publish=(Button) findViewById(R.id.btn_wait_publish);

		ll_btn=(LinearLayout) findViewById(R.id.ll_btn);

		// The first publish-type option starts selected, matching the initial state of the form.
		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address=(TextView) findViewById(R.id.tv_address);
		rl_shoptype=(RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state=(RelativeLayout) findViewById(R.id.rl_shoptype_state);

		ll_istransfer=(LinearLayout) findViewById(R.id.ll_istransfer);
		mLl_yes_transfer =(LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);
		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);
		// Transfer and cut options both start on "no", with the "yes" images unselected.
		iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);

		rl_target=(RelativeLayout) findViewById(R.id.rl_target);

		ll_iscut=(LinearLayout) findViewById(R.id.ll_iscut);
		mLl_yes_cut =(LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);
		iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_shop_name=(TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name=(TextView) findViewById(R.id.tv_shop_state_name);

		tv_house_target=(TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee=(RelativeLayout) findViewById(R.id.rl_transfer_fee);
		et_transfer_fee=(EditText) findViewById(R.id.et_transfer_fee);

		iv_ShiPin=(ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue=(RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete=(ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play=(ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin=(RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_shipin_add=(LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide=(LinearLayout) findViewById(R.id.ll_video_hide);
		// Must run before the video sizes below, because setWidth_px and setWidthRL_px read the
		// metrics field it fills; calling them earlier would hit a null metrics.
		initWidth();
		//房源视频
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.rl_cs_shipin);
		rl.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px()*3/4));

		//房源标签是否显示
		rlHouseLableVisivility();


		rl_ws_no=(RelativeLayout) findViewById(R.id.rl_ws_no);
		sv_rl_ws_no=(ScrollView) findViewById(R.id.sv_rl_ws_no);
		rl_ws_no_limit=(TextView) findViewById(R.id.rl_ws_no_limit);
		rl_ws_no_power=(TextView) findViewById(R.id.rl_ws_no_power);
		rl_ws_no_tel=(TextView) findViewById(R.id.rl_ws_no_tel);
		// Prefers the sales contact name and number, shown with the number in blue; falls back to
		// the service number only when either sales field is null or empty, and leaves the text
		// unchanged when all are missing.
		if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)){
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim()+"  <font color='#0099ff'>"+mApp.getUserInfo().salertel.trim()+"</font>"));
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp " + mApp.getUserInfo().servicetel.trim() + "</font>"));
		}
		cb_ws=(CheckBox) findViewById(R.id.cb_ws);
		sv=(ScrollView) findViewById(R.id.sv);

		rl_rent_fs=(RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws=(RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb=(RelativeLayout) findViewById(R.id.rl_rent_xb);

		tv_rent_fs2=(TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2=(TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2=(TextView) findViewById(R.id.tv_rent_xb2);

		btn_gobuy=(Button) findViewById(R.id.bt_gobuy);

		iv_ws_no=(ImageView) findViewById(R.id.iv_ws_no);

		fabu_type_text1_tv = (TextView) findViewById(R.id.cz_house_input_fabuleixing_text1_tv);
		fabu_type_text2_tv = (TextView) findViewById(R.id.cz_house_input_fabuleixing_text2_tv);
		fabu_type_text_line_tv = findViewById(R.id.cz_house_input_fabuleixing_text_line_view);

		//文本编辑
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe  = (TextView) findViewById(R.id.tv_textedit_describe);
		mRl_cz_addpic = (RelativeLayout) findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);

		mIv_input_isproperty = (ImageView) findViewById(R.id.iv_input_isproperty);

		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		mIv_spinner_arrow = (ImageView) findViewById(R.id.iv_spinner_arrow);
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);

	}
	private void initWidth() {
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// A quarter of the screen width, one slot per property type; position_two and
		// position_three are the starts of the second and third slots.
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
		// These layout params are built with a 3 px height and side margins of a tenth of a slot,
		// but are not applied to any view here.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		lp.setMargins(position_one / 10, 0, position_one / 10, 0);
	}
	/**
	 * 获取租赁视频宽度RL
	 * @return
	 */
	public int setWidthRL_px(){
		// Container width is a third of the screen width in dp after 40 dp of outer space, so it
		// is 24 dp wider than the thumbnail inside it; on a 360 dp screen (360-40)/3 = 106 dp.
		// Integer division drops the remainder before converting back to px.
		int w_screen = (px2dip(metrics.widthPixels)-40)/3;
		return dip2px(w_screen);
	}
	/**
	 * 获取租赁视频宽度
	 * @return
	 */
	public int setWidth_px(){
		// Thumbnail width in dp is a third of the screen width after 40 dp of outer space and 24
		// dp on each side; on a 360 dp screen that gives (360-40-24-24)/3 = 90 dp, converted back
		// to px.
		int w_screen = (px2dip(metrics.widthPixels)-40-24-24)/3;
		return dip2px(w_screen);
	}
	
	public  int dip2px( float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; at
        // density 3.0, 90 dp gives 270 px and 33.4 dp gives 100 px.
        return (int) (dipValue * scale + 0.5f);
    }
	
	public  int px2dip( float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp the same way; 1080 px at density 3.0 gives 360 dp.
        return (int) (pxValue / scale + 0.5f);
    }
	

	/**
	 * 消除EditText焦点，防止键盘弹起
	 */
	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_area.clearFocus();
		et_transfer_fee.clearFocus();
	}



	/**
	 * 右边按钮的点击标记 1:立即发布
	 **/
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// Logs a click event keyed by property type; any type other than 1 to 3 is recorded as a
		// shop.
		if (type == 1) {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent(
					"搜房帮" + "-" + UtilsLog.version + "-"
							+ "A-录入出租房源页",
					"点击", "录入商铺-立即发布");
		}
		// Marks the publish as immediate before publish() runs, so the flag must be set first.
		currentflag = "1";
		publish();
	}

	/**
	 * 房源标签是否显示
	 *
	 */
	public void rlHouseLableVisivility(){
		// Defaults to visible, so an unknown type keeps the label row shown; for types 1 to 4 the
		// row is hidden when the matching tag list is null or empty.
		boolean visi = true;
		switch (type) {
			case 1:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasehousetags);
				break;
			case 2:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasevillatags);
				break;
			case 3:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseofficetags);
				break;
			case 4:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseshoptags);
				break;
			default:
				break;
		}

		if(visi){
			rl_house_lable.setVisibility(View.VISIBLE);
		}else{
			rl_house_lable.setVisibility(View.GONE);
		}
	}
	/**
	 * 房源标签分割线是否显示
	 *
	 */
	private void checkDevider_label() {
		// Holds the condition for the label divider (facilities row hidden while the label row is
		// shown), but nothing is done when it is true.
		if(rl_facilities.getVisibility()==View.GONE&& rl_house_lable.getVisibility()==View.VISIBLE){
		}
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSearchEditTextInputSoftKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard through the price field's window token, falling back to the area
		// field only when the price field is null; any attached view in the window serves the same
		// purpose.
		if (et_house_price != null) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (et_house_area != null) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		}
	}

}
