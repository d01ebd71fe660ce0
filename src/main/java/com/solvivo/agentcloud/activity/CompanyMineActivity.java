/*
 * Builds the enterprise "mine" screen: a header with the company name and logo, an authentication
 * badge, and rows that open the wallet, red packet, order, organization and settings screens and a
 * suggestion popup. Each resume shows the locally cached company name and re-registers an observer
 * on the app's user-info data manager; that observer's notifications drive initData to fill the
 * contact header and the contact popup. Each resume also starts GetCompanyInfoAsyncTask, whose
 * reply refreshes the name, logo and bound phone in the shared UserInfo. One click handler serves
 * the activity's views and both popups' views, and showPopup toggles the contact popup open and
 * closed.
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.enterprise.activity.EnterpriseOrderListActivity;
import com.solvivo.agentcloud.enterprise.activity.OrganStructActivity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.CompanyInfoEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class CompanyMineActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_company_name;
	private RemoteImageView iv_icon_company;
	private TextView tv_gotoconfirm;
	private TextView tv_isconfirm;
	private RelativeLayout rl_fangbi;
	private RelativeLayout rl_my_redpacket;
	private RelativeLayout rl_my_order;
	private RelativeLayout rl_zuzhi;
	private RelativeLayout rl_service;
	private RelativeLayout rl_suggest;
	private RelativeLayout rl_setting;
	private TextView tv_service_tel;
	private LinearLayout ll_bg;
	/**
	 * Contact popup, built lazily by showPopup; null means it has not been created yet or was just
	 * closed by the toggle.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	private RelativeLayout rl_cs_telephone;
	private RelativeLayout rl_consultant_telephone;
	private RelativeLayout rl_bg;
	private TextView tv_consultant_name;
	private TextView tv_consultant_telephone;
	private TextView tv_service_telephone;
	private RelativeLayout rlSalerName;
	private View viewBetweenTelAndName;
	private View viewAboveServiceName;
	private View viewUnderConsultantTel;
	private View viewUnderConsultantLine;
	private RelativeLayout rl_service_name;
	private View view_service_line;
	private ImageView iv_phone;
	/**
	 * Suggestion popup, created anew on each showSuggestPop call around the same contentView; it
	 * stays null until that first call.
	 */
	private PopupWindow suggest_popupWindow;
	private View contentView;
	private String avatar;
	/**
	 * Two-decimal pattern: 3.5 formats as "3.50" and 12 as "12.00".
	 */
	private DecimalFormat df;
	private TextView tv_fangbi;
	private Double remain_fang;
	private TextView tv_total_redpacket;
	private String total_fang;
	/**
	 * Customer id sent as bcid. onPreExecute sets it on the UI thread before doInBackground reads
	 * it; when customerid is empty it keeps its previous value, which is 0 on the first run.
	 */
	private int bcid;
	/**
	 * Current subscription to the data manager; it is replaced on each resume and removed in
	 * onDestroy so the manager does not keep calling into a destroyed activity.
	 */
	private UserInfoObserver usInfoObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run after setContentView so its lookups find views, and before
		// regiserListener, which dereferences every view that initView found.
		setContentView(R.layout.activity_company_mine);
		initView();
		regiserListener();
		df = new DecimalFormat("#0.00");
	}

	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 统计页面
		 */
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-企业我的");
	}

	/**
	 * Every view here routes to onClick; rl_cs_telephone, rl_consultant_telephone, rl_bg and ll_bg
	 * come from the two inflated popup layouts, not from the activity layout.
	 */
	private void regiserListener() {
		tv_company_name.setOnClickListener(this);
		iv_icon_company.setOnClickListener(this);
		tv_gotoconfirm.setOnClickListener(this);
		rl_fangbi.setOnClickListener(this);
		rl_my_redpacket.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_zuzhi.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		rl_cs_telephone.setOnClickListener(this);
		rl_consultant_telephone.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
		ll_bg.setOnClickListener(this);
		tv_isconfirm.setOnClickListener(this);
	}

	/**
	 * Runs only from UserInfoObserver.update, so the header contact line and the popup rows keep
	 * their layout defaults until the data manager first notifies. The header prefers the sales
	 * contact name over the service number. The popup then picks one of three layouts, depending
	 * on which of salername and servicetel are set.
	 */
	private void initData() {
		String status = mApp.getUserInfo().authstatus;
		if ("1".equals(status)) {
			tv_gotoconfirm.setVisibility(View.GONE);
			tv_isconfirm.setVisibility(View.VISIBLE);
		} else {
			tv_gotoconfirm.setVisibility(View.VISIBLE);
			tv_isconfirm.setVisibility(View.GONE);
		}
		avatar = mApp.getUserInfo().passortavatar;
		String  companyname=mApp.getUserInfo().companyname;
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
			iv_phone.setVisibility(View.VISIBLE);
			tv_service_tel.setVisibility(View.VISIBLE);
			tv_service_tel.setText(mApp.getUserInfo().salername);
		} else {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				iv_phone.setVisibility(View.VISIBLE);
				tv_service_tel.setVisibility(View.VISIBLE);
				tv_service_tel.setText(mApp.getUserInfo().servicetel);
			} else {
				iv_phone.setVisibility(View.GONE);
				tv_service_tel.setVisibility(View.GONE);
			}
		}
		// Service number only: hide every consultant row and divider, leaving just the service
		// line. If both values are empty, no branch matches; the header entry was already hidden
		// above, and onClick never opens the popup.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
			rlSalerName.setVisibility(View.GONE);
			rl_consultant_telephone.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewUnderConsultantLine.setVisibility(View.GONE);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			// Both set: show the consultant name and number above the service number, with all
			// dividers.
			rlSalerName.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewBetweenTelAndName.setVisibility(View.VISIBLE);
			viewAboveServiceName.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("专属服务顾问:" + mApp.getUserInfo().salername);
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			// Consultant only: hide the service name, the service number row and their dividers.
			rlSalerName.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			rl_service_name.setVisibility(View.GONE);
			view_service_line.setVisibility(View.GONE);
			rl_cs_telephone.setVisibility(View.GONE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("专属服务顾问:" + mApp.getUserInfo().salername);
		}
	}

	private void initView() {
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		iv_icon_company = (RemoteImageView) findViewById(R.id.iv_icon_company);
		tv_gotoconfirm = (TextView) findViewById(R.id.tv_gotoconfirm);
		tv_isconfirm = (TextView) findViewById(R.id.tv_isconfirm);
		rl_fangbi = (RelativeLayout) findViewById(R.id.rl_fangbi);
		tv_fangbi = (TextView) findViewById(R.id.tv_fangbi);
		rl_my_redpacket = (RelativeLayout) findViewById(R.id.rl_my_redpacket);
		tv_total_redpacket = (TextView) findViewById(R.id.tv_total_redpacket);
		rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
		rl_zuzhi = (RelativeLayout) findViewById(R.id.rl_zuzhi);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		tv_service_tel = (TextView) findViewById(R.id.tv_service_tel);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);

		// Suggestion popup content, inflated once and reused by every showSuggestPop call; a click
		// on its background area ll_bg dismisses the popup.
		contentView = LayoutInflater.from(this).inflate(R.layout.login_problem_popu_mine, null);
		ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
		/** 找到popupwindow的点击空余地方的总布局 */
		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.home_cs_popup_items, null);
		// Contact popup content is inflated once here so initData can fill its rows before
		// showPopup wraps it in a window; rl_bg is its full-screen backdrop.
		rl_cs_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_cs_telephone);
		rl_consultant_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		tv_consultant_name = (TextView) popupWindowView.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView) popupWindowView.findViewById(R.id.tv_service_telephone);

		rlSalerName = (RelativeLayout) popupWindowView.findViewById(R.id.rl_saler_name);
		viewBetweenTelAndName = popupWindowView.findViewById(R.id.view_between_tel_and_name);
		viewAboveServiceName = popupWindowView.findViewById(R.id.view_above_service_name);
		viewUnderConsultantTel = popupWindowView.findViewById(R.id.view_under_consultant_tel);
		viewUnderConsultantLine = popupWindowView.findViewById(R.id.view_under_consultant_line);
		rl_service_name = (RelativeLayout) popupWindowView.findViewById(R.id.rl_service_name);
		view_service_line = popupWindowView.findViewById(R.id.view_service_line);

	}

	/**
	 * Single dispatcher, keyed by view id, for the activity's views and both popups' views;
	 * BaseActivity sees each click first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The suggestion popup's views share this handler; suggest_popupWindow is non-null in
		// these cases because those views can only be clicked while that popup is showing.
		case R.id.tv_cancel:
			suggest_popupWindow.dismiss();
			break;
		case R.id.iv_icon_company:
		case R.id.tv_company_name:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "企业信息页");
			Intent intent_company_info = new Intent(this, ConfirmCompanyInfoActivity.class);
			startActivity(intent_company_info);
			break;
		case R.id.tv_gotoconfirm:
			// The authentication screen needs a bound phone, so without one the user is asked to
			// bind first. Request code 100 is matched in onActivityResult.
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().passortmobilephone)){
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "认证页");
				Intent intent_confirm = new Intent(this, IdentificationActivity.class);
				startActivityForResult(intent_confirm, 100);
			}else{
				alertBindPhoneDialog();
			}
			break;
		case R.id.tv_isconfirm:
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().passortmobilephone)){
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "我的", "点击", "已认证界面");
				Intent confirm_info = new Intent();
				confirm_info.setClass(this, HaveConfirmedCompanyInfoActivity.class);
				startActivity(confirm_info);
			}else{
				alertBindPhoneDialog();
			}
			break;
		case R.id.rl_fangbi:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "企业钱包页");
			Intent intent_fangbi = new Intent(this, WalletActivity.class);
			startActivity(intent_fangbi);
			break;
		case R.id.rl_my_redpacket:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "企业红包页");
			Intent intent_hongbao = new Intent(this, RedPacketActivity.class);
			startActivity(intent_hongbao);
			break;
		case R.id.rl_my_order:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "企业订单页");
			Intent intent_order = new Intent(this, EnterpriseOrderListActivity.class);
			startActivity(intent_order);
			break;
		case R.id.rl_zuzhi:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "组织架构页");
			Intent home_intent = new Intent();
			home_intent.setClass(this, OrganStructActivity.class);
			startActivity(home_intent);
			break;
		case R.id.rl_service:
		case R.id.iv_phone:
			// With neither a sales name nor a service number the popup would have no rows, so the
			// click does nothing.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
					|| !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
				showPopup();
			}
			break;
		case R.id.rl_setting:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的", "点击", "设置页");
			Intent intent_setting = new Intent(this, SetActivity.class);
			startActivity(intent_setting);
			break;
		case R.id.rl_suggest:
			Analytics.trackEvent("经济云-" + UtilsLog.version + "-A-我的", "点击", "投诉建议页");
			showSuggestPop();
			break;
		// Tapping the backdrop while the popup is showing makes showPopup take its dismiss branch.
		case R.id.rl_bg:
			showPopup();
			break;
		case R.id.rl_consultant_telephone:
			// Opens the dialer with the consultant number filled in; DIAL does not place the call.
			// It then calls showPopup, which closes the still-showing popup.
			Intent intent_saler_service = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + mApp.getUserInfo().salertel));
			intent_saler_service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_saler_service);
			showPopup();
			break;
		case R.id.rl_cs_telephone:
			Intent intent_service = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + mApp.getUserInfo().servicetel));
			intent_service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_service);
			showPopup();
			break;
		case R.id.ll_phone_service:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "我的", "点击", "服务热线");
			// Dials the fixed service number through IntentUtils, then closes the suggestion
			// popup.
			IntentUtils.dialPhone(this, "4001234567", false);
			suggest_popupWindow.dismiss();
			break;
		case R.id.tv_complaint:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "我的", "点击", "投诉建议");
			startActivity(new Intent(this, FeedbackActivity.class));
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
	 * Builds a new focusable, full-width window each time and re-binds the clicks on its rows to
	 * onClick. The register and forgot-password rows and two dividers of the shared layout are
	 * hidden here.
	 */
	private void showSuggestPop() {
		suggest_popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		LinearLayout llphone = (LinearLayout) contentView.findViewById(R.id.ll_phone_service);
		TextView tv_register = (TextView) contentView.findViewById(R.id.tv_register_new);
		TextView tv_forget_password = (TextView) contentView.findViewById(R.id.tv_login_forget_password);
		TextView tv_complaint = (TextView) contentView.findViewById(R.id.tv_complaint);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		View view3 = contentView.findViewById(R.id.view3);
		View view4 = contentView.findViewById(R.id.view4);
		llphone.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		tv_complaint.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_register.setVisibility(View.GONE);
		tv_forget_password.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		view4.setVisibility(View.GONE);

		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_company_mine, null);
		// ColorDrawable(0) is fully transparent, so only the content's own background shows.
		suggest_popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		suggest_popupWindow.setOutsideTouchable(true);
		suggest_popupWindow.setFocusable(true);
		suggest_popupWindow.setAnimationStyle(R.style.popupAnimationMineActivitystyle);
		suggest_popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Toggles the contact popup. With none created, it shows one centred on screen. If one is
	 * showing, it dismisses it and clears the field. If one exists but is no longer showing, for
	 * example after it was closed from outside, it builds a fresh window. Whenever a window is
	 * shown, the header phone icon and text are hidden.
	 */
	private void showPopup() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(tv_service_tel, Gravity.CENTER, 0, 0);
			popupWindow.update();
			iv_phone.setVisibility(View.GONE);
			tv_service_tel.setVisibility(View.GONE);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				iv_phone.setVisibility(View.VISIBLE);
				tv_service_tel.setVisibility(View.VISIBLE);
			} else {
				popupWindow = null;
				popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAtLocation(rl_service, Gravity.CENTER, 0, 0);
				popupWindow.update();
				iv_phone.setVisibility(View.GONE);
				tv_service_tel.setVisibility(View.GONE);
			}
		}
		// Set after each show. On any dismiss it restores the header entry with the same
		// precedence as initData: sales name first, then service number, otherwise hidden.
		if (popupWindow != null) {
			// 自定义回调处理
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
						iv_phone.setVisibility(View.VISIBLE);
						tv_service_tel.setVisibility(View.VISIBLE);
						tv_service_tel.setText(mApp.getUserInfo().salername);
					} else {
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
							iv_phone.setVisibility(View.VISIBLE);
							tv_service_tel.setVisibility(View.VISIBLE);
							tv_service_tel.setText(mApp.getUserInfo().servicetel);
						} else {
							iv_phone.setVisibility(View.GONE);
							tv_service_tel.setVisibility(View.GONE);
						}
					}
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the cached name at once, with authCompany winning over username;
		// GetCompanyInfoAsyncTask may replace it when the server reply arrives.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authCompany)) {
			tv_company_name.setText(mApp.getUserInfo().authCompany);
		} else {
			tv_company_name.setText(mApp.getUserInfo().username);
		}

		// Swaps in a new observer on each resume; deleting the old one first keeps the manager
		// from holding two observers for this screen.
		if(usInfoObserver == null){
			mApp.getUserInfoDataManager().addObserver(usInfoObserver = new UserInfoObserver());
		}else{
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			mApp.getUserInfoDataManager().addObserver(usInfoObserver = new UserInfoObserver());
		}
		mApp.getUserInfoDataManager().getSalerAndTeamInfo();
		mApp.getUserInfoDataManager().getAppDeptDetail();

		// Runs on the shared thread pool, so it is not queued behind other AsyncTasks on the
		// default serial executor.
		new GetCompanyInfoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		if (usInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			usInfoObserver = null;
		}
		super.onDestroy();
	}
	private class UserInfoObserver implements Observer {
		@Override
		public void update(Observable observable, Object o) {
			// Any notification from the data manager, whatever its argument, re-applies the
			// contact visibility rules.
			initData();
		}

	}
	/**
	 * A result code of 300 from the authentication screen, which was started with request 100,
	 * switches the badge to the confirmed state right away without waiting for the next refresh.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == 300) {
				tv_gotoconfirm.setVisibility(View.GONE);
				tv_isconfirm.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商家信息
	 * 
	 */
	private class GetCompanyInfoAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Parsed reply. Each resume creates a fresh task instance, so this starts null and stays
		 * null when parsing throws.
		 */
		CompanyInfoEntity result;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; Integer.parseInt needs a decimal
			// customerid such as "1024".
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				bcid = Integer.parseInt(mApp.getUserInfo().customerid);
			}
			if (!CompanyMineActivity.this.isFinishing()) {
				super.onPreExecute();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns null when building or sending the request throws, and onPostExecute reports
			// that as a network error.
			String stringPost = null;

			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				JSONObject jsonObject = new JSONObject();

				// The request is a form map: messagename selects the server operation, and json
				// carries bcid plus the two session tokens from UserInfo.
				jsonObject.put("bcid", bcid);
				jsonObject.put("sfut", mApp.getUserInfo().sfut_cookie);
				jsonObject.put("sfyt", mApp.getUserInfo().sfyt);
				pairs.put("messagename", "jjyqg_findDeptInfoJSON");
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
			// Skips UI work if the task was cancelled or the screen is closing.
			if (isCancelled() || CompanyMineActivity.this.isFinishing()) {
				return;
			}
			try {
				if (!StringUtils.isNullOrEmpty(resultStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(resultStr, CompanyInfoEntity.class);
				} else {
					result = null;
				}
			} catch (Exception e) {

			}
			// Three outcomes. Code "100" with data updates the shared UserInfo and the header; any
			// other code shows the server's message; no parsed reply shows a network error. Each
			// outcome resets the company name from authCompany, or from username when that is
			// empty.
			if (result != null) {
				if ("100".equals(result.getCode()) && result.getData() != null) {
					// Only certificationStatus 1 overwrites authCompany; otherwise the earlier
					// value stays and may still be shown.
					if (1 == result.getData().getCertificationStatus()) {
						mApp.getUserInfo().authCompany = result.getData().getCompanyName();
					}
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authCompany)) {
						tv_company_name.setText(mApp.getUserInfo().authCompany);
					} else {
						tv_company_name.setText(mApp.getUserInfo().username);
					}
					// photourl and passortmobilephone are written back to the shared UserInfo, so
					// later badge taps check the phone number the server returned.
					mApp.getUserInfo().photourl = result.getData().getLogo();
					if (!StringUtils.isNullOrEmpty(result.getData().getLogo())) {
						iv_icon_company.setIsRounded(true);
						iv_icon_company.setImage(result.getData().getLogo(), R.drawable.welcome_icon_person, 0);
					} else {
						// Without a logo, the default icon is cropped to a circle to match the
						// rounded remote image.
						iv_icon_company.setImageBitmap(ImageUtils.getCircleBitmap(BitmapFactory
								.decodeResource(AgentApp.getSelf().getResources(), R.drawable.welcome_icon_person)));
					}
					mApp.getUserInfo().passortmobilephone = result.getData().getPassportTelephone();
				} else {
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authCompany)) {
						tv_company_name.setText(mApp.getUserInfo().authCompany);
					} else {
						tv_company_name.setText(mApp.getUserInfo().username);
					}
					Utils.toast(CompanyMineActivity.this, result.getMessage());
				}
			} else {
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authCompany)) {
					tv_company_name.setText(mApp.getUserInfo().authCompany);
				} else {
					tv_company_name.setText(mApp.getUserInfo().username);
				}
				Utils.toast(CompanyMineActivity.this, "网络连接异常");
			}

		}
	}

	/**
	 * The confirm button opens BindPhoneActivity, passing the current UserInfo in a one-element
	 * list under "UserList" and "from" set to "1"; the cancel button only closes the dialog.
	 */
	private void alertBindPhoneDialog() {
		new AlertDialog.Builder(this).setTitle("绑定手机号").setMessage("您还未绑定手机号，请绑定手机号")
				.setPositiveButton("绑定手机号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CompanyMineActivity.this,
								BindPhoneActivity.class);
						ArrayList<UserInfo> list = new ArrayList<UserInfo>();
						list.add(mApp.getUserInfo());
						intent.putExtra("UserList", list);
						intent.putExtra("from", "1");
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
