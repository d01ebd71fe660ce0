/*
 * Shows a workload summary fetched from the server. Each time the screen resumes, it hides the
 * header and list and starts a background request; tapping the error panel retries the same
 * request. The task sends the user's city, agent id and verify code with message name "GetMyTasks"
 * and parses "agenttaskitem" entries into GongZuoLiang rows. On success it fills the header with
 * the date and weekday and binds the rows to MyAdapter; a null result, a cancel or a non-"1" code
 * shows the error panel instead. The shared dialog field is dismissed by the task or by onDestroy.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.GongZuoLiang;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongZuoLiangActivity extends BaseActivity{

	LinearLayout ll_error;
	TextView tv_gongzuoliang;
	ListView lv_gongzuoliang;
	private Dialog dialog;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only an "ishome" extra equal to "home" goes through setView with a title; a missing or
		// different extra uses setContentView directly.
		String fromhome = getIntent().getStringExtra("ishome");
		if (fromhome != null && "home".equals(fromhome)) {	
			setView(R.layout.gongzuoliang);
			setTitle("工作量提醒");
		} else {
			setContentView(R.layout.gongzuoliang);
		}
		
		// Must run before the listener is attached, because ll_error stays null until it is looked
		// up here.
		initView();
		ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MyAsyncTask().execute();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the data is refetched on every return to the
		// screen; hiding the views first keeps stale content hidden while loading.
		tv_gongzuoliang.setVisibility(View.GONE);
		lv_gongzuoliang.setVisibility(View.GONE);
		new MyAsyncTask().execute();
	}
	private void initView() {
		lv_gongzuoliang = (ListView) findViewById(R.id.lv_gongzuoliang);
		tv_gongzuoliang = (TextView) findViewById(R.id.tv_gongzuoliang);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
	}

	class MyAsyncTask extends
	AsyncTask<Void, Void, QueryResult<GongZuoLiang>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the activity is finishing no dialog is created and the field keeps its previous
			// value or null, which is why every dismissal checks for null first.
			if (!GongZuoLiangActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getErrorVisible();
			
		}
		@Override
		protected void onPostExecute(QueryResult<GongZuoLiang> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				getErrorVisible();
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				getErrorVisible();
				return;
			}
			// A result code of "1" means success; any other code shows the server's message as a
			// toast.
			if (!"1".equals(result.result)) {
				Utils.toast(mContext, result.message);
				getErrorVisible();
				return;
			} else {
				getVisible();
			}
			String str = "今天是" + result.date + " " + result.weekday +
					"\n截止目前，您的工作量完成情况如下：";
			tv_gongzuoliang.setText(str);
			
			lv_gongzuoliang.setAdapter(new MyAdapter(mContext, result.getList()));
		}
		@Override
		protected QueryResult<GongZuoLiang> doInBackground(Void... params) {
			// Any exception is printed and null is returned, which onPostExecute reports as a
			// network error.
			QueryResult<GongZuoLiang> queryResult = null;
			Map<String , String> map = new HashMap<String , String>();
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("messagename", "GetMyTasks");
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map, "agenttaskitem", GongZuoLiang.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}
	}
	
	/**
	 * This helper and getVisible are exact opposites: the error panel is shown only while the
	 * header and list are hidden, and vice versa.
	 */
	private void getErrorVisible() {
		lv_gongzuoliang.setVisibility(View.GONE);
		tv_gongzuoliang.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
	}
	private void getVisible() {
		lv_gongzuoliang.setVisibility(View.VISIBLE);
		tv_gongzuoliang.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
	}
	/**
	 * Backs the list with the rows returned by the server; the list must be non-null because
	 * getCount calls size on it.
	 */
	class MyAdapter extends BaseAdapter {
		private List<GongZuoLiang> list;
		private Context context;
		
		public MyAdapter(Context context,List<GongZuoLiang> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and then recycled; the holder stored in the tag avoids
			// repeated view lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gzl_list, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_jieguo = (TextView) convertView.findViewById(R.id.tv_jieguo);
				viewHolder.tv_zhouqi = (TextView) convertView.findViewById(R.id.tv_zhouqi);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GongZuoLiang gzl = list.get(position);
			viewHolder.tv_name.setText(gzl.name);
			viewHolder.tv_jieguo.setText(gzl.content);
			viewHolder.tv_zhouqi.setText(gzl.frequency);
			
			// A contentcolor of "0" paints the result text red; any other value, including null,
			// paints it green.
			if ("0".equals(gzl.contentcolor)) {
				viewHolder.tv_jieguo.setTextColor(Color.parseColor("#ff0000")); 
			} else {
				viewHolder.tv_jieguo.setTextColor(Color.parseColor("#68a369")); 
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_name;
			TextView tv_jieguo;
			TextView tv_zhouqi;
		}
		
	}
}
