/*
 * Plays a locally stored chat video and shows its size, duration and optional place description.
 * The launching intent supplies a file name and a semicolon-separated info string: initData parses
 * it, initView binds the views, and fillData builds the preview with a thumbnail, title and
 * size/time line. Tapping the play icon starts the VideoView and a background thread that counts
 * the seconds down through the handler. Tapping the video flips isPlaying; the thread then waits
 * on the lock obj until continuePlay notifies it. onPause and onResume pause and continue
 * playback, and completion brings the preview back.
 */
package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.io.File;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.UtilsLog;

/** 视频播放功能
 *  
 */
@SuppressLint("NewApi")
public class ChatVideoPlayActivity extends Activity {
    
    private Context mContext; 
    
    private final String TAGS = "xfChatVideoPlayActivity";
    
    private String videoFileName;
    /**
     * Full path handed to the VideoView and the thumbnail builder, derived from videoFileName in
     * initData.
     */
    private String videoFilePath;
    private String videoInfo;
    
    private String videoSize;
    /**
     * Duration in seconds taken from the second info field; it is shown only as 00:ss, so the
     * display assumes clips under a minute or so.
     */
    private int videoTime ;
    private String lat;
    private String lng;
    private String videoPositionDesr;
    
    private View id_titlebar;
    private ImageView iv_header_left;
    private TextView tv_header_middle;
    private View ll_header_left;
    private View ll_header_right;
    private TextView tv_header_right;
    
    private TextView tv_video_play_bottom_descrinfo;
    private TextView tv_video_play_bottom_size_time;
    
    private ImageView iv_video_play_icon;
    private ImageView iv_video_play_thumbnail;
    private VideoView vv_video_play;
    private Bitmap videoThumbnail;
    private  View ll_video_play_time;
    private TextView tv_video_play_time;
    /**
     * Seconds still left in the countdown, written by the timer thread and reset in onRestart when
     * playback is at its start.
     */
    private int videoTimeTemp;
    private Thread videoTimeThread;
    /**
     * True from startPlayVideo until completion, the countdown reaching zero, or onDestroy; the
     * timer loop runs only while it holds, and the play icon is ignored while it is true.
     */
    private boolean videoNotComplete = false;
    /**
     * Read by the timer thread under obj to decide between counting down and waiting.
     */
    private boolean isPlaying = false;
    /**
     * Playback position in milliseconds as reported by VideoView, used to seek back when playback
     * continues.
     */
    private int videoCurrentPosition ;
    
    /**
     * Lock for the pause handshake: the timer thread waits on it while paused and continuePlay
     * notifies it.
     */
    private Object obj = new Object();
    
    private ChatFileCacheManager mChatFileCacheManager;
    
    /**
     * Created on the main thread, so setText runs on the UI thread; msg.what carries the seconds
     * left, e.g. 12 gives "00:12" and 7 gives "00:07".
     */
    private Handler handler =  new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what>9){
                tv_video_play_time.setText("00:"+msg.what);
            }else{
                tv_video_play_time.setText("00:0"+msg.what);
            }
            super.handleMessage(msg);
        };
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xfb_mm_video_play);
        // Order matters: fillData reads the fields parsed by initData and the views bound by
        // initView.
        initData();
        initView();
        fillData();
        registerListener();
    }

    private void initData() {
        Intent preIntent = getIntent();
        videoFileName = preIntent.getStringExtra("videoFileName");
        videoInfo = preIntent.getStringExtra("videoInfo");
        mChatFileCacheManager =  ChatFileCacheManager.getInstance();
        
        // A name that already contains a separator is taken as a full path; otherwise it is
        // resolved inside the chat video cache directory.
        if(videoFileName.contains(File.separator)){
            videoFilePath = videoFileName;
        }else{
            videoFilePath =  mChatFileCacheManager.getVideoPath()+File.separator+videoFileName;
        }
        
        // At least four fields are needed, e.g. "120;8;30.1;120.2;Some place" gives size 120, time
        // 8 and the coordinates; with fewer fields all of these stay null or 0.
        if(videoInfo.contains(";")){
            String[] videoInfoArray = videoInfo.split(";");
            if(videoInfoArray.length>3){
                videoSize = videoInfoArray[0];
                // Integer.valueOf throws NumberFormatException if the second field is not an
                // integer.
                videoTime = Integer.valueOf(videoInfoArray[1]);
                lat = videoInfoArray[2];
                lng = videoInfoArray[3];
                if(videoInfoArray.length>4&&!StringUtils.isNullOrEmpty(videoInfoArray[4])){
                    videoPositionDesr = videoInfoArray[4];
                    if(!StringUtils.isNullOrEmpty(videoPositionDesr)&&videoPositionDesr.contains("(null)")){
                        // Text from the first "(null)" onward is dropped, e.g. "Park(null)"
                        // becomes "Park"; a description that begins with "(null)" is left
                        // unchanged.
                        int position = videoPositionDesr.indexOf("(null)");
                        if(position>0){
                            videoPositionDesr = videoPositionDesr.substring(0, position);
                        }
                    }
                }
            }
        }
        mContext =this;
        UtilsLog.i(TAGS, "initData方法中：videoSize="+videoSize+"~~videoTime="+videoTime+"~~lat="+lat+"~~lng="+lng+"~~videoPositionDesr="+videoPositionDesr);
    }

    private void initView() {
        id_titlebar = findViewById(R.id.id_titlebar);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
        ll_header_left = findViewById(R.id.ll_header_left);
        ll_header_right = findViewById(R.id.ll_header_right);
        ll_header_left.setVisibility(View.VISIBLE);
        ll_header_right.setVisibility(View.VISIBLE);
        
        tv_video_play_bottom_descrinfo = (TextView) findViewById(R.id.tv_video_play_bottom_descrinfo);
        tv_video_play_bottom_size_time = (TextView) findViewById(R.id.tv_video_play_bottom_size_time);
        
        iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);
        iv_video_play_thumbnail = (ImageView) findViewById(R.id.iv_video_play_thumbnail);
        vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
        ll_video_play_time = findViewById(R.id.ll_video_play_time);
        tv_video_play_time = (TextView) findViewById(R.id.tv_video_play_time);
        
    }

    private void fillData() {
        if(!isNullOrEmpty(videoPositionDesr)){
            tv_video_play_bottom_descrinfo.setText(videoPositionDesr);
        }else{
            tv_video_play_bottom_descrinfo.setVisibility(View.INVISIBLE);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Index of the filler character, which is made transparent below.
        int hahaPosition = 0 ;
        if(!StringUtils.isNullOrEmpty(videoSize)){
            stringBuilder.append(videoSize);
            stringBuilder.append("k");
        }
        // Example: size "120" and time 8 give "120k哈00:08" with hahaPosition 4, and the countdown
        // label starts at "00:08".
        if(videoTime>0){
             hahaPosition = stringBuilder.length();
            stringBuilder.append("哈");//为了适配背景宽度，用一个透明色显示，不准的
            if(videoTime>=10){
                stringBuilder.append("00:");
                tv_video_play_time.setText("00:"+videoTime);
            }else{
                stringBuilder.append("00:0");
                tv_video_play_time.setText("00:0"+videoTime);
            }
            stringBuilder.append(videoTime);
        }
        if(stringBuilder.length()==0){
            tv_video_play_bottom_size_time.setVisibility(View.INVISIBLE);
        }else{
            SpannableString mSpannableString = new SpannableString(stringBuilder);
            // Colours only the single filler character at hahaPosition transparent, so it takes up
            // width without showing.
            mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), hahaPosition, hahaPosition+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);    
            tv_video_play_bottom_size_time.setText(mSpannableString);
        }
        tv_header_middle.setVisibility(View.VISIBLE);
        tv_header_middle.setText("视频");
        // Hides the location entry when either coordinate is missing or negative; Double.valueOf
        // throws if a coordinate is not numeric.
        if(StringUtils.isNullOrEmpty(lat)||StringUtils.isNullOrEmpty(lng)||Double.valueOf(lat)< 0 || Double.valueOf(lng)<0){
            ll_header_right.setVisibility(View.GONE);
        }
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setText("查看位置");
        
        iv_video_play_thumbnail.setVisibility(View.VISIBLE);
        videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, 1);
        iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
    }
    /**
     * Treats null, blank, and the literal texts "null" and "(null)" (after trimming) as empty.
     */
    public boolean isNullOrEmpty(String string) {
        if(string == null || "".equals(string.trim()) || string.trim().length() == 0 || "null".equals(string.trim()) || "(null)".equals(string.trim()))
            return true;
        return false;
    }
    private void registerListener() {
        VideoPlayListener videoPlayListener = new VideoPlayListener();
        iv_header_left.setOnClickListener(videoPlayListener);
        ll_header_right.setOnClickListener(videoPlayListener);
        iv_video_play_icon.setOnClickListener(videoPlayListener);
        // Only ACTION_DOWN is consumed, so each tap toggles pause or continue once; other actions
        // return false.
        vv_video_play.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(isPlaying){
                        pausePlay();
                    }else{
                        continuePlay(videoCurrentPosition);
                    }
                    result = true;
                }else{
                    result = false;
                }
                return result;
            }
        });
        vv_video_play.setOnCompletionListener(videoPlayListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onPause, so only playback that was running before the pause is continued here;
        // the first resume does nothing.
        if(resumeOnRestart){
            continuePlay(videoCurrentPosition);
        }
    }
    
    private void startPlayVideo(){
        iv_video_play_thumbnail.setVisibility(View.GONE);
        iv_video_play_icon.setVisibility(View.GONE);
        vv_video_play.setVisibility(View.VISIBLE);
        vv_video_play.setVideoPath(videoFilePath);
        // Starts from the beginning; setZOrderOnTop puts the video surface above the window so it
        // is not hidden by the layout.
        vv_video_play.seekTo(0);
        vv_video_play.setZOrderOnTop(true);
        id_titlebar.setVisibility(View.GONE);
        ll_video_play_time.setVisibility(View.VISIBLE);
        videoNotComplete = true;
        isPlaying = true;
        
        // A Thread can be started only once, so onCompletion clears this reference and the next
        // start builds a new thread.
        if(videoTimeThread==null){
            videoTimeThread = new Thread(new Runnable() {
                
                public void run() {
                    // Example: videoTime 3 sends 2, 1 and 0 about one second apart, and the loop
                    // ends after the third step.
                    videoTimeTemp = videoTime;
                    while(videoNotComplete){
                        try {
                            synchronized (obj) {
                                // While paused, the thread stores the position and releases obj in
                                // wait until continuePlay notifies it or onDestroy interrupts it.
                                if(!isPlaying){//如果为false，停止播放
                                    vv_video_play.pause();
                                    videoCurrentPosition = vv_video_play.getCurrentPosition();
                                    obj.wait(); 
                                }else{
                                    videoTimeTemp -- ;
                                    handler.sendEmptyMessage(videoTimeTemp);
                                    // The sleep happens while obj is held, so continuePlay can
                                    // block for up to a second before it can notify.
                                    Thread.sleep(1000);
                                    if(videoTimeTemp==0){
                                        videoNotComplete = false ;
                                    }
                                    
                                    videoCurrentPosition = vv_video_play.getCurrentPosition();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // isPlaying and videoNotComplete are set before this call so the first loop pass counts
        // instead of waiting.
        videoTimeThread.start();
        vv_video_play.start();
    }
    
    private void pausePlay(){
        isPlaying = false;
        vv_video_play.pause();
        videoCurrentPosition = vv_video_play.getCurrentPosition();
    }
    
    private void continuePlay(int posoition){
        isPlaying = true;
        // Wakes the timer thread if it is waiting; if it is counting, this only returns once its
        // current step releases the lock.
        synchronized (obj) {
            obj.notify();
        }
        vv_video_play.seekTo(posoition);
        vv_video_play.start();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // A position of 0 means playback had not advanced, so the countdown goes back to the full
        // duration.
        if(videoCurrentPosition==0){
            videoTimeTemp = videoTime;
        }
    }

    private boolean resumeOnRestart = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video and saves its position; onResume continues only what was playing.
        resumeOnRestart = videoNotComplete && isPlaying;
        if(isPlaying){//判断是否播放，如果是播放，暂停
            pausePlay();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and interrupting wakes a waiting or sleeping timer thread, which
        // catches the exception, sees the flag and leaves its loop.
        videoNotComplete = false;
        if(videoTimeThread!=null){
            videoTimeThread.interrupt();
        }
    }
    
    private  class VideoPlayListener implements  View.OnClickListener, MediaPlayer.OnCompletionListener{

        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.iv_video_play_icon:
                // A second tap during playback is ignored, so only one playback and one timer
                // thread run at a time.
                if(!videoNotComplete){
                    startPlayVideo();
                }
                break;

            default:
                break;
            }
        }

        public void onCompletion(MediaPlayer mp) {
            iv_video_play_thumbnail.setVisibility(View.VISIBLE);
            iv_video_play_icon.setVisibility(View.VISIBLE);
            id_titlebar.setVisibility(View.VISIBLE);
            ll_video_play_time.setVisibility(View.GONE);
            vv_video_play.setVisibility(View.GONE);
            iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
            // Ends the timer loop after its current step and drops the finished thread so the play
            // icon can start a fresh one.
            videoNotComplete = false ;
            videoTimeThread = null ;
        }
        
    }
}
