/*
 * Shows a paged list of remarks about one house in one of two modes, chosen by the "tag" extra:
 * "evaluate" loads description entries and "follow" loads quality-feedback entries. onCreate reads
 * the extras, then initView finds the widgets and builds a "load more" footer, initData binds the
 * matching adapter to a shared list and starts the first page task, and registerListener wires the
 * footer and the error panel to start further tasks. Both task types share page, list, dialog and
 * footer state: each successful non-empty page is appended to list, the footer is kept or removed,
 * and page advances. Any other tag leaves no adapter and sends no request.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.InternalFollow;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 房源描述与质量反馈
 */
public class HouseEvaluateActivity extends BaseActivity{
	private NewPullToRefreshListView lv;
	/**
	 * Single list object shared with whichever adapter is bound; tasks append to it, so rows
	 * accumulate across pages.
	 */
	private ArrayList<InternalFollow> list;
	private HouseEvaluateAdapter houseEvaluateAdapter;
	private HouseFollowAdapter houseFollowAdapter;
	/**
	 * Sent as pageSize and also used to decide whether more pages remain.
	 */
	private int pagesize = AgentConstants.PAGE_SIZE;
	/**
	 * Next 1-based page to request; it advances only after a successful non-empty page, and the
	 * value 1 decides whether the dialog or the full-screen error is used.
	 */
	private int page = 1;
	private TextView tv_more,tv_nodata,tv_count;
	private LinearLayout ll_error, ll_normal;
	private ProgressBar pb_loading;
	private Dialog dialog;
	/**
	 * footView is inflated here but attached to the list only by a task that finds more pages
	 * remaining.
	 */
	private View footView,view_bottom;
	private String tag,houseId;
	/* (non-Javadoc)
	 * @see com.solvivo.agentcloud.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_evaluate);
		tag = getIntent().getStringExtra("tag");
		houseId = getIntent().getStringExtra("houseId");
		if("evaluate".equals(tag)){
			setTitle("房源描述");
		}else if("follow".equals(tag)){
			setTitle("房源质量反馈");
		}
		// initView must run first because initData uses lv, and registerListener uses footView
		// built in initView.
		initView();
		initData();
		registerListener();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_normal=(LinearLayout)findViewById(R.id.ll_normal);
		tv_count=(TextView)findViewById(R.id.tv_count);
		lv=(NewPullToRefreshListView)findViewById(R.id.lv);
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		ll_error=(LinearLayout)findViewById(R.id.ll_err);
		footView=View.inflate(mContext,R.layout.zf_more, null);
		tv_more=(TextView)footView.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading=(ProgressBar)footView.findViewById(R.id.pb_loading);
		// The spinner's visibility doubles as the in-flight flag that the footer click checks.
		pb_loading.setVisibility(View.GONE);
		view_bottom=findViewById(R.id.line_bottom);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The adapter receives this same reference, so addAll in the tasks is visible to it.
		list=new ArrayList<InternalFollow>();
		if("evaluate".equals(tag)){
			houseEvaluateAdapter=new HouseEvaluateAdapter(mContext, list);
			lv.setAdapter(houseEvaluateAdapter);
			// page is still 1 here, so this first request shows the progress dialog.
			new MyEvaluateTask().execute();
		}else if("follow".equals(tag)){
			houseFollowAdapter=new HouseFollowAdapter(mContext, list);
			lv.setAdapter(houseFollowAdapter);
			new MyFollowTask().execute();
		}
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible spinner means a page request is already running.
				if (pb_loading.getVisibility() == View.VISIBLE) {
					return;
				}
				// Switches the footer to its loading look only while it is attached to the list.
				if (lv.getFooterViewsCount()>0){
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				// The task reads page when it runs; after a failed load page was not advanced, so
				// this click retries the same page.
				if("evaluate".equals(tag)){
					new MyEvaluateTask().execute();
				}else if("follow".equals(tag)){
					new MyFollowTask().execute();
				}
			}
		});
		
		ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The error panel is shown only after page 1 fails, so this retries page 1, with
				// the dialog again.
				ll_error.setVisibility(View.GONE);
				if("evaluate".equals(tag)){
					new MyEvaluateTask().execute();
				}else if("follow".equals(tag)){
					new MyFollowTask().execute();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity closes mid-load so it does not
		// outlive the window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog=null;
		}
	}
	
	/**
	 * 房源描述
	 */
	class HouseEvaluateAdapter extends BaseAdapter{
		/**
		 * Renders description rows with masked agent name, content and time.
		 */
		private Context context;
		private ArrayList<InternalFollow> list;
		
		public HouseEvaluateAdapter(Context context, ArrayList<InternalFollow> list) {
			super();
			this.context = context;
			this.list = list;
		}
		
		/**
		 * Repoints the adapter at the given list and tells the view to redraw; the tasks pass the
		 * same shared list.
		 */
		public void update(ArrayList<InternalFollow> list){
			this.list=list;
			notifyDataSetInvalidated();
			notifyDataSetChanged();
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
			// Positions serve as IDs, since rows come only from the list order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so the views are looked up only
			// once per row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.house_evaluate_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			InternalFollow bean = (InternalFollow)getItem(position);
			// Only the first character of the name is shown, so "Zhang" becomes "Z* :   "; a name
			// rejected by isNullOrEmpty gets the dash placeholder.
			if (!StringUtils.isNullOrEmpty(bean.agentname)) {
				holder.tv_name.setText(bean.agentname.substring(0,1)+"* :   ");
			}else{
				holder.tv_name.setText("- - :   ");
			}
			if (!StringUtils.isNullOrEmpty(bean.content)) {
				holder.tv_content.setText(bean.content);
			}else{
				holder.tv_content.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(bean.time)) {
				holder.tv_time.setText(bean.time);
			}else{
				holder.tv_time.setText("- -");
			}
			return convertView;
		}
		 class ViewHolder {
			private TextView tv_name,tv_content,tv_time;
		}
	}
	
	/**
	 * 房源质量反馈
	 */
	class HouseFollowAdapter extends BaseAdapter{
		/**
		 * Renders feedback rows with masked agent name, follow type, insert time and follow
		 * content.
		 */
		private Context context;
		private ArrayList<InternalFollow> list;

		public HouseFollowAdapter(Context context, ArrayList<InternalFollow> list) {
			super();
			this.context = context;
			this.list = list;
		}

		public void update(ArrayList<InternalFollow> list) {
			this.list = list;
			notifyDataSetInvalidated();
			notifyDataSetChanged();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.house_follow_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
				holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			InternalFollow bean = (InternalFollow)getItem(position);
			// Same masking as the description rows: first character plus "* :   ".
			if (!StringUtils.isNullOrEmpty(bean.agentname)) {
				holder.tv_name.setText(bean.agentname.substring(0,1)+"* :   ");
			}else{
				holder.tv_name.setText("- - :   ");
			}
			if (!StringUtils.isNullOrEmpty(bean.followtype)) {
				holder.tv_style.setText(bean.followtype);
			}else{
				holder.tv_style.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(bean.inserttime)) {
				holder.tv_time.setText(bean.inserttime);
			}else{
				holder.tv_time.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(bean.followcontent)) {
				holder.tv_content.setText(bean.followcontent);
			}else{
				holder.tv_content.setText("- -");
			}
			return convertView;
		}
		class ViewHolder {
			private TextView tv_name,tv_style,tv_time,tv_content;
		}
	}
	
	/**
	 * Loads one page of description entries for houseId and updates the views on the UI thread.
	 */
	class MyEvaluateTask extends AsyncTask<Void, Void, QueryResult<InternalFollow>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking dialog, and only while the activity is not
			// finishing; later pages use the footer spinner.
			if (1 == page && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<InternalFollow> doInBackground(Void... params) {
			QueryResult<InternalFollow> result=null;
			Map<String, String> maps=new HashMap<String, String>();
			maps.put("messagename", "GetHouseEvaluation");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("houseId", houseId);
			maps.put("pageSize", pagesize+"");
			// Reads page at run time, so each run requests the page after the last successful one.
			maps.put("pageIndex", page+"");
			maps.put("agentinf", "0");
			try {
				// Any exception leaves result null, which onPostExecute treats as a failed load.
				result=AgentApi.getQueryResultByPullXml(maps,"houseevaluationdetaildto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// The total comes from result.count; a non-numeric value would throw here.
					int allcount = Integer.valueOf(result.count);
					// An empty result hides the list and bottom line but still shows the count
					// "共0条".
					if (allcount == 0) {
						tv_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						ll_normal.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						view_bottom.setVisibility(View.GONE);
						tv_count.setText("共" + allcount +"条");
					} else {
						ll_normal.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						// With a page size of 20 and 45 entries in total: page 1 returns 20 items
						// and 20*1 < 45 keeps the footer; page 3 returns 5 items, fewer than 20,
						// so the footer is removed.
						if (result.getList().size() < pagesize) {
							lv.removeFooterView(footView);
						} else if (pagesize*page< allcount) {
							if (lv.getFooterViewsCount() < 1) {
								lv.addFooterView(footView);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						} else {
							lv.removeFooterView(footView);
						}
						tv_count.setText("共" + allcount +"条");
						list.addAll(result.getList());
						houseEvaluateAdapter.update(list);
						lv.onRefreshComplete();
						// Advances only here, after the rows were appended.
						page++;
					}
				}else{
					// A non-"1" result shows the server message in place of the list.
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(result.message);
					ll_error.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
				}

			} else {
				// On page 1 the full-screen error offers a retry; on later pages the footer turns
				// into a retry button and page stays unchanged.
				if (page == 1) {
					ll_error.setVisibility(View.VISIBLE);
					ll_normal.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Same flow as the description task, but requests GetHouseFollowList, parses "followdetail"
	 * elements and updates the feedback adapter.
	 */
	class MyFollowTask extends AsyncTask<Void, Void, QueryResult<InternalFollow>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (1 == page && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected QueryResult<InternalFollow> doInBackground(Void... params) {
			QueryResult<InternalFollow> result=null;
			Map<String, String> maps=new HashMap<String, String>();
			maps.put("messagename", "GetHouseFollowList");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("HouseId", houseId);
			maps.put("pageIndex", page+"");
			maps.put("pageSize", pagesize+"");
			try {
				result=AgentApi.getQueryResultByPullXml(maps,"followdetail", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// Takes the total from result.allcount rather than result.count.
					int allcount = Integer.valueOf(result.allcount);
					if (allcount == 0) {
						tv_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						ll_normal.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						view_bottom.setVisibility(View.GONE);
						tv_count.setText("共" + allcount +"条");
					} else {
						ll_normal.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						if (result.getList().size() < pagesize) {
							lv.removeFooterView(footView);
						} else if (pagesize*page< allcount) {
							if (lv.getFooterViewsCount() < 1) {
								lv.addFooterView(footView);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						} else {
							lv.removeFooterView(footView);
						}
						tv_count.setText("共" + allcount +"条");
						list.addAll(result.getList());
						houseFollowAdapter.update(list);
						lv.onRefreshComplete();
						page++;
					}
				}else{
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(result.message);
					ll_error.setVisibility(View.GONE);
					ll_normal.setVisibility(View.GONE);
				}

			} else {
				// Same failure split as the description task: full-screen error on page 1, footer
				// retry afterwards.
				if (page == 1) {
					ll_error.setVisibility(View.VISIBLE);
					ll_normal.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
}
