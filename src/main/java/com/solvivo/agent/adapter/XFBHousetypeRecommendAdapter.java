/*
 * Lists apartment layouts (XFBApartmentInfo) for one project. Each row shows a photo, a title, the
 * area with an optional total price, the modify time, and two buttons. The static flag
 * XFBApartmentInfo.isStatus decides the buttons for every row: take down plus recommend, or
 * publish plus delete. getItemView rewrites the shared fields status and publish on each bind, and
 * the click handlers and tasks read them later. Take down, publish and delete each open a
 * confirmation dialog, then send a request through AgentApi; on success the row is removed and
 * callback_acitivty is told whether the list is now empty.
 */
package com.solvivo.agent.adapter;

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

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.XFBApartmentDetailActivity;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.XFBApartmentInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.Callback_activity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 新房帮 户型推荐 适配器
 */
public class XFBHousetypeRecommendAdapter extends BaseListAdapter {

	/**
	 * XIAJIA, PUBLISH and DELETE are codes for setDialog; each one picks the dialog message and
	 * the request the positive button starts.
	 */
	public static final int XIAJIA = 1;
	public static final int PUBLISH = 2;
	public static final int DELETE = 3;
	/**
	 * Receives recommend clicks and the empty or non-empty notice after a removal. It stays null
	 * until setCallback_acitivty is called.
	 */
	private Callback_activity callback_acitivty = null;
	ViewHolder holder;
	/**
	 * Project code. It is sent as newCode in both requests and passed to the detail screen and the
	 * recommend callback.
	 */
	String newcode;
	/**
	 * One progress dialog shared by both task types. Each onPreExecute replaces it, and each
	 * onPostExecute dismisses whatever it refers to at that moment.
	 */
	Dialog dialog;
	/**
	 * At most one task of each type is tracked; starting a new one cancels a running one of the
	 * same type.
	 */
	DeleteRecommendUnitTask deleteRecommendUnitTask;
	OptRecommendUnitTask optRecommendUnitTask;
	XFBApartmentInfo info;
	private int mposition;
	/**
	 * The constructor value lasts only until the first bind, which sets it from
	 * XFBApartmentInfo.isStatus.
	 */
	private String status; // 0=已下架,1=推荐中
	/**
	 * Sent as optType: "0" when isStatus is true (take down), "1" otherwise (publish).
	 */
	private String publish; // 发布操作

	/**
	 * Kept in the row view's tag so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		RelativeLayout rl;
		TextView tv_name;
		TextView tv_areprice;
		TextView tv_refresh;
		Button bt_xiajia;
		Button bt_tuijian;
		RemoteImageView remoteImageView;

	}

	// 1=推荐中 0=已下架
	public XFBHousetypeRecommendAdapter(Context context, List values,
			String status, String newcode) {
		super(context, values);
		this.newcode = newcode;
		mValues = values;
		this.status = status;
		UtilsLog.i("recommend", "adapter中status====" + status);
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		mposition = position;
		// A fresh row is inflated and its holder attached; a recycled row gets back the holder it
		// already carries.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_htrecommend_xfb, null);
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
		if (!StringUtils.isNullOrEmpty(info.unitphoto)) {
			holder.remoteImageView.setImage(info.unitphoto);
		} else {
			// A recycled row's photo, shown or still loading, would cover the default background.
			holder.remoteImageView.setImage("");
			holder.remoteImageView.setImageDrawable(null);
			holder.remoteImageView
					.setBackgroundResource(R.drawable.xfb_defaulthuxing);
		}

		// A missing count becomes "0". For example, unitname "A", room "3", hall "2", an empty
		// toilet and kitchen "1" give "A3室2厅0卫1厨".
		String title = (StringUtils.isNullOrEmpty(info.unitname) ? "" : info.unitname);
		title += (StringUtils.isNullOrEmpty(info.room) ? "0" : info.room)
				+ "室";
		title += (StringUtils.isNullOrEmpty(info.hall) ? "0" : info.hall) + "厅";
		title += (StringUtils.isNullOrEmpty(info.toilet) ? "0" : info.toilet)
				+ "卫";
		title += (StringUtils.isNullOrEmpty(info.kitchen) ? "0" : info.kitchen)
				+ "厨";
		// The total is price times area, shown in 万. For example, price "25000" and area "89.5"
		// give 2237500, which shows as "89.5㎡-223.75万". Text that is not a number makes
		// Double.valueOf throw a NumberFormatException.
		if (!StringUtils.isNullOrEmpty(info.price)
				&& !StringUtils.isNullOrEmpty(info.area)) {
			double price = Double.valueOf(info.price.trim())
					* Double.valueOf(info.area.trim());

			holder.tv_areprice.setText(StringUtils.isNullOrEmpty(info.area) ? ""
					: info.area
							+ "㎡"
							+ "-"
							+ formatDoubleMoney(price, 2)
							+ "万");
		} else {
			// Without both values, only the area is shown, or nothing if the area is missing.
			holder.tv_areprice.setText(StringUtils.isNullOrEmpty(info.area) ? ""
					: info.area + "㎡");
		}
		holder.tv_name.setText(title);
		holder.tv_refresh.setText(info.modifytimestr);

		// 推荐中
		if (XFBApartmentInfo.isStatus) {
			status = "1";
			publish = "0";
			holder.bt_xiajia.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.xfb_xiajia), null,
					null, null);
			holder.bt_xiajia.setText("下架");
			holder.bt_xiajia.setBackgroundResource(R.drawable.graykuang);
			holder.bt_xiajia.setTextColor(Color.parseColor("#333333"));

			holder.bt_tuijian.setText("推荐");
			holder.bt_tuijian
					.setCompoundDrawablesWithIntrinsicBounds(mContext
							.getResources()
							.getDrawable(R.drawable.xfb_tuijian), null, null,
							null);
			holder.bt_tuijian.setBackgroundResource(R.drawable.bluekuang);
			holder.bt_tuijian.setTextColor(Color.parseColor("#228ce2"));

			XFBApartmentInfo entity = (XFBApartmentInfo) mValues.get(position);
			UtilsLog.i("recommend", "adapter推荐中isStatus====" + XFBApartmentInfo.isStatus);

		} else {
			// The taken-down list sets status "0" and publish "1", so the buttons mean publish and
			// delete.
			publish = "1";
			status = "0";
			holder.bt_xiajia.setText("发布");
			holder.bt_xiajia.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.xfb_publish), null,
					null, null);
			holder.bt_xiajia.setBackgroundResource(R.drawable.bluekuang);
			holder.bt_xiajia.setTextColor(Color.parseColor("#228ce2"));

			holder.bt_tuijian.setText("删除");
			holder.bt_tuijian
					.setCompoundDrawablesWithIntrinsicBounds(mContext
							.getResources()
							.getDrawable(R.drawable.xfb_delete), null, null,
							null);
			holder.bt_tuijian.setBackgroundResource(R.drawable.redkuang);
			holder.bt_tuijian.setTextColor(Color.parseColor("#ff6666"));

			XFBApartmentInfo entity = (XFBApartmentInfo) mValues.get(position);
			UtilsLog.i("recommend", "adapter删除中isStatus====" + XFBApartmentInfo.isStatus);
		}

		// status and newcode are read when the click happens, not when the row was bound.
		holder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// 上下架的点击按钮
		holder.bt_xiajia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilsLog.i("recommend", "上下架的onclick中unitphotoid=====" + ((XFBApartmentInfo) mValues.get(position)).unitphotoid + "===id===" + ((XFBApartmentInfo) mValues.get(position)).id);
				if ("1".equals(status)) {
					setDialog(XIAJIA, ((XFBApartmentInfo) mValues.get(position)).id,position,((XFBApartmentInfo) mValues.get(position)).unitphotoid);
					UtilsLog.i("recommend", "onclick中下架position====" + position);
				}

				else if ("0".equals(status)) {
					setDialog(PUBLISH, ((XFBApartmentInfo) mValues.get(position)).id, position,((XFBApartmentInfo) mValues.get(position)).unitphotoid);
					UtilsLog.i("recommend", "onclick中发布position====" + position);
				}
			}
		});
		// 推荐删除的点击按钮
		holder.bt_tuijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilsLog.i("recommend", "推荐删除onclick中position==="+ position+"unitphotoid====="+((XFBApartmentInfo) mValues.get(position)).unitphotoid+"===id==="+((XFBApartmentInfo) mValues.get(position)).id);

				if (status == "1") {
					callback_acitivty.callback_peerComment("" + position,
							((XFBApartmentInfo) mValues.get(position)).id, newcode);
					UtilsLog.i("recommend", "onclick中推荐position====" + position);

				} else if (status == "0") {
					UtilsLog.i("recommend", "删除的onclick中unitphotoid====="
							+ ((XFBApartmentInfo) mValues.get(position)).unitphoto);
					setDialog(DELETE, ((XFBApartmentInfo) mValues.get(position)).id, position,((XFBApartmentInfo) mValues.get(position)).unitphotoid);
					UtilsLog.i("recommend", "onclick中删除position====" + position);

				}
			}
		});

		return convertView;
	}

	/**
	 * XIAJIA and PUBLISH make the same call; the publish field decides which operation the request
	 * asks for. A code outside the three leaves the message empty, and the positive button then
	 * does nothing.
	 */
	private void setDialog(final int code, final String id,
			final int position,final String unitphotoid) {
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
				.setMessage(message)
				.setTitle("提示")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (code) {
								case XIAJIA:
									UtilsLog.i("recommend", "dialog中的unitphotoid====="+unitphotoid+"===position====="+position+"===="+"id==="+id);
									getOptRecommendUnit(id, position,unitphotoid);
									break;
								case PUBLISH:
									getOptRecommendUnit(id, position,unitphotoid);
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

	// 转为以万为单位的字符串，保留scale位小数，并去除千分位逗号
	private String formatDoubleMoney(double input, int scale) {

		BigDecimal bigDecimal1 = new BigDecimal(input / 10000);// 先转为万元单位
		BigDecimal bigDecimal2 = new BigDecimal(1);
		// HALF_UP舍入模式只有单纯小于5才舍，5及以上才进，实现四舍五入
		String input1String = bigDecimal1.divide(bigDecimal2, scale,
				RoundingMode.HALF_UP).toString();
		Double input2Double = Double.valueOf(input1String);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(scale);
		String str = String.valueOf(df.format(input2Double));

		if (str.contains(",")) {
			str = str.replaceAll(",", "");
		}
		return str;
	}

	public void setCallback_acitivty(Callback_activity callback_acitivty) {
		this.callback_acitivty = callback_acitivty;
	}

	/**
	 * Cancelling a running task means its onPostExecute never runs, so only the newest request can
	 * change the list.
	 */
	public void getOptRecommendUnit(String id,int position,String unitphotoid) {

		if (optRecommendUnitTask != null
				&& AsyncTask.Status.RUNNING == optRecommendUnitTask.getStatus()) {
			optRecommendUnitTask.cancel(true);
		}
		optRecommendUnitTask = new OptRecommendUnitTask(id,position,unitphotoid);
		optRecommendUnitTask.execute();
	}

	// 下架或发布
	class OptRecommendUnitTask extends AsyncTask<String, Void, Result> {
		String id;
		int position;
		String unitphotoid;
		public OptRecommendUnitTask(String id, int position,String unitphotoid) {
			this.id = id;
			this.unitphotoid= unitphotoid;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			// Dismissing the progress dialog, by the user or otherwise, cancels the task; if it
			// was still running, the list is left unchanged.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					OptRecommendUnitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result = null;
			try {
				// The city, agent id and verify code come from the logged-in user held by
				// AgentApp.
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbOptRecommendUnit");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("id", id);
				map.put("unitphotoid", unitphotoid);
				UtilsLog.i("recommend", "doinbackground中unitphotoid====="+unitphotoid+"===id===="+id);
				map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("newCode", newcode);
				map.put("optType", publish);

				result = AgentApi.getBeanByPullXml(map, Result.class);

			} catch (Exception e) {
				// Any failure leaves result null, which onPostExecute reports as a network error.
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" means success. In both status branches the row at the clicked position is
				// removed, the list refreshed, and the callback told whether it is empty; other
				// results show the server's message.
				if ("1".equals(result.result)) {

					if (status == "1") { // 推荐中
						if (mValues.size() > 0) {

							mValues.remove(position);
							update(mValues);
							if (mValues.size() == 0) {
								callback_acitivty.nodata(true);

							} else {
								callback_acitivty.nodata(false);
							}
							Utils.toast(mContext, "该户型下架成功");
						}
					}else if(status == "0"){ //已下架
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

	/**
	 * Works like getOptRecommendUnit: a running delete task is cancelled before the new one
	 * starts.
	 */
	public void getDeleteRecommendUnit(String id, int position) {

		if (deleteRecommendUnitTask != null
				&& AsyncTask.Status.RUNNING == deleteRecommendUnitTask.getStatus()) {
			deleteRecommendUnitTask.cancel(true);
		}
		deleteRecommendUnitTask = new DeleteRecommendUnitTask(id, position);
		deleteRecommendUnitTask.execute();
	}

	// 删除
	class DeleteRecommendUnitTask extends AsyncTask<String, Void, Result> {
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
					DeleteRecommendUnitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbDeleteRecommendUnit");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("id", id);
				UtilsLog.i("recommend", "doInbackground中id-====="+id);
				map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("newCode", newcode);

				result = AgentApi.getBeanByPullXml(map, Result.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {

					// The row is removed only while status is "0"; no success toast is shown.
					if (status == "0") {
						if (mValues.size() > 0) {

							mValues.remove(position);
							update(mValues);
							if (mValues.size() == 0) {
								callback_acitivty.nodata(true);

							} else {
								callback_acitivty.nodata(false);
							}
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
