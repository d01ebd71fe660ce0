/*
 * Shows a form for adding or editing a rental contract's 中退 (early termination) request and sends
 * it to the server. The "type" intent extra picks the mode. In "add" mode the fields are filled
 * from an InterruptContractBean passed in the intent and are sent with AddContractInterrupt. In
 * "edit" mode the existing request is first loaded with InterruptDetail and is then sent with
 * EditContractInterrupt plus the loaded id. Picker rows open editor, date and attachment screens,
 * and the values they return land in the views. On submit, refreshData copies the views into
 * interruptBean, the amounts are checked, and the matching AsyncTask posts the bean while the
 * shared progress dialog is shown.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.DelegateInfo;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.InterruptContractBean;
import com.solvivo.agent.entity.PayRecordInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 中退合同：中退申请编辑详情
 */
public class EB_Rent_SFApplyInterruptEditActivity extends BaseActivity {
	/**
	 * Mode flag read from the "type" extra, either "add" or "edit". It decides the close-row
	 * visibility in initView, the fill path in initData and which task the submit button starts.
	 */
	private String type;
	private Button btSubmit, btColse;
	private RelativeLayout rlBreakOwner, rlBreakType, rlExitReason, rlEndTime, rlPayDetail, rlAccessory, rlColse;
	private TextView tvContractNum, tvOwnerName, tvOwnerPhone, tvExitContractNum, tvBreakOwner, tvBreakType,
			tvExitReason, tvEndTime, tvPayDetail, tvAccessoryCount;
	private EditText etPay, etViolatePay, etExitPay;
	private LinearLayout llAgent, llPayRemark;
	/**
	 * The labels shown in the choice dialogs. refreshData, initData and the detail task map them
	 * to and from the codes "1"/"2" by exact text, so renaming a label means changing those
	 * comparisons too.
	 */
	private String[] arrayBreak = { "业主解约", "公司解约" };
	private String[] arrayBreakType = { "正常中退", "非正常中退" };
	/**
	 * The working copy of the request. In add mode it comes from the intent; in edit mode it
	 * starts empty and only gets photos from the detail task. refreshData overwrites its text
	 * fields from the views before each submit.
	 */
	private InterruptContractBean interruptBean;
	/**
	 * The default instance is replaced in initIntent by the "bankContractBean" extra, which may be
	 * null; initData checks for null before using it.
	 */
	private BankContractBean contractBean = new BankContractBean();
	private GetSFApplyInterruptDetailTask getSFApplyInterruptDetailTask;
	private SubmitAsyncTask submitAsyncTask;
	private EditSubmitAsyncTask editSubmitAsyncTask;
	/**
	 * A single progress-dialog slot shared by all three tasks. Each start replaces it, and each
	 * onPostExecute dismisses whatever it holds at that moment.
	 */
	private Dialog dialog;
	/**
	 * Filled by GetSFApplyInterruptDetailTask.onPostExecute, even with null. EditSubmitAsyncTask
	 * reads its id, so an edit submit relies on the detail load having succeeded.
	 */
	QueryResult3<FileInfo> detailResult;
	// 退出原因--1110;已发生金额明细--1111;选择附件--10003
	private static final int CODE_REASON = 1110, CODE_DETAIL = 1111, CODE_PIC = 10003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sf_apply_interrupt_edit_or_submit);
		setTitle("中退申请");
		// Order matters here: initView reads type, so initIntent must run first, and setListener
		// and initData need the views that initView looks up.
		initIntent();
		initView();
		setListener();
		initData();
	}

	private void initIntent() {
		type = getIntent().getStringExtra("type");
		contractBean = (BankContractBean) getIntent().getSerializableExtra("bankContractBean");
		// The "type" extra is dereferenced here, so callers must always supply it. Any value other
		// than "add" gets a fresh, empty bean.
		if (type.equals("add"))
			interruptBean = (InterruptContractBean) getIntent().getSerializableExtra("interruptBean");
		else
			interruptBean = new InterruptContractBean();
	}

	private void getData() {
		// The progress dialog is shown before the load starts and is dismissed in the task's
		// onPostExecute on both success and failure.
		dialog = Utils.showProcessDialog(mContext);
		if (getSFApplyInterruptDetailTask != null
				&& getSFApplyInterruptDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A still-running earlier load is cancelled so that only the new task's result reaches
			// the views.
			getSFApplyInterruptDetailTask.cancel(true);
		}
		getSFApplyInterruptDetailTask = new GetSFApplyInterruptDetailTask();
		getSFApplyInterruptDetailTask.execute();
	}

	public void initView() {
		tvExitContractNum = (TextView) findViewById(R.id.interrupt_edit_exit_contractNum);// 中退合同编号
		tvContractNum = (TextView) findViewById(R.id.interrupt_edit_contractNum);// 合同编号
		tvOwnerName = (TextView) findViewById(R.id.interrupt_edit_ownerName);// 业主姓名
		tvOwnerPhone = (TextView) findViewById(R.id.interrupt_edit_ownerPhone);// 业主电话
		tvBreakOwner = (TextView) findViewById(R.id.interrupt_edit_exit_breakOwner);// 中断方
		tvBreakType = (TextView) findViewById(R.id.interrupt_edit_exit_breakType);// 中断类型
		tvExitReason = (TextView) findViewById(R.id.interrupt_edit_exit_exitReason);// 申请中退原因
		tvEndTime = (TextView) findViewById(R.id.interrupt_edit_exit_endTime);// 合同中断日期
		tvPayDetail = (TextView) findViewById(R.id.interrupt_edit_exit_payDetail);// 已发生金额明细
		tvAccessoryCount = (TextView) findViewById(R.id.interrupt_edit_accessory);// 附件
		rlBreakOwner = (RelativeLayout) findViewById(R.id.interrupt_edit_layoutBreak);// 中断方
		rlBreakType = (RelativeLayout) findViewById(R.id.interrupt_edit_exit_layoutBreakType);// 中断类型
		rlExitReason = (RelativeLayout) findViewById(R.id.interrupt_edit_exit_layoutReason);// 申请中退原因
		rlEndTime = (RelativeLayout) findViewById(R.id.interrupt_edit_exit_layoutEndTime);// 合同中断日期
		rlPayDetail = (RelativeLayout) findViewById(R.id.interrupt_edit_exit_layoutPayDetail);// 已发生金额明细
		rlAccessory = (RelativeLayout) findViewById(R.id.interrupt_edit_layoutAccessory);// 附件
		rlColse = (RelativeLayout) findViewById(R.id.close_layout);
		etPay = (EditText) findViewById(R.id.interrupt_edit_exit_payMoney);// 已发生金额
		etViolatePay = (EditText) findViewById(R.id.interrupt_edit_exit_violateMoney);// 违约金
		etExitPay = (EditText) findViewById(R.id.interrupt_edit_exit_exitMoney);// 应退款金额
		llAgent = (LinearLayout) findViewById(R.id.interrupt_edit_layout_agent);
		llPayRemark = (LinearLayout) findViewById(R.id.interrupt_edit_layout_payRemark);
		btSubmit = (Button) findViewById(R.id.interrupt_edit_submit);
		btColse = (Button) findViewById(R.id.interrupt_edit_close);

		// The close row, with its button that abandons the request and broadcasts partfinish, is
		// shown only in add mode.
		if ("add".equals(type)) {
			rlColse.setVisibility(View.VISIBLE);
		} else {
			rlColse.setVisibility(View.GONE);
		}
	}

	private void refreshData() {
		interruptBean.InterruptDate = getText(tvEndTime);
		// Maps the shown label back to a code: 公司解约 becomes "1" and 业主解约 becomes "2". A
		// placeholder such as "- -" matches neither branch, so Initiator keeps its earlier value.
		if ("公司解约".equals(getText(tvBreakOwner))) {
			interruptBean.Initiator = "1";
		} else if ("业主解约".equals(getText(tvBreakOwner))) {
			interruptBean.Initiator = "2";
		}
		// The same rule applies to the type: 正常中退 becomes "1", 非正常中退 becomes "2", and any other
		// text leaves NormalStatus unchanged.
		if (getText(tvBreakType).equals("正常中退")) {
			interruptBean.NormalStatus = "1";
		} else if (getText(tvBreakType).equals("非正常中退")) {
			interruptBean.NormalStatus = "2";
		}
		// Amounts are stored as trimmed raw text. The submit handler validates them afterwards, in
		// this same string form.
		interruptBean.HasHappenedAmount = getText(etPay);
		interruptBean.InterruptDetail = getText(tvExitReason);
		interruptBean.HasHappenedAmountDetail = getText(tvPayDetail);
		interruptBean.Penalty = getText(etViolatePay);
		interruptBean.NeedBackAmount = getText(etExitPay);
	}

	/**
	 * 获取字符串
	 */
	private String getText(TextView textView) {
		// Trimming makes text that is only whitespace count as empty for the comparisons and
		// checks that use this.
		return textView.getText().toString().trim();
	}

	public void initData() {
		// Edit mode fills the fields asynchronously from the server. Add mode fills them right
		// away from the passed bean.
		if (type!=null&&type.equals("edit")) {
			getData();
		} else if (type!=null&&type.equals("add")) {
			if (interruptBean != null) {
				// Without a ContractID, the 中退合同编号 view keeps its layout text.
				if (!StringUtils.isNullOrEmpty(interruptBean.ContractID)) {
					tvExitContractNum.setText(interruptBean.ContractID);
				}
				if (!StringUtils.isNullOrEmpty(interruptBean.Initiator) && interruptBean.Initiator.equals("1")) {
					tvBreakOwner.setText("公司解约");
				} else if (!StringUtils.isNullOrEmpty(interruptBean.Initiator) && interruptBean.Initiator.equals("2")) {
					tvBreakOwner.setText("业主解约");
				} else {
					tvBreakOwner.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(interruptBean.NormalStatus) && interruptBean.NormalStatus.equals("1")) {
					tvBreakType.setText("正常中退");
				} else if (!StringUtils.isNullOrEmpty(interruptBean.NormalStatus)
						&& interruptBean.NormalStatus.equals("2")) {
					tvBreakType.setText("非正常中退");
				} else {
					tvBreakType.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(interruptBean.InterruptDetail)) {
					tvExitReason.setText(interruptBean.InterruptDetail);
				} else {
					tvExitReason.setText("- -");
				}
				StringUtils.judgeText(interruptBean.InterruptDate, tvEndTime);
				StringUtils.judgeText(interruptBean.HasHappenedAmount, etPay);
				if (!StringUtils.isNullOrEmpty(interruptBean.HasHappenedAmountDetail)) {
					tvPayDetail.setText(interruptBean.HasHappenedAmountDetail);
				} else {
					tvPayDetail.setText("- -");
					// When there is no amount detail, the view shows the "- -" placeholder and is
					// disabled. In add mode this is the only field that gets disabled.
					tvPayDetail.setEnabled(false);
				}
				StringUtils.judgeText(interruptBean.Penalty, etViolatePay);
				StringUtils.judgeText(interruptBean.NeedBackAmount, etExitPay);
				// Example: three attachments give the label "3图"; a null or empty list gives
				// "无附件".
				if (interruptBean.photoUrl != null && interruptBean.photoUrl.size() > 0) {
					tvAccessoryCount.setText(interruptBean.photoUrl.size() + "图");
				} else {
					tvAccessoryCount.setText("无附件");
				}

			}
		}

		// The contract summary and the agent-period and payment-record lists are built in both
		// modes, from the passed contract bean.
		if (contractBean != null) {
			StringUtils.judgeText(contractBean.contractcode, tvContractNum);
			StringUtils.judgeText(contractBean.clientname, tvOwnerName);
			StringUtils.judgeText(contractBean.clientphone, tvOwnerPhone);
			if (contractBean.DelegateInfo != null) {
				for (int i = 0; i < contractBean.DelegateInfo.size(); i++) {
					// Each agent period gets its own inflated row, added to llAgent in list order.
					View view = LayoutInflater.from(mContext).inflate(R.layout.interrupt_remark_item, null);
					final DelegateInfo itemBean = contractBean.DelegateInfo.get(i);
					TextView item = (TextView) view.findViewById(R.id.eb_rent_exit_item);
					TextView detail = (TextView) view.findViewById(R.id.eb_rent_exit_itemDetail);
					ImageView xuxian = (ImageView) view.findViewById(R.id.eb_rent_exit_item_xuxian);
					item.setText("代理期" + (i + 1) + "：");
					detail.setText(itemBean.begindate + " 至 " + itemBean.enddate);
					llAgent.addView(view);
					xuxian.setVisibility(View.VISIBLE);
					// The dashed divider is hidden only on the last row. Example: with three
					// periods, rows 代理期1 and 代理期2 keep it and 代理期3 drops it.
					if (i == contractBean.DelegateInfo.size() - 1) {
						xuxian.setVisibility(View.GONE);
					} else
						xuxian.setVisibility(View.VISIBLE);
					// A 1-based position copied into a final local so the click listener can
					// capture it. It is sent as the "ID" extra to the editor screen.
					final int count = i + 1;
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, EB_Rent_SFContractAgentInputOrEditActivity.class);
							intent.putExtra("isfrom", "interruptdailiqi");
							intent.putExtra("DelegateInfo", itemBean);
							intent.putExtra("ID", String.valueOf(count));
							startActivity(intent);
						}
					});
				}
			}

			if (contractBean.PayRecordInfo != null) {
				for (int i = 0; i < contractBean.PayRecordInfo.size(); i++) {
					View viewPayDetail = LayoutInflater.from(mContext).inflate(R.layout.interrupt_remark_item, null);
					final PayRecordInfo itemPayBean = contractBean.PayRecordInfo.get(i);
					TextView item = (TextView) viewPayDetail.findViewById(R.id.eb_rent_exit_item);
					TextView detail = (TextView) viewPayDetail.findViewById(R.id.eb_rent_exit_itemDetail);
					ImageView xuxian = (ImageView) viewPayDetail.findViewById(R.id.eb_rent_exit_item_xuxian);
					item.setText("付款记录" + (i + 1) + "：");
					detail.setText(itemPayBean.paydate + "  " + itemPayBean.payamount + "元");
					// Records whose status is "1" are drawn in red; any other status, including
					// null, is drawn gray.
					if ("1".equals(itemPayBean.status)) {
						detail.setTextColor(getResources().getColor(R.color.red));
					} else
						detail.setTextColor(Color.parseColor("#888888"));
					llPayRemark.addView(viewPayDetail);
					xuxian.setVisibility(View.VISIBLE);
					if (i == contractBean.PayRecordInfo.size() - 1) {
						xuxian.setVisibility(View.GONE);
					} else
						xuxian.setVisibility(View.VISIBLE);
					final int count = i + 1;
					// Opens the same editor activity as the agent rows, told apart by isfrom
					// "interruptfukuanjilu".
					viewPayDetail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, EB_Rent_SFContractAgentInputOrEditActivity.class);
							intent.putExtra("isfrom", "interruptfukuanjilu");
							intent.putExtra("PayRecordInfo", itemPayBean);
							intent.putExtra("ID", String.valueOf(count));
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	public void setListener() {
		rlBreakOwner.setOnClickListener(listener);
		rlBreakType.setOnClickListener(listener);
		rlExitReason.setOnClickListener(listener);
		rlEndTime.setOnClickListener(listener);
		rlPayDetail.setOnClickListener(listener);
		rlAccessory.setOnClickListener(listener);
		btSubmit.setOnClickListener(listener);
		btColse.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.interrupt_edit_layoutBreak: // 中断方
				// Both choice pickers write the chosen label straight into the TextView. The code
				// is derived from it only later, in refreshData.
				showDialog("请选择", arrayBreak, tvBreakOwner);
				break;
			case R.id.interrupt_edit_exit_layoutBreakType: // 中断类型
				showDialog("请选择", arrayBreakType, tvBreakType);
				break;
			case R.id.interrupt_edit_exit_layoutReason: // 申请中退原因
				Intent reasonIntent = new Intent(mContext, EB_Rent_EditOrDetailActivity.class);
				reasonIntent.putExtra("title", "中退原因");
				reasonIntent.putExtra("hint", "请填写中退原因");
				reasonIntent.putExtra("action", "edit");
				// The current text goes to the editor as its starting content, which can be the "-
				// -" placeholder. The edited text comes back through onActivityResult under
				// CODE_REASON.
				reasonIntent.putExtra("content", getText(tvExitReason));
				startActivityForResult(reasonIntent, CODE_REASON);
				break;
			case R.id.interrupt_edit_exit_layoutEndTime: // 合同中断日期
				// The date picker writes a yyyy-MM-dd date into tvEndTime, and refreshData later
				// sends that text as InterruptDate.
				new CheckTimeDialog.Builder(mContext, tvEndTime, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.interrupt_edit_exit_layoutPayDetail: // 已发生金额明细
				Intent payDetailIntent = new Intent(mContext, EB_Rent_EditOrDetailActivity.class);
				payDetailIntent.putExtra("title", "已发生金额明细");
				payDetailIntent.putExtra("hint", "请填写已发生金额明细");
				payDetailIntent.putExtra("action", "edit");
				payDetailIntent.putExtra("content", getText(tvPayDetail));
				startActivityForResult(payDetailIntent, CODE_DETAIL);
				break;
			case R.id.interrupt_edit_layoutAccessory:
				Intent picIntent = new Intent(mContext, EB_Rent_SFApplyInterruptPicActivity.class);
				picIntent.putExtra("type", "edit");
				// Passes the current attachment list. The list returned under CODE_PIC replaces
				// interruptBean.photoUrl.
				picIntent.putExtra("fileList", interruptBean.photoUrl);
				startActivityForResult(picIntent, CODE_PIC);
				break;
			case R.id.interrupt_edit_close:
				SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
						.setMessage("是否放弃此次中退申请？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only this close path sends the partfinish broadcast before
								// finishing. The header-left and back-key dialogs just finish.
								Intent sendIntent = new Intent("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish");
								sendBroadcast(sendIntent);
								finish();
							}
						}).create();
				subDialog.show();
				break;
			case R.id.interrupt_edit_submit:
				// refreshData must run first so the checks below and the tasks see what is on
				// screen now, not stale bean values.
				refreshData();
				// The checks run in order: amount already incurred, penalty, then refund. The
				// first one that fails shows its toast and stops the submit. Example: a penalty of
				// "100000000" that passes numIsStandard is rejected by the bound check with the
				// 违约金 range toast.
				if (StringUtils.numIsStandard(interruptBean.HasHappenedAmount)) {
					Double happenAmmount = Double.parseDouble(interruptBean.HasHappenedAmount);
					if (happenAmmount <= 99999999) {
						if (StringUtils.numIsStandard(interruptBean.Penalty)) {
							Double penalty = Double.parseDouble(interruptBean.Penalty);
							if (penalty <= 99999999) {
								if (StringUtils.numIsStandard(interruptBean.NeedBackAmount)) {
									Double needBackAmmount = Double.parseDouble(interruptBean.NeedBackAmount);
									// Only the refund amount has a lower bound, so a negative
									// refund down to -99999999 is accepted. The two checks above
									// compare against the upper bound only.
									if (needBackAmmount >= -99999999 && needBackAmmount <= 99999999) {
										// Add mode posts a new request and edit mode updates the
										// loaded one. Any other type passes validation but sends
										// nothing.
										if (type.equals("add"))
											submit();
										else if (type.equals("edit"))
											editSubmit();
									} else
										Utils.toast(mContext, "应退款金额必须在-99999999-99999999之间");
								} else
									Utils.toast(mContext, "应退款金额最多只能输入两位小数");
							} else {
								Utils.toast(mContext, "违约金必须在0-99999999之间");
							}
						} else
							Utils.toast(mContext, "违约金最多只能输入两位小数");
					} else {
						Utils.toast(mContext, "已发生金额必须在0-99999999之间");
					}
				} else
					Utils.toast(mContext, "已发生金额最多只能输入两位小数");
				break;
			default:
				break;
			}
		}
	};

	private void showDialog(String title, final String[] arr, final TextView tv) {
		// The soft keyboard is hidden first, because one of the amount EditTexts may still have
		// focus when a picker row is tapped.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Preselects the option that matches the view's current text. Placeholder text such as "-
		// -" yields whatever position getItemPosition returns for a missing item.
		int which = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, which);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A negative index is ignored, so the dialog closes without changing the
						// view.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Asks for confirmation before leaving the page; 确定 finishes it without any broadcast.
		SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("是否放弃此次中退申请？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				}).create();
		subDialog.show();
	}

	/**
	 * 提交信息
	 */
	private void submit() {
		// The same pattern as getData: show the shared progress dialog, cancel a still-running
		// submit, then start a fresh task, because an AsyncTask instance can be executed only
		// once.
		dialog = Utils.showProcessDialog(mContext);
		if (submitAsyncTask != null && submitAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
			submitAsyncTask.cancel(true);
		submitAsyncTask = new SubmitAsyncTask();
		submitAsyncTask.execute();
	}

	/**
	 * 编辑页面的提交信息
	 */
	private void editSubmit() {
		dialog = Utils.showProcessDialog(mContext);
		if (editSubmitAsyncTask != null && editSubmitAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
			editSubmitAsyncTask.cancel(true);
		editSubmitAsyncTask = new EditSubmitAsyncTask();
		editSubmitAsyncTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that is still showing, so it does not outlive the activity's
		// window.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are applied only on RESULT_OK. A cancelled editor or picker leaves the fields as
		// they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_REASON:
				tvExitReason.setText(data.getStringExtra("content"));
				break;
			case CODE_DETAIL:
				tvPayDetail.setText(data.getStringExtra("content"));
				break;
			case CODE_PIC:
				ArrayList<FileInfo> fileList = (ArrayList<FileInfo>) data.getSerializableExtra("data");
				// The old list is cleared before the reference is swapped for the returned list,
				// and the count label is rebuilt from the new list's size.
				if (interruptBean.photoUrl != null && interruptBean.photoUrl.size() > 0) {
					interruptBean.photoUrl.clear();
				}
				interruptBean.photoUrl = fileList;
				tvAccessoryCount.setText(interruptBean.photoUrl.size() + "图");
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the activity stays open until 确定 is
		// pressed in the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("是否放弃此次中退申请？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					}).create();
			subDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交编辑后的中退申请
	 */
	private class EditSubmitAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg resultMsg = null;

			try {
				Map<String, String> maps = new HashMap<String, String>();
				// The request map holds the message name, the user's city, agentid and verifycode,
				// and the fields from interruptBean that refreshData has just filled.
				maps.put("messagename", "EditContractInterrupt");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				maps.put("contractId", contractBean.contractid);

				maps.put("InterruptDate", interruptBean.InterruptDate);// 中断时间格式：yyyy-MM-dd

				maps.put("Initiator", interruptBean.Initiator);// 中断方 1：公司解约,2:业主解约
				maps.put("NormalStatus", interruptBean.NormalStatus);// 中退类型：1正常中退，2非正常中退
				maps.put("HasHappenedAmount", interruptBean.HasHappenedAmount);// 已发生金额
				maps.put("InterruptDetail", interruptBean.InterruptDetail);// 中退原因
				maps.put("HasHappenedAmountDetail", interruptBean.HasHappenedAmountDetail);// 发生金额明细

				maps.put("Penalty", interruptBean.Penalty);// 违约金
				maps.put("NeedBackAmount", interruptBean.NeedBackAmount);// 应退金额

				// photoUrl must be non-null here. Each file adds indexed keys; for example, two
				// files give FileList[0].PhotoUrl, FileList[0].ID, FileList[1].PhotoUrl and
				// FileList[1].ID.
				for (int i = 0; i < interruptBean.photoUrl.size(); i++) {
					FileInfo file = interruptBean.photoUrl.get(i);
					// Files that carry a server id send that id; files without one are sent with
					// ID "0".
					if (file.id != null) {
						maps.put("FileList[" + i + "].PhotoUrl", file.photourl);
						maps.put("FileList[" + i + "].ID", file.id);
					} else {
						maps.put("FileList[" + i + "].PhotoUrl", file.photourl);
						maps.put("FileList[" + i + "].ID", "0");
					}
				}
				// The id of the request being edited comes from the detail load. The loop above
				// and this lookup run inside the try block, so an exception leads to a null
				// result.
				maps.put("ID", detailResult.id);

				// Any exception leaves resultMsg null, and onPostExecute shows that as a network
				// failure.
				resultMsg = AgentApi.getBeanByPullXml(maps, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				dialog.dismiss();
				// A result code of "1" means success: the server message is shown, the allfinish
				// broadcast is sent and the page closes. Any other code shows only the message and
				// keeps the form open for another try.
				if (result.result.equals("1")) {
					Utils.toast(mContext, result.message);
					Intent sendIntent = new Intent("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish");
					sendBroadcast(sendIntent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				dialog.dismiss();
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class SubmitAsyncTask extends AsyncTask<Void, Void, ResultMsg> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg resultMsg = null;

			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "AddContractInterrupt");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				maps.put("contractId", contractBean.contractid);

				maps.put("InterruptDate", interruptBean.InterruptDate);// 中断时间格式：yyyy-MM-dd

				maps.put("Initiator", interruptBean.Initiator);// 中断方 1：公司解约,2:业主解约
				maps.put("NormalStatus", interruptBean.NormalStatus);// 中退类型：1正常中退，2非正常中退
				maps.put("HasHappenedAmount", interruptBean.HasHappenedAmount);// 已发生金额
				maps.put("InterruptDetail", interruptBean.InterruptDetail);// 中退原因
				maps.put("HasHappenedAmountDetail", interruptBean.HasHappenedAmountDetail);// 发生金额明细

				maps.put("Penalty", interruptBean.Penalty);// 违约金
				maps.put("NeedBackAmount", interruptBean.NeedBackAmount);// 应退金额

				// A new request sends only the photo URL for each attachment, with no ID keys.
				for (int i = 0; i < interruptBean.photoUrl.size(); i++) {
					FileInfo file = interruptBean.photoUrl.get(i);
					maps.put("FileList[" + i + "].PhotoUrl", file.photourl);
				}

				resultMsg = AgentApi.getBeanByPullXml(maps, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				dialog.dismiss();
				if (result.result.equals("1")) {
					Utils.toast(mContext, result.message);
					Intent sendIntent = new Intent("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish");
					sendBroadcast(sendIntent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				dialog.dismiss();
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 按合同编号获取中退申请详情
	 */
	public class GetSFApplyInterruptDetailTask extends AsyncTask<Void, Void, QueryResult3<FileInfo>> {
		@Override
		protected QueryResult3<FileInfo> doInBackground(Void... arg0) {
			// This local variable hides the field of the same name. The field is set only in
			// onPostExecute, on the UI thread.
			QueryResult3<FileInfo> detailResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Lists the XML node names that the parser should read into the result's fields.
				// The call below also names the element whose entries become the FileInfo list.
				HashMap<String, Boolean> dataNode = new HashMap<String, Boolean>();
				map.put("messagename", "InterruptDetail");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("contractId", contractBean.contractid);
				dataNode.put("id", true);
				dataNode.put("result", true);
				dataNode.put("message", true);
				dataNode.put("contractid", true);
				dataNode.put("interruptcode", true);
				dataNode.put("interruptdate", true);
				dataNode.put("interruptdetail", true);
				dataNode.put("initiator", true);
				dataNode.put("normalstatus", true);
				dataNode.put("hashappenedamount", true);
				dataNode.put("hashappenedamountdetail", true);
				dataNode.put("penalty", true);
				dataNode.put("needbackamount", true);
				dataNode.put("caneditinterrupt", true);
				dataNode.put("canviewinterrupt", true);
				dataNode.put("canauditinterrupt", true);
				detailResult = AgentApi.getQueryResultByPullXmlByYxd1(map,
						"contractinterruptfileinfoapidto", FileInfo.class, dataNode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detailResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<FileInfo> result) {
			super.onPostExecute(result);
			// The result is stored before checking it, so a failed load leaves detailResult null.
			detailResult = result;
			// The form is filled only when result is "1". A null response and a non-"1" result
			// both get the same network-failure toast, and the server message is not shown.
			if (result != null && "1".equals(result.result)) {
				dialog.dismiss();
				StringUtils.judgeText(result.interruptcode, tvExitContractNum);
				if (!StringUtils.isNullOrEmpty(result.initiator) && result.initiator.equals("1")) {
					tvBreakOwner.setText("公司解约");
				} else if (!StringUtils.isNullOrEmpty(result.initiator) && result.initiator.equals("2")) {
					tvBreakOwner.setText("业主解约");
				} else {
					tvBreakOwner.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(result.normalstatus) && result.normalstatus.equals("1")) {
					tvBreakType.setText("正常中退");
				} else if (!StringUtils.isNullOrEmpty(result.normalstatus) && result.normalstatus.equals("2")) {
					tvBreakType.setText("非正常中退");
				} else {
					tvBreakType.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(result.interruptdetail)) {
					tvExitReason.setText(result.interruptdetail);
				} else {
					tvExitReason.setText("- -");
					// In edit mode an empty reason also disables tvExitReason, next to the
					// tvPayDetail disabling below.
					tvExitReason.setEnabled(false);
				}
				StringUtils.judgeText(result.interruptdate, tvEndTime);
				StringUtils.judgeText(result.hashappenedamount, etPay);
				if (!StringUtils.isNullOrEmpty(result.hashappenedamountdetail)) {
					tvPayDetail.setText(result.hashappenedamountdetail);
				} else {
					tvPayDetail.setText("- -");
					tvPayDetail.setEnabled(false);
				}
				StringUtils.judgeText(result.penalty, etViolatePay);
				StringUtils.judgeText(result.needbackamount, etExitPay);
				if (result.getList() != null && result.getList().size() > 0) {
					// The photo list is replaced only when the server returns attachments.
					// Otherwise interruptBean.photoUrl keeps whatever the empty bean started with.
					interruptBean.photoUrl = (ArrayList<FileInfo>) result.getList();
					tvAccessoryCount.setText(result.getList().size() + "图");
				} else {
					tvAccessoryCount.setText("无附件");
				}
			} else {
				dialog.dismiss();
				Utils.toastFailNet(mContext);
			}
		}

	}
}
