/*
 * Lists customer service contacts and, on a tap, either opens the contact's detail screen or, when
 * "fromWhere" is "zhuanfa", asks for confirmation and forwards a message to that contact. On each
 * resume a worker thread fetches the list through the chat interfaces, hands a copy to MHandler
 * for display, and reconciles the local contact table by updating known names, inserting new ones
 * and deleting those no longer listed. If the fetched list is null or empty, the stored contacts
 * are shown instead. Forwarding copies the "map" extra's string values onto a new ZxChat by
 * reflection, stores the result and opens ChatActivity.
 */
package com.calderel.zxchat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.ChatKefuAdapter;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatKefuActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	ChatKefuAdapter adapter; 
	ArrayList<ImContact> list=new ArrayList<ImContact>();
	ListView lv_kefu;
	ImageView iv_no_data;
	ImDbManager dbManager;
	MHandler handler;
	String getIntentTag;
	/**
	 * Read from the "map" extra and used only when forwarding, so a forward needs it present.
	 */
	private HashMap<String, String> map;

	/**
	 * Created in onCreate on the main thread, so it is bound to that looper and handleMessage, the
	 * only place the list is changed, runs there.
	 */
	private static class MHandler extends Handler {

		WeakReference<ChatKefuActivity> reference;

		MHandler(ChatKefuActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatKefuActivity activity = reference.get();
			if (activity != null) {
				activity.list.clear();
				// The worker sends a fresh copy, so later changes to its own lists never touch the
				// rows shown.
				activity.list.addAll((ArrayList<ImContact>) msg.obj);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_kefulist);
		setLeft("");
		setTitle("客服");
		getIntentTag=getIntent().getStringExtra("fromWhere");
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			map=(HashMap<String, String>) bundle.get("map");
		}
		handler=new MHandler(this);
		initView();
	}
	
	private void initView(){
		iv_no_data=(ImageView) findViewById(R.id.iv_no_data);
		lv_kefu=(ListView) findViewById(R.id.lv_kefu);
		adapter=new ChatKefuAdapter(this,list);
		lv_kefu.setAdapter(adapter);
		dbManager = new ImDbManager(this);
		lv_kefu.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Sync the service list with the local contacts, falling back to the local copy when the list is empty
		new Thread(){
			@Override
			public void run() {
				ArrayList<ImContact> kLists=ChatManager.getInstance().getChatInterFaces().getKefuList();
				HashMap<String, ImContact> dblist=dbManager.getListKefuContact();
				if(kLists!=null&&kLists.size()>0){
					// The list is shown before the database sync below finishes. Example: fetched
					// a, b with stored b, c gives b updated, a inserted, c deleted.
					handler.obtainMessage(1, new ArrayList<ImContact>(kLists)).sendToTarget();
					for(ImContact k:kLists){
						// Stored contacts are keyed by name; removing each match leaves only the
						// names that are no longer fetched, and those are deleted next.
						if(dblist.get(k.name)!=null){
							dblist.remove(k.name);
							dbManager.updateKefuInfo(k);
						}else{
							dbManager.insertContact(k);
						}
					}
					if(dblist.size()>0){
						for(String n:dblist.keySet()){
							dbManager.daleteContactByUserName(n);
						}
					}
				}else if(dblist!=null&&dblist.size()>0){
					handler.obtainMessage(1, new ArrayList<ImContact>(dblist.values())).sendToTarget();
				}	
			}
		}.start();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header, so the position indexes the list directly.
		ImContact bean=list.get(position);
		if ("zhuanfa".equals(getIntentTag)) {
			showSendDialog(bean);
		} else {
			Intent intent=new Intent(this, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
			intent.putExtra("fromActivity", "ChatKefuActivity");
			intent.putExtra("agentName", bean.name);
			startActivity(intent);
		}

	}

	protected void showSendDialog(final ImContact bean) {
		// The dialog is shown first so its window exists, then sized to four fifths of the screen
		// width, e.g. 1080 px gives 864.
		int screen_width=getWindowManager().getDefaultDisplay().getWidth();
		View dialog_view=LayoutInflater.from(this).inflate(R.layout.zxchat_dialog_send_confirm, null);
		Button btn_confirm=(Button) dialog_view.findViewById(R.id.dialog_confirm_btn);
		Button btn_cancel=(Button) dialog_view.findViewById(R.id.dialog_cancel_btn);
		TextView tv_sendtouser=(TextView) dialog_view.findViewById(R.id.send_to_user);
		if (!ZxChatStringUtils.isNullOrEmpty(bean.RemarksName)) {
			tv_sendtouser.setText(bean.RemarksName);
		} else if (!ZxChatStringUtils.isNullOrEmpty(bean.nickname)) {
			tv_sendtouser.setText(ZxChatStringUtils.deleteMH(bean.nickname));
		} else {
			tv_sendtouser.setText(ZxChatStringUtils.deleteMH(bean.name));
		}
		final AlertDialog dialog= new AlertDialog.Builder(this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width=(int) (screen_width*4/5);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(dialog_view);
		// Clearing this flag lets views inside the custom content receive keyboard input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendTansmitMessage(bean);
			}
		});
	}

	protected void sendTansmitMessage(ImContact kefubean) {
		ZxChat sendChat = new ZxChat();
		// Copy the forwarded message's values onto the new chat by field name
		for (Map.Entry<String, String> entry : map.entrySet()) {
			try {
				Field field = ZxChat.class.getDeclaredField(entry.getKey());
				field.setAccessible(true);
				field.set(sendChat, entry.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		sendChat.sendto = kefubean.name;
		sendChat.tousername = kefubean.name;
		// Example: own username "me" and contact "k1" give "me_k1chat_".
		sendChat.user_key = ChatInit.getImusername() + "_" + kefubean.name + "chat_";
		// The Command is chosen from the forwarded values, and its getChatTransmit builds the chat
		// that is stored.
		Command cmd = CommandControl.getCommandEntityByCommand(ZxChatStringUtils.getChatForMap(map));
		ZxChat c = cmd.getChatTransmit(sendChat, "0");
		ChatDbManager db_manager = new ChatDbManager(ChatKefuActivity.this);
		// Stored before the next three lines rewrite the fields, so the saved row keeps the
		// contact as sendto while the chat passed to ChatActivity has the contact as form and the
		// user as sendto.
		db_manager.insertToIM(c, cmd.isInsertChatListTable(c), true);
		c.nickname = kefubean.nickname;
		c.form = kefubean.name;
		c.sendto = ChatInit.getImusername();

		Intent intent = new Intent();
		intent.setClass(ChatKefuActivity.this, ChatActivity.class);
		intent.putExtra("chat", c);
		intent.putExtra("sendtowhere", c.form);
		intent.putExtra("fromwhere", c.sendto);
		intent.putExtra("nickname", kefubean.nickname);
		startActivity(intent);

	}
}
