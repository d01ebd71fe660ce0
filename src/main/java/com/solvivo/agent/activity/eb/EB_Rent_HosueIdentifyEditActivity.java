/*
 * Lets an agent add, edit or delete the review memo of one listing, with server checks for banned
 * words before any save. On start the activity fetches the memo for the intent's houseID. The
 * reply's operationtype shows either the empty add panel or the pre-filled edit panel, and the
 * memo id is kept in fangpingID for later edit and delete requests. Saving runs a chain of
 * AsyncTasks that share state through activity fields: the title is checked first and its
 * server-replaced text is written back, then the content is checked the same way, and only a clean
 * content result sends AddMemo or EditMemo. Every request carries the logged-in user's city, agent
 * id and verify code, and a result of "1" ends the screen with RESULT_OK.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseIdentify;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;

/**
 * Each server call runs in its own inner AsyncTask. Values such as strtitle and strcontent are set
 * on the UI thread before a task is executed and are read in its doInBackground, so a task must
 * not be started until the fields it sends hold the intended text.
 */
public class EB_Rent_HosueIdentifyEditActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_error;
	private TextView edit_fangyuan_title_name, edit_fangyuan_content_name, add_fangyuan_title_name,
			add_fangyuan_content_name;
	// 编辑提交
	private EditText edit_fangyuan_edit_title, edit_fangyuan_edit_content;
	private Button btn_fangyuan_edit_save, btn_fangyuan_edit_delete;
	// 新增提交
	private EditText edit_fangyuan_add_title, edit_fangyuan_add_content;
	private Button btn_fangyuan_add_save;
	/**
	 * Shared reply slot: DeleteMemoTask and FangYuanAddTask write their reply here from
	 * doInBackground and read it back in onPostExecute, while the other tasks hide it behind their
	 * own field of the same name.
	 */
	private HouseIdentify houseidentify;

	private ScrollView edit_scrollview, add_scrollview;
	/**
	 * Listing id taken from the intent extra "houseID"; it is sent as houseID for get and delete
	 * and as SourceHouseID for add and edit.
	 */
	private String houseid;
	private boolean isFinashed = false;
	Dialog alertdialog;
	/**
	 * strtitle is sent as InputName and strcontent as InputValue in every keyword check;
	 * fangpingID is the memo id from GetMemo; the *_replacedText fields hold the server-cleaned
	 * text that AddMemo and EditMemo submit.
	 */
	private String strcontent, fangpingID, strtitle, addTitleStr, addContentStr, replacedText, memo_id, edit_title_replacedText,
			add_title_replacedText, edit_content_replaceText, add_content_replaceText;
	/**
	 * Progress dialog shared by the detail and delete tasks; a newer task overwrites it, and
	 * onDestroy dismisses whichever one is current.
	 */
	private Dialog dialog;

	/**
	 * Tells the running VerifyLimitKeyWordTask which flow it serves; set from the execute argument
	 * in doInBackground and read in onPostExecute.
	 */
	private Integer param;

	/**
	 * Flow codes passed to VerifyLimitKeyWordTask.execute: 1 selects the add fields, 2 the edit
	 * fields.
	 */
	private static int ADD_VERIFY_LIMIT_TASK = 1, EDIT_VERIFY_LIMIT_TASK = 2;

	private String memoid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_hosue_identify_edit);
		houseid = getIntent().getStringExtra("houseID");
		// Starting the load before initView works because onPostExecute is posted to the UI thread
		// and cannot run until onCreate returns, by which time the views are bound.
		new FangYuanDetailedTask().execute();
		initView();
		register();

	}

	private void initView() {
		edit_fangyuan_edit_title = (EditText) findViewById(R.id.edit_fangyuan_edit_title);
		edit_fangyuan_edit_content = (EditText) findViewById(R.id.edit_fangyuan_edit_content);
		edit_fangyuan_add_title = (EditText) findViewById(R.id.edit_fangyuan_add_title);
		edit_fangyuan_add_content = (EditText) findViewById(R.id.edit_fangyuan_add_content);
		btn_fangyuan_edit_save = (Button) findViewById(R.id.btn_fangyuan_edit_save);
		btn_fangyuan_edit_delete = (Button) findViewById(R.id.btn_fangyuan_edit_delete);
		btn_fangyuan_add_save = (Button) findViewById(R.id.btn_fangyuan_add_save);

		edit_scrollview = (ScrollView) findViewById(R.id.edit_scrollview);
		add_scrollview = (ScrollView) findViewById(R.id.add_scrollview);

		edit_fangyuan_title_name = (TextView) findViewById(R.id.edit_fangyuan_title_name);
		edit_fangyuan_content_name = (TextView) findViewById(R.id.edit_fangyuan_content_name);
		add_fangyuan_title_name = (TextView) findViewById(R.id.add_fangyuan_title_name);
		add_fangyuan_content_name = (TextView) findViewById(R.id.add_fangyuan_content_name);

		ll_error = (LinearLayout) findViewById(R.id.ll_err);
	}

	private void register() {
		btn_fangyuan_add_save.setOnClickListener(this);
		// The error panel acts as a retry button once a load has failed.
		ll_error.setOnClickListener(this);

		// One static listener serves all four fields; each field keeps its own hint in its own
		// tag, so sharing it is fine.
		edit_fangyuan_add_title.setOnFocusChangeListener(onFocusAutoClearHintListener);
		edit_fangyuan_add_content.setOnFocusChangeListener(onFocusAutoClearHintListener);

		edit_fangyuan_edit_title.setOnFocusChangeListener(onFocusAutoClearHintListener);
		edit_fangyuan_edit_content.setOnFocusChangeListener(onFocusAutoClearHintListener);

		btn_fangyuan_edit_delete.setOnClickListener(this);
		btn_fangyuan_edit_save.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hide the error panel and repeat the load; a success then shows the add or edit panel.
		case R.id.ll_err:
			ll_error.setVisibility(View.GONE);
			new FangYuanDetailedTask().execute();
			break;
		case R.id.ll_header_left:
			backRegisterAlert();
			break;
		//编辑提交
		case R.id.btn_fangyuan_edit_save:
			// Label text minus its last character becomes the InputName; a label "Title:" becomes
			// "Title". The label must not be empty, or substring gets an end index of -1.
			strtitle = edit_fangyuan_title_name.getText().toString();
			strtitle = strtitle.substring(0, strtitle.length() - 1);
			strcontent = edit_fangyuan_edit_title.getText().toString();
			// Only the title is checked locally: empty or over 30 characters stops here, so 31
			// characters shows the limit toast. Content is checked after the server replies.
			if (strcontent.equals("")) {
				Utils.toast(mContext, "房评标题不能为空");
			} else if (strcontent.length() > 30) {
				Utils.toast(mContext, "房评标题不能超过30个字");
			} else {
			
				// The EDIT code makes the shared verify task read the edit panel's content fields
				// for its second step.
				new VerifyLimitKeyWordTask().execute(EDIT_VERIFY_LIMIT_TASK);
			}

			break;
		case R.id.btn_fangyuan_edit_delete:
			// Deletion waits for the confirm dialog.
			exitRegisterAlert();
			break;
		//提交新增
		case R.id.btn_fangyuan_add_save:
			strtitle = add_fangyuan_title_name.getText().toString();
			strtitle = strtitle.substring(0, strtitle.length() - 1);
			strcontent = edit_fangyuan_add_title.getText().toString();
			if (strcontent.equals("")) {
				Utils.toast(mContext, "房评标题不能为空");
			} else if (strcontent.length() > 30) {
				Utils.toast(mContext, "房评标题不能超过30个字");
			} else {
				// The ADD code routes the second check to addVerifyLimitKeyWordTask and then to
				// AddMemo.
				new VerifyLimitKeyWordTask().execute(ADD_VERIFY_LIMIT_TASK);
				UtilsLog.log("abc", "isFinashed2" + isFinashed);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the hint while a field has focus and brings it back on blur, using the view tag as
	 * storage.
	 */
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			String hint;
			if (hasFocus) {
				// The hint must be set in the layout; getHint() returning null would throw here.
				hint = textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				// The tag is set when focus arrives, and a blur always follows a gain, so the
				// stored hint is present here.
				hint = textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};

	// 系统返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the first press counts, so holding the key does not stack prompts; returning true
		// consumes the event, so the activity leaves only through the prompt.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			backRegisterAlert();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If a load or delete is still running, its dialog may still be showing; dismissing it
		// also fires its dismiss listener, which cancels that task.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void exitRegisterAlert() {
		// The dialog is kept in a field so both button handlers can dismiss it; confirming starts
		// DeleteMemoTask.
		alertdialog = new SolvivoDialog.Builder(EB_Rent_HosueIdentifyEditActivity.this).setTitle("提示").setMessage("确认删除？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();
						new DeleteMemoTask().execute();
					}
				}).setNegativeButton("不删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();

					}
				}).show();
	}

	public void backRegisterAlert() {
		// The positive button only closes the prompt; the negative button finishes without calling
		// setResult(RESULT_OK), so any unsaved text is dropped.
		alertdialog = new SolvivoDialog.Builder(EB_Rent_HosueIdentifyEditActivity.this).setTitle("提示").setMessage("数据未保存，是否离开界面？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();

					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();
						finish();
					}
				}).show();
	}

	// 删除房评
	class DeleteMemoTask extends AsyncTask<Void, Void, HouseIdentify> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the activity is alive; otherwise the field keeps any
			// earlier dialog and the check below decides.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				// A dismiss by the user cancels the request. The dismiss in onPostExecute also
				// triggers cancel, but cancelling a finished AsyncTask has no effect.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						DeleteMemoTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected HouseIdentify doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "DeleteMemo");
				map.put("houseID", houseid);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				// fangpingID is set only after a successful GetMemo reply, so a delete sends the
				// id of the memo loaded on this screen.
				map.put("memoID", fangpingID);

				UtilsLog.log("111", "fangpingID_delete===>>" + fangpingID);

				// Writes the activity's shared field; if the call throws, the field keeps whatever
				// it held before, which is null on a first request.
				houseidentify = AgentApi.getBeanByPullXml(map, HouseIdentify.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentity) {
			super.onPostExecute(houseidentity);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			// The field checked here and the parameter used below are the same object, the one
			// doInBackground returned.
			if (houseidentify != null) {
				// "1" means the delete succeeded: the caller gets RESULT_OK and this screen
				// closes; any other result only shows the server message.
				if ("1".equals(houseidentity.result)) {

					UtilsLog.log("111", "message" + houseidentify.message);
					Utils.toast(mContext, houseidentity.message);
					setResult(RESULT_OK);
					finish();
					UtilsLog.log("111", "okokokokok");
				} else {

					Utils.toast(mContext, houseidentity.message);
				}
				Utils.toast(mContext, houseidentity.message);
			} else {
				Utils.toastFailNet(mContext);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
		}
	}

	// 编辑房评
	class EditMemoTask extends AsyncTask<Void, Void, HouseIdentify> {
		/**
		 * Shows no progress dialog of its own; the verify task's dialog has already closed by the
		 * time this runs.
		 */
		HouseIdentify houseidentify;

		@Override
		protected HouseIdentify doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "EditMemo");
				map.put("SourceHouseID", houseid);
				map.put("ID", fangpingID);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				// Title and description are the server-replaced texts stored by the two keyword
				// checks, not the raw field contents.
				map.put("Title", edit_title_replacedText);
				map.put("Description", edit_content_replaceText);
				houseidentify = AgentApi.getBeanByPullXmlForSubmitQuestion(map, HouseIdentify.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentify) {
			super.onPostExecute(houseidentify);
			if (houseidentify != null) {
				UtilsLog.log("111", "message" + houseidentify.result);
				if ("1".equals(houseidentify.result)) {
					UtilsLog.log("111", "message" + houseidentify.result);
					Utils.toast(mContext, houseidentify.message);
					setResult(RESULT_OK);
					finish();
				} else {
					UtilsLog.log("111", "message" + houseidentify.result);
					Utils.toast(mContext, houseidentify.message);
				}
			} else {
				UtilsLog.log("111", "111111");
				Utils.toastFailNet(mContext);
			}
		}
	}

	// 房评详情
	class FangYuanDetailedTask extends AsyncTask<Void, Void, HouseIdentify> {
		/**
		 * Own reply field, separate from the activity's shared houseidentify.
		 */
		HouseIdentify houseidentify;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						FangYuanDetailedTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected HouseIdentify doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetMemo");
				map.put("houseID", houseid);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				houseidentify = AgentApi.getBeanByPullXml(map, HouseIdentify.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentity) {
			super.onPostExecute(houseidentify);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (houseidentity != null) {
				UtilsLog.log("111", "message" + houseidentify.result);
				if ("1".equals(houseidentity.result)) {
					// Stored for later edit and delete requests.
					fangpingID = houseidentity.id;
					UtilsLog.log("111", "fangpingID_detail===>>" + fangpingID);
					// operationtype "1" means no memo exists, so the empty add panel is shown; "2"
					// shows the edit panel filled with the stored title and description. Any other
					// value leaves both panels as laid out.
					if ("1".equals(houseidentity.operationtype)) {
						// 新增
						edit_scrollview.setVisibility(View.GONE);
						add_scrollview.setVisibility(View.VISIBLE);
						setTitle("新增房评");

					} else if ("2".equals(houseidentity.operationtype)) {
						add_scrollview.setVisibility(View.GONE);
						edit_scrollview.setVisibility(View.VISIBLE);
						setTitle("编辑房评");
						edit_fangyuan_edit_title.setText(houseidentity.title);
						edit_fangyuan_edit_content.setText(houseidentity.description);

					}

				} else {
					// Both a failed result and a null reply reveal the error panel, whose click
					// retries the load.
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, houseidentity.message);
				}

			} else {
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
		}
	}

	// 违规词验证-----------------编辑内容
	class editVerifyLimitKeyWordTask extends AsyncTask<Integer, Void, HouseIdentify> {
		/**
		 * Runs second in the edit flow, after VerifyLimitKeyWordTask has switched strtitle and
		 * strcontent to the content label and text.
		 */
		HouseIdentify houseidentify;

		@Override
		protected HouseIdentify doInBackground(Integer... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "VerifyLimitKeyWord");
				map.put("InputName", strtitle);
				map.put("InputValue", strcontent);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				houseidentify = AgentApi.getBeanByPullXmlForSubmitQuestion(map, HouseIdentify.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentify) {
			super.onPostExecute(houseidentify);

			if (houseidentify == null) {
				Utils.toastFailNet(mContext);
				return;
			}

			// The replaced text is written back before the keyword check, so the field shows the
			// cleaned content even when the submit is blocked.
			edit_fangyuan_edit_content.setText(houseidentify.replacedtext);
			edit_content_replaceText = houseidentify.replacedtext;

			// Empty content is caught only here, after the server has already checked it.
			if ("".equals(strcontent)) {
				Utils.toast(mContext, "房评内容不能为空");
			} else {
				// 判断是否包含屏蔽词
				if ("1".equals(houseidentify.iscontainskeyword)) {

					Utils.toast(mContext, houseidentify.showmessage);
				} else {
					// 编辑提交
					new EditMemoTask().execute();
				}
			}

		}

	}

	// 新增房评违规词验证-----------------验证内容
	class addVerifyLimitKeyWordTask extends AsyncTask<Integer, Void, HouseIdentify> {
		HouseIdentify houseidentify;

		@Override
		protected HouseIdentify doInBackground(Integer... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "VerifyLimitKeyWord");
				map.put("InputName", strtitle);
				map.put("InputValue", strcontent);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				houseidentify = AgentApi.getBeanByPullXmlForSubmitQuestion(map, HouseIdentify.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentify) {
			super.onPostExecute(houseidentify);

			// In the add flow, empty content is reported before a missing reply, so the
			// empty-content toast wins even when the network failed.
			if ("".equals(strcontent)) {
				Utils.toast(mContext, "房评内容不能为空");
			} else if (houseidentify == null) {
				Utils.toastFailNet(mContext);
			} else {
				// The cleaned content is shown and stored for AddMemo whether or not a banned word
				// was found.
				edit_fangyuan_add_content.setText(houseidentify.replacedtext);
				add_content_replaceText = houseidentify.replacedtext;
				// 判断是否包含屏蔽词
				if ("1".equals(houseidentify.iscontainskeyword)) {

					Utils.toast(mContext, houseidentify.showmessage);
				} else {
					// 新增提交
					new FangYuanAddTask().execute();
				}
			}

		}

	}

	// 新增提交任务
	class FangYuanAddTask extends AsyncTask<Void, Void, HouseIdentify> {
		/**
		 * Has no reply field of its own, so doInBackground writes the activity's shared
		 * houseidentify, which onPostExecute reads back.
		 */
		@Override
		protected HouseIdentify doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "AddMemo");
				map.put("SourceHouseID", houseid);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				map.put("Title", add_title_replacedText);
				map.put("Description", add_content_replaceText);
				UtilsLog.log("abc", "Title" + add_title_replacedText);
				UtilsLog.log("abc", "Description" + add_content_replaceText);
				houseidentify = AgentApi.getBeanByPullXmlForSubmitQuestion(map, HouseIdentify.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentify) {
			super.onPostExecute(houseidentify);
			// The outer field holds the same object that doInBackground returned as the parameter.
			if (EB_Rent_HosueIdentifyEditActivity.this.houseidentify != null) {
				// The new memo's id from the reply is kept in memo_id.
				memo_id = EB_Rent_HosueIdentifyEditActivity.this.houseidentify.memoid;
				if ("1".equals(EB_Rent_HosueIdentifyEditActivity.this.houseidentify.result)) {

					Utils.toast(mContext, EB_Rent_HosueIdentifyEditActivity.this.houseidentify.message);

					UtilsLog.log("111", "message" + EB_Rent_HosueIdentifyEditActivity.this.houseidentify.message);
					setResult(RESULT_OK);
					finish();

				} else {

					Utils.toast(mContext, EB_Rent_HosueIdentifyEditActivity.this.houseidentify.message);
				}
			} else {
				UtilsLog.log("111", "222222");
				Utils.toastFailNet(mContext);
			}

		}
	}

	// 新增和编辑的违规词验证
	class VerifyLimitKeyWordTask extends AsyncTask<Integer, Void, HouseIdentify> {
		/**
		 * First step of both save flows: checks the title, writes the cleaned title back, then
		 * starts the matching content check.
		 */
		HouseIdentify houseidentify;
		private Dialog mdialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mdialog is null for every new task instance, so each run shows its own progress
			// dialog.
			if (mdialog == null) {
				mdialog = Utils.showProcessDialog(mContext, "正在提交信息.......");

			}
			// Closing the dialog cancels this check, which stops the chain before the content
			// check or submit starts.
			mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					VerifyLimitKeyWordTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HouseIdentify doInBackground(Integer... params) {
			// A boxed flow code; with execute(ADD_VERIFY_LIMIT_TASK), param becomes 1.
			param = params[0];
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "VerifyLimitKeyWord");
				map.put("InputName", strtitle);
				map.put("InputValue", strcontent);
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				houseidentify = AgentApi.getBeanByPullXmlForSubmitQuestion(map, HouseIdentify.class);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return houseidentify;
		}

		@Override
		protected void onPostExecute(HouseIdentify houseidentify) {
			super.onPostExecute(houseidentify);
			if (houseidentify != null) {
				// "1" means the check ran; whether the text is blocked is decided by
				// iscontainskeyword.
				if ("1".equals(houseidentify.result)) {
					// 新增违规词验证
					if (param == ADD_VERIFY_LIMIT_TASK) {
						UtilsLog.log("123", "dialog1" + mdialog);
						// 新增标题验证
						edit_fangyuan_add_title.setText(houseidentify.replacedtext);
						add_title_replacedText = houseidentify.replacedtext;
						// Moves the shared fields to the content so the next task checks it; a
						// content label "Content:" and text "Bright flat" give InputName "Content"
						// and InputValue "Bright flat".
						strtitle = add_fangyuan_content_name.getText().toString();
						strtitle = strtitle.substring(0, strtitle.length() - 1);
						strcontent = edit_fangyuan_add_content.getText().toString();
						if ("1".equals(houseidentify.iscontainskeyword)) {
							Utils.toast(mContext, houseidentify.showmessage);
							mdialog.dismiss();
							UtilsLog.log("123", "mdialog1 dismiss" + mdialog);

						} else {
							// 新增内容验证
							new addVerifyLimitKeyWordTask().execute();
							mdialog.dismiss();
						}

					}

					// 编辑违规词验证
					if (param == EDIT_VERIFY_LIMIT_TASK) {
						UtilsLog.log("123", "dialog3" + mdialog);
						// The cleaned edit title is shown and kept in edit_title_replacedText for
						// EditMemo.
						edit_fangyuan_edit_title.setText(houseidentify.replacedtext);
						strtitle = edit_fangyuan_content_name.getText().toString();
						strtitle = strtitle.substring(0, strtitle.length() - 1);
						strcontent = edit_fangyuan_edit_content.getText().toString();
						edit_title_replacedText = houseidentify.replacedtext;
						if ("1".equals(houseidentify.iscontainskeyword)) {
							Utils.toast(mContext, houseidentify.showmessage);
							mdialog.dismiss();

						} else {
							// 编辑内容违规词验证
							new editVerifyLimitKeyWordTask().execute();
							mdialog.dismiss();

						}

					}

				} else {

					// A failed check shows the server message and ends the chain; nothing is
					// submitted.
					Utils.toast(mContext, houseidentify.message);
					mdialog.dismiss();
				}

			} else {
				Utils.toastFailNet(mContext);
				mdialog.dismiss();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cleanup only when cancelled while the activity is still alive; onPostExecute is
			// skipped for a cancelled task.
			if (mdialog != null && mdialog.isShowing() && !isFinishing()) {
				mdialog.dismiss();
			}
		}
	}
}
