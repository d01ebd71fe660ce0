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

/**
 * This suppresses lint's API-level check for the whole class. Calls newer than the minimum SDK are
 * not flagged here, so any such call must be guarded by hand.
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	BitmapFactory.Options options;

	/**
	 * The message codes 0–8, 100–103, 10000, 10001 and 10005 do not overlap. Keep new codes
	 * distinct from these so one handler can tell them apart.
	 */
	public static final int MSG_MANAGER = 8;
	private Dialog mProcessDialog;

	/** 最新消息 **/
	TextView tv_new_message;
	EditText et_keywored; // 要发送的文本信息
	Button btn_sub; // 发送按钮
	private String username; // 用户名称
	private ShareUtils shareUtils;

	private String nickName; // 用户昵称
	
	private final int CAPTURE;
	private final int PICTURE;
	private final int TAKE_VIDEO;
	private final int PICK_VIDEO;
	private final int MAX_VIDEO_SIZE;
	private final String TAG;
	private String imagePath;
	private String from;
	private String recommendID;
	private String tempname;
	private String photourl;
	private LocationInfo info;
	
	private String transfermessage;// 转发短信
	private String transfertype;
	private String transferdataname;
	private RemoteImageView iv_pic;

	private DB db;
	private String userid;
	private Activity context;
	
	/** 顶部提示弹窗 **/
	View pop_top;
	public static final int REMOVEBLACKLIST = 103;
	public static final int DONGHUA = 10000;
	public static final int SHENGYIN = 10001;
	
	/**
	 * This and the paging, location and auto-send values below are static. They are shared by
	 * every instance of this activity, so changing one affects all of them. PAGE_INDEX and
	 * PAGE_SIZE start at 0 and 20.
	 */
	public static Integer PAGE_INDEX = 0;
	public static Integer PAGE_SIZE = 20;

	/**
	 * The coordinates are held as strings and start as "0.0" until they are replaced.
	 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	
	private LinearLayout.LayoutParams params;
	
	private Button add_customer;  //重新添加
	/** new聊天 **/
	private String answerstate;
	private PopupWindow mPopView;// 弹窗1
	private PopupWindow mPopViewCopy;//长按复制弹窗
	private PopupWindow mPopViewAdd;
	
	View pop_bottom, pop_me;
	private View pop_bottom_add, pop_copy;
	private LinearLayout ll_radar; //顶部雷达条 
	private TextView tv_radar_keyword,tv_radar_title,tv_radar_loupan,tv_copy; //顶部雷达条关键字，标题，楼盘名, 长按弹窗复制
	ListView lv_pop_bottom,lv;
	private ImageView iv_chat_pic;// 增加舆情关键字//顶部雷达条添加图片
	private ImageButton ib_chat_add;
	
	TextView tv_header_right;// 发短信点击按钮
	private final String COMMAND_MOVETOTEAM; //仅按照分组名移动 
	private final String COMMAND_DELETEFRIEND; //删除好友	
	private static final String COMMAND_ADDFRIEND = "addbuddy"; //添加好友
	
	private final String GROUPNAME_BLACKLIST;
	private static final String GROUPNAME_MYFRIENDS = "我的好友"; 
	
	private RelativeLayout rl_addfriend; // 更多 加为好友功能
	private Button btn_addfriend; //加为好友
	private TextView tv_addfriend; //加为好友
	private View add_line;
	private TextView tv_pingbi;//聊天更多 屏蔽功能功能
	private TextView tv_customerservice; //申请为客服
	
	ListView lv_pop_top;//新的关键字提示
	/**
	 * This starts non-empty-safe as an empty list. The adapter below treats null as zero rows, so
	 * it only needs a null check if the field is reassigned.
	 */
	List<String> list_bottom= new ArrayList<>();
	ArrayList<Chat> list = new ArrayList<>();
	ArrayList<Chat> list_top = new ArrayList<>();
	List<ReplyQuickInfo> list_bottomnew = new ArrayList<>();
	List<String> list_bottom_new = new ArrayList<>();
	Chat chat = new Chat();
	long _id = 10000000L;
	boolean isNextPage = false;
	boolean isFromNotifc = false;
	ChatMsgViewAdapter adapter;
	private FriendAgentInfo friendinfo; // 对方信息
	private MyArrayAdapter myArrayAdapter;
	private View ll_chatting_word;
	private RelativeLayout rl_pingbi;
	public String isnotice;
	
	public String isback;
	int state;

	private LinearLayout rl_bottom;
	private View copy_line;
	
	private TextView tv_transfer,tv_store,tv_add; //转发  收藏  添加
	private View store_line; //收藏分割线
	private ImageView iv_chat_store;//收藏按钮
	
	private int statusbarHeight;
	
	private String qiankeContent; //签客
	private int qianke_reply;
	private View fl_chat_list_voice_btn;
	private Button btn_chat_list_voice_btn_word;//按住说话
	private ImageView iv_chat_list_word_voice,iv_chat_record_video;
	public static final int AUTOSEND = 10005;
	private VoiceEncoder voiceEncoder;
	VoiceDecoder voiceDecoder;// 解码播放类

	/**
	 * These are the handler codes for quick-reply, top-prompt, chat request, new-message and send
	 * results. Each failure code directly follows its success code.
	 */
	public static final int C_POP_BOTTOM = 0;
	public static final int C_POP_TOP = 1;
	public static final int C_POP_TOP_FAIL = 2;
	public static final int C_CHAT_REQ = 3;
	public static final int C_CHAT_REQ_FAIL = 4;
	public static final int C_GET_NEW_MESSAGE = 5;
	public static final int C_GET_NEW_MESSAGE_FAIL = 6;
	public static final int C_SEND_FAIL = 7;
	public static final int ADDFRIENDFIRST = 100;
	public static final int ADDFRIEND = 101;//添加好友
	public static final int ADDBLACKLIST = 102;//添加黑名单
	private PopupWindow mPopViewTop;
	long tup;

	// 快捷回复列表的适配器
	class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This returns 0 for a null list. As a result, getView is never asked for a row when
			// list_bottom is null.
			return null == list_bottom ? 0 : list_bottom.size();
		}

		@Override
		public Object getItem(int position) {
			// This always returns null, so callers cannot fetch a row's object here. They must
			// read list_bottom by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call. Position must be below getCount(), or
			// list_bottom.get throws.
			View v = mInflater.inflate(R.layout.xfb_chat_pop_item, null);
			TextView tv_quickly_reply = (TextView) v.findViewById(R.id.tv_quickly_reply);
			tv_quickly_reply.setText(list_bottom.get(position));
			return v;
		}
	}
	
	
	int iTouch = 60;
	long tdown = 0;
	/**
	 * This defaults to true.
	 */
	boolean closeThreadTouch = true;
	private Thread threadTouch;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	
	private String touchId;
	private Handler mHandler;
	
	private boolean isAddCustomer;
	
	boolean isStartVoice;

	
	private boolean longTouch = true;//长按语音 监听
	Handler handler;
	View.OnClickListener onClicker;
	AbsListView.OnScrollListener onScrollListener;
	
	View header_bar;
	
	View ll_header_left,ll_header_middle,ll_header_right;
	private ImageView iv_header_up; //头部向下按钮
	TextView tv_head;

	private Error error;

	private String cVoiceFilePath = "";
	private int viiceSize = 0;
	private int voiceTime = 0;
	private boolean StateWordVoice = false;
	private int size;
	private ImageView ib_speed;

	float Y1;
	float Y2;
	Bitmap bitmap;
	private ChatDbManager chatDbManager;
	private FilePostUpload_XFB filePostUpload;
	ImContact imContact;
	private ImDbManager imDbManager;
	private LayoutInflater mInflater;
	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	int mScreenHeight;
	int mScreenWidth;
	Timer mTimer;
	private String realname;
	SolvivoDialog.Builder solvivoDialog;
	/**
	 * This defaults to false.
	 */
	private boolean issend = false;
	private boolean flag;
	private int a;
	private int b;
	private int c;
}
