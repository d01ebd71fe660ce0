/*
 * Shows an agent's customer dashboard: header counts, a customer-quota progress bar and an
 * eight-cell statistics grid. The grid switches between cumulative, month, week and today tabs.
 * CustomerManagerAsy posts the seller id to an HTTP API. A fetch without the time flag fills the
 * header counts, the progress bar and the cumulative array. A fetch with the flag fills the month,
 * week and day arrays together. Tab clicks set selectItem and isCheckTime, then either fetch or
 * call setGridData when that tab's array is already cached; setGridData builds name/number maps
 * that GetGridviewAdatper reads through selectItem.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.CustomerManagerInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

/**
 * 客户管理界面
 */
public class CustomerManagerActivity extends BaseActivity {
	private GridView gv_customer_select;
	private TextView tv_current_progress, tv_max_progress;
	private RelativeLayout rl_header_bar, rl_customer_number;
	private LinearLayout ll_leiji, ll_benyue, ll_benzhou, ll_jinri, ll_error;
	private TextView tv_leiji, tv_benyue, tv_benzhou, tv_jinri;
	private View v_leiji, v_benyue, v_benzhou, v_jinri;
	private LinearLayout ll_saoma, ll_luru, ll_customer_address;
	private LinearLayout ll_header_left, ll_header_right;
	private ScrollView sl_customer;
	private View pop_view;
	private PopupWindow mPopView_right;
	private Button bt_customer_manager_myorder, bt_customer_manager_mycustomer, bt_customer_manager_wrap_customer,
			bt_customer_manager_unwrap_customer;
	/**
	 * Created lazily by the first setGridData call that has data, so it stays null until a fetch
	 * succeeds.
	 */
	private GetGridviewAdatper adapter;
	/**
	 * Header button texts, set only by a successful fetch without the time flag and reapplied by
	 * every later successful fetch.
	 */
	private String orderCount, customerCount, todayWrapCustomer, todayUnwrapCustomer;
	/**
	 * Only the list matching selectItem is filled at any time; setGridData empties all four before
	 * refilling one.
	 */
	private List<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();// 累计
	private List<HashMap<String, String>> itemListM = new ArrayList<HashMap<String, String>>();// 本月
	private List<HashMap<String, String>> itemListW = new ArrayList<HashMap<String, String>>();// 本周
	private List<HashMap<String, String>> itemListD = new ArrayList<HashMap<String, String>>();// 今日
	/**
	 * Per-tab arrays of eight counts in itemName order; itemCount points at whichever array
	 * setGridData last chose, and stays unchanged if the selected tab's array is still null.
	 */
	private String[] itemCount, itemCountL, itemCountM, itemCountW, itemCountD;
	private String[] itemName = { "订单数", "到访数", "认购数", "签约数", "强", "中", "弱", "报备数" };
	private ProgressBar mProgressBar;
	private Dialog dialog;
	/**
	 * Read when a CustomerManagerAsy is constructed, so it must be set before execute() for the
	 * request to carry the time flag.
	 */
	private boolean isCheckTime = false;// 是否是本周，本月,今天 (累计不是)
	private int selectItem = 1;// 1累计 2本月 3 本周 4今天
	private String ds_qrcode;
	/**
	 * Pixel offset used in the popup's y position; replaced with the visible frame's top whenever
	 * window focus changes.
	 */
	private int statusbarHeight = 48;// 状态栏的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_customer_manager);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Analytics.showPageView("新房帮app-2.6.1-客户管理");
		// An empty or null code makes showRightPopWindow force the scan entry visible.
		ds_qrcode = mApp.getUserInfo_Xfb().ds_qrcode;
		// Views must exist before registerListener attaches this activity as their click handler.
		initView();
		registerListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume with the current isCheckTime, so returning to a timed tab
		// refreshes only the timed arrays and shows no loading dialog.
		new CustomerManagerAsy().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_header_bar = (RelativeLayout) findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		sl_customer = (ScrollView) findViewById(R.id.sl_customer);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_current_progress = (TextView) findViewById(R.id.tv_customer_manager_progress);
		tv_max_progress = (TextView) findViewById(R.id.tv_customer_manager_max);
		rl_customer_number = (RelativeLayout) findViewById(R.id.rl_customer_number);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_customer_manager);
		ll_leiji = (LinearLayout) findViewById(R.id.ll_customer_manager_leiji);
		ll_benyue = (LinearLayout) findViewById(R.id.ll_customer_manager_benyue);
		ll_benzhou = (LinearLayout) findViewById(R.id.ll_customer_manager_benzhou);
		ll_jinri = (LinearLayout) findViewById(R.id.ll_customer_manager_jinri);
		tv_leiji = (TextView) findViewById(R.id.tv_customer_manager_leiji);
		tv_benyue = (TextView) findViewById(R.id.tv_customer_manager_benyue);
		tv_benzhou = (TextView) findViewById(R.id.tv_customer_manager_benzhou);
		tv_jinri = (TextView) findViewById(R.id.tv_customer_manager_jinri);
		v_leiji = findViewById(R.id.v_customer_manager_leiji);
		v_benyue = findViewById(R.id.v_customer_manager_benyue);
		v_benzhou = findViewById(R.id.v_customer_manager_benzhou);
		v_jinri = findViewById(R.id.v_customer_manager_jinri);
		// Cumulative starts selected, matching the initial selectItem of 1.
		setTextColor(tv_leiji, v_leiji, true);
		setTextColor(tv_benyue, v_benyue, false);
		setTextColor(tv_benzhou, v_benzhou, false);
		setTextColor(tv_jinri, v_jinri, false);
		bt_customer_manager_myorder = (Button) findViewById(R.id.bt_customer_manager_myorder);
		bt_customer_manager_mycustomer = (Button) findViewById(R.id.bt_customer_manager_mycustomer);
		bt_customer_manager_wrap_customer = (Button) findViewById(R.id.bt_customer_manager_wrap_customer);
		bt_customer_manager_unwrap_customer = (Button) findViewById(R.id.bt_customer_manager_unwrap_customer);
		gv_customer_select = (GridView) findViewById(R.id.gv_customer_select);
		// The popup layout is inflated once and reused by every PopupWindow that
		// showRightPopWindow creates.
		pop_view = LayoutInflater.from(this).inflate(R.layout.xfb_pop_customer, null);
		ll_saoma = (LinearLayout) pop_view.findViewById(R.id.ll_saoma);
		ll_luru = (LinearLayout) pop_view.findViewById(R.id.ll_luru);
		ll_customer_address = (LinearLayout) pop_view.findViewById(R.id.ll_customer_address);
		ll_customer_address.setVisibility(View.VISIBLE);
		// Content and the error panel stay hidden until the first fetch answers.
		sl_customer.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
	}

	/**
	 * 设置顶部横排框的内容
	 */
	private void setCustomerData() {
		bt_customer_manager_myorder.setText(orderCount);
		bt_customer_manager_mycustomer.setText(customerCount);
		bt_customer_manager_wrap_customer.setText(todayWrapCustomer);
		bt_customer_manager_unwrap_customer.setText(todayUnwrapCustomer);
	}

	/**
	 * 设置客户拓展进度条
	 */
	private void setProgressBarData(int currentCount, int totalCount) {
		// Max is set before progress so the progress value is checked against the new range; with
		// total 0 the bar shows empty while the text still reads, for example, 12/0.
		mProgressBar.setMax(totalCount);
		mProgressBar.setProgress(currentCount);
		tv_current_progress.setText(currentCount + "");
		tv_max_progress.setText("/" + totalCount);
	}

	/**
	 * 设置GridView里面的数据
	 */
	private void setGridData() {
		// Clearing all four lists drops rows left from a previously selected tab, since only the
		// current tab's list is rebuilt below.
		if (!itemList.isEmpty())
			itemList.clear();
		if (!itemListD.isEmpty())
			itemListD.clear();
		if (!itemListW.isEmpty())
			itemListW.clear();
		if (!itemListM.isEmpty())
			itemListM.clear();

		if (selectItem == 1 && itemCountL != null) {
			itemCount = itemCountL;
		} else if (selectItem == 2 && itemCountM != null) {
			itemCount = itemCountM;
		} else if (selectItem == 3 && itemCountW != null) {
			itemCount = itemCountW;
		} else if (selectItem == 4 && itemCountD != null) {
			itemCount = itemCountD;
		}
		// Assumes the chosen array has at least itemName.length (8) entries; onPostExecute always
		// builds arrays of exactly eight.
		if (itemCount != null) {
			for (int i = 0; i < itemName.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("number", itemCount[i]);
				map.put("name", itemName[i]);
				if (1 == selectItem) {
					itemList.add(map);
				} else if (2 == selectItem) {
					itemListM.add(map);
				} else if (3 == selectItem) {
					itemListW.add(map);
				} else if (4 == selectItem) {
					itemListD.add(map);
				}
			}
			// The first call binds the adapter, which makes the grid query getCount; later calls
			// only signal a data change, because the adapter reads the activity's lists directly.
			if (adapter == null) {
				adapter = new GetGridviewAdatper(mContext);
				gv_customer_select.setAdapter(adapter);
			} else {
				if (1 == selectItem) {
					adapter.update(itemList);
				} else if (2 == selectItem) {
					adapter.update(itemListM);
				} else if (3 == selectItem) {
					adapter.update(itemListW);
				} else if (4 == selectItem) {
					adapter.update(itemListD);
				}
			}
		}
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		ll_saoma.setOnClickListener(this);
		ll_luru.setOnClickListener(this);
		ll_customer_address.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rl_customer_number.setOnClickListener(this);
		bt_customer_manager_myorder.setOnClickListener(this);
		bt_customer_manager_mycustomer.setOnClickListener(this);
		bt_customer_manager_wrap_customer.setOnClickListener(this);
		bt_customer_manager_unwrap_customer.setOnClickListener(this);

		ll_leiji.setOnClickListener(this);
		ll_benyue.setOnClickListener(this);
		ll_benzhou.setOnClickListener(this);
		ll_jinri.setOnClickListener(this);
		gv_customer_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells open the customer list only on the cumulative tab; the other tabs ignore
				// clicks.
				if (selectItem == 1) {
					Intent intent = new Intent(mContext, MyCustomersActivity.class);
					// Positions follow itemName: 0–3 (order, visit, subscription, signing) and 7
					// (report) open the order view with a state code, while 4–6 (strong, medium,
					// weak) open the customer view with an intent level of 1–3. For example,
					// position 5 sends orderOrCustomer 2 and customer_intent 2.
					if (position <= 3 || 7 == position) {
						intent.putExtra("orderOrCustomer", "1");
						switch (position) {
						case 0:
							intent.putExtra("customerState", "7");
							break;
						case 1:
							intent.putExtra("customerState", "2");
							break;
						case 2:
							intent.putExtra("customerState", "4");
							break;
						case 3:
							intent.putExtra("customerState", "5");
							break;
						case 7:
							intent.putExtra("customerState", "8");
							break;
						}
					} else if (position >= 4 && position <= 6) {
						intent.putExtra("orderOrCustomer", "2");
						switch (position) {
						case 4:
							intent.putExtra("customer_intent", "1");
							break;
						case 5:
							intent.putExtra("customer_intent", "2");
							break;
						case 6:
							intent.putExtra("customer_intent", "3");
							break;
						}
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The error panel retries with the current isCheckTime, so a failed timed fetch is retried
		// as a timed fetch.
		case R.id.ll_error:
			new CustomerManagerAsy().execute();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			showRightPopWindow();
			break;
		case R.id.rl_customer_number:
			Intent intent = new Intent(mContext, MyCustomersActivity.class);
			intent.putExtra("orderOrCustomer", "2");
			intent.putExtra("customerState", "currentall");
			startActivity(intent);
			break;
		case R.id.bt_customer_manager_myorder:
			Intent intent_myorder = new Intent(mContext, MyCustomersActivity.class);
			intent_myorder.putExtra("orderOrCustomer", "1");
			startActivity(intent_myorder);
			break;
		case R.id.bt_customer_manager_mycustomer:
			Intent intent_mycustomer = new Intent(mContext, MyCustomersActivity.class);
			intent_mycustomer.putExtra("orderOrCustomer", "2");
			startActivity(intent_mycustomer);
			break;
		case R.id.bt_customer_manager_wrap_customer:
			Intent intent_today_wrap = new Intent(mContext, MyCustomersActivity.class);
			intent_today_wrap.putExtra("orderOrCustomer", "2");
			// Same customer view as the plain customer button, with an extra flag for today's new
			// customers.
			intent_today_wrap.putExtra("todayNewCustomer", "1");
			startActivity(intent_today_wrap);
			break;
		case R.id.ll_customer_manager_leiji:
			setTextColor(tv_leiji, v_leiji, true);
			setTextColor(tv_benyue, v_benyue, false);
			setTextColor(tv_benzhou, v_benzhou, false);
			setTextColor(tv_jinri, v_jinri, false);
			selectItem = 1;
			// Cumulative data comes only from a fetch without the time flag, so the flag is
			// cleared before any fetch.
			isCheckTime = false;
			// A cached cumulative array skips the network; otherwise the fetch reloads the header,
			// progress and cumulative counts.
			if (itemCountL == null) {
				new CustomerManagerAsy().execute();
			} else {
				setGridData();
			}
			break;
		case R.id.ll_customer_manager_benyue:
			setTextColor(tv_leiji, v_leiji, false);
			setTextColor(tv_benyue, v_benyue, true);
			setTextColor(tv_benzhou, v_benzhou, false);
			setTextColor(tv_jinri, v_jinri, false);
			selectItem = 2;
			isCheckTime = true;
			// One timed fetch fills month, week and day together, so after the first timed tab the
			// other two usually find their arrays cached.
			if (itemCountM == null) {
				new CustomerManagerAsy().execute();
			} else {
				setGridData();
			}
			break;
		case R.id.ll_customer_manager_benzhou:
			setTextColor(tv_leiji, v_leiji, false);
			setTextColor(tv_benyue, v_benyue, false);
			setTextColor(tv_benzhou, v_benzhou, true);
			setTextColor(tv_jinri, v_jinri, false);
			selectItem = 3;
			isCheckTime = true;
			if (itemCountW == null) {
				new CustomerManagerAsy().execute();
			} else {
				setGridData();
			}
			break;
		case R.id.ll_customer_manager_jinri:
			setTextColor(tv_leiji, v_leiji, false);
			setTextColor(tv_benyue, v_benyue, false);
			setTextColor(tv_benzhou, v_benzhou, false);
			setTextColor(tv_jinri, v_jinri, true);
			selectItem = 4;
			isCheckTime = true;
			if (itemCountD == null) {
				new CustomerManagerAsy().execute();
			} else {
				setGridData();
			}
			break;
		case R.id.ll_saoma:
			Intent intent_ma = new Intent(mContext, QRcodeOrderActivity.class);
			startActivity(intent_ma);
			// The popup is showing when its item is clicked, so this call dismisses it and clears
			// mPopView_right.
			showRightPopWindow();
			break;
		case R.id.ll_luru:
			Intent intent_luru = new Intent(mContext, CloudCustomerEntryActivity.class);
			startActivity(intent_luru);
			showRightPopWindow();
			break;
		case R.id.ll_customer_address:
			Intent intent_address = new Intent(mContext, CustomerListActivity.class);
			startActivity(intent_address);
			showRightPopWindow();
			break;
		}
	}

	/**
	 * 点击报备，到访等对应的TextView和下划线的颜色变化,true表示选中，false表示未选中。
	 */
	private void setTextColor(TextView tv, View v, boolean isChange) {
		// Layout heights and padding here are raw pixels: a selected tab gets a 5 px coloured
		// underline and 11 px bottom padding, an unselected one a 1 px line and 12 px padding.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (isChange) {
			params.height = 5;
			tv.setPadding(0, 0, 0, 11);
			tv.setTextColor(getResources().getColor(R.color.xfb_youhui));
			v.setBackgroundColor(getResources().getColor(R.color.xfb_youhui));
			v.setLayoutParams(params);
		} else {
			tv.setPadding(0, 0, 0, 12);
			params.height = 1;
			tv.setTextColor(getResources().getColor(R.color.black_other_t));
			v.setLayoutParams(params);
			v.setBackgroundColor(getResources().getColor(R.color.xfb_shape_line));
		}
	}

	/**
	 * HeaderRight 的右面弹出
	 */
	private void showRightPopWindow() {
		// The scan entry is only ever made visible here; otherwise it keeps the visibility set in
		// the popup layout.
		if (StringUtils.isNullOrEmpty(ds_qrcode)) {
			ll_saoma.setVisibility(View.VISIBLE);
		}
		// Acts as a toggle: no popup creates and shows one, a showing popup is dismissed and
		// dropped, and a popup that is no longer showing is replaced by a new one.
		if (mPopView_right == null) {
			mPopView_right = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so the popup can react to outside touches and dismiss
			// itself.
			mPopView_right.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_right.setOutsideTouchable(true);
			// Anchored to the top-right of the screen; y is header height plus status bar plus 6,
			// so a 96 px header with a 63 px status bar gives 165.
			mPopView_right.showAtLocation(ll_header_right, Gravity.RIGHT | Gravity.TOP, 16, rl_header_bar.getHeight() + statusbarHeight + 6);
			mPopView_right.update();
		} else {
			if (mPopView_right.isShowing()) {
				mPopView_right.dismiss();
				mPopView_right = null;
			} else {
				// This path is reached when an outside touch closed the last popup; the new one is
				// focusable and not outside-touchable.
				mPopView_right = null;
				mPopView_right = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPopView_right.setBackgroundDrawable(new ColorDrawable(0));
				mPopView_right.setOutsideTouchable(false);
				mPopView_right.showAtLocation(ll_header_right, Gravity.RIGHT | Gravity.TOP, 16, rl_header_bar.getHeight() + statusbarHeight + 6);
				mPopView_right.update();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is taken as the status bar height for placing the popup.
		statusbarHeight = frame.top;
	}

	class CustomerManagerAsy extends AsyncTask<String, Void, CustomerManagerInfo> {
		/**
		 * Captured when the task is constructed, so tab changes made during the request do not
		 * change how this task builds its request or stores its result.
		 */
		private final boolean checkTime = isCheckTime;

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for cumulative fetches; timed tab switches load
			// without it.
			if (CustomerManagerActivity.this != null && !CustomerManagerActivity.this.isFinishing() & !isCheckTime) {
				dialog = Utils.showProcessDialog(CustomerManagerActivity.this, "正在加载...");
			}
			// A cumulative fetch hides all content and the header button until it finishes, while
			// a timed fetch keeps the current screen visible.
			if (!isCheckTime) {
				ll_header_right.setVisibility(View.GONE);
				sl_customer.setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
			}
			super.onPreExecute();
		}

		@Override
		protected CustomerManagerInfo doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Sellerid", mApp.getUserInfo_Xfb().userid);
			if (checkTime) {
				// The flag is sent only when true, so a cumulative request carries just the seller
				// id.
				map.put("isCheckTime", checkTime + "");
			}
			CustomerManagerInfo result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// error.
				result = HttpApi.getBeanByPullXml("437.aspx", map, CustomerManagerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CustomerManagerInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed only when it is showing and the activity is not finishing.
			if (dialog != null && dialog.isShowing() && CustomerManagerActivity.this != null && !CustomerManagerActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Any parsed response, even a failed one, brings the popup button back.
				ll_header_right.setVisibility(View.VISIBLE);
				// Only the code 100 counts as success; any other code shows the error panel and
				// the server message. A null code would throw here.
				if (result.result.equals("100")) {
					sl_customer.setVisibility(View.VISIBLE);
					if (checkTime) {
						// All three timed arrays are replaced at once from one response, each in
						// itemName order.
						itemCountM = new String[] { result.dingdanshum, result.daofangshum, result.rengoushum, result.qianyueshum, result.yixiangqiangm, result.yixiangzhongm,
								result.yixiangruom, result.baobeishum };
						itemCountW = new String[] { result.dingdanshuw, result.daofangshuw, result.rengoushuw, result.qianyueshuw, result.yixiangqiangw, result.yixiangzhongw,
								result.yixiangruow, result.baobeishuw };
						itemCountD = new String[] { result.dingdanshud, result.daofangshud, result.rengoushud, result.qianyueshud, result.yixiangqiangd, result.yixiangzhongd,
								result.yixiangruod, result.baobeishud };
					} else {
						// A missing or non-numeric count falls back to 0; for example, "12" and ""
						// give a progress of 12 over a max of 0.
						int currentCount = 0;
						try {
							currentCount = Integer.parseInt(result.currentcustomercount);
						} catch (Exception e) {
						}
						int totalCount = 0;
						try {
							totalCount = Integer.parseInt(result.limitcustomercount);
						} catch (Exception e) {
						}
						setProgressBarData(currentCount, totalCount);
						orderCount = result.dingdanzongshu;
						customerCount = result.kehushu;
						todayWrapCustomer = result.jinrikehu;
						todayUnwrapCustomer = result.jinrifangqi;
						// The cumulative array uses the unsuffixed fields in itemName order.
						itemCountL = new String[] { result.dingdanshu, result.daofangshu, result.rengoushu, result.qianyueshu, result.yixiangqiang, result.yixiangzhong,
								result.yixiangruo, result.baobeishu };
					}
					// Header texts are set after both kinds of fetch; after a timed fetch they
					// show the last cumulative values, or nothing if none were loaded.
					setCustomerData();
					// Rebuilds the grid for the currently selected tab, which may differ from the
					// tab that started this fetch.
					setGridData();
				} else {
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(CustomerManagerActivity.this, result.message);
				}
			} else { // 网络错误
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(CustomerManagerActivity.this, "网络错误");
			}
		}
	}

	/**
	 * Reads the activity's four lists and selectItem on every call instead of keeping a copy of
	 * the data.
	 */
	private class GetGridviewAdatper extends BaseAdapter {
		class ViewHolder {
			/**
			 * Caches the two text views of a recycled cell so getView avoids repeated lookups.
			 */
			TextView tv_customer_manager_gv_item, tv_customer_manager_gv_number;
		}

		private LayoutInflater inflater = null;
		private List<HashMap<String, String>> mValues = new ArrayList<HashMap<String, String>>();

		public GetGridviewAdatper(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count comes from the list of the selected tab; it is 0 before setGridData has
			// filled that list.
			if (1 == selectItem && itemList != null) {
				return itemList.size();
			} else if (2 == selectItem && itemListM != null) {
				return itemListM.size();
			} else if (3 == selectItem && itemListW != null) {
				return itemListW.size();
			} else if (4 == selectItem && itemListD != null) {
				return itemListD.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (position != getCount() - 1 && mValues != null) {
				if (1 == selectItem) {
					return itemList.get(position);
				} else if (2 == selectItem) {
					return itemListM.get(position);
				} else if (3 == selectItem) {
					return itemListW.get(position);
				} else if (4 == selectItem) {
					return itemListD.get(position);
				} else {
					return 0;
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 刷新GridView显示
		 */
		public void update(List<HashMap<String, String>> values) {
			// Invalidating and then reporting a change makes the grid query getCount and getView
			// again, which then read the list for the current selectItem.
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_customer_manager_gv_item, null);
				holder.tv_customer_manager_gv_item = (TextView) convertView.findViewById(R.id.tv_customer_manager_gv_item);
				holder.tv_customer_manager_gv_number = (TextView) convertView.findViewById(R.id.tv_customer_manager_gv_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The lookup assumes position is within the selected tab's list, which holds while
			// getCount and the lists agree.
			HashMap<String, String> info = new HashMap<String, String>();
			if (1 == selectItem) {
				info = itemList.get(position);
			} else if (2 == selectItem) {
				info = itemListM.get(position);
			} else if (3 == selectItem) {
				info = itemListW.get(position);
			} else if (4 == selectItem) {
				info = itemListD.get(position);
			}

			if (info != null) {
				// An empty number or name leaves the text a recycled cell already held.
				if (!StringUtils.isNullOrEmpty(info.get("number"))) {
					holder.tv_customer_manager_gv_number.setText(info.get("number"));
				}
				if (!StringUtils.isNullOrEmpty(info.get("name"))) {
					holder.tv_customer_manager_gv_item.setText(info.get("name"));
				}
			}
			// The cumulative tab shows orange numbers with black labels; the timed tabs show both
			// in grey, since only cumulative cells respond to clicks.
			if (1 == selectItem) {
				holder.tv_customer_manager_gv_number.setTextColor(getResources().getColor(R.color.orange));
				holder.tv_customer_manager_gv_item.setTextColor(getResources().getColor(R.color.black));
			} else {
				holder.tv_customer_manager_gv_number.setTextColor(getResources().getColor(R.color.black_other_t));
				holder.tv_customer_manager_gv_item.setTextColor(getResources().getColor(R.color.black_other_t));
			}
			return convertView;
		}
	}
}
