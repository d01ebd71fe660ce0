package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.voicerecord.VoiceEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.ReplyQuickInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	private DB db;
	private Activity context;
	private Thread threadTouch;
	boolean isFromNotifc = false;
	boolean closeThreadTouch = true;
	private VoiceEncoder voiceEncoder;
	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	private String username;
	private String userid;
	private String nickName;
	ListView lv_pop_bottom;
	EditText et_keywored;
	private MyArrayAdapter myArrayAdapter;
	private LayoutInflater mInflater;
	List<String> list_bottom = new ArrayList<String>();
	List<ReplyQuickInfo> list_bottomnew = new ArrayList<ReplyQuickInfo>();
	List<String> list_bottom_new = new ArrayList<String>();
	Chat chat = new Chat();
	Handler handler;
	View ll_header_right;
	int state;
	private String recommendID;
	private String tempname;
	private String from;
	private int qianke_reply;
	private String qiankeContent;
	private boolean issend = false;
	private ChatDbManager chatDbManager;
	class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is treated as empty.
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
			// Each row is inflated fresh and convertView is not reused.
			View v = mInflater.inflate(R.layout.xfb_chat_pop_item, null);
			TextView tv_quickly_reply = (TextView) v.findViewById(R.id.tv_quickly_reply);
			tv_quickly_reply.setText(list_bottom.get(position));
			return v;
		}
	}

	/**
	 * Returns true only when external storage is mounted read-write.
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private String cVoiceFilePath = "";
	private int viiceSize = 0;
	private int voiceTime = 0;

	/* 发送语音 */
	private void sendvoice() {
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
					// Stopping the recorder and then waiting 800 ms before dismissing the popup
					// only moves state from 0 to 1; nothing is sent on this path.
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
					// State 1 is the send path. The issend flag set here makes every later call
					// log and return, so one recording is sent at most once per activity.
					if (state == 1) {// 发送语音
						issend = true;
						UtilsLog.e("=====", issend + "state=1");
						// The duration is always sent as 60, whatever the real recording length.
						voiceTime = 60;
						File f = new File(cVoiceFilePath);
						// Integer division truncates to whole kilobytes. A 1500-byte file gives 1,
						// and a file under 1024 bytes gives 0.
						viiceSize = (int) (f.length() / 1024);

						// The payload is "size;time;x;y". LOCATION_X holds the longitude and
						// LOCATION_Y the latitude (see onResume). A 35 KB file gives
						// "35;60;<lng>;<lat>".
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
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
						// Resets the countdown text so the next recording starts from the full 5 s
						// notice.
						mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
					}
					mPopWindow.dismiss();
					PopWindow.changeImg1();

					// Returns to state 1 even when no file was sent, so the next call takes the
					// send branch.
					state = 1;
				}

			}
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	public String isnotice;
	private String transfermessage;
	private String transfertype;
	private String transferdataname;
	public String isback;
	private LocationInfo info;
	private int size;



	// 当点击通知过来的；
	@Override
	protected void onNewIntent(Intent intent) {
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
		ChatService_XFB.CurrentChatActivity = this;
		// Only the refresh action carries a forwarded message. Its transfertype picks plain text
		// (null type), video or image, and any other value sends nothing.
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
					// substring(2) strips the "x:" prefix that onCreate puts on chat.username,
					// leaving the bare account name to compare with the logged-in user.
					String currentUsername = chat.username.substring(2);
					UtilsLog.e("chat", currentUsername);
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
						// A conversation that belongs to a different logged-in account closes this
						// screen.
						if (!currentUsername.equals(mApp.getUserInfo_Xfb().username)) {
							finish();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		
		super.onResume();
		info = AgentApp.getSelf().getSolvivoLocationManager().getInfo();
		if (info != null) {
			// Longitude goes into LOCATION_X and latitude into LOCATION_Y. Both stay "0.0" until a
			// location is known.
			LOCATION_X = String.valueOf(info.getLongitude());
			LOCATION_Y = String.valueOf(info.getLatitude());
		}
		isnotice = getIntent().getStringExtra("isnotice");
		
		list_bottom_new = db.queryStrings(ReplyQuickInfo.class, "content");
		if (list_bottom != null || list_bottom.size() != 0) {
			list_bottom.clear();
		}

		// Only non-empty quick replies are shown, so the blank rows seeded in onCreate stay
		// hidden.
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
		// The header's right action is visible only when this user_key has stored conversations.
		li = new ChatDbManager(mContext).getDistinctUser_New(chat.user_key);
		if (li == null || li.size() == 0) {
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
		}



		if (!StringUtils.isNullOrEmpty(chat.housetype)) {
			if ("callXF".equals(chat.housetype)) {
				new ChatRadarAsy().execute();
			}
		}

		{
			switchChat();
		}

		// For the "qianke" entry the incoming message text is pre-filled, and the cursor is placed
		// at its end.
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
		super.onCreate(savedInstanceState);
		context = this;
		// Without a login, the user is sent to LoginActivity and this screen finishes without
		// building any views.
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
			// The popup sizes follow the screen width. For w = 1080 the recording popup is 540 by
			// 486, and the 5 s warning is 540 by 108.
			int w = wwm.getDefaultDisplay().getWidth();
			mPopWindow = new PopWindow(ChatActivity.this, null, w / 2, (w / 2) - (w / 20));
			mPopWindow_5s = new PopWindow_5s(ChatActivity.this, null, w / 2, (w / 10));
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The quick-reply table is seeded off the UI thread.
					list_bottomnew = db.getList(ReplyQuickInfo.class, "SELECT * FROM ReplyQuickInfo");
					if (list_bottomnew == null || list_bottomnew.size() == 0) {
						// With an empty table, 9 rows are written with replyid "1" to "9". Rows 5
						// to 8 are blank and row 9 is the "custom" entry.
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
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
							String rev = sdf.format(new java.util.Date());
							info.replyid = String.valueOf(i + 1);
							info.edittime = rev;
							db.addNoThread(info, "ReplyQuickInfo");
						}
					} else {
						// A table of exactly 6 rows is brought up to 9. Row "6" is deleted, and
						// ids "6" to "9" are written with blanks for 6 to 8 and the custom entry
						// as 9.
						if (list_bottomnew != null && list_bottomnew.size() == 6) {
							db.delete("ReplyQuickInfo", "replyid='6'");
							ReplyQuickInfo info = new ReplyQuickInfo();
							// One ReplyQuickInfo object is reused for each insert, and each pass
							// overwrites its content, id and time.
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
					// After a removal, i-- re-checks the same index, so two adjacent blanks are
					// both dropped.
					for (int i = 0; i < list_bottom_new.size(); i++) {
						if ("".equals(list_bottom_new.get(i))) {
							list_bottom_new.remove(i);
							i--;
						}
					}

					// Tells the UI-thread handler that the list has been rebuilt.
					handler.sendEmptyMessage(0);
				}
			}).start();
			ChatService_XFB.CurrentChatActivity = this;
			// When there is no "message" extra, a new Chat is built from the realname and username
			// extras.
			chat = (Chat) getIntent().getSerializableExtra("message");
			if (chat != null) {
				qiankeContent = chat.message;
			}

			if (chat == null) {
				chat = new Chat();
				chat.name = getIntent().getStringExtra("realname");
				chat.form = getIntent().getStringExtra("username");
				chat.username = "x:" + mApp.getUserInfo_Xfb().username;
				// user_key has the form "x:<own>_;<peer>_chat". onResume looks up the stored
				// conversations by this key.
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
				nickName = db.queryForChat(chat.tousername, mApp.getUserInfo_Xfb().userid);
			}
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

			// The layout resizes for the keyboard, and the keyboard stays hidden when the screen
			// opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

}
