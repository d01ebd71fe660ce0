/*
 * Renders a received agent business-card bubble. initView inflates the card layout and caches its
 * views. initData runs the base binding and then dealAgentCard, which reads the JSON message into
 * the name, tip, two description lines and photo, and stores the shop address in a field. A tap on
 * the details block opens that stored address in WebActivity with a fixed title.
 */
package com.solvivo.zxchat.command.basechatitemview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.WebActivity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChatItemViewNameCardLeft extends BaseChatItemView {

	private TextView tv_mp_description1, tv_mp_description2, tv_mp_mz,
			tv_rightuptip, ll_mp;
	private RemoteImageView iv_mp_icon;
	private String imusername;
	private LinearLayout ll_itemdetals;
	/**
	 * Written by dealAgentCard and read only when the details block is tapped; it starts as null.
	 */
	String agentshopwapurl = null;

	public BaseChatItemViewNameCardLeft(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.zxchat_discut_namecard_left, this,
				true);
		super.initCommenView();

		ll_mp = (TextView) findViewById(R.id.ll_mp);
		tv_rightuptip = (TextView) findViewById(R.id.tv_rightuptip);
		iv_mp_icon = (RemoteImageView) findViewById(R.id.iv_mp_icon);
		tv_mp_mz = (TextView) findViewById(R.id.tv_mp_mz);
		tv_mp_description1 = (TextView) findViewById(R.id.tv_mp_description1);
		tv_mp_description2 = (TextView) findViewById(R.id.tv_mp_description2);
		ll_itemdetals = (LinearLayout) findViewById(R.id.ll_zxchat_itemdetals);
	}

	@Override
	public void initData(ZxChat chat, int position, List<ZxChat> mValues) {
		super.initCommenData(chat, position, mValues, true);
		dealAgentCard(chat);
		// The listener reads the agentshopwapurl field at tap time rather than a value captured
		// here.
		ll_itemdetals.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentw = new Intent(context, WebActivity.class);
				intentw.putExtra("wapUrl", agentshopwapurl);
				intentw.putExtra("title", "个人店铺");
				context.startActivity(intentw);
			}
		});


	}

	/**
	 * Parses the card JSON and fills the views; a missing key stays null while the other keys are
	 * still read.
	 */
	private void dealAgentCard(ZxChat chat) {
		// If the JSONObject constructor throws, no key has been read yet, so every local stays
		// null. The descriptions and tip are then hidden below and the photo is left unchanged.
		String nameline = null, rightuptip = null, description1 = null, description2 = null, photourl = null;
		if (!ZxChatStringUtils.isNullOrEmpty(chat.message)) {
			try {
				JSONObject object = new JSONObject(chat.message);
				nameline = object.optString("nameline", null);
				rightuptip = object.optString("rightuptip", null);
				description1 = object.optString("description1", null);
				description2 = object.optString("description2", null);
				photourl = object.optString("photourl", null);
				agentshopwapurl = object.optString("agentshopwapurl", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty message returns before any text, image or visibility is changed.
			return;
		}
		// Each view is made visible first so the checks below decide afresh whether to hide it,
		// even if an earlier binding had hidden it.
		tv_mp_description1.setVisibility(View.VISIBLE);
		tv_mp_description2.setVisibility(View.VISIBLE);
		tv_rightuptip.setVisibility(View.VISIBLE);
		if (photourl != null) {
			iv_mp_icon.setNewImage(photourl,
					R.drawable.zxchat_newicon_avatar_default, true);
		}
		// A name whose getCharCount exceeds 15 is replaced by getSubString(nameline, 13, true)
		// before display.
		if (ZxChatStringUtils.getCharCount(nameline) > 15) {
			nameline = ZxChatStringUtils.getSubString(nameline, 13,
					true);
		}
		// An empty or null name leaves tv_mp_mz with its existing text.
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
