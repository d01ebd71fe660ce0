package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.entity.FriendAgentInfo;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.entity.MessageInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.view.RemoteImageView;

/** 消息聊天详情
 * */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity{
	View header_bar,ll_header_left,ll_header_right,pop_me;
	private Dialog mProcessDialog;//更新进度条框
	private Activity context;
	Chat chat=new Chat();
	ImContact imContact;
	ChatMsgViewAdapter adapter;
	private Button add_customer;
	private RemoteImageView iv_pic;
	private PopupWindow mPopView;
	private String userid;
	private TextView tv_add;
	private View add_line;
	private ImageView iv_header_up;
	private String username;
	private String recommendID;
	private String tempname;
	private int size;
	private int statusbarHeight;
	private String realname;
	private String photourl;
	private boolean isAddCustomer;
	private FriendAgentInfo friendinfo;
	private ImDbManager imDbManager;
	Handler handler;
	//得到消息标示符用于和对应的超时发送请求配对
	private String getMessageKey(){
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Builds the socket payload for one command. Returns null, with only a toast, when the message
	 * holds a comma or the two characters backslash-t; callers pass the result straight to
	 * sendSocket, so a null map reaches Tools.getJsonForMap.
	 */
	private HashMap<String, String> getMap(String command, String message,String messagekey){
		HashMap<String, String> map = null;
		if(message.contains(",") || message.contains("\\t")){
			Utils.toast(mContext, "分组名称不合法");
		}else{
			map = new HashMap<String, String>();
			map.put("command", command);
			// For "addbuddy" both sendto and msgContent carry the other side's username with an
			// "x:" prefix; every other command addresses chat.form as it stands.
			if(command.equals("addbuddy")){
				map.put("msgContent", "x:"+username);
				map.put("sendto", "x:"+username);
			}else{
				if(chat != null)
				map.put("sendto", chat.form);
			}
			// The sender is always this agent's username with the same "x:" prefix.
			map.put("form", "x:"+mApp.getUserInfo_Xfb().username);
			map.put("clienttype", "phone");
			map.put("type", "xf");
			map.put("message", message);
			map.put("agentname", mApp.getUserInfo_Xfb().realname);
			map.put("messagekey", messagekey);
		}
		return map;
	}
	
	/**
	 * Any failure to encode or send only closes the progress dialog; no toast is shown and the
	 * caller still registers its key on eBus.
	 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			String msg = Tools.getJsonForMap(map);
			UtilsLog.e("info", "--------getJsonForMap-------"+msg);
			ChatService_XFB.client.send(msg);
		} catch (Exception e) {
			cancelDialog();
		}
	}
	
	
	/**
	 * 添加好友开始
	 * @param resultStr
	 */
	public void addbuddyStart(String resultStr) {
		Log.e("duoduo", "addbuddyStart:"+resultStr);
		
		try {
			Chat chat2 = new Chat(resultStr);
			
			if (chat2 == null || chat2.command == null || StringUtils.isNullOrEmpty(chat2.command)) {
				showToast("添加失败");
				return;
			}
			
			if(chat2.command.equals("addbuddy_ret")){
				String message = chat2.message;
				String[] strings = message.split(",");
				if (strings != null && strings.length >= 2 && strings[1].equals("1")) {
					UtilsLog.e("tt", "-----------"+chat2.message);
					UtilsLog.e("tt", "-----------"+strings[0]);
					ImContact contact = new ImContact(friendinfo, "0", strings[0]);
					contact.isDeleteFriend = "1";
					
					// The member is removed from its current group before the new contact row is
					// written, so the friend ends up in one group only.
					imDbManager.deleteMemeberFromGroup(username);
					imDbManager.insertContact(contact);
					cancelDialog();
					
					// Message 100 is sent at once and 101 one second later, so the handler sees
					// them in that order.
					Message mg = new Message();
					mg.what = 100;
					handler.sendMessage(mg);
					
					Message mg1 = new Message();
					mg1.what = 101;
					handler.sendMessageDelayed(mg1, 1000);
				}else{
					showToast("添加失败");
				}
			}else{
				showToast("添加失败");
			}
			
			
		} catch (Exception e) {
			showToast("添加失败");
			UtilsLog.e("tt", "--------------"+e);
			e.printStackTrace();
		}finally {
			cancelDialog();
		}
		
	}
	
	public void addbuddyEnd(String resultStr){
		UtilsLog.e("duoduo", "addbuddyEnd:"+resultStr);
		socketEnd(resultStr);
	}
	
	private void showToast(String text){
		// The toast is created with empty text because its text is set in a custom layout; it sits
		// at the top centre, 350 pixels down.
		Toast toast=Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 350);
		LinearLayout mLinearLayout=new LinearLayout(mContext);
		View view=LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		TextView tv_name_success=(TextView) view.findViewById(R.id.tv_name_success);
		tv_name.setVisibility(View.GONE);
		tv_name_success.setText(text);
		mLinearLayout.addView(view);
		toast.setView(mLinearLayout);
		toast.show();
		}
	
	/**
	 * A new progress dialog is created only when none is showing, so repeated calls keep the first
	 * dialog and its message. An empty message falls back to "正在加载...".
	 */
	public void showDialog(String msg) {
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(msg)) 
				mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
			else 
				mProcessDialog = Utils.showProcessDialog(context, msg);
			
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.cancel();
				
				}
			});
			
		}
	}
	
	private void cancelDialog(){
		if (mProcessDialog != null && mProcessDialog.isShowing()) 
			mProcessDialog.cancel();
	}
	
	/**
	 * Shared timeout path: closes the dialog and reports "操作超时".
	 */
	public void socketEnd(String resultstring){
		cancelDialog();
		Log.e("aaaa", "end====="+resultstring);
		Utils.toast(context, "操作超时");
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The status bar height is taken from the top of the visible frame; if that is 0 it falls
		// back to 48 so the popup below the header is not drawn under the bar.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		if (statusbarHeight == 0) {
			statusbarHeight = 48;
		}
	}
	
	 
	
	/**
	 * Toggles the popup under the header: a null popup is created and shown, a showing one is
	 * dismissed and dropped, and a non-null hidden one is rebuilt and shown. The arrow icon
	 * follows the state.
	 */
	public void showPopPingbi() {
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_me,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight() + statusbarHeight);
			mPopView.update();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(pop_me, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight() + statusbarHeight);
			mPopView.update();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		}
		if (mPopView != null) {
			mPopView.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touch coordinates are relative to the popup, so y at or below 0 means the
					// touch landed on the header above it. A hit inside the left or right header
					// area is passed on as a click on that view and closes the popup.
					final float rawX = event.getX();
					final float rawY = event.getY();
					boolean isClick = false;
					int x = ll_header_left.getLeft();
					int t = ll_header_left.getRight();
					if (rawX >= x && rawX <= t && rawY <= 0) {
						ll_header_left.performClick();
						mPopView.dismiss();
						isClick = true;
					} else {
						x = ll_header_right.getLeft();
						t = ll_header_right.getRight();
						if (rawX >= x && rawX <= t && rawY <= 0) {
							ll_header_right.performClick();
							mPopView.dismiss();
							isClick = true;
						}
					}
					return isClick;
				}
			});
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_header_up
							.setBackgroundResource(R.drawable.xfb_icon_down);
				}
			});
		}
	}
	
	
	/**
	 * Handles the "deletebuddy" reply by clearing the delete mark of chat.form to "0" and sending
	 * handler message 103.
	 */
	public void deletebuddyStart(String resultstring){
		UtilsLog.e("msg", "删除成功--------"+resultstring);
		cancelDialog();
		imDbManager.updateisDelete(chat.form, "0");
		Message mg = new Message();
		mg.what = 103;
		handler.sendMessage(mg);
	}
	
	public void deletebuddyEnd(String resultstring){
		socketEnd(resultstring);
		UtilsLog.e("msg", "删除失败--------"+resultstring);
	}
	
	/**
	 * Unblocking sends "deletebuddy" with an empty message, so getMap's name check always passes.
	 */
	private void removeBlackList() {
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			showDialog("正在取消屏蔽好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("deletebuddy", "", messagekey);
			sendSocket(map);
			mApp.eBus.register(context, "deletebuddy", messagekey);
		}
	}
	
	/**
	 * Blocking moves the friend to the group "黑名单" through "movetoteam".
	 */
	private void addBlackList() {
		if (!Utils.isNetworkAvailable(context)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			showDialog("正在屏蔽好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("movetoteam", "黑名单", messagekey);
			sendSocket(map);
			mApp.eBus.register(context, "movetoteam", messagekey);
		}
	}
	
	/**
	 * Handles the "movetoteam_ret" reply. The first field must be "黑名单" and the second "1" or "2"
	 * to count as success; "0" or any other command shows the failure toast.
	 */
	public void movetoteamStart(String resultstring) {
		Log.e("msg", "start=====" + resultstring);
		try {
			UtilsLog.e("mengfanqi", "movetoteamStart---------"+resultstring);
			Chat chat = new Chat(resultstring);
			if(chat == null || StringUtils.isNullOrEmpty(chat.message)||StringUtils.isNullOrEmpty(chat.command)){
				Utils.toast(mContext, "屏蔽失败，请稍后再试");
			}
			// When the message or command is empty a toast is shown but execution goes on; an
			// empty or null message then fails here or on the field checks below and lands in the
			// catch.
			String msg = chat.message;
			String[] messagedata = msg.split(",");
			String command = chat.command;
			UtilsLog.e("msg", "-----------" + msg);
			if ( command.equals(
					"movetoteam_ret")
					&& messagedata[0].equals("黑名单") && (messagedata[1].equals("1")  || messagedata[1].equals("2"))) {
				UtilsLog.e("mengfanqi", "movetoteamStart---------成功");
				// The contact update runs off the main thread, so the dialog and handler message
				// 102 do not wait for the database write to finish.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ImContact imContact = imDbManager.getAllContact(chat.msgContent);
		            	 //联系人存在且未标记删除，则以黑名单分组插入
		            	 if(imContact!=null&&StringUtils.isNullOrEmpty(imContact.isdelete)){
		            		FriendAgentInfo friendAgentInfo = new FriendAgentInfo();
		            		friendAgentInfo.username = chat.msgContent;
		            		ImContact contact = new ImContact(friendAgentInfo, "0", "黑名单");
		            		imDbManager.insertContact(contact);
		            	//否则将删除标记改为1
		            	 }else{
		            		 imDbManager.updateisDelete(chat.msgContent,"1");
		            	 }
		            	 UtilsLog.e("mengfanqi", "msgContent=="+chat.msgContent);
					}
				}).start();
				cancelDialog();
				Message message = new Message();
				message.what = 102;
				handler.sendMessage(message);
			}else if(command.equals("movetoteam_ret") && messagedata[0].equals("黑名单") && (messagedata[1].equals("0"))){
				Utils.toast(mContext, "屏蔽失败，请稍后再试");
			}else{
				Utils.toast(mContext, "屏蔽失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("msg", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}
	
	public void movetoteamEnd(String resultstring){
		Utils.toast(mContext, "屏蔽失败，请稍后再试");
		socketEnd(resultstring);
		UtilsLog.e("mengfanqi", "movetoteamEnd---------失败");
	}
	
	
	
	/**添加收藏
	 */
	class addStoreAsy extends AsyncTask<String, Void, MessageInfo>{
		private String message;
		private String c_type;
		private Dialog mDialog;
		private int isComMsg;

		public addStoreAsy(String message,String c_type,int isComMsg){
			this.message = message;
			this.c_type = c_type;
			this.isComMsg = isComMsg;
			UtilsLog.e("msg", message);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在添加...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the progress dialog cancels the request.
						cancel(true);
					}
				});
		}
		@Override
		protected MessageInfo doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				if(isComMsg==1){
					if(!StringUtils.isNullOrEmpty(chat.agentname)){
						map.put("c_tempname", chat.agentname);
					}else if(!StringUtils.isNullOrEmpty(chat.form)&&chat.form.contains("x:")&&chat.form.startsWith("x:")){
						map.put("c_tempname", chat.form.substring(2));;
					}else{
						map.put("c_tempname", chat.form);
					}
					
					if(!StringUtils.isNullOrEmpty(userid)){
						map.put("c_userid", userid);
					}
				}else{
					map.put("c_userid", mApp.getUserInfo_Xfb().userid);
					map.put("c_tempname", mApp.getUserInfo_Xfb().realname);
				}
				map.put("c_body", message);
				map.put("c_type", c_type);
				map.put("c_from", "im");
				MessageInfo bean = HttpApi.getBeanByPullXml("380.aspx",
						map, MessageInfo.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(MessageInfo result) {
			if (mDialog != null && ChatActivity.this != null
					&& !ChatActivity.this.isFinishing())
				mDialog.dismiss();
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				// Result "18900" means the favourite was stored; any other code shows the server's
				// own message.
				if ("18900".equals(result.result)) {
					Utils.toast(mContext, "收藏成功");
				}else
				{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接失败...");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Asks the server about the current peer, named by chat.tousername without any "x:" prefix.
	 * Result "19301" hides the add-customer controls and clears isAddCustomer.
	 */
	class isAddCustomerAsy extends AsyncTask<String, Void, MessageInfo>{
		@Override
		protected MessageInfo doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zygwid", mApp.getUserInfo_Xfb().userid);
				if(!StringUtils.isNullOrEmpty(chat.tousername)&&chat.tousername.contains("x:")&&chat.tousername.startsWith("x:")){
					map.put("nickname", chat.tousername.substring(2));;
				}else{
					map.put("nickname", chat.tousername);
				}
				UtilsLog.e("nickname", chat.tousername);
				MessageInfo bean = HttpApi.getBeanByPullXml("382.aspx",
						map, MessageInfo.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(MessageInfo result) {
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if ("19301".equals(result.result)) {
					add_customer.setVisibility(View.GONE);
					tv_add.setVisibility(View.GONE);
					add_line.setVisibility(View.GONE);
					isAddCustomer = false;
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Posts recommendID and tempname with type "send"; the result is not used.
	 */
	class SendMsgAsy extends AsyncTask<String, Void, Attest>{

		@Override
		protected Attest doInBackground(String... params) {
			Attest bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("id", recommendID);
			map.put("type", "send");
			map.put("tempname", tempname);
			try {
				 bean = HttpApi.getBeanByPullXml("178.aspx",
						map, Attest.class);
				
			} catch (Exception e)  {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(Attest result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Looks up the peer's profile by username without its "x:" prefix and keeps the first entry
	 * when the result is "10100" or "10000".
	 */
	class getData extends AsyncTask<Void, Void, QueryScoreResult<FriendAgentInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected QueryScoreResult<FriendAgentInfo> doInBackground(Void... params) {
			QueryScoreResult<FriendAgentInfo> bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isNullOrEmpty(username)&&username.contains("x:")&&username.startsWith("x:")){
				map.put("usernames", username.substring(2));;
			}else{
				map.put("usernames", username);
			}
			try {
				String url = NetConstants.HTTP_URL_XF +"198.aspx";
				NetManager manager = new NetManager();
				String content = manager.getContentByString(manager
						.createPostRequest(url, map));
				bean = (QueryScoreResult<FriendAgentInfo>) XmlParserManager
						.getQueryScoreResult(content, "one",
								FriendAgentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<FriendAgentInfo> result) {
			super.onPostExecute(result);
			// result.result is read without a null check, so a bean with no result code throws
			// here.
			if(result != null && (result.result.equals("10100") || result.result.equals("10000")) && result.getList() != null && result.getList().size() > 0){
				friendinfo = result.getList().get(0);
				if(friendinfo != null){
					// userid, username and photourl are replaced with the server's values, which
					// later requests then use.
					userid = friendinfo.user_id;
					username =  friendinfo.username;
					photourl = friendinfo.license_url;
					if(!StringUtils.isNullOrEmpty(friendinfo.license_url)){
						iv_pic.setNewImage(friendinfo.license_url, false);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		public ChatMsgViewAdapter(Context c, List<Chat> coll) {
			super(c,coll);
		}
		
	}

	

	
}
