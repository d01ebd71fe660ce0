/*
 * Shows one viewing order's details. It loads the order named by the "orderid" extra, fills the
 * header fields and the house list, and makes four action buttons clickable or grey according to
 * the order status and the agent's sign-in flag. Data flows from MaiMaiGetOrderDetailAsy into
 * setTopContent and then into one of three status views; these write btIsShow, and setBtView
 * paints btList from it. The same btIsShow array gates the header's 完成带看 action and is updated
 * after sign-in. Per-house taps come back from the adapter through click(). Every network task
 * uses the single dialog field as its progress indicator.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_DaiKanOrderDetailAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 我的带看单详情 */
public class EB_Sale_DaiKanOrderDetailActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener, EB_Sale_DaiKanOrderDetailAdapter.StatusCallBack {
    private TextView tv_status;
	private TextView tv_time;
	
	private TextView tv_guest_name;
	
	private TextView tv_address;
	
	private LinearLayout ll_detail_button;
	
	private Button bt_detail_sign;
	
	private Button bt_detail_change_time;
	
	private Button bt_detail_write_follow;
	
	private Button bt_detail_cancel;
	
	/**
	 * Holds the four action buttons in the same order as the btIsShow flags (0 sign-in, 1 change
	 * time, 2 write follow-up, 3 cancel), so setBtView can pair them by index.
	 */
	private Button[] btList;

	// 房源列表
	private TextView tv_house_num;
	private ListView lv;
	
	// 全部由getAll..Visible()控制显隐
	private LinearLayout ll_normal;
	private LinearLayout ll_loading_error;
	
	private Dialog dialog;
	
	/**
	 * The adapter is built over this same list object, and setTopContent clears and refills it in
	 * place on each reload.
	 */
	private List<DianShang_MyFangYuan> list = new ArrayList<DianShang_MyFangYuan>();
	//数据
	private String orderNumber;
	private String houseId;
	private String houseState;
	private String purposeid;
	private String customerId;
	private String customerName;
	private String customerPhone;
	private String sequencenumber;
	private EB_Sale_DaiKanOrderDetailAdapter adapter;
	private boolean isQianDao;
	private boolean isWanCheng;//是否可以完成
	// false灰色不可点击，true可点击 0签到按钮；1更改时间按钮；2写跟进按钮；3取消按钮
	private boolean[] btIsShow = {false,false,false,false}; 
	
	private Intent intent;
	
	private String location;
	private SolvivoLocationManager locationManager;
	
	//考勤所用
	private String isFrom = "";
	private String taskId = "";
	private String itemHouseId;
	/**
	 * The house row last tapped in click(). onActivityResult for request 101 and DaiKanHouseAsync
	 * both write back into it, so it must be set before either runs.
	 */
	private DianShang_MyFangYuan item;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_daikandan_detail);
		setTitle("带看单详情");
		setRight1("完成带看");
		// Marks the header's right action; its tap is handled in handleHeaderEventRight1, and
		// setQuxiaoView and setYidaikanView remove its listener.
		initView();
		// initView must run before this, because execute() calls onPreExecute at once on the main
		// thread and getAllViewsGone already uses ll_normal.
		initData();
		registerListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is shared by all tasks and may still be up when the activity goes,
		// so it is dismissed here rather than left attached to a dead window.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void initView() {
		ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
		ll_detail_button = (LinearLayout) findViewById(R.id.ll_detail_button);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_guest_name = (TextView) findViewById(R.id.tv_guest_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		bt_detail_sign = (Button) findViewById(R.id.bt_detail_sign);
		bt_detail_change_time = (Button) findViewById(R.id.bt_detail_change_time);
		bt_detail_write_follow = (Button) findViewById(R.id.bt_detail_write_follow);
		bt_detail_cancel = (Button) findViewById(R.id.bt_detail_cancel);
		tv_house_num = (TextView) findViewById(R.id.tv_house_num);
		lv = (ListView) findViewById(R.id.lv);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		// Changing this order changes which flag controls which button.
		btList = new Button[]{bt_detail_sign, bt_detail_change_time, bt_detail_write_follow, bt_detail_cancel};
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	private void initData() {
		Intent intent=getIntent();
		// The order id is sent with every request below; "isfrom" and "taskid" are only used when
		// isFrom is "kaoqin".
		orderNumber = intent.getStringExtra("orderid");
		isFrom = intent.getStringExtra("isfrom");
		taskId = intent.getStringExtra("taskid");
		locationManager = mApp.getSolvivoLocationManager();
		// Registers this activity for location callbacks, so a startLocation() in click() ends in
		// locationSuccess or locationError below.
		locationManager.setSolvivoLocationListener(this);
		new MaiMaiGetOrderDetailAsy().execute();
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request 100 is shared by the change-time, follow-up and cancel screens. Whichever
			// reports is_ok, this screen returns RESULT_OK to its caller and closes instead of
			// reloading.
			if(requestCode == 100 && resultCode == RESULT_OK && data != null){
				if(data.getBooleanExtra("is_ok", false)){
					Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					finish();
				}
			}
			// Request 101 comes from one house row's message screen. Only the row held in item is
			// marked and redrawn, with no reload from the server.
			if(requestCode == 101 && resultCode == RESULT_OK && data != null){
				if(data.getBooleanExtra("is_ok", false)){
					item.hadmessage = "1";
					adapter.notifyDataSetChanged();
				}
			}
		}
	/**
	 * 设置内容
	 * @param result
	 */
	private void setTopContent(QueryResult3<DianShang_MyFangYuan> result) {
		// Each header field falls back to "- -" when the server value is null or empty.
		if (!StringUtils.isNullOrEmpty(result.diplaytimevalue)) {
			tv_time.setText(result.diplaytimevalue);
		}else{
			tv_time.setText("- -");
		}
		if (!StringUtils.isNullOrEmpty(result.customername)) {
			tv_guest_name.setText(result.customername);
		}else{
			tv_guest_name.setText("- -");
		}
		if (!StringUtils.isNullOrEmpty(result.meetingplace)) {
			tv_address.setText(result.meetingplace);
		}else{
			tv_address.setText("- -");
		}
		// Assumes getList() returns an ArrayList. For three houses, the count label reads
		// 本次约看房源共3套.
		ArrayList<DianShang_MyFangYuan> items = (ArrayList<DianShang_MyFangYuan>) result.getList();
		list.clear();
		list.addAll(items);
		tv_house_num.setText("本次约看房源共" + list.size() + "套");

		// A fresh adapter is made on every load so it gets the current saleorderstatus.
		// Registering this activity as its callback routes row taps to click().
		adapter = new EB_Sale_DaiKanOrderDetailAdapter(mContext, list,result.saleorderstatus);
		lv.setAdapter(adapter);
		adapter.setCallBack(this);
	}
	
	private void registerListener() {
		bt_detail_sign.setOnClickListener(onclickListener);
		bt_detail_change_time.setOnClickListener(onclickListener);
		bt_detail_write_follow.setOnClickListener(onclickListener);
		bt_detail_cancel.setOnClickListener(onclickListener);
		ll_loading_error.setOnClickListener(onclickListener);
	}

	/**
	 * One listener serves the four action buttons and the error panel. Grey buttons are set not
	 * clickable by setBtView, so they never reach here.
	 */
	View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the error panel retries the detail load.
			case R.id.ll_loading_error:
				new MaiMaiGetOrderDetailAsy().execute();
				break;
			
			case R.id.bt_detail_sign:
				//签到
				new QiandaoAsyncTask().execute();
				break;
			case R.id.bt_detail_change_time:
				//更改时间
				intent = new Intent(mContext,EB_Sale_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("orderid", orderNumber);
				startActivityForResult(intent, 100);
				break;

			case R.id.bt_detail_write_follow:
				//写跟进
				intent = new Intent(mContext,EB_Sale_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("orderid", orderNumber);
				intent.putExtra("customerid", customerId);
				intent.putExtra("purposeid", purposeid);
				startActivityForResult(intent, 100);
				break;
			case R.id.bt_detail_cancel:
				//取消带看单
				intent = new Intent(mContext,EB_Sale_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("orderid", orderNumber);
				intent.putExtra("customerid", customerId);
				intent.putExtra("purposeid", purposeid);
				intent.putExtra("clientname", customerName);
				intent.putExtra("clientphone", customerPhone);
				startActivityForResult(intent, 100);
				break;
			default:
				break;
			}

		}
	};

	/**	设置已取消带看通用样式*/
	public void setQuxiaoView(QueryResult3<DianShang_MyFangYuan> result) {
		// Greying the header text and removing its listener and background leaves 完成带看 visible but
		// inert for closed orders.
		setRight1TextColor(getResources().getColor(R.color.gray_1));
		baseLayout.ll_header_right.setOnClickListener(null);
		baseLayout.ll_header_right.setBackgroundResource(0);
		
		//隐藏按钮
		ll_detail_button.setVisibility(View.INVISIBLE);
		
		// Statuses other than 3, -1 and -2 leave tv_status text unchanged. The buttons are hidden
		// with INVISIBLE, so the layout keeps their space.
		if ("3".equals(result.saleorderstatus)) {
			tv_status.setText("有效带看");
			tv_status.setTextColor(getResources().getColor(R.color.t_orange));
		} else if ("-1".equals(result.saleorderstatus)) {
			tv_status.setText("已取消");
			tv_status.setTextColor(getResources().getColor(R.color.graycolor));
		} else if ("-2".equals(result.saleorderstatus)) {
			tv_status.setText("无效带看");
			tv_status.setTextColor(getResources().getColor(R.color.t_orange));
		}
	}

	/**已带看未跟进*/
	public void setYidaikanView(QueryResult3<DianShang_MyFangYuan> result) {
		setRight1TextColor(getResources().getColor(R.color.gray_1));
		baseLayout.ll_header_right.setOnClickListener(null);
		baseLayout.ll_header_right.setBackgroundResource(0);
		
		tv_status.setText("已带看未跟进");
		tv_status.setTextColor(getResources().getColor(R.color.t_orange));
		// Only the sign-in flag depends on agentsignined; write follow-up is the only action
		// always offered in this status.
		if ("0".equals(result.agentsignined)) {
			//"已带看未跟进"，Agentsignined＝0时，签到、写跟进；Agentsignined＝1时，写跟进（签到按钮变灰显示)
			btIsShow[0] = true; //签到
		}else{
			btIsShow[0] = false; //灰色签到
		}
		btIsShow[1] = false; //改时间
		btIsShow[2] = true; //写跟进
		btIsShow[3] = false; //取消按钮
		
		setBtView();
	}

	/**未带看*/
	public void setWeiDaikanView(QueryResult3<DianShang_MyFangYuan> result) {
		tv_status.setText("未带看");
		tv_status.setTextColor(getResources().getColor(R.color.viewfinder_laser));

		// Example: status "1" with agentsignined "0" gives flags {true, true, false, true}, so
		// sign-in, change time and cancel are clickable and write follow-up is grey. With
		// agentsignined "1" the result is {false, true, false, true}.
		if ("0".equals(result.agentsignined)) {
			//"未带看"，Agentsignined＝0时，可签到、更改时间、取消；Agentsignined＝1时，可更改时间、取消
			btIsShow[0] = true; //签到
		}else{
			//签到按钮灰显
			btIsShow[0] = false; //灰色签到
		}
		btIsShow[1] = true; //可点击更改时间
		btIsShow[2] = false; //灰色写跟进
		btIsShow[3] = true; // 可点取消
		
		setBtView();
	}
	
	private void setBtView() {
		// For each index, the flag decides the background, text colour and clickability of btList
		// at the same index.
		for (int i = 0; i < btIsShow.length; i++) {
			if (btIsShow[i]) {
				btList[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_blue));
				btList[i].setTextColor(getResources().getColor(R.color.bt_blue));
				btList[i].setClickable(true);
			}else{
				btList[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
				btList[i].setTextColor(getResources().getColor(R.color.bt_gray));
				btList[i].setClickable(false);
			}
		}
	}
	
	private void initList() {
		// Clears every flag before a status view runs. Statuses 3, -1 and -2 never set flags, so
		// all buttons stay grey for them.
		for(int i = 0;i < btIsShow.length;i++){
			btIsShow[i] = false;
		}
	}
	
	class QiandaoAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made only if none is showing and the activity is not closing. A task
			// started while another runs reuses that dialog, and the first task to finish
			// dismisses it.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在签到...");
			}
			
			if (dialog != null && dialog.isShowing()) {
				// Cancelling the dialog, for example with back, cancels the task that last
				// attached this listener.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> paramters = new HashMap<String, String>();
			// Sign-in request for the whole order; the server answers with a result code and a
			// message to show.
			paramters.put("messagename", "SigninBuyOrder");
			paramters.put("city", mApp.getUserInfo().city);
			paramters.put("agentid", mApp.getUserInfo().agentid);
			paramters.put("verifycode", mApp.getUserInfo().verifycode);
			paramters.put("orderID", orderNumber);

			try {
				// Any exception while fetching or parsing becomes a null result, which
				// onPostExecute reports as a network failure.
				result = AgentApi.getBeanByPullXml(paramters, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// A result of "1" means success; any other value only shows the server's message.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);//签到成功
					
					// After a successful sign-in only sign-in is greyed. The other flags keep the
					// order status's rules for a signed-in agent (未带看: change time and cancel;
					// 已带看未跟进: write follow-up), as setWeiDaikanView and setYidaikanView set them.
					btIsShow[0] = false;
					setBtView();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}
	
	class FinshLookAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> paramters = new HashMap<String, String>();
			// Completes the whole viewing order. The handler only starts this task when the
			// sign-in flag is false.
			paramters.put("messagename", "FinishBuyOrder");
			paramters.put("Orderid", orderNumber);
			paramters.put("city", mApp.getUserInfo().city);
			paramters.put("agentid", mApp.getUserInfo().agentid);
			paramters.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(paramters, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				Utils.toast(mContext, result.message);
				if ("1".equals(result.result)) {
					// On success the detail is reloaded, so the status view and buttons reflect
					// the order's new status from the server.
					new MaiMaiGetOrderDetailAsy().execute();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}


	class MaiMaiGetOrderDetailAsy extends AsyncTask<Void, Void, QueryResult3<DianShang_MyFangYuan>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides both the content and error panels while loading; onPostExecute shows exactly
			// one of them afterwards.
			getAllViewsGone();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在获取信息...");
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult3<DianShang_MyFangYuan> doInBackground(Void... params) {
			QueryResult3<DianShang_MyFangYuan> result = null;
			HashMap<String, String> paramters = new HashMap<String, String>();
			paramters.put("messagename", "GetBuyOrder");
			paramters.put("OrderID", orderNumber);
			paramters.put("city", mApp.getUserInfo().city);
			paramters.put("agentid", mApp.getUserInfo().agentid);
			paramters.put("verifycode", mApp.getUserInfo().verifycode);
			// The key names match the top-level fields read from the result later (status, sign-in
			// flag, customer and time fields). Each is passed with true to the parser together
			// with the "house" element used for the list rows.
			HashMap<String, Boolean> isAddress = new HashMap<String, Boolean>();
			isAddress.put("result", true);
			isAddress.put("message", true);
			isAddress.put("orderid", true);
			isAddress.put("saleorderstatus", true);
			isAddress.put("displaytimetype", true);
			isAddress.put("diplaytimevalue", true);
			isAddress.put("seetime", true);
			isAddress.put("customername", true);
			isAddress.put("customerphone", true);
			isAddress.put("meetingplace", true);
			isAddress.put("agentsignined", true);
			isAddress.put("customerid", true);
			isAddress.put("purposeid", true);
			
			try {
					result = AgentApi.getQueryResultByPullXmlByYxd1(paramters, "house",DianShang_MyFangYuan.class, isAddress);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult3<DianShang_MyFangYuan> result) {
			super.onPostExecute(result);
			// The list and header are filled before the status view runs, because the status views
			// only set buttons and status text.
			dialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					getNormalVisible();
					setTopContent(result);
					// Flags are reset after setTopContent and before the status branch, so no
					// value from a previous load survives.
					initList();
					// Status "1" is 未带看 and "2" is 已带看未跟进; "3", "-1" and "-2" all get the
					// closed-order layout.
					if ("1".equals(result.saleorderstatus)) {
						//未带看
						setWeiDaikanView(result);
					}else if ("2".equals(result.saleorderstatus)) {
						//已带看未跟进
						setYidaikanView(result);
					}else if ("3".equals(result.saleorderstatus) || "-1".equals(result.saleorderstatus) || "-2".equals(result.saleorderstatus)) {
						//有效带看  无效带看  返回数据解析成已取消样式
						setQuxiaoView(result);
					}
					// Customer and purpose values are replaced only when the server sends
					// non-empty ones, so a reload keeps the earlier values otherwise. The
					// change-time, follow-up and cancel intents read these fields.
					if(!StringUtils.isNullOrEmpty(result.purposeid)) {
						purposeid = result.purposeid;
					}
					if(!StringUtils.isNullOrEmpty(result.customerid)) {
						customerId = result.customerid;
					}
					if(!StringUtils.isNullOrEmpty(result.customerphone)) {
						customerPhone = result.customerphone;
					}
					if(!StringUtils.isNullOrEmpty(result.customername)){
						customerName = result.customername;
					}
					UtilsLog.e("info","customerPhone="+customerPhone);
				} else {
					Utils.toast(mContext, result.message);
					getErrorVisible();
				}
			} else {
				Utils.toastFailNet(mContext);
				getErrorVisible();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// After cancelling, neither panel is visible until another load runs, for example from
			// the error panel or after finishing.
			getAllViewsGone();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		// btIsShow[0] true means sign-in is still offered, so finishing is refused until sign-in
		// succeeds and clears that flag. After a status that greys sign-in, finishing goes
		// straight to the request.
		if (btIsShow[0]) {
			Utils.toast(mContext,"请先签到");
		}else {
				new FinshLookAsyncTask().execute();
		}
	}
	
	@Override
	public void click(View view) {
		// Each adapter view carries its row object as its tag. Storing it in item lets the async
		// result and onActivityResult update that row.
		item = (DianShang_MyFangYuan) view.getTag();
		this.view = view;
		switch (view.getId()) {
		case R.id.tv_status:
			itemHouseId = item.houseid;
			// In attendance mode the house-look request waits for a location fix, and
			// locationSuccess sends it for itemHouseId; otherwise it is sent at once.
			if(!StringUtils.isNullOrEmpty(isFrom) && "kaoqin".equals(isFrom)) {
				locationManager.startLocation();
				
			} else {
				new DaiKanHouseAsync().execute(itemHouseId);
			}
			break;
		case R.id.tv_leftMsg:
			// Opens the per-house screen as type 5 under request 101, which onActivityResult
			// handles.
			Intent it = new Intent(this , EB_Sale_DaiKanOrderManageActivity.class);
			it.putExtra("type", 5);
			it.putExtra("houseid", item.houseid);
			it.putExtra("orderid", orderNumber);
			startActivityForResult(it, 101);
			break;
		}
	}
	
	@Override
	public void locationSuccess(LocationInfo myLocationInfo) {
		// The request reads its place and coordinates from UtilsVar, not from myLocationInfo.
		new DaiKanHouseAsync().execute(itemHouseId);
	}

	@Override
	public void locationError() {
		Utils.toast(mContext,"定位失败，请稍后再试");
	}
	
	class DaiKanHouseAsync extends AsyncTask<String, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected Result doInBackground(String...params) {
			Result result = null;
			HashMap<String, String> paramters = new HashMap<String, String>();
			paramters.put("messagename", "FinishHouseLook");
			paramters.put("city", mApp.getUserInfo().city);
			paramters.put("agentid", mApp.getUserInfo().agentid);
			paramters.put("verifycode", mApp.getUserInfo().verifycode);
			paramters.put("orderID", orderNumber);
			paramters.put("houseID", params[0]);
			paramters.put("purposeid", purposeid);
			if(!StringUtils.isNullOrEmpty(isFrom) && "kaoqin".equals(isFrom)) {
				// Attendance mode adds the sign place, the coordinates and the task id to the
				// house-look request.
				paramters.put("signPlace", UtilsVar.LOCATION_ADDRESS);
				paramters.put("coordinateX", UtilsVar.LOCATION_X);
				paramters.put("coordinateY", UtilsVar.LOCATION_Y);
				paramters.put("taskID", taskId);
			}

			try {
				result = AgentApi.getBeanByPullXml(paramters, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// On success only the tapped row is marked as seen and redrawn.
					item.hasseen= "1";
					adapter.notifyDataSetChanged();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * Together with getErrorVisible and getNormalVisible, these are the only places that change
	 * the visibility of ll_normal and ll_loading_error.
	 */
	private void getAllViewsGone() {
		ll_normal.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.GONE);
	}

	private void getErrorVisible() {
		ll_normal.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.VISIBLE);
	}

	private void getNormalVisible() {
		ll_normal.setVisibility(View.VISIBLE);
		ll_loading_error.setVisibility(View.GONE);
	}
}
