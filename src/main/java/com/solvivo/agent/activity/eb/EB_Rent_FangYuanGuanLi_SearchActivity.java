/*
 * Collects filter values for a rental listing or room search and returns them to the calling
 * screen as result extras. The intent extras "type", "checked", "whereFrom" and "delegateType"
 * pick the title, which rows are shown, the active tab and a fixed entrust value. Picker rows open
 * single-choice dialogs that write the chosen text into value TextViews. The district row starts
 * SelectDistrictActivity and fills its row in onActivityResult. The search button checks the floor
 * range, copies every value view and trimmed input into an intent, sets a result code chosen by
 * "whereFrom" and finishes.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.utils.UtilsLog;

import java.util.Arrays;
import java.util.List;

/**
 * 租房房源搜索
 */
public class EB_Rent_FangYuanGuanLi_SearchActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	/**
	 * Tab label that drives getView: "所有房源" or "本区域房源" shows the house rows, and any other value,
	 * including null, shows the room rows. "分租房源" also switches the area and orientation lists.
	 * The radio listener updates it.
	 */
	private String checked;
	/**
	 * Caller tag compared against the four constants below. It decides which controls show and
	 * which result code the search sends back.
	 */
	private String whereFrom;

	private EditText et_houseid, et_projname, et_phoneNumber, et_roomid;
	private EditText et_floor_max, et_floor_min;
	private TextView tv_quyuzhi, tv_jiagezhi, tv_huxingzhi, tv_mianjizhi, tv_towordszhi,
			tv_statuszhi, tv_rentzhi, tv_roomstatezhi, tv_roomtype2zhi,
			tv_entrustzhi;
	private RelativeLayout rl_quyu, rl_jiage, rl_huxing, rl_mianji,
			rl_towords, rl_status, rl_rent, rl_entrust, rl_houseid,
			rl_roomstate, rl_roomtype2, rl_roomid;

	private RadioGroup rg;
	private RadioButton rbtn1, rbtn2;
	private String type;
	private LinearLayout line, ll_line;
	private Button btn_search;
	
	/**
	 * Option arrays shown by showDialog. The chosen item's text is copied as-is into the matching
	 * TextView and later sent as an extra.
	 */
	private String[] roomTypes = { "全部","主卧","次卧","单间"};
	private String[] rents = { "整租", "分租" };
	private String[] rent_entrust = { "普通委托", "房屋银行" };
	private String[] fygl_ZhuangTais_Rent = { "有效", "我租", "已租", "暂缓", "无效" };
	private String[] towords_Name_Rent = { "不限", "南北", "东", "南", "西", "北", "东南",
			"东西", "东北", "西南", "西北" };
	private String[] towords_Name_Rent_Room = { "不限",  "东", "南", "西", "北"};
	private String[] area_Name_Rent = { "不限", "15平米以下", "15-30平米", "30-50平米",
			"50-70平米", "70-90平米", "90-120平米", "120-150平米", "150平米以上" };
	private String[] area_Name_Rent_Room = { "不限",  "10平米以下", 
			"10-15平米", "15-20平米", "20-30平米", "30-50平米",
			"50-70平米", "70-90平米", "90平米以上" };
	/**
	 * The price and house area arrays are replaced by the city key lists when those are non-empty,
	 * so later dialogs keep using the city values.
	 */
	private String[] price_Name_Rent = { "不限", "500元/月以下", "500-1000元/月",
			"1000-2000元/月", "2000-3000元/月", "3000-5000元/月", "5000-8000元/月",
			"8000元/月以上" };
	private String district, comarea;
	private DisplayMetrics metrics;
	/**
	 * Half the screen width in pixels, set by initWidth. It is both the underline width and the x
	 * offset per tab index.
	 */
	private int position_One;
	private CityDbManager manager;

	/**
	 * Area and price keys for the user's city, loaded once in initData.
	 */
	List<String> keys_Rent_ZhuZhai_Area;
	List<String> keys_Rent_ZhuZhai_Price;

	public final String[] HUXING_NAME_RENT = { "不限", "一居室", "两居室", "三居室", "四居室",
			"五居室", "五居室以上" };

	private ImageView im_arrow;
	/**
	 * Floor bounds last accepted by the search click. An empty string means no bound on that side.
	 */
	private String floorMin = "", floorMax = "";

	private ImageView im_rent;

	private final String RENT_FANGYUAN_GUANLILIST = "rent_FangYuanGuanLiList";
	private final String RENT_CHOOSEDAIKAN_FANGYUAN = "rent_ChooseDaiKanFangYuan";
	private final String RENT_CHOOSEDAIKAN_FANGJIAN = "rent_ChooseDaiKanFangJian";
	private final String RENT_CHOOSEDAIKAN_YINHANG = "rent_ChooseDaiKanFangYuan_yinhang";
	/**
	 * Entrust text passed in by the caller. For the two "choose" sources it is shown as fixed, and
	 * the entrust row ignores clicks.
	 */
	private String delegateRoomType;
	private ImageView iv_bottom_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_fangyuanguanli_search);
		// The manager must exist before initData queries it for the city lists.
		manager = new CityDbManager(this);
		type = getIntent().getStringExtra("type");
		checked = getIntent().getStringExtra("checked");
		whereFrom = getIntent().getStringExtra("whereFrom");
		delegateRoomType = getIntent().getStringExtra("delegateType");
		// initData must run before initView, because initWidth reads the metrics filled here.
		initData();
		// "房源管理" and "搜索带看房源" get the house title. Any other type, including a missing extra, gets
		// the room title.
		if ("房源管理".equals(type)) {
			setTitle("搜索房源");
		} else if ("搜索带看房源".equals(type)) {
			setTitle("搜索房源");
		} else {
			setTitle("搜索房间");
		}
		initView();
		registerListener();
	}

	private void initData() {
		// 获取当前城市的租房面积区间和价格区间
		keys_Rent_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "住宅", "key");
		keys_Rent_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "住宅", "key");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	private void initView() {

		line = (LinearLayout) findViewById(R.id.line);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
		rl_quyu = (RelativeLayout) findViewById(R.id.rl_quyu);
		rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_mianji = (RelativeLayout) findViewById(R.id.rl_mianji);
		rl_towords = (RelativeLayout) findViewById(R.id.rl_towords);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_roomstate = (RelativeLayout) findViewById(R.id.rl_roomstate);
		rl_roomtype2 = (RelativeLayout) findViewById(R.id.rl_roomtype2);

		rl_rent = (RelativeLayout) findViewById(R.id.rl_rent);
		rl_entrust = (RelativeLayout) findViewById(R.id.rl_entrust);

		rl_roomid = (RelativeLayout) findViewById(R.id.rl_roomid);
		rl_houseid = (RelativeLayout) findViewById(R.id.rl_houseid);
		et_houseid = (EditText) findViewById(R.id.et_houseid);
		et_roomid = (EditText) findViewById(R.id.et_roomid);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_projname = (EditText) findViewById(R.id.et_projname);

		et_floor_min = (EditText) findViewById(R.id.et_floor_min);
		et_floor_max = (EditText) findViewById(R.id.et_floor_max);

		tv_quyuzhi = (TextView) findViewById(R.id.tv_quyuzhi);
		tv_jiagezhi = (TextView) findViewById(R.id.tv_jiagezhi);
		tv_huxingzhi = (TextView) findViewById(R.id.tv_huxingzhi);
		tv_mianjizhi = (TextView) findViewById(R.id.tv_mianjizhi);
		tv_towordszhi = (TextView) findViewById(R.id.tv_towordszhi);

		tv_entrustzhi = (TextView) findViewById(R.id.tv_entrustzhi);

		tv_statuszhi = (TextView) findViewById(R.id.tv_statuszhi);
		tv_rentzhi = (TextView) findViewById(R.id.tv_rentzhi);
		tv_roomstatezhi = (TextView) findViewById(R.id.tv_roomstatezhi);
		tv_roomtype2zhi = (TextView) findViewById(R.id.tv_roomtype2zhi);

		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);

		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);

		btn_search = (Button) findViewById(R.id.btn_search);

		im_arrow = (ImageView) findViewById(R.id.im_arrow);
		im_rent = (ImageView) findViewById(R.id.im_rent);
		// Runs after iv_bottom_line is looked up, because initWidth resizes it.
		initWidth();

		// The two-tab strip and its lines appear only for the listing-management source.
		if (RENT_FANGYUAN_GUANLILIST.equals(whereFrom)) {
			rg.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			ll_line.setVisibility(View.VISIBLE);
		}

		// The arrow is hidden because rl_entrust returns early for this source, so the caller's
		// entrust value cannot be changed.
		if (RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {// 选择带看房源跳来的
			im_arrow.setVisibility(View.GONE);
			tv_entrustzhi.setText(delegateRoomType);
			getView();
		}

		if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {// 选择带看房间跳来的
			im_arrow.setVisibility(View.GONE);
			tv_entrustzhi.setText(delegateRoomType);
			getView();
		}

		if (RENT_CHOOSEDAIKAN_YINHANG.equals(whereFrom)) {// 房屋银行跳来的
			getView();
		}

		// The RadioGroup listener is only attached later in registerListener, so setChecked here
		// does not fire it. The underline and rows are therefore set up explicitly, and initMoRen
		// is not run.
		if ("所有房源".equals(checked)) {
			rbtn1.setChecked(true);
			typeChangeAnim(0, 0);
			getView();
		} else if ("分租房源".equals(checked)) {
			rbtn2.setChecked(true);
			typeChangeAnim(1, 1);
			getView();
		} 

	}

	private void registerListener() {
		// All of these route to this activity's onClick. The EditText ids have no case there and
		// fall through to default.
		et_houseid.setOnClickListener(this);
		et_roomid.setOnClickListener(this);
		et_phoneNumber.setOnClickListener(this);
		et_projname.setOnClickListener(this);

		et_floor_min.setOnClickListener(this);
		et_floor_max.setOnClickListener(this);

		rl_quyu.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_mianji.setOnClickListener(this);
		rl_towords.setOnClickListener(this);
		rl_status.setOnClickListener(this);

		rl_rent.setOnClickListener(this);
		rl_entrust.setOnClickListener(this);

		btn_search.setOnClickListener(this);
		rl_roomstate.setOnClickListener(this);
		rl_roomtype2.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
	}
 
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A fresh intent per click serves as the result for search or as the launch intent for the
		// district picker.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			intent.putExtra("quyu", tv_quyuzhi.getText().toString());
			intent.putExtra("jiage", tv_jiagezhi.getText().toString());
			intent.putExtra("huxing", tv_huxingzhi.getText().toString());
			intent.putExtra("mianji", tv_mianjizhi.getText().toString());
			intent.putExtra("towords", tv_towordszhi.getText().toString());
			intent.putExtra("zhuangtai", tv_statuszhi.getText().toString());
			intent.putExtra("zhuangtai_Room", tv_roomstatezhi.getText().toString());
			intent.putExtra("rents", tv_rentzhi.getText().toString());
			intent.putExtra("rent_entrust", tv_entrustzhi.getText().toString());
			intent.putExtra("roomTypes", tv_roomtype2zhi.getText().toString());

			intent.putExtra("projname", et_projname.getText().toString().trim());
			intent.putExtra("et_houseid", et_houseid.getText().toString().trim());
			intent.putExtra("et_roomid", et_roomid.getText().toString().trim());
			intent.putExtra("et_phoneNumber", et_phoneNumber.getText().toString().trim());

			// Floor text is not trimmed. The four branches cover both filled, only min, only max,
			// or neither.
			String floorMinStr = et_floor_min.getText().toString();
			String floorMaxStr = et_floor_max.getText().toString();
			if (StringUtils.isNullOrEmpty(floorMinStr)
					&& StringUtils.isNullOrEmpty(floorMaxStr)) {
				floorMin = "";
				floorMax = "";
			} else if (!StringUtils.isNullOrEmpty(floorMinStr)
					&& !StringUtils.isNullOrEmpty(floorMaxStr)) {
				// A lone "-" or any "+" is rejected before Integer.valueOf, which would throw on
				// "-". After an error the cursor goes to the end of the max field.
				if ("-".equals(floorMinStr) || "-".equals(floorMaxStr) || floorMinStr.contains("+") || floorMaxStr.contains("+")) {
					Utils.toast(mContext, "输入错误", Toast.LENGTH_SHORT);
					et_floor_max.requestFocus();
					et_floor_max.setSelection(et_floor_max.getText().toString()
							.length());
					return;
				}
				int min = Integer.valueOf(floorMinStr);

				int max = Integer.valueOf(floorMaxStr);
				// Both zero counts as no filter. For example "0" and "00" both parse to 0 and
				// leave both bounds empty.
				if(min == 0 && max == 0){
					floorMin = "";
					floorMax = "";
				}else{
					// Order is checked before range. For example min "3" and max "1" shows the
					// order message. Min "-10" with max "5" passes the order check but fails the
					// -9..99 range.
					if (min > max) {
						Utils.toast(mContext, "楼层范围输入错误，第二个数不能小于第一个数", Toast.LENGTH_SHORT);
						et_floor_min.requestFocus();
						et_floor_min.setSelection(et_floor_min.getText().toString()
								.length());
						return;
					}
					if (min<-9 || max>99) {
						Utils.toast(mContext, "楼层范围为:-9-99");
						return;
					}
					floorMin = floorMinStr;
					floorMax = floorMaxStr;
				}
				
			} else if (!StringUtils.isNullOrEmpty(floorMinStr)
					&& StringUtils.isNullOrEmpty(floorMaxStr)) {
				if ("-".equals(floorMinStr) || floorMinStr.contains("+")) {
					Utils.toast(mContext, "输入错误", Toast.LENGTH_SHORT);
					return;
				}
				// One-sided entries get only the range check. For example min "100" alone is
				// rejected, and max "-9" alone is accepted.
				int min = Integer.valueOf(floorMinStr);
				if (min<-9 || min >99) {
					Utils.toast(mContext, "楼层范围为:-9-99");
					return;
				}
				floorMin = floorMinStr;
				floorMax = "";
			} else if (StringUtils.isNullOrEmpty(floorMinStr)
					&& !StringUtils.isNullOrEmpty(floorMaxStr)) {
				if ("-".equals(floorMaxStr) || floorMaxStr.contains("+")) {
					Utils.toast(mContext, "输入错误", Toast.LENGTH_SHORT);
					return;
				}
				int max = Integer.valueOf(floorMaxStr);
				if (max > 99 || max<-9) {
					Utils.toast(mContext, "楼层范围为:-9-99");
					return;
				}
				floorMin = "";
				floorMax = floorMaxStr;
			}

			// These are reached only when every check passed. Each failing branch returns without
			// finishing, so the screen stays open for correction.
			intent.putExtra("et_floor_min", floorMin);
			intent.putExtra("et_floor_max", floorMax);
			// The result code tells the caller which source searched: 15 for the list, 20 for room
			// choice, 18 for listing choice, 19 for the bank source. Only the list source adds the
			// "tag" of the checked tab. With an unknown source no result is set, and the caller
			// gets the default canceled result.
			if (RENT_FANGYUAN_GUANLILIST.equals(whereFrom)) {
				if (rbtn1.isChecked()) {
					intent.putExtra("tag", "所有房源");
				} else if (rbtn2.isChecked()) {
					intent.putExtra("tag", "分租房源");
				} 
				setResult(15, intent);
			} else if (RENT_CHOOSEDAIKAN_FANGJIAN.equals(whereFrom)) {
				setResult(20, intent);
			} else if (RENT_CHOOSEDAIKAN_FANGYUAN.equals(whereFrom)) {

				setResult(18, intent);
			} else if (RENT_CHOOSEDAIKAN_YINHANG.equals(whereFrom)) {
				setResult(19, intent);
			}
			finish();
			break;

		case R.id.rl_huxing:
			showDialog("请选择户型", HUXING_NAME_RENT, tv_huxingzhi);
			break;

		case R.id.rl_quyu:
			// Request code 2 is matched in onActivityResult to fill the district row.
			intent.setClass(mContext, SelectDistrictActivity.class);
			intent.putExtra("city", mApp.getUserInfo().city);
			startActivityForResult(intent, 2);
			break;

		case R.id.rl_jiage:
			// When the city list is empty, the built-in defaults stay and the log records which
			// list was used.
			if (keys_Rent_ZhuZhai_Price.size() != 0) {
				price_Name_Rent = keys_Rent_ZhuZhai_Price.toArray(new String[keys_Rent_ZhuZhai_Price.size()]);
				UtilsLog.i("yqt", "price_Name:" + String.valueOf(Arrays.asList(price_Name_Rent)));
			} else {
				UtilsLog.i("yqt", "price_Name1:" + String.valueOf(Arrays.asList(price_Name_Rent)));
			}
			showDialog("请选择价格范围", price_Name_Rent, tv_jiagezhi);
			break;

		case R.id.rl_mianji:
			// The room tab uses the fixed room-area list. Any other tab uses the city area keys
			// when present, else the house defaults.
			if("分租房源".equals(checked)){
				showDialog("请选择面积范围", area_Name_Rent_Room, tv_mianjizhi);
			}else{
				if(keys_Rent_ZhuZhai_Area.size() != 0){
					area_Name_Rent = keys_Rent_ZhuZhai_Area.toArray(new String[keys_Rent_ZhuZhai_Area.size()]);
					UtilsLog.i("yqt", "area_Name:" + String.valueOf(Arrays.asList(area_Name_Rent)));
				}else{
				UtilsLog.i("yqt", "area_Name1:" + String.valueOf(Arrays.asList(area_Name_Rent)));
				}
				showDialog("请选择面积范围", area_Name_Rent, tv_mianjizhi);
			}
			break;

		case R.id.rl_status:
			showDialog("请选择房源状态", fygl_ZhuangTais_Rent, tv_statuszhi);
			break;

		case R.id.rl_rent:
			showDialog("请选择出租方式", rents, tv_rentzhi);
			break;

		case R.id.rl_roomtype2:
			showDialog("请选择房间类型", roomTypes, tv_roomtype2zhi);
			break;

		case R.id.rl_roomstate:
			// Room state reuses the house status list, so both offer the same five values.
			showDialog("请选择房间状态", fygl_ZhuangTais_Rent, tv_roomstatezhi);

			break;

		case R.id.rl_towords:
			if("分租房源".equals(checked)){
				showDialog("请选择朝向", towords_Name_Rent_Room, tv_towordszhi);
			}else{			
				showDialog("请选择朝向", towords_Name_Rent, tv_towordszhi);
			}
			break;

		case R.id.rl_entrust:
			// Entrust is editable only for the list and bank sources. The early return has the
			// same effect as break.
			if (RENT_FANGYUAN_GUANLILIST.equals(whereFrom)
					|| RENT_CHOOSEDAIKAN_YINHANG.equals(whereFrom)) {
				showDialog("请选择委托方式", rent_entrust, tv_entrustzhi);
			} else {
				return;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 选择的是所有房源或本区域房源时显示房源ID输入，否则显示房间ID输入
	 */
	private void getView() {
		// Every call also clears the text inputs. The room ID is cleared only in the room branch,
		// because it is hidden in the house branch. Dropdown values are left alone, and initMoRen
		// resets those.
		if ("所有房源".equals(checked) || "本区域房源".equals(checked)) {
			rl_roomid.setVisibility(View.GONE);
			rl_roomstate.setVisibility(View.GONE);
			rl_roomtype2.setVisibility(View.GONE);
			rl_houseid.setVisibility(View.VISIBLE);
			rl_status.setVisibility(View.VISIBLE);
			rl_rent.setVisibility(View.VISIBLE);

			et_houseid.setText("");
			et_phoneNumber.setText("");
			et_projname.setText("");
			et_floor_min.setText("");
			et_floor_max.setText("");

		} else {
			rl_roomid.setVisibility(View.VISIBLE);
			rl_roomstate.setVisibility(View.VISIBLE);
			rl_roomtype2.setVisibility(View.VISIBLE);
			rl_houseid.setVisibility(View.GONE);
			rl_status.setVisibility(View.GONE);
			rl_rent.setVisibility(View.GONE);

			et_houseid.setText("");
			et_phoneNumber.setText("");
			et_projname.setText("");
			et_floor_min.setText("");
			et_floor_max.setText("");
			et_roomid.setText("");
		}
	}

	/**
	 * 房源下拉框的中文默认显示
	 */
	private void initMoRen() {

		// The district placeholder is sent as "quyu" unless a district was picked.
		tv_quyuzhi.setText("区县-商圈");
		tv_jiagezhi.setText("不限");
		tv_huxingzhi.setText("不限");
		tv_mianjizhi.setText("不限");
		tv_towordszhi.setText("不限");
		tv_entrustzhi.setText("普通委托");
		tv_statuszhi.setText("有效");
		tv_rentzhi.setText("整租");
		tv_roomstatezhi.setText("有效");
		tv_roomtype2zhi.setText("全部");
	}

	/**
	 * 切换标签动画
	 * 
	 * @param from
	 *            原始标签
	 * @param to
	 *            要移至的标签
	 */
	private void typeChangeAnim(int from, int to) {

		// Every caller passes equal from and to, so this places the underline at index ×
		// position_One without a slide. For example, on a 1080 px screen tab 1 sits at x = 540.
		// setFillAfter keeps it there after the 300 ms run.
		TranslateAnimation anim = new TranslateAnimation(position_One * from,
				position_One * to, 0, 0);
		anim.setFillAfter(true);
		// 动画的持续时间300
		anim.setDuration(300);

		iv_bottom_line.startAnimation(anim);// 播放动画
	}

	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Switching tabs changes checked, so the visible rows, text inputs and dropdown defaults
		// all reset for the new tab.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn1:
				typeChangeAnim(0, 0);
				checked = "所有房源";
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

	private void initWidth() {
		int screenW = metrics.widthPixels;// 获取分辨率宽度
		// For example, a 1080 px width gives 540 px per tab, and the underline is 540 by 8 px.
		position_One = (int) (screenW / 2.0);// 1/2屏幕宽
		LinearLayout.LayoutParams cursor_Params = new LinearLayout.LayoutParams(position_One, 8);
		iv_bottom_line.setLayoutParams(cursor_Params);

	}

	private void showDialog(String title, final String[] arr,
			final TextView tv) {
		// The keyboard is hidden so it does not cover the dialog. The current label's index, from
		// CSHouseInputActivity.getItemPosition, becomes the preselected item.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only a real index writes the label. The dialog then closes at
								// once, so a choice needs one tap.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// The label becomes "district-comarea" only when the picker returned OK with data.
			// Otherwise the previous label stays.
			if (resultCode == Activity.RESULT_OK && data != null) {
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
	 * The three MainActivity.OnClickRightBtnListener callbacks have empty bodies here.
	 */
	@Override
	public void handlerRightBtn2() {
	}

	@Override
	public void handlerMiddle() {
	}

	@Override
	public void handlerRightBtn() {
	}

}
