/*
 * Shows the owners recorded against one rental house, loaded from the server by the
 * GetLeaseEBPhonelog request, with phone numbers masked, and lets the agent call an owner or go on
 * to send an SMS. onCreate reads the house id and house detail from the launching intent and then
 * starts GetDataTask, which fills HouseOwnerPhonemAdapter. When the house detail's ismustfollow is
 * "1", a call or a cancelled call leads to the forced follow-up screen. A successful follow-up
 * sets the success flag, and leaving the screen passes that flag back to the caller. The SMS
 * button first runs CheckSendsmsTask and opens the multi-send screen only if the server allows it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseDetailFormalOrReadyCZ;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房东信息列表
 */
public class HouseOwnerPhoseListCZActivity extends BaseActivity {
	/**
	 * Rows shown in the list; each successful non-empty load replaces this reference with the
	 * server's list rather than appending to it.
	 */
	private List<Owner> listAll = new ArrayList<Owner>();
	int pageIndex = 1, count;
	private TextView tv_number, tv_more;
	private TextView tv_nodata;
	private View line;
	private NewPullToRefreshListView prlv_agents;
	private LinearLayout ll_nodata;
	/**
	 * Holds the latest load task so that getData can cancel a run still in progress before it
	 * starts another.
	 */
	private GetDataTask mGetDataTask;
	private RelativeLayout pageloadingContainer;
	private LinearLayout clickReloadLayer;
	private Dialog mProcessDialog;
	private View footmore;
	private ProgressBar pb_loading;
	private HouseOwnerPhonemAdapter mAdapter;
	private Button bt_sendMsgfangdong;
	private LinearLayout ll_button;
	private HouseDetailFormalOrReadyCZ detailFormalOrReadyCZ;
	private SolvivoDialog mSolvivoDialog;
	/**
	 * Read from the "houseID" intent extra and sent as houseId with both server requests, and with
	 * the follow-up and SMS intents.
	 */
	private String houseId = "";
	/**
	 * dialog is the progress dialog of GetDataTask and dialog2 is that of CheckSendsmsTask, so the
	 * two tasks never dismiss each other's dialog.
	 */
	private Dialog dialog, dialog2;
	private CheckSendsmsTask checkSendsmsTask;
	/**
	 * Request codes for onActivityResult: DIALPHONE marks a return from the dialer and
	 * WRITE_FOLLOW a return from the follow-up screen.
	 */
	private final static int DIALPHONE = 100;
	private final static int WRITE_FOLLOW = 101;
	/**
	 * Set to true only when the follow-up screen returns "success"; handleHeaderEventlift and
	 * onBackPressed report it to the caller.
	 */
	private boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cooperated_agents_layout);
		setTitle("房东信息");
		initViews();
		// initIntentData must run before getData, because the request built in GetDataTask reads
		// houseId.
		initIntentData();
		getData();
		registerListeners();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-房东信息列表页");
	}

	private void initViews() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		line = findViewById(R.id.line);
		prlv_agents = (NewPullToRefreshListView) findViewById(R.id.prlv_agents);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		// The "more" footer is inflated separately, so its text and progress bar are looked up on
		// footmore rather than on the activity.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		ll_button.setVisibility(View.VISIBLE);
		bt_sendMsgfangdong = (Button) findViewById(R.id.bt_sendMsgfangdong);
	}

	private void initIntentData() {
		detailFormalOrReadyCZ = (HouseDetailFormalOrReadyCZ) getIntent().getSerializableExtra("detailFormalOrReadyCZ");
		houseId = getIntent().getStringExtra("houseID");
	}

	/**
	 * Acts only when the clicked row is the footmore view: it shows the footer spinner and text,
	 * then reloads through getData. Clicks on owner rows are handled by the listeners the adapter
	 * sets.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (footmore.equals(arg1)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				getData();
			}
		}
	};

	private void registerListeners() {
		prlv_agents.setOnItemClickListener(listener);
		pageloadingContainer.setOnClickListener(onclicklistener);
		clickReloadLayer.setOnClickListener(onclicklistener);
		bt_sendMsgfangdong.setOnClickListener(onclicklistener);
		prlv_agents.setOnScrollListener(onScrollListener);
	}

	/**
	 * The SMS button restarts the permission check, cancelling any check still running. Both
	 * reload areas simply repeat getData.
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_sendMsgfangdong:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击", "给房东发短信");
				if (checkSendsmsTask != null && checkSendsmsTask.getStatus() == AsyncTask.Status.RUNNING) {
					checkSendsmsTask.cancel(true);
				}
				checkSendsmsTask = new CheckSendsmsTask();
				checkSendsmsTask.execute();

				break;
			case R.id.pageloadingContainer:
			case R.id.clickReloadLayer:
				getData();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Keeps all but the last four characters and replaces those four with stars; for example
	 * "13812345678" becomes "1381234****". A value of four characters or fewer is returned
	 * unchanged, and null or empty gives "".
	 */
	private String getPhoneStar(String str) {
		if (StringUtils.isNullOrEmpty(str)) {
			return "";
		} else {
			if (str.length() > 4) {
				str = str.substring(0, str.length() - 4) + "****";
			}
			return str;
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches ignore resultCode: returning from the dialer always opens the follow-up
		// screen, whatever happened in the call.
		switch (requestCode) {
		case DIALPHONE:
			// This is the second step of the ismustfollow flow. After a call started with
			// DIALPHONE, the agent is sent to write a follow-up, with isforce set to true.
			Intent intent = new Intent(mContext, DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity.class);
			intent.putExtra("houseinfo", detailFormalOrReadyCZ);
			intent.putExtra("houseID", houseId);
			intent.putExtra("isforce", true);
			startActivityForResult(intent, WRITE_FOLLOW);
			break;
		case WRITE_FOLLOW:
			// A follow-up screen that returns no intent leaves success unchanged.
			if (data == null) {
				return;
			}
			if (data.getBooleanExtra("success", false)) {
				UtilsLog.e("cj", data.getBooleanExtra("success", false) + "zzzzzzzzzzzzz");
				success = true;
			}
			break;
		}
	}

	/**
	 * Only one load runs at a time. A running task is cancelled, with interruption, before a fresh
	 * task is created, since an AsyncTask instance can be executed only once.
	 */
	private void getData() {
		if (mGetDataTask != null && mGetDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetDataTask.cancel(true);
		}
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	/**
	 * Binds Owner rows to the hosue_owner_phone_item layout. The row and its dial button both open
	 * the same confirm dialog.
	 */
	public class HouseOwnerPhonemAdapter extends BaseListAdapter<Owner> {

		public HouseOwnerPhonemAdapter(Context mContext, List<Owner> mValues) {
			super(mContext, mValues);
			this.mValues = mValues;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;

			// Standard view-holder reuse: the child views are looked up once per inflated row and
			// kept in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.hosue_owner_phone_item, null);

				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				viewHolder.bt_dialphone = (Button) convertView.findViewById(R.id.bt_dialphone);

				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			final Owner mOwner = mValues.get(position);
			// A null owner leaves whatever text a recycled row showed before. An empty name or
			// phone shows "--", and the dial button is hidden when there is no phone.
			if (mOwner != null) {
				if (StringUtils.isNullOrEmpty(mOwner.ownername)) {
					viewHolder.tv_name.setText("--");
				} else {
					viewHolder.tv_name.setText(mOwner.ownername);
				}
				if (StringUtils.isNullOrEmpty(mOwner.phone)) {
					viewHolder.tv_phone.setText("--");
				} else {
					viewHolder.tv_phone.setText(getPhoneStar(mOwner.phone));
				}
				if (StringUtils.isNullOrEmpty(mOwner.phone)) {
					viewHolder.bt_dialphone.setVisibility(View.GONE);
				} else {
					viewHolder.bt_dialphone.setVisibility(View.VISIBLE);
				}
			}

			// The listener is set again on every bind, so it captures the owner at the current
			// position and not that of a recycled row.
			viewHolder.bt_dialphone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isNullOrEmpty(mOwner.phone)) {

					} else {
						// The dialog shows the full, unmasked number. Its positive button is
						// labelled cancel and its negative button call.
						final SolvivoDialog dailog = new SolvivoDialog.Builder(mContext).setTitle("房东信息")
								.setMessage(mOwner.ownername + ":" + mOwner.phone)
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击",
												"拨打电话-取消");
										// Even a cancelled call forces the follow-up screen when
										// ismustfollow is "1"; otherwise the dialog just closes.
										if (!StringUtils.isNullOrEmpty(detailFormalOrReadyCZ.ismustfollow) && "1".equals(detailFormalOrReadyCZ.ismustfollow)) {
											Intent intent = new Intent(mContext, DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity.class);
											intent.putExtra("houseinfo", detailFormalOrReadyCZ);
											intent.putExtra("houseID", houseId);
											intent.putExtra("isforce", true);
											startActivityForResult(intent, WRITE_FOLLOW);
											arg0.dismiss();
										} else {
											arg0.dismiss();
										}
									}
								}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击",
												"拨打电话-呼叫");
										// When a follow-up is required, the dial intent is started
										// for a result so that onActivityResult can chain to the
										// follow-up screen. Otherwise IntentUtils.dialPhone makes
										// the call and nothing follows.
										if (!StringUtils.isNullOrEmpty(detailFormalOrReadyCZ.ismustfollow) && "1".equals(detailFormalOrReadyCZ.ismustfollow)) {
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOwner.phone));
											startActivityForResult(intent, DIALPHONE);
											arg0.dismiss();
										} else {
											IntentUtils.dialPhone(mContext, mOwner.phone);
											arg0.dismiss();
										}
									}
								}).create();
						dailog.show();
						// The dialog can be neither cancelled nor dismissed by an outside touch,
						// so the agent must press one of the two buttons, whose handlers carry the
						// follow-up logic.
						dailog.setCancelable(false);
						dailog.setCanceledOnTouchOutside(false);
					}
				}
			});
			// Tapping anywhere on a row behaves exactly like the dial button, including the same
			// ismustfollow handling.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isNullOrEmpty(mOwner.phone)) {

					} else {
						final SolvivoDialog dailog = new SolvivoDialog.Builder(mContext).setTitle("房东信息")
								.setMessage(mOwner.ownername + ":" + mOwner.phone)
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击",
												"拨打电话-取消");
										if (!StringUtils.isNullOrEmpty(detailFormalOrReadyCZ.ismustfollow) && "1".equals(detailFormalOrReadyCZ.ismustfollow)) {
											Intent intent = new Intent(mContext, DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity.class);
											intent.putExtra("houseinfo", detailFormalOrReadyCZ);
											intent.putExtra("houseID", houseId);
											intent.putExtra("isforce", true);
											startActivityForResult(intent, WRITE_FOLLOW);
											arg0.dismiss();
										} else {
											arg0.dismiss();
										}
									}
								}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击",
												"拨打电话-呼叫");
										if (!StringUtils.isNullOrEmpty(detailFormalOrReadyCZ.ismustfollow) && "1".equals(detailFormalOrReadyCZ.ismustfollow)) {
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOwner.phone));
											startActivityForResult(intent, DIALPHONE);
											arg0.dismiss();
										} else {
											IntentUtils.dialPhone(mContext, mOwner.phone);
											arg0.dismiss();
										}
									}
								}).create();
						dailog.show();
						dailog.setCancelable(false);
						dailog.setCanceledOnTouchOutside(false);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name, tv_phone;
			private Button bt_dialphone;
		}
	}

	/**
	 * Asks the server through CheckSendSMS whether an SMS may be sent for this house. The
	 * multi-send screen opens only on result "1".
	 */
	public class CheckSendsmsTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is skipped while the activity is finishing, which avoids showing
			// a window for a closing screen.
			if (!isFinishing()) {
				dialog2 = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.dismiss();
			}
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			com.solvivo.agent.entity.Result result = null;
			// Any exception, including a failed request, is printed and yields null. onPostExecute
			// then only dismisses the dialog, without any message.
			try {
				map.put("messagename", "CheckSendSMS");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId", houseId);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Intent intent = new Intent(mContext, SendMsgMultiActivity.class);
					// isfrom 2002 and houseid tell SendMsgMultiActivity where it was opened from
					// and which house it is for.
					intent.putExtra("isfrom", 2002);
					intent.putExtra("houseid", houseId);
					startActivity(intent);
				} else {
					// A refusal shows the server's own message.
					Utils.toast(mContext, result.message);
				}
			}
		}

	}

	/**
	 * 获取数据
	 */
	public class GetDataTask extends AsyncTask<Void, Void, QueryResult2<Owner>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each load shows the progress dialog and the loading container and hides the reload
			// layer until the result arrives.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// After a cancel, both the loading container and the reload layer are shown, so the
			// agent can tap to load again.
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult2<Owner> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<Owner> result = null;
			try {
				map.put("messagename", "GetLeaseEBPhonelog");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId", houseId);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);

				result = AgentApi.getQueryResult2ByPullXml(map, "ebphonelogdetaildto", Owner.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Owner> result) {
			super.onPostExecute(result);
			// A cancelled task does not touch the list or the dialog, because the newer task
			// started by getData owns them.
			if (isCancelled()) {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Result "1" hides both loading views. A non-empty list rebuilds the adapter,
				// shows the count as "共N条" and scrolls to the top. An empty list only sets the
				// count to "共0条" and leaves the previous adapter in place.
				if ("1".equals(result.result)) {
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					if (result.getList().size() > 0) {
						listAll = result.getList();
						prlv_agents.onRefreshComplete();
						mAdapter = new HouseOwnerPhonemAdapter(mContext, listAll);
						prlv_agents.setAdapter(mAdapter);
						tv_number.setText("共" + result.getList().size() + "条");
						prlv_agents.setSelection(0);
					} else {
						tv_number.setText("共" + result.getList().size() + "条");
						UtilsLog.e("cj", "count == 0");
					}
				} else {
					Utils.toast(mContext, result.message);
					UtilsLog.e("cj", "22222222222");
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void handleHeaderEventlift() {
		UtilsLog.e("cj", "2222222222");
		// RESULT_OK with success=true is returned only after a successful follow-up. Otherwise no
		// result is set and the caller receives Android's default canceled result.
		if (success) {
			UtilsLog.e("cj", "1111111111");
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		UtilsLog.e("cj", "2222222222");
		if (success) {
			UtilsLog.e("cj", "1111111111");
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
