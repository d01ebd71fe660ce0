/*
 * Lets the user pick a contact to open a chat with, either from an expandable group list or from a
 * keyword search. onCreate finds the views. initData then loads from ImDbManager the groups named
 * "我的好友" and their contacts, and hands them to GroupMemberAdapter. Typing in the search box swaps
 * the expandable list for a ListView of database results held in list_search. Picking a contact
 * from either list reuses the incoming Intent, redirects it to ZX_ChatActivity with the contact's
 * name and group id, and finishes this screen. The recommend-group text instead opens
 * ZX_QChatListActivity.
 */
package com.solvivo.zxchat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZX_AddRecommendActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener {
	
	private com.solvivo.zxchat.activity.ZX_AddRecommendActivity.GroupMemberAdapter gAdapter;
	private List<ImContactGroup> listGroup;
	/**
	 * Kept parallel to listGroup: index i holds the contacts of the i-th group.
	 */
	private List<List<ImContact>> listFriend;
	private HashMap<String,ImContact> hashMap;
	private ExpandableListView elv_groupmembers;
	private ListView lv_search_result;
	private EditText et_member_search;
	private ImageView iv_member_delete;
	private ImDbManager imDbManager;
	private com.solvivo.zxchat.activity.ZX_AddRecommendActivity.SearchListAdapter searchListAdapter;
	/**
	 * The latest non-empty search result. The search list's click handler indexes into it, so it
	 * must stay the list the search adapter shows.
	 */
	private List<ImContact> list_search;
	private TextView tv_recommend_group;
	/**
	 * Contact count of the matching group, shown as the denominator of the online counter in the
	 * group header.
	 */
	private int sumCount=0;
	/**
	 * Closed in onDestroy if it is still showing.
	 */
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_add_recommend_layout);
		setTitle("选择联系人");
		// initView must run first, because initData attaches the adapter to elv_groupmembers and
		// registerListeners needs every view found.
		initView();
		
		initData();
		// Opens the first group that initData kept.
		elv_groupmembers.expandGroup(0);
		registerListeners();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}
	protected void registerListeners() {
		iv_member_delete.setOnClickListener(this);
		tv_recommend_group.setOnClickListener(this);
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into list_search, because SearchListAdapter was built
				// on that same list.
				int index = position;
				// getIntent() returns this activity's own Intent, so the extras it arrived with
				// travel on to ZX_ChatActivity together with the two added here.
				Intent intent = getIntent();
				intent.setClass(mContext, ZX_ChatActivity.class);
				intent.putExtra("form", list_search.get(index).name);
				intent.putExtra("group_name", list_search.get(index).contact_group_id);
				startActivity(intent);
				// Finishing removes the picker, so leaving the chat does not return here.
				finish();
				 
			}
		});
		elv_groupmembers.setOnGroupClickListener(this);
		elv_groupmembers.setOnChildClickListener(this);
		et_member_search.addTextChangedListener(new TextChangeListener());
	}
	private void initData() {
		if (imDbManager==null) {
			imDbManager = new ImDbManager(mContext);
		}
		getIntent();
			if (listFriend == null) {
				listFriend = new ArrayList<List<ImContact>>();
			}
			
			if (listGroup == null) {
				listGroup = new ArrayList<ImContactGroup>();
			}
			// Only groups whose name equals this literal are kept; every other group from the
			// database is left out of the tree.
			for(ImContactGroup imcg : imDbManager.getListContactGroup()){
				if ("我的好友".equals(imcg.name)) {
					listGroup.add(imcg);
				}
			}
			for (int i = 0; i < listGroup.size(); i++) {
				// add(i, ...) fills listFriend in step with listGroup, so index i of both lists
				// refers to the same group.
				listFriend.add(i, imDbManager.getListContact(listGroup.get(i).name,-10010));
				if ("我的好友".equals(listGroup.get(i).name)) {
					// If several groups match, the size of the last one wins.
					sumCount = listFriend.get(i).size();
				}
			}
			UtilsLog.i("info", "listGroup"+listGroup.size());
			UtilsLog.i("info", "listFriend" + listFriend.size());
			if(list_search==null){
				list_search = new ArrayList<ImContact>();
			}
			// The adapter holds references to these two lists, not copies.
			gAdapter = new GroupMemberAdapter(mContext, listGroup, listFriend);
			elv_groupmembers.setAdapter(gAdapter);
	}
	private void initView() {
		et_member_search = (EditText) findViewById(R.id.et_member_keyword);
		elv_groupmembers = (ExpandableListView) findViewById(R.id.elv_groupmembers);
		iv_member_delete = (ImageView) findViewById(R.id.iv_member_delete);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		tv_recommend_group = (TextView)findViewById(R.id.tv_recommend_group);
	}
		@Override
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
			UtilsLog.i("info", "onGroupClick 305");
			// Returning false lets ExpandableListView expand or collapse the group when its header
			// is tapped.
			return false;
		}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		UtilsLog.i("info", "onChildClick 313"+gAdapter.getChild(groupPosition, childPosition).toString());
		
		UtilsLog.i("info", "onChildClick 313"+groupPosition+"/"+childPosition);
		// The same Intent reuse as the search click, but the child comes from the adapter's own
		// lists.
		Intent intent = getIntent();
		intent.setClass(mContext, ZX_ChatActivity.class);
		intent.putExtra("group_name", gAdapter.getChild(groupPosition, childPosition).contact_group_id);
		intent.putExtra("form", gAdapter.getChild(groupPosition, childPosition).name);
		startActivity(intent);finish();
		return false;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_member_delete:
			// Setting empty text fires TextChangeListener with an empty key, which hides the
			// search list and shows the tree again.
			et_member_search.setText("");
			break;
		case R.id.tv_recommend_group:
			Intent intent = getIntent();
			intent.setClass(mContext, ZX_QChatListActivity.class);
			// Unlike a contact pick, this path leaves the picker open underneath.
			intent.putExtra("from", "recommend");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
		
		
	//下方为adapter类
	/**
	 * @Description:为ExpandableListView 绑定Adapter
	 */
	public class GroupMemberAdapter extends BaseExpandableListAdapter{

		private List<List<ImContact>> child;
		private List<ImContactGroup> group;
		private Context mContext;
		public GroupMemberAdapter(Context c,List<ImContactGroup> group,List<List<ImContact>> child) {
			this.child = child;
			this.group = group;
			this.mContext = c;
		}
		
		public ImContact getChild(int groupPosition, int childPosition) {
			// Indexes directly; positions come from the list view, which sizes groups with
			// getChildrenCount.
			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			// Returns 0 when the group index has no entry in child or its entry is null, so such a
			// group shows as empty.
			return (child.size() > groupPosition && child.get(groupPosition)!= null)?child.get(groupPosition).size() : 0;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (child != null) {
				ImContact imCantact = child.get(groupPosition).get(childPosition);
				// A holder is filled only when a row is inflated. A recycled row brings its holder
				// back from the view tag, and that replaces this new one.
				ChildViewHolder childViewHolder = new ChildViewHolder();
				if(convertView == null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.zxchat_group_member_child_item, null);
					
						childViewHolder.tv_menu_child = (TextView)convertView.findViewById(R.id.tv_menu_child);
						childViewHolder.tv_menu_child_msg = (TextView) convertView.findViewById(R.id.tv_menu_child_msg);
						childViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
						childViewHolder.iv_added = (ImageView) convertView.findViewById(R.id.iv_added);
					
				
					
					convertView.setTag(childViewHolder);
				}else{
					childViewHolder = 	(ChildViewHolder) convertView.getTag();
				}
				// The added-marker is hidden on every bind. Its image is still set at the end, but
				// it stays invisible.
				childViewHolder.iv_added.setVisibility(View.GONE);
				
				
				childViewHolder.tv_menu_child.setText(imCantact.nickname);
				ImageUtils.setImage(imCantact.potrait, R.drawable.zxchat_chat_default_icon, childViewHolder.iv_left_icon);
				StringBuffer  sb = new StringBuffer();
				
				// Only the string "1" counts as online; any other value, including null, shows the
				// second label.
				String s = "1".equals(imCantact.online)?"在线":"离线";
				sb.append("【").append(s).append("】 ");
				// Empty pieces are skipped. For example, company "X", district "Y" and comarea
				// "A-B" give "【label】 X Y [A]".
				if (!StringUtils.isNullOrEmpty(imCantact.company)) {
					sb.append(imCantact.company);
				}
				if (!StringUtils.isNullOrEmpty(imCantact.district)) {
					sb.append(" ").append(imCantact.district);
				}
				if (!StringUtils.isNullOrEmpty(imCantact.comarea)) {
					// Only the part before the first '-' is shown; a comarea without '-' is shown
					// whole.
					String[] comareas = imCantact.comarea.split("-");
					sb.append(" ").append("[").append(comareas[0]).append("]");
				}
				childViewHolder.tv_menu_child_msg.setText(sb.toString());
				childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.zxchat_gma_child_n));
			}
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public int getGroupCount() {
			return group.size();
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new header view is inflated on every call instead of reusing convertView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zxchat_group_member_group_item, null);
			
			TextView tv_menu_group = (TextView)convertView.findViewById(R.id.tv_menu_group);
			TextView tv_group_right = (TextView)convertView.findViewById(R.id.tv_group_right);
			ImageView iv_menu_group = (ImageView) convertView.findViewById(R.id.iv_menu_group);
			tv_menu_group.setText(group.get(groupPosition).name);
			if ("我的好友".equals(group.get(groupPosition).name)) {
				tv_group_right.setVisibility(View.VISIBLE);
				// onlineCount is a static field on ZX_ChatCustomerListActivity and is shared with
				// that screen. If it is above sumCount, it is reset to 0 here: 7 online with 5
				// contacts displays "0/5".
				if(ZX_ChatCustomerListActivity.onlineCount>sumCount){ZX_ChatCustomerListActivity.onlineCount=0;}
				tv_group_right.setText(ZX_ChatCustomerListActivity.onlineCount+"/"+sumCount);
			}
			if("临时客户".equals(group.get(groupPosition).name)){
				tv_menu_group.setText(group.get(groupPosition).name+"(只保留在本地)");
			}
			// The arrow icon follows the expansion state passed in for this header.
			if(isExpanded){
				iv_menu_group.setImageResource(R.drawable.zxchat_gma_group_expanded);
			}else{
				iv_menu_group.setImageResource(R.drawable.zxchat_gma_group_collapse);
			}
			return convertView;
		}
		
		public boolean hasStableIds() {
			// Ids are plain positions, so they change when the lists change.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	/**
	 * @Description: childview的holder 	
	 */
	public class ChildViewHolder{
		TextView tv_menu_child;
		TextView tv_menu_child_msg;
		ImageView iv_left_icon;
		ImageView iv_added;
	}
	/**
	 * 对输入框进行监听，改变listView的内容
	 *
	 */
	private class TextChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every keystroke runs a new database search for the whole current text.
			String key = s.toString();
			if(!StringUtils.isNullOrEmpty(key)){
				iv_member_delete.setVisibility(View.VISIBLE);
				List<ImContact> result = imDbManager.searchImcontact(key);
				// Only a non-empty result replaces list_search and the adapter. An empty or null
				// result leaves whatever was showing before, including an older result list.
				if(result!=null&&result.size()>0){
					list_search = result;
					// A new adapter is built for each query instead of calling updateData.
					searchListAdapter = new SearchListAdapter(mContext, list_search);
					lv_search_result.setAdapter(searchListAdapter);
					lv_search_result.setVisibility(View.VISIBLE);
					elv_groupmembers.setVisibility(View.GONE);
				}
			}else{
				// An empty key restores the tree and hides both the delete icon and the result
				// list.
				iv_member_delete.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.GONE);
				elv_groupmembers.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	/**
	 * @Description:搜素结果为listview的Adapter 
	 */
	private class SearchListAdapter extends BaseAdapter{
		private List<ImContact> list;
		private Context context;
		
		public SearchListAdapter(Context c,List<ImContact> lst){
			this.context = c;
			this.list = lst;
		}
		
		public void updateData(List<ImContact> lst){
			// Replaces the backing list and then tells the ListView to redraw from it.
			this.list = lst;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImContact imCantact = list.get(position);
			ChildViewHolder childViewHolder = new ChildViewHolder();
			if(convertView == null){
				// Inflates with the activity's mContext; the adapter's own context field is not
				// used here.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.zxchat_group_member_child_item, null);
				
					childViewHolder.tv_menu_child = (TextView)convertView.findViewById(R.id.tv_menu_child);
					childViewHolder.tv_menu_child_msg = (TextView) convertView.findViewById(R.id.tv_menu_child_msg);
					childViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
					childViewHolder.iv_added = (ImageView) convertView.findViewById(R.id.iv_added);
				
			
				
				convertView.setTag(childViewHolder);
			}else{
				childViewHolder = 	(ChildViewHolder) convertView.getTag();
			}
			// Falls back to agentname when nickname is empty or, after trimming, equals this
			// placeholder literal.
			if (StringUtils.isNullOrEmpty(imCantact.nickname) || "经纪人名字".equals(imCantact.nickname.trim())) {
				childViewHolder.tv_menu_child.setText(imCantact.agentname);
			} else {
				childViewHolder.tv_menu_child.setText(imCantact.nickname);
			}
			ImageUtils.setImage(imCantact.potrait, R.drawable.zxchat_chat_default_icon, childViewHolder.iv_left_icon);
			// Unlike the tree rows, fields are printed as stored: no empty checks, no online
			// label, and comarea is not split.
			childViewHolder.tv_menu_child_msg.setText("【"+imCantact.online+"】 "+imCantact.company+" "+imCantact.district+" ["+imCantact.comarea+"]");
			childViewHolder.iv_added.setImageDrawable(getResources().getDrawable(R.drawable.zxchat_gma_child_n));
			
			return convertView;
		}
		
	}
}
