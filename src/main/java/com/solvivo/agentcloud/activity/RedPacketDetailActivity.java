/*
 * Loads and shows the details of one directed gift, picked by the "rpid" intent extra, and its
 * list of consume records. Each onResume and each tap on the error layout starts a
 * GetRedDetailListTask. That task shows the shared progress dialog, builds a request map, fetches
 * JSON through AgentApi, parses it with Gson, and then on the UI thread fills the header views.
 * The consume records are copied into the list field that RedDetailListAdapter reads, and the
 * layout switches between the content, no-data and error views. Dismissing the dialog cancels the
 * running task.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.RedPacketDetailEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.ScroListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects the intent extras "rpid" and "statu". The activity is also the click listener, but only
 * the error layout is registered.
 */
public class RedPacketDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared with GetRedDetailListTask. onPreExecute creates it only while it is null, and
	 * dismissDialog sets it back to null so the next load builds a fresh one.
	 */
	private Dialog dialog;

	private TextView mTvTotalNum, mTvAvailable, mTvStatu, mTvAvailableNum, mTvFrozenNum, mTvConsumeNum, mTvType,mTvSource, mTvBeginTime, mTvEndTime;
	private TextView mTvForProduct;
	private LinearLayout mLayoutError, mLayoutNoData;
	private RelativeLayout mRlTopLayout;
	private ScroListView mRedDetialList;
	private String rpid;
	/**
	 * Only "1" and "2" change the labels in initData. Any other value, or a missing extra, leaves
	 * the layout defaults.
	 */
	private String statu;// 1可用，2失效
	private RedDetailListAdapter adapter;
	private RedPacketDetailEntity.DataBean entity;
	/**
	 * The adapter gets this same instance in initView, and the task refills it in place.
	 * Reassigning the field would leave the adapter showing the old list.
	 */
	private List<RedPacketDetailEntity.DataBean.ConsumelistBean> list = new ArrayList<RedPacketDetailEntity.DataBean.ConsumelistBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_red_packet_detail, true);
		setTitle("赠送定向房币详情");
		// initView must run first, because initData and registerLister both use the views it looks
		// up.
		initView();
		initData();
		registerLister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start and on every return to the foreground, so the data reloads each
		// time the screen becomes visible.
		new GetRedDetailListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-红包-红包详情页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog = null;
	}

	/**
	 * 注册监听
	 */
	private void registerLister() {
		mLayoutError.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_red_packet_error:// 加载失败
			// Retry after a failed load. The error layout is visible only when the previous result
			// was null.
			new GetRedDetailListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		rpid = getIntent().getStringExtra("rpid");
		statu = getIntent().getStringExtra("statu");
		if (StringUtils.equals("1", statu)) {
			mTvAvailable.setText("可用金额");
			mTvStatu.setVisibility(View.INVISIBLE);
		} else if (StringUtils.equals("2", statu)) {
			mTvAvailable.setText("失效金额");
			mTvStatu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLayoutNoData = (LinearLayout) findViewById(R.id.ll_red_packet_nodata);
		mLayoutError = (LinearLayout) findViewById(R.id.ll_red_packet_error);
		mRlTopLayout = (RelativeLayout) findViewById(R.id.rl_red_packet_detail_top);
		mTvTotalNum = (TextView) findViewById(R.id.tv_red_packet_detail_total_num);
		mTvAvailable = (TextView) findViewById(R.id.tv_red_packet_detail_available);
		mTvStatu = (TextView) findViewById(R.id.tv_red_packet_detail_statu);
		mTvAvailableNum = (TextView) findViewById(R.id.tv_red_packet_detail_available_num);
		mTvFrozenNum = (TextView) findViewById(R.id.tv_red_packet_detail_frozen_num);
		mTvConsumeNum = (TextView) findViewById(R.id.tv_red_packet_detail_consume_num);
		mTvType = (TextView) findViewById(R.id.tv_red_packet_detail_type);
		mTvSource = (TextView) findViewById(R.id.tv_red_packet_detail_source);
		mTvBeginTime = (TextView) findViewById(R.id.tv_red_packet_detail_begintime);
		mTvEndTime = (TextView) findViewById(R.id.tv_red_packet_detail_endtime);
		mTvForProduct = (TextView) findViewById(R.id.tv_red_packet_detail_forproduct);
		mRedDetialList = (ScroListView) findViewById(R.id.slv_red_packet_detail);
		adapter = new RedDetailListAdapter(this, list);
		mRedDetialList.setAdapter(adapter);
	}

	/**
	 * 加载对话框消失
	 */
	private void dismissDialog() {
		// Setting the field to null makes the next onPreExecute create a new dialog instead of
		// reusing this one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 查询经纪人红包详情
	 */
	class GetRedDetailListTask extends AsyncTask<Void, Void, RedPacketDetailEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载对话框
			if (dialog == null && !isFinishing()) {
				// If a dialog already exists it is reused. The listener set below is then
				// replaced, so dismissing it cancels the most recent task.
				dialog = Utils.showProcessDialog(RedPacketDetailActivity.this, "正在加载...");
			}
			// 取消加载对话框
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// cancel(true) may interrupt the background request. After that, onCancelled
					// runs instead of onPostExecute.
					GetRedDetailListTask.this.cancel(true);
				}
			});
		}

		@Override
		protected RedPacketDetailEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// "messagename" selects the server call. The two user values from mApp go along with
			// rpid as session parameters.
			map.put("messagename", "jjy_redPacketDetailByRpidJSON");
			map.put("rpid", rpid);
			map.put("sfut", mApp.getUserInfo().sfut_cookie);
			map.put("sfyt", mApp.getUserInfo().sfyt);

			RedPacketDetailEntity entity = null;
			try {
				String result = AgentApi.getString(map);
				entity = new Gson().fromJson(result, RedPacketDetailEntity.class);
			} catch (Exception e) {
			}
			return entity;
		}

		@Override
		protected void onPostExecute(RedPacketDetailEntity result) {
			super.onPostExecute(result);
			if (isCancelled())
				return;
			// Dismissing here fires the dismiss listener. By this point the task has finished, so
			// its cancel call has no effect on this result.
			dismissDialog();
			if (result != null) {
				entity = result.data;
				if (entity != null) {
					if (!StringUtils.isNullOrEmpty(String.valueOf(entity.totalamount))) {
						// "#0.00" keeps at least one integer digit and exactly two decimals, with
						// no grouping. For example, 0.5 becomes "0.50" and 1234.5 becomes
						// "1234.50".
						DecimalFormat df = new DecimalFormat("#0.00");
						String total = df.format(Double.valueOf(entity.totalamount));
						mTvTotalNum.setText(total);
					} else {
						mTvTotalNum.setText("0.00");
					}
					if (!StringUtils.isNullOrEmpty(String.valueOf(entity.avaliableamount))) {
						DecimalFormat df = new DecimalFormat("#0.00");
						String available = df.format(Double.valueOf(entity.avaliableamount));
						mTvAvailableNum.setText(available);
					} else {
						mTvAvailableNum.setText("0.00");
					}
					if (!StringUtils.isNullOrEmpty(String.valueOf(entity.frozenamount))) {
						DecimalFormat df = new DecimalFormat("#0.00");
						String frozen = df.format(Double.valueOf(entity.frozenamount));
						mTvFrozenNum.setText(frozen);
					} else {
						mTvFrozenNum.setText("0.00");
					}
					if (!StringUtils.isNullOrEmpty(String.valueOf(entity.usedamount))) {
						DecimalFormat df = new DecimalFormat("#0.00");
						String used = df.format(Double.valueOf(entity.usedamount));
						mTvConsumeNum.setText(used);
					} else {
						mTvConsumeNum.setText("0.00");
					}
					if (!StringUtils.isNullOrEmpty(entity.rptypename)) {
						mTvType.setText(entity.rptypename);
					} else {
						mTvType.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.description)) {
						mTvSource.setText(entity.description);
					} else {
						mTvSource.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.createtime)) {
						mTvBeginTime.setText(StringUtils.getStringForDateSplitByDot(entity.createtime));
					} else {
						mTvBeginTime.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.noeffecttime)) {
						mTvEndTime.setText(StringUtils.getStringForDateSplitByDotWithoutTime(entity.noeffecttime));
					} else {
						mTvEndTime.setText("");
					}
					// An empty value and the placeholder text both end in the same display, the
					// placeholder.
					if (!(StringUtils.isNullOrEmpty(entity.applicationProduct) || "暂无适用产品".equals(entity.applicationProduct))) {
						mTvForProduct.setText(entity.applicationProduct);
					} else {
						mTvForProduct.setText("暂无适用产品");
					}
				}
				// result.data may be null here, since the block above only guards the header
				// fields; the consume list is read only when data is present.
				if ("1".equals(result.code)) {
					if (result.data != null && result.data.consumelist != null) {
						// Clearing and then adding in place keeps the adapter's reference valid.
						// If consumelist is null, the rows from an earlier load stay in the list.
						list.clear();
						list.addAll(result.data.consumelist);
						adapter.notifyDataSetChanged();
					}
					mLayoutError.setVisibility(View.GONE);
					mRlTopLayout.setVisibility(View.VISIBLE);
					mRedDetialList.setVisibility(View.VISIBLE);
					mLayoutNoData.setVisibility(View.GONE);
				} else {
					mRlTopLayout.setVisibility(View.GONE);
					mRedDetialList.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
					mLayoutNoData.setVisibility(View.VISIBLE);
					Utils.toast(RedPacketDetailActivity.this, result.message, 0);
				}
			} else {
				// A null result means the request or parse failed. The error layout is shown so
				// the user can tap it to retry.
				mRlTopLayout.setVisibility(View.GONE);
				mRedDetialList.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
				mLayoutNoData.setVisibility(View.GONE);
				Utils.toastFailNet(RedPacketDetailActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismissing here fires the dismiss listener again, which calls cancel on a task that
			// is already cancelled.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 红包列表adapter
	 */
	class RedDetailListAdapter extends BaseAdapter {
		private Context context;
		private List<RedPacketDetailEntity.DataBean.ConsumelistBean> list;

		public RedDetailListAdapter(Context context, List<RedPacketDetailEntity.DataBean.ConsumelistBean> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Replaces only the backing reference. The rows change after notifyDataSetChanged is
		 * called.
		 */
		public void setData(List<RedPacketDetailEntity.DataBean.ConsumelistBean> data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			// Reads the list shared with the activity, so the count follows every list.clear and
			// addAll done by the task.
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
			// A new row is inflated only when there is no view to recycle, and its holder is kept
			// in the tag. Recycled rows keep their old content, which is why every text branch
			// below sets a value, even "".
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_red_packet_detail, null);
				convertView.setTag(holder);

				holder.iv_item_operation_icon = (ImageView) convertView.findViewById(R.id.iv_item_operation_icon);
				holder.tv_item_operation_context = (TextView) convertView.findViewById(R.id.tv_item_operation_context);
				holder.tv_item_operation_pirce = (TextView) convertView.findViewById(R.id.tv_item_operation_pirce);
				holder.tv_item_operation_time = (TextView) convertView.findViewById(R.id.tv_item_operation_time);
				holder.tv_item_operation_type = (TextView) convertView.findViewById(R.id.tv_item_operation_type);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// position always comes from the adapter's own count, so it is in range for list.get.
			RedPacketDetailEntity.DataBean.ConsumelistBean redEntity = list.get(position);
			if (!StringUtils.isNullOrEmpty(redEntity.description)) {
				holder.tv_item_operation_context.setText(redEntity.description);
			}else{
				holder.tv_item_operation_context.setText("");
			}
			if (!StringUtils.isNullOrEmpty(redEntity.createtime)) {
				holder.tv_item_operation_time.setText(StringUtils.getStringForDateSplitByDot(redEntity.createtime));
			}else{
				holder.tv_item_operation_time.setText("");
			}
			// The amount string is shown as is, not reformatted. Only optype "9" gets "+", and any
			// other or empty optype gets "-". For example, amount "5.00" with optype "3" shows
			// "-5.00".
			if (!StringUtils.isNullOrEmpty(redEntity.amount)) {
				if (!StringUtils.isNullOrEmpty(redEntity.optype)&&"9".equals(redEntity.optype)) {
					holder.tv_item_operation_pirce.setText("+" + redEntity.amount);
				} else {
					holder.tv_item_operation_pirce.setText("-" + redEntity.amount);
				}
			}else{
				holder.tv_item_operation_pirce.setText("");
			}
			if (!StringUtils.isNullOrEmpty(redEntity.optypename)) {
				holder.tv_item_operation_type.setText(redEntity.optypename);
			}else{
				holder.tv_item_operation_type.setText("");
			}
			// Only optypes "3", "2" and "9" set an icon. For any other value, a recycled row keeps
			// the icon it showed before, or the layout default on a new row.
			if (!StringUtils.isNullOrEmpty(redEntity.optype)) {
				if ("3".equals(redEntity.optype)) {// 红包消耗
					holder.iv_item_operation_icon.setImageResource(R.drawable.house_currency_zhichu);
				} else if ("2".equals(redEntity.optype)) {
					holder.iv_item_operation_icon.setImageResource(R.drawable.billing_detail_frozen);
				} else if ("9".equals(redEntity.optype)) {//解冻
					holder.iv_item_operation_icon.setImageResource(R.drawable.billing_detail_unfrozen);
				}
			}
			return convertView;
		}
		
		/**
		 * Caches the row's child views so findViewById runs once per inflated row instead of on
		 * every getView.
		 */
		class Holder{
			ImageView iv_item_operation_icon;
			TextView tv_item_operation_context,tv_item_operation_type,tv_item_operation_time,tv_item_operation_pirce;
		}
	}
}
