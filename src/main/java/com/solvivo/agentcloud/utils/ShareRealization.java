/*
 * Shows a bottom share panel, starts the chosen channel's share, and sends a share statistics
 * message to the server. shareDetail starts two background tasks: one fetches the points shown on
 * each channel, the other caches the share image locally. It then builds the popup. Each click
 * records the channel in channel and qrChanel. SMS and copy link report at click time through
 * shareAnalyze. WeChat and Weibo report from onResume, and QQ reports from onActivityResult, so
 * the host activity must forward both calls. setShareInfo must run before shareDetail, which reads
 * shareinfo at once.
 */
package com.solvivo.agentcloud.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.MyQRCodeActivity;
import com.solvivo.agentcloud.activity.SinaWeiboShareActivity;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.ShareScore;
import com.solvivo.agentcloud.manager.image.BitmapManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.window.SharePopupWindowNew;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import com.solvivo.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareRealization {
	Activity context;
	private InsertHouseWapShareTask insertHouseWapShareTask;
	String isFrom;
	Share shareinfo;
	private SharePopupWindowNew popupWindow;
	/**
	 * Only indices 3, 4 and 5 are read here. Indices 3 and 4 hold the same package and are told
	 * apart by the ";" plus index suffix passed to IntentUtils.shareUtil.
	 */
	String[] packageNames = new String[] { "com.sina.weibo",
			"com.tencent.WBlog", "com.qzone", "com.tencent.mm",
			"com.tencent.mm", "sms", ".email", "com.tencent.mobileqq" };
	private SimpleDateFormat formatter;
	private String time;
	/**
	 * Never reset after a share. onResume and onActivityResult read the last value to decide which
	 * success flag to check.
	 */
	public String channel = "";// 1微信朋友圈 2微信好友 3新浪微博 4QQ好友 5QQ空间 6短信 7复制链接

	public String sharetype = "";
	/**
	 * Sent as the "Channel" value only in the "erweima" statistics branch. The callbacks also
	 * check it alongside channel.
	 */
	private String qrChanel;// 二维码分享渠道
	String housetype;
	int currentFalg;
	 String newcode;
	private String groupid;// 顾问分享需要传递的参数
	private boolean share;// 是否是分享出去的
	/**
	 * Local path of the downloaded image, or null. The first click after the download finishes
	 * moves it into shareinfo.imageurl and clears it.
	 */
	private String shareImgUrl;// 缓存的图片

	public ShareRealization(Activity context) {
		super();
		this.context = context;
	}

	/**
	 * housetype and currentFalg feed HouseMrgAnalytics and the "sfb" and "fangyuanguwen"
	 * statistics branches.
	 */
	public ShareRealization(Activity context, String housetype,
			int currentFalg, String sharetype) {
		super();
		this.context = context;
		this.housetype = housetype;
		this.currentFalg = currentFalg;
		this.sharetype = sharetype;
	}

	/**
	 * groupid is read only by the "fangyuanguwen" branch of shareAnalyze.
	 */
	public ShareRealization(Activity context, String housetype,
			int currentFalg, String sharetype, String groupid) {
		super();
		this.context = context;
		this.housetype = housetype;
		this.currentFalg = currentFalg;
		this.sharetype = sharetype;
		this.groupid = groupid;
	}

	/**
	 * newcode is read only by the "xfbloupanxiangqing"/"huxingliebiao" branch of shareAnalyze.
	 */
	public ShareRealization(Activity context, String newcode,
			String shareType) {
		super();
		this.context = context;
		this.newcode = newcode;
		this.sharetype = shareType;
	}

	public void setShareInfo(Share mInfo) {
		this.shareinfo = mInfo;
	}

	/**
	 * isFrom selects the statistics branch and whether HouseMrgAnalytics tracking runs ("sfb"
	 * only). Both tasks deliver onPostExecute on the main thread after this call returns, so
	 * popupWindow is already assigned when the score task writes into it.
	 */
	public void shareDetail(String isFrom) {
		this.isFrom = isFrom;
		new GetHouseShareScoreTask().execute();
		// Any url containing "http" is downloaded. If a click comes before the download ends, the
		// remote url is shared.
		if (!StringUtils.isNullOrEmpty(shareinfo.imageurl)
				&& shareinfo.imageurl.contains("http")) {
			new ShareAsycnTask().execute(shareinfo.imageurl);
		}
		popupWindow = new SharePopupWindowNew(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share = true;
				if (!StringUtils.isNullOrEmpty(shareImgUrl)) {
					shareinfo.imageurl = shareImgUrl;
					shareImgUrl = null;
				}
				switch (v.getId()) {
				case R.id.btn_cancel:
					// 取消
					popupWindow.dismiss();
					break;
				case R.id.rl:
					// 弹出框
					popupWindow.dismiss();
					break;
				case R.id.iv_sina:
					channel = "3";
					qrChanel = "新浪微博";
					if ("sfb".equals(isFrom)) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"新浪微博分享");
					}
					// 1.新浪微薄分享
					IntentUtils.shareToSina(context, shareinfo.subject,
							shareinfo.content, shareinfo.imageurl,
							shareinfo.shareurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_qzone:
					channel = "5";
					qrChanel = "QQ空间";
					formatter = new SimpleDateFormat("yyyy-MM-dd");
					time = formatter.format(new Date());
					if ("sfb".equals(isFrom)) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"QQ空间分享");
					}
					// 2.qq空间分享
					IntentUtils.shareToQZ(context, shareinfo.subject,
							shareinfo.content, shareinfo.imageurl,
							shareinfo.shareurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_qqhy:
					channel = "4";
					qrChanel = "QQ好友";
					if ("sfb".equals(isFrom)) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"QQ好友分享");
					}
					// 3.qq好友
					IntentUtils.shareToQQ(context, shareinfo.subject,
							shareinfo.content, shareinfo.imageurl,
							shareinfo.shareurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_txwb:
					popupWindow.dismiss();
					break;
				case R.id.iv_wxhy:
					channel = "2";
					qrChanel = "微信好友";
					formatter = new SimpleDateFormat("yyyy-MM-dd");
					time = formatter.format(new Date());
					// 4.微信好友分享
					if ("sfb".equals(isFrom)) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"微信好友分享");
					}
					IntentUtils.shareUtil(context, packageNames[3] + ";" + 3,
							shareinfo.subject, shareinfo.content.split("http")[0],
							shareinfo.imageurl, shareinfo.shareurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_pyquan:
					channel = "1";
					qrChanel = "微信朋友圈";
					if ("sfb".equals(isFrom)) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"微信朋友圈分享");
					}
					// 5.微信朋友圈分享
					IntentUtils.shareUtil(context,
							packageNames[4] + ";" + 4,
							shareinfo.content.split("http")[0], "",
							shareinfo.imageurl, shareinfo.shareurl);
					popupWindow.dismiss();
					break;
				case R.id.iv_share_sms:
					channel = "6";
					qrChanel = "短信";
					// SMS and copy link have no completion callback, so they are reported at the
					// click, only when isFrom is set. time must be set first because shareAnalyze
					// reads it.
					if (!StringUtils.isNullOrEmpty(isFrom)) {
						formatter = new SimpleDateFormat("yyyy-MM-dd");
						time = formatter.format(new Date());
						shareAnalyze();
					}
					if ("sfb".equals(isFrom)) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"短信分享");
					}
					// SMS sends content1, not content, and passes no subject, image or url.
					IntentUtils.shareUtil(context, packageNames[5], "", shareinfo.content1,
							"", "");
					popupWindow.dismiss();
					break;
				case R.id.iv_copylink:
					channel = "7";
					qrChanel = "复制链接";
					if (!StringUtils.isNullOrEmpty(isFrom)) {
						formatter = new SimpleDateFormat("yyyy-MM-dd");
						time = formatter.format(new Date());
						shareAnalyze();
					}
					// A null or empty shareurl leaves the clipboard untouched and shows the "no
					// link" toast.
					if (!StringUtils.isNullOrEmpty(shareinfo.shareurl)) {
						ClipboardManager cbm = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cbm.setText(shareinfo.shareurl);
						Utils.toast(context, "已复制链接");
					} else {
						Utils.toast(context, "无房源链接");
					}
					popupWindow.dismiss();
					break;
				}
			}
		});
		// 显示窗口
		popupWindow.showAtLocation(context.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		if (Build.VERSION.SDK_INT != 24) {
			popupWindow.update();

		}
	}

	/*
	 * 查询分享积分
	 */
	class GetHouseShareScoreTask extends AsyncTask<Void, Void, ShareScore> {
		/**
		 * Labels change only when the request succeeded with result "1". A null result, from a
		 * failed request, leaves them as inflated. A channel whose score is empty has its label
		 * hidden.
		 */
		@Override
		protected void onPostExecute(ShareScore shareScore) {
			super.onPostExecute(shareScore);
			if (shareScore != null && shareScore.result.equals("1")) {

				if (!StringUtils.isNullOrEmpty(shareScore.wechatzone)) {
					popupWindow.tv_point_pyquan.setVisibility(View.VISIBLE);
					popupWindow.tv_point_pyquan.setText(shareScore.wechatzone
							+ Html.fromHtml("<font color='#ffffffff'>积分</font>"));
				} else {
					popupWindow.tv_point_pyquan.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(shareScore.wechat)) {
					popupWindow.tv_point_hy.setVisibility(View.VISIBLE);
					popupWindow.tv_point_hy.setText(shareScore.wechat
							+ Html.fromHtml("<font color='white'>积分</font>"));
				} else {
					popupWindow.tv_point_hy.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(shareScore.qzone)) {
					popupWindow.tv_point_qzone.setVisibility(View.VISIBLE);
					popupWindow.tv_point_qzone.setText(shareScore.qzone
							+ Html.fromHtml("<font color='white'>积分</font>"));
				} else {
					popupWindow.tv_point_qzone.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(shareScore.qq)) {
					popupWindow.tv_point_qqhy.setVisibility(View.VISIBLE);
					popupWindow.tv_point_qqhy.setText(shareScore.qq
							+ Html.fromHtml("<font color='white'>积分</font>"));
				} else {
					popupWindow.tv_point_qqhy.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(shareScore.weibo)) {
					popupWindow.tv_point_sina.setVisibility(View.VISIBLE);
					popupWindow.tv_point_sina.setText(shareScore.weibo
							+ Html.fromHtml("<font color='white'>积分</font>"));
				} else {
					popupWindow.tv_point_sina.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(shareScore.sms)) {
					popupWindow.tv_point_sms.setVisibility(View.VISIBLE);
					popupWindow.tv_point_sms.setText(shareScore.sms
							+ Html.fromHtml("<font color='white'>积分</font>"));
				} else {
					popupWindow.tv_point_sms.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Builds a GetHouseShareScore request from the logged-in user's city, agent id and verify
		 * code. Any exception is logged and yields null.
		 */
		@Override
		protected ShareScore doInBackground(Void... params) {
			ShareScore beanByPullXml = null;
			try {
				HashMap<String, String> paramsmap = new HashMap<String, String>();
				paramsmap.put("city", AgentApp.getSelf().getUserInfo().city);
				paramsmap.put("messagename", "GetHouseShareScore");
				paramsmap.put("AgentID", AgentApp.getSelf().getUserInfo().agentid);
				paramsmap.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				beanByPullXml = AgentApi.getBeanByPullXml(paramsmap, ShareScore.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}
	}

	/**
	 * 将图片地址转成本地地址，为后续的分享做准备
	 * 
	 * @param url 图片地址
	 * @return 本地图片路径
	 */
	public String getImage(String url) {
		// The cache file name is the url's hashCode plus ".jpg", for example "-12345.jpg", in
		// BitmapManager's root path. The same url therefore maps to the same file on later shares.
		UtilsLog.i("tt", "----------------" + url);
		BitmapManager bitmapManager = new BitmapManager(context);
		String filename = getUrlHashCodeName(url) + ".jpg";
		String qrcode_url = bitmapManager.getRootPath(false) + File.separator
				+ filename;

		InputStream inStream;
		FileOutputStream fos;
		int currentLength = 0;
		File fi = new File(bitmapManager.getRootPath(false));
		if (!fi.exists()) {
			fi.mkdirs();
		}
		File filen = new File(bitmapManager.getRootPath(false), filename);
		// A file that already exists is returned without a new download. A failed download leaves
		// no file and returns null.
		if (!filen.exists()) {
			try {
				URL realUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) realUrl
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				// A non-200 response returns null before any file is opened, so nothing is
				// written. Only the connect timeout of 5 seconds is set.
				if (conn.getResponseCode() == 200) {
					fos = new FileOutputStream(filen);
					inStream = conn.getInputStream();
					// The whole body is buffered in memory and written in one call after reading
					// ends. currentLength only counts the bytes read.
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						currentLength += len;
					}
					fos.write(outStream.toByteArray());
					outStream.close();
					inStream.close();
					fos.close();
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilsLog.i("tt", "-----------" + e);
				filen.delete();
				return null;
			}
		}
		return qrcode_url;
	}

	/**
	 * Null or empty input gives "", so getImage would name the file ".jpg".
	 */
	public static String getUrlHashCodeName(String filePath) {
		String hashName = "";
		if (!StringUtils.isNullOrEmpty(filePath)) {
			hashName = String.valueOf(filePath.hashCode());
		}
		return hashName;
	}

	/*
	 * 分享数据的统计
	 */
	public void shareAnalyze(){
		// Each branch sets its own messagename and keys. An isFrom that matches no branch still
		// sends the map with just city, agentId and verifyCode. The "erweima" branch does not send
		// time or channel.
		if (!StringUtils.isNullOrEmpty(isFrom)) {
			HashMap<String, String> map = new HashMap<String, String>();
			if ("sfb".equals(isFrom)) {// 房源的分享统计
				map.put("messagename", "InsertHouseWapShare");
				map.put("time", time);
				map.put("houseid", shareinfo.id);
				map.put("saleorlease", housetype);
				map.put("channel", channel);
				map.put("sharetype", sharetype);
			} else if ("fangyuanguwen".equals(isFrom)) {// 房源顾问分享
				map.put("messagename", "InsertAdviserHouseWapShare");
				map.put("time", time);
				map.put("saleorlease", housetype);
				map.put("groupid", groupid);
				map.put("channel", channel);
				map.put("sharetype", sharetype);
			} else if ("xfbloupanxiangqing".equals(isFrom)
					|| "huxingliebiao".equals(isFrom)) {// 新房周边信息
				map.put("messagename", "XfCircumAdviserShare");
				map.put("unitPhotoId", shareinfo.id);
				map.put("newCode", newcode);
				map.put("channel", channel);
				map.put("sharetype", sharetype);
			} else if ("erweima"// 二维码
					.equals(isFrom)) {
				map.put("messagename", "AddAgentShareLog");
				map.put("Channel", qrChanel);
				map.put("Imei", Apn.imei);
				map.put("Ip", MyQRCodeActivity.getLocalIpAddress());
			}
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
			map.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
			// A report still running is cancelled before the new one starts, so a quick second
			// share can leave only the later report sent.
			if (insertHouseWapShareTask != null
					&& insertHouseWapShareTask.getStatus() == AsyncTask.Status.RUNNING) {
				insertHouseWapShareTask.cancel(true);
			}
			insertHouseWapShareTask = new InsertHouseWapShareTask();
			insertHouseWapShareTask.execute(map);
		}
	}
	/**
	 * 页面返回的分析统计
	 */
	public void onResume(){
		// 判断微信的分享是否成功，若成功则进入分享数据统计
		if ("1".equals(channel) || "2".equals(channel) || "微信朋友圈".equals(qrChanel)
				|| "微信好友".equals(qrChanel)) {
			if (WXEntryActivity.isShared) {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
				time = formatter.format(new Date());
				shareAnalyze();
				WXEntryActivity.isShared = false;
			}
		}
		// 判断新浪微博的分享是否成功，若成功则进入分享数据统计
		if ("3".equals(channel) || "新浪微博".equals(qrChanel)) {
			if (SinaWeiboShareActivity.isShared) {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
				time = formatter.format(new Date());
				shareAnalyze();
				SinaWeiboShareActivity.isShared = false;
			}
		}
	}

	/**
	 * Tencent.onActivityResultData must run first because it dispatches the result to the listener
	 * before BaseUIListener.isShared is read. Results without data or with a code other than
	 * RESULT_OK are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ空间、QQ好友的页面返回
		if (data != null && resultCode == Activity.RESULT_OK) {
			BaseUIListener qListener = new BaseUIListener(context);
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qListener);
			if (!StringUtils.isNullOrEmpty(isFrom) && ("4".equals(channel)
					|| "5".equals(channel) || "QQ空间".equals(qrChanel)
					|| "QQ好友".equals(qrChanel))) {
				if (BaseUIListener.isShared) {
					formatter = new SimpleDateFormat("yyyy-MM-dd");
					time = formatter.format(new Date());
					shareAnalyze();
					BaseUIListener.isShared = false;
				}
			}
		}
	}
	/*
	 * 将图片转成本地图片
	 */
	public class ShareAsycnTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Only the first url is used. The result is null when the download did not succeed,
			// so the share keeps the remote url.
			return getImage(params[0]);
		}
		/**
		 * A null result stores null, and the click listener then keeps the remote imageurl because
		 * it skips empty values.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			shareImgUrl = result;
		}
	}
}
