/*
 * Builds a property search filter form whose title, labels and visible rows depend on the "type"
 * and "whereFrom" intent extras read in onCreate. Tapping a row either opens a single-choice
 * AlertDialog that writes the chosen string into that row's value TextView, or starts
 * SelectDistrictActivity for the district. The search button packs the displayed values and typed
 * text into an Intent, returns it with a result code chosen by whereFrom, and finishes. A
 * RadioGroup shown for RENT_FANGYUAN_GUANLILIST switches between two row sets and slides an
 * underline, and SALE_CHOOSEDAIKAN_FANGYUAN_NEW also fetches a hint text in the background.
 * initData must run before initView, because initWidth reads the metrics that initData fills.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CSHouseInputActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SelectDistrictActivity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EB_FangYuan_SearchActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	/**
	 * type picks the page title and row layout; whereFrom picks which rows, dialog arrays and
	 * result code apply. Both come from intent extras and may be null, in which case every equals
	 * check against them is false.
	 */
	private String type;//页面
	private String whereFrom;//从哪跳转
	/**
	 * Starts as the "checked" intent extra and is overwritten by the radio listener with "区域房源" or
	 * "分租房源". getView and the area dialog branch on it.
	 */
	private String checked;
	private EditText et_search, et_loupanzhi, et_loupancodezhi, et_webcodezhi, et_floor_min, et_floor_max;
	private RadioButton rbtn1, rbtn2;
	private TextView tv_fenlei, tv_fenleizhi,tv_quyuzhi, tv_jiagezhi, tv_mianjizhi, tv_huxingzhi,
		tv_status, tv_statuszhi, tv_rentzhi, tv_roomtypeszhi, tv_towordszhi, tv_mykeyszhi, 
		tv_alonezhi, tv_shikanzhi, tv_roomtype2zhi, tv_roomstatezhi, tv_houseid;
	private RelativeLayout rl_search, rl_loupan, rl_houseid, rl_roomid, rl_quyu, rl_jiage, rl_mianji, rl_huxing, rl_status, rl_rent, rl_roomtype, rl_fenlei, rl_loupanname, rl_loupancode , rl_webcode, rl_floor, rl_towords, rl_mykeys, rl_alone, rl_shikan, rl_roomtype2, rl_roomstate;
	private ImageView iv_jiantou;
	private String district, comarea;
	private EditText et_houseid, et_roomid, et_projname;
	private Button btn_search;
	private LinearLayout line, ll_line;
	private String[] fygl_Sale_FenLeis, fygl_ZhuangTais, fygl_ZhuangTais_Rent, rents,roomTypes, fykf_FenLeis, fykf_ZhuangTais, fykf_ZhuangTais_Rent, fygl_floor,fygl_towords,fygl_mykeys,fygl_alone,fygl_shikan;
	
	private RadioGroup rg;
	private ImageView iv_bottom_line;
	private int currentTag = 0;
	/**
	 * Half the screen width in pixels, set by initWidth; used as both the underline's width and
	 * its horizontal step per tab.
	 */
	private int position_One;
	/**
	 * Progress dialog opened by GetTiShiTask; dismissed when the task posts its result, or in
	 * onDestroy if still showing.
	 */
	private Dialog dialog;
	private CityDbManager manager;
	/**
	 * City config key lists loaded once in initData. When one is turned into dialog options, its
	 * element 0 is replaced with "全部", so the first option always reads as the no-filter choice.
	 */
	List<String> keys_ZhuZhai_Area;
	List<String> keys_ZhuZhai_Price;
	List<String> keys_Rent_ZhuZhai_Area;
	List<String> keys_Rent_ZhuZhai_Price;
	private DisplayMetrics metrics;
	
	/**
	 * Values compared against whereFrom to decide row visibility, which dialog arrays to use and
	 * which result code the search returns.
	 */
	private final String SALE_FANGYUAN_KAIFALIST = "sale_FangYuanKaiFaList";
	private final String SALE_CHOOSEDAIKAN_FANGYUAN = "sale_ChooseDaiKanFangYuan";// 签约-戴看列表跳转
	private final String RENT_FANGYUAN_KAIFALIST = "rent_FangYuanKaiFaList";
	private final String RENT_FANGYUAN_GUANLILIST = "rent_FangYuanGuanLiList";
	private final String RENT_CHOOSEDAIKAN_FANGYUAN = "rent_ChooseDaiKanFangYuan";// 租赁-戴看列表跳转
	private final String RENT_FANGYUAN_TUIJIANLIST = "rent_FangYuanTuiJianList";// 租赁-房源推荐时选房源跳转
	private final String RENT_CHOOSEDAIKAN_FANGJIAN = "rent_ChooseDaiKanFangJian";// 租赁-戴看跳转
	private final String SALE_CHOOSEDAIKAN_FANGYUAN_NEW = "sale_ChooseDaiKanFangYuan_New"; // 签约-戴看新建戴看跳转
	/**
	 * Hold the last accepted floor range; an empty string means no floor filter. They are fields,
	 * so a value accepted on an earlier click stays until a later click overwrites it.
	 */
	private String floorMin = "" , floorMax =""; // 楼层最小值和最大值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_fangyuan_search);
		// The manager has to exist before initData, which queries it for the city's price and area
		// keys.
		manager = new CityDbManager(this);
		type = getIntent().getStringExtra("type");
		checked = getIntent().getStringExtra("checked");
		whereFrom = getIntent().getStringExtra("whereFrom");
		// Loaded before initView so that metrics and the string arrays are ready when the view is
		// set up.
		initData();
		// Title depends only on type, with the two SALE_CHOOSEDAIKAN sources of "搜索带看房源" getting
		// the shorter title.
		if ("房源开发".equals(type) || "房源管理".equals(type) || "房源推荐".equals(type)) {
			setTitle("房源搜索");
		} else if ("搜索带看房源".equals(type)) {
			if(SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom) || SALE_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom) )
				setTitle("搜索房源");
			else
				setTitle("搜索带看房源");
		} else if ("搜索带看房间".equals(type)) {
			setTitle("搜索房间");
		}
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog belongs to this window, so it is dismissed here in case GetTiShiTask
		// has not finished yet.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads every string-array resource the dialogs use, then the four city config lists for the
	 * logged-in user's city.
	 */
	private void initData() {
		fykf_FenLeis = getResources().getStringArray(R.array.dianshang_fenleis_fangyuankaifa);
		fygl_Sale_FenLeis = getResources().getStringArray(R.array.dianshang_sale_fenleis_fangyuanguanli);
		fykf_ZhuangTais = getResources().getStringArray(R.array.dianshang_zhuangtais_fangyuankaifa);
		fygl_ZhuangTais = getResources().getStringArray(R.array.dianshang_zhuangtais_fangyuanguanli);
		fygl_ZhuangTais_Rent = getResources().getStringArray(R.array.dianshang_zhuangtais_fangyuanguanli_rent);
		fykf_ZhuangTais_Rent = getResources().getStringArray(R.array.dianshang_zhuangtais_fangyuankaifa_rent);
		rents = getResources().getStringArray(R.array.dianshang_rents);
		roomTypes = getResources().getStringArray(R.array.dianshang_roomtypes);
		fygl_floor = getResources().getStringArray(R.array.dianshang_fygl_daikan_sale_floor);
		fygl_towords = getResources().getStringArray(R.array.dianshang_fygl_daikan_sale_towords);
		fygl_mykeys = getResources().getStringArray(R.array.dianshang_fygl_daikan_sale_mykeys);
		fygl_alone = getResources().getStringArray(R.array.dianshang_fygl_daikan_sale_alone);
		fygl_shikan = getResources().getStringArray(R.array.dianshang_fygl_daikan_sale_shikan);
		// 售价(住宅)、(本地存储)城市数据(配置参数)
		keys_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "住宅", "key");
		// Same city and "住宅" filter as the line above; only the config category differs (price
		// instead of area).
		keys_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间", "住宅", "key");
		// 租赁(住宅)、(本地存储)城市数据(配置参数)
		keys_Rent_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "住宅", "key");
		keys_Rent_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "住宅", "key");
		// Screen metrics captured here are read later by initWidth to size the tab underline.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * Binds every view first, then applies visibility and labels in several independent passes, so
	 * a view may be set by more than one pass and the last pass wins.
	 */
	private void initView() {
		rl_loupan = (RelativeLayout) findViewById(R.id.rl_loupan);
		rl_houseid = (RelativeLayout) findViewById(R.id.rl_houseid);
		rl_roomid = (RelativeLayout) findViewById(R.id.rl_roomid);
		rl_fenlei = (RelativeLayout) findViewById(R.id.rl_fenlei);
		rl_quyu = (RelativeLayout) findViewById(R.id.rl_quyu);
		rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);
		rl_mianji = (RelativeLayout) findViewById(R.id.rl_mianji);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_rent = (RelativeLayout) findViewById(R.id.rl_rent);
		rl_roomtype = (RelativeLayout) findViewById(R.id.rl_roomtype);
		rl_loupanname = (RelativeLayout) findViewById(R.id.rl_loupanname);
		rl_loupancode = (RelativeLayout) findViewById(R.id.rl_loupancode);
		rl_webcode = (RelativeLayout) findViewById(R.id.rl_webcode);
		tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
		tv_fenleizhi = (TextView) findViewById(R.id.tv_fenleizhi);
		tv_quyuzhi = (TextView) findViewById(R.id.tv_quyuzhi);
		tv_jiagezhi = (TextView) findViewById(R.id.tv_jiagezhi);
		tv_mianjizhi = (TextView) findViewById(R.id.tv_mianjizhi);
		tv_huxingzhi = (TextView) findViewById(R.id.tv_huxingzhi);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_statuszhi = (TextView) findViewById(R.id.tv_statuszhi);
		tv_rentzhi = (TextView) findViewById(R.id.tv_rentzhi);
		tv_roomtypeszhi = (TextView) findViewById(R.id.tv_roomtypeszhi);
		et_search = (EditText) findViewById(R.id.et_search);
		et_loupanzhi = (EditText) findViewById(R.id.et_loupanzhi);
		et_loupancodezhi = (EditText) findViewById(R.id.et_loupancodezhi);
		et_webcodezhi = (EditText) findViewById(R.id.et_webcodezhi);
		btn_search = (Button) findViewById(R.id.btn_search);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
		
		rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
		rl_towords = (RelativeLayout) findViewById(R.id.rl_towords);
		rl_mykeys = (RelativeLayout) findViewById(R.id.rl_mykeys);
		rl_alone = (RelativeLayout) findViewById(R.id.rl_alone);
		rl_shikan = (RelativeLayout) findViewById(R.id.rl_shikan);
		et_floor_min = (EditText) findViewById(R.id.et_floor_min);
		et_floor_max = (EditText) findViewById(R.id.et_floor_max);
		tv_towordszhi = (TextView) findViewById(R.id.tv_towordszhi);
		tv_mykeyszhi = (TextView) findViewById(R.id.tv_mykeyszhi);
		tv_alonezhi = (TextView) findViewById(R.id.tv_alonezhi);
		tv_shikanzhi = (TextView) findViewById(R.id.tv_shikanzhi);
		tv_tishiyu = (TextView) findViewById(R.id.tv_tishiyu);
		tv_roomtype2zhi = (TextView) findViewById(R.id.tv_roomtype2zhi);
		tv_roomstatezhi = (TextView) findViewById(R.id.tv_roomstatezhi);
		tv_houseid = (TextView) findViewById(R.id.tv_houseid);
		
		et_houseid = (EditText) findViewById(R.id.et_houseid);
		et_roomid = (EditText) findViewById(R.id.et_roomid);
		et_projname = (EditText) findViewById(R.id.et_projname);
		rl_roomtype2 = (RelativeLayout) findViewById(R.id.rl_roomtype2);
		rl_roomstate = (RelativeLayout) findViewById(R.id.rl_roomstate);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
		line = (LinearLayout) findViewById(R.id.line);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		// Sizes the underline before any typeChangeAnim call below, which multiplies by
		// position_One.
		initWidth();
		StringUtils.textChangedZENListener(et_projname);
		// Per-type labels and default values; for "房源开发" the category value is seeded from the
		// "checked" extra.
		if ("房源开发".equals(type)) {
			tv_status.setText("状\u3000\u3000态：");
			tv_statuszhi.setText("待审核");
			tv_fenleizhi.setText(checked);
			iv_jiantou.setVisibility(View.VISIBLE);
			if(RENT_FANGYUAN_KAIFALIST.equals(whereFrom)) {
				tv_fenlei.setText("房源来源：");
			}
		} else if ("搜索带看房源".equals(type)) {
			tv_status.setText("房源状态：");
			tv_statuszhi.setText("有效");
			if (SALE_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {
				tv_fenlei.setText("房源归属：");
				tv_fenleizhi.setText("所有房源");
				iv_jiantou.setVisibility(View.INVISIBLE);
			}
			if(SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom)) {
				tv_fenlei.setText("房源归属：");
				tv_fenleizhi.setText("我的房源");
			}
		} else if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
			tv_status.setText("房间状态：");
		}
		// The category row is hidden for every rent list source except RENT_FANGYUAN_KAIFALIST.
		if (RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)
				|| RENT_FANGYUAN_GUANLILIST.equals(whereFrom)
				|| RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)
				|| RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
			rl_fenlei.setVisibility(View.GONE);
		} else {
			rl_fenlei.setVisibility(View.VISIBLE);
		}
		// Room selection swaps the layout row for the room-type row, which feeds the "roomtype"
		// result extra.
		if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
			rl_huxing.setVisibility(View.GONE);
			rl_roomtype.setVisibility(View.VISIBLE);
		}
		if (RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)) {
			rl_status.setVisibility(View.GONE);
		} else {
			rl_status.setVisibility(View.VISIBLE);
		}
		// Decides between the free-text keyword row (development only) and the building
		// name/code/web code rows.
		if ("房源开发".equals(type)) {
			rl_search.setVisibility(View.VISIBLE);
			et_search.setHint("输入楼盘名称搜索");
		} else if ("房源管理".equals(type) || "搜索带看房源".equals(type) || "房源推荐".equals(type)) {
			if ("房源管理".equals(type)) {
				rl_rent.setVisibility(View.VISIBLE);
			}
			rl_search.setVisibility(View.GONE);
			if(RENT_FANGYUAN_GUANLILIST.equals(whereFrom)) {
				rl_loupanname.setVisibility(View.GONE);
				rl_loupancode.setVisibility(View.GONE);
			}else{
				rl_loupanname.setVisibility(View.VISIBLE);
				rl_loupancode.setVisibility(View.VISIBLE);
			}
			if(RENT_FANGYUAN_GUANLILIST.equals(whereFrom) || RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom) || RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)) {
				rl_webcode.setVisibility(View.GONE);
			}else {
				rl_webcode.setVisibility(View.VISIBLE);
			}
			
		} else if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
			rl_search.setVisibility(View.GONE);
			rl_loupanname.setVisibility(View.VISIBLE);
			rl_loupancode.setVisibility(View.VISIBLE);
			rl_webcode.setVisibility(View.GONE);
			et_loupancodezhi.setHint("请输入房间编号搜索");
			et_loupancodezhi.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}
		// Only this source shows the radio tabs. The initial tab follows checked; typeChangeAnim
		// with equal start and end puts the underline at 0 or position_One with no travel, and
		// getView applies that tab's rows.
		if(RENT_FANGYUAN_GUANLILIST.equals(whereFrom)){
			rg.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			ll_line.setVisibility(View.VISIBLE);
			rl_loupan.setVisibility(View.VISIBLE);
			rl_houseid.setVisibility(View.VISIBLE);
			if("区域房源".equals(checked)){
				rbtn1.setChecked(true);
			    typeChangeAnim(0, 0);
			    getView();
			}else if("分租房源".equals(checked)) {
				rbtn2.setChecked(true);
				rl_roomid.setVisibility(View.VISIBLE);
				typeChangeAnim(1,1);
				getView();
			}
		}
		// The new-viewing source adds floor, orientation, key, exclusive and survey filters, plus
		// a hint line filled in by GetTiShiTask.
		if(SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom)) {
			rl_floor.setVisibility(View.VISIBLE);
			rl_towords.setVisibility(View.VISIBLE);
			rl_mykeys.setVisibility(View.VISIBLE); 
			rl_alone.setVisibility(View.VISIBLE);
			rl_shikan.setVisibility(View.VISIBLE);
			tv_tishiyu.setVisibility(View.VISIBLE);
			new GetTiShiTask().execute(); 
		}
	}
	/**
	 * Every row routes clicks to this activity's onClick; the RadioGroup uses its own listener,
	 * onChangeListener.
	 */
	private void registerListener() {
		rl_fenlei.setOnClickListener(this);
		rl_quyu.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_mianji.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_status.setOnClickListener(this);
		rl_rent.setOnClickListener(this);
		rl_roomtype.setOnClickListener(this);
		et_search.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		rl_loupanname.setOnClickListener(this);
		rl_loupancode.setOnClickListener(this);
		rl_webcode.setOnClickListener(this);
		rl_roomtype2.setOnClickListener(this);
		rl_roomstate.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
		et_floor_min.setOnClickListener(this);
		et_floor_max.setOnClickListener(this);
		rl_towords.setOnClickListener(this);
		rl_mykeys.setOnClickListener(this);
		rl_alone.setOnClickListener(this);
		rl_shikan.setOnClickListener(this);
	}
	/**
	 * Switches the rows between whole-listing mode and shared-room mode based on checked. Both
	 * branches clear the typed ids and project name so input from one mode is not sent with the
	 * other.
	 */
	private void getView() {
		if("区域房源".equals(checked)){
			rl_huxing.setVisibility(View.VISIBLE);
			rl_status.setVisibility(View.VISIBLE);
			rl_rent.setVisibility(View.VISIBLE);
			tv_status.setText("房源状态：");
			rl_roomtype2.setVisibility(View.GONE);
			rl_roomstate.setVisibility(View.GONE);
			rl_roomid.setVisibility(View.GONE);
			et_houseid.setText("");
			et_projname.setText("");
		}else {
			rl_huxing.setVisibility(View.GONE);
			rl_status.setVisibility(View.GONE);
			rl_rent.setVisibility(View.GONE);
			rl_roomtype2.setVisibility(View.VISIBLE);
			rl_roomstate.setVisibility(View.VISIBLE);
			rl_roomid.setVisibility(View.VISIBLE);
			et_houseid.setText("");
			et_projname.setText("");
			et_roomid.setText("");
		}
		
	}
	
	private void initMoRen() {
		//户型///状态////类型标志，真正选择的才有效如果其他的页面切换，就得初始化最初的默认值
		tv_quyuzhi.setText("区县-商圈");
		// These strings are what the search button returns, so restoring them after a tab switch
		// keeps selections from the previous tab out of the new search.
		tv_jiagezhi.setText("全部");
		tv_mianjizhi.setText("全部");
		tv_roomtype2zhi.setText("全部");
		tv_roomstatezhi.setText("有效");
		tv_huxingzhi.setText("全部");
		tv_statuszhi.setText("有效");
		tv_rentzhi.setText("整租");
	}
	@Override
	public void handlerRightBtn() {}
	@Override
	public void handlerMiddle() {}
	@Override
	public void handlerRightBtn2() {}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent serves every case: as result data for the search button or as the launch
		// intent for the district picker.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			if ("房源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "搜索");
			}else {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "搜索");
			}
			// These extras are sent for every source; the branches below add source-specific
			// extras and pick the result code.
			intent.putExtra("fenlei", tv_fenleizhi.getText().toString());
			intent.putExtra("quyu", tv_quyuzhi.getText().toString());
			intent.putExtra("zhuangtai", tv_statuszhi.getText().toString());
			intent.putExtra("huxing", tv_huxingzhi.getText().toString());
			intent.putExtra("jiage", tv_jiagezhi.getText().toString());
			intent.putExtra("mianji", tv_mianjizhi.getText().toString());
			intent.putExtra("sousuo", et_search.getText().toString().trim());
			intent.putExtra("loupanname", et_loupanzhi.getText().toString().trim());
			intent.putExtra("loupancode", et_loupancodezhi.getText().toString().trim());
			intent.putExtra("webcode", et_webcodezhi.getText().toString().trim());
			// Result codes by source: 13, 15, 16, 116, 17, 19, 20 and 33. If whereFrom matches
			// none, setResult is not called, yet finish() still runs.
			if (SALE_FANGYUAN_KAIFALIST.equals(whereFrom)) {
				setResult(13, intent);	
			}else if(RENT_FANGYUAN_GUANLILIST.equals(whereFrom)){
				intent.putExtra("rent", tv_rentzhi.getText().toString().trim());
				intent.putExtra("projname", et_projname.getText().toString().trim());
				intent.putExtra("houseid", et_houseid.getText().toString().trim());
				intent.putExtra("roomid", et_roomid.getText().toString().trim());
				intent.putExtra("roomtype2", tv_roomtype2zhi.getText().toString());
				intent.putExtra("roomstate", tv_roomstatezhi.getText().toString());
				// The tag tells the caller which tab the filters came from.
				if (rbtn1.isChecked()) {
					intent.putExtra("tag", "区域房源");
				}else if(rbtn2.isChecked()){
					intent.putExtra("tag", "分租房源");
				}
				setResult(15, intent);	
			} else if (SALE_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {
				setResult(16, intent);
			} else if(SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom)) {
				// Floor validation. Both empty clears the range. "3" and "10" are stored. "0" and
				// "0" clear it. "12" and "5" show an error. One filled and one empty show the
				// range toast. A lone "-" on one side with the other empty matches no branch, so
				// the previous floorMin and floorMax are kept.
				String floorMinStr = et_floor_min.getText().toString();
				String floorMaxStr = et_floor_max.getText().toString();
				if(StringUtils.isNullOrEmpty(floorMinStr) && StringUtils.isNullOrEmpty(floorMaxStr)) {
					floorMin = "";
					floorMax = "";
				}else {
					if (!StringUtils.isNullOrEmpty(floorMinStr) && !StringUtils.isNullOrEmpty(floorMaxStr)) {
					// 单独的"-"无法转为数字
					if ("-".equals(floorMinStr) || "-".equals(floorMaxStr)) {
						Utils.toast(mContext, "请输入正确的楼层范围", Toast.LENGTH_SHORT);
						et_floor_max.requestFocus();
						et_floor_max.setSelection(et_floor_max.getText().toString().length());
						// break leaves the switch before setResult and finish(), so the user stays
						// on the form to correct the input.
						break;
					}
					// Parses signed values such as "-2"; a lone "-" was rejected just above
					// because it has no digits.
					int min = Integer.valueOf(floorMinStr);
					int max = Integer.valueOf(floorMaxStr);
					if (min == 0 && max == 0) {
						floorMin = "";
						floorMax = "";
					} else if (min > max) {
						Utils.toast(mContext, "楼层范围输入错误，第二个数不能小于第一个数", Toast.LENGTH_SHORT);
						et_floor_min.requestFocus();
						et_floor_min.setSelection(et_floor_min.getText().toString().length());
						break;
					} else {
						floorMin = floorMinStr;
						floorMax = floorMaxStr;
					}
				} else if (!StringUtils.isNullOrEmpty(floorMinStr) && !"-".equals(floorMinStr) && StringUtils.isNullOrEmpty(floorMaxStr)) {
					Utils.toast(mContext, "楼层:最小为-9,最大为99", Toast.LENGTH_SHORT);
					et_floor_max.requestFocus();
					et_floor_max.setSelection(et_floor_max.getText().toString().length());
					break;
				} else if (StringUtils.isNullOrEmpty(floorMinStr) && !StringUtils.isNullOrEmpty(floorMaxStr) && !"-".equals(floorMaxStr)) {
					Utils.toast(mContext, "楼层:最小为-9,最大为99", Toast.LENGTH_SHORT);
					et_floor_min.requestFocus();
					et_floor_min.setSelection(et_floor_min.getText().toString().length());
					break;
				}
				}
				// Reached only after the range was accepted or cleared; each break above skips
				// these extras and the result.
				intent.putExtra("floorMin", floorMin);
				intent.putExtra("floorMax", floorMax);
				intent.putExtra("towordszhi", tv_towordszhi.getText().toString());
				intent.putExtra("mykeyszhi", tv_mykeyszhi.getText().toString());
				intent.putExtra("alonezhi", tv_alonezhi.getText().toString());
				intent.putExtra("shikanzhi", tv_shikanzhi.getText().toString());
				setResult(116, intent);	
			} else if (RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {
				// 租赁-戴看列表
				setResult(17, intent);
			} else if (RENT_FANGYUAN_KAIFALIST.equals(whereFrom)) {
				setResult(19, intent);
			} else if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
				// 租赁-戴看列表点房间选中房间跳转 返回给选择房间方法
				intent.putExtra("roomtype", tv_roomtypeszhi.getText()
						.toString().trim());
				setResult(20, intent);
			}else if(RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)) {
				setResult(33, intent);
			}
			finish();
			break;
		case R.id.et_search:
			// 输入关键字搜索，需要开发才显示
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "输入楼盘名称");
			break;
		case R.id.rl_huxing:
			if ("房源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "选择户型");
			}else if("房源管理".equals(type)){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "选择户型");
			}
			// Sale sources and rent development use HUXING_NAME; rent list sources use the longer
			// HUXING_NAME_RENT. Room selection hides this row in initView.
			if (SALE_FANGYUAN_KAIFALIST.equals(whereFrom)
					|| SALE_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)
					|| SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom)
					|| RENT_FANGYUAN_KAIFALIST.equals(whereFrom)) {
				showDialog("请选择户型", HUXING_NAME, tv_huxingzhi);
			}else if(RENT_FANGYUAN_GUANLILIST.equals(whereFrom)
					|| RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)
					|| RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)){
				showDialog("请选择户型", HUXING_NAME_RENT, tv_huxingzhi);
			}
			break;
		case R.id.rl_fenlei:
			// The two checks are independent, but initView gives them different types ("房源开发" vs
			// "搜索带看房源"), so at most one dialog opens.
			if ("房源开发".equals(type)){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "选择房源来源");
				
				showDialog("请选择房源来源", fykf_FenLeis, tv_fenleizhi);
			}
			if (SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom)) {
				showDialog("请选择房源来源", fygl_Sale_FenLeis, tv_fenleizhi);
			}
			break;
		case R.id.rl_quyu:
			if ("房源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "选择区域");
			} else if ("房源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "选择区域");
			}
			// Request code 2 is the one onActivityResult handles to fill the district text.
			intent.setClass(mContext, SelectDistrictActivity.class);
			intent.putExtra("city", mApp.getUserInfo().city);
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_jiage:
			if ("房源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "选择价格范围");
			} else if ("房源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "选择价格范围");
			}
			// 价格的价格配置
			if (RENT_FANGYUAN_GUANLILIST.equals(whereFrom)
					|| RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)
					|| RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)
					|| RENT_FANGYUAN_KAIFALIST.equals(whereFrom)
					|| RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
				if (keys_Rent_ZhuZhai_Price.size() != 0) {
					price_Name = keys_Rent_ZhuZhai_Price.toArray(new String[keys_Rent_ZhuZhai_Price.size()]);
					UtilsLog.i("yqt", "price_Name:" + Arrays.asList(price_Name));
					price_Name[0] = "全部";
				} else {
					price_Name = price_Name_Rent;
					UtilsLog.i("yqt", "price_Name1:" + Arrays.asList(price_Name));
				}
			} else if (keys_ZhuZhai_Price.size() != 0) {
				price_Name = keys_ZhuZhai_Price.toArray(new String[keys_ZhuZhai_Price.size()]);
				UtilsLog.i("yqt", "price_Name2:" + Arrays.asList(price_Name));
				price_Name[0] = "全部";
			}
			showDialog("请选择价格范围", price_Name, tv_jiagezhi);
			break;
		case R.id.rl_mianji:
			if ("房源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "选择面积范围");
			} else if ("房源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "选择面积范围");
			}
			// Same pattern as price. With no rent keys, the shared-room tab uses the smaller room
			// area ranges and any other case uses whole-listing ranges.
			if (RENT_FANGYUAN_GUANLILIST.equals(whereFrom)
					|| RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)
					|| RENT_FANGYUAN_TUIJIANLIST.equals(whereFrom)
					|| RENT_FANGYUAN_KAIFALIST.equals(whereFrom)
					|| RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
				if (keys_Rent_ZhuZhai_Area.size() != 0) {
					area_Name = keys_Rent_ZhuZhai_Area.toArray(new String[keys_Rent_ZhuZhai_Area.size()]);
					UtilsLog.i("yqt", "area_Name:" + Arrays.asList(area_Name));
					area_Name[0] = "全部";
				} else {
					if ("分租房源".equals(checked)) {
						area_Name = area_Name_Rent_Room;
					}else{
						area_Name = area_Name_Rent;
					}
					UtilsLog.i("yqt", "area_Name1:" + Arrays.asList(area_Name));
				}
			} else if (keys_ZhuZhai_Area.size() != 0) {
				area_Name = keys_ZhuZhai_Area.toArray(new String[keys_ZhuZhai_Area.size()]);
				UtilsLog.i("yqt", "area_Name2:" + Arrays.asList(area_Name));
				area_Name[0] = "全部";
			}
			showDialog("请选择面积范围", area_Name, tv_mianjizhi);
			break;
		case R.id.rl_roomtype:
			showDialog("请选择房间类型", roomTypes, tv_roomtypeszhi);
			break;
		case R.id.rl_status:
			// The status options depend on the source: development lists use their own arrays, and
			// the other sources use the management arrays (sale or rent).
			if (SALE_FANGYUAN_KAIFALIST.equals(whereFrom)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源开发", "点击", "选择状态");
				showDialog("请选择状态", fykf_ZhuangTais, tv_statuszhi);
			} else if (RENT_FANGYUAN_KAIFALIST.equals(whereFrom)) {
				showDialog("请选择状态", fykf_ZhuangTais_Rent, tv_statuszhi);
			} else if (RENT_FANGYUAN_GUANLILIST.equals(whereFrom)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "选择房源状态");
				showDialog("请选择房源状态", fygl_ZhuangTais_Rent, tv_statuszhi);
			} else if (SALE_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {
				showDialog("请选择房源状态", fygl_ZhuangTais, tv_statuszhi);
			} else if (RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {
				showDialog("请选择房源状态", fygl_ZhuangTais_Rent, tv_statuszhi);
			} else if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
				showDialog("请选择房间状态", fygl_ZhuangTais_Rent, tv_statuszhi);
			} else if (SALE_CHOOSEDAIKAN_FANGYUAN_NEW.equals(whereFrom)) {
				showDialog("请选择房源状态", fygl_ZhuangTais, tv_statuszhi);
			}
			break;
		case R.id.rl_rent:
			showDialog("请选择出租方式", rents, tv_rentzhi);
			break;
		case R.id.rl_roomtype2:
			showDialog("请选择房间类型", roomTypes, tv_roomtype2zhi);
			break;
		case R.id.rl_roomstate:
			showDialog("请选择房间状态", fygl_ZhuangTais_Rent, tv_roomstatezhi);
			break;
		case R.id.rl_towords:
			showDialog("请选择朝向", fygl_towords, tv_towordszhi);
			break;
		case R.id.rl_mykeys:
			showDialog("请选择钥匙", fygl_mykeys, tv_mykeyszhi);
			break;
		case R.id.rl_alone:
			showDialog("请选择独家", fygl_alone, tv_alonezhi);
			break;
		case R.id.rl_shikan:
			showDialog("请选择实勘", fygl_shikan, tv_shikanzhi);
			break;
		// These rows hold EditTexts, so a tap only records an analytics event; the typed text is
		// read when searching.
		case R.id.rl_loupanname:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "输入楼盘名称搜索");
			break;
		case R.id.rl_loupancode:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "输入房源编号搜索");
			break;
		case R.id.rl_webcode:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源搜索页-房源管理", "点击", "输入网站房源编号搜索");
			break;
		default:
			break;
		}
	}

	// 以当前显示的值作为默认选中项
	private void showDialog(String title, String[] arr, TextView tv) {
		// Hides the keyboard so it does not cover the dialog. The current displayed text is looked
		// up in arr, and the resulting position is passed on as the initially checked item.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * The inner listener's which parameter shadows this one and is the tapped index. A tap writes
	 * arr[which] into tv and closes the dialog, so each choice takes one tap and needs no confirm
	 * button.
	 */
	private void showDialog(final String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Built-in option lists. Element 0 is the no-filter choice, and the rest are the exact strings
	 * written into the rows and returned as extras.
	 */
	public final String[] HUXING_NAME = {"全部","一居","两居","三居","四居","四居以上"};//dialog里面的户型
	public final String[] HUXING_NAME_RENT = {"全部","一居","两居","三居","四居","五居","六居","七居"};//dialog里面的户型
	/**
	 * Default sale area options, used only while the city has no sale area keys; rl_mianji
	 * replaces this field with the city list whenever that list has entries.
	 */
	private String[] area_Name={"不限","50平米以下","50-70平米","70-90平米","90-110平米","110-130平米","130-150平米","150-200平米","200-300平米","300平米以上"};
	private String[] area_Name_Rent ={"全部","15平米以下","15-30平米","30-50平米","50-70平米","70-90平米","90-120平米","120-150平米","150平米以上"};
	private String[] area_Name_Rent_Room={"全部","10平米以下","10-15平米","15-20平米","20-30平米","30-50平米","50-70平米","70-90平米","90平米以上"};
	private String[] price_Name={"不限","50万元/套以下", "50-100万元/套", "100-150万元/套", "150-200万元/套",
		"200-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上"};
	private String[] price_Name_Rent ={"全部","500元/月以下", "500-1000元/月", "1000-2000元/月", "2000-3000元/月",
		"3000-5000元/月", "5000-8000元/月", "8000元/月以上"};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2: // 区域数据
			// Builds "district-comarea"; for example, district "A" and comarea "B" display "A-B".
			// A cancelled pick leaves the previous text unchanged.
			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_quyuzhi.setText(district + "-" + comarea);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order matters: checked must be set before getView, which branches on it, and initMoRen then
	 * resets the displayed values for the new tab.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn1:
				typeChangeAnim(0, 0);
				checked = "区域房源";
				getView();
				initMoRen();
				break;
			case R.id.rbtn2:
				typeChangeAnim(1, 1);
				checked = "分租房源";
				getView();
				initMoRen();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Slides the underline horizontally from position_One*start to position_One*end pixels over
	 * 300 ms. setFillAfter keeps it at the end position. With a 1080 px screen, (1, 1) places it
	 * at 540 px.
	 */
	private void typeChangeAnim(int startPosition, int endPosition) {
		TranslateAnimation animation = new TranslateAnimation(
				position_One * startPosition, position_One * endPosition, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}
	/**
	 * The underline is half the screen wide and 8 px tall, matching one of the two tabs.
	 */
	private void initWidth() {
		int screenW = metrics.widthPixels;
		position_One = (int) (screenW / 2.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				position_One, 8);
		iv_bottom_line.setLayoutParams(params);
	}
	
	// 搜索提示语
	private TextView tv_tishiyu;
	/**
	 * Fetches the "HouseSearchTip" message for the current agent and city and shows it above the
	 * form. It runs only for SALE_CHOOSEDAIKAN_FANGYUAN_NEW and shares the activity's dialog
	 * field.
	 */
	class GetTiShiTask extends AsyncTask<HashMap<String, String>, Void, QueryResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is opened once the activity is finishing, since showing it would need a
			// live window.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Hidden until a successful reply arrives, so no stale text shows while loading.
			tv_tishiyu.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			tv_tishiyu.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult doInBackground(HashMap<String, String>... params) {
			QueryResult beanByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "HouseSearchTip");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				beanByPullXml = AgentApi.getBeanByPullXml(map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult qr) {
			// A cancelled task only hides the hint; otherwise the progress dialog is closed before
			// the reply is checked.
			if(isCancelled()) {
				tv_tishiyu.setVisibility(View.GONE);
			}else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The hint is shown only when the reply's result is "1"; a null reply or any other
				// code keeps it hidden.
				if(qr != null && "1".equals(qr.result)){
					tv_tishiyu.setVisibility(View.VISIBLE);
					tv_tishiyu.setText(qr.message);
				}else {
					tv_tishiyu.setVisibility(View.GONE);
				}
				super.onPostExecute(qr);
			}
		}
	}
}
