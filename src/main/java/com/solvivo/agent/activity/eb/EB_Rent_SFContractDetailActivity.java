/*
 * Shows one rental contract, looked up by the ID in the launching intent, and lets the current
 * user submit, approve, reject, edit or follow it up. onCreate builds the views and calls
 * loadData. loadData resets the lists and sections, shows a progress dialog and runs
 * GetContractInfoTask. That task's onPostExecute fills the text fields, adds one row per
 * delegation and payment record, and splits the attachments into two groups for the image viewers.
 * Submit and approve each run their own AsyncTask against AgentApi, and all tasks share one
 * progress-dialog field. A successful submit closes the screen, while a successful approval, or
 * RESULT_OK from the edit or reject screens, reloads it and sets RESULT_OK for the caller.
 */
package com.solvivo.agent.activity.eb;

import static com.solvivo.agent.fenbao.StringUtils.isNullOrEmpty;
import static com.solvivo.agent.fenbao.StringUtils.judgeText;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.DelegateInfo;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.PayRecordInfo;
import com.solvivo.agent.entity.QueryThree;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen state lives in fields so the click listener, the header edit action and onActivityResult
 * can reuse what the last successful load stored.
 */
public class EB_Rent_SFContractDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Delegation and payment records from the last load. loadData clears them, and a load replaces
	 * them only when the server list is non-empty, so they can also stay empty.
	 */
	private ArrayList<DelegateInfo> delegateList = new ArrayList<DelegateInfo>();
	private ArrayList<PayRecordInfo> payRecordList = new ArrayList<PayRecordInfo>();
	/**
	 * Every attachment of the contract. accessoryList and wuyeList are filled from it in
	 * onPostExecute, and loadData clears all three.
	 */
	private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> accessoryList = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> wuyeList = new ArrayList<FileInfo>();

	/**
	 * Stays null until a load returns a result, then becomes the parsed contract that is passed to
	 * the follow-up and edit screens.
	 */
	private BankContractBean bean;

	/**
	 * One progress dialog shared by all three tasks; each start overwrites it, and each
	 * onPostExecute dismisses whatever it holds at that moment.
	 */
	private Dialog dialog;

	private TextView tvEntrustNum, tvContractNum, tvProgressStatus, tvLookProgress, tvOwnerName, tvOwnerCard,
			tvOwnerAddress, tvOpenBank, tvPayeeInfo, tvOwnerAgent, tvRecyclePerson, tvEntrustPerson, tvHousePosition,
			tvProjectName, tvHouseArea, tvUnitInfo, tvFloorInfo, tvHouseAddress, tvPropertyType, tvIfPledge,
			tvPropertyOwner, tvAgentRight, tvSignDate, tvEndDate, tvAgentDate, tvTotalPay, tvYaJin, tvDingJin,
			tvJiaFang, tvNote, tvPropertyCount, tvWuyeCount;
	private Button btCommit, btCheck, btProgress;
	private RelativeLayout rlProjectInfo, rlPropertyAccessory, rlWuyeAccessory, rlSubmit, rlCheck, rlProgress;
	private LinearLayout llAgentRecord, llPayRecord, llerror;

	private ScrollView scrollview;
	private View vDivier;

	/**
	 * Replaced in onCreate by the "contractID" extra and sent in every request; getStringExtra
	 * yields null when the extra is absent.
	 */
	private String contractId = "";
	private String houseId = "";
	/**
	 * Holds the server flag isexistcontractinterruptprocess as text ("true"/"false"). It picks the
	 * progress link label and is forwarded to the progress screen.
	 */
	private String type = "false";

	/**
	 * Set once attachments of the matching group are found; the attachment rows only open the
	 * image viewer when their flag is true.
	 */
	private boolean toWuye = false;
	private boolean toProperty = false;

	/**
	 * Request codes for the edit and reject screens; onActivityResult treats both the same way.
	 */
	private static final int EDIT_SFCONTRACT = 200;
	private static final int REFUSE_SFCONTRACT = 201;

	/**
	 * References to running tasks are kept so that starting the same action again cancels the
	 * previous one first.
	 */
	private GetContractInfoTask getContractInfoTask;
	private SubmitContractTask submitContractTask;
	private CheckContractTask checkContractTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before the layout is set, so a close broadcast is handled as
		// soon as the activity exists.
		registerBroatcast();
		setView(R.layout.eb_rent_sfcontractdetail);
		setRight1Drawable(R.drawable.xfb_iv_feedback_content);
		// The header edit entry starts hidden; onPostExecute shows it only when the server allows
		// submission by this user.
		baseLayout.ll_header_right.setVisibility(View.GONE);
		setTitle("合同详情");
		// The extra key "contractID" must match what the launching screen puts, or the requests go
		// out with a null ID.
		contractId = getIntent().getStringExtra("contractID");

		// Order matters: setListener and loadData both use the view fields that initView assigns.
		initView();
		setListener();
		loadData();
	}

	public void initView() {
		tvEntrustNum = (TextView) findViewById(R.id.sfcontractdetail_entrustNum);
		tvContractNum = (TextView) findViewById(R.id.sfcontractdetail_contractNum);
		tvProgressStatus = (TextView) findViewById(R.id.sfcontractdetail_status);
		tvLookProgress = (TextView) findViewById(R.id.sfcontractdetail_lookProgress);
		tvProgressStatus = (TextView) findViewById(R.id.sfcontractdetail_status);
		tvOwnerName = (TextView) findViewById(R.id.sfcontractdetail_ownerName);
		tvOwnerCard = (TextView) findViewById(R.id.sfcontractdetail_ownerCard);
		tvOwnerAddress = (TextView) findViewById(R.id.sfcontractdetail_ownerAddress);
		tvOpenBank = (TextView) findViewById(R.id.sfcontractdetail_openBank);
		tvPayeeInfo = (TextView) findViewById(R.id.sfcontractdetail_payeeInfo);
		tvOwnerAgent = (TextView) findViewById(R.id.sfcontractdetail_ownerAgent);
		tvRecyclePerson = (TextView) findViewById(R.id.sfcontractdetail_recyclePerson);
		tvEntrustPerson = (TextView) findViewById(R.id.sfcontractdetail_entrustPerson);
		tvHousePosition = (TextView) findViewById(R.id.sfcontractdetail_housePosition);
		tvProjectName = (TextView) findViewById(R.id.sfcontractdetail_projectName);
		tvHouseArea = (TextView) findViewById(R.id.sfcontractdetail_houseArea);
		tvUnitInfo = (TextView) findViewById(R.id.sfcontractdetail_unitInfo);
		tvFloorInfo = (TextView) findViewById(R.id.sfcontractdetail_floorInfo);
		tvHouseAddress = (TextView) findViewById(R.id.sfcontractdetail_houseAddress);
		tvPropertyType = (TextView) findViewById(R.id.sfcontractdetail_propertyType);
		tvIfPledge = (TextView) findViewById(R.id.sfcontractdetail_ifPledge);
		tvPropertyOwner = (TextView) findViewById(R.id.sfcontractdetail_propertyOwner);
		tvAgentRight = (TextView) findViewById(R.id.sfcontractdetail_agentRight);
		tvSignDate = (TextView) findViewById(R.id.sfcontractdetail_signDate);
		tvEndDate = (TextView) findViewById(R.id.sfcontractdetail_endDate);
		tvAgentDate = (TextView) findViewById(R.id.sfcontractdetail_angetDate);
		tvTotalPay = (TextView) findViewById(R.id.sfcontractdetail_totalPay);
		tvYaJin = (TextView) findViewById(R.id.sfcontractdetail_yajin);
		tvDingJin = (TextView) findViewById(R.id.sfcontractdetail_dingjin);
		tvJiaFang = (TextView) findViewById(R.id.sfcontractdetail_jiafang);
		tvNote = (TextView) findViewById(R.id.sfcontractdetail_note);
		tvPropertyCount = (TextView) findViewById(R.id.sfcontractdetail_accessoryCount);
		tvWuyeCount = (TextView) findViewById(R.id.sfcontractdetail_wuyeAccessoryCount);
		btCommit = (Button) findViewById(R.id.sfcontractdetail_bt_commit);
		btCheck = (Button) findViewById(R.id.sfcontractdetail_bt_check);
		btProgress = (Button) findViewById(R.id.sfcontractdetail_bt_progress);
		rlProjectInfo = (RelativeLayout) findViewById(R.id.sfcontractdetail_layout_project);
		rlPropertyAccessory = (RelativeLayout) findViewById(R.id.sfcontractdetail_layout_propertyAccessory);
		rlWuyeAccessory = (RelativeLayout) findViewById(R.id.sfcontractdetail_layout_wuyeAccessory);
		rlSubmit = (RelativeLayout) findViewById(R.id.sfcontractdetail_layout_submit);
		rlCheck = (RelativeLayout) findViewById(R.id.sfcontractdetail_layout_check);
		rlProgress = (RelativeLayout) findViewById(R.id.sfcontractdetail_layout_progress);
		llAgentRecord = (LinearLayout) findViewById(R.id.sfcontractdetail_layout_agentRecord);
		llPayRecord = (LinearLayout) findViewById(R.id.sfcontractdetail_layout_payRecord);
		llerror = (LinearLayout) findViewById(R.id.sfcontractdetail_error);
		vDivier = (View) findViewById(R.id.sfcontractdetail_view_divier);
		scrollview = (ScrollView) findViewById(R.id.sfcontractdetail_scrollview);
	}

	public void setListener() {
		tvLookProgress.setOnClickListener(listener);
		btCommit.setOnClickListener(listener);
		btCheck.setOnClickListener(listener);
		btProgress.setOnClickListener(listener);
		rlProjectInfo.setOnClickListener(listener);
		rlPropertyAccessory.setOnClickListener(listener);
		rlWuyeAccessory.setOnClickListener(listener);
		llerror.setOnClickListener(listener);
	}

	/**
	 * Clears the rows and lists first, because onPostExecute appends to them; without this a
	 * reload would show each record twice.
	 */
	public void loadData() {
		llPayRecord.removeAllViews();
		llAgentRecord.removeAllViews();
		payRecordList.clear();
		delegateList.clear();
		wuyeList.clear();
		accessoryList.clear();
		fileList.clear();

		// Hides the submit section, edit entry, divider and error view until the new result
		// decides which ones to show.
		rlSubmit.setVisibility(View.GONE);
		baseLayout.ll_header_right.setVisibility(View.GONE);
		vDivier.setVisibility(View.GONE);
		llerror.setVisibility(View.GONE);

		dialog = Utils.showProcessDialog(mContext);
		// Cancelling with true interrupts the old task, and a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so only the newest load fills the screen.
		if (getContractInfoTask != null && getContractInfoTask.getStatus() == Status.RUNNING) {
			getContractInfoTask.cancel(true);
		}
		getContractInfoTask = new GetContractInfoTask();
		getContractInfoTask.execute();
	}

	/**
	 * Called from the confirmation dialog's positive button. It shows the progress dialog and
	 * restarts SubmitContractTask the same way loadData restarts the load.
	 */
	public void submitContract() {
		dialog = Utils.showProcessDialog(mContext);
		if (submitContractTask != null && submitContractTask.getStatus() == Status.RUNNING) {
			submitContractTask.cancel(true);
		}
		submitContractTask = new SubmitContractTask();
		submitContractTask.execute();
	}

	/**
	 * Called from the approve button of the audit dialog; rejection does not come here but goes
	 * through the reason screen.
	 */
	public void checkContract() {
		dialog = Utils.showProcessDialog(mContext);
		if (checkContractTask != null && checkContractTask.getStatus() == Status.RUNNING) {
			checkContractTask.cancel(true);
		}
		checkContractTask = new CheckContractTask();
		checkContractTask.execute();
	}

	/**
	 * Fetches the contract with its three lists in one request. Parsing happens off the main
	 * thread, and all view work happens in onPostExecute.
	 */
	private class GetContractInfoTask extends
			AsyncTask<Void, Void, QueryThree<DelegateInfo, PayRecordInfo, FileInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(QueryThree<DelegateInfo, PayRecordInfo, FileInfo> result) {
			// A null result means doInBackground caught an exception, and it is reported as a
			// network failure below.
			if (result != null) {
				dialog.dismiss();
				// The contract is read from the bean slot of QueryThree and cast to
				// BankContractBean, the class that was requested for it.
				bean = (BankContractBean) result.getBean();
				// Writes the ID this screen was opened with onto the bean, so the edit and
				// follow-up screens that receive the bean carry it.
				bean.contractid = contractId;

				// The server marks success with result "1"; any other value shows its message and
				// the error view.
				if ("1".equals(bean.result)) {
					scrollview.setVisibility(View.VISIBLE);

					// Kept for the project row, which opens the house detail by this ID.
					houseId = bean.houseid;

					judgeText(contractId, tvEntrustNum);
					judgeText(bean.contractcode, tvContractNum);

					type = bean.isexistcontractinterruptprocess;
					if ("true".equals(type)) {
						tvLookProgress.setText("中退审批进度");
					} else {
						tvLookProgress.setText("提交审批进度");
					}

					// The colour is picked before the text is set: status "99" is shown in red,
					// any other non-empty status in gray. With an empty status the label keeps its
					// previous text.
					if (!isNullOrEmpty(bean.contractstatus)) {
						if ("99".equals(bean.contractstatus)) {
							tvProgressStatus.setTextColor(getResources().getColor(R.color.red));
						} else {
							tvProgressStatus.setTextColor(getResources().getColor(R.color.gray_888));
						}
						judgeText(bean.contractstatusstr, tvProgressStatus);
					}

					// One flag controls three views: the submit section, its divider and the
					// header edit entry. The edit screen is therefore reachable only when
					// submission is allowed.
					if ("true".equals(bean.cansubmitbycurrentuser)) {
						rlSubmit.setVisibility(View.VISIBLE);
						baseLayout.ll_header_right.setVisibility(View.VISIBLE);
						vDivier.setVisibility(View.VISIBLE);
					} else {
						rlSubmit.setVisibility(View.GONE);
						baseLayout.ll_header_right.setVisibility(View.GONE);
						vDivier.setVisibility(View.GONE);
					}
					if ("true".equals(bean.canauditbycurrentuser)) {
						rlCheck.setVisibility(View.VISIBLE);
					} else {
						rlCheck.setVisibility(View.GONE);
					}
					if ("true".equals(bean.canfollowmanage)) {
						rlProgress.setVisibility(View.VISIBLE);
					} else {
						rlProgress.setVisibility(View.GONE);
					}

					// The String overload of judgeText returns text for concatenation, so each
					// line is built as name plus the phone in full-width parentheses.
					tvOwnerName.setText(judgeText(bean.clientname, "") + "（" + judgeText(bean.clientphone, "") + "）");
					tvOwnerCard.setText("[" + judgeText(bean.clientcredentialtypestr, "") + "] "
							+ judgeText(bean.clientcredentialno, ""));
					judgeText(bean.clientpostaladdress, tvOwnerAddress);
					tvOpenBank.setText("[" + judgeText(bean.clientbankprovince, "") + " - "
							+ judgeText(bean.clientbankcity, "") + "] " + judgeText(bean.clientbankname, "")
							+ judgeText(bean.clientbankbranchname, ""));
					tvPayeeInfo.setText("[" + judgeText(bean.clientbankperson, "") + "] "
							+ judgeText(bean.clientbankaccount, ""));

					tvOwnerAgent.setText(judgeText(bean.clientagentname, "") + "（"
							+ judgeText(bean.clientagentphone, "") + "）");
					tvRecyclePerson.setText(judgeText(bean.adduserrealname, "") + "（"
							+ judgeText(bean.adduserphone, "") + "）");
					tvEntrustPerson.setText(judgeText(bean.userrealname, "") + "（" + judgeText(bean.userphone, "") + "）");
					tvHousePosition.setText(judgeText(bean.district, "") + "-" + judgeText(bean.comarea, ""));
					judgeText(bean.projname, tvProjectName);
					// A non-empty area gets the m² suffix, for example 89.5 becomes "89.5m²"; an
					// empty one shows the "- -" placeholder.
					if (!isNullOrEmpty(bean.buildarea)) {
						tvHouseArea.setText(bean.buildarea + "m²");
					} else {
						tvHouseArea.setText("- -");
					}
					judgeText(bean.jointedbuildingplace, tvUnitInfo);
					tvFloorInfo.setText(judgeText(bean.floor, "") + "/" + judgeText(bean.totalfloor, "") + "层");
					judgeText(bean.housecertificateaddress, tvHouseAddress);
					judgeText(bean.propertytypestr, tvPropertyType);

					// Only "0" and "1" set a label; any other value leaves the text the layout or
					// the previous load put there.
					if ("0".equals(bean.mortgagestatus)) {
						tvIfPledge.setText("未抵押");
					} else if ("1".equals(bean.mortgagestatus)) {
						tvIfPledge.setText("已抵押");
					}

					judgeText(bean.ownername, tvPropertyOwner);
					// The comma list becomes HTML lines, e.g. "a,b" is built as "a<br>b<br>",
					// after the gray prefix.
					if (!isNullOrEmpty(bean.agencyauthority)) {
						String[] strs = bean.agencyauthority.split(",");
						String str = "";
						for (String string : strs) {
							str = str + string + "<br>";
						}
						tvAgentRight.setText(Html.fromHtml("<font color='#888888'>乙方代理权：</font>" + str));
					} else {
						tvAgentRight.setText(Html.fromHtml("<font color='#888888'>乙方代理权：</font>" + "- -"));
					}

					judgeText(bean.signaturedate, tvSignDate);
					judgeText(bean.deliverydate, tvEndDate);
					tvAgentDate.setText(judgeText(bean.delegatebegindate, "") + " 至 "
							+ judgeText(bean.delegateenddate, ""));

					// Each amount gets the " 元" suffix when present, or the "- -" placeholder; the
					// same pattern repeats for deposit and front money.
					if (!isNullOrEmpty(bean.amount)) {
						tvTotalPay.setText(bean.amount + " 元");
					} else {
						tvTotalPay.setText("- -");
					}
					if (!isNullOrEmpty(bean.deposita)) {
						tvYaJin.setText(bean.deposita + " 元");
					} else {
						tvYaJin.setText("- -");
					}
					if (!isNullOrEmpty(bean.frontmoney)) {
						tvDingJin.setText(bean.frontmoney + " 元");
					} else {
						tvDingJin.setText("- -");
					}
					// The server text is fed to Html.fromHtml after the gray label, so any HTML
					// tags it contains are rendered, not shown.
					if (!isNullOrEmpty(bean.clientnottakefeelist)) {
						tvJiaFang.setText(Html.fromHtml("<font color='#888888'>甲方不承担：</font>" + bean.clientnottakefeelist));
					} else {
						tvJiaFang.setText(Html.fromHtml("<font color='#888888'>甲方不承担：</font>" + "- -"));
					}
					if (!isNullOrEmpty(bean.remark)) {
						tvNote.setText(Html.fromHtml("<font color='#888888'>备注：</font>" + bean.remark));
					} else {
						tvNote.setText(Html.fromHtml("<font color='#888888'>备注：</font>" + "- -"));
					}

					// The fetched lists are also stored on the bean, so the follow-up screen that
					// receives only the bean sees them.
					if (result.getFirstList().size() > 0) {
						delegateList = result.getFirstList();
						bean.DelegateInfo = delegateList;
					}
					if (result.getSecondList().size() > 0) {
						payRecordList = result.getSecondList();
						bean.PayRecordInfo = payRecordList;
					}
					// fileList is cleared in loadData, so on a reload with no files the list stays
					// empty, and it is what gets split below and passed to the edit screen.
					if (result.getThirdList().size() > 0) {
						fileList = result.getThirdList();
						bean.FileInfo = fileList;
					}

					// 添加代理记录项
					for (int i = 0; i < delegateList.size(); i++) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.eb_rent_sfcontractdetail_agentrecord_item, null);
						TextView tvCount = (TextView) view.findViewById(R.id.agentrecordItem_count);
						TextView tvFreeDays = (TextView) view.findViewById(R.id.agentrecordItem_freeDays);
						TextView tvAgentDate = (TextView) view.findViewById(R.id.agentrecordItem_agentDate);
						TextView tvFreeDate = (TextView) view.findViewById(R.id.agentrecordItem_freeDate);
						TextView tvMonthPay = (TextView) view.findViewById(R.id.agentrecordItem_monthPay);
						ImageView imageView = (ImageView) view.findViewById(R.id.agentrecordItem_xuxian);

						DelegateInfo delegateItem = delegateList.get(i);

						// The counter starts at 1, so index 0 shows "第1次".
						tvCount.setText("第" + (i + 1) + "次");
						if (!isNullOrEmpty(delegateItem.freedays)) {
							tvFreeDays.setText("免租" + delegateItem.freedays + "天");
						}
						String agentStartDate, agentEndDate, freeStartDate, freeEndDate;
						if (!isNullOrEmpty(delegateItem.begindate)) {
							// Keeps the first ten characters of the date value, which requires it
							// to be at least ten characters long; the same cut applies to the
							// other three dates and to payment dates.
							agentStartDate = delegateItem.begindate.substring(0, 10);
						} else {
							agentStartDate = "- -";
						}
						if (!isNullOrEmpty(delegateItem.enddate)) {
							agentEndDate = delegateItem.enddate.substring(0, 10);
						} else {
							agentEndDate = "- -";
						}
						tvAgentDate.setText(agentStartDate + " 至 " + agentEndDate);
						if (!isNullOrEmpty(delegateItem.freebegindate)) {
							freeStartDate = delegateItem.freebegindate.substring(0, 10);
						} else {
							freeStartDate = "- -";
						}
						if (!isNullOrEmpty(delegateItem.freeenddate)) {
							freeEndDate = delegateItem.freeenddate.substring(0, 10);
						} else {
							freeEndDate = "- -";
						}
						tvFreeDate.setText(freeStartDate + " 至 " + freeEndDate);
						if (!isNullOrEmpty(delegateItem.price)) {
							tvMonthPay.setText(delegateItem.price + " 元");
						} else {
							tvMonthPay.setText("- -");
						}

						// The dashed separator image is hidden on the last row only, e.g. with 3
						// records it shows on rows 1 and 2.
						if (i == delegateList.size() - 1) {
							imageView.setVisibility(View.GONE);
						}

						llAgentRecord.addView(view);
					}

					// 添加收款记录项
					for (int i = 0; i < payRecordList.size(); i++) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.eb_rent_sfcontractdetail_payrecord_item, null);
						TextView tvCount = (TextView) view.findViewById(R.id.payrecordItem_count);
						TextView tvPayMoney = (TextView) view.findViewById(R.id.payrecordItem_money);
						TextView tvPayDate = (TextView) view.findViewById(R.id.payrecordItem_payDate);
						TextView tvInstruction = (TextView) view.findViewById(R.id.payrecordItem_introduce);
						ImageView imageView = (ImageView) view.findViewById(R.id.payrecordItem_xuxian);

						PayRecordInfo payRecordItem = payRecordList.get(i);
						tvCount.setText("第" + (i + 1) + "次");
						if (!isNullOrEmpty(payRecordItem.payamount)) {
							tvPayMoney.setText(payRecordItem.payamount + " 元");
						} else {
							tvPayMoney.setText("- -");
						}
						if (!isNullOrEmpty(payRecordItem.paydate)) {
							tvPayDate.setText(payRecordItem.paydate.substring(0, 10));
						} else {
							tvPayDate.setText("- -");
						}
						judgeText(payRecordItem.description, tvInstruction);
						if (i == payRecordList.size() - 1) {
							imageView.setVisibility(View.GONE);
						}

						llPayRecord.addView(view);
					}

					int count = 0;
					// 附件分组：类别 25 归入物业附件，其余归入产权附件
					for (int i = 0; i < fileList.size(); i++) {
						FileInfo fileBean = fileList.get(i);
						if (fileBean.fileclass.equals("25")) {
							fileBean.picdescribe = fileBean.filesubclassstr;
							wuyeList.add(fileBean);
							count++;
						} else {
							fileBean.picdescribe = fileBean.fileclassstr;
							accessoryList.add(fileBean);
						}
					}

					// The property count is the total minus the class-25 count; with the example
					// above it shows "3 图", and the property-management count "2 图".
					tvPropertyCount.setText((fileList.size() - count) + " 图");
					tvWuyeCount.setText(count + " 图");

					// These flags are only ever set to true here, so a group that once had files
					// stays clickable.
					if (count > 0) {
						toWuye = true;
					}
					if ((fileList.size() - count) > 0) {
						toProperty = true;
					}
				} else {
					// The server answered but not with "1": its message is shown, and the content
					// is swapped for the error view, which retries on tap.
					dialog.dismiss();
					Utils.toast(mContext, bean.message);
					llerror.setVisibility(View.VISIBLE);
					scrollview.setVisibility(View.GONE);
				}
			} else {
				dialog.dismiss();
				Utils.toastFailNet(mContext);
				llerror.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryThree<DelegateInfo, PayRecordInfo, FileInfo> doInBackground(Void... params) {
			// Builds the request from the contract ID and the logged-in user's agent ID, city and
			// verify code. Any exception becomes a null result.
			QueryThree<DelegateInfo, PayRecordInfo, FileInfo> queryThree = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "LeaseBankContractDetail");
				map.put("contractId", contractId);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);

				// Each class is paired with the element name under which the API returns it: the
				// three lists first, then the contract bean itself.
				queryThree = AgentApi.getQueryThreeBeanAndList(map, DelegateInfo.class,
						"contractdetaildelegateinfoapidto", PayRecordInfo.class, "contractdetailpayrecordinfoapidto",
						FileInfo.class, "contractdetailfileinfoapidto", BankContractBean.class, "contractdetailapidto");
				return queryThree;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Submits the contract in one request. On success the screen reports RESULT_OK and closes
	 * rather than reloading.
	 */
	private class SubmitContractTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// Both branches dismiss the shared dialog; a null result means the request threw, so a
			// network failure toast is shown.
			if (result != null) {
				dialog.dismiss();
				UtilsLog.e("result", result + "");
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// RESULT_OK is set before finish so the calling screen can react to the
					// change.
					setResult(RESULT_OK);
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
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg resultMsg = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "SubmitContract");
				map.put("contractId", contractId);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				resultMsg = AgentApi.getBeanByPullXml(map, ResultMsg.class);
				return resultMsg;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Sends the approval with OptType "2" and an empty remark. On success it reloads this screen
	 * instead of closing it, and still sets RESULT_OK.
	 */
	private class CheckContractTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				dialog.dismiss();
				UtilsLog.e("result", result + "");
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(RESULT_OK);
					// The reload refreshes status and permissions, so the sections that no longer
					// apply are hidden again.
					loadData();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				dialog.dismiss();
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg resultMsg = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "AuditContract");
				map.put("contractId", contractId);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("OptType", "2");
				map.put("Remark", "");
				resultMsg = AgentApi.getBeanByPullXml(map, ResultMsg.class);
				return resultMsg;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * One shared listener for all clickable views, told apart by view ID; setListener attaches it.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.sfcontractdetail_lookProgress:
				intent = new Intent(mContext, EB_Rent_SFContractProcessActivity.class);
				// Forwards the flag from the last load, or "false" before any load succeeds.
				intent.putExtra("type", type);
				intent.putExtra("contractID", contractId);
				startActivity(intent);
				break;
			case R.id.sfcontractdetail_layout_project:
				intent = new Intent(mContext, EB_Rent_HouseDetailActivity.class);
				// The house detail screen takes a list and a position, so a one-item list holding
				// only the house ID is built, with position 0.
				ArrayList<DianShang_MyFangYuan> list = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan myFy = new DianShang_MyFangYuan();
				myFy.houseid = houseId;
				list.add(myFy);
				intent.putExtra("checkid_top", "我的房源");
				intent.putExtra("houselist", list);
				intent.putExtra("position", 0);
				intent.putExtra("fromlist", false);
				startActivity(intent);
				break;
			case R.id.sfcontractdetail_layout_propertyAccessory:
				// Opens the viewer only when the last load found at least one property attachment;
				// otherwise the tap does nothing.
				if (toProperty) {
					intent = new Intent(mContext, EB_Rent_ContractBigImagesActivity.class);
					intent.putExtra("accessory", "property");
					intent.putExtra("filelist", accessoryList);
					intent.putExtra("title", "查看备件");
					startActivity(intent);
				}
				break;
			case R.id.sfcontractdetail_layout_wuyeAccessory:
				if (toWuye) {
					intent = new Intent(mContext, EB_Rent_ContractBigImagesActivity.class);
					intent.putExtra("accessory", "wuye");
					intent.putExtra("filelist", wuyeList);
					intent.putExtra("title", "查看备件");
					startActivity(intent);
				}
				break;
			case R.id.sfcontractdetail_bt_commit:
				// Submission asks for confirmation first; only the positive button starts the
				// request.
				SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("提交后将不能修改，请确定")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("提交", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								submitContract();
								dialog.dismiss();
							}
						}).create();
				subDialog.show();
				break;
			case R.id.sfcontractdetail_bt_check:
				SolvivoDialog chDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("请选择审核结果")
						.setNegativeButton("驳回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The rejection reason screen gets the ID under "contractId"; its
								// RESULT_OK comes back through onActivityResult and triggers a
								// reload.
								Intent intent = new Intent(mContext, EB_Rent_SFContractRefuseReasonActivity.class);
								intent.putExtra("contractId", contractId);
								startActivityForResult(intent, REFUSE_SFCONTRACT);
								dialog.dismiss();
							}
						}).setPositiveButton("通过", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkContract();
								dialog.dismiss();
							}
						}).create();
				chDialog.show();
				break;
			case R.id.sfcontractdetail_bt_progress:
				intent = new Intent(mContext, EB_Rent_SFFollowManageActivity.class);
				// Passes the whole bean, including the lists that onPostExecute stored on it.
				intent.putExtra("bankContractBean", bean);
				startActivity(intent);
				break;
			case R.id.sfcontractdetail_error:
				// The error view doubles as a retry button, running a fresh load.
				loadData();
				break;
			}
		}
	};

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent = new Intent(mContext, EB_Rent_SFContractEditFirstActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("delegateList", delegateList);
		intent.putExtra("payRecordList", payRecordList);
		intent.putExtra("fileList", fileList);
		startActivityForResult(intent, EDIT_SFCONTRACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the edit and the reject screens return here; RESULT_OK reloads this screen and
		// passes RESULT_OK on to this screen's caller.
		if ((requestCode == EDIT_SFCONTRACT || requestCode == REFUSE_SFCONTRACT)) {
			if (resultCode == RESULT_OK) {
				loadData();
				setResult(RESULT_OK);
			}
		}
	}

	/**
	 * Listens for two action strings that other screens broadcast to close this one.
	 */
	private void registerBroatcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFContractDetailActivity.finish");
		intentFilter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish");
		registerReceiver(MyBroatcastReceiver, intentFilter);
	}

	/**
	 * The ".finish" action closes with RESULT_OK so the caller refreshes; the ".allfinish" action
	 * closes without setting a result.
	 */
	private BroadcastReceiver MyBroatcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFContractDetailActivity.finish")) {
				EB_Rent_SFContractDetailActivity.this.setResult(RESULT_OK);
				finish();
			}
			if (intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and dismisses a dialog that is still showing, so no dialog
		// window outlives the activity.
		super.onDestroy();
		unregisterReceiver(MyBroatcastReceiver);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroatcast();
	}
}
