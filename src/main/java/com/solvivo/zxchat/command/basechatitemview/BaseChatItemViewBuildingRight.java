/*
 * Renders a sent house-listing bubble in a chat, mirroring the left-side version on the right-side
 * layout. initView inflates it and finds the views on this view. initData splits the semicolon
 * message into positional fields and fills the title, layout, area, price and picture. It also
 * makes the details block open the listing page in WebActivity. The base class's common setup runs
 * before each step.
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
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.util.List;

public class BaseChatItemViewBuildingRight extends BaseChatItemView {
	private TextView tv_building_name;
	private TextView tv_money;
	private TextView tv_title;
	private TextView tv_content;
	private RemoteImageView iv_icon;
	private LinearLayout ll_itemdetals;

	public BaseChatItemViewBuildingRight(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.zxchat_z_building_right, this, true);
		super.initCommenView();
		tv_building_name = (TextView) findViewById(R.id.tv_zxchat_buildingred_building_r);
		tv_money = (TextView) findViewById(R.id.tv_zxchat_buildingred_money_r);
		tv_title = (TextView) findViewById(R.id.tv_zxchat_buildingred_title_r);
		tv_content = (TextView) findViewById(R.id.tv_zxchat_buildingred_avgprice_r);
		iv_icon = (RemoteImageView) findViewById(R.id.iv_zxchat_z_cashredpacket_icon_r);
		ll_itemdetals = (LinearLayout) findViewById(R.id.ll_zxchat_itemdetals);
	}

	@Override
	public void initData(final ZxChat chat, int position, List<ZxChat> mValues) {
		super.initCommenData(chat, position, mValues, false);
		String imageUrl = "";
		String projName = "";
		String Price = "";
		String houseID = "";
		String purpose = "";
		String huxing_room = "";
		String huxing_hall = "";
		String huxing_area = "";
		String huxing_title = "";
		String housetype = "";
		// Each value defaults to an empty string, so a short or empty message yields blank texts
		// rather than null.
		String wap_url = "";
		if (!StringUtils.isNullOrEmpty(chat.message)) {
			String[] houseMessage = chat.message.split(";");
			// At least 16 parts are needed before any index is read. Because String.split removes
			// trailing empty parts, empty last fields can make the count fall short.
			if (houseMessage.length >= 16) {

				huxing_title = houseMessage[15];
			houseID = houseMessage[0];
			housetype = houseMessage[1];
			purpose = houseMessage[2];
			imageUrl = houseMessage[3];
			projName = houseMessage[4];
			huxing_room = houseMessage[5];
			huxing_hall = houseMessage[6];
			huxing_area = houseMessage[8];
			 Price = houseMessage[9];
			String ownner_info = houseMessage[10];
			String province = houseMessage[12];
			String city = houseMessage[13];
			 wap_url = houseMessage[14];
		}

		}
		// Final copies let the anonymous listener capture the wap URL and purpose as they were at
		// bind time.
		final String finalWap_url = wap_url;
		final String finalPurpose = purpose;
		ll_itemdetals.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The length check re-splits the message at tap time, but the 厂房 check uses the
				// purpose captured at bind time. A match shows a toast instead of opening
				// WebActivity.
				String[] houseMessage = StringUtils.isNullOrEmpty(chat.message) ? new String[0] : chat.message.split(";");
				HouseList houseInfo = new HouseList();
				if (houseMessage.length >= 16) {
					if ("厂房".equals(finalPurpose)) {
						Utils.toast(context, "暂不支持查看厂房详情");
						return;
					}
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("wapUrl", finalWap_url);
					context.startActivity(intent);
				}
			}
		});

		// Views are filled only for the house and group_house commands. The cs and cz housetypes
		// choose the title prefix, and other values leave tv_title untouched.
		if (chat.command.equals("house") || chat.command.equals("group_house")) {
			if (housetype.equals("cs")) {
				tv_title.setText("【二手房】" + projName);

			} else if (housetype.equals("cz")) {
				tv_title.setText("【租房】" + projName);
			}
			tv_building_name.setText(huxing_title);

			tv_content.setVisibility(View.VISIBLE);
			// Example: room 3, hall 2 and area 120 show "3室2厅  120平", and room and hall both "0"
			// show only "120平".
			if (huxing_room.equals("0") && huxing_hall.equals("0")) {
				tv_content.setText(huxing_area + "平");
			} else {
				tv_content.setText(huxing_room + "室" + huxing_hall + "厅" + "  "
						+ huxing_area + "平");
			}
			tv_money.setText(Price);
			iv_icon.setNewImage(imageUrl, R.drawable.xfb_chat_recommand_default,
					true);
		}
	}
}
