/*
 * Shows a reminder popup for either a CalendarRemindInfo or a RemindInfo passed in the "message"
 * extra, and can open the matching detail screen. The static finished flag lets one reminder
 * dialog be active at a time across instances. The close button, the view button and the back key
 * each set finished to true, so the dismiss listener then finishes the activity. The view button
 * opens CalenderRemindDetailActivity with the event id for a calendar reminder, or
 * CustomerBacklogDetailActivity with sid and contactid for a to-do reminder.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;

import java.io.Serializable;

import solrinor.app.xfb.entity.CalendarRemindInfo;
import solrinor.app.xfb.entity.RemindInfo;
import solrinor.app.xfb.view.SolvivoRemindAgentDialog;

public class DialogRemindActivity extends Activity implements DialogInterface.OnDismissListener {
	private CalendarRemindInfo calendarRemindInfo;
	private RemindInfo info;
	/**
	 * Static, so it is shared by every instance; it is false while a reminder dialog is active.
	 */
	public static boolean finished = true;
	/**
	 * Marks an instance that closed at once, so that its onDestroy does not set the shared flag
	 * back to true.
	 */
	private boolean duplicate;
	private SolvivoRemindAgentDialog mDialog;
	private SolvivoRemindAgentDialog.Builder builder;
	StringBuffer sb = null;
	Context mContext;
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// If the extra is neither type, both fields stay null and the dialog has no message.
		Serializable object = getIntent().getSerializableExtra("message");
		if (object instanceof CalendarRemindInfo) {
			calendarRemindInfo = (CalendarRemindInfo) object;
		} else if (object instanceof RemindInfo) {
			info = (RemindInfo) object;
		} 
		builder = new SolvivoRemindAgentDialog.Builder(this);
			// Runs before any dialog is built. An instance that finds another reminder active
			// finishes without showing a dialog, and the flag is left false for the one showing.
			if(finished == false){
				duplicate = true;
				finished =true;
				finish();
	     	}else{
				initViews();
			}
		finished = false;
	}

	@Override
	protected void onDestroy() {
		if (!duplicate)
			finished = true;
		super.onDestroy();
	}
	
	private void initViews(){
		builder.setTitle("提醒");
		try {
			if(calendarRemindInfo != null){
				if(sb == null) sb = new StringBuffer();
				// Takes the text after the first space in enddate; if there is no space, the
				// exception is caught below and nothing further is appended.
				sb.append("     " + calendarRemindInfo.enddate.split(" ")[1]);
				if(StringUtils.isNullOrEmpty(calendarRemindInfo.customerName)){
					sb.append(calendarRemindInfo.title);
				}else{
					sb.append("预约客户 " + calendarRemindInfo.customerName + " " + calendarRemindInfo.title);
				}
			}
			if(info != null){
				if(sb == null) sb = new StringBuffer();
				sb.append("  " + info.content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(sb != null){
			builder.setMessage(sb.toString());
		}
		
		String tip = "查看";
		if(calendarRemindInfo != null){
			tip = "显示事件";
		}
		// When both infos are set, the to-do label wins because it is checked last.
		if(info != null){
			tip = "查看更多";
		}
		builder.setNegativeButtonTwo("关闭", new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finished = true;
			}
		},tip, new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				Intent openintent = null;
				if(calendarRemindInfo != null){
					 openintent = new Intent(DialogRemindActivity.this,CalenderRemindDetailActivity.class);
					 openintent.putExtra("eventId", calendarRemindInfo.eventId);
				}
				// If both infos are set, this intent replaces the calendar one.
				if(info != null){
					openintent = new Intent(DialogRemindActivity.this,CustomerBacklogDetailActivity.class);
					openintent.putExtra("sid", info.sid);
					openintent.putExtra("contactid", info.contactid);
					// CLEAR_TOP removes any activities above an existing
					// CustomerBacklogDetailActivity in the task.
					openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(openintent);
				dialog.dismiss();
				finished = true;
			}
		});
		mDialog = builder.create();
		// The dialog can be closed only with its buttons or the back key.
		mDialog.setCancelable(false);//设置点击其他地方不能使其隐藏
		mDialog.show();
		// The listener is added after show; onDismiss finishes the activity only when finished is
		// true.
		mDialog.setOnDismissListener(this);
	}
	/**
	 * 物理回退键: 退出聊天并回到登录界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts: it exits chat, dismisses the dialog and opens
		// LoginActivity in a new task with CLEAR_TOP.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AgentApp.getSelf().chatExit_Xfb();
			mDialog.dismiss();
			finished=true;
			Intent intent = new Intent(mContext, LoginActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
 
	}

 

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(finished){
			finish();
		}
	}

	 

}
