/*
 * Shows one client's progress through reporting, viewing, subscription, sale, payback and
 * commission. Each onResume reads buyerid from the intent, inflates a fresh progress layout, binds
 * its views and listeners, and fetches the record through AsyGetClientDetail, resolving sellerid
 * first when none is known. On success the record is kept in mClientInfo, and message 0 makes
 * drawrate light the nodes, pulse the current one and label the single action button. onClick
 * dispatches on that label and on QUEKE_STATE to open other screens or run RenchouAsy, GiveUpAsy
 * or SearchSignAsy. These tasks all store their progress dialog in the shared dialog field.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaobeiInfo;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.entity.ClientInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.AlertDialog;
import solrinor.app.xft.view.ChoiceDialog;
import solrinor.app.xft.view.MyScrollView;
import solrinor.app.xft.view.SignDialog;

/**
 * 客户详情页
 * 
 */
public class ClientDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * The call and SMS icons are hidden whenever the displayed phone contains a '*', so they only
	 * act on an unmasked number.
	 */
	private ImageView iv_guwenphone, // 拨打客户电话按钮
	iv_guwenchat; // 发送短信按钮
	private LinearLayout ll_divider;// 分割线
	private TextView et_clienname, // 顶部客户名
			tv_buyphone, // 顶部客户电话
			tv_loupanname, // 楼盘名
			tv_intent_descripe; // 意向描述
	private LinearLayout ll_yongjin_show;
	private Button btn_client_detail_state;
	/**
	 * Starts empty and is filled in onCreate when user info exists; toGetData treats empty or "0"
	 * as unknown and resolves it through SelleridAsyncTask before any request.
	 */
	private String sellerid = "";
	private MyScrollView ms_client_detail;
	private LinearLayout ll_data;
	/**
	 * Read from the "buyerid" intent extra on every onResume; sent with the detail request and
	 * GiveUpAsy, and passed on to the confirm-customer screens.
	 */
	private String buyerid = "";
	/**
	 * Built lazily by StarAnimation and then reused, so the same Animation object is handed to
	 * every icon that pulses.
	 */
	private Animation scaleAnimation = null;

	/**
	 * Used to read cached values keyed by sellerid: the service specialist's phone and name, and
	 * the identity string stored under "checkUser".
	 */
	private ShareUtils shareUtils = new ShareUtils(mContext);
	private String zhuanyuanphone;
	private String zhuanyuanname;
	private AsyGetClientDetail asyGetClientDetail;
	/**
	 * Read from the "type" intent extra; only the value "0" changes the request, by adding type=0
	 * to the detail parameters.
	 */
	private String type = "";

	/**
	 * Only message 0 is handled. AsyGetClientDetail.onPostExecute sends it after mClientInfo is
	 * assigned, so drawrate runs in a later turn of the main looper with the record already in
	 * place.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so drawrate touches
			// views on the UI thread.
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				drawrate();
				break;
			}
		}
	};
	/**
	 * Shared by AsyGetRecommand, SearchSignAsy, RenchouAsy and GiveUpAsy; each onPreExecute
	 * overwrites it, and onDestroy dismisses whatever it holds last.
	 */
	private Dialog dialog = null;
	/**
	 * Cached identity string for the current sellerid. A value of "-1" makes the re-report button
	 * open ChoiceDialog instead of the sign check, and drawrate hides the re-report button when it
	 * is empty or "-1".
	 */
	private String result;
	/**
	 * Null until a response whose result is "100" arrives, and cleared again at the start of every
	 * fetch; jumpRenchou, jumpJieYong and the task bodies read it without a null check, so they
	 * rely on a loaded record.
	 */
	private ClientInfo mClientInfo;

	/**
	 * 报备
	 */
	private TextView tv_baobeidate, // 报备日期
			tv_baobeifinishdate, // 报备失效时间或提示文字
			tv_baobei_wating_developer, // 等待开发商界定
			tv_baobei;
	/**
	 * Created once: 2dp wide, match_parent high, with a -4dp top margin; the same instance is
	 * applied to whichever progress bar setMarginsTop receives.
	 */
	private LinearLayout.LayoutParams lp;// 用来设置位于进程条上的标示时，动态设定其marginsTop;

	/**
	 * 带看
	 */
	private TextView tv_daikan_request,
			// 撤销确客申请 文字
			tv_daikan, // 带看状态
			tv_daikandate, // 带看日期
			tv_daikan_no_identify, // 确客申请状态说明
			tv_daikanfinishdate, // 审核完成或带看失效时间
			tv_daikanyouxiao, // 带看保护期失效时间
			tv_daikandefault,
			tv_daikan1, tv_daikan2, tv_daikan3, tv_daikan4, tv_daikan5,
			tv_daikan6;
	private TextView tv_shixiao, // 失效
			tv_shixiao_null, // "——"
			tv_shixiaodate, // 失效日期
			tv_shixiao_show; // 失效说明文字
	private LinearLayout ll_shixiao_show; // 失效说明
	private RelativeLayout rl_daikan_identity_approve,
			rl_daikan_identity_approve_company;
	/**
	 * i——imageview
	 */
	private ImageView iv_baobei, // 报备图标外层
			iv_baobei_inner, // 报备图标内层
			iv_daikan, // 带看
			iv_daikan_inner, iv_renchou, // 认筹
			iv_renchou_inner, iv_chengjiao, // 成交确认
			iv_chengjiao_inner, iv_huikuan, // 回款
			iv_huikuan_inner, iv_jieyongzhong, // 结佣中
			iv_jieyongzhong_inner, iv_jieyong, // 已结佣
			iv_jieyong_inner, iv_shixiao, // 失效
			iv_shixiao_inner, iv_tuikuan;// 退款
	private TextView tv_blue01, // 报备后进程条
			tv_blue02, // 带看
			tv_blue03, // 认筹
			tv_blue04, // 待成交
			tv_blue05, // 已成交
			tv_blue06, // 待结佣
			tv_blue07;// 已结佣
	private LinearLayout ll_renchou,// 认筹
			ll_chengjiao, // 待成交
			ll_jieyongzhong, // 待结佣
			ll_jieyongzhong_jieyong_model, // 阶段结佣
			ll_jierong, // 已结佣
			ll_tuikuan, // 已退款
			ll_huikuan, // 已回款
			ll_daikan, // 待带看，待审核
			ll_shixiao; // 失效
	private TextView tv_renchou,// 待认筹
			tv_renchou_default, // 待认筹
			tv_renchoudate, // 待认筹时间
			tv_jieyongzhong, // 待结佣
			tv_jieyongzhong_default,
			tv_jieyongzhongdate, // 待结佣发起申请时间
			tv_chengjiao, // 待成交
			tv_chengjiao_default, // 待成交
			tv_chengjiaodate, // 待成交时间
			tv_huikuan, // 待回款
			tv_huikuan_default,
			tv_huikuandate, // 待回款时间
			tv_jieyong, // 已结佣
			tv_yijieyong_default,
			tv_yijieyong_package, // 结佣后出纳打款去向
			tv_jieyongdate, // 结佣时间
			tv_jieyongzhong_yongjin_all,// 阶段结佣
			tv_jieyongzhong_yongjin1, tv_jieyongzhong_yongjin2,
			tv_jieyongzhong_yongjin3,
			tv_tuikuan, // 退款
			tv_tuikuandate, // 退款时间
			tv_tuikuan_show; // 退款说明

	// 出现申请结佣按钮之前的文字
	private TextView tv_yjrenchou, // 预计认筹
			tv_yjchengjiao, // 预计成交
			tv_youxiaobaobei; // 有效报备

	/**
	 * onClick identifies the requested action by comparing the button text with these strings, so
	 * each one serves both as the visible label and as the dispatch key.
	 */
	private String RENCHOU = "发起认筹",
			AGAINBAOBEI = "重新报备",
			JIEYONG = "申请结佣",
			QUEKE = "申请确客",
			GIVPUP = "撤销申请",
			CHENGJIAOSURE = "成交确认";
	/** -1表示无确客操作 1表示确客申请审核中 2表示确客通过 3 确客申请审核未通过 4 未申请过确客*/
	private int QUEKE_STATE = -1;

	/**
	 * Kept so that a second re-report tap cancels the previous sign check before starting a new
	 * one.
	 */
	private SearchSignAsy searchSignAsy;
	/**
	 * Intent extra keys shared by jumpRenchou and jumpJieYong, so the receiving screens read the
	 * same names.
	 */
	private String USERPHONE = "userphone", USERNAME = "username",
			PROJNAME = "projname", CITY = "city", MALLID = "mallid",
			BUYERID = "buyerid", PAYORDER = "payorder",
			BUYERCHECKID = "BuyerCheckId", JYID = "jyID", FROM = "from",
			CJQRID = "CJQRID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the header is set up here; the progress layout is inflated in onResume so that it
		// is rebuilt on every return to this screen.
		setView(R.layout.xft_client_detail_new, 3);
		setTitle("返回", "客户详情", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-客户详情页");
		// When no user info is present, sellerid stays empty and toGetData fetches it before
		// requesting the detail.
		if (mApp.getUserInfo() != null) {
			sellerid = mApp.getUserInfo().sellerid;
		}

		// Binds only the views of the activity layout; the progress views live in the layout
		// inflated by initPageData and are bound by initView.
		initClientView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in initData would keep returning the first intent, and a
		// reused activity would reload the old buyerid.
		setIntent(intent);
	}

	/**
	 * 寻找控件
	 */
	private View view;

	/**
	 * Looks every progress view up in view, the layout inflated by initPageData, so it must run
	 * after that inflation; each call replaces the references from the previous inflation. The
	 * identity-approval rows and the revoke link start hidden, and quekeing shows the revoke link
	 * again when an application is under review.
	 */
	private void initView() {
		tv_baobeifinishdate = (TextView) view
				.findViewById(R.id.tv_baobeifinishdate);
		tv_daikanfinishdate = (TextView) view
				.findViewById(R.id.tv_daikanfinishdate);

		tv_daikan_no_identify = (TextView) view
				.findViewById(R.id.tv_daikan_no_identify);
		tv_daikan = (TextView) view.findViewById(R.id.tv_daikan);
		tv_chengjiao = (TextView) view.findViewById(R.id.tv_chengjiao);
		tv_renchou = (TextView) view.findViewById(R.id.tv_renchou);

		iv_baobei = (ImageView) view.findViewById(R.id.iv_baobei);
		iv_daikan = (ImageView) view.findViewById(R.id.iv_daikan);
		iv_renchou = (ImageView) view.findViewById(R.id.iv_renchou);
		iv_chengjiao = (ImageView) view.findViewById(R.id.iv_chengjiao);
		iv_jieyongzhong = (ImageView) view.findViewById(R.id.iv_jieyongzhong);
		iv_jieyong = (ImageView) view.findViewById(R.id.iv_jieyong);

		tv_blue01 = (TextView) view.findViewById(R.id.tv_blue01);
		tv_blue02 = (TextView) view.findViewById(R.id.tv_blue02);
		tv_blue03 = (TextView) view.findViewById(R.id.tv_blue03);
		tv_blue04 = (TextView) view.findViewById(R.id.tv_blue04);
		tv_blue05 = (TextView) view.findViewById(R.id.tv_blue05);
		tv_renchoudate = (TextView) view.findViewById(R.id.tv_renchoudate);
		tv_jieyongzhongdate = (TextView) view
				.findViewById(R.id.tv_jieyongzhongdate);
		tv_jieyongdate = (TextView) view.findViewById(R.id.tv_jieyongdate);
		tv_blue07 = (TextView) view.findViewById(R.id.tv_blue07);

		tv_youxiaobaobei = (TextView) view.findViewById(R.id.tv_youxiaobaobei);
		tv_baobeidate = (TextView) view.findViewById(R.id.tv_baobeidate);

		/**
		 * 带看布局
		 */
		tv_daikandate = (TextView) view.findViewById(R.id.tv_daikandate);
		tv_daikanfinishdate = (TextView) view
				.findViewById(R.id.tv_daikanfinishdate);

		ll_renchou = (LinearLayout) view.findViewById(R.id.ll_renchou);
		ll_chengjiao = (LinearLayout) view.findViewById(R.id.ll_chengjiao);
		ll_jieyongzhong = (LinearLayout) view
				.findViewById(R.id.ll_jieyongzhong);
		ll_jierong = (LinearLayout) view.findViewById(R.id.ll_jierong);
		tv_chengjiaodate = (TextView) view.findViewById(R.id.tv_chengjiaodate);

		ll_tuikuan = (LinearLayout) view.findViewById(R.id.ll_tuikuan);

		tv_tuikuandate = (TextView) view.findViewById(R.id.tv_tuikuandate);
		tv_tuikuan_show = (TextView) view.findViewById(R.id.tv_tuikuan_show);
		tv_tuikuan = (TextView) view.findViewById(R.id.tv_tuikuan);

		tv_daikan1 = (TextView) view.findViewById(R.id.tv_daikan1);
		tv_daikan2 = (TextView) view.findViewById(R.id.tv_daikan2);
		tv_daikan3 = (TextView) view.findViewById(R.id.tv_daikan3);
		tv_daikan4 = (TextView) view.findViewById(R.id.tv_daikan4);
		tv_daikan5 = (TextView) view.findViewById(R.id.tv_daikan5);
		tv_daikan6 = (TextView) view.findViewById(R.id.tv_daikan6);

		tv_daikan_request = (TextView) view
				.findViewById(R.id.tv_daikan_request);

		rl_daikan_identity_approve = (RelativeLayout) view
				.findViewById(R.id.rl_daikan_identity_approve);
		rl_daikan_identity_approve_company = (RelativeLayout) view
				.findViewById(R.id.rl_daikan_identity_approve_company);

		ll_daikan = (LinearLayout) view.findViewById(R.id.ll_daikan);
		ll_shixiao = (LinearLayout) view.findViewById(R.id.ll_shixiao);
		tv_shixiao = (TextView) view.findViewById(R.id.tv_shixiao);
		tv_shixiaodate = (TextView) view.findViewById(R.id.tv_shixiaodate);
		tv_shixiao_show = (TextView) view.findViewById(R.id.tv_shixiao_show);

		tv_shixiao_null = (TextView) view.findViewById(R.id.tv_shixiao_null);
		ll_huikuan = (LinearLayout) view.findViewById(R.id.ll_huikuan);
		tv_huikuandate = (TextView) view.findViewById(R.id.tv_huikuandate);
		tv_huikuan_default = (TextView) view
				.findViewById(R.id.tv_huikuan_default);
		tv_renchou_default = (TextView) view
				.findViewById(R.id.tv_renchou_default);

		tv_yjrenchou = (TextView) view.findViewById(R.id.tv_yjrenchou);
		tv_blue06 = (TextView) view.findViewById(R.id.tv_blue06);
		tv_chengjiao_default = (TextView) view
				.findViewById(R.id.tv_chengjiao_default);
		tv_yjchengjiao = (TextView) view.findViewById(R.id.tv_yjchengjiao);

		iv_huikuan = (ImageView) view.findViewById(R.id.iv_huikuan);
		tv_huikuan = (TextView) view.findViewById(R.id.tv_huikuan);

		iv_shixiao = (ImageView) view.findViewById(R.id.iv_shixiao);
		ll_shixiao_show = (LinearLayout) view
				.findViewById(R.id.ll_shixiao_show);

		tv_baobei = (TextView) view.findViewById(R.id.tv_baobei);
		tv_baobei_wating_developer = (TextView) view
				.findViewById(R.id.tv_baobei_wating_developer);

		tv_jieyongzhong_default = (TextView) view
				.findViewById(R.id.tv_jieyongzhong_default);
		ll_jieyongzhong_jieyong_model = (LinearLayout) view
				.findViewById(R.id.ll_jieyongzhong_jieyong_model);

		tv_jieyongzhong = (TextView) view.findViewById(R.id.tv_jieyongzhong);
		tv_jieyongzhong_yongjin_all = (TextView) view
				.findViewById(R.id.tv_jieyongzhong_yongjin_all);
		tv_jieyongzhong_yongjin1 = (TextView) view
				.findViewById(R.id.tv_jieyongzhong_yongjin1);
		tv_jieyongzhong_yongjin2 = (TextView) view
				.findViewById(R.id.tv_jieyongzhong_yongjin2);
		tv_jieyongzhong_yongjin3 = (TextView) view
				.findViewById(R.id.tv_jieyongzhong_yongjin3);

		tv_yijieyong_default = (TextView) view
				.findViewById(R.id.tv_yijieyong_default);
		tv_yijieyong_package = (TextView) view
				.findViewById(R.id.tv_yijieyong_package);
		tv_jieyong = (TextView) view.findViewById(R.id.tv_jieyong);

		tv_daikandefault = (TextView) view.findViewById(R.id.tv_daikandefault);

		iv_baobei_inner = (ImageView) view.findViewById(R.id.iv_baobei_inner);
		iv_daikan_inner = (ImageView) view.findViewById(R.id.iv_daikan_inner);
		iv_renchou_inner = (ImageView) view.findViewById(R.id.iv_renchou_inner);
		iv_chengjiao_inner = (ImageView) view
				.findViewById(R.id.iv_chengjiao_inner);
		iv_huikuan_inner = (ImageView) view.findViewById(R.id.iv_huikuan_inner);
		iv_jieyongzhong_inner = (ImageView) view
				.findViewById(R.id.iv_jieyongzhong_inner);
		iv_jieyong_inner = (ImageView) view.findViewById(R.id.iv_jieyong_inner);
		iv_shixiao_inner = (ImageView) view.findViewById(R.id.iv_shixiao_inner);
		iv_tuikuan = (ImageView) view.findViewById(R.id.iv_tuikuan);

		// These rows and the revoke link stay hidden unless a later state method shows them;
		// drawrate also hides them in the effective-viewing branch.
		rl_daikan_identity_approve.setVisibility(View.GONE);
		rl_daikan_identity_approve_company.setVisibility(View.GONE);
		tv_daikan_request.setVisibility(View.GONE);
		rl_daikan_identity_approve.setVisibility(View.GONE);
		rl_daikan_identity_approve_company.setVisibility(View.GONE);

	}

	/**
	 * 寻找客户详情中的UI控件
	 */
	private void initClientView() {
		// Header views come from the activity's own layout and survive reloads, so their text
		// persists between fetches until a new response overwrites it.
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		iv_guwenphone = (ImageView) findViewById(R.id.iv_guwenphone);
		iv_guwenchat = (ImageView) findViewById(R.id.iv_guwenchat);
		ll_divider = (LinearLayout) findViewById(R.id.ll_divider);
		et_clienname = (TextView) findViewById(R.id.et_clienname);
		tv_buyphone = (TextView) findViewById(R.id.tv_buyphone);
		tv_loupanname = (TextView) findViewById(R.id.tv_loupanname);
		tv_intent_descripe = (TextView) findViewById(R.id.tv_intent_descripe);
		ll_yongjin_show = (LinearLayout) findViewById(R.id.ll_yongjin_show);
		btn_client_detail_state = (Button) findViewById(R.id.btn_client_detail_state);
		ms_client_detail = (MyScrollView) findViewById(R.id.ms_client_detail);
		// The action button stays hidden until drawrate picks a state that needs it.
		btn_client_detail_state.setVisibility(View.GONE);
	}

	/**
	 * 注册监听事件
	 */
	private void registerListener() {
		// Must run after initView, because tv_daikan2, tv_daikan3, tv_daikan6 and
		// tv_daikan_request belong to the freshly inflated layout and are null before it.
		iv_guwenchat.setOnClickListener(this);
		iv_guwenphone.setOnClickListener(this);
		// The title bar's right item only receives its "编辑" label after a successful load, via
		// setRight1.
		baseLayout.head_right.setOnClickListener(this);
		tv_daikan2.setOnClickListener(this);
		tv_daikan6.setOnClickListener(this);
		tv_daikan3.setOnClickListener(this);
		btn_client_detail_state.setOnClickListener(this);
		tv_daikan_request.setOnClickListener(this);
		btn_client_detail_state.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Every resume reloads the page, so returning from a confirmation, commission or report
		// screen shows the latest server state.
		super.onResume();
		initData();
		initPageData();
	}

	/**
	 * Reads buyerid and type from the current intent and the specialist's cached phone and name
	 * under keys suffixed with the user's sellerid; returns true when buyerid is null or empty.
	 */
	private boolean initData() {
		Intent intent = this.getIntent();
		this.buyerid = intent.getStringExtra("buyerid");
		this.type = intent.getStringExtra("type");
		zhuanyuanphone = shareUtils.getStringForShare("fuwuzhuanyuan_phone",
				"fuwuzhuanyuan_phone" + mApp.getUserInfo().sellerid);
		zhuanyuanname = shareUtils.getStringForShare("fuwuzhuanyuan_name",
				"fuwuzhuanyuan_name" + mApp.getUserInfo().sellerid);
		return StringUtils.isNullOrEmpty(buyerid);
	}

	/**
	 * 初始化界面数据
	 */
	private void initPageData() {
		// Dropping the old layout and inflating a new one puts every node, bar and text back to
		// its layout default, so drawrate only has to set what differs from that default.
		ll_data.removeAllViews();
		view = null;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.xft_clientdetail_add, null);
		ll_data.addView(view);

		// Cleared before the fetch so that a click during loading does not act on the previous
		// record's confirm-customer state.
		QUEKE_STATE = -1;

		// Order matters: inflate, then bind views, then attach listeners, then fetch; drawrate
		// later writes into the views bound here.
		initView();
		registerListener();
		toGetData();
	}

	/**
	 * With a usable sellerid, reads the cached identity and requests immediately. Otherwise it
	 * starts SelleridAsyncTask, whose callback stores the new sellerid and identity before
	 * requesting, or shows the progress error view when resolution fails; tapping that view calls
	 * handleOnClickProgress, which comes back here.
	 */
	private void toGetData() {
		if (!StringUtils.isNullOrEmpty(sellerid) && !"0".equals(sellerid)) {
			// 获取身份
			result = shareUtils.getStringForShare("checkUser", "checkUser"
					+ sellerid);
			requestData();
		} else {
			SelleridAsyncTask getSelleridAsync = new SelleridAsyncTask(this,
					false);
			getSelleridAsync.setCallbackListener(new SelleridAsyncTask.CallbackListener() {
				@Override
				public void updateData(boolean isSuccess, String count) {
					if (isSuccess) {
						sellerid = mApp.getUserInfo().sellerid;
						result = shareUtils.getStringForShare("checkUser",
								"checkUser" + sellerid);
					} else {
						onExecuteProgressError();
						return;
					}
					requestData();
				}
			});
			getSelleridAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"");
		}
	}

	/**
	 * 请求网络客户详情数据
	 */
	private void requestData() {
		// Cancels any detail task still running, so a slow earlier response cannot replace the
		// record with stale data; the endpoint name is the task's only parameter.
		if (asyGetClientDetail != null) {
			asyGetClientDetail.cancel(true);
			asyGetClientDetail = null;
		}

		asyGetClientDetail = new AsyGetClientDetail();
		asyGetClientDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				"508.aspx");
	}

	/**
	 * Opens the subscription success screen with the buyer's phone, name, project, city and pay
	 * order taken from mClientInfo, which must already be loaded.
	 */
	private void jumpRenchou() {
		Intent intent = new Intent();
		intent.setClass(mContext, RenChouSuccessActivity.class);
		intent.putExtra(USERPHONE, mClientInfo.BuyerPhone);
		intent.putExtra(USERNAME, mClientInfo.BuyerName);
		intent.putExtra(PROJNAME, mClientInfo.ProjName);
		intent.putExtra(CITY, mClientInfo.city);
		intent.putExtra(PAYORDER, mClientInfo.PayOrder);
		startActivityForAnima(intent);
	}

	/**
	 * Shared by the commission application, sales confirmation and confirmation-cancel screens,
	 * which all receive the same extras. The BUYERID key carries dkID rather than the buyerid
	 * field, and FROM is fixed at "1".
	 */
	private void jumpJieYong(Class classname) {
		Intent intent = new Intent();
		intent.setClass(mContext, classname);
		intent.putExtra(BUYERID, mClientInfo.dkID);
		intent.putExtra(USERPHONE, mClientInfo.BuyerPhone);
		intent.putExtra(USERNAME, mClientInfo.BuyerName);
		intent.putExtra(PROJNAME, mClientInfo.ProjName);
		intent.putExtra(CITY, mClientInfo.city);
		intent.putExtra(MALLID, mClientInfo.mallID);
		intent.putExtra(BUYERCHECKID, mClientInfo.BuyerCheckId);
		intent.putExtra(JYID, mClientInfo.jyID);
		intent.putExtra(FROM, "1");
		intent.putExtra(CJQRID, mClientInfo.CJQRID);
		/**
		 * CJQRID 成交确认id，jyID 结佣ID
		 */
		startActivityForAnima(intent);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each branch logs an analytics event before acting; branches that return early skip the
		// super.onClick call at the end.
		switch (v.getId()) {
		case R.id.iv_guwenchat:// 点击发送短信
		{
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", "发送短信");
			// Uses the phone text as shown in the header, which is never masked here, because the
			// icon is hidden when the number contains '*'.
			String phone = tv_buyphone.getText().toString();
			Uri uri = Uri.parse("smsto:" + phone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
		}
			break;
		case R.id.iv_guwenphone:// 点击打电话
		{
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", "联系客户");
			String phone = tv_buyphone.getText().toString();
			// An empty number only shows a toast; the return also skips super.onClick.
			if (StringUtils.isNullOrEmpty(phone)) {
				Toast.makeText(this, "拨打电话出错", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
		}
			break;
		case R.id.btn_client_detail_state: {
			// The label written by drawrate or its helpers decides the action, so this chain must
			// stay in step with the texts those methods set.
			String btn_str = btn_client_detail_state.getText().toString();
			if (RENCHOU.equals(btn_str)) {
				// 发起认筹
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
						"点击", RENCHOU);
				// When rczState is "0", the server call in RenchouAsy comes first and jumpRenchou
				// runs only after it returns "200"; any other value opens the success screen at
				// once.
				if ("0".equals(mClientInfo.rczState)) {
					// 确认认筹
					new RenchouAsy().execute("555.aspx");
				} else {
					jumpRenchou();
				}
				break;
			} else if (JIEYONG.equals(btn_str)) {
				// 申请结佣
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
						"点击", JIEYONG);
				// Applying for commission, cancelling a pending application and confirming a sale
				// all go through jumpJieYong, differing only in the target screen.
				jumpJieYong(ApplySettleCommissionActivity.class);
				break;
			} else if (GIVPUP.equals(btn_str)) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
						"点击", "撤销成交确认");
				// 撤销申请
				jumpJieYong(SalesConfirmationCancelActivity.class);
				break;
			} else if (CHENGJIAOSURE.equals(btn_str)) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
						"点击", CHENGJIAOSURE);
				jumpJieYong(SalesConfirmationActivity.class);
				break;
			} else if (AGAINBAOBEI.equals(btn_str)) {// 重新报备
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
						"点击", "重新报备");
				// Re-reporting depends on the cached identity: "-1" opens ChoiceDialog to choose
				// company or personal agent registration, any other non-empty value runs the sign
				// check, and an empty value does nothing.
				try {
					if (!StringUtils.isNullOrEmpty(result)) {
						if ("-1".equals(result)) {
							// 是新用户，判断是个人还是公司 的代理人
							new ChoiceDialog(mContext)
									.builder()
									.setAfterClickListener(null)
									.setCompanyClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// 跳转公司的代理认证页面
													Intent intent = new Intent(
															ClientDetailActivity.this,
															CorporationActivity.class);
													startActivityForAnima(intent);
												}
											})
									.setPersonClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// 跳转到个人代理认证页面
													Intent intent = new Intent(
															ClientDetailActivity.this,
															ToBePartnerActivity.class);
													startActivityForAnima(intent);
												}
											}).show();
						} else {
							if (StringUtils.isNullOrEmpty(result)) {
								toast("获取身份失败！！！");
								break;
							}
							// Only one sign check runs at a time; its onPostExecute starts the
							// report submission when the agreement is already signed.
							if (searchSignAsy != null) {
								searchSignAsy.cancel(true);
								searchSignAsy = null;
							}
							searchSignAsy = new SearchSignAsy();
							searchSignAsy.execute("");

						}
					}
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(), e.toString());
				}
				break;
			}
			// Reached only for labels not matched above, such as QUEKE. QUEKE_STATE 1 opens the
			// review screen, 3 and 4 open the application screen with the buyer's details, and
			// other states only log the click.
			Intent intent = new Intent();
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", btn_str);
			switch (QUEKE_STATE) {
			case 1:
				intent.setClass(mContext, QuekeshenheActivity.class);
				intent.putExtra("buyerid", buyerid);
				startActivity(intent);
				break;
			case 3:// 失败
			// A failed application (3) and a missing one (4) both lead to the same application
			// screen, which receives FirstCheck and AID from the loaded record.
			case 4: {
				intent.setClass(mContext, ShenqingquekeActivity.class);
				intent.putExtra("userphone", mClientInfo.BuyerPhone);
				intent.putExtra("username", mClientInfo.BuyerName);
				intent.putExtra("buyerid", buyerid);
				intent.putExtra("aid", mClientInfo.AID);
				intent.putExtra("mallid", mClientInfo.mallID);
				intent.putExtra("FirstCheck", mClientInfo.FirstCheck);

				startActivity(intent);
			}
				break;
			}
		}
			break;
		case R.id.tv_daikan_request: {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", "撤销确客");
			// Revoking needs confirmation; only the positive button starts GiveUpAsy, and on
			// success that task reloads the whole page.
			AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.builder();
			alertDialog.setMsg("撤销确客申请需要重新提交确客申请是否撤销？");
			alertDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new GiveUpAsy().execute("534.aspx");
				}
			});
			alertDialog.setNegativeButton("取消", null);
			alertDialog.show();
		}
			break;
		case R.id.tv_daikan2:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", "身份认证");
			// The "type" extra tells the partner screen which screen opened it.
			Intent intent2 = new Intent(this, HaveBeenParnterActivity.class);
			intent2.putExtra("type", "ClientDetailActivity");
			startActivityForAnima(intent2);
			break;
		case R.id.tv_daikan3:
		case R.id.tv_daikan6:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", "拨打服务专员电话");
			// The dialog appears only when a specialist phone was cached for this seller; without
			// one the tap only logs the event. The call button uses ACTION_CALL, which dials
			// directly instead of opening the dialer.
			if (!StringUtils.isNullOrEmpty(zhuanyuanphone)) {
				new AlertDialog(this)
						.builder()
						.setTitle("客服专员：" + zhuanyuanname)
						.setMsg(zhuanyuanphone)
						.setPositiveButton("呼叫", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intentcall = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ zhuanyuanphone));
								startActivityForAnima(intentcall);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
			break;
		case R.id.head_right: {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户详情页",
					"点击", "编辑购房意向");
			// Editing needs the name and phone already shown in the header; with either one empty
			// the tap is ignored.
			String PhoneNum = tv_buyphone.getText().toString();
			String ClientName = et_clienname.getText().toString();
			if (StringUtils.isNullOrEmpty(PhoneNum)
					|| StringUtils.isNullOrEmpty(ClientName)) {
				break;
			}
			Intent intent3 = new Intent(this, ClientInformation.class);
			intent3.putExtra("PhoneNum", PhoneNum);
			intent3.putExtra("ClientName", ClientName);
			// While a fetch is running mClientInfo is null, so the edit screen does not open and
			// the early return also skips super.onClick.
			if (mClientInfo != null) {
				intent3.putExtra("city", mClientInfo.city);
				intent3.putExtra("tid", mClientInfo.TID);
				intent3.putExtra("buyerid", this.buyerid);
				startActivityForAnima(intent3);
			} else {
				return;
			}
		}
			break;
		}
		// Passes every click on to the base activity after the local handling, except on paths
		// that returned early.
		super.onClick(v);
	}

	/**
	 * 取消对话框
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing when the activity is destroyed; dismissing it here keeps
		// its window from outliving the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 添加状态图标的闪动动画
	 */
	private void StarAnimation(ImageView iv) {
		// Scales from full size to 60% around the icon's centre over 800 ms, then reverses,
		// without end, so one full pulse takes 1.6 s.
		if (scaleAnimation == null) {
			scaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(800);
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			scaleAnimation.setRepeatMode(Animation.REVERSE);
		}
		iv.startAnimation(scaleAnimation);
	}

	/**
	 * 动态设置 Margins
	 */
	private void setMarginsTop(TextView tv) {
		// The bar under the current node is narrowed to 2dp and pulled up 4dp; callers pass the
		// bar just before the pulsing icon, such as tv_blue02 for the viewing node.
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 2),
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, Utils.dip2px(mContext, -4), 0, 0);
		}
		tv.setLayoutParams(lp);
	}

	/********************************
	 * 认筹方法
	 ********************************/
	/**
	 * 认筹成功
	 */
	private void renchouSuccess() {
		// Called when the fee mode is "0" after quekePass, or from the YdkState "1" branch. It
		// lights the subscription node and first two bars; rczState "1" means subscription started
		// but unpaid and shows RENCHOU, while "0" shows texts picked by showJY and then by
		// showCJQR, whose button text replaces the one showJY chose.
		QUEKE_STATE = -1;

		tv_renchou_default.setVisibility(View.GONE);
		iv_renchou.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_renchou_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
		tv_blue01.setBackgroundResource(R.color.color_value_228ce2);
		tv_blue02.setBackgroundResource(R.color.color_value_228ce2);
		tv_yjrenchou.setVisibility(View.GONE);
		if ("1".equals(mClientInfo.rczState)) {
			tv_renchoudate.setText(mClientInfo.RczTime);
			tv_renchou.setText("已发起认筹，等待支付认筹款");
			tv_yjrenchou.setVisibility(View.GONE);
			btn_client_detail_state.setVisibility(View.VISIBLE);// 认筹未成功
			btn_client_detail_state.setText(RENCHOU);
		} else if ("0".equals(mClientInfo.rczState)) {
			// With rczState "0", the expected subscription date and its hint line are shown.
			tv_renchoudate.setText(mClientInfo.YrcDate);
			tv_yjrenchou.setVisibility(View.VISIBLE);
			if ("1".equals(mClientInfo.showJY)) {// 1 可申请结佣，2 已申请结佣待审核，3 结佣申请未通过，4 结佣申请已通过
				tv_renchou.setText("认筹成功，等待成交");
				btn_client_detail_state.setVisibility(View.VISIBLE);// 申请结佣
				btn_client_detail_state.setText(JIEYONG);
				tv_yjrenchou.setText("请尽快发起结佣申请");
			} else if ("2".equals(mClientInfo.showJY)) {
				tv_renchou.setText("认筹成功，等待成交");
				btn_client_detail_state.setVisibility(View.VISIBLE);
				btn_client_detail_state.setText(GIVPUP);
				tv_yjrenchou.setText("已申请结佣，待审核，审核期间可撤销申请重新编辑提交资料");
			} else if ("3".equals(mClientInfo.showJY)) {
				tv_renchou.setText("认筹成功，等待成交");
				btn_client_detail_state.setVisibility(View.VISIBLE);
				btn_client_detail_state.setText(JIEYONG);
				tv_yjrenchou.setText("结佣申请未通过，请重新提交；\n未通过原因：" + mClientInfo.jyNoPass);
			} else if ("4".equals(mClientInfo.showJY)) {
				tv_renchou.setText("认筹成功，等待成交");
				btn_client_detail_state.setVisibility(View.GONE);// 等待开发商数据
				tv_yjrenchou.setText("已通过结佣申请，待搜房与开发商确认成交");
			} else if ("0".equals(mClientInfo.showJY)) {
				tv_yjrenchou.setText("请尽快发起成交确认");
				tv_renchou.setText("已认筹");
			} else {
				tv_yjrenchou.setVisibility(View.GONE);
				btn_client_detail_state.setVisibility(View.GONE);// 等待开发商数据
			}

			// The sales-confirmation block runs after the showJY block, so its button text and
			// visibility win whenever both set them.
			tv_chengjiao_default.setVisibility(View.GONE);
			tv_yjchengjiao.setVisibility(View.VISIBLE);
			// "1" offers CHENGJIAOSURE in place of a commission button set above.
			if ("1".equals(mClientInfo.showCJQR)) {
				tv_chengjiaodate.setVisibility(View.VISIBLE);
				tv_chengjiaodate.setText(mClientInfo.YcjDate);
				btn_client_detail_state.setVisibility(View.VISIBLE);
				btn_client_detail_state.setText(CHENGJIAOSURE);
				tv_yjchengjiao.setText("请尽快发起成交确认");
			} else {
				// Values 2, 3 and 4 make the sale node the current one: it is lit and pulsing,
				// tv_blue04 is pulled up, and the subscription hint is hidden.
				if ("2".equals(mClientInfo.showCJQR)) {
					tv_chengjiaodate.setVisibility(View.VISIBLE);
					tv_chengjiaodate.setText(mClientInfo.YcjDate);
					btn_client_detail_state.setVisibility(View.VISIBLE);
					btn_client_detail_state.setText(GIVPUP);
					tv_yjchengjiao.setText("已发起成交确认申请，待审核");
					tv_yjrenchou.setVisibility(View.GONE);
					chenjiaoShowCurrent();
					StarAnimation(iv_chengjiao);
					// 进程条向上偏移
					setMarginsTop(tv_blue04);
				} else if ("3".equals(mClientInfo.showCJQR)) {
					tv_chengjiaodate.setVisibility(View.VISIBLE);
					tv_chengjiaodate.setText(mClientInfo.YcjDate);
					btn_client_detail_state.setVisibility(View.VISIBLE);
					btn_client_detail_state.setText(CHENGJIAOSURE);
					tv_yjchengjiao.setText("成交审核申请未通过，请尽快重新提交\n" + "未通过原因："
							+ mClientInfo.CJQRNoPass);
					tv_yjrenchou.setVisibility(View.GONE);
					chenjiaoShowCurrent();
					StarAnimation(iv_chengjiao);
					// 进程条向上偏移
					setMarginsTop(tv_blue04);
				} else if ("4".equals(mClientInfo.showCJQR)) {
					tv_chengjiaodate.setVisibility(View.VISIBLE);
					tv_chengjiaodate.setText(mClientInfo.YcjDate);
					btn_client_detail_state.setVisibility(View.GONE);// 等待开发商数据
					tv_yjchengjiao.setText("成交确认申请审核已通过，等待开发商确认成交");
					tv_yjrenchou.setVisibility(View.GONE);
					chenjiaoShowCurrent();
					StarAnimation(iv_chengjiao);
					// 进程条向上偏移
					setMarginsTop(tv_blue04);
				} else if ("0".equals(mClientInfo.showCJQR)) {
					// "0" and any other value restore the default sale text and hide the button,
					// even if showJY had shown one.
					tv_chengjiao_default.setVisibility(View.VISIBLE);
					tv_yjchengjiao.setVisibility(View.GONE);
					tv_chengjiaodate.setVisibility(View.GONE);
					btn_client_detail_state.setVisibility(View.GONE);// 等待开发商数据

				} else {
					tv_yjchengjiao.setVisibility(View.GONE);
					btn_client_detail_state.setVisibility(View.GONE);// 等待开发商数据
					tv_chengjiaodate.setVisibility(View.GONE);
					tv_chengjiao_default.setVisibility(View.VISIBLE);

				}

			}
		}
	}

	/**
	 * 已认筹
	 */
	private void renchouPass() {
		// Runs after renchouSuccess when YrcState is "0", overriding its button and texts with a
		// plain completed state.
		btn_client_detail_state.setVisibility(View.GONE);
		tv_renchou_default.setVisibility(View.GONE);
		tv_yjrenchou.setVisibility(View.GONE);
		iv_renchou.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_renchou_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
		tv_blue01.setBackgroundResource(R.color.color_value_228ce2);
		tv_blue02.setBackgroundResource(R.color.color_value_228ce2);
		tv_renchou.setText("已认筹");
		tv_renchoudate.setText(mClientInfo.YrcDate);
	}

	/**
	 * 点亮成交节点及其前面的进程条
	 */

	private void chenjiaoShowCurrent() {
		// Lights the sale node together with bars 1 to 3, the ones leading up to it.
		iv_chengjiao.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_chengjiao_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
		tv_blue01.setBackgroundResource(R.color.color_value_228ce2);
		tv_blue02.setBackgroundResource(R.color.color_value_228ce2);
		tv_blue03.setBackgroundResource(R.color.color_value_228ce2);
	}

	/**
	 * 确客申请审核中
	 */
	private void quekeing() {
		// State 1 makes a QUEKE click open the review screen, and the revoke link becomes visible;
		// the estimated review time is built from NeedWorkDay, so "3" gives "预计3个工作日审核完毕".
		QUEKE_STATE = 1;

		iv_daikan.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_daikan_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
		tv_blue01.setBackgroundResource(R.color.color_value_228ce2);
		tv_daikan_no_identify.setVisibility(View.GONE);
		tv_daikandefault.setVisibility(View.GONE);
		tv_daikandate.setText(mClientInfo.qkztime);
		tv_daikan.setText("确客申请审核中");
		tv_daikanfinishdate.setText("预计" + mClientInfo.NeedWorkDay + "个工作日审核完毕");
		tv_daikanfinishdate.setVisibility(View.VISIBLE);
		tv_daikan_request.setVisibility(View.VISIBLE);
	}

	/**
	 * 申请确客失败
	 */
	private void quekeFail() {
		// State 3 makes a QUEKE click reopen the application screen; the hint combines
		// ApplyLimitTime in hours with NoPassReason.
		QUEKE_STATE = 3;

		iv_daikan.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_daikan_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
		tv_blue01.setBackgroundResource(R.color.color_value_228ce2);
		tv_daikan_request.setVisibility(View.GONE);
		tv_daikandefault.setVisibility(View.GONE);
		tv_daikan_no_identify.setVisibility(View.VISIBLE);
		tv_daikanfinishdate.setVisibility(View.VISIBLE);
		tv_daikandate.setText(mClientInfo.qkshTime);
		tv_daikan.setText("确客申请未通过");
		tv_daikanfinishdate.setText("请在" + mClientInfo.ApplyLimitTime
				+ "小时内重新提交确客申请");
		tv_daikan_no_identify.setText("原因：" + mClientInfo.NoPassReason);
	}

	/**
	 * 申请确客成功
	 */
	private void quekeSuccess() {
		// State 2 has no branch in onClick's fallback, so this method relies on the labels it sets
		// (JIEYONG, GIVPUP, CHENGJIAOSURE, RENCHOU), which are handled earlier.
		QUEKE_STATE = 2;

		iv_daikan.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_daikan_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
		tv_blue01.setBackgroundResource(R.color.color_value_228ce2);
		tv_daikan_request.setVisibility(View.GONE);
		tv_daikandefault.setVisibility(View.GONE);
		// Set only when both the expiry date and the protection hours are present; it selects the
		// "within the protection period" wording of the hints below.
		boolean isShowfinishdate = false;
		if (!StringUtils.isNullOrEmpty(mClientInfo.dkEdate)
				&& !StringUtils.isNullOrEmpty(mClientInfo.dkSafeHour)) {// 有保护期
			tv_daikanfinishdate.setVisibility(View.VISIBLE);
			tv_daikanfinishdate.setText("失效时间：" + mClientInfo.dkEdate + "(保护期："
					+ mClientInfo.dkSafeHour + ")");
			isShowfinishdate = true;
		} else {
			tv_daikanfinishdate.setVisibility(View.GONE);
		}
		tv_daikandate.setText(mClientInfo.YdkDate);
		tv_daikan_no_identify.setVisibility(View.VISIBLE);
		// An empty ChargePattern leaves the status text and button untouched; "1" takes the showJY
		// and showCJQR path, "0" asks for subscription.
		if (!StringUtils.isNullOrEmpty(mClientInfo.ChargePattern)) {
			if ("1".equals(mClientInfo.ChargePattern)) {
				if ("1".equals(mClientInfo.showJY)) {
					tv_daikan.setText("确客成功，请尽快成交");
					btn_client_detail_state.setVisibility(View.VISIBLE);
					btn_client_detail_state.setText(JIEYONG);
					if (isShowfinishdate) {
						tv_daikan_no_identify
								.setText("请在保护期内促成客户成交，并发起结佣申请");
					} else {
						tv_daikan_no_identify.setText("请尽快促成客户成交，并发起结佣申请");
					}
				} else if ("2".equals(mClientInfo.showJY)) {
					tv_daikan.setText("确客成功，请尽快成交");
					btn_client_detail_state.setVisibility(View.VISIBLE);
					btn_client_detail_state.setText(GIVPUP);
					tv_daikan_no_identify
							.setText("已申请结佣，待审核，审核期间可撤销申请重新编辑提交资料");
				} else if ("3".equals(mClientInfo.showJY)) {
					tv_daikan.setText("确客成功，请尽快成交");
					btn_client_detail_state.setVisibility(View.VISIBLE);
					btn_client_detail_state.setText(JIEYONG);
					tv_daikan_no_identify.setText("结佣申请未通过，请重新提交；\n未通过原因："
							+ mClientInfo.jyNoPass);
				} else if ("4".equals(mClientInfo.showJY)) {
					tv_daikan.setText("确客成功，请尽快成交");
					btn_client_detail_state.setVisibility(View.GONE);
					tv_daikan_no_identify.setText("已通过结佣申请，待搜房与开发商确认成交");
				} else if ("0".equals(mClientInfo.showJY)) {
					tv_daikan.setText("已确客");
					if (isShowfinishdate) {
						tv_daikan_no_identify.setText("请在保护期内促成客户成交，并发起成交确认");
					} else {
						tv_daikan_no_identify.setText("请尽快促成客户成交，并发起成交确认");
					}
				} else {
					btn_client_detail_state.setVisibility(View.GONE);
				}
				// As in renchouSuccess, the sales-confirmation checks run last and override the
				// button chosen by showJY.
				tv_chengjiao_default.setVisibility(View.GONE);
				tv_yjchengjiao.setVisibility(View.VISIBLE);
				// Unlike renchouSuccess, this "1" case shows the default sale text and hides the
				// expected-sale line.
				if ("1".equals(mClientInfo.showCJQR)) {
					tv_chengjiaodate.setVisibility(View.VISIBLE);
					tv_chengjiaodate.setText(mClientInfo.YcjDate);
					btn_client_detail_state.setVisibility(View.VISIBLE);
					btn_client_detail_state.setText(CHENGJIAOSURE);
					tv_chengjiao_default.setVisibility(View.VISIBLE);
					tv_yjchengjiao.setVisibility(View.GONE);
				} else {
					if ("2".equals(mClientInfo.showCJQR)) {
						tv_chengjiaodate.setVisibility(View.VISIBLE);
						tv_chengjiaodate.setText(mClientInfo.YcjDate);
						btn_client_detail_state.setVisibility(View.VISIBLE);
						btn_client_detail_state.setText(GIVPUP);
						tv_yjchengjiao.setText("已发起成交确认申请，待审核");
						// Once a confirmation is pending, reviewed or approved, the viewing hints
						// are hidden because the sale node now carries the status.
						tv_daikanfinishdate.setVisibility(View.GONE);
						tv_daikan_no_identify.setVisibility(View.GONE);
						chenjiaoShowCurrent();
						StarAnimation(iv_chengjiao);
						// 进程条向上偏移
						setMarginsTop(tv_blue04);
					} else if ("3".equals(mClientInfo.showCJQR)) {
						tv_chengjiaodate.setVisibility(View.VISIBLE);
						tv_chengjiaodate.setText(mClientInfo.YcjDate);
						btn_client_detail_state.setVisibility(View.VISIBLE);
						btn_client_detail_state.setText(CHENGJIAOSURE);
						tv_yjchengjiao.setText("成交审核申请未通过，请尽快重新提交\n"
								+ "未通过原因：" + mClientInfo.CJQRNoPass);
						tv_daikanfinishdate.setVisibility(View.GONE);
						tv_daikan_no_identify.setVisibility(View.GONE);
						chenjiaoShowCurrent();
						StarAnimation(iv_chengjiao);
						// 进程条向上偏移
						setMarginsTop(tv_blue04);
					} else if ("4".equals(mClientInfo.showCJQR)) {
						tv_chengjiaodate.setVisibility(View.VISIBLE);
						tv_chengjiaodate.setText(mClientInfo.YcjDate);
						btn_client_detail_state.setVisibility(View.GONE);
						tv_yjchengjiao.setText("成交确认申请审核已通过，等待开发商确认成交");
						tv_daikanfinishdate.setVisibility(View.GONE);
						tv_daikan_no_identify.setVisibility(View.GONE);
						chenjiaoShowCurrent();
						StarAnimation(iv_chengjiao);
						// 进程条向上偏移
						setMarginsTop(tv_blue04);
					} else if ("0".equals(mClientInfo.showCJQR)) {
						tv_chengjiao_default.setVisibility(View.VISIBLE);
						tv_yjchengjiao.setVisibility(View.GONE);
						tv_chengjiaodate.setVisibility(View.GONE);
						btn_client_detail_state.setVisibility(View.GONE);
					} else {
						btn_client_detail_state.setVisibility(View.GONE);
						tv_chengjiao_default.setVisibility(View.VISIBLE);
						tv_yjchengjiao.setVisibility(View.GONE);
						tv_chengjiaodate.setVisibility(View.GONE);
					}
				}
			} else if ("0".equals(mClientInfo.ChargePattern)) {

				// For fee mode "0", a confirmed customer next needs a subscription, so the button
				// offers RENCHOU.
				tv_daikan.setText("确客成功，请发起认筹");
				btn_client_detail_state.setVisibility(View.VISIBLE);
				btn_client_detail_state.setText(RENCHOU);
				if (isShowfinishdate) {
					tv_daikan_no_identify.setText("需在保护期内完成认筹");
				} else {
					tv_daikan_no_identify.setText("请尽快完成认筹");
				}
			}
		}
	}

	/**
	 * 已确客
	 */

	private void quekePass() {
		// Resets QUEKE_STATE because the customer is confirmed and a QUEKE click must no longer
		// open a confirm-customer screen.
		QUEKE_STATE = -1;
		tv_daikan.setText("已确客");
		tv_daikanfinishdate.setVisibility(View.GONE);
		tv_daikan_no_identify.setVisibility(View.GONE);
		tv_daikandefault.setVisibility(View.GONE);
		tv_daikandate.setText(mClientInfo.YdkDate);
		iv_daikan.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_daikan_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
	}

	/**
	 * 报备成功方法
	 */
	private void baobeiPass() {
		// Marks the report node as done and hides the report's expiry and developer hint lines.
		tv_baobeifinishdate.setVisibility(View.GONE);
		tv_baobei_wating_developer.setVisibility(View.GONE);
		tv_baobei.setText("已报备");
		tv_baobeidate.setText(mClientInfo.YbbDate);
		iv_baobei.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
		iv_baobei_inner
				.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);

	}

	/**
	 * 绘画流程图，点
	 */
	private void drawrate() {
		// Nothing is drawn until a record is loaded, because every branch reads mClientInfo
		// fields.
		if (mClientInfo != null) {
			// 通过收费方式判断,首次，复访
			if (!StringUtils.isNullOrEmpty(mClientInfo.ChargePattern)) {
				// Fee mode "1" shows the payback row and hides subscription; "0" does the reverse;
				// any other non-empty value leaves both as inflated, and an empty value hides
				// both.
				if ("1".equals(mClientInfo.ChargePattern)) {
					ll_huikuan.setVisibility(View.VISIBLE);
					ll_renchou.setVisibility(View.GONE);
				} else {
					if ("0".equals(mClientInfo.ChargePattern)) {
						ll_huikuan.setVisibility(View.GONE);
						ll_renchou.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ll_huikuan.setVisibility(View.GONE);
				ll_renchou.setVisibility(View.GONE);
			}
			// Hidden first so that only a branch that explicitly shows it leaves the action button
			// visible.
			btn_client_detail_state.setVisibility(View.GONE);
			// 报备有效
			if (!StringUtils.isNullOrEmpty(mClientInfo.Ybbiseffect)
					&& "1".equals(mClientInfo.Ybbiseffect)) {// 表示报备并未失效
				// Report still effective (Ybbiseffect "1"): the report node is lit before the
				// developer state is examined.
				tv_baobeidate.setText(mClientInfo.YbbDate);
				iv_baobei
						.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
				iv_baobei_inner
						.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
				// With Isdrbb "0", the expiry date goes into the finish line and DevelopState
				// picks the hint: "3" asks to apply within the validity period, "-1" or "0" waits
				// for the developer, "1" means approved, and "2" means assigned to someone else.
				if (!StringUtils.isNullOrEmpty(mClientInfo.Isdrbb)
						&& "0".equals(mClientInfo.Isdrbb)) {
					if (!StringUtils.isNullOrEmpty(mClientInfo.bbEdate)) {
						tv_baobeifinishdate.setText("失效时间："
								+ mClientInfo.bbEdate);
					}
					if (!StringUtils.isNullOrEmpty(mClientInfo.DevelopState)
							&& "3".equals(mClientInfo.DevelopState)) {
						if (!StringUtils.isNullOrEmpty(mClientInfo.bbEdate)) {
							tv_baobei_wating_developer.setVisibility(View.VISIBLE);
							tv_baobei_wating_developer
									.setText("请在有效期内申请确客");
						} else {
							tv_baobei_wating_developer.setVisibility(View.GONE);
						}
					} else if ("-1".equals(mClientInfo.DevelopState)
							|| "0".equals(mClientInfo.DevelopState)) {
						tv_baobei.setText("已报备，待开发商界定");
						tv_baobei_wating_developer.setVisibility(View.VISIBLE);
						tv_baobei_wating_developer.setText("等待开发商界定客户");
						tv_baobeifinishdate.setVisibility(View.GONE);
					} else if ("1".equals(mClientInfo.DevelopState)) {
						tv_baobei.setText("报备成功，请带客户看房");
						tv_baobei_wating_developer.setVisibility(View.VISIBLE);
						tv_baobei_wating_developer.setText("该客户通过开发商界定");
						tv_baobeifinishdate.setVisibility(View.VISIBLE);

					} else if (!StringUtils.isNullOrEmpty(mClientInfo.DevelopState)
							&& "2".equals(mClientInfo.DevelopState)) {// 开发商界定归属他人
						tv_baobei_wating_developer.setVisibility(View.VISIBLE);
						tv_baobei_wating_developer.setText("开发商界定该客户归属他人");
					} else {
						tv_baobei_wating_developer.setVisibility(View.GONE);
					}
				} else {
					// With any other Isdrbb the same DevelopState values choose different wording,
					// and "3" or an unknown value prompts for a viewing.
					if ("3".equals(mClientInfo.DevelopState)) {
						tv_baobei_wating_developer.setVisibility(View.GONE);
						tv_baobeifinishdate.setText("请尽快发起带看");
					} else if ("-1".equals(mClientInfo.DevelopState)
							|| "0".equals(mClientInfo.DevelopState)) {// 开发商未界定
						tv_baobei.setText("已报备，待开发商界定");
						tv_baobei_wating_developer.setVisibility(View.VISIBLE);
						tv_baobei_wating_developer.setText("等待开发商界定客户");
						tv_baobeifinishdate.setVisibility(View.GONE);
					} else if ("1".equals(mClientInfo.DevelopState)) {// 开发商通过
						tv_baobeifinishdate.setVisibility(View.GONE);
						tv_baobei_wating_developer.setVisibility(View.VISIBLE);
						tv_baobei_wating_developer
								.setText("该客户通过开发商界定，请尽快带客户看房");
					} else if ("2".equals(mClientInfo.DevelopState)) {
						tv_baobeifinishdate.setVisibility(View.GONE);
						tv_baobei_wating_developer.setVisibility(View.VISIBLE);
						tv_baobei_wating_developer.setText("开发商界定该客户归属他人");
					} else {
						tv_baobei_wating_developer.setVisibility(View.GONE);
						tv_baobeifinishdate.setText("请尽快发起带看");
					}

				}
				// YbbState "0" means the report is settled and the viewing stage is examined;
				// YbbState "1" further down handles reports still awaiting confirmation.
				if (!StringUtils.isNullOrEmpty(mClientInfo.YbbState)
						&& "0".equals(mClientInfo.YbbState)) {

					baobeiPass();
					// 可以确客，带过可以认筹
					if (!StringUtils.isNullOrEmpty(mClientInfo.Ydkiseffect)
							&& "1".equals(mClientInfo.Ydkiseffect)) {
						// Viewing still effective (Ydkiseffect "1"): the approval rows and revoke
						// link stay hidden, and YdkState decides between completed viewing ("0")
						// and confirmed but unfinished ("1").
						rl_daikan_identity_approve.setVisibility(View.GONE);
						rl_daikan_identity_approve_company
								.setVisibility(View.GONE);

						tv_daikan_request.setVisibility(View.GONE);
						// Viewing completed within protection; from here each completed stage
						// checks the next one and the first unfinished stage gets the pulse.
						if (!StringUtils
								.isNullOrEmpty(mClientInfo.YdkState) // 0 保护期内带看
								&& "0".equals(mClientInfo.YdkState)) {
							quekePass();
							// For fee mode "0", renchouSuccess paints the subscription stage
							// first; if YrcState is "0" just below, renchouPass then overwrites
							// that with the completed state.
							if (!StringUtils
									.isNullOrEmpty(mClientInfo.ChargePattern)
									&& "0".equals(mClientInfo.ChargePattern)) {
								// 放认筹view

								ll_renchou.setVisibility(View.VISIBLE);
								renchouSuccess();// 认筹成功和认筹失败都放在同一处处理
							}
							// Subscription completed within protection: the sale node is lit, and
							// showJY2 chooses between the commission prompt with a JIEYONG button
							// and an already-submitted message.
							if (!StringUtils
									.isNullOrEmpty(mClientInfo.YrcState)// 保护期内认筹
									&& "0".equals(mClientInfo.YrcState)) {
								renchouPass();
								tv_chengjiao_default.setVisibility(View.GONE);
								tv_chengjiao.setText("已成交");
								tv_yjchengjiao.setVisibility(View.GONE);
								if (!StringUtils
										.isNullOrEmpty(mClientInfo.ChargePattern)) {
									tv_yjchengjiao.setVisibility(View.VISIBLE);
									if ("1"
											.equals(mClientInfo.ChargePattern)) {
										if ("1".equals(mClientInfo.showJY2)) {
											// 等待开发商回款,请提交结佣申请
											tv_yjchengjiao
													.setText("等待开发商回款，请提交结佣申请");
											btn_client_detail_state
													.setVisibility(View.VISIBLE);
											btn_client_detail_state.setText(JIEYONG);
										} else {
											// 等待开发商回款,已提交结佣申请
											tv_yjchengjiao
													.setText("已提交结佣申请，等待开发商回款");
											btn_client_detail_state
													.setVisibility(View.GONE);
										}
									} else if ("0"
											.equals(mClientInfo.ChargePattern)) {
										if ("1".equals(mClientInfo.showJY2)) {
											// 已经认筹，不显示回款
											tv_yjchengjiao.setText("请提交结佣申请");
											btn_client_detail_state
													.setVisibility(View.VISIBLE);
											btn_client_detail_state.setText(JIEYONG);
										} else {
											tv_yjchengjiao.setText("已提交结佣申请，等待结佣");
											btn_client_detail_state
													.setVisibility(View.GONE);
										}
									}
								}
								tv_chengjiaodate.setText(mClientInfo.YcjDate);
								chenjiaoShowCurrent();

								// Sale completed (YcjState "0"): the button is hidden again,
								// cancelling any JIEYONG chosen above, and the payback row is
								// shown only for fee modes other than "0".
								if (!StringUtils.isNullOrEmpty(mClientInfo.YcjState)
										&& "0".equals(mClientInfo.YcjState)) {
									btn_client_detail_state.setVisibility(View.GONE);
									tv_chengjiao.setText("已成交");
									tv_yjchengjiao.setText("");
									tv_huikuan_default.setVisibility(View.GONE);
									if (!StringUtils
											.isNullOrEmpty(mClientInfo.ChargePattern)
											&& "0".equals(mClientInfo.ChargePattern)) {
										// 不显示回款
										ll_huikuan.setVisibility(View.GONE);
									} else {
										ll_huikuan.setVisibility(View.VISIBLE);
										tv_huikuan.setText("开发商已回款，等待结佣");
										tv_huikuandate.setText(mClientInfo.YhkDate);

										iv_huikuan
												.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
										iv_huikuan_inner
												.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
										tv_blue01
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue02
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue03
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue04
												.setBackgroundResource(R.color.color_value_228ce2);

									}
									// Payback done (YhkState "0"): the commission row is filled by
									// JieYongZhongDataAssign and bars 1 to 4 and 6 are lit.
									if (!StringUtils
											.isNullOrEmpty(mClientInfo.YhkState)
											&& "0".equals(mClientInfo.YhkState)) {
										tv_huikuan.setText("已回款");
										tv_jieyongzhong_default
												.setVisibility(View.GONE);

										JieYongZhongDataAssign();

										tv_jieyongzhong.setText("结佣中，等待审核，打款");
										tv_jieyongzhongdate
												.setText(mClientInfo.JyzDate);
										iv_jieyongzhong
												.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
										iv_jieyongzhong_inner
												.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
										tv_blue01
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue02
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue03
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue06
												.setBackgroundResource(R.color.color_value_228ce2);
										tv_blue04
												.setBackgroundResource(R.color.color_value_228ce2);
										// Commission stage done (JyzState "0"): the final node and
										// every bar up to tv_blue05 are lit.
										if (!StringUtils
												.isNullOrEmpty(mClientInfo.JyzState)
												&& "0".equals(mClientInfo.JyzState)) {
											// 结佣中
											tv_jieyongzhong.setText("结佣中");
											tv_yijieyong_default
													.setVisibility(View.GONE);
											ll_jieyongzhong_jieyong_model
													.setVisibility(View.GONE);
											tv_jieyongdate.setText(mClientInfo.YjyDate);// 结佣时间
											tv_jieyong.setText("结佣成功");
											// 0 打款到我的钱，1、2 打款到银行卡
											if ("0".equals(mClientInfo.OrderSellerIdentity)) {
												// OrderSellerIdentity "0" shows the in-app wallet
												// payout text, "1" or "2" the bank card text, and
												// anything else hides the payout line.
												tv_yijieyong_package
														.setText("出纳已打款到搜房帮-我的钱");
												tv_yijieyong_package
														.setVisibility(View.VISIBLE);

											} else if ("1"
													.equals(mClientInfo.OrderSellerIdentity)
													|| "2".equals(mClientInfo.OrderSellerIdentity)) {
												tv_yijieyong_package
														.setText("出纳已打款到银行卡");
												tv_yijieyong_package
														.setVisibility(View.VISIBLE);
											} else {
												tv_yijieyong_package
														.setVisibility(View.GONE);
											}
											iv_jieyong
													.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
											iv_jieyong_inner
													.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
											tv_blue01
													.setBackgroundResource(R.color.color_value_228ce2);
											tv_blue02
													.setBackgroundResource(R.color.color_value_228ce2);
											tv_blue03
													.setBackgroundResource(R.color.color_value_228ce2);
											tv_blue06
													.setBackgroundResource(R.color.color_value_228ce2);
											tv_blue04
													.setBackgroundResource(R.color.color_value_228ce2);
											tv_blue05
													.setBackgroundResource(R.color.color_value_228ce2);// 最后一条打亮
											// Even with the final node lit, YjyState "1" keeps it
											// pulsing.
											if (!StringUtils
													.isNullOrEmpty(mClientInfo.YjyState)
													&& "1".equals(mClientInfo.YjyState)) {
												StarAnimation(iv_jieyong);
											}

										} else if (!StringUtils
												.isNullOrEmpty(mClientInfo.JyzState)
												&& mClientInfo.JyzState.equals("1")) {// 结佣中
											// Commission still in progress (JyzState "1") pulses
											// that node and pulls up tv_blue05.
											StarAnimation(iv_jieyongzhong);
											setMarginsTop(tv_blue05);

										}
									} else if (!StringUtils
											.isNullOrEmpty(mClientInfo.YhkState)
											&& mClientInfo.YhkState.equals("1")) {// 待开发商回款
										// Waiting for payback (YhkState "1") pulses the payback
										// node and pulls up tv_blue06.
										StarAnimation(iv_huikuan);
										setMarginsTop(tv_blue06);
									}
								} else if (!StringUtils
										.isNullOrEmpty(mClientInfo.YcjState)
										&& "1".equals(mClientInfo.YcjState)) {// 待成交
									// Sale not yet completed (YcjState "1") pulses the sale node.
									StarAnimation(iv_chengjiao);
									setMarginsTop(tv_blue04);
								}
							} else if (!StringUtils
									.isNullOrEmpty(mClientInfo.YrcState)// 带看过，未认筹
									&& "1".equals(mClientInfo.YrcState)) {
								// Viewed but not yet subscribed (YrcState "1") pulses the
								// subscription node.
								StarAnimation(iv_renchou);
								setMarginsTop(tv_blue03);
							}
						} else if (!StringUtils
								.isNullOrEmpty(mClientInfo.YdkState)
								&& "1".equals(mClientInfo.YdkState)) {
							// Confirmed but unfinished viewing: for fee mode "0" with rczState "1"
							// the subscription node pulses via renchouSuccess; in every other case
							// quekeSuccess runs and the viewing node pulses.
							if (!StringUtils.isNullOrEmpty(mClientInfo.ChargePattern)
									&& "0".equals(mClientInfo.ChargePattern)) {
								if ("1".equals(mClientInfo.rczState)) {
									ll_renchou.setVisibility(View.VISIBLE);
									quekePass();
									renchouSuccess();
									StarAnimation(iv_renchou);
									setMarginsTop(tv_blue03);
								} else {
									baobeiPass();
									quekeSuccess();
									StarAnimation(iv_daikan);
									setMarginsTop(tv_blue02);
								}
							} else {
								baobeiPass();
								quekeSuccess();
								StarAnimation(iv_daikan);
								setMarginsTop(tv_blue02);
							}
						}
					} else {// 确客失效
						// Viewing no longer effective. The expired layout is drawn only when
						// YdkDate is present; otherwise only this status text changes.
						tv_daikan.setText("已确客");
						if (!StringUtils.isNullOrEmpty(mClientInfo.YdkDate)) {
							baobeiPass();
							tv_baobeifinishdate.setVisibility(View.GONE);
							tv_baobeidate.setText(mClientInfo.YbbDate);
							iv_baobei
									.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
							iv_baobei_inner
									.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
							quekePass();
							tv_shixiao.setText("确客失效");
							tv_shixiaodate.setText(mClientInfo.dkEdate);
							tv_blue01
									.setBackgroundResource(R.color.color_value_228ce2);
							tv_blue02
									.setBackgroundResource(R.color.color_value_228ce2);
							StarAnimation(iv_shixiao);
							if ("1".equals(mClientInfo.ChargePattern)) {
								ll_shixiao_show.setVisibility(View.VISIBLE);
								tv_shixiao_show.setText("带看保护期内未成交");
							} else if ("0".equals(mClientInfo.ChargePattern)) {
								ll_shixiao_show.setVisibility(View.VISIBLE);
								tv_shixiao_show.setText("带看保护期内未完成认筹");
							} else {
								ll_shixiao_show.setVisibility(View.GONE);
							}
							// Re-reporting is offered only when the cached identity is known and
							// is not "-1", matching the ChoiceDialog path in onClick.
							if (!StringUtils.isNullOrEmpty(result)
									&& !"-1".equals(result)) {

								btn_client_detail_state.setVisibility(View.VISIBLE);
								btn_client_detail_state.setText(AGAINBAOBEI);
							} else {
								btn_client_detail_state.setVisibility(View.GONE);
							}

							// The expired row replaces every stage after viewing, so the later
							// rows are hidden.
							ll_shixiao.setVisibility(View.VISIBLE);
							ll_daikan.setVisibility(View.VISIBLE);
							ll_renchou.setVisibility(View.GONE);
							ll_chengjiao.setVisibility(View.GONE);
							ll_huikuan.setVisibility(View.GONE);
							ll_jieyongzhong.setVisibility(View.GONE);
							ll_jierong.setVisibility(View.GONE);
							ll_tuikuan.setVisibility(View.GONE);
						}
					}
				} else if (!StringUtils
						.isNullOrEmpty(mClientInfo.YbbState) // 报备待界定
						&& "1".equals(mClientInfo.YbbState)) {
					// Report awaiting confirmation. bbwx "1" with a non-empty DevelopState other
					// than "3" draws it as invalid; the re-report button then appears unless the
					// identity is "-1" or DevelopState is "2".
					if ("1".equals(mClientInfo.bbwx)
							&& !StringUtils
									.isNullOrEmpty(mClientInfo.DevelopState)
							&& !"3".equals(mClientInfo.DevelopState)) {// 报备无效
						baobeiPass();
						tv_baobei.setText("已报备，待开发商界定");
						ll_shixiao_show.setVisibility(View.VISIBLE);
						tv_shixiao_null.setVisibility(View.GONE);
						tv_shixiaodate.setText(mClientInfo.KfsTime);
						tv_shixiao.setText("报备无效");
						tv_shixiao_show.setText("开发商界定该客户归属他人");
						btn_client_detail_state.setVisibility(View.GONE);

						if (!"-1".equals(result)
								&& !"2".equals(mClientInfo.DevelopState)) {
							btn_client_detail_state.setVisibility(View.VISIBLE);
							btn_client_detail_state.setText(AGAINBAOBEI);
						}

						tv_blue01
								.setBackgroundResource(R.color.color_value_228ce2);
						StarAnimation(iv_shixiao);
						ll_daikan.setVisibility(View.GONE);
						ll_shixiao.setVisibility(View.VISIBLE);
						ll_renchou.setVisibility(View.GONE);
						ll_chengjiao.setVisibility(View.GONE);
						ll_huikuan.setVisibility(View.GONE);
						ll_jieyongzhong.setVisibility(View.GONE);
						ll_jierong.setVisibility(View.GONE);
						ll_tuikuan.setVisibility(View.GONE);
					} else {
						// ShowQueKe "1" offers QUEKE; CheckState then decides the click target:
						// "1" under review, "2" rejected, anything else no application yet.
						if ("1".equals(mClientInfo.ShowQueKe)) {// 可以申请确客
							btn_client_detail_state.setVisibility(View.VISIBLE);
							btn_client_detail_state.setText(QUEKE);
						}
						if ("1".equals(mClientInfo.CheckState)) {// 确客申请中,可以撤销确客
							baobeiPass();

							quekeing();
							StarAnimation(iv_daikan);
							setMarginsTop(tv_blue02);
						} else if ("2".equals(mClientInfo.CheckState)) {// 确客失败
							baobeiPass();
							quekeFail();
							StarAnimation(iv_daikan);
							setMarginsTop(tv_blue02);
						} else {// 还没有申请确客
							// State 4 sends a QUEKE click to the application screen, and the pulse
							// stays on the report node.
							QUEKE_STATE = 4;
							StarAnimation(iv_baobei);
							setMarginsTop(tv_blue01);
						}
					}
				}
			} else {// 报备失效
				// Report no longer effective: expired viewing takes precedence, then the invalid
				// report, then a plain time-based expiry.
				tv_baobei.setText("已报备");
				tv_baobeifinishdate.setVisibility(View.GONE);
				// Same drawing as the expired-viewing branch above, except that YdkDate is not
				// required here.
				if (!StringUtils.isNullOrEmpty(mClientInfo.Ydkiseffect)
						&& "0".equals(mClientInfo.Ydkiseffect)) {
					tv_baobeidate.setText(mClientInfo.YbbDate);
					iv_baobei
							.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
					iv_baobei_inner
							.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
					quekePass();
					tv_shixiao.setText("确客失效");
					tv_shixiaodate.setText(mClientInfo.dkEdate);
					tv_blue01
							.setBackgroundResource(R.color.color_value_228ce2);
					tv_blue02
							.setBackgroundResource(R.color.color_value_228ce2);
					if ("1".equals(mClientInfo.ChargePattern)) {
						ll_shixiao_show.setVisibility(View.VISIBLE);
						tv_shixiao_show.setText("带看保护期内未成交");
					} else if ("0".equals(mClientInfo.ChargePattern)) {
						ll_shixiao_show.setVisibility(View.VISIBLE);
						tv_shixiao_show.setText("带看保护期内未完成认筹");
					} else {
						ll_shixiao_show.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(result)
							&& !"-1".equals(result)) {

						btn_client_detail_state.setVisibility(View.VISIBLE);
						btn_client_detail_state.setText(AGAINBAOBEI);
					} else {
						btn_client_detail_state.setVisibility(View.GONE);
					}

					ll_daikan.setVisibility(View.VISIBLE);
					ll_shixiao.setVisibility(View.VISIBLE);
					ll_renchou.setVisibility(View.GONE);
					ll_chengjiao.setVisibility(View.GONE);
					ll_huikuan.setVisibility(View.GONE);
					ll_jieyongzhong.setVisibility(View.GONE);
					ll_jierong.setVisibility(View.GONE);
					ll_tuikuan.setVisibility(View.GONE);
				} else if ("1".equals(mClientInfo.bbwx)
						&& !StringUtils
								.isNullOrEmpty(mClientInfo.DevelopState)
						&& !"3".equals(mClientInfo.DevelopState)) {// 报备无效
					// Same invalid-report drawing and re-report rule as in the
					// awaiting-confirmation branch.
					baobeiPass();
					tv_baobei.setText("已报备，待开发商界定");
					ll_shixiao_show.setVisibility(View.VISIBLE);
					tv_shixiao_null.setVisibility(View.GONE);
					tv_shixiaodate.setText(mClientInfo.KfsTime);
					tv_shixiao.setText("报备无效");
					tv_shixiao_show.setText("开发商界定该客户归属他人");
					btn_client_detail_state.setVisibility(View.GONE);
					if (!"-1".equals(result)
							&& !"2".equals(mClientInfo.DevelopState)) {
						btn_client_detail_state.setVisibility(View.VISIBLE);
						btn_client_detail_state.setText(AGAINBAOBEI);
					}
					tv_blue01
							.setBackgroundResource(R.color.color_value_228ce2);
					StarAnimation(iv_shixiao);
					ll_daikan.setVisibility(View.GONE);
					ll_shixiao.setVisibility(View.VISIBLE);
					ll_renchou.setVisibility(View.GONE);
					ll_chengjiao.setVisibility(View.GONE);
					ll_huikuan.setVisibility(View.GONE);
					ll_jieyongzhong.setVisibility(View.GONE);
					ll_jierong.setVisibility(View.GONE);
					ll_tuikuan.setVisibility(View.GONE);
				} else {// 只判断时间
					// A plain expiry shows its date when bbEdate is present and the dash
					// placeholder otherwise.
					tv_baobeidate.setText(mClientInfo.YbbDate);
					iv_baobei
							.setImageResource(R.drawable.xft_clientdetail_green_ring_outer);
					iv_baobei_inner
							.setImageResource(R.drawable.xft_clientdetail_green_ring_inner);
					if (!StringUtils.isNullOrEmpty(mClientInfo.bbEdate)) {
						ll_shixiao_show.setVisibility(View.VISIBLE);
						tv_shixiao_null.setVisibility(View.GONE);
					} else {
						ll_shixiao_show.setVisibility(View.GONE);
						tv_shixiao_null.setVisibility(View.VISIBLE);// "-"
					}

					tv_shixiaodate.setText(mClientInfo.bbEdate);
					tv_shixiao.setText("报备失效");
					if (!StringUtils.isNullOrEmpty(result)
							&& !"-1".equals(result)) {
						btn_client_detail_state.setVisibility(View.VISIBLE);
						btn_client_detail_state.setText(AGAINBAOBEI);
					} else {
						btn_client_detail_state.setVisibility(View.GONE);
					}
					tv_blue01
							.setBackgroundResource(R.color.color_value_228ce2);
					ll_daikan.setVisibility(View.GONE);

					ll_shixiao.setVisibility(View.VISIBLE);
					ll_renchou.setVisibility(View.GONE);
					ll_chengjiao.setVisibility(View.GONE);
					ll_huikuan.setVisibility(View.GONE);
					ll_jieyongzhong.setVisibility(View.GONE);
					ll_jierong.setVisibility(View.GONE);
					ll_tuikuan.setVisibility(View.GONE);
				}
				// Every report-expired branch ends with the failure icon pulsing.
				StarAnimation(iv_shixiao);
			}
			// 认筹退款
			if (!StringUtils.isNullOrEmpty(mClientInfo.rctkTime)
					&& !StringUtils.isNullOrEmpty(mClientInfo.rctkState)
					&& mClientInfo.rctkState.equals("1")
					&& !StringUtils.isNullOrEmpty(mClientInfo.YrcDate)) {
				// Subscription refund applies only when rctkTime, rctkState "1" and YrcDate are
				// all present, and hides every row after subscription. The refund blocks below are
				// independent and run in order, so when several flags are "1" the last block's
				// date and text remain.
				ll_chengjiao.setVisibility(View.GONE);
				ll_huikuan.setVisibility(View.GONE);
				ll_jieyongzhong.setVisibility(View.GONE);
				ll_jierong.setVisibility(View.GONE);
				ll_tuikuan.setVisibility(View.VISIBLE);
				tv_tuikuandate.setText(mClientInfo.rctkTime);
				tv_tuikuan_show.setText("客户取消订单，已退款给客户");
				tv_blue03.setBackgroundResource(R.color.color_value_228ce2);
				tv_tuikuan.setText("已退款");
				StarAnimation(iv_tuikuan);

			}
			// 成交退款
			if (!StringUtils.isNullOrEmpty(mClientInfo.cjtkState)
					&& "1".equals(mClientInfo.cjtkState))
			{
				// Sale refund hides payback and commission, lights tv_blue04, and picks the
				// message by fee mode; an empty fee mode hides the explanation row.
				ll_huikuan.setVisibility(View.GONE);
				ll_jieyongzhong.setVisibility(View.GONE);
				ll_jierong.setVisibility(View.GONE);
				ll_tuikuan.setVisibility(View.VISIBLE);
				tv_blue04.setBackgroundResource(R.color.color_value_228ce2);
				if (!StringUtils.isNullOrEmpty(mClientInfo.cjtkDate)) {
					tv_tuikuandate.setText(mClientInfo.cjtkDate);
				}
				// 收费方式为0：客户取消订单，已退款给客户；为1：客户取消订单
				if (!StringUtils.isNullOrEmpty(mClientInfo.ChargePattern)) {
					ll_shixiao_show.setVisibility(View.VISIBLE);
					if ("1".equals(mClientInfo.ChargePattern)) {
						tv_tuikuan_show.setText("客户取消订单");
					} else if ("0".equals(mClientInfo.ChargePattern)) {
						tv_tuikuan_show.setText("客户取消订单，已退款给客户");
					}
				} else {
					ll_shixiao_show.setVisibility(View.GONE);
				}
				StarAnimation(iv_tuikuan);
			}
			// 结佣中退款
			if (!StringUtils.isNullOrEmpty(mClientInfo.jyztkState)
					&& "1".equals(mClientInfo.jyztkState)) {
				// Refund during commission hides both commission rows; its date comes from
				// jyztkTime when present.
				ll_jieyongzhong.setVisibility(View.GONE);
				ll_jierong.setVisibility(View.GONE);
				ll_tuikuan.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(mClientInfo.jyztkTime)) {
					tv_tuikuandate.setText(mClientInfo.jyztkTime);
				}
				// 收费方式为0：客户取消订单，已退款给客户；为1：客户取消订单
				if (!StringUtils.isNullOrEmpty(mClientInfo.ChargePattern)) {
					ll_shixiao_show.setVisibility(View.VISIBLE);
					if ("1".equals(mClientInfo.ChargePattern)) {
						tv_tuikuan_show.setText("客户取消订单");
					} else if ("0".equals(mClientInfo.ChargePattern)) {
						tv_tuikuan_show.setText("客户取消订单，已退款给客户");
					}
				} else {
					ll_shixiao_show.setVisibility(View.GONE);
				}
				StarAnimation(iv_tuikuan);
			}
			// 分批结佣中退款
			if (!StringUtils.isNullOrEmpty(mClientInfo.bfjyztkState)
					&& "1".equals(mClientInfo.bfjyztkState)) {
				// Refund during staged commission: a present FPCPart1 keeps the commission row
				// with the staged breakdown visible and asks for the commission to be returned;
				// without it the row is hidden as in the plain refund case.
				if (!StringUtils.isNullOrEmpty(mClientInfo.FPCPart1)) {// 已有分批结佣
					ll_jieyongzhong.setVisibility(View.VISIBLE);
					ll_jieyongzhong_jieyong_model.setVisibility(View.VISIBLE);
					ll_jierong.setVisibility(View.GONE);
					ll_tuikuan.setVisibility(View.VISIBLE);
					tv_blue05.setBackgroundResource(R.color.color_value_228ce2);
					if (!StringUtils.isNullOrEmpty(mClientInfo.jyztkTime)) {
						tv_tuikuandate.setText(mClientInfo.jyztkTime);
					}
					tv_tuikuan_show.setText("客户取消订单，需退佣");
				} else {// 分批没有申请
					ll_jieyongzhong.setVisibility(View.GONE);
					ll_jierong.setVisibility(View.GONE);
					ll_tuikuan.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(mClientInfo.jyztkTime)) {
						tv_tuikuandate.setText(mClientInfo.jyztkTime);
					}
					// 收费方式为0：客户取消订单，已退款给客户；为1：客户取消订单
					if (!StringUtils.isNullOrEmpty(mClientInfo.ChargePattern)) {
						ll_shixiao_show.setVisibility(View.VISIBLE);
						if ("1".equals(mClientInfo.ChargePattern)) {
							tv_tuikuan_show.setText("客户取消订单");
						} else if ("0".equals(mClientInfo.ChargePattern)) {
							tv_tuikuan_show.setText("客户取消订单，已退款给客户");
						}
					} else {
						ll_shixiao_show.setVisibility(View.GONE);
					}

				}
				StarAnimation(iv_tuikuan);
			}
			// 已结佣退款
			if (!StringUtils.isNullOrEmpty(mClientInfo.yjytkState)
					&& "1".equals(mClientInfo.yjytkState)) {
				// Refund after commission keeps the paid state but hides the payout line and
				// lights tv_blue07.
				ll_tuikuan.setVisibility(View.VISIBLE);
				tv_jieyong.setText("已结佣");
				tv_yijieyong_package.setVisibility(View.GONE);
				tv_blue07.setBackgroundColor(getResources().getColor(
						R.color.color_value_228ce2));

				if (!StringUtils.isNullOrEmpty(mClientInfo.yjytkTime)) {
					tv_tuikuandate.setText(mClientInfo.yjytkTime);
				}
				tv_tuikuan_show.setText("客户取消订单，需退佣");
				StarAnimation(iv_tuikuan);
			}
		}
	}

	private void JieYongZhongDataAssign() {
		// && binds tighter than ||, so the breakdown is drawn when any of the five state fields
		// equals "1"; otherwise the breakdown row is hidden.
		if (!StringUtils.isNullOrEmpty(mClientInfo.YjyState)
				&& "1".equals(mClientInfo.YjyState)
				|| !StringUtils.isNullOrEmpty(mClientInfo.JyzState)
				&& "1".equals(mClientInfo.JyzState)
				|| !StringUtils.isNullOrEmpty(mClientInfo.yjytkState)
				&& "1".equals(mClientInfo.yjytkState)
				|| !StringUtils.isNullOrEmpty(mClientInfo.jyztkState)
				&& "1".equals(mClientInfo.jyztkState)
				|| !StringUtils.isNullOrEmpty(mClientInfo.bfjyztkState)
				&& "1".equals(mClientInfo.bfjyztkState)) {
			// An empty IsAllJY leaves the breakdown row as it was; "0" means staged commission and
			// any other value a single total.
			if (!StringUtils.isNullOrEmpty(mClientInfo.IsAllJY)) {
				if ("0".equals(mClientInfo.IsAllJY)) {
					// 阶段结佣
					ll_jieyongzhong_jieyong_model.setVisibility(View.VISIBLE);
					// 取总值和详细值

					try {
						// Float.valueOf throws on a null, empty or non-numeric string; the catch
						// then hides the whole row, and a value of zero or below hides it as well.
						float all_yongjin = Float.valueOf(mClientInfo.PayMoney);// 总值
						if (all_yongjin > 0) {
							tv_jieyongzhong_yongjin_all.setText("总佣金："
									+ mClientInfo.PayMoney + "元");
						} else {
							ll_jieyongzhong_jieyong_model.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						ll_jieyongzhong_jieyong_model.setVisibility(View.GONE);
						UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
					try {
						// Each part is parsed and checked separately, so one missing part hides
						// only its own line. Example: PayMoney "3000", FPCPart1 "1000" with state
						// "1", FPCPart2 "2000" with state "0", FPCPart3 "" gives a total line,
						// part one marked paid, part two in progress, and part three hidden
						// because parsing "" throws.
						float onepayYongjin = Float
								.valueOf(mClientInfo.FPCPart1);
						if (onepayYongjin > 0) {
							if (!StringUtils
									.isNullOrEmpty(mClientInfo.FPCPart1State)
									&& "1".equals(mClientInfo.FPCPart1State)) {
								tv_jieyongzhong_yongjin1.setText("第一批："
										+ mClientInfo.FPCPart1 + "元   已结佣");
							} else {
								tv_jieyongzhong_yongjin1.setText("第一批："
										+ mClientInfo.FPCPart1 + "元   结佣中");
							}
							tv_jieyongzhong_yongjin1.setVisibility(View.VISIBLE);
						} else {
							tv_jieyongzhong_yongjin1.setVisibility(View.GONE);
						}
					} catch (Exception e) {// 可能未传过来
						tv_jieyongzhong_yongjin1.setVisibility(View.GONE);
						UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
					try {
						float onepayYongjin = Float
								.valueOf(mClientInfo.FPCPart2);
						if (onepayYongjin > 0) {
							if (!StringUtils
									.isNullOrEmpty(mClientInfo.FPCPart2State)
									&& "1".equals(mClientInfo.FPCPart2State)) {
								tv_jieyongzhong_yongjin2.setText("第二批："
										+ mClientInfo.FPCPart2 + "元   已结佣");
							} else {
								tv_jieyongzhong_yongjin2.setText("第二批："
										+ mClientInfo.FPCPart2 + "元   结佣中");
							}
							tv_jieyongzhong_yongjin2.setVisibility(View.VISIBLE);
						} else {
							tv_jieyongzhong_yongjin2.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						tv_jieyongzhong_yongjin2.setVisibility(View.GONE);
						UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
					try {
						float onepayYongjin = Float
								.valueOf(mClientInfo.FPCPart3);
						if (onepayYongjin > 0) {
							if (!StringUtils
									.isNullOrEmpty(mClientInfo.FPCPart3State)
									&& "1".equals(mClientInfo.FPCPart3State)) {
								tv_jieyongzhong_yongjin3.setText("第三批："
										+ mClientInfo.FPCPart3 + "元   已结佣");
							} else {
								tv_jieyongzhong_yongjin3.setText("第三批："
										+ mClientInfo.FPCPart3 + "元   结佣中");
							}
							tv_jieyongzhong_yongjin3.setVisibility(View.VISIBLE);
						} else {
							tv_jieyongzhong_yongjin3.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						tv_jieyongzhong_yongjin3.setVisibility(View.GONE);
						UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}

				} else {// 非阶段结佣，只显示总佣金
					// For a single payment, the part lines are hidden and only the total is shown,
					// again only when it parses to a positive number.
					ll_jieyongzhong_jieyong_model.setVisibility(View.VISIBLE);
					tv_jieyongzhong_yongjin1.setVisibility(View.GONE);
					tv_jieyongzhong_yongjin2.setVisibility(View.GONE);
					tv_jieyongzhong_yongjin3.setVisibility(View.GONE);
					// 取总值
					try {
						float all_yongjin = Float.valueOf(mClientInfo.PayMoney);// 总值
						if (all_yongjin > 0) {
							tv_jieyongzhong_yongjin_all.setText("佣金："
									+ mClientInfo.PayMoney + "元");
						} else {
							ll_jieyongzhong_jieyong_model.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						ll_jieyongzhong_jieyong_model.setVisibility(View.GONE);
						UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
				}
			}
		} else {
			ll_jieyongzhong_jieyong_model.setVisibility(View.GONE);
		}
	}

	/**
	 * 失败了，再次点击
	 */
	@Override
	protected void handleOnClickProgress() {
		// Retrying from the error view re-runs toGetData, which resolves sellerid again if needed;
		// the layout is not re-inflated.
		super.handleOnClickProgress();
		toGetData();
	}

	/**
	 * 获取客户信息
	 */
	class AsyGetClientDetail extends AsyncTask<String, Void, ClientInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the record means code that checks it, such as the edit button, does nothing
			// while the fetch runs.
			if (mClientInfo != null) {
				mClientInfo = null;
			}
			onPreExecuteProgress();
		}

		@Override
		protected ClientInfo doInBackground(String... params) {
			ClientInfo bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("buyerid", buyerid);
			map.put("sellerid", sellerid);
			// Only the value "0" is forwarded; any other type sends the request without it.
			if ("0".equals(type)) {
				map.put("type", "0");
			}
			try {
				String url = params[0];
				// Any parse or network exception is logged and null is returned, which
				// onPostExecute treats as a failed load.
				bean = HttpApi.getBeanByPullXml(url, map, ClientInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ClientInfo result) {
			super.onPostExecute(result);
			// Only the result code "100" counts as success; a null bean, an empty code or any
			// other code shows the error view with the server message or a fallback toast.
			if (result != null && !StringUtils.isNullOrEmpty(result.result)
					&& result.result.equals("100")) {
				ms_client_detail.setVisibility(View.VISIBLE);
				onPostExecuteProgress();
				// The edit entry on the title bar appears only once a record has loaded.
				setRight1("编辑", 0);
				mClientInfo = result;
				// When all four intent fields are empty, the placeholder text is shown instead of
				// building a description.
				if (StringUtils.isNullOrEmpty(result.Area)
						&& StringUtils.isNullOrEmpty(result.DoorModel)
						&& StringUtils.isNullOrEmpty(result.EPrice)
						&& StringUtils.isNullOrEmpty(result.BPrice)) {
					tv_intent_descripe.setText("未填写");
				} else {
					try {
						StringBuilder desBuilder = new StringBuilder();
						// The price part needs both bounds. EPrice "10000" is treated as no upper
						// limit: BPrice "0" gives "不限", and BPrice "200" gives "200万以上"; otherwise
						// BPrice "100" and EPrice "300" give "100~300万". A non-numeric bound
						// throws, so the catch leaves the description with its earlier text.
						if (!StringUtils.isNullOrEmpty(result.EPrice)
								&& !StringUtils.isNullOrEmpty(result.BPrice)) {
							if ("10000".equals(result.EPrice)) {
								if ("0".equals(result.BPrice)) {
									desBuilder.append("不限");
								} else {
									desBuilder.append(Integer
											.parseInt(result.BPrice) + "万以上");
								}
							} else {
								desBuilder.append(Integer
										.parseInt(result.BPrice)
										+ "~"
										+ Integer.parseInt(result.EPrice) + "万");
							}
						}
						// Parts are joined with ";" and one ";" is always appended: price 100 to
						// 300, door model "D" and area "A" give "100~300万;D;A;".
						if (!StringUtils.isNullOrEmpty(result.DoorModel)) {
							if (!StringUtils.isNullOrEmpty(result.EPrice)
									&& !StringUtils.isNullOrEmpty(result.BPrice)) {
								desBuilder.append(";");
							}
							desBuilder.append(result.DoorModel);
						}
						if (!StringUtils.isNullOrEmpty(result.Area)) {
							if (!StringUtils.isNullOrEmpty(result.DoorModel)) {
								desBuilder.append(";");
							}
							desBuilder.append(result.Area);
						}
						if (desBuilder.length() > 0) {
							desBuilder.append(";");
							tv_intent_descripe.setText(desBuilder.toString());
							tv_intent_descripe.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						UtilsLog.w(this.getClass().getSimpleName(), e.toString());
					}
				}
				if (!StringUtils.isNullOrEmpty(result.BuyerName)) {
					et_clienname.setText(result.BuyerName);
				}
				if (!StringUtils.isNullOrEmpty(result.BuyerPhone)) {
					String phone = result.BuyerPhone;
					// A nine-character number keeps its first three characters, gets "**", then
					// the remaining six, so "138123456" becomes "138**123456".
					if (phone.length() == 9) {
						// 前三位后补两个星号，隐藏号码
						String firstThree = phone.substring(0, 3);
						String lastSix = phone.substring(3,
								phone
										.length());
						phone = firstThree + "**" + lastSix;
					}
					tv_buyphone.setText(phone);
					// A '*' from this masking or from the server hides the call and SMS icons
					// along with their divider.
					if (phone.contains("*")) {
						iv_guwenchat.setVisibility(View.GONE);
						iv_guwenphone.setVisibility(View.GONE);
						ll_divider.setVisibility(View.GONE);
					} else {
						iv_guwenchat.setVisibility(View.VISIBLE);
						iv_guwenphone.setVisibility(View.VISIBLE);
						ll_divider.setVisibility(View.VISIBLE);
					}
				}
				tv_loupanname.setText(result.ProjName);
				// drawrate runs through the handler only after mClientInfo and the header have
				// been set.
				handle.sendEmptyMessage(0);
			} else {
				onExecuteProgressError();
				// A failed load hides the whole detail area, so old progress nodes are never shown
				// beside the error view.
				ms_client_detail.setVisibility(View.GONE);
				if (result != null && !StringUtils.isNullOrEmpty(result.message)) {
					toast(result.message);
				} else {
					toast("加载数据失败！");
				}
			}

		}
	}

	/**
	 * Submits a new report for the loaded client; it is started only by SearchSignAsy when the
	 * agreement check returns "100", and needs mClientInfo for the request and the follow-up
	 * screen.
	 */
	class AsyGetRecommand extends AsyncTask<String, Void, BaobeiInfo> {

		@Override
		protected void onPreExecute() {
			// The dialog is skipped when the activity is finishing, so onPostExecute dismisses
			// only when one exists.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_xft(mContext, "正在提交...");
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaobeiInfo result) {
			super.onPostExecute(result);
			if (dialog != null && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {

				Intent intent = new Intent();
				String failtime = "";
				String CreateTime = "";
				// Both timestamps have "/" replaced by "-" before being passed on, so "a/b/c"
				// becomes "a-b-c".
				if (!StringUtils.isNullOrEmpty(result.failtime)) {
					failtime = result.failtime.replace("/", "-");
				}
				if (!StringUtils.isNullOrEmpty(result.CreateTime)) {
					CreateTime = result.CreateTime.replace("/", "-");
				}

				intent.putExtra("name2", mClientInfo.BuyerName);// 顶部客户名字
				intent.putExtra("phone", mClientInfo.BuyerPhone);
				// These four codes all open the success screen; each value present in the response
				// becomes an extra, and dongjie falls back to "0" when absent.
				if ("100".equals(result.result) || "108".equals(result.result)
						|| "115".equals(result.result)
						|| "114".equals(result.result)) {
					BaobeiInfo bbinfo = result;
					intent.setClass(mContext, BaoBeiSuccessActivity.class);
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(bbinfo.DevelopHour)) {
						intent.putExtra("DevelopHour", bbinfo.DevelopHour);
					}
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(bbinfo.DevelopName)) {
						intent.putExtra("DevelopName", bbinfo.DevelopName);
					}
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(bbinfo.safehour)) {
						intent.putExtra("safehour", bbinfo.safehour);
					}
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(bbinfo.BuyerLockNum)) {
						intent.putExtra("BuyerLockNum", bbinfo.BuyerLockNum);
					}
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(failtime)) {
						intent.putExtra("failtime", failtime);
					}
					if (bbinfo != null && !StringUtils.isNullOrEmpty(bbinfo.buyerid)) {
						intent.putExtra("buyerid", bbinfo.buyerid);
					}
					if (bbinfo != null && !StringUtils.isNullOrEmpty(bbinfo.dongjie)) {
						intent.putExtra("dongjie", bbinfo.dongjie);
					} else {
						intent.putExtra("dongjie", "0");
					}
					if (bbinfo != null && !StringUtils.isNullOrEmpty(bbinfo.num)) {
						intent.putExtra("num", bbinfo.num);
					}
					if (bbinfo != null && !StringUtils.isNullOrEmpty(bbinfo.numall)) {
						intent.putExtra("numall", bbinfo.numall);
					}
					if (bbinfo != null
							&& !StringUtils
									.isNullOrEmpty(bbinfo.LockIntegral)) {
						intent.putExtra("LockIntegral", bbinfo.LockIntegral);
					}
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(CreateTime)) {
						intent.putExtra("CreateTime", CreateTime);
					}
					if (bbinfo != null
							&& !StringUtils.isNullOrEmpty(bbinfo.safehour)) {
						intent.putExtra("safehour", bbinfo.safehour);
					}
					if (!StringUtils.isNullOrEmpty(mClientInfo.BuyerName)) {
						intent.putExtra("name", mClientInfo.BuyerName);
					}
					if (!StringUtils.isNullOrEmpty(result.result)) {
						intent.putExtra("result", result.result);
					}
					if (!StringUtils.isNullOrEmpty(result.tel)) {
						intent.putExtra("tel", result.tel);
					}
					// 楼盘ID
					if (!StringUtils.isNullOrEmpty(mClientInfo.TID)) {
						intent.putExtra("tid", mClientInfo.TID);
					}
					// Codes 112, 113, 106 and 107 show fixed messages, any other code shows the
					// server message or a generic failure, and a null bean means the request
					// failed.
					startActivityForAnima(intent);
				} else if (result.result.equals("112")) {
					toast("客户是开发商保护客户");
				} else if (result.result.equals("113")) {
					toast("客户是搜房保护客户");
				} else if (result.result.equals("106")) {
					toast("该楼盘已失效");
				} else if (result.result.equals("107")) {
					toast("您已报备，请勿重复报备!");
				} else {
					toast(StringUtils.isNullOrEmpty(result.message) ? "报备失败，请重试！"
							: result.message);
				}

			} else {
				toast("网络异常，请重新报备");
			}
		}

		@Override
		protected BaobeiInfo doInBackground(String... params) {
			BaobeiInfo bean = null;
			// The re-report carries only the client's name, phone and project with blank intent
			// fields; isnew is always "1".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			map.put("tid", mClientInfo.TID);
			map.put("BuyerName", mClientInfo.BuyerName);
			map.put("BuyerPhone", mClientInfo.BuyerPhone);
			map.put("BPrice", "");
			map.put("EPrice", "");
			map.put("Doormodel", "");
			map.put("Area", "");
			map.put("isnew", "1");

			try {
				String url = params[0];
				bean = HttpApi.getBeanByPullXml(url, map, BaobeiInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				return null;
			}

			return bean;
		}

	}


	/**
	 * Checks whether the seller has signed the cooperation agreement before re-reporting; a signed
	 * result chains into AsyGetRecommand, and an unsigned one offers the signing page.
	 */
	private class SearchSignAsy extends AsyncTask<String, Void, BaseBean> {
		/**
		 * Set in onCancelled so that a cancelled check returns null before making the request.
		 */
		private boolean isCancel = false;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created only if none is showing, so an already visible dialog is
			// reused and dismissed at the end.
			if (!isFinishing() && (dialog == null || !dialog.isShowing())) {
				dialog = Utils.showProcessDialog_xft(mContext);
			}
		}

		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean bean = null;
			try {
				if (isCancel) {
					return null;
				}
				String methodName = "568.aspx";
				HashMap<String, String> pairs = new HashMap<String, String>();
				// The seller id comes from the application singleton here, not from the activity's
				// sellerid field.
				pairs.put("sellerId", AgentApp.getSelf().getUserInfo().sellerid);
				bean = HttpApi.getBeanByPullXml(methodName, pairs,
						BaseBean.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (dialog != null && !isFinishing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result with no cancellation means the request failed, so the user is told to
			// retry.
			if (result == null && !isCancel) {
				toast("网络异常请重试！");
				return;
			}
			// "100" submits the report, "101" offers the signing dialog, and any other code shows
			// a generic failure toast.
			if ("100".equals(result.Result)) {// 已签
				AsyGetRecommand asyGetRecommand=new AsyGetRecommand();
				asyGetRecommand.execute("109.aspx");
			} else if ("101".equals(result.Result)) {// 未签
				SignDialog dialog = new SignDialog(ClientDetailActivity.this,
						R.style.xfb_MyDialog);
				dialog.setCallbackLister(new SignDialog.OnCallbackLister() {

					@Override
					public void onclickButton() {
						// 跳转签署界面
						Intent intent = new Intent(ClientDetailActivity.this,
								HouseSpecialPriceDetailActivity.class);
						intent.putExtra("type", 4);
						intent.putExtra("title", "卖新房合作协议");
						// The agreement address is chosen by UtilsLog.isCeshi between the two
						// SIGN_AGREEMENT_URL constants; type 4 and the title are passed to the
						// page screen unchanged.
						if (UtilsLog.isCeshi) {
							intent.putExtra("url", UtilsLog.SIGN_AGREEMENT_URL_CESHI);
						}else {
							intent.putExtra("url", UtilsLog.SIGN_AGREEMENT_URL);
						}
						
						startActivityForAnima(intent);
					}
				});
				// The signing dialog is shown only if the activity is not finishing.
				if (!ClientDetailActivity.this.isFinishing()) {
					dialog.show();
				}
			} else {
				toast("请求失败请重试！");
			}
		}
	}

	/**
	 * 异步发起认筹
	 */
	class RenchouAsy extends AsyncTask<String, Void, BaseBean> {

		/**
		 * Started from onClick when rczState is "0"; only the result "200" continues to the
		 * subscription success screen.
		 */
		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_xft(mContext, "正在提交...");
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (dialog != null && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "201" and "400" show fixed failure messages, any other code the server message
				// or a fallback, and a null bean a network-error toast.
				if ("200".equals(result.Result)) {
					jumpRenchou();
				} else if ("201".equals(result.Result)) {
					toast("发起失败！");
				} else if ("400".equals(result.Result)) {
					toast("程序出现异常、发起失败！");
				} else {
					toast(StringUtils.isNullOrEmpty(result.Message) ? "撤销失败，请重试！"
							: result.Message);
				}
			} else {
				toast("网络异常，请重试！");
			}
		}

		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The request sends mallID under the "buyerid" key, not the buyerid field.
			map.put("buyerid", mClientInfo.mallID);
			try {
				bean = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
			}
			return bean;
		}

	}

	/**
	 * 异步撤销确客申请
	 */
	class GiveUpAsy extends AsyncTask<String, Void, BaseBean> {

		/**
		 * Revokes a pending confirm-customer application after the user confirms in the dialog
		 * from onClick.
		 */
		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_xft(mContext, "正在提交...");
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (dialog != null && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// On success the whole progress layout is rebuilt and refetched through
				// initPageData, which also resets QUEKE_STATE.
				if ("200".equals(result.Result)) {
					toast("撤销成功！");
					initPageData();
				} else if ("201".equals(result.Result)) {
					toast("撤销失败！");
				} else if ("400".equals(result.Result)) {
					toast("程序出现异常、撤销失败！");
				} else {
					toast(StringUtils.isNullOrEmpty(result.Message) ? "撤销失败，请重试！"
							: result.Message);
				}
			} else {
				toast("网络异常，请重试！");
			}
		}

		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Unlike RenchouAsy, this request sends the intent's buyerid.
			map.put("buyerid", buyerid);
			try {
				bean = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
			}
			return bean;
		}

	}
}
