/*
 * Collects an internal follow-up record for a rental listing: the user picks a follow-up type from
 * a string-array resource through a single-choice dialog and types the content. Tapping the right
 * header button validates both, then a background task sends them with the agent's city, id and
 * verify code. When the intent's "isforce" flag is set, the type is fixed to "查看电话" and its picker
 * and the left header button are hidden or disabled. A result of "1" returns result code 103 with
 * a "success" extra and closes the screen; otherwise a toast shows the server message or a network
 * error. The progress dialog field is shared by the save task and onDestroy.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 写跟进 电商 内部跟进 页面
 */
public class DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity extends BaseActivity {
	private RelativeLayout rl_follow_type;
	private TextView tv_follow_type;
	private EditText et_follow_content;
	private LinearLayout ll_header_left;
	private TextView tv_header_left;
	/**
	 * Filled by checkInput from the type label, with the prompt text turned into an empty string,
	 * and read later by the save task.
	 */
	private String followType;
	private String houseID;
	/**
	 * Captured by checkInput on the UI thread before the task starts, so doInBackground sends that
	 * snapshot and not the live editor text.
	 */
	private String followContent;
	private Dialog dialog;
	private ImageView iv_jiantou;
	/**
	 * Forced mode from the intent: the type is fixed and cannot be changed by the user.
	 */
	private boolean isforce;
	private String[] item_follow_innner_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_fangyuanguanli_writefollowup);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房源管理-写跟进-内部跟进页");
		setTitle("写跟进");
		setRight1("完成");
		// initView must run before initData, because initData hides and disables the views that
		// initView looks up.
		initView();
		initData();
		tv_header_left.setText("取消");
		registerListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initView() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		rl_follow_type = (RelativeLayout) findViewById(R.id.rl_follow_type);
		tv_follow_type = (TextView) findViewById(R.id.tv_follow_type);
		et_follow_content = (EditText) findViewById(R.id.et_follow_content);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
	}

	private void initData() {
		// Defaults to false when the extra is absent; houseID is null if its extra is missing and
		// is sent as is.
		isforce = getIntent().getBooleanExtra("isforce", false);
		houseID = getIntent().getStringExtra("houseID");
		item_follow_innner_type = getResources().getStringArray(R.array.eb_follow_house_inner_type_rent);
		// In forced mode the left header button disappears, the arrow is hidden but keeps its
		// space, and the type row stops accepting clicks.
		if (isforce) {
			ll_header_left.setVisibility(View.GONE);
			iv_jiantou.setVisibility(View.INVISIBLE);
			tv_follow_type.setText("查看电话");
			rl_follow_type.setEnabled(false);
		}
	}

	private void registerListener() {
		rl_follow_type.setOnClickListener(clickListener);
		et_follow_content.addTextChangedListener(new TextListener());
	}

	protected void saveFollow() {
		new SaveFollowTask().execute();
	}

	private class SaveFollowTask extends AsyncTask<HouseList, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens a progress dialog only if none is showing and the activity is not finishing,
			// so a second tap does not stack a second dialog.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "InsertLeaseInsideFollow");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("HouseId", houseID);
			map.put("followContent", followContent);
			// In forced mode the request carries the fixed type, whatever label checkInput read.
			if (isforce) {
				map.put("followType", "查看电话");
			} else {
				map.put("followType", followType);
			}
			ResultMessage result = null;
			// Any exception leaves result null, which onPostExecute reports as a network error.
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Success requires a non-null result whose result field is exactly "1"; any other
			// value falls through to the server message.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(mContext, "保存成功", 0);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				// The caller reads result code 103 and the "success" extra to learn that a
				// follow-up was saved.
				setResult(103, intent);
				finish();
			} else {
				if (result != null) {
					Utils.toast(mContext, result.message, 0);
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！", 0);
				}
			}
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_follow_type:
				// 选择跟进类型
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "选择跟进类型", 1);
				// Passes the type label so the dialog both preselects from it and writes the
				// chosen entry back into it.
				showDialog("请选择跟进类型", item_follow_innner_type, tv_follow_type);
				break;

			}
		}
	};

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "取消", 1);
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "完成", 1);
		// Saving starts only when checkInput accepts the input; a failed check has already shown
		// its own toast.
		if (checkInput()) {
			saveFollow();
		}
	}

	private boolean checkInput() {
		// The label still holding the prompt text means no type was picked. For example, with the
		// label "请选择跟进类型" and content "abc", followType becomes "", the type check fails and the
		// method returns false.
		followType = tv_follow_type.getText().toString();
		if ("请选择跟进类型".equals(followType)) {
			followType = "";
		}
		followContent = et_follow_content.getText().toString();
		// In forced mode the content is checked first; the type check then passes because initData
		// set the label to a fixed value.
		if (isforce && StringUtils.isNullOrEmpty(followContent)) {
			Utils.toast(mContext, "请输入跟进内容");
			et_follow_content.requestFocus();
		} else if (isforce && StringUtils.isNullOrEmpty(followContent)) {
			Utils.toast(mContext, "请点击右上完成保存");
		} else if (StringUtils.isNullOrEmpty(followType)) {
			Utils.toast(mContext, "请选择跟进类型");
			tv_follow_type.requestFocus();
		} else if (StringUtils.isNullOrEmpty(followContent)) {
			Utils.toast(mContext, "请输入跟进内容");
			et_follow_content.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	private class TextListener implements TextWatcher {
		public TextListener() {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Sends an analytics event after every edit, so one typed sentence produces many events.
		 */
		public void afterTextChanged(Editable s) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "输入跟进内容", 1);
		}
	}

	private void showDialog(String title, String[] nameids, final TextView tv) {
		Utils.hideSoftKeyBoard(this);

		// The current label picks the preselected row: a label equal to the array's third entry
		// opens the dialog with index 2 checked, while the prompt text gives -1 and nothing is
		// checked.
		String time = tv.getText().toString();
		int size = getItemPosition(nameids, time);
		showDialog(title, nameids, tv, size);
	}

	/** 在数组中查找Item的位置 **/
	public static int getItemPosition(String[] nameids, String time) {
		// 两个参数都不为空时才查找
		if (nameids != null && time != null) {
			// Returns the index of the first exact match, or -1 when either argument is null or no
			// entry matches.
			int size = -1;
			for (int i = 0; i < nameids.length; i++) {
				if (time.equals(nameids[i])) {
					size = i;
					break;
				}
			}
			return size;
		} else {
			return -1;
		}
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int size) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, size, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative index before using it with the array.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}
}
