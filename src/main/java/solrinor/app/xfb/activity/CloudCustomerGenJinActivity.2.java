package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.Utils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import solrinor.app.xfb.entity.AnCahangInfo;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;

public class CloudCustomerGenJinActivity extends BaseActivity {
	private PopWindow mPopWindow = null;
	private PopWindow_5s mPopWindow_5s = null;
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private MyCustomerInfo info;
	private int MAX_PIC_NUM = 7;
	/**
	 * Both arrays are sized from MAX_PIC_NUM at construction, so raising the limit later does not
	 * grow them.
	 */
	private RemoteImageView[] imagPicArr = new RemoteImageView[MAX_PIC_NUM];
	private ImageView[] imagDelArr = new ImageView[MAX_PIC_NUM];
	private final String OTHERSTR = "其他";
	private final String CANLE = "取消";
	private VoiceDecoder voiceDecoder;

	/**
	 * Each state pairs a server tag with a display label. NOT carries nulls for both, so callers
	 * must null-check getTag and getStatutStr before use.
	 */
	static enum CurrentState {
		NOT(null,null), 
		CHANGGUI("0", "常规跟进"),
		DAOFANG("2", "到访"), 
		RENGOU("4", "认购"), 
		TUIRENGOU("8", "退认购"), 
		QIANYUE("5", "签约"),
		/**
		 * QIANYUE and CHENGJIAO share tag "5", so looking a state up by tag cannot tell them
		 * apart; the first match in declaration order wins.
		 */
		CHENGJIAO("5", "成交");
		
		private String tag;
		private String statutStr;

		private CurrentState(String tag,String statutStr) {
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

	private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();
	private static HashMap<CurrentState, String> pic_tip_map = new HashMap<CurrentState, String>();
	private static HashMap<CurrentState, String> pic_title_map = new HashMap<CurrentState, String>();
	{
		pic_map.put(CurrentState.DAOFANG, 5);
		pic_map.put(CurrentState.RENGOU, 5);
		pic_map.put(CurrentState.TUIRENGOU, 5);
		// Signing and deal states allow 7 pictures, equal to MAX_PIC_NUM; the other states allow
		// 5. States missing from this map have no picture limit entry, so get returns null.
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

	RelativeLayout.LayoutParams layoutParams = null;
	private String[] genjin_arr = null;
	private CloudGenjinInfo rengouGenjin = null;
	private GetRenGouInfoAsy rengouAsy = null;
	private SaveDetailAsy saveAsy = null;
	private AlertDialog.Builder alertDialog = null;
	private ArrayList<ProjnameList> donglist = new ArrayList<ProjnameList>();
	private String[] dongarray = null;
	private String dongid = null;
	private String danyuan = null;
	private String danyuanStr = null;
	private String[] danyuanarray = null;
	private ArrayList<ProjnameList> loucenglist = new ArrayList<ProjnameList>();
	private String[] loucengarray = null;
	private String louceng = null;
	private String[] fanghaoarray = null;
	private String fanghao = null;
	private String[] arr = new String[2];
	private DecimalFormat df = new DecimalFormat("0.00");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	WheelView wheel_year = null, wheel_month = null, wheel_day = null, wheel_hour = null, wheel_minute = null, wheel_second = null;
	PopupWindow popupWindow = null;
	/**
	 * Two-digit zero padding, so 5 formats as "05".
	 */
	String parten = "00";
	DecimalFormat decimal = new DecimalFormat(parten);
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	float density = 1;
	private LinearLayout ll_quekedan;
	private RemoteImageView[] imagquePicArr = new RemoteImageView[5];
	private ImageView[] imagqueDelArr = new ImageView[5];
	private ArrayList<ImageInfo> queimaglist = new ArrayList<ImageInfo>();
	private StringBuffer urlsQuekeBuilder = new StringBuffer();
	private RelativeLayout rl_rengou_price, rl_qianyue_time;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
	private ScrollView sv_body;
	private RemoteImageView[] imagtepiArr = new RemoteImageView[5];
	private ImageView[] imagtepiDelArr = new ImageView[5];
	private ArrayList<ImageInfo> tepiimaglist = new ArrayList<ImageInfo>();
	private StringBuffer urlsTepiBuilder = new StringBuffer();
	private String checktime = null;
	private List<AnCahangInfo> persionlist = new ArrayList<AnCahangInfo>();
	private String[] choose_anchang = null;
	/**
	 * -1 means no on-site staff has been chosen.
	 */
	private int anchang_pos = -1;
	/**
	 * Year wheel index 0 corresponds to 1990.
	 */
	private static int START_YEAR = 1990;
	private static HashMap<String, Integer> fufeiMap = new HashMap<String, Integer>();
	{
		fufeiMap.put("会员付费", 0);
		fufeiMap.put("企业付费", 1);
		fufeiMap.put("会员+企业", 2);
	}
	private String CHOOSE_TYPE1 = "1室", CHOOSE_TYPE2 = "1厅", CHOOSE_TYPE3 = "1卫", CHOOSE_TYPE4 = "1厨";
	private String CHOOSE_1 = "室", CHOOSE_2 = "厅", CHOOSE_3 = "卫", CHOOSE_4 = "厨";

	boolean isStartVoice = false;
	private int a = 0;
	Timer mTimer;
	private int b = 0;
	/**
	 * Drives the voice playback animation: what cycles 0, 1, 2 through three frames, and arg1 is
	 * the remaining count. When arg1 reaches 0 the timer is stopped and cleared, playback is
	 * stopped and the icon is reset to the idle frame. mTimer must be non-null whenever a message
	 * arrives with arg1 of 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			b = Integer.valueOf(msg.arg1);
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				// a records the next frame index so the sender can continue the 0, 1, 2 cycle.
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
	 * Recording countdown messages: what 10000 carries the remaining seconds as a string in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:
				String itouch = (String) msg.obj;
				if ("5".equals(itouch)) {
					// The display width is used as the vertical offset, placing the popup y/2 -
					// y/20 below center; for a 1080 px wide screen that is 540 - 54 = 486 px.
					int y = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					// 剩余5秒时弹出倒计时提示
					if (mPopWindow_5s != null && !mPopWindow_5s.isShowing()) {
						mPopWindow_5s.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, y / 2 - y / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
					}
					break;

				}
				// At zero both popups are dismissed, ending the recording prompt.
				if ("0".equals(itouch)) {
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
					}
					if (mPopWindow != null) {
						mPopWindow.dismiss();
					}
					break;
				}
				// Any other remaining value only updates the countdown text when the 5-second
				// popup exists.
				if (mPopWindow_5s != null && mPopWindow_5s.tv_last_time != null) {
					mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
				}
				break;
			case 10001:
				String obj = (String) msg.obj;
				PopWindow.changVoice(0);
				PopWindow.animationDrawable.start();
				break;
			case 1:
				Utils.toast(mContext, "语音发送失败，请稍后重试！");
				break;
			// Sends the recorded voice on the UI thread.
			case 10005:
				sendvoice();
				break;
			}
		}
	};
	/**
	 * When the year changes, the day wheel is rebuilt for the current month, since February
	 * depends on leap year. The wheel index is offset by START_YEAR, so index 10 is 2000, which is
	 * divisible by 400 and gives 29 days.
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
				// Gregorian rule: divisible by 4 but not 100, or divisible by 400. 1900 has 28
				// days in February, 2000 has 29.
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Mirrors the year listener, but reads the year from wheel_year, so both wheels must exist
	 * before either listener fires.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Month wheel indices are zero-based, so index 0 is month 1.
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

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_genjin);
		setTitle("订单跟进");
		setRight1("保存");
		// Data is initialized before the views are built and listeners attached; setData runs last
		// because it fills the views for info.
		initData();
		initView();
		registerListener();
		// The keyboard stays hidden on entry, and the window resizes rather than pans so the
		// scrolling body stays reachable above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setData(info);
	}

}
