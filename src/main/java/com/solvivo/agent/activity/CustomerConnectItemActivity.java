/*
 * Lets an agent search their valid customers by name and pick one, which is handed back to the
 * calling screen. Typing switches btn_cancel_h between "搜索" and "取消". Pressing it in search mode
 * resets to page 1 and starts CustomerLoadAsyncTask, which asks the server for one page of
 * "SearchCustomer" results and fills the shared list that CustomerListAdapter draws. The footer
 * view footmore is added or removed depending on whether a full page came back and on the total
 * count. Tapping the footer fetches the next page. Tapping a row returns that customer in an
 * Intent with result code 100.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.CustomerItmInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 关联客户
 */
public class CustomerConnectItemActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private String TAG = "CustomerConnectItemActivity";

	private EditText et_keyword_h;// 搜索键key
	private Button btn_cancel_h;// 搜索取消 btn

	/**
	 * Hosts the result rows plus the footmore footer, which is added and removed during paging.
	 */
	private NewPullToRefreshListView list_house_h;
	private TextView tv_notexit;// 无匹配房源
	/**
	 * Shared between CustomerListAdapter, which reads it, and the task, which clears it on page 1
	 * and appends later pages.
	 */
	private ArrayList<CustomerItmInfo> list;// 客户list
	private CustomerListAdapter customadapter;// 客户Adapter
	/**
	 * The "load more" footer row; onItemClick recognises a tap on it by comparing views.
	 */
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private CustomerLoadAsyncTask customerloadasynctask;

	/**
	 * Trimmed snapshot of the search box, taken in requestSearch and sent by doInBackground as
	 * CustomerName.
	 */
	private String key; // 搜索关键之
	private String keyword;
	private RelativeLayout rl_search;
	private boolean isLoading = false;
	/**
	 * Compared with the size of each returned page; it matches the "PageSize" value of 20 sent to
	 * the server.
	 */
	private int pageSize = 20;
	/**
	 * Overwritten on each getView call, so it holds the row most recently bound, not the selected
	 * one.
	 */
	CustomerItmInfo currentCustomerItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_connect);

		// initView must run before registerLister, because the listeners are attached to the views
		// it looks up.
		initView();
		initData();
		registerLister();
	}

	private void initView() {
		et_keyword_h = (EditText) findViewById(R.id.et_keyword_h);
		btn_cancel_h = (Button) findViewById(R.id.btn_cancel_h);

		list_house_h = (NewPullToRefreshListView) findViewById(R.id.list_house_h);

		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_notexit = (TextView) findViewById(R.id.tv_notexit);

	}

	private void initData() {
		if(list == null)
		{
			list = new ArrayList<CustomerItmInfo>();
		}
	}

	private void registerLister() {
		et_keyword_h.addTextChangedListener(new TextListener());
		btn_cancel_h.setOnClickListener(this);
		list_house_h.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			// Shows the loading state, then requests the page that pageIndex currently points to.
			tv_more.setText("正在加载更多...");
			pb_loading.setVisibility(View.VISIBLE);
			requestSearch();
			break;
		case R.id.et_keyword_h:
		{
			et_keyword_h.setFocusableInTouchMode(true);
			et_keyword_h.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_keyword_h);
		}
			
			break;
		case R.id.btn_cancel_h:
			// The list is emptied in both branches, so even closing the screen drops the loaded
			// rows first.
			list.clear();
			// The label is set by TextListener, so a non-empty search box means search and an
			// empty one means close.
			if ("搜索".equals(btn_cancel_h.getText().toString())) {
				Utils.hideSoftKeyBoard(this);
				footmore.setVisibility(View.GONE);
				if (list_house_h.getFooterViewsCount() > 0) {
					// Detaches footmore so that onPreExecute can attach it again for the new
					// search.
					for (int i = list_house_h.getFooterViewsCount(); i >= 0; i--) {
						list_house_h.removeFooterView(footmore);
					}
				}
				// Restarting at page 1 makes requestSearch set the adapter again and makes
				// onPostExecute clear old rows.
				pageIndex = 1;
				requestSearch();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the keyword, cancels any running load, and starts a new one only for a non-empty
	 * keyword. The adapter is still attached or notified when the keyword is empty, which shows
	 * the cleared list.
	 */
	private void requestSearch() {
		key = et_keyword_h.getText().toString().trim();
		// A cancelled AsyncTask does not run onPostExecute, so an older page cannot append into
		// the list.
		if (customerloadasynctask != null && customerloadasynctask.getStatus() == AsyncTask.Status.RUNNING) {
			customerloadasynctask.cancel(true);
		}
		if (!StringUtils.isNullOrEmpty(key)) {
			// 搜索条件不为空时
			customerloadasynctask = new CustomerLoadAsyncTask();
			customerloadasynctask.execute();
		}
		if (null == customadapter) {
			customadapter = new CustomerListAdapter();
		}
		// The first page rebinds the adapter to the list view; later pages only notify it.
		if(pageIndex == 1)
		{
			list_house_h.setAdapter(customadapter);
		}
		else
		{
			customadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A footer tap loads the next page. Other rows only get a toast when offline, because
		// picking a row is handled by the click listener set in CustomerListAdapter.handle.
		if (footmore.equals(view)) {
			tv_more.setText("正在加载更多...");
			pb_loading.setVisibility(View.VISIBLE);
			requestSearch();
		} else if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "网络链接失败，请联网后查看经纪人详情");
		}

	}
	Dialog mProcessDialog;
	private boolean isAdditional = false;
	Boolean isLastRow = false;
	/**
	 * 1-based index of the next page to request; onPostExecute advances it only after a full page
	 * arrives.
	 */
	int pageIndex = 1;
	int totalPage = 0;
	int page = 1;
	/**
	 * Total matching customers reported by the server, -1 until the first successful reply.
	 */
	int count = -1;

	/**
	 * Loads one page: it shows the footer and, for page 1, a progress dialog, then queries the
	 * server in the background and updates the list and empty-state views on the UI thread.
	 */
	public final class CustomerLoadAsyncTask extends AsyncTask<Void, Void, QueryResult<CustomerItmInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (list_house_h.getFooterViewsCount() < 1) {
				list_house_h.addFooterView(footmore);
			}
			// The progress dialog appears only for the first page. Dismissing it, including by
			// back press, cancels this task.
			if (pageIndex == 1 && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					CustomerLoadAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<CustomerItmInfo> doInBackground(Void... voids) {
			// Any exception leaves this null, which onPostExecute reports as a network error.
			QueryResult<CustomerItmInfo> result = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("messagename", "SearchCustomer");
				params.put("city", mApp.getUserInfo().city);
				params.put("agentid", mApp.getUserInfo().agentid);
				params.put("SearchPurposeType", "2");
				params.put("CustomerName", key);
				params.put("CustomerStatus", "有效");
				params.put("PageIndex", pageIndex + "");
				params.put("PageSize", "20");
				// 第一项：请求参数；第二项：要解析的节点名；第三项：要解析的类
				result = AgentApi.getQueryResultByPullXml(params, "customerdetaildto", CustomerItmInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CustomerItmInfo> result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				if (!isFinishing()) {
					try {
						mProcessDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
			if (result != null) {
				// "1" marks success. Integer.valueOf throws NumberFormatException if count is not
				// numeric.
				if ("1".equals(result.result)) {
					count = Integer.valueOf(result.count);
					if (count > 0) {
						if (1 == pageIndex && list != null) {
							list.clear();
							UtilsLog.e(TAG, "onPostExecute.list.clear");
						}
						// A short page is the last one, so the footer goes and pageIndex stays.
						// For example, a third page of 5 rows is less than 20, so the footer is
						// removed.
						if (result.getList().size() < pageSize) {
							list_house_h.removeFooterView(footmore);
						} else {
							// After a full page, the footer is kept only while count exceeds the
							// rows covered so far (pageIndex × AgentConstants.PAGE_SIZE).
							if (list_house_h.getFooterViewsCount() < 1 && count > pageIndex * AgentConstants.PAGE_SIZE) {
								list_house_h.addFooterView(footmore);
							} else if (count <= pageIndex * AgentConstants.PAGE_SIZE) {
								list_house_h.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							// Advanced only after a full page, so the next footer tap asks for the
							// following page.
							pageIndex++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}
						list.addAll(result.getList());
						list_house_h.setVisibility(View.VISIBLE);
						tv_notexit.setVisibility(View.GONE);
					} else {
						// A successful reply with a count of 0 shows the empty message instead of
						// the list.
						tv_notexit.setText("暂无记录");
						list_house_h.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
					}
				} else {
					// A non-"1" result shows the server's own message text.
					list_house_h.setVisibility(View.GONE);
					tv_notexit.setVisibility(View.VISIBLE);
					tv_notexit.setText(result.message);
				}
			} else {
				list_house_h.setVisibility(View.GONE);
				tv_notexit.setVisibility(View.VISIBLE);
				tv_notexit.setText("网络连接异常，请检查网络！");
			}
		}
	}

	/**
	 * 客户信息Adapter
	 */
	class CustomerListAdapter extends BaseAdapter {
		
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
 			// The row position doubles as the item id.
 			return position;
}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when no recycled view is given; otherwise its Holder is
			// reused from the view tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.customer_connect_item, null);
				convertView.setTag(holder);
				holder.tv_idname= (TextView) convertView.findViewById(R.id.tv_idname);
				holder.tv_customername = (TextView) convertView.findViewById(R.id.tv_customername);
				holder.tv_customerPhone = (TextView) convertView.findViewById(R.id.tv_customerPhone);
			}
			else{
				holder = (Holder) convertView.getTag();
			}
			currentCustomerItem = list.get(i);
			// Null or empty fields are set to "" so a recycled row does not keep the previous
			// customer's text.
			if(!StringUtils.isNullOrEmpty(currentCustomerItem.customerid)){
				holder.tv_idname.setText(currentCustomerItem.customerid);
			}
			else{
				holder.tv_idname.setText("");
			}
			if(!StringUtils.isNullOrEmpty(currentCustomerItem.customerphone)){
				// The phone number is shown in brackets, e.g. "13800000000" becomes
				// "(13800000000)".
				holder.tv_customerPhone.setText("(" + currentCustomerItem.customerphone + ")");
			}
			else{
				holder.tv_customerPhone.setText("");
			}
			if(!StringUtils.isNullOrEmpty(currentCustomerItem.customername)){
				holder.tv_customername.setText(currentCustomerItem.customername);
			}
			else{
				holder.tv_customername.setText("");
			}
			handle(convertView, holder,
					currentCustomerItem, i);
			return convertView;
		}

		/**
		 * Attaches a new click listener on every bind, capturing that row's entity. A click
		 * returns it as the "info" extra with result code 100 and closes the screen.
		 */
		private void handle(View convertView, Holder holder,
				final CustomerItmInfo entity, int i) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
		        	intent.putExtra("info", entity);
		        	setResult(100,intent);
		        	finish();
				}
			});
		}

		class Holder {
			TextView tv_idname;
			TextView tv_customername;
			TextView tv_customerPhone;
		}

		}

	/**
	 * Only changes the button label; onClick later reads that label to choose between searching
	 * and closing.
	 */
	private class TextListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				btn_cancel_h.setText("搜索");
			} else {
				btn_cancel_h.setText("取消");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
