/*
 * Builds the chat bubble for a user-preference message. initView inflates the layout, binds its
 * views and hides the preference block until data arrives. initData shows the block, lets
 * dealMessageTime decide on the send-time header, and fills the type, room, district, price and
 * avatar from a PerferenceEntity that Gson decodes from chat.msgContent. dealMessageTime compares
 * this message's time with the previous list entry, so a header appears on the first row or after
 * a gap of more than a minute.
 */
package com.solvivo.zxchat.command.basechatitemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.zxchat.entity.PerferenceEntity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.widget.RoundImageView;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 用户 偏好的视图构建器
 */
public class BaseChatItemViewPerference extends BaseChatItemView {

	private TextView tv_sendtime;// 消息发送的时间
	private LinearLayout ll_user_preference;// 发送的用户偏好
	private RoundImageView iv_left_icon;// 头像
	private TextView tv_type;// 用户偏好类型
	private TextView tv_room;// 户型
	private TextView tv_district;// 区域
	private TextView tv_split_line;// 分隔线
	private TextView tv_price;// 价格

	public BaseChatItemViewPerference(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		View view = getLayoutInflater().inflate(R.layout.zxchat_z_perference, this, true);
		iv_left_icon = (RoundImageView) view.findViewById(R.id.iv_photoUrl);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		tv_room = (TextView) view.findViewById(R.id.tv_room);
		tv_district = (TextView) view.findViewById(R.id.tv_district);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		ll_user_preference = (LinearLayout) view.findViewById(R.id.ll_user_preference);
		tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
		tv_split_line = (TextView) view.findViewById(R.id.tv_split_line);
		// The block stays hidden until initData runs, so a row without data shows no empty
		// preference block.
		ll_user_preference.setVisibility(View.GONE);
	}

	@Override
	public void initData(ZxChat chat, int position, List<ZxChat> mValues) {
		ll_user_preference.setVisibility(View.VISIBLE);
		// dealMessageTime on the next line first hides this header again and only shows it when
		// its rules hold, so that call decides visibility.
		tv_sendtime.setText(Tools.getDate(chat.messagetime));// 设置发送时间
		tv_sendtime.setVisibility(View.VISIBLE);
		dealMessageTime(position, chat, mValues);// 控制时间显示
		Gson gson = new Gson();
		// Gson returns null for null or empty content, and the block then keeps its earlier text;
		// malformed JSON throws instead.
		PerferenceEntity entity = gson.fromJson(chat.msgContent, PerferenceEntity.class);
		if (entity != null) {
			if (!ZxChatStringUtils.isNullOrEmpty(entity.type)) {
				tv_type.setText("用户偏好：" + entity.type);
			}
			// Room and price are set without an empty check, so a missing value clears the view.
			// District instead toggles the separator.
			tv_room.setText(entity.room);
			
			// The separator is only useful beside a district, so it is hidden together with an
			// empty district.
			if (!ZxChatStringUtils.isNullOrEmpty(entity.district)) {
				tv_district.setText(entity.district);
				tv_split_line.setVisibility(View.VISIBLE);
			}else {
				tv_district.setText("");
				tv_split_line.setVisibility(View.GONE);
			}
			tv_price.setText(entity.price);
			Glide.with(context).load(entity.photoUrl).placeholder(R.drawable.zxchat_newicon_avatar_default).into(iv_left_icon);
		}
	}

	/**
	 * 处理消息发送的时间
	 * 
	 * @param position
	 * @param chat
	 * @param mValues
	 */
	@SuppressLint("SimpleDateFormat")
	private void dealMessageTime(int position, ZxChat chat, List<ZxChat> mValues) {
		// The header starts hidden so that each branch below only has to turn it on.
		tv_sendtime.setVisibility(View.GONE);
		// The first row always shows its time because there is no earlier message to compare.
		if (position == 0) {
			tv_sendtime.setText(Tools.getDate(chat.messagetime));
			tv_sendtime.setVisibility(View.VISIBLE);
		} else {
			int prePosition = position - 1;
			// For a position past the end of mValues the header stays hidden.
			if (prePosition >= 0 && prePosition < mValues.size()) {
				ZxChat preComp_Msg = mValues.get(prePosition);
				if (preComp_Msg != null) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// If the first parse fails, both dates stay at almost the same moment and the
					// header stays hidden. If only the second parse fails, the current moment is
					// compared with the earlier message.
					Date preDate = new Date(System.currentTimeMillis());
					Date nextDate = new Date(System.currentTimeMillis());
					try {
						preDate = format.parse(preComp_Msg.messagetime);
						nextDate = format.parse(chat.messagetime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 60000 ms is one minute, and the absolute value makes the order irrelevant.
					// For example, 10:00:00 and 10:00:59 are 59000 ms apart and share a header,
					// while 10:00:00 and 10:01:01 are 61000 ms apart and show a new one.
					if (Math.abs(preDate.getTime() - nextDate.getTime()) > 60000) {
						tv_sendtime.setText(Tools.getDate(chat.messagetime));
						tv_sendtime.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
