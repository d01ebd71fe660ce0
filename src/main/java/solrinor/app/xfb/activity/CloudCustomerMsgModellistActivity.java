/*
 * Shows a paged list of SMS templates fetched from the server. Tapping a template returns it to
 * the caller, long-pressing a custom one deletes it after confirmation, and a link opens the
 * add-template screen. onResume resets to page 1 and calls requestData, which starts GetDetailAsy.
 * That task's onPostExecute fills the shared list, updates totalCount and shows or hides the
 * footer. The scroll listener asks for the next page when the list rests at the bottom with fewer
 * rows than totalCount. Both tasks share progressdialog and the list the adapter reads.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.SmsInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 短信模板列表
 */
public class CloudCustomerMsgModellistActivity extends BaseActivity {

	/**
	 * Shared by both tasks: each onPreExecute may overwrite it, and onDestroy dismisses whichever
	 * one is current.
	 */
	private Dialog progressdialog;
	private LinearLayout ll_error = null;
	private GetDetailAsy dataAsy = null;
	private ListView listview = null;
	/**
	 * Backing data for MyAdpter; list positions equal ListView positions because the only extra
	 * row is the footer after the items.
	 */
	private List<SmsInfo> list = new ArrayList<SmsInfo>();
	private LayoutInflater inflter = null;
	private String msg = "添加自定义模板";
	private MyAdpter adapter = null;
	/**
	 * 1-based page number; raised before a page load and lowered again if that load fails, so the
	 * next scroll requests the same page.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Server total, compared against loaded rows to decide whether more pages exist; reduced by
	 * one on each successful delete.
	 */
	private int totalCount = 0;
	private LayoutInflater inflater = null;
	/**
	 * Set by onScroll on every scroll event and read when scrolling stops.
	 */
	private boolean isLastRow = false;
	/**
	 * True from a task's onPreExecute until its onPostExecute, so the scroll listener does not
	 * start a second page request.
	 */
	private boolean isLoading = false;
	private View footer;
	private TextView tv_more_text;
	private TextView tv_nodata = null;
	private TextView tv_add_model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_msg_model);
		setTitle("短信模板");
		initViews();
		registerListner();
	}

	private void registerListner() {
		ll_error.setOnClickListener(this);
		tv_add_model.setOnClickListener(this);
		
		listview.setOnScrollListener(onScrollListener);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position at or past list.size() is the footer row, which has no template.
				if(list != null && list.size() > 0 && position < list.size()){
					Intent i = new Intent();
					i.putExtra("sel", (Serializable) list.get(position));
					// The caller receives result code 101 with the chosen SmsInfo under the "sel"
					// extra.
					setResult(101, i);
					finish();
				}
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer view has no template behind it
				if (position >= list.size()) {
					return false;
				}
				SmsInfo item = list.get(position);
				// Only templates of type "2" are custom and may be deleted; others just get a
				// toast.
				if("2".equals(item.type)){
					simpleDialog("是否继续删除自定义模板？", item.templateid, position);
				}else{
					Utils.toast(mContext, "非自定义模板 不能删除！");
				}
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Acts only when scrolling has stopped, the last row is visible and no load is
			// running.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) {
				// E.g. totalCount 45 with 20 rows loaded asks for page 2; with 40 rows page 3;
				// with 45 rows nothing happens.
				if (adapter.getCount() < totalCount) {
					currentPage++;
					// The footer may have been removed after an earlier last page, so it is
					// re-added with the loading text.
					if (listview.getFooterViewsCount() == 0) {
						listview.addFooterView(footer);
						tv_more_text.setText("加载中...");
					}
					isLastRow = false;
					requestData();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// totalItemCount includes the footer row, so this is true once the footer or last item
			// is on screen.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				isLastRow = true;
			}
		}

	};
    
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the foreground, including back from the add screen, so new
		// templates show up.
		currentPage = 1;
		if(list != null && list.size() > 0){
			list.clear();
		}
		requestData();
	}
	
	private void initViews(){
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		listview = (ListView) findViewById(R.id.listview_cloud_msg);
		listview.setVisibility(View.GONE);
		inflter = LayoutInflater.from(this);
		adapter = new MyAdpter();
		inflater = LayoutInflater.from(this);
		footer = LayoutInflater.from(this).inflate(R.layout.xfb_more, null);
		// Footer is attached before setAdapter so the ListView wraps the adapter with footer
		// support from the start.
		listview.addFooterView(footer);
		listview.setAdapter(adapter);
		footer.setBackgroundColor(this.getResources().getColor(R.color.white));
		tv_more_text = (TextView) footer.findViewById(R.id.tv_more_text);
		tv_more_text.setText("上滑加载更多");
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_add_model = (TextView) findViewById(R.id.tv_add_model);
		
		listview.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		tv_add_model.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressdialog != null && progressdialog.isShowing()){
			progressdialog.dismiss();
			progressdialog = null;
		}
	}
	

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_error://加载失败
			requestData();
			break;
		case R.id.tv_add_model:
			Intent intent = new Intent(CloudCustomerMsgModellistActivity.this,
					CloudCustomerMsgAddModelActivity.class);
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}
	
	private void requestData(){
		// Only one list request runs at a time; a cancelled AsyncTask delivers onCancelled instead
		// of onPostExecute, so its stale page is dropped.
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new GetDetailAsy();
		dataAsy.execute("399.aspx");
	}

	/**
	 * 获取短信模板列表
	 */
	class GetDetailAsy extends
			AsyncTask<String, Void, QueryScoreResult<SmsInfo>> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(progressdialog != null && progressdialog.isShowing()){
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking dialog; later pages show progress in the footer
			// text instead.
			if (currentPage == 1) {
				progressdialog = Utils.showProcessDialog_XFB(mContext,
						"数据获取中,请稍候...");
				progressdialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
			}
			isLoading = true;
		}

		@Override
		protected QueryScoreResult<SmsInfo> doInBackground(String... params) {
			QueryScoreResult<SmsInfo> result = null;
			// isCancel is checked once, before the request; a cancel during the request does not
			// stop it.
			if (params == null || params[0] == null || isCancel) {
				return null;
			}
			try {
				HashMap<String, String> valuePairs = new HashMap<String, String>();
				valuePairs.put("CreatedUserID", mApp.getUserInfo_Xfb().userid);
				valuePairs.put("PageSiz", pageSize + "");
				valuePairs.put("CurrentPage", currentPage + "");
				// Any exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = HttpApi.getQueryScoreResultByPullXml(params[0],
						valuePairs, "template", SmsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<SmsInfo> result) {
			super.onPostExecute(result);
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			if(result != null){
				ll_error.setVisibility(View.GONE);
				tv_add_model.setVisibility(View.VISIBLE);
				// "100" is the success code; any other code shows the server message or a default
				// text.
				if("100".equals(result.result)){
					try{
						// A missing or non-numeric total becomes 0, which stops further paging
						// because the row count is never below it.
						totalCount = Integer.valueOf(result.totalcount);
					}catch (Exception e)
					{
						totalCount = 0;
					}
					if(result.getList() == null || result.getList().size() <= 0)
					{
						if (currentPage == 1) {
							listview.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}else {
						tv_nodata.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						// Page 1 replaces the contents; later pages append to them.
						if(currentPage == 1){
							if (list != null) {
								list.clear();
							} else {
								list = new ArrayList<SmsInfo>();
							}
						}
						list.addAll(result.getList());
						adapter.notifyDataSetChanged();
						// E.g. totalCount 45, pageSize 20: on page 2, 45 > 40 keeps the footer; on
						// page 3, 45 > 60 fails and the footer is removed.
						if (totalCount > currentPage * pageSize) {
							if(listview.getFooterViewsCount() == 0){
								listview.addFooterView(footer);
								tv_more_text.setText("上滑加载更多");
							}
						} else {
							if(listview.getFooterViewsCount() > 0){
								listview.removeFooterView(footer);
							}
						}
					}
				}else{
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "获取失败，请重试" : result.message);
				}
				isLoading = false;
			}else{
				// A failed first page shows the error panel (tapping it retries); a failed later
				// page rolls back currentPage.
				if(currentPage == 1){
					ll_error.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					tv_add_model.setVisibility(View.GONE);
				} else {
					currentPage--;
				}
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
				isLoading = false;
			}
		}
	}

	/**
	 * 删除模板
	 */
	class DeleteModelAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private boolean isCancel;
		private String model_id;
		private int pos;

		public DeleteModelAsy(String model_id, int pos) {
			this.model_id = model_id;
			this.pos = pos;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses without a null or isShowing check, unlike GetDetailAsy.
			progressdialog.dismiss();
			cancel(true);
			isCancel = true;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = Utils.showProcessDialog_XFB(mContext,
					"处理中,请稍候...");
			progressdialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Closing the dialog while the request runs cancels the task; after
							// completion the cancel has no effect.
							DeleteModelAsy.this.cancel(true);
						}
					});
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			QueryScoreResult result = null;
			if (params == null || params[0] == null || isCancel) {
				return null;
			}
			try {
				HashMap<String, String> valuePairs = new HashMap<String, String>();
				valuePairs.put("ID", model_id);
				result = HttpApi.getBeanByPullXml(params[0], valuePairs,
						QueryScoreResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.result)) {
					Utils.toast(mContext, "删除成功！", true);
					// pos is the long-pressed row, so the item is removed locally without
					// reloading the list.
					list.remove(pos);
					// Keeps the paging comparison in the scroll listener consistent with the
					// shrunken list.
					totalCount--;
					adapter.notifyDataSetChanged();
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.message) ? "请求失败，请重试！"
									: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!",
						true);
			}
		}
	}

	class MyAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the activity field each time, so a list reassigned in onPostExecute is still
			// seen.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			// Recycled rows reuse the Holder stored in the tag instead of looking up child views
			// again.
			if (convertView == null) {
				h = new Holder();
				convertView = inflter.inflate(
						R.layout.xfb_cloud_customer_msg_model_item, null);
				h.textView = (TextView) convertView.findViewById(R.id.tv_msg_tip);
				h.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			SmsInfo adInfo = list.get(position);
			if("2".equals(adInfo.type)){
				h.textView.setText("【自定义】"+adInfo.title);
			}else{
				h.textView.setText(adInfo.title);
			}
			// The icon is hidden for every row.
			h.iv_msg.setVisibility(View.GONE);
			
			return convertView;
		}

		class Holder {
			ImageView iv_msg;
			TextView textView;
		}
	}
	
	/* 弹出提示框 */
	private void simpleDialog(String msg, final String myModelID, final int pos) {
		new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Sends the delete to "403.aspx" with the template id; the row position
						// travels along for the local removal.
						new DeleteModelAsy(myModelID, pos)
								.execute("403.aspx");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}


	
	
}
