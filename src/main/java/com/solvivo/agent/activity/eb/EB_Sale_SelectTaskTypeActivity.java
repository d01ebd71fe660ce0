/*
 * Lets the user pick a task type and then hands off to task creation. On start, GetTaskList asks
 * the server for the types (message "GetTaskType") and appends them to the list that TypeAdapter
 * shows. Tapping an item opens EB_Sale_CreateTaskActivity with that type's name and value. When
 * that screen returns RESULT_OK, this one also returns RESULT_OK and closes. If loading fails, an
 * error panel replaces the list, and tapping the panel runs the load again.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.TaskTypeDetailDto;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_SelectTaskTypeActivity extends BaseActivity{

	private LinearLayout ll_eoh_errorload;
	private ListView myListView;
	/**
	 * The same ArrayList instance is shared with TypeAdapter, so items added here by GetTaskList
	 * are what the list view shows.
	 */
	private ArrayList<TaskTypeDetailDto> list = new ArrayList<TaskTypeDetailDto>();
	private TypeAdapter adapter;
	private Dialog processDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.eb_sale_task);
		initView();
		initData();
		registerListener();
	}

	private void registerListener() {
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(	AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, EB_Sale_CreateTaskActivity.class);
				intent.putExtra("typename", list.get(position).typename);
				intent.putExtra("typevalue", list.get(position).typevalue);
				startActivityForResult(intent, 1013);
			}
		});
		
		ll_eoh_errorload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying appends to the list; after a failed load it is still empty, so the
				// first successful load is not doubled.
				new GetTaskList().execute();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful creation closes this screen; any other return leaves the type list
		// open for another choice.
		if(requestCode == 1013 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	private void initData() {
		String title = getIntent().getStringExtra("title");
		if(!StringUtils.isNullOrEmpty(title)){
			setTitle(title);
		}else{
			setTitle("选择外出类型");
		}
		// The task starts before the adapter exists, which works because onPostExecute runs on the
		// UI thread only after onCreate has returned.
		new GetTaskList().execute();
		adapter = new TypeAdapter(mContext, list);
		myListView.setAdapter(adapter);
	}

	private void initView() {
		myListView = (ListView) findViewById(R.id.mlv_task);
		ll_eoh_errorload = (LinearLayout) findViewById(R.id.ll_eoh_errorload);
	}
	/**
	 * 获取外出类型
	 */
	class GetTaskList extends AsyncTask<Void, Void, QueryResult<TaskTypeDetailDto>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that is already showing is reused, so a retry tap never stacks a second
			// one.
			if (processDialog == null || !processDialog.isShowing()) {
				if (!isFinishing()) {
					processDialog = Utils.showProcessDialog(mContext, "正在加载......");
				}
			}

			// Cancelling the dialog, for example with the back key, also cancels the task, so
			// onCancelled runs instead of onPostExecute.
			processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					processDialog.dismiss();
					cancel(true);
				}
			});

		}

		@Override
		protected QueryResult<TaskTypeDetailDto> doInBackground(Void... params) {
			QueryResult<TaskTypeDetailDto> queryResultByPullXml = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetTaskType");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			try {
				// Parses the XML response into TaskTypeDetailDto items found under the
				// "tasktypedetaildto" element; any exception leaves the result null.
				queryResultByPullXml=  AgentApi.getQueryResultByPullXml(pairs,"tasktypedetaildto", TaskTypeDetailDto.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}
		
		@Override
		protected void onPostExecute(QueryResult<TaskTypeDetailDto> result) {
			super.onPostExecute(result);
			if(processDialog!= null && processDialog.isShowing()){
				processDialog.dismiss();
			}
			if(result != null){
				// Only a result field of "1" counts as success; any other value shows the error
				// panel and the server message, or a generic network toast if there is none.
				if(!StringUtils.isNullOrEmpty(result.result) && result.result.equals("1")){
					ll_eoh_errorload.setVisibility(View.GONE);
					myListView.setVisibility(View.VISIBLE);
					list.addAll(result.getList());
					adapter.update(list);
				}else{
					ll_eoh_errorload.setVisibility(View.VISIBLE);
					myListView.setVisibility(View.GONE);
					if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}else{
						Utils.toastFailNet(mContext);
					}
				}
			}else{
				Utils.toastFailNet(mContext);
				ll_eoh_errorload.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.GONE);
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(processDialog!= null && processDialog.isShowing()){
				processDialog.dismiss();
			}
		}
		
	}
	/**
	 * Renders each task type as a single blue 16sp text item.
	 */
	class TypeAdapter extends BaseListAdapter{
		private List<TaskTypeDetailDto> list;
		public TypeAdapter(Context context, List<TaskTypeDetailDto> list) {
			super(context, list);
			this.list = list;
		}

		/**
		 * 加载item里的控件，并赋值
		 */
		@Override
		protected View getItemView(View convertView, int position) {
			TextView btn = null;
			if(convertView == null ){
				// The item layout's root view is itself the TextView, so convertView is cast
				// directly and reused as is.
				convertView =LayoutInflater.from(mContext).inflate(R.layout.eb_tasktype_item, null);
				btn = (TextView) convertView;
			}else{
				btn =(TextView) convertView;
			}
			btn.setTextColor(getResources().getColor(R.color.blue_02));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The tag records the item's position; colour, size and text are set again every time
			// because recycled views carry the previous item's values.
			btn.setTag(position);
			btn.setText(list.get(position).typename);
			return btn;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(processDialog != null && processDialog.isShowing()){
			processDialog.dismiss();
		}
	}

}
