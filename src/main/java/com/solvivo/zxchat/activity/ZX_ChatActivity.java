package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContactGroup;
import com.solvivo.agent.fenbao.UserInfo;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.widget.BottomPopWindow;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.voicerecord.VoiceEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Timer;

public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Blank final: Java requires every constructor to assign it exactly once, like the other final
	 * fields declared without a value.
	 */
	private final int CASE;

	private String cardMsg;
	private String mostMsg;

	float Y1;
	float Y2;
	private View fl_chat_list_voice_btn, ll_chatting_word;
	private Button btn_sub;
	ArrayList<Chat> list;
	List<String> list_bottom;
	ArrayList<Chat> list_top;
	ImageView iv_hint, lastImageView;
	ListView lv, lv_pop_bottom, lv_pop_top;
	Timer mTimer, mTimerAddView;
	Chat chat;
	long _id;
	Integer isComMsg, lastIsComMsg;
	boolean isNextPage, isFromNotifc;
	private final String TAG;
	private boolean longTouch;
	boolean closeThreadTouch;
	ChatMsgViewAdapter adapter;
	private String cVoiceFilePath;
	private int viiceSize, voiceTime;
	int iTouch;
	private Handler mHandler;
	private GestureDetector mGesture;
	private Dialog dialog;
	private Thread threadTouch;
	private Button btn_chat_list_voice_btn_word;
	private ImageView iv_chat_list_word_voice;
	private EditText et_keywored;
	private ImageButton ib_chat_add;
	private Map<String, String> chatQK,chatCA;
	private TextView iv_interest ;
	private TextView iv_proj_msg;
	private ImageView iv_call_yiyuan;
	private UserInfo userInfo;
	private List<ImContactGroup> group;
	private boolean StateWordVoice;
	View ll_call;
	View ll_header_left;
	View ll_header_right;
	TextView tv_call_yiyuan;
	private TextView tv_call_num;
	TextView tv_head;
	TextView tv_online;
	private ImageView iv_header;
	private String onLine;
	boolean isdraft;
	Handler handler;

	private boolean have_num;

	private int lvheight;
	private PopupWindow mPopView, mPopViewTop;
	private PopupWindow mPopViewAdd;
	private BottomPopWindow bottomPopWindow;
	private boolean ll_start_more;
	private boolean ll_list_more;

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
	private VoiceEncoder voiceEncoder;
	VoiceDecoder voiceDecoder;
	int state;

	private String newHouseName;

	/**
	 * Any intent delivered to this receiver closes the chat screen; onReceive never reads the
	 * intent, so every broadcast it is registered for has the same effect.
	 */
	public class ChangeUserInfoBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
	private ChangeUserInfoBroadCast changeUserInfoBroadCast;

	private FilePostUpload filePostUpload;
	private LinearLayout.LayoutParams params;

	private final int MAX_VIDEO_SIZE;
	private final int PICK_VIDEO;
	private final int TAKE_VIDEO;
	private final int BIG_PORTRAIT;
	private final int SMALL_PORTRAIT;

	private final int PICTURE;
	private final int CAPTURE;

	private Observer observer;
	private String mRemarkame;

	private final int PICK_HOUSE;

	private LinearLayout ll_add;

	private UpdateTimeThreadTouch updateTimeThreadTouch;
	
	private String nickName;

	private String touchId;
	TextView tv_addview;

	View.OnClickListener onClicker;
	private View.OnClickListener itemsOnClick;
	AbsListView.OnScrollListener onScrollListener;

	private int a;
	private int b;
	private int c;

	boolean isStartVoice;

	int VIDEO, STUDIO, RENT_HOUSE,
			SECOND_HAND_HOUSE, PIC,SPEED_REPLY;

	private int flag;

	private ChatDbManager chatDbManager;

	private ImDbManager imDbManager;

	private GridView gv_message_type_more;

	private MessageTypeMoreAdapter messageTypeMoreAdapter;

	private ArrayList<MessageTypeMore> messageTypeMoreList;
	
	private String shipinPath;

	private String group_id ,currentChatMember ,group_name;
    
	private ImChatGroupMember member;


	/**
	 * One entry in the "more message types" grid: the type code chosen, its label and its icon
	 * resource.
	 */
	class MessageTypeMore {

		int type;
		int imageResId;
		String title;

		/**
		 * @param type
		 *            消息类型
		 * @param name
		 *            标题
		 * @param imageResId
		 *            图片
		 */
		public MessageTypeMore(int type, String name, int imageResId) {
			// The constructor's name parameter is stored as title, so the label is read from the
			// title field.
			this.type = type;
			this.title = name;
			this.imageResId = imageResId;
		}

	}

	/**
	 * Message codes C_POP_BOTTOM through C_ADD_FRIEND_BEYOND run from 0 to 10 without gaps; a new
	 * code must not reuse one of these numbers if it goes through the same switch.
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
	 * IV_CHAT_* share the values 1 and 2 with C_POP_TOP and C_POP_TOP_FAIL, so the two groups must
	 * never be handled by the same switch.
	 */
	public static final int IV_CHAT_PIC = 1;
	public static final int IV_CHAT_RECORD_VIDEO = 2;
	/**
	 * These codes start at 10000 so they stay clear of the 0–10 range above.
	 */
	public static final int ADDVIEW_GONE = 10002;
	public static final int DONGHUA = 10000;
	public static final int SHENGYIN = 10001;
	public static final int ONLINE_STATE = 10003;
	/**
	 * In pixels. A vertical fling counts only if it covers at least 25 px along Y.
	 */
	private static final int SWIPE_MIN_DISTANCE_Y = 25; // 最小滑动距离Y
	/**
	 * A fling slower than 90 is ignored even when the distance is enough.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 90; // 最小滑动速度
	/**
	 * Static, so the page index is shared by every instance of this activity and survives after it
	 * closes; reset it before loading a new conversation.
	 */
	public static Integer PAGE_INDEX = 0;
	/**
	 * 是否停止摇一摇请求
	 */
	public static boolean stopStatioRequest = false;
	/**
	 * Holds this same instance, giving inner listeners a direct reference to the activity.
	 */
	private Activity mActivity = this;
	protected int stop;
	LinearLayout header_add_lin;
	int mScreenWidth;
	private PopWindow mPopWindow;
	int mScreenHeight;

}
