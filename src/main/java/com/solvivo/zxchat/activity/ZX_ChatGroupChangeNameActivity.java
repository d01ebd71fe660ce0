/*
 * Renames a chat group. The group arrives as an ImChatGroup intent extra, and the user enters a
 * new name. The name is sent as a "modifygroup" command through ZX_ChatActivity.send with a random
 * message key, and the listener is registered on the app event bus under that key.
 * modifygroupStart parses the reply and posts a success or failure code to the handler, so UI work
 * runs on the handler's thread. On success the handler's path updates the local database and
 * finishes with the new name and result code 300; back and cancel finish with 301.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.HashMap;
import java.util.UUID;

/**
 * 修改群名称activity
 */
public class ZX_ChatGroupChangeNameActivity extends BaseActivity implements android.view.View.OnClickListener,TextWatcher {
	//点击结果
	public static final int CHANGE_GROUPNAME_SUCCES = 300;
	/**
	 * These are passed to setResult as result codes in place of RESULT_OK, so callers must compare
	 * the result code against them.
	 */
	public static final int CHANGE_GROUPNAME_FAILED = 301;
    /**
     * Internal what-codes, used only between modifygroupStart and the handler.
     */
    private static final int HANDLER_CHANGENAMEFAILED = 654;
    private static final int HANDLER_CHANGENAMESUCCESSED = 4165;
    
	// 传递的key
	public static final String INTENTNAME_GROUPNAME = "groupname";
	/**
	 * Extra key for the ImChatGroup to rename. The activity shows its no-data state if the extra
	 * is missing or its name is empty.
	 */
	public static final String INTENTNAME_GROUPINFO = "groupinfo";
	
	//发送给服务端修改群名称的命令
    private static final String COMMAND_CHANGENAME = "modifygroup";
    
	//启动页面请求码
	public static final int CODE_CHAT_GROUP_CHANGENAME_ACTIVITY = 400;
	
	private ImageView iv_nodata;
	private TextView tv_back;
	private TextView tv_save;
	private EditText et_changename;
	private RelativeLayout rl_nodata;
	private LinearLayout ll_main;
	
	private ImChatGroup groupinfo;
	
	private Button btn_qd;
	private Button btn_qx;
	private TextView tv_head;
	
	private String oldName;
	private String newName;
	
	private Activity context;
	private Dialog mProcessDialog;
	
	/**
	 * Set in onTextChanged and read in afterTextChanged to measure the text after each edit.
	 */
	private CharSequence temp;// 监听前的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_chat_group_change_name);
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a progress dialog that is still showing so it does not outlive the activity.
		cancelDialog();
	}
	
	/**  初始化view */
	private void initView(){
		context=this;
		tv_back = (TextView) findViewById(R.id.chat_group_change_name_tv_header_left);
		tv_save = (TextView) findViewById(R.id.chat_group_change_name_tv_save);
		// The header save button is hidden, so saving goes through btn_qd, which also calls
		// toSave.
		tv_save.setVisibility(View.GONE);
		et_changename = (EditText) findViewById(R.id.chat_group_change_name_et_changename);
		ll_main = (LinearLayout) findViewById(R.id.chat_group_change_name_main);
		
		iv_nodata = (ImageView) findViewById(R.id.chat_group_change_name_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_group_change_name_ll_nodata);
		tv_head = (TextView) findViewById(R.id.tv_head);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		btn_qx = (Button) findViewById(R.id.btn_qx);
	}
	
	/** 没数据 */
	private void showNoData(){
		ll_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		// Only the retry image and back button get listeners in this state. Tapping the image runs
		// initData again.
		iv_nodata.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		cancelDialog();
	}
	
	/** 初始化传过来的数据 */
	private void initData() {
		// The intent extra is read only while groupinfo is still null, so a retry keeps a group
		// that is already loaded.
		if (groupinfo == null) {
			groupinfo = (ImChatGroup) getIntent().getSerializableExtra(INTENTNAME_GROUPINFO);
		}
		if (groupinfo == null) {
			showNoData();//没数据
		} else {
			oldName = groupinfo.name;
			if (StringUtils.isNullOrEmpty(oldName)) {
				showNoData();
			} else {
				setData();
			}
		}
	}
	
	/** 显示数据 */
	private void setData() {
		tv_head.setText(oldName);
		et_changename.setFocusable(true);
		registerListner();
	}
	
	/** 注册监听 */
	private void registerListner() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		btn_qd.setOnClickListener(this);
		btn_qx.setOnClickListener(this);
		et_changename.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_group_change_name_tv_header_left:
			goBack(CHANGE_GROUPNAME_FAILED);
			break;
		case R.id.chat_group_change_name_tv_save:
			toSave();
			break;
		case R.id.chat_group_change_name_nodata:
			initData();
			break;
		case R.id.btn_qx:
			goBack(CHANGE_GROUPNAME_FAILED);
			break;
		case R.id.btn_qd:
			toSave();
			break;

		default:
			break;
		}
	}

	/** 返回 */
	private void goBack(int result) {
		setResult(result);
		finish();
	}
	
	/** 保存按钮点击事件 */
	private void toSave() {
		newName = et_changename.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(newName)) {
			toast("群名称不能为空");
		} else {
			// Rejects names that contain a comma or the two-character sequence of a backslash
			// followed by t.
			if (!contains(newName, ",") && !contains(newName, "\\t")) {
				changeName();
			} else {
				toast("群名称不合法");
			}
		}
	}
	
	/** 校验并提交修改群名称 */
	private void changeName() {
		if (StringUtils.isNullOrEmpty(newName)) {
			toast("群名称不能为空");
		} else {
			// An unchanged name finishes with success at once and sends nothing to the server.
			if (newName.equals(oldName)) {
				groupinfo.name = newName;
				Intent result = new Intent();
				result.putExtra(INTENTNAME_GROUPNAME, newName);
				setResult(CHANGE_GROUPNAME_SUCCES, result);
				finish();
			} else {
				if (contains(newName, ",") || contains(newName, "\\t")) {
					// 不支持的符号 为","
					toast("群名称不合法");
				} else {
					// The network is checked before the dialog is shown, so with no connection
					// only a toast appears.
					if (!Utils.isNetConn(context)) {
						toast("无网络连接");
					} else {
						showDialog("正在修改...");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("command", COMMAND_CHANGENAME);
						map.put("form", ChatInit.getImusername());
						map.put("sendto", "");
						map.put("clienttype", "phone");
						map.put("type", "agent");
						// The message field carries the group's server ID, and msgContent carries
						// the new name.
						map.put("message", groupinfo.serverid);
						map.put("agentname", ChatInit.getUserInfo().agentname);
						map.put("msgContent", newName);
						String messagekey = UUID.randomUUID().toString();
						map.put("messagekey", messagekey);
						// Registration uses the same messagekey that goes in the payload, so the
						// server's reply can be matched to this request.
						AgentApp.getSelf().eBus.register(context, COMMAND_CHANGENAME, messagekey);
						sendSocket(map);
					}
				}
			}
		}
	}
	
	/** 显示对话框 */
	private void showDialog(String text) {
		// A new dialog is made only when none is showing, so repeated saves don't stack dialogs.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(text)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context);
				}
			} else {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, text);
				}
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.cancel();
				}
			});
		}
	}
	
	/** 发送给服务端 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			// Any exception from building or sending the JSON is caught here and not reported.
			ZX_ChatActivity.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
		}
	}
	
	/** 取消对话框 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Failure only shows a toast and keeps the activity open, so the user can edit and
			// save again.
			case HANDLER_CHANGENAMEFAILED:
				changeNameFailed();
				break;
			case HANDLER_CHANGENAMESUCCESSED:
				changeNameSuccessed();
				break;
			}
		};
	};
	
	/** 修改群名称成功 */
	private void changeNameSuccessed() {
		// The new name is written to groupinfo and to the local database before the result is
		// returned to the caller.
		groupinfo.name = newName;
		ImDbManager db = new ImDbManager(context);
		db.updateGroupName(groupinfo);
		Intent result = new Intent();
		result.putExtra(INTENTNAME_GROUPNAME, newName);
		setResult(CHANGE_GROUPNAME_SUCCES, result);
		finish();
	}
	
	/** 修改群名称失败 */
	private void changeNameFailed() {
		toast("群名称修改失败");
	}
	
	private void toast(String content) {
		if (!StringUtils.isNullOrEmpty(content)) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// When the count from StringUtils.getCharCount goes over 20, one character before the
		// cursor is removed and the cursor moves back by one. For example, with the cursor at 5
		// and no selection, the character at index 4 is deleted and the cursor ends at 4.
		editStart = et_changename.getSelectionStart();
		editEnd = et_changename.getSelectionEnd();
		//群名称最多10个字
		if (StringUtils.getCharCount(temp.toString()) > 20) {
			toast("群名称最多10个字");
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			et_changename.setText(s);
			et_changename.setSelection(tempSelection - 1);
		}
	}

	// limitLength 用户要求输入的字符串最大的长度
	// strParameter 传入要检测的字符串
	public boolean validateStrByLength(String strParameter, int limitLength) {
		// Each non-negative byte of the default-charset encoding counts 1. A negative byte counts
		// 2 and skips the next byte. For example, "abc" counts 3, so with a limit of 20 the result
		// is true.
		int temp_int = 0;
		byte[] b = strParameter.getBytes();
		for (int i = 0; i < b.length; i++) {
			if (b[i] >= 0) {
				temp_int = temp_int + 1;
			} else {
				temp_int = temp_int + 2;
				i++;
			}
		}
		if (temp_int <= limitLength) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}
	
	/**
	 * Acts only on a "modifygroup_ret" command. Success needs at least two comma-separated parts,
	 * where the second is "1" and the first equals this group's serverid; for example "g1,1" with
	 * serverid "g1" succeeds. Any other reply for that command fails, and the dialog is cancelled
	 * in every case.
	 */
	public void modifygroupStart(String content) {
		Log.e("aaaa", "start=====" + content);
		try {
			Chat chat = new Chat(content);
			if (chat.command != null && chat.command.equals("modifygroup_ret")) {
				String[] parts = chat.message.split(",");
				UtilsLog.e("tt", "-----------" + chat.message);
				UtilsLog.e("tt", "-----------" + parts[0]);
				if (parts != null && parts.length >= 2 && parts[1].equals("1") && groupinfo.serverid.equals(parts[0])) {
					Message msg = new Message();
					msg.what = HANDLER_CHANGENAMESUCCESSED;
					handler.sendMessage(msg);
				} else {
					UtilsLog.e("duoduo", "changeNameFailed");
					Message msg = new Message();
					msg.what = HANDLER_CHANGENAMEFAILED;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}
	
	/** 判断字符串是否包含指定内容 */
	public static boolean contains(String text, String part) {
		// A null text always gives false.
		if (text != null && text.contains(part)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void modifygroupEnd(String content) {
		socketEnd(content);
		cancelDialog();
	}

	private void socketEnd(String content) {
		Log.e("aaaa", "end=====" + content);
	}
	
}
