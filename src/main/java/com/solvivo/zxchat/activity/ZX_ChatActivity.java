/*
 * Shows one conversation, single or group, loaded page by page from the local chat database, and
 * sends text, quick replies, pictures, voice, video and house messages on the chat socket. Worker
 * threads, the banner timer and the recording loop post Message codes to handler, which applies
 * their results on the UI thread. The chat field holds the current conversation; intents, the
 * observer and the partner list replace it, and switchChat resets paging and reloads. Media
 * messages are stored and listed first; their rows upload the file, then send it through
 * sendMessage(Chat, int). switchPicture's timer animates voice playback through mHandler.
 */
package com.solvivo.zxchat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ChatRecordVideoActivity_new;
import com.solvivo.agent.activity.TuiJianHouseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatContactAdapter;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.widget.BottomPopWindow;
import com.solvivo.agent.widget.MM_ImageView;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.manage.ChatManager;
import com.solvivo.zxchat.widget.MM_VideoImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The activity is its own item listener for the more-types grid (gv_message_type_more), so every
 * grid tap lands in onItemClick. It also registers itself on the app's event bus under the
 * commands "addbuddy" and "getonlinestate"; the public methods below named after those commands
 * with Start and End suffixes take the replies.
 */
public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Type code of the house-case entry in the more-types grid; onItemClick opens
	 * TuiJianHouseActivity with the current chat when an entry of this type is tapped.
	 */
	private int CASE = 8;

	/**
	 * Card text passed in the "card" extra; getChatFromIntent reads it on every incoming intent.
	 */
	private String cardMsg;
	/**
	 * The last input accepted at exactly 450 trimmed characters; TextListener restores it when the
	 * user types or pastes past the limit.
	 */
	private String mostMsg;

	/**
	 * Y1 is the touch height when the hold-to-talk button is pressed and Y2 the latest one;
	 * sliding up more than 2.5 button heights switches the recording to cancel (state 2).
	 */
	float Y1;
	float Y2;
	private View fl_chat_list_voice_btn, ll_chatting_word;
	private Button btn_sub;
	/**
	 * Messages on screen, oldest first. The first page replaces this list, later (older) pages are
	 * inserted at index 0, and sent or refreshed messages are appended at the end.
	 */
	ArrayList<Chat> list = new ArrayList<Chat>();
	/**
	 * Quick-reply texts, filled once by the thread in showChatpop and bound to the bottom pop list
	 * on C_POP_BOTTOM.
	 */
	List<String> list_bottom = new ArrayList<String>();
	/**
	 * Conversation partners for the top pop list, replaced by the list that getFrient posts with
	 * C_POP_TOP.
	 */
	ArrayList<Chat> list_top = new ArrayList<Chat>();
	/**
	 * lastImageView and lastIsComMsg remember the voice icon that is animating and its side, so
	 * switchPicture can put it back to its resting frame when a different voice message is tapped.
	 */
	ImageView iv_hint, lastImageView;
	ListView lv, lv_pop_bottom, lv_pop_top;
	/**
	 * mTimer drives the voice animation ticks; mTimerAddView hides the new-message banner 15
	 * seconds after it was shown.
	 */
	Timer mTimer, mTimerAddView;
	/**
	 * The current conversation. Its username, tousername, user_key and project fields are copied
	 * into every outgoing message, and every query here keys on its user_key.
	 */
	Chat chat = new Chat();
	/**
	 * Paging cursor handed to getChatList. After each page it becomes the _id of that page's first
	 * row; switchChat resets it to this start value for every reload.
	 */
	long _id = 10000000l;
	Integer isComMsg, lastIsComMsg;
	boolean isFromNotifc = false;
	private final String TAG = "ChatActivity";
	private boolean longTouch = true;
	/**
	 * Loop flag read by UpdateTimeThreadTouch on its own thread, hence volatile; ACTION_UP clears
	 * it and so does the countdown when it reaches 0.
	 */
	volatile boolean closeThreadTouch = true;
	ChatMsgViewAdapter adapter;
	/**
	 * File the current recording writes to; a new file is created on each long press and sent as
	 * the message's dataname.
	 */
	private String cVoiceFilePath = "";
	/**
	 * Whole seconds the last recording was held, e.g. a press of 3.7 s gives 3.
	 */
	private int voiceTime = 0;
	/**
	 * Seconds left for the current recording; each run of UpdateTimeThreadTouch starts it again at
	 * 60 and lowers it once a second.
	 */
	int iTouch = 60;
	/**
	 * Voice animation handler. Each tick from switchPicture's timer carries msg.what = the frame
	 * index read from voiceAnimFrame, arg1 = seconds left, arg2 = side (0 own, right-hand icons;
	 * otherwise left-hand) and obj = the icon to draw.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			voiceSecondsLeft = Integer.valueOf(msg.arg1);
			voiceIsComMsg = Integer.valueOf(msg.arg2);
			final ImageView v = (ImageView) msg.obj;
			// Frames cycle 0, 1, 2: case 0 draws _01 and moves to 1, case 1 draws _02 and moves to
			// 2, case 2 draws _03 and moves back to 0. For a 3 s voice the timer starts at 5 and
			// sends arg1 4, 3, 2, 1, 0, drawing _01, _02, _03, _01, _02, then the end step draws
			// _03.
			switch (msg.what) {
			case 0:
				voiceAnimFrame = 1;
				if (voiceIsComMsg == 0) {
					UtilsLog.e("vplay", "mHandler====" + 1);
					v.setImageResource(R.drawable.zxchat_yuyindright_01);
				} else {
					UtilsLog.e("vplay", "mHandler====" + 2);
					v.setImageResource(R.drawable.zxchat_yuyindleft_01);
				}
				// On the last tick the timer is cancelled and dropped, touchId is cleared so the
				// next tap starts afresh, the decoder is stopped and released, and the icon rests
				// on frame _03.
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null)
						voiceDecoder.stopPlay();
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						UtilsLog.e("vplay", "mHandler====" + 3);
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else {
						UtilsLog.e("vplay", "mHandler====" + 4);
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			case 1:
				voiceAnimFrame = 2;
				if (voiceIsComMsg == 0) {
					UtilsLog.e("vplay", "mHandler====" + 5);
					v.setImageResource(R.drawable.zxchat_yuyindright_02);
				} else {
					UtilsLog.e("vplay", "mHandler====" + 6);
					v.setImageResource(R.drawable.zxchat_yuyindleft_02);
				}
				// The same end-of-playback step as in case 0, so playback ends whichever frame the
				// last tick falls on.
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null)
						voiceDecoder.stopPlay();
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						UtilsLog.e("vplay", "mHandler====" + 7);
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else {
						UtilsLog.e("vplay", "mHandler====" + 8);
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			case 2:
				voiceAnimFrame = 0;
				if (voiceIsComMsg == 0) {
					v.setImageResource(R.drawable.zxchat_yuyindright_03);
				} else {
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}
				// The same end-of-playback step again; here the resting frame is drawn twice,
				// which is harmless.
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null)
						voiceDecoder.stopPlay();
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else {
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			}

		};
	};
	/**
	 * Recognises vertical flings on the message list; GestureListener uses them to show or hide
	 * the recommended-customer panel ll_call.
	 */
	private GestureDetector mGesture = null;
	private Dialog dialog;
	/**
	 * Thread running the recording countdown. UpdateTimeThreadTouch keeps looping only while it is
	 * the thread stored here, so nulling or replacing this field ends an older loop at its next
	 * check.
	 */
	private volatile Thread threadTouch;
	private Button btn_chat_list_voice_btn_word;
	private ImageView iv_chat_list_word_voice;
	private EditText et_keywored;
	private ImageButton ib_chat_add;
	/**
	 * Row from getAllCA for this conversation, with keys business_id and housetype. A non-empty
	 * business_id turns on the customer panel, its keyboard and fling toggles, and the callAgent
	 * tagging in dealQKAandCA.
	 */
	private Map<String, String> chatCA = new HashMap<String, String>();
	private TextView iv_interest ;
	private TextView iv_proj_msg;
	private ImageView iv_call_yiyuan;
	private UserInfo userInfo;
	private List<ImContactGroup> group;
	/**
	 * True while the input bar is in voice mode, showing the hold-to-talk button instead of the
	 * text field.
	 */
	private boolean StateWordVoice = false;
	View ll_call;
	View ll_header_left;
	View ll_header_right;
	TextView tv_call_yiyuan;
	private TextView tv_call_num;
	TextView tv_head;
	TextView tv_online;
	private ImageView iv_header;
	/**
	 * Partner's online state as "0" or "1", stored by getonlinestateStart and passed to the
	 * settings and contact screens.
	 */
	private String onLine = "0";

	/**
	 * True when the screen opened on a draft; saveDraft then writes even an emptied input, so the
	 * stored draft is replaced.
	 */
	boolean isdraft = false;

	/**
	 * UI-thread hub for results posted by worker threads, timers and the recording loop; each case
	 * below is keyed by one of the C_ or animation codes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Binds the quick replies. A tap closes the pop, switches the bar back to text mode
			// and puts the reply into the input field, where the user still has to press send.
			case C_POP_BOTTOM:
				ArrayAdapter<?> arrayAdapter = new ArrayAdapter<Object>(mContext,
						R.layout.zxchat_simple_list_item_speed, list_bottom.toArray());
				lv_pop_bottom.setAdapter(arrayAdapter);
				lv_pop_bottom.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showPop();
						ll_chatting_word.setVisibility(View.VISIBLE);
						fl_chat_list_voice_btn.setVisibility(View.GONE);
						et_keywored.setText(list_bottom.get(position));
					}
				});
				break;
			// Binds the partner list when it is not empty. A tap closes the pop, makes the tapped
			// row the current chat, reloads the partner list and reloads the messages through
			// switchChat; exceptions from a stale position are swallowed.
			case C_POP_TOP:
				list_top = ((ArrayList<Chat>) msg.obj);
				if (list_top != null && list_top.size() != 0) {
					ll_header_right.setVisibility(View.VISIBLE);
					ChatContactAdapter ca = new ChatContactAdapter(mContext, list_top);
					lv_pop_top.setAdapter(ca);
					lv_pop_top.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							showPopTop();
							try {
								chat = list_top.get(position);
								getFrient();

								switchChat();
							} catch (Exception e) {
							}
						}
					});

				}
				break;
			// One page of messages from chatTask. A page of exactly one row also copies that row's
			// housetype into the current chat.
			case C_CHAT_REQ:
				@SuppressWarnings("unused")
				ArrayList<Chat> chatList = new ArrayList<Chat>();
				ArrayList<Chat> li = (ArrayList<Chat>) msg.obj;
				if (li.size() == 1) {
					chat.housetype = li.get(0).housetype;
				}
				// 如果页面数索引是0则直接赋值，否则将查询出来的集合加到列表最上面
				if (PAGE_INDEX == 0) {
					list = li;
				} else {
					list.addAll(0, li);
				}
				// 查询到的集合条数是否等于分页大小
				if (li.size() == AgentConstants.PAGE_SIZE) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				// 当查询已到最后一条时，将是否有下一页置为false
				if (PAGE_INDEX > 0 && _id == li.get(0)._id) {
					isNextPage = false;
				}
				// The cursor moves to the first row of this page; li cannot be empty here because
				// chatTask posts only non-empty pages.
				_id = li.get(0)._id;
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);

				} else {
					adapter.update(list);
				}
				// Jumps to row PAGE_SIZE - 1, which after a full page is the last row of the page
				// just loaded, so the rows the user was reading stay near view.
				lv.setSelection(AgentConstants.PAGE_SIZE - 1);
				PAGE_INDEX++;
				break;
			// A failed database read schedules another chatTask at once; each failure queues one
			// more attempt.
			case C_CHAT_REQ_FAIL:
				chatTask();
				break;
			// Unread badge: 0 hides it, 1 to 100 show the number, and anything above shows "99+",
			// e.g. 100 shows "100" and 101 shows "99+".
			case C_GET_NEW_MESSAGE:
				Integer num = (Integer) msg.obj;
				if (num.intValue() == 0) {
					tv_new_message.setVisibility(View.GONE);
				} else {
					ll_header_right.setVisibility(View.VISIBLE);
					tv_new_message.setVisibility(View.VISIBLE);
					if (num.intValue() > 100) {
						tv_new_message.setText("99+");
					} else {
						tv_new_message.setText(num + "");
					}
				}
				break;
			// The failed row's falg is already "2", so redrawing the list makes its fail icon
			// appear.
			case C_SEND_FAIL:
				Utils.toast(mContext, "消息发送失败，请稍后重试！");

				adapter.update(list);
				break;
			case C_ADD_FRIEND_SUCCESS:
				Utils.toast(mContext, "添加成功");
				break;
			case C_ADD_FRIEND_FAILED:
				Utils.toast(mContext, "添加失败，请稍后再试");
				break;
			case C_ADD_FRIEND_BEYOND:
				showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
				break;
			// Countdown from UpdateTimeThreadTouch, with the seconds left as a string. At "5" the
			// warning pop appears centred, offset width/2 - width/20 (1080 px wide gives 540 - 54
			// = 486); "4" to "1" update its label; "0" closes both pops and stops the recorder.
			case DONGHUA:
				String itouch = (String) msg.obj;
				if ("5".equals(itouch)) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					if (!isFinishing()) {
						mPopWindow_5s.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
								width / 2 - width / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
					}
				} else if ("0".equals(itouch)) {
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
					}
					if (mPopWindow != null) {
						mPopWindow.dismiss();
					}
					if (voiceEncoder != null) {
						voiceEncoder.stopRecord();
						voiceEncoder = null;
					}
					// The callstate "3" set on the conversation when the recording runs out of
					// time.
					chat.callstate = "3";
				} else {
					mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
				}
				break;
			// Every other second of the recording (59 down to 6) picks one of five volume images
			// by seconds % 5, e.g. 57 gives image 2.
			case SHENGYIN:
				String itouchVoice = (String) msg.obj;
				PopWindow.changVoice(Integer.valueOf(itouchVoice) % 5);
				PopWindow.animationDrawable.start();
				break;
			// Posted by the banner timer 15 seconds after viewNewMessage.
			case ADDVIEW_GONE:
				UtilsLog.e("aaaa", "ADDVIEW_GONE");
				header_add_lin.setVisibility(View.GONE);
				break;
			// Online reply parsed in getonlinestateStart: "1" hides the label, "0" or "-1" shows
			// it as offline, anything else hides it.
			case ONLINE_STATE:
				Chat chat = (Chat) msg.obj;
				if ("1".equals(chat.msgContent)) {
					tv_online.setVisibility(View.GONE);
					tv_online.setText("");
				} else if ("0".equals(chat.msgContent) || "-1".equals(chat.msgContent)) {
					tv_online.setVisibility(View.VISIBLE);
					tv_online.setText("离线");
				} else {
					tv_online.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * True once CallAgentAsycnTask has filled the customer panel with data; together with
	 * business_id it gates the keyboard and fling toggles of ll_call.
	 */
	private boolean have_num;

	/**
	 * List height at the previous global layout; a smaller height on the next pass means the soft
	 * keyboard came up, a larger one that it went down.
	 */
	private int lvheight;
	private PopupWindow mPopView, mPopViewTop;
	private PopupWindow mPopViewAdd;
	private BottomPopWindow bottomPopWindow;
	/**
	 * ll_start_more is set after the layout listener or the customer task changes ll_call,
	 * ll_list_more after a fling does; while either is set the next layout pass only clears both,
	 * so one change is not undone by the relayout it causes.
	 */
	private boolean ll_start_more = false;
	private boolean ll_list_more = false;

	View num_line;

	/** 5秒弹窗 */
	protected PopWindow_5s mPopWindow_5s;

	private RelativeLayout rl_head;
	TextView tv_new_message;

	View rl_bottom;
	private PopupWindow mPopPicAction;
	private View pop_pic_action;
	View pop_top;
	View pop_bottom;
	View pop_bottom_add;
	/**
	 * voiceEncoder is the active recorder and voiceDecoder the active player; adapter rows,
	 * switchPicture and the header clicks all stop and null voiceDecoder, and null means idle.
	 */
	private VoiceEncoder voiceEncoder;
	VoiceDecoder voiceDecoder;
	/**
	 * Hold-to-talk state: 0 press too short, 1 recording that is sent on release, 2 slid up to
	 * cancel.
	 */
	int state;

	private String newHouseName;

	/**
	 * Closes the screen when the user-information broadcast arrives; registerBroadcast registers
	 * it and onDestroy unregisters it.
	 */
	public class ChangeUserInfoBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
	private ChangeUserInfoBroadCast changeUserInfoBroadCast;

	private FilePostUpload filePostUpload;
	/**
	 * Layout parameters rebuilt by dealVoiceBar to size each voice bubble by its length.
	 */
	private LinearLayout.LayoutParams params;
	/** 视频限制大小 */
	private final int MAX_VIDEO_SIZE = 5;
	/** 选视频 */
	private final int PICK_VIDEO = 203;
	/** 录视频 */
	private final int TAKE_VIDEO = 202;
	private final int BIG_PORTRAIT = 204;
	private final int SMALL_PORTRAIT = 205;
	/** 相册 */
	private final int PICTURE = 201;
	/** 拍照 */
	private final int CAPTURE = 200;

	/**
	 * Registered on the chat message manager in onCreate and removed in onDestroy; it refreshes
	 * the list only for messages of this conversation.
	 */
	private Observer observer;
	/**
	 * Name shown on the partner's rows in one-to-one chats.
	 */
	private String mRemarkame;
	private final int PICK_HOUSE = 206;

	private LinearLayout ll_add;

	private UpdateTimeThreadTouch updateTimeThreadTouch;
	
	/**
	 * Group name or contact nickname built by refreshQunNameNum and by the SMALL_PORTRAIT result.
	 */
	private String nickName;
	/**
	 * Id of the voice message playing: the row _id as a string for own messages, "2" for received
	 * ones, and empty when nothing plays. Tapping a message with the same id stops it.
	 */
	private String touchId = "";
	TextView tv_addview;
	/**
	 * Shared click handler for the header, the input bar and the banner.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every control except the more button hides the more-types grid first; the more
			// button itself toggles the grid in showMessageTypeMore.
			if (v.getId() != R.id.ib_chat_add)
				gv_message_type_more.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.ll_header_left:
				goBack();
				break;
			// The header picks a target screen: the friends group goes to the contact settings
			// with the partner's details, a group chat to the group detail, anything else to the
			// settings with only the origin. Playback is stopped before leaving.
			case R.id.ll_header_right:
			case R.id.iv_header:
				UtilsLog.e("tt", group_name + "-------iv_header-------" + group_id);
				currentChatMember = chat.tousername;
				Intent intent1 = new Intent();
				// With neither a group id nor a group name from the intent, the partner's contact
				// group is looked up by name.
				if (StringUtils.isNullOrEmpty(group_id) && StringUtils.isNullOrEmpty(group_name)) {
					group_name = imDbManager.getGroupName(chat.tousername);
				}
				if ("我的好友".equals(group_name)) {
					intent1.setClass(mContext, ZX_ChatSettingActivity.class);
					intent1.putExtra("agentName", chat.tousername);
					intent1.putExtra("form", chat.tousername);
					intent1.putExtra("formwhere", chat.form);
					intent1.putExtra("group_name", group_name);
					intent1.putExtra("onLine", onLine);
					intent1.putExtra("photourl", imDbManager.ZX_getphotourlforchat(chat));
					if (member != null) {
						intent1.putExtra("member", member);
					}
				} else if (!StringUtils.isNullOrEmpty(group_id)) {
					intent1.setClass(mContext, ZX_ChatGroupDetailActivity.class);
					intent1.putExtra("serverid", group_id);
				} else {
					intent1.setClass(mContext, ZX_ChatSettingActivity.class);
					intent1.putExtra("formwhere", chat.form);
					if (member != null) {
						intent1.putExtra("member", member);
					}
				}
				trackEvent("导航头像");
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
					voiceDecoder = null;
				}
				startActivity(intent1);
				break;
			case R.id.add_friend:
				addConmact();
				trackEvent("加为好友");
				break;
			case R.id.iv_chat_list_word_voice:
				// Voice input needs external storage because recordings are written as files; each
				// tap flips between the text field and the hold-to-talk button.
				if (Tools.hasSdcard()) {
					if (!StateWordVoice) {
						StateWordVoice = true;
						iv_chat_list_word_voice.setImageResource(R.drawable.zxchat_chat_list_word_icon);
						ll_chatting_word.setVisibility(View.GONE);
						fl_chat_list_voice_btn.setVisibility(View.VISIBLE);
					} else {
						StateWordVoice = false;
						iv_chat_list_word_voice.setImageResource(R.drawable.zxchat_chat_list_voice_icon);
						ll_chatting_word.setVisibility(View.VISIBLE);
						fl_chat_list_voice_btn.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			case R.id.ib_chat_add:
				showMessageTypeMore();
				break;
			case R.id.btn_sub:
				// isSend checks the network and may restart the chat service; text is trimmed
				// before the empty check, so a message of spaces is refused.
				if (isSend()) {
					String keyWord = et_keywored.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(keyWord)) {
						Utils.toast(mContext, "不能发送空消息！");
					} else {
						sendMessage(keyWord, null, null);
					}

				}
				break;
			case R.id.header_add_lin:
				UtilsLog.e("aaaa", "header_add_lin_ONCLICK");
				break;
			}

		}
	};
	/**
	 * Buttons of the bottom choice pop. Their meaning depends on flag, which onItemClick sets to
	 * picture or video before showing the pop.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_video:
				if (flag == IV_CHAT_PIC) {
					trackEvent("图片-拍照");
					if (Tools.hasSdcard()) {
						// The camera returns a small bitmap in the "data" extra; the CAPTURE
						// result scales and saves it.
						Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						ZX_ChatActivity.this.startActivityForResult(camera, CAPTURE);
						gv_message_type_more.setVisibility(View.GONE);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
				if (flag == IV_CHAT_RECORD_VIDEO) {
					trackEvent("视频-录入视频");
					Intent videoIntent = new Intent(ZX_ChatActivity.this, ChatRecordVideoActivity_new.class);
					startActivityForResult(videoIntent, TAKE_VIDEO);
					gv_message_type_more.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_pick_video:
				if (flag == IV_CHAT_PIC) {
					trackEvent("图片—从相册选择");
					if (Tools.hasSdcard()) {
						Intent picture = new Intent(ZX_ChatActivity.this, ZX_ChatSelectPictureActivity.class);
						startActivityForResult(picture, PICTURE);
						gv_message_type_more.setVisibility(View.GONE);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
				if (flag == IV_CHAT_RECORD_VIDEO) {
					trackEvent("视频-从相册选取");
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
					Intent wrapperIntent = Intent.createChooser(intent, null);
					startActivityForResult(wrapperIntent, PICK_VIDEO);
					gv_message_type_more.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	OnScrollListener onScrollListener = new OnScrollListener() {

		// 停止滚动且位于列表顶部时，若还有下一页则继续加载
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging runs only when scrolling stops with the first row visible, so each stop at
			// the top loads at most one older page while isNextPage holds.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getFirstVisiblePosition() == 0) {
					if (isNextPage) {
						chatTask();
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	/**
	 * voiceAnimFrame is read on the timer thread when a tick is built and written by mHandler on
	 * the UI thread; voiceSecondsLeft and voiceIsComMsg hold the last tick's values.
	 */
	private int voiceAnimFrame = 0;
	private int voiceSecondsLeft = 0;
	private int voiceIsComMsg = 0;
	/**
	 * True while a voice animation timer is running; switchPicture branches on it.
	 */
	boolean isStartVoice = false;
	int RENT_HOUSE = 7;

	/**
	 * Which media choice the bottom pop serves: IV_CHAT_PIC or IV_CHAT_RECORD_VIDEO.
	 */
	private int flag;

	private ChatDbManager chatDbManager;

	private ImDbManager imDbManager;

	private GridView gv_message_type_more;

	private MessageTypeMoreAdapter messageTypeMoreAdapter;

	private ArrayList<MessageTypeMore> messageTypeMoreList;
	
	/**
	 * Path of the picked video; it is emptied whenever the pick is rejected, so the send check
	 * after the switch skips it.
	 */
	private String shipinPath;

	/**
	 * A non-empty group_id marks a group chat: forGroupChat then prefixes commands with "group_"
	 * and addresses messages by houseid.
	 */
	private String group_id ,currentChatMember ,group_name;
    
	private ImChatGroupMember member;


	/**
	 * One entry of the more-types grid: its type code, label and icon.
	 */
	class MessageTypeMore {

		int type;
		int imageResId;
		String title;
		public MessageTypeMore(int type, String title, int imageResId) {
			super();
			this.type = type;
			this.title = title;
			this.imageResId = imageResId;
		}

	}

	/**
	 * Message codes for handler. C_POP_TOP_FAIL and C_GET_NEW_MESSAGE_FAIL have no case there, so
	 * those messages are dropped.
	 */
	public static final int C_POP_BOTTOM = 0;
	public static final int C_POP_TOP = 1;
	public static final int C_POP_TOP_FAIL = 2;
	public static final int C_CHAT_REQ = 3;
	public static final int C_CHAT_REQ_FAIL = 4;
	public static final int C_GET_NEW_MESSAGE = 5;
	public static final int C_GET_NEW_MESSAGE_FAIL = 6;
	public static final int C_SEND_FAIL = 7;
	public static final int C_ADD_FRIEND_SUCCESS = 8;
	public static final int C_ADD_FRIEND_FAILED = 9;
	public static final int C_ADD_FRIEND_BEYOND = 10;
	/**
	 * Values of flag, telling itemsOnClick whether the bottom pop serves pictures or videos.
	 */
	public static final int IV_CHAT_PIC = 1;
	public static final int IV_CHAT_RECORD_VIDEO = 2;
	/**
	 * Animation and banner codes kept apart from the C_ codes so both sets share handler without
	 * clashing.
	 */
	public static final int ADDVIEW_GONE = 10002;
	public static final int DONGHUA = 10000;
	public static final int SHENGYIN = 10001;
	public static final int ONLINE_STATE = 10003;
	/**
	 * GestureListener compares against the same two values written as the literals 25 and 90.
	 */
	private static final int SWIPE_MIN_DISTANCE_Y = 25; // 最小滑动距离Y
	private static final int SWIPE_THRESHOLD_VELOCITY = 90; // 最小滑动速度
	/**
	 * Pages loaded so far; 0 means the next page replaces the list instead of being prepended. It
	 * is static, so every instance of this screen shares it, and switchChat resets it.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * 是否停止摇一摇请求
	 */
	public static boolean stopStatioRequest = false;
	/**
	 * Activity reference for dialogs, the save task and the keyboard helper inside nested classes.
	 */
	private Activity mActivity = this;
	protected int stop;
	LinearLayout header_add_lin;
	int mScreenWidth;
	private PopWindow mPopWindow;
	int mScreenHeight;
	boolean isNextPage = false;
	/**
	 * Size of the last recording in KB, the first field of the voice message info.
	 */
	private int viiceSize = 0;
	/**
	 * Rows from getAllQK keyed by user_key; a value of "1" means the customer accepted the
	 * recommended house.
	 */
	private Map<String, String> chatQK = new HashMap<String, String>();

	// 建议回复
	int SPEED_REPLY = 2;
	int PIC = 3;
	int VIDEO = 4;
	int STUDIO = 5;
	int SECOND_HAND_HOUSE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before registerListener binds them and before getChatFromIntent writes
		// a draft into the input field.
		setContentView(R.layout.zxchat_chat);
		userInfo = ChatInit.getUserInfo();
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		imDbManager = new ImDbManager(mContext);
		initViews();
		registerListener();
		// 收到同一会话的新消息时刷新界面
		observer = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				Chat tempChat = (Chat) data;
				if (tempChat != null&& StringUtils.equals(chat.user_key, tempChat.user_key)) {
					refresh((Chat) data);
				}
			}
		};
		ChatManager.getInstance().getChatMsgManager().addObserver(observer);
		// The recording pops are built here, before any press on the hold-to-talk button can show
		// them.
		showChatpop();
		Intent intent = getIntent();
		getChatFromIntent(intent);
		// Opening from a notification action is remembered in isFromNotifc.
		if ("com.solvivo.intent.zx.chat.refresh".equals(getIntent().getAction())) {
			isFromNotifc = true;
		}
		registerBroadcast();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Points downloads at this screen again, since a new intent reuses the instance.
		FilePostDown.currentChatActivity = this;
		// onNewIntent does not call setIntent, so later getIntent calls (the SMALL_PORTRAIT
		// result, noResponseforQK) still read the first intent; the new chat is reloaded by
		// switchChat in the onResume that follows.
		if ("com.solvivo.intent.zx.chat.refresh".equals(intent.getAction())) {
			isFromNotifc = true;
			chat = (Chat) intent.getSerializableExtra("message");
		}
		getChatFromIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FilePostDown.currentChatActivity = this;
		List<Chat> pic_url_list = new ArrayList<Chat>();
		try {
			pic_url_list = chatDbManager.getDistinctUser(chat.user_key);

		} catch (Exception e) {
		}
		// The right header button is shown on every resume, whether or not there are partners to
		// list.
		ll_header_right.setVisibility(View.VISIBLE);
		switchChat();
		initMessageTypeMore();
	}

	private void showChatpop() {
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wwm.getDefaultDisplay().getWidth();
		// The recording pop gets w/2 and w/2 - w/20 and the 5-second pop w/2 and w/10; a 720 px
		// wide screen gives 360 and 324, and 360 and 72.
		mPopWindow = new PopWindow(this,null,w/2,w/2-w/20);
		mPopWindow_5s=new PopWindow_5s(this,null,w/2,w/10);
		// 在后台线程中填充快捷回复内容，完成后通知 handler
		new Thread(new Runnable() {
			public void run() {

				String content="您好|请问您要看什么样的房子呢？|请问您要买哪里的房子？|您是买给谁住的呢？|请问您为什么买这里的房子呢？|其他位置的房子您考虑吗？|您的心理价位是多少？|您的首付预算是多少啊？|您想什么时候看房呢？|想看房的话，可以随时联系我哦！|留个微信号吧，有新房子我分享给你。|您手机号是多少，我和您电话联系？";
				// split takes a regular expression, so the bar is escaped; the string holds 12
				// replies, added in order.
				String[] speedContents = content.split("\\|");
				for(String sc:speedContents){
					list_bottom.add(sc);
				}
				handler.sendEmptyMessage(C_POP_BOTTOM);
			}
		}).start();
	}

	/**
	 * Reads group, card, message and member extras. A draft message puts its text back into the
	 * input; with no message a new conversation is built from the "form" extra.
	 */
	private void getChatFromIntent(Intent intent) {
		group_id = intent.getStringExtra("group_id");
		group_name = intent.getStringExtra("group_name");
		cardMsg = intent.getStringExtra("card");
		chat = (Chat) intent.getSerializableExtra("message");
		member = (ImChatGroupMember) intent.getSerializableExtra("member");
		if (chat != null && chat.isdraft != 0) {
			isdraft = true;
			et_keywored.setText(chat.message + "");
		}
		if (chat == null) {
			chat = new Chat();
			chat.form = intent.getStringExtra("form");
			if (chat.form == null) chat.form = "";
			newHouseName = intent.getStringExtra("agentName");
			UtilsLog.e("tt", intent.getStringExtra("card") + "------oncreat------" + chat.form + newHouseName);
			chat.username = ChatService.userName;
			// One-to-one key is username + "_" + partner + "chat_", e.g. "a1" and "b2" give
			// "a1_b2chat_"; a group key uses the IM user name and the group id instead.
			if (StringUtils.isNullOrEmpty(group_id))
				chat.user_key = chat.username + "_" + chat.form + "chat_";
			else {
				chat.user_key = ChatInit.getImusername() + "_" + group_id + "chat_";
				chat.houseid = group_id;
			}
			chat.tousername = chat.form;
		} else if ("group_chat".equals(chat.command) || "group_img".equals(chat.command) || "group_voice".equals(chat.command)
				|| "group_video".equals(chat.command) || "card".equals(chat.command) || "group_card".equals(chat.command)
				|| "group_house".equals(chat.command) || "batchInvite_ret".equals(chat.command)
				|| "batchInviteCreate_ret".equals(chat.command) || "kick_ret".equals(chat.command)
				|| "deletegroup_ret".equals(chat.command) || "exitgroup_ret".equals(chat.command)
				|| "modifygroup_ret".equals(chat.command)) {
			// 群相关消息：群 id 取自 houseid
			group_id = chat.houseid;
		}
	}

	/**
	 * One-button dialog; an empty title falls back to "提示".
	 */
	public void showDialog_1btn(String title, String message) {

		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		String dialogTitle = StringUtils.isNullOrEmpty(title) ? "提示" : title;
		dialog = builder.setTitle(dialogTitle).setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled pickers change nothing, and every code
		// still reaches super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE:// 调用camera返回的路径
				Bundle bundle = data.getExtras();
				Bitmap cbitmap = (Bitmap) bundle.get("data");
				Matrix cMatrix = new Matrix();
				// The camera thumbnail is doubled before saving, e.g. 160x120 becomes 320x240,
				// then written as JPEG at quality 90 into the small-image folder. A failed write
				// returns without sending.
				cMatrix.setScale(2.0f, 2.0f);
				cbitmap = Bitmap.createBitmap(cbitmap, 0, 0, cbitmap.getWidth(), cbitmap.getHeight(), cMatrix, true);

				String cImgName = ChatFileCacheManager.getInstance().createImgFile();
				String cImgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + cImgName;
				if (!StringUtils.isNullOrEmpty(cImgName)) {
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(cImgFilePath);
						if (cbitmap != null)
							cbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					sendMessage("", "img", cImgFilePath);
				} else {
					UtilsLog.d("chatlog", "chatactivity——————》创建图片文件出现问题");

				}
				break;
			case PICTURE:// 调用相册返回的图片
				ArrayList<String> pickedImages = data.getStringArrayListExtra("imagePaths");
				// Each picked image is checked, turned upright, downsampled, saved and sent as its
				// own message. A missing or tiny file (under 10 bytes) returns at once, so the
				// rest of the selection is not sent.
				for (String path : pickedImages) {
					Matrix matrix = null;
					try {
						File file = new File(path);
						if (!file.exists() || file.length() < 10) {
							file.delete();
							return;
						}
						UtilsLog.e("ChatActivity", "选择的图片路径为" + path);
					} catch (Exception e) {
						return;
					}
					try {
						ExifInterface exifInterface = new ExifInterface(path);
						String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
						// EXIF orientation 6 means the image must turn 90° clockwise to stand
						// upright; other orientations are saved as decoded.
						if ("6".equals(orientation)) {
							matrix = new Matrix();
							matrix.setRotate(90f);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Two-pass decode: the first pass reads only the bounds, computeSampleSize
					// turns them into a sample size, and the second pass decodes the smaller
					// bitmap.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					options.inSampleSize = ChatFileCacheManager.getInstance().computeSampleSize(options, -1, 300 * 1024);
					options.inJustDecodeBounds = false;

					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					if (matrix != null && bitmap != null) {
						Bitmap bmp1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						// createBitmap may return the same object, so the source is recycled only
						// when a new bitmap came back.
						if (bitmap != bmp1) {
							bitmap.recycle();
							bitmap = bmp1;
						}
					}
					String imgName = ChatFileCacheManager.getInstance().createImgFile();
					String imgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + imgName;
					if (!StringUtils.isNullOrEmpty(imgName)) {
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(imgFilePath);
							if (bitmap != null)
								bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
							fos.flush();
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						sendMessage("", "img", imgFilePath);
					} else {
						UtilsLog.e("ChatActivity", "chatactivity——————》创建图片文件出现问题");
					}
				}
				break;
			case TAKE_VIDEO:// 调用摄像头录制并保存视频
				UtilsLog.e("ChatActivity", "从创建视频文件跳回");
				Bundle extras = data.getExtras();
				String videoFile = extras.getString("videoFile");
				// Info string "size;time;lat;lng;position", e.g. size 800, time 12, 39.9, 116.4
				// and "X" give "800;12;39.9;116.4;X". If size or time is 0 the first two fields
				// are left out; missing coordinates default to -1.
				StringBuffer sbuffer = new StringBuffer();
				int videoSize = extras.getInt("videoSize");
				int videoTime = extras.getInt("videoTime");
				if ((videoSize != 0) && (videoTime != 0)) {
					sbuffer.append(videoSize);
					sbuffer.append(";");
					sbuffer.append(videoTime);
					sbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "录制视频，返回数据出现问题");

				}
				double lan = extras.getDouble("lan", -1);
				double lng = extras.getDouble("lng", -1);
				String positionInfo = extras.getString("positionInfo");
				sbuffer.append(lan);
				sbuffer.append(";");
				sbuffer.append(lng);
				sbuffer.append(";");
				sbuffer.append(positionInfo);
				UtilsLog.e("ChatActivity", "录制视频返回的数据位：" + sbuffer.toString());
				if (!StringUtils.isNullOrEmpty(videoFile)) {
					sendMessage(sbuffer.toString(), "video", videoFile);
				}
				break;
			case PICK_VIDEO:// 从相册选择视频
				long fileSize = 0;
				long fileTime = 0;
				StringBuffer pickSbuffer = new StringBuffer();
				Uri videoUri = data.getData();
				UtilsLog.e("juhe", "agent_videoUri====" + videoUri);
				Log.e("yxdyxd", "1111");
				if (videoUri.toString().indexOf("file://") > -1) {
					shipinPath = videoUri.toString().replace("file://", "");
					// File length to KB, then KB / 1024 for the limit test, e.g. 6,291,456 bytes
					// gives 6144 KB, and 6144 / 1024 = 6 > 5 rejects it.
					fileSize = (int) new File(shipinPath).length() / 1024;

					if (!shipinPath.contains(".mp4")) {
						shipinPath = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}
					Log.e("yxdyxd", "2222======" + fileSize / 1024);
					if (fileSize / 1024 > 5) {
						shipinPath = "";
						Utils.toast(mContext, "该视频过大，仅支持20M以内的视频，您可以去录制一段");
						return;
					}
				} else {
					Log.e("yxdyxd", "3333");
					UtilsLog.e("juhe", "Build.VERSION.SDK_INT====" + android.os.Build.VERSION.SDK_INT);
					// 不同系统获取视频信息方法不同
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
						final String[] CALL_LOG_PROJECTION = new String[] { MediaStore.Video.Media._ID,// 0
								MediaStore.Video.Media.DATA,// 1
								MediaStore.Video.Media.SIZE,// 2
								MediaStore.Video.Media.DURATION // 3
						};
						Cursor videoCursor = getContentResolver().query(videoUri, CALL_LOG_PROJECTION, null, null, null);
						videoCursor.moveToFirst();
						UtilsLog.e("ChatActivity", "从创建视频文件跳回");
						shipinPath = videoCursor.getString(1);// 视频文件路径
						if (!shipinPath.contains(".mp4")) {
							shipinPath = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							break;
						}
						UtilsLog.e("ChatActivity", "从创建视频文件大小为：" + videoCursor.getString(2));
						// The SIZE column is in bytes, so this is KB and the next test compares
						// whole megabytes against 5.
						fileSize = Integer.valueOf(videoCursor.getString(2)) / 1024;
						Log.e("yxdyxd", "4444======" + fileSize);
						if (fileSize / 1024 > 5) {
							shipinPath = "";
							Utils.toast(mContext, "该视频过大，仅支持20M以内的视频，您可以去录制一段");
							videoCursor.close();
							break;
						}
						fileTime = -1;
						try {
							long sTime = Long.valueOf(videoCursor.getString(3));
							UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + sTime);
							// Duration is in milliseconds; anything under one second counts as 1
							// s, e.g. 800 ms gives 1.
							if (sTime / 1000 > 0) {
								fileTime = sTime / 1000;
							} else {
								fileTime = 1;
							}
						} catch (Exception e) {
							fileSize = -1;
						}

						UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + fileTime);

					} else {
						Log.e("yxdyxd", "5555");
						try {
							String pathSizeTime = FileUtils.getPath(this, videoUri);
							shipinPath = pathSizeTime.split(";")[0];
							fileSize = Integer.valueOf(pathSizeTime.split(";")[1]);
							int sTime = Integer.valueOf(pathSizeTime.split(";")[2]);

							if (sTime / 1000 > 0) {
								fileTime = sTime / 1000;
							} else {
								fileTime = 1;
							}
							Log.e("yxdyxd", "6666==========" + fileSize / 1024);

							if (fileSize / 1024 / 1024 > 5) {
								shipinPath = "";
								Utils.toast(mContext, "该视频过大，仅支持20M以内的视频，您可以去录制一段");
								break;
							}
						} catch (Exception e) {
							Utils.toast(mContext, "不支持这种视频，您可以去录制一段");
							break;
						}
					}
				}
				UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + fileTime);
				// Picked videos carry no location, so the info ends "-1;-1;", e.g.
				// "6144;12;-1;-1;"; dealVideo hides the distance for negative coordinates.
				if ((fileSize != 0) && (fileTime != 0)) {
					pickSbuffer.append(fileSize);
					pickSbuffer.append(";");
					pickSbuffer.append(fileTime);
					pickSbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "选择视频出现问题！");
				}
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("");
				UtilsLog.e("ChatActivity", "录制视频返回的数据位：" + pickSbuffer.toString());
				if (!StringUtils.isNullOrEmpty(shipinPath)) {

					sendMessage(pickSbuffer.toString(), "video", shipinPath);
				}

				break;

			// SMALL_PORTRAIT result: only in a group chat, the conversation is rebuilt from the
			// first intent and the group or contact name is read again; lookup errors are
			// swallowed.
			case 205:
				if (!StringUtils.isNullOrEmpty(group_id)) {
					Intent intent = getIntent();
					group_id = intent.getStringExtra("group_id");
					group_name = intent.getStringExtra("group_name");
					chat = (Chat) intent.getSerializableExtra("message");
					if (chat == null) {
						chat = new Chat();
						chat.form = intent.getStringExtra("form");
						UtilsLog.e("tt", "------------" + chat.form);

						chat.username = ChatInit.getImusername();
						if (StringUtils.isNullOrEmpty(group_id)) {
							chat.user_key = chat.username + "_" + chat.form + "chat_";
						} else {
							chat.user_key = ChatInit.getImusername() + "_" + group_id + "chat_";
							chat.houseid = group_id;
						}
						chat.tousername = chat.form;

					}
					try {
						if (!StringUtils.isNullOrEmpty(group_id)) {// 群聊
							nickName = imDbManager.getChatGroupByID(group_id).name;
						} else {
							nickName = "";
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = imDbManager.getAllContact(chat.tousername).nickname;
							}
						}
					} catch (Exception e) {

					}
				}
				break;
			case PICK_HOUSE:
				String[] msgContent = data.getStringArrayExtra("msgContent");
				// A house pick returns two strings: [0] is sent as text and [1] as a "house"
				// message, each skipped when empty.
				if (msgContent != null && msgContent.length == 2) {
					if (!StringUtils.isNullOrEmpty(msgContent[0])) {
						sendMessage(msgContent[0], "chat", null);
					}
					if (!StringUtils.isNullOrEmpty(msgContent[1])) {
						sendMessage(msgContent[1], "house", null);
					}
				}

				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {
		 // The picture action pop is inflated once and reused by every long press.
		 pop_pic_action = LayoutInflater.from(this).inflate(R.layout.zx_chat_pic_pop, null);

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getWidth();
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_new_message = (TextView) findViewById(R.id.tv_new_message);
		rl_bottom = findViewById(R.id.rl_bottom);
		et_keywored = (EditText) findViewById(R.id.et_keywored);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		lv = (ListView) findViewById(R.id.lv);

		// Both list pops are inflated once here; showPop and showPopTop wrap them in new windows
		// each time.
		pop_top = LayoutInflater.from(this).inflate(R.layout.zxchat_chat_pop_top, null);
		pop_top.setPadding(0, 0, 0, 0);
		lv_pop_top = (ListView) pop_top.findViewById(R.id.lv_pop_top);

		pop_bottom = LayoutInflater.from(this).inflate(R.layout.zxchat_chat_pop_bottom, null);
		pop_bottom.setPadding(0, 0, 0, 0);
		lv_pop_bottom = (ListView) pop_bottom.findViewById(R.id.lv_pop);

		/** 消息类型 */
		gv_message_type_more = (GridView) findViewById(R.id.gv_message_type_more);
		gv_message_type_more.setVisibility(View.GONE);
		/**
		 * 语音文字切换按钮
		 * */
		ib_chat_add = (ImageButton) findViewById(R.id.ib_chat_add);
		// 按住说话按钮
		fl_chat_list_voice_btn = findViewById(R.id.fl_chat_list_voice_btn);
		/** ——————————————语音——————————————— */
		// 切换为语音按钮
		iv_chat_list_word_voice = (ImageView) findViewById(R.id.iv_chat_list_word_voice);
		/** ——————————————软键盘——————————————— */
		ll_chatting_word = findViewById(R.id.ll_chatting_word);
		// 按住说话按钮
		btn_chat_list_voice_btn_word = (Button) findViewById(R.id.btn_chat_list_voice_btn_word);
		mGesture = new GestureDetector(this, new GestureListener());

		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		iv_interest = (TextView) findViewById(R.id.iv_interest);
		iv_proj_msg = (TextView) findViewById(R.id.iv_proj_msg);
		tv_call_num = (TextView) findViewById(R.id.tv_call_num);
		iv_call_yiyuan = (ImageView) findViewById(R.id.iv_call_yiyuan);
		num_line = findViewById(R.id.num_line);
		tv_call_yiyuan = (TextView) findViewById(R.id.tv_call_yiyuan);

		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_online = (TextView) findViewById(R.id.tv_online);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		
		RelativeLayout rl_chat=(RelativeLayout) findViewById(R.id.rl_chat);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		// The new-message banner is added to rl_chat below the header, and given an id so other
		// views can be laid out against it.
		View view = inflater.inflate(R.layout.zxchat_header_add, null);
		header_add_lin=(LinearLayout) view.findViewById(R.id.header_add_lin);
		tv_addview=(TextView) view.findViewById(R.id.tv_addview);
		view.setId(R.id.header_add);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.rl_head);

		rl_chat.addView(view, params);
	}
	private void registerListener() {
		et_keywored.addTextChangedListener(new TextListener());
		et_keywored.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);
		ll_header_right.setOnClickListener(onClicker);
		btn_sub.setOnClickListener(onClicker);
		iv_header.setOnClickListener(onClicker);
		ib_chat_add.setOnClickListener(onClicker);
		iv_chat_list_word_voice.setOnClickListener(onClicker);
		gv_message_type_more.setOnItemClickListener(this);
		header_add_lin.setOnClickListener(onClicker);

		btn_chat_list_voice_btn_word
				.setOnTouchListener(new OnTouchListener() {

					// Press and release times, kept per listener so the delayed start can tell
					// whether the same press is still held.
					long tup, tdown = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						trackEvent("语音-按住说话");
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							btn_chat_list_voice_btn_word
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.zxchat_im_anzhu_y));
							longTouch = true;
							Y1 = event.getY();
							tdown = System.currentTimeMillis();
							// Recording starts only 600 ms after the press, and only if the finger
							// is still down (longTouch) and no newer press replaced it (pressTime
							// == tdown); a 400 ms tap is released first, clears longTouch, and
							// never records.
							final long pressTime = tdown;
							// 按住超过600ms才开始录音
							new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {

									if (longTouch && pressTime == tdown) {
										//创建更新实时时间线程对象和通知消息UI线程
										closeThreadTouch = true;
										
										mPopWindow.showAtLocation(
												ZX_ChatActivity.this.getWindow()
														.getDecorView(),
												Gravity.CENTER, 0, 0);
										
										// Starts the countdown loop, creates a new voice file and
										// starts the recorder on it.
										state = 1;
										updateTimeThreadTouch = new UpdateTimeThreadTouch();
										threadTouch = new Thread();
										threadTouch = new Thread(
												updateTimeThreadTouch);
										threadTouch.start();
										
										String cVoiceName = ChatFileCacheManager
												.getInstance()
												.createVoiceFile();// 创建语音文件
										cVoiceFilePath = ChatFileCacheManager
												.getInstance().getVoicePath()
												+ File.separator + cVoiceName;
										voiceEncoder = new VoiceEncoder(
												cVoiceFilePath);
										voiceEncoder.startRecord();
									}
									return true;
								}
							}).sendEmptyMessageDelayed(0, 600);

							break;
						}
						case MotionEvent.ACTION_MOVE: {
							Y2 = event.getY();
							// 上滑超过按钮高度的2.5倍为取消发送
							if (Y1 - Y2 > v.getHeight() * 2.5) {
								PopWindow.changeImg2();
								state = 2;
							} else {
								if (state == 2) {
									PopWindow.changeImg1();
								}
								state = 1;
							}

							break;
						}
						case MotionEvent.ACTION_UP: {
							// Stops the countdown loop at its next check and stops the recorder,
							// whatever state the gesture ends in.
							closeThreadTouch = false;
							threadTouch = null;
							if (voiceEncoder != null)
								voiceEncoder.stopRecord();
							Y2 = event.getY();
							tup = System.currentTimeMillis();
							// A release within 900 ms counts as too short: state 0, the pop
							// switches to changeImg's picture and is shown if the recording never
							// started. A press between 600 and 900 ms has recorded, but its file
							// is not sent.
							if (tup - tdown < 900) {
								longTouch = false;
								PopWindow.changeImg();
								state = 0;
								if (!mPopWindow.isShowing()) {
									mPopWindow
											.showAtLocation(
													ZX_ChatActivity.this
															.getWindow()
															.getDecorView(),
													Gravity.CENTER, 0, 0);
								}

							}
							if (state == 0) {
								// The too-short notice stays 800 ms, then the pop closes and
								// resets for the next press.
								new Handler(new Handler.Callback() {

									@Override
									public boolean handleMessage(Message msg) {
										mPopWindow.dismiss();
										PopWindow.changeImg1();
										state = 1;
										return true;

									}
								}).sendEmptyMessageDelayed(0, 800);
							} else {
								if (state == 1) {
									// The held time in whole seconds and the file size in KB form
									// "size;time;x;y", e.g. "12;3;116.4;39.9", passed as the
									// message that sendMessage keeps as the voice info.
									voiceTime = (int) ((tup - tdown) / 1000);
									File f = new File(cVoiceFilePath);
									viiceSize = (int) (f.length() / 1024);// 转换成kb
									StringBuffer sbuffer = new StringBuffer();
									sbuffer.append(viiceSize);
									sbuffer.append(";");
									sbuffer.append(voiceTime);
									sbuffer.append(";");
									String lan = ChatInit.getX();
									String lng = ChatInit.getY();
									sbuffer.append(lan);
									sbuffer.append(";");
									sbuffer.append(lng);
									sendMessage(sbuffer.toString(), "voice",
											cVoiceFilePath);
								}
								// Sent or cancelled, the pops close and the 5-second label resets;
								// a cancelled recording (state 2) is simply not sent.
								if (mPopWindow_5s != null) {
									mPopWindow_5s.dismiss();
									mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
								}
								mPopWindow.dismiss();
								PopWindow.changeImg1();
								state = 1;
							}
							btn_chat_list_voice_btn_word
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.zxchat_im_anzhu_n));

							break;
						}
						}
						return true;
					}
				});
		lv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard; GestureListener's callbacks return false,
				// so the list keeps its own scrolling.
				Utils.hideSoftKeyBoard(mActivity);
				return mGesture.onTouchEvent(event);
			}
		});
		// 监听键盘升起和收起
		et_keywored.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						UtilsLog.e("juhe", "lvheight====" + lvheight);
						UtilsLog.e("juhe", "lv.getHeight()===" + lv.getHeight());
						// Keyboard detection by list height: a shorter list hides the customer
						// panel, a taller one shows it, e.g. 1500 px to 900 px means the keyboard
						// came up. This applies only with a business_id and customer data, and
						// skips the pass right after a change.
						if (!ll_list_more
								&& !ll_start_more
								&& lvheight != 0
								&& lv.getHeight() < lvheight
								&& !StringUtils.isNullOrEmpty(chatCA.get("business_id"))
								&& have_num) {
							UtilsLog.e("juhe", "键盘升起");
							ll_call.setVisibility(View.GONE);
							
							ll_start_more = true;
						} else if (!ll_list_more
								&& !ll_start_more
								&& lvheight != 0
								&& lv.getHeight() > lvheight
								&& !StringUtils.isNullOrEmpty(chatCA.get("business_id"))
								&& have_num) {
							UtilsLog.e("juhe", "键盘收起");
							ll_call.setVisibility(View.VISIBLE);
							
							ll_start_more = true;
						}

						else {
							ll_start_more = false;
							ll_list_more = false;
						}
						// Whenever the list got shorter, it jumps to the newest message so it
						// stays visible above the keyboard.
						if (lv.getHeight() < lvheight) {
							int position = list.size() - 1;
							lv.setSelection(position);
						}

						lvheight = lv.getHeight();
					}
				});
	}


	/**
	 * 刷新群聊名称和人数
	 */
	public void refreshQunNameNum() {
		try {
			// Only membership changes (kick, modify, exit) rebuild the title.
			if ("kick_ret".equals(chat.command)
					|| "modifygroup_ret".equals(chat.command)
					|| "exitgroup_ret".equals(chat.command)) {
				ImChatGroup chatUser = imDbManager
						.getChatGroupByID(group_id);
				if (chatUser != null) {
					nickName = chatUser.name;

					// Names longer than 3 characters are cut to 3 with the member count, e.g.
					// "ABCDE" with count 8 shows "ABC...(8)"; short names show "AB(8)". Any
					// exception is swallowed and the title is left as it was.
					if (nickName.length() > 3) {
						if (!StringUtils.isNullOrEmpty(chatUser.count)) {
							nickName = nickName.substring(0, 3);
							UtilsLog.e("tt","--------nickName-------" + nickName);
							nickName += "...(" + chatUser.count + ")";
							tv_head.setText(nickName);
						} else {
							 tv_head.setText(nickName.substring(0,
							 11) + "...");
						}
					} else {
						if (!StringUtils.isNullOrEmpty(chatUser.count)) {
							nickName += "(" + chatUser.count + ")";
						}
						 tv_head.setText(nickName);
					}
				}
				if (StringUtils.isNullOrEmpty(nickName))
					nickName = "群聊";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新聊天界面
	 */
	public void refresh(Chat chat) {
		// Observer path: the pushed message becomes the current chat, the conversation's state is
		// updated, and only its last stored message is appended, so each notification adds one
		// row.
		this.chat = chat;
		chatDbManager.updateState(chat.user_key);
		refreshQunNameNum();

		Chat en = chatDbManager.getLastMessageByUserKey(chat);
		if (en != null) {
			list.add(en);
			adapter.update(list);
		}
	}

	public void refresh() {
		// Redraws the list and scrolls to its last row.
		adapter.update(list);
		lv.setSelection(list.size() - 1);
	}

	/**
	 * 显示新消息提示框
	 */
	public void viewNewMessage(final Chat chat) {
		// A running hide timer is cancelled, so the newest banner gets a full 15 seconds.
		if (mTimerAddView != null) {
			mTimerAddView.cancel();
			mTimerAddView.purge();
		}
		header_add_lin.setVisibility(View.VISIBLE);
		// The banner shows the sender's agent name, or the sender id when empty, followed by a tag
		// for pictures, videos and voice, or by the text itself.
		if ("img".equals(chat.command) || "group_img".equals(chat.command)) {
			if (!StringUtils.isNullOrEmpty(chat.agentname)) {
				tv_addview.setText(chat.agentname + " : [图片]");
			} else {
				tv_addview.setText(chat.form + " : [图片]");
			}
		} else if ("video".equals(chat.command)
				|| "group_video".equals(chat.command)) {
			if (!StringUtils.isNullOrEmpty(chat.agentname)) {
				tv_addview.setText(chat.agentname + " : [视频]");
			} else {
				tv_addview.setText(chat.form + " : [视频]");
			}
		} else if ("voice".equals(chat.command)
				|| "group_voice".equals(chat.command)) {
			if (!StringUtils.isNullOrEmpty(chat.agentname)) {
				tv_addview.setText(chat.agentname + " : [语音]");
			} else {
				tv_addview.setText(chat.form + " : [语音]");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(chat.agentname)) {
				tv_addview.setText(chat.agentname + " : " + chat.message);
			} else {
				tv_addview.setText(chat.form + " : " + chat.message);
			}
		}
		header_add_lin.requestLayout();
		// The banner height is known only after layout. The listener slides the banner down from
		// fully above its position over 400 ms. It removes itself on the first pass, so the
		// animation runs once per banner.
		header_add_lin.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						header_add_lin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int height = header_add_lin.getMeasuredHeight();
						Animation push = new TranslateAnimation(0, 0, -height,
								0);
						push.setDuration(400);
						header_add_lin.startAnimation(push);
					}
				});
		// 15秒后隐藏提示框
		mTimerAddView = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = ADDVIEW_GONE;
				handler.sendMessage(msg);
			}
		};
		mTimerAddView.schedule(mTimerTask, 15000);

		// Tapping the banner hides it and opens this screen for the banner's message.
		header_add_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				header_add_lin.setVisibility(View.GONE);
				Intent intent = new Intent(mContext, ZX_ChatActivity.class);
				intent.putExtra("message", chat);
				startActivity(intent);
			}
		});
	}

	private boolean isSend() {
		boolean isSend = false;
		try {
			// Offline: toast, mark the service disconnected, stop it, and return false. Online but
			// disconnected: restart the service and return true, so the send goes ahead while it
			// reconnects. Any exception returns false.
			if (!Utils.isNetConn(mContext)) {
				Utils.toast(
						mContext,
						"尚未连接网络，请确认网络连接");
				ChatService.isConnect = false;
				stopService(new Intent(mContext, ChatService.class));
			} else {
				isSend = true;
				if (!ChatService.isConnect) {
					ChatService.isConnect = false;
					stopService(new Intent(mContext, ChatService.class));
					startService(new Intent(mContext, ChatService.class));
				} else {
					isSend = true;
				}
			}
		} catch (Exception e) {
		}
		return isSend;
	}

	public void forGroupChat(Chat chat) {
		if (!StringUtils.isNullOrEmpty(group_id)) {
			// In a group chat the command gets the "group_" prefix once, e.g. "img" becomes
			// "group_img" and "group_img" stays; the group id goes into houseid and sendto is
			// emptied. Outside groups nothing changes.
			if (!chat.command.contains("group_")) {
				chat.command = "group_"
						+ chat.command;
			}
			chat.houseid = group_id;
			chat.sendto = "";
		}
	}
	
	public void trackEvent(String Label){
		
	}
	private void chatTask() {
		// Reads one page on a worker thread. An empty page posts nothing, and an exception posts
		// C_CHAT_REQ_FAIL, which retries.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					UtilsLog.e("tt", "--------chat.user_key------"+chat.user_key);
					li = chatDbManager.getChatList(chat.user_key, _id);
					if (li == null||li.size()==0) {
						return;
					}
					msg.what = C_CHAT_REQ;
					msg.obj = li;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = C_CHAT_REQ_FAIL;
					handler.sendMessage(msg);
				}
			};
		}).start();
	}
	
	public int getListItemHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return -1;
		}

		// Measures the first row with no size limits; -1 means the list has no adapter yet.
		View listItem = listAdapter.getView(0, null, listView);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int totalHeight = listItem.getMeasuredHeight();

		return totalHeight;
	}

	private void addConmact() {
		// The random messagekey ties the server reply to this registration on the event bus.
		String messagekey = UUID.randomUUID().toString();
		HashMap<String, String> map = getMap("addbuddy", "我的好友", messagekey);
		AgentApp.getSelf().eBus.register(this, "addbuddy", messagekey);
		send(Tools.getJsonForMap(map));
	}

	/**
	 * Common fields of a control frame; msgContent carries the partner's name and the IM user name
	 * is the sender.
	 */
	private HashMap<String, String> getMap(String command, String message, String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		map.put("msgContent", chat.tousername);
		return map;
	}
	
	/**
	 * Toggles voice playback and its animation. Idle: start a timer that ticks every second from
	 * time + 2. Same touchid: stop. Another touchid: reset the old icon, start the new file, and
	 * call itself again, which now takes the idle branch.
	 */
	public void switchPicture(final ImageView mImageView, final int time,String touchid,String data,final int iscom) {
		UtilsLog.e("yxd", "isStartVoice===="+isStartVoice);
		if (!isStartVoice) {
			lastImageView = mImageView;
			lastIsComMsg = iscom;
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// Counting starts at time + 2 so the first tick, sent at once, carries time + 1
				// and the last tick with 0 comes after time + 1 seconds.
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = voiceAnimFrame;
					msg.arg1 = i;
					msg.arg2 = iscom;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			// The old timer is cancelled before either stop or switch, so two timers never drive
			// the icons.
			mTimer.cancel();
			mTimer.purge();
			if(touchId.equals(touchid)){
				touchId = "";
				isStartVoice = false;
				if(voiceDecoder!=null){
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if(iscom==1){
					UtilsLog.e("yxd", "switchPicture===="+1);
					mImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}else{
					UtilsLog.e("yxd", "switchPicture===="+2);
					mImageView.setImageResource(R.drawable.zxchat_yuyindright_03);
				}
			}else{
				if (lastIsComMsg==0) {
					if (lastImageView != null) {
						UtilsLog.e("yxd", "switchPicture===="+3);
						lastImageView.setImageResource(R.drawable.zxchat_yuyindright_03);
					}
				}else if(lastIsComMsg==1){
					if (lastImageView != null) {
						UtilsLog.e("yxd", "switchPicture===="+4);
						lastImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				isStartVoice = false;
				// Every received row uses touchid "2", so tapping another received voice while one
				// plays takes the stop branch above.
				touchId = touchid;
				if(voiceDecoder!=null){
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if (voiceDecoder == null) {
					 voiceDecoder = new VoiceDecoder(data);
					 voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time,touchid,data,iscom);
			}
		}
	}
	
	private void showDialog(String message) {
		// Message dialog that cannot be cancelled. Its button leaves the screen (saving a draft)
		// and in a group chat deletes the local messages and the local group record.
		LinearLayout linearLayout = new LinearLayout(mContext);
		TextView msg = new TextView(mContext);
		msg.setText(message);
		msg.setTextSize(17);
		msg.setTextColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		msg.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(linearLayout);
		builder.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goBack();
				if (!StringUtils.isNullOrEmpty(group_id)) {
					// 离开时删除本地群和聊天记录
					new ChatDbManager(mContext).deleteUserChat(chat.user_key);
					imDbManager.deleteChatGroupMy(group_id);
				}

			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void noResponseforQK() { 
		getChatQK();
		getIntent().getStringExtra("QKMessage");
		
		// The notice shows only for a "qianke" conversation whose entry in chatQK is not "1".
		if ("qianke".equals(chat.housetype)&&!"1".equals(chatQK.get(chat.user_key))) {
			showDialog("客户尚未接受你推荐的房源,请耐心等待客户接受");
		}
	}

	
	private void getChatQK(){
		chatQK = new ChatDbManager(mContext).getAllQK();
	}
	public void getOnLine(){
		// Asks the server for the partner's online state; the reply goes to getonlinestateStart.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getonlinestate");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", chat.tousername);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			AgentApp.getSelf().eBus.register(mContext, "getonlinestate", messagekey);
			send(Tools.getJsonForMap(map));
		} catch (Exception e) {
		}
	}
	
	public void getonlinestateStart(String content){
		UtilsLog.e("aaaa", "Start====="+content);
		try {
			// The reply is posted to the handler before "-1" is turned into "0"; both show the
			// offline label. Only "0" and "1" are stored as the partner's state.
			Chat chat = new Chat(content);
			Message message = new Message();
			message.what = ONLINE_STATE;
			message.obj = chat;
			handler.sendMessage(message);
			if("-1".equals(chat.msgContent)){
				chat.msgContent = "0";
			}
			onLine = chat.msgContent;
			if("0".equals(onLine) || "1".equals(onLine)){
				imDbManager.updateOnLineState(chat.msgContent,this.chat.tousername);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void getonlinestateEnd(String content){
		UtilsLog.e("aaaa", "end====="+content);
	}
	
	public void addbuddyStart(String content){
		UtilsLog.i("aaaa", "start====="+content);
		try {
			Chat chatResponse = new Chat(content);
			// The second comma field of the reply is the result code: 0 shows the failure toast
			// and 2 the 300-friend limit dialog. A missing or non-numeric field throws and is only
			// logged.
			String [] fields = chatResponse.message.split(",");
			switch (Integer.valueOf(fields[1])) {
			case 0:
				Message message = new Message();
				message.what = C_ADD_FRIEND_FAILED;
				handler.sendMessage(message);
				break;
			case 1:
				ArrayList<String> fromList = new ArrayList<String>();
				fromList.add(chat.tousername);
				HashMap<String, ArrayList<String>> hashmap = new HashMap<String, ArrayList<String>>();
				hashmap.put("add", fromList);
				break;
			case 2:
				Message messageTwo = new Message();
				messageTwo.what = C_ADD_FRIEND_BEYOND;
				handler.sendMessage(messageTwo);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The end callback always shows the failure toast.
	 */
	public void addbuddyEnd(String content){
		UtilsLog.i("aaaa", "end====="+content);
		Message message = new Message();
		message.what = C_ADD_FRIEND_FAILED;
		handler.sendMessage(message);
	}
	
	private void initMessageTypeMore() {
		// The order of the entries is the grid position that onItemClick reads back through
		// messageTypeMoreList.
		messageTypeMoreList = new ArrayList<MessageTypeMore>();
		messageTypeMoreList.add(new MessageTypeMore(SPEED_REPLY, "快捷回复",
				R.drawable.zxchat_chat_speed_new));
		messageTypeMoreList.add(new MessageTypeMore(PIC, "图片",
				R.drawable.zxchat_chat_pop_img));
		messageTypeMoreList.add(new MessageTypeMore(VIDEO, "视频",
				R.drawable.zxchat_chat_pop_video));
		UtilsLog.e("ChatActivity", "group_id:"+group_id+"group_name:"+group_name);
		messageTypeMoreAdapter = new MessageTypeMoreAdapter();
		gv_message_type_more.setAdapter(messageTypeMoreAdapter);

	}

	/****** 点击的事件 *********/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Utils.hideSoftKeyBoard(this);
		gv_message_type_more.setVisibility(View.GONE);
		MessageTypeMore mtm = messageTypeMoreList.get(position);

		// 弹出快捷回复
		if (mtm.type == SPEED_REPLY) {
			trackEvent("快捷回复");
			// The handler is created on the UI thread, so showPop runs there after the worker
			// thread signals.
			final Handler speedHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					showPop();
				};
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					int i = 0;
					// 等待更多消息类型面板隐藏后再弹出快捷回复
					while (gv_message_type_more.getVisibility() != View.GONE) {
						UtilsLog.e("ChatActivity", "循环次数" + i);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
						if (i >= 100) {
							break;
						}
					}
					speedHandler.sendEmptyMessage(0);
				}
			}).start();
			return;
		}
		// 图片
		if (mtm.type == PIC) {
			trackEvent("图片");
			// flag tells itemsOnClick that the bottom pop's buttons mean camera and photo album.
			flag = IV_CHAT_PIC;
			if (Tools.hasSdcard()) {
				bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "拍照", "从相册选择", "取消");
				bottomPopWindow.showAtLocation(this.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext,"手机无SD卡,该功能无法使用");
			}
			return;
		}

		// 视频
		if (mtm.type == VIDEO) {
			trackEvent("视频");
			// flag tells itemsOnClick that the bottom pop's buttons mean recording and picking a
			// video.
			flag = IV_CHAT_RECORD_VIDEO;
			if (Tools.hasSdcard()) {
				bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "录取视频", "从相册选择", "取消");
				bottomPopWindow.showAtLocation(this.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext,"手机无SD卡,该功能无法使用");
			}
			return;
		}

		// 房源案例
		if (mtm.type == CASE) {
			Intent intent = new Intent(this,TuiJianHouseActivity.class);
			intent.putExtra("chat", chat);
			intent.putExtra("isChatFrom", 1);
			startActivity(intent);
		}
	}

	private void saveDraft() {
		
		// Nothing is saved when the input is empty, unless the screen opened on a draft.
		if (StringUtils.isNullOrEmpty(et_keywored.getText().toString()) && !isdraft) {
			return;
		}
		Chat c = new Chat();
		c.command = "chat";
		c.form = chat.username;
		c.sendto = chat.tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.type = "agent";
		// A trailing space is always added, e.g. "hi" is stored as "hi ", and an emptied draft as
		// " ".
		c.message = et_keywored.getText().toString()+" ";
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = chat.user_key;
		c.newcount = 0;
		c.isComMsg = 0;
		c.ip = chat.ip;
		c.typeid = chat.typeid;
		c.port = chat.port;
		c.City = chat.City;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.agentname = ChatInit.getUserInfo().agentname;
		c.agentId= ChatInit.getUserInfo().getAgentid();
		c.agentcity = ChatInit.getUserInfo().city;
		c.name = chat.name;
		c.customerId = chat.customerId;
		c.agentId = chat.agentId;
		c.saleorLease = chat.saleorLease;
		c.shopType = chat.shopType;
		c.name = chat.name;
		c.shopID = chat.shopID;
		c.msgPageName = chat.msgPageName;
		c.mallName = chat.mallName;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		c.housecity = chat.housecity;
		c.purpose = chat.purpose;
		c.messagekey = UUID.randomUUID().toString();
		c.falg="0";
		// Stored as a draft row (isdraft 1) of this conversation; getChatFromIntent puts its text
		// back the next time.
		c.isdraft = 1;
		forGroupChat(c);
		chatDbManager.insert_ZX(c);
		
	}
	private void dealQKAandCA(Chat c) {
		UtilsLog.e("tt", "--housetype--"+chat.housetype+"--business_id--"+chat.business_id);
		// First message after a customer was recommended: tag the conversation and the message as
		// callAgent with the business id, store the tag and reload chatCA. Once tagged, messages
		// go out with both fields empty. Otherwise the conversation's own fields are used, with
		// "qianke" cleared.
		if (!StringUtils.isNullOrEmpty(chatCA.get("business_id"))&&StringUtils.isNullOrEmpty(chatCA.get("housetype"))) {
			UtilsLog.e("tt", "-------you----hu----");
			chat.business_id = chatCA.get("business_id");
			chat.housetype = "callAgent";
			c.business_id = chat.business_id;
			c.housetype = chat.housetype;
			new ChatDbManager(mContext).insertCA(chat);
			getChatCA();
			UtilsLog.e("tt", "-------insert----");
			UtilsLog.e("tt", chatCA.get("housetype")+"--------全插进去之后-------"+chatCA.get("business_id"));
		}else if ("callAgent".equals(chatCA.get("housetype"))&&!StringUtils.isNullOrEmpty(chatCA.get("business_id"))){
			c.business_id = "";
			c.housetype = "";
			UtilsLog.e("tt", "-------wu----hu----");
		}else {
			if ("qianke".equals(chat.housetype)) {
				chat.housetype = "";
			}
			c.business_id = chat.business_id;
			c.housetype = chat.housetype;
			UtilsLog.e("tt", "-------putong--------");
		}
	}
	/**
	 * 获取会话框内是否有未发送的房源，如果有显示，无不显示
	 */
	private void getChatCA() {
		// A stored business id starts the customer task that fills ll_call; without one the panel
		// is hidden.
		chatCA = new ChatDbManager(mContext).getAllCA(chat.user_key);
		if (!StringUtils.isNullOrEmpty(chatCA.get("business_id"))) {
			new CallAgentAsycnTask().execute();
		}else {
			ll_call.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = true;
		// Only the first back event leaves through goBack, which saves a draft; repeats from a
		// held key and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}else{
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
	private void goBack() {
		saveDraft();
		UtilsLog.e("dddd", "isFromHome===="+ZX_ChatTabCoustomerListActivity.isFromHome);
		finish();
	}

    /**
     * 对话adapter
     */
    public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

        /**
         * The dissolved-group dialog shows once per adapter; switchChat makes a new adapter, so it
         * can show again after a reload.
         */
        private boolean dissolvedDialogShown = false;

        public ChatMsgViewAdapter(Context context, List<Chat> values) {
            super(context, values);
        }

        /**
         * Two view types keep recycled rows on the right layout: own messages (isComMsg 0) use the
         * right-hand layout, received ones the left-hand one.
         */
        @Override
        public int getItemViewType(int position) {
            Chat chat = mValues.get(position);
            if (chat.isComMsg == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

		@Override
		protected View getItemView(View convertView, final int position) {
			// Rows are recycled, so every branch below sets the visibility of each part it
			// touches, and listeners are bound again on each bind.
			final Chat chat = mValues.get(position);
			
			dealQunDiaog(chat, position);
			
			final boolean isComMsg = chat.isComMsg == 0 ? true : false;// 判断消息来源，true代表自己发出的消息
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (isComMsg) {
					convertView = mInflater.inflate(R.layout.zxchat_chatting_item_msg_text_right, null);
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);// 发送失败
				} else {
					convertView = mInflater.inflate(R.layout.zxchat_chatting_item_msg_text_left, null);
					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);// 发送失败
				}
				dealView(viewHolder, convertView, isComMsg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			leftIconClick(chat, viewHolder);
			
			dealMessageTime(viewHolder, position, chat, isComMsg);
			
			// The display name of a received message is worked out once and cached on the message.
			if (StringUtils.isNullOrEmpty(chat.nickname) && 1 == chat.isComMsg) {
				chat.nickname = Tools.getShowName(chat, mContext);
			}
			if (1 == chat.isComMsg) {
				if (StringUtils.isNullOrEmpty(group_id)) { // 群聊以外
					viewHolder.tv_nickname.setText(mRemarkame);
				} else {
					viewHolder.tv_nickname.setText(Tools.getShowName(chat, mContext));
					
				}
			} else {
				if(!StringUtils.isNullOrEmpty(ChatInit.getUserInfo().agentname)){
					viewHolder.tv_nickname.setText(ChatInit.getUserInfo().agentname);
				}else if(!StringUtils.isNullOrEmpty(ChatInit.getNickname())){
					viewHolder.tv_nickname.setText(ChatInit.getNickname());
				}else if(!StringUtils.isNullOrEmpty(ChatInit.getUserInfo().username)){
					viewHolder.tv_nickname.setText(ChatInit.getUserInfo().username);
				}
			}

			// Branch order: picture, video and voice first, then a partner's deleted-chat note in
			// the middle line, then any "_ret" notice in the time bar, then plain text.
			if ("imgMessage".equals(chat.messagetype) || "group_img".equals(chat.command)) {// 收到的消息类型为图片
				viewHolder.rl_mm_img.setVisibility(View.VISIBLE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.ll_for_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_nickname.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.mmiv_img.setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
				dealImg(viewHolder, chat, position, isComMsg);
			} else if ("videoMessage".equals(chat.messagetype) || "group_video".equals(chat.command)) { // 聊天视频

				viewHolder.rl_mm_video.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.ll_for_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_nickname.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				dealVideo(viewHolder, chat, position, isComMsg);
				
			} else if ("voiceMessage".equals(chat.messagetype) || "group_voice".equals(chat.command)) {// 收到的消息类型为语音
				viewHolder.ll_chat_list_voice.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.ll_for_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_nickname.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				
				dealVoiceBar(viewHolder, chat);				
				handle(position, viewHolder.pb_chat_list_voice, viewHolder.iv_fail, chat, viewHolder.ll_chat_list_voice,
						viewHolder.iv_chat_list_voice, viewHolder.ll_chat_list_voice_play);
				
			} else if (StringUtils.equals(chat.command, "chat") && !isComMsg && StringUtils.equals("已删除", chat.msgContent)) {
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.GONE);
				viewHolder.ll_for_icon.setVisibility(View.GONE);
				viewHolder.tv_middle_message.setVisibility(View.VISIBLE);
				viewHolder.tv_nickname.setVisibility(View.GONE);
				viewHolder.tv_middle_message.setText(chat.message);
			} 
			else if (!StringUtils.isNullOrEmpty(chat.command) && chat.command.contains("_ret")) {// 通知类消息，显示在时间栏
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
				viewHolder.iv_left_icon.setVisibility(View.GONE);
				viewHolder.ll_for_icon.setVisibility(View.GONE);
				viewHolder.tv_nickname.setVisibility(View.GONE);
				viewHolder.tv_sendtime.setText(chat.message);
			}
			else {
				viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.ll_for_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_nickname.setVisibility(View.VISIBLE);
				// Spannable text has its link underlines removed, and the text stays selectable
				// for copying.
				viewHolder.tv_chatcontent.setText(chat.message);	
				if(viewHolder.tv_chatcontent.getText() instanceof Spannable){
					StringUtils.removeUnderlines((Spannable)viewHolder.tv_chatcontent.getText(), mContext);
				}
				UtilsLog.e("tt","------chat.message-----"+chat.message);
				viewHolder.tv_chatcontent.setTextIsSelectable(true);
			}
			// Only own rows show the fail icon, for falg "2"; tapping it retries through
			// listenerFailed.
			if (isComMsg) {
				if ("2".equals(chat.falg)) {
					viewHolder.iv_fail.setVisibility(View.VISIBLE);
					viewHolder.iv_fail.setOnClickListener(new listenerFailed(viewHolder.iv_fail, position, chat));// 失败重新发送
				} else {
					viewHolder.iv_fail.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private ViewHolder dealView(ViewHolder viewHolder, View convertView, boolean isComMsg) {
			viewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);// 头像
			viewHolder.ll_for_icon = (LinearLayout) convertView.findViewById(R.id.ll_for_icon);// 头像容器
			viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);// 昵称控件
			viewHolder.ll_chat_list_voice_play = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_voice_play);// 语音播放动画的布局
			viewHolder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);// 时间
			viewHolder.tv_middle_message = (TextView) convertView.findViewById(R.id.tv_middle_message);// 通知消息
			viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);// 发送内容
			viewHolder.mmiv_img = (MM_ImageView) convertView.findViewById(R.id.mmiv_img);// 图片
			viewHolder.ll_chat_img_pb = convertView.findViewById(R.id.ll_chat_img_pb);// 图片读取进度条
			viewHolder.mm_viv_video = (MM_VideoImageView) convertView.findViewById(R.id.mm_viv_video);// 视频
			viewHolder.ll_chat_video_pb = convertView.findViewById(R.id.ll_chat_video_pb);// 视频读取进度条
			viewHolder.tv_video_desrinfo = (TextView) convertView.findViewById(R.id.tv_video_desrinfo);
			viewHolder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			viewHolder.rl_mm_img = convertView.findViewById(R.id.rl_mm_img);// 图片构成的相对布局
			viewHolder.rl_mm_video = convertView.findViewById(R.id.rl_mm_video);// 视频所在布局
			viewHolder.ll_chat_list_voice = convertView.findViewById(R.id.ll_chat_list_voice);// 语音布局
			viewHolder.tv_chat_list_voice_time = (TextView) convertView.findViewById(R.id.tv_chat_list_voice_time);// 语音时间
			viewHolder.pb_chat_list_voice = (ProgressBar) convertView.findViewById(R.id.pb_chat_list_voice);// 语音读取进度
			viewHolder.iv_chat_list_voice = (ImageView) convertView.findViewById(R.id.iv_chat_list_voice);// 语音小图标
			viewHolder.ll_list_chat_studio = convertView.findViewById(R.id.ll_list_chat_studio);// 名片布局
			viewHolder.iv_chat_list_studio_icon = (ImageView) convertView.findViewById(R.id.iv_chat_list_studio_icon);// 名片小图标
			viewHolder.tv_chat_list_studio_wordinfo = (TextView) convertView.findViewById(R.id.tv_chat_list_studio_wordinfo);// 名片文字介绍
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
			return viewHolder;
		}

		private void dealQunDiaog(final Chat chat, final int position) {
			// Group end notices: dissolved shows once; kicked or left shows only when the notice
			// is the last row, so older history does not reopen the dialog. The kicked user is the
			// first comma field, e.g. "u1,u2" gives "u1".
			if ("deletegroup_ret".equals(chat.command)) { // 群已解散
				if (!dissolvedDialogShown) {
					dissolvedDialogShown = true;
					showDialog("该群已被解散");
				}
			} else if ("kick_ret".equals(chat.command) && ChatInit.getImusername().equals(chat.msgContent.split(",")[0]) && position == mValues.size() - 1) {
				// 自己被移出群
				showDialog("你已被移出该群");
			} else if ("exitgroup_ret".equals(chat.command) && ChatInit.getImusername().equals(chat.form) && position == mValues.size() - 1) {
				// 自己主动退出群
				showDialog("你已退出该群");
			} else if (position == mValues.size() - 1 && !Tools.normalChat(chat) && !(StringUtils.isNullOrEmpty(group_id))) {
				// 本地已没有这个群的数据，则也弹出“你已退出该群”
				if (imDbManager.getChatGroupByID(group_id) == null)
					showDialog("你已退出该群");
			}
		}

		private void leftIconClick(final Chat chat, ViewHolder viewHolder) {
			// The avatar opens the contact detail of the row's sender; playback is stopped first.
			viewHolder.iv_left_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UtilsLog.e("tt", chat.isComMsg + "========SMALL_PORTRAIT===========" + group_id);
					Intent intent = new Intent();
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
						voiceDecoder = null;
					}
					intent.setClass(ZX_ChatActivity.this, ZX_ChatContactDetailActivity.class);
					intent.putExtra("imusername", chat.form);
					intent.putExtra("jump", true);
					intent.putExtra("onLine", onLine);
					intent.putExtra("groupid", group_id);
					startActivity(intent);
				}
			});
		}

		private void dealMessageTime(ViewHolder viewHolder, int position, Chat chat, boolean isComMsg) {
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			viewHolder.tv_middle_message.setVisibility(View.GONE);
			// Received rows show the partner's photo from the contact database, own rows the
			// user's own photo.
			String photourl = imDbManager.ZX_getphotourlforchat(chat);
			if (!isComMsg) {
				// 获取对方头像
				ImageUtils.setImage(photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
			} else {
				ImageUtils.setImage(ChatInit.getUserInfo().photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
			}
			
			// The first row always shows its time; later rows show it only when more than 60 s
			// apart from the row above, e.g. 10:00:00 then 10:00:45 hides it and 10:01:30 shows
			// it. A time that fails to parse keeps the current time.
			if (position == 0) {
				viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
			} else if(position - 1 >= 0 && position - 1 < mValues.size()){
				Chat c = mValues.get(position - 1);
				if (c != null) {
					// 每隔60秒才显示时间
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					Date d1 = new Date(System.currentTimeMillis());
					Date d2 = new Date(System.currentTimeMillis());
					try {
						d1 = df.parse(c.messagetime);
						d2 = df.parse(chat.messagetime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long diff = d1.getTime() - d2.getTime();
					if (Math.abs(diff) > 1000 * 60) {
						viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
						viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
					}
				}
			}
			UtilsLog.e("tt", "--------chat--------" + chat.command);
		}

		private void dealImg(final ViewHolder viewHolder, final Chat chat, final int position, final boolean isComMsg) {
			// MM_ImageView uploads or downloads the picture and reports back. Own: success puts
			// the server address in message and sends the frame; failure marks falg "2" and
			// message "fail". Received: the file is shown and its path, or "fail", stored.
			viewHolder.mmiv_img.setImage(chat, isComMsg, viewHolder.ll_chat_img_pb, viewHolder.mmiv_img, ChatInit.getUserInfo().city,
					new FileBackDataI() {
						@Override
						public void onPostBack(String data, boolean isSuccess, Object obj) {
							switch (chat.isComMsg) {
							case 0:
								if (!isSuccess) {
									chat.falg = "2";
									handler.sendEmptyMessage(C_SEND_FAIL);
									chatDbManager.updateColum(chat._id, "falg", chat.falg);
									chat.message = "fail";
								} else {
									chat.message = data;
									forGroupChat(chat);
									chat.agentname = ChatInit.getUserInfo().agentname;
									sendMessage(chat, position);
								}
								// The message column is written in both outcomes, so a later bind
								// sees the address or "fail".
								chatDbManager.updateColum(chat._id, "message", chat.message);
								break;
							case 1:
								if (!isSuccess) {
									chat.dataname = "fail";
								} else {
									((MM_ImageView) obj).setImageBitmap(BitmapFactory.decodeFile(data));
									chat.dataname = data;
								}
								chatDbManager.updateColum(chat._id, "dataname", chat.dataname);
								break;
							default:
								break;
							}
						}
					});
			viewHolder.mmiv_img.setOnClickListener(new View.OnClickListener() { // 点击查看图片大图
						@Override
						public void onClick(View v) {
							UtilsLog.e("imgclick", "你点击的图片路径为：" + chat.command);
							trackEvent("点击查看图片大图");
							if (Tools.hasSdcard()) {
								Intent picIntent = new Intent(mContext, ZX_ChatPicAlbumActivity.class);
								// The album opens only once the picture has a local file.
								if (!StringUtils.isNullOrEmpty(chat.dataname)) {
									UtilsLog.e("exam", "-------chat--------" + chat.toString());
									picIntent.putExtra("_id", chat._id);
									picIntent.putExtra("chat", chat);
									startActivity(picIntent);
								}
							} else {
								Utils.toast(mContext, "手机无SD卡,该功能无法使用");
							}
						}
					});
			viewHolder.mmiv_img.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPicActionPop(viewHolder, chat);
					return true;
				}
			});
		}

		public class ViewHolder {
			private ImageView iv_left_icon;
			public ProgressBar pb_chat_list_voice;
			public ImageView iv_fail;
			public View rl_mm_img;
			public MM_ImageView mmiv_img;
			public View ll_chat_img_pb;
			private LinearLayout ll_for_icon;
			public View ll_chat_list_voice;
			public ImageView iv_chat_list_voice;
			public TextView tv_chat_list_voice_time;
			public View ll_chat_video_pb;
			public TextView tv_video_time;
			public TextView tv_video_desrinfo;
			public MM_VideoImageView mm_viv_video;
			public View rl_mm_video;
			public TextView tv_system_msg;
			public TextView tv_chatcontent;
			public TextView tv_sendtime;
			public TextView tv_nickname;
			public boolean isComMsg = true;
			public LinearLayout ll_chat_list_voice_play;
			public TextView tv_middle_message;
			public ImageView iv_chat_list_studio_icon;
			public TextView tv_chat_list_studio_wordinfo;
			public View ll_list_chat_studio;
		}
		
		private void dealVideo(final ViewHolder viewHolder, final Chat chat,
				final int position, boolean isComMsg) {
			// Same pattern as pictures. Own: success sends "address;videoInfo", failure marks the
			// row. Received: the file becomes dataname, and a mini thumbnail (kind 1) is drawn or
			// the placeholder shown.
			viewHolder.mm_viv_video.setImage(chat, isComMsg, viewHolder,ChatInit.getUserInfo().city,
					new FileBackDataI() {

						@Override
						public void onPostBack(String data, boolean sucess,
								Object object) {
							ViewHolder myViewHolder = (ViewHolder) object;
							switch (chat.isComMsg) {
							case 0:
								if (sucess) {
									chat.message = data + ";" + chat.videoInfo;
									forGroupChat(chat);
									chat.agentname = ChatInit.getUserInfo().agentname;
									sendMessage(chat, position);
								} else {
									chat.falg = "2";
									handler.sendEmptyMessage(C_SEND_FAIL);
									chatDbManager.updateColum(chat._id, "falg",
											chat.falg);
									chat.message = "fail";
								}
								chatDbManager.updateColum(chat._id, "message",
										chat.message);
								break;
							case 1:
								if (sucess) {
									chat.dataname = data;
									Bitmap thumbnailImg = ThumbnailUtils
											.createVideoThumbnail(data, 1);
									if (thumbnailImg != null) {
										myViewHolder.mm_viv_video
												.setImageBitmap(thumbnailImg);
									} else {
										myViewHolder.mm_viv_video
												.setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
									}
									if (!StringUtils
											.isNullOrEmpty(chat.videoInfo)
											&& chat.videoInfo.contains(";")) {
										String tempVideoInfo[] = chat.videoInfo.split(";");
										// The duration is field 1, e.g. 7 shows "00:07" and 12
										// "00:12"; the distance uses fields 3 and 2 and is hidden
										// for negative values such as the -1 of a picked video.
										if (tempVideoInfo.length > 3) {
											int videoTime = Integer
													.valueOf(tempVideoInfo[1]);
											if (videoTime >= 10) {
												myViewHolder.tv_video_time
														.setText("00:"
																+ videoTime);
											} else {
												myViewHolder.tv_video_time
														.setText("00:0"
																+ videoTime);
											}
											if (!StringUtils
													.isNullOrEmpty(tempVideoInfo[3])
													&& !StringUtils
															.isNullOrEmpty(tempVideoInfo[2])
													&& Double
															.valueOf(tempVideoInfo[3]) >= 0.0
													&& Double
															.valueOf(tempVideoInfo[2]) >= 0.0)
												myViewHolder.tv_video_desrinfo
														.setText(Distance
																.distance(
																		tempVideoInfo[3],
																		tempVideoInfo[2]));
											else
												myViewHolder.tv_video_desrinfo
														.setVisibility(View.GONE);
										}
									}
								} else {
									// A failed download hides the whole info bar under the video.
									chat.dataname = "fail";
									((View) myViewHolder.tv_video_desrinfo
											.getParent())
											.setVisibility(View.GONE);
								}
								chatDbManager.updateColum(chat._id, "dataname",
										chat.dataname);
								break;
							default:
								break;
							}
						}
					});
			viewHolder.mm_viv_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					trackEvent("播放视频");
					UtilsLog.e("chat_debug", "你点击的视频路径为：" + chat.command);
					if (Tools.hasSdcard()) {
						Intent intent = new Intent(mContext,
								ZX_ChatVideoPlayActivityForChat.class);
						// Playback opens only for a downloaded file.
						if (!StringUtils.isNullOrEmpty(chat.dataname)
								&& !chat.dataname.equals("fail")) {
							intent.putExtra("videoFileName", chat.dataname);
							intent.putExtra("videoInfo", chat.videoInfo);
							startActivity(intent);
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
			});
		}
		
		private void dealVoiceBar(ViewHolder viewHolder, Chat chat) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			@SuppressWarnings("unused")
			int widthPixels = dm.widthPixels;
			@SuppressWarnings("unused")
			int heightPixels = dm.heightPixels;
			float density = getResources().getDisplayMetrics().density;

			try {
				int voice_long_1;
				int voice_long_2;
				// Received voices read their length from field 2 of msgContent, own voices from
				// field 1; the bubble is length * 3 + 200 px wide, e.g. 3 s gives 209 px. A parse
				// error clears the label and leaves the width as it was.
				if (chat.isComMsg == 1) {
					viewHolder.tv_chat_list_voice_time.setText(" "
							+ chat.msgContent.split(";")[2] + "''");
					voice_long_2 = (int) (Integer.valueOf(chat.msgContent
							.split(";")[2]) * 3) + 200;
					params = new LinearLayout.LayoutParams(voice_long_2,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
				} else {
					viewHolder.tv_chat_list_voice_time.setText(chat.msgContent
							.split(";")[1] + "'' ");
					voice_long_1 = (int) (Integer.valueOf(chat.msgContent
							.split(";")[1]) * 3) + 200;
					params = new LinearLayout.LayoutParams(voice_long_1,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
				}
			} catch (Exception e) {
				viewHolder.tv_chat_list_voice_time.setText("");
			}
		}

		private void handle(final int position, final View bar,
				final View fail, final Chat chat, View ll_chat_list_voice,
				final ImageView im, final LinearLayout ll) {
			// The icon itself does not take clicks, so taps reach the whole voice bubble.
			im.setClickable(false);
			ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the side of the tapped message in the activity's isComMsg field.
					isComMsg = chat.isComMsg;
					if (chat.isComMsg ==0) {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_r));
					}else {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_l));
					}
					
					// The bubble background is set on the tap and set again 600 ms later.
					Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (chat.isComMsg ==0) {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_r));
							}else {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_l));
							}
							return true;
						}
					});
					
					handler.sendEmptyMessageDelayed(0,600);
					if (Tools.hasSdcard()) {
						// Own voices play their local file; the length for the animation is field
						// 1 of msgContent.
						if (chat.isComMsg == 0) {
							if (voiceDecoder == null) {
								voiceDecoder = new VoiceDecoder(chat.dataname);
								voiceDecoder.startPlay();
							}
							switchPicture(im, Integer.valueOf(chat.msgContent
									.split(";")[1]),
									String.valueOf(chat._id), chat.dataname, 0);
						} else {
							// A received voice not yet downloaded (falg not "1") is fetched from
							// field 0 of msgContent into a new cache file; on success it is marked
							// "1" with its path stored, then played. A failed download marks it
							// "2" and toasts.
							if (!"1".equals(chat.falg)) {

								FilePostDown filePostDown = new FilePostDown(
										new FileBackDataI() {
											@Override
											public void onPostBack(
													String data, boolean isNet,
													Object obj) {

												if (isNet) {
													chat.dataname = data;
													chat.falg = "1";
													chatDbManager
															.updateColum(
																	chat._id,
																	"falg",
																	chat.falg);
													chatDbManager
															.updateColum(
																	chat._id,
																	"dataname",
																	chat.dataname);
													if (voiceDecoder == null) {
														voiceDecoder = new VoiceDecoder(
																chat.dataname);
														voiceDecoder
																.startPlay();
													}
													int s = 0;
													try {
														s = Integer.valueOf(chat.msgContent
																.split(";")[2]);
													} catch (Exception e1) {

													}
													switchPicture(im, s, 
															 "2"
															, chat.dataname,
															1);
												} else {
													chat.falg = "2";
													chatDbManager
															.updateColum(
																	chat._id,
																	"falg",
																	chat.falg);
													Toast.makeText(
															ZX_ChatActivity.this,
															"播放失败", 2000)
															.show();
												}
											}

										});

								String cVoiceName = ChatFileCacheManager
										.getInstance().createVoiceFile();
								String cVoiceFilePath = ChatFileCacheManager
										.getInstance().getVoicePath()
										+ File.separator + cVoiceName;
								filePostDown.execute(new String[] {
										chat.msgContent.split(";")[0],
										cVoiceFilePath });
							} else {
								// Already downloaded: play the stored file; the length is field 2,
								// and 0 when it cannot be parsed.
								if (voiceDecoder == null) {
									voiceDecoder = new VoiceDecoder(
											chat.dataname);
									voiceDecoder.startPlay();
								}
								int s = 0;
								try {
									s = Integer.valueOf(chat.msgContent
											.split(";")[2]);

								} catch (Exception e) {

								}
								switchPicture(im, s,
										"2",
										chat.dataname, 1);
							}
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
			});

			if (chat.isComMsg == 0) {
				// An own voice with falg "0" is uploaded from its local file. Success sends
				// "address;videoInfo" with the position captured at this bind; failure marks the
				// row "2", toasts and shows the fail icon.
				if ("0".equals(chat.falg)) {
					bar.setVisibility(View.VISIBLE);
					chat.falg = "100"; // uploading, as MM_VideoImageView marks it: a redrawn row does not upload it again
					filePostUpload = new FilePostUpload(new FileBackDataI() {

						@Override
						public void onPostBack(String data, boolean isNet,
								Object obj) {

							bar.setVisibility(View.GONE);
							if (isNet) {
								chat.falg = "1";
								chat.message = data + ";" + chat.videoInfo;
								chatDbManager.updateColum(chat._id, "falg",chat.falg);
								forGroupChat(chat);
								sendMessage(chat, position);
							} else {
								chat.falg = "2";
								handler.sendEmptyMessage(C_SEND_FAIL);
								chat.message = "fail";
								chatDbManager.updateColum(chat._id, "falg",chat.falg);
								fail.setVisibility(View.VISIBLE);
							}
						}

					}, AgentHttpClient.getHeadrs(),ChatInit.getUserInfo().city);

					filePostUpload.execute(new String[] {
							"http://upload.example/http/ChatVideo",
							chat.dataname });
				} else if ("1".equals(chat.falg)) {
					// Sent rows hide the progress bar, failed rows also show the fail icon.
					bar.setVisibility(View.GONE);
				} else if ("2".equals(chat.falg)) {
					bar.setVisibility(View.GONE);
					fail.setVisibility(View.VISIBLE);
				}
			} else {
				bar.setVisibility(View.GONE);
			}
		}

		private void showPicActionPop(ViewHolder viewHolder,
				final Chat chat) {
			// The actions pop goes above the picture, offset -(height + 80), e.g. a 300 px picture
			// gives -380, when the picture's top is below the header's bottom; otherwise it drops
			// 10 px below.
			int picHeight = viewHolder.rl_mm_img.getHeight();
			mPopPicAction = new PopupWindow(
					pop_pic_action,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopPicAction.setBackgroundDrawable(new ColorDrawable(0));
			mPopPicAction.setOutsideTouchable(true);

			int[] imgLocation = new int[2];
			viewHolder.rl_mm_img.getLocationOnScreen(imgLocation);
			int imgTop = imgLocation[1];
			int[] headLocation = new int[2];
			rl_head.getLocationOnScreen(headLocation);
			int headBaseTop = headLocation[1] + rl_head.getMeasuredHeight();
			LinearLayout ll_pic_pop = (LinearLayout) pop_pic_action
					.findViewById(R.id.ll_pic_pop);
			if (imgTop > headBaseTop) {
				ll_pic_pop.setBackgroundResource(R.drawable.zxchat_pop_above_pic_bg);
				mPopPicAction.showAsDropDown(viewHolder.rl_mm_img, 50, -(picHeight + 80));
			} else {
				ll_pic_pop.setBackgroundResource(R.drawable.zxchat_pop_under_pic_bg2);
				mPopPicAction.showAsDropDown(viewHolder.rl_mm_img, 50, 10);
			}
			mPopPicAction.update();
			LinearLayout reverseLayout = (LinearLayout) pop_pic_action
					.findViewById(R.id.zxchat_chat_pop_pic_reverse);
			// Forward opens the recent-contact list with the picture's local file.
			reverseLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopPicAction.dismiss();
					Intent intent = new Intent(mActivity,
							ZX_RecentContactActivity.class);
					intent.putExtra("imgPath", chat.dataname);
					startActivity(intent);
				}
			});
			LinearLayout saveLayout = (LinearLayout) pop_pic_action
					.findViewById(R.id.zxchat_chat_pop_pic_save);
			saveLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Save copies the picture into a new file of the gallery folder on a
					// background task.
					ChatFileCacheManager fileCacheManager = ChatFileCacheManager
							.getInstance();
					String fileName = fileCacheManager.createImgFile();
					String savePicPath = fileCacheManager.getSavePicPath()
							+ File.separator + fileName;
					SavePicTask savePicTask = new SavePicTask(fileCacheManager,
							savePicPath);
					savePicTask.execute(chat.dataname, savePicPath);
					if (mPopPicAction.isShowing()) {
						mPopPicAction.dismiss();
					}
				}
			});
		}

		/**
		 * Copies the picture to the gallery off the UI thread, then confirms with a toast.
		 */
		private final class SavePicTask extends AsyncTask<String, Void, Void> {
			private ChatFileCacheManager cacheManager;
			private String savePicPath;

			public SavePicTask(ChatFileCacheManager cacheManager,
					String savePicPath) {
				this.cacheManager = cacheManager;
				this.savePicPath = savePicPath;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(String... params) {
				cacheManager.saveImageToGallery(mActivity, params[0], params[1]);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Toast.makeText(mActivity, "保存图片成功，请查看相册 ", Toast.LENGTH_LONG)
						.show();
			}
		}

        private class listenerFailed implements View.OnClickListener {
            private ImageView iv_fail;
            private int position;
            private Chat chat;

            public listenerFailed(ImageView iv_fail, int position, Chat chat) {
                this.iv_fail = iv_fail;
                this.position = position;
                this.chat = chat;
            }

            @Override
            public void onClick(View v) {
                iv_fail.setVisibility(View.GONE);
                if (isSend()) {
                    chat.falg = "0";
                    if ("img".equals(chat.command)) {
                        Utils.toast(mContext, "重新发送图片");
                        chat.falg = "";
                        chatDbManager.updateColum(chat._id, "falg", chat.falg, 1);
                    } else if ("video".equals(chat.command)) {
                        Utils.toast(mContext, "重新发送视频");
                        chat.falg = "";
                        chatDbManager.updateColum(chat._id, "falg", chat.falg, 1);
                    } else if ("voice".equals(chat.command)) {
                        Utils.toast(mContext, "重新发送语音");
                        chat.falg = "0";
                        chat.message = "";
                        chatDbManager.updateColum(chat._id, "falg", chat.falg, 1);
                        chatDbManager.updateColum(chat._id, "message", chat.message, 1);
                    } else {
                        Utils.toast(mContext, "重新发送");
                        chatDbManager.upddateSendState(chat.messagekey, "0");
                        sendMessage(chat, position);
                    }

                    // Writing the row back and redrawing starts the upload branch of the rebound
                    // row.
                    list.set(position, chat);
                    adapter.update(list);

                } else {
                    iv_fail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 查询当前聊天客户的推荐客源信息，并显示在底部菜单中
     */
    public class CallAgentAsycnTask extends AsyncTask<Void, Void, RecommendCustomer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Queries the recommended customer for the partner with the current location; the partner
         * name loses its "客户" marker, e.g. "客户A1" becomes "A1". Any failure returns null.
         */
        @Override
        protected RecommendCustomer doInBackground(Void... arg0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetCustomer_qianke_new");
            map.put("x", UtilsVar.LOCATION_X);
            map.put("y", UtilsVar.LOCATION_Y);
            map.put("tempname", chat.form.trim().replace("客户", ""));
            UtilsLog.e("tt","-------------"+chat.form.trim().replace("客户", ""));
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            RecommendCustomer customer;
            try {
                customer = AgentApi.getBeanByPullXml(map, RecommendCustomer.class);
            } catch (Exception e) {
                e.printStackTrace();
                customer = null;
            }

            return customer;
        }

        @SuppressWarnings("null")
        @Override
        protected void onPostExecute(RecommendCustomer result) {
            super.onPostExecute(result);
            RecommendCustomer customer = null;
            if (result!=null) {
                customer = result;
                    iv_interest.setText(chat.form + "可能感兴趣：");
                    iv_proj_msg.setText(customer.projname
                            + (StringUtils.isNullOrEmpty(customer.room) ? " " : " " + customer.room + "居")
                            + (StringUtils.isNullOrEmpty(customer.bulidingarea) ? " " : " " + customer.bulidingarea + "平")
                            + (StringUtils.isNullOrEmpty(customer.bulidingarea) ? " " : " " + customer.bulidingarea + "平"));
                    // The nearby count line shows only for a positive number.
                    if (!StringUtils.isNullOrEmpty(customer.num_nearby)) {
                        if (Integer.valueOf(customer.num_nearby.trim()) > 0) {
                            tv_call_num.setVisibility(View.VISIBLE);
                            num_line.setVisibility(View.VISIBLE);
                            tv_call_num.setText("7天内距离你2公里内的次数："+customer.num_nearby+"次");
                        } else {
                            tv_call_num.setVisibility(View.GONE);
                            num_line.setVisibility(View.GONE);
                        }
                    }else{
                        tv_call_num.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isNullOrEmpty(customer.bizname) && customer.bizname.equals("e")) {
                        tv_call_yiyuan.setText("购买意愿：");
                        if (!StringUtils.isNullOrEmpty(customer.pricemax)
                                && (customer.pricemax == null || customer.pricemax.split("\\.").length <=0 || !customer.pricemax.split("\\.")[0].equals("0"))) {
                            if (!StringUtils.isNullOrEmpty(customer.pricemin)
                                    && (customer.pricemin == null || customer.pricemin.split("\\.").length <=0 || !customer.pricemin.split("\\.")[0].equals("0"))) {
                                try {
                                    customer.pricemax = customer.pricemax.split("\\.")[0];
                                    customer.pricemin = customer.pricemin.split("\\.")[0];
                                } catch (Exception e) {
                                }
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin
                                        + "-" + customer.pricemax + "万" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? ""
                                        : (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "万"
                                        : (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin + "万" : ""))));
                            } else {
                                customer.pricemax = customer.pricemax.split("\\.")[0];
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemax + "万以下" : ""));
                            }
                        } else {
                            try {
                                customer.pricemin = customer.pricemin.split("\\.")[0];
                            } catch (Exception e) {
                            }
                            iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                    + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "万以上" : ""));
                        }

                    } else if (!StringUtils.isNullOrEmpty(customer.bizname) && customer.bizname.equals("z")) {
                        tv_call_yiyuan.setText("租房意愿:  ");
                        if (!StringUtils.isNullOrEmpty(customer.pricemax)
                                && (customer.pricemax == null || customer.pricemax.split("\\.").length <=0 || !customer.pricemax.split("\\.")[0].equals("0"))) {
                            if (!StringUtils.isNullOrEmpty(customer.pricemin)
                                    && (customer.pricemin == null || customer.pricemin.split("\\.").length <=0 || !customer.pricemin.split("\\.")[0].equals("0"))) {
                                try {
                                    customer.pricemax = customer.pricemax.split("\\.")[0];
                                    customer.pricemin = customer.pricemin.split("\\.")[0];
                                } catch (Exception e) {
                                }
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.bulidingarea) ? customer.bulidingarea + "平" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin
                                        + "-" + customer.pricemax + "元/月" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemin) && !StringUtils.isNullOrEmpty(customer.pricemax) ? ""
                                        : (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "元/月"
                                        : (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemin + "元/月" : ""))));
                            } else {
                                try {
                                    customer.pricemax = customer.pricemax.split("\\.")[0];
                                } catch (Exception e) {
                                }
                                iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                        + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                        + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平" : "")
                                        + (!StringUtils.isNullOrEmpty(customer.pricemax) ? customer.pricemax + "元/月以下" : ""));
                            }
                        } else {
                            try {
                                customer.pricemin = customer.pricemin.split("\\.")[0];
                            } catch (Exception e) {
                            }
                            iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                    + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                    + (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea + "平" : "")
                                    + (!StringUtils.isNullOrEmpty(customer.pricemin) ? customer.pricemin + "元/月以上" : ""));
                        }
                    } else {
                        iv_proj_msg.setText((!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname : "")
                                + (!StringUtils.isNullOrEmpty(customer.purpose) ? "【" + customer.purpose + "】 " : "")
                                + (!StringUtils.isNullOrEmpty(customer.room) ? " " + customer.room + "居 " : "")
                                + (!StringUtils.isNullOrEmpty(customer.bulidingarea) ? customer.bulidingarea + "平" : ""));
                    }

                    // Rank 1 to 5 picks the matching icon; other values leave the icon as it was.
                    if (!StringUtils.isNullOrEmpty(customer.rank.trim())) {
                        switch (Integer.valueOf(customer.rank.trim())) {
                            case 1:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_1);
                                break;
                            case 2:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_2);
                                break;
                            case 3:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_3);
                                break;
                            case 4:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_4);
                                break;
                            case 5:
                                iv_call_yiyuan.setBackgroundResource(R.drawable.qk_5);
                                break;

                        }
                    }
                    // Showing the panel sets have_num and makes the next layout pass skip the
                    // keyboard toggle.
                    ll_call.setVisibility(View.VISIBLE);
                    
                    ll_start_more=true;
                    have_num=true;
            } else {
                have_num=false;
            }
            // A customer with no project, rooms or area hides the panel and clears have_num again.
            if(customer!=null&&StringUtils.isNullOrEmpty(customer.projname)
                    && StringUtils.isNullOrEmpty(customer.room)
                    && StringUtils.isNullOrEmpty(customer.bulidingarea)){
                ll_call.setVisibility(View.GONE);
                have_num=false;
            }
        }
    }

    /**
     * 监听手势 用来判断用户手势方向
     *
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	try {
                if (e1.getY() - e2.getY() > 25 && Math.abs(velocityY) > 90 && !(StringUtils.isNullOrEmpty(chatCA.get("business_id"))) && have_num) {
        			UtilsLog.e("juhe", "向上");
        			ll_list_more = true;
        			ll_call.setVisibility(View.VISIBLE);
        		}

                if (e2.getY() - e1.getY() > 25 && Math.abs(velocityY) > 90 && !(StringUtils.isNullOrEmpty(chatCA.get("business_id"))) && have_num) {
        			UtilsLog.e("juhe", "向下");
        			ll_list_more = true;
        			ll_call.setVisibility(View.GONE);
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
    
	 /**
	  * 限制输入框最多输入450字
	  */
	 private class TextListener implements TextWatcher {
			public TextListener(){
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
					String str= s.toString().trim();
					if (str.length() == 450) {
						mostMsg = str;
					}else if(str.length()>450){
						if(mostMsg!=null){
							et_keywored.setText(mostMsg);
						}else{
							mostMsg=str.substring(0, 449);
							et_keywored.setText(mostMsg);
						}
						et_keywored.setSelection(mostMsg.length());
						Utils.toast(mContext, "你最多可输入450字");
					}
			}
		}

    /**
     * Inflates a fresh cell for each grid position from messageTypeMoreList.
     */
    class MessageTypeMoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageTypeMoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageTypeMoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView2 = LayoutInflater.from(mContext).inflate(R.layout.zxchat_gv_message_type_more_item, null);
            ImageView iv_icon = (ImageView) convertView2.findViewById(R.id.iv_message_type_more_icon);
            TextView tv_title = (TextView) convertView2.findViewById(R.id.tv_message_type_more_title);
            MessageTypeMore item = messageTypeMoreList.get(position);
            tv_title.setText(item.title);
            iv_icon.setImageResource(item.imageResId);
            return convertView2;
        }
    }
	private int pendingMessageWhat;

    /**
     * Same numbering as getItemViewType: 0 for own messages, 1 for received ones.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    /**
     * 定时器：每秒倒计时一次并通知 handler
     */
    private class UpdateTimeThreadTouch implements Runnable {

        @Override
        public void run() {
            // One recording may last 60 seconds: each second iTouch drops by one, 59 to 6 post
            // SHENGYIN, 5 to 1 post the countdown, and 0 posts the stop and ends the loop; the
            // 5-second warning appears after 55 s.
            iTouch = 60;

            // The thread check lets a newer press take over: an older loop whose thread is no
            // longer threadTouch ends at its next pass.
            while (closeThreadTouch && threadTouch == Thread.currentThread()) {

                iTouch--;

                Message newMessage = new Message();
                newMessage.what = DONGHUA;

                if (iTouch == 5) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 4) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 3) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 2) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 1) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                } else if (iTouch == 0) {
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                    closeThreadTouch = false;
                } else {
                    newMessage.what = SHENGYIN;
                    newMessage.obj = String.valueOf(iTouch);
                    handler.sendMessage(newMessage);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


	/**
	 * Toggles the quick-reply list above the "more" button.
	 */
	public void showPop() {
		Utils.hideSoftKeyBoard(this);
		// A second call while the pop shows closes it, so the same entry opens and closes the
		// quick replies.
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
			return;
		}
		mPopView = new PopupWindow(pop_bottom, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopView.setBackgroundDrawable(new ColorDrawable(0));
		mPopView.setOutsideTouchable(true);
		// Anchored at the bottom left, raised by the more button's height plus 10 px so it sits
		// above the input bar.
		mPopView.showAtLocation(ib_chat_add, Gravity.LEFT | Gravity.BOTTOM, 0, ib_chat_add.getHeight() + 10);
		mPopView.update();
	}

	/**
	 * Toggles the list of conversation partners below the header's right button.
	 */
	public void showPopTop() {
		// A second call while the list shows closes it.
		if (mPopViewTop != null && mPopViewTop.isShowing()) {
			mPopViewTop.dismiss();
			mPopViewTop = null;
			return;
		}
		mPopViewTop = new PopupWindow(pop_top, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
		mPopViewTop.setOutsideTouchable(true);
		mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
		mPopViewTop.update();
	}

	/**
	 * 获取聊天联系人: the partners of this conversation list, handed to the handler (C_POP_TOP).
	 */
	private void getFrient() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Reads the partners of this conversation off the UI thread; a failure posts
					// C_POP_TOP_FAIL, which handler ignores.
					msg.obj = chatDbManager.getDistinctUser(chat.user_key);
					msg.what = C_POP_TOP;
				} catch (Exception e) {
					msg.what = C_POP_TOP_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 切换到当前聊天联系人，重新加载聊天记录
	 */
	private void switchChat() {
		if (chat != null) {
			// ChatService.toUserName is set to this conversation's key.
			ChatService.toUserName = chat.user_key;
		}
		// A fresh list and adapter drop the old conversation's rows and reset the adapter's
		// one-time dialog flag.
		list = new ArrayList<Chat>();
		adapter = new ChatMsgViewAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(onScrollListener);
		// 10000000 is the starting cursor of the first page.
		_id = 10000000;
		PAGE_INDEX = 0;
		// The conversation's state is updated before its first page is read.
		chatDbManager.updateState(chat.user_key);
		chatTask();
	}

	/**
	 * Shows the grid of more message types, or hides it when it shows.
	 */
	private void showMessageTypeMore() {
		Utils.hideSoftKeyBoard(this);
		// Hides the keyboard, then flips the grid between shown and hidden.
		gv_message_type_more.setVisibility(gv_message_type_more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Closes this screen when the user's information changes (ChangeUserInfoBroadCast).
	 */
	private void registerBroadcast() {
		changeUserInfoBroadCast = new ChangeUserInfoBroadCast();
		// Registered in onCreate and unregistered in onDestroy, so it lives as long as the screen.
		registerReceiver(changeUserInfoBroadCast, new IntentFilter(ACTION_CHANGE_USER_INFO));
	}

	/** The broadcast that closes open chat screens when the user's information changes. */
	public static final String ACTION_CHANGE_USER_INFO = "com.solvivo.intent.zx.chat.changeuserinfo";

	@Override
	protected void onDestroy() {
		// Unregistering and removing the observer keep the receiver and the message manager from
		// calling into a destroyed screen.
		if (changeUserInfoBroadCast != null) {
			unregisterReceiver(changeUserInfoBroadCast);
			changeUserInfoBroadCast = null;
		}
		ChatManager.getInstance().getChatMsgManager().deleteObserver(observer);
		super.onDestroy();
	}

	/**
	 * Builds a message of this conversation (command "chat" when none is given), stores it and
	 * shows it. Text and house messages are sent at once; a picture, voice or video (dataname is
	 * its local file) is sent by its row once the file is uploaded.
	 */
	private void sendMessage(String message, String command, String dataname) {
		Chat c = new Chat();
		// No command means plain text ("chat").
		c.command = StringUtils.isNullOrEmpty(command) ? "chat" : command;
		c.form = chat.username;
		c.sendto = chat.tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.type = "agent";
		c.message = message;
		c.dataname = dataname;
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = chat.user_key;
		c.newcount = 0;
		c.isComMsg = 0;
		c.City = chat.City;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.agentname = ChatInit.getUserInfo().agentname;
		c.agentcity = ChatInit.getUserInfo().city;
		c.name = chat.name;
		c.customerId = chat.customerId;
		c.agentId = chat.agentId;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.purpose = chat.purpose;
		c.messagekey = UUID.randomUUID().toString();
		// falg "0" marks a message not yet sent; media rows change it below to the value their
		// upload waits for.
		c.falg = "0";
		if ("img".equals(c.command)) {
			// a picture's row (imgMessage) uploads it while its falg is empty (MM_ImageView), then sends it
			c.messagetype = "imgMessage";
			c.falg = "";
		} else if ("voice".equals(c.command) || "video".equals(c.command)) {
			// a voice row (handle) uploads it while falg is "0", a video's (MM_VideoImageView) while it is
			// empty; both then send "<address>;<videoInfo>"
			c.messagetype = c.command + "Message";
			c.videoInfo = message;
			c.message = "";
			c.falg = "voice".equals(c.command) ? "0" : "";
		}
		// Business tagging comes before the group prefix, and both before the insert, so the
		// stored row matches what is sent.
		dealQKAandCA(c);
		forGroupChat(c);
		chatDbManager.insert_ZX(c);
		list.add(c);
		adapter.update(list);
		// Scrolls past the last row so the new message shows at the bottom.
		lv.setSelection(lv.getCount());
		// Text and house messages are sent at once and clear the input; pictures, voice and video
		// are sent by their row after upload.
		if ("chat".equals(command) || command == null || "house".equals(c.command) || "group_house".equals(c.command) || "group_chat".equals(c.command)) {
			et_keywored.setText("");
			sendMessage(c, list.size() - 1);
		}
	}

	/**
	 * Sends a stored message on the chat socket (one JSON text frame); when the socket fails the
	 * row is marked failed (falg "2") and C_SEND_FAIL is shown.
	 */
	private void sendMessage(Chat c, int position) {
		// Every frame field comes from the stored message; msgContent repeats message.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("type", c.type);
		map.put("message", c.message);
		map.put("messagekey", c.messagekey);
		map.put("agentname", c.agentname);
		map.put("houseid", c.houseid);
		map.put("business_id", c.business_id);
		map.put("housetype", c.housetype);
		map.put("housetitle", c.housetitle);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo);
		map.put("customerId", c.customerId);
		map.put("agentId", c.agentId);
		map.put("name", c.name);
		map.put("msgContent", c.message);
		map.put("purpose", c.purpose);
		try {
			// When the socket rejects the frame the row is marked failed, stored and the failure
			// toast posted; its fail icon shows on the next redraw.
			send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			c.falg = "2";
			chatDbManager.updateColum(c._id, "falg", c.falg);
			handler.sendEmptyMessage(C_SEND_FAIL);
		}
	}

	/**
	 * Sends one text frame on the chat socket the program runs: the agent's chat service in the agent program,
	 * the chat module's (com.calderel.zxchat.service.ChatService) in agentcloud, where the agent's never runs.
	 */
	public static void send(String json) {
		// The agent chat service's client is used when it exists; otherwise the other
		// ChatService's static send is tried, and its false result becomes an
		// IllegalStateException, which the sendMessage above catches.
		if (ChatService.client != null)
			ChatService.client.send(json);
		else if (!com.calderel.zxchat.service.ChatService.send(json))
			throw new IllegalStateException("the chat socket is not connected");
	}
}
