/*
 * Shows the owner phone records for one house and lets the agent call or text those owners.
 * onCreate reads the house and the permission flags from the launching Intent, then GetDataTask
 * requests the GetEBPhonelog records and fills the list through HouseOwnerPhonemAdapter, with each
 * number partly masked. Tapping a row or its dial button opens a dialog that either dials directly
 * or, for Beijing and Shanghai accounts, asks the server to start the call through
 * HideDialPhoneTask. Calls and texts can chain into a follow-up screen, and the outcome flows back
 * through onActivityResult and the success flag to whoever started this screen.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.solvivo.agent.activity.eb.EB_FollowHouseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.ButtonPopWindow;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业主电话
 */
public class HouseOwnerPhoseListActivity extends BaseActivity {
	private TextView tv_number, tv_nodata;
	private View line;
	private NewPullToRefreshListView prlv_agents;
	private HouseOwnerPhonemAdapter mAdapter;
	private GetDataTask mGetDataTask;
	private Dialog dialog;
	private LinearLayout ll_nodata, ll_button;
	private RelativeLayout pageloadingContainer;
	/**
	 * Replaced wholesale by each successful load, never appended to; the SMS menu handlers read
	 * element 0, so they depend on a non-empty load having happened.
	 */
	private List<Owner> listAll = new ArrayList<Owner>();
	/**
	 * Nothing in this class changes pageIndex, so GetDataTask.onPreExecute always takes its
	 * first-page branch and shows the blocking progress dialog.
	 */
	int pageIndex = 1;
	private int count;
	private LinearLayout clickReloadLayer;
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	String result;
	private Dialog mProcessDialog;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these three values to
	 * decide what follows the dial screen, the follow-up screen and the SMS screen.
	 */
	private static final int DIALPHONE = 100;
	private static final int WRITE_FOLLOW = 101;
	private static final int SEND_MSG = 102;
	private HouseDetailFormalOrReady detailFormalOrReady;
	private String houseId = "", projname = "";
	/**
	 * Set once a follow-up screen reports success; back and header-back then return RESULT_OK with
	 * success=true instead of finishing with no result.
	 */
	private boolean success = false;

	private String messageforowner, messageforunique, messageforkey;
	/**
	 * Stays empty until a load returns at least one owner and at least one messagefor* flag equals
	 * "1"; while empty, handleButtonStyle returns before showing the popup.
	 */
	private String[] handleItems = new String[] {};
	/**
	 * Order matters: index 0 to 3 are matched in handleButtonStyle to btn_6 through btn_9, and
	 * itemsOnClick maps btn_6, btn_7 and btn_8 to the three SMS variants.
	 */
	private String[] handleItems_fixed = new String[] { "给业主发短信", "独家特权发短信", "钥匙人特权发短信", "取消" };
	private ButtonPopWindow myButtonPopWindow;
	private Button bt_sendMsgyezhu;
	private SolvivoDialog mSolvivoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cooperated_agents_layout);
		setTitle("业主信息");
		initViews();
		// Intent data must be read before getData, because the background request and the dialogs
		// dereference detailFormalOrReady; views must exist first because execute() runs
		// onPreExecute synchronously and touches pageloadingContainer.
		initIntentData();
		getData();
		registerListeners();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-列表-业主信息列表页");
	}

	private void initViews() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		line = findViewById(R.id.line);
		prlv_agents = (NewPullToRefreshListView) findViewById(R.id.prlv_agents);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		// The load-more footer is inflated from its own layout; the item click listener compares
		// the clicked row with this exact view instance.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		// The layout's generic send button is reused here and relabelled for texting the owner.
		bt_sendMsgyezhu = (Button) findViewById(R.id.bt_sendMsgfangdong);
		bt_sendMsgyezhu.setText("给业主发短信");

	}

	/**
	 * Callers must supply detailFormalOrReady: later code reads its houseid and ismustfollow
	 * without null checks. The three messagefor* extras are permission flags that only count when
	 * they equal "1".
	 */
	private void initIntentData() {
		detailFormalOrReady = (HouseDetailFormalOrReady) getIntent()
				.getSerializableExtra("detailFormalOrReady");
		houseId = getIntent().getStringExtra("houseID");
		projname = getIntent().getStringExtra("projname");
		messageforowner = getIntent().getStringExtra("messageforowner");
		messageforunique = getIntent().getStringExtra("messageforunique");
		messageforkey = getIntent().getStringExtra("messageforkey");
		UtilsLog.e("cj", "messageforowner === " + messageforowner
				+ "  messageforunique === " + messageforunique
				+ "  messageforkey === " + messageforkey);
	}

	private void registerListeners() {
		prlv_agents.setOnItemClickListener(listener);
		pageloadingContainer.setOnClickListener(onclicklistener);
		clickReloadLayer.setOnClickListener(onclicklistener);
		bt_sendMsgyezhu.setOnClickListener(onclicklistener);
		prlv_agents.setOnScrollListener(onScrollListener);
	}

	/**
	 * Joins the permitted labels into one string and tests each fixed label with contains,
	 * choosing the two-argument setVis for labels that are present and the one-argument setVis for
	 * the rest. For example, handleItems of {"给业主发短信","取消"} gives btn_6 and btn_9 the two-argument
	 * call and btn_7 and btn_8 the other.
	 */
	private void handleButtonStyle() {
		// With no permitted items the popup is built by the caller but never shown.
		if (handleItems.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < handleItems.length; i++) {
			sb.append(handleItems[i]);
		}
		String handleStr = sb.toString();
		if (handleStr.contains(handleItems_fixed[0])) {
			myButtonPopWindow.setVis(R.id.btn_6, 1);
		} else {
			myButtonPopWindow.setVis(R.id.btn_6);
		}
		if (handleStr.contains(handleItems_fixed[1])) {
			myButtonPopWindow.setVis(R.id.btn_7, 1);
		} else {
			myButtonPopWindow.setVis(R.id.btn_7);
		}
		if (handleStr.contains(handleItems_fixed[2])) {
			myButtonPopWindow.setVis(R.id.btn_8, 1);
		} else {
			myButtonPopWindow.setVis(R.id.btn_8);
		}
		if (handleStr.contains(handleItems_fixed[3])) {
			myButtonPopWindow.setVis(R.id.btn_9, 1);
		} else {
			myButtonPopWindow.setVis(R.id.btn_9);
		}
		// Anchored to the decor view so the popup sits at the bottom centre of the whole window.
		myButtonPopWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Reacts only when the tapped row is the footer view, switching it to its loading state and
	 * requesting data again.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				getData();
			}
		}
	};

	/**
	 * The loading and reload layers both retry the request; the send button builds a fresh popup
	 * on every tap, so no menu state carries over between taps.
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pageloadingContainer:
			case R.id.clickReloadLayer:
				getData();
				break;
			case R.id.bt_sendMsgfangdong:
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version
								+ "-A-电商-业主信息页-房源管理", "点击", "给业主发短信");
				// The popup is given half the screen height in pixels, along with the full fixed
				// label list; handleButtonStyle then adjusts which buttons appear.
				myButtonPopWindow = new ButtonPopWindow(
						HouseOwnerPhoseListActivity.this, 0,
						getResources().getDisplayMetrics().heightPixels / 2,
						itemsOnClick, "", handleItems_fixed);
				handleButtonStyle();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Dismisses the popup first, then starts SendMsgMultiActivity under SEND_MSG, so a successful
	 * send makes onActivityResult finish this screen. btn_9, the cancel entry, falls to default
	 * and only dismisses.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			myButtonPopWindow.dismiss();

			switch (v.getId()) {
			case R.id.btn_6:
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version
								+ "-A-电商-业主信息页-房源管理", "点击", "给业主发短信-给业主发短信");
				// All three variants send the phone and name of the first owner in the list,
				// whichever row the user last looked at.
				Intent intent = new Intent(mContext,
						SendMsgMultiActivity.class);
				intent.putExtra("isfrom", 1004);
				intent.putExtra("ownerphone", listAll.get(0).phone);
				intent.putExtra("linkman", listAll.get(0).ownername);
				intent.putExtra("type", 1);
				intent.putExtra("houseid", houseId);
				intent.putExtra("projname", projname);
				HouseOwnerPhoseListActivity.this.startActivityForResult(intent,
						SEND_MSG);
				break;
			case R.id.btn_7:
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version
								+ "-A-电商-业主信息页-房源管理", "点击", "给业主发短信-独家特权发短信");
				Intent intent1 = new Intent(mContext,
						SendMsgMultiActivity.class);
				intent1.putExtra("isfrom", 1005);
				intent1.putExtra("type", 2);
				intent1.putExtra("houseid", houseId);
				intent1.putExtra("projname", projname);
				intent1.putExtra("ownerphone", listAll.get(0).phone);
				intent1.putExtra("linkman", listAll.get(0).ownername);
				HouseOwnerPhoseListActivity.this.startActivityForResult(intent1,
						SEND_MSG);
				break;
			case R.id.btn_8:
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version
								+ "-A-电商-业主信息页-房源管理", "点击", "给业主发短信-钥匙人特权发短信");
				Intent intent2 = new Intent(mContext,
						SendMsgMultiActivity.class);
				intent2.putExtra("isfrom", 1006);
				intent2.putExtra("type", 3);
				intent2.putExtra("houseid", houseId);
				intent2.putExtra("projname", projname);
				intent2.putExtra("ownerphone", listAll.get(0).phone);
				intent2.putExtra("linkman", listAll.get(0).ownername);
				HouseOwnerPhoseListActivity.this.startActivityForResult(intent2,
						SEND_MSG);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Masks the last four characters: "12345678" becomes "1234****". Strings of four characters or
	 * fewer come back unchanged, and null or empty gives "".
	 */
	private String getPhoneStar(String phone) {
		if (StringUtils.isNullOrEmpty(phone)) {
			return "";
		} else {
			if (phone.length() > 4) {
				return phone.substring(0, phone.length() - 4) + "****";
			} else {
				return phone;
			}
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode is not checked, so each branch runs whether the child screen ended with
		// OK or with cancel.
		switch (requestCode) {
		// Reached when the ACTION_DIAL screen started for a must-follow house returns; a forced
		// follow-up screen opens next, whose result comes back under WRITE_FOLLOW.
		case DIALPHONE:

			Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);// 写跟进
			intent.putExtra("houseinfo", detailFormalOrReady);
			intent.putExtra("houseID", detailFormalOrReady.houseid);
			intent.putExtra("isforce", true);
			intent.putExtra("action", "call");
			startActivityForResult(intent, WRITE_FOLLOW);
			break;

		// Only remembers success here; the result is forwarded later when the user leaves through
		// back or the header.
		case WRITE_FOLLOW:
			if (data != null) {
				if (data.getBooleanExtra("success", false)) {
					UtilsLog.e("cj", data.getBooleanExtra("success", false)
							+ "zzzzzzzzzzzzz");
					success = true;
				}
			}
			break;
		// A successful send ends this screen at once and reports success to the caller, without
		// waiting for a back press.
		case SEND_MSG:
			if (data != null) {
				if (data.getBooleanExtra("success", false)) {
					UtilsLog.e("cj", data.getBooleanExtra("success", false)
							+ "zzzzzzzzzzzzz");
					Intent intent1 = new Intent();
					intent1.putExtra("success", true);
					setResult(Activity.RESULT_OK, intent1);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * At most one load runs at a time: a running task is cancelled before a new one starts, so its
	 * onCancelled shows the reload layers, and the new task's onPreExecute then hides them again.
	 */
	private void getData() {
		if (mGetDataTask != null
				&& mGetDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetDataTask.cancel(true);
		}
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	/**
	 * Runs on a background thread and passes a QueryResult2 to onPostExecute, which switches the
	 * page between loading, reload and list states.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, QueryResult2<Owner>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is skipped if the activity is already finishing, since showing a
			// dialog on a finishing activity can fail.
			if (pageIndex == 1) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.GONE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
				clickReloadLayer.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult2<Owner> doInBackground(Void... params) {
			QueryResult2<Owner> mData = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetEBPhonelog");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId", detailFormalOrReady.houseid);
				map.put("agentid", mApp.getUserInfo().agentid);
				mData = AgentApi.getQueryResult2ByPullXml(map,
						"ebphonelogdetaildto", Owner.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return mData;
		}

		@Override
		protected void onPostExecute(QueryResult2<Owner> result) {
			super.onPostExecute(result);
			// Defensive check for a task cancelled after its work finished; the same retry layers
			// as onCancelled are shown.
			if (isCancelled()) {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				return;
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" is the success code; any other value shows the server's message and the
				// retry layers.
				if ("1".equals(result.result)) {
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					if (result.getList().size() > 0) {
						// The adapter is rebuilt around the new list rather than notified, so
						// mValues and listAll point to the same list.
						listAll = result.getList();
						prlv_agents.onRefreshComplete();
						mAdapter = new HouseOwnerPhonemAdapter(mContext,
								listAll);
						prlv_agents.setAdapter(mAdapter);
						tv_number.setText("共" + result.getList().size() + "条");
						prlv_agents.setSelection(0);
						// 按权限组装发短信菜单
						ArrayList<String> arrayList = new ArrayList<String>();
						if (!StringUtils.isNullOrEmpty(messageforowner)
								&& "1".equals(messageforowner)) {
							arrayList.add("给业主发短信");
						}
						if (!StringUtils.isNullOrEmpty(messageforunique)
								&& "1".equals(messageforunique)) {
							arrayList.add("独家特权发短信");
						}
						if (!StringUtils.isNullOrEmpty(messageforkey)
								&& "1".equals(messageforkey)) {
							arrayList.add("钥匙人特权发短信");
						}
						if (arrayList.size() > 0) {
							arrayList.add("取消");
						}
						UtilsLog.e("cj", arrayList.size() + "");
						// The send button appears only when a load returned owners and the caller
						// granted at least one texting permission.
						if (arrayList.size() > 0) {
							handleItems = arrayList
									.toArray(new String[arrayList.size()]);
							ll_button.setVisibility(View.VISIBLE);
						}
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

	public class HouseOwnerPhonemAdapter extends BaseListAdapter<Owner> {

		public HouseOwnerPhonemAdapter(Context context, List<Owner> values) {
			super(context, values);
			// Keeps its own reference to the list, which getItemView reads by position.
			mValues = values;
		}

		private class ViewHolder {
			private TextView tv_name, tv_phone;
			private Button bt_dialphone;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
			// a row view is first created.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hosue_owner_phone_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.bt_dialphone = (Button) convertView
						.findViewById(R.id.bt_dialphone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null owner leaves the recycled row showing whatever text it held before, but the
			// click listeners below are still replaced.
			final Owner mOwner = mValues.get(position);
			if (mOwner != null) {
				if (!StringUtils.isNullOrEmpty(mOwner.ownername)) {
					holder.tv_name.setText(mOwner.ownername);
				} else {
					holder.tv_name.setText("--");
				}
				if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
					holder.tv_phone.setText(getPhoneStar(mOwner.phone));
				} else {
					holder.tv_phone.setText("--");
				}
				// The dial button is hidden exactly when there is no number, matching the "--"
				// placeholder above.
				if (StringUtils.isNullOrEmpty(mOwner.phone)) {
					holder.bt_dialphone.setVisibility(View.GONE);
				} else {
					holder.bt_dialphone.setVisibility(View.VISIBLE);
				}
			}

			// A new listener replaces the old one on each bind, so a recycled row always acts on
			// the owner at its current position.
			holder.bt_dialphone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Beijing and Shanghai accounts get the server-started call path, where the
					// dialog hides the number; other cities see and dial it directly.
					if ("北京".equals(mApp.getUserInfo().city)
							|| "上海".equals(mApp.getUserInfo().city)) {
						if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
							// The dialog shows only the owner name, and nothing happens for an
							// owner without a number.
							SolvivoDialog dialog_bjsh = new SolvivoDialog.Builder(
									HouseOwnerPhonemAdapter.this.mContext)
									.setTitle("业主信息")
									.setMessage(mOwner.ownername)
									.setPositiveButton(
											"取消",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-取消");
													// The "取消" button still forces a follow-up screen
													// when the house has ismustfollow set to "1"; this
													// branch passes the Intent's houseId, while the
													// other-city branch passes
													// detailFormalOrReady.houseid.
													if (!StringUtils
															.isNullOrEmpty(detailFormalOrReady.ismustfollow)
															&& "1".equals(detailFormalOrReady.ismustfollow)) {
														Intent intent = new Intent(
																HouseOwnerPhonemAdapter.this.mContext,
																EB_FollowHouseActivity.class);// 写跟进
														intent.putExtra(
																"houseinfo",
																detailFormalOrReady);
														intent.putExtra(
																"houseID",
																houseId);
														intent.putExtra(
																"isforce",
																true);
														intent.putExtra(
																"action",
																"call");
														startActivityForResult(
																intent,
																WRITE_FOLLOW);
														dialog.dismiss();
													} else {
														dialog.dismiss();
													}
												}
											})
									.setNegativeButton(
											"电话沟通",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-呼叫");
													// Asks the server to connect the agent's e-commerce
													// mobile to the owner's number; the follow-up, if
													// required, is opened from that task's
													// onPostExecute.
													new HideDialPhoneTask(
															mOwner.phone)
															.execute();
													dialog.dismiss();
												}
											}).create();
							dialog_bjsh.show();
							// Back and outside taps are disabled, so the dialog closes only
							// through one of its two buttons.
							dialog_bjsh.setCancelable(false);
							dialog_bjsh.setCanceledOnTouchOutside(false);

						}
					} else {
						if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
							// Shows name and full number joined by a colon, unlike the masked row
							// text.
							SolvivoDialog dialog = new SolvivoDialog.Builder(
									mContext).setTitle("业主信息")
									.setMessage(mOwner.ownername + ":" + mOwner.phone)
									.setPositiveButton("取消",

											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-取消");
													if (!StringUtils
															.isNullOrEmpty(detailFormalOrReady.ismustfollow)
															&& "1".equals(detailFormalOrReady.ismustfollow)) {
														Intent intent = new Intent(
																mContext,
																EB_FollowHouseActivity.class);// 写跟进
														intent.putExtra(
																"houseinfo",
																detailFormalOrReady);
														intent.putExtra(
																"houseID",
																detailFormalOrReady.houseid);
														intent.putExtra(
																"isforce",
																true);
														intent.putExtra(
																"action",
																"call");
														startActivityForResult(
																intent,
																WRITE_FOLLOW);
														dialog.dismiss();
													} else {

														dialog.dismiss();
													}
												}
											})
									.setNegativeButton(
											"呼叫",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-呼叫");
													// For must-follow houses the dialer is started for a
													// result so onActivityResult can open the forced
													// follow-up when the user returns; otherwise
													// IntentUtils.dialPhone is used and no follow-up is
													// triggered.
													if (!StringUtils
															.isNullOrEmpty(detailFormalOrReady.ismustfollow)
															&& "1".equals(detailFormalOrReady.ismustfollow)) {
														Intent intent = new Intent(
																Intent.ACTION_DIAL,
																Uri.parse("tel:"
																		+ mOwner.phone));
														startActivityForResult(
																intent,
																DIALPHONE);
														dialog.dismiss();
													} else {
														IntentUtils
																.dialPhone(
																		mContext,
																		mOwner.phone);
														dialog.dismiss();
													}
												}
											}).create();
							dialog.show();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);

						}
					}
				}
			});
			// Tapping anywhere on the row opens the same dialogs as the dial button, with the same
			// branches and extras.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("北京".equals(mApp.getUserInfo().city)
							|| "上海".equals(mApp.getUserInfo().city)) {
						if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
							SolvivoDialog dialog_bjsh = new SolvivoDialog.Builder(
									HouseOwnerPhonemAdapter.this.mContext)
									.setTitle("业主信息")
									.setMessage(mOwner.ownername)
									.setPositiveButton(
											"取消",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-取消");
													if (!StringUtils
															.isNullOrEmpty(detailFormalOrReady.ismustfollow)
															&& "1".equals(detailFormalOrReady.ismustfollow)) {
														Intent intent = new Intent(
																HouseOwnerPhonemAdapter.this.mContext,
																EB_FollowHouseActivity.class);// 写跟进
														intent.putExtra(
																"houseinfo",
																detailFormalOrReady);
														intent.putExtra(
																"houseID",
																houseId);
														intent.putExtra(
																"isforce",
																true);
														intent.putExtra(
																"action",
																"call");
														startActivityForResult(
																intent,
																WRITE_FOLLOW);
														dialog.dismiss();
													} else {
														dialog.dismiss();
													}
												}
											})
									.setNegativeButton(
											"电话沟通",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-呼叫");
													new HideDialPhoneTask(
															mOwner.phone)
															.execute();
													dialog.dismiss();
												}
											}).create();
							dialog_bjsh.show();
							dialog_bjsh.setCancelable(false);
							dialog_bjsh.setCanceledOnTouchOutside(false);

						}
					} else {
						if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
							SolvivoDialog dialog = new SolvivoDialog.Builder(
									mContext).setTitle("业主信息")
									.setMessage(mOwner.ownername + ":" + mOwner.phone)
									.setPositiveButton("取消",

											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-取消");
													if (!StringUtils
															.isNullOrEmpty(detailFormalOrReady.ismustfollow)
															&& "1".equals(detailFormalOrReady.ismustfollow)) {
														Intent intent = new Intent(
																mContext,
																EB_FollowHouseActivity.class);// 写跟进
														intent.putExtra(
																"houseinfo",
																detailFormalOrReady);
														intent.putExtra(
																"houseID",
																detailFormalOrReady.houseid);
														intent.putExtra(
																"isforce",
																true);
														intent.putExtra(
																"action",
																"call");
														startActivityForResult(
																intent,
																WRITE_FOLLOW);
														dialog.dismiss();
													} else {

														dialog.dismiss();
													}
												}
											})
									.setNegativeButton(
											"呼叫",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Analytics
															.trackEvent(
																	"搜房帮-"
																			+ UtilsLog.version
																			+ "-A-电商-业主信息页-房源管理",
																	"点击",
																	"拨打电话-呼叫");
													if (!StringUtils
															.isNullOrEmpty(detailFormalOrReady.ismustfollow)
															&& "1".equals(detailFormalOrReady.ismustfollow)) {
														Intent intent = new Intent(
																Intent.ACTION_DIAL,
																Uri.parse("tel:"
																		+ mOwner.phone));
														startActivityForResult(
																intent,
																DIALPHONE);
														dialog.dismiss();
													} else {
														IntentUtils
																.dialPhone(
																		mContext,
																		mOwner.phone);
														dialog.dismiss();
													}
												}
											}).create();
							dialog.show();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);

						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Same exit path as onBackPressed: reports success only after a successful follow-up,
	 * otherwise finishes with whatever result was set before.
	 */
	@Override
	public void handleHeaderEventlift() {
		UtilsLog.e("cj", "2222222222");
		if (success) {
			UtilsLog.e("cj", "1111111111");
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(Activity.RESULT_OK, intent);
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
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Overwritten with the server's description on each parsed call response.
	 */
	String description = "";

	/**
	 * 请求服务端发起通话
	 */
	private class HideDialPhoneTask extends AsyncTask<Void, Void, String> {
		/**
		 * Number to be called, captured when the task is built; the request itself also uses the
		 * logged-in user's mobile, city and agent id.
		 */
		String phone;

		protected HideDialPhoneTask(String phone) {
			this.phone = phone;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in a field so onPostExecute can dismiss it; a second task started meanwhile
			// would replace the reference.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");

		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("callingPhone", mApp.getUserInfo().ecommercemobile);
			map.put("calledPhone", phone);
			// channelid is set only for these two cities, which are the only callers of this task;
			// any other city would send no channelid.
			if ("北京".equals(mApp.getUserInfo().city)) {
				map.put("channelid", "01");
			} else if ("上海".equals(mApp.getUserInfo().city)) {
				map.put("channelid", "02");
			}
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("userField", "SFBApp");
			String result;
			try {
				// A thrown exception becomes null, which onPostExecute reports with the generic
				// failure toast.
				result = AgentApi.getStringForOther(
						"wireless.house-agent.example/sms_validate",
						"/speak.do", map);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			// Expects a JSON object with both result and description; success is result equal to
			// "1".
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws when a key is missing, so a response without description
					// lands in the catch block with no toast, even when result was "1".
					String res = obj.getString("result");
					description = obj.getString("description");
					if (!StringUtils.isNullOrEmpty(res) && "1".equals(res)) {
						Utils.toast(mContext, "发起通话成功！\n请等待接听电话");
						// A successful call start is also recorded through DataStatisticsTask with
						// type "1", for the current house.
						new DataStatisticsTask("1").execute();
						if (!StringUtils
								.isNullOrEmpty(detailFormalOrReady.ismustfollow)
								&& "1".equals(detailFormalOrReady.ismustfollow)) {
							// The forced follow-up screen opens 3000 ms later on the main thread,
							// after the success toast has been shown.
							Handler mHandler2 = new Handler();
							mHandler2.postDelayed(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(mContext,
											EB_FollowHouseActivity.class);// 写跟进
									intent.putExtra("houseinfo",
											detailFormalOrReady);
									intent.putExtra("houseID", houseId);
									intent.putExtra("isforce", true);
									intent.putExtra("action", "call");
									startActivityForResult(intent,
											WRITE_FOLLOW);
								}
							}, 3000);

						}
					} else {
						Utils.toast(mContext, "发起通话遇到异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Utils.toast(mContext, "发起通话遇到异常");
			}
		}
	}

	// 统计数据
	private class DataStatisticsTask extends
			AsyncTask<Void, Void, Result> {

		/**
		 * Type value sent with the DataStatistics request for the current house; HideDialPhoneTask
		 * passes "1" after a call has started.
		 */
		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected DataStatisticsTask(String type) {
			this.type = type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "DataStatistics");
			map.put("City", mApp.getUserInfo().city);
			map.put("Houseid", detailFormalOrReady.houseid);
			map.put("Agentid", mApp.getUserInfo().agentid);
			map.put("Type", type);
			try {
				// Failures return null; onPostExecute checks for result "1" but takes no further
				// action either way.
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null && "1".equals(result.result)) {
			}
		}
	}
}
