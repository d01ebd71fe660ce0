/*
 * A video thumbnail view for chat rows and saved-item screens. The view fills in its thumbnail, a
 * duration label and a distance label, and starts uploads or downloads through the
 * FilePostUpload_XFB and FilePostDown_XFB tasks. The first setImage serves a chat ViewHolder: it
 * either uploads a local video or shows or downloads a received one. The other setImage and
 * setVideoImage serve the collection list and detail screens. In those two, a downloaded file is
 * cached under the video directory, named by the hash of its URL. Every method reads videoInfo as
 * a ';'-separated string: field 1 is whole seconds, and fields 2 and 3 are non-negative numbers
 * passed to Distance.distance.
 */
package solrinor.app.xfb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.fileoption.FilePostDown_XFB;
import com.solvivo.fileoption.FilePostUpload_XFB;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;

import solrinor.app.xfb.activity.MyCollectionDetailActivity;
import solrinor.app.xfb.activity.MyCollectionPageActivity;
import solrinor.app.xfb.activity.chat.ChatActivity;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.utils.Distance;

/**
 * 视频信息展示(拍照)
 * 
 * 
 */
@SuppressLint("NewApi")
public class MM_VideoImageView extends ImageView {
	/**
	 * Created lazily on the first upload and reused by later calls on the same view.
	 */
	private ChatDbManager chatDbManager;
	private final String TAGS = "MM_VideoImageView";
	/**
	 * The city passed to the last setImage call, forwarded to the upload task both as a
	 * constructor argument and as a request parameter.
	 */
	private String Strcity = "";
	private Context mContext;

	public MM_VideoImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public MM_VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * 视频信息展示(拍照)
	 * 
	 * @param cursor
	 *            数据源
	 * @param type
	 *            true时上传本地视频 false时显示或下载视频
	 * @param view
	 *            为ViewHolder
	 * @param City
	 *            城市简拼
	 * @param callBack
	 *            接口信息
	 */
	public void setImage(Chat cursor, boolean type, Object view, String City, FileBackDataI callBack) {
		this.Strcity = City;
		// The caller must pass a ChatActivity ViewHolder here, or the cast throws
		// ClassCastException.
		ChatActivity.ChatMsgViewAdapter.ViewHolder viewHolder = (ChatActivity.ChatMsgViewAdapter.ViewHolder) view;
		// The progress bar is hidden by default; only the upload-start branch below shows it.
		viewHolder.ll_chat_video_pb.setVisibility(View.GONE);

		if (type) {
			viewHolder.tv_video_desrinfo.setVisibility(View.GONE);
			String fileName = "";
			// A dataname that already contains a separator is used as a full path; a bare name is
			// resolved under the cache video directory.
			if (cursor.dataname.contains(File.separator)) {// 是否带file.separator
				fileName = cursor.dataname;
			} else {
				fileName = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + cursor.dataname;
			}
			File mFile = new File(fileName);
			if (!mFile.exists()) {
				mFile.delete();
			} else {
				Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(fileName, Thumbnails.MINI_KIND);
				if (!StringUtils.isNullOrEmpty(cursor.videoInfo) && cursor.videoInfo.contains(";")) {
					String[] tempVideoInfo = cursor.videoInfo.split(";");
					if (tempVideoInfo.length > 1) {
						// Integer.valueOf throws NumberFormatException if the second field is not
						// a plain integer.
						int videoTime = Integer.valueOf(tempVideoInfo[1]);
						// Pads to two digits, so 7 shows "00:07" and 25 shows "00:25".
						if (videoTime >= 10) {
							viewHolder.tv_video_time.setText("00:" + videoTime);
						} else {
							viewHolder.tv_video_time.setText("00:0" + videoTime);
						}
					}
				}
				if (myBitmap == null) {
					UtilsLog.e(TAGS, "视频捕获缩略图失败！");
				} else {
					MM_VideoImageView.this.setImageBitmap(myBitmap);
					// An empty falg means this message has not been uploaded yet, which is the
					// only case that starts an upload.
					if (!StringUtils.isNullOrEmpty(cursor.falg)) {
						if (!"0".equals(cursor.falg) && !"100".equals(cursor.falg)) {
							viewHolder.ll_chat_video_pb.setVisibility(View.GONE);
						}
					} else {
						viewHolder.ll_chat_video_pb.setVisibility(View.VISIBLE);
						UtilsLog.e(TAGS, "正在通过httppost发送图片");
						// The flag is set to "100" in memory and in the database before the task
						// runs, so a later rebind of the same row takes the non-empty branch and
						// does not start a second upload.
						cursor.falg = "100";
						if (chatDbManager == null) {
							chatDbManager = new ChatDbManager(mContext);
						}
						chatDbManager.updateColum(cursor._id, "falg", cursor.falg);
						viewHolder.ll_chat_video_pb.setVisibility(View.VISIBLE);
						FilePostUpload_XFB updataThak = new FilePostUpload_XFB(callBack, Apn.getHeadsNoZip(),
								viewHolder.ll_chat_video_pb, view, Strcity);
						// The task receives three parameters in order: the endpoint URL, the local
						// file path and the city.
						updataThak.execute(new String[] { solrinor.app.xfb.net.NetConstants.HTTP_URL_XF + "267.aspx", fileName, Strcity });
					}
				}
			}
		} else {
			// The receive side, reached when type is false.
			if (ChatActivity.hasSdcard()) {
				if (!StringUtils.isNullOrEmpty(cursor.dataname)) {// 是否是可以播放的视频
					viewHolder.ll_chat_video_pb.setVisibility(View.GONE);
					// The literal "fail" in dataname marks a failed download: a placeholder
					// replaces the thumbnail and the duration label's parent is hidden.
					if ("fail".equals(cursor.dataname)) {
						// 下载失败
						setImageResource(R.drawable.chat_not_load_or_upload);
						((View)viewHolder.tv_video_time.getParent()).setVisibility(View.GONE);
					}else{
						Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(cursor.dataname, Thumbnails.MINI_KIND);
						setImageBitmap(myBitmap);
						if (!StringUtils.isNullOrEmpty(cursor.videoInfo) && cursor.videoInfo.contains(";")) {
							String[] tempVideoInfo = cursor.videoInfo.split(";");
							// At least four fields are needed here, for example "x;12;3.5;4.2"
							// shows "00:12" and passes "4.2", "3.5" to Distance.distance.
							if (tempVideoInfo.length > 3) {
								int videoTime = Integer.valueOf(tempVideoInfo[1]);
								if (videoTime >= 10) {
									viewHolder.tv_video_time.setText("00:" + videoTime);
								} else {
									viewHolder.tv_video_time.setText("00:0" + videoTime);
								}
								// The distance label is shown only when fields 2 and 3 are both
								// non-empty and not negative; Double.valueOf throws on non-numeric
								// text.
								if (!StringUtils.isNullOrEmpty(tempVideoInfo[3]) && !StringUtils.isNullOrEmpty(tempVideoInfo[2]) && Double.valueOf(tempVideoInfo[3]) >= 0 && Double.valueOf(tempVideoInfo[2]) >= 0) {
									viewHolder.tv_video_desrinfo.setText(Distance.distance(tempVideoInfo[3], tempVideoInfo[2]));
								} else {
									viewHolder.tv_video_desrinfo.setVisibility(View.GONE);
								}
							}
						}
					}
					
				} else if (!StringUtils.isNullOrEmpty(cursor.message)) {
					// A new cache path is stored in the Chat before the download starts, because
					// the same Chat object is handed to the task along with that path as its
					// target.
					cursor.dataname = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
					FilePostDown_XFB photoBack = new FilePostDown_XFB(callBack, viewHolder.ll_chat_video_pb, view, cursor);
					photoBack.execute(new String[] { cursor.message, cursor.dataname });
					UtilsLog.e("chat", "下载目录" + cursor.dataname);
				} else {
					UtilsLog.e("videoDebug", "接收视频url为空");
				}
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}

	/**
	 * 点选三小张列表详细收藏图片展示信息(三小张)
	 * 
	 * @param view
	 *            收藏图片的ViewHolder
	 * @param spicUrl
	 *            图片Url
	 */
	public void setImage(Object view, String spicUrl, String videoInfo, FileBackDataI callBack) {
		// *************判断手否有SD卡*********************
		MyCollectionPageActivity.MyCollectionPageAdapter.ViewHolder viewHolder = (MyCollectionPageActivity.MyCollectionPageAdapter.ViewHolder) view;
		// The cached file name is the URL's hash, so the same URL always maps to the same file and
		// is downloaded only once while the file remains.
		if (ChatActivity.hasSdcard()) {// 有SD卡
			// 取得当前信息对应的hashCode文件名
			String fileName = getUrlHashCodeName(spicUrl);
			// 取得当前文件路径
			String filePath = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + fileName;
			// *************如果文件存在,就使用存在的文件******************
			File myFile = new File(filePath);
			if (myFile.exists()) {// 文件已经存在
				// 生成视频缩略图
				Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
				// createVideoThumbnail returns null when it cannot decode the file; the
				// placeholder is shown and the time container is hidden.
				if (myBitmap != null) {
					setImageBitmap(myBitmap);
					if (!StringUtils.isNullOrEmpty(videoInfo) && videoInfo.contains(";")) {
						String[] tempVideoInfo = videoInfo.split(";");
						if (tempVideoInfo.length > 3) {
							int videoTime = Integer.valueOf(tempVideoInfo[1]);
							if (videoTime >= 10) {
								viewHolder.tv_video_time.setText("00:" + videoTime);
							} else {
								viewHolder.tv_video_time.setText("00:0" + videoTime);
							}
							if (!StringUtils.isNullOrEmpty(tempVideoInfo[3]) && !StringUtils.isNullOrEmpty(tempVideoInfo[2]) && Double.valueOf(tempVideoInfo[3]) >= 0 && Double.valueOf(tempVideoInfo[2]) >= 0) {
								viewHolder.tv_video_desrinfo.setText(Distance.distance(tempVideoInfo[3], tempVideoInfo[2]));
							} else {
								viewHolder.tv_video_desrinfo.setVisibility(View.GONE);
							}
						}
					}
					UtilsLog.e(TAGS, "走了SD卡有图片");
				} else {
					setImageResource(R.drawable.chat_not_load_or_upload);
					((View)viewHolder.tv_video_time.getParent()).setVisibility(View.GONE);
					UtilsLog.e(TAGS, "走了SD卡没有图片");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(spicUrl)) {
					// This task gets only the callback, with no progress view or holder, so the
					// thumbnail is not set here after the download completes.
					FilePostDown_XFB photoBack = new FilePostDown_XFB(callBack);
					photoBack.execute(new String[] { spicUrl, filePath });
					UtilsLog.e(TAGS, "下载目录" + filePath);
				} else {
					UtilsLog.e("videoDebug", "接收视频url为空");
				}
			}
		} else {// 没有SD卡
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}
	/**
	 * 视频的信息及进度
	 * @param view
	 * @param _dataName
	 * @param videoInfo
	 * @param callBack
	 */
	public void setVideoImage(Object view, String _dataName, String videoInfo, FileBackDataI callBack){
		// The caller must pass the MyCollectionDetailActivity itself as view, because its label
		// fields are read directly.
		MyCollectionDetailActivity activity = (MyCollectionDetailActivity) view;
		if (ChatActivity.hasSdcard()) {// 有SD卡
			// 取得当前信息对应的hashCode文件名
			String fileName = getUrlHashCodeName(_dataName);
			// 取得当前文件路径
			String filePath = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + fileName;
			// *************如果文件存在,就使用存在的文件******************
			File myFile = new File(filePath);
			// Same cache lookup as the collection-list setImage, keyed by the hash of _dataName.
			if (myFile.exists()) {// 文件已经存在
				// 生成视频缩略图
				Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
				if (myBitmap != null) {
					setImageBitmap(myBitmap);
					if (!StringUtils.isNullOrEmpty(videoInfo) && videoInfo.contains(";")) {
						String[] tempVideoInfo = videoInfo.split(";");
						if (tempVideoInfo.length > 3) {
							int videoTime = Integer.valueOf(tempVideoInfo[1]);
							if (videoTime >= 10) {
								activity.tv_video_collection_time.setText("00:" + videoTime);
							} else {
								activity.tv_video_collection_time.setText("00:0" + videoTime);
							}
							if (!StringUtils.isNullOrEmpty(tempVideoInfo[3]) && !StringUtils.isNullOrEmpty(tempVideoInfo[2]) && Double.valueOf(tempVideoInfo[3]) >= 0 && Double.valueOf(tempVideoInfo[2]) >= 0) {
								activity.tv_video_collection_desrinfo.setText(Distance.distance(tempVideoInfo[3], tempVideoInfo[2]));
							} else {
								activity.tv_video_collection_desrinfo.setVisibility(View.GONE);
							}
						}
					}
					UtilsLog.e(TAGS, "走了SD卡有图片");
				} else {
					setImageResource(R.drawable.chat_not_load_or_upload);
					((View)activity.tv_video_collection_time.getParent()).setVisibility(View.GONE);
					UtilsLog.e(TAGS, "走了SD卡没有图片");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(_dataName)) {
					// On a cache miss, the file is downloaded to filePath and the callback handles
					// the result.
					FilePostDown_XFB photoBack = new FilePostDown_XFB(callBack);
					photoBack.execute(new String[] { _dataName, filePath });
					UtilsLog.e(TAGS, "下载目录" + filePath);
				} else {
					UtilsLog.e("videoDebug", "接收视频url为空");
				}
			}
		} else {// 没有SD卡
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}

	/**
	 * 根据URL的hashCode生成文件名
	 * 
	 * @param imgurl
	 *            图片Url
	 * @return 文件名
	 */
	public static String getUrlHashCodeName(String imgurl) {
		// Null or empty input yields an empty name; otherwise the result is String.hashCode as
		// text, for example "a" gives "97", and the result may be negative, such as "-1234".
		String effect = "";
		if (StringUtils.isNullOrEmpty(imgurl)) {
			return effect;
		} else {
			effect = String.valueOf(imgurl.hashCode());
		}
		return effect;
	}

}
