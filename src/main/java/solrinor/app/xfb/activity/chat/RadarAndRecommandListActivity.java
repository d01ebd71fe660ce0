/*
 * Shows a paged list of conversation summaries from the local chat database, one category per
 * screen, chosen by the "from" intent extra (callXF, qianke or secretary). Each resume resets the
 * paging cursor and starts ChatListTask, which reads one page in the background and either
 * replaces or extends the shared list. ChatListAdapter draws the rows and, as the scroll listener,
 * starts the next page when the user stops at the bottom. A tap opens the conversation. A long
 * press offers view or delete, and delete clears the matching chat tables, then updates or drops
 * the category's summary row depending on the unread total that remains.
 */
package solrinor.app.xfb.activity.chat;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.chatManager.tools.Chat;

/**
 * 找房人  推荐人  会话列表
 *
 */
public class RadarAndRecommandListActivity extends BaseActivity {
	private ListView lv;
	private LinearLayout ll_nodata;
	private String nickName;
	private DB db;
	private String from;
	/**
	 * Backing data shared by the listeners, the adapter and the task. The first page replaces it
	 * and later pages are appended, and the listeners index into it by position.
	 */
	ArrayList<Chat> list = new ArrayList<Chat>();
	ChatListTask listTask;
	ChatListAdapter adapter;
	/**
	 * Counts the non-empty pages loaded since the last refresh; 0 means the next result replaces
	 * the list and an empty result shows the no-data view. It is static, so every instance of this
	 * activity shares it.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * Paging key passed to getAllListRecommendorRadar: 1000000000 before the first page, then the
	 * _id of the last row loaded.
	 */
	long _id = 1000000000L;
	long sum = 0;
	Chat chat = new Chat();

	
	/*
	 * 监听方法 onItemListener条目点击事件 onItemLongListener 条目长按点击事件
	 */
	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The position maps straight onto list because the adapter is built on, and updated
			// with, that same list.
			Chat chat = list.get(position);
			itemJump(chat);
		}
	};
	AdapterView.OnItemLongClickListener onItemLongListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				final int position, long id) {
			final Chat chat = list.get(position);
			String[] items = new String[] { "查看", "删除" };
			// 长按弹出删除的对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(items,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both consultation flags are looked up for either choice; in the delete
					// branch they widen which extra tables are cleared.
					boolean isQiankeZiXun = new ChatDbManager(mContext).getUser_qianke(chat.user_key);
					boolean isZhaoFangZiXun = new ChatDbManager(mContext).getUser_radar(chat.user_key);
					switch (which) {
					case 0:
						itemJump(chat);
						break;
					case 1:
						try {
							// 删除前判断是否是咨询类型。是就要删除咨询表
							list.remove(position);
							// Secretary notice: delete its secretary and chat rows for this user
							// and purpose, then recount secretary unread messages; a non-zero
							// total keeps the user's summary row and rewrites its message and
							// count, zero deletes that row from chat_trust.
							if ("xf_notice".equals(chat.command)) {
								//删除小秘书
								new ChatDbManager(mContext).deleteUserChat_Secretary(chat.user_key, "chat_secretary", chat.purpose);
								//删除未读信息
								new ChatDbManager(mContext).deleteUserChat_Secretary(chat.user_key, "chat", chat.purpose);
								//执行更新列表操作
								long allcount_secretary = new ChatDbManager(mContext).getALLNewLastCount("secretary");// 小秘书   未读信息和
								if (allcount_secretary != 0) {//表示进入列表后，存在未读信息
									new ChatDbManager(mContext).updateLastMessage(chat.user_key, "secretary");// 更新消息列表
									new ChatDbManager(mContext).updateStateNum_Chat_trust(chat.user_key, allcount_secretary);
								} else {
									new ChatDbManager(mContext).deleteNotZiXunChat(chat.user_key, "chat_trust");
								}
							} else {
								new ChatDbManager(mContext).deleteUserChat(chat.user_key, "chat");
								// && binds tighter than ||, so either a callXF housetype or the
								// radar flag alone selects this branch; e.g. a null housetype with
								// isZhaoFangZiXun true still clears chat_radar.
								if (!StringUtils.isNullOrEmpty(chat.housetype) && "callXF".equals(chat.housetype) || isZhaoFangZiXun ) {
									new ChatDbManager(mContext).deleteUserChat(chat.user_key, "chat_radar");
									long allcount = new ChatDbManager(mContext).getALLNewLastCount("callXF");// 找房咨询 未读信息和
									if (allcount != 0) {// 表示进入列表后，存在未读信息
										new ChatDbManager(mContext).updateLastMessage(chat.user_key, "callXF");// 更新消息列表
									} else {
										new ChatDbManager(mContext).deleteUserChatType("callXF", "chat_trust");
									}
								} else if (!StringUtils.isNullOrEmpty(chat.housetype) && "qianke".equals(chat.housetype) || isQiankeZiXun) {
									new ChatDbManager(mContext).deleteUserChat(chat.user_key, "chat_recommend");
									long allcount = new ChatDbManager(mContext).getALLNewLastCount("qianke");// 潜客推荐 未读信息和
									if (allcount != 0) {// 执行更新列表操作
										new ChatDbManager(mContext).updateLastMessage(chat.user_key, "qianke");// 更新消息列表
									} else {
										new ChatDbManager(mContext).deleteUserChatType("qianke", "chat_trust");
									}
								}
							}
							adapter.update(list);
							Utils.toast(mContext, "删除成功");
						} catch (Exception e) {
						}
						break;
					}
					// Reached for both choices, including a failed delete.
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			// Returning true consumes the long press so the click listener does not also open the
			// item.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter reads nicknames from this database while drawing rows.
		db = mApp.getDb_Xfb();
		setView(R.layout.xfb_chat_list);
		// Also decides which category doInBackground loads; any other value leaves the default
		// title and makes the task return null, so nothing is loaded.
		from = getIntent().getStringExtra("from");
		if ("callXF".equals(from)) {
			setTitle("找房雷达");
		} else if ("qianke".equals(from)) {
			setTitle("潜客推荐");
		} else if ("secretary".equals(from)) {
			setTitle("新房帮小秘书");
			Analytics.showPageView("新房帮app-2.6.1-消息盒子-新房帮小秘书");
		}
		lv = (ListView) findViewById(R.id.lv);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		adapter = new ChatListAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemListener);
		lv.setOnItemLongClickListener(onItemLongListener);
		// The adapter doubles as the scroll listener that drives paging.
		lv.setOnScrollListener(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume shows fresh counts and ordering after returning from a
		// conversation.
		refresh();
	}

	// 刷新
	public void refresh() {
		// Resetting both cursor fields makes the next result replace the list. A running task is
		// cancelled, and onPostExecute ignores the result of a cancelled task.
		_id = 1000000000L;
		PAGE_INDEX = 0;
		if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
			listTask.cancel(true);
			listTask = null;
		}
		listTask = new ChatListTask();
		listTask.execute();
	}

	/**
	 * 条目跳转
	 **/
	private void itemJump(Chat chat) {
		Intent intent = new Intent(mContext, ChatActivity.class);
		// A secretary notice opens the secretary screen instead and clears its unread state; any
		// other chat opens its conversation.
		if ("xf_notice".equals(chat.command)) {
			// setClass swaps the target screen while the same intent still carries the chat extra,
			// and the secretary state update runs before the screen starts.
			intent.setClass(mContext, SecretaryActivity.class);
			new ChatDbManager(mContext).updateState_Secretary(chat.user_key, chat.purpose);
		}
		intent.putExtra("message", chat);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class ChatListAdapter extends BaseListAdapter<Chat> implements AbsListView.OnScrollListener {

		public ChatListAdapter(Context context, List<Chat> values) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xfb_chat_list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_pic = (TextView) convertView
						.findViewById(R.id.tv_pic);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Chat chat = mValues.get(position);
			holder.tv_time.setText(Tools
					.getChatListTime(chat.messagetime));
			// A recycled row may have been changed before, so visibility is reset on every bind.
			holder.tv_message.setVisibility(View.VISIBLE);
			if ("chat".equals(chat.command)
					|| "img".equals(chat.command)
					|| "video".equals(chat.command)
					|| "voice".equals(chat.command) ) {
				// 默认头像
				holder.iv_pic.setBackgroundResource(R.drawable.xfb_chat_default_photo);
				// The nickname is looked up by sender and current user id; an empty result falls
				// back to agentname. nickName is a field overwritten for each row.
				nickName = db.queryForChat(chat.form, mApp.getUserInfo_Xfb().userid);
				if(StringUtils.isNullOrEmpty(nickName))
					holder.tv_name.setText(chat.agentname);
				else 
					holder.tv_name.setText(nickName);
				// Badge rules: state "1" with newcount 150 shows "99+", 5 shows "5", 0 hides it
				// with GONE; any other state uses INVISIBLE, which keeps its space in the layout.
				if ("1".equals(chat.state)) {
					holder.tv_pic.setVisibility(View.VISIBLE);
					if (chat.newcount > 99) {
						holder.tv_pic.setVisibility(View.VISIBLE);
						holder.tv_pic.setText("99+");
					} else if (chat.newcount > 0) {
						holder.tv_pic.setVisibility(View.VISIBLE);
						holder.tv_pic.setText(""+ chat.newcount);
					} else {
						holder.tv_pic.setVisibility(View.GONE);
					}
				} else {
					holder.tv_pic.setVisibility(View.INVISIBLE);
				}
				if ("img".equals(chat.command)) {
					holder.tv_message.setText("[图片]");
				} else if ("video".equals(chat.command)) {
					holder.tv_message.setText("[视频]");
				} else if ("voice".equals(chat.command)) {
					holder.tv_message.setText("[语音]");
				} else if( !StringUtils.isNullOrEmpty(chat.message)){
					holder.tv_message.setText(chat.message);
				}
			} else if ("xf_notice".equals(chat.command)) {// 新房帮小秘书消息
				// 抢客户
				if (!StringUtils.isNullOrEmpty(chat.purpose) && ("qdds_qiangdan".equals(chat.purpose) || "liandong_qiangdan".equals(chat.purpose) || "ptds_qiangdan".equals(chat.purpose) || "qdds_qrxiadan".equals(chat.purpose))) {
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.tv_name.setText("抢客户");
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_qkh);
				} else if(!StringUtils.isNullOrEmpty(chat.purpose) && ( "qdds_400_genjin".equals(chat.purpose) || "qdds_400_savecontact".equals(chat.purpose) || "qdds_kefu_genjin".equals(chat.purpose)|| "ptds_400_genjin".equals(chat.purpose) || "ptds_400_savecontact".equals(chat.purpose))) {
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.tv_name.setText("客户跟进");
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_genjin);
				} else if(!StringUtils.isNullOrEmpty(chat.purpose) && ("liuzhuan".equals(chat.purpose))) {
					holder.tv_name.setText("客户流转");
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_genjin);
					holder.iv_pic.setVisibility(View.VISIBLE);
				} else if(!StringUtils.isNullOrEmpty(chat.purpose) && ("qdds_loupandongtai_push".equals(chat.purpose))) {
					holder.tv_name.setText("在售楼盘动态");
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_onsaleproj);
					holder.iv_pic.setVisibility(View.VISIBLE);
				} else if ("qdds_400delegate".equals( chat.purpose )) {
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_entrust400);
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.tv_name.setText("帮你买房");
				} else if ("xfbwenda".equals(chat.purpose)) {
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_answer);
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.tv_name.setText("问答");
				} else if("changephone".equals(chat.purpose)) {
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_changephone);
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.tv_name.setText("更换号码");
				} else if("kanfangtuan".equals(chat.purpose)) {
					holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_changephone);
					holder.iv_pic.setVisibility(View.VISIBLE);
					holder.tv_name.setText("看房团");
				} else {
					holder.tv_name.setText(chat.housetitle);
					if (!StringUtils.isNullOrEmpty(chat.purpose) && "score".equals(chat.purpose)) {
						holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_score);
						holder.iv_pic.setVisibility(View.VISIBLE);
					} else if (!StringUtils.isNullOrEmpty(chat.purpose)	&& "hongbao".equals(chat.purpose)) {
						holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_hongbao);
						holder.iv_pic.setVisibility(View.VISIBLE);
					} else if (!StringUtils.isNullOrEmpty(chat.purpose)	&& "bidresult".equals(chat.purpose)) {
						holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_bidresult);
						holder.iv_pic.setVisibility(View.VISIBLE);
					} else if (!StringUtils.isNullOrEmpty(chat.purpose)	&& "tonghang_msg".equals(chat.purpose)) {
						holder.iv_pic.setBackgroundResource(R.drawable.xfb_secretary_thq);
						holder.iv_pic.setVisibility(View.VISIBLE);
					} else if(!StringUtils.isNullOrEmpty(chat.purpose) && ("welcome".equals(chat.purpose) || "renzheng".equals(chat.purpose))) {
						holder.iv_pic.setBackgroundResource(R.drawable.xfb_icon_secretary);
						holder.iv_pic.setVisibility(View.VISIBLE);
					}
				}
				// Unlike chat rows there is no zero case here: state "1" with newcount 0 shows
				// "0".
				holder.tv_message.setText(chat.message);
				if ("1".equals(chat.state)) {
					holder.tv_pic.setVisibility(View.VISIBLE);
					if (chat.newcount > 99) {
						holder.tv_pic.setText("99+");
					} else {
						holder.tv_pic.setText(chat.newcount+ "");
					}
				} else {
					holder.tv_pic.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
		public class ViewHolder {
			public TextView tv_name;
			public TextView tv_pic;
			public TextView tv_time;
			public TextView tv_message;
			public ImageView iv_pic;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page starts only when scrolling stops with the last row in view; e.g. first
			// 10 plus 10 children against a count of 20 is not below 20, so loading continues.
			int first = lv.getFirstVisiblePosition();
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到底部
				int count = lv.getChildCount();
				if (first + count < getCount()) {
					return;
				}
				// 如果加载的数据不足20条，表示没有更多数据
				if (list.size() % 20 == 0) {
					try {
						// This task is not stored in listTask, so refresh cannot cancel it.
						new ChatListTask().execute();
					} catch (Exception e) {
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the no-data view from the previous load before the new page arrives.
			ll_nodata.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				lv.setVisibility(View.VISIBLE);
				if (result != null) {
					if (result == null || result.size() == 0) {
						// An empty page after the first one just marks the end; the list stays as
						// it is.
						if (PAGE_INDEX == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}
					} else {
						if (PAGE_INDEX == 0) {
							// The first page replaces the list reference; the listeners read the
							// field and the adapter receives the new list through update.
							list = new ArrayList<Chat>();
							list = result;
						} else {
							list.addAll(result);
						}
						// Advance the cursor to the last row so the next query continues after it.
						_id = list.get( list.size() - 1)._id;
						if (adapter == null) {
							new ChatListAdapter(mContext, list);
						} else {
							adapter.update(list);
						}
						// Only non-empty pages advance the counter, so an empty first page leaves
						// the next result replacing the list.
						PAGE_INDEX++;
					}
				}
			}
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			try {
				// Any exception, or a "from" matching no category, yields null, which
				// onPostExecute ignores apart from making the list visible.
				if ("callXF".equals(from)) {
					return new ChatDbManager(mContext).getAllListRecommendorRadar(_id,"callXF");
				} else if ("qianke".equals(from)) {
					return new ChatDbManager(mContext).getAllListRecommendorRadar(_id,"qianke");
				} else if ("secretary".equals(from)) {
					return new ChatDbManager(mContext).getAllListRecommendorRadar(_id,"secretary");
				} 
			} catch (Exception e) {
			}
			return null;
		}
	}
}
