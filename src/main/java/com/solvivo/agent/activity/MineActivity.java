/*
 * Shows the signed-in agent's profile page, filling its header views from mApp.getUserInfo() and
 * refreshing them whenever the user-info data manager notifies its observers. Each resume
 * re-registers the observer, asks the manager to reload the agent detail, and starts a background
 * task that fetches and shows the wallet balance. Clicks are dispatched by view id, and each
 * handled id logs an analytics event before opening another screen. A photo changed on the profile
 * screen comes back through onActivityResult under request code 200.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页我的界面
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_my_suit;
	private LinearLayout ll_server_advisor_right;
	private RelativeLayout rl_my_comment;
	private RelativeLayout rl_my_account;
	private RelativeLayout rl_settings;
	private RelativeLayout ll_information;
	private RelativeLayout rl_my_wallet;
	private RelativeLayout rl_my_point;
	private RelativeLayout rl_my_attestation;
	private TextView tv_agentname, tv_agentid, tv_belong_company, tv_belong_mendian;
	private RemoteImageView iv_photo;
	private TextView tv_header_middle;
	private TextView tv_name, tv_phone, tv_my_wallet;
	/**
	 * Kept in a field so the same instance can later be removed from the data manager; it is
	 * replaced on every resume.
	 */
	private UserInfoObserver usInfoObserver;
	private Float mMoney_cash;
	private Float mMoney_cgiven;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_solvivo_agent);
		// initViews must run first because setDatas and registerListeners dereference the view
		// fields it assigns.
		initViews();
		setDatas();
		registerListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the old observer before adding a new one keeps a single observer from this
		// activity registered; without it, each resume would add another instance and setDatas
		// would run once per instance on every notification.
		if (usInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			usInfoObserver = new UserInfoObserver();
			mApp.getUserInfoDataManager().addObserver(usInfoObserver);
		} else {
			usInfoObserver = new UserInfoObserver();
			mApp.getUserInfoDataManager().addObserver(usInfoObserver);
		}
		// Requests a reload of agent detail; when the manager notifies, UserInfoObserver reruns
		// setDatas with the fresh values.
		mApp.getUserInfoDataManager().updateAgentDetailSingle();
		// A new task is started on every resume and earlier ones are not cancelled; the thread
		// pool executor lets it run alongside other AsyncTasks instead of queuing on the serial
		// default.
		new GetAgentAccountBalanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the manager from holding and calling back into a destroyed
		// activity.
		if (usInfoObserver != null) {
			mApp.getUserInfoDataManager().deleteObserver(usInfoObserver);
			usInfoObserver = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		rl_my_suit = (RelativeLayout) findViewById(R.id.rl_my_suit);
		ll_server_advisor_right = (LinearLayout) findViewById(R.id.ll_server_advisor_right);
		rl_my_comment = (RelativeLayout) findViewById(R.id.rl_my_comment);
		rl_my_account = (RelativeLayout) findViewById(R.id.rl_my_account);
		rl_my_attestation = (RelativeLayout) findViewById(R.id.rl_my_attestation);
		rl_settings = (RelativeLayout) findViewById(R.id.rl_settings);
		ll_information = (RelativeLayout) findViewById(R.id.ll_information);
		tv_agentname = (TextView) findViewById(R.id.tv_agentname);
		tv_agentid = (TextView) findViewById(R.id.tv_agentid);
		tv_belong_company = (TextView) findViewById(R.id.tv_belong_company);
		tv_belong_mendian = (TextView) findViewById(R.id.tv_belong_mendian);
		iv_photo = (RemoteImageView) findViewById(R.id.iv_photo);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_my_point = (RelativeLayout) findViewById(R.id.rl_my_point);
		rl_my_wallet = (RelativeLayout) findViewById(R.id.rl_my_wallet);
		tv_my_wallet = (TextView) findViewById(R.id.tv_my_wallet);
	}

	private void setDatas() {
		tv_header_middle.setText("我的");
		tv_agentname.setText(mApp.getUserInfo().agentname + "  (" + mApp.getUserInfo().username + ")");
		tv_agentid.setText("ID:" + mApp.getUserInfo().agentid);
		tv_belong_company.setText("");
		// Null or empty shows 暂无; names of 11 or more characters keep the first 10 plus an
		// ellipsis, so a 12-character name shows 10 characters and "...", while a 10-character
		// name shows in full.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname))
			tv_belong_company.setText("暂无");
		else if (mApp.getUserInfo().companyname.length() < 11)
			tv_belong_company.setText(mApp.getUserInfo().companyname);
		else
			tv_belong_company.setText(mApp.getUserInfo().companyname.substring(0, 10) + "...");
		tv_belong_mendian.setText("");
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().mendianname))
			tv_belong_mendian.setText("暂无");
		else if (mApp.getUserInfo().mendianname.length() < 11)
			tv_belong_mendian.setText(mApp.getUserInfo().mendianname);
		else
			tv_belong_mendian.setText(mApp.getUserInfo().mendianname.substring(0, 10) + "...");
		// When no photo URL is set, the fallback bitmap is rounded by ImageUtils.getCircleBitmap
		// rather than by the view.
		iv_photo.setIsRounded(true);
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().photourl)) {
			iv_photo.setIsRounded(true);
			iv_photo.setImage(mApp.getUserInfo().photourl, R.drawable.agent_icon, 0.0F);
		} else {
			iv_photo.setImageBitmap(ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf()
					.getResources(), R.drawable.agent_icon)));
		}

		// Each setDatas call starts with the advisor row not clickable and re-enables it only when
		// the saler has an IM username, which the chat click needs.
		ll_server_advisor_right.setClickable(false);
		// Three cases: no saler name and no service phone clears both fields; only a service phone
		// hides the name and shows servicetel; a saler name shows it with salertel as the phone,
		// so servicetel is not shown then.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			tv_name.setText("");
			tv_phone.setText("");
		} else if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			tv_name.setText("");
			tv_name.setVisibility(View.GONE);
			tv_phone.setText(mApp.getUserInfo().servicetel);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)) {
			tv_name.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salerimusername)) {
				// Only the exact string "1" counts as online; null or any other value shows the
				// offline tag.
				if ("1".equals(mApp.getUserInfo().salerisonline))
					tv_name.setText(mApp.getUserInfo().salername + "[在线]");
				else
					tv_name.setText(mApp.getUserInfo().salername + "[离线]");
				ll_server_advisor_right.setClickable(true);
			} else
				tv_name.setText(mApp.getUserInfo().salername);
			tv_phone.setText(mApp.getUserInfo().salertel);
		}
	}

	private void registerListeners() {
		rl_my_suit.setOnClickListener(this);
		ll_server_advisor_right.setOnClickListener(this);
		rl_my_comment.setOnClickListener(this);
		rl_my_account.setOnClickListener(this);
		rl_my_attestation.setOnClickListener(this);
		rl_settings.setOnClickListener(this);
		ll_information.setOnClickListener(this);
		rl_my_wallet.setOnClickListener(this);
		rl_my_point.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_information: // 头像
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-我的页", "点击", "个人资料栏");
			Intent headerintent = new Intent(MineActivity.this, MyMessageActivity.class);
			// Request code 200 is the one onActivityResult checks to pick up the new photo.
			startActivityForResult(headerintent, 200);
			break;
		case R.id.rl_my_suit:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-我的页", "点击", "我的套餐");
			// Only the exact string "true" opens PortsInfosActivity; null or any other value opens
			// PortsInfoActivity.
			if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
				startActivity(new Intent(MineActivity.this, PortsInfosActivity.class));
			} else {
				startActivity(new Intent(MineActivity.this, PortsInfoActivity.class));
			}
			break;
		case R.id.rl_my_attestation:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-我的页", "点击", "我的认证");
			startActivity(new Intent(MineActivity.this, MyOwnAttestationActivity.class));
			break;
		case R.id.rl_my_wallet:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-的页", "点击", "跳转到我的钱包页面");
			Intent intent_my_wallet = new Intent(MineActivity.this, MineWalletActivity.class);
			startActivity(intent_my_wallet);
			break;
		case R.id.rl_my_point:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-的页", "点击", "跳转到我的积分页面");
			Intent intent_my_point = new Intent(MineActivity.this, WalletPointActivity.class);
			startActivity(intent_my_point);
			break;
		case R.id.ll_server_advisor_right:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-我的页", "点击", "跳转到聊天窗口");
			Intent intent_bottom = new Intent(MineActivity.this, ChatActivity.class);
			// The chat extra is built from the saler's IM username, which setDatas requires to be
			// non-empty before enabling this row.
			intent_bottom.putExtra("chat",
					Tools.getJumpChat(mApp.getUserInfo().salerimusername, mApp.getUserInfo().salername));
			intent_bottom.putExtra("nickname", mApp.getUserInfo().salername);
			startActivity(intent_bottom);
			break;
		case R.id.rl_my_comment:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-我的页", "点击", "我的评价");
			Intent wapintent1 = new Intent(mContext, BangBrowserActivity.class);
			// If GBK encoding is unavailable, the exception is only printed and citynew stays
			// null, which string concatenation writes into the URL as the text null.
			String citynew = null;
			try {
				citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The page URL carries the agent id, GBK-encoded city, device model and app version
			// from Apn, and the current coordinates from UtilsVar; BangBrowserActivity receives it
			// in the wapUrl extra.
			String waPurl1 = "http://a.wap.agentsite.example/wapredirect.aspx?" + "wapurl=Evaluation/EvaluationList" + "&agentid="
					+ mApp.getUserInfo().agentid + "&city=" + citynew + "&os=android&vrn=" + Apn.model + "&ver="
					+ Apn.version + "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y;
			wapintent1.putExtra("wapUrl", waPurl1);
			wapintent1.putExtra("title", "我的评价");
			startActivity(wapintent1);
			break;
		case R.id.rl_settings: // 设置
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-列表-我的页", "点击", "设置");
			startActivity(new Intent(this, SetActivity.class));
			break;
		default:
			break;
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
		case 200:
			if (resultCode == RESULT_OK) {
				// Reads the new photo path from the userphoto extra of the returned intent; any
				// other result code leaves the current image.
				String userPhotoPath = data.getExtras().getString("userphoto");
				iv_photo.setIsRounded(true);
				iv_photo.setImage(userPhotoPath);
			}
			break;
		}
	}

	/**
	 * Every notification rebinds all header views from the current user info, so the page reflects
	 * whatever the manager last loaded.
	 */
	private class UserInfoObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			setDatas();
		}

	}

	/**
	 * 
	 * 获取代理人账户余额
	 * 
	 */
	private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, MyWallet> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a placeholder until the balance arrives or the request fails.
			tv_my_wallet.setText("--");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected MyWallet doInBackground(Void... params) {
			// Stays null if building the request or calling the API throws, and onPostExecute then
			// shows an empty balance.
			MyWallet walletdata = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				// messagename selects the server operation; agentid, city and verifyCode identify
				// the agent, and the reply is mapped into a MyWallet bean.
				param.put("messagename", "getAgentAccountBalance");
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("city", mApp.getUserInfo().city);
				param.put("verifyCode", mApp.getUserInfo().verifycode);
				walletdata = AgentApi.getBeanByPullXml(param, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return walletdata;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			// A cancelled task leaves the text untouched instead of overwriting it.
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				// Only result "1" is success; any other code blanks the balance and toasts the
				// server's message.
				if ("1".equals(result.result)) {
					// Both amounts must be present, although only money_cash is displayed;
					// BigDecimal keeps the server's decimal text as given, so "12.50" shows as
					// 12.50房币.
					if (StringUtils.isNullOrEmpty(result.money_cash) || StringUtils.isNullOrEmpty(result.money_cgiven)) {
						tv_my_wallet.setText("");
					} else {
						BigDecimal mMoney_cash = new BigDecimal(result.money_cash);
						tv_my_wallet.setText(mMoney_cash + "房币");
					}
				} else {
					tv_my_wallet.setText("");
					Utils.toast(MineActivity.this, result.message);
				}
			} else {
				tv_my_wallet.setText("");
			}
		}

	}
}
