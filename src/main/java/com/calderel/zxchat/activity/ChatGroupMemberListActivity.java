/*
 * Shows the members of one chat group, read from the local database for the group passed in the
 * "groupinfo" extra, with the group host pinned in a list header. A GetMemberTask loads members
 * off the main thread: all of them on resume or when the search box empties, or only those
 * matching the typed keyword. Its onPostExecute refills the list and pinyin letters that the
 * adapter was built over, then initData switches the header and the empty image and refreshes the
 * adapter. The searchflag field decides both whether onResume reloads and how initData lays out
 * the screen. Tapping the header or a row opens the configured user detail screen, and the right
 * header action opens the add-members screen.
 */
package com.calderel.zxchat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.ChatGroupMembersAdapter;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.MM_FriendList_SideBar_V2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, View.OnTouchListener{

	private ChatGroupMembersAdapter adapter;
	/**
	 * These lists are handed to the adapter in initView, so they are cleared and refilled in
	 * place; assigning new lists would leave the adapter showing the old objects.
	 */
	private ArrayList<ChatGroupMembersAdapter.Member> list =new ArrayList<ChatGroupMembersAdapter.Member>();
	private List<Character> pinyin =new ArrayList<Character>();
	private TextView tv_menu_child;
	private ImageView iv_left_icon;
	private ImChatGroup groupinfo;
	private String groupid;
	/**
	 * Set by the background task when a non-search load finds the member whose name equals
	 * grouphost_agentid; while it is null, initData hides the header.
	 */
	private ImChatGroupMember host;
	private EditText et_keyword;

	/**
	 * True while the keyword box holds text.
	 */
	private boolean searchflag=false;
	private View ll_host;
	private View ll_header_right;
	private RelativeLayout rl_cancel, rl_data;
	private ListView lv_groupmembers;
	private ImageView iv_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_groupmember);
		setLeft("");
		setTitle("群成员");
		groupinfo =(ImChatGroup) getIntent().getSerializableExtra("groupinfo");
		// The starting intent must carry "groupinfo"; without it getSerializableExtra gives null
		// and this dereference throws.
		groupid=groupinfo.serverid;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a search is shown, coming back to the screen keeps the filtered rows instead of
		// reloading the full list.
		if(!searchflag){
			new GetMemberTask(this).execute();
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (R.id.rl_cancel == v.getId())
			et_keyword.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the host header added in initView, so list rows are offset by one:
		// position 3 maps to list.get(2).
		if(position>0){
			Intent intent =new Intent();
			intent.setClass(mContext, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
			intent.putExtra("agentName", list.get(position-1).imChatGroupMember.name);
			intent.putExtra("form", list.get(position-1).imChatGroupMember.name);
			intent.putExtra("group_name", "我的好友");
			intent.putExtra("fromActivity", "群聊天信息");
			mContext.startActivity(intent);
		}else{
			Intent intent =new Intent();
			intent.setClass(mContext, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
			intent.putExtra("agentName", host.name);
			intent.putExtra("form", host.name);
			intent.putExtra("group_name", "我的好友");
			intent.putExtra("fromActivity", "群聊天信息");
			mContext.startActivity(intent);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke starts a new task: non-empty text searches and hides the add button,
		// empty text reloads everything and brings the button back.
		if(!ZxChatStringUtils.isNullOrEmpty(s.toString())){
			rl_cancel.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.GONE);
			searchflag=true;
			new GetMemberTask(this).execute(s.toString());
		}else{
			searchflag=false;
			new GetMemberTask(this).execute();
			ll_header_right.setVisibility(View.VISIBLE);
			rl_cancel.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent =new Intent();
		intent.setClass(mContext, ChatGroupMemberAddActivity.class);
		intent.putExtra("groupinfo", groupinfo);
		mContext.startActivity(intent);
	}

	/**
	 * Holds the activity weakly so a pending load does not keep a finished screen alive; a call
	 * with no argument or an empty first argument loads the whole group.
	 */
	private static class GetMemberTask extends AsyncTask<String, Void, ArrayList<ChatGroupMembersAdapter.Member>>{

		WeakReference<ChatGroupMemberListActivity> reference;

		GetMemberTask(ChatGroupMemberListActivity activity){
			reference = new WeakReference<>(activity);
		}

		@Override
		protected ArrayList<ChatGroupMembersAdapter.Member> doInBackground(String... params) {
			ChatGroupMemberListActivity activity = reference.get();
			if (activity!=null){
				boolean issearch=false;
				List<ImChatGroupMember> members=null;
				// execute() with no arguments gives an empty params array, so only a non-empty
				// first argument counts as a search.
				if(params!=null&&params.length>0&&!ZxChatStringUtils.isNullOrEmpty(params[0])){
					issearch=true;
				}
				if(issearch){
					ImDbManager db=new ImDbManager(activity);
					members=db.searchChatGroupMembers(activity.groupid, params[0]);
				}else{
					ImDbManager db=new ImDbManager(activity);
					// A null keyword asks the same query for every member of the group.
					members=db.searchChatGroupMembers(activity.groupid, null);
				}
				ArrayList<ChatGroupMembersAdapter.Member> members2=new ArrayList<ChatGroupMembersAdapter.Member>();
				// Outside of a search the group host is shown in the header instead of the list
				for(ImChatGroupMember i:members){
					// The host field is written here on the worker thread and read later by
					// initData on the main thread. During a search the host matches no special
					// case and stays in the results as an ordinary row. Every row is created with
					// SELECTSTATE_GONE.
					if(i.name.equals(activity.groupinfo.grouphost_agentid)&&!issearch){
						activity.host=i;
					}else{
						ChatGroupMembersAdapter.Member m=new ChatGroupMembersAdapter.Member(i, ChatGroupMembersAdapter.Member.SELECTSTATE_GONE);
						members2.add(m);
					}
				}

				// The shared list and pinyin index are refilled in onPostExecute on the main
				// thread, right before notifyDataSetChanged.
				return members2;
			}
			// The result is null only when the activity is gone; otherwise the members reach the
			// UI through onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ChatGroupMembersAdapter.Member> members) {
			super.onPostExecute(members);
			ChatGroupMemberListActivity activity = reference.get();

			if (activity!=null){
				if (members!=null){
					activity.list.clear();
					activity.pinyin.clear();
					// The pinyin section letters are built from members before it is added to the
					// list, so the sidebar lookups match the rows.
					activity.pinyin.addAll(ZxChatUtils.sortGroupMemberItem(members));
					activity.list.addAll(members);
				}
				// initData runs after the refill so the visibility choices see the new list size
				// and host.
				activity.initData();
			}
		}
	}

	private void initView(){
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("");
		tv_header_right.setVisibility(View.VISIBLE);
		Drawable img_off = getResources().getDrawable(R.drawable.zxchat_add_tab);
		// setCompoundDrawables draws the drawable at the bounds it already has, so without
		// setBounds the icon would have zero size.
		img_off.setBounds(0,0 , img_off.getMinimumWidth(), img_off.getMinimumHeight());
		tv_header_right.setPadding(0, 10, 22, 10);
		tv_header_right.setCompoundDrawables(null, null, img_off, null);

		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(this);

		// Inflated with no parent and added as a header before setAdapter, which older Android
		// versions require.
		View headerHost = LayoutInflater.from(mContext).inflate(R.layout.zxchat_groupmemberadd_item_layout, null);
		ll_host=headerHost.findViewById(R.id.ll_host);
		tv_menu_child = (TextView)headerHost.findViewById(R.id.tv_menu_child);
		iv_left_icon = (ImageView)headerHost.findViewById(R.id.iv_left_icon);
		headerHost.findViewById(R.id.line).setVisibility(View.GONE);
		((TextView)headerHost.findViewById(R.id.tv_head)).setText("群主");
		headerHost.findViewById(R.id.iv_added).setVisibility(View.GONE);

		rl_data =(RelativeLayout) findViewById(R.id.rl_data);

		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);
		rl_cancel.setVisibility(View.GONE);
		rl_data.setVisibility(View.VISIBLE);

		lv_groupmembers = (ListView)findViewById(R.id.lv_groupmembers);
		lv_groupmembers.addHeaderView(headerHost);
		adapter =new ChatGroupMembersAdapter(mContext, list, pinyin);
		lv_groupmembers.setAdapter(adapter);
		lv_groupmembers.setOnItemClickListener(this);
		lv_groupmembers.setOnTouchListener(this);

		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
		iv_no_data.setVisibility(View.GONE);

		TextView tv_mid=(TextView) findViewById(R.id.tv_list_mid_letter);
		MM_FriendList_SideBar_V2 sideBar=(MM_FriendList_SideBar_V2)findViewById(R.id.sideBar);
		// Sidebar shows A to Z plus "#".
		sideBar.setRightCharacter(new String[] { "A", "B", "C","D", "E", "F","G", "H", "I","J", "K", "L","M", "N", "O","P", "Q", "R","S", "T", "U","V", "W", "X","Y", "Z", "#" });
		sideBar.setTextView(tv_mid);
		sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no row is filed under the touched letter,
				// and the list then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position!=-1)
					lv_groupmembers.setSelection(position);

			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On ACTION_DOWN over the list the keyboard is hidden; any other action calls
		// performClick. The return value comes from the activity's own onTouchEvent.
		if (R.id.lv_groupmembers == v.getId()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				updateKeyboardState(true);
				break;
			default:
				lv_groupmembers.performClick();
				break;
			}
		}
		return super.onTouchEvent(event);
	}


	/**
	 * Focuses the search box every time, then hides or shows the keyboard; when showing, it first
	 * moves the caret to the end of the text.
	 */
	private void updateKeyboardState(boolean isHidden)
	{
		et_keyword.setFocusableInTouchMode(true);
		et_keyword.setFocusable(true);
		et_keyword.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null)
		{
			if (isHidden)
			{
				inputMgr.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
			} else
			{
				et_keyword.setSelection(et_keyword.getText().toString().length());
				inputMgr.showSoftInput(et_keyword, 0);
			}
		}
	}


	private void initData(){
		// In search mode the host header is hidden because the host is among the results, and an
		// empty result swaps the list area for the no-data image.
		if(searchflag){
			if(list.size()>0){
				rl_data.setVisibility(View.VISIBLE);
				iv_no_data.setVisibility(View.GONE);
			}else{
				rl_data.setVisibility(View.GONE);
				iv_no_data.setVisibility(View.VISIBLE);
			}
			ll_host.setVisibility(View.GONE);
		}else{
			rl_data.setVisibility(View.VISIBLE);
			iv_no_data.setVisibility(View.GONE);
			if(host==null){
				ll_host.setVisibility(View.GONE);
			}else{
				ll_host.setVisibility(View.VISIBLE);
				// The host's label is taken from the first non-empty field: remarks name, true
				// name, nickname, SolvivoName, then name.
				if(!ZxChatStringUtils.isNullOrEmpty(host.RemarksName)){
					// deleteMH is applied to whichever field is chosen before display.
					tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.RemarksName));
				}else if(!ZxChatStringUtils.isNullOrEmpty(host.TrueName)){
					tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.TrueName));
				}else if(!ZxChatStringUtils.isNullOrEmpty(host.nickname)){
					tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.nickname));
				}else if(!ZxChatStringUtils.isNullOrEmpty(host.SolvivoName)){
					tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.SolvivoName));
				}else if(!ZxChatStringUtils.isNullOrEmpty(host.name)){
					tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.name));
				}
				// Loads the host avatar from LogoUrl, with the default avatar resource as the
				// placeholder.
				ImageUtils.setImage(host.LogoUrl, R.drawable.zxchat_newicon_avatar_default, iv_left_icon);
			}
		}
		// Called on every path, because the adapter reads the same list object that the task just
		// refilled.
		adapter.notifyDataSetChanged();
	}
	
}
