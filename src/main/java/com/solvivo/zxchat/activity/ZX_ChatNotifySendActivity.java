/*
 * Composes a notice with a subject and body, lets the user pick receiving organisations in a
 * selector screen, and posts the notice to the chat server. Receivers come back through
 * onActivityResult. It records the kind of choice in chooseType and adds unique ChatOrgArchInfo
 * entries to list and their names to receivers. sendNotify checks that a receiver kind and both
 * texts are present, packs list with getOrgList and hands off to postNotify. The HTTP callback
 * fills one Message, which mHandler receives a second later to close the progress dialog and
 * report the outcome.
 */
package com.solvivo.zxchat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatOrgArchInfo;
import com.solvivo.zxchat.comment.bean.ChatResult;
import com.solvivo.zxchat.comment.manage.ChatManager;
import com.solvivo.zxchat.comment.manage.Interface.ChatHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZX_ChatNotifySendActivity extends BaseActivity {
	private TextView tv_send_back;
	private TextView tv_header_send;
	private TextView tv_send_length;
	private EditText et_add_theme;
	private EditText et_add_content;
	private TextView tv_add_receiver;
	private ImageView iv_add_receiver;
	private String solvivoName;
	private String title;
	private String content;
	/**
	 * "0" means nothing has been chosen yet and blocks sending. onActivityResult overwrites it
	 * with the returned "type": "1" means a batch list and "2" a single pick.
	 */
	private String chooseType = "0";
	private List<ChatOrgArchInfo> list;
	private Dialog dialog;
	/**
	 * Message codes for mHandler: 1 means sent, 2 means no reply or a connection error, 3 means
	 * the server refused with its own error text.
	 */
	private final int SEND_SUCCESS = 1, SEND_FAILD = 2, BACK_FAILD = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_notify_send);
		initView();
		initData();
		setListener();
		// 设置文本实时响应
		et_add_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the live character count of the body; for example, typing "hello" shows 5.
				tv_send_length.setText("" + et_add_content.getText().toString().length());
			}
		});
	}

	// 设置监听器
	private void setListener() {
		tv_send_back.setOnClickListener(this);
		tv_header_send.setOnClickListener(this);
		iv_add_receiver.setOnClickListener(this);
	}

	// 获取资源
	private void initView() {
		tv_send_back = (TextView) findViewById(R.id.tv_send_back);
		tv_header_send = (TextView) findViewById(R.id.tv_header_send);
		tv_send_length = (TextView) findViewById(R.id.tv_send_length);
		et_add_theme = (EditText) findViewById(R.id.et_add_theme);
		et_add_content = (EditText) findViewById(R.id.et_add_content);
		tv_add_receiver = (TextView) findViewById(R.id.tv_add_receiver);
		iv_add_receiver = (ImageView) findViewById(R.id.iv_add_receiver);
	}

	// 初始化数据
	private void initData() {
		solvivoName = ChatInit.getUserInfo().username;
		list = new ArrayList<ChatOrgArchInfo>();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_send_back:
			finish();
			break;

		case R.id.tv_header_send:
			sendNotify();
			break;

		case R.id.iv_add_receiver:
			addReceiver();
			break;

		default:
			break;
		}
	}

	private void addReceiver() {
		Intent intent = new Intent(this, ZX_ChatContactsSelectorActivity.class);
		intent.putExtra("username", solvivoName);
		// Uses request code 0. onActivityResult handles any returned data regardless of request
		// code or result code.
		startActivityForResult(intent, 0);
	}

	/**
	 * Comma-separated receiver names shown in tv_add_receiver, kept in step with list.
	 */
	StringBuilder receivers = new StringBuilder("");

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String type = data.getStringExtra("type");
			if (type != null) {
				chooseType = type;
				// A batch result adds each entry not already in list, as judged by
				// ChatOrgArchInfo's equals. While list is empty, the name text restarts, so
				// picking A and B, then later C, shows "A,B,C".
				if ("1".equals(type)) {
					@SuppressWarnings("unchecked")
					ArrayList<ChatOrgArchInfo> orgArchInfo = (ArrayList<ChatOrgArchInfo>) data.getSerializableExtra("list");
					if (orgArchInfo != null && orgArchInfo.size() != 0) {
						// 生成要显示的字符串
						for (ChatOrgArchInfo chatOrgArchInfo : orgArchInfo) {
							if (list.size() == 0) {
								receivers = new StringBuilder("");
								receivers.append(chatOrgArchInfo.OrgName);
								list.add(chatOrgArchInfo);
							} else if (!list.contains(chatOrgArchInfo)) {
								receivers.append("," + chatOrgArchInfo.OrgName);
								list.add(chatOrgArchInfo);
							}
						}
						UtilsLog.i("receiver", receivers.toString());
						tv_add_receiver.setText(receivers.toString()); // 设置要显示的内容
					} else {
						Utils.toast(this, "未获取到数据");
					}
				}

				// A single pick follows the same duplicate rule but never resets the name text, so
				// it appends to whatever receivers already holds.
				if ("2".equals(type)) {
					ChatOrgArchInfo chatOAInfo = (ChatOrgArchInfo) data.getSerializableExtra("chooseInfo");
					if (chatOAInfo != null) {
						if (list.size() == 0) {
							receivers.append(chatOAInfo.OrgName);
							list.add(chatOAInfo);
						} else if (!list.contains(chatOAInfo)) {
							receivers.append("," + chatOAInfo.OrgName);
							list.add(chatOAInfo);
						}
						tv_add_receiver.setText(receivers.toString()); // 设置要显示的内容
					} else {
						Utils.toast(this, "未获取到数据");
					}
				}
			}
		}
	}

	protected void sendNotify() {
		// Checks run in order: receiver kind first, then subject and body. The empty-text messages
		// only appear once a receiver kind is set.
		if ("0".equals(chooseType)) {
			Utils.toast(this, "请选择收件人");
		} else {
			title = et_add_theme.getText().toString();
			content = et_add_content.getText().toString();
			String orgList = null;
			if ("1".equals(chooseType)) { // 传到服务器的是OrgId,OrgType，用“|”分隔
				orgList = getOrgList(list);
			} else if ("2".equals(chooseType)) {
				orgList = getOrgList(list);
			}

			UtilsLog.i("chat_log", "solvivoName：" + solvivoName + " title：" + title + "  content：" + content + "    orgList:" + orgList);
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
				Utils.toast(this, "请添加主题和内容");
			} else if (TextUtils.isEmpty(title)) {
				Utils.toast(this, "请添加主题");
			} else if (TextUtils.isEmpty(content)) {
				Utils.toast(this, "请添加内容");
			} else {
				postNotify(solvivoName, title, content, orgList);
			}
		}
	}

	/**
	 * Server fields are SolvivoName, OrgList, Title, Content, the fixed messagename "IM_BlockMsg"
	 * and the user's city.
	 */
	private void postNotify(String SolvivoName, String Title, String Content, String OrgList) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("SolvivoName", SolvivoName);
		map.put("OrgList", OrgList);
		map.put("Title", Title);
		map.put("Content", Content);
		map.put("messagename", "IM_BlockMsg");
		map.put("city", mApp.getUserInfo().city);
		// One Message is obtained up front and filled by whichever callback fires. The 1000 ms
		// delay keeps the progress dialog visible for at least that long after the reply.
		final Message msg = Message.obtain();
		ChatManager.getInstance().httpPost(map, ChatResult.class, new ChatHttpCallback() {

			@Override
			public void onSuccess(Object object) {
				// A null reply is treated like a connection failure. Otherwise, IsSuccess "1"
				// means sent, and any other value carries ErrMsg to the toast.
				if (object == null) {
					msg.what = SEND_FAILD;
				} else {
					ChatResult result = (ChatResult) object;
					if ("1".equals(result.IsSuccess)) {
						msg.what = SEND_SUCCESS;
					} else {
						msg.what = BACK_FAILD;
						msg.obj = result.ErrMsg;
					}
				}
				mHandler.sendMessageDelayed(msg, 1000);
			}
			@Override
			public void onStart() {
				// The dialog is stored so that mHandler can dismiss it when the result arrives.
				dialog = getAlertDialog("正在发送...");
			}
			@Override
			public void onFailure(Exception e) {
				msg.what = SEND_FAILD;
				mHandler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	/**
	 * Builds, shows and returns a progress dialog with its spinner visible and the given text.
	 */
	public Dialog getAlertDialog(String content) {
		Dialog customDialog = new Dialog(this, R.style.Theme_Light_ProcessDialog_Blue);
		customDialog.setContentView(R.layout.process_dialog);
		customDialog.findViewById(R.id.piv_loading_process).setVisibility(android.view.View.VISIBLE);
		TextView tv_process = (TextView) customDialog.findViewById(R.id.tv_process);
		tv_process.setText(content);
		customDialog.show();
		return customDialog;
	}

	/**
	 * On success the toast is shown and the screen closes. Both failure codes leave the form
	 * filled so the user can send again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case SEND_SUCCESS:
				Utils.toast(ZX_ChatNotifySendActivity.this, "发送成功");
				finish();
				break;
			case SEND_FAILD:
				Utils.toast(ZX_ChatNotifySendActivity.this, "服务器连接失败，请稍后重试");
				break;
			case BACK_FAILD:
				String errMsg = (String) msg.obj;
				Utils.toast(ZX_ChatNotifySendActivity.this, errMsg);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Encodes each receiver as OrgId,OrgType and joins the pairs with "|". For example, (10,1) and
	 * (20,2) give "10,1|20,2" once the trailing "|" is cut off. Returns null for a null or empty
	 * list.
	 */
	private String getOrgList(List<ChatOrgArchInfo> list) {
		String orgList = null;
		if (list != null && list.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (ChatOrgArchInfo info : list) {
				sb.append(info.OrgId);
				sb.append(",");
				sb.append(info.OrgType);
				sb.append("|");
			}
			orgList = sb.toString().substring(0, sb.length() - 1);
		}
		return orgList;
	}
}
