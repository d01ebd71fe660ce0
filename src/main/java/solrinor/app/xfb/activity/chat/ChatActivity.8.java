package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.interfaces.FileBackDataI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.utils.Distance;
import solrinor.app.xfb.view.MM_ImageView;
import solrinor.app.xfb.view.MM_VideoImageView;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * Inner adapter for the chat list; message rows come in two layouts, own (right) and received
 * (left).
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	Handler handler;
	private LayoutInflater mInflater;
	long _id = 10000000L;
	private ChatDbManager chatDbManager;
	private String username;
	private String userid;
	private int size;
	private String photourl;

	private LinearLayout.LayoutParams params;
	private int c;
	private final String TAG;

	@SuppressLint("NewApi")
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {
		public class ViewHolder {
			public boolean isComMsg = true;
			public TextView tv_sendtime;
			public TextView tv_chatcontent;
			public TextView tv_chatcontent_answer;
			public RemoteImageView iv_pic_left, iv_pic_right;
			public ImageView iv_fail;
			public MM_ImageView mmiv_img;
			public View rl_mm_img;
			public View ll_chat_img_pb;
			public MM_VideoImageView mm_viv_video;
			public View rl_mm_video;
			public View ll_chat_video_pb;
			public TextView tv_video_desrinfo;
			public TextView tv_video_time;
			public ImageView iv_chat_list_voice;
			public View ll_chat_list_voice;
			public TextView tv_chat_list_voice_time;
			public ProgressBar pb_chat_list_voice;
			public LinearLayout ll_chat_list_voice_play;

		}

		/**
		 * Keeps recycling in step with inflation: a view made from the right layout is only reused
		 * for another own message (isComMsg 0). The holder fields filled differ by side, so mixing
		 * types would reach nulls.
		 */
		@Override
		public int getItemViewType(int position) {
			Chat chat = mValues.get(position);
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
			// isComMsg 0 means the local user sent it; the local "isComMsg" is true for those, the
			// inverse of the field's raw value.
			isComMsg = chat.isComMsg == 0 ? true : false;
			ViewHolder viewHolder;
			// Side-specific fields: iv_fail and iv_pic_right exist only in the right layout;
			// tv_chatcontent_answer and iv_pic_left only in the left one. Code below touches each
			// only on its own side.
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
			// Hidden by default on every bind, since a recycled view may still show the time from
			// an earlier row.
			viewHolder.tv_sendtime.setVisibility(View.GONE);
			if (!isComMsg) {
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
				// Otherwise the time is shown only when this message is more than one minute
				// (60000 ms) from the previous one. With tempI > 0, a received message at position
				// 1 is never compared and shows no time.
				int tempI = position - 1;
				if (tempI > 0 && tempI < mValues.size()) {
					Chat c = mValues.get(tempI);
					if (c != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Both dates default to now, so an empty or unparseable time gives a
						// difference of 0 and hides the label rather than failing.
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
				viewHolder.mmiv_img.setImage(chat, isComMsg,
						viewHolder.ll_chat_img_pb, viewHolder.mmiv_img,mApp.getUserInfo_Xfb().city
						,new FileBackDataI() {

							@Override
							public void onPostBack(String data, boolean isSucces,
									Object obj) {

								// For own messages the callback reports the upload. On failure the
								// row is flagged "2" and "fail" is stored, which makes the retry
								// icon appear. On success the returned value becomes the message
								// and is sent. For received messages it reports the download, and
								// the local file path goes into dataname.
								switch (chat.isComMsg) {
								case 0:
									if (false == isSucces) {
										chat.falg = "2";
										 handler.sendEmptyMessage(7);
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
							// The album opens only once the picture has a stored dataname.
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
				viewHolder.mm_viv_video.setImage(chat, isComMsg, viewHolder, mApp.getUserInfo_Xfb().city,
						new FileBackDataI() {

							@Override
							public void onPostBack(String data,
									boolean isSucces, Object object) {
								ViewHolder myViewHolder = (ViewHolder) object;
								switch (chat.isComMsg) {
								case 0:
									if (isSucces) {
										// The message sent is the upload result followed by ";"
										// and the video info, e.g. "result;videoInfo".
										chat.message = data + ";"
												+ chat.videoInfo;

										send(chat, position);
										UtilsLog.e("=====", "mm_viv_video");

									} else {
										chat.falg = "2";
										handler.sendEmptyMessage(7);
										chatDbManager.updateColum(chat._id,
												"falg", chat.falg);
										chat.message = "fail";
									}
									chatDbManager.updateColum(chat._id,
											"message", chat.message);
									// videoInfo is ";"-separated; field 1 is the length in
									// seconds, shown as "00:ss". For example, 7 gives "00:07" and
									// 42 gives "00:42". Own messages need more than 2 fields here.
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
											// Received video info needs more than 4 fields. Fields
											// 3 and 2 go to Distance.distance in that order, and
											// only when both are present and not negative;
											// otherwise the description is hidden.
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
										// On a failed download the parent of the description row
										// is hidden as well.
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
							// Playback needs a downloaded file; "fail" marks a failed download.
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
				// The voice bubble's width grows with duration. The base is half the free width
				// (screen minus 90dp); it rises one step of free/24 per 5 seconds. Received
				// messages read the duration from msgContent field 2 and are capped at 500 px; own
				// messages read field 1 and are capped at 350 px.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				DisplayMetrics dm1 = getResources().getDisplayMetrics();
				float scal = dm1.density;
				try {
					if (chat.isComMsg == 1) {
						viewHolder.tv_chat_list_voice_time.setText(" "
								+ chat.msgContent.split(";")[2] + "''");
						// Example with 1080 px width and density 3: free = 1080 - 270 = 810, base
						// 405, step 33. A received 12 s clip gives 405 + (11/5)*33 = 471.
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
						// Own messages add one extra step. Example: a 12 s clip gives 405 + 3*33 =
						// 504, capped to 350.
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
				// An empty text message hides both the bubble and its time label.
				if (StringUtils.isNullOrEmpty(chat.message)) {
					viewHolder.tv_chatcontent.setVisibility(View.GONE);
					viewHolder.tv_sendtime.setVisibility(View.GONE);
				} else {
					viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
				}
				if (!isComMsg) {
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
				// The long-press menu always offers calling; "创建订单" is added only when
				// mApp.isQudaoDianShang() is true.
				if (!mApp.isQudaoDianShang()) {
					String ITEM[] = { "打电话" };
					showContent(viewHolder.tv_chatcontent, chat, ITEM);
				}else {
					String ITEM[] = { "打电话", "创建订单" };
					showContent(viewHolder.tv_chatcontent, chat, ITEM);
				}
			}
			// The failed flag "2" is only acted on for own messages, the only layout that has
			// iv_fail. Tapping it hands the row to listenerFailed.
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
	}
	
}
