/*
 * Shows the approval or interruption progress of one contract as a scrollable list. onCreate reads
 * the "type" and "contractID" extras, wires the views, creates an empty list shared with the
 * adapter, then starts GetSFContractProcessTask. The task builds a request from the extras and the
 * logged-in user's city, agent id and verify code, and fetches a QueryResult in the background. On
 * the UI thread it appends the entries to the shared list and shows either the list, an empty-data
 * panel or an error panel. Tapping the error panel reruns the fetch, and the inner adapter draws
 * each entry, hiding rows whose fields are empty.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SFContractProcess;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EB_Rent_SFContractProcessActivity extends BaseActivity {

	/**
	 * onPostExecute sets the visibility of all three of these views after every fetch and leaves
	 * exactly one of them visible.
	 */
	private NewPullToRefreshListView lv_sfc_process;
	private LinearLayout ll_error, ll_nodata;

	/**
	 * Passed to the adapter by reference in initData, so appending here and then calling
	 * notifyDataSetChanged is how new rows reach the screen.
	 */
	private List<SFContractProcess> list;
	private SfContractProcessAdatpter adapter;

	/**
	 * Shown in onPreExecute and dismissed, then set to null, in onPostExecute.
	 */
	public Dialog dialog;
	/**
	 * "true" requests interruption progress and "false" requests approval progress; any other
	 * value, including null, makes the task return null.
	 */
	private String type;
	private String contractID;

	private GetSFContractProcessTask getSFContractProcessTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sfcontract_process);

		type = getIntent().getStringExtra("type");
		contractID = getIntent().getStringExtra("contractID");

		setTitle("看进度");

		// initView must run before initData, which sets the adapter on the list view found there,
		// and both must run before getData, whose result handler touches these views and the list.
		initView();
		initData();
		getData();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The error panel doubles as a retry button.
		case R.id.ll_error:
			getData();
			break;

		default:
			break;
		}
	}

	private void initData() {
		list = new ArrayList<SFContractProcess>();
		adapter = new SfContractProcessAdatpter(this, list);
		lv_sfc_process.setAdapter(adapter);
	}

	private void initView() {
		lv_sfc_process = (NewPullToRefreshListView) findViewById(R.id.lv_sfc_process);
		lv_sfc_process.setDivider(null);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_error.setOnClickListener(this);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

	}

	/**
	 * Cancels a still-running task so only the newest fetch is live, then creates a new task
	 * object, because an AsyncTask instance can be executed only once.
	 */
	private void getData() {
		if (getSFContractProcessTask != null
				&& getSFContractProcessTask.getStatus() == AsyncTask.Status.RUNNING) {
			getSFContractProcessTask.cancel(true);
		}
		getSFContractProcessTask = new GetSFContractProcessTask();
		getSFContractProcessTask.execute();
	}

	class GetSFContractProcessTask extends
			AsyncTask<Void, Void, QueryResult<SFContractProcess>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog when the activity is finishing; onPostExecute checks dialog for
			// null before dismissing it.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(
						EB_Rent_SFContractProcessActivity.this, "获取合同进度...");
			}
		}

		@Override
		protected QueryResult<SFContractProcess> doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The same type test chooses both the message name here and the XML element name
				// below, so the two branches must stay paired.
				if (!StringUtils.isNullOrEmpty(type) && type.equals("true")) {
					map.put("messagename", "GetContractInterruptProgress");
				} else if (!StringUtils.isNullOrEmpty(type)
						&& type.equals("false")) {
					map.put("messagename", "GetContractApprovalProgress");
				}

				// Credentials come from the logged-in user held by mApp.
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("contractid", contractID);
				if (!StringUtils.isNullOrEmpty(type) && type.equals("true")) {
					// Each branch names the XML element that is parsed into SFContractProcess
					// items.
					return AgentApi.getQueryResultByPullXml(map,
							"contractinterruptapprovalapidto",
							SFContractProcess.class);
				} else if (!StringUtils.isNullOrEmpty(type)
						&& type.equals("false")) {
					return AgentApi.getQueryResultByPullXml(map,
							"contractapprovalapidto", SFContractProcess.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception, or a type matching neither branch, ends here with null, which
			// onPostExecute reports as a network failure and answers by showing the error panel.
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<SFContractProcess> result) {
			super.onPostExecute(result);

			// The dialog is only dismissed while the activity is not finishing; the try keeps a
			// failing dismiss from stopping the view updates below.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				// A result of "1" marks success. For example, a success with an empty list shows
				// ll_nodata, while any other code toasts the server message and shows ll_error.
				if ("1".equals(result.result)) {
					// Entries are appended to whatever the list already holds, and the adapter
					// sees them through the shared list.
					list.addAll(result.getList());
					adapter.notifyDataSetChanged();
					if (list.size() > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_sfc_process.setVisibility(View.VISIBLE);
					} else {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						lv_sfc_process.setVisibility(View.GONE);
					}

				} else {
					Utils.toast(EB_Rent_SFContractProcessActivity.this,
							result.message);
					ll_error.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
					lv_sfc_process.setVisibility(View.GONE);
				}
			} else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				lv_sfc_process.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Draws one SFContractProcess per row from the list it was given; because that is the
	 * activity's own list, the count follows it without copying.
	 */
	public class SfContractProcessAdatpter extends BaseListAdapter<SFContractProcess> {

		private Context mContext;
		private List<SFContractProcess> mValues;

		public SfContractProcessAdatpter(Context context, List<SFContractProcess> values) {
			super(context, values);
			mContext = context;
			mValues = values;
		}

		@Override
		public int getCount() {
			return mValues == null ? 0 : mValues.size();
		}

		@Override
		public SFContractProcess getItem(int position) {
			return mValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView tv_time, tv_status, tv_work_people, tv_work_tel,
					tv_change_status, tv_reason_back;
			private RelativeLayout rl_reason_back, rl_work, rl_tel, rl_status;
			private View view_line_top;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder mHolder;
			// Inflates the row and caches its views in a ViewHolder tag the first time; recycled
			// rows reuse the tag instead of looking the views up again.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.eb_rent_sfcontract_process_item, null);
				mHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				mHolder.tv_work_people = (TextView) convertView
						.findViewById(R.id.tv_work_people);
				mHolder.tv_work_tel = (TextView) convertView
						.findViewById(R.id.tv_work_tel);
				mHolder.tv_change_status = (TextView) convertView
						.findViewById(R.id.tv_change_status);
				mHolder.tv_reason_back = (TextView) convertView
						.findViewById(R.id.tv_reason_back);
				mHolder.rl_reason_back = (RelativeLayout) convertView
						.findViewById(R.id.rl_reason_back);
				mHolder.rl_work = (RelativeLayout) convertView
						.findViewById(R.id.rl_work);
				mHolder.rl_tel = (RelativeLayout) convertView
						.findViewById(R.id.rl_tel);
				mHolder.rl_status = (RelativeLayout) convertView
						.findViewById(R.id.rl_status);
				mHolder.view_line_top = convertView
						.findViewById(R.id.view_line_top);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Each field below sets its visibility in both branches, so a recycled row does not
			// keep a value from another entry.
			if (mValues != null && mValues.size() > 0
					&& mValues.get(position) != null) {
				if (!StringUtils.isNullOrEmpty(mValues.get(position).inserttime)) {
					mHolder.tv_time.setVisibility(View.VISIBLE);
					mHolder.tv_time.setText(mValues.get(position).inserttime);
				} else {
					mHolder.tv_time.setVisibility(View.GONE);
				}
				// The worker row is hidden only when both the name and the group are empty;
				// otherwise it reads, for example, "A 【B】" for name A and group B, or " 【B】" when
				// the name is empty.
				if (StringUtils.isNullOrEmpty(mValues.get(position).userrealname)
						&& StringUtils.isNullOrEmpty(mValues.get(position).purviewgroupstr)) {
					mHolder.rl_work.setVisibility(View.GONE);
				} else {
					StringBuilder sb = new StringBuilder();
					if (!StringUtils.isNullOrEmpty(mValues.get(position).userrealname)) {
						sb.append(mValues.get(position).userrealname);
					} else {
						sb.append("");
					}
					if (!StringUtils.isNullOrEmpty(mValues.get(position).purviewgroupstr)) {
						sb.append(" 【" + mValues.get(position).purviewgroupstr
								+ "】");
					} else {
						sb.append("");
					}
					mHolder.rl_work.setVisibility(View.VISIBLE);
					mHolder.tv_work_people.setText(sb.toString());
				}

				if (!StringUtils.isNullOrEmpty(mValues.get(position).telephone)) {
					mHolder.rl_tel.setVisibility(View.VISIBLE);
					mHolder.tv_work_tel
							.setText(mValues.get(position).telephone);
				} else {
					mHolder.rl_tel.setVisibility(View.GONE);
				}

				if (!StringUtils.isNullOrEmpty(mValues.get(position).newcontractstatusstr)) {
					mHolder.rl_status.setVisibility(View.VISIBLE);
					mHolder.tv_change_status
							.setText(mValues.get(position).newcontractstatusstr);
				} else {
					mHolder.rl_status.setVisibility(View.GONE);
				}

				if (!StringUtils.isNullOrEmpty(mValues.get(position).opttypestr)) {
					mHolder.tv_status.setVisibility(View.VISIBLE);
					mHolder.tv_status.setText(mValues.get(position).opttypestr);
				} else {
					mHolder.tv_status.setVisibility(View.GONE);
				}

				// opttype "3", the same value the refusal screen submits as OptType, draws the
				// status in red and shows the remark after a rejection-reason label when one
				// exists; every other type uses green and hides the reason row.
				if (!StringUtils.isNullOrEmpty(mValues.get(position).opttype)
						&& "3".equals(mValues.get(position).opttype)) {
					mHolder.tv_status.setTextColor(Color.RED);
					if (!StringUtils.isNullOrEmpty(mValues.get(position).remark)) {
						mHolder.rl_reason_back.setVisibility(View.VISIBLE);
						String str = "<font>驳回原因：</font>"
								+ mValues.get(position).remark;
						mHolder.tv_reason_back.setText(Html.fromHtml(str));
					} else {
						mHolder.rl_reason_back.setVisibility(View.GONE);
					}
				} else {
					mHolder.tv_status
							.setTextColor(getResources().getColor(R.color.green_text));
					mHolder.rl_reason_back.setVisibility(View.GONE);
				}

				// The top connector line is hidden for the first row.
				if (position == 0) {
					mHolder.view_line_top.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

}
