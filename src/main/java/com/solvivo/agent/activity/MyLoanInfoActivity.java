/*
 * Shows the detail screen for a single loan application, identified by an order number passed in
 * the launching intent. initView binds the widgets, initData starts the GetData background task,
 * and GetData draws the progress nodes into a LoanNodesView and stores the result in queryResult3.
 * setData then fills the labelled rows through the handler, but only once both initViewDone and
 * initDataDone are set. A missing order number, a failed fetch or an empty product code switches
 * to the error panel, and tapping that panel starts the fetch again. The contact row opens a dial
 * dialog whose number follows the same fallback rule as the displayed phone text.
 */
package com.solvivo.agent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.LoanInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.ButtonPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Widget binding, filling and click handling run on the main thread, and only the network request
 * in GetData.doInBackground runs off it, so every widget change is made from a main-thread
 * callback.
 */
public class MyLoanInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_orderstates;
	private LinearLayout ll_loanpercentage;
	private LinearLayout ll_buildingarea;
	private LinearLayout ll_showtime;
	private LinearLayout myloaninfo_ll_shoufu_price;
	private LinearLayout myloaninfo_ll_house_total_price;
	private LinearLayout ll_error;
	private LinearLayout ll_recommandperson;
	private RelativeLayout rl_myloaninfo_agent;
	private RelativeLayout rl_fangkuan;
	private TextView tv_orderno;
	private TextView tv_orderstates;
	private TextView tv_applyproduct;
	private TextView tv_projectname;
	private TextView tv_buildingarea;
	private TextView tv_appname;
	private TextView tv_customerphone;
	private TextView tv_appmoney;
	private TextView tv_recommandperson;
	private TextView tv_fangkuan_phone;
	private TextView tv_fangkuan_time;
	private TextView tv_loanpercentage;
	private TextView tv_loanlimit;
	private TextView tv_loanadvisorname;
	private TextView tv_loanadvisorphone;
	private TextView tv_loan_time1;
	private TextView tv_loan_time2;
	private TextView tv_loan_time3;
	private TextView tv_loan_time4;
	private TextView tv_loan_time5;
	private TextView tv_loan_time6;
	private TextView tv_fist_line;
	/**
	 * Holds the six per-step time views in on-screen order once initView has run.
	 */
	private TextView[] textViewList = new TextView[6];
	private TextView myloaninfo_tv_house_total_price;
	private TextView myloaninfo_tv_shoufu_price;
	private ImageView iv_phone;
	private RelativeLayout rl_phone_bt;
	private ImageView bt_quetison;
	private ButtonPopWindow popWindow;
	private ScrollView sv_main;
	private RelativeLayout rl_contact;
	private Dialog dialog;
	/**
	 * Read from the "orderNo" intent extra. If it is null or empty, no fetch starts. It is sent as
	 * "ApplyCode" in getMap and forwarded to the process-list screen.
	 */
	private String orderNo;
	/**
	 * Set to this at the start of initView, so initView must run before GetData.onPreExecute uses
	 * it for the progress dialog.
	 */
	private Activity context;
	/**
	 * Stays null until a fetch returns a non-null result, and setData and the phone-row click do
	 * nothing while it is null.
	 */
	private QueryResult3 queryResult3;
	/**
	 * Both must be true before the handler calls setData, so widgets are never filled before they
	 * are bound or before data exists.
	 */
	private boolean initViewDone = false, initDataDone = false;
	private static final int HANDLER_SETDATA = 99, HANDLER_ERROR = 100,
			HANDLER_SHOWDIALOG = 101;
	private String[] progressTime;
	/**
	 * Name of the last node whose ispass is "1", written by GetData and shown as the order status
	 * unless the order is terminated.
	 */
	private String progress;
	private String applyproduct;
	private TextView tv_myloaninfo_agentName, tv_myloaninfo_agentPhoneNumber;
	/**
	 * Filled with the default display's metrics in onCreate and read by getSize, so getSize must
	 * not be called before onCreate.
	 */
	private DisplayMetrics metrics;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SETDATA:
				// Repeats the readiness check, so a stray HANDLER_SETDATA message before data
				// arrives cannot make setData run early.
				if (initViewDone && initDataDone) {
					setData();
				}
				break;
			case HANDLER_ERROR:
				showError();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sends the analytics event on a new thread each time, with the given label and a value of 1,
	 * so the caller never waits for tracking.
	 */
	private void doGA(final String label) {
		new Thread(new Runnable() {
			public void run() {
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version + "-A-金融贷款-保单详情页",
						"点击", label, 1);
			};
		}).start();
	}

	/**
	 * Order matters: views must be bound before initData, because GetData.onPreExecute hides
	 * sv_main and uses context.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.myloaninfo);
		setTitle("贷款申请详情");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initView(); // 初始化控件
		initData();
		// On first creation queryResult3 is still null here, so this call returns at once, and the
		// rows are filled later through the handler after GetData finishes.
		setData();
		registerListner();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs a page view on every start, including each return to this screen from another
		// activity.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-金融贷款-报单详情页");
	}

	private void initView() {

		context = this;
		rl_phone_bt = (RelativeLayout) findViewById(R.id.rl_phone_bt);
		bt_quetison = (ImageView) findViewById(R.id.btn_question);
		ll_showtime = (LinearLayout) findViewById(R.id.ll_showtime);
		sv_main = (ScrollView) findViewById(R.id.myloaninfo_sv);
		ll_error = (LinearLayout) findViewById(R.id.myloaninfo_ll_error);
		tv_orderno = (TextView) findViewById(R.id.myloaninfo_tv_orderno);
		tv_orderstates = (TextView) findViewById(R.id.myloaninfo_tv_orderstates);
		tv_applyproduct = (TextView) findViewById(R.id.myloaninfo_tv_applyproduct);
		tv_projectname = (TextView) findViewById(R.id.myloaninfo_tv_projectname);
		tv_buildingarea = (TextView) findViewById(R.id.myloaninfo_tv_buildingarea);
		ll_buildingarea = (LinearLayout) findViewById(R.id.myloaninfo_ll_buildingarea);
		tv_appname = (TextView) findViewById(R.id.myloaninfo_tv_appname);
		tv_customerphone = (TextView) findViewById(R.id.myloaninfo_tv_customerphone);
		rl_myloaninfo_agent = (RelativeLayout) findViewById(R.id.rl_myloaninfo_agent);
		tv_appmoney = (TextView) findViewById(R.id.myloaninfo_tv_appmoney);
		tv_recommandperson = (TextView) findViewById(R.id.myloaninfo_tv_recommandperson);
		ll_recommandperson = (LinearLayout) findViewById(R.id.myloaninfo_ll_recommandperson);
		tv_loanpercentage = (TextView) findViewById(R.id.myloaninfo_tv_loanpercentage);
		ll_loanpercentage = (LinearLayout) findViewById(R.id.myloaninfo_ll_loanpercentage);
		tv_loanlimit = (TextView) findViewById(R.id.myloaninfo_tv_loanlimit);
		tv_loanadvisorname = (TextView) findViewById(R.id.myloaninfo_contact_tv_loanadvisorname);
		tv_loanadvisorphone = (TextView) findViewById(R.id.myloaninfo_contact_tv_loanadvisorphone);
		iv_orderstates = (ImageView) findViewById(R.id.myloaninfo_iv_orderstates);
		iv_phone = (ImageView) findViewById(R.id.myloaninfo_contact_iv_phone);
		tv_loan_time1 = (TextView) findViewById(R.id.tv_loan_time1);
		tv_loan_time2 = (TextView) findViewById(R.id.tv_loan_time2);
		tv_loan_time3 = (TextView) findViewById(R.id.tv_loan_time3);
		tv_loan_time4 = (TextView) findViewById(R.id.tv_loan_time4);
		tv_loan_time5 = (TextView) findViewById(R.id.tv_loan_time5);
		tv_loan_time6 = (TextView) findViewById(R.id.tv_loan_time6);
		tv_fist_line = (TextView) findViewById(R.id.tv_fist_line);
		tv_fangkuan_phone = (TextView) findViewById(R.id.tv_fangkuan_phone);
		tv_fangkuan_time = (TextView) findViewById(R.id.tv_fangkuan_time);
		textViewList[0] = tv_loan_time1;
		textViewList[1] = tv_loan_time2;
		textViewList[2] = tv_loan_time3;
		textViewList[3] = tv_loan_time4;
		textViewList[4] = tv_loan_time5;
		textViewList[5] = tv_loan_time6;
		myloaninfo_ll_house_total_price= (LinearLayout) findViewById(R.id.myloaninfo_ll_house_total_price);
		myloaninfo_ll_shoufu_price= (LinearLayout) findViewById(R.id.myloaninfo_ll_shoufu_price);
		myloaninfo_tv_house_total_price = (TextView) findViewById(R.id.myloaninfo_tv_house_total_price);
		myloaninfo_tv_shoufu_price = (TextView) findViewById(R.id.myloaninfo_tv_shoufu_price);
		rl_contact = (RelativeLayout) findViewById(R.id.myloaninfo_rl_contact);
		rl_fangkuan = (RelativeLayout) findViewById(R.id.rl_fangkuan);
		// Opens the loan-process list for the current order, reading orderNo when the click
		// happens rather than when the listener is attached.
		rl_fangkuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoanProcessListActivity.class);
				// The extra key here is "OrderNO", spelled differently from the "orderNo" key this
				// activity reads.
				intent.putExtra("OrderNO", orderNo);
				startActivity(intent);
			}
		});
		tv_myloaninfo_agentName = (TextView) findViewById(R.id.tv_myloaninfo_agentName);
		tv_myloaninfo_agentPhoneNumber = (TextView) findViewById(R.id.tv_myloaninfo_agentPhoneNumber);
		// Marks binding as finished. The handler will not call setData until this flag and
		// initDataDone are both true.
		initViewDone = true;
	}

	/**
	 * Scales a size given for a 320x480 reference screen by the smaller of the width and height
	 * ratios. For example, on 720x1280 the ratios are 2.25 and about 2.67, so 20 becomes
	 * (int)(20*2.25) = 45.
	 */
	public int getSize(int size) {
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// 缩放比例
		float ratioWidth = screenWidth / 320f;
		float ratioHeight = screenHeight / 480f;
		// 选择使用较小的比例，使多余的空间以留白的方式空余出来，而不是裁剪
		float RATIO = Math.min(ratioWidth, ratioHeight);

		// The cast truncates, so fractional pixels are dropped rather than rounded.
		return ((int) ((size * RATIO)));
	}

	private void initData() {
		// applyproduct is taken from the intent here, but the displayed product text comes from
		// the fetched result.
		applyproduct = getIntent().getStringExtra("applyproduct");
		orderNo = getIntent().getStringExtra("orderNo");
		// With no order number there is nothing to request, so the error panel is shown without a
		// network call. Tapping it calls this method again with the same intent.
		if (StringUtils.isNullOrEmpty(orderNo)) {
			showError();
		} else {
			new GetData().execute();
		}
	}

	/**
	 * Fills every row from queryResult3 using default titles, then lets the product code adjust
	 * titles and row visibility. Since each setter rewrites its row completely, a later call with
	 * a new title replaces the earlier text.
	 */
	private void setData() {
		if (queryResult3 == null) {
			return;
		}
		// The manager's name and phone are shown only when both are non-empty. Otherwise the fixed
		// service-line text is shown, the same rule the phone-row click uses.
		if (StringUtils.isNullOrEmpty(queryResult3.xiaoshouname) || StringUtils.isNullOrEmpty(queryResult3.xiaoshouphone)) {
			tv_myloaninfo_agentPhoneNumber.setText("客服电话:4008508888");
		} else {
			tv_myloaninfo_agentPhoneNumber.setText("电话：" + queryResult3.xiaoshouphone);
			tv_myloaninfo_agentName.setVisibility(View.VISIBLE);
			tv_myloaninfo_agentName.setText("您的信贷经理  " + queryResult3.xiaoshouname);
		}

		// An order status of "-1" always shows the termination label. Otherwise the last passed
		// node name is shown if there is one, and if neither holds, the status text is left as it
		// was.
		if (!StringUtils.isNullOrEmpty(queryResult3.orderstatus) && StringUtils.equals("-1", queryResult3.orderstatus)) {
			tv_orderstates.setText("终止");
		} else if (!StringUtils.isNullOrEmpty(progress)) {
			tv_orderstates.setText(progress);
		}
		// Switches from the error or loading state back to the content, since GetData.onPreExecute
		// and showError both hide sv_main and the agent row.
		ll_error.setVisibility(View.GONE);
		sv_main.setVisibility(View.VISIBLE);
		rl_myloaninfo_agent.setVisibility(View.VISIBLE);
		setOrderNo();
		setAppName("客户姓名");
		setCustomerPhone("客户手机号");
		setRecommandPersonName("搜房金融联络人");
		setLoanAdvisor();
		setApplyProduct("贷款产品");
		setProjectName("拟购房屋楼盘名");
		setAppMoney("贷款金额");
		setLoanLimit("贷款期限");
		setBuildingArea("拟购房屋面积");
		// The building-area and percentage rows start hidden. Only the "ESFajd" branch shows the
		// percentage row, and no branch here shows the area row.
		ll_buildingarea.setVisibility(View.GONE);
		ll_loanpercentage.setVisibility(View.GONE);
		// An empty product code sends the screen to showError even though the rows above were
		// already filled, so the error panel wins.
		if (!StringUtils.isNullOrEmpty(queryResult3.procode)) {
			if ("ESFajd".equals(queryResult3.procode)) {
				setLoanPercentage("贷款成数");
				ll_loanpercentage.setVisibility(View.VISIBLE);
			} else if ("ESFsfd".equals(queryResult3.procode)) {
			} else if ("ESFsld".equals(queryResult3.procode)) {
				// For the "ESFsld" code, four rows get other titles. setAppMoney runs twice, and
				// the second title is the one displayed.
				setProjectName("赎楼房屋楼盘名");
				setAppMoney("贷款金额");
				setLoanLimit("赎楼期限");
				setBuildingArea("赎楼房屋面积");
				setAppMoney("赎楼金额");
			} else if ("ESFwkdz".equals(queryResult3.procode)) {
				setLoanLimit("垫资期限");
			} else if ("XFsfdxy".equals(queryResult3.procode)) {
				// For the "XFsfdxy" code, the total-price and down-payment rows are filled and
				// shown, while the area and recommender rows are hidden.
				setTotalPrice("房价总额");
				setShoufuPrice("首付金额");
				myloaninfo_ll_house_total_price.setVisibility(View.VISIBLE);
				myloaninfo_ll_shoufu_price.setVisibility(View.VISIBLE);
				ll_buildingarea.setVisibility(View.GONE);
				ll_recommandperson.setVisibility(View.GONE);
			}
		} else {
			// Reached only for a null or empty procode.
			showError();
		}
	}

	/**
	 * Like the other row setters, this writes the title in black and the value in grey through
	 * Html.fromHtml, with "--" as the placeholder when the value is empty.
	 */
	private void setApplyProduct(String title) {
		String type = "--";
		if (!StringUtils.isNullOrEmpty(queryResult3.applyproduct)) {
			type = queryResult3.applyproduct;
		}
		tv_applyproduct.setText(Html.fromHtml("<font color='#000000'>" + title
				+ "：</font><font color='#888888'>" + type + "</font>"));
	}

	private void setLoanPercentage(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.shoufurate)) {
			String str = queryResult3.shoufurate;
			// Multiplies the rate by ten and truncates, so "0.5" shows 5 and "0.65" (6.5) shows 6.
			// A value Double.parseDouble cannot read throws NumberFormatException out of setData.
			int d = (int)(Double.parseDouble(str)*10);
			tv_loanpercentage.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>" + d
					+ "成</font>"));
		} else {
			tv_loanpercentage.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setBuildingArea(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.buildingarea)) {
			tv_buildingarea.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>"
					+ queryResult3.buildingarea + "平米" + "</font>"));
		} else {
			tv_buildingarea.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setLoanLimit(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.loanlimit)) {
			// The unit is appended with no separator, so a limit of "20" with unit "年" reads
			// "20年". Without a unit, only the number is shown.
			if (!StringUtils.isNullOrEmpty(queryResult3.loanlimitunit)) {
				tv_loanlimit.setText(Html.fromHtml("<font color='#000000'>"
						+ title + "：</font><font color='#888888'>"
						+ queryResult3.loanlimit + queryResult3.loanlimitunit
						+ "</font>"));
			} else {
				tv_loanlimit.setText(Html.fromHtml("<font color='#000000'>"
						+ title + "：</font><font color='#888888'>"
						+ queryResult3.loanlimit + "</font>"));
			}
		} else {
			tv_loanlimit.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setAppMoney(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.appmoney)) {
			tv_appmoney.setText(Html.fromHtml("<font color='#000000'>" + title
					+ "：</font><font color='#888888'>" + queryResult3.appmoney
					+ "万元" + "</font>"));
		} else {
			tv_appmoney.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setProjectName(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.projectname)) {
			tv_projectname.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>"
					+ queryResult3.projectname + "</font>"));
		} else {
			tv_projectname.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	/**
	 * The contact block is always hidden. The manager's details appear in the agent row filled at
	 * the top of setData instead.
	 */
	private void setLoanAdvisor() {
		rl_contact.setVisibility(View.GONE);
	}

	private void setRecommandPersonName(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.xiaoshouname)) {
			tv_recommandperson.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>"
					+ queryResult3.xiaoshouname + "</font>"));
		} else {
			tv_recommandperson.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setAppName(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.appname)) {
			tv_appname.setText(Html.fromHtml("<font color='#000000'>" + title
					+ "：</font><font color='#888888'>" + queryResult3.appname
					+ "</font>"));
		} else {
			tv_appname.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setCustomerPhone(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.phone)) {
			tv_customerphone.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>"
					+ queryResult3.phone + "</font>"));
		} else {
			tv_customerphone.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- </font>"));
		}
	}

	private void setTotalPrice(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.houseprice)) {
			myloaninfo_tv_house_total_price.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>"
					+ queryResult3.houseprice + "万元</font>"));
		} else {
			myloaninfo_tv_house_total_price.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- 万元</font>"));
		}
	}

	private void setShoufuPrice(String title) {
		if (!StringUtils.isNullOrEmpty(queryResult3.shoufumoney)) {
			myloaninfo_tv_shoufu_price.setText(Html.fromHtml("<font color='#000000'>"
					+ title + "：</font><font color='#888888'>"
					+ queryResult3.shoufumoney + "万元</font>"));
		} else {
			myloaninfo_tv_shoufu_price.setText(Html
					.fromHtml("<font color='#000000'>" + title
							+ "：</font><font color='#888888'> -- 万元</font>"));
		}
	}

	private void setOrderNo() {
		// With no applycode, the order-number text keeps whatever it showed before.
		if (!StringUtils.isNullOrEmpty(queryResult3.applycode))
			tv_orderno.setText("编号：" + queryResult3.applycode);
	}

	/**
	 * Hides the content and the agent row and shows the error panel. That panel's click listener
	 * calls initData to retry.
	 */
	private void showError() {
		sv_main.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
		rl_myloaninfo_agent.setVisibility(View.GONE);
	}

	/**
	 * 注册事件监听器
	 */
	private void registerListner() {
		// The phone image and the question button get this activity as their listener, but onClick
		// has no case for them, so only super.onClick sees their clicks.
		iv_phone.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		bt_quetison.setOnClickListener(this);
		rl_phone_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle its own views first, then handles the ids below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myloaninfo_ll_error:
			// Retry restarts the whole fetch. GetData.onPreExecute shows the progress dialog only
			// if one is not already showing.
			initData();
			break;
		case R.id.rl_phone_bt:
			// Does nothing until data has loaded. The default number is replaced only when both
			// manager fields are set, matching the text shown by setData.
			if (queryResult3 != null) {
				String phoneNumber = "4008508888";
				if (!StringUtils.isNullOrEmpty(queryResult3.xiaoshouname) && !StringUtils.isNullOrEmpty(queryResult3.xiaoshouphone)) {
					phoneNumber = queryResult3.xiaoshouphone;
				}
				if (!StringUtils.isNullOrEmpty(phoneNumber))
					getPhoneDialog(context, phoneNumber, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the loan steps as numbered circles joined by a grey bar, with each step's name and a
	 * two-line date below. nodes, dates and xianShi must be the same length, because onDraw
	 * indexes all three with the same i.
	 */
	class LoanNodesView extends View {
		private int height;
		private int width;
		private int size;
		private String[] nodes;
		private String[] dates;
		private boolean[] xianShi;

		public LoanNodesView(Context context, String[] nodes, String[] dates,
				boolean[] xianShi) {
			super(context);
			// size is fixed at construction. When it is zero, onMeasure gives the view no height
			// and onDraw draws nothing.
			size = nodes.length;
			this.nodes = nodes;
			this.dates = dates;
			this.xianShi = xianShi;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Also prevents the divide by zero in width / size below.
			if (size == 0)
				return;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// Each step gets a slot of width/size, and circles sit at slot centres. For example,
			// width 1000 with 4 nodes gives slots of 250, start 125, end 875 and centres at 125,
			// 375, 625 and 875.
			int start = width / size / 2;
			int end = width - width / size / 2;
			// The bar is centred on the circle line at 2/7 of the height and is height/28 thick.
			// With height 200, the centre is 57, lineStart is 57-3 = 54 and lineEnd is 61.
			int lineStart = height * 2 / 7 - height / 56;
			int lineEnd = lineStart + height / 28;
			paint.setColor(Color.parseColor("#E8E8E8"));
			canvas.drawRect(start, lineStart, end, lineEnd, paint);
			for (int i = 0; i < nodes.length; i++) {
				// A passed step gets a light halo of radius 3/14 of the height under a blue circle
				// of radius height/7. Other steps get a grey circle only.
				if (xianShi[i]) {
					paint.setColor(Color.parseColor("#AFD2FF"));
					canvas.drawCircle(width / size * i + start, height * 2 / 7,
							height * 3 / 14, paint);
					paint.setColor(Color.parseColor("#4B95F2"));
				} else {
					paint.setColor(Color.parseColor("#E8E8E8"));
				}
				canvas.drawCircle(width / size * i + start, height * 2 / 7,
						height / 7, paint);
				paint.setTextSize(height / 6);
				paint.setTextAlign(Paint.Align.CENTER);
				Paint.FontMetrics fm = paint.getFontMetrics();
				if (xianShi[i]) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.parseColor("#888888"));
				}
				// Subtracting (top+bottom)/2 from the centre y places the text's vertical middle
				// on that line. The same offset is used for the name and the date lines.
				canvas.drawText("" + (i + 1), width / size * i + start, height
						* 2 / 7 - (fm.top - (fm.top - fm.bottom) / 2), paint);
				if (xianShi[i]) {
					paint.setColor(Color.parseColor("#4B95F2"));
				} else {
					paint.setColor(Color.BLACK);
				}
				if (!StringUtils.isNullOrEmpty(nodes[i])) {
					canvas.drawText(nodes[i], width / size * i + start,
							height * 9 / 14
									- (fm.top - (fm.top - fm.bottom) / 2), paint);
				}
				paint.setTextSize(height / 9);
				fm = paint.getFontMetrics();
				paint.setColor(Color.BLACK);
				// The date is split on spaces into two lines, usually date and time. Fewer than
				// two parts blanks both lines, and any parts after the second are not drawn.
				String[] ss = new String[] {};
				if (!StringUtils.isNullOrEmpty(dates[i])) {
					ss = dates[i].split(" ");
				}
				if (ss.length < 2) {
					ss = new String[] { "", "" };
				}
				canvas.drawText(ss[0], width / size * i + start,
						height * 22 / 28
								- (fm.top - (fm.top - fm.bottom) / 2), paint);
				canvas.drawText(ss[1], width / size * i + start,
						height * 25 / 28
								- (fm.top - (fm.top - fm.bottom) / 2), paint);
			}

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			width = MeasureSpec.getSize(widthMeasureSpec);
			// The height is always a fifth of the given width, offered as AT_MOST. A width of 1000
			// gives 200.
			height = width / 5;
			if (size == 0)
				height = 0;
			int heightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightSpec);
		}
	}

	/**
	 * Runs the detail request off the main thread and turns the reply into the step view and the
	 * data setData reads. A null result from an exception or a null reply shows the error panel.
	 */
	class GetData extends AsyncTask<Void, Void, QueryResult3<LoanInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Checking isShowing avoids stacking a second progress dialog when a retry starts
			// while one is open.
			if (dialog == null || !dialog.isShowing())
				dialog = Utils.showProcessDialog(context);
			sv_main.setVisibility(View.GONE);
			rl_myloaninfo_agent.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult3<LoanInfo> doInBackground(Void... arg0) {
			QueryResult3<LoanInfo> qResult = null;
			// Each field name mapped to true is passed to AgentApi with the "progress" tag. Fields
			// not listed here are not requested through this map.
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("code", true);
			map.put("message", true);
			map.put("applycode", true);
			map.put("orderstatus", true);
			map.put("agentname", true);
			map.put("agentphone", true);
			map.put("createtime", true);
			map.put("applyproduct", true);
			map.put("procode", true);
			map.put("city", true);
			map.put("appmoney", true);
			map.put("loanpercentage", true);
			map.put("loanlimit", true);
			map.put("loanlimitunit", true);
			map.put("propertyright", true);
			map.put("projectname", true);
			map.put("buildingarea", true);
			map.put("appname", true);
			map.put("phone", true);
			map.put("isimproveinfo", true);
			map.put("isdisplayupload", true);
			map.put("xiaoshouname", true);
			map.put("xiaoshouphone", true);
			map.put("houseprice", true);//房价总额(万元)
			map.put("shoufumoney", true);//首付金额(万元)
			map.put("shoufurate", true);//首付比例
			try {
				// Any exception is printed and swallowed, leaving qResult null so onPostExecute
				// shows the error panel.
				qResult = AgentApi.getQueryResultByPullXmlByYxd1(getMap(),
						"progress", LoanInfo.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<LoanInfo> result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is checked, so it goes away on both success
			// and failure.
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
			if (result != null) {
				ArrayList<LoanInfo> arrayList = (ArrayList<LoanInfo>) result.getList();
				String[] nodes = new String[arrayList.size()];
				String[] dates = new String[arrayList.size()];
				boolean[] xianShi = new boolean[arrayList.size()];
				for (int i = 0; i < arrayList.size(); i++) {
					nodes[i] = arrayList.get(i).nodename;
					dates[i] = arrayList.get(i).updatetime;

					// Only the exact string "1" counts as passed. Because progress is overwritten
					// in index order, it ends as the last passed node: passes of 1,1,0,1 give the
					// name of node four.
					xianShi[i] = "1".equals(arrayList.get(i).ispass);
					if (xianShi[i])
						progress = nodes[i];

				}
				// For a terminated order, every step is drawn as not passed and every date is
				// blanked, though the node names remain.
				if (!StringUtils.isNullOrEmpty(result.orderstatus) && StringUtils.equals("-1", result.orderstatus)) {
					Arrays.fill(xianShi, false);
					Arrays.fill(dates, "");
				}
				LoanNodesView loanNodesView = new LoanNodesView(mContext, nodes,
						dates, xianShi);
				ViewGroup layout = (ViewGroup) findViewById(R.id.myloaninfo_ll_loanstate);
				// Clears any view from an earlier fetch, so a retry never shows two step bars.
				layout.removeAllViews();
				layout.addView(loanNodesView);
				// The result and the flag are stored before the message is sent, so setData reads
				// the new data when the handler runs it.
				queryResult3 = result;
				initDataDone = true;
				Message msg = new Message();
				msg.what = HANDLER_SETDATA;
				handler.sendMessage(msg);
			} else {
				showError();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
		}
	}

	/**
	 * Builds the request parameters. mApp.getUserInfo() must be non-null here, since agentid is
	 * read from it without a check.
	 */
	public Map<String, String> getMap() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ApplyCode", orderNo);
		params.put("agentid", mApp.getUserInfo().agentid);
		params.put("messagename", "SfbDetail");
		return params;
	}

	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The pop-up is shown only when popWindow has been set, and otherwise the header tap does
		// nothing beyond the base handling.
		if (popWindow != null) {
			popWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	/**
	 * 打开拨号对话框
	 */
	private void getPhoneDialog(Context mContext, final String num,
			final boolean flag) {
		// Reuses an existing dialog layout, hiding its two balance texts and showing the number as
		// the title.
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView) dialogView
				.findViewById(R.id.tv_red_balance);
		tv_red_balance.setVisibility(View.GONE);
		TextView tv_account_balance = (TextView) dialogView
				.findViewById(R.id.tv_account_balance);
		tv_account_balance.setVisibility(View.GONE);
		tv_title.setText(num);
		new AlertDialog.Builder(mContext)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back dismisses the dialog and consumes the key, and any other key passes
						// through.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				}).setTitle("").setView(dialogView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A number with "转" loses its spaces and has "转" replaced by a comma
						// before dialling. For example, "400 123 4567转89" becomes "4001234567,89".
						// Other numbers are dialled as given.
						if (num.contains("转")) {
							String numother = num.replace(" ", "").replace("转",
									",");
							IntentUtils.dialPhone(mContext, numother, flag);
						} else {
							IntentUtils.dialPhone(mContext, num, flag);
						}
						Analytics.trackEvent(
								"搜房帮-" + UtilsLog.version + "-A -预约详情页",
								"点击", "确认拨打电话");
					}
				}).show();
	}
}
