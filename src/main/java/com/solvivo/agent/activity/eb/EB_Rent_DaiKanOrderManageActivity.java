/*
 * Lets an agent act on a viewing-appointment order in one of four modes, chosen by the "type"
 * extra: mark invalid (1), write a viewing follow-up (2), change the time (3) or cancel the
 * viewing (4), for rental ("zu") or sale ("dian") listings. onCreate runs initData, which picks
 * the title and the reason label and ID arrays, then initView, which shows the fields for the mode
 * and builds the single-choice reason list, then registerLister, which wires the list, the time
 * picker and the save button. On save, checkData validates the form and stores the chosen reason's
 * ID in reasonID, then one of two AsyncTasks posts the fields to the server. A rental cancel may
 * first ask for confirmation in a dialog and then chain SetHouseStatus. On success the screen
 * returns RESULT_OK with "is_ok", and modes 1 and 4 also open the new-order screen with the
 * client's details.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianshangCZHouseDetailEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 电商出租，出售 带看订单管理
 * 
 */
public class EB_Rent_DaiKanOrderManageActivity extends BaseActivity {
	
	/**
	 * Mode from the "type" extra: 1 invalid, 2 follow-up, 3 change time, 4 cancel; it is 0 when
	 * the extra is absent, and then no branch loads a reason list.
	 */
	private int type;
	/**
	 * "zu" selects the rental arrays and ManageDetailAsyncTask; "dian" selects the sale arrays and
	 * ManageCSDetailAsyncTask.
	 */
	private String isFrom;
	/**
	 * Set only when the user confirms the house-status dialog; it makes the rental success handler
	 * chain SetHouseStatus instead of finishing at once.
	 */
	private boolean isQueRen;
	private MyListView lv_manage_reason;
	private listAdapter adapter;
	/**
	 * Parallel arrays: listData holds the labels shown in the list and listDataId the server IDs
	 * at the same index.
	 */
	private String[] listData,listDataId;
	/**
	 * One flag per reason row, kept so that at most one is true; the adapter reads it to draw
	 * check marks and checkData reads it to find the chosen reason.
	 */
	private Boolean[] isChecked;
	private EditText et_manage_reason,et_manage_genjin,et_manage_daikan_client,et_manage_daikan_fangdong;
	private TextView tv_manage_time,tv_xiedaikan;
	private Button bt_manage_save;
	private RelativeLayout rl_manage_time,rl_manage_genjin;
	private LinearLayout ll_manage_daikan;
	private View line1,line2,line3;
	/**
	 * reasonID is filled by checkData from listDataId and sent as the reason or customer-intent
	 * parameter of the request.
	 */
	private String orderID,houseid,customerid,purposeid,houseState,reasonID;
	/**
	 * One progress dialog is shared by the three tasks; each task's onPreExecute creates a new one
	 * only when none is showing and the activity is not finishing.
	 */
	private Dialog mProcessDialog;
	private String clientphone,clientname;//无效预约、取消带看后传给新增订单页的客户信息
	private String noClientId;
	/**
	 * Read from the intent only to be forwarded to the new-order screen after modes 1 and 4.
	 */
	private String sequencenumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_manage_order);
		// Order matters: initData must set type and listData before initView sizes isChecked, and
		// registerLister attaches listeners to views that initView looks up.
		initData();
		initView();
		registerLister();
	}

	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		orderID = intent.getStringExtra("orderid");
		customerid = intent.getStringExtra("customerid");
		purposeid = intent.getStringExtra("purposeid");
		houseid = intent.getStringExtra("houseid");
		isFrom = intent.getStringExtra("isfrom");
		noClientId = intent.getStringExtra("noid");
		sequencenumber = intent.getStringExtra("sequencenumber");
		UtilsLog.e("info", "customerid == "+customerid);
		UtilsLog.e("info", "purposeid == "+purposeid);
		// Each branch records a page view, sets the title and loads the label and ID arrays for
		// the listing kind; modes 1 and 4 also read the client name and phone for the later
		// new-order screen, and mode 4 reads the house state used by the save check.
		if(type==1){
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-无效预约页");//统计
			setTitle("无效预约");
			clientname = intent.getStringExtra("clientname");
			clientphone = intent.getStringExtra("clientphone");
			if("zu".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CZ_manage_wuxiao);
				listDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_wuxiao_ID);
			}else if("dian".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CS_manage_wuxiao);
				listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_wuxiao_ID);
			}
		}else if(type==2){
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-写带看跟进页");//统计
			setTitle("写带看跟进");
			if("zu".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CZ_manage_xiedaikan);
				listDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_xiedaikan_ID);
			}else if("dian".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CS_manage_xiedaikan);
				listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_xiedaikan_ID);
			}
		}else if(type==3){
			setTitle("改时间");
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-改时间页");//统计
			if("zu".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CZ_manage_gaishijian);
				listDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_gaishijian_ID);
			}else if("dian".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CS_manage_gaishijian);
				listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_gaishijian_ID);
			}
		}else if(type==4){
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-取消带看页");//统计
			setTitle("取消带看");
			clientname = intent.getStringExtra("clientname");
			clientphone = intent.getStringExtra("clientphone");
			houseState = intent.getStringExtra("houseState");
			if("zu".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CZ_manage_quxiao);
				listDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_quxiao_ID);
			}else if("dian".equals(isFrom)){
				listData = getResources().getStringArray(R.array.dianshang_CS_manage_quxiao);
				listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_quxiao_ID);
			}
		}
	}

	private void initView() {
		lv_manage_reason = (MyListView) findViewById(R.id.lv_manage_reason);
		et_manage_reason = (EditText) findViewById(R.id.et_manage_reason);
		et_manage_genjin = (EditText) findViewById(R.id.et_manage_genjin);
		et_manage_daikan_client = (EditText) findViewById(R.id.et_manage_daikan_client);
		et_manage_daikan_fangdong = (EditText) findViewById(R.id.et_manage_daikan_fangdong);
		tv_manage_time = (TextView) findViewById(R.id.tv_manage_time);
		tv_xiedaikan = (TextView) findViewById(R.id.tv_xiedaikan);
		bt_manage_save = (Button) findViewById(R.id.bt_manage_save);
		rl_manage_time = (RelativeLayout) findViewById(R.id.rl_manage_time);
		rl_manage_genjin = (RelativeLayout) findViewById(R.id.rl_manage_genjin);
		ll_manage_daikan = (LinearLayout) findViewById(R.id.ll_manage_daikan);
		line1 = (View) findViewById(R.id.line1);
		line2 = (View) findViewById(R.id.line2);
		line3 = (View) findViewById(R.id.line3);
		
		// Only mode 2 shows the client and landlord remark fields, and only mode 3 shows the time
		// picker and meeting-info rows.
		if(type==1){
			et_manage_reason.setHint("请输入客户情况");
		}else if(type==2){
			et_manage_reason.setHint("填写客户看房的具体情况");
			ll_manage_daikan.setVisibility(View.VISIBLE);
			tv_xiedaikan.setVisibility(View.VISIBLE);
			et_manage_daikan_client.setVisibility(View.VISIBLE);
			et_manage_daikan_fangdong.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
		}else if(type==3){
			et_manage_reason.setHint("请输入具体原因");
			rl_manage_time.setVisibility(View.VISIBLE);
			rl_manage_genjin.setVisibility(View.VISIBLE);
		}else if(type==4){
			et_manage_reason.setHint("请输入具体情况");
		}
		
		// The adapter is built only when there are reasons, and isChecked gets the same length so
		// list positions index it directly.
		if(listData!=null && listData.length>0){
			isChecked = new Boolean[listData.length];
			adapter = new listAdapter(mContext, Arrays.asList(listData));
			lv_manage_reason.setAdapter(adapter);
		}
		// Starts every row unchecked; elements of a new Boolean array are null, and unboxing a
		// null in the adapter or in checkData would throw.
		for (int i = 0; i < listData.length; i++) {
			isChecked[i] = false;
		}
	}

	private void registerLister() {
		
		lv_manage_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped row, then clears all others. Example: with four rows and row
				// 1 checked, tapping row 2 gives [false,false,true,false]; tapping row 2 again
				// leaves nothing selected.
				isChecked[position] = !isChecked[position];
                // 单选：取消其他选项
                for (int i = 0; i < isChecked.length; i++) {
                    if (i != position) {
                        isChecked[i] = false;
                    }
                }
				// Redraws the rows so each check mark follows the updated isChecked.
				adapter.notifyDataSetChanged();
			}
		});
		
		rl_manage_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is given tv_manage_time and the pattern yyyy-MM-dd HH:mm; checkData
				// and the mode-3 request read the new time from that view.
				new CheckTimeDialog.Builder(mContext,tv_manage_time,CheckTimeDialog.DATE_AND_DTAE,"yyyy-MM-dd HH:mm").show();
			}
		});
		
		bt_manage_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// checkData also sets reasonID, so it has to run before either task starts.
				if(checkData()){
					if("zu".equals(isFrom)){
						// For a rental cancel with the fourth reason (index 3) selected, the house
						// state is checked before submitting.
						if(type==4 && isChecked[3]){//出租取消带看选中第四项时需先确认房源状态
							// A non-empty state other than 有效, 暂缓 or 无效 submits at once; any other
							// state opens the confirmation dialog. Example: "暂缓" makes the dialog
							// say 暂缓, and a null or empty state is shown as 有效.
							if(!StringUtils.isNullOrEmpty(houseState) && !"有效".equals(houseState) && !"暂缓".equals(houseState) && !"无效".equals(houseState)){
								new ManageDetailAsyncTask().execute();
							}else{
								String dialogStr="";
								if(StringUtils.isNullOrEmpty(houseState)){
									dialogStr = "有效";
								}else{
									dialogStr = houseState;
								}
								showDialog(dialogStr);
							}
						}else{
							new ManageDetailAsyncTask().execute();
						}
					}else if("dian".equals(isFrom)){
						
						// Sale orders always go to their own task, which never chains the
						// house-status update.
						new ManageCSDetailAsyncTask().execute();
					}
				}
			}
		});
	}
	
	//出租取消带看时提示将修改房源状态
	public void showDialog(String dialogStr){
		// Confirming sets isQueRen before starting the submit, so the success handler then runs
		// SetHouseStatus; the negative button only records the event and closes the dialog.
		new SolvivoDialog.Builder(mContext)
		.setMessage("该房源状态为"+dialogStr+"，操作将会修改房源状态为已租。确定取消带看？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-无效预约页", "点击", "弹框取消操作");
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isQueRen = true;
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-无效预约页", "点击", "弹框确定操作");
				new ManageDetailAsyncTask().execute();
			}
		})
		.show();
	}
	
	/**
	 * Returns true only when every rule for the current mode passes, showing a toast for the first
	 * rule that fails; as a side effect it stores the chosen reason's ID in reasonID.
	 */
	public boolean checkData() {
		// Mode 3 needs both a new time and a meeting note before the reason is checked.
		if(type==3 && StringUtils.isNullOrEmpty(tv_manage_time.getText().toString().trim())){
			Utils.toast(mContext, "请选择新的时间");
			return false;
		}
		if(type==3 && StringUtils.isNullOrEmpty(et_manage_genjin.getText().toString().trim())){
			Utils.toast(mContext, "请输入见面地点，注意事项等信息");
			return false;
		}
		// i is declared outside the loop so that afterwards it equals isChecked.length when
		// nothing is checked, and otherwise holds the checked index.
		int i;
		for (i = 0; i < isChecked.length; i++) {
			if (isChecked[i]) {// 如果有一个为真，则为不空
				reasonID = listDataId[i];
				break;
			}
		}
		// Example: with four rows and none checked, the loop ends with i=4, so the prompt for the
		// mode is shown and false is returned.
		if(i==isChecked.length){
			if(type==1){
				Utils.toast(mContext, "请选择无效预约理由");
			}else if(type==2){
				Utils.toast(mContext, "请选择客户看房感受");
			}else if(type==3){
				Utils.toast(mContext, "请选择改时间理由");
			}else if(type==4){
				Utils.toast(mContext, "请选择取消带看理由");
			}
			return false;
		}
		// In mode 2 the viewing feedback text is always required, whatever reason is chosen.
		if(type==2 && StringUtils.isNullOrEmpty(et_manage_reason.getText().toString().trim())){//写带看跟进时，看房反馈必填
			Utils.toast(mContext, "请输入客户看房的具体情况");
			return false;
		}else if(type!=2 && i==isChecked.length-1 && StringUtils.isNullOrEmpty(et_manage_reason.getText().toString().trim())){
			if(type==1){
				Utils.toast(mContext, "请输入客户情况");
			}else if(type==3){
				Utils.toast(mContext, "请输入具体原因");
			}else if(type==4){
				Utils.toast(mContext, "请输入具体情况");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 根据所有子项的高度设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Each row is built by the adapter and measured with measure(0, 0), that is, unspecified
		// width and height, and the measured heights are summed.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, so n rows get n-1 dividers. Example: three
		// rows of 60px and a 2px divider give 180 + 4 = 184.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Adapter for the reason labels; the checked state of each row comes from the activity's
	 * isChecked array, not from the adapter.
	 */
	class listAdapter extends BaseListAdapter<String> {

		public listAdapter(Context context, List<String> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so inflation and view lookups happen
			// only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.cz_manage_list_item, null);
				holder.iv_manage_checked = (ImageView) convertView.findViewById(R.id.iv_manage_checked);
				holder.tv_manage_name = (TextView) convertView.findViewById(R.id.tv_manage_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_manage_name.setText(mValues.get(position));
			// The check mark is shown only on the selected row; GONE also removes it from the
			// row's layout.
			if(isChecked[position]){
				holder.iv_manage_checked.setVisibility(View.VISIBLE);
			}else{
				holder.iv_manage_checked.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder {
			ImageView iv_manage_checked;
			TextView tv_manage_name;
		}
	}

	/**
	 * Rental submission: builds the request map for the current mode on a background thread, sends
	 * it, and handles the parsed reply on the UI thread.
	 */
	class ManageDetailAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
		}

		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			// Keys for the mode go in first, then the order ID and the agent's city, ID and verify
			// code from the app's user info, which every mode sends.
			HashMap<String, String> map = new HashMap<String, String>();
			if(type==1){//无效预约
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-无效预约页", "点击", "保存");// 保存
				map.put("messagename", "MakeInvalid");
				map.put("reasonID", reasonID);
				map.put("reasonContent", et_manage_reason.getText().toString());
			}else if(type==2){//写带看跟进
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-写带看跟进页", "点击", "保存");// 保存
				map.put("messagename", "FollowOrder");
				map.put("Houseid", houseid);
				map.put("CustomerID", customerid);
				map.put("CustomerIntent", reasonID);
				map.put("FollowContent", et_manage_reason.getText().toString());
				map.put("CustomerRemark", et_manage_daikan_client.getText().toString());
				map.put("OwnerRemark", et_manage_daikan_fangdong.getText().toString());
			}else if(type==3){//改时间
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-改时间 页", "点击", "保存");// 保存
				map.put("messagename", "ChangeSeeTime");
				map.put("reasonID", reasonID);
				map.put("reasonContent", et_manage_reason.getText().toString());
				map.put("newTime", tv_manage_time.getText().toString());
				map.put("followContent", et_manage_genjin.getText().toString());
			}else if(type==4){//取消带看
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-取消带看页", "点击", "保存");// 保存
				map.put("messagename", "cancel");
				map.put("reasonID", reasonID);
				map.put("reasonContent", et_manage_reason.getText().toString());
			}
			map.put("orderID", orderID);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// Any exception during the request leaves deb null, and onPostExecute then reports a
			// network error.
			DianshangCZHouseDetailEntity deb = null;
			try {
				deb = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deb;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// A result of "1" means success; any other value shows the server's message and
				// keeps the screen open so the user can retry.
				if ("1".equals(result.result)){
					Utils.toast(mContext, result.message);
					Intent intent = new Intent();
					intent.putExtra("is_ok", true);
					// The result is set before the next screen starts, so the caller receives
					// RESULT_OK with "is_ok" when this activity finishes.
					setResult(RESULT_OK, intent);
					 // After an invalid mark or a cancel, the new-order screen opens for the same
					 // client, with hasclient set and the stored client and order values passed
					 // on.
					 if (type == 1 || type == 4) {//无效预约和取消带看后跳到新增订单页
						Intent newinetnt = new Intent(mContext,EB_Rent_AddNewOrderActivity.class);
						newinetnt.putExtra("hasclient", true);
						newinetnt.putExtra("clientname", clientname);
						newinetnt.putExtra("clientphone", clientphone);
						newinetnt.putExtra("purposeid", purposeid);
						newinetnt.putExtra("customerid", customerid);
						newinetnt.putExtra("isfrom", isFrom);
						newinetnt.putExtra("noid", noClientId);
						newinetnt.putExtra("sequencenumber", sequencenumber);
						startActivity(newinetnt);
					}
					// After a confirmed cancel the screen stays open until SetHouseStatus
					// finishes; in every other case it closes now.
					if (type == 4 && isQueRen) {
						new SetHouseStatus().execute();
					}else{
						finish();
					}
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接异常");
			}
		}
	}
	
	/**
	 * Sale counterpart of ManageDetailAsyncTask with the same flow, but it uses the "_esfds"
	 * message names, sends Purposeid instead of CustomerID for a follow-up, records no analytics
	 * events, and closes on every success.
	 */
	class ManageCSDetailAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Each mode sends the same reason, text and time fields as the rental task, under a
			// different message name.
			if(type==1){
				map.put("messagename", "makeinvalid_esfds");
				map.put("reasonID", reasonID);
				map.put("reasonContent", et_manage_reason.getText().toString());
			}else if(type==2){
				map.put("messagename", "followorder_esfds");
				map.put("Houseid", houseid);
				map.put("Purposeid", purposeid);
				map.put("CustomerIntent", reasonID);
				map.put("FollowContent", et_manage_reason.getText().toString());
				map.put("CustomerRemark", et_manage_daikan_client.getText().toString());
				map.put("OwnerRemark", et_manage_daikan_fangdong.getText().toString());
			}else if(type==3){
				map.put("messagename", "changeseetime_esfds");
				map.put("reasonID", reasonID);
				map.put("reasonContent", et_manage_reason.getText().toString());
				map.put("newTime", tv_manage_time.getText().toString());
				map.put("followContent", et_manage_genjin.getText().toString());
			}else if(type==4){
				map.put("messagename", "Cancel_esfds");
				map.put("reasonID", reasonID);
				map.put("reasonContent", et_manage_reason.getText().toString());
			}
			map.put("orderID", orderID);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			DianshangCZHouseDetailEntity deb = null;
			try {
				deb = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deb;
		}
		
		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)){
					Utils.toast(mContext, result.message);
					Intent intent = new Intent();
					intent.putExtra("is_ok", true);
					setResult(RESULT_OK, intent);
					if (type == 1 || type == 4) {//无效预约和取消带看后跳到新增订单页
						Intent newinetnt = new Intent(mContext,EB_Rent_AddNewOrderActivity.class);
						newinetnt.putExtra("hasclient", true);
						newinetnt.putExtra("clientname", clientname);
						newinetnt.putExtra("clientphone", clientphone);
						newinetnt.putExtra("purposeid", purposeid);
						newinetnt.putExtra("customerid", customerid);
						newinetnt.putExtra("isfrom", isFrom);
						newinetnt.putExtra("noid", noClientId);
						newinetnt.putExtra("sequencenumber", sequencenumber);
						startActivity(newinetnt);
					}
					// No house-status step follows for sales, so every successful reply closes the
					// screen here.
					finish();
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接异常");
			}
		}
	}
	

	/**
	 * Runs only after a confirmed rental cancel succeeds; it asks the server to set the house in
	 * houseid to rented, then closes the screen.
	 */
	class SetHouseStatus extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
		}

		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// This request sends only the house ID and agent credentials, under the keys "houseId"
			// and "verifyCode", which differ in case from the order requests.
			map.put("messagename", "SetHouseStatusToRent");
			map.put("houseId", houseid);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			DianshangCZHouseDetailEntity deb = null;
			try {
				deb = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deb;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// The screen closes whatever the reply, so no message is shown when this request
			// fails; the cancel itself has already succeeded by this point.
			finish();
		}
	}

}
