/*
 * Shows one sale contract's details, fetched by the trade id passed in the launching intent, with
 * two tabs below it: follow-up records and trade process steps. ContractDetailTask requests the
 * contract header plus a page of process rows. On its first page it fills contractInformation and
 * the header views, and while the follow tab is active it chains ContractFollowTask to load
 * follow-ups. Both lists share one load-more footer, its tv_more label and tv_nodata, and the
 * CHECK field decides which list a footer click extends. Header actions open editing, calls,
 * commission collection, contract, loan and backup screens built from contractInformation, and a
 * refresh broadcast or certain returned results reload everything from page one.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.FileDownloadActivity;
import com.solvivo.agent.activity.MyLoanInfoActivity;
import com.solvivo.agent.activity.OnlineLoanActivity;
import com.solvivo.agent.activity.SolvivoFinacialServc;
import com.solvivo.agent.adapter.eb.EB_Sale_MyTradeFollowUpAdapter;
import com.solvivo.agent.entity.ContractInformationEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.TradeFollowDetail;
import com.solvivo.agent.entity.TradeProcessDetail;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同详情
 * 
 */

public class EB_Sale_ContractInformationActivity extends BaseActivity {
	/**
	 * Reference to the activity itself, used inside the tasks and listeners, where a bare this
	 * would name the inner object.
	 */
	private EB_Sale_ContractInformationActivity activity = EB_Sale_ContractInformationActivity.this;

	/**
	 * Filled only from the first page of ContractDetailTask, then read by showContractInfo and by
	 * every click branch; before the first successful load the click handlers read it unfilled.
	 */
	private ContractInformationEntity contractInformation = new ContractInformationEntity();
	private LinearLayout ll_contract_data, ll_error_contract;// 合同详情，合同错误视图
	private ScrollView sv_process;
	// header view
	private TextView tv_trade_number, tv_house_detail, tv_state_first,
			tv_state_second, tv_state_third, tv_owner, tv_customer,
			tv_loan_type, tv_dealmoney_netsignmoney, tv_firstmoney_loanmoney,
			tv_moneytransfertype;
	private TextView tv_commission_total;// 代理费用
	private TextView btn_collection;// 代理费用回收
	private ImageView iv_customer_phone;
	private ImageView iv_owner_phone;
	private ImageView iv_trade_edit;// 成交报告书编辑
	private TextView tv_financial_service;
	private RelativeLayout rl_financial_service;// 金融服务简称RL
	private LinearLayout ll_financial_service;
	public String inserttime, tradeid, tradenumber, customerid, address,
			customername, tradestatus;

	// footer
	private RelativeLayout rl_backup;
	private TextView tv_jujian_check;// 合同详情
	/**
	 * lv_process lists trade process steps and lv_cs_follow lists follow-up records; the tab
	 * listener keeps only one of them visible.
	 */
	private MyListView lv_process, lv_cs_follow;
	// 没有数据时显示的文字
	private TextView tv_more, tv_nodata;
	/**
	 * A single footer view is added to both lists, so its label tv_more and spinner pb_loading are
	 * shared by the two tabs and rewritten on every tab switch.
	 */
	private View footmore;// 加载更多

	// 交易流程adapter
	private ProcessAdapter processAdapter;
	// 交易流程数据
	private List<TradeProcessDetail> tradeProcessItems = new ArrayList<TradeProcessDetail>();// 加载更多
	/**
	 * The whole first page as returned, kept so a load-more click can reveal the rest of page one
	 * without a new request.
	 */
	private List<TradeProcessDetail> tradeProcessItemsPageOne = new ArrayList<TradeProcessDetail>();// 第一页
	private int pageSize = AgentConstants.PAGE_SIZE;
	/**
	 * Next process page to request. ContractDetailTask rebuilds the header only while this is 1,
	 * and raises it after each page that had rows.
	 */
	private int pageIndex = 1;
	/**
	 * Total process rows reported by the server; if count does not parse as an int, the previous
	 * value stays.
	 */
	private int allcount = 0;
	private int allcount_follow = 0;
	/**
	 * Next follow-up page to request. A value of 1 means the follow list still has to be loaded
	 * from scratch, which the tab listener checks.
	 */
	private int pageIndex_Follow = 1;
	/**
	 * The first page shows at most this many process rows until the user asks for more.
	 */
	private int firstLoadProcessCount = 5;
	/**
	 * Message id handled by MyHandler to scroll the page back to the top.
	 */
	private final int SCROLL_TOP = 0;
	private MyHandler handler = new MyHandler();
	private ProgressBar pb_loading;
	private String loanTypeName;
	private LinearLayout ll_error_bottom;
	private String TradeID = "";

	/**
	 * Instance started by getData. Retry paths replace it with a new one, because an AsyncTask
	 * instance can be executed only once.
	 */
	private ContractDetailTask contractDetailTask = new ContractDetailTask();
	/**
	 * dialog belongs to ContractDetailTask and dialog1 to ContractFollowTask, so each task
	 * dismisses only its own progress dialog.
	 */
	private Dialog dialog;
	private Dialog dialog1;
	private RadioGroup rg_cs_info;
	private RadioButton rb_cs_followinfo, rb_cs_process;
	// 下划线的imageview
	private ImageView iv_bottom_line;
	private EB_Sale_MyTradeFollowUpAdapter followAdapter;
	List<TradeFollowDetail> followdetails=new ArrayList<TradeFollowDetail>();
	/**
	 * Active tab: 1 for follow-ups, 2 for trade process. It starts at 1, so the first successful
	 * detail load chains the follow-up load.
	 */
	private int CHECK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_contract_info);
		setTitle("合同详情");
		Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-"
				+ "详情-交易管理详情页");
		// The display metrics must be read before initView, because initView calls getWidth, which
		// sizes the tab underline from dm.widthPixels; initData then sets TradeID before getData
		// sends it.
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView();
		initData();
		registerListener();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Pairs with the registration in initData.
		unregisterReceiver(contractInfomationReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit and electronic contract screens returning RESULT_OK close this page and pass
		// RESULT_OK on to its caller.
		if ((requestCode == EDITCONTRACT || requestCode == ELECTRONCONTRACT)
				&& resultCode == RESULT_OK) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
		// Code 1015 from the contract screen, or any return from a fromrecord launch, reloads
		// instead. RESULT_OK is not 1015, so the finish branch above and this one never both run.
		if ((requestCode == ELECTRONCONTRACT && resultCode == 1015)
				|| requestCode == ADD_EDITCONTRACT) {// 上传合同更新后重新获取数据，刷新界面
			// Everything restarts on the follow tab from page one; because CHECK is 1, the new
			// detail task chains the follow-up load on success.
			CHECK = 1;
			pageIndex = 1;
			pageIndex_Follow = 1;
			// The group listener fires only if this changes the selection; either way the reload
			// below refreshes the follow list.
			rb_cs_followinfo.setChecked(true);
			new ContractDetailTask().execute();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Launched with fromrecord "true", the page reports RESULT_OK on the header back action so
		// the caller refreshes; otherwise it just closes.
		if (getIntent().getStringExtra("fromrecord") != null
				&& getIntent().getStringExtra("fromrecord").equals("true")) {
			// 从代理费回收到合同详情进行编辑后回来，刷新数据
			setResult(Activity.RESULT_OK);
			this.finish();
		} else {
			this.finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinishing = false;
		// Same fromrecord rule for the back key. Returning true marks the key as handled; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getIntent().getStringExtra("fromrecord") != null
				&& getIntent().getStringExtra("fromrecord").equals("true")) {
			// 从代理费回收到合同详情进行编辑后回来，刷新数据
			setResult(Activity.RESULT_OK);
			this.finish();
			isFinishing = true;
		} else {
			isFinishing = super.onKeyDown(keyCode, event);
		}
		return isFinishing;
	}

	private void initView() {
		ll_contract_data = (LinearLayout) findViewById(R.id.ll_contract_data);
		sv_process = (ScrollView) findViewById(R.id.sv_process);

		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);
		tv_trade_number = (TextView) findViewById(R.id.tv_trade_number);
		tv_house_detail = (TextView) findViewById(R.id.tv_house_detail);
		tv_state_first = (TextView) findViewById(R.id.tv_state_first);
		tv_state_second = (TextView) findViewById(R.id.tv_state_second);
		tv_state_third = (TextView) findViewById(R.id.tv_state_third);
		tv_owner = (TextView) findViewById(R.id.tv_owner);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_loan_type = (TextView) findViewById(R.id.tv_loan_type);
		tv_dealmoney_netsignmoney = (TextView) findViewById(R.id.tv_dealmoney_netsignmoney);
		tv_firstmoney_loanmoney = (TextView) findViewById(R.id.tv_firstmoney_loanmoney);
		tv_moneytransfertype = (TextView) findViewById(R.id.tv_moneytransfertype);
		tv_commission_total = (TextView) findViewById(R.id.tv_commission_total);
		btn_collection = (TextView) findViewById(R.id.btn_collection);

		tv_financial_service = (TextView) findViewById(R.id.tv_financial_service);
		rl_financial_service = (RelativeLayout) findViewById(R.id.rl_financial_service);
		ll_financial_service = (LinearLayout) findViewById(R.id.ll_financial_service);

		rl_backup = (RelativeLayout) findViewById(R.id.rl_backup);
		iv_customer_phone = (ImageView) findViewById(R.id.iv_customer_phone);
		iv_owner_phone = (ImageView) findViewById(R.id.iv_owner_phone);
		lv_process = (MyListView) findViewById(R.id.lv_process);
		lv_process.setDivider(null);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		// Inflated without a parent so it can be attached to the lists with addFooterView.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);

		tv_jujian_check = (TextView) findViewById(R.id.tv_jujian_check);
		iv_trade_edit = (ImageView) findViewById(R.id.iv_trade_edit);

		rg_cs_info = (RadioGroup) findViewById(R.id.rg_cs_info);
		rb_cs_followinfo = (RadioButton) findViewById(R.id.rb_cs_followinfo);
		rb_cs_process = (RadioButton) findViewById(R.id.rb_cs_process);
		lv_cs_follow = (MyListView) findViewById(R.id.lv_cs_follow);
		lv_cs_follow.setDivider(null);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		// The process list starts hidden, leaving the follow list as the one shown.
		lv_process.setVisibility(View.GONE);

		ll_error_bottom = (LinearLayout) findViewById(R.id.ll_error_bottom);
		getWidth();
	}

	private void initData() {
		// Senders must broadcast exactly this action for the receiver to react.
		IntentFilter intentFilter = new IntentFilter("com.solvivo.agent.activity.EB_Sale_ContractInformationActivity.refresh");
		registerReceiver(contractInfomationReceiver, intentFilter);
		TradeID = getIntent().getStringExtra("tradeid");

	}

	/**
	 * Reloads the contract from page one when a broadcast carrying the boolean extra refresh=true
	 * arrives; intents without it are ignored.
	 */
	BroadcastReceiver contractInfomationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both pagers are reset, so a chained follow-up load starts again from the first
			// follow page.
			if (intent.getBooleanExtra("refresh", false)) {
				pageIndex = 1;
				pageIndex_Follow = 1;
				new ContractDetailTask().execute();
			}

		}
	};

	private void registerListener() {
		ll_error_bottom.setOnClickListener(clickListener);
		ll_error_contract.setOnClickListener(clickListener);
		iv_customer_phone.setOnClickListener(clickListener);
		iv_owner_phone.setOnClickListener(clickListener);
		rl_backup.setOnClickListener(clickListener);
		btn_collection.setOnClickListener(clickListener);
		rl_financial_service.setOnClickListener(clickListener);
		tv_jujian_check.setOnClickListener(clickListener);
		footmore.setOnClickListener(clickListener);
		iv_trade_edit.setOnClickListener(clickListener);

		rg_cs_info.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets CHECK, restores tv_nodata and the shared footer label from the
				// data already held for that tab, swaps the visible list and slides the underline.
				switch (checkedId) {
				case R.id.rb_cs_followinfo:
					CHECK = 1;
					// Follow-ups are fetched here only while pageIndex_Follow is 1; after any
					// first-page response it is at least 2, so switching back reuses
					// followdetails.
					if (pageIndex_Follow == 1) {
						new ContractFollowTask().execute();
					}
					if (followdetails != null && followdetails.size() > 0) {
						tv_nodata.setVisibility(View.GONE);
					} else {
						tv_nodata.setText("暂无跟进信息");
						tv_nodata.setVisibility(View.VISIBLE);
					}
					// Footer state comes from the loaded size against the total: for example, 20
					// of 25 gives "点击加载更多". If the size exceeds the total, neither branch runs and
					// the label keeps its last text.
					if (followdetails.size() < allcount_follow) {
						tv_more.setText("点击加载更多");
						footmore.setClickable(true);
					} else if (followdetails.size() == allcount_follow) {
						tv_more.setText("已加载全部");
						footmore.setClickable(false);
					}
					lv_process.setVisibility(View.GONE);
					lv_cs_follow.setVisibility(View.VISIBLE);
					// Start and end are equal, so the underline jumps to the left half rather than
					// sliding.
					tabchangeAnim(0, 0);
					break;
				case R.id.rb_cs_process:
					CHECK = 2;
					if (tradeProcessItems != null && tradeProcessItems.size() > 0) {
						tv_nodata.setVisibility(View.GONE);
					} else {
						tv_nodata.setText("暂无交易流程");
						tv_nodata.setVisibility(View.VISIBLE);
					}
					if (tradeProcessItems.size() < allcount) {
						tv_more.setText("点击加载更多");
						footmore.setClickable(true);
					} else if (tradeProcessItems.size() == allcount) {
						tv_more.setText("已加载全部");
						footmore.setClickable(false);
					}
					lv_process.setVisibility(View.VISIBLE);
					// The follow list's retry view is hidden while the process tab is shown.
					ll_error_bottom.setVisibility(View.GONE);
					lv_cs_follow.setVisibility(View.GONE);
					// With position_one at 540, this moves the underline to x = 540, the right
					// half.
					tabchangeAnim(1, 1);
					break;
				default:
					break;
				}

			}
		});

	}

	DisplayMetrics dm ;
	private int position_one;

	/**
	 * The underline is half the screen wide and 8 px high: a 1080 px screen gives position_one =
	 * 540.
	 */
	private void getWidth() {
		int screenW = dm.widthPixels;
		position_one = (int) (screenW / 2.0);
		LayoutParams params = new LayoutParams(position_one, 8);
		iv_bottom_line.setLayoutParams(params);

	}

	private void tabchangeAnim(int startPosition, int endPosition) {

		TranslateAnimation animation = new TranslateAnimation(position_one
				* startPosition, position_one * endPosition, 0, 0);
		// setFillAfter keeps the underline at its end position after the 300 ms animation instead
		// of snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);

	}

	private void getData() {
		// Starts the stored task instance, so the error-view retry can cancel it if it is still
		// running.
		contractDetailTask.execute();
	}

	class ContractDetailTask extends
			AsyncTask<Void, Void, QueryResult3<TradeProcessDetail>> {

		QueryResult3<TradeProcessDetail> result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page shows a blocking progress dialog, which is skipped once the activity
			// is finishing; later pages show only the footer spinner.
			if (1 == pageIndex) {
				if (!activity.isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				pb_loading.setVisibility(View.GONE);
			} else {
				pb_loading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected QueryResult3<TradeProcessDetail> doInBackground(
				Void... params) {
			try {
				// The request sends the user's verify code, agent id and city with the trade id
				// and the process paging.
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetSfbTradeDetail");
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("tradeid", TradeID);
				pairs.put("pageSize", pageSize + "");
				pairs.put("pageIndex", pageIndex + "");

				Map<String, Boolean> map = new HashMap<String, Boolean>();
				// 以下属性结果中一定有值，取不到的为空字符串
				map.put("result", true);
				map.put("message", true);
				map.put("tradenumber", true);
				map.put("address", true);
				map.put("room", true);
				map.put("hall", true);
				map.put("toilet", true);
				map.put("kitchen", true);
				map.put("balcony", true);
				map.put("buildarea", true);
				map.put("livearea", true);
				map.put("propertyfive", true);
				map.put("onlyhouse", true);
				map.put("ismort", true);
				map.put("ownername", true);
				map.put("ownertype", true);
				map.put("ownerphone", true);
				map.put("customername", true);
				map.put("customerid", true);
				map.put("customerphone", true);
				map.put("loantype", true);
				map.put("dealmoney", true);
				map.put("netsignmoney", true);
				map.put("firstmoney", true);
				map.put("loanmoney", true);
				map.put("moneytransfertype", true);
				map.put("hascollectionbtn", true);
				map.put("hasloanentrance", true);
				map.put("hasajdentrance", true);
				map.put("ajdordernumber", true);
				map.put("commission", true);
				map.put("count", true);

				map.put("projname", true);
				map.put("projcode", true);
				map.put("financeordernumber", true);
				map.put("phone", true);
				map.put("otherdeservelist", true);
				map.put("hasmodifybtn", true);
				map.put("tradesource", true);
				map.put("houseid", true);

				map.put("hasecontract", true);
				map.put("econtracthtmlpath", true);
				map.put("econtractpdfpath", true);

				map.put("customernumber", true);
				map.put("housenumber", true);
				// Rows are parsed from tradeprocessdetail elements; any exception leaves result
				// null, which onPostExecute shows as the error view.
				result = AgentApi
						.getQueryResultByPullXmlByYxd1(pairs,
								"tradeprocessdetail",
								TradeProcessDetail.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(QueryResult3<TradeProcessDetail> result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// The footer spinner is hidden only for pages after the first, which were the only
			// ones to show it.
			if (1 < pageIndex) {
				pb_loading.setVisibility(View.GONE);
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// On success the header container is shown here only on the process tab; on
					// the follow tab ContractFollowTask shows it when its own load succeeds.
					if(CHECK==2){
						ll_contract_data.setVisibility(View.VISIBLE);
					}
					
					sv_process.setVisibility(View.VISIBLE);
					ll_error_contract.setVisibility(View.GONE);
					try {
						allcount = Integer.parseInt(result.count);
					} catch (Exception e) {
					}

					// The header fields are copied only from the first page, so loading more
					// process pages never rewrites the header.
					if (1 == pageIndex) {
						contractInformation.buildarea = result.buildarea;
						contractInformation.ownername = result.ownername;
						contractInformation.result = result.result;
						contractInformation.message = result.message;
						contractInformation.room = result.room;
						contractInformation.hall = result.hall;
						contractInformation.toilet = result.toilet;
						contractInformation.kitchen = result.kitchen;
						contractInformation.balcony = result.balcony;
						contractInformation.buildarea = result.buildarea;
						contractInformation.livearea = result.livearea;
						contractInformation.propertyfive = result.propertyfive;
						contractInformation.onlyhouse = result.onlyhouse;
						contractInformation.ismort = result.ismort;
						contractInformation.ownertype = result.ownertype;
						contractInformation.ownerphone = result.ownerphone;
						contractInformation.customerphone = result.customerphone;
						contractInformation.customername = result.customername;
						contractInformation.loantype = result.loantype;
						contractInformation.dealmoney = result.dealmoney;
						contractInformation.netsignmoney = result.netsignmoney;
						contractInformation.firstmoney = result.firstmoney;
						contractInformation.loanmoney = result.loanmoney;
						contractInformation.moneytransfertype = result.moneytransfertype;
						contractInformation.commission = result.commission;
						contractInformation.hascollectionbtn = result.hascollectionbtn;
						contractInformation.hasloanentrance = result.hasloanentrance;
						contractInformation.count = result.count;
						contractInformation.projname = result.projname;
						contractInformation.projcode = result.projcode;
						contractInformation.financeordernumber = result.financeordernumber;
						contractInformation.phone= result.phone;
						contractInformation.hasajdentrance = result.hasajdentrance;
						contractInformation.ajdordernumber = result.ajdordernumber;
						contractInformation.hasmodifybtn = result.hasmodifybtn;
						contractInformation.tradenumber = result.tradenumber;
						contractInformation.hasecontract = result.hasecontract;
						contractInformation.otherdeservelist = result.otherdeservelist;
						contractInformation.econtractpdfpath = result.econtractpdfpath;
						contractInformation.econtracthtmlpath = result.econtracthtmlpath;
						contractInformation.houseid = result.houseid;
						contractInformation.address = result.address;
						contractInformation.customerid = result.customerid;
						// The trade id comes from the launching intent, not from the response.
						contractInformation.tradeid = TradeID;

						contractInformation.housenumber = result.housenumber;
						contractInformation.customernumber=result.customernumber;
						contractInformation.tradesource = result.tradesource;

						showContractInfo(contractInformation);
					}

					// 交易流程
					if (allcount > 0) {
						// Process rows are handled only when the server total is positive;
						// otherwise the no-data text replaces the list.
						List<TradeProcessDetail> tpl = result.getList();
						if (1 == pageIndex) {
							tv_nodata.setVisibility(View.GONE);
							if(CHECK==2){
								lv_process.setVisibility(View.VISIBLE);
							}
							tradeProcessItemsPageOne.clear();
							tradeProcessItemsPageOne.addAll(tpl);
							tradeProcessItems.clear();
							// First-page truncation: with 12 rows returned, only rows 0 to 4 are
							// shown and the other 7 wait in tradeProcessItemsPageOne.
							if (firstLoadProcessCount >= tradeProcessItemsPageOne
									.size()) {
								tradeProcessItems
										.addAll(tradeProcessItemsPageOne);
							} else {
								tradeProcessItems
										.addAll(tradeProcessItemsPageOne
												.subList(0,
														firstLoadProcessCount));
							}

							// The footer is attached only once, so repeated first-page loads do
							// not stack footers.
							if (lv_process.getFooterViewsCount() < 1) {
								lv_process.addFooterView(footmore);
							}
							// A fresh adapter is bound on each first-page load, and the footer
							// click handler later notifies this one.
							processAdapter = new ProcessAdapter(activity,
									tradeProcessItems);
							lv_process.setAdapter(processAdapter);
							processAdapter.notifyDataSetChanged();
						} else if (pageIndex > 1) {
							// Later pages are appended to the shown rows.
							tradeProcessItems.addAll(tpl);
							processAdapter.notifyDataSetChanged();
						}

						if (tradeProcessItems.size() < allcount) {
							tv_more.setText("点击加载更多");
							footmore.setClickable(true);
						} else if (tradeProcessItems.size() == allcount) {
							tv_more.setText("已加载全部");
							footmore.setClickable(false);
						}
						if (1 == pageIndex) {
							// Scrolling is posted through the handler, so it runs on a later
							// main-loop turn, after the new adapter is bound.
							handler.sendEmptyMessage(SCROLL_TOP);
						}

						// Raised only after a page with rows; a zero total leaves pageIndex
						// unchanged.
						pageIndex++;
					} else {
						tv_nodata.setText("暂无交易流程");
						tv_nodata.setVisibility(View.VISIBLE);
						lv_process.setVisibility(View.GONE);

					}
					// Runs after every successful detail load while the follow tab is active,
					// using the current pageIndex_Follow.
					if(CHECK==1){
						new ContractFollowTask().execute();
					}
					
				} else if (!"1".equals(result.result)) {
					if (result.message != null) {
						contractInformation.tradeid = TradeID;
						ll_contract_data.setVisibility(View.GONE);
						sv_process.setVisibility(View.GONE);
						ll_error_contract.setVisibility(View.VISIBLE);
						Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
					}
				}
			} else {
				// A null result (network or parse failure) shows the error view, and tapping it
				// retries the request.
				ll_contract_data.setVisibility(View.GONE);
				sv_process.setVisibility(View.GONE);
				ll_error_contract.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task skips onPostExecute, so its dialog must be dismissed here.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Writes contractInformation into the header views, turning the server's numeric string codes
	 * into labels; codes outside the known values hide the tag or leave an empty or "--" text.
	 */
	private void showContractInfo(ContractInformationEntity contractInformation) {
		if (null != contractInformation) {
			tv_trade_number.setText(contractInformation.tradenumber);
			// Html.fromHtml makes <br/> a line break: the address goes on one line and the room
			// counts and areas on the next.
			tv_house_detail
					.setText(Html.fromHtml((contractInformation.address + "<br/>"
							+ contractInformation.room + "室"
							+ contractInformation.hall + "厅"
							+ contractInformation.toilet + "卫"
							+ contractInformation.kitchen + "厨"
							+ contractInformation.balcony + "阳\t\t"
							+ contractInformation.livearea + "㎡/"
							+ contractInformation.buildarea + "㎡")));
			// "1" means an electronic contract exists, so the button reads as view rather than
			// sign.
			if ("1".equals(contractInformation.hasecontract)) {
				tv_jujian_check.setText("查看");
			} else {
				tv_jujian_check.setText("签合同");
			}
			if ("1".equals(contractInformation.hasmodifybtn)) {
				iv_trade_edit.setVisibility(View.VISIBLE);
			} else {
				iv_trade_edit.setVisibility(View.GONE);

			}
			// The propertyfive, onlyhouse and ismort tags each hide when the code matches none of
			// the listed values, including null.
			if ("0".equals(contractInformation.propertyfive)) {
				tv_state_first.setText("非满五");
			} else if ("1".equals(contractInformation.propertyfive)) {
				tv_state_first.setText("满五");
			} else {
				tv_state_first.setVisibility(View.GONE);
			}

			if ("0".equals(contractInformation.onlyhouse)) {
				tv_state_second.setText("非唯一");
			} else if ("1".equals(contractInformation.onlyhouse)) {
				tv_state_second.setText("唯一");
			} else {
				tv_state_second.setVisibility(View.GONE);
			}

			if ("0".equals(contractInformation.ismort)) {
				tv_state_third.setText("一抵");
			} else if ("1".equals(contractInformation.ismort)) {
				tv_state_third.setText("二抵");
			} else if ("2".equals(contractInformation.ismort)) {
				tv_state_third.setText("无抵押");
			} else {
				tv_state_third.setVisibility(View.GONE);
			}

			String ownername = "", ownerType = "";

			// A null or empty owner name becomes "--". Owner type "0" is shown as an individual,
			// and any other value, null included, as an organisation.
			if (StringUtils.isNullOrEmpty(contractInformation.ownername)) {
				ownername = "--";
			} else {
				ownername = contractInformation.ownername;
			}
			if (StringUtils.equals(contractInformation.ownertype, "0")) {
				ownerType = "个人";
			} else {
				ownerType = "单位";
			}
			tv_owner.setText(ownername + "(" + ownerType + ")");

			tv_customer.setText(contractInformation.customername);

			// loanTypeName is kept in a field because startApply and startFinacialServPage pass it
			// on; an unlisted code stays "--".
			loanTypeName = "--";
			if ("0".equals(contractInformation.loantype)) {
				loanTypeName = "全款";
			} else if ("1".equals(contractInformation.loantype)) {
				loanTypeName = "商贷";
			} else if ("2".equals(contractInformation.loantype)) {
				loanTypeName = "市管公积金";
			} else if ("3".equals(contractInformation.loantype)) {
				loanTypeName = "国管公积金";
			} else if ("4".equals(contractInformation.loantype)) {
				loanTypeName = "市管组合贷";
			} else if ("5".equals(contractInformation.loantype)) {
				loanTypeName = "国管组合贷";
			} else if ("6".equals(contractInformation.loantype)) {
				loanTypeName = "国管组合贷";
			} else if ("7".equals(contractInformation.loantype)) {
				loanTypeName = "其他";
			}

			tv_dealmoney_netsignmoney.setText(contractInformation.dealmoney
					+ "万元/" + contractInformation.netsignmoney + "万元");

			tv_firstmoney_loanmoney.setText(contractInformation.firstmoney
					+ "万元/" + contractInformation.loanmoney + "万元");

			// Each call icon is shown only when there is a number to dial.
			if(StringUtils.isNullOrEmpty(contractInformation.ownerphone)){
				iv_owner_phone.setVisibility(View.GONE);
			}else{
				iv_owner_phone.setVisibility(View.VISIBLE);
				
			}
			if(StringUtils.isNullOrEmpty(contractInformation.customerphone)){
				iv_customer_phone.setVisibility(View.GONE);
			}else{
				iv_customer_phone.setVisibility(View.VISIBLE);
				
			}
			
			tv_loan_type.setText(loanTypeName);
			String moneyTransfertype = ""; // 0为资金监管，1为银行托管，2为自行交割，3为四方监督
			if ("0".equals(contractInformation.moneytransfertype)) {
				moneyTransfertype = "资金监管（建委强制要求）";
			} else if ("1".equals(contractInformation.moneytransfertype)) {
				moneyTransfertype = "银行托管";
			} else if ("2".equals(contractInformation.moneytransfertype)) {
				moneyTransfertype = "自行交割";
			} else if ("3".equals(contractInformation.moneytransfertype)) {
				moneyTransfertype = "四方监督";
			}
			tv_moneytransfertype.setText(moneyTransfertype);

			tv_commission_total.setText(contractInformation.commission + "元");

			// This first label is overwritten below in every case except when both entrances are
			// "0", where the whole section is hidden.
			if (StringUtils.equals(contractInformation.hasloanentrance, "1")) {
				tv_financial_service.setText("提供赎楼贷款服务");
			} else if (StringUtils.equals(contractInformation.hasloanentrance,
					"2")) {
				tv_financial_service.setText("查看贷款进度");
			}
			if (StringUtils.equals(contractInformation.hascollectionbtn, "1")) {
				btn_collection.setVisibility(View.VISIBLE);
			} else {
				btn_collection.setVisibility(View.GONE);
			}
			String sld = contractInformation.hasloanentrance;
			String ajd = contractInformation.hasajdentrance;
			// sld is the hasloanentrance code and ajd the hasajdentrance code. For example, sld
			// "2" with ajd "0" gives "查看贷款进度", while sld "1" with ajd "2" matches no pair and
			// falls to the last branch, "申请贷款".
			if (StringUtils.equals(sld, "0") && StringUtils.equals(ajd, "0")) {
				ll_financial_service.setVisibility(View.GONE);
			} else {
				if (StringUtils.equals(contractInformation.hasloanentrance, "1")
						&& StringUtils.equals(contractInformation.hasajdentrance,
								"0")) {
					tv_financial_service.setText("申请贷款");
				} else if (StringUtils.equals(contractInformation.hasajdentrance,
						"1")
						&& StringUtils.equals(contractInformation.hasloanentrance,
								"0")) {
					tv_financial_service.setText("申请贷款");
				} else if (StringUtils.equals(ajd, "2")
						&& StringUtils.equals(sld, "0")) {
					tv_financial_service.setText("查看贷款进度");
				} else if (StringUtils.equals(ajd, "0")
						&& StringUtils.equals(sld, "2")) {
					tv_financial_service.setText("查看贷款进度");
				} else if (StringUtils.equals(ajd, "2")
						&& StringUtils.equals(sld, "2")) {
					tv_financial_service.setText("查看贷款进度");
				} else {
					tv_financial_service.setText("申请贷款");
				}
			}
		}
	}

	/**
	 * Loads one page of follow-up records into followdetails for lv_cs_follow and keeps the shared
	 * footer and retry view in step with pageIndex_Follow.
	 */
	class ContractFollowTask extends AsyncTask<Void, Void, QueryResult<TradeFollowDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Mirrors ContractDetailTask: a blocking dialog for the first page, the footer spinner
			// for later ones.
			if (1 == pageIndex_Follow) {
				if (!isFinishing())
					dialog1 = Utils.showProcessDialog(mContext, "正在加载...");
				pb_loading.setVisibility(View.GONE);
			} else {
				pb_loading.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected QueryResult<TradeFollowDetail> doInBackground(
				Void... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("messagename", "GetTradeFollowList");
			param.put("verifyCode", mApp.getUserInfo().verifycode);
			param.put("agentid", mApp.getUserInfo().agentid);
			param.put("city", mApp.getUserInfo().city);
			param.put("tradeID", TradeID);
			// The page size is taken from AgentConstants.PAGE_SIZE directly.
			param.put("pageSize", ""+AgentConstants.PAGE_SIZE);
			param.put("pageIndex", pageIndex_Follow + "");
			QueryResult<TradeFollowDetail> result;
			try{
				// Rows are parsed from tradefollowdetaildto elements; any exception becomes a null
				// result, handled as a network failure.
				result=AgentApi.getQueryResultByPullXml(param, "tradefollowdetaildto", TradeFollowDetail.class);
			
			}catch(Exception e){
				e.printStackTrace();
				result=null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult<TradeFollowDetail> result) {
			super.onPostExecute(result);
			if (dialog1 != null && dialog1.isShowing()) {
				dialog1.dismiss();
			}
			if (1 < pageIndex_Follow) {
				pb_loading.setVisibility(View.GONE);
			}
			if(result!=null){
				if ("1".equals(result.result)){
					ll_contract_data.setVisibility(View.VISIBLE);
					sv_process.setVisibility(View.VISIBLE);
					ll_error_bottom.setVisibility(View.GONE);
					allcount_follow = Integer.valueOf(result.count);
					if(allcount_follow > 0){
						// The first page replaces the list and binds a new adapter, which also
						// receives the display metrics and the total; later pages append and hand
						// the list to update.
						if(pageIndex_Follow==1){
							followdetails.clear();
							followdetails.addAll(result.getList());
							if (lv_cs_follow.getFooterViewsCount() < 1) {
								lv_cs_follow.addFooterView(footmore);
							}
							followAdapter =new EB_Sale_MyTradeFollowUpAdapter(mContext, followdetails,dm,allcount_follow);
							lv_cs_follow.setAdapter(followAdapter);
						
						}else{
							followdetails.addAll(result.getList());
							followAdapter.update(followdetails);
						
						}
						// The footer label is computed from pages requested, not rows received. If
						// PAGE_SIZE were 20 and the total 25, page 1 gives 25 <= 20, false, so
						// more can load; page 2 gives 25 <= 40, all loaded.
						if(allcount_follow <= pageIndex_Follow*AgentConstants.PAGE_SIZE){
							tv_more.setText("已加载全部");
							footmore.setClickable(false);
							pageIndex_Follow ++ ;
						}else{
							tv_more.setText("点击加载更多");
							footmore.setClickable(true);
							pageIndex_Follow ++ ;
						}
						lv_cs_follow.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}else{
						tv_nodata.setText("暂无跟进信息");
						pageIndex_Follow ++ ;
						tv_nodata.setVisibility(View.VISIBLE);
						lv_cs_follow.setVisibility(View.GONE);
						ll_error_bottom.setVisibility(View.GONE);
					}
					
				}else if(!"1".equals(result.result)){
					if(result.message!=null){
						// A failure on the first page shows the bottom retry view. Later pages
						// turn the footer into a retry button without advancing pageIndex_Follow,
						// so the retry asks for the same page.
						if(pageIndex_Follow==1){
							ll_error_bottom.setVisibility(View.VISIBLE);
							sv_process.setVisibility(View.VISIBLE);
							lv_cs_follow.setVisibility(View.GONE);
							ll_contract_data.setVisibility(View.VISIBLE);
						}else{
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
							footmore.setClickable(true);
						}
						Utils.toast(activity, result.message,Toast.LENGTH_SHORT);
					}
				}
			}else{
				// A null result is handled like the failure branch above, but with a
				// network-failure toast instead of the server message.
				if(pageIndex_Follow==1){
					Utils.toastFailNet(mContext);
					ll_contract_data.setVisibility(View.VISIBLE);
					sv_process.setVisibility(View.VISIBLE);
					lv_cs_follow.setVisibility(View.GONE);
					ll_error_bottom.setVisibility(View.VISIBLE);
				}else{
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
					footmore.setClickable(true);
				}
				
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog1 != null && dialog1.isShowing()) {
				dialog1.dismiss();
			}
		}
		

	}

	/**
	 * Adapter over the process rows. Each item's isExpand flag holds whether its long result text
	 * is expanded, so the state survives view recycling and rebinding.
	 */
	class ProcessAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<TradeProcessDetail> values;

		public ProcessAdapter(Context context, List<TradeProcessDetail> values) {
			inflater = LayoutInflater.from(context);
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public TradeProcessDetail getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Standard holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			final HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.eb_sale_contract_list_item, null);
				holderView.view_line_top = convertView
						.findViewById(R.id.view_line_top);
				holderView.view_line_bottom = convertView
						.findViewById(R.id.view_line_bottom);
				holderView.tv_optrealname = (TextView) convertView
						.findViewById(R.id.tv_optrealname_optaction_opttime);
				holderView.tv_optaction = (TextView) convertView
						.findViewById(R.id.tv_optaction);
				holderView.tv_opttime = (TextView) convertView
						.findViewById(R.id.tv_opttime);
				holderView.iv_call = (ImageView) convertView
						.findViewById(R.id.iv_call);
				holderView.tv_optresult = (SolvivoTextView) convertView
						.findViewById(R.id.tv_optresult);
				holderView.rl_open = (RelativeLayout) convertView
						.findViewById(R.id.rl_process_open);

				holderView.tv_open = (TextView) convertView.findViewById(R.id.tv_process_open);
				holderView.iv_open = (ImageView) convertView.findViewById(R.id.iv_process_open);
				holderView.v_divider = convertView.findViewById(R.id.v_divider);
				holderView.matchparent_divider = convertView.findViewById(R.id.matchparent_divider);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			final TradeProcessDetail processInfo = values.get(position);

			// Name, action and time go together into one text view.
			holderView.tv_optrealname.setText(processInfo.optrealname + "  "
					+ processInfo.optaction + "  " + processInfo.opttime);
			if (StringUtils.isNullOrEmpty(processInfo.optphone)) {
				holderView.iv_call.setVisibility(View.GONE);
			} else {
				holderView.iv_call.setVisibility(View.VISIBLE);
			}

			// 50 dp is converted to pixels and rounded: at density 3 this is 150 px, so on a 1080
			// px screen the text is laid out for 930 px.
			float f= getResources().getDisplayMetrics().density;
			int margin = (int) (50 * f + 0.5f);
			// A null or empty result is normalized to "" on the item itself, so the length check
			// below never sees null.
			if(StringUtils.isNullOrEmpty(processInfo.optresult)){
				processInfo.optresult = "";
			}
			if (processInfo.optresult.length() > 0) {
				holderView.tv_optresult.SetTextZM(processInfo.optresult, dm.widthPixels- margin);
				// Text longer than 4 lines is cut to 4 unless the item is expanded, and the toggle
				// row appears; shorter text is passed -1 and the toggle is hidden.
				if (holderView.tv_optresult.getLines() > 4) {
					if (processInfo.isExpand) {
						holderView.tv_optresult.SetLines(-1);
					} else {
						holderView.tv_optresult.SetLines(4);
					}
					holderView.rl_open.setVisibility(View.VISIBLE);

				} else {
					holderView.tv_optresult.SetLines(-1);
					holderView.rl_open.setVisibility(View.GONE);
				}
			} else {
				holderView.tv_optresult.SetTextZM(processInfo.optresult, dm.widthPixels- margin);
				holderView.tv_optresult.SetLines(-1);
				holderView.rl_open.setVisibility(View.GONE);
			}
			UtilsLog.e("TAG", "holderView.tv_optresult:"+holderView.tv_optresult.getLines()+"result:"+processInfo.optresult );
			holderView.iv_call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// As wired, the positive button is labelled "取消" and only dismisses, while the
					// negative one, "呼叫", dials the step's phone number.
					SolvivoDialog callDialog = new SolvivoDialog.Builder(mContext)
							.setTitle("拨打电话")
							.setMessage(processInfo.optphone)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}

									})
							.setNegativeButton("呼叫",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											IntentUtils.dialPhone(mContext, processInfo.optphone);
											dialog.dismiss();
										}
									}).create();
					callDialog.show();
				}
			});
			// A final copy of the holder, for use inside the toggle listener.
			final HolderView view = holderView;
			holderView.rl_open.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle reads its own label: "更多" expands and any other text collapses.
					// isExpand is updated so the next getView keeps the choice.
					if ("更多".equals(view.tv_open.getText().toString())) {
						view.tv_optresult.SetLines(-1);
						processInfo.isExpand = true;
						view.tv_open.setText("收起");
						view.iv_open
								.setBackgroundResource(R.drawable.up_arrow);
					} else {
						view.tv_optresult.SetLines(4);
						processInfo.isExpand = false;
						view.tv_open.setText("更多");
						view.iv_open
								.setBackgroundResource(R.drawable.down_arrow);
					}
					// Rebinding runs getView again, which reapplies the line limit from isExpand.
					processAdapter.notifyDataSetChanged();

				}
			});

			// The connector line above is hidden on the first row and the one below on the row
			// whose index is allcount - 1. That is the last row of the server total, so it stays
			// visible while more rows remain unloaded.
			if (0 == position) {
				holderView.view_line_top.setVisibility(View.INVISIBLE);
			} else {
				holderView.view_line_top.setVisibility(View.VISIBLE);
			}
			if (allcount - 1 == position) {
				holderView.view_line_bottom.setVisibility(View.INVISIBLE);
			} else {
				holderView.view_line_bottom.setVisibility(View.VISIBLE);
			}
			// The full-width divider marks the last loaded row, judged by getCount rather than the
			// server total.
			if (position == getCount() - 1) {
				holderView.v_divider.setVisibility(View.GONE);
				holderView.matchparent_divider.setVisibility(View.VISIBLE);
			} else {
				holderView.v_divider.setVisibility(View.VISIBLE);
				holderView.matchparent_divider.setVisibility(View.GONE);
			}
			return convertView;
		}

		class HolderView {
			/**
			 * tv_optaction and tv_opttime are looked up, but getView writes all three values into
			 * tv_optrealname.
			 */
			View view_line_top, view_line_bottom;
			TextView tv_optrealname, tv_optaction, tv_opttime;
			ImageView iv_call;

			View matchparent_divider;
			View v_divider;
			TextView tv_open;
			ImageView iv_open;

			RelativeLayout rl_open;

			SolvivoTextView tv_optresult;

		}
	}

	/**
	 * Runs on the main thread; the only message it handles scrolls the outer ScrollView back to
	 * the top.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_TOP:
				sv_process.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Request codes checked in onActivityResult. ADD_EDITCONTRACT is used instead of the other two
	 * when the page was launched with fromrecord "true".
	 */
	private final static int EDITCONTRACT=101;
	private final static int ELECTRONCONTRACT=102;
	private final static int ADD_EDITCONTRACT=103;
	private OnClickListener clickListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Retry after a failed detail load. Any running instance is cancelled, then a new task
			// is created because an executed AsyncTask cannot be started again.
			case R.id.ll_error_contract:
				if (contractDetailTask != null
				&& contractDetailTask.getStatus() == AsyncTask.Status.RUNNING) contractDetailTask.cancel(true);
				contractDetailTask = new ContractDetailTask();
				contractDetailTask.execute();
				break;
			// Load-more branch. The follow tab simply fetches its next page; the process tab first
			// reveals rows held back from page one and only then requests the next server page.
			case R.id.more:
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				if(CHECK==1){
					new ContractFollowTask().execute();
				}else{
					// Trace with firstLoadProcessCount 5. Fewer than 5 shown means page one had
					// fewer than 5 rows, so everything is loaded. With 5 of 12 shown, rows 5 to 11
					// are appended; with 12 of 12 shown, page 2 is requested.
					if (tradeProcessItems.size() < firstLoadProcessCount) {
						tv_more.setText("已加载全部");
						pb_loading.setVisibility(View.GONE);
						footmore.setClickable(false);
					} else if (tradeProcessItems.size() < tradeProcessItemsPageOne
							.size()) {
						tradeProcessItems.addAll(tradeProcessItemsPageOne
								.subList(tradeProcessItems.size(),
										tradeProcessItemsPageOne.size()));
						
								processAdapter.notifyDataSetChanged();
						pb_loading.setVisibility(View.GONE);
						if (tradeProcessItems.size() == allcount) {
							tv_more.setText("已加载全部");
							footmore.setClickable(false);
						} else {
							tv_more.setText("点击加载更多");
							footmore.setClickable(true);

						}
					} else {
						// pageIndex is already 2 after page one, so this new task appends the next
						// server page.
						if (contractDetailTask != null && contractDetailTask.getStatus() == AsyncTask.Status.RUNNING) contractDetailTask.cancel(true);
						contractDetailTask = new ContractDetailTask();
						contractDetailTask.execute();
					}
				}
				
				break;
			// Opens commission editing with the whole contract entity; the result code returned
			// decides between finishing and reloading.
			case R.id.iv_trade_edit:
				Intent intent = new Intent(activity,
						EB_Sale_EditCommissionActivity.class);
				intent.putExtra("item", contractInformation);
				if(getIntent().getStringExtra("fromrecord")!=null && getIntent().getStringExtra("fromrecord").equals("true")){
					activity.startActivityForResult(intent, ADD_EDITCONTRACT);
				}else{
					activity.startActivityForResult(intent, EDITCONTRACT);
				}
				break;
			// Both phone icons log an analytics event and then confirm the number in a dialog
			// before dialing it.
			case R.id.iv_owner_phone:
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version  + "-"+ "A"+ "-"
						+ "电商" + "-" + "交易管理详情页","点击","拨打业主电话",1);
				SolvivoDialog ownerPhoneDialog = new SolvivoDialog.Builder(mContext).setTitle("拨打电话")
						.setMessage(contractInformation.ownerphone)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								IntentUtils.dialPhone(mContext,
										contractInformation.ownerphone);
								dialog.dismiss();
							}
						}).create();
				ownerPhoneDialog.show();
				break;
			case R.id.iv_customer_phone:
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version  + "-"+ "A"+ "-"
						+ "电商" + "-" + "交易管理详情页","点击","拨打客户电话",1);
				SolvivoDialog customerPhoneDialog = new SolvivoDialog.Builder(mContext).setTitle("拨打电话")
						.setMessage(contractInformation.customerphone)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								IntentUtils.dialPhone(mContext, contractInformation.customerphone);
								dialog.dismiss();
							}
						}).create();
				customerPhoneDialog.show();
				break;
			// Opens commission collection for this trade, with the commission amount passed as
			// allMoney.
			case R.id.btn_collection:
				Intent collectIntent = new Intent();
				collectIntent.putExtra("isfrom", "FROM_COMMISSION");// 用于判断跳转来源
				collectIntent.setClass(activity,EB_Sale_CommCollectActivity.class);
				collectIntent.putExtra("tradeid",contractInformation.tradeid);
				collectIntent.putExtra("tradenumber",contractInformation.tradenumber);
				collectIntent.putExtra("allMoney",contractInformation.commission);
				startActivity(collectIntent);
				break;
			// Without an electronic contract, or without a PDF path, the contract screen is opened
			// for a result; otherwise the PDF is downloaded and opened in FileDownloadActivity.
			case R.id.tv_jujian_check:
				if (contractInformation.hasecontract == null ||!contractInformation.hasecontract.equals("1") || StringUtils.isNullOrEmpty(contractInformation.econtractpdfpath)) {
					Intent intents = new Intent(activity, EB_Sale_ElectronContractDetailActivity.class);
					intents.putExtra("item", contractInformation);
					if(getIntent().getStringExtra("fromrecord")!=null && getIntent().getStringExtra("fromrecord").equals("true")){
						activity.startActivityForResult(intents, ADD_EDITCONTRACT);
					}else{
						activity.startActivityForResult(intents, ELECTRONCONTRACT);
					}
				} else {
					final Intent in =new Intent(mContext,FileDownloadActivity.class);
					in.putExtra("downloadurl", contractInformation.econtractpdfpath);
					in.putExtra("contracttypename", "房屋买卖合同");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
				break;
			// Same code pairs as the label in showContractInfo, but here a null or empty code is
			// rejected with a toast first.
			case R.id.rl_financial_service:
				Intent financialServiceIntent = new Intent();
				String sld = contractInformation.hasloanentrance;
				String ajd = contractInformation.hasajdentrance;
				if (StringUtils.isNullOrEmpty(sld) || StringUtils.isNullOrEmpty(ajd)) {
					Utils.toast(mContext, "入口信息有误");
				} else {
					// Both codes "0" hide the section. A single "1" opens a loan application: type
					// 4 for the ownership-loan entrance, type 1 for the other. A single "2" shows
					// that loan's progress. Any other pair, such as both "1" or "1" with "2",
					// opens the combined financial service page.
					if (StringUtils.equals(sld, "0")
							&& StringUtils.equals(ajd, "0")) {
						ll_financial_service.setVisibility(View.GONE);
					} else if (StringUtils.equals(sld, "1")
							&& StringUtils.equals(ajd, "0")) {
						startApply(financialServiceIntent, 4);
					} else if (StringUtils.equals(ajd, "1")
							&& StringUtils.equals(sld, "0")) {
						startApply(financialServiceIntent, 1);
					} else if (StringUtils.equals(ajd, "0")
							&& StringUtils.equals(sld, "2")) {
						startProgress(financialServiceIntent, "赎楼贷",
								contractInformation.financeordernumber);
					} else if (StringUtils.equals(ajd, "2")
							&& StringUtils.equals(sld, "0")) {
						startProgress(financialServiceIntent, "按揭贷款",
								contractInformation.ajdordernumber);
					} else {
						startFinacialServPage(financialServiceIntent, sld,
								ajd, contractInformation);
					}
				}
				break;
			case R.id.rl_backup:
				Analytics.trackEvent("搜房帮-"
						+ UtilsLog.version  + "-"+ "A"+ "-"
						+ "电商" + "-" + "交易管理详情页","点击","提交备件",1);
				Intent backupIntent = new Intent(activity,EB_Sale_ContractBackupTypeListActivity.class);
				backupIntent.putExtra("tradeid", contractInformation.tradeid);
				startActivity(backupIntent);
				break;
			case R.id.ll_error_bottom:
				// Retry for the follow list always restarts from the first page.
				pageIndex_Follow = 1;
				new ContractFollowTask().execute();
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * 申请贷款
	 * 
	 * @param financialServiceIntent
	 * @param type
	 */
	private void startApply(Intent financialServiceIntent, int type) {
		// Fills the loan application screen. Type 1 sends the customer's name and phone, type 4
		// sends the owner's under the same extra keys, and other types send neither.
		financialServiceIntent.putExtra("type", type);
		financialServiceIntent.putExtra("loanTypeName", loanTypeName);
		financialServiceIntent.setClass(activity, OnlineLoanActivity.class);
		financialServiceIntent.putExtra("projname", contractInformation.projname);
		financialServiceIntent.putExtra("newcode", contractInformation.projcode);
		financialServiceIntent.putExtra("buildarea", contractInformation.buildarea);
		if (type == 1) {
			financialServiceIntent.putExtra("customername",
					contractInformation.customername);
			financialServiceIntent.putExtra("customerphone",
					contractInformation.customerphone);
		} else if (type == 4) {
			financialServiceIntent.putExtra("customername",
					contractInformation.ownername);
			financialServiceIntent.putExtra("customerphone",
					contractInformation.ownerphone);
		}
		// The loanmoney extra is filled from dealmoney.
		financialServiceIntent.putExtra("loanmoney", contractInformation.dealmoney);
		financialServiceIntent.putExtra("tradenumber", contractInformation.tradenumber);
		financialServiceIntent.putExtra("isfromcontractinformation", true);
		startActivity(financialServiceIntent);
	}

	/**
	 * 查看进度
	 * 
	 * @param financialServiceIntent
	 * @param applyProdcut
	 * @param orderNo
	 */
	private void startProgress(Intent financialServiceIntent,
			String applyProdcut, String orderNo) {
		// Opens the loan progress screen for the given product label and order number.
		financialServiceIntent.setClass(activity, MyLoanInfoActivity.class);
		financialServiceIntent.putExtra("applyproduct", applyProdcut);
		financialServiceIntent.putExtra("orderNo", orderNo);
		startActivity(financialServiceIntent);
	}

	/**
	 * 
	 * @param financialServiceIntent
	 * @param sld
	 * @param ajd
	 * @param contractInformation
	 */
	private void startFinacialServPage(Intent financialServiceIntent,
			String sld, String ajd, ContractInformationEntity contractInformation) {
		// Used when both entrances are active or in progress; passes both codes, the loan type
		// label and the whole contract entity.
		financialServiceIntent.setClass(activity,
				SolvivoFinacialServc.class);
		financialServiceIntent.putExtra("sld", sld);
		financialServiceIntent.putExtra("ajd", ajd);
		financialServiceIntent.putExtra("loanTypeName", loanTypeName);
		financialServiceIntent.putExtra("contractInformation",contractInformation);
		startActivity(financialServiceIntent);
	}

}
