/*
 * Loads the property projects bound to the signed-in agent and returns the one the user taps to
 * the screen that opened this activity. onCreate sets up the views and the adapter over mList,
 * then starts GetLoupanListTask. The task shows a progress dialog and requests the list using the
 * user's city, agent id and verify code. On success it refills mList with a "不限" entry (code
 * "0000") first, followed by the server items. Tapping a row sends back its projname and newcode
 * and closes the screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.FYSearchLoupan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择楼盘
public class FYSearchLoupanActivity extends BaseActivity {
	private Dialog mDialog;//对话框
	private ListView mListview;//listview
	/**
	 * Shared state: the adapter draws from it, the click handler indexes into it and the task
	 * refills it, so row positions match list indexes.
	 */
	private ArrayList<FYSearchLoupan> mList = new ArrayList<FYSearchLoupan>();//集合
	private LoupanAdapter loupanAdapter;//adapter
	private TextView nodata_tv;//暂无数据
	private FYSearchLoupan fyObj;//楼盘实体类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fysearch_loupan);
		setTitle("选择楼盘");//设置标题
		init();
		
		new GetLoupanListTask().execute();
	}

	/**
	 *	初始化控件
	 */
	private void init(){
		nodata_tv=(TextView)findViewById(R.id.fy_nodata);
		nodata_tv.setVisibility(View.GONE);
		mListview=(ListView)findViewById(R.id.fy_search_loupan_listview);
		mListview.setVisibility(View.VISIBLE);
		// The adapter gets mList here; after a load onPostExecute hands mList to it again through
		// update.
		loupanAdapter=new LoupanAdapter(this, mList);
		mListview.setAdapter(loupanAdapter);
		// The list stays hidden until a load succeeds; a failed load shows nodata_tv instead.
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// After a successful load, position 0 is the synthetic "不限" row, so tapping it
				// returns newcode "0000".
				intent.putExtra("projname", mList.get(position).projname);
				intent.putExtra("newcode", mList.get(position).newcode);
				// The caller must check for result code 1110000, not RESULT_OK, to read these
				// extras.
				setResult(1110000, intent);
				FYSearchLoupanActivity.this.finish();	
				
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}


	public class Viewholder{
		TextView loupan_name_tv;
	}

	/**
	 *	楼盘添加Adapter
	 */
	private class LoupanAdapter extends BaseListAdapter{

		public LoupanAdapter(Context context, List values) {
			super(context,values);
			mValues=values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			Viewholder holder;
			// Rows are recycled: the layout is inflated and its TextView cached in a tag only when
			// no old view is passed in.
			if(convertView==null)
			{
				convertView=mInflater
						.inflate(R.layout.activity_fysearch_loupan_listview_item, null);
				holder=new Viewholder();
				holder.loupan_name_tv=(TextView)convertView.findViewById(R.id.fy_house_search_loupan_item_tv);
				convertView.setTag(holder);
			}
			else{
				holder=(Viewholder)convertView.getTag();
			}
			
			FYSearchLoupan loupan=(FYSearchLoupan)mValues.get(position);
			holder.loupan_name_tv.setText(loupan.projname);

			return convertView;
		}
	}


	class GetLoupanListTask extends AsyncTask<Void, Void, QueryResult2<FYSearchLoupan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the activity is not finishing, so mDialog can still
			// be null below.
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			if (mDialog != null && mDialog.isShowing()) {
				// Dismissing the dialog while loading, for example with the back key, cancels the
				// task, so onCancelled runs instead of the list update.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult2<FYSearchLoupan> doInBackground(Void... params) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("messagename", "GetProjectBindList");
			map.put("city",mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Any exception from the request leaves this null, which onPostExecute reports as
			// "请求失败".
			QueryResult2<FYSearchLoupan> result2 = null;
			try {
				result2 = AgentApi.getQueryResult2ByPullXml(map, "projectbindlist", FYSearchLoupan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result2;
		}

		@Override
		protected void onPostExecute(QueryResult2<FYSearchLoupan> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()&& !isFinishing()) {
				mDialog.dismiss();
			}
			// Results are dropped if the task was cancelled or the activity is closing, so views
			// are not touched after the screen goes away.
			if(!isCancelled()&&!isFinishing()){
				if (result != null) {
					// Only "1" counts as success; any other code hides the list and toasts the
					// server's message.
					if ("1".equals(result.result)) {
					mListview.setVisibility(View.VISIBLE);
					nodata_tv.setVisibility(View.GONE);
					// Clearing first stops repeated loads from piling up rows, and the synthetic
					// entry is always inserted ahead of the server items.
					mList.clear();
					fyObj=new FYSearchLoupan();
					fyObj.projname="不限";
					fyObj.newcode="0000";
					mList.add(fyObj);
					mList.addAll(result.getList());
					loupanAdapter.update(mList);
					}
					else {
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

		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only the dialog is closed here; the list keeps its hidden state from init.
			if (mDialog != null && mDialog.isShowing()&& !isFinishing()) {
				mDialog.dismiss();
			}
		}

	}
	
	
}
