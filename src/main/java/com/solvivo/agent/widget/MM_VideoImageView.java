/*
 * Shows the thumbnail, length and place text of a chat video and starts its upload or download,
 * working on the video views of the row holder passed in. For a local message it makes a thumbnail
 * from the file, shows the length from videoInfo and, if the message has no upload mark, marks it
 * "100" and uploads it. For a received message it shows a placeholder on "fail", a thumbnail and
 * details when a path is known, or else marks it "Loading" and downloads it. History rows use a
 * cache file named from the message id and download into it when that file is missing.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.activity.ChatActivity;
import com.solvivo.agent.activity.ChatHistoryActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.utils.Distance;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;

/**
 * 聊天视频预览组件
 */
public class MM_VideoImageView extends ImageView {

	private Context mContext;
	private final String TAGS = "MM_VideoImageView";

	public MM_VideoImageView(Context context) {
		super(context);
		mContext = context;
	}

	public MM_VideoImageView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	/**
	 * City value passed along with uploads.
	 */
	private String Strcity = "";

	/**
	 * 聊天中实时拍摄视频
	 */
	public void setImage(Chat chat, boolean isComMsg, Object object, String city, FileBackDataI backData) {
		Strcity = city;
		com.solvivo.zxchat.activity.ZX_ChatActivity.ChatMsgViewAdapter.ViewHolder holder = (com.solvivo.zxchat.activity.ZX_ChatActivity.ChatMsgViewAdapter.ViewHolder) object;
		holder.ll_chat_video_pb.setVisibility(View.GONE);
		if (isComMsg) {
			holder.tv_video_desrinfo.setVisibility(View.GONE);
			String dataPath;
			// A bare file name is taken as relative to the video cache directory. For example,
			// "a.mp4" becomes that directory plus "a.mp4", while a name that contains a separator
			// is used as it is.
			if (chat.dataname.contains(File.separator)) {
				dataPath = chat.dataname;
			} else {
				dataPath = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + chat.dataname;
			}
			File imgFile = new File(dataPath);
			if (!imgFile.exists()) {
				imgFile.delete();
			} else {
				Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(dataPath, MediaStore.Video.Thumbnails.MINI_KIND);
				// videoInfo is ';'-separated, with the length in seconds in field 1. A value of 7
				// shows "00:07", 25 shows "00:25", an unparsable value stays 0 and shows "00:00",
				// and a negative value shows nothing.
				if (!StringUtils.isNullOrEmpty(chat.videoInfo) && chat.videoInfo.contains(";")) {
					String[] tempVideoInfo = chat.videoInfo.split(";");
					if (tempVideoInfo.length > 1) {
						int videoTime = 0;
						try {
							videoTime = Integer.valueOf(tempVideoInfo[1]);
						} catch (Exception e) {
						}
						if (videoTime >= 10) {
							holder.tv_video_time.setText("00:" + videoTime);
						} else if (videoTime >= 0) {
							holder.tv_video_time.setText("00:0" + videoTime);
						} else {
							holder.tv_video_time.setText("");
						}
					}
				}
				// The upload starts only when a thumbnail could be made from the file.
				if (thumbnailImg != null) {// 设置视频预览信息
					setImageBitmap(thumbnailImg);// 设置图片、
					// 如果不存在上传标记，则进行重新传，否则不重新传
					if (StringUtils.isNullOrEmpty(chat.falg)) {
						holder.ll_chat_video_pb.setVisibility(View.VISIBLE);
						// 重新发送
						chat.falg = "100";
						if (chatDbManager == null) {
							chatDbManager = new ChatDbManager(mContext);
						}
						chatDbManager.updateColum(chat._id, "falg", chat.falg);
						holder.ll_chat_video_pb.setVisibility(View.VISIBLE);
						new FilePostUpload(backData, AgentHttpClient.getHeadrs(), holder.ll_chat_video_pb, object,
								Strcity).execute("http://upload.example/http/ChatVideo", dataPath, Strcity);
					} else if (!"0".equals(chat.falg) && !"100".equals(chat.falg)) {
						holder.ll_chat_video_pb.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if ("Loading".equals(chat.dataname)) {// 如果是内存中正在加载的，显示正在加载
				holder.ll_chat_video_pb.setVisibility(View.VISIBLE);
			} else if (Tools.hasSdcard()) {// 有SD卡
				if (!StringUtils.isNullOrEmpty(chat.dataname)) {
					holder.ll_chat_video_pb.setVisibility(View.GONE);
					if ("fail".equals(chat.dataname)) {
						setImageResource(R.drawable.chat_not_load_or_upload);
						((View) holder.tv_video_time.getParent()).setVisibility(View.GONE);
					} else {
						Bitmap thumbnailImg = ThumbnailUtils
								.createVideoThumbnail(chat.dataname, MediaStore.Video.Thumbnails.MINI_KIND);
						setImageBitmap(thumbnailImg);// 设置图片
						if (!StringUtils.isNullOrEmpty(chat.videoInfo) && chat.videoInfo.contains(";")) {
							String[] tempVideoInfo = chat.videoInfo.split(";");
							// Received videos need at least four fields. Fields 3 and 2, if both
							// are non-negative numbers, go to Distance.distance in that order;
							// otherwise the place text is hidden.
							if (tempVideoInfo.length > 3) {// 有视频拍摄信息
								int videoTime = 0;
								try {
									videoTime = Integer.valueOf(tempVideoInfo[1]);
								} catch (Exception e) {
								}
								if (videoTime >= 10) {
									holder.tv_video_time.setText("00:" + videoTime);
								} else if (videoTime >= 0) {
									holder.tv_video_time.setText("00:0" + videoTime);
								} else {
									holder.tv_video_time.setText("");
								}
								if (!StringUtils.isNullOrEmpty(tempVideoInfo[3])
										&& !StringUtils.isNullOrEmpty(tempVideoInfo[2])
										&& Double.valueOf(tempVideoInfo[3]) >= 0
										&& Double.valueOf(tempVideoInfo[2]) >= 0) {
									holder.tv_video_desrinfo.setText(Distance.distance(tempVideoInfo[3],
											tempVideoInfo[2]));
								} else {
									holder.tv_video_desrinfo.setVisibility(View.GONE);
								}
							}
						}
					}
				} else if (!StringUtils.isNullOrEmpty(chat.message)) {
					// "Loading" makes later binds show progress instead of starting the same
					// download again.
					chat.dataname = "Loading";
					String dataname = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
							+ ChatFileCacheManager.getInstance().createVideoFile();
					new FilePostDown(backData, holder.ll_chat_video_pb, object, chat).execute(chat.message, dataname);
				}
			} else {// 无SD卡
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}

	private ChatDbManager chatDbManager;

	/**
	 * 聊天记录中的视频预览信息
	 */
	public void setImageHistory(Chat chat, boolean isComMsg, Object object, String city, FileBackDataI backData) {
		Strcity = city;
		// VideoRow gathers the same three views from either history screen's holder type, so the
		// code below works with both.
		VideoRow holder = new VideoRow();
		if (object instanceof com.solvivo.zxchat.activity.ZX_ChatHistoryActivity.ChatMsgViewAdapter.ViewHolder) {
			com.solvivo.zxchat.activity.ZX_ChatHistoryActivity.ChatMsgViewAdapter.ViewHolder h = (com.solvivo.zxchat.activity.ZX_ChatHistoryActivity.ChatMsgViewAdapter.ViewHolder) object;
			holder.set(h.ll_chat_video_pb, h.tv_video_time, h.tv_video_desrinfo);
		} else {
			ChatHistoryActivity.ChatMsgViewAdapter.ViewHolder h = (ChatHistoryActivity.ChatMsgViewAdapter.ViewHolder) object;
			holder.set(h.ll_chat_video_pb, h.tv_video_time, h.tv_video_desrinfo);
		}
		holder.ll_chat_video_pb.setVisibility(View.GONE);
		if (Utils.checkSDCardPresent()) {
			// The cache path depends only on messageid, for example video_42.mp4 in the video
			// directory for message 42.
			String filePath = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + "video_"
					+ chat.messageid + ".mp4";
			File imgFile = new File(filePath);
			if (imgFile.exists() && imgFile.length() >= 10) {
				holder.ll_chat_video_pb.setVisibility(View.GONE);
				// A "fail" message gets the placeholder image, and the parent view of the time
				// label is hidden.
				if ("fail".equals(chat.dataname)) {
					setImageResource(R.drawable.chat_not_load_or_upload);
					((View) holder.tv_video_time.getParent()).setVisibility(View.GONE);
				} else {
					Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
					setImageBitmap(thumbnailImg);// 设置图片
					if (!StringUtils.isNullOrEmpty(chat.videoInfo) && chat.videoInfo.contains(";")) {
						String[] tempVideoInfo = chat.videoInfo.split(";");
						if (tempVideoInfo.length > 3) {// 有视频拍摄信息
							// As in setImage, if parsing fails videoTime stays 0.
							int videoTime = 0;
							try {
								videoTime = Integer.valueOf(tempVideoInfo[1]);
							} catch (Exception e) {
							}
							if (videoTime >= 10) {
								holder.tv_video_time.setText("00:" + videoTime);
							} else if (videoTime >= 0) {
								holder.tv_video_time.setText("00:0" + videoTime);
							} else {
								holder.tv_video_time.setText("");
							}
							if (!StringUtils.isNullOrEmpty(tempVideoInfo[3])
									&& !StringUtils.isNullOrEmpty(tempVideoInfo[2]) && Double.valueOf(tempVideoInfo[3]) >= 0
									&& Double.valueOf(tempVideoInfo[2]) >= 0) {
								holder.tv_video_desrinfo.setText(Distance.distance(tempVideoInfo[3], tempVideoInfo[2]));
							} else {
								holder.tv_video_desrinfo.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {// 聊天记录中视频缓存不存在
				imgFile.delete();
				if (!StringUtils.isNullOrEmpty(chat.message)) {// 从服务器下载视频
					// The outer check ensures message is non-empty, so only the part before the
					// first ';' is used as the source. For a message "a;b", only "a" is passed.
					String ChatMessage = StringUtils.isNullOrEmpty(chat.message) ? chat.message : chat.message
							.split(";")[0];
					new FilePostDown(backData, holder.ll_chat_video_pb, object, chat).execute(ChatMessage, filePath);
				}
			}
		} else {// 无SD卡
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}

	/** The video views of a message row, from the row holder of either chat history screen. */
	private static class VideoRow {
		/**
		 * Views taken from the row holder. Progress visibility, the length text and the place text
		 * are set through them.
		 */
		View ll_chat_video_pb;
		android.widget.TextView tv_video_time, tv_video_desrinfo;

		void set(View pb, android.widget.TextView time, android.widget.TextView desrinfo) {
			ll_chat_video_pb = pb;
			tv_video_time = time;
			tv_video_desrinfo = desrinfo;
		}
	}
}
