/*
 * Shows the current user's invoices as a paged, pull-to-refresh list filled from a server request.
 * onResume, onRefresh, onLoadMore and the error-layout tap all call getData, which cancels any
 * running InvoiceAsynTask and starts a new one. The task sends the page number and user fields as
 * a JSON string and parses the reply into an AlreadyInvoiceResult on a background thread. On the
 * UI thread it then chooses between the no-data text, the list and the error layout, merges the
 * page into the shared list and moves pageIndex on. MyAdapter binds each EInvoiceInfo, turning its
 * Status into an action label and colour and its date into readable text.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.AlreadyInvoiceResult;
import com.solvivo.agentcloud.entity.EInvoiceInfo;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.AgentInputStream;
import com.solvivo.agentcloud.net.RequestEntity;
import com.solvivo.agentcloud.ui.XListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//已开发票
public class AlreadyInvoiceActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * The 1-based page to request next; it is read on the background thread in doInBackground and
	 * changed only on the UI thread.
	 */
	private int pageIndex = 1;
	private TextView tv_nodata;
	LinearLayout ll_error;
	XListView xlv;
	/**
	 * The adapter and the task share this one list instance, which is cleared or appended in place
	 * rather than replaced.
	 */
	private MyAdapter myAdapter;
	/**
	 * Set in onPreExecute and dismissed either in onPostExecute or in getData when a running task
	 * is cancelled.
	 */
	Dialog dialog;
	List<EInvoiceInfo> list;
	private InvoiceAsynTask invoiceAsynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_already_invoice);
		setTitle("已开发票");
		setRight1Drawable(R.drawable.adviser_more_icon);
		// initView must run before initData and registerListener, because both use views it looks
		// up.
		initView();
		initData();
		registerListener();
	}

	private void registerListener() {
		// A retry keeps the current pageIndex, so it asks again for the page that failed.
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

	}

	private void initData() {
		list = new ArrayList<EInvoiceInfo>();
		myAdapter = new MyAdapter(this,list);
		xlv .setAdapter(myAdapter);
		xlv.setXListViewListener(this);
		xlv.setPullRefreshEnable(true);
		// Enabling both gestures routes pull-down to onRefresh and pull-up to onLoadMore.
		xlv.setPullLoadEnable(true);

	}

	private void initView() {
		xlv=(XListView)findViewById(R.id.xlv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first page is reloaded each time the activity becomes visible, including right after
		// onCreate.
		pageIndex = 1;
		getData();
	}

	public void getData() {
		// A running task is cancelled before a new one starts, so a refresh and a load-more never
		// both post results. The cancelled task's onPostExecute is skipped, so its progress
		// dialog is dismissed here.
		if (invoiceAsynTask != null && AsyncTask.Status.RUNNING == invoiceAsynTask.getStatus()) {
			invoiceAsynTask.cancel(true);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		invoiceAsynTask = new InvoiceAsynTask();
		invoiceAsynTask.execute();
	}

	class InvoiceAsynTask extends AsyncTask < Void, Void, AlreadyInvoiceResult<EInvoiceInfo>> {

		@Override
		protected AlreadyInvoiceResult<EInvoiceInfo> doInBackground(Void... params) {

			// The outer parameters carry the operation name plus a tjson parameter holding the
			// query as a JSON string.
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getelectriclist");
			Gson gson = new Gson();

			Map < String, String > maps2 = new HashMap < String, String > ();
			maps2.put("page", "" + pageIndex);
			// Pages are a fixed 10 items, which sets the step in the paging example in
			// onPostExecute.
			maps2.put("pagesize", "10");
			// These lines run before the try block, so the user info must already be loaded when
			// the task starts.
			maps2.put("ManagerName", mApp.getUserInfo().username);
			maps2.put("Uid", mApp.getUserInfo().userid);
			maps2.put("City", mApp.getUserInfo().city);
			maps2.put("status", "0");

			String tjson = gson.toJson(maps2);
			map.put("tjson", tjson);

			AgentHttpClient mHttpClient = null;
			try {
				mHttpClient = new AgentHttpClient();
				RequestEntity entity = new RequestEntity();
				entity.setMethod((byte) 0);
				Set < Map.Entry < String, String>> set = map.entrySet();
				for (Map.Entry < String, String > entry : set) {
					entity.addParam(entry.getKey(), entry.getValue());
				}
				AgentInputStream ais = mHttpClient.execute(entity);
				// Returning null here is shown in onPostExecute as a network failure.
				if (ais == null) {
					return null;
				} else {
					String jsonString = StringUtils.getStringByStream(ais.getImpl());
					UtilsLog.i("zhm", "jsonString==" + jsonString);
					UtilsLog.i("zhm", "=============================================");
					// The anonymous TypeToken subclass keeps the generic type, so Gson builds
					// EInvoiceInfo items instead of plain maps.
					TypeToken<AlreadyInvoiceResult<EInvoiceInfo>> token = new TypeToken<AlreadyInvoiceResult<EInvoiceInfo>>() {
					};

					AlreadyInvoiceResult<EInvoiceInfo> mResultList = gson.fromJson(jsonString, token.getType());

					return mResultList;

				}
			} catch (Exception e) {
				// Any failure, whether network or malformed JSON, is logged and falls through to
				// return null. The finally block closes the client on every path, including the
				// early return.
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			} finally {
				if (mHttpClient != null) {
					mHttpClient.close();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);

		}

		@Override
		protected void onPostExecute(AlreadyInvoiceResult<EInvoiceInfo> result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is not finishing.
			if (dialog != null && dialog.isShowing() && !AlreadyInvoiceActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only Code "100" counts as success; any other code shows the server's Message and
				// the error layout.
				if ("100".equals(result.Code)) {
					// A TotalCount that is not numeric throws here on the UI thread.
					int count = Integer.parseInt(result.TotalCount);
					if (count == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						xlv.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
					} else {
						tv_nodata.setVisibility(View.GONE);
						xlv.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);

						// With TotalCount 25, pages 1 and 2 bring the list to 10 and then 20 items
						// and pageIndex becomes 2 and then 3. Page 3 makes it 25, which equals
						// count with pageIndex not 1, so the toast shows and pageIndex stays 3.
						// Later load-mores fetch page 3 again, but the size check skips appending.
						if (pageIndex == 1) {
							list.clear();
							list.addAll(result.getList());
						} else {
							if (list.size() < count) {
								list.addAll(result.getList());
							}
						}
						// When everything fits on page 1, pageIndex still becomes 2, so the "all
						// loaded" toast appears only on the next load-more.
						if (list.size() == count && 1 != pageIndex) {
							Utils.toast(mContext, "全部加载完成");
						} else {
							pageIndex++;
						}
						myAdapter.update(list);
					}
				} else {
					Utils.toast(mContext, result.Message);
					tv_nodata.setVisibility(View.GONE);
					xlv.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toastFailNet(mContext);
				tv_nodata.setVisibility(View.GONE);
				xlv.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
			// Both pull indicators stop whatever the outcome, including failure.
			onLoad();

		}

	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 before getData makes the refresh replace the list, and it cancels
		// any load-more still running.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page requested here was already advanced by the last successful load.
		getData();
	}
	/**
	 * 停止拉动
	 */

	private void onLoad() {
		xlv.stopRefresh();
		xlv.stopLoadMore();
	}

	class MyAdapter extends BaseListAdapter {
		/**
		 * Reassigned on every getItemView call, either to a new holder or to the one cached in the
		 * row's tag.
		 */
		ViewHolder holder;

		public MyAdapter(Context context, List values) {
			super(context, values);
			mContext = context;
			mValues = values;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			// Rows are inflated once and their child views cached in the tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.alreadyinvoice_item, null);
				holder.tv_invoice_title = (TextView) convertView.findViewById(R.id.tv_invoice_title);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_fapiao = (TextView) convertView.findViewById(R.id.tv_fapiao);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_expression = (TextView) convertView.findViewById(R.id.tv_expression);
				holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final EInvoiceInfo eInvoiceInfo = (EInvoiceInfo) mValues.get(position);
			// A null or empty field shows as an empty string.
			holder.tv_invoice_title.setText((StringUtils.isNullOrEmpty(eInvoiceInfo.InvoiceHead)) ? "" : eInvoiceInfo.InvoiceHead);
			holder.tv_price.setText((StringUtils.isNullOrEmpty(eInvoiceInfo.InvoiceAmount)) ? "" : eInvoiceInfo.InvoiceAmount);
			holder.tv_date.setText((StringUtils.isNullOrEmpty(eInvoiceInfo.InvoiceDate)) ? "" : eInvoiceInfo.InvoiceDate);
			holder.tv_state.setText((StringUtils.isNullOrEmpty(eInvoiceInfo.StatusName)) ? "" : eInvoiceInfo.StatusName);

			//		 "Status"-1失败（显示 重新开票），1进行中（显示进行中），3成功（ 变成下载铵钮）
			if (!StringUtils.isNullOrEmpty(eInvoiceInfo.Status)) {
				if ("-1".equals(eInvoiceInfo.Status)) {  //失败
					holder.tv_reason.setVisibility(View.VISIBLE);
					holder.tv_reason.setText("失败原因");
					holder.tv_expression.setText("重新开票");
					holder.tv_expression.setTextColor(Color.parseColor("#df3031"));

				} else if ("1".equals(eInvoiceInfo.Status)) { //进行中
					holder.tv_expression.setText("进行中");
					holder.tv_reason.setVisibility(View.GONE);
					holder.tv_expression.setTextColor(Color.parseColor("#cccccc"));

				} else if ("3".equals(eInvoiceInfo.Status)) { //成功
					holder.tv_expression.setText("下载");
					holder.tv_expression.setTextColor(Color.parseColor("#228ce2"));
					holder.tv_reason.setVisibility(View.GONE);

				}
			}
			// The raw date text set above is replaced when it has the form /Date(millis+0800)/.
			// For example, "/Date(123+0800)/" becomes "123", which is parsed as epoch milliseconds
			// and formatted in the device time zone. Any other form makes parseLong throw.
			if (!StringUtils.isNullOrEmpty(eInvoiceInfo.InvoiceDate)) {
				String str = eInvoiceInfo.InvoiceDate;
				String withoutPrefix = str.replace("/Date(", "");
				String millisText = withoutPrefix.replace("+0800)/", "");
				Long tt = Long.parseLong(millisText);
				String format = "yyyy-MM-dd HH:mm";
				SimpleDateFormat dateFormat = new SimpleDateFormat(format);

				String date = dateFormat.format(new Date(tt));
				UtilsLog.i("zhm", "date===" + date);

				holder.tv_date.setText(date);
			}

			// The listeners are set again on every bind, so a recycled row acts on its current
			// item.
			holder.tv_expression.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("-1".equals(eInvoiceInfo.Status)) {
						finish();
					} else if ("3".equals(eInvoiceInfo.Status)) {

					}
				}
			});
			holder.tv_reason.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(AlreadyInvoiceActivity.this);
					// The message is read from mValues at click time, using the position captured
					// when the row was bound.
					builder.setTitle("失败原因").setMessage(((EInvoiceInfo) mValues.get(position)).CallbackMessage).setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					builder.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the child views of one inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView tv_invoice_title;
		TextView tv_date;
		TextView tv_price;
		TextView tv_fapiao;
		TextView tv_state;
		TextView tv_reason;
		TextView tv_expression;

	}
}
