/*
 * Runs one of five actions on an appointment order, chosen by the integer "type" extra: invalid
 * appointment (1), viewing follow-up (2), time change (3), viewing cancellation (4) and a message
 * to the owner (5). initData picks the title and the reason list for the mode, initView shows the
 * matching inputs, and registerLister wires single-choice reason selection and the save button. On
 * save, checkData checks the inputs and stores the chosen reason id, then ManageCSDetailAsyncTask
 * posts a mode-specific request. On success it returns RESULT_OK and, for modes 1 and 4, opens the
 * new-order screen with the client details.
 */
package com.solvivo.agent.activity.eb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianshangCZHouseDetailEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//EB_Sale_DaiKanOrderManageActivity工程台——无效预约-写带看跟进-取消带看-改时间

public class EB_Sale_DaiKanOrderManageActivity extends BaseActivity {
	private MyListView lv_manage_reason;
	private Button bt_manage_save;
	private EditText et_manage_reason, et_manage_daikan_client;
	private EditText et_manage_daikan_fangdong, et_manage_genjin;
	private TextView tv_manage_time, tv_xiedaikan;
	// 选中理由对应的id
	private String reasonID;
	// 文字描述
	private String[] listData;
	// reasonID
	private String[] listDataId;
	/**
	 * Mode from the "type" extra (1 to 5). initData, initView, checkData, doInBackground and
	 * onPostExecute all branch on it, so a new mode needs a branch in each.
	 */
	private int type;
	/**
	 * One flag per reason in listData, aligned by index with listDataId. The item click handler
	 * keeps at most one flag true. It stays null in mode 5 and for an empty list, and checkData
	 * then skips the reason check.
	 */
	private Boolean[] isChecked;
	private listAdapter adapter;
	private RelativeLayout rl_manage_time, rl_manage_genjin;
	private LinearLayout ll_manage_daikan;
	private View line1,line2,line3;
	/**
	 * Set once in initData, so a follow-up records the time the screen opened, not the time of
	 * submission.
	 */
	private String followTime;
	// orderID:预约单子号,customerid：客户id,houseid：房源id
	private String orderID, customerid, houseid, purposeid;
	//noClientId eb_id
	private String noClientId;
	private String sequencenumber;
	private String isFrom;
	//无效预约意向客户信息
	private String clientname, clientphone;
	/**
	 * Progress dialog shared by the async task and onDestroy, so it can be dismissed from either
	 * place.
	 */
	private Dialog mProcessDialog;
	private SolvivoLocationManager locationManager;
	private String location;
	private String houseState;
	/**
	 * initData must run before initView, because initView reads type and listData to decide which
	 * views to show and whether to build the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_manage_order);
		initData();
		initView();
		registerLister();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window when the screen closes during a request.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Reads every extra up front. Client name and phone are read only in modes 1 and 4, because
	 * only those modes pass them on to the new-order screen after success. Mode 5 loads no reason
	 * arrays, so listData stays null.
	 */
	private void initData(){
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		orderID = intent.getStringExtra("orderid");
		customerid = intent.getStringExtra("customerid");//意向客户id
		purposeid = intent.getStringExtra("purposeid");
		houseid = intent.getStringExtra("houseid");
		isFrom = intent.getStringExtra("isfrom");
		noClientId = intent.getStringExtra("noid");
		sequencenumber = intent.getStringExtra("sequencenumber");
		UtilsLog.e("info", "customerid == "+customerid);
		UtilsLog.e("info", "purposeid == "+purposeid);
		if (type == 1) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-无效预约页");
			setTitle("无效预约");
			clientname = intent.getStringExtra("clientname");
			clientphone = intent.getStringExtra("clientphone");
			listData = getResources().getStringArray(R.array.dianshang_CS_manage_wuxiao);
			listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_wuxiao_ID);
		} else if (type == 2) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-写带看跟进页");
			setTitle("写带看跟进");
			listData = getResources().getStringArray(R.array.dianshang_CS_manage_xiedaikan);
			listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_xiedaikan_ID);
		} else if (type == 3) {
			setTitle("改时间");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-改时间页");
			listData = getResources().getStringArray(R.array.dianshang_CS_manage_gaishijian);
			listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_gaishijian_ID);
		} else if (type == 5) {
			setTitle("给业主留言");
		} else if (type == 4) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-取消带看页");
			setTitle("取消带看");
			clientname = intent.getStringExtra("clientname");
			clientphone = intent.getStringExtra("clientphone");
			houseState = intent.getStringExtra("houseState");
			listData = getResources().getStringArray(R.array.dianshang_CS_manage_quxiao);
			listDataId = getResources().getStringArray(R.array.dianshang_CS_manage_quxiao_ID);
		}

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm");
		Date curDate = new Date(System.currentTimeMillis());
		followTime = formatter.format(curDate);
	}
	/**
	 * Views that only some modes need are made visible per mode, so their default visibility comes
	 * from the layout.
	 */
	private void initView(){
		lv_manage_reason = (MyListView) findViewById(R.id.lv_manage_reason);
		et_manage_reason = (EditText) findViewById(R.id.et_manage_reason);
		et_manage_genjin = (EditText) findViewById(R.id.et_manage_genjin);
		et_manage_daikan_client = (EditText) findViewById(R.id.et_manage_daikan_client);
		et_manage_daikan_fangdong = (EditText) findViewById(R.id.et_manage_daikan_fangdong);
		tv_manage_time = (TextView) findViewById(R.id.tv_manage_time);
		tv_xiedaikan = (TextView)findViewById(R.id.tv_xiedaikan);
		bt_manage_save = (Button) findViewById(R.id.bt_manage_save);
		rl_manage_time = (RelativeLayout) findViewById(R.id.rl_manage_time);
		rl_manage_genjin = (RelativeLayout) findViewById(R.id.rl_manage_genjin);
		ll_manage_daikan = (LinearLayout) findViewById(R.id.ll_manage_daikan);
		line1=findViewById(R.id.line1);
		line2=findViewById(R.id.line2);
		line3=findViewById(R.id.line3);
		if (type == 1) {
			et_manage_reason.setHint("请输入客户情况");
		} else if (type == 2) {
			et_manage_reason.setHint("填写客户看房的具体情况");
			ll_manage_daikan.setVisibility(View.VISIBLE);
			tv_xiedaikan.setVisibility(View.VISIBLE);
			et_manage_daikan_client.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			et_manage_reason.setHint("请输入具体原因");
			rl_manage_time.setVisibility(View.VISIBLE);
			rl_manage_genjin.setVisibility(View.VISIBLE);
		} else if (type == 4)
			et_manage_reason.setHint("请输入具体情况");
		else if (type == 5) {
			tv_xiedaikan.setVisibility(View.VISIBLE);
			tv_xiedaikan.setText("留言内容");
			tv_xiedaikan.setTextColor(getResources().getColor(R.color.black));
			et_manage_reason.setHint("请输入您的留言内容，200字以内");
		}

		// The flag array is sized from listData so that index i in the list, the flags and
		// listDataId all refer to the same reason.
		if (listData != null && listData.length > 0) {
			isChecked = new Boolean[listData.length];
			adapter = new listAdapter(mContext, Arrays.asList(listData));
			lv_manage_reason.setAdapter(adapter);
		}
		if (listData != null) {
			for (int i = 0; i < listData.length; i++) {
				isChecked[i] = false;
			}
		}
	}
	/**
	 * These listeners read isChecked and adapter. That is fine in mode 5, where both are null,
	 * only because the list then has no items to click.
	 */
	private void registerLister(){
		lv_manage_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Toggling the clicked item and then clearing all others makes the list single
				// choice. A second click on the selected item leaves nothing selected.
				isChecked[position] = !isChecked[position];
				for (int i = 0; i < isChecked.length; i++) {
					if (i != position)
						isChecked[i] = false;
				}
				adapter.notifyDataSetChanged();
			}
		});
		rl_manage_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker writes the chosen time into tv_manage_time, which checkData then
				// requires in mode 3.
				new CheckTimeDialog.Builder(mContext, tv_manage_time, CheckTimeDialog.DATE_AND_DTAE, "yyyy-MM-dd HH:mm").show();
			}
		});
		bt_manage_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				// The request starts only when validation passes, because checkData also sets
				// reasonID, which doInBackground reads.
				if (checkData())
					new ManageCSDetailAsyncTask().execute();

			}
		});
	}

	/**
	 * Checks run in a fixed order: the mode-specific required fields first, then the reason
	 * choice, then the free text. Only the first failure is shown. As a side effect, reasonID is
	 * set to the id of the selected reason.
	 */
	public boolean checkData() {
		if (type == 5&&StringUtils.isNullOrEmpty(et_manage_reason.getText().toString().trim())) {
			Utils.toast(mContext, "请输入留言内容");
			return false;
		} else if (type == 3 && StringUtils.isNullOrEmpty(tv_manage_time.getText().toString().trim())) {
			Utils.toast(mContext, "请选择新的时间");
			return false;
		} else if (type == 3 && StringUtils.isNullOrEmpty(et_manage_genjin.getText().toString().trim())) {
			Utils.toast(mContext, "请输入见面地点，注意事项等信息");
			return false;
		}
		// j is kept outside the loop. If it ends equal to the list length, no reason was chosen.
		// Otherwise it is the selected index, which the check below uses.
		int j = 0;
		if (isChecked != null) {
			for (j = 0; j < isChecked.length; j++) {
				if (isChecked[j]) {
					reasonID = listDataId[j];
					break;
				}
			}
			if (j == isChecked.length) {
				if (type == 1)
					Utils.toast(mContext, "请选择无效预约理由");
				else if (type == 2)
					Utils.toast(mContext, "请选择客户看房感受");
				else if (type == 3)
					Utils.toast(mContext, "请选择改时间理由");
				else if (type == 4)
					Utils.toast(mContext, "请选择取消带看理由");
				return false;
			}
		}
		// 选中最后一项时必须填写具体内容
		if (type == 2 && StringUtils.isNullOrEmpty(et_manage_reason.getText().toString().trim())) {
			Utils.toast(mContext, "请输入客户看房的具体情况");
			return false;
		} else if (isChecked != null && type != 2 && j == isChecked.length - 1
				&& StringUtils.isNullOrEmpty(et_manage_reason.getText().toString().trim())) {
			// With four reasons, selecting index 3 (the last one) gives j == 3 == length - 1, so
			// free text becomes mandatory in modes 1, 3 and 4. Mode 2 requires the text whichever
			// reason is chosen.
			if (type == 1) {
				Utils.toast(mContext, "请输入客户情况");
			} else if (type == 3) {
				Utils.toast(mContext, "请输入具体原因");
			} else if (type == 4) {
				Utils.toast(mContext, "请输入具体情况");
			}
			return false;
		}
		return true;
	}

	/**
	 * Sends a single request for the current mode and handles the result on the UI thread. It is
	 * started only from the save button.
	 */
	class ManageCSDetailAsyncTask extends
	AsyncTask<Void, Void, DianshangCZHouseDetailEntity> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A new dialog is created only when none is showing and the activity is not finishing, so
		// a repeated tap does not stack dialogs.
		if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
		}
	}

	@Override
	protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
		HashMap<String, String> values = new HashMap<String, String>();
		if(type == 1){
			values.put("messagename", "makeinvalid_esfds");
			values.put("reasonID", reasonID);
			values.put("reasonContent", et_manage_reason.getText().toString());
		}else if(type == 2){
			values.put("messagename", "FollowBuyOrder");
			values.put("Purposeid",purposeid);
			values.put("CustomerIntent", reasonID);
			values.put("FollowContent", et_manage_reason.getText().toString());
			values.put("CustomerRemark", et_manage_daikan_client.getText().toString());
			values.put("FollowTime", followTime);
		}else if(type == 3){
			values.put("messagename", "ChangeBuyOrderTime");
			values.put("ChangReason", reasonID);
			values.put("Content", et_manage_reason.getText().toString());
			values.put("newTime", tv_manage_time.getText().toString());
			values.put("NewPlace", et_manage_genjin.getText().toString());
		}else if(type == 4){
			values.put("messagename", "CancelOrder");
			values.put("subStatus", reasonID);
			values.put("reason", et_manage_reason.getText().toString());
		}else if(type == 5){
			values.put("messagename", "LeaveMessageToOwner");
			values.put("houseID", houseid);
			values.put("message", et_manage_reason.getText().toString());
		}
		// These order and agent credential fields are added in every mode, after the mode-specific
		// ones.
		values.put("orderID", orderID);
		values.put("city", mApp.getUserInfo().city);
		values.put("agentid", mApp.getUserInfo().agentid);
		values.put("verifycode", mApp.getUserInfo().verifycode);
		DianshangCZHouseDetailEntity detail = null;
		try {
			detail = AgentApi.getBeanByPullXml(values, DianshangCZHouseDetailEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
	
	@Override
	protected void onPostExecute(
			DianshangCZHouseDetailEntity result) {
		super.onPostExecute(result);
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (result != null){
			// Only a result of "1" counts as success. For any other value the server's message is
			// shown and the screen stays open so the user can retry.
			if ("1".equals(result.result)) {
				Utils.toast(mContext, result.message);
				Intent intent = new Intent();
				intent.putExtra("is_ok", true);
				setResult(Activity.RESULT_OK, intent);

				// After an invalid appointment or a cancellation, the new-order screen opens with
				// the client and sequence details so another appointment can be entered. The other
				// modes just close.
				if(type == 1||type == 4){
					Intent intents = new Intent(mContext,EB_Sale_AddNewOrderActivity.class);
					intents.putExtra("hasclient", true);
					intents.putExtra("clientname", clientname);
					intents.putExtra("clientphone", clientphone);
					intents.putExtra("purposeid", purposeid);
					intents.putExtra("customerid", customerid);
					intents.putExtra("noid", noClientId);
					intents.putExtra("sequencenumber", sequencenumber);
					startActivity(intents);
				}
				finish();
			} else {
				Utils.toast(mContext, result.message);
			}
		}else{
			Utils.toast(mContext, "网络连接异常");
		}
	}
	}
	/**
	 * Renders each reason with a check icon that follows isChecked at the same position, so the
	 * flag changes made in onItemClick show after notifyDataSetChanged.
	 */
	class listAdapter extends BaseListAdapter<String> {
		public listAdapter(Context context, List<String> values) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			// Views are inflated once per recycled row and found again through the tag. Checked
			// state is set on every bind, so a reused row never keeps the previous row's icon.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.cz_manage_list_item, null);
				holder.iv_manage_checked = (ImageView) convertView.findViewById(R.id.iv_manage_checked);
				holder.tv_manage_name = (TextView) convertView.findViewById(R.id.tv_manage_name);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.tv_manage_name.setText(mValues.get(position));
			
			if (isChecked[position])
				holder.iv_manage_checked.setVisibility(View.VISIBLE);
			else
				holder.iv_manage_checked.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView tv_manage_name;
			ImageView iv_manage_checked;
		}

	}
}
