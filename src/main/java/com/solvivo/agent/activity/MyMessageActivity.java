/*
 * Shows the signed-in agent's profile and lets the agent change the photo and the business area.
 * On create, a cached UserInfo keyed by agent id is shown at once and refreshed quietly by
 * DataAsyncTask; on a cache miss the same task runs in loading mode, with the detail section
 * hidden behind a progress panel. initDate fills every view from a UserInfo and is shared by the
 * cache path and both fetch modes. A business-area pick is shown at once and submitted by
 * UpdateComAreaTask through the fields district, comarea and reloadAfterUpdate, after which
 * refreshProfile fetches the profile again.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.cache.UserInfoCache;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class MyMessageActivity extends BaseActivity {
	/**
	 * pb_loading is a panel that holds both the spinner and the error icon, and it becomes a
	 * tap-to-retry button after a failed loading-mode fetch; other_info is the detail section it
	 * replaces.
	 */
	private View pb_loading,other_info;
	private TextView tv_agentname, tv_agentid,tv_belong_comarea, tv_comname,tv_mail,tv_phone,tv_time;
	private RemoteImageView im_photo;
	String[] loginInfo;
	/**
	 * Backed by the file "agentinfofile" and keyed by agent id; DataAsyncTask writes each fetched
	 * bean here.
	 */
	private UserInfoCache cache;
	private ProgressBar pb_loading_process;
	private ImageView iv_loading_error;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_message);
		setTitle("个人信息");
		initView();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-我的-个人信息页");
		loginInfo = mApp.getSettingManager().getLoginInfo();
		cache = new UserInfoCache("agentinfofile");
		UserInfo info = null;
		// Any exception while reading the cache is swallowed, so a failed read is handled like a
		// miss and leads to a loading-mode fetch.
		try {
			info = cache.get(mApp.getUserInfo().agentid);
		} catch (Exception e) {
		}
		// Cached data is already on screen, so the fetch runs quietly (false) and the details stay
		// visible; on a miss (true) the details stay hidden until a good result arrives.
		if (info != null) {
			initDate(info);
			new DataAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new DataAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}
	private void initView() {
		tv_agentname = (TextView) findViewById(R.id.tv_agentname);
		tv_agentid = (TextView) findViewById(R.id.tv_agentid);
		im_photo = (RemoteImageView) findViewById(R.id.im_photo);
		tv_belong_comarea = (TextView) findViewById(R.id.tv_belong_comarea);
		tv_comname = (TextView) findViewById(R.id.tv_comname);
		tv_mail = (TextView) findViewById(R.id.tv_mail);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		pb_loading = findViewById(R.id.pb_loading);
		other_info = findViewById(R.id.other_info);
		pb_loading_process = (ProgressBar) findViewById(R.id.pb_loading_process);
		iv_loading_error = (ImageView) findViewById(R.id.iv_loading_error);
	}
	/**
	 * Area label rules: district "A" with comarea "B" gives "（A）B", district alone gives "（A）",
	 * comarea alone gives "B", and neither gives the placeholder text.
	 */
	private void initDate(UserInfo userInfo){
		if (StringUtils.isNullOrEmpty(userInfo.district) && StringUtils.isNullOrEmpty(userInfo.comarea)) {
			tv_belong_comarea.setText("未设置");
		} else if ((!StringUtils.isNullOrEmpty(userInfo.district)) && StringUtils.isNullOrEmpty(userInfo.comarea)) {
			tv_belong_comarea.setText("（"+userInfo.district+"）");
		} else if (StringUtils.isNullOrEmpty(userInfo.district) && (!StringUtils.isNullOrEmpty(userInfo.comarea))) {
			tv_belong_comarea.setText(userInfo.comarea);
		} else{
			tv_belong_comarea.setText("（"+userInfo.district+"）" + userInfo.comarea);
		}		
		tv_agentname.setText(userInfo.agentname);
		tv_agentid.setText(userInfo.agentid);
		// A photo URL is loaded remotely, with agent_icon as the fallback; with no URL, agent_icon
		// is drawn as a circle bitmap instead.
		if (!StringUtils.isNullOrEmpty(userInfo.photourl)) {
			im_photo.setImage(userInfo.photourl, R.drawable.agent_icon, true);
		}else
		{
			Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.agent_icon));
			im_photo.setImageBitmap(defaultbitmap);
		}
		if (!StringUtils.isNullOrEmpty(userInfo.companyname)) {
			tv_comname.setText(userInfo.companyname);
		} else {
			tv_comname.setText("未设置");
		}
		if (!StringUtils.isNullOrEmpty(userInfo.email)) {
			tv_mail.setText(userInfo.email);
		} else {
			tv_mail.setText("暂无");
		}
		tv_phone.setText(userInfo.realphone);
		// Only the part before the first "T" is kept, so "dateTtime" shows "date"; a value with no
		// "T" is shown whole, and a null or empty value is set unchanged.
		if (!StringUtils.isNullOrEmpty(userInfo.registdate)) {
			String sourceStr = userInfo.registdate;
			String[] str = sourceStr.split("T");
			tv_time.setText(str[0]);
		} else {
			tv_time.setText(userInfo.registdate);
		}
		
	}
	public void MyClick(View v) {
		switch (v.getId()) {
		case R.id.lv_photo:// 修改头像
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-个人资料页", "点击", "头像");
			Intent photo = new Intent(this, EditPhotoActivity.class);
			startActivityForResult(photo, 103);
			break;
		case R.id.lv_mycode:// 我的二维码
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-个人资料页", "点击", "我的二维码");
			Intent code = new Intent(this, MyQRCodeActivity.class);
			startActivity(code);
			break;
		case R.id.ll_business:// 所在商圈
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-个人资料页", "点击", "所在商圈");
			Intent intent = new Intent(this,SelectDistrictActivity.class);
			intent.putExtra("isRegisterActivity", "yes");
			intent.putExtra("city", mApp.getUserInfo().city);
			startActivityForResult(intent, 2);
			
			break;
		// Tapping the panel retries in loading mode; the panel is made clickable only after a
		// failed loading-mode fetch, and onPreExecute turns that off again.
		case R.id.pb_loading:
			new DataAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}

	}
	/**
	 * The dialog is created and dismissed by UpdateComAreaTask; dismissing it cancels that task.
	 */
	private Dialog proDialog;
	/**
	 * These hold the last area the picker returned; UpdateComAreaTask reads them on its background
	 * thread, so they are set before the task starts.
	 */
	private String district = "",comarea = "";
	private boolean reloadAfterUpdate;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getWindow().getDecorView().invalidate();
		switch (requestCode) {
		// 修改头像
		case 103:
			if (resultCode == RESULT_OK) {
				// Passing the new photo path back through this activity's result lets the screen
				// that opened it receive "userphoto" as well.
				String userPhotoPath = data.getExtras().getString("userphoto");
				im_photo.setImage(userPhotoPath, R.drawable.agent_icon, true);
				Intent intent2 = getIntent();
				intent2.putExtra("userphoto", userPhotoPath);
				setResult(RESULT_OK, intent2);
			}
			break;
		case 2:
			if (data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				// The task's completion callbacks are posted to the main thread, so they run after
				// this method returns and see the reloadAfterUpdate value set below.
				new UpdateComAreaTask().execute();
				// The label uses the same rules as initDate, so the user sees the picked area
				// before the server confirms it.
				if (StringUtils.isNullOrEmpty(district) && StringUtils.isNullOrEmpty(comarea)) {
					tv_belong_comarea.setText("未设置");
				} else if ((!StringUtils.isNullOrEmpty(district)) && StringUtils.isNullOrEmpty(comarea)) {
					tv_belong_comarea.setText("（"+district+"）");
				} else if (StringUtils.isNullOrEmpty(district) && (!StringUtils.isNullOrEmpty(comarea))) {
					tv_belong_comarea.setText(comarea);
				} else{
					tv_belong_comarea.setText("（"+district+"）" + comarea);
				}
			}
			// When the picker returns code 1000 with isOk set, the profile is reloaded in loading
			// mode once the update has finished.
			reloadAfterUpdate = data != null && resultCode == 1000 && data.getBooleanExtra("isOk", false);
			// With no data back the profile is refreshed quietly at once; otherwise the quiet
			// refresh runs after the update task has finished.
			if (data == null) {
				new DataAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Submits the picked district and comarea under a progress dialog, then refreshes the profile
	 * whether the call succeeded, failed or was cancelled.
	 */
	private class UpdateComAreaTask extends AsyncTask<Void, Void, QueryResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!MyMessageActivity.this.isFinishing())
				proDialog = Utils.showProcessDialog(mContext, "正在提交...");
			// Dismissing the dialog, for example with Back, cancels the task, so onCancelled
			// replaces onPostExecute and the profile is still refreshed.
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			refreshProfile();
		}
		/**
		 * When reloadAfterUpdate is set, a loading-mode fetch starts, and a quiet fetch starts in
		 * every case.
		 */
		private void refreshProfile() {
			if (reloadAfterUpdate) {
				new DataAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			new DataAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		@Override
		protected QueryResult doInBackground(Void... params) {
			QueryResult queryResult = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "UpdateDistrictComArea");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("district", district);
				map.put("comArea", comarea);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Any exception leaves the result null, which onPostExecute reports with a
				// network-error toast.
				queryResult = AgentApi.getQueryResultByPullXml(map, "company", QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}
	@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
			refreshProfile();
		}
	}
	/**
	 * The ok flag picks the mode: true hides the details and shows progress and then error or
	 * data; false keeps the current details and only updates them on success.
	 */
	private class DataAsyncTask extends AsyncTask<Void, Void, UserInfo> {
		private Exception mException;
		private boolean ok;

		public DataAsyncTask(boolean ok) {
			this.ok = ok;
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo userinfo = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetAgentDetailNew");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				userinfo = AgentApi.getBeanByPullXml(map, UserInfo.class);
				// The cache write lets the next onCreate show this data at once, without a
				// loading-mode fetch.
				cache.put(mApp.getUserInfo().agentid, userinfo);
			} catch (Exception e) {
			}
			return userinfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (ok) {
				other_info.setVisibility(View.GONE);
				pb_loading.setVisibility(View.VISIBLE);
				pb_loading.setClickable(false);
				pb_loading_process.setVisibility(View.VISIBLE);
				iv_loading_error.setVisibility(View.GONE);
			} else {
				other_info.setVisibility(View.VISIBLE);
				pb_loading.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (ok) {
				if (isCancelled()) {
					pb_loading.setClickable(true);
					iv_loading_error.setVisibility(View.VISIBLE);
					pb_loading_process.setVisibility(View.GONE);
				} else {
					// Success needs a non-null bean whose result field equals "1"; anything else
					// shows the error icon and re-enables tap to retry.
					if (mException == null && result != null && "1".equals(result.result)) {
						pb_loading_process.setVisibility(View.GONE);
						pb_loading.setVisibility(View.GONE);
						other_info.setVisibility(View.VISIBLE);
						initDate(result);

					} else {
						pb_loading.setClickable(true);
						iv_loading_error.setVisibility(View.VISIBLE);
						pb_loading_process.setVisibility(View.GONE);
					}
				}
			} else {
				// In quiet mode a failure leaves the screen unchanged; on success the house
				// counts, district, comarea and email are also copied into the app-wide UserInfo.
				if (mException == null && result != null && "1".equals(result.result)) {
					initDate(result);
					mApp.getUserInfo().housecurrent=result.housecurrent;
					mApp.getUserInfo().houselimit=result.houselimit;
					mApp.getUserInfo().district=result.district;
					mApp.getUserInfo().comarea=result.comarea;
					mApp.getUserInfo().email=result.email;
				}
			}

		}
	}
}
