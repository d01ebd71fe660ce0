/*
 * Builds the chat bubble for a sent name-card message. initView inflates the card layout, binds
 * its views and makes the card body open a web page showing the current user's shop URL. initData
 * fills the shared bubble parts through the base class and then calls dealAgentCard. dealAgentCard
 * parses chat.message as a JSON object and writes its fields into the card, so initView must run
 * before initData or the view fields are still null.
 */
package com.solvivo.zxchat.command.basechatitemview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.WebActivity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送名片的视图构建器
 */
public class BaseChatItemViewNameCardRight extends BaseChatItemView {

	private LinearLayout ll_itemdetals;
	private TextView ll_mp;
	private RemoteImageView iv_mp_icon;
	private TextView tv_mp_mz;
	private TextView tv_mp_description1;
	private TextView tv_mp_description2;
	private TextView tv_rightuptip;

	public BaseChatItemViewNameCardRight(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.zxchat_discut_namecard_right, this, true);
		super.initCommenView();
		ll_mp = (TextView) findViewById(R.id.ll_mp);
		iv_mp_icon = (RemoteImageView) findViewById(R.id.iv_mp_icon);
		tv_mp_mz = (TextView) findViewById(R.id.tv_mp_mz);
		tv_rightuptip = (TextView) findViewById(R.id.tv_rightuptip);
		tv_mp_description1 = (TextView) findViewById(R.id.tv_mp_description1);
		tv_mp_description2 = (TextView) findViewById(R.id.tv_mp_description2);
		ll_itemdetals = (LinearLayout) findViewById(R.id.ll_zxchat_itemdetals);
		// 点击名片打开个人店铺页面
		ll_itemdetals.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL comes from the logged-in user's own profile and not from the card's
				// JSON, so the page opened does not depend on the message shown.
				String url = AgentApp.getSelf().getUserInfo().shopwapurl;
				Intent intentw = new Intent(context, WebActivity.class);
				intentw.putExtra("wapUrl", url);
				intentw.putExtra("title", "个人店铺");
				context.startActivity(intentw);
			}
		});
	}

	@Override
	public void initData(ZxChat chat, int position, List<ZxChat> mValues) {
		super.initCommenData(chat, position, mValues, true);
		dealAgentCard(chat);
	}

	private void dealAgentCard(ZxChat chat) {
		// A null or empty message leaves every card view untouched, keeping whatever text and
		// visibility it had before.
		if (!ZxChatStringUtils.isNullOrEmpty(chat.message)) {
			String photourl = null;
			String nameline = null;
			String rightuptip = null;
			String description1 = null;
			String description2 = null;
			JSONObject object;
			// All five keys are read in one try block: a missing key stays null and its view is
			// hidden below, while the other keys are still read.
			try {
				object = new JSONObject(chat.message);
				nameline = object.optString("nameline", null);
				rightuptip = object.optString("rightuptip", null);
				description1 = object.optString("description1", null);
				description2 = object.optString("description2", null);
				photourl = object.optString("photourl", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With no photo URL the image view is not reset, so it keeps the image it showed
			// before.
			if (photourl != null) {
				iv_mp_icon.setNewImage(photourl, R.drawable.zxchat_newicon_avatar_default, true);
			}
			// The three optional lines are made visible first, so that a line hidden for an
			// earlier message can come back; each check below hides its line again when the value
			// is empty.
			tv_mp_description1.setVisibility(View.VISIBLE);
			tv_mp_description2.setVisibility(View.VISIBLE);
			tv_rightuptip.setVisibility(View.VISIBLE);

			// Names that count more than 15 by the string utility are cut to 13. For example, a
			// 16-count name is shortened, while a 15-count name is kept whole.
			if (ZxChatStringUtils.getCharCount(nameline) > 15) {
				nameline = ZxChatStringUtils.getSubString(nameline, 13, true);
			}
			// An empty name does not clear the name view, unlike the description and tip lines,
			// which are hidden.
			if (!ZxChatStringUtils.isNullOrEmpty(nameline)) {
				tv_mp_mz.setText(nameline);
			}
			if (!ZxChatStringUtils.isNullOrEmpty(description1)) {
				tv_mp_description1.setText(description1);
			} else {
				tv_mp_description1.setVisibility(View.GONE);
			}
			if (!ZxChatStringUtils.isNullOrEmpty(description2)) {
				tv_mp_description2.setText(description2);
			} else {
				tv_mp_description2.setVisibility(View.GONE);
			}
			if (!ZxChatStringUtils.isNullOrEmpty(rightuptip)) {
				tv_rightuptip.setText(rightuptip);
			} else {
				tv_rightuptip.setVisibility(View.GONE);
			}
		}
	}
}
