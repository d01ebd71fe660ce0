/*
 * Lets the user choose between two refresh styles, "委托刷新" and "预约刷新", and hands the choice back to
 * the caller as a RESULT_OK intent with the extra "refreshStyle". The caller passes the style now
 * in effect as "style" and whether one is already set as "isSetted". changeView keeps refreshStyle
 * as the working choice, while selectedRefreshStyle keeps the original for comparison. When a
 * style that is already set is changed, a confirm dialog starts CancelTask. That task asks the
 * server to cancel the original style, and only after it succeeds is the new style returned.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择刷新方式
 */
public class SelRefreshStyleActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private TextView tv_header_left;
	private TextView tv_header_middle;
	private TextView tv_header_right;
	/* 委托刷新 */
	private RelativeLayout srs_rl_weituo;
	private RelativeLayout srs_rl_yuyue;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	/**
	 * Working choice, written only by changeView; since onCreate calls changeView, it is "预约刷新" or
	 * "委托刷新" from then on.
	 */
	private String refreshStyle;
	private ImageView srs_check_1;
	private ImageView srs_check_2;
	private ImageView iv4;
	/**
	 * Original style from the caller's intent; null when the extra is absent.
	 */
	private String selectedRefreshStyle;
	/**
	 * When true, changing the style first cancels the old one on the server through CancelTask.
	 */
	private boolean isSetted;
	private SolvivoDialog.Builder alertDialog;
	/**
	 * Progress dialog that CancelTask shows, dismissed in onPostExecute or onDestroy.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_refresh_style);
		StatusBarUtil.addTranslucentBar(this, true);
		selectedRefreshStyle = getIntent().getStringExtra("style");
		isSetted = getIntent().getBooleanExtra("isSetted", false);
		initView();
		// Hides the 委托刷新 row when the user info flag is "0", so it cannot be tapped.
		if ("0".equals(mApp.getUserInfo().issupportavgref)) {
			srs_rl_weituo.setVisibility(View.GONE);
		}
		initListener();
		// Must follow initView because it writes to the looked-up views; it marks the incoming
		// style as checked.
		changeView(selectedRefreshStyle);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-选择刷新方式页");
	}

	private void initView() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setText("返回");

		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_middle.setText("选择刷新方式");

		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("确定");

		srs_rl_weituo = (RelativeLayout) findViewById(R.id.srs_rl_weituo);
		srs_rl_yuyue = (RelativeLayout) findViewById(R.id.srs_rl_yuyue);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		iv4 = (ImageView) findViewById(R.id.iv4);
		srs_check_1 = (ImageView) findViewById(R.id.srs_check_1);
		srs_check_2 = (ImageView) findViewById(R.id.srs_check_2);
	}

	private void initListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		srs_rl_weituo.setOnClickListener(this);
		srs_rl_yuyue.setOnClickListener(this);
	}

	/**
	 * Only the exact string "预约刷新" selects the scheduled layout; anything else, null included,
	 * selects "委托刷新". The scheduled layout also shows the fourth tip (tv5) and iv4, which the
	 * entrusted layout hides.
	 */
	private void changeView(String style) {
		if ("预约刷新".equals(style)) {
			refreshStyle = style;
			srs_check_1.setVisibility(View.GONE);
			srs_check_2.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			tv2.setText(getResources().getString(R.string.yyshuaxin1tip));
			tv3.setText(getResources().getString(R.string.yyshuaxin2tip));
			tv4.setText(getResources().getString(R.string.yyshuaxin3tip));
			tv5.setText(getResources().getString(R.string.yyshuaxin4tip));
		} else {
			refreshStyle = "委托刷新";
			srs_check_1.setVisibility(View.VISIBLE);
			srs_check_2.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			tv2.setText(getResources().getString(R.string.weituo1tip));
			tv3.setText(getResources().getString(R.string.weituo2tip));
			tv4.setText(getResources().getString(R.string.weituo3tip));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.srs_rl_weituo:// 选择委托刷新
			changeView("委托刷新");
			break;
		case R.id.srs_rl_yuyue:// 选择预约刷新
			changeView("预约刷新");
			break;
		case R.id.ll_header_left:// 返回
			finish();
			break;
		case R.id.ll_header_right:// 确定
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新方式页", "点击", "确定");
			// There are three outcomes. An already-set style that changed asks for confirmation. A
			// first-time choice that differs returns at once. An unchanged choice just finishes,
			// so the caller gets Activity's default RESULT_CANCELED.
			if (isSetted && !refreshStyle.equals(selectedRefreshStyle)) {
				showDialog();
			} else{
				if (!refreshStyle.equals(selectedRefreshStyle)) {// 同时第一次设置，不用提示改变刷新状态
					Intent i = new Intent();
					i.putExtra("refreshStyle", refreshStyle);
					setResult(Activity.RESULT_OK, i);
					finish();
				} else {
					finish();
				}
			}
			break;
		}
	}
	/**
	 * 刷新方式改变提示
	 */
	private void showDialog() {
		String msg;
		// The message names the original style, because that is what CancelTask will cancel.
		if (selectedRefreshStyle.equals("委托刷新")) {
			msg = "更改后将取消您的委托刷新,是否确定修改？";
		} else {
			msg = "更改后将取消您的全部预约刷新,是否确定修改？";
		}
		alertDialog = new SolvivoDialog.Builder(mContext);
		alertDialog.setTitle("提示");
		// The button labelled "取消" only closes the dialog. The one labelled "确定" starts
		// CancelTask.
		alertDialog.setMessage(msg)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new CancelTask().execute();
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a progress dialog that is still showing keeps it from outliving the
		// activity's window.
		if (alertDialog != null) {
			alertDialog = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * Cancels the original refresh style on the server, then returns the new style if that
	 * succeeds.
	 */
	class CancelTask extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any earlier progress dialog first, and creates a new one only while the
			// activity is not finishing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在取消...");
			}
			dialog.setCancelable(false);
		}
		@Override
		protected ResultMessage doInBackground(Void... params) {
			// The message name follows the original style. Only CancelAllReservation also sends
			// verifyCode, and both requests send city and agentid. Any exception returns null.
			Map<String, String> paris = new HashMap<String, String>();
			try {
				if ("预约刷新".equals(selectedRefreshStyle)) {
					paris.put("messagename", "CancelAllReservation");
					paris.put("verifyCode", mApp.getUserInfo().verifycode);
				} else {
					paris.put("messagename", "CancelAvgRef");
				}
				paris.put("city", mApp.getUserInfo().city);
				paris.put("agentid", mApp.getUserInfo().agentid);
				return AgentApi.getBeanByPullXml(paris, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// The progress dialog's dismiss listener is cleared before dismissing, so no
				// listener callback runs on this dismiss.
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					try {
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result != null) {
					// Success codes differ by request: "1" for CancelAllReservation and "0" for
					// CancelAvgRef. For example, cancelling 预约刷新 with result "1" returns the new
					// style and finishes. Any other code only shows the server message and leaves
					// the user on the page.
					if (("预约刷新".equals(selectedRefreshStyle) && result.result
							.equals("1"))
							|| ("委托刷新".equals(selectedRefreshStyle) && result.result
									.equals("0"))) {
						Utils.toast(mContext, result.message);
						Intent i = new Intent();
						i.putExtra("refreshStyle", refreshStyle);
						setResult(Activity.RESULT_OK, i);
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					// A null result comes from the exception path in doInBackground or from a null
					// API reply.
					Utils.toast(mContext, "取消失败，请重试！");
				}
			}
		}
	}
}
