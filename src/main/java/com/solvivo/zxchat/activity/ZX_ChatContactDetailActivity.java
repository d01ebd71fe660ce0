/*
 * Shows one chat user's profile and lets the signed-in user message, call, open history, add or
 * delete that user as a friend, and set a remark name. onCreate reads the intent extras, initData
 * paints a first view from the local database (a contact row or a group member row), then
 * GetDataTask fetches the profile over HTTP, repaints it and writes it back to the database on
 * worker threads. Friend add and delete go out as socket commands tagged with a random message
 * key, and the replies come back through the event bus to the addbuddy and deletebuddy Start/End
 * methods. Worker threads and socket callbacks reach the UI only through the handler. The shared
 * flags mIsMe and mIsMyContact, with mRemarkName, decide what reShowView shows.
 */
package com.solvivo.zxchat.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatUser;
import com.solvivo.zxchat.comment.bean.ChatUserInfo;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;
import com.solvivo.zxchat.entity.ZX_RemarksNameInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The screen keeps its state in fields because the socket reply callbacks and worker threads run
 * long after the click that started them, and they read the same user name, flags and cached
 * ChatUser.
 */
public class ZX_ChatContactDetailActivity extends BaseActivity {
	private Context context = this;
	private TextView tv_header_left, tv_header_right, tv_header_title, tv_contact_name, tv_contact_name_sub, tv_city,
			tv_org_name, tv_introduction;
	private ImageView iv_contact_avater, iv_header_right_line;
	private RelativeLayout rl_head, rl_set_remarkname;
	private LinearLayout ll_header_left, ll_header_right, ll_contact_bottom, ll_contact_name, ll_set_remarkname;
	private Button btn_send_msg, btn_call, btn_history, btn_addFriend;
	private View v_gray_back;
	/**
	 * mImuserName is required: onCreate closes the screen when it is empty. A non-empty mGroupId
	 * means the profile is read from and written to the group member table for that group.
	 */
	private String mImuserName = "", mGroupId="";
	private ImChatGroupMember mImChatGroupMemberLocal;
	private ImContact mImContactLocal;
	private ContactDetail mContactDetail;
	private ImDbManager mDb;
	/**
	 * mIsMe is true when the viewed user is the signed-in user. mIsMyContact is true only for
	 * users in the friend group, and the add and delete reply handlers flip it.
	 */
	private boolean mIsMyContact, mIsMe;
	/**
	 * Set in initView. It is used for the popup offset and for the remark dialog width.
	 */
	private static int screenWidth;
	private String mNickName, mRemarkName;
	private ListView lv_refresh_pop;
	private View refresh_pop;
	private SimpleAdapter popAdapter;
	private PopupWindow mPopView;
	private Dialog mProcessDialog;
	private AlertDialog editremark_dialog;
	private ChatUser mChatUser;
	
	/**
	 * Codes for handler messages, so worker threads and socket callbacks can ask the UI thread to
	 * refresh views, toast or show a dialog.
	 */
	private static final int HANDLER_REFRESHVIEW = 654, HANDLER_TOAST = 655, HANDLER_SHOW_NODATA = 656;
	private static final int HANDLER_DIALOG = 657;

    private static final String HANDLER_TOAST_CONTENT = "toast_content";
    private static final String HANDLER_DIALOG_TITLE = "dialog_title";
    private static final String HANDLER_DIALOG_CONTENT = "dialog_content";


    /**
     * Sent as the "command" field of the socket payload. Each is also registered on the event bus
     * together with that request's message key.
     */
    private static final String COMMAND_ADDFRIEND = "addbuddy";
    private static final String COMMAND_DELETEFRIEND = "deletebuddy";

    /**
     * mOnline falls back to "0" when the intent has no value. mContactGroupId is sent as the
     * addbuddy message and stored as contact_group_id by getImContactFromChatUser.
     */
    private String mOnline = "0", mContactGroupId = "我的好友";
    
    private static final int HANDLER_EDIT_POPUP = 658;
    private static final int HANDLER_EDIT_REMARKNAME_SUCCESS = 659;
    private static final int HANDLER_EDIT_REMARKNAME_FAIL = 660;
    private static final int HANDLER_PROCESSDIALOG_DISMISS = 661;
    
	/**
	 * When true, a successful delete goes through goBackAnother instead of a plain finish.
	 */
	private boolean mJump = false;
    

	/**
	 * Without a user name there is nothing to look up, so the screen toasts and closes before any
	 * view setup. initView must come before initData, because initData paints those views. getData
	 * comes last, so the network result lands on a screen that already has its local data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_contact_detail);
		initIntentData();
		if(StringUtils.isNullOrEmpty(mImuserName)){
			Utils.toast(context, "查看用户详情需传入用户名");
			finish();
		}else{
			initView();
			initData();
			registerListener();
			getData();
		}
	}

	/**
	 * Reads the extras "imusername", "nickname", "groupid", "online" and "jump". groupid may stay
	 * null, which later reads as "no group". online becomes "0" when it is missing or empty.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		mImuserName = intent.getStringExtra("imusername");
		mNickName = intent.getStringExtra("nickname");
		mGroupId = intent.getStringExtra("groupid");
		mOnline = intent.getStringExtra("online");
		if(StringUtils.isNullOrEmpty(mOnline)){
			mOnline = "0";
		}
		mJump = intent.getBooleanExtra("jump", false);
	}

	/**
	 * Binds every view field. screenWidth is taken here, before initPop and the remark dialog need
	 * it.
	 */
	private void initView() {
		rl_set_remarkname = (RelativeLayout) findViewById(R.id.rl_set_remarkname);
		ll_set_remarkname = (LinearLayout) findViewById(R.id.ll_set_remarkname);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_title = (TextView) findViewById(R.id.tv_head_title);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);

		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		iv_header_right_line = (ImageView) findViewById(R.id.iv_header_right_line);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

		iv_contact_avater = (ImageView) findViewById(R.id.iv_contact_avater);
		ll_contact_name = (LinearLayout) findViewById(R.id.ll_contact_name);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_contact_name_sub = (TextView) findViewById(R.id.tv_contact_name_sub);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_org_name = (TextView) findViewById(R.id.tv_org_name);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		ll_contact_bottom = (LinearLayout) findViewById(R.id.ll_contact_bottom);
		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_history = (Button) findViewById(R.id.btn_history);
		v_gray_back = findViewById(R.id.back_gray);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Picks the local source. Example: opened from the contact list with no groupid for a friend,
	 * the ImContact row supplies the remark, nickname and detail. Opened from group "g1", the
	 * member row for g1 is used, and for a friend an empty member remark falls back to the contact
	 * table's remark. When neither row has a username, a bare ContactDetail holding only the
	 * nickname is used, and the nickname itself falls back to the user name.
	 */
	private void initData() {
		mDb = new ImDbManager(context);
		if(StringUtils.equals(ChatInit.getImusername(), mImuserName)){
			mIsMe = true;
		}else{
			mIsMe = false;
		}
		if(mIsMe){
			mIsMyContact=false;
		}else{
			// A user counts as a friend only when the stored group name equals the friend-group
			// literal and isMyContact confirms membership in it. Any other group counts as not a
			// contact.
			String groupname = mDb.getGroupName(mImuserName);
			if(!StringUtils.isNullOrEmpty(groupname)&&"我的好友".equals(groupname)){
				mIsMyContact = mDb.isMyContact(mImuserName,groupname);
			}else{
				mIsMyContact=false;
			}
		}
		// A group id takes priority: when it is present, the member row is used even for a friend,
		// and the contact row is read only when there is no group id.
		if(mIsMyContact&&StringUtils.isNullOrEmpty(mGroupId)){
			mImContactLocal = mDb.ZX_getContact(mImuserName);
			if(mImContactLocal!=null&&!StringUtils.isNullOrEmpty(mImContactLocal.imusername)){
				mRemarkName = mImContactLocal.RemarksName;
				mNickName = Tools.getNickName_ZX(mImContactLocal, context);
				mContactDetail = new ContactDetail(mImContactLocal);
			}
		}else if( !StringUtils.isNullOrEmpty(mGroupId)){
			mImChatGroupMemberLocal = mDb.ZX_getChatGroupMember(mImuserName, mGroupId);
			if(mImChatGroupMemberLocal!=null){
				mRemarkName = mImChatGroupMemberLocal.RemarksName;
				if(mIsMyContact&&StringUtils.isNullOrEmpty(mRemarkName)){
					mRemarkName = mDb.ZX_getRemarkname(mImuserName);
				}
				mNickName = Tools.getNickName_ZX(mImChatGroupMemberLocal, context);
				mContactDetail = new ContactDetail(mImChatGroupMemberLocal);
			}else if(mIsMyContact){
				mRemarkName = mDb.ZX_getRemarkname(mImuserName);
			}
		}
		if(StringUtils.isNullOrEmpty(mNickName)){
			mNickName=mImuserName;
		}
		// A row whose username is empty counts as missing, so the detail built above it is
		// replaced by the bare one.
		if((mImContactLocal==null||StringUtils.isNullOrEmpty(mImContactLocal.username))&&(mImChatGroupMemberLocal==null||StringUtils.isNullOrEmpty(mImChatGroupMemberLocal.username))){
			mContactDetail = new ContactDetail();
			mContactDetail.contactName = mNickName;
		}
		reShowView();
		showData(mContactDetail);
		initPop();
	}

	private void registerListener() {
		rl_set_remarkname.setOnClickListener(clickListener);		
		ll_header_left.setOnClickListener(clickListener);
		ll_header_right.setOnClickListener(clickListener);
		btn_send_msg.setOnClickListener(clickListener);
		btn_call.setOnClickListener(clickListener);
		btn_history.setOnClickListener(clickListener);
		btn_addFriend.setOnClickListener(clickListener);
	}
	
	/**
	 * Builds the header popup list with a single entry from one icon/title map. The map keys are
	 * bound to the item layout ids, and clicking position 0 starts deleteFriends.
	 */
	private void initPop() {
		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.zxchat_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);

		popAdapter = new SimpleAdapter(getBaseContext(), (java.util.List) Arrays
				.asList(new HashMap[] { new HashMap<String, Object>() {
					{
						put("icon", R.drawable.zxchat_add_friend_icon);
						put("title", "删除好友");
					}
				} }), R.layout.zxchat_chat_add_pop_item, new String[] {
				"icon", "title" }, new int[] { R.id.iv_pop_add_icon,
				R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		lv_refresh_pop.setDivider(getResources().getDrawable(
				R.drawable.zxchat_new_line));
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:// 删除好友
					deleteFriends();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Three states. For the signed-in user, the bottom bar, header menu and remark row are hidden.
	 * For a friend, send message and the remark row are shown, and call appears only with a known
	 * phone. For anyone else, only the add button is shown.
	 */
	private void reShowView(){
		if(ChatInit.getImusername().equals(mImuserName)){
			ll_contact_bottom.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
			ll_set_remarkname.setVisibility(View.GONE);
		}else if (mIsMyContact) {
			ll_contact_bottom.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			btn_send_msg.setVisibility(View.VISIBLE);
			// Call starts hidden so it stays hidden while no detail is loaded. GetDataTask calls
			// reShowView again after the fetch, which can reveal the button once a phone arrives.
			btn_call.setVisibility(View.GONE);
			if(mContactDetail!=null){
				if(StringUtils.isNullOrEmpty(mContactDetail.phone)){
					btn_call.setVisibility(View.GONE);
				}else{
					btn_call.setVisibility(View.VISIBLE);
				}
			}
			btn_addFriend.setVisibility(View.GONE);
			ll_set_remarkname.setVisibility(View.VISIBLE);
		} else {
			ll_set_remarkname.setVisibility(View.GONE);
			ll_contact_bottom.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.GONE);
			btn_addFriend.setVisibility(View.VISIBLE);
			btn_send_msg.setVisibility(View.GONE);
			btn_call.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With no detail or no name, the processed user name is shown and the other text fields show
	 * "-", while the avatar and sub-name stay as they are. Otherwise any empty field shows "-".
	 */
	private void showData(ContactDetail cd){
		if(cd==null||StringUtils.isNullOrEmpty(cd.contactName)){
			tv_contact_name.setText(StringUtils.deleteMH(mImuserName));
			tv_city.setText("-");
			tv_org_name.setText("-");
			tv_introduction.setText("-");
		}else{
			tv_contact_name.setText(cd.contactName);
			tv_contact_name_sub.setText(cd.contactNameSub);
			ImageUtils.setImage(cd.contactAvaterUrl, R.drawable.zxchat_user_avater_default, iv_contact_avater);
			
			tv_city.setText(StringUtils.isNullOrEmpty(cd.cityName)?"-":cd.cityName);
			tv_org_name.setText(StringUtils.isNullOrEmpty(cd.orgName)?"-":cd.orgName);
			tv_introduction.setText(StringUtils.isNullOrEmpty(cd.introduction)?"-":cd.introduction);
		}
	}

	/**
	 * Toggles the delete popup. The first call creates and shows it. A call while it is showing
	 * dismisses it and clears the field. A call when it exists but is hidden, for example after an
	 * outside touch, rebuilds it and shows it at half the screen width.
	 */
	public void showPopNew() {
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2
					- refresh_pop.getWidth(), 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2, 0);
			mPopView.update();
		}
	}

	/**
	 * One listener serves all clickable views and dispatches by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_header_right:
				showPopNew();
				break;
			case R.id.btn_call:
				// The number is dialled only when the loaded detail has a non-empty phone.
				if(!StringUtils.isNullOrEmpty(mContactDetail.phone)){
					IntentUtils.dialPhone(mContext, mContactDetail.phone.equals(null)?"":mContactDetail.phone,true);
				}
				break;
			case R.id.btn_addFriend:
				addFriends();
				break;
			case R.id.btn_send_msg:
				sendMsg();
				break;
			case R.id.rl_set_remarkname:
				showRemarkNameDialog();
				break;
			case R.id.btn_history:
			    Intent intent = new Intent();
			    intent.setClass(context, ZX_ChatHistoryActivity.class);
			    // The history screen receives the viewed user name under the key "name".
			    intent.putExtra("name", mImuserName);
			    startActivity(intent);
			    break;
			default:
				break;
			}
		}
	};
	/**
	 * The handler is created with the activity on the UI thread, so every case here runs on the UI
	 * thread whichever thread sent the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESHVIEW:
				reShowView();
				break;
            case HANDLER_TOAST:
                String toast_content = msg.getData().getString(HANDLER_TOAST_CONTENT);
                if (!StringUtils.isNullOrEmpty(toast_content)) {
                    Utils.toast(context, toast_content);
                } else {
                    // A toast request with empty content falls back to the loading text.
                    Utils.toast(context, "正在加载...");
                }
                break;
            case HANDLER_DIALOG:
            	showDialog_1btn(msg.getData().getString(HANDLER_DIALOG_TITLE),msg.getData()
                        .getString(HANDLER_DIALOG_CONTENT));
				break;
            // A cleared remark puts the nickname back as the main name with no sub-name. A new
            // remark becomes the main name with the nickname below it. The edit dialog is then
            // closed.
            case HANDLER_EDIT_REMARKNAME_SUCCESS:
            	String newRemarkname = (String)msg.obj;
            	if(StringUtils.isNullOrEmpty(newRemarkname)){
            		tv_contact_name.setText(mNickName);
            		tv_contact_name_sub.setText("");
            	}else{
            		tv_contact_name.setText(newRemarkname);
            		tv_contact_name_sub.setText(mNickName);
            	}
            	editremark_dialog.dismiss();
            	break;
            case HANDLER_PROCESSDIALOG_DISMISS:	
            	if(mProcessDialog!=null&&mProcessDialog.isShowing()){
        			mProcessDialog.cancel();				
        		}
            	break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Reuses the intent that opened this screen, so its extras (user name, nickname, group id,
	 * online, jump) are passed on to the chat screen along with "form".
	 */
	private void sendMsg(){
		Intent intent = getIntent();
		intent.putExtra("form", mImuserName);
		intent.setClass(context, ZX_ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows a loading dialog only while the activity is not finishing and no dialog is already
	 * showing, so repeated calls do not stack dialogs. An empty message uses the default loading
	 * text.
	 */
	public void showDialog(String message){
		if (!isFinishing()&& (mProcessDialog == null || !mProcessDialog.isShowing())) {
			if(StringUtils.isNullOrEmpty(message)){
				if(!isFinishing()){
					mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
				}
			}else{
				if(!isFinishing()){
					mProcessDialog = Utils.showProcessDialog(context, message);
				}
			}
			if (mProcessDialog != null) {
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mProcessDialog.cancel();
					}
				});
			}
		}
	}	

	/**
	 * Does nothing when no dialog exists or it is already hidden, so the many reply and error
	 * paths can all call it.
	 */
	private void cancelDialog(){
		if(mProcessDialog!=null&&mProcessDialog.isShowing()){
			mProcessDialog.cancel();
		}
	}		
	
	/**
	 * Display model for showData. Every constructor follows the same rule: a non-empty remark
	 * becomes the main name and the nickname moves to the sub-name, and with no remark the
	 * nickname is the main name and the sub-name is empty.
	 */
	private class ContactDetail{
		private String contactName;
		private String contactNameSub;
		private String contactAvaterUrl;
		private String cityName;
		private String orgName;
		private String introduction,phone;
		public ContactDetail(){}
		
		public ContactDetail(ImContact ic){
			if(ic!=null){
				contactAvaterUrl = Tools.getAvatarUrl(ic);
				if(StringUtils.isNullOrEmpty(ic.RemarksName)){
					contactName = Tools.getNickName_ZX(ic, context);
					contactNameSub = "";
				}else{
					contactName = ic.RemarksName;
					contactNameSub = Tools.getNickName_ZX(ic, context);
				}
				cityName = ic.CityName;
				orgName = ic.OrgName;
				introduction = ic.Introduction;
				phone = ic.Phone;
			}
		}
		
		public ContactDetail(ImChatGroupMember icgm){
			if(icgm!=null){				
				if(StringUtils.isNullOrEmpty(icgm.RemarksName)){
					contactName = Tools.getNickName_ZX(icgm, context);
					contactNameSub = "";
				}else{
					contactName = icgm.RemarksName;
					contactNameSub = Tools.getNickName_ZX(icgm, context);
				}
				contactAvaterUrl = Tools.getAvatarUrl(icgm);
				cityName = icgm.CityName;
				orgName = icgm.OrgName;
				introduction = icgm.Introduction;	
				phone = icgm.Phone;
			}
		}
		
		/**
		 * The remark comes from the activity's mRemarkName, not from cu. The other name prefers
		 * TrueName, then SolvivoName, then the processed user name. Example: mRemarkName "Boss",
		 * empty TrueName, SolvivoName "abc" gives name "Boss" and sub-name "abc".
		 */
		public ContactDetail(ChatUser cu){
			if(cu!=null){
				contactAvaterUrl = cu.LogoUrl;
				if(StringUtils.isNullOrEmpty(mRemarkName)){
					if(!StringUtils.isNullOrEmpty(cu.TrueName)){
						contactName = cu.TrueName;
					}else if(!StringUtils.isNullOrEmpty(cu.SolvivoName)){
						contactName = cu.SolvivoName;
					}else{
						contactName = StringUtils.deleteMH(mImuserName);
					}
					contactNameSub = "";
	
				}else{
					contactName = mRemarkName;
					if(!StringUtils.isNullOrEmpty(cu.TrueName)){
						contactNameSub = cu.TrueName;
					}else if(!StringUtils.isNullOrEmpty(cu.SolvivoName)){
						contactNameSub = cu.SolvivoName;
					}else{
						contactNameSub = StringUtils.deleteMH(mImuserName);
					}
				}
				cityName = cu.CityName;
				orgName = cu.OrgName;
				introduction = cu.Introduction;
				phone = cu.Phone;
			}
		}
	}
	
	/**
	 * Fetches the server profile off the UI thread. With isShowDialog set, it shows the loading
	 * dialog before starting.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ContactDetail>{
		private boolean isShowDialog;

		public GetDataTask(boolean isShowDialog){
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isShowDialog){
				showDialog("");
			}
		}
		@Override
		protected ContactDetail doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "IM_UserInfo");
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			map.put("SolvivoName", StringUtils.deleteMH(mImuserName));
			ChatUserInfo info;
			ContactDetail detail;
			try {
				info = ChatHttpApi.HttpGet(map, ChatUserInfo.class);
				mChatUser = info.getData();
				detail = mChatUser==null?null:new ContactDetail(mChatUser);
			} catch (Exception e) {
				e.printStackTrace();
				detail = null;
			}
			return detail;
		}

		@Override
		protected void onPostExecute(ContactDetail result) {
			super.onPostExecute(result);
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				mProcessDialog.cancel();				
			}
			if(result!=null||mContactDetail!=null){
				if(result!=null){
					mContactDetail = result;
					showData(result);
					reShowView();
					updateData(mChatUser);
				}
			}
		}
		
		@Override 
		protected void onCancelled() { 
		    super.onCancelled(); 
		    cancelDialog(); 
		} 
	}
	
	/**
	 * Writes the fetched profile back on worker threads, so database calls stay off the UI thread.
	 * A friend's contact row gets the current remark and sort letters taken from its display name.
	 * With a group id, the group member data is updated through the contact shape for a friend and
	 * through the member shape otherwise. A friend opened from a group therefore starts both
	 * threads.
	 */
	private void updateData(final ChatUser cu){
		if(cu!=null){
			if(mIsMyContact){
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImContact ic = getImContactFromChatUser(cu);
						ic.RemarksName = mRemarkName;
						ic.sortFirstLetters = StringUtils.getAlpha(Tools.getShowName(ic, context));
						mDb.ZX_updateContactInfo(ic);
					}
				}).start();
			}
			
			if(!StringUtils.isNullOrEmpty(mGroupId)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(mIsMyContact){
							ImContact ic = getImContactFromChatUser(cu);
							ic.RemarksName = mRemarkName;
							ic.sortFirstLetters = StringUtils.getAlpha(Tools.getShowName(ic, context));
							mDb.ZX_updateGroupMember(ic);
						}else{
							ImChatGroupMember icgm = getImChatGroupMemberFromChatUser(cu);
							icgm.RemarksName = mRemarkName;
							mDb.ZX_updateChatGroupMember(icgm);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * The fetch always shows the loading dialog.
	 */
	private void getData(){
		new GetDataTask(true).execute();
	}
	 
	/** 删除好友 */
	private void deleteFriends() {
		// Without a network it only toasts. Otherwise a confirm dialog opens, and only its
		// positive button sends the deletebuddy command, whose message field is empty.
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
			return;
		}
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
		builder.setMessage("将联系人删除，同时删除与该好友的聊天记录");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("删除好友",
				new android.content.DialogInterface.OnClickListener() {
					@SuppressWarnings("unchecked")
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog opened here is closed by either reply handler, or by
						// sendSocket if sending throws.
						showDialog("正在删除好友...");
						String messagekey = getMessageKey();

						HashMap<String, String> map = getMap(
								COMMAND_DELETEFRIEND, "", messagekey);
						// The listener is registered under the same random message key that is
						// sent, so only the reply to this request reaches deletebuddyStart or
						// deletebuddyEnd.
						AgentApp.getSelf().eBus.register(context,
								COMMAND_DELETEFRIEND, messagekey);
						sendSocket(map);
						dialog.dismiss();
					}
				});
		SolvivoDialog d = builder.create();
		d.show();
	}
	
	@SuppressWarnings("unused")
	public void deletebuddyStart(String result) {
		UtilsLog.e("imnet", "deletebuddyStart:" + result);
		ChatDbManager chatDb=new ChatDbManager(mContext);
		chatDb.deleteUserChat(ChatInit.getImusername()+"_"+mImuserName+"chat_");
		mDb.daleteContact(mImuserName);
		mIsMyContact = false;
		cancelDialog();
		toast("删除成功");
		android.os.Message refreshViewMsg = new Message();
		if(mJump){
			goBackAnother();
		}else{
			finish();
		}
	}

	/**
	 * Failure reply for a delete: closes the loading dialog and toasts a retry message.
	 */
	public void deletebuddyEnd(String result) {
		UtilsLog.e("imnet", "deletebuddyEnd:" + result);
		cancelDialog();
		Utils.toast(context, "操作失败，请稍后再试");
	}

	/** 添加好友 */
	private void addFriends() {
		// Same flow as deleteFriends without a confirm step. The message field carries
		// mContactGroupId.
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
			return;
		}
		showDialog("正在添加好友...");
		String messagekey = getMessageKey();

		HashMap<String, String> map = getMap(COMMAND_ADDFRIEND, mContactGroupId, messagekey);
		AgentApp.getSelf().eBus.register(context, COMMAND_ADDFRIEND, messagekey);
		sendSocket(map);
	}

	@SuppressWarnings("unused")
	public void addbuddyStart(String result) {
		Log.e("contactdetail", "addbuddyStart:" + result);
		Chat chat;
		try {
			chat = new Chat(result);
			if (chat == null||chat.command==null||StringUtils.isNullOrEmpty(chat.command)) {
				toast("添加失败");
				return;
			}
			if(!chat.command.equals("addbuddy_ret")){
				toast("添加失败");
				return;
			}
			String[] parts = chat.message.split(",");
			
			if(parts==null||parts.length<2){
				toast("添加失败");
				return;
			}
			
			UtilsLog.e("imnet","addbuddyStart_ret_chat.message "+  chat.message);
			UtilsLog.e("imnet","-----------"+  parts[0]);
			if("1".equals(parts[1]) || "4".equals(parts[1])){
				ImContact ic;
				if(mChatUser!=null){
					ic = getImContactFromChatUser(mChatUser);
				}else{
					ic = new ImContact();
					ic.imusername=mImuserName;
					ic.name=mImuserName;
				}
				ic.nickname=mNickName;
				ic.contact_group_id=parts[0];
				ic.online = mOnline;
				ic.isdelete = "1";
				ic.sortFirstLetters = StringUtils.getAlpha(Tools.getShowName(ic, context));
				mDb.insertContact(ic);
				cancelDialog();
				mIsMyContact = true;
				
				android.os.Message refreshViewMsg = new Message();
				refreshViewMsg.what = HANDLER_REFRESHVIEW;
				// mIsMyContact is already true when this message is handled, so reShowView
				// switches to the friend layout.
				handler.sendMessage(refreshViewMsg);
				toast( "添加成功");
			}else if ("2".equals(parts[1])) {
					toShowDialog_1btn("添加失败", "添加好友人数已经达到300人上限，不能继续添加");
			} else if ("3".equals(parts[1])) {
				toShowDialog_1btn("添加失败", "对方拒绝添加好友");
			} else if ("0".equals(parts[1])) {
				toast("添加失败");
			}else{
				toast("添加失败");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			toast("添加失败");
			UtilsLog.e("imnet", "addbuddyStart_添加失败:" + e1);
		} finally {
			cancelDialog();
		}
	}

	/**
	 * Failure reply for an add: closes the loading dialog and toasts a retry message.
	 */
	public void addbuddyEnd(String result) {
		UtilsLog.e("imnet", "addbuddyEnd:" + result);
		cancelDialog();
		toast(  "操作失败，请稍后再试");
		
	}

	/**
	 * Sends the payload as JSON through ZX_ChatActivity. If sending throws, the loading dialog is
	 * closed here, because no reply will come to close it.
	 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			ZX_ChatActivity.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			cancelDialog();
		}
	}

	/**
	 * A new random key for each request, so a reply can be matched to the request that caused it.
	 */
	private String getMessageKey() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Both sendto and msgContent carry the viewed user, form carries the signed-in user, and
	 * message carries the group id for add or an empty string for delete.
	 */
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("msgContent", mImuserName);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", mImuserName);
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		return map;
	}
	
	/**
	 * An empty title is replaced by a default title. The single button only dismisses the dialog.
	 */
	public void showDialog_1btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		if (StringUtils.isNullOrEmpty(title)) {
			title = "提示";
		}
		builder.setTitle(title).setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Picks the return screen from the static flag isFromHome. When it is false, MainActivity
	 * opens with clear-top, single-top and new-task flags plus a fixed switchId extra. When it is
	 * true, the customer list opens with ishome "home". This screen closes in both cases.
	 */
	private void goBackAnother() {
		UtilsLog.e("contactdetail", "isFromHome===="
				+ ZX_ChatTabCoustomerListActivity.isFromHome);
		if (!ZX_ChatTabCoustomerListActivity.isFromHome) {
			Intent openintent = new Intent(mContext, MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空其他Activity
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // task顶端的呈现形式
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// task的启动模式
			openintent.putExtra("switchId", 119);// 切换页面Id
			startActivity(openintent);
		} else {
			Intent openintent = new Intent(mContext,
					ZX_ChatTabCoustomerListActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空其他Activity
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// task的启动模式
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		finish();
	}
	
	/**
	 * Returns null for null input. The identity fields take the viewed user name, online comes
	 * from the intent, the group comes from mContactGroupId, isdelete is "1", profile fields are
	 * copied from cu, and the rest are empty. Callers set RemarksName and the sort letters
	 * themselves.
	 */
	private ImContact getImContactFromChatUser(ChatUser cu){
		if(cu==null)return null;
		ImContact ic = new ImContact();
		ic.nickname=cu.TrueName;
		ic.name=mImuserName;
		ic.online=mOnline;
		ic.city="";
		ic.contact_group_id=mContactGroupId;
		ic.agentid="";
		ic.isdelete="1";
		ic.jobskill="";
		ic.interest="";
		ic.motto="";
		ic.username=mImuserName;
		ic.imusername=mImuserName;
		ic.usertype="";//chatuser无此字段
		ic.SolvivoId=cu.SolvivoId;
		ic.SolvivoName=cu.SolvivoName;
		ic.LogoUrl=cu.LogoUrl;
		ic.CityName=cu.CityName;
		ic.OrgName=cu.OrgName;
		ic.Phone=cu.Phone;
		ic.TrueName=cu.TrueName;
		ic.Introduction=cu.Introduction;
		return ic;
	}
	
	/**
	 * Same mapping as getImContactFromChatUser, but chat_group_id comes from mGroupId and
	 * contact_id is empty.
	 */
	private ImChatGroupMember getImChatGroupMemberFromChatUser(ChatUser cu){
		if(cu==null)return null;
		ImChatGroupMember icgm = new ImChatGroupMember();
		icgm.nickname=cu.TrueName;
		icgm.name=mImuserName;
		icgm.online=mOnline;
		icgm.city="";
		icgm.chat_group_id=mGroupId;
		icgm.contact_id="";
		icgm.isdelete="1";
		icgm.jobskill="";
		icgm.interest="";
		icgm.motto="";
		icgm.username=mImuserName;
		icgm.imusername=mImuserName;
		icgm.usertype="";//chatuser无此字段
		icgm.SolvivoId=cu.SolvivoId;
		icgm.SolvivoName=cu.SolvivoName;
		icgm.LogoUrl=cu.LogoUrl;
		icgm.CityName=cu.CityName;
		icgm.OrgName=cu.OrgName;
		icgm.Phone=cu.Phone;
		icgm.TrueName=cu.TrueName;
		icgm.Introduction=cu.Introduction;
		return icgm;
	}
	
	/**
	 * Posts the toast through the handler, so worker threads and socket callbacks can call it.
	 */
	private void toast(String content){
		android.os.Message toastMsg = new Message();
		toastMsg.what = HANDLER_TOAST;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_TOAST_CONTENT, content);
		toastMsg.setData(bundle);
		handler.sendMessage(toastMsg);
	}
	
	/**
	 * Posts the one-button dialog request through the handler, for the same reason as toast.
	 */
	private void toShowDialog_1btn(String title, String content){
		android.os.Message toastMsg = new Message();
		toastMsg.what = HANDLER_DIALOG;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_DIALOG_TITLE, title);
		bundle.putString(HANDLER_DIALOG_CONTENT, content);
		toastMsg.setData(bundle);
		handler.sendMessage(toastMsg);

	}
	
	/**
	 * The field is prefilled only when a remark exists, because then the name row is showing that
	 * remark. The content view is set after show(), once the window exists, and the width is fixed
	 * to four fifths of the screen. Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText receive the
	 * soft keyboard.
	 */
	private void showRemarkNameDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.zxchat_dialog_edit_info, null);
		final EditText infoET = (EditText)view.findViewById(R.id.et_dialog_info);
		Button confirmBtn = (Button)view.findViewById(R.id.bt_dialog_confirm);
		Button cancelBtn = (Button)view.findViewById(R.id.bt_dialog_cancel);
		if(!StringUtils.isNullOrEmpty(mRemarkName)){
			infoET.setText(tv_contact_name.getText().toString());
		}
		editremark_dialog = new AlertDialog.Builder(this).create();
		editremark_dialog.show();
		LayoutParams params = editremark_dialog.getWindow().getAttributes();
        params.width = screenWidth*4/5;
        editremark_dialog.getWindow().setAttributes(params);
        editremark_dialog.getWindow().setContentView(view);
        editremark_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editremark_dialog.dismiss();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isNetConn(context)) {
					Utils.toast(context, "无网络连接");
				} else {
					String remarkNameModify = infoET.getText().toString();
					// Up to 10 characters are accepted, and empty text is allowed, which clears
					// the remark. Non-empty text that StringUtils still treats as empty is
					// rejected.
					if(remarkNameModify!=null&&remarkNameModify.length()<=10){
						if(remarkNameModify.length()>0&&StringUtils.isNullOrEmpty(remarkNameModify)){
							Utils.toast(mContext, "您设置的备注名不规范");
						}else{
							// The worker is started before the loading dialog is assigned. Its
							// dismiss message is handled on the UI thread only after this click
							// handler returns, so it always finds the dialog.
							updateRemarkName(remarkNameModify);
							if (!isFinishing()) {		
								mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
							}
						}
					}else{
						Utils.toast(mContext, "备注名最多不能超过10个字符");
					}
				}
				
			}
		});
		// The keyboard toggle is delayed 150 ms so it runs after the dialog window has appeared.
		Timer timer = new Timer(); 
	    timer.schedule(new TimerTask() 
	    { 
	        public void run() 
	        { 
	        	InputMethodManager inputManager =
	        	(InputMethodManager) ZX_ChatContactDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
	        } 
	    }, 150); 
	}
	
	
	/**
	 * Runs on a worker thread. Example: friend "u1" with remark "Al" is signed as the MD5 of
	 * "command=setRemarkfriend=u1remark=Al", followed by ChatService.publickey and a fixed key
	 * string. A cleared remark signs with an empty remark value.
	 */
	private void updateRemarkName(final String remarkname){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
		            pairs.put("messagename", "ClientInterface");
		            pairs.put("command", "setRemark");
		            pairs.put("friend", mImuserName);
		            String sign;
		            if(!StringUtils.isNullOrEmpty(remarkname)){
		            	pairs.put("remark", remarkname);
		            	sign = StringUtils.getMD5Str("command=setRemark"+"friend="+mImuserName+"remark="+remarkname+ChatService.publickey+"YOUR_SIGN_KEY");
		            }else{
		            	pairs.put("remark", "");
		            	sign = StringUtils.getMD5Str("command=setRemark"+"friend="+mImuserName+"remark="+ChatService.publickey+"YOUR_SIGN_KEY");
		            }
		            pairs.put("sign", sign);
		            pairs.put("im_username", mApp.getUserInfo().username);
					ZX_RemarksNameInfo remarksNameInfo = ChatHttpApi.getRemarksUpdateInfo(pairs);
					if (remarksNameInfo != null){
						// Success needs both ret_code 0 and data true. mRemarkName is updated
						// first, so later updateData calls and the display use the new value.
						if(remarksNameInfo.ret_code==0&&remarksNameInfo.data){
							mRemarkName = remarkname;
							Message msgM = Message.obtain();
							msgM.what = HANDLER_EDIT_REMARKNAME_SUCCESS;
							msgM.obj = remarkname;
							handler.sendMessage(msgM);
							
							// The contact row's remark and sort letters are refreshed, and every
							// group member row for this user gets the same remark.
							mImContactLocal = mDb.ZX_getContact(mImuserName);
							mImContactLocal.RemarksName = remarkname;
							mImContactLocal.sortFirstLetters = StringUtils.getAlpha(Tools.getShowName(mImContactLocal, context));
							mDb.ZX_insertContact(mImContactLocal);
							mDb.ZX_updateGroupMemberRemarksName(remarkname, mImuserName);
						}else{
			        		if(!StringUtils.isNullOrEmpty(remarksNameInfo.msg)){
			        			toast(remarksNameInfo.msg);
			        		}else{
			        			toast("设置备注名失败,请稍后再试");
			        		}
						}
					} else {
						toast("网络连接失败,请稍后再试");
					}
				} catch (Exception e) {
					toast("网络连接失败,请稍后再试");
				}
				// Sent on every path, failures and exceptions included, so the loading dialog
				// opened by the confirm button always closes.
				Message dismissMsg = Message.obtain();
				dismissMsg.what = HANDLER_PROCESSDIALOG_DISMISS;
				handler.sendMessage(dismissMsg);
			}
		}).start();
	}
	
}
