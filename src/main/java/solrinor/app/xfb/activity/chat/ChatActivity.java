/*
 * Runs one chat conversation screen. History pages are read from the local chat database on worker
 * threads and posted to `handler`, which fills `list` and the ChatMsgViewAdapter; scrolling to the
 * top asks for the next older page. Outgoing text, voice, image and video go through sendMessage,
 * which stores each Chat. Text is then sent at once over the chat service socket, while voice,
 * image and video rows are uploaded by the adapter's row views and sent afterwards. send rechecks
 * the database ten seconds later to flag failures. Press-and-hold recording is coordinated by the
 * touch listener, UpdateTimeThreadTouch and the `state` field, and playback by switchPicture and
 * mHandler.
 */
package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.fileoption.FilePostUpload_XFB;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.voicerecord.VoiceEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.entity.ReplyQuickInfo;
import solrinor.app.xfb.fenbao.ShareUtils;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.solvivo.agent.utils.analytics.Analytics;
import solrinor.app.xfb.activity.CustomerInputActivity;
import solrinor.app.xfb.activity.MyCollectionPageActivity;
import solrinor.app.xfb.chatManager.tools.ChatContactAdapter;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.LoginActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.service.ChatService_XFB;
import android.view.MotionEvent;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.utils.AlbumAndComera;
import solrinor.app.xfb.utils.ImageCutUtils;
import android.os.AsyncTask;
import android.view.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimerTask;
import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.net.HttpApi;
import android.graphics.Rect;
import android.widget.Toast;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.MessageInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.net.NetManager;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import com.solvivo.interfaces.FileBackDataI;
import java.text.ParseException;
import solrinor.app.xfb.utils.Distance;
import solrinor.app.xfb.view.MM_ImageView;
import solrinor.app.xfb.view.MM_VideoImageView;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import com.solvivo.fileoption.FilePostDown;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import solrinor.app.xfb.activity.CloudCustomerEntryActivity;
import solrinor.app.xfb.activity.XfWapDetailActivity;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.entity.ChatRadarInfo;
import solrinor.app.xfb.entity.QueryResult;

public class ChatActivity extends BaseActivity {
	/**
	 * Decode options reused for every album picture; onActivityResult sets inPreferredConfig to
	 * RGB_565 and inSampleSize from `size`, which grows by one after each OutOfMemoryError, so
	 * these options carry the last sample size into the next decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Same value as the handler's case 8, which loads a history page like C_CHAT_REQ but always
	 * selects position PAGE_SIZE - 1 and skips the waiting-for-reply check.
	 */
	public static final int MSG_MANAGER = 8;
	/**
	 * Progress dialog shared by the friend and blacklist socket requests; showDialog creates it
	 * only when none is showing, and cancelDialog closes it from the reply, timeout and
	 * send-failure paths.
	 */
	private Dialog mProcessDialog;

	/** 最新消息 **/
	TextView tv_new_message;
	/**
	 * Text input for outgoing messages; switchChat and every text send clear it, onResume fills it
	 * with qiankeContent when `from` is "qianke", and a quick-reply tap writes the chosen reply
	 * into it.
	 */
	EditText et_keywored;
 // 要发送的文本信息
	Button btn_sub;
 // 发送按钮
	private String username;
 // 用户名称
	private ShareUtils shareUtils;

	/**
	 * Friend nickname for the peer from the local DB, looked up by peer name and current user id;
	 * a non-null value marks the peer as a friend, which hides every add-customer control and
	 * titles the header with this name.
	 */
	private String nickName;

	/**
	 * Request codes for onActivityResult; that method switches on the literals 200 to 203, which
	 * equal these four constants, so changing a value here also needs the matching case label
	 * changed.
	 */
	private final int CAPTURE = 200;
// 摄像头
	private final int PICTURE = 201;
// 相册
	private final int TAKE_VIDEO = 202;
// 摄像机
	private final int PICK_VIDEO = 203;
// 视频
	private final int MAX_VIDEO_SIZE = 5;
	private final String TAG = "ChatActivity";
	/**
	 * Path of the last album image after it is copied, sampled and re-encoded; sendMessage
	 * receives it as the dataname of an "img" message.
	 */
	private String imagePath;
	/**
	 * Intent extra "from"; when it is "qianke", onResume prefills the input and reads recommendID
	 * and tempname, and each send that is confirmed after the ten-second check also runs
	 * SendMsgAsy.
	 */
	private String from;
	/**
	 * Filled from the intent only in qianke mode in onResume; SendMsgAsy posts both values, so
	 * they stay null for other entry points.
	 */
	private String recommendID;
	private String tempname;
	/**
	 * Avatar URL of the peer, taken from license_url when getData finishes; incoming rows draw it
	 * on their left avatar only when it is non-empty.
	 */
	private String photourl;
	/**
	 * Latest location from the app's location manager, refreshed on each onResume; a null result
	 * keeps the previous LOCATION_X and LOCATION_Y values.
	 */
	private LocationInfo info;
	
	/**
	 * Content forwarded from another screen through the refresh intent action; onCreate and
	 * onNewIntent send it at once, using transfertype to choose a chat, video or img message and
	 * transferdataname as the file.
	 */
	private String transfermessage;
// 转发短信
	private String transfertype;
	private String transferdataname;
	private RemoteImageView iv_pic;

	/**
	 * Application database from mApp.getDb_Xfb(); it holds the quick replies and the friend
	 * nickname lookup used by switchChat.
	 */
	private DB db;
	/**
	 * Peer user id from getData; avatar clicks on incoming rows and collections of incoming
	 * messages use it, so both wait for that request to finish.
	 */
	private String userid;
	/**
	 * The activity itself, kept for showDialog, the event bus registrations and the Activity-typed
	 * calls.
	 */
	private Activity context;
	
	/** 顶部提示弹窗 **/
	View pop_top;
	public static final int REMOVEBLACKLIST = 103;
	public static final int DONGHUA = 10000;
	public static final int SHENGYIN = 10001;
	
	/**
	 * Number of history pages loaded so far. Being static, it is shared by every instance;
	 * switchChat resets it to 0, so the first page replaces `list` and later pages are prepended.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * Rows per history page. A page with exactly this many rows sets isNextPage, so scrolling to
	 * the top asks for another page; a shorter page ends paging.
	 */
	public static Integer PAGE_SIZE = 20;

	/**
	 * Static location strings written in onResume: LOCATION_X holds the longitude and LOCATION_Y
	 * the latitude. Voice message bodies append X then Y, and "0.0" stays in place until a
	 * location is known.
	 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	
	/**
	 * Layout params rebuilt for each voice row to set the bubble width computed in getItemView.
	 */
	private LinearLayout.LayoutParams params;
	
	/**
	 * Header button that opens CustomerInputActivity; switchChat and isAddCustomerAsy hide it for
	 * friends, prefixed system peers and peers the server has already recorded.
	 */
	private Button add_customer;
  //重新添加
	/** new聊天 **/
	private String answerstate;
	/**
	 * Holds both the quick-reply popup (showPop) and the blacklist popup (showPopPingbi). Both
	 * toggle this same field, so calling either one while the other is showing dismisses the one
	 * that is showing instead of opening a second popup.
	 */
	private PopupWindow mPopView;
// 弹窗1
	private PopupWindow mPopViewCopy;
//长按复制弹窗
	private PopupWindow mPopViewAdd;
	
	/**
	 * Content views inflated once in initViews and reused by every PopupWindow that the show
	 * methods create.
	 */
	View pop_bottom, pop_me;
	private View pop_bottom_add, pop_copy;
	/**
	 * Top bar filled by ChatRadarAsy for "callXF" conversations; it stays hidden unless the query
	 * returns at least one non-empty field.
	 */
	private LinearLayout ll_radar;
 //顶部雷达条 
	private TextView tv_radar_keyword,tv_radar_title,tv_radar_loupan,tv_copy;
 //顶部雷达条关键字，标题，楼盘名, 长按弹窗复制
	ListView lv_pop_bottom,lv;
	private ImageView iv_chat_pic;
// 增加舆情关键字//顶部雷达条添加图片
	private ImageButton ib_chat_add;
	
	TextView tv_header_right;
	private final String COMMAND_MOVETOTEAM = "movetoteam";
	private final String COMMAND_DELETEFRIEND = "deletebuddy";
 //删除好友	
	private static final String COMMAND_ADDFRIEND = "addbuddy";
	private final String GROUPNAME_BLACKLIST = "黑名单";
	private static final String GROUPNAME_MYFRIENDS = "我的好友";
 
	
	private RelativeLayout rl_addfriend;
 // 更多 加为好友功能
	private Button btn_addfriend;
 //加为好友
	private TextView tv_addfriend;
 //加为好友
	private View add_line;
	private TextView tv_pingbi;
//聊天更多 屏蔽功能功能
	private TextView tv_customerservice;
 //申请为客服
	
	ListView lv_pop_top;
	List<String> list_bottom = new ArrayList<String>();
	/**
	 * Messages of the open conversation, oldest first. History pages are added at index 0, new
	 * sends and refresh() append at the end, and the adapter is updated from this list after each
	 * change.
	 */
	ArrayList<Chat> list = new ArrayList<Chat>();
	/**
	 * Other conversations listed in the header-right popup, as returned by getDistinctUser_New for
	 * the current user_key.
	 */
	ArrayList<Chat> list_top = new ArrayList<Chat>();
	List<ReplyQuickInfo> list_bottomnew = new ArrayList<ReplyQuickInfo>();
	List<String> list_bottom_new = new ArrayList<String>();
	/**
	 * Template for the open conversation. sendMessage and initSend copy routing and house fields
	 * from it into every outgoing Chat, and switchChat, refresh and onNewIntent replace it.
	 */
	Chat chat = new Chat();
	/**
	 * Paging cursor: the _id of the oldest loaded message, which getChatList receives to fetch
	 * older rows. The start value is restored by switchChat so that a newly opened conversation
	 * begins from the same cursor.
	 */
	long _id = 10000000L;
	/**
	 * Set by the page handlers and by a failed query; the scroll listener loads another page only
	 * while this is true and the first row is visible.
	 */
	boolean isNextPage = false;
	boolean isFromNotifc = false;
	/**
	 * Row adapter for `list`; switchChat creates a fresh one for each conversation, and the paging
	 * and send paths call update(list) to redraw.
	 */
	ChatMsgViewAdapter adapter;
	/**
	 * Peer profile from getData; addbuddyStart builds the new contact row from it, so adding a
	 * friend before that request returns uses a null profile.
	 */
	private FriendAgentInfo friendinfo;
 // 对方信息
	private MyArrayAdapter myArrayAdapter;
	/**
	 * Text entry row; it swaps visibility with fl_chat_list_voice_btn when the user toggles
	 * between typing and voice.
	 */
	private View ll_chatting_word;
	private RelativeLayout rl_pingbi;
	public String isnotice;
	
	public String isback;
	/**
	 * Recording state shared by the touch listener, sendvoice and the delayed handlers: 0 means
	 * the press was too short, 1 means normal recording, and 2 means the finger slid up to cancel.
	 * Only state 1 produces a voice message.
	 */
	int state;

	private LinearLayout rl_bottom;
	private View copy_line;
	
	private TextView tv_transfer,tv_store,tv_add;
 //转发  收藏  添加
	private View store_line;
 //收藏分割线
	private ImageView iv_chat_store;
	// 常量
	private int statusbarHeight = 48;
	
	/**
	 * Initial text from the intent's Chat message; onResume puts it into the input in qianke mode,
	 * and every text send clears it so the prefill is not repeated.
	 */
	private String qiankeContent;
 //签客
	private int qianke_reply;
	private View fl_chat_list_voice_btn;
	/**
	 * Press-and-hold button for voice; all of its behavior lives in the OnTouchListener set in
	 * registerListener.
	 */
	private Button btn_chat_list_voice_btn_word;
//按住说话
	private ImageView iv_chat_list_word_voice,iv_chat_record_video;
	public static final int AUTOSEND = 10005;
	/**
	 * Recorder for the current clip, created on each accepted press with a new file path; both
	 * ACTION_UP and sendvoice stop it, and exceptions from stopping are only printed.
	 */
	private VoiceEncoder voiceEncoder;
	/**
	 * Single player shared by all voice rows; handle() and switchPicture create it only when it is
	 * null, and stopping playback always sets it back to null so the next row can start.
	 */
	VoiceDecoder voiceDecoder;
// 解码播放类

	public static final int C_POP_BOTTOM = 0;
	/**
	 * Message codes for `handler`; worker threads post these so that list, adapter and view
	 * changes all run on the UI thread.
	 */
	public static final int C_POP_TOP = 1;
	public static final int C_POP_TOP_FAIL = 2;
	public static final int C_CHAT_REQ = 3;
	public static final int C_CHAT_REQ_FAIL = 4;
	public static final int C_GET_NEW_MESSAGE = 5;
	public static final int C_GET_NEW_MESSAGE_FAIL = 6;
	public static final int C_SEND_FAIL = 7;
	public static final int ADDFRIENDFIRST = 100;
	public static final int ADDFRIEND = 101;
//添加好友
	public static final int ADDBLACKLIST = 102;
//添加黑名单
	private PopupWindow mPopViewTop;
	/**
	 * Time of the last ACTION_UP; subtracting tdown gives the press length that decides between
	 * too short (under 600 ms) and a sendable clip.
	 */
	long tup;
	/**
	 * Quick-reply rows backed by list_bottom. Every call inflates a new row without reusing
	 * convertView, and getItem and getItemId return placeholders, so the click listener reads
	 * list_bottom by position directly.
	 */
	class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_bottom == null ? 0 : list_bottom.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = mInflater.inflate(R.layout.xfb_chat_pop_item, null);
			TextView tv_quickly_reply = (TextView) v.findViewById(R.id.tv_quickly_reply);
			tv_quickly_reply.setText(list_bottom.get(position));
			return v;
		}
	}
	
	
	/**
	 * Seconds left in the 60-second recording countdown; UpdateTimeThreadTouch resets it to 60 at
	 * start and lowers it once per second.
	 */
	int iTouch = 60;
	/**
	 * Press time of the last ACTION_DOWN. The delayed start compares it with its own captured
	 * copy, so a delayed start from an earlier press cannot begin recording during a later one.
	 */
	long tdown = 0;
	/**
	 * Loop flag of the countdown thread; it is volatile because the UI thread clears it on release
	 * or auto-send while the worker reads it on every iteration.
	 */
	volatile boolean closeThreadTouch = true;
	/**
	 * The countdown loop runs only while this field still refers to its own thread, so setting it
	 * to null or to a new thread stops the older loop after its current one-second sleep.
	 */
	private volatile Thread threadTouch;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	/**
	 * Row id (chat._id as a string) whose voice is playing, or "" when none is; switchPicture
	 * compares it to tell a tap on the playing row (stop) from a tap on another row (switch).
	 */
	private String touchId = "";

	// 语音播放动画：arg1 为 0 时停止播放，arg2 为 0 时使用左侧图标
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Playback animation handler fed once a second by the TimerTask in switchPicture. arg1
			// is the count left, arg2 chooses the left or right icon set, and obj is the row's
			// ImageView. The case that runs is msg.what, which the timer takes from
			// timerMessageWhat.
			voiceSecondsLeft = msg.arg1;
			voiceIsComMsg = msg.arg2;
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				// voiceAnimFrame records which frame comes next, cycling 1, 2, 0 through the three animation
				// frames.
				voiceAnimFrame = 1;
				if (voiceIsComMsg == 0) {
					v.setImageResource(R.drawable.xfb_yuyindleft_01);
				} else {
					v.setImageResource(R.drawable.xfb_yuyind01);
				}
				// When the count reaches 0, playback ends: the timer is cancelled and dropped, the
				// decoder stops and is cleared, touchId is emptied and the last frame is shown.
				// With time 3 the task starts at 5 and sends 4, 3, 2, 1, 0 one second apart, so
				// playback stops about four seconds after the tap.
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						v.setImageResource(R.drawable.xfb_yuyindleft_03);
					} else {
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
				}
				break;
			case 1:
				voiceAnimFrame = 2;
				if (voiceIsComMsg == 0) {
					v.setImageResource(R.drawable.xfb_yuyindleft_02);
				} else {
					v.setImageResource(R.drawable.xfb_yuyind02);
				}
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						v.setImageResource(R.drawable.xfb_yuyindleft_03);
					} else {
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
				}
				break;
			case 2:
				voiceAnimFrame = 0;
				if (voiceIsComMsg == 0) {
					v.setImageResource(R.drawable.xfb_yuyindleft_03);
				} else {
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				if (voiceSecondsLeft == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (voiceIsComMsg == 0) {
						v.setImageResource(R.drawable.xfb_yuyindleft_03);
					} else {
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Cleared when isAddCustomerAsy gets its result code; after that the long-press menu hides the
	 * add-customer entry for every row.
	 */
	private boolean isAddCustomer = true;
	/**
	 * True while a voice clip is playing; switchPicture reads it to choose between starting,
	 * stopping and switching playback.
	 */
	boolean isStartVoice = false;

	
	/**
	 * Set on each ACTION_DOWN and cleared by a release under 600 ms, so the delayed start that is
	 * still queued does nothing for a short tap.
	 */
	private boolean longTouch = true;

	/**
	 * UI-thread dispatcher for results from worker threads, the recording countdown and the friend
	 * and blacklist replies; every case runs on the main looper, which is why background code
	 * posts here instead of touching views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_POP_BOTTOM:
				// Rebuilds the quick replies from the content column, skipping empty strings, so
				// the rows left blank at seed time never appear in the popup.
				list_bottom_new = db.queryStrings(ReplyQuickInfo.class,
						"content");
				if (!(list_bottom == null) || list_bottom.size() != 0) {
					list_bottom.clear();
				}
				for (int i = 0; i < list_bottom_new.size(); i++) {

					if (!StringUtils.isNullOrEmpty(list_bottom_new.get(i))) {
						list_bottom.add(list_bottom_new.get(i));
					}
				}

				myArrayAdapter = new MyArrayAdapter();
				lv_pop_bottom.setAdapter(myArrayAdapter);
				lv_pop_bottom
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The last row is treated as the edit entry and opens
								// EditReplyActivity; onResume reloads list_bottom when the user
								// comes back, so edits show without any result handling here.
								if (arg2 == (list_bottom.size() - 1)) {// 点击编辑
									Intent intent = new Intent();
									intent.setClass(mContext,
											EditReplyActivity.class);
									startActivityForResult(intent, 100);
								} else {
									// Picking a reply closes the popup (showPop toggles), switches
									// the bottom bar back to text mode and puts the reply into the
									// input without sending it.
									showPop();
									StateWordVoice = false;// 只要选择了完成或者那个，那么之前的界面全部都编程StateWordVoice的状态
									iv_chat_list_word_voice
											.setImageResource(R.drawable.xfb_chat_list_voice_icon);
									// 显示输入框
									ll_chatting_word.setVisibility(View.VISIBLE);
									fl_chat_list_voice_btn
											.setVisibility(View.GONE);
									et_keywored
											.setText(list_bottom.get(arg2));
								}

							}
						});
				break;
			case C_POP_TOP:
				// The list arrives from getFrient on a worker thread; an empty result hides the
				// header-right button so the user cannot open an empty popup.
				list_top = (ArrayList<Chat>) msg.obj;
				if (list_top != null && list_top.size() != 0) {
					ll_header_right.setVisibility(View.VISIBLE);
					ChatContactAdapter ca = new ChatContactAdapter(mContext,
							list_top);
					lv_pop_top.setAdapter(ca);

					// A sample row is measured to size the popup, which shows at most nine rows
					// before scrolling. With rows 120 px high, 4 contacts give 480 px and 12
					// contacts give 1080 px.
					View item_view = LayoutInflater.from(mContext).inflate(
							R.layout.xfb_chatitem, null);
					item_view.measure(0, 0);
					int item_h = item_view.getMeasuredHeight();
					ViewGroup.LayoutParams params = lv_pop_top.getLayoutParams();

					if (list_top.size() >= 9) {
						params.height = item_h * 9;
						lv_pop_top.setLayoutParams(params);
					} else {
						params.height = list_top.size() * item_h;
						lv_pop_top.setLayoutParams(params);
					}
					lv_pop_top
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// The tap first toggles the popup closed, then makes the
									// chosen conversation current; switchChat reloads the header,
									// history and flags for it.
									showPopTop();
									if ((list_top.size() > arg2)
											|| (list_top.size() == arg2)) {
										chat = list_top.get(arg2); // 切换到选中的好友

									}

									switchChat(); // 切换聊天页
									Analytics
											.trackEvent(
													"新房帮app-2.6.1-聊天详情页",
													"点击", "切换");
								}
							});
				} else {
					ll_header_right.setVisibility(View.GONE);
				}
				break;
			case C_POP_TOP_FAIL:// 聊天好友是空
				ll_header_right.setVisibility(View.GONE);
				break;
			// Applies a page of history from chatTask. The first page (PAGE_INDEX 0) replaces
			// list, and later, older pages are inserted at the front.
			case C_CHAT_REQ:// 历史记录
				ArrayList<Chat> li = new ArrayList<Chat>();
				li = (ArrayList<Chat>) msg.obj;
				if (PAGE_INDEX == 0) {
					list = li;
				} else {// 下拉刷新
					list.addAll(0, li);
				}
				// Paging rule: a full page of PAGE_SIZE rows may have more behind it, and a
				// shorter page means the oldest message has been reached.
				if (li.size() == (PAGE_SIZE)) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				// If a later page begins with the same _id the cursor already held, nothing older
				// came back, so paging stops even for a full page.
				if (PAGE_INDEX > 0 && _id == (li.get(0)._id)) {
					isNextPage = false;
				}
				// The first row of the page is the oldest one loaded, and it becomes the cursor
				// for the next getChatList call.
				_id = li.get(0)._id; // 第一条消息
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
				// Keeps the viewport on the right row after the insert; for the first page of 20
				// rows with PAGE_INDEX 0 this selects position 19, the newest message.
				lv.setSelection(li.size() - (PAGE_INDEX) * 20 - 1);
				// 钱客首次进来输入框隐藏并且不能点击
				if (chat != null // ***判断首次进入钱客，进入改为true防止重复发送***
						&& !StringUtils.isNullOrEmpty(chat.user_key)) {
					// A conversation blocked by showQiankeWaitReply breaks out before PAGE_INDEX
					// is advanced; the dialog it shows finishes the activity when confirmed.
					if (showQiankeWaitReply()) {
						break;
					}
				}
				PAGE_INDEX++;
				break;
			case C_CHAT_REQ_FAIL:// 看一下是否有新消息来
				// A failed query is retried when the user next scrolls to the top.
				isNextPage = true;
				break;
			case C_GET_NEW_MESSAGE:
				// Unread total across all conversations from viewNewMessage, shown as a badge on
				// the header-right button.
				Integer count = (Integer) msg.obj;
				if (count == 0) {
					tv_new_message.setVisibility(View.GONE);
				} else {
					ll_header_right.setVisibility(View.VISIBLE);
					tv_new_message.setVisibility(View.VISIBLE);
					// The test lets only counts below 100 through, so 42 shows "42" while 100 or
					// more shows "99+".
					if (count <= 100 && count != 100)
						tv_new_message.setText(count + "");
					else {
						tv_new_message.setText("99+");
					}
				}
				// A new count closes the conversation popup if it is open (showPopTop toggles), so
				// its list is rebuilt the next time it opens.
				if (mPopViewTop != null && mPopViewTop.isShowing()) {
					showPopTop();
				}
				break;
			case C_GET_NEW_MESSAGE_FAIL:// 收到了新消息
				// A failed count query runs viewNewMessage again, and that posts this same case on
				// each failure, so the query keeps retrying until one succeeds.
				viewNewMessage();
				break;
			case C_SEND_FAIL:// 消息发送失败
				Utils.toast(mContext, "消息发送失败，请稍后重试！");
				// Redraws the rows so a message whose falg was set to "2" shows its retry icon.
				adapter.update(list);
				break;
			// Same paging logic as C_CHAT_REQ, but the selection is fixed at PAGE_SIZE - 1, for
			// example position 19 with a 20-row page, and there is no waiting-for-reply check.
			case 8:
				ArrayList<Chat> lis = new ArrayList<Chat>();
				lis = (ArrayList<Chat>) msg.obj;
				if (PAGE_INDEX == 0) {
					list = lis;
				} else {// 下拉刷新
					list.addAll(0, lis);
				}
				if (lis.size() == (PAGE_SIZE)) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				if (PAGE_INDEX > 0 && _id == (lis.get(0)._id)) {
					isNextPage = false;
				}
				_id = lis.get(0)._id; // 第一条消息
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
				lv.setSelection(PAGE_SIZE - 1);
				PAGE_INDEX++;
				break;
			case ADDFRIENDFIRST:// 成为好友
				// Posted by addbuddyStart on success: it hides the avatar and button in the
				// add-friend bar and confirms the new friend by name, before ADDFRIEND hides the
				// bar a second later.
				iv_pic.setVisibility(View.GONE);
				btn_addfriend.setVisibility(View.GONE);
				tv_addfriend.setText("你已添加了" + realname + "为好友！");
				break;
			case ADDFRIEND:
				// Hides the add-friend bar; switchChat posts this 3 s after showing the bar, and a
				// successful add posts it 1 s after the confirmation.
				rl_addfriend.setVisibility(View.GONE);
				break;
			case ADDBLACKLIST:
				// Toasts use the friend nickname when there is one, otherwise the agent name from
				// the conversation; the shield label then flips so the next tap undoes the action.
				if (!StringUtils.isNullOrEmpty(nickName)) {
					Utils.toast(mContext, "您已屏蔽" + nickName + "的会话");
				} else {
					Utils.toast(mContext, "您已屏蔽" + chat.agentname + "的会话");
				}
				tv_pingbi.setText("取消屏蔽");
				break;
			case REMOVEBLACKLIST:
				if (!StringUtils.isNullOrEmpty(nickName)) {
					Utils.toast(mContext, "您已允许接收" + nickName + "的会话");
				} else {
					Utils.toast(mContext, "您已允许接收" + chat.agentname + "的会话");
				}
				tv_pingbi.setText("屏蔽客户");
				break;
			// Countdown ticks from UpdateTimeThreadTouch in the last five seconds, carrying the
			// seconds left as a string.
			case DONGHUA:
				String itouch = (String) msg.obj;
				// At "5" the small countdown popup opens; its y offset is y/2 - y/20, where y is
				// the display width, for example 540 - 54 = 486 on a 1080-pixel-wide screen.
				if ("5".equals(itouch)) {
					WindowManager wm = (WindowManager) ChatActivity.this
							.getSystemService(Context.WINDOW_SERVICE);
					int y = wm.getDefaultDisplay().getWidth();
					if (mPopWindow_5s != null) {
						mPopWindow_5s.showAtLocation(getWindow()
								.getDecorView(), Gravity.CENTER, 0,
								y / 2 - y / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch
								+ "s");
					}
				} else if ("0".equals(itouch)) {
					// "0" closes both recording popups and marks the conversation with callstate
					// "3".
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
					}
					if (mPopWindow != null) {
						mPopWindow.dismiss();
					}
					chat.callstate = "3";
				} else {
					// Values 4 down to 1 only refresh the remaining-time text on the popup opened
					// at 5.
					mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
				}
				break;
			case SHENGYIN:// 麦克风音量
				String itouchVoice = (String) msg.obj;
				// The value passed is the countdown number, not a measured level; modulo 5 maps it
				// to an image index from 0 to 4, so 37 gives 2 and the image changes with each
				// second.
				PopWindow
						.changVoice(Integer.valueOf(itouchVoice).intValue() % 5);
				PopWindow.animationDrawable.start();
				break;
			case AUTOSEND:
				// 发送语音
				sendvoice();
				break;
			default:
				break;
			}
		};
	};
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Header back button; it takes the same exit path as the hardware back key.
			case R.id.ll_header_left:// 返回
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "返回");
				goBack();
				break;
			case R.id.ll_header_right:
				// Toggles the conversation popup: a showing popup is closed, otherwise the list is
				// requested again in the background and the popup opens at once, to be filled when
				// C_POP_TOP arrives.
				if (mPopViewTop != null && mPopViewTop.isShowing()) {
					showPopTop();
				} else {
					getFrient();
					showPopTop();
				}
				break;
			case R.id.iv_chat_list_word_voice:// 图片控制发消息事件
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "按住说话");
				// Switching between text and voice input is refused while the conversation waits
				// for the customer's reply, and voice needs mounted external storage for the
				// recording file.
				if (!showQiankeWaitReply()) { // ***判断首次进入钱客，进入改为ture后不能点击***
					if (hasSdcard()) {
						if (StateWordVoice == false) {
							StateWordVoice = true;
							iv_chat_list_word_voice
									.setImageResource(R.drawable.xfb_chat_list_word_icon);
							// 显示语音按钮
							ll_chatting_word.setVisibility(View.GONE);
							fl_chat_list_voice_btn.setVisibility(View.VISIBLE);
						} else {
							StateWordVoice = false;
							iv_chat_list_word_voice
									.setImageResource(R.drawable.xfb_chat_list_voice_icon);
							// 显示输入框
							ll_chatting_word.setVisibility(View.VISIBLE);
							fl_chat_list_voice_btn.setVisibility(View.GONE);
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
				break;
			case R.id.ib_chat_add:// 底部其他功能+
				// The more-actions popup is also refused while the conversation waits for the
				// customer's reply.
				if (!showQiankeWaitReply()) {
					showPopAdd();
				}
				break;
			case R.id.btn_sub:

				// isSend checks the network and may restart the chat service; when it returns
				// false the typed text stays in the input.
				if (isSend()) {
					Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "发送");
					// 钱客首次进来输入框隐藏并且不能点击
					if (!showQiankeWaitReply()) { // ***判断首次进入钱客，进入改为ture防止重复发送***
						String keyWord = et_keywored.getText().toString().trim();
						if (StringUtils.isNullOrEmpty(keyWord)) {
							Utils.toast(mContext, "不能发送空消息！");
						} else {
							Utils.hideSoftKeyBoard(ChatActivity.this);
							sendMessage(keyWord, null, null);
						}
					}
				}
				break;
			case R.id.ll_header_middle:
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "屏蔽好友");
				showPopPingbi();
				break;
			case R.id.add_customer:
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "添加到客户管理");
				// fromstate 1 and type "1" go to CustomerInputActivity; a peer name starting with
				// "l:" has those two characters stripped, so "l:abc" becomes "abc".
				int fromstate = 1;
				Intent intent = new Intent(ChatActivity.this,
						CustomerInputActivity.class);
				intent.putExtra("message", chat);
				intent.putExtra("fromstate", fromstate);
				if (chat != null) {
					if (!StringUtils.isNullOrEmpty(chat.form)
							&& chat.form.contains("l:")
							&& chat.form.startsWith("l:")) {
						intent.putExtra("form", chat.form.substring(2));
					} else {
						intent.putExtra("form", chat.form);
					}
				}

				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.btn_addfriend:// 添加好友
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "添加好友");
				addFriends();
				break;
			case R.id.rl_pingbi:
				// The popup is toggled closed before the request. A contact marked isdelete "1",
				// or a last message flagged blacklisted, means the peer is already blocked, so the
				// tap unblocks; otherwise it blocks.
				showPopPingbi();
				// 去黑名单判定
				ImContact imContact = imDbManager.getAllContact(chat.form);
				String isblacklist = new ChatDbManager(mContext)
						.getLastisblacklist(chat.form);
				if ((imContact != null
						&& !StringUtils.isNullOrEmpty(imContact.isdelete) && "1"
							.equals(imContact.isdelete))
						|| (!StringUtils.isNullOrEmpty(isblacklist) && "1"
								.equals(isblacklist))) {
					removeBlackList();
				} else {
					addBlackList();
				}
				break;
			case R.id.ib_speed:
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "快捷回复");
				// Closes the more-actions popup and opens the quick-reply list in its place.
				mPopViewAdd.dismiss();
				showPop();
				break;
			case R.id.iv_chat_pic: // 发送图片
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "图片");
				if (hasSdcard()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("请选择");
					builder.setItems(new String[] { "拍照", "从相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: // 拍照
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "拍照");
										// ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a
										// small bitmap in the "data" extra, which is why the
										// CAPTURE result scales it before saving.
										Intent camera = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(camera, CAPTURE);
										break;
									case 1: // 从相册选择
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "从相册选择");
										Intent intent = new Intent(
												Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										// The chooser wraps the image pick so the user can choose
										// which app supplies the picture; the result comes back
										// under PICTURE.
										Intent wrapperIntent = Intent
												.createChooser(intent, null);
										startActivityForResult(wrapperIntent,
												PICTURE);
										break;
									}
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				mPopViewAdd.dismiss();
				break;
			case R.id.iv_chat_record_video: // 录制视频
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "视频");
				if (hasSdcard()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							mContext);
					builder1.setTitle("请选择");
					builder1.setItems(new String[] { "录制视频", "从相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: // 摄像头
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "录制视频");
										// Recording goes through the app's own recorder activity,
										// which returns the file, size, length and position extras
										// read in the TAKE_VIDEO case.
										Intent video = new Intent(
												ChatActivity.this,
												ChatRecordVideoActivity_new.class);
										startActivityForResult(video, TAKE_VIDEO);
										break;
									case 1: // 从相册选择视频
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "从相册选择视频");
										Intent intent_picture = new Intent(
												Intent.ACTION_GET_CONTENT);
										intent_picture.setType("video/*");
										Intent wrapperIntent_pick = Intent
												.createChooser(intent_picture,
														null);
										startActivityForResult(wrapperIntent_pick,
												PICK_VIDEO);
										break;
									}
								}
							});
					AlertDialog videoDialog = builder1.create();
					videoDialog.show();
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				mPopViewAdd.dismiss();
				break;
			case R.id.iv_chat_store: // 底部收藏
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "底部收藏");
				Intent intent1 = new Intent(mContext,
						MyCollectionPageActivity.class);
				// "from" = "chat" and the current conversation are passed so the collection page
				// knows where it was opened from and which conversation is open.
				intent1.putExtra("from", "chat");
				intent1.putExtra("chat", chat);
				startActivity(intent1);
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "收藏");
				mPopViewAdd.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * History loads only after scrolling stops with the first row visible, so a fling past the top
	 * asks for one page rather than one per scroll event.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// 停在顶部且还有更早的记录时加载下一页
				if (view.getFirstVisiblePosition() == 0 && isNextPage) {
					chatTask();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	View header_bar;
	
	View ll_header_left,ll_header_middle,ll_header_right;
	private ImageView iv_header_up;
 //头部向下按钮
	TextView tv_head;
	/**
	 * Last OutOfMemoryError from decoding an album picture; the decode loop repeats while it is
	 * set, and a successful pass clears it.
	 */
	private Error error = null;

	/**
	 * Path of the clip being recorded; a new file name is created for each accepted press, and the
	 * send paths read its length for the size field.
	 */
	private String cVoiceFilePath = "";
	/**
	 * Clip size in whole kilobytes from File.length() / 1024, so a 37 900-byte file counts as 37.
	 */
	private int viiceSize = 0;
	private int voiceTime = 0;
	/**
	 * True while the voice button replaces the text input; picking a quick reply forces it back to
	 * false.
	 */
	private boolean StateWordVoice = false;
	/**
	 * Sample size for album decoding. It starts at 1, jumps to the file's size in megabytes
	 * rounded up when the file is over 1 MB, grows by one after each OutOfMemoryError, and returns
	 * to 1 after success.
	 */
	private int size = 1;
	private ImageView ib_speed;

	/**
	 * Touch y at press and at the latest move or release; an upward slide of more than 2.5 times
	 * the button height switches to the cancel state.
	 */
	float Y1;
	float Y2;
	Bitmap bitmap;
	private ChatDbManager chatDbManager;
	private FilePostUpload_XFB filePostUpload;
	/**
	 * Row ids whose voice upload is running. getItemView runs again every time a row is bound, so
	 * this set keeps a pending row from starting a second upload until the first one calls back.
	 */
	private final Set<String> uploadingVoices = new HashSet<String>();
	ImContact imContact;
	/**
	 * Contact table access, created anew in switchChat and used for blacklist and friend lookups
	 * and for the contact rows written after a reply.
	 */
	private ImDbManager imDbManager;
	private LayoutInflater mInflater;
	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	int mScreenHeight;
	int mScreenWidth;
	/**
	 * Timer driving the playback animation. The handler drops it when the count hits 0, and
	 * switchPicture cancels it before starting playback on another row.
	 */
	Timer mTimer;
	private String realname;
	/**
	 * Builder of the waiting-for-reply dialog; it is not cancellable, and its button finishes the
	 * activity.
	 */
	SolvivoDialog.Builder solvivoDialog;
	/**
	 * Marks the current clip as sent so ACTION_UP and the automatic send at 60 s cannot both send
	 * it; the delayed start resets it to false for each new recording.
	 */
	private boolean issend = false;
	/**
	 * Set by a long press on a text bubble. Link and phone spans check it and skip their action
	 * once, so the click that ends a long press does not also open the link, and each span click
	 * resets it.
	 */
	private boolean flag = false;

	/**
	 * Frame index written by the animation handler; the frame actually drawn comes from msg.what.
	 */
	private int voiceAnimFrame = 0;
	private int voiceSecondsLeft = 0;
	private int voiceIsComMsg = 0;

	public static boolean hasSdcard() {
		// True only when the external storage state equals MEDIA_MOUNTED, so storage mounted
		// read-only also counts as no card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/* 发送语音 */
	private void sendvoice() {
		// Automatic send at the 60-second limit. If ACTION_UP already sent the clip (issend),
		// nothing is done. Otherwise the countdown loop is stopped and the recorder closed before
		// the state is read.
		if (issend == true) {
			UtilsLog.e("=====", "closeThreadTouch_sendvoice1");
		} else {
			UtilsLog.e("=====", "closeThreadTouch_sendvoice2");
			closeThreadTouch = false;
			threadTouch = null;
			{
				if (voiceEncoder != null)
					try {
						voiceEncoder.stopRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				if (state == 0) {
					// A press judged too short shows the short-press image for 800 ms, then closes
					// the popup and restores the normal image and state 1.
					Handler handler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							mPopWindow.dismiss();
							PopWindow.changeImg1();
							state = 1;

							return true;
						}
					});
					handler.sendEmptyMessageDelayed(0, 800);

				} else {
					// State 2 (finger slid up) sends nothing and falls through to closing the
					// popups; state 1 sends the clip.
					if (state == 1) {// 发送语音
						issend = true;
						UtilsLog.e("=====", issend + "state=1");
						// The length is fixed at 60 because this path runs only when the countdown
						// reaches its limit.
						voiceTime = 60;
						File f = new File(cVoiceFilePath);
						viiceSize = (int) (f.length() / 1024);

						// Voice body is "sizeKB;seconds;longitude;latitude"; a 37 KB clip at
						// longitude 116.3 and latitude 39.9 gives "37;60;116.3;39.9". The row code
						// later reads the length back from field 1.
						StringBuffer sbuffer = new StringBuffer();
						sbuffer.append(viiceSize);
						sbuffer.append(";");
						sbuffer.append(voiceTime);
						sbuffer.append(";");
						String lan = LOCATION_X;
						String lng = LOCATION_Y;
						sbuffer.append(lan);// 地理位置
						sbuffer.append(";");
						sbuffer.append(lng);

						sendMessage(sbuffer.toString(), "voice", cVoiceFilePath);// 发送语音

					}
					// Resets the countdown popup text to five seconds so the next recording starts
					// from the right label.
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
						mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
					}
					mPopWindow.dismiss();
					PopWindow.changeImg1();

					state = 1;
				}

			}
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		return super.onTouchEvent(event);
	}



	// 当点击通知过来的；
	@Override
	protected void onNewIntent(Intent intent) {
		// A logged-out user is sent to the login screen and the activity finishes.
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
		// Registers this activity with the chat service again, since goBack clears the reference.
		ChatService_XFB.CurrentChatActivity = this;
		// Only the refresh action replaces the conversation and sends forwarded content; onResume,
		// which runs next, calls switchChat and reloads everything for the new chat.
		if ("com.solvivo.xf.intent.chat.refresh.xfb".equals(intent.getAction())) {
			isFromNotifc = true;
			chat = (Chat) intent.getSerializableExtra("message");
			isnotice = intent.getStringExtra("isnotice");
			transfermessage = intent.getStringExtra("transfermessage");
			transfertype = intent.getStringExtra("transfertype");
			transferdataname = intent.getStringExtra("transferdataname");
			isback = intent.getStringExtra("isback");
			if (!StringUtils.isNullOrEmpty(transfertype)) {
				if ("chat".equals(transfertype)) {
					sendMessage(transfermessage, null, null);
				} else if ("video".equals(transfertype)) {
					sendMessage(transfermessage, "video", transferdataname);
				} else if ("img".equals(transfertype)) {
					sendMessage(transfermessage, "img", transferdataname);
				}
			}
			if (chat != null) {
				if (!StringUtils.isNullOrEmpty(chat.username)) {
					// The first two characters of the owner name are a prefix such as "x:", so
					// "x:agent01" compares as "agent01"; a conversation owned by another account
					// closes this screen.
					String currentUsername = chat.username.substring(2);
					UtilsLog.e("chat", currentUsername);
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
						if (!currentUsername.equals(mApp.getUserInfo_Xfb().username)) {
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Each return to the screen refreshes the location, reloads the quick replies, marks this as
	 * the current chat page and calls switchChat, which reloads history from the first page.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		// The location feeds the voice message bodies; LOCATION_X takes the longitude and
		// LOCATION_Y the latitude.
		info = AgentApp.getSelf().getSolvivoLocationManager().getInfo();
		if (info != null) {
			LOCATION_X = String.valueOf(info.getLongitude());
			LOCATION_Y = String.valueOf(info.getLatitude());
		}
		isnotice = getIntent().getStringExtra("isnotice");
		
		// Reloads the quick replies so changes made in EditReplyActivity appear; the item click
		// listener set by the C_POP_BOTTOM case stays on lv_pop_bottom, so only the adapter is
		// replaced here.
		list_bottom_new = db.queryStrings(ReplyQuickInfo.class, "content");
		if (list_bottom != null || list_bottom.size() != 0) {
			list_bottom.clear();
		}

		if (list_bottom_new != null) {
			for (int i = 0; i < list_bottom_new.size(); i++) {
				if (!StringUtils.isNullOrEmpty(list_bottom_new.get(i))) {
					list_bottom.add(list_bottom_new.get(i));
				}
			}
		}
		myArrayAdapter = new MyArrayAdapter();
		lv_pop_bottom.setAdapter(myArrayAdapter);
		// 标记当前聊天页面，其他聊天相关页面置空
		ChatService_XFB.CurrentChatActivity = this;
		ChatService_XFB.CurrentChatListActivity = null;
		ChatService_XFB.CurrentChatHomeActivity = null;
		ChatService_XFB.CurrentZiXunListActivity = null;
		ChatService_XFB.CurrentChatRadarorRecActivity = null;

		ArrayList<Chat> li = new ArrayList<Chat>();
		// The header-right button, which opens the other conversations, is shown only when the
		// database has at least one of them.
		li = new ChatDbManager(mContext).getDistinctUser_New(chat.user_key);
		if (li == null || li.size() == 0) {
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
		}



		// "callXF" conversations also query the radar bar shown at the top.
		if (!StringUtils.isNullOrEmpty(chat.housetype)) {
			if ("callXF".equals(chat.housetype)) {
				new ChatRadarAsy().execute();
			}
		}

		{
			switchChat();
		}

		// In qianke mode the prepared message is placed in the input with the cursor at its end,
		// ready for the user to edit and send.
		if (!StringUtils.isNullOrEmpty(from) && "qianke".equals(from)) {
			recommendID = getIntent().getStringExtra("recommendID");
			tempname = getIntent().getStringExtra("tempname");
			et_keywored.setText(qiankeContent);
			et_keywored.setSelection(qiankeContent.length());
		}
		
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the user is not logged in, the login screen opens and the activity finishes, and none
		// of the fields below are set up.
		super.onCreate(savedInstanceState);
		context = this;
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		} else {
			Analytics.showPageView("新房帮app-2.6.1-聊天详情页");
			setContentView(R.layout.xfb_chat);
			from = getIntent().getStringExtra("from");
			qianke_reply = getIntent().getIntExtra("qianke_reply", 0);
			db = mApp.getDb_Xfb();
			if (chatDbManager == null) {
				chatDbManager = new ChatDbManager(mContext);
			}

			TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			initViews();
			registerListener();
			// 录音
			WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int w = wwm.getDefaultDisplay().getWidth();
			// Recording popups are sized from the display width: w/2 and w/2 - w/20 for the main
			// one, and w/2 and w/10 for the countdown one, for example 540, 486 and 108 on a
			// 1080-pixel-wide screen.
			mPopWindow = new PopWindow(ChatActivity.this, null, w / 2, (w / 2) - (w / 20));
			mPopWindow_5s = new PopWindow_5s(ChatActivity.this, null, w / 2, (w / 10));
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Seeds the quick-reply table off the UI thread. An empty table gets nine rows
					// with replyid 1 to 9: four texts, four blank rows and a final edit entry.
					list_bottomnew = db.getList(ReplyQuickInfo.class, "SELECT * FROM ReplyQuickInfo");
					if (list_bottomnew == null || list_bottomnew.size() == 0) {
						for (int i = 0; i < 9; i++) {
							ReplyQuickInfo info = new ReplyQuickInfo();
							if (i == 0) {
								info.content = "您好，很高兴为您服务，有什么可以帮您的吗？";
							} else if (i == 1) {
								info.content = "我们楼盘有多种户型可供选择，您想买多大面积？什么户型呢？预算是多少？";
							} else if (i == 2) {
								info.content = "近期，我们楼盘将有优惠推出，预购从速";
							} else if (i == 3) {
								info.content = "为了方便日后的沟通，可以留下您的联系方式吗？";
							} else if (i == 4) {
								info.content = "";
							} else if (i == 5) {
								info.content = "";
							} else if (i == 6) {
								info.content = "";
							} else if (i == 7) {
								info.content = "";
							} else {
								info.content = "自定义";
							}
							// Each row records the current local time as its edit time in this
							// Chinese date pattern.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
							String rev = sdf.format(new java.util.Date());
							info.replyid = String.valueOf(i + 1);
							info.edittime = rev;
							db.addNoThread(info, "ReplyQuickInfo");
						}
					} else {
						// A table with exactly six rows has row "6" deleted, and rows 6 to 9 are
						// then written from one reused object: three blanks and the edit entry,
						// leaving nine in all.
						if (list_bottomnew != null && list_bottomnew.size() == 6) {
							db.delete("ReplyQuickInfo", "replyid='6'");
							ReplyQuickInfo info = new ReplyQuickInfo();
							for (int i = 5; i < 9; i++) {
								if (i == 5) {
									info.content = "";
								} else if (i == 6) {
									info.content = "";
								} else if (i == 7) {
									info.content = "";
								} else if (i == 8) {
									info.content = "自定义";
								}
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
								String rev = sdf.format(new java.util.Date());
								info.replyid = String.valueOf(i + 1);
								info.edittime = rev;
								db.addNoThread(info, "ReplyQuickInfo");
							}
						}
					}
					list_bottom_new = db.queryStrings(ReplyQuickInfo.class, "content");
					// Blank entries are removed from the loaded strings; stepping i back after a
					// removal keeps the following element from being skipped.
					for (int i = 0; i < list_bottom_new.size(); i++) {
						if ("".equals(list_bottom_new.get(i))) {
							list_bottom_new.remove(i);
							i--;
						}
					}

					// The handler re-reads the column and builds the popup adapter on the UI
					// thread.
					handler.sendEmptyMessage(C_POP_BOTTOM);
				}
			}).start();
			ChatService_XFB.CurrentChatActivity = this;
			// Conversation passed by the caller; its message text becomes the qianke prefill.
			chat = (Chat) getIntent().getSerializableExtra("message");
			if (chat != null) {
				qiankeContent = chat.message;
			}

			// Without a Chat extra, a conversation is built from the "realname" and "username"
			// extras; user_key has the form x:<me>_;<peer>_chat, for example
			// "x:agent01_;buyer9_chat", and it keys every database and preference lookup for this
			// chat.
			if (chat == null) {
				chat = new Chat();
				chat.name = getIntent().getStringExtra("realname");
				chat.form = getIntent().getStringExtra("username");
				chat.username = "x:" + mApp.getUserInfo_Xfb().username;
				chat.user_key = "x:" + mApp.getUserInfo_Xfb().username + "_;" + chat.form + "_chat";
				chat.tousername = chat.form;
				chat.agentname = chat.name;
				username = chat.form;
			} else {
				username = chat.tousername;
				if (!StringUtils.isNullOrEmpty(chat.username)) {
					String currentUsername = chat.username.substring(2);
					UtilsLog.e("chat", currentUsername);
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
						if (!currentUsername.equals(mApp.getUserInfo_Xfb().username)) {
							finish();
						}
					}
				}
				// A non-null friend nickname later makes switchChat hide the add-customer
				// controls.
				nickName = db.queryForChat(chat.tousername, mApp.getUserInfo_Xfb().userid);
			}
			// Same handling as onNewIntent for a launch through the refresh action: forwarded
			// content is sent right away.
			if ("com.solvivo.xf.intent.chat.refresh.xfb".equals(getIntent().getAction())) {
				isFromNotifc = true;
				isnotice = getIntent().getStringExtra("isnotice");
				transfermessage = getIntent().getStringExtra("transfermessage");
				transfertype = getIntent().getStringExtra("transfertype");
				transferdataname = getIntent().getStringExtra("transferdataname");
				isback = getIntent().getStringExtra("isback");
				if (!StringUtils.isNullOrEmpty(transfertype)) {
					if ("chat".equals(transfertype)) {
						sendMessage(transfermessage, null, null);
					} else if ("video".equals(transfertype)) {
						sendMessage(transfermessage, "video", transferdataname);
					} else if ("img".equals(transfertype)) {
						sendMessage(transfermessage, "img", transferdataname);
					}
				}
				if (chat != null) {
					if (!StringUtils.isNullOrEmpty(chat.username)) {
						String currentUsername = chat.username.substring(2);
						UtilsLog.e("chat", currentUsername);
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
							if (!currentUsername.equals(mApp.getUserInfo_Xfb().username)) {
								finish();
							}
						}
					}
				}
			}

			// The window resizes for the keyboard so the input bar stays visible, and the keyboard
			// starts hidden.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	private void registerListener() {
		ll_header_middle.setOnClickListener(onClicker);
		rl_pingbi.setOnClickListener(onClicker);
		btn_addfriend.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);
		ll_header_right.setOnClickListener(onClicker);
		btn_sub.setOnClickListener(onClicker);
		ib_speed.setOnClickListener(onClicker);
		ib_chat_add.setOnClickListener(onClicker);
		iv_chat_pic.setOnClickListener(onClicker);
		iv_chat_record_video.setOnClickListener(onClicker);
		iv_chat_list_word_voice.setOnClickListener(onClicker);
		add_customer.setOnClickListener(onClicker);
		iv_chat_store.setOnClickListener(onClicker);
		// Hold to record: a press starts recording after 600 ms, releasing sends it, and sliding
		// up cancels it.
		btn_chat_list_voice_btn_word.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!hasSdcard()) {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					// Returning false while the conversation waits for a reply means this gesture
					// delivers no further events to the button.
					if (showQiankeWaitReply())
						return false;
					UtilsLog.e("=====", "ACTION_DOWN");
					longTouch = true;
					Y1 = event.getY();
					tdown = System.currentTimeMillis();
					// The delayed start fires only if the finger is still down and no newer press
					// has replaced tdown, so tapping twice quickly cannot start two recordings.
					final long pressTime = tdown;
					Handler handler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							if (longTouch && pressTime == tdown) {
								/*
								 * popWindow框 +启动录音前的准备
								 */
								closeThreadTouch = true;
								// A new recording clears issend and sets state 1; the countdown
								// thread is assigned before it starts because its loop checks that
								// threadTouch still refers to itself.
								issend = false;
								mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
								state = 1;// 正在录音
								updateTimeThreadTouch = new UpdateTimeThreadTouch();
								threadTouch = new Thread();
								threadTouch = new Thread(updateTimeThreadTouch);
								threadTouch.start();

								// Each recording gets a new file in the voice cache directory; its
								// path is kept in cVoiceFilePath for the send paths.
								String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
								cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
										+ cVoiceName;

								voiceEncoder = new VoiceEncoder(cVoiceFilePath);

								try {
									UtilsLog.e("wangxiaoming", "准备录制cVoiceFilePath=" + cVoiceFilePath);
									voiceEncoder.startRecord();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return true;
						}
					});
					handler.sendEmptyMessageDelayed(0, 600);
					break;
				case MotionEvent.ACTION_UP:
					UtilsLog.e("=====", "closeThreadTouch_ACTION_UP2");
					// Stops the countdown loop and the recorder before the clip's file length is
					// read below.
					closeThreadTouch = false;
					threadTouch = null;

					if (voiceEncoder != null)
						try {
							voiceEncoder.stopRecord();
						} catch (Exception e) {
							e.printStackTrace();
						}

					Y2 = event.getY();

					tup = System.currentTimeMillis();
					/*
					 * down~up<0.6s,弹窗提示时间太短
					 */
					if (tup - tdown < 600) {// 小于0.6s
						// Releases within 600 ms of the press count as too short: the delayed
						// start is disabled, the short-press image is shown and state becomes 0,
						// opening the popup if recording never began.
						longTouch = false;
						PopWindow.changeImg();// 改变弹窗的图片
						state = 0;// 时间太短
						if (!mPopWindow.isShowing()) {
							mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						}
					}

					if (state == 0) {// 时间太短取消
						Handler handlercancel = new Handler(new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								mPopWindow.dismiss();
								PopWindow.changeImg1();// 改变弹窗的图片
								state = 1;
								return true;
							}
						});
						// The too-short popup stays for 800 ms and then resets to the normal image
						// and state 1.
						handlercancel.sendEmptyMessageDelayed(0, 800);
						break;

					} else if (state == 1) {// 正常发送
						// Skipped if the automatic send at 60 s already sent this clip.
						if (issend)
							break;
						// Length in whole seconds, truncated, so a 2 700 ms press gives 2; a
						// length over 60 is not sent from here because the automatic send owns
						// that limit.
						voiceTime = (int) ((tup - tdown) / 1000);
						if (voiceTime > 60)
							break;
						issend = true;
						File f = new File(cVoiceFilePath);
						viiceSize = (int) (f.length() / 1024);

						// Same body format as the automatic send,
						// "sizeKB;seconds;longitude;latitude", but with the measured length.
						StringBuffer sbuffer = new StringBuffer();
						sbuffer.append(viiceSize);
						sbuffer.append(";");
						sbuffer.append(voiceTime);
						sbuffer.append(";");
						String lan = LOCATION_X;
						String lng = LOCATION_Y;
						sbuffer.append(lan);
						sbuffer.append(";");
						sbuffer.append(lng);
						sendMessage(sbuffer.toString(), "voice", cVoiceFilePath);
					}
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
						mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
					}
					mPopWindow.dismiss();
					PopWindow.changeImg1();// 改变弹窗的图片
					state = 1;
					break;

				case MotionEvent.ACTION_MOVE:// 手指移动时监听
					Y2 = event.getY();
					// Sliding more than 2.5 times the button height above the press point cancels
					// the clip; with a 120 px button that is over 300 px upward. Moving back below
					// that line returns to state 1 and the normal image.
					if ((Y1 - Y2) > (v.getHeight() * 2.5)) {
						PopWindow.changeImg2();
						state = 2;
					} else {
						if (state == 2) {
							PopWindow.changeImg1();// 改变弹窗的图片
						}
						state = 1;
					}
					break;
				default:
					break;
				}
				// Returning true keeps the rest of the gesture (moves and release) coming to this
				// listener.
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// ---------屏蔽---------//
		pop_me = LayoutInflater.from(ChatActivity.this).inflate(R.layout.xfb_chat_pingbi_item, null);
		// The shield popup's view is inflated once; rl_pingbi and tv_pingbi live inside it rather
		// than in the activity layout.
		rl_pingbi = (RelativeLayout) pop_me.findViewById(R.id.rl_pingbi);
		tv_pingbi = (TextView) pop_me.findViewById(R.id.tv_pingbi);
		// ---------屏蔽---------//

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getWidth();
		header_bar = findViewById(R.id.rl_head);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_header_middle = findViewById(R.id.ll_header_middle);
		iv_header_up = (ImageView) findViewById(R.id.iv_header_up);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_new_message = (TextView) findViewById(R.id.tv_new_message);
		et_keywored = (EditText) findViewById(R.id.et_keywored);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		lv = (ListView) findViewById(R.id.lv);
		// Popup contents are inflated once here and reused by every PopupWindow the show methods
		// create, so views found in them stay valid for the activity's lifetime.
		pop_top = LayoutInflater.from(this).inflate(R.layout.xfb_chat_pop_top, null);
		pop_top.setPadding(0, 0, 0, 0);
		lv_pop_top = (ListView) pop_top.findViewById(R.id.lv_pop_top);
		pop_bottom = LayoutInflater.from(this).inflate(R.layout.xfb_chat_pop_bottom, null);
		pop_bottom.setPadding(0, 0, 0, 0);
		lv_pop_bottom = (ListView) pop_bottom.findViewById(R.id.lv_pop);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);

		pop_bottom_add = LayoutInflater.from(this).inflate(R.layout.xfb_chat_pop_bottom_new, null);
		pop_bottom_add.setPadding(0, 0, 0, 0);
		iv_chat_pic = (ImageView) pop_bottom_add.findViewById(R.id.iv_chat_pic);
		iv_chat_record_video = (ImageView) pop_bottom_add.findViewById(R.id.iv_chat_record_video);
		ib_speed = (ImageView) pop_bottom_add.findViewById(R.id.ib_speed);
		iv_chat_store = (ImageView) pop_bottom_add.findViewById(R.id.iv_chat_store);
		ib_chat_add = (ImageButton) findViewById(R.id.ib_chat_add);

		// 语音输入//
		fl_chat_list_voice_btn = findViewById(R.id.fl_chat_list_voice_btn);
		iv_chat_list_word_voice = (ImageView) findViewById(R.id.iv_chat_list_word_voice);
		ll_chatting_word = findViewById(R.id.ll_chatting_word);
		btn_chat_list_voice_btn_word = (Button) findViewById(R.id.btn_chat_list_voice_btn_word);
		add_customer = (Button) findViewById(R.id.add_customer);

		// ---------复制、转发---------//
		pop_copy = LayoutInflater.from(this).inflate(R.layout.xfb_chat_pop_copy, null);
		tv_copy = (TextView) pop_copy.findViewById(R.id.tv_copy);
		tv_transfer = (TextView) pop_copy.findViewById(R.id.tv_transfer);
		tv_add = (TextView) pop_copy.findViewById(R.id.tv_add);
		tv_store = (TextView) pop_copy.findViewById(R.id.tv_store);
		add_line = pop_copy.findViewById(R.id.add_line);
		store_line = pop_copy.findViewById(R.id.store_line);
		copy_line = pop_copy.findViewById(R.id.copy_line);
		// ---------复制、转发---------//

		ll_radar = (LinearLayout) findViewById(R.id.ll_radar);
		tv_radar_title = (TextView) findViewById(R.id.tv_radar_title);
		tv_radar_loupan = (TextView) findViewById(R.id.tv_radar_loupan);
		tv_radar_keyword = (TextView) findViewById(R.id.tv_radar_keyword);
		iv_pic = (RemoteImageView) findViewById(R.id.iv_pic);
		tv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
		btn_addfriend = (Button) findViewById(R.id.btn_addfriend);
		rl_addfriend = (RelativeLayout) findViewById(R.id.rl_addfriend);

		tv_customerservice = (TextView) findViewById(R.id.tv_customerservice);
		// Distribution accounts get "add to contacts" labels, while others get "add customer"
		// labels, on both the header button and the long-press menu.
		if (mApp.isQudaoDianShang()) {
			add_customer.setText("添加到通讯录");
			tv_add.setText("添加到通讯录");
		} else {
			add_customer.setText("添加到我的客户");
			tv_add.setText("添加客户");
		}
	}

	public void refresh(Chat chat) {
		// Appends a message to the open conversation and marks the conversation read. It also
		// replaces `chat` with that message, so later sends copy their routing fields from it.
		this.chat = chat;
		new ChatDbManager(mContext).updateState(chat.user_key);
		list.add(chat);
		adapter.update(list);
		lv.setSelection(list.size() - 1);
	}

	public void viewNewMessage() {
		// Counts unread messages across all conversations off the UI thread and posts the count,
		// or the failure case, to the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					int count = new ChatDbManager(mContext).getAllNewCount();
					msg.what = C_GET_NEW_MESSAGE;
					msg.obj = count;
				} catch (Exception e) {
					msg.what = C_GET_NEW_MESSAGE_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 千客用户未回复且已发送3条及以上时，提示等待客户回复并关闭页面
	 */
	private boolean showQiankeWaitReply() {
		// Blocks the user only for a qianke conversation where the customer has not written or
		// answered, at least three messages have been sent, and qianke_reply is 0. With three
		// sends and no reply, it shows the dialog and returns true, and callers then skip their
		// action; with two sends it returns false.
		if (new ChatDbManager(mContext).getUser_qianke(chat.user_key)) {// 是千客
			int send_count = new ChatDbManager(mContext).getQiankeSendCount(chat.user_key);
			if (new ChatDbManager(mContext).getUser_iscomMsg(chat.user_key)
					|| new ChatDbManager(mContext).getUser_isAnswer(chat.user_key) || send_count < 3
					|| qianke_reply != 0) {
				return false;
			}
			solvivoDialog = new SolvivoDialog.Builder(mContext);
			solvivoDialog.setCancelable(false);
			solvivoDialog.setMessage("请等待客户回复").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			solvivoDialog.show();
			return true;
		} else {
			return false;
		}
	}


	public void showPopCopy(View tv_chatcontent) {
		// Toggles the copy menu. It appears 80 px above the top edge of the pressed bubble,
		// because showAsDropDown is given a y offset of minus the bubble height minus 80. A second
		// call while it shows closes it, which is how each menu action dismisses it.
		if (mPopViewCopy == null) {
			mPopViewCopy = new PopupWindow(pop_copy,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewCopy.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewCopy.setOutsideTouchable(true);
			mPopViewCopy.showAsDropDown(tv_chatcontent, 0, -tv_chatcontent.getHeight() - 80);
			mPopViewCopy.update();
		} else if (mPopViewCopy.isShowing()) {
			mPopViewCopy.dismiss();
			mPopViewCopy = null;
		} else {
			mPopViewCopy = null;
			mPopViewCopy = new PopupWindow(pop_copy,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewCopy.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewCopy.setOutsideTouchable(false);
			mPopViewCopy.showAsDropDown(tv_chatcontent, 0, -tv_chatcontent.getHeight() - 80);
			mPopViewCopy.update();
		}
	}

	public void showPopAdd() {
		// Toggles the more-actions popup above the bottom bar: with BOTTOM gravity the y offset
		// equals the bar's height, and the x offset is 80 px from the left.
		Utils.hideSoftKeyBoard(this);
		if (mPopViewAdd == null) {
			mPopViewAdd = new PopupWindow(pop_bottom_add,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewAdd.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewAdd.setOutsideTouchable(true);
			mPopViewAdd.showAtLocation(ib_chat_add,
					Gravity.LEFT | Gravity.BOTTOM, 80, rl_bottom.getHeight());
			mPopViewAdd.update();
		} else if (mPopViewAdd.isShowing()) {
			mPopViewAdd.dismiss();
			mPopViewAdd = null;
		} else {
			mPopViewAdd = null;
			mPopViewAdd = new PopupWindow(pop_bottom_add,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewAdd.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewAdd.setOutsideTouchable(false);
			mPopViewAdd.showAtLocation(ib_chat_add,
					Gravity.LEFT | Gravity.BOTTOM, 80, rl_bottom.getHeight());
			mPopViewAdd.update();
		}
	}

	private boolean isSend() {
		// Returns false only when the device has no network, which also stops the chat service.
		// With a network, a service marked disconnected is stopped and started again, and the
		// result is still true; exceptions keep the value reached so far.
		boolean isSend = false;
		try {
			if (!Tools.isNetConn(mContext)) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接");
				ChatService_XFB.isConnect = false;
				stopService(new Intent(mContext, ChatService_XFB.class));
			} else {
				isSend = true;
				if (!ChatService_XFB.isConnect) {
					ChatService_XFB.isConnect = false;
					stopService(new Intent(mContext, ChatService_XFB.class));
					startService(new Intent(mContext, ChatService_XFB.class));
					isSend = true;
				}
			}
		} catch (Exception e) {
		}
		return isSend;
	}

	private void sendMessage(String message, String command, String dataname) {
		// Builds an outgoing Chat from the conversation template, with command "chat" when none is
		// given, and routes it by type. Text is stored and sent at once; voice is stored and
		// appended, and its row uploads the file and then sends it; image and video are only
		// stored here.
		Chat c = new Chat();
		if (!StringUtils.isNullOrEmpty(command)) {
			c.command = command;
		} else {
			c.command = "chat";
		}
		if (qianke_reply == 1) {
			c.isanswer = "1";
		}
		c.agentname = chat.agentname;
		c.form = chat.username;
		c.sendto = chat.tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
		c.type = "xf";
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
		// A random UUID pairs this row with the delivery check in send, which later looks the
		// message up by this key.
		c.messagekey = UUID.randomUUID().toString();
		// falg values used here: "0" while pending or uploading, "1" once the file is uploaded or
		// downloaded, "2" after a failure, and "" for new image and video rows.
		c.falg = "0";
		boolean user_qianke = new ChatDbManager(mContext).getUser_qianke(chat.user_key);
		boolean user_radar = new ChatDbManager(mContext).getUser_radar(chat.user_key);
		shareUtils = new ShareUtils(mContext);
		answerstate = shareUtils.getStringForShare("answerinfo", chat.user_key + "_answerstate");
		String business_id = shareUtils.getStringForShare("answerinfo", chat.user_key + "_business_id");
		
		// A stored answer state of "1" for this conversation turns the message into a "callXF"
		// message carrying the stored business id, regardless of the conversation's own house
		// type.
		if (!StringUtils.isNullOrEmpty(answerstate) && "1".equals(answerstate)) {
			c.housetype = "callXF";
			c.business_id = business_id;
		} else {
			c.business_id = chat.business_id;
			c.housetype = chat.housetype;
		}

		if ("chat".equals(c.command)) {
			Utils.hideSoftKeyBoard(this);
			et_keywored.setText("");
			qiankeContent = "";
			
			// Radar and qianke conversations also get a copy in their own table, besides the main
			// chat table below.
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar ) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
					c.housetype = chat.housetype;
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;

			list.add(c);
			if (adapter == null)
				adapter = new ChatMsgViewAdapter(mContext, list);
			// The position is captured before the update; setSelection is posted again so it runs
			// after the list has been laid out with the new row.
			final int position = list.size() - 1;

			adapter.update(list);
			lv.setSelection(lv.getCount()); // 最后一项

			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					lv.setSelection(position);
				}
			});
			send(c, position);
			

		} else if ("voice".equals(c.command)) {
			c.messagetype = "voiceMessage";
			c.dataname = dataname;
			// videoInfo keeps the "size;seconds;lon;lat" body and message is emptied until the
			// upload returns a URL; the row code then sets message to URL;videoInfo before
			// sending.
			c.videoInfo = message;
			c.message = "";
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;
			list.add(c);
			if (adapter == null)
				adapter = new ChatMsgViewAdapter(mContext, list);
			final int position = list.size() - 1;

			adapter.update(list);
			lv.setSelection(position);// 最后一项
		} else if ("img".equals(c.command)) {
			c.messagetype = "imgMessage";
			c.dataname = dataname;
			c.falg = "";
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;
		} else if ("video".equals(c.command)) {
			c.messagetype = "videoMessage";
			c.dataname = dataname;
			c.videoInfo = message;
			c.message = "";
			c.falg = "";
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled camera or picker sends nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:// 返回相机信息
				Bundle bundle = data.getExtras();
				// The camera's "data" thumbnail is scaled 2x, for example 160 x 120 to 320 x 240,
				// saved as a JPEG at quality 90 in the small-image cache and sent as an image
				// message.
				Bitmap cbitmap = (Bitmap) bundle.get("data");// 对应photo
				Matrix cMatrix = new Matrix();
				cMatrix.setScale(2.0f, 2.0f);
				cbitmap = Bitmap.createBitmap(cbitmap, 0, 0,
						cbitmap.getWidth(), cbitmap.getHeight(), cMatrix, true);
				String cImgName = ChatFileCacheManager.getInstance().createImgFile();
				String cImgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + cImgName;
				if (!StringUtils.isNullOrEmpty(cImgName)) {
					try {
						FileOutputStream fos = new FileOutputStream(cImgFilePath);
						if (cbitmap != null) {
							cbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						}
						fos.flush();
						fos.close();
					} catch (Exception ex) {
						ex.printStackTrace();// 写文件出现异常
						return;
					}
					sendMessage("", "img", cImgFilePath);
				}else{
					UtilsLog.d("chatdebug", "chatactivity——————》创建图片文件出现问题");
				}

				break;
			case 201:// 返回图片
				Uri uri = data.getData();
				// The picked URI must pass the image check, and the content is then copied to a
				// local file before decoding.
				if (!AlbumAndComera.isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确!");
					return;
				}
				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				do {
					try {
						ContentResolver contentResolver = mContext.getContentResolver();
						InputStream input = contentResolver.openInputStream(uri);
						String filePath = AlbumAndComera.convertStream2File(input);
						File file = new File(filePath);
						// Files over 1 MB are sampled by their size in megabytes rounded up: a 3.4
						// MB file gives ceil(3.4) = 4, so the picture decodes at a quarter of its
						// width and height.
						if (file.length() > 1024 * 1024) {
							size = Math.max(size, (int) Math.ceil((float) 1 * new File(filePath).length()
									/ (1024 * 1024)));
						}
						options.inSampleSize = size;
						try {
							AlbumAndComera.compressForupload(filePath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The sampled bitmap overwrites the copied file as a JPEG at quality 80,
						// and that file is sent.
						bitmap = BitmapFactory.decodeFile(filePath, options);
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(filePath));
						}
						imagePath = filePath;
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							sendMessage("", "img", imagePath);
						}
						error = null;
						size = 1;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} while (error != null);

				break;
			case 202:// 返回录制视频信息
				UtilsLog.e("ChatActivity", "从创建视频文件跳回");
				Bundle extras = data.getExtras();
				String videoFile = extras.getString("videoFile");
				UtilsLog.i("fangyuan", "videoFile==" + videoFile);
				// Recorded video body is "size;seconds;lan;lng;positionInfo"; if size or length is
				// 0 the first two fields are left out and only the location part is sent.
				StringBuffer sbuffer = new StringBuffer();
				int videoSize = extras.getInt("videoSize");
				int videoTime = extras.getInt("videoTime");
				if (videoSize != 0 && videoTime != 0) {
					sbuffer.append(videoSize);// 视频大小
					sbuffer.append(";");
					sbuffer.append(videoTime);// 视频时长
					sbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "录制视频，返回数据出现问题");
				}
				double lan = extras.getDouble("lan", -1);
				double lng = extras.getDouble("lng", -1);
				String positionInfo = extras.getString("positionInfo");// 地址信息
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
			case 203:// 返回视频

				Log.e("ChatActivity", "从相册中返回视频的信息~~~~~~~~~~~~~~~~~~~~");
				Uri videoUri = null;
				videoUri = data.getData();
				// On Android 4.4 and later the picker's URI is converted with ImageCutUtils before
				// querying, and the original URI is kept when that returns null.
				boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; // 判断版本是否在4.4以上
				if (isKitKat) {
					Uri pathUri = ImageCutUtils.getContentPath(mContext, videoUri);
					if (pathUri != null) {
						videoUri = pathUri;
					}
				}
				Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
				cursor.moveToFirst();
				try {
					// Reading column 8 (duration in ms) also probes the row; if that throws, the
					// cursor is closed and nothing is sent.
					UtilsLog.e("ChatActivity", "视频信息为：" + cursor.getString(8));
				} catch (Exception e) {
					cursor.close();
					return;
				}
				UtilsLog.e("ChatActivity", "从创建视频文件跳回");
				// Column 1 is taken as the file path, and only paths containing ".mp4" are
				// accepted.
				String videoPickFile = cursor.getString(1);
				if (!videoPickFile.contains(".mp4")) {
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					break;
				}
				UtilsLog.e("ChatActivity", "从创建视频文件大小为：" + cursor.getString(3));
				StringBuffer pickSbuffer = new StringBuffer();
				// Column 3 is bytes; the limit uses whole megabytes from integer division. 6 500
				// 000 bytes gives 6347 KB and 6 MB, which is rejected, while 6 000 000 bytes gives
				// 5859 KB and 5 MB, which passes.
				int videoPickSize = Integer.valueOf(cursor.getString(3)) / 1024;
				if (((videoPickSize / 1024) > 5)) {
					Utils.toast(mContext, "该视频过大，仅支持5M以内的视频，您可以去录制一段");
					cursor.close();
					break;
				}
				int sourceVideoPickTime = Integer.valueOf(cursor.getString(8));
				// 时长以毫秒计，不足一秒按一秒向上取整
				int videoPickTime = 0;
				// Milliseconds are rounded up to whole seconds: 12 300 ms becomes 13 and 12 000 ms
				// stays 12.
				if (sourceVideoPickTime % 1000 > 0) {
					videoPickTime = sourceVideoPickTime / 1000 + 1;
				} else {
					videoPickTime = sourceVideoPickTime / 1000;
				}
				UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + videoPickTime);
				if (videoPickSize != 0 && videoPickTime != 0) {
					pickSbuffer.append(videoPickSize);// 视频大小
					pickSbuffer.append(";");
					pickSbuffer.append(videoPickTime);// 视频时长
					pickSbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "选择视频出现问题！");
				}
				// Picked videos carry -1 for both location fields, and the row code shows a
				// distance only when those fields are 0 or more, so no distance appears for them.
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("");// positionInfo
				UtilsLog.e("ChatActivity", "录制视频返回的数据位：" + pickSbuffer.toString());
				if (!StringUtils.isNullOrEmpty(videoPickFile)) {
					sendMessage(pickSbuffer.toString(), "video", videoPickFile);
				}
				cursor.close();

				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void switchChat() {
		// Resets everything for the current `chat`: the contact list, the input, header and shield
		// labels, the add-friend bar, and the history. A new list, adapter and paging cursor are
		// set before chatTask so its first page replaces the list instead of being prepended.
		getFrient();
		et_keywored.setText("");
		imDbManager = new ImDbManager(mContext);
		if (chat != null) {
			// Tells the chat service which conversation is open.
			ChatService_XFB.toUserName = chat.user_key;
			username = chat.tousername;
		}
		nickName = db.queryForChat(chat.tousername, mApp.getUserInfo_Xfb().userid);
		if (nickName != null) {
			add_customer.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
			add_line.setVisibility(View.GONE);
			// Nicknames longer than 11 characters are cut to 11 plus "...".
			if (nickName.length() > 11) {
				tv_head.setText(nickName.substring(0, 11) + "...");
			} else {
				tv_head.setText(nickName);
			}
			ll_header_middle.setClickable(true);
			iv_header_up.setVisibility(View.VISIBLE);
		} else {
			// Peers whose name starts with "x:" or "客服" cannot be added as customers, and their
			// header is not clickable.
			if (!StringUtils.isNullOrEmpty(chat.tousername) && chat.tousername.contains("x:")
					&& chat.tousername.startsWith("x:") || chat.tousername.contains("客服")
					&& chat.tousername.startsWith("客服")) {
				add_customer.setVisibility(View.GONE);
				tv_add.setVisibility(View.GONE);
				add_line.setVisibility(View.GONE);
				ll_header_middle.setClickable(false);
				iv_header_up.setVisibility(View.GONE);
			} else {
				add_customer.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.VISIBLE);
				add_line.setVisibility(View.VISIBLE);
				ll_header_middle.setClickable(true);
				iv_header_up.setVisibility(View.VISIBLE);
			}
			tv_head.setText(chat.agentname);
			if (!StringUtils.isNullOrEmpty(chat.agentname)
					&& (chat.agentname.startsWith("x:") || chat.agentname.startsWith("l:"))) {
				tv_head.setText(chat.agentname.substring(2));
			}
			// Asks the server whether this peer is already recorded; a matching result hides the
			// add-customer controls.
			new isAddCustomerAsy().execute();
		}
		String isdelete = imDbManager.imContactVisibleOrNot(chat.form);

		String isblacklist = new ChatDbManager(mContext).getLastisblacklist(chat.form);

		if ((!StringUtils.isNullOrEmpty(isblacklist) && "1".equals(isblacklist))
				|| (!StringUtils.isNullOrEmpty(isdelete) && "1".equals(isdelete))) {
			tv_pingbi.setText("取消屏蔽");
		} else {
			tv_pingbi.setText("屏蔽客户");
		}

		// Fetches the peer profile for avatars and ids in the background; the adapter is told to
		// redraw when it arrives.
		new getData().execute();

		list = new ArrayList<Chat>();
		adapter = new ChatMsgViewAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(onScrollListener);
		_id = 10000000;
		PAGE_INDEX = 0;

		// Marks the conversation read before the first page and the unread count are loaded.
		new ChatDbManager(mContext).updateState(chat.user_key);
		chatTask();
		viewNewMessage();
		// query寻找联系人表中对应对象的信息（包括是否屏蔽）
		if (!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("x:") && chat.form.startsWith("x:")) {
			imContact = imDbManager.getAllContact(chat.form.substring(2));
		} else {
			imContact = imDbManager.getAllContact(chat.form);
		}
		// A contact with isDeleteFriend "0" gets the add-friend prompt, which hides itself 3 s
		// later through ADDFRIEND.
		if (imContact != null && !StringUtils.isNullOrEmpty(imContact.isDeleteFriend)
				&& "0".equals(imContact.isDeleteFriend)) {
			username = imContact.username;
			realname = imContact.realname;
			rl_addfriend.setVisibility(View.VISIBLE);

			iv_pic.setVisibility(View.VISIBLE);
			btn_addfriend.setVisibility(View.VISIBLE);
			tv_addfriend.setText("是否添加" + imContact.realname + "为好友?");
			Message newMessage = new Message();
			newMessage.what = ADDFRIEND;
			handler.sendMessageDelayed(newMessage, 3000);
		} else {
			rl_addfriend.setVisibility(View.GONE);
		}
		// The customer-service label appears when either the peer name or the conversation key
		// contains "客服".
		if ((!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("客服"))
				|| (!StringUtils.isNullOrEmpty(chat.user_key) && chat.user_key.contains("客服"))) {
			tv_customerservice.setVisibility(View.VISIBLE);
		} else {
			tv_customerservice.setVisibility(View.GONE);
		}
	}

	/**
	 * 独立线程获取聊天记录
	 */
	private void chatTask() {
		// Loads the page older than _id on a worker thread. An empty result posts nothing and
		// leaves isNextPage as it was, while an exception posts the failure case, which allows
		// another attempt on the next scroll to the top.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					li = new ChatDbManager(mContext).getChatList(chat.user_key, _id);
					if (li == null || li.size() == 0) {
						return;
					}
					msg.what = C_CHAT_REQ;
					msg.obj = li;
				} catch (Exception e) {
					msg.what = C_CHAT_REQ_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 合并消息与雷达联系人列表，相同key的条目合并未读数
	 */
	protected ArrayList<Chat> Compare() {
		// Merges the message and radar conversation lists. An entry found in both has the radar
		// unread count added to it; the result lists message-only entries, then radar-only
		// entries, then merged ones. For message A(2), B(1) and radar B(3), C(4) the result is
		// A(2), C(4), B(4).
		ArrayList<Chat> li = new ArrayList<Chat>();
		ArrayList<Chat> same = new ArrayList<Chat>();
		ArrayList<Chat> li_message = new ArrayList<Chat>();
		ArrayList<Chat> li_radar = new ArrayList<Chat>();
		li_message = new ChatDbManager(mContext).getDistinctUser(chat.user_key);
		li_radar = new ChatDbManager(mContext).getDistinctUserRadar(chat.user_key);
		for (int i = 0; i < li_message.size(); i++) {
			for (int j = 0; j < li_radar.size(); j++) {
				if (li_message.get(i).user_key.equals(li_radar.get(j).user_key)) {
					li_message.get(i).newcount = li_message.get(i).newcount + li_radar.get(j).newcount;
					same.add(li_message.get(i));
				}
			}
		}
		for (int i = 0; i < li_message.size(); i++) {
			boolean f1 = true;
			for (int j = 0; j < same.size(); j++) {
				if (li_message.get(i).user_key.equals(same.get(j).user_key)) {
					f1 = false;
				}
			}
			if (f1) {
				li.add(li_message.get(i));
			}
		}
		for (int i = 0; i < li_radar.size(); i++) {
			boolean f1 = true;
			for (int j = 0; j < same.size(); j++) {
				if (li_radar.get(i).user_key.equals(same.get(j).user_key)) {
					f1 = false;
				}
			}
			if (f1) {
				li.add(li_radar.get(i));
			}
		}
		li.addAll(same);
		return li;
	}

	private void initSend() {
		// Sends the input text as a chat message from the conversation template, like the text
		// path of sendMessage but without the radar and qianke copies or the stored answer-state
		// override.
		String keyWord = et_keywored.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(keyWord)) {
			Utils.toast(mContext, "不能发送空消息！");
		} else {
			Utils.hideSoftKeyBoard(this);
			Chat c = new Chat();
			c.command = "chat";
			c.form = chat.username;
			c.sendto = chat.tousername;
			c.username = c.form;
			c.tousername = c.sendto;
			c.message = keyWord;
			c.type = "xf";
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
			c.business_id = chat.business_id;
			c.token = chat.token;
			c.projname = chat.projname;
			c.projinfo = chat.projinfo;
			c.housetype = chat.housetype;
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
			c.falg = "0";
			int id = new ChatDbManager(mContext).insertnew(c);
			c._id = id;
			et_keywored.setText("");
			list.add(c);
			int size = list.size() - 1;
			adapter.update(list);
			lv.setSelection(list.size() - 1);
			send(c, size);
			UtilsLog.e("=====", "initSend");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping leaves this page registered with the chat service; only goBack clears the
		// reference.
		ChatService_XFB.CurrentChatActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Stops voice playback so audio does not go on after the screen is destroyed.
		super.onDestroy();
		ChatService_XFB.CurrentChatActivity = this;
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
			voiceDecoder = null;
		}
	}

	/**
	 * 显示或关闭底部弹出菜单
	 */
	public void showPop() {
		// Toggles the quick-reply popup above the bottom bar, offset 55 px from the left; it
		// shares mPopView with the shield popup.
		Utils.hideSoftKeyBoard(this);
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(ib_chat_add, Gravity.BOTTOM | Gravity.LEFT, 55, rl_bottom.getHeight());
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(ib_chat_add, Gravity.BOTTOM | Gravity.LEFT, 55, rl_bottom.getHeight());
				mPopView.update();
			}
		}
	}

	private void getFrient() {
		// Loads the other conversations for the header popup off the UI thread; failures post
		// C_POP_TOP_FAIL, which hides the button.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.what = C_POP_TOP;
					msg.obj = new ChatDbManager(mContext).getDistinctUser_New(chat.user_key);
				} catch (Exception e) {
					msg.what = C_POP_TOP_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public int convertDipOrPx(Context context, int dip) {
		// Rounds half away from zero: at density 1.5, 15 dip gives 22.5 + 0.5 = 23 px and -15 dip
		// gives -22.5 - 0.5 = -23 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	public void showPopTop() {
		// Toggles the conversation popup just below the header-right button; a popup that is not
		// showing is rebuilt before it opens.
		if (mPopViewTop == null) {
			mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewTop.setOutsideTouchable(true);
			mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
			mPopViewTop.update();
		} else {
			if (mPopViewTop.isShowing()) {
				mPopViewTop.dismiss();
				mPopViewTop = null;
			} else {
				mPopViewTop = null;
				mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
				mPopViewTop.setOutsideTouchable(false);
				mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
				mPopViewTop.update();
			}
		}
	}

	/**
	 * android物理返回键处理方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes through goBack; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 关闭当前聊天页面
	 */
	private void goBack() {
		// Clears the chat service's reference to this page. Only when isback is empty and isnotice
		// is set does it open the chat list before finishing; every path finishes the activity.
		ChatService_XFB.CurrentChatActivity = null;
		if (!StringUtils.isNullOrEmpty(isback)) {
			UtilsLog.e("=====", isback);
		} else if (!StringUtils.isNullOrEmpty(isnotice)) {
			Intent intent = new Intent();
			intent.putExtra("from", 1);
			intent.setClass(mContext, ChatListActivity.class);
			startActivity(intent);
		} else {
			if (isFromNotifc) {
				isFromNotifc = false;
			}
			UtilsLog.e("=====", isback + "2");
		}
		finish();
	}

	/**
	 * 独立线程判断发送信息失败、成功
	 */
	public void send(final Chat c, final int size) {
		// Sends a message over the chat service socket as a JSON map; a failed socket send is
		// ignored here. Ten seconds later a worker thread asks the database whether the row with
		// this messagekey failed, and either marks it failed or clears the stored answer state.
		HashMap<String, String> map = new HashMap<String, String>();
		if (AgentApp.getSelf().getUserInfo_Xfb() != null) {
			map.put("agentname", AgentApp.getSelf().getUserInfo_Xfb().realname);

		}
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);
		map.put("business_id", c.business_id);
		map.put("token", c.token);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo);
		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name", c.name);
		map.put("customerId", c.customerId);
		// Messages without an agent id carry the current user's id.
		if (StringUtils.isNullOrEmpty(c.agentId)) {
			map.put("agentId", mApp.getUserInfo_Xfb().userid);
		} else {
			map.put("agentId", c.agentId);
		}

		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);
		map.put("shopID", c.shopID);
		map.put("msgPageName", c.msgPageName);
		map.put("mallName", c.mallName);
		map.put("msgContent", c.message);
		map.put("messagekey", c.messagekey);
		if (!StringUtils.isNullOrEmpty(c.messageid)) {
			map.put("messageid", c.messageid);
		}
		shareUtils = new ShareUtils(mContext);
		answerstate = shareUtils.getStringForShare("answerinfo", chat.user_key + "_answerstate");
		String business_id = shareUtils.getStringForShare("answerinfo", chat.user_key + "_business_id");

		// As in sendMessage, a stored answer state of "1" sends the message as "callXF" with the
		// stored business id.
		if (!StringUtils.isNullOrEmpty(answerstate) && "1".equals(answerstate)) {
			map.put("housetype", "callXF");
			map.put("business_id", business_id);
		} else {
			map.put("housetype", c.housetype);
		}

		try {
			ChatService_XFB.client.send(Tools.getJsonForMap(map));
			UtilsLog.e("=====", "ChatService.client.send");
		} catch (Exception e) {
		}
		UtilsLog.e("chat", "发送");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000 * 10);
				} catch (Exception e) {
				}
				UtilsLog.e("chat", "发送判断");
				// A failed row gets falg "2" on the UI thread, and C_SEND_FAIL redraws so its
				// retry icon appears.
				if (new ChatDbManager(mContext).isFail(c.messagekey)) {
					UtilsLog.e("chat", "发送失败");
					// The row is looked up again on the UI thread, since older records may have
					// been prepended or the contact switched since send time.
					handler.post(new Runnable() {
						@Override
						public void run() {
							c.falg = "2";
							int index = list.indexOf(c);
							if (index >= 0) {
								list.set(index, c);
							}
						}
					});
					handler.sendEmptyMessage(C_SEND_FAIL);
				} else {
					UtilsLog.e("chat", "发送成功");
					// A confirmed send resets the stored answer state to "0", so later messages
					// keep the conversation's own house type.
					shareUtils.setStringForShare("answerinfo", chat.user_key + "_answerstate", "0");
					if (!StringUtils.isNullOrEmpty(from) && "qianke".equals(from)) {
						new SendMsgAsy().execute();
					}
				}
			}
		}).start();
	}

	class SendMsgAsy extends AsyncTask<String, Void, Attest> {

		/**
		 * Reports a sent qianke message with the user id, recommendID, type "send" and tempname;
		 * the result is not used.
		 */
		protected Attest doInBackground(String... arg0) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			pairs.put("id", recommendID);
			pairs.put("type", "send");
			pairs.put("tempname", tempname);
			Attest xfdetail = null;
			try {
				xfdetail = HttpApi.getBeanByPullXml("178.aspx", pairs, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xfdetail;
		}

		@Override
		protected void onPostExecute(Attest result) {
			super.onPostExecute(result);
		}
	}

	private String next() {

		// Builds a timestamp-style key: year, month and day, the hour without zero padding (%tk),
		// minutes, seconds, then a five-digit sequence. seq is a local reset to 0 on each call and
		// post-incremented in the call, so 9:05:07 ends in "9050700000".
		Date date = new Date();
		StringBuilder buf = new StringBuilder();
		int seq = 0;
		final int ROTATION = 99999;
		if (seq > ROTATION)
			seq = 0;
		buf.delete(0, buf.length());
		date.setTime(System.currentTimeMillis());
		return String.format("%1$tY%1$tm%1$td%1$tk%1$tM%1$tS%2$05d", date, seq++);
	}
	/**
	 * Read by the playback TimerTask as msg.what for each tick, so it decides which mHandler case
	 * runs.
	 */
	private int timerMessageWhat;
	private int chatMessageWhat;

	/**
	 * 对应播放或停止语音时的暂时中断状态，判断播放或停止
	 */
	public void switchPicture(final ImageView mImageView, final int time, final String touchid, final String data,
			final int iscom) {

		// Starts, stops or switches voice playback for a row. When idle, it starts a one-second
		// timer whose count begins at time + 2. A tap on the playing row stops it, and a tap on
		// another row stops the old clip, starts a decoder for the new one and calls itself again
		// to start the timer.
		if (!isStartVoice) {
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = timerMessageWhat;
					msg.arg1 = i;
					msg.arg2 = iscom;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			if (touchId.equals(touchid)) {
				touchId = "";
				isStartVoice = false;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				// A row stopped by tapping it again shows its idle icon: the right-hand set for
				// iscom 1 and the left-hand set otherwise.
				if (iscom == 1) {
					mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
				} else {
					mImageView.setImageResource(R.drawable.xfb_yuyindleft_03);
				}

			} else {
				isStartVoice = false;
				touchId = touchid;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				if (voiceDecoder == null) {
					voiceDecoder = new VoiceDecoder(data);
					voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time, touchid, data, iscom);
			}
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriends() {
		// Sends an "addbuddy" request over the socket and registers its messagekey with the event
		// bus, so the reply and the timeout can be matched to this request.
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "请检查网络");
		} else {
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("addbuddy", "我的好友", messagekey);
			sendSocket(map);
			mApp.eBus.register(context, "addbuddy", messagekey);
		}

	}
	//得到消息标示符用于和对应的超时发送请求配对
	private String getMessageKey(){
		// A random UUID per request pairs a socket command with its reply and its timeout.
		return UUID.randomUUID().toString();
	}
	
	private HashMap<String, String> getMap(String command, String message,String messagekey){
		HashMap<String, String> map = null;
		// Group names containing a comma or the two characters backslash and t are refused with a
		// toast, and null is returned; replies list the group and status separated by a comma.
		if(message.contains(",") || message.contains("\\t")){
			Utils.toast(mContext, "分组名称不合法");
		}else{
			map = new HashMap<String, String>();
			map.put("command", command);
			// addbuddy addresses the peer as "x:" + username; other commands go to the
			// conversation's peer name.
			if(command.equals("addbuddy")){
				map.put("msgContent", "x:"+username);
				map.put("sendto", "x:"+username);
			}else{
				if(chat != null)
				map.put("sendto", chat.form);
			}
			map.put("form", "x:"+mApp.getUserInfo_Xfb().username);
			map.put("clienttype", "phone");
			map.put("type", "xf");
			map.put("message", message);
			map.put("agentname", mApp.getUserInfo_Xfb().realname);
			map.put("messagekey", messagekey);
		}
		return map;
	}
	
	private void sendSocket(HashMap<String, String> map) {
		// A failure to build or send the JSON closes the progress dialog so the screen does not
		// stay blocked.
		try {
			String msg = Tools.getJsonForMap(map);
			UtilsLog.e("info", "--------getJsonForMap-------"+msg);
			ChatService_XFB.client.send(msg);
		} catch (Exception e) {
			cancelDialog();
		}
	}
	
	
	/**
	 * 添加好友开始
	 * @param resultStr
	 */
	public void addbuddyStart(String resultStr) {
		// Handles the addbuddy reply, whose message is "group,status". Status "1" stores the peer
		// as a friend in that group, replacing any earlier membership, then confirms and hides the
		// bar a second later. Anything else toasts a failure, and the dialog always closes.
		Log.e("duoduo", "addbuddyStart:"+resultStr);
		
		try {
			Chat chat2 = new Chat(resultStr);
			
			if (chat2 == null || chat2.command == null || StringUtils.isNullOrEmpty(chat2.command)) {
				showToast("添加失败");
				return;
			}
			
			if(chat2.command.equals("addbuddy_ret")){
				String message = chat2.message;
				String[] strings = message.split(",");
				if (strings != null && strings.length >= 2 && strings[1].equals("1")) {
					UtilsLog.e("tt", "-----------"+chat2.message);
					UtilsLog.e("tt", "-----------"+strings[0]);
					ImContact contact = new ImContact(friendinfo, "0", strings[0]);
					contact.isDeleteFriend = "1";
					
					imDbManager.deleteMemeberFromGroup(username);
					imDbManager.insertContact(contact);
					cancelDialog();
					
					Message mg = new Message();
					mg.what = ADDFRIENDFIRST;
					handler.sendMessage(mg);
					
					Message mg1 = new Message();
					mg1.what = ADDFRIEND;
					handler.sendMessageDelayed(mg1, 1000);
				}else{
					showToast("添加失败");
				}
			}else{
				showToast("添加失败");
			}
			
			
		} catch (Exception e) {
			showToast("添加失败");
			UtilsLog.e("tt", "--------------"+e);
			e.printStackTrace();
		}finally {
			cancelDialog();
		}
		
	}
	
	public void addbuddyEnd(String resultStr){
		// The timeout path for addbuddy: closes the dialog and toasts a timeout.
		UtilsLog.e("duoduo", "addbuddyEnd:"+resultStr);
		socketEnd(resultStr);
	}
	
	private void showToast(String text){
		// Custom toast centred horizontally, 350 px below the top, showing only the success text
		// view of the toast layout.
		Toast toast=Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 350);
		LinearLayout mLinearLayout=new LinearLayout(mContext);
		View view=LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		TextView tv_name_success=(TextView) view.findViewById(R.id.tv_name_success);
		tv_name.setVisibility(View.GONE);
		tv_name_success.setText(text);
		mLinearLayout.addView(view);
		toast.setView(mLinearLayout);
		toast.show();
		}
	
	public void showDialog(String msg) {
		// Only one progress dialog at a time: a call while one is showing is ignored, and an empty
		// message uses a default loading text.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(msg)) 
				mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
			else 
				mProcessDialog = Utils.showProcessDialog(context, msg);
			
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.cancel();
				
				}
			});
			
		}
	}
	
	private void cancelDialog(){
		if (mProcessDialog != null && mProcessDialog.isShowing()) 
			mProcessDialog.cancel();
	}
	
	public void socketEnd(String resultstring){
		// Shared timeout path for the socket commands: closes the progress dialog and toasts that
		// the operation timed out.
		cancelDialog();
		Log.e("aaaa", "end====="+resultstring);
		Utils.toast(context, "操作超时");
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// frame.top of the visible area is the status bar height; when it reads 0, the 48 px
		// default is used, and showPopPingbi uses this value to place its popup below the header.
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}
	}
	
	 
	
	public void showPopPingbi() {
		// Toggles the full-width shield popup just below the header bar and flips the arrow icon
		// between up and down. It shares mPopView with showPop.
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_me,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight() + statusbarHeight);
			mPopView.update();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(pop_me, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight() + statusbarHeight);
			mPopView.update();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		}
		if (mPopView != null) {
			mPopView.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Event coordinates are relative to the popup, so y at or below 0 means the
					// touch is over the header. Taps there within the left or right header
					// button's x range are passed to that button and close the popup.
					final float rawX = event.getX();
					final float rawY = event.getY();
					boolean isClick = false;
					int x = ll_header_left.getLeft();
					int t = ll_header_left.getRight();
					if (rawX >= x && rawX <= t && rawY <= 0) {
						ll_header_left.performClick();
						mPopView.dismiss();
						isClick = true;
					} else {
						x = ll_header_right.getLeft();
						t = ll_header_right.getRight();
						if (rawX >= x && rawX <= t && rawY <= 0) {
							ll_header_right.performClick();
							mPopView.dismiss();
							isClick = true;
						}
					}
					return isClick;
				}
			});
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_header_up
							.setBackgroundResource(R.drawable.xfb_icon_down);
				}
			});
		}
	}
	
	
	public void deletebuddyStart(String resultstring){
		// deletebuddy succeeded: the contact's isdelete becomes "0" and REMOVEBLACKLIST relabels
		// the shield button.
		UtilsLog.e("msg", "删除成功--------"+resultstring);
		cancelDialog();
		imDbManager.updateisDelete(chat.form, "0");
		Message mg = new Message();
		mg.what = REMOVEBLACKLIST;
		handler.sendMessage(mg);
	}
	
	public void deletebuddyEnd(String resultstring){
		socketEnd(resultstring);
		UtilsLog.e("msg", "删除失败--------"+resultstring);
	}
	
	private void removeBlackList() {
		// Unblocking sends "deletebuddy" with an empty group name, which passes getMap's check.
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			showDialog("正在取消屏蔽好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("deletebuddy", "", messagekey);
			sendSocket(map);
			mApp.eBus.register(context, "deletebuddy", messagekey);
		}
	}
	
	private void addBlackList() {
		// Blocking moves the peer into the blacklist group with a "movetoteam" request tracked by
		// its messagekey.
		if (!Utils.isNetworkAvailable(context)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			showDialog("正在屏蔽好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("movetoteam", "黑名单", messagekey);
			sendSocket(map);
			mApp.eBus.register(context, "movetoteam", messagekey);
		}
	}
	
	public void movetoteamStart(String resultstring) {
		// Handles the movetoteam reply, "group,status". The block succeeds for command
		// "movetoteam_ret" with the blacklist group and status "1" or "2"; status "0" and any
		// other reply only toast a failure, and the dialog always closes.
		Log.e("msg", "start=====" + resultstring);
		try {
			UtilsLog.e("mengfanqi", "movetoteamStart---------"+resultstring);
			Chat chat = new Chat(resultstring);
			if(chat == null || StringUtils.isNullOrEmpty(chat.message)||StringUtils.isNullOrEmpty(chat.command)){
				Utils.toast(mContext, "屏蔽失败，请稍后再试");
			}
			String msg = chat.message;
			String[] messagedata = msg.split(",");
			String command = chat.command;
			UtilsLog.e("msg", "-----------" + msg);
			if ( command.equals(
					"movetoteam_ret")
					&& messagedata[0].equals("黑名单") && (messagedata[1].equals("1")  || messagedata[1].equals("2"))) {
				UtilsLog.e("mengfanqi", "movetoteamStart---------成功");
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs off the UI thread; msgContent names the contact. A known contact
						// with an empty isdelete gets a new blacklist group row, and any other
						// case sets isdelete to "1".
						ImContact imContact = imDbManager.getAllContact(chat.msgContent);
		            	 //联系人存在且未标记删除，则以黑名单分组插入
		            	 if(imContact!=null&&StringUtils.isNullOrEmpty(imContact.isdelete)){
		            		FriendAgentInfo friendAgentInfo = new FriendAgentInfo();
		            		friendAgentInfo.username = chat.msgContent;
		            		ImContact contact = new ImContact(friendAgentInfo, "0", "黑名单");
		            		imDbManager.insertContact(contact);
		            	//否则将删除标记改为1
		            	 }else{
		            		 imDbManager.updateisDelete(chat.msgContent,"1");
		            	 }
		            	 UtilsLog.e("mengfanqi", "msgContent=="+chat.msgContent);
					}
				}).start();
				cancelDialog();
				Message message = new Message();
				message.what = ADDBLACKLIST;
				handler.sendMessage(message);
			}else if(command.equals("movetoteam_ret") && messagedata[0].equals("黑名单") && (messagedata[1].equals("0"))){
				Utils.toast(mContext, "屏蔽失败，请稍后再试");
			}else{
				Utils.toast(mContext, "屏蔽失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("msg", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}
	
	public void movetoteamEnd(String resultstring){
		// The timeout path for movetoteam: a failure toast, then the shared timeout handling.
		Utils.toast(mContext, "屏蔽失败，请稍后再试");
		socketEnd(resultstring);
		UtilsLog.e("mengfanqi", "movetoteamEnd---------失败");
	}
	
	
	
	/**添加收藏
	 */
	class addStoreAsy extends AsyncTask<String, Void, MessageInfo>{
		/**
		 * Adds a message to the user's collection on the server; dismissing the progress dialog
		 * cancels the task.
		 */
		private String message;
		private String c_type;
		private Dialog mDialog;
		private int isComMsg;

		public addStoreAsy(String message,String c_type,int isComMsg){
			this.message = message;
			this.c_type = c_type;
			this.isComMsg = isComMsg;
			UtilsLog.e("msg", message);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在添加...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
		}
		@Override
		protected MessageInfo doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				// For incoming messages the source is the peer: its agent name if set, else the
				// peer name without "x:", plus the peer's user id once getData has supplied it.
				// Own messages use the current user's id and real name.
				if(isComMsg==1){
					if(!StringUtils.isNullOrEmpty(chat.agentname)){
						map.put("c_tempname", chat.agentname);
					}else if(!StringUtils.isNullOrEmpty(chat.form)&&chat.form.contains("x:")&&chat.form.startsWith("x:")){
						map.put("c_tempname", chat.form.substring(2));;
					}else{
						map.put("c_tempname", chat.form);
					}
					
					if(!StringUtils.isNullOrEmpty(userid)){
						map.put("c_userid", userid);
					}
				}else{
					map.put("c_userid", mApp.getUserInfo_Xfb().userid);
					map.put("c_tempname", mApp.getUserInfo_Xfb().realname);
				}
				map.put("c_body", message);
				map.put("c_type", c_type);
				map.put("c_from", "im");
				MessageInfo bean = HttpApi.getBeanByPullXml("380.aspx",
						map, MessageInfo.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(MessageInfo result) {
			if (mDialog != null && ChatActivity.this != null
					&& !ChatActivity.this.isFinishing())
				mDialog.dismiss();
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				// The result code is compared with "18900" for the success toast; any other code
				// shows the server's message, and a null result shows a network error.
				if ("18900".equals(result.result)) {
					Utils.toast(mContext, "收藏成功");
				}else
				{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接失败...");
			}
			super.onPostExecute(result);
		}
	}
	
	class isAddCustomerAsy extends AsyncTask<String, Void, MessageInfo>{
		/**
		 * Asks the server whether this peer is already recorded, using the peer name without its
		 * "x:" prefix.
		 */
		@Override
		protected MessageInfo doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zygwid", mApp.getUserInfo_Xfb().userid);
				if(!StringUtils.isNullOrEmpty(chat.tousername)&&chat.tousername.contains("x:")&&chat.tousername.startsWith("x:")){
					map.put("nickname", chat.tousername.substring(2));;
				}else{
					map.put("nickname", chat.tousername);
				}
				UtilsLog.e("nickname", chat.tousername);
				MessageInfo bean = HttpApi.getBeanByPullXml("382.aspx",
						map, MessageInfo.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(MessageInfo result) {
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				// Result code "19301" hides the add-customer button and menu item, and
				// isAddCustomer keeps later long presses from showing it again.
				if ("19301".equals(result.result)) {
					add_customer.setVisibility(View.GONE);
					tv_add.setVisibility(View.GONE);
					add_line.setVisibility(View.GONE);
					isAddCustomer = false;
				}
			}
			super.onPostExecute(result);
		}
	}
	
	class getData extends AsyncTask<Void, Void, QueryScoreResult<FriendAgentInfo>>{
		/**
		 * Fetches the peer's profile by user name, without the "x:" prefix, and applies the first
		 * entry when the code is "10100" or "10000".
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected QueryScoreResult<FriendAgentInfo> doInBackground(Void... params) {
			QueryScoreResult<FriendAgentInfo> bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isNullOrEmpty(username)&&username.contains("x:")&&username.startsWith("x:")){
				map.put("usernames", username.substring(2));;
			}else{
				map.put("usernames", username);
			}
			try {
				String url = NetConstants.HTTP_URL_XF +"198.aspx";
				NetManager manager = new NetManager();
				String content = manager.getContentByString(manager
						.createPostRequest(url, map));
				bean = (QueryScoreResult<FriendAgentInfo>) XmlParserManager
						.getQueryScoreResult(content, "one",
								FriendAgentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<FriendAgentInfo> result) {
			super.onPostExecute(result);
			if(result != null && (result.result.equals("10100") || result.result.equals("10000")) && result.getList() != null && result.getList().size() > 0){
				friendinfo = result.getList().get(0);
				if(friendinfo != null){
					// Replaces username with the server's value and sets the peer's id and avatar;
					// notifyDataSetChanged redraws incoming rows so their avatars pick up
					// photourl.
					userid = friendinfo.user_id;
					username =  friendinfo.username;
					photourl = friendinfo.license_url;
					if(!StringUtils.isNullOrEmpty(friendinfo.license_url)){
						iv_pic.setNewImage(friendinfo.license_url, false);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

        /**
         * Holds views from both row layouts: iv_fail and iv_pic_right are found only on the
         * right-hand (own) layout, and tv_chatcontent_answer and iv_pic_left only on the left-hand
         * one, so each side must use only its own fields.
         */
        public class ViewHolder {
            public RemoteImageView iv_pic_right;
            public RemoteImageView iv_pic_left;
            public View ll_chat_list_voice;
// 语音聊天
            public MM_VideoImageView mm_viv_video;
            public View ll_chat_video_pb;
            public TextView tv_video_desrinfo;
            public TextView tv_video_time;
            public MM_ImageView mmiv_img;
            public View ll_chat_img_pb;
            public TextView tv_chat_list_voice_time;
            public ProgressBar pb_chat_list_voice;
            public TextView tv_chatcontent;
// 聊天内容
            public TextView tv_chatcontent_answer;
            public TextView tv_sendtime;
// 时间
            public boolean isComMsg = true;
            public ImageView iv_chat_list_voice;
            public ImageView iv_fail;
            public View rl_mm_img;
            public View rl_mm_video;
            public LinearLayout ll_chat_list_voice_play;
	}

		@Override
		public int getItemViewType(int position) {
			Chat chat = mValues.get(position);
			// Rows with isComMsg 0, sent by this user, get type 0 and the right-hand layout; all
			// others get type 1 and the left-hand layout. Matching getItemView's split keeps
			// recycled convertViews on the matching layout.
			return chat.isComMsg == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final Chat chat = mValues.get(position);
			// 是否是自己发送的消息,0是自己发送的
			boolean isComMsg = true;
			isComMsg = chat.isComMsg == 0 ? true : false;
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (isComMsg) {
					convertView = mInflater.inflate(
							R.layout.xfb_chatting_item_msg_text_right, null);
					viewHolder.iv_fail = (ImageView) convertView
							.findViewById(R.id.iv_fail);
					viewHolder.iv_pic_right = (RemoteImageView) convertView
							.findViewById(R.id.iv_pic_right);
				} else {
					convertView = mInflater.inflate(
							R.layout.xfb_chatting_item_msg_text_left, null);
					viewHolder.tv_chatcontent_answer = (TextView) convertView
							.findViewById(R.id.tv_chatcontent_answer);
					viewHolder.iv_pic_left = (RemoteImageView) convertView
							.findViewById(R.id.iv_pic_left);
				}
				viewHolder.tv_sendtime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);

				viewHolder.isComMsg = isComMsg;
				viewHolder.ll_chat_list_voice_play = (LinearLayout) convertView
						.findViewById(R.id.ll_chat_list_voice_play);

				viewHolder.mmiv_img = (MM_ImageView) convertView
						.findViewById(R.id.mmiv_img);
				viewHolder.ll_chat_img_pb = convertView
						.findViewById(R.id.ll_chat_img_pb);

				viewHolder.mm_viv_video = (MM_VideoImageView) convertView
						.findViewById(R.id.mm_viv_video);
				viewHolder.ll_chat_video_pb = convertView
						.findViewById(R.id.ll_chat_video_pb);
				viewHolder.tv_video_desrinfo = (TextView) convertView
						.findViewById(R.id.tv_video_desrinfo);
				viewHolder.tv_video_time = (TextView) convertView
						.findViewById(R.id.tv_video_time);
				viewHolder.rl_mm_img = convertView.findViewById(R.id.rl_mm_img);
				viewHolder.rl_mm_video = convertView
						.findViewById(R.id.rl_mm_video);

				viewHolder.ll_chat_list_voice = convertView
						.findViewById(R.id.ll_chat_list_voice);
				viewHolder.tv_chat_list_voice_time = (TextView) convertView
						.findViewById(R.id.tv_chat_list_voice_time);
				viewHolder.pb_chat_list_voice = (ProgressBar) convertView
						.findViewById(R.id.pb_chat_list_voice);
				viewHolder.iv_chat_list_voice = (ImageView) convertView
						.findViewById(R.id.iv_chat_list_voice);

				viewHolder.isComMsg = isComMsg;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			if (!isComMsg) {
				// Incoming rows show the peer's avatar once getData has set photourl; own rows
				// show the logged-in user's license image.
				if (!StringUtils.isNullOrEmpty(photourl)) {
					viewHolder.iv_pic_left.setNewImage(photourl, false);
				}
				viewHolder.tv_chatcontent_answer.setVisibility(View.GONE);
				handle_Photo(viewHolder.iv_pic_left, username, userid);

			} else {
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().license_url)) {
					viewHolder.iv_pic_right.setNewImage(mApp.getUserInfo_Xfb().license_url, false); 
				}
				handle_Photo(viewHolder.iv_pic_right, mApp.getUserInfo_Xfb().username,
						mApp.getUserInfo_Xfb().userid);

			}
			// 主要展示时间,样式,为mesTime为空时不显示
			if (position == 0 || (position == 1 && isComMsg)) {
				if (!StringUtils.isNullOrEmpty(chat.messagetime)) {
					viewHolder.tv_sendtime.setText(Tools
							.getDate(chat.messagetime));
					viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
				}
			} else {
				int tempI = position - 1;
				if (tempI > 0 && tempI < mValues.size()) {
					Chat c = mValues.get(tempI);
					if (c != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date preDate = new Date(System.currentTimeMillis());
						Date nextDate = new Date(System.currentTimeMillis());
						try {
							if (!StringUtils.isNullOrEmpty(c.messagetime)) {
								preDate = format.parse(c.messagetime);
								if (!StringUtils.isNullOrEmpty(chat.messagetime)) {
									nextDate = format.parse(chat.messagetime);
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (Math.abs(preDate.getTime() - nextDate.getTime()) > 1 * 60 * 1000
								&& !StringUtils.isNullOrEmpty(chat.messagetime)) {
							viewHolder.tv_sendtime.setText(Tools
									.getDate(chat.messagetime));
							viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			if (!StringUtils.isNullOrEmpty(chat.messagetype)
					&& "imgMessage".equals(chat.messagetype)) {
				UtilsLog.e("=====", "MESSAGE_IMG_TYPE");
				viewHolder.rl_mm_img.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				// setImage uploads own images or downloads incoming ones and calls back. Own
				// success puts the returned data in message and sends it; failure marks falg "2".
				// Incoming rows store the local path, or "fail", in dataname.
				viewHolder.mmiv_img.setImage(chat, isComMsg,
						viewHolder.ll_chat_img_pb, viewHolder.mmiv_img,mApp.getUserInfo_Xfb().city
						,new FileBackDataI() {

							@Override
							public void onPostBack(String data, boolean isSucces,
									Object obj) {

								switch (chat.isComMsg) {
								case 0:
									if (false == isSucces) {
										chat.falg = "2";
										 handler.sendEmptyMessage(C_SEND_FAIL);
										chatDbManager.updateColum(chat._id,
												"falg", chat.falg);
										chat.message = "fail";
									} else {
										chat.message = data;
										send(chat, position);
										UtilsLog.e("=====", "mmiv_img");
									}
									chatDbManager.updateColum(chat._id,
											"message", chat.message);
									break;
								case 1:
									if (false == isSucces) {
										chat.dataname = "fail";
									} else {
										((MM_ImageView) obj).setImageBitmap(BitmapFactory
												.decodeFile(data));

										chat.dataname = data;
									}
									chatDbManager.updateColum(chat._id,
											"dataname", chat.dataname);
									break;
								default:
									break;
								}
							}
						});

				viewHolder.mmiv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UtilsLog.e("chatdebug", "你点击的图片路径为：" + chat.command);
						if (hasSdcard()) {
							Intent intent = new Intent(mContext,
									ChatPicAlbumActivity.class);
							// The album opens only for rows whose image has a local file name.
							if (!StringUtils.isNullOrEmpty(chat.dataname)) {
								intent.putExtra("_id", chat._id);
								intent.putExtra("chat", chat);
								intent.putExtra("c_userid", userid);
								UtilsLog.e("ChatActivity", "传入的图片的chat为"
										+ String.valueOf(chat));
								UtilsLog.e("ChatActivity", "传入的图片的id为"
										+ chat._id);
								startActivity(intent);
							}
						} else {
							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
					}
				});
			} else if (!StringUtils.isNullOrEmpty(chat.messagetype)
					&& "videoMessage".equals(chat.messagetype)) {
				UtilsLog.e("=====", "MESSAGE_VIDEO_TYPE");
				viewHolder.rl_mm_video.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				// setImage handles the video file the same way. Own success sends
				// "data;videoInfo", while incoming success builds a thumbnail from the downloaded
				// file. The length label pads one digit, so 7 shows "00:07" and 42 shows "00:42".
				viewHolder.mm_viv_video.setImage(chat, isComMsg, viewHolder, mApp.getUserInfo_Xfb().city,
						new FileBackDataI() {

							@Override
							public void onPostBack(String data,
									boolean isSucces, Object object) {
								ViewHolder myViewHolder = (ViewHolder) object;
								switch (chat.isComMsg) {
								case 0:
									if (isSucces) {
										chat.message = data + ";"
												+ chat.videoInfo;

										send(chat, position);
										UtilsLog.e("=====", "mm_viv_video");

									} else {
										chat.falg = "2";
										handler.sendEmptyMessage(C_SEND_FAIL);
										chatDbManager.updateColum(chat._id,
												"falg", chat.falg);
										chat.message = "fail";
									}
									chatDbManager.updateColum(chat._id,
											"message", chat.message);
									if (!StringUtils.isNullOrEmpty(chat.videoInfo)&&chat.videoInfo.contains(";")) {
										String[] tempVideoInfo = chat.videoInfo
												.split(";");
										if (tempVideoInfo.length > 2) {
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
										}
									}else{
										UtilsLog.e(TAG, "选择的视频有异常");
									}
									break;
								case 1:
									if (isSucces) {
										chat.dataname = data;
										UtilsLog.e("chat", "下载完目录" + data);
										Bitmap thumbnailImg = ThumbnailUtils
												.createVideoThumbnail(data, 1);
										if (thumbnailImg != null) {
											myViewHolder.mm_viv_video
													.setImageBitmap(thumbnailImg);
										} else {
											myViewHolder.mm_viv_video
													.setImageResource(R.drawable.xfb_chat_not_load_or_upload);
										}

										if (!StringUtils
												.isNullOrEmpty(chat.videoInfo)&&chat.videoInfo.contains(";")) {
											String[] tempVideoInfo = chat.videoInfo
													.split(";");
											if (tempVideoInfo.length > 4) {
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
												// Incoming videos show a distance only when fields 2
												// and 3 of videoInfo are present and at least 0, so
												// picked videos, which carry -1, hide the label.
												if (!StringUtils
														.isNullOrEmpty(tempVideoInfo[3])
														&& !StringUtils
																.isNullOrEmpty(tempVideoInfo[2])
														&& Double
																.valueOf(tempVideoInfo[3]) >= 0
														&& Double
																.valueOf(tempVideoInfo[2]) >= 0) {
													myViewHolder.tv_video_desrinfo
															.setText(Distance
																	.distance(
																			tempVideoInfo[3],
																			tempVideoInfo[2]));
												} else {
													myViewHolder.tv_video_desrinfo
															.setVisibility(View.GONE);
												}
											}
										}
									} else {
										chat.dataname = "fail";
										((View) myViewHolder.tv_video_desrinfo
												.getParent())
												.setVisibility(View.GONE);
									}
									chatDbManager.updateColum(chat._id,
											"dataname", chat.dataname);
									break;
								default:
									break;
								}
							}
						});

				viewHolder.mm_viv_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UtilsLog.e("chatdebug", "你点击的视频路径为：" + chat.command);
						if (hasSdcard()) {
							Intent intent = new Intent(mContext,
									ChatVideoPlayActivity.class);
							// Playback opens only for videos that have a local file and did not
							// fail to download.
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
				handle(viewHolder.mm_viv_video, chat);
			} else if ("voiceMessage".equals(chat.messagetype)) {
				UtilsLog.e("=====", "MESSAGE_VOICE_TYPE");
				viewHolder.ll_chat_list_voice.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				// Voice bubbles widen with the clip length. For own clips, width = (screen -
				// 90dp)/2 + (floor((t-1)/5)+1) x (screen - 90dp)/24, capped at 350 px. A 720 px
				// screen at density 2 gives 270 + 22 per step, so 4 s gives 292, 12 s gives 336,
				// and 20 s reaches the cap.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				DisplayMetrics dm1 = getResources().getDisplayMetrics();
				float scal = dm1.density;
				try {
					// Incoming clips read their length from field 2 of msgContent, whose field 0
					// is the download URL, use floor((t-1)/5) steps without the +1, and are capped
					// at 500 px; 12 s on the same screen gives 270 + 44 = 314.
					if (chat.isComMsg == 1) {
						viewHolder.tv_chat_list_voice_time.setText(" "
								+ chat.msgContent.split(";")[2] + "''");
						int voice_long_2 = ((width - (int) (90 * scal + 0.5f)) / 2)
								+ (Integer.valueOf(chat.msgContent.split(";")[2]) - 1)
								/ 5
								* ((width - (int) (90 * scal + 0.5f)) / 24);
						if (voice_long_2 > 500) {
							voice_long_2 = 500;
						}
						params = new LinearLayout.LayoutParams(voice_long_2,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						viewHolder.ll_chat_list_voice_play
								.setLayoutParams(params);
					} else {
						viewHolder.tv_chat_list_voice_time.setText(chat.msgContent
								.split(";")[1] + "'' ");
						int voice_long_1 = ((width - (int) (90 * scal + 0.5f)) / 2)
								+ ((Integer.valueOf(chat.msgContent.split(";")[1]) - 1)
										/ 5 + 1)
								* ((width - (int) (90 * scal + 0.5f)) / 24);
						if (voice_long_1 > 350) {
							voice_long_1 = 350;
						}
						params = new LinearLayout.LayoutParams(voice_long_1,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						viewHolder.ll_chat_list_voice_play
								.setLayoutParams(params);
					}
				} catch (Exception e) {
					// A missing or malformed length field blanks the label and leaves the bubble
					// at its previous width.
					viewHolder.tv_chat_list_voice_time.setText("");
				}

				handle(position, viewHolder.pb_chat_list_voice,
						viewHolder.iv_fail, chat, viewHolder.ll_chat_list_voice,
						viewHolder.iv_chat_list_voice,
						viewHolder.ll_chat_list_voice_play);
				handle(viewHolder.ll_chat_list_voice, chat);
			} else {
				UtilsLog.e("=====", "nonono");
				viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
				viewHolder.rl_mm_img.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				// Text rows with no message hide both the bubble and the time.
				if (StringUtils.isNullOrEmpty(chat.message)) {
					viewHolder.tv_chatcontent.setVisibility(View.GONE);
					viewHolder.tv_sendtime.setVisibility(View.GONE);
				} else {
					viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
				}
				if (!isComMsg) {
					// Incoming "callXF" messages also show the answer label under the bubble.
					if (!StringUtils.isNullOrEmpty(chat.housetype)
							&& "callXF".equals(chat.housetype)) {
						viewHolder.tv_chatcontent_answer
								.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_chatcontent_answer
								.setVisibility(View.GONE);
					}
				}
				handle(viewHolder.tv_chatcontent, chat);
				// The phone-number menu has one item, dialing; distribution accounts get a second
				// item that opens customer entry.
				if (!mApp.isQudaoDianShang()) {
					String ITEM[] = { "打电话" };
					showContent(viewHolder.tv_chatcontent, chat, ITEM);
				}else {
					String ITEM[] = { "打电话", "创建订单" };
					showContent(viewHolder.tv_chatcontent, chat, ITEM);
				}
			}
			// Own rows marked failed (falg "2") show the retry icon, which resends through
			// listenerFailed.
			if (isComMsg) {
				if("2".equals(chat.falg)){
					viewHolder.iv_fail.setVisibility(View.VISIBLE);
					viewHolder.iv_fail.setOnClickListener(new listenerFailed(viewHolder.iv_fail, position, chat));
				}else{
					viewHolder.iv_fail.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public ChatMsgViewAdapter(Context c, List<Chat> coll) {
			super(c,coll);
		}

        private void handle(int position, View bar, View fail, Chat chat, View ll_chat_list_voice, ImageView im, LinearLayout ll) {
            // Sets up one voice row: a tap plays the clip, and own clips still pending (falg "0")
            // are uploaded the first time the row is bound.
            im.setClickable(false);
            ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chat.isComMsg == 0) {
                        // The tap flashes the pressed bubble for 600 ms before restoring the
                        // normal background.
                        ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatto_bg_c));
                    } else {
                        ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatfrom_bg_c));
                    }
                    Handler h = new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            if (chat.isComMsg == 0) {
                                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatto_bg));
                            } else {
                                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_chatfrom_bg));
                            }
                            return true;
                        }
                    });

                    h.sendEmptyMessageDelayed(0, 600);
                    if (hasSdcard()) {
                        if (chat.isComMsg == 0) {
                            // 播放本地
                            if (voiceDecoder == null) {
                                voiceDecoder = new VoiceDecoder(chat.dataname);
                                voiceDecoder.startPlay();
                            }
                            // Own clips play from their local file, with the length taken from
                            // field 1 of msgContent ("size;seconds;lon;lat").
                            switchPicture(im, Integer.valueOf(chat.msgContent.split(";")[1]), chat._id + "", chat.dataname, 0);
                        } else {
                            // Incoming clips download once into a new cache file, from the URL in
                            // field 0 of msgContent; success stores the path with falg "1" so
                            // later taps play the local copy.
                            if (!"1".equals(chat.falg)) {
                                FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

                                    @Override
                                    public void onPostBack(String result, boolean sucess, Object resultObject) {
                                        if (sucess) {
                                            chat.dataname = result;
                                            chat.falg = "1";

                                            chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                            chatDbManager.updateColum(chat._id, "dataname", chat.dataname);

                                            if (voiceDecoder == null) {
                                                voiceDecoder = new VoiceDecoder(chat.dataname);
                                                voiceDecoder.startPlay();
                                            }
                                            // The length comes from field 2 and defaults to 0 when
                                            // missing; with 0 the timer starts at 2 and reaches 0
                                            // on its second tick, so the animation stops after
                                            // about one second.
                                            int s = 0;
                                            try {
                                                s = Integer.valueOf(chat.msgContent.split(";")[2]);
                                            } catch (Exception e) {

                                            }
                                            switchPicture(im, s, chat._id + "", chat.dataname, 1);
                                        } else {
                                            chat.falg = "2";
                                            chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                            Utils.toast(mContext, "播放失败");
                                        }
                                    }
                                });
                                String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
                                String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
                                        + cVoiceName;
                                filePostDown.execute(chat.msgContent.split(";")[0], cVoiceFilePath);
                            } else {
                                if (voiceDecoder == null) {
                                    voiceDecoder = new VoiceDecoder(chat.dataname);
                                    voiceDecoder.startPlay();
                                }
                                int s = 0;
                                try {
                                    s = Integer.valueOf(chat.msgContent.split(";")[2]);
                                } catch (Exception e) {

                                }
                                switchPicture(im, s, chat._id + "", chat.dataname, 1);
                            }
                        }
                    } else {
                        Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                    }
                }
            });

            if (chat.isComMsg == 0) {
                if ("0".equals(chat.falg)) {
                    bar.setVisibility(View.VISIBLE);
                    final String uploadKey = chat._id + "";
                    // Rebinding a row while its upload runs returns here, because add() is false
                    // for an id that is already pending, so each clip is uploaded once at a time.
                    if (!uploadingVoices.add(uploadKey)) {
                        return;
                    }
                    filePostUpload = new FilePostUpload_XFB(new FileBackDataI() {

                        @Override
                        public void onPostBack(String result, boolean sucess, Object resultobject) {
                            uploadingVoices.remove(uploadKey);
                            bar.setVisibility(View.GONE);
                            if (sucess) {
                                chat.falg = "1";
                                // A successful upload turns the message into "URL;videoInfo",
                                // marks it uploaded, saves both fields and sends it over the
                                // socket.
                                chat.message = result + ";" + chat.videoInfo;
                                chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                chatDbManager.updateColum(chat._id, "message", chat.message);
                                send(chat, position);
                                UtilsLog.e("=====", "onPostBack1=====" + chat.message);
                            } else {
                                // A failed upload marks the row failed, saves "fail" as its
                                // message and shows the retry icon.
                                chat.falg = "2";
                                handler.sendEmptyMessage(C_SEND_FAIL);
                                chat.message = "fail";
                                chatDbManager.updateColum(chat._id, "falg", chat.falg);
                                chatDbManager.updateColum(chat._id, "message", chat.message);
                                fail.setVisibility(View.VISIBLE);
                                UtilsLog.e("=====", "onPostBack2");
                            }
                        }
                    }, Apn.getHeadsNoZip(), mApp.getUserInfo_Xfb().city);
                    filePostUpload.execute(NetConstants.HTTP_URL_XF + "267.aspx", chat.dataname);

                } else if ("1".equals(chat.falg)) {
                    bar.setVisibility(View.GONE);
                } else if ("2".equals(chat.falg)) {
                    bar.setVisibility(View.GONE);
                    fail.setVisibility(View.VISIBLE);
                }
            } else {
                bar.setVisibility(View.GONE);
            }
        }

        private void showContent(TextView tv_chatcontent, Chat chat, final String[] items) {
            // Makes phone numbers and web links in a text bubble clickable. Numbers are matched
            // only in incoming messages, as 11 digits starting with 1 and then 3, 4, 5, 7 or 8;
            // links are matched in both directions.
            if (!StringUtils.isNullOrEmpty(chat.message)) {
                List<Integer> index = new ArrayList<Integer>();
                Map<Integer, Integer> mapindex = new HashMap<Integer, Integer>();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(chat.message);
                if (chat.isComMsg == 1) {
                    Pattern pattern = Pattern.compile("(1)[34578][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]");
                    Matcher m = pattern.matcher(chat.message);
                    while (m.find()) {
                        index.add(chat.message.indexOf(m.group()));
                    }
                    for (int i = 0; i < index.size(); i++) {
                        final String telephone = chat.message.substring(index.get(i), index.get(i) + 11);
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLUE);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                // The span acts only when no long press just happened, and it
                                // resets flag either way.
                                if (!flag) {
                                    new AlertDialog.Builder(mContext).setSingleChoiceItems(items, -1,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    switch (arg1) {
                                                        case 0:// 点击拨打
                                                            // ACTION_DIAL only opens the dialer with the number
                                                            // filled in; the user still places the call.
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                                                            startActivity(intent);
                                                            break;
                                                        case 1:
                                                            boolean user_qianke = new ChatDbManager(mContext).getUser_qianke(chat.user_key);
                                                            Intent intent1 = new Intent();
                                                            intent1.setClass(mContext, CloudCustomerEntryActivity.class);
                                                            intent1.putExtra("flag", 2);
                                                            intent1.putExtra("telephone", telephone);
                                                            // The customer entry screen is told the lead came
                                                            // from a qianke recommendation or from an IM
                                                            // enquiry, depending on the conversation.
                                                            if ("qianke".equals(chat.housetype) || user_qianke) {
                                                                intent1.putExtra("from", "潜客推荐");
                                                            } else {
                                                                intent1.putExtra("from", "IM咨询");
                                                            }
                                                            startActivity(intent1);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    arg0.dismiss();
                                                }
                                            }).create().show();
                                }
                                flag = false;
                            }
                        }, index.get(i), index.get(i) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                Pattern pattern1 = Pattern
                        .compile("(((?:https://)|(?:http://)|(?:www))[a-z|A-Z|0-9|\\.|-]+[a-zA-Z]{2,3}[x00-xff|/|.|%|&|\\-|=|\\#|\\!|\\d|\\+|a-z|A-Z|]*)");

                Matcher m1 = pattern1.matcher(chat.message);
                while (m1.find()) {
                    mapindex.put(chat.message.indexOf(m1.group()), chat.message.indexOf(m1.group()) + m1.group().length());
                }
                final Set<Map.Entry<Integer, Integer>> set = mapindex.entrySet();
                Iterator<Map.Entry<Integer, Integer>> i = set.iterator();
                while (i.hasNext()) {
                    final Map.Entry me = (Map.Entry) i.next();
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLUE);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (!flag) {
                                Intent intent = new Intent(mContext, XfWapDetailActivity.class);
                                intent.putExtra("from", "chat");
                                intent.putExtra("xf_url",
                                        chat.message.substring((Integer) me.getKey(), (Integer) me.getValue()));
                                startActivity(intent);
                            }
                            flag = false;
                        }
                    }, (Integer) me.getKey(), (Integer) me.getValue(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_chatcontent.setText(spannableStringBuilder);
                // LinkMovementMethod lets the TextView pass taps to its ClickableSpans.
                tv_chatcontent.setMovementMethod(LinkMovementMethod.getInstance());

            }

        }


        private void handle(View tv_chatcontent, final Chat chat) {
            // Long-pressing a bubble opens the copy menu with items chosen by message type. Video
            // keeps forward and collect, voice keeps only collect, and text shows all items; a
            // long press also sets flag so the span click that follows is skipped.
            tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype) && "videoMessage".equals(chat.messagetype)) {// 视频信息去掉几项功能，留下收藏和转发
                        tv_copy.setVisibility(View.GONE);
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                        copy_line.setVisibility(View.GONE);
                        store_line.setVisibility(View.VISIBLE);
                        tv_transfer.setVisibility(View.VISIBLE);
                    } else if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype) && "voiceMessage".equals(chat.messagetype)) {// 语音信息去掉几项功能
                        tv_copy.setVisibility(View.GONE);
                        tv_add.setVisibility(View.GONE);
                        tv_transfer.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                        copy_line.setVisibility(View.GONE);
                        store_line.setVisibility(View.GONE);
                    } else {
                        tv_copy.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.VISIBLE);
                        tv_transfer.setVisibility(View.VISIBLE);
                        add_line.setVisibility(View.VISIBLE);
                        copy_line.setVisibility(View.VISIBLE);
                        store_line.setVisibility(View.VISIBLE);
                    }
                    // Add customer is hidden for peers with an "x:" prefix, and for any peer
                    // without an "l:" prefix or "客户" in the name.
                    if (chat != null && !StringUtils.isNullOrEmpty(chat.tousername) && chat.tousername.contains("x:") && chat.tousername.startsWith("x:")) {
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                    } else if (chat != null && !StringUtils.isNullOrEmpty(chat.tousername) && !chat.tousername.contains("x:") && !chat.tousername.startsWith("x:")
                            && !chat.tousername.contains("客户") && !chat.tousername.startsWith("客户") && !chat.tousername.contains("l:") && !chat.tousername.startsWith("l:")) {
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                    }

                    // Also hidden once the server reports the peer as recorded, or when the peer
                    // is a friend.
                    if (!isAddCustomer || !StringUtils.isNullOrEmpty(nickName)) {// 录入客户按钮
                        tv_add.setVisibility(View.GONE);
                        add_line.setVisibility(View.GONE);
                    }
                    showPopCopy(tv_chatcontent);
                    tv_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(chat.message);
                            showPopCopy(tv_chatcontent);
                        }
                    });
                    tv_transfer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Failed messages (falg "2") cannot be forwarded or collected.
                            if (chat != null && !chat.falg.equals("2")) {
                                startActivity(new Intent(mContext,
                                        ChatSelectPersonActivity.class).putExtra("message",
                                        chat));
                                showPopCopy(tv_chatcontent);
                            } else {
                                Utils.toast(mContext, "发送失败，不可转发");
                            }
                        }
                    });
                    tv_add.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChatActivity.this, CustomerInputActivity.class);
                            intent.putExtra("message", chat);
                            int fromstate = 1;
                            intent.putExtra("fromstate", fromstate);
                            if (chat != null) {
                                String form = chat.form;
                                intent.putExtra("form", form);
                            }
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            showPopCopy(tv_chatcontent);
                        }
                    });
                    tv_store.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopCopy(tv_chatcontent);
                            if (chat != null && !chat.falg.equals("2")) {
                                Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "长按收藏");
                                if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype)
                                        && "videoMessage".equals(chat.messagetype)) {// 视频信息做特殊处理
                                    if (chat.isComMsg == 1) {
                                        // Incoming videos are collected with their info appended,
                                        // "message;videoInfo", when the message has no ";" yet;
                                        // own videos already carry it.
                                        if (!StringUtils.isNullOrEmpty(chat.message)
                                                && !chat.message.contains(";")) {
                                            new addStoreAsy(chat.message + ";" + chat.videoInfo, "video",
                                                    chat.isComMsg).execute();
                                        }
                                    } else {
                                        new addStoreAsy(chat.message, "video", chat.isComMsg).execute();
                                    }
                                } else if (chat != null && !StringUtils.isNullOrEmpty(chat.messagetype)
                                        && "voiceMessage".equals(chat.messagetype)) {
                                    new addStoreAsy(chat.message, "voice", chat.isComMsg).execute();
                                } else {
                                    new addStoreAsy(chat.message, "text", chat.isComMsg).execute();
                                }
                            } else {
                                Utils.toast(mContext, "发送失败，不可收藏");
                            }
                        }
                    });
                    flag = true;
                    return true;
                }
            });
        }

        private void handle_Photo(RemoteImageView iv, final String username, final String userid) {
            // Avatar taps open the user detail page only when a user id is known; for incoming
            // rows that means after getData returns.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!StringUtils.isNullOrEmpty(userid)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChatUserDetailDataActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("username", username);
                        startActivity(intent);
                    }

                }
            });

        }

		/**
		 * Retry handler for a failed row: it resets the row so it can be sent again, then redraws
		 * the list.
		 */
		private class listenerFailed implements View.OnClickListener {
			private ImageView iv_fail;
			private int position;
			private Chat c;

			public listenerFailed(ImageView iss, int position, Chat cc) {
				this.iv_fail = iss;
				this.position = position;
				this.c = cc;
			}

			@Override
			public void onClick(View v) {
				if (!Tools.isNetConn(mContext)) {
					Utils.toast(mContext, "尚未连接网络，请确认网络连接");
					return;
				}
				iv_fail.setVisibility(View.GONE);
				if (isSend()) {
					c.falg = "0";
					// Image and video rows go back to falg "" so their views handle the file again
					// when the row is redrawn.
					if ("img".equals(c.command)) {
						Utils.toast(mContext, "重新发送图片");
						c.falg = "";
						chatDbManager.updateColum(c._id, "falg", c.falg,
								1);
					} else if ("video".equals(c.command)) {
						Utils.toast(mContext, "重新发送视频");
						c.falg = "";
						chatDbManager.updateColum(c._id, "falg", c.falg,
								1);
					} else if ("voice".equals(c.command)) {
						Utils.toast(mContext, "重新发送语音");
						c.falg = "0";
						c.message = "";
						chatDbManager.updateColum(c._id, "falg", c.falg,
								1);// 更新为初始状态
						chatDbManager.updateColum(c._id, "message", c.message,
								1);// 清空录音历史纪录
					} else {
						Utils.toast(mContext, "重新发送");
						// Text rows reset the stored send state by messagekey and are sent
						// straight away.
						chatDbManager.upddateSendState(c.messagekey, "0");
						send(c, position);
						UtilsLog.e("=====", "重新发送");
					}
					list.set(position, c);
					adapter.update(list);
				}
			}
		}
	}

	public interface IMsgViewType {
		/**
		 * Values 0 and 1 match the two view types returned by getItemViewType.
		 */
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * 雷达消息查询
	 */
	private class ChatRadarAsy extends
			AsyncTask<Void, Void, QueryResult<ChatRadarInfo>> {

		/**
		 * Queries radar details for the peer in "callXF" conversations; the bar is filled only for
		 * result code "9100" with at least one non-empty field among the project names, district,
		 * operation and price.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ChatRadarInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult<ChatRadarInfo> result = null;
			try {
				map.put("tempname", chat.form);
				map.put("userid",
						AgentApp.getSelf().getUserInfo_Xfb().userid);
				result = (QueryResult<ChatRadarInfo>) HttpApi
						.getQueryResultByPullXml("190.aspx", map, "one",
								ChatRadarInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ChatRadarInfo> result) {
			super.onPostExecute(result);
			if (result != null && !StringUtils.isNullOrEmpty(result.result)
					&& "9100".equals(result.result)) {// 成功
				ArrayList<ChatRadarInfo> radarlist = result.getList();

				if (radarlist != null && radarlist.size() > 0
						&& radarlist.get(0) != null) {
					if (!(StringUtils.isNullOrEmpty(radarlist.get(0).user_projname)
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_projname2)
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_district)
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_operastion) 
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_price))){
						ll_radar.setVisibility(View.VISIBLE);
						// Missing district, operation or price become empty strings, so the
						// keyword line shows only what is known, separated by two spaces.
						String district ="";
						if(!StringUtils.isNullOrEmpty( radarlist.get(0).user_district)){
							district = radarlist.get(0).user_district;
						}
						String operation = "";
						if(!StringUtils.isNullOrEmpty( radarlist.get(0).user_operastion)){
							operation = radarlist.get(0).user_operastion;
						}
						String price = "";
						if(!StringUtils.isNullOrEmpty( radarlist.get(0).user_price)){
							price = radarlist.get(0).user_price;
						}
						tv_radar_title.setText("示例APP"+chat.form);
						tv_radar_loupan.setText(radarlist.get(0).user_projname+ "  "+ radarlist.get(0).user_projname2);
						tv_radar_keyword.setText(district+"  "+ operation+ "  "+ price);
						UtilsLog.e("msg", "成功");
					}else{
						ll_radar.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/** 闭MessageCenter倒计时 */
	private class UpdateTimeThreadTouch implements Runnable {
		/**
		 * Recording countdown: starting at 60, it sends one value per second. It sends 59 at once,
		 * then 6 down to... 59 to 6 as SHENGYIN, 5 to 1 as DONGHUA, and 0 as AUTOSEND at about 59
		 * s, when the clip is sent.
		 */
		@Override
		public void run() {
			iTouch = 60;
			// The loop ends when the flag is cleared or threadTouch no longer refers to this
			// thread, which happens on release, on the automatic send and when a new recording
			// replaces it.
			while (closeThreadTouch && threadTouch == Thread.currentThread()) {
				iTouch--;
				Message msg_touch = new Message();
				msg_touch.what = DONGHUA;
				if (iTouch == 5) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 4) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 3) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 2) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 1) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 0) {
					msg_touch.obj = String.valueOf(iTouch);
					msg_touch.what = AUTOSEND;
					handler.sendMessage(msg_touch);
				} else {
					msg_touch.what = SHENGYIN;
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
