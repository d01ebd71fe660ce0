/*
 * Shows a paged list of stored chat messages for one user key and purpose, read from a local chat
 * database. When no user is logged in, the activity opens the login screen and finishes. Otherwise
 * the Chat passed as "message" supplies user_key and purpose: these pick the title, mark the
 * matching stored messages through updateState_Secretary, and give the total row count.
 * ChatListTask loads the page after the id cursor _id, adds it to chats and moves the cursor to
 * the last row's id; reaching the bottom while fewer rows are held than the count starts the next
 * page. Tapping a row opens a screen chosen by its purpose, using ids taken from msgContent.
 */
package solrinor.app.xfb.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.activity.BiddingActivity;
import solrinor.app.xfb.activity.ChannelCustomerActivity;
import solrinor.app.xfb.activity.CloudCustomerDetailActivity;
import solrinor.app.xfb.activity.CloudCustomerInputActivity;
import solrinor.app.xfb.activity.FriendsDetailActivity;
import solrinor.app.xfb.activity.MyBonusActivity;
import solrinor.app.xfb.activity.MyCustomersActivity;
import solrinor.app.xfb.activity.MyScoreActivity;
import solrinor.app.xfb.activity.PeerActivity;
import solrinor.app.xfb.activity.ScoreRulesActivity;
import solrinor.app.xfb.activity.WebOnSaleProDetailsActivity;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.chatManager.tools.Chat;

public class SecretaryActivity extends BaseActivity {

	private ListView mListView;
	private TextView tv_nodata;

	private AnnouncementAdapter adapter;
	/**
	 * Backing list shared by the adapter, the click listener and the scroll check; the first page
	 * replaces it and later pages are appended to it.
	 */
	private List<Chat> chats = new ArrayList<Chat>();
	/**
	 * Chat from the launching intent; its user_key and purpose key every database query made here.
	 */
	private Chat chat;
	/**
	 * Count of non-empty pages loaded so far. It is static, so it is shared across instances and
	 * reset in onCreate; the value 0 decides whether a result replaces the list and whether the
	 * empty view may appear.
	 */
	public static Integer PAGE_INDEX = 0;
	private ChatDbManager mChatDbManager;
	/**
	 * Total matching rows, read once in onCreate; paging stops once chats.size() reaches it.
	 */
	private long allcount = 0L;

	/**
	 * Paging cursor passed to getChatList2; it starts at 1000000000 and becomes the _id of the
	 * last loaded row after each page.
	 */
	long _id = 1000000000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-消息盒子-新房帮小秘书");
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (null != mApp.getUserInfo_Xfb()) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
			return;
		} else {
			setView(R.layout.xfb_announcement_list);

			chat = (Chat) getIntent().getSerializableExtra("message");

			// The title is chosen by purpose; purposes not listed here fall back to the chat's
			// housetitle.
			if (!StringUtils.isNullOrEmpty(chat.purpose) && ("qdds_qiangdan".equals(chat.purpose) || "liandong_qiangdan".equals(chat.purpose) || "ptds_qiangdan".equals(chat.purpose) || "qdds_qrxiadan".equals(chat.purpose))) {
				this.setTitle("抢客户");
			} else if (!StringUtils.isNullOrEmpty(chat.purpose) && ("qdds_400_genjin".equals(chat.purpose) || "qdds_kefu_genjin".equals(chat.purpose) || "qdds_400_savecontact".equals(chat.purpose) || "ptds_400_genjin".equals(chat.purpose) || "ptds_400_savecontact".equals(chat.purpose))) {
				this.setTitle("客户跟进");
			} else if (!StringUtils.isNullOrEmpty(chat.purpose) && "liuzhuan".equals(chat.purpose)) {
				this.setTitle("客户流转");
			} else if (!StringUtils.isNullOrEmpty(chat.purpose) && "qdds_loupandongtai_push".equals(chat.purpose)) {
				this.setTitle("在售楼盘动态");
			} else if (!StringUtils.isNullOrEmpty(chat.purpose) && "qdds_400delegate".equals(chat.purpose)) {
				this.setTitle("帮你买房");
			} else if (!StringUtils.isNullOrEmpty(chat.purpose) && "changephone".equals(chat.purpose)) {
				this.setTitle("更换号码");
			} else {
				this.setTitle(chat.housetitle);
			}

			mChatDbManager = new ChatDbManager(mContext);
			// Stored messages for this key and purpose are updated only when a user key is
			// present.
			if (!StringUtils.isNullOrEmpty(chat.user_key)) {
				mChatDbManager.updateState_Secretary(chat.user_key, chat.purpose);
			}
			mListView = (ListView) findViewById(R.id.lv);
			tv_nodata = (TextView) findViewById(R.id.tv_nodata);

			mChatDbManager = new ChatDbManager(this);

			// Counted before the first load so the scroll listener has a limit to compare against.
			allcount = mChatDbManager.getAllCountByKey(chat.user_key, chat.purpose);

			// Cursor and page counter are reset before the first task, since the static PAGE_INDEX
			// may still hold a value from an earlier instance.
			_id = 1000000000L;
			PAGE_INDEX = 0;
			new ChatListTask().execute();

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滚动到最后一个item时，判断是否还有下一页
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (chats.size() < allcount) {
								new ChatListTask().execute();
							}
						}
						break;

					default:
						break;
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}
			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position indexes chats directly, since no header views are added to this
					// list.
					Chat chat = chats.get(position);
					Intent intent = new Intent();
					if ("score".equals(chat.purpose)) {
						intent.setClass(mContext, MyScoreActivity.class);
					} else if ("hongbao".equals(chat.purpose)) {
						intent.setClass(mContext, MyBonusActivity.class);

					} else if ("bidresult".equals(chat.purpose)) {
						intent.setClass(mContext, BiddingActivity.class);
					} else if ("qdds_qiangdan".equals(chat.purpose) || "liandong_qiangdan".equals(chat.purpose) || "ptds_qiangdan".equals(chat.purpose)) {
						if (!StringUtils.isNullOrEmpty(chat.msgContent)) {
							// msgContent is split on a literal pipe; "a|b" gives two parts and b
							// is sent as contactid, while content with no pipe or another number
							// of parts opens the channel customer list.
							String[] msgcontent = chat.msgContent.split("\\" + "|");
							if (chat.msgContent.contains("|") && msgcontent.length == 2) {
								// 跳客户详情
								intent.setClass(mContext, CloudCustomerDetailActivity.class);
								intent.putExtra("contactid", msgcontent[1]);
							} else {
								intent.setClass(mContext, ChannelCustomerActivity.class);
							}
						} else {
							intent.setClass(mContext, ChannelCustomerActivity.class);
						}
					} else if ("qdds_400_genjin".equals(chat.purpose) || "qdds_kefu_genjin".equals(chat.purpose) || "ptds_400_genjin".equals(chat.purpose) || "liuzhuan".equals(chat.purpose)) {

						// Empty content opens the customer list with orderOrCustomer "2" for the
						// two qdds purposes; for the other purposes the tap does nothing.
						if (StringUtils.isNullOrEmpty(chat.msgContent)) {
							if ("qdds_400_genjin".equals(chat.purpose) || "qdds_kefu_genjin".equals(chat.purpose)) {
								intent.setClass(mContext, MyCustomersActivity.class);
								intent.putExtra("orderOrCustomer", "2");
							} else {
								return;
							}

						} else {
							intent.setClass(mContext, CloudCustomerDetailActivity.class);
							// Here the whole msgContent is the contact id, unlike the
							// pipe-separated forms.
							intent.putExtra("contactid", chat.msgContent);
						}
					} else if ("qdds_400_savecontact".equals(chat.purpose) || "ptds_400_savecontact".equals(chat.purpose) || "qdds_qrxiadan".equals(chat.purpose)) {
						intent.setClass(mContext, CloudCustomerInputActivity.class);
						if (StringUtils.isNullOrEmpty(chat.msgContent)) {
							return;
						}
						// Pipe-separated form: part 0 is the contact id and part 2, when present,
						// the message info; e.g. "7|x|note" gives contactid 7 and messageinfo
						// note, and part 1 is not used.
						String[] msgcontent = chat.msgContent.split("\\" + "|");
						if (msgcontent.length > 0) {
							intent.putExtra("contactid", msgcontent[0]);
						}
						if (msgcontent.length > 2) {
							intent.putExtra("messageinfo", msgcontent[2]);
						}
					} else if ("tonghang_msg".equals(chat.purpose)) {
						// With content, it is passed as tid to the friend detail screen; without
						// it, the peer screen opens with from "3".
						if (!StringUtils.isNullOrEmpty(chat.msgContent)) {
							intent.setClass(mContext, FriendsDetailActivity.class);
							intent.putExtra("tid", chat.msgContent);
						} else {
							intent.setClass(mContext, PeerActivity.class);
							intent.putExtra("from", "3");
						}
					} else {
						// This purpose only records an analytics event and does not navigate.
						if ("qdds_400delegate".equals(chat.purpose)) {
							Analytics.trackEvent("新房帮app-2.6.1-新房帮小秘书", "点击", "400委托");

							return;
						}
						if ("qdds_loupandongtai_push".equals(chat.purpose)) {
							Analytics.trackEvent("新房帮app-2.6.1-新房帮小秘书", "点击", "在售楼盘动态");
							intent.setClass(mContext, WebOnSaleProDetailsActivity.class);
							intent.putExtra("id", chat.msgContent);
							intent.putExtra("from", "messagebox");
						} else {
							if ("xfbwenda".equals(chat.purpose)) {
								Analytics.trackEvent("新房帮app-2.6.1-新房帮小秘书", "点击", "问答");
								if (StringUtils.isNullOrEmpty(chat.msgContent)) {
									return;
								}
								// Both answers open the same rules screen; only the from extra
								// differs, and "askjifen" selects the first value.
								if ("askjifen".equals(chat.msgContent)) {
									intent.setClass(mContext, ScoreRulesActivity.class);
									intent.putExtra("from", "积分商城");
								} else {
									intent.setClass(mContext, ScoreRulesActivity.class);
									intent.putExtra("from", "房产问答");
								}
							} else if ("kanfangtuan".equals(chat.purpose)) {
								 return;
							} else {
								return;
							}
						}
					}
					// Reached only when a branch has set a target class; branches that set none
					// return before this.
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Repeats the login check for an activity reused by a new intent; the new intent's extras
		// are not read, so chat keeps its first value.
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (null != mApp.getUserInfo_Xfb()) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		// Checked on every resume, so a logout while this screen is in the background closes it;
		// this path passes no username extra.
		if (!mApp.isLogined()) {
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Binds each Chat to a row showing its message and time, reusing row views through a
	 * ViewHolder stored in the view tag.
	 */
	private class AnnouncementAdapter extends BaseListAdapter<Chat> {

		public AnnouncementAdapter(Context context, List<Chat> infos) {
			super(context, infos);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			View view = convertView;
			ViewHolder view_chat;
			if (view == null) {
				view_chat = new ViewHolder();
				view = mInflater.inflate(R.layout.xfb_secretary, null);
				view_chat.tv_message = (TextView) view.findViewById(R.id.tv_message);
				view_chat.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(view_chat);
			} else {
				view_chat = (ViewHolder) view.getTag();
			}

			Chat chat = mValues.get(position);

			// Cuts the time at the first dot, e.g. "12:30:45.0" becomes "12:30:45", and writes it
			// back to the Chat, so later binds of the same row find no dot.
			if (!StringUtils.isNullOrEmpty(chat.messagetime) && chat.messagetime.contains(".")) {
				if (chat.messagetime.split("\\.").length > 0) {
					chat.messagetime = chat.messagetime.split("\\.")[0];
				}
			}
			view_chat.tv_time.setText(chat.messagetime);

			view_chat.tv_message.setText(chat.message);

			return view;
		}

		public class ViewHolder {
			public TextView tv_message, tv_time;
		}
	}

	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the empty view before each load so it shows only if the first page comes back
			// empty.
			tv_nodata.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> chats = null;
			try {

				// Any exception is swallowed here, so the result stays null and onPostExecute
				// shows the error toast.
				chats = mChatDbManager.getChatList2(chat.user_key, _id, chat.purpose);

			} catch (Exception e) {
			}
			return chats;
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);

			mListView.setVisibility(View.VISIBLE);

			if (null != result) {
				if (result != null && result.size() != 0) {

					// The first page replaces the list with the result; later pages append to it.
					if (PAGE_INDEX == 0) {
						chats = new ArrayList<Chat>();
						chats = result;
					} else {
						chats.addAll(result);
					}

					// Moves the cursor to the last row's _id; the next task passes this value to
					// the query.
					_id = chats.get(chats.size() - 1)._id;
					if (adapter == null) {
						adapter = new AnnouncementAdapter(mContext, chats);
						mListView.setAdapter(adapter);
					} else {
						adapter.update(chats);
					}

					// Only non-empty pages advance the counter, so an empty later page leaves both
					// the counter and the list unchanged.
					PAGE_INDEX++;

				} else {
					// An empty first page swaps the list for the no-data view; an empty later page
					// changes nothing on screen.
					if (PAGE_INDEX == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result means the query failed, as opposed to returning no rows.
				Utils.toast(mContext, "请求出错！");
				UtilsLog.i("=======", "请求出错");
			}
		}
	}
}
