/*
 * Renders a sent house card in a chat on the right-side building layout. initView inflates it and
 * finds the views. initData converts the JSON message into HouseCardEntity with Gson and shows its
 * two titles, joined descriptions, joined price parts and picture. It also attaches a tap that
 * opens the entity's wapurl in WebActivity.
 */
package com.solvivo.zxchat.command.basechatitemview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.WebActivity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.zxchat.entity.HouseCardEntity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.util.List;

public class BaseChatItemViewHouseCardRight extends BaseChatItemView {
	private TextView tv_building_name;
	private TextView tv_money;
	private TextView tv_title;
	private TextView tv_content;
	private RemoteImageView iv_icon;
	private LinearLayout ll_itemdetals;

	public BaseChatItemViewHouseCardRight(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.zxchat_z_building_right, this,
				true);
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

		// A null or empty message skips parsing, view updates and the click listener entirely.
		if (!StringUtils.isNullOrEmpty(chat.message)) {
			final HouseCardEntity entity = new Gson().fromJson(chat.message,
					HouseCardEntity.class);
			ll_itemdetals.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The listener captured the parsed entity, so an empty wapurl shows a toast
					// and returns without starting an activity.
					if (StringUtils.isNullOrEmpty(entity.wapurl)) {
						Utils.toast(context, "暂不支持查看厂房详情");
						return;
					}
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("wapUrl", entity.wapurl);
					context.startActivity(intent);
				}
			});

			tv_title.setText(entity.title1);
			tv_building_name.setText(entity.title2);

			tv_content.setVisibility(View.VISIBLE);

			// The two description parts are concatenated directly; a null one becomes the text
			// "null".
			tv_content.setText(entity.desc1 + entity.desc2);

			// tap1 and tap2 are joined the same way for the price text.
			tv_money.setText(entity.tap1 + entity.tap2);
			iv_icon.setNewImage(entity.img,
					R.drawable.xfb_chat_recommand_default, true);
		}
	}
}
