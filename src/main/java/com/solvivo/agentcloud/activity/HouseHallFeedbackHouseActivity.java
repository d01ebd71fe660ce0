/*
 * Collects a quality-feedback entry for a house, with a type picked from three fixed options and
 * free text, and submits it to the server. The header's right button runs checkInput, which copies
 * the chosen type and typed text into the type and content fields and, only if they pass, starts
 * SaveInputDataTask. The task sends those fields with the intent extras stored by initData, and on
 * result "1" returns RESULT_OK with "success" set to true, then finishes. The shared dialog field
 * holds the progress dialog, which is dismissed when the task completes or in onDestroy.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 填写房源质量反馈
 */
public class HouseHallFeedbackHouseActivity extends BaseActivity {
	private Activity activity = this;
	private TextView tv_header_left;
	private RelativeLayout rl_type;
	private TextView tv_type;
	private EditText et_content;
	private Dialog dialog;
	/**
	 * When true the request sends Source "6", otherwise "3"; an intent without the "hallpush"
	 * extra keeps it false.
	 */
	private boolean isHallPush = false;// 是否由大厅推送进入，决定提交的 Source
	private String houseID;
	/**
	 * initData replaces this default with the "delegateid" intent extra before any request is
	 * built.
	 */
	private String delegateId = "";// 委托id

	/**
	 * Written by checkInput and read by the background task, so checkInput must run before the
	 * task starts.
	 */
	private String type, content;// 填写的信息

	/**
	 * Shown as the dialog's choices; the chosen string itself is sent as FollowType, and tv_type's
	 * text is matched against this array to preselect the current choice.
	 */
	private final String[] item_follow_type = { "真实在售", "已出售", "假房源" };
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 选择反馈类型
			case R.id.rl_feedback_type:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-抢房源-房源质量反馈页", "点击", "选择反馈类型", 1);
				showDialog("请选择反馈类型", item_follow_type, tv_type);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.househall_feedback_house);
		setTitle("写质量反馈");
		setRight1("完成");
		// initView must come first: the header text, registerListener and checkInput all use the
		// views it looks up.
		initView();
		initData();
		tv_header_left.setText("取消");
		registerListener();
	}

	/**
	 * 初始化View和参数
	 */
	private void initView() {
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		rl_type = (RelativeLayout) findViewById(R.id.rl_feedback_type);
		tv_type = (TextView) findViewById(R.id.tv_feedback_type);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		houseID = getIntent().getStringExtra("houseId");
		isHallPush = getIntent().getBooleanExtra("hallpush", false);
		delegateId = getIntent().getStringExtra("delegateid");
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		rl_type.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 保存输入值，返回结果
	 */
	protected void saveInutData() {
		new SaveInputDataTask().execute();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-列表-抢房源-房源质量反馈页", "点击", "完成", 1);
		// On failed validation checkInput has already shown a toast and moved focus, so nothing is
		// sent.
		if (checkInput()) {
			saveInutData();
		}
	}

	/**
	 * 判断是否有输入并正确保存值
	 */

	private boolean checkInput() {
		boolean result = false;
		type = tv_type.getText().toString();
		content = et_content.getText().toString();

		if (StringUtils.isNullOrEmpty(type)) {
			Utils.toast(mContext, "请选择反馈类型");
			tv_type.requestFocus();
		} else if (StringUtils.isNullOrEmpty(content)) {
			Utils.toast(mContext, "请输入反馈内容");
			et_content.requestFocus();
		} else if (content.length() < 10) {
			Utils.toast(mContext, "输入内容需不小于10个字");
			et_content.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 提示择值
	 */
	private void showDialog(String title, final String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// Preselects the item matching the current text; an empty field gives -1, so no item
		// starts checked.
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * 获取数组中元素的位置
	 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns -1 when either argument is null or nothing matches; for example "已出售" yields 1.
		int position = -1;
		if (arr != null && s != null) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					position = i;
					break;
				}
			}
			return position;
		}
		return position;
	}

	/**
	 * 提示择值
	 */

	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Guards the array lookup so a negative index never reaches arr.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 保存反馈信息
	 *
	 */
	private class SaveInputDataTask extends AsyncTask<HouseList, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears only when a connection is found; offline, only a toast
			// is shown, and execute still goes on to doInBackground.
			if (Utils.isNetConn(activity)) {
				// Avoids stacking a second dialog and avoids showing one while the activity is
				// finishing.
				if ((dialog == null || !dialog.isShowing()) && !HouseHallFeedbackHouseActivity.this.isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在保存...");
				}
			} else {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "InsertHouseFollowDelegate");
			map.put("AgentNo", mApp.getUserInfo().agentid);
			map.put("AgentName", mApp.getUserInfo().agentname);
			if (isHallPush) {
				map.put("Source", "6");
			} else {
				map.put("Source", "3");
			}
			map.put("city", mApp.getUserInfo().city);
			map.put("HouseId", houseID);
			map.put("DelegateId", delegateId);
			map.put("FollowType", type);
			map.put("FollowContent", content);
			// Stays null if the request throws, which onPostExecute reports as a plain save
			// failure.
			ResultMessage resultBean = null;
			try {
				resultBean = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultBean;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			// Dismissed before the result is handled, because a successful result finishes the
			// activity.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only result "1" counts as success; any other non-null result shows the server's
			// message instead.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity, "保存成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (result != null) {
				Utils.toast(activity, result.message, Toast.LENGTH_SHORT);
			} else {
				Utils.toast(activity, "保存失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
