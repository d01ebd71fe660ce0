/*
 * Lists the review memos for one house, given by the "houseID" extra. It fetches them page by page
 * from the agent API with an AsyncTask and shows either the list, an empty-state view or an error
 * view. The fields page and houseIdentifieslist carry state across requests: each successful
 * non-empty page is appended and page is advanced, and a footer below the list fetches the next
 * page when tapped. showdata starts every request and first cancels one that is still running. The
 * header icon and each editable row open EB_Rent_HosueIdentifyEditActivity, and a RESULT_OK return
 * clears the list and reloads from page 1.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseIdentify;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房评页面
 */
public class EB_Rent_HosueIdentifyActivity extends BaseActivity {
	private String houseid;
	private NewPullToRefreshListView listview;
	/**
	 * One-based index of the next page to request. It is advanced only after a page with items, so
	 * a retry after a failure asks for the same page again.
	 */
	private int page;
	private HouseIdentifyAsynctask houseIdentifyAsynctask;
	private Houseidentifyadapter adapter;
	private View footmore;
	/**
	 * Page size sent to the server, and also the threshold for keeping the "load more" footer.
	 */
	private int pagesize = 20;
	private TextView tv_more;
	private ProgressBar pdbarload;
	/**
	 * Progress dialog shown only while the first page loads. dismissDialog nulls it, so the next
	 * first-page load creates a new one.
	 */
	private Dialog dialog;
	private ArrayList<HouseIdentify> houseIdentifieslist;
	private TextView tv_header_right;
	private LinearLayout ll_header_right,ll_error,ll_nodata;
	private ImageView jiahao;
	/**
	 * Built once in intidata with only houseID, and reused by the header icon and by every row's
	 * edit icon, so the edit screen gets no memo data.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_hosue_identify);
		setTitle("房评列表");
		// intiview must run first, because intidata sets the adapter and starts the first load on
		// the views that intiview finds.
		intiview();
		intidata();
		registelistener();
	}

	private void registelistener() {
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdata();
			}
		});
		footmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdata();
			}
		});
		jiahao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(intent, 10101);
			}
		});
	}

	private void intidata() {
		houseid = getIntent().getStringExtra("houseID");
		ll_header_right.setVisibility(View.VISIBLE);
		jiahao.setVisibility(View.VISIBLE);
		jiahao.setImageResource(R.drawable.dianshang_title_jiahao);
		tv_header_right.setVisibility(View.GONE);
		houseIdentifieslist = new ArrayList<HouseIdentify>();
		adapter = new Houseidentifyadapter();
		listview.setAdapter(adapter);
		intent = new Intent(mContext,EB_Rent_HosueIdentifyEditActivity.class);
		intent.putExtra("houseID", houseid);
		page = 1;
		showdata();
	}

	
	private void intiview() {
		// The footer is inflated here but is attached to the list only once a full page arrives.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pdbarload = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		setfootmore(false);
		listview = (NewPullToRefreshListView) findViewById(R.id.houseidentify_listview);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		jiahao =(ImageView) findViewById(R.id.iv_sfbzf_intro);
		ll_error =(LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
	}

	private void showdata() {
		// A cancelled task calls onCancelled instead of delivering its result; that dismisses the
		// dialog and shows the error view.
		if(houseIdentifyAsynctask!=null&&houseIdentifyAsynctask.getStatus()==AsyncTask.Status.RUNNING)
		{
			houseIdentifyAsynctask.cancel(true);
			UtilsLog.e("showdata0","done");
		}
		UtilsLog.e("showdata1","done");
		houseIdentifyAsynctask = new HouseIdentifyAsynctask();
		houseIdentifyAsynctask.execute();
		UtilsLog.e("showdata2","done");
	}

	public class HouseIdentifyAsynctask extends AsyncTask<Void, Void, QueryResult<HouseIdentify>> {
		/**
		 * Set when the user cancels the loading dialog. If doInBackground has not yet checked it,
		 * the request is skipped and a null result is returned.
		 */
		private boolean iscancel = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilsLog.e("onpre0","done");
			dismissDialog();
			// Only the first page blocks with a dialog. Later pages make the list visible and
			// leave the footer as the progress indicator.
			if (page == 1) {
				UtilsLog.e("onpre1","done");
				if (dialog == null || !dialog.isShowing()) {
					if(!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在加载...");
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								iscancel = true;
								dismissDialog();
								seterrorvisible();
							}
						});
					}
					UtilsLog.e("onpre2","done");
				}
			}
			else
			{
				setallgone();
				listview.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Any exception from the request or the parsing is caught and leaves result null, which
		 * onPostExecute reports as a connection error.
		 */
		protected QueryResult<HouseIdentify> doInBackground(Void... params) {
			QueryResult<HouseIdentify> result = null;
			if (!iscancel) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "MemoList");
				map.put("HouseID", houseid);
				map.put("PageIndex", page + "");
				map.put("PageSize", pagesize + "");
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				try {
					UtilsLog.e("doin1","done");
					result = AgentApi.getQueryResultByPullXml(map, "memolistitembangapidto", HouseIdentify.class);
				} catch (Exception e) {
					e.printStackTrace();
					UtilsLog.e("doin","done");
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog();
			seterrorvisible();
		}

		@Override
		protected void onPostExecute(QueryResult<HouseIdentify> result) {
			UtilsLog.e("post00","done");
			super.onPostExecute(result);
			if (isCancelled()) {
				seterrorvisible();
			}

			dismissDialog();
			if (result != null) {
				UtilsLog.e("result0","done");
				if ("1".equals(result.result)) {
					UtilsLog.e("result1","done");
					// The response's count field, not the size of the returned list, decides the
					// branches below.
					int count = Integer.parseInt(result.count);
					if (count == 0) {
						if (page == 1) {
							//没有数据的情况
							setnodatavisible();
						} else if (listview.getFooterViewsCount() > 0) {
							//或者数据已经加载完了，隐藏加载更多
							listview.removeFooterView(footmore);
							Utils.toast(mContext, "已加载全部数据");
						}
						UtilsLog.e("result2","done");
					} else if (count > 0) {
						UtilsLog.e("result3","done");
						setlistviewvisible();
						try {
							UtilsLog.e("post0","done");
							houseIdentifieslist.addAll(result.getList());
							UtilsLog.e("mylist",""+houseIdentifieslist.size());
							UtilsLog.e("post1","done");
							// With pagesize 20, a count of 7 removes the footer because no further
							// page is expected. A count of 20 keeps or adds the footer and resets
							// its text to the load-more prompt.
							if (count < pagesize) {
								//没有数据了，隐藏加载更多
								if (listview.getFooterViewsCount() > 0) {
									listview.removeFooterView(footmore);
								}
							} else {
								if (listview.getFooterViewsCount() > 0) {
									//有更多数据，加载更多
									setfootmore(false);
								} else {
									listview.addFooterView(footmore);
									setfootmore(false);
								}
							}
							UtilsLog.e("post2","done");
							adapter.notifyDataSetChanged();
							// page advances only here, after the items are appended. For example,
							// page 1 returning 20 items makes the next footer tap request page 2.
							page++;
							UtilsLog.e("post3","done");
						} catch (Exception e) {
							e.printStackTrace();
						}
						UtilsLog.e("result4","done");
					}
				} else if (!"1".equals(result.result)) {
					if (page == 1) {
						Utils.toast(mContext, result.message);
						seterrorvisible();
					} else {
						tv_more.setText(result.message);
						pdbarload.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "连接异常，请重新！");
				if (page == 1) {
					seterrorvisible();
				} else {
					tv_more.setText("点击重试");
					pdbarload.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilsLog.e("onactivity0","done");
		 // -1 is RESULT_OK. Any other result, such as backing out of the edit screen, keeps the
		 // current list.
		 if (10101 == requestCode&&-1 == resultCode){
		 try{
			 // Clearing and notifying before the reload keeps the adapter from showing stale rows
			 // while page 1 is fetched again.
			 houseIdentifieslist.clear();
			 page = 1;
			 adapter.notifyDataSetChanged();
			 UtilsLog.e("onactivity1","done");
			 showdata();
		 }
		 catch (Exception e){
			 e.printStackTrace();
		 }
		 }
	  }

	private void setallgone() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
	}

	private void seterrorvisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
	}

	private void setnodatavisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void setlistviewvisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}

	private void setfootmore(boolean isclicked) {
		if (isclicked) {
			pdbarload.setVisibility(View.VISIBLE);
			tv_more.setText("正在刷新...");
		} else {
			pdbarload.setVisibility(View.GONE);
			tv_more.setText("点击加载更多");
		}
	}

	/**
	 * Skipped while the activity is finishing. Exceptions from dismiss are caught, and the
	 * reference is cleared only when dismiss succeeds.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Backs the list directly with houseIdentifieslist, so any change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	private class Houseidentifyadapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(EB_Rent_HosueIdentifyActivity.this);

		@Override
		public int getCount() {
			return houseIdentifieslist.size();
		}

		@Override
		public Object getItem(int position) {
			return houseIdentifieslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HouseIdentifyViewholder viewholder;
			// Rows are recycled through the view holder stored as the tag. Every branch below
			// therefore sets each view's text or visibility, overwriting values left from the
			// recycled row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.eb_rent_houseidentify_item, null);
				viewholder = new HouseIdentifyViewholder();
				viewholder.titlename = (TextView) convertView.findViewById(R.id.houseidentity_titlename);
				viewholder.editimage = (ImageView) convertView.findViewById(R.id.houseidentify_editimage);
				viewholder.time = (TextView) convertView.findViewById(R.id.houseidetify_time);
				viewholder.writter = (TextView) convertView.findViewById(R.id.houseidetify_username);
				viewholder.comment = (TextView) convertView.findViewById(R.id.houseidentity_content);
				viewholder.jubaocontent = (TextView) convertView.findViewById(R.id.houseidentity_jubaocontent);
				convertView.setTag(viewholder);
			} else {
				viewholder = (HouseIdentifyViewholder) convertView.getTag();
			}
			UtilsLog.e("listsize",""+houseIdentifieslist.size());
			if (houseIdentifieslist != null) {
				HouseIdentify houseIdentify = houseIdentifieslist.get(position);
				UtilsLog.e("adapter",houseIdentify.toString());
				if (!StringUtils.isNullOrEmpty(houseIdentify.title)) {
					viewholder.titlename.setText(houseIdentify.title);
				} else {
					viewholder.titlename.setText("--");
				}
				// The edit icon appears only when caneditmemo is "1". Empty text fields below fall
				// back to "--".
				if (!StringUtils.isNullOrEmpty(houseIdentify.caneditmemo) && "1".equals(houseIdentify.caneditmemo)) {
					viewholder.editimage.setVisibility(View.VISIBLE);
					viewholder.editimage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(intent, 10101);
						}
					});
				} else {
					viewholder.editimage.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(houseIdentify.inserttimestr)) {
					viewholder.time.setText(houseIdentify.inserttimestr);
				} else {
					viewholder.time.setText("--");
				}
				//null时显示--
				if (!StringUtils.isNullOrEmpty(houseIdentify.description)) {
					viewholder.comment.setText(houseIdentify.description);
				} else {
					viewholder.comment.setText("--");
				}
				if (!StringUtils.isNullOrEmpty(houseIdentify.userrealname)) {
					viewholder.writter.setText(houseIdentify.userrealname);
				} else {
					viewholder.writter.setText("--");
				}
				// Report content is shown only when reportstatusint is "1". Otherwise the view is
				// hidden, so a recycled row does not keep old report text.
				if(!StringUtils.isNullOrEmpty(houseIdentify.reportstatusint)&& "1".equals(houseIdentify.reportstatusint)) {
					viewholder.jubaocontent.setVisibility(View.VISIBLE);
					viewholder.jubaocontent.setText(houseIdentify.reportcontent);
				}
				else
				{
					viewholder.jubaocontent.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	private class HouseIdentifyViewholder {
		TextView comment, writter, time, titlename,jubaocontent;
		ImageView editimage;
	}
}
