/*
 * Writes a follow-up note for a customer and purpose ID taken from the Intent, and saves it on the
 * server. The header "完成" button and the Back-key prompt both run checkInput and then saveFollow,
 * whose AsyncTask shows a progress dialog and sends an "AddInnerFollow_dszl" request through
 * AgentApi. On a "1" result the activity returns result code 103 with a "success" extra and
 * finishes. In forced mode the left header is hidden, the type is fixed to "查看电话" and Back asks
 * whether to save instead of leaving.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;

/**
 * 客源管理  写跟进
 *
 */
public class EB_Rent_KeYuanGuanLi_WriteFollowUpActivity extends BaseActivity{

	private LinearLayout ll_header_left;
	private TextView tv_header_left;
	private RelativeLayout rl_follow_type;
	private TextView tv_follow_type;
	private EditText et_follow_content;
	/**
	 * Choices for the follow-type picker, loaded from a string array resource in initData.
	 */
	private String[] item_follow_innner_type;
	private String followType;
	private String followContent;
	/**
	 * Progress dialog shared by the save task and onDestroy, so a dialog still showing is
	 * dismissed when the activity is destroyed and does not leak its window.
	 */
	private Dialog dialog;
	private ImageView iv_jiantou;//跟进类型的箭头
	private boolean isforce ;//是否是强制跟进
	private String cusID;//客源ID
	private String purID;//意向ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_keyuanguanli_writefollowup);
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房源管理-写跟进-内部跟进页");
		setTitle("写跟进");
		setRight1("完成");
		initView();
		initData();
		tv_header_left.setText("取消");
		registerListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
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
		isforce = getIntent().getBooleanExtra("isforce", false);
		cusID = getIntent().getStringExtra("customerID");
		purID = getIntent().getStringExtra("purposeID");
		item_follow_innner_type = getResources().getStringArray(R.array.eb_follow_house_inner_type_rent_kygl);
		if(isforce){
			ll_header_left.setVisibility(View.GONE);
			iv_jiantou.setVisibility(View.INVISIBLE);
			tv_follow_type.setText("查看电话");
			// The type row is disabled, so the picker cannot open and the fixed type stays.
			rl_follow_type.setEnabled(false);

		}
	}

	private void registerListener() {
		rl_follow_type.setOnClickListener(clickListener);
		et_follow_content.addTextChangedListener(new TextListener());
	}

	protected void saveFollow() {
		SaveFollowKeYuanTask task = new SaveFollowKeYuanTask();
		task.execute();
	}


	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "取消", 1);
	}


	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "完成", 1);
		if(checkInput())
			saveFollow();
	}

	private boolean checkInput() {
		boolean isCanAdd = false;
		// The type is read back from the label the picker writes into; the hint text still showing
		// counts as no type chosen.
		followType = tv_follow_type.getText().toString();
		if ("请选择跟进类型".equals(followType)) {
			followType = "";
		}
		followContent = et_follow_content.getText().toString();
		if(isforce && StringUtils.isNullOrEmpty(followContent)){
			Utils.toast(mContext, "请输入跟进内容");
			et_follow_content.requestFocus();
		}else if (isforce && StringUtils.isNullOrEmpty(followContent)) {
			Utils.toast(mContext, "请点击右上完成保存");
		}else if (StringUtils.isNullOrEmpty(followType)) {
			Utils.toast(mContext, "请选择跟进类型");
			tv_follow_type.requestFocus();
		}else if (StringUtils.isNullOrEmpty(followContent)) {
			Utils.toast(mContext, "请输入跟进内容");
			et_follow_content.requestFocus();
		}else{
			isCanAdd = true;
		}
		return isCanAdd;
	}

	/** view点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_follow_type:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "选择跟进类型", 1);
				showDialog("请选择跟进类型",item_follow_innner_type, tv_follow_type);
				break;
			}
		}

	};

	// 提交跟进内容
	private class SaveFollowKeYuanTask extends AsyncTask<HouseList, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is shown only if none is already showing and the activity is
			// not finishing.
			if((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在保存...");
		}
		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddInnerFollow_dszl");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("customerID", cusID);
			map.put("purposeID", purID);
			// In forced mode the type is sent as a fixed value, whatever the label shows.
			if(isforce)
				map.put("followType", "查看电话");
			else
				map.put("followType", followType);
			map.put("followContent", followContent);
			// House ID, order time and look number go as empty strings.
			map.put("houseID", "");
			map.put("orderTime", "");
			map.put("lookNumber", "");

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
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			// Only the result string "1" counts as success; any other non-null result shows the
			// server's message and keeps the screen open.
			if(result != null && "1".equals(result.result)){
				Utils.toast(mContext, "保存成功", 0);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(103,intent);
				finish();
			}else if(result != null){
				Utils.toast(mContext, result.message, 0);
			}else{
				Utils.toast(mContext, "网络连接异常，请检查网络！", 0);
			}
		}
	}


	// 跟进内容输入事件
	private class TextListener implements TextWatcher {
		public TextListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fires an analytics event on every edit of the content, not once per session.
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-写跟进页-房源", "点击", "输入跟进内容", 1);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In forced mode, Back opens a save prompt and the key event is consumed here. Otherwise
		// it is passed on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK && isforce){
			SolvivoDialog dialog = new SolvivoDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("是否保存")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// The prompt closes whether or not the input passes; on a failed check the
					// activity stays open with a toast.
					if(checkInput())
						saveFollow();
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/** 弹出选择框，tv显示所选项 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String text = tv.getText().toString();
		// The current label is looked up in the choices, so the picker opens with that item
		// checked, or with none checked if the label is not in the list.
		int position = getItemPosition(arr, text);
		showDialog(title, arr, tv, position);
	}

	/** 获取该项在列表中的位置 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns the index of the first equal entry. A null argument or no match gives -1, e.g.
		// {"A","B"} with "C" ends the loop at i == 2 == length.
		int i = 0;
		if (arr == null || s == null)
			return -1;
		for (i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				break;
			}
		}
		if (i == arr.length)
			return -1;
		return i;
	}

	/** 弹出单选框，选中项写入tv */
	private void showDialog(String title, final String[] arr, final TextView tv, int position) {
		new AlertDialog.Builder(mContext).setTitle(title)
		.setSingleChoiceItems(arr, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen entry is written into the TextView, which checkInput later reads as
				// the follow type.
				if (which > -1) {
					tv.setText(arr[which]);
				}
				dialog.dismiss();
			}
		}).show();

	}


}
