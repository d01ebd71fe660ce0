/*
 * Drives the agent's own profile page: a header with name, avatar and certification state, rows
 * that open other screens, a centred popup listing the service hotline and the dedicated
 * consultant, and a bottom sheet for complaints and suggestions. Each onResume registers a fresh
 * observer on the app's user-info data manager, asks that manager to refresh consultant and detail
 * data, and starts a background profile request. The observer reruns setDatas, which reads the
 * UserInfo shared through mApp. The profile task writes showName, authName, photourl and
 * passortmobilephone back into that UserInfo and redraws the header, and every click, including
 * those from popup views, goes through the single onClick switch.
 */
package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fang.usertrack.FUTAnalytics;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.enterprise.activity.ProductListActivity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.MyMessageEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 经纪人我的页面
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Rows of the page and of the consultant popup; the popup ones are looked up in
	 * popupWindowView, so they exist and have listeners before the popup is first shown.
	 */
	private RelativeLayout rl_my_fangbi, rl_my_redpacket, rl_my_order, rl_refresh, rl_suggest,
			rl_setting, rl_mic_shop, rl_service, rl_my_wallet_new, rl_assess, rl_baomai, rl_bg,
			rlSalerName, rl_service_name, rl_college, rl_cs_telephone, rl_consultant_telephone;

	/**
	 * Background of the complaint sheet; a tap on it goes to onClick and dismisses
	 * suggest_popupWindow.
	 */
	private LinearLayout ll_bg;
	private RemoteImageView iv_agent_pic;
	private TextView tv_agent_name, tv_gotoconfirm, tv_isconfirm, tv_total_redpacket,
			tv_consultant_name, tv_consultant_telephone, tv_service_telephone;
	private ImageView iv_my_code, iv_phone;
	private TextView tv_fangbi, tv_service;
	/**
	 * Null means no consultant popup exists; showPopup builds a new window on each opening and
	 * sets this back to null when it closes it.
	 */
	private PopupWindow popupWindow;
	/**
	 * The single observer this page keeps registered while it lives: replaced in onResume, removed
	 * in onDestroy.
	 */
	private UserInfoObserver usInfoObserver;
	private View popupWindowView;
	/**
	 * Created lazily by showSuggestPop; the onClick cases for the sheet's views dismiss it.
	 */
	private PopupWindow suggest_popupWindow;
	private View contentView;
	/**
	 * Display name from the profile response, passed to the QR code page; stays null until a
	 * successful response arrives.
	 */
	private String showName;
	private DecimalFormat df;
	private String totalQuantity = "0.00";
	private Double availableQuantity = 0.00, CompanyToPerson = 0.00;
	/**
	 * Customer id sent as bcid in the profile request; keeps its previous value, 0 at first, when
	 * customerid is empty.
	 */
	private int bcid;
	private String total_fang = "0.00";
	private View view_service_line;
	private View viewBetweenTelAndName, viewAboveServiceName, viewUnderConsultantTel,
			viewUnderConsultantLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must come before registerListeners, because registerListeners calls
		// setOnClickListener on the fields that initViews looks up.
		setContentView(R.layout.activity_my_solvivo_agent);
		initViews();
		registerListeners();
		// At least one integer digit and exactly two decimals, e.g. 3.5 gives "3.50" and 0.456
		// gives "0.46".
		df = new DecimalFormat("#0.00");// 格式化小数，不足的补0
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-个人我的");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header prefers the certified name over the login username; the profile task repeats
		// the same fallback once its response arrives.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authName)) {
			tv_agent_name.setText(mApp.getUserInfo().authName);
		} else {
			tv_agent_name.setText(mApp.getUserInfo().username);
		}
		// Removing the old observer before adding a new one leaves exactly one registered after
		// any number of resumes, so setDatas is not run twice per notification.
		if (usInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			mApp.getUserInfoDataManager().addObserver(usInfoObserver = new UserInfoObserver());
		} else {
			mApp.getUserInfoDataManager().addObserver(usInfoObserver = new UserInfoObserver());
		}
		// 进入服务顾问层控页面，刷新数据
		mApp.getUserInfoDataManager().getSalerAndTeamInfo();
		// 刷新我的页面详细资料接口
		mApp.getUserInfoDataManager().updateAgentDetailSingle();
		// 获取经纪人资料及认证信息
		new GetAgentUserInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the manager from keeping a reference to this activity through
		// the inner observer class after it is destroyed.
		if (usInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			usInfoObserver = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		iv_agent_pic = (RemoteImageView) findViewById(R.id.iv_agent_pic);
		iv_my_code = (ImageView) findViewById(R.id.iv_my_code);
		tv_gotoconfirm = (TextView) findViewById(R.id.tv_gotoconfirm);
		tv_isconfirm = (TextView) findViewById(R.id.tv_isconfirm);
		rl_my_fangbi = (RelativeLayout) findViewById(R.id.rl_my_fangbi);
		tv_fangbi = (TextView) findViewById(R.id.tv_fangbi);
		rl_my_redpacket = (RelativeLayout) findViewById(R.id.rl_my_redpacket);
		tv_total_redpacket = (TextView) findViewById(R.id.tv_total_redpacket);
		rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
		rl_my_wallet_new = (RelativeLayout) findViewById(R.id.rl_my_wallet_new);
		rl_mic_shop = (RelativeLayout) findViewById(R.id.rl_mic_shop);
		rl_assess = (RelativeLayout) findViewById(R.id.rl_assess);
		rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_service = (TextView) findViewById(R.id.tv_service);
		rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
		rl_baomai = (RelativeLayout) findViewById(R.id.rl_baomai);
		rl_college = (RelativeLayout) findViewById(R.id.rl_college);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);

		// 投诉建议
		contentView = LayoutInflater.from(this).inflate(R.layout.login_problem_popu_mine, null);
		ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);

		// 服务热线和专属服务顾问 窗口
		popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.home_cs_popup_items, null);
		popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.home_cs_popup_items, null);
		// Rows and labels of the consultant popup; setDatas fills them and decides which are
		// visible.
		rl_cs_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_cs_telephone);
		rl_consultant_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		tv_consultant_name = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_service_telephone);
		rlSalerName = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_saler_name);
		viewBetweenTelAndName = popupWindowView.findViewById(R.id.view_between_tel_and_name);

		viewAboveServiceName = popupWindowView.findViewById(R.id.view_above_service_name);
		viewUnderConsultantTel = popupWindowView.findViewById(R.id.view_under_consultant_tel);
		viewUnderConsultantLine = popupWindowView.findViewById(R.id.view_under_consultant_line);
		rl_service_name = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_service_name);
		view_service_line = popupWindowView.findViewById(R.id.view_service_line);
	}

	/**
	 * Header label: salername wins, else servicetel, else the label and icon are hidden. Popup,
	 * chosen by which of salername and servicetel are non-empty: hotline only hides the consultant
	 * rows and dividers; both shows everything; consultant only shows the consultant rows and
	 * hides the hotline rows. When both are empty the popup views are left unchanged, and onClick
	 * never opens the popup in that case.
	 */
	private void setDatas(){
		// 认证状态
		String status = mApp.getUserInfo().authstatus;
		// "1" marks a certified agent; any other value, null included, shows the link to the
		// certification flow.
		if ("1".equals(status)) {// 已认证
			tv_isconfirm.setVisibility(View.VISIBLE);
			tv_gotoconfirm.setVisibility(View.GONE);
		} else {
			tv_isconfirm.setVisibility(View.GONE);
			tv_gotoconfirm.setVisibility(View.VISIBLE);
		}

		// 服务顾问的名字
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
			iv_phone.setVisibility(View.VISIBLE);
			tv_service.setVisibility(View.VISIBLE);
			tv_service.setText(mApp.getUserInfo().salername);
		}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)){
			iv_phone.setVisibility(View.VISIBLE);
			tv_service.setVisibility(View.VISIBLE);
			tv_service.setText(mApp.getUserInfo().servicetel);
		}else {
			iv_phone.setVisibility(View.GONE);
			tv_service.setVisibility(View.GONE);
		}
		// 服务顾问
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {// 无服务顾问只有服务热线电话
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
			rlSalerName.setVisibility(View.GONE);
			rl_consultant_telephone.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewUnderConsultantLine.setVisibility(View.GONE);
		}else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {// 既有服务顾问又有服务热线
			rlSalerName.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewBetweenTelAndName.setVisibility(View.VISIBLE);
			viewAboveServiceName.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			// The consultant number comes from salertel, which is not checked for emptiness here.
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("专属服务顾问:"+mApp.getUserInfo().salername);
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {// 无服务热线只有服务顾问电话
			rlSalerName.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			//隐藏服务热线名称及分割线
			rl_service_name.setVisibility(View.GONE);
			view_service_line.setVisibility(View.GONE);
			//隐藏servicetel
			rl_cs_telephone.setVisibility(View.GONE);

			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("专属服务顾问:"+mApp.getUserInfo().salername);
		}
	}

	private void registerListeners() {
		tv_agent_name.setOnClickListener(this);
		iv_agent_pic.setOnClickListener(this);
		iv_my_code.setOnClickListener(this);
		tv_gotoconfirm.setOnClickListener(this);
		rl_my_fangbi.setOnClickListener(this);
		rl_my_redpacket.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_wallet_new.setOnClickListener(this);
		rl_mic_shop.setOnClickListener(this);
		rl_assess.setOnClickListener(this);
		rl_refresh.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);
		rl_baomai.setOnClickListener(this);
		rl_college.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_cs_telephone.setOnClickListener(this);
		rl_consultant_telephone.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
		ll_bg.setOnClickListener(this);
		tv_isconfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its click ids first; this switch then handles the page's own ids.
		super.onClick(v);
		switch (v.getId()) {
		// tv_cancel, ll_phone_service and tv_complaint are in the complaint sheet layout;
		// showSuggestPop attaches their listeners.
		case R.id.tv_cancel:
			suggest_popupWindow.dismiss();
			break;
		case R.id.tv_gotoconfirm:
			// The certification page and the certified-info page both need a bound phone number,
			// which the profile response keeps current; without one the bind-phone dialog appears
			// instead.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().passortmobilephone)) {
				// 个人认证
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "个人认证页");
				Intent intent_confirm = new Intent(this,
						IdentificationActivity.class);
				// Request code 300 is matched in onActivityResult.
				startActivityForResult(intent_confirm, 300);
			} else {
				alertBindPhoneDialog();
			}
			break;
		case R.id.tv_isconfirm:
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().passortmobilephone)) {
				// 已认证页面
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "个人信息查询页");
				Intent have_confirm_person = new Intent(this,
						HaveConfirmedCompanyInfoActivity.class);
				startActivity(have_confirm_person);
			}else {
				alertBindPhoneDialog();
			}
			break;
		case R.id.rl_my_redpacket:
		    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "红包页");
			// 我的红包
			Intent intent_redpacket = new Intent(this,
					RedPacketActivity.class);
			startActivity(intent_redpacket);
			break;
		case R.id.rl_my_order:
		    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "我的订单页");
			Intent intent_rl_mine_order = new Intent(this,
					MyOrderListActivity.class);
			startActivity(intent_rl_mine_order);
			break;
		// The row and the phone icon share one action, under the same condition setDatas uses to
		// fill the popup.
		case R.id.rl_service:
		case R.id.iv_phone:
			// 有服务顾问或服务热线时弹出窗口
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername) ||
					!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				showPopup();
			}
			break;
		case R.id.rl_setting:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "设置页");
			Intent intent3 = new Intent(this, SetActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_suggest:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "投诉建议页");
			// 投诉页
			showSuggestPop();
			break;

		case R.id.tv_agent_name:
		case R.id.iv_agent_pic:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "个人信息页");
			// 跳转到个人信息页
			Intent intent = new Intent(this, MyMessageActivity.class);
			// Request code 200 is matched in onActivityResult, which expects a "userphoto" extra.
			startActivityForResult(intent, 200);
			break;
		case R.id.iv_my_code:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "我的二维码");
			Intent intent2 = new Intent(this, MyQRCodeActivity.class);
			// showName may still be null if the profile response has not arrived or failed.
			intent2.putExtra("showname", showName);
			startActivity(intent2);
			break;
		case R.id.rl_my_fangbi:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "钱包页");
			Intent intent_wallet = new Intent(this,WalletActivity.class);
			startActivity(intent_wallet);
			break;
		case R.id.rl_baomai:
			FUTAnalytics.onEvent("icon-报买产品-", new HashMap());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "报买页");
			// Only certified agents reach the report-buy page; others get a toast.
			if ("1".equals(mApp.getUserInfo().authstatus)) {
				Intent home_intent = new Intent(mContext,
						PerDeclarePortActivity.class);
				startActivity(home_intent);
			}else {
				Utils.toast(mContext, "认证后才能报买");
			}
			break;
		case R.id.rl_college:
			FUTAnalytics.onEvent("icon-经纪人大学-", new HashMap());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "经纪人大学");
			Intent intentDX = new Intent(mContext, BangBrowserActivity.class);
			intentDX.putExtra("isMainLeft", "daxue");
			// The test-mode flag in UtilsLog chooses which of the two addresses the in-app browser
			// opens.
			intentDX.putExtra("wapUrl",UtilsLog.isCeshi?"http://school-test.example/m":"http://m.school.example");
			startActivity(intentDX);
			
			break;
		case R.id.rl_my_wallet_new:
			// 产品商城
			FUTAnalytics.onEvent("icon-产品商城-", new HashMap());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "产品商城页");
			Intent intent_wallet_shop = new Intent(this, ProductListActivity.class);
		    startActivity(intent_wallet_shop);
		    
			break;
		case R.id.rl_mic_shop:
			FUTAnalytics.onEvent("icon-微店铺-", new HashMap());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "微店铺页");
			Intent intent_shop = new Intent(this, MicroShopActivity.class);
			startActivity(intent_shop);
			break;
		case R.id.rl_assess://评价
			FUTAnalytics.onEvent("icon-评价-", new HashMap());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "评价页");
			Intent wapintent1 = new Intent(mContext, BangBrowserActivity.class);
			String citynew = null;
			try {
				// The city is URL-encoded as GBK; if that encoding were unsupported, citynew would
				// stay null and be joined into the URL as the text "null".
				citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The query carries the agent id, encoded city, device model, app version and the last
			// stored coordinates.
			String waPurl1 = "http://wap.portal.example/wapredirect.aspx?wapurl=Evaluation/EvaluationList&agentid="
					+ mApp.getUserInfo().agentid
					+ "&city="
					+ citynew
					+ "&os=android&vrn="
					+ Apn.model
					+ "&ver="
					+ Apn.version
					+ "&coord_b="
					+ UtilsVar.LOCATION_X
					+ "&coord_l="
					+ UtilsVar.LOCATION_Y;
			wapintent1.putExtra("wapUrl", waPurl1);
			wapintent1.putExtra("title", "评价");
			startActivity(wapintent1);
			break;
		case R.id.rl_refresh:
			FUTAnalytics.onEvent("icon-刷新设置-", new HashMap());
			Intent intent_refresh = new Intent(mContext,OrderRefreshActivity.class);
			startActivity(intent_refresh);
			break;
		case R.id.rl_bg:
			// rl_bg lies inside the showing popup, so showPopup takes its close branch here.
			showPopup();//点击消失
			break;
		case R.id.rl_consultant_telephone://专属服务顾问
			// ACTION_DIAL opens the dialer with the number filled in without placing the call; the
			// following showPopup then closes the popup.
			Intent intent_saler_service  = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +  mApp.getUserInfo().salertel));
			intent_saler_service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_saler_service);
			showPopup();
			break;
		case R.id.rl_cs_telephone://服务热线
			Intent intent_service  = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +  mApp.getUserInfo().servicetel));
			intent_service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_service);
			showPopup();
			break;
		// This row and tv_complaint belong to the complaint sheet and dismiss it after acting.
		case R.id.ll_phone_service:// 服务热线
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "我的", "点击", "服务热线");
			IntentUtils.dialPhone(this, "4000000000", false);
			suggest_popupWindow.dismiss();
			break;
		case R.id.tv_complaint:// 网络投诉或建议
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "我的", "点击", "投诉建议");
			Intent in_feedback = new Intent(this, FeedbackActivity.class);
			startActivity(in_feedback);
			suggest_popupWindow.dismiss();
			break;
		case R.id.ll_bg:
			suggest_popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 底部弹出 投诉建议
	 */
	private void showSuggestPop() {
		// A new window is built only when none is showing, so a second tap while the sheet is open
		// does nothing; each build reattaches listeners to the shared contentView.
		if (suggest_popupWindow == null || !suggest_popupWindow.isShowing()) {
			suggest_popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			LinearLayout llphone = (LinearLayout) contentView.findViewById(R.id.ll_phone_service);
			TextView tv_register = (TextView) contentView.findViewById(R.id.tv_register_new);
			TextView tv_forget_password = (TextView) contentView.findViewById(R.id.tv_login_forget_password);
			TextView tv_complaint = (TextView) contentView.findViewById(R.id.tv_complaint);
			TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
			View view3 = (View) contentView.findViewById(R.id.view3);
			View view4 = (View) contentView.findViewById(R.id.view4);
			llphone.setOnClickListener(this);
			tv_register.setOnClickListener(this);
			tv_forget_password.setOnClickListener(this);
			tv_complaint.setOnClickListener(this);
			tv_cancel.setOnClickListener(this);

			// The sheet layout also holds register and forgot-password entries and their dividers;
			// this page hides them.
			tv_register.setVisibility(View.GONE);
			tv_forget_password.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);

			View rootview = LayoutInflater.from(this).inflate(
					R.layout.activity_my_solvivo_agent, null);
			// A transparent background together with outside touch lets a tap outside the sheet
			// dismiss it.
			suggest_popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			suggest_popupWindow.setOutsideTouchable(true);
			suggest_popupWindow.setFocusable(true);
			suggest_popupWindow.setAnimationStyle(R.style.popupAnimationMineActivitystyle);
			suggest_popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 显示服务热线和专属服务顾问
	 */
	private void showPopup() {
		// Three states: no window builds one over tv_service and hides the header label; a showing
		// window is dismissed, nulled and the label shown again; a window dismissed some other
		// way, such as by the back key, is dropped and rebuilt over rl_service with outside touch
		// turned off.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(tv_service, Gravity.CENTER, 0, 0);
			popupWindow.update();

			// The header label and icon are hidden while the popup covers the page, and the
			// dismiss listener below restores them.
			iv_phone.setVisibility(View.GONE);
			tv_service.setVisibility(View.GONE);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;

				tv_service.setVisibility(View.VISIBLE);
				iv_phone.setVisibility(View.VISIBLE);
			} else {
				popupWindow = null;

				popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAtLocation(rl_service, Gravity.CENTER, 0, 0);
				popupWindow.update();

				tv_service.setVisibility(View.GONE);
				iv_phone.setVisibility(View.GONE);
			}
		}

		// The popup is null only after the close branch; otherwise the listener is attached to the
		// current window.
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// 销毁下拉框时设置服务顾问联系人可见
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)){
						iv_phone.setVisibility(View.VISIBLE);
						tv_service.setVisibility(View.VISIBLE);
						tv_service.setText(mApp.getUserInfo().salername);
					}else if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)){
						iv_phone.setVisibility(View.VISIBLE);
						tv_service.setVisibility(View.VISIBLE);
						tv_service.setText(mApp.getUserInfo().servicetel);
					}else {
						iv_phone.setVisibility(View.GONE);
						tv_service.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200: // 个人信息页
			if (resultCode == RESULT_OK) {
				// A RESULT_OK from the profile page is expected to carry the "userphoto" extra.
				String userPhotoPath = data.getExtras().getString("userphoto");
				iv_agent_pic.setIsRounded(true);
				iv_agent_pic.setImage(userPhotoPath);
			}
			break;
		case 300: // 个人认证页
			// The certification page reports with result code 300 rather than RESULT_OK, and the
			// view switches only if the shared UserInfo already says "1".
			if (resultCode == 300) {
				String status = mApp.getUserInfo().authstatus;
				if ("1".equals(status)) {// 已认证
					tv_gotoconfirm.setVisibility(View.GONE);
					tv_isconfirm.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * Ignores both arguments; any notification from the data manager reruns setDatas.
	 */
	private class UserInfoObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			setDatas();
		}
	}

	private void alertBindPhoneDialog() {
		// Offers to open the bind-phone page, passing the current UserInfo in a one-item list
		// under "UserList" and "from" set to "1"; cancel just closes the dialog.
		new AlertDialog.Builder(this).setTitle("绑定手机号").setMessage("您还未绑定手机号，请绑定手机号")
		.setPositiveButton("绑定手机号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MineActivity.this, BindPhoneActivity.class);
				ArrayList<UserInfo> list = new ArrayList<UserInfo>();
				list.add(mApp.getUserInfo());
				intent.putExtra("UserList", list);
				intent.putExtra("from", "1");
				startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Fetches the agent profile off the UI thread and applies it to the header and to the shared
	 * UserInfo.
	 */
	private class GetAgentUserInfoAsyncTask extends AsyncTask<Void, Void, String> {
		MyMessageEntity result;

		@Override
		protected void onPreExecute() {
			// customerid 为空时 bcid 保持原值
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				// customerid must hold a decimal integer string for parseInt.
				bcid = Integer.parseInt(mApp.getUserInfo().customerid);
			}
			if (!isFinishing()) {
				super.onPreExecute();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			String stringPost = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// The request body holds bcid and two session values from UserInfo; messagename
				// selects the server message.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("bcid", bcid);
				jsonObject.put("sfut", mApp.getUserInfo().sfut_cookie);
				jsonObject.put("sfyt", mApp.getUserInfo().sfyt);
				pairs.put("messagename", "jjy_appuserinfoJSON");
				pairs.put("json", jsonObject.toString());
				stringPost = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stringPost;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			// No UI work once the task is cancelled or the activity is finishing.
			if(!isCancelled()&& !MineActivity.this.isFinishing()){
				try {
					// A null, empty or unparsable response leaves result null and leads to the
					// network-error toast.
					if (!StringUtils.isNullOrEmpty(resultStr)) {
						Gson gson = new Gson();
						result = gson.fromJson(resultStr, MyMessageEntity.class);
					}else {
						result = null;
					}
				} catch (Exception e) {
					result = null;
				}
				if(result != null){
					// Only code "100" with data counts as success; any other code shows the
					// server's message.
					if ("100".equals(result.getCode()) && result.getData() != null) {
						showName = result.getData().getShowName();
						// authName is replaced only when authType is 1; otherwise the previous
						// value stays and drives the header.
						if(1 == result.getData().getAuthType()) {
							mApp.getUserInfo().authName = result.getData().getAuthName();
						}
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authName)) {
							tv_agent_name.setText(mApp.getUserInfo().authName);
						} else {
							tv_agent_name.setText(mApp.getUserInfo().username);
						}
						// 设置头像
						mApp.getUserInfo().photourl = result.getData().getLogo();
						if (!StringUtils.isNullOrEmpty(result.getData().getLogo())) {
								iv_agent_pic.setIsRounded(true);
								iv_agent_pic.setImage(result.getData().getLogo(), R.drawable.welcome_icon_person, 0.0F);
						}else {
							// Without a logo the default person icon is shown, cropped to a
							// circle.
							iv_agent_pic.setImageBitmap(ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp
										.getSelf().getResources(), R.drawable.welcome_icon_person)));
						}
						// Stored as the bound phone number, which gates the certification clicks
						// in onClick.
						mApp.getUserInfo().passortmobilephone = result.getData().getRegisterPhone();

					}else{
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authName)) {
							tv_agent_name.setText(mApp.getUserInfo().authName);
						} else {
							tv_agent_name.setText(mApp.getUserInfo().username);
						}
						Utils.toast(MineActivity.this, result.getMessage());
					}
				}else{
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authName)) {
						tv_agent_name.setText(mApp.getUserInfo().authName);
					} else {
						tv_agent_name.setText(mApp.getUserInfo().username);
					}
					Utils.toast(MineActivity.this, "网络连接异常");
				}
			}
		}

	}
}
