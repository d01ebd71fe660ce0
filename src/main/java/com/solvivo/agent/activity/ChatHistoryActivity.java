/*
 * Shows the paged chat history with one contact, fetched from the chat service one page at a time.
 * getHistoryChatListRemote sends a page request, chat_historyStart parses the reply into the
 * shared list and posts a result code to handler, and HAS_HISTORY then runs GetHistoryChatListTask
 * to mark each message as sent or received before the adapter redraws the list view. Each page is
 * cached in listMap by page number the first time it finishes loading, so going back to it needs
 * no request. ChatMsgViewAdapter draws text, image, video, voice, card and house messages. Voice
 * playback is coordinated by switchPicture, a one-second Timer and mHandler, which animate the
 * speaker icon and stop the decoder when the countdown reaches zero.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MM_ImageView;
import com.solvivo.agent.widget.MM_VideoImageView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;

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

/**
 * Several threads touch the same state here. list is filled by chat_historyStart, rewritten in
 * GetHistoryChatListTask.doInBackground and drawn by the adapter, which was built over that same
 * list object, so the order reply, handler, task, adapter has to be kept.
 */
public class ChatHistoryActivity extends BaseActivity {
	private String TAG = "ChatHistoryActivity";
	private LinearLayout my_ll_error;
	private View ll_header_left;
	private TextView tv_head;
	private TextView tv_nohistory;
	private ListView lv_chat;
	private ImageView iv_first;
	private ImageView iv_previous;
	private ImageView iv_next;
	private ImageView iv_last;

	private String contactName;

	private ChatMsgViewAdapter adapter;
	/**
	 * Working list for the page on screen. It is cleared before every page request and then
	 * refilled either from listMap or from the server reply.
	 */
	private List<Chat> list = new ArrayList<Chat>();

	/**
	 * Messages per page. The value is sent to the server in msgContent and is also the divisor
	 * used to derive totalPage.
	 */
	private int pageSize = 20;
	/**
	 * Page currently shown, counted from 1. Zero means no page has been chosen yet; the request
	 * then carries only the page size, and the reply sets the real page number.
	 */
	private int curPage = 0;
	/**
	 * Total message count reported by the last parsed reply. It is reset to 0 when the first page
	 * comes back empty.
	 */
	private int totalCount = 0;
	/**
	 * Number of pages derived from totalCount and pageSize. It sets the upper bound for the next
	 * and last buttons.
	 */
	private int totalPage = 0;
	
	/**
	 * Cache of loaded pages, keyed by page number. Each entry is a new ArrayList copied from list,
	 * so clearing list later does not empty the cache; the Chat objects inside are shared.
	 */
	private SparseArray<List<Chat>> listMap=new SparseArray<List<Chat>>();

	private ChatDbManager chatDbManager;
	private ImDbManager imDbManager;
	private final String INTENT_NAME = "name";
	/**
	 * Stored in Chat.isComMsg and also returned as the adapter view type. Because getViewTypeCount
	 * returns 2, these two values must stay 0 and 1.
	 */
	private int SEND_MSG = 0;
	private int RECEVIE_MSG = 1;
	/**
	 * Result codes posted to handler by the reply callbacks and by the dialog cancel listener.
	 */
	private final int HAS_HISTORY = 1;
	private final int ZERO_HISTORY = 0;
	private final int WRONG_HISTORY = -1;

	private Dialog dialog;
	/**
	 * False while a request is waiting for its start reply. It goes back to true when
	 * chat_historyStart runs or when the user cancels the progress dialog.
	 */
	private boolean cancelDialog = true;

	/**
	 * Decoder for the clip that is playing. It is null when nothing plays, and the voice code
	 * creates a new decoder only while it is null.
	 */
	VoiceDecoder voiceDecoder;
	/**
	 * Icon and side of the clip started last. switchPicture uses them to reset that icon to its
	 * resting image when another clip is tapped.
	 */
	ImageView lastImageView;
	Integer lastIsComMsg;
	/**
	 * Ticks once a second while a clip plays. mHandler sets it to null when the countdown reaches
	 * zero.
	 */
	Timer mTimer;
	private LinearLayout.LayoutParams params;
	boolean isStartVoice=false;
	/**
	 * Next frame (0, 1 or 2) that the timer task sends as msg.what. mHandler advances it 0→1→2→0.
	 */
	private int voiceAnimFrame = 0;
	private int voiceSecondsLeft = 0;
	private int voiceSideFlag = 0;
	private String group_name;
	private String group_id;
	/**
	 * Key of the clip that is playing. switchPicture compares it with the tapped clip's key to
	 * tell a second tap on the same clip (stop) from a tap on another clip (switch).
	 */
	private String touchId="";
	Integer isComMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history);
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		// Local contact store. initData reads the contact's group from it, each row reads its
		// avatar URL from it, and tapping a customer card inserts a contact into it.
		imDbManager = new ImDbManager(mContext);
		initViews();
		initData();
		registerListener();
		// The first page is requested right away. curPage is still 0 at this point, so the request
		// carries no page number.
		getHistoryChatListRemote();
	}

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

		// The title is set without page numbers until a reply gives the totals.
		tv_head.setText("聊天记录");
	}

	private void initData() {
		// The contact comes from the "name" extra. It is both the request's "sendto" value and the
		// key for the local contact lookup just below.
		contactName = getIntent().getStringExtra(INTENT_NAME);
		curPage = 0;
		// group_name holds the contact's contact_group_id. It is later compared with the friend
		// and temporary-customer labels in trackEvent and in the avatar click handler.
		group_name = (imDbManager.getContact(contactName).contact_group_id);
		// The adapter is built over the shared list before any data arrives. It is only attached
		// to lv_chat once a page is shown.
		adapter = new ChatMsgViewAdapter(mContext, list);
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(onClicker);
		iv_first.setOnClickListener(onClicker);
		iv_previous.setOnClickListener(onClicker);
		iv_next.setOnClickListener(onClicker);
		iv_last.setOnClickListener(onClicker);
		my_ll_error.setOnClickListener(onClicker);
	}

	/**
	 * Greys out and disables first and previous on page 1 or below, and next and last on the final
	 * page. With totalPage 0 and curPage 0, all four buttons are disabled. For curPage 3 and
	 * totalPage 3, only first and previous stay active and the title reads "(3/3)".
	 */
	private void changeBottomButtonAndTitle() {
		if (curPage <= 1) {
			iv_first.setImageResource(R.drawable.chat_history_first_n);
			iv_previous.setImageResource(R.drawable.chat_history_previous_n);
			iv_first.setClickable(false);
			iv_previous.setClickable(false);
		} else {
			iv_first.setImageResource(R.drawable.chat_history_first_c);
			iv_previous.setImageResource(R.drawable.chat_history_previous_c);
			iv_first.setClickable(true);
			iv_previous.setClickable(true);
		}

		if (curPage >= totalPage) {
			iv_next.setImageResource(R.drawable.chat_history_next_n);
			iv_last.setImageResource(R.drawable.chat_history_last_n);
			iv_next.setClickable(false);
			iv_last.setClickable(false);
		} else {
			iv_next.setImageResource(R.drawable.chat_history_next_c);
			iv_last.setImageResource(R.drawable.chat_history_last_c);
			iv_next.setClickable(true);
			iv_last.setClickable(true);
		}

		if (totalPage > 0) {
			tv_head.setText("聊天记录（" + curPage + "/" + totalPage + "）");
		} else {
			tv_head.setText("聊天记录");
		}
	}

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each navigation case first checks that curPage stays within 1..totalPage before
			// requesting, on top of the clickable state that changeBottomButtonAndTitle sets.
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.my_ll_error:
				// Tapping the error panel retries the page that failed, since curPage has not been
				// changed.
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
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Clears a static field on FilePostDown whenever this screen comes to the front.
		FilePostDown.currentChatActivity = null;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog before the window goes away, then stops and releases any clip
		// that is still playing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if(voiceDecoder!=null){
			voiceDecoder.stopPlay();
			voiceDecoder=null;
		}
	}
/***********************************************获取网络数据**************************************************************************************************/
	private void getHistoryChatListRemote() {
		// An earlier progress dialog is closed first, so quick repeated taps do not stack dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		UtilsLog.e(TAG, "curPage:" + curPage);
		// Cached page: its messages are copied into list and the page is redrawn without a
		// request. setSelection moves the view to the last row of the page.
		if(listMap.indexOfKey(curPage)>=0){
			list.clear();
			for(Chat a:listMap.get(curPage)){
				list.add(a);
			}
			UtilsLog.e(TAG, "curPage:" + curPage+"list.size:"+list.size());
			my_ll_error.setVisibility(View.GONE);
			lv_chat.setVisibility(View.VISIBLE);
			adapter.update(list);
			lv_chat.setAdapter(adapter);
			lv_chat.setSelection(adapter.getCount() - 1);
			changeBottomButtonAndTitle();
		}else{
			// Page not cached: list is emptied so that chat_historyStart can append the reply into
			// it. A progress dialog stays open until the reply has been handled.
			list.clear();
			dialog = Utils.showProcessDialog(this);
			cancelDialog = false;
			// Cancelling the dialog marks the request as finished and shows the retry panel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelDialog = true;
					Message message = new Message();
					message.what = WRONG_HISTORY;
					handler.sendMessage(message);
					return;
				}
			});
			HashMap<String, String> maps=new HashMap<String,String>();
			// Every request gets a fresh random messagekey. The same key goes into the request and
			// into the eBus registration for the "chat_history" command.
			String messagekey = UUID.randomUUID().toString();
			HashMap<String, String> map = getMap("chat_history", messagekey, pageSize, curPage);
			try {
				ChatService.client.send(Tools.getJsonForMap(map));
				mApp.eBus.register(this, "chat_history", messagekey);
			} catch (Exception e) {
				Message message = new Message();
				message.what = WRONG_HISTORY;
				handler.sendMessage(message);
				return;
			}
		}

	}

	/**
	 * Builds the request fields. msgContent is only the page size for the first request (curPage
	 * 0) and "pageSize,page" otherwise; for example, page 3 with 20 per page gives "20,3".
	 */
	private HashMap<String, String> getMap(String command, String messagekey, int pageSize, int curPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", contactName);
		map.put("clienttype", "phone");
		map.put("type", "agent");// 做去用户区分使用的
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
	 * Handles the start reply. The reply's msgContent is split on commas: index 1 is the page that
	 * was returned and index 2 is the total message count, and both overwrite the local values.
	 */
	public void chat_historyStart(String transfer) {
		UtilsLog.e(TAG, "chat_historyStart");
		cancelDialog = true;
		try {
			String[] msgContentArray = new JSONObject(transfer).getString("msgContent").split(",");
			totalCount = Integer.valueOf(msgContentArray[2]);
			curPage=Integer.valueOf(msgContentArray[1]);
			// Ceiling division. 45 messages at 20 per page gives 45/20 = 2, plus 1 for the
			// remainder of 5, so 3 pages; 40 messages gives exactly 2.
			totalPage = totalCount % pageSize > 0 ? totalCount / pageSize + 1 : totalCount / pageSize;
		} catch (Exception e1) {
			// If parsing fails, totalCount keeps its earlier value, so the branch below acts on
			// the count from the previous reply.
			e1.printStackTrace();
		}
		if (totalCount > 0) {
			UtilsLog.e(TAG, "chat_historyStart");
			try {
				JSONArray jsonArray = new JSONObject(transfer).getJSONArray("message");
				// Messages are appended in reverse array order, so the last element of the reply
				// becomes the first row on screen.
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Chat chat = new Chat(jsonObject);
					list.add(chat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A first page that comes back empty despite a positive count is shown as no history.
			// The paging values are reset so every button is disabled.
			if (list.size() < 1 && curPage == 1) {
				curPage = 0;
				totalCount = 0;
				totalPage = 0;
				Message message = new Message();
				message.what = ZERO_HISTORY;
				// Results go through handler, which was created on the activity's thread, so all
				// view changes happen there.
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

	public void chat_historyEnd(String transfer) {
		UtilsLog.e(TAG, "end");
		// If the end event arrives while cancelDialog is still false, the request is treated as
		// failed. chat_historyStart sets cancelDialog, so this does not fire after a start reply
		// has been handled.
		if (!cancelDialog) {
			Message message = new Message();
			message.what = WRONG_HISTORY;
			handler.sendMessage(message);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UtilsLog.e(TAG, "hanlder" + msg.what + "");
			switch (msg.what) {
			// Failure: closes the dialog, shows the retry panel and refreshes the buttons for the
			// unchanged page.
			case WRONG_HISTORY:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				my_ll_error.setVisibility(View.VISIBLE);
				lv_chat.setVisibility(View.GONE);
				tv_nohistory.setVisibility(View.GONE);
				changeBottomButtonAndTitle();
				break;
			case ZERO_HISTORY:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				my_ll_error.setVisibility(View.GONE);
				lv_chat.setVisibility(View.GONE);
				tv_nohistory.setVisibility(View.VISIBLE);
				// Empty history: shows the no-records text and hides both the list and the retry
				// panel.
				tv_nohistory.setText("暂时没有7天内的记录，快去与TA聊天吧！");
				changeBottomButtonAndTitle();
				break;
			// The dialog stays open here; GetHistoryChatListTask closes it once the rows are
			// ready.
			case HAS_HISTORY:
				my_ll_error.setVisibility(View.GONE);
				lv_chat.setVisibility(View.VISIBLE);
				tv_nohistory.setVisibility(View.GONE);
				new GetHistoryChatListTask().execute();
				break;
			}
		}
	};

	/**
	 * Prepares the parsed Chat objects for display on a background thread, then caches and shows
	 * the page on the UI thread. It works on the activity's list directly rather than on a copy.
	 */
	private class GetHistoryChatListTask extends AsyncTask<Void, Integer, List<Chat>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Chat> doInBackground(Void... params) {

			// Fills display fields for each row. _id is the row index within the page and falg is
			// "0". isComMsg becomes RECEVIE_MSG when the message was addressed to the logged-in
			// user, and SEND_MSG otherwise.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).tousername = list.get(i).form;
				list.get(i)._id = i;
				list.get(i).user_key = mApp.getUserInfo().username + "_" + contactName + "chat_";
				list.get(i).falg = "0";

				if (StringUtils.equals(mApp.getUserInfo().username, list.get(i).sendto)) {
					list.get(i).isComMsg = RECEVIE_MSG;
				} else {
					list.get(i).isComMsg = SEND_MSG;
				}
				// For video and voice messages, everything after the first ';' in message becomes
				// both videoInfo and msgContent. For example, "a;5;x" yields "5;x". A message with
				// no ';' leaves both fields as they were, and field 1 of the new msgContent is
				// field 2 of message.
				if ("video".equals((list.get(i)).command)
						|| "voice".equals((list.get(i)).command)) {
					if((list.get(i)).message.split(";", 2).length >= 2){
						list.get(i).videoInfo = (list.get(i)).message.split(";", 2)[1];
					}
					if((list.get(i)).message.split(";", 2).length >= 2){
					list.get(i).msgContent = (list.get(i)).message.split(";", 2)[1];
					}
				}
			}
			return list;// des:执行该方法的时候是在一个新的线程中
		}

		@Override
		protected void onPostExecute(final List<Chat> list) {
			// The dialog is dismissed only while the activity is not finishing, and any exception
			// from dismiss is ignored.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
			UtilsLog.e("ChatHistoryActivity", "list.size:" + list.size());
			// Only the first load of a page goes into the cache. A copy is stored because list is
			// cleared and refilled by the next request.
			if(listMap.indexOfKey(curPage)<0){
				listMap.put(curPage, new ArrayList<Chat>(list));
			}
			adapter.update(list);
			lv_chat.setAdapter(adapter);
			// Moves the view to the last row, as the cached-page path does too.
			lv_chat.setSelection(adapter.getCount() - 1);
			changeBottomButtonAndTitle();
		}
	}
	/***********************************************语音播放*********************************************************************************/
	
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each tick carries the seconds left in arg1, the side in arg2 (0 uses the
				// right-hand images, anything else the left-hand ones) and the icon view in obj.
				// msg.what is the frame to draw.
				voiceSecondsLeft = Integer.valueOf(msg.arg1);
				voiceSideFlag = Integer.valueOf(msg.arg2);
				final ImageView v = (ImageView) msg.obj;
				switch (msg.what) {
				// Frame 0 draws image 01 and sets the next frame to 1. The timer task reads
				// voiceAnimFrame when it builds the following tick.
				case 0:
					voiceAnimFrame = 1;
					if (voiceSideFlag == 0) {
						UtilsLog.e("ChatHistoryActivity","mHandler====1");
						v.setImageResource(R.drawable.yuyindright_01);
					} else {
						UtilsLog.e("ChatHistoryActivity","mHandler====2");
						v.setImageResource(R.drawable.yuyindleft_01);
					}
					// The zero-seconds tick ends playback. The timer is cancelled and dropped, the
					// decoder is stopped and released, touchId is cleared so the next tap starts
					// afresh, and the icon is left on a resting image.
					if (voiceSecondsLeft == 0) {
						touchId="";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice=false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						if (voiceSideFlag == 0) {
							UtilsLog.e("ChatHistoryActivity","mHandler====3");
							v.setImageResource(R.drawable.yuyindright_01);
						} else {
							UtilsLog.e("ChatHistoryActivity","mHandler====4");
							v.setImageResource(R.drawable.yuyindleft_01);
						}
					}
					break;
				case 1:
					voiceAnimFrame = 2;
					if (voiceSideFlag == 0) {
						UtilsLog.e("ChatHistoryActivity","mHandler====5");
						v.setImageResource(R.drawable.yuyindright_02);
					} else {
						UtilsLog.e("ChatHistoryActivity","mHandler====6");
						v.setImageResource(R.drawable.yuyindleft_02);
					}
					// Here the countdown ended on frame 1, so the resting image is 03.
					if (voiceSecondsLeft == 0) {
						touchId="";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice=false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						if (voiceSideFlag == 0) {
							UtilsLog.e("ChatHistoryActivity","mHandler====7");
							v.setImageResource(R.drawable.yuyindright_03);
						} else {
							UtilsLog.e("ChatHistoryActivity","mHandler====8");
							v.setImageResource(R.drawable.yuyindleft_03);
						}
					}
					break;
				case 2:
					voiceAnimFrame = 0;
					if (voiceSideFlag == 0) {
						v.setImageResource(R.drawable.yuyindright_03);
					} else {
						v.setImageResource(R.drawable.yuyindleft_03);
					}
					if (voiceSecondsLeft == 0) {
						touchId="";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice=false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						if (voiceSideFlag == 0) {
							v.setImageResource(R.drawable.yuyindright_03);
						} else {
							v.setImageResource(R.drawable.yuyindleft_03);
						}
					}
					break;
				}
			}
		};
    /**
     * Starts or stops the icon animation for a voice clip. When nothing plays, it records the clip
     * and starts a timer that counts down from the clip length. When a clip is already playing, a
     * tap with the same touchid stops everything. A tap with a different touchid resets the
     * previous icon, starts a decoder for the new file, and calls itself again to start the new
     * countdown.
     */
    public void switchPicture(final ImageView imageView, final int time, final String touchid, final String amrFileName, final int isComMsg) {
		UtilsLog.e("ChatHistoryActivity","isStartVoice===="+isStartVoice);
		if(!isStartVoice){
			lastImageView=imageView;
			lastIsComMsg=isComMsg;
			touchId=touchid;
			isStartVoice=true;
			mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
					// i starts at time+2 and is decremented before each send. For a 5-second clip
					// the ticks carry 6, 5, 4, 3, 2, 1, 0 at 0 to 6 seconds, so the zero tick
					// arrives time+1 seconds after the start.
					int i = time + 2;
					@Override
					public void run() {
							i--;
							Message msg = new Message();
							msg.what = voiceAnimFrame;
							msg.arg1 = i;
							msg.arg2 = isComMsg;
							msg.obj = imageView;
							mHandler.sendMessage(msg);
					}
				
		};
    	// The first tick fires straight away, then one every 1000 ms.
    	mTimer.schedule(mTimerTask, 0, 1000);
		}else{
				// Any tap during playback cancels the running timer before deciding between stop
				// and switch.
				mTimer.cancel();
				mTimer.purge();
				if (touchId.equals(touchid)) {
					touchId="";
					isStartVoice=false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					// isComMsg 1 is the received side, which uses the left-hand images, matching
					// mHandler's side rule.
					if (isComMsg == 1) {
						UtilsLog.e("ChatHistoryActivity","switchPicture====1");
						imageView.setImageResource(R.drawable.yuyindleft_03);
					} else {
						UtilsLog.e("ChatHistoryActivity","switchPicture====2");
						imageView.setImageResource(R.drawable.yuyindright_03);
					}
				} else {
					// The previous clip's icon is reset using the side saved when that clip
					// started.
					if(lastIsComMsg==0){
						if(lastImageView!=null){
						UtilsLog.e("ChatHistoryActivity","switchPicture====3");
						lastImageView.setImageResource(R.drawable.yuyindright_03);
						}
					}else if(lastIsComMsg==1){
						if(lastImageView!=null){
						UtilsLog.e("ChatHistoryActivity","switchPicture====4");
						lastImageView.setImageResource(R.drawable.yuyindleft_03);
						}
					}
					isStartVoice=false;
					touchId=touchid;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
						if (voiceDecoder == null) {
							voiceDecoder = new VoiceDecoder(amrFileName);
							voiceDecoder.startPlay();
						}
						// isStartVoice was set to false above, so this call takes the start branch
						// with the new clip's icon, length and key.
						switchPicture(imageView, time, touchid, amrFileName, isComMsg);
				}
		}
	}
    /**
     * 如果不能联网就提示
     */
    private boolean isCanGetMessage() {
		// Returns true only when Utils.isNetConn reports a connection. Otherwise it shows a toast,
		// and an exception from the check also gives false.
		boolean canget = false;
		try {
			if (!Utils.isNetConn(mContext)) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接");
			}
			else {
				canget = true;
			}
		} catch (Exception e) {
		}
		return canget;
	}
    /*******************************UI*******************************************************************/
	
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {
		public ChatMsgViewAdapter(Context context, List<Chat> list) {
			super(context, list);
			// mValues is the same list object the activity fills, so updating list changes what
			// the adapter reads.
			mValues = list;
		}
		@Override
		public int getItemViewType(int position) {
			Chat chat = mValues.get(position);
			int type;
			if (chat.isComMsg == SEND_MSG) {
				type = SEND_MSG;// 发送消息
			} else {
				type = RECEVIE_MSG;// 接收消息
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		/**
		 * 
		 * 功能：布局填充
		 */
		@Override
		protected View getItemView(View convertView, final int position) {
			final Chat chat = mValues.get(position);
			final ViewHolder viewHolder;
			// Despite its name, this flag is true for messages the user sent (SEND_MSG), and it
			// selects the right-hand layout.
			final boolean isComMsg = (chat.isComMsg == SEND_MSG) ? true : false;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (isComMsg) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
				} else {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
				}
				viewHolder.iv_mp_icon = (RemoteImageView) convertView.findViewById(R.id.iv_mp_icon);
				viewHolder.ll_mp = (LinearLayout) convertView.findViewById(R.id.ll_mp);
				viewHolder.tv_mp_mz = (TextView) convertView.findViewById(R.id.tv_mp_mz);
				viewHolder.tv_mp_id = (TextView) convertView.findViewById(R.id.tv_mp_id);
				viewHolder.ll_house = (LinearLayout) convertView.findViewById(R.id.ll_house);
				viewHolder.tv_house_type = (TextView) convertView.findViewById(R.id.tv_house_type);
				viewHolder.iv_house_icon = (RemoteImageView) convertView.findViewById(R.id.iv_house_icon);
				viewHolder.tv_house_title = (TextView) convertView.findViewById(R.id.tv_house_title);
				viewHolder.tv_house_description = (TextView) convertView.findViewById(R.id.tv_house_description);
				viewHolder.tv_house_price = (TextView) convertView.findViewById(R.id.tv_house_price);
				viewHolder.iv_left_icon = (RemoteImageView) convertView.findViewById(R.id.iv_left_icon);
				viewHolder.ll_chat_list_voice_play = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_voice_play);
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
				viewHolder.iv_chat_list_voice=(ImageView)convertView.findViewById(R.id.iv_chat_list_voice);

				viewHolder.ll_list_chat_studio = convertView.findViewById(R.id.ll_list_chat_studio);
				viewHolder.iv_chat_list_studio_icon = (ImageView) convertView.findViewById(R.id.iv_chat_list_studio_icon);
				viewHolder.tv_chat_list_studio_wordinfo = (TextView) convertView.findViewById(R.id.tv_chat_list_studio_wordinfo);

				// The holder records which layout it came from. Recycled views always match,
				// because the view type follows the same rule.
				viewHolder.isComMsg = isComMsg;

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Picks the profile screen when the avatar is tapped. With no group_id, a received
			// message opens agent or customer details depending on group_name, and a sent message
			// opens the user's own agent details. With a group_id, the sender's agent details
			// open.
			viewHolder.iv_left_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					if(StringUtils.isNullOrEmpty(group_id)&&"我的好友".equals(group_name)&&"1".equals(String.valueOf(chat.isComMsg))){
						intent.setClass(ChatHistoryActivity.this, ChatUserDetailAgentActivity.class);
						intent.putExtra("agentName", chat.form);
						intent.putExtra("form", chat.form);
						intent.putExtra("group_name", group_name);
					}else if(StringUtils.isNullOrEmpty(group_id)&&"临时客户".equals(group_name)&&"1".equals(String.valueOf(chat.isComMsg))){
						intent.setClass(ChatHistoryActivity.this, ChatUserDetailCustomerActivity.class);
						intent.putExtra("customerName", chat.form);
						intent.putExtra("form", chat.form);
						intent.putExtra("group_name", group_name);
					}
					if(StringUtils.isNullOrEmpty(group_id)&&"0".equals(String.valueOf(chat.isComMsg))){
						intent.setClass(ChatHistoryActivity.this, ChatUserDetailAgentActivity.class);
						intent.putExtra("agentName", mApp.getUserInfo().username);
					}
					if(!StringUtils.isNullOrEmpty(group_id)){
						intent.setClass(ChatHistoryActivity.this, ChatUserDetailAgentActivity.class);
						intent.putExtra("agentName", chat.form);
						intent.putExtra("form", chat.form);
						intent.putExtra("group_name", "我的好友");
					}
					startActivity(intent);
				}
			});
			// Rows are recycled, so the time line, the notice line and the house block are hidden
			// first and shown again only when this message needs them.
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			viewHolder.tv_middle_message.setVisibility(View.GONE);
			viewHolder.ll_house.setVisibility(View.GONE);
			String photourl = imDbManager.getphotourlforchat(chat);
			// Received rows show the contact's avatar from the local store; sent rows show the
			// logged-in user's photo.
			if (!isComMsg) {
					viewHolder.iv_left_icon.setYxdCacheImage4Chat(photourl,R.drawable.chat_user_avater_default);
					viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
			}else{
					viewHolder.iv_left_icon.setYxdCacheImage4Chat(mApp.getUserInfo().photourl,R.drawable.chat_user_avater_default);
			}

			// The first row always shows its time. Later rows show it only when more than 60
			// seconds separate them from the row above: 10:00:00 then 10:00:45 hides the second
			// time, while 10:00:00 then 10:01:30 shows it.
			if (position == 0) {
				viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
			} else {
				int index = position - 1;
				if (index >= 0 && index < mValues.size()) {
					Chat c = mValues.get(index);
					if (c != null) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Both dates default to the current time. If the earlier message's time
						// fails to parse, the difference is near zero and the time stays hidden.
						Date preDate = new Date(System.currentTimeMillis());
						Date nextDate = new Date(System.currentTimeMillis());
						try {
							preDate = format.parse(c.messagetime);
							nextDate = format.parse(chat.messagetime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (Math.abs(preDate.getTime() - nextDate.getTime()) > (1000 * 60)) {
							viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
							viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Image rows: a placeholder is set first, so a recycled row does not briefly show the
			// previous picture while the new one loads.
			if ("imgMessage".equals(chat.messagetype) || "group_img".equals(chat.command) || "img".equals(chat.command)) {

				viewHolder.rl_mm_img.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.GONE);
				
				// 清空背景图
				viewHolder.mmiv_img.setImageResource(R.drawable.chat_not_load_or_upload);
				// 设置
				viewHolder.mmiv_img.setImageHistory(chat, isComMsg, viewHolder.ll_chat_img_pb, viewHolder.mmiv_img, mApp.getUserInfo().city, new FileBackDataI() { // 设置

							@Override
							public void onPostBack(String data, boolean isSuccess, Object obj) {
								// On success, data is a local file path. It is decoded into the
								// view passed back as obj and saved in dataname, which the click
								// handler needs before it opens the viewer.
								if (isSuccess) {
									((MM_ImageView) obj).setImageBitmap(BitmapFactory.decodeFile(data));
									chat.dataname = data;
								}
							}
						});

				viewHolder.mmiv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						trackEvent("点击查看图片大图");
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-客户聊天详情页", "点击", "点击图片", 1);
						// The full-size viewer opens only when an SD card is present and the image
						// has already been stored.
						if (Utils.checkSDCardPresent()) {
							Intent intent = new Intent(mContext, ChatPicShowActivity.class);
							if (!StringUtils.isNullOrEmpty(chat.dataname)) {
								intent.putExtra("chat", chat);
								startActivity(intent);
							}
						} else {
							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
					}
				});
			} else if ("videoMessage".equals(chat.messagetype)|| "group_video".equals(chat.command)|| "video".equals(chat.command)) {
				viewHolder.rl_mm_video.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.GONE);
				// The holder itself is passed through as the callback object, so the callback
				// updates the views it was given.
				viewHolder.mm_viv_video.setImageHistory(chat,isComMsg,viewHolder,mApp.getUserInfo().city,new FileBackDataI() {
					@Override
					public void onPostBack(String data, boolean isSuccess, Object object) {
						ViewHolder myViewHolder = (ViewHolder) object;
						if (isSuccess) {
							// dataname is rebuilt from the video cache directory and the message
							// id rather than taken from data.
							chat.dataname = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + "video_" + chat.messageid + ".mp4";
							final Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(data, 1);
							if (thumbnailImg != null) {
								myViewHolder.mm_viv_video.setImageBitmap(thumbnailImg);
							} else {
								myViewHolder.mm_viv_video.setImageResource(R.drawable.chat_not_load_or_upload);
							}
							// videoInfo is split on ';'. Index 1 is seconds, shown as "00:" plus
							// the number, with a leading zero below 10: 7 gives "00:07" and 15
							// gives "00:15". Indices 3 and 2 go to Distance.distance. The distance
							// line is hidden when either is empty or negative, or when Apn.ispos
							// is not 1.
							if (!StringUtils.isNullOrEmpty(chat.videoInfo) && chat.videoInfo.contains(";")) {
								String[] tempVideoInfo=chat.videoInfo.split(";");
								if(tempVideoInfo.length>3){
									int videoTime=Integer.valueOf(tempVideoInfo[1]);
									if(videoTime>=10){
										myViewHolder.tv_video_time.setText("00:"+videoTime);
									}else if(videoTime>=0){
										myViewHolder.tv_video_time.setText("00:0"+videoTime);
									}else{
										myViewHolder.tv_video_time.setText("");
									}
									if(StringUtils.isNullOrEmpty(tempVideoInfo[3])||StringUtils.isNullOrEmpty(tempVideoInfo[2])||Double.valueOf(tempVideoInfo[3])<0||Double.valueOf(tempVideoInfo[2])<0||Apn.ispos!=1){
										myViewHolder.tv_video_desrinfo.setVisibility(View.GONE);
									}else{
										myViewHolder.tv_video_desrinfo.setText(Distance.distance(tempVideoInfo[3], tempVideoInfo[2]));
									}
								}else{
									myViewHolder.tv_video_time.setText("");
								}
							}
						} else {
							// Storing "fail" in dataname stops the play handler below from opening
							// the player.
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
									Intent intent = new Intent(mContext, ChatVideoPlayActivityForChat.class);
									if (!StringUtils.isNullOrEmpty(chat.dataname)&&!chat.dataname.equals("fail")) {
										intent.putExtra("videoFileName", chat.dataname);
										intent.putExtra("videoInfo", chat.videoInfo);
										startActivity(intent);
									}
								} else {
									Utils.toast(mContext, "手机无SD卡,该功能无法使用");
								}
							}
						});
			} else if ("voiceMessage".equals(chat.messagetype)|| "group_voice".equals(chat.command) || "voice".equals(chat.command)) {
				// Voice rows: the duration is field 1 of msgContent. The bubble is 200 pixels wide
				// plus 3 per second, so a 10-second clip is 230 pixels wide.
				viewHolder.ll_chat_list_voice.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.GONE);
				final DisplayMetrics dm = new DisplayMetrics();  
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
		        try{
		        	if (chat.isComMsg == RECEVIE_MSG) {
						viewHolder.tv_chat_list_voice_time.setText(" "+chat.msgContent.split(";")[1] + "''");
						int left=Integer.valueOf(chat.msgContent.split(";")[1])*3+200;
						params = new LinearLayout.LayoutParams(left, LinearLayout.LayoutParams.WRAP_CONTENT);
						viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
		    		}else {
						viewHolder.tv_chat_list_voice_time.setText(chat.msgContent.split(";")[1] + "'' "); 
						int left=Integer.valueOf(chat.msgContent.split(";")[1])*3+200;
						params = new LinearLayout.LayoutParams(left, LinearLayout.LayoutParams.WRAP_CONTENT);
						viewHolder.ll_chat_list_voice_play.setLayoutParams(params); 
		    		}
		        }catch(Exception e){
			        	viewHolder.tv_chat_list_voice_time.setText("");
		        }
				// The tap handling for playback is attached separately in handle.
				handle(position, viewHolder.pb_chat_list_voice, viewHolder.iv_fail, chat, viewHolder.ll_chat_list_voice,viewHolder.iv_chat_list_voice,viewHolder.ll_chat_list_voice_play,viewHolder);
			} else if ("card".equals(chat.command)) {

				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.VISIBLE);

				// 分割消息为 photoUrl;ucId;username;userNumber;isAgentCard
				if (!StringUtils.isNullOrEmpty(chat.message)) {
					// Fields are read by position, and index 4 decides between an agent card ("0")
					// and a customer card.
					String[] cardMessage = chat.message.split(";");
					String cardPhotourl = cardMessage[0];
					String cardName = cardMessage[2];
					String cardId = cardMessage[3];

					viewHolder.iv_mp_icon.setYxdCacheImage4Chat(cardPhotourl,R.drawable.chat_user_avater_default);
					viewHolder.tv_mp_id.setVisibility(View.VISIBLE);
					// Names longer than 11 characters, as counted by getCharCount, are shortened
					// with getSubString.
					if (StringUtils.getCharCount(cardName) > 11) {
						cardName = StringUtils.getSubString(cardMessage[2], 11, true);
					}
					if ("0".equals(cardMessage[4])) {
						if (!StringUtils.isNullOrEmpty(cardName)) {
							viewHolder.tv_mp_mz.setText(cardName);
						} else {
							viewHolder.tv_mp_mz.setText(cardMessage[1]);
						}

						if (!StringUtils.isNullOrEmpty(cardId)) {
							viewHolder.tv_mp_id.setText("ID:" + cardId);
						} else {
							viewHolder.tv_mp_id.setVisibility(View.GONE);
						}
					} else {
						// 客户名片消息
						if (!StringUtils.isNullOrEmpty(cardName)) {
							viewHolder.tv_mp_mz.setText(cardName);
						} else {
							viewHolder.tv_mp_mz.setText(cardMessage[1]);
						}
						if (!StringUtils.isNullOrEmpty(cardId)) {
							// Customer IDs longer than 11 characters are cut to 11 and "..." is
							// appended.
							if (cardId.length() > 11) {
								cardId = cardId.substring(0, 11) + "...";
							}
							viewHolder.tv_mp_id.setText("ID:" + cardId);
						} else {
							viewHolder.tv_mp_id.setVisibility(View.GONE);
						}
					}
				}
			} else if ("house".equals(chat.command) || "group_house".equals(chat.command)) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.GONE);
				viewHolder.ll_house.setVisibility(View.VISIBLE);

				if (!StringUtils.isNullOrEmpty(chat.message)) {
					String[] houseMessage = chat.message.split(";");
					UtilsLog.e("tt","--------chat.message-------"+chat.message);
					// 0 房源id  1 房源类型 2 房源来源  3 房源缩略图   4 房源名称  5 卧室
					// 6 客厅  7 卫生间   8 面积  9 价格  10 所在街道   11 委托时间  12 房源次标签
					String houseType = "房源类型";
					String housePhotourl = "图片";
					String houseTitle = "房源标题";
					String houseBedroom = "";
					String houseLivingRoom = "";
					String houseBathroom = "";
					String houseArea = "";
					String housePrice = "";

					// The fields are used only when the split yields exactly 13 parts. Any other
					// count keeps the placeholders, so the type shows the rental label, the title
					// shows its placeholder, and description and price stay hidden.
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

					// The type code "cs" selects the second-hand label; every other value gets the
					// rental label.
					if (StringUtils.equalsIgnoreCase("cs", houseType)) {
						viewHolder.tv_house_type.setText("二手房");
					} else {
						viewHolder.tv_house_type.setText("租房");
					}
					
					viewHolder.iv_house_icon.setYxdCacheImage4Chat(housePhotourl, R.drawable.chat_user_avater_default);

					if (!StringUtils.isNullOrEmpty(houseTitle)) {
						// 标题
						if (StringUtils.getCharCount(houseTitle) > 15) {
							houseTitle = StringUtils.getSubString(houseTitle, 13, true);
						}
						viewHolder.tv_house_title.setText(houseTitle);
						viewHolder.tv_house_description.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_house_description.setVisibility(View.GONE);
					}

					// 卧室 客厅 卫生间 面积
					String houseDescription = "";
					// Builds a summary from the non-empty parts: bedrooms 3, living rooms 2,
					// bathrooms 1 and area 89 give "3室2厅1卫 89平".
					if (!StringUtils.isNullOrEmpty(houseBedroom)) {
						houseDescription = houseBedroom + "室";
					}

					if (!StringUtils.isNullOrEmpty(houseLivingRoom)) {
						houseDescription += houseLivingRoom + "厅";
					}

					if (!StringUtils.isNullOrEmpty(houseBathroom)) {
						houseDescription += houseBathroom + "卫";
					}

					if (!StringUtils.isNullOrEmpty(houseArea)) {
						houseDescription += " " + houseArea + "平";
					}

					if (!StringUtils.isNullOrEmpty(houseDescription)) {
						// 描述
						if (StringUtils.getCharCount(houseDescription) > 15) {
							houseDescription = StringUtils.getSubString(houseDescription, 13, true);
						}
						viewHolder.tv_house_description.setText(houseDescription);
						viewHolder.tv_house_description.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_house_description.setVisibility(View.GONE);
					}

					// 价格
					if (!StringUtils.isNullOrEmpty(housePrice)) {
						// The unit follows the type code: "cs" appends the sale unit and "cz" the
						// monthly rent unit. Any other code shows the bare number.
						if (StringUtils.equalsIgnoreCase("cs", houseType)) {
							housePrice += "万元";
						} else if (StringUtils.equalsIgnoreCase("cz", houseType)) {
							housePrice += "元/月";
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
			} else if (StringUtils.equals(chat.command, "chat")&& !isComMsg && StringUtils.equals("已删除", chat.msgContent)) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.GONE);
				viewHolder.ll_house.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.GONE);
				viewHolder.tv_middle_message.setVisibility(View.VISIBLE);
				viewHolder.tv_middle_message.setText(chat.message);

			}  else if (!StringUtils.isNullOrEmpty(chat.command) && chat.command.contains("_ret")) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_mp.setVisibility(View.GONE);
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
				// Underlines are removed only when the text set on the view is Spannable.
				if (viewHolder.tv_chatcontent.getText() instanceof Spannable) {
					StringUtils.removeUnderlines((Spannable) viewHolder.tv_chatcontent.getText(), mContext);
				}
				viewHolder.ll_mp.setVisibility(View.GONE);

			}
			// The failure icon appears only for falg "2". Otherwise it is hidden, so a recycled
			// row drops an earlier failure state.
			if ("2".equals(chat.falg)) {
				viewHolder.iv_fail.setVisibility(View.VISIBLE);
				viewHolder.iv_fail.setOnClickListener(new listenerFailed(viewHolder, position, chat));
			} else {
				viewHolder.iv_fail.setVisibility(View.GONE);
			}
			// Only card rows react to a tap on the row. Agent cards open agent details; customer
			// cards open customer details, and for received customer cards the contact is first
			// saved locally as a temporary customer.
			convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if("card".equals(chat.command)){
								String[] cardInfo = (chat.message).split(";");
								Intent intent = new Intent();
								if ("0".equals(cardInfo[4])) {
									intent.setClass(ChatHistoryActivity.this, ChatUserDetailAgentActivity.class);
									intent.putExtra("agentName", cardInfo[1]);
									intent.putExtra("group_name", "我的好友");
								} else {
									intent.setClass(ChatHistoryActivity.this, ChatUserDetailCustomerActivity.class);
									intent.putExtra("customerName", cardInfo[1]);
									intent.putExtra("group_name", "临时客户");
									if(1 == chat.isComMsg){
										ImContact imContact = new ImContact(cardInfo[1], cardInfo[2], "", "0", "", "", "", "", "", "", "0", "临时客户");
										imDbManager.insertContact(imContact);
									}
								}
								intent.putExtra("form", cardInfo[1]);
								trackEvent("聊天内容区对方小头像");
								startActivity(intent);
							}
						}
					});
			return convertView;
		}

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

		/**
		 * Sets up the tap on a voice row. It sets the bubble background and sets it again after
		 * 600 ms, finds the cached .amr file by message id, and downloads it when it is missing or
		 * too small. It then starts the decoder and the icon animation through switchPicture.
		 */
		private void handle(final int position, final View bar, final View fail, final Chat chat, final View ll_chat_list_voice,final ImageView im, final LinearLayout ll,final ViewHolder viewHolder) {
			// The speaker icon itself is not clickable, so taps land on the row container.
			im.setClickable(false);
			ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chat.isComMsg == 0) {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_r));
					}  else {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_l));
					}
					new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (chat.isComMsg == 0) {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_r));
							}  else {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_qipao_l));
							}
							return true;
						}
					}).sendEmptyMessageDelayed(0, 600);
					if (Utils.checkSDCardPresent()) {
						String cVoiceName = "voice_" + chat.messageid + ".amr";
						chat.dataname = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
						File voiceFile = new File(chat.dataname);
						// missing or incomplete files are downloaded again
						if (!voiceFile.exists() || voiceFile.length() < 10) {
							voiceFile.delete();
							if (!StringUtils.isNullOrEmpty(chat.message)) {
								FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {
									@Override
									public void onPostBack(String arg0, boolean arg1, Object arg2) {
										if (arg1) {
											fail.setVisibility(View.GONE);
											chat.falg = "1";
											// A decoder is started only when none is active. If
											// another clip is playing, switchPicture stops it and
											// starts this one.
											if (voiceDecoder == null) {
												voiceDecoder = new VoiceDecoder(chat.dataname);
												voiceDecoder.startPlay();
											}
												int s=0;
												try {
													// The clip length is field 2 of message; a missing
													// or non-numeric field gives 0.
													s=Integer.valueOf(chat.message.split(";")[2]);
												} catch (Exception e) {}
											// Downloaded clips pass the fixed key "2", while
											// cached clips pass the row's _id. switchPicture's
											// same-clip test compares these keys.
											switchPicture(im, s, "2",chat.dataname, chat.isComMsg);
										} else {
											Utils.toast(ChatHistoryActivity.this, "播放失败", 2 * 1000);
										}
									}
								});
								// The download source is the part of message before the first ';',
								// and the target is the cache path set in dataname above.
								filePostDown.execute(chat.message.split(";", 2)[0], chat.dataname);
							}
						} else {
							if (voiceDecoder == null) {
								voiceDecoder = new VoiceDecoder(chat.dataname);
								voiceDecoder.startPlay();
							}
								int s=0;
								try {
									s=Integer.valueOf(chat.message.split(";")[2]);
								} catch (Exception e) {}
							switchPicture(im, s, String.valueOf(chat._id),chat.dataname, chat.isComMsg);
						}

					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}

				}

			});
			// The progress bar is hidden as soon as the row is bound, before any tap.
			bar.setVisibility(View.GONE);

		}

 		/**
 		 * Holds the child views of one row so that recycled rows skip findViewById. isComMsg
 		 * records the layout the row was inflated from.
 		 */
 		public  class ViewHolder {
			
			public ImageView iv_fail;
			public boolean isComMsg = true;// 是否是发出消息（非接收消息）
			public LinearLayout ll_mp;
			private RemoteImageView iv_left_icon;
			public RemoteImageView iv_mp_icon;
			public TextView tv_mp_mz;
			public TextView tv_mp_id;
			public TextView tv_system_msg;
			public TextView tv_sendtime;

			public LinearLayout ll_house;
			public TextView tv_house_type;
			public RemoteImageView iv_house_icon;
			public TextView tv_house_title;
			public TextView tv_house_description;
			public TextView tv_house_price;

			public TextView tv_middle_message;

			public LinearLayout ll_chat_list_voice_play;
			public View ll_chat_list_voice;
			public TextView tv_chat_list_voice_time;
			public ProgressBar pb_chat_list_voice;
			public ImageView iv_chat_list_voice;
			
			
			public View ll_list_chat_studio;
			public ImageView iv_chat_list_studio_icon;
			public TextView tv_chat_list_studio_wordinfo;

			public TextView tv_chatcontent;
			public MM_ImageView mmiv_img;
			public View ll_chat_img_pb;

			public MM_VideoImageView mm_viv_video;
			public View ll_chat_video_pb;
			public TextView tv_video_desrinfo;
			public TextView tv_video_time;

			public View rl_mm_img;
			public View rl_mm_video;
		}
	}
	/**
	 * Picks the analytics category from group_name: the friend and temporary-customer groups count
	 * as one-to-one chat, and any other value as group chat.
	 */
	public void trackEvent(String Label) {
		if ("我的好友".equals(group_name)||"临时客户".equals(group_name)) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version+ "-A-消息盒子-个人聊天发消息页", "点击", Label, 1);
		}else{
			Analytics.trackEvent("搜房帮-" + UtilsLog.version+ "-A-消息盒子-群聊聊天发消息页", "点击", Label, 1);
		}
	}
}
