/*
 * Lists the loan material categories for an order, each with its uploaded-photo count, and opens
 * LoanMaterialActivity for the tapped category. Whether a loantype extra is present picks one of
 * two modes, which changes the request message, the reply element and the extras sent on click.
 * GetListTask fills list, which MyAdapter reads directly. The task runs on start, again when the
 * upload page returns RESULT_OK, and whenever the empty-state view is tapped.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.LoanMaterial;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 上传贷款资料页面
 *
 */
public class UploadLoanMaterialActivity extends BaseActivity {
	private View ll_no_data;
	private ListView lv;
	private Dialog dialog;
	private String loantype;
	/**
	 * Replaced wholesale by each successful load; MyAdapter always reads this field, so
	 * notifyDataSetChanged shows the new list.
	 */
	List<LoanMaterial> list;
	MyAdapter myAdapter;
	private String orderno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_material);
		setTitle("上传贷款资料");
		initView();
		initDate();
		registerListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request returning RESULT_OK triggers a reload, so the counts reflect newly uploaded
		// photos; other results leave the list as it is.
		if (resultCode == RESULT_OK) {
			new GetListTask().execute();
		}
	}

	private void registerListeners() {
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mContext, LoanMaterialActivity.class);
				if (!StringUtils.isNullOrEmpty(loantype)) {
					intent.putExtra("loantype", loantype);
					// arg3 is the row id, which getItemId makes equal to the position.
					intent.putExtra("type", list.get((int) arg3).stufftype);
				} else {
					intent.putExtra("applyproduct", "1");
					intent.putExtra("type", list.get((int) arg3).type);
				}
				String name = list.get((int) arg3).getName();
				// A trailing "材料" (two characters) is cut before the name is passed on, e.g.
				// "收入证明材料" becomes "收入证明"; the list rows add it back when missing.
				Pattern pcompile = Pattern.compile("材料$");
				Matcher m = pcompile.matcher(name);
				if (m.find()) {
					name = name.substring(0, name.length() - 2);
				}
				intent.putExtra("name", name);
				intent.putExtra("orderno", orderno);
				startActivityForResult(intent, 1);
			}
		});
		// The empty-state view doubles as a retry button, handled in onClick.
		ll_no_data.setOnClickListener(this);
	}

	private void initDate() {
		Intent intent = getIntent();
		loantype = intent.getStringExtra("loantype");
		orderno = intent.getStringExtra("orderno");
		list = new ArrayList<LoanMaterial>();
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
		new GetListTask().execute();
	}

	private void initView() {
		ll_no_data = findViewById(R.id.ll_no_data);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_no_data:
			new GetListTask().execute();
			break;

		default:
			break;
		}
	}

	private class GetListTask extends AsyncTask<String, Void, QueryResult3<LoanMaterial>> {

		@Override
		protected void onPreExecute() {
			// Skips a second dialog when one is already showing from an earlier load, and shows
			// none on a finishing activity.
			if ((dialog == null || !dialog.isShowing()) && !UploadLoanMaterialActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			ll_no_data.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult3<LoanMaterial> doInBackground(String... params) {
			QueryResult3<LoanMaterial> result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderno", orderno);
			// With a loantype, the LoanStuffShow message also sends agentid and loantype; without
			// one, only orderno goes with XFApplyPhotoCount.
			if (!StringUtils.isNullOrEmpty(loantype)) {
				map.put("messagename", "LoanStuffShow");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("loantype", loantype);
			} else {
				map.put("messagename", "XFApplyPhotoCount");
			}

			try {
				// Each mode reads a different reply element, stuffsingle or photomodel. A thrown
				// exception leaves result null, which is reported as a network failure.
				if (!StringUtils.isNullOrEmpty(loantype)) {
					result = AgentApi.getQueryResultByPullXmlByYxd1(map, "stuffsingle", LoanMaterial.class,
							new HashMap<String, Boolean>() {
								{
									put("code", true);
									put("msg", true);
								}
							});
				} else {
					result = AgentApi.getQueryResultByPullXmlByYxd1(map, "photomodel", LoanMaterial.class,
							new HashMap<String, Boolean>() {
								{
									put("code", true);
									put("message", true);
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<LoanMaterial> result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toastFailNet(mContext);
				ll_no_data.setVisibility(View.VISIBLE);
			} else {
				// A code other than "100" toasts whichever of msg and message is set, possibly
				// both, then shows the empty-state view.
				if (!"100".equals(result.code)) {
					if (!StringUtils.isNullOrEmpty(result.msg)) {
						Utils.toast(mContext, result.msg);
					}
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					ll_no_data.setVisibility(View.VISIBLE);
				} else {
					list = result.getList();
					// Entries without a name are dropped, since both the rows and the click
					// handler run a regex matcher on the name.
					Iterator<LoanMaterial> iter = list.iterator();
					while (iter.hasNext()) {
						LoanMaterial x = iter.next();
						if (StringUtils.isNullOrEmpty(x.getName()))
							iter.remove();
					}
					myAdapter.notifyDataSetChanged();
					ll_no_data.setVisibility(View.GONE);
				}
			}
			// The dialog is dismissed on every outcome, success or failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private class MyAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contract_backup_type_item, null);
				holder = new ViewHolder();
				holder.tv_contract_type_title = (TextView) convertView.findViewById(R.id.tv_contract_type_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = list.get(position).getName();
			String cout = list.get(position).getCout();
			// Shows the name in black and then the upload count in grey; e.g. name "身份证" with
			// count "3" renders as 身份证材料 (已传3张).
			StringBuffer sb = new StringBuffer("<font color='#000000'>");
			sb.append(name);
			Pattern pcompile = Pattern.compile("材料$");
			Matcher m = pcompile.matcher(name);
			if (!m.find()) {
				sb.append("材料");
			}
			sb.append("</font><font color='#888888'> (已传");
			sb.append(cout);
			sb.append("张) </font>");
			holder.tv_contract_type_title.setText(Html.fromHtml(sb.toString()));
			return convertView;
		}

		class ViewHolder {
			private TextView tv_contract_type_title;
		}
	}

}
