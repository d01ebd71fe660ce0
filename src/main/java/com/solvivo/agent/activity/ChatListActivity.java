/*
 * Shows the stored chats and messages as a paged ListView, loading each page from ChatDbManager on
 * an AsyncTask and sending each tap to a detail screen chosen by the chat's command. onResume
 * calls refresh1, which resets the paging cursor and starts ChatListTask; the adapter's scroll
 * listener starts further tasks when the user stops at the bottom. The task, the scroll listener
 * and the click handlers share list, _id, PAGE_INDEX and listTask, so the activity's list must
 * stay the same list the adapter displays. While shown, the activity publishes itself in
 * ChatService.CurrentChatListActivity and clears that field on stop, on destroy and when it opens
 * another screen.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BaseActivity {
	ListView lv;
	TextView tv_nodata;
	ArrayList<Chat> list = new ArrayList<Chat>();
	ChatListAdapter adapter;
	/**
	 * Static, so every instance shares it; 0 means the next loaded page replaces list, and any
	 * higher value means the page is appended.
	 */
	public static Integer PAGE_INDEX = 0;
	ChatListTask listTask;//获取聊天记录的异步加载任务
	/**
	 * Starts at 1000000000 for the first page; after each non-empty load it holds the _id of the
	 * last chat in list and is passed to getAllList for the next page.
	 */
	long _id = 1000000000;//用于分页的起始主键
	long sum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list);
		ChatService.CurrentChatListActivity = this;
		initViews();
	}

	private void initViews() {
		lv = (ListView) findViewById(R.id.lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		adapter = new ChatListAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemListener);
		lv.setOnItemLongClickListener(onItemLongListener);
		// The adapter doubles as the scroll listener that triggers loading of the next page.
		lv.setOnScrollListener(adapter);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
			refresh1();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-2.4.0-A-列表-消息盒子列表");
	}

	/**
	 * Public alias for refresh1 that restarts loading from the first page.
	 */
	public void refresh() {
		refresh1();
	}

	/**
	 * Loads one page of chats off the main thread and merges it into list on the main thread; a
	 * null result means the database read threw.
	 */
	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is dismissed in onPostExecute or onCancelled, whichever one
			// AsyncTask runs.
			dialog = Utils.showProcessDialog(mContext);
			tv_nodata.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(!isCancelled()){
				lv.setVisibility(View.VISIBLE);
				if (result != null) {
					if (result == null || result.size() == 0) {
						// An empty result shows the empty-state view only on the first page; an
						// empty later page leaves the list as it is and does not advance
						// PAGE_INDEX.
						if(PAGE_INDEX == 0){
							tv_nodata.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}
					} else {
						// For example, a first page of 20 chats becomes list itself, and a second
						// page of 20 is appended to make 40.
						if(PAGE_INDEX == 0){
							list = new ArrayList<Chat>();
							list = result;
						}else{
							list.addAll(result);
						}
						// 记录最后一条的主键，用于加载下一页
						_id = list.get(list.size()-1)._id;
						if(adapter == null){
							new ChatListAdapter(mContext, list);
						}else{
							adapter.update(list);
						}
						// Advanced only after a non-empty page, so the next load knows whether to
						// replace or append.
						PAGE_INDEX++;
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> list = null;
			try {
				// Any exception leaves list null, which onPostExecute treats as nothing to show.
				list = new ChatDbManager(mContext).getAllList(_id);
			} catch (Exception e) {
			}
			return list;
		}
	}
	/**
	 * 查询聊天记录， 异步加载
	 */
	public void refresh1() {
		UtilsLog.e("message", "ChatListActivity  onResume");
		// Re-registers this screen and clears the other two ChatService screen fields, because
		// onStop and itemJump clear this one.
		ChatService.CurrentChatListActivity = this;
		ChatService.CurrentChatActivity = null;//将值清空
		ChatService.CurrentChatHomeActivity = null;
		
		// Resetting the cursor before starting the task makes the load replace the current list
		// from the first page.
		_id = 1000000000L;
		PAGE_INDEX = 0;
		// A running load is cancelled first so that its result cannot be merged into the restarted
		// list.
		if (listTask != null
				&& listTask.getStatus() == AsyncTask.Status.RUNNING) {
			listTask.cancel(true);
			listTask = null;
		}
		listTask = new ChatListTask();
		listTask.execute();
	
	}

	class ChatListAdapter extends BaseListAdapter<Chat> implements OnScrollListener{
		public ChatListAdapter(Context context, List<Chat> values) {
			super(context, values);
		}
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.chat_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.tv_pic = (TextView)convertView.findViewById(R.id.tv_pic);
				viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				viewHolder.tv_message = (TextView)convertView.findViewById(R.id.tv_message);
				viewHolder.tv_new = (TextView)convertView.findViewById(R.id.tv_new);
				viewHolder.tv_ttt = (TextView)convertView.findViewById(R.id.tv_ttt);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			Chat item = mValues.get(position);
			viewHolder.tv_time.setText(Tools.getChatListTime(item.messagetime));
			// Defaults for every row; the announcement branch below flips both.
			viewHolder.tv_ttt.setVisibility(View.GONE);
			viewHolder.tv_message.setVisibility(View.VISIBLE);
			if("chat".equals(item.command)){
				// Names longer than 10 characters are cut; for example, a 14-character name shows
				// its first 10 characters followed by "...".
				if(item.form.length()>10){
					viewHolder.tv_name.setText(item.form.substring(0, 10)+"...");
				}else{
					viewHolder.tv_name.setText(item.form);
				}
				viewHolder.tv_title.setVisibility(View.GONE);
				viewHolder.tv_new.setVisibility(View.GONE);
				// State "1" shows the count badge, capped as text, so 150 shows "99+" and 7 shows
				// "7".
				if("1".equals(item.state)){
					viewHolder.tv_pic.setVisibility(View.VISIBLE);
					viewHolder.tv_pic.setBackgroundResource(R.drawable.chat_yellow_bg);
					if (item.newcount > 99) {
						viewHolder.tv_pic.setText("99+");
					} else {
						viewHolder.tv_pic.setText("" + item.newcount);
					}
				}else{
					viewHolder.tv_pic.setVisibility(View.GONE);
				}
				viewHolder.tv_message.setText(item.message);				
			}else if("comp_msg".equals(item.command)||"area_msg".equals(item.command)
					||"shop_msg".equals(item.command)||"solvivo_msg".equals(item.command)||"short_msg".equals(item.command)){
				// Announcement-type commands show a title line and a type label in tv_ttt instead
				// of the message body.
				if(item.form.length()>10){
					viewHolder.tv_name.setText(item.form.substring(0, 10)+"...");
				}else{
					viewHolder.tv_name.setText(item.form);
				}
				
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_new.setVisibility(View.VISIBLE);
				// The title prefers housetitle, cut to 16 characters plus "..."; otherwise the
				// message is parsed as HTML, so its markup does not count toward the 16
				// characters.
				if(!StringUtils.isNullOrEmpty(item.housetitle)){
					String housetitle = item.housetitle;
					if(item.housetitle.length()>16) {
						housetitle = item.housetitle.substring(0, 16)+"...";
					}
					viewHolder.tv_title.setText(housetitle);
				}else{
					Spanned sp = Html.fromHtml(item.message);
					if(sp.length()>16){
						// Concatenating with "..." turns the Spanned into a plain String, so a
						// shortened title loses its HTML styling.
						viewHolder.tv_title.setText(sp.subSequence(0, 16)+"...");
					}else{
						viewHolder.tv_title.setText(sp);
					}
				}
				if("1".equals(item.state)){
					viewHolder.tv_pic.setVisibility(View.VISIBLE);
					viewHolder.tv_pic.setBackgroundResource(R.drawable.chat_yellow_bg);
					if (item.newcount > 99) {
						viewHolder.tv_pic.setText("99+");
					} else {
						viewHolder.tv_pic.setText("" + item.newcount);
					}
				}else{
					viewHolder.tv_pic.setVisibility(View.GONE);
				}
				viewHolder.tv_ttt.setVisibility(View.VISIBLE);
				viewHolder.tv_new.setVisibility(View.GONE);
				viewHolder.tv_time.setText(Tools.getChatListTime(item.messagetime));
				viewHolder.tv_message.setVisibility(View.GONE);
				// short_msg is labelled "短消息" (short message), and the other announcement commands
				// get "公告" (announcement).
				if("short_msg".equals(item.command))
					viewHolder.tv_ttt.setText("短消息");
				else
					viewHolder.tv_ttt.setText("公告");
			}else{
				if(item.form.length()>10){
					viewHolder.tv_name.setText(item.form.substring(0, 10)+"...");
				}else{
					viewHolder.tv_name.setText(item.form);
				}
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_new.setVisibility(View.VISIBLE);
				// The remaining commands show the project name and a tag: "议价" on orange for
				// bargaining and "委托" on blue for everything else, plus "new" when state is "1".
				viewHolder.tv_title.setText(item.projname);
				viewHolder.tv_pic.setVisibility(View.VISIBLE);
				if("bargaining".equals(item.command)){
					viewHolder.tv_pic.setText("议价");
					viewHolder.tv_pic.setBackgroundResource(R.drawable.chat_orange_bg);
				}else{
					viewHolder.tv_pic.setText("委托");
					viewHolder.tv_pic.setBackgroundResource(R.drawable.chat_blue_bg);
				}
				if("1".equals(item.state)){
					viewHolder.tv_new.setVisibility(View.VISIBLE);
					viewHolder.tv_new.setText("new");
				}else{
					viewHolder.tv_new.setVisibility(View.GONE);
				}
				viewHolder.tv_message.setText(item.projinfo);
			}
			return convertView;
		}
		
		public class ViewHolder{
			public TextView tv_name;
			public TextView tv_pic;
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_message;
			public TextView tv_new;
			public TextView tv_ttt;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the idle state is handled, so loading is considered once when scrolling stops
			// rather than on every scroll callback.
			int first = lv.getFirstVisiblePosition();
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				int count = lv.getChildCount();
				int total = getCount();
				
				// The last row is visible once first + count reaches the total, for example first
				// 15, count 5, total 20; the modulo test asks for more only when list holds whole
				// pages, so with a PAGE_SIZE of 20, 40 chats request another page, while 35 show
				// that the last page came back short.
				if (first + count >= total && list.size()%PAGE_SIZE == 0) {
					try {
						// This task is stored in listTask, so refresh1 can cancel it.
						if (listTask == null || listTask.getStatus() != AsyncTask.Status.RUNNING) {
							listTask = new ChatListTask();
							listTask.execute();
						}
					} catch (Exception e) {}
				}
				break;
			}
		}
	}

	OnItemClickListener onItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes list directly, which relies on the adapter showing this same
			// list.
			final Chat chat = list.get(position);
			itemJump(chat);
		}
	};

	OnItemLongClickListener onItemLongListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			final Chat chat = list.get(position);
			// "查看" (view) opens the chat the same way a tap does, and "删除" (delete) removes it.
			String[] items = new String[] { "查看", "删除" };
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						itemJump(chat);
						break;
					case 1:
						Analytics.trackEvent("搜房帮-2.4.0-A-消息盒子列表页", "点击", "删除信息", 1);
						try {							
							// The row is removed from the in-memory list, then deleteUserChat is
							// called with its user_key, and only then is the adapter updated; an
							// exception skips the remaining steps and the toast.
							list.remove(position);
							new ChatDbManager(mContext).deleteUserChat(chat.user_key);
							adapter.update(list);
							Utils.toast(mContext, "删除成功");
						} catch (Exception e) {}
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			// Returning true consumes the long press, so the click listener does not handle the same touch.
			return true;
		}
	};

	/**
	 * 点击聊天记录条目，跳转
	 * @param chat
	 */
	private void itemJump(Chat chat){
		// Plain chats pass the whole Chat object to ChatActivity, which putExtra accepts only for
		// Parcelable or Serializable types; every other command first calls updateState on its
		// user_key and then picks a detail screen.
		Intent intent = new Intent();
		if ("chat".equals(chat.command)) {
			intent.setClass(mContext, ChatActivity.class);
			intent.putExtra("message", chat);
		} else {
			// updateState runs before the command is checked, so it also runs for types that end
			// in the unsupported-type toast.
			new ChatDbManager(mContext).updateState(chat.user_key);
			if ("bargaining".equals(chat.command)) {
				intent.setClass(mContext, BargainDetailActivity.class);
				intent.putExtra("messageid", chat.business_id);
				intent.putExtra("msgtype", "1");
				intent.putExtra("user_key", chat.user_key);
			} else if ("cs_entrust".equals(chat.command) || "cz_entrust".equals(chat.command)) {
				// cs_entrust and cz_entrust share this detail screen; qg_entrust uses
				// QGEntrustActivity with the same extras.
				intent.setClass(mContext, OwnerDelegateDetailActivity.class);
				intent.putExtra("housetype", chat.housetype);
				intent.putExtra("delegateandagentid", chat.business_id);
				intent.putExtra("user_key", chat.user_key);
			}else if("qg_entrust".equals(chat.command)){
				intent.setClass(mContext, QGEntrustActivity.class);
				intent.putExtra("housetype", chat.housetype);
				intent.putExtra("delegateandagentid", chat.business_id);
				intent.putExtra("user_key", chat.user_key);
			}else if("comp_msg".equals(chat.command)||"area_msg".equals(chat.command)
					||"shop_msg".equals(chat.command)||"solvivo_msg".equals(chat.command)||"short_msg".equals(chat.command)){
				intent.setClass(mContext, AnnouncementActivity.class);
				intent.putExtra("command", chat.command);
				intent.putExtra("user_key", chat.user_key);
				intent.putExtra("form", chat.form);
			}else{
				// Unsupported commands return before startActivity, so
				// ChatService.CurrentChatListActivity stays set.
				Utils.toast(mContext, "暂不支持此类型");
				return;
			}
		}
		startActivity(intent);
		// Cleared once another screen is started; onResume sets it again through refresh1.
		ChatService.CurrentChatListActivity = null;//跳转时也把该值清空
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatService.CurrentChatListActivity = null;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on every stop, so the field does not keep pointing at this screen once it is no
		// longer visible.
		ChatService.CurrentChatListActivity = null;
	}
}
