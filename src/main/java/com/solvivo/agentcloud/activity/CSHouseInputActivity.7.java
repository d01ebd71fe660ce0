package com.solvivo.agentcloud.activity;

import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import java.util.Arrays;
import java.util.List;

/**
 * Entry form for a house listing. The sale_typeN_UI methods switch the visible fields between
 * property types, and each one fully resets the fields it cares about.
 */
public class CSHouseInputActivity extends BaseActivity{
	/*********************************************** 初始化控件 *****************************************************/
	private RemoteImageView iv_cs_shipin_suolue;	//视频缩略图
	private Button btn_publish;						// 立即发布
	private Button btn_wait_publish;
	private RelativeLayout rl_property,rl_type,rl_style,rl_direction,rl_huxing,ll_level,rl_property_fee,rl_fitment,rl_facilities,rl_house_lable,rl_projname,
	rl_district,rl_shoptype,rl_cs_shipin,peitao_sheshi_rl,rl_owner_mentality,rl_community_matching,rl_introduce_service,rl_tax_analysis,rl_creattime,rl_target;
	private LinearLayout ll_video_hide,ll_shipin_add,ll_projaddress,ll_floor,ll_earth_floor,jianzhu_type_ll,ll_isorno;
	private ImageView iv_ShiPin,iv_cs_shipin_play,iv_no,iv_yes;
	private ImageView iv_cs_shipin_delete;
	private TextView tv_top,tv_address,tv_price,tv_price_unit,tv_shop_name,louceng_text_tv,earth_floor_tv,peitao_sheshi_tv,addPic_tv,jianzhu_type_text_tv,
	tv_house_district,tv_house_property,tv_house_type,tv_house_style,tv_house_direction,tv_house_shape,tv_house_level,tv_house_fitment,
	tv_house_facilities,tv_house_lable,tv_house_name,tv_name,tv_house_address,tv_house_target,tv_yes,tv_no,fabu_type_text1_tv,fabu_type_text2_tv,
	house_entering_title_tv,house_entering_describe_tv,owner_mentality_text_tv,community_matching_text_tv,introduce_service_text_tv,tax_analysis_text_tv,tv_describe;
	private TextView rl_ws_no_limit,rl_ws_no_tel;
	private EditText et_house_price,et_property_fee,et_house_name,et_house_address,et_house_area,et_house_time,innerCode_ed,houseCode_ed;
	private RelativeLayout innerCode_rl,houseCode_rl;
	private RadioGroup rg;
	private RadioButton rb[];
	private int rb_id[],length;
	private DisplayMetrics metrics;
	private int position_one, position_two, position_three;
	
	private Button btn_gobuy;
	private CheckBox cb_ws;
	private ImageView iv_ws_no;
	private View v_rltype_divider;
	private View fabu_type_text_line_tv;
	private RelativeLayout rl_ws_no;
	private ScrollView sv_rl_ws_no;
	ScrollView sv;
	private ImageView erweima_img;
	private LinearLayout erweima_ll;
	RelativeLayout rl_cs_house_entrust_pic;
	TextView tv_cs_promiseweituoshu;
	
    /**
     * Built once when the class loads, from ERWEIMA_CITY. initViews shows the QR code block only
     * when the user's city is an exact member of this list.
     */
    public static final List<String> erweimaCityList = Arrays.asList(CSHouseInputActivity.ERWEIMA_CITY);
	private void initViews() {
    	rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
    	tv_cs_promiseweituoshu = (TextView) findViewById(R.id.tv_cs_promiseweituoshu);
    	erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
    	erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
    	if(erweimaCityList.contains(mApp.getUserInfo().city)){
    		erweima_ll.setVisibility(View.VISIBLE);
    	}else{
    		erweima_ll.setVisibility(View.GONE);
    	}
    	innerCode_ed = (EditText) findViewById(R.id.et_agent_inner_code);
    	houseCode_ed = (EditText) findViewById(R.id.et_house_info_code);
    	innerCode_rl = (RelativeLayout) findViewById(R.id.rl_agent_inner_code);
    	houseCode_rl = (RelativeLayout) findViewById(R.id.rl_house_info_code);
    	fabu_type_text1_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_text1_tv);
    	fabu_type_text2_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_text2_tv);
    	fabu_type_text_line_tv = findViewById(R.id.cs_house_input_fabuleixing_text_line_view);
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
        // length and rb_id must be set, and rb allocated with at least length slots, before
        // initViews runs. The code below uses rb[0] to rb[3], so length must be at least 4.
        for(int i = 0; i < length; i++){
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
        // Index 0 starts in its selected look and the other three start in their small look, so
        // the first type is the default choice.
        rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
        rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
        rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
        rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
        // Only the exact string "true" shows this button. A null or any other value hides it, so
        // the type can't be picked in that city.
        if("true".equals(mApp.getUserInfo().isofficecity)){
        	rb[2].setVisibility(View.VISIBLE);
        }else{
        	rb[2].setVisibility(View.GONE);
        }
        if("true".equals(mApp.getUserInfo().isshopcity)){
        	rb[3].setVisibility(View.VISIBLE);
        }else{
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
        // tv_top and tv_house_district refer to the same view, so text set through either one
        // appears in the same place.
        tv_top = (TextView) findViewById(R.id.tv_house_district);
        et_house_area = (EditText) findViewById(R.id.et_house_area);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        btn_wait_publish = (Button) findViewById(R.id.btn_wait_publish);
        house_entering_title_tv = (TextView) findViewById(R.id.house_entering_title_text_tv);
        house_entering_describe_tv = (TextView) findViewById(R.id.house_entering_describe_text_tv);
        owner_mentality_text_tv = (TextView) findViewById(R.id.owner_mentality_text_tv);
        community_matching_text_tv = (TextView) findViewById(R.id.community_matching_text_tv);
        introduce_service_text_tv = (TextView) findViewById(R.id.introduce_service_text_tv);
        tax_analysis_text_tv = (TextView) findViewById(R.id.tax_analysis_text_tv);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        rl_owner_mentality = (RelativeLayout) findViewById(R.id.rl_owner_mentality);
        rl_community_matching = (RelativeLayout) findViewById(R.id.rl_community_matching);
        rl_introduce_service = (RelativeLayout) findViewById(R.id.rl_introduce_service);
        rl_tax_analysis = (RelativeLayout) findViewById(R.id.rl_tax_analysis);
        rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
        et_house_time = (EditText) findViewById(R.id.et_house_time);
        //商铺类别
        rl_shoptype = (RelativeLayout)findViewById(R.id.rl_shoptype);
        tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
        //适宜种类
        rl_target = (RelativeLayout)findViewById(R.id.rl_target);
        tv_house_target = (TextView)findViewById(R.id.tv_house_target);
        ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        // The "no" option starts as the selected one.
        iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
        iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
        
        //视频
        ll_video_hide= (LinearLayout) findViewById(R.id.ll_video_hide);
        ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
        rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
        iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
        iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
        iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
        iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
        
        // initWidth fills metrics and the quarter-width positions before the size calls below read
        // from the screen.
        initWidth();
        // The height is three quarters of the width, using integer division. A width of 400 px
        // gives 300 px, and 401 px also gives 300 px.
        iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
        iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
        // This local shadows the field but looks up the same id, so the field from the earlier
        // lookup points to the same view.
        RelativeLayout rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
        rl_cs_shipin.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px()*3/4));
        
        rlHouseLableVisivility();
        
        
        sv_rl_ws_no =(ScrollView)findViewById(R.id.sv_rl_ws_no);
        rl_ws_no = (RelativeLayout) findViewById(R.id.rl_ws_no);
        rl_ws_no_limit = (TextView) findViewById(R.id.rl_ws_no_limit);
        rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
        iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
        // The salesperson line is shown only when both the name and the phone are non-empty.
        // Otherwise the service phone is used. If neither is set, the text keeps its layout
        // default.
        if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			// The values go into HTML markup, so any markup characters in them are interpreted
			// rather than shown literally.
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  <font color='#0099ff'>" + mApp.getUserInfo().salertel.trim()+"</font>"));
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)){
			// The entities pad the service phone so it lines up where the name would otherwise
			// appear.
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>&nbsp &nbsp &nbsp "+"&nbsp &nbsp &nbsp &nbsp "+mApp.getUserInfo().servicetel.trim()+"</font>"));
		}
		
        btn_gobuy = (Button) findViewById(R.id.bt_gobuy);
		cb_ws = (CheckBox) findViewById(R.id.cb_ws);
		
		sv = (ScrollView) findViewById(R.id.sv);
	}

    
    
    
    
    
    /***************************************** 布局设置 ******************************************/
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// The screen width is split into quarters. For 1080 px this gives 270, 540 and 810.
		// Conversion to int drops any fraction.
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
	}
      
    
	/**************租售类型为商铺的关于界面显示的UI设置****************/
	private void sale_type4_UI() {
		// Shop layout. It sets everything itself and does not call sameUI.
		tv_name.setText("商铺名称");
		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		tv_price.setText("售价");
		// The price is cleared on every type switch because the label and unit change, and a
		// number typed for the old unit would be wrong for the new one.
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
		// Several views set earlier in this method are set again here, and the last call wins.
		// After this method the project address row, the address input and the district row end up
		// hidden, and the name is shown as text.
		ll_projaddress.setVisibility(View.GONE);
		et_house_address.setVisibility(View.GONE);
		tv_house_address.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		// Re-enabled on every switch so that rows disabled for another type become clickable
		// again.
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
		// The null checks let this run even if the layout does not have these rows.
		if(innerCode_rl != null) innerCode_rl.setVisibility(View.GONE);
		if(houseCode_rl != null) houseCode_rl.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}
	
	/**************多个租售类型共用的界面显示的UI设置************/
	private void sameUI() {
		// Shared settings for the office and villa layouts. It resets the name and address rows to
		// read-only text, hides the shop-only rows and shows the build time. Callers set their own
		// labels or extra rows after this call, because this method overwrites them.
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
	
	/**************租售类型为写字楼的界面显示的UI设置*****************/
	private void sale_type3_UI() {
		// The office price is a unit price per square metre, unlike the per-unit sale price used
		// by the shop and villa layouts.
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
		// This must stay before the two label lines below, because sameUI sets the generic labels
		// that those lines replace with the office-specific ones.
		sameUI();
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		// These are hidden again after sameUI because a previous villa selection may have left
		// them visible.
		if(innerCode_rl != null) innerCode_rl.setVisibility(View.GONE);
		if(houseCode_rl != null) houseCode_rl.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
	}

	/**************租售类型为别墅的关于界面显示的UI设置****************/
	private void sale_type2_UI() {
		//建筑形式, 配套设施, 楼层, 售价
		jianzhu_type_ll.setVisibility(View.VISIBLE);
		peitao_sheshi_rl.setVisibility(View.VISIBLE);
		// The facilities text is cleared so a choice made under another type does not carry over.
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
		// This is called before the villa-only rows below, so those rows keep the visibility set
		// here instead of being reset by sameUI.
		sameUI();
		// Unlike the other layouts, this uses the code rows with no null check, so the layout must
		// contain them.
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);
		// For villas the description field is relabelled as the key selling point, and the four
		// extra text sections are shown with it.
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
	}

    
    /***************************************** 布局设置结束 ******************************************/
    
}
