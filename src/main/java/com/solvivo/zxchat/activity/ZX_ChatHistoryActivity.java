/*
 * Shows one contact's chat history one page at a time, with text, image, video, voice and
 * house-listing rows. getHistoryChatListRemote either replays a page cached in listMap or sends a
 * "chat_history" request tagged with a fresh messagekey. chat_historyStart parses the reply into
 * list and posts HAS_HISTORY, ZERO_HISTORY or WRONG_HISTORY to handler, which does all view
 * switching. On HAS_HISTORY, GetHistoryChatListTask normalizes the rows, caches the page and
 * refreshes ChatMsgViewAdapter. Voice playback is shared state: switchPicture, mTimer and mHandler
 * coordinate through isStartVoice, touchId, voiceAnimFrame and the single voiceDecoder.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MM_ImageView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.zxchat.widget.MM_VideoImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZX_ChatHistoryActivity extends BaseActivity {
	private String TAG = "ChatHistoryActivity";
	/**
	 * Read from the "name" intent extra; sent as "sendto" in each history request and built into
	 * every row's user_key.
	 */
	private String contactName;// 当前与哪个联系人聊天
	/**
	 * Holds the contact's contact_group_id, not a name; trackEvent compares it with two group
	 * labels to choose the analytics screen name.
	 */
	private String group_name;
	private String group_id;
	private ChatDbManager chatDbManager;
	private ImDbManager imDbManager;
	/** 聊天记录 */
	private List<Chat> list = new ArrayList<Chat>();
	/** 每页条数 */
	private int pageSize = 20;
	/** 当前页 */
	private int curPage = 0;
	/** 总消息数 */
	private int totalCount = 0;
	/** 总页数 */
	private int totalPage = 0;
	/** 当前页数据的缓存 */
	private SparseArray<List<Chat>> listMap = new SparseArray<List<Chat>>();

	/**
	 * Intent extra key that initData uses to read contactName.
	 */
	private final String INTENT_NAME = "name";
	
	/**
	 * These values double as the adapter's two view types and as the values GetHistoryChatListTask
	 * stores in Chat.isComMsg: 0 for rows this user sent, 1 for rows this user received.
	 */
	private int SEND_MSG = 0, RECEVIE_MSG = 1;
	/**
	 * What codes for handler; chat_historyStart, chat_historyEnd, the dialog cancel listener and
	 * send failures all report through them.
	 */
	private final int HAS_HISTORY = 1;
	private final int ZERO_HISTORY = 0;
	private final int WRONG_HISTORY = -1;
	private View ll_header_left;
	private TextView tv_head;
	private TextView tv_nohistory;
	private ListView lv_chat;
	private ImageView iv_first;
	private ImageView iv_previous;
	private ImageView iv_next;
	private ImageView iv_last;
	private LinearLayout my_ll_error;
	private LinearLayout.LayoutParams params;

	private ChatMsgViewAdapter adapter;
	private Dialog dialog;
	/**
	 * False only while a request is outstanding; a reply or a dialog cancel sets it back to true,
	 * and chat_historyEnd shows the error view only while it is false.
	 */
	private boolean cancelDialog = true;

	Integer isComMsg;
	// 语音播放
	ImageView lastImageView;
	Integer lastIsComMsg;
	/**
	 * Fires once per second while a voice message plays; mHandler cancels it and sets it to null
	 * when the countdown reaches zero.
	 */
	Timer mTimer;
	VoiceDecoder voiceDecoder;
	/**
	 * True from the moment switchPicture starts a countdown until it stops or mHandler sees the
	 * count reach zero.
	 */
	boolean isStartVoice = false;
	/** 语音动画的下一帧 */
	private int voiceAnimFrame = 0;
	/** 语音剩余秒数 */
	private int voiceSecondsLeft = 0;
	/**
	 * Copy of msg.arg2 from the last tick: 0 picks the right-side icons, anything else the
	 * left-side ones.
	 */
	private int voiceIsComMsg = 0;
	/**
	 * Id of the voice row currently playing, or "" when none; switchPicture compares it to tell a
	 * second tap on the same row from a tap on another row.
	 */
	private String touchId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before listeners are set, and initData must create
		// the adapter before getHistoryChatListRemote, because both its cached path and the
		// handler call adapter.update.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history);
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		imDbManager = new ImDbManager(mContext);

		initViews();

		initData();
		registerListener();
		getHistoryChatListRemote();
	}

	/** 获取控件 */
	private void initViews() {
		my_ll_error = (LinearLayout) findViewById(R.id.my_ll_error);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_nohistory = (TextView) findViewById(R.id.tv_nohistory);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		iv_first = (ImageView) findViewById(R.id.iv_first);
		iv_previous = (ImageView) findViewById(R.id.iv_previous);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		iv_last = (ImageView) findViewById(R.id.iv_last);
		tv_head.setText("聊天记录");
	}

	/** 获取数据 */
	private void initData() {
		contactName = getIntent().getStringExtra(INTENT_NAME);
		// Page 0 means no page has been loaded yet; getMap then sends only the page size, and
		// chat_historyStart replaces curPage with the page number the reply reports.
		curPage = 0;
		group_name = imDbManager.getContact(contactName).contact_group_id;
		// The adapter wraps the same list object that chat_historyStart fills and the cached path
		// refills.
		adapter = new ChatMsgViewAdapter(mContext, list);
	}

	/** 注册监听 */
	private void registerListener() {
		ll_header_left.setOnClickListener(onClicker);
		iv_first.setOnClickListener(onClicker);
		iv_previous.setOnClickListener(onClicker);
		iv_next.setOnClickListener(onClicker);
		iv_last.setOnClickListener(onClicker);
		my_ll_error.setOnClickListener(onClicker);
	}
	/**
	 * The paging buttons move curPage within 1..totalPage and refetch. Example with curPage 3 and
	 * totalPage 5: previous goes to 2, next to 4, first to 1, last to 5. On page 1 first and
	 * previous do nothing, and on page 5 next and last do nothing. The error layout retries the
	 * current page.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.my_ll_error:
				getHistoryChatListRemote();
				break;
			case R.id.iv_first:
				if (curPage > 1) {
					curPage = 1;
					getHistoryChatListRemote();
				}
				break;
			case R.id.iv_previous:
				if (curPage > 1) {
					curPage = curPage - 1;
					getHistoryChatListRemote();
				}
				break;
			case R.id.iv_next:
				if (curPage < totalPage) {
					curPage = curPage + 1;
					getHistoryChatListRemote();
				}
				break;
			case R.id.iv_last:
				if (curPage < totalPage) {
					curPage = totalPage;
					getHistoryChatListRemote();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 改变底部Button是否可用，并改变标题内容 */
	private void changeBottomButtonAndTitle() {
		// curPage 0, the state after an empty result, is treated like page 1, so both backward
		// buttons get the disabled image and stop taking clicks.
		if (curPage <= 1) {
			// 首页、上一页不可用
			iv_first.setImageResource(R.drawable.chat_history_first_n);
			iv_previous.setImageResource(R.drawable.chat_history_previous_n);
			// 首页不可用
			iv_first.setClickable(false);
			// 上一页不可用
			iv_previous.setClickable(false);
		} else {
			// 首页、上一页可用
			iv_first.setImageResource(R.drawable.chat_history_first_c);
			iv_previous.setImageResource(R.drawable.chat_history_previous_c);
			// 首页可用
			iv_first.setClickable(true);
			// 上一页可用
			iv_previous.setClickable(true);
		}

		// With totalPage 0 this also holds, so an empty history disables all four buttons.
		if (curPage >= totalPage) {
			// 下一页、末页不可用
			iv_next.setImageResource(R.drawable.chat_history_next_n);
			iv_last.setImageResource(R.drawable.chat_history_last_n);
			// 下一页不可用
			iv_next.setClickable(false);
			// 末页不可用
			iv_last.setClickable(false);
		} else {
			// 下一页、末页可用
			iv_next.setImageResource(R.drawable.chat_history_next_c);
			iv_last.setImageResource(R.drawable.chat_history_last_c);
			// 下一页可用
			iv_next.setClickable(true);
			// 末页可用
			iv_last.setClickable(true);
		}
		// For example curPage 2 and totalPage 3 gives a title ending in "（2/3）"; with no pages
		// only the plain title is shown.
		if(totalPage>0){
			tv_head.setText("聊天记录（" + curPage + "/" + totalPage + "）");
		}else{
			tv_head.setText("聊天记录");
		}
		

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		FilePostDown.currentChatActivity = null;
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps a showing dialog from outliving its window, and any
		// voice still playing is stopped.
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
			voiceDecoder = null;
		}
	}

	/** 远程获取聊天列表 */
	private void getHistoryChatListRemote() {
		// Pages already fetched are served from listMap with no request; other pages go to the
		// server with the progress dialog showing.
		HashMap<String, String> map = new HashMap<String, String>();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		UtilsLog.e(TAG, "curPage:" + curPage);
		// Items are copied into list rather than list being swapped for the cached one, because
		// list is cleared before each request and then normalized in place; the cache keeps its
		// own copy from onPostExecute.
		if (listMap.indexOfKey(curPage) >= 0) {
			list.clear();
			for (Chat item : listMap.get(curPage)) {
				list.add(item);
			}
			UtilsLog.e(TAG, "curPage:" + curPage + "list.size:" + list.size());
			my_ll_error.setVisibility(View.GONE);
			lv_chat.setVisibility(View.VISIBLE);
			adapter.update(list);
			lv_chat.setAdapter(adapter);
			// Scrolls to the last row; GetHistoryChatListTask.onPostExecute does the same.
			lv_chat.setSelection(adapter.getCount() - 1);
			changeBottomButtonAndTitle();
		} else {
			// chat_historyStart appends to list, so it has to be empty before the reply arrives.
			list.clear();
			dialog = Utils.showProcessDialog(this);
			// Marks the request as outstanding so chat_historyEnd can report a missing reply.
			cancelDialog = false;
			// Cancelling the dialog by hand is treated as a failed load and shows the retry view.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelDialog = true;
					Message message = new Message();
					message.what = WRONG_HISTORY;
					handler.sendMessage(message);
				}
			});
			map = new HashMap<String, String>();
			// A fresh random messagekey is made for each request. The event-bus registration below
			// uses the same key, so the reply is matched to this request; it comes before the
			// send, so a quick reply is not missed.
			String messagekey = UUID.randomUUID().toString();
			map = getMap("chat_history", messagekey, pageSize,
					curPage);
			UtilsLog.e(TAG, "getHistoryChatListRemote---curPage---" + curPage);
			try {
				mApp.eBus.register(this, "chat_history", messagekey);
				// If send throws, the error view is shown instead.
				ZX_ChatActivity.send(Tools.getJsonForMap(map));
			} catch (Exception e1) {
				Message message = new Message();
				message.what = WRONG_HISTORY;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 组装数据
	 * 
	 * @param command
	 */
	private HashMap<String, String> getMap(String command, String messagekey,
			int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", contactName);
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("agentname", mApp.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		if (curPage == 0) {
			map.put("msgContent", pageSize + "");
		} else {
			map.put("msgContent", pageSize + "," + curPage);
		}
		return map;
	}

	/**
	 * Handler for the load result. HAS_HISTORY leaves the dialog for GetHistoryChatListTask to
	 * dismiss when it finishes, while ZERO_HISTORY and WRONG_HISTORY dismiss it here and refresh
	 * the buttons at once.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UtilsLog.e(TAG, "hanlder" + msg.what);
			switch (msg.what) {
			case HAS_HISTORY: {
				my_ll_error.setVisibility(View.GONE);
				lv_chat.setVisibility(View.VISIBLE);
				tv_nohistory.setVisibility(View.GONE);
				new GetHistoryChatListTask().execute();
				break;
			}
			// Shows the empty-history text in place of the list; chat_historyStart has already
			// reset the page counters for this case.
			case ZERO_HISTORY: {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				my_ll_error.setVisibility(View.GONE);
				lv_chat.setVisibility(View.GONE);
				tv_nohistory.setVisibility(View.VISIBLE);
				tv_nohistory.setText("暂时没有7天内的记录，快去与TA聊天吧！");
				changeBottomButtonAndTitle();
				break;
			}
			// Shows the tappable error layout, whose click repeats getHistoryChatListRemote for
			// the same curPage.
			case WRONG_HISTORY: {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				my_ll_error.setVisibility(View.VISIBLE);
				lv_chat.setVisibility(View.GONE);
				tv_nohistory.setVisibility(View.GONE);
				changeBottomButtonAndTitle();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Parses a history reply. msgContent is split on commas: field 1 is the page and field 2 the
	 * total count. Example "20,2,45": curPage 2, totalCount 45, 45 % 20 is 5, so totalPage is 45 /
	 * 20 + 1 = 3. A parse failure leaves the earlier totals in place.
	 */
	public void chat_historyStart(String string) {
		UtilsLog.e(TAG, "chat_historyStart---json---" + string);
		cancelDialog = true;
		JSONArray ja = null;
		try {
			JSONObject jo = new JSONObject(string);
			String msgContentReturn = jo.getString("msgContent");
			UtilsLog.e(TAG, "chat_historyStart----json----"
					+ msgContentReturn);
			String[] msgContentArray = msgContentReturn.split(",");
			totalCount = Integer.valueOf(msgContentArray[2]);
			UtilsLog.e(TAG, "chat_historyStart----totalCount----" + totalCount);
			curPage = Integer.valueOf(msgContentArray[1]);
			UtilsLog.e(TAG, "chat_historyStart----curPage----" + curPage);
			// Rounds up to whole pages: exactly 40 messages gives 2 pages, and 41 gives 3.
			totalPage = totalCount % pageSize > 0 ? totalCount / pageSize + 1
					: totalCount / pageSize;
			UtilsLog.e(TAG, "chat_historyStart----totalPage----" + totalPage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (totalCount > 0) {
			try {
				JSONObject jo = new JSONObject(string);
				ja = jo.getJSONArray("message");
				// The message array is read from last to first, so list holds the messages in the
				// reverse of their JSON order.
				for (int i = ja.length() - 1; i >= 0; i--) {
					JSONObject jsonMessage = ja.getJSONObject(i);
					Chat chat = new Chat(jsonMessage);
					UtilsLog.e(TAG, "chat_historyStart----chat ---"
							+ chat.toString());
					list.add(chat);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// A non-zero total with no parsed rows on page 1 is reset to the empty state. On other
			// pages an empty list still goes down the HAS_HISTORY path.
			if (list.size() < 1 && curPage == 1) {
				curPage = 0;
				totalCount = 0;
				totalPage = 0;
				Message message = new Message();
				message.what = ZERO_HISTORY;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = HAS_HISTORY;
				handler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = ZERO_HISTORY;
			handler.sendMessage(message);
		}
	}

	/**
	 * Reports a failed load only while cancelDialog is still false.
	 */
	public void chat_historyEnd(String string) {
		UtilsLog.e(TAG, "end");
		// chat_historyStart sets cancelDialog, so this does not fire after a reply has been
		// handled.
		if (!cancelDialog) {
			Message message = new Message();
			message.what = WRONG_HISTORY;
			handler.sendMessage(message);
		}
	}

	/**
	 * 点击事件统计
	 * 
	 * @param Label
	 */
	public void trackEvent(String Label) {
		if ("我的好友".equals(group_name) || "临时客户".equals(group_name)) {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-"
					+ "消息盒子" + "-" + "个人聊天发消息页", "点击", Label, 1);
		} else {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-"
					+ "消息盒子" + "-" + "群聊聊天发消息页", "点击", Label, 1);
		}
	}

	/**
	 * List adapter with separate left and right layouts; getItemViewType keeps recycled rows on
	 * the same side as the row being bound.
	 */
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		public ChatMsgViewAdapter(Context context, List<Chat> values) {
			super(context, values);
			mValues = values;
		}

		@Override
		public int getItemViewType(int position) {
			Chat chat = mValues.get(position);
			// Chat.isComMsg 0 maps to SEND_MSG and any other value to RECEVIE_MSG, matching the
			// two types getViewTypeCount reports.
			return chat.isComMsg == 0 ? SEND_MSG : RECEVIE_MSG;
		}

		@Override
		public int getViewTypeCount() {
			return 2;// 分为发送和接受两种类型
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final Chat chat = mValues.get(position);
			// True when the row's isComMsg equals SEND_MSG (0); such rows use the right-hand
			// layout and show the user's own avatar.
			final boolean isComMsg = chat.isComMsg == SEND_MSG;

			ViewHolder viewHolder;
			// Views are looked up once per new row and kept in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (isComMsg) {
					convertView = mInflater.inflate(R.layout.zxchat_chatting_item_msg_text_right, null);
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
				} else {
					convertView = mInflater.inflate(R.layout.zxchat_chatting_item_msg_text_left, null);
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
				}
				viewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				viewHolder.ll_chat_list_voice_play = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_voice_play);
				viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				viewHolder.tv_nickname.setVisibility(View.GONE);
				viewHolder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.tv_middle_message = (TextView) convertView.findViewById(R.id.tv_middle_message);
				viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.mmiv_img = (MM_ImageView) convertView.findViewById(R.id.mmiv_img);
				viewHolder.ll_chat_img_pb = convertView.findViewById(R.id.ll_chat_img_pb);
				viewHolder.mm_viv_video = (MM_VideoImageView) convertView.findViewById(R.id.mm_viv_video);
				viewHolder.ll_chat_video_pb = convertView.findViewById(R.id.ll_chat_video_pb);
				viewHolder.tv_video_desrinfo = (TextView) convertView.findViewById(R.id.tv_video_desrinfo);
				viewHolder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
				viewHolder.rl_mm_img = convertView.findViewById(R.id.rl_mm_img);
				viewHolder.rl_mm_video = convertView.findViewById(R.id.rl_mm_video);
				viewHolder.ll_chat_list_voice = convertView.findViewById(R.id.ll_chat_list_voice);
				viewHolder.tv_chat_list_voice_time = (TextView) convertView.findViewById(R.id.tv_chat_list_voice_time);
				viewHolder.pb_chat_list_voice = (ProgressBar) convertView.findViewById(R.id.pb_chat_list_voice);
				viewHolder.iv_chat_list_voice = (ImageView) convertView.findViewById(R.id.iv_chat_list_voice);
				viewHolder.ll_list_chat_studio = convertView.findViewById(R.id.ll_list_chat_studio);
				viewHolder.iv_chat_list_studio_icon = (ImageView) convertView.findViewById(R.id.iv_chat_list_studio_icon);
				viewHolder.tv_chat_list_studio_wordinfo = (TextView) convertView.findViewById(R.id.tv_chat_list_studio_wordinfo);
				viewHolder.ll_house = (LinearLayout) convertView.findViewById(R.id.ll_house);
				viewHolder.iv_house_icon = (RemoteImageView) convertView.findViewById(R.id.iv_house_icon);
				viewHolder.tv_house_type = (TextView) convertView.findViewById(R.id.tv_house_type);
				viewHolder.tv_house_title = (TextView) convertView.findViewById(R.id.tv_house_title);
				viewHolder.tv_house_description = (TextView) convertView.findViewById(R.id.tv_house_description);
				viewHolder.tv_house_price = (TextView) convertView.findViewById(R.id.tv_house_price);
				viewHolder.isComMsg = isComMsg;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Tapping the avatar opens the contact detail screen for the row's sender, taken from
			// chat.form.
			viewHolder.iv_left_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(ZX_ChatHistoryActivity.this, ZX_ChatContactDetailActivity.class);
					intent.putExtra("imusername", chat.form);
					intent.putExtra("jump", true);
					startActivity(intent);
				}
			});

			// Recycled rows may still show a time, a centered notice or a house card from an
			// earlier item, so these start hidden on each bind.
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			viewHolder.tv_middle_message.setVisibility(View.GONE);
			viewHolder.ll_house.setVisibility(View.GONE);
			String photourl = imDbManager.getphotourlforchat(chat);
			if (!isComMsg) {
				ImageUtils.setImage(photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
			} else {
				ImageUtils.setImage(mApp.getUserInfo().photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
			}

			// A time line is shown on the first row, and on later rows only when the gap to the
			// row above exceeds one minute. Example: 10:00:00 then 10:01:30 differ by 90000 ms, so
			// the time is shown; 10:00:00 then 10:00:40 is not. If a parse fails, that date stays
			// at the current time.
			if (position == 0) {
				viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
			} else {
				int index = position - 1;
				if (index >= 0 && index < mValues.size()) {
					Chat c = mValues.get(index);
					if (c != null) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date preDate = new Date(System.currentTimeMillis());
						Date nextDate = new Date(System.currentTimeMillis());
						try {
							preDate = format.parse(c.messagetime);
							nextDate = format.parse(chat.messagetime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						if (Math.abs(preDate.getTime() - nextDate.getTime()) > 60 * 1000) {
							viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
							viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
						}
					}

				}

			}
			// Content type comes from messagetype or command; the first matching branch wins, and
			// each branch hides the content views it does not use.
			if ("imgMessage".equals(chat.messagetype) || "group_img".equals(chat.command) || "img".equals(chat.command)) {
				viewHolder.rl_mm_img.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				// A placeholder is shown until the image loads; the callback then decodes the
				// local file and stores its path in dataname.
				viewHolder.mmiv_img.setImageResource(R.drawable.chat_not_load_or_upload);
				viewHolder.mmiv_img.setImageHistory(chat, isComMsg, viewHolder.ll_chat_img_pb, viewHolder.mmiv_img, mApp.getUserInfo().city, new FileBackDataI() {
					@Override
					public void onPostBack(String data, boolean isSuccess, Object obj) {
						if (isSuccess) {
							MM_ImageView iv = (MM_ImageView) obj;
							iv.setImageBitmap(BitmapFactory.decodeFile(data));
							chat.dataname = data;
						}
					}
				});
				viewHolder.mmiv_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						trackEvent("点击查看图片大图");
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-"
								+ "客户聊天详情页", "点击", "点击图片", 1);
						if (Utils.checkSDCardPresent()) {
							Intent picIntent = new Intent(mContext,
									ZX_ChatPicShowActivity.class);
							// The full-size viewer opens only once dataname holds a path.
							if (!StringUtils.isNullOrEmpty(chat.dataname)) {
								picIntent.putExtra("chat", chat);
								startActivity(picIntent);
							}
						} else {

							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}

					}
				});
			} else if ("videoMessage".equals(chat.messagetype) || "group_video".equals(chat.command) || "video".equals(chat.command)) {
				viewHolder.rl_mm_video.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				// On success the callback sets dataname to the cached file video_<messageid>.mp4
				// and shows a thumbnail made from the returned file path. On failure it sets
				// dataname to "fail", which the click listener checks before starting playback.
				viewHolder.mm_viv_video.setImageHistory(chat, isComMsg, viewHolder, mApp.getUserInfo().city, new FileBackDataI() {

					@Override
					public void onPostBack(String data, boolean isSuccess, Object object) {
						ViewHolder myViewHolder = (ViewHolder) object;
						if (isSuccess) {
							chat.dataname = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + "video_" + chat.messageid + ".mp4";
							Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Images.Thumbnails.MINI_KIND);
							if (thumbnailImg != null) {
								myViewHolder.mm_viv_video.setImageBitmap(thumbnailImg);
							}else{
								myViewHolder.mm_viv_video.setImageResource(R.drawable.chat_not_load_or_upload);
							}							
							
							// videoInfo is split on ';'. Field 1 is shown as seconds, so 7 gives
							// "00:07" and 45 gives "00:45". Fields 3 and 2 go to Distance.distance
							// only when both parse as non-negative numbers and Apn.ispos is 1.
							// Fewer than four fields leaves the time empty.
							if (!StringUtils.isNullOrEmpty(chat.videoInfo) && chat.videoInfo.contains(";")) {
								String[] tempVideoInfo = chat.videoInfo.split(";");
								if (tempVideoInfo.length > 3) {
									int videoTime = Integer.valueOf(tempVideoInfo[1]);
									if (videoTime >= 10) {
										myViewHolder.tv_video_time.setText("00:" + videoTime);
									} else if (videoTime >= 0) {
										myViewHolder.tv_video_time.setText("00:0" + videoTime);
									} else {
										myViewHolder.tv_video_time.setText("");
									}
									// 地址显示
									if (!StringUtils.isNullOrEmpty(tempVideoInfo[3]) && !StringUtils.isNullOrEmpty(tempVideoInfo[2]) && Double.valueOf(tempVideoInfo[3]) >= 0 && Double.valueOf(tempVideoInfo[2]) >= 0 && Apn.ispos == 1) {
										String distance = Distance.distance(tempVideoInfo[3], tempVideoInfo[2]);
										myViewHolder.tv_video_desrinfo.setText(distance);
									} else {
										myViewHolder.tv_video_desrinfo.setVisibility(View.GONE);
									}
								} else {
									myViewHolder.tv_video_time.setText("");
								}
							}
						} else {
							chat.dataname = "fail";
							((View) myViewHolder.tv_video_desrinfo.getParent()).setVisibility(View.GONE);
						}
					}
				});

				viewHolder.mm_viv_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						trackEvent("播放视频");
						if (Utils.checkSDCardPresent()) {
							Intent videoIntent = new Intent(mContext, ZX_ChatVideoPlayActivityForChat.class);
							if (!StringUtils.isNullOrEmpty(chat.dataname) && !chat.dataname.equals("fail")) {
								videoIntent.putExtra("videoFileName", chat.dataname);
								videoIntent.putExtra("videoInfo", chat.videoInfo);
								startActivity(videoIntent);
							}
						} else {

							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
					}
				});
			} else if ("voiceMessage".equals(chat.messagetype) || "group_voice".equals(chat.command) || "voice".equals(chat.command)) {
				viewHolder.ll_chat_list_voice.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				// The voice bubble is 3 px per second plus 200 px wide, where seconds is field 1
				// of msgContent. Example: 10 seconds gives 230. A missing or non-numeric field
				// clears the time label.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 设置长短
				try {
					if (chat.isComMsg == 1) {
						viewHolder.tv_chat_list_voice_time.setText(" " + chat.msgContent.split(";")[1] + "''");
						int voice_long_2 = Integer.valueOf(chat.msgContent.split(";")[1]) * 3 + 200;
						params = new LinearLayout.LayoutParams(voice_long_2, LinearLayout.LayoutParams.WRAP_CONTENT);
						viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
					} else {
						viewHolder.tv_chat_list_voice_time.setText(chat.msgContent.split(";")[1] + "'' ");
						int voice_long_1 = Integer.valueOf(chat.msgContent.split(";")[1]) * 3 + 200;
						params = new LinearLayout.LayoutParams(voice_long_1, LinearLayout.LayoutParams.WRAP_CONTENT);
						viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
					}
				} catch (Exception e) {
					viewHolder.tv_chat_list_voice_time.setText("");
				}
				// Wires up the tap-to-play handling for this voice row.
				handle(position, viewHolder.pb_chat_list_voice, viewHolder.iv_fail, chat, viewHolder.ll_chat_list_voice, viewHolder.iv_chat_list_voice, viewHolder.ll_chat_list_voice_play, viewHolder);
			} else if ("card".equals(chat.command)) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				if (!StringUtils.isNullOrEmpty(chat.message)) {
					String[] cardMessage = chat.message.split(";");
					String cardPhotoUrl = cardMessage[0];
					String cardName = cardMessage[2];
					String cardId = cardMessage[3];
					if (StringUtils.getCharCount(cardName) > 11) {
						cardName = StringUtils.getSubString(cardMessage[2], 11, true);
					}
					if ("0".equals(cardMessage[4])) {// 客户名片
						if (!StringUtils.isNullOrEmpty(cardName)) {

						}
						if (!StringUtils.isNullOrEmpty(cardId)) {
						}
					} else {// 经纪人名片
						if (!StringUtils.isNullOrEmpty(cardName)) {
						}
						if (!StringUtils.isNullOrEmpty(cardId) && cardId.length() > 11) {
							cardId = cardId.substring(0, 11) + "...";
						}
					}
				}// end if--card

			} else if ("house".equals(chat.command) || "group_house".equals(chat.command)) {// 房源消息
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_house.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(chat.message)) {
					String[] houseMessage = chat.message.split(";");
					UtilsLog.e("tt", "--------chat.message-------" + chat.message);
					String housePhotourl;
					String houseTitle;
					String houseType = "房源类型";
					String houseBedroom = "";
					String houseLivingRoom = "";
					String houseBathroom = "";
					String houseArea = "";
					String housePrice = "";
					housePhotourl = "图片";
					houseTitle = "房源标题";
					if (houseMessage.length == 13) {
						houseType = houseMessage[1];
						housePhotourl = houseMessage[3];
						houseTitle = houseMessage[4];
						houseBedroom = houseMessage[5];
						houseLivingRoom = houseMessage[6];
						houseBathroom = houseMessage[7];
						houseArea = houseMessage[8];
						housePrice = houseMessage[9];
					}
					// Type "cs" is labelled as second-hand and every other type as rental, so an
					// unrecognized type still shows the rental label.
					if (StringUtils.equalsIgnoreCase(("cs"), houseType)) {
						viewHolder.tv_house_type.setText("二手房");
					} else {
						viewHolder.tv_house_type.setText("租房");
					}
					viewHolder.iv_house_icon.setYxdCacheImage4Chat(housePhotourl, R.drawable.chat_user_avater_default);
					if (!StringUtils.isNullOrEmpty(houseTitle)) {
						// Texts longer than 15 characters, as counted by StringUtils.getCharCount,
						// are cut to 13 by getSubString; shorter texts are kept whole.
						if (StringUtils.getCharCount(houseTitle) > 15) {
							houseTitle = StringUtils.getSubString(houseTitle, 13, true);
						}
						viewHolder.tv_house_title.setText(houseTitle);
						viewHolder.tv_house_description.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_house_description.setVisibility(View.GONE);
					}
					// Joins the non-empty parts in order. Example: bedroom 3, living room 2,
					// bathroom 1 and area 89 give "3室2厅1卫 89平".
					String houseDescription = "";
					if (!StringUtils.isNullOrEmpty(houseBedroom)) {
						houseDescription = houseBedroom + "室";
					}
					if (!StringUtils.isNullOrEmpty(houseLivingRoom)) {
						houseDescription = houseDescription + houseLivingRoom + "厅";
					}
					if (!StringUtils.isNullOrEmpty(houseBathroom)) {
						houseDescription = houseDescription + houseBathroom + "卫";
					}
					if (!StringUtils.isNullOrEmpty(houseArea)) {
						houseDescription = houseDescription + " " + houseArea + "平";
					}
					if (!StringUtils.isNullOrEmpty(houseDescription)) {
						if (StringUtils.getCharCount(houseDescription) > 15) {
							houseDescription = StringUtils.getSubString(houseDescription, 13, true);
						}
						viewHolder.tv_house_description.setText(houseDescription);
						viewHolder.tv_house_description.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_house_description.setVisibility(View.GONE);
					}
					// The price gets a unit only for "cs" or "cz"; any other type shows the bare
					// number.
					if (!StringUtils.isNullOrEmpty(housePrice)) {
						if (StringUtils.equalsIgnoreCase(("cs"), houseType)) {
							housePrice = housePrice + "万元";
						} else if (StringUtils.equalsIgnoreCase(("cz"), houseType)) {
							housePrice = housePrice + "元/月";
						}
						if (StringUtils.getCharCount(housePrice) > 15) {
							housePrice = StringUtils.getSubString(housePrice, 13, true);
						}
						viewHolder.tv_house_price.setText(housePrice);
						viewHolder.tv_house_price.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_house_price.setVisibility(View.GONE);
					}
				}
			} else if (StringUtils.equals(chat.command, "chat") && !isComMsg &&
					StringUtils.equals("已删除", chat.msgContent)) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_house.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.GONE);
				viewHolder.tv_middle_message.setVisibility(View.VISIBLE);
				viewHolder.tv_middle_message.setText(chat.message);
			} else if (!StringUtils.isNullOrEmpty(chat.command) && chat.command.contains("_ret")) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
				viewHolder.iv_left_icon.setVisibility(View.GONE);
				viewHolder.tv_sendtime.setText(chat.message);
			} else {
				viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setText(chat.message);
				// When the text is a Spannable, its underlines are removed through
				// StringUtils.removeUnderlines.
				if (viewHolder.tv_chatcontent.getText() instanceof Spannable) {
					StringUtils.removeUnderlines((Spannable) viewHolder.tv_chatcontent.getText(), mContext);
				}
			}

			// Only falg "2" shows the failure icon; GetHistoryChatListTask sets falg to "0" for
			// every loaded row.
			if ("2".equals(chat.falg)) {
				viewHolder.iv_fail.setVisibility(View.VISIBLE);
				viewHolder.iv_fail.setOnClickListener(new listenerFailed(viewHolder, position, chat));
			} else {
				viewHolder.iv_fail.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		/**
		 * Voice tap handling. The file path is voice_<messageid>.amr in the voice cache. A file of
		 * at least 10 bytes plays at once; otherwise the file is deleted and downloaded again from
		 * the text before the first ';' in chat.message, then played. The countdown length is
		 * field 2 of chat.message, or 0 if that field is missing.
		 */
		private void handle(int position, final View bar, final View fail,
				final Chat chat, View ll_chat_list_voice, final ImageView im,
				final LinearLayout ll, final ViewHolder viewHolder) {
			im.setClickable(false);
			ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chat.isComMsg == 0) {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_r));
					} else {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_l));
					}
					// After 600 ms this restores the bubble background, which is the same drawable
					// the click has just set.
					Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (chat.isComMsg == 0) {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_r));
							} else {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_l));
							}

							return true;
						}
					});
					handler.sendEmptyMessageDelayed(0, 600);
					if (Utils.checkSDCardPresent()) {
						String cVoiceName = "voice_" + chat.messageid + ".amr";
						chat.dataname = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;

						File voiceFile = new File(chat.dataname);
						// 文件不存在或不完整时重新下载
						if (voiceFile.exists() && voiceFile.length() >= 10) {
							// A new decoder starts only when none exists. If another row is
							// playing, switchPicture's different-row branch stops that decoder and
							// starts one for this file.
							if (voiceDecoder == null) {
								voiceDecoder = new VoiceDecoder(chat.dataname);
								voiceDecoder.startPlay();
							}
							int s = 0;
							try {
								s = Integer.valueOf(chat.message.split(";")[2]);
							} catch (Exception e) {

							}
							// Local plays pass chat._id as the touch id, while plays after a
							// download pass "2", so two downloaded rows share one id.
							switchPicture(im, s, String.valueOf(chat._id),
									chat.dataname, chat.isComMsg);
						} else {
							voiceFile.delete();
							if (!StringUtils.isNullOrEmpty(chat.message)) {
								FilePostDown filePostDown = new FilePostDown(
										new FileBackDataI() {
											@Override
											public void onPostBack(String arg0,
													boolean arg1, Object arg2) {
												if (arg1) {
													fail.setVisibility(View.GONE);
													chat.falg = "1";
													if (voiceDecoder == null) {
														voiceDecoder = new VoiceDecoder(
																chat.dataname);
														voiceDecoder
																.startPlay();
													}
													int s = 0;
													try {
														s = Integer
																.valueOf(chat.message
																		.split(";")[2]);
													} catch (Exception e) {

													}
													switchPicture(im, s, "2",
															chat.dataname,
															chat.isComMsg);

												} else {
													Utils.toast(
															ZX_ChatHistoryActivity.this,
															"播放失败", 2000);
												}
											}
										});
								filePostDown
										.execute(
												chat.message.split(";",
														2)[0], chat.dataname);
							}
						}
					} else {

						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
			});
			// The row progress bar is always hidden here.
			bar.setVisibility(View.GONE);
		}


		/**
		 * Holder for the row views, filled once when a row is inflated and read back from the view
		 * tag after that.
		 */
		public class ViewHolder {
			private ImageView iv_left_icon;
			public TextView tv_sendtime, tv_nickname, tv_chatcontent, tv_video_time, tv_video_desrinfo;
			public ImageView iv_fail;
			public View ll_chat_img_pb;
			public MM_ImageView mmiv_img;
			public View rl_mm_img;
			public boolean isComMsg = true;
			public MM_VideoImageView mm_viv_video;
			public View rl_mm_video;
			// 语音
			public ImageView iv_chat_list_voice;
			public LinearLayout ll_chat_list_voice_play;
			public View ll_chat_list_voice;
			public TextView tv_chat_list_voice_time;
			public ProgressBar pb_chat_list_voice;
			public TextView tv_system_msg;
			public View ll_list_chat_studio;
			public ImageView iv_chat_list_studio_icon;
			public TextView tv_chat_list_studio_wordinfo;
			public TextView tv_middle_message;
			public View ll_chat_video_pb;
			// 房源
			public LinearLayout ll_house;
			public RemoteImageView iv_house_icon;
			public TextView tv_house_type;
			public TextView tv_house_title;
			public TextView tv_house_description;
			public TextView tv_house_price;
		}
		/**
		 * Keeps the holder, position and chat for the failure icon's click.
		 */
		private class listenerFailed implements View.OnClickListener {

			private ViewHolder viewHolder;
			private int position;
			private Chat c;

			public listenerFailed(ViewHolder viewHolder, int position, Chat c) {
				this.viewHolder = viewHolder;
				this.position = position;
				this.c = c;
			}

			@Override
			public void onClick(View v) {
			}
		}
	}
	/**
	 * @param mImageView
	 *            image to be changed
	 * @param time
	 *            total time of the voice
	 * @param touchid
	 *            the current 'id' to distinguish different voice.
	 * @param data
	 *            voice path
	 * @param iscom
	 *            1 if the message was received, 0 if it was sent
	 */
	public void switchPicture(final ImageView mImageView, final int time,
			final String touchid, final String data, final int iscom) {
		UtilsLog.e("ChatHistoryActivity", "isStartVoice====" + isStartVoice);
		// This branch starts only the animation; the decoder has to be started by the caller, as
		// handle does.
		if (!isStartVoice) {
			lastImageView = mImageView;
			lastIsComMsg = iscom;
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// Counter shared by all ticks of this task; each run decrements it before sending,
				// so the first tick carries time+1.
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					// what are as follow: 0--image.setImageResource(R.drawable.yuyindright_01);
					// 1--image.setImageResource(R.drawable.yuyindright_02);
					// 2--image.setImageResource(R.drawable.yuyindright_03);
					msg.what = voiceAnimFrame;
					msg.arg1 = i;
					msg.arg2 = iscom;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			// The running countdown is cancelled before either case is handled. mTimer is never
			// null here, because mHandler clears isStartVoice whenever it nulls the timer.
			mTimer.cancel();
			mTimer.purge();
			if (touchId.equals(touchid)) {
				touchId = "";
				isStartVoice = false;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if (iscom == 1) {
					UtilsLog.e("ChatHistoryActivity", "switchPicture====1");
					mImageView.setImageResource(R.drawable.yuyindleft_03);
				} else {
					UtilsLog.e("ChatHistoryActivity", "switchPicture====2");
					mImageView.setImageResource(R.drawable.yuyindright_03);
				}
			} else {
				if (lastIsComMsg == 0) {
					if (lastImageView != null) {
						UtilsLog.e("ChatHistoryActivity", "switchPicture====3");
						lastImageView.setImageResource(R.drawable.yuyindright_03);
					}
				} else if (lastIsComMsg == 1) {
					if (lastImageView != null) {
						UtilsLog.e("ChatHistoryActivity", "switchPicture====4");
						lastImageView.setImageResource(R.drawable.yuyindleft_03);
					}
				}
				// Clearing the flag before the recursive call makes that call take the idle branch
				// and start a fresh countdown for the new row.
				isStartVoice = false;
				touchId = touchid;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if (voiceDecoder == null) {
					voiceDecoder = new VoiceDecoder(data);
					voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time, touchid, data, iscom);
			}
		}
	}
	/**
	 * whether it can obtain the information
	 * 
	 * @return true if the network is connected
	 */
	private boolean isCanGetMessage() {
		try {
			if (!Utils.isNetConn(mContext)) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接");
				return false;
			} 
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Runs on each timer tick. It draws the frame named by msg.what and moves voiceAnimFrame to
	 * the next one, so frames cycle 01, 02, 03. When the count in arg1 reaches 0 it stops the
	 * timer and decoder and clears the playing state. voiceAnimFrame is not reset, so the next
	 * playback starts from the frame where the last one stopped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			voiceSecondsLeft = Integer.valueOf(msg.arg1);
			voiceIsComMsg = Integer.valueOf(msg.arg2);
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				voiceAnimFrame = 1;
				if (voiceIsComMsg == 0) {
					UtilsLog.e("ChatHistoryActivity", "mHandler====1");
					v.setImageResource(R.drawable.yuyindright_01);
				} else {
					UtilsLog.e("ChatHistoryActivity", "mHandler====2");
					v.setImageResource(R.drawable.yuyindleft_01);
				}
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					// 停止播放语音
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						UtilsLog.e("ChatHistoryActivity", "mHandler====3");
						v.setImageResource(R.drawable.yuyindright_01);
					} else {
						UtilsLog.e("ChatHistoryActivity", "mHandler====4");
						v.setImageResource(R.drawable.yuyindleft_01);
					}
				}
				break;
			case 1:
				voiceAnimFrame = 2;
				if (voiceIsComMsg == 0) {
					UtilsLog.e("ChatHistoryActivity", "mHandler====5");
					v.setImageResource(R.drawable.yuyindright_02);
				} else {
					UtilsLog.e("ChatHistoryActivity", "mHandler====6");
					v.setImageResource(R.drawable.yuyindleft_02);
				}
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					// 停止播放语音
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						UtilsLog.e("ChatHistoryActivity", "mHandler====7");
						v.setImageResource(R.drawable.yuyindright_03);
					} else {
						UtilsLog.e("ChatHistoryActivity", "mHandler====8");
						v.setImageResource(R.drawable.yuyindleft_03);
					}
				}
				break;
			case 2:
				voiceAnimFrame = 0;
				if (voiceIsComMsg == 0) {
					v.setImageResource(R.drawable.yuyindright_03);
				} else {
					v.setImageResource(R.drawable.yuyindleft_03);
				}
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					// 停止播放语音
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						v.setImageResource(R.drawable.yuyindright_03);
					} else {
						v.setImageResource(R.drawable.yuyindleft_03);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Finishes a fetched page: doInBackground fills the fields the adapter reads, and
	 * onPostExecute caches the page and shows it.
	 */
	private class GetHistoryChatListTask extends AsyncTask<Void, Integer, List<Chat>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Chat> doInBackground(Void... params) {

			// Each row gets its list index as _id, which handle later uses as the voice touch id,
			// and falg "0". A row counts as received when its sendto equals the user's own
			// username.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).tousername = list.get(i).form;
				list.get(i)._id = i;
				list.get(i).user_key = mApp.getUserInfo().username + "_"+ contactName + "chat_";
				list.get(i).falg = "0";
				if (StringUtils.equals(mApp.getUserInfo().username, list.get(i).sendto))
					list.get(i).isComMsg = RECEVIE_MSG;
				else
					list.get(i).isComMsg = SEND_MSG;
				// For video and voice rows, videoInfo and msgContent both become the text after
				// the first ';'. Example: message "u;x;7" gives "x;7", so field 1, 7, is the voice
				// length the adapter reads.
				if ("video".equals(list.get(i).command)|| "voice".equals(list.get(i).command)) {
					if (list.get(i).message.split(";", 2).length >= 2) {
						list.get(i).videoInfo = list.get(i).message.split(";",2)[1];
					}
					if (list.get(i).message.split(";", 2).length >= 2) {
						list.get(i).msgContent = list.get(i).message.split(";",2)[1];
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Chat> list) {
			// The dialog is dismissed only while the activity is not finishing, and any exception
			// from dismiss is ignored.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
			UtilsLog.e("ChatHistoryActivity", "list.size:" + list.size());
			// The page is cached as a copy the first time only, because list is cleared and
			// refilled on later requests.
			if (listMap.indexOfKey(curPage) < 0) {
				listMap.put(curPage, new ArrayList<Chat>(list));
			}
			adapter.update(list);
			lv_chat.setAdapter(adapter);
			lv_chat.setSelection(adapter.getCount() - 1);
			changeBottomButtonAndTitle();
		}
	}

}
