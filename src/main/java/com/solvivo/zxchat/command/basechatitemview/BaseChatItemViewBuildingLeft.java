/*
 * Renders a received house-listing bubble in a chat. initView inflates the left-side layout and
 * caches its views. initData splits the message on semicolons into positional fields and shows the
 * title, room layout, area, price and picture. It also sets a tap on the details block to open the
 * listing page in WebActivity. The base class's initCommenView and initCommenData run before this
 * class touches its own views and data.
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

public class BaseChatItemViewBuildingLeft extends BaseChatItemView {
	private TextView tv_building_name;
	private TextView tv_money;
	private TextView tv_title;
	private TextView tv_content;
	private RemoteImageView iv_icon;
	private LinearLayout ll_itemdetals;

	public BaseChatItemViewBuildingLeft(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		View view = getLayoutInflater().inflate(
				R.layout.zxchat_z_building_left, this, true);
		super.initCommenView();
		tv_building_name = (TextView) view
				.findViewById(R.id.tv_zxchat_buildingred_building_l);
		tv_money = (TextView) view
				.findViewById(R.id.tv_zxchat_buildingred_money_l);
		tv_title = (TextView) view
				.findViewById(R.id.tv_zxchat_buildingred_title_l);
		tv_content = (TextView) view
				.findViewById(R.id.tv_zxchat_buildingred_avgprice_l);
		iv_icon = (RemoteImageView) view
				.findViewById(R.id.iv_zxchat_z_cashredpacket_icon_l);
		ll_itemdetals = (LinearLayout) view
				.findViewById(R.id.ll_zxchat_itemdetals);
	}

	@Override
	public void initData(final ZxChat chat, int position, List<ZxChat> mValues) {
		super.initCommenData(chat, position, mValues, false);
		// Every field starts as an empty string, so a missing or short message leaves the texts
		// blank instead of null.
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
		String wap_url = "";
		if (!StringUtils.isNullOrEmpty(chat.message)) {
			String[] houseMessage = chat.message.split(";");
			// Fields are read by position, so a message of fewer than 16 parts skips all of them.
			// String.split also drops trailing empty parts, so a message whose last fields are
			// empty comes out short.
			if (houseMessage.length >= 16) {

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
			huxing_title = houseMessage[15];

		}

}
		// Copied into a final local so the anonymous listener below can capture it.
		final String finalWap_url = wap_url;
		ll_itemdetals.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap splits the message again at tap time and applies the same 16-part check.
				// When the third part equals the fixed label 厂房, a toast is shown and no page
				// opens; otherwise the captured wap_url goes to WebActivity as wapUrl.
				String[] houseMessage = StringUtils.isNullOrEmpty(chat.message) ? new String[0] : chat.message.split(";");
				HouseList houseInfo = new HouseList();
				if (houseMessage.length >= 16) {
					if ("厂房".equals(houseMessage[2])) {
						Utils.toast(context, "暂不支持查看厂房详情");
						return;
					}
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("wapUrl", finalWap_url);
					context.startActivity(intent);
				}
			}
		});

		// Only the house and group_house commands fill the views. A housetype of cs or cz picks
		// the title prefix, and any other type leaves tv_title as it was.
		if (chat.command.equals("house") || chat.command.equals("group_house")) {
			if (housetype.equals("cs")) {
				tv_title.setText("【二手房】" + projName);

			} else if (housetype.equals("cz")) {
				tv_title.setText("【租房】" + projName);
			}
			tv_building_name.setText(huxing_title);

			tv_content.setVisibility(View.VISIBLE);
			// Example: room 2, hall 1 and area 85 give "2室1厅  85平", while room 0 and hall 0 give
			// just "85平".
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
