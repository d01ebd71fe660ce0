/*
 * Renders chat history rows for text, image, video, voice and add-friend result messages, and
 * plays voice clips with an animated speaker icon. getView reuses rows through ViewHolder and
 * chooses which content view is visible from the message command. Tapping a voice row downloads
 * the clip with FilePostDown, then switchPicture starts, stops or switches a VoiceDecoder and a
 * one-second Timer. The timer thread posts ticks to mHandler, which advances the icon frame and,
 * at countdown zero, cancels the timer and stops playback. The playback fields are shared by all
 * rows, so starting a clip on another row stops the current one.
 */
package com.solvivo.zxchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MM_ImageView;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.zxchat.activity.ZX_LargePicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ZX_ChatMessageHistoryAdapter extends BaseAdapter {

	/**
	 * Null when nothing plays; it is created on download success or when switching rows, and
	 * cleared whenever playback stops.
	 */
	private VoiceDecoder voiceDecoder;
	boolean isStartVoice = false; // 是否有动画效果
	private Context mContext;
	private ArrayList<Chat> mChatMessageList;
	/**
	 * Empty when nothing plays; an equal id on a later tap means stop rather than switch.
	 */
	private String touchId = ""; // 语音动画唯一标识
	/**
	 * Frame index 0, 1 or 2. Each timer tick sends the current value as msg.what, and the handler
	 * moves it to the next value, giving the cycle 0, 1, 2, 0.
	 */
	private int playState = 0;// 播放状态 （播放）
	private int countdown = 0; // 填写倒计时（语音秒数，然后加上两秒播放中的状态）
	private int comFlag = 0; // （灰色）
	Timer mTimer; // 定时器 model
	ImageView lastImageView; // 上一个更换语音图片的ImageView （播放动画状态），记录方便清除动画
	/**
	 * Sender flag of lastImageView, so that when another row is tapped the old icon is reset to
	 * the matching idle frame: left for 1, right for 0.
	 */
	Integer lastIsComMsg; // 上一个更换实验图片的状态（灰色或者蓝色）
	Integer isComMsg;

	public ZX_ChatMessageHistoryAdapter(Context mContext,
			ArrayList<Chat> mChatMessageList) {
		super();
		this.mContext = mContext;
		this.mChatMessageList = mChatMessageList;
	}

	@Override
	public int getCount() {
		return mChatMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every message branch below sets the visibility of the text, image and voice views,
		// because a recycled row may still carry the layout of a different message type.
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zxchat_item_chatmessage_history, null);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.chatmessage_imusername_tv);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.chatmessage_time_tv);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.chatmessage_content_tv);
			holder.rl_mm_img = convertView.findViewById(R.id.rl_mm_img);
			holder.mmiv_img = (MM_ImageView) convertView
					.findViewById(R.id.mmiv_img);
			holder.ll_chat_list_voice = convertView
					.findViewById(R.id.ll_chat_list_voice);
			holder.tv_chat_list_voice_time = (TextView) convertView
					.findViewById(R.id.tv_chat_list_voice_time);
			holder.iv_chat_list_voice = (ImageView) convertView
					.findViewById(R.id.iv_chat_list_voice);
			holder.ll_chat_list_voice_play = (LinearLayout) convertView
					.findViewById(R.id.ll_chat_list_voice_play);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Chat chatMessage = mChatMessageList.get(position);

		if (chatMessage != null) {
			if (!TextUtils.isEmpty(chatMessage.nickname)) {
				holder.tv_username.setText(StringUtils
						.deleteMH(chatMessage.nickname));
			} else if (!TextUtils.isEmpty(chatMessage.agentname)) {
				holder.tv_username.setText(StringUtils
						.deleteMH(chatMessage.agentname));
			}
			if (!TextUtils.isEmpty(chatMessage.messagetime)) {
				// Keeps the first two colon-separated parts only when there are exactly three,
				// e.g. "12:34:56" shows "12:34"; other formats do not set the time.
				String[] messagetime = chatMessage.messagetime.split(":");
				if (messagetime.length == 3) {
					holder.tv_time.setText(messagetime[0] + ":"
							+ messagetime[1]);
				}
			}
			if (!TextUtils.isEmpty(chatMessage.message)) {
				if ("chat".equals(chatMessage.command)
						|| "group_chat".equals(chatMessage.command)) {// 文本
					holder.rl_mm_img.setVisibility(View.GONE);
					holder.ll_chat_list_voice.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.VISIBLE);
					holder.tv_content.setText(chatMessage.message);
				} else if ("img".equals(chatMessage.command)
						|| "group_img".equals(chatMessage.command)) { // 图片
					holder.rl_mm_img.setVisibility(View.VISIBLE);
					holder.ll_chat_list_voice.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.GONE);

					ImageUtils.setImage(chatMessage.message,
							R.drawable.zxchat_chat_not_load_or_upload,
							holder.mmiv_img);

					// Opening the large view requires external storage. It passes message as
					// img_url along with the whole Chat object.
					holder.mmiv_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Tools.hasSdcard()) {
								if (chatMessage != null
										&& !StringUtils
												.isNullOrEmpty(chatMessage.message)) {
									Intent picIntent = new Intent(
											mContext,
											ZX_LargePicActivity.class);
									picIntent.putExtra("img_url",
											chatMessage.message);
									picIntent.putExtra("chat", chatMessage);
									mContext.startActivity(picIntent);
								}
							} else {
								Utils.toast(mContext, "手机无SD卡,该功能无法使用");
							}
						}
					});
				} else if ("video".equals(chatMessage.command)
						|| "group_video".equals(chatMessage.command)) {// 视频
					holder.rl_mm_img.setVisibility(View.GONE);
					holder.ll_chat_list_voice.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.VISIBLE);
					holder.tv_content.setText("[视频]");
				} else if ("voice".equals(chatMessage.command)
						|| "group_voice".equals(chatMessage.command)) {// 语音
					holder.rl_mm_img.setVisibility(View.GONE);
					holder.ll_chat_list_voice.setVisibility(View.VISIBLE);
					holder.tv_content.setVisibility(View.GONE);
					// Voice messages hold ';'-separated fields: field 0 is the download source for
					// FilePostDown and field 2 is the duration in seconds. The bar is 200 px plus
					// 3 per second, e.g. 10 s gives 230 px. A non-numeric field 2 throws
					// NumberFormatException here.
					int voice_long = Integer.valueOf(chatMessage.message.split(";")[2]);
					int voice_long_2 = 200 + (voice_long * 3);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(voice_long_2,LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.ll_chat_list_voice_play.setLayoutParams(lp);
					holder.tv_chat_list_voice_time.setText("  "+ chatMessage.message.split(";")[2] + "''");
					holder.iv_chat_list_voice.setClickable(false);
					final ViewHolder holder1 = holder;
					// 点击语音条就下载并播放
					holder.ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each tap creates a fresh cache file name, so the clip is
								// downloaded again on every tap, including a tap meant to stop
								// playback.
								final String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
								final String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath()
										+ File.separator + cVoiceName;
								FilePostDown filePostDown = new FilePostDown(
										new FileBackDataI() {
											public void onPostBack(
													String dataName,
													boolean success, Object extra) {
												if (success) {
													chatMessage.dataname = dataName;
													// 播放声音
													if (voiceDecoder == null) {
														voiceDecoder = new VoiceDecoder(
																chatMessage.dataname);
														voiceDecoder.startPlay();
													}
													int seconds = 0;
													// A malformed duration falls back to 0 seconds,
													// which gives a countdown of two ticks (1, then 0).
													try {
														seconds = Integer.valueOf(chatMessage.message.split(";")[2]);
													} catch (Exception e) {
													}
													// The touch id is the row position, so tapping the
													// playing row stops it and tapping another row switches.
													switchPicture(holder1.iv_chat_list_voice, seconds,
															String.valueOf(position), cVoiceFilePath,1);
												} else {
													Utils.toast(mContext,"播放失败");
												}
											}
										});
								// Downloads field 0 into cVoiceFilePath; onPostBack then receives
								// the saved name and whether the download succeeded.
								filePostDown.execute(chatMessage.message.split(";")[0],cVoiceFilePath);
						}
					});
				} else if ("addbuddy_ret".equals(chatMessage.command)) { // 文本
					holder.rl_mm_img.setVisibility(View.GONE);
					holder.ll_chat_list_voice.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.VISIBLE);
					holder.tv_content.setText(chatMessage.message);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_username;
		private TextView tv_time;
		private TextView tv_content;
		private View rl_mm_img;
		private MM_ImageView mmiv_img;
		private View ll_chat_list_voice;
		private TextView tv_chat_list_voice_time;
		private ImageView iv_chat_list_voice;
		private LinearLayout ll_chat_list_voice_play;
	}
	
	/**
	 * Handles ticks posted from the timer thread on the handler's own thread, so icon changes
	 * never run on the timer thread. msg.what is the frame, arg1 the ticks left, arg2 the sender
	 * flag and obj the icon to update.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 接收子线程的数据，并用此数据配合主线程更新UI
			countdown = msg.arg1;
			comFlag = msg.arg2;
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:// 播放中
				playState = 1;
				if (comFlag == 0) { // 蓝色
					UtilsLog.e("yxd", "mHandler====1");
					v.setImageResource(R.drawable.zxchat_yuyindright_01);
				} else { // 灰色
					UtilsLog.e("yxd", "mHandler====2");
					v.setImageResource(R.drawable.zxchat_yuyindleft_01);
				}
				// On the final tick, clearing touchId and isStartVoice, dropping the timer and
				// releasing the decoder leaves the state idle, so the next tap takes the start
				// branch of switchPicture.
				if (countdown == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (comFlag == 0) { // 蓝色
						UtilsLog.e("yxd", "mHandler====3");
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else { // 灰色
						UtilsLog.e("yxd", "mHandler====4");
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			case 1:// 播放中
				playState = 2;
				if (comFlag == 0) { // 蓝色
					UtilsLog.e("yxd", "mHandler====5");
					v.setImageResource(R.drawable.zxchat_yuyindright_02);
				} else { // 灰色
					UtilsLog.e("yxd", "mHandler====6");
					v.setImageResource(R.drawable.zxchat_yuyindleft_02);
				}
				if (countdown == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (comFlag == 0) { // 蓝色
						UtilsLog.e("yxd", "mHandler====7");
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else { // 灰色
						UtilsLog.e("yxd", "mHandler====8");
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				} 
				break;
			case 2:// 播放
				playState = 0;
				if (comFlag == 0) { // 蓝色
					v.setImageResource(R.drawable.zxchat_yuyindright_03);
				} else { // 灰色
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}
				if (countdown == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (comFlag == 0) { // 蓝色
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else { // 灰色
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			}
		};
	};

	/**
	 * With nothing running, this records the row and starts a Timer that fires at once and then
	 * every second, counting down from time + 2. For example, time 3 sends arg1 values 4, 3, 2, 1,
	 * 0: five ticks spanning about four seconds. When a clip is running, the timer is cancelled;
	 * then either the same row is stopped, or the old icon is reset and playback restarts on data
	 * before one recursive call into the start branch.
	 */
	public void switchPicture(final ImageView mImageView, final int time,
			final String touchid, String data, final int iscom) {
		UtilsLog.e("yxd", "isStartVoice====" + isStartVoice);
		// 选中状态，没有动画效果，则开启动画效果
		if (!isStartVoice) {
			lastImageView = mImageView;
			lastIsComMsg = iscom;
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				int i = time + 2;
				@Override
				public void run() {
					i--;
					Message msg = new Message();
					// The frame is read from playState, which only the handler changes, so
					// consecutive ticks step through the animation.
					msg.what = playState;
					msg.arg1 = i;
					msg.arg2 = iscom;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
			
		} 
		// 选中状态，有动画效果
		else {
			mTimer.cancel();
			mTimer.purge();
			// 同一图片
			if (touchId.equals(touchid)) {
				touchId = "";
				isStartVoice = false;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if (iscom == 1) { // 接受的消息
					UtilsLog.e("yxd", "switchPicture====1");
					mImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
				} else { // 游客的消息
					UtilsLog.e("yxd", "switchPicture====2");
					mImageView.setImageResource(R.drawable.zxchat_yuyindright_03);
				}
			}
			// 选中的不是同一个
			else {
				if (lastIsComMsg == 0) {// 游客的
					if (lastImageView != null) {
						UtilsLog.e("yxd", "switchPicture====3");
						lastImageView.setImageResource(R.drawable.zxchat_yuyindright_03);
					}
				} else if(lastIsComMsg == 1) {// 接受到的 
					if (lastImageView != null) {
						UtilsLog.e("yxd", "switchPicture====4");
						lastImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				// Clearing isStartVoice makes the recursive call below take the start branch,
				// which reassigns mTimer, lastImageView and lastIsComMsg for the new row.
				isStartVoice = false;
				touchId = touchid;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				} 
				voiceDecoder = null;
				// Starts a decoder on the newly downloaded file, because the download callback
				// skipped starting one while the old decoder still existed.
				if (voiceDecoder == null) {
					voiceDecoder = new VoiceDecoder(data);
					voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time, touchid, data, iscom);
			}
		}
	}
}
