/*
 * Fills an image view for one chat message, either as a sent image or as a received one, and
 * starts any transfer that message still needs. A sent image is decoded from its local file; if
 * its falg field is empty, it is marked as uploading in the chat database and posted to the
 * server. A received image is decoded from its cached file or, when only its message field is set,
 * downloaded from that address into a new cache file. The progress view passed in is hidden first
 * and shown again when this method starts a transfer; backData and achtiViewObj are handed to the
 * transfer tasks.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.fileoption.FilePostDown_XFB;
import com.solvivo.fileoption.FilePostUpload_XFB;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import solrinor.app.xfb.activity.chat.ChatActivity;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;

public class MM_ImageView extends ImageView {
	private FileBackDataI mBackData;
	private String strcity;
	private Context mContext;
	private ChatDbManager chatDbManager;
	private final String TAGS = "MM_ImageView";

	public MM_ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MM_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MM_ImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * @param isComMsg
	 *            是否是 false是聊天右边
	 * @param city
	 */
	public void setImage(Chat chatmessage, boolean isComMsg, View ll_chat_img_pb, Object achtiViewObj, String city, FileBackDataI backData) {
		this.mBackData = backData;
		this.strcity = city;
		ll_chat_img_pb.setVisibility(View.GONE);
		// true takes the upload path and false the download path.
		if (isComMsg) { // 发送图片 上文件
			if (!StringUtils.isNullOrEmpty(chatmessage.dataname)) {// 路径存在
				File imgFile = new File(chatmessage.dataname);
				// A missing file or one under 10 bytes is deleted, and the view keeps whatever
				// image it already had.
				if (imgFile.exists() && imgFile.length() >= 10) {
					FileInputStream imgIn = null;
					try {

						imgIn = new FileInputStream(imgFile);
						setImageBitmap(BitmapFactory.decodeStream(imgIn));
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
					// An empty falg means no upload has been tried. Saving "100" before the upload
					// starts means a later bind of the same message skips this branch instead of
					// posting the file again.
					if (StringUtils.isNullOrEmpty(chatmessage.falg)) {
						ll_chat_img_pb.setVisibility(View.VISIBLE);
						UtilsLog.e(TAGS, "正在通过httppost发送图片");
						chatmessage.falg="100";
						if (chatDbManager == null) {
							chatDbManager = new ChatDbManager(mContext);
						}
						chatDbManager.updateColum(chatmessage._id, "falg", chatmessage.falg);
						UtilsLog.e("apn", Apn.getHeadsNoZip() + "");
						FilePostUpload_XFB filePost = new FilePostUpload_XFB(backData, Apn.getHeadsNoZip(), ll_chat_img_pb, achtiViewObj, strcity);
						filePost.execute(solrinor.app.xfb.net.NetConstants.HTTP_URL_XF + "267.aspx", chatmessage.dataname);
					} else {
						// "0" and "100" leave the progress view as set above; any other value is
						// treated as uploaded.
						if ("0".equals(chatmessage.falg) || "100".equals(chatmessage.falg)) {// 上传失败或正在发送
						} else {// 上传成功
							ll_chat_img_pb.setVisibility(View.GONE);
						}
					}
				} else {
					imgFile.delete();
				}
			}
		} else {// 接收图片 接点url,往文件内下载
			// Receiving needs external storage; without it only a toast is shown.
			if (ChatActivity.hasSdcard()) {
				if (!StringUtils.isNullOrEmpty(chatmessage.dataname)) {//路径存在
					ll_chat_img_pb.setVisibility(View.GONE);
					// The literal "fail" shows the not-loaded placeholder instead of decoding a
					// file.
					if("fail".equals(chatmessage.dataname)){
						setImageResource(R.drawable.chat_not_load_or_upload);
					}else{
						setImageBitmap(BitmapFactory.decodeFile(chatmessage.dataname));
					}
				} else if (!StringUtils.isNullOrEmpty(chatmessage.message)) {
					final String filePath = ChatFileCacheManager.getInstance().getSmallImgPath();
					// dataname is set to the new cache path before the download starts, so a later
					// bind finds it non-empty and decodes that file instead of downloading again.
					chatmessage.dataname = filePath + File.separator + ChatFileCacheManager.getInstance().createImgFile();
					setImageResource(R.drawable.chat_not_load_or_upload);
					ll_chat_img_pb.setVisibility(View.VISIBLE);
					FilePostDown_XFB filePost = new FilePostDown_XFB(backData, ll_chat_img_pb, achtiViewObj, chatmessage);
					filePost.execute(chatmessage.message, chatmessage.dataname);
				} else {
					UtilsLog.e("devlog", "接收图片url为空");
				}
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}
}
