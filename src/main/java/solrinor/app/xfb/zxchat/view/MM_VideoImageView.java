/*
 * Shows a video's thumbnail in an ImageView, using a local copy cached under the video directory
 * with a name derived from the URL's hash. When the cached file exists, it draws a frame from it
 * and fills a duration label and a distance label owned by the caller from the semicolon-separated
 * videoinfo. When the file is missing, it starts a download into that cache path instead. setImage
 * and setVideoImage run the same steps and differ only in the holder type they cast to and the
 * labels they fill.
 */
package solrinor.app.xfb.zxchat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostDown_XFB;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;

import solrinor.app.xfb.activity.MyCollectionDetailActivity;
import solrinor.app.xfb.activity.MyCollectionPageActivity;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.fenbao.UtilsLog;

@SuppressLint("NewApi")
public class MM_VideoImageView extends ImageView {
	private final String TAGS = "MM_VideoImageView";

	private String Strcity = "";

	private Context mContext;

	private ChatDbManager chatDbManager;

	public MM_VideoImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public MM_VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}


	/**
	 * 设置视频的默认图片
	 * @param holderObject
	 * @param path
	 * @param videoinfo
	 * @param fileCallBack
	 */
	public void setImage(Object holderObject, String path,String videoinfo,FileBackDataI fileCallBack) {
		// holderObject must be a MyCollectionPageActivity adapter ViewHolder, or this cast throws
		// ClassCastException.
		MyCollectionPageActivity.MyCollectionPageAdapter.ViewHolder holder = (MyCollectionPageActivity.MyCollectionPageAdapter.ViewHolder) holderObject;
		// Without external storage nothing is shown or downloaded; only a toast appears.
		if (Tools.hasSdcard()) {
			// 获取本地路径
			String videoName = getUrlHashCodeName(path);
			String head_tmp = ChatFileCacheManager.getInstance()
					.getVideoPath() + File.separator + videoName;
			// 有本地视频以本地为准
			File file = new File(head_tmp);
			if (file.exists()) {
				//以视频缩略图作为默认显示图片
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(head_tmp, 1);
				if(bitmap!=null)
				{
					setImageBitmap(bitmap);
					//videoinfo 有足够数据时显示该视频的时长以及距离
					if(!StringUtils.isNullOrEmpty(videoinfo) && videoinfo.contains(";"))
					{
						// videoinfo needs at least four fields: index 1 is the length in seconds,
						// and the coordinates at indexes 2 and 3 go to Distance.distance in
						// reverse order. A non-numeric length or coordinate throws
						// NumberFormatException out of this method.
						String [] arr = videoinfo.split(";");
						if(arr.length>3)
						{
							int timetmp = Integer.valueOf(arr[1]);
							// Pads to two digits, so 7 gives "00:07" and 45 gives "00:45".
							if(timetmp>=10)
							{
								holder.tv_video_time.setText("00:"+timetmp);
							}
							else
							{
								holder.tv_video_time.setText("00:0"+timetmp);
							}

							// The distance label is hidden when either coordinate is empty or
							// negative; the empty checks run before parsing.
							if(!StringUtils.isNullOrEmpty(arr[3])&&!StringUtils.isNullOrEmpty(arr[2])
									&&Double.valueOf(arr[3])>=0&&Double.valueOf(arr[2])>=0)
							{
								holder.tv_video_desrinfo.setText(Distance.distance(arr[3], arr[2]));
							}
							else
							{
								holder.tv_video_desrinfo.setVisibility(View.GONE);
							}
						}
					}
					UtilsLog.i(TAGS, "走了SD卡有图片");
				}
				else
				{
					// With no thumbnail, the placeholder is shown and the whole time row is hidden
					// through the label's parent view.
					setImageResource(R.drawable.chat_not_load_or_upload);
					((View)holder.tv_video_time.getParent()).setVisibility(View.GONE);
					UtilsLog.i(TAGS, "走了SD卡没有图片");
				}
			} else {
				// Nothing is displayed in this branch: FilePostDown_XFB downloads path to head_tmp
				// and reports through fileCallBack, and a later call can then find the cached
				// file.
				if (!StringUtils.isNullOrEmpty(path)) {
					// 本地不存在，下载视频
					new FilePostDown_XFB(fileCallBack).execute(path,
							head_tmp);
					UtilsLog.i(TAGS, "下载目录" + head_tmp);
				}
				else
				{
					UtilsLog.i(TAGS, "接收视频url为空");
				}
			}
		} else {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}


	/**
	 * 设置视频的默认图片
	 * @param holderObject
	 * @param path
	 * @param videoinfo
	 * @param fileCallBack
	 */
	public void setVideoImage(Object holderObject, String path,String videoinfo,FileBackDataI fileCallBack) {
		// Same steps as setImage, but the labels live on the MyCollectionDetailActivity passed in
		// as holderObject.
		MyCollectionDetailActivity holder = (MyCollectionDetailActivity) holderObject;
		if (Tools.hasSdcard()) {
			// 获取本地路径
			String videoName = getUrlHashCodeName(path);
			String head_tmp = ChatFileCacheManager.getInstance()
					.getVideoPath() + File.separator + videoName;
			// 有本地视频以本地为准
			File file = new File(head_tmp);
			if (file.exists()) {
				//以视频缩略图作为默认显示图片
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(head_tmp, 1);
				if(bitmap!=null)
				{
					setImageBitmap(bitmap);
					//videoinfo 有足够数据时显示该视频的时长以及距离
					if(!StringUtils.isNullOrEmpty(videoinfo) && videoinfo.contains(";"))
					{
						String [] arr = videoinfo.split(";");
						if(arr.length>3)
						{
							int timetmp = Integer.valueOf(arr[1]);
							if(timetmp>=10)
							{
								holder.tv_video_collection_time.setText("00:"+timetmp);
							}
							else
							{
								holder.tv_video_collection_time.setText("00:0"+timetmp);
							}

							if(!StringUtils.isNullOrEmpty(arr[3])&&!StringUtils.isNullOrEmpty(arr[2])
									&&Double.valueOf(arr[3])>=0&&Double.valueOf(arr[2])>=0)
							{
								holder.tv_video_collection_desrinfo.setText(Distance.distance(arr[3], arr[2]));
							}
							else
							{
								holder.tv_video_collection_desrinfo.setVisibility(View.GONE);
							}
						}
					}
					UtilsLog.i(TAGS, "走了SD卡有图片");
				}
				else
				{
					setImageResource(R.drawable.chat_not_load_or_upload);
					((View)holder.tv_video_collection_time.getParent()).setVisibility(View.GONE);
					UtilsLog.i(TAGS, "走了SD卡没有图片");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(path)) {
					// 本地不存在，下载视频
					new FilePostDown_XFB(fileCallBack).execute(path,
							head_tmp);
					UtilsLog.i(TAGS, "下载目录" + head_tmp);
				}
				else
				{
					UtilsLog.i(TAGS, "接收视频url为空");
				}
			}
		} else {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}

	/**
	 * 获取文件hashcode，确保文件名唯一性作为缓存策略
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getUrlHashCodeName(String filePath) {
		// String.hashCode can be negative, so a name may start with "-", e.g. "-5". A null or
		// empty path gives an empty name, which makes the cache path the video directory plus a
		// separator.
		return StringUtils.isNullOrEmpty(filePath) ? "" : String
				.valueOf(filePath.hashCode());
	}

}
