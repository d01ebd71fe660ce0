package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MM_ImageView;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.widget.MM_VideoImageView;

import java.io.File;

public class ZX_ChatActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Activity mActivity = this;
	private ChatDbManager chatDbManager;
	VoiceDecoder voiceDecoder;
	private FilePostUpload filePostUpload;
	private RelativeLayout rl_head;
	private LinearLayout.LayoutParams params;
	private String cVoiceFilePath;
	Integer isComMsg;
	private PopupWindow mPopPicAction;
	private View pop_pic_action;
	long _id;
	Handler handler;
	/**
	 * Adapter for chat rows. The helpers below bind video, voice and image rows and start the
	 * uploads or downloads they need.
	 */
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		public class ViewHolder {
			private ImageView iv_left_icon;
			public ProgressBar pb_chat_list_voice;
			public ImageView iv_fail;
			public View rl_mm_img;
			public MM_ImageView mmiv_img;
			public View ll_chat_img_pb;
			private LinearLayout ll_for_icon;
			public View ll_chat_list_voice;
			public ImageView iv_chat_list_voice;
			public TextView tv_chat_list_voice_time;
			public View ll_chat_video_pb;
			public TextView tv_video_time;
			public TextView tv_video_desrinfo;
			public MM_VideoImageView mm_viv_video;
			public View rl_mm_video;
			public TextView tv_system_msg;
			public TextView tv_chatcontent;
			public TextView tv_sendtime;
			public TextView tv_nickname;
			public boolean isComMsg = true;
			public LinearLayout ll_chat_list_voice_play;
			public TextView tv_middle_message;
			public ImageView iv_chat_list_studio_icon;
			public TextView tv_chat_list_studio_wordinfo;
			public View ll_list_chat_studio;
		};
		
		/**
		 * Binds a video row. The callback updates the Chat in memory and in the database so the
		 * row state survives rebinding.
		 */
		private void dealVideo(final ViewHolder viewHolder, final Chat chat,
				final int position, boolean isComMsg) {
			viewHolder.mm_viv_video.setImage(chat, isComMsg, viewHolder,ChatInit.getUserInfo().city,
					new FileBackDataI() {

						@Override
						public void onPostBack(String data, boolean sucess,
								Object object) {
							ViewHolder myViewHolder = (ViewHolder) object;
							// 0 is an outgoing message, whose callback reports an upload; 1 is
							// incoming, whose callback reports a download to a local file.
							switch (chat.isComMsg) {
							case 0:
								if (sucess) {
									// The stored message becomes the upload result followed by the
									// original video info, for example "<data>;<videoInfo>".
									chat.message = data + ";" + chat.videoInfo;
									forGroupChat(chat);
									chat.agentname = ChatInit.getUserInfo().agentname;
									sendMessage(chat, position);
								} else {
									chat.falg = "2";
									handler.sendEmptyMessage(7);
									chatDbManager.updateColum(chat._id, "falg",
											chat.falg);
									chat.message = "fail";
								}
								chatDbManager.updateColum(chat._id, "message",
										chat.message);
								break;
							case 1:
								if (sucess) {
									chat.dataname = data;
									Bitmap thumbnailImg = ThumbnailUtils
											.createVideoThumbnail(data, 1);
									if (thumbnailImg != null) {
										myViewHolder.mm_viv_video
												.setImageBitmap(thumbnailImg);
									} else {
										myViewHolder.mm_viv_video
												.setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
									}
									if (!StringUtils
											.isNullOrEmpty(chat.videoInfo)
											&& chat.videoInfo.contains(";")) {
										// videoInfo is ';'-separated. Field 1 is the length in
										// seconds, and fields 2 and 3 are the values passed to
										// Distance.distance. Fields are read only when there are
										// at least four of them.
										String tempVideoInfo[] = chat.videoInfo.split(";");
										if (tempVideoInfo.length > 3) {
											int videoTime = Integer
													.valueOf(tempVideoInfo[1]);
											// Pads single-digit seconds, so 7 shows "00:07" and 42
											// shows "00:42".
											if (videoTime >= 10) {
												myViewHolder.tv_video_time
														.setText("00:"
																+ videoTime);
											} else {
												myViewHolder.tv_video_time
														.setText("00:0"
																+ videoTime);
											}
											// The distance text is shown only when both fields are
											// present and not negative; otherwise the view is
											// hidden.
											if (!StringUtils
													.isNullOrEmpty(tempVideoInfo[3])
													&& !StringUtils
															.isNullOrEmpty(tempVideoInfo[2])
													&& Double
															.valueOf(tempVideoInfo[3]) >= 0.0
													&& Double
															.valueOf(tempVideoInfo[2]) >= 0.0)
												myViewHolder.tv_video_desrinfo
														.setText(Distance
																.distance(
																		tempVideoInfo[3],
																		tempVideoInfo[2]));
											else
												myViewHolder.tv_video_desrinfo
														.setVisibility(View.GONE);
										}
									}
								} else {
									// "fail" marks the download as failed; the click handler below
									// refuses to play such an entry.
									chat.dataname = "fail";
									((View) myViewHolder.tv_video_desrinfo
											.getParent())
											.setVisibility(View.GONE);
								}
								chatDbManager.updateColum(chat._id, "dataname",
										chat.dataname);
								break;
							default:
								break;
							}
						}
					});
			viewHolder.mm_viv_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					trackEvent("播放视频");
					UtilsLog.e("chat_debug", "你点击的视频路径为：" + chat.command);
					if (Tools.hasSdcard()) {
						Intent intent = new Intent(mContext,
								ZX_ChatVideoPlayActivityForChat.class);
						// Playback starts only when a local file name exists and is not the "fail"
						// marker.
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
		}
		
		/**
		 * Sizes the voice bubble from the duration stored in msgContent.
		 */
		private void dealVoiceBar(ViewHolder viewHolder, Chat chat) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			@SuppressWarnings("unused")
			int widthPixels = dm.widthPixels;
			@SuppressWarnings("unused")
			int heightPixels = dm.heightPixels;
			float density = getResources().getDisplayMetrics().density;

			try {
				int voice_long_1;
				int voice_long_2;
				if (chat.isComMsg == 1) {
					// For incoming voice the duration is the third ';' field of msgContent; for
					// outgoing voice (below) it is the second.
					viewHolder.tv_chat_list_voice_time.setText(" "
							+ chat.msgContent.split(";")[2] + "''");
					voice_long_2 = (int) (Integer.valueOf(chat.msgContent
							.split(";")[2]) * 3) + 200;
					params = new LinearLayout.LayoutParams(voice_long_2,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
				} else {
					viewHolder.tv_chat_list_voice_time.setText(chat.msgContent
							.split(";")[1] + "'' ");
					voice_long_1 = (int) (Integer.valueOf(chat.msgContent
							.split(";")[1]) * 3) + 200;
					params = new LinearLayout.LayoutParams(voice_long_1,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					viewHolder.ll_chat_list_voice_play.setLayoutParams(params);
				}
			} catch (Exception e) {
				viewHolder.tv_chat_list_voice_time.setText("");
			}
		}

		/**
		 * Wires tap-to-play for a voice row and, for an unsent outgoing voice, starts its upload.
		 */
		private void handle(final int position, final View bar,
				final View fail, final Chat chat, View ll_chat_list_voice,
				final ImageView im, final LinearLayout ll) {
			im.setClickable(false);
			ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isComMsg = chat.isComMsg;
					if (chat.isComMsg ==0) {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_r));
					}else {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_l));
					}
					
					Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (chat.isComMsg ==0) {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_r));
							}else {
								ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_qipao_l));
							}
							return true;
						}
					});
					
					// Restores the bubble background 600 ms after the tap.
					handler.sendEmptyMessageDelayed(0,600);
					if (Tools.hasSdcard()) {
						if (chat.isComMsg == 0) {
							// A decoder is created only when none exists, so tapping while one is
							// held starts no second playback.
							if (voiceDecoder == null) {
								voiceDecoder = new VoiceDecoder(chat.dataname);
								voiceDecoder.startPlay();
							}
							switchPicture(im, Integer.valueOf(chat.msgContent
									.split(";")[1]),
									String.valueOf(chat._id), chat.dataname, 0);
						} else {
							// falg "1" means the voice file is already local and can be played
							// directly. Any other value triggers a download first.
							if (!"1".equals(chat.falg)) {

								FilePostDown filePostDown = new FilePostDown(
										new FileBackDataI() {
											@Override
											public void onPostBack(
													String data, boolean isNet,
													Object obj) {

												// On success both the flag and the local path are
												// written to the database, so later taps skip the
												// download.
												if (isNet) {
													chat.dataname = data;
													chat.falg = "1";
													chatDbManager
															.updateColum(
																	chat._id,
																	"falg",
																	chat.falg);
													chatDbManager
															.updateColum(
																	chat._id,
																	"dataname",
																	chat.dataname);
													if (voiceDecoder == null) {
														voiceDecoder = new VoiceDecoder(
																chat.dataname);
														voiceDecoder
																.startPlay();
													}
													// Stays 0 when msgContent has no usable third field,
													// so the animation still runs.
													int s = 0;
													try {
														s = Integer.valueOf(chat.msgContent
																.split(";")[2]);
													} catch (Exception e1) {

													}
													switchPicture(im, s, 
															 "2"
															, cVoiceFilePath,
															1);
												} else {
													chat.falg = "2";
													chatDbManager
															.updateColum(
																	chat._id,
																	"falg",
																	chat.falg);
													Toast.makeText(
															ZX_ChatActivity.this,
															"播放失败", 2000)
															.show();
												}
											}

										});

								// The file is created in the voice cache, and its full path is the
								// download target passed with the remote URL, field 0 of
								// msgContent.
								String cVoiceName = ChatFileCacheManager
										.getInstance().createVoiceFile();
								String cVoiceFilePath = ChatFileCacheManager
										.getInstance().getVoicePath()
										+ File.separator + cVoiceName;
								filePostDown.execute(new String[] {
										chat.msgContent.split(";")[0],
										cVoiceFilePath });
							} else {
								if (voiceDecoder == null) {
									voiceDecoder = new VoiceDecoder(
											chat.dataname);
									voiceDecoder.startPlay();
								}
								int s = 0;
								try {
									s = Integer.valueOf(chat.msgContent
											.split(";")[2]);

								} catch (Exception e) {

								}
								switchPicture(im, s,
										"2",
										chat.dataname, 1);
							}
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
			});

			// Only outgoing messages with falg "0" (not yet sent) start an upload. "1" is sent and
			// "2" is failed, and these just set the progress and fail views.
			if (chat.isComMsg == 0) {
				if ("0".equals(chat.falg)) {
					bar.setVisibility(View.VISIBLE);
					filePostUpload = new FilePostUpload(new FileBackDataI() {

						@Override
						public void onPostBack(String data, boolean isNet,
								Object obj) {

							bar.setVisibility(View.GONE);
							// The message is sent to the chat only after the file upload reports
							// success.
							if (isNet) {
								chat.falg = "1";
								chat.message = data + ";" + chat.videoInfo;
								chatDbManager.updateColum(chat._id, "falg",chat.falg);
								forGroupChat(chat);
								sendMessage(chat, position);
							} else {
								chat.falg = "2";
								handler.sendEmptyMessage(7);
								chat.message = "fail";
								chatDbManager.updateColum(chat._id, "falg",chat.falg);
								fail.setVisibility(View.VISIBLE);
							}
						}

					}, AgentHttpClient.getHeadrs(),ChatInit.getUserInfo().city);

					filePostUpload.execute(new String[] {
							"http://upload.example/http/ChatVideo",
							chat.dataname });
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

		/**
		 * Shows the forward/save menu next to a picture row.
		 */
		private void showPicActionPop(ViewHolder viewHolder,
				final Chat chat) {
			int picHeight = viewHolder.rl_mm_img.getHeight();
			mPopPicAction = new PopupWindow(
					pop_pic_action,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// A non-null background is what lets the PopupWindow close on an outside touch.
			mPopPicAction.setBackgroundDrawable(new ColorDrawable(0));
			mPopPicAction.setOutsideTouchable(true);

			int[] imgLocation = new int[2];
			viewHolder.rl_mm_img.getLocationOnScreen(imgLocation);
			int imgTop = imgLocation[1];
			int[] headLocation = new int[2];
			rl_head.getLocationOnScreen(headLocation);
			int headBaseTop = headLocation[1] + rl_head.getMeasuredHeight();
			LinearLayout ll_pic_pop = (LinearLayout) pop_pic_action
					.findViewById(R.id.ll_pic_pop);
			// If the image top is below the bottom of the header, there is room above, so the menu
			// is placed above the image. Otherwise it drops below.
			if (imgTop > headBaseTop) {
				ll_pic_pop.setBackgroundResource(R.drawable.zxchat_pop_above_pic_bg);
				// Shifting up by the image height plus 80 px puts the menu above the image rather
				// than under it.
				mPopPicAction.showAsDropDown(viewHolder.rl_mm_img, 50, -(picHeight + 80));
			} else {
				ll_pic_pop.setBackgroundResource(R.drawable.zxchat_pop_under_pic_bg2);
				mPopPicAction.showAsDropDown(viewHolder.rl_mm_img, 50, 10);
			}
			mPopPicAction.update();
			LinearLayout reverseLayout = (LinearLayout) pop_pic_action
					.findViewById(R.id.zxchat_chat_pop_pic_reverse);
			reverseLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopPicAction.dismiss();
					Intent intent = new Intent(mActivity,
							ZX_RecentContactActivity.class);
					intent.putExtra("imgPath", chat.dataname);
					startActivity(intent);
				}
			});
			LinearLayout saveLayout = (LinearLayout) pop_pic_action
					.findViewById(R.id.zxchat_chat_pop_pic_save);
			saveLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChatFileCacheManager fileCacheManager = ChatFileCacheManager
							.getInstance();
					String fileName = fileCacheManager.createImgFile();
					String savePicPath = fileCacheManager.getSavePicPath()
							+ File.separator + fileName;
					SavePicTask savePicTask = new SavePicTask(fileCacheManager,
							savePicPath);
					// The save runs off the UI thread, and the popup is closed right after the
					// task is started.
					savePicTask.execute(chat.dataname, savePicPath);
					if (mPopPicAction.isShowing()) {
						mPopPicAction.dismiss();
					}
				}
			});
		}

		/**
		 * Copies a cached picture into the gallery without blocking the UI.
		 */
		private final class SavePicTask extends AsyncTask<String, Void, Void> {
			private ChatFileCacheManager cacheManager;
			private String savePicPath;

			public SavePicTask(ChatFileCacheManager cacheManager,
					String savePicPath) {
				this.cacheManager = cacheManager;
				this.savePicPath = savePicPath;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(String... params) {
				// Runs on a background thread. params[0] is the source image path and params[1] is
				// the target path.
				cacheManager.saveImageToGallery(mActivity, params[0], params[1]);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after doInBackground and shows the success toast whatever
				// the save did.
				super.onPostExecute(result);
				Toast.makeText(mActivity, "保存图片成功，请查看相册 ", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
