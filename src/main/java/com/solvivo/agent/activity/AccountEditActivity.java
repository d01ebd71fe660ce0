/*
 * Lists the stored accounts and lets the user switch to one or, in edit mode, delete one. init
 * copies the application's userInfoList on every resume into two lists: list backs the deletion
 * adapter, and switch_list, which ends with a null add-account row, backs the switching adapter;
 * flag chooses which adapter the ListView shows. Tapping another account runs ExectTask, which
 * logs the current user out on the server and then hands the stored credentials to LoginUtils.
 * LoginUtils calls back into loginResult, which either enters the new account or falls back to the
 * login screen. The fields name and pwd carry the chosen credentials from ExectTask to
 * loginResult.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.entity.ExectResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.ui.dialog.SolvivoDialog;
import com.solvivo.agent.utils.LoginUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoginUtils.LoginFinishListener because ExectTask.onPostExecute builds LoginUtils with
 * this activity, and the outcome comes back through loginResult.
 */
public class AccountEditActivity extends BaseActivity implements LoginUtils.LoginFinishListener {
	private Context mContext;
	private ListView lv_account;
	/**
	 * Holds one single-entry map per row of list, keyed by the row index as a string; its value
	 * tells whether that row's delete button is open. init rebuilds it with every value false and
	 * the same size as list.
	 */
	private List<Map<String, Boolean>> select = new ArrayList<Map<String, Boolean>>();
	private Animation xuanzhuan;
	private Animation left_out;
	private Animation right_out;
	/**
	 * Index of the row whose delete button was open before the last toggle, or -1 for none; reset
	 * to -1 on resume, on pause and when a row is deleted.
	 */
	private int ps;
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private List<UserInfo> switch_list = new ArrayList<UserInfo>();
	private RelativeLayout relativeLayout;
	private Dialog mProcessDialog;
	/**
	 * Only read in loginResult: when it is non-null, a successful switch also broadcasts
	 * changeagent with date 2.
	 */
	String fromMainLeft;
	private UserInfo mResult;
	/**
	 * Username and plain password of the account being switched to. The ExectTask constructor sets
	 * them; onPostExecute and loginResult read them later.
	 */
	private String name;
	private String pwd;
	/**
	 * Set by loginMainApp; once true, leaving through the header left button or any key press
	 * broadcasts changeagent with date 0.
	 */
	private boolean isChangeAgent = false;
	private MyAdapter myAdapter;
	private SwitchMyAdapter switchmyAdapter;
	/**
	 * false selects switching mode with switchmyAdapter, and true selects edit mode with
	 * myAdapter; both handleHeaderEventRight1 overloads toggle it.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.account_edit);
		setTitle("账号管理");
		setRight1("编辑");
		// onResume calls this again only when userInfoList is still null.
		mApp.getAllUserInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-账号管理设置");
	}

	/**
	 * Rebuilds all three lists and both adapters from mApp.userInfoList and always installs the
	 * switching adapter. Example: with two stored accounts, list and select hold 2 entries and
	 * switch_list holds 3, index 2 being null.
	 */
	private void init() {
		mContext = this;
		lv_account = (ListView) findViewById(R.id.lv_account);
		xuanzhuan = AnimationUtils.loadAnimation(mContext, R.anim.xuanzhuan);
		left_out = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
		right_out = AnimationUtils.loadAnimation(mContext, R.anim.right_out);
		if (list == null) {
			list = new ArrayList<UserInfo>();
		}
		if (list != null) {
			list.clear();
			list.addAll(mApp.userInfoList);
		}

		select.clear();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("" + i, false);
			select.add(map);
		}
		myAdapter = new MyAdapter(mContext, list);
		switch_list.clear();
		switch_list.addAll(mApp.userInfoList);
		// trailing null entry is the "add account" row
		switch_list.add(null);
		switchmyAdapter = new SwitchMyAdapter(mContext, switch_list);
		lv_account.setAdapter(switchmyAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mApp.userInfoList == null) {
			mApp.getAllUserInfo();
		}
		// Resets edit mode and the open delete row so they match the switching adapter that init
		// installs.
		ps = -1;
		flag = false;
		init();
		// Must follow init, which assigns lv_account; on the first resume that field is still null
		// before init runs.
		registerlistener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			ps = -1;
		} catch (RuntimeException e) {

		}
	}

	/**
	 * The header right button toggles modes. Entering edit mode shows myAdapter, relabels the
	 * button and hides the header left area. Leaving edit mode restores the label, the left area
	 * and switchmyAdapter.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		flag = !flag;
		if (!flag) {
			Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "编辑");
			setRight1("编辑");
			baseLayout.ll_header_left.setVisibility(View.VISIBLE);
			lv_account.setAdapter(switchmyAdapter);
		} else {
			Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "完成");
			setRight1("完成");
			lv_account.setAdapter(myAdapter);
			baseLayout.ll_header_left.setVisibility(View.GONE);
		}
	}

	/**
	 * 退出主登录界面
	 */
	private void exitMainApp(String username, String password, String portrait) {
		// Ends the current session, broadcasts changeagent with date 1, saves the given
		// credentials with a trailing false flag and opens LoginActivity. The risk and
		// wrong-password paths pass empty strings here.
		mApp.exitMainApp();
		sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "1"));
		mApp.getSettingManager().saveLoginInfo(username, password, portrait, false);
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录主界面
	 */
	private void loginMainApp(String username, String password, String portrait, UserInfo result) {
		// Marks the account as changed so that leaving the screen later broadcasts date 0. It
		// stores the new login and user ids before the application logs in with result.
		isChangeAgent = true;
		mApp.exitMainApp();
		mApp.getSettingManager().saveLoginId(result.loginid, result.userid); // 保存LoginID
		mApp.loginMainApp(username, password, portrait, result);
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if (isChangeAgent) {
			sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "0"));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Broadcasts on every key, not only back, once a switch has happened, then lets the base
		// class handle the key.
		if (isChangeAgent) {
			sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "0"));
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerlistener() {
		lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg2) {
				// In switching mode the last row of switch_list is the null add-account row; with
				// two accounts that is position 2.
				if (position == switch_list.size() - 1 && flag == false) {
					Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "添加账号");

					Intent intent = new Intent(mContext, AddAccountActivity.class);
					startActivity(intent);
				} else {
					// Rows tapped in edit mode do nothing here; deletion goes through the buttons
					// that myAdapter builds.
					if (flag == false) {
						Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "切换账号");

						// Tapping the active account, compared by username, is ignored. Otherwise
						// the row's stored plain password goes to ExectTask.
						if (!switch_list.get(position).username.equals(mApp.getUserInfo().username)) {

							new ExectTask(switch_list.get(position).username, switch_list.get(position).nomd5password)
									.execute(new HashMap[0]);
						}
					}
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Toggles the same flag and adapters as the header handler. Instead of relabelling the header,
	 * it broadcasts changedate with the new button label.
	 */
	public void handleHeaderEventRight1() {
		flag = !flag;
		if (!flag) {
			Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "编辑");
			sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", "编辑"));
			lv_account.setAdapter(switchmyAdapter);
		} else {
			Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "完成");
			sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", "完成"));
			lv_account.setAdapter(myAdapter);
		}

	}

	/**
	 * Background step of a switch. The constructor stores the target credentials in name and pwd,
	 * and onPreExecute shows a progress dialog. doInBackground asks the server to log out the
	 * current user, and onPostExecute hands the same dialog to LoginUtils when the server answers
	 * 1.
	 */
	private class ExectTask extends AsyncTask<HashMap<String, String>, Void, ExectResult> {
		public ExectTask(String userName, String passWord) {
			name = userName;
			pwd = passWord;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在切换账号...");
			}
			// Dismissing the dialog cancels the task. With AsyncTask, a cancelled task runs
			// onCancelled instead of onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					ExectTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ExectResult doInBackground(HashMap<String, String>... params) {
			ExectResult msgResult = null;
			// Any exception, such as a network failure, becomes a null result, so onPostExecute
			// shows the network error toast.
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The logout request carries the current account's username, not the target name.
				map.put("username", mApp.getUserInfo().username);
				map.put("messagename", "exitapplicationByAndroid");
				msgResult = AgentApi.getBeanByPullXml(map, ExectResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				msgResult = null;
			}
			return msgResult;
		}

		@Override
		protected void onPostExecute(ExectResult result) {
			super.onPostExecute(result);
			if (result == null) {
				mProcessDialog.dismiss();
				Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
			} else if (null != result) {
				// Only result 1 goes on: the app is marked logged out and LoginUtils takes over
				// the open dialog. Any other code dismisses the dialog and reports the failure.
				if ("1".equals(result.result)) {
					mApp.setLogin(false);
					LoginUtils loginUtils = new LoginUtils(AccountEditActivity.this, name, pwd, mProcessDialog, "0");
					loginUtils.login();
				} else {
					mProcessDialog.dismiss();
					Utils.toast(mContext, "切换失败");
				}
			}

		}
	}

	/**
	 * Edit-mode adapter over list. Each row has a select toggle, driven by select, that opens or
	 * closes its delete button, and a delete button that removes the account from the database and
	 * the in-memory lists.
	 */
	public class MyAdapter extends BaseListAdapter<UserInfo> implements AbsListView.OnScrollListener {
		private ViewHolder viewHolder;
		private Context context;
		private List<UserInfo> values;

		public MyAdapter(Context context, List<UserInfo> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			final UserInfo info = values.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.account_edit_item, null);
				viewHolder.account_name = (TextView) convertView.findViewById(R.id.account_name);
				viewHolder.account_num = (TextView) convertView.findViewById(R.id.account_num);
				viewHolder.account_select = (ImageView) convertView.findViewById(R.id.account_select);
				viewHolder.iv_left_icon = (RemoteImageView) convertView.findViewById(R.id.iv_left_icon);
				viewHolder.account_delete = (Button) convertView.findViewById(R.id.account_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// Entry position of select is read with the key position. Any exception, such as a
				// missing entry, is swallowed, and the recycled view keeps its earlier state.
				if (select.get(position).get("" + position)) {
					viewHolder.account_select.setBackgroundResource(R.drawable.delete_account2);
					viewHolder.account_delete.setVisibility(View.VISIBLE);
				} else {
					if (ps == position) {
						viewHolder.account_delete.setVisibility(View.GONE);
					} else {
						viewHolder.account_delete.setVisibility(View.GONE);
					}
					viewHolder.account_select.setBackgroundResource(R.drawable.delete_account);
				}
			} catch (Exception e) {

			}

			try {
				// Shows the agent name with the username in brackets, plus the agent id. When both
				// name and id are empty, it falls back to the username and userid.
				viewHolder.account_name.setText(info.agentname + "[" + info.username + "]");
				viewHolder.account_num.setText(info.agentid);
				if (StringUtils.isNullOrEmpty(info.agentname) && StringUtils.isNullOrEmpty(info.agentid)) {
					viewHolder.account_name.setText(info.username + "");
					viewHolder.account_num.setText(info.userid + "");

				}
				if (StringUtils.isNullOrEmpty(info.photourl)) {
					viewHolder.iv_left_icon.setImageDrawable(getResources().getDrawable(R.drawable.agent_icon));
				} else {
					viewHolder.iv_left_icon.setYxdCacheImageNew(info.photourl, position, position);
				}
			} catch (Exception e) {

			}

			// Toggles this row and closes every other one, so at most one delete button stays
			// open. ps becomes the row that was open before the tap, or keeps its value if none
			// was. Example: row 1 open, tap row 3 gives ps 1, row 1 closed and row 3 open.
			viewHolder.account_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						for (int i = 0; i < select.size(); i++) {
							if (select.get(i).get("" + i)) {
								ps = i;
							}
							if (i == position) {
								select.get(position).put("" + position, !select.get(position).get("" + position));
							} else {
								select.get(i).put("" + i, false);
							}
						}
					} catch (Exception e) {

					}
					notifyDataSetChanged();

				}
			});
			// Closes all delete buttons first. Deleting the active account removes it from the
			// database and userInfoList, logs out, clears the saved login with empty strings,
			// broadcasts date 1, opens LoginActivity and finishes. Any other account is removed at
			// the same index from userInfoList, list and switch_list, which stay aligned because
			// switch_list only adds a trailing null.
			viewHolder.account_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-5.0.0-A-账号-账号管理页", "点击", "删除账号");
					ps = -1;
					for (int i = 0; i < select.size(); i++) {
						select.get(i).put("" + i, false);
					}
					if (list.get(position).username.equals(mApp.getUserInfo().username)) {
						new UserInfoDbManager(mContext).deleteUserInfo(list.get(position));
						mApp.userInfoList.remove(position);
						exitMainApp(mApp.getUserInfo().username, mApp.getUserInfo().password,
								mApp.getUserInfo().photourl);
						mApp.getSettingManager().saveLoginInfo("", "", "", false);
						sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "1"));
						startActivity(new Intent(mContext, LoginActivity.class));
						finish();
					} else {
						new UserInfoDbManager(mContext).deleteUserInfo(list.get(position));
						mApp.userInfoList.remove(position);
						list.remove(list.get(position));
						switch_list.remove(switch_list.get(position));
						notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView account_num;
			public TextView account_name;
			public ImageView account_select;
			public RemoteImageView iv_left_icon;
			public Button account_delete;
			public LinearLayout ll_acount_delete;
		}

		/**
		 * Once its animation ends, hides the given view and resets ps to -1.
		 */
		public class MyAnilistener implements Animation.AnimationListener {
			private View view;

			public MyAnilistener(View view) {
				this.view = view;
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ps = -1;
				view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Switching-mode adapter over switch_list. Every entry except the last shows the rl_account
	 * row, and the last, null entry shows the ll_account add row instead.
	 */
	public class SwitchMyAdapter extends BaseListAdapter<UserInfo> implements AbsListView.OnScrollListener {
		private ViewHolder viewHolder;
		private Context context;
		private List<UserInfo> values;

		public SwitchMyAdapter(Context context, List<UserInfo> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final UserInfo info = values.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.account_item, null);
				viewHolder.account_name = (TextView) convertView.findViewById(R.id.account_name);
				viewHolder.account_num = (TextView) convertView.findViewById(R.id.account_num);
				viewHolder.account_select = (ImageView) convertView.findViewById(R.id.account_select);
				viewHolder.iv_left_icon = (RemoteImageView) convertView.findViewById(R.id.iv_left_icon);
				viewHolder.ll_account = (LinearLayout) convertView.findViewById(R.id.ll_account);
				viewHolder.rl_account = (RelativeLayout) convertView.findViewById(R.id.rl_account);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Account rows need a non-null info and a position before the last one. The last
			// position swaps which layout is visible, since a recycled view may have shown either
			// kind.
			if (viewHolder.account_name != null && position < values.size() - 1 && info != null) {
				viewHolder.rl_account.setVisibility(View.VISIBLE);
				viewHolder.ll_account.setVisibility(View.GONE);
				viewHolder.account_name.setText(info.agentname + "[" + info.username + "]");
				viewHolder.account_num.setText(info.agentid);
				if (StringUtils.isNullOrEmpty(info.agentname) && StringUtils.isNullOrEmpty(info.agentid)) {
					viewHolder.account_name.setText("" + info.username);
					viewHolder.account_num.setText("" + info.userid);
				}
				// The check mark appears only on the currently logged-in account, matched by
				// username.
				if (position != values.size() - 1
						&& info.username.equals(mApp.getUserInfo().username)) {
					viewHolder.account_select.setVisibility(View.VISIBLE);
					viewHolder.account_select.setBackgroundResource(R.drawable.switch_select);
				} else {
					viewHolder.account_select.setVisibility(View.GONE);
				}

				viewHolder.iv_left_icon.setYxdCacheImage4Chat(info.photourl, R.drawable.agent_icon);
			} else if (position == values.size() - 1) {
				viewHolder.rl_account.setVisibility(View.GONE);
				viewHolder.ll_account.setVisibility(View.VISIBLE);

			}
			return convertView;
		}

		public class ViewHolder {
			public TextView account_num;
			public TextView account_name;
			public ImageView account_select;
			public RemoteImageView iv_left_icon;
			public LinearLayout ll_account;
			public RelativeLayout rl_account;
		}

	}

	/**
	 * LoginUtils calls this after a switch. Result 1, or -14 with non-empty rolenames, counts as
	 * success. A null result, -14 without rolenames, -99 with the wrong-password message and any
	 * other code all log out to LoginActivity with a toast.
	 */
	@Override
	public void loginResult(UserInfo result) {
		if (result == null) {
			Utils.toast(mContext, "切换失败");
			exitMainApp(name, pwd, "");
		} else if ("1".equals(result.result)
				|| ("-14".equals(result.result) && !StringUtils.isNullOrEmpty(result.rolenames))) {
			// A risk-flagged account is not entered. Confirming the dialog erases both stored
			// passwords in the database, logs out with an empty password and opens
			// SafeUpdataActivity with the account under the extra userinfo.
			if ("1".equals(result.isriskagent)) {
				final UserInfo mInfo = result;
				Dialog dialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(result.risktip)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mInfo.nomd5password = "";
								mInfo.password = "";
								UserInfoDbManager manager = new UserInfoDbManager(mContext);
								manager.UpdateUserInfo(mInfo);
								exitMainApp(name, "", "");
								Intent mIntent = new Intent(mContext, SafeUpdataActivity.class);
								mIntent.putExtra("userinfo", mInfo);
								startActivity(mIntent);
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			} else {
				// rolenamesnow comes from agentrole and useridentity. If StringUtils.isContainStr
				// finds 1, 2 or 3 in agentrole it is 1; otherwise useridentity 1 gives 3, an empty
				// or 0 useridentity gives 2, and any other value leaves it unchanged. Example:
				// empty agentrole and useridentity 1 give 3.
				if (StringUtils.isContainStr(result.agentrole, "1") || StringUtils.isContainStr(result.agentrole, "2")
						|| StringUtils.isContainStr(result.agentrole, "3")) {
					result.rolenamesnow = "1";
				} else {
					if (!StringUtils.isNullOrEmpty(result.useridentity) && !"0".equals(result.useridentity)) {
						if (!StringUtils.isNullOrEmpty(result.useridentity) && "1".equals(result.useridentity)) {
							result.rolenamesnow = "3";
						}
					} else {
						result.rolenamesnow = "2";
					}
				}
				// After the login, the switching list is redrawn so its check mark moves to the
				// new current account.
				loginMainApp(name, pwd, result.photourl, result);
				switchmyAdapter.notifyDataSetChanged();
				Utils.toast(mContext, R.drawable.switch_success, "切换成功");
				if (fromMainLeft != null) {
					sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "2"));
				}
			}
		} else if ("-14".equals(result.result) && StringUtils.isNullOrEmpty(result.rolenames)) {
			exitMainApp(name, pwd, result.photourl);
			Utils.toast(mContext, result.message);
		} else if ("-99".equals(result.result) && "密码错误".equals(result.message)) {
			// On the wrong-password message the password is saved as empty, so the login screen
			// opens without it.
			exitMainApp(name, "", "");
			Utils.toast(mContext, result.message);
		} else {
			exitMainApp(name, pwd, result.photourl);
			Utils.toast(mContext, result.message);
		}
	}
}
