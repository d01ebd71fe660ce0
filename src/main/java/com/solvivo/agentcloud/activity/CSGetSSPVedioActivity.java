/*
 * Shows a paged list of videos for the listing whose newcode arrives in the intent, and lets the
 * user play or pick one. GetSSPVedioListTask fetches 20 items per page and appends them to the
 * shared items list, which SSPShipinAdapter renders. The scroll listener asks for the next page
 * when the list is scrolled to the bottom and stops. Tapping a thumbnail saves that video's fields
 * and opens a popup. The popup listener then reads those fields, so a tap must come before either
 * button is handled: Play downloads the file and opens a player, while Pick returns the fields to
 * the caller and finishes.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.CSVedioItem;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *         房子视频列表
 */
public class CSGetSSPVedioActivity extends BaseActivity {
	/**
	 * Replaced by a new adapter after each successful page load.
	 */
	private SSPShipinAdapter adapter;
	private ListView lv_shipin;
	/**
	 * The thumbnail click handler writes the thumbnail URL, source URL and id of the last tapped
	 * video, and itemsOnClick reads them.
	 */
	private String newcode, shipinsuoluetuUrl, shipinUrl, VedioId;
	private RelativeLayout rl_error, rl_nodata, rl_shuju;
	/**
	 * Each loaded page is appended here, and the list is never cleared, so it holds every page
	 * fetched so far.
	 */
	private ArrayList<CSVedioItem> items = new ArrayList<CSVedioItem>();
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Sent as pageindex, starting at 1. It only advances after a non-null result, so a failed
	 * request retries the same page.
	 */
	private int currentPage = 1;
	private String VedioFilePath;// 选择返回到发布界面的视频地址
	/**
	 * Parsed from the tapped item's timelen, then passed to the player and returned to the caller
	 * on pick.
	 */
	public int videoTime;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cs_get_ssp_shipin_images);
		// 获取房源id
		newcode = getIntent().getStringExtra("newcode");
		// 获取房源名字
		String projname = getIntent().getStringExtra("projname");

		lv_shipin = (ListView) findViewById(R.id.lv_ssp_shipin);

		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		rl_shuju = (RelativeLayout) findViewById(R.id.rl_shuju);

		// Titles longer than 8 characters are cut to their first 8 plus "...", so a 10-character
		// name shows as 8 characters and an ellipsis. With an empty name, no title is set.
		if (!StringUtils.isNullOrEmpty(projname)) {
			if (projname.length() > 8) {
				projname = projname.substring(0, 8) + "...";
				setTitle(projname);
			} else {
				setTitle(projname);
			}
		}

		UtilsLog.i("info", "onCreateonCreateonCreate");
		lv_shipin.setOnScrollListener(new SSPVedioScrollListener());

		// Loads the first page as soon as the screen is created.
		new GetSSPVedioListTask().execute();

		// The error layout works as a retry button and requests currentPage again, which stayed
		// the same after the failure.
		rl_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetSSPVedioListTask().execute();
			}
		});
	}

	/**
	 * 按下返回键时 销毁此界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller gets no video data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-录入房源-调取随手拍视频页");
	}

	/**
	 * Requests the page in currentPage, which the last successful load already advanced.
	 */
	void loadData() {

		new GetSSPVedioListTask().execute();

	}

	int lastItem;
	boolean isLastRow = false;
	boolean isLoading = false;
	/**
	 * The server's count field, kept from the last result that parsed. It stays 0 if the count
	 * never parses.
	 */
	private int Total = 0;

	/**
	 * app ListView 设置 滚动监听，用于判断是否在最后一行
	 */
	public final class SSPVedioScrollListener implements
			android.widget.AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Loads more only when the bottom was reached and scrolling has stopped. For example,
			// with Total 45 and 20 rows shown, page 2 is fetched. With Total 0, the toast appears
			// instead.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				if (lv_shipin.getCount() < Total) {
					isLoading = true;
					loadData();
					// Cleared so another idle state won't load again until onScroll reaches the
					// bottom again. In the toast branch it stays true, so each later idle shows
					// the toast again.
					isLastRow = false;
				} else {
					Utils.toast(mContext, "数据已经加载完毕");
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
			// Set when the last visible position reaches the item count. It is only cleared in
			// onScrollStateChanged after a load.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}

		}

	}

	/**
	 * Caches a row's child views on the recycled view so findViewById runs once per inflated row.
	 */
	class VedioHolder {
		public TextView tv_Calendar, tv_beizhu;
		public RemoteImageView iv_item;
	}

	class SSPShipinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public CSVedioItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VedioHolder holder = null;
			// A new row is inflated only when the ListView has no recycled view to offer.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cs_get_images_shipin_item, null);
				holder = new VedioHolder();
				holder.tv_beizhu = (TextView) convertView
						.findViewById(R.id.tv_ssp_beizhu);
				holder.tv_Calendar = (TextView) convertView
						.findViewById(R.id.tv_ssp_Calendar);
				holder.iv_item = (RemoteImageView) convertView
						.findViewById(R.id.iv_cs_ssp_shipin_suolue);
				convertView.setTag(holder);
			} else {
				holder = (VedioHolder) convertView.getTag();
			}

			final CSVedioItem mCsVedioItem = items.get(position);

			UtilsLog.i("info",
					"mCsVedioItem.addedtime==" + mCsVedioItem.addedtime);
			if (!StringUtils.isNullOrEmpty(mCsVedioItem.addedtime)) {
				UtilsLog.i("info", "mCsVedioItem.addedtime12132321==="
						+ mCsVedioItem.addedtime);
				holder.tv_Calendar.setText(mCsVedioItem.addedtime);
			}

			UtilsLog.i("info",
					"mCsVedioItem.description===" + mCsVedioItem.description);
			if (!StringUtils.isNullOrEmpty(mCsVedioItem.description)) {
				holder.tv_beizhu.setText(mCsVedioItem.description);
			}

			if (!StringUtils.isNullOrEmpty(mCsVedioItem.vimageurl)) {
				UtilsLog.i("info", mCsVedioItem.vimageurl);
				LoaderImageExpandUtil.displayImage(mCsVedioItem.vimageurl,
						holder.iv_item, R.drawable.gridview_item_bg);
			}

			// 视频缩略图监听事件。弹出菜单提示播放、选取
			holder.iv_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops the cached download path when a different video is tapped, so Pick
					// can't return another video's file. Tapping the same video again keeps the
					// path.
					if (VedioId == null || !VedioId.equals(mCsVedioItem.videoid)) {
						VedioFilePath = null;
					}
					shipinUrl = mCsVedioItem.sourcefile;
					shipinsuoluetuUrl = mCsVedioItem.vimageurl;
					VedioId = mCsVedioItem.videoid;

					videoTime = Integer.parseInt(mCsVedioItem.timelen);

					UtilsLog.i("info", "shipinUrl===" + shipinUrl);
					// 实例化弹出窗口
					bottomPopWindow = new MiddlePopWindow(
							CSGetSSPVedioActivity.this, 1, itemsOnClick, "播放",
							"选取");
					// 显示窗口
					bottomPopWindow.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);

				}
			});
			return convertView;
		}

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is closed first, whichever button was pressed.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				// 播放视频
				if (!StringUtils.isNullOrEmpty(shipinUrl)) {

					// 下载视频的时候 显示进度 dialog
					final Dialog mProcessDialog = Utils.showProcessDialog(
							mContext, "正在下载视频");
					SSPFilePostDown myTask;
					mProcessDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {

								}
							});

					// The destination is the cache video directory plus the file name the cache
					// manager creates.
					String file = ChatFileCacheManager.getInstance()
							.getVideoPath()
							+ File.separator
							+ ChatFileCacheManager.getInstance()
									.createVideoFile();
					myTask = new SSPFilePostDown(new FileBackDataI() {
						@Override
						public void onPostBack(String data, boolean isSuccess,
								Object object) {
							if (isSuccess) {
								mProcessDialog.dismiss();

								// Storing the path here is what lets a later Pick return it with
								// code 111.
								VedioFilePath = data;
								UtilsLog.i("info", "videoTime==22222222222222="
										+ videoTime + "====VedioFilePath=="
										+ VedioFilePath);
								Intent intentPaly = new Intent(
										CSGetSSPVedioActivity.this,
										CSInputVideoPlayActivity.class);
								intentPaly.putExtra("videoFileName",
										VedioFilePath);
								intentPaly.putExtra("videoTime",
										videoTime);
								startActivity(intentPaly);

							} else {
								Utils.toast(CSGetSSPVedioActivity.this,
										"下载失败");
								mProcessDialog.dismiss();
							}
						}

					}, null, null);

					// Runs on the thread pool executor, so the download is not queued behind other
					// AsyncTasks on the default serial executor.
					myTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl, file);
				}

				break;
			case R.id.btn_cs_pick_video:
				// 选取
				Intent intent = new Intent();
				// VedioFilePath is set only after a successful download in the play branch.
				// Picking without playing first therefore returns code 222 and no local path.
				// Picking after playing the same video returns 111 and the downloaded file.
				if (!StringUtils.isNullOrEmpty(VedioFilePath)) {
					intent.putExtra("SSPVedioFilePath", VedioFilePath);
					intent.putExtra("SSPVedioFilePathID", 111);
				} else {
					intent.putExtra("SSPVedioFilePathID", 222);
				}
				// The remote URL, thumbnail URL, id and duration are returned in both cases, so
				// the caller has them even without a local file.
				intent.putExtra("shipinsuoluetuUrl", shipinsuoluetuUrl);
				intent.putExtra("shipinUrl", shipinUrl);
				intent.putExtra("VedioId", VedioId);
				intent.putExtra("videoTime", videoTime);

				// 设置结果
				setResult(1, intent);

				// 结束本Activity；
				finish();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches one page of videos and updates the list and the data, empty and error layouts.
	 */
	class GetSSPVedioListTask extends
			AsyncTask<Void, Void, QueryResult<CSVedioItem>> {

		public Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is only shown while the activity is not finishing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						// Closing the dialog cancels the task. After a normal finish the dismiss
						// in onPostExecute also calls cancel, which has no effect on a task that
						// has already completed.
						@Override
						public void onDismiss(DialogInterface arg0) {
							// 关闭对话框时取消任务
							cancel(true);
						}
					});
		}

		/**
		 * 如果异步任务被中断时执行如下操作
		 */
		@Override
		protected void onCancelled() {
			// A cancelled load dismisses the dialog and closes the whole screen.
			super.onCancelled();
			mProcessDialog.dismiss();
			finish();
		}

		@Override
		protected QueryResult<CSVedioItem> doInBackground(Void... params) {

			// Request fields: message name, page size 20, page index, listing newcode, sort 0, and
			// the current agent's id and city.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getNewcodeVideos");
			UtilsLog.i("info",
					"GetSSPImagesListTaskGetSSPImagesListTaskGetSSPImagesListTask");
			pairs.put("pagesize", "20");
			pairs.put("pageindex", "" + currentPage);
			pairs.put("newcode", newcode);
			pairs.put("sort", "0");
			pairs.put("videoeditor", AgentApp.getSelf().getUserInfo().agentid);
			pairs.put("city", AgentApp.getSelf().getUserInfo().city);
			QueryResult<CSVedioItem> VedioResult = null;
			// Any exception, including a parse failure, becomes a null result, which onPostExecute
			// shows as the error layout.
			try {
				VedioResult = AgentApi.getQueryResultByPullXml(pairs, "video",
						CSVedioItem.class);
				UtilsLog.i("info", "aa===" + VedioResult.result);
			} catch (Exception e) {
				UtilsLog.i("info", "55555555555" + e);
				VedioResult = null;
			}

			return VedioResult;
		}

		@Override
		protected void onPostExecute(QueryResult<CSVedioItem> result) {
			super.onPostExecute(result);

			if (isCancelled()) {
				if (items.size() == 0) {
					rl_shuju.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
				}

			} else {
				mProcessDialog.dismiss();
				UtilsLog.i("info", "result==" + result);
				if (null != result) {
					try {
						// If count doesn't parse, Total keeps its previous value.
						Total = Integer.parseInt(result.count);
					} catch (Exception e) {
					}

					// Only a non-empty page is appended to the list.
					if ((result.getList() != null && result.getList().size() != 0)) {

						items.addAll(result.getList());

					}

					UtilsLog.i("info", items.size() + "====items.size()");
					// The page index advances even when the page was empty.
					currentPage++;
					// Rebinds the list to the full accumulated items instead of notifying the
					// existing adapter.
					adapter = new SSPShipinAdapter();
					lv_shipin.setAdapter(adapter);

					// Exactly one of the three layouts is shown: no-data when nothing has loaded,
					// otherwise the list.
					if (items.size() == 0) {
						rl_shuju.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
						rl_error.setVisibility(View.GONE);
					} else {
						rl_shuju.setVisibility(View.VISIBLE);
						rl_nodata.setVisibility(View.GONE);
						rl_error.setVisibility(View.GONE);
					}
				} else {

					// A null result shows the error layout, and tapping it retries the same page.
					rl_error.setVisibility(View.VISIBLE);
					rl_shuju.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				}
			}
		}
	}

}
