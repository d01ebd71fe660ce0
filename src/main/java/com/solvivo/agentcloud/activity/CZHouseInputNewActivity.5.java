package com.solvivo.agentcloud.activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import java.util.ArrayList;

/**
 * 租赁房源  添加房源
 * 
 */
public class CZHouseInputNewActivity extends BaseActivity {
	
	/** 判断是否已录入了任何房源信息 */
	public Boolean isInputMessage() {
		// Houses not of type 3 or 4 have their name chosen into tv_house_name. Offices and shops
		// type a name and address and pick a district, so any of those three counts as input.
		if (housetype != 3 && type != 4) {
			if (!"".equals(tv_house_name.getText().toString())) {
				return true;
			}
		} else {
			if (!StringUtils.isNullOrEmpty(et_house_address.getText().toString())) {
				return true;
			} else if (!StringUtils.isNullOrEmpty(et_house_name.getText().toString())) {
				return true;
			} else if (!("".equals(tv_house_district.getText().toString()))) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(et_house_price.getText().toString())) {
			return true;
		}
		if (type == 3 || type == 4) {
			if (!StringUtils.isNullOrEmpty(et_property_fee.getText().toString())) {
				return true;
			} else if (!"".equals(tv_house_level.getText().toString())) {
				return true;
			} else if (!"".equals(tv_house_write_type.getText().toString())) {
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
		} else {
			if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				return true;
			} else if (!StringUtils.isNullOrEmpty(louceng_text_tv.getText()
					.toString())) {
				return true;
			}
		}
		if (!StringUtils.isNullOrEmpty(mTv_textedit_title.getText()
				.toString().trim())) {
			return true;
		} else if (room != 1 || hall != 0 || kitchen != 0 || toilet != 0) {
			return true;
		} else if (type == 2 && !"".equals(tv_house_style.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_direction.getText().toString())) {
			return true;
		}
		if (type == 4) {
			if (!"".equals(tv_house_fitment.getText().toString())) {
				return true;
			} 
		} else {
			if (!"".equals(tv_house_fitment.getText().toString())) {
				return true;
			}
		}

		// isdivisi and istransfer default to "0". A null value is not equal to "0", so it also
		// counts as input.
		if (!"0".equals(isdivisi)) {
			return true;
		} else if (!"0".equals(istransfer)) {
			return true;
		} else if (!"".equals(tv_house_target.getText().toString())) {
			return true;
		} else if (!"".equals(tv_shop_name.getText().toString())) {
			return true;
		} else if (!"".equals(tv_shop_state_name.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_facilities.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_room_facilities.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_lable.getText().toString())) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(mTv_textedit_title
				.getText().toString())) {
			return true;
		} else if (!"".equals(tv_house_payment.getText().toString())) {
			return true;
		} else if (!"整租".equals(leasestyle)) {
			return true;
		} else if (!"0".equals(isincludfee)) {
			// Any picture URL or any video path, URL, thumbnail or id already attached means the
			// form is not empty.
			return true;
		} else if (SSPSNTUrls.size() > 0) {
			return true;
		} else if (SSPHXUrls.size() > 0) {
			return true;
		} else if (SSPBTUrls.size() > 0) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinPath)) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinUrl)) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinSuoLueTu)) {
			return true;
		} else if (!StringUtils.isNullOrEmpty(shipinId)) {
			return true;
		}
		return false;
	}

	/** 从TextView中获取text值 */
	private String gettext(TextView tv) {
		String text = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(text)) {
			text = "";
		}
		return text;
	}

	/** 从TextView中获取text值 */
	private String gettextWithoutTrim(TextView tv) {
		String text = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(text)) {
			text = "";
		}
		return text;
	}

	/** 从EditText中获取text值 */
	private String geteditText(EditText ed) {
		String text = ed.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(text)) {
			text = "";
		}
		return text;
	}

	/** 判断某个checkbox是否选中,选中返回true */
	private boolean isCheckBoxChecked(CheckBox mCb) {
		boolean mResult = mCb.isChecked();
		return mResult;
	}

	/** 判断某个checkbox是否可见,可见返回true */
	private boolean isCheckBoxVisible(CheckBox mCb) {
		boolean mBool = false;
		mBool = mCb.getVisibility() == View.VISIBLE ? true : false;
		return mBool;
	}

	// ---------------------初始化界面-----------------------------
	private void initSpreadTag() {
		// Offices (type 3) show and preselect only the office product, and shops (type 4) only the
		// shop product. The other flags are cleared to "" so only one product is submitted.
		if (type == 3) {
			tv_spread_office.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_office.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_office.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_zfgp.setVisibility(View.GONE);
			tv_spread_shop.setVisibility(View.GONE);

			chkispuboffice = "1"; // 默认，在线开通
			chkispubsfb = "";
			chkispubwsfb = "";
			chkispubleaseii = "";
			chkispubshop = "";
		} else if (type == 4) {
			tv_spread_shop.setTextColor(Color.parseColor("#228ce2"));
			tv_spread_shop.setBackgroundResource(R.drawable.shape_blue_bg);
			tv_spread_shop.setVisibility(View.VISIBLE);
			tv_spread_sfb.setVisibility(View.GONE);
			tv_spread_wxsfb.setVisibility(View.GONE);
			tv_spread_zfgp.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);

			chkispubshop = "1";
			chkispubsfb = "";
			chkispubwsfb = "";
			chkispubleaseii = "";
			chkispuboffice = "";
		} else {
			// Residential types use the default product set, and the shop and office flags are
			// blanked so they do not carry over from an earlier type.
			initSpreadState();
			chkispubshop = "";
			chkispuboffice = "";
			tv_spread_shop.setVisibility(View.GONE);
			tv_spread_office.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置默认的推广状态
	 */
	private void initSpreadState() {
		// 搜房帮
		productItem = StringUtils.getProductItem("0", "2");
		// When no product entry is found, a fixed display name is shown instead, so the tag is
		// never left blank.
		if (productItem != null) {
			tv_spread_sfb.setText(productItem.productName);
		} else {
			tv_spread_sfb.setText("搜房帮");
		}
		tv_spread_sfb.setVisibility(View.VISIBLE);
		tv_spread_sfb.setTextColor(Color.parseColor("#228ce2"));
		tv_spread_sfb.setBackgroundResource(R.drawable.shape_blue_bg);

		// This product is always shown and preselected ("1"), drawn in the blue selected style.
		chkispubsfb = "1";

		// 无线搜房帮
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {// 开通房源无线搜房帮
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

		// 出租管理
		if (userinfo != null && "true".equals(userinfo.isopenleaselisting)) {// 开通房源出租管理
			productItem = StringUtils.getProductItem("0", "47");
			if (productItem != null) {
				tv_spread_zfgp.setText(productItem.productName);
			} else {
				tv_spread_zfgp.setText("租房帮");
			}
			tv_spread_zfgp.setVisibility(View.VISIBLE);
			chkispubleaseii = "0";
			tv_spread_zfgp.setTextColor(Color.parseColor("#212121"));
			tv_spread_zfgp.setBackgroundResource(R.drawable.shape_grayborder_bg);
		}
	}

	/**
	 * 切换类型时的平移动画 1普通住宅 2别墅 3写字楼 4商铺
	 */
	private void typeChangeAnim(int id) {
		// Tab offsets are 0 for type 1, position_one for 2, position_two for 3 and position_three
		// for 4. Each animation moves from the offset of the current type to that of the clicked
		// tab, so type must still hold the old value when this runs. For example, going from type
		// 2 to rb3 slides from position_one to position_two.
		Animation am = new TranslateAnimation(position_one, 0, 0, 0);
		switch (id) {
		case R.id.rb1:
			if (type == 2)
				am = new TranslateAnimation(position_one, 0, 0, 0);
			else if (type == 3) {
				am = new TranslateAnimation(position_two, 0, 0, 0);
			} else if (type == 4) {
				am = new TranslateAnimation(position_three, 0, 0, 0);
			}
			break;
		case R.id.rb2:
			if (type == 1) {
				am = new TranslateAnimation(0, position_one, 0, 0);
			} else if (type == 3) {
				am = new TranslateAnimation(position_two, position_one, 0, 0);
			} else if (type == 4) {
				am = new TranslateAnimation(position_three, position_one, 0, 0);
			}
			break;
		case R.id.rb3:
			if (type == 1) {
				am = new TranslateAnimation(0, position_two, 0, 0);
			} else if (type == 2) {
				am = new TranslateAnimation(position_one, position_two, 0, 0);
			} else if (type == 4) {
				am = new TranslateAnimation(position_three, position_two, 0, 0);
			}
			break;
		case R.id.rb4:
			if (type == 1) {
				am = new TranslateAnimation(0, position_three, 0, 0);
			} else if (type == 2) {
				am = new TranslateAnimation(position_one, position_three, 0, 0);
			} else if (type == 3) {
				am = new TranslateAnimation(position_two, position_three, 0, 0);
			}
			break;
		}
		// fillAfter keeps the indicator at its end offset after the 300 ms slide instead of
		// snapping back.
		am.setFillAfter(true);
		am.setDuration(300);
	}

	// ---------------------重置方法---------------------------------
	public void setMessageEmpty() {
		// Clearing the chosen project fields forces the user to pick the project again. Setting
		// newcode to "0" below marks that no project is selected.
		projname = null;
		address = null;
		district = null;
		comarea = null;

		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);
		et_house_name.setVisibility(View.GONE);
		tv_house_name.setVisibility(View.VISIBLE);
		// Only offices and shops type name, address and district by hand, so only they need those
		// inputs emptied.
		if (type == 3 || type == 4) {
			et_house_name.setText("");
			et_house_address.setText("");
			et_house_name.setHint("");
			et_house_address.setHint("");
			tv_house_district.setText("");
			tv_house_district.setHint("");
		}
		// These rows are re-enabled so a fresh project can be chosen after the reset.
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);

		et_house_name.setVisibility(View.GONE);
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);

		tv_house_name.setText("");
		tv_house_name.setHint("");
		newcode = "0";
		// This runs last so the remaining fields are reset for the type already in place.
		setMessageemtpy2();
	}

	private void setMessageemtpy2() {
		if (type == 1 || type == 2) {
			mTvCompanyCode.setText("");
			mTvHouseCode.setText("");

		}

		// The unit label is reset to the default price unit shown in the spinner.
		currentPriceUnit = "元/平米.天";
		mTv_spinner_selected.setText(currentPriceUnit);

		house_price = null;
		house_area = null;
		house_title = null;
		property_fee = null;

		leasestyle = "整租";
		isincludfee = "0";

		// These are the baseline counts that isInputMessage compares against.
		room = 1;
		hall = 0;
		kitchen = 0;
		toilet = 0;
		zhifu = 0;

		louceng_num = 1;
		louceng_total_num = 1;
		// Villas (type 2) show their floor in earth_floor_tv. Every other type uses
		// louceng_text_tv.
		if (type == 2) {
			earth_floor_tv.setText("");
		} else {
			louceng_text_tv.setText("");
		}

		tv_house_shape.setText("");
		tv_house_shape.setHint("");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_style.setText("");
		tv_house_style.setHint("");

		tv_house_direction.setText("");
		tv_house_direction.setHint("");

		if (type != 4) {
			tv_house_fitment.setText("");
			tv_house_fitment.setHint("");
		} else {
			// 商铺自定义部分
			tv_house_fitment.setHint("");
			tv_house_fitment.setText("");
			tv_shop_name.setText("");
			tv_shop_name.setHint("");
			tv_shop_state_name.setHint("");
			tv_shop_state_name.setText("");
			// Shop defaults: not transferable, no transfer fee row and not divisible, matching the
			// "0" baseline checked in isInputMessage.
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);

			tv_house_target.setText("");
			iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected); // 默认不可转让
			iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
			rl_transfer_fee.setVisibility(View.GONE);

			iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected); // 默认不可割零
			iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);
		}

		tv_house_facilities.setText("");
		tv_house_lable.setText("");
		tv_house_lable.setHint("");

		tv_house_room_facilities.setText("");
		mTv_textedit_title.setText("");
		mTv_textedit_describe.setText("");
		titleStr = "";
		describeStr = "";

		et_property_fee.setText("");
		tv_house_write_type.setText("");
		tv_house_level.setText("");
		tv_house_payment.setText("");
		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);
		// Rental sub-options are hidden and emptied until displayRentParams shows them again.
		clearAndHintRentParams();
		// Offices and shops switch property-fee inclusion off and show the property fee row again.
		if (type == 3 || type == 4) {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
		}

		shipinUrl = "";
		shipinSuoLueTu = "";
		shipinId = "";
		// Both the picture URL lists and the video fields are emptied so isInputMessage reports no
		// media after a reset.
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		shipinId = "";
		initGridView();
		rl_cs_shipin.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		et_transfer_fee.setText(null);
		// The label and picNum are both reset to 0 so the shown count matches the emptied picture
		// lists.
		addPic_tv.setText("已添加0张图片");// 重置已添加图片个数
		shineiTuList.clear();
		huxingTuList.clear();
		shineiNetUrls.clear();
		huxingNetUrls.clear();
		// The builders are replaced rather than appended to, so URLs from the previous entry never
		// leak into the next submission.
		snBuilder = new StringBuilder();
		hxBuilder = new StringBuilder();
		btBuilder = new StringBuilder();
		picNum = "0";
	}

	/**
	 * Hides the three rental option rows and clears their values. displayRentParams only shows the
	 * rows again and leaves their text empty.
	 */
	private void clearAndHintRentParams() {
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");

	}

	private void displayRentParams() {
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);
	}

	private String newcode;
	/** 项目名称 */
	private String projname;
	/** 地址 */
	private String address;

	private String leasestyle; // 整租、合租
	private String isincludfee; // 价格是否包含物业费

	private String isdivisi;// 是否可分割
	private String istransfer;// 是否可转让

	private String titleStr;// 房源描述标题
	private String describeStr;// 房源描述

	private int position_one, position_two, position_three;
	private int type = 1;
	private int room = 1;
	private int hall = 0;
	private int kitchen = 0;
	private int toilet = 0;
	private int zhifu = 0;
	private String picNum;// 添加图片张数

	private int louceng_num;
	private int louceng_total_num;

	private String shipinUrl;// 获取视频的网络地址
	private String shipinSuoLueTu;// 获取视频的缩略图地址
	public String shipinId;// 获取视频id
	private String district;
	private String comarea;

	private String currentPriceUnit; // 价格单位，默认 元/平米.天
	
	private UserInfo userinfo;

	private LinearLayout ll_projaddress, ll_shipin_add;
	private EditText et_house_name;
	private RelativeLayout rl_cs_shipin;

	private TextView tv_house_name;
	private RelativeLayout rl_projname;

	private RelativeLayout rl_district;
	private TextView tv_house_district;

	private TextView mTvCompanyCode;
	private TextView mTvHouseCode;
	private TextView addPic_tv;
	private EditText et_house_area;
	private TextView earth_floor_tv;
	private TextView louceng_text_tv;
	private TextView tv_house_style, tv_house_shape, tv_house_lable,
			tv_house_room_facilities, tv_house_direction;
	private EditText et_house_price;

	private TextView tv_house_fitment;
	private RelativeLayout rl_rent_fs, rl_rent_ws, rl_rent_xb;

	private TextView tv_spread_office;
	private TextView tv_spread_sfb;
	private TextView tv_spread_wxsfb;
	private TextView tv_spread_zfgp;
	private TextView tv_house_write_type;
	private TextView tv_house_level;
	private TextView tv_house_payment;
	private EditText et_property_fee;
	private TextView tv_rent_ws2, tv_rent_fs2, tv_rent_xb2;
	private TextView tv_house_facilities;

	private TextView tv_spread_shop;
	private TextView tv_shop_name; // 商铺类型
	private TextView tv_shop_state_name; // 商铺状态
	private ImageView mIv_input_isproperty;
	private TextView tv_house_target;
	private EditText et_transfer_fee; // 转让费的价格
	private ImageView iv_yes_transfer, iv_no_transfer; // 可转让，不可转让
	private ImageView iv_yes_cut, iv_no_cut; // 可割零，不可割零
	private ImageView iv_type1, iv_type2;
	private RelativeLayout rl_property_fee; // 物业费
	private RelativeLayout rl_transfer_fee; // 如果可转让时，出现转让费用

	private EditText et_house_address;

	private String shipinPath;
	private String videoFile;

	private TextView mTv_textedit_title; // 房源标题
	private TextView mTv_textedit_describe; // 房源描述
	

	private TextView mTv_spinner_selected;

	private TextView tv_house_address;
	
	private String chkispubsfb;// 是否在线开通搜房帮 1开通 0不开通
	private String chkispubwsfb;// 是否在线开通无线搜房帮 1开通 0不开通
	/**
	 * "1" means opened. "0" or "" means not opened, and "" is used when the product does not apply
	 * to the current type.
	 */
	private String chkispubleaseii; // 是否在线开通出租管理 1开通 0或空不开通
	private String chkispubshop; // 是否在线开通商铺产品 1开通
	private String chkispuboffice; // 是否在线开通写字楼产品 1开通
	
	private int housetype;
	private String house_price;
	private String house_area;
	private String house_title;
	private String property_fee;
	private FunctionEntity productItem;
	

	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;

	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;

}
