/*
 * Builds the agent home tab, which has a row of function shortcuts, a grid of listing counters and
 * two collapsible market panels: a bar chart of weekly supply against demand and a line chart of
 * hourly visit and publish rates. On each resume, GetBangAsyc resets the counter grid to
 * placeholders and then fills it, and GetMarketAsyc fills or hides the two panel headers. Tapping
 * a header runs GetSearchCondition, which picks comarea, purpose and rentalType from the reply. It
 * then starts GetShortSupplyDataWeek or GetPublishTimeByComareaWeek according to checkedType, and
 * those tasks store fields that drawBar and drawLine read. Condition and market replies are saved
 * per agent in shared preferences for the current date, and chart replies go into marketCache
 * under a key built from agent id and date.
 */
package com.solvivo.agent.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BangBrowserActivity;
import com.solvivo.agent.activity.BuyHomeActivity;
import com.solvivo.agent.activity.CustomerListActivity;
import com.solvivo.agent.activity.CustomerPWForgetActivity;
import com.solvivo.agent.activity.HelpLectureActivity;
import com.solvivo.agent.activity.HomeActivity;
import com.solvivo.agent.activity.LookMarketActivity;
import com.solvivo.agent.activity.PortsInfoActivity;
import com.solvivo.agent.activity.PropertyEnteringActivity;
import com.solvivo.agent.activity.RobCustomersActivity;
import com.solvivo.agent.activity.ToolsActivity;
import com.solvivo.agent.adapter.HomeGridAdapter;
import com.solvivo.agent.entity.BangCountInfo;
import com.solvivo.agent.entity.DayData;
import com.solvivo.agent.entity.FunctionEntity;
import com.solvivo.agent.entity.HomeInfoEntity;
import com.solvivo.agent.entity.MarketInfo;
import com.solvivo.agent.entity.MyEntity;
import com.solvivo.agent.entity.MyItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ReportSearchCondition;
import com.solvivo.agent.entity.TimeRate;
import com.solvivo.agent.entity.TimeRateOutNode;
import com.solvivo.agent.manager.cache.MyEntityCache;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.XmlParserManager;
import com.solvivo.agent.ui.MyGridView;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Serves as its own listener: onItemClick handles the shortcut row, and onClick handles panel
 * headers, retry links, no-data areas and charts. It has to be attached to a HomeActivity, because
 * onAttach casts the host to that type.
 */
public class ESFFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {


	public static final String TAG = ESFFragment.class.getSimpleName();

	private AgentApp mApp;
	/**
	 * Host set in onAttach. It supplies countQK, money_num, sv_parent for the expand scroll and
	 * ptrFrameLayout, whose refresh GetBangAsyc completes.
	 */
	private HomeActivity activity;

	private HomeGridAdapter mHomeGridAdapter;

	// ### 副城信息相关 ###
	private MyGridView gv_first_row;
	private FirstRowAdapter mFirstRowAdapter;

	private MyGridView gridview_esf_data;
	/**
	 * Shortcut entries in display order. FirstRowAdapter draws them and onItemClick reads the same
	 * list by position, so both stay in step as long as they share this one list.
	 */
	private List<FunctionEntity> functions;
	/**
	 * Counter cells for the grid. GetBangAsyc and initializeBusinessData replace the list with a
	 * new one instead of editing it, then hand it to mHomeGridAdapter.update.
	 */
	private List<HomeInfoEntity> infos;

	private LinearLayout ll_best_publish,// 最佳发布时间布局底部
			ll_report_line_time,// 当商圈折线图布局
			ll_report_line_point,// 折线图的点标识
			ll_supply,// 商圈供求布局底部
			ll_report_supply_bar,// 当商圈供求柱状图布局
			ll_report_supply_point, // 供求图点的标识
			ll_message_loading1, ll_loading_error1, // 商圈供求加载失败布局
			ll_message_loading2, ll_loading_error2, // 最佳发布加载失败布局
			ll_supply_body, ll_best_time_body, ll_noData1, ll_noData2,ll_isshow_market;
	private TextView tv_loading_error1, tv_loading_error2, tv_report_line_title, tv_report_bar_title;
	private DisplayMetrics metrics;
	/**
	 * Copied from the host on each tap of the product shortcut and written to the myMoney
	 * preferences under agentid+"money" when it differs from the stored int.
	 */
	public int money_num = 0;// 我的赚钱中的数值是否不相等标识
	/**
	 * Copied from the host in onActivityCreated. A value of "0", or one equal to the string stored
	 * under agentid+"qktj", hides the dot on shortcut 126; any other value shows it.
	 */
	public String countQK = "0";// 订阅抢客源中的数值是否不相等标识
	private Dialog cusPWdialog;
	private Intent home_intent = null;
	/**
	 * Set by GetPublishTimeByComareaWeek just before drawLine runs; drawLine sorts this list in
	 * place.
	 */
	private ArrayList<TimeRate> timeRates; // 折线图的数据
	/**
	 * Cleared and refilled by drawLine with at most the first 15 sorted entries.
	 */
	private ArrayList<TimeRate> shortTimeRates; // 折线图排序后的前15条数据
	/**
	 * Read from the first supply item's yaxis_max; drawBar replaces 0 with 100 before scaling the
	 * axis.
	 */
	private double yFirstMax;// 当商圈供求的y轴的最大值
	private Context mContext;
	/**
	 * Reads and writes the date-stamped reply entries in the MARKSHARENAME preference file. It is
	 * created in onActivityCreated, before onResume starts any task that uses it.
	 */
	private ShareUtils getMarketShareUtils = null;
	/**
	 * In-memory store for both chart replies, also registered with AgentApp through
	 * setMarketCache.
	 */
	private MyEntityCache marketCache = null; 
	/**
	 * Agent id followed by the date string, rebuilt on every resume. For example, agent 1001 on
	 * date d gives "1001"+d, and the supply lookup key becomes "GetShortSupplyData_Week1001"+d, so
	 * a new date misses the cache and fetches again.
	 */
	private String marketKey = null;
	
	/**
	 * Set by GetShortSupplyDataWeek. projName, supplyRate and needRate get one element each per
	 * accepted item, so they keep equal lengths, and drawBar plots index k at x = k + 1.
	 */
	private  ArrayList<MyItem> loupanItems;
	private ArrayList<String> projName;
	private ArrayList<Double> supplyRate;
	private ArrayList<Double> needRate;
	
	/**
	 * Set when the market reply is "-13" with the market open. While it is set, a header tap opens
	 * LookMarketActivity instead of expanding the panel, and that same tap clears it again.
	 */
	private boolean	isSetBusiness = false;
	/**
	 * Expanded state of each panel. A header tap flips it, and onResume sets both back to false
	 * after hiding both bodies.
	 */
	private boolean isPullPublish = false ,isPullSupply = false;
	
	private TextView tv_supply_type1,tv_supply_type2,tv_best_publish_type1,tv_best_publish_type2;
	/**
	 * currentDate is refreshed in onResume and compared with the saved *_time entries.
	 * MARKSHARENAME is used both as the preference file name and as the messagename of the market
	 * request.
	 */
	private String currentDate,MARKSHARENAME = "GetMarketDataofWeek";

	/**
	 * Keeps the host both as a Context and as a HomeActivity; the cast throws ClassCastException
	 * for any other host.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		this.activity = (HomeActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated without attaching it. Later lookups in initView go through the
		// activity, which works because this layout is already in the activity's hierarchy by
		// onActivityCreated.
		return inflater.inflate(R.layout.fragment_esf, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Metrics have to be read before initView sizes the panel bodies from heightPixels, and
		// before getSize or any chart uses them.
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		shortTimeRates = new ArrayList<TimeRate>();	
		mApp = AgentApp.getSelf();
		// Taken once here. Changes on the host after this point reach the fragment only through
		// code that assigns countQK again.
		countQK = activity.countQK;

		// Order matters: initView binds the views, registClickListener needs them bound, and
		// setData needs mApp for the user's feature flags.
		initView(getActivity());
		registClickListener();	
		setData();
		
		// The preference helper and cache are built here, after setData, and are first used by
		// tasks started in onResume.
		getMarketShareUtils = new ShareUtils(mContext);
		marketCache = new MyEntityCache("getmarket");
		mApp.setMarketCache(marketCache);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen reloads the counters.
		GetEsfDdata();//获取帮数据
		
		// Both panels start collapsed after a resume, matching isPullSupply and isPullPublish,
		// which are reset below.
		ll_supply_body.setVisibility(View.GONE);
		ll_best_time_body.setVisibility(View.GONE);
		
		// The date is read before marketKey is built and before GetMarketAsyc compares it with the
		// saved timestamp.
		currentDate = StringUtils.getCurrentDate();
		marketKey = mApp.getUserInfo().agentid+currentDate;
		new GetMarketAsyc().execute();
		isPullSupply = false;
		isPullPublish = false;
		
	}
	
	/**
	 * 获取帮数据
	 */
	public void GetEsfDdata(){
		//获取网格中的帮数据
		new GetBangAsyc().execute();		
	}

	/**
	 * The shortcut adapter is created before initializeData attaches it to gv_first_row. The
	 * counter grid gets "--" cells before any data arrives.
	 */
	private void setData() {
		// ###副城信息###
		mFirstRowAdapter = new FirstRowAdapter();
		initializeData();
		
		initializeBusinessData();
		mHomeGridAdapter = new HomeGridAdapter(mContext, infos);
		gridview_esf_data.setAdapter(mHomeGridAdapter);
	}

	/**
	 * Views are found through the activity passed in, not through the fragment's own view.
	 */
	private void initView(Activity view) {
// 		网格第一行
		gv_first_row = (MyGridView) view.findViewById(R.id.gv_function_first_row);
		
		gridview_esf_data = (MyGridView) view.findViewById(R.id.gridview_esf_data);
		ll_isshow_market = (LinearLayout)view.findViewById(R.id.ll_isshow_market);
		ll_best_publish = (LinearLayout) view.findViewById(R.id.ll_best_publish);
		ll_supply = (LinearLayout) view.findViewById(R.id.ll_supply);

		ll_report_line_time = (LinearLayout) view.findViewById(R.id.ll_report_line_time);
		ll_report_line_point = (LinearLayout) view.findViewById(R.id.ll_report_line_point);

		ll_loading_error2 = (LinearLayout) view.findViewById(R.id.ll_loading_error2);
		ll_message_loading2 = (LinearLayout) view.findViewById(R.id.ll_message_loading2);
		ll_best_time_body = (LinearLayout) view.findViewById(R.id.ll_best_time_body);
		ll_noData2 = (LinearLayout) view.findViewById(R.id.ll_noData2);
		tv_report_line_title = (TextView) view.findViewById(R.id.tv_report_line_title);
		tv_report_bar_title = (TextView) view.findViewById(R.id.tv_report_bar_title);
		ll_report_supply_bar = (LinearLayout) view.findViewById(R.id.ll_report_supply_bar);
		ll_supply_body = (LinearLayout) view.findViewById(R.id.ll_supply_body);
		ll_report_supply_point = (LinearLayout) view.findViewById(R.id.ll_report_supply_point);

		ll_message_loading1 = (LinearLayout) view.findViewById(R.id.ll_message_loading1);
		ll_loading_error1 = (LinearLayout) view.findViewById(R.id.ll_loading_error1);
		ll_noData1 = (LinearLayout) view.findViewById(R.id.ll_noData1);
		tv_loading_error1 = (TextView) view.findViewById(R.id.tv_loading_error1);
		tv_loading_error2 = (TextView) view.findViewById(R.id.tv_loading_error2);
		
		tv_supply_type1 = (TextView) view.findViewById(R.id.tv_supply_type1);
		tv_supply_type2 = (TextView) view.findViewById(R.id.tv_supply_type2);
		tv_best_publish_type1 = (TextView) view.findViewById(R.id.tv_best_publish_type1);
		tv_best_publish_type2 = (TextView) view.findViewById(R.id.tv_best_publish_type2);
		
		// Each panel body is a quarter of the screen height plus 61dp. On a 1920px-tall screen
		// that is 480px plus the converted 61dp. drawBar and drawLine set each chart to exactly
		// the quarter, leaving the 61dp for the rest of the body.
		ll_best_time_body.getLayoutParams().height = metrics.heightPixels / 4 + Utils.dip2px(61);
		ll_supply_body.getLayoutParams().height = metrics.heightPixels / 4 + Utils.dip2px(61);
	}

	private void registClickListener() {

		ll_best_publish.setOnClickListener(this);
		ll_supply.setOnClickListener(this);
		tv_loading_error1.setOnClickListener(this);
		tv_loading_error2.setOnClickListener(this);
		ll_report_line_time.setOnClickListener(this);
		ll_report_supply_bar.setOnClickListener(this);
		ll_noData1.setOnClickListener(this);
		ll_noData2.setOnClickListener(this);
		// Shortcut taps reach this fragment's onItemClick, which switches on the entry's windowId
		// rather than on the grid position.
		gv_first_row.setOnItemClickListener(this); // 设置网格点击事件

		// Every counter cell opens PortsInfoActivity; the position and id are not used.
		gridview_esf_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击","帮数据");
				//	进入网格2界面
				Intent intent = new Intent(mContext, PortsInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The entry with windowId 126 is added only when the user's openagentcustomer is not "0", so
	 * later entries move up a position. Clicks still match because onItemClick reads the entry at
	 * the clicked position from this same list.
	 */
	public void initializeData() {
		functions = new ArrayList<FunctionEntity>();
		 functions.add(new FunctionEntity("房源录入", 184, "", R.drawable.house_input_icon));
		 if(!"0".equals(mApp.getUserInfo().openagentcustomer)){
			 functions.add(new FunctionEntity("抢客源", 126, R.drawable.house_robcustomersource_icon));
		 }
		 functions.add(new FunctionEntity("帮课堂", 186, "", R.drawable.house_bangketang_icon));
		 functions.add(new FunctionEntity("客户管理", 108, "添加", "备份", R.drawable.house_customermanage_icon));
		 functions.add(new FunctionEntity("问答", 158, R.drawable.house_ask_icon));
		 functions.add(new FunctionEntity("购买产品", 128, R.drawable.house_buyproduct_icon));
		 functions.add(new FunctionEntity("工具", 185, R.drawable.house_tool_icon));
		 functions.add(new FunctionEntity("赚外快", 190, R.drawable.house_moonlight_icon));
	
		 // Attached only after the list is built, so the first draw sees every entry.
		 gv_first_row.setAdapter(mFirstRowAdapter);
	}

	/**
	 * Builds six "--" cells, plus three wireless cells when isopenwireless is "1". GetBangAsyc
	 * builds the same labels in the same order, so each cell keeps its position between the
	 * placeholder and loaded states.
	 */
	private void initializeBusinessData(){
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--", "剩余发布量"));			
		infos.add(new HomeInfoEntity("--", "房源总量"));			
		infos.add(new HomeInfoEntity("--", "昨日点击量"));			
		infos.add(new HomeInfoEntity("--", "今日新增房源"));			
		infos.add(new HomeInfoEntity("--", "即将过期房源"));			
		infos.add(new HomeInfoEntity("--", "违规房源"));			
		if ("1".equals(mApp.getUserInfo().isopenwireless)) {
			infos.add(new HomeInfoEntity("--", "无线剩余发布量"));
			infos.add(new HomeInfoEntity("--", "无线房源总量"));
			infos.add(new HomeInfoEntity("--", "无线昨日点击量"));
		}
	}
	
	/**
	 * Reads the fragment's functions field on every call, so it shows whichever list that field
	 * points to when the grid next asks.
	 */
	private class FirstRowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view.findViewById(R.id.iv_function_icon);
			ImageView iv_function_point = (ImageView) view.findViewById(R.id.iv_function_point);
			TextView tv_function_name = (TextView) view.findViewById(R.id.tv_function_name);

			FunctionEntity function = functions.get(position);

			tv_function_name.setText(function.name);
			iv_function_icon.setImageResource(function.imageResId);
			// Only windowId 126 can show the dot.
			if (function.windowId == 126) {
				// Same preference file and key that onItemClick case 126 writes countQK to. After
				// that write the two values match, and the dot hides on the next redraw.
				SharedPreferences sharedPreference =  mApp.getSharedPreferences("qiankeNum",	Context.MODE_APPEND);
				String qktj_num = sharedPreference.getString(mApp.getUserInfo().agentid+"qktj", "0");// 获取sharedPreferences中的值				
				// Example: countQK "5" with stored "3" shows the dot; after a tap stores "5" the
				// values match and the dot hides. countQK "0" hides it whatever is stored.
				if ("0".equals(countQK) || qktj_num.equals(countQK)) {
					// 抢客源的消息点隐藏
					iv_function_point.setVisibility(View.GONE);
				} else {
					iv_function_point.setVisibility(View.VISIBLE);
				}
			} else {
				iv_function_point.setVisibility(View.GONE);
			}
			return view;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FunctionEntity function = functions.get(position);
		String wapurl;
		switch (function.windowId) {
		case 184:
			//房源录入
			home_intent = new Intent(mContext, PropertyEnteringActivity.class);
			startActivity(home_intent);
			break;
		case 108:
			Utils.clickTongji("index", "cusmanage");
			// With customer validation on, the customer list opens only after the typed password
			// equals the stored one; with it off, the list opens at once.
			if(mApp.getSettingManager().isCustomerValidate()){
				View dview = LayoutInflater.from(mContext).inflate(R.layout.dialog_pw_input, null);
				final EditText et_pw_input = (EditText) dview.findViewById(R.id.et_pw_input);
				final TextView forgetpw = (TextView) dview.findViewById(R.id.forgetpw);
				forgetpw.setText(Html.fromHtml("<u>忘记密码?</u>"));
				cusPWdialog =// 返回键关闭对话框并结束当前页面
				new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {
			
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back closes the dialog and finishes the whole host activity, not just
						// the dialog.
						if(keyCode==KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
							activity.finish();
							return true;
						}
						return false;
					}
				})
				.setTitle("输入密码")
				.setView(dview)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						// Input is trimmed first, so a whitespace-only entry becomes empty and is
						// rejected by the length test.
						String pw = et_pw_input.getText().toString().trim();							
						if (pw == null || pw.length() == 0) {
							Utils.toast(mContext, "密码不能为空");
						} else if (!mApp.getSettingManager().getCustomerPassword().equals(pw)) {
							Utils.toast(mContext, "当前密码输入错误");
						} else {
							dialog.dismiss();
							home_intent = new Intent(mContext, CustomerListActivity.class);
							home_intent.putExtra("ishome", "home");
							startActivity(home_intent);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				// Wired after show(). cusPWdialog holds the shown dialog so this link can close it
				// after opening the reset screen.
				forgetpw.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户管理列表页", "点击", "密码输入框-忘记密码");
						Intent intent = new Intent(mContext, CustomerPWForgetActivity.class);
						startActivity(intent);
						cusPWdialog.dismiss();
					}
				});
				}else{
					// The same extra "ishome"="home" is passed as in the validated branch, so the
					// customer list gets the same input either way.
					home_intent = new Intent(mContext, CustomerListActivity.class);
					home_intent.putExtra("ishome", "home");
					startActivity(home_intent);
				}
				break;
			case 126:// 抢客源（qianke）
				Utils.clickTongji("index", "qianke");
				// Writes countQK under agentid+"qktj" only when it is not "0" and differs from the
				// stored value, which hides the dot the next time FirstRowAdapter draws this
				// entry.
				SharedPreferences sharedPreference =  mApp.getSharedPreferences("qiankeNum", Context.MODE_APPEND);
				String qktj_num = sharedPreference.getString(mApp.getUserInfo().agentid+"qktj", "0");// 获取sharedPreferences中的值															
				SharedPreferences.Editor editor1 = sharedPreference.edit();
				if(!"0".equals(countQK) && !qktj_num.equals(countQK)){
					editor1.putString(mApp.getUserInfo().agentid+"qktj", countQK);
					editor1.commit();
				}
				home_intent = new Intent(mContext, RobCustomersActivity.class);
				home_intent.putExtra("checkId", 1);
				home_intent.putExtra("ishome","home");
				startActivity(home_intent);
				break;
			case 128:
				/**
				 * 购买产品 BuyHomeActivity
				 */
				Utils.clickTongji("index", "money");
				// Example: a stored 2 and a host money_num of 5 leads to 5 being written; equal
				// values skip the write.
				SharedPreferences _myMoneyShared =  mApp.getSharedPreferences("myMoney", Context.MODE_APPEND);
				int money_point = _myMoneyShared.getInt(mApp.getUserInfo().agentid+"money", 0);// 获取sharedPreferences中的值
				SharedPreferences.Editor editor3 = _myMoneyShared.edit();
				money_num = activity.money_num;
				if (money_point != money_num) {
					editor3.putInt(mApp.getUserInfo().agentid+"money", money_num);
					editor3.commit();
				}
				home_intent = new Intent(mContext, BuyHomeActivity.class);
				home_intent.putExtra("ishome", "home");
				startActivity(home_intent);
				break;
			case 158:
				// 问答
				Utils.clickTongji("index", "fangchanquestion");
				String city = null;
				// The city is percent-encoded as UTF-8 for the query string; Android supports
				// UTF-8, so the catch branch is not expected to run.
				try {
					city = URLEncoder.encode(mApp.getUserInfo().city, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				home_intent = new Intent(mContext, BangBrowserActivity.class);
				// The in-app browser gets the encoded city and the user id as query parameters,
				// plus a fixed page title.
				home_intent.putExtra("wapUrl",
						"http://m.portal.example/ask/?c=bask&a=index&src=client&zhcity="
								+ city
								+ "&grouptype=5"
								+ "&userid="
								+ mApp.getUserInfo().userid);
				home_intent.putExtra("title", "房产问答");
				startActivity(home_intent);
				break;
			case 185:
				//工具  ToolsActivity
				home_intent = new Intent(mContext, ToolsActivity.class);
				startActivity(home_intent);
				break;
			case 186:
				//帮课堂 HelpLectureActivity
				home_intent = new Intent(mContext, HelpLectureActivity.class);
				startActivity(home_intent);
				break;
			case 189:
				//帮报告
				home_intent = new Intent(mContext, BangBrowserActivity.class);
				wapurl = "http://mjrpt.test.portal.example/daihou/Finace_Wap/SFB/index?"
						+"AgentID="
						+mApp.getUserInfo().agentid
						+"&AgentPhone="
						+mApp.getUserInfo().realphone 
						+"&AgentName="
						+mApp.getUserInfo().agentname 
						+"&ShowPhone="
						+mApp.getUserInfo().mobile 
						+"&City="
						+mApp.getUserInfo().city;
				home_intent.putExtra("wapUrl", wapurl);
				home_intent.putExtra("title", "金融报单");
				startActivity(home_intent);
				break;
			case 190:
				//赚外快
				home_intent = new Intent(mContext, BangBrowserActivity.class);
				// The page is keyed by the user's city and agentid, appended as they are.
				wapurl = "https://m.portal.example/esf/?c=esfhd&a=xqPicAndRevPerfect&city="
						+ mApp.getUserInfo().city
						+"&agentid="
						+ mApp.getUserInfo().agentid;
				home_intent.putExtra("wapUrl", wapurl);
				home_intent.putExtra("title", "赚外快");
				startActivity(home_intent);
				break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_best_publish://点击 发最佳时间
			// Height is set again on every tap because the error and empty-reply paths swap the
			// body's params for WRAP_CONTENT ones.
			ll_best_time_body.getLayoutParams().height = metrics.heightPixels / 4 + Utils.dip2px(61);
			// Each tap does one of three things. With no business area set, it opens
			// LookMarketActivity with from=ishome2. When collapsed, it expands, clears the old
			// chart and fetches again. When expanded, it collapses without fetching.
			if(isSetBusiness){
				Intent intent_bottom = new Intent(mContext, LookMarketActivity.class);
				intent_bottom.putExtra("from", "ishome2");
				intent_bottom.putExtra("rentalType", rentalType);
				startActivity(intent_bottom);
				
			}else if (!isPullPublish) {
				// Has to be set before the task below is constructed, since the task copies
				// checkedType when it is created.
				checkedType = 1;
				// 需要重新填充折线图布局代码
				ll_best_time_body.setVisibility(View.VISIBLE);
				ll_report_line_time.setVisibility(View.GONE);
				ll_report_line_point.setVisibility(View.GONE);
				ll_message_loading2.setVisibility(View.GONE);
				ll_loading_error2.setVisibility(View.GONE);
				ll_noData2.setVisibility(View.GONE);
				tv_report_line_title.setVisibility(View.GONE);
				// The old chart is removed so the previous drawing does not show while the new
				// fetch runs.
				ll_report_line_time.removeAllViews();
				new GetSearchCondition().execute();
				isPullPublish = true;
				
			} else {
				ll_best_time_body.setVisibility(View.GONE);
				isPullPublish = false;
			}
			// Cleared after any header tap, so the LookMarketActivity shortcut applies to a single
			// tap until GetMarketAsyc sets it again.
			isSetBusiness = false;
			break;
		case R.id.ll_supply:
			
			ll_supply_body.getLayoutParams().height = metrics.heightPixels / 4 + Utils.dip2px(61);
			// Same three states as the publish panel, but it opens LookMarketActivity with
			// from=ishome1 and uses checkedType 0.
			if(isSetBusiness){
				Intent intent_bottom = new Intent(mContext, LookMarketActivity.class);
				intent_bottom.putExtra("from", "ishome1");
				intent_bottom.putExtra("rentalType", rentalType);
				startActivity(intent_bottom);
			}
			else if (!isPullSupply) {
				checkedType = 0;
				ll_report_supply_bar.removeAllViews();
				ll_supply_body.setVisibility(View.VISIBLE);
				ll_report_supply_bar.setVisibility(View.GONE);
				ll_report_supply_point.setVisibility(View.GONE);
				ll_message_loading1.setVisibility(View.GONE);
				ll_loading_error1.setVisibility(View.GONE);
				ll_noData1.setVisibility(View.GONE);
				tv_report_bar_title.setVisibility(View.GONE);
				new GetSearchCondition().execute();
				isPullSupply = true;
			} else {
				ll_supply_body.setVisibility(View.GONE);
				isPullSupply = false;
			}
			isSetBusiness = false;
			break;
		// Retry repeats the whole condition lookup for the supply panel; the chart fetch then
		// starts from GetSearchCondition as before.
		case R.id.tv_loading_error1:
			checkedType = 0;
			// 需要重新填充柱状图布局代码
			ll_noData1.setVisibility(View.GONE);
			ll_loading_error1.setVisibility(View.GONE);
			new GetSearchCondition().execute();
			break;
		// Retry for the publish-time panel, using checkedType 1 for the line chart.
		case R.id.tv_loading_error2:
			checkedType = 1;
			// 需要重新填充折线图布局代码
			ll_noData2.setVisibility(View.GONE);
			ll_loading_error2.setVisibility(View.GONE);
			new GetSearchCondition().execute();
			break;
		// The chart and the no-data area lead to the same screen. rentalType is whatever the last
		// GetSearchCondition chose, or "" if none has finished yet.
		case R.id.ll_report_supply_bar://点击柱状图 进入看市场
		case R.id.ll_noData1:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击", "看市场");
			Intent intent_bottom = new Intent(mContext, LookMarketActivity.class);
			intent_bottom.putExtra("from", "ishome1");
			intent_bottom.putExtra("rentalType",rentalType);
			startActivity(intent_bottom);
			break;
		case R.id.ll_report_line_time://点击折线图 进入看市场
		case R.id.ll_noData2:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房帮首页", "点击", "看市场");
			Intent intent_= new Intent(mContext, LookMarketActivity.class);
			intent_.putExtra("from", "ishome2");
			intent_.putExtra("rentalType",rentalType);
			startActivity(intent_);
			break;
			
		}
	}
	/**
	 * Filled by GetSearchCondition.onPostExecute and sent by the chart tasks as request
	 * parameters. A reply that leaves a field empty keeps the previous choice.
	 */
	private String[] purposes = null, rentalTypes = null,comareas = null;
	private String comarea = "" , purpose = "", rentalType = "";
	/**
	 * 0 selects the supply panel and bar chart, 1 the publish-time panel and line chart.
	 */
	private int checkedType = 0;
	/**
	 * 获取商圈、用途、租售类型等查询条件
	 */
	class GetSearchCondition extends AsyncTask<Void, Void, ReportSearchCondition> {
		// The panel to fill is taken when the task is created, so a later tap cannot change it.
		final int checkedType = ESFFragment.this.checkedType;
		/**
		 * The raw reply is kept so onPostExecute can save the same text once the parsed result is
		 * "1".
		 */
		String xmls = "";
		/**
		 * Saved date of the condition reply. onPostExecute checks it again to decide whether to
		 * save.
		 */
		String share_time="";
		@Override
		protected void onPreExecute() {
			// Shows the loading row of the panel this task was created for.
			if (checkedType==0) {
				ll_message_loading1.setVisibility(View.VISIBLE);
			} else {
				ll_message_loading2.setVisibility(View.VISIBLE);
			}
			// Scrolls the host's scroll view down by a quarter screen plus 60dp, starting from its
			// current offset, over the animator's default duration. This brings the expanding body
			// into view; at progress 0.5 on a 1920px screen it has moved 240px plus half of the
			// 60dp.
			final int maxScroll =  (metrics.heightPixels / 4) + Utils.dip2px(60);
			final int start = activity.sv_parent.getScrollY();
			ValueAnimator  valueAnimator = ValueAnimator.ofFloat(0f, 1f);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float progress = (Float) valueAnimator.getAnimatedValue();
					int scroll = (int) (maxScroll*progress);
					activity.sv_parent.scrollTo(0, start+scroll);
				}
			});
			valueAnimator.start();
			super.onPreExecute();
		}

		@Override
		protected ReportSearchCondition doInBackground(Void... params) {
			ReportSearchCondition bean = null;
			try {
				// The saved XML is used only when its date equals currentDate; any other date, or
				// no date, goes to the network. Nothing is saved here.
				share_time = getMarketShareUtils.getStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetSearchCondition_time");
				if(!StringUtils.isNullOrEmpty(share_time) && share_time.equals(currentDate)){
					xmls = getMarketShareUtils.getStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetSearchCondition_data");
					bean = XmlParserManager.getBean(xmls, ReportSearchCondition.class);
				}else{				
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "GetSearchCondition");
					pairs.put("agentid", mApp.getUserInfo().agentid);
					pairs.put("city", mApp.getUserInfo().city);
					pairs.put("verifyCode", mApp.getUserInfo().verifycode);

					xmls = AgentApi.getString(pairs);
					bean = XmlParserManager.getBean(xmls,
							ReportSearchCondition.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ReportSearchCondition result) {
			super.onPostExecute(result);
			if (result != null) {

				// "1" is success. Any other code, or a null bean from a failed fetch or parse,
				// shows the retry link for this task's panel.
				if ("1".equals(result.result)) {
					// A reply of just "," is skipped. Otherwise the first listed area is used, so
					// "A,B" gives comarea "A".
					if (!StringUtils.isNullOrEmpty(result.comarea) && !",".equals(result.comarea)) {

						comareas = result.comarea.split(",");
						if (comareas.length > 0) {
							comarea = comareas[0];
						}
					}

					if (!StringUtils.isNullOrEmpty(result.purpose)) {

						// For the four version types in the first test, the first "住宅" entry is
						// chosen. For the single type in the second test, the first "商铺" entry is
						// chosen. If neither type matches, purpose becomes "". If the type matches
						// but no such entry exists, the earlier purpose stays.
						purposes = result.purpose.split(",");
						if (purposes.length > 0) {
							if (mApp.getUserInfo()!= null & !StringUtils.isNullOrEmpty(mApp.getUserInfo().agentversiontype)){
								
								for (int i = 0; i < purposes.length; i++) {
									
									if ("搜房帮标准版".equals(mApp.getUserInfo().agentversiontype) || "搜房帮区域版".equals(mApp.getUserInfo().agentversiontype)||"租房帮标准版".equals(mApp.getUserInfo().agentversiontype) || "租房帮住宅版".equals(mApp.getUserInfo().agentversiontype)) {
										if ("住宅".equals(purposes[i])) {
											purpose = purposes[i];
											break;
										}
										
									} else if ("搜房帮商用版".equals(mApp.getUserInfo().agentversiontype)) {
										if ("商铺".equals(purposes[i])) {
											purpose = purposes[i];
											break;
										}
										
									} else {
										purpose = "";
									}
									
								}
							
							}else{
								purpose = "";
								
							}
						}
					}

					if (!StringUtils.isNullOrEmpty(result.rentaltype)) {

						// Version types in isFanghong pick the first "esf" entry, and those in
						// isRent pick the first "rent" entry. For example, "rent,esf" under an
						// isFanghong type gives "esf". Other types set "", and a missing match
						// leaves the earlier value.
						rentalTypes = result.rentaltype.split(",");
						boolean isRent,isFanghong;
						if (mApp.getUserInfo()!= null & !StringUtils.isNullOrEmpty(mApp.getUserInfo().agentversiontype)){
							isRent = "租房帮标准版".equals(mApp.getUserInfo().agentversiontype) || "租房帮住宅版".equals(mApp.getUserInfo().agentversiontype);
							isFanghong = "搜房帮标准版".equals(mApp.getUserInfo().agentversiontype)
									|| "搜房帮区域版".equals(mApp.getUserInfo().agentversiontype)
									|| "搜房帮商用版".equals(mApp.getUserInfo().agentversiontype);
							for (int i = 0; i < rentalTypes.length; i++) {

								if (isFanghong) {
									if ("esf".equals(rentalTypes[i])) {
										rentalType = rentalTypes[i];
										break;
									}
								} else if (isRent) {
									if ("rent".equals(rentalTypes[i])) {
										rentalType = rentalTypes[i];
										break;
									}
								} else {
									rentalType = "";
								}
							}
						}else{
							rentalType ="";
						}
					}

					// The chart fetch starts only when the reply named an area, and it uses this
					// task's copied checkedType to choose between the bar and line charts.
					if (!StringUtils.isNullOrEmpty(result.comarea)) {
						
						if (checkedType==0) {
							new GetShortSupplyDataWeek().execute();
						} else if(checkedType==1){
							new GetPublishTimeByComareaWeek().execute();
						}
					}
					
					// The reply is saved only after a network fetch, so a same-day cached read
					// does not write it again, and the stamp keeps it valid for the rest of that
					// date.
					if(StringUtils.isNullOrEmpty(share_time) || !share_time.equals(currentDate)){
						getMarketShareUtils.setStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetSearchCondition_time", currentDate);
						getMarketShareUtils.setStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetSearchCondition_data", xmls);
					}
				} else {
					if (checkedType==0){
						ll_message_loading1.setVisibility(View.GONE);
						ll_loading_error1.setVisibility(View.VISIBLE);
						// WRAP_CONTENT shrinks the body to the error row. The next header tap puts
						// the fixed height back.
						ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					} else{
						ll_message_loading2.setVisibility(View.GONE);
						ll_loading_error2.setVisibility(View.VISIBLE);
						ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}
			} else {
					
				if (checkedType==0) {
					ll_message_loading1.setVisibility(View.GONE);
					ll_loading_error1.setVisibility(View.VISIBLE);
					ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				} else {
					ll_message_loading2.setVisibility(View.GONE);
					ll_loading_error2.setVisibility(View.VISIBLE);
					ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}

				// The toast appears only when the result is null; a non-"1" code shows the retry
				// link without it.
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}
	
	
	
	/**
	 * 获取本周市场数据
	 */
	class GetMarketAsyc extends AsyncTask<Void, Void, MarketInfo> {
		/**
		 * Raw market reply, saved with today's date when the code is "1".
		 */
		String xmls = "";
		String share_time="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Placeholder text stays until onPostExecute fills or hides the section.
			tv_best_publish_type1.setText("数据加载中...");
			tv_best_publish_type2.setVisibility(View.GONE);
			
			tv_supply_type1.setText("数据加载中...");
			tv_supply_type2.setVisibility(View.GONE);
		}
		
		@Override
		protected MarketInfo doInBackground(Void... params) {
			MarketInfo bean = null;
			try {
				// The same date check as the condition lookup, but under the GetMarket_time and
				// GetMarket_data entries.
				share_time = getMarketShareUtils.getStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetMarket_time");
				if(!StringUtils.isNullOrEmpty(share_time) && share_time.equals(currentDate)){
					xmls = getMarketShareUtils.getStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetMarket_data");
					bean = XmlParserManager.getBean(xmls, MarketInfo.class);
				}else{				
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", MARKSHARENAME);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode",mApp.getUserInfo().verifycode);
					map.put("agentid", mApp.getUserInfo().agentid);
					xmls = AgentApi.getString(map);
					bean = XmlParserManager.getBean(xmls, MarketInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(MarketInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Any code other than "1" or "-13" hides the market section. "1" with isopenmarket
				// "1" shows both summaries. "-13" with isopenmarket "1" shows a set-area prompt
				// and sets isSetBusiness. isopenmarket "0" hides the section in both cases.
				if(!"-13".equals(result.result) && !"1".equals(result.result)){
					ll_isshow_market.setVisibility(View.GONE);
				} else {
				if ("1".equals(result.result)) {
					
					if("1".equals(result.isopenmarket)){
						ll_isshow_market.setVisibility(View.VISIBLE);
						tv_supply_type1.setText(result.comareaone);
						tv_supply_type2.setText(result.comareatwo);
						tv_best_publish_type1.setText(result.bestpubtimeone);
						tv_best_publish_type2.setText(result.bestpubtimetwo);
						tv_best_publish_type1.setVisibility(View.VISIBLE);
						tv_best_publish_type2.setVisibility(View.VISIBLE);
						tv_supply_type1.setVisibility(View.VISIBLE);
						tv_supply_type2.setVisibility(View.VISIBLE);
					}else if("0".equals(result.isopenmarket)){
						ll_isshow_market.setVisibility(View.GONE);
					}				
				} 
				if("-13".equals(result.result)){
					if("1".equals(result.isopenmarket)){
						ll_isshow_market.setVisibility(View.VISIBLE);
						tv_best_publish_type1.setVisibility(View.VISIBLE);
						tv_supply_type1.setVisibility(View.VISIBLE);
						tv_best_publish_type1.setText("未设置商圈,点击设置");
						tv_best_publish_type2.setVisibility(View.GONE);
						
						tv_supply_type1.setText("未设置商圈,点击设置");
						tv_supply_type2.setVisibility(View.GONE);	
						// The next header tap then opens LookMarketActivity instead of expanding a
						// panel.
						isSetBusiness = true;
					}else if("0".equals(result.isopenmarket)){
						ll_isshow_market.setVisibility(View.GONE);
					}

				}
				// Only "1" replies are saved, so a "-13" reply is fetched again on each resume.
				if("1".equals(result.result) && (StringUtils.isNullOrEmpty(share_time) || !share_time.equals(currentDate))){
					getMarketShareUtils.setStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetMarket_time", currentDate);
					getMarketShareUtils.setStringForShare(MARKSHARENAME,mApp.getUserInfo().getAgentid()+"GetMarket_data", xmls);
				}
				}
			} else {
				// A null reply hides the whole section with no toast.
				ll_isshow_market.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches a week of supply and demand rates per project for the chosen area, purpose and
	 * rental type, then draws the bar chart.
	 */
	class GetShortSupplyDataWeek extends AsyncTask<String, Void, MyEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyEntity doInBackground(String... params) {
			MyEntity bean = null;
			try {
				// The cache key is the message name plus marketKey, so a hit needs the same agent
				// and date.
				bean = marketCache.get("GetShortSupplyData_Week"+marketKey);
				if (bean == null) {
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "GetShortSupplyData_Week");
					pairs.put("city", mApp.getUserInfo().city);
					pairs.put("Comarea", comarea);
					pairs.put("purpose",purpose);
					pairs.put("houseType",rentalType);
					pairs.put("verifyCode", mApp.getUserInfo().verifycode);

					Map<String, String> paramNodeMap = new HashMap<String, String>();
					Map<String, Class> paramClassMap = new HashMap<String, Class>();
					// paramNodeMap pairs the repeated element names with the list fields items and
					// daydatas, and paramClassMap pairs them with MyItem and DayData. Both maps go
					// to AgentApi for parsing.
					paramNodeMap.put("item", "items");
					paramNodeMap.put("daydata", "daydatas");
					paramClassMap.put("item", MyItem.class);
					paramClassMap.put("daydata", DayData.class);

					bean = AgentApi.getBeanByPullXmlListInList(pairs,
							MyEntity.class, paramNodeMap, paramClassMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(MyEntity result) {
			super.onPostExecute(result);
			// The loading row is hidden before any branch, so every outcome replaces it.
			ll_message_loading1.setVisibility(View.GONE);
			if (result != null) {
				// The reply is stored only when no entry exists for today's key, so later runs
				// that day take it from the cache in doInBackground.
				MyEntity obj = marketCache.get("GetShortSupplyData_Week"+marketKey);
				if(obj == null){
					marketCache.put("GetShortSupplyData_Week"+marketKey, result);
				}
				if ("1".equals(result.result)) {

					if(result.items != null && result.items.size()>0){
						loupanItems = result.items;
						if (loupanItems != null && loupanItems.size() > 0) {
							projName = new ArrayList<String>();
							supplyRate = new ArrayList<Double>();
							needRate = new ArrayList<Double>();
							 for (int i = 0; i < loupanItems.size(); i++) {
								 
								 // Only the first five items are considered, and an item is
								 // charted only when both rates, rounded half-up to one decimal,
								 // are nonzero. Rates 0.04 and 0.3 round to 0.0 and 0.3, so that
								 // item is dropped.
								 if (i < 5) {
									// A name longer than four characters keeps its first three and
									// gets "..." appended, so a six-character name becomes three
									// characters and an ellipsis.
									if (!StringUtils.isNullOrEmpty(loupanItems.get(i).projname) && loupanItems.get(i).projname.length() > 4) {
										loupanItems.get(i).projname = loupanItems.get(i).projname
												.substring(0, 3) + "...";
									}	
									
									double releaserate = new BigDecimal(loupanItems.get(i).releaserate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
									double searchrate = new BigDecimal(loupanItems.get(i).searchrate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
									if(releaserate!=0&&searchrate!=0){
										
										projName.add(loupanItems.get(i).projname);
										supplyRate.add(new BigDecimal(loupanItems.get(i).releaserate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
										needRate.add(new BigDecimal(loupanItems.get(i).searchrate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());	
									}															
								 }
							}
						}

						// Axis maximum comes from the first item, even if that item was dropped by
						// the zero-rate test.
						yFirstMax = Double.valueOf(loupanItems.get(0).yaxis_max);
					
						ll_report_supply_bar.setVisibility(View.VISIBLE);
						ll_noData1.setVisibility(View.GONE);
						ll_loading_error1.setVisibility(View.GONE);
						ll_report_supply_bar.removeAllViews();
						// drawBar reads projName, supplyRate, needRate, yFirstMax and loupanItems,
						// which are all set above.
						View viewBar = drawBar();
						ll_report_supply_bar.addView(viewBar);
						ll_report_supply_point.setVisibility(View.VISIBLE);
						tv_report_bar_title.setVisibility(View.VISIBLE);
						if (comarea.length() > 4) {
							comarea = comarea.substring(0, 3) + "...";
						}
						// The title depends on rentalType and purpose. Any rentalType other than
						// "esf" or "rent" leaves the previous title text.
						if("esf".equals(rentalType)){
							if("商铺".equals(purpose)){
								tv_report_bar_title.setText(comarea
										+ ",一周商铺出售供需趋势");
							}else{								
								tv_report_bar_title.setText(comarea
										+ ",一周楼盘出售供需趋势");
							}
						}else if("rent".equals(rentalType)){
							tv_report_bar_title.setText(comarea
									+ ",一周楼盘出租供需趋势");
						}
					}else{
						// A success with no items shows the no-data area, and the body shrinks to
						// fit it.
						ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						ll_report_supply_bar.setVisibility(View.GONE);
						ll_noData1.setVisibility(View.VISIBLE);
						ll_loading_error1.setVisibility(View.GONE);
						ll_report_supply_point.setVisibility(View.GONE);
						tv_report_bar_title.setVisibility(View.GONE);
					}
				} else{
					ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					ll_report_supply_bar.setVisibility(View.GONE);
					ll_noData1.setVisibility(View.VISIBLE);
					ll_loading_error1.setVisibility(View.GONE);
					ll_report_supply_point.setVisibility(View.GONE);
					tv_report_bar_title.setVisibility(View.GONE);
				}
			} else{
				// A null reply shows the retry link and a toast.
				ll_supply_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				ll_report_supply_bar.setVisibility(View.GONE);
				ll_noData1.setVisibility(View.GONE);
				ll_loading_error1.setVisibility(View.VISIBLE);
				ll_report_supply_point.setVisibility(View.GONE);
				tv_report_bar_title.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}
	

	/**
	 * Fetches a week of hourly hit and refresh rates for the chosen area and draws the line chart.
	 */
	class GetPublishTimeByComareaWeek extends AsyncTask<Void, Void, MyEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyEntity doInBackground(Void... params) {
			MyEntity bean = null;
			try {
				// Cache key is the message name plus marketKey, matching the put in onPostExecute.
				bean = marketCache.get("GetPublishTimeByComarea_Week"+marketKey);
				if (bean == null) {
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("messagename", "GetPublishTimeByComarea_Week");
					pairs.put("city", mApp.getUserInfo().city);
					pairs.put("Comarea", comarea);
					pairs.put("purpose",purpose);
					pairs.put("houseType",rentalType);
					pairs.put("verifyCode", mApp.getUserInfo().verifycode);

					Map<String, String> paramNodeMap = new HashMap<String, String>();
					Map<String, Class> paramClassMap = new HashMap<String, Class>();
					// comarea elements become TimeRateOutNode entries in timeRateOutNode, and item
					// elements become TimeRate entries in timeRates.
					paramNodeMap.put("comarea", "timeRateOutNode");
					paramNodeMap.put("item", "timeRates");
					paramClassMap.put("comarea", TimeRateOutNode.class);
					paramClassMap.put("item", TimeRate.class);

					bean = AgentApi.getBeanByPullXmlListInList(pairs,
							MyEntity.class, paramNodeMap, paramClassMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(MyEntity result) {
			super.onPostExecute(result);
			ll_message_loading2.setVisibility(View.GONE);
			if (result != null) {
				// Every non-null reply is stored, replacing any earlier entry for today's key.
				marketCache.put("GetPublishTimeByComarea_Week"+marketKey, result);
				if ("1".equals(result.result)) {

					if (result.timeRateOutNode != null
							&& result.timeRateOutNode.size() > 0) {

						// Only the first area node's rates are charted.
						timeRates = result.timeRateOutNode.get(0).timeRates;
						ll_report_line_time.setVisibility(View.VISIBLE);
						ll_noData2.setVisibility(View.GONE);
						ll_loading_error2.setVisibility(View.GONE);
						// 进行折线图准备
						ll_report_line_time.removeAllViews();
						// drawLine sorts timeRates in place and sizes the chart from metrics.
						ll_report_line_time.addView(drawLine());
						ll_report_line_point.setVisibility(View.VISIBLE);
						tv_report_line_title.setVisibility(View.VISIBLE);
						if (comarea.length() > 4) {
							comarea = comarea.substring(0, 3) + "...";
						}
						if("esf".equals(rentalType)){
							if("商铺".equals(purpose)){
								tv_report_bar_title.setText(comarea
										+ ",一周商铺出售供需趋势");
							}else{
								tv_report_bar_title.setText(comarea
										+ ",一周楼盘出售供需趋势");
							}
						}else if("rent".equals(rentalType)){
							tv_report_bar_title.setText(comarea
									+ ",一周楼盘出租供需趋势");
						}
						// Line title follows the same rentalType and purpose rules as the bar
						// title, with other rentalType values leaving it unchanged.
						if("esf".equals(rentalType)){
							if("商铺".equals(purpose)){
								tv_report_line_title.setText(comarea
										+ ",一周商铺出售平均访问/发布情况");
							}else{
								tv_report_line_title.setText(comarea
										+ ",一周楼盘出售平均访问/发布情况");
							}
						}else if("rent".equals(rentalType)){
							tv_report_line_title.setText(comarea
									+ ",一周楼盘出租平均访问/发布情况");
						}
					}else{
						// A new params object is installed and then given the fixed panel height,
						// so the no-data body keeps full height, while the error paths leave it
						// wrapping.
						ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						ll_best_time_body.getLayoutParams().height = metrics.heightPixels / 4 + Utils.dip2px(61);
						ll_report_line_time.setVisibility(View.GONE);
						ll_noData2.setVisibility(View.VISIBLE);
						ll_loading_error2.setVisibility(View.GONE);
						ll_report_line_point.setVisibility(View.GONE);
						tv_report_line_title.setVisibility(View.GONE);
					}
				} else {
					ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					ll_noData2.setVisibility(View.VISIBLE);
					ll_loading_error2.setVisibility(View.GONE);
					ll_report_line_point.setVisibility(View.GONE);
					ll_report_line_time.setVisibility(View.GONE);
					tv_report_line_title.setVisibility(View.GONE);
				}
			} else {
				// A null reply shows the retry link and a toast.
				ll_best_time_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				ll_noData2.setVisibility(View.GONE);
				ll_loading_error2.setVisibility(View.VISIBLE);
				ll_report_line_point.setVisibility(View.GONE);
				ll_report_line_time.setVisibility(View.GONE);
				tv_report_line_title.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}
	
	/**
	 * 获取帮数据
	 */
	class GetBangAsyc extends AsyncTask<Void, Void, QueryResult<BangCountInfo>> {
		
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Cells are reset to "--" before the request, so old numbers do not stay on screen
			// while loading.
			initializeBusinessData();
			mHomeGridAdapter.update(infos);
		};
		
		@Override
		protected QueryResult<BangCountInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetPortUsing");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			QueryResult<BangCountInfo> bean = null;
			try {
				// "portusing" is the element name handed to the parser, which yields BangCountInfo
				// rows.
				bean = AgentApi.getQueryResultByPullXml(map, "portusing", BangCountInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(QueryResult<BangCountInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Accepted only with code "1" and exactly one row. Zero or several rows leave the
				// placeholder cells.
				if ("1".equals(result.result) && result.getList() != null && result.getList().size() == 1) {
					BangCountInfo bangInfo = result.getList().get(0);
					infos = new ArrayList<HomeInfoEntity>();	
					infos.add(new HomeInfoEntity(bangInfo.syhousecurrent, "剩余发布量"));
					infos.add(new HomeInfoEntity(bangInfo.housecount, "房源总量"));
					infos.add(new HomeInfoEntity(bangInfo.yesterdayhits, "昨日点击量"));
					infos.add(new HomeInfoEntity(bangInfo.houseadd, "今日新增房源"));
					infos.add(new HomeInfoEntity(bangInfo.overduehouse, "即将过期房源"));
					infos.add(new HomeInfoEntity(bangInfo.illegalhouse, "违规房源"));
					if ("1".equals(mApp.getUserInfo().isopenwireless)) {
						infos.add(new HomeInfoEntity(bangInfo.wirelesssyhousecurrent, "无线剩余发布量"));
						infos.add(new HomeInfoEntity(bangInfo.wirelesshousecount, "无线房源总量"));
						infos.add(new HomeInfoEntity(bangInfo.wirelessyesterdayhits, "无线昨日点击量"));
					}
					// Label order matches initializeBusinessData, so each number lands in the same
					// cell as its placeholder.
					mHomeGridAdapter.update(infos);
				}
			}
			// Reached on success, failure and null alike, so the pull-to-refresh ends whatever the
			// reply.
			activity.ptrFrameLayout.refreshComplete();
		}
	}
	
	/**
	 * 按点击率与发布率之差降序排序，相同时按时段升序
	 * 
	 */
	public class Sort implements Comparator<TimeRate> {

		/**
		 * Example: hour 9 with hit 5 and refresh 2 gives 3, and hour 14 with hit 4 and refresh 4
		 * gives 0, so hour 9 sorts first. Two entries that both give 3 are ordered by the smaller
		 * hourpart first.
		 */
		@Override
		public int compare(TimeRate tr1, TimeRate tr2) {
			double t1, t2;
			double tm1, tm2;
			// 二级排序准备
			t1 = Double.valueOf(tr1.hourhitrate)
					- Double.valueOf(tr1.hourrefreshrate);
			t2 = Double.valueOf(tr2.hourhitrate)
					- Double.valueOf(tr2.hourrefreshrate);
			// hourpart is parsed as a double here and as an int in drawLine, and non-numeric text
			// makes either parse throw NumberFormatException.
			tm1 = Double.valueOf(tr1.hourpart);
			tm2 = Double.valueOf(tr2.hourpart);
			// 开始排序
			if (t1 < t2)
				return 1;
			else if (t1 == t2)
				return tm1 > tm2 ? 1 : -1;
			else
				return -1;
		}

	}

	/**
	 * 折线图
	 * 
	 * @return
	 */
	public View drawLine() {
		// Plots 24 hourly points per series: hit rate first, refresh rate second, with 0 for any
		// hour that has no matching entry.
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// 初始化
		renderer.setMargins(new int[] {
				getSize(20), getSize(20), getSize(5),
				getSize(20) });
		// getSize scales the 2-unit point radius and the margins to the screen, like the label
		// size below.
		renderer.setPointSize(getSize(2)); // 进行描绘点的大小
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		renderer.setPanEnabled(false); // 拖出界面表格不显示
		renderer.setLabelsTextSize(getSize(10));
		renderer.setZoomButtonsVisible(false); // 界面缩放不显示
		renderer.setShowLegend(false);
		renderer.setApplyBackgroundColor(true);

		renderer.setBackgroundColor(Color.rgb(255, 255, 255));
		renderer.setAxesColor(Color.rgb(255, 255, 255));
		renderer.setXLabelsColor(Color.rgb(0, 0, 0));
		renderer.setYLabelsColor(0, Color.rgb(0, 0, 0));
		renderer.setMarginsColor(Color.rgb(255, 255, 255));

		// 设置box绘制
		renderer.setShowGrid(true);
		renderer.setShowAxes(false);
		renderer.setYLabels(6);
		// X labels are added by hand below, so the automatic ones are turned off.
		renderer.setXLabels(0); // x轴的标示个数
		renderer.setShowGridX(true);

		XYSeries serie1 = new XYSeries("");
		XYSeries serie2 = new XYSeries("");

		double y = 0; // 记录y所有数值里面的的最大值
		double reportKey;

		int j, num;
		// Cleared first so repeated draws do not add to the previous list.
		shortTimeRates.clear();
		Sort sort = new Sort();
		// Sorting changes timeRates' order, but the plots below match entries by hourpart, so the
		// drawn points do not depend on that order.
		Collections.sort(timeRates, sort);

		// 20 entries give 15 kept; 8 entries give all 8.
		if (timeRates.size() >= 15) {
			num = 15;
		} else {
			num = timeRates.size();
		}

		for (int i = 0; i < num; i++) {
			// 向表格集合中添加需要的数据
			shortTimeRates.add(timeRates.get(i));
		}

		// 先记录y的最大值，才能准确设置y轴的范围
		for (int i = 0; i < 24; i++) {
			// For each hour, the scan stops at the first entry whose hourpart equals the hour,
			// while y keeps the largest hit rate met on the way.
			for (j = 0; j < timeRates.size(); j++) {
				if (Double.valueOf(timeRates.get(j).hourhitrate) > y) {
					y = Double.valueOf(timeRates.get(j).hourhitrate);
				}
				reportKey = i;
				if (reportKey == Integer.parseInt(timeRates.get(j).hourpart)) { // 符合数据
					serie1.add(i,
							Double.parseDouble(timeRates.get(j).hourhitrate));
					break;
				}
			}
			// j reaches the list size only when no entry matched. For example, with hour 3 absent,
			// the point (3, 0) is plotted.
			if (j == timeRates.size()) {// 当执行到最后都没有进行执行中断的话说明数据丢失
				serie1.add(i, 0);
			}
		}

		// Same lookup for refresh rates. y keeps growing, so the axis fits both series.
		for (int i = 0; i < 24; i++) {
			for (j = 0; j < timeRates.size(); j++) {
				if (Double.valueOf(timeRates.get(j).hourrefreshrate) > y) {
					y = Double.valueOf(timeRates.get(j).hourrefreshrate);
				}
				reportKey = i;
				if (reportKey == Integer.parseInt(timeRates.get(j).hourpart)) { // 符合数据
					serie2.add(i,
							Double.parseDouble(timeRates.get(j).hourrefreshrate));
					break;
				}
			}
			if (j == timeRates.size()) {// 当执行到最后都没有进行执行中断的话说明数据丢失
				serie2.add(i, 0);
			}
		}

		// setXAxisMin ----- 横向最小刻度
		// setXAxisMax ----- 横向最大刻度
		// setYAxisMin ----- 纵向最小刻度
		// setYAxisMax ----- 纵向最大刻度

		double maxY = Math.ceil(y / 6.0) * 6.0; // 这里说一下ceil是向上取整
		// maxY rounds y up to a multiple of 6 so the six label steps come out whole: y = 13.2
		// gives ceil(2.2) = 3 and maxY = 18. X runs from -2 so there is space left of hour 0.
		renderer.setXAxisMin(-2);
		renderer.setXAxisMax(24);
		renderer.setYAxisMin(0); // 设置为0是因为y值的最小值一般都是0
		renderer.setYAxisMax(maxY);

		// Seven labels at i*maxY/6. With maxY 18 they read 0.0%, 3.0% and so on up to 18.0%, the
		// double text ending in ".0".
		j = 6;
		for (int i = 0; i <= j; i++) {
			// 增加y轴标签
			renderer.addYTextLabel(i * maxY / j, i * maxY / j + "%", 0);
		}

		// Labels go at hours 0, 4, 8, 12, 16 and 20, plus 23 for the end.
		for (int i = 0; i < 24; i++) {
			if (i % 4 == 0) {
				// 增加x轴标签
				renderer.addXTextLabel(i, i + ":00"); // 描绘x轴标签
			} else if (i == 23) {
				renderer.addXTextLabel(i, i + ":00"); // 描绘x轴标签
			}
		}

		dataSet.addSeries(serie1);
		dataSet.addSeries(serie2);
		// Series renderers pair with series in the order they were added, so r colours the
		// hit-rate line and r2 the refresh line.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(getResources().getColor(R.color.gma_bottom_btn_text));
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		renderer.addSeriesRenderer(r);
		XYSeriesRenderer r2 = new XYSeriesRenderer();
		r2.setColor(getResources().getColor(R.color.linebom2));
		r2.setPointStyle(PointStyle.CIRCLE);
		r2.setFillPoints(true);
		renderer.addSeriesRenderer(r2);

		GraphicalView view = ChartFactory.getLineChartView(mContext, dataSet,
				renderer);

		// The container's own LayoutParams object gets a quarter-screen height and full width, and
		// the chart view is then given that same object.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_report_line_time
				.getLayoutParams();
		params.height = metrics.heightPixels / 4 ;
		params.width = metrics.widthPixels;
		view.setLayoutParams(params);

		return view;
	}
	


	/**
	 * 柱状图
	 * 
	 * @return
	 */
	public View drawBar() {
		// Draws supply and demand bars for the projects collected by GetShortSupplyDataWeek, at x
		// = 1 to 5.
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setMargins(new int[] {
				getSize(20), getSize(20), getSize(5),
				getSize(20) });
		renderer.setPointSize(getSize(2)); // 进行描绘点的大小
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		renderer.setPanEnabled(false); // 拖出界面表格不显示
		renderer.setLabelsTextSize(getSize(10)); // 设置标签字体大小
		renderer.setZoomButtonsVisible(false); // 界面缩放不显示
		renderer.setShowLegend(false);
		renderer.setApplyBackgroundColor(true);

		renderer.setBackgroundColor(Color.rgb(255, 255, 255));
		renderer.setAxesColor(Color.rgb(255, 255, 255));
		renderer.setXLabelsColor(Color.rgb(0, 0, 0));
		renderer.setYLabelsColor(0, Color.rgb(0, 0, 0));
		renderer.setMarginsColor(Color.rgb(255, 255, 255));

		// 设置box绘制
		renderer.setShowGrid(true);
		renderer.setShowAxes(false);
		renderer.setYLabels(6); // 设置y轴标签个数
		renderer.setXLabels(0); // x轴的标示个数
		renderer.setShowGridX(true);

		List<ArrayList<Double>> yValues = new ArrayList<ArrayList<Double>>();
		yValues.add(supplyRate);
		yValues.add(needRate);

		// A zero maximum falls back to 100 before the axis is scaled.
		if (yFirstMax == 0) {
			yFirstMax = 100;
		}
		// 先记录y的最大值，才能准确设置y轴的范围
		double maxY = Math.ceil(yFirstMax / 0.06) * 6; // 这里说一下ceil是向上取整
		double y_value;
		// setXAxisMin ----- 横向最小刻度
		// setXAxisMax ----- 横向最大刻度
		// setYAxisMin ----- 纵向最小刻度
		// setYAxisMax ----- 纵向最大刻度
		renderer.setXAxisMin(0);
		// maxY = ceil(yFirstMax / 0.06) * 6. The fallback 100 gives ceil(1666.7) = 1667, so maxY
		// is 10002 and each of the six steps is 1667. X runs from 0 to 5.5 to fit the five slots.
		renderer.setXAxisMax(5.5);
		renderer.setYAxisMin(0); // 设置为0是因为y值的最小值一般都是0
		renderer.setYAxisMax(maxY);

		// The spacing depends on how many items the reply had, not on how many passed the
		// zero-rate test.
		if(loupanItems!=null && loupanItems.size() == 1){
			
			renderer.setBarSpacing(-0.5);
		}
		else 
			renderer.setBarSpacing(3);
		
		// Project names label positions 1 to n, matching the x values used for the bars below.
		for (int i = 0; i < projName.size(); i++) {
			// 增加x轴标签（以项目名为标签）
			renderer.addXTextLabel(i + 1, projName.get(i)); // 描绘x轴标签
		}

		int j; // 标识y轴的第几行数据
		j = 6;
		for (int i = 0; i <= j; i++) {

			// 增加y轴标签
			y_value = (i * maxY / j);
			// Labels show the axis value divided by 100 and rounded half-up to one decimal. Step
			// 1667 shows as 16.7%, and the top value 10002 shows as 100.0%.
			y_value = new BigDecimal(y_value / 100).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
			renderer.addYTextLabel(i * maxY / j, y_value + "%", 0 );

		}

		// Series 0 is supply and series 1 is demand, and each rate is multiplied by 100 for
		// plotting, so 0.3 is drawn at 30.
		for (int i = 0; i < 2; i++) { //

			XYSeries series = new XYSeries("");
			ArrayList<Double> rate = yValues.get(i);
			for (int k = 0; k < rate.size(); k++) {
				double yValue = (double) rate.get(k);
				series.add(k + 1, new BigDecimal((100) * yValue).doubleValue());
			}
			dataSet.addSeries(series);
		}

		// The first renderer colours the supply bars and the second the demand bars, in the order
		// the series were added.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(getResources().getColor(R.color.gma_bottom_btn_text));
		renderer.addSeriesRenderer(r);
		XYSeriesRenderer r2 = new XYSeriesRenderer();
		r2.setColor(getResources().getColor(R.color.linebom2));
		renderer.addSeriesRenderer(r2);

		GraphicalView view = ChartFactory.getBarChartView(mContext, dataSet,
				renderer, BarChart.Type.DEFAULT);

		// Same shared-params sizing as drawLine: a quarter-screen height and full width.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_report_supply_bar
				.getLayoutParams();
		params.height = metrics.heightPixels / 4 ;
		params.width = metrics.widthPixels;
		view.setLayoutParams(params);

		return view;
	}

	// ### 函数 ###

	public int getSize(int size) {

		// Scales a size given for a 320x480 screen by the smaller of the width and height ratios.
		// A 1080x1920 screen gives ratios 3.375 and 4.0, so getSize(10) = (int) 33.75 = 33.
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float ratioWidth = screenWidth / 320f;
		float ratioHeight = screenHeight / 480f;
		float RATIO = Math.min(ratioWidth, ratioHeight);

		return (int) (size * RATIO);
	}
}
