/*
 * Shows the signed-in user's profile screen: name, city and project from the app's stored user
 * info, plus balance, red packet, score and star level fetched in the background, and links to
 * sub-screens. onCreate binds the views, starts the bidding fetch and then attaches click
 * handlers, while onResume refreshes the photo or, when no user info is stored, fetches it. The
 * screen and its tasks share state through mApp: fetched bidding info is stored there and later
 * passed as an extra to the wallet and score screens. A click opens another activity, switches
 * role and reopens the main tab screen, or runs a confirmed logout that calls the server before
 * returning to login.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.activity.MainTabActivity;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.ExitResult;
import solrinor.app.xfb.entity.IndexInfo;
import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.service.RemindService_XFB;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

public class MyActivity extends BaseActivity {

	private RemoteImageView riv_myphoto;
	private TextView tv_myname;
	private TextView tv_mycity;
	private TextView tv_myproject;

	private LinearLayout ll_myselfdata;
	/**
	 * Star views recoloured to the yellow drawable by GetBiddingAsy according to the user's score
	 * level.
	 */
	private ImageView iv_gray_star1;
	private ImageView iv_gray_star2;
	private ImageView iv_gray_star3;
	private ImageView iv_gray_star4;
	private ImageView iv_gray_star5;
	private ImageView iv_yellow_star1;
	private ImageView iv_yellow_star2;
	private ImageView iv_yellow_star3;
	private ImageView iv_yellow_star4;
	private ImageView iv_yellow_star5;
	private TextView tv_mycash_remain;
	private TextView tv_my_redpacket;
	private TextView tv_myjifen;
	private RelativeLayout rl_license_attest;
	private ImageView iv_license_attest;
	private RelativeLayout rl_my_moneypacket;
	private ImageView iv_my_moneypacket;
	private RelativeLayout rl_my_jifen;
	private ImageView iv_my_jifen;
	private RelativeLayout rl_my_store;
	private ImageView iv_my_store;
	private RelativeLayout rl_my_setting;
	private ImageView iv_my_setting;
	private LinearLayout ll_switch_role;
	private LinearLayout ll_exit;
	private TextView tv_switch_role;
	private TextView tv_exit;
	/**
	 * User info read from mApp on each onResume, or null when none is stored yet.
	 */
	private UserInfo u;
	private TextView tv_header_middle;
	private ScrollView sl_all;
	private LinearLayout ll_my;
	/**
	 * Logout confirmation dialog built in exit(); ExitTask dismisses it once the server replies.
	 */
	private SolvivoDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_activity_my);
		// The header title is set here, in code, to "我的".
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_middle.setText("我的");
		Analytics.showPageView("新房帮app-2.6.1-置业顾问  我的");
		
		// initView must run before the task starts and before listeners are registered, because
		// both use the view fields it assigns.
		initView();

		// Runs in the background; its onPostExecute fills the balance, red packet, score and star
		// views that initView has just bound.
		new GetBiddingAsy().execute();

        registerListener();
	}

	private void registerListener() {
		// The activity itself is the listener, so every click arrives in onClick and is routed by
		// view id.
		ll_myselfdata.setOnClickListener(this);
		rl_license_attest.setOnClickListener(this);
		rl_my_moneypacket.setOnClickListener(this);
		rl_my_jifen.setOnClickListener(this);
		rl_my_store.setOnClickListener(this);
		rl_my_setting.setOnClickListener(this);
		ll_switch_role.setOnClickListener(this);
		ll_exit.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Read again on every resume, so a photo changed on another screen shows when the user
		 // comes back.
		 u = mApp.getUserInfo_Xfb();
		if (u != null) {
			if (!StringUtils.isNullOrEmpty(u.license_url)) {
				// The photo is replaced only when a URL exists; otherwise the view keeps the
				// default image.
				riv_myphoto.setNewImage(u.license_url,
						R.drawable.xfb_user_default, true);
			}
		} else {
			// With no stored user info, IndexAsy fetches it from the server and copies the fields
			// into mApp.
			new IndexAsy().execute("169.aspx");
		}

	}

	private void initView() {
		sl_all=(ScrollView)findViewById(R.id.sl_all);
		// Scrolling to the top and giving focus to the outer layout makes the screen open at its
		// top.
		sl_all.smoothScrollTo(0,0);
		
	    ll_my=(LinearLayout)findViewById(R.id.ll_my);
	    ll_my.setFocusable(true);
	    ll_my.setFocusableInTouchMode(true);
	    ll_my.requestFocus();

		riv_myphoto = (RemoteImageView) findViewById(R.id.riv_myphoto);
		tv_myname = (TextView) findViewById(R.id.tv_myname);
		// Name, city and project come straight from the stored user info, with no fetch.
		tv_myname.setText(mApp.getUserInfo_Xfb().username);
		tv_mycity = (TextView) findViewById(R.id.tv_mycity);
		tv_mycity.setText(mApp.getUserInfo_Xfb().city);
		tv_myproject = (TextView) findViewById(R.id.tv_myproject);
		tv_myproject.setText(mApp.getUserInfo_Xfb().projname);

		ll_myselfdata = (LinearLayout) findViewById(R.id.ll_myselfdata);

		iv_gray_star1 = (ImageView) findViewById(R.id.iv_gray_star1);
		iv_gray_star2 = (ImageView) findViewById(R.id.iv_gray_star2);
		iv_gray_star3 = (ImageView) findViewById(R.id.iv_gray_star3);
		iv_gray_star4 = (ImageView) findViewById(R.id.iv_gray_star4);
		iv_gray_star5 = (ImageView) findViewById(R.id.iv_gray_star5);


		tv_mycash_remain = (TextView) findViewById(R.id.tv_mycash_remain);
		tv_my_redpacket = (TextView) findViewById(R.id.tv_my_redpacket);
		tv_myjifen = (TextView) findViewById(R.id.tv_myjifen);
		rl_license_attest = (RelativeLayout) findViewById(R.id.rl_license_attest);
		iv_license_attest = (ImageView) findViewById(R.id.iv_license_attest);
		rl_my_moneypacket = (RelativeLayout) findViewById(R.id.rl_my_moneypacket);
		iv_my_moneypacket = (ImageView) findViewById(R.id.iv_my_moneypacket);
		rl_my_jifen = (RelativeLayout) findViewById(R.id.rl_my_jifen);
		iv_my_jifen = (ImageView) findViewById(R.id.iv_my_jifen);
		rl_my_store = (RelativeLayout) findViewById(R.id.rl_my_store);
		iv_my_store = (ImageView) findViewById(R.id.iv_my_store);
		rl_my_setting = (RelativeLayout) findViewById(R.id.rl_my_setting);
		iv_my_setting = (ImageView) findViewById(R.id.iv_my_setting);
		ll_switch_role = (LinearLayout) findViewById(R.id.ll_switch_role);
		ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		
		tv_switch_role = (TextView) findViewById(R.id.tv_switch_role);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		
		// 判断切换角色的合法性
		UserInfoDbManager mUserInfoDbManager = new UserInfoDbManager(mContext);
		// Stored user records are looked up by the current username, and only the first record's
		// role names decide whether role switching is offered.
		ArrayList<com.solvivo.agent.entity.UserInfo> userInfoList = mUserInfoDbManager.getAllUserInfo(mApp.getUserInfo_Xfb().username);
		if(userInfoList!=null && userInfoList.size()>0){
			com.solvivo.agent.entity.UserInfo userinfo_role= userInfoList.get(0);
			if(userinfo_role!=null && !StringUtils.isNullOrEmpty(userinfo_role.rolenames)){
				// Any role names containing "经纪人," pass, which includes both exact strings; when
				// this test fails the switch row keeps the visibility set in the layout.
				if("经纪人,搜房顾问".equals(userinfo_role.rolenames) || "经纪人,普通置业顾问".equals(userinfo_role.rolenames)||userinfo_role.rolenames.contains("经纪人,")){
					ll_switch_role.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ll_myselfdata:
			Analytics.trackEvent("新房帮app-2.6.1-首页侧边栏", "点击", "我的资料");
			Intent intent = new Intent(mContext,UserInfoNewActivity.class);
			startActivity(intent);
			break;	
		case R.id.rl_license_attest:
			Analytics.trackEvent("新房帮app-2.6.1-首页侧边栏", "点击", "身份认证");
			intent =new Intent(mContext,AttestStatusActivity.class);
			startActivity(intent);

			break;
		case R.id.rl_my_moneypacket:
			Analytics.trackEvent("新房帮app-2.6.1-首页侧边栏", "点击", "我的钱包");
			intent =new Intent(mContext,MyWalletActivity.class);
			// Passes whatever bidding info mApp holds when the row is clicked; it is the value
			// GetBiddingAsy stored, if that task has already finished.
			intent.putExtra("biddinginfo",mApp.getBiddingInfo());
			startActivity(intent);
			break;
		case R.id.rl_my_jifen:
			Analytics.trackEvent("新房帮app-2.6.1-首页侧边栏", "点击", "我的积分");
			intent =new Intent(mContext,MyScoreActivity.class);
			intent.putExtra("biddinginfo",mApp.getBiddingInfo());
			startActivity(intent);

			break;
		case R.id.rl_my_store:
			Analytics.trackEvent("新房帮app-2.6.1-首页侧边栏", "点击", "我的收藏");
			intent =new Intent(mContext,MyCollectionPageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my_setting:
			Analytics.trackEvent("新房帮app-2.6.1-首页侧边栏", "点击", "设置");
			intent =new Intent(mContext,MoreActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_switch_role:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "角色切换");
			// Chat, the remind service and the chat service are stopped first, so nothing tied to
			// the current role keeps running while the role flag changes.
			AgentApp.getSelf().chatExit_Xfb();
			stopService(new Intent(mContext, RemindService_XFB.class));
			mApp.stopChatService(mApp);
            mApp.setLogined(false, "index");
            // Marks the current role as "2" and copies the photo URL, then stores the user info
            // again before the chat service restarts under it.
            mApp.getUserInfo().rolenamesnow="2";
            mApp.getUserInfo().photourl=mApp.getUserInfo_Xfb().license_url;
            mApp.addUserInfo(mApp.getUserInfo());
            mApp.startChatService(mApp);
            
            startActivity(new Intent(mContext,MainTabActivity.class));
            // Finishing this screen keeps the user from going back into it with the old role.
            finish();
			break;
		case R.id.ll_exit:
			Analytics.trackEvent("新房帮app-2.6.1-设置", "点击", "退出登录");
			exit();
			break;
		default:
			break;
		}
	}

	/**
	 * Only builds and shows the confirmation; the logout itself runs in ExitTask when the positive
	 * button is pressed.
	 */
	public void exit() {
		dialog = new SolvivoDialog.Builder(this)
				.setTitle("提示")
				.setMessage("退出登录，将会收不到网友消息、通知以及提醒，您确认退出？")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Analytics.trackEvent("新房帮app-2.6.1-菜单页", "点击",
										"退出确定");
								// The endpoint name is passed as the task argument and becomes
								// params[0] in doInBackground.
								new ExitTask().execute("53.aspx");
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();


	}


	/**
	 * Fetches bidding data for the current user and bound project, then shows money, red packet
	 * and score details and the star level.
	 */
	class GetBiddingAsy extends AsyncTask<Void, Void, BiddingInfo> {
		@Override
		protected BiddingInfo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			BiddingInfo bn = null;

			try {

				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				// Any exception, such as a network or parse error, is printed and leaves bn null,
				// which onPostExecute skips.
				bn = HttpApi.getBeanByPullXml("120.aspx", map,
						BiddingInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bn;
		}

		protected void onPostExecute(BiddingInfo result) {
			super.onPostExecute(result);

			// Only a non-null result whose result field equals "5200" is used; any other reply
			// leaves the views as they are.
			if (result == null || !result.result.equals("5200")) {
			} else {

				// Stored in mApp so the wallet and score screens get it as the "biddinginfo"
				// extra.
				mApp.setBiddingInfo(result);
				if (!StringUtils.isNullOrEmpty(result.myinfo_avaliable_money)) {
					tv_mycash_remain.setText(result.myinfo_avaliable_money);
				}
				if (!StringUtils
						.isNullOrEmpty(result.myinfo_avaliable_money_hb)) {
					tv_my_redpacket.setText(result.myinfo_avaliable_money_hb);
				}

				if (!StringUtils.isNullOrEmpty(result.myinfo_score_all)) {
					UserInfo userinfo = mApp.getUserInfo_Xfb();
					if (userinfo != null) {
						// The fetched total score is written into the shared user info before the
						// check below, so it is saved even when that check returns early.
						userinfo.score = result.myinfo_score_all;
					}
					// Photo, stars and score text are updated only when passportResultCode is
					// exactly "1".
					if(userinfo==null || StringUtils.isNullOrEmpty(userinfo.passportResultCode) || !"1".equals(userinfo.passportResultCode)){
						return;
					}
					if (!StringUtils.isNullOrEmpty(userinfo.license_url)) {
						riv_myphoto.setNewImage(userinfo.license_url,
								R.drawable.xfb_user_default, true);
					}
					if (!StringUtils.isNullOrEmpty(userinfo.realname)) {
					}
					if (!StringUtils.isNullOrEmpty(userinfo.city)) {
					}
					UtilsLog.i("tag", "====" + userinfo.scorelevel);
					// Each level switches the first N gray stars to the yellow drawable. For
					// example, level "3" recolours stars 1 to 3 and leaves 4 and 5 unchanged. Any
					// value other than "1" to "5" changes none.
					if (!StringUtils.isNullOrEmpty(userinfo.scorelevel)) {
						if (userinfo.scorelevel.equals("5")) {
							iv_gray_star1.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star2.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star3.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star4.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star5.setImageResource(R.drawable.xfb_yellow_star);
						}
						if (userinfo.scorelevel.equals("4")) {
							iv_gray_star1.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star2.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star3.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star4.setImageResource(R.drawable.xfb_yellow_star);
						}
						if (userinfo.scorelevel.equals("3")) {
							iv_gray_star1.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star2.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star3.setImageResource(R.drawable.xfb_yellow_star);
						}
						if (userinfo.scorelevel.equals("2")) {
							iv_gray_star1.setImageResource(R.drawable.xfb_yellow_star);
							iv_gray_star2.setImageResource(R.drawable.xfb_yellow_star);
						}
						if (userinfo.scorelevel.equals("1")) {
							iv_gray_star1.setImageResource(R.drawable.xfb_yellow_star);
						}
					}
					if (!StringUtils.isNullOrEmpty(userinfo.projname)) {
					}
					if (!StringUtils.isNullOrEmpty(userinfo.score)) {
						tv_myjifen.setText(userinfo.score);
					}

				}

			}

		}
	}

	/**
	 * 退出的异步类
	 */
	private class ExitTask extends AsyncTask<String, Void, ExitResult> {

		Dialog dialog1 = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog1 = Utils.showProcessDialog_XFB(mContext, "正在退出...");
			// Dismissing the progress dialog, for example with the back key, cancels the task so a
			// result is not handled after the user has given up.
			dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ExitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ExitResult doInBackground(String... params) {
			ExitResult exitResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				// Any exception is printed and leaves exitResult null, which onPostExecute reports
				// as a network failure.
				exitResult = HttpApi.getBeanByPullXml(params[0], map, ExitResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return exitResult;
		}

		@Override
		protected void onPostExecute(ExitResult result) {
			super.onPostExecute(result);

			// A null result and any result other than "100" both close the two dialogs and show
			// the same retry message.
			if (result == null) {
				dialog.dismiss();
				dialog1.dismiss();
				Utils.toast(MyActivity.this.mContext, "网络连接异常，退出登录失败，请重试");
			} else if ("100".equals(result.result)) {
				// The logout steps run only when both dialogs exist.
				if (dialog != null && dialog1 != null) {
					dialog.dismiss();
					dialog1.dismiss();
					AgentApp.getSelf().chatExit_Xfb();
					stopService(new Intent(mContext, RemindService_XFB.class));
					// setLogined(false) runs 500 ms later on this thread's looper.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mApp.setLogined(false);
						}
					}, 500);
					try {
						// Failures in the analytics dispatch and in saving login info are
						// swallowed so they cannot stop the move to the login screen.
						Analytics.dispatch();
					} catch (Exception e) {
					}
					try {
						// Saves the username, password and photo URL with the last argument false.
						mApp.getSettingManager().saveLoginInfo(
								mApp.getUserInfo().username,
								mApp.getUserInfo().nomd5password,
								mApp.getUserInfo_Xfb().license_url, false);
					} catch (Exception e) {
					}
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
				}
			} else {
				dialog.dismiss();
				dialog1.dismiss();
				Utils.toast(mContext,"网络连接异常，退出登录失败，请重试");
			}
		}
	}

	/**
	 * Fetches the user's profile fields from the server, sending the user id only when user info
	 * is stored.
	 */
	class IndexAsy extends AsyncTask<String, Void, IndexInfo> {

		@Override
		protected IndexInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			IndexInfo indexInfo = null;
			try {
				if (mApp.getUserInfo_Xfb() != null) {
					map.put("userid", mApp.getUserInfo_Xfb().userid);
				}
				indexInfo = HttpApi.getBeanByPullXml(params[0], map, IndexInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return indexInfo;
		}

		@Override
		protected void onPostExecute(IndexInfo u) {
			// On a non-null reply, realname, username, score, license URL, approval fields, user
			// type and channel are copied into the stored user info, and the object is saved back
			// to mApp.
			if (u != null) {
				UserInfo userinfo = mApp.getUserInfo_Xfb();
				userinfo.realname = u.realname;
				userinfo.username = u.username;
				userinfo.score = u.wallet_info_score;
				userinfo.license_url = u.license_url;
				userinfo.isApproved = u.NewisApproved;
				userinfo.xfbUserType = u.xfbUserType;
				userinfo.xfbUserTypeCn = u.xfbUserTypeCn;
				userinfo.approveStatus = u.approveStatus;
				userinfo.guwen_channel = u.guwen_channel;
				mApp.setUserInfo_Xfb(userinfo);
			}
			super.onPostExecute(u);
		}

	}
}
