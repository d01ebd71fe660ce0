package com.calderel.zxchat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvivo.chat.comment.R;
import com.calderel.zxchat.fileoption.FilePostUpload;
import com.calderel.zxchat.interfaces.FileBackDataI;
import com.calderel.zxchat.utils.RoundedCornersTransformation;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.io.File;

public class MM_ImageView extends ImageView {

    private final String TAGS = MM_ImageView.class.getSimpleName();
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.zxchat_chat_not_load_or_upload)
            .showImageForEmptyUri(R.drawable.zxchat_chat_not_load_or_upload)
            .showImageOnFail(R.drawable.zxchat_chat_not_load_or_upload)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    private Context mContext;
    private String imei = "";

    public MM_ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MM_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MM_ImageView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * backData selects the mode: with it the address is a local path to upload first; without it
     * the address goes straight to Glide.
     */
    public void setImage(String address, View view, FileBackDataI backData) {
        //backData不为空时先上传本地图片，再显示本地图片
        if (backData != null) {
            File file = new File(address);    //判断图片是否已存在
            // Missing files and files under 10 bytes count as broken. They are deleted and nothing
            // is loaded, not even a placeholder.
            if (!file.exists() || file.length() < 10) {
                file.delete();
                return;
            }
            // The device ID from TelephonyManager is the first upload argument.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            FilePostUpload filePostUpload = new FilePostUpload(backData,view, 1);
            filePostUpload.execute(imei, address);
            // The prefix is added after the upload starts, because the upload takes the plain path
            // while Glide needs a URI scheme.
            address = "file://" + address;
        }
        // A null or empty address loads nothing and leaves the current image in place.
        if (!ZxChatStringUtils.isNullOrEmpty(address)) {
            Glide.with(mContext)
                    .load(address)
                    .placeholder(R.drawable.zxchat_newicon_loadpic)  //加载时的默认图片
                    .transform(new RoundedCornersTransformation(mContext, 10, 0, false))  //加载过后圆角化
                    .error(R.drawable.zxchat_newicon_loadpic)       //加载错误后的默认加载图片
                    .into(this);
        }
    }
}
