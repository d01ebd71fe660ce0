package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.util.List;

public class CSUpdatesActivity extends BaseActivity{

	private RelativeLayout rl_projname;
	private RelativeLayout rl_property;
	private RelativeLayout rl_type;
	private RelativeLayout rl_direction;
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_property_fee;
	private RelativeLayout rl_shoptype;
	private RelativeLayout rl_creattime;
	private RelativeLayout rl_district;
	private RelativeLayout rl_fitment;
	private RelativeLayout rl_target;
	private RelativeLayout rl_facilities;
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_owner_mentality;
	private RelativeLayout rl_community_matching;
	private RelativeLayout rl_introduce_service;
	private RelativeLayout rl_tax_analysis;

	LinearLayout ll_btn;
	Button btn_update;
	AlertDialog dialog;
	
	
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_describe;
	TextView tv_cs_promiseweituoshu;//委托书
	RelativeLayout rl_cs_house_entrust_pic;//委托书图片
	private TextView fabu_type_tv;
	private TextView fabu_type_text_tv;
	
	private EditText innerCode_ed;
	private EditText houseCode_ed;
	private RelativeLayout innerCode_rl;
	private RelativeLayout houseCode_rl;
	
	private TextView tv_house_name;
	private EditText et_house_name;
	private EditText et_house_address;
	private EditText et_house_price;
	private EditText et_property_fee;
	private TextView tv_house_property;
	private TextView tv_house_type;
	private TextView tv_house_address;
	private TextView tv_house_direction;
	private TextView tv_house_fitment;
	private TextView tv_house_level;
	private EditText et_house_area;
	private TextView tv_house_shape;
	private TextView tv_house_target;
	private TextView tv_house_facilities;
	private TextView tv_house_lable;
	private TextView tv_price_unit;
	private TextView tv_price;
	private TextView tv_shop_name;
	private TextView tv_house_district;
	private TextView tv_house_style;
	
	private RelativeLayout rl_style;
	private TextView peitao_sheshi_tv;
	private RelativeLayout peitao_sheshi_rl;
	private TextView jianzhu_type_text_tv;
	private LinearLayout jianzhu_type_ll;
	private EditText et_house_time;
	
	private ImageView iv_arrow1;
	private View v_rltype_divider;
	private ImageView iv_ShiPin,iv_cs_shipin_delete,iv_cs_shipin_play;
	private RemoteImageView iv_cs_shipin_suolue;
	private LinearLayout ll_shipin_add;
	private LinearLayout ll_video_hide;
	private RelativeLayout rl_cs_shipin;
	private TextView addPic_tv;
	
	private ImageView iv_yes, iv_no;
	private LinearLayout ll_isorno;
	
	private LinearLayout ll_earth_floor,ll_floor;
	private LinearLayout ll_projaddress;
	private RelativeLayout ll_level ;
	private LinearLayout erweima_ll;
	private ImageView erweima_img;
	private TextView louceng_text_tv;
	private TextView earth_floor_tv;
	private TextView louceng_right_title_tv;
	private TextView louceng_villia_right_title_tv;
	private TextView house_entering_title_tv;
	private TextView house_entering_describe_tv;
	private TextView owner_mentality_text_tv;
	private TextView community_matching_text_tv;
	private TextView introduce_service_text_tv;
	private TextView tax_analysis_text_tv;
	private Dialog mProcessDialog;
	private TextView loupan_quyu;
	private HorizontalScrollView horizontalScrollView;

	private int type = 1;
	private DisplayMetrics metrics;
	float density;// 手机屏幕密度
	PopupWindow popupWindow;
	private int louceng_num; // 楼层
	private int louceng_total_num; // 总楼层

	WheelView louceng_num_wv,louceng_total_wv;
	WheelView louceng_villia_num_wv;

	
	private List<String> erweimaCityList;

	
	public String[] LOUCENG_NUM;//出售楼层名称集合

	public String[] LOUCENG_TOTAL_NUM;//出售楼层名称集合
	
	private void initViews() {
		rl_cs_house_entrust_pic = (RelativeLayout) findViewById(R.id.rl_cs_house_entrust_pic);
		tv_cs_promiseweituoshu = (TextView) findViewById(R.id.tv_cs_promiseweituoshu);
		erweima_ll = (LinearLayout) findViewById(R.id.house_entering_erweima_ll);
		erweima_img = (ImageView) findViewById(R.id.house_entering_erweima_img);
		// erweimaCityList and the user info must be loaded before initViews. The QR block is shown
		// only when the user's city is in that list.
		if(erweimaCityList.contains(mApp.getUserInfo().city)){
			erweima_ll.setVisibility(View.VISIBLE);
		}else{
			erweima_ll.setVisibility(View.GONE);
		}
		
		innerCode_ed=(EditText) findViewById(R.id.et_agent_inner_code);
		houseCode_ed=(EditText) findViewById(R.id.et_house_info_code);
		innerCode_rl=(RelativeLayout) findViewById(R.id.rl_agent_inner_code);
		houseCode_rl=(RelativeLayout) findViewById(R.id.rl_house_info_code);
		
		fabu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_text1_tv);
		fabu_type_text_tv.setCompoundDrawables(null, null, null, null);
		fabu_type_tv = (TextView) findViewById(R.id.cs_house_input_fabuleixing_tv);
		fabu_type_tv.setTextColor(Color.parseColor("#757575"));
		
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);//楼盘名称
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTextColor(Color.parseColor("#757575"));
		et_house_name = (EditText) findViewById(R.id.et_house_name);

		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);//楼盘地址
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Color.parseColor("#757575"));
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);

		
		loupan_quyu = (TextView) findViewById(R.id.tv_district);
		loupan_quyu.setTextColor(Color.parseColor("#757575"));
		
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		// The area field is made non-focusable and given no input type, so the keyboard never
		// opens for it. Its value is not typed here.
		et_house_area.setFocusable(false);
		et_house_area.setInputType(InputType.TYPE_NULL);
		
		
		rl_creattime = (RelativeLayout) findViewById(R.id.rl_creattime);
		et_house_time = (EditText) findViewById(R.id.et_house_time);

		peitao_sheshi_rl = (RelativeLayout) findViewById(R.id.cs_house_input_peitaosheshi_rl);//配套
		peitao_sheshi_tv = (TextView) findViewById(R.id.cs_house_input_peitaosheshi_text_tv);

		
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);

		
		jianzhu_type_ll = (LinearLayout) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_ll);
		jianzhu_type_text_tv = (TextView) findViewById(R.id.cs_house_input_jianzhuxingshi_bieshu_tv);

		addPic_tv = (TextView) findViewById(R.id.cs_house_entering_add_pic_num_tv);
		louceng_text_tv = (TextView) findViewById(R.id.cs_entering_louceng_text_tv);
		earth_floor_tv = (TextView)findViewById(R.id.cs_house_entering_earth_floor_tv);
		house_entering_title_tv = (TextView)findViewById(R.id.house_entering_title_text_tv);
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
		
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.house_entering_top_sv);
    	horizontalScrollView.setVisibility(View.GONE);
    	ll_earth_floor = (LinearLayout) findViewById(R.id.ll_earth_floor);
    	ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		rl_property = (RelativeLayout) findViewById(R.id.rl_property);
		tv_house_property = (TextView) findViewById(R.id.tv_house_property);
		v_rltype_divider = findViewById(R.id.v_rltype_divider);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		rl_property_fee = (RelativeLayout) findViewById(R.id.rl_property_fee);//物业费
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);//装修
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		// In this screen the bottom button row is hidden and only the update button is shown.
		ll_btn.setVisibility(View.GONE);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setVisibility(View.VISIBLE);
		rl_target = (RelativeLayout) findViewById(R.id.rl_target);//推广目标
		tv_house_target = (TextView) findViewById(R.id.tv_house_target);
		ll_isorno = (LinearLayout) findViewById(R.id.ll_isorno);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		rl_shoptype = (RelativeLayout) findViewById(R.id.rl_shoptype);//商铺形式
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);//视频
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		iv_ShiPin = (ImageView) findViewById(R.id.iv_shipin_add);
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		
		// The thumbnail and add button keep a 4:3 ratio based on the screen width. metrics must be
		// set before initViews runs, or this throws.
		LinearLayout.LayoutParams ll_shipin_addParams = new LinearLayout.LayoutParams(setWidth_px(), setWidth_px()* 3/4);
		iv_ShiPin.setLayoutParams(ll_shipin_addParams);
		
		RelativeLayout.LayoutParams iv_cs_shipin_suolueParams = new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()* 3/4);
		iv_cs_shipin_suolue.setLayoutParams(iv_cs_shipin_suolueParams);
		
		RelativeLayout smallIcon = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		// The video container uses the wider three-column width, so the smaller thumbnail sits
		// inside it with room to spare.
		android.widget.LinearLayout.LayoutParams iconLayout2 = new android.widget.LinearLayout.LayoutParams(setWidthRL_px(), setWidthRL_px() * 3/4);
		smallIcon.setLayoutParams(iconLayout2);
	}
	
	
	
public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

/**
 * 获取临时路径
 */
public File getTempPath() {
	File tempFile = null;
	// This returns null when external storage is not mounted, so callers must check for null.
	if (checkSDCardE()) {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/solvivo_agent/res/cache");
		// The file name is the current time in milliseconds. Two calls in the same millisecond get
		// the same path.
		tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
		// The cache directory is created on demand. The file itself is not created here.
		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
	}
	return tempFile;
}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	protected void cancel(boolean b) {
	}
	public int setWidthRL_px() {
		int width_dip = 0;
		int width_px = 0;
		// This gives the width of one of three tiles after 40 dp of margin. For example, a 720 px
		// wide screen at density 2 is 360 dp. That gives (360 - 40) / 3 = 106 dp, which is 212 px.
		// Integer division drops the remainder.
		width_dip = (px2dip(metrics.widthPixels) - 40) / 3;
		width_px = dip2px(width_dip);
		return width_px;
	}
	
	public int setWidth_px() {
		int width_dip = 0;
		int width_px = 0;
		// This is like setWidthRL_px, but it also takes off two 24 dp gaps. On the same 360 dp
		// screen, (360 - 88) / 3 = 90 dp, which is 180 px. The callers make the height 3/4 of
		// this, which is 135 px.
		width_dip = (px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3;
		width_px = dip2px(width_dip);
		return width_px;
	}
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, but only for non-negative
		// inputs. Negative values round toward zero instead.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// This rounds the same way as dip2px, so converting a value to dp and back can be off by
		// one pixel.
		return (int) (pxValue / scale + 0.5f);
	}
	private void clearETFocus() {
		// Focus is cleared from every editable text field at once, so no field stays active behind
		// a dialog.
		et_house_price.clearFocus();
		et_property_fee.clearFocus();
		et_house_time.clearFocus();
		et_house_name.clearFocus();		
		et_house_address.clearFocus();
	}

	//只有出售 才有楼盘标签
	public void rlHouseLableVisivility() {
		// The label row starts visible. Type 1 shows it only when sale tags exist. Types 2 to 4
		// always hide it. Any other type value leaves it visible.
		boolean visi = true;
		switch (type) {
		case 1:
			visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags);
			break;
		case 2:
			visi = false;
			break;
		case 3:
			visi = false;
			break;
		case 4:
			visi = false;
			break;

		default:
			break;
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}
	/**
	 * Confirming this dialog closes the whole activity, not just the dialog.
	 */
	public void showDialog_1btn(String title, String bodyString) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mProcessDialog = builder
					.setTitle(title)
					.setMessage(bodyString)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									CSUpdatesActivity.this.finish();
								}
							}).create();
			mProcessDialog.show();
	}
	private void showDialogLouceng(View v) {
		// The keyboard is hidden first so it does not cover the wheel dialog.
		Utils.hideSoftKeyBoard(this);
		// A new view and new wheels are inflated each time the dialog opens. The listeners are
		// therefore attached to fresh wheels and do not pile up.
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView)popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView)popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView)popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button)popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button)popView.findViewById(R.id.house_entering_louceng_btn_cancel);
		// The wheel index is derived from the current floor with a different offset for negative
		// and non-negative floors. Negative floors add 3 and others add 2, so the layout of
		// LOUCENG_NUM must match these offsets. If the array changes, both branches must change
		// with it.
		if (louceng_num<0) {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+3);
		}else {
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+2);
		}
		// The total-floor wheel assumes LOUCENG_TOTAL_NUM[i] holds floor i + 1. For example, a
		// total of 6 selects index 5. A total of 0 or less gives a negative index.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		// The title shows the stored values, not the wheel positions. If the offsets above pick
		// the wrong entry, the title and the wheels will disagree until a wheel moves.
		louceng_right_title_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The selected wheel entry is parsed back into the floor number, so every entry of
				// LOUCENG_NUM must be plain integer text. Otherwise parseInt throws and the dialog
				// has already been dismissed.
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
			}
		});
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog width is 300 dp converted with density, so density must be set before this
		// dialog is opened.
		lp.width = (int)(300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	private void initWheelLouceng(WheelView wv,String[] array,int location) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext,array));
		wv.setCurrentItem(location);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		// The wheel does not wrap, so scrolling stops at the first and last floor entries.
		wv.setCyclic(false);
	}
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;
	private void updatePopTextLouceng(WheelView wheel) {
		// Both floor wheels are read here, so this must only run after showDialogLouceng has
		// created and initialised both of them.
		louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层 共"+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");
		// A popup is refreshed only when one exists and is showing. The floor dialogs themselves
		// are Dialog objects, not this popup.
		if(popupWindow!=null){
			if (popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}
	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView)popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		louceng_villia_num_wv = (WheelView)popView.findViewById(R.id.wheel_louceng_villia_num);
		Button louceng_btn_ok = (Button)popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);
		Button louceng_btn_cancel = (Button)popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);
		// The villa dialog edits only the total floor count. It uses the same index rule as the
		// total wheel: the total minus 1.
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_villia_right_title_tv.setText(louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The new total replaces louceng_total_num, which the regular floor dialog also
				// uses as its starting total.
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");
			}
		});
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// This dialog has only one wheel, so it is given half the width of the regular floor
		// dialog.
		lp.width = (int)(150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	private void initWheelVilla(WheelView wv,String[] array,int location) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext,array));
		wv.setCurrentItem(location);
		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}
	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
}
