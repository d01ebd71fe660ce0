/*
 * Shows a list of service advisers fetched from the server and returns the chosen one to the
 * caller. With no "city" extra, it requests the advisers tied to the logged-in agent, using the
 * stored user info and the "isxf" extra; otherwise it requests all advisers of that city. The task
 * fills the shared myItems list that the adapter renders. A tap puts the selected entity under
 * "saler" in the result intent with RESULT_OK. If the request fails, returns no items or is
 * cancelled, a single fallback entry is listed instead.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.SalerItemEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.CustomListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务顾问选择页面
 * 
 */
public class SalerSelectActivity extends BaseActivity {
	private CustomListView listView;
	HashMap<String, String> map;
	private Dialog dialog;
	private MyListAdapter listAdapter;
	/**
	 * The adapter holds this same list instance, so adding to it and calling notifyDataSetChanged
	 * is enough to refresh the view.
	 */
	private List<SalerItemEntity> myItems = new ArrayList<SalerItemEntity>();
	// 顾问城市，如果为空则获取购房顾问，否则顾问获取该城市的全部顾问
	private String city;
	// 是否新房
	private String isxf;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.buy_home);
		setTitle("服务顾问");
		city = getIntent().getStringExtra("city");
		isxf = getIntent().getStringExtra("isxf");
		initViews();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		listView = (CustomListView) findViewById(R.id.listView);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		listAdapter = new MyListAdapter(mContext, myItems);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 is the tapped position, which indexes myItems directly; the cast lets the
				// entity go into the intent as a Serializable extra.
				intent.putExtra("saler", (Serializable) myItems.get(arg2));
				SalerSelectActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// The task is started once, after the adapter is attached, so its results appear in the
		// visible list.
		new GetSalerItemTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获得顾问
	 * 
	 */
	class GetSalerItemTask extends AsyncTask<Void, Void, QueryResult<SalerItemEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is dismissed and replaced by a fresh one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Cancelling the dialog cancels the task, which then ends in onCancelled instead of
			// onPostExecute.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetSalerItemTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<SalerItemEntity> doInBackground(Void... params) {
			QueryResult<SalerItemEntity> result = null;
			// Returns early if the task was cancelled before the request began.
			if (isCancelled()) {
				return result;
			}
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// A null or empty city selects the agent-bound query; any other value lists every
				// adviser of that city.
				if (StringUtils.isNullOrEmpty(city)) {
					map.put("messagename", "GetSalerByAgentId");
					map.put("city", mApp.getUserInfo().city);
					map.put("AgentID", mApp.getUserInfo().agentid);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					map.put("isxf", isxf);
				} else {
					map.put("messagename", "GetSalerByCity");
					map.put("city", city);
				}
				result = AgentApi.getQueryResultByPullXml(map, "salercrminfodto", SalerItemEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isCancelled()) {
				// On cancel the fallback entry is added, so the list is not left empty.
				myItems.add(new SalerItemEntity("400-000-0000", "VIP服务中心"));
				listAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(QueryResult<SalerItemEntity> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// The dismiss listener is cleared before dismissing, and the dismiss call is
				// wrapped in a try because the window may already be gone.
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					try {
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returned advisers are added only for result "1" with at least one item; for
				// example, result "1" with an empty list still shows the single fallback entry.
				if (result != null && "1".equals(result.result)&&result.getList().size()>0) {
					myItems.addAll(result.getList());
				}else{
					myItems.add(new SalerItemEntity("400-000-0000", "VIP服务中心"));
				}
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	class MyListAdapter extends com.solvivo.agentcloud.adapter.BaseListAdapter<SalerItemEntity> {
		private List<SalerItemEntity> data;
		private Context mContext;

		public MyListAdapter(Context context, List<SalerItemEntity> values) {
			super(context, values);
			mContext = context;
			data = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.plan_item, null);
				holder.tv_myplan_item_text = (TextView) convertView.findViewById(R.id.tv_myplan_item_text);
				convertView.findViewById(R.id.iv_myplan_item_checked).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// data is the same list as myItems, so the position maps straight to the entity whose
			// salername is shown.
			SalerItemEntity entity = data.get(position);
			holder.tv_myplan_item_text.setText(entity.salername);
			return convertView;
		}

		class ViewHolder {
			TextView tv_myplan_item_text;
		}
	}
}
