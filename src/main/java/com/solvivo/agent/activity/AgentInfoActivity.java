/*
 * Shows the logged-in agent's profile and lets the agent replace the avatar. Header fields are
 * filled at once from the shared user info. The remaining details come from a cache keyed by agent
 * id and are then refreshed by DataAsyncTask: with a cached record the refresh runs silently, and
 * without one a loading view covers the details until the request ends. Tapping the avatar leads
 * through a camera or album pick, then a crop screen, then UserProcessTask, which uploads the
 * image, registers its URL and caches the bytes. Successful loads copy the house counters back
 * into the shared user info.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.manager.cache.AgentInfoCache;
import com.solvivo.agent.manager.cache.PictureCache;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.CalculateDate;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AgentInfoActivity extends BaseActivity implements View.OnClickListener {
	private RemoteImageView iv_left_icon;
	private TextView tv_agentname, tv_servicename, tv_servicephone, tv_validdate, tv_register_time, tv_belong_company,
			tv_belong_comarea, tv_phone, tv_qq, tv_msn, tv_email;
	private ImageView iv_identity_authentication, iv_operation_authentication, iv_card_authentication;
	private View ll_authentication;
	/**
	 * Number used both for display and for dialing; onCreate replaces it with the user's service
	 * phone only when that is non-empty.
	 */
	String phone = "400-000-0000";
	/**
	 * pb_loading also acts as the retry button; it is made clickable only after a blocking load
	 * fails or is cancelled.
	 */
	private View pb_loading, other_info;
	private ProgressBar pb_loading_process;
	private ImageView iv_loading_error;
	private AgentInfoCache cache;// 经纪人信息缓存
	/**
	 * Set from the crop result and read by UserProcessTask as the file to upload.
	 */
	private String imagePath;
	/**
	 * Receives the camera output and is read again by UserProcessTask to cache the uploaded bytes,
	 * so it must point at the cropped image when that task runs.
	 */
	private File tempFile;
	PictureCache picCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.agent_info);
		setTitle("个人资料");
		iv_left_icon = (RemoteImageView) findViewById(R.id.iv_left_icon);
		iv_left_icon.setOnClickListener(this);
		tv_agentname = (TextView) findViewById(R.id.tv_agentname);
		tv_servicename = (TextView) findViewById(R.id.tv_servicename);
		tv_servicephone = (TextView) findViewById(R.id.tv_servicephone);
		tv_validdate = (TextView) findViewById(R.id.tv_validdate);
		tv_register_time = (TextView) findViewById(R.id.tv_register_time);

		tv_belong_company = (TextView) findViewById(R.id.tv_belong_company);
		tv_belong_comarea = (TextView) findViewById(R.id.tv_belong_comarea);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_msn = (TextView) findViewById(R.id.tv_msn);
		tv_email = (TextView) findViewById(R.id.tv_email);
		iv_identity_authentication = (ImageView) findViewById(R.id.iv_identity_authentication);
		iv_operation_authentication = (ImageView) findViewById(R.id.iv_operation_authentication);
		iv_card_authentication = (ImageView) findViewById(R.id.iv_card_authentication);

		ll_authentication = findViewById(R.id.ll_authentication);
		ll_authentication.setOnClickListener(this);
		tv_servicephone.setOnClickListener(this);

		tv_agentname.setText(mApp.getUserInfo().agentname + "(ID:" + mApp.getUserInfo().agentid + ")");
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicename)) {
			tv_servicename.setText("搜房联系人：" + mApp.getUserInfo().servicename);
		} else {
			tv_servicename.setText("搜房联系人：搜房客服");
		}
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicephone)) {
			phone = mApp.getUserInfo().servicephone;
		}
		tv_servicephone.setText(Html.fromHtml("联系人电话：<font color='#0099ff'>" + phone + "</font>"));
		// Expiry is computed only for paying users ("1"). The server value uses a 'T' between date
		// and time, so it is swapped for a space to match the pattern. A parse failure, a null
		// calculation, or a remaining time that is empty or "N" all hide the line.
		if ("1".equals(mApp.getUserInfo().ispay)) {
			String validdate = mApp.getUserInfo().validdate;
			if (!StringUtils.isNullOrEmpty(validdate)) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sdf.parse(validdate.replaceAll("T", " "));
					CalculateDate calculate = CalculateDate.calculate(new Date(), date);
					if (calculate != null) {
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
						String lastTime = calculate.getLastTime().trim();
						if ("".equals(lastTime) || "N".equals(lastTime)) {// 服务端有可能传个N过来
							tv_validdate.setVisibility(View.GONE);
						} else {
							tv_validdate.setText("距" + sdf1.format(date) + "到期还有" + lastTime);
						}
					} else {
						tv_validdate.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					tv_validdate.setVisibility(View.GONE);
				}
			}
		} else {
			tv_validdate.setText("开通付费服务，请拨打联系人电话");
		}
		iv_left_icon.setIsRounded(true);
		iv_left_icon.setImage(mApp.getUserInfo().photourl, 12);
		pb_loading = findViewById(R.id.pb_loading);
		other_info = findViewById(R.id.other_info);
		pb_loading_process = (ProgressBar) findViewById(R.id.pb_loading_process);
		iv_loading_error = (ImageView) findViewById(R.id.iv_loading_error);
		pb_loading.setOnClickListener(this);
		cache = new AgentInfoCache("agentinfofile");

		// Null when this agent has no cached record, which decides between the silent and the
		// blocking refresh below.
		AgentInfo info = cache.get(mApp.getUserInfo().agentid);

		// The cached data is already on screen, so the refresh runs without the loading view (ok =
		// false) and only overwrites the fields if it succeeds.
		if (info != null) {
			setOtherData(info);// 如果有缓存
			new DataAsyncTask(false).execute();
		} else {
			new DataAsyncTask(true).execute();
		}
		Analytics.showPageView("搜房帮-2.4.0-A-详情-经纪人个人资料页");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left_icon:
			Analytics.trackEvent("搜房帮-2.4.0-A-个人资料页", "点击", "编辑头像");
			String[] items = { "拍照上传", "手机相册", "取消" };
			// Item indices map to the switch below: 0 camera, 1 album, 2 cancel (falls to default
			// and does nothing).
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Fetched on every choice. The camera writes into this file, and
					// onActivityResult later crops from it for request 0x0065.
					tempFile = AlbumAndComera.getTempPath();
					switch (which) {
					case 0:
						if (tempFile != null) {
							startActivityForResult(IntentUtils.createShotIntent(tempFile), 0X0065);
						} else {
							Utils.toast(mContext, "sd卡不可用");
						}
						break;
					case 1:
						// 打开相册
						startActivityForResult(IntentUtils.createAlbumIntent(), 0X0066);
						break;
					default:
						break;
					}
				}
			});
			AlertDialog createDialog = builder.create();
			createDialog.show();
			break;
		case R.id.tv_servicephone:
			Analytics.trackEvent("搜房帮-2.4.0-A-个人资料页", "点击", "拨打客服电话");
			IntentUtils.dialPhone(this, phone);
			break;
		// Reached only after a failed blocking load, because that is the only time pb_loading is
		// made clickable; it retries with the loading view shown.
		case R.id.pb_loading:
			new DataAsyncTask(true).execute();
			break;
		case R.id.ll_authentication:
			Analytics.trackEvent("搜房帮-2.4.0-A-个人资料页", "点击", "已通过认证");
			Intent intent = new Intent(mContext, AttestStatusActivity.class);
			intent.putExtra("hasHead", true);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Renders the details that come from the server. It expects non-null registdate and the three
	 * status strings, since it calls replaceAll and equals on them directly. An unparseable
	 * registration date leaves the field blank, and empty contact fields show a placeholder. Each
	 * authentication badge is shown only when its status is "2" and hidden otherwise.
	 */
	private void setOtherData(AgentInfo result) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = result.registdate.replaceAll("T", " ");
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		tv_register_time.setText(date != null ? sdf1.format(date) : "");
		tv_belong_company.setText(result.companyname);
		tv_belong_comarea.setText("（" + result.district + "）" + result.comarea);
		if (StringUtils.isNullOrEmpty(result.mobile)) {
			tv_phone.setText("暂无");
		} else {
			tv_phone.setText(result.mobile);
		}
		if (StringUtils.isNullOrEmpty(result.qq)) {
			tv_qq.setText("暂无");
		} else {
			tv_qq.setText(result.qq);
		}
		if (StringUtils.isNullOrEmpty(result.msn)) {
			tv_msn.setText("暂无");
		} else {
			tv_msn.setText(result.msn);
		}
		if (StringUtils.isNullOrEmpty(result.email)) {
			tv_email.setText("暂无");
		} else {
			tv_email.setText(result.email);
		}

		if (result.idcardstatus.equals("2")) {
			iv_identity_authentication.setVisibility(View.VISIBLE);
			iv_identity_authentication.setImageResource(R.drawable.identity_authentication_success);
		} else {
			iv_identity_authentication.setVisibility(View.GONE);
		}
		if (result.agentcardstatus.equals("2")) {
			iv_operation_authentication.setVisibility(View.VISIBLE);
			iv_operation_authentication.setImageResource(R.drawable.operation_authentication_success);
		} else {
			iv_operation_authentication.setVisibility(View.GONE);
		}
		if (result.callcardstatus.equals("2")) {
			iv_card_authentication.setVisibility(View.VISIBLE);
			iv_card_authentication.setImageResource(R.drawable.card_authentication_success);
		} else {
			iv_card_authentication.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 请求码 响应码 返回数据

		getWindow().getDecorView().invalidate();
		// The request codes chain into one flow: 0x0065 (camera) and 0x0066 (album) both go to the
		// crop screen, and the crop comes back as 0x006a. The album branch needs data non-null
		// because the picked Uri comes from it.
		if (requestCode == 0x0065) { // 如果是直接从相机获取
			AlbumAndComera.getImageClipIntent(Uri.fromFile(tempFile), this);
		} else if (requestCode == 0x0066 && data != null) {// 如果是调用相册
			AlbumAndComera.getImageClipIntent(data.getData(), this);
		} else if (requestCode == 0x006a) {// 返回的裁剪结果
			// 0 is Activity.RESULT_CANCELED, meaning the crop was backed out of.
			if (resultCode == 0) {
				Utils.toast(mContext, "取消上传");
			} else {
				// ImagePathResult returns either a usable image path or a message. When isImage
				// rejects it, that string is shown to the user as a toast instead of starting the
				// upload.
				tempFile = AlbumAndComera.getTempPath();
				imagePath = AlbumAndComera.ImagePathResult(data, tempFile);
				if (AlbumAndComera.isImage(imagePath)) {
					new UserProcessTask().execute();
				} else {
					Utils.toast(mContext, imagePath);
				}
			}
		}
	}

	/**
	 * Builds a remaining-time text by comparing day-of-month, month and year separately and
	 * keeping each part only where the target's value is larger than now's. The text is kept only
	 * when the day part exists and is under 5. Example: today is the 10th and the target is the
	 * 13th of the same month and year, giving "3天". A target on the 20th gives day 10, so flag
	 * stays false and the result is "". getYear counts from 1900, hence the +1900.
	 */
	public static String getCreateAt(Date date) {
		String string = "";
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		int yearNow = calendar.get(Calendar.YEAR);
		int monthNow = calendar.get(Calendar.MONTH);
		int dateNow = calendar.get(Calendar.DAY_OF_MONTH);
		if (dateNow - date.getDate() < 0) {
			int day = date.getDate() - dateNow;
			if (day < 5) {
				flag = true;
			}
			string += day + "天";
		}
		if (monthNow - date.getMonth() < 0) {
			int month = date.getMonth() - monthNow;
			string = month + "月" + string;
		}
		if (yearNow - (date.getYear() + 1900) < 0) {
			int year = (date.getYear() + 1900) - yearNow;
			string = year + "年" + string;
		}
		if (!flag) {
			string = "";
		}
		return string;
	}

	/**
	 * ok selects blocking mode, with the loading view shown and retry on failure, or silent mode
	 * over data already on screen.
	 */
	private class DataAsyncTask extends AsyncTask<Void, Void, AgentInfo> {
		private Exception mException;
		private boolean ok;

		public DataAsyncTask(boolean b) {
			super();
			this.ok = b;
		}

		@Override
		protected AgentInfo doInBackground(Void... params) {
			AgentInfo info = null;
			try {
				// Builds the getagentdetail request from the agent id, city and verify code held
				// in the shared user info.
				Map<String, String> paramss = new HashMap<String, String>();
				paramss.put("messagename", "getagentdetail");
				paramss.put("agentid", mApp.getUserInfo().agentid);
				paramss.put("city", mApp.getUserInfo().city);
				paramss.put("verifycode", mApp.getUserInfo().verifycode);
				info = AgentApi.getBeanByPullXml(paramss, AgentInfo.class);
				// Only a response with result "1" is cached, so a failed reply never replaces a
				// good cached record. An exception leaves info null, which onPostExecute treats as
				// failure.
				if (info != null && "1".equals(info.result)) {
					cache.put(mApp.getUserInfo().agentid, info);
				}

			} catch (Exception e) {
				Exception mException = this.mException;
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocking mode hides the details and shows the spinner with retry disabled. Silent
			// mode keeps the cache-filled details visible.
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
		protected void onPostExecute(AgentInfo result) {
			super.onPostExecute(result);
			// In blocking mode a cancelled or failed load turns the loading view into a
			// tap-to-retry error. In silent mode a failure changes nothing, so the cached values
			// stay.
			if (ok) {
				if (isCancelled()) {// 如果关闭窗口取消
					pb_loading.setClickable(true);
					iv_loading_error.setVisibility(View.VISIBLE);
					pb_loading_process.setVisibility(View.GONE);
				} else if (mException == null && result != null && "1".equals(result.result)) {
					pb_loading_process.setVisibility(View.GONE);
					pb_loading.setVisibility(View.GONE);
					other_info.setVisibility(View.VISIBLE);
					setOtherData(result);
					// Copied into the shared user info so later readers of it see the refreshed
					// house counters.
					mApp.getUserInfo().housecount = result.housecount;
					mApp.getUserInfo().housecurrent = result.housecurrent;
					mApp.getUserInfo().houselimit = result.houselimit;
					mApp.getUserInfo().housemax = result.housemax;
				} else {
					pb_loading.setClickable(true);
					iv_loading_error.setVisibility(View.VISIBLE);
					pb_loading_process.setVisibility(View.GONE);
				}
			} else {
				if (mException == null && result != null && "1".equals(result.result)) {
					setOtherData(result);
					mApp.getUserInfo().housecount = result.housecount;
					mApp.getUserInfo().housecurrent = result.housecurrent;
					mApp.getUserInfo().houselimit = result.houselimit;
					mApp.getUserInfo().housemax = result.housemax;
				}
			}
		}

	}

	/**
	 * Changes the avatar in two steps. First the file is uploaded, and only a returned value
	 * starting with "http" counts as a URL. Then uploadagentphoto registers that URL. Only when
	 * that call returns "1" are the image bytes written to the picture cache under the new URL.
	 * Any failure or exception returns null.
	 */
	private final class UserProcessTask extends AsyncTask<Void, Void, String> {// 修改图片接口
		private Dialog mDialog;
		private Exception mException;

		@Override
		protected String doInBackground(Void... params) {
			String imageUrl = null;
			BufferedInputStream bis = null;
			try {
				HashMap<String, String> paramss = new HashMap<String, String>();// 加参数
				imageUrl = AgentApi.uploadFile(imagePath);// 现上传获得url
				if (!StringUtils.isNullOrEmpty(imageUrl) && imageUrl.startsWith("http")) {
					paramss.put("messagename", "uploadagentphoto");
					paramss.put("agentid", mApp.getUserInfo().agentid);
					paramss.put("city", mApp.getUserInfo().city);
					paramss.put("photourl", imageUrl);
					paramss.put("verifycode", mApp.getUserInfo().verifycode);
					picCache = PictureCache.getInstance(mContext);
					com.solvivo.agent.entity.Result result = AgentApi
							.getBeanByPullXml(paramss, com.solvivo.agent.entity.Result.class);
					if (result != null && result.result.equals("1")) {
						try {
							bis = new BufferedInputStream(new FileInputStream(tempFile));
							// The buffer is sized from the file length, cast to int.
							byte[] data = new byte[(int) tempFile.length()];
							bis.read(data);
							picCache.writeImageToDisk(imageUrl, 3, data);
						} finally {
							if (bis != null)
								bis.close();
						}
					} else {// 修改失败
						imageUrl = null;
					}
				} else {// 上传失败
					imageUrl = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
				imageUrl = null;
			}
			return imageUrl;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opens before the upload starts, and onPostExecute dismisses it
			// whatever the outcome.
			mDialog = Utils.showProcessDialog(mContext, "正在上传图片");

		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// A cancelled task only closes the dialog and does not touch the avatar or the user
			// info.
			if (!isCancelled()) {
				if (mException == null && result != null) {
					Utils.toast(mContext, "编辑头像成功");
					iv_left_icon.setImage(result, 12);
					// Stored in the shared user info so that onCreate shows the new avatar the
					// next time it loads it from photourl.
					mApp.getUserInfo().photourl = result;
				} else {
					Utils.toast(mContext, "编辑头像失败");
				}
			}
		}
	}
}
