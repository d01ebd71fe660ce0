package com.solvivo.zxchat.activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MM_ImageView;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.widget.MM_VideoImageView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {  
	private String onLine;
	Integer isComMsg;
	VoiceDecoder voiceDecoder;

	private String group_id;// 群聊id


	private ImDbManager imDbManager;
	private ChatDbManager chatDbManager;
	long _id;
	private int pendingMessageWhat;
	Handler handler ;
	
	private String mRemarkame;

	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		@Override
		protected View getItemView(View convertView, final int position) {
			final Chat chat = mValues.get(position);
			
			dealQunDiaog(chat, position);
			
			// The isComMsg value 0 marks a message this user sent, and those rows use the
			// right-hand layout. The layout is picked only when a new row is inflated; a recycled
			// row keeps whichever layout it was first built with.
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
			
			if (StringUtils.isNullOrEmpty(chat.nickname) && 1 == chat.isComMsg) {
				chat.nickname = Tools.getShowName(chat, mContext);
			}
			if (1 == chat.isComMsg) {
				// In a one-to-one chat the other side is shown by the remark name. In a group each
				// sender's own display name is used.
				if (StringUtils.isNullOrEmpty(group_id)) { // 群聊以外
					viewHolder.tv_nickname.setText(mRemarkame);
				} else {
					viewHolder.tv_nickname.setText(Tools.getShowName(chat, mContext));
					
				}
			} else {
				// Own nickname falls back in this order: agentname, then the ChatInit nickname,
				// then username. If all are empty, the view keeps whatever text it already had.
				if(!StringUtils.isNullOrEmpty(ChatInit.getUserInfo().agentname)){
					viewHolder.tv_nickname.setText(ChatInit.getUserInfo().agentname);
				}else if(!StringUtils.isNullOrEmpty(ChatInit.getNickname())){
					viewHolder.tv_nickname.setText(ChatInit.getNickname());
				}else if(!StringUtils.isNullOrEmpty(ChatInit.getUserInfo().username)){
					viewHolder.tv_nickname.setText(ChatInit.getUserInfo().username);
				}
			}

			if ("imgMessage".equals(chat.messagetype) || "group_img".equals(chat.command)) {// 收到的消息类型为图片
				viewHolder.rl_mm_img.setVisibility(View.VISIBLE);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
				viewHolder.ll_for_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_nickname.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.rl_mm_video.setVisibility(View.GONE);
				viewHolder.ll_chat_list_voice.setVisibility(View.GONE);
				viewHolder.ll_list_chat_studio.setVisibility(View.GONE);
				// The placeholder is set before loading, so a recycled row does not briefly show
				// the previous message's picture.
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
				viewHolder.tv_chatcontent.setText(chat.message);	
				// Underlines can only be removed when the text holds spans; plain text is left as
				// it is.
				if(viewHolder.tv_chatcontent.getText() instanceof Spannable){
					StringUtils.removeUnderlines((Spannable)viewHolder.tv_chatcontent.getText(), mContext);
				}
				UtilsLog.e("tt","------chat.message-----"+chat.message);
				viewHolder.tv_chatcontent.setTextIsSelectable(true);
			}
			// Only this user's own messages can fail to send, so the retry icon is handled only
			// for them.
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

		/**
		 * Looks up every child view once per inflated row and stores them in the holder. The
		 * holder is also set as the row's tag, so later reuse can fetch it.
		 */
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

		/**
		 * Apart from a dissolved group, these dialogs only fire while the last row is being drawn.
		 * That way an old leave or kick notice further up the history does not trigger them again.
		 */
		private void dealQunDiaog(final Chat chat, final int position) {
			if ("deletegroup_ret".equals(chat.command)) { // 群已解散
				showDialog("该群已被解散");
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
			viewHolder.iv_left_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UtilsLog.e("tt", chat.isComMsg + "========SMALL_PORTRAIT===========" + group_id);
					Intent intent = new Intent();
					// Any playing voice message is stopped and released before opening the contact
					// page.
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

		/**
		 * Besides the time bar, this sets the avatar. The contact's photo is used for received
		 * messages and the user's own photo for sent ones.
		 */
		private void dealMessageTime(ViewHolder viewHolder, int position, Chat chat, boolean isComMsg) {
			// Recycled rows may still have the time or notice visible from an earlier message, so
			// both are hidden before this row decides again.
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			viewHolder.tv_middle_message.setVisibility(View.GONE);
			String photourl = imDbManager.ZX_getphotourlforchat(chat);
			if (!isComMsg) {
				// 获取对方头像
				ImageUtils.setImage(photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
				viewHolder.iv_left_icon.setVisibility(View.VISIBLE);
			} else {
				ImageUtils.setImage(ChatInit.getUserInfo().photourl, R.drawable.zxchat_user_avater_default, viewHolder.iv_left_icon);
			}
			
			// The first row always shows its time. Every later row shows it only when it is more
			// than 60 s from the row above. For example, 10:00:00 followed by 10:01:30 gives a
			// 90000 ms gap, so the time is shown; 10:00:00 followed by 10:00:45 is not.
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
					// Both dates start at the current time. If the earlier message's time fails to
					// parse, both stay near now, the gap is about 0 and no time is shown. If only
					// the later one fails, it is compared against now.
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
			viewHolder.mmiv_img.setImage(chat, isComMsg, viewHolder.ll_chat_img_pb, viewHolder.mmiv_img, ChatInit.getUserInfo().city,
					new FileBackDataI() {
						@Override
						public void onPostBack(String data, boolean isSuccess, Object obj) {
							// The branch follows the message direction. Case 0 is an upload of
							// this user's own image. Case 1 is a download of an image received
							// from someone else.
							switch (chat.isComMsg) {
							case 0:
								// A failed upload sets falg to "2", which getItemView reads to
								// show the retry icon. The message is stored as "fail", so the
								// database row records the failure too.
								if (!isSuccess) {
									chat.falg = "2";
									handler.sendEmptyMessage(7);
									chatDbManager.updateColum(chat._id, "falg", chat.falg);
									chat.message = "fail";
								} else {
									// On success the returned data replaces the message before it
									// is sent, so the sent message and the stored copy carry the
									// uploaded result.
									chat.message = data;
									forGroupChat(chat);
									chat.agentname = ChatInit.getUserInfo().agentname;
									sendMessage(chat, position);
								}
								chatDbManager.updateColum(chat._id, "message", chat.message);
								break;
							case 1:
								// For received images, dataname holds the local file path, or
								// "fail". It is saved so the row can be shown again later without
								// another download.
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
								// The large-image viewer opens only when a local file name exists
								// for the image.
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
					// Returning true consumes the long press, so the normal click that opens the
					// viewer does not also fire.
					return true;
				}
			});
		}
	}
}
