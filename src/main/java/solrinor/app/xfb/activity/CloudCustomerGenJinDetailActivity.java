/*
 * Shows one follow-up record of a customer as a read-only detail page. onCreate calls initData,
 * which reads the intent extras "info", "tid" and "t_status", then calls initView,
 * registerListener, setData and loadData in that order. loadData starts GetGenJinInfoAsy, which
 * fetches the record for tid and hands it to initPage. initPage picks a CurrentState from
 * t_status, shows the matching sections and fills the picture slots through showNetPic, which also
 * collects the URLs that onClick passes to the picture viewer. The voice row downloads the
 * recording once into the static voicePathMap cache, and plays it with VoiceDecoder while
 * switchPicture and mHandler animate the icon on a one-second Timer.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.view.RemoteImageView;

/** 云客户跟进 详情 */
public class CloudCustomerGenJinDetailActivity extends BaseActivity {
	private String TAG = "dev";
	/**
	 * Set in onWindowFocusChanged to the top of the window's visible frame.
	 */
	private int statusbarHeight = 0;
	/**
	 * Starts as CHANGGUI and is replaced in initPage once the record has loaded.
	 */
	private CurrentState currentPage = CurrentState.CHANGGUI;
	/**
	 * Only QIANYUE and CHENGJIAO have a tip; for every other state get returns null and initPage
	 * hides tv_pic_tip.
	 */
	private HashMap<CurrentState, String> pic_tip_map;
	/**
	 * Number of picture slots per state, all 10. Field initializers and instance initializer
	 * blocks run in source order, so this map must be filled before MAX_PIC_NUM and the slot
	 * arrays below read it.
	 */
	private HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();
	{
		pic_map.put(CurrentState.RENCHOU, 10);
		pic_map.put(CurrentState.DAOFANG, 10);
		pic_map.put(CurrentState.RENGOU, 10);
		pic_map.put(CurrentState.TUIRENGOU, 10);
		pic_map.put(CurrentState.QIANYUE, 10);
		pic_map.put(CurrentState.CHENGJIAO, 10);
	}
	{
		pic_tip_map = new HashMap<CurrentState, String>();
		pic_tip_map
				.put(CurrentState.QIANYUE,
						"注：“购房合同”、“首付款发票或收据”、“成交合同“三选一（企业付费项目应有“成交确认清单”）");
		pic_tip_map
				.put(CurrentState.CHENGJIAO,
						"注：“购房合同”、“首付款发票或收据”、“成交合同“三选一（企业付费项目应有“成交确认清单”）");
	}

	/**
	 * Title of the picture section per state; CHANGGUI and NOT have no entry, so get returns null
	 * for them.
	 */
	private HashMap<CurrentState, String> pic_title_map;
	{
		pic_title_map = new HashMap<CurrentState, String>();
		pic_title_map.put(CurrentState.RENCHOU, "上传认筹凭证");
		pic_title_map.put(CurrentState.DAOFANG, "上传到访凭证");
		pic_title_map.put(CurrentState.RENGOU, "上传认购协议书");
		pic_title_map.put(CurrentState.TUIRENGOU, "上传退认购凭证");
		pic_title_map.put(CurrentState.QIANYUE, "上传签约凭证");
		pic_title_map.put(CurrentState.CHENGJIAO, "上传签约凭证");
	}

	/**
	 * Reads the DAOFANG count, which is 10 because the initializer block above has already run. If
	 * that block were moved below this line, get would return null and unboxing would throw a
	 * NullPointerException while the activity is being constructed.
	 */
	private int MAX_PIC_NUM = pic_map.get(CurrentState.DAOFANG);
	/**
	 * Built in initView from the screen width and shared by every picture view, so initView must
	 * run before registerListener and showNetPic use it.
	 */
	RelativeLayout.LayoutParams layoutParams = null;
	/**
	 * Filled in initView from iv_pull_pic1 to iv_pull_pic10; the ten lookups there must match the
	 * length of 10 taken from pic_map.
	 */
	private RemoteImageView[] imagPicArr = new RemoteImageView[pic_map
			.get(CurrentState.DAOFANG)];
	/**
	 * The fetch now in flight. onCancelled compares itself with this field to tell the current
	 * request from a replaced one.
	 */
	private GetGenJinInfoAsy rengouAsy = null;
	/**
	 * dateFormat is the display format; dateFormat1 parses server times that use '/' as the
	 * separator.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	/**
	 * Static, but filled by an instance initializer, so each new activity puts the same three keys
	 * again. The values 0, 1 and 2 choose the branch of the switch in initRengouData.
	 */
	private static HashMap<String, Integer> fufeiMap = new HashMap<String, Integer>();
	{
		fufeiMap.put("会员付费", 0);
		fufeiMap.put("企业付费", 1);
		fufeiMap.put("会员+企业", 2);
	}
	/**
	 * Panel holding the pictures from dangfangimages, shown for DAOFANG and by initRengouData.
	 */
	private LinearLayout ll_quekedan = null;
	private RemoteImageView[] imagquePicArr = new RemoteImageView[pic_map
			.get(CurrentState.DAOFANG)];
	private ImageView[] imagqueDelArr = new ImageView[pic_map
			.get(CurrentState.DAOFANG)];
	private RelativeLayout rl_rengou_price = null;
	private RelativeLayout rl_qianyue_time = null;
	private LinearLayout ll_error = null;
	private RemoteImageView[] imagtepiArr = new RemoteImageView[pic_map
			.get(CurrentState.DAOFANG)];
	private ImageView[] imagtepiDelArr = new ImageView[pic_map
			.get(CurrentState.DAOFANG)];
	/**
	 * URL lists handed to the picture viewer: tepiimaglist for the special pictures, infos for the
	 * main slots and queimaglist for the ll_quekedan slots. showNetPic only ever appends to them.
	 */
	private ArrayList<String> tepiimaglist = new ArrayList<String>();
	private ArrayList<String> infos = new ArrayList<String>();
	private ArrayList<String> queimaglist = new ArrayList<String>();
	/**
	 * Required: when it is empty initData shows a toast and finishes before any view is bound.
	 */
	private String tid = null;
	/**
	 * Status text that initPage matches against the statutStr values of CurrentState.
	 */
	private String t_status = null;
	/**
	 * Keeps two decimals when the member and enterprise incomes are summed in initRengouData.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private VoiceDecoder voiceDecoder;
	/**
	 * Static cache from the raw voice field to the local file it was downloaded to. It outlives
	 * this activity, so reopening the same record plays the cached file without downloading again.
	 */
	private static Map<String, String> voicePathMap = new HashMap<String, String>();
	/**
	 * Length of the recording in seconds, parsed from the text after the last '|' of
	 * genjinInfo.voice.
	 */
	private Integer time;
	public File tempFile;

	/**
	 * setView must install the layout before initData runs, because initView looks up every view
	 * by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_genjin_detail);
		setTitle("订单跟进详情");
		initData();

	}

	/**
	 * Hides both the body and the error panel while loading; onPostExecute or onCancelled shows
	 * one of them again.
	 */
	private void loadData() {
		sv_body.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		// A replaced task's onCancelled later finds rengouAsy pointing at the new task and leaves
		// the panels alone.
		if (rengouAsy != null) {
			rengouAsy.cancel(true);
			rengouAsy = null;
		}
		rengouAsy = new GetGenJinInfoAsy();
		// The page name is passed as the task parameter and used by HttpApi as the request target.
		rengouAsy.execute("384.aspx");
	}

	/**
	 * Any exception thrown by the setup chain, including a NullPointerException from setData when
	 * the "info" extra is missing, lands in the catch block, which shows a toast and closes the
	 * page.
	 */
	private void initData() {
		try {
			info = (MyCustomerInfo) getIntent().getSerializableExtra("info");
			tid = getIntent().getStringExtra("tid");
			t_status = getIntent().getStringExtra("t_status");
			if (StringUtils.isNullOrEmpty(tid)) {
				Utils.toast(mContext, "请求失败请重试！");
				finish();
			} else {
				initView();
				registerListener();
				setData();
				loadData();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "请求失败请重试！");
			finish();
		}

	}

	/**
	 * Fills the header from the MyCustomerInfo passed in the intent. info.gender must not be null:
	 * trim() would throw, and initData's catch would then close the page.
	 */
	private void setData() {
		if (StringUtils.isNullOrEmpty(info.realname)) {
			tv_customer_name.setText("暂无");
		} else {
			tv_customer_name.setText(info.realname);
		}
		String str = info.salestatus;
		if (StringUtils.isNullOrEmpty(str)) {
			tv_customer_status_icon.setVisibility(View.GONE);
		} else {
			tv_customer_status_icon.setVisibility(View.VISIBLE);
			// The status "成交" is displayed as "签约"; any other non-empty status is shown as it is.
			tv_customer_status_icon.setText("成交".equals(str) ? "签约" : str);
		}
		tv_customer_proname_tip.setVisibility(View.VISIBLE);
		tv_customer_proname_tip.setText("意向楼盘：" + info.require_projname);
		// "1" shows 先生 and "0" shows 女士; any other value, including an empty one, leaves the title
		// blank.
		if (("1").equals(info.gender.trim())) {
			tv_customer_sex.setText("先生");
		} else if (("0").equals(info.gender.trim())) {
			tv_customer_sex.setText("女士");
		} else {
			tv_customer_sex.setText("");
		}
	}

	/**
	 * Needs initView to have filled the three slot arrays and built layoutParams first; a null
	 * slot here would throw. All thirty picture views get this activity as click listener, but
	 * onClick handles only some of their ids.
	 */
	private void registerListener() {
		ll_error.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		ll_chat_list_voice_play.setOnClickListener(this);
		for (int i = 0; i < MAX_PIC_NUM; i++) {
			imagPicArr[i].setOnClickListener(this);
			imagPicArr[i].setLayoutParams(layoutParams);
		}
		for (int i = 0; i < pic_map.get(CurrentState.DAOFANG); i++) {
			imagquePicArr[i].setOnClickListener(this);
			imagquePicArr[i].setLayoutParams(layoutParams);
		}
		for (int i = 0; i < imagtepiArr.length; i++) {
			imagtepiArr[i].setOnClickListener(this);
			imagtepiArr[i].setLayoutParams(layoutParams);
		}

	}

	/**
	 * Binds every view the page uses and sizes the picture slots. It must run before
	 * registerListener, setData and initPage, which all read these fields.
	 */
	private void initView() {
		sv_body = (ScrollView) findViewById(R.id.sv_body);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		et_cloud_genjin = (TextView) findViewById(R.id.et_cloud_genjin);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_pic_tip = (TextView) findViewById(R.id.tv_pic_tip);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);

		ll_chat_list_voice_play = (LinearLayout) findViewById(R.id.ll_chat_list_voice_play);
		ll_text_content = (LinearLayout) findViewById(R.id.ll_text_content);
		ll_chat_list_voice = (LinearLayout) findViewById(R.id.ll_chat_list_voice);
		iv_chat_list_voice = (ImageView) findViewById(R.id.iv_chat_list_voice);
		tv_chat_list_voice_time = (TextView) findViewById(R.id.tv_chat_list_voice_time);
		ll_chat_list_voice.setVisibility(View.GONE);

		tv_award = (TextView) findViewById(R.id.tv_award);
		ll_pic_content = (LinearLayout) findViewById(R.id.ll_pic_content);
		ll_pic_content.setVisibility(View.GONE);
		// 按屏幕宽度计算图片大小
		DisplayMetrics metric = new DisplayMetrics();
		// Example: a screen 1080 px wide at density 3 gives (1080 - 180) / 3 = 300 px per picture,
		// and a height of 300 - 45 = 255 px.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		pic_width = metric.widthPixels;
		float density = metric.density;
		pic_width = (int) ((pic_width - 60 * density) / 3);
		pic_heigth = (int) ((pic_width - 15 * density));
		layoutParams = new RelativeLayout.LayoutParams(pic_width, pic_heigth);
		layoutParams.topMargin = Utils.dip2px(CloudCustomerGenJinDetailActivity.this,10);

		rl_genjin_title = (RelativeLayout) findViewById(R.id.rl_genjin_title);
		rl_genjin_select = (RelativeLayout) findViewById(R.id.rl_genjin_select);
		rl_genjin_first_money = (RelativeLayout) findViewById(R.id.rl_genjin_first_money);
		rl_genjin_money_path = (RelativeLayout) findViewById(R.id.rl_genjin_money_path);
		rl_genjin_pay_money = (RelativeLayout) findViewById(R.id.rl_genjin_pay_money);
		rl_genjin_remark = (RelativeLayout) findViewById(R.id.rl_genjin_remark);
		ll_genjin_rengou = (LinearLayout) findViewById(R.id.ll_genjin_rengou);
		tv_genjin_status_tip = (TextView) findViewById(R.id.tv_genjin_status_tip);
		tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
		tv_pic_title = (TextView) findViewById(R.id.tv_pic_title);
		tv_customer_status_icon = (TextView) findViewById(R.id.tv_customer_status_icon);
		tv_genjin_remark = (TextView) findViewById(R.id.tv_genjin_remark);
		tv_customer_proname_tip = (TextView) findViewById(R.id.tv_customer_proname_tip);
		tv_customer_sex = (TextView) findViewById(R.id.tv_customer_sex);
		tv_genjin_money_tip = (TextView) findViewById(R.id.tv_genjin_money_tip);
		// Indices 0 to 9 must match the array length of 10 taken from pic_map.
		imagPicArr[0] = (RemoteImageView) findViewById(R.id.iv_pull_pic1);
		imagPicArr[1] = (RemoteImageView) findViewById(R.id.iv_pull_pic2);
		imagPicArr[2] = (RemoteImageView) findViewById(R.id.iv_pull_pic3);
		imagPicArr[3] = (RemoteImageView) findViewById(R.id.iv_pull_pic4);
		imagPicArr[4] = (RemoteImageView) findViewById(R.id.iv_pull_pic5);
		imagPicArr[5] = (RemoteImageView) findViewById(R.id.iv_pull_pic6);
		imagPicArr[6] = (RemoteImageView) findViewById(R.id.iv_pull_pic7);
		imagPicArr[7] = (RemoteImageView) findViewById(R.id.iv_pull_pic8);
		imagPicArr[8] = (RemoteImageView) findViewById(R.id.iv_pull_pic9);
		imagPicArr[9] = (RemoteImageView) findViewById(R.id.iv_pull_pic10);
		et_projname = (TextView) findViewById(R.id.et_projname);
		et_unit = (TextView) findViewById(R.id.et_unit);
		et_louceng = (TextView) findViewById(R.id.et_louceng);
		et_house_num = (TextView) findViewById(R.id.et_house_num);
		et_area = (TextView) findViewById(R.id.et_area);
		et_current_price = (TextView) findViewById(R.id.et_current_price);
		et_commission = (TextView) findViewById(R.id.et_commission);
		et_allowance = (TextView) findViewById(R.id.et_allowance);
		et_real_allowance = (TextView) findViewById(R.id.et_real_allowance);
		et_sure_money = (TextView) findViewById(R.id.et_sure_money);
		et_pay_money = (TextView) findViewById(R.id.et_pay_money);
		rl_genjin_qianyue_total = (RelativeLayout) findViewById(R.id.rl_genjin_qianyue_total);
		et_qianyue_total = (TextView) findViewById(R.id.et_qianyue_total);
		tv_rengou_time = (TextView) findViewById(R.id.tv_rengou_time);
		ll_quekedan = (LinearLayout) findViewById(R.id.ll_quekedan);
		imagquePicArr[0] = (RemoteImageView) findViewById(R.id.iv_queke_pic1);
		imagquePicArr[1] = (RemoteImageView) findViewById(R.id.iv_queke_pic2);
		imagquePicArr[2] = (RemoteImageView) findViewById(R.id.iv_queke_pic3);
		imagquePicArr[3] = (RemoteImageView) findViewById(R.id.iv_queke_pic4);
		imagquePicArr[4] = (RemoteImageView) findViewById(R.id.iv_queke_pic5);
		imagquePicArr[5] = (RemoteImageView) findViewById(R.id.iv_queke_pic6);
		imagquePicArr[6] = (RemoteImageView) findViewById(R.id.iv_queke_pic7);
		imagquePicArr[7] = (RemoteImageView) findViewById(R.id.iv_queke_pic8);
		imagquePicArr[8] = (RemoteImageView) findViewById(R.id.iv_queke_pic9);
		imagquePicArr[9] = (RemoteImageView) findViewById(R.id.iv_queke_pic10);
		imagqueDelArr[0] = (ImageView) findViewById(R.id.iv_queke_delete1);
		imagqueDelArr[1] = (ImageView) findViewById(R.id.iv_queke_delete2);
		imagqueDelArr[2] = (ImageView) findViewById(R.id.iv_queke_delete3);
		imagqueDelArr[3] = (ImageView) findViewById(R.id.iv_queke_delete4);
		imagqueDelArr[4] = (ImageView) findViewById(R.id.iv_queke_delete5);
		imagqueDelArr[5] = (ImageView) findViewById(R.id.iv_queke_delete6);
		imagqueDelArr[6] = (ImageView) findViewById(R.id.iv_queke_delete7);
		imagqueDelArr[7] = (ImageView) findViewById(R.id.iv_queke_delete8);
		imagqueDelArr[8] = (ImageView) findViewById(R.id.iv_queke_delete9);
		imagqueDelArr[9] = (ImageView) findViewById(R.id.iv_queke_delete10);
		ll_quekedan.setVisibility(View.GONE);
		rl_rengou_time = (RelativeLayout) findViewById(R.id.rl_rengou_time);
		rl_rengou_price = (RelativeLayout) findViewById(R.id.rl_rengou_price);
		rl_qianyue_time = (RelativeLayout) findViewById(R.id.rl_qianyue_time);
		tv_qianyue_time = (TextView) findViewById(R.id.tv_qianyue_time);
		ll_tepizhengming = (LinearLayout) findViewById(R.id.ll_tepizhengming);
		imagtepiArr[0] = (RemoteImageView) findViewById(R.id.iv_tepi_pic1);
		imagtepiArr[1] = (RemoteImageView) findViewById(R.id.iv_tepi_pic2);
		imagtepiArr[2] = (RemoteImageView) findViewById(R.id.iv_tepi_pic3);
		imagtepiArr[3] = (RemoteImageView) findViewById(R.id.iv_tepi_pic4);
		imagtepiArr[4] = (RemoteImageView) findViewById(R.id.iv_tepi_pic5);
		imagtepiArr[5] = (RemoteImageView) findViewById(R.id.iv_tepi_pic6);
		imagtepiArr[6] = (RemoteImageView) findViewById(R.id.iv_tepi_pic7);
		imagtepiArr[7] = (RemoteImageView) findViewById(R.id.iv_tepi_pic8);
		imagtepiArr[8] = (RemoteImageView) findViewById(R.id.iv_tepi_pic9);
		imagtepiArr[9] = (RemoteImageView) findViewById(R.id.iv_tepi_pic10);
		imagtepiDelArr[0] = (ImageView) findViewById(R.id.iv_tepi_delete1);
		imagtepiDelArr[1] = (ImageView) findViewById(R.id.iv_tepi_delete2);
		imagtepiDelArr[2] = (ImageView) findViewById(R.id.iv_tepi_delete3);
		imagtepiDelArr[3] = (ImageView) findViewById(R.id.iv_tepi_delete4);
		imagtepiDelArr[4] = (ImageView) findViewById(R.id.iv_tepi_delete5);
		imagtepiDelArr[5] = (ImageView) findViewById(R.id.iv_tepi_delete6);
		imagtepiDelArr[6] = (ImageView) findViewById(R.id.iv_tepi_delete7);
		imagtepiDelArr[7] = (ImageView) findViewById(R.id.iv_tepi_delete8);
		imagtepiDelArr[8] = (ImageView) findViewById(R.id.iv_tepi_delete9);
		imagtepiDelArr[9] = (ImageView) findViewById(R.id.iv_tepi_delete10);
		rl_person_list = (RelativeLayout) findViewById(R.id.rl_person_list);
		tv_genjin_persion = (TextView) findViewById(R.id.tv_genjin_persion);
		rl_commission = (RelativeLayout) findViewById(R.id.rl_commission);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		rl_huyuan_income = (RelativeLayout) findViewById(R.id.rl_huyuan_income);
		et_huyuan_income = (TextView) findViewById(R.id.et_huyuan_income);
		rl_qudao_qiye_yongjin = (RelativeLayout) findViewById(R.id.rl_qudao_qiye_yongjin);
		et_qudao_qiye_yongjin = (TextView) findViewById(R.id.et_qudao_qiye_yongjin);
		rl_real_income = (RelativeLayout) findViewById(R.id.rl_real_income);
		tv_real_income = (TextView) findViewById(R.id.tv_real_income);
		rl_real_allowance = (RelativeLayout) findViewById(R.id.rl_real_allowance);
		rl_allowance = (RelativeLayout) findViewById(R.id.rl_allowance);

	}

	/**
	 * tag is the server's numeric status key and statutStr is the status text compared with
	 * t_status. QIANYUE and CHENGJIAO share tag "5", and getCurrentpage maps both of them to
	 * QIANYUE. NOT has null values, so getTag().equals or getStatutStr().equals on it would throw;
	 * getCurrentpage never calls them on NOT.
	 */
	enum CurrentState {
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENCHOU("3",
				"认筹"), RENGOU("4", "认购"), QIANYUE("5", "签约"), CHENGJIAO("5","成交"), TUIRENGOU("8", "退房");
		private String tag;
		private String statutStr;

		private CurrentState(String tag, String str) {
			this.tag = tag;
			this.statutStr = str;
		}

		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
		}
	}

	/**
	 * Matches the key first and then the text; a match on the text overrides one on the key, and
	 * with no match at all the result stays CHANGGUI. initPage passes a null key, so only the text
	 * decides: "签约" or "成交" gives QIANYUE, while "常规跟进" or an unknown text gives CHANGGUI.
	 */
	private CurrentState getCurrentpage(String st_key, String statu) {
		CurrentState temp = CurrentState.CHANGGUI;
		if (CurrentState.DAOFANG.getTag().equals(st_key)) {
			temp = CurrentState.DAOFANG;
		} else if (CurrentState.RENGOU.getTag().equals(st_key)) {
			temp = CurrentState.RENGOU;
		} else if (CurrentState.TUIRENGOU.getTag().equals(st_key)) {
			temp = CurrentState.TUIRENGOU;
		} else if (CurrentState.QIANYUE.getTag().equals(st_key)||CurrentState.CHENGJIAO.getTag().equals(st_key)) {
			temp = CurrentState.QIANYUE;
		} else if (CurrentState.RENCHOU.getTag().equals(st_key)) {
			temp = CurrentState.RENCHOU;
		}
		if (CurrentState.DAOFANG.getStatutStr().equals(statu)) {
			temp = CurrentState.DAOFANG;
		} else if (CurrentState.RENGOU.getStatutStr().equals(statu)) {
			temp = CurrentState.RENGOU;
		} else if (CurrentState.TUIRENGOU.getStatutStr().equals(statu)) {
			temp = CurrentState.TUIRENGOU;
		} else if (CurrentState.QIANYUE.getStatutStr().equals(statu)||CurrentState.CHENGJIAO.getStatutStr().equals(statu)) {
			temp = CurrentState.QIANYUE;
		} else if (CurrentState.RENCHOU.getStatutStr().equals(statu)) {
			temp = CurrentState.RENCHOU;
		}
		return temp;
	}

	/**
	 * Loads the follow-up record for tid off the main thread and switches the page between the
	 * body and the error panel, which retries through onClick.
	 */
	class GetGenJinInfoAsy extends
			AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, for example with the back key, cancels this task, so
			// onCancelled runs instead of onPostExecute.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only the current request shows the error panel, so a retry can start again.
			if (rengouAsy == this && !isFinishing()) {
				sv_body.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			QueryResult<CloudGenjinInfo> result = null;
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tid", tid);
					result = HttpApi.getQueryResultByPullXml(params[0], map,
							"userbehavior", CloudGenjinInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (("19501").equals(result.result)&& result.getList() != null && result.getList().size() == 1) {
					sv_body.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
					genjinInfo = result.getList().get(0);
					// chargepattern and servicemoney come from the customer info passed in the
					// intent, not from the reply, because initRengouData and the RENCHOU case
					// display them.
					genjinInfo.chargepattern = info.chargepattern;
					genjinInfo.servicemoney = info.servicemoney;
				    initPage();
				} else {
					sv_body.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(
							mContext,
							StringUtils.isNullOrEmpty(result.message) ? "数据获取失败，请重试！"
									: result.message, true);
				}

			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
				sv_body.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

	}

	private MyCustomerInfo info;
	private CloudGenjinInfo genjinInfo;
	private Dialog dialog;
	private LinearLayout ll_genjin_rengou;
	private TextView et_projname;
	private TextView et_unit;
	private TextView et_louceng;
	private TextView et_house_num;
	private TextView et_area;
	private TextView et_current_price;
	private TextView et_commission;
	private TextView et_allowance;
	private TextView et_real_allowance;
	private TextView et_sure_money;
	private TextView et_cloud_genjin;
	private TextView tv_chat_list_voice_time;
	private TextView tv_qianyue_time;

	private TextView tv_award;
	private TextView et_huyuan_income;
	private TextView et_qudao_qiye_yongjin;
	private TextView tv_real_income;
	private RelativeLayout rl_commission;
	private RelativeLayout rl_huyuan_income;
	private RelativeLayout rl_qudao_qiye_yongjin;
	private RelativeLayout rl_real_income;
	private TextView tv_pic_title;
	private RelativeLayout rl_genjin_select;
	private RelativeLayout rl_genjin_title;
	private LinearLayout ll_tepizhengming;
	private ScrollView sv_body;
	private RelativeLayout rl_allowance;
	private RelativeLayout rl_real_allowance;
	private int pic_width;
	private int pic_heigth;
	private RelativeLayout rl_person_list;
	private TextView tv_huxing;
	private RelativeLayout rl_huxing;
	private RelativeLayout rl_genjin_first_money;
	private RelativeLayout rl_genjin_money_path;
	private RelativeLayout rl_genjin_pay_money;
	private RelativeLayout rl_genjin_qianyue_total;
	private RelativeLayout rl_genjin_remark;
	private TextView et_pay_money;
	private TextView et_qianyue_total;
	private TextView tv_rengou_time;
	private RelativeLayout rl_rengou_time;
	private LinearLayout ll_chat_list_voice;
	private ImageView iv_chat_list_voice;
	private LinearLayout ll_chat_list_voice_play;
	private LinearLayout ll_text_content;
	private LinearLayout ll_pic_content;
	private TextView tv_customer_proname_tip;
	private TextView tv_customer_status_icon;
	private TextView tv_customer_name;
	private TextView tv_customer_sex;
	private LinearLayout ll_header_right;
	private TextView tv_genjin_status_tip;
	private TextView tv_first_pay;
	private TextView tv_pic_tip;
	private TextView tv_genjin_remark;
	private TextView tv_genjin_money_tip;
	private TextView tv_genjin_persion;

	/**
	 * Resets every optional section to GONE first, so each load starts from the same layout, then
	 * shows what currentPage needs. The voice block chooses between the text and the voice row,
	 * and the switch fills the state's fields and picture slots.
	 */
	private void initPage() {
		currentPage = getCurrentpage(null, t_status);
		tv_genjin_status_tip.setText(currentPage.getStatutStr());
		ll_pic_content.setVisibility(View.VISIBLE);
		rl_genjin_title.setVisibility(View.VISIBLE);
		rl_genjin_select.setVisibility(View.VISIBLE);
		rl_person_list.setVisibility(View.GONE);
		tv_award.setVisibility(View.GONE);
		ll_quekedan.setVisibility(View.GONE);
		ll_tepizhengming.setVisibility(View.GONE);
		rl_genjin_first_money.setVisibility(View.GONE);
		rl_genjin_money_path.setVisibility(View.GONE);
		rl_genjin_pay_money.setVisibility(View.GONE);
		ll_genjin_rengou.setVisibility(View.GONE);
		rl_genjin_remark.setVisibility(View.GONE);
		rl_genjin_qianyue_total.setVisibility(View.GONE);
		rl_rengou_price.setVisibility(View.GONE);
		rl_qianyue_time.setVisibility(View.GONE);

		String tipStr = pic_tip_map.get(currentPage);
		if (StringUtils.isNullOrEmpty(tipStr)) {
			tv_pic_tip.setVisibility(View.GONE);
		} else {
			tv_pic_tip.setVisibility(View.VISIBLE);
			tv_pic_tip.setText(tipStr);
		}
		tv_pic_title.setText(pic_title_map.get(currentPage));
		// Without a recording the text row shows remarks, followed by a tab and calltime when
		// calltime is present.
		if (StringUtils.isNullOrEmpty(genjinInfo.voice)) {
			ll_chat_list_voice.setVisibility(View.GONE);
			tv_chat_list_voice_time.setVisibility(View.GONE);
			ll_text_content.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(genjinInfo.calltime)) {
				et_cloud_genjin.setText((genjinInfo.remarks + "\t" + genjinInfo.calltime));
			} else {
				et_cloud_genjin.setText((genjinInfo.remarks));
			}
		} else {
			// The voice field is "<url>|<seconds>". The text after the last '|' is the length
			// shown as seconds. A length that does not parse as an integer is shown as 0.
			int lastIndexOf = genjinInfo.voice.lastIndexOf("|");
			// Example: "<url>|12" gives 12 and shows "12'' ". A field with no '|' gives index -1,
			// so the whole field is parsed, fails, and 0 is shown.
			try {
				time = Integer.valueOf(genjinInfo.voice.substring(lastIndexOf+1, genjinInfo.voice.length()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				time = 0;
			}
			tv_chat_list_voice_time.setText( time + "'' ");
			ll_chat_list_voice.setVisibility(View.VISIBLE);
			tv_chat_list_voice_time.setVisibility(View.VISIBLE);
			ll_text_content.setVisibility(View.GONE);
		}

		switch (currentPage) {
		case CHENGJIAO:
		case QIANYUE:
			// The signing time row replaces the subscription time and price rows for this state.
			rl_qianyue_time.setVisibility(View.VISIBLE);
			rl_rengou_time.setVisibility(View.GONE);
			rl_rengou_price.setVisibility(View.GONE);
			rl_genjin_money_path.setVisibility(View.VISIBLE);
			rl_genjin_qianyue_total.setVisibility(View.VISIBLE);
			// 付费方式为贷款时显示贷款额度，未维护付费方式时显示“默认”
			if("贷款".equals(genjinInfo.paytype)){
				// Only the loan pay type shows the amount row, with "0" when paymoney is empty; an
				// empty pay type is labelled "默认" instead.
				rl_genjin_pay_money.setVisibility(View.VISIBLE);
				tv_genjin_money_tip.setText(genjinInfo.paytype);
				et_pay_money.setText(StringUtils.isNullOrEmpty(genjinInfo.paymoney)?"0":genjinInfo.paymoney);
			}else{
				if(StringUtils.isNullOrEmpty(genjinInfo.paytype)){
					tv_genjin_money_tip.setText("默认");
					rl_genjin_pay_money.setVisibility(View.GONE);
				}else{
					tv_genjin_money_tip.setText(genjinInfo.paytype);
					rl_genjin_pay_money.setVisibility(View.GONE);
				}
			}

			et_qianyue_total.setText(genjinInfo.dealmoney);
			// Only times containing '/' are reformatted; a value that fails to parse, or has no
			// '/', is shown as received.
			if (!StringUtils.isNullOrEmpty(genjinInfo.qianyue_time)&& genjinInfo.qianyue_time.contains("/")) {
				try {
					Date date = dateFormat1.parse(genjinInfo.qianyue_time);
					tv_qianyue_time.setText(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					tv_qianyue_time.setText(genjinInfo.qianyue_time);
				}
			} else {
				tv_qianyue_time.setText(genjinInfo.qianyue_time);
			}
			String[] split2 = null;
			if (!StringUtils.isNullOrEmpty(genjinInfo.qianyueimages)) {
				split2 = genjinInfo.qianyueimages.split("\\|");
			}
			// Loads the signing pictures into the main slots, then initRengouData fills the room
			// details, the visit pictures and the income rows.
			showNetPic(split2, infos, null, imagPicArr, MAX_PIC_NUM);
			initRengouData();
			break;
		case RENGOU:
			rl_rengou_price.setVisibility(View.VISIBLE);
			rl_qianyue_time.setVisibility(View.GONE);
			rl_rengou_time.setVisibility(View.VISIBLE);
			// Same time handling as the signing case, applied to rengou_time.
			if (!StringUtils.isNullOrEmpty(genjinInfo.rengou_time)
					&& genjinInfo.rengou_time.contains("/")) {
				try {
					Date date = dateFormat1.parse(genjinInfo.rengou_time);
					tv_rengou_time.setText(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
					tv_rengou_time.setText(genjinInfo.rengou_time);
				}
			} else {
				tv_rengou_time.setText(genjinInfo.rengou_time);
			}
			initRengouData();
			String[] split1 = null;
			if (!StringUtils.isNullOrEmpty(genjinInfo.rengouimages)) {
				split1 = genjinInfo.rengouimages.split("\\|");
			}
			showNetPic(split1, infos, null, imagPicArr, MAX_PIC_NUM);
			break;
		case RENCHOU:
			rl_genjin_first_money.setVisibility(View.VISIBLE);
			// changeStr highlights everything after the last '：', so the charge pattern value is
			// shown coloured and bold.
			String str = "项目付费方式：" + genjinInfo.chargepattern;
			int before1 = str.lastIndexOf("：");
			tv_first_pay.setText(changeStr(before1, str.length(), str));
			String[] split0 = null;
			if (!StringUtils.isNullOrEmpty(genjinInfo.renchouimages)) {
				split0 = genjinInfo.renchouimages.split("\\|");
			}
			ll_quekedan.setVisibility(View.GONE);
			// RENCHOU passes its own slot count from pic_map; the value is also 10.
			showNetPic(split0, infos, null, imagPicArr, pic_map.get(CurrentState.RENCHOU));
			break;
		case DAOFANG:
			// The field staff row is shown only when fieldusername is non-empty.
			if (genjinInfo == null
					|| StringUtils.isNullOrEmpty(genjinInfo.fieldusername)) {
				rl_person_list.setVisibility(View.GONE);
			} else {
				rl_person_list.setVisibility(View.VISIBLE);
				tv_genjin_persion.setText(genjinInfo.fieldusername);
			}
			if (genjinInfo != null
					&& !StringUtils.isNullOrEmpty(genjinInfo.dangfangmoney)) {
				// str is declared in the RENCHOU case; a switch block is one scope in Java, so
				// this case can assign it. The remarks row is made visible again only for a
				// non-zero bonus with remarks.
				str = "到访奖金金额：" + genjinInfo.dangfangmoney + "元";
				if (!"0".equals(genjinInfo.dangfangmoney)&& !"0.00".equals(genjinInfo.dangfangmoney)) {
					if(!StringUtils.isNullOrEmpty(genjinInfo.remarks)){
						ll_text_content.setVisibility(View.VISIBLE);
					}
				}
			} else {
				str = "到访奖金金额：0元";
			}
			// Example: "到访奖金金额：50元" has '：' at index 6, so maohao is 7 and yuan is 9, and the span
			// 7 to 9 covers "50". change is 0 only if the amount is empty.
			int maohao = str.indexOf("：") + 1;
			int yuan = str.length() - 1;
			int change = yuan - maohao;
			if (change > 0) {
				SpannableString ss = new SpannableString(str);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.xfb_dividerline2)), maohao, yuan,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(18, true), maohao, yuan,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						maohao, yuan,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_award.setText(ss);
			} else {
				tv_award.setText(str);
			}
			tv_award.setVisibility(View.VISIBLE);
			String[] split = null;
			if (!StringUtils.isNullOrEmpty(genjinInfo.dangfangimages)) {
				split = genjinInfo.dangfangimages.split("\\|");
			}
			// The visit pictures go into ll_quekedan instead of the main picture section, which
			// stays hidden for this state.
			ll_pic_content.setVisibility(View.GONE);
			ll_quekedan.setVisibility(View.VISIBLE);
			showNetPic(split, queimaglist, imagqueDelArr, imagquePicArr,
					pic_map.get(CurrentState.DAOFANG));
			break;
		case TUIRENGOU:
			String[] split5 = null;
			if (!StringUtils.isNullOrEmpty(genjinInfo.tuirengouimages)) {
				split5 = genjinInfo.tuirengouimages.split("\\|");
			}
			showNetPic(split5, infos, null, imagPicArr, MAX_PIC_NUM);
			break;

		// CHANGGUI, and any state without a case, shows no picture section.
		default:
			ll_pic_content.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Shared by the signing and subscription states: fills the room and price fields, loads the
	 * visit pictures and shows the income rows that match the trimmed charge pattern. A pattern
	 * that is missing or not a key of fufeiMap hides all three income rows.
	 */
	private void initRengouData() {
		ll_genjin_rengou.setVisibility(View.VISIBLE);
		rl_genjin_remark.setVisibility(View.VISIBLE);
		ll_quekedan.setVisibility(View.VISIBLE);
		rl_genjin_remark.setVisibility(View.VISIBLE);
		et_projname.setText(genjinInfo.lounum);
		et_unit.setText(genjinInfo.danyuan);
		et_louceng.setText(genjinInfo.louceng);
		et_house_num.setText(genjinInfo.fangnum);
		et_area.setText(genjinInfo.area);
		et_current_price.setText(genjinInfo.total);
		et_commission.setText(genjinInfo.commission);
		et_allowance.setText(genjinInfo.butie);
		et_real_allowance.setText(genjinInfo.ying_butie);
		et_sure_money.setText(genjinInfo.rengoumoney);
		String[] image_arr = null;
		if (!StringUtils.isNullOrEmpty(genjinInfo.dangfangimages)) {
			image_arr = genjinInfo.dangfangimages.split("\\|");
		}
		ll_quekedan.setVisibility(View.VISIBLE);
		showNetPic(image_arr, queimaglist, imagqueDelArr, imagquePicArr,
				pic_map.get(CurrentState.DAOFANG));
		tv_huxing.setText(genjinInfo.HuXing_Combo);

		rl_real_allowance.setVisibility(View.VISIBLE);
		rl_allowance.setVisibility(View.VISIBLE);

		if (StringUtils.isNullOrEmpty(genjinInfo.chargepattern)||fufeiMap.get(genjinInfo.chargepattern.trim()) == null) {
			rl_huyuan_income.setVisibility(View.GONE);
			rl_qudao_qiye_yongjin.setVisibility(View.GONE);
			rl_real_income.setVisibility(View.GONE);
		} else {
			int pattern = fufeiMap.get(genjinInfo.chargepattern.trim());
			switch (pattern) {
			// Member-paid: the commission row is hidden and the member income is also the real
			// income. A non-empty usedType hides both allowance rows, which later switches the fee
			// text to its "(已抵扣红包)" form.
			case 0:
				rl_commission.setVisibility(View.GONE);
				rl_huyuan_income.setVisibility(View.VISIBLE);
				rl_qudao_qiye_yongjin.setVisibility(View.GONE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_huyuan_income.setText(genjinInfo.ChannelMemberIncome);
				tv_real_income.setText(genjinInfo.ChannelMemberIncome);
				if(!StringUtils.isNullOrEmpty(info.usedType)){
					rl_real_allowance.setVisibility(View.GONE);
					rl_allowance.setVisibility(View.GONE);
				}
				break;
			case 1:
				rl_commission.setVisibility(View.VISIBLE);
				rl_huyuan_income.setVisibility(View.GONE);
				rl_qudao_qiye_yongjin.setVisibility(View.VISIBLE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_qudao_qiye_yongjin.setText(genjinInfo.ChannelEnterpriseIncome);
				tv_real_income.setText(genjinInfo.ChannelEnterpriseIncome);
				break;
			case 2:
				rl_commission.setVisibility(View.VISIBLE);
				rl_qudao_qiye_yongjin.setVisibility(View.VISIBLE);
				rl_real_income.setVisibility(View.VISIBLE);
				et_huyuan_income.setText(genjinInfo.ChannelMemberIncome);
				et_qudao_qiye_yongjin.setText(genjinInfo.ChannelEnterpriseIncome);
				// A value that is missing or not numeric counts as 0. Example: "100.5" and "200"
				// sum to 300.5, which df formats as "300.50" and BigDecimal keeps as that text.
				Double income=0.0,qiye=0.0;
				try {
					 income = Double.valueOf(genjinInfo.ChannelMemberIncome);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					 qiye = Double.valueOf(genjinInfo.ChannelEnterpriseIncome);
				} catch (Exception e) {
					e.printStackTrace();
				}
				BigDecimal bigDecimal = new BigDecimal((df.format(income+qiye)));
				tv_real_income.setText(bigDecimal.toString());
				break;
			}
		}
		String award = "会员付费佣金为0元\n其中*为必填项，跟进内容和语音跟进必填其一";
		// before1 is the index of the '0' in "0元", so changeStr(before1 - 1, before1 + 1)
		// highlights just that one character; afer marks the '*', which is coloured red.
		int before1 = award.lastIndexOf("0");
		int afer = award.lastIndexOf("*");
		SpannableString ss = changeStr(before1 - 1, before1 + 1, award);
		ss.setSpan(new ForegroundColorSpan(0xffff0000), afer, afer + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_genjin_remark.setText(ss);
		rl_genjin_first_money.setVisibility(View.VISIBLE);
		// This relies on the income switch above having run, because that is where
		// rl_real_allowance may have been hidden.
		if (rl_real_allowance.getVisibility() == View.GONE) {
			award = "付费方式：" + genjinInfo.chargepattern + "\n 会员费："
					+ genjinInfo.servicemoney + "元(已抵扣红包)";
		} else {
			award = "付费方式：" + genjinInfo.chargepattern + "\n 会员费："
					+ genjinInfo.servicemoney + "元";
		}
		before1 = award.lastIndexOf("：");
		// Highlights from after the last '：' up to, but not including, the last character: for
		// "...元" that is the amount, and for the "(已抵扣红包)" form it runs to just before ')'.
		tv_first_pay.setText(changeStr(before1, award.length() - 1, award));
		String[] split;
		// A string made only of separators, such as "|", splits into an empty array, so the
		// section stays hidden.
		if (!StringUtils.isNullOrEmpty(genjinInfo.special_img)) {
			split = genjinInfo.special_img.split("\\|");
			if (split == null || split.length == 0) {
				ll_tepizhengming.setVisibility(View.GONE);
			} else {
				ll_tepizhengming.setVisibility(View.VISIBLE);
				showNetPic(split, tepiimaglist, imagtepiDelArr, imagtepiArr,
						imagtepiArr.length);
			}
		} else {
			ll_tepizhengming.setVisibility(View.GONE);
		}

	}

	/**
	 * Colours, enlarges to 16sp and bolds the characters from before + 1 up to last (exclusive).
	 * Both ends must lie within temp, with before + 1 <= last, or setSpan throws
	 * IndexOutOfBoundsException.
	 */
	private SpannableString changeStr(int before, int last, String temp) {
		SpannableString ss1 = new SpannableString(temp);
		ss1.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.xfb_dividerline2)), before + 1, last,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new AbsoluteSizeSpan(16, true), before + 1, last,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before + 1,
				last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss1;
	}

	// 显示网络图片，没有图片时显示占位图片
	private void showNetPic(String[] images, ArrayList<String> list,
			ImageView[] delArr, RemoteImageView[] imagArr, int desnum) {
		// Slot i gets images[i] when that entry is non-empty and i is below the array length; an
		// empty entry leaves its slot as it is and adds nothing to list. With no images, slot 0
		// shows the placeholder and is not clickable. Slots from size + 1 to desnum - 1 are
		// hidden. Example: three URLs with desnum 10 load slots 0 to 2, leave slot 3 untouched and
		// hide slots 4 to 9.
		int size = 0;
		if (images != null && images.length > 0) {
			size = images.length;
		}
		for (int i = 0; i < size; i++) {
			String imageStr = images[i];
			if (!StringUtils.isNullOrEmpty(imageStr) && i < imagArr.length) {
				imagArr[i].setNewImage(imageStr, false);
				imagArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				imagArr[i].setVisibility(View.VISIBLE);
				if (delArr != null) {
					delArr[i].setVisibility(View.INVISIBLE);
				}
				imagArr[i].setLayoutParams(layoutParams);
				list.add(imageStr);

			}
		}
		if (size < desnum && size == 0) {
			imagArr[size].setVisibility(View.VISIBLE);
			imagArr[size].setLayoutParams(layoutParams);
			imagArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			if (delArr != null) {
				delArr[size].setVisibility(View.GONE);
			}
			imagArr[size].setClickable(false);
		}
		// 必须隐藏的图片
		for (int i = size + 1; i < desnum; i++) {
			// delArr may be null for the main slots, which have no delete icons.
			imagArr[i].setVisibility(View.GONE);
			if (delArr != null) {
				delArr[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		switch (id) {
		case R.id.ll_error:
			loadData();
			break;
		case R.id.iv_pull_pic1:
		case R.id.iv_pull_pic2:
		case R.id.iv_pull_pic3:
		case R.id.iv_pull_pic4:
		case R.id.iv_pull_pic5:
		case R.id.iv_pull_pic6:
		case R.id.iv_pull_pic7:
			if (infos != null && infos.size() > 0) {
				String numStr = v.getTag().toString();
				int num = Integer.valueOf(numStr);
				Intent intent = new Intent(CloudCustomerGenJinDetailActivity.this,CloudCustomerGenJinPicActivity.class);
				intent.putStringArrayListExtra("list", infos);
				intent.putExtra("pos", num);
				startActivity(intent);
			}
			break;
		case R.id.iv_queke_pic1:
		case R.id.iv_queke_pic2:
		case R.id.iv_queke_pic3:
		case R.id.iv_queke_pic4:
		case R.id.iv_queke_pic5:
			if (queimaglist != null && queimaglist.size() > 0) {
				String numStr = v.getTag().toString();
				int num = Integer.valueOf(numStr);
				Intent intent = new Intent(CloudCustomerGenJinDetailActivity.this,CloudCustomerGenJinPicActivity.class);
				intent.putStringArrayListExtra("list", queimaglist);
				intent.putExtra("pos", num);
				startActivity(intent);
			}
			break;
		case R.id.iv_tepi_pic1:
		case R.id.iv_tepi_pic2:
		case R.id.iv_tepi_pic3:
		case R.id.iv_tepi_pic4:
		case R.id.iv_tepi_pic5:
			if (tepiimaglist != null && tepiimaglist.size() > 0) {
				String numStr = v.getTag().toString();
				int num = Integer.valueOf(numStr);
				Intent intent = new Intent(CloudCustomerGenJinDetailActivity.this,CloudCustomerGenJinPicActivity.class);
				intent.putStringArrayListExtra("list", tepiimaglist);
				intent.putExtra("pos", num);
				startActivity(intent);
			}
			break;
		case R.id.ll_chat_list_voice_play:
			// Playback needs the external storage card, a voice field starting with "http" and a
			// '|' before the seconds.
			if(!Utils.checkSDCardPresent()){
				//没有内存卡
				return;
			}
			if(StringUtils.isNullOrEmpty(genjinInfo.voice)||(!genjinInfo.voice.startsWith("http"))){
					Utils.toast(mContext, "语音格式错误!");
					return;
			}
			int lastIndexOf = genjinInfo.voice.lastIndexOf("|");
			if(lastIndexOf==-1){
					return ;
			}
			// Unlike in initPage, a length that is not a number is not caught here and throws
			// NumberFormatException.
			time = Integer.valueOf(genjinInfo.voice.substring(lastIndexOf+1, genjinInfo.voice.length()));
			// Swaps the row background for 600 ms as press feedback.
			ll_chat_list_voice_play.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
			ll_chat_list_voice_play.postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_chat_list_voice_play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg));			
				}
			}, 600);
			// A cached file is played directly. A decoder already playing is not restarted, so a
			// second tap reaches switchPicture, which stops playback.
			String path = voicePathMap.get(genjinInfo.voice);
			if (!StringUtils.isNullOrEmpty(path)){
				if(voiceDecoder==null){
					voiceDecoder=new VoiceDecoder(path);
					voiceDecoder.startPlay();
				}
				switchPicture(iv_chat_list_voice, time, path);
				return;
			}
			// Downloads the URL part, the text before the last '|', into a new file in the voice
			// cache folder. On success it stores the path in voicePathMap and starts playback and
			// animation as in the cached case.
			String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
			String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath()+File.separator+cVoiceName;
			FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {		
				@Override
				public void onPostBack(String voicePath, boolean arg1, Object arg2) {
					if(arg1){
						voicePathMap.put(genjinInfo.voice, voicePath);
						if(voiceDecoder==null){
							voiceDecoder=new VoiceDecoder(voicePath);
							voiceDecoder.startPlay();
						}
						switchPicture(iv_chat_list_voice, time, voicePath);
					}else{
						Utils.toast(mContext, "语音加载失败请重试!");
					}
				}
			});
			if(!voicePathMap.containsKey(genjinInfo.voice)){
				filePostDown.execute(new String[] { genjinInfo.voice.substring(0, lastIndexOf), cVoiceFilePath});
			}
			break;
		}
	}
	private int voiceState=0;
	private int voiceLeft = 0;
	Timer mTimer;

	/**
	 * Stops any playing recording so it does not outlive the page.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;
	}
	/**
	 * Takes the top of the visible window frame as the status bar height, using 48 when the frame
	 * reports 0.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}
	}

	boolean isStartVoice = false;

	// 开始或停止语音播放，并切换播放动画
	public void switchPicture(final ImageView mImageView, int time,
			final String data) {
		// The first call starts a timer that ticks every second from time 0; the next call stops
		// playback, cancels the timer and restores the idle icon. The counter starts at time + 2
		// and drops before each send, so for time 12 the ticks carry 13 down to 0: fourteen
		// messages, the last about 13 seconds in. The anonymous task reads the time parameter, so
		// that parameter must not be reassigned.
		if (!isStartVoice) {
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				int i = time+2;
				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = voiceState;
					msg.arg1 = i;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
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
	 * Created on the main thread, so it handles the timer's messages there. msg.what cycles 0, 1,
	 * 2 to step through the three animation frames. When the count reaches 0 every branch cancels
	 * the timer, stops playback and leaves the last frame showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			voiceLeft = Integer.valueOf(msg.arg1);
			ImageView imageView = (ImageView) msg.obj;
			switch (msg.what) {
				case 0:
					voiceState = 1;
					imageView.setImageResource(R.drawable.xfb_yuyind01);
					if (voiceLeft == 0) {
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						imageView.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				case 1:
					voiceState = 2;
					imageView.setImageResource(R.drawable.xfb_yuyind02);
					if (voiceLeft == 0) {
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						imageView.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				case 2:
					voiceState = 0;
					imageView.setImageResource(R.drawable.xfb_yuyind03);
					if (voiceLeft == 0) {
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						imageView.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
			}
		}
	};
}
