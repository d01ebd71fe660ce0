/*
 * Collects a report on a house's survey photos, made of a type chosen from a string-array resource
 * and a free-text reason, and sends it as a "ShiKanReport" request through AgentApi on an
 * AsyncTask. The chosen type's text is stored as the hint of mTvReasonTitle, which serves both as
 * the label shown and as the value used to preselect the item the next time the dialog opens.
 * mReportType holds the 1-based index of the choice, and type 3 requires a non-empty reason. When
 * the server answers "1", the activity sets RESULT_OK and finishes one second later, and
 * EB_Sale_ShiKanExposurePicActivity picks up that result.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;

/**
 * 电商：实勘-举报
 */
public class EB_Sale_ShiKanExposureReasonActivity extends BaseActivity {

	private AgentApp mApp;
	private String mReason ="";
	private String mHouseId;
	private String[] mItemExposureTypeArr;
	private RelativeLayout mRlFollowType;
	private TextView mTvReasonTitle;
	private EditText mEtExposureReason;
	private Dialog mProcessDialog;
	private String mReasonTitle;
	/**
	 * Starts at 1, the first array entry, so a report can be sent without ever opening the type
	 * dialog.
	 */
	private int mReportType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_shi_kan_exposure_reason);
		mApp = AgentApp.getSelf();
		initData();
		setTitle("举报实勘");
		setRight1("完成");
		initView();
		registerListener();
	}
	private void initData(){
		Intent intent = getIntent();
		mHouseId = intent.getStringExtra("houseid");
		mItemExposureTypeArr = getResources().getStringArray(R.array.eb_shikan_exposure_type_sale_fygl);
	}
	private void registerListener() {
		mRlFollowType.setOnClickListener(this);
		
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// These fields are read on the main thread at click time and later sent by doInBackground.
		mReason = mEtExposureReason.getText().toString();
		mReasonTitle = mTvReasonTitle.getHint().toString();
		// Only type 3 (the third array entry) is checked for an empty reason; other types are sent
		// even with empty text.
		if(mReportType==3 && StringUtils.isNullOrEmpty(mReason)){
			Utils.toast(mContext, "请填写必要的举报信息");
		}else{
			new ShowExposureButtonTask().execute();
		}
	}
	private void initView() {
		mTvReasonTitle = (TextView) findViewById(R.id.tv_reason_title);
		mEtExposureReason = (EditText) findViewById(R.id.et_exposure_reason);
		mRlFollowType = (RelativeLayout) findViewById(R.id.rl_follow_type);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {//举报类型
		case R.id.rl_follow_type:
			showDialog("请选择举报类型", mItemExposureTypeArr, mTvReasonTitle);
			break;
		default:
			break;
		}
	}
	private void showDialog(final String title, final String[] arr,final TextView tv) {
		Utils.hideSoftKeyBoard(EB_Sale_ShiKanExposureReasonActivity.this);
		String s = tv.getHint().toString();
		// The current hint picks the preselected item; if no entry matches, -1 is used and the
		// dialog opens with nothing checked.
		int defaultItem = getItemPosition(arr, s);
		showDialog(title, arr, tv, defaultItem);
	}
	/**
	 * 类型选择：默认选中哪一个
	 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns the first exact match, or -1 for a null array, a null string or no match; for
		// example, ["A","B","C"] with "B" gives 1.
		int defaultItem = -1;
		if (arr == null || s == null) {
			return defaultItem;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				defaultItem = i;
				break;
			}
		}
		return defaultItem;
	}
	private void showDialog(final String title, final String[] arr,
			final TextView tv, int defaultItem) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, defaultItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Guards the array index; the report type below is still set from
								// which.
								if (which > -1) {
									tv.setHint(arr[which]);
								}
								// Turns the 0-based index into the 1-based type; which = 2 gives
								// 3, the type that needs a reason.
								mReportType = which+1;
								dialog.dismiss();
							}
						}).show().setCanceledOnTouchOutside(true);
	}
	class ShowExposureButtonTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Avoids attaching a dialog to an activity that is already closing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			// Builds the request parameters; ""+mHouseId turns a missing house id into the text
			// "null".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("messagename", "ShiKanReport");
			map.put("houseId", ""+mHouseId);
			map.put("reportType",""+mReportType);
			map.put("reportReason",mReason);
			com.solvivo.agent.entity.Result getInfo = null;
			try {
				// Any exception is printed and null is returned, which onPostExecute reports as a
				// network error.
				getInfo = AgentApi.getBeanByPullXml(map,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getInfo;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			// The progress dialog is closed before any toast, whatever the outcome.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(RESULT_OK);
					// RESULT_OK is already set, so the caller receives it when finish runs 1000 ms
					// after the server's message is shown.
					new Handler().postDelayed(new Runnable(){
			            public void run() {
			            	finish();
			            }
					}, 1000);
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext,"网络连接异常，请检查网络！");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.cancel();
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the task is still running when the activity is destroyed, its progress dialog is
		// closed here.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
}
