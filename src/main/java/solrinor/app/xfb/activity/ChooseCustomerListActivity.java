/*
 * Shows the agent's customers and lets the user narrow the list by building, layout type, area,
 * total price and typed name. onCreate reads the project name and code from the intent, builds the
 * views, and starts getLoupanAsy to load the agent's buildings into the static LOUPAN and NEWCODE
 * arrays and SearchCustomerAsy to load customers. Each filter opens a popup list through showPop;
 * picking an item stores its index in orderFlag and its label in a shared field, updates the
 * header text, and reruns SearchCustomerAsy. SearchCustomerAsy reads those shared fields and the
 * search text to build its request, then replaces mCustomers and refreshes the adapter or shows
 * the empty or error view.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.ChooseCustomerListAdapter;
import solrinor.app.xfb.adapter.MySelectAdapter;
import solrinor.app.xfb.entity.CustomerListInfo;
import solrinor.app.xfb.entity.ProjectInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * 选择客户
 */
public class ChooseCustomerListActivity extends BaseActivity {

	public int page = 1, customerPage = 1, pagesize = 20;

	private ListView lv_customer;
	private EditText et_search;
	private ChooseCustomerListAdapter adapter;
	private LinearLayout ll_header_left, ll_error;
	private RelativeLayout rl_search, rl_searchs, rl_loupan, rl_huxing,
			rl_area, rl_zongjia, rl_add_customer, rl_noneHouse, rl_error;
	private TextView tv_cancle;
	private TextView tv01, tv02, tv03, tv04;

	private View moreView;
	private TextView tv_more_text;
	/**
	 * newcode is the building filter sent as NewCode; newcode1 is the code from the intent, given
	 * to the adapter and the add-customer screen; searchStr is the trimmed search text captured on
	 * the main thread in onPreExecute.
	 */
	private String newcode, newcode1, searchStr;
	/**
	 * Labels of the chosen filters, where null or empty means no filter; orderLoupan is only
	 * displayed, because the building filter is sent through newcode.
	 */
	private String orderLoupan, orderHuxing, orderArea, orderTotalprice;
	private String projname;

	/**
	 * Replaced by the building request's list; entry i matches LOUPAN[i + 1] and NEWCODE[i + 1].
	 */
	private ArrayList<ProjectInfo> projectInfos = new ArrayList<ProjectInfo>();

	/**
	 * Static, so they are shared by every instance of this activity and keep their last values;
	 * index 0 is the "不限" entry.
	 */
	public static String[] LOUPAN, NEWCODE;
	/**
	 * Index 0 of this and the two arrays below means no filter; any other label is sent to the
	 * server as it stands.
	 */
	private String[] HuXing = { "不限", "一居", "二居", "三居", "四居", "五居", "五居以上" };
	private String[] Area = { "不限", "50㎡以下", "50-70㎡", "70-90㎡", "90-110㎡",
			"110-130㎡", "130-150㎡", "150-200㎡", "200-300㎡", "300㎡以上" };
	private String[] TotalPrice = { "不限", "100万以下", "100-150万", "150-200万",
			"200-250万", "250-300万", "300-500万", "500-800万", "800-1000万", "1000万以上" };

	private View custmer_lou, custmer_huxing, custmer_area, custmer_total_price;
	private ListView lv_custmer_loupan, lv_custmer_huxing, lv_custmer_area,
			lv_custmer_total_price;
	private PopupWindow mPopView;
	private MySelectAdapter mySelectAdapter;

	/**
	 * Chosen position per menu: 0 building, 1 type, 2 area, 3 total price; passed as a string to
	 * MySelectAdapter so the current choice is marked when a menu opens.
	 */
	private int[] orderFlag = new int[4];
	/**
	 * Set to true once non-empty search text is typed; nothing in this class sets it back, so from
	 * then on onPreExecute shows no progress dialog.
	 */
	private boolean isOrderSure = false;

	/**
	 * The adapter starts with this list; onPostExecute clears it and then points it at each new
	 * result list.
	 */
	private ArrayList<CustomerListInfo> mCustomers = new ArrayList<CustomerListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_choose_customer_list);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Analytics.showPageView("新房帮app-2.6.1-客户列表");
		// initData must run before initView because the adapter is built with newcode1, and
		// registListener must follow initView because it uses the views.
		initData();
		initView();
		new getLoupanAsy().execute();
		new SearchCustomerAsy().execute();
		registListener();
		if (projectInfos == null || projectInfos.size() == 0) {
			new getLoupanAsy().execute();
		}
	}

	private void initView() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_searchs = (RelativeLayout) findViewById(R.id.rl_searchs);
		rl_loupan = (RelativeLayout) findViewById(R.id.rl_loupan);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_zongjia = (RelativeLayout) findViewById(R.id.rl_zongjia);
		rl_add_customer = (RelativeLayout) findViewById(R.id.rl_add_customer);
		rl_noneHouse = (RelativeLayout) findViewById(R.id.rl_noneHouse);

		et_search = (EditText) findViewById(R.id.et_search);

		lv_customer = (ListView) findViewById(R.id.lv_customer);
		// Shares the mCustomers list object, so clearing mCustomers also empties the adapter's
		// data until upDateAdapter is called.
		adapter = new ChooseCustomerListAdapter(this, mCustomers, newcode1);
		lv_customer.setAdapter(adapter);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		tv01 = (TextView) findViewById(R.id.tv01);
		tv02 = (TextView) findViewById(R.id.tv02);
		tv03 = (TextView) findViewById(R.id.tv03);
		tv04 = (TextView) findViewById(R.id.tv04);

		tv_cancle = (TextView) findViewById(R.id.tv_cancle);

		moreView = LayoutInflater.from(mContext).inflate(R.layout.xfb_more,
				null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);

		// The area and total price popups reuse the building layout, and each popup's list is
		// found by the same id inside its own inflated view.
		custmer_lou = LayoutInflater.from(this).inflate(
				R.layout.xfb_customer_pop_loupan, null);
		custmer_huxing = LayoutInflater.from(this).inflate(
				R.layout.xfb_customer_pop_status, null);
		custmer_area = LayoutInflater.from(this).inflate(
				R.layout.xfb_customer_pop_loupan, null);
		custmer_total_price = LayoutInflater.from(this).inflate(
				R.layout.xfb_customer_pop_loupan, null);
		lv_custmer_loupan = (ListView) custmer_lou.findViewById(R.id.lv);
		// Only the building list is set to single choice mode.
		lv_custmer_loupan.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_custmer_huxing = (ListView) custmer_huxing.findViewById(R.id.lv);
		lv_custmer_area = (ListView) custmer_area.findViewById(R.id.lv);
		lv_custmer_total_price = (ListView) custmer_total_price
				.findViewById(R.id.lv);
	}

	private void initData() {
		Intent intent = getIntent();
		// Missing extras leave these fields null.
		projname = intent.getStringExtra("projname");
		newcode1 = intent.getStringExtra("newcode");
	}

	private void registListener() {
		// Every click goes to onClick below, which switches on the view id.
		ll_header_left.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		rl_searchs.setOnClickListener(this);
		rl_loupan.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_zongjia.setOnClickListener(this);
		rl_add_customer.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);

		lv_custmer_loupan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is "不限" and clears the building filter; any other position indexes
				// LOUPAN directly and projectInfos with position - 1, since LOUPAN carries the
				// extra entry at 0. For example, position 2 takes the label LOUPAN[2] and the code
				// of projectInfos.get(1).
				orderFlag[0] = position;
				if (position != 0) {
					if (projectInfos != null && projectInfos.size() > 0) {
						orderLoupan = LOUPAN[orderFlag[0]];
						newcode = projectInfos.get(position - 1).newcode;
						tv01.setText(orderLoupan);
					}
				} else {
					tv01.setText("楼盘");
					newcode = "";
				}
				// Dismissed before searching, but mPopView is not set to null here, so the next
				// showPop call takes its not-showing branch.
				mPopView.dismiss();
				new SearchCustomerAsy().execute();
			}
		});

		lv_custmer_huxing.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderFlag[1] = position;
				if (position != 0) {
					// Unlike the building menu, this selection does not use projectInfos, so it
					// holds whether or not the building list has loaded.
					orderHuxing = HuXing[orderFlag[1]];
					tv02.setText(orderHuxing);
				} else {
					tv02.setText("类型");
					// An empty string makes doInBackground send an empty Require_huxing.
					orderHuxing = "";
				}
				mPopView.dismiss();
				new SearchCustomerAsy().execute();
			}
		});

		lv_custmer_area.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderFlag[2] = position;
				if (position != 0) {
					// A label such as "50-70㎡" is sent unchanged as Intent_area.
					orderArea = Area[orderFlag[2]];
					tv03.setText(orderArea);
				} else {
					tv03.setText("面积");
					orderArea = "";
				}
				mPopView.dismiss();
				new SearchCustomerAsy().execute();
			}
		});

		lv_custmer_total_price.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderFlag[3] = position;
				if (position != 0) {
					// Only the label is kept here; doInBackground turns it into a min and max.
					orderTotalprice = TotalPrice[orderFlag[3]];
					tv04.setText(orderTotalprice);
				} else {
					tv04.setText("总价");
					orderTotalprice = "";
				}
				mPopView.dismiss();
				new SearchCustomerAsy().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.rl_search:
			// The watcher is added when the search bar opens and removed on cancel, so typing only
			// triggers searches while the bar is open.
			rl_search.setVisibility(View.GONE);
			rl_searchs.setVisibility(View.VISIBLE);
			et_search.addTextChangedListener(textWacher);
			et_search.requestFocus();
			Utils.showKeyBoardLater(this, et_search);
			break;
		case R.id.rl_searchs:
			et_search.requestFocus();
			Utils.showKeyBoardLater(this, et_search);
			break;
		case R.id.ll_error:
			new SearchCustomerAsy().execute();
			break;
		case R.id.tv_cancle:
			// The watcher is removed first so that clearing the text below does not fire
			// afterTextChanged; the list is reloaded explicitly, and only when there was text.
			et_search.removeTextChangedListener(textWacher);
			rl_search.setVisibility(View.VISIBLE);
			rl_searchs.setVisibility(View.GONE);
			Utils.hideSoftKeyBroad(this, et_search);
			if (!et_search.getText().toString().equals("")) {
				et_search.setText("");
				new SearchCustomerAsy().execute();
			}
			break;
		case R.id.rl_loupan:
			Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的订单", "点击", "楼盘");

			// LOUPAN stays null until the building request succeeds with a non-empty list, so the
			// menu cannot open before that.
			if (LOUPAN == null || LOUPAN.length == 0) {
				Utils.toast(this, "暂无楼盘数据");
				return;
			}
			// A new adapter is made on every open so the current position from orderFlag is
			// marked.
			mySelectAdapter = new MySelectAdapter(mContext, LOUPAN, orderFlag[0]
					+ "");
			// Lists longer than eight entries get their height capped to the customer_height
			// dimension; HuXing has seven entries, so the cap never applies to it, while Area and
			// TotalPrice have ten.
			if (LOUPAN != null && LOUPAN.length > 8) {
				LayoutParams params1 = lv_custmer_loupan.getLayoutParams();
				float dimension1 = getResources().getDimension(
						R.dimen.customer_height);
				params1.height = (int) dimension1;
			}
			lv_custmer_loupan.setAdapter(mySelectAdapter);

			showPop(custmer_lou, rl_loupan);
			break;
		case R.id.rl_huxing:
			Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的订单", "点击", "户型");

			if (HuXing == null || HuXing.length == 0) {
				return;
			}
			mySelectAdapter = new MySelectAdapter(mContext, HuXing, orderFlag[1]
					+ "");
			if (HuXing != null && HuXing.length > 8) {
				LayoutParams params1 = lv_custmer_huxing.getLayoutParams();
				float dimension1 = getResources().getDimension(
						R.dimen.customer_height);
				params1.height = (int) dimension1;
			}
			lv_custmer_huxing.setAdapter(mySelectAdapter);

			showPop(custmer_huxing, rl_huxing);
			break;
		case R.id.rl_area:
			Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的订单", "点击", "面积");

			if (Area == null || Area.length == 0) {
				return;
			}
			mySelectAdapter = new MySelectAdapter(mContext, Area, orderFlag[2]
					+ "");
			if (Area != null && Area.length > 8) {
				LayoutParams params1 = lv_custmer_area.getLayoutParams();
				float dimension1 = getResources().getDimension(
						R.dimen.customer_height);
				params1.height = (int) dimension1;
			}
			lv_custmer_area.setAdapter(mySelectAdapter);

			showPop(custmer_area, rl_area);
			break;
		case R.id.rl_zongjia:
			Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的订单", "点击", "总价");

			if (TotalPrice == null || TotalPrice.length == 0) {
				return;
			}
			mySelectAdapter = new MySelectAdapter(mContext, TotalPrice,
					orderFlag[3] + "");
			if (TotalPrice != null && TotalPrice.length > 8) {
				LayoutParams params1 = lv_custmer_total_price.getLayoutParams();
				float dimension1 = getResources().getDimension(
						R.dimen.customer_height);
				params1.height = (int) dimension1;
			}
			lv_custmer_total_price.setAdapter(mySelectAdapter);

			showPop(custmer_total_price, rl_zongjia);
			break;
		case R.id.rl_add_customer:// 新增客户
			// Passes on the project name and code this screen was opened with.
			Intent intent = new Intent(this, RedbagSendActivity.class);
			intent.putExtra("projname", projname);
			intent.putExtra("newcode", newcode1);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private TextWatcher textWacher = new TextWatcher() {
		private boolean isEmpty = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each change to non-empty text starts a new search and turns off the progress dialog
			// for later searches; clearing the text collapses the search bar and reloads the
			// unfiltered list.
			if (s.length() != 0) {
				isEmpty = false;
				isOrderSure = true;
				new SearchCustomerAsy().execute();
			} else {
				Utils.hideSoftKeyBroad(ChooseCustomerListActivity.this,
						et_search);
				rl_search.setVisibility(View.VISIBLE);
				rl_searchs.setVisibility(View.GONE);
				new SearchCustomerAsy().execute();
			}
		}

	};

	/**
	 * A tap while the popup is showing only dismisses it; otherwise a new focusable popup is built
	 * for the given content and shown below the anchor. Only the first popup allows outside
	 * touches; those built in the last branch do not.
	 */
	private void showPop(View contentView, View anchor) {
		if (mPopView == null) {
			mPopView = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A transparent background drawable.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		}
	}

	class SearchCustomerAsy extends
			AsyncTask<String, Void, QueryScoreResult<CustomerListInfo>> {

		Dialog dialog = null;
		private boolean isCancel = false;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			this.cancel(true);
			this.isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears only before any search text has been typed.
			if (dialog == null & !isOrderSure) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
			}
			// Read here on the main thread; doInBackground then reads the shared field, so the
			// request uses the text as it was when the task started.
			searchStr = et_search.getText().toString().trim();

		}

		@Override
		protected QueryScoreResult<CustomerListInfo> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Every filter key is always sent, with an empty string when that filter is not set.
			map.put("SellerID", mApp.getUserInfo_Xfb().userid);
			if (!StringUtils.isNullOrEmpty(newcode)) {
				map.put("NewCode", newcode);
			} else {
				map.put("NewCode", "");
			}
			// searchStr is always assigned in onPreExecute before this runs.
			map.put("Name", "" + searchStr);
			if (!StringUtils.isNullOrEmpty(orderHuxing)) {
				map.put("Require_huxing", orderHuxing);
			} else {
				map.put("Require_huxing", "");
			}
			if (!StringUtils.isNullOrEmpty(orderArea)) {
				map.put("Intent_area", orderArea);
			} else {
				map.put("Intent_area", "");
			}
			// Label traces: "100万以下" becomes "0.00-100", "1000万以上" becomes "1000-0.00", and
			// "150-200万" becomes "150-200"; "不限" skips the conversion and sends both bounds empty.
			String totalprice = "";
			if (!StringUtils.isNullOrEmpty(orderTotalprice)
					&& !orderTotalprice.contains("不限")) {
				totalprice = orderTotalprice;
				// Convert the label into "min-max"; "0.00" marks an open bound
				if (!StringUtils.isNullOrEmpty(totalprice)) {
					if (totalprice.contains("万以上")) {
						totalprice = totalprice.replace("万以上", "-0.00");
					}
					if (totalprice.contains("万以下")) {
						totalprice = totalprice.replace("万以下", "");
						totalprice = "0.00-" + totalprice;
					}
					if (totalprice.contains("万")) {
						totalprice = totalprice.replaceAll("万", "");
					}
				}
				if (!StringUtils.isNullOrEmpty(totalprice)) {
					// Each converted label holds one hyphen, giving min in split[0] and max in
					// split[1].
					String[] split = totalprice.split("\\-");
					map.put("Require_price_min", split[0]);
					// A max of "0.00" marks no upper bound and is sent as empty, while a min of
					// "0.00" is sent as it is.
					if (!split[1].equals("0.00")) {
						map.put("Require_price_max", split[1]);
					} else {
						map.put("Require_price_max", "");
					}
				}
			} else {
				map.put("Require_price_min", "");
				map.put("Require_price_max", "");
			}
			QueryScoreResult<CustomerListInfo> querysrResult = null;
			try {
				// Any exception is only printed, leaving the result null so onPostExecute shows
				// the error view.
				querysrResult = HttpApi.getQueryScoreResultByPullXml("549.aspx",
						map, "one", CustomerListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return querysrResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<CustomerListInfo> result) {
			// The dialog is only dismissed while the activity is not finishing.
			if (ChooseCustomerListActivity.this != null
					&& !ChooseCustomerListActivity.this.isFinishing()
					&& dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// Cleared before the result is checked, so with a non-"100" code the old entries are
			// removed from mCustomers while only the server message is shown.
			if (mCustomers != null && mCustomers.size() > 0) {
				mCustomers.clear();
			}

			if (result != null) {
				// "100" is the success code; a success with an empty list hides the list and shows
				// the no-customer view without calling upDateAdapter.
				if ("100".equals(result.code)) {
					ll_error.setVisibility(View.GONE);
					rl_noneHouse.setVisibility(View.GONE);
					lv_customer.setVisibility(View.VISIBLE);
					if (result.getList() != null && result.getList().size() > 0) {
						mCustomers = result.getList();
						adapter.upDateAdapter(mCustomers);
					} else {
						lv_customer.setVisibility(View.GONE);
						rl_noneHouse.setVisibility(View.VISIBLE);
					}
				} else {
					Utils.toast(mContext, result.message, true);
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The error layout is clickable and reruns this search through onClick.
				lv_customer.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "数据获取失败", true);
			}
		}
	}

	/**
	 * 获取该经纪人所负责的楼盘信息
	 */
	class getLoupanAsy extends AsyncTask<String, Void, QueryScoreResult<ProjectInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the empty and error views before the building list is requested.
			rl_noneHouse.setVisibility(View.GONE);

			ll_error.setVisibility(View.GONE);

		}

		@Override
		protected QueryScoreResult<ProjectInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The buildings are looked up by the logged-in user's id.
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			QueryScoreResult<ProjectInfo> querysrResult = null;
			try {
				querysrResult = HttpApi.getQueryScoreResultByPullXml("260.aspx",
						map, "one", ProjectInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return querysrResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ProjectInfo> result) {
			// Only a result value of "14800" counts as success. Two projects A and B give LOUPAN
			// ["不限", A, B] and NEWCODE ["", code A, code B]; an empty list replaces projectInfos
			// but leaves both static arrays unchanged.
			if (result != null && result.result.equals("14800")) {
				projectInfos = result.getList();
				if (projectInfos.size() != 0) {
					LOUPAN = new String[projectInfos.size() + 1];
					NEWCODE = new String[projectInfos.size() + 1];
					LOUPAN[0] = "不限";
					NEWCODE[0] = "";
					for (int i = 0; i < projectInfos.size(); i++) {
						LOUPAN[i + 1] = projectInfos.get(i).projname;
						NEWCODE[i + 1] = projectInfos.get(i).newcode;
					}
				}
			}
		}
	}

}
