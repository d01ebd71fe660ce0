/*
 * Shows the profile of one chat contact and lets the user add or delete them as a friend, move
 * them into or out of the blacklist, set a remark name, view their pictures or open a chat with
 * them. onCreate finds the views, reads the intent and starts the getData task. getData fetches
 * the profile over HTTP, then calls setData, which reloads contact state from ImDbManager and
 * fills the screen. Friend and blacklist requests go through the shared chat callback manager, and
 * their results arrive later in detailObserver, which onResume registers as that manager's only
 * observer. Remark edits run in UpdateRemarkNameRequest and are written back to the local
 * database.
 */
package solrinor.app.xfb.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.entity.RemarksNameInfo;
import com.calderel.zxchat.manager.ImDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import solrinor.app.xfb.activity.PeerPicDetailActivity;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.RemoteImageView;

public class ChatUserDetailDataActivity extends BaseActivity {

	/** 加好友 */
	private static final int HANDLER_ADD = 654;
	/** 删除好友 */
	private static final int HANDLER_DELETE = 655;
	public static final String INTENT_AGENTINFO = "agentInfo";
	
	/**
	 * Extra keys that initData reads: the raw chat name, the caller tag and the online flag.
	 */
	public static final String INTENT_AGENTNAME = "agentName";
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	public static final String INTENT_ONLINE = "onLine";
	private ImageView iv_header_right;
	private LinearLayout ll_header_right;
	private LinearLayout ll_no_data;

	private ImageView iv_pic_V;
	private ImageView iv_gender;
	private RemoteImageView iv_pic;
	private TextView tv_realname;
	private TextView tv_userid;
	private TextView tv_loupan;
	private TextView tv_time;
	private TextView tv_city;
	private Button btn_add;
	private Button btn_send;
	private Dialog mProcessDialog;
	private String[] pics;
	/**
	 * Filled from the local friends group in initData and setData, and changed by detailObserver
	 * when add, delete or blacklist results arrive.
	 */
	private boolean isMyFriend = false;
	private PopupWindow mPopView;
	private LinearLayout ll_header_left;
	private ImContact imContact;
	/**
	 * userid decides which endpoint getData calls; username is the intent name with everything up
	 * to its first colon removed.
	 */
	private String userid;
	private String username;
	private String realname;
	private ImDbManager db;
	/**
	 * Flipped as soon as the blacklist confirm button is pressed, before the server answers.
	 */
	private boolean isBlacklist = false;
	private String from;
	/**
	 * Starts as the raw intent name; once a profile arrives, getData's onPostExecute replaces it
	 * with "x:" plus the server username.
	 */
	private String imusername;
	private FriendAgentInfo info;
	private View refresh_pop;
	private ListView lv_refresh_pop;
	private Activity context;
	/**
	 * These strings are sent as "command" by getMap and compared against the "command" value in
	 * callback maps.
	 */
	private static final String COMMAND_ADDFRIEND = "addbuddy";
	private static final String COMMAND_DELETEFRIEND = "deletebuddy";
	/**
	 * Used both for local group membership checks and as the message field of the add request.
	 */
	private static final String GROUPNAME_MYFRIENDS = "我的好友";
	
	private LinearLayout ll_edit_remarkname; //编辑备注名字
	private String remarkName; //备注名称
	private String remarkNameEtStr;
	private AlertDialog editremark_dialog;

	/**
	 * Set when the fetch ends with no userid; setData then hides the add button, the menu and the
	 * remark row.
	 */
	private boolean isCoustomer;
	private boolean isMe = false;
	/**
	 * Falls back to "0" when the extra is missing or empty, and is passed on unchanged to the add
	 * and blacklist calls.
	 */
	private String online = "0";
	private String isDeleteFriend;
	/**
	 * Keeps the intent name because imusername is overwritten later; isshowaddfriend decides
	 * visibility from this copy's prefix.
	 */
	private String nameFromIntent;
	private Observer detailObserver;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_chat_detaildata);
		context = this;
		// initView must run before registerLister, which attaches listeners to the views it finds;
		// initData starts the async fetch that later writes to those views.
		initView();
		registerLister();
		initData();

		// 好友操作（加好友、删好友、加黑名单）的回调
		
		detailObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// The callback map carries "command", "result" and "resultMsg"; a map with no
				// command is treated as a failure and only resultMsg is shown.
				final Map<String, String> result = (Map<String, String>) data;
				String command = result.get("command");
				String reslutCode = result.get("result");
				String resultMsg = result.get("resultMsg");
				if(command != null){
				if (COMMAND_ADDFRIEND.equals(command)) {// 添加好友回调
					// Success is recognized only when the result text equals this exact literal;
					// any other text is shown as a toast and the screen stays unchanged.
					if ("添加成功".equals(reslutCode)) {
						Utils.toast(mContext, reslutCode);
						cancelDialog();
						isMyFriend = true;
						setPopData();
						btn_add.setVisibility(View.GONE);
						ll_edit_remarkname.setVisibility(View.VISIBLE);//加好友成功 显示编辑界面
						if (info != null) {
							// After a successful add, the fetched profile is converted and stored
							// so the local contact matches the server.
							updateInfo(changeEntity(info));
						}
					} else {
						Utils.toast(mContext,reslutCode);
					}
					cancelDialog();
				} else if (COMMAND_DELETEFRIEND.equals(command)) {// 删除好友回调
					// Delete results close the screen whatever the result text says; the text is
					// only shown as a toast.
					isMyFriend = false;
					cancelDialog();
					Utils.toast(mContext,reslutCode);
					finish();
				} else if ("movetoteam".equals(command)) {// 加黑名单回调
					// Blacklist results also close the screen and mark the contact as blacklisted,
					// whatever the text says.
					Utils.toast(mContext, reslutCode);
					isMyFriend = false;
					isBlacklist = true;
					finish();
				}
			}else {
				cancelDialog();
				Utils.toast(mContext, resultMsg);
			}
			}
		};

	}

	private void initData() {
		db = new ImDbManager(mContext);
		Intent intent = getIntent();
		// Read with the literal key "userid" rather than one of the constants above.
		userid = getIntent().getStringExtra("userid");
		imusername = intent.getStringExtra(INTENT_AGENTNAME);
		nameFromIntent = imusername;
		// For example, "x:abc" becomes "abc".
		username = deleteMH(imusername);
		from = intent.getStringExtra(INTENT_FROMACTIVITY);
		online = intent.getStringExtra(INTENT_ONLINE);
		if(StringUtils.isNullOrEmpty(online)){
			online = "0";
		}
		if (!StringUtils.isNullOrEmpty(username)) {
			// This first lookup uses the raw intent name; setData repeats it after the fetch
			// because imusername may have been rewritten by then.
			isMyFriend = db.isMyContact(imusername, GROUPNAME_MYFRIENDS);
			imContact = db.getContact(imusername);
		}
		// The fetch runs on a background thread, and setData is called only from its
		// onPostExecute, so the profile labels stay empty until it finishes.
		new getData().execute();

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();

		//注册好友操作的回调监听
		
		ChatManager.getInstance().getChatSendCallBackManager().deleteObservers();
		ChatManager.getInstance().getChatSendCallBackManager().addObserver(detailObserver);
	}

	/**
	 * Runs after the profile fetch. It reloads friend, blacklist and self state with the possibly
	 * rewritten imusername, sets which buttons show, then fills the labels from info; with an
	 * empty imusername nothing changes and ll_no_data stays visible.
	 */
	private void setData() {
		if (!StringUtils.isNullOrEmpty(imusername)) {
			isMyFriend = db.isMyContact(imusername, GROUPNAME_MYFRIENDS);
			imContact = db.getContact(imusername);
		}
		if (!StringUtils.isNullOrEmpty(imusername)) {
			isMyFriend = db.isMyContact(imusername, GROUPNAME_MYFRIENDS);
			isBlacklist = db.isMyContact(imusername, "黑名单");
			// Compares against the logged-in chat name both as it is and with its prefix stripped;
			// for example, own "x:abc" matches "x:abc" or "abc".
			isMe = ChatInit.getImusername().equals(imusername)
					|| StringUtils.deleteMH(ChatInit.getImusername()).equals(imusername);
			imContact = db.getContact(imusername);
			// When the stored contact has an empty imusername, it is given "x:"-prefixed names so
			// later add and blacklist calls have a value.
			if (StringUtils.isNullOrEmpty(imContact.imusername)) {
				imContact.imusername = "x:" + deleteMH(imusername);
				imContact.name = "x:" + deleteMH(username);
			}
			isshowaddfriend();
			setPopData();
			ll_no_data.setVisibility(View.GONE);
			// The remark name is read fresh from the database and wins over realname and username
			// in the title.
			remarkName = db.getContact(imusername).RemarksName;
			if (info != null) {
				if (!StringUtils.isNullOrEmpty(info.license_url)) {
					iv_pic.setNewImage(info.license_url, false);
					// license_url may hold several pictures separated by commas; for example,
					// "a.jpg,b.jpg" gives DetailPic two entries, while the image view receives the
					// whole string.
					pics = info.license_url.split(",");
				}
				if(!StringUtils.isNullOrEmpty(remarkName)){
					tv_realname.setText(remarkName);
					}else if (!StringUtils.isNullOrEmpty(info.realname)) {
					tv_realname.setText(info.realname);
				} else {
					tv_realname.setText(username);
				}
				if (!StringUtils.isNullOrEmpty(info.sex)) {
					// "0" selects one drawable and any other non-empty value selects the other; an
					// empty value leaves the background unchanged.
					if ("0".equals(info.sex)) {
						iv_gender
								.setBackgroundResource(R.drawable.xfb_userinfo_femail);
					} else {
						iv_gender
								.setBackgroundResource(R.drawable.xfb_userinfo_mail);
					}
				}
				if (!StringUtils.isNullOrEmpty(info.addtime)) {
					tv_time.setText(info.addtime);
				} else {
					tv_time.setText(" - ");
				}
				if (!StringUtils.isNullOrEmpty(info.city)) {
					tv_city.setText(info.city);
					// The district is appended after two spaces only when a city exists; for
					// example, "CityA" and "DistB" show as "CityA  DistB".
					if (!StringUtils.isNullOrEmpty(info.district)) {
						tv_city.setText(info.city + "  " + info.district);
					}
				} else {
					tv_city.setText(" - ");
				}
				if (!StringUtils.isNullOrEmpty(info.projname)) {
					tv_loupan.setText(info.projname);
				} else {
					tv_loupan.setText(" - ");
				}

			}
			if (info != null && !StringUtils.isNullOrEmpty(info.user_id)) {
				tv_userid.setText("ID: " + info.user_id);
			} else {
				tv_userid.setText("ID: - ");
			}

			// Runs last, so for customers it overrides whatever isshowaddfriend set.
			if (isCoustomer) {
				btn_add.setVisibility(View.GONE);
				ll_header_right.setVisibility(View.GONE);
				ll_edit_remarkname.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据条件判断是否显示
	 */
	private void isshowaddfriend() {
		// Your own profile hides every action. For anyone else, an intent name starting with "客户"
		// or "l:" hides add, remark and menu and returns early. A name without the "x:" prefix
		// hides them too but falls through, so the friend check below shows either the add button
		// or the remark row again. For example, "abc" for a non-friend ends with btn_add visible
		// and the menu hidden.
		if (isMe) {
			btn_add.setVisibility(View.GONE);
			ll_edit_remarkname.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
			if(!StringUtils.isNullOrEmpty(nameFromIntent)){
			
			if((nameFromIntent.startsWith("客户") || nameFromIntent.startsWith("l:"))){
				ll_edit_remarkname.setVisibility(View.GONE);
				btn_add.setVisibility(View.GONE);
				ll_header_right.setVisibility(View.GONE);
				return;
			}else if(!nameFromIntent.startsWith("x:")){
				ll_edit_remarkname.setVisibility(View.GONE);
				btn_add.setVisibility(View.GONE);
				ll_header_right.setVisibility(View.GONE);
			}
			}
			if (isMyFriend) {
				ll_edit_remarkname.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.GONE);
			} else {
				btn_add.setVisibility(View.VISIBLE);
				ll_edit_remarkname.setVisibility(View.GONE);
			}
		}
	}

	private void registerLister() {
		// The activity itself is the listener; onClick passes each click to BaseActivity's handler
		// first.
		btn_add.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		ll_edit_remarkname.setOnClickListener(this);//设置编辑备注条目事件

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ll_edit_remarkname:
			showEditDialog();
			break;
		case R.id.iv_pic:
			// Always opens at index 1; DetailPic does nothing when no pictures were parsed.
			DetailPic(1, pics, userid);
			break;
		case R.id.btn_send:
			Intent intent = new Intent();
			// The chat target is imusername whenever it has text after its first colon, otherwise
			// the stripped username.
			if (!StringUtils
					.isNullOrEmpty(StringUtils.deleteMH(imusername))) {
				intent.putExtra("form", imusername);
			} else if (!StringUtils.isNullOrEmpty(username)) {
				intent.putExtra("form", username);
			}
			intent.putExtra("sendtowhere", db.username);
			intent.setClass(mContext, ChatActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_header_right:
			showPopNew();
			break;
		case R.id.btn_add:

			addFriends();
			break;
		default:
			break;
		}
	}

	private void addFriends() {
		// The network is checked before the progress dialog appears, so a failed check leaves no
		// dialog to dismiss.
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "请检查网络");
			return;
		} else {
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIEND,
					GROUPNAME_MYFRIENDS, messagekey);
			
		
			// The target is always rebuilt as "x:" plus the stripped name, so a raw name with a
			// different prefix is still sent with "x:". The outcome arrives in detailObserver
			// under "addbuddy".
			ChatManager.getInstance().getChatSendCallBackManager().addbuddy(map,"x:" + deleteMH(imusername) ,online,imContact);
		}

	}

	private String getMessageKey() {
		return UUID.randomUUID().toString();
	}

	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		// With username "abc" and own username "me", sendto is "x:abc" and form is "x:me".
		// msgContent is added only for the add command, and message carries the group name passed
		// in.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		if (command.equals(COMMAND_ADDFRIEND)) {
			map.put("msgContent", "x:" + username);
		}
		map.put("form", "x:" + mApp.getUserInfo_Xfb().username);
		map.put("sendto", "x:" + username);
		map.put("clienttype", "phone");
		map.put("type", "xf");
		map.put("message", message);
		map.put("agentname", mApp.getUserInfo_Xfb().realname);
		map.put("messagekey", messagekey);
		return map;
	}

	private void initView() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		iv_pic = (RemoteImageView) findViewById(R.id.iv_pic);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_loupan = (TextView) findViewById(R.id.tv_loupan);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_send = (Button) findViewById(R.id.btn_send);
		iv_pic_V = (ImageView) findViewById(R.id.iv_pic_V);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		ll_edit_remarkname = (LinearLayout) findViewById(R.id.ll_edit_remarkname);//编辑备注名条目信息

		// Read once here; it sets the remark dialog width and the popup offset.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Inflated once; every PopupWindow that showPopNew creates reuses this view and its list.
		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.zxchat_z_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);
		lv_refresh_pop
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {

						// Rows are matched by their title text rather than their position, so the
						// row order built in setPopData does not matter.
						String title = ((TextView) view
								.findViewById(R.id.iv_pop_add_title)).getText()
								.toString();
						if ("删除好友".equals(title)) {
							// Deleting starts the request at once, without a confirm dialog.
							deleteFriends();
						} else if ("加入黑名单".equals(title)) {
							// Adding to and removing from the blacklist share showAgreementPopup,
							// which picks the action from isBlacklist.
							if (mPopView != null && mPopView.isShowing()) {
								mPopView.dismiss();
							}
							 showAgreementPopup();
						} else if ("移除黑名单".equals(title)) {

							if (mPopView != null && mPopView.isShowing()) {
								mPopView.dismiss();
							}
							 showAgreementPopup();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a progress dialog that is still showing, so it is not left attached to a
		// destroyed activity.
		cancelDialog();
	}

	public void showDialog(String string) {
		// A new progress dialog is created only when none is showing, so overlapping calls keep
		// the first dialog and its text; empty text falls back to a default loading message.
		if (null == mProcessDialog || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(string)) {
				mProcessDialog = Utils.showProcessDialog_XFB(context, "正在加载...");
			} else {
				mProcessDialog = Utils.showProcessDialog_XFB(context, string);
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
						@Override
						public void onDismiss(DialogInterface dialog) {
							mProcessDialog.cancel();
						}
					});
		}
	}

	private void cancelDialog() {

		if (null != mProcessDialog && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	private int screenWidth;

	/**
	 * 图片详情页
	 */
	private void DetailPic(int position, String[] pics, String userId) {
		// The bundle holds the URLs as picture0, picture1 and so on, their count as length and the
		// start index as position; with null or empty pics nothing is started.
		Intent intent = new Intent(mContext, PeerPicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_userid", userId);
		if (pics != null && pics.length > 0) {
			bundle.putInt("length", pics.length);
			bundle.putInt("position", position);
			for (int i = 0; i < pics.length; i++) {
				bundle.putString("picture" + i, pics[i]);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Loads one profile, by user id when userid is known and by username otherwise; its result
	 * sets info and then drives setData.
	 */
	class getData extends AsyncTask<Void, Void, QueryScoreResult<FriendAgentInfo>> {

		private String method;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (ChatUserDetailDataActivity.this != null
					&& !ChatUserDetailDataActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

		}

		@Override
		protected QueryScoreResult<FriendAgentInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// With a userid it calls the 199.aspx endpoint through HttpApi with "userids". Without
			// one it posts "usernames" to 198.aspx and parses the XML reply with XmlParserManager.
			// Any exception ends in a null result.
			if (!StringUtils.isNullOrEmpty(userid)) {
				method = "199.aspx";
				map.put("userids", userid);
				try {
					return HttpApi.getQueryScoreResultByPullXml(method, map,
							"one", FriendAgentInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				map.put("usernames", username);
				String url;
				try {
					url = solrinor.app.xfb.net.NetConstants.HTTP_URL_XF + "198.aspx";
					NetManager client = new NetManager();
					String resultStr = client.getContentByString(
							client.createPostRequest(url, map));
					return XmlParserManager.getQueryScoreResult(resultStr, "one", FriendAgentInfo.class);
				} catch (Exception e) {
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(QueryScoreResult<FriendAgentInfo> result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed only while the activity is not finishing.
			if (dialog != null && dialog.isShowing()) {
				if (ChatUserDetailDataActivity.this != null
						&& !ChatUserDetailDataActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			// Only result codes "10100" and "10000" are accepted; any other code, a null result or
			// an empty list leaves info as it was.
			if (result != null && (result.result.equals("10100")||result.result.equals("10000"))) {
				if(result.getList() != null && result.getList().size() > 0){
				// 赋值

				info = result.getList().get(0);
				solrinor.app.xfb.fenbao.UtilsLog.i("jcc","id:"+info.user_id+" name: "+info.username);
				if (info != null) {
					realname = info.realname;
					userid = info.user_id;
					// For example, server username "abc" or "l:abc" both give "x:abc".
					imusername = "x:" + StringUtils.deleteMH(info.username);
					// Only contacts already in the friends group are synced into the database
					// here.
					if (isMyFriend) {
						updateInfo(changeEntity(info));
					}
				
				// 设置大V图标显隐
					if(!StringUtils.isNullOrEmpty(info.xfbUserType) && "5".equals(info.xfbUserType)){
						iv_pic_V.setVisibility(View.VISIBLE);
					}else{
						iv_pic_V.setVisibility(View.GONE);
					}
				
				}
				}
			} 
			// A profile that still has no userid after the fetch is treated as a customer, and
			// setData then hides the friend actions.
			if(StringUtils.isNullOrEmpty(userid)){
				isCoustomer = true;
				}
			// setData runs even when the fetch failed, so button visibility and database-based
			// state are still set.
			setData();
		}

	}

	/**
	 * Returns the text after the first colon. With no colon, indexOf gives -1, so the whole string
	 * comes back: "x:abc" gives "abc", "a:b:c" gives "b:c" and "abc" gives "abc". Null or empty
	 * input returns "".
	 */
	public String deleteMH(String m) {

		if (StringUtils.isNullOrEmpty(m)) {
			return "";
		}
		int i = m.indexOf(":");
		String s = m.substring(i + 1);
		return s;

	}

	/**
	 * With no local contact, the remote one is inserted with isdelete "0". Otherwise it replaces
	 * the local one only when their toString texts differ, and keeps the local remark name.
	 */
	private void updateInfo(ImContact info_remote) {
		UtilsLog.e("qyz", info_remote.toString());
		if (info_remote != null) {
			if (imContact == null) {
				this.imContact = info_remote;
				imContact.isdelete = "0";
				db.insertContact(imContact);
			} else {
				if (!imContact.toString().equals(info_remote.toString())) {
					String remarkName = imContact.RemarksName;
					String groupName = imContact.contact_group_id;
					imContact = info_remote;
					imContact.RemarksName = remarkName;
					// An empty group with isdelete "1" (a friend, per changeEntity) becomes the
					// friends group, and the three known group names are kept. Any other group
					// name is replaced by whatever info_remote carries.
					if (StringUtils.isNullOrEmpty(groupName)
							&& "1".equals(imContact.isdelete)) {
						imContact.contact_group_id = "我的好友";
					} else if ("临时客户".equals(groupName)) {
						imContact.contact_group_id = "临时客户";
					} else if ("黑名单".equals(groupName)) {
						imContact.contact_group_id = "黑名单";
					} else if ("我的好友".equals(groupName)) {
						imContact.contact_group_id = "我的好友";
					}
					// The database writes run on a new thread, so they may finish after this
					// method returns.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 更新到联系人数据表中
							// 更新通讯录好友数据
							db.updateContactInfo(imContact);
							db.updateGroupMember(imContact);
						}
					}).start();
				}
			}
		}

	}

	/**
	 * Copies the profile into a new ImContact, with name and imusername both set to "x:" plus the
	 * stripped server username ("abc" gives "x:abc"). isdelete is "1" for friends and "0"
	 * otherwise, which updateInfo reads when it picks the group. agentname takes this screen's
	 * username rather than the server's.
	 */
	public ImContact changeEntity(FriendAgentInfo info) {
		ImContact imContact = new ImContact();
		imContact.name = "x:" + deleteMH(info.username);
		String nickname = info.realname;
		imContact.agentname = username;
		imContact.nickname = nickname;
		imContact.SolvivoId = info.user_id;
		imContact.LogoUrl = info.license_url;
		imContact.CityName = info.city;
		imContact.OrgName = info.projname;
		imContact.TrueName = nickname;
		imContact.imusername = "x:" + deleteMH(info.username);
		if(isMyFriend){//判断是不是好友
			imContact.isdelete = "1";
		}else{
			imContact.isdelete = "0";
		}
		return imContact;
	}

	private void deleteFriends() {
		if (!Utils.isNetConn(mContext)) {
			Utils.toast(mContext, "无网络连接");
			return;
		} else {
			// The same imusername is passed as both arguments; the answer reaches detailObserver
			// as "deletebuddy", which closes the screen.
			showDialog("正在删除好友...");
			// 删除好友
			ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imusername,imusername);
					
		}
	}

	private SimpleAdapter popAdapter;

	private void setPopData() {
		// The menu is rebuilt from the database on every call: a delete row only when the contact
		// is in the friends group, then exactly one of remove-from-blacklist or add-to-blacklist,
		// so it has one or two rows.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (db.isMyContact(imusername, GROUPNAME_MYFRIENDS)) {
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "删除好友");
				}
			});
		}
		if (db.isMyContact(imusername, "黑名单")) {
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "移除黑名单");
				}
			});
		} else {
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "加入黑名单");
				}
			});
		}

		popAdapter = new SimpleAdapter(getBaseContext(), list,
				R.layout.zxchat_z_chat_add_pop_item, new String[] { "icon",
						"title" }, new int[] { R.id.iv_pop_add_icon,
						R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		lv_refresh_pop.setDivider(getResources().getDrawable(
				R.drawable.zxchat_new_line));
	}

	/**
	 * Works as a toggle. With no popup it creates and shows one; while one is showing it dismisses
	 * it and drops the reference; otherwise it builds a fresh one.
	 */
	public void showPopNew() {
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that touches outside the focusable popup can close
			// it.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// Anchored below the header's right area and shifted by screenWidth - 280 pixels, for
			// example 800 on a 1080-wide screen.
			mPopView.showAsDropDown(ll_header_right, screenWidth - 280, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth - 280, 0);
			mPopView.update();
		}
	}

	private String isStopMessage;

	/**
	 * 加入或移出黑名单
	 */
	private void showAgreementPopup() {
		// The analytics event fires each time this dialog is requested, before the network check.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页",
				"点击", "删除好友", 1);
		if (!Utils.isNetConn(mContext)) {
			Utils.toast(mContext, "无网络连接");
			return;
		} else {
			String negButton = "取消";
			String posButton = "确定";
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
			if (isBlacklist) {
				builder.setMessage("确定移出黑名单");
			} else {
				builder.setMessage("加入黑名单，您将不再收到对方的消息");
			}
			builder.setNegativeButton(negButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(posButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isBlacklist) {
								showDialog("正在移除黑名单...");
								// Leaving the blacklist uses deletebuddy, the same call as
								// deleting a friend, so its result reaches the "deletebuddy"
								// branch of detailObserver and closes the screen.
								ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imusername,imusername);
								dialog.dismiss();
							} else {
								showDialog("正在加入黑名单...");
								ChatManager.getInstance().getChatSendCallBackManager().moveToBlackList(imusername,online,imContact);;
								dialog.dismiss();
							}
							// The flag flips on confirm, before any result arrives; the
							// "movetoteam" callback later sets it to true.
							isBlacklist = !isBlacklist;
						}
					});
			SolvivoDialog d = builder.create();
			d.show();
		}
	}
	
	/**
	 * 弹出编辑备注对话
	 */
	private void showEditDialog(){
		//加载对话框XML布局文件
		View dialogView=LayoutInflater.from(ChatUserDetailDataActivity.this).inflate(R.layout.zxchat_z_dialog_edit_info,null); 
		final EditText infoET=(EditText) dialogView.findViewById(R.id.dialog_info_et);
		final Button confirmBtn=(Button)dialogView.findViewById(R.id.dialog_confirm_btn);
		final Button cancelBtn=(Button) dialogView.findViewById(R.id.dialog_cancel_btn);
		// The edit box is pre-filled with the current remark, so confirming unchanged text resends
		// the same name.
		if(!StringUtils.isNullOrEmpty(remarkName)){
			infoET.setText(remarkName);
		}
		//创建对话框
		editremark_dialog=new AlertDialog.Builder(this).create();
		// The dialog is shown first, and only then are its window sized and given the custom
		// content view.
		editremark_dialog.show();
		
		WindowManager.LayoutParams params=editremark_dialog.getWindow().getAttributes();
		// For example, a 1080-wide screen gives an 864-pixel dialog.
		params.width=screenWidth*4/5;
		editremark_dialog.getWindow().setAttributes(params);
		editremark_dialog.getWindow().setContentView(dialogView);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this custom content receive the soft
		// keyboard.
		editremark_dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				editremark_dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			//获取编辑框的内容
			
			@Override
			public void onClick(View v) {
				if(!Utils.isNetConn(mContext)){
					Utils.toast(mContext, "无网络连接");
					return;
				}else{
				remarkNameEtStr=infoET.getText().toString();
				// Text longer than 10 Java chars is rejected, and non-empty text made only of
				// spaces is refused. Empty text is sent too, which clears the remark. isAllEmpty
				// checks only the space character, so a tab counts as content.
				if(remarkNameEtStr!=null && remarkNameEtStr.length()<=10){
					if(remarkNameEtStr.length()>0){
						if(isAllEmpty(remarkNameEtStr)){
							Toast.makeText(mContext, "您设置的备注名不规范", Toast.LENGTH_SHORT).show();
							return;
						}else{
							UpdateRemarkNameRequest update=new UpdateRemarkNameRequest();
							update.execute(remarkNameEtStr);
						}
					}else{
						UpdateRemarkNameRequest update=new UpdateRemarkNameRequest();
						update.execute(remarkNameEtStr);
					}
			     	
				}else{
					Toast.makeText(mContext, "备注名最多不能超过10个字符",Toast.LENGTH_SHORT).show();
					return;
				}
			 }
			}	
		});
		// 直接弹出软键盘
		Timer timer = new Timer();
		// After 150 ms a Timer thread toggles the soft keyboard so it opens once the dialog is up;
		// toggleSoftInput flips the current keyboard state instead of forcing it open.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) ChatUserDetailDataActivity.this
						.getSystemService(Service.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
	}
	    
	    private boolean isAllEmpty(String str){
	    	// Returns true when every char is ' ': "   " gives true and " a " gives false. "" also
	    	// gives true because the loop never runs.
	    	boolean isEmpty = true;
	    	char[] str_char = str.toCharArray();
	    	for(int i=0;i<str_char.length;i++){
	    		if(str_char[i] != ' '){
	    			isEmpty = false;
	    		}
	    	}
	    	
	    	return isEmpty;
	    }
	    
	    /**
	     * Sends the remark for imusername on a background thread; the label and the database
	     * change only when data is true and ret_code is 0.
	     */
	    class UpdateRemarkNameRequest extends AsyncTask<String, Void, RemarksNameInfo>{

			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			

			@Override
			protected RemarksNameInfo doInBackground(String... params) {
			  return ChatManager.getInstance().setRemarkName(imusername, params[0]);
			}

			@Override
			protected void onPostExecute(RemarksNameInfo result) {
				super.onPostExecute(result);
				
				// A null result returns early and leaves the edit dialog open.
				if(result==null){
					return;
				}else{
					if(result.data){
						if(result.ret_code==0){
							// The new name is taken from remarkNameEtStr, the field set on
							// confirm, rather than from the task's parameter.
							remarkName =remarkNameEtStr;
							if(!StringUtils.isNullOrEmpty(remarkName)){
								tv_realname.setText(remarkName);
							}else if(info != null){
								tv_realname.setText(info.realname);
							}
							//更新备注名到本地数据库
							db.updateImContactRemarksName(remarkNameEtStr,imusername);//更新联系人的备注名
						    // After clearing a remark, the name falls back in order to TrueName,
						    // then nickname without its prefix, then SolvivoName, then the bare
						    // imusername.
						    if(remarkNameEtStr.length()==0){
						    	tv_realname.setText("");
						    	if (!StringUtils.isNullOrEmpty(imContact.TrueName)) {
									tv_realname.setText(imContact.TrueName);
								} else if (!StringUtils.isNullOrEmpty(imContact.nickname)) {
									tv_realname.setText(
											com.solvivo.agent.utils.StringUtils.deleteMH(imContact.nickname));
								} else if (!StringUtils.isNullOrEmpty(imContact.SolvivoName)) {
									tv_realname.setText(imContact.SolvivoName);
								} else {
									tv_realname.setText(
											com.solvivo.agent.utils.StringUtils.deleteMH(imusername));
								}
						    }
						}
					}
					// The server message is shown and the dialog closes whether or not the change
					// succeeded.
					if(!StringUtils.isNullOrEmpty(result.msg)){
						Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
					}
					editremark_dialog.dismiss();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}
}
