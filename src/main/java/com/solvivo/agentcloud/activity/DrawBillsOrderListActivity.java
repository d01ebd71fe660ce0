/*
 * Shows a paged list of orders that can still be invoiced, lets the user pick orders one by one or
 * all at once, and passes the picked contract codes and their summed amount to
 * SubmitBillMessageActivity. GetBillOrderListAsyc fetches each page from AgentApi, and
 * MyOnScrollListener starts the next fetch when the list is scrolled to its end. The adapter, the
 * select-all handler and onActivityResult share the selection state: choosestate_map,
 * EContractCodes and chooseOrderTotal. Whether submitting is allowed is carried only by
 * tv_submit's background color, so that color must be kept in step with the selection.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.BillOrderEntity;
import com.solvivo.agentcloud.entity.BillOrderQueryEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawBillsOrderListActivity extends BaseActivity {

	private RelativeLayout rl_billinstruction;
	private ImageView iv_close;
	private TextView tv_bill_history;
	private ListView lv_list_billorders;
	private LinearLayout ll_header_right;
	private BillOrderAdapter billOrderAdapter;
	private CheckBox check_chooseall;
	private TextView tv_chooseall;
	private TextView tv_choose_num;
	private TextView tv_orders_money;
	private TextView tv_submit;

	private GetBillOrderListAsyc billOrderListTask;
	private RelativeLayout rl_bottom_choose_state;

	/**
	 * Set by onScroll when the last row is on screen, and read by onScrollStateChanged to decide
	 * whether to fetch more.
	 */
	private Boolean isLastRow = false;
	/**
	 * Set in onPreExecute and cleared only after a page with content has been applied.
	 */
	private boolean isLoading = false;
	private List<BillOrderEntity> billorderlist = new ArrayList<BillOrderEntity>();
	/**
	 * Page number sent with the next request; it advances after each non-empty page until
	 * everything is loaded.
	 */
	private int currentPage = 1;//当前页数
	private String pageSize = "10";//每次加载条数
	/**
	 * Total order count reported by the server; scroll loading stops once billorderlist reaches
	 * it.
	 */
	private int totalcount;
	/**
	 * Sum of FAmount over the selected orders, shown in tv_orders_money; set to 0 when the
	 * selection empties, on a page-1 load and after returning from a child screen.
	 */
	private double chooseOrderTotal;//选择开票总金额


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-"
					+ UtilsLog.version + "-A-列表-可开票订单");
		setView(R.layout.activity_billsorderlist);
		setTitle("可开票订单");
		initViews();
		regiserListener();
		loadBillOrderList();
	}

	/**
	 * A running task is cancelled first, so AsyncTask skips its onPostExecute and only the newest
	 * request updates the list.
	 */
	public void loadBillOrderList() {
		if (billOrderListTask != null) {
			billOrderListTask.cancel(true);
		}
		billOrderListTask = new GetBillOrderListAsyc();
		billOrderListTask.execute();

	}

	private void regiserListener() {
		iv_close.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		check_chooseall.setOnClickListener(this);
		tv_chooseall.setOnClickListener(this);
		tv_bill_history.setOnClickListener(this);
		lv_list_billorders.setOnScrollListener(new MyOnScrollListener());
	}

	private void initViews() {
		setRight1Drawable(R.drawable.adviser_more_icon);
		ll_header_right = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_header_right
				.getLayoutParams();
		// A negative right margin shifts the header's right area outward by px_32.
		layoutParams.rightMargin = -getResources().getDimensionPixelOffset(R.dimen.px_32);
		ll_header_right.setLayoutParams(layoutParams);
		rl_billinstruction = (RelativeLayout) findViewById(R.id.rl_billinstruction);
		rl_bottom_choose_state = (RelativeLayout) findViewById(R.id.rl_bottom_choose_state);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_bill_history = (TextView) findViewById(R.id.tv_bill_history);
		lv_list_billorders = (ListView) findViewById(R.id.lv_list_billorders);
		check_chooseall = (CheckBox) findViewById(R.id.check_chooseall);
		tv_chooseall = (TextView) findViewById(R.id.tv_chooseall);
		tv_choose_num = (TextView) findViewById(R.id.tv_choose_num);
		tv_orders_money = (TextView) findViewById(R.id.tv_orders_money);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		billOrderAdapter = new BillOrderAdapter(mContext, billorderlist);
		lv_list_billorders.setAdapter(billOrderAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The select-all branch checks the label text, not the checkbox: "全选" means nothing is
		// selected. ChooseState sets "已选" whenever anything is selected, so with 2 of 5 orders
		// picked a tap clears all of them rather than selecting the rest.
		switch (v.getId()) {
		case R.id.iv_close:
			rl_billinstruction.setVisibility(View.GONE);
			break;
		case R.id.tv_bill_history://跳转到已开发票
			Intent intent = new Intent(mContext, AlreadyInvoiceActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.check_chooseall:
		case R.id.tv_chooseall://全选
			if("全选".equals(tv_chooseall.getText().toString())){
				tv_chooseall.setText("已选");
				check_chooseall.setChecked(true);
				tv_submit.setBackgroundColor(0xff228CE2);
				// Only orders already loaded are selected; pages not yet fetched are left out.
				for(int i=0;i<billorderlist.size();i++){
					EContractCodes.add(billorderlist.get(i).EContractCode);
					choosestate_map.put(billorderlist.get(i).EContractCode, true);
					chooseOrderTotal =chooseOrderTotal+billorderlist.get(i).FAmount;
				}
				tv_choose_num.setVisibility(View.VISIBLE);
				tv_choose_num.setText("("+billorderlist.size()+")");
			}else{
				tv_choose_num.setVisibility(View.GONE);
				tv_chooseall.setText("全选");
				check_chooseall.setChecked(false);
				tv_submit.setBackgroundColor(0xffcccccc);
				EContractCodes.clear();
				choosestate_map.clear();
				chooseOrderTotal=0.00;
			}
			billOrderAdapter.notifyDataSetChanged();
			tv_orders_money.setText("￥"+chooseOrderTotal);
			break;
		case R.id.tv_submit://开具发票

			// The cast assumes the background came from setBackgroundColor; 0xff228CE2 marks that
			// at least one order is selected, and 0xffcccccc that none is.
			ColorDrawable colorDrawable = (ColorDrawable) tv_submit.getBackground();
			int color = colorDrawable.getColor();
			if (color == 0xff228CE2) {
				// Orders of 600 and 300 give 900, which shows this toast and does not open the
				// submit screen.
				if (chooseOrderTotal < 1000) {
					Utils.toast(mContext, "开票总金额不能小于1000元");

				} else {
					Intent billIntent = new Intent(mContext, SubmitBillMessageActivity.class);
					billIntent.putExtra("chooseOrderTotal",chooseOrderTotal);
					// The set is copied into an ArrayList because putStringArrayListExtra takes
					// only that type.
					ArrayList<String> FNumber = new ArrayList<String>(EContractCodes);
					billIntent.putStringArrayListExtra("FNumber",FNumber);
					// Request code 100 is shared with the history screen, so returning from either
					// one resets the selection and reloads.
					startActivityForResult(billIntent, 100);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Selection flag per EContractCode; deselected codes stay in the map as false, and a missing
	 * key and false are treated alike.
	 */
	Map<String,Boolean> choosestate_map = new HashMap<String,Boolean>();
	/**
	 * Codes of the selected orders; its size drives the "(n)" count label.
	 */
	public Set<String> EContractCodes = new HashSet<String>();
	public class BillOrderAdapter extends BaseListAdapter<BillOrderEntity> {
		public BillOrderAdapter(Context mContext, List values) {
			super(mContext, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_billsorder_item, null);
				holder.check_choose = (CheckBox) convertView.findViewById(R.id.check_choose);
				holder.tv_buyproduct_name = (TextView) convertView.findViewById(R.id.tv_buyproduct_name);
				holder.tv_bill_money = (TextView) convertView.findViewById(R.id.tv_bill_money);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row's check state is taken from choosestate_map on every bind, so recycled
			// views do not keep a stale check.
			final BillOrderEntity billinfo = mValues.get(position);
			holder.tv_buyproduct_name.setText(billinfo.ProductType);
			holder.tv_bill_money.setText("￥"+billinfo.FAmount);
			holder.tv_order_time.setText(billinfo.CCreateTime);
			holder.tv_order_number.setText(billinfo.TradeCode);
			boolean isChoose = false;
			if (choosestate_map.containsKey(billinfo.EContractCode)) {
				isChoose = choosestate_map.get(billinfo.EContractCode);
			}
			if (isChoose){
				holder.check_choose.setChecked(true);
			}else {
				holder.check_choose.setChecked(false);
			}
			final ViewHolder holder1 = holder;
			// The checkbox and the whole row both go to ChooseState, which sets the checkbox from
			// the map and so overrides the toggle the click already made.
			holder.check_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChooseState(billinfo,holder1);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChooseState(billinfo,holder1);

				}
			});


			return convertView;
		}

		/**
		 * Toggles one order according to its map entry, then updates the count, the select-all
		 * state, the submit color and the total.
		 */
		public void ChooseState(BillOrderEntity billinfo,ViewHolder holder){
			boolean isChoose = false;
			if (choosestate_map.containsKey(billinfo.EContractCode)) {
				isChoose = choosestate_map.get(billinfo.EContractCode);
			}
			if (!isChoose) {
				holder.check_choose.setChecked(true);
				EContractCodes.add(billinfo.EContractCode);
				tv_submit.setBackgroundColor(0xff228CE2);
				// Select-all is shown checked only when every loaded order is selected, e.g. 10 of
				// 10.
				if (EContractCodes.size() == billorderlist.size()) {
					check_chooseall.setChecked(true);
				} else {
					check_chooseall.setChecked(false);
				}
				tv_choose_num.setVisibility(View.VISIBLE);
				tv_choose_num.setText("(" + EContractCodes.size() + ")");
				tv_chooseall.setText("已选");
				choosestate_map.put(billinfo.EContractCode, true);
				chooseOrderTotal =chooseOrderTotal+ billinfo.FAmount;
			} else {
				holder.check_choose.setChecked(false);
				EContractCodes.remove(billinfo.EContractCode);
				check_chooseall.setChecked(false);
				// When the last order is deselected the total is set to 0 outright, not reduced by
				// subtraction.
				if (EContractCodes.size() == 0) {
					tv_submit.setBackgroundColor(0xffcccccc);
					tv_choose_num.setVisibility(View.GONE);
					tv_chooseall.setText("全选");
					chooseOrderTotal=0.00;
				} else {
					tv_chooseall.setText("已选");
					tv_choose_num.setVisibility(View.VISIBLE);
					tv_choose_num.setText("(" + EContractCodes.size() + ")");
					chooseOrderTotal =chooseOrderTotal- billinfo.FAmount;
				}
				choosestate_map.put(billinfo.EContractCode, false);
			}
			tv_orders_money.setText("￥"+chooseOrderTotal);
		}

		public class ViewHolder {
			CheckBox check_choose;
			TextView tv_buyproduct_name;
			TextView tv_bill_money;
			TextView tv_order_time;
			TextView tv_order_number;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
	}


	/**
	 * Loads one page of orders; currentPage decides whether the result replaces or extends
	 * billorderlist.
	 */
	class GetBillOrderListAsyc extends AsyncTask<Void, Void, BillOrderQueryEntity> {

		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			isLoading = true;
		}

		@Override
		protected BillOrderQueryEntity doInBackground(Void... params) {
			BillOrderQueryEntity queryResult;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("messagename", "getunapplyinvoicelist");
				param.put("City", mApp.getUserInfo().city);//城市
				param.put("pagesize", pageSize);//条数
				param.put("page", "" + currentPage);//页码
				Gson gson = new Gson();
				// Any exception, such as a network or JSON failure, returns null, and
				// onPostExecute then shows toastFailNet.
				queryResult = gson.fromJson(AgentApi.getString(param), BillOrderQueryEntity.class);
			} catch (Exception e) {
				queryResult = null;
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(BillOrderQueryEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				UtilsLog.e("msg", "result==" + result);
				if (result != null) {
					if (result.Code == 1) {
						totalcount = result.TotalCount;
						if (result.Content != null && result.Content.size() > 0) {
							// Page 1 replaces the whole list and resets the displayed total, and
							// later pages are appended.
							if (currentPage == 1) {
								chooseOrderTotal = 0.00;
								tv_orders_money.setText("￥" + chooseOrderTotal);
								billorderlist = result.Content;
							} else {
								billorderlist.addAll(result.Content);
							}
							billOrderAdapter.update(billorderlist);
							// With totalcount 25 and pageSize 10, pages 1 and 2 bring the size to
							// 20 and currentPage to 3. Page 3 reaches 25 and shows the toast
							// without advancing. If page 1 alone holds all 8 of 8, no toast
							// appears and currentPage becomes 2, but the scroll listener loads
							// nothing more because the size equals totalcount.
							if (billorderlist.size() == totalcount && 1 != currentPage) {
								Utils.toast(mContext, "全部加载完成");
							} else {
								currentPage++;
							}
							isLoading = false;
						} else {
							// An empty first page hides the bottom selection bar and shows an
							// empty list.
							if (currentPage == 1) {
								rl_bottom_choose_state.setVisibility(View.GONE);
								billorderlist = new ArrayList<BillOrderEntity>();
								billOrderAdapter.update(billorderlist);
							}
						}
					} else {
						if (!StringUtils.isNullOrEmpty(result.Message)) {
							Utils.toast(mContext, result.Message);
						}
					}
				}
			} else {
				Utils.toastFailNet(mContext);
			}

		}
	}

	/**
	 * 判断滑动到listview底部
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// More is fetched only when the last row is visible, scrolling has stopped, no load is
			// running and fewer than totalcount orders are held.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
					&& billorderlist != null && billorderlist.size() < totalcount) {
				loadBillOrderList();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// For example, first visible item 5 and 6 visible rows give 11, which is at least 11
			// total items, so the last row is on screen.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code: the selection is cleared and the list reloads from page 1.
		if(requestCode==100){
			chooseOrderTotal=0.00;
			tv_orders_money.setText("￥0.00");
			tv_choose_num.setVisibility(View.GONE);
			tv_chooseall.setText("全选");
			EContractCodes.clear();
			choosestate_map.clear();
			billOrderAdapter.notifyDataSetChanged();
			//加载数据
			currentPage=1;
			loadBillOrderList();
		}
	}
}
