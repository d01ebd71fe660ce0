/*
 * Fills a video message row from a ZxChat: thumbnail, duration label and progress indicator, and
 * starts a download or upload when the file is not yet local or not yet sent. dataname acts as a
 * state: empty means not fetched, "Loading" means a transfer is running, "fail" means it failed,
 * anything else is a file name or path. When isComMsg is true, an empty dataname starts a
 * download; an existing file is shown and, if falg is empty, uploaded, with falg saved as "1"
 * through ChatDbManager. The other branch shows progress, the placeholder, the thumbnail or a
 * download depending on dataname, and needs external storage.
 */
package com.calderel.zxchat.widget;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvivo.chat.comment.R;
import com.calderel.zxchat.chatitembaseview.ChatItemVideoImpl;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.fileoption.FilePostDown;
import com.calderel.zxchat.fileoption.FilePostUpload;
import com.calderel.zxchat.interfaces.FileBackDataI;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.utils.RoundedCornersTransformation;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.io.File;

public class MM_VideoImageView extends ImageView {

    private final String TAGS = "MM_VideoImageView";
    /**
     * Created on the first upload that has to save falg.
     */
    private ChatDbManager chatDbManager;
    private String imei = "";
    /**
     * City from the last setImage call, sent as the third upload argument.
     */
    private String Strcity = "";
    private Context mContext;

    public MM_VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MM_VideoImageView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * object must be a ChatItemVideoImpl.ViewHolder, or the cast throws. The indicator is hidden
     * first and shown again only by branches that start or wait on a transfer.
     */
    public void setImage(ZxChat message, boolean isComMsg, Object object, String city, FileBackDataI backData) {
        Strcity = city;
        ChatItemVideoImpl.ViewHolder viewHolder = (ChatItemVideoImpl.ViewHolder) object;
        viewHolder.ll_chat_video_pb.setVisibility(View.GONE);

        if (isComMsg) {
            if (ZxChatStringUtils.isNullOrEmpty(message.dataname)) {
                //本地文件名为空且消息内容不为空时下载视频
                if(!ZxChatStringUtils.isNullOrEmpty(message.message)){
                    // "Loading" is set before the request, so a rebind during the download finds a
                    // non-empty dataname and does not download again. FilePostDown receives the
                    // message and the progress view.
                    message.dataname = "Loading";
                    String filePath = ChatFileCacheManager.getInstance().getVideoPath()
                            + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
                    FilePostDown filePostDown = new FilePostDown(backData,viewHolder.ll_chat_video_pb,message);
                    filePostDown.execute(message.message, filePath);
                }
            } else {
                String fileName = null;
                // A dataname containing the separator is a full path. Otherwise it is a bare name
                // in the video cache directory: "v1.mp4" becomes videoPath/v1.mp4.
                if(message.dataname.contains(File.separator)){
                    fileName = message.dataname;
                }else{
                    fileName = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + message.dataname;
                }
                //先读取本地图片
                File file = new File(fileName);
                // For a missing file nothing is loaded and the duration is left unchanged.
                if (!file.exists()) {
                    file.delete();
                } else {
                    Glide.with(mContext)
                            .load(Uri.fromFile(file))
                            .placeholder(R.drawable.zxchat_newicon_loadvideo)  //加载时的默认图片
                            .error(R.drawable.zxchat_newicon_loadvideo)       //加载错误后的默认加载图片
                            .transform(new RoundedCornersTransformation(mContext, 10, 0, true))  //加载过后圆角化
                            .into(this);

                    // videoInfo is semicolon-separated, with the duration in the second field. An
                    // unparseable value stays 0 and is formatted like any other; a negative value
                    // clears the label. For "a;15" the label shows the formatted 15.
                    if (!ZxChatStringUtils.isNullOrEmpty(message.videoInfo) && message.videoInfo.contains(";")) {
                        String[] tempVideoInfo = message.videoInfo.split(";");
                        if (tempVideoInfo.length > 1) {
                            int videoTime = 0;
                            try {
                                videoTime = Integer.valueOf(tempVideoInfo[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (videoTime >= 0) {
                                viewHolder.tv_video_time.setText(ZxChatUtils.convertDuration(Integer.valueOf(videoTime)));
                            } else {
                                viewHolder.tv_video_time.setText("");
                            }

                        }

                    }
                    // A non-empty falg means no upload is started here, and the indicator stays
                    // hidden in every case. An empty falg starts the upload below.
                    if (!ZxChatStringUtils.isNullOrEmpty(message.falg)) {
                        if (!"0".equals(message.falg) && !"1".equals(message.falg)) {
                            viewHolder.ll_chat_video_pb.setVisibility(View.GONE);
                        }

                    } else {
                        viewHolder.ll_chat_video_pb.setVisibility(View.VISIBLE);
                        // falg becomes "1" in memory and in the database, keyed by messagekey,
                        // before the upload starts, so later rebinds or reloads skip the upload.
                        message.falg = "1";
                        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tm.getDeviceId();
                        if(chatDbManager == null){
                            chatDbManager = new ChatDbManager(mContext);
                        }
                        chatDbManager.updateColum(message.messagekey, "falg", message.falg);
                        viewHolder.ll_chat_video_pb.setVisibility(View.VISIBLE);
                        FilePostUpload filePostUpload = new FilePostUpload(backData,viewHolder.ll_chat_video_pb,2);
                        // Upload arguments are the device ID, the full file path and the city. The
                        // type passed is 2, where MM_ImageView passes 1.
                        filePostUpload.execute(imei, fileName, Strcity);
                    }
                }

            }
        } else {
            // 发过去的视频信息
            if ("Loading".equals(message.dataname)) {
                // A transfer started earlier is still running, so only the indicator is shown.
                viewHolder.ll_chat_video_pb.setVisibility(View.VISIBLE);
            } else {
                // Every remaining case needs external storage. Without it a toast is shown and the
                // view is left as it is.
                if (Tools.hasSdcard()) {
                    if (!ZxChatStringUtils.isNullOrEmpty(message.dataname)) {
                        viewHolder.ll_chat_video_pb.setVisibility(View.GONE);
                        // "fail" shows the placeholder image and hides the duration label's parent
                        // container.
                        if ("fail".equals(message.dataname)) {
                            this.setImageResource(R.drawable.zxchat_newicon_loadvideo);
                            ((View) viewHolder.tv_video_time.getParent()).setVisibility(View.GONE);
                        }else{
                            // Here dataname is used as a full path with no directory prefix.
                            Glide.with(mContext)
                                    .load(Uri.fromFile(new File(message.dataname)))
                                    .placeholder(R.drawable.zxchat_newicon_loadvideo)  //加载时的默认图片
                                    .transform(new RoundedCornersTransformation(mContext, 10, 0, true))  //加载过后圆角化
                                    .error(R.drawable.zxchat_newicon_loadvideo)       //加载错误后的默认加载图片
                                    .into(this);

                            if (!ZxChatStringUtils.isNullOrEmpty(message.videoInfo) && message.videoInfo.contains(";")) {
                                String[] tempVideoInfo = message.videoInfo.split(";");
                                // This branch needs at least four fields and still reads the
                                // duration from the second: "a;15;b;c" shows the formatted 15,
                                // while "a;15" leaves the label unchanged.
                                if (tempVideoInfo.length > 3) {
                                    int videoTime = 0;
                                    try {
                                        videoTime = Integer.valueOf(tempVideoInfo[1]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (videoTime >= 0) {
                                        viewHolder.tv_video_time.setText(ZxChatUtils.convertDuration(Integer.valueOf(videoTime)));
                                    } else {
                                        viewHolder.tv_video_time.setText("");
                                    }

                                }

                            }
                        }
                    } else {
                        // An empty dataname with a message URL downloads the same way as the
                        // branch above, marking "Loading" first.
                        if (!ZxChatStringUtils.isNullOrEmpty(message.message)) {
                            message.dataname = "Loading";
                            String filePath = ChatFileCacheManager.getInstance().getVideoPath()
                                    + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
                            FilePostDown filePostDown = new FilePostDown(backData,viewHolder.ll_chat_video_pb,message);
                            filePostDown.execute(message.message, filePath);
                        }
                    }

                } else {
                    // Nothing else happens without external storage.
                    ZxChatUtils.showToast(mContext, "手机无SD卡,该功能无法使用");
                }
            }
        }
    }

}
