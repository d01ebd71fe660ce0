/*
 * Adapts a list of ImContactAgent rows for display, filling each row with an avatar, a display
 * name and a line built from company, district and area. When a contacts list is supplied, each
 * row also shows an "added" or "not added" marker. The marker depends on whether any contact's
 * imusername matches that agent's managername.
 */
package com.solvivo.zxchat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.zxchat.entity.ImContactAgent;
import com.calderel.zxchat.entity.ImContact;

import java.util.ArrayList;
import java.util.List;

public class AddfListAdapter extends BaseAdapter{

	private Context context;
	private List<ImContactAgent> list;
	private List<ImContact> myFriends;

	/**
	 * With this constructor myFriends stays null, so getView leaves the add-state block as the
	 * layout defines it.
	 */
	public AddfListAdapter(Context context, List<ImContactAgent> values) {
		this.context = context;
		this.list = values;
		myFriends = null;
	}

	/**
	 * A null friends list is replaced with an empty one, so the marker block is still shown and
	 * every row reads as not added.
	 */
	public AddfListAdapter(Context context, List<ImContactAgent> values, List<ImContact> friends) {
		this.context = context;
		this.list = values;
		myFriends = friends;
		if (myFriends == null) {
			myFriends = new ArrayList<ImContact>();
		}
	}

	public void setMyFriends(List<ImContact> friends) {
		myFriends = friends;
		if (myFriends == null) {
			myFriends = new ArrayList<ImContact>();
		}
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		// Reuses recycled row views, keeping their child views in a Holder stored as the view's
		// tag so findViewById runs only when a row is first inflated.
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.addf_lv_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.riv_icon = (RemoteImageView) view.findViewById(R.id.iv_left_icon);
			holder.ll_right_state = (LinearLayout) view.findViewById(R.id.ll_right_state);
			holder.tv_add_not = (TextView) view.findViewById(R.id.tv_add_not);
			holder.tv_add_already = (TextView) view.findViewById(R.id.tv_add_already);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		ImContactAgent imc = (ImContactAgent)getItem(position);
		
		// The avatar uses photourl first, then potrait, and falls back to the default icon when
		// both are null.
		if (imc.photourl != null) {
			holder.riv_icon.setYxdCacheImage4Chat(imc.photourl, R.drawable.chat_default_icon);
		} else if (imc.potrait != null) {
			holder.riv_icon.setYxdCacheImage4Chat(imc.potrait, R.drawable.chat_default_icon);
		} else {
			holder.riv_icon.setImageResource(R.drawable.chat_default_icon);
		}
		
		// Falls back to agentname when nickname is empty or equals the fixed placeholder text
		// shown here.
		if(StringUtils.isNullOrEmpty(imc.nickname) || "联系人名字".equals(imc.nickname.trim())){
			holder.tv_name.setText(imc.agentname);
		}else{
			holder.tv_name.setText(imc.nickname);
		}
		
		StringBuffer sb = new StringBuffer();
		if(!StringUtils.isNullOrEmpty(imc.comname)){
			sb.append(imc.comname);
		}
		if(!StringUtils.isNullOrEmpty(imc.district)){
			sb.append(" ("+imc.district+")");
		}
		if(!StringUtils.isNullOrEmpty(imc.comarea)){
			sb.append(imc.comarea);
		}else if(!StringUtils.isNullOrEmpty(imc.allcomarea)){
			// Only the first dash-separated part is shown; for example "A-B-C" gives "A", and a
			// value with no dash is shown whole.
			String[] comareas = imc.allcomarea.split("-");
			sb.append(comareas[0]);
		}
		
		holder.tv_state.setText(sb.toString());
		
		if (myFriends != null) {
			holder.ll_right_state.setVisibility(View.VISIBLE);
			// Both markers are reset before the search because a recycled view may still show the
			// previous row's state.
			holder.tv_add_already.setVisibility(View.GONE);
			holder.tv_add_not.setVisibility(View.VISIBLE);
			// Mark as already added when the agent is among the user's contacts
			for (ImContact friend : myFriends) {
				// Contacts or agents with an empty name never match, so such rows stay marked as
				// not added.
				if (!StringUtils.isNullOrEmpty(friend.imusername) && !StringUtils.isNullOrEmpty(list.get(position).managername)) {
					if (friend.imusername.equals(list.get(position).managername)) {
						holder.tv_add_already.setVisibility(View.VISIBLE);
						holder.tv_add_not.setVisibility(View.GONE);
						break;
					}
				}
			}
		}
		return view;
	}
	
	class Holder {
		RemoteImageView riv_icon;
		TextView tv_name, tv_state,tv_add_not,tv_add_already;
		LinearLayout ll_right_state;
	}
}
