/*
 * Lists the projects bound to the current agent for the purpose chosen by the "type" extra, and
 * returns the tapped project to the caller. initData turns type 1 or 2 into a purpose string; any
 * other value leaves purpose null. getData starts GetAgentBindProjAsycnTask, which sends the
 * purpose with the user's city, agent id and verify code, and parses "xfagentbindproj" items.
 * onPostExecute then shows exactly one of the list, the error view, or the no-data view together
 * with the warning. The adapter is created on the first successful reply and refreshed with
 * setData after that.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.NHAgentBindProjEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NHChooseProjActivity extends BaseActivity {
	
	private ListView mLv_projlist;
	private LinearLayout mLl_error;
	private LinearLayout mLl_nodata;
	/**
	 * Shown only together with the no-data view, when the server rejects the request.
	 */
	private LinearLayout mLl_choose_warning;//操作说明布局
	private ProjAdapter projAdapter;
	private String purpose;//获取哪个用途的楼盘信息
	private GetAgentBindProjAsycnTask task;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_nhchoose_proj);
		setTitle("选择楼盘");
		
		initViews();
		registerListeners();
		initData();
		getData();
	}

	private void initViews() {
		mLv_projlist = (ListView) findViewById(R.id.lv_projlist);
		mLl_error = (LinearLayout) findViewById(R.id.ll_error);
		mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		mLl_choose_warning = (LinearLayout) findViewById(R.id.ll_choose_warning);
	}

	private void registerListeners() {
		mLl_error.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getData();
				return false;
			}
		});
	}

	private void initData() {
		int type = getIntent().getIntExtra("type", 0);
		// Both purposes are Chinese property-type words; the server filters the bound projects by
		// this exact string.
		if (1 == type) {
			purpose = "住宅";
		} else if (2 == type) {
			purpose = "别墅";
		}
	}
	
	private void getData() {
		// A running task is cancelled first so that only the latest request updates the screen.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new GetAgentBindProjAsycnTask();
		task.execute();
	}
	/**
	 * 获取楼盘列表
	 */
	public class GetAgentBindProjAsycnTask extends AsyncTask<Void, Void, QueryResult<NHAgentBindProjEntity>> {

		private boolean isCancel;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is only created while the activity is not finishing.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(NHChooseProjActivity.this, "正在加载...");
				// Cancelling the dialog marks this task so its reply is ignored, and shows the
				// tappable error view for a retry.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						NHChooseProjActivity.this.dialog.dismiss();
						mLv_projlist.setVisibility(View.GONE);
						mLl_nodata.setVisibility(View.GONE);
						mLl_choose_warning.setVisibility(View.GONE);
						mLl_error.setVisibility(View.VISIBLE);
					}
				});
			}

			// Every result view, including the warning, is hidden while the load is running.
			mLv_projlist.setVisibility(View.GONE);
			mLl_nodata.setVisibility(View.GONE);
			mLl_choose_warning.setVisibility(View.GONE);
			mLl_error.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<NHAgentBindProjEntity> doInBackground(Void... params) {
			QueryResult<NHAgentBindProjEntity> result = null;
			Map<String, String> maps = new HashMap<String, String>();
			try {
				maps.put("messagename", "GetAgentBindProjByPurpose");
				maps.put("purpose", purpose);
				maps.put("City", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("verifyCode", mApp.getUserInfo().verifycode);
				// Any exception is only logged, and leaves result null for onPostExecute.
				result = AgentApi.getQueryResultByPullXml(maps, "xfagentbindproj", NHAgentBindProjEntity.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
			return result;
			}

		@Override
		protected void onPostExecute(QueryResult<NHAgentBindProjEntity> result) {
			super.onPostExecute(result);
			// A reply that arrives after a cancelled dialog is dropped.
			if (isCancel) {   
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if(result != null){
				// Success here is the result field equal to "1"; it does not check rescode the way
				// the floor-plan screen does.
				if("1".equals(result.result)){
					mLl_error.setVisibility(View.GONE);
					mLl_choose_warning.setVisibility(View.GONE);
					mLl_nodata.setVisibility(View.GONE);
					mLv_projlist.setVisibility(View.VISIBLE);
					ArrayList<NHAgentBindProjEntity> projlist = (ArrayList<NHAgentBindProjEntity>) result.getList();
					// A reload after the first success keeps the same adapter and only swaps its
					// list.
					if (projAdapter == null) {
						projAdapter = new ProjAdapter(NHChooseProjActivity.this, projlist);
						mLv_projlist.setAdapter(projAdapter);
					}else{
						projAdapter.setData(projlist);
					}
					// Called on both paths, so a newly created adapter and a refreshed one both
					// redraw.
					projAdapter.notifyDataSetChanged();
					mLv_projlist.invalidate();
				}else{
					// On a rejected request, the server's message is shown along with the no-data
					// view and the usage warning.
					Utils.toast(NHChooseProjActivity.this, result.message);
					mLl_nodata.setVisibility(View.VISIBLE);
					mLl_choose_warning.setVisibility(View.VISIBLE);
					mLv_projlist.setVisibility(View.GONE);
					mLl_error.setVisibility(View.GONE);
				}
			}else{
				// A null result shows the error view, which retries the load when touched.
				Utils.toast(NHChooseProjActivity.this, "网络连接异常，请检查网络！");
				mLl_nodata.setVisibility(View.GONE);
				mLl_choose_warning.setVisibility(View.GONE);
				mLv_projlist.setVisibility(View.GONE);
				mLl_error.setVisibility(View.VISIBLE);
			}
	}

		@Override
		protected void onCancelled() {
			// Closes the dialog of a task that getData cancelled before starting a new one.
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}
	
	/**
	 * 绑定楼盘列表适配器
	 */
	class ProjAdapter extends BaseAdapter {
		private Context context;
		private List<NHAgentBindProjEntity> list;

		public ProjAdapter(Context context, List<NHAgentBindProjEntity> list) {
			this.context = context;
			this.list = list;
	}

		/**
		 * Replaces the reference only; onPostExecute calls notifyDataSetChanged right after it.
		 */
		public void setData(List<NHAgentBindProjEntity> data) {
			list = data;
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
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.nh_chooseproj_item, null);
				convertView.setTag(holder);
				holder.proj_name = (TextView) convertView.findViewById(R.id.tv_proj_name);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final NHAgentBindProjEntity proj = list.get(position);
			holder.proj_name.setText(proj.projname);
			
			// The listener is bound again on every getView, so a recycled row returns its current
			// project.
			handle(convertView, holder, proj, position);
			
			return convertView;
		}

		/**
		 * 处理逻辑
		 */
		private void handle(View convertView, final Holder holder, final NHAgentBindProjEntity entity, int position) {
			
			// 主体点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The caller reads the chosen project from the "NHAgentBindProjEntity" key.
					mBundle.putSerializable("NHAgentBindProjEntity", entity);
					intent.putExtras(mBundle);
					// RESULT_OK is set before finish so the caller receives it.
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			});
		}

		class Holder {
			TextView proj_name;
		}

	}
	
}
