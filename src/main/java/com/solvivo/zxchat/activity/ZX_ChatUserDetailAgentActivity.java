/*
 * Shows the profile of another chat user and lets the signed-in user add or delete that person as
 * a friend, set a remark name, call them or open a chat. onCreate runs initView, then initData;
 * initData first renders whatever is known locally (intent extra or database contact) through
 * setData, then getData fetches the server profile, merges it into the local database through
 * updateInfo and renders again. Friend changes go out over the chat socket as JSON maps tagged
 * with a random message key, and replies reach the public addbuddy/deletebuddy Start and End
 * methods. Remark edits use a signed HTTP request. Work that finishes off the main thread reaches
 * the views through the Handler message codes.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatUserInfo;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One onClick serves the page's own views and the buttons inside its popups, dispatching on view
 * id, so each new clickable view needs both a listener and a case there.
 */
public class ZX_ChatUserDetailAgentActivity extends BaseActivity implements
		View.OnClickListener
{

	private Button btn_sendmsg, btn_call, btn_addFriend;
	/**
	 * Current profile shown on screen. It is replaced when the server answers, and it is read from
	 * the worker thread in getInfoFromHtmlByUsername.
	 */
	private AgentInfo info;
	private TextView tv_up_username, tv_down_username, tv_back, tv_edit, tv_dq, tv_gsbm, tv_grjj;
	/**
	 * Name passed in by the caller. It keys the local contact lookups, the socket sendto field and
	 * the remark request.
	 */
	private String agentName;
	private ImageView iv_avater, iv_nodata, iv_editline;
	private ScrollView sv_main;
	public static final String INTENT_AGENTINFO = "agentInfo";
	public static final String INTENT_AGENTNAME = "agentName";
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	/**
	 * The two fromActivity values that, after a delete, make deletebuddyStart simply finish
	 * instead of calling goBackAnother.
	 */
	public static final String INTENT_FROMACTIVITY_FRIENDSLIST = "联系人列表";
	public static final String INTENT_FROMACTIVITY_GROUPDETAIL = "群聊天信息";
	public static final String INTENT_ONLINE = "onLine";
	/**
	 * Online state taken from the intent. initData resets it to "0" when the extra is missing, and
	 * it is stored with each contact written to the database.
	 */
	private String online = "0";
	/**
	 * True when the database lists this user in the my-friends group. The add and delete replies
	 * flip it, and it drives which buttons are shown.
	 */
	private boolean isMyFriend = false;
	private Activity context;
	private RelativeLayout rl_nodata;
	private static final String COMMAND_DELETEFRIEND = "deletebuddy";
	private static final String COMMAND_ADDFRIEND = "addbuddy";
	private static final String GROUPNAME_MYFRIENDS = "我的好友";
	private ImDbManager db;
	private LinearLayout bottomlayout;
	/**
	 * True when agentName matches the signed-in IM username, either raw or after deleteMH. It
	 * hides every action button, because none of them apply to one's own profile.
	 */
	private boolean isME = false;
	private AlertDialog editremark_dialog;
	private LinearLayout editInfoLayout;
	/**
	 * Text last submitted in the remark dialog. The worker thread sets it and the Handler reads it
	 * back once the server accepts it.
	 */
	private String remarkNameEtStr;
	private String remarkName;

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Any dialog or popup still attached to a finishing activity is closed here, so no window
		// outlives the activity.
		cancelDialog();
		if (menuWindow != null && menuWindow.isShowing())
			menuWindow.dismiss();
		if (agreeWindow != null && agreeWindow.isShowing())
			agreeWindow.dismiss();
	};

	/**
	 * One loading dialog is shared by every step; showDialog opens it only when none is showing,
	 * and cancelDialog closes it.
	 */
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData, because initData calls setData, which uses those views and the context field.
		setContentView(R.layout.zxchat_chat_user_userdetail_info_agent);
		initView();
		initData();
	}

	private View ll_header_right, ll_bottom;

	private void initView()
	{
		// The context field is set here, and the dialogs, toasts and database helper created later
		// all use it.
		context = this;
		bottomlayout = (LinearLayout) findViewById(R.id.chat_user_userdetail_info_friends_bottom);
		editInfoLayout = (LinearLayout) findViewById(R.id.edit_info_ll);
		tv_up_username = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_username);
		tv_down_username = (TextView) findViewById(R.id.tv_info);
		tv_back = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_header_left);
		tv_edit = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_edit);
		iv_avater = (ImageView) findViewById(R.id.chat_user_userdetail_info_friends_iv_avater);
		btn_sendmsg = (Button) findViewById(R.id.chat_user_userdetail_info_friends_btn_sendmsg);
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_bottom = findViewById(R.id.ll_bottom);
		tv_dq = (TextView) findViewById(R.id.tv_dq);
		tv_gsbm = (TextView) findViewById(R.id.tv_gsbm);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
		btn_addFriend.setOnClickListener(this);
		tv_grjj = (TextView) findViewById(R.id.tv_grjj);
		sv_main = (ScrollView) findViewById(R.id.chat_main);
		iv_nodata = (ImageView) findViewById(R.id.chat_user_userdetail_info_friends_chat_nodata);
		iv_editline = (ImageView) findViewById(R.id.chat_user_userdetail_info_friends_iv_editline);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_friends_ll_nodata);

		v_backgray = findViewById(R.id.back_gray);
		// ARGB colour with alpha 0xB0 (176 of 255, about 69% opaque black), used as the dimmed
		// backdrop behind the blacklist confirmation popup.
		ColorDrawable background = new ColorDrawable(0xB0000000);
		v_backgray.setBackgroundDrawable(background);

		// The popup content is inflated once and reused by every PopupWindow that showPopNew
		// creates.
		refresh_pop = LayoutInflater.from(this).inflate(R.layout.zxchat_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_refresh_pop);
		ll_header_right.setVisibility(View.VISIBLE);
		btn_addFriend.setVisibility(View.GONE);
		// A one-entry menu (delete friend), so the click listener only handles position 0.
		popAdapter =
			new SimpleAdapter(getBaseContext(), Arrays.asList(
				new HashMap<String, Object>()
				{
					{
						put("icon", R.drawable.zxchat_add_friend_icon);
						put("title", "删除好友");
					}
				}), R.layout.zxchat_chat_add_pop_item, new String[] { "icon", "title" }, new int[] {
				R.id.iv_pop_add_icon, R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		lv_refresh_pop.setDivider(getResources().getDrawable(R.drawable.zxchat_new_line));
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
				case 0:
					// delete friends
					deleteFriends();
					break;

				default:
					break;
				}
			}
		});
		// Stored in a static field and used for the remark dialog width and the popup offset.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	private void toShowNoData()
	{
		// The no-data view is queued on the Handler, so it runs after initData returns and can
		// close the loading dialog that initData has just opened.
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	private void showNoData()
	{
		// Hides the profile, shows an error image and makes that area tappable; the rl_nodata
		// click case runs initData again as a retry.
		iv_editline.setVisibility(View.GONE);
		tv_edit.setVisibility(View.GONE);
		sv_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		rl_nodata.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_addFriend.setOnClickListener(this);
		cancelDialog();
	}

	/* 初始化User信息 */
	private void initData()
	{
		// The dialog opens before any loading; it is closed by getData.onPostExecute,
		// getData.onCancelled or showNoData.
		showDialog("");
		db = new ImDbManager(context);
		Intent intent = getIntent();
		agentName = intent.getStringExtra(INTENT_AGENTNAME);
		info = (AgentInfo) intent.getSerializableExtra(INTENT_AGENTINFO);
		// May be null when the caller did not pass it; the default is applied at the end of this
		// method.
		online = intent.getStringExtra(INTENT_ONLINE);
		fromActivity = intent.getStringExtra(INTENT_FROMACTIVITY);
		UtilsLog.e("info", "agentName：" + agentName);


		// The profile comes either directly from the intent or, failing that, from the local
		// contact looked up by agentName.
		if (info != null)
		{
			imUserName = info.imusername;
			UtilsLog.e("info", "成员信息：" + info.imusername);
			UtilsLog.e("info", "成员信息：" + info.nickname);
			UtilsLog.e("info", "成员信息：" + info.usertype);
			UtilsLog.e("info", "成员信息：" + info.username);
			// Friendship is tested here by info.username; every later check uses agentName
			// instead.
			isMyFriend = db.isMyContact(info.username, GROUPNAME_MYFRIENDS);
			isME =
				ChatInit.getImusername().equals(agentName)
					|| StringUtils.deleteMH(ChatInit.getImusername()).equals(agentName);
			// setData renders the local copy at once, and getData then refreshes it from the
			// server.
			setData();
			getData getdata = new getData(true);
			getdata.execute();
		} else
		{
			// Without a passed profile or a name there is nothing to look up, so the error view is
			// shown and nothing is fetched.
			if (StringUtils.isNullOrEmpty(agentName))
			{
				toShowNoData();
				return;
			}

			ImContact contact = db.getContact(agentName);
			if (contact != null)
			{
				UtilsLog.e("info", "contact====" + contact.username + "=====" + contact.imusername);
			}
			UtilsLog.e("info", "contact====" + contact);
			// When no local contact exists, a bare AgentInfo holding only the username keeps
			// setData and the request from dereferencing null.
			if (contact != null)
			{
				info = contact.toAgentInfo();
				UtilsLog.e("info", "info.imusername:" + info.imusername);
			} else
			{
				info = new AgentInfo();
				info.username = agentName;
			}
			UtilsLog.e("info", "info=1111==" + info);
			UtilsLog.e("info", "info=2222==" + info.username + "=====" + info.imusername);
			isMyFriend = db.isMyContact(agentName, GROUPNAME_MYFRIENDS);
			isME =
				ChatInit.getImusername().equals(agentName)
					|| StringUtils.deleteMH(ChatInit.getImusername()).equals(agentName);
			UtilsLog.e("info", "isMe==" + isME);
			// Although execute is called before setData here, onPostExecute runs on the main
			// thread only after initData returns, so the local render always comes first.
			getData getdata = new getData(true);
			getdata.execute();
			setData();
			// The IM username is captured after info is settled; deletebuddyStart copies it back
			// into info before removing the user from groups.
			imUserName = info.imusername;
			UtilsLog.e("info", "info=3333==" + info.username + "=====" + info.imusername);
		}
		UtilsLog.e("info", "info=4444==" + info.username + "=====" + info.imusername);
		// The default is applied after getData starts, but before any of its results can be
		// delivered, because those also run on this thread.
		if (StringUtils.isNullOrEmpty(online))
			online = "0";
	}

	/**
	 * Fetches the server profile on a worker thread and decides on the main thread how to merge it
	 * with the local copy held in info.
	 */
	class getData extends AsyncTask<Void, Void, AgentInfo>
	{

		private boolean isShowDialog;

		getData(boolean isShowDialog)
		{
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// If initData's dialog is still showing, showDialog does nothing, so the two share one
			// dialog.
			if (isShowDialog)
			{
				showDialog("");
			}
		}

		@Override
		protected AgentInfo doInBackground(Void... params)
		{
			// The network call runs off the main thread. The passed name goes through deleteMH,
			// and getInfoFromHtmlByUsername then keeps only its last colon-separated part.
			return getInfoFromHtmlByUsername(StringUtils.deleteMH(agentName));
		}

		@Override
		protected void onPostExecute(AgentInfo result)
		{
			super.onPostExecute(result);
			cancelDialog();
			// Three outcomes: no data at all leaves only names from the database; a failed fetch
			// with a local copy refreshes the flags, names and buttons; a successful fetch is
			// saved and fully rendered.
			if (result == null && info == null)
			{
				delayInitName();
			} else if (result == null)
			{
				// Flags are recomputed because an add or delete reply may have changed the
				// database while the request was running.
				isMyFriend = db.isMyContact(agentName, GROUPNAME_MYFRIENDS);
				isME =
					ChatInit.getImusername().equals(agentName)
						|| StringUtils.deleteMH(ChatInit.getImusername()).equals(agentName);
				delayInitName();
				Message msg = new Message();
				msg.what = HANDLER_REFRESHVIEW;
				handler.sendMessage(msg);
			} else
			{
				isMyFriend = db.isMyContact(agentName, GROUPNAME_MYFRIENDS);
				isME =
					ChatInit.getImusername().equals(agentName)
						|| StringUtils.deleteMH(ChatInit.getImusername()).equals(agentName);
				UtilsLog.e("info", "isME =======" + isME);
				// updateInfo writes to the database on its own threads; info is then set to the
				// result, so setData renders the server values.
				updateInfo(result);
				info = result;
				setData();
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// A cancelled task still closes the loading dialog.
			cancelDialog();
		}

	}

	/**
	 * Asks the server for an IM_UserInfo record in the user's city and copies its fields into a
	 * new AgentInfo. A missing response or missing data causes an exception in the copy, which is
	 * caught and returns null, and getData treats null as a failed fetch.
	 */
	private AgentInfo getInfoFromHtmlByUsername(String agentName)
	{
		UtilsLog.e("info", "agentName：" + agentName);
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "IM_UserInfo");
		map.put("city", AgentApp.getSelf().getUserInfo().city);
		// Only the last colon-separated part is sent, for example "a:b:c" becomes "c"; a name
		// without a colon is sent whole.
		String[] strs = agentName.split(":");
		map.put("SolvivoName", strs[strs.length - 1]);
		UtilsLog.e("info", "agentName：" + strs[strs.length - 1]);
		ChatUserInfo userInfo = (ChatUserInfo) ChatHttpApi.HttpGet(map, ChatUserInfo.class);
		AgentInfo agentInfo;
		try
		{
			agentInfo = new AgentInfo();
			agentInfo.agentname = userInfo.getData().TrueName;
			agentInfo.SolvivoId = userInfo.getData().SolvivoId;
			agentInfo.SolvivoName = userInfo.getData().SolvivoName;
			agentInfo.LogoUrl = userInfo.getData().LogoUrl;
			agentInfo.CityName = userInfo.getData().CityName;
			agentInfo.OrgName = userInfo.getData().OrgName;
			agentInfo.Phone = userInfo.getData().Phone;
			agentInfo.TrueName = userInfo.getData().TrueName;
			agentInfo.Introduction = userInfo.getData().Introduction;
			// The IM username and username are not part of the server record, so they are carried
			// over from the current info.
			agentInfo.imusername = this.info.imusername;
			agentInfo.username = this.info.username;
			// A blank local username stays blank; otherwise the name passed to this method
			// replaces it.
			if (StringUtils.isNullOrEmpty(this.info.username))
			{
				agentInfo.username = "";
			} else
			{
				agentInfo.username = agentName;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			agentInfo = null;
		}
		return agentInfo;
	}

	/**
	 * Saves a fetched profile to the local database on background threads without blocking the
	 * main thread. Both branches replace info with the result before the threads read it.
	 */
	private void updateInfo(final AgentInfo result)
	{
		if (result != null)
		{
			// With no earlier copy, the contact is inserted and then updated. The update thread is
			// started only after the insert returns, so the two run in that order.
			if (info == null)
			{
				info = result;
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						ImContact contact =
							new ImContact(ZX_ChatUserDetailAgentActivity.this.info, agentName, online,
								GROUPNAME_MYFRIENDS, info.RemarksName);
						contact.isdelete = "0";
						db.ZX_insertContact(contact);

						new Thread(new Runnable()
						{

							@Override
							public void run()
							{
								ImContact contact =
									new ImContact(ZX_ChatUserDetailAgentActivity.this.info, agentName, online,
										GROUPNAME_MYFRIENDS, info.RemarksName);
								contact.isdelete = "0";
								db.ZX_updateContactInfo(contact);
							}
						}).start();
					}

				}).start();
			} else
			{
				// Profiles are compared by their string form; when they are equal, nothing is
				// written.
				if (info.toString().equals(result.toString()))
				{
				} else
				{
					// The fetched profile never carries a remark name, so the old one is kept and
					// written back with the new data.
					final String remarkName = info.RemarksName;
					info = result;
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{

							ImContact contact =
								new ImContact(ZX_ChatUserDetailAgentActivity.this.info, agentName, online,
									GROUPNAME_MYFRIENDS, remarkName);

							// Both the contact row and this user's group-member rows are
							// rewritten, so group screens show the refreshed profile as well.
							db.ZX_updateContactInfo(new ImContact(ZX_ChatUserDetailAgentActivity.this.info, agentName,
								online, GROUPNAME_MYFRIENDS, remarkName));

							db.ZX_updateGroupMember(new ImContact(ZX_ChatUserDetailAgentActivity.this.info, agentName,
								online, GROUPNAME_MYFRIENDS, remarkName));
						}
					}).start();
				}

			}
		}
	}

	private String fromActivity;
	String imUserName = "";

	/**
	 * Opens the shared loading dialog with the given text, or a default loading text when it is
	 * empty. It does nothing while a dialog is already showing.
	 */
	public void showDialog(String str)
	{
		if ((mProcessDialog == null || !mProcessDialog.isShowing()))
		{
			if (StringUtils.isNullOrEmpty(str))
			{
				if (!isFinishing())
					mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
			} else
			{
				if (!isFinishing())
					mProcessDialog = Utils.showProcessDialog(context, str);
			}
			// Dismissing the dialog by any route also cancels it, so the later isShowing checks
			// see it as closed.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					mProcessDialog.cancel();
				}
			});
		}
	};

	/**
	 * Does nothing when no dialog is showing, so any path may call it without checking first.
	 */
	private void cancelDialog()
	{
		if (mProcessDialog != null && mProcessDialog.isShowing())
		{
			mProcessDialog.cancel();
		}
	}

	/**
	 * Returns the first element of the query list, or null when the list is missing.
	 */
	private AgentInfo setInfo(QueryResult<AgentInfo> result)
	{
		UtilsLog.e("duoduo", "queryresult" + result.getList());
		AgentInfo info = null;
		if (result != null && result.getList() != null)
		{
			UtilsLog.e("duoduo", "agentinfo_setinfo:" + result.getList().get(0));
			info = result.getList().get(0);
		}
		return info;
	}

	/**
	 * Renders info into the views and sets which buttons show. It runs twice: a first visibility
	 * pass by friendship, then a second pass that overrides it. For example, for a friend who is
	 * not the current user, the edit-remark row ends hidden because the second pass sets it to
	 * GONE.
	 */
	private void setData()
	{
		if (isMyFriend)
		{
			bottomlayout.setVisibility(View.VISIBLE);
			btn_sendmsg.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			editInfoLayout.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			btn_addFriend.setVisibility(View.GONE);
			iv_editline.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.VISIBLE);
		} else
		{
			ll_header_right.setVisibility(View.GONE);
			editInfoLayout.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			btn_addFriend.setVisibility(View.VISIBLE);
			btn_sendmsg.setVisibility(View.VISIBLE);
			bottomlayout.setVisibility(View.VISIBLE);
			iv_editline.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
		}
		// Without a logo URL the default avatar is set directly; with one, ImageUtils is given the
		// same default to fall back on.
		if (!StringUtils.isNullOrEmpty(info.LogoUrl))
		{
			UtilsLog.e("info", "info.LogoUrl:" + info.LogoUrl);
			ImageUtils.setImage(info.LogoUrl, R.drawable.zxchat_user_avater_default, iv_avater);
		} else
		{
			iv_avater.setImageResource(R.drawable.zxchat_user_avater_default);
		}
		// With a name, the top line shows the stored remark name and the bottom line shows the
		// label plus the first non-empty of TrueName, nickname, SolvivoName and agentName; without
		// one, the top line shows that fallback and the bottom line is cleared.
		if (!StringUtils.isNullOrEmpty(agentName))
		{
			// The remark always comes from the database contact, not from info.
			remarkName = db.ZX_getContact(agentName).RemarksName;
			tv_up_username.setText(remarkName);
			// Name fallback order: TrueName, then nickname with deleteMH applied, then SolvivoName,
			// then agentName.
			if (!StringUtils.isNullOrEmpty(info.TrueName))
			{
				tv_down_username.setText("昵称：" + info.TrueName);
			} else if (!StringUtils.isNullOrEmpty(info.nickname))
			{
				tv_down_username.setText("昵称：" + StringUtils.deleteMH(info.nickname));
			} else if (!StringUtils.isNullOrEmpty(info.SolvivoName))
			{
				tv_down_username.setText("昵称:" + info.SolvivoName);
			}else{
				tv_down_username.setText("昵称：" + StringUtils.deleteMH(agentName));
			}
		} else
		{
			if (!StringUtils.isNullOrEmpty(info.TrueName))
			{
				UtilsLog.e("info", "info.TrueName:" + info.TrueName);
				tv_up_username.setText(info.TrueName);
			} else if (!StringUtils.isNullOrEmpty(info.nickname))
			{
				UtilsLog.e("info", "info.nickname:" + info.nickname);
				tv_up_username.setText(StringUtils.deleteMH(info.nickname));
			} else if (!StringUtils.isNullOrEmpty(info.SolvivoName))
			{
				UtilsLog.e("info", "info.SolvivoName:" + info.SolvivoName);
				tv_up_username.setText(info.SolvivoName);
			}else{
			tv_up_username.setText(StringUtils.deleteMH(agentName));
			}
			tv_down_username.setText("");
			
		}
		// Empty city, organisation and introduction fields show "-" instead of blank space.
		if (!StringUtils.isNullOrEmpty(info.CityName))
		{
			UtilsLog.e("info", "info.CityName:" + info.CityName);
			tv_dq.setText(info.CityName);
		} else
		{
			tv_dq.setText("-");
		}
		if (!StringUtils.isNullOrEmpty(info.OrgName))
		{
			UtilsLog.e("info", "info.OrgName:" + info.OrgName);
			tv_gsbm.setText(info.OrgName);
		} else
		{
			tv_gsbm.setText("-");
		}
		if (!StringUtils.isNullOrEmpty(info.Introduction))
		{
			UtilsLog.e("info", "info.Introduction:" + info.Introduction);
			tv_grjj.setText(info.Introduction);
		} else
		{
			tv_grjj.setText("-");
		}
		// The call button appears only when a phone number exists; the btn_call click checks it
		// again.
		if (!StringUtils.isNullOrEmpty(info.Phone))
		{
			UtilsLog.e("info", "info.Phone:" + info.Phone);
			btn_call.setVisibility(View.VISIBLE);
		} else
		{
			btn_call.setVisibility(View.GONE);
		}
		// Switches back from the no-data view in case a retry led here.
		iv_nodata.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		sv_main.setVisibility(View.VISIBLE);
		// The second pass: when the profile's username is the signed-in user, only the edit entry
		// is hidden, and otherwise the buttons are set again by friendship.
		if (ChatInit.getImusername().equals(info.username))
		{
			UtilsLog.e("info", "info.username:" + info.username);
			iv_editline.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
		} else
		{
			if (isMyFriend)
			{
				btn_sendmsg.setVisibility(View.VISIBLE);
				bottomlayout.setVisibility(View.VISIBLE);
				ll_header_right.setVisibility(View.VISIBLE);
				editInfoLayout.setVisibility(View.GONE);
				btn_addFriend.setVisibility(View.GONE);
				iv_editline.setVisibility(View.VISIBLE);
				tv_edit.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
			} else
			{
				btn_sendmsg.setVisibility(View.VISIBLE);
				bottomlayout.setVisibility(View.VISIBLE);
				ll_header_right.setVisibility(View.GONE);
				editInfoLayout.setVisibility(View.GONE);
				btn_addFriend.setVisibility(View.VISIBLE);
				iv_editline.setVisibility(View.GONE);
				tv_edit.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
			}
		}
		// The self check runs last, so it overrides both passes and hides every action.
		if (isME)
		{
			btn_sendmsg.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
			editInfoLayout.setVisibility(View.GONE);
			btn_addFriend.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.GONE);
		}
		// Click listeners are attached here rather than in initView, so those views respond only
		// once a profile has been rendered or the no-data view has been shown.
		registerListner();
	}

	/**
	 * Fills only the two name lines when the fetch fails. A stored remark goes on top with the
	 * plain name below, without the label setData uses; otherwise the fallback chain goes on top.
	 */
	private void delayInitName()
	{
		// With no agentName there is no database key, so the top line is blanked.
		if (!StringUtils.isNullOrEmpty(agentName)) {
			remarkName = db.ZX_getContact(agentName).RemarksName;
			if (!StringUtils.isNullOrEmpty(remarkName))
			{
				tv_up_username.setText(remarkName);
				if (info != null)
				{
					if (!StringUtils.isNullOrEmpty(info.TrueName))
					{
						tv_down_username.setText(info.TrueName);
					} else if (!StringUtils.isNullOrEmpty(info.nickname))
					{
						tv_down_username.setText(StringUtils.deleteMH(info.nickname));
					} else if (!StringUtils.isNullOrEmpty(info.SolvivoName))
					{
						tv_down_username.setText(info.SolvivoName);
					} else if (!StringUtils.isNullOrEmpty(agentName))
					{
						tv_down_username.setText(StringUtils.deleteMH(agentName));
					} else
					{
						tv_down_username.setText("");
					}
				} else
				{
					tv_down_username.setText(StringUtils.deleteMH(agentName));
				}
	
			} else
			{
				if (info != null)
				{
					if (!StringUtils.isNullOrEmpty(info.TrueName))
					{
						tv_up_username.setText(info.TrueName);
					} else if (!StringUtils.isNullOrEmpty(info.nickname))
					{
						tv_up_username.setText(StringUtils.deleteMH(info.nickname));
					} else if (!StringUtils.isNullOrEmpty(info.SolvivoName))
					{
						tv_up_username.setText(info.SolvivoName);
					} else if (!StringUtils.isNullOrEmpty(agentName))
					{
						tv_up_username.setText(StringUtils.deleteMH(agentName));
					} else
					{
						tv_up_username.setText("");
					}
				} else
				{
					tv_up_username.setText(StringUtils.deleteMH(agentName));
				}
				
			}}else{
				tv_up_username.setText("");
			}
	}

	/**
	 * Distinct codes for the Handler switch; the two string constants are the Bundle keys carried
	 * with the toast and dialog messages.
	 */
	private static final int HANDLER_REFRESHVIEW = 654;
	private static final int HANDLER_TOAST = 655;
	private static final String HANDLER_TOAST_CONTENT = "toast_content";
	private static final int HANDLER_SHOW_NODATA = 656;
	private static final int HANDLER_DIALOG = 657;
	private static final int HANDLER_EDIT_POPUP = 658;
	private static final String HANDLER_DIALOG_TITLE = "dialog_title";
	private static final String HANDLER_DIALOG_CONTENT = "dialog_content";
	private static final int HANDLER_EDIT_REMARKNAME = 659;

	/**
	 * Opens the remark-name dialog, checks the input and sends valid remarks to the server on a
	 * worker thread.
	 */
	private void showEditDialog()
	{
		View dialogView = LayoutInflater.from(this).inflate(R.layout.zxchat_dialog_edit_info, null);
		final EditText infoET = (EditText) dialogView.findViewById(R.id.et_dialog_info);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.bt_dialog_confirm);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.bt_dialog_cancel);
		// Prefills only when a remark exists, using the top line, which setData has set to that
		// remark.
		if(!StringUtils.isNullOrEmpty(remarkName)){
		infoET.setText(tv_up_username.getText().toString().trim());
		}
		editremark_dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window is sized and given content. Setting the view on
		// the window replaces the default AlertDialog layout.
		editremark_dialog.show();
		WindowManager.LayoutParams params = editremark_dialog.getWindow().getAttributes();
		// Worked example: on a screen 1080 pixels wide, the dialog is 1080 * 4 / 5 = 864 pixels
		// wide.
		params.width = screenWidth * 4 / 5;
		editremark_dialog.getWindow().setAttributes(params);
		editremark_dialog.getWindow().setContentView(dialogView);
		// AlertDialog windows normally block the soft keyboard; clearing this flag lets the
		// EditText receive input.
		editremark_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				editremark_dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				if (!Utils.isNetConn(context))
				{
					Utils.toast(context, "无网络连接");
				} else
				{
					remarkNameEtStr = infoET.getText().toString();
					// Checks run in order: empty, longer than 10 characters, only spaces. Each
					// failure shows a toast and sends nothing.
					if (StringUtils.isNullOrEmpty(remarkNameEtStr))
					{
						Utils.toast(mContext, "设置的备注名不规范");
						return;
					}
					// For example, an 11-character remark is rejected, and exactly 10 characters
					// passes.
					if (remarkNameEtStr != null && remarkNameEtStr.length() > 10)
					{
						Utils.toast(mContext, "备注名最多不能超过10个字符");
						return;
					}
					// For example, "   " has length 3 and only spaces, so it is rejected; " a "
					// passes.
					if (remarkNameEtStr.length() > 0 && isAllEmpty(remarkNameEtStr))
					{
						Utils.toast(mContext, "您设置的备注名不规范");
					} else
					{
						// The request runs on a new thread because it does network I/O; the result
						// comes back through HANDLER_EDIT_REMARKNAME.
						new Thread(new Runnable()
						{
						
							@Override
							public void run()
							{
								updateRemarkName(remarkNameEtStr);
							}
						}).start();
					}
				}
			}
		});
		// After 150 ms the soft keyboard is toggled, which gives the dialog time to attach before
		// input is requested.
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			};
		}, 150);
	}
	/**
	 * True only when every character is an ASCII space, so tabs and other whitespace count as
	 * content. An empty string also returns true.
	 */
	private boolean isAllEmpty(String str)
	{
		boolean res = true;
		char[] chars = str.toCharArray();
		for (char c : chars)
		{
			if (c != ' ')
			{
				res = false;
			}
		}
		return res;
	}
	
	/**
	 * Sends a setRemark request over HTTP. On success it tells the Handler to update the names and
	 * stores the remark locally. Any exception, including a malformed or incomplete JSON reply, is
	 * swallowed, so the dialog simply stays open.
	 */
	private void updateRemarkName(String remarkname)
	{
		String updateRemarkNameString = "";
		try
		{
			HashMap<String, String> updateRemarkName = new HashMap<String, String>();
			updateRemarkName.put("messagename", "ClientInterface");
			updateRemarkName.put("command", "setRemark");
			updateRemarkName.put("friend", agentName);
			String sign = "";
			// The signature is the MD5 of the command, friend and remark fields concatenated in a
			// fixed order, followed by the service public key and a fixed suffix; the order must
			// match the one the server checks.
			if (!StringUtils.isNullOrEmpty(remarkname)) {
				updateRemarkName.put("remark", remarkname);
				sign = StringUtils.getMD5Str("command=setRemark" + "friend=" + agentName + "remark=" + remarkname
						+ ChatService.publickey + "key_SIGN_SALT_PLACEHOLDER");
			}else {
				// An empty remark is sent as "NULL", while the signature leaves the remark value
				// empty.
				updateRemarkName.put("remark", "NULL");
				sign = StringUtils.getMD5Str("command=setRemark" + "friend=" + agentName + "remark="
						+ ChatService.publickey + "key_SIGN_SALT_PLACEHOLDER");
			}
			updateRemarkName.put("sign", sign);
			updateRemarkName.put("im_username", mApp.getUserInfo().username);
			updateRemarkNameString = AgentApi.getString(updateRemarkName);
			UtilsLog.e("wjl", "---updateRemarkNameString------" + updateRemarkNameString);
			// An empty reply is ignored with no message to the user.
			if (!StringUtils.isNullOrEmpty(updateRemarkNameString))
			{
				JSONObject updateRemarkNameJson = new JSONObject(updateRemarkNameString);
				String command = updateRemarkNameJson.getString("command");
				String data = updateRemarkNameJson.getString("data");
				String msg = updateRemarkNameJson.getString("msg");
				String ret_code = updateRemarkNameJson.getString("ret_code");
				UtilsLog.e("wjl", "---updateRemarkNameJson--------command--" + command + "--data--" + data + "--msg--"
					+ msg + "--ret_code--" + ret_code);

				// Success needs both ret_code "0" and data "true". The Handler message is sent
				// before the database write, and the database stores remarkNameEtStr rather than
				// the parameter.
				if ("0".equals(ret_code)&&"true".equals(data))
				{
					handler.sendEmptyMessage(HANDLER_EDIT_REMARKNAME);
					db.ZX_updateImContactRemarksName(remarkNameEtStr, agentName);
				}
				// Any server message is shown, whether the call succeeded or failed.
				if (!StringUtils.isNullOrEmpty(msg))
				{
					Utils.toast(mContext, msg);
				}

			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Safe to call more than once, since each call just replaces the same listener on each view.
	 */
	private void registerListner()
	{
		editInfoLayout.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		btn_sendmsg.setOnClickListener(this);

	}

	/**
	 * Runs the UI side of work that finishes on other threads or must run after the current method
	 * returns. It is created on the main thread, so each case runs there.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// Same button rules as setData's second pass, except that the edit-remark row is shown
			// for friends. Used after add, delete or a failed fetch.
			case HANDLER_REFRESHVIEW:
				if (isMyFriend)
				{
					btn_sendmsg.setVisibility(View.VISIBLE);
					bottomlayout.setVisibility(View.VISIBLE);
					ll_header_right.setVisibility(View.VISIBLE);
					editInfoLayout.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					iv_editline.setVisibility(View.VISIBLE);
					tv_edit.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else
				{
					btn_sendmsg.setVisibility(View.VISIBLE);
					bottomlayout.setVisibility(View.VISIBLE);
					ll_header_right.setVisibility(View.GONE);
					editInfoLayout.setVisibility(View.GONE);
					btn_addFriend.setVisibility(View.VISIBLE);
					iv_editline.setVisibility(View.GONE);
					tv_edit.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
				}
				if (isME)
				{
					btn_sendmsg.setVisibility(View.GONE);
					ll_header_right.setVisibility(View.GONE);
					editInfoLayout.setVisibility(View.GONE);
					btn_addFriend.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					bottomlayout.setVisibility(View.GONE);
				}
				break;
			case HANDLER_TOAST:
				// An empty toast text falls back to the loading message.
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if (StringUtils.isNullOrEmpty(content))
					Utils.toast(context, "正在加载...");
				else
					Utils.toast(context, content);
				break;
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_DIALOG:
				showDialog_1btn(msg.getData().getString(HANDLER_DIALOG_TITLE),
					msg.getData().getString(HANDLER_DIALOG_CONTENT));
				break;
			case HANDLER_EDIT_POPUP:
				// Opens the edit menu at the bottom of the root view.
				menuWindow.showAtLocation((View) context.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case HANDLER_EDIT_REMARKNAME:
				// The remark is accepted by the server. The top line shows it, and the bottom line
				// shows the label plus the first non-empty of TrueName, nickname, SolvivoName and
				// agentName.
				remarkName = remarkNameEtStr;
				// 备注名不为空，向上向下都显示
				tv_up_username.setText(remarkNameEtStr);
				if (!StringUtils.isNullOrEmpty(info.TrueName))
				{
					tv_down_username.setText("昵称："+info.TrueName);
				} else if (!StringUtils.isNullOrEmpty(info.nickname))
				{
					tv_down_username.setText("昵称："+StringUtils.deleteMH(info.nickname));
				} else if (!StringUtils.isNullOrEmpty(info.SolvivoName))
				{
					tv_down_username.setText("昵称："+info.SolvivoName);
				}else {
					tv_down_username.setText("昵称："+StringUtils.deleteMH(agentName));
				}
				
				// An empty remark moves the fallback name to the top line and clears the bottom
				// line.
				if(remarkNameEtStr.length() == 0){
					// 备注名为空
					tv_down_username.setText("");
					if(!StringUtils.isNullOrEmpty(info.TrueName)){
						tv_up_username.setText(info.TrueName);
				 } else if (!StringUtils.isNullOrEmpty(info.nickname))
				 {
				 tv_up_username.setText(StringUtils.deleteMH(info.nickname));
				 } else if (!StringUtils.isNullOrEmpty(info.SolvivoName))
				 {
				 tv_up_username.setText(info.SolvivoName);
				 } else {
					 tv_up_username.setText(StringUtils.deleteMH(agentName));
					 }
				}
				// The remark dialog closes only after the server accepts the change.
				editremark_dialog.dismiss();
				break;
			}
		}
	};
	private MyPopupWindow menuWindow;
	private boolean isBlacklist;
	private MyPopupWindow agreeWindow;
	private PopupWindow mPopView;
	private View refresh_pop;
	private ListView lv_refresh_pop;
	private SimpleAdapter popAdapter;
	private View v_backgray;
	/**
	 * Static, so it is shared by all instances and holds the width measured by the most recent
	 * initView.
	 */
	public static int screenWidth;

	@Override
	public void onClick(View v)
	{
		// The superclass sees the click first, then the id switch below runs.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.ll_header_right:
			showPopNew();
			break;
		// Confirming the blacklist popup flips only the local flag.
		case R.id.bottom_popup_agreement_btn_agree:
			if (agreeWindow != null && agreeWindow.isShowing())
				agreeWindow.dismiss();
			editBlackList();
			break;
		case R.id.bottom_popup_agreement_btn_denial:
			if (agreeWindow != null && agreeWindow.isShowing())
				agreeWindow.dismiss();
			break;
		case R.id.chat_detail_edit_btn_blacklist:
			if (menuWindow != null && menuWindow.isShowing())
				menuWindow.dismiss();
			showAgreementPopup();
			break;
		// The same menu button deletes a friend or adds a non-friend, depending on the current
		// flag.
		case R.id.chat_detail_edit_btn_deletefriends:
			if (menuWindow != null && menuWindow.isShowing())
				menuWindow.dismiss();
			if (isMyFriend)
			{
				deleteFriends();
			} else
			{
				addFriends();
			}
			break;
		case R.id.chat_detail_edit_btn_checkhistory:
			if (menuWindow != null && menuWindow.isShowing())
				menuWindow.dismiss();
			break;
		case R.id.chat_detail_edit_btn_cancel:
			if (menuWindow != null && menuWindow.isShowing())
				menuWindow.dismiss();
			break;
		case R.id.chat_user_userdetail_info_friends_tv_header_left:
			finish();
			break;
		case R.id.chat_user_userdetail_info_friends_tv_edit:
			showPopNew();
			break;
		// Tapping the error view repeats the whole load.
		case R.id.chat_user_userdetail_info_friends_ll_nodata:
			initData();
			break;
		case R.id.chat_user_userdetail_info_friends_btn_sendmsg:
			sendMsg();
			break;
		// The phone is checked again here, so the dialler never opens with an empty number.
		case R.id.btn_call:
			if (!StringUtils.isNullOrEmpty(info.Phone))
				IntentUtils.dialPhone(mContext, info.Phone == null ? "" : info.Phone, true);
			break;
		case R.id.btn_addFriend:
			addFriends();
			break;
		case R.id.edit_info_ll:
			showEditDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Only flips the local flag, and showAgreementPopup uses it to pick its title the next time it
	 * opens.
	 */
	private void editBlackList()
	{
		isBlacklist = !isBlacklist;
	}

	/**
	 * Dims the page and opens a bottom confirmation popup. Its two buttons route back to onClick,
	 * and dismissing the popup removes the dimming.
	 */
	private void showAgreementPopup()
	{

		v_backgray.setVisibility(View.VISIBLE);
		agreeWindow = new MyPopupWindow(context, R.layout.zxchat_bottom_popup_agreement)
		{

			@Override
			public void initViews(View mMenuView)
			{
				TextView tv_title = (TextView) mMenuView.findViewById(R.id.bottom_popup_agreement_tv_title);
				Button btn_agree = (Button) mMenuView.findViewById(R.id.bottom_popup_agreement_btn_agree);
				Button btn_denial = (Button) mMenuView.findViewById(R.id.bottom_popup_agreement_btn_denial);
				// The title depends on the current flag: one text to remove from the blacklist,
				// the other to add to it.
				if (isBlacklist)
					tv_title.setText("确定移出黑名单");
				else
					tv_title.setText("加入黑名单，您将不再收到对方的消息");
				btn_agree.setOnClickListener(ZX_ChatUserDetailAgentActivity.this);
				btn_denial.setOnClickListener(ZX_ChatUserDetailAgentActivity.this);
			}

		};
		agreeWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				v_backgray.setVisibility(View.GONE);
			}
		});
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows a single-button notice and uses a default title when none is given. It must run on the
	 * main thread, so other threads use toShowDialog_1btn.
	 */
	public void showDialog_1btn(String title, String message)
	{
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		builder
			.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title)
			.setMessage(message)
			.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
	}

	/**
	 * Sends an addbuddy socket request into the my-friends group. The page's registration with
	 * eBus under the command and a fresh message key ties this request to its reply.
	 */
	private void addFriends()
	{

		// 判断有无网络
		if (!Utils.isNetConn(context))
		{
			Utils.toast(context, "无网络连接");
			return;
		}

		// The dialog stays open until addbuddyStart, socketEnd or a failed send closes it.
		showDialog("正在添加好友...");
		String messagekey = getMessageKey();
		HashMap<String, String> map = getMap(COMMAND_ADDFRIEND, GROUPNAME_MYFRIENDS, messagekey);
		sendSocket(map);
		// Registration happens after the send, keyed by the same UUID placed in the map.
		AgentApp.getSelf().eBus.register(context, COMMAND_ADDFRIEND, messagekey);
	}

	/**
	 * Posts the text to the Handler, so callers on any thread can show a toast.
	 */
	private void toast(String content)
	{
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle data = new Bundle();
		data.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Parses the addbuddy reply. Its message holds a group name and a result code separated by a
	 * comma. Every path ends by closing the loading dialog in finally.
	 */
	public void addbuddyStart(String response)
	{
		Log.e("duoduo", "addbuddyStart:" + response);
		try
		{
			Chat chat = new Chat(response);
			if (chat == null || chat.command == null || StringUtils.isNullOrEmpty(chat.command))
			{
				toast("添加失败");
				return;
			}
			if (!chat.command.equals("addbuddy_ret"))
			{
				toast("添加失败");
				return;
			}
			// For example, "<group>,1" splits into the group name and "1"; a message with no comma
			// fails the length check.
			String[] messages = chat.message.split(",");
			if (messages == null || messages.length < 2)
			{
				toast("添加失败");
				return;
			}
			UtilsLog.e("info", "-----------" + chat.message);
			UtilsLog.e("info", "-----------" + messages[0]);
			// Codes 1 and 4 mean added, 2 means the 300-friend limit is reached, and 3 means the
			// other user refused; 0 and anything else give a generic failure.
			if ("1".equals(messages[1]) || "4".equals(messages[1]))// 添加成功
			{
				// The contact is saved under the group name returned by the server, not the fixed
				// group constant.
				ImContact imContact = new ImContact(info, agentName, online, messages[0]);
				db.insertContact(imContact);
				cancelDialog();
				this.isMyFriend = true;
				Message msg = new Message();
				msg.what = HANDLER_REFRESHVIEW;
				handler.sendMessage(msg);
				toast("添加成功");
			} else if ("2".equals(messages[1]))
			{
				// Refusals and the limit get a dialog rather than a toast, so the reason stays on
				// screen.
				toShowDialog_1btn("添加失败", "添加好友人数已经达到300人上限，不能继续添加");
			} else if ("3".equals(messages[1]))
			{
				toShowDialog_1btn("添加失败", "对方拒绝添加好友");
			} else if ("0".equals(messages[1]))
			{
				toast("添加失败");
			} else
			{
				toast("添加失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			toast("添加失败");
			UtilsLog.e("info", "--------------" + e);
		}
		finally
		{
			cancelDialog();
		}
	}

	/**
	 * Posts a one-button dialog request to the Handler, so showDialog_1btn runs on the main
	 * thread.
	 */
	private void toShowDialog_1btn(String title, String content)
	{
		Message msg = new Message();
		msg.what = HANDLER_DIALOG;
		Bundle data = new Bundle();
		data.putString(HANDLER_DIALOG_TITLE, title);
		data.putString(HANDLER_DIALOG_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Any end signal for an add is treated as a failure through socketEnd.
	 */
	public void addbuddyEnd(String response)
	{
		UtilsLog.e("info", "addbuddyEnd:" + response);
		socketEnd(response);
	}

	/**
	 * Toggles the header popup: creates and shows it when absent, dismisses and drops it when
	 * showing, and otherwise rebuilds it. The rebuilt popup ignores outside touches and uses a
	 * different offset.
	 */
	public void showPopNew()
	{
		if (mPopView == null)
		{
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// The horizontal offset is half the screen width minus the popup view's width; for
			// example, 1080 / 2 = 540 minus that width.
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2 - refresh_pop.getWidth(), 0);
			mPopView.update();
		} else if (mPopView.isShowing())
		{
			mPopView.dismiss();
			mPopView = null;
		} else
		{
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2, 0);
			mPopView.update();
		}
	}

	/**
	 * After a network check, asks for confirmation; only the positive button sends the deletebuddy
	 * request.
	 */
	private void deleteFriends()
	{
		Log.e("info", "info.username======" + info.username + "======" + info.imusername + "====" + imUserName);
		// 判断有无网络
		if (!Utils.isNetConn(context))
		{
			Utils.toast(context, "无网络连接");
			return;
		}
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
		builder.setMessage("将联系人删除，同时删除与该好友的聊天记录");
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("删除好友", new android.content.DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				showDialog("正在删除好友...");
				String messagekey = getMessageKey();
				// The delete request carries an empty message, and getMap adds msgContent only for
				// add requests.
				HashMap<String, String> map = getMap(COMMAND_DELETEFRIEND, "", messagekey);
				sendSocket(map);
				AgentApp.getSelf().eBus.register(context, COMMAND_DELETEFRIEND, messagekey);
				dialog.dismiss();
			}
		});
		SolvivoDialog d = builder.create();
		d.show();
	}

	/**
	 * Handles a delete reply: removes the chat history and group membership locally, updates the
	 * buttons, then leaves the page.
	 */
	public void deletebuddyStart(String response)
	{
		Log.e("info", "info.username======" + info.username + "======" + info.imusername + "====" + imUserName);
		// Puts back the IM username captured in initData before using it for group removal.
		info.imusername = imUserName;
		// History is keyed as own IM username + "_" + username + "chat_"; for example "me" and
		// "bob" give "me_bobchat_".
		new ChatDbManager(mContext).deleteUserChat(ChatInit.getImusername() + "_" + info.username + "chat_");// 删除于该用户的聊天记录
		db.deleteMemeberFromGroup(info.imusername);// 删除群聊中的该用户

		isMyFriend = false;
		cancelDialog();

		toast("删除成功");
		Message msg = new Message();
		msg.what = HANDLER_REFRESHVIEW;
		handler.sendMessage(msg);
		// Callers other than the contact list and group detail pages are sent to a list page;
		// those two just finish and return to the caller.
		if (!INTENT_FROMACTIVITY_FRIENDSLIST.equals(fromActivity)
			&& !INTENT_FROMACTIVITY_GROUPDETAIL.equals(fromActivity))
		{
			goBackAnother();
		} else
		{
			context.finish();
		}
	}

	public void deletebuddyEnd(String response)
	{
		socketEnd(response);
	}

	/**
	 * 跳转到主页或客户列表页面
	 */
	private void goBackAnother()
	{
		// A static flag on the customer list page decides the target. Both intents clear the
		// activities above the target, and this page finishes afterwards.
		UtilsLog.e("info", "isFromHome====" + ZX_ChatTabCoustomerListActivity.isFromHome);
		if (!ZX_ChatTabCoustomerListActivity.isFromHome)
		{
			Intent openintent = new Intent(mContext, MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// MainActivity receives switchId 119 with the single-top and clear-top flags, so an
			// existing instance is reused.
			openintent.putExtra("switchId", 119);

			startActivity(openintent);
		} else
		{
			Intent openintent = new Intent(mContext, ZX_ChatTabCoustomerListActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		finish();
	}

	/**
	 * 进入会话推荐页面
	 */
	private void doRecommend()
	{
		// Builds a five-field card "photourl;username;agentname;agentid;0" and opens the recommend
		// page. For example, a null agentid becomes "", giving "url;bob;Bob;;0".
		UtilsLog.e("duoduo", info.photourl + ";" + info.username + ";" + info.agentname + ";" + info.agentid + ";0");
		if (info.agentid == null)
		{
			info.agentid = "";
		}
		Intent intent = new Intent();
		intent.setClass(context, ZX_AddRecommendActivity.class);
		intent.putExtra("card", info.photourl + ";" + info.username + ";"
			+ info.agentname + ";" + info.agentid + ";0");
		startActivity(intent);
	}

	/* 进入聊天 */
	private void sendMsg()
	{
		// Reuses the launching intent, so its extras (agent name, info, online state) pass on to
		// the chat page along with the new "form" extra.
		Intent intent = getIntent();
		intent.putExtra("form", agentName);
		intent.setClass(this, ZX_ChatActivity.class);
		startActivity(intent);
	}

	// ------------------------------------------socket相关--------------------------------------------------

	private String getMessageKey()
	{
		// A random UUID per request; it is sent in the map and also registered, so each reply can
		// be matched to its request.
		return UUID.randomUUID().toString();
	}

	/**
	 * Builds the socket payload: sender, recipient, client and user type, message, own agent name
	 * and key. Only add requests get msgContent, taken from agentName, or info.username when
	 * agentName is empty.
	 */
	private HashMap<String, String> getMap(String command, String message, String messagekey)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		if (command.equals(COMMAND_ADDFRIEND))
		{
			if (!StringUtils.isNullOrEmpty(agentName))
			{
				map.put("msgContent", agentName);
			} else if (!StringUtils.isNullOrEmpty(info.username))
			{
				map.put("msgContent", info.username);
			}
		}
		map.put("form", ChatInit.getImusername());
		map.put("sendto", agentName);
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		return map;
	}

	/**
	 * The map is serialised to JSON and sent on the shared chat client.
	 */
	private void sendSocket(HashMap<String, String> map)
	{
		try
		{
			ChatService.client.send(Tools.getJsonForMap(map));
		}
		catch (Exception e)
		{
			// A failed send only closes the loading dialog; no message is shown and no reply will
			// follow.
			cancelDialog();
		}
	}

	/**
	 * Common failure handler for the End callbacks: closes the dialog and shows a retry-later
	 * toast.
	 */
	public void socketEnd(String response)
	{
		cancelDialog();
		Utils.toast(context, "操作失败，请稍后再试");
		Log.e("aaaa", "end=====" + response);
	}
}
