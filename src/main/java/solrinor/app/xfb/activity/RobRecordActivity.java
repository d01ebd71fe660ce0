/*
 * Shows a paged list of RobRecordInfo entries for either the user's own customers (type "me") or
 * other customers (type "other"), loading each page with an AsyncTask that sends userid, type,
 * page and pagesize to the server. onResume binds a new adapter over the shared data list and
 * calls refresh, which cancels any running task, clears data, resets currentPage to 1 and starts a
 * new load; the two tab buttons switch type and also call refresh. Later pages load only through
 * upDateRefresh, once upDateAction has flagged that the list end is visible and the previous
 * response set page to true. onPostExecute appends rows to data, advances currentPage and manages
 * the footer and empty-state views.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.RobRecordInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;

public class RobRecordActivity extends BaseActivity implements PullToRefreshListView.UpDate{
	/**
	 * Shared by the adapter, which holds the same list reference, and by the task, which appends
	 * to it; refresh clears it before each reload.
	 */
	private List<RobRecordInfo> data = new ArrayList<RobRecordInfo>();         //客户数据
	/**
	 * Sent as the "type" request parameter; onClick sets it to "me" or "other" before calling
	 * refresh.
	 */
	private String type = "me";
	/**
	 * Only while true can a row click open the customer detail screen.
	 */
	private boolean isMykehu =true;
	private PullToRefreshListView lv_list;
	private RobRecordAdapter adapter;
	private TextView tv_nodata;
	private TextView tv_loading;
	private TextView tv_noshuju;
	private TextView tv_my_kehu;
	private TextView tv_other_kehu;
	private View footer = null;
	/**
	 * Total reported by the server; it keeps the previous value when the count field is missing or
	 * not an integer.
	 */
	private int countNum = 0;
	/**
	 * Page to request next; it starts at 1 and onPostExecute raises it only when more rows remain,
	 * so upDateRefresh does nothing until a second page exists.
	 */
	private int currentPage=1;
	private int pageSize = 20;
	/**
	 * Set by upDateAction when the list end is visible and cleared when a page load starts, so one
	 * scroll starts at most one request.
	 */
	private boolean isScroll = false;
	/**
	 * True when the last response showed rows beyond currentPage * pageSize.
	 */
	private boolean page = false;
	/**
	 * Latest load task, kept so that refresh can cancel it.
	 */
	private AsyRobRecord task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_robrecord);
		Analytics.showPageView("新房帮app-2.6.1-抢客记录页");
		setTitle("抢客记录");
		initView();
		registerListener();
	}

	private void registerListener() {
		tv_my_kehu.setOnClickListener(this);
		tv_other_kehu.setOnClickListener(this);
		lv_list.setUpDate(this);	
	}

	private void initView() {
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_my_kehu = (TextView) findViewById(R.id.tv_my_kehu);
		tv_other_kehu = (TextView) findViewById(R.id.tv_other_kehu);
		footer = LayoutInflater.from(mContext).inflate(R.layout.xfb_footer, null);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		tv_noshuju = (TextView) footer.findViewById(R.id.tv_noshuju);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.tv_my_kehu:
				Analytics.trackEvent("新房帮app-2.6.1-客户记录页", "点击", "我的客户标签");
				type = "me";
				isMykehu =true;
				tv_my_kehu.setBackgroundResource(R.drawable.xfb_btn_score_selected);
				tv_other_kehu.setBackgroundResource(R.drawable.xfb_btn_score_unselect);
				tv_my_kehu.setTextColor(getResources().getColor(R.color.item_text_color));
				tv_other_kehu.setTextColor(getResources().getColor(R.color.black_other));
				refresh();
			break;
			case R.id.tv_other_kehu:
				Analytics.trackEvent("新房帮app-2.6.1-客户记录", "点击", "其他客户标签");
				type = "other";
				isMykehu =false;
				tv_my_kehu.setBackgroundResource(R.drawable.xfb_btn_score_unselect1);
				tv_other_kehu.setBackgroundResource(R.drawable.xfb_btn_score_selected1);
				tv_my_kehu.setTextColor(getResources().getColor(R.color.black_other));
				tv_other_kehu.setTextColor(getResources().getColor(R.color.item_text_color));
				refresh();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter over the same data list on every resume, followed by refresh, so returning
		// to the screen reloads from page 1.
		adapter = new RobRecordAdapter(data);
		lv_list.setAdapter(adapter);
		refresh();
	}
	
	@Override
	public void upDateRefresh() {
		// All three flags are needed: currentPage above 1 means an earlier response advanced it,
		// isScroll means the user reached the end, and page means the server reported more rows.
		if (currentPage != 1 && isScroll && page) {
			isScroll = false;
			task = new AsyRobRecord();
			task.execute();
		}		
	}
	
	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: first visible item 10 with 10 visible and 20 in total gives 20 >= 20, so the
		// end has been reached.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isScroll = true;
		}
	}

	class RobRecordAdapter extends BaseAdapter{
		private List<RobRecordInfo> list;
	
		public RobRecordAdapter(List<RobRecordInfo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return  position==getCount()-1?null:list!=null?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolde holder = null;
			if (convertView == null) {
				holder = new ViewHolde();
				convertView = LayoutInflater.from(RobRecordActivity.this).inflate(R.layout.xfb_item_robrecord, null);
				holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_alreadyRobed = (TextView) convertView.findViewById(R.id.tv_alreadyRobed);
				holder.showline = (View) convertView.findViewById(R.id.line);	
				convertView.setTag(holder);
			}else{
				holder = (ViewHolde) convertView.getTag();
			}		
			// Only the first row shows the divider; the else branch hides it again because convert
			// views are reused.
			if(position == 0){
				holder.showline.setVisibility(View.VISIBLE);
			}else{
				holder.showline.setVisibility(View.GONE);
			}
			RobRecordInfo robRecordInfo = list.get(position);
			if (!StringUtils.isNullOrEmpty(robRecordInfo.message)) {
				holder.tv_content.setText(robRecordInfo.message);
			}
			if (!StringUtils.isNullOrEmpty(robRecordInfo.hold_time)) {
				holder.tv_time.setText(robRecordInfo.hold_time);
			}
			if (!StringUtils.isNullOrEmpty(robRecordInfo.hold_text)) {
				holder.tv_alreadyRobed.setVisibility(View.VISIBLE);
				// An isinvalid of "0" replaces hold_text with "已流转"; any other value shows
				// hold_text itself.
				if(!StringUtils.isNullOrEmpty(data.get(position).isinvalid) && "0".equals(data.get(position).isinvalid)){
					holder.tv_alreadyRobed.setText("已流转");
				}else{
					holder.tv_alreadyRobed.setText(robRecordInfo.hold_text);
				}
			}else{
				holder.tv_alreadyRobed.setVisibility(View.GONE);
			}
			
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens CloudCustomerDetailActivity with the trimmed contactid only when
					// isinvalid is "1", the "me" tab is active and contactid is non-empty;
					// otherwise the click does nothing.
					if(!StringUtils.isNullOrEmpty(data.get(position).isinvalid) && "1".equals(data.get(position).isinvalid) &&isMykehu && !StringUtils.isNullOrEmpty(data.get(position).contactid)){
					Analytics.trackEvent("新房帮app-2.6.1-客户记录", "点击", "客户列表");
					Intent in = new Intent(mContext,CloudCustomerDetailActivity.class);
					in.putExtra("contactid", data.get(position).contactid.trim());
					startActivity(in);
					}
				}
			});
			return  convertView;
		}
		class ViewHolde {
			private LinearLayout ll_layout;
			private TextView tv_content;
			private TextView tv_time;
			private TextView tv_alreadyRobed;
			private View showline;
			
		}
	}
	
	 //判断是否是整数
	private boolean isInteger(String s) {
		// Any exception from parseInt, such as for null, a decimal or a value outside int range,
		// yields false; the parsed value is discarded.
		try {
			Integer.parseInt(s);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads type and currentPage when doInBackground runs rather than taking them at creation.
	 */
	class AsyRobRecord extends AsyncTask<Void, Void, QueryNoMsgResult<RobRecordInfo>> {
		private Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (RobRecordActivity.this != null && !RobRecordActivity.this.isFinishing()) {
				// The progress dialog appears only for the first page, so later page loads leave
				// the list usable.
				if (currentPage==1) {
					dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				}
			}
		}
		@Override
		protected QueryNoMsgResult<RobRecordInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryNoMsgResult<RobRecordInfo> queryNoMsgResult = null;
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("type", type);
			map.put("page", "" + currentPage);
			map.put("pagesize", "" + pageSize);		
			try {
				// Any exception leaves the result null, which onPostExecute treats as a network
				// failure.
				queryNoMsgResult = HttpApi.getQueryNoMsgResultByPullXml("286.aspx", map, "item",RobRecordInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryNoMsgResult;
		}
		
		@Override
		protected void onCancelled() {
			// refresh cancels the previous task, and a cancelled AsyncTask never reaches
			// onPostExecute, so its dialog has to be closed here.
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
		@Override
		protected void onPostExecute(QueryNoMsgResult<RobRecordInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()&&RobRecordActivity.this != null && !RobRecordActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if(result != null){
				// Rows are used only when result equals "16600" and a list exists; any other
				// response shows the empty view.
				if(!StringUtils.isNullOrEmpty(result.result) && "16600".equals(result.result)&&result.getList() != null){
					if (!StringUtils.isNullOrEmpty(result.count) && isInteger(result.count)){
						countNum = Integer.parseInt(result.count);
					}
					// A total of at most pageSize is handled as a single page: rows are appended
					// or the empty view is shown, and currentPage stays at 1, so upDateRefresh
					// sends no further request.
					if(result.getList() != null && countNum<= pageSize){
						if(result.getList().size()>0){
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							data.addAll(result.getList());
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
						}else{
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);							
						}						
					}else {
						if (currentPage == 1 && result.getList() != null&& result.getList().size() <= 0) {											
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
						// Example: count 45 and pageSize 20: after page 1, 45 > 20 moves to page 2
						// and sets page; after page 2, 45 > 40 moves to page 3; after page 3, 45 >
						// 60 fails and page becomes false.
						if (result.getList() != null && result.getList().size() > 0
								&& countNum > pageSize&& countNum > currentPage * pageSize) {
							currentPage++;
							page = true;
						} else {
							page = false;
						}
						if(result.getList() != null){
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							data.addAll(result.getList());
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
						}	
						// Past page 1, the footer is attached once while more pages remain; when
						// none remain, its loading text is swapped for the no-more-data text.
						if (currentPage > 1) {
							if (page) {
								if (lv_list.getFooterViewsCount() == 0) {
									lv_list.addFooterView(footer);
								}
							} else {
								tv_loading.setVisibility(View.GONE);
								tv_noshuju.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			}else{
				lv_list.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText("请检查网络是否连接上....");
			}
		}
	}
	
	private void refresh(){
		// Cancelling first stops the old task from appending rows after data has been cleared.
		if (task != null) {
			task.cancel(true);
		}
		data.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		currentPage=1;
		isScroll = false;
		// Resets the footer texts and detaches the footer; a later response re-adds it if more
		// pages exist.
		tv_noshuju.setVisibility(View.GONE);
		tv_loading.setVisibility(View.VISIBLE);
		if(currentPage == 1){
			lv_list.removeFooterView(footer);
		}
		task = new AsyRobRecord();
		task.execute();
	}
}
