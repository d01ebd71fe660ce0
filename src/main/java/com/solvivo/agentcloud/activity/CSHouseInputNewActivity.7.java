package com.solvivo.agentcloud.activity;

import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import java.util.Arrays;
import java.util.List;

/**
 * 录入新房
 */
@SuppressWarnings("unused")
public class CSHouseInputNewActivity extends BaseActivity {

	/**
	 * This is a fixed-size list view of ERWEIMA_CITY, used only for the contains check on the
	 * user's city.
	 */
	public static final List<String> erweimaCityList = Arrays
			.asList(ERWEIMA_CITY);

	private EditText houseCode_ed;
	private EditText innerCode_ed;
	private RelativeLayout innerCode_rl;
	private RelativeLayout houseCode_rl;

	private LinearLayout ll_earth_floor, ll_floor;
	private TextView earth_floor_tv, louceng_text_tv, addPic_tv;
	private LinearLayout jianzhu_type_ll;
	private LinearLayout erweima_ll;
	private ImageView erweima_img;
	private RelativeLayout peitao_sheshi_rl;
	private TextView jianzhu_type_text_tv, peitao_sheshi_tv;
	private RadioGroup rg;
	private RadioButton[] rb;
	private RelativeLayout rl_property, rl_type, rl_style, rl_direction,
			rl_huxing, ll_level, rl_property_fee, rl_fitment, rl_facilities, rl_creattime;
	private TextView tv_house_property, tv_house_type, tv_describe,
			tv_house_style, tv_house_direction, tv_house_shape,
			tv_house_level, tv_price, tv_price_unit, tv_house_fitment,
			tv_house_facilities, tv_name, tv_address, tv_top;
	private RelativeLayout rl_projname, rl_district, rl_shoptype, rl_target;
	private LinearLayout ll_projaddress, ll_isorno;
	private TextView tv_house_name, tv_house_address, tv_shop_name,
			tv_house_target, tv_house_district;
	private EditText et_house_name, et_house_address, et_house_price,
			et_house_area, et_property_fee, et_house_time;

	private RelativeLayout rl_house_lable;
	private TextView tv_house_lable;
	private TextView house_entering_title_tv, house_entering_describe_tv; // 标题；核心卖点
	private TextView owner_mentality_text_tv, community_matching_text_tv,
					  introduce_service_text_tv, tax_analysis_text_tv; // 业主心态 小区配套 带看介绍 税费分析
	private RelativeLayout rl_owner_mentality, rl_community_matching,
						   rl_introduce_service, rl_tax_analysis; // 业主心态 小区配套 带看介绍 税费分析
	RelativeLayout rl_cs_house_entrust_pic;
	TextView tv_cs_promiseweituoshu;

	private Button btn_publish;
	private int length;
	private int[] rb_id;
	private View v_rltype_divider;
	private ImageView iv_no, iv_yes, iv_ws_no;
	private TextView tv_no, tv_yes, rl_ws_no_tel;
	private Button btn_gobuy;
	ScrollView sv;
	private String chkispubwsfb;
	private UserInfo userinfo;

	private LinearLayout ll_shipin_add, ll_video_hide;
	private RelativeLayout rl_cs_shipin;
	private ImageView iv_ShiPin, iv_cs_shipin_delete, iv_cs_shipin_play;
	private RemoteImageView iv_cs_shipin_suolue;

	private LinearLayout ll_spread;
	private TextView tv_spread_sfb,tv_spread_wxsfb,tv_spread_shop,tv_spread_office;
	private FunctionEntity productItem;
	private void initViews() {
		rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
		tv_cs_promiseweituoshu = (TextView)findViewById(R.id.tv_cs_promiseweituoshu);
		erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
		erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
		// mApp.getUserInfo() is read with no null check here and again below, so user info must be
		// loaded before initViews. A city not in the list hides the QR code area.
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			erweima_ll.setVisibility(View.VISIBLE);
		} else {
			erweima_ll.setVisibility(View.GONE);
		}
		innerCode_ed = (EditText) findViewById(R.id.et_agent_inner_code);
		houseCode_ed = (EditText) findViewById(R.id.et_house_info_code);
		innerCode_rl = (RelativeLayout) findViewById(R.id.rl_agent_inner_code);
		houseCode_rl = (RelativeLayout) findViewById(R.id.rl_house_info_code);

		jianzhu_type_ll = (LinearLayout) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_ll);
		jianzhu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_tv);

		peitao_sheshi_rl = (RelativeLayout) findViewById(R.id.cs_house_input_peitaosheshi_rl);
		peitao_sheshi_tv = (TextView) findViewById(R.id.cs_house_input_peitaosheshi_text_tv);

		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		louceng_text_tv = (TextView) findViewById(R.id.cs_entering_louceng_text_tv);

		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		earth_floor_tv = (TextView) findViewById(R.id.cs_house_entering_earth_floor_tv);
		addPic_tv = (TextView) findViewById(R.id.cs_house_entering_add_pic_num_tv);

		rg = (RadioGroup) findViewById(R.id.rg);
		// Fills rb[0..length-1] from rb_id. rb and rb_id must already hold at least length
		// entries, and length must be at least 4, because rb[0] to rb[3] are used right after.
		// Fields set after initViews runs would be too late.
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}

		// The residential button starts with the selected drawable and the other three start
		// unselected, matching a residential default.
		rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
		rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
		rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
		rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
		// Only the exact string "true" shows the office type. Any other value, including null,
		// hides it. The same rule applies to the shop type below.
		if ("true".equals(mApp.getUserInfo().isofficecity)) {
			rb[2].setVisibility(View.VISIBLE);
		} else {
			rb[2].setVisibility(View.GONE);
		}
		if ("true".equals(mApp.getUserInfo().isshopcity)) {
			rb[3].setVisibility(View.VISIBLE);
		} else {
			rb[3].setVisibility(View.GONE);
		}
		rl_property = (RelativeLayout) findViewById(R.id.rl_property);
		tv_house_property = (TextView) findViewById(R.id.tv_house_property);
		v_rltype_divider = findViewById(R.id.v_rltype_divider);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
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
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		tv_top = (TextView) findViewById(R.id.tv_house_district);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		btn_publish = (Button) findViewById(R.id.btn_publish);

		house_entering_title_tv = (TextView) findViewById(R.id.house_entering_title_text_tv);
		house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);
		owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
		community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);
		introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);
		tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		rl_owner_mentality = (RelativeLayout)findViewById(R.id.rl_owner_mentality);
		rl_community_matching = (RelativeLayout)findViewById(R.id.rl_community_matching);
		rl_introduce_service = (RelativeLayout)findViewById(R.id.rl_introduce_service);
		rl_tax_analysis = (RelativeLayout)findViewById(R.id.rl_tax_analysis);

		rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
		et_house_time = (EditText) findViewById(R.id.et_house_time);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		// Starts the yes/no choice with "no" selected.
		iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);

		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);

		// initWidth fills the screen-based position fields. The preview views below keep a 4:3
		// shape, so height is width*3/4. For example, a width of 400 px gives a height of 300 px,
		// and integer division drops any remainder.
		initWidth();
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
		((RelativeLayout)findViewById(R.id.rl_cs_shipin)).setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px()*3/4));

		rlHouseLableVisivility();

		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
		iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
		// The salesperson line is shown only when both name and phone are non-empty. Otherwise the
		// service phone is used. If that is also empty, the text view keeps its layout text.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername) || StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				// The spaced non-breaking entities indent the service number inside the blue font
				// span. servicetel is trimmed before it is inserted.
				rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp " + mApp.getUserInfo().servicetel.trim() + "</font>"));
			}
		} else {
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  <font color='#0099ff'>" + mApp.getUserInfo().salertel.trim() + "</font>"));
		}
		btn_gobuy = (Button) findViewById(R.id.bt_gobuy);
		sv = (ScrollView) findViewById(R.id.sv);

		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);
		ll_spread.setVisibility(View.VISIBLE);
		// Each spread label takes its product name when getProductItem finds an item, and
		// otherwise a fixed default. productItem is reused for each lookup, so after this method
		// it holds only the last one, for "67".
		productItem = StringUtils.getProductItem("0", "2");
		tv_spread_sfb = (TextView)findViewById(R.id.tv_spread_sfb);
		if(productItem != null){
			tv_spread_sfb.setText(productItem.productName);
		}else{
			tv_spread_sfb.setText("房源帮");
		}
		productItem = StringUtils.getProductItem("0", "43");
		tv_spread_wxsfb = (TextView)findViewById(R.id.tv_spread_wxsfb);
		if(productItem != null){
			tv_spread_wxsfb.setText(productItem.productName);
		}else{
			tv_spread_wxsfb.setText("无线房源帮");
		}
		// This reads the userinfo field, not mApp.getUserInfo(), so it does nothing while that
		// field is null. chkispubwsfb is set to "0" only when the wireless product is shown.
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {
			tv_spread_wxsfb.setVisibility(View.VISIBLE);
			chkispubwsfb = "0";
		}
		tv_spread_shop = (TextView)findViewById(R.id.tv_spread_shop);
		productItem = StringUtils.getProductItem("0", "66");
		if(productItem != null){
			tv_spread_shop.setText(productItem.productName);
		}else{
			tv_spread_shop.setText("商铺帮");
		}
		tv_spread_office = (TextView)findViewById(R.id.tv_spread_office);
		productItem = StringUtils.getProductItem("0", "67");
		if(productItem != null){
			tv_spread_office.setText(productItem.productName);
		}else{
			tv_spread_office.setText("办公帮");
		}
	}


	private DisplayMetrics metrics  ;
	private int position_one;
	private int position_two;
	private int position_three;
	/**
	 * metrics is kept as a field, so it holds the display size measured on the latest call.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// Splits the screen width into quarters. For example, 1080 px gives position_one = 270,
		// position_two = 540 and position_three = 810.
		position_one = (int)(screenW/4.0);
		position_two =position_one*2 ;
		position_three = position_one*3;
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				position_one * 4/5, 3);
		mLayoutParams.setMargins(position_one/10, 0, position_one/10, 0);
	}
	
	/**
	 * Configures the form for a shop sale: total price per unit, property fee, target and yes/no
	 * rows are shown, and layout and floor-level rows are hidden. Clears the entered price and the
	 * fitment text.
	 */
	private void sale_type4_UI() {// 商铺出售
		tv_name.setText("商铺名称");
		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		rl_district.setVisibility(View.VISIBLE);
		
		rl_shoptype.setVisibility(View.VISIBLE);
		
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		rl_property_fee.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property.setVisibility(View.GONE);
		rl_creattime.setVisibility(View.GONE);
		rl_type.setVisibility(View.GONE);
		v_rltype_divider.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		
		tv_house_fitment.setText("");
		ll_isorno.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		et_house_name.setVisibility(View.GONE);
		// This method sets ll_projaddress, et_house_address, tv_house_address and rl_district
		// twice. The later settings decide what is shown: the address row and district row end up
		// GONE, and the name shows as text rather than an edit box.
		ll_projaddress.setVisibility(View.GONE);
		et_house_address.setVisibility(View.GONE);
		tv_house_address.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);

		// The null checks leave the method working even if these rows were not bound.
		if(innerCode_rl != null){
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl != null){
			houseCode_rl.setVisibility(View.GONE);
		}
		// For shop listings, the entrust-picture row is hidden but the promise text stays visible.
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		// Non-residential types use the plain "描述" label and hide the four extra description rows.
		// The villa method restores them.
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}

	/**
	 * Resets the project name, address and district rows to the read-only text form, shows the
	 * build-time row, and hides the shop-only rows. Callers set their own labels after calling
	 * this.
	 */
	private void sameUI() { // 多种房源类型共用的区域
		tv_name.setText("楼盘名称");
		tv_house_name.setVisibility(View.VISIBLE);
		et_house_name.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.GONE);
		tv_address.setText("楼盘地址");
		et_house_address.setVisibility(View.GONE);
		tv_house_address.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		rl_shoptype.setVisibility(View.GONE);
		rl_creattime.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.GONE);
		ll_isorno.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
	}

	/**
	 * Configures the form for an office sale, with price per square metre and office level shown.
	 * The entered price is cleared so a value typed for another unit is not carried over.
	 */
	private void sale_type3_UI() {// 写字楼出售
		tv_price.setText("单价");
		et_house_price.setText("");
		tv_price_unit.setText("元/平米");
		rl_huxing.setVisibility(View.GONE);
		ll_level.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_type.setVisibility(View.GONE);
		v_rltype_divider.setVisibility(View.GONE);
		jianzhu_type_ll.setVisibility(View.GONE);
		peitao_sheshi_rl.setVisibility(View.GONE);
		// sameUI overwrites tv_name and tv_address with the generic project labels. The
		// office-specific labels must therefore be set after this call, or they would be lost.
		sameUI();
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");

		if(innerCode_rl != null){
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl != null){
			houseCode_rl.setVisibility(View.GONE);
		}
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}

	/**
	 * Configures the form for a villa sale: building-style and facility rows, basement floor
	 * instead of floor, and total price. Also shows the code fields, the entrust picture and the
	 * extra description rows.
	 */
	private void sale_type2_UI() {// 别墅出售
		jianzhu_type_ll.setVisibility(View.VISIBLE);
		peitao_sheshi_rl.setVisibility(View.VISIBLE);
		// Clears facilities picked earlier so the villa form starts empty.
		peitao_sheshi_tv.setText("");
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);
		rl_property.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_type.setVisibility(View.GONE);
		v_rltype_divider.setVisibility(View.GONE);
		
		tv_price.setText("售价");
		et_house_price.setText("");
		tv_price_unit.setText("万元/套");
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		// sameUI runs before the villa-specific rows are shown, so the steps below win for any
		// view both touch. innerCode_rl and houseCode_rl are used here without the null checks the
		// other type methods have, so initViews must have bound them first.
		sameUI();
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
	}

}
