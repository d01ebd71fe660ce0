/*
 * A screen for writing a follow-up note on one trade, whose id comes from the "tradeid" intent
 * extra. Tapping the header's right button sends the typed text through SaveInfoTask, or closes
 * the screen when the text is empty. The request carries only the typed text. Holding the sound
 * button records a voice clip: a delayed start, a one-second countdown thread, two popups and the
 * shared state field work together to handle a long hold, a short tap, or a slide upward. Tapping
 * the clip bubble replays the recording with a frame animation, and a delayed stop is scheduled
 * from the measured length.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.voicerecord.VoiceEncoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易工单 写跟进
 * 
 */
public class EB_Sale_TradeFollowUpActivity extends BaseActivity {
    private Activity activity = this;
    private EditText et_textinfo;
    private String TradeID;
    private PopWindow mPopWindow;// 录音弹出框
    protected PopWindow_5s mPopWindow_5s;// 录音剩余5秒提示框
    /**
     * Set on every press and cleared by a release under 900 ms, so a press released before the 600
     * ms delayed start fires never starts recording.
     */
    private boolean longTouch = true;
    /**
     * Pixels between the bottom of the visible window frame and the bottom of the root view, such
     * as the height of an open soft keyboard. It is only recomputed and logged here.
     */
    private int lvheight = 0;

    /**
     * True while the recorded clip is playing from the bubble, so a second tap stops playback
     * instead of restarting it.
     */
    private boolean startplay = false;

    private Button btn_sound_word;// 录音按钮
    private LinearLayout iv_soundinfologo;// 音频图标
    private TextView tv_soundinfotime;// 录音时间
    private ImageView iv_soundinfoupimgae;// 话筒图标
    private FilePostUpload filepostUpload;
    
    private LinearLayout rl_soundinfo;
    private FrameLayout fl_sound_btn;
    private UpdateTimeThreadTouch updateTimeThreadTouch;
    /**
     * Y1 is the touch Y at press and Y2 the latest Y on move or release. Because screen Y grows
     * downward, Y1 - Y2 is how far the finger slid up.
     */
    float Y1;
    float Y2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_tradefollowup);
        setTitle("写跟进");
        setRight1("完成");
        initView();
        initData();
        registerListener();
    }

    /**
     * Saving starts only for non-blank text. An empty note just closes the screen with no request.
     */
    @Override
    protected void handleHeaderEventRight1(View view) {
        super.handleHeaderEventRight1(view);
        et_textinfo.getText().toString();
        if (!StringUtils.isNullOrEmpty(et_textinfo.getText().toString())) {
            new SaveInfoTask().execute();
        } else {
            activity.finish();
        }
    }

    /**
     * Builds the popups and the playback animation from the screen width, then reads the trade id.
     * It must run after initView, because later handlers use both.
     */
    private void initData() {
        WindowManager wwm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int w = wwm.getDefaultDisplay().getWidth();
        // Popup sizes are fractions of the width. For w = 1080 the recording popup is 540 by 486
        // (540 - 54) and the five-second popup is 540 by 108.
        mPopWindow = new PopWindow(activity, null, w / 2, w / 2 - w / 20);
        mPopWindow_5s = new PopWindow_5s(activity, null, w / 2, w / 10);
        // Three frames of 500 ms that loop, so replay shows a repeating 1.5 s cycle until it is
        // stopped.
        frameanimation = new AnimationDrawable();
        frameanimation.addFrame(getResources().getDrawable(R.drawable.yuyindleft_01), 500);
        frameanimation.addFrame(getResources().getDrawable(R.drawable.yuyindleft_02), 500);
        frameanimation.addFrame(getResources().getDrawable(R.drawable.yuyindleft_03), 500);
        frameanimation.setOneShot(false);
        // getStringExtra returns null when the extra is absent, and the value goes unchanged into
        // the "tradeID" request field.
        TradeID= getIntent().getStringExtra("tradeid");
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        et_textinfo = (EditText) findViewById(R.id.et_textinfo);
        rl_soundinfo = (LinearLayout) findViewById(R.id.rl_soundinfo);
        iv_soundinfologo = (LinearLayout) findViewById(R.id.iv_soundinfologo);
        iv_soundinfoupimgae = (ImageView) findViewById(R.id.iv_soundinfoupimgae);
        tv_soundinfotime = (TextView) findViewById(R.id.tv_soundinfotime);
        btn_sound_word = (Button) findViewById(R.id.btn_sound_word);
        fl_sound_btn=(FrameLayout) findViewById(R.id.fl_sound_btn);

    }

    /**
     * 监听注册
     */
    private void registerListener() {
        // 键盘监听
        et_textinfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Runs on every layout pass of the window, including when the soft keyboard opens or
            // closes.
            @Override
            public void onGlobalLayout() {

                UtilsLog.e("juhe", "lvheight====" + lvheight);
                UtilsLog.e("juhe", "lv.getHeight()===" + fl_sound_btn.getHeight());
                // 监听键盘关闭

                Rect r = new Rect();
                // The visible frame excludes areas covered by the keyboard, so its bottom moves up
                // while the keyboard is shown.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                lvheight  = screenHeight - r.bottom;

            }

        });
        iv_soundinfologo.setOnClickListener(this);
        // 语音输入监听
        btn_sound_word.setOnTouchListener(new View.OnTouchListener() {
            // tdown is the time of the latest press. A delayed callback compares it with its own
            // press time to tell whether a newer press has replaced it.
            long tup;
            long tdown = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every path returns true, so the button consumes the whole gesture and keeps
                // receiving MOVE and UP events.
                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                     btn_sound_word.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.im_anzhu_y));
                    longTouch = true;
                    Y1 = motionEvent.getY();
                    tdown = System.currentTimeMillis();
                    // Captures this press's time for the 600 ms callback below. A later press
                    // changes tdown, so an older callback then does nothing.
                    final long pressTime = tdown;
                    // Recording starts only if the finger is still down after 600 ms and this is
                    // still the latest press. This is what makes the button press-and-hold.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (longTouch && pressTime == tdown) {
                                // Must be true before the thread starts, because the countdown
                                // loop exits at once when it is false.
                                closeThreadTouch = true;
                                mPopWindow.showAtLocation(activity.getWindow()
                                                .getDecorView(), Gravity.CENTER,
                                        0, 0);
                                // State 1 means a recording is active and will be kept on release.
                                // State 0 marks a too-short press, and state 2 marks a slide up
                                // past the threshold.
                                state = 1;
                                updateTimeThreadTouch = new UpdateTimeThreadTouch();
                                threadTouch = new Thread();
                                // The thread is stored in threadTouch first. The loop keeps
                                // running only while threadTouch still refers to it, so replacing
                                // or clearing the field ends the old countdown.
                                threadTouch = new Thread(
                                        updateTimeThreadTouch);
                                threadTouch.start();
                                
                               
                                // Each recording gets a new file in the voice cache folder. Its
                                // full path is kept so the size can be measured on release and the
                                // bubble can replay it.
                                String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
                                cVoiceFilePath = ChatFileCacheManager
                                        .getInstance().getVoicePath()
                                        + File.separator + cVoiceName;
                                
                            voiceEncoder = new VoiceEncoder(cVoiceFilePath);
                            voiceEncoder.startRecord();
                            
                            }
                            return true;
                        }
                    }).sendEmptyMessageDelayed(0, 600);

                    break;

                // Release always ends the countdown and stops any active encoder before deciding
                // whether the clip is kept.
                case MotionEvent.ACTION_UP:// 松开
                    // Clearing both the flag and the thread reference makes the countdown loop
                    // exit after its current sleep.
                    closeThreadTouch = false;
                    threadTouch = null;
                    if (voiceEncoder != null) {
                        voiceEncoder.stopRecord();
                    }


                    Y2 = motionEvent.getY();
                    tup = System.currentTimeMillis();
                    // A press under 900 ms counts as too short. For example, 700 ms has already
                    // started recording at 600 ms, but it is still rejected here, and the popup is
                    // shown with changeImg.
                    if ((tup - tdown) < 900) {
                        longTouch = false;
                        PopWindow.changeImg();
                        state = 0;
                        if (!mPopWindow.isShowing()) {
                            mPopWindow.showAtLocation(activity
                                            .getWindow().getDecorView(),
                                    Gravity.CENTER, 0, 0);
                        }
                    }
                    // For a short press the popup stays up for 800 ms, then is dismissed and the
                    // image and state reset to 1.
                    if (state == 0) {
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                mPopWindow.dismiss();
                                PopWindow.changeImg1();
                                state = 1;
                                return true;
                            }
                        }).sendEmptyMessageDelayed(0, 800);
                        
                    } else {
                        // Only state 1 shows the clip. A release after sliding up (state 2) skips
                        // this block, and the rest of the branch just closes the popups.
                        if (state == 1) {
                            // 显示图片
                            voiceTime = (int) ((tup - tdown) / 1000);
                           
                            // File size in whole kilobytes. For example, 5000 bytes gives 4.
                            File f = new File(cVoiceFilePath);
                            viiceSize = (int) (f.length() / 1024);
                            StringBuffer sbuffer = new StringBuffer();
                            sbuffer.append(viiceSize);
                            sbuffer.append(";");
                            sbuffer.append(voiceTime);
                            sbuffer.append(";");

                            String lan = UtilsVar.LOCATION_X;
                            String lng = UtilsVar.LOCATION_Y;

                            sbuffer.append(lan);
                            sbuffer.append(";");
                            sbuffer.append(lng);

                            // The bubble width grows by 3 px per second from a 200 px base. For
                            // example, a clip measured at 10 s is 230 px wide.
                            int voice_long_2 = Integer.valueOf(voiceTime)
                                    * 3 + 200;
                            LinearLayout.LayoutParams paramsA = new LinearLayout.LayoutParams(
                                    voice_long_2, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params = paramsA;
                            tv_soundinfotime.setText(voiceTime+"s");
                            rl_soundinfo.setVisibility(View.VISIBLE);
                            iv_soundinfologo.setLayoutParams(params);
                         
                        }
                        // Restores the five-second prompt text so the next recording starts with a
                        // fresh countdown label.
                        if (mPopWindow_5s != null) {
                            mPopWindow_5s.dismiss();
                            mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
                        }
                        mPopWindow.dismiss();
                        PopWindow.changeImg1();
                        state = 1;
                    }
                    btn_sound_word.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.im_anzhu_n));

                    break;
                case MotionEvent.ACTION_MOVE:// 移动
                    Y2 = motionEvent.getY();
                    // The move counts as a slide up only past 2.5 times the button height. For
                    // example, a 100 px button needs an upward slide of more than 250 px to enter
                    // state 2. Coming back below the threshold restores state 1.
                    if (Y1 - Y2 > view.getHeight() * 2.5) {
                        PopWindow.changeImg2();
                        state = 2;

                    } else {
                        if (state == 2) {
                            PopWindow.changeImg1();
                        }
                        state = 1;
                    }

                    break;
                }

                return true;
            }
        });


    }

    /**
     * Written on the UI thread by the touch listener and the delayed callbacks, and read on
     * release to pick the outcome (0, 1 or 2).
     */
    int state;
    /**
     * Drives the playback image animation. It is recreated on each start and cancelled when
     * playback stops or switches.
     */
    Timer mTimer;
    /**
     * Volatile, because the countdown thread reads it to check whether it is still the current
     * one.
     */
    private volatile Thread threadTouch;
    private AnimationDrawable frameanimation;
private VoiceEncoder voiceEncoder;
    /*
     * 点击播放语音
     */
    private void handleOnClick(final ImageView iv_call_agent_list_item_record, final ImageView iv_call_agent_list_item_record_upimgae,
            final Chat chat) {
        // Playback starts only for chats whose falg is "1". If no decoder exists it starts playing
        // chat.dataname, then hands the image and duration to switchPicture.
        iv_call_agent_list_item_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if ("1".equals(chat.falg)) {

                    int s = 0;
                    try {
                        // The duration is the third ";"-separated field of msgContent. For
                        // example, "a;b;7" gives 7, and a missing or non-numeric field leaves 0.
                        s = Integer.valueOf(chat.msgContent.split(";")[2]);
                    } catch (Exception e) {
                    }


                    if (voiceDecoder == null) {
                        voiceDecoder = new VoiceDecoder(chat.dataname);
                        voiceDecoder.startPlay();
                    }
                    switchPicture(iv_call_agent_list_item_record_upimgae, s, String.valueOf(chat._id), chat.dataname);
                }
            }
        });
    }

    /**
     * Toggles image animation for a clip identified by touchid. If nothing is playing it starts a
     * timer. Touching the same clip again stops it. Touching another clip stops the current
     * decoder and timer, starts the new decoder, and calls itself again to start a new timer.
     */
    public void switchPicture(final ImageView mImageView, final int time, final String touchid, final String data) {
        if (!isStartVoice) {
            touchId = touchid;
            isStartVoice = true;
            mTimer = new Timer();
            TimerTask mTimerTask = new TimerTask() {
                // The counter starts at time + 2 and is decremented before each send. For time = 3
                // the messages carry 4, 3, 2, 1, 0, and mHandler stops playback at 0.
                int i = time + 2;

                @Override
                public void run() {
                    i--;
                    Message msg = new Message();
                    // The message code is the current frame index, so mHandler shows that frame
                    // and advances the index.
                    msg.what = frameIndex;
                    msg.arg1 = i;

                    msg.obj = mImageView;
                    mHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        } else {
            // Same clip again: stop playback and the timer, and show the idle send image.
            if (touchId.equals(touchid)) {
                touchId = "";

                if (voiceDecoder != null) {
                    voiceDecoder.stopPlay();
                }
                voiceDecoder = null;

                mTimer.cancel();
                mTimer.purge();

                mImageView.setImageResource(R.drawable.res_list_button_btn_send);
            } else {
                // Another clip: isStartVoice is cleared so the call below takes the start branch
                // and schedules a new timer for the new clip.
                isStartVoice = false;
                touchId = touchid;
                if (voiceDecoder != null) {
                    voiceDecoder.stopPlay();
                }
                voiceDecoder = null;
                mTimer.cancel();
                mTimer.purge();
                if (voiceDecoder == null) {
                    voiceDecoder = new VoiceDecoder(data);
                    voiceDecoder.startPlay();
                }
                switchPicture(mImageView, time, touchid, data);
            }
        }
    }

    private int frameIndex = 0;

    /**
     * Same toggle as the four-argument version with three differences. The timer is cancelled
     * first on any second touch, isStartVoice is reset when the same clip is stopped, and the
     * iscom value travels in each message's arg2.
     */
    public void switchPicture(final ImageView mImageView, final int time, final String touchid, final String data, final int iscom) {
        UtilsLog.e("yxd", "isStartVoice====" + isStartVoice);
        if (!isStartVoice) {
            touchId = touchid;
            isStartVoice = true;
            mTimer = new Timer();
            TimerTask mTimerTask = new TimerTask() {
                int i = time + 2;

                @Override
                public void run() {
                    i--;
                    Message msg = new Message();
                    msg.what = frameIndex;
                    msg.arg1 = i;
                    msg.arg2 = iscom;
                    msg.obj = mImageView;
                    mHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        } else {
            mTimer.cancel();
            mTimer.purge();
            if (touchId.equals(touchid)) {
                touchId = "";
                isStartVoice = false;
                if (voiceDecoder != null) {
                    voiceDecoder.stopPlay();
                }
                voiceDecoder = null;

                UtilsLog.e("yxd", "switchPicture====1");
                // The stopped image here is the last animation frame rather than the send image.
                mImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
            } else {
                isStartVoice = false;
                touchId = touchid;
                if (voiceDecoder != null) {
                    voiceDecoder.stopPlay();
                }
                voiceDecoder = null;

                if (voiceDecoder == null) {
                    voiceDecoder = new VoiceDecoder(data);
                    voiceDecoder.startPlay();
                }

                switchPicture(mImageView, time, touchid, data, iscom);
            }
        }
    }

    /**
     * Seconds left in the current recording. The countdown thread resets it to 60 and counts it
     * down to 0.
     */
    int iTouch = 60;
    private int voiceTime = 0;
    private int viiceSize = 0;
    private String cVoiceFilePath = "";
    private VoiceDecoder voiceDecoder;
    Chat chat = new Chat();

    /**
     * Set true when a recording starts and cleared on release or when the countdown reaches 0.
     * Either way, the countdown loop ends.
     */
    volatile boolean closeThreadTouch = true;
    /**
     * True while a clip animation timer is running. mHandler clears it when the count reaches 0.
     */
    boolean isStartVoice = false;
    /*
     * 更新UI的显示
     */
    public static final int DONGHUA = 10000;
    public static final int SHENGYIN = 10001;
    public static final int ADDVIEW_GONE = 10002;
    public static final int ONLINE_STATE = 10003;

    /**
     * Runs on the UI thread and applies countdown messages from the recording thread. DONGHUA
     * carries the last five seconds, and SHENGYIN carries every earlier second.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DONGHUA:
                String itouch = (String) msg.obj;
                // At 5 seconds left, the prompt popup appears, unless the screen is finishing.
                if ("5".equals(itouch)) {
                    WindowManager wwm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    int w = wwm.getDefaultDisplay().getWidth();
                    // 显示
                    if (!isFinishing()) {
                        // The prompt sits w/2 - w/20 below the centre. For example, on a 1080 px
                        // screen that is 486 px, just under the main popup.
                        mPopWindow_5s.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, w/2-w/20);
                        mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
                    }
                } else if ("0".equals(itouch)) {
                    // At 0 the recording is forced to end. The encoder is stopped and cleared, so
                    // the later release has no encoder left to stop.
                    if (mPopWindow_5s != null) {
                        mPopWindow_5s.dismiss();
                    }
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    if (voiceEncoder != null) {
                        voiceEncoder.stopRecord();
                        voiceEncoder = null;
                    }
                    chat.callstate = "3";
                } else {
                    // Covers 4 down to 1: only the remaining-time text changes.
                    mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
                }
                break;
            case SHENGYIN:
                String itouchVoice = (String) msg.obj;

                // The volume image index comes from the remaining seconds modulo 5. For example,
                // 59 gives 4 and 58 gives 3, so the image cycles once every five seconds.
                PopWindow.changVoice(Integer
                        .valueOf(itouchVoice) % 5);
                PopWindow.animationDrawable.start();

                break;
            default:
                break;
            }
        }
    };

    /**
     * Counts down from 60 once per second on a background thread and posts each value to handler.
     * Values 5 to 0 go as DONGHUA and higher values go as SHENGYIN.
     */
    private class UpdateTimeThreadTouch implements Runnable {
        @Override
        public void run() {
            iTouch = 60;
            // Also stops when threadTouch points to a different thread, so a countdown from an
            // earlier press cannot keep sending messages.
            while (closeThreadTouch && threadTouch == Thread.currentThread()) {
                {
                    iTouch--;

                    Message newMessage = new Message();
                    newMessage.what = DONGHUA;
                    // The first message carries 59, because the decrement comes before sending.
                    // After 60 one-second steps it reaches 0.
                    if (iTouch == 5) {
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                    } else if (iTouch == 4) {
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                    } else if (iTouch == 3) {
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                    } else if (iTouch == 2) {
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                    } else if (iTouch == 1) {
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                    } else if (iTouch == 0) {
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                        // The countdown ends itself at 0, which caps a recording at about 60
                        // seconds.
                        closeThreadTouch = false;
                    } else {
                        newMessage.what = SHENGYIN;
                        newMessage.obj = String.valueOf(iTouch);
                        handler.sendMessage(newMessage);
                    }
                    
                }
                try {
                    // The one-second pause sets the countdown pace. Once the flag is cleared, it
                    // also delays the loop's exit by up to a second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int remainingSeconds = 0;// 播放剩余秒数
    /**
     * Id of the clip whose animation is running, or "" when none is.
     */
    private String touchId = "";
    private LinearLayout.LayoutParams params;

    /**
     * Receives the timer ticks from switchPicture on the UI thread. msg.what picks the frame to
     * draw and advances frameIndex 0 to 1 to 2 to 0. arg1 is the remaining count.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            remainingSeconds = Integer.valueOf(msg.arg1);
            ImageView v = (ImageView) msg.obj;
            switch (msg.what) {
            case 0:
                frameIndex = 1;
                v.setImageResource(R.drawable.yuyindleft_01);
                // When the count reaches 0 in any frame, playback ends: the timer is cancelled and
                // cleared, the flags reset, the decoder stops and the send image returns.
                if (remainingSeconds == 0) {
                    touchId = "";
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                    isStartVoice = false;
                    if (voiceDecoder != null) {
                        voiceDecoder.stopPlay();
                    }
                    voiceDecoder = null;
                    v.setImageResource(R.drawable.res_list_button_btn_send);
                }
                break;
            case 1:
                frameIndex = 2;
                v.setImageResource(R.drawable.yuyindleft_02);
                if (remainingSeconds == 0) {
                    touchId = "";

                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                    isStartVoice = false;
                    if (voiceDecoder != null) {
                        voiceDecoder.stopPlay();
                    }
                    voiceDecoder = null;
                    v.setImageResource(R.drawable.res_list_button_btn_send);
                }
                break;
            case 2:
                frameIndex = 0;
                v.setImageResource(R.drawable.yuyindleft_03);
                if (remainingSeconds == 0) {
                    touchId = "";
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                    isStartVoice = false;
                    if (voiceDecoder != null) {
                        voiceDecoder.stopPlay();
                    }
                    voiceDecoder = null;
                    v.setImageResource(R.drawable.res_list_button_btn_send);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Handles taps on the recorded-clip bubble. The first tap plays the current recording file,
     * and a tap while playing stops it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.iv_soundinfologo:


            // After 600 ms the bubble gets the chat background and first frame, even if playback
            // was toggled in the meantime.
            new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        iv_soundinfologo.setBackgroundResource(R.drawable.zxchat_im_qipao_l);
                        iv_soundinfoupimgae.setImageResource(R.drawable.yuyindleft_01);
                        return true;
                    }
            }).sendEmptyMessageDelayed(0, 600);
            // Playback needs external storage, since the clip is read from the cache path. Without
            // it, only a toast is shown.
            if (Tools.hasSdcard()) {
                if (!startplay) {
                    // An existing decoder is reused. Otherwise a new one is opened on the last
                    // recorded file path.
                    if (voiceDecoder == null) {
                        voiceDecoder = new VoiceDecoder(cVoiceFilePath);
                    }
                    Log.e("cVoiceFilePath", cVoiceFilePath);
                    voiceDecoder.startPlay();


                    iv_soundinfoupimgae.setBackgroundDrawable(frameanimation);
                    frameanimation.start();

                    startplay = true;

                    // Playback is stopped after voiceTime whole seconds. For example, a clip
                    // measured at 3 s is stopped after 3000 ms.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            frameanimation.stop();
                            iv_soundinfoupimgae.setImageResource(R.drawable.yuyindleft_03);
                            if (voiceDecoder != null) {
                                voiceDecoder.stopPlay();
                                voiceDecoder = null;
                            }
                            startplay = false;
                            return true;
                        }
                    }).sendEmptyMessageDelayed(0, voiceTime * 1000);
                } else if (startplay) {
                    // A tap during playback stops the decoder and animation at once and shows the
                    // last frame.
                    if (voiceDecoder != null) {
                        voiceDecoder.stopPlay();
                        voiceDecoder = null;
                    }
                    startplay = false;
                    frameanimation.stop();
                    iv_soundinfoupimgae.setImageResource(R.drawable.yuyindleft_03);
                }
            } else {
                Utils.toast(mContext, "手机无SD卡,该功能无法使用");
            }
            break;
        default:
            break;
        }

    }
    /**
     * Submits the typed note as a trade follow-up. A progress dialog is shown first, the request
     * runs on a background thread, and the screen closes with RESULT_OK after a successful reply.
     */
    class SaveInfoTask extends AsyncTask<Void, Void, QueryResult>{

        Dialog mProcessDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is shown only if none is already showing and the screen is still
            // active.
            if ((mProcessDialog == null || !mProcessDialog.isShowing())&&!isFinishing() ) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在提交......");
            }
            // Dismissing the dialog, including by the user, cancels the task. onCancelled then
            // runs instead of onPostExecute.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
                
            });
        
        }
        @Override
        protected QueryResult doInBackground(Void... params) {
            QueryResult beanByPullXml = null;
            // Request fields are the message name, the user's verify code, agent id and city, the
            // text from the note field, and the trade id.
            Map<String, String> pairs = new HashMap<String, String>();
            pairs.put("messagename", "InsertAdminContractFollow");
            pairs.put("verifyCode", mApp.getUserInfo().verifycode);
            pairs.put("agentid", mApp.getUserInfo().agentid);
            pairs.put("followContent", et_textinfo.getText().toString());
            pairs.put("city", mApp.getUserInfo().city);
            pairs.put("tradeID", TradeID);
            try {
                // The reply is parsed into QueryResult. Any exception is printed and leaves the
                // result null, which is later reported as a network failure.
                beanByPullXml = AgentApi.getBeanByPullXml(pairs, QueryResult.class);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beanByPullXml;
        }
        @Override
        protected void onPostExecute(QueryResult result) {
            super.onPostExecute(result);
            // Dismissing here also triggers the cancel listener, but the task has already
            // finished.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                // Only a result of "1" counts as success. The server message is shown if present,
                // otherwise a default success text.
                if (result.result != null && result.result.equals("1")) {
                    if (!StringUtils.isNullOrEmpty(result.message)) {
                    Utils.toast(mContext, result.message);
                    }else{
                        Utils.toast(mContext, "操作成功！");
                    }
                    // Waits one second so the toast can be seen before the screen returns
                    // RESULT_OK and closes.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            setResult(RESULT_OK);
                            finish();
                            return true;
                        }
                    }).sendEmptyMessageDelayed(0, 1000);
                } else if(!StringUtils.isNullOrEmpty(result.message)){
                    // On failure, the server message is shown when present, otherwise the generic
                    // network-failure toast.
                    Utils.toast(mContext, result.message);
                }else{
                    Utils.toastFailNet(mContext);
                }
            } else {
                Utils.toastFailNet(mContext);
            }
        }
        @Override
        protected void onCancelled() {
            // Cancelling closes any dialog still showing, so it never stays on screen.
            super.onCancelled();
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }
    }
}
