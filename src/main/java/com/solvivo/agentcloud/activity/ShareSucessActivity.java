/*
 * Screen shown after a listing is published, from which the agent shares it to WeChat friends or
 * Moments. onCreate reads the intent extras, then starts two background requests: one for the
 * house details and one for the points shown beside each share button. When the details arrive,
 * getContent builds the share text and may download the photo to a local file through
 * ShareAsycnTask. A share click goes ahead only once both the details step and the image step have
 * finished. When the screen resumes after a completed share, shareAnalyze reports it using the
 * channel chosen by the last click.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.ShareScore;
import com.solvivo.agentcloud.manager.image.BitmapManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.InsertHouseWapShareTask;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import com.solvivo.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布成功分享界面
 * 
 */
public class ShareSucessActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tv_point_hy, tv_point_py;
	private String houseid;
	/**
	 * Sent as the "channel" parameter in shareAnalyze; it stays empty until a share button gets
	 * past all of its loading checks.
	 */
	public String channel = ""; // 发布渠道1微信朋友圈，2微信好友
	public boolean isWireless;
	private ImageView im_back, im_weixin, im_friend, imageView8;
	private SimpleDateFormat formatter;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_sucess);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-录入房源-发布成功页");
		initView();
		// Must run before the tasks below start, because DetailsTask reads houseid, htype,
		// purpose, flag and isWireless from the fields it fills.
		getDate();
		// 获取房源详情
		new DetailsTask().execute();
		// 获取积分配置
		new GetHouseShareScoreTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WXEntryActivity.isShared is a static flag that outlives this screen. Clearing it after
		// reporting means one share is reported once, not on every later resume. New-house
		// ("solrinor") publishes are never reported here.
		if (!"solrinor".equals(mSolrinor) && WXEntryActivity.isShared) {// 发布房源成功,分享成功
			// time must be set before shareAnalyze, which sends it as the "time" parameter; it
			// holds only the day, in yyyy-MM-dd form.
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			time = formatter.format(new Date());
			shareAnalyze();
			WXEntryActivity.isShared = false;
		}
	}

	/**
	 * Filled by getDate from intent extras, and any of them is null when its extra is absent;
	 * mSolrinor is compared with the constant on the left, so null is accepted there.
	 */
	private String htype, purpose, flag, mSolrinor, sharetype;
	

	private void getDate() {
		Intent intent = getIntent();
		htype = intent.getStringExtra("htype");
		purpose = intent.getStringExtra("purpose");
		flag = intent.getStringExtra("flag");
		houseid = getIntent().getStringExtra("houseid");
		mSolrinor = intent.getStringExtra("solrinor");
		isWireless = intent.getBooleanExtra("isWireless", false);
		// sharetype is sent in shareAnalyze; isWireless also chooses the messagename used by
		// DetailsTask.
		if (isWireless) {
			sharetype = "3";
		} else {
			sharetype = "2";
		}
	}

	private void initView() {
		this.tv_point_hy = (TextView) findViewById(R.id.tv_point_hy);
		this.tv_point_py = (TextView) findViewById(R.id.tv_point_py);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_weixin = (ImageView) findViewById(R.id.im_weixin);
		im_friend = (ImageView) findViewById(R.id.im_friend);
		im_friend.setOnClickListener(this);
		im_weixin.setOnClickListener(this);
		im_back.setOnClickListener(this);
		imageView8 = (ImageView) findViewById(R.id.imageView8);
		if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
			imageView8.setBackgroundResource(R.drawable.spread_success);
		} else {
			imageView8.setBackgroundResource(R.drawable.spread_success);
		}
	}

	@Override
	public void onClick(View v) {
		// Both share buttons check three things in order: the details request has returned, it
		// produced a HouseInfo, and the image step is done. Friends get title plus content, while
		// Moments get content as the title with an empty description.
		switch (v.getId()) {
		case R.id.im_weixin:// 微信好友分享
			if (getHouseInfoFinish) {
				if (houseInfo != null) {
					if (getImgFinish) {
						channel = 2 + "";
						HouseMrgAnalytics.mrgTrack(htype, 1, "微信好友分享");
						IntentUtils.shareUtil(mContext, packageNames[3] + ";3",
								title, content, houseInfo.photourl,
								houseInfo.houseurl);
					} else {
						Utils.toast(this, "等待房源信息加载完成");
					}
				} else {
					Utils.toast(this, "获取房源信息失败无法分享到微信好友，请重试");
					// Starts the fetch again; its onPostExecute replaces houseInfo and reruns
					// getContent, so a later click can succeed.
					new DetailsTask().execute();
				}
			} else {
				Utils.toast(this, "房源信息获取中");
			}
			break;
		case R.id.im_friend:// 微信朋友圈分享
			if (getHouseInfoFinish) {
				if (houseInfo != null) {
					if (getImgFinish) {
						channel = 1 + "";
						HouseMrgAnalytics.mrgTrack(htype, 1, "微信朋友圈分享");
						IntentUtils.shareUtil(mContext, packageNames[4] + ";4",
								content, "", houseInfo.photourl,
								houseInfo.houseurl);
					} else {
						Utils.toast(this, "等待房源信息加载完成");
					}
				} else {
					Utils.toast(this, "获取房源信息失败无法分享到微信朋友圈，请重试");
					new DetailsTask().execute();
				}
			} else {
				Utils.toast(this, "房源信息获取中");
			}
			break;
		case R.id.im_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * These fields are shared by the click handler and the tasks, and they are written only in
	 * onPostExecute or in methods called from it, so every write happens on the UI thread.
	 */
	private HouseInfo houseInfo;
	private String title;
	private String content;
	private boolean getImgFinish = false;
	private boolean getHouseInfoFinish = false;
	private String shareImgUrl;

	/**
	 * Adds district, comarea and projname after a fixed prefix, each followed by a space. If any
	 * of room, hall or toilet is present, each missing one is written as 0: room "3", hall empty
	 * and toilet "1" give "3室0厅1卫 ". Area then gets "平米 ", and price is followed directly by
	 * pricetype, so "89" and "300"+"万" end with "89平米 300万". Does nothing while houseInfo is null.
	 */
	private void getContent() {
		if (houseInfo != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("房天下开放平台：");
			if (!StringUtils.isNullOrEmpty(houseInfo.district)) {
				sb.append(houseInfo.district + " ");
			} else {
				sb.append("");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
				sb.append(houseInfo.comarea + " ");
			} else {
				sb.append("");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
				sb.append(houseInfo.projname + " ");
			} else {
				sb.append("");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.room) || !StringUtils.isNullOrEmpty(houseInfo.hall)
					|| !StringUtils.isNullOrEmpty(houseInfo.toilet)) {
				if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
					sb.append(houseInfo.room + "室");
				} else {
					sb.append(0 + "室");
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
					sb.append(houseInfo.hall + "厅");
				} else {
					sb.append(0 + "厅");
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
					sb.append(houseInfo.toilet + "卫 ");
				} else {
					sb.append(0 + "卫 ");
				}
			} else {
				sb.append("");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
				sb.append(houseInfo.buildingarea + "平米" + " ");
			} else {
				sb.append("");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
				sb.append(houseInfo.price + houseInfo.pricetype);
			} else {
				sb.append("");
			}

			content = sb.toString();
			if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle)) {
				title = houseInfo.boardtitle;
			} else {
				title = "";
			}
			// Only an http(s) URL is downloaded; otherwise the image step is marked done at once,
			// and sharing uses photourl as it is.
			if (!StringUtils.isNullOrEmpty(houseInfo.photourl) && houseInfo.photourl.contains("http")) {
				new ShareAsycnTask().execute(houseInfo.photourl);
			} else {
				getImgFinish = true;
			}
		}
	}

	/**
	 * 获取房源详情
	 * 
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		/**
		 * Any exception, including a failed request, returns null. For purpose "2" the map carries
		 * isshop=Y instead of purpose.
		 */
		@Override
		protected HouseInfo doInBackground(String... params) {
			try {
				Map<String, String> maps = new HashMap<String, String>();
				if (isWireless)
					maps.put("messagename", "gethouseinfo_wireless");
				else
					maps.put("messagename", "gethouseinfo");
				maps.put("houseid", houseid);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("htype", htype);
				if ("2".equals(purpose)) {
					maps.put("isshop", "Y");
				} else {
					maps.put("purpose", purpose);
				}
				maps.put("flag", flag + "");
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				HouseInfo detailInfo = AgentApi.getBeanByPullXml(maps, HouseInfo.class);
				return detailInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			houseInfo = result;
			// Set even when result is null, so clicks show the retry message and refetch instead
			// of waiting forever.
			getHouseInfoFinish = true;
			getContent();
		}
	}

	public class ShareAsycnTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return getImage(params[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			// getImgFinish becomes true whether or not the download worked. On failure result is
			// null and photourl keeps the remote URL; on success it is replaced by the local file
			// path.
			super.onPostExecute(result);
			shareImgUrl = result;
			getImgFinish = true;
			if (!StringUtils.isNullOrEmpty(shareImgUrl)) {
				houseInfo.photourl = shareImgUrl;
				shareImgUrl = null;
			}
		}
	}

	/**
	 * The cache file is named after the URL's hash code with ".jpg" in BitmapManager's root path.
	 * If that file already exists, its path is returned without a download.
	 */
	public String getImage(String urlpath) {
		UtilsLog.i("tt", "----------------" + urlpath);
		BitmapManager bitmapManager = new BitmapManager(mContext);
		String filename = getUrlHashCodeName(urlpath) + ".jpg";
		// 保存路径
		String qrcode_url = bitmapManager.getRootPath(false) + File.separator + filename;
		int currentLength = 0;
		File f = new File(bitmapManager.getRootPath(false));
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(bitmapManager.getRootPath(false), filename);
		if (file.exists()) {
			UtilsLog.i("tt", "---------exists------");
		} else {
			try {
				URL url = new URL(urlpath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				// The whole body is buffered in memory and then written in one go;
				// FileOutputStream is opened only after a 200, so other status codes leave no file
				// behind.
				if (conn.getResponseCode() == 200) {
					FileOutputStream fos = new FileOutputStream(file);
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						currentLength += len;
					}
					fos.write(outStream.toByteArray());
					outStream.close();
					is.close();
					fos.close();
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilsLog.i("tt", "-----------" + e);
				// Deletes the partial file, because an existing file is treated as a cache hit on
				// the next call.
				file.delete();
				return null;
			}
		}
		return qrcode_url;
	}

	/**
	 * onClick uses indices 3 and 4, which are the same package; only the ";3" or ";4" suffix
	 * passed to shareUtil differs.
	 */
	String[] packageNames = { "com.sina.weibo",// 新浪
			"com.tencent.WBlog",// 腾讯微博
			"com.qzone",// 空间
			"com.tencent.mm",// 微信朋友
			"com.tencent.mm",// 微信朋友圈
			"sms" };// 短信

	/**
	 * 获取图片名称
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件名
	 **********/
	public static String getUrlHashCodeName(String filePath) {
		// String.hashCode can be negative, such as "-123", and two URLs can hash alike and share
		// one cache file. A null or empty path gives "", so the file is named ".jpg".
		if (StringUtils.isNullOrEmpty(filePath)) {
			return "";
		} else {
			return String.valueOf(filePath.hashCode());
		}
	}

	private InsertHouseWapShareTask insertHouseWapShareTask;

	/**
	 * Called from onResume after time is set. It also uses channel from the last click and
	 * sharetype and houseid from getDate.
	 */
	public void shareAnalyze() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "InsertHouseWapShare");
		params.put("city", mApp.getUserInfo().city);
		params.put("agentid", mApp.getUserInfo().agentid);
		params.put("verifyCode", mApp.getUserInfo().verifycode);
		params.put("time", time);
		params.put("channel", channel);
		params.put("sharetype", sharetype);
		params.put("houseid", houseid);
		params.put("saleorlease", htype);
		// A report still running is cancelled before the new one starts, so the newest share's
		// report is the one left running.
		if (insertHouseWapShareTask != null && insertHouseWapShareTask.getStatus() == AsyncTask.Status.RUNNING) {
			insertHouseWapShareTask.cancel(true);
		}
		insertHouseWapShareTask = new InsertHouseWapShareTask();
		insertHouseWapShareTask.execute(params);
	}

	/**
	 * 获取积分配置任务
	 * 
	 */
	class GetHouseShareScoreTask extends AsyncTask<Void, Void, ShareScore> {

		/**
		 * Exceptions are caught and give null, which onPostExecute ignores.
		 */
		@Override
		protected ShareScore doInBackground(Void... params) {
			ShareScore shareScore = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("city", mApp.getUserInfo().city);
				maps.put("AgentID", mApp.getUserInfo().agentid);
				maps.put("verifyCode", mApp.getUserInfo().verifycode);
				maps.put("messagename", "GetHouseShareScore");
				shareScore = AgentApi.getBeanByPullXml(maps, ShareScore.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shareScore;
		}

		@Override
		protected void onPostExecute(ShareScore result) {
			super.onPostExecute(result);
			// Only result "1" changes the views; otherwise both points labels keep the visibility
			// set by the layout. wechatzone feeds the Moments label and wechat the friends label,
			// and each is hidden when its value is empty.
			if (result != null && result.result.equals("1")) {
				if (!StringUtils.isNullOrEmpty(result.wechatzone)) {
					tv_point_py.setVisibility(View.VISIBLE);
					tv_point_py.setText(result.wechatzone + Html.fromHtml("<font color='#ffffffff'>积分</font>"));
				} else {
					tv_point_py.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(result.wechat)) {
					tv_point_hy.setVisibility(View.VISIBLE);
					tv_point_hy.setText(result.wechat + Html.fromHtml("<font color='white'>积分</font>"));
				} else {
					tv_point_hy.setVisibility(View.GONE);
				}
			}
		}
	}
}
