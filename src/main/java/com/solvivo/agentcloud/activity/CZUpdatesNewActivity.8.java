package com.solvivo.agentcloud.activity;

import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.io.File;

public class CZUpdatesNewActivity extends BaseActivity {

	/**
	 * length must match the number of entries in rb_id; initViews indexes both arrays up to
	 * length.
	 */
	private int length = 3;
	private int[] rb_id = {
	R.id.rb1, R.id.rb2, R.id.rb3 };
	private RadioButton[] rb = new RadioButton[length];
	private RelativeLayout rl_property_fee;// 物业
	private RelativeLayout rl_fitment;// 装修
	private RelativeLayout rl_facilities;// 配套设施
	private RelativeLayout rl_payment;// 付款方式
	private RelativeLayout rl_write_type;// 填写类型
	private RelativeLayout rl_style;// 建筑形式
	/**
	 * 房源标签
	 */
	private RelativeLayout rl_house_lable;
	private LinearLayout ll_rent_type;
	private LinearLayout ll_isproperty_fee;
	private ImageView mIv_input_isproperty;
	private ImageView iv_type1;
	private ImageView iv_type2;
	private LinearLayout mLl_type1;
	private LinearLayout mLl_type2;
	private EditText et_property_fee;// 物业费用
	private EditText et_house_price;// 租房/售价
	private EditText et_house_area;// 户型/建筑面积
	private TextView mTv_textedit_title;// 标题
	private TextView mTv_textedit_describe;
	private TextView tv_house_name;// 名称／商铺／别墅
	private EditText et_house_name;
	private TextView tv_house_address;// 房地址／商铺地址
	private EditText et_house_address;
	private TextView tv_house_district; // 区域
	private TextView loupan_quyu;
	private TextView tv_house_payment; // 付款方式
	private TextView tv_house_shape;// 户型居室
	private TextView tv_house_level; // 楼层
	private TextView tv_house_write_type;// 填写类型
	private TextView tv_house_style; // 建筑形式
	private TextView tv_house_direction; // 朝向
	private TextView tv_house_fitment; // 装修
	private TextView tv_house_facilities; // 配套设施
	private TextView tv_house_lable;
	private TextView tv_house_room_facilities; // 房间设施
	private TextView tv_name, tv_address, tv_area, tv_style;
	private RelativeLayout rl_district, rl_direction;
	private RelativeLayout rl_shoptype, rl_target;
	private RelativeLayout rl_shoptype_state;
	/**
	 * 户型
	 * */
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_projname;
	private LinearLayout ll_projaddress, ll_btn;
	private RelativeLayout ll_level;
	private LinearLayout ll_istransfer, ll_iscut; // 是否转让、是否分割
	private LinearLayout mLl_yes_transfer, mLl_no_transfer, mLl_yes_cut,
			mLl_no_cut; // 是否转让、是否分割的是/否选项
	private ImageView iv_yes_transfer, iv_no_transfer, iv_ShiPin,
			iv_yes_cut, iv_no_cut;
	private TextView tv_house_target, tv_shop_name, tv_shop_state_name;
	private TextView tv_price_unit;// 价格单位
	private ImageView iv_arrow1;
	private Button btn_publish;
	private RadioGroup ws;
	private CheckBox check_choose_refresh;

	private HorizontalScrollView horizontalScrollView;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_cs_shipin_delete, iv_cs_shipin_play;
	private RelativeLayout rl_cs_shipin;
	private LinearLayout ll_shipin_add, ll_video_hide;
	private EditText et_transfer_fee;// 转让费
	private RelativeLayout rl_transfer_fee;// 转让费布局
	private LinearLayout ll_earth_floor, ll_floor;
	private DisplayMetrics metrics;
	private TextView earth_floor_tv, louceng_text_tv;
	private RelativeLayout rl_rent_fs, rl_rent_ws, rl_rent_xb;
	private TextView tv_rent_fs2, tv_rent_ws2, tv_rent_xb2;

	/**
	 * 添加照片布局
	 */
	private RelativeLayout mRl_cz_addpic;
	private TextView addPic_tv;
	private RelativeLayout mRl_cz_title;
	private RelativeLayout mRl_cz_describe;
	/**
	 * 租房类型 1租整套 2租别墅 3租商务写字楼 4租商铺
	 */
	private int type = 1;
	private LinearLayout ll_updatesfb_refresh;
	Button btn_update;
	/**
	 * Restored into the unit spinner by rent_type3_UI and rent_type4_UI only when it is non-empty.
	 * Otherwise the spinner keeps whatever text it already shows.
	 */
	private String currentPriceUnit;// 当前编辑的价格单位
	private RelativeLayout mRl_spinner_unit;// 当前编辑的价格单位布局
	private TextView mTv_spinner_selected;// 选中的价格单位
	private ImageView mIv_spinner_arrow;
	private TextView mTvCompanyCode;// 中介编码
	private TextView mTvHouseCode;// 房源编码
	private LinearLayout mLlCzCode;

	/**
	 * Layout for type 2: a fixed monthly price unit instead of the unit spinner, ground-floor
	 * fields instead of the floor row, and the agency/house code block shown. Every view set here
	 * must already have been looked up in initViews.
	 */
	protected void rent_type2_UI() {
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");
		// rl_style is hidden and then shown again, so the net result is visible.
		rl_style.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		tv_style.setText("建筑形式");
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.VISIBLE);
		mRl_spinner_unit.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.VISIBLE);
	}

	/**
	 * Layout for type 3: the price unit comes from the spinner, building area and property fee are
	 * shown, and the rent-type and layout rows are hidden.
	 */
	protected void rent_type3_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(currentPriceUnit)) {
			mTv_spinner_selected.setText(currentPriceUnit);
		}
		rl_style.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("请输入建筑面积");
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
	}

	/**
	 * Layout for type 4: shop name, address, district, shop type/state, transfer and split
	 * options. It also clears tv_house_fitment, so any fitment chosen earlier is not carried over
	 * into the shop form.
	 */
	private void rent_type4_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_name.setText("商铺名称");
		iv_arrow1.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		rl_shoptype_state.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(currentPriceUnit)) {
			mTv_spinner_selected.setText(currentPriceUnit);
		}
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		ll_istransfer.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		tv_house_fitment.setText("");
		ll_iscut.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The type tabs and the radio group are hidden on this screen, so the form type cannot be
		// switched here.
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
		horizontalScrollView.setVisibility(View.GONE);
		ws = (RadioGroup) findViewById(R.id.ws);
		ws.setVisibility(View.GONE);
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		loupan_quyu = (TextView) findViewById(R.id.tv_district);
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
		louceng_text_tv = (TextView) findViewById(R.id.cz_entering_louceng_text_tv);
		earth_floor_tv = (TextView) findViewById(R.id.cz_house_entering_earth_floor_tv);
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		tv_style = (TextView) findViewById(R.id.tv_style);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		// 房源标签
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);// 价格单位
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		// Not focusable and TYPE_NULL together keep the soft keyboard from opening for the area
		// field.
		et_house_area.setFocusable(false);
		et_house_area.setInputType(InputType.TYPE_NULL);
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		mLl_type1 = (LinearLayout) findViewById(R.id.ll_type1);
		mLl_type2 = (LinearLayout) findViewById(R.id.ll_type2);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);

		et_house_price = (EditText) findViewById(R.id.et_house_price);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);

		// 标题和发布
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe = (TextView) findViewById(R.id.tv_textedit_describe);
		btn_publish = (Button) findViewById(R.id.btn_publish);// 发布按钮
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		btn_update = (Button) findViewById(R.id.btn_update);// 修改按钮
		// Publish buttons are hidden and only the update button is shown.
		ll_btn.setVisibility(View.GONE);
		btn_update.setVisibility(View.VISIBLE);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state = (RelativeLayout) findViewById(R.id.rl_shoptype_state);
		ll_istransfer = (LinearLayout) findViewById(R.id.ll_istransfer);
		mLl_yes_transfer = (LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);
		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);
		// By default "no" is the selected option for transfer, and likewise for split below.
		iv_no_transfer
				.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer
				.setBackgroundResource(R.drawable.house_entering_raddio_button);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		ll_iscut = (LinearLayout) findViewById(R.id.ll_iscut);
		mLl_yes_cut = (LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);
		iv_no_cut
				.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut
				.setBackgroundResource(R.drawable.house_entering_raddio_button);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_state_name = (TextView) findViewById(R.id.tv_shop_state_name);
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		rl_transfer_fee = (RelativeLayout) findViewById(R.id.rl_transfer_fee);
		et_transfer_fee = (EditText) findViewById(R.id.et_transfer_fee);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);

		// The video-add image and the thumbnail get the narrower width. The rl_cs_shipin container
		// gets the wider width, so the 24 dp on each side of the image fits inside it. All use a
		// 4:3 width:height ratio. These calls read metrics, so it must already be set before
		// initViews runs.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(),
				setWidth_px() * 3 / 4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(
				setWidth_px(), setWidth_px() * 3 / 4));
		((RelativeLayout) findViewById(R.id.rl_cs_shipin))
				.setLayoutParams(new LinearLayout.LayoutParams(
						setWidthRL_px(), setWidthRL_px() * 3 / 4));
		rl_rent_fs = (RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws = (RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb = (RelativeLayout) findViewById(R.id.rl_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);

		// 添加照片布局
		mRl_cz_addpic = (RelativeLayout) findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);

		mIv_input_isproperty = (ImageView) findViewById(R.id.iv_input_isproperty);
		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		mIv_spinner_arrow = (ImageView) findViewById(R.id.iv_spinner_arrow);
		// 中介编码
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		// 房源编码
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);
		ll_updatesfb_refresh = (LinearLayout) findViewById(R.id.ll_updatesfb_refresh);
		check_choose_refresh = (CheckBox) findViewById(R.id.check_choose_refresh);

	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取临时图片文件
	 */
	public File getTempPath() {
		// Returns null when external storage is not mounted, so callers must check the result.
		File file = null;
		if (checkSDCardE()) {
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/solvivo_agent/res/cache";
			File dir = new File(filepath);
			// The name comes from the current millisecond time, so two calls within the same
			// millisecond produce the same file.
			file = new File(dir, System.currentTimeMillis() + ".jpg");
			// The cache directory is created on demand. A mkdirs failure is ignored and the File
			// is still returned.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
		}
		return file;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void initGridView() {
	}

	/**
	 * 计算缩略图每个条目的宽度(px)，高度取宽度的3/4
	 * 
	 * @return (屏幕宽度-边距)/3
	 */

	public int setWidthRL_px() {
		// Thumbnail cell width: the screen width in dp, minus 16+16+4+4 dp of margins and gaps,
		// split into three columns and converted back to px. On a 360 dp wide screen this is
		// (360-40)/3 = 106 dp per cell. The callers use width*3/4 as the height.
		return dip2px((px2dip(metrics.widthPixels) - 16 - 16 - 4 - 4) / 3);

	}

	public int setWidth_px() {
		// Same as setWidthRL_px but also takes 24+24 dp off before dividing, so the image sits
		// inside its cell. On 360 dp: (360-88)/3 = 90 dp. px2dip rounds to a whole dp, so the
		// integer division drops any remainder.
		return dip2px((px2dip(metrics.widthPixels) - 16 - 16 - 4 - 4 - 24 - 24) / 3);

	}

	public int dip2px(float dipValue) {
		float m = getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating, for
		// the non-negative values used here. At density 3, 106 dp gives 318 px.
		return (int) (dipValue * m + 0.5f);
	}

	public int px2dip(float pxValue) {
		float m = getResources().getDisplayMetrics().density;
		// Same half-up rounding in the opposite direction. At density 2.75, 1080 px gives 393 dp.
		return (int) (pxValue / m + 0.5f);
	}

	/**
	 * 清除焦点
	 */
	private void clearfocus() {
		// Only these editable fields lose focus; the other inputs keep theirs.
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		mTv_textedit_title.clearFocus();
		mTv_textedit_describe.clearFocus();
		et_transfer_fee.clearFocus();
	}

	/**
	 * The tag row is shown only when the tag list for the current type is non-empty. It reads
	 * AgentApp.houseTags without a null check, so houseTags must be set before this is called.
	 */
	public void rlHouseLableVisivility() {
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
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * 把出租相关参数都隐藏，同时清空其中的选择项
	 */
	private void clearAndHintRentParams() {
		// Besides hiding the three rent rows, this clears their selected text, so values from a
		// previous selection are not carried over. displayRentParams only shows the rows again and
		// does not restore the text.
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");
	}

	/**
	 * 显示出租相关参数
	 */
	private void displayRentParams() {
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);
	}
}
