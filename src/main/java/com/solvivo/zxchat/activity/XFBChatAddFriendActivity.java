/*
 * Searches for agents by keyword as the user types and shows the matches in a list, marking the
 * ones already in the local contact list and opening a detail screen when one is tapped. Each
 * trimmed text change goes through requestSearch, which starts a SearchFriendTask whose
 * onPostExecute fills the shared data list and toggles the count, empty and list views. onResume
 * reloads contacts from ImDbManager into FriendListAdapter so row buttons show "已添加" or "添加 ", and
 * onPause/onResume save and restore the list scroll position. A scroll listener tracks the last
 * visible row and the totalcount/isLoading state to decide whether to search again.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.XFBFriendAgentInfo;
import com.solvivo.agent.entity.XFBQueryScoreResult;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ImDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加好友
 */
public class XFBChatAddFriendActivity extends BaseActivity {
	private ListView lv_add_friend_type;

	private TextView tv_show_num;
	private View chat_add_frend_line;
	private TextView tv_no_data;
	private ImageView iv_delete = null;
	private EditText et_chat_add_friend_search;
	private FriendListAdapter adapter = null;
	/**
	 * Backing list shared with the adapter; onPostExecute and requestSearch clear and refill it in
	 * place, then hand it back to the adapter.
	 */
	private List<XFBFriendAgentInfo> data = new ArrayList<XFBFriendAgentInfo>();
	/**
	 * Set by onScroll when the last item is on screen; read by onScrollStateChanged.
	 */
	private Boolean isLastRow = false;
	/**
	 * Starts true so scrolling cannot trigger a search before the first non-empty result arrives
	 * and sets it false.
	 */
	private boolean isLoading = true;
	/**
	 * Total reported by the last successful search; the scroll listener compares the adapter count
	 * against it.
	 */
	private long totalcount = 1000;
	/**
	 * Latest trimmed text from the search box, which the scroll listener passes back to
	 * requestSearch.
	 */
	private String str_search = "";
	private int currentPage = 1;
	private SearchFriendTask searchTask = null;
	/**
	 * Last keyword that requestSearch acted on; a repeat of the same keyword is ignored.
	 */
	private String search_key = "";
	private ImDbManager imDbManager;
	private List<ImContact> listMyFriend;
	/**
	 * List scroll state saved in onPause and restored in onResume, so returning from the detail
	 * screen keeps the position.
	 */
	private Parcelable lv_friend_state;
	
	private ArrayList<HashMap<String, Object>> addTypeList;
	private Intent typeIntent;
	
	private int screenHeight;// 屏幕高度

	private int statusbarHeight;// 状态栏高度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_chat_add_friend_list);
		setTitle("添加好友");
		
		
		initView();
		initData();

		registerListener();
		Analytics.showPageView("新房帮app-2.6.1-添加好友");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The visible display frame's top edge is the height taken by the status bar, later passed
		// to the toast in onPostExecute.
		Rect outRect = new Rect();    
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);  
         //获取手机顶部状态栏的高度
        statusbarHeight = outRect.top;
        
		// A top of 0 would place the toast wrongly, so a fixed 48 is used instead.
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}
	}

	private void registerListener() {
	
		et_chat_add_friend_search.addTextChangedListener(new TextWatcher() {
			private String s_before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
				// Keeps the old text so afterTextChanged can tell whether the trimmed content
				// really changed.
				s_before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a change in trimmed text starts a search: going from "ab" to "ab " trims to
				// "ab" both times, so no request is made.
				if (!s_before.trim().equals(s.toString().trim())) {
					str_search = s.toString().trim();
					requestSearch(str_search);
				}
				// The clear icon follows the raw text, so a lone space still shows it even though
				// no search runs.
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}

			}
		});
		lv_add_friend_type.setOnScrollListener(new MyOnScrollListener());
		iv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.iv_delete:
			// Emptying the field fires afterTextChanged, which calls requestSearch("") and clears
			// the results.
			et_chat_add_friend_search.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * @param kwd
	 * @Method: requestSearch
	 * @Description:发送请求
	 */
	private void requestSearch(String kwd) {
		// Acts only when the keyword differs from search_key, so repeated calls with the same text
		// do nothing.
		if (!kwd.equals(search_key)) {
			search_key = kwd;
			// An empty keyword resets the screen instead of searching: results are cleared and the
			// count and no-data views hidden.
			if (StringUtils.isNullOrEmpty(search_key)) {
				data.clear();
				adapter.update(data);
				tv_show_num.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.GONE);
			} else {
				// Cancelling the running task means AsyncTask will not call its onPostExecute, so
				// an older keyword's results cannot overwrite newer ones.
				if (searchTask != null) {
					searchTask.cancel(true);
					searchTask = null;
				}
				searchTask = new SearchFriendTask(kwd);
				searchTask.execute(new String[]{"210.aspx"});
			}
		}
	}

	/**
	 * @Method: initView
	 * @Description:初始化View
	 */

	private void initView() {
		
		lv_add_friend_type = (ListView) findViewById(R.id.lv_add_friend_type);
		// The list, count, divider, clear icon and no-data views start hidden until text is
		// entered or results arrive.
		lv_add_friend_type.setVisibility(View.GONE);
		tv_show_num = (TextView) findViewById(R.id.tv_show_num);
		tv_show_num.setVisibility(View.GONE);
		chat_add_frend_line = findViewById(R.id.chat_add_frend_line);
		chat_add_frend_line.setVisibility(View.GONE);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setVisibility(View.GONE);
		et_chat_add_friend_search = (EditText) findViewById(R.id.et_chat_add_friend_search);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_no_data.setVisibility(View.GONE);
		// The adapter wraps the same data list the search task fills, so updates to data show
		// through it.
		adapter = new FriendListAdapter(XFBChatAddFriendActivity.this, data);
		Utils.showKeyBoardLater(mContext, et_chat_add_friend_search);
	}
 
	private void initData() {
		// The adapter must exist before it is attached here, which is why initView runs first in
		// onCreate.
		lv_add_friend_type.setAdapter(adapter);
		imDbManager = new ImDbManager(this);
	}

	
  
	@Override
	protected void onResume() {
		super.onResume();
		// Contacts are reloaded on every resume so a friend added on the detail screen shows as
		// already added on return.
		listMyFriend = imDbManager.getListContact();
		// An empty or null contact list leaves the adapter's previous list as it is.
		if (listMyFriend!=null && listMyFriend.size() != 0) {
			adapter.setListMyFriend(listMyFriend);
			adapter.notifyDataSetChanged();
		}
		if (lv_friend_state!=null) {
			lv_add_friend_type.onRestoreInstanceState(lv_friend_state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		lv_friend_state = lv_add_friend_type.onSaveInstanceState();
	}
	/**
	 * 判断该好友时候是我的好友
	 * @param listMyFriend 用户的好友列表
	 * @param username  查询的好友用户名
	 * @return
	 */
	public boolean isInFriendList(List<ImContact> listMyFriend,String username){
		boolean flag = false;
		for (ImContact friend : listMyFriend) {
			if (StringUtils.deleteMH(friend.imusername).equals(StringUtils.deleteMH(username))) {
				flag=true;
				break;
			}
		}
		return flag;
	}
	private String deleteMH(String username) {
		return username;
	}
 
	/**
	 * 查询经纪人
	 */
	class SearchFriendTask extends AsyncTask<String, Void, XFBQueryScoreResult<XFBFriendAgentInfo>> {
		private Dialog dialog;
		private String search_key;

		public SearchFriendTask(String search_key) {
			this.search_key = search_key;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected XFBQueryScoreResult<XFBFriendAgentInfo> doInBackground(String... params) {
			// Missing arguments or a cancelled task end early with null.
			if (params == null || params[0] == null || isCancelled())
				return null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo().userid);
				map.put("kwd", search_key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(XFBQueryScoreResult<XFBFriendAgentInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only this result code is handled as success; any other code hides the list and
				// shows the server message as a toast.
				if (result.result.equals("11200")) {
					// Reset to 0 so an empty result leaves totalcount at 0 and the no-data message
					// shows below.
					totalcount = 0L;
					if (result.getList() != null && result.getList().size() > 0) {
						// For example a count of "25" with 20 returned items sets totalcount to
						// 25, so the adapter count of 20 is still below the total.
						totalcount = Long.valueOf(result.count);
						lv_add_friend_type.setVisibility(View.VISIBLE);
						data.clear();
						data.addAll(result.getList());
						adapter.update(data);
						isLoading = false;
						tv_show_num.setVisibility(View.VISIBLE);
						tv_show_num.setText("共" + data.size()+ "个置业顾问");
					} else {
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
						if(totalcount == 0 ){
							tv_no_data.setText("无法找到该用户，请检查填写的账号是否正确!");
							tv_no_data.setVisibility(View.VISIBLE);
						}
					}
					
					// If the user emptied the box while the task ran, the results that just
					// arrived are dropped and every result view hidden.
					if ("".equals(et_chat_add_friend_search.getText().toString().trim())) {
						data.clear();
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.GONE);
					}

				} else {
					lv_add_friend_type.setVisibility(View.GONE);
					tv_show_num.setVisibility(View.GONE);
					Utils.showWidthToast(mContext, result.message, baseLayout.header_bar.getHeight(),statusbarHeight);
				}
			} else {
				
					// A null result shows a connection message; views stay visible only if the
					// adapter still holds earlier results.
					Utils.toast(mContext, "网络连接超时，请稍后再试!");
					if (adapter.getCount() == 0) {
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
					}else {
						lv_add_friend_type.setVisibility(View.VISIBLE);
						tv_show_num.setVisibility(View.VISIBLE);
					}
					
			}

			super.onPostExecute(result);
		}
	}

	class FriendListAdapter extends BaseListAdapter<XFBFriendAgentInfo> {
		
		
		/**
		 * Adapter's own copy of the contacts, filled through setListMyFriend and checked for each
		 * row.
		 */
		private List<ImContact> listMyFriend = new ArrayList<ImContact>();
		
		public FriendListAdapter(Context context, List<XFBFriendAgentInfo> values) {
			super(context, values);
		}
		
    	public void setListMyFriend(List<ImContact> listMyFriend) {
			// An empty incoming list does not clear the existing copy, so previous contacts are
			// kept.
			if (listMyFriend.size()!=0) {
				this.listMyFriend.clear();
			}
			this.listMyFriend.addAll(listMyFriend);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final ViewHolder viewHolder;
			// New rows are inflated once and their child views cached in a ViewHolder on the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xfb_friend_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_friend_name = (TextView) convertView
						.findViewById(R.id.tv_friend_name);
				viewHolder.tv_friend_state = (TextView) convertView
						.findViewById(R.id.tv_friend_state);
				viewHolder.riv_friend_icon = (RemoteImageView) convertView
						.findViewById(R.id.riv_friend_icon);
				viewHolder.view_line = convertView.findViewById(R.id.view_line);
				viewHolder.btn_add_friend = (Button) convertView.findViewById(R.id.btn_add_friend);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.view_line.setVisibility(View.VISIBLE);
			viewHolder.btn_add_friend.setVisibility(View.VISIBLE);

			final XFBFriendAgentInfo agentInfo = mValues.get(position);
			String friend_name_str = agentInfo.realname;
			// Falls back to username when realname is null or empty.
			if (StringUtils.isNullOrEmpty(friend_name_str)) {
				friend_name_str = agentInfo.username;
			}
			viewHolder.tv_friend_name.setText(friend_name_str);

			viewHolder.tv_friend_state.setText(agentInfo.projname);
			
			// Rows without a license_url get the default avatar, so a recycled row does not keep
			// another agent's image.
			if (StringUtils.isNullOrEmpty(agentInfo.license_url)) {
				viewHolder.riv_friend_icon.setImageResource(R.drawable.xfb_chat_userdefault);
			} else {
				viewHolder.riv_friend_icon.setNewImage(agentInfo.license_url, false);
			}
			// Both branches set the icon, color and text, because a recycled row may still show
			// the state of its previous agent.
			if (listMyFriend.size()!=0 && isInFriendList(listMyFriend, agentInfo.username)) {
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.xfb_btn_already_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(),drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.drawable.xfb_btn_already_add_friend_text));
				viewHolder.btn_add_friend.setText("已添加");
			}else {
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.xfb_btn_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(),drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.drawable.xfb_btn_apartment_refresh_text));
				viewHolder.btn_add_friend.setText("添加 ");
			}
			
			// Listeners are set again on each bind so the click uses this position's agentInfo
			// rather than the one a recycled row first held.
			viewHolder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (Utils.isNetworkAvailable(mContext)) {
						Intent intent = new Intent(
								XFBChatAddFriendActivity.this, XFBChatUserDetailDataActivity.class);
						// The detail screen gets "x:" followed by the username after
						// StringUtils.deleteMH.
						intent.putExtra("agentName", "x:"+StringUtils.deleteMH(agentInfo.username));
						startActivity(intent);
					} else {
						Utils.toast(mContext, "网络连接超时，请稍后再试!");
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (Utils.isNetworkAvailable(mContext)) {
						Intent intent = new Intent(
								XFBChatAddFriendActivity.this, XFBChatUserDetailDataActivity.class);
						intent.putExtra("agentName", "x:"+StringUtils.deleteMH(agentInfo.username));
						startActivity(intent);
					} else {
						Utils.toast(mContext, "网络连接超时，请稍后再试!");
					}
				}
			});
			
			return convertView;
		}

		public class ViewHolder {
			TextView tv_friend_name;
			TextView tv_friend_state;
			RemoteImageView riv_friend_icon;
			View view_line;
			Button btn_add_friend;
		}
		
	}
	
	/**
	 * 监听列表滚动，滚动到底部时重新请求数据
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Searches again only when the last row is visible, scrolling has stopped, a result
			// has loaded, and fewer rows are shown than totalcount.
			if (isLastRow && SCROLL_STATE_IDLE == scrollState && isLoading == false
					&& adapter.getCount() < totalcount) {
				requestSearch(str_search);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// True when the visible rows reach the end, e.g. first 15 plus 5 visible against 20
			// total items.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}

	}
}
