/*
 * Shows a paged list of reminder or announcement messages read from the local chat database for
 * the user key passed in the launching intent. onCreate reads the stored message count, resets the
 * paging state and starts ChatListTask. Scrolling to the last row while fewer rows are loaded than
 * that count starts another task. Each task queries from the _id cursor, replaces or extends chats
 * and moves the cursor to the last loaded message. The "command" extra picks the title and the
 * query: notice lists for short_msg and AdviserDeadline, announcement lists for everything else.
 * Rows render the message as HTML, and their links open through URLClick instead of the default
 * link handling.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementActivity extends BaseActivity {
	private ListView mListView;
	private String user_key, command;
	private ChatDbManager mChatDbManager;
	private AnnouncementAdapter adapter;
	private TextView tv_nodata;
	/**
	 * Counts non-empty loads; 0 means the next result replaces the list and an empty result shows
	 * the no-data view. Being static, it is shared by every instance, which is why onCreate resets
	 * it.
	 */
	public static Integer PAGE_INDEX = 0;
	private List<Chat> chats = new ArrayList<Chat>();
	/**
	 * Query cursor passed to the database; after each non-empty load it becomes the _id of the
	 * last loaded message.
	 */
	long _id = 1000000000;
	/**
	 * Total stored messages for user_key, read once in onCreate; paging stops once chats holds
	 * this many.
	 */
	private long allcount = 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		command = getIntent().getStringExtra("command");
		user_key = getIntent().getStringExtra("user_key");
		setView(R.layout.announcement_list);
		mListView = (ListView) findViewById(R.id.lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mChatDbManager = new ChatDbManager(this);
		allcount = mChatDbManager.getAllCountByKey(user_key);
		_id = 1000000000;
		// Without this reset a value left by an earlier instance would make the first result
		// append and would skip the no-data view.
		PAGE_INDEX = 0;
		new ChatListTask().execute();
		if (command.equals("short_msg") || command.equals("AdviserDeadline")) {
			setTitle("搜房帮提醒");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-系统短消息详情页");
		} else if (command.equals("solvivo_msg") || command.equals("shop_msg") || command.equals("area_msg")
				|| command.equals("comp_msg") || command.equals("sfb_xft")) {
			setTitle("搜房帮公告");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-搜房公告详情页");
		}
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads only when scrolling comes to rest with the last row visible and rows
					// remain; with allcount 25, 20 loaded rows request another page and 25 request
					// none.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && chats.size() < allcount) {
						new ChatListTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Loads one page off the UI thread behind a progress dialog; a null result means the query
	 * threw.
	 */
	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown for a finishing activity, so dialog may stay null, which
			// onPostExecute checks.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext);
			}
			tv_nodata.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			mListView.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result != null && result.size() != 0) {
					// The first page replaces the list; later pages are appended.
					if (PAGE_INDEX == 0) {
						chats = new ArrayList<Chat>();
						chats = result;
					} else {
						chats.addAll(result);
					}
					// Moving the cursor to the last message lets the next doInBackground continue
					// after it.
					_id = chats.get(chats.size() - 1)._id;
					if (adapter == null) {
						adapter = new AnnouncementAdapter(mContext, chats);
						mListView.setAdapter(adapter);
					} else {
						adapter.update(chats);
					}
					// Advanced only on non-empty results, so an empty later page leaves the list
					// and index as they are.
					PAGE_INDEX++;
				} else {
					if (PAGE_INDEX == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "请求出错！");
			}
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			try {
				if (command.equals("short_msg") || command.equals("AdviserDeadline")) {
					return mChatDbManager.getChatNoticeList(_id);
				} else {
					return mChatDbManager.getChatAnnounceList(_id);
				}
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Binds Chat rows, reusing convertView with its ViewHolder kept in the view tag.
	 */
	class AnnouncementAdapter extends BaseListAdapter<Chat> {
		public AnnouncementAdapter(Context context, List<Chat> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.announcement_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_massage = (TextView) convertView.findViewById(R.id.tv_massage);
				viewHolder.rl_imnotice_attached = (RelativeLayout) convertView.findViewById(R.id.rl_imnotice_attached);
				viewHolder.tv_attached_renewnow = (TextView) convertView.findViewById(R.id.tv_attached_renewnow);
				viewHolder.tv_attached_managehouse = (TextView) convertView.findViewById(R.id.tv_attached_managehouse);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Chat chat = mValues.get(position);
			// A stored value with seconds is shown with dots and without seconds; a value that
			// does not parse is shown unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
			String messagetime = chat.messagetime;
			try {
				messagetime = sdfnew.format(sdf.parse(chat.messagetime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.tv_time.setText(messagetime);
			viewHolder.tv_title.setText(chat.housetitle);
			viewHolder.tv_massage.setText(Html.fromHtml(chat.message));
			// LinkMovementMethod is needed for clickable spans in the text to receive touches.
			viewHolder.tv_massage.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = viewHolder.tv_massage.getText();
			// Collects the URLSpans, copies the text, clears all of its spans and puts a URLClick
			// over each link's original range, so links open through URLClick; other formatting
			// spans are dropped too.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) viewHolder.tv_massage.getText();
				URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan span : spans) {
					URLClick mySpan = new URLClick(span.getURL());
					style.setSpan(mySpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				viewHolder.tv_massage.setText(style);
			}
			// Listeners are set on every bind because holder views are reused by other rows and
			// must capture this row's chat.
			viewHolder.tv_attached_renewnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(AnnouncementActivity.this, BuyHomeActivity.class));
				}
			});
			viewHolder.tv_attached_managehouse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chooses the screen by which text housetitle contains; if it contains
					// neither, the tap does nothing.
					if (!StringUtils.isNullOrEmpty(chat.housetitle) && chat.housetitle.contains("房源顾问")) {
						startActivity(new Intent(AnnouncementActivity.this, HouseAdviserSettingActivity.class));
					} else if (!StringUtils.isNullOrEmpty(chat.housetitle) && chat.housetitle.contains("周边顾问")) {
						startActivity(new Intent(AnnouncementActivity.this, XFBHousesManageActivity.class));
					}
				}
			});
			// Setting GONE explicitly matters because a recycled row may still be VISIBLE from an
			// AdviserDeadline row.
			if (!StringUtils.isNullOrEmpty(chat.command) && "AdviserDeadline".equals(chat.command)) {
				viewHolder.rl_imnotice_attached.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rl_imnotice_attached.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_massage;
			public RelativeLayout rl_imnotice_attached;
			public TextView tv_attached_renewnow;
			public TextView tv_attached_managehouse;
		}

		/**
		 * Opens its link in UrlResultActivity with agent id, city, app version, OS, device model
		 * and location coordinates appended.
		 */
		private class URLClick extends ClickableSpan {
			String url = null;

			public URLClick(String url) {
				this.url = url;
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, UrlResultActivity.class);
				try {
					// The city is GBK-encoded; if that throws, the exception is caught and nothing
					// opens.
					String citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
					// A link without "?" gets one, so the appended parameters read as link +
					// "?&agentid=...".
					if (url.lastIndexOf("?") < 0) {
						url = url.trim() + "?";
					}
					String urlNew = url + "&agentid=" + mApp.getUserInfo().agentid + "&cityname=" + citynew + "&ver="
							+ Apn.version + "&os=android" + "&vrn=" + Apn.model + "&coord_b=" + UtilsVar.LOCATION_X
							+ "&coord_l=" + UtilsVar.LOCATION_Y;
					intent.putExtra("url", urlNew);
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
