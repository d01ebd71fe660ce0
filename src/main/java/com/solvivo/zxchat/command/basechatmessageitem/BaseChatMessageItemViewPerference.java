/*
 * Shows a chat message carrying a user preference: the message content is parsed as JSON into a
 * PerferenceEntity whose type, room, district, price and photo fill an inflated card. initView
 * inflates the layout and hides the card; initData sets the inherited name and time labels, then
 * reveals and fills the card. The divider next to the district is shown only when a district
 * exists.
 */
package com.solvivo.zxchat.command.basechatmessageitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.zxchat.entity.PerferenceEntity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.widget.RoundImageView;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemView;

import java.util.List;

public class BaseChatMessageItemViewPerference extends BaseChatMessageItemView {

	private RoundImageView iv_left_icon;
	private TextView tv_type;
	private TextView tv_room;
	private TextView tv_district;
	private TextView tv_price;
	private LinearLayout ll_user_preference;
	private TextView tv_split_line;

	public BaseChatMessageItemViewPerference(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// Attaching to this view lets the findViewById calls below find the inflated children.
		getLayoutInflater().inflate(R.layout.zxchat_message_perference_item, this, true);
		iv_left_icon = (RoundImageView) findViewById(R.id.iv_photoUrl);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_user_preference = (LinearLayout) findViewById(R.id.ll_user_preference);
		tv_split_line = (TextView) findViewById(R.id.tv_split_line);
		ll_user_preference.setVisibility(View.GONE);
	}

	@Override
	public void initData(ZxChat chat, int position, List<ZxChat> chats) {
		try {
			if (chat != null) {
				if (!TextUtils.isEmpty(chat.nickname)) {
					username.setText(ZxChatStringUtils.deleteMH(chat.nickname));
				} else if (!TextUtils.isEmpty(chat.agentname)) {
					username.setText(ZxChatStringUtils.deleteMH(chat.agentname));
				}
				if (!TextUtils.isEmpty(chat.messagetime)) {
					String[] timetemp = chat.messagetime.split(":");
					if (timetemp.length == 3) {
						chattime.setText(timetemp[0] + ":" + timetemp[1]);
					}
				}
			}
			
			ll_user_preference.setVisibility(View.VISIBLE);
			// If msgContent cannot be parsed, Gson throws and the catch below is reached after the
			// card was already made visible, so it keeps whatever texts it held.
			PerferenceEntity entity = (new Gson()).fromJson(chat.msgContent, PerferenceEntity.class);
			// An empty type leaves the earlier text of tv_type in place rather than clearing it.
			if (!ZxChatStringUtils.isNullOrEmpty(entity.type)) {
				tv_type.setText("用户偏好："+entity.type);
			}
			tv_room.setText(entity.room);
			// District text is cleared when absent so no earlier value stays, and the divider
			// hides with it.
			if (!ZxChatStringUtils.isNullOrEmpty(entity.district)) {
				tv_district.setText(entity.district);
				tv_split_line.setVisibility(View.VISIBLE);
			} else {
				tv_district.setText("");
				tv_split_line.setVisibility(View.GONE);
			}
			tv_price.setText(entity.price);
			// The default avatar drawable shows while the photo loads.
			Glide.with(mContext).load(entity.photoUrl).placeholder(R.drawable.zxchat_newicon_avatar_default).into(iv_left_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
