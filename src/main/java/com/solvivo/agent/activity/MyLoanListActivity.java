/*
 * Shows the agent's loan submission records in a list with two tabs, in progress and completed,
 * plus an optional keyword search. Each load runs a GetData task that sends the tab's DataType, an
 * optional QueryTerm and the signed-in user's fields to AgentApi. onPostNormal then shows the
 * list, a no-data text, a toast or a retry panel. The static getDataAction holds the selected tab
 * so that retries, cancel and search reuse it. MyAdapter fills rows from Loan objects and tags
 * each row with a Holder, which a tap reads to open MyLoanInfoActivity.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvivo.R;
import com.solvivo.agent.entity.Loan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的报单记录列表
 *
 */
public class MyLoanListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnCheckedChangeListener {
	private ArrayList<Loan> list;
	private ListView lv_list;
	private Activity context;
	private MyAdapter adapter;
	private LinearLayout ll_error;
	private MyRadioButton rb_processing, rb_managed;
	private LinearLayout rl_search_menu;
	private EditText et_keyword;
	private RadioGroup rg_buttons;
	private TextView tv_cancel;
	private Dialog dialog;
	private TextView tv_nodata;
	private static final int GETDATA_RB_BANLIZHONG = 1;
	private static final int GETDATA_RB_YIBANJIE = 2;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate resets it to the
	 * in-progress tab before the first load.
	 */
	private static int getDataAction = 0;
	/**
	 * Tracks whether the search bar is open; the header's right icon toggles it in
	 * handleHeaderEventRight1.
	 */
	private boolean isSearchMenuVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.myloanlist);
		setTitle("报单记录");
		setRight1Drawable(R.drawable.gma_im_magnifying);
		initView();
		// Set before initData so that the first fetch asks for DataType 1.
		getDataAction = GETDATA_RB_BANLIZHONG;
		initData();
		registerListner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-金融贷款-我的报单记录列表页");
	}

	/*********** GA *************/
	private void doGA(final String CONAME) {
		// The event is sent off the UI thread, with one new thread for each tap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-金融贷款-我的报单记录列表页", "点击", CONAME, 1);
			}
		}).start();
	}
	
	/******************************************
	 * 产品名称集合
	 *******************************************/
	private String[] applyProducts = new String[] { "按揭贷款", "按揭贷", "押旧购新", "经营贷",
			"经营贷款", "装修贷", "装修贷款", "赎楼贷", "赎楼贷款", "尾款垫资", "新房首付贷", "税贷",
			"二手房税贷", "二手房首付贷" };

	// 初始化控件
	private void initView() {
		context = this;
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		rl_search_menu = (LinearLayout) findViewById(R.id.rl_search_menu);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		rb_processing = (MyRadioButton) findViewById(R.id.myloanlist_btn_processing);
		rb_managed = (MyRadioButton) findViewById(R.id.myloanlist_btn_managed);
		lv_list = (ListView) findViewById(R.id.myloanlist_lv_loanlist);
		ll_error = (LinearLayout) findViewById(R.id.myloanlist_ll_error);
		rg_buttons = (RadioGroup) findViewById(R.id.myloanlist_ll_button);
		tv_nodata = (TextView) findViewById(R.id.myloanlist_tv_nodata);
		// 透明
		rb_managed.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		rb_processing.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		// The checked-change listener is registered only later, in registerListner, so this check
		// starts no load; the first fetch comes from initData in onCreate.
		rb_processing.performClick();
	}

	private void initData() {
		new GetData(getDataAction).execute();
	}

	private void registerListner() {
		rg_buttons.setOnCheckedChangeListener(this);
		ll_error.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		et_keyword.setOnEditorActionListener(new MyEaListener());
		et_keyword.setOnFocusChangeListener(new MyETFocusChangeListnener());
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Clearing the keyword also reloads without a filter, on the selected tab.
			et_keyword.setText("");
			initData();
			break;
		case R.id.myloanlist_ll_error:
			// Tapping the error panel retries the selected tab.
			ll_error.setVisibility(View.GONE);
			initData();
			break;
		case R.id.myloanlist_btn_processing:
			rb_processing.performClick();
			break;
		case R.id.myloanlist_btn_managed:
			rb_managed.performClick();
			break;
		}
	}

	/**
	 * A non-empty list goes to the single adapter. The first time, the adapter is attached to the
	 * ListView; later, it is notified and the list is scrolled to the top. An empty list hides the
	 * ListView and shows the no-data text. In both cases the error panel is hidden.
	 */
	private void handleList(ArrayList<Loan> list) {
		if (list.size() > 0) {// 有数据
			if (adapter == null) {
				adapter = new MyAdapter();
			}
			adapter.setList(list);
			if (lv_list.getAdapter() == null) {
				lv_list.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
				lv_list.scrollTo(0, 0);
			}
			lv_list.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		} else {
			lv_list.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The order number and product come from the row's Holder, not from the list; getView
		// sets them for each row it shows.
		context.startActivity(new Intent()
				.setClass(context, MyLoanInfoActivity.class)
				.putExtra("orderNo", ((Holder) view.getTag()).orderNoStr)
				.putExtra("applyproduct",
						((Holder) view.getTag()).applyproductStr));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.myloanlist_btn_processing:
			doGA("办理中");
			// Each tab change clears the list, stores the tab in getDataAction for later reloads
			// and searches, and starts a fetch with no keyword.
			list = new ArrayList<Loan>();
			getDataAction = GETDATA_RB_BANLIZHONG;
			new GetData(GETDATA_RB_BANLIZHONG).execute();
			break;
		case R.id.myloanlist_btn_managed:
			doGA("已办结");
			list = new ArrayList<Loan>();
			getDataAction = GETDATA_RB_YIBANJIE;
			new GetData(GETDATA_RB_YIBANJIE).execute();
			break;
		}
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		// Closing the search bar drops the keyword filter by reloading the selected tab without
		// QueryTerm.
		if(isSearchMenuVisible){
			rl_search_menu.setVisibility(View.GONE);
			Utils.hideSoftKeyBoard((Activity) mContext);
			initData();isSearchMenuVisible = false;
		}else{
			// Opening the bar starts no fetch; a search runs only on the keyboard's search action.
			rl_search_menu.setVisibility(View.VISIBLE);
			isSearchMenuVisible = true;
		}
	}

	class MyETFocusChangeListnener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			switch (view.getId()) {
			case R.id.et_keyword:
				// The cancel text shows only while the keyword box has focus.
				if (hasFocus) {
					tv_cancel.setVisibility(View.VISIBLE);
				} else {
					tv_cancel.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	}

	class MyEaListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent keyEvent) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// A search reuses the currently selected tab's DataType and adds the keyword as
				// QueryTerm; plain reloads elsewhere fetch the selected tab without a
				// keyword.
				new GetData(getDataAction,true).execute();
				return true;
			}else{
				// Other actions return false, so the editor keeps its default handling.
				if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
					tv_cancel.setVisibility(View.GONE);
				}
				return false;
			}
		}
	};

	// 获取数据
	class GetData extends AsyncTask<Void, Void, QueryResult2<Loan>> {
		/**
		 * Request fields: the constructor adds DataType and QueryTerm, and doInBackground adds the
		 * message name, user fields and paging fields.
		 */
		private HashMap<String, String> map = new HashMap<String, String>();

		/***
		 * @param action 获取报单列表参数
		 */
		public GetData(int action) {
			this(action,false);
		}
		/***
		 * @param action 获取报单列表参数
		 * @param queryTerm 是否包含搜索
		 */
		public GetData(int action,boolean queryTerm) {
			// An action other than the two tab constants adds no DataType.
			switch (action){
			case GETDATA_RB_BANLIZHONG:
				map.put("DataType", "1");
				break;
			case GETDATA_RB_YIBANJIE:
				map.put("DataType", "2");
				break;
			}
			if(queryTerm){
				// The keyword is read when the task is built, so edits made after that do not
				// change this request.
				map.put("QueryTerm", et_keyword.getText().toString());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is shown only if none is already showing, so overlapping loads
			// share one dialog.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(context);
				lv_list.setVisibility(View.GONE);
			}
		}

		@Override
		protected QueryResult2<Loan> doInBackground(Void... params) {
			QueryResult2<Loan> result = null;
			// The user fields are read from mApp when the task runs; PageIndex and PageSize are
			// both sent as "-1".
			map.put("messagename", "SfbListAg");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("AgentPassPortID", mApp.getUserInfo().userid);
			map.put("AgentMail", mApp.getUserInfo().email);
			map.put("PageIndex", "-1");
			map.put("PageSize", "-1");
			// Any exception leaves result null, which onPostNormal shows as the error panel.
			try {
				result = AgentApi.getQueryResult2ByPullXml(map, "sfboutlist",
						Loan.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Loan> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// The list is made visible before onPostNormal, which may hide it again depending on
			// the result.
			lv_list.setVisibility(View.VISIBLE);
			onPostNormal(result);
		}
		
		/**
		 * Code "100" shows the list through handleList, code "001" shows the no-data text, and any
		 * other code toasts the server message. A null result hides the tabs, the list and the
		 * no-data text and shows the error panel, which retries when tapped.
		 */
		public void onPostNormal(QueryResult2<Loan> result) {
			if (result != null) {
				rg_buttons.setVisibility(View.VISIBLE);
				// The field list is replaced with the server list before the code is checked,
				// whatever the code turns out to be.
				list = (ArrayList<Loan>) result.getList();
				if ("100".equals(result.code)) {
					handleList(list);
				} else if("001".equals(result.code)){
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				rg_buttons.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	// Adapter
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Loan> loanList;
		private LayoutInflater inflater;
		/**
		 * Reassigned in getView to the holder of the row being filled.
		 */
		private Holder holder;

		public MyAdapter() {
			inflater = context.getLayoutInflater();
			holder = new Holder();
		}

		public void setList(ArrayList<Loan> list) {
			loanList = list;
		}

		@Override
		public int getCount() {
			// loanList is set by setList before handleList attaches the adapter.
			return loanList.size();
		}

		@Override
		public Object getItem(int position) {
			return loanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Loan loan = loanList.get(position);
			if (loan != null) {
				// A recycled row keeps the holder it was inflated with, so every field below is
				// overwritten for the new loan, with empty text when the loan has no value.
				if (convertView != null && convertView.getTag() != null) {
					holder = (Holder) convertView.getTag();
				} else {
					holder = new Holder();
					// Inflated with no parent; the holder's views are looked up once here and
					// reused each time the row is recycled.
					convertView = inflater.inflate(R.layout.myloanlist_item, null);
					holder.tv_date = (TextView) convertView
							.findViewById(R.id.myloanlist_item_tv_date);
					holder.tv_id = (TextView) convertView
							.findViewById(R.id.myloanlist_item_tv_id);
					holder.tv_loanname = (TextView) convertView
							.findViewById(R.id.myloanlist_item_tv_loanname);
					holder.tv_name = (TextView) convertView
							.findViewById(R.id.myloanlist_item_tv_name);
					holder.tv_state = (TextView) convertView
							.findViewById(R.id.myloanlist_item_tv_state);
					holder.tv_total = (TextView) convertView
							.findViewById(R.id.myloanlist_item_tv_total);
					convertView.setTag(holder);
				}
				holder.orderNoStr = loan.orderno;
				if (!StringUtils.isNullOrEmpty(loan.orderno)) {// 编号
					holder.tv_id.setText(Html.fromHtml("编号："+loan.orderno));
				} else {
					holder.tv_id.setText("");
				}
				holder.applyproductStr = loan.applyproduct;// 产品名
				holder.applycodeStr = loan.applycode;
				if (!StringUtils.isNullOrEmpty(loan.statustxt)) {// 状态
					holder.tv_state.setText(loan.statustxt);
				} else {
					holder.tv_state.setText("");
				}
				if (!StringUtils.isNullOrEmpty(loan.applyname)) {// 姓名
					holder.tv_name.setText(Html.fromHtml(loan.applyname));
				} else {
					holder.tv_name.setText("");
				}
				// The name is set as plain text only when product, limit and limit unit are all
				// present, and then "押旧购新" is shown as "二手房首付贷". For example, product "押旧购新" gives
				// "二手房首付贷 ". Without a unit, the product is parsed as HTML with a trailing space.
				// Without a limit, it is parsed with no space. With no product, " - " is shown.
				if (!StringUtils.isNullOrEmpty(loan.applyproduct)) {// 贷款产品
					if (!StringUtils.isNullOrEmpty(loan.loanlimit)) {
						if (!StringUtils.isNullOrEmpty(loan.loanlimitunit)) {
							String loan_name = "";
							if (loan.applyproduct.equals("押旧购新")) {
								loan_name += "二手房首付贷";
							} else {
								loan_name += loan.applyproduct;
							}
							holder.tv_loanname.setText(loan_name + " ");
						} else {
							holder.tv_loanname.setText(Html
									.fromHtml(loan.applyproduct + " "));
						}
					} else {
						holder.tv_loanname.setText(Html
								.fromHtml(loan.applyproduct));
					}
				} else {
					holder.tv_loanname.setText(" - ");
				}
				if (!StringUtils.isNullOrEmpty(loan.applymoney)) {// 贷款总额
					// For example, applymoney "50" shows as "50万".
					holder.tv_total.setText(Html.fromHtml(loan.applymoney
							+ "万"));
				} else {
					holder.tv_total.setText("");
				}
				if (!StringUtils.isNullOrEmpty(loan.createtime)) {// 日期
					// Only the text before the first space is shown, so "A B" shows as "A".
					holder.tv_date.setText(Html
							.fromHtml(loan.createtime.split(" ")[0]));
				} else {
					holder.tv_date.setText("");
				}
			}
			return convertView;
		}
	}

	// item数据存放类
	class Holder {
		TextView tv_id;// 编号
		TextView tv_loanname;// 贷款名
		TextView tv_name;// 姓名
		TextView tv_state;// 状态
		TextView tv_total;// 贷款总额
		TextView tv_date;// 日期
		/**
		 * onItemClick reads orderNoStr and applyproductStr for the detail screen; getView also
		 * sets applycodeStr.
		 */
		String orderNoStr;// 备用信息
		String applyproductStr;// 备用信息
		String applycodeStr;// 备用信息
	}

}
