/*
 * Shows one page-by-page list of owner delegations for the signed-in agent, and lets the agent
 * accept or refuse pending ones. The intent extras "type" and "searchtype" pick the title and the
 * housetype and searchtype sent to AgentApi. onCreate builds the views and adapter and sets
 * changePro to "true"; onResume then calls display(), which starts EntrustAsyncTask at page 1.
 * Each successful load replaces or extends the shared list that EntrustManagementAdapter reads,
 * moves currentPage forward and shows or hides the footer that loads the next page. DealDelegate
 * sends accept or refuse, then either redraws the row in place or reloads from page 1.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.OwnerDelegate;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiangFangYuanSecondActivity extends BaseActivity {
	private NewPullToRefreshListView lv_entrust;
	private EntrustManagementAdapter adapter;
	private ProgressBar pb_loading;
	/**
	 * Rows the adapter reads on each call; a page-1 load replaces this reference with the server's
	 * list and later pages append to it.
	 */
	private List<OwnerDelegate> list;
	/**
	 * Holds the current list under the key "guanliweituo"; rewritten after every successful load.
	 */
	private Map<String, List<OwnerDelegate>> records;
	private TextView tv_entrust_number;
	private Dialog dialog;
	private TextView tv_more;
	private LinearLayout ll_error_weituo;
	private View line;
	/**
	 * Total item count parsed from the server's allcount; stays -1 until a parse succeeds and
	 * keeps its last value if a later parse fails.
	 */
	private int count = -1;
	private View footmore;
	/**
	 * Records under "guanliweituo" whether the load-more footer was last attached.
	 */
	private Map<String, Boolean> forFootmore;
	/**
	 * Page index the next EntrustAsyncTask requests; display() and a successful refuse reset it to
	 * 1, and each load with a positive count raises it by one.
	 */
	private int currentPage = 1;
	/**
	 * flag false makes the next load skip the blocking dialog once and then resets to true; flag2
	 * hides the count header during loads until the first load with a positive count; isClick lets
	 * accepted rows open the detail screen.
	 */
	private boolean flag = true, flag2 = true, isClick = false;
	private String type, searchType;
	private Context mContext;
	private ChangeProBroadcast changeProBroadcast;
	/**
	 * "true" makes the next onResume reload from page 1; the broadcast receiver overwrites it with
	 * its "change" extra.
	 */
	private String changePro;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the window is destroyed would leak, so it is closed first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Pairs with startBroadcast in onCreate.
		unRegisterBroadcast();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.qiangfangyuan_second);
		mContext = this;
		// The extras are read as Serializable and cast to String; a type/searchtype pair that
		// matches no branch keeps the default title and leaves isClick false.
		type = (String) getIntent().getSerializableExtra("type");
		searchType = (String) getIntent().getSerializableExtra("searchtype");
		if ("0".equals(type) && "1".equals(searchType)) {
			setTitle("已抢房源");
			isClick = true;
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-抢房源-出售已抢房源");
		} else if ("0".equals(type) && "2".equals(searchType)) {
			setTitle("其他房源");
			isClick = false;
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-抢房源-出售其他房源");
		} else if ("1".equals(type) && "1".equals(searchType)) {
			setTitle("出租已抢房源");
			isClick = false;
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-抢房源-出租已抢房源");
		} else if ("1".equals(type) && "2".equals(searchType)) {
			setTitle("出租其他房源");
			isClick = false;
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-抢房源-出租其他房源");
		}

		// Order matters: initData uses views found by initView, and registerListener needs
		// lv_entrust and the error view. The first load happens in onResume, not here.
		startBroadcast();
		initView();
		initData();
		registerListener();
		changePro = "true";
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed and set to "false" so that returning from another screen only
		// reloads after a broadcast sets it to "true" again.
		if ("true".equals(changePro)) {
			changePro = "false";
			display();
		}
	}

	public void initView() {
		// Inflated with no parent; it is added to the list only when the server reports more items
		// than the pages already loaded.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_entrust_number = (TextView) findViewById(R.id.tv_entrust_number);
		lv_entrust = (NewPullToRefreshListView) findViewById(R.id.lv_entrust2);
		line = findViewById(R.id.line);
		ll_error_weituo = (LinearLayout) findViewById(R.id.ll_error_weituo);
	}

	public void initData() {
		tv_more.setText("点击加载");
		list = new ArrayList<OwnerDelegate>();
		records = new HashMap<String, List<OwnerDelegate>>();
		records.put("guanliweituo", list);
		forFootmore = new HashMap<String, Boolean>();
		forFootmore.put("guanliweituo", false);
		adapter = new EntrustManagementAdapter();
		// The adapter reads the field list, not a copy, so swapping list later needs only
		// notifyDataSetChanged.
		lv_entrust.setAdapter(adapter);
	}

	public void registerListener() {
		lv_entrust.setOnItemClickListener(listener);
		ll_error_weituo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads at the current page index, which display() would have reset to 1.
				// The notify below redraws only the current rows, since the task has not finished.
				new EntrustAsyncTask().execute();
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void display() {
		// Starting over at page 1 makes the next result replace the list rather than append to it.
		currentPage = 1;
		new EntrustAsyncTask().execute();
		adapter.notifyDataSetChanged();
	}

	public class EntrustManagementAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row's holder so findViewById runs only when a row is first
			// inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.qiangfangyuan_second_item, null);
				holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_qiangpai_number = (TextView) convertView.findViewById(R.id.tv_qiangpai_number);
				holder.tv_area_huxing_price = (TextView) convertView.findViewById(R.id.tv_area_huxing_price);
				holder.tv_name_phone = (TextView) convertView.findViewById(R.id.tv_name_phone);
				holder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
				holder.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_fabu_time);
				holder.btn_purpose = (Button) convertView.findViewById(R.id.btn_purpose);
				holder.btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
				holder.btn_accept = (Button) convertView.findViewById(R.id.btn_accept);
				holder.btn_qwt = (Button) convertView.findViewById(R.id.btn_qwt);
				holder.btn_telephone = (Button) convertView.findViewById(R.id.btn_telephone);
				holder.ll_refuse_accept = (LinearLayout) convertView.findViewById(R.id.ll_refuse_accept);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OwnerDelegate delegateList = list.get(position);
			holder.tv_projname.setText(delegateList.projname);
			if (!StringUtils.isNullOrEmpty(delegateList.purpose)) {
				holder.btn_purpose.setText(delegateList.purpose);
				holder.btn_purpose.setVisibility(View.VISIBLE);
			} else {
				holder.btn_purpose.setVisibility(View.GONE);
			}
			// For example, buildingarea "89", room "3", hall "2", toilet "1", price "300" and
			// pricetype "X" give "89平  3室2厅1卫  300X".
			holder.tv_area_huxing_price.setText(delegateList.buildingarea + "平  " + delegateList.room + "室"
					+ delegateList.hall + "厅" + delegateList.toilet + "卫  " + delegateList.price + delegateList.pricetype);
			if (StringUtils.isNullOrEmpty(delegateList.linkman)) {
				holder.tv_name_phone.setVisibility(View.GONE);
			} else {
				holder.tv_name_phone.setVisibility(View.VISIBLE);
				holder.tv_name_phone.setText(delegateList.linkman + delegateList.sex);
			}
			String fabuTime = delegateList.insertdate;
			// Splits insertdate on "-", "T" and ":". A value shaped
			// year-month-dayThour:minute:second shows as "month-day hour:minute". Any value that
			// does not split that way throws and is caught, and the raw value is shown instead.
			try {
				holder.tv_fabu_time.setText("[发布]" + fabuTime.split("-")[1] + "-" + fabuTime.split("-")[2].split("T")[0] + " "
						+ fabuTime.split("-")[2].split("T")[1].split(":")[0] + ":" + fabuTime.split("-")[2].split("T")[1].split(":")[1]);
			} catch (Exception e) {
				e.printStackTrace();
				holder.tv_fabu_time.setText("[发布]" + fabuTime);
			}

			// Recycled rows keep the visibility of the status they showed before, so these views
			// are reset before the per-status branch.
			holder.tv_qiangpai_number.setVisibility(View.GONE);
			holder.btn_qwt.setVisibility(View.GONE);
			holder.btn_telephone.setVisibility(View.GONE);
			// The status picks one of three layouts. Pending shows accept/refuse, accepted shows
			// the contact line and a call button, and any other status shows a short label.
			if ("待处理".equals(delegateList.status)) {
				holder.tv_states.setVisibility(View.GONE);
				holder.btn_telephone.setVisibility(View.GONE);
				holder.ll_refuse_accept.setVisibility(View.VISIBLE);
				// Clears any detail listener left on a recycled row, so pending rows do not open
				// the detail screen.
				holder.ll_all.setOnClickListener(null);
				handle(holder.btn_accept, holder.ll_refuse_accept, holder.tv_states, holder.tv_name_phone, holder.btn_telephone, holder.ll_all,
						delegateList, position);
				handle(holder.btn_refuse, holder.ll_refuse_accept, holder.tv_states, holder.tv_name_phone, holder.btn_telephone, holder.ll_all,
						delegateList, position);
			} else if ("已接受".equals(delegateList.status)) {
				holder.tv_name_phone.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(delegateList.linkman)) {
					if (!StringUtils.isNullOrEmpty(delegateList.callnumber)) {
						// Rewrites the model's callnumber "A-B" as "A 转 B", keeping the first two
						// parts. The stored value then has no "-", so later binds do not rewrite
						// it again.
						if (delegateList.callnumber.contains("-")) {
							delegateList.callnumber = delegateList.callnumber.split("-")[0] + " 转 " + delegateList.callnumber.split("-")[1];
						}
						holder.tv_name_phone.setText(delegateList.linkman + delegateList.sex + "  " + delegateList.callnumber);
					} else {
						holder.tv_name_phone.setText(delegateList.linkman + delegateList.sex + "  " + delegateList.telephone);
					}
				} else {
					if (!StringUtils.isNullOrEmpty(delegateList.callnumber)) {
						if (delegateList.callnumber.contains("-")) {
							delegateList.callnumber = delegateList.callnumber.split("-")[0] + " 转 " + delegateList.callnumber.split("-")[1];
						}
						holder.tv_name_phone.setText(delegateList.callnumber);
					} else {
						holder.tv_name_phone.setText(delegateList.telephone);
					}
				}
				holder.tv_qiangpai_number.setVisibility(View.GONE);
				holder.tv_states.setVisibility(View.GONE);
				holder.ll_refuse_accept.setVisibility(View.GONE);
				holder.btn_telephone.setVisibility(View.VISIBLE);
				holder.btn_telephone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-抢房源-出售已抢房源", "点击", "打电话");
						// callnumber is preferred over telephone; when both are empty, flag "0"
						// shows the empty-number message instead of a call prompt.
						if (!StringUtils.isNullOrEmpty(delegateList.callnumber)) {
							showPhoneDialog(delegateList.callnumber, "1");
						} else {
							if (!StringUtils.isNullOrEmpty(delegateList.telephone)) {
								showPhoneDialog(delegateList.telephone, "1");
							} else {
								showPhoneDialog(delegateList.telephone, "0");
							}
						}
					}
				});
				// The row opens the detail screen only when isClick is true.
				handleDetail(holder.ll_all, delegateList);
			} else {
				holder.tv_qiangpai_number.setVisibility(View.GONE);
				holder.ll_refuse_accept.setVisibility(View.GONE);
				holder.btn_telephone.setVisibility(View.GONE);
				holder.tv_states.setVisibility(View.VISIBLE);
				holder.ll_all.setOnClickListener(null);
				// Known closed statuses map to short labels; any other status text is shown as
				// received.
				if ("委托处理超时".equals(delegateList.status)) {
					holder.tv_states.setText("已超时");
				} else if ("委托信息过期".equals(delegateList.status)) {
					holder.tv_states.setText("已过期");
				} else if ("该委托已完成取消".equals(delegateList.status) || "委托交易已完成".equals(delegateList.status)) {
					holder.tv_states.setText("已成交");
				} else {
					holder.tv_states.setText(delegateList.status);
				}
			}
			return convertView;
		}
	}

	public class ViewHolder {
		TextView tv_projname;
		TextView tv_qiangpai_number;
		TextView tv_area_huxing_price;
		TextView tv_name_phone;
		TextView tv_states;
		TextView tv_fabu_time;
		Button btn_purpose;
		Button btn_refuse, btn_accept, btn_qwt, btn_telephone;
		LinearLayout ll_refuse_accept;
		LinearLayout ll_all;
	}

	/**
	 * Both buttons share this listener, and the clicked button's id selects the action. The row's
	 * views go to DealDelegate so that a success can update this row without reloading the list.
	 */
	private void handle(Button convertView, final LinearLayout ll, final TextView holder, final TextView holder2, final Button button,
			final LinearLayout ll_all, final OwnerDelegate entrustList, int position) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings({ "unchecked", "static-access", "rawtypes", "unused" })
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				switch (v.getId()) {
				case R.id.btn_accept:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售已抢房源", "点击", "接受");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("messagename", "dealdelegate");
					// type "0" sends housetype "cs"; any other value, including null, sends "cz".
					if ("0".equals(type)) {
						map.put("housetype", "cs");
					} else {
						map.put("housetype", "cz");
					}
					map.put("delegateandagentid", entrustList.delegateandagentid);
					map.put("action", "accept");
					// The same action string is given to DealDelegate as its type, which decides
					// what happens after success.
					new DealDelegate("accept", ll, holder, holder2, button, ll_all, entrustList).execute(map);
					break;
				case R.id.btn_refuse:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-出售已抢房源", "点击", "拒绝");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("messagename", "dealdelegate");
					if ("0".equals(type)) {
						map.put("housetype", "cs");
					} else {
						map.put("housetype", "cz");
					}
					map.put("delegateandagentid", entrustList.delegateandagentid);
					map.put("action", "refused");
					new DealDelegate("refused", ll, holder, holder2, button, ll_all, entrustList).execute(map);
					break;
				}
			}
		});
	}

	/**
	 * 点击条目进入房源详情
	 */
	private void handleDetail(LinearLayout ll, final OwnerDelegate delegateList2) {
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isClick) {
					Intent intent = new Intent(mContext, QiangFangYuanDetailActivity.class);
					// Sends delegateid under the key "delegateandagentid".
					intent.putExtra("delegateandagentid", delegateList2.delegateid);
					intent.putExtra("sex", delegateList2.sex);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 接受或拒绝委托
	 * */
	class DealDelegate extends AsyncTask<HashMap<String, String>, Void, QueryResult> {
		/**
		 * Holds the action ("accept" or "refused") and shadows the activity's type field inside
		 * this task.
		 */
		String type = "";
		/**
		 * A dialog of its own, separate from the activity's dialog field used by the list loader.
		 */
		Dialog dialog = null;
		LinearLayout ll;
		TextView tv;
		TextView tv2;
		Button button;
		LinearLayout ll_all;
		OwnerDelegate entrustList;

		public DealDelegate(String type, LinearLayout ll, TextView tv, TextView tv2, Button button, LinearLayout ll_all,
				OwnerDelegate entrustList) {
			this.type = type;
			this.ll = ll;
			this.tv = tv;
			this.tv2 = tv2;
			this.button = button;
			this.ll_all = ll_all;
			this.entrustList = entrustList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog while the activity is finishing, so none is shown on a closing
			// window.
			if (!QiangFangYuanSecondActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在处理...");
			}
		}

		@Override
		protected QueryResult doInBackground(HashMap<String, String>... params) {
			QueryResult queryResult = null;
			try {
				// Any exception leaves the result null, which onPostExecute reports as a server
				// failure.
				queryResult = AgentApi.getQueryResultByPullXml(params[0], "", QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult qr) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (qr != null) {
				// Only result "1" counts as success; anything else shows the server's message.
				if ("1".equals(qr.result)) {
					if ("accept".equals(type)) {
						// Formats the number the same way as the accepted branch in getView, so
						// the row looks as it would after a reload.
						String phone = "";
						if (!StringUtils.isNullOrEmpty(entrustList.callnumber)) {
							if (entrustList.callnumber.contains("-")) {
								phone = entrustList.callnumber.split("-")[0] + " 转 " + entrustList.callnumber.split("-")[1];
							} else {
								phone = entrustList.callnumber;
							}
						} else {
							phone = entrustList.telephone;
						}
						ll.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						if (!StringUtils.isNullOrEmpty(entrustList.linkman)) {
							tv2.setText(entrustList.linkman + entrustList.sex + "  " + phone);
						} else {
							tv2.setText(phone);
						}
						tv2.setVisibility(View.VISIBLE);
						button.setVisibility(View.VISIBLE);
						final String s = phone;
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Analytics.trackEvent("搜房帮-" + UtilsLog.version
										+ "-A-列表-抢房源-出售已抢房源", "点击", "打电话");
								if (StringUtils.isNullOrEmpty(s)) {
									showPhoneDialog(s, "0");
									return;
								}
								// Turns "A 转 B" into "A,B", so the dialer gets the extension after
								// a comma.
								String phoneJS2 = s.replace(" ", "").replace("转", ",");
								IntentUtils.dialPhone(QiangFangYuanSecondActivity.this, phoneJS2, false);
							}
						});
						// Marks the model accepted so later binds of this row use the accepted
						// layout. The detail screen then opens at once, and the row keeps
						// reopening it whatever isClick is.
						entrustList.status = "已接受";
						final Intent intent = new Intent(mContext, QiangFangYuanDetailActivity.class);
						intent.putExtra("delegateandagentid", entrustList.delegateid);
						startActivity(intent);
						ll_all.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startActivity(intent);

							}
						});

					} else {
						Utils.toast(mContext, "已拒绝");
						// A refuse reloads from page 1 instead of editing the row, so the list and
						// count come from the server again.
						currentPage = 1;
						new EntrustAsyncTask().execute();
					}
				} else {
					Utils.toast(mContext, qr.message);
				}
			} else {
				Utils.toast(mContext, "请求服务器失败，请重试!");
			}
			super.onPostExecute(qr);
		}

	}

	public class EntrustAsyncTask extends AsyncTask<Void, Void, QueryResult2<OwnerDelegate>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the count header only until the first load with a positive count; after that
			// it stays visible during refreshes.
			if (flag2) {
				tv_entrust_number.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			ll_error_weituo.setVisibility(View.GONE);
			// A load-more click clears flag and shows the footer's inline progress, so the
			// blocking dialog is skipped once and flag goes back to true.
			if (flag) {
				if (!QiangFangYuanSecondActivity.this.isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			} else {
				flag = true;
			}
		}

		@Override
		protected void onCancelled() {
			// On cancel the dialog is closed and the list is replaced by the error view, which can
			// be tapped to retry.
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			ll_error_weituo.setVisibility(View.VISIBLE);
			tv_entrust_number.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			lv_entrust.setVisibility(View.GONE);
		}

		@SuppressWarnings("static-access")
		@Override
		protected QueryResult2<OwnerDelegate> doInBackground(Void... params) {
			QueryResult2<OwnerDelegate> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "getDelegateListNew");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				if ("0".equals(type)) {
					map.put("housetype", "cs");
				} else {
					map.put("housetype", "cz");
				}
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// pagesize is sent as the literal "20", while the footer and scroll logic below
				// use AgentConstants.PAGE_SIZE.
				map.put("pageindex", "" + currentPage);
				map.put("pagesize", "20");
				map.put("searchtype", searchType);
				// Parses "delegatelist" entries into OwnerDelegate; any exception leaves result
				// null, which the null branch below handles.
				result = AgentApi.getQueryResult2ByPullXml(map, "delegatelist", OwnerDelegate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<OwnerDelegate> result) {
			super.onPostExecute(result);
			// A cancelled task changes the screen only when it was loading the first page.
			if (this.isCancelled()) {
				if (currentPage == 1) {
					ll_error_weituo.setVisibility(View.VISIBLE);
					lv_entrust.setVisibility(View.GONE);
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null && "1".equals(result.result)) {
					try {
						// A missing or non-numeric allcount throws and is caught, so count keeps
						// its previous value.
						count = Integer.valueOf(result.allcount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A zero or negative count on the first page clears the list and shows the error
					// view; on later pages rows from an earlier load stay on screen.
					if (count > 0) {
						flag2 = false;
						tv_entrust_number.setVisibility(View.VISIBLE);
						tv_entrust_number.setText("共有" + count + "条");
						line.setVisibility(View.VISIBLE);
						ll_error_weituo.setVisibility(View.GONE);
						lv_entrust.setVisibility(View.VISIBLE);
						lv_entrust.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// A short page is the last one, so the footer goes. On a full page, the
						// footer is added while count exceeds PAGE_SIZE times currentPage. With
						// PAGE_SIZE 20 and count 45: page 1 (45>20) and page 2 (45>40) show it,
						// and page 3 returns 5 rows and removes it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_entrust.getFooterViewsCount() > 0) {
								lv_entrust.removeFooterView(footmore);
							}
							forFootmore.put("guanliweituo", false);
						} else {
							if (lv_entrust.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * currentPage) {
								lv_entrust.addFooterView(footmore);
								forFootmore.put("guanliweituo", true);
							} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
								lv_entrust.removeFooterView(footmore);
								forFootmore.put("guanliweituo", false);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}

						// Page 1 repeats the footer check and then replaces list with the new
						// result; later pages append to the existing list.
						if (currentPage == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_entrust.getFooterViewsCount() > 0) {
									lv_entrust.removeFooterView(footmore);
								}
							} else {
								if (lv_entrust.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * currentPage) {
									lv_entrust.addFooterView(footmore);
								}
								forFootmore.put("guanliweituo", true);
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							lv_entrust.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// The adapter reads the field, so the notify below is what shows these
							// replaced rows.
							list = result.getList();
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							list.addAll(result.getList());
						}
						adapter.notifyDataSetChanged();
						lv_entrust.onRefreshComplete();

						if (currentPage == 1) {
							lv_entrust.setSelection(0);
						} else {
							// Scrolls near the first newly appended row; with PAGE_SIZE 20,
							// loading page 2 selects position 21.
							lv_entrust.setSelection((currentPage - 1) * AgentConstants.PAGE_SIZE + 1);

						}

						// Raised only after a load with a positive count, so a failed or empty
						// page is requested again on the next click.
						currentPage++;

					} else if (currentPage == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
						lv_entrust.onRefreshComplete();
						tv_entrust_number.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						lv_entrust.setVisibility(View.GONE);
						ll_error_weituo.setVisibility(View.VISIBLE);
					}
					records.put("guanliweituo", list);
				} else if (result == null) {
					// A failure on page 1 shows the error view; on a later page the rows stay and
					// the footer goes back to its idle text.
					if (currentPage == 1) {
						tv_entrust_number.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						lv_entrust.setVisibility(View.GONE);
						ll_error_weituo.setVisibility(View.VISIBLE);
					} else {
						Utils.toast(mContext, "加载失败");
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the footer triggers a load here; ordinary rows handle their own clicks through
			// ll_all.
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				flag = false;
				new EntrustAsyncTask().execute();
			}
		}
	};

	/**
	 * 打电话的对话框
	 * */
	@SuppressWarnings("deprecation")
	private void showPhoneDialog(final String string, String falg) {
		// falg "1" shows the number with a call button; any other value shows the empty-number
		// message. In both dialogs the back key closes the dialog and also finishes this activity.
		if ("1".equals(falg)) {
			new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
						return true;
					} else {
						return false;
					}
				}
			}).setTitle("提示")
					.setMessage(string).setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Numbers formatted as "A 转 B" are dialed as "A,B"; plain numbers are
							// passed through as they are.
							if (string.contains("转")) {
								String dialString = string.replace(" ", "").replace("转", ",");
								IntentUtils.dialPhone(QiangFangYuanSecondActivity.this, dialString, false);
							} else {
								IntentUtils.dialPhone(QiangFangYuanSecondActivity.this, string, false);
							}

						}
					}).show();
		} else {
			new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
						return true;
					} else {
						return false;
					}
				}
			}).setTitle("提示")
					.setMessage("电话号码为空，不能拨打").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							QiangFangYuanSecondActivity.this.dialog.dismiss();
						}
					}).show();
		}

	}

	private void startBroadcast() {
		try {
			changeProBroadcast = new ChangeProBroadcast();
			// The action must match the one senders use for ChangeProBroadcast to receive
			// anything.
			IntentFilter intentFilter = new IntentFilter(
					"com.solvivo.agent.activity.qiangfangyuansecondactivity.changeproname");
			mContext.registerReceiver(changeProBroadcast, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ChangeProBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the value "true" makes the next onResume reload; a missing extra sets changePro
			// to null, which also blocks the reload.
			changePro = intent.getStringExtra("change");
		}
	}

	private void unRegisterBroadcast() {
		try {
			// Exceptions are caught, so destruction goes on even if unregistering throws, for
			// example when registration had failed in startBroadcast.
			unregisterReceiver(changeProBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
