/*
 * Builds and submits a new viewing appointment that links one client to one or more sale listings.
 * The starting intent can preset a client, a single house or both, and the pickers opened for
 * request codes 100 and 101 fill in or replace them. The fields hasClient and hasHose, the list of
 * houses and the picked time gate the save button through checkData. On save, getIds joins the
 * house ids and AddAsy posts them with the client, time and notes, then finishes with RESULT_OK on
 * success. The list adapter calls back into click to send a message about one house or to remove
 * it.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_DaikanHouseAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 新建带看单
 */
public class EB_Sale_AddNewOrderActivity extends BaseActivity implements EB_Sale_DaikanHouseAdapter.MyCallBack,SolvivoLocationManager.SolvivoLocationListener{
	/**
	 * tv_time holds the picked appointment time as text; it is both validated and sent as the
	 * server's time value.
	 */
	private TextView tv_client_name,tv_client_phone,tv_build_name,tv_time,tv_selected_num,tv_blank;
	private MyListView lv;
	private RelativeLayout rl_client,rl_home_detail,rl_detail_time;
	private ImageView iv_detail_client_call,iv_ringt1;
	private EditText et_detail_genjin;
	private Button bt_save;
	/**
	 * Read from the "noid" extra; only the value "1" switches the request to the new-customer
	 * order message.
	 */
	private String noClientId;
	private Dialog mProcessDialog;
	private Intent intent;
	/**
	 * These flags, not the visible labels, decide whether checkData accepts a client and at least
	 * one house.
	 */
	private boolean hasClient = false,hasHose = false;
	/**
	 * houseid holds a single preset id at first and is overwritten by getIds with the joined ids
	 * of every listed house before each save.
	 */
	private String clientName = "",clientPhone = "",houseid = "",purposeid = "",customerid = "",sequencenumber = "";
	private String comarea, projname,price,pricetype,area,areaunit,room,hall,forward,isKey;
	private ArrayList<DianShang_MyFangYuan> list;
	private EB_Sale_DaikanHouseAdapter adapter;
	private DianShang_MyFangYuan fangyuan;
	private SolvivoLocationManager solvivoLocationManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_add_new_order);
		setTitle("新建带看");
		// registerListener runs before initData on purpose: when a client is preset, initData
		// removes the client row's click listener so the client can no longer be changed.
		initView();
		registerListener();
		initData();
		// Location updates are started, but both listener callbacks are empty, so the result is
		// not used here.
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		solvivoLocationManager.setSolvivoLocationListener(this);
		solvivoLocationManager.startLocation();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from outliving the destroyed
		// activity's window.
		if (null != mProcessDialog && mProcessDialog.isShowing())
			mProcessDialog.dismiss();
	}

	private void initView(){
		rl_client = (RelativeLayout) findViewById(R.id.rl_client);
		rl_home_detail = (RelativeLayout) findViewById(R.id.rl_home_detail);
		rl_detail_time = (RelativeLayout) findViewById(R.id.rl_detail_time);
		
		tv_client_name = (TextView) findViewById(R.id.tv_client_name);
		tv_client_phone = (TextView) findViewById(R.id.tv_client_phone);
		tv_build_name = (TextView) findViewById(R.id.tv_build_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_selected_num = (TextView) findViewById(R.id.tv_selected_num);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		lv = (MyListView) findViewById(R.id.lv);
		
		iv_detail_client_call = (ImageView) findViewById(R.id.iv_detail_client_call);
		iv_ringt1 = (ImageView) findViewById(R.id.iv_ringt1);
		
		et_detail_genjin = (EditText) findViewById(R.id.et_detail_genjin);
		
		bt_save = (Button) findViewById(R.id.bt_save);
	}
	
	/**
	 * Creates the adapter on the shared list, then applies the preset house and client passed in
	 * the intent.
	 */
	private void initData(){
		list = new ArrayList<DianShang_MyFangYuan>();
		adapter = new EB_Sale_DaikanHouseAdapter(mContext, list);
		lv.setAdapter(adapter);
		adapter.setCallBack(this);
		
		intent = getIntent();
		hasClient = intent.getBooleanExtra("hasclient", false);
		hasHose = intent.getBooleanExtra("hashose", false);
		noClientId = intent.getStringExtra("noid");
		tv_build_name.setText("请选择房源");
		if(hasHose){
			lv.setVisibility(View.VISIBLE);
			tv_blank.setVisibility(View.GONE);
			// A preset house always counts as exactly one listing.
			tv_selected_num.setText("当前共1套房源");
			
			fangyuan = new DianShang_MyFangYuan();
			comarea = intent.getStringExtra("comarea");
			projname = intent.getStringExtra("projname");
			houseid = intent.getStringExtra("houseid");
			price = intent.getStringExtra("price");
			pricetype = intent.getStringExtra("pricetype");
			area = intent.getStringExtra("cardarea");
			areaunit = intent.getStringExtra("cardareaunit");
			room = intent.getStringExtra("room");
			hall = intent.getStringExtra("hall");
			forward = intent.getStringExtra("forward");
			isKey = intent.getStringExtra("isKey");
			
			// Only extras that are present and non-empty are copied, so absent ones leave the new
			// entity's own field values.
			if(!StringUtils.isNullOrEmpty(houseid)){
				fangyuan.houseid = houseid;
			}
			if(!StringUtils.isNullOrEmpty(comarea)){
				fangyuan.comarea = comarea;
			}
			if(!StringUtils.isNullOrEmpty(projname)){
				fangyuan.projname = projname;
			}
			if(!StringUtils.isNullOrEmpty(price)){
				fangyuan.price = price;
			}
			if(!StringUtils.isNullOrEmpty(pricetype)){
				fangyuan.pricetype = pricetype;
			}
			// The extras "cardarea" and "cardareaunit" fill the building area and its unit.
			if(!StringUtils.isNullOrEmpty(area)){
				fangyuan.buildingarea = area;
			}
			if(!StringUtils.isNullOrEmpty(areaunit)){
				fangyuan.buildareatype = areaunit;
			}
			if(!StringUtils.isNullOrEmpty(room)){
				fangyuan.room = room;
			}
			if(!StringUtils.isNullOrEmpty(hall)){
				fangyuan.hall = hall;
			}
			if(!StringUtils.isNullOrEmpty(forward)){
				fangyuan.forward = forward;
			}
			if(!StringUtils.isNullOrEmpty(isKey)){
				fangyuan.ishavekey = isKey;
			}
			
			list.add(fangyuan);
			adapter.update(list);
		}else{
			lv.setVisibility(View.GONE);
			tv_blank.setVisibility(View.VISIBLE);
			tv_selected_num.setText("当前共0套房源");
		}
		if(hasClient){
			iv_ringt1.setVisibility(View.GONE);
			// A preset client is fixed: the arrow is hidden and the row stops opening the client
			// search.
			rl_client.setOnClickListener(null);
			clientName = intent.getStringExtra("clientname");
			clientPhone = intent.getStringExtra("clientphone");
			purposeid = intent.getStringExtra("purposeid");
			customerid = intent.getStringExtra("customerid");
			sequencenumber = intent.getStringExtra("sequencenumber");
			
			if(!StringUtils.isNullOrEmpty(clientName)){
				tv_client_name.setText(clientName.trim());
			}else{
				tv_client_name.setText("--");
			}
			if(!StringUtils.isNullOrEmpty(sequencenumber)){
				// The second label shows the client's sequence number in brackets, not the phone;
				// the phone only makes the call icon visible.
				tv_client_phone.setText("("+sequencenumber+")");
			}else{
				tv_client_phone.setText("--");
			}
			if(!StringUtils.isNullOrEmpty(clientPhone)){
				iv_detail_client_call.setVisibility(View.VISIBLE);
			}
		}else{
			tv_client_name.setText("请选择客源");
		}
	}
	
	private void registerListener(){
		rl_detail_time.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		rl_client.setOnClickListener(this);
		rl_home_detail.setOnClickListener(this);
		iv_detail_client_call.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen receives a one-item list holding only the tapped house's id,
				// opened at position 0 and not as a list browse.
				ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan item = new DianShang_MyFangYuan();
				item.houseid = list.get(position).houseid;
				list_My.add(item);
				Intent intent = new Intent(EB_Sale_AddNewOrderActivity.this,EB_Sale_HouseDetailActivity.class);
				intent.putExtra("houselist", list_My);
				intent.putExtra("position", 0);
				intent.putExtra("fromlist", false);
				startActivity(intent);
			}
		});
	}

	/**
	 * For houses with ids a, b and c this yields "a,b,c"; an empty list yields "". A separator is
	 * skipped after the last item.
	 */
	private void getIds(){
		// rebuild the comma-separated id list from the selected houses
		houseid = "";
		for(int i = 0;i < list.size(); i ++){
			if(i != list.size()-1){
				houseid = houseid + list.get(i).houseid + ",";
			}else{
				houseid = houseid + list.get(i).houseid;
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean checkData;
		switch (v.getId()) {
		case R.id.bt_save:
			// Only a full pass of checkData rebuilds the ids and starts the upload.
			checkData = checkData();
			if(checkData){
				getIds();
				UtilsLog.e("info", "houseIds="+houseid);
				new AddAsy().execute();
			}
			break;
		case R.id.rl_client:
			intent = new Intent(mContext,EB_SearchClientActivity.class);
			intent.putExtra("isfrom", "dian");
			// The result comes back to onActivityResult with request code 100.
			startActivityForResult(intent, 100);
			break;
		case R.id.iv_detail_client_call:
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-列表-新增带看日程页", "点击", "拨打电话");
			Utils.showPhoneDialog(clientPhone, mContext, mProcessDialog);
			break;
		case R.id.rl_home_detail:
			intent = new Intent(mContext,EB_Sale_ChooseDaiKan_FangYuanActivity.class);
			// Passes the current selection and its count so the picker can start from it; the
			// reply arrives as request code 101.
			intent.putExtra("customerInfo", list);
			intent.putExtra("isSaleOrRent", "出售");
			intent.putExtra("num", list.size());
			startActivityForResult(intent, 101);
			break;
		case R.id.rl_detail_time:
			// The picker writes into tv_time in the same pattern checkData uses for its
			// comparison.
			new CheckTimeDialog.Builder(mContext, tv_time, CheckTimeDialog.DATE_AND_DTAE,
					"yyyy-MM-dd HH:mm").show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order (client, house, time, time not in the past, notes) and only the
	 * first failure is shown as a toast.
	 */
	private boolean checkData(){
		boolean result = false;
		if(!hasClient){
			Utils.toast(mContext, "请选择客源");
		}else if(!hasHose){
			Utils.toast(mContext, "请选择房源");
		}else if(StringUtils.isNullOrEmpty(tv_time.getText().toString())){
			Utils.toast(mContext, "请选择时间");
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String currentTime = format.format(new Date());
			// Plain string comparison works because both strings are zero-padded and share one
			// pattern, so for the same day "09:30" sorts before "10:05". A time equal to the
			// current minute is accepted.
			if (!StringUtils.isNullOrEmpty(tv_time.getText().toString()) && tv_time.getText().toString().compareTo(currentTime) < 0) {
				Utils.toast(mContext, "约看时间不能选择以前的时间");
			}else if(StringUtils.isNullOrEmpty(et_detail_genjin.getText().toString())){
				Utils.toast(mContext, "请输入见面地点，注意事项等信息");
			}else{
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 returns the chosen client. Fields that come back empty keep their earlier
		// values, except the phone, which is cleared, and the name and sequence labels, which
		// show "--".
		if(requestCode == 100 && resultCode == RESULT_OK){
			if(data != null){
				hasClient = true;
				DianShang_MyKeHu kehu = (DianShang_MyKeHu) data.getSerializableExtra("client");
				if(!StringUtils.isNullOrEmpty(kehu.customername)){
					tv_client_name.setText(kehu.customername.trim());
					clientName = kehu.customername;
				}else{
					tv_client_name.setText("--");
				}
				if(!StringUtils.isNullOrEmpty(kehu.customerphone)){
					iv_detail_client_call.setVisibility(View.VISIBLE);
					clientPhone = kehu.customerphone;
				}else{
					iv_detail_client_call.setVisibility(View.GONE);
					clientPhone = "";
				}
				if(!StringUtils.isNullOrEmpty(kehu.purposeid)){
					purposeid = kehu.purposeid;
				}
				if(!StringUtils.isNullOrEmpty(kehu.sequencenumber)){
					tv_client_phone.setText("("+kehu.sequencenumber+")");
				}else{
					tv_client_phone.setText("--");
				}
				if(!StringUtils.isNullOrEmpty(kehu.customerid)){
					customerid = kehu.customerid;
				}
				
			}
		}
		// Request 101 replaces the whole selection with the returned list; hasHose then follows
		// whether that list is empty.
		if(requestCode == 101 && resultCode == RESULT_OK){
			if(data != null){
				list.clear();
				list.addAll((ArrayList<DianShang_MyFangYuan>) data.getSerializableExtra("checkedList"));
				tv_selected_num.setText("当前共"+list.size()+"套房源");
				if(list.size() > 0){
					UtilsLog.e("info", list.size()+"..."+list.toString());
					lv.setVisibility(View.VISIBLE);
					tv_blank.setVisibility(View.GONE);
					hasHose = true;
					adapter.update(list);
				}else{
					lv.setVisibility(View.GONE);
					tv_blank.setVisibility(View.VISIBLE);
					hasHose = false;
				}
			}
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {

	}

	@Override
	public void locationError() {

	}
	
	/**
	 * Posts the appointment in the background while a progress dialog is shown; cancelling the
	 * dialog cancels the task.
	 */
	class AddAsy extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created only when none is showing and the activity is not finishing.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Sale_AddNewOrderActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,"正在提交信息...");
			}
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AddAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result mResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Uses the comma-joined ids that getIds built just before the task started.
			map.put("houseIDs", houseid);
			
			// A missing noid or any value other than "1" sends CreateBuyOrder with the purpose id.
			// Otherwise the new-customer message sends the phone and name instead, under
			// differently cased keys (seeTime, meetingPlace).
			if(StringUtils.isNullOrEmpty(noClientId)||!"1".equals(noClientId)){
				map.put("messagename", "CreateBuyOrder");
				map.put("purposeid", purposeid);
				map.put("SeeTime", tv_time.getText().toString());
				map.put("Content", et_detail_genjin.getText().toString());
			}else{
				map.put("messagename", "CreateNewCustomerBuyOrder");
				map.put("phone", clientPhone);
				map.put("seeTime", tv_time.getText().toString());
				map.put("meetingPlace", et_detail_genjin.getText().toString());
				map.put("customerName", clientName);
			}

			try {
				// Any exception is printed and leaves the result null, which onPostExecute reports
				// as a network failure.
				mResult = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();

			if (result != null) {
				// The server marks success with "1"; the caller then receives RESULT_OK with both
				// isok and success set to true.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					intent = new Intent();
					intent.putExtra("isok", true);
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
					// On failure houseid is cleared; the next save rebuilds it through getIds
					// anyway.
					houseid = "";
				}
			} else {
				Utils.toastFailNet(mContext);
				houseid = "";
			}
		}

	}

	/**
	 * Adapter callback; each tapped view carries its house entity as the view tag.
	 */
	@Override
	public void click(View v) {
		switch(v.getId()){
		case R.id.tv_message:
			// Sending a message needs the same complete form as saving; the target screen receives
			// the house id and picked time in that order, with isfrom 1001.
			if(checkData()){
				DianShang_MyFangYuan myFang = (DianShang_MyFangYuan) v.getTag();  
				ArrayList<String> value = new ArrayList<String>();
				value.add(myFang.houseid);
				value.add(tv_time.getText().toString());
				Intent intent = new Intent(mContext,SendMsgMultiActivity.class);
				intent.putStringArrayListExtra("key", value);
				intent.putExtra("isfrom", 1001);
				startActivity(intent);
			}
			
			
			break;
		case R.id.tv_operate:
			DianShang_MyFangYuan fangyuan = (DianShang_MyFangYuan) v.getTag();
			// Removes the tagged entity from the shared list. When that empties the list, the view
			// is hidden and hasHose is cleared instead of refreshing the adapter, so save is
			// blocked until a house is chosen again.
			list.remove(fangyuan);
			tv_selected_num.setText("当前共"+list.size()+"套房源");
			if(list.size() > 0){
				adapter.update(list);
			}else{
				lv.setVisibility(View.GONE);
				tv_blank.setVisibility(View.VISIBLE);
				hasHose = false;
			}
			break;
		}
		
	}
}
