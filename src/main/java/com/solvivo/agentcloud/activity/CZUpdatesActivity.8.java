package com.solvivo.agentcloud.activity;

import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.io.File;

/**
 * Edit screen for an existing rental listing. It reuses the entry layout: it hides the top
 * scroller and the publish buttons and shows only the update button, and the rent_typeN_UI methods
 * switch which rows are visible for each listing kind.
 */
public class CZUpdatesActivity extends BaseActivity {
	private  Button btn_publish;
	Button btn_update;
	private HorizontalScrollView horizontalScrollView;
	/** 第一个页面的发布类型文字描述 */
	private TextView fabu_type_text_tv;
	/** 中间可选的发布类型*/
	private TextView fabu_type_tv;
	/** 楼盘布局*/
	private RelativeLayout rl_projname;
	/** 楼盘*/
	private TextView tv_house_name;
	/** 楼盘的箭头*/
	private ImageView iv_arrow1;
	/** 楼盘名称*/
	private TextView tv_name ;
	/** 楼盘名称：即楼盘描述字眼*/
	private EditText et_house_name ;
	/** 地址*/
	private LinearLayout ll_projaddress ;
	/** 楼盘地址*/
	private TextView tv_house_address ;
	/** 楼盘地址：即楼盘描述字眼*/
	private TextView tv_address;
	/** 楼盘地址文本*/
	private EditText et_house_address;
	/** 区域*/
	private  RelativeLayout rl_district;
	/** 楼盘区域*/
	private TextView tv_house_district;
	/** 楼盘区域:即楼盘描述字眼 */
	private TextView loupan_quyu;
	/** 楼层*/
	private LinearLayout ll_earth_floor;
	/** 楼盘楼层描述*/
	private TextView louceng_text_tv;
	/** 楼盘楼层 */
	private TextView earth_floor_tv;
	/** 几层*/
	private LinearLayout ll_floor;
	/** 面积*/
	private TextView tv_area;
	/** 第二种：建筑形式*/
	private RelativeLayout rl_style;
	/** 第二种：建筑形式的描述*/
	private TextView tv_style;
	/** 第二种：建筑形式textView*/
	private TextView tv_house_style;
	/** 第二种：朝向*/
	private RelativeLayout rl_direction;
	/** 第二种：朝向的描述*/
	private TextView tv_house_direction;
	/** 户型*/
	private RelativeLayout rl_huxing;
	/** 面积输入框*/
	private EditText et_house_area;
	/** 等级*/
	private RelativeLayout ll_level;
	private TextView tv_house_level;
	/** 写字楼类型*/
	private RelativeLayout rl_write_type;
	/** 写字楼类型 */
	private TextView tv_house_write_type;
	/** 物业费*/
	private RelativeLayout rl_property_fee;
	/** 物业费的输入框*/
	private EditText et_property_fee;
	private LinearLayout ll_isproperty_fee;
	/** 出租方式*/
	private LinearLayout ll_rent_type;
	/** 装修*/
	private RelativeLayout rl_fitment;
	/** 装修textview*/
	private TextView tv_house_fitment;
	/** 配置（家具）*/
	private RelativeLayout rl_facilities;
	/** 配置（家具）textView*/
	private TextView tv_house_facilities;
	/** 标签：即户型优势*/
	private RelativeLayout rl_house_lable;
	/** 标签textView*/
	private TextView tv_house_lable;
	/** 配置（房间）*/
	private TextView tv_house_room_facilities;
	/** 租金单位*/
	private TextView tv_price_unit;
	/** 付款方式*/
	private RelativeLayout rl_payment;
	private TextView tv_house_payment;
	private TextView tv_house_shape;
	/** 价格输入框*/
	private EditText et_house_price;
	/** 描述标题 */
	private RelativeLayout mRl_cz_title;
	/** 描述*/
	private RelativeLayout mRl_cz_describe;
	/** 描述标题的输入框*/
	private TextView mTv_textedit_title;
	/** 描述的输入框*/
	private TextView mTv_textedit_describe;
	private LinearLayout ll_btn;
	/** 商铺类型*/
	private RelativeLayout rl_shoptype;
	/** 商铺状态*/
	private RelativeLayout rl_shoptype_state;
	/** 商铺名称*/
	private TextView tv_shop_name;
	/** 商铺类型*/
	private TextView tv_shop_state_name;
	/** 是否转让*/
	private LinearLayout ll_istransfer;
	/** 是否切割*/
	private LinearLayout ll_iscut;
	/** 是否转让中的是*/
	private LinearLayout mLl_yes_transfer;
	/** 是否转让中的否*/
	private LinearLayout mLl_no_transfer;
	/** 是否转让中是的小圆点*/
	private ImageView iv_yes_transfer;
	/** 是否转让中否的小圆点*/
	private ImageView iv_no_transfer;
	/** 面向对象*/
	private RelativeLayout rl_target;
	/** 是否切割是的选项*/
	private LinearLayout mLl_yes_cut;
	/** 是否切割否的选项*/
	private LinearLayout mLl_no_cut;
	/** 是否切割中是的小圆点*/
	private ImageView iv_yes_cut;
	/** 是否切割中否的小圆点*/
	private ImageView iv_no_cut;
	/** 面向对象类型*/
	private TextView tv_house_target;
	/** 转让费*/
	private RelativeLayout rl_transfer_fee;
	/** 转让费的输入框*/
	private EditText et_transfer_fee;
	/** 视频模块图标*/
	private ImageView iv_ShiPin;
	/** 出租房源类型*/
	private int type = 1;
	/** 待发布按钮*/
	private Button btn_wait_publish;
	/** 屏幕尺寸信息*/
	private DisplayMetrics metrics;
	private RelativeLayout rl_cs_shipin;
	/** 视频缩略图*/
	private RemoteImageView iv_cs_shipin_suolue;
	/** 添加视频布局*/
	private LinearLayout ll_shipin_add;
	private LinearLayout ll_video_hide;
	/** 视频的删除模块*/
	private ImageView iv_cs_shipin_delete;
	/** 视频的播放模块*/
	private ImageView iv_cs_shipin_play;
	/** 第三种类型写字楼出租方式	(全部出租)*/
	private RadioGroup ws;
	/** 询价*/
	private RelativeLayout rl_rent_fs;
	/** 租金类型*/
	private RelativeLayout rl_rent_ws;
	private RelativeLayout rl_rent_xb;
	/** 询价*/
	private TextView tv_rent_fs2;
	private TextView tv_rent_ws2;
	private TextView tv_rent_xb2;
	/** 照片输入框*/
	private RelativeLayout mRl_cz_addpic;
	/** 图片数目TextView*/
	private TextView addPic_tv;
	private int length = 3;
	/**
	 * The array size comes from length, so length must stay equal to the number of ids in rb_id,
	 * or the loop in initViews goes out of bounds.
	 */
	private RadioButton rb[] = new RadioButton[length];
	private int rb_id[] = {R.id.rb1,R.id.rb2,R.id.rb3};
	private LinearLayout mLl_type1;
	private LinearLayout mLl_type2;
	private ImageView iv_type1;
	private ImageView iv_type2;
	private ImageView mIv_input_isproperty;
	private String currentPriceUnit;
	private RelativeLayout mRl_spinner_unit;
	private TextView mTv_spinner_selected;
	private ImageView mIv_spinner_arrow;
	/** 经纪人编码*/
	private TextView mTvCompanyCode;
	/** 房源编码*/
	private TextView mTvHouseCode;
	/** 编码布局*/
	private LinearLayout mLlCzCode;

	/** 别墅出租界面 */
	protected void rent_type2_UI() {
		// Only the villa layout shows the agent and house code block; the office and shop layouts
		// hide it.
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");
		rl_style.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		tv_style.setText("建筑形式");
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);

		// The fixed "元/月" label is shown and the unit spinner hidden; the office and shop layouts
		// do the reverse.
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
	 * 写字楼出租界面
	 */
	protected void rent_type3_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		// Office rent uses the unit spinner instead of the fixed monthly label.
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		// 设置单位类型 为编辑框内容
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

	/** 商铺出租界面 */
	private void rent_type4_UI() {
		// Shop layout: the name row loses its arrow, and the address, district, shop type,
		// transfer, cut and target rows are shown.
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
		// 设置单位类型 为编辑框内容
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
		// The fitment text is cleared before the row is shown, so a value picked under another
		// listing kind does not carry over.
		tv_house_fitment.setText("");
		ll_iscut.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
	}

	/** 初始化控件 */
	private void initViews() {
		// Editing never offers the listing kind chooser, so both the scroller and the radio group
		// are hidden.
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
		horizontalScrollView.setVisibility(View.GONE);
		ws = (RadioGroup)findViewById(R.id.ws);
		ws.setVisibility(View.GONE);
		// Buttons are looked up in rb_id order, so rb[i] matches rb_id[i].
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton)findViewById(rb_id[i]);
		}
		// 第一个页面的发布类型文字描述
		fabu_type_text_tv = (TextView)findViewById(R.id.cz_house_input_fabuleixing_text1_tv);
		// All compound drawables are removed, so the publish type label shows no indicator icon on
		// this screen.
		fabu_type_text_tv.setCompoundDrawables(null, null, null, null);
		//中间可选的发布类型
		fabu_type_tv = (TextView)findViewById(R.id.cz_house_input_fabuleixing_tv);
		fabu_type_tv.setTextColor(Color.parseColor("#757575"));
		rl_projname = (RelativeLayout)findViewById(R.id.rl_projname);
		tv_house_name = (TextView)findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView)findViewById(R.id.iv_arrow1);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText)findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout)findViewById(R.id.ll_projaddress);
		tv_house_address = (TextView)findViewById(R.id.tv_house_address);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText)findViewById(R.id.et_house_address);
		rl_district = (RelativeLayout)findViewById(R.id.rl_district);
		tv_house_district = (TextView)findViewById(R.id.tv_house_district);
		loupan_quyu = (TextView)findViewById(R.id.tv_district);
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
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		//指定edittext不能输入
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
		mRl_cz_title = (RelativeLayout) findViewById(R.id.rl_cz_title);
		mRl_cz_describe = (RelativeLayout) findViewById(R.id.rl_cz_describe);
		mTv_textedit_title = (TextView) findViewById(R.id.tv_textedit_title);
		mTv_textedit_describe = (TextView) findViewById(R.id.tv_textedit_describe);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_wait_publish= (Button) findViewById(R.id.btn_wait_publish);
		ll_btn= (LinearLayout) findViewById(R.id.ll_btn);
		btn_update= (Button) findViewById(R.id.btn_update);
		// Only the update button is offered; the publish and wait-publish buttons stay hidden
		// inside ll_btn.
		ll_btn.setVisibility(View.GONE);
		btn_update.setVisibility(View.VISIBLE);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);
		rl_shoptype_state = (RelativeLayout) findViewById(R.id.rl_shoptype_state);
		ll_istransfer = (LinearLayout) findViewById(R.id.ll_istransfer);
		mLl_yes_transfer = (LinearLayout) findViewById(R.id.ll_yes_transfer);
		mLl_no_transfer = (LinearLayout) findViewById(R.id.ll_no_transfer);
		iv_yes_transfer = (ImageView) findViewById(R.id.iv_yes_transfer);
		iv_no_transfer = (ImageView) findViewById(R.id.iv_no_transfer);
		// "No" starts selected for transfer; the matching unselected drawable goes on "yes".
		iv_no_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_transfer.setBackgroundResource(R.drawable.house_entering_raddio_button);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);
		ll_iscut = (LinearLayout) findViewById(R.id.ll_iscut);
		mLl_yes_cut = (LinearLayout) findViewById(R.id.ll_yes_cut);
		mLl_no_cut = (LinearLayout) findViewById(R.id.ll_no_cut);
		iv_yes_cut = (ImageView) findViewById(R.id.iv_yes_cut);
		iv_no_cut = (ImageView) findViewById(R.id.iv_no_cut);
		// "No" likewise starts selected for cut.
		iv_no_cut.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
		iv_yes_cut.setBackgroundResource(R.drawable.house_entering_raddio_button);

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
		
		ll_shipin_add=(LinearLayout)findViewById(R.id.ll_shipin_add);
		ll_video_hide=(LinearLayout)findViewById(R.id.ll_video_hide);
		// Thumbnail slots use a 4:3 ratio: height is width*3/4 in integer math, e.g. 270 px wide
		// gives 202 px high.
		iv_ShiPin.setLayoutParams(new LinearLayout.LayoutParams(setWidth_px(),setWidth_px()*3/4));
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),setWidth_px()*3/4));
		RelativeLayout rl_cs_shipin=(RelativeLayout)findViewById(R.id.rl_cs_shipin);
		// The video container uses the wider setWidthRL_px value, e.g. 318 px wide and 238 px
		// high.
		rl_cs_shipin.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(),setWidthRL_px()*3/4));
		rl_rent_fs = (RelativeLayout) findViewById(R.id.rl_rent_fs);
		rl_rent_ws = (RelativeLayout) findViewById(R.id.rl_rent_ws);
		rl_rent_xb = (RelativeLayout) findViewById(R.id.rl_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);
		mRl_cz_addpic = (RelativeLayout)findViewById(R.id.rl_cz_addpic);
		addPic_tv = (TextView) findViewById(R.id.cz_house_entering_add_pic_num_tv);
		mIv_input_isproperty = (ImageView)findViewById(R.id.iv_input_isproperty);
		mRl_spinner_unit = (RelativeLayout) findViewById(R.id.rl_spinner_unit);
		mTv_spinner_selected = (TextView) findViewById(R.id.tv_spinner_selected);
		mIv_spinner_arrow = (ImageView) findViewById(R.id.iv_spinner_arrow);
		
		mTvCompanyCode = (TextView) findViewById(R.id.et_cz_companycoderight);
		mTvHouseCode = (TextView) findViewById(R.id.et_cz_housecoderight);
		mLlCzCode = (LinearLayout) findViewById(R.id.ll_cz_code);
	}

	/**
	 * True only when external storage is mounted; any other state, including read-only, gives
	 * false.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns a new, not yet created .jpg file under the cache folder on external storage, or null
	 * when storage is not mounted. Callers must check for null.
	 */
	public File getTempPath() {
		File file = null;
		if (checkSDCardE()) {
			//存在sd卡
			String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The path is built from the external storage root, so the folder lies outside
			// app-private storage.
			String filePath = ext + "/solvivo_agent/res/cache";
			File dirFile = new File(filePath);
			// The file name is the current time in milliseconds. Two calls within the same
			// millisecond return the same file.
			String filename = System.currentTimeMillis() + ".jpg";
			file = new File(dirFile, filename);
			// Missing parent folders are created. The result of mkdirs is not checked, so the
			// folder may still be absent.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		} else {
			return null;
		}
		return file;
	}
	
	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private void initGridView() {

	}
	// 视频区域宽度
	public int setWidthRL_px() { 
		// Splits the screen width, less 40 dp, into three columns. For example, 1080 px at density
		// 3 gives 360 dp, (360-40)/3 = 106 dp, and 318 px. Needs metrics set before the call.
		int A = (px2dip(metrics.widthPixels) - 40)/3;
		return dip2px(A);
	}
	
	public int setWidth_px() {
		// Same split, less a further 48 dp for inner spacing. At 360 dp this gives (360-88)/3 = 90
		// dp, or 270 px. Integer division drops remainders.
		int i = (px2dip(metrics.widthPixels) - 40-24-24)/3 ;
		return dip2px(i);
	}
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values, e.g. 106
	 * dp * 3.0 + 0.5 gives 318.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Same rounding in the other direction, e.g. 1080 px / 3.0 + 0.5 gives 360 dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 取消几个输入框的焦点
	 */
	private void clearfocus() {
		// Takes focus from every editable field so that no field keeps the cursor or reopens the
		// keyboard.
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		mTv_textedit_title.clearFocus();
		mTv_textedit_describe.clearFocus();
		et_transfer_fee.clearFocus();
	}
	
	/**
	 * Shows the label row only when the tag list for the current type (1 house, 2 villa, 3 office,
	 * 4 shop) is non-empty in mApp.houseTags.
	 */
	public void  rlHouseLableVisivility(){
		// Defaults to visible, so any type outside 1 to 4 always shows the label row.
		boolean visi = true;
		switch (type) {
		case 1:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leasehousetags)){
					visi = false;
				}
			break;
		case 2:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leasevillatags)){
						visi = false;
				}
			break;
		case 3:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leaseofficetags)){
						visi = false;
				}
			break;
		case 4:
				if(StringUtils.isNullOrEmpty(mApp.houseTags.leaseshoptags)){
						visi = false;
				}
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
	 * Hides the three rent parameter rows and empties their values, so hidden rows carry no stale
	 * text.
	 */
	private void clearAndHintRentParams() {
		rl_rent_fs.setVisibility(View.GONE);
		rl_rent_ws.setVisibility(View.GONE);
		rl_rent_xb.setVisibility(View.GONE);
		tv_rent_ws2.setText("");
		tv_rent_fs2.setText("");
		tv_rent_xb2.setText("");
	}
	
	/**
	 * Shows the three rent rows again without restoring their text; values cleared by
	 * clearAndHintRentParams stay empty.
	 */
	private void displayRentParams() {
		rl_rent_fs.setVisibility(View.VISIBLE);
		rl_rent_ws.setVisibility(View.VISIBLE);
		rl_rent_xb.setVisibility(View.VISIBLE);			
	}
}
