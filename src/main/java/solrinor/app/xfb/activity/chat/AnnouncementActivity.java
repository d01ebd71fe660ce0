/*
 * Shows a paged list of announcement Chat records read from the local ChatDbManager for the
 * user_key passed in the launching Intent, after first sending users who are not logged in to
 * LoginActivity. onCreate counts all records for that key and starts a ChatListTask. Each task
 * fetches one page using the _id cursor, and the scroll listener starts another task when the last
 * row is visible, fewer than allcount records are loaded and no task is running.
 * AnnouncementAdapter renders each record and swaps the message's URL spans so a tap opens the
 * link in XfWapActivity.
 */
package solrinor.app.xfb.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.activity.XfWapActivity;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Chat;

public class AnnouncementActivity extends BaseActivity {
	/**
	 * Static, so every instance of this activity shares it. It is 0 until a non-empty page
	 * arrives, and while it is 0 the next result replaces the list instead of being appended to
	 * it.
	 */
	public static Integer PAGE_INDEX=0;
	private ListView mListView;
	private TextView tv_nodata;
	private String command;
	private String isnotice;// 是否是公告
	private List<Chat> chats = new ArrayList<Chat>();
	private AnnouncementAdapter adapter;
	/**
	 * Paging cursor passed to getChatList1. It starts at 1000000000 and after each page becomes
	 * the _id of the last loaded record.
	 */
	long _id = 1000000000;
	private String username;
	private String user_key;
	private ChatDbManager mChatDbManager;
	/**
	 * Total record count for user_key, used as the bound that stops the scroll listener from
	 * asking for more pages.
	 */
	private long allcount = 0;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so the scroll listener does not start a
	 * second task while one is running.
	 */
	private boolean loading = false;// 正在加载下一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When not logged in, open LoginActivity with date "2" and the stored username if there is
		// one, then finish so the list is never built.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		} else {
			command = getIntent().getStringExtra("command");
			username = getIntent().getStringExtra("username");
			user_key = getIntent().getStringExtra("user_key");
			getIntent().getStringExtra("form");
			isnotice = getIntent().getStringExtra("isnotice");
			if (!StringUtils.isNullOrEmpty(user_key)) {
				new ChatDbManager(mContext).updateAnnounceState(command);
			}
			setView(R.layout.xfb_announcement_list);
			setTitle("公告");
			mListView = (ListView) findViewById(R.id.lv);
			tv_nodata = (TextView) findViewById(R.id.tv_nodata);
			mChatDbManager = new ChatDbManager(this);
			allcount = mChatDbManager.getAllCountByKey(user_key);
			// Cursor and page index are reset here because PAGE_INDEX is static and may still hold
			// a value left by an earlier instance.
			_id=1000000000;
			PAGE_INDEX = 0;
			new ChatListTask().execute();

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// With allcount 25 and 20 rows loaded, stopping with the last row visible
					// starts the next page. Once 25 rows are loaded, or while loading is true,
					// nothing starts.
					if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && chats.size() < allcount && !loading) {
						new ChatListTask().execute();
					}
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1)
								&& chats.size() < allcount && !loading) {
							new ChatListTask().execute();
						}

						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		// Unlike onCreate, this only starts LoginActivity and leaves this activity running
		// underneath.
		if (!mApp.isLogined()) {
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		}
	}

	private class AnnouncementAdapter extends BaseListAdapter<Chat> {

		public AnnouncementAdapter(Context context, List<Chat> values) {
			super(context, values);

		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.xfb_announcement_item, null);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_sender = (TextView) convertView
						.findViewById(R.id.tv_sender);
				viewHolder.tv_massage = (TextView) convertView
						.findViewById(R.id.tv_massagecontent);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Chat chat = mValues.get(position);
			viewHolder.tv_title.setText(chat.housetitle);
			viewHolder.tv_time.setText(chat.messagetime);
			// Only command "5" fills the sender view with the record's form value.
			if (command.equals("5")) {
				viewHolder.tv_sender.setVisibility(View.VISIBLE);
				viewHolder.tv_sender.setText(chat.form);
			} else {

				viewHolder.tv_sender.setVisibility(View.VISIBLE);

			}
			viewHolder.tv_massage.setText(chat.message);
			viewHolder.tv_massage.setMovementMethod(LinkMovementMethod
					.getInstance());

			// If the TextView holds its text as a Spannable, each URLSpan is replaced by a
			// URLClick over the same range, so tapping a link runs onClick below instead of the
			// span's own click.
			CharSequence text = viewHolder.tv_massage.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) viewHolder.tv_massage.getText();
				URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan span : spans) {
					URLClick mySpan = new URLClick(span.getURL());
					// The range is read from the original Spannable because the copy in style has
					// no spans left after clearSpans.
					style.setSpan(mySpan, sp.getSpanStart(span),
							sp.getSpanEnd(span),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				viewHolder.tv_massage.setText(style);

			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_title;
			public TextView tv_sender;
			public TextView tv_massage;
			public TextView tv_time;
		}

		public class URLClick extends ClickableSpan {
			String url = null;

			public URLClick(String url) {
				this.url = url;
			}

			@Override
			public void onClick(View widget) {

				// Opens the tapped link's URL inside XfWapActivity, passed as the xf_url extra.
				Intent intent = new Intent(mContext, XfWapActivity.class);
				intent.putExtra("xf_url", url);
				startActivity(intent);
			}

		}
	}

	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			loading = true;
			tv_nodata.setVisibility(View.GONE);

		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> chatls = null;
			try {
				// Any exception is swallowed and leaves chatls null, which onPostExecute reports
				// with an error toast.
				chatls = mChatDbManager.getChatList1(user_key, _id);
			} catch (Exception e) {

			}
			return chatls;
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			loading = false;
			mListView.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result != null && result.size() != 0) {
					// The first non-empty page replaces the list, and later pages are appended to
					// it.
					if (PAGE_INDEX == 0) {
						chats = new ArrayList<Chat>();
						chats = result;
					} else {
						chats.addAll(result);
					}
					// If the last loaded record has _id 870, the next task passes 870 to
					// getChatList1.
					_id = chats.get(chats.size() - 1)._id;

					// The adapter is created once, and later pages only hand it the grown list.
					if (adapter == null) {
						adapter = new AnnouncementAdapter(
								AnnouncementActivity.this.mContext, chats);
						mListView.setAdapter(adapter);
					} else {
						adapter.update(chats);
					}

					PAGE_INDEX++;
				} else {
					// An empty first page swaps the list for the no-data view. An empty later page
					// leaves the rows already shown in place.
					if (PAGE_INDEX == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(AnnouncementActivity.this.mContext, "请求出错！");

			}
			return;

		}

	}

}
