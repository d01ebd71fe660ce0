/*
 * Lets the user type a keyword, search project (community) names on the server, and pick one to
 * return to the caller. Each keystroke resets the shared list and page counter. For non-empty text
 * it builds a request map and starts a background task, scoped by the city and purpose from the
 * launching intent. The task maps each record to a name, comarea and district entry, drops names
 * repeated within that response, appends them to the shared list and rebinds the adapter.
 * Scrolling to the last row fetches more while fewer entries show than the reported total, and
 * tapping an entry returns it with RESULT_OK.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.Community;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectProjNameActivity extends BaseActivity {

	private EditText et_keyword;
	private ImageView iv_delete;
	private ListView list_client;
	private CustomerDbManager dcm;
	private Button tv_cancel;
	/**
	 * Set true when a paged load starts from scrolling and cleared once setData rebinds the list.
	 */
	private boolean isLoading = false;
	private keyAdapter adapter;
	/**
	 * Rebuilt by asycParam before every load; doInBackground reads this field directly rather than
	 * its execute arguments.
	 */
	HashMap<String, String> pairs;
	/**
	 * When true, scroll paging restarts from page one through reloadData instead of fetching the
	 * next page.
	 */
	private boolean isDelete = false;
	/**
	 * Set by onScroll when the last row is visible and cleared by onScrollStateChanged once a load
	 * starts.
	 */
	Boolean isLastRow = false;
	private int pageSize = 20;
	private int page = 1;
	private int currentTotal = 0;
	/**
	 * Total match count the server reported for the latest query, written on the background
	 * thread; 0 when the response has no count.
	 */
	private int anyTotal = 0;
	private int totalPage = 0;
	ArrayList<CustomerInfo> arrayList = new ArrayList<CustomerInfo>();
	Dialog mProcessDialog;
	/**
	 * Position just past the last visible row, used to restore the scroll position after the
	 * adapter is replaced.
	 */
	int lastItem;

	private String city;
	private String purpose;
	/**
	 * Current keyword text; each task copies it at creation so late responses for older text can
	 * be ignored.
	 */
	private String key;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras go into every request and are null if the caller did not supply them.
		city = getIntent().getStringExtra("city");
		purpose = getIntent().getStringExtra("purpose");
		setContentView(R.layout.select_projname);
		dcm = new CustomerDbManager(mContext);
		// Asks the input method to show the keyboard so typing can start immediately.
		InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		input.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
		initView();
		registerLister();

		// 添加分析器
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-搜索-客户管理输入楼盘名称");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		list_client = (ListView) findViewById(R.id.list_client);
		tv_cancel = (Button) findViewById(R.id.tv_cancel);
	}

	/**
	 * 注册事件
	 */
	private void registerLister() {
		et_keyword.addTextChangedListener(new TextListener());
		list_client.setOnScrollListener(new SelectScrollListener());
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_keyword.setText("");
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Parameters are taken from page and key at call time, so page must already be set for the
	 * wanted page.
	 */
	void loadData() {
		asycParam();
		new SelectProjNameAsyc().execute(pairs);
	}

	void reloadData() {
		page = 1;
		totalPage = 0;
		arrayList.clear();
		isDelete = false;
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
		loadData();
	}

	/**
	 * Numbers are sent as decimal strings, e.g. page 2 becomes "2".
	 */
	void asycParam() {
		pairs = new HashMap<String, String>();
		pairs.put("messagename", "getlpsearch");
		pairs.put("city", city);
		pairs.put("purpose",purpose);
		pairs.put("pagesize", pageSize + "");
		pairs.put("page", page + "");
		pairs.put("keyword", key);
	}

	/**
	 * Builds a new adapter over arrayList on every call; with an empty key the list is replaced by
	 * a fresh empty one.
	 */
	void setData() {
		if (key == null || "".equals(key)) {
			arrayList = new ArrayList<CustomerInfo>();
			adapter = new keyAdapter(this, arrayList);
			list_client.setAdapter(adapter);
			list_client.invalidate();
			adapter.notifyDataSetChanged();
		} else {
			adapter = new keyAdapter(this, arrayList);
		}
		list_client.setAdapter(adapter);
		if (arrayList != null || arrayList.size() > 0) {
			list_client.invalidate();
			adapter.notifyDataSetChanged();
			// Keeps the previously last visible row in view, e.g. rows 0 to 9 visible gives
			// lastItem 10 and selection 9.
			list_client.setSelection(lastItem - 1);
			isLoading = false;
		}
	}

	/**
	 * Shows names from the list it was built with, while the click handler reads the activity's
	 * arrayList by the same position.
	 */
	class keyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CustomerInfo> list;

		public keyAdapter(Context context, ArrayList<CustomerInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_keyword_item, null);
				convertView.setTag(holder);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
			} else
				holder = (Holder) convertView.getTag();
			CustomerInfo ci = list.get(position);
			holder.tv_name.setText(ci.name);
			handle(convertView, holder, ci, position);
			return convertView;
		}

		/**
		 * Installs a fresh click listener on each bind, so a recycled row returns the entry it
		 * currently shows.
		 */
		private void handle(View convertView, Holder holder,
				CustomerInfo customerInfo, final int position) {

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Any exception while reading the entry is printed, and the result is still
					// returned with the extras added before it.
					try {
						intent.putExtra("CLIENTNAME",
								arrayList.get(position).name);
						// Area and district are added only when non-empty, so the caller may
						// receive just the name.
						if (!StringUtils.isNullOrEmpty(arrayList.get(position).comarea )) {
							intent.putExtra("CLIENTCOMAREA",
									arrayList.get(position).comarea);
						}
						if (!StringUtils.isNullOrEmpty(arrayList.get(position).district )) {
							intent.putExtra("CLIENTDISTRICT",
									arrayList.get(position).district);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

		}

		class Holder {
			TextView tv_name;
			public View ll_pop;
		}

	}

	private final class SelectProjNameAsyc extends
			AsyncTask<HashMap<String, String>, Void, QueryResult<CustomerInfo>> {
		private Dialog mProcessDialog;
		/**
		 * Captured on the UI thread when the task is created and compared with key in
		 * onPostExecute.
		 */
		private final String keyword = key;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult<CustomerInfo> doInBackground(
				HashMap<String, String>... params) {
			QueryResult<CustomerInfo> CustomerInfos = new QueryResult<CustomerInfo>();
			List<CustomerInfo> customerInfos = new ArrayList<CustomerInfo>();
			try {
				// Parses "houseinfo" elements into Community records; on any exception the
				// QueryResult created above is returned without its list being set.
				QueryResult<Community> Communitys = AgentApi
						.getQueryResultByPullXml(pairs, "houseinfo", Community.class);
				for (int i = 0; i < Communitys.getList().size(); i++) {
					CustomerInfo customerInfo = new CustomerInfo();
					customerInfo.name = Communitys.getList().get(i).projname;
					customerInfo.comarea = Communitys.getList().get(i).comarea;
					customerInfo.district = Communitys.getList().get(i).district;
					customerInfos.add(customerInfo);	
				}
				CustomerInfos.setList(customerInfos);
				// A missing count counts as 0; a non-numeric one throws after the list is already
				// set.
				anyTotal = Integer.parseInt(Communitys.count == null ? "0"
						: Communitys.count);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return CustomerInfos;
		}

		@Override
		protected void onPostExecute(QueryResult<CustomerInfo> result) {
			super.onPostExecute(result);
			// Requests are never cancelled on a new keystroke, so responses to older keywords
			// are dropped here. Several tasks can also advance page out of order.
			if (!isCancelled()
					&& (keyword == null ? key == null : keyword.equals(key))) {
				boolean bol = true;
				List<CustomerInfo> list1 = new ArrayList<CustomerInfo>();
				// With no usable result, a single row holding the typed text is shown and earlier
				// rows are cleared, e.g. "abc" with no match gives one row "abc".
				if (result == null || result.getList() == null) {
					list1.removeAll(list1);
					CustomerInfo customerInfo = new CustomerInfo();
					customerInfo.name = key;
					list1.add(customerInfo);
					arrayList.removeAll(arrayList);
				} else {
					List<CustomerInfo> customerInfos = new ArrayList<CustomerInfo>();
					customerInfos = result.getList();
					if (customerInfos.size() > 0) {
						// Keeps the first entry for each name within this response, e.g. A, B, A
						// becomes A, B; list1 starts empty, so repeats across pages stay.
						for (int j = 0; j < customerInfos.size(); j++) {
							bol = true;
							for (int i = 0; i < list1.size(); i++) {
								if (list1.get(i).name
										.equals(customerInfos.get(j).name)) {
									bol = false;
									break;
								}
							}
							if (bol) {
								list1.add(customerInfos.get(j));
							}
							
						}
					} else {
						list1.removeAll(list1);
						CustomerInfo customerInfo = new CustomerInfo();
						customerInfo.name = key;
						list1.add(customerInfo);
						arrayList.removeAll(arrayList);
					}
				}
				arrayList.addAll(list1);
				// Integer division plus one, e.g. 45 matches at 20 per page gives 3.
				totalPage = anyTotal / pageSize + 1;
				// Advanced after each accepted response so the next loadData requests the
				// following page.
				page++;
				setData();
			}
		}
	}

	class SelectScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only once scrolling stops with the last row shown.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// E.g. with 45 reported matches, 40 shown rows trigger a load and 45 do not.
				if (adapter.getCount() < anyTotal) {
					isLoading = true;
					if (isDelete) {
						reloadData();
					} else {
						loadData();
					}
					isLastRow = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
			int i = totalItemCount / pageSize;
			// Only ever sets the flag; scrolling away does not clear it.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}

	}

	/**
	 * 文本改变监听
	 */
	private class TextListener implements TextWatcher {
		public TextListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit restarts paging at page one and empties the shown list before the new
			// search.
			page = 1;
			if (page == 1) {
				arrayList.removeAll(arrayList);
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
			}
			key = s.toString();
			// Empty text gets a fresh list and adapter and sends no request.
			if (key == null || "".equals(key)) {
				arrayList = new ArrayList<CustomerInfo>();
				adapter = new keyAdapter(SelectProjNameActivity.this, arrayList);
				list_client.setAdapter(adapter);
				list_client.invalidate();
				adapter.notifyDataSetChanged();
			} else {
				loadData();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
