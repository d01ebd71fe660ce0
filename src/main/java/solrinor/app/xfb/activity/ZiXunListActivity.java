/*
 * Shows a paged list of consultation messages for one conversation, which is passed in through the
 * intent as a ZxChat. Every resume clears the paging state and starts a ChatListTask, which reads
 * one page from ChatDbManager on a background thread. onPostExecute then replaces or extends the
 * shared list and pushes it to ChatListAdapter. The adapter also listens for scrolling and starts
 * the next page when the user reaches the bottom. Tapping a row opens its msgContent in
 * XfWapDetailActivity. A long press offers view or delete, and delete removes the row from the
 * list and from the database.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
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
import com.solvivo.agent.utils.Utils;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xft.view.TextTimeView;

/**
 * 咨询消息列表
 */
public class ZiXunListActivity extends BaseActivity
{
	ChatListTask listTask;// 列表加载异步
	/**
	 * Number of pages loaded since the last refresh. When it is 0, the next result replaces the
	 * list instead of being appended. Because the field is static it lives beyond a single
	 * activity instance, so refresh resets it.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * The conversation opened from the intent. Its user_key and purpose scope every query and
	 * delete below.
	 */
	private Chat chat;
	ChatListAdapter adapter;
	private ListView lv ;
	ArrayList<Chat> list = new ArrayList<Chat>();
	/**
	 * Paging cursor passed to getChatList2. After each page it holds the _id of the last loaded
	 * row, and refresh sets it back to its starting value.
	 */
	long _id = 1000000000;// 数据库的_id
	long sum = 0;// 未读消息和
	private View rl_parent;// 消息删除时候所有父局刷新控件。
	private LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_chat_list);
		setTitle("资讯");
		// The intent must carry a ZxChat under "message", because switchChat reads its fields
		// without a null check.
		chat = switchChat((ZxChat) getIntent().getSerializableExtra("message"));
		lv = (ListView) findViewById(R.id.lv);
		rl_parent = findViewById(R.id.rl_parent);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		adapter = new ChatListAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemListener);
		lv.setOnItemLongClickListener(onItemLongListener);
		// The adapter doubles as the scroll listener, which is what drives loading of later pages.
		lv.setOnScrollListener(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from the first page on every resume picks up changes made while another screen
		// was in front.
		refresh();
	}

	public void refresh() {
		if (chat != null) {
			new ChatDbManager(mContext).updateSecretaryState(chat.user_key, chat.purpose,
					"chat");
		}
		_id = 1000000000;
		PAGE_INDEX = 0;
		// A load that is still running is cancelled so that its result cannot be mixed into the
		// fresh first page.
		if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
			listTask.cancel(true);
			listTask = null;
		}
		listTask = new ChatListTask();
		listTask.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Copies every field one by one into the app's own Chat type. The result is a new object, not
	 * a view of the ZxChat.
	 */
	private Chat switchChat(ZxChat chat) {
		Chat c = new Chat();
		c._id = chat._id;
		c.agentId = chat.agentId;
		c.agentname = chat.agentname;
		c.business_id = chat.business_id;
		c.callstate = chat.callstate;
		c.City = chat.City;
		c.clienttype = chat.clienttype;
		c.command = chat.command;
		c.dataname = chat.dataname;
		c.datetime = chat.datetime;
		c.falg = chat.falg;
		c.form = chat.form;
		c.houseid = chat.houseid;
		c.housetitle = chat.housetitle;
		c.housetype = chat.housetype;
		c.isComMsg = chat.isComMsg;
		c.message = chat.message;
		c.messageid = chat.messageid;
		c.messagekey = chat.messagekey;
		c.messagetype = chat.messagetype;
		c.msgContent = chat.msgContent;
		c.newcount = chat.newcount;
		c.purpose = chat.purpose;
		c.sendtime = chat.sendtime;
		c.sendto = chat.sendto;
		c.state = chat.state;
		c.tousername = chat.tousername;
		c.type = chat.type;
		c.user_key = chat.user_key;
		c.username = chat.username;
		c.videoInfo = chat.videoInfo;
		c.messagetime = chat.messagetime;
		return c;
	}

	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The empty-state view stays hidden during loading and is shown again only when the
			// first page comes back empty.
			ll_nodata.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> list = null;
			try {
				// Any database exception leaves list as null. onPostExecute ignores a null result,
				// so the rows already shown stay as they are.
				list = new ChatDbManager(mContext)
						.getChatList2(chat.user_key, _id, chat.purpose);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				lv.setVisibility(View.VISIBLE);
				if (result != null) {
					if (result != null && result.size() != 0) {
						// Trace: the first page returns 20 rows, so list is replaced, _id becomes
						// the 20th row's _id and PAGE_INDEX becomes 1. When the user scrolls to
						// the bottom, the next page is appended after those rows.
						if (PAGE_INDEX == 0) {
							list = new ArrayList<Chat>();
							list = result;
						} else {
							list.addAll(result);
						}
						// Advances the cursor so that the next query continues after the last row
						// now shown.
						_id = list.get(list.size() - 1)._id;
						if (adapter == null) {
							new ChatListAdapter(mContext, list);
						} else {
							adapter.update(list);
						}
						PAGE_INDEX++;
						rl_parent.postInvalidateDelayed(100);
					} else if (PAGE_INDEX == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	class ChatListAdapter extends BaseListAdapter<Chat> implements
			AbsListView.OnScrollListener {
		public ChatListAdapter(Context context, List<Chat> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xfb_zixun_list_item,null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_message = (TextTimeView) convertView.findViewById(R.id.tv_message);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Chat chat = mValues.get(position);
			viewHolder.tv_name.setText(chat.housetitle);
			viewHolder.tv_message.setContent(chat.message, Tools.getChatListTime(chat.messagetime));
			viewHolder.tv_message.setMaxLine(2);
			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = lv.getFirstVisiblePosition();
			// 一页已滚动完成之后加载下一页的列表数据
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				int count = lv.getChildCount();
				int total = getCount();
				// Reached only when the last visible row is the last item. Trace: 40 rows gives 40
				// % 20 == 0, so another page is requested. 35 rows means the last page was short,
				// so loading stops. A new task starts only when none exists or the previous one
				// has FINISHED.
				if ((first + count) >= total) {
					// 每页20条，只有满页时才继续加载
					if (list.size() % 20 == 0 && (listTask == null
							|| listTask.getStatus() == AsyncTask.Status.FINISHED)) {
						try {
							listTask = new ChatListTask();
							listTask.execute();
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		}

		public class ViewHolder {
			public TextView tv_name;
			public TextTimeView tv_message;
		}

	}

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes list, which is the same list last handed to the adapter through update.
			final Chat chat = list.get(arg2);
			Intent intent = new Intent();
			intent.setClass(mContext,XfWapDetailActivity.class);
			intent.putExtra("from", "zixun");
			// The row's msgContent is what the detail screen receives as its URL.
			intent.putExtra("xf_url", chat.msgContent);
			startActivity(intent);
		}

	};

	android.widget.AdapterView.OnItemLongClickListener onItemLongListener = new android.widget.AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int arg2, long arg3) {
			final Chat chat = list.get(arg2);
			// The order of these items fixes which values reach onClick: 0 means view and 1 means
			// delete.
			final CharSequence[] items = { "查看", "删除" };
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: {
						Intent intent = new Intent();
						intent.setClass(mContext,XfWapDetailActivity.class);
						intent.putExtra("from", "zixun");
						intent.putExtra("xf_url", chat.msgContent);
						startActivity(intent);
						break;
					}
					case 1: {
						try {
							// Removes the row by the position captured when the dialog opened,
							// before the database delete runs.
							list.remove(arg2);
							new ChatDbManager(mContext).deleteZixun(
									chat.user_key, chat.purpose,
									chat.messageid);
							// If getALLNewLastCount("zixun") is non-zero, the last message for
							// this user_key is updated. Otherwise the user's "chat_trust" entry is
							// deleted through deleteZiXunChat.
							if (new ChatDbManager(mContext).getALLNewLastCount("zixun") != 0) {
								new ChatDbManager(mContext)
										.updateLastMessage(chat.user_key, "zixun");
							} else {
								new ChatDbManager(mContext).deleteZiXunChat(chat.user_key,
										"chat_trust");
							}
							adapter.update(list);
							rl_parent.postInvalidateDelayed(100);
							Utils.toast(mContext, "删除成功");
						} catch (Exception e) {
						}
						break;
					}
					default:
						break;
					}
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			// Returning true consumes the long press, so onItemClick does not also fire for the
			// same touch.
			return true;
		}
	};

}
