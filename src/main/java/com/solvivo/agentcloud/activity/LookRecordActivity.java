/*
 * Shows a paged list of viewing records for one delegate id, taken from the launching intent and
 * fetched from the server. GetLookRecordAsyncTask sends the user's city, agent id and verify code
 * along with the current page index. Its onPostExecute either rebuilds the list for page 1 or
 * appends later pages, and it moves the shared Index_page forward. It also adds or removes the
 * "load more" footer and shows the empty or no-network view. Each row shows name, time and
 * feedback, and when a phone number is present, a call button that opens a dialing dialog.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.LookRecordEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带看记录列表界面
 */
public class LookRecordActivity extends BaseActivity{
	private NewPullToRefreshListView lv_lookrecord;
	private ArrayList<LookRecordEntity> entities = new ArrayList<LookRecordEntity>();
	/**
	 * One-based page index sent as PageIndex. Only onPostExecute advances it, and only when more
	 * records remain. The retry tap resets it to 1, and page 1 replaces the list while any other
	 * page appends to it.
	 */
	private int Index_page = 1;
	/**
	 * Total record count reported by the server. It is compared with PAGE_SIZE * Index_page to
	 * decide whether another page exists.
	 */
	private int count;
	/**
	 * Footer row that acts as the "load more" button. The item click listener recognises it by
	 * comparing view identity.
	 */
	private View footmore;
	private LookRecordAdapter lookRecordAdapter;
	private TextView tv_record_null;
	private ImageView iv_record_nonet;
	private ProgressBar pb_loading;
	private TextView tv_more;
	/**
	 * Loading dialog shown in onPreExecute. It is dismissed in onPostExecute and again in
	 * onDestroy in case the task is still running.
	 */
	private Dialog mProcessDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setView(R.layout.look_record_list);
		initView();
		// initView must run first, because the task's onPreExecute touches tv_more, pb_loading and
		// the empty views that it looks up.
		getData();
		initListener();
	}
	
	
	
	private void initView() {
		setTitle("带看记录");
		tv_record_null = (TextView) findViewById(R.id.tv_record_null);
		iv_record_nonet=(ImageView) findViewById(R.id.iv_record_nonet);
		tv_record_null.setVisibility(View.GONE);
		iv_record_nonet.setVisibility(View.GONE);
		footmore = LayoutInflater.from(mContext).inflate(
				R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore
				.findViewById(R.id.pb_loading);
		lv_lookrecord = (NewPullToRefreshListView) findViewById(R.id.lv_look_record);
		
	}
	
	private void initListener() {
		iv_record_nonet.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Clearing and resetting to page 1 makes onPostExecute treat the reply as a first
				// page and build a fresh adapter.
				entities.clear();
				Index_page = 1;
				new GetLookRecordAsyncTask().execute();	
			}
		});
		lv_lookrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Footer views also reach this listener, so only a tap on the footer loads the
				// next page. Index_page is not changed here, because it was already advanced after
				// the previous page arrived.
				if(footmore==view){	
					pb_loading.setVisibility(View.VISIBLE);		
					tv_more.setText("正在加载更多...");
					new GetLookRecordAsyncTask().execute();
				}				
			}
		});		
	}	
	
	@Override
	protected void onDestroy() {//销毁窗口的释放
		super.onDestroy();
		// Dismisses a dialog still showing so that its window does not outlive the destroyed
		// activity.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
	
	private void getData() {
		new GetLookRecordAsyncTask().execute();
		
	}
	
	// 获取带看记录异步加载
	class GetLookRecordAsyncTask extends AsyncTask<Void, Void, QueryResult<LookRecordEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			tv_more.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			iv_record_nonet.setVisibility(View.GONE);
			tv_record_null.setVisibility(View.GONE);
			// The dialog is only shown while the activity is not finishing, since its window
			// belongs to this activity.
			if (!isFinishing()) {				
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载数据");
			}
		}

		@Override
		protected QueryResult<LookRecordEntity> doInBackground(Void... params) {
			QueryResult<LookRecordEntity> result = null;
			Map<String, String> params1 = new HashMap<String, String>();
			try {
				params1.put("messagename", "GetVisitHouseInfo");
				params1.put("city", mApp.getUserInfo().city);
				params1.put("agentid", mApp.getUserInfo().agentid);
				params1.put("PageSize", "" + AgentConstants.PAGE_SIZE);
				params1.put("PageIndex", "" + Index_page);
				params1.put("verifyCode", mApp.getUserInfo().verifycode);
				params1.put("delegateid", getIntent().getStringExtra("delegateid"));
				// Any exception while building or sending the request leaves result null.
				// onPostExecute treats null as a network failure.
				result = AgentApi.getQueryResultByPullXml(params1, "visititem", LookRecordEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<LookRecordEntity> result) {
			super.onPostExecute(result);
			// The dismiss listener is cleared first so that dismissing here fires no callback that
			// Utils may have attached.
			if (mProcessDialog != null && mProcessDialog.isShowing()&& !isFinishing()) {
				try {
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Once cancelled or finishing, no list or empty-state view is updated.
			if (isCancelled()||isFinishing()) {
				return;
			}
			
			if (result!=null) {
				if (result.getList().size() > 0) {
					// totalcount is parsed with Integer.valueOf, so a non-numeric value throws
					// here.
					count = Integer.valueOf(result.totalcount);
					if (Index_page==1) {
						entities.clear();
						entities.addAll(result.getList());
						// With a page size of 20 and a total of 45, page 1 gets 20 rows, the
						// footer is added and Index_page becomes 2. If the total equals exactly
						// one page, no footer is added. The else branch removes a footer left over
						// from before a retry.
						if (entities.size() >= AgentConstants.PAGE_SIZE && count != AgentConstants.PAGE_SIZE) {// 初始化页面footer
							lv_lookrecord.addFooterView(footmore);
							Index_page++;
						} else if (lv_lookrecord.getFooterViewsCount() > 0) {// 初始化页面移除footer
							lv_lookrecord.removeFooterView(footmore);
						}
						// A new adapter is made only for page 1. Later pages rely on it existing
						// and call notifyDataSetChanged.
						lookRecordAdapter = new LookRecordAdapter(mContext, entities);
						lv_lookrecord.setAdapter(lookRecordAdapter);	
					} else {
						entities.addAll(result.getList());
						// Continuing the example, page 2 checks 45 > 40, so the footer stays and
						// Index_page becomes 3. Page 3 checks 45 <= 60, so the footer is removed
						// and the index stays.
						if (count > AgentConstants.PAGE_SIZE * Index_page && lv_lookrecord.getFooterViewsCount() < 1) {
							lv_lookrecord.addFooterView(footmore);
						} else if (count <= AgentConstants.PAGE_SIZE * Index_page) {
							lv_lookrecord.removeFooterView(footmore);
						}
						if (count > AgentConstants.PAGE_SIZE * Index_page) {
							Index_page++;
						}
						lookRecordAdapter.notifyDataSetChanged();
					}
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				} else {
					// An empty reply shows the "no records" message only on the first page.
					if (Index_page == 1) {
						tv_record_null.setVisibility(View.VISIBLE);
						tv_record_null.setText("您现在没有带看记录");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// On failure, the first page shows the no-network image, which the retry tap
				// listens on. A later page shows a toast and restores the footer text, and the
				// unchanged Index_page lets a new tap request the same page.
				if (Index_page==1) {
					tv_record_null.setVisibility(View.GONE);
					iv_record_nonet.setVisibility(View.VISIBLE);
				}else {
					Utils.toast(mContext, "加载失败");
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				}
			}	
		}
	}
	
	
	
	class LookRecordAdapter extends BaseListAdapter {
		private Context context;
		/**
		 * This is the same list object as entities, so pages appended by onPostExecute show up
		 * after notifyDataSetChanged.
		 */
		private List data;
		
		public LookRecordAdapter(Context context, List datas) {
			super(context, datas);
			this.context = context;
			this.data = datas;
		}

		class ViewHolder {
			TextView tvName; // 客户姓名
			TextView tvTime; // 带看时间
			TextView tvFeedBack; // 客户反馈信息
			LinearLayout layout; //电话视图
			TextView tvPhoneNumber; // 电话号码
			Button btnCall; //拨打电话
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.look_record_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.look_tv_client_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.look_tv_look_time);
				holder.tvFeedBack = (TextView) convertView.findViewById(R.id.look_tv_client_feedback);
				holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number); // 电话号码
				holder.btnCall = (Button) convertView.findViewById(R.id.btn_phone);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_phoneinfo);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so each field below is set for every record, and an empty field
			// clears the text left by an earlier record.
			final LookRecordEntity item = (LookRecordEntity) data.get(position);
			if (!StringUtils.isNullOrEmpty(item.custname)) {
				holder.tvName.setText("客户姓名：" + item.custname);
			} else {
				holder.tvName.setText("");
			}
			
			if (!StringUtils.isNullOrEmpty(item.visittime)) {
				// The time string is built from whole hours. With starthour "9" and endhour "11"
				// it reads visittime followed by " 9:00-11:00".
				holder.tvTime.setText(item.visittime+" "+item.starthour+":00-"+item.endhour+":00");
			} else {
				holder.tvTime.setText("");
			}
			
			if (!StringUtils.isNullOrEmpty(item.custfeedback)) {
				holder.tvFeedBack.setText(item.custfeedback);
			} else {
				holder.tvFeedBack.setText("");
			}
			
			if (!StringUtils.isNullOrEmpty(item.custphone)) {
				holder.layout.setVisibility(View.VISIBLE);
				holder.tvPhoneNumber.setText("电话：" + item.custphone);
				// The listener is set again on every bind, so a recycled button dials the current
				// row's number through the captured final item.
				holder.btnCall.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhoneDialog(item.custphone);						
					}
				});				
			}else {
				holder.layout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Title:呼叫电话 Description:自定义方式
	 */
	private void showPhoneDialog(final String phoneNumber) {
		// Pressing Back while this dialog is open dismisses it and returns true to consume the
		// key, and it also finishes the activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finish();
					return true;
				}
				return false;
			}
		});

		// The positive button is labelled 取消 and the negative button is labelled 呼叫.
		dialog.setTitle("提示").setMessage(phoneNumber).setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mProcessDialog.dismiss();
					}
				}).setNegativeButton("呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Numbers with the extension marker 转 lose their spaces and the
								// marker becomes a comma, which dialers read as a pause. For
								// example, "123 456转78" becomes "123456,78".
								if (phoneNumber.contains("转")) {
									String phone = phoneNumber.replace(" ", "").replace("转", ",");
									IntentUtils.dialPhone(LookRecordActivity.this, phone, false);
									return;
								}
								IntentUtils.dialPhone(LookRecordActivity.this, phoneNumber, false);
							}
						}).show();
	}

}
