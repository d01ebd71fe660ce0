package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.fileoption.FilePostUpload_XFB;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import solrinor.app.xfb.entity.AnCahangInfo;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.Dfylinfo;
import solrinor.app.xfb.entity.GenjintagInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.ListGenjintagInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.utils.VoiceEncoder;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import com.solvivo.R;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.Utils;
import java.util.Arrays;
import com.solvivo.agent.utils.StringUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import java.math.BigDecimal;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import android.util.DisplayMetrics;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import com.solvivo.fileoption.FilePostDown_XFB;
import com.solvivo.interfaces.FileBackDataI;
import android.content.DialogInterface;
import android.content.Intent;
import solrinor.app.xfb.view.SolvivoDialog;
import android.os.AsyncTask;
import java.text.ParseException;
import java.util.Date;
import java.util.TimerTask;
import solrinor.app.xfb.net.Apn;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.view.LayoutInflater;
import android.view.Window;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import java.util.Calendar;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;

/**
 * Inherits mContext, mApp, setView, setTitle, setRight1 and an onClick handler from BaseActivity
 * or its ancestors. Every view registered with setOnClickListener(this) reaches the onClick
 * override below, which passes the click on to super.onClick at its end.
 */
public class CloudCustomerGenJinActivity extends BaseActivity {
	private TextView  tv_cloud_genjin_msg_num, tv_customer_name, tv_customer_sex,
			tv_customer_proname_tip, tv_customer_status_icon,
			tv_genjin_money_tip, tv_genjin_remark, tv_genjin_status_tip,
			tv_hometype_pop, tv_set_time_pop,tv_commission,tv_real_income,tv_first_pay,tv_huxing,tv_daofang_person,tv_award;
	private EditText et_cloud_genjin, et_pay_money,et_qianyue_total,et_current_price,et_sure_money, et_qudao_qiye_yongjin ,et_huyuan_income,et_real_allowance;
	private int screenW;
	
	private RelativeLayout rl_genjin_money_path, rl_genjin_pay_money,
			rl_genjin_select, rl_genjin_title, rl_genjin_remark,rl_rengou_time,rl_qudao_qiye_yongjin,rl_commission,rl_real_income,rl_genjin_qianyue_price,rl_genjin_first_money,rl_huxing,rl_daofang_person,rl_huyuan_income;
	private LinearLayout ll_pic_content, ll_text_content, ll_genjin_rengou,
			ll_genjin_status, ll_chat_list_voice_play, ll_chat_list_voice;
	private ImageView iv_header_left, iv_fail;
	private Button btn_video_submit, btn_cloud_genjin_qianyue,
			btn_cloud_genjin_renchou, btn_cloud_genjin_comein;
	private LinearLayout ll_header_right, ll_tepizhengming;
	private TextView tv_pic_title, tv_pic_tip;

	/**
	 * Phase of the voice-button gesture. 1 means normal recording, 0 means the press was shorter
	 * than 600 ms, and 2 means the finger slid far enough up to cancel. The ACTION_UP branch and
	 * sendvoice both choose their path from it and set it back to 1 when they finish.
	 */
	private int state;

	/**
	 * Slot size for every picture cell, worked out in initView from the screen width and then
	 * shared by all three photo grids through layoutParams.
	 */
	private int pic_heigth, pic_width;
	private View view_line;
	/**
	 * Follow-up text as settled by isValid. It is blanked when a voice note was uploaded, and on
	 * the neutral page it may be replaced by a generated status-change sentence. SaveDetailAsy
	 * takes its value when it is constructed, so isValid must run before saveDate.
	 */
	private String genjin = null;
	private LinearLayout.LayoutParams params;

	/**
	 * What code for the handler below. sendMessage posts it when the voice upload reports failure,
	 * and the handler shows a retry toast.
	 */
	public static final int C_SEND_FAIL = 1;

	/**
	 * Last two fields of the recorded-voice info string. This file only reads them, so unless
	 * another class assigns them the string ends in ";0.0;0.0".
	 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";

	private Display display = null;

	/**
	 * Stops one recording from being sent twice. The long-press start sets it to false, and the
	 * ACTION_UP and sendvoice paths set it to true once they hand the file to sendMessage.
	 */
	private boolean issend = false;

	/**
	 * Most photos allowed per page state. CHANGGUI and NOT have no entry, so pic_map.get returns
	 * null for them; the click handler checks for that before it compares counts.
	 */
	private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();

	/**
	 * Upload hint and section title per state. Only QIANYUE and CHENGJIAO have a hint, and
	 * initPage hides the hint view when the lookup returns null or empty.
	 */
	private static HashMap<CurrentState, String> pic_tip_map = new HashMap<CurrentState, String>();
	private static HashMap<CurrentState, String> pic_title_map = new HashMap<CurrentState, String>();

	private VoiceEncoder voiceEncoder = null;

	/**
	 * Player for the voice bubble. Non-null means a note is playing or has not been released yet.
	 * mHandler, switchPicture, the status dialog and onDestroy stop it and set it to null so that
	 * the next tap creates a fresh player.
	 */
	private VoiceDecoder voiceDecoder;

	/**
	 * Local file of the latest recording. The retry icon reuses it, and it is saved and restored
	 * across activity recreation.
	 */
	private String cVoiceFilePath = null;

	/**
	 * Size of the latest recording in whole kilobytes, from file length / 1024; for example 12,800
	 * bytes gives 12.
	 */
	private int viiceSize = 0;

	/**
	 * Recorded length in whole seconds. SaveDetailAsy sends it after the uploaded URL as
	 * "url|seconds".
	 */
	private int voiceTime = 0;

	/**
	 * Upload task for the latest voice note. isValid refuses to save while its status is RUNNING.
	 */
	private FilePostUpload_XFB filePostUpload = null;

	/**
	 * Server path returned by the voice upload. While it is non-empty the voice note replaces the
	 * typed text: isValid sets genjin to "" and SaveDetailAsy adds the voice field.
	 */
	private String voiceNetPath = null;

	/**
	 * Set when a retry of a failed voice upload starts and cleared by a successful upload. While
	 * it is set and the voice bubble is visible, isValid blocks saving.
	 */
	private boolean isFail = false;

	private ImageView iv_chat_list_voice;
	private TextView tv_chat_list_voice_time;
	private ProgressBar pb_chat_list_voice;
	/**
	 * Loop flag for the camera decode in uploadImage. An OutOfMemoryError is stored here to force
	 * another pass with a larger sample size, and a successful decode clears it.
	 */
	private Error error = null;

	private List<GenjintagInfo> taglist;
	private ListGenjintagInfo genjinTag = null;

	/**
	 * "|"-joined URLs of the main photos. createImage fills it when every photo is already remote,
	 * and UploadTask fills it after an upload. SaveDetailAsy sends it as pic_url.
	 */
	StringBuffer urlsBuilder = new StringBuffer();

	/**
	 * The year wheel shows START_YEAR to END_YEAR, and wheel index 0 stands for START_YEAR. Every
	 * year calculation adds START_YEAR back to getCurrentItem().
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;


	// 付费项
	private static HashMap<String, Integer> fufeiMap = new HashMap<String, Integer>();

	/**
	 * Raw visit-slip image list from the customer record. initData splits it on "|" into images,
	 * which initPage hands to showNetPic.
	 */
	private String quekeStr;

	RelativeLayout.LayoutParams layoutParams = null;
	private RelativeLayout rl_rengou_price,rl_qianyue_time;
	private TextView tv_rengou_time,tv_qianyue_time;
	/**
	 * Subscription or contract record for the page being edited. GetRenGouInfoAsy loads it,
	 * isValid and isRengouTrue write the form into it, onActivityResult stores the chosen
	 * commission and allowance layouts in it, and SaveDetailAsy reads it back field by field.
	 */
	private CloudGenjinInfo rengouGenjin = null;
	private LinearLayout ll_house_num;
	private EditText et_unit, et_house_num, et_louceng, et_projname;
	private TextView tv_unit, tv_house_num, tv_louceng, tv_projname;
	private LinearLayout ll_unit;
	/**
	 * Label arrays for the room, hall, toilet and kitchen wheels. Only the room array gets an
	 * extra zero entry, which initData adds at the front.
	 */
	private String[] choose_type1, choose_type2, choose_type3, choose_type4;
	private LinearLayout ll_projname;
	private GetRenGouInfoAsy rengouAsy = null;
	private EditText et_area;
	private LinearLayout ll_real_allowance;
	private TextView tv_allowance;
	private String[] pay_method;
	private LinearLayout ll_allowance;
	private SaveDetailAsy saveAsy = null;
	private final String OTHERSTR = "其他";
	/**
	 * The two options appended after the server-supplied items in every building-part picker:
	 * "Other" at length-2 and "Cancel" at length-1. showFangDialog relies on those two positions.
	 */
	private String[] arr = new String[2];
	/**
	 * Two-decimal formatter used for every amount that is sent or summed; for example 1200 becomes
	 * "1200.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * dateFormat is the form shown in the time fields. dateFormat1 parses slash-separated times
	 * from the server so setRengouData can redisplay them with dashes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Hour-precision pattern used only by isTreekWeedIFromNow, so minutes and seconds take no part
	 * in that comparison.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");

	WheelView wheel_year;
	WheelView wheel_month;
	WheelView wheel_day;
	WheelView wheel_hour;
	WheelView wheel_minute;
	WheelView wheel_second;
	PopupWindow popupWindow = null;
	/**
	 * Pads wheel values to two digits when building the time text; for example hour index 9
	 * becomes "09".
	 */
	String parten = "00";
	DecimalFormat decimal = new DecimalFormat(parten);
	/**
	 * Months with 31 and with 30 days, as strings so they can be compared with
	 * String.valueOf(month). Any month in neither list is February and gets the leap-year check.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * Display density from initView. The time and layout dialogs use it to fix their width at 300
	 * dp.
	 */
	float density = 1;
	private RelativeLayout rl_unit_input;
	private RelativeLayout rl_projname_input;
	private RelativeLayout rl_louceng_input;

	private LinearLayout ll_quekedan;
	/**
	 * Five visit-slip slots. Their count matches pic_map's DAOFANG limit of 5, and that limit is
	 * used wherever these arrays are filled or looped over.
	 */
	private RemoteImageView[] imagquePicArr = new RemoteImageView[5];
	private ImageView[] imagqueDelArr = new ImageView[5];
	private ArrayList<ImageInfo> queimaglist = new ArrayList<ImageInfo>();
	private StringBuffer urlsQuekeBuilder = new StringBuffer();
	/**
	 * Animates the play icon of the voice bubble from the ticks switchPicture posts: arg1 carries
	 * the ticks left and obj the ImageView. Each case sets one frame. In every case a count of 0
	 * ends playback: it cancels and drops mTimer, stops and drops voiceDecoder, and clears
	 * isStartVoice, so the next tap starts a fresh playback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			b = Integer.valueOf(msg.arg1);
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				a = 1;
				v.setImageResource(R.drawable.xfb_yuyind01);
				if (b == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				break;
			case 1:
				a = 2;
				v.setImageResource(R.drawable.xfb_yuyind02);
				if (b == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				break;
			case 2:
				a = 0;
				v.setImageResource(R.drawable.xfb_yuyind03);
				if (b == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				break;
			}
		}
	};
	/**
	 * Site staff returned by 372.aspx. The names fill choose_anchang in the same order, so an
	 * index picked in the name dialog indexes this list directly.
	 */
	private List<AnCahangInfo> persionlist = new ArrayList<AnCahangInfo>();
	private String[] choose_anchang = null;
	/**
	 * Index of the chosen site staff member, written by the generic single-choice dialog. -1 means
	 * nothing was picked, and SaveDetailAsy sends the staff e-mail and id only for an index inside
	 * persionlist.
	 */
	private int anchang_pos = -1;
	private String[] genjin_arr = null;

	/**
	 * Currently chosen layout labels for room, hall, toilet and kitchen. The layout dialog starts
	 * its wheels at them, and SaveDetailAsy sends the first character of each as HuXing_Combo.
	 */
	private String CHOOSE_TYPE1;
	private String CHOOSE_TYPE2;
	private String CHOOSE_TYPE3;
	private String CHOOSE_TYPE4;
	/**
	 * Last character of the first label in each layout array; for the room array this is "室" from
	 * "0室". setRengouData searches a saved layout string for it to recover the previous selection.
	 */
	private String CHOOSE_1;
	private String CHOOSE_2;
	private String CHOOSE_3;
	private String CHOOSE_4;

	private ScrollView sv_body;
	/**
	 * Y1 is set in dispatchTouchEvent for every finger-down and Y2 on each move or release over
	 * the voice button. The slide-up cancel compares the two.
	 */
	float Y1,Y2;
	/**
	 * Five special-approval proof slots. They are used only on the contract page when isShowTepi
	 * decides proof is needed.
	 */
	private RemoteImageView[] imagtepiArr = new RemoteImageView[5];
	private ImageView[] imagtepiDelArr = new ImageView[5];
	private ArrayList<ImageInfo> tepiimaglist = new ArrayList<ImageInfo>();
	private StringBuffer urlsTepiBuilder = new StringBuffer();
	/**
	 * Time read from the subscription or contract time field just before opening the commission or
	 * allowance list. It is passed along as the "time" extra.
	 */
	private String checktime = null;
	
	/**
	 * Page states. tag is the sale-status code sent to the server and statutStr the label shown in
	 * the status dialog. QIANYUE and CHENGJIAO share tag "5", so code that matches by tag treats
	 * them alike, while chageText2enum tells them apart by label. NOT carries null for both
	 * values.
	 */
	enum CurrentState {
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENGOU("4", "认购"), TUIRENGOU(
				"8", "退认购"), QIANYUE("5", "签约"), CHENGJIAO("5", "成交");
		private String tag;
		private String statutStr;

		private CurrentState(String tag, String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag() {
			return this.tag;
		}

		public String getStatutStr() {
			return this.statutStr;
		}
	}
	

    // 动画
    public static final int DONGHUA = 10000;
    // 声音
    public static final int SHENGYIN = 10001;
    // 自动发送
    public static final int AUTOSEND = 10005;
	private WheelView wv_hall;
	private WheelView wv_kitchen;
	private WheelView wv_room;
	private WheelView wv_toilet;
	private LinearLayout ll_louceng;
	/**
	 * Builder for the subscription save dialog. It is created once and reused, so its item
	 * listener is set only on the first call.
	 */
	private AlertDialog.Builder alertDialog = null;
	private final String CANLE = "取消";
	/**
	 * Buildings from 310.aspx. dongarray holds their names plus "Other" and "Cancel", so an index
	 * below donglist.size() maps to the same building here.
	 */
	private ArrayList<ProjnameList> donglist = new ArrayList<ProjnameList>();
	private String[] dongarray = null;
	/**
	 * Id of the chosen building, sent to 310.aspx so the next request returns that building's
	 * floors. An empty string means "Other" or nothing was picked.
	 */
	private String dongid = null;
	/**
	 * danyuanarray is the unit picker's list; danyuan is the chosen unit name, empty after
	 * "Other". When both dongid and danyuan are set, GetLoupInfoListAsy asks for floors.
	 */
	private String[] danyuanarray = null;
	private String danyuan = null;
	/**
	 * "|"-joined unit names of the chosen building. The unit picker splits it, and it is empty
	 * when no building or "Other" was picked.
	 */
	private String danyuanStr = null;
	private ArrayList<ProjnameList> loucenglist = new ArrayList<ProjnameList>();
	private String[] loucengarray = null;
	private String louceng = null;
	private String[] fanghaoarray = null;
	/**
	 * "|"-joined room numbers of the chosen floor, copied from loucenglist. The room picker splits
	 * it.
	 */
	private String fanghao = null;
	/**
	 * Receives the countdown ticks from UpdateTimeThreadTouch and the voice-upload failure, and
	 * runs their UI effects on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// obj holds the seconds left as a string. "5" opens the countdown popup, "0" closes
			// both popups, and 4 to 1 only update the popup's text.
			case DONGHUA:
				String itouch = (String) msg.obj;
				if ("5".equals(itouch)) {
					// The display width is also used as a vertical offset for the popup: y/2 -
					// y/20, so a 1080 px wide screen gives 540 - 54 = 486 px below centre.
					int y = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					// 剩余5秒时弹出倒计时提示
					if (mPopWindow_5s != null && !mPopWindow_5s.isShowing()) {
						mPopWindow_5s.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, y / 2 - y / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
					}
					break;

				}
				if ("0".equals(itouch)) {
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
					}
					if (mPopWindow != null) {
						mPopWindow.dismiss();
					}
					break;
				}
				if (mPopWindow_5s != null && mPopWindow_5s.tv_last_time != null) {
					mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
				}
				break;
			// Every tick above 5 seconds resets the volume image and restarts the recording
			// animation of the main popup.
			case SHENGYIN:
				String obj = (String) msg.obj;
				PopWindow.changVoice(0);
				PopWindow.animationDrawable.start();
				break;
			case C_SEND_FAIL:
				Utils.toast(mContext, "语音发送失败，请稍后重试！");
				break;
			// Sent when the 60-second countdown reaches 0, so the recording is sent without
			// waiting for the finger to lift.
			case AUTOSEND:
				sendvoice();
				break;
			}
		}
	};
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Slot count of the main photo grid. pic_map can allow fewer (5 for visit, subscription and
	 * cancellation), and then the extra slots stay hidden.
	 */
	private int MAX_PIC_NUM = 7;
	private String[] images;
	/**
	 * Starting inSampleSize for the camera decode. It grows by one after each OutOfMemoryError and
	 * is reset to 1 after a successful decode.
	 */
	private int size =  1;
	/**
	 * Shared decode options for camera shots. uploadImage sets RGB_565 and the sample size on it
	 * before each attempt.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private RemoteImageView[] imagPicArr = new RemoteImageView[MAX_PIC_NUM];
	private ImageView[] imagDelArr = new ImageView[MAX_PIC_NUM];

	private Bitmap bitmap;
	/**
	 * Path of a camera shot that has just been compressed. addPic and addQuePic append it to their
	 * list and then set it to null so it is added only once.
	 */
	private String imagePath;
	/**
	 * Temporary camera file. If it is null when the result arrives, uploadImage rebuilds it from
	 * the path stored in shared preferences.
	 */
	public File tempFile;

	private MyCustomerInfo info;
	private Dfylinfo dfyInfo;
	private Dialog dialog;
	private String last_time;
	private float scal;
	private int width;

	private String TAG = "bai";
	/**
	 * Sale status picked with the three status buttons: "2", "4", "5" or "" for none. It is sent
	 * as salestatus only while currentPage is NOT.
	 */
	private String currentBtnTag = "";

	private PopWindow mPopWindow = null;
	
	private PopWindow_5s mPopWindow_5s=null;
    /**
     * Ticks the playback animation once a second. It is created by switchPicture and cancelled
     * either by mHandler at count 0 or by a second tap.
     */
    Timer mTimer;
    /**
     * The countdown loop runs only while this field refers to the loop's own thread, so setting it
     * to null stops the loop after its current one-second sleep.
     */
    private volatile Thread threadTouch;
    private UpdateTimeThreadTouch updateTimeThreadTouch;
    /**
     * Time of the last finger-down on the voice button. It also identifies the press: the delayed
     * long-press callback starts recording only if tdown still equals the time it captured.
     */
    long tdown = 0L;
    long tup;
    /**
     * True from finger-down until release. While it is true, dispatchTouchEvent forwards moves to
     * the voice button even if the finger has left it.
     */
    private boolean longTouch = false;
    private boolean isTouchBtn = false;
    /**
     * Seconds left in the recording countdown. The thread sets it to 60 when it starts and lowers
     * it by one each second.
     */
    int iTouch = 60;
    /**
     * Kept true while recording so the countdown loop continues. The release and auto-send paths
     * set it to false to end the loop.
     */
    volatile boolean closeThreadTouch = true;

	/**
	 * True while a voice note is playing. switchPicture uses it to decide between starting and
	 * stopping playback.
	 */
	boolean isStartVoice = false;
    private UploadTask uploadtask = null;
    private UploadTepiTask uploadTepiPic = null;
    /**
     * State that decides which rows initPage shows and what isValid and SaveDetailAsy require and
     * send. initView replaces this initial value with NOT.
     */
    private CurrentState currentPage = CurrentState.CHANGGUI;
    private Integer time;
    /**
     * Status picked in the dialog but not yet applied. The 374.aspx and 287.aspx requests read it,
     * and initMyPage or the status task copies it into currentPage once the server allows it.
     */
    private CurrentState tempPage = null;
    private RelativeLayout rl_house_num_input;

	/**
	 * Progress dialog of the photo upload tasks. onDestroy dismisses it if it is still showing.
	 */
	private Dialog mProcessDialog;
	private int a = 0;
	private int b = 0;
	/**
	 * When the year changes, resets the day wheel's range for the month shown. For February, 2000
	 * is a leap year (divisible by 400) and gets 29 days, while 2100 (divisible by 100 but not
	 * 400) gets 28.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};

	/**
	 * When the month changes, recomputes the day range with the year on the year wheel. Index 1 is
	 * February, so a leap year gives 1 to 29.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
			} else {
				if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Refreshes the preview text once a scroll stops, so the text matches the final wheel position
	 * even when no change callback fired.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

	/**
	 * Keeps the time preview in step with the day, hour, minute and second wheels.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Keeps the layout preview in step with the four layout wheels.
	 */
	private OnWheelChangedListener changedHuxingListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateHuxingPopText(wheel);
		}
	};

	OnWheelScrollListener scrolledHuxingListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			updateHuxingPopText(wheel);
		}
	};
	{
		// This instance initializer fills shared static maps on every construction; because put
		// replaces equal keys, running it again leaves the same contents.
		pic_map.put(CurrentState.DAOFANG, 5);
		pic_map.put(CurrentState.RENGOU, 5);
		pic_map.put(CurrentState.TUIRENGOU, 5);
		pic_map.put(CurrentState.QIANYUE, 7);
		pic_map.put(CurrentState.CHENGJIAO, 7);
		pic_tip_map.put(CurrentState.QIANYUE, "注：“购房合同”、“首付款发票或收据”、“成交合同“三选一（企业付费项目应有“成交确认清单”）");
		pic_tip_map.put(CurrentState.CHENGJIAO, "注：“购房合同”、“首付款发票或收据”、“成交合同“三选一（企业付费项目应有“成交确认清单”）");
		pic_title_map.put(CurrentState.DAOFANG, "上传到访凭证");
		pic_title_map.put(CurrentState.RENGOU, "上传认购协议书");
		pic_title_map.put(CurrentState.TUIRENGOU, "上传退认购凭证");
		pic_title_map.put(CurrentState.QIANYUE, "上传签约凭证");
		pic_title_map.put(CurrentState.CHENGJIAO, "上传签约凭证");
	}
	{
		// Maps a charge-pattern label to the switch case setRengouData uses: 0 member-paid, 1
		// enterprise-paid, 2 both. A label not in the map leaves all income rows hidden.
		fufeiMap.put("会员付费", 0);
		fufeiMap.put("企业付费", 1);
		fufeiMap.put("会员+企业", 2);
	}

	/**
	 * initData must run before initView and setData because it loads the layout arrays and the
	 * customer. initView must run before registerListener, which attaches to the views it finds.
	 * setData comes last because it fills those views from info.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_genjin);
		setTitle("订单跟进");
		setRight1("保存");
		initData();
		initView();
		registerListener();
		// Keeps the keyboard closed when the screen opens, and lets the window resize when the
		// keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setData(info);
	}

	/**
	 * Reads the customer, the visit-bonus data and the tag list from the intent, and builds the
	 * layout label arrays. Any exception shows a toast and closes the screen.
	 */
	private void initData() {
		try {
			info = (MyCustomerInfo) getIntent().getSerializableExtra("info");
			dfyInfo = (Dfylinfo) getIntent().getSerializableExtra("dfylinfo");
			if (info != null) {
				quekeStr = info.qkdimg;
			}
			genjinTag = (ListGenjintagInfo) getIntent().getSerializableExtra("taglist");
			if (!StringUtils.isNullOrEmpty(quekeStr)) {
				images = quekeStr.split("\\|");
			}
			String[] temp = getResources().getStringArray(R.array.loupan_type_1);
			// The room array gets one extra leading entry so zero rooms can be chosen; for example
			// a resource of 9 items gives 10, with "0室" first.
			choose_type1 = new String[temp.length + 1];
			for (int i = 0; i < temp.length + 1; i++) {
				if (i == 0) {
					choose_type1[i] = "0" + "室";
				} else {
					choose_type1[i] = temp[i-1];
				}
			}
			choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
			choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
			choose_type4 = getResources().getStringArray(R.array.loupan_type_4);
			// Takes the unit character at the end of each first label; these characters are later
			// used to find the matching parts of a saved layout string.
			CHOOSE_1 = choose_type1[0].substring(choose_type1[0].length() - 1);
			CHOOSE_2 = choose_type2[0].substring(choose_type2[0].length() - 1);
			CHOOSE_3 = choose_type3[0].substring(choose_type3[0].length() - 1);
			CHOOSE_4 = choose_type4[0].substring(choose_type4[0].length() - 1);
			CHOOSE_TYPE1 = choose_type1[0];
			CHOOSE_TYPE2 = choose_type2[0];
			CHOOSE_TYPE3 = choose_type3[0];
			CHOOSE_TYPE4 = choose_type4[0];
			pay_method = new String[] { "贷款", "全款", "分期" };
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "请求失败请重试！");
			finish();
		}
	}

	/**
	 * Cancels any save still running so only the latest request proceeds, then posts the current
	 * genjin and draft flag to 244.aspx.
	 */
	private void saveDate(boolean isDraft) {
		if (saveAsy != null) {
			saveAsy.cancel(true);
			saveAsy = null;
		}
		saveAsy = new SaveDetailAsy(genjin,isDraft);
		saveAsy.execute("244.aspx");
	}

	/**
	 * Fills the header from the customer and shows "暂无" (none) for a missing name.
	 * chageBtnState(-1) falls into that method's default branch and leaves all three status
	 * buttons unselected.
	 */
	private void setData(MyCustomerInfo info) {
		if (StringUtils.isNullOrEmpty(info.realname)) {
			tv_customer_name.setText("暂无");
		} else {
			tv_customer_name.setText(info.realname);
		}
		tv_cloud_genjin_msg_num.setText("0/200");
		// "1" shows the male title, "0" the female one, and any other value leaves the field
		// blank.
		if ("1".equals(info.gender.trim())) {
			tv_customer_sex.setText("先生");
		} else if ("0".equals(info.gender.trim())) {
			tv_customer_sex.setText("女士");
		} else {
			tv_customer_sex.setText("");
		}
		String str = info.salestatus;
		if (StringUtils.isNullOrEmpty(str)) {
			tv_customer_status_icon.setVisibility(View.GONE);
		} else {
			tv_customer_status_icon.setVisibility(View.VISIBLE);
			// "成交" is shown as "签约"
			if ("成交".equals(str)) {
				str = "签约";
			}
			tv_customer_status_icon.setText(str);
		}
		chageBtnState(-1);
	}

	/**
	 * Cuts a numeric entry to maxInt integer digits and maxPoint decimals and writes the result
	 * back into the EditText with the cursor at the end. It returns the kept text, or null when a
	 * second dot was typed. The setText call fires the field's TextWatcher again, and that second
	 * pass changes nothing, so the recursion stops.
	 */
	private String formatPoint(String str, int maxInt, int maxPoint, EditText text) {
		// A trailing dot that is not the first dot means a second point was typed: for "1.2." the
		// first dot is at 1 and the last character at 3, so the text becomes "1.2" and null is
		// returned. "12." passes through unchanged.
		if (str.endsWith(".")) {
			int indexOf = str.indexOf(".");
			int len = str.length() - 1;
			if (indexOf != len) {
				Utils.toast(mContext, "请输入正确格式的数据");
				text.setText(str.substring(0, len));
				text.setSelection(text.getText().toString().length());
				return null;
			}
		}
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".")) {
			String[] split = str.split("\\.");
			// split drops a trailing empty part, so "12." has only one part and is left alone.
			// With (11, 2), "123456789012.345" becomes "12345678901.34".
			if (split.length > 1 && (split[1].length() > maxPoint || split[0].length() > maxInt)) {
				StringBuilder temp = new StringBuilder();
				if (split[0].length() > maxInt) {
					temp.append(split[0].substring(0, maxInt));
				} else {
					temp.append(split[0]);
				}
				if (split[1].length() > maxPoint) {
					temp.append(".").append(split[1].substring(0, maxPoint));
				} else {
					temp.append(".").append(split[1]);
				}
				text.setText(temp.toString());
				text.setSelection(text.getText().toString().length());
				return temp.toString();
			}
		} else if (str.length() > maxInt) {
			// Applies when there is no dot: with maxInt 11, "123456789012" is cut to
			// "12345678901".
			text.setText(str.substring(0, maxInt));
			text.setSelection(text.getText().toString().length());
			return text.getText().toString();
		}
		return str;
	}

	/**
	 * Decides whether the special-approval proof section is shown on the contract page, by
	 * comparing the expected subsidy with the subsidy actually entered. Either value being empty
	 * or not a number leaves the section as it is.
	 */
	private void isShowTepi(String yingbutieStr, String realbutieStr) {
		if (StringUtils.isNullOrEmpty(yingbutieStr) || StringUtils.isNullOrEmpty(realbutieStr)
				|| !currentPage.getTag().equals(CurrentState.QIANYUE.getTag())) {
			return;
		}
		// The expected subsidy text ends in a unit character, so the last character is dropped;
		// "300.00元" becomes "300.00".
		if (yingbutieStr.length() > 1) {
			yingbutieStr = yingbutieStr.substring(0, yingbutieStr.length() - 1);
		}
		try {
			Double.valueOf(yingbutieStr);
			Double.valueOf(realbutieStr);
		} catch (NumberFormatException e) {
			return;
		}
		// For an online record any difference needs proof. For an offline one only an actual
		// subsidy above the expected one does: with 300 expected, 350 shows the section and 250
		// hides it. Showing it also reloads the saved proof images into the five slots.
		if ("1".equals(rengouGenjin.isOnline)) {
			double yingdouble = Double.valueOf(yingbutieStr);
			double shijidouble = Double.valueOf(realbutieStr);
			if (yingdouble != shijidouble) {
				ll_tepizhengming.setVisibility(View.VISIBLE);
				String str = rengouGenjin.special_img;
				String[] image_arr = null;
				if (!StringUtils.isNullOrEmpty(str)) {
					image_arr = str.split("\\|");
				}
				showNetPic(image_arr, tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length, imagtepiArr.length);
			} else {
				ll_tepizhengming.setVisibility(View.GONE);
			}
		} else if ("0".equals(rengouGenjin.isOnline)) {
			double yingdouble = Double.valueOf(yingbutieStr);
			double shijidouble = Double.valueOf(realbutieStr);
			if (shijidouble > yingdouble) {
				ll_tepizhengming.setVisibility(View.VISIBLE);
				String str = rengouGenjin.special_img;
				String[] image_arr = null;
				if (!StringUtils.isNullOrEmpty(str)) {
					image_arr = str.split("\\|");
				}
				showNetPic(image_arr, tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length, imagtepiArr.length);
			} else {
				ll_tepizhengming.setVisibility(View.GONE);
			}
		} else {
			ll_tepizhengming.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * All clicks go to the shared onClick. The TextWatchers below apply the digit limits and keep
	 * derived fields such as commission, allowance and total income consistent.
	 */
	private void registerListener() {
		ll_header_right.setOnClickListener(this);
		btn_cloud_genjin_renchou.setOnClickListener(this);
		btn_cloud_genjin_comein.setOnClickListener(this);
		btn_cloud_genjin_qianyue.setOnClickListener(this);
		btn_video_submit.setOnClickListener(this);
		rl_genjin_select.setOnClickListener(this);
		rl_genjin_money_path.setOnClickListener(this);
		rl_genjin_qianyue_price.setOnClickListener(this);
		rl_daofang_person.setOnClickListener(this);
		rl_rengou_time.setOnClickListener(this);
		rl_qianyue_time.setOnClickListener(this);
		ll_projname.setOnClickListener(this);
		ll_unit.setOnClickListener(this);
		ll_louceng.setOnClickListener(this);
		ll_house_num.setOnClickListener(this);
		ll_allowance.setOnClickListener(this);
		rl_commission.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		
		
	    /********************* 定金、认购、签约金额 相关监听 *********************/
		et_current_price.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Price feeds the commission lookup, so editing it clears the chosen commission
		    	// and allowance; the user must pick them again through the commission row.
		    	formatPoint(s.toString(),11,2,et_current_price);
		    	// 重置提交佣金
		    	if (!StringUtils.isNullOrEmpty(tv_commission.getText().toString().trim())) {
		    		tv_commission.setText("");
		    		tv_allowance.setText("");
				}
		    }  
		});
		et_qianyue_total.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Same clearing as the price field: the commission list takes the contract total
		    	// as its amount.
		    	formatPoint(s.toString(),11,2,et_qianyue_total);
		    	// 重置提交佣金
		    	if (!StringUtils.isNullOrEmpty(tv_commission.getText().toString().trim())) {
		    		tv_commission.setText("");
		    		tv_allowance.setText("");
				}
		    }  
		});
		et_sure_money.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Only the digit limits apply here; the deposit does not affect commission or
		    	// allowance.
		    	formatPoint(s.toString(),11,2,et_sure_money);
		    }  
		});
		tv_allowance.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// 只有签约 显示是否特批
		    	UtilsLog.i("blj", "afterTextChanged----------isOnline ="+rengouGenjin.isOnline);
		    	// On the contract page a new expected subsidy re-runs the proof check against the
		    	// actual subsidy field.
		    	if (currentPage.getTag().equals(CurrentState.QIANYUE.getTag())) {
					String yingbutieStr = s.toString();
					String realbutieStr = et_real_allowance.getText().toString();
					
					isShowTepi(yingbutieStr, realbutieStr);
				}
		    }  
		});
		et_real_allowance.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// formatPoint returns null for a rejected entry, and isShowTepi then returns early
		    	// because the value is empty.
		    	String msg = formatPoint(s.toString(),11,2,et_real_allowance);
		    	// 只有签约 显示是否特批
		    	if (currentPage.getTag().equals(CurrentState.QIANYUE.getTag())) {
					String yingbutie = tv_allowance.getText().toString();
					String realbutieStr = msg;
					
					isShowTepi(yingbutie, realbutieStr);
				}
		    }  
		});
		
		et_area.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Area allows 5 integer digits and 4 decimals. Area is also an input of the
		    	// commission lookup, so the commission and allowance are cleared.
		    	formatPoint(s.toString(),5,4,et_area);
		    	// 重置提交佣金
		    	if (!StringUtils.isNullOrEmpty(tv_commission.getText().toString().trim())) {
		    		tv_commission.setText("");
		    		tv_allowance.setText("");
				}
		    }  
		});
		
		// 补贴实收
		et_pay_money.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// The subsidy-received field only gets the digit limits.
		    	formatPoint(s.toString(),11,2,et_pay_money);
		    }  
		});
		// 会员实收
		et_huyuan_income.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Total income is member income plus enterprise commission when the enterprise row
		    	// is shown and filled; for example 1000.5 and 200.25 give "1200.75", and 100 and
		    	// 200 give "300.00" through df. A rejected member value counts as 0.
		    	String money= formatPoint(s.toString(),11,2,et_huyuan_income);
		    	// 有 渠道其业佣金
		    	if(rl_qudao_qiye_yongjin.getVisibility()==View.VISIBLE){
		    		String qudao_money = et_qudao_qiye_yongjin.getText().toString();
		    		// 判断是否有值
		    		if (!StringUtils.isNullOrEmpty(qudao_money)) {
		    			double total_money = Double.valueOf(qudao_money.trim())+((StringUtils.isNullOrEmpty(money))?0:Double.valueOf(money));
		    			BigDecimal bigDecimal = new BigDecimal(df.format(total_money));
		    			tv_real_income.setText(bigDecimal.toString());
					}else {
						tv_real_income.setText(money);
					}
		    	}else {
		    		tv_real_income.setText(money);
				}
		    }  
		});
		
		// 渠道其业佣金
		et_qudao_qiye_yongjin.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Mirror of the member-income watcher: when the member row is shown and filled,
		    	// the two are summed with the same two-decimal rounding.
		    	String money= formatPoint(s.toString(),11,2,et_qudao_qiye_yongjin);
		    	// 有 会员实收
		    	if(rl_huyuan_income.getVisibility()==View.VISIBLE){
		    		String huiyuan_money = et_huyuan_income.getText().toString();
		    		// 判断是否有值
		    		if (!StringUtils.isNullOrEmpty(huiyuan_money)) {
		    			double total_money = Double.valueOf(huiyuan_money.trim())+((StringUtils.isNullOrEmpty(money))?0:Double.valueOf(money));
		    			BigDecimal bigDecimal = new BigDecimal(df.format(total_money));
		    			tv_real_income.setText(bigDecimal.toString());
					}else {
						tv_real_income.setText(money);
					}
		    	}else {
		    		tv_real_income.setText(money);
				}
		    }  
		});
		
		// Attaches the click handler and slot size to all seven main photo slots, then to the
		// visit-slip and proof slots. The slip loop uses pic_map's DAOFANG limit, which equals
		// that array's length.
		for(int i=0;i<MAX_PIC_NUM;i++)
		{
			imagDelArr[i].setOnClickListener(this);
			imagPicArr[i].setOnClickListener(this);
			imagPicArr[i].setLayoutParams(layoutParams);
		}
		for(int i=0;i<pic_map.get(CurrentState.DAOFANG);i++)
		{
			imagqueDelArr[i].setOnClickListener(this);
			imagquePicArr[i].setOnClickListener(this);
			imagquePicArr[i].setLayoutParams(layoutParams);
		}
		for(int i=0;i<imagtepiArr.length;i++)
		{
			imagtepiArr[i].setOnClickListener(this);
			imagtepiDelArr[i].setOnClickListener(this);
			imagtepiArr[i].setLayoutParams(layoutParams);
		}
		
		et_cloud_genjin.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		         
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Shows the trimmed length against the 200 limit; "  hi " shows "2/200".
		    	if (!StringUtils.isNullOrEmpty(s.toString())) {
		    		tv_cloud_genjin_msg_num.setText(s.toString().trim().length()+"/200");
				}else {
					tv_cloud_genjin_msg_num.setText("0/200");
				}
		    }  
		});
		
		// Hold-to-record voice button. A press held 600 ms starts recording, a release sends it, a
		// shorter release shows a "too short" popup, and sliding up by 2.5 button heights marks
		// the note as cancelled. Returning false lets the button's own click handling still run.
		btn_video_submit.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:{
						// 判断SD卡
						if (!Utils.checkSDCardPresent()) {
							// Only a toast; the press continues, and recording later depends on
							// the voice file being created.
							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
						
						UtilsLog.i(TAG, " ACTION_DOWN ");
						
						longTouch=true;
						UtilsLog.i("test", "-------------ACTION_DOWN--------- Y1="+Y1);
						// The press time is copied into pressTime so the delayed callback can tell
						// whether this same press is still held: a later finger-down changes tdown
						// and the old callback does nothing.
						tdown=System.currentTimeMillis();
						final long pressTime=tdown;
						Handler longtouchHandler=new Handler(new Handler.Callback() {
							
							@Override
							public boolean handleMessage(Message msg) {
								
								if(longTouch&&pressTime==tdown){
									UtilsLog.i(TAG, "213 ACTION_DOWN handleMessage longTouch"+mPopWindow);
									// Resets the loop flag and issend, opens the recording popup
									// with state 1, starts the countdown thread, then creates a
									// fresh cache file and starts recording into it.
									closeThreadTouch=true;
									issend=false;
									if(mPopWindow!=null&&!mPopWindow.isShowing())
										mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER|Gravity.CENTER, 0, 0);
									UtilsLog.i(TAG, "223 ACTION_DOWN handleMessage mPopWindow  show"+mPopWindow);
									state=1;
									updateTimeThreadTouch=new UpdateTimeThreadTouch();
									threadTouch=new Thread(updateTimeThreadTouch);
									threadTouch.start();
									
									String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
									cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath()+File.separator+cVoiceName;
									
									voiceEncoder = new VoiceEncoder(cVoiceFilePath);
									try {
										UtilsLog.i(TAG, "准备录制cVoiceFilePath="+cVoiceFilePath);
										voiceEncoder.startRecord();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return true;
							}
						});
						// The 600 ms delay equals the threshold ACTION_UP uses for "too short", so
						// a release shorter than that ends before recording has started.
						longtouchHandler.sendEmptyMessageDelayed(0, 600);
					}
					break;
					case MotionEvent.ACTION_UP: {
						UtilsLog.i("bai", "closeThreadTouch_ACTION_UP2");
						// Clearing both the flag and the thread reference ends the countdown loop
						// after its current sleep.
						closeThreadTouch=false;
						threadTouch=null;
						
						if (voiceEncoder!=null) {
							try {
								voiceEncoder.stopRecord();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						Y2 = event.getY();
						tup=System.currentTimeMillis();
						
						// A press under 600 ms sets state 0 and shows the popup with the "too
						// short" image; the state 0 branch below closes it 800 ms later and
						// restores state 1.
						if(tup-tdown<600){
							longTouch=false;
							PopWindow.changeImg();
							UtilsLog.i(TAG, "281 ACTION_UP handleMessage mPopWindow 录入时间过短"+mPopWindow);
							state=0;
							 if(mPopWindow!=null&&!mPopWindow.isShowing()){
					             	mPopWindow.showAtLocation(CloudCustomerGenJinActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					             	UtilsLog.i(TAG, "293 ACTION_UP handleMessage mPopWindow show"+mPopWindow);
							 }
						}
						
						//发送voice
						if(state==0){
							// 录入时间过短的提示延迟关闭
							Handler dismissPop=new Handler(new Handler.Callback() {
								
								@Override
								public boolean handleMessage(Message msg) {
									
									if(mPopWindow!=null&&mPopWindow.isShowing())
										mPopWindow.dismiss();
									PopWindow.changeImg1();
									state=1;
									return true;
								}
							});
							dismissPop.sendEmptyMessageDelayed(0, 800);
							break;
						}else if(state==1){
							if(!issend){
								
								// Length in whole seconds by integer division; 4,700 ms gives 4.
								// Anything over 60 returns without sending, because sendvoice has
								// already sent at the 60-second mark.
								voiceTime=(int) ((tup-tdown)/1000);
								
								if(voiceTime>60){
									return false;
								}
								issend=true;
								
								//设置录制文件大小
								File f = new File(cVoiceFilePath);
								// Size in whole kilobytes, truncated, taken from the file the
								// encoder just stopped writing.
								viiceSize = (int) (f.length()/1024);
								
								//拼接语音信息：大小;时长;坐标
								StringBuffer sbuffer = new StringBuffer();
								// The info string is "kb;seconds;x;y", for example "12;4;0.0;0.0";
								// sendMessage reads field 1 as the duration.
								sbuffer.append(viiceSize).append(";");
								
								sbuffer.append(voiceTime).append(";");
								
								String lan=LOCATION_X;
								String lng=LOCATION_Y;
								
								sbuffer.append(lan).append(";");
								sbuffer.append(lng);
								
								sendMessage(sbuffer.toString(),cVoiceFilePath);	
								
							}else {
								break;
							}
						}
						
						// Resets the countdown popup text to 5 seconds so the next recording
						// starts from the usual prompt.
						if(mPopWindow_5s!=null){
							mPopWindow_5s.dismiss();
							mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
						}
			             if(mPopWindow!=null&&mPopWindow.isShowing()){
			             	mPopWindow.dismiss();
			             }
			             
			             PopWindow.changeImg1();
			             state=1;
						 longTouch=false;
					}
					break;
					// Moving more than 2.5 button heights above the finger-down point, for example
					// 120 px on a 48 px button, switches to the cancel image and state 2; the
					// break skips the reset to 1. Any smaller distance puts back the recording
					// image and state 1.
					case MotionEvent.ACTION_MOVE:
						Y2 = event.getY();
						UtilsLog.i("test", "-------------ACTION_MOVE---------松开手指 取消发送 Y1="+Y1
								+"  Y2 ="+Y2);
						if(Y1-Y2>v.getHeight()*2.5){
							//显示取消并发送的pw
							 PopWindow.changeImg2();
							 UtilsLog.i(TAG, "256 ACTION_MOVE handleMessage mPopWindow  松开手指 取消发送"+mPopWindow);
							 state=2;
							 break;
						}else if(state==2){
							//dimiss取消并发送的pw，显示发送语音的pw
							 PopWindow.changeImg1();
							 UtilsLog.i(TAG, "261 ACTION_MOVE handleMessage mPopWindow 手指上滑 取消发送"+mPopWindow);
							 
						}
						state=1;
					break;
				}
				return false;
			}
		});
		
		iv_fail.setOnClickListener(this);
	}

	/**
	 * 初始化参数 所有界面显示隐藏在此修改
	 */
	private void initView() {
		// Binds every view, sizes the photo slots and popups from the screen, hides all
		// status-specific sections and leaves the page in state NOT.
		sv_body = (ScrollView) findViewById(R.id.sv_body);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		width = dm.widthPixels;

		scal = dm.density;
		pic_width = dm.widthPixels;
		// Three slots per row with 60 dp of margins: a 1080 px screen at density 3 gives (1080 -
		// 180) / 3 = 300 px wide and 300 - 45 = 255 px high.
		pic_width = (int) ((pic_width - scal * 60) / 3);
		pic_heigth = (int) (pic_width - scal * 15);

		// Fills the shared "Other"/"Cancel" pair that is appended after every building, unit,
		// floor and room list.
		arr[0] = "其他";
		arr[1] = "取消";

		et_cloud_genjin = (EditText) findViewById(R.id.et_cloud_genjin);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_cloud_genjin_msg_num = (TextView) findViewById(R.id.tv_cloud_genjin_msg_num);
		tv_pic_tip = (TextView) findViewById(R.id.tv_pic_tip);
		tv_customer_sex = (TextView) findViewById(R.id.tv_customer_sex);
		btn_cloud_genjin_qianyue = (Button) findViewById(R.id.btn_cloud_genjin_qianyue);
		btn_cloud_genjin_comein = (Button) findViewById(R.id.btn_cloud_genjin_comein);
		btn_cloud_genjin_renchou = (Button) findViewById(R.id.btn_cloud_genjin_renchou);
		btn_video_submit = (Button) findViewById(R.id.btn_video_submit);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		ll_genjin_status = (LinearLayout) findViewById(R.id.ll_genjin_status);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_chat_list_voice_play = (LinearLayout) findViewById(R.id.ll_chat_list_voice_play);
		ll_text_content = (LinearLayout) findViewById(R.id.ll_text_content);
		ll_chat_list_voice = (LinearLayout) findViewById(R.id.ll_chat_list_voice);
		iv_chat_list_voice = (ImageView) findViewById(R.id.iv_chat_list_voice);
		iv_fail = (ImageView) findViewById(R.id.iv_fail);
		tv_chat_list_voice_time = (TextView) findViewById(R.id.tv_chat_list_voice_time);
		pb_chat_list_voice = (ProgressBar) findViewById(R.id.pb_chat_list_voice);
		ll_chat_list_voice.setVisibility(View.GONE);
		view_line = findViewById(R.id.view_line);

		// 获取当前屏幕信息
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wwm.getDefaultDisplay();
		screenW = display.getWidth();

		// Recording popup of half the screen width, with height width/2 - width/20; the countdown
		// popup is half by one tenth. A 1080 px screen gives 540 x 486 and 540 x 108.
		mPopWindow = new PopWindow(this, null, screenW / 2,
				(screenW / 2) - (screenW / 20));
		mPopWindow_5s = new PopWindow_5s(this, null, screenW / 2, screenW / 10);

		tv_award = (TextView) findViewById(R.id.tv_award);

		// 跟进提醒
		ll_pic_content = (LinearLayout) findViewById(R.id.ll_pic_content);
		ll_pic_content.setVisibility(View.GONE);
		layoutParams = new RelativeLayout.LayoutParams(pic_width, pic_heigth);
		layoutParams.topMargin = Utils.dip2px(this, 10);

		rl_genjin_title = (RelativeLayout) findViewById(R.id.rl_genjin_title);
		rl_genjin_select = (RelativeLayout) findViewById(R.id.rl_genjin_select);
		rl_genjin_first_money = (RelativeLayout) findViewById(R.id.rl_genjin_first_money);
		rl_genjin_money_path = (RelativeLayout) findViewById(R.id.rl_genjin_money_path);
		rl_genjin_pay_money = (RelativeLayout) findViewById(R.id.rl_genjin_pay_money);
		rl_genjin_remark = (RelativeLayout) findViewById(R.id.rl_genjin_remark);

		ll_genjin_rengou = (LinearLayout) findViewById(R.id.ll_genjin_rengou);
		tv_genjin_status_tip = (TextView) findViewById(R.id.tv_genjin_status_tip);

		tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
		tv_customer_status_icon = (TextView) findViewById(R.id.tv_customer_status_icon);

		tv_pic_title = (TextView) findViewById(R.id.tv_pic_title);
		tv_genjin_remark = (TextView) findViewById(R.id.tv_genjin_remark);

		tv_customer_proname_tip = (TextView) findViewById(R.id.tv_customer_proname_tip);
		tv_genjin_money_tip = (TextView) findViewById(R.id.tv_genjin_money_tip);
		imagPicArr[0] = (RemoteImageView) findViewById(R.id.iv_pull_pic1);
		imagPicArr[1] = (RemoteImageView) findViewById(R.id.iv_pull_pic2);
		imagPicArr[2] = (RemoteImageView) findViewById(R.id.iv_pull_pic3);
		imagPicArr[3] = (RemoteImageView) findViewById(R.id.iv_pull_pic4);
		imagPicArr[4] = (RemoteImageView) findViewById(R.id.iv_pull_pic5);
		imagPicArr[5] = (RemoteImageView) findViewById(R.id.iv_pull_pic6);
		imagPicArr[6] = (RemoteImageView) findViewById(R.id.iv_pull_pic7);

		imagDelArr[0] = (ImageView) findViewById(R.id.iv_pull_delete1);
		imagDelArr[1] = (ImageView) findViewById(R.id.iv_pull_delete2);
		imagDelArr[2] = (ImageView) findViewById(R.id.iv_pull_delete3);
		imagDelArr[3] = (ImageView) findViewById(R.id.iv_pull_delete4);
		imagDelArr[4] = (ImageView) findViewById(R.id.iv_pull_delete5);
		imagDelArr[5] = (ImageView) findViewById(R.id.iv_pull_delete6);
		imagDelArr[6] = (ImageView) findViewById(R.id.iv_pull_delete7);

		ll_projname = (LinearLayout) findViewById(R.id.ll_projname);
		rl_projname_input = (RelativeLayout) findViewById(R.id.rl_projname_input);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		et_projname = (EditText) findViewById(R.id.et_projname);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		rl_unit_input = (RelativeLayout) findViewById(R.id.rl_unit_input);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		et_unit = (EditText) findViewById(R.id.et_unit);
		ll_louceng = (LinearLayout) findViewById(R.id.ll_louceng);
		rl_louceng_input = (RelativeLayout) findViewById(R.id.rl_louceng_input);
		tv_louceng = (TextView) findViewById(R.id.tv_louceng);
		et_louceng = (EditText) findViewById(R.id.et_louceng);
		ll_house_num = (LinearLayout) findViewById(R.id.ll_house_num);
		rl_house_num_input = (RelativeLayout) findViewById(R.id.rl_house_num_input);
		tv_house_num = (TextView) findViewById(R.id.tv_house_num);
		et_house_num = (EditText) findViewById(R.id.et_house_num);
		rl_commission = (RelativeLayout) findViewById(R.id.rl_commission);
		tv_commission = (TextView) findViewById(R.id.tv_commission);
		ll_allowance = (LinearLayout) findViewById(R.id.ll_allowance);
		tv_allowance = (TextView) findViewById(R.id.tv_allowance);
		ll_real_allowance = (LinearLayout) findViewById(R.id.ll_real_allowance);
		et_real_allowance = (EditText) findViewById(R.id.et_real_allowance);

		et_area = (EditText) findViewById(R.id.et_area);
		et_current_price = (EditText) findViewById(R.id.et_current_price); // 成交价
		et_sure_money = (EditText) findViewById(R.id.et_sure_money); // 汇款金额
		et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		rl_genjin_qianyue_price = (RelativeLayout) findViewById(R.id.rl_genjin_qianyue_price); // 签约价
		et_qianyue_total = (EditText) findViewById(R.id.et_qianyue_total); // 签约金额
		rl_rengou_time = (RelativeLayout) findViewById(R.id.rl_rengou_time);
		tv_rengou_time = (TextView) findViewById(R.id.tv_rengou_time);

		// 确客单
		ll_quekedan = (LinearLayout) findViewById(R.id.ll_quekedan);

		imagquePicArr[0] = (RemoteImageView) findViewById(R.id.iv_queke_pic1);
		imagquePicArr[1] = (RemoteImageView) findViewById(R.id.iv_queke_pic2);
		imagquePicArr[2] = (RemoteImageView) findViewById(R.id.iv_queke_pic3);
		imagquePicArr[3] = (RemoteImageView) findViewById(R.id.iv_queke_pic4);
		imagquePicArr[4] = (RemoteImageView) findViewById(R.id.iv_queke_pic5);
		imagqueDelArr[0] = (ImageView) findViewById(R.id.iv_queke_delete1);
		imagqueDelArr[1] = (ImageView) findViewById(R.id.iv_queke_delete2);
		imagqueDelArr[2] = (ImageView) findViewById(R.id.iv_queke_delete3);
		imagqueDelArr[3] = (ImageView) findViewById(R.id.iv_queke_delete4);
		imagqueDelArr[4] = (ImageView) findViewById(R.id.iv_queke_delete5);

		rl_rengou_price = (RelativeLayout) findViewById(R.id.rl_rengou_price);
		rl_qianyue_time = (RelativeLayout) findViewById(R.id.rl_qianyue_time);
		tv_qianyue_time = (TextView) findViewById(R.id.tv_qianyue_time);
		
		rl_daofang_person=(RelativeLayout) findViewById(R.id.rl_daofang_person);
		tv_daofang_person=(TextView) findViewById(R.id.tv_daofang_person);

		// 特批证明
		ll_tepizhengming = (LinearLayout) findViewById(R.id.ll_tepizhengming);

		imagtepiArr[0] = (RemoteImageView) findViewById(R.id.iv_tepi_pic1);
		imagtepiArr[1] = (RemoteImageView) findViewById(R.id.iv_tepi_pic2);
		imagtepiArr[2] = (RemoteImageView) findViewById(R.id.iv_tepi_pic3);
		imagtepiArr[3] = (RemoteImageView) findViewById(R.id.iv_tepi_pic4);
		imagtepiArr[4] = (RemoteImageView) findViewById(R.id.iv_tepi_pic5);

		imagtepiDelArr[0] = (ImageView) findViewById(R.id.iv_tepi_delete1);
		imagtepiDelArr[1] = (ImageView) findViewById(R.id.iv_tepi_delete2);
		imagtepiDelArr[2] = (ImageView) findViewById(R.id.iv_tepi_delete3);
		imagtepiDelArr[3] = (ImageView) findViewById(R.id.iv_tepi_delete4);
		imagtepiDelArr[4] = (ImageView) findViewById(R.id.iv_tepi_delete5);
		
		rl_huyuan_income=(RelativeLayout) findViewById(R.id.rl_huyuan_income);
		et_huyuan_income=(EditText) findViewById(R.id.et_huyuan_income);
		rl_qudao_qiye_yongjin=(RelativeLayout) findViewById(R.id.rl_qudao_qiye_yongjin);
		et_qudao_qiye_yongjin=(EditText) findViewById(R.id.et_qudao_qiye_yongjin);
		rl_real_income=(RelativeLayout) findViewById(R.id.rl_real_income);
		tv_real_income=(TextView) findViewById(R.id.tv_real_income);
		rl_huxing=(RelativeLayout) findViewById(R.id.rl_huxing);
		tv_huxing=(TextView) findViewById(R.id.tv_huxing);
		
		// Initial visibility for the neutral page: only the status buttons and the text/voice
		// input are shown until a status is chosen.
		rl_daofang_person.setVisibility(View.GONE);//到访人
		
		ll_genjin_status.setVisibility(View.VISIBLE);//跟进状态
		view_line.setVisibility(View.VISIBLE);
		rl_genjin_select.setVisibility(View.GONE);//自定义选择隐藏
		tv_customer_proname_tip.setVisibility(View.GONE);//默认提示信息隐藏
		ll_genjin_rengou.setVisibility(View.GONE);//已上传图片
		rl_genjin_remark.setVisibility(View.GONE);//认购备注
		ll_quekedan.setVisibility(View.GONE);//确客单
		ll_tepizhengming.setVisibility(View.GONE);//特批证明
		rl_rengou_price.setVisibility(View.GONE);//认购价格	
		rl_genjin_money_path.setVisibility(View.GONE);
		rl_genjin_pay_money.setVisibility(View.GONE);
		rl_genjin_qianyue_price.setVisibility(View.GONE);
		rl_qianyue_time.setVisibility(View.GONE);
		rl_genjin_first_money.setVisibility(View.GONE);
		currentPage = CurrentState.NOT;
	}

	/**
	 * 根据当前状态，判断页面状态
	 * @param st_key
	 */
	private CurrentState getCurrentpage(String st_key) {
		// Turns a saved status tag back into a page state. Tag "5" always gives QIANYUE even when
		// the page was CHENGJIAO, and null or unknown tags give CHANGGUI.
		CurrentState temp = CurrentState.CHANGGUI;
		if (CurrentState.DAOFANG.getTag().equals(st_key)) {
			temp = CurrentState.DAOFANG;
		}else if (CurrentState.RENGOU.getTag().equals(st_key)) {
			temp = CurrentState.RENGOU;
		} else if (CurrentState.TUIRENGOU.getTag().equals(st_key)) {
			temp = CurrentState.TUIRENGOU;
		} else if (CurrentState.QIANYUE.getTag().equals(st_key)||CurrentState.CHENGJIAO.getTag().equals(st_key)) {
			temp = CurrentState.QIANYUE;

		}
		return temp;

	}

/**
 * Shows either the saved text or the saved voice bubble of a loaded record. A tap on the bubble
 * downloads the note into a new cache file and plays it from there.
 */
private void initVocieorText(CloudGenjinInfo genjinInfo) {
    if (StringUtils.isNullOrEmpty(genjinInfo.voice)) {
        ll_chat_list_voice.setVisibility(View.GONE);
        tv_chat_list_voice_time.setVisibility(View.GONE);
        ll_text_content.setVisibility(View.VISIBLE);
        et_cloud_genjin.setText(genjinInfo.remarks);
    } else {
        ll_text_content.setVisibility(View.GONE);
        ll_chat_list_voice.setVisibility(View.VISIBLE);
        ll_chat_list_voice_play.setVisibility(View.VISIBLE);
        tv_chat_list_voice_time.setVisibility(View.VISIBLE);
        iv_fail.setVisibility(View.GONE);
        pb_chat_list_voice.setVisibility(View.GONE);

        // 语音字段格式：网络地址|时长
        int index = genjinInfo.voice.lastIndexOf("|");
        // The voice field is "path|seconds", split at the last "|"; for "path|12" the bubble shows
        // 12''.
        final String voiceNetUrl = genjinInfo.voice.substring(0, index);
        time = Integer.valueOf(genjinInfo.voice.substring(index + 1, genjinInfo.voice.length()));
        tv_chat_list_voice_time.setText(time + "'' ");

        // Bubble width grows with length: half of (width - 90 dp) plus one 1/24 step of that span
        // for every 5 seconds after the first, plus 1 px, capped at 350. At 720 px and density 2 a
        // 12-second note gives 270 + 2 x 22 + 1 = 315 px.
        int vallong = (width - (int) (scal * 90 + 0.5f)) / 2 + ((time - 1) / 5 * ((width - (int) (scal * 90 + 0.5f)) / 24) + 1);
        if (vallong > 350) {
            vallong = 350;
        }

        params = new LinearLayout.LayoutParams((vallong), ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_chat_list_voice_play.setLayoutParams(params);

        iv_chat_list_voice.setClickable(false);
        // 跟进播放语音
        ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bubble flashes its pressed background for 600 ms. The note is downloaded
                // again on every tap.
                if (Utils.checkSDCardPresent()) {
                    ll_chat_list_voice_play.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
                    ll_chat_list_voice_play.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ll_chat_list_voice_play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg));
                        }
                    }, 600);
                    String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
                    String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;

                    FilePostDown_XFB down = new FilePostDown_XFB(new FileBackDataI() {

                        @Override
                        public void onPostBack(String urlOfDownMessage, boolean success, Object resultObject) {
                            if (success) {

                                // 播放语音业务
                                if (voiceDecoder == null) {
                                    // A new player is created only when none exists; switchPicture
                                    // then either starts the icon animation or, if a note is
                                    // already playing, stops playback.
                                    String backcVoiceFilePath = urlOfDownMessage;

                                    voiceDecoder = new VoiceDecoder(backcVoiceFilePath);
                                    voiceDecoder.startPlay();
                                }
                                switchPicture(iv_chat_list_voice, time, urlOfDownMessage);
                            } else {
                                Utils.toast(mContext, "语音加载失败请重试!");
                            }
                        }
                    });
                    down.execute(voiceNetUrl, cVoiceFilePath);
                }
            }
        });
    }
}

/**
 * 根据Tag显示控件
 */
private void initPage() {
    // Rebuilds the page for currentPage: it hides all status sections, shows the photo area and
    // remark hint, then reveals the rows the state needs. It clears last_time, so the next
    // time-picker confirm clears commission and allowance even if the time is unchanged.
    last_time = null;
    ll_genjin_status.setVisibility(View.GONE);
    ll_quekedan.setVisibility(View.GONE);
    ll_tepizhengming.setVisibility(View.GONE);
    rl_rengou_price.setVisibility(View.GONE);
    rl_qianyue_time.setVisibility(View.GONE);
    view_line.setVisibility(View.GONE);
    ll_pic_content.setVisibility(View.VISIBLE);
    tv_customer_proname_tip.setVisibility(View.VISIBLE);
    tv_customer_proname_tip.setText("意向楼盘：" + info.require_projname);
    rl_genjin_title.setVisibility(View.VISIBLE);
    rl_genjin_select.setVisibility(View.VISIBLE);

    tv_award.setVisibility(View.GONE);

    // The voice bubble stays visible only when a voice upload is kept; otherwise the text box is
    // shown.
    if (StringUtils.isNullOrEmpty(voiceNetPath)) {
        ll_chat_list_voice.setVisibility(View.GONE);
        ll_text_content.setVisibility(View.VISIBLE);
    } else {
        ll_chat_list_voice.setVisibility(View.VISIBLE);
        ll_text_content.setVisibility(View.GONE);
    }

    rl_genjin_first_money.setVisibility(View.GONE);
    rl_genjin_money_path.setVisibility(View.GONE);
    rl_genjin_qianyue_price.setVisibility(View.GONE);
    rl_genjin_pay_money.setVisibility(View.GONE);
    ll_genjin_rengou.setVisibility(View.GONE);
    rl_genjin_remark.setVisibility(View.GONE);

    String temp = pic_tip_map.get(currentPage);
    if (StringUtils.isNullOrEmpty(temp)) {
        // 上传图片示例隐藏
        tv_pic_tip.setVisibility(View.GONE);
    } else {
        tv_pic_tip.setVisibility(View.VISIBLE);
        tv_pic_tip.setText(temp);
    }
    // 设置上传图片title
    tv_pic_title.setText(pic_title_map.get(currentPage));

    rl_genjin_remark.setVisibility(View.VISIBLE);
    tv_genjin_remark.setText("跟进内容和语音跟进必填其一");

    tv_genjin_status_tip.setText(currentPage.getStatutStr());

    // Cancellation shows the main photo grid only. Subscription and contract also show the payment
    // summary, the visit-slip images from the intent and the saved record. A visit shows the bonus
    // line and slips instead of the main grid. Every other state hides the photo area.
    switch (currentPage) {
        case TUIRENGOU:
            showPic(infos, imagPicArr, imagDelArr, pic_map.get(currentPage), MAX_PIC_NUM);
            break;
        case CHENGJIAO:
        case RENGOU:
        case QIANYUE:
            ll_genjin_rengou.setVisibility(View.VISIBLE);

            rl_genjin_remark.setVisibility(View.VISIBLE);
            ll_quekedan.setVisibility(View.VISIBLE);


            // Spans mark the required-field asterisk in red and highlight the "0" of the
            // commission amount; both indexes come from lastIndexOf on the text just built.
            temp = "会员付费佣金为0元\n其中*为必填项，跟进内容和语音跟进必填其一";
            int before1 = temp.lastIndexOf("0");
            int afer = temp.lastIndexOf("*");
            SpannableString ss = new SpannableString(temp);// 定义spanableString
            ss.setSpan(new ForegroundColorSpan(Color.RED), afer,
                    afer + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before1,
                    before1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(16, true), before1,
                    before1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before1,
                    before1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_genjin_remark.setText(ss);

            rl_genjin_first_money.setVisibility(View.VISIBLE);
            // The highlight runs from just after the last "：" to one character before the end, so
            // only the amount is styled and the final unit character is not; an empty servicemoney
            // is shown as "0".
            temp = "付费方式：" + rengouGenjin.chargepattern
                    + "\n \u4f1a\u5458\u8d39\uff1a" + (StringUtils.isNullOrEmpty(rengouGenjin.servicemoney) ? "0" : rengouGenjin.servicemoney) + "元";
            before1 = temp.lastIndexOf("：");
            ss = new SpannableString(temp);// 定义spanableString
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before1 + 1,
                    temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(16, true), before1 + 1,
                    temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before1 + 1,
                    temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_first_pay.setText(ss);

            // Visit slips come from the customer record read in initData, not from rengouGenjin,
            // and fill the five slip slots.
            showNetPic(images, queimaglist, imagquePicArr, imagqueDelArr, pic_map.get(CurrentState.DAOFANG),
                    pic_map.get(CurrentState.DAOFANG));

            setRengouData(rengouGenjin);
            break;
        case DAOFANG:
            // A missing record or an award of "0" shows the fixed 0.00 text. The amount between
            // the first "：" and the final unit character is enlarged and bold.
            if (dfyInfo != null && !"0".equals(dfyInfo.award)) {
                temp = "到访奖金金额：" + dfyInfo.award + "元";
            } else {
                temp = "到访奖金金额：0.00元";
            }
            before1 = temp.indexOf("：") + 1;
            afer = temp.length() - 1;
            if (afer - before1 > 0) {
                ss = new SpannableString(temp);// 定义spanableString
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before1,
                        afer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(18, true), before1,
                        afer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before1,
                        afer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_award.setText(ss);
            } else {
                tv_award.setText(temp);
            }
            tv_award.setVisibility(View.VISIBLE);

            ll_pic_content.setVisibility(View.GONE);
            ll_quekedan.setVisibility(View.VISIBLE);
            // 显示网络图片
            showNetPic(images, queimaglist, imagquePicArr, imagqueDelArr, pic_map.get(CurrentState.DAOFANG),
                    pic_map.get(CurrentState.DAOFANG));
            break;
        default:
            ll_pic_content.setVisibility(View.GONE);
            break;
    }

    // Scrolling is posted so that it runs after the visibility changes above have been laid out,
    // leaving the page at its top.
    sv_body.setFocusableInTouchMode(true);
    sv_body.setFocusable(true);
    sv_body.post(new Runnable() {

        @Override
        public void run() {
            sv_body.fullScroll(ScrollView.FOCUS_UP);
        }
    });
}

@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
    // Records the finger-down height for the slide-to-cancel check. During a long press, moves are
    // sent straight to the voice button and the window does not handle them.
    switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Y1 = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            UtilsLog.i(TAG, "dispatchTouchEvent...ACTION_MOVE  " + longTouch);
            if (longTouch) {
                btn_video_submit.dispatchTouchEvent(ev);
                return false;
            }
            break;
    }
    return super.dispatchTouchEvent(ev);
}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Save button. The neutral and plain follow-up pages save at once. Contract and
		// cancellation ask for confirmation because the record cannot be changed afterwards.
		// Subscription offers draft or submit. A visit uploads its photos first.
		case R.id.ll_header_right:
			if (isValid(false)) {
				if (currentPage == CurrentState.NOT || currentPage == CurrentState.CHANGGUI) {
					saveDate(false);
				} else {
					if (currentPage == CurrentState.QIANYUE || currentPage == CurrentState.TUIRENGOU) {
						SolvivoDialog.Builder solvivoDb = new SolvivoDialog.Builder(this);
						solvivoDb.setMessage("保存后不可修改，是否继续保存");
						solvivoDb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ArrayList<String> list = createImage(urlsBuilder, infos);
								// Proof photos are uploaded first only when the proof section is
								// visible and at least one proof photo is still local;
								// UploadTepiTask then continues with the main and slip photos.
								if (currentPage == CurrentState.QIANYUE && ll_tepizhengming.getVisibility() == View.VISIBLE) {
									// 如果是签约含有特批证明
									ArrayList<String> list2 = createImage(urlsTepiBuilder, tepiimaglist);
									if (list2 != null && list2.size() > 0) {
										tepiiPicUpload(false, list, list2);
									} else {
										isUploadPic(false, list);
									}
								} else {
									isUploadPic(false, list);
								}
							}
						});
						solvivoDb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						solvivoDb.show();
					} else {
						if (currentPage == CurrentState.RENGOU) {// 认购
							showRengogDialog();
						} else if (currentPage == CurrentState.DAOFANG) {// 到访
							ArrayList<String> list = createImage(urlsBuilder, infos);
							isUploadPic(false, list);
						}
					}
				}
			}
			break;

		case R.id.rl_huxing:
			showWheelDialog(tv_huxing);
			break;
		case R.id.ll_projname:// 楼栋
			// Buildings are fetched once; later taps reuse dongarray, which GetLouListAsy may
			// already have filled.
			if (dongarray == null || dongarray.length == 0) {
				new GetLoupInfoListAsy().execute(new String[] { "310.aspx" });
			} else {
				showDialog("请选择楼栋", dongarray, tv_projname, rl_projname_input, 3);
			}
			break;
		case R.id.ll_louceng://楼层
			// Floors need a unit. With no unit name (nothing picked or "Other") only "Other" and
			// "Cancel" are offered; otherwise the floors for dongid and danyuan are requested.
			if (StringUtils.isNullOrEmpty(tv_unit.getText().toString())) {
				Utils.toast(mContext, "请先选择单元！");
				break;
			}
			if (StringUtils.isNullOrEmpty(danyuan)) {
				showDialog("请选择楼层", arr, tv_louceng, rl_louceng_input, 3);
			} else {
				new GetLoupInfoListAsy().execute(new String[] { "310.aspx" });
			}
			break;
		case R.id.btn_cloud_genjin_comein:
		case R.id.btn_cloud_genjin_renchou:
		case R.id.btn_cloud_genjin_qianyue:
			chageBtnState(id);
			break;
		case R.id.rl_genjin_select:// 选择跟进状况
			setTitle("客户跟进");
			setRight1("保存");
			showDialog("请选择跟进状态", genjin_arr, tv_genjin_status_tip, null, 1);
			break;
		case R.id.rl_daofang_person:// 选择案场人员
			if (choose_anchang == null || choose_anchang.length == 0) {
				new GetDaofangPersionListAsy().execute(new String[] { "372.aspx" });
			} else {
				showDialog("请选择案场人员", choose_anchang, tv_daofang_person, null, 4);
			}
			break;
		case R.id.rl_genjin_money_path:// 选择付款方式
			showDialog("请选择付款方式", pay_method, tv_genjin_money_tip, null, 2);
			break;
		case R.id.rl_qianyue_time:// 实际签约时间
			last_time = tv_qianyue_time.getText().toString();
			showTimeDialog(tv_qianyue_time);
			break;

		case R.id.ll_unit:
			if (StringUtils.isNullOrEmpty(tv_projname.getText().toString())) {
				Utils.toast(mContext, "请先选择楼栋！");
				break;
			}
			if (StringUtils.isNullOrEmpty(danyuanStr)) {
				showDialog("请选择单元", arr, tv_unit, rl_unit_input, 3);
			} else {
				// Builds the unit list from the building's "|" string plus the two fixed options;
				// "1|2" becomes ["1", "2", "其他", "取消"].
				String[] temparr = danyuanStr.split("\\|");
				int len = temparr.length;
				danyuanarray = new String[len + 2];
				for (int i = 0; i < len; i++) {
					danyuanarray[i] = temparr[i];
				}
				danyuanarray[len] = arr[0];
				danyuanarray[len + 1] = arr[1];
				showDialog("请选择单元", danyuanarray, tv_unit, rl_unit_input, 3);
			}
			break;
		case R.id.ll_house_num://房号
			if (StringUtils.isNullOrEmpty(tv_louceng.getText().toString())) {
				Utils.toast(mContext, "请先选择楼层！");
				break;
			}
			// Rooms come from the chosen floor's "|" string, with the same two options appended.
			if (StringUtils.isNullOrEmpty(fanghao)) {
				showDialog("请选择房号", arr, tv_house_num, rl_house_num_input, 3);
			} else {
				String[] temparr = fanghao.split("\\|");
				int len = temparr.length;
				fanghaoarray = new String[len + 2];
				for (int i = 0; i < len; i++) {
					fanghaoarray[i] = temparr[i];
				}
				fanghaoarray[len] = arr[0];
				fanghaoarray[len + 1] = arr[1];
				showDialog("请选择房号", fanghaoarray, tv_house_num, rl_house_num_input, 3);
			}
			break;
		case R.id.rl_rengou_time://认购时间
			last_time = tv_rengou_time.getText().toString();
			showTimeDialog(tv_rengou_time);
			break;

		case R.id.rl_commission: {//佣金
			String moneny;
			// Subscription uses the price and subscription time, while the other pages use the
			// contract total and contract time. Price, time and area are checked in that order,
			// and the first missing one stops with a toast.
			if (currentPage.getTag().equals(CurrentState.RENGOU.getTag())) {
				moneny = et_current_price.getText().toString().trim();
				checktime = tv_rengou_time.getText().toString();
			} else {
				moneny = et_qianyue_total.getText().toString().trim();
				checktime = tv_qianyue_time.getText().toString();
			}
			if (StringUtils.isNullOrEmpty(moneny)) {
				Utils.toast(mContext, "请先输入成交价!");
			} else {
				if (StringUtils.isNullOrEmpty(checktime)) {
					Utils.toast(mContext, "请先选择实际" + currentPage.getStatutStr() + "时间");
				} else {
					String area = et_area.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(area)) {
						Utils.toast(mContext, "请先输入面积!");
					} else {
						// flag "1" asks the list screen for commission; the reply comes back in
						// onActivityResult with request and result code 106.
						Intent intent = new Intent(this, CloudCustomerGenjinhuxingListActivity.class);
						intent.putExtra("mallid", info.mallid);
						intent.putExtra("moneny", moneny);
						intent.putExtra("area", area);
						intent.putExtra("time", checktime);
						intent.putExtra("flag", "1");
						intent.putExtra("aid", info.aid);
						startActivityForResult(intent, 106);
					}
				}
			}
			break;
		}
		case R.id.ll_allowance: {// 特批津贴
			// The allowance lookup needs a commission only while the commission row is visible,
			// plus a time. Its amount is the service fee plus the commission.
			if (currentPage.getTag().equals(CurrentState.RENGOU.getTag())) {
				checktime = tv_rengou_time.getText().toString();
			} else {
				checktime = tv_qianyue_time.getText().toString();
			}
			String moneny = tv_commission.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(moneny) && rl_commission.getVisibility() == View.VISIBLE) {
				Utils.toast(mContext, "请先选择佣金!");
			} else {
				if (StringUtils.isNullOrEmpty(checktime)) {
					Utils.toast(mContext, "请先选择实际" + currentPage.getStatutStr() + "时间");
				} else {
					try {
						String s1 = StringUtils.isNullOrEmpty(rengouGenjin.servicemoney) ? "0" : rengouGenjin.servicemoney;
						String allM = "0";
						if (!StringUtils.isNullOrEmpty(moneny)) {
							// The commission text ends in a unit character, which is dropped
							// before parsing. A service fee of "200" with "1500.00元" sends 1700.0
							// with flag "2"; a parse error shows a retry toast.
							allM = moneny.substring(0, moneny.length() - 1);
						}
						
						float money1 = Float.valueOf(s1);
						float money2 = Float.valueOf(allM);
						float totalMoney = money1+money2;
						Intent intent = new Intent(this, CloudCustomerGenjinhuxingListActivity.class);
						intent.putExtra("mallid", info.mallid);
						intent.putExtra("moneny", totalMoney + "");
						intent.putExtra("time", checktime);
						intent.putExtra("aid", info.aid);
						intent.putExtra("flag", "2");
						startActivityForResult(intent, 106);
					} catch (Exception e) {
						e.printStackTrace();
						Utils.toast(mContext, "请先重试!");
					}
				}
			}
			break;
		}
		case R.id.iv_pull_pic1:
		case R.id.iv_pull_pic2:
		case R.id.iv_pull_pic3:
		case R.id.iv_pull_pic4:
		case R.id.iv_pull_pic5:
		case R.id.iv_pull_pic6:
		case R.id.iv_pull_pic7:
			// A photo can be added only while the state has a limit and the list is below it; in
			// the plain follow-up state the lookup returns null and the limit toast is shown.
			if (infos != null && pic_map.get(currentPage) != null && pic_map.get(currentPage) > infos.size()) {
				choosePicDialog(0);
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case R.id.iv_pull_delete1:
		case R.id.iv_pull_delete2:
		case R.id.iv_pull_delete3:
		case R.id.iv_pull_delete4:
		case R.id.iv_pull_delete5:
		case R.id.iv_pull_delete6:
		case R.id.iv_pull_delete7:
			// The view's tag is read as a 1-based slot number, so tag "3" removes infos index 2,
			// and the grid is redrawn to close the gap.
			String numStr = v.getTag().toString();
			Integer num = Integer.valueOf(numStr);
			infos.remove(num - 1);
			showPic(infos, imagPicArr, imagDelArr, pic_map.get(currentPage), MAX_PIC_NUM);
			break;
		case R.id.iv_queke_pic1:
		case R.id.iv_queke_pic2:
		case R.id.iv_queke_pic3:
		case R.id.iv_queke_pic4:
		case R.id.iv_queke_pic5:
			if (queimaglist != null && pic_map.get(CurrentState.DAOFANG) != null
					&& pic_map.get(CurrentState.DAOFANG) > queimaglist.size()) {
				// Visit slips share the DAOFANG limit of 5 on every page where they appear.
				choosePicDialog(1);
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case R.id.iv_queke_delete1:
		case R.id.iv_queke_delete2:
		case R.id.iv_queke_delete3:
		case R.id.iv_queke_delete4:
		case R.id.iv_queke_delete5:
			String numStr1 = v.getTag().toString();
			Integer num1 = Integer.valueOf(numStr1);
			queimaglist.remove(num1 - 1);
			showPic(queimaglist, imagquePicArr, imagqueDelArr, pic_map.get(CurrentState.DAOFANG), pic_map.get(CurrentState.DAOFANG));
			break;
		case R.id.iv_tepi_pic1:
		case R.id.iv_tepi_pic2:
		case R.id.iv_tepi_pic3:
		case R.id.iv_tepi_pic4:
		case R.id.iv_tepi_pic5:
			// Proof photos are limited by the slot count, 5.
			if (tepiimaglist != null && tepiimaglist.size() < imagtepiArr.length) {
				choosePicDialog(2);
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case R.id.iv_tepi_delete1:
		case R.id.iv_tepi_delete2:
		case R.id.iv_tepi_delete3:
		case R.id.iv_tepi_delete4:
		case R.id.iv_tepi_delete5:
			String numStr2 = v.getTag().toString();
			Integer num2 = Integer.valueOf(numStr2);
			tepiimaglist.remove(num2 - 1);
			showTepiPic();
			break;
		case R.id.iv_fail:
			UtilsLog.i(TAG, "iv fail path = " + cVoiceFilePath);
			// The retry icon re-sends the last recorded file. It sets isFail so isValid blocks
			// saving until that upload succeeds, and the rebuilt info string has only size and
			// duration.
			if (StringUtils.isNullOrEmpty(cVoiceFilePath)) {
				Utils.toast(mContext, "请点击叹号重新上传！");
				return;
			} else {
				isFail = true;
				StringBuffer sbuffer = new StringBuffer();
				sbuffer.append(viiceSize).append(";").append(voiceTime).append(";");
				sendMessage(sbuffer.toString(), cVoiceFilePath);
			}
			break;
		}
		// Passes every click on, including the ones handled above, to the inherited handler.
		super.onClick(v);
	}


	/**
	 * 根据图片路径创建集合，返回尚未上传的本地图片路径；若全部已上传，则把地址用"|"拼入sb
	 */
	private ArrayList<String> createImage(StringBuffer sb, ArrayList<ImageInfo> list) {
		ArrayList<String> urls = new ArrayList<String>();
		for (ImageInfo im : list) {
			if (!im.imagePath.startsWith("http://") && !StringUtils.isNullOrEmpty(im.imagePath)) {
				urls.add(im.imagePath);
			}
		}
		if (urls.size() == 0) {
			sb.delete(0, sb.toString().length());
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String imgUrl = list.get(i).imagePath;
				if (i == size - 1) {
					sb.append(imgUrl);
				} else {
					sb.append(imgUrl + "|");
				}
			}
		}
		return urls;
	}

	/**
	 * Overwrites the buffer with every image path joined by "|", so [a, b] gives "a|b" and an
	 * empty or null list gives "".
	 */
	private StringBuffer resetPicList(StringBuffer urlBuilder, ArrayList<ImageInfo> list) {
		urlBuilder.delete(0, urlBuilder.toString().length());
		if (list != null && list.size() > 0) {
			for (ImageInfo info : list) {
				urlBuilder.append(info.imagePath).append("|");
			}
			if (urlBuilder.length() > 0) {
				urlBuilder.deleteCharAt(urlBuilder.length() - 1);
			}
		}
		return urlBuilder;
	}

	/**
	 * With local main photos, the main photos are uploaded and then the slips. With only local
	 * slips, just the slips are uploaded. When nothing is local, the slip buffer is rebuilt from
	 * the remote paths and the record is saved straight away.
	 */
	private void isUploadPic(boolean isDraft, ArrayList<String> list) {
		if(list.size() != 0){
			ArrayList<String> mylist = createImage(urlsQuekeBuilder, queimaglist);
			uploadPic(isDraft, list, mylist, true, false);
		}else{
			if(queimaglist != null && queimaglist.size() != 0){
				ArrayList<String> mylist = createImage(urlsQuekeBuilder, queimaglist);
				if(mylist != null && mylist.size() > 0){
					uploadPic(isDraft, list, mylist, true, true);
				}else {
					saveDate(isDraft);
				}
			}else{
				resetPicList(urlsQuekeBuilder, queimaglist);
				saveDate(isDraft);
			}
		}
	}
	
	/**
	 * Any previous photo upload is cancelled so only one UploadTask updates the URL buffers at a
	 * time.
	 */
	private void uploadPic(boolean isDraft, ArrayList<String> list, ArrayList<String> quekelist, boolean isneedQue,boolean isQueke) {
		if (uploadtask != null) {
			uploadtask.cancel(true);
			uploadtask = null;
		}
		uploadtask = new UploadTask(isDraft, list, quekelist,isneedQue, isQueke);
		uploadtask.execute();
	}

	/**
	 * Cancels a running proof upload before starting a new one, for the same reason as uploadPic.
	 */
	private void tepiiPicUpload(boolean isTrue, ArrayList<String> list, ArrayList<String> list2) {
		if (uploadTepiPic != null) {
			uploadTepiPic.cancel(true);
			uploadTepiPic = null;
		}
		uploadTepiPic = new UploadTepiTask(isTrue, list, list2);
		uploadTepiPic.execute();
	}

	/**
	 * Preselects the entry that matches the field's current text (0 when empty or not found), then
	 * opens one of four dialogs: 1 status, 2 payment method, 3 building parts, any other value the
	 * plain list that records anchang_pos.
	 */
	private void showDialog(String title, String[] arr, final TextView tv, final RelativeLayout goneView, int isStatus) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = StringUtils.isNullOrEmpty(s) ? 0 : getItemPosition(arr, s);
		position = position == -1 ? 0 : position;

		if (isStatus == 1) {
			showGenjinDialog(title, arr, tv, position);
		} else if (isStatus == 2) {
			showPayDialog(title, arr, tv, position);
		} else if (isStatus == 3) {
			if (goneView == null) {
                Utils.toast(mContext,"请重试！");
            }
            showFangDialog(title, arr, tv, goneView, position);
        } else {
			showDialog(title, arr, tv, position);
		}
	}

	/**
	 * Returns the index of the first item equal to s, or -1 when there is none or arr is null; an
	 * empty s with a non-null array gives 0.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null) {
			if (StringUtils.isNullOrEmpty(s))
				return 0;
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Single-choice picker for building, unit, floor and room; the TextView's tag says which. The
	 * last item, "Cancel", only closes the dialog. The second-to-last, "Other", clears the stored
	 * id and shows the free-text row. Any other choice stores the list entry at the same index.
	 * Each choice clears the fields below it: a new building resets unit, floor and room.
	 */
	private void showFangDialog(String title, final String[] arr, final TextView tv, final RelativeLayout goneView, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1 && which != arr.length - 1) {
							tv.setText(arr[which]);

							final String tag = tv.getTag().toString();
							if ("lounum".equals(tag)) {
								if (which == arr.length - 2) {
									dongid = "";
									danyuanStr = "";
								} else {
									dongid = donglist.get(which).dongid;
									danyuanStr = donglist.get(which).danyuan;
								}
								tv_unit.setText("");
								et_unit.setText("");
								rl_unit_input.setVisibility(View.GONE);
								tv_louceng.setText("");
								et_louceng.setText("");
								rl_louceng_input.setVisibility(View.GONE);
								tv_house_num.setText("");
								et_house_num.setText("");
								rl_house_num_input.setVisibility(View.GONE);
							} else if ("danyuan".equals(tag)) {
								if (which == arr.length - 2) {
									danyuan = "";
								} else {
									danyuan = danyuanarray[which];
								}
								tv_louceng.setText("");
								et_louceng.setText("");
								rl_louceng_input.setVisibility(View.GONE);
								tv_house_num.setText("");
								et_house_num.setText("");
								rl_house_num_input.setVisibility(View.GONE);
							} else if ("louceng".equals(tag)) {
								if (which == arr.length - 2) {
									louceng = "";
									fanghao = "";
								} else {
									louceng = loucenglist.get(which).louceng;
									fanghao = loucenglist.get(which).fanghao;
								}
								tv_house_num.setText("");
								et_house_num.setText("");
								rl_house_num_input.setVisibility(View.GONE);
							}

							// 选择“其他”时显示对应的输入行
							if("其他".equals(arr[which])){
								// The input row is shown only for "Other", so each part is entered
								// either from the list or as typed text; isRengouTrue reads the
								// matching source.
								goneView.setVisibility(View.VISIBLE);
							}else{
								goneView.setVisibility(View.GONE);
							}
							
						}
						dialog.dismiss();
					}
				}).show();
		final String tag = tv.getTag().toString();
		if ("louceng".equals(tag)) {
			if (which == arr.length - 2) {
				louceng = "";
				fanghao = "";
			} else {
				louceng = loucenglist.get(which).louceng;
				fanghao = loucenglist.get(which).fanghao;
			}
		}
	}

	// 跟进状态
	private void showGenjinDialog(String title, final String[] arr, final TextView tv, int which) {
		// A plain follow-up is applied at once and clears photos, voice and text. Any other status
		// is kept in tempPage and first checked with 374.aspx; any playing voice note is stopped
		// before either path.
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {

							tempPage = chageText2enum(arr[which], null);
							if (voiceDecoder != null) {
								voiceDecoder.stopPlay();
							}
							if (tempPage.getStatutStr().equals(CurrentState.CHANGGUI.getStatutStr())) {
								clearPic();
								currentPage = tempPage;
								voiceNetPath = null;
								et_cloud_genjin.setText("");
								initPage();
							} else {
								rl_daofang_person.setVisibility(View.GONE);
								new GetGenJinStatusAsy().execute("374.aspx");
							}

						}
						dialog.dismiss();
					}
				}).show();
	}

    // 付款方式，选“贷款”时显示贷款金额一行
	private void showPayDialog(String title, final String[] arr, final TextView tv, int which) {
		// Choosing a loan shows the loan-amount row; isValid then requires that amount.
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							if ("贷款".equals(arr[which])) {
                                rl_genjin_pay_money.setVisibility(View.VISIBLE);
							} else {
                                rl_genjin_pay_money.setVisibility(View.GONE);
							}
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Plain list dialog; the chosen index is kept in anchang_pos so SaveDetailAsy can look up the
	 * staff member in persionlist.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							anchang_pos = which;
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Matches the label of the chosen status against each state's label; an unmatched label gives
	 * NOT. Matching by label keeps CHENGJIAO apart from QIANYUE even though their tags are equal.
	 */
	private CurrentState chageText2enum(String text, String intState) {
		CurrentState page;

		if (CurrentState.CHANGGUI.getStatutStr().equals(text)) {
			page = CurrentState.CHANGGUI;
		} else if (CurrentState.DAOFANG.getStatutStr().equals(text)) {
			page = CurrentState.DAOFANG;
		} else if (CurrentState.RENGOU.getStatutStr().equals(text)) {
			page = CurrentState.RENGOU;
		} else if (CurrentState.TUIRENGOU.getStatutStr().equals(text)) {
			page = CurrentState.TUIRENGOU;
		} else if (CurrentState.QIANYUE.getStatutStr().equals(text)) {
			page = CurrentState.QIANYUE;
		} else if (CurrentState.CHENGJIAO.getStatutStr().equals(text)) {
			page = CurrentState.CHENGJIAO;
		} else {
			page = CurrentState.NOT;
		}

		return page;
	}

	// 点按钮改变按钮状态
	private void chageBtnState(int selectid) {
		// Tapping the selected status button a second time clears it; tapping another one selects
		// it and greys the other two. Any other id, such as the -1 from setData, clears all three.
		switch (selectid) {
		case R.id.btn_cloud_genjin_renchou:
			if ("4".equals(currentBtnTag)) {
				currentBtnTag = "";
			} else {
				currentBtnTag = "4";
				btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
				btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
				btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.white));
				btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
			}
			break;

		case R.id.btn_cloud_genjin_comein:
			if ("2".equals(currentBtnTag)) {
				currentBtnTag = "";
			} else {
				currentBtnTag = "2";
				btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
				btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
				btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.white));
				btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			}
			break;
		case R.id.btn_cloud_genjin_qianyue:
			if ("5".equals(currentBtnTag)) {
				currentBtnTag = "";
			} else {
				currentBtnTag = "5";
				btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
				btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
				btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.white));
				btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
				btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
			}
			break;

		default:
			currentBtnTag = "";
			btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		}

        // 再一次选择清空选择
		if (StringUtils.isNullOrEmpty(currentBtnTag)) {
			btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}

	// 根据状态设置
	private void chageBtnState2(String curState) {

		// Restores the button highlight after recreation from the saved tag: "4", "2" or "5"
		// select a button, other numbers or an empty tag grey all three, and a non-numeric tag
		// leaves the buttons unchanged.
		if (StringUtils.isNullOrEmpty(curState)) {
			btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
			btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
			btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
		}else{
			int intValue = 0;
			try {
				intValue = Integer.valueOf(curState);
			} catch (Exception e) {
				e.printStackTrace();
				// 不显示
				return;
			}
			
			switch (intValue) {
					case 4:
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.white));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
						break;
					case 2:
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.white));
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
						break;
					case 5:
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state_selected);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.white));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
						break;
				default:
						btn_cloud_genjin_renchou.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_renchou.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_qianyue.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_qianyue.setTextColor(getResources().getColor(R.color.gray_text));
						btn_cloud_genjin_comein.setBackgroundResource(R.drawable.xfb_cloud_tixing_state);
						btn_cloud_genjin_comein.setTextColor(getResources().getColor(R.color.gray_text));
						break;
			}
		}
	}

	/** 校验当前页面的跟进信息，并把填写内容写入 rengouGenjin */
	private boolean isValid(boolean isGiveup) {
		// Checks the fields currentPage needs and returns true only when all are present, showing
		// a toast for the first gap. On the way it sets genjin and, for subscription and contract,
		// copies the form into rengouGenjin, so it must run before saving.
		boolean valid = false;
		genjin = et_cloud_genjin.getText().toString();
		switch (currentPage) {
		case DAOFANG:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			// An uploaded voice note takes the place of the text, so the text is not sent as well.
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			break;
		case QIANYUE:
		case CHENGJIAO:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)
					&& StringUtils.isNullOrEmpty(rengouGenjin.voice)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			// At least one main photo is required on the contract page.
			if (infos != null && infos.size() == 0) {
				Utils.toast(mContext, "请上传至少一张签约凭证");
				return valid;
			}
			// The && pairs group first, so the condition holds when either the record's slips or
			// the slip list are non-empty; without any slip the branch is skipped and the slip
			// toast below fails validation.
			if (images != null && images.length != 0 || queimaglist != null && queimaglist.size() != 0) {
				if (ll_tepizhengming.getVisibility() == View.VISIBLE && (tepiimaglist == null || tepiimaglist.size() == 0)) {
					Utils.toast(mContext, "至少上传一张特批证明");
					return valid;
				}
				if (rengouGenjin == null) {
					rengouGenjin = new CloudGenjinInfo();
				}
				String paytype = tv_genjin_money_tip.getText().toString().trim();
				// Payment mapping: loan "1" (and a loan amount is then required), full payment
				// "2", instalments "3", anything else "0".
				if ("贷款".equals(paytype)) {
					rengouGenjin.paytype = "1";
					rengouGenjin.paymoney = et_pay_money.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(rengouGenjin.paymoney)) {
						rengouGenjin.paymoney = "";
						Utils.toast(mContext, "您输入的信息不完整");
						return valid;
					}
				} else if ("全款".equals(paytype)) {
					rengouGenjin.paytype = "2";
				} else if ("分期".equals(paytype)) {
					rengouGenjin.paytype = "3";
				} else {
					rengouGenjin.paytype = "0";
				}
				String dealmoney = et_qianyue_total.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(dealmoney)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.dealmoney = dealmoney;
				String qianyue_time = tv_qianyue_time.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(qianyue_time)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.qianyue_time = qianyue_time;
				if (!isRengouTrue()) {
					return valid;
				}
				break;
			}
			// Reached only when no visit slip exists; the break above skips it when the slip check
			// passes.
			Utils.toast(mContext, "至少上传一张确客单图片");
			return valid;
		case RENGOU:
			// A saved voice note on the loaded record also satisfies the content rule, which is
			// why it is checked alongside voiceNetPath.
			if (rengouGenjin == null) {
				rengouGenjin = new CloudGenjinInfo();
			}
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)
					&& StringUtils.isNullOrEmpty(rengouGenjin.voice)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			// The building, layout, area and money checks run first; subscription time and price
			// are read only if they pass.
			if (isRengouTrue()) {
				String rengou_time = tv_rengou_time.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(rengou_time)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.rengou_time = rengou_time;
				String total = et_current_price.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(total)) {
					Utils.toast(mContext, "您输入的信息不完整");
					return valid;
				}
				rengouGenjin.total = total;
				break;
			}
			return valid;
		case TUIRENGOU:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			if (infos != null && infos.size() == 0) {
				Utils.toast(mContext, "至少上传一张图片");
				return valid;
			}
			break;
		case CHANGGUI:
			if (StringUtils.isNullOrEmpty(genjin) && StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			break;
		default:
			// On the neutral page a selected status button alone is enough: an empty entry becomes
			// the customer's name plus a status-change phrase. Typed text then takes priority, and
			// an uploaded voice note clears both.
			if (StringUtils.isNullOrEmpty(currentBtnTag) && StringUtils.isNullOrEmpty(genjin)
					&& StringUtils.isNullOrEmpty(voiceNetPath)) {
				Utils.toast(mContext, "跟进内容不能为空");
				return valid;
			}
			if (!StringUtils.isNullOrEmpty(currentBtnTag)) {
				genjin = info.realname + "购房状态变更";
			}
			if (!StringUtils.isNullOrEmpty(et_cloud_genjin.getText().toString())) {
				genjin = et_cloud_genjin.getText().toString();
			}
			if (!StringUtils.isNullOrEmpty(voiceNetPath)) {
				genjin = "";
			}
			break;
		}
		// 语音仍在上传时不允许保存
		if (filePostUpload != null) {
			// Status names the AsyncTask.Status constant, so this matches only RUNNING: saving
			// waits until the voice upload has finished or failed.
			AsyncTask.Status status = filePostUpload.getStatus();
			UtilsLog.i("xfb", "filePostUpload  status" + status);
			if ("running".equalsIgnoreCase(status.toString())) {
				Utils.toast(mContext, "请上传完语音后在进行保存！");
				return valid;
			}
		}
		// A failed voice upload that is still on screen blocks saving; the user must retry from
		// the red icon first.
		if (isFail && ll_chat_list_voice.getVisibility() == View.VISIBLE) {
			Utils.toast(mContext, "请上传完语音后在进行保存！");
		} else {
			valid = true;
		}
		return valid;
	}

	/** 把已有的认购/签约跟进信息回填到页面 */
	private void setRengouData(CloudGenjinInfo tempInfo) {
		// Fills the subscription or contract rows from a loaded record: voice or text, main
		// photos, times, building parts, layout, amounts and income rows, then loads the building
		// list to resolve ids for the saved names.
		initVocieorText(tempInfo);
		String imageStr = tempInfo.images;
		String[] myimages = null;
		if (!StringUtils.isNullOrEmpty(imageStr)) {
			myimages = imageStr.split("\\|");
		}
		// Main photos are shown up to the current state's limit. pic_map has no entry for the
		// plain and neutral states, so this assumes a subscription or contract page.
		showNetPic(myimages, infos, imagPicArr, imagDelArr, pic_map.get(currentPage).intValue(), MAX_PIC_NUM);
		tv_commission.setText("");
		tv_allowance.setText("");
		// Subscription shows price and subscription time. Commission and allowance were cleared
		// just above, so the user picks them again before saving.
		if (CurrentState.RENGOU.getTag().equals(currentPage.getTag())) {
			rl_rengou_price.setVisibility(View.VISIBLE);
			rl_rengou_time.setVisibility(View.VISIBLE);
			rl_qianyue_time.setVisibility(View.GONE);
			et_current_price.setText(tempInfo.total);
			// Slash-separated server times are redisplayed in dashed form; if parsing fails, the
			// raw text is kept.
			if (!StringUtils.isNullOrEmpty(tempInfo.rengou_time) && tempInfo.rengou_time.contains("/")) {
				try {
					Date date = dateFormat1.parse(tempInfo.rengou_time);
					tv_rengou_time.setText(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					tv_rengou_time.setText(tempInfo.rengou_time);
				}
			} else {
				tv_rengou_time.setText(tempInfo.rengou_time);
			}
		} else {
			rl_rengou_price.setVisibility(View.GONE);
			rl_rengou_time.setVisibility(View.GONE);
			rl_genjin_money_path.setVisibility(View.VISIBLE);
			rl_qianyue_time.setVisibility(View.VISIBLE);
			rl_genjin_qianyue_price.setVisibility(View.VISIBLE);
			et_qianyue_total.setText(rengouGenjin.dealmoney);
			// A contract with no saved time defaults to now and starts with empty proof slots;
			// otherwise the saved proof images are loaded.
			if (StringUtils.isNullOrEmpty(rengouGenjin.qianyue_time)) {
				tv_qianyue_time.setText(dateFormat.format(new Date()));
				showPic(tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length, imagtepiArr.length);
			} else {
				// Only slash-separated times are rewritten into tv_qianyue_time.
				if (rengouGenjin.qianyue_time.contains("/")) {
					try {
						Date date = dateFormat1.parse(rengouGenjin.qianyue_time);
						tv_qianyue_time.setText(dateFormat.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
						tv_qianyue_time.setText(rengouGenjin.qianyue_time);
					}
				}
				String special_imgStr = tempInfo.special_img;
				String[] special_images = null;
				if (!StringUtils.isNullOrEmpty(special_imgStr)) {
					special_images = special_imgStr.split("\\|");
				}
				showNetPic(special_images, tepiimaglist, imagtepiArr, imagtepiDelArr, imagtepiArr.length,
						imagtepiArr.length);
			}
			if (StringUtils.isNullOrEmpty(rengouGenjin.paytype)) {
				tv_genjin_money_tip.setText(pay_method[0]);
			} else {
				int paytype = 0;
				try {
					paytype = Integer.valueOf(rengouGenjin.paytype);
				} catch (Exception e) {
					// 非数字按默认付款方式处理
				}
				// "2" shows full payment and "3" instalments (pay_method index paytype - 1). "1",
				// "0" and non-numeric values all fall back to loan.
				switch (paytype) {
				case 2:
				case 3:
					tv_genjin_money_tip.setText(pay_method[paytype - 1]);
					break;
				default:
					tv_genjin_money_tip.setText(pay_method[0]);
					break;
				}
			}
			if ("贷款".equals(tv_genjin_money_tip.getText().toString().trim())) {
				rl_genjin_pay_money.setVisibility(View.VISIBLE);
				et_pay_money.setText(rengouGenjin.paymoney);
			} else {
				rl_genjin_pay_money.setVisibility(View.GONE);
			}
		}
		// A flag of "1" means the part was typed: the picker shows "Other" and the typed value
		// goes into the input row. Otherwise the picker shows the value itself and the input row
		// is hidden and emptied.
		if ("1".equals(tempInfo.islounum)) {
			rl_projname_input.setVisibility(View.VISIBLE);
			et_projname.setText(tempInfo.lounum);
			tv_projname.setText("其他");
		} else {
			tv_projname.setText(tempInfo.lounum);
			rl_projname_input.setVisibility(View.GONE);
			et_projname.setText("");
		}
		et_projname.clearFocus();
		if ("1".equals(tempInfo.isdanyuan)) {
			rl_unit_input.setVisibility(View.VISIBLE);
			et_unit.setText(tempInfo.danyuan);
			tv_unit.setText("其他");
		} else {
			tv_unit.setText(tempInfo.danyuan);
			rl_unit_input.setVisibility(View.GONE);
			et_unit.setText("");
		}
		et_unit.clearFocus();
		if ("1".equals(tempInfo.islouceng)) {
			rl_louceng_input.setVisibility(View.VISIBLE);
			et_louceng.setText(tempInfo.louceng);
			tv_louceng.setText("其他");
		} else {
			tv_louceng.setText(tempInfo.louceng);
			rl_louceng_input.setVisibility(View.GONE);
			et_louceng.setText("");
		}
		et_louceng.clearFocus();
		if ("1".equals(tempInfo.isfangnum)) {
			rl_house_num_input.setVisibility(View.VISIBLE);
			et_house_num.setText(tempInfo.fangnum);
			tv_house_num.setText("其他");
		} else {
			tv_house_num.setText(tempInfo.fangnum);
			rl_house_num_input.setVisibility(View.GONE);
			et_house_num.setText("");
		}
		et_house_num.clearFocus();
		et_area.setText(tempInfo.area);
		et_area.clearFocus();
		et_real_allowance.setText(tempInfo.butie);
		et_real_allowance.clearFocus();
		et_sure_money.setText(tempInfo.rengoumoney);
		et_sure_money.clearFocus();
		String huxing = tempInfo.HuXing_Combo;
		tv_huxing.setText(huxing);
		if (!StringUtils.isNullOrEmpty(huxing)) {
			// Takes the single character before each unit character plus the unit itself; if
			// CHOOSE_1 is "室", "3室2厅" gives CHOOSE_TYPE1 "3室", so the layout wheels reopen on the
			// saved choice.
			if (huxing.contains(CHOOSE_1)) {
				CHOOSE_TYPE1 = huxing.substring(huxing.indexOf(CHOOSE_1) - 1, huxing.indexOf(CHOOSE_1) + 1);
			}
			if (huxing.contains(CHOOSE_2)) {
				CHOOSE_TYPE2 = huxing.substring(huxing.indexOf(CHOOSE_2) - 1, huxing.indexOf(CHOOSE_2) + 1);
			}
			if (huxing.contains(CHOOSE_3)) {
				CHOOSE_TYPE3 = huxing.substring(huxing.indexOf(CHOOSE_3) - 1, huxing.indexOf(CHOOSE_3) + 1);
			}
			if (huxing.contains(CHOOSE_4)) {
				CHOOSE_TYPE4 = huxing.substring(huxing.indexOf(CHOOSE_4) - 1, huxing.indexOf(CHOOSE_4) + 1);
			}
		}
		// 按付费方式显示收入
		if (!StringUtils.isNullOrEmpty(tempInfo.chargepattern) && fufeiMap.get(tempInfo.chargepattern.trim()) != null) {
			// Member-paid shows only member income, enterprise-paid adds the commission row and
			// enterprise income, and both shows both with their sum as total income.
			int pattern = fufeiMap.get(tempInfo.chargepattern.trim()).intValue();
			switch (pattern) {
			case 0:
				rl_commission.setVisibility(View.GONE);
				rl_huyuan_income.setVisibility(View.VISIBLE);
				rl_qudao_qiye_yongjin.setVisibility(View.GONE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_huyuan_income.setText(tempInfo.ChannelMemberIncome);
				tv_real_income.setText(tempInfo.ChannelMemberIncome);
				break;
			case 1:
				rl_commission.setVisibility(View.VISIBLE);
				rl_huyuan_income.setVisibility(View.GONE);
				rl_qudao_qiye_yongjin.setVisibility(View.VISIBLE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_qudao_qiye_yongjin.setText(tempInfo.ChannelEnterpriseIncome);
				tv_real_income.setText(tempInfo.ChannelEnterpriseIncome);
				break;
			case 2: {
				rl_commission.setVisibility(View.VISIBLE);
				rl_qudao_qiye_yongjin.setVisibility(View.VISIBLE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_huyuan_income.setText(tempInfo.ChannelMemberIncome);
				et_qudao_qiye_yongjin.setText(tempInfo.ChannelEnterpriseIncome);
				// Unparsable incomes count as 0, so member 100 and enterprise 50.5 give "150.50",
				// while member 100 and enterprise "" give "100.00".
				Double income = 0.0;
				try {
					income = Double.valueOf(tempInfo.ChannelMemberIncome);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Double qiye = 0.0;
				try {
					qiye = Double.valueOf(tempInfo.ChannelEnterpriseIncome);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BigDecimal bigDecimal = new BigDecimal(df.format(income.doubleValue() + qiye.doubleValue()));
				tv_real_income.setText(bigDecimal.toString());
				break;
			}
			default:
				break;
			}
		} else {
			rl_huyuan_income.setVisibility(View.GONE);
			rl_qudao_qiye_yongjin.setVisibility(View.GONE);
			rl_real_income.setVisibility(View.GONE);
		}
		// Loads the building list in the background so dongid and danyuan match the saved names
		// before the user opens the unit or floor pickers.
		new GetLouListAsy().execute(new String[]{"310.aspx"});
	}

	
	
	
	
	/**
	 * Validates and copies the building part fields, layout and amounts into rengouGenjin, in a
	 * fixed order, stopping with a toast at the first missing value. For each building part the
	 * picker text is required; "Other" also requires typed text, and then the is* flag becomes "1"
	 * and the typed value is stored.
	 */
	private boolean isRengouTrue(){
		String lounum_tv = tv_projname.getText().toString().trim();//楼号
		String lounum = et_projname.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(lounum_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(lounum_tv) &&  "其他".equals(lounum_tv) && StringUtils.isNullOrEmpty(lounum)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(lounum_tv)){
				rengouGenjin.islounum = "1";
				rengouGenjin.lounum = lounum;
			}else{
				rengouGenjin.islounum ="0";
				rengouGenjin.lounum = lounum_tv;
			}
		}
		String danyuan_tv = tv_unit.getText().toString().trim();//单元号
		String danyuan = et_unit.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(danyuan_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(danyuan_tv) &&  "其他".equals(danyuan_tv) && StringUtils.isNullOrEmpty(danyuan)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(danyuan_tv)){
				rengouGenjin.isdanyuan = "1";
				rengouGenjin.danyuan = danyuan;
			}else{
				rengouGenjin.isdanyuan ="0";
				rengouGenjin.danyuan = danyuan_tv;
			}
		}
		String louceng_tv = tv_louceng.getText().toString().trim();//楼层
		String louceng = et_louceng.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(louceng_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(louceng_tv) &&  "其他".equals(louceng_tv) && StringUtils.isNullOrEmpty(louceng)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(louceng_tv)){
				rengouGenjin.islouceng = "1";
				rengouGenjin.louceng = louceng;
			}else{
				rengouGenjin.islouceng ="0";
				rengouGenjin.louceng = louceng_tv;
			}
		}
		
		
		String fangnum_tv = tv_house_num.getText().toString().trim();//房号
		String fangnum = et_house_num.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(fangnum_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(fangnum_tv) &&  "其他".equals(fangnum_tv) && StringUtils.isNullOrEmpty(fangnum)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(fangnum_tv)){
				rengouGenjin.isfangnum = "1";
				rengouGenjin.fangnum = fangnum;
			}else{
				rengouGenjin.isfangnum ="0";
				rengouGenjin.fangnum = fangnum_tv;
			}
		}
		
		
		
		
		
		// The layout text is stored as displayed; SaveDetailAsy sends the compact digit form built
		// from CHOOSE_TYPE1..4 instead.
		String huxing = tv_huxing.getText().toString().trim();//户型
		if(StringUtils.isNullOrEmpty(huxing)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
			
		}else{
			rengouGenjin.HuXing_Combo = huxing;
		}
		
		String area = et_area.getText().toString().trim();//面积
		if(StringUtils.isNullOrEmpty(area)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
			
		}else{
			rengouGenjin.area = area;
		}
		
		
		// Commission is required only while its row is visible; its trailing unit character is
		// dropped, so "1500.00元" is stored as "1500.00".
		String commission = tv_commission.getText().toString().trim();
		if(rl_commission.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(commission)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if(!StringUtils.isNullOrEmpty(commission)){
				rengouGenjin.commission =  commission.substring(0,commission.length()-1);
			}
		}
		
		String butie = et_real_allowance.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(butie)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.butie =  butie;
		}
		
		//应收补贴

		String surebutie = tv_allowance.getText().toString().trim();
		// The expected subsidy is always required and loses its last character, the unit added by
		// onActivityResult.
		if(StringUtils.isNullOrEmpty(surebutie)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.ying_butie = surebutie.substring(0,surebutie.length()-1);
		}
		//确定认购
		
		
		String rengoumoney = et_sure_money.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(rengoumoney)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.rengoumoney= rengoumoney;
		}
		
		// Income fields are required only while their rows are visible, but the text is copied
		// either way, so a hidden row stores whatever it last held.
		String huiyuan_money = et_huyuan_income.getText().toString().trim();//会员收入
		if(rl_huyuan_income.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(huiyuan_money)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.ChannelMemberIncome = huiyuan_money;
		}
		
		String qudao_money = et_qudao_qiye_yongjin.getText().toString().trim();//渠道企业佣金
		if(rl_qudao_qiye_yongjin.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(qudao_money)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.ChannelEnterpriseIncome = qudao_money;
		}
		
		
		// Total income is copied from the derived field kept up to date by the two income
		// watchers.
		rengouGenjin.ChannelActualIncome = tv_real_income.getText().toString().trim();//最终实际收入
		
		
		return true;
	}
	
	private int voiceTickWhat;
	/**
	 * 判断时间是否在现在时间前的n天之前
	 * @param time
	 * @return
	 */
	private boolean isTreekWeedIFromNow(String time,int n){
		// Returns true when the hour-precision time is more than n whole days before the current
		// hour; n = 3 means more than 259,200,000 ms. A parse failure returns false.
		boolean isIn = false ;
		
		try {
			String str = StringUtils.getStringDate();
			Date nowDate = sdf.parse(str);
			Date parseDate = sdf.parse(time);
			if(nowDate.getTime()-parseDate.getTime()>n*24*60*60*1000){
				isIn = true;
			}else{
				isIn = false ;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isIn;
		
	}
	
	

	/**
	 * Stops playback and closes the popups and dialogs so none of them outlives the window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;
		if(mPopWindow_5s!=null && mPopWindow_5s.isShowing()){
			mPopWindow_5s.dismiss();
		}
		mPopWindow_5s = null;
		if(mPopWindow!=null && mPopWindow.isShowing()){
			mPopWindow.dismiss();
		}
		mPopWindow = null;
		
		if(dialog!=null &&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
		
		if(mProcessDialog!=null &&mProcessDialog.isShowing()){
			mProcessDialog.dismiss();
		}
		mProcessDialog = null;
	}

	/***  保存焦点进度 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the recording, the picked photo path, the status buttons and the page state across
		// recreation. The page is stored as its tag, so getCurrentpage restores CHENGJIAO as
		// QIANYUE and NOT, whose tag is null, as CHANGGUI.
		super.onSaveInstanceState(outState);
		outState.putString("cVoiceFilePath", cVoiceFilePath);
		outState.putInt("voiceTime", voiceTime);
		outState.putString("voiceNetPath",voiceNetPath);
		outState.putInt("viiceSize",viiceSize);
		outState.putString("imagePath",imagePath);
		outState.putString("currentBtnTag",currentBtnTag);
		outState.putString("currentPage",currentPage.getTag());
	}

	/***   回复进度*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cVoiceFilePath = savedInstanceState.getString("cVoiceFilePath");
		voiceNetPath = savedInstanceState.getString("voiceNetPath");
		viiceSize =  savedInstanceState.getInt("viiceSize");
		voiceTime =  savedInstanceState.getInt("voiceTime");
		imagePath =  savedInstanceState.getString("imagePath");
		currentBtnTag = savedInstanceState.getString("currentBtnTag");
		String current = savedInstanceState.getString("currentPage");
		// Only currentPage and the button highlight are restored here; the rows for that page are
		// not rebuilt by this method.
		currentPage = getCurrentpage(current);
		chageBtnState2(currentBtnTag);
	}
	/**
	 * Shown when the server answers 16401. "Yes" revalidates and saves again as a draft; "No"
	 * leaves the follow-up unsaved and shows a hint.
	 */
	private void showTipMsgDialog(String text){
		SolvivoDialog.Builder ab = new SolvivoDialog.Builder(mContext).setMessage(text);
		ab.setCancelable(false);
		ab.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isValid(true)){
					saveDate(true);
				}
				dialog.dismiss();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Utils.toast(mContext, "请客户验证搜房通行证后再跟进到访~！");
			}
		}).create().show();
	}
	
	
	/**
	 * Turns the text area into a voice bubble for the local file and starts uploading it to
	 * 267.aspx. On success voiceNetPath is stored and isFail cleared; on failure a toast and the
	 * retry icon appear. Until then the progress spinner shows.
	 */
	private void sendMessage(String msg,final String cVoiceFilePath){
		UtilsLog.i(TAG,"filePostUpload sendMessage = "+msg);
	
		ll_text_content.setVisibility(View.GONE);
		ll_chat_list_voice.setVisibility(View.VISIBLE);
		ll_chat_list_voice_play.setVisibility(View.VISIBLE);
		tv_chat_list_voice_time.setVisibility(View.VISIBLE);

		iv_fail.setVisibility(View.GONE);
		pb_chat_list_voice.setVisibility(View.GONE);

		// Field 1 of "kb;seconds;x;y" is the duration shown in the bubble and used for its width.
		final String size = msg.split(";")[1];
		tv_chat_list_voice_time.setText(size+"''" +" ");
		// Same width formula as initVocieorText: half of (width - 90 dp), plus one step per 5
		// seconds after the first, plus 1 px, capped at 350.
		int voice_long_1 = (width - (int)(scal*90+0.5f))/2 + (((Integer.valueOf(Integer.valueOf(size)-1)) / 5) *((width - (int)(scal*90+0.5f))/24)+1);
		voice_long_1 = voice_long_1 > 350 ? 350 : voice_long_1;
		params = new LinearLayout.LayoutParams(voice_long_1, LinearLayout.LayoutParams.WRAP_CONTENT);
	
		ll_chat_list_voice_play.setLayoutParams(params);

		iv_chat_list_voice.setClickable(false);
		ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_chat_list_voice_play.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg_h));
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ll_chat_list_voice_play.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg));
						return true;
					}
				}).sendEmptyMessageDelayed(0, 600);
				if(Utils.checkSDCardPresent()){
					if (voiceDecoder == null){
						// Plays the local file directly, so a note can be replayed before its
						// upload finishes.
						voiceDecoder = new VoiceDecoder(cVoiceFilePath);
						voiceDecoder.startPlay();
					}
					switchPicture(iv_chat_list_voice, Integer.valueOf(size), cVoiceFilePath);
				}else{
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

			}
		});

		pb_chat_list_voice.setVisibility(View.VISIBLE);
		filePostUpload = new FilePostUpload_XFB(new FileBackDataI() {
				@Override
				public void onPostBack(String path, boolean isSuccess,Object data) {
				pb_chat_list_voice.setVisibility(View.GONE);
				UtilsLog.i(TAG,"filePostUpload voice = "+path +"|"+isSuccess);
				if(isSuccess){
					voiceNetPath = path;
					if(isFail){
					isFail = false;
				}
			}else{
				handler.sendEmptyMessage(C_SEND_FAIL);
				iv_fail.setVisibility(View.VISIBLE);	
			}
		}
	}, Apn.getHeadsNoZip(), mApp.getUserInfo_Xfb().city);
		filePostUpload.execute(NetConstants.HTTP_URL_XF + "267.aspx",cVoiceFilePath);
}
	
	
	/**
	 * The first call starts a one-second timer that counts arg1 down from time + 1 to 0, so
	 * mHandler stops playback about two seconds after the note's length; a 3-second note posts 4,
	 * 3, 2, 1, 0. A call while playing stops at once and shows the idle icon.
	 */
	public void switchPicture(final ImageView mImageView, final int time,final String data) {
		if( !isStartVoice){
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// Each run decrements before posting, so the first message carries time + 1.
				int i = time+2;
				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = voiceTickWhat;
					msg.arg1 = i;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}else{
			isStartVoice = false;
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}
			voiceDecoder = null;
			mTimer.cancel();
			mTimer.purge();
			mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
		}
	}

/**
 * 发送语音
 */
private void sendvoice() {
	// Runs when the countdown reaches 0 while the finger is still down. It stops recording and
	// sends the file with a length of exactly 60 seconds. issend keeps a release right after this
	// from sending the same note again.
	if(!issend){
		closeThreadTouch = false;	
		threadTouch = null;
		if (voiceEncoder != null) {
			try {
				voiceEncoder.stopRecord();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A state of 0 means the too-short popup is still showing; it is closed after 800 ms and
		// nothing is sent.
		if (state == 0) {	
			new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (mPopWindow != null && mPopWindow.isShowing()) {
						mPopWindow.dismiss();	
					}
					PopWindow.changeImg1();									
					state = 1;
					return true;
				}
			}).sendEmptyMessageDelayed(0, 800);
		} else {
			if (state == 1) {
				issend=true;
				UtilsLog.i("bai", issend+"state=1");
				voiceTime = 60;
				File f = new File(cVoiceFilePath);						
				viiceSize = (int) (f.length() / 1024l);
				StringBuffer sbuffer = new StringBuffer();
				sbuffer.append(viiceSize);
				sbuffer.append(";");
				sbuffer.append(voiceTime);
				sbuffer.append(";");
				String lan = LOCATION_X;
				String lng = LOCATION_Y;
				sbuffer.append(lan);
				sbuffer.append(";");
				sbuffer.append(lng);
				sendMessage(sbuffer.toString(), cVoiceFilePath);		
			}
			if (mPopWindow_5s != null) {
				mPopWindow_5s.dismiss();								
				mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");	
			}
			if (mPopWindow != null) {
				mPopWindow.dismiss();									
			}
			PopWindow.changeImg1();										
			state = 1;
		}
	}
}

	/**
	 * 拍照或选择相册图片
	 * 
	 * @param list
	 * @param max
	 * @param requsetcode
	 * @param which
	 */
	private void toPic(ArrayList<ImageInfo> list, int max, int requsetcode,
			int which) {
		// which 0 takes a photo into a fresh temp file while the list is under max; which 1 opens
		// the album picker with the current count, the limit and the list, and the picker returns
		// the whole selection.
		switch (which) {
		case 0:
			if (list != null && list.size() < max) {
				tempFile = AlbumAndComera.getTempPath();
				if (tempFile == null) {
					Utils.toast(mContext, "sd卡不可用");
					break;
				} else {
					startActivityForResult(
							IntentUtils.createShotIntent(tempFile),
							requsetcode);
				}
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case 1:
			Intent intent = new Intent(this, AblumsListActivity.class);
			intent.putExtra("isreselect", 1);
			if (list != null && list.size() > 0) {
				intent.putExtra("picnum", list.size());
			} else {
				intent.putExtra("picnum", 0);
			}
			intent.putExtra("maxpic", max);
			intent.putExtra("picturelist", list);
			startActivityForResult(intent, requsetcode);
			break;
		}
	}

	/**
	 * 选择图片dialog，拍照或相册
	 * 
	 * @param flag
	 */
	private void choosePicDialog(final int flag) {
		// Request codes are 101 for camera and 102 for album, multiplied by flag + 1: main photos
		// 101/102, visit slips 202/204, proof 303/306. uploadImage dispatches on these same
		// values.
		String[] items = { "拍照", "相册" };
		new AlertDialog.Builder(mContext).setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which 0 is the first item, the camera.
						int recode = 102;
						if (which == 0) {
							recode = 101;
						}
						if (flag == 1) {
							toPic(queimaglist, pic_map
									.get(CurrentState.DAOFANG), (flag + 1)
									* recode, which);
						} else if (flag == 2) {
							toPic(tepiimaglist, imagtepiArr.length,
									(flag + 1) * recode, which);
						} else {
							toPic(infos, pic_map.get(currentPage),
									(flag + 1) * recode, which);
						}
					}
				}).show();
	}

	/**
	 * 处理拍照或相册选择返回的图片
	 */
	private void uploadImage(final int requestCode, int resultCode, Intent data) {
		// Camera results are decoded, rotated, recompressed into the same file and appended to the
		// right list. Album results replace the whole list with the returned selection.
		if (requestCode == 101 || requestCode == 202 || requestCode == 303) {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					
					bitmap = null;

					// tempFile can be null when the activity was recreated while the camera was
					// open; the path is then read back from shared preferences.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext)
								.getStringForShare("tempfilepath",
										"tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Files above 1 MB start with a sample size of the size in MB rounded up;
						// 2.5 MB gives 3.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math
									.ceil(((float) tempFile.length())
											/ (float) (1024 * 1024));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Each OutOfMemoryError raises the sample size by one and tries again; a
						// success resets size to 1 for the next photo.
						do {
							try {
								options.inSampleSize = size;
								AlbumAndComera.rotate90(tempFile
										.getAbsolutePath());
								bitmap = ImageUtils.fitSizeImg(tempFile
										.getAbsolutePath());

								bitmap = BitmapFactory.decodeFile(tempFile
										.getAbsolutePath(), options);

								error = null;
								size = 1;
								break;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						} while (error != null);
						// The decoded bitmap is written back over the temp file as JPEG at quality
						// 80, and its path becomes imagePath for addPic or addQuePic.
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						}

					}
					if (requestCode == 101) {
						addPic(true);
					} else if (requestCode == 202){
						addQuePic(true, pic_map.get(CurrentState.DAOFANG),
								queimaglist, imagquePicArr, imagqueDelArr);
					} else if (requestCode == 303){
						addQuePic(true, imagtepiArr.length, tepiimaglist,
								imagtepiArr, imagtepiDelArr);
					}
				}
			});
		} else {
			// Only result codes 2, 11, 12 and 20 with a non-null "imageinfo" list are used; other
			// album results leave the lists unchanged.
			if (resultCode == 2
					|| resultCode == 11
					|| resultCode == 12
					|| resultCode == 20) {
				if (data != null
						&& (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo") != null) {
					if (requestCode == 102) {
						infos = (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo");
						
						addPic(false);
					} else if (requestCode == 204){
						queimaglist = (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo");
						addQuePic(false, pic_map.get(CurrentState.DAOFANG),
								queimaglist, imagquePicArr, imagqueDelArr);
					}else if (requestCode == 306){
						tepiimaglist = (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo");
						addQuePic(false, imagtepiArr.length, tepiimaglist,
								imagtepiArr, imagtepiDelArr);
					}
				}
			}
		}
	}

	/**
	 * 到访登记图片选择后加载到显示区域
	 * 
	 * @param isCarma
	 */
	private void addQuePic(boolean isCarma, int desnum,
			ArrayList<ImageInfo> list, RemoteImageView[] picArr,
			ImageView[] delArr) {
		// Appends a newly taken photo when one is waiting, then redraws the grid up to desnum
		// slots.
		if (list == null) {
			list = new ArrayList<ImageInfo>();
		}
		if (isCarma && !StringUtils.isNullOrEmpty(imagePath)) {
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			info.isSelected = true;
			list.add(info);
			imagePath = null;
		}
		showquekePic(desnum, list, picArr, delArr);
	}

	/**
	 * 图片选择后加载到显示区域
	 * 
	 * @param isCarma
	 */
	private void addPic(boolean isCarma) {
		// Appends a newly taken photo to the main list, then redraws with the current page's
		// limit.
		if (infos == null) {
			infos = new ArrayList<ImageInfo>();
		}
		if (isCarma && !StringUtils.isNullOrEmpty(imagePath)) {
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			info.isSelected = true;
			infos.add(info);
			imagePath = null;
		}
		showPic(infos, imagPicArr, imagDelArr,
				pic_map.get(currentPage),MAX_PIC_NUM);
	}



	/**
	 * 加载网络图展示
	 * 
	 * @param list
	 * @param picArr
	 */
	private void showNetPic(String[] images, ArrayList<ImageInfo> list,
			RemoteImageView[] picArr, ImageView[] delArr, int desnum, int max) {
		// Rebuilds list from the URL array as remote entries and fills slots 0..size-1. If size <
		// desnum, slot size becomes the add button, and slots size+1..max-1 are hidden. With 2
		// URLs and 5 slots: slots 0-1 images, slot 2 add, 3-4 hidden.
		int size = 0;
		if (images != null && images.length > 0) {
			size = images.length;
		}
		list.clear();
		ImageInfo imageInfo = null;
		for (int i = 0; i < size; i++) {
			imageInfo = new ImageInfo();
			imageInfo.imagePath = images[i];

			if (!StringUtils.isNullOrEmpty(imageInfo.imagePath)) {
				imageInfo.isNetImage = true;
				picArr[i].setNewImage(imageInfo.imagePath, false);
				picArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				picArr[i].setVisibility(View.VISIBLE);
				delArr[i].setVisibility(View.VISIBLE);
				picArr[i].setLayoutParams(layoutParams);
				list.add(imageInfo);
				// Filled slots ignore taps, so only the delete icon acts on them; only the add
				// slot opens the picker.
				picArr[i].setClickable(false);
				delArr[i].setClickable(true);
			}
		}
		if (size < desnum) {
			picArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			picArr[size].setLayoutParams(layoutParams);
			picArr[size].setVisibility(View.VISIBLE);
			delArr[size].setVisibility(View.GONE);
			picArr[size].setClickable(true);
			delArr[size].setClickable(true);
		}
		for (int i = size + 1; i < max; i++) {
			picArr[i].setVisibility(View.GONE);
			delArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 加载到访登记图片显示
	 * 
	 * @param list
	 * @param picArr
	 */
	private void showquekePic(int desnum, ArrayList<ImageInfo> list,
			RemoteImageView[] picArr, ImageView[] delArr) {
		// Like showPic, but an image already in the list is shown from its URL when it is remote
		// and decoded from disk when it is local.
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		ImageInfo imageInfo;
		for (int i = 0; i < size; i++) {
			imageInfo = list.get(i);
			if (imageInfo.isNetImage) {
				picArr[i].setNewImage(imageInfo.imagePath, false);
			} else {
				Bitmap bitmap = getBitmapFromSD(imageInfo);
				picArr[i].setImageBitmap(bitmap);
			}
			picArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			picArr[i].setVisibility(View.VISIBLE);
			delArr[i].setVisibility(View.VISIBLE);
			picArr[i].setLayoutParams(layoutParams);
			picArr[i].setClickable(false);
			delArr[i].setClickable(true);
		}
		if (size < desnum) {
			picArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			picArr[size].setVisibility(View.VISIBLE);
			delArr[size].setVisibility(View.GONE);
			picArr[size].setClickable(true);
			delArr[size].setClickable(true);
		}
		for (int i = size + 1; i < desnum; i++) {
			picArr[i].setVisibility(View.GONE);
			delArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 图片显示
	 */
	private void showTepiPic() {
		// Redraws the proof grid after a deletion, using the slot count as the limit.
		int size = tepiimaglist.size();
		ImageInfo imageInfo;
		int desnum = imagtepiArr.length;
		for (int i = 0; i < size; i++) {
			imageInfo = tepiimaglist.get(i);
			if (imageInfo.isNetImage) {
				imagtepiArr[i].setNewImage(imageInfo.imagePath, false);
			} else {
				Bitmap bitmap = getBitmapFromSD(imageInfo);
				imagtepiArr[i].setImageBitmap(bitmap);
			}
			imagtepiArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			imagtepiArr[i].setVisibility(View.VISIBLE);
			imagtepiDelArr[i].setVisibility(View.VISIBLE);
			imagtepiArr[i].setLayoutParams(layoutParams);
			imagtepiArr[i].setClickable(false);
			imagtepiDelArr[i].setClickable(true);
		}
		if (size < desnum) {
			imagtepiArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			imagtepiArr[size].setVisibility(View.VISIBLE);
			imagtepiDelArr[size].setVisibility(View.GONE);
			imagtepiArr[size].setClickable(true);
			imagtepiDelArr[size].setClickable(true);
		}
		for (int i = size + 1; i < desnum; i++) {
			imagtepiArr[i].setVisibility(View.GONE);
			imagtepiDelArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 图片显示
	 * 
	 * @param list
	 * @param picArr
	 */
	private void showPic(ArrayList<ImageInfo> list, RemoteImageView[] picArr,
			ImageView[] delArr, int desnum,int max) {
		// With 3 photos and limits 5 and 7, slots 0-2 show photos, slot 3 is the add button and
		// slots 4-6 are hidden.
		int size = list.size();
		ImageInfo imageInfo;
		for (int i = 0; i < size; i++) {
			imageInfo = list.get(i);
			if (imageInfo.isNetImage) {
				picArr[i].setNewImage(imageInfo.imagePath, false);
			} else {
				Bitmap bitmap = getBitmapFromSD(imageInfo);
				picArr[i].setImageBitmap(bitmap);
			}
			picArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			picArr[i].setVisibility(View.VISIBLE);
			delArr[i].setVisibility(View.VISIBLE);
			picArr[i].setLayoutParams(layoutParams);
			picArr[i].setClickable(false);
			delArr[i].setClickable(true);
		}
		if (size < desnum) {
			picArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			picArr[size].setVisibility(View.VISIBLE);
			delArr[size].setVisibility(View.GONE);
			picArr[size].setClickable(true);
			delArr[size].setClickable(true);
		}
		for (int i = size + 1; i < max; i++) {
			picArr[i].setVisibility(View.GONE);
			delArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 从SD卡中获取图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getBitmapFromSD(ImageInfo image) {
		// Prefers the stored thumbnail and falls back to a downscaled copy of the original when
		// the thumbnail is missing or cannot be decoded. Decode errors are swallowed and give
		// null.
		Bitmap bitmap = null;
		if (image != null) {
			String thumbPath = image.thumbnailPath;
			String sourcePath = image.imagePath;
			String path = null;
			boolean isThumbPath = false;
			if (!StringUtils.isNullOrEmpty(thumbPath)) {
				path = thumbPath;
				isThumbPath = true;
			} else if (!StringUtils.isNullOrEmpty(sourcePath)) {
				path = sourcePath;
				isThumbPath = false;
			} else {
				return null;
			}
			if (StringUtils.isNullOrEmpty(path)) {// 路径为空
				bitmap = ImageUtils.drawableToBitmap(getResources()
						.getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
			} else {
				try {
					if (isThumbPath) {
						bitmap = BitmapFactory.decodeFile(thumbPath);
						if (bitmap == null) {// 压缩的缩略图丢失，根据原始图片生成
							bitmap = revitionImageSize(sourcePath);
						}
					} else {
						bitmap = revitionImageSize(sourcePath);
					}
				} catch (Exception e) {
				}

			}
		} else {
			bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(
					R.drawable.zxchat_chat_not_load_or_upload));
		}
		return bitmap;
	}

	/**
	 * 等比例缩放
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		// Reads only the bounds first, then finds the smallest power of two that brings both sides
		// to 256 px or less. 3000 x 2000 needs i = 4 (187 x 125), so the image is decoded with
		// inSampleSize 16.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		int size = 256;
		while (true) {
			if ((options.outWidth >> i <= size)
					&& (options.outHeight >> i <= size)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				break;
			}
			i += 1;
		}
		return bitmap;
	}

    private void showRengogDialog() {
        // The dialog builder is created once with its items listener; later calls only show it
        // again.
        if (alertDialog != null && alertDialog.create().isShowing()) {
        } else {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setItems(R.array.gengou_choice, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 saves a draft after validation. Item 1 submits, and needs at
                        // least one main photo and at least one visit slip on top of validation.
                        switch (which) {
                            case 0: // 存草稿
                                if (isValid(false)) {
                                    ArrayList<String> list = createImage(urlsBuilder, infos);
                                    isUploadPic(true, list);
                                }
                                break;
                            case 1: // 提交认购
                                if (isValid(false)) {
                                    if (infos != null && infos.size() == 0) {
                                        Utils.toast(mContext, "上传认购协议后才可提交审核，请保存草稿");
                                        break;
                                    } else if ((images == null || images.length == 0) && (queimaglist == null || queimaglist.size() == 0)) {
                                        Utils.toast(mContext, "至少上传一张确客单图片才可提交审核");
                                        break;
                                    }
                                    ArrayList<String> list = createImage(urlsBuilder, infos);
                                    isUploadPic(false, list);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }

    @SuppressWarnings("deprecation")
    private void showTimeDialog(final TextView textView) {
        // Opens the date-time wheels at the field's current value or at now. Confirming rejects
        // any time in the future; a time different from last_time clears commission and allowance,
        // which depend on it.
        Utils.hideSoftKeyBoard(this);
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        View popView = LayoutInflater.from(mContext).inflate(
                R.layout.xfb_calendar_type_picker, null);
        tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setTextSize(14);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        String time = textView.getText().toString();
        if (StringUtils.isNullOrEmpty(time)) {
            time = StringUtils.getCurrentFormatTime(dateFormat, new Date());
        }
        tv_set_time_pop.setText(time);
        tv_set_time_pop.setTextSize(14);
        Calendar cal = Calendar.getInstance();
        Date date = StringUtils.getStringToDate(dateFormat, time);
        if (date != null) {
            cal.setTime(date);
        } else {
            cal.setTime(new Date());
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
        wheel_year.setViewAdapter(new NumericWheelAdapter(mContext,
                START_YEAR, END_YEAR));
        wheel_year.setCyclic(true);
        // Year index is the offset from START_YEAR. The wheel is cyclic, so scrolling past
        // END_YEAR wraps to START_YEAR.
        wheel_year.setCurrentItem(year - START_YEAR);
        wheel_year.addChangingListener(wheelListener_year);
        wheel_year.addScrollingListener(scrolledListener);

        wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
        wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
        wheel_month.setCyclic(true);
        wheel_month.setCurrentItem(month);
        wheel_month.addChangingListener(wheelListener_month);
        wheel_month.addScrollingListener(scrolledListener);

        wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
        wheel_day.setCyclic(true);
        // Sets the day range for the opening month before the current day is selected; February
        // uses the leap-year rule.
        if (list_big.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
            }
        }
        wheel_day.setCurrentItem(day - 1);
        wheel_day.addChangingListener(changedListener);
        wheel_day.addScrollingListener(scrolledListener);

        wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
        wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));
        wheel_hour.setCyclic(true);
        wheel_hour.setCurrentItem(hour);
        wheel_hour.addChangingListener(changedListener);
        wheel_hour.addScrollingListener(scrolledListener);

        wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);
        wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59,
                "%02d"));
        wheel_minute.setCyclic(true);
        wheel_minute.setCurrentItem(minute);
        wheel_minute.addChangingListener(changedListener);
        wheel_minute.addScrollingListener(scrolledListener);

        wheel_second = (WheelView) popView.findViewById(R.id.wheel_second);
        wheel_second.setVisibility(View.VISIBLE);
        wheel_second.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59,
                "%02d"));
        wheel_second.setCyclic(true);
        wheel_second.setCurrentItem(second);
        wheel_second.addChangingListener(changedListener);
        wheel_second.addScrollingListener(scrolledListener);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds "yyyy-MM-dd HH:mm:ss" from the wheels with two-digit padding so
                // dateFormat can parse it; month and day indexes are zero-based, hence the + 1.
                String time = wheel_year.getCurrentItem() + START_YEAR + "-"
                        + decimal.format(wheel_month.getCurrentItem() + 1)
                        + "-" + decimal.format(wheel_day.getCurrentItem() + 1)
                        + " " + decimal.format(wheel_hour.getCurrentItem())
                        + ":" + decimal.format(wheel_minute.getCurrentItem())
                        + ":" + decimal.format(wheel_second.getCurrentItem());
                if (!StringUtils.isNullOrEmpty(time)) {
                    try {
                        long rengou_long = dateFormat.parse(time).getTime();
                        long now_long = new Date().getTime();
                        if (rengou_long - now_long > 0) {
                            Utils.toast(mContext, "实际" + currentPage.getStatutStr() + "时间要小于当前时间！");
                        } else {
                            textView.setText(time);
                            // A changed time clears commission and allowance, because both lookups
                            // were made for the previous time.
                            if (!time.equals(last_time)) {
                                tv_commission.setText("");
                                tv_allowance.setText("");
                            }
                            dialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Utils.toast(mContext, "您重新录入时间！");
                        return;
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixes the dialog width at 300 dp.
        lp.width = (int) (300 * density);// 定义宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void updatePopText(WheelView wheel) {
        tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-"
                + decimal.format(wheel_month.getCurrentItem() + 1) + "-"
                + decimal.format(wheel_day.getCurrentItem() + 1) + " "
                + decimal.format(wheel_hour.getCurrentItem()) + ":"
                + decimal.format(wheel_minute.getCurrentItem()) + ":"
                + decimal.format(wheel_second.getCurrentItem()));
        tv_set_time_pop.setTextSize(14);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    protected void showWheelDialog(final TextView textview) {
        // Starts each layout wheel at the index of the current CHOOSE_TYPE label, or 0 when the
        // label is not found. Confirming with all four wheels at index 0 is refused.
        int wv_room_index = 0, wv_hall_index = 0, wv_toilet_index = 0, wv_kitchen_index = 0;
        for (int i = 0; i < choose_type1.length; i++) {
            if (CHOOSE_TYPE1.equals(choose_type1[i])) {
                wv_room_index = i;
            }
        }
        for (int i = 0; i < choose_type2.length; i++) {
            if (CHOOSE_TYPE2.equals(choose_type2[i])) {
                wv_hall_index = i;
            }
        }
        for (int i = 0; i < choose_type3.length; i++) {
            if (CHOOSE_TYPE3.equals(choose_type3[i])) {
                wv_toilet_index = i;
            }
        }
        for (int i = 0; i < choose_type4.length; i++) {
            if (CHOOSE_TYPE4.equals(choose_type4[i])) {
                wv_kitchen_index = i;
            }
        }
        Utils.hideSoftKeyBoard(CloudCustomerGenJinActivity.this);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.xfb_hometype_picker_forth, null);
        tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
        wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
        wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
        wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
        wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        initWheel(wv_room, choose_type1, wv_room_index);
        initWheel(wv_hall, choose_type2, wv_hall_index);
        initWheel(wv_toilet, choose_type3, wv_toilet_index);
        initWheel(wv_kitchen, choose_type4, wv_kitchen_index);

        tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3 + CHOOSE_TYPE4);

        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv_room.getCurrentItem() == 0 && wv_hall.getCurrentItem() == 0
                        && wv_toilet.getCurrentItem() == 0 && wv_kitchen.getCurrentItem() == 0) {
                    Utils.toast(mContext, "至少选择一项不为0");
                } else {
                    dialog.dismiss();
                    // The choices are written to CHOOSE_TYPE1..4 only on confirm, so cancelling
                    // keeps the previous layout.
                    CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
                    CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
                    CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
                    CHOOSE_TYPE4 = choose_type4[wv_kitchen.getCurrentItem()];
                    textview.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3 + CHOOSE_TYPE4);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (300 * density);// 定义宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    protected void updateHuxingPopText(WheelView wheel) {
        // Rebuilds the preview text from all four wheels so it always shows the full combination.
        tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()] + choose_type2[wv_hall.getCurrentItem()]
                + choose_type3[wv_toilet.getCurrentItem()] + choose_type4[wv_kitchen.getCurrentItem()]);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    private void initWheel(WheelView wv, String[] items, int selectItem) {
        // Layout wheels do not wrap, so the zero entry stays at the top.
        wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
        wv.setCurrentItem(selectItem);
        wv.addChangingListener(changedHuxingListener);
        wv.addScrollingListener(scrolledHuxingListener);
        wv.setCyclic(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 106 is the reply of the commission/allowance list. flag "1" stores a commission and
        // clears the allowance if the value changed. flag "2" stores the allowance, the online
        // flag and the layout used. An empty amount becomes "0.00"; any other amount gets the unit
        // character appended.
        if (requestCode == 106 && resultCode == 106) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String bundledate = bundle.getString("data");
                String dataStr = StringUtils.isNullOrEmpty(bundledate) ? "0.00" : bundle.getString("data") + "元";
                String flag = bundle.getString("flag");
                String sel_huxing = bundle.getString("sel_huxing");
                String isOnline = bundle.getString("isOnline");
                if ("1".equals(flag)) {
                    String str = tv_commission.getText().toString();
                    rengouGenjin.com_huxing = sel_huxing;
                    if (!dataStr.equals(str)) {
                        tv_commission.setText(dataStr);
                        tv_allowance.setText("");
                    }
                } else if ("2".equals(flag)) {
                    rengouGenjin.isOnline = isOnline;
                    tv_allowance.setText(dataStr);
                    rengouGenjin.butie_huxing = sel_huxing;
                    UtilsLog.i("blj", "onActivityResult----------isOnline =" + rengouGenjin.isOnline);
                    try {
                        et_real_allowance.setEnabled(true);
                        // On the contract page an allowance of 0 copies 0 into the actual-subsidy
                        // field and locks it, so no subsidy can be entered for that period.
                        if (!StringUtils.isNullOrEmpty(dataStr) && currentPage == CurrentState.QIANYUE) {
                            Float valueOf = Float.valueOf(bundledate);
                            if (valueOf == 0) {
                                et_real_allowance.setText(bundledate);
                                et_real_allowance.setEnabled(false);
                                Utils.toast(mContext, "该时间段签约的订单无购房补贴", true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Every other request code is a photo result.
            uploadImage(requestCode, resultCode, data);
        }
    }

	/**
	 * 清除以前选择的图片
	 * 
	 */
	private void clearPic() {
		// Empties the main, slip and proof lists when the status changes, so earlier picks are not
		// sent under the new status.
		if (infos != null && infos.size() > 0) {
			infos.clear();
		}
		if (queimaglist != null && queimaglist.size() > 0) {
			queimaglist.clear();
		}
		if (tepiimaglist != null && tepiimaglist.size() > 0) {
			tepiimaglist.clear();
		}
	}

	private void initMyPage() {

		// Applies the status stored in tempPage once GetRenGouInfoAsy has loaded its record: it
		// resets voice and text, sets the submit caption, clears photos, reads the is_other flags
		// and rebuilds the page.
		voiceNetPath = null;
		et_cloud_genjin.setText("");
		currentPage = tempPage;
		tempPage = null;
		setTitle("客户跟进");
		setRight1("提交");

		clearPic();
		String str = rengouGenjin.is_other;
		if (!StringUtils.isNullOrEmpty(str)) {
			louOther(rengouGenjin, str);
		}

		initPage();

	}

	// 解析 "键:值|键:值" 格式的附加信息
	private void louOther(CloudGenjinInfo info, String str) {
		// Parses "lounum:1|fangnum:0|louceng:0|danyuan:1", the same format SaveDetailAsy sends,
		// into the four is* flags; unknown keys are ignored.
		String[] fir = str.split("\\|");
		int size = fir.length;
		for (int i = 0; i < size; i++) {
			String[] sec = fir[i].split("\\:");
			if ("lounum".equals(sec[0])) {
				info.islounum = sec[1];
			}
			if ("fangnum".equals(sec[0])) {
				info.isfangnum = sec[1];
			}
			if ("louceng".equals(sec[0])) {
				info.islouceng = sec[1];
			}
			if ("danyuan".equals(sec[0])) {
				info.isdanyuan = sec[1];
			}
		}

	}

	/**
	 * Loads the saved record for the status in tempPage from 287.aspx. Code "16500" with exactly
	 * one item replaces rengouGenjin. For subscription the item's is_rengou must also be "100"
	 * before the page switches, otherwise its message is shown.
	 */
	class GetRenGouInfoAsy extends
			AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			// Dismissing the progress dialog also cancels the task, so backing out of the loading
			// dialog abandons the request.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetRenGouInfoAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("newcode", info.newcode);
					map.put("phone", info.mobile);
					map.put("mainid", info.mainid);
					map.put("salestatus", tempPage.getTag());
					QueryResult<CloudGenjinInfo> result = HttpApi
							.getQueryResultByPullXml(params[0], map, "info",
									CloudGenjinInfo.class);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("16500".equals(result.result)) {
					if (result.getList() != null && result.getList().size() == 1) {
						rengouGenjin = result.getList().get(0);
						// 认购时需先确认可以认购
						if (CurrentState.RENGOU.getTag().equals(
								tempPage.getTag())) {
							if ("100".equals(rengouGenjin.is_rengou)) {
								initMyPage();
							} else {
								Utils.toast(
										mContext,
										StringUtils
												.isNullOrEmpty(rengouGenjin.rengou_message) ? "数据获取失败,请重试！"
												: rengouGenjin.rengou_message,
										true);
							}
						}else {
							initMyPage();
						}
					} else {
						Utils.toast(mContext, "数据获取失败请重试", true);
					}
				} else {
					Utils.toast(mContext, result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}

	/**
	 * Loads site staff for a visit from 372.aspx. Code "100" with items fills persionlist and the
	 * name array and shows the staff row; "102" or an empty list hides the row.
	 */
	class GetDaofangPersionListAsy extends
			AsyncTask<String, Void, QueryResult<AnCahangInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetDaofangPersionListAsy.this.cancel(true);
				}
			});

		}

		@Override
		protected QueryResult<AnCahangInfo> doInBackground(String... params) {
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("aid", info.aid);

					QueryResult<AnCahangInfo> result = HttpApi
							.getQueryResultByPullXml(params[0], map, "item",
									AnCahangInfo.class);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<AnCahangInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.result)) {
					// 数据返回成功
					if (result.getList() != null && result.getList().size() > 0) {
						// 获取到数据
						rl_daofang_person.setVisibility(View.VISIBLE);
						if (persionlist != null) {
							persionlist.clear();
						} else {
							persionlist = new ArrayList<AnCahangInfo>();
						}
						persionlist.addAll(result.getList());
						rl_daofang_person.setVisibility(View.VISIBLE);
						int size = persionlist.size();
						choose_anchang = new String[size];
						for (int i = 0; i < size; i++) {
							choose_anchang[i] = persionlist.get(i).RealName;
						}
					} else {
						rl_daofang_person.setVisibility(View.GONE);
					}
				}else if ("102".equals(result.result)) {
					rl_daofang_person.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		}

	}

	/**
	 * Without dongid it loads buildings. With dongid and danyuan it loads that unit's floors.
	 * Either list is followed by "Other" and "Cancel" and opened in the building-part picker.
	 */
	class GetLoupInfoListAsy extends
			AsyncTask<String, Void, QueryResult<ProjnameList>> {

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			if (params != null && params[0] != null) {
				QueryResult<ProjnameList> result = null;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newcode", info.newcode);
				map.put("city", info.city);
				if (!StringUtils.isNullOrEmpty(dongid)) {
					map.put("dongid", dongid);
				}
				// 如果dongid与danyuan都不为空就请求楼层的列表
				if (!StringUtils.isNullOrEmpty(dongid)
						&& !StringUtils.isNullOrEmpty(danyuan)) {
					// danyuan is added only together with dongid, which is what makes the server
					// return floors.
					map.put("danyuan", danyuan);
				}
				try {
					result = HttpApi.getQueryResultByPullXml(params[0], map,
							"one", ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.result)) {
					// 如果只请求楼层
					if (!StringUtils.isNullOrEmpty(dongid)
							&& !StringUtils.isNullOrEmpty(danyuan)) {
						if (result.getList() != null
								&& result.getList().size() > 0) {
							if (loucenglist != null) {
								loucenglist.clear();
							}
							loucenglist.addAll(result.getList());
							int size = loucenglist.size();
							// Two extra cells hold "Other" and "Cancel" at size and size + 1,
							// matching the positions showFangDialog expects.
							loucengarray = new String[size + 2];
							for (int i = 0; i < size; i++) {
								loucengarray[i] = loucenglist.get(i).louceng;
							}
						} else {
							if (loucenglist == null) {
								loucenglist = new ArrayList<ProjnameList>();
							}
							if (loucenglist != null && loucenglist.size() > 0) {
								loucenglist.clear();
							}
							loucengarray = new String[2];
						}
						loucengarray[loucenglist.size()] = "其他";
						loucengarray[loucenglist.size() + 1] = "取消";
						showDialog("请选择楼层", loucengarray, tv_louceng,
								rl_louceng_input, 3);
					} else if (StringUtils.isNullOrEmpty(dongid)) {
						// dongid为空 提取dongname的列表
						if (result.getList() != null
								&& result.getList().size() > 0) {
							if (donglist != null) {
								donglist.clear();
							}
							donglist.addAll(result.getList());
							int size = donglist.size();
							dongarray = new String[size + 2];
							for (int i = 0; i < size; i++) {
								dongarray[i] = donglist.get(i).dongname;
							}
						} else {
							if (donglist == null) {
								donglist = new ArrayList<ProjnameList>();
							}
							if (donglist != null && donglist.size() > 0) {
								donglist.clear();
							}
							dongarray = new String[2];
						}
						dongarray[donglist.size()] = "其他";
						dongarray[donglist.size() + 1] = "取消";
						showDialog("请选择楼栋", dongarray, tv_projname,
								rl_projname_input, 3);
					}
				} else {
					Utils.toast(mContext, StringUtils
							.isNullOrEmpty(result.message) ? "信息获取失败，请重试！"
							: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}

	/**
	 * Asks 374.aspx whether the follow-up may move to tempPage. On "100", subscription, contract
	 * and deal chain to GetRenGouInfoAsy; other statuses are applied at once, and a visit also
	 * loads the site staff.
	 */
	class GetGenJinStatusAsy extends AsyncTask<String, Void, QueryResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetGenJinStatusAsy.this.cancel(true);
				}
			});

		}

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult result = null;
			if (params != null && params[0] != null) {

				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("newcode", info.newcode);
					map.put("phone", info.mobile);
					map.put("mainid", info.mainid);
					result = HttpApi.getBeanByPullXml(params[0], map, QueryResult.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			if (result != null) {
				if ("100".equals(result.result)) {
					String statusStr = tempPage.getStatutStr();// 根据跟进类型判断成不成功

					if (CurrentState.RENGOU.getStatutStr().equals(statusStr) || CurrentState.CHENGJIAO.getStatutStr().equals(statusStr)
							|| CurrentState.QIANYUE.getStatutStr().equals(statusStr)) {

						// Only one record load runs at a time; a previous one is cancelled first.
						if (rengouAsy != null) {
							rengouAsy.cancel(true);
							rengouAsy = null;
						}

						rengouAsy = new GetRenGouInfoAsy();
						rengouAsy.execute("287.aspx");// 获取认购人
					} else {
						// Same reset as choosing a plain follow-up: photos, voice and text are
						// cleared before initPage.
						clearPic();
						currentPage = tempPage;
						voiceNetPath = null;
						et_cloud_genjin.setText("");
						initPage();// 因为和拓客，跟进一起了，就在这里调用初始化界面
						if (CurrentState.DAOFANG.getStatutStr().equals(statusStr)) {
							GetDaofangPersionListAsy getDaofangPersionListAsy = new GetDaofangPersionListAsy();
							getDaofangPersionListAsy.execute("372.aspx");// 查询到访人列表
						}
					}

				} else if ("101".equals(result.result)) {
					Utils.toast(mContext, result.message, true);
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "获取失败请重试！" : result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/**
	 * Uploads either the main photos or the visit slips, then merges the returned URLs into the
	 * matching buffer in list order. Remote paths are kept and local ones are replaced in turn by
	 * the results, so [a-remote, b-local, c-local] with results [u1, u2] gives "a|u1|u2". The task
	 * then chains to the slip upload or to saving.
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;
		private boolean isDraft;
		private ArrayList<String> list;
		private ArrayList<String> quekelist;
		private boolean isneedQue;
		private boolean isQueke;

		public UploadTask(boolean isDraft, ArrayList<String> list, ArrayList<String> quekelist, boolean isneedQue, boolean isQueke) {
			this.isDraft = isDraft;
			this.list = list;
			this.quekelist = quekelist;
			this.isneedQue = isneedQue;
			this.isQueke = isQueke;
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			if (!this.isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo_Xfb().city);
					map.put("agentid", mApp.getUserInfo_Xfb().userid);
					ArrayList<String> images = new ArrayList<String>();
					// isQueke picks which list is uploaded; city and user id come from the
					// logged-in user.
					if (isQueke)
						list = HttpApi.uploadFiles(map, quekelist, false);// 上传缺客图片
					else
						list = HttpApi.uploadFiles(map, this.list, false);// 上传拓客图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// A cancelled task or closing window leaves the buffers and the save untouched.
			if (this.isCancel || isFinishing())
				return;
			if (isQueke) {
				if (urlsQuekeBuilder == null) {
					urlsQuekeBuilder = new StringBuffer();
				} else {
					urlsQuekeBuilder.delete(0, urlsQuekeBuilder.toString().length());
				}
			} else {
				if (urlsBuilder == null) {
					urlsBuilder = new StringBuffer();
				} else {
					urlsBuilder.delete(0, urlsBuilder.toString().length());
				}

			}

			if (result == null || result.equals("") || result.size() == 0) {
				mProcessDialog.dismiss();
				imagePath = "";
				Utils.toast(mContext, "上传图片失败");
			} else {
				for (int i = 0; i < result.size(); i++) {
					if (!result.get(i).startsWith("http://")) {
						isAllsuccess = false;
					}
				}
				if (isAllsuccess) {
					StringBuffer temp = new StringBuffer();
					int index = 0;
					int size = 0;

					if (isQueke)
						size = queimaglist.size();
					else
						size = infos.size();

					for (int i = 0; i < size; i++) {
						String imgUrl = null;
						ImageInfo imageInfo = null;
						if (isQueke)
							imageInfo = queimaglist.get(i);
						else
							imageInfo = infos.get(i);

						if (imageInfo.imagePath.startsWith("http://")) {
							imgUrl = imageInfo.imagePath;
						} else {
							if (index < result.size()) {
								imgUrl = result.get(index);
								index++;
							}
						}
						if (i == size - 1) {
							temp.append(imgUrl);
						} else {
							temp.append(imgUrl + "|");
						}
					}
					if (isQueke)
						urlsQuekeBuilder.append(temp);
					else
						urlsBuilder.append(temp);
					// With isneedQue false, the save happens now. After the main photos, local
					// slips are uploaded next, or, if every slip is already remote, the slip
					// buffer is rebuilt and the save happens. After the slips, the save happens.
					if (!isneedQue)// 如果只有拓客图片，就上传
						saveDate(isDraft);
					else if (isneedQue && !isQueke) {// 如果上传完拓客要上传缺客了，就上传缺客
						if (quekelist != null && quekelist.size() > 0)
							uploadPic(isDraft, null, quekelist, isneedQue, true);
						else {// 如果缺客只有网络图片，就不用上传直接添加
							resetPicList(urlsQuekeBuilder, queimaglist);
							saveDate(isDraft);// 然后上传数据
						}
					} else if (isneedQue && isQueke) {
						saveDate(isDraft);// 最后上传数据
					}
				} else {
					Utils.toast(mContext, "图片上传失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			// Marks the task so onPostExecute, if it still runs, does nothing.
			this.isCancel = true;
		}
	}

	/**
	 * Uploads the special-approval proofs, merges their URLs into urlsTepiBuilder in list order
	 * exactly as UploadTask does, then continues with isUploadPic for the main photo list it was
	 * given.
	 */
	private class UploadTepiTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;
		private boolean isDraft;
		private ArrayList<String> list;
		private ArrayList<String> list2;

		public UploadTepiTask(boolean isDraft, ArrayList<String> list, ArrayList<String> list2) {
			this.isDraft = isDraft;
			this.list = list;
			this.list2 = list2;
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			if (!this.isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo_Xfb().city);
					map.put("agentid", mApp.getUserInfo_Xfb().userid);
					list = HttpApi.uploadFiles(map, list2, false);// 上传特批图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					UploadTepiTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (this.isCancel || isFinishing())
				return;
			if (urlsTepiBuilder == null) {
				urlsTepiBuilder = new StringBuffer();
			} else {
				urlsTepiBuilder.delete(0, urlsTepiBuilder.toString().length());
			}

			if (result == null || result.equals("") || result.size() == 0) {
				mProcessDialog.dismiss();
				imagePath = "";
				Utils.toast(mContext, "上传图片失败");
			} else {
				for (int i = 0; i < result.size(); i++) {
					if (!result.get(i).startsWith("http://")) {
						isAllsuccess = false;
					}
				}
				if (isAllsuccess) {
					StringBuffer temp = new StringBuffer();
					int index = 0;
					int size = 0;
					size = tepiimaglist.size();

					for (int i = 0; i < size; i++) {
						String imgUrl = null;
						ImageInfo imageInfo = null;
						imageInfo = tepiimaglist.get(i);
						if (imageInfo.imagePath.startsWith("http://")) {
							imgUrl = imageInfo.imagePath;
						} else {
							if (index < result.size()) {
								imgUrl = result.get(index);
								index++;
							}
						}
						if (i == size - 1) {
							temp.append(imgUrl);
						} else {
							temp.append(imgUrl + "|");
						}
					}
					urlsTepiBuilder.append(temp);
					isUploadPic(isDraft, list);
				} else {
					Utils.toast(mContext, "图片上传失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			this.isCancel = true;
		}
	}

	/** 触屏倒计时线程 */
	private class UpdateTimeThreadTouch implements Runnable {

		@Override
		public void run() {
			// Counts from 60 once a second. Ticks 5 to 1 update the countdown popup, tick 0 posts
			// AUTOSEND, and every other tick restarts the recording animation. The loop ends only
			// when closeThreadTouch is false or threadTouch no longer refers to this thread, which
			// release and sendvoice both arrange.
			iTouch = 60; // 倒计时 60 秒，每秒减一
			while (closeThreadTouch && threadTouch == Thread.currentThread()) {
				iTouch -= 1;
				Message newMessage = new Message();
				newMessage.what = DONGHUA;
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
					newMessage.what = AUTOSEND;
					handler.sendMessage(newMessage);
				} else {
					newMessage.what = SHENGYIN;
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 提交 **/
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult>
	{

		/**
		 * Text captured when the task is created; later edits to the activity's genjin do not
		 * reach this request.
		 */
		private String genjin;
		/** 只有认购的时候才会用到 确定是否是草稿 */
		private boolean isDraft;
		private boolean isCancel;

		public SaveDetailAsy(String genjin, boolean isDraft)
		{
			this.genjin = genjin;
			this.isDraft = isDraft;
		}

		/**
		 * Closes the shared progress dialog and sets isCancel, which doInBackground checks before
		 * building the request.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			dialog.dismiss();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
		}

		@Override
		protected QueryScoreResult doInBackground(String... requestParams)
		{
			// requestParams[0] is the path appended to NetConstants.HTTP_URL_XF. Without it nothing is
			// sent, and the null result shows the network toast.
			if (requestParams == null || requestParams[0] == null)
			{
				return null;
			}
			try
			{
				if (isCancel)
				{
					return null;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("desc_text", genjin);
				if (!StringUtils.isNullOrEmpty(voiceNetPath))
				{
					// The uploaded voice is sent as "path|seconds"; the subscription and contract
					// cases set this key again, falling back to the record's saved voice.
					map.put("voice", voiceNetPath + "|" + voiceTime);
				}
				// Main photo URLs go out for every state except the neutral and plain ones; a
				// visit later overwrites pic_url with the slip URLs.
				if (currentPage != CurrentState.NOT
						&& currentPage != CurrentState.CHANGGUI
						&& urlsBuilder != null && urlsBuilder.length() > 0)
				{
					map.put("pic_url", urlsBuilder.toString());
				}
				// The neutral page sends the button status (possibly ""), the status pages send
				// their tag, and the plain follow-up sends no salestatus.
				if (currentPage == CurrentState.NOT)
				{
					map.put("salestatus", currentBtnTag);
				}
				else if (currentPage == CurrentState.DAOFANG
						|| currentPage == CurrentState.RENGOU
						|| currentPage == CurrentState.QIANYUE
						|| currentPage == CurrentState.CHENGJIAO
						|| currentPage == CurrentState.TUIRENGOU)
				{
					map.put("salestatus", currentPage.getTag());
				}
				map.put("contactid", info.contactid);
				// 跟进类型
				switch (currentPage)
				{
				case DAOFANG:
					if (urlsQuekeBuilder != null && urlsQuekeBuilder.length() > 0)
					{
						map.put("pic_url", urlsQuekeBuilder.toString());
					}
					// 添加案场经理邮箱,userid
					if (persionlist != null && persionlist.size() > 0
							&& anchang_pos < persionlist.size()
							&& anchang_pos != -1)
					{
						// The staff e-mail and id are sent only when a valid staff index was
						// picked.
						map.put("ac_email", persionlist.get(anchang_pos).Email);
						map.put("ac_userid", persionlist.get(anchang_pos).UserID);
					}
					break;
				case RENGOU:
					// 认购
					map.put("draft", isDraft ? "1" : "0");// 是否是草稿
					map.put("area", rengouGenjin.area);
					// Amounts are sent with two decimals, e.g. "1200" as "1200.00"; an empty price
					// becomes "0.00". butie, rengoumoney and ying_butie were filled by
					// isRengouTrue, which is why they are parsed without an empty check.
					Double total = Double.valueOf(StringUtils.isNullOrEmpty(rengouGenjin.total) ? "0"
							: rengouGenjin.total);
					map.put("total", df.format(total));
					if (!StringUtils.isNullOrEmpty(rengouGenjin.commission))
					{
						Double commission = Double.valueOf(rengouGenjin.commission);
						map.put("commission", df.format(commission));
					}
					Double butie = Double.valueOf(rengouGenjin.butie);
					map.put("butie", df.format(butie));
					Double rengou = Double.valueOf(rengouGenjin.rengoumoney);
					map.put("rengou", df.format(rengou));
					map.put("danyuan", rengouGenjin.danyuan);
					map.put("louceng", rengouGenjin.louceng);
					map.put("fangnum", rengouGenjin.fangnum);
					map.put("lounum", rengouGenjin.lounum);
					Double ying_butie = Double.valueOf(rengouGenjin.ying_butie);
					map.put("ying_butie", df.format(ying_butie));
					// Tells the server which of the four building parts were typed as "Other", in
					// the format louOther reads back.
					map.put("is_other", "lounum:" + rengouGenjin.islounum + "|fangnum:"
							+ rengouGenjin.isfangnum + "|louceng:" + rengouGenjin.islouceng
							+ "|danyuan:" + rengouGenjin.isdanyuan);
					map.put("rengoutime", rengouGenjin.rengou_time);
					if (urlsQuekeBuilder != null && urlsQuekeBuilder.length() > 0)
					{
						map.put("qkdimg", urlsQuekeBuilder.toString());
					}
					if (!StringUtils.isNullOrEmpty(voiceNetPath))
					{
						map.put("voice", voiceNetPath + "|" + voiceTime);
					}
					else if (!StringUtils.isNullOrEmpty(rengouGenjin.voice))
					{
						map.put("voice", rengouGenjin.voice);
					}
					map.put("serviceMoney", rengouGenjin.servicemoney);// 服务费
					map.put("com_huxing", rengouGenjin.com_huxing);// 优惠后户型
					map.put("butie_huxing", rengouGenjin.butie_huxing);// 补贴户型
					// Sends the first character of each chosen layout label, e.g. "3,2,1,1"; the
					// prepended "0室" sends "0" for zero rooms.
					String huxing = CHOOSE_TYPE1.charAt(0) + "," + CHOOSE_TYPE2.charAt(0) + ","
							+ CHOOSE_TYPE3.charAt(0) + "," + CHOOSE_TYPE4.charAt(0);
					map.put("HuXing_Combo", huxing);// 户型组合

					// 佣金计算
					map.put("ChannelMemberIncome", rengouGenjin.ChannelMemberIncome);
					map.put("ChannelEnterpriseIncome", rengouGenjin.ChannelEnterpriseIncome);
					map.put("ChannelActualIncome", rengouGenjin.ChannelActualIncome);
					break;
				case QIANYUE:
				case CHENGJIAO:

					map.put("paytype", rengouGenjin.paytype);
					map.put("paymoney", rengouGenjin.paymoney);
					Double dealmoney = Double.valueOf(StringUtils.isNullOrEmpty(rengouGenjin.dealmoney) ? "0"
							: rengouGenjin.dealmoney);

					map.put("dealprice", df.format(dealmoney));
					map.put("qianyuetime", rengouGenjin.qianyue_time);
					map.put("area", rengouGenjin.area);
					if (!StringUtils.isNullOrEmpty(rengouGenjin.commission))
					{
						Double commission = Double.valueOf(rengouGenjin.commission);
						map.put("commission", df.format(commission));
					}
					Double butie1 = Double.valueOf(StringUtils.isNullOrEmpty(rengouGenjin.butie) ? "0"
							: rengouGenjin.butie);
					map.put("butie", df.format(butie1));
					Double rengou1 = Double.valueOf(rengouGenjin.rengoumoney);
					map.put("rengou", df.format(rengou1));
					map.put("danyuan", rengouGenjin.danyuan);
					map.put("louceng", rengouGenjin.louceng);
					map.put("fangnum", rengouGenjin.fangnum);
					map.put("lounum", rengouGenjin.lounum);
					Double ying_butie1 = Double.valueOf(rengouGenjin.ying_butie);
					map.put("ying_butie", df.format(ying_butie1));
					map.put("is_other", "lounum:" + rengouGenjin.islounum + "|fangnum:"
							+ rengouGenjin.isfangnum + "|louceng:" + rengouGenjin.islouceng
							+ "|danyuan:" + rengouGenjin.isdanyuan);

					if (urlsQuekeBuilder != null && urlsQuekeBuilder.length() > 0)
					{
						map.put("qkdimg", urlsQuekeBuilder.toString());
					}
					if (!StringUtils.isNullOrEmpty(voiceNetPath))
					{
						map.put("voice", voiceNetPath + "|" + voiceTime);
					}
					else if (!StringUtils.isNullOrEmpty(rengouGenjin.voice))
					{
						map.put("voice", rengouGenjin.voice);
					}
					map.put("serviceMoney", rengouGenjin.servicemoney);// 服务费

					map.put("com_huxing", rengouGenjin.com_huxing);// 优惠后户型
					map.put("butie_huxing", rengouGenjin.butie_huxing);// 补贴户型
					// Proof URLs are added only when the proof upload filled the buffer.
					if (urlsTepiBuilder != null && urlsTepiBuilder.length() > 0)
					{
						map.put("special_img", urlsTepiBuilder.toString());// 特批单图片
					}
					String huxing1 = CHOOSE_TYPE1.charAt(0) + "," + CHOOSE_TYPE2.charAt(0) + ","
							+ CHOOSE_TYPE3.charAt(0) + "," + CHOOSE_TYPE4.charAt(0);
					map.put("HuXing_Combo", huxing1);// 户型组合
					// 佣金计算
					map.put("ChannelMemberIncome", rengouGenjin.ChannelMemberIncome);
					map.put("ChannelEnterpriseIncome", rengouGenjin.ChannelEnterpriseIncome);
					map.put("ChannelActualIncome", rengouGenjin.ChannelActualIncome);

					break;
				default:
					break;
				}
				
				String url = NetConstants.HTTP_URL_XF + requestParams[0];

				NetManager nm = new NetManager();

				// Posts the map to the base server URL plus the given path and parses the XML
				// reply into QueryScoreResult; any exception ends in null, which shows the network
				// toast.
				String content = nm.getContentByString(nm
						.createPostRequest(url, map));
				return XmlParserManager.getBean(content,
						QueryScoreResult.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result)
		{
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			if (result == null)
			{
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
			else
			{
				// "13600" is a saved follow-up, "13606" a saved visit with the bonus paid, and
				// "16401" a customer without a verified account; the last asks whether to save
				// without the bonus. Both success codes close the screen; other codes show the
				// server message.
				if ("13600".equals(result.result))
				{
					UtilsLog.i("blj", "currentPage  =" + currentPage.getStatutStr());
					List<String> asList = null;
					if (genjin_arr != null)
					{
						asList = Arrays.asList(genjin_arr);
						UtilsLog.i("blj", "asList  size=" + asList.size());
					}
					// For a contract, when the status options still include subscription the toast
					// adds a reminder that the customer has no subscription record yet.
					if ((currentPage == CurrentState.QIANYUE || currentPage == CurrentState.CHENGJIAO)
							&& asList != null
							&& asList.contains(CurrentState.RENGOU.getStatutStr()))
					{
						Utils.toast(mContext,
								"添加跟进成功！\n友情提示：该客户未认购，无认购信息将无法结算业绩，请尽快跟进！",
								true);// 签约未认购
					}
					else
					{
						// A submitted, not draft, subscription for a customer whose isbanka is "0"
						// adds a card reminder to the toast.
						if((currentPage == CurrentState.RENGOU) && "0".equals(info.isbanka) && !isDraft)
						{
							Utils.toast(mContext,"添加跟进成功！\n友情提示：该客户还未办卡，请尽快跟进！",true);
						}
						else
						{
							Utils.toast(mContext, "添加跟进成功！", true);
						}
					}
					finish();
				}
				else if ("13606".equals(result.result))
				{
					Utils.toast(mContext, "保存成功，到访奖金已发送至客户账户！", true);
					finish();
				}
				else if ("16401".equals(result.result)) {// 未注册或未验证搜房通
					showTipMsgDialog("该客户未注册或未验证搜房通行证，是否放弃到访奖？");
				}
				else
				{
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "操作失败!"
							: result.message, true);
				}
			}

		}
	}

	/**
	 * 获取楼栋信息
	 */
	class GetLouListAsy extends AsyncTask<String, Void, QueryResult<ProjnameList>> {
		/**
		 * Loads the building list for a loaded record. The saved building name is matched to set
		 * dongid and danyuanStr, and the saved unit name, compared after trimming, to set danyuan,
		 * so the unit and floor pickers work without choosing the building again. The list is not
		 * shown here.
		 */
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			QueryResult<ProjnameList> tempresult = null;
			if (params != null && params[0] != null) {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("newcode", info.newcode);
				maps.put("city", info.city);
				try {
					tempresult = (QueryResult<ProjnameList>) HttpApi.getQueryResultByPullXml(params[0], maps, "one", ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return tempresult;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.result)) {
				    if (result.getList()!= null && result.getList().size() > 0) {
				        if (donglist != null) {
				            donglist.clear();
				        }
				        donglist.addAll(result.getList());
				        int length = donglist.size();
				        dongarray = new String[length + 2];
				        for (int i = 0; i < length; i++ ) {
				            dongarray[i] = donglist.get(i).dongname;
				            if (dongarray[i].equals(rengouGenjin.lounum)) {
				                dongid = donglist.get(i).dongid;
				                danyuanStr = donglist.get(i).danyuan;
				            }
				        }
				        if(!StringUtils.isNullOrEmpty(danyuanStr)){
				        	 String[] temparr = danyuanStr.split("\\|");
				        	 int lens = temparr.length;
								for (int i = 0; i < lens; i++) {
									if(temparr[i].trim().equals(rengouGenjin.danyuan.trim())){
										danyuan = temparr[i];
									}
								}
				        }
				    }else {
				        if (donglist == null) {
				            donglist = new ArrayList<ProjnameList>();
				        }
				        if (donglist != null && donglist.size() > 0) {
				            donglist.clear();
				        }
				        dongarray = new String[2];
				    }
                    // "Other" and "Cancel" fill the last two cells, as GetLoupInfoListAsy does, so
                    // the building picker can reuse this array directly.
                    dongarray[donglist.size()] = "其他";
                    dongarray[donglist.size() + 1] = "取消";
                    
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "楼栋信息获取失败，请重试！"
							: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}
}
