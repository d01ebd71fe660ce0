/*
 * Hosts two tabbed invite screens and a bottom share sheet that sends an invite through a shared
 * helper, SMS, email or the clipboard. onCreate binds the views, restores the copy-code hint state
 * and adds one tab per embedded activity. The two tab labels switch the visible tab and set
 * keycode, which every share handler reads to choose the message. Tapping the share label fills
 * urlshare, sharetext and code for the current tab, then toggles the popup whose icons send those
 * fields. A background task started on each resume fills inviteCode, which only the peer-tab
 * messages append.
 */
package solrinor.app.xfb.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.InviteCodeInfo;
import solrinor.app.xfb.net.HttpApi;

public class InviteTabActivity extends TabActivity implements View.OnClickListener {
	private TabHost inviteHost;
	private TextView tv_partner;
	private TextView tv_netfriends;
	private Button btn_share_tonghang;
	private Button btn_share_netfriends;
	private ImageView iv_copycode;
	private FrameLayout fl_share_invite_pop_bg;
	private RelativeLayout rl_invite_all;
	private LinearLayout ll_invite_left;
	private TextView tv_invite_share;
	private Button btn_cancel_share;
	private ImageView iv_wechat_friends;
	private ImageView iv_wechat_friends_circle;
	private ImageView iv_sms;
	private ImageView iv_copy;
	private ImageView iv_email;
	private View shareView;
	private View shareinviteView;
	/**
	 * Starts empty and is replaced only by a successful fetch; the peer-tab messages append it as
	 * is, so before a fetch succeeds they end with the label and nothing after it.
	 */
	private String inviteCode = "";
	public static final String TAB_PARTNER = "tab_partner";
	public static final String TAB_NETFRIENDS = "tab_netfriends";

	private PopupWindow popupWindow;
	/**
	 * Indexes 3 and 4 hold the same package string; the share handlers tell them apart by
	 * appending ";3" or ";4", while index 5 is passed bare.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };
	/**
	 * urlshare, sharetext and code are set only when the share label is tapped, just before the
	 * popup opens; the share icons exist only inside that popup, so they always see the values of
	 * the tab that was current when it opened.
	 */
	private String urlshare;
	private String sharetext;
	private String code = "";
	/**
	 * Mirrors the selected tab: "tonghang" for the peer tab, which is added first and so shown
	 * initially, and "netfriends" for the other. The email, SMS and helper-based share branches
	 * test it with equals, so any other value makes those icons send nothing before dismissing.
	 */
	private String keycode = "tonghang";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_invite_tab);
		// initView must run first, because initDate and setHintView dereference the views it looks
		// up.
		initView();
		initDate();
		setHintView();
		Analytics.showPageView("新房帮app-2.6.1-邀请页");
		inviteHost = getTabHost();
		// Each tag doubles as the indicator text; switching is driven by tv_partner and
		// tv_netfriends, which select the tab by these same tags.
		inviteHost.addTab(inviteHost.newTabSpec(TAB_PARTNER)
				.setIndicator(TAB_PARTNER)
				.setContent(new Intent(this, InviteActivity.class)));
		inviteHost.addTab(inviteHost.newTabSpec(TAB_NETFRIENDS)
				.setIndicator(TAB_NETFRIENDS)
				.setContent(new Intent(this, NetfriendsActivity.class)));
	}

	/**
	 * 设置复制邀请码是否有提示功能
	 */
	private void setHintView() {
		// Returning true consumes the first touch; it hides the hint and persists the flag, so
		// setHintView keeps the hint hidden on later launches.
		iv_copycode.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_copycode.setVisibility(View.GONE);
				setIsHintView();
				return true;
			}
		});
		SharedPreferences sharedPreferences = getSharedPreferences("hint",
				Context.MODE_APPEND);
		// A missing key defaults to true, so the hint shows on first launch until the flag is
		// written as false.
		boolean isCopyCodeHint = sharedPreferences.getBoolean("isCopyCodeHint",
				true);
		if (!isCopyCodeHint) {
			iv_copycode.setVisibility(View.GONE);
		} else {
			iv_copycode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关于设置某些提示是否要显示
	 */
	private void setIsHintView() {
		SharedPreferences sharedPreferences = getSharedPreferences("hint",
				Context.MODE_APPEND);
		boolean isCopyCodeHint = sharedPreferences.getBoolean("isCopyCodeHint",
				true);
		// Writes only while the flag is still true, so repeated touches do not rewrite the
		// preference; commit writes synchronously before returning.
		if (isCopyCodeHint) {
			iv_copycode.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isCopyCodeHint", false);
			editor.commit();
		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initDate() {
		tv_partner
				.setBackgroundResource(R.drawable.xfb_iv_score_selected);
	}

	/**
	 * 找到控件ID
	 */
	private void initView() {
		tv_partner = (TextView) findViewById(R.id.tv_partner);
		tv_netfriends = (TextView) findViewById(R.id.tv_netfriends);
		ll_invite_left = (LinearLayout) findViewById(R.id.ll_invite_left);
		tv_invite_share = (TextView) findViewById(R.id.tv_invite_share);
		shareView = LayoutInflater.from(this).inflate(R.layout.xfb_invite_share,
				null);
		btn_share_tonghang = (Button) shareView
				.findViewById(R.id.btn_share_tonghang);
		btn_share_netfriends = (Button) shareView
				.findViewById(R.id.btn_share_netfriends);
		shareinviteView = LayoutInflater.from(this).inflate(
				R.layout.xfb_shop_recommend_share, null);
		rl_invite_all = (RelativeLayout) findViewById(R.id.rl_invite_all);
		fl_share_invite_pop_bg = (FrameLayout) findViewById(R.id.fl_share_invite_pop_bg);
		btn_cancel_share = (Button) shareinviteView
				.findViewById(R.id.btn_cancel_share);
		iv_wechat_friends = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends_circle);
		iv_sms = (ImageView) shareinviteView.findViewById(R.id.iv_sms);
		iv_copy = (ImageView) shareinviteView.findViewById(R.id.iv_copy);
		iv_email = (ImageView) shareinviteView.findViewById(R.id.iv_email);
		iv_copycode = (ImageView) findViewById(R.id.iv_copycode);
		tv_partner.setOnClickListener(this);
		ll_invite_left.setOnClickListener(this);
		tv_netfriends.setOnClickListener(this);
		tv_invite_share.setOnClickListener(this);
		btn_share_tonghang.setOnClickListener(this);
		btn_share_netfriends.setOnClickListener(this);
		btn_cancel_share.setOnClickListener(this);
		iv_wechat_friends.setOnClickListener(this);
		iv_wechat_friends_circle.setOnClickListener(this);
		iv_sms.setOnClickListener(this);
		iv_copy.setOnClickListener(this);
		iv_email.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The invite code is fetched again on every resume, so inviteCode stays empty until the
		// first request returns with result "5000"; shares sent before then carry no code.
		new GetInvitecodeAsy().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Email and SMS carry the whole invite as message text: the peer tab appends " 邀请码" and
		// inviteCode, the other tab sends sharetext plus urlshare alone.
		case R.id.iv_email:// 通过邮箱分享
			if ("tonghang".equals(keycode)) {
				IntentUtils.sendEmail(this, "", sharetext + urlshare
						+ " 邀请码" + inviteCode, "");
			} else if ("netfriends".equals(keycode)) {
				IntentUtils.sendEmail(this, "", sharetext + urlshare, "");
			}
			popupWindow.dismiss();
			break;
		case R.id.ll_invite_left:// 返回
			finish();
			break;
		case R.id.tv_invite_share:// 弹出popupWindow分享
			if ("tonghang".equals(keycode)) {//邀请同行
				Analytics.trackEvent("新房帮app-2.6.1-邀请", "点击", "分享");
				// The peer tab uses a fixed code string, while the other tab builds code by
				// inserting the current user's userid into a query string, so that value differs
				// per user.
				urlshare = "https://download.example/app/qrcode.png";
				sharetext = "搜房帮下载邀请";
				code = "solrinor";
				showSharePop();
			} else if ("netfriends".equals(keycode)) {//邀请网友
				Analytics.trackEvent("新房帮app-2.6.1-邀请", "点击", "分享");
				urlshare = NetfriendsActivity.url;
				sharetext = "房天下下载邀请";
				code = "http://qrcode.example/qrcode.php?url=http%3A%2F%2Fwww.site.example%2Finvite%2Finterface_inv_cli.php%3Fuserid%3D"
						+ AgentApp.getSelf().getUserInfo_Xfb().userid + "&type=newhouse&resize=200";
				showSharePop();
			}
			break;
		case R.id.tv_partner: // 同行切换
			Analytics.trackEvent("新房帮app-2.6.1-邀请", "点击", "邀请同行");
			// keycode is updated together with the tab, so the next share builds the message for
			// the tab now shown.
			inviteHost.setCurrentTabByTag(TAB_PARTNER);
			tv_partner
					.setBackgroundResource(R.drawable.xfb_btn_score_selected);
			tv_netfriends
					.setBackgroundResource(R.drawable.xfb_btn_score_unselect);
			tv_partner.setTextColor(getResources().getColor(
					R.color.item_text_color));
			tv_netfriends.setTextColor(getResources().getColor(
					R.color.black_other));
			keycode="tonghang";
			break;
		case R.id.tv_netfriends: // 网友切换
			Analytics.trackEvent("新房帮app-2.6.1-邀请", "点击", "邀请网友");
			inviteHost.setCurrentTabByTag(TAB_NETFRIENDS);
			tv_netfriends
					.setBackgroundResource(R.drawable.xfb_btn_score_selected1);
			tv_partner
					.setBackgroundResource(R.drawable.xfb_btn_score_unselect1);
			tv_netfriends.setTextColor(getResources().getColor(
					R.color.item_text_color));
			tv_partner.setTextColor(getResources().getColor(
					R.color.black_other));
			keycode="netfriends";
			break;
		case R.id.iv_wechat_friends:// 微信好友分享
			if ("tonghang".equals(keycode)) {//同行微信好友
				// shareUtil gets the target as package plus ";3" or ";4"; the peer tab fills the
				// fourth argument with the invite-code label, the other tab leaves it empty.
				IntentUtils.shareUtil(this, packageNames[3] + ";3", sharetext,
						"邀请码" + inviteCode, code, urlshare);
			} else if ("netfriends".equals(keycode)) {
				IntentUtils
						.shareUtil(this, packageNames[3] + ";3", sharetext,
								"", code, urlshare);
			}
			popupWindow.dismiss();
			break;
		case R.id.iv_wechat_friends_circle:// 通过微信朋友圈分享
			if ("tonghang".equals(keycode)) {
				
				IntentUtils.shareUtil(this, packageNames[4] + ";4", sharetext,
						"邀请码" + inviteCode, code, urlshare);
			} else if ("netfriends".equals(keycode)) {
				IntentUtils.shareUtil(this, packageNames[4] + ";4", sharetext,
						"", code, urlshare);
			}
			popupWindow.dismiss();
			break;
		case R.id.iv_sms:// 通过短信分享
			if ("tonghang".equals(keycode)) {
				IntentUtils.shareUtil(this, packageNames[5], "", sharetext
						+ urlshare + " 邀请码" + inviteCode, "", "");
			} else if ("netfriends".equals(keycode)) {
				IntentUtils.shareUtil(this, packageNames[5], "", sharetext
						+ urlshare, "", "");
			}
			popupWindow.dismiss();
			break;
		case R.id.iv_copy:// 复制链接
			// Only urlshare is copied, so the invite code is left out even on the peer tab.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(urlshare);
			Utils.toast(this, "已复制链接");
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel_share:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 弹出pop
	 */
	private void showSharePop() {
		// Works as a toggle: with no popup it creates and shows one; if one is showing it
		// dismisses and drops it; if one exists but is hidden it replaces it with a fresh one.
		// Each shown popup sits at the bottom of rl_invite_all with fl_share_invite_pop_bg made
		// visible behind it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(shareinviteView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			// A non-null background together with setOutsideTouchable lets a tap outside the sheet
			// dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(rl_invite_all, Gravity.BOTTOM, 0, 0);
			fl_share_invite_pop_bg.setVisibility(View.VISIBLE);
			popupWindow.update();
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				popupWindow = null;
				popupWindow = new PopupWindow(shareinviteView,
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAtLocation(rl_invite_all, Gravity.BOTTOM, 0, 0);
				fl_share_invite_pop_bg.setVisibility(View.VISIBLE);
				popupWindow.update();
			}
		}
		// The listener goes on whichever popup is current. In the toggle-off branch the field is
		// already null, but the dismissed popup still holds the listener attached when it was
		// shown, so the dimming frame is hidden on every dismissal path.
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					fl_share_invite_pop_bg.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including the back area, so leaving this screen always plays the
		// slide-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 获取邀请码
	 *
	 */
	class GetInvitecodeAsy extends AsyncTask<Void, Void, InviteCodeInfo> {

		@Override
		protected InviteCodeInfo doInBackground(Void... params) {
			// Any exception, including one raised while reading the user id, is swallowed and
			// becomes null, which onPostExecute ignores.
			InviteCodeInfo invitedatas = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("userid", AgentApp.getSelf().getUserInfo_Xfb().userid);
				invitedatas = HttpApi.getBeanByPullXml("105.aspx", map, InviteCodeInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				invitedatas = null;
			}
			return invitedatas;
		}
		
		@Override
		protected void onPostExecute(InviteCodeInfo result) {
			super.onPostExecute(result);
			if(result!=null){
				// onPostExecute runs on the UI thread, so this write cannot race with the click
				// handlers that read inviteCode; a null result or any code other than "5000" keeps
				// the previous value.
				if(result.result.equals("5000")){
					inviteCode=result.invite_code;
				}
			}
		}
	}

	
}
