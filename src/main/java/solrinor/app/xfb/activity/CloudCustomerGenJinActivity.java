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

	private int state;

	private int pic_heigth, pic_width;
	private View view_line;
	private String genjin = null;
	private LinearLayout.LayoutParams params;

	public static final int C_SEND_FAIL = 1;

	/**
	 * These are public, static and mutable, so any class can overwrite them, and the last write
	 * wins for every reader. Both start as the text "0.0", not null.
	 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";

	private Display display = null;

	private boolean issend = false;

	/**
	 * These maps are static, so they are shared by every instance of this activity and keep their
	 * contents when the activity is recreated. Entries put in here outlive any single screen.
	 */
	private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();

	private static HashMap<CurrentState, String> pic_tip_map = new HashMap<CurrentState, String>();
	private static HashMap<CurrentState, String> pic_title_map = new HashMap<CurrentState, String>();

	private VoiceEncoder voiceEncoder = null;

	private VoiceDecoder voiceDecoder;

	private String cVoiceFilePath = null;

	/**
	 * Voice size and duration both start at 0 before any recording.
	 */
	private int viiceSize = 0;

	private int voiceTime = 0;

	private FilePostUpload_XFB filePostUpload = null;

	private String voiceNetPath = null;

	private boolean isFail = false;

	private ImageView iv_chat_list_voice;
	private TextView tv_chat_list_voice_time;
	private ProgressBar pb_chat_list_voice;
	/**
	 * With no import shown, this is java.lang.Error.
	 */
	private Error error = null;

	private List<GenjintagInfo> taglist;
	private ListGenjintagInfo genjinTag = null;

	/**
	 * StringBuffer is synchronized, so appends from more than one thread do not interleave within
	 * a single call.
	 */
	StringBuffer urlsBuilder = new StringBuffer();

	/**
	 * These are static and not final, so a change made through one instance is seen by all others.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;


	// 付费项
	private static HashMap<String, Integer> fufeiMap = new HashMap<String, Integer>();

	private String quekeStr;
	RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout rl_rengou_price,rl_qianyue_time;
	private TextView tv_rengou_time,tv_qianyue_time;
	private CloudGenjinInfo rengouGenjin;
	private LinearLayout ll_house_num;
	private EditText et_unit, et_house_num, et_louceng, et_projname;
	private TextView tv_unit, tv_house_num, tv_louceng, tv_projname;
	private LinearLayout ll_unit;
	private String[] choose_type1, choose_type2, choose_type3, choose_type4;
	private LinearLayout ll_projname;
	private GetRenGouInfoAsy  rengouAsy;
	private EditText et_area;
	private LinearLayout ll_real_allowance;
	private TextView tv_allowance;
	private String[] pay_method;
	private LinearLayout ll_allowance;
	private SaveDetailAsy saveAsy;
	
	/**
	 * This field is final with no initializer, so Java requires every constructor to assign it
	 * exactly once. The same rule applies to CANLE, list_big and list_little.
	 */
	private final String OTHERSTR;
	private String[] arr;

	private DecimalFormat df;

	private SimpleDateFormat dateFormat;

	private SimpleDateFormat dateFormat1;

	private SimpleDateFormat sdf;

	WheelView wheel_year;
	WheelView wheel_month;
	WheelView wheel_day;
	WheelView wheel_hour;
	WheelView wheel_minute;
	WheelView wheel_second;
	PopupWindow popupWindow;

	String parten;
	DecimalFormat decimal;
	String[] months_big;
	String[] months_little;
	/**
	 * Only the list reference is final. The list contents can still be changed after construction.
	 */
	final List<String> list_big;
	final List<String> list_little;
	float density;
	private RelativeLayout rl_unit_input;
	private RelativeLayout rl_projname_input;
	private RelativeLayout rl_louceng_input;

	private LinearLayout ll_quekedan;
	private RemoteImageView[] imagquePicArr;
	private ImageView[] imagqueDelArr;
	private ArrayList<ImageInfo> queimaglist;
	private StringBuffer urlsQuekeBuilder;

	private Handler mHandler;

	private List<AnCahangInfo> persionlist;
	private String[] choose_anchang;
	private int anchang_pos;

	private String[] genjin_arr;

	private String CHOOSE_TYPE1;
	private String CHOOSE_TYPE2;
	private String CHOOSE_TYPE3;
	private String CHOOSE_TYPE4;
	private String CHOOSE_1;
	private String CHOOSE_2;
	private String CHOOSE_3;
	private String CHOOSE_4;

	private ScrollView sv_body;
	float Y1,Y2;
	private RemoteImageView[] imagtepiArr;
	private ImageView[] imagtepiDelArr;
	private ArrayList<ImageInfo> tepiimaglist;
	private StringBuffer urlsTepiBuilder;
	private String checktime;
	
    /**
     * Each constant pairs a status tag with its display text. QIANYUE and CHENGJIAO both carry tag
     * "5", so a lookup by tag alone cannot tell them apart and returns whichever constant is
     * checked first. NOT has a null tag and null text, so callers of its getters must handle null.
     */
    enum CurrentState {
		NOT(null, null), 
		CHANGGUI("0", "常规跟进"), 
		DAOFANG("2", "到访"), 
		RENGOU("4", "认购"), 
		TUIRENGOU("8", "退认购"), 
		QIANYUE("5", "签约"), 
		CHENGJIAO("5", "成交");
		private String tag;
		private String statutStr;

		CurrentState(String tag, String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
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

	private AlertDialog.Builder alertDialog;

	private final String CANLE;
	
	private ArrayList<ProjnameList> donglist;
	private String[] dongarray;
	private String dongid;
	private String[] danyuanarray;
	private String danyuan;
	private String danyuanStr;
	private ArrayList<ProjnameList> loucenglist;
	private String[] loucengarray;
	private String louceng;
	private String[] fanghaoarray;
	private String fanghao;

	private Handler handler;
	
	private ArrayList<ImageInfo> infos;
	private int MAX_PIC_NUM;
	private String[] images;
	/**
	 * This starts at 1 rather than 0.
	 */
	private int size =  1;
	/**
	 * One Options object is held for the whole activity, so any settings put on it carry over to
	 * every later decode that reuses it.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private RemoteImageView[] imagPicArr;
	private ImageView[] imagDelArr;

	private Bitmap bitmap;
	private String imagePath;
	public File tempFile;

	private MyCustomerInfo info;
	private Dfylinfo dfyInfo;
	private Dialog dialog;
	private String last_time;
	private float scal;
	private int width;

	private String TAG = "bai";
	private String currentBtnTag = "";

	private PopWindow mPopWindow = null;
	
	private PopWindow_5s mPopWindow_5s=null;
    Timer mTimer;
    private Thread threadTouch;
    private UpdateTimeThreadTouch updateTimeThreadTouch;
    /**
     * This stays 0 until a touch-down time is recorded, so a zero value means no press has been
     * seen yet.
     */
    long tdown = 0L;
    long tup;
    private boolean longTouch = false;
    private boolean isTouchBtn = false;
    /**
     * This starts at 60, and closeThreadTouch starts true, so no touch-timer thread counts as
     * running at first.
     */
    int iTouch = 60;
    boolean closeThreadTouch = true;
    boolean isStartVoice;
    private UploadTask uploadtask = null;
    private UploadTepiTask uploadTepiPic = null;
    /**
     * The page starts on the regular follow-up state rather than NOT, so currentPage is non-null
     * from the start.
     */
    private CurrentState currentPage = CurrentState.CHANGGUI;
    private Integer time;
    /**
     * A null value here means there is no pending page to switch to.
     */
    private CurrentState tempPage = null;
    private RelativeLayout rl_house_num_input;

	private Dialog mProcessDialog;

	private int a;
	private int b;

	OnWheelChangedListener wheelListener_year;
	OnWheelChangedListener wheelListener_month;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	private OnWheelChangedListener changedHuxingListener;
	OnWheelScrollListener scrolledHuxingListener;

}
