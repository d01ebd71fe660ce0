/*
 * Lets the user search contacts by name and hand one back to the calling screen. Tapping the
 * search text stores the keyword in seachName and starts a GetPhoneListAsyncTask, which requests
 * "SfbGetUsers" in the background. On code "100" with a non-empty list, the result becomes
 * phoneList and is shown through ListAdapter; tapping a row returns that entry. phoneList is
 * shared between the task's result and the row click listener, and row positions index straight
 * into it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.SetSolvivoPhoneEntity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 设置搜房联络人
 * 
 */
public class SolviVoPhoneActivity extends BaseActivity {

	private TextView tv_search, tv_nodata;
	private EditText et_keyword;
	private ListView lv_solvivo_phone_list;
	/**
	 * Captured on the UI thread when search is tapped and read later by doInBackground; an empty
	 * keyword is sent as an empty UserName.
	 */
	private String seachName;
	/**
	 * One progress dialog is reused across searches; dismissing it cancels the running task.
	 */
	private Dialog mProcessDialog;
	private ListAdapter adapter;

	/**
	 * Set only from a successful response; it is the same list the adapter shows, so a clicked
	 * position maps to the right entry.
	 */
	private ArrayList<SetSolvivoPhoneEntity> phoneList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-金融贷款-设置搜房联络人页");
		setView(R.layout.set_solvivo_phone);
		initView();
		setTitle("设置搜房金融联络人");
	}

	private void initView() {

		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		lv_solvivo_phone_list = (ListView) findViewById(R.id.lv_solvivo_phone_list);

		tv_search.setOnClickListener(this);

		lv_solvivo_phone_list.setOnItemClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then the search view is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_search:
			// 联系人
			seachName = et_keyword.getText().toString();
			UtilsLog.e("info", "seachName=" + seachName);
			// A new task is built for each tap because an AsyncTask instance can be executed only
			// once.
			new GetPhoneListAsyncTask().execute();
			break;

		default:
			break;
		}

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("data", (Serializable) phoneList.get(position));
			// The caller reads result code 101 together with the "data" extra, which holds the
			// chosen SetSolvivoPhoneEntity.
			setResult(101, intent);
			finish();
		}
	};

	@Override
	protected void handleHeaderEventlift() {
		finish();
	}

	class GetPhoneListAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<SetSolvivoPhoneEntity>> {

		@Override
		protected void onPreExecute() {

			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取信息.......");
			// Closing the dialog, for example with the back key, cancels the task; onPostExecute
			// then does not run and the list keeps its previous contents.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});

			// Hides the no-data text from an earlier empty search before the new request starts.
			tv_nodata.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult2<SetSolvivoPhoneEntity> doInBackground(
				Void... params) {
			// Stays null when the request throws, which onPostExecute reports as a network
			// failure.
			QueryResult2<SetSolvivoPhoneEntity> queryResult2 = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "SfbGetUsers");
			maps.put("UserName", seachName);

			try {
				queryResult2 = AgentApi.getQueryResult2ByPullXml(maps,
						"lingdanusers", SetSolvivoPhoneEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2;
		}

		@Override
		protected void onPostExecute(QueryResult2<SetSolvivoPhoneEntity> result) {
			mProcessDialog.dismiss();

			if (result != null) {
				// "100" marks success; any other code shows the server's message and leaves the
				// list as it was.
				if ("100".equals(result.code)) {
					phoneList = (ArrayList<SetSolvivoPhoneEntity>) result
							.getList();

					if (phoneList != null && phoneList.size() > 0) {
						adapter = new ListAdapter(SolviVoPhoneActivity.this,
								phoneList);
						lv_solvivo_phone_list.setAdapter(adapter);
					} else {
						// On an empty or missing list the old adapter is detached, so only the
						// no-data text is shown.
						lv_solvivo_phone_list.setAdapter(null);
						tv_nodata.setVisibility(View.VISIBLE);
					}

				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}

		}

	}

	/**
	 * Binds each entry's userphone and username into a solvivo_phone_list_item row.
	 */
	class ListAdapter extends BaseListAdapter<SetSolvivoPhoneEntity> {
		public ListAdapter(Context context, List<SetSolvivoPhoneEntity> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			SolviVoPhoneActivity.ListAdapter.ViewHolder holder;
			// A fresh row is inflated and its TextViews are cached in a ViewHolder tag; recycled
			// rows reuse the cached views.
			if (convertView == null) {
				holder = new SolviVoPhoneActivity.ListAdapter.ViewHolder();
				convertView = SolviVoPhoneActivity.this.getLayoutInflater()
						.inflate(R.layout.solvivo_phone_list_item, null);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_phone_name = (TextView) convertView
						.findViewById(R.id.tv_phone_name);
				convertView.setTag(holder);
			} else {
				holder = (SolviVoPhoneActivity.ListAdapter.ViewHolder) convertView
						.getTag();
			}
			if (mValues.size() > 0) {
				UtilsLog.e("info", "mValues.size()=" + mValues.size());
				holder.tv_phone.setText(mValues.get(position).userphone);
				holder.tv_phone_name.setText(mValues.get(position).username);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_phone;
			public TextView tv_phone_name;
		}
	}

}
