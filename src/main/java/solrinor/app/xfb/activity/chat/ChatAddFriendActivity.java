/*
 * Searches the server for people matching the text typed into the search field and shows them a
 * page at a time, with each row marked as already added or not. Each edit goes from the text
 * watcher to requestSearch. That starts a SearchFriendTask, whose onPostExecute fills the shared
 * data list and refreshes FriendListAdapter. The scroll listener starts further tasks for the same
 * key once the user reaches the bottom. The fields currentPage, isLoading, totalcount and
 * str_search tie these steps together. onResume reloads the local IM contacts so the adapter can
 * tell which results are already friends.
 */
package solrinor.app.xfb.activity.chat;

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
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ImDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 添加好友
 */
public class ChatAddFriendActivity extends BaseActivity {
	
	private EditText et_chat_add_friend_search;//搜索用户的框
	private ImageView iv_delete = null;
	private View chat_add_frend_line;
	
	private TextView tv_show_num;//搜索到的人数
	private TextView tv_no_data;//没有搜索到人的提示语
	private FriendListAdapter adapter = null;
	private ListView lv_add_friend_type;//搜到的人的列表	
	/**
	 * The same list object is handed to the adapter in initView; the search task changes it and
	 * then calls adapter.update.
	 */
	private List<FriendAgentInfo> data = new ArrayList<FriendAgentInfo>();
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether to load the next
	 * page.
	 */
	private Boolean isLastRow = false;
	private boolean isLoading = true;
	/**
	 * Starts at 1000 and is replaced with the server's total after each page with rows, or with 0
	 * when a page comes back empty.
	 */
	private long totalcount = 1000;
	private String str_search="";
	private Intent typeIntent;
	private ArrayList<HashMap<String, Object>> addTypeList;
	/**
	 * The next page to request: set to 1 for each new key and incremented after every page that
	 * returns rows, so after the first page it is 2.
	 */
	private int currentPage=1;
	private SearchFriendTask searchTask = null;
	/**
	 * The last key requestSearch acted on; passing the same key again does nothing.
	 */
	private String search_key="";
	private ImDbManager imDbManager;
	/**
	 * Holds the list's scroll position from onPause so onResume can put the list back where it
	 * was.
	 */
	private Parcelable lv_friend_state;
	private List<ImContact> listMyFriend;
	
	private int statusbarHeight;
	private int screenHeight;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setView(R.layout.xfb_chat_add_friend_list);
        setTitle("添加好友");
        // initView must run first, because initData sets the adapter it creates and
        // registerListener attaches to the views it finds.
        initView();
        initData();
        registerListener();
        Analytics.showPageView("新房帮app-2.6.1-添加好友");
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		Rect frame = new Rect();
		// The top of the visible display frame is the status bar height; onPostExecute passes it
		// on to position the error toast.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if(statusbarHeight == 0)
			statusbarHeight = 48;
	}
	
	private void registerListener() {
		et_chat_add_friend_search.addTextChangedListener(new TextWatcher(){
			// Kept from before each edit so afterTextChanged can compare trimmed text; going from
			// "ab" to "ab " trims to the same key and starts no search.
			private String s_before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            	s_before = s.toString();
            }
 
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
 
            }
 
            @Override
            public void afterTextChanged(Editable s) {
            	if(!s_before.trim().equals(s.toString().trim())){
            		str_search = s.toString().trim();
            		requestSearch(str_search);
            	}
            	// Uses the untrimmed text, so a field holding only spaces still shows the clear
            	// icon.
            	if(!StringUtils.isNullOrEmpty(s.toString())){
            		iv_delete.setVisibility(View.VISIBLE);
            	}else{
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
	           case R.id.iv_delete: //清空输入框搜索数据
	        	   // Clearing the text fires the watcher, which calls requestSearch(""), and that
	        	   // empties the list without a request.
	        	   et_chat_add_friend_search.setText("");
	               break;  
	   
	           default:  
	               break;  
	       }  
	   }  
	
	
	/**
	 * 搜索朋友
	 * @param str_search
	 */
	private void requestSearch(String str_search){
		if(!str_search.equals(search_key)){
			search_key = str_search;
			// An empty key clears the rows and hides both labels instead of calling the server.
			if(StringUtils.isNullOrEmpty(search_key)){
				data.clear();
				adapter.update(data);
				tv_show_num.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.GONE);
			}else{
				if (searchTask != null) {
					// A task cancelled this way does not reach onPostExecute, so stale results for
					// an older key never land in data.
					searchTask.cancel(true);
	                searchTask = null;
	            }
				currentPage = 1;
				searchTask = new SearchFriendTask(str_search);
				searchTask.execute("210.aspx");
			}
		}
	}
	
	private void initView() {
		lv_add_friend_type = (ListView) findViewById(R.id.lv_add_friend_type);
		// The list, count label, line and clear icon stay hidden until there is text or a result
		// to show.
		lv_add_friend_type.setVisibility(View.GONE);
		tv_show_num = (TextView) findViewById(R.id.tv_show_num);
		tv_show_num.setVisibility(View.GONE);
		chat_add_frend_line = (View) findViewById(R.id.chat_add_frend_line);
		chat_add_frend_line.setVisibility(View.GONE);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setVisibility(View.GONE);
		et_chat_add_friend_search = (EditText) findViewById(R.id.et_chat_add_friend_search);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);//无数据是的提示语
		tv_no_data.setVisibility(View.GONE);
		adapter = new FriendListAdapter(this, data);
		Utils.showKeyBoardLater(mContext, et_chat_add_friend_search);
	}
	
	private void initData() {
		lv_add_friend_type.setAdapter(adapter);
		imDbManager = new ImDbManager(this);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so rows are re-marked after returning from the detail screen.
		listMyFriend = imDbManager.getListContact();
		if(listMyFriend != null && listMyFriend.size() != 0) {
			adapter.setListMyFriend(listMyFriend);
			adapter.notifyDataSetChanged();
		}
		if(lv_friend_state != null)
			lv_add_friend_type.onRestoreInstanceState(lv_friend_state);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		lv_friend_state = lv_add_friend_type.onSaveInstanceState();
	}
	
	/**
	 * 列表滚动到底部时继续搜索
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到最后一行
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// isLoading starts true and becomes false only after a search returns rows, so
				// this branch cannot fire before the first successful result.
				// The same key asks for the next page; requestSearch starts only a new key.
				if(!isLoading &&adapter.getCount() < totalcount){
					// Setting the flag before starting the task stops further idle events from
					// starting a second page; for example, with totalcount 25 and 20 rows shown,
					// page 2 is requested once.
					isLoading = true;
					// currentPage is not reset here, so the task fetches the page after the last
					// one loaded.
					searchTask = new SearchFriendTask(str_search);
					searchTask.execute("210.aspx");
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
			isLastRow = false;
			// True when the last visible item reaches the end, e.g. first 10, visible 10, total
			// 20.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}
	
	/**
	 * 异步加载搜索到的人
	 *
	 */
	class SearchFriendTask extends AsyncTask<String, Void, QueryScoreResult<FriendAgentInfo>> {
		private Dialog dialog;
		/**
		 * Copied at construction, but currentPage is read when the task runs in the background.
		 */
		private String search_key;
		
		public SearchFriendTask(String search_key) {
			this.search_key = search_key;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected QueryScoreResult<FriendAgentInfo> doInBackground(
				String... params) {
			QueryScoreResult<FriendAgentInfo> friendList = null;
			// With no request path this returns null, which onPostExecute treats like a failed
			// connection and shows the timeout toast.
			if (params == null || params[0] == null || isCancelled()) {
				return friendList;
			}
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("kwd", search_key);
				map.put("page", currentPage + "");
				// Any exception from the request or parsing is printed and leaves the result null.
				friendList = HttpApi.getQueryScoreResultByPullXml(params[0], map, "one",
						FriendAgentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return friendList;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<FriendAgentInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only the "11200" result code is handled as rows or an empty search; any other
				// code hides the list and shows the server's message.
				if (result.result.equals("11200")) {
					// Reset first so an empty page leaves the total at 0 and the no-data hint
					// appears.
					totalcount = 0;
					if(result.getList()!=null && result.getList().size()>0){
						// Long.valueOf throws NumberFormatException if count is not a plain
						// number.
						totalcount = Long.valueOf(result.count);
						lv_add_friend_type.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						// The first page replaces the rows and later pages append to them.
						if (currentPage == 1)
							data.clear();
						data.addAll(result.getList());
						currentPage++;
						adapter.update(data);
						isLoading = false;
						tv_show_num.setVisibility(View.VISIBLE);
						// The label shows how many rows are loaded so far, not the server's total.
						tv_show_num.setText("共"+data.size()+"个置业顾问");
					}else{
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
						if(totalcount==0){
							tv_no_data.setText("无法找到该用户，请检查填写的账号是否正确!");
							tv_no_data.setVisibility(View.VISIBLE);
						}
					}
					// If the field was emptied while the request was running, the results are
					// thrown away and the screen is cleared.
					if("".equals(et_chat_add_friend_search.getText().toString().trim())){
						data.clear();
						lv_add_friend_type.setVisibility(View.GONE);
						tv_show_num.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.GONE);
					}
				}else{
					lv_add_friend_type.setVisibility(View.GONE);
					tv_show_num.setVisibility(View.GONE);
					// The toast is offset by the header bar height and the status bar height
					// measured in onWindowFocusChanged.
					Utils.showWidthToast(mContext, result.message,baseLayout.header_bar.getHeight(),statusbarHeight);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				// On a failed request, rows already loaded stay visible; only an empty adapter
				// hides the list.
				if(adapter.getCount() == 0){
					lv_add_friend_type.setVisibility(View.GONE);
					tv_show_num.setVisibility(View.GONE);
				}else{
					lv_add_friend_type.setVisibility(View.VISIBLE);
					tv_show_num.setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 搜索到的置业顾问列表适配器
	 *
	 */
	class FriendListAdapter extends BaseListAdapter<FriendAgentInfo> {
		/**
		 * The adapter keeps its own list of contacts, filled from the activity's contact list in
		 * onResume.
		 */
		private List<ImContact> listMyFriend = new ArrayList<ImContact>();
		public FriendListAdapter(Context context, List<FriendAgentInfo> values) {
			super(context, values);
		}
		
		public void setListMyFriend(List<ImContact> listMyFriend) {
			// An empty argument leaves the earlier contacts in place; otherwise they are replaced
			// by the new ones.
			if(listMyFriend.size() != 0)
				this.listMyFriend.clear();
			this.listMyFriend.addAll(listMyFriend);
		}
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			// New rows are inflated and their views kept in a ViewHolder tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xfb_friend_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
				viewHolder.tv_friend_state = (TextView) convertView.findViewById(R.id.tv_friend_state);
				viewHolder.riv_friend_icon = (RemoteImageView) convertView.findViewById(R.id.riv_friend_icon);
				viewHolder.view_line = convertView.findViewById(R.id.view_line);
				viewHolder.btn_add_friend = (Button) convertView.findViewById(R.id.btn_add_friend);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// Reset on every bind because recycled rows keep whatever state they last had.
			viewHolder.view_line.setVisibility(View.VISIBLE);
			viewHolder.btn_add_friend.setVisibility(View.VISIBLE);
			final FriendAgentInfo agentInfo = mValues.get(position);
			String friend_name_str = agentInfo.realname;
			// The username is shown when realname is null or empty.
			if (StringUtils.isNullOrEmpty(friend_name_str))
				friend_name_str = agentInfo.username;
			viewHolder.tv_friend_name.setText(friend_name_str);
			viewHolder.tv_friend_state.setText(agentInfo.projname);
			// The default icon is set explicitly so a recycled row does not keep the previous
			// person's image.
			if(StringUtils.isNullOrEmpty(agentInfo.license_url)){
				viewHolder.riv_friend_icon.setImageResource(R.drawable.xfb_chat_userdefault);
			}else{
				viewHolder.riv_friend_icon.setNewImage(agentInfo.license_url, false);
			}
			// Both branches set the drawable, text colour and label, so a recycled row never keeps
			// the other state.
			if(listMyFriend.size() != 0 && isInFriendList(listMyFriend,agentInfo.username)){
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.xfb_btn_already_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);  
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.drawable.xfb_btn_already_add_friend_text));
				viewHolder.btn_add_friend.setText("已添加");
			}else{
				Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.xfb_btn_add_friend_bg);
				drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
				viewHolder.btn_add_friend.setCompoundDrawables(null, drawable_top, null, null);  
				viewHolder.btn_add_friend.setTextColor(mContext.getResources().getColor(R.drawable.xfb_btn_apartment_refresh_text));
				viewHolder.btn_add_friend.setText("添加 ");
			}
			// The button and the whole row open the same detail screen, passing the username after
			// StringUtils.deleteMH with an "x:" prefix as "agentName".
			viewHolder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Without a network the detail screen is not opened and only the timeout toast
					// is shown.
					if(Utils.isNetworkAvailable(mContext)){
						Intent intent = new Intent(ChatAddFriendActivity.this,ChatUserDetailDataActivity.class);
						intent.putExtra("agentName", "x:"+StringUtils.deleteMH(agentInfo.username));
						startActivity(intent);
					}else
						Utils.toast(mContext, "网络连接超时，请稍后再试!");
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(Utils.isNetworkAvailable(mContext)){
						Intent intent = new Intent(ChatAddFriendActivity.this,ChatUserDetailDataActivity.class);
						intent.putExtra("agentName", "x:"+StringUtils.deleteMH(agentInfo.username));
						startActivity(intent);
					}else
						Utils.toast(mContext, "网络连接超时，请稍后再试!");
				}
			});
			return convertView;
		}

		public class ViewHolder {
			TextView tv_friend_name;//用户昵称
			TextView tv_friend_state;//用户的状态
			RemoteImageView riv_friend_icon;//用户头像
			View view_line;//间隔线
			Button btn_add_friend;//添加好友按钮
		}
	}
	
	/**
	 * 判断是否是自己的好友
	 * @param listMyFriend
	 * @param username
	 * @return
	 */
	public boolean isInFriendList(List<ImContact> listMyFriend,String username) {
		// Scans linearly, comparing both names after StringUtils.deleteMH and stopping at the
		// first match; an empty list returns false.
		boolean flag = false;
		for(ImContact i : listMyFriend) {
			if(StringUtils.deleteMH(i.imusername).equals(StringUtils.deleteMH(username))) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private String deleteMH(String s) {
		return s;
	}
}
