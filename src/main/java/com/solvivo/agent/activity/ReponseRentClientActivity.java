/*
 * Lets an agent answer a client's request with a recorded voice reply, within a response deadline.
 * The Chat passed in the intent supplies the client's voice, position and message time.
 * UpdateTimeThread posts the remaining time to `handler` once a second; at 00:00 the chat is
 * stored with state "4" and the screen closes. Holding the say button for 600 ms starts recording,
 * and UpdateTimeThreadTouch stops it after 60 seconds. Send uploads the recording, then stores and
 * pushes a "callAgent" Chat and finishes. Playback of either voice is animated by a Timer whose
 * ticks `mHandler` turns into three rotating frames.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.voicerecord.VoiceEncoder;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 应答客户
 */
public class ReponseRentClientActivity extends BaseActivity {

	private TextView tv_responserentclient_instance;// 距离
	private TextView tv_responserentclient_name;// 用户名
	private TextView tv_responserentclient_deal_time;// 剩余处理时间
	private TextView tv_length_of_time;// 语音时长
	private ImageView tv_responserentclient_where;// 地图显示状态
	private Button tv_responserentclient_send;// 发送语音
	private Button btn_say;// 语音记录
	private ImageView iv_responserentclient_msg_display;// 语音显示状态
	/**
	 * Shown when the response time has run out.
	 */
	private LinearLayout ll_responserentclient_up_display;
	private LinearLayout ll_responserentclient_now_display;// 语音可点击
	/**
	 * Replay row for the agent's own recording; changeView shows it once callstate is neither
	 * empty nor "1".
	 */
	private LinearLayout ll_call_agent;
	private LinearLayout ll_res_display;
	private ImageView im_call_voice;

	/**
	 * Replaced in onCreate by the intent's "message" extra; every later method reads this
	 * instance.
	 */
	private Chat chat = new Chat();
	/**
	 * Path of the current recording, set when a long press starts recording; used by upload and
	 * replay.
	 */
	private String cVoiceFilePath = "";
	/**
	 * Uploaded file size in whole kilobytes, computed after a successful upload.
	 */
	private int viiceSize = 0;
	/**
	 * Recorded length in whole seconds, from press to release.
	 */
	private int voiceTime = 0;
	/**
	 * Loop flag for UpdateTimeThread; onResume sets it, and pause, destroy or expiry clear it.
	 */
	private boolean closeThread = true;
	private String SendDataPath = "";
	private UpdateTimeThread updateTimeThread;
	private Thread thread;
	private PopWindow mPopWindow;
	private PopWindow_5s mPopWindow_5s;
	private PopupWindow mPopViewAdd;
	/**
	 * Touch state: 0 after a short tap, 1 while recording normally, 2 after sliding up far enough
	 * to cancel.
	 */
	private int state;
	private VoiceEncoder voiceEncoder;

	private float Y1;
	private float Y2;
	/**
	 * Set false by a short release so the pending 600 ms start does nothing.
	 */
	private boolean longTouch = true;

	/**
	 * Volatile because the UI thread clears it while the recording countdown thread reads it.
	 */
	volatile boolean closeThreadTouch = true;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	/**
	 * The countdown loop keeps running only while this still refers to its own thread, so nulling
	 * or replacing it ends an older countdown.
	 */
	private volatile Thread threadTouch;
	/**
	 * Playback id: "1" for the agent's recording and "2" for the client's voice; tells
	 * switchPicture which playback is running.
	 */
	private String touchId = "";
	/**
	 * False while an upload is in progress so a second tap cannot start another; reset on failure.
	 */
	private boolean IsClickSend = true;

	/**
	 * Seconds of recording left; UpdateTimeThreadTouch resets it to 60.
	 */
	int iTouch = 60;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Recording tick outside the last five seconds: the remaining seconds modulo 5 go
				// to changVoice, so 42 gives 2 and values stay within 0 to 4.
				case SHENGYIN:
					String itouchVoice = (String) msg.obj;
					PopWindow.changVoice(Integer.valueOf(itouchVoice) % 5);
					PopWindow.animationDrawable.start();
					break;
				case 0:
					String itouch = (String) msg.obj;
					// At five seconds left the warning popup opens; y = w/2 - w/20, so 486 px on a
					// 1080 px wide screen.
					if ("5".equals(itouch)) {
						WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int w = wwm.getDefaultDisplay().getWidth();
						mPopWindow_5s.showAtLocation(ReponseRentClientActivity.this.getWindow().getDecorView(),
								Gravity.CENTER, 0, w / 2 - w / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间"+itouch+"s");
					} else if ("0".equals(itouch)) {
						if (mPopWindow_5s != null)
							mPopWindow_5s.dismiss();
						if (mPopWindow != null)
							mPopWindow.dismiss();
						if (voiceEncoder != null) {
							voiceEncoder.stopRecord();
							voiceEncoder = null;
						}
						tv_responserentclient_send.setVisibility(View.VISIBLE);
						btn_say.setVisibility(View.GONE);
						// Only the in-memory state changes here, so changeView shows the replay
						// row; the database is updated on send.
						chat.callstate = "2";
						changeView();
					} else {
						mPopWindow_5s.tv_last_time.setText("剩余说话时间"+itouch+"s");
					}
					break;
				// Response countdown tick; "00:00" means the deadline passed, so the screen shows
				// the expired row and closes.
				case 1:
					tv_responserentclient_deal_time.setText(" 剩余处理时间  " + (String) msg.obj);
					if ("00:00".equals((String) msg.obj)) {
						ll_responserentclient_up_display.setVisibility(View.VISIBLE);
						ll_responserentclient_now_display.setVisibility(View.GONE);
						ll_call_agent.setVisibility(View.GONE);
						Toast.makeText(ReponseRentClientActivity.this, "应答已超时，请您下次抓紧时间！", 2000).show();
						if (thread != null) {
							thread.interrupted();
							thread = null;
						}
						finish();
					}
					break;
			}
			super.handleMessage(msg);
		}

	};

	private FilePostUpload filePostUpload;
	private ChatDbManager chatDbManager;
	private VoiceDecoder voiceDecoder;

	/**
	 * Message code kept apart from the 0 and 1 codes that `handler` already uses.
	 */
	public final static int SHENGYIN = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}

		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wwm.getDefaultDisplay().getWidth();
		// Popup sizes come from the screen width; for 1080 px the values passed are 540 and 486,
		// then 540 and 108.
		mPopWindow = new PopWindow(ReponseRentClientActivity.this, null, w / 2, w / 2 - w / 20);
		mPopWindow_5s = new PopWindow_5s(ReponseRentClientActivity.this, null, w / 2, w / 10);

		// Must come before initView, because changeView reads chat.callstate.
		chat = (Chat) getIntent().getSerializableExtra("message");
		setView(R.layout.responserentclient);
		setTitle("应答客户");
		initView();
		registerListener();
		Analytics.showPageView("经纪通-" + com.solvivo.agent.utils.UtilsLog.version + "-A-消息盒子-应答租客页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing both lets initDate start a fresh countdown thread after onPause stopped the old
		// one.
		closeThread = true;
		thread = null;
		// Restarts the countdown from the original message time, not from a value left by an
		// earlier run.
		chat.sendtime = chat.messagetime;
		initDate();
	}

	/**
	 * msgContent is semicolon-separated: index 0 is the client voice source, 2 its length in
	 * seconds, 3 and 4 the client position. Missing fields leave empty strings, so "a;b;12" shows
	 * "12s" with no position.
	 */
	@SuppressWarnings("deprecation")
	private void initDate() {
		tv_responserentclient_name.setText(chat.message.toString());
		String X1 = "";
		String Y1 = "";
		try {
			X1 = chat.msgContent.split(";")[3];
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Y1 = chat.msgContent.split(";")[4];
		} catch (Exception e) {
			e.printStackTrace();
		}

		String X2 = UtilsVar.LOCATION_X;
		String Y2 = UtilsVar.LOCATION_Y;

		tv_responserentclient_instance.setText(Distance.distance(X1, Y1, X2, Y2));
		String SyTime = "";
		try {
			SyTime = chat.msgContent.split(";")[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_length_of_time.setText(SyTime + "s");
		updateTimeThread = new UpdateTimeThread();
		// Starts a thread only if none is running, so repeated calls do not stack countdowns.
		if (thread == null) {
			thread = new Thread(updateTimeThread);
			thread.start();
		}
	}

	private void initView() {
		iv_responserentclient_msg_display = (ImageView) findViewById(R.id.iv_responserentclient_msg_display);
		btn_say = (Button) findViewById(R.id.tv_responserentclient_say);// 录音
		ll_call_agent = (LinearLayout) findViewById(R.id.ll_responserentclient_call_display);
		ll_responserentclient_now_display = (LinearLayout) findViewById(R.id.ll_responserentclient_now_display);
		ll_responserentclient_up_display = (LinearLayout) findViewById(R.id.ll_responserentclient_up_display);

		tv_responserentclient_name = (TextView) findViewById(R.id.tv_responserentclient_name);
		tv_responserentclient_instance = (TextView) findViewById(R.id.tv_responserentclient_instance);
		tv_responserentclient_where = (ImageView) findViewById(R.id.tv_responserentclient_where);
		tv_responserentclient_deal_time = (TextView) findViewById(R.id.tv_responserentclient_deal_time);

		tv_length_of_time = (TextView) findViewById(R.id.tv_length_of_time);
		ll_res_display = (LinearLayout) findViewById(R.id.ll_res_display);
		im_call_voice = (ImageView) findViewById(R.id.im_call_voice);

		tv_responserentclient_send = (Button) findViewById(R.id.tv_responserentclient_send);
		changeView();
	}

	private void changeView() {
		// An empty or "1" callstate means not answered yet, so the client's voice row shows; any
		// other value shows the replay row.
		if (StringUtils.isNullOrEmpty(chat.callstate) || "1".equals(chat.callstate)) {
			ll_responserentclient_now_display.setVisibility(View.VISIBLE);
			ll_responserentclient_up_display.setVisibility(View.GONE);
			ll_call_agent.setVisibility(View.GONE);
		} else {
			ll_responserentclient_now_display.setVisibility(View.GONE);
			ll_responserentclient_up_display.setVisibility(View.GONE);
			ll_call_agent.setVisibility(View.VISIBLE);
		}
	}

	private void registerListener() {
		tv_responserentclient_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsClickSend) {
					Analytics.trackEvent("经纪通-" + com.solvivo.agent.utils.UtilsLog.version + "-A-消息盒子-应答租客页", "点击", "确认发送",
							1);
					if (Tools.hasSdcard()) {
						// Cleared before the asynchronous upload so taps during the upload only
						// show the wait toast.
						IsClickSend = false;

						filePostUpload = new FilePostUpload(new FileBackDataI() {

							@Override
							public void onPostBack(String arg0, boolean arg1, Object arg2) {
								// On success arg0 is the uploaded file's path. The payload becomes
								// "path;size;seconds;x;y", so a 23 KB, 4 s recording gives
								// "path;23;4;X;Y".
								if (arg1) {
									File f = new File(cVoiceFilePath);
									viiceSize = (int) (f.length() / 1024);
									StringBuffer sbuffer = new StringBuffer();
									sbuffer.append(viiceSize);
									sbuffer.append(";");
									// A recording under one second truncates to 0 and is reported
									// as 1 second.
									if(voiceTime == 0){
										voiceTime = 1;
									}
									sbuffer.append(voiceTime);
									sbuffer.append(";");
									String lan = UtilsVar.LOCATION_X;
									String lng = UtilsVar.LOCATION_Y;
									sbuffer.append(lan);
									sbuffer.append(";");
									sbuffer.append(lng);
									SendDataPath = arg0;
									chat.callstate = "2";
									// The answered state is stored before sending and finishing,
									// so the chat list sees it answered.
									chatDbManager.updateCallState(chat, "2");
									sendMessage(SendDataPath + ";" + sbuffer.toString(), null, cVoiceFilePath);
									changeView();
									Toast.makeText(ReponseRentClientActivity.this, "应答成功,请耐心等待租客主动联系您", 2000).show();
									if (thread != null) {
										thread.interrupted();
										thread = null;
									}
									finish();
								} else {
									IsClickSend = true;
									Toast.makeText(ReponseRentClientActivity.this, "发送失败", 2000).show();
								}

							}

						}, AgentHttpClient.getHeadrs(), mApp.getUserInfo().city);

						// Uploads the file recorded most recently.
						filePostUpload.execute("http://upload.example/http/ChatVideo", cVoiceFilePath);

					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}

				} else {
					Utils.toast(mContext, "正在发送,请稍后.....");

				}

			}

		});

		ll_call_agent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Tools.hasSdcard()) {
					// A decoder is only created when none exists; switchPicture with id "1" then
					// starts the animation, or stops both if this replay is already playing.
					if (voiceDecoder == null) {
						voiceDecoder = new VoiceDecoder(cVoiceFilePath);
						voiceDecoder.startPlay();
					}
					switchPicture(im_call_voice, voiceTime, "1", cVoiceFilePath);
					Analytics.trackEvent("经纪通-" + com.solvivo.agent.utils.UtilsLog.version + "-A-消息盒子-应答租客页", "点击",
							"重听", 1);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

			}
		});

		ll_res_display.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Tools.hasSdcard()) {

					// falg "1" means the client's voice was already downloaded to chat.dataname.
					// Otherwise it is downloaded to a new cache file, and falg and dataname are
					// saved. Failure sets falg "2" so the next tap tries again.
					if (!"1".equals(chat.falg)) {
						FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

							@Override
							public void onPostBack(String arg0, boolean arg1, Object arg2) {
								if (arg1) {
									chat.dataname = arg0;
									chat.falg = "1";
									chatDbManager.updateColum(chat._id, "falg", chat.falg);
									chatDbManager.updateColum(chat._id, "dataname", chat.dataname);
									if (voiceDecoder == null) {
										voiceDecoder = new VoiceDecoder(chat.dataname);
										voiceDecoder.startPlay();
									}
									int s = 0;
									try {
										s = Integer.valueOf(chat.msgContent.split(";")[2]);
									} catch (Exception e) {
									}
									switchPicture(iv_responserentclient_msg_display, s, "2", cVoiceFilePath);

								} else {
									chat.falg = "2";
									chatDbManager.updateColum(chat._id, "falg", chat.falg);
									Toast.makeText(ReponseRentClientActivity.this, "播放失败", 2000).show();

								}
							}
						});
						// This local path shadows the field, so downloading the client's voice
						// leaves the agent's recording path untouched.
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
						switchPicture(iv_responserentclient_msg_display, s, "2", chat.dataname);

					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

			}
		});

		btn_say.setOnTouchListener(new OnTouchListener() {
			// Press and release times; a hold under 600 ms counts as a tap, not a recording.
			long tdown;
			long tup;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (Tools.hasSdcard()) {

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							Analytics.trackEvent("经纪通-" + com.solvivo.agent.utils.UtilsLog.version + "-A-消息盒子-应答租客页",
									"点击", "按住说话", 1);
							longTouch = true;

							Y1 = event.getY();
							tdown = System.currentTimeMillis();
							// The delayed callback checks that tdown still equals this press time,
							// so a start left from an earlier, released press does nothing.
							final long pressTime = tdown;

							// 按住超过600毫秒才开始录音
							Handler mHandler = new Handler(new Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									if (longTouch && pressTime == tdown) {
										closeThreadTouch = true;
										mPopWindow.showAtLocation(ReponseRentClientActivity.this.getWindow()
												.getDecorView(), Gravity.CENTER, 0, 0);
										state = 1;
										updateTimeThreadTouch = new UpdateTimeThreadTouch();
										threadTouch = new Thread();
										// Assigned before start so the countdown loop's identity
										// check passes from its first iteration.
										threadTouch = new Thread(updateTimeThreadTouch);
										threadTouch.start();

										// Each recording goes to a new cache file whose path is
										// kept in the field for upload and replay.
										String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
										cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath()
												+ File.separator + cVoiceName;

										voiceEncoder = new VoiceEncoder(cVoiceFilePath);
										try {
											voiceEncoder.startRecord();
										} catch (Exception e) {
											Toast.makeText(ReponseRentClientActivity.this, "录制失败", 2000).show();
										}

									}
									return true;
								}
							});
							mHandler.sendEmptyMessageDelayed(0, 600);

							break;
						case MotionEvent.ACTION_MOVE:
							Y2 = event.getY();
							// Sliding up more than 2.5 button heights, for example 250 px on a 100
							// px button, sets state 2; sliding back below resets it to 1.
							if (Y1 - Y2 > v.getHeight() * 2.5) {
								PopWindow.changeImg2();
								state = 2;
								iv_responserentclient_msg_display.setVisibility(View.VISIBLE);
							} else {
								if (state == 2) {
									PopWindow.changeImg1();
								}
								state = 1;
								iv_responserentclient_msg_display.setVisibility(View.VISIBLE);
							}

							break;
						case MotionEvent.ACTION_UP:
							// Clearing the flag and the thread reference ends the recording
							// countdown at its next check.
							closeThreadTouch = false;
							threadTouch = null;

							if (voiceEncoder != null) {
								voiceEncoder.stopRecord();
							}

							Y2 = event.getY();
							tup = System.currentTimeMillis();
							// Under 600 ms the delayed start was skipped; the popup shows the
							// short-press image and closes 800 ms later.
							if (tup - tdown < 600) {
								longTouch = false;

								PopWindow.changeImg();

								state = 0;
								if (!mPopWindow.isShowing())
									mPopWindow.showAtLocation(ReponseRentClientActivity.this.getWindow()
											.getDecorView(), Gravity.CENTER, 0, 0);
							}
							if (state == 0) {
								Handler mHandler1 = new Handler(new Callback() {

									@Override
									public boolean handleMessage(Message msg) {
										mPopWindow.dismiss();
										PopWindow.changeImg1();
										state = 1;
										return true;
									}
								});
								mHandler1.sendEmptyMessageDelayed(0, 800);
								// Leaves the switch early, so the shared cleanup below is skipped;
								// the delayed handler does it instead.
								break;

							} else if (state == 1) {
								// Truncated to whole seconds, so a 3.7 s hold gives 3.
								voiceTime = (int) ((tup - tdown) / 1000);
								tv_responserentclient_send.setVisibility(View.VISIBLE);
								btn_say.setVisibility(View.GONE);
								ll_responserentclient_now_display.setVisibility(View.GONE);
								ll_responserentclient_up_display.setVisibility(View.GONE);
								ll_call_agent.setVisibility(View.VISIBLE);
							}
							
							// Resets the warning text so the next recording starts from five
							// seconds.
							if (mPopWindow_5s != null){
								mPopWindow_5s.dismiss();
								mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
							}

							mPopWindow.dismiss();
							PopWindow.changeImg1();
							// State 2 reaches this point too, so a cancelled recording never shows
							// the send controls.
							state = 1;
							break;
						default:
							break;
					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

				return true;

			}
		});
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
	}

	/**
	 * Builds the outgoing reply from the incoming chat's context; form falls back to the logged-in
	 * user's name when the chat has none.
	 */
	private void sendMessage(String message, String command, String dataname) {
		Chat c = new Chat();

		c.command = "callAgent";

		if (!StringUtils.isNullOrEmpty(chat.username)) {
			c.form = chat.username;
		} else {
			c.form = mApp.getUserInfo().username;
		}

		c.dataname = dataname;
		c.sendto = chat.tousername;
		c.username = c.form;
		c.tousername = c.sendto;

		c.message = message;
		c.type = "agent";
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
		// msgContent keeps the path and size payload, while message is then replaced by "true".
		c.msgContent = c.message;

		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		
		c.housecity = chat.housecity;
		
		c.purpose = chat.purpose;
		c.message = "true";
		// A random key identifies this message, so the delivery check can find it in the database.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";

		// Stored before sending so the delayed isFail check can look the row up by messagekey.
		chatDbManager.insert(c);
		sendMessage(c);
	}

	/**
	 * Sends the chat fields as one JSON map through the shared chat client; send errors are
	 * dropped. Ten seconds later a background thread asks the database whether the key failed, and
	 * if so sets falg "2" on this Chat object only.
	 */
	public void sendMessage(final Chat c) {
		HashMap<String, String> map = new HashMap<String, String>();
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
		map.put("housetype", c.housetype);
		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name", c.name);
		map.put("customerId", c.customerId);
		map.put("agentId", c.agentId);
		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);
		map.put("shopID", c.shopID);
		map.put("msgPageName", c.msgPageName);
		map.put("mallName", c.mallName);
		map.put("msgContent", c.msgContent);
		map.put("messagekey", c.messagekey);

		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
		}
		UtilsLog.e("chat", "发送");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10 * 1000);
				} catch (Exception e) {
				}
				UtilsLog.e("chat", "发送判断");
				if (chatDbManager.isFail(c.messagekey)) {
					UtilsLog.e("chat", "发送失败");
					c.falg = "2";
				}
			}
		}).start();

	}

	/**
	 * Runs once a second while closeThread is set. Any non-empty callstate ends the loop. While
	 * timeDiference holds, sendtime with more than two colon-separated parts is first converted by
	 * minuteAndSecond, then passed through TimeChanger and posted. When timeDiference fails or
	 * "00:00" is reached, state "4" is stored and "00:00" posted.
	 */
	private class UpdateTimeThread implements Runnable {
		public void run() {
			while (closeThread) {

				if (StringUtils.isNullOrEmpty(chat.callstate)) {
					if (StringUtils.timeDiference(chat.messagetime)) {
						if (chat.sendtime.split(":").length > 2) {
							chat.sendtime = StringUtils.minuteAndSecond(chat.messagetime);
						} else {
							chat.sendtime = chat.sendtime;
						}
						if (!StringUtils.isNullOrEmpty(chat.sendtime) && !"00:00".equals(chat.sendtime)) {
							chat.sendtime = StringUtils.TimeChanger(chat.sendtime);

							Message newMessage = new Message();
							newMessage.what = 1;
							newMessage.obj = chat.sendtime;
							handler.sendMessage(newMessage);
						} else if ("00:00".equals(chat.sendtime)) {
							closeThread = false;
							chat.callstate = "4";
							chatDbManager.updateCallState(chat, "4");
							Message newMessage = new Message();
							newMessage.what = 1;
							newMessage.obj = chat.sendtime;
							handler.sendMessage(newMessage);
						}

					} else {
						closeThread = false;
						chatDbManager.updateCallState(chat, "4");
						chat.callstate = "4";
						Message newMessage = new Message();
						newMessage.what = 1;
						newMessage.obj = "00:00";
						handler.sendMessage(newMessage);
					}

				} else {
					closeThread = false;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning on interrupt lets onPause end this thread at once, not after its
					// next sleep.
					return;
				}
			}
		}
	}

	/*
	 * 播放语音时按秒切换语音动画图片
	 */
	private int voiceFrame = 0;

	/**
	 * If nothing is playing, a Timer counts down from time + 2, one tick a second from now. time 3
	 * gives ticks 4, 3, 2, 1, 0, and the fifth tick ends playback. The same id again stops it. A
	 * different id stops the current playback, starts `data`, and calls itself again to start a
	 * new timer.
	 */
	public void switchPicture(ImageView mImageView, int time, String touchid, String data) {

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
					msg.what = voiceFrame;
					msg.arg1 = i;
					msg.obj = mImageView;
					// msg.what carries the current frame, which `mHandler` advances 0, 1, 2, 0, so
					// the image rotates each second.
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else if (touchId.equals(touchid)) {
			touchId = "";
			isStartVoice = false;

			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}

			voiceDecoder = null;
			mTimer.cancel();
			mTimer.purge();
			mImageView.setImageResource(R.drawable.res_list_button_btn_send);// 设置ImageView的图片
		} else {
			// Cleared so the recursive call below takes the start branch.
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

			switchPicture(mImageView, time, touchid, data);
		}
	}

	/**
	 * True while a playback timer is running.
	 */
	boolean isStartVoice = false;
	private int remainingSeconds = 0;
	Timer mTimer;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Remaining ticks from the timer; reaching 0 ends playback.
			remainingSeconds = Integer.valueOf(msg.arg1);
			ImageView v = (ImageView) msg.obj;
			// Each case shows its frame, stores the next frame, and at 0 cancels the timer, stops
			// the decoder and restores the idle image.
			switch (msg.what) {// 随着秒的进行，图片显示也不断改变
				case 0:
					voiceFrame = 1;
					v.setImageResource(R.drawable.yuyindleft_01);
					if (remainingSeconds == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;

						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}

						voiceDecoder = null;
						v.setImageResource(R.drawable.res_list_button_btn_send);
					}
					break;
				case 1:
					voiceFrame = 2;
					v.setImageResource(R.drawable.yuyindleft_02);
					if (remainingSeconds == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;

						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}

						voiceDecoder = null;
						v.setImageResource(R.drawable.res_list_button_btn_send);
					}
					break;
				case 2:
					voiceFrame = 0;
					v.setImageResource(R.drawable.yuyindleft_03);
					if (remainingSeconds == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;

						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}

						voiceDecoder = null;
						v.setImageResource(R.drawable.res_list_button_btn_send);
					}
					break;
			}
		}
	};

	/**
	 * Counts from 60 toward 0 once a second. Ticks 5 to 1 post code 0 for the warning popup, and 0
	 * posts the stop and ends the loop. Every other tick posts SHENGYIN. The first decrement runs
	 * before the first post, so 59 is sent at once.
	 */
	private class UpdateTimeThreadTouch implements Runnable {
		public void run() {
			iTouch = 60;
			// Also stops once onTouch replaces or nulls threadTouch, so a countdown left from an
			// older press cannot keep posting.
			while (closeThreadTouch && threadTouch == Thread.currentThread()) {
				iTouch--;
				Message newMessage = new Message();
				newMessage.what = 0;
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
					// 界面切换由handler在主线程完成
					newMessage.obj = String.valueOf(iTouch);
					// Posted before the flag is cleared, so the main thread still receives the
					// stop.
					handler.sendMessage(newMessage);
					closeThreadTouch = false;
				}else{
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
	 * Stops playback, both countdowns and any open recording, and clears longTouch so a pending
	 * 600 ms start does nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
			voiceDecoder = null;
		}
		longTouch = false;
		closeThreadTouch = false;
		threadTouch = null;
		if (voiceEncoder != null) {
			voiceEncoder.stopRecord();
			voiceEncoder = null;
		}
		if (thread != null) {
			thread.interrupted();
			thread = null;
		}
		closeThread = false;
	}

	/**
	 * Stops playback and the response countdown; onResume starts a new countdown from the message
	 * time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
			voiceDecoder = null;
		}
		closeThread = false;
		if (thread != null) {
			// Interrupting wakes the sleep, so UpdateTimeThread returns without waiting a second.
			thread.interrupt();
			thread = null;
		}
		}catch(RuntimeException e ){
			
		}
	}
}
