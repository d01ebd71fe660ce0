package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.voicerecord.VoiceEncoder;

import java.io.File;
import java.util.ArrayList;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {

	// ----------拍照、相册、录音、视频等变量----------//
	private ImageView iv_chat_list_word_voice;// 语、键盘切换键
	private Button btn_chat_list_voice_btn_word;

	private ImageView iv_chat_store;
	private Button add_customer;// 添加为客户

	private ImageView iv_chat_pic;
	private ImageView ib_speed;
	private ImageView iv_chat_record_video;
	ListView lv;
	EditText et_keywored;
	Button btn_sub;
	private int qianke_reply;

	ArrayList<Chat> list = new ArrayList<Chat>();
	Chat chat = new Chat();
	ChatMsgViewAdapter adapter;

	// --------------按住说话部分----------------//
	private Thread threadTouch;
	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	int mScreenWidth;
	private View fl_chat_list_voice_btn;
	private View ll_chatting_word;
	int mScreenHeight;
	private boolean longTouch = true;
	float Y1;
	float Y2;
	int state;// 录音弹窗状态 0-时间太短 1-正常录音 2-上滑
	boolean closeThreadTouch = true;// false-停止TouchThread
	long tdown = 0;// touch--down--time
	long tup;
	private boolean issend = false;;

	// --------------按住说话部分----------------//

	// ---------屏蔽---------//
	View pop_me;
	private RelativeLayout rl_pingbi;

	// ---------屏蔽---------//

	private VoiceEncoder voiceEncoder;
	private String cVoiceFilePath = "";

	// ---------四个按钮部分---------//
	private TextView tv_copy;
	private View pop_copy;
	private TextView tv_transfer;
	private TextView tv_add;
	private TextView tv_store;
	private View add_line;
	private View store_line;
	private View copy_line;
	private ImageButton ib_chat_add;
	// ---------四个按钮部分---------//

	// ---------弹出录音状态的变量---------//
	private int viiceSize = 0;
	private int voiceTime = 0;

	// ---------弹出录音状态的变量---------//

	// ---------端口提醒---------//
	private LinearLayout ll_radar;
	private TextView tv_radar_title;
	private TextView tv_radar_loupan;
	private TextView tv_radar_keyword;
	private RemoteImageView iv_pic;
	private TextView tv_addfriend;
	private Button btn_addfriend;
	private RelativeLayout rl_addfriend;
	// ---------端口提醒---------//

	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	private TextView tv_customerservice;

	// ----------拍照、相册、录音、视频等变量----------//

	// ----------pop框----------//
	View pop_top;
	View pop_bottom;
	ListView lv_pop_top;
	ListView lv_pop_bottom;
	SolvivoDialog.Builder solvivoDialog;

	View header_bar;
	// ----------pop框----------//
	View ll_header_middle, ll_header_left, ll_header_right;
	private ImageView iv_header_up;
	TextView tv_head, tv_header_right, tv_new_message;
	TextView tv_pingbi;// 屏蔽
	private View pop_bottom_add;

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
		btn_chat_list_voice_btn_word.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The press-to-talk gesture is driven by three states: 1 records normally, 2 means
				// the finger slid up to cancel, 0 means the press was shorter than 600 ms.
				// Returning true keeps ACTION_MOVE and ACTION_UP coming to this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A missing SD card only shows a toast and recording still goes ahead; the
					// wait-reply check below is what can stop the gesture.
					if (!hasSdcard()) {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
					if (showQiankeWaitReply())
						return false;
					UtilsLog.e("=====", "ACTION_DOWN");
					longTouch = true;
					Y1 = event.getY();
					tdown = System.currentTimeMillis();
					// Recording starts only if the finger is still down after 600 ms. ACTION_UP
					// clears longTouch before then, so a short tap never opens the popup or
					// creates a voice file.
					Handler handler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							if (longTouch) {
								/*
								 * popWindow框 +启动录音前的准备
								 */
								closeThreadTouch = true;
								issend = false;
								mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
								state = 1;// 正在录音
								updateTimeThreadTouch = new UpdateTimeThreadTouch();
								threadTouch = new Thread();
								threadTouch = new Thread(updateTimeThreadTouch);
								threadTouch.start();

								// A fresh file is created for every recording, and its path is
								// kept in cVoiceFilePath so ACTION_UP can measure and send the
								// same file.
								String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
								cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
										+ cVoiceName;

								voiceEncoder = new VoiceEncoder(cVoiceFilePath);

								// A failure to start recording is only logged, so the popup stays
								// open and ACTION_UP may still send whatever the file holds.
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
					// Clearing this flag tells the timer thread started on ACTION_DOWN to stop.
					closeThreadTouch = false;
					threadTouch = null;

					// voiceEncoder stays null until the first long press, and later it still
					// points at the last encoder, so stopRecord can be called on one that has
					// already stopped.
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
						longTouch = false;
						PopWindow.changeImg();// 改变弹窗的图片
						state = 0;// 时间太短
						if (!mPopWindow.isShowing()) {
							mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						}
					}

					// The "too short" popup stays up for 800 ms and is then reset to the normal
					// image with state back to 1, ready for the next press.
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
						handlercancel.sendEmptyMessageDelayed(0, 800);
						break;

					} else if (state == 1) {// 正常发送
						// issend stops a second ACTION_UP for the same recording from sending it
						// twice.
						if (issend)
							break;
						// The duration is whole seconds measured from touch-down and includes the
						// 600 ms start delay, for example 2500 ms gives 2. Recordings over 60 s
						// are not sent here, and they also skip the popup dismissal below.
						voiceTime = (int) ((tup - tdown) / 1000);
						if (voiceTime > 60)
							break;
						issend = true;
						File f = new File(cVoiceFilePath);
						// The size is in whole KB, so a 1500-byte file gives 1.
						viiceSize = (int) (f.length() / 1024);

						// The payload is "sizeKB;seconds;LOCATION_X;LOCATION_Y", for example
						// "12;5;0.0;0.0" when no location has been set.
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
					// Sliding upward by more than 2.5 times the button's height switches to the
					// cancel state. Sliding back below that height restores the normal image.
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
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// ---------屏蔽---------//
		pop_me = LayoutInflater.from(ChatActivity.this).inflate(R.layout.xfb_chat_pingbi_item, null);
		rl_pingbi = (RelativeLayout) pop_me.findViewById(R.id.rl_pingbi);
		tv_pingbi = (TextView) pop_me.findViewById(R.id.tv_pingbi);
		// ---------屏蔽---------//

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// mScreenHeight is read from getWidth(), the same value as mScreenWidth.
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
		// The channel e-commerce mode changes both "add" labels, the button and the pop menu item,
		// so they always read the same.
		if (mApp.isQudaoDianShang()) {
			add_customer.setText("添加到通讯录");
			tv_add.setText("添加到通讯录");
		} else {
			add_customer.setText("添加到我的客户");
			tv_add.setText("添加客户");
		}
	}

	/**
	 * The incoming chat becomes the current one, and its key is the one used for the qianke
	 * checks. The list scrolls to the newest entry.
	 */
	public void refresh(Chat chat) {
		this.chat = chat;
		new ChatDbManager(mContext).updateState(chat.user_key);
		list.add(chat);
		adapter.update(list);
		lv.setSelection(list.size() - 1);
	}

	Handler handler;
	View.OnClickListener onClicker;

	public void viewNewMessage() {
		// The count query runs off the UI thread. what 5 carries the count in obj, and what 6
		// reports a failure; both go to handler, which must be set before this is called.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					int count = new ChatDbManager(mContext).getAllNewCount();
					msg.what = 5;
					msg.obj = count;
				} catch (Exception e) {
					msg.what = 6;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	private UpdateTimeThreadTouch updateTimeThreadTouch;
	private LinearLayout rl_bottom;

	/**
	 * 千客用户未回复且已发送3条及以上时，提示等待客户回复并关闭页面
	 */
	private boolean showQiankeWaitReply() {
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

}
