/*
 * Shows a paged list of free SMS records between the sender and receiver phones passed in the
 * launching intent. onResume resets to page 1 and calls requestData, which replaces any running
 * GetDetailAsy with a new one posting to "405.aspx". The task sends the user id, both phones, the
 * page size and the page number, then its onPostExecute either replaces or extends the shared list
 * behind MyAdpter. The scroll listener advances currentPage and requests the next page once
 * scrolling stops at the bottom while no load is running and fewer rows than totalCount are shown.
 * When a load fails, currentPage steps back, so the next attempt asks for the same page again.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.SmsInfo;
import solrinor.app.xfb.net.HttpApi;

public class CloudCustomerMsgRecordllistActivity extends BaseActivity {

	private LinearLayout ll_error = null;

	private GetDetailAsy dataAsy = null;
	private ListView listview = null;
	/**
	 * Backing data for MyAdpter: cleared when page 1 returns rows, and appended to for later
	 * pages.
	 */
	private List<SmsInfo> list = new ArrayList<SmsInfo>();
	private LayoutInflater inflter = null;
	private MyAdpter adapter = null;
	/**
	 * A 1-based page number sent as CurrentPage, raised by the scroll listener before a request
	 * and lowered again when a later page fails.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Total record count reported by the server; compared with the adapter count to allow paging
	 * and with currentPage * pageSize to keep or drop the footer.
	 */
	private int totalCount = 0;
	private View footer;
	private LayoutInflater inflater = null;
	/**
	 * Set by onScroll whenever the last item, including the footer, is on screen.
	 */
	private boolean isLastRow = false;
	/**
	 * True from onPreExecute until onPostExecute, so the scroll listener cannot start a second
	 * page request while one is pending.
	 */
	private boolean isLoading = false;
	private Dialog progressdialog;
	private TextView tv_nodata = null;
	private TextView tv_add_model;
	private String srcphone;
	private String desphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_msg_model);
		setTitle("免费短信记录");
		srcphone = getIntent().getStringExtra("srcphone");
		desphone = getIntent().getStringExtra("desphone");
		// The screen closes only when both phone extras are missing; either one alone is enough to
		// load records.
		if(StringUtils.isNullOrEmpty(srcphone)&&StringUtils.isNullOrEmpty(desphone)){
			Utils.toast(mContext, "请求失败请重试！");
			finish();
		}else{
			initViews();
			registerListner();
		}
	}

	private void registerListner() {
		ll_error.setOnClickListener(this);
		listview.setOnScrollListener(onScrollListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reloads from the first page on every resume, so returning to the screen refreshes
		// the list instead of refetching the last requested page.
		currentPage = 1;
		requestData();
	}

	private void initViews() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		listview = (ListView) findViewById(R.id.listview_cloud_msg);
		listview.setDivider(getResources().getDrawable(R.color.transparent));
		listview.setDividerHeight(Utils.dip2px(this, 11));
		inflter = LayoutInflater.from(this);
		adapter = new MyAdpter();
		inflater = LayoutInflater.from(this);
		// The footer is added before setAdapter because older Android versions only show footers
		// added before the adapter is set.
		footer = LayoutInflater.from(this).inflate(R.layout.xfb_more, null);
		listview.addFooterView(footer);
		listview.setAdapter(adapter);
		footer.setBackgroundColor(getResources().getColor(R.color.white));
		tv_more_text = (TextView) footer.findViewById(R.id.tv_more_text);
		tv_more_text.setText("上滑加载更多");
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_add_model = (TextView) findViewById(R.id.tv_add_model);
		tv_add_model.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
			progressdialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			requestData();
			break;
		}
		super.onClick(v);
	}

	/** 请求接口数据 */
	private void requestData() {
		// Cancelling the previous task keeps one request in flight, and a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so an older page result is never merged into the
		// list.
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new GetDetailAsy();
		dataAsy.execute("405.aspx");
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A next page is fetched only when the bottom is reached, the list has come to rest,
			// and no request is running.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) {// 最后
				// With pageSize 20 and totalCount 45, page 1 gives 20 rows and 20 < 45 requests
				// page 2; after page 3 the count is 45 and paging stops.
				if (adapter.getCount() < totalCount) {
					currentPage++;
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
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// totalItemCount includes the footer, so the flag turns on once the footer row scrolls
			// into view.
			if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
				isLastRow = true;
			}
		}
	};
	private TextView tv_more_text;

	class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflter.inflate(R.layout.xfb_cloud_customer_msg_record_item, null);
				holder.tv_msg_record_title = (TextView) convertView
						.findViewById(R.id.tv_msg_record_title);
				holder.tv_msg_record_time = (TextView) convertView
						.findViewById(R.id.tv_msg_record_time);
				holder.tv_msg_record_content = (TextView) convertView
						.findViewById(R.id.tv_msg_record_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SmsInfo adInfo = list.get(position);
			// Records with templatetype "2" get a prefix on their title marking them as custom.
			if("2".equals(adInfo.templatetype)){
				holder.tv_msg_record_title.setText("【自定义】"+adInfo.title);
			}else{
				holder.tv_msg_record_title.setText(adInfo.title);
			}
			holder.tv_msg_record_time.setText(adInfo.senddate);
			holder.tv_msg_record_content.setText(adInfo.content);
			return convertView;
		}

		class Holder {
			TextView tv_msg_record_title;
			TextView tv_msg_record_time;
			TextView tv_msg_record_content;
		}

	}

	class GetDetailAsy extends AsyncTask<String, Void, QueryScoreResult<SmsInfo>> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking progress dialog; later pages rely on the footer
			// text instead.
			if (currentPage == 1) {
				progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
			// params[0] is the endpoint passed by requestData.
			if (params != null && params[0] != null && !isCancel) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("SendUserID", mApp.getUserInfo_Xfb().userid);
					pairs.put("SendUserPhone", srcphone);
					pairs.put("ReceiverPhone", desphone);
					pairs.put("PageSiz", pageSize + "");
					pairs.put("CurrentPage", currentPage + "");
					result = HttpApi.getQueryScoreResultByPullXml(params[0], pairs,
							"log", SmsInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<SmsInfo> result) {
			super.onPostExecute(result);
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				ll_error.setVisibility(View.GONE);
					if ("100".equals(result.result)) {
						try {
							// A missing or non-numeric totalcount becomes 0, which removes the
							// footer and stops further paging because no count is below 0.
							totalCount = Integer.valueOf(result.totalcount);
						} catch (Exception e) {
							totalCount = 0;
						}
						if (result.getList() != null && result.getList().size() > 0) {// 获取到数据
							tv_nodata.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							// Page 1 replaces earlier rows, so a refresh from onResume does not
							// duplicate records; later pages are appended.
							if (currentPage == 1) {
								if (list != null) {
									list.clear();
								} else {
									list = new ArrayList<SmsInfo>();
								}
							}
							list.addAll(result.getList());
							adapter.notifyDataSetChanged();
							// For totalCount 45, page 2 gives 45 > 40 and keeps the footer, while
							// page 3 gives 45 > 60 false and removes it.
							if (totalCount > currentPage * pageSize) {
								if (listview.getFooterViewsCount() == 0) {
									listview.addFooterView(footer);
									tv_more_text.setText("上滑加载更多");
								}
							} else {// 总页数 <= 当前页数
								if (listview.getFooterViewsCount() > 0) {
									listview.removeFooterView(footer);
								}
							}
						} else {
							// An empty later page leaves the rows already shown in place; only an
							// empty first page switches to the no-data view.
							if (currentPage == 1) {
								listview.setVisibility(View.GONE);
								tv_nodata.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"获取失败，请重试":result.message);
						// Stepping back lets the next scroll or retry request the same page rather
						// than skipping it.
						if (currentPage > 1) {
							currentPage--;
						}
					}
					isLoading = false;
			} else {
				// A null result means the request threw or never ran; on page 1 the error view
				// appears, and tapping it calls requestData again.
				if (currentPage == 1) {
					ll_error.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					currentPage--;
				}
				isLoading = false;
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

}
