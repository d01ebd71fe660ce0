/*
 * Builds its layout in code: a title, four filter buttons, an empty-list message and a sliding
 * list of customers. Each filter button opens a choice dialog; the pick is stored in the static
 * flag array and calls reload, which starts again at page 1. CustomersTask sends the server the
 * flags, translated through PURPOSE, STATUS and SORT, together with the intent extras and paging.
 * The next page is fetched when the list is scrolled to its end, gated by the loading and hasMore
 * fields.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.adapter.CustomerListAdapter;
import solrinor.app.xfb.entity.CustomerEntity;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SlideListView;

/**
 * 我的客户: the user's customers (363.aspx, "clientlist"), page by page, filtered by house type,
 * property type, intention state and sorted by update or add time (the options ROOM, CATEGORY,
 * CLIENT and PAIXU, index 0 for no filter, which the SMS customer list shares). The callers'
 * "orderOrCustomer" ("1" reported orders, "2" customers), "customerState" and "todayNewCustomer"
 * go with the request. The chat service's follow-up notification opens it by the action
 * ACTION_REFRESH.
 */
public class MyCustomersActivity extends BaseActivity {
	/** 户型: index n asks for n rooms. */
	public static final String[] ROOM = { "户型", "一居", "二居", "三居", "四居", "五居及以上" };
	/** 物业类型. */
	public static final String[] CATEGORY = { "类型", "住宅", "别墅", "写字楼", "商铺" };
	/** 意向状态: 强, 中, 弱 are states 1 to 3, 无意向 state 0. */
	public static final String[] CLIENT = { "状态", "强", "中", "弱", "无意向" };
	/** 排序: by update time or by add time. */
	public static final String[] PAIXU = { "最近更新", "最新添加" };
	/**
	 * Server values for each filter index, matched position by position with CATEGORY, CLIENT and
	 * PAIXU; index 0 maps to null. Example: CLIENT index 4 sends status "0".
	 */
	private static final String[] PURPOSE = { null, "住宅", "别墅", "写字楼", "商铺" };
	private static final String[] STATUS = { null, "1", "2", "3", "0" };
	private static final String[] SORT = { "update_time", "add_time" };
	/** The action that opens this screen (declared in the manifest). */
	public static final String ACTION_REFRESH = "com.solvivo.xf.intent.mycustomer.refresh.xfb";

	/** Set by the list's row controls when a touch starts on them, so a swipe there is not taken for a row slide. */
	public static boolean isDeleteScroll = false;
	/** The user's customer count, one less for each customer deleted from the list. */
	public static int customerCount = 0;

	/** The chosen filters (index into ROOM, CATEGORY, CLIENT, PAIXU); they outlive the screen until cleared. */
	private static final int[] flag = new int[4];
	private final Button[] filterButtons = new Button[4];
	private final ArrayList<CustomerEntity> customers = new ArrayList<CustomerEntity>();
	private SlideListView list_client;
	private TextView tv_noCustomer;
	private CustomerListAdapter adapter;
	private String orderOrCustomer, customerState, todayNewCustomer;
	/**
	 * The page most recently requested, counting from 1; it is raised before each scroll-triggered
	 * request and lowered again if that request fails.
	 */
	private int page = 1;
	private final int pageSize = 20;
	private boolean loading = false;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderOrCustomer = getIntent().getStringExtra("orderOrCustomer");
		customerState = getIntent().getStringExtra("customerState");
		todayNewCustomer = getIntent().getStringExtra("todayNewCustomer");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText("1".equals(orderOrCustomer) ? "我的订单" : "我的客户");
		root.addView(tv_title);
		LinearLayout filters = new LinearLayout(this);
		filters.setOrientation(LinearLayout.HORIZONTAL);
		final String[][] options = { ROOM, CATEGORY, CLIENT, PAIXU };
		for (int i = 0; i < 4; i++) {
			final int which = i;
			filterButtons[i] = new Button(this);
			// Buttons show the stored choice, so filters kept from an earlier visit appear at
			// once.
			filterButtons[i].setText(options[i][flag[i]]);
			filterButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseFilter(which, options[which]);
				}
			});
			filters.addView(filterButtons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(filters);
		tv_noCustomer = new TextView(this);
		tv_noCustomer.setVisibility(View.GONE);
		root.addView(tv_noCustomer);
		list_client = new SlideListView(this);
		root.addView(list_client, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		adapter = new CustomerListAdapter(this, customers, list_client, tv_noCustomer);
		list_client.setAdapter(adapter);
		list_client.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row becomes visible. totalItemCount > 0 keeps an empty list
				// from asking for page 2, and loading stops repeated onScroll calls from starting
				// the same page again while one is in flight.
				if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					page++;
					new CustomersTask().execute();
				}
			}
		});
		reload();
	}

	/** Opened again (e.g. from a follow-up notification): the new request's list. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras.
		setIntent(intent);
		orderOrCustomer = intent.getStringExtra("orderOrCustomer");
		customerState = intent.getStringExtra("customerState");
		todayNewCustomer = intent.getStringExtra("todayNewCustomer");
		reload();
	}

	/** Clears the chosen filters. */
	public void clearCustomerInfo() {
		// The flags are static, so this also resets them for the next screen; buttons already
		// shown keep their text.
		for (int i = 0; i < flag.length; i++) {
			flag[i] = 0;
		}
	}

	private void chooseFilter(final int which, final String[] items) {
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				flag[which] = position;
				filterButtons[which].setText(items[position]);
				reload();
			}
		}).show();
	}

	private void reload() {
		// Resets paging so the task below treats its answer as the first page and replaces the
		// list.
		page = 1;
		hasMore = true;
		new CustomersTask().execute();
	}

	private final class CustomersTask extends AsyncTask<Void, Void, QueryScoreResult<CustomerEntity>> {
		private Dialog dialog;
		/**
		 * Captured when the task is created, so a later change of page does not change which page
		 * this task asks for or how it handles the answer.
		 */
		private final int taskPage = page;

		@Override
		protected void onPreExecute() {
			loading = true;
			if (taskPage == 1) {
				// Only the first page shows a blocking progress dialog; later pages load quietly
				// while scrolling.
				dialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
		}

		@Override
		protected QueryScoreResult<CustomerEntity> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("zygw_id", mApp.getUserInfo_Xfb().userid);
			// House type sends the index itself as the room count, or null for index 0.
			map.put("huxing", flag[0] == 0 ? null : String.valueOf(flag[0]));
			map.put("purpose", PURPOSE[flag[1]]);
			map.put("status", STATUS[flag[2]]);
			map.put("sort", SORT[flag[3]]);
			map.put("orderOrCustomer", orderOrCustomer);
			map.put("customerState", customerState);
			map.put("todayNewCustomer", todayNewCustomer);
			map.put("page", "" + taskPage);
			map.put("pagesize", "" + pageSize);
			try {
				return HttpApi.getQueryScoreResultByPullXml("363.aspx", map, "clientlist", CustomerEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryScoreResult<CustomerEntity> result) {
			loading = false;
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result == null) {
				// A failed next-page request gives its page number back so the next scroll retries
				// it. The page == taskPage check leaves page alone if a newer request has already
				// moved it on.
				if (taskPage > 1 && page == taskPage) {
					page--;
				}
				Utils.toast(mContext, "网络连接失败，请稍后再试");
				return;
			}
			if (taskPage == 1) {
				// The first page replaces the list; later pages are appended.
				customers.clear();
			}
			// "18402" is a page of customers, "18401" none.
			if ("18402".equals(result.result) && result.getList() != null) {
				customers.addAll(result.getList());
			}
			if (!StringUtils.isNullOrEmpty(result.count)) {
				try {
					customerCount = Integer.parseInt(result.count);
				} catch (NumberFormatException e) {
					// A count that cannot be parsed falls back to the number of rows now shown,
					// which ends paging.
					customerCount = customers.size();
				}
			}
			// More pages are fetched only while the server answered with a page and fewer rows are
			// shown than the count. Example: with a count of 45 and a page size of 20, pages 1 to
			// 3 load, and then hasMore turns false.
			hasMore = "18402".equals(result.result) && customers.size() < customerCount;
			adapter.notifyDataSetChanged();
			tv_noCustomer.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
			tv_noCustomer.setText(customers.isEmpty() ? "没有符合条件的客户" : "");
		}
	}
}
