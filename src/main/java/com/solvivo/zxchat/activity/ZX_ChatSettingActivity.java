/*
 * Shows the settings screen for a one-to-one chat: the contact's name and avatar, and links to the
 * contact detail, member-add and message-history screens. onCreate reads the intent extras, binds
 * the views, picks a username, then loads the local contact and starts a background lookup of the
 * same user. onPostExecute merges the remote result, the local contact, the intent's photo URL and
 * the group member. A remark name always wins for the name, and the intent photo URL always wins
 * for the avatar.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.zxchat.comment.bean.ChatUserInfo;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.HashMap;
import java.util.Map;

public class ZX_ChatSettingActivity extends Activity implements View.OnClickListener {

	private ImageView iv_headlogo, iv_addlogo;
	private TextView tv_header_middle, tv_name;
	private LinearLayout ll_header_left;
	private String imageUrl;
	private RelativeLayout rl_chat_message_history;
	String name, onLine, form;
	/**
	 * The key for the database lookup, the remote request and all three outgoing intents. It stays
	 * null when both source extras are empty.
	 */
	private String username;
	private String formwhere;
	private ImDbManager db;
	/**
	 * Holds the local contact converted to AgentInfo. A remote result that has a SolvivoName
	 * replaces it, and getInfoFromHtmlByUsername reads it for the im user names.
	 */
	private AgentInfo info;
	private String mRemarkName;
	private ImChatGroupMember member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_activity_chat_setting);
		// The order matters: initDatas reads the extras, fillDatas needs db from initDatas, and
		// the task later writes to views bound by initViews.
		getIntents();
		initViews();
		initDatas();
		fillDatas();
		registerListener();

	}

	private void getIntents() {
		imageUrl = getIntent().getStringExtra("photourl");
		name = getIntent().getStringExtra("agentName");
		onLine = getIntent().getStringExtra("onLine");
		form = getIntent().getStringExtra("form");
		formwhere = getIntent().getStringExtra("formwhere");
		member = (ImChatGroupMember) getIntent().getSerializableExtra("member");
	}

	private void initViews() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		iv_headlogo = (ImageView) findViewById(R.id.iv_headlogo);
		iv_addlogo = (ImageView) findViewById(R.id.iv_addlogo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_chat_message_history = (RelativeLayout) this.findViewById(R.id.rl_chat_message_history);
	}

	private void initDatas() {
		// Example: agentName "" and formwhere "x:bob" gives username "x:bob". When both are empty,
		// username stays null.
		if (!StringUtils.isNullOrEmpty(name)) {
			username = name;
		} else if (!StringUtils.isNullOrEmpty(formwhere)) {
			username = formwhere;
		}
		db = new ImDbManager(this);
	}

	private void fillDatas() {
		// Without a username no task is started, so the name and avatar keep their layout
		// defaults.
		if (!StringUtils.isNullOrEmpty(username)) {
			ImContact contact = db.ZX_getContact(username);
			// A missing contact clears info, so the task cannot reuse the im names of an earlier
			// contact.
			if (contact != null) {
				mRemarkName = contact.RemarksName;
				info = contact.toAgentInfo();
			} else {
				info = null;
			}

			getData getData = new getData();
			getData.execute();
		}
	}

	class getData extends AsyncTask<Void, Void, AgentInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected AgentInfo doInBackground(Void... params) {
			// Runs off the UI thread. The username is first passed through StringUtils.deleteMH.
			return getInfoFromHtmlByUsername(StringUtils.deleteMH(username));
		}

		@Override
		protected void onPostExecute(AgentInfo result) {
			super.onPostExecute(result);
			// When both the remote and the local data are missing, the layout defaults stay.
			if (result == null && info == null) {
			} else {
				// A remote result without a SolvivoName counts as no result, so the local contact
				// data is used and the fallback name loses its prefix.
				if (result == null || StringUtils.isNullOrEmpty(result.SolvivoName)) {
					if (!StringUtils.isNullOrEmpty(mRemarkName)) {
						tv_name.setText(mRemarkName);
					} else if (info != null && !StringUtils.isNullOrEmpty(info.agentname)) {
						// A local agentname is shown after getNickname strips it, but a remote
						// agentname at the matching line below is shown as it is.
						tv_name.setText(getNickname(info.agentname));
					} else {
						tv_name.setText(getNickname(username));
					}
					// Avatar priority: intent photo URL, then the contact's LogoUrl, then the
					// group member's LogoUrl. If all are empty, the image is not set.
					if (!StringUtils.isNullOrEmpty(imageUrl)) {
						ImageUtils.setImage(imageUrl, R.drawable.zxchat_user_avater_default, iv_headlogo);
					} else if (info != null && !StringUtils.isNullOrEmpty(info.LogoUrl)) {
						ImageUtils.setImage(info.LogoUrl, R.drawable.zxchat_user_avater_default, iv_headlogo);
					} else if (member != null && !StringUtils.isNullOrEmpty(member.LogoUrl)) {
						ImageUtils.setImage(member.LogoUrl, R.drawable.zxchat_user_avater_default, iv_headlogo);
					}
				} else {
					info = result;
					if (!StringUtils.isNullOrEmpty(mRemarkName)) {
						tv_name.setText(mRemarkName);
					} else if (info != null && !StringUtils.isNullOrEmpty(info.agentname)) {
						tv_name.setText(info.agentname);
					} else {
						tv_name.setText(getNickname(username));
					}
					if (!StringUtils.isNullOrEmpty(imageUrl)) {
						ImageUtils.setImage(imageUrl, R.drawable.zxchat_user_avater_default, iv_headlogo);
					} else if (info != null && !StringUtils.isNullOrEmpty(info.LogoUrl)) {
						ImageUtils.setImage(info.LogoUrl, R.drawable.zxchat_user_avater_default, iv_headlogo);
					} else if (member != null && !StringUtils.isNullOrEmpty(member.LogoUrl)) {
						ImageUtils.setImage(member.LogoUrl, R.drawable.zxchat_user_avater_default, iv_headlogo);
					}
				}
			}
		}
	}

	private AgentInfo getInfoFromHtmlByUsername(String username) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("messagename", "IM_UserInfo");
		params.put("city", AgentApp.getSelf().getUserInfo().city);
		// The name sent is the text after the last colon, e.g. "a:b:c" sends "c", while
		// getNickname keeps everything after the first colon ("b:c"). A name with no colon is sent
		// whole.
		String[] username1 = username.split(":");
		params.put("SolvivoName", username1[username1.length - 1]);
		ChatUserInfo mChatUserInfo = (ChatUserInfo) ChatHttpApi.HttpGet(params, ChatUserInfo.class);
		// A null response or null getData() throws a NullPointerException here, which the catch
		// turns into a null return.
		try {
			AgentInfo info = new AgentInfo();
			info.agentname = mChatUserInfo.getData().TrueName;
			info.SolvivoId = mChatUserInfo.getData().SolvivoId;
			info.SolvivoName = mChatUserInfo.getData().SolvivoName;
			info.LogoUrl = mChatUserInfo.getData().LogoUrl;

			info.CityName = mChatUserInfo.getData().CityName;
			info.OrgName = mChatUserInfo.getData().OrgName;
			info.Phone = mChatUserInfo.getData().Phone;
			info.TrueName = mChatUserInfo.getData().TrueName;
			info.Introduction = mChatUserInfo.getData().Introduction;

			// this.info is the activity's local contact, which the local variable shadows. Its im
			// names are kept so that they are not replaced by the cleaned name passed in.
			if (this.info != null) {
				info.imusername = this.info.imusername;
				info.username = this.info.username;
			} else {
				info.imusername = username;
			}
			return info;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
			}
		}
		return null;
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		iv_addlogo.setOnClickListener(this);
		iv_headlogo.setOnClickListener(this);
		rl_chat_message_history.setOnClickListener(this);
	}

	private boolean isNullorEmpty(String str) {
		if (str == null || "".equals(str.trim()) || str.trim().length() == 0 || "null".equals(str.trim())) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.iv_headlogo:
			Intent intent1 = new Intent();
			intent1.setClass(this, ZX_ChatContactDetailActivity.class);
			// Prefers the raw agentName extra. Otherwise it sends the chosen username, which then
			// came from formwhere or is null.
			if (StringUtils.isNullOrEmpty(name)) {
				intent1.putExtra("imusername", username);
			} else {
				intent1.putExtra("imusername", name);
			}
			intent1.putExtra("jump", true);
			startActivity(intent1);
			break;
		case R.id.iv_addlogo:
			Intent intent = new Intent();
			intent.setClass(this, ZX_ChatGroupMemberAddActivity.class);
			intent.putExtra("username", username);
			startActivity(intent);
			break;
		case R.id.rl_chat_message_history:
			Intent intent2 = new Intent(this, ZX_ChatMessagesHistoryActivity.class);
			// The history is queried from the current service user to this contact as a single
			// chat.
			intent2.putExtra("from", ChatService.userName);
			intent2.putExtra("sendto", username);
			intent2.putExtra("chat_type", "chat_single");
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the text after the first colon, e.g. "g:alice" gives "alice". Without a colon,
	 * indexOf gives -1, so substring(0) returns the whole string. A null input throws inside the
	 * try, and the method returns null.
	 */
	private String getNickname(String username) {
		try {
			int index = username.indexOf(":");
			return username.substring(index + 1, username.length());
		} catch (Exception e) {
		}
		return username;
	}

}
