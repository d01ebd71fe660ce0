/*
 * Shows server-picked prospective customers in a list, with separate panels for an empty result, a
 * load error and a missing-permission state. onCreate builds the layout, then init finds the views
 * and location manager, and registerListener starts locating and wires the clicks. onResume runs
 * MyAsycnTaskForIN while the `from` flag is true, and onActivityResult clears that flag after the
 * history screen (request 102), so that return keeps the current list. MyAsycnTaskForIN queries
 * AgentApi off the main thread, and onPostExecute makes one of the list, empty, error or
 * no-permission views visible and hides the others. MyAdapter formats each row and opens follow-up
 * screens with request 101, passing the last location fix stored by the location callbacks.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CustomerRecommendDbManager;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives location results through SolvivoLocationListener and top-bar events through
 * MainActivity.OnClickRightBtnListener; both history entry points open the history screen with
 * request code 102.
 */
public class CustomerRecommendActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,
		MainActivity.OnClickRightBtnListener {
	private LinearLayout ll_error;
	/**
	 * Reload flag read by onResume. It starts true so the first resume loads, onPause sets it true
	 * again, and onActivityResult sets it false for request 102, so the list reloads on every
	 * return except from history.
	 */
	private boolean from = true;
	private RelativeLayout no_num;
	private ListView lv_customer_recommend;
	private RelativeLayout rl_ws_no;// 无线搜房帮
	private TextView rl_ws_no_power, rl_ws_no_tel;// 无权限提示、客服电话
	private Button bt_gobuy;// 立即申请开通无线搜房帮
	private TextView rl_ws_rule, xian;// 查看全部资费细则
	/**
	 * listin holds the latest server list from MyAsycnTaskForIN, and listdb holds the rows
	 * MyAsycnTaskForDB reads from CustomerRecommendDbManager.
	 */
	private ArrayList<RecommendCustomer> listdb, listin;
	private MyAdapter adapter;
	/**
	 * Progress dialog shared by both tasks and onDestroy; code that creates or finishes a load
	 * dismisses any showing instance first.
	 */
	private Dialog dialog;
	private Handler handler;
	private SolvivoLocationManager locationManager = null;
	/**
	 * Last fix and success flag set by the location callbacks; the footprint click copies both
	 * into its Intent, so before any callback they are null and false.
	 */
	private LocationInfo locationInfo = null;
	private boolean isLocateSuccess;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing from a running load, so it is not left attached to a
		// finished activity window.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the daily-quota toast when a message's obj equals "1"; msg.obj must be non-null,
		// since equals is called on it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj.equals("1")) {
					Utils.toast(mContext, "今日名额你已经用完了，明日再来碰碰运气吧。");
				}
			}
		};
		// The "ishome" extra picks the frame: "home" uses the base class setView with a title and
		// a right-side history button, and any other or missing value sets the layout directly
		// with no title or button set here.
		String fromhome = getIntent().getStringExtra("ishome");
		if (fromhome != null && "home".equals(fromhome)) {
			setView(R.layout.customer_recommend);
			setTitle("客户精选");
			setRight1("推荐历史");
		} else {
			setContentView(R.layout.customer_recommend);
		}

		// init must run first, because registerListener uses the views and the locationManager it
		// assigns.
		init();
		registerListener();
		// Records the page view once per creation, not on each resume.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-潜客-潜客推荐列表页");
	}

	private void init() {

		no_num = (RelativeLayout) findViewById(R.id.no_num);
		lv_customer_recommend = (ListView) findViewById(R.id.lv_customer_recommend);

		rl_ws_no = (RelativeLayout) findViewById(R.id.rl_ws_no);
		rl_ws_no_power = (TextView) findViewById(R.id.rl_ws_no_power);
		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		bt_gobuy = (Button) findViewById(R.id.bt_gobuy);
		rl_ws_rule = (TextView) findViewById(R.id.rl_ws_rule);
		xian = (TextView) findViewById(R.id.xian);
		// The location manager comes from the application object; registerListener attaches this
		// activity to it.
		locationManager = mApp.getSolvivoLocationManager();
	}

	private void registerListener() {
		// Registering before startLocation lets the first result reach locationSuccess or
		// locationError.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
		rl_ws_no_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtils.dialPhone(CustomerRecommendActivity.this, rl_ws_no_tel.getText().toString().split(" ")[1]);
			}
		});

		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the error panel retries the same server load that onResume runs.
				new MyAsycnTaskForIN().execute();
			}
		});
		bt_gobuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-潜客推荐列表页", "点击", "立即申请开通无线搜房帮");
				Intent intent = new Intent(CustomerRecommendActivity.this, ChooseServicePlans.class);
				startActivity(intent);
			}
		});
		// Replaces the rules link text with urlstr plus a trailing mark only when urlstr is
		// non-empty; otherwise the layout's own text stays.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().urlstr))
			rl_ws_rule.setText(mApp.getUserInfo().urlstr + "》");
		rl_ws_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Falls back to a built-in address when the user info has no url and writes it
				// back into the user info, so later taps reuse it.
				if (StringUtils.isNullOrEmpty(mApp.getUserInfo().url))
					mApp.getUserInfo().url = "http://agent.example/app/wireless/";
				Intent intent = new Intent(CustomerRecommendActivity.this, WebActivity.class);
				intent.putExtra("wapUrl", mApp.getUserInfo().url);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads on each resume while the flag is true, including the first resume after onCreate.
		if (from) {
			new MyAsycnTaskForIN().execute();
		}
	}

	/**
	 * Re-arms the reload flag on each pause; Android calls onActivityResult after this and before
	 * onResume, so request 102 can still clear it for that one return.
	 */
	protected void onPause() {
		super.onPause();
		try {
			from = true;
		} catch (RuntimeException e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从推荐历史返回时不刷新列表
		switch (requestCode) {
		// Request 101 comes from the footprint and recommend-house screens opened by row clicks;
		// returning from them fetches the list again, including each row's issended state.
		case 101: {
			from = true;
			break;
		}

		// Request 102 is the history screen; clearing the flag makes the next onResume keep the
		// current list.
		case 102: {
			from = false;
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void handlerRightBtn() {
		// 推荐历史
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-潜客推荐列表页", "点击", "推荐历史", 1);
		Intent intent = new Intent(this, CustomerRecommendHistoryActivity.class);
		startActivityForResult(intent, 102);
	}

	/**
	 * No-op; this screen reacts only to the right button.
	 */
	@Override
	public void handlerMiddle() {
	}

	@Override
	public void handlerRightBtn2() {

	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-潜客推荐列表页", "点击", "推荐历史", 1);
		Intent intent = new Intent(this, CustomerRecommendHistoryActivity.class);
		startActivityForResult(intent, 102);
	}

	/**
	 * Server load: onPreExecute shows the progress dialog and hides the empty, error and
	 * no-permission panels, doInBackground queries the API, and onPostExecute chooses what to show
	 * from result.result.
	 */
	public class MyAsycnTaskForIN extends AsyncTask<Void, Void, QueryResult<RecommendCustomer>> {
		private CustomerRecommendDbManager manager;
		private boolean forToast = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// Any showing dialog is dismissed before the field is replaced, so a resume load
			// followed by a retry tap does not leave an earlier dialog on screen.
			dialog = Utils.showProcessDialog(CustomerRecommendActivity.this);
			no_num.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			rl_ws_no.setVisibility(View.GONE);
			manager = new CustomerRecommendDbManager(CustomerRecommendActivity.this);
		}

		@Override
		protected QueryResult<RecommendCustomer> doInBackground(Void... params) {
			try {
				// Request parameters are the agent id, city and verify code from the user info,
				// plus the coordinates held in UtilsVar.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetCustomer_qianke");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("isnew", "1");
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("x", UtilsVar.LOCATION_X);
				map.put("y", UtilsVar.LOCATION_Y);
				// isopenwireless "1" selects agent type "wagt" and any other value "agt"; a null
				// value throws inside the try, which returns null and leads to the error panel.
				if (mApp.getUserInfo().isopenwireless.equals("1")) {
					map.put("agenttype", "wagt");
				} else {
					map.put("agenttype", "agt");
				}
				QueryResult<RecommendCustomer> result = AgentApi.getQueryResultByPullXml(map, "list",
						RecommendCustomer.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<RecommendCustomer> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// "1" is success: a null or empty list shows the no-data panel, otherwise the list
			// gets a new MyAdapter. "-99" shows the no-permission panel. Any other code, or a null
			// result, shows the tap-to-retry error panel.
			if (result != null && "1".equals(result.result)) {
				ll_error.setVisibility(View.GONE);
				no_num.setVisibility(View.GONE);
				lv_customer_recommend.setVisibility(View.VISIBLE);
				rl_ws_no.setVisibility(View.GONE);
				// getList must return an ArrayList for this cast to succeed; the new adapter reads
				// this same list.
				listin = (ArrayList<RecommendCustomer>) result.getList();
				if (listin == null || listin.size() == 0) {
					ll_error.setVisibility(View.GONE);
					no_num.setVisibility(View.VISIBLE);
					lv_customer_recommend.setVisibility(View.GONE);
					rl_ws_no.setVisibility(View.GONE);
				} else {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					lv_customer_recommend.setAdapter(new MyAdapter(CustomerRecommendActivity.this, listin));
				}
			} else if (result != null && "-99".equals(result.result)) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				ll_error.setVisibility(View.GONE);
				no_num.setVisibility(View.GONE);
				lv_customer_recommend.setVisibility(View.GONE);
				rl_ws_no.setVisibility(View.VISIBLE);
				// The no-permission panel shows the server message and a support line of service
				// name, two spaces, then the phone in blue via Html.fromHtml; servicename and
				// servicephone must be non-null for trim.
				rl_ws_no_power.setText(result.message);
				rl_ws_no_tel.setText(Html.fromHtml(mApp.getUserInfo().servicename.trim() + "  <font color='#0099ff'>"
						+ mApp.getUserInfo().servicephone.trim() + "</font>"));
				// The apply button and its divider appear only when ishaswsfb is "1".
				if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
					bt_gobuy.setVisibility(View.VISIBLE);
					xian.setVisibility(View.VISIBLE);
				} else {
					bt_gobuy.setVisibility(View.GONE);
					xian.setVisibility(View.GONE);
				}
			} else {
				ll_error.setVisibility(View.VISIBLE);
				no_num.setVisibility(View.GONE);
				lv_customer_recommend.setVisibility(View.GONE);
				rl_ws_no.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads stored recommendations through CustomerRecommendDbManager and shows them. When the
	 * store is empty, InState picks the panel: "error" shows the error panel, "no_num" the no-data
	 * panel, and any other value leaves visibility unchanged.
	 */
	public class MyAsycnTaskForDB extends AsyncTask<Void, Void, ArrayList<RecommendCustomer>> {
		private String InState;
		private CustomerRecommendDbManager manager;

		public MyAsycnTaskForDB(String InState) {
			this.InState = InState;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			no_num.setVisibility(View.GONE);
			manager = new CustomerRecommendDbManager(CustomerRecommendActivity.this);
		}

		@Override
		protected ArrayList<RecommendCustomer> doInBackground(Void... params) {
			// Runs off the main thread and also assigns listdb, which is the value handed to
			// onPostExecute.
			listdb = manager.selectRecommend();
			return listdb;
		}

		@Override
		protected void onPostExecute(ArrayList<RecommendCustomer> result) {
			super.onPostExecute(result);
			if (result == null || result.size() == 0) {
				if ("error".equals(InState)) {
					ll_error.setVisibility(View.VISIBLE);
					no_num.setVisibility(View.GONE);
					lv_customer_recommend.setVisibility(View.GONE);
					rl_ws_no.setVisibility(View.GONE);
				} else if ("no_num".equals(InState)) {
					ll_error.setVisibility(View.GONE);
					no_num.setVisibility(View.VISIBLE);
					lv_customer_recommend.setVisibility(View.GONE);
					rl_ws_no.setVisibility(View.GONE);
				}
			} else {
				ll_error.setVisibility(View.GONE);
				no_num.setVisibility(View.GONE);
				lv_customer_recommend.setVisibility(View.VISIBLE);
				rl_ws_no.setVisibility(View.GONE);
				adapter = new MyAdapter(CustomerRecommendActivity.this, result);
				lv_customer_recommend.setAdapter(adapter);
			}
			// This task creates no dialog, but it dismisses one here in every case, including one
			// still showing from MyAsycnTaskForIN.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Renders each RecommendCustomer row; its scroll callbacks are empty. value is the list also
	 * given to BaseListAdapter, and getItemView reads it by position and rewrites some customer
	 * fields in place.
	 */
	public class MyAdapter extends BaseListAdapter<RecommendCustomer> implements AbsListView.OnScrollListener {
		private Context context;
		private List<RecommendCustomer> value;

		public MyAdapter(Context context, List<RecommendCustomer> value) {
			super(context, value);
			this.context = context;
			this.value = value;
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder viewHolder;
			// Child views are looked up once per inflated row and cached in the tag. Recycled rows
			// reuse them, so anything shown conditionally must be set in every branch, or it keeps
			// an earlier row's state.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflated with a null parent, so the item root's layout params are not resolved
				// against the list.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_recommend_item, null);
				viewHolder.customer_recommend_item_title = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_title);
				viewHolder.customer_recommend_item_type1 = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_type1);
				viewHolder.customer_recommend_item_type2 = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_type2);
				viewHolder.customer_recommend_item_type3 = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_type3);
				viewHolder.customer_recommend_item_img = (ImageView) convertView
						.findViewById(R.id.customer_recommend_item_img);
				viewHolder.customer_recommend_login_state = (TextView) convertView
						.findViewById(R.id.customer_recommend_login_state);
				viewHolder.customer_recommend_login_times = (TextView) convertView
						.findViewById(R.id.customer_recommend_login_times);
				viewHolder.customer_recommend_item_button = (Button) convertView
						.findViewById(R.id.customer_recommend_item_button);
				viewHolder.customer_recommend_item_page = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_page);
				viewHolder.customer_recommend_item_yiyuan = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_yiyuan);
				viewHolder.customer_recommend_km_times = (TextView) convertView
						.findViewById(R.id.customer_recommend_km_times);
				viewHolder.customer_recommend_item_xiaoqu = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_xiaoqu);
				viewHolder.customer_recommend_item_scan = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_scan);
				viewHolder.customer_recommend_item_scan_layout = (RelativeLayout) convertView
						.findViewById(R.id.customer_recommend_item_scan_layout);
				viewHolder.customer_recommend_item_scan_divider = (TextView) convertView
						.findViewById(R.id.customer_recommend_item_scan_divider);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RecommendCustomer customer = value.get(position);
			// Cuts the area's decimal part in place, e.g. "89.50" becomes "89"; because the
			// customer object changes, later binds see the trimmed value.
			if (customer.bulidingarea != null && customer.bulidingarea.split("\\.").length > 0)
				customer.bulidingarea = customer.bulidingarea.split("\\.")[0];
			// housetype "cs" formats a purchase intent with prices in 万, and "cz" a rental intent
			// in 元/月. Any other type leaves the title and intent text as the recycled view had
			// them, and housetype must be non-null.
			if (customer.housetype.equals("cs")) {
				viewHolder.customer_recommend_item_yiyuan.setText("购房意向:  ");
				viewHolder.customer_recommend_item_title.setText("二手房APP" + customer.username);
				// A price counts as present when it is non-empty and its integer part is not "0",
				// so "0.00" is absent. With both present the text is a range, e.g. "100.0" and
				// "150.5" give "100-150万"; with only max it ends "万以下"; otherwise only min is
				// shown with "万以上".
				if (!StringUtils.isNullOrEmpty(customer.pricemax)
						&& (customer.pricemax == null || customer.pricemax.split("\\.").length <= 0 || !customer.pricemax
								.split("\\.")[0].equals("0"))) {// 如果价格最大值有内容
					if (!StringUtils.isNullOrEmpty(customer.pricemin)
							&& (customer.pricemin == null || customer.pricemin.split("\\.").length <= 0
									|| !customer.pricemin.split("\\.")[0].equals("0"))) {
						try {
							customer.pricemax = customer.pricemax.split("\\.")[0];
							customer.pricemin = customer.pricemin.split("\\.")[0];
						} catch (Exception e) {
						}
						// Each prefix is optional and skipped when null: the project name with its
						// purpose in brackets, then the room count with 居, then the area with m².
						viewHolder.customer_recommend_item_type1
								.setText((customer.projname != null ? customer.projname + "【" + customer.purpose + "】 " : "")
										+ (customer.room != null ? customer.room + "居 " : "")
										+ (customer.bulidingarea != null ? customer.bulidingarea + "m² " : "")
										+ (customer.pricemin != null && customer.pricemax != null ? customer.pricemin
												+ "-" + customer.pricemax + "万" : "")
										+ (customer.pricemin != null && customer.pricemax != null ? ""
												: (customer.pricemin != null ? customer.pricemin + "万" : (customer.pricemax != null ? customer.pricemin
														+ "万" : ""))));
					} else {
						customer.pricemax = customer.pricemax.split("\\.")[0];
						viewHolder.customer_recommend_item_type1
								.setText((customer.projname != null ? customer.projname + "【" + customer.purpose + "】 " : "")
										+ (customer.room != null ? customer.room + "居 " : "")
										+ (customer.bulidingarea != null ? customer.bulidingarea + "m² " : "")
										+ (customer.pricemax != null ? customer.pricemax + "万以下" : ""));
					}
				} else {// 如果价格最大值没内容
					// pricemin may be null here; the split then throws, the exception is
					// swallowed, and the price part is left out of the text.
					try {
						customer.pricemin = customer.pricemin.split("\\.")[0];
					} catch (Exception e) {
					}
					viewHolder.customer_recommend_item_type1
							.setText((customer.projname != null ? customer.projname + "【" + customer.purpose + "】 " : "")
									+ (customer.room != null ? customer.room + "居 " : "")
									+ (customer.bulidingarea != null ? customer.bulidingarea + "m² " : "")
									+ (customer.pricemin != null ? customer.pricemin + "万以上" : ""));
				}
			} else if (customer.housetype.equals("cz")) {
				viewHolder.customer_recommend_item_yiyuan.setText("租房意向:  ");
				viewHolder.customer_recommend_item_title.setText("租房APP" + customer.username);
				// Same present-or-absent rule as the purchase branch, with 元/月 as the unit; e.g.
				// min "2000" and max "3000.0" give "2000-3000元/月".
				if (!StringUtils.isNullOrEmpty(customer.pricemax)
						&& (customer.pricemax == null || customer.pricemax.split("\\.").length <= 0 || !customer.pricemax
								.split("\\.")[0].equals("0"))) {// 如果价格最大值有内容
					if (!StringUtils.isNullOrEmpty(customer.pricemin)
							&& (customer.pricemin == null || customer.pricemin.split("\\.").length <= 0
									|| !customer.pricemin.split("\\.")[0].equals("0"))) {
						try {
							customer.pricemax = customer.pricemax.split("\\.")[0];
							customer.pricemin = customer.pricemin.split("\\.")[0];
						} catch (Exception e) {
						}
						viewHolder.customer_recommend_item_type1
								.setText((customer.projname != null ? customer.projname + "【" + customer.purpose + "】 " : "")
										+ (customer.room != null ? customer.room + "居 " : "")
										+ (customer.bulidingarea != null ? customer.bulidingarea + "m² " : "")
										+ (customer.pricemin != null && customer.pricemax != null ? customer.pricemin
												+ "-" + customer.pricemax + "元/月" : "")
										+ (customer.pricemin != null && customer.pricemax != null ? ""
												: (customer.pricemin != null ? customer.pricemin + "元/月" : (customer.pricemax != null ? customer.pricemin
														+ "元/月" : ""))));
					} else {
						try {
							customer.pricemax = customer.pricemax.split("\\.")[0];
						} catch (Exception e) {
						}
						viewHolder.customer_recommend_item_type1
								.setText((customer.projname != null ? customer.projname + "【" + customer.purpose + "】 " : "")
										+ (customer.room != null ? customer.room + "居 " : "")
										+ (customer.bulidingarea != null ? customer.bulidingarea + "m² " : "")
										+ (customer.pricemax != null ? customer.pricemax + "元/月以下" : ""));
					}
				} else {// 如果价格最大值没内容
					try {
						customer.pricemin = customer.pricemin.split("\\.")[0];
					} catch (Exception e) {
					}
					viewHolder.customer_recommend_item_type1
							.setText((customer.projname != null ? customer.projname + "【" + customer.purpose + "】 " : "")
									+ (customer.room != null ? customer.room + "居 " : "")
									+ (customer.bulidingarea != null ? customer.bulidingarea + "m² " : "")
									+ (customer.pricemin != null ? customer.pricemin + "元/月" + "以上" : ""));
				}
			}
			// Online status takes precedence. Otherwise visitcount is shown as a number below 3
			// and capped from 3 up, e.g. "2" shows 2次 and "5" shows the cap. visitcount must then
			// parse as an integer, or Integer.valueOf throws.
			if (customer.isonline != null && customer.isonline.equals("1")) {
				viewHolder.customer_recommend_login_times.setText("在线状态：在线");
			} else if (Integer.valueOf(customer.visitcount.trim()) < 3) {
				viewHolder.customer_recommend_login_times.setText("最近7天登录次数：" + customer.visitcount + "次");
			} else {
				viewHolder.customer_recommend_login_times.setText("最近7天登录次数：" + "3次以上");
			}
			// The nearby count and the same-estate count each show only when non-empty and parsing
			// above 0. Otherwise they are hidden, so a recycled row does not keep the line.
			if (!StringUtils.isNullOrEmpty(customer.num_nearby)) {
				if (Integer.valueOf(customer.num_nearby.trim()) > 0) {
					viewHolder.customer_recommend_km_times.setVisibility(View.VISIBLE);
					viewHolder.customer_recommend_km_times.setText("7天内距离你2公里内的次数：" + customer.num_nearby + "次");
				} else {
					viewHolder.customer_recommend_km_times.setVisibility(View.GONE);
				}
			} else {
				viewHolder.customer_recommend_km_times.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(customer.num_wap)) {
				if (Integer.valueOf(customer.num_wap.trim()) > 0) {
					viewHolder.customer_recommend_item_xiaoqu.setVisibility(View.VISIBLE);
					viewHolder.customer_recommend_item_xiaoqu.setText("该小区还有" + customer.num_wap + "个wap用户有相似需求，一起推荐");
				} else {
					viewHolder.customer_recommend_item_xiaoqu.setVisibility(View.GONE);
				}
			} else {
				viewHolder.customer_recommend_item_xiaoqu.setVisibility(View.GONE);
			}

			// issended "1" greys the recommend button and "0" uses the normal background; other
			// values keep the recycled row's background. The click handler below opens the
			// recommend screen only for "0".
			if (customer.issended != null && customer.issended.equals("1")) {
				viewHolder.customer_recommend_item_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_bg_grey));
			} else if (customer.issended != null && customer.issended.equals("0")) {
				viewHolder.customer_recommend_item_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_bg));
			}
			// Ranks 1 to 5 pick one of five badge images, and other numbers leave the recycled
			// image; rank must be non-null and numeric.
			switch (Integer.valueOf(customer.rank.trim())) {
			case 1:
				viewHolder.customer_recommend_item_img.setBackgroundResource(R.drawable.qk_1);
				break;
			case 2:
				viewHolder.customer_recommend_item_img.setBackgroundResource(R.drawable.qk_2);
				break;
			case 3:
				viewHolder.customer_recommend_item_img.setBackgroundResource(R.drawable.qk_3);
				break;
			case 4:
				viewHolder.customer_recommend_item_img.setBackgroundResource(R.drawable.qk_4);
				break;
			case 5:
				viewHolder.customer_recommend_item_img.setBackgroundResource(R.drawable.qk_5);
				break;
			}
			// lasthouseids is comma separated, and its first field is shown as the count of
			// browsed listings. An empty value or a first field of "0" hides the footprint row;
			// otherwise, e.g., "12,..." shows 12 in the text.
			if (StringUtils.isNullOrEmpty(customer.lasthouseids)) {
				viewHolder.customer_recommend_item_scan_layout.setVisibility(View.GONE);
				viewHolder.customer_recommend_item_scan_divider.setVisibility(View.GONE);
			} else {
				if (customer.lasthouseids.split(",")[0].trim().equals("0")) {
					viewHolder.customer_recommend_item_scan_layout.setVisibility(View.GONE);
					viewHolder.customer_recommend_item_scan_divider.setVisibility(View.GONE);
				} else {
					// This branch sets the layout and divider back to VISIBLE, because a recycled
					// view may have been hidden for an earlier row.
					viewHolder.customer_recommend_item_scan_layout.setVisibility(View.VISIBLE);
					viewHolder.customer_recommend_item_scan_divider.setVisibility(View.VISIBLE);
					viewHolder.customer_recommend_item_scan.setText("客户足迹：" + "7天内浏览了"
							+ customer.lasthouseids.split(",")[0] + "套房源");
				}
			}
			// Attached on every bind, even when the layout is hidden, and bound to this row's
			// customer. It passes the stored fix and flag, and request 101 makes the list reload
			// on return.
			viewHolder.customer_recommend_item_scan_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-潜客推荐列表页", "点击", "客户足迹", 1);
					Intent intent = new Intent(CustomerRecommendActivity.this, CustomerBrowseFootprintActivity.class);
					intent.putExtra("house", customer);
					intent.putExtra("locationInfo", locationInfo);
					intent.putExtra("isLocateSuccess", isLocateSuccess);
					startActivityForResult(intent, 101);
				}
			});
			// Shows the 1-based position over the list size, e.g. the third of 10 rows reads
			// "3/10".
			viewHolder.customer_recommend_item_page.setText(position + 1 + "/" + value.size());
			viewHolder.customer_recommend_item_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (customer.issended != null && customer.issended.equals("0")) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-潜客推荐列表页", "点击",
								"推荐房源", 1);
						Intent intent = new Intent(CustomerRecommendActivity.this, TuiJianHouseActivity.class);
						intent.putExtra("house", customer);
						startActivityForResult(intent, 101);
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's child views, found once per inflated row, so later binds skip the lookups.
		 */
		public class ViewHolder {
			public TextView customer_recommend_item_title;
			public TextView customer_recommend_item_type1;
			public TextView customer_recommend_item_type2;
			public TextView customer_recommend_item_type3;
			public ImageView customer_recommend_item_img;
			public TextView customer_recommend_login_state;
			public TextView customer_recommend_login_times;
			public Button customer_recommend_item_button;
			public TextView customer_recommend_item_page;
			public TextView customer_recommend_item_yiyuan;
			public TextView customer_recommend_km_times;// 2公里内的次数
			public TextView customer_recommend_item_xiaoqu;
			public RelativeLayout customer_recommend_item_scan_layout;
			public TextView customer_recommend_item_scan;
			public TextView customer_recommend_item_scan_divider;
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		isLocateSuccess = true;
	}

	@Override
	public void locationError() {
		isLocateSuccess = false;
		
	}
}
