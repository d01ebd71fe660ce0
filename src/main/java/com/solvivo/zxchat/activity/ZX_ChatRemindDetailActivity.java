/*
 * Shows the text of one reminder notice and offers a link to a related screen. The screen is
 * opened either from the reminder list, which passes plain string extras, or from a notification
 * with the action checked in onCreate, which passes a serialized Chat. On the list path the stored
 * notice state for the record is updated in ChatDbManager. That path also splits msgContent on '|'
 * into a type code and an optional id, and onClick reads them. Closing a screen opened from a
 * notification brings MainActivity to the front before finishing.
 */
package com.solvivo.zxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.MyPerformanceActivity;
import com.solvivo.agent.activity.eb.EB_Sale_CSTransactionInfoActivity;
import com.solvivo.agent.activity.eb.EB_Sale_ContractInformationActivity;
import com.solvivo.agent.activity.eb.EB_Sale_HouseDetailActivity;
import com.solvivo.agent.activity.eb.EB_Sale_KeYuanKaiFaActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.widget.TextFormaterView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * IM 提醒消息详情
 */
public class ZX_ChatRemindDetailActivity extends BaseActivity {
	private TextView tv_detail_back, tv_nickname, tv_link;
	private TextFormaterView tv_chatcontent;
	private ChatDbManager notificadb;
	/**
	 * True only when the launching intent carried the notification action; it selects the data
	 * path and the back behaviour.
	 */
	private boolean isFromnotifibar;
	/**
	 * Stays null on the notification path and when msgContent is empty, so link clicks then do
	 * nothing.
	 */
	private String[] parameters = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_remind_detail);
		// The action string is the only signal of the notification path; each path reads different
		// extras under different keys.
		if ("com.solvivo.intent.remind.details".equals(getIntent().getAction())) {
			isFromnotifibar = true;
		}
		initView();
		if (isFromnotifibar) {
			iniDataFromnotifibar();
		} else {
			initData();
		}
		tv_detail_back.setOnClickListener(this);
		tv_link.setOnClickListener(this);
	}

	private void initView() {
		tv_detail_back = (TextView) findViewById(R.id.tv_detail_back);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_chatcontent = (TextFormaterView) findViewById(R.id.tv_chatcontent);
		tv_link = (TextView) findViewById(R.id.tv_link);
	}

	private void initData() {
		tv_link.setText(Html.fromHtml("<u>查看</u>"));
		Intent intent = getIntent();
		// A missing "_id" extra falls back to 1, and that id is still passed to the state update
		// below.
		long _id = intent.getLongExtra("_id", 1);

		String housetitle = intent.getStringExtra("housetitle");
		String message = intent.getStringExtra("message");
		String msgContent = intent.getStringExtra("msgContent");
		if (!StringUtils.isNullOrEmpty(msgContent)) {
			// For example "2|12345" gives ["2","12345"]: type 2 with house id 12345. The fields
			// are trimmed again when read.
			parameters = msgContent.trim().split("\\|");
		} else {
			// With no content there is nothing to open, so the link is hidden and parameters
			// remains null.
			tv_link.setVisibility(View.GONE);
		}
		tv_nickname.setText(StringUtils.isNullOrEmpty(housetitle) ? "" : housetitle);
		tv_chatcontent.setText(StringUtils.isNullOrEmpty(message) ? "" : message);
		if (notificadb == null) {
			notificadb = new ChatDbManager(ZX_ChatRemindDetailActivity.this);
		}
		// The per-user key appends a fixed suffix to the username, so the notice state is kept
		// apart for each account.
		String user_key = AgentApp.getSelf().getUserInfo().username + "_notice_eb_remind";
		notificadb.updateNoticeStateById_ZX(_id, user_key);
	}

	private void iniDataFromnotifibar() {
		Chat chat = (Chat) getIntent().getSerializableExtra("message");
		try {
			if (chat != null) {
				String housetitle = "";
				if (!StringUtils.isNullOrEmpty(chat.msgContent)) {
					// Here msgContent is read as JSON. A parse failure goes to the catch block,
					// and then neither view is set.
					JSONObject json = new JSONObject(chat.msgContent);
					housetitle = StringUtils.getJsonNodeString(json, "housetitle");
				}
				tv_nickname.setText(housetitle);
				tv_chatcontent.setText(chat.message);
			} else {
				tv_nickname.setText("");
				tv_chatcontent.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBack already calls finish(); super still receives the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回的逻辑 */
	private void goBack() {
		if (isFromnotifibar) {
			// Clearing the flag first means a second back event cannot launch MainActivity again.
			isFromnotifibar = false;
			Intent openintent = new Intent(this, MainActivity.class);
			// setFlags replaces any flags, and the following addFlags calls combine with it.
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new
			// one.
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail_back:
			goBack();
			break;
		case R.id.tv_link:
			if (parameters != null) {
				if (!StringUtils.isNullOrEmpty(parameters[0].trim())) {
					Intent detailIntent = null;
					// A non-numeric first field is not a type code, so the click is ignored.
					int type;
					try {
						type = Integer.parseInt(parameters[0].trim());
					} catch (NumberFormatException e) {
						break;
					}
					switch (type) {
					case 1: // 客源
						detailIntent = new Intent(ZX_ChatRemindDetailActivity.this, EB_Sale_KeYuanKaiFaActivity.class);
						detailIntent.putExtra("ishome", "home");
						startActivity(detailIntent);
						break;
					case 2: // 房源
						// Types 2, 3 and 4 need the id in the second field; "2" alone opens
						// nothing.
						if (parameters.length > 1) {
							detailIntent = new Intent(ZX_ChatRemindDetailActivity.this, EB_Sale_HouseDetailActivity.class);
							// The house detail screen takes a list and a position, so one item is
							// wrapped that carries only its houseid.
							ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
							DianShang_MyFangYuan item = new DianShang_MyFangYuan();
							item.houseid = parameters[1].trim();
							list_My.add(item);
							detailIntent.putExtra("houselist", list_My);
							detailIntent.putExtra("position", 0);
							detailIntent.putExtra("fromlist", false);
							startActivity(detailIntent);
						}
						break;
					case 3: // 合同
						if (parameters.length > 1) {
							detailIntent = new Intent(ZX_ChatRemindDetailActivity.this, EB_Sale_ContractInformationActivity.class);
							detailIntent.putExtra("tradeid", parameters[1].trim());
							startActivity(detailIntent);
						}
						break;
					case 4: // 成交委托信息
						if (parameters.length > 1) {
							detailIntent = new Intent(ZX_ChatRemindDetailActivity.this, EB_Sale_CSTransactionInfoActivity.class);
							detailIntent.putExtra("tradeid", parameters[1].trim());
							startActivity(detailIntent);
						}
						break;
					case 5: // 业绩
						detailIntent = new Intent(ZX_ChatRemindDetailActivity.this, MyPerformanceActivity.class);
						detailIntent.putExtra("ishome", "home");
						startActivity(detailIntent);
						break;
					default:
						// Any type code outside 1–5 shows a toast instead of opening a screen.
						Utils.toast(this, "请升级新版本！", 2000);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
