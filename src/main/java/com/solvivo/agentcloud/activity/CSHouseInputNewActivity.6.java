package com.solvivo.agentcloud.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

public class CSHouseInputNewActivity extends BaseActivity {
	private TextView tv_house_address,tv_house_level, tv_house_type,tv_shop_name
			,tv_house_direction,tv_house_district,tv_house_name
			,tv_house_property,tv_house_facilities,tv_house_lable,tv_house_fitment
			,tv_house_target,louceng_text_tv,earth_floor_tv,jianzhu_type_text_tv,tv_house_style;
	private EditText et_house_address,et_property_fee,et_house_area,et_house_time;
	private EditText et_house_name,innerCode_ed,et_house_price;
	private TextView tv_spread_sfb,house_entering_title_tv;
	private TextView tv_spread_wxsfb;
	private TextView tv_spread_office;
	private TextView tv_spread_shop;
	private TextView house_entering_describe_tv,owner_mentality_text_tv,tax_analysis_text_tv,community_matching_text_tv,introduce_service_text_tv;
	private String shipinSuoLueTu;
	private String shipinUrl;
	private String shipinPath;
	public String shipinId;

	private String titleStr;
	private FunctionEntity productItem;
	private String chkispubsfb;


	private String property_fee;
	private String house_title;
	private String house_area;
	private String house_price;
	private String write_level;
	private String chkispubwsfb;
	private String chkispuboffice;

	private String chkispubshop;

		private int type;
		private int room;
		private int hall ;

		private int kitchen ;

		private int toilet ;
		private String projname;
		private String address;
		private String isdivisi;
		private boolean isuserdefined;
		private TextView tv_house_shape;
		private UserInfo userinfo;




	/**
	 * Validates the form before submit and returns true only when every rule passes. Each failing
	 * rule shows one toast; rules that toast without returning drop through to the final return
	 * false, so every toast path ends in false. Fields are read into members here, so those
	 * members hold the last checked values.
	 */
	private boolean checking() {
		property_fee = et_property_fee.getText().toString().trim();
		house_title = titleStr;
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();
		// For a user-defined listing the address comes from the free-text field instead of the
		// picked address.
		if (isuserdefined) {
			address = et_house_address.getText().toString().trim();
		}
		// Types 1 and 2 share the same name and address messages, type 3 uses the office wording
		// and type 4 the shop wording. Any other type skips the name and address check.
		if (type == 1 || type == 2) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写楼盘名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写楼盘地址");
				return false;
			}
		} else if (type == 3) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写写字楼名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写写字楼地址");
				return false;
			}
		} else if (type == 4) {
			if (StringUtils.isNullOrEmpty(projname)) {
				Utils.toast(mContext, "请填写商铺名称");
				return false;
			}
			if (StringUtils.isNullOrEmpty(address)) {
				Utils.toast(mContext, "请填写商铺地址");
				return false;
			}
		}

		if (StringUtils.isNullOrEmpty(tv_house_district.getText().toString())) {
			Utils.toast(mContext, "请填写所属区域");
		} else if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(CSHouseInputNewActivity.this, "请填写价格");
			et_house_price.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
		} else if ((type == 3 || type == 4) && StringUtils.isNullOrEmpty(property_fee)) {
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
		} else {
			if (type == 1 || type == 2) {
				if (StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
					Utils.toast(mContext, "请选择户型");
					return false;
				} else if ("true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(innerCode_ed.getText().toString())) {
					Utils.toast(mContext, "请填写经纪公司房源编号");
					return false;
				}
			}

			if(type == 2  && StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString())){
				Utils.toast(mContext, "请选择建筑形式");
			}else{
				// Type 2 asks for the number of floors above ground; every other type asks for the
				// floor field instead.
				if (type == 2) {
					if(StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
						Utils.toast(mContext, "请选择地上层数");
						return false;
					}
				} else {
					if(StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())){
						Utils.toast(mContext, "请选择楼层");
						return false;
					}
				}
				if( type == 3 &&  StringUtils.isNullOrEmpty(write_level)){
					Utils.toast(mContext, "请选择写字楼级别");
				}else if( type == 1 && StringUtils.isNullOrEmpty(tv_house_property.getText().toString())){
					Utils.toast(mContext, "请选择产权性质");
				}else if(StringUtils.isNullOrEmpty(house_title)){
					Utils.toast(mContext, "请填写标题");
				}else {
					// Length limits apply only to non-empty text and count characters without
					// trimming. The main description allows 500 characters for types 1 and 2 and
					// 300 for types 3 and 4.
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv)) && (type == 1 || type == 2) ) {
						if(house_entering_describe_tv.getText().toString().length() > 500){
							Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
							return false;
						}
					}else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv)) && ( type == 3 || type == 4)){
						if(house_entering_describe_tv.getText().toString().length() > 300){
							Utils.toast(mContext, "房源描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv))){
						if(owner_mentality_text_tv.getText().toString().length() > 300){
							Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv))){
						if(community_matching_text_tv.getText().toString().length() > 300){
							Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv))){
						if(introduce_service_text_tv.getText().toString().length() > 100){
							Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
							return false;
						}
					}
					if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv))){
						if(tax_analysis_text_tv.getText().toString().length() > 100){
							Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
							return false;
						}
					}

					return true;
				}
			}
		}

		return false;
	}




	/**
	 * Returns true as soon as any field differs from its untouched state. Checks run in order, and
	 * a hit in an earlier branch skips the later ones.
	 */
	public Boolean isInputMessage() {
		Boolean isInputMessage = false;
			boolean isinput = false;

		// Types 3 and 4 count the address, name or district fields. Other types count only the
		// picked project name.
		if (type == 3 || type == 4) {
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString())) {
				isinput = true;
			} else if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString())) {
				isinput = true;
			} else if (!"".equals(tv_house_district.getText().toString())) {
				isinput = true;
			}
		} else if (!"".equals(tv_house_name.getText().toString())) {
			isinput = true;
		}
		if (isinput) {
			isInputMessage = true;
		}else{
			if(!StringUtils.isNullOrEmpty(et_house_price.getText().toString())){
				isInputMessage = true;
			}else{
				if (type == 3 || type == 4) {
					if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
						isInputMessage = true;
					} else if (!"".equals(tv_house_level.getText().toString())) {
						isInputMessage = true;
					}
				}
				if(!StringUtils.isNullOrEmpty(et_house_area.getText().toString())){
					isInputMessage = true;
				}else {
					if(type == 2){
						if(!StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
							return true;
						}
					}else {
						if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
							isInputMessage = true;
						}
						if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
							isInputMessage = true;
						}
					}
					if(!StringUtils.isNullOrEmpty(house_entering_title_tv.getText().toString().trim())){
						isInputMessage = true;
					}else if (room == 1 && hall == 1 && kitchen == 1 && toilet == 1) {//户型如果没有任何输入填写，才支持判断其他
						if (!"".equals(tv_house_property.getText().toString())) {
							isInputMessage = true;
						} else if (!StringUtils.isNullOrEmpty(et_house_time.getText().toString())) {
							isInputMessage = true;
						} else if (!"".equals(tv_house_type.getText().toString())) {
							isInputMessage = true;
						} else if (type == 1) {
							if(!"".equals(tv_house_style.getText().toString())){
								isInputMessage = true;
							}
						}else if (type == 2){
							if(!"".equals(tv_house_style.getText().toString())) {
								return true;
							}
						}
						if (!"".equals(tv_house_direction.getText().toString())) {
							isInputMessage = true;
						} else {
							if(type==4){
								if (!"".equals(tv_house_fitment.getText().toString())) {
									return true;
								}
							}else{
								if (!"".equals(tv_house_fitment.getText().toString())) {
									isInputMessage = true;
								}
							}
							// Only the value "0" counts as untouched, so a null isdivisi also
							// counts as input.
							if (!"0".equals(isdivisi)) {
								isInputMessage = true;
							} else if (!"".equals(tv_house_target.getText().toString())) {
								isInputMessage = true;
							} else if (!"".equals(tv_shop_name.getText().toString())) {
								isInputMessage = true;
							} else if (!"".equals(tv_house_facilities.getText().toString())) {
								isInputMessage = true;
							} else if (!"".equals(tv_house_lable.getText().toString())) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(house_entering_describe_tv.getText().toString())) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinPath)) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinSuoLueTu)) {
								isInputMessage = true;
							} else if (!StringUtils.isNullOrEmpty(shipinId)) {
								isInputMessage = true;
							}
						}
					} else {
						isInputMessage = true;
					}
				}
			}
		}

		return isInputMessage;
	}

	/**
	 * Returns the trimmed text and never null, so callers can append or compare it directly.
	 */
	private String gettext(TextView tv){
		String str = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * Same as gettext but keeps surrounding whitespace. The length checks in checking() use it so
	 * that spaces count toward the limit.
	 */
	private String gettextWithoutTrim(TextView tv){
		String str = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * Trimmed EditText content, never null.
	 */
	private String getEditText(EditText ed){
		String str = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * Sets which channel the listing is promoted to. Types 3 and 4 each show a single highlighted
	 * tag with its flag at "1" and clear the other three flags to "". Other types fall back to the
	 * default channel setup.
	 */
	private void initSpreadTag() {
		if (type == 3) {
			tv_spread_office.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_office.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_office.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_shop.setVisibility(View.GONE);
				chkispuboffice = "1";
				chkispubshop = "";
				chkispubsfb = "";
				chkispubwsfb = "";
		} else if (type == 4) {
			tv_spread_shop.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_shop.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_shop.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);
				chkispubshop = "1";
				chkispubsfb = "";
				chkispubwsfb = "";
				chkispuboffice = "";
		} else {
			// initSpreadState sets the sfb and wsfb flags itself, so only the shop and office
			// flags are cleared here.
			initSpreadState();
				chkispubshop = "";
				chkispuboffice = "";
			tv_spread_shop.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);
		}
	}

	private void initSpreadState() {
		// The product lookup may return null, in which case the fixed label is shown.
		productItem = StringUtils.getProductItem("0", "2");
		if (productItem != null) {
			tv_spread_sfb.setText(productItem.productName);
		} else {
			tv_spread_sfb.setText("搜房帮");
		}
		tv_spread_sfb.setVisibility(View.VISIBLE);
		tv_spread_sfb.setTextColor(Color.parseColor("#228ce2"));
		tv_spread_sfb.setBackgroundResource(R.drawable.shape_blue_bg);
					// The default channel is always preselected with its flag at "1" and the
					// highlighted style.
					chkispubsfb = "1";
		// The wireless channel appears only when the user's isopenlistingwsfb is exactly "true".
		// It starts unselected with flag "0" and the gray style. Otherwise chkispubwsfb keeps its
		// previous value and the tag's visibility is left as it was.
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {
			productItem = StringUtils.getProductItem("0", "43");
			if (productItem != null) {
				tv_spread_wxsfb.setText(productItem.productName);
			} else {
				tv_spread_wxsfb.setText("无线搜房帮");
			}
			tv_spread_wxsfb.setVisibility(View.VISIBLE);
				chkispubwsfb = "0";
			tv_spread_wxsfb.setTextColor(Color.parseColor("#212121"));
			tv_spread_wxsfb.setBackgroundResource(R.drawable.shape_grayborder_bg);
		}
	}

	}
