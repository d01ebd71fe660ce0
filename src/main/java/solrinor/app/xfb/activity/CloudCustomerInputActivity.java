/*
 * Shows and edits one customer's profile. After a login check it binds the views, loads the option
 * lists from resources, and then fills the form either from a MyCustomerInfo passed in the intent
 * or from a record fetched by GetDetailAsy. Each row opens a picker (a single-choice list, a
 * multi-choice WuxiaoDialog or a city list) that writes into its TextView and raises isChange.
 * Saving runs SaveDetailAsy, which diffs every field against the loaded info and sends only
 * changed values through getBeanByPullXml, whose query string buildUrl signs. Because info is the
 * baseline for both the diff and the unsaved-changes prompt, setData must have run before save or
 * back is handled.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.Dfylinfo;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RemindInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.SolvivoDialog;
import solrinor.app.xfb.view.WuxiaoDialog;

/**
 * Single screen that holds the form state, the pickers and the three kinds of network task; every
 * inner task reads and writes this activity's fields directly.
 */
public class CloudCustomerInputActivity extends BaseActivity {
	private EditText et_name;
	private TextView tv_sex;
	private TextView tv_huxing;
	private TextView tv_phone;
	private TextView tv_projname;
	private TextView tv_yixiang;
	private LinearLayout ll_sex;
	private LinearLayout ll_huxing;
	private LinearLayout ll_header_right;
	private LinearLayout ll_yixiang;
	private LinearLayout ll_error;
	private LinearLayout ll_more_content;
	private LinearLayout ll_more;
	private LinearLayout ll_room_Structure;
	private LinearLayout ll_area;
	private LinearLayout ll_motivation;
	private LinearLayout ll_pay;
	private LinearLayout ll_care_center;
	private EditText et_sleep_place;
	private TextView tv_area;
	private TextView tv_room_Structure;
	private TextView tv_more;
	private TextView tv_motivation;
	private TextView tv_care_center;
	private TextView tv_pay;// 支付方式
	private ImageView iv_more;
	private LinearLayout ll_scrollview;
	private ScrollView sv_body;
	// 意向区域
	private RelativeLayout rl_yixiang_quyu;
	private TextView tv_yixiang_quyu;
	// 物业类型
	private RelativeLayout rl_yetai_type;
	private TextView tv_yetai_type;
	// 客户来源
	private RelativeLayout rl_customer_from;
	private TextView tv_customer_from;
	// 意向总价
	private RelativeLayout rl_yixing_totalprice;
	private TextView tv_price_min;
	// 职业
	private LinearLayout ll_work;
	private TextView tv_work;
	// 户口
	private RelativeLayout rl_hukou;
	private TextView tv_hukou;
	// 年收入
	private RelativeLayout rl_income;
	private TextView tv_income;
	// 购房资格
	private RelativeLayout rl_qualification;
	private TextView tv_qualification;

	/**
	 * Identifies the customer on the server; it is required to load the form outside channel mode
	 * and is sent with the invalid-customer request.
	 */
	private String contactid;
	/**
	 * Comes from the intent and defaults to true. When false, every picker ignores taps, the name
	 * and residence fields are disabled, the phone number is masked and the save button stays
	 * hidden.
	 */
	private Boolean isClick;
	private String mainid;

	/**
	 * Baseline record loaded into the form; SaveDetailAsy and isChanged compare the current text
	 * of each view against its fields.
	 */
	private MyCustomerInfo info;
	private String name;
	private String gender;

	private String[] choose_sex;// 客户性别数组
	private String[] choose_yixiang_area;// 意向面积数组
	private String[] choose_room_Structure;// 家庭结构
	private String[] choose_know_path;// 了解途径
	private String[] choose_motivation;// 置业动机
	private String[] choose_pay;// 支付方式
	private String[] choose_yetai;// 业态
	private String[] choose_type1;
	private String[] choose_type2;
	private String[] choose_type3;
	private String[] choose_frome;// 客户来源
	private String[] choose_work_type;// 职业
	private String[] choose_wuxiao;// 无效原因
	private String[] choose_huxing;// 意向户型
	private String[] choose_care_center;// 关注点
	private String[] choose_hukou;// 户口
	private String[] choose_income;// 收入
	private String[] choose_qualification;// 购房资格
	private String[] choose_count_price;// 意向总价

	/**
	 * Current room, hall and bathroom picks for the wheel dialog; showProjectDialog preselects
	 * these labels and its OK button overwrites them.
	 */
	private String CHOOSE_TYPE1 = "1室";
	private String CHOOSE_TYPE2 = "1厅";
	private String CHOOSE_TYPE3 = "1卫";
	private String CHOOSE_1 = "室";
	private String CHOOSE_2 = "厅";
	private String CHOOSE_3 = "卫";
	/**
	 * Screen density read in initData, used to turn the 300 dp dialog width into pixels; at
	 * density 2.0 the width becomes 600 px.
	 */
	private float density = 1;

	private PopupWindow popupWindow;

	private Display display;
	/**
	 * Holds at most one detail request; requestData cancels any earlier task before starting a new
	 * one.
	 */
	private GetDetailAsy dataAsy = null;

	private WheelView wv_room;
	private WheelView wv_hall;
	private WheelView wv_toilet;
	/**
	 * Top of the visible window frame, measured on focus change and passed to the save-success
	 * toast as a vertical offset.
	 */
	private int statusbarHeight = 0;

	/**
	 * Sticky flag: once any picker sets it, it stays true, and isChanged returns it when the
	 * direct field comparisons find no difference.
	 */
	private boolean isChange = false;
	/**
	 * Text for the optional SMS offered after a successful save; the SMS dialog appears only when
	 * this and the customer mobile are both non-empty.
	 */
	private String messageinfo = null;
	/**
	 * Scratch field reused by SaveDetailAsy to hold the normalised "min-max" total-price string.
	 */
	private String price_min = null;

	private String[] array_yixiang = null;
	private View[] views = new View[7];
	private View dilaogView = null;
	/**
	 * Shared by the care-center and invalid-reason dialogs and cleared before each one opens, so
	 * selections from one dialog never carry into the other.
	 */
	private HashSet<String> choiceSet = new HashSet<String>();
	/**
	 * Maps each customer-source label shown in the form to the code sent on save; a label missing
	 * from this map is looked up as null.
	 */
	private HashMap<String, String> fromMap = new HashMap<String, String>();
	private String[] str_arr_source;
	{
		fromMap.put("朋友介绍", "appluru_pyjs");
		fromMap.put("外呼", "appluru_wh");
		fromMap.put("看房团", "appluru_kft");
		fromMap.put("外拓", "appluru_wt");
		fromMap.put("走近", "appluru_zj");
		fromMap.put("IM咨询", "appluru_im");
		fromMap.put("潜客推荐", "appluru_qktj");
		fromMap.put("其他", "appluru_qt");
	}

	/**
	 * Repeats the login guard from onCreate for an existing instance that receives a new intent;
	 * without a login it opens LoginActivity, passing the known username, and closes this screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the form is never built, so none of the view fields are set on that
		// path.
		if (!mApp.isLogined()) {
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent1);
			finish();
		} else {
			setView(R.layout.xfb_cloud_customer_input);
			setTitle("客户资料");
			setRight1("保存");
			// Order matters: initView must bind the views before registerListener attaches clicks
			// and before initData, which can call setData and touch ll_error and sv_body.
			initView();
			registerListener();
			initData();
			// Lets the layout shrink when the keyboard opens and keeps the keyboard hidden on
			// entry.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		}

	}

	/**
	 * Loads every picker's options from resources, reads the intent extras and decides how to fill
	 * the form. In channel mode a passed info is shown directly with saving hidden; with no info,
	 * mainid or contactid the screen closes; otherwise the record is fetched. In any other mode
	 * contactid alone decides between fetching and closing.
	 */
	private void initData() {
		choose_sex = getResources().getStringArray(R.array.sex_1);
		choose_yixiang_area = getResources().getStringArray(R.array.yixiang_area);
		choose_room_Structure = getResources().getStringArray(R.array.choose_room_Structure);
		choose_know_path = getResources().getStringArray(R.array.choose_know_path);
		choose_motivation = getResources().getStringArray(R.array.choose_motivation);
		choose_care_center = getResources().getStringArray(R.array.choose_care_center);
		choose_pay = getResources().getStringArray(R.array.choose_pay);
		choose_type1 = getResources().getStringArray(R.array.loupan_type_1);
		choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
		choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
		choose_yetai = getResources().getStringArray(R.array.yetai_type);
		choose_frome = getResources().getStringArray(R.array.customer_from);
		choose_work_type = getResources().getStringArray(R.array.work_type);
		choose_wuxiao = getResources().getStringArray(R.array.choose_wuxiao);
		choose_huxing = getResources().getStringArray(R.array.xfb_wanttype);
		array_yixiang = getResources().getStringArray(R.array.choose_customer_intent);
		choose_hukou = getResources().getStringArray(R.array.choose_hukou);
		choose_income = getResources().getStringArray(R.array.choose_income);
		choose_qualification = getResources().getStringArray(R.array.choose_qualification);

		DisplayMetrics metric = new DisplayMetrics();
		display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metric);
		density = metric.density;
		Intent intent = getIntent();
		contactid = intent.getStringExtra("contactid");
		mainid = intent.getStringExtra("mainid");
		isClick = intent.getBooleanExtra("isClick", true);
		// The cast is wrapped so that a missing or unexpected extra leaves info null instead of
		// stopping the screen.
		try {
			info = (MyCustomerInfo) intent.getSerializableExtra("myInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mApp.isQudaoDianShang()) {// 渠道电商
			if (info == null && StringUtils.isNullOrEmpty(mainid) && (StringUtils
							.isNullOrEmpty(contactid))) {
				Utils.toast(mContext, "数据请求失败，请重试！");
				finish();
			} else if (info != null) {
				ll_error.setVisibility(View.GONE);
				sv_body.setVisibility(View.VISIBLE);
				// A record handed in through the intent is shown without a save button, so this
				// path is read-only.
				ll_header_right.setVisibility(View.GONE);
				setData(info);
			} else {
				requestData();
			}
		} else {
			if (StringUtils.isNullOrEmpty(contactid)) {
				Utils.toast(mContext, "数据请求失败，请重试！");
				finish();
			} else {
				requestData();
			}
		}

	}

	/**
	 * Copies the record into the views and stores it as the comparison baseline. Missing strings
	 * become empty text, and several fields are shown raw.
	 */
	private void setData(MyCustomerInfo info) {
		this.info = info;
		if (info != null) {
			if (StringUtils.isNullOrEmpty(info.realname)) {
				et_name.setText("");
			} else {
				et_name.setText(info.realname);
			}
			// The name is editable only when the server sets updatename to "1" and the screen is
			// editable.
			if ("1".equals(info.updatename) && isClick) {
				et_name.setEnabled(true);
			} else {
				et_name.setEnabled(false);
			}
			// Gender codes are trimmed first, so " 1" still shows 男; any code other than "1" or
			// "0" shows blank.
			if (!StringUtils.isNullOrEmpty(info.gender)) {
				if ("1".equals(info.gender.trim())) {
					tv_sex.setText("男");
				} else if ("0".equals(info.gender.trim())) {
					tv_sex.setText("女");
				} else {
					tv_sex.setText("");
				}
			} else {
				tv_sex.setText("");
			}
			if (StringUtils.isNullOrEmpty(info.mobile)) {
				tv_phone.setText("");
			} else {
				// Read-only mode keeps the first three digits and everything from index 7:
				// "13812345678" becomes "138****5678".
				if (!isClick) {
					StringBuffer sb = new StringBuffer();
					sb.append(info.mobile.substring(0, 3)
							+ "****"
							+ info.mobile.substring(7, info.mobile.length()));
					tv_phone.setText(sb.toString());
				} else {
					tv_phone.setText(info.mobile);
				}
			}
			// The required project name wins; the plain project name is the fallback, then blank.
			if (!StringUtils.isNullOrEmpty(info.require_projname)) {
				tv_projname.setText(info.require_projname);
			} else {
				if (!StringUtils.isNullOrEmpty(info.projname)) {
					tv_projname.setText(info.projname);
				} else {
					tv_projname.setText("");
				}

			}

			if (StringUtils.isNullOrEmpty(info.customer_intent)) {
				tv_yixiang.setText("");
			} else {
				tv_yixiang.setText(info.customer_intent);
			}

			tv_huxing.setText(info.require_huxing);
			String temp = null;
			// An empty bound is parsed as "0", and a value that fails to parse also stays 0, so
			// either case counts as "no bound".
			Float price_min = 0F;
			try {
				price_min = Float.valueOf(StringUtils.isNullOrEmpty(info.require_price_min) ? "0" : info.require_price_min);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Float price_max = 0F;
			try {
				price_max = Float.valueOf(StringUtils.isNullOrEmpty(info.require_price_max) ? "0" : info.require_price_max);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Builds the price label that SaveDetailAsy later reverses: 80 and 120 give "80-120万",
			// only 80 gives "80万以上", only 120 gives "120万以下", and neither leaves the text null, so
			// the view shows nothing.
			if (price_min != 0 && price_max != 0) {
				temp = info.require_price_min + "-" + info.require_price_max + "万";
			} else if (price_min != 0) {
				temp = info.require_price_min + "万以上";
			} else if (price_max != 0) {
				temp = info.require_price_max + "万以下";
			}
			tv_price_min.setText(temp);
			if (StringUtils.isNullOrEmpty(info.intent_area)) {
				tv_area.setText("");
			} else {
				tv_area.setText(info.intent_area);
			}
			if (StringUtils.isNullOrEmpty(info.family_structure)) {
				tv_room_Structure.setText("");
			} else {
				tv_room_Structure.setText(info.family_structure);
			}
			tv_work.setText(info.profession);
			if (StringUtils.isNullOrEmpty(info.live_area)) {
				et_sleep_place.setText("");
			} else {
				et_sleep_place.setText(info.live_area);
			}
			et_sleep_place.setEnabled(isClick);
			if (StringUtils.isNullOrEmpty(info.buy_motive)) {
				tv_motivation.setText("");
			} else {
				tv_motivation.setText(info.buy_motive);
			}
			if (StringUtils.isNullOrEmpty(info.pay_ability)) {
				tv_pay.setText("");
			} else {
				tv_pay.setText(info.pay_ability);
			}
			if (StringUtils.isNullOrEmpty(info.focus)) {
				tv_care_center.setText("");
			} else {
				tv_care_center.setText(info.focus);
			}

			tv_yixiang_quyu.setText(info.intent_circle);
			String source_str = info.customer_source;
			tv_customer_from.setText(source_str);
			// A customer source that is already set is locked by making its row unclickable.
			if (!StringUtils.isNullOrEmpty(source_str)) {
				rl_customer_from.setClickable(false);
			}
			tv_yetai_type.setText(info.house_pattern);
		
			// Household registration, income and qualification rows exist only in channel mode;
			// elsewhere they are hidden and left unfilled.
			if (mApp.isQudaoDianShang()) {
				rl_hukou.setVisibility(View.VISIBLE);
				rl_income.setVisibility(View.VISIBLE);
				rl_qualification.setVisibility(View.VISIBLE);
				tv_hukou.setText(info.hukou);
				tv_income.setText(info.income);
				tv_qualification.setText(info.qualification);
			} else {
				rl_hukou.setVisibility(View.GONE);
				rl_income.setVisibility(View.GONE);
				rl_qualification.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ll_scrollview.postInvalidate();

		// When the screen was opened from a chat item carrying user_key, that item's state is
		// updated in the local chat database each time the screen resumes.
		String user_key = getIntent().getStringExtra("user_key");
		String purpose = getIntent().getStringExtra("purpose");
		if (!StringUtils.isNullOrEmpty(user_key)) {
			new ChatDbManager(this).updateState_Secretary(user_key, purpose);
		}

	}

	/**
	 * Restarts the detail fetch. This is also the retry path from the error panel.
	 */
	private void requestData() {
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new GetDetailAsy();
		dataAsy.execute("243.aspx");
	}

	/**
	 * Every row routes its click to this activity's onClick, which dispatches on the view id.
	 */
	private void registerListener() {
		ll_error.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_huxing.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		ll_room_Structure.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_motivation.setOnClickListener(this);
		ll_pay.setOnClickListener(this);
		ll_care_center.setOnClickListener(this);
		ll_yixiang.setOnClickListener(this);
		rl_yixiang_quyu.setOnClickListener(this);
		rl_yixing_totalprice.setOnClickListener(this);

		ll_work.setOnClickListener(this);
		rl_customer_from.setOnClickListener(this);
		rl_yetai_type.setOnClickListener(this);
		rl_hukou.setOnClickListener(this);
		rl_income.setOnClickListener(this);
		rl_qualification.setOnClickListener(this);
	}

	/**
	 * Binds all views, then hides the body, the save button and the extra section until data
	 * arrives or the user expands it.
	 */
	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);

		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_yixiang = (TextView) findViewById(R.id.tv_yixiang);

		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_yixiang = (LinearLayout) findViewById(R.id.ll_yixiang);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_more_content = (LinearLayout) findViewById(R.id.ll_more_content);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_room_Structure = (LinearLayout) findViewById(R.id.ll_room_Structure);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		ll_motivation = (LinearLayout) findViewById(R.id.ll_motivation);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_care_center = (LinearLayout) findViewById(R.id.ll_care_center);
		et_sleep_place = (EditText) findViewById(R.id.et_sleep_place);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_room_Structure = (TextView) findViewById(R.id.tv_room_Structure);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_motivation = (TextView) findViewById(R.id.tv_motivation);
		tv_care_center = (TextView) findViewById(R.id.tv_care_center);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		ll_scrollview = (LinearLayout) findViewById(R.id.ll_scrollview);
		sv_body = (ScrollView) findViewById(R.id.sv_body);
		// 意向区域
		rl_yixiang_quyu = (RelativeLayout) findViewById(R.id.rl_yixiang_quyu);
		tv_yixiang_quyu = (TextView) findViewById(R.id.tv_yixiang_quyu);
		// 物业类型
		rl_yetai_type = (RelativeLayout) findViewById(R.id.rl_yetai_type);
		tv_yetai_type = (TextView) findViewById(R.id.tv_yetai_type);
		// 客户来源
		rl_customer_from = (RelativeLayout) findViewById(R.id.rl_customer_from);
		tv_customer_from = (TextView) findViewById(R.id.tv_customer_from);
		// 意向总价
		rl_yixing_totalprice = (RelativeLayout) findViewById(R.id.rl_yixing_totalprice);
		tv_price_min = (TextView) findViewById(R.id.tv_price_min);
		// 职业
		ll_work = (LinearLayout) findViewById(R.id.ll_work);
		tv_work = (TextView) findViewById(R.id.tv_work);
		// 户口
		rl_hukou = (RelativeLayout) findViewById(R.id.rl_hukou);
		tv_hukou = (TextView) findViewById(R.id.tv_hukou);
		// 收入
		rl_income = (RelativeLayout) findViewById(R.id.rl_income);
		tv_income = (TextView) findViewById(R.id.tv_income);
		// 购房资格
		rl_qualification = (RelativeLayout) findViewById(R.id.rl_qualification);
		tv_qualification = (TextView) findViewById(R.id.tv_qualification);

		sv_body.setVisibility(View.GONE);
		ll_header_right.setVisibility(View.GONE);
		ll_more_content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			// 重新获取数据
			requestData();
			break;
		case R.id.ll_header_left:
			// The unsaved-changes prompt appears only for a loaded, editable record that differs
			// from its baseline; otherwise the header back button closes the screen at once.
			if (info != null && isChanged() && isClick) {
				simpleDialog("数据未保存，是否确认离开此页？");
			} else {
				finish();
			}
			break;
		case R.id.ll_header_right:
			// isValid also fills name and gender, which SaveDetailAsy reads, so it must run before
			// the task starts.
			if (isValid()) {
				new SaveDetailAsy().execute("261.aspx");
			}

			break;
		case R.id.ll_more:
			// 查看更多点击事件
			if (tv_more.getText().toString().equals("查看更多")) {
				tv_more.setText("收起");
				iv_more.setBackgroundResource(R.drawable.xfb_arrow_up_light);
				ll_more_content.setVisibility(View.VISIBLE);
			} else {
				tv_more.setText("查看更多");
				iv_more.setBackgroundResource(R.drawable.xfb_arrow_down_light);
				ll_more_content.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_sex:
			// 客户性别
			if (isClick) {
				showDialog("请选择性别", choose_sex, tv_sex);
			}
			break;
		case R.id.ll_huxing:// 意向户型选择
			if (isClick) {
				showDialog("请选择意向户型", choose_huxing, tv_huxing);
			}

			break;

		case R.id.ll_area:
			if (isClick) {
				showDialog("请选择意向面积", choose_yixiang_area, tv_area);
			}
			break;
		case R.id.ll_pay:
			if (isClick) {
				showDialog("请选择支付方式", choose_pay, tv_pay);
			}
			break;
		case R.id.ll_yixiang:
			if (isClick) {
				showDialog("请选择意向强度", array_yixiang, tv_yixiang);
			}
			break;
		case R.id.rl_yixiang_quyu:
			if (isClick) {
				// The change flag is raised before the city list opens, so it stays set even if
				// the user backs out without choosing.
				isChange = true;
				Intent intent = new Intent(this,
						CloudLocationCityListActivity.class);
				startActivityForResult(intent, 104);
			}
			break;
		case R.id.rl_yetai_type:// 业态类型选择
			if (isClick) {
				showDialog("请选择业态类型", choose_yetai, tv_yetai_type);
			}
			break;
		case R.id.rl_yixing_totalprice:// 选择意向总价(或者求购总价)
			if (isClick) {
				// The price options come from the server. While the field is empty, every tap
				// starts a fetch, and GetPriceAsy opens the dialog when the fetch finishes.
				if (choose_count_price == null
						|| choose_count_price.length == 0) {
					getPriceList();
				} else {
					showDialog("请选择意向总价", choose_count_price, tv_price_min);
				}
			}

			break;
		case R.id.ll_room_Structure:
			if (isClick) {
				showDialog("请选择家庭结构", choose_room_Structure, tv_room_Structure);
			}
			break;
		case R.id.ll_work:
			if (isClick) {
				showDialog("请选择职业", choose_work_type, tv_work);
			}
			break;
		case R.id.rl_customer_from:// 客户来源
			if (isClick) {
				showDialog("请选择客户来源", choose_frome, tv_customer_from);
			}
			break;
		case R.id.ll_motivation:
			if (isClick) {
				showDialog("请选择置业动机", choose_motivation, tv_motivation);
			}
			break;
		case R.id.ll_care_center:
			if (isClick) {
				// Rebuilds the checked set from the current comma-separated text so the dialog
				// opens with those items ticked; "交通,学区" gives {交通, 学区}.
				String str = tv_care_center.getText().toString();
				if (choiceSet == null) {
					choiceSet = new HashSet<String>();
				} else {
					choiceSet.clear();
				}
				if (!StringUtils.isNullOrEmpty(str)) {
					String[] split = str.split("\\,");
					for (String temp : split) {
						choiceSet.add(temp);
					}
				}
				WuxiaoDialog posDialog = new WuxiaoDialog(this,
						R.style.xfb_MyDialog, Arrays.asList(choose_care_center),
						choiceSet, true);
				posDialog
						.setCallbackListener(new WuxiaoDialog.CallbackListener() {
							@Override
							public void updateTextview(boolean isRefresh,
									String chociceStr) {
								if (isRefresh) {
									tv_care_center.setText(chociceStr);
									isChange = true;
								}
							}
						});
				posDialog.setTitle("请选择关注重点");
				posDialog.show();
			}
			break;
		case R.id.rl_hukou:
			if (isClick) {
				showDialog("请选择户口", choose_hukou, tv_hukou);
			}
			break;
		case R.id.rl_income:
			if (isClick) {
				showDialog("请选择年收入情况", choose_income, tv_income);
			}
			break;
		case R.id.rl_qualification:
			if (isClick) {
				showDialog("请选择购房资格", choose_qualification, tv_qualification);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts a name of 2 to 16 characters as judged by StringUtils.isChineseNumChar. On success
	 * it also captures gender; on failure it shows a toast and returns false.
	 */
	private boolean isValid() {
		name = et_name.getText().toString().trim();

		if (StringUtils.isNullOrEmpty(name)) {
			Utils.toast(mContext, "请填写姓名！");
		} else if (!StringUtils.isChineseNumChar(name, 2, 16)) {
			Utils.toast(mContext, "姓名的格式为2~16个汉字英文或者数字！");
		} else {
			gender = tv_sex.getText().toString();
			return true;
		}
		return false;
	}

	/**
	 * Checks the name, gender and residence directly against info, returning at the first
	 * difference; if none differ it returns the sticky isChange. A null realname always counts as
	 * a change, because the trimmed text is never null.
	 */
	private boolean isChanged() {
		name = et_name.getText().toString().trim();
		// 姓名
		if (!name.equals(info.realname)) {
			isChange = true;
			return isChange;
		}
		// 性别
		gender = tv_sex.getText().toString();
		// An empty gender counts as changed only if the stored code is not also "".
		if ("".equals(gender) && !gender.equals(info.gender)) {
			isChange = true;
			return isChange;
		} else {
			if ("男".equals(gender) && !"1".equals(info.gender)) {
				isChange = true;
				return isChange;
			}
			if ("女".equals(gender) && !"0".equals(info.gender)) {
				isChange = true;
				return isChange;
			}
		}

		String sleep_place = et_sleep_place.getText().toString().trim();
		if (!sleep_place.equals(info.live_area)) {
			isChange = true;
			return isChange;
		}
		return isChange;
	}

	private GetPriceAsy getPriceAsy;

	/**
	 * Cancels any price request still running and starts a fresh one.
	 */
	private void getPriceList() {
		if (getPriceAsy != null) {
			getPriceAsy.cancel(true);
			getPriceAsy = null;
		}
		getPriceAsy = new GetPriceAsy();
		getPriceAsy.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only request and result code 104 from the city list; the chosen area arrives in
		// the nexe_city extra.
		if (requestCode == 104 && resultCode == 104) {
			if (data != null) {
				String queyu = data.getStringExtra("nexe_city");
				tv_yixiang_quyu.setText(queyu);
			}
		}
	}

	/**
	 * Preselects the option that matches the field's current text; an empty field or an unknown
	 * value falls back to the first option.
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// 首先定位到当前选中项的位置

		int position = 0;
		String s = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(s)) {
			position = 0;
		} else {
			position = getItemPosition(arr, s);
		}
		if (position == -1) {
			position = 0;
		}
		showDialog(title, arr, tv, position);
	}

	/**
	 * 获取当前控件选中的那一个value所在数组中的位置
	 * 
	 * @param arr
	 * @param s
	 * @return
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null) {
			if (!StringUtils.isNullOrEmpty(s)) {
				for (int i = 0; i < arr.length; i++) {
					if (s.equals(arr[i])) {
						position = i;
						break;
					}
				}
			} else {
				position = 0;
			}
		}
		return position;
	}

	/**
	 * Single-choice list that starts checked at index which; each tap closes the list.
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							Object tag = tv.getTag();
							// 意向强度为无的时候，需要选择无效原因
							if (tag != null && "yixiang".equals(tag.toString())
									&& "无".equals(arr[which])) {

								// 意向强度
								Utils.toast(mContext, "强度为无客户将会流转哦，请选择无效原因。");
								String str = tv_care_center.getText()
										.toString();

								// Reasons always start unticked; the care-center text read above
								// plays no part here.
								if (choiceSet == null) {
									choiceSet = new HashSet<String>();
								} else {
									choiceSet.clear();
								}
								WuxiaoDialog posDialog = new WuxiaoDialog(
										CloudCustomerInputActivity.this,
										R.style.xfb_MyDialog,
										Arrays.asList(choose_wuxiao),
										choiceSet, false);
								posDialog
										.setCallbackListener(new WuxiaoDialog.CallbackListener() {
											@Override
											public void updateTextview(
													boolean isRefresh,
													String chociceStr) {
												// Confirmed reasons are sent at once as the invalid
												// request; dismissing without a choice only shows a
												// reminder.
												if (isRefresh) {
													isChange = true;
													new SetInvalidCustomerAsy(
															chociceStr)
															.execute("250.aspx");
												} else {
													Utils.toast(mContext,
															"请选择无效原因！");
												}
											}
										});
								posDialog.setTitle("请选择无效原因");
								posDialog.show();
							} else {
								isChange = true;
								tv.setText(arr[which]);
							}
						}

						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Wheel picker for room, hall and bathroom counts. Each wheel starts at the index of the last
	 * confirmed label, and the preview shows the combination.
	 */
	protected void showProjectDialog() {

		int index1 = 0;
		int index2 = 0;
		int index3 = 0;
		// The loop keeps the last matching index and leaves 0 when the label is absent.
		for (int i = 0; i < choose_type1.length; i++) {
			if ((CHOOSE_TYPE1).equals(choose_type1[i])) {
				index1 = i;
			}
		}
		for (int i = 0; i < choose_type2.length; i++) {
			if ((CHOOSE_TYPE2).equals(choose_type2[i])) {
				index2 = i;
			}
		}
		for (int i = 0; i < choose_type3.length; i++) {
			if (CHOOSE_TYPE3.equals(choose_type3[i])) {
				index3 = i;
			}
		}
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);

		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initProjectWheel(wv_room, choose_type1, index1);
		initProjectWheel(wv_hall, choose_type2, index2);
		initProjectWheel(wv_toilet, choose_type3, index3);

		tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK reads the three wheels and joins their labels, for example "3室" + "2厅" + "1卫"
				// gives "3室2厅1卫", then flags the form as changed.
				CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
				CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
				CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
				tv_huxing.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
				isChange = true;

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
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The width is fixed at 300 dp via density; the height keeps the window default.
		lp.width = (int) (300 * density);

		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Initializes wheel
	 */
	private void initProjectWheel(WheelView wv, String[] items, int selectItem) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, items);
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedProjectListener);
		wv.addScrollingListener(scrolledProjectListener);
		wv.setCyclic(false);
	}

	/**
	 * Wheel changed listener
	 */
	private OnWheelChangedListener changedProjectListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateProjectPopText(wheel);
		}
	};

	/**
	 * Wheel scrolled listener
	 */

	OnWheelScrollListener scrolledProjectListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			updateProjectPopText(wheel);
		}
	};

	private TextView tv_hometype_pop;

	/**
	 * Updates the house type preview text
	 */
	protected void updateProjectPopText(WheelView wheel) {
		tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()]
				+ choose_type2[wv_hall.getCurrentItem()]
				+ choose_type3[wv_toilet.getCurrentItem()]);

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}

	}

	/**
	 * One progress dialog shared by every task; each onPreExecute replaces it, and whichever
	 * finishes dismisses it.
	 */
	private Dialog prodialog;

	/**
	 * Sends the chosen invalid reasons for this customer. On success it marks the intent strength
	 * "无", returns result 100 and closes the screen.
	 */
	class SetInvalidCustomerAsy extends
			AsyncTask<String, Void, QueryScoreResult> {
		private String reason = null;

		public SetInvalidCustomerAsy(String reason) {
			this.reason = reason;
		}

		private boolean isCancel;

		protected void onCancelled() {
			super.onCancelled();
			prodialog.dismiss();
			this.cancel(true);// 取消任务
			isCancel = true;
		};

		protected void onPreExecute() {
			super.onPreExecute();
			prodialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			prodialog.setCancelable(false);
			// The dialog cannot be dismissed by the user; when code dismisses it, the listener
			// cancels this task.
			prodialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			if (params == null || params[0] == null) {
				return null;
			}
			if (isCancel) {
				return null;
			}
			QueryScoreResult result = null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zygwid", mApp.getUserInfo_Xfb().userid);
				map.put("contactid", contactid);
				map.put("reason", reason);

				result = HttpApi.getBeanByPullXml(params[0], map,
						QueryScoreResult.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		};

		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			if (result != null) {
				// This result code is the only one treated as success; any other code shows the
				// server's message.
				if (result.result.equals("13900")) {
					Utils.toast(mContext, "设置无效成功！", true);
					tv_yixiang.setText("无");
					setResult(100);
					finish();
				} else {
					Utils.toast(mContext, result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		};

	}

	/**
	 * Dismisses any progress dialog still open so it does not outlive the window.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (prodialog != null && prodialog.isShowing()) {
			prodialog.dismiss();
			prodialog = null;
		}
	}

	/**
	 * The back key always returns true and never reaches the superclass. Unlike the header button,
	 * it does not check isClick before comparing fields.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (info != null && isChanged()) {
				simpleDialog("数据未保存，是否确认离开此页？");
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Leave-confirmation dialog: confirm finishes the activity, cancel only closes the dialog.
	 */
	private void simpleDialog(String text) {
		new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Diffs every field against info and sends only differing values, translating labels into
	 * codes where needed. If nothing differs, it skips the network call and reports that nothing
	 * changed.
	 */
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private boolean isCancel;
		private boolean isNoChange = false;

		protected void onCancelled() {
			super.onCancelled();
			prodialog.dismiss();
			this.cancel(true);// 取消任务
			isCancel = true;
		};

		protected void onPreExecute() {
			super.onPreExecute();
			prodialog = Utils.showProcessDialog_XFB(mContext, "数据保存中,请稍候...");
			prodialog.setCancelable(false);
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			if (params == null || params[0] == null) {
				return null;
			}
			if (isCancel) {
				return null;
			}
			QueryScoreResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				if (!name.equals(info.realname)) {
					map.put("realname", name);
				}
				if ("男".equals(gender) && !"1".equals(info.gender)) {
					map.put("gender", "1");
				} else if ("女".equals(gender) && !"0".equals(info.gender)) {
					map.put("gender", "0");
				}
				String huxing = tv_huxing.getText().toString().trim();
				if (!huxing.equals(info.require_huxing) && !"".equals(huxing)) {
					map.put("huxing", huxing);
				}
				// Normalises the price label into "min-max". "80-120万" becomes "80-120", "80万以上"
				// becomes "80-0.00" and "120万以下" becomes "0.00-120". The 以上 and 以下 forms are
				// handled before the plain 万 is stripped.
				price_min = tv_price_min.getText().toString().trim();
				// 对总价进行处理
				if (!StringUtils.isNullOrEmpty(price_min)) {
					if (price_min.contains("万以上")) {
						price_min = price_min.replace("万以上", "-0.00");
					}
					if (price_min.contains("万以下")) {
						price_min = price_min.replace("万以下", "");
						price_min = "0.00-" + price_min;
					}
					if (price_min.contains("万")) {
						price_min = price_min.replaceAll("万", "");
					}
				}
				if (!StringUtils.isNullOrEmpty(price_min)) {
					String[] split = price_min.split("\\-");
					// A zero lower bound is not sent when the stored minimum is empty: "0.00-120"
					// against an empty require_price_min sends only pricemax=120.
					if (split[0].length() > 0
							&& StringUtils.isNullOrEmpty(info.require_price_min)
							&& ("0.00".equals(split[0]) || "0"
									.equals(split[0]))) {

					} else {
						if (split.length > 0
								&& !split[0]
										.equals(info.require_price_min)) {
							map.put("pricemin", split[0]);
						}
					}
					if (split.length > 1) {
						if (StringUtils.isNullOrEmpty(info.require_price_max)
								&& ("0.00".equals(split[1]) || "0"
										.equals(split[1]))) {

						} else {
							if (split.length > 1
									&& !split[1]
											.equals(info.require_price_max)) {
								map.put("pricemax", split[1]);
							}
						}
					}
				}

				String area = tv_area.getText().toString().trim();
				if (!area.equals(info.intent_area) && !"".equals(area)) {
					map.put("intentarea", area);
				}

				// 家庭结构
				String room_Structure = tv_room_Structure.getText().toString()
						.trim();
				// Unlike huxing, area and profession, this field and the following ones are sent
				// even when cleared to "", so clearing them is saved as an empty value.
				if (!room_Structure.equals(info.family_structure)) {
					map.put("familystructure", room_Structure);
				}
				// 职业
				String work = tv_work.getText().toString().trim();
				if (!work.equals(info.profession) && !"".equals(work)) {
					map.put("profession", work);
				}
				// 常住地
				String sleep_place = et_sleep_place.getText().toString().trim();
				if (!sleep_place.equals(info.live_area)) {
					map.put("livearea", sleep_place);
				}
				// 置业动机
				String motivation = tv_motivation.getText().toString().trim();
				if (!motivation.equals(info.buy_motive)) {
					map.put("buymotive", motivation);
				}
				// 支付方式
				String pay = tv_pay.getText().toString().trim();
				if (!pay.equals(info.pay_ability)) {
					map.put("payability", pay);
				}
				// 关注重点
				String care_center = tv_care_center.getText().toString().trim();
				if (!care_center.equals(info.focus)) {
					map.put("focus", care_center);
				}

				// 意向强度
				String yixinag = tv_yixiang.getText().toString().trim();
				if (!yixinag.equals(info.customer_intent)) {
					map.put("customerintent", yixinag);
				}
				// 意向区域
				String yixiang_quyu = tv_yixiang_quyu.getText().toString()
						.trim();
				if (!yixiang_quyu.equals(info.intent_circle)) {
					map.put("intent_circle", yixiang_quyu);
				}
				// 业态
				String yetai_type = tv_yetai_type.getText().toString().trim();
				if (!yetai_type.equals(info.house_pattern)) {
					map.put("house_pattern", yetai_type);
				}
				// 客户来源
				String customer_from = tv_customer_from.getText().toString()
						.trim();
				if (!customer_from.equals(info.customer_source) && !"".equals(customer_from)) {
					// The label is sent as its code from fromMap; the empty check above keeps a
					// blank label from being sent.
					map.put("customer_source", fromMap.get(customer_from));// 中文转化为英文
				}

				// 户口
				String hukou = tv_hukou.getText().toString().trim();
				// 外地户口 is sent as "2" and 本地户口 as "1"; any other differing text is sent unchanged.
				if (!hukou.equals(info.hukou)) {
					if ("外地户口".equals(hukou)) {
						hukou = "2";
					}
					if ("本地户口".equals(hukou)) {
						hukou = "1";
					}
					map.put("hukou", hukou);
				}
				// 收入情况
				String income = tv_income.getText().toString().trim();
				String max_income = "";
				String min_income = "";
				// Income labels follow the price scheme with "-0" and "0-". Text without a dash
				// leaves both bounds empty.
				if (!StringUtils.isNullOrEmpty(income)) {
					if (income.contains("万以上")) {
						income = income.replace("万以上", "-0");
					}
					if (income.contains("万以下")) {
						income = income.replace("万以下", "");
						income = 0 + "-" + income;
					}
					if (income.contains("万")) {
						income = income.replaceAll("万", "");
					}
				}
				if (!StringUtils.isNullOrEmpty(income) && income.contains("-")) {
					String[] split = income.split("\\-");
					if (split.length > 0) {
						min_income = split[0];
					}
					if (split.length > 1) {
						max_income = split[1];
					}
				}
				// A zero or empty upper bound is skipped when the stored one is empty. Otherwise
				// any difference is sent, including "" when the income text was cleared.
				if (StringUtils.isNullOrEmpty(info.income_max)
						&& ("0.00".equals(max_income) || "0"
								.equals(max_income))) {

				} else {
					if (!max_income.equals(info.income_max)) {
						map.put("max_income", max_income);
					}
				}
				if (StringUtils.isNullOrEmpty(info.income_min)
						&& ("0.00".equals(min_income) || "0"
								.equals(min_income))) {

				} else {
					if (!min_income.equals(info.income_min)) {
						map.put("min_income", min_income);
					}
				}
				// 购房资格
				String qualification = tv_qualification.getText().toString()
						.trim();
				// 有 is sent as "2" and 无 as "1"; other text is sent as is.
				if (!qualification.equals(info.qualification)) {
					if ("有".equals(qualification)) {
						qualification = "2";
					}
					if ("无".equals(qualification)) {
						qualification = "1";
					}
					map.put("qualification", qualification);
				}

				// With no differences, an empty result stands in for the reply; its null code
				// makes onPostExecute show the no-change message.
				if (map.size() == 0) {
					isNoChange = true;
					result = new QueryScoreResult();
				} else {
					// The identifiers are added only after the size check, so they never count as
					// changes.
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("contactid", info.contactid);
					map.put("mainid", info.mainid);
					// Uses this activity's signed request helper instead of HttpApi's.
					result = getBeanByPullXml(params[0], map,
							QueryScoreResult.class);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		};

		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			if (result != null) {
				// On the success code, an available SMS text leads to the SMS offer; otherwise a
				// toast is shown, result 1000 with selectplace=1 is returned and the screen
				// closes.
				if (result.result != null && "14700".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(messageinfo)
							&& !StringUtils.isNullOrEmpty(info.mobile)) {
						showSendMsgDialog(messageinfo);
					} else {
						Utils.showWidthToast(
								mContext,
								"保存成功",
								baseLayout.header_bar.getHeight(),
								statusbarHeight);

						Intent data = new Intent();
						data.putExtra("selectplace", 1);
						setResult(1000, data);
						finish();
					}
				} else {
					if (isNoChange) {
						isNoChange = false;
						Utils.toast(mContext, "数据不能修改为空或不修改进行提交！", true);
					} else {
						Utils.toast(mContext,
								StringUtils.isNullOrEmpty(result.message) ? "保存失败请重试！"
										: result.message, true);
					}
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		};
	}

	/**
	 * Fetches the customer detail plus related lists. It shows the form only when the embedded
	 * record carries the expected code, and otherwise shows the error panel.
	 */
	class GetDetailAsy extends AsyncTask<String, Void, ListBeanResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prodialog = Utils.showProcessDialog_XFB(mContext,
					"数据获取中,请稍候...");
			prodialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
		}

		@Override
		protected ListBeanResult doInBackground(String... params) {
			if (params == null || params[0] == null) {
				return null;
			}
			ListBeanResult customerPullXml = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("contactid", contactid);
				// mainid is sent only in channel mode, matching the initData check that allows
				// mainid in place of contactid.
				if (mApp.isQudaoDianShang()) {
					pairs.put("mainid", mainid);
				}
				// The two arrays are paired by index: each XML root name is parsed into the
				// prototype object at the same position.
				String[] roots = { "trail_one", "unfinished", "finished",
						"dfyl_info" };

				Object[] obj = { new CloudGenjinInfo(), new RemindInfo(),
						new RemindInfo(), new Dfylinfo() };
				customerPullXml = HttpApi.getCustomerPullXml(params[0], pairs,
						roots, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customerPullXml;
		};

		@Override
		protected void onPostExecute(ListBeanResult result) {
			super.onPostExecute(result);
			if (result != null) {
				ll_error.setVisibility(View.GONE);
				MyCustomerInfo myCusomter = result.getMyCusomter();
				// The save button appears only for editable screens, even when loading succeeds.
				if (myCusomter != null && myCusomter.result.equals("13500")) {
					sv_body.setVisibility(View.VISIBLE);
					if (isClick) {
						ll_header_right.setVisibility(View.VISIBLE);
					} else {
						ll_header_right.setVisibility(View.GONE);
					}
					setData(myCusomter);
					if (prodialog != null && prodialog.isShowing()) {
						prodialog.dismiss();
					}

				} else {
					if (prodialog != null && prodialog.isShowing()) {
						prodialog.dismiss();
					}
					// Failure shows the error panel, whose click runs requestData again.
					ll_error.setVisibility(View.VISIBLE);
					ll_header_right.setVisibility(View.GONE);
					sv_body.setVisibility(View.GONE);
					if (myCusomter != null) {
						Utils.toast(mContext, myCusomter.message, true);
					} else {
						Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
					}

				}

			} else {
				if (prodialog != null && prodialog.isShowing()) {
					prodialog.dismiss();
				}
				ll_error.setVisibility(View.VISIBLE);
				sv_body.setVisibility(View.GONE);
				ll_header_right.setVisibility(View.GONE);

				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);

			}

		}

	}

	/**
	 * Loads the city's total-price options and opens the price dialog with them.
	 */
	class GetPriceAsy extends AsyncTask<String, Void, ProjnameList> {

		@Override
		protected void onPreExecute() {
			prodialog = Utils.showProcessDialog_XFB(mContext,
					"数据获取中，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected ProjnameList doInBackground(String... params) {
			ProjnameList bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			if (map.size() == 0) {
				return null;
			} else {
				try {
					bean = HttpApi.getBeanByPullXml(
							"454.aspx", map, ProjnameList.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bean;
		}

		protected void onPostExecute(ProjnameList result) {
			super.onPostExecute(result);

			if (prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			if (result != null) {
				// The ranges arrive as one ";"-separated string: "50万以下;50-80万" gives two options.
				if (!StringUtils.isNullOrEmpty(result.pricerange)) {
					String[] choose_count_price = result.pricerange
							.split("\\;");
					showDialog("请选择意向总价", choose_count_price, tv_price_min);

				} else {
					Utils.toast(mContext, "获取失败，请重试！", true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		}
	}

	/**
	 * The dialog cannot be cancelled. Confirm opens the SMS composer addressed to the customer
	 * with the text prefilled; cancel opens ChannelCustomerActivity with selectplace=1. Both then
	 * close this screen.
	 */
	private void showSendMsgDialog(String text) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext)
				.setMessage("保存成功！是否发短信请该客户下订单？");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("smsto:" + info.mobile);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", text);
				startActivity(intent);

				finish();
			}
		});

		builder.setNegativeButton("取消", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext,
						ChannelCustomerActivity.class);
				intent.putExtra("selectplace", 1);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 通过pullxml获得结果 使用泛型时调用需要强转成修改model
	 * 
	 * @param method
	 * @param pairs
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public <T> T getBeanByPullXml(String method, Map<String, String> pairs,
			Class<T> clazz) throws Exception {
		T result = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			if (StringUtils.isNullOrEmpty(method)) {
				return result;
			}

			String s = NetConstants.HTTP_URL_XF + method;
			InputStream ins = null;
			if (pairs != null) {
				s += buildUrl(pairs);
			}
			ins = manager.createGetRequest(s);
			String xml = manager.getContentByString(ins);
			if (xml == null) {
				return result;
			}
			result = XmlParserManager.getBean(xml, clazz);
		} finally {
			manager.close();
		}
		return result;
	}

	// 构造请求Url，并附加签名参数
	public String buildUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			if (map.size() > 0) {
				sb.append("?");
				for ( Map.Entry<String, String> entry : map.entrySet()) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						// Null values are not encoded, and StringBuilder appends them as the text
						// "null".
						value = URLEncoder.encode(value, "UTF-8");
					}

					sb.append(entry.getKey()).append("=").append(value)
							.append("&");
					UtilsLog.i("net_params", entry.getKey() + "-" + value);
				}
				// Removes the & left after the last pair; this runs only when the map had entries.
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (!StringUtils.isNullOrEmpty(sb.toString())
				|| sb.toString().length() > 0) {
			String str = sb.toString().substring(1, sb.toString().length());
			str = StringUtils.getMD5Str(str + "SIGN_SALT_PLACEHOLDER");
			sb.append("&wirelesscode=" + str);
		}
		return sb.toString();
	}
}
