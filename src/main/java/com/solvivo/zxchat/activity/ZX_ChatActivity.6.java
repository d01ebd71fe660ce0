package com.solvivo.zxchat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.TuiJianHouseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.BottomPopWindow;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.zxchat.comment.ChatInit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ZX_ChatActivity extends BaseActivity implements OnItemClickListener{
	private Dialog dialog;
	boolean isStartVoice;
	ImageView lastImageView;
	Integer lastIsComMsg;
	private String touchId;
	private Handler mHandler;
	Handler handler;
	 Timer mTimer;
	VoiceDecoder voiceDecoder;
	Chat chat;
	private int flag;
	private EditText et_keywored ;
	private BottomPopWindow bottomPopWindow;
	private ChatDbManager chatDbManager;
	private String group_id;
	private ImDbManager imDbManager;
	private String group_name;
	private GridView gv_message_type_more;// 消息类型集合
	private ArrayList<MessageTypeMore> messageTypeMoreList;
	private MessageTypeMoreAdapter messageTypeMoreAdapter;
	private Map<String, String> chatQK;
	private String onLine;
	View ll_call;
	private Map<String, String> chatCA;
	private View.OnClickListener itemsOnClick;
	private int a;
	private int c;
	// 消息的四种类型
	int SPEED_REPLY;// 快捷回复
	int PIC;// 图片
	int VIDEO;// 视频
	private int CASE;  // 房源案例
	class MessageTypeMore {
		public MessageTypeMore(int type, String title, int imageResId) {
			super();
			this.type = type;
			this.title = title;
			this.imageResId = imageResId;
		}
		int type;
		String title;
		int imageResId;
	}
	
	public void trackEvent(String Label){
		
	}
	
	long _id;
	/**
	 * Loads the chat history on a worker thread and reports back through handler. An empty or null
	 * result sends nothing at all, success sends what = 3 with the list, and an exception sends
	 * what = 4 with no payload.
	 */
	private void chatTask() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					UtilsLog.e("tt", "--------chat.user_key------"+chat.user_key);
					li = chatDbManager.getChatList(chat.user_key, _id);
					if (li == null||li.size()==0) {
						return;
					}
					msg.what = 3;
					msg.obj = li;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 4;
					handler.sendMessage(msg);
				}
			};
		}).start();
	}
	
	/**
	 * Measures only the first row with unconstrained specs and returns its height. It returns -1
	 * when there is no adapter, and the adapter must hold at least one item.
	 */
	public int getListItemHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return -1;
		}

		View listItem = listAdapter.getView(0, null, listView);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int totalHeight = listItem.getMeasuredHeight();

		return totalHeight;
	}

	/**
	 * The random messagekey is registered with the event bus so the "addbuddy" reply can be
	 * matched to this request.
	 */
	private void addConmact() {
		String messagekey = UUID.randomUUID().toString();
		HashMap<String, String> map = getMap("addbuddy", "我的好友", messagekey);
		ChatService.client.send(Tools.getJsonForMap(map));
		AgentApp.getSelf().eBus.register(this, "addbuddy", messagekey);
	}

	private HashMap<String, String> getMap(String command, String message, String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		map.put("msgContent", chat.tousername);
		return map;
	}
	
	/**
	 * Plays or stops a voice message and drives its icon animation. A tap on the message already
	 * playing stops it and restores its idle icon. A tap on another message resets the previous
	 * icon, starts the new clip, then calls itself again so the idle branch starts the timer.
	 */
	public void switchPicture(final ImageView mImageView, final int time,String touchid,String data,final int iscom) {
		UtilsLog.e("yxd", "isStartVoice===="+isStartVoice);
		if (!isStartVoice) {
			lastImageView = mImageView;
			lastIsComMsg = iscom;
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			// The counter starts at time + 2 and is decremented before each send, so the first
			// tick carries time + 1. For example, time = 5 gives arg1 values 6, 5, 4 and so on,
			// one per second.
			TimerTask mTimerTask = new TimerTask() {
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = a;
					msg.arg1 = i;
					msg.arg2 = iscom;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			// The first tick fires at once with no delay, then one tick follows every 1000 ms
			// until the timer is cancelled.
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			mTimer.cancel();
			mTimer.purge();
			// touchId identifies the message that is currently playing; it is cleared to "" when
			// playback is stopped by tapping the same message again.
			if(touchId.equals(touchid)){
				touchId = "";
				isStartVoice = false;
				if(voiceDecoder!=null){
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if(iscom==1){
					UtilsLog.e("yxd", "switchPicture===="+1);
					mImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}else{
					UtilsLog.e("yxd", "switchPicture===="+2);
					mImageView.setImageResource(R.drawable.zxchat_yuyindright_03);
				}
			}else{
				// lastIsComMsg picks the idle icon: 0 uses the right-side icon and 1 uses the
				// left-side icon.
				if (lastIsComMsg==0) {
					if (lastImageView != null) {
						UtilsLog.e("yxd", "switchPicture===="+3);
						lastImageView.setImageResource(R.drawable.zxchat_yuyindright_03);
					}
				}else if(lastIsComMsg==1){
					if (lastImageView != null) {
						UtilsLog.e("yxd", "switchPicture===="+4);
						lastImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				// The flag is cleared before the recursive call so that the call takes the branch
				// that creates a new timer.
				isStartVoice = false;
				touchId = touchid;
				if(voiceDecoder!=null){
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				if (voiceDecoder == null) {
					 voiceDecoder = new VoiceDecoder(data);
					 voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time,touchid,data,iscom);
			}
		}
	}
	
	/**
	 * The dialog cannot be cancelled or dismissed by touching outside, so the button is the only
	 * way out. The button saves a draft and leaves. In a group chat it also deletes the local
	 * group and its chat history.
	 */
	private void showDialog(String message) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		TextView msg = new TextView(mContext);
		msg.setText(message);
		msg.setTextSize(17);
		msg.setTextColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		msg.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(linearLayout);
		builder.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goBack();
				if (!StringUtils.isNullOrEmpty(group_id)) {
					// 离开时删除本地群和聊天记录
					new ChatDbManager(mContext).deleteUserChat(chat.user_key);
					imDbManager.deleteChatGroupMy(group_id);
				}

			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void noResponseforQK() { 
		getChatQK();
		getIntent().getStringExtra("QKMessage");
		
		// The dialog is shown for a "qianke" chat unless the stored value for this user_key is
		// exactly "1"; a missing entry also shows it.
		if ("qianke".equals(chat.housetype)&&!"1".equals(chatQK.get(chat.user_key))) {
			showDialog("客户尚未接受你推荐的房源,请耐心等待客户接受");
		}
	}

	
	private void getChatQK(){
		chatQK = new ChatDbManager(mContext).getAllQK();
	}
	public void getOnLine(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getonlinestate");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", chat.tousername);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
			AgentApp.getSelf().eBus.register(mContext, "getonlinestate", messagekey);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Handles the online-state reply. The message with what = 10003 is sent before "-1" is turned
	 * into "0", and only the values "0" and "1" are written to the database.
	 */
	public void getonlinestateStart(String content){
		UtilsLog.e("aaaa", "Start====="+content);
		try {
			Chat chat = new Chat(content);
			Message message = new Message();
			message.what = 10003;
			message.obj = chat;
			handler.sendMessage(message);
			if("-1".equals(chat.msgContent)){
				chat.msgContent = "0";
			}
			onLine = chat.msgContent;
			if("0".equals(onLine) || "1".equals(onLine)){
				imDbManager.updateOnLineState(chat.msgContent,this.chat.tousername);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void getonlinestateEnd(String content){
		UtilsLog.e("aaaa", "end====="+content);
	}
	
	/**
	 * The reply's message is split on commas and its second field is the result code. Code 0 sends
	 * what = 9 and code 2 sends what = 10. Code 1 builds a local map only and sends nothing. A
	 * reply with fewer than two fields, or a non-numeric code, throws and is caught here.
	 */
	public void addbuddyStart(String content){
		UtilsLog.i("aaaa", "start====="+content);
		try {
			Chat chatResponse = new Chat(content);
			String [] Array = chatResponse.message.split(",");
			switch (Integer.valueOf(Array[1])) {
			case 0:
				Message message = new Message();
				message.what = 9;
				handler.sendMessage(message);
				break;
			case 1:
				ArrayList<String> fromList = new ArrayList<String>();
				fromList.add(chat.tousername);
				HashMap<String, ArrayList<String>> hashmap = new HashMap<String, ArrayList<String>>();
				hashmap.put("add", fromList);
				break;
			case 2:
				Message messageTwo = new Message();
				messageTwo.what = 10;
				handler.sendMessage(messageTwo);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The end event always sends what = 9, the same as result code 0.
	 */
	public void addbuddyEnd(String content){
		UtilsLog.i("aaaa", "end====="+content);
		Message message = new Message();
		message.what = 9;
		handler.sendMessage(message);
	}
	
	private void initMessageTypeMore() {
		messageTypeMoreList = new ArrayList<MessageTypeMore>();
		messageTypeMoreList.add(new MessageTypeMore(SPEED_REPLY, "快捷回复",
				R.drawable.zxchat_chat_speed_new));
		messageTypeMoreList.add(new MessageTypeMore(PIC, "图片",
				R.drawable.zxchat_chat_pop_img));
		messageTypeMoreList.add(new MessageTypeMore(VIDEO, "视频",
				R.drawable.zxchat_chat_pop_video));
		UtilsLog.e("ChatActivity", "group_id:"+group_id+"group_name:"+group_name);
		messageTypeMoreAdapter = new MessageTypeMoreAdapter();
		gv_message_type_more.setAdapter(messageTypeMoreAdapter);

	}

	/****** 点击的事件 *********/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Utils.hideSoftKeyBoard(this);
		gv_message_type_more.setVisibility(View.GONE);
		MessageTypeMore mtm = messageTypeMoreList.get(position);

		// 弹出快捷回复
		if (mtm.type == SPEED_REPLY) {
			trackEvent("快捷回复");
			// This handler is created on the UI thread, so showPop runs there once the worker
			// thread signals.
			final Handler speedHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					showPop();
				};
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					int i = 0;
					// 等待更多消息类型面板隐藏后再弹出快捷回复
					while (gv_message_type_more.getVisibility() != View.GONE) {
						UtilsLog.e("ChatActivity", "循环次数" + i);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
						if (i >= 100) {
							break;
						}
					}
					speedHandler.sendEmptyMessage(0);
				}
			}).start();
			return;
		}
		// 图片
		if (mtm.type == PIC) {
			trackEvent("图片");
			// flag records which picker is open, 1 for picture and 2 for video, for use by
			// itemsOnClick.
			flag = 1;
			if (Tools.hasSdcard()) {
				bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "拍照", "从相册选择", "取消");
				bottomPopWindow.showAtLocation(this.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext,"手机无SD卡,该功能无法使用");
			}
			return;
		}

		// 视频
		if (mtm.type == VIDEO) {
			trackEvent("视频");
			flag = 2;
			if (Tools.hasSdcard()) {
				bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "录取视频", "从相册选择", "取消");
				bottomPopWindow.showAtLocation(this.getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext,"手机无SD卡,该功能无法使用");
			}
			return;
		}

		// 房源案例
		if (mtm.type == CASE) {
			Intent intent = new Intent(this,TuiJianHouseActivity.class);
			intent.putExtra("chat", chat);
			intent.putExtra("isChatFrom", 1);
			startActivity(intent);
		}
	}

	/**
	 * Stores the input box as a draft row. Nothing is stored when the text is empty and isdraft is
	 * false. A trailing space is appended to the text, and the same value is copied into
	 * msgContent.
	 */
	private void saveDraft() {
		
		if (StringUtils.isNullOrEmpty(et_keywored.getText().toString()) && !isdraft) {
			return;
		}
		Chat c = new Chat();
		c.command = "chat";
		c.form = chat.username;
		c.sendto = chat.tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.type = "agent";
		c.message = et_keywored.getText().toString()+" ";
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = chat.user_key;
		c.newcount = 0;
		c.isComMsg = 0;
		c.ip = chat.ip;
		c.typeid = chat.typeid;
		c.port = chat.port;
		c.City = chat.City;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.agentname = ChatInit.getUserInfo().agentname;
		c.agentId= ChatInit.getUserInfo().getAgentid();
		c.agentcity = ChatInit.getUserInfo().city;
		c.name = chat.name;
		c.customerId = chat.customerId;
		// This overwrites the agentId taken from the user info two lines above, so the chat's
		// value is the one kept.
		c.agentId = chat.agentId;
		c.saleorLease = chat.saleorLease;
		c.shopType = chat.shopType;
		c.name = chat.name;
		c.shopID = chat.shopID;
		c.msgPageName = chat.msgPageName;
		c.mallName = chat.mallName;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		c.housecity = chat.housecity;
		c.purpose = chat.purpose;
		c.messagekey = UUID.randomUUID().toString();
		c.falg="0";
		c.isdraft = 1;
		// forGroupChat runs before the insert so that its changes are part of the saved row.
		forGroupChat(c);
		chatDbManager.insert_ZX(c);
		
	}
	/**
	 * There are three cases. A stored business_id without a housetype marks the chat as
	 * "callAgent" and saves it. A chat that is already "callAgent" sends c with empty house
	 * fields. Any other chat copies the chat's fields into c, but drops a "qianke" housetype
	 * first.
	 */
	private void dealQKAandCA(Chat c) {
		UtilsLog.e("tt", "--housetype--"+chat.housetype+"--business_id--"+chat.business_id);
		if (!StringUtils.isNullOrEmpty(chatCA.get("business_id"))&&StringUtils.isNullOrEmpty(chatCA.get("housetype"))) {
			UtilsLog.e("tt", "-------you----hu----");
			chat.business_id = chatCA.get("business_id");
			chat.housetype = "callAgent";
			c.business_id = chat.business_id;
			c.housetype = chat.housetype;
			new ChatDbManager(mContext).insertCA(chat);
			getChatCA();
			UtilsLog.e("tt", "-------insert----");
			UtilsLog.e("tt", (String)chatCA.get("housetype")+"--------全插进去之后-------"+(String)chatCA.get("business_id"));
		}else if ("callAgent".equals(chatCA.get("housetype"))&&!StringUtils.isNullOrEmpty(chatCA.get("business_id"))){
			c.business_id = "";
			c.housetype = "";
			UtilsLog.e("tt", "-------wu----hu----");
		}else {
			if ("qianke".equals(chat.housetype)) {
				chat.housetype = "";
			}
			c.business_id = chat.business_id;
			c.housetype = chat.housetype;
			UtilsLog.e("tt", "-------putong--------");
		}
	}
	/**
	 * 获取会话框内是否有未发送的房源，如果有显示，无不显示
	 */
	private void getChatCA() {
		chatCA = new ChatDbManager(mContext).getAllCA(chat.user_key);
		if (!StringUtils.isNullOrEmpty(chatCA.get("business_id"))) {
			new CallAgentAsycnTask().execute();
		}else {
			ll_call.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = true;
		// Only the first back event goes through goBack. Repeats from a held key are consumed,
		// because isKey stays true, and do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}else{
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	boolean isdraft;
	private void goBack() {
		// The draft is saved before finish so the typed text is stored before the activity closes.
		saveDraft();
		UtilsLog.e("dddd", "isFromHome===="+ZX_ChatTabCoustomerListActivity.isFromHome);
		finish();
	}
}
