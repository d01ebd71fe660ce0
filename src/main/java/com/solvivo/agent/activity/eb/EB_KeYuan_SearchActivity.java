/*
 * Customer-source search screen that reads "type", "checked" and "whereFrom" from the launching
 * intent, loads option lists from resources and the city database, then shows or hides filter rows
 * to suit that mode. Tapping a row opens a single-choice dialog (or the district picker) whose
 * choice is written into a value TextView, and those TextViews are the only record of the current
 * filters. Text watchers on the use and category values post messages to MyHandler, which resets
 * price and area or toggles the origin row. The search button copies the values into result
 * extras, picks a result code from whereFrom, and finishes.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CSHouseInputActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SelectDistrictActivity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.List;

/**
 * 客源搜索
 * 
 */
public class EB_KeYuan_SearchActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	/**
	 * Rows the user taps to open a picker; each routes to onClick.
	 */
	private RelativeLayout rl_fenlei, rl_quyu, rl_yongtu, rl_jiage, rl_mianji, rl_status, rl_search, rl_origin;
	/**
	 * The "zhi" views hold the currently chosen values; btn_search reads them back as the result
	 * extras.
	 */
	private TextView tv_fenlei, tv_fenleizhi, tv_quyuzhi, tv_yongtu, tv_yongtuzhi, tv_jiagezhi, tv_mianjizhi,
			tv_huxingzhi, tv_statuszhi, tv_originzhi;
	private EditText et_search;
	private Button btn_search;
	private ImageView iv_jiantou;
	/**
	 * Picker option lists, filled once in initData from string-array resources.
	 */
	private String[] kykf_FenLeis, kygl_FenLeis, yongtus, kykf_LaiYuan, kykf_ZhuangTais, kygl_ZhuangTais;
	/**
	 * Possible whereFrom values; each picks different option sets, visible rows and result code
	 * (11, 18 or 19).
	 */
	private final String SALE_KEYUAN_KAIFALIST = "sale_KeYuanKaiFaList", RENT_KEYUAN_GUANLILIST = "rent_KeYuanGuanLiList", RENT_KEYUAN_KAIFALIST = "rent_KeYuanKaiFaList";
	private String type;// 界面类型，有客源开发，客源管理
	private String whereFrom;// 来源列表
	public final String[] HUXING_NAME = { "全部", "一居", "两居", "三居", "四居", "四居以上" };
	private Dialog dialog;
	/**
	 * Sale area options; in the rent management list onClick overwrites this field with city keys,
	 * so the replacement also sticks for later dialogs.
	 */
	private String[] area_Name = { "不限", "50平米以下", "50-70平米", "70-90平米", "90-110平米", "110-130平米", "130-150平米",
			"150-200平米", "200-300平米", "300平米以上" };
	private String[] area_Name_Rent = { "不限", "15平米以下", "15-30平米", "30-50平米", "50-70平米", "70-90平米", "90-120平米",
			"120-150平米", "150平米以上" };

	/**
	 * Sale price options, overwritten the same way as area_Name for the rent management list.
	 */
	private String[] price_Name = { "不限", "50万元/套以下", "50-100万元/套", "100-150万元/套", "150-200万元/套", "200-300万元/套",
			"300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上" };
	private String[] price_Name_Rent = { "不限", "500元/月以下", "500-1000元/月", "1000-2000元/月", "2000-3000元/月",
			"3000-5000元/月", "5000-8000元/月", "8000元/月以上" };
	/**
	 * Initial category text passed in by the caller; also decides whether the origin row starts
	 * visible.
	 */
	private String checked;
	private MyHandler handler;
	/**
	 * City-specific rent area and price keys per property type, read from CityDbManager; when
	 * used, the first entry is replaced by "不限".
	 */
	List<String> keys_Rent_ZhuZhai_Area;
	List<String> keys_Rent_BieShu_Area;
	List<String> keys_Rent_ShangPu_Area;
	List<String> keys_Rent_XieZiLou_Area;

	List<String> keys_Rent_ZhuZhai_Price;
	List<String> keys_Rent_BieShu_Price;
	List<String> keys_Rent_ShangPu_Price;
	List<String> keys_Rent_XieZiLou_Price;
	// 选择的行政区域和商圈
	private String district, comarea;
	/**
	 * City database access; must exist before initData, which queries it.
	 */
	private CityDbManager manager;

	/**
	 * Order matters: manager and the intent extras are set before initData and initView use them.
	 * initView sets texts before registerListener adds the watchers, so those first setText calls
	 * post nothing; the watchers can only fire later, after handler exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_keyuan_search);
		manager = new CityDbManager(this);
		type = getIntent().getStringExtra("type");
		checked = getIntent().getStringExtra("checked");
		whereFrom = getIntent().getStringExtra("whereFrom");
		initData();
		setTitle("客源搜索");
		initView();
		registerListener();
		handler = new MyHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initData() {
		// whereFrom must be non-null here; any value starting with "rent" selects the rent
		// variants of the category and use lists.
		if (whereFrom.startsWith("rent")) {
			kykf_FenLeis = getResources().getStringArray(R.array.dianshang_fenleis_keyuankaifa_rent);
		} else {
			kykf_FenLeis = getResources().getStringArray(R.array.dianshang_fenleis_keyuankaifa);
		}
		kygl_FenLeis = getResources().getStringArray(R.array.dianshang_fenleis_keyuanguanli);
		// Management categories default to the sale list and switch to the rent list only for the
		// rent management list.
		if (RENT_KEYUAN_GUANLILIST.equals(whereFrom)) {
			kygl_FenLeis = getResources().getStringArray(R.array.dianshang_fenleis_keyuanguanli_rent);
		}
		if (whereFrom.startsWith("rent")) {
			yongtus = getResources().getStringArray(R.array.dianshang_yongtus_rent);
		} else {
			yongtus = getResources().getStringArray(R.array.dianshang_yongtus);
		}
		// Origin and status lists are the same for every whereFrom.
		kykf_LaiYuan = getResources().getStringArray(R.array.dianshang_origin_keyuankaifa_rent);
		kykf_ZhuangTais = getResources().getStringArray(R.array.dianshang_zhuangtais_keyuankaifa);
		kygl_ZhuangTais = getResources().getStringArray(R.array.dianshang_rent_zhuangtais_keyuanguanli);

		// Eight lookups for the user's city: area and price ranges for each of four property
		// types, with "key" as the last argument.
		keys_Rent_ZhuZhai_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "住宅", "key");
		keys_Rent_BieShu_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "别墅", "key");
		keys_Rent_ShangPu_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "商铺", "key");
		keys_Rent_XieZiLou_Area = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房面积区间", "写字楼", "key");
		keys_Rent_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "住宅", "key");
		keys_Rent_BieShu_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "别墅", "key");
		keys_Rent_ShangPu_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "商铺", "key");
		keys_Rent_XieZiLou_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "租房价格区间", "写字楼", "key");
	}

	private void initView() {
		rl_fenlei = (RelativeLayout) findViewById(R.id.rl_fenlei);
		rl_quyu = (RelativeLayout) findViewById(R.id.rl_quyu);
		rl_yongtu = (RelativeLayout) findViewById(R.id.rl_yongtu);
		rl_jiage = (RelativeLayout) findViewById(R.id.rl_jiage);
		rl_mianji = (RelativeLayout) findViewById(R.id.rl_mianji);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_origin = (RelativeLayout) findViewById(R.id.rl_origin);

		tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
		tv_fenleizhi = (TextView) findViewById(R.id.tv_fenleizhi);
		tv_quyuzhi = (TextView) findViewById(R.id.tv_quyuzhi);
		tv_yongtu = (TextView) findViewById(R.id.tv_yongtu);
		tv_yongtuzhi = (TextView) findViewById(R.id.tv_yongtuzhi);
		tv_jiagezhi = (TextView) findViewById(R.id.tv_jiagezhi);
		tv_mianjizhi = (TextView) findViewById(R.id.tv_mianjizhi);
		tv_huxingzhi = (TextView) findViewById(R.id.tv_huxingzhi);
		tv_statuszhi = (TextView) findViewById(R.id.tv_statuszhi);
		tv_originzhi = (TextView) findViewById(R.id.tv_originzhi);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
		// Development mode: the caller's "我的访客" is shown as "我的预约", any other category is shown as
		// given.
		if ("客源开发".equals(type)) {
			tv_fenlei.setText("客源种类：");
			if ("我的访客".equals(checked)) {
				tv_fenleizhi.setText("我的预约");
			} else {
				tv_fenleizhi.setText(checked);
			}
			tv_yongtu.setText("物业类型：");
			iv_jiantou.setVisibility(View.VISIBLE);
			// The rent development list only offers imported or collected sources, so every other
			// category shows as "采集客源", and the use row is hidden.
			if (RENT_KEYUAN_KAIFALIST.equals(whereFrom)) {
				if ("导入客源".equals(checked)) {
					tv_fenleizhi.setText("导入客源");
				} else {
					tv_fenleizhi.setText("采集客源");
				}
				rl_yongtu.setVisibility(View.GONE);
			}
		} else if ("客源管理".equals(type)) {
			// Management mode shows the caller's category under the ownership label and keeps the
			// arrow visible in both branches.
			tv_fenlei.setText("客户归属：");

			tv_fenleizhi.setText(checked);
			// 客源管理
			if (RENT_KEYUAN_GUANLILIST.equals(whereFrom)) {
				tv_yongtu.setText("物业类型：");
				iv_jiantou.setVisibility(View.VISIBLE);
			} else {
				iv_jiantou.setVisibility(View.VISIBLE);
			}

		}

		// Development mode hides price, area, status and the keyword search row; every other type
		// shows price, area and status.
		if ("客源开发".equals(type)) {
			rl_jiage.setVisibility(View.GONE);
			rl_mianji.setVisibility(View.GONE);
		} else {
			rl_jiage.setVisibility(View.VISIBLE);
			rl_mianji.setVisibility(View.VISIBLE);
		}
		if ("客源开发".equals(type)) {
			rl_status.setVisibility(View.GONE);
		} else {
			rl_status.setVisibility(View.VISIBLE);
		}
		if ("客源开发".equals(type)) {
			rl_search.setVisibility(View.GONE);
		}
		
		// Origin row starts visible only on the rent development list with category "采集客源" or
		// "我的访客".
		if (RENT_KEYUAN_KAIFALIST.equals(whereFrom) && ("采集客源".equals(checked) || "我的访客".equals(checked))) {
			rl_origin.setVisibility(View.VISIBLE);
		} else {
			rl_origin.setVisibility(View.GONE);
		}

	}

	/**
	 * Each row, the search box and the button share the activity's onClick; the two watchers below
	 * feed MyHandler.
	 */
	private void registerListener() {
		rl_fenlei.setOnClickListener(this);
		rl_quyu.setOnClickListener(this);
		rl_yongtu.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_mianji.setOnClickListener(this);
		rl_status.setOnClickListener(this);
		rl_origin.setOnClickListener(this);
		et_search.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		// Price and area option lists depend on the use value, so in management mode a change of
		// use posts what 2, which resets both to "不限".
		tv_yongtuzhi.addTextChangedListener(new TextWatcher() {
			String stringBefore;
			String stringAfter;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence stringSequence, int arg1, int arg2, int arg3) {
				stringBefore = stringSequence.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if ("客源管理".equals(type)) {
					stringAfter = s.toString().trim();
					// The comparison runs on a new thread, but the message goes to handler, which
					// was created on the main thread, so the view updates happen there.
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							// An unchanged value leaves what at 0, which MyHandler ignores.
							if (!stringBefore.equals(stringAfter)) {
								msg.what = 2;
							}
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
		// Any change of category posts what 3 so MyHandler can recompute whether the origin row
		// shows.
		tv_fenleizhi.addTextChangedListener(new TextWatcher() {
			String stringBefore;
			String stringAfter;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence stringSequence, int arg1, int arg2, int arg3) {
				stringBefore = stringSequence.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
				stringAfter = s.toString().trim();
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						if (!stringBefore.equals(stringAfter)) {
							msg.what = 3;
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	/**
	 * Required by MainActivity.OnClickRightBtnListener; these three callbacks do nothing on this
	 * screen.
	 */
	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn2() {

	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built on every click; only the district and search cases use it.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_fenlei:
			// The category picker opens only in development mode or on the rent management list;
			// otherwise the tap only logs nothing and returns.
			if ("客源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源开发", "点击", "客源种类");
				showDialog("请选择客源种类", kykf_FenLeis, tv_fenleizhi);

			}

			else if (RENT_KEYUAN_GUANLILIST.equals(whereFrom)) {
				showDialog("请选择", kygl_FenLeis, tv_fenleizhi);
			}
			break;
		case R.id.rl_quyu:
			// 区域
			if ("客源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源开发", "点击", "区域");
			} else if ("客源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "选择区域");
			}
			// Request code 2 is matched in onActivityResult to fill the area value.
			intent.setClass(mContext, SelectDistrictActivity.class);
			intent.putExtra("city", mApp.getUserInfo().city);// 所选Activity所在的城市
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_jiage:
			if ("客源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "选择价格范围");
			}
			// Example: use "别墅" with city keys ["a","b","c"] shows ["不限","b","c"]; an empty key
			// list falls back to price_Name_Rent. A use text outside the four names keeps whatever
			// price_Name last held, initially the sale list.
			if (RENT_KEYUAN_GUANLILIST.equals(whereFrom)) {
				String leixing = tv_yongtuzhi.getText().toString();
				if ("全部".equals(leixing) || "住宅".equals(leixing)) {
					if (keys_Rent_ZhuZhai_Price.size() != 0) {
						price_Name = keys_Rent_ZhuZhai_Price.toArray(new String[keys_Rent_ZhuZhai_Price.size()]);
						price_Name[0] = "不限";
					} else {
						price_Name = price_Name_Rent;
					}
				} else if ("别墅".equals(leixing)) {
					if (keys_Rent_BieShu_Price.size() != 0) {
						price_Name = keys_Rent_BieShu_Price.toArray(new String[keys_Rent_BieShu_Price.size()]);
						price_Name[0] = "不限";
					} else {
						price_Name = price_Name_Rent;
					}
				} else if ("商铺".equals(leixing)) {
					if (keys_Rent_ShangPu_Price.size() != 0) {
						price_Name = keys_Rent_ShangPu_Price.toArray(new String[keys_Rent_ShangPu_Price.size()]);
						price_Name[0] = "不限";
					} else {
						price_Name = price_Name_Rent;
					}
				} else if ("写字楼".equals(leixing)) {
					if (keys_Rent_XieZiLou_Price.size() != 0) {
						price_Name = keys_Rent_XieZiLou_Price.toArray(new String[keys_Rent_XieZiLou_Price.size()]);
						price_Name[0] = "不限";
					} else {
						price_Name = price_Name_Rent;
					}
				}
			}
			showDialog("请选择价格范围", price_Name, tv_jiagezhi);
			break;
		case R.id.rl_mianji:

			if ("客源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "选择面积范围");
			}
			// Same lookup as for price, but with the area keys and area_Name_Rent as the fallback.
			if (RENT_KEYUAN_GUANLILIST.equals(whereFrom)) {
				String leixing = tv_yongtuzhi.getText().toString();
				if ("全部".equals(leixing) || "住宅".equals(leixing)) {
					if (keys_Rent_ZhuZhai_Area.size() != 0) {
						area_Name = keys_Rent_ZhuZhai_Area.toArray(new String[keys_Rent_ZhuZhai_Area.size()]);
						area_Name[0] = "不限";
					} else {
						area_Name = area_Name_Rent;
					}

				} else if ("别墅".equals(leixing)) {
					if (keys_Rent_BieShu_Area.size() != 0) {
						area_Name = keys_Rent_BieShu_Area.toArray(new String[keys_Rent_BieShu_Area.size()]);
						area_Name[0] = "不限";
					} else {
						area_Name = area_Name_Rent;
					}
				} else if ("商铺".equals(leixing)) {
					if (keys_Rent_ShangPu_Area.size() != 0) {
						area_Name = keys_Rent_ShangPu_Area.toArray(new String[keys_Rent_ShangPu_Area.size()]);
						area_Name[0] = "不限";
					} else {
						area_Name = area_Name_Rent;
					}
				} else if ("写字楼".equals(leixing)) {
					if (keys_Rent_XieZiLou_Area.size() != 0) {
						area_Name = keys_Rent_XieZiLou_Area.toArray(new String[keys_Rent_XieZiLou_Area.size()]);
						area_Name[0] = "不限";
					} else {
						area_Name = area_Name_Rent;
					}
				}
			}
			showDialog("请选择面积范围", area_Name, tv_mianjizhi);
			break;
		case R.id.rl_status:
			if ("客源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页", "点击", "选择状态");
				showDialog("请选择状态", kykf_ZhuangTais, tv_statuszhi);
			} else if ("客源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "选择客源状态");
				showDialog("请选择客源状态", kygl_ZhuangTais, tv_statuszhi);
			}
			break;
		case R.id.rl_yongtu:
			if ("客源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源开发", "点击", "物业类型");
			} else if ("客源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "选择用途");
			}
			// Picking a new use changes tv_yongtuzhi, which in management mode resets price and
			// area through the watcher.
			showDialog("请选择用途", yongtus, tv_yongtuzhi);
			break;
		case R.id.et_search:

			if ("客源管理".equals(type) && "我的客户".equals(checked)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "输入客户姓名或客源AD");
			}
			break;
		case R.id.btn_search:
			if ("客源开发".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源开发", "点击", "搜索");
			} else if ("客源管理".equals(type)) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源搜索页-客源管理", "点击", "搜索");
			}
			// Hidden rows still contribute their current text, so the caller always gets fenlei,
			// quyu and zhuangtai.
			intent.putExtra("fenlei", tv_fenleizhi.getText().toString());
			intent.putExtra("quyu", tv_quyuzhi.getText().toString());
			intent.putExtra("zhuangtai", tv_statuszhi.getText().toString());
			// Types other than development and management send huxing instead of yongtu.
			if ("客源开发".equals(type) || "客源管理".equals(type)) {
				intent.putExtra("yongtu", tv_yongtuzhi.getText().toString());
			} else {
				intent.putExtra("huxing", tv_huxingzhi.getText().toString());
			}
			// Price and area are omitted in development mode, where their rows are hidden.
			if (!"客源开发".equals(type)) {
				intent.putExtra("jiage", tv_jiagezhi.getText().toString());
				intent.putExtra("mianji", tv_mianjizhi.getText().toString());
			}
			intent.putExtra("sousuo", et_search.getText().toString().trim());
			// Result code by source: 11 for sale development, 18 for rent management, 19 for rent
			// development plus the origin. Any other whereFrom sets no result, so the caller sees
			// the default RESULT_CANCELED.
			if (SALE_KEYUAN_KAIFALIST.equals(whereFrom)) {
				setResult(11, intent);
			} else if (RENT_KEYUAN_GUANLILIST.equals(whereFrom)) {
				setResult(18, intent);
			} else if (RENT_KEYUAN_KAIFALIST.equals(whereFrom)) {
				intent.putExtra("laiyuan", tv_originzhi.getText().toString());
				 setResult(19, intent);
			}
			finish();
			break;
		case R.id.rl_origin:
			showDialog("选择客户来源", kykf_LaiYuan, tv_originzhi);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param title
	 *            提示框title
	 * @param arr
	 *            数据数组
	 * @param tv
	 *            显示所选项的控件
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		// Keyboard is hidden first; the current text's position in arr becomes the pre-checked
		// item, so reopening a picker shows the last choice.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		// Choosing an item writes it into tv and closes the dialog; for the use and category views
		// that setText fires the watchers above.
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Negative indices are ignored, leaving tv unchanged, but the dialog still closes.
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
			// Only a confirmed pick with data updates the area, shown as "district-comarea"; a
			// cancel leaves the previous value.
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
	 * Created in onCreate on the main thread, so it is bound to the main looper and may touch
	 * views posted from the watcher threads.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// Clears price and area after a use change, since the old choices may not exist in
				// the new type's lists.
				tv_jiagezhi.setText("不限");
				tv_mianjizhi.setText("不限");
				break;
			case 3:
				// Only "采集客源" on the rent development list re-shows the origin row; any other
				// category, including "我的访客", hides it.
				if ("采集客源".equals(tv_fenleizhi.getText().toString())&&RENT_KEYUAN_KAIFALIST.equals(whereFrom)) {
					rl_origin.setVisibility(View.VISIBLE);
				} else {
					rl_origin.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
}
