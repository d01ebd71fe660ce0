/*
 * Shows a chat voice message as a tappable bubble with a duration label, and plays its audio file
 * while the bubble icon runs a frame animation. initData binds a message and reads the length in
 * seconds from the third semicolon field of chat.message. A tap on the bubble plays the local file
 * named by dataname, or first downloads the audio from the first field of message and then plays
 * it. Every instance shares the static mediaPlayer and perView, so starting one view stops the
 * view that played before it. The icon goes back to drawable0 when playback stops or completes.
 */
package com.calderel.zxchat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ZxChatUtilsLog;
import com.calderel.zxchat.fileoption.FilePostDown;
import com.calderel.zxchat.interfaces.FileBackDataI;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.io.File;

/**
 * 类作用描述 自定义的语音动画播放View
 */

public class IM_VoiceView extends LinearLayout {

    /**
     * 语音方向
     */
    public static final int left = 0;
    /**
     * Values for voiceDerection. left places the bubble before the duration text, with the icon
     * margin on its left. right reverses the order and aligns the icon to the right.
     */
    public static final int right = 1;
    protected Context mContext;// 上下文环境
    private LinearLayout ll_voice;// 语音显示的层
    private ImageView iv_voice;// 语音显示的图标
    private TextView tv_voice;// 显示语音长度的文字
    /**
     * Seconds taken from the third semicolon field of chat.message; createAnimation also uses it
     * as the number of one-second frames.
     */
    private int voicetime;// 语音长度
    private int voiceDerection;// 语音的方向
    private String filename;//文件名
    /**
     * Message bound by initData. The download callback compares it with the message captured at
     * tap time, to ignore results for a message this view no longer shows.
     */
    private ZxChat chat;// 当前播放的消息
    private Drawable background;// 语音显示区域的背景
    private Drawable drawable0;// 显示的图片资源
    private Drawable drawable1;// 显示的动画图片资源
    private Drawable drawable2;// 显示的动画图片资源
    private ImVoiceOnClickListener mListener;   //播放语音的回调监听

    /**
     * Shared by every instance, so only one voice plays at a time. startPlayVoice creates it
     * lazily; stopPlay and stopPlayVoice release it and set it to null.
     */
    public static volatile MediaPlayer mediaPlayer;// 播放器
    /**
     * View that started playback last. startPlay uses it to choose between toggling this view and
     * stopping another view first.
     */
    public static volatile IM_VoiceView perView;
    private static final String TAGS = IM_VoiceView.class.getSimpleName();


    public IM_VoiceView(Context context) {
        this(context, null);
    }

    /********************************************************************
     * 语音监听
     */
    public interface ImVoiceOnClickListener {
        void onVoiceClick(View v);

        void onPlayFinished(MediaPlayer mp);

        void onError(String error);
    }

    public void setmListener(ImVoiceOnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Reads direction (default left), bubble background and the three icon frames from XML before
     * building the children. A missing frame throws inside the try, which skips the remaining
     * reads; the exception is printed and construction goes on with those drawables null.
     */
    public IM_VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // Without attributes every drawable stays null and the direction stays left (0).
        if (attrs == null) {
            initView();
        } else {
            // 取自定义属性
            TypedArray ta = mContext.obtainStyledAttributes(attrs,
                    R.styleable.IM_VoiceView);
            try {
                voiceDerection = ta.getInteger(
                        R.styleable.IM_VoiceView_voiceDerection, left);
                background = ta
                        .getDrawable(R.styleable.IM_VoiceView_voiceBackground);
                drawable0 = ta
                        .getDrawable(R.styleable.IM_VoiceView_voicePic);
                if (drawable0 == null) {
                    throw new Exception("必须设置语音的默认显示图片");
                }

                drawable1 = ta
                        .getDrawable(R.styleable.IM_VoiceView_voicePic1);
                if (drawable1 == null) {
                    throw new Exception("必须设置语音动画的第2帧图片");
                }

                drawable2 = ta
                        .getDrawable(R.styleable.IM_VoiceView_voicePic2);

                if (drawable2 == null) {
                    throw new Exception("必须设置语音动画的第2帧图片");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ta.recycle();

            // 初始化
            initView();
        }
    }

    /**
     * Builds the children in code: an inner LinearLayout ll_voice that holds only the icon, plus
     * the duration TextView as its sibling, in an order set by voiceDerection. setVoiceDerection
     * calls it again after removeAllViews, so it must create fresh children every time.
     */
    public void initView() {
        ll_voice = new LinearLayout(mContext);
        LayoutParams ll_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_voice.setLayoutParams(ll_params);
        ll_voice.setBackgroundDrawable(background);

        tv_voice = new TextView(mContext);
        tv_voice.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        iv_voice = new ImageView(mContext);
        LayoutParams iv_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (voiceDerection == left) {
            // 10dp gap between the bubble edge and the icon, on the side the bubble faces.
            iv_params.setMargins(dip2px(mContext, 10), 0, 0, 0);
            iv_voice.setLayoutParams(iv_params);
            ll_voice.setGravity(Gravity.CENTER_VERTICAL);

            ll_voice.addView(iv_voice);

            this.addView(ll_voice);
            this.addView(tv_voice);
        } else {
            iv_params.setMargins(0, 0, dip2px(mContext, 10), 0);
            iv_voice.setLayoutParams(iv_params);
            ll_voice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            ll_voice.addView(iv_voice);

            this.addView(tv_voice);
            this.addView(ll_voice);
        }

        // 4dp padding on every side of the bubble.
        int padding = dip2px(mContext, 4);
        ll_voice.setPadding(padding, padding, padding, padding);

        iv_voice.setBackgroundDrawable(drawable0);
        iv_voice.setClickable(false);

        // The click handler is on the bubble only, not the whole view. The listener is told about
        // the tap before any playback decision, whatever happens next.
        ll_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onVoiceClick(v);
                }

                // 优先判断本地文件系统中dataname存放的录音文件路径是否存在
                // 避免重复读取网络文件
                if((chat!=null) && (!ZxChatStringUtils.isNullOrEmpty(chat.dataname))){
                    // A non-empty dataname is used as a local path without checking that the file
                    // exists here; startPlayVoice returns quietly if the file is missing.
                    filename = chat.dataname;
                    ZxChatUtilsLog.e(TAGS,"播放已缓存文件:"+filename+" 源地址:"+chat.message+"***"+chat.msgContent);
                    startPlay(filename);  //直接播放本地文件
                }else{
                    try{
                        // 如果语音不存在则重新下载
                        String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
                        // Download target is a new file name from the cache manager, placed inside
                        // its voice directory.
                        String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath()+ File.separator + cVoiceName;

                        // Captures the message at tap time, because initData may bind another
                        // message to this view before the download finishes.
                        final ZxChat downChat = chat;
                        // 创建下载文件网络请求回调对象
                        FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

                            @Override
                            public void onPostBack(String path, boolean postBackSuccess) {
                                if(postBackSuccess){
                                    // 下载完成成功后需要更新本地文件路径
                                    downChat.dataname = path;
                                    // The path is stored on the captured message in either case,
                                    // so a later tap on that message plays the cached file.
                                    // Playback starts only if this view still shows that message.
                                    if (chat != downChat) {
                                        return;
                                    }
                                    filename = path;
                                    ZxChatUtilsLog.e(TAGS,"下载语音文件:"+filename+" 源地址:"+chat.message+"***"+chat.msgContent);
                                    startPlay(filename);
                                }else{
                                    Log.e(TAGS,"播放失败");
                                }
                            }

                        });
                        // The URL is the first semicolon field of message: for "url;x;12" the
                        // request fetches "url" into cVoiceFilePath.
                        if (chat != null){
                            filePostDown.execute(
                                    chat.message.split(";")[0],
                                    cVoiceFilePath);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 设置显示语音的长度
     */
    public void initData(ZxChat chat) {
        try {
            // Clears state left from the message bound before, then binds the new one.
            filename = null;
            this.chat = chat;

            // Bubble width in pixels grows linearly with the seconds: 200 + 3 × seconds, so a
            // 12-second clip is 236 px wide. Fewer than three fields or a non-numeric field
            // throws; the exception is caught, and the old width and label remain.
            int voice_long = 200 + Integer
                    .valueOf(chat.message.split(";")[2]).intValue() * 3;

            LayoutParams ll_params = new LayoutParams(voice_long,LayoutParams.WRAP_CONTENT);
            ll_voice.setLayoutParams(ll_params);
            voicetime = Integer.parseInt(chat.message.split(";")[2]);
            // A 12-second clip shows as "  12''".
            tv_voice.setText("  " + voicetime + "''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据此path的音频对象开始播放或停止 此方法可保证只有一人同时播放此声音
     */
    public synchronized void startPlay(String path) {
        // filename must be set first, because startPlayVoice reads it.
        filename = path;
        try {
            // Nothing is playing, so this view claims perView and starts.
            if (perView == null) {
                perView = this;
                startPlayVoice();
            } else if (perView == this) {
                // The same view was tapped again, so it toggles: a playing voice stops, otherwise
                // playback starts over, since startPlayVoice resets the player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayVoice();
                } else {
                    startPlayVoice();
                }
            } else {
                // Another view owns playback. stopPlay releases the shared player, restores that
                // view's icon and clears perView, and startPlayVoice then creates a new player for
                // this view.
                stopPlay();
                startPlayVoice();
                perView = this;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ZxChatUtilsLog.e(TAGS,"播放出错");
            // Drops the shared reference, so the next start builds a new player.
            mediaPlayer = null;
        }
    }

    /**
     * 停止播放此对象的语音播放 (单例) 注：单例播放中，只要有其它对象的播放开始，则该对象停止
     */
    public static synchronized void stopPlay() {
        // The owning view's icon is reset only when a player exists. perView is cleared in both
        // cases, so the next startPlay takes its first branch.
        if (perView != null) {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                perView.iv_voice.clearAnimation();
                perView.iv_voice.setBackgroundDrawable(perView.drawable0);

                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            perView = null;
        }
    }

    /**
     * 开始播放
     */
    private synchronized MediaPlayer startPlayVoice() {
        try {
            // Created only when no player exists, for example after stopPlay or stopPlayVoice
            // released the last one.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            File file = new File(filename);
            //如果语音已经被删除，则取消播放
            if (!file.exists()) {
                // A missing file returns the player unprepared, with no animation and no listener
                // call.
                return mediaPlayer;
            }
            // reset clears any earlier source before setDataSource. prepare is synchronous and
            // blocks the calling thread until the file is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the listener is told first. The player is then reset for reuse
                    // rather than released, and the icon goes back to drawable0. perView still
                    // points at this view, so the next tap takes the toggle branch and replays.
                    if (mListener != null) {
                        mListener.onPlayFinished(mp);
                    }
                    mp.stop();
                    mp.reset();
                    stopPlayAnimation();
                }
            });

            mediaPlayer.start();
            // The animation starts only after start() returns. A failure before that lands in the
            // catch, which reports the exception text to the listener.
            startPlayAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError(e.toString());
            }
        }

        return mediaPlayer;
    }

    /**
     * 停止播放音频
     */
    public synchronized void stopPlayVoice() {
        // Releases the shared player, and in finally resets the icon of perView, then this view's
        // icon. perView itself stays set, so a later startPlay from this view takes the toggle
        // branch and builds a new player.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            perView.iv_voice.clearAnimation();
            perView.iv_voice.setBackgroundDrawable(perView.drawable0);
        }

        stopPlayAnimation();
    }

    // 开启动画播放
    private synchronized void startPlayAnimation() {
        iv_voice.clearAnimation();

        // 实例动画对象
        AnimationDrawable animation = createAnimation();
        iv_voice.setBackgroundDrawable(animation);

        // 开始动画播放
        animation.start();
    }

    // 停止动画播放
    private synchronized void stopPlayAnimation() {
        iv_voice.clearAnimation();
        iv_voice.setBackgroundDrawable(drawable0);
    }

    /**
     * 创建声音播放图片动画对象
     */
    private AnimationDrawable createAnimation() {
        // Adds one one-second frame per second of voicetime, cycling through drawable1, drawable2,
        // drawable0, then a final drawable0, and plays the set once. For voicetime 4 the frames
        // are 1, 2, 0, 1, 0, lasting 5 seconds. For voicetime 0 only the final resting frame is
        // added.
        AnimationDrawable frameAnim = new AnimationDrawable();

        Drawable[] drawables = {drawable1, drawable2, drawable0};
        int length = drawables.length;
        for (int i = 0; i < voicetime; i++) {
            frameAnim.addFrame(drawables[i % length], 1000);
        }
        frameAnim.addFrame(drawable0, 1000);
        frameAnim.setOneShot(true);
        return frameAnim;
    }

    public int getVoiceDerection() {
        return voiceDerection;
    }

    /**
     * Rebuilds every child so the new order takes effect. The new bubble has default width and an
     * empty label, so initData must run again to restore them.
     */
    public void setVoiceDerection(int voiceDerection) {
        this.voiceDerection = voiceDerection;
        removeAllViews();
        initView();
    }

    public Drawable getDrawable0() {
        return drawable0;
    }

    /**
     * Applies at once to the icon, since drawable0 is the resting image.
     */
    public void setDrawable0(Drawable drawable0) {
        this.drawable0 = drawable0;
        iv_voice.setBackgroundDrawable(drawable0);
    }

    public Drawable getDrawable1() {
        return drawable1;
    }

    public void setDrawable1(Drawable drawable1) {
        // Used only by animations created after this call.
        this.drawable1 = drawable1;
    }

    public Drawable getDrawable2() {
        return drawable2;
    }

    public void setDrawable2(Drawable drawable2) {
        // Used only by animations created after this call.
        this.drawable2 = drawable2;
    }

    @Override
    public Drawable getBackground() {
        return background;
    }

    /**
     * Applies to the inner bubble instead of this view. The null check covers calls made before
     * initView has created ll_voice, such as during construction.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        if (ll_voice != null) {
            ll_voice.setBackgroundDrawable(background);
        }
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
