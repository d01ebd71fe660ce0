/*
 * Lists the floor plans (户型) of one project and lets an agent take each one down, publish it,
 * recommend it or delete it. getItemView binds each row from an XFBApartmentInfo. The static
 * XFBApartmentInfo.isStatus flag switches the whole list between a listed mode (status "1") and an
 * unlisted mode (status "0"), and that mode sets the labels and actions of both buttons. Button
 * clicks open a confirmation from setDialog, which starts OptRecommendUnitTask or
 * DeleteRecommendUnitTask. These send the request through AgentApi in the background and, on a
 * result of "1", remove the row and tell the Callback_activity whether the list is now empty.
 * Recommend clicks and successful removals both call that callback, so setCallback_acitivty must
 * be called first.
 */
package com.solvivo.agentcloud.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.XFBApartmentDetailActivity;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.Callback_activity;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Every access casts the items in mValues to XFBApartmentInfo, so the list must hold only that
 * type.
 */
public class XFBHousetypeRecommendAdapter extends BaseListAdapter {

	/**
	 * Holder of the row bound last; it is reassigned on each getItemView call, and only that
	 * method reads it.
	 */
	ViewHolder holder;
	private Callback_activity callback_acitivty = null;
	/**
	 * Rewritten to "1" or "0" on every bind from XFBApartmentInfo.isStatus; the button listeners
	 * and both tasks read this field when they run, not a copy kept per row.
	 */
	private String status;// 新房帮界面首页index status
	/**
	 * Sent as optType and always set opposite to status: "0" (take down) while listed and "1"
	 * (publish) while unlisted.
	 */
	private String publish;// 推荐界面opttype
	/**
	 * Item of the row bound last; overwritten on each bind.
	 */
	XFBApartmentInfo info;
	private int mposition;
	OptRecommendUnitTask optRecommendUnitTask;
	DeleteRecommendUnitTask deleteRecommendUnitTask;
	/**
	 * Action codes passed to setDialog; they pick the confirmation text and the request that
	 * follows a confirm.
	 */
	public static final int XIAJIA = 1;
	public static final int PUBLISH = 2;
	public static final int DELETE = 3;

	/**
	 * Progress dialog of the task started last; both task types write and dismiss this one field.
	 */
	Dialog dialog;
	/**
	 * Project code passed to the detail screen, to the recommend callback and as newCode in both
	 * requests.
	 */
	String newcode;

	public XFBHousetypeRecommendAdapter(Context context, List values,
			String status, String newcode) {
		super(context, values);
		this.newcode = newcode;
		// mValues is the caller's own list, so successful tasks that remove rows from it shrink
		// the caller's list too.
		mValues = values;
		this.status = status;
		UtilsLog.i("zhm", "adapter中status====" + status);
	}

	public class ViewHolder {
		RelativeLayout rl;
		TextView tv_name;
		TextView tv_areprice;
		TextView tv_refresh;
		Button bt_xiajia;
		Button bt_tuijian;
		RemoteImageView remoteImageView;
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		// The view-holder pattern is used below. When the list recycles a row, its tagged
		// ViewHolder is reused; otherwise item_htrecommend_xfb is inflated and a new holder is
		// tagged. Each shown view is then set again, so no text or button state from the previous
		// item survives.
		mposition = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_htrecommend_xfb,
					null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_areprice = (TextView) convertView
					.findViewById(R.id.tv_areprice);
			holder.tv_refresh = (TextView) convertView
					.findViewById(R.id.tv_refresh);
			holder.bt_xiajia = (Button) convertView
					.findViewById(R.id.bt_xiajia);
			holder.bt_tuijian = (Button) convertView
					.findViewById(R.id.bt_tuijian);
			holder.remoteImageView = (RemoteImageView) convertView
					.findViewById(R.id.remoteImageView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = (XFBApartmentInfo) mValues.get(position);
		if(!StringUtils.isNullOrEmpty(info.unitphoto)){
			holder.remoteImageView.setImage(info.unitphoto);
		}else{
			// A recycled row's photo, shown or still loading, would cover the default background.
			ImageLoader.getInstance().cancelDisplayTask(holder.remoteImageView);
			holder.remoteImageView.setImageDrawable(null);
			holder.remoteImageView.setBackgroundResource(R.drawable.xfb_defaulthuxing);
		}
		// Missing counts show as "0". Example: unitname "A", room "3", hall "2", empty toilet and
		// kitchen "1" give "A3室2厅0卫1厨".
		String name = "";
		String room = "0";
		String hall = "0";
		String toilet = "0";
		String kitchen = "0";
		if (StringUtils
				.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).unitname)) {
			name = "";
		} else {
			name = ((XFBApartmentInfo) mValues.get(position)).unitname;
		}

		if (!StringUtils
				.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).room)) {
			room = ((XFBApartmentInfo) mValues.get(position)).room;
		}

		if (!StringUtils
				.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).hall)) {
			hall = ((XFBApartmentInfo) mValues.get(position)).hall;
		}

		if (!StringUtils
				.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).toilet)) {
			toilet = ((XFBApartmentInfo) mValues.get(position)).toilet;
		}

		if (!StringUtils
				.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).kitchen)) {
			kitchen = ((XFBApartmentInfo) mValues.get(position)).kitchen;
		}

		String title = name + room + "室" + hall + "厅" + toilet + "卫" + kitchen
				+ "厨";
		// Total price is unit price times area, shown in units of 10,000 by formatDoubleMoney.
		// Example: price "12000" and area "89.5" give 1,074,000, shown as "89.5㎡-107.4万". A value
		// that Double.valueOf cannot parse throws NumberFormatException out of this method.
		if (!StringUtils
				.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).price)
				&& !StringUtils
						.isNullOrEmpty(((XFBApartmentInfo) mValues
								.get(position)).area)) {
			double price = Double
					.valueOf(((XFBApartmentInfo) mValues.get(position)).price
							.trim())
					* Double.valueOf(((XFBApartmentInfo) mValues.get(position)).area
							.trim());
			holder.tv_areprice.setText(StringUtils
					.isNullOrEmpty(((XFBApartmentInfo) mValues.get(position)).area) ? ""
					: info.area + "㎡-" + formatDoubleMoney(price, 2) + "万");

		} else {

			// Without a price only the area is shown; without an area the text is cleared.
			holder.tv_areprice
					.setText(StringUtils
							.isNullOrEmpty(((XFBApartmentInfo) mValues
									.get(position)).area) ? "" : info.area
							+ "㎡");
		}

		holder.tv_name.setText(title);
		holder.tv_refresh
				.setText(((XFBApartmentInfo) mValues.get(position)).modifytimestr);
		// The flag is static, so one value governs every row. True shows take-down (下架) and
		// recommend (推荐) buttons; false shows publish (发布) and delete (删除). status and publish are
		// set to match.
		if (XFBApartmentInfo.isStatus) {
			status = "1";
			publish = "0";

			holder.bt_xiajia.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.xfb_xiajia), null,
					null, null);
			holder.bt_xiajia.setText("下架");
			holder.bt_xiajia.setBackgroundResource(R.drawable.graykuang);
			holder.bt_xiajia.setTextColor(Color.parseColor("#333333"));
			// 设置推荐按钮的
			holder.bt_tuijian.setText("推荐");
			holder.bt_tuijian.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.xfb_tuijian), null,
					null, null);
			holder.bt_tuijian.setBackgroundResource(R.drawable.bluekuang);
			holder.bt_tuijian.setTextColor(Color.parseColor("#228ce2"));
			info = (XFBApartmentInfo) mValues.get(position);
			UtilsLog.i("zhm", "adapter推荐中isStatus====" + XFBApartmentInfo.isStatus);
		} else {
			publish = "1";
			status = "0";
			// 设置发布按钮
			holder.bt_xiajia.setText("发布");
			holder.bt_xiajia.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.xfb_publish), null,
					null, null);
			holder.bt_xiajia.setBackgroundResource(R.drawable.bluekuang);
			holder.bt_xiajia.setTextColor(Color.parseColor("#228ce2"));

			holder.bt_tuijian.setText("删除");
			holder.bt_tuijian.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.xfb_delete), null,
					null, null);
			holder.bt_tuijian.setBackgroundResource(R.drawable.redkuang);
			holder.bt_tuijian.setTextColor(Color.parseColor("#ff6666"));

			info = (XFBApartmentInfo) mValues.get(position);
			UtilsLog.i("zhm", "adapter删除中isStatus====" + XFBApartmentInfo.isStatus);

		}

		// The detail screen gets the whole item plus the current status, so it knows which mode
		// the list is in.
		holder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "户型");
				Intent intent = new Intent(mContext,
						XFBApartmentDetailActivity.class);
				intent.putExtra("title", "户型详情");
				intent.putExtra("info", (Serializable) mValues.get(position));
				intent.putExtra("status", status);
				intent.putExtra("newcode", newcode);
				mContext.startActivity(intent);

			}
		});

		// status is read at click time: "1" asks to take the unit down, "0" asks to publish it.
		// position is the final parameter captured for this row, so each button acts on its own
		// item.
		holder.bt_xiajia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UtilsLog.i("zhm", "上下架的onclick中unitphotoid====="
						+ ((XFBApartmentInfo) mValues.get(position)).unitphotoid
						+ "===id==="
						+ ((XFBApartmentInfo) mValues.get(position)).id);
				if ("1".equals(status)) {
					setDialog(XIAJIA,
							((XFBApartmentInfo) mValues.get(position)).id,
							position,
							((XFBApartmentInfo) mValues.get(position)).unitphotoid);
					UtilsLog.i("zhm", "onclick中下架position====" + position);
				} else if ("0".equals(status)) {
					setDialog(PUBLISH,
							((XFBApartmentInfo) mValues.get(position)).id,
							position,
							((XFBApartmentInfo) mValues.get(position)).unitphotoid);
					UtilsLog.i("zhm", "onclick中发布position====" + position);
				}

			}
		});
		// In listed mode a recommend click goes straight to the activity callback, with the
		// position passed as a string. In unlisted mode a delete confirmation is shown.
		holder.bt_tuijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UtilsLog.i("zhm", "推荐删除onclick中position===" + position
						+ "unitphotoid====="
						+ ((XFBApartmentInfo) mValues.get(position)).unitphotoid
						+ "===id==="
						+ ((XFBApartmentInfo) mValues.get(position)).id);
				if (status == "1") {
					callback_acitivty.callback_peerComment(position + "",
							((XFBApartmentInfo) mValues.get(position)).id,
							newcode);
					UtilsLog.i("zhm", "onclick中推荐position====" + position);
				} else if (status == "0") {
					UtilsLog.i("zhm", "删除的onclick中unitphotoid====="
							+ ((XFBApartmentInfo) mValues.get(position)).unitphoto);
					setDialog(DELETE,
							((XFBApartmentInfo) mValues.get(position)).id,
							position,
							((XFBApartmentInfo) mValues.get(position)).unitphotoid);
					UtilsLog.i("zhm", "onclick中删除position====" + position);
				}

			}
		});

		return convertView;
	}

	private void setDialog(final int code, final String id,
			final int position, final String unitphotoid) {
		// Only the positive button starts a request. Take-down and publish both go to
		// getOptRecommendUnit, because the publish field, not code, picks the direction. An
		// unknown code gives an empty message and a confirm button that does nothing.
		String message = "";
		switch (code) {
		case XIAJIA:
			message = "确定要下架此户型吗？";
			break;
		case PUBLISH:
			message = "确定要发布此户型吗？";
			break;
		case DELETE:
			message = "确定要删除此户型吗？";
			break;
		}
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setMessage(message).setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (code) {
						case XIAJIA:
							UtilsLog.i("zhm", "dialog中的unitphotoid====="
									+ unitphotoid + "===position====="
									+ position + "====id===" + id);
							getOptRecommendUnit(id, position, unitphotoid);
							break;
						case PUBLISH:
							getOptRecommendUnit(id, position, unitphotoid);
							break;
						case DELETE:
							getDeleteRecommendUnit(id, position);
							break;
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/** 金额换算成万元，保留dotNum位小数 */
	private String formatDoubleMoney(double money, int dotNum) {
		// First divides by 10,000. Dividing by one then only sets the scale to dotNum, rounding
		// HALF_UP. A DecimalFormat capped at dotNum fraction digits drops trailing zeros, and any
		// commas are removed. Example, in an English locale: 12,345,678.9 becomes 1234.56789,
		// rounds to 1234.57, formats as "1,234.57" and is returned as "1234.57".
		BigDecimal moneyBD = new BigDecimal(money / 10000);
		BigDecimal shares = new BigDecimal(1);
		String afterStr = moneyBD.divide(shares, dotNum, RoundingMode.HALF_UP)
				.toString();
		Double afterDouble = Double.valueOf(afterStr);
		DecimalFormat df = new DecimalFormat(); // 使用默认模式和本地语言环境
		df.setMaximumFractionDigits(dotNum); // 可选，设定最大小数位数
		String moneyStr = String.valueOf(df.format(afterDouble));
		if (moneyStr.contains(",")) {
			moneyStr = moneyStr.replaceAll(",", "");
		}
		return moneyStr;
	}

	/** 设置回调接口 */
	public void setCallback_acitivty(Callback_activity callback_acitivty) {
		// Receives recommend clicks, and nodata(true/false) after each successful row removal.
		this.callback_acitivty = callback_acitivty;
	}

	/** 上下架接口 */
	public void getOptRecommendUnit(String id, int position, String unitphotoid) {
		// Only the latest take-down/publish task is tracked. A running one is cancelled before the
		// new one starts, so AsyncTask skips its onPostExecute.
		if (optRecommendUnitTask != null
				&& AsyncTask.Status.RUNNING == optRecommendUnitTask.getStatus()) {
			optRecommendUnitTask.cancel(true);
		}
		optRecommendUnitTask = new OptRecommendUnitTask(id, position,
				unitphotoid);
		optRecommendUnitTask.execute();
	}

	/**
	 * Holds the item id, photo id and row position captured at click time; that position is the
	 * index removed on success.
	 */
	class OptRecommendUnitTask extends
			AsyncTask<String, Void, com.solvivo.agentcloud.entity.Result> {

		String id;
		String unitphotoid;
		int position;

		public OptRecommendUnitTask(String id, int position, String unitphotoid) {
			this.id = id;
			this.unitphotoid = unitphotoid;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, for example with the back key, cancels this task.
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(
				String... params) {
			// Any exception while building or sending the request leaves result null, which
			// onPostExecute reports as a network error.
			com.solvivo.agentcloud.entity.Result result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbOptRecommendUnit");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("id", id);
				map.put("unitphotoid", unitphotoid);
				UtilsLog.i("zhm", "doinbackground中unitphotoid=====" + unitphotoid
						+ "===id====" + id);
				map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("newCode", newcode);
				map.put("optType", publish);// 0表示下架；1表示发布
				result = AgentApi.getBeanByPullXml(map,
						com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On result "1" the row at the captured position is removed and the list redrawn. The
			// callback then learns whether any rows remain: removing the only row calls
			// nodata(true). Any other result shows the server's message.
			if (result != null) {
				if ("1".equals(result.result)) {
					if (status == "1" && mValues.size() > 0) {
						mValues.remove(position);
						update(mValues);
						if (mValues.size() == 0) {
							callback_acitivty.nodata(true);
						} else {
							callback_acitivty.nodata(false);
						}

						Utils.toast(mContext, "该户型下架成功");
					} else if (status == "0") {
						// 发布成功就需要刷新页面
						mValues.remove(position);
						update(mValues);
						if (mValues.size() == 0) {
							callback_acitivty.nodata(true);
						} else {
							callback_acitivty.nodata(false);
						}
						Utils.toast(mContext, "操作成功");
					}

				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，请检查网络");
			}
		}

	}

	/** 删除接口 */
	public void getDeleteRecommendUnit(String id, int position) {
		// Same rule as getOptRecommendUnit: a running delete is cancelled before the new one
		// starts.
		if (deleteRecommendUnitTask != null
				&& AsyncTask.Status.RUNNING == deleteRecommendUnitTask.getStatus()) {
			deleteRecommendUnitTask.cancel(true);
		}
		deleteRecommendUnitTask = new DeleteRecommendUnitTask(id, position);
		deleteRecommendUnitTask.execute();
	}

	/**
	 * Follows the same flow as OptRecommendUnitTask but sends XfbDeleteRecommendUnit with no photo
	 * id or optType. On success it shows no toast.
	 */
	class DeleteRecommendUnitTask extends
			AsyncTask<String, Void, com.solvivo.agentcloud.entity.Result> {
		String id;
		int position;

		public DeleteRecommendUnitTask(String id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(
				String... params) {
			com.solvivo.agentcloud.entity.Result result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbDeleteRecommendUnit");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("id", id);
				UtilsLog.i("zhm", "doInbackground中id-====="+id);
				map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("newCode", newcode);
				result = AgentApi.getBeanByPullXml(map,
						com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// The row is removed only if status is still "0" when the task completes and
					// the list is not empty.
					if (status == "0" && mValues.size() > 0) {
						mValues.remove(position);
						update(mValues);
						if (mValues.size() == 0) {
							callback_acitivty.nodata(true);
						} else {
							callback_acitivty.nodata(false);
						}
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，请检查网络");
			}
		}

	}

}
