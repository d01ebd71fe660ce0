/*
 * Shows the signed-in user's posts as a list that loads one page of twenty rows at a time from the
 * server. onCreate builds the views and starts the first DoufangMySelfListTask. Each task posts a
 * request for the page in pageIndex, appends the returned rows to the list the adapter shares, and
 * then moves pageIndex forward. The scroll listener starts the next task when the list is idle at
 * its last row and fewer rows have been requested than the server's total. Each row has a grid of
 * media: tapping an image opens a viewer, and tapping a video downloads it into the chat video
 * cache and then plays it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.json.DouFangMediaDetailVosEntity;
import com.solvivo.agentcloud.entity.json.DoufangListDataEntity;
import com.solvivo.agentcloud.entity.json.DoufangListRoot;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.utils.JsonUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoufangShowListActivity extends BaseActivity {
	/**
	 * The adapter holds this same list object, so rows appended here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<DoufangListDataEntity> list = new ArrayList<DoufangListDataEntity>();
	/**
	 * onScroll writes this flag and onScrollStateChanged reads it.
	 */
	private Boolean isLastRow = false;
	private DoufangListAdapter listAdapter;
	private ListView mListView;
	private LinearLayout ll_no_data, ll_report_error, ll_send_content;
	/**
	 * Total row count reported by the server. It stays 0 until a response carries totalCount, and
	 * until then scrolling loads no further pages.
	 */
	private int count;
	private boolean isLoading = false;
	private OnScrollListener onScrollListener;
	/**
	 * The next page to request, counted from 1. It only advances after a successful page that has
	 * rows.
	 */
	private int pageIndex = 1;
	private ImageView iv_close_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.doufang_showlist);
		initView();
		registerListener();
	}

	private void initView() {
		setTitle("发布记录");
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_send_content = (LinearLayout) findViewById(R.id.ll_send_content);
		ll_send_content.setVisibility(View.VISIBLE);
		iv_close_send = (ImageView) findViewById(R.id.iv_close_send);
		mListView = (ListView) findViewById(R.id.lv_doufang);
		listAdapter = new DoufangListAdapter(this, list);
		mListView.setAdapter(listAdapter);
		onScrollListener = new OnScrollListener();
		mListView.setOnScrollListener(onScrollListener);
		new DoufangMySelfListTask().execute();
	}

	private void registerListener() {
		ll_report_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current pageIndex, which a failed request leaves unchanged.
				new DoufangMySelfListTask().execute();
			}
		});
		iv_close_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// initView sets the banner visible again, so it reappears whenever the activity is
				// created again.
				ll_send_content.setVisibility(View.GONE);
			}
		});
	}

	// 我的豆访接口
	private class DoufangMySelfListTask extends
			AsyncTask<Void, Void, DoufangListRoot> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载,请稍后...");
				// If the dialog is dismissed, including by the user backing out, the task is
				// cancelled.
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
							}
						});
			}
			super.onPreExecute();
		}

		@Override
		protected DoufangListRoot doInBackground(Void... params) {
			DoufangListRoot json = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// pageSize must stay equal to the 20 used in the scroll check, or paging will stop
				// early or ask for pages past the end.
				pairs.put("messagename", "jjy_GetDouFangByMySelfList");
				pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
				pairs.put("sfyt", mApp.getUserInfo().sfyt);
				pairs.put("pageIndex", pageIndex + "");
				pairs.put("pageSize", "20");
				String s = AgentApi.getStringPost(pairs);
				json = JsonUtils.getJson(s, DoufangListRoot.class);
			} catch (Exception e) {
				// Any failure in the request or the parse leaves json null, and onPostExecute then
				// shows the retry view.
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(DoufangListRoot result) {
			super.onPostExecute(result);
			// The dialog is only dismissed while the activity is still showing and not finishing.
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& DoufangShowListActivity.this != null
					&& !DoufangShowListActivity.this.isFinishing())
				mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.code)) {
					mListView.setVisibility(View.VISIBLE);
					ll_report_error.setVisibility(View.GONE);
					// totalCount must be a decimal integer string, because Integer.parseInt runs
					// here on the UI thread.
					if (!StringUtils.isNullOrEmpty(result.totalCount))
						count = Integer.parseInt(result.totalCount);
					// An empty page shows the no-data view and hides the list, even when earlier
					// pages have already loaded rows.
					if (result.data.size() != 0) {
						ll_no_data.setVisibility(View.GONE);
						// The list is cleared only for page 1, so a repeated first-page load does
						// not duplicate rows.
						if (pageIndex == 1)
							list.clear();
						for (int i = 0; i < result.data.size(); i++) {
							list.add(result.data.get(i));
						}
						listAdapter.notifyDataSetChanged();
						// Example with count 45: after page 1, pageIndex is 2 and 20 < 45 loads
						// page 2. Then pageIndex is 3 and 40 < 45 loads page 3. Then pageIndex is
						// 4 and 60 < 45 fails, so loading stops.
						pageIndex++;
					} else {
						ll_no_data.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} else if ("0".equals(result.code)) {
					ll_no_data.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					// Any other code only shows the server's message and leaves the views as they
					// are.
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result means the request or the parse failed, so the tap-to-retry view is
				// shown.
				ll_report_error.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	// 监听listview滚动的事件
	class OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// (pageIndex - 1) * 20 is the number of rows requested so far. Another page is fetched
			// only while that number is below count.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && (pageIndex - 1) * 20 < count) {
				// This task runs on the thread pool executor, while the tasks started from
				// initView and retry use the default execute.
				new DoufangMySelfListTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// This is also true when every row fits on screen, including an empty list.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	private class DoufangListAdapter extends BaseAdapter {
		private Context mContext;
		private List<DoufangListDataEntity> mList;

		public DoufangListAdapter(Context mContext,
				List<DoufangListDataEntity> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.doufang_list_item, null);
				holder = new ViewHolder();
				holder.tv_year_month_day = (TextView) convertView
						.findViewById(R.id.tv_year_month_day);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_fangname = (TextView) convertView
						.findViewById(R.id.tv_fangname);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.iv_state);
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.mygridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DoufangListDataEntity info = mList.get(position);
			holder.tv_content.setText(info.content);
			holder.tv_fangname.setText(info.projname);
			holder.tv_year_month_day.setText(info.date);
			holder.tv_time.setText(info.time);

			// The grid gets a new adapter on every bind, because a recycled row may have shown
			// another post's media.
			List<DouFangMediaDetailVosEntity> mediaList = new ArrayList<DouFangMediaDetailVosEntity>();
			mediaList = info.douFangMediaDetailVos;
			holder.gridView.setAdapter(new DoufangGridViewAdapter(mContext,
					mediaList));

			return convertView;
		}

		class ViewHolder {
			TextView tv_year_month_day, tv_time, tv_content, tv_fangname;
			ImageView iv_state;
			MyGridView gridView;
		}
	}

	private class DoufangGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<DouFangMediaDetailVosEntity> mList;

		public DoufangGridViewAdapter(Context mContext,
				List<DouFangMediaDetailVosEntity> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.doufang_gridview_item, null);
				holder = new ViewHolder2();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.iv_video = (ImageView) convertView
						.findViewById(R.id.iv_video);
				holder.rl_video_pic = (RelativeLayout) convertView
						.findViewById(R.id.rl_video_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			final DouFangMediaDetailVosEntity info = mList.get(position);
			// Type "1" loads url into the plain image view. Type "2" shows the video container and
			// loads videoImgurl as its thumbnail. Any other value changes neither view, so a
			// recycled cell keeps what it showed before.
			if ("1".equals(info.mediaType)) {
				holder.rl_video_pic.setVisibility(View.GONE);
				holder.iv.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(info.url)
						.placeholder(R.drawable.doufang_laoding_error)
						.into(holder.iv);
			} else if ("2".equals(info.mediaType)) {
				holder.rl_video_pic.setVisibility(View.VISIBLE);
				holder.iv.setVisibility(View.GONE);
				Glide.with(mContext).load(info.videoImgurl)
						.placeholder(R.drawable.doufang_laoding_error)
						.into(holder.iv_video);
			}

			// The listener is set again on every bind so that it captures this cell's info and not
			// a recycled one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(info.mediaType)) {
						Intent intent = new Intent(mContext,
								ShowBigPicActivity.class);
						intent.putExtra("path", info.url);
						startActivity(intent);
					} else if ("2".equals(info.mediaType)) {
						// The callback dismisses this dialog whether the download succeeds or
						// fails.
						final Dialog mProcessDialog = Utils.showProcessDialog(
								mContext, "正在下载视频");
						// The target path is the cache's video directory, then the separator, then
						// a new name from createVideoFile.
						String videoFileName = ChatFileCacheManager
								.getInstance().getVideoPath()
								+ File.separator
								+ ChatFileCacheManager.getInstance()
										.createVideoFile();
						new SSPFilePostDown(new FileBackDataI() {
							@Override
							public void onPostBack(String data, boolean flag,
									Object e) {
								// On success, data is passed to the player as the videoFileName
								// extra.
								if (flag) {
									mProcessDialog.dismiss();
									Intent intentPaly = new Intent(
											DoufangShowListActivity.this,
											CSInputVideoPlayActivity.class);
									intentPaly
											.putExtra("videoFileName", data);
									startActivity(intentPaly);
								} else {
									Utils.toast(DoufangShowListActivity.this,
											"下载失败");
									mProcessDialog.dismiss();
								}
							}
						}, null, null)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										info.url, videoFileName);
					}
				}
			});
			return convertView;
		}

		class ViewHolder2 {
			public ImageView iv, iv_video;
			public RelativeLayout rl_video_pic;
		}
	}
}
