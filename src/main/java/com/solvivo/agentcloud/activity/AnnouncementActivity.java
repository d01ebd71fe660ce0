/*
 * Shows a paged list of stored chat records as either reminders or announcements, depending on the
 * "command" extra, reading them from ChatDbManager. onCreate resets the paging cursor and starts
 * ChatListTask, and the scroll listener starts another task each time the user stops at the last
 * row while fewer rows are loaded than the database count. Each task passes the last loaded
 * record's _id as a cursor and then advances it. AnnouncementAdapter renders each message as HTML
 * and swaps its links for URLClick spans, which open the in-app browser with user parameters
 * appended.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 经纪云公告列表页
 */
public class AnnouncementActivity extends BaseActivity {

	private List<Chat> chats = new ArrayList<Chat>();
	private AnnouncementAdapter adapter;
	private ListView mListView;
	private ChatDbManager mChatDbManager;
	private String command;
	private String user_key;
	/**
	 * Paging cursor passed to the database query, and after each page it becomes the _id of the
	 * last loaded record, so the next query continues from there.
	 */
	long _id = 1000000000;
	/**
	 * Static, so it is shared by every instance and outlives the activity; onCreate must reset it
	 * to 0 or a new screen would append to an empty list as if it were a later page.
	 */
	public static Integer PAGE_INDEX = 0;// 默认值
	private TextView tv_nodata;
	/**
	 * Total for this user_key, read once in onCreate; paging stops once chats.size() reaches it.
	 */
	private long allcount = 0;// 数据库所有信息数目

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		command = getIntent().getStringExtra("command");
		user_key = getIntent().getStringExtra("user_key");
		getIntent().getStringExtra("form");
		setView(R.layout.announcement_list);
		mListView = (ListView) findViewById(R.id.lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mChatDbManager = new ChatDbManager(this);
		allcount = mChatDbManager.getAllCountByKey(user_key);
		// Both cursors are reset before the first task runs, because the task reads them on its
		// background thread.
		_id = 1000000000;
		PAGE_INDEX = 0;
		new ChatListTask().execute();
		// The same command groups decide which query doInBackground runs and what getPageName
		// returns, so these three checks must stay in step.
		if (command.equals("short_msg") || command.equals("AdviserDeadline")) {
			setTitle("经纪云提醒");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-系统短消息详情页");
		} else if (command.equals("solvivo_msg") || command.equals("shop_msg")
				|| command.equals("area_msg") || command.equals("comp_msg")
				|| command.equals("sfb_xft")) {
			setTitle("经纪云公告");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-搜房公告详情页");
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when the scroll stops with the final row visible, and only while
					// more records remain in the database.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (chats.size() < allcount) {
							new ChatListTask().execute();
						}
					}
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public String getPageName() {
		if (command.equals("short_msg") || command.equals("AdviserDeadline")) {
			return "a_jjynotice^lb_jingjiapp";
		} else if (command.equals("solvivo_msg") || command.equals("shop_msg")
				|| command.equals("area_msg") || command.equals("comp_msg")
				|| command.equals("sfb_xft")) {
			return "a_jjygg^lb_jingjiapp";
		}
		return super.getPageName();
	}

	private class ChatListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!AnnouncementActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext);
			}
			// Hides the empty view before each load; onPostExecute shows it again only when the
			// first page comes back empty.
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
					// The first page replaces the list, and later pages are appended to the same
					// list the adapter already holds.
					if (PAGE_INDEX == 0) {
						chats = new ArrayList<Chat>();
						chats = result;
					} else {
						chats.addAll(result);
					}
					// Advances the cursor, e.g. if a page ends with a record whose _id is 950, the
					// next task queries with 950.
					_id = chats.get(chats.size() - 1)._id;
					if (adapter == null) {
						adapter = new AnnouncementAdapter(mContext, chats);
						mListView.setAdapter(adapter);
					} else {
						adapter.update(chats);
					}
					PAGE_INDEX++;
				} else {
					// An empty later page just means nothing more was found, so the rows already
					// shown stay visible.
					if (PAGE_INDEX == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result means the query threw, because doInBackground swallows the
				// exception and returns null.
				Utils.toast(mContext, "请求出错！");
			}

		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> result = null;
			try {
				if (command.equals("short_msg") || command.equals("AdviserDeadline")) {
					result = mChatDbManager.getChatNoticeList(_id);
				} else {
					result = mChatDbManager.getChatAnnounceList(_id);
				}
			} catch (Exception e) {
			}
			return result;
		}

	}

	class AnnouncementAdapter extends BaseListAdapter<Chat> {

		public AnnouncementAdapter(Context context, List<Chat> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder vHoder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.announcement_item,
						null);
				vHoder = new ViewHolder();
				vHoder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				vHoder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				vHoder.tv_massage = (TextView) convertView
						.findViewById(R.id.tv_massage);
				vHoder.rl_imnotice_attached = (RelativeLayout) convertView
						.findViewById(R.id.rl_imnotice_attached);
				vHoder.tv_attached_renewnow = (TextView) convertView
						.findViewById(R.id.tv_attached_renewnow);
				vHoder.tv_attached_managehouse = (TextView) convertView
						.findViewById(R.id.tv_attached_managehouse);

				convertView.setTag(vHoder);
			} else {
				vHoder = (ViewHolder) convertView.getTag();
			}

			final Chat chat = mValues.get(position);
			// Converts "yyyy-MM-dd HH:mm:ss" text to "yyyy.MM.dd  HH:mm"; if parsing fails, the
			// raw stored string is shown unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
			String messagetime = chat.messagetime;
			try {
				messagetime = sdfnew.format(sdf.parse(chat.messagetime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			vHoder.tv_time.setText(messagetime);
			vHoder.tv_title.setText(chat.housetitle);
			vHoder.tv_massage.setText(Html.fromHtml(chat.message));
			vHoder.tv_massage.setMovementMethod(LinkMovementMethod.getInstance());

			CharSequence text = vHoder.tv_massage.getText();
			// Html.fromHtml yields URLSpans that would open links through the system handler, so
			// each one is copied onto a fresh builder as a URLClick over the same range.
			// clearSpans also removes any other styling spans the HTML produced.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) vHoder.tv_massage.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					URLClick myURLSpan = new URLClick(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				vHoder.tv_massage.setText(style);
			}

			// Listeners are set on every bind because rows are recycled, so each click handler
			// must capture the chat for this position.
			vHoder.tv_attached_renewnow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(AnnouncementActivity.this,
							ProductDetailOtherActivity.class);
					// The product type depends on the title: "6" for titles containing 房源顾问, "7"
					// for 周边顾问, and no extra for any other title.
					if (!StringUtils.isNullOrEmpty(chat.housetitle)
							&& chat.housetitle.contains("房源顾问")) {
						intent.putExtra("producttype", "6");
					} else if (!StringUtils.isNullOrEmpty(chat.housetitle)
							&& chat.housetitle.contains("周边顾问")) {
						intent.putExtra("producttype", "7");
					}
					startActivity(intent);

				}
			});

			vHoder.tv_attached_managehouse
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (!StringUtils.isNullOrEmpty(chat.housetitle)
									&& chat.housetitle.contains("房源顾问")) {
								// Any isclaimhouseadviser value other than "0" or "1" starts
								// nothing.
								if ("0".equals(mApp.getUserInfo().isclaimhouseadviser)) {// 部分设置房源
									Intent intentFy = new Intent(
											AnnouncementActivity.this,
											HouseAdviserSettingActivity.class);
									startActivity(intentFy);
								} else if ("1"
										.equals(mApp.getUserInfo().isclaimhouseadviser)) {
									// 已经全部设置房源
									Intent intentFy = new Intent(
											AnnouncementActivity.this,
											SetHousesActivity.class);
									startActivity(intentFy);
								}

							} else if (!StringUtils.isNullOrEmpty(chat.housetitle)
									&& chat.housetitle.contains("周边顾问")) {
								startActivity(new Intent(AnnouncementActivity.this,
										XFBHousesManageActivity.class));
							}
						}
					});

			// The action bar is shown only for AdviserDeadline records whose title contains 房源顾问,
			// and it is hidden in every other case so recycled rows don't keep it.
			if (!StringUtils.isNullOrEmpty(chat.command)
					&& "AdviserDeadline".equals(chat.command)) {
				if (!StringUtils.isNullOrEmpty(chat.housetitle)
						&& chat.housetitle.contains("房源顾问")) {
					vHoder.rl_imnotice_attached.setVisibility(View.VISIBLE);
				} else {
					vHoder.rl_imnotice_attached.setVisibility(View.GONE);
				}
			} else {
				vHoder.rl_imnotice_attached.setVisibility(View.GONE);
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
		 * Opens its link in BangBrowserActivity after adding user, city and device parameters.
		 */
		private class URLClick extends ClickableSpan {
			String url = null;

			public URLClick(String url) {
				this.url = url;
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, BangBrowserActivity.class);
				try {
					// The city is URL-encoded as GBK; if that throws, the catch skips starting the
					// browser entirely.
					String citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
					// Every parameter below starts with "&", so a URL without "?" gets one
					// appended, giving "?&bid=…". The field itself is changed, so a later click
					// finds the "?" and does not add another.
					if (url.lastIndexOf("?") < 0) {
						url = url.trim() + "?";
					}
					String urlNew = "";
					// Invite links get only bid, activity links get city, bid and source, and all
					// other links get agent, city, app version, device model and coordinates.
					if (url.contains("bInvite")) {
						urlNew = url + "&bid=" + mApp.getUserInfo().customerid;
					} else if (url.contains("jjyunyunyinghd")) {
						urlNew = url + "&cityname=" + citynew + "&bid=" + mApp.getUserInfo().customerid + "&source=jjyclient";
					} else {
						urlNew = url + "&agentid=" + (mApp.getUserInfo().agentid)
								+ "&cityname=" + citynew + "&ver=" + Apn.version + "&os=android&vrn=" + Apn.model+"&coord_b="+UtilsVar.LOCATION_X+"&coord_l="+UtilsVar.LOCATION_Y;
					}
					intent.putExtra("wapUrl", urlNew);
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
