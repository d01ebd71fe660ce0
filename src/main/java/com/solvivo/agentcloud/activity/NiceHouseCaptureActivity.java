/*
 * Lists the user's own house videos in a grid, 20 per page, and plays one when it is tapped.
 * getData cancels any running GetVideoListAsycnTask and starts a new one for currentPage;
 * onPostExecute either replaces videoList and binds a new adapter, or appends when isAdditional is
 * set. AutoLoadListener drives paging: when scrolling stops on the last row and fewer than
 * totalNum items are loaded, it advances currentPage, sets isAdditional and calls getData through
 * AutoLoadCallBack. A tapped item plays from its cached copy if there is one; otherwise it is
 * downloaded to the cache path first. A successful return from the add-video screen reloads from
 * page 1.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.NiceHouseVideo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NiceHouseCaptureActivity extends BaseActivity implements View.OnClickListener {

	private View mLl_header_right;
	/** 右上角添加视频图标 */
	private ImageView mIv_sfbzf_intro;
	private TextView mTv_header_right;
	private GridView mGv_video_list;
	private LinearLayout mLl_error, mLl_nodata;

	private Dialog dialog;
	/** 添加视频 */
	private static final int ADD_VIDEO = 200;
	private VideoListAdapter adapter;
	/** 数据来源类 */
	private QueryResult<NiceHouseVideo> queryResult;
	/** 数据源 */
	private List<NiceHouseVideo> videoList = new ArrayList<NiceHouseVideo>();
	/**
	 * Kept so that getData can cancel an unfinished request before issuing another.
	 */
	private GetVideoListAsycnTask mVideoListAsycnTask;
	/** 是否滑动到最后一行 */
	private Boolean isLastRow = false;
	/**
	 * Total record count reported by the server; paging stops once the adapter holds this many
	 * items.
	 */
	private int totalNum = 0;
	/** 是否正在加载 */
	private boolean isLoading = false;
	/** 当前页 */
	private int currentPage = 1;
	/** 是否为动态加载 */
	private boolean isAdditional = false;

	/**
	 * Lets AutoLoadListener trigger a page load without calling the activity's getData directly.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute() {
			getData();
		}
	};

	/**
	 * These hold the most recently tapped item's values; the download callback reads videoTime and
	 * writes shipinPath when it completes.
	 */
	private String videoTime;
	private String shipinPath;
	private String sourceFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_nice_house_caputure);
		setTitle("好房拍视频");
		initViews();
		registerListeners();
		getData();
	};

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-好房拍");
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-好房拍", "点击", "好房拍添加视频页");
		Intent addVideo = new Intent(this, AddNiceHouseVideoActivity.class);
		// The outcome comes back in onActivityResult under the ADD_VIDEO request code.
		startActivityForResult(addVideo, ADD_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_VIDEO:
			if (resultCode == RESULT_OK) {
				// Page 1 is requested again; with isAdditional unset, onPostExecute replaces the
				// whole list instead of appending.
				currentPage = 1;
				getData();
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 初始化View
	 * */
	private void initViews() {
		mIv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);

		mLl_header_right = findViewById(R.id.ll_header_right);
		mTv_header_right = (TextView) findViewById(R.id.tv_header_right);
		mLl_header_right.setVisibility(View.VISIBLE);
		mTv_header_right.setVisibility(View.GONE);
		mIv_sfbzf_intro.setVisibility(View.VISIBLE);
		// The header icon is forced to a 20dp square, converted to pixels for the screen density;
		// the cast requires the icon's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIv_sfbzf_intro.getLayoutParams();
		lp.width = Utils.dip2px(mContext, 20);
		lp.height = Utils.dip2px(mContext, 20);
		mIv_sfbzf_intro.setLayoutParams(lp);
		mIv_sfbzf_intro.setImageResource(R.drawable.per_declare_add);
		mGv_video_list = (GridView) findViewById(R.id.gv_video_list);
		mLl_error = (LinearLayout) findViewById(R.id.ll_videolist_error);
		// The error view starts hidden and unclickable; it becomes the retry target only after a
		// failed load.
		mLl_error.setVisibility(View.GONE);
		mLl_error.setClickable(false);
		mGv_video_list.setVisibility(View.VISIBLE);
		mLl_nodata = (LinearLayout) findViewById(R.id.ll_videolist_nodata);
		mLl_nodata.setVisibility(View.GONE);
	}

	/**
	 * 注册监听
	 */
	private void registerListeners() {
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		mLl_error.setOnClickListener(this);
		mGv_video_list.setOnScrollListener(autoLoadListener);
		mGv_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The cache path is derived from the item's source address, so the same video
				// always maps to the same file. A null sourcefile gives a null path, which
				// isVideoExists rejects, and the empty check below then skips the download.
				sourceFile = videoList.get(position).sourcefile;
				videoTime = videoList.get(position).timelen;
				final String file = sourceFile == null ? null : getFilenameForKey(sourceFile);
				UtilsLog.i("NiceHouseCaptureActivity---生成的路径", file);
				if (isVideoExists(file)) {
					final Intent intentPaly = new Intent(NiceHouseCaptureActivity.this, CSInputVideoPlayActivity.class);
					intentPaly.putExtra("videoFileName", file);
					intentPaly.putExtra("videoTime", videoTime);
					startActivity(intentPaly);
				} else {
					if (!StringUtils.isNullOrEmpty(sourceFile)) {
						final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
						mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
						// SSPFilePostDown receives the remote address and the target cache path.
						// On success, backString is the saved file path, and that path is played;
						// both outcomes dismiss the progress dialog.
						new SSPFilePostDown(new FileBackDataI() {
							@Override
							public void onPostBack(String backString, boolean isSuccess, Object obj) {
								if (isSuccess){
									mProcessDialog.dismiss();
									shipinPath = backString;
									Intent intentPaly = new Intent(NiceHouseCaptureActivity.this, CSInputVideoPlayActivity.class);
									intentPaly.putExtra("videoFileName", shipinPath);
									UtilsLog.i("NiceHouseCaptureActivity---下载的视频路径", shipinPath);
									intentPaly.putExtra("videoTime", videoTime);
									startActivity(intentPaly);
								}else{
									Utils.toast(NiceHouseCaptureActivity.this, "下载失败");
									mProcessDialog.dismiss();
								}
							}
						}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceFile, file);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_videolist_error:
			getData();
			break;
		default:
			break;
		}
	}

	/** 由视频地址生成本地缓存文件路径 */
	private String getFilenameForKey(String key) {
		// Splits the key at half its length and joins the decimal hashCode of each half. Example:
		// "abcd" splits into "ab" (3105) and "cd" (3169), giving "31053169video.mp4" in the video
		// cache folder. For odd lengths the second half is longer, and a negative hash keeps its
		// minus sign.
		String fileDirectory = ChatFileCacheManager.getInstance().getVideoPath()+ File.separator;
		int type = new String(key).length() / 2;
		String localFilename = String.valueOf(new String(key).substring(0, type).hashCode());
		localFilename += String.valueOf(new String(key).substring(type).hashCode());
		String video = fileDirectory + localFilename + "video.mp4";
		return video;
	}

	/**
	 * Returns false for a null or empty path and for any error while checking, so the caller falls
	 * through to the download branch.
	 */
	public boolean isVideoExists(String video) {
		boolean isExists = false;
		try {
			if (!StringUtils.isNullOrEmpty(video)) {
				File file = new File(video);
				if (file.exists()) {
					isExists = true;
				}
			}
		} catch (Exception e) {
			UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
		}
		return isExists;
	}

	/** 滑动监听 */
	public class AutoLoadListener implements AbsListView.OnScrollListener {

		private AutoLoadCallBack mCallback;

		public AutoLoadListener(AutoLoadCallBack callback) {
			mCallback = callback;
		}

		/**
		 * The next page loads only when scrolling has come to rest on the last row, no request is
		 * in flight, and fewer items are shown than totalNum. Example with totalNum 45: counts of
		 * 20 and 40 trigger pages 2 and 3, and at 45 nothing more is requested.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				if (adapter.getCount() < totalNum) {
					currentPage++;
					isAdditional = true;
					mCallback.execute();
				}
			}
		}

		/**
		 * Records whether the final item is visible. Because totalItemCount must be above zero,
		 * isLastRow is true only once the grid holds items, so the adapter exists when
		 * onScrollStateChanged reads it.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}
		}
	}

	/**
	 * Single-method hook that AutoLoadListener calls to fetch the next page.
	 */
	public interface AutoLoadCallBack {
		void execute();
	}

	/** 视频列表适配器 */
	class VideoListAdapter extends BaseAdapter {

		/**
		 * Every method reads the videoList field at call time, so the adapter follows whichever
		 * list object the field currently holds.
		 */
		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View holder pattern: the child views are looked up once per inflated row and reused
			// whenever convertView is recycled.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.nicevideolist_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.iv_videoitem_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.iv_videoitem_time);
				holder.iv_videosl = (RemoteImageView) convertView.findViewById(R.id.iv_videoitem_sl);
				holder.tv_location = (TextView) convertView.findViewById(R.id.tv_videoitem_location);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NiceHouseVideo video = videoList.get(position);
			holder.tv_title.setText(video.name);
			holder.tv_time.setText(video.publishdatetime);
			if (!StringUtils.isNullOrEmpty(video.description)) {
				holder.tv_location.setText(video.description);
			} else {
				holder.tv_location.setText("暂无地理位置");
			}
			ImageUtils.setRoundedImage(video.imagesrc, 0, 0, R.drawable.window_bg3, holder.iv_videosl);

			return convertView;
		}

		class Holder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_location;
			RemoteImageView iv_videosl;
		}
	}

	/***
	 * 获取视频列表
	 */
	private void getData() {
		// A running task is cancelled before the new one starts. Cancelling makes it end in
		// onCancelled rather than onPostExecute, so its stale page is never applied.
		if (mVideoListAsycnTask != null && mVideoListAsycnTask.getStatus() == AsyncTask.Status.RUNNING) {
			mVideoListAsycnTask.cancel(true);
		}
		mVideoListAsycnTask = new GetVideoListAsycnTask();
		mVideoListAsycnTask.execute();
	}

	/** 获取视频列表数据 */
	public class GetVideoListAsycnTask extends AsyncTask<Void, Void, QueryResult<NiceHouseVideo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLl_error.setVisibility(View.GONE);
			mLl_error.setClickable(false);
			mLl_nodata.setVisibility(View.GONE);
			// isLoading is set only when the dialog is shown, and it is cleared by that
			// dialog's dismissal in onPostExecute or when the task is cancelled.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(NiceHouseCaptureActivity.this, "正在加载...");
				isLoading = true;
			}
			// Dismissing the progress dialog, for example with the back key, cancels this task.
			if (dialog != null) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						GetVideoListAsycnTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<NiceHouseVideo> doInBackground(Void... params) {
			QueryResult<NiceHouseVideo> list = null;
			Map<String, String> pairs = new HashMap<String, String>();
			try {
				pairs.put("messagename", "getvideosbyuserid");
				// Requests page currentPage with a fixed page size of 20. Any exception, including
				// a parse failure, yields null and leads to the network-error branch.
				pairs.put("userid", mApp.getUserInfo().userid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("curpage", currentPage + "");
				pairs.put("pagerecord", "20");
				list = AgentApi.getQueryResultByPullXml(pairs, "video", NiceHouseVideo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			isLoading = false;
		}

		@Override
		protected void onPostExecute(QueryResult<NiceHouseVideo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				isLoading = false;
			}
			if (result != null) {
				// An empty count leaves totalNum at its previous value.
				if (!StringUtils.isNullOrEmpty(result.count)) {
					totalNum = Integer.valueOf(result.count);
				}
				// Content is shown only when a list came back and the total is positive; otherwise
				// the no-data view appears while the grid stays visible.
				if (result.getList() != null && totalNum > 0) {
					List<NiceHouseVideo> list = result.getList();
					mLl_error.setVisibility(View.GONE);
					mLl_nodata.setVisibility(View.GONE);
					mLl_error.setClickable(false);
					mGv_video_list.setVisibility(View.VISIBLE);
					if (isAdditional) {
						// Nothing is appended when every returned item already appears in
						// videoList, as judged by NiceHouseVideo's equals.
						if (!videoList.containsAll(list)) {
							videoList.addAll(list);
						}
						isAdditional = false;
						adapter.notifyDataSetChanged();
					} else {
						// A first page or a reload replaces the list object and binds a fresh
						// adapter, discarding any earlier pages.
						videoList = list;
						adapter = new VideoListAdapter();
						mGv_video_list.setAdapter(adapter);
					}
				} else {
					mLl_error.setVisibility(View.GONE);
					mLl_error.setClickable(false);
					mLl_nodata.setVisibility(View.VISIBLE);
					mGv_video_list.setVisibility(View.VISIBLE);
				}
			} else {
				// A null result means the request failed. The grid is hidden and the error view
				// becomes clickable, so onClick can retry.
				Utils.toast(NiceHouseCaptureActivity.this, "网络连接异常，请检查网络！");
				mLl_error.setVisibility(View.VISIBLE);
				mLl_error.setClickable(true);
				mLl_nodata.setVisibility(View.GONE);
				mGv_video_list.setVisibility(View.GONE);
			}
		}
	}

}
