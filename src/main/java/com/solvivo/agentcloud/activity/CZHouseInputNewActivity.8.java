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

public class CZHouseInputNewActivity extends BaseActivity {
	private Button btn_gobuy;// 去购买
	private Button btn_publish;// 发布
	private EditText et_house_name, et_house_address, et_house_area, et_house_price, et_transfer_fee, et_property_fee;// 楼盘名，地址，大小，价格,转让费
	private TextView louceng_text_tv, addPic_tv;// 所在楼层
	private TextView tv_house_write_type, tv_house_name, tv_address, tv_house_shape, tv_area,
			tv_name, tv_shop_state_name, tv_shop_name, tv_price_unit, earth_floor_tv;// 出租方式，楼盘名等等
	private TextView tv_house_target, tv_style, tv_house_direction, tv_house_fitment, tv_house_payment,
			tv_house_address, tv_house_district, tv_house_level, tv_house_lable, tv_house_room_facilities,
			tv_house_facilities, rl_ws_no_tel, tv_rent_xb2, tv_house_style, tv_rent_fs2, tv_rent_ws2;
	private RadioGroup rg;
	private int length = 4;// 房源类型个数
	private RadioButton[] rb = new RadioButton[length];// 存放房源类型的4个选项
	private RelativeLayout rl_transfer_fee, rl_rent_fs, rl_rent_ws, rl_rent_xb, rl_shoptype,
			rl_shoptype_state, rl_payment, rl_district, rl_style, rl_fitment, rl_huxing;
	private RelativeLayout rl_direction, ll_level, rl_property_fee, rl_facilities, rl_house_lable, rl_write_type,
			rl_projname, rl_target;
	private ImageView iv_ws_no;// 无需托管
	private RelativeLayout mRl_spinner_unit, mRl_cz_describe, mRl_cz_title, mRl_cz_addpic;// 投资金额单位
	private TextView mTv_spinner_selected, mTv_textedit_describe, mTv_textedit_title;// 投资金额单位,描述
	private ImageView mIv_input_isproperty;// 是否持有物业证
	private ImageView iv_type1, iv_type2;// 商铺类型
	private ImageView iv_yes_transfer, iv_no_transfer;// 是否转让
	private ImageView iv_yes_cut, iv_no_cut;// 是否可拆分
	private LinearLayout ll_earth_floor, ll_floor, ll_rent_type, ll_projaddress, ll_iscut,
			ll_isproperty_fee;
	private LinearLayout ll_istransfer;// 是否转让
	private LinearLayout mLl_type1, mLl_type2;// 商铺类型
	private LinearLayout mLl_yes_transfer, mLl_no_transfer;// 是否转让
	private LinearLayout mLl_yes_cut, mLl_no_cut;// 是否可拆分
	private LinearLayout mLlCzCode;
	private LinearLayout ll_shipin_add, ll_video_hide, ll_btn;
	private int[] rb_id = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
	private DisplayMetrics metrics;
	private RelativeLayout rl_cs_shipin;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_cs_shipin_delete;
	private ImageView iv_cs_shipin_play, iv_ShiPin;
	ScrollView sv;

	private TextView mTvCompanyCode, mTvHouseCode;// 房源编号、公司编号
	private LinearLayout ll_spread;
	private TextView tv_spread_sfb, tv_spread_wxsfb, tv_spread_zfgp, tv_spread_shop, tv_spread_office;
	private String chkispubwsfb, chkispubleaseii;// 是否发布到无线搜房帮、租房帮
	private FunctionEntity productItem;

	private int  position_one, position_two, position_three;

	private UserInfo userinfo;


	private void initViews() {
		rg = (RadioGroup) findViewById(R.id.rg);
		// Relies on rb_id holding exactly length (4) ids. A shorter array would throw here.
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		// The third and fourth type options are shown only when the user's city flag is the string
		// "true". Any other value, null included, hides them.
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
		// Only the first option starts with the selected image. The others start with the small
		// unselected ones.
		rb[0].setBackgroundResource(R.drawable.house_entering_zhuzhai_selected);
		rb[1].setBackgroundResource(R.drawable.house_entering_bieshu_little);
		rb[2].setBackgroundResource(R.drawable.house_entering_xiezilou_little);
		rb[3].setBackgroundResource(R.drawable.house_entering_shangpu_little);
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);

		earth_floor_tv = (TextView) findViewById(R.id.cz_house_entering_earth_floor_tv);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		tv_style = (TextView) findViewById(R.id.tv_style);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		mLl_type1 = (LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);

		et_house_price = (EditText) findViewById(R.id.et_house_price);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		louceng_text_tv = (TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);
		btn_publish = (Button) findViewById(R.id.btn_publish);// 发布
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

		// The first shop type starts selected.
		iv_type1.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_type2.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state = (RelativeLayout) findViewById(R.id.rl_shoptype_state);
		ll_istransfer = (LinearLayout) findViewById(R.id.ll_istransfer);// 是否转让
		mLl_yes_transfer = (LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);

		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);

		// Transfer defaults to "no".
		iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		ll_iscut = (LinearLayout) findViewById(R.id.ll_iscut);// 是否可拆分
		mLl_yes_cut = (LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);

		// Splittable defaults to "no".
		iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name = (TextView) findViewById(R.id.tv_shop_state_name);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee = (RelativeLayout) findViewById(R.id.rl_transfer_fee);// 转让费
		et_transfer_fee = (EditText) findViewById(R.id.et_transfer_fee);

		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		//租售通显示视频
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		//租售通添加视频
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);

		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);

		// Must come before any setWidth_px() or setWidthRL_px() call below, since both read
		// metrics set here.
		initWidth();

		//租售通添加视频
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));

		//租售通显示视频
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px() * 3 / 4);
		rl.setLayoutParams(pams);

		rlHouseLableVisivility();

		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);// 租售通
		// The sales contact is shown only when both name and phone are non-empty. Otherwise the
		// service number is shown. If all three are empty, the label keeps its layout text.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().salername.trim() + "  "
					+ "<font color='#0099ff'>" + mApp.getUserInfo().salertel.trim() + "</font>"));
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			// The &nbsp entities pad the number so it lines up where a name would otherwise sit.
			rl_ws_no_tel.setText(Html.fromHtml("<font color='#0099ff'>" + "&nbsp &nbsp &nbsp &nbsp "
					+ "&nbsp &nbsp &nbsp " + mApp.getUserInfo().servicetel.trim() + "</font>"));
		}

		sv = (ScrollView) findViewById(R.id.sv);// 用来跳转的scrollView

		rl_rent_fs = (RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws = (RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb = (RelativeLayout) findViewById(R.id.rl_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);
		btn_gobuy = (Button) findViewById(R.id.bt_gobuy);
		iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
		// 添加描述和投资金额
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe = (TextView) findViewById(R.id.tv_textedit_describe);
		mRl_cz_addpic = (RelativeLayout) findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);
		mIv_input_isproperty = (ImageView) findViewById(R.id.iv_input_isproperty);
		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		// 添加房源来源编号和公司编号
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);

		// 标签信息列表
		ll_spread = (LinearLayout) findViewById(R.id.ll_spread);
		ll_spread.setVisibility(View.VISIBLE);
		// productItem is reused for each product lookup. Each lookup overwrites it, so it only
		// holds the last one, "67", after this method. When a lookup returns null, a built-in
		// label is used instead.
		productItem = StringUtils.getProductItem("0", "2");
		tv_spread_sfb = (TextView) findViewById(R.id.tv_spread_sfb);
		if (productItem != null)
			tv_spread_sfb.setText(productItem.productName);
		else
			tv_spread_sfb.setText("搜房帮");
		// 添加无线搜房帮
		productItem = StringUtils.getProductItem("0", "43");
		tv_spread_wxsfb = (TextView) findViewById(R.id.tv_spread_wxsfb);
		if (productItem != null)
			tv_spread_wxsfb.setText(productItem.productName);
		else
			tv_spread_wxsfb.setText("无线搜房帮");
		// 租赁
		productItem = StringUtils.getProductItem("0", "47");
		tv_spread_zfgp = (TextView) findViewById(R.id.tv_spread_zfgp);
		if (productItem != null)
			tv_spread_zfgp.setText(productItem.productName);
		else
			tv_spread_zfgp.setText("租房帮");

		// This checks the userinfo field, not mApp.getUserInfo(), and does nothing while that
		// field is null. The flag keeps its prior value unless the option is turned on, and then
		// it is set to "0".
		if (userinfo != null && "true".equals(userinfo.isopenlistingwsfb)) {
			tv_spread_wxsfb.setVisibility(View.VISIBLE);
			chkispubwsfb = "0";
		}
		if (userinfo != null && "true".equals(userinfo.isopenleaselisting)) {
			tv_spread_zfgp.setVisibility(View.VISIBLE);
			chkispubleaseii = "0";
		}
		// 商铺
		tv_spread_shop = (TextView) findViewById(R.id.tv_spread_shop);
		productItem = StringUtils.getProductItem("0", "66");
		if (productItem != null)
			tv_spread_shop.setText(productItem.productName);
		else
			tv_spread_shop.setText("商铺帮");
		// 写字楼
		tv_spread_office = (TextView) findViewById(R.id.tv_spread_office);
		productItem = StringUtils.getProductItem("0", "67");
		if (productItem != null)
			tv_spread_office.setText(productItem.productName);
		else
			tv_spread_office.setText("办公帮");
	}

	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenW = metrics.widthPixels;
		// A quarter of the screen width, truncated. At 1080 px this is 270, so the positions are
		// 270, 540 and 810.
		position_one = (int) (1.0 * screenW / 4);
		position_two = position_one * 2;
		position_three = position_one * 3;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
	}

	/**
	 * Same three-way split, but only 40 dp is taken off. At 1080 px and density 3: (360 - 40) / 3
	 * is 106 dp, and 106 × 3 + 0.5 truncates to 318 px.
	 */
	public int setWidthRL_px() {
		int width = dip2px((px2dip(metrics.widthPixels) - 40) / 3);
		return width;

	}

	public int setWidth_px() {
		// Must run after initWidth(), which fills metrics; before that metrics is null. The screen
		// width in dp, less 40 + 24 + 24 dp, is split into three and converted back to px. Example
		// at 1080 px and density 3: 1080 px is 360 dp, (360 - 88) / 3 is 90 by integer division,
		// and 90 dp is 270 px.
		int width = dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
		return width;
	}

	public int dip2px(float dipValue) {

		float scale = getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values instead
		// of flooring.
		return (int) (dipValue * scale + 0.5f);

	}

	public int px2dip(float pxValue) {

		float scale = getResources().getDisplayMetrics().density;

		// Rounds to the nearest dp the same way. A 1080 px width at density 3 gives 360.
		return (int) (pxValue / scale + 0.5f);

	}

	/**
	 * Clears focus from every text input on the form.
	 */
	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_area.clearFocus();
		et_transfer_fee.clearFocus();
	}

}
