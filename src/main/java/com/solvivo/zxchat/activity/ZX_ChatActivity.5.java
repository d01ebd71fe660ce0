package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zxchat.comment.ChatInit;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZX_ChatActivity extends BaseActivity implements
		OnItemClickListener {
	private Activity mActivity = this;
	private EditText et_keywored;
	View ll_header_right, ll_header_left;
	private GestureDetector mGesture;
	private ImageView iv_header;
	TextView tv_head;
	ListView lv;
	ArrayList<Chat> list;
	Chat chat;
	ChatMsgViewAdapter adapter;
	View ll_call;
	private int lvheight;
	private boolean ll_list_more, ll_start_more;
	protected PopWindow_5s mPopWindow_5s;
	private PopWindow mPopWindow;
	private boolean longTouch;
	boolean closeThreadTouch;
	private boolean have_num;
	private String nickName;
	private ChatDbManager chatDbManager;
	private ImDbManager imDbManager;
	private VoiceEncoder voiceEncoder;
	private String group_id;
	private Map<String, String> chatCA;
	private Button btn_chat_list_voice_btn_word;
	private Button btn_sub;
	private ImageButton ib_chat_add;
	private ImageView iv_chat_list_word_voice;
	private GridView gv_message_type_more;
	View.OnClickListener onClicker;
	Handler handler;

	float Y1;
	float Y2;
	int state;

	private String cVoiceFilePath;
	private int viiceSize, voiceTime;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	private Thread threadTouch;
	LinearLayout header_add_lin;
	TextView tv_addview;
	Timer mTimerAddView;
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
							// 按住超过600ms才开始录音
							new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {

									if (longTouch) {
										//创建更新实时时间线程对象和通知消息UI线程
										closeThreadTouch = true;
										
										mPopWindow.showAtLocation(
												ZX_ChatActivity.this.getWindow()
														.getDecorView(),
												Gravity.CENTER, 0, 0);
										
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
								// The image is switched back only when leaving the cancelled
								// state, not on every move.
								if (state == 2) {
									PopWindow.changeImg1();
								}
								state = 1;
							}

							break;
						}
						case MotionEvent.ACTION_UP: {
							closeThreadTouch = false;
							threadTouch = null;
							if (voiceEncoder != null)
								voiceEncoder.stopRecord();
							Y2 = event.getY();
							tup = System.currentTimeMillis();
							// A press shorter than 900 ms counts as too short. Because recording
							// starts at 600 ms, this can stop an encoder that is already running,
							// and state 0 means nothing is sent.
							if (tup - tdown < 900) {
								longTouch = false;
								PopWindow.changeImg();
								state = 0;
								// A tap released before 600 ms never showed the popup, so it is
								// shown here to display the too-short image.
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
								// Hides the too-short popup after 800 ms and resets the image and
								// state, so the next press starts from state 1.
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
									// Integer seconds, truncated. A 2.7 s hold gives 2.
									voiceTime = (int) ((tup - tdown) / 1000);
									File f = new File(cVoiceFilePath);
									// The payload is "sizeKB;seconds;x;y". For example, a
									// 5,300-byte file held 2.7 s gives "5;2;" followed by the two
									// values from ChatInit.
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
								// Resets the countdown popup text so the next recording starts
								// showing the full 5 s.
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
						// lvheight is 0 on the first layout, so no toggle happens until a previous
						// height has been recorded.
						if (!ll_list_more
								&& !ll_start_more
								&& lvheight != 0
								&& lv.getHeight() < lvheight
								&& !StringUtils.isNullOrEmpty(chatCA.get("business_id"))
								&& have_num) {
							UtilsLog.e("juhe", "键盘升起");
							ll_call.setVisibility(View.GONE);
							
							// ll_start_more makes the next layout pass fall into the else branch
							// and clear both flags. This way one height change toggles the bar
							// only once.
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
						// When the list shrinks, it scrolls to the last message so it stays
						// visible above the keyboard. With an empty list this selects -1.
						if (lv.getHeight() < lvheight) {
							int position = list.size() - 1;
							lv.setSelection(position);
						}

						// Remembers this height for comparison on the next layout pass.
						lvheight = lv.getHeight();
					}
				});
	}


	/**
	 * 刷新群聊名称和人数
	 */
	public void refreshQunNameNum() {
		try {
			// Only group kick, modify and exit replies change the name or member count shown in
			// the header.
			if ("kick_ret".equals(chat.command)
					|| "modifygroup_ret".equals(chat.command)
					|| "exitgroup_ret".equals(chat.command)) {
				ImChatGroup chatUser = imDbManager
						.getChatGroupByID(group_id);
				if (chatUser != null) {
					nickName = chatUser.name;

					// Names longer than 3 characters are cut to 3 and followed by "...(count)".
					// For example, "Sales Team" with count 8 becomes "Sal...(8)".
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
				// Falls back to the default group title when no name was found. This assignment
				// does not update tv_head.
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
		this.chat = chat;
		chatDbManager.updateState(chat.user_key);
		refreshQunNameNum();

		// Appends only the newest stored message for this user key, not the whole history.
		Chat en = chatDbManager.getLastMessageByUserKey(chat);
		if (en != null) {
			list.add(en);
			adapter.update(list);
		}
	}

	public void refresh() {
		adapter.update(list);
		lv.setSelection(list.size() - 1);
	}

	/**
	 * 显示新消息提示框
	 */
	public void viewNewMessage(final Chat chat) {
		// Cancels any earlier hide timer so a new message restarts the 15 s countdown instead of
		// being hidden early.
		if (mTimerAddView != null) {
			mTimerAddView.cancel();
			mTimerAddView.purge();
		}
		header_add_lin.setVisibility(View.VISIBLE);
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
		// fully above its position over 400 ms. It is never removed, so each layout pass restarts
		// the animation.
		header_add_lin.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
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
				// The TimerTask runs on the timer thread, so hiding is posted to the UI handler as
				// message 10002.
				Message msg = new Message();
				msg.what = 10002;
				handler.sendMessage(msg);
			}
		};
		mTimerAddView.schedule(mTimerTask, 15000);

		// Replaces the generic header click listener so tapping opens a new chat screen for this
		// message's chat.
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

	/**
	 * Returns true whenever the network is up, even if the chat service has to be restarted first.
	 * With no network it stops the service and returns false. Any exception also yields false.
	 */
	private boolean isSend() {
		boolean isSend = false;
		try {
			if (!Utils.isNetConn(mContext)) {
				Utils.toast(
						mContext,
						"尚未连接网络，请确认网络连接");
				ChatService.isConnect = false;
				stopService(new Intent(mContext, ChatService.class));
			} else {
				isSend = true;
				// The flag is reset before the stop and start, so isConnect reads false until the
				// service sets it again.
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

	/**
	 * Only for group chats: prefixes the command once with "group_", targets the group id through
	 * houseid, and clears the direct recipient. The contains check stops a repeated call from
	 * doubling the prefix.
	 */
	public void forGroupChat(Chat chat) {
		if (!StringUtils.isNullOrEmpty(group_id)) {
			if (!chat.command.contains("group_")) {
				chat.command = "group_"
						+ chat.command;
			}
			chat.houseid = group_id;
			chat.sendto = "";
		}
	}
}
