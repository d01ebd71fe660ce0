/*
 * Lets the user pick one entry from a list fetched from the server, then hands its projname and
 * newcode back to the calling activity. onCreate builds the views and starts GetLoupanListTask.
 * The task shows a progress dialog, requests the list off the main thread, and on success puts a
 * fixed "不限" entry first before refreshing the adapter. mList is shared by the adapter and the
 * click handler, so a row position is also an index into mList.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.FYSearchLoupan;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FYSearchLoupanActivity extends BaseActivity {
	private TextView nodata_tv;
	private ListView mListview;
	/**
	 * Backs both the adapter and item clicks; after a successful load, index 0 holds the "不限"
	 * entry.
	 */
	private ArrayList<FYSearchLoupan> mList = new ArrayList<FYSearchLoupan>();
	private LoupanAdapter loupanAdapter;
	private FYSearchLoupan fyObj;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fysearch_loupan);
		setTitle("选择楼盘");
		init();
		// The request starts after init so the adapter and views exist by the time onPostExecute
		// fills them.
		new GetLoupanListTask().execute();
	}

	private void init() {
		nodata_tv = (TextView) findViewById(R.id.fy_nodata);
		nodata_tv.setVisibility(View.GONE);
		mListview = (ListView) findViewById(R.id.fy_search_loupan_listview);
		mListview.setVisibility(View.VISIBLE);
		loupanAdapter = new LoupanAdapter(this,mList);
		mListview.setAdapter(loupanAdapter);
		// The list stays hidden until data arrives; onPostExecute decides whether the list or the
		// no-data text is shown.
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				// Position indexes mList directly, e.g. tapping the first row returns projname
				// "不限" and newcode "0000".
				intent.putExtra("projname",mList.get(position).projname);
				intent.putExtra("newcode", mList.get(position).newcode);
				// The caller receives result code 1110000 with both extras, and finish returns
				// control to it.
				setResult(1110000,intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private class LoupanAdapter extends BaseListAdapter<FYSearchLoupan>{

		public LoupanAdapter(Context context,List<FYSearchLoupan> values) {
			super(context, values);
			// Points mValues at the list passed in, which is the activity's mList, so rows render
			// from the same list the click handler reads.
			this.mValues = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			Viewholder holder = null;
			// Inflates a row only when there is no recycled view; the holder kept as the tag
			// avoids repeating findViewById when a view is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_fysearch_loupan_listview_item, null);
				holder = new Viewholder();
				holder.loupan_name_tv = (TextView) convertView.findViewById(R.id.fy_house_search_loupan_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			FYSearchLoupan loupan = mValues.get(position);
			holder.loupan_name_tv.setText(loupan.projname);
			return convertView;
		}
	}

	public class Viewholder {
		TextView loupan_name_tv;
	}
	class GetLoupanListTask extends AsyncTask<Void, Void, QueryResult2<FYSearchLoupan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the activity is alive; dismissing it cancels the task
			// through the listener below.
			if (!FYSearchLoupanActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(FYSearchLoupanActivity.this.mContext, "正在获取数据...");
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetLoupanListTask.this.cancel(true);
					}
				});
			}
		}
		@Override
		protected QueryResult2<FYSearchLoupan> doInBackground(Void... params) {
			// Stays null if the call throws, which onPostExecute reports as "请求失败".
			QueryResult2<FYSearchLoupan> fySearchLoupans = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetProjectBindList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", FYSearchLoupanActivity.this.mApp.getUserInfo().verifycode);
			try {
				fySearchLoupans = AgentApi.getQueryResult2ByPullXml(map, "projectbindlist",FYSearchLoupan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fySearchLoupans;
		}
		@Override
		protected void onPostExecute(QueryResult2<FYSearchLoupan> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancel check so it is closed on every path.
			if (mDialog != null && mDialog.isShowing() && !FYSearchLoupanActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (isCancelled() || FYSearchLoupanActivity.this.isFinishing()) {
				return;
			}
			if (null != result) {
				// "1" marks success; any other code shows the server's message along with the
				// no-data text.
				if ("1".equals(result.result)){
					mListview.setVisibility(View.VISIBLE);
					nodata_tv.setVisibility(View.GONE);
					// Clearing first keeps a repeated load from duplicating entries.
					mList.clear();
					// first entry stands for "no restriction" on the project
					fyObj = new FYSearchLoupan();
					fyObj.projname = "不限";
					fyObj.newcode = "0000";
					mList.add(fyObj);
					mList.addAll(result.getList());
					loupanAdapter.update(mList);
				} else {
					mListview.setVisibility(View.GONE);
					nodata_tv.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				mListview.setVisibility(View.GONE);
				nodata_tv.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "请求失败");
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// AsyncTask calls onCancelled instead of onPostExecute after cancel, so the dialog
			// must also be closed here.
			if (mDialog != null && mDialog.isShowing() && !FYSearchLoupanActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}
	}

}
