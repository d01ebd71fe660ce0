/*
 * Shows the processing record for one order, whose number arrives as the "OrderNO" intent extra.
 * onCreate finds the views and binds an empty list to LoanAdapter, then starts
 * GetLoanProcessesAsyncTask, which asks AgentApi for the "OpRecord" message off the UI thread. On
 * the UI thread, a result with code "100" fills the header's order number and status, and its list
 * replaces the adapter's data. A null result, or any other code, shows a toast and hides the
 * header views.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.LoanProcess;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 放款流程
 */
public class LoanProcessListActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout line;
	private TextView tv_title;
	private TextView tv_number;
	private TextView tv_status;
	/**
	 * Read once in onCreate and sent as the OrderNO request parameter.
	 */
	private String orderNO;
	private NewPullToRefreshListView lv_loan_process;
	private TextView tv_nodata;
	/**
	 * Backs the adapter at first; on a successful load it is replaced by the server's list.
	 */
	private List<LoanProcess> loanProcesses;
	private LoanAdapter loanAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_process);
		orderNO = getIntent().getStringExtra("OrderNO");
		setTitle("放款流程");
		initView();
		// initView must come first because initData sets the adapter on lv_loan_process. The task
		// starts last so the adapter already exists when results arrive.
		initData();
		new GetLoanProcessesAsyncTask().execute();
	}

	private void initView() {
		line = (LinearLayout) findViewById(R.id.line);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_status = (TextView) findViewById(R.id.tv_status);
		
		lv_loan_process = (NewPullToRefreshListView) findViewById(R.id.lv_loan_process);
		// Zero height plus a null divider lets rows sit flush, with no separator between them.
		lv_loan_process.setDividerHeight(0);
		lv_loan_process.setDivider(null);
	}

	private void initData() {
		loanProcesses = new ArrayList<LoanProcess>();
		loanAdapter = new LoanAdapter(LoanProcessListActivity.this, loanProcesses);
		lv_loan_process.setAdapter(loanAdapter);

	}

	/**
	 * Keeps its own reference to the list, so getCount, getItem and getItemView read mLoanProcess
	 * rather than the list the base class was given.
	 */
	class LoanAdapter extends BaseListAdapter<LoanProcess> {
		private List<LoanProcess> mLoanProcess;
		private Context mContext;

		public LoanAdapter(Context context, List<LoanProcess> values) {
			super(context, values);
			this.mContext = context;
			mLoanProcess = values;
		}

		/**
		 * Only swaps the reference; onPostExecute re-attaches the adapter so the list view redraws
		 * with the new data.
		 */
		public void setData(List<LoanProcess> list) {
			mLoanProcess = list;
		}

		@Override
		public int getCount() {
			return mLoanProcess.size();
		}

		@Override
		public LoanProcess getItem(int position) {
			return mLoanProcess.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.loan_process_item, null);
				holder = new ViewHolder();
				holder.tv_create_time = (TextView) convertView
						.findViewById(R.id.tv_create_time);
				holder.tv_status_name = (TextView) convertView
						.findViewById(R.id.tv_status_name);
				holder.tv_type_name = (TextView) convertView
						.findViewById(R.id.tv_type_name);
				holder.tv_telephone = (TextView) convertView
						.findViewById(R.id.tv_telephone);
				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.ll_line1 = (LinearLayout) convertView
						.findViewById(R.id.ll_line1);
				holder.iv_line2 = convertView.findViewById(R.id.iv_line2);
				holder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_user);
				holder.tv_left = convertView.findViewById(R.id.tv_left);
				holder.view_line_top = convertView.
						findViewById(R.id.view_line_top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mLoanProcess.get(position) != null) {

				// Most fields set both text and visibility, so a recycled row that showed a value
				// hides it when this record's field is empty.
				if (!StringUtils.isNullOrEmpty(mLoanProcess.get(position).createtime)) {
					holder.tv_create_time.setText(mLoanProcess.get(position).createtime);
					holder.tv_create_time.setVisibility(View.VISIBLE);
				}else {
					holder.tv_create_time.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(mLoanProcess.get(position).optelephone)) {
					holder.tv_telephone.setText(mLoanProcess.get(position).optelephone);
					holder.ll_line1.setVisibility(View.VISIBLE);
					// The listener is attached on every bind and captures the final position, so a
					// tap opens the dialog for this row's number even in a recycled view.
					holder.tv_telephone.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.showPhoneDialog(mLoanProcess.get(position).optelephone, mContext, null);
						}
					});
				}else {
					holder.ll_line1.setVisibility(View.GONE);
				}
				
				if (!StringUtils.isNullOrEmpty(mLoanProcess.get(position).currentstatusname)) {
					holder.tv_status_name.setText(mLoanProcess.get(position).currentstatusname);
				}
				
				if (!StringUtils.isNullOrEmpty(mLoanProcess.get(position).optypename)) {
					holder.tv_type_name.setText(mLoanProcess.get(position).optypename);
					holder.tv_type_name.setVisibility(View.VISIBLE);
				}else{
					holder.tv_type_name.setVisibility(View.GONE);
				}
				// The label tv_user and the name show or hide together.
				if (!StringUtils.isNullOrEmpty(mLoanProcess.get(position).opusername)) {
					holder.tv_user_name.setText(mLoanProcess.get(position).opusername);
					holder.tv_user_name.setVisibility(View.VISIBLE);
					holder.tv_user.setVisibility(View.VISIBLE);
				}else{
					holder.tv_user_name.setVisibility(View.GONE);
					holder.tv_user.setVisibility(View.GONE);
				}
				// A reference comparison with the list's final element; with 3 records, position 2
				// matches and its tv_left and iv_line2 are hidden.
				if (mLoanProcess.get(position) == mLoanProcess.get(mLoanProcess
						.size() - 1)) {
					holder.tv_left.setVisibility(View.GONE);
					holder.iv_line2.setVisibility(View.GONE);
				}
			}
			// The first row hides its top connector view.
			if (position == 0) {
				holder.view_line_top.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_create_time, tv_status_name, tv_type_name,
					tv_telephone, tv_user_name,tv_user;
			private LinearLayout ll_line1;
			private View iv_line2,tv_left,view_line_top;

		}

	}
	public class GetLoanProcessesAsyncTask extends AsyncTask<Void, Void, QueryResult3<LoanProcess>>{
		
		QueryResult3<LoanProcess> result;
		
		@Override
		protected QueryResult3<LoanProcess> doInBackground(Void... params) {
			QueryResult3<LoanProcess> loanLists = null;
				try {
					// hashMap carries the request parameters. hashMap2 names the keys result,
					// message, code, orderno and statusname for the parser, matching the fields
					// onPostExecute reads.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					HashMap<String, Boolean> hashMap2 = new HashMap<String, Boolean>();
					hashMap.put("messagename", "OpRecord");
					hashMap.put("OrderNO", orderNO);
					hashMap2.put("result", true);
					hashMap2.put("message", true);
					hashMap2.put("code", true);
					hashMap2.put("orderno", true);
					hashMap2.put("statusname", true);
					// "oprecords" is passed with LoanProcess.class, and each parsed item becomes a
					// LoanProcess in the result list.
					loanLists = AgentApi.getQueryResultByPullXmlByYxd1(hashMap,
							"oprecords", LoanProcess.class, hashMap2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return loanLists;
		}
		@Override
		protected void onPostExecute(QueryResult3<LoanProcess> result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toastFailNet(mContext);
				tv_title.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}else if ("100".equals(result.code)) {
				if (!StringUtils.isNullOrEmpty(result.orderno )) {
					tv_number.setText(result.orderno);
				}
				if (!StringUtils.isNullOrEmpty(result.statusname)) {
					tv_status.setText(result.statusname);
				}
				// A missing or empty list leaves the adapter on its initial empty list.
				if (result.getList() != null && result.getList().size() > 0) {
					loanProcesses = result.getList();
					loanAdapter.setData(result.getList());
					lv_loan_process.setAdapter(loanAdapter);
				}
			} else {
				Utils.toast(mContext, result.message);
				tv_title.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}
		
	}
}
