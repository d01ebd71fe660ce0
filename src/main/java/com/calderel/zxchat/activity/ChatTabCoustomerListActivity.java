/*
 * Shows the chat conversation list by merging the conversations read from the chat database with
 * structured entries that each registered Command supplies, and shows them through an adapter that
 * builds each row's view from that row's command. An observer added to the chat message manager in
 * onCreate and removed in onDestroy calls refresh1, which reloads the list on the UI thread;
 * onResume also reloads, and may first ask the user to enable notifications. Taps open the
 * command's target screen, long presses open the command's dialog, and the header "more" button
 * toggles a popup menu. Row positions are offset by one because of the search header.
 */
package com.calderel.zxchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.BaseListAdapter;
import com.calderel.zxchat.adapter.PopWindowAdapter;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatConstants;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.interfaces.ViewCallBack;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.utils.JsonLogUtils;
import com.calderel.zxchat.utils.SharedPreferencesUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.ChatCustomDialog;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("deprecation")
public class ChatTabCoustomerListActivity extends Activity implements OnClickListener, Serializable, ChatConstants {

	public ImDbManager imDbManager;

	ListView lv;

	TextView tv_nodata;

	private ChatCustomDialog commonDialog;

	private ListView lv_refresh_pop;

	private ImageView iv_close;

	private LinearLayout rl_tips;

	private View searchview;

	private View refresh_pop;

	private View rl_search;

	ChatListAdapter adapter;
	
	private View ll_header_more;
	
	private View ll_header_contact;
	
	private PopupWindow mPopView;
	
	private PopWindowAdapter popAdapter;
	private String helpurl;
	
	TextView tv_title;
	
	private View header_bar;

	private View iv_more;
	
	private static final long serialVersionUID = 1L;

	private String fromhome;

	/**
	 * Set in each onCreate from the "ishome" extra, so it holds the value of the most recently
	 * created instance; "home" gives true, and null or any other value gives false.
	 */
	public static boolean isFromHome = false;

	/**
	 * Each entry's index must match the case numbers in the popup item click handler in
	 * registerListener, so reordering this array means changing that switch too.
	 */
	String[] popList = { "添加群/好友", "发起群聊", "常用语设置","消息设置帮助" };
	
	/**
	 * Refreshed in each onResume from the default display's width in pixels.
	 */
	public static int screenWidth;

	/**
	 * Kept in a field so that onDestroy removes the same instance it added; otherwise the manager
	 * would keep calling into a destroyed activity.
	 */
	private Observer chatMsgObserver;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity runs inside a parent activity, key events go to the parent and are
		// reported as handled here.
		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fromhome = getIntent().getStringExtra("ishome");
		isFromHome = fromhome == null ? false : "home".equals(fromhome) ? true : false;
		setContentView(R.layout.zxchat_chat_list);
		initView();
		registerListener();
		// Updates from the manager may arrive on any thread, so the observer goes through
		// refresh1, which posts the reload to the UI thread.
		ChatManager.getInstance().getChatMsgManager().addObserver(chatMsgObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				refresh1();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * Must run before registerListener, which attaches listeners to the views, popup list and list
	 * view set up here.
	 */
	private void initView() {
		helpurl=ChatManager.getInstance().getChatConfigs().getHelpWapUrl();
		rl_tips = (LinearLayout) this.findViewById(R.id.rl_tips);
		iv_close = (ImageView) this.findViewById(R.id.iv_close);
		// The tips bar is shown only when a help URL is configured and the "showtips" preference
		// (default true) has not been cleared by the close button.
		if(!ZxChatStringUtils.isNullOrEmpty(helpurl)){
			if(new SharedPreferencesUtils(this).PreferenceGetBoolean("showtips", true)){
				rl_tips.setVisibility(View.VISIBLE);
				iv_close.setOnClickListener(this);
			}else{
				rl_tips.setVisibility(View.GONE);
			}
		}else{
			rl_tips.setVisibility(View.GONE);
		}
		
		header_bar=findViewById(R.id.header_bar);
		int barBackgroundColor=ChatManager.getInstance().getChatConfigs().getTitleBarBackgroundColor();
		// A value of -1 means no colour is configured, so the layout's own background is kept.
		if(barBackgroundColor!=-1){
			header_bar.setBackgroundColor(barBackgroundColor);
		}
		
		ll_header_contact=findViewById(R.id.ll_header_contact);
		ll_header_more=findViewById(R.id.ll_header_more);
		iv_more=findViewById(R.id.iv_more);
		
		// The popup content is inflated once and reused by every PopupWindow that showPopNew
		// creates.
		refresh_pop = LayoutInflater.from(ChatTabCoustomerListActivity.this).inflate(R.layout.zxchat_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_refresh_pop);
		popAdapter = new PopWindowAdapter(popList, ChatTabCoustomerListActivity.this);
		lv_refresh_pop.setAdapter(popAdapter);
		
		
		lv = (ListView) findViewById(R.id.lv);
		
		searchview = getLayoutInflater().inflate(R.layout.zxchat_searchlocal_buttonview, null);
		rl_search = searchview.findViewById(R.id.rl_search);
		// The search view is a non-selectable header at position 0, so click handlers map a list
		// position to list index position - 1.
		lv.addHeaderView(searchview, null, false);
		
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		
		
		// The title is replaced only when a non-empty appellation is configured; otherwise the
		// layout's text stays.
		String imAppellation=ChatManager.getInstance().getChatConfigs().getImAppellation();
		if(!ZxChatStringUtils.isNullOrEmpty(imAppellation)){
			tv_title=(TextView)findViewById(R.id.tv_title);
			tv_title.setText(imAppellation);
		}

		imDbManager = new ImDbManager(this);
		// The adapter is given the list field itself, which setChatList later clears, refills and
		// passes back through update.
		adapter = new ChatListAdapter(this, list);
		lv.setAdapter(adapter);
	}

	public void registerListener() {
		this.lv.setOnItemClickListener(onItemListener);
		this.lv.setOnItemLongClickListener(onItemLongListener);
		ll_header_more.setOnClickListener(this);
		ll_header_contact.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		tv_nodata.setOnClickListener(this);
		this.lv_refresh_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				switch (position) {
				case 0:
					Intent searchIntent=new Intent(ChatTabCoustomerListActivity.this,ChatSearchChooseActivity.class);
					startActivity(searchIntent);
					break;
				case 1:
					Intent groupIntent = new Intent(ChatTabCoustomerListActivity.this, ChatGroupMemberAddActivity.class);
					startActivity(groupIntent);
					break;
				case 2:
					Intent replyIntent = new Intent(ChatTabCoustomerListActivity.this, ChatFastReplyActivity.class);
					startActivity(replyIntent);
					break;
				case 3:
					Intent helpIntent=new Intent(ChatTabCoustomerListActivity.this,ChatSettingHelpWebActivity.class);
					helpIntent.putExtra("chatTitle", "消息设置帮助");
					helpIntent.putExtra("chatCommonUrl", helpurl);
					startActivity(helpIntent);
					break;
				}
				// The popup is dismissed after any item is picked, whichever screen was opened.
				if(mPopView!=null){
					mPopView.dismiss();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		ChatManager.getInstance().getChatMsgManager().deleteObserver(chatMsgObserver);
		super.onDestroy();
	}

	/**
	 * Toggles the menu: if there is no popup, or it exists but is hidden, a new one is built and
	 * anchored under iv_more; if it is showing, it is dismissed and the reference cleared so the
	 * next click builds a fresh one.
	 */
	public void showPopNew() {
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));// 为了点击弹框外面会关闭弹框;
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(iv_more, 0, -5);// 以更多按钮为锚点显示;
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));// 为了点击弹框外面会关闭弹框;
				mPopView.setOutsideTouchable(true);
				mPopView.showAsDropDown(iv_more, 0, -5);// 以更多按钮为锚点显示;
				mPopView.update();
			}
		}
	}

	/**
	 * Dispatches by view id; iv_close gets this listener only when initView showed the tips bar.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.ll_header_more){//右面加号按钮;
			showPopNew();
		}else if (v.getId() == R.id.ll_header_contact) {//左侧客户列表;
			Intent intent=new Intent(ChatTabCoustomerListActivity.this,ChatCustomerListActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.iv_close) {//关闭掉顶部提示栏;
			// Persisting false keeps the tips bar hidden on every later initView.
			new SharedPreferencesUtils(this).PreferenceSetBoolean("showtips", false);
			rl_tips.setVisibility(View.GONE);
		}else if (v.getId() == R.id.rl_search) {//本地搜索;
			Intent intent=new Intent(ChatTabCoustomerListActivity.this,ChatSearchLocalActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.tv_nodata) {//重新加载;
			// tv_nodata is clickable in both the empty state and the load-failure state; a tap
			// reloads the list.
			refresh1();
		}
	}

	/**
	 * 弹出未打开消息通知的提示框
	 */
	private void addDialog() {
		// The dialog is built once and reused; the click listener is set again on each call, and
		// show runs only when it is not already showing.
		if (commonDialog == null) {
			String title="";
			String message = "您没有打开消息通知";
			String leftButtontext = "不再提醒";
			String rightButtontext = "确定";
			commonDialog = new ChatCustomDialog(ChatTabCoustomerListActivity.this, title, message, leftButtontext, rightButtontext);
		}
		commonDialog.setCancelable(false);
		commonDialog.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener() {

			public void onRightClick() {
				jump2NotifySetting(ChatTabCoustomerListActivity.this);
				JsonLogUtils.writeOperatorJson("notificationOperator", "JumpSetting", ChatTabCoustomerListActivity.this);
				commonDialog.dismiss();
			}

			public void onLeftClick() {
				// Stores NotifyNotMind as true, which onResume reads to hold back the dialog until
				// ZxChatUtils.JudgeTime returns false.
				new SharedPreferencesUtils(ChatTabCoustomerListActivity.this).PreferenceSetBoolean("NotifyNotMind", true);
				JsonLogUtils.writeOperatorJson("notificationOperator", "NotMind", ChatTabCoustomerListActivity.this);
				commonDialog.dismiss();
			}
		});
		if (!commonDialog.isShowing()) {
			commonDialog.show();
		}
	}

	/**
	 * 跳转到本应用的通知设置界面(低版本跳应用详情界面);
	 * 
	 * @param mContext
	 */
	public void jump2NotifySetting(Context mContext) {
		Intent intent = null;
		// From API 21 on, opens this app's notification settings, passing the package name and uid
		// as extras; older versions open the app details page instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent();
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", mContext.getPackageName());
			intent.putExtra("app_uid", mContext.getApplicationInfo().uid);

		} else {
			intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + mContext.getPackageName()));

		}

		// The intent is started only if some activity can handle it, which avoids
		// ActivityNotFoundException on devices without that screen.
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		SharedPreferencesUtils spu = new SharedPreferencesUtils(ChatTabCoustomerListActivity.this);
		// Decision table: notifications off and NotifyNotMind false shows the dialog; off and true
		// shows it only when JudgeTime is false, clearing the flag first; notifications on clears
		// the flag, so a later switch-off prompts again.
		if (!ZxChatUtils.isNotificationEnabled(ChatTabCoustomerListActivity.this)) {
			if (!spu.PreferenceGetBoolean("NotifyNotMind", false)) {// 没有提示过一次了;
				addDialog();
			} else if (spu.PreferenceGetBoolean("NotifyNotMind", false)) {// 已经提示过一次了
				if (!ZxChatUtils.JudgeTime(ChatTabCoustomerListActivity.this)) {
					spu.PreferenceSetBoolean("NotifyNotMind", false);
					addDialog();
				}
			}
		} else {
			spu.PreferenceSetBoolean("NotifyNotMind", false);
		}
		// Reloads on every resume so changes made in screens opened from here appear on return.
		refresh1();
	}

	/**
	 * Can be called from any thread; runOnUiThread runs setChatList immediately when already on
	 * the UI thread and otherwise posts it.
	 */
	public void refresh1() {
		runOnUiThread(new Runnable() {
			public void run() {
				setChatList();
			}

		});
	}

	/** 得到数据并且输进显示 */
	public void setChatList() {
		// The empty-state text is hidden and the list shown before loading; the branches below
		// hide the list again when needed.
		tv_nodata.setVisibility(View.GONE);//隐藏了显示没有消息的文字;
		ArrayList<ZxChat> list_temp =new ChatDbManager(this).getMessageList();
		lv.setVisibility(View.VISIBLE);
		// A null result is treated as a load failure: the list keeps its previous rows and the
		// retry text is shown.
		if (list_temp != null) {// 数据加载成功
			// With no database conversations the list holds only command entries, and the
			// empty-state text appears only when those are empty too.
			if (list_temp.size() == 0) {
				list.clear();
				getExtraData();
				adapter.update(list);
				if (list.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("您暂时没有消息");
					lv.setVisibility(View.GONE);
				}
			} else {
				// Command entries come first, then database conversations: 2 command entries and 5
				// conversations give 7 rows, with the command entries at indexes 0 and 1.
				if (list != null) {
					list.clear();
					getExtraData();
					list.addAll(list_temp);
				} else {
					list = new ArrayList<ZxChat>(list_temp);
				}
			}
			adapter.update(list);
			// Scrolls back to the top after every successful reload.
			lv.setSelection(0);
		} else {// 加载失败
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("加载失败...点击屏幕重新加载");
		}

	}

	/**
	 * Each command's entries are inserted at the running index j, so they keep command order and
	 * come before anything already in the list. For example, if A supplies 2 entries, B none and C
	 * 1, A's entries land at indexes 0 and 1 and C's at 2. Commands that return null or an empty
	 * list are skipped.
	 */
	private void getExtraData() {
		List<Command> commandList = ChatManager.getInstance().commandList;
		for (int i = 0, j = 0; i < commandList.size(); i++) {
			Command entity = commandList.get(i);
			List<ZxChat> dataList = entity.getStructureDataList(ChatTabCoustomerListActivity.this);
			if (dataList != null && dataList.size() != 0) {
				list.addAll(j, dataList);
				j += dataList.size();
			}
		}
	}

	/**
	 * The list the adapter shows; the click handlers index into it with position - 1.
	 */
	ArrayList<ZxChat> list = new ArrayList<ZxChat>();

	OnItemClickListener onItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Position 0 is the search header and is ignored.
			if (position > 0) {
				ZxChat chat = list.get(position - 1);
				// The command matched to the chat decides which screen opens for it.
				Command command = CommandControl.getCommandEntityByCommand(chat);
				command.jumpChatListActivityItem(ChatTabCoustomerListActivity.this, chat);
			}

		}
	};

	/**
	 * View types come from CommandControl, and each row's view class comes from its command's
	 * getListActivityItem and is created by reflection.
	 */
	class ChatListAdapter extends BaseListAdapter<ZxChat> {

		public ChatListAdapter(Context context, List<ZxChat> values) {
			super(context, values);
		}

		@Override
		public int getViewTypeCount() {
			return CommandControl.getChatListActivityTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			ZxChat chat = mValues.get(position);
			return CommandControl.getChatListActivityTypeInt(chat);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ZxChat chat = mValues.get(position);
			// A view is created only when there is no recycled one; ListView hands back recycled
			// views of the same type from getItemViewType, which fits the same command's row
			// class.
			if (convertView == null) {
				try {
					Command entity = CommandControl.getCommandEntityByCommand(chat);
					Constructor<?> constructor = entity.getListActivityItem().getConstructor(Context.class);
					// getConstructor finds only public constructors, so each row view class needs
					// a public constructor that takes a Context.
					BaseChatListItemView view = (BaseChatListItemView) constructor.newInstance(mContext);
					view.initView(chat);
					convertView = view;
					convertView.setTag(entity);
				} catch (Exception e) {
					// A failure to create the view is logged through JsonLogUtils.
					JsonLogUtils.writeExceptionJson(e, ChatTabCoustomerListActivity.this);
				}
			}
			((BaseChatListItemView) convertView).initData(position, chat, mValues);
			return convertView;
		}

	}

	OnItemLongClickListener onItemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Header long presses are ignored, but returning true consumes every long press, so no
			// click follows.
			if (position > 0) {
				final ZxChat chat = list.get(position - 1);
				final Command command = CommandControl.getCommandEntityByCommand(chat);
				List<ZxChat> structureList = command.getStructureDataList(ChatTabCoustomerListActivity.this);
				// The dialog is offered only for chats whose command supplies no structured
				// entries, so rows added by getExtraData do nothing on a long press.
				if (structureList == null || structureList.size() == 0) {
					command.showDialog(ChatTabCoustomerListActivity.this.getParent(), chat, new ViewCallBack() {
						@Override
						public void viewCallBack(int i) {
							// Result 1 means delete: the row is removed locally, the adapter
							// refreshed, and the manager notified with the deleted chat.
							if(i==1){
								list.remove(position - 1);
								adapter.update(list);
								ZxChatUtils.showToast(ChatTabCoustomerListActivity.this, "删除成功");
								//通知观察者该会话已被删除;
								ChatManager.getInstance().getChatMsgManager().notifyObservers(chat);
								if(list.size() == 0){//列表为空时显示无消息提示;
									tv_nodata.setVisibility(View.VISIBLE);
									lv.setVisibility(View.GONE);
								}
							}
							// Result 0 means open: the unread count is reset before jumping to the
							// chat's screen.
							if(i==0){
								chat.newcount=0;
                                Command command = CommandControl.getCommandEntityByCommand(chat);
                                command.jumpChatListActivityItem(ChatTabCoustomerListActivity.this, chat);
                                
							}
						}
					});
				}
			}

			return true;
		}
	};
}
