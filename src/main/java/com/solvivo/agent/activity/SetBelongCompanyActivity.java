/*
 * Lets an agent pick the company they belong to from a list the server returns for their city, or
 * type a name after choosing the appended "其他" entry, and then submits that name. onCreate starts
 * KeyTask, whose result fills listCompany and the adapter. Tapping a row stores its name in
 * chooseCompany and its index in currrentPosition, then redraws the list. The header's right
 * button reads those fields, sets comName and runs TiJiaoTask, which on a "1" result sets result
 * code 100 and closes the page. Both tasks share proDialog, and dismissing it cancels the task
 * that showed it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Company;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetBelongCompanyActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ll_all_data,ll_error_company;
	private MyListView lv_company;
	private keyAdapter adapter;
	/**
	 * Row clicks read names from this field by position, so it must hold the same list the adapter
	 * shows; after a successful load it is the same object.
	 */
	List<Company> listCompany = new ArrayList<Company>();
	private EditText et_company;
	//选择的公司
	private String chooseCompany = "";
	//提交的公司名称
	private String comName = "";
	private Dialog proDialog;
	/**
	 * -1 means no row is selected, so no checkmark shows until a row is tapped.
	 */
	private int currrentPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.setbelongcompany);
		setTitle("设置所属公司");
		setRight1("提交");
		initView();
		registerListener();
		new KeyTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here fires the dialog's dismiss listener, which cancels whichever task showed
		// it.
		if(proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	private void initView() {
		ll_all_data = (LinearLayout)findViewById(R.id.ll_all_data);
		ll_error_company = (LinearLayout)findViewById(R.id.ll_error_company);
		lv_company = (MyListView)findViewById(R.id.lv_company);
		et_company = (EditText)findViewById(R.id.et_company);
	}

	private void registerListener() {
		// Only the error panel is wired here; row clicks are bound per row in the adapter, and
		// submit arrives through handleHeaderEventRight1.
		ll_error_company.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error_company:
			// The panel is hidden before the retry, and onPostExecute shows it again if the retry
			// also fails.
			ll_error_company.setVisibility(View.GONE);
			new KeyTask().execute();
			break;
		default:
			break;
		}
	}

	private void setData(List<Company> clientInfos) {
		// A new adapter is built on each load, while the selection lives in the activity fields,
		// so after a reload currrentPosition still marks the same index.
		adapter = new keyAdapter(mContext, clientInfos);
		lv_company.setAdapter(adapter);
		lv_company.invalidate();
		adapter.notifyDataSetChanged();
	}
	
	class keyAdapter extends BaseAdapter {

		private Context context;
		private List<Company> list;

		public keyAdapter(Context context, List<Company> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflation and view lookups happen only when no recycled view is given; the holder in
			// the tag carries them for reuse.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, null);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.hide_triangle = (ImageView)convertView.findViewById(R.id.hide_triangle);
				holder.hide_triangle.setVisibility(View.GONE);
				holder.iv_choose = (ImageView)convertView.findViewById(R.id.iv_choose);
			} else {
				holder = (Holder) convertView.getTag();

			}
			final Company ci = list.get(position);
			
			holder.tv_name.setText(ci.coms);
			
			// Only the row whose index equals currrentPosition shows the checkmark, e.g. after
			// tapping index 2 only row 2 does; the else branch resets recycled rows.
			if(currrentPosition == position) {
				holder.iv_choose.setVisibility(View.VISIBLE);
			}else {
				holder.iv_choose.setVisibility(View.GONE);
			}
			
			handle(convertView, holder, ci, position);
			// This runs on every bind, so the text field follows chooseCompany after each
			// notifyDataSetChanged; INVISIBLE keeps its space in the layout.
			if("其他".equals(chooseCompany)) {
				et_company.setVisibility(View.VISIBLE);
			}else {
				et_company.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private void handle(View convertView, Holder holder,Company customerInfo,
				final int position) {
			// The listener is replaced on each bind so a recycled view reports its current
			// position rather than the one it was first built for.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCompany = listCompany.get(position).coms;
					currrentPosition = position;
					adapter.notifyDataSetChanged();
				}
			});
		}

		class Holder {
			TextView tv_name;
			ImageView hide_triangle,iv_choose;
			public View ll_pop;
		}
	}
	
	private class KeyTask extends AsyncTask<String, Void, QueryResult<Company>> {

		@Override
		protected QueryResult<Company> doInBackground(String... params) {
			QueryResult<Company> cgSearchList = null;
			try {
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("messagename", "getcompanylist");
				params1.put("city", mApp.getUserInfo().city);
				cgSearchList = AgentApi.getQueryResultByPullXml(params1, "company", Company.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cgSearchList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog or dismiss listener is set on a finishing page, so proDialog may be null.
			if (!isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "加载中...");
			proDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Dismissing the loading dialog aborts the list request.
					cancel(true);
				}
			});
			}
		}

		@Override
		protected void onPostExecute(QueryResult<Company> result) {
			super.onPostExecute(result);
			// The check is needed because onPreExecute skips the dialog when the page is
			// finishing.
			if (proDialog != null)
			proDialog.dismiss();
			// The current list is emptied before the result is checked, so after a failed or empty
			// load it holds no entries.
			listCompany.removeAll(listCompany);
			if (null != result) {
				// "1" is the success code; any other value shows the server's message and the
				// retry panel.
				if ("1".equals(result.result)) {
					ll_error_company.setVisibility(View.GONE);
					ll_all_data.setVisibility(View.VISIBLE);
					if (null != result.getList()) {
						listCompany = result.getList();
						// The "其他" entry is appended last, so typing a company that is not listed
						// is always possible; choosing it makes et_company visible.
						Company ci = new Company();
						ci.coms = "其他";
						listCompany.add(ci);
						setData(listCompany);
					}
				} else {
					Utils.toast(mContext, result.message);
					ll_error_company.setVisibility(View.VISIBLE);
					ll_all_data.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				ll_error_company.setVisibility(View.VISIBLE);
				ll_all_data.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// With nothing chosen, submit only shows a toast and closes the page without sending a
		// request.
		if(StringUtils.isNullOrEmpty(chooseCompany)) {
			Utils.toast(mContext, "您未选择任何公司");
			finish();
		}else {
			if("其他".equals(chooseCompany)) {
				String qita = et_company.getText().toString().trim();
				if(StringUtils.isNullOrEmpty(qita)) {
					Utils.toast(mContext, "请输入所属经纪公司名称");
				}else {
					// comName takes the typed name while chooseCompany stays "其他", so the next
					// submit reads the text field again.
					comName = qita;
					new TiJiaoTask().execute();
				}
			}else {
				// A listed company is sent under its own name.
				comName = chooseCompany;
				new TiJiaoTask().execute();
			}
		} 
	}
	
	private class TiJiaoTask extends AsyncTask<Void, Void, QueryResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				proDialog = Utils.showProcessDialog(mContext, "正在提交...");
			proDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					cancel(true);	
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
		@Override
		protected QueryResult doInBackground(Void... arg0) {
			QueryResult result = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				// The request carries the agent's city, agentid and verifycode along with comName.
				params.put("messagename", "UpdateComName");
				params.put("city",mApp.getUserInfo().city);
				params.put("agentid",mApp.getUserInfo().agentid);
				params.put("comName",comName);
				params.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getQueryResultByPullXml(params, "company", QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			if(null != result) {
				if("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// Result code 100 is set only on a successful update, so the caller can tell
					// it apart from the page closing for any other reason.
					setResult(100);
					finish();
				}else {
					// On failure the page stays open, so the user can change the choice and submit
					// again.
					Utils.toast(mContext, result.message);
				}
			}else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}
	}
}
