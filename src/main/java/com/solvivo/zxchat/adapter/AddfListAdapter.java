/*
 * Binds search-result contacts to list rows, each showing a name prefixed with the contact's type,
 * and, when a friend list was supplied, either an "already added" label or an "add" button.
 * getView reuses row views through Holder and picks the display name from nickname, then
 * agentname, then username. It matches each row against the friend list by imusername. Tapping
 * "add" hands the contact to the hosting search activity, unless the contact is the logged-in
 * user.
 */
package com.solvivo.zxchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.zxchat.activity.ZX_ChatAddFriendBySearchActivity;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.ArrayList;
import java.util.List;

public class AddfListAdapter extends BaseAdapter {

	private Context context;
	private List<ImContact> list;
	/**
	 * Null only when the adapter is built with the two-argument constructor. In that case each
	 * row's add/added state is left as the layout defines it, though the add button still gets its
	 * listener.
	 */
	private List<ImContact> myFriends;

	public AddfListAdapter(Context context, List<ImContact> values) {
		this.context = context;
		this.list = values;
		myFriends = null;
	}

	public AddfListAdapter(Context context, List<ImContact> values,
			List<ImContact> myFriends) {
		this.context = context;
		this.list = values;
		this.myFriends = myFriends;
		if (this.myFriends == null) {
			this.myFriends = new ArrayList<ImContact>();
		}
	}

	/**
	 * This method does not call notifyDataSetChanged, so visible rows update only on their next
	 * bind. A null argument becomes an empty list, so every row then shows the add button.
	 */
	public void setMyFriends(List<ImContact> myFriends) {
		this.myFriends = myFriends;
		if (this.myFriends == null) {
			this.myFriends = new ArrayList<ImContact>();
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.zxchat_addf_lv_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.ll_right_state = (LinearLayout) view
					.findViewById(R.id.ll_right_state);
			holder.tv_add_not = (TextView) view.findViewById(R.id.tv_add_not);
			holder.tv_add_already = (TextView) view
					.findViewById(R.id.tv_add_already);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final ImContact imc = (ImContact) getItem(position);
		// A missing nickname, or one equal to the fixed placeholder text, falls back to agentname
		// and then username; e.g. usertype "A" with agentname "X" shows "A-X".
		if (StringUtils.isNullOrEmpty(imc.nickname)
				|| "联系人名字".equals(imc.nickname.trim())) {
			if (!StringUtils.isNullOrEmpty(imc.agentname)) {
				holder.tv_name.setText(imc.usertype + "-" + imc.agentname);
			} else {
				holder.tv_name.setText(imc.usertype + "-" + imc.username);
			}
		} else {
			holder.tv_name.setText(imc.usertype + "-" + imc.nickname);
		}
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(imc.comname)) {
			sb.append(imc.comname);
		}
		if (!StringUtils.isNullOrEmpty(imc.district)) {
			sb.append(" (" + imc.district + ")");
		}
		if (!StringUtils.isNullOrEmpty(imc.comarea)) {
			sb.append(imc.comarea);
		} else {
			if (!StringUtils.isNullOrEmpty(imc.allcomarea)) {
				String[] comareas = imc.allcomarea.split("-");
				sb.append(comareas[0]);
			}
		}
		if (myFriends != null) {
			holder.ll_right_state.setVisibility(View.VISIBLE);
			boolean isMyFriend = false;
			// Linear scan by imusername, so each bind costs one pass over the friend list; a match
			// shows the added label and hides the add button.
			for (ImContact friend : myFriends) {
				if (StringUtils.equals(friend.imusername,
						list.get(position).imusername)) {
					isMyFriend = true;
					break;
				}
			}
			if (isMyFriend) {
				holder.tv_add_already.setVisibility(View.VISIBLE);
				holder.tv_add_not.setVisibility(View.GONE);
			} else {
				holder.tv_add_already.setVisibility(View.GONE);
				holder.tv_add_not.setVisibility(View.VISIBLE);
			}
		}
		// 点击添加按钮
		holder.tv_add_not.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind, so a recycled row always acts on the contact at
			// its current position. Outside the self case, the adapter's context must be a
			// ZX_ChatAddFriendBySearchActivity or the cast throws ClassCastException.
			@Override
			public void onClick(View v) {
				// 如果是添加自己为好友就提示是不是要添加自己
				if (ChatInit.getImusername().equals(imc.imusername)) {
					Utils.toast(
							context,
							context.getResources().getString(
									R.string.chat_add_self));
				} else {
					((ZX_ChatAddFriendBySearchActivity) context)
							.addBuddy((ImContact) AddfListAdapter.this
									.getItem(position));
				}
			}
		});
		return view;
	}

	/**
	 * Kept in the row view's tag so that recycled rows skip the findViewById lookups.
	 */
	class Holder {
		TextView tv_name;
		LinearLayout ll_right_state;
		TextView tv_add_not;
		TextView tv_add_already;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called for it; getItem likewise returns
		// null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
