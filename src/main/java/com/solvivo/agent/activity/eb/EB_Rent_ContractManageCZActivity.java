/*
 * Shows a paged list of rental contracts loaded from the server, opens a different screen for each
 * tapped contract depending on its flags, and offers a search filter and an add button. onCreate
 * builds the views, attaches the adapter and starts the first load through getData. MyHetongAsync
 * sends the current page index and the stored filter values, then on success adds the returned
 * items to the list the adapter reads, advances pageindex and shows or removes a "load more"
 * footer. When a search or child screen returns certain result codes, onActivityResult sets
 * pageindex back to 1 and reloads, which replaces the list.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.MyTradeList;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The header icons and the handlerRightBtn/handlerRightBtn2 callbacks open the same two screens,
 * the contract input screen and the search screen.
 */
public class EB_Rent_ContractManageCZActivity extends BaseActivity implements AdapterView.OnItemClickListener, MainActivity.OnClickRightBtnListener {
	/**
	 * Total number of records reported by the last successful response; it is compared with
	 * PAGE_SIZE * pageindex to decide whether more pages remain.
	 */
	private int count;
	/**
	 * Delegation-type filter from the search screen, sent as DelegationType; null until a search
	 * returns.
	 */
	private String entrTypeStr;
	/**
	 * Shared by the adapter and the load task: cleared when page 1 arrives and appended to for
	 * later pages; onItemClick reads it at position - 1.
	 */
	private List<MyTradeList> list = new ArrayList<MyTradeList>();
	private Dialog mDialog;
	/**
	 * Next page to request: starts at 1, is incremented after each full page and is reset to 1
	 * before every reload.
	 */
	private int pageindex = 1;
	private MyHetongAdapter heTongAdapter;
	/**
	 * The load started most recently; getData cancels it if it is still running before starting a
	 * new one.
	 */
	private MyHetongAsync hetongtask;
	private TextView tv_header_left_dianshang, tv_untreated, tv_more, tv_ht_notexit, tv_title_dianshang;
	private NewPullToRefreshListView list_hetong;
	/**
	 * Footer row inflated once and added to or removed from the list as pages run out; tapping it
	 * loads the next page.
	 */
	private View footmore;
	private ProgressBar pb_loading;
	private LinearLayout ll_ht_errornet, ll_header_right_dianshang, ll_header_right_dianshang_add;
	private ImageView iv_header_right_dianshang, iv_header_right_dianshang1;
	// 从主页过来的标识
	private String fromhome;
	// 业务员姓名
	private String agentNameStr;
	// 跳转后的合同号
	private String conIDStr;
	// 跳转后的合同编号
	private String conNumberStr;
	// 跳转后的租客姓名名
	private String customerNameStr;
	private View include_header;
	private final int SEARCH_CONTRACT = 601;
	private final String CAN_MODIFY = "1";// 可以修改标记
	private final String NOT_MODIFY = "0";// 不可以修改标记
	// 签约类型
	private String signTypeStr, conTypeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-合同列表页-租赁");
		setContentView(R.layout.eb_rent_hetong_list);
		initView();
		// The header stays visible only when the activity was started with the ishome extra equal
		// to "home"; when the extra is absent it is hidden.
		fromhome = getIntent().getStringExtra("ishome");
		if (fromhome == null || !"home".equals(fromhome)) {
			include_header.setVisibility(View.GONE);
		}
		// The adapter is attached before the first load so that onPostExecute can notify it.
		setData();
		getData();
		registerListenter();
	}

	private void initView() {
		list_hetong = (NewPullToRefreshListView) findViewById(R.id.list_hetong);
		list_hetong.setDivider(null);
		ll_ht_errornet = (LinearLayout) findViewById(R.id.ll_ht_errornet);
		// Inflated without a parent and not attached yet; onPreExecute adds it as the list footer.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_ht_notexit = (TextView) findViewById(R.id.tv_ht_notexit);
		include_header = (View) findViewById(R.id.include_header);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		// 右侧搜索的图片
		iv_header_right_dianshang = (ImageView) findViewById(R.id.iv_header_right_dianshang);
		iv_header_right_dianshang.setVisibility(View.VISIBLE);
		// 加号
		iv_header_right_dianshang1 = (ImageView) findViewById(R.id.iv_header_right_dianshang1);
		// 右侧搜索的图片与加号的布局
		ll_header_right_dianshang_add = (LinearLayout) findViewById(R.id.ll_header_right_dianshang_add);
		ll_header_right_dianshang_add.setVisibility(View.VISIBLE);
		// 右侧搜索的文字
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		ll_header_right_dianshang.setVisibility(View.VISIBLE);
		// 返回
		tv_header_left_dianshang = (TextView) findViewById(R.id.tv_header_left_dianshang);
		tv_title_dianshang.setText("合同管理");
	}

	private void registerListenter() {
		ll_ht_errornet.setOnClickListener(this);
		list_hetong.setOnItemClickListener(this);
		iv_header_right_dianshang.setOnClickListener(this);
		iv_header_right_dianshang1.setOnClickListener(this);
		tv_header_left_dianshang.setOnClickListener(this);
	}

	private void setData() {
		if (heTongAdapter == null) {
			heTongAdapter = new MyHetongAdapter();
		}
		list_hetong.setAdapter(heTongAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_ht_errornet:
			// The error panel is shown only after a failed first page, so tapping it retries with
			// the current pageindex.
			getData();
			break;
		case R.id.iv_header_right_dianshang:
			Intent intent1 = new Intent(this, EB_Rent_ContractSearchActivity.class);
			// The chosen filters come back in onActivityResult with result code 102.
			startActivityForResult(intent1, SEARCH_CONTRACT);
			break;
		case R.id.iv_header_right_dianshang1:
			Intent intent = new Intent(this, EB_Rent_InputContractActivity.class);
			intent.putExtra("action", "input");
			intent.putExtra("isfrom", "contract");
			// Request code 600: the list is reloaded from page 1 when this screen returns
			// RESULT_OK.
			startActivityForResult(intent, 600);
			break;
		case R.id.tv_header_left_dianshang:
			finish();
			break;
		default:
			break;
		}

	}

	private void getData() {
		// Stops a load that is still running so its results are not applied on top of the new one;
		// a cancelled AsyncTask runs onCancelled instead of onPostExecute.
		if (hetongtask != null && hetongtask.getStatus() == AsyncTask.Status.RUNNING) {
			hetongtask.cancel(true);
		}
		hetongtask = new MyHetongAsync();
		hetongtask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Row positions are one ahead of list indices, so tapping the first contract gives
			// position 1 and reads list index 0.
			if (!footmore.equals(view)) {
				// 已处理
				if ("1".equals(list.get(position - 1).isaudit)) {
					// signtype "1" (electronic) is checked first, so these contracts open the
					// referral screen even when they are modifiable; the list reloads if that
					// screen returns 101.
					if ("1".equals(list.get(position - 1).signtype)) {
						Intent intent = new Intent(this, EB_Rent_JuJianContractActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", list.get(position - 1));
						intent.putExtras(bundle);
						startActivityForResult(intent, 100);
					}
					else if ("1".equals(list.get(position - 1).ismodify) && "1".equals(list.get(position - 1).canmodify)) { // 可修改
						Intent intent = new Intent(this, EB_Rent_ContractModifyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", list.get(position - 1));
						intent.putExtras(bundle);
						intent.putExtra("action", "modify");
						intent.putExtra("isfrom", "contract");
						UtilsLog.e("yqt", "CAN_MODIFY");
						startActivityForResult(intent, 600);
					} else {
						// Started without a request code, so coming back from this detail screen
						// does not refresh the list.
						Intent intent = new Intent(this, EB_Rent_ContractDetailActivity.class);
						intent.putExtra("tradeId", list.get(position - 1).tradeid);
						intent.putExtra("canModify", list.get(position - 1).canmodify);
						UtilsLog.e("yqt", "NOT_MODIFY");
						startActivity(intent);
					}
				} else { // 驳回状态
					Intent intent = new Intent(this, EB_Rent_ContractDetailActivity.class);
					intent.putExtra("tradeId", list.get(position - 1).tradeid);
					intent.putExtra("reject", "reject");
					UtilsLog.e("yqt", "NOT_MODIFY");
					// Request 102 reloads the list and scrolls to the top when the detail screen
					// returns 103.
					startActivityForResult(intent, 102);
				}
			} else {
				// pageindex was already advanced by the last full page, so this fetches the
				// following page.
				tv_more.setText("正在加载更多...");
				pb_loading.setVisibility(View.VISIBLE);
				getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds each row directly from list; unlike onItemClick, positions here are plain list
	 * indices.
	 */
	private class MyHetongAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mholder;
			if (convertView == null) {
				mholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_hetong_item, null);
				mholder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				mholder.tv_orderStatus = (TextView) convertView.findViewById(R.id.tv_orderStatus);
				mholder.tv_subscribes_type = (TextView) convertView.findViewById(R.id.tv_subscribes_type);
				mholder.tv_house = (TextView) convertView.findViewById(R.id.tv_house);
				mholder.tv_guest = (TextView) convertView.findViewById(R.id.tv_guest);
				mholder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
				mholder.tv_shadow = (TextView) convertView.findViewById(R.id.tv_shadow);
				mholder.v_line = convertView.findViewById(R.id.v_line);
				mholder.ll_untreated = (LinearLayout) convertView.findViewById(R.id.ll_untreated);
				convertView.setTag(mholder);
			} else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// Hides the shadow under the last row and the divider above the first row.
			if (position == list.size() - 1) {
				mholder.tv_shadow.setVisibility(View.GONE);
			} else {
				mholder.tv_shadow.setVisibility(View.VISIBLE);
			}
			if (position == 0) {
				mholder.v_line.setVisibility(View.GONE);
			} else {
				mholder.v_line.setVisibility(View.VISIBLE);
			}

			// 类型
			MyTradeList myTradeList = list.get(position);

			// Delegation type "1" and "2" get a label; any other non-empty value clears the text,
			// and an empty value shows two spaces.
			if (!StringUtils.isNullOrEmpty(myTradeList.delegationtype)) {
				if ("1".equals(myTradeList.delegationtype)) {
					mholder.tv_type.setText("普通委托");
				} else if ("2".equals(myTradeList.delegationtype)) {
					mholder.tv_type.setText("房屋银行");
				} else {
					mholder.tv_type.setText("");
				}
			} else {
				mholder.tv_type.setText("  ");
			}

			// 签约类型 0纸质 1电子
			if (!StringUtils.isNullOrEmpty(myTradeList.signtype)) {
				// Electronic contracts are labelled in red and paper contracts in grey.
				if ("1".equals(myTradeList.signtype)) {
					mholder.tv_subscribes_type.setTextColor(Color.parseColor("#FF0000"));
					mholder.tv_subscribes_type.setText("电子合同");
				} else if ("0".equals(myTradeList.signtype)) {
					mholder.tv_subscribes_type.setTextColor(Color.parseColor("#888888"));
					mholder.tv_subscribes_type.setText("纸质合同");
				}
			} else {
				mholder.tv_subscribes_type.setText("  ");
			}

			if (!StringUtils.isNullOrEmpty(myTradeList.tradestatusdesc)) {
				mholder.tv_orderStatus.setText("[" + myTradeList.tradestatusdesc + "]");
				// The status text is red when the contract is modifiable ("1") and grey when it is
				// not ("0").
				if ("1".equals(myTradeList.ismodify)) {
					mholder.tv_orderStatus.setTextColor(Color.parseColor("#ff0000"));
				}
				if ("0".equals(myTradeList.ismodify)) {
					mholder.tv_orderStatus.setTextColor(Color.parseColor("#888888"));
				}
			} else {
				mholder.tv_orderStatus.setText("  ");
			}

			// 初始未处理的显示 "0"为未处理，"1"已经处理
			if (!StringUtils.isNullOrEmpty(myTradeList.isaudit)) {
				// The untreated badge is shown for "0"; INVISIBLE keeps its space so rows stay
				// aligned.
				if (myTradeList.isaudit.equals("0")) {
					mholder.ll_untreated.setVisibility(View.VISIBLE);
				} else {
					mholder.ll_untreated.setVisibility(View.INVISIBLE);
				}
			}
			// 房源地址
			if (!StringUtils.isNullOrEmpty(myTradeList.propertyaddress)) {
				mholder.tv_house.setText(myTradeList.propertyaddress);
			} else {
				mholder.tv_house.setText("  ");
			}

			// 合同编号
			if (!StringUtils.isNullOrEmpty(myTradeList.traderentcontractid)) {
				mholder.tv_orderNum.setText(myTradeList.traderentcontractid);
			} else {
				mholder.tv_orderNum.setText("  ");
			}

			// 租客姓名
			if (!StringUtils.isNullOrEmpty(myTradeList.customername)) {
				mholder.tv_guest.setText(myTradeList.customername);
			} else {
				mholder.tv_guest.setText("  ");
			}

			return convertView;
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread; only doInBackground runs the request.
	 */
	private class MyHetongAsync extends AsyncTask<Void, Void, QueryResult<MyTradeList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Makes sure the footer is attached before loading, since onPostExecute removes it
			// once the last page is reached.
			if (list_hetong.getFooterViewsCount() < 1) {
				list_hetong.addFooterView(footmore);
			}
			// The blocking progress dialog appears only for page 1; later pages show the footer
			// spinner instead, and no dialog is shown while the activity is finishing.
			if (pageindex == 1) {
				if (!isFinishing()) {
					mDialog = Utils.showProcessDialog(mContext, "正在加载");
				}
			}
		}

		@Override
		protected QueryResult<MyTradeList> doInBackground(Void... params) {
			QueryResult<MyTradeList> mList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetElectronicContractList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("pageIndex", "" + pageindex);
				// The page size is sent as 20 here, while onPostExecute checks page fullness
				// against AgentConstants.PAGE_SIZE, so both must agree for paging to stop at the
				// right page.
				map.put("pageSize", "" + 20);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Filter values stay null until a search has returned.
				map.put("TradeRentContractID", conIDStr);
				map.put("ContractNumber", conNumberStr);
				map.put("OwnerName", agentNameStr);
				map.put("CustomerName", customerNameStr);
				map.put("TradeType", conTypeStr);
				map.put("DelegationType", entrTypeStr);
				map.put("SignType", signTypeStr);


				// Parses the XML items under rentelectroniclistdto into MyTradeList; any exception
				// leaves mList null, which onPostExecute treats as a network failure.
				mList = AgentApi.getQueryResultByPullXml(map, "rentelectroniclistdto", MyTradeList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mList;
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run after cancel, so the dialog has to be dismissed here.
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(QueryResult<MyTradeList> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// "1" marks a successful response; other values count as a server failure.
				if ("1".equals(result.result)) {
					count = Integer.valueOf(result.count);
					if (count > 0) {
						// On page 1 the old rows are cleared so that a refresh or new search
						// replaces the list instead of adding to it.
						if (pageindex == 1 && list != null) {
							list.clear();
						}
						// A short page is the last one, so the footer is removed and pageindex is
						// not advanced.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_hetong.removeFooterView(footmore);
						} else {
							// Taking PAGE_SIZE as 20 and count as 45: page 1 is full and 45 > 20,
							// so the footer stays and pageindex becomes 2; page 2 gives 45 > 40
							// and pageindex 3; page 3 returns 5 items and removes the footer.
							if (count <= AgentConstants.PAGE_SIZE * pageindex) {
								list_hetong.removeFooterView(footmore);
							} else if (count > AgentConstants.PAGE_SIZE && list_hetong.getFooterViewsCount() < 1) {
								list_hetong.addFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pageindex++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}
						// The adapter is notified only when new rows arrived.
						if (result.getList().size() > 0) {
							list.addAll(result.getList());
							heTongAdapter.notifyDataSetChanged();
						}
						list_hetong.setVisibility(View.VISIBLE);
						tv_ht_notexit.setVisibility(View.GONE);
						ll_ht_errornet.setVisibility(View.GONE);
					} else {
						// A count of 0 hides the list and shows the "no records" text.
						ll_ht_errornet.setVisibility(View.GONE);
						tv_ht_notexit.setVisibility(View.VISIBLE);
						tv_ht_notexit.setText("暂无记录");
						list_hetong.setVisibility(View.GONE);
					}
				} else {
					// A server failure on page 1 shows the error panel, which retries when tapped;
					// on later pages the footer becomes a retry button and keeps the contracts
					// already loaded.
					if (pageindex == 1) {
						Utils.toast(mContext, "加载失败");
						ll_ht_errornet.setVisibility(View.VISIBLE);
						list_hetong.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result means the request or parsing threw; it is handled like a server
				// failure but with a network message.
				if (pageindex == 1) {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					ll_ht_errornet.setVisibility(View.VISIBLE);
					tv_ht_notexit.setVisibility(View.GONE);
					list_hetong.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 提交之后返回重新刷新时用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code below pairs with a result code from one child screen; a match resets
		// to page 1 and reloads, and the list is replaced when the new page 1 arrives.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
			pageindex = 1;
			getData();
		}
		if (requestCode == 100 && resultCode == 101) {
			pageindex = 1;
			getData();
		}
		if (requestCode == 102 && resultCode == 103) {
			pageindex = 1;
			getData();
			// Scrolls to the top right away, before the reloaded page arrives.
			list_hetong.setSelection(0);
		}
		/**
		 * 搜索的回传
		 */
		if (requestCode == SEARCH_CONTRACT && resultCode == 102 && data != null) {

			// 跳转后的合同号
			conIDStr = data.getStringExtra("ContractID");
			// 跳转后的合同编号
			conNumberStr = data.getStringExtra("ContractCode");
			// 业务员姓名
			agentNameStr = data.getStringExtra("agentNameStr");
			// 跳转后的租客姓名名
			customerNameStr = data.getStringExtra("customerNameStr");
			// 合同类型
			conTypeStr = data.getStringExtra("conTypeStr");
			// 委托类型
			entrTypeStr = data.getStringExtra("entrTypeStr");

			// 签约类型
			signTypeStr = data.getStringExtra("signTypeStr");
			// The search filters are kept in fields and sent with every later load, including
			// refreshes and next pages, until another search replaces them; a missing extra
			// becomes null.
			pageindex = 1;
			getData();
			list_hetong.setSelection(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onPostExecute from touching views after destruction, and the dialog is
		// dismissed so it is not left attached to a destroyed window.
		if (hetongtask != null) {
			hetongtask.cancel(true);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_type, tv_orderStatus, tv_subscribes_type, tv_orderNum, tv_guest, tv_house, tv_shadow;
		LinearLayout ll_untreated;
		RelativeLayout rl_hetong;
		View v_line;
	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn() {
		// Same action as the plus icon: opens the contract input screen on request 600.
		Intent intent = new Intent(this, EB_Rent_InputContractActivity.class);
		intent.putExtra("action", "input");
		intent.putExtra("isfrom", "contract");
		startActivityForResult(intent, 600);
	}

	/**
	 * 右侧搜索的按钮
	 */
	@Override
	public void handlerRightBtn2() {
		// Same action as the search icon: its filters return through onActivityResult.
		Intent intent1 = new Intent(this, EB_Rent_ContractSearchActivity.class);
		startActivityForResult(intent1, SEARCH_CONTRACT);
	}

}
