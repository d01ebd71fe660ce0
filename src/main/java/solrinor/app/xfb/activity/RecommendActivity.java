/*
 * Shows a list of recommended apps fetched in the background, plus five fixed tiles. Each tile
 * maps by index 0 to 4 onto the matching entries of packageNames, the ';'-separated url string and
 * recommend. A tile click launches its package if it is installed. Otherwise the code deletes any
 * old local apk, builds a progress dialog and its handler, and lets the user choose a direct
 * download on a worker thread or the market page. The download reports progress and its end state
 * to the handler through the what codes below, and the static isStop flag, set when the dialog is
 * cancelled, stops it between chunks.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import solrinor.app.xfb.adapter.RecommendAppAdapter;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RecommendAppInfo;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.IntentUtils;

/**
 * 推荐应用页面
 *
 *
 */
public class RecommendActivity extends BaseActivity {
	/**
	 * Index i here must line up with the i-th url segment and recommend[i], because getPackage
	 * uses one position for all three.
	 */
	private static final String[] packageNames = { "com.solvivo.app",
			"com.solvivo", "com.solvivo.travel", "com.solvivo.shequ",
			"com.solvivo.pinggu" };
	/**
	 * Five download addresses joined by ';'. split(";")[i] gives the address for tile i, and the
	 * text after its last '/' becomes the local file name.
	 */
	private static String url = "http://client.downloads.example/Home_4.1.4.apk;http://client.downloads.example/Agent_2.0.2.apk;http://client.downloads.example/Travel_1.4.0.apk;http://client.downloads.example/Community_1.0.0.apk;http://client.downloads.example/Estimate_1.0.1.apk";
	private RelativeLayout rl_solvivo;
	private RelativeLayout rl_agent;
	private RelativeLayout rl_youtx;
	private RelativeLayout rl_shequ;
	private RelativeLayout rl_pinggu;
	private ProgressDialog mDialog;
	private PackageManager mPackageManager;
	private String[] recommend = { "搜房", "搜房帮", "游天下-短租", "搜房社区生活", "搜房房产评估" };
	private Handler mHandler;
	/**
	 * Set in getPackage before initDownloadHandler runs, so the handler is built with the name of
	 * the file about to be downloaded.
	 */
	private String installFileName = "";
	/**
	 * Values of Message.what that downLoadWithHandlerFromUrl sends to the handler from
	 * IntentUtils.
	 */
	public static final int DOWNLOADING = 0;// 下载中
	public static final int DOWNLOADINTERRUPT = 1;// 下载中断
	public static final int DOWNLOADOVER = 2;// 下载结束
	public static final int DOWNLOADERROR = 3;// 下载失败
	private String recommendName = "";
	/**
	 * Static so the static download method can read it on its worker thread. It is reset to false
	 * before each download and set to true by the progress dialog's cancel listener.
	 */
	public static boolean isStop = false;
	private ListView lv_recommend_app;
	/**
	 * Backs the list view, and the item click reads appInfos.get(position), so it must keep the
	 * adapter's order.
	 */
	ArrayList<RecommendAppInfo> appInfos = new ArrayList<RecommendAppInfo>();
	RecommendAppAdapter<RecommendAppInfo> recommendAppAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_recommend);
		setTitle("推荐应用");
		initViews();
		if (appInfos != null) {
			appInfos.clear();
		}
		// Fetches the recommended list from endpoint "350.aspx" off the main thread; onPostExecute
		// fills the list.
		new RecommendAsy().execute("350.aspx");
		mPackageManager = getPackageManager();
	}

	private void initViews() {
		rl_solvivo = (RelativeLayout) findViewById(R.id.rl_solvivo);
		rl_agent = (RelativeLayout) findViewById(R.id.rl_agent);
		rl_youtx = (RelativeLayout) findViewById(R.id.rl_youtx);
		rl_shequ = (RelativeLayout) findViewById(R.id.rl_shequ);
		rl_pinggu = (RelativeLayout) findViewById(R.id.rl_pinggu);
		lv_recommend_app = (ListView) findViewById(R.id.lv_recommend_app);
		rl_solvivo.setOnClickListener(this);
		rl_agent.setOnClickListener(this);
		rl_youtx.setOnClickListener(this);
		rl_shequ.setOnClickListener(this);
		rl_pinggu.setOnClickListener(this);
		lv_recommend_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Opens the tapped entry's appurl with an ACTION_VIEW intent.
				RecommendAppInfo appInfo = appInfos.get(position);
				Uri uri = Uri.parse(appInfo.appurl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}

	class RecommendAsy extends
			AsyncTask<String, Void, QueryScoreResult<RecommendAppInfo>> {
		@Override
		protected void onPostExecute(
				QueryScoreResult<RecommendAppInfo> recommendAppResult) {
			super.onPostExecute(recommendAppResult);
			// Cleared before refilling so a repeated run does not duplicate entries. With a null
			// result or a null list, nothing is added and no adapter is set.
			if (appInfos != null)
				appInfos.clear();
			if (recommendAppResult != null
					&& recommendAppResult.getList() != null) {
				appInfos.addAll(recommendAppResult.getList());
				// The adapter wraps appInfos itself, so positions in the list match the item-click
				// lookup.
				recommendAppAdapter = new RecommendAppAdapter<RecommendAppInfo>(
						mContext, appInfos);
				lv_recommend_app.setAdapter(recommendAppAdapter);
			}
		}

		@Override
		protected QueryScoreResult<RecommendAppInfo> doInBackground(
				String... params) {
			// Stays null if the request or parsing throws, and onPostExecute treats null as no
			// data.
			QueryScoreResult<RecommendAppInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("os", "android");
				map.put("appname", "新房帮");
				// Sends os and appname as parameters to the endpoint in params[0] and parses each
				// "item" element of the XML reply into a RecommendAppInfo.
				result = (QueryScoreResult<RecommendAppInfo>) HttpApi
						.getQueryScoreResultByPullXml(params[0], map, "item",
								RecommendAppInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tile logs an analytics event and then passes its fixed index to getPackage.
		switch (v.getId()) {
		case R.id.rl_solvivo:
			Analytics.trackEvent("新房帮app-2.6.1-推荐应用", "点击", "搜房");
			getPackage(0);
			break;
		case R.id.rl_agent:
			Analytics.trackEvent("新房帮app-2.6.1-推荐应用", "点击", "搜房帮");
			getPackage(1);
			break;
		case R.id.rl_youtx:
			Analytics.trackEvent("新房帮app-2.6.1-推荐应用", "点击", "游天下");
			getPackage(2);
			break;
		case R.id.rl_shequ:
			Analytics.trackEvent("新房帮app-2.6.1-推荐应用", "点击", "搜房社区生活");
			getPackage(3);
			break;
		case R.id.rl_pinggu:
			Analytics.trackEvent("新房帮app-2.6.1-推荐应用", "点击", "搜房房产评估");
			getPackage(4);
			break;
		}
		// Every click also goes on to BaseActivity, including the tile clicks handled above.
		super.onClick(v);
	}

	/**
	 * 根据包名 获取包
	 *
	 */
	private void getPackage(final int position) {
		// An installed package is launched at once; otherwise the download path below is prepared.
		if (IntentUtils.isInstall(mContext, packageNames[position])) {
			// 已安装，直接启动
			Intent intent = mPackageManager
					.getLaunchIntentForPackage(RecommendActivity.packageNames[position]);
			startActivity(intent);
		} else {
			if (position == 3) {
				// Worked example: for a segment ending in "/Name.apk", lastIndexOf("/") + 1 points
				// just past the slash, so the substring is "Name.apk".
				installFileName = RecommendActivity.url.split(";")[position]
						.substring(RecommendActivity.url.split(";")[position]
								.lastIndexOf("/") + 1);
			} else {
				installFileName = RecommendActivity.url.split(";")[position]
						.substring(
								RecommendActivity.url.split(";")[position]
										.lastIndexOf("/") + 1).trim();
			}
			recommendName = recommend[position];
			// Target path in the app's private files directory, deleted first so the download
			// starts from an empty file.
			File apkfile = new File(mContext.getFilesDir() + "/"
					+ installFileName);
			if (apkfile.exists()) {
				apkfile.delete();
			}
			// 如果没有匹配项，则需要手动下载并安装：
			mDialog = getDownProgress(mContext, "软件下载", "正在下载" + recommendName
					+ "中，请稍后...", new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					mHandler = null;
					isStop = true;
				}
			});
			// Must run after mDialog and installFileName are assigned, because the handler is
			// built from both.
			initDownloadHandler();
			// Choice 0 downloads straight from the url list; choice 1 opens the market listing for
			// the package.
			new AlertDialog.Builder(mContext)
					.setTitle("提示信息")
					.setItems(new String[] { "从搜房下载", "从市场下载" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Reset before the thread starts so an earlier cancel does
										// not stop this download at its first chunk.
										isStop = false;
										mDialog.show();
										// Network I/O runs off the main thread. The thread uses
										// the handler that mHandler holds when the download call
										// is made.
										new Thread(new Runnable() {
											@Override
											public void run() {
												if (position == 3) {
													String urls[] = RecommendActivity.url
															.split(";");
													downLoadWithHandlerFromUrl(
															mContext,
															urls[position],
															urls[position]
																	.substring(urls[position]
																			.lastIndexOf("/") + 1),
															mHandler);
												} else {
													String urls[] = RecommendActivity.url
															.split(";");
													downLoadWithHandlerFromUrl(
															mContext,
															urls[position],
															urls[position]
																	.substring(urls[position]
																			.lastIndexOf("/") + 1),
															mHandler);
												}
											}
										}).start();
										break;
									case 1:
										// resolveActivity returning null means no installed app
										// handles market URIs, so a toast is shown instead of
										// calling startActivity.
										Uri uri = Uri
												.parse("market://details?id="
														+ RecommendActivity.packageNames[position]);
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										if (getPackageManager()
												.resolveActivity(it, 0) == null)
											Utils.toast(mContext, "打开市场失败");
										else
											startActivity(it);
										break;
									}
								}
							}).show();
		}
	}

	@SuppressWarnings("static-access")
	private void initDownloadHandler() {
		// What each message code does to the dialog and the file is decided by the handler
		// IntentUtils returns.
		mHandler = IntentUtils.getDownLoadHandler(mContext, installFileName,
				mDialog);
	}

	/**
	 * 创建显示下载进度的对话框
	 *
	 */
	public static ProgressDialog getDownProgress(Context context, String title,
			String message, DialogInterface.OnCancelListener onCancelListener) {
		// Horizontal and determinate with a maximum of 100, to match the percentage the download
		// puts under "len".
		ProgressDialog mdialog = new ProgressDialog(context);
		mdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mdialog.setTitle(title);
		mdialog.setMessage(message);
		mdialog.setIndeterminate(false);
		mdialog.setCancelable(true);
		mdialog.setOnCancelListener(onCancelListener);
		mdialog.setMax(100);
		return mdialog;
	}

	/**
	 * 通过网络从url下载文件
	 *
	 */
	public static void downLoadWithHandlerFromUrl(Context context, String url,
			String installFileName, Handler handler) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url.trim());
		URL urlCon;
		int downloadfilesize = 0;
		try {
			urlCon = new URL(url.trim());
			// The Content-Length comes from this response, while the bytes are read from
			// urlCon.openStream().
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = urlCon.openStream();
			// getContentLength gives -1 when the size is unknown. Then filesize is not positive,
			// and DOWNLOADOVER is sent without writing any file.
			int filesize = (int) entity.getContentLength();
			if (filesize > 0) {
				FileOutputStream os = context.openFileOutput(
						installFileName.trim(), 1);
				int len = -1;
				byte[] data = new byte[1024];
				// Reads 1024-byte chunks and checks isStop once per chunk.
				while ((len = is.read(data)) != -1) {
					if (!isStop) {
						os.write(data, 0, len);
						downloadfilesize += len;
						Message message = new Message();
						message.what = DOWNLOADING;
						Bundle bundle = new Bundle();
						// Integer percentage, for example 512000 of 1024000 bytes gives
						// 512000*100/1024000 = 50.
						bundle.putInt("len", downloadfilesize * 100 / filesize);
						message.setData(bundle);
						handler.sendMessage(message);
					} else {
						// On cancel the partial file is closed and kept, and DOWNLOADINTERRUPT is
						// sent; the next attempt in getPackage deletes it.
						os.close();
						Message message = new Message();
						message.what = DOWNLOADINTERRUPT;
						handler.sendMessage(message);
						return;
					}
				}
				os.close();
				Message message = new Message();
				message.what = DOWNLOADOVER;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = DOWNLOADOVER;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			// Any failure, whether a bad URL, a network error or a write error, ends in
			// DOWNLOADERROR.
			e.printStackTrace();
			Message message = new Message();
			message.what = DOWNLOADERROR;
			handler.sendMessage(message);
		}
	}
}
