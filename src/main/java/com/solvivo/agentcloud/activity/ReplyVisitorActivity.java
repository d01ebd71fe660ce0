/*
 * Shows the listing a single visitor looked at and lets the agent answer that visitor over IM,
 * either with a listing card plus a fixed thank-you text or with a typed message. onCreate reads
 * the visitor id and name from the intent, then VisitorDetailAsycnTask fetches the visitor detail,
 * fills the header views and stores the listing values in activity fields. getChatMessage later
 * joins those fields into the card string, and the sendMessage pair passes each message to
 * ChatManager's socket. Only after the IM send reports success does setIsAnswered start
 * VisitorIsAnswerAsycnTask, which reports the answer to the server and on success replaces the
 * reply controls with a preview chosen by replyMode.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.VisitorDetailEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Handles clicks for the two reply-mode buttons, the control that collapses the input bar, the
 * edit box and the send button, all routed through onClick.
 */
public class ReplyVisitorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so getData can cancel a load that is still running before it starts a new one.
	 */
	private VisitorDetailAsycnTask task;
	private LinearLayout llChooseReply, llError, llRootll, llInputReply, llPopInput, llHouseMessage;
	private LinearLayout llEditReply, llFastReply, llSend, llMsgContainer, llEditmsgContainer, llNoData, llRemindOnly;
	private ScrollView slVisitorShow;
	/**
	 * Progress dialog of the detail load; mDialog belongs to the answer report, and keeping them
	 * apart lets onDestroy dismiss each one.
	 */
	private Dialog dialog;
	private EditText etEditReply;
	private Dialog mDialog;
	private Animation pushInAnim, pushOutAnim;
	/**
	 * Listing fields are assigned from the detail response only when the response value is
	 * non-empty, so an unset field stays null and getChatMessage writes an empty slot for it.
	 */
	private String visitorId, visitorName, replyMsg, houseId, housetype, photourl, isWireless, projname, projcode,
			shareurl, buildingarea, visitedDate, room, hall, price, pricetype,boardtitle,purpose;
	private TextView tvDate, tvSourceArea, tvSourceRoomSize, tvPrice, tvSentmsg;
	private RemoteImageView ivSourcePic;
	private static final int MODE_FAST_REPLY = 0;
	private static final int MODE_EDIT_REPLY = 1;
	/**
	 * Written just before a send and read by VisitorIsAnswerAsycnTask.onPostExecute to pick which
	 * preview to show; before any send it holds 0, the fast-reply value.
	 */
	private int replyMode;// 标志回复消息类型，0为快速应答 1为手动回复
	private VisitorIsAnswerAsycnTask answeredTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软件盘弹出后，不覆盖软件盘之上的View
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setView(R.layout.activity_reply_visitor);
		setTitle("访客应答");
		// Order matters: views must exist before listeners are attached, and initData must set
		// visitorId before the detail task reads it in the background.
		initViews();
		registerListeners();
		initData();
		getData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-抢客源-我的访客列表-访客应答页");
	}

	private void initViews() {
		slVisitorShow = (ScrollView) findViewById(R.id.sl_visitor_show);
		llRootll = (LinearLayout) findViewById(R.id.ll_rootll);
		llHouseMessage = (LinearLayout) findViewById(R.id.ll_houseMessage);
		tvDate = (TextView) findViewById(R.id.tv_date);
		ivSourcePic = (RemoteImageView) findViewById(R.id.iv_sourcePic);
		tvSourceArea = (TextView) findViewById(R.id.tv_sourceArea);
		tvSourceRoomSize = (TextView) findViewById(R.id.tv_sourceRoomSize);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		llRemindOnly = (LinearLayout) findViewById(R.id.ll_remindOnly);// 其他普通文本消息父布局
		llMsgContainer = (LinearLayout) findViewById(R.id.ll_msgContainer);// 快速应答给访客发送名片的消息布局的父布局
		llEditmsgContainer = (LinearLayout) findViewById(R.id.ll_editmsgContainer);// 手动回复给访客发送普通文本消息的父布局
		tvSentmsg = (TextView) findViewById(R.id.tv_sentmsg);
		llChooseReply = (LinearLayout) findViewById(R.id.ll_chooseReply);
		llEditReply = (LinearLayout) findViewById(R.id.ll_editReply);
		llFastReply = (LinearLayout) findViewById(R.id.ll_fastReply);
		llInputReply = (LinearLayout) findViewById(R.id.ll_inputReply);
		llPopInput = (LinearLayout) findViewById(R.id.ll_popInput);
		etEditReply = (EditText) findViewById(R.id.et_editReply);
		llSend = (LinearLayout) findViewById(R.id.ll_send);
		pushInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottominput_in);
		pushOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottominput_out);
		llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		llError = (LinearLayout) findViewById(R.id.ll_error);
	}

	/**
	 * Builds a new card view from the stored listing fields, mirroring the header. Office and shop
	 * purposes blank the room size; other purposes show it only when room and hall are both set,
	 * e.g. room "3" and hall "2" give "3室2厅". It is called after every successful fast-reply
	 * answer, so each success appends one more card.
	 */
	private View createFastReplyView() {
		View replyVisitorFastmsg = LayoutInflater.from(this).inflate(R.layout.reply_visitor_fastmsg, null);
		TextView tvFastSourceArea = (TextView) replyVisitorFastmsg.findViewById(R.id.tv_fSourceArea);
		TextView tvFastSourceRoomSize = (TextView) replyVisitorFastmsg.findViewById(R.id.tv_fSourceRoomSize);
		TextView tvFastPrice = (TextView) replyVisitorFastmsg.findViewById(R.id.tv_fPrice);
		RemoteImageView ivFastSourcePic = (RemoteImageView) replyVisitorFastmsg.findViewById(R.id.iv_fSourcePic);
		if (!StringUtils.isNullOrEmpty(boardtitle)) {
			tvFastSourceArea.setText(boardtitle);
		}
		if(!StringUtils.isNullOrEmpty(purpose)){
			if("写字楼".equals(purpose) || "商铺".equals(purpose)){
				tvFastSourceRoomSize.setText("");
			}else{
				if(!StringUtils.isNullOrEmpty(room) && !StringUtils.isNullOrEmpty(hall)){
					tvFastSourceRoomSize.setText(room + "室" + hall + "厅");
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(pricetype) && !StringUtils.isNullOrEmpty(price)) {
			tvFastPrice.setText(price + pricetype);
		}
		if (!StringUtils.isNullOrEmpty(photourl)) {
			ImageUtils.setRoundedImage(photourl, 0, 10, R.drawable.reply_nopic, ivFastSourcePic);
		} else {
			ivFastSourcePic.setImageResource(R.drawable.reply_nopicsmall);
		}
		return replyVisitorFastmsg;
	}

	/**
	 * Replaces the title with the visitor name when one was passed; an empty name returns early
	 * and leaves the title set in onCreate.
	 */
	private void initData() {
		visitorId = getIntent().getStringExtra("visitorId");
		visitorName = getIntent().getStringExtra("visitorName");
		if (StringUtils.isNullOrEmpty(visitorName)) {
			return;
		}
		if (visitorName.startsWith("l:")) {
			// Drops the "l:" prefix by taking the text after its first occurrence, e.g. "l:abc"
			// becomes "abc".
			setTitle(visitorName.split("l:")[1]);
		} else {
			setTitle(visitorName);
		}
	}

	/**
	 * Also called from the error layout's touch listener to retry; any load still running is
	 * cancelled first so only one fills the views.
	 */
	private void getData() {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new VisitorDetailAsycnTask();
		task.execute();
	}

	/**
	 * Same cancel-then-restart pattern as getData, applied to the answer report.
	 */
	private void setIsAnswered() {
		if (answeredTask != null && answeredTask.getStatus() == AsyncTask.Status.RUNNING) {
			answeredTask.cancel(true);
		}
		answeredTask = new VisitorIsAnswerAsycnTask();
		answeredTask.execute();
	}

	private void registerListeners() {
		llEditReply.setOnClickListener(this);
		llFastReply.setOnClickListener(this);
		llPopInput.setOnClickListener(this);
		etEditReply.setOnClickListener(this);
		llSend.setOnClickListener(this);
		// Touching the visitor area moves focus back to the edit box and closes the keyboard;
		// returning false lets the ScrollView still handle the touch and scroll.
		slVisitorShow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etEditReply.setFocusableInTouchMode(true);
				etEditReply.setFocusable(true);
				etEditReply.requestFocus();
				hideKeyboard(v);
				return false;
			}
		});

		// Fires for every touch event on the error layout, so one tap can start getData more than
		// once; each call cancels the previous running load.
		llError.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getData();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_editReply:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢客源-我的访客列表-访客应答页", "点击", "选择手动回复");
			// Slides the choice bar out and the input bar in, then focuses the edit box so typing
			// can start immediately.
			llChooseReply.startAnimation(pushOutAnim);
			llChooseReply.setVisibility(View.GONE);
			llInputReply.startAnimation(pushInAnim);
			llInputReply.setVisibility(View.VISIBLE);
			etEditReply.setFocusable(true);
			etEditReply.setFocusableInTouchMode(true);
			etEditReply.requestFocus();
			break;
		case R.id.ll_fastReply:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢客源-我的访客列表-访客应答页", "点击", "快速应答");
			// Set before sending so the later server report knows to show the card preview.
			replyMode = MODE_FAST_REPLY;
			boolean judgeNet = Utils.isNetworkAvailable(mContext);
			if (judgeNet) {
				// True only when both the card and the thank-you text were handed over; the server
				// is told the visitor was answered only in that case.
				boolean sendImSuccess = sendFastReplyMsg();
				if (sendImSuccess) {
					UtilsLog.w("SendMessageByIM" + Utils.getAccurateDate(), "给" + visitorName
							+ "IM发送名片+文本消息成功\r\n");
					setIsAnswered();
				} else {
					UtilsLog.w("SendMessageByIM" + Utils.getAccurateDate(), "给" + visitorName
							+ "IM发送名片+文本消息失败\r\n");
					Utils.toast(mContext, "应答失败，请重新尝试！");
				}
			} else {
				Utils.toast(mContext, "当前网络不可用！");
			}
			break;
		case R.id.ll_popInput:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢客源-我的访客列表-访客应答页", "点击", "由输入框切换到选择回复方式");
			llInputReply.startAnimation(pushOutAnim);
			llInputReply.setVisibility(View.GONE);
			llChooseReply.startAnimation(pushInAnim);
			llChooseReply.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_send:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢客源-我的访客列表-访客应答页", "点击", "手动回复");
			replyMode = MODE_EDIT_REPLY;
			// Trimmed, so a message of only spaces counts as empty and is rejected below.
			replyMsg = etEditReply.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(replyMsg)) {
				boolean judgeNet2 = Utils.isNetworkAvailable(mContext);
				if (judgeNet2) {
					//如果全部是网址，必须只能是房天下域名
					boolean matchUrl=com.solvivo.agent.chatManager.tools.Tools.isOnlyUrl(replyMsg);
					// A message that the check sees as only a link is refused unless isMyDomain
					// accepts it; nothing is sent in that case.
					if(matchUrl&&!StringUtils.isMyDomain(replyMsg)){
						Utils.toast(mContext, "不能发送非房天下域名的链接！");
						return;
					}
					// replyMsg stays in its field so the answer task can show the sent text as the
					// preview.
					boolean sendEditTextSuccess = sendEditReplyMsg(replyMsg);
					if (sendEditTextSuccess) {
						UtilsLog.w("SendMessageByIM" + Utils.getAccurateDate(), "给" + visitorName
								+ "IM发送普通文本消息成功\r\n");
						setIsAnswered();
					} else {
						UtilsLog.w("SendMessageByIM" + Utils.getAccurateDate(), "给" + visitorName
								+ "IM发送普通文本消息失败\r\n");
						Utils.toast(mContext, "应答失败，请重新尝试！");
					}
				} else {
					Utils.toast(mContext, "当前网络不可用！");
				}

			} else {
				Utils.toast(mContext, "手动回复应答内容不可为空！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the visitor detail in the background and fills the page. isCancel is set when the user
	 * cancels the loading dialog; onPostExecute then ignores the result, leaving the error layout
	 * visible for a retry.
	 */
	public class VisitorDetailAsycnTask extends AsyncTask<Void, Void, VisitorDetailEntity> {
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the activity is not finishing, but all content
			// layouts are hidden either way so nothing stale shows during the load.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(ReplyVisitorActivity.this, "正在加载...");
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						// Cancelling the dialog does not stop the request; the flag makes the late
						// result be dropped.
						isCancel = true;
						dialog.dismiss();
						llRootll.setVisibility(View.GONE);
						llNoData.setVisibility(View.GONE);
						llChooseReply.setVisibility(View.GONE);
						llError.setVisibility(View.VISIBLE);
					}
				});
			}
			llRootll.setVisibility(View.GONE);
			llNoData.setVisibility(View.GONE);
			llChooseReply.setVisibility(View.GONE);
			llError.setVisibility(View.GONE);
		}

		@Override
		protected VisitorDetailEntity doInBackground(Void... params) {
			VisitorDetailEntity result = null;
			// The request carries the message name, the visitor id and the agent's city, id and
			// verify code. Any exception is logged and leaves the result null, which onPostExecute
			// handles as a network failure.
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetVisitorDetail");
				map.put("visitorid", visitorId);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, VisitorDetailEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(VisitorDetailEntity result) {
			super.onPostExecute(result);
			if (!isCancel) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				if (result != null) {
					// "1" is the success code; any other code shows the server message and the
					// no-data layout.
					if ("1".equals(result.result)) {
						llError.setVisibility(View.GONE);
						llRootll.setVisibility(View.VISIBLE);
						llNoData.setVisibility(View.GONE);
						llHouseMessage.setVisibility(View.VISIBLE);
						llChooseReply.setVisibility(View.VISIBLE);
						if (!StringUtils.isNullOrEmpty(result.houseid)) {
							houseId = result.houseid;
						}
						if (!StringUtils.isNullOrEmpty(result.housetype)) {
							// housetype 0 maps to "cs" and 1 to "cz"; other numbers leave the
							// field unchanged. iswireless below maps 0 and 1 the same way to "sfb"
							// and "wxsfb".
							if (Integer.parseInt(result.housetype) == 0) {
								housetype = "cs";
							} else if (1 == Integer.parseInt(result.housetype)) {
								housetype = "cz";
							}
						}
						if (!StringUtils.isNullOrEmpty(result.iswireless)) {
							if (Integer.parseInt(result.iswireless) == 0) {
								isWireless = "sfb";
							} else if (1 == Integer.parseInt(result.iswireless)) {
								isWireless = "wxsfb";
							}
						}
						if (!StringUtils.isNullOrEmpty(result.projname)) {
							projname = result.projname;
						}
						if (!StringUtils.isNullOrEmpty(result.projectcode)) {
							projcode = result.projectcode;
						}
						if (!StringUtils.isNullOrEmpty(result.buildingarea)) {
							// The area is rounded to a whole number with Math.round, e.g. "89.5"
							// becomes 90 and "89.4" becomes 89.
							double dBuildingArea = Double.parseDouble(result.buildingarea);
							long lArea = Math.round(dBuildingArea);
							buildingarea = lArea + "";
						}
						if (!StringUtils.isNullOrEmpty(result.shareurl)) {
							shareurl = result.shareurl;
						}
						if (!StringUtils.isNullOrEmpty(result.visittime)) {
							tvDate.setVisibility(View.VISIBLE);
							visitedDate = result.visittime;
							tvDate.setText(visitedDate);
						}
						if (!StringUtils.isNullOrEmpty(result.photourl)) {
							photourl = result.photourl;
							ImageUtils.setRoundedImage(photourl, 4, 10, R.drawable.reply_nopic,
									ivSourcePic);
						} else {
							ivSourcePic.setImageResource(R.drawable.reply_nopic);
						}
						if (!StringUtils.isNullOrEmpty(result.boardtitle)) {
							boardtitle = result.boardtitle;
							tvSourceArea.setText(boardtitle);
						}
						// room and hall are stored only when purpose is set, is not office or
						// shop, and both are present; otherwise the card gets empty slots for
						// them.
						if(!StringUtils.isNullOrEmpty(result.purpose)){
							purpose = result.purpose;
							if("写字楼".equals(purpose) || "商铺".equals(purpose)){
								tvSourceRoomSize.setText("");
							}else{
								if(!StringUtils.isNullOrEmpty(result.room) && !StringUtils.isNullOrEmpty(result.hall)){
									room = result.room;
									hall = result.hall;
									tvSourceRoomSize.setText(room + "室" + hall + "厅");
								}
							}
						}
						// Price is stored only together with its type, since the two are always
						// shown joined.
						if (!StringUtils.isNullOrEmpty(result.pricetype) && !StringUtils.isNullOrEmpty(result.price)) {
							price = result.price;
							pricetype = result.pricetype;
							tvPrice.setText(price + pricetype);
						}
					} else {
						UtilsLog.w("GetVisitorDetail", mApp.getUserInfo().agentid + "----" + visitorId
								+ result.message + "\r\n");
						Utils.toast(ReplyVisitorActivity.this, result.message);
						llRootll.setVisibility(View.VISIBLE);
						llHouseMessage.setVisibility(View.GONE);
						llRemindOnly.setVisibility(View.GONE);
						llError.setVisibility(View.GONE);
						llNoData.setVisibility(View.VISIBLE);
						llChooseReply.setVisibility(View.GONE);
					}
				} else {
					// A null result means the request failed; the error layout is shown so a touch
					// can reload.
					Utils.toast(ReplyVisitorActivity.this, "网络连接异常，请检查网络！");
					llRootll.setVisibility(View.GONE);
					llError.setVisibility(View.VISIBLE);
					llChooseReply.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Runs instead of onPostExecute when getData cancels this load, so the loading dialog is
		 * closed here.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Reports to the server that the visitor was answered (isanswer "1") and updates the page from
	 * the reply.
	 */
	public class VisitorIsAnswerAsycnTask extends AsyncTask<Void, Void, QueryResult> {
		private String requestTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(ReplyVisitorActivity.this);
			}
		}

		@Override
		protected QueryResult doInBackground(Void... params) {
			QueryResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "VisitorIsAnswer");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("visitorid", visitorId);
				map.put("isanswer", "1");
				// Time taken just before the request so every log line of this report carries it.
				requestTime = Utils.getAccurateDate();
				result = AgentApi.getBeanByPullXml(map, QueryResult.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if("1".equals(result.result)){
					UtilsLog.w("VisitorIsAnswer"+requestTime, mApp.getUserInfo().agentid + "---->" + visitorId + "的应答成功状态已提交服务器,result:"+ result.result + "\r\n");
					// Fast reply appends a card preview; manual reply shows the sent text. Both
					// hide the choice and input bars.
					if (replyMode == MODE_FAST_REPLY) {
						llChooseReply.setVisibility(View.GONE);
						llInputReply.setVisibility(View.GONE);
						llMsgContainer.setVisibility(View.VISIBLE);
						llRemindOnly.setVisibility(View.GONE);
						llMsgContainer.addView(createFastReplyView());
					} else if (replyMode == MODE_EDIT_REPLY) {
						llChooseReply.setVisibility(View.GONE);
						llMsgContainer.setVisibility(View.GONE);
						llEditmsgContainer.setVisibility(View.VISIBLE);
						tvSentmsg.setText(replyMsg);
						llRemindOnly.setVisibility(View.GONE);
						llInputReply.setVisibility(View.GONE);
					}
					hideKeyboard(etEditReply);
					Utils.QK(mContext, visitorName, "2");
					Utils.toast(mContext, "应答成功");
				}else{
					Utils.toast(mContext, "应答失败，请重新尝试！");
					UtilsLog.w("VisitorIsAnswer"+requestTime, mApp.getUserInfo().agentid + "---->" + visitorId
							+ "的应答失败，result:"+ result.result + "\r\n");
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				UtilsLog.w("VisitorIsAnswer"+requestTime, mApp.getUserInfo().agentid + "---->" + visitorId
						+ "result == null网络异常\r\n");
				// A failed report hides the content and shows the error layout, whose touch
				// reloads the visitor detail rather than resending the reply.
				llRootll.setVisibility(View.GONE);
				llError.setVisibility(View.VISIBLE);
				llChooseReply.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * Any view attached to this window can supply the token; the callers pass the touched view or
	 * the edit box.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses whichever progress dialogs are still showing so none outlives the activity
		// window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * IM发送名片+文本消息
	 */
	private boolean sendFastReplyMsg() {
		// Both calls run before the result is combined, so the thank-you text is sent even when
		// the card send fails; the result is true only when both succeed.
		boolean sendHouseSuccess = sendHouseCard(getChatMessage());
		boolean sendEditTextSuccess = sendEditReplyMsg("感谢您关注我的房源，如果有意向请尽快与我联系！");
		return sendHouseSuccess && sendEditTextSuccess;
	}

	/**
	 * IM发送普通文本消息
	 */
	private boolean sendEditReplyMsg(String content) {
		// Sent with the "chat" command and no data name.
		return sendMessage(content, "chat", null, visitorName);
	}

	/**
	 * 快速应答时，IM发送名片
	 */
	private boolean sendHouseCard(String msg) {
		// Sent with the "house" command; msg is the semicolon-delimited card built by
		// getChatMessage.
		return sendMessage(msg, "house", null, visitorName);
	}

	/**
	 * Joins the listing and agent fields with ";" in a fixed order, writing ";" alone for an empty
	 * value so later positions never shift. Order: houseId, housetype, city, photourl, projname,
	 * room, hall, an always-empty slot, buildingarea, price with pricetype appended directly (e.g.
	 * "300" and "万" give "300万;"), agentid, isWireless, purpose, another empty slot, then
	 * shareurl. The thank-you text and projcode follow only when shareurl is set. When price is
	 * empty, pricetype is skipped.
	 */
	private String getChatMessage() {
		String msgContent;
		msgContent = ((StringUtils.isNullOrEmpty(houseId) ? ";" : houseId + ";")
				+ (StringUtils.isNullOrEmpty(housetype) ? ";" : housetype + ";")
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().city) ? ";" : mApp.getUserInfo().city + ";")
				+ (StringUtils.isNullOrEmpty(photourl) ? ";" : photourl + ";")
				+ (StringUtils.isNullOrEmpty(projname) ? ";" : projname + ";")
				+ (StringUtils.isNullOrEmpty(room) ? ";" : room + ";")
				+ (StringUtils.isNullOrEmpty(hall) ? ";" : hall + ";") + ";"
				+ (StringUtils.isNullOrEmpty(buildingarea) ? ";" : buildingarea + ";") + (StringUtils
				.isNullOrEmpty(price) ? ";" : price + (StringUtils.isNullOrEmpty(pricetype) ? ";" : pricetype + ";")))
				+ (StringUtils.isNullOrEmpty(mApp.getUserInfo().agentid) ? ";" : mApp.getUserInfo().agentid + ";")
				+ (StringUtils.isNullOrEmpty(isWireless) ? ";" : isWireless + ";")
				+ (StringUtils.isNullOrEmpty(purpose) ? ";" : purpose + ";")
				+ ";"
				+ (StringUtils.isNullOrEmpty(shareurl) ? ";" : shareurl + ";感谢您关注我的房源，如果有意向请尽快与我联系！;"
				+ (StringUtils.isNullOrEmpty(projcode) ? ";" : projcode + ";"));
		return msgContent;
	}

	/**
	 * IM发送消息
	 */
	private boolean sendMessage(String content, String commond, String dataname, String sendto) {
		// c is the outgoing message; its fields not taken from the arguments or the user info are
		// copied from chat, a newly built Chat.
		Chat chat = new Chat();
		Chat c = new Chat();
		c.command = commond;
		c.form = mApp.getUserInfo().username;
		c.dataname = dataname;
		c.sendto = sendto;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = content;
		c.type = "agent";
		c.clienttype = "phone";
		c.sendtime = Utils.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Utils.getDateTime(c.sendtime);
		c.state = "0";
		// Key joins sender and receiver, e.g. "a" and "b" give "a_bchat_".
		c.user_key = c.username + "_" + c.sendto + "chat_";
		c.newcount = 0;
		c.isComMsg = 0;
		c.ip = chat.ip;
		c.typeid = chat.typeid;
		c.port = chat.port;
		c.City = chat.City;
		c.business_id = chat.business_id;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.housetype = "qianke";
		c.name = chat.name;
		c.agentname = mApp.getUserInfo().agentname;
		c.agentcity = mApp.getUserInfo().city;
		try {
			// Customer id is the part of sendto before the first "客户", or the whole name when that
			// text is absent; a failure is logged and leaves customerId unset.
			c.customerId = c.sendto.split("客户")[0];
		} catch (Exception e) {
			UtilsLog.w(getClass().getSimpleName(), e.getMessage());
		}
		c.agentId = mApp.getUserInfo().agentid;
		c.saleorLease = chat.housetype;// 租或售：cs/cz
		c.shopType = chat.shopType;
		c.name = chat.name;
		c.shopID = chat.shopID;
		c.msgPageName = chat.msgPageName;
		c.mallName = chat.mallName;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		c.housecity = chat.housecity;
		c.purpose = chat.purpose;
		// A fresh random key per message, so the card and the thank-you text of a fast reply get
		// different keys.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";// 0-聊天消息 1-登陆消息
		return sendMessage(c);
	}

	/**
	 * 通过socket发送IM消息
	 */
	private boolean sendMessage(Chat c) {
		// Only this subset of the message fields goes into the socket parameters; the boolean from
		// ChatManager is the success signal every caller above relies on.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("command", c.command);
		params.put("form", c.form);
		params.put("sendto", c.sendto);
		params.put("clienttype", c.clienttype);
		params.put("message", c.message);
		params.put("type", c.type);
		params.put("business_id", c.business_id);
		params.put("token", c.token);
		params.put("projname", c.projname);
		params.put("projinfo", c.projinfo);
		params.put("housetype", c.housetype);
		params.put("housecity", c.housecity);
		params.put("houseid", c.houseid);
		params.put("name", c.name);
		params.put("customerId", c.customerId);
		params.put("agentname", c.agentname);
		params.put("agentId", c.agentId);
		params.put("agentcity", c.agentcity);
		params.put("saleorLease", c.saleorLease);// 租或售：cs/cz
		params.put("shopType", c.shopType);
		params.put("shopID", c.shopID);
		params.put("msgPageName", c.msgPageName);
		params.put("mallName", c.mallName);
		params.put("msgContent", c.msgContent);
		params.put("messagekey", c.messagekey);
		return ChatManager.getInstance().sendSocketMessage(params, c.command);
	}
}
