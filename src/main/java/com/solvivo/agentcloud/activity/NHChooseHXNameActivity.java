/*
 * Shows a paged list of floor-plan names for the project code passed in the "newcode" extra and
 * hands the tapped entry back to the caller. onCreate reads the extra and starts
 * HuxingNameAsyncTask, which queries AgentApi for currentPage with 20 rows per page; onPostExecute
 * either builds a fresh adapter for a first page or appends to huxingList for a later page.
 * LoadListener watches the scroll position and, once the last row is showing, scrolling has
 * stopped, no load is running and fewer than totalNum rows are shown, it advances currentPage,
 * sets isAdditional and reaches getData through the AutoLoadCallBack. The task and the listener
 * share isLoading, isAdditional, currentPage and totalNum as their coordination state.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HuXingNameEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择户型名称
 *
 */
public class NHChooseHXNameActivity extends BaseActivity {
	
	private ListView mLv_hxNamelist;
	private LinearLayout mLl_error;
	private LinearLayout mLl_nodata;
	private NHNameAdapter projAdapter;
	private Dialog dialog;
	private HuxingNameAsyncTask task;
	private List<HuXingNameEntity> huxingList = new ArrayList<HuXingNameEntity>();
	private String newcode;
	/**
	 * Set by LoadListener.onScroll: true only while the final row of a non-empty list is on
	 * screen.
	 */
	private Boolean isLastRow = false;
	/**
	 * Filled from the reply's huxingcount; while it stays 0, paging never starts, because no row
	 * count is below 0.
	 */
	private int totalNum = 0;
	/**
	 * Set only when the progress dialog is shown, and cleared only where that dialog is dismissed,
	 * so it blocks paging only while a dialog-backed load is running.
	 */
	private boolean isLoading = false;// 是否正在加载
	private int currentPage = 1;//当前页
	/**
	 * Set by LoadListener before it requests a further page, and reset only after a non-empty page
	 * has been appended.
	 */
	private boolean isAdditional = false;// 是否是第1+页
	/**
	 * Routes scroll-triggered page loads back into getData so they share the cancel-and-restart
	 * logic.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute() {
			getData();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_nhchoose_hxname);
		setTitle("户型名称");
		
		initViews();
		registerListeners();
		initData();
		getData();
	}

	private void initViews() {
		mLv_hxNamelist = (ListView) findViewById(R.id.lv_projlist);
		mLl_error = (LinearLayout) findViewById(R.id.ll_error);
		mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
	}

	private void registerListeners() {
		// Touching the error view retries the load; returning false leaves the event unconsumed,
		// and since each motion event calls getData, each call cancels any task still running.
		mLl_error.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getData();
				return false;
			}
		});
		LoadListener autoLoadListener = new LoadListener(callBack);
		mLv_hxNamelist.setOnScrollListener(autoLoadListener);
	}

	private void initData() {
		// Sent to the server unchanged, even when the extra is absent.
		newcode = getIntent().getStringExtra("newcode");
	}
	
	private void getData() {
		// A running task is cancelled before the new one starts; after cancel(true) its
		// onCancelled runs instead of onPostExecute, so an old reply cannot overwrite the new one.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new HuxingNameAsyncTask();
		task.execute();
	}
	/**
	 * 户型名称
	 */
	class HuxingNameAsyncTask extends AsyncTask<Void, Void, QueryResult<HuXingNameEntity>> {
		private boolean isCancel;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog, and with it isLoading, is only set up while the activity is not
			// finishing.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(NHChooseHXNameActivity.this, "正在加载...");
				isLoading = true;
				// Cancelling the dialog marks this task so its reply is dropped in onPostExecute,
				// and shows the error view so the user can tap to retry.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						NHChooseHXNameActivity.this.dialog.dismiss();
						mLv_hxNamelist.setVisibility(View.GONE);
						mLl_nodata.setVisibility(View.GONE);
						mLl_error.setVisibility(View.VISIBLE);
					}
				});
			}

			// All three views stay hidden until onPostExecute picks which one to show.
			mLv_hxNamelist.setVisibility(View.GONE);
			mLl_nodata.setVisibility(View.GONE);
			mLl_error.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<HuXingNameEntity> doInBackground(Void... params) {
			QueryResult<HuXingNameEntity> items = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("newcode", newcode);
				map.put("city", mApp.getUserInfo().city);
				// Read on the background thread; it is 1 for the first load, and each
				// scroll-triggered load raises it by one before the task starts.
				map.put("page", "" + currentPage);
				map.put("pagesize", "20");
				map.put("access_key","YOUR_ACCESS_KEY");
				map.put("messagename", "huxingListByNewcode");
				// Any exception leaves items null, which onPostExecute reports as a network error.
				items = AgentApi.getQueryResultByPullXml(map, "one", HuXingNameEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return items;
		}

		@Override
		protected void onPostExecute(QueryResult<HuXingNameEntity> result) {
			super.onPostExecute(result);
			// A reply that arrives after the user cancelled the dialog is discarded, and the error
			// view stays visible.
			if (isCancel) {   
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				isLoading = false;
			}
			if(result != null){
				// Success needs both the code "100" and this exact message; any other reply takes
				// the no-data branch with a toast.
				if("100".equals(result.rescode)&&"查询成功".equals(result.message)){
					if (!StringUtils.isNullOrEmpty(result.huxingcount)) {
						totalNum = Integer.valueOf(result.huxingcount);
					}
					ArrayList<HuXingNameEntity> projlist = (ArrayList<HuXingNameEntity>) result.getList();
					// A successful first-page reply with an empty list shows the no-data view.
					if(projlist != null && projlist.size()>0){
						if(isAdditional){
							// The page is skipped only when every entity is already in huxingList
							// by equals; a page that only partly overlaps is appended whole.
							if(!huxingList.containsAll(projlist)){ // 避免重复添加已存在的数据
								huxingList.addAll(projlist);
							}
							isAdditional = false;
							projAdapter.setData(huxingList);
							projAdapter.notifyDataSetChanged();
						}else{
							// A first page replaces the list and gets a new adapter, which also
							// resets the list's scroll position.
							huxingList = projlist;
							projAdapter = new NHNameAdapter(NHChooseHXNameActivity.this, huxingList);
							mLv_hxNamelist.setAdapter(projAdapter);
							mLv_hxNamelist.invalidate();
						}
						mLl_error.setVisibility(View.GONE);
						mLl_nodata.setVisibility(View.GONE);
						mLv_hxNamelist.setVisibility(View.VISIBLE);
					}else if(!isAdditional){
						mLl_nodata.setVisibility(View.VISIBLE);
						mLv_hxNamelist.setVisibility(View.GONE);
						mLl_error.setVisibility(View.GONE);
					}
				}else{
					// A server-side failure shows the server's message together with the no-data
					// view.
					Utils.toast(NHChooseHXNameActivity.this, result.message);
					mLl_nodata.setVisibility(View.VISIBLE);
					mLv_hxNamelist.setVisibility(View.GONE);
					mLl_error.setVisibility(View.GONE);
				}
			}else{
				// A null result means the request failed or threw, so the tappable error view is
				// shown.
				Utils.toast(NHChooseHXNameActivity.this, "网络连接异常，请检查网络！");
				mLl_nodata.setVisibility(View.GONE);
				mLv_hxNamelist.setVisibility(View.GONE);
				mLl_error.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// This runs for a task cancelled by getData, so a dialog still showing is closed and
			// isLoading is released.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				isLoading = false;
			}
		}
	}
	
	/**
	 * 户型名称列表适配器
	 */
	class NHNameAdapter extends BaseAdapter {
		private Context context;
		private List<HuXingNameEntity> list;

		public NHNameAdapter(Context context, List<HuXingNameEntity> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
		 */
		public void setData(List<HuXingNameEntity> data) {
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
			final Holder holder;
			// Rows are recycled, so the holder is created once per inflated view and looked up
			// from the tag afterwards.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.nh_chooseproj_item, null);
				convertView.setTag(holder);
				holder.hx_name = (TextView) convertView.findViewById(R.id.tv_proj_name);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final HuXingNameEntity nameEntity = list.get(position);
			holder.hx_name.setText(nameEntity.title);
			
			// The click listener is set again on every bind, so a recycled row returns the entity
			// it currently shows.
			handle(convertView, holder, nameEntity, position);
			
			return convertView;
		}

		/**
		 * 处理逻辑
		 */
		private void handle(View convertView, final Holder holder, final HuXingNameEntity entity, int position) {
			
			// 主体点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The caller reads the chosen entity from the "NHNameEntity" key, which needs
					// the entity to be Serializable.
					mBundle.putSerializable("NHNameEntity", entity);
					intent.putExtras(mBundle);
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			});
		}

		class Holder {
			TextView hx_name;
		}

	}

	public interface AutoLoadCallBack {
		public void execute();
	}

	public class LoadListener implements AbsListView.OnScrollListener {

		private AutoLoadCallBack mCallback;

		public LoadListener(AutoLoadCallBack callback) {
			mCallback = callback;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当不滚动时
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				// 如果当前页面数据展示数量少于总数 ，下载下一页数据
				if (projAdapter.getCount() < totalNum) {
					currentPage++;
					isAdditional = true;
					mCallback.execute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, with a first visible row of 30, 10 rows on screen and 40 in total, 30 +
			// 10 == 40, so the last row counts as visible.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}
		}
	}
}
