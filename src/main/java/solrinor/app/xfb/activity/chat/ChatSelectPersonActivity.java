/*
 * Lets the user pick one of their stored chat conversations as the target for forwarding the Chat
 * passed in under the "message" extra. Each onResume resets the paging state and runs
 * ChatListTask, which reads one page from ChatDbManager and keeps only chat, video, img and voice
 * rows. It then starts getHeaderUrlData to fetch avatar URLs into header_url, a map it shares with
 * the adapter. Scrolling to the bottom loads further pages. Tapping a row opens a confirm dialog;
 * confirming starts the chat screen with the chosen conversation and the forwarded content, then
 * closes this one.
 */
package solrinor.app.xfb.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.ChatSelectDialog;
import solrinor.app.xfb.view.RemoteImageView;

public class ChatSelectPersonActivity extends  BaseActivity{
	
	ArrayList<Chat> list = new ArrayList<Chat>();
	ListView lv;
	
	/**
	 * Static, so it is shared by every instance. At 0 the next loaded page replaces list; after
	 * that, pages are appended.
	 */
	public static Integer PAGE_INDEX = 0;
	ChatListAdapter adapter;
	ChatListTask listTask;
	/**
	 * Paging cursor passed to ChatDbManager.getAllList. It starts at 1000000000 and, after each
	 * loaded page, holds the _id of the last row loaded, so the next query continues from that row.
	 */
	long _id = 1000000000L;
	/**
	 * Count of rows returned by the database since the last refresh, counted before filtering. The
	 * scroll paging test reads it.
	 */
	long sum = 0;
	private LinearLayout ll_nodata;
	/**
	 * Maps a sender key ("x:" plus username) to an avatar URL. The same map instance is handed to
	 * the adapter, and getHeaderUrlData fills it.
	 */
	private HashMap<String, String> header_url = new HashMap<String, String>();
	/**
	 * The message being forwarded. Its command decides the preview text and the extras sent on
	 * confirm.
	 */
	private Chat Fromchat;
	private DB db;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = mApp.getDb_Xfb();
		setView(R.layout.xfb_chat_list);
		setTitle("选择");
		// The launching intent must carry a Chat under "message", because the next line
		// dereferences it.
		Fromchat = (Chat) getIntent().getSerializableExtra("message");
		if(!StringUtils.isNullOrEmpty(Fromchat.dataname)){
			UtilsLog.e("transfermessage", Fromchat.dataname);
		}
		initViews();
	}

	private void initViews() {
		lv = (ListView) findViewById(R.id.lv);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		adapter = new ChatListAdapter(mContext, list, header_url);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemListener);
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
	}

	public void refresh() {
		refresh1();
	}

	/**
	 * Resets the cursor, page counter and row count so the next task reloads from the first page.
	 * A running task is cancelled first, so its result goes to onCancelled instead of
	 * onPostExecute.
	 */
	public void refresh1() {
		_id = 1000000000L;
		PAGE_INDEX = 0;
		sum = 0;
		if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
			listTask.cancel(true);
			listTask = null;
		}
		listTask = new ChatListTask();
		listTask.execute();
	}
	
	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			showSelectDialog(arg2);
		}
	};
	private String transfermessage;
	private String title;
	
	/**
	 * Builds the preview text from Fromchat.command: chat shows the message text, while video and
	 * img show placeholders. For any other command, transfermessage keeps the value from an
	 * earlier call, or null.
	 */
	private void showSelectDialog(int position){
		final Chat chat = list.get(position);
		title = chat.agentname;
		if(!StringUtils.isNullOrEmpty(Fromchat.command) && "chat".equals(Fromchat.command)){
			transfermessage=Fromchat.message;
		}else if(!StringUtils.isNullOrEmpty(Fromchat.command) && "video".equals(Fromchat.command)){
			transfermessage="[视频]";
		}else if(!StringUtils.isNullOrEmpty(Fromchat.command) && "img".equals(Fromchat.command)){
			transfermessage="[图片]";
		}
		ChatSelectDialog.Builder builder = new ChatSelectDialog.Builder(ChatSelectPersonActivity.this);
		builder.setTitle("发送给"+title).setMessage(transfermessage)
				.setPositiveButton("发送",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								itemJump(chat);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Passes the chosen conversation plus the forwarded payload as extras, starts the chat screen
	 * and finishes this picker, so Back does not return here.
	 */
	private void itemJump(Chat chat) {
		Intent intent = new Intent("com.solvivo.xf.intent.chat.refresh.xfb");
		intent.putExtra("message", chat);
		intent.putExtra("isback", "isback");
		intent.putExtra("transfertype", Fromchat.command);
		if(!StringUtils.isNullOrEmpty(Fromchat.command) && "video".equals(Fromchat.command)){
			String tempVideoInfo;
			// For video, the payload is the text after the first ";" in the message, for example
			// "clip;info" gives "info". If there is no ";", videoInfo is used instead.
			if(StringUtils.isNullOrEmpty(Fromchat.message) || !Fromchat.message.contains(";")){
				tempVideoInfo = Fromchat.videoInfo;
			}else{
				tempVideoInfo = Fromchat.message.substring(Fromchat.message.indexOf(";")+1);
			}
			intent.putExtra("transfermessage", tempVideoInfo);
		}else if(!StringUtils.isNullOrEmpty(Fromchat.command) && "img".equals(Fromchat.command)){
			intent.putExtra("transfermessage", "");
		}else{
			intent.putExtra("transfermessage", Fromchat.message);
		}
		intent.putExtra("transferdataname", Fromchat.dataname);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Renders each conversation row and doubles as the ListView's scroll listener, which drives
	 * paging.
	 */
	class ChatListAdapter extends BaseListAdapter<Chat> implements
			AbsListView.OnScrollListener {
		private String nickName;
		private HashMap<String, String> header_url = new HashMap<String, String>();

		public ChatListAdapter(Context context, List<Chat> values,
				HashMap<String, String> header_url) {
			super(context, values);
			this.header_url = header_url;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {

			int first = lv.getFirstVisiblePosition();
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int count = lv.getChildCount();
				int total = getCount();
				// True when the last row is on screen. For example, first 15 plus 5 visible
				// children against 20 rows gives 20 >= 20.
				if (first + count >= total) {
					// Loads another page only when the number of rows loaded is a multiple of 20,
					// on the expectation that a short page means no more rows. Nothing loaded
					// (count 0) also passes this test.
					if (sum % 20 == 0) {
						try {
							new ChatListTask().execute();
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xfb_chat_list_item,
						null);
				viewholder = new ViewHolder();
				viewholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewholder.tv_pic = (TextView) convertView
						.findViewById(R.id.tv_pic);
				viewholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewholder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				viewholder.iv_pic = (RemoteImageView) convertView
						.findViewById(R.id.iv_pic);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			Chat chat = mValues.get(position);

			viewholder.tv_time.setText(Tools.getChatListTime(chat.messagetime));
			// Media commands show fixed placeholders. Text rows show the message only when it is
			// non-empty; otherwise the recycled view keeps its old text.
			if ("img".equals(chat.command)) {
				viewholder.tv_message.setText("[图片]");
			}else if ("video".equals(chat.command)) {
				viewholder.tv_message.setText("[视频]");
			} else if("voice".equals(chat.command)){
				viewholder.tv_message.setText("[语音]");
			}else if(!StringUtils.isNullOrEmpty(chat.message)){
				viewholder.tv_message.setText(chat.message);
			}
			
			// 加载聊天对象头像
			if (header_url.containsKey(chat.form) && !StringUtils.isNullOrEmpty(header_url.get(chat.form))) {
				UtilsLog.e("chatlist", "chat.form = " + chat.form
						+ "--url---" + header_url.get(chat.form));
				if((!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("客服")) || (!StringUtils.isNullOrEmpty(chat.user_key) &&  chat.user_key.contains("客服"))){
					viewholder.iv_pic.setImageResource(R.drawable.xfb_chat_customservice);
				}else if (!StringUtils.isNullOrEmpty(header_url.get(chat.form))) {
					viewholder.iv_pic.setNewImage(header_url.get(chat.form), false);
				} else{
					viewholder.iv_pic.setImageResource(R.drawable.xfb_chat_default_photo);
				} 
			} else {
				if((!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("客服")) || (!StringUtils.isNullOrEmpty(chat.user_key) &&  chat.user_key.contains("客服"))){
					viewholder.iv_pic.setImageResource(R.drawable.xfb_chat_customservice);
				}else{
					viewholder.iv_pic.setImageResource(R.drawable.xfb_chat_default_photo);
				}
			}
			
			// Looks up a stored nickname for this sender and the current user on every bind.
			// Without one, agentname is shown with a two-character "x:" or "l:" prefix removed, so
			// "x:abc" becomes "abc".
			nickName = db.queryForChat(chat.form,mApp.getUserInfo_Xfb().userid);
			if(StringUtils.isNullOrEmpty(nickName)){
				viewholder.tv_name.setText(chat.agentname);
				if(!StringUtils.isNullOrEmpty(chat.agentname) && (chat.agentname.startsWith("x:") || chat.agentname.startsWith("l:"))){
					viewholder.tv_name.setText(chat.agentname.substring(2));
				}
			}else{
				viewholder.tv_name.setText(nickName);
			}
			// The tv_pic view is hidden for every row.
			viewholder.tv_pic.setVisibility(View.GONE);

			return convertView;
		}

		public class ViewHolder {
			public TextView tv_name, tv_pic, tv_time, tv_message;
			RemoteImageView iv_pic;
		}

		/**
		 * Swaps in the given map reference before the base update redraws the rows.
		 */
		public void update(List<Chat> lisj, HashMap<String, String> header_url) {
			this.header_url = header_url;
			super.update(lisj);
		}

	}

	/**
	 * Loads one page of conversations starting after _id and shows a progress dialog while it
	 * runs.
	 */
	private class ChatListTask extends
			AsyncTask<Void, Void, ArrayList<Chat>> {
		/**
		 * Filtered rows for this page only. On the first page this list object itself becomes the
		 * activity's list.
		 */
		private ArrayList<Chat> listchat = new ArrayList<Chat>();
		private Dialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(ChatSelectPersonActivity.this.mContext);
		}

		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed here, and in onCancelled for a cancelled task.
			dialog.dismiss();
			if (!this.isCancelled()) {
				lv.setVisibility(View.VISIBLE);
				if (result != null) {
					if (result != null && result.size() != 0) {
						// Adds the unfiltered page size, so the multiple-of-20 test follows the
						// database page size, not the number of rows shown.
						sum += result.size();
						for (int i = 0; i < result.size(); i++) {
							// Keeps rows whose command is chat, video, img or voice; every other
							// command is dropped.
							if (((!StringUtils.isNullOrEmpty(result.get(i).command) && "chat".equals(result.get(i).command)) || "video".equals(result.get(i).command) || "img".equals(result.get(i).command))|| "voice".equals(result.get(i).command)) {
								listchat.add(result.get(i));
							}
						}
						if (PAGE_INDEX == 0) {
							list = new ArrayList<Chat>();
							list = listchat;
						} else {
							list.addAll(listchat);
						}
						if (list == null || list.size() == 0) {
							lv.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						} else {
							// The avatar request is sent for the whole accumulated list, not just
							// the new page.
							new getHeaderUrlData().execute(list);
							// Moves the cursor to the last loaded row's _id so that the next
							// scroll-triggered task fetches the rows after it.
							_id = result.get(result.size() - 1)._id;
						}
						if (adapter == null) {
							new ChatListAdapter(mContext, list,
									header_url);
						} else {
							adapter.update(list, header_url);
						}
						// Advanced only when a non-empty page arrived. Empty or failed loads leave
						// it unchanged and show the no-data view only on the first page.
						PAGE_INDEX++;
					} else {
						if (PAGE_INDEX == 0) {
							lv.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (PAGE_INDEX == 0) {
						lv.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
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
		protected ArrayList<Chat> doInBackground(
				Void... params) {
			// Any database exception leaves this null, and onPostExecute handles that the same as
			// no data.
			ArrayList<Chat> list = null;
			try {
				list = new ChatDbManager(mContext).getAllList(_id);
			} catch (Exception e) {
			}
			return list;
		}
	}

	/**
	 * Collects senders starting with "x:", strips the prefix and joins them with commas, so
	 * ["x:a","l:b","x:c"] gives "a,c". It posts them as "usernames" to 198.aspx and parses the XML
	 * reply. When there is nothing to ask, it returns null without a request.
	 */
	class getHeaderUrlData extends
			AsyncTask<ArrayList<Chat>, Void, QueryScoreResult<FriendAgentInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<FriendAgentInfo> doInBackground(ArrayList<Chat>... params) {
			if (params[0] == null) {
				return null;
			}
			int size = params[0].size();
			if (size == 0) {
				return null;
			}
			String uesername;
			StringBuffer uesernames = new StringBuffer();
			for (int i = 0; i < size; i++) {
				uesername = params[0].get(i).form;
				if (!StringUtils.isNullOrEmpty(uesername) && uesername.contains("x:") && uesername.startsWith("x:")) {
					uesername = uesername.substring(2);
					if (uesernames.length() == 0) {
						uesernames.append(uesername);
					} else {
						uesernames.append("," + uesername);
					}
				}
			}
			if (uesernames.length() == 0) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("usernames", uesernames.toString());
			try {
				String method = NetConstants.HTTP_URL_XF + "198.aspx";
				NetManager netManager = new NetManager();
				String xml = netManager.getContentByString(netManager
						.createPostRequest(method, map));
				QueryScoreResult<FriendAgentInfo> result = XmlParserManager.getQueryScoreResult(xml, "one",
						FriendAgentInfo.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryScoreResult<FriendAgentInfo> result) {
			super.onPostExecute(result);
			UtilsLog.e("chatlist", "result = " + result);
			// Result codes "10100" and "10000" are treated as success. Each username gets the "x:"
			// prefix back so the key matches chat.form.
			if (result != null && (result.result.equals("10100") || result.result.equals("10000"))) {
				if (result.getList() != null && result.getList().size() > 0) {
					UtilsLog.e("chatlist", "result = success   =" + result.getList().size());
					for (FriendAgentInfo record : result.getList()) {
						UtilsLog.e("chatlist", "username = " + record.username
								+ "-----" + record.license_url);
						header_url.put("x:" + record.username,
								record.license_url);
					}
					// Redraws the rows so that avatars now resolve through the filled map.
					adapter.update(list, header_url);
				}
			}
		}
	}

}
