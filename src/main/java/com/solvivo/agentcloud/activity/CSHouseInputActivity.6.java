package com.solvivo.agentcloud.activity;

import android.widget.EditText;
import android.widget.TextView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

public class CSHouseInputActivity extends BaseActivity {
	/** 房源录入滚动到最上面的标题 */
	private TextView house_entering_title_tv;
	/** 出租房源的所有房源标签TextView */
	private TextView tv_house_lable,tv_house_level;
	/** 房源描述 */
	private TextView house_entering_describe_tv,tv_shop_name;
	/**业\主\心\态 */
	private TextView owner_mentality_text_tv;
	/**小\区\配\套 */
	private TextView community_matching_text_tv,earth_floor_tv;
	/** 集中办公特色服务 */
	private TextView introduce_service_text_tv;
	/* 税费详解 */
	private TextView tax_analysis_text_tv;
	/**
	 * 输入的物业费,价格,面积,时间
	 * 
	 **/
	private String property_fee, house_price, house_area, house_title, write_level;
	private TextView tv_house_type, tv_house_style, tv_house_property,
			tv_house_direction, tv_house_fitment, tv_house_shape,
			tv_house_target, tv_house_facilities, jianzhu_type_text_tv,
			louceng_text_tv;
	private EditText et_property_fee, et_house_area, et_house_time,
			et_house_price, innerCode_ed, et_house_address, et_house_name;
	/** 几室几厅几厨几卫 */
	private int room, hall, kitchen, toilet;
	private String  isdivisi,titleStr,projname,address;
	/** 房源类型 */
	private int type;
	private TextView tv_house_name, tv_house_district, tv_house_address;
	private boolean isuserdefined;
	private String shipinPath;
	private String shipinUrl;
	public String shipinId;
	private String shipinSuoLueTu;
	/**
	 * 数据判断和封装 checking return true 单数据检测
	 */

	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		// The title comes from titleStr rather than from a view, so it must be set before
		// validation runs.
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level=tv_house_level.getText().toString().trim();
		projname=tv_house_name.getText().toString().trim();
		address=tv_house_address.getText().toString().trim();
		// When the project is user-defined, the typed address replaces the one shown in
		// tv_house_address, so only the edit text is checked below.
		if(isuserdefined){
			address = et_house_address.getText().toString().trim();
		}
		// Types 1 and 2 share the project wording, 3 uses office wording and 4 uses shop wording.
		// Any other type skips the name and address checks entirely.
		if (type == 1||type==2) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写楼盘名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写楼盘地址");
				return false;
			}
		}else if (type == 3) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写写字楼名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写写字楼地址");
				return false;
			}
		}else if (type == 4) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写商铺名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写商铺地址");
				return false;
			}
			
		}
			
		// Only the first failing field in this chain is reported, and it then falls through to
		// return false. Reordering the branches changes which prompt the user sees first.
		if (StringUtils.isNullOrEmpty(tv_house_district.getText().toString())) {
			Utils.toast(mContext, "请填写所属区域");
		}else if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(CSHouseInputActivity.this, "请填写价格");
			et_house_price.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
		} else if ((type == 3||type == 4)&&StringUtils.isNullOrEmpty(property_fee)) {
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
		} else if ((type == 1||type == 2)&&StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
			Utils.toast(mContext, "请选择户型");
		} else if ((type == 1||type == 2)&&"true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(innerCode_ed.getText().toString())) {
			Utils.toast(mContext, "请填写经纪公司房源编号");
		}else if (type == 2&&StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString())) {
			Utils.toast(mContext, "请选择建筑形式");
		} else if (type == 2&&StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())) {
			Utils.toast(mContext, "请选择地上层数");
		} else if (type != 2&&StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
			Utils.toast(mContext, "请选择楼层");
		}else if (type == 3 && StringUtils.isNullOrEmpty(write_level)) {
			Utils.toast(mContext, "请选择写字楼级别");
		}else if (type == 1 && StringUtils.isNullOrEmpty(tv_house_property.getText().toString())) {
			Utils.toast(mContext, "请选择产权性质");
		}else if (StringUtils.isNullOrEmpty(house_title)) {
			Utils.toast(mContext, "请填写标题");
		}else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 1||type == 2)&&house_entering_describe_tv.getText().toString().length()>500){
			Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 3||type == 4)&&house_entering_describe_tv.getText().toString().length()>300){
			Utils.toast(mContext, "房源描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv))&&owner_mentality_text_tv.getText().toString().length()>300){
			Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv))&&community_matching_text_tv.getText().toString().length()>300){
			Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv))&&introduce_service_text_tv.getText().toString().length()>100){
			Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
		}
		else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv))&&tax_analysis_text_tv.getText().toString().length()>100){
			Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否进行过输入操作 return true :进行过输入
	 */
	public Boolean isInputMessage() {
		// Detects whether anything differs from the blank form and returns true at the first
		// filled field. Types 3 and 4 look at the typed name, typed address and district, and
		// other types only at the chosen project name.
		if(type != 3 && type != 4){
			if(!"".equals(tv_house_name.getText().toString())){
				return true;
			}
		}else{
			if(!StringUtils.isNullOrEmpty(et_house_address.getText().toString())){
				return true;
			}
			if(!StringUtils.isNullOrEmpty(et_house_name.getText().toString())){
				return true;
			}
			if (!"".equals(tv_house_district.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString())) {
			return true;
		}
		if (type == 3||type == 4) {
			if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
				return true;
			}
			if (!"".equals(tv_house_level.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_area.getText().toString())) {
			return true;
		}
		if (type == 2) {
			if (!StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())) {
				return true;
			}
		}else {
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			}
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(house_entering_title_tv.getText().toString().trim())) {
			return true;
		}
		// A room layout of 1/1/1/1 is treated as the untouched default. Any other count, including
		// all zeros, counts as input.
		if (room == 1 && hall == 1 && kitchen == 1 && toilet == 1) {
		} else {
			return true;
		}
		if (!"".equals(tv_house_property.getText().toString())) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(et_house_time.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_type.getText().toString())) {
			return true;
		}
		if (type == 1) {
			if (!"".equals(tv_house_style.getText().toString())) {
				return true;
			}
		}else if(type == 2){
			if (!"".equals(tv_house_style.getText().toString())) {
				return true;
			}
		}
		if (!"".equals(tv_house_direction.getText().toString())) {
			return true;
		}
		if(type == 4){
			if(!"".equals(tv_house_fitment.getText().toString())){
				return true;
			}
		}else{
			if(!"".equals(tv_house_fitment.getText().toString())){
				return true;
			}
		}
		// "0" is treated as the default for isdivisi. A null value also counts as input, because
		// "0".equals(null) is false.
		if (!"0".equals(isdivisi)) {
			return true;
		}
		if (!"".equals(tv_house_target.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_shop_name.getText().toString())) {
			return true;
		}
		
		if (!"".equals(tv_house_facilities.getText().toString())) {
			return true;
		}
		if (!"".equals(tv_house_lable.getText().toString())) {
			return true;
		}

		if (!StringUtils.isNullOrEmpty(house_entering_describe_tv.getText().toString())) {
			return true;
		}

		// Video path, URL, thumbnail and id each count as input on their own, so a partly attached
		// video still marks the form as edited.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinUrl)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinSuoLueTu)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(shipinId)) {
			return true;
		}
		return false;

	}
	
	/**
	 * Returns the trimmed text, or "" when it is null or empty, so callers never get null.
	 */
	private String gettext(TextView tv){
		String text= tv.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(text)){
			text="";
		}
		return text;
	}
	/**
	 * Keeps surrounding whitespace, so a field of only spaces counts as non-empty in the length
	 * checks.
	 */
	private String gettextWithoutTrim(TextView tv){
		String text= tv.getText().toString();
		if(StringUtils.isNullOrEmpty(text)){
			text="";
		}
		return text;
	}
	/**
	 * Same as gettext but for an EditText: trimmed text, or "" when it is null or empty.
	 */
	private String getEditText(EditText ed){
		String text= ed.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(text)){
			text="";
		}
		return text;
	}
}
