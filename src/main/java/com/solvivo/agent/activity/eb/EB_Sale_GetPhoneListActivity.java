/*
 * Lists the phone numbers of the customer passed in the intent, fetched from the server in a
 * background task, and lets the agent dial one after a confirmation dialog. onCreate reads the
 * extras, binds the adapter to an empty list and then starts GetPhoneListTask. Its onPostExecute
 * shows exactly one of three views: the list, the no-data view or the error view. It also stores
 * the last-view text and follow id from the response. Tapping the error view refetches. Leaving
 * through the back key or the header's left button goes through exit(), which may open the
 * follow-up screen before finishing.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EB_Sale_GetPhoneListActivity extends BaseActivity {
	private ListView mlv_task;
	private LinearLayout ll_eoh_errorload, ll_nodata;
	private GetPhoneListTask mGetPhoneListTask;
	private PhoneAdapter phoneAdapter;
	private List<Owner> listPhone;
	/**
	 * Both are filled only from a response whose result is "1": recentViewInfo is shown in the
	 * dial dialog, followID is passed on to the follow-up screen.
	 */
	private String recentViewInfo, followID;
	// 客户信息及是否强制写跟进
	private DianShang_MyKeHu kehu;
	/**
	 * Read from the "followUpForced" extra, false when absent; exit() needs it together with
	 * getDataSuccess to open the follow-up screen.
	 */
	private boolean writeFollowForced;
	private Dialog dialog;
	/**
	 * Set only when the server answers result "1", even if the list is empty, and never reset.
	 */
	private boolean getDataSuccess = false;// 电话列表是否获取成功
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_task);
		setTitle("查看电话");
		initIntents();
		initView();
		initData();
		// The fetch starts after initData so phoneAdapter and the list view exist before
		// onPostExecute updates them.
		getPhonelist();
		registerListener();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			// exit() runs first, then the key event still goes on to the superclass handler.
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 初始化意图
	private void initIntents() {
		Intent intent = getIntent();
		writeFollowForced = intent.getBooleanExtra("followUpForced", false);
		// The customer extra is used at once by toString and later by the task, the dialog and
		// exit(), with no null check, so every caller must supply it.
		kehu = (DianShang_MyKeHu) intent.getSerializableExtra("customerinfo");
		UtilsLog.e("lcs", "initIntent:数据集是否传过来了？" + kehu.toString());
	}

	private void initView() {
		ll_eoh_errorload = (LinearLayout) findViewById(R.id.ll_eoh_errorload);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		mlv_task = (ListView) findViewById(R.id.mlv_task);
	}

	private void initData() {
		listPhone = new ArrayList<Owner>();
		phoneAdapter = new PhoneAdapter(mContext, listPhone);
		mlv_task.setAdapter(phoneAdapter);
	}

	private void registerListener() {
		ll_eoh_errorload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 重新加载
		case R.id.ll_eoh_errorload:
			getPhonelist();
			break;
		default:
			break;
		}
	}

	// 获取电话列表
	private void getPhonelist() {
		// A still-running earlier fetch is cancelled so a retry tap does not leave two tasks
		// updating the same views; the cancelled task runs onCancelled instead of onPostExecute.
		if (mGetPhoneListTask != null
				&& mGetPhoneListTask.getStatus() == AsyncTask.Status.RUNNING)
			mGetPhoneListTask.cancel(true);
		mGetPhoneListTask = new GetPhoneListTask();
		mGetPhoneListTask.execute();
	}

	/**
	 * showError and showNodata each leave exactly one of the three content views visible.
	 */
	private void showError() {
		ll_eoh_errorload.setVisibility(View.VISIBLE);
		mlv_task.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
	}

	private void showNodata() {
		ll_nodata.setVisibility(View.VISIBLE);
		ll_eoh_errorload.setVisibility(View.GONE);
		mlv_task.setVisibility(View.GONE);
	}

	/**
	 * 显示客户信息对话框
	 * @param phone 电话
	 */
	private void showCustomerInfoDialog(final String phone) {

		// The message reads like "name:phone" followed by a newline, then the last-view text from
		// the latest successful response; "呼叫" hands the number to IntentUtils.dialPhone.
		final SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext).setTitle(
				"客户信息").setMessage(
				kehu.customername + ":" + phone + "\n上次查电："
						+ recentViewInfo).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("呼叫",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentUtils.dialPhone(mContext, phone);
					}
				});
		dialog.show();
	}

	@Override
	protected void handleHeaderEventlift() {
		exit();
	}

	private void exit() {
		// Both conditions must hold: with followUpForced true but a failed fetch, the screen just
		// finishes without opening the follow-up page.
		if(writeFollowForced && getDataSuccess){
			Intent intentFollow = new Intent(mContext,EB_Sale_FollowCustomerActivity.class);
			intentFollow.putExtra("customerID", kehu.customerid);
			intentFollow.putExtra("purposeID", kehu.purposeid);
			intentFollow.putExtra("isforce", true);
			intentFollow.putExtra("action", "call");
			intentFollow.putExtra("istaobao", true);
			intentFollow.putExtra("followID", followID);
			startActivity(intentFollow);
		}
		finish();
	}
	
	// 电话列表adapter
	public class PhoneAdapter extends BaseListAdapter<Owner> {

		public PhoneAdapter(Context context, List<Owner> values) {
			super(context, values);
			this.mValues = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.eb_universal_item, null);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_phonenumber = (TextView) convertView
						.findViewById(R.id.tv_phonenumber);
				holder.iv_phone = (ImageView) convertView
						.findViewById(R.id.iv_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are labelled from 1, so position 0 shows "联系电话1"; a null entry leaves the
			// recycled row's earlier texts in place.
			final Owner mOwner = mValues.get(position);
			if (mOwner != null) {
				holder.tv_phone.setText("联系电话" + (position + 1));
				holder.tv_phonenumber.setText(mOwner.customerphone);
			}
			// The listener is set again on every bind so a recycled row dials the phone of its
			// current position, not the one it was first built for.
			holder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCustomerInfoDialog(mOwner.customerphone);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_phone, tv_phonenumber;
			private ImageView iv_phone;
		}

	}

	public class GetPhoneListTask extends AsyncTask<Void, Void, QueryResult3<Owner>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown only while this task is not cancelled and the activity
			// is not finishing.
			if (!isCancelled() && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		protected QueryResult3<Owner> doInBackground(Void... arg0) {
			// Stays null if the request throws; onPostExecute treats null as a network failure.
			QueryResult3<Owner> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, Boolean> pairs = new HashMap<String, Boolean>();
			try {
				map.put("messagename", "GetCustomerPhoneList");
				map.put("city", mApp.getUserInfo().city);
				map.put("customerID", kehu.customerid);
				map.put("purposeID", kehu.purposeid);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// These keys match the fields onPostExecute later reads from the QueryResult3:
				// result, message, lastviewtime and followid, plus count.
				pairs.put("result", true);
				pairs.put("message", true);
				pairs.put("count", true);
				pairs.put("lastviewtime", true);
				pairs.put("followid", true);

				result = AgentApi.getQueryResultByPullXmlByYxd1(map,
						"customerphonedetaildto", Owner.class, pairs);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<Owner> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// Three outcomes: result "1" with rows shows the list, result "1" with no rows or
				// any other result shows no-data and toasts the server message, and a null result
				// shows the retry view.
				if ("1".equals(result.result)) {
					getDataSuccess = true;
					if (result.getList().size() > 0) {
						mlv_task.setVisibility(View.VISIBLE);
						ll_eoh_errorload.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						// A fresh list is built and handed to update, so rows from an earlier
						// fetch are replaced rather than added to.
						listPhone = new ArrayList<Owner>();
						listPhone.addAll(result.getList());
						phoneAdapter.update(listPhone);
					} else {
						showNodata();
						Utils.toast(mContext, result.message);
					}
					recentViewInfo = result.lastviewtime;
					followID = result.followid;
				} else {
					showNodata();
					Utils.toast(mContext, result.message);
				}
			} else {
				// The error view is the one with the retry click listener, so the user can refetch
				// from here.
				showError();

				Utils.toastFailNet(mContext);

			}
		}
	}	

}
