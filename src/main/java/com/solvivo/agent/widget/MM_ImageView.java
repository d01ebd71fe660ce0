/*
 * Shows the image of one chat message and, when needed, starts the upload or download behind it,
 * showing or hiding the progress view that the caller passes in. A local message gets its file
 * decoded and, if it has no upload mark yet, is marked "100" in the database and uploaded. A
 * received message gets a placeholder on "fail", a decoded file when a path is known, or else a
 * download, with dataname set to "Loading" meanwhile. History rows instead get a cache path built
 * from the message id and download into it when that file is missing.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 聊天消息中的图片显示View
 */
public class MM_ImageView extends ImageView {
	private Context mContext;
	private FileBackDataI mBackData;// 上传本地文件返回接口
	private String strcity;

	public MM_ImageView(Context context) {
		super(context);
		mContext = context;
	}

	public MM_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MM_ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final String TAGS = "MM_ImageView";

	/**
	 * When isComMsg is true, dataname is a local file path and falg is the upload mark. Otherwise
	 * dataname is "Loading", "fail" or a downloaded path, and message is the download source.
	 */
	public void setImage(Chat chat, boolean isComMsg, final View ll_chat_img_pb, Object obj, String city,
			FileBackDataI backData) {
		mBackData = backData;
		strcity = city;
		ll_chat_img_pb.setVisibility(View.GONE);
		if (isComMsg) {// 本地图片
			if (!StringUtils.isNullOrEmpty(chat.dataname)) {
				File imgFile = new File(chat.dataname);
				// Files shorter than 10 bytes count as missing and are deleted instead of shown.
				if (imgFile.exists() && imgFile.length() >= 10) {// 图片文件存在
					FileInputStream imgIn = null;
					try {
						imgIn = new FileInputStream(imgFile);
						setImageBitmap(BitmapFactory.decodeStream(imgIn));// 设置图片
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (imgIn != null) {
							try {
								imgIn.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// 如果不存在上传标记，则进行重新传，否则不重新传
					if (StringUtils.isNullOrEmpty(chat.falg)) {
						// 图片重新发送
						ll_chat_img_pb.setVisibility(View.VISIBLE);
						// The mark "100" is saved before the upload starts, so a rebind of the
						// same row will not upload it again. The marks "0" and "100" leave the
						// progress view visible, and any other mark hides it.
						chat.falg = "100";
						if (chatDbManager == null) {
							chatDbManager = new ChatDbManager(mContext);
						}
						chatDbManager.updateColum(chat._id, "falg", chat.falg);
						new FilePostUpload(mBackData, AgentHttpClient.getHeadrs(), ll_chat_img_pb, obj, strcity)
								.execute("http://upload.example/http/ChatPhoto", chat.dataname);
					} else if (!"0".equals(chat.falg) && !"100".equals(chat.falg)) {
						ll_chat_img_pb.setVisibility(View.GONE);
					}
				} else {// 图片文件不存在则删除
					imgFile.delete();
				}
			}
		} else {
			// 在线接受的消息
			if ("Loading".equals(chat.dataname)) {// 如果是内存中正在加载的，显示正在加载
				ll_chat_img_pb.setVisibility(View.VISIBLE);
			} else if (Utils.checkSDCardPresent()) {// 有SD卡
				if (!StringUtils.isNullOrEmpty(chat.dataname)) {
					ll_chat_img_pb.setVisibility(View.GONE);
					if ("fail".equals(chat.dataname)) {
						setImageResource(R.drawable.chat_not_load_or_upload);
					} else {
						setImageBitmap(BitmapFactory.decodeFile(chat.dataname));
					}
				} else if (!StringUtils.isNullOrEmpty(chat.message)) {
					// The "Loading" marker makes later binds of this Chat show progress rather
					// than start a second download.
					chat.dataname = "Loading";
					// The download target is a new file name from the cache manager under its
					// video directory.
					String dataname = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
							+ ChatFileCacheManager.getInstance().createVideoFile();
					ll_chat_img_pb.setVisibility(View.VISIBLE);
					new FilePostDown(backData, ll_chat_img_pb, obj, chat).execute(chat.message, dataname);
				}
			} else {// 无SD卡
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}

	private ChatDbManager chatDbManager;

	/**
	 * 聊天记录图片展示
	 */
	public void setImageHistory(Chat chat, boolean isComMsg, final View ll_chat_img_pb, Object obj, String city,
			FileBackDataI backData) {
		mBackData = backData;
		strcity = city;
		ll_chat_img_pb.setVisibility(View.GONE);

		if (Utils.checkSDCardPresent()) {// 手机有内存卡
			// 根据消息id算出缓存图片的路径
			chat.dataname = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + "img_"
					+ (chat.messageid) + ".jpg";
			File imgFile = new File(chat.dataname);
			if (imgFile.exists() && imgFile.length() >= 10) {
				FileInputStream imgIn = null;
				try {
					imgIn = new FileInputStream(imgFile);
					setImageBitmap(BitmapFactory.decodeStream(imgIn));// 设置图片
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (imgIn != null) {
						try {
							imgIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (!StringUtils.isNullOrEmpty(chat.dataname)) {
					ll_chat_img_pb.setVisibility(View.GONE);
					if ("fail".equals(chat.dataname)) {
						setImageResource(R.drawable.chat_not_load_or_upload);
					}
				}
			} else {
				// A missing or too-short cache file is deleted, then fetched from the message URL
				// into the same path.
				imgFile.delete();
				if (!StringUtils.isNullOrEmpty(chat.message)) {// 从服务器下载图片
					ll_chat_img_pb.setVisibility(View.VISIBLE);
					new FilePostDown(backData, ll_chat_img_pb, obj, chat).execute(chat.message, chat.dataname);
				}
			}
		} else {// 无SD卡
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}

}
