/*
 * Shows an inspection record passed in the intent and, when its status is "1", lets the agent
 * submit a valid or invalid review with a description. onCreate reads the order id and record,
 * binds the views, registers clicks and fills the text fields. On submit, onClick writes rb_result
 * and description into fields, checks them, and starts SubmitShiKanReview. The task's
 * doInBackground reads those fields. The task posts the review and, on result "1", returns
 * RESULT_OK to the caller and finishes. A loading dialog covers the request, and dismissing it
 * cancels the task.
 */
package com.solvivo.agent.activity.eb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ShiKanDetailInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.SolvivoTextView;
import com.solvivo.agent.widget.XWEditText;

import java.util.HashMap;

public class EB_Sale_HouseApprovalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_submit;// 提交
	private RadioButton rb_effective;// 有效
	private RadioButton rb_invalid;// 无效
	private RadioGroup rg_rggroup;
	private TextView tv_describetion_house;// 房源描述
	private TextView tv_shikan_date;// 看房日期
	private TextView tv_is_see_rtificate;// 看房证件
	private TextView tv_house_note_date;// 录盘日期
	private TextView tx_house_only;// 房源唯一性
	private TextView tv_fitment;// 房源装修
	private TextView tv_newprice;// 录盘售价
	private XWEditText et_description;// 描述
	/**
	 * Sent to the server under the "id" key.
	 */
	private String orderid;// orderid订单id
	private String description;// 描述
	/**
	 * "1" means valid, "2" invalid, "0" no choice made; onClick blocks submission on "0".
	 */
	private String rb_result;// 审核结果
	private Dialog dialog;
	/**
	 * Set by doInBackground and returned as the task's result.
	 */
	private com.solvivo.agent.entity.Result reviewResult;
	private SubmitShiKanReview submitshikanreview;
	private ShiKanDetailInfo shikaninfo;// 获取跳转获取的实勘信息
	private static AgentApp mApp;
	private LinearLayout ll_check_result, ll_check_description;
	private int rb_ischeck;
	private View ll_header_left;
	DisplayMetrics dm;
	private SolvivoTextView tv_extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_houseapproval_info);
		setTitle("实勘信息");

		orderid = getIntent().getStringExtra("orderid");
		shikaninfo = (ShiKanDetailInfo) getIntent().getSerializableExtra(
				"shikaninfo");

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		initView();
		register();
		// setData runs after initView because it writes into the views that initView looks up.
		setData();
	}

	/*
	 * 注册点击事件
	 */
	private void register() {
		btn_submit.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setData() {
		if (shikaninfo != null) {
			// 状态为1时显示审核项
			if ("1".equals(shikaninfo.status)) {
				ll_check_result.setVisibility(View.VISIBLE);
				ll_check_description.setVisibility(View.VISIBLE);
				btn_submit.setVisibility(View.VISIBLE);
			}
			// 房源描述
			if (!StringUtils.isNullOrEmpty(shikaninfo.description)) {
				tv_describetion_house.setText(shikaninfo.description);
			} else {
				tv_describetion_house.setText("");
			}
			// 看房日期
			if (!StringUtils.isNullOrEmpty(shikaninfo.shikantime)) {
				tv_shikan_date.setText(shikaninfo.shikantime);
			} else {
				tv_shikan_date.setText("");
			}
			// 录盘日期
			if (!StringUtils.isNullOrEmpty(shikaninfo.housenotetime)) {
				tv_house_note_date.setText(shikaninfo.housenotetime);
			} else {
				tv_house_note_date.setText("");
			}
			// 装修
			if (!StringUtils.isNullOrEmpty(shikaninfo.fitment)) {
				tv_fitment.setText(shikaninfo.fitment);
			} else {
				tv_fitment.setText("");
			}
			// 录盘售价
			if (!StringUtils.isNullOrEmpty(shikaninfo.price)) {
				tv_newprice.setText(shikaninfo.price);
			} else {
				tv_newprice.setText("");
			}
			// 实勘证件
			if ("1".equals(shikaninfo.isseertificate)) {
				tv_is_see_rtificate.setText("是");
			} else if ("0".equals(shikaninfo.isseertificate)) {
				tv_is_see_rtificate.setText("否");
			} else {
				tv_is_see_rtificate.setText("");
			}
			// 房源唯一性
			if ("1".equals(shikaninfo.ishousingonly)) {
				tx_house_only.setText("是");
			} else if ("0".equals(shikaninfo.ishousingonly)) {
				tx_house_only.setText("否");
			} else {
				tx_house_only.setText("");
			}
		} else {
			// With no record passed, every field is cleared.
			tv_describetion_house.setText("");
			tv_shikan_date.setText("");
			tv_house_note_date.setText("");
			tv_fitment.setText("");
			tv_newprice.setText("");
			tv_is_see_rtificate.setText("");
			tx_house_only.setText("");
		}
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		// mApp is assigned here so doInBackground can read the user's city and agent id.
		mApp = (AgentApp) getApplicationContext();
		btn_submit = (Button) findViewById(R.id.btn_submit);
		rb_effective = (RadioButton) findViewById(R.id.rb_effective);
		rb_invalid = (RadioButton) findViewById(R.id.rb_invalid);
		rg_rggroup = (RadioGroup) findViewById(R.id.rg_rggroup);
		tv_describetion_house = (TextView) findViewById(R.id.tv_describetion_house);
		tv_shikan_date = (TextView) findViewById(R.id.tv_shikan_date);
		tv_is_see_rtificate = (TextView) findViewById(R.id.tv_is_see_rtificate);
		tv_house_note_date = (TextView) findViewById(R.id.tv_house_note_date);
		tx_house_only = (TextView) findViewById(R.id.tx_house_only);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);
		tv_newprice = (TextView) findViewById(R.id.tv_newprice);
		et_description = (XWEditText) findViewById(R.id.et_description);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_check_result = (LinearLayout) findViewById(R.id.ll_check_result);
		ll_check_description = (LinearLayout) findViewById(R.id.ll_check_description);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// 获取实勘反馈是否有效
			if (rb_effective.isChecked()) {
				rb_ischeck = 1;
			} else if (rb_invalid.isChecked()) {
				rb_ischeck = 2;
			} else {
				rb_ischeck = 0;
			}
			// 传入审核值 1有效、2无效
			rb_result = String.valueOf(rb_ischeck);
			// 获取填写描述
			description = et_description.getText().toString();
			// 提交时必须先到PC端补充户型图
			if (shikaninfo.housetypephoto.isEmpty()) {
				Utils.toast(mContext, "请到PC端补充户型图!");
				// break leaves the switch, so no task starts while the floor-plan photo is
				// missing.
				break;
			} else {
				if ("0".equals(rb_result)) {
					Utils.toast(mContext, "请选择审核结果!");
				} else if ("2".equals(rb_result) && description.isEmpty()) {
					Utils.toast(mContext, "请输入审核描述!");
				} else {
					submitshikanreview = new SubmitShiKanReview();
					submitshikanreview.execute();
				}
			}
			break;

		case R.id.ll_header_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity is destroyed.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 提交认证
	class SubmitShiKanReview extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (null != dialog && dialog.isShowing()) {
				// Dismissing the dialog, for example with the back key, cancels the request. The
				// dismiss in onPostExecute also fires this, but cancel has no effect on a task
				// that has already finished.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						SubmitShiKanReview.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "SubmitShiKanReview");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("id", orderid);
				// description and rb_result were written by onClick on the main thread before
				// execute().
				maps.put("reviewReason", description);
				maps.put("houseId", shikaninfo.houseid);
				maps.put("reviewresult", rb_result);
				reviewResult = AgentApi.getBeanByPullXml(maps,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reviewResult;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is not finishing; onDestroy covers
			// the other case.
			if (null != dialog && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// 返回的结果
				if ("1".equals(result.result)) {
					Utils.toast(mContext, shikaninfo.message);
					setResult(RESULT_OK);
					finish();
				} else {
					Utils.toast(mContext, shikaninfo.message);
				}
			} else {
				// A null result, from an exception or an empty reply, shows the network-failure
				// toast.
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (null != dialog && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
		}
	}
}
