/*
 * Lets the user pick up to six images or one video from the device's media store and returns the
 * choice to the caller in a result intent. On each resume, a scan thread with its own Looper
 * queries the media store and hands each row to a thread pool. The pool checks the file on disk
 * and reports back to the scan thread's handler, which groups files into folders by bucket name.
 * After every 30 finished files, and once at the end, that handler posts a folder list to a
 * main-thread handler, which refreshes both adapters and the visible view. onPause shuts the pool
 * down, which stops the scan, and selection state lives in each AlbumFile's checked flag plus
 * count and checkedVideoPosition.
 */
package com.calderel.zxchat.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.AlbumFileAdapter;
import com.calderel.zxchat.adapter.AlbumFolderAdapter;
import com.calderel.zxchat.entity.AlbumFile;
import com.calderel.zxchat.entity.AlbumFolder;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatSelectAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final int TYPE_PIC = 0;
	public static final int TYPE_VIDEO = 1;

	/**
	 * The three view states. current starts at -1, which equals STATE_NODATA, and toAlbum, toFiles
	 * and showNoData each set it.
	 */
	private static final int STATE_ALBUM = 0, STATE_Files = 1, STATE_NODATA = -1;

	ListView lv_select_album;
	GridView gv_select_pic;

	RelativeLayout rl_select_photo;
	RelativeLayout rl_nodata;
	Button btn_sure;

	/**
	 * Backs fileAdapter, so it is cleared and refilled in place rather than replaced; it holds the
	 * files of the folder being shown.
	 */
	ArrayList<AlbumFile> files = new ArrayList<AlbumFile>();
	/**
	 * Backs folderAdapter; once filled, index 0 is always the all-files folder built by
	 * GetAlbumTask.
	 */
	ArrayList<AlbumFolder> folders = new ArrayList<AlbumFolder>();

	AlbumFolderAdapter folderAdapter;
	AlbumFileAdapter fileAdapter;

	TextView tv_nodata, tv_num_des;
	/**
	 * The most items that can be checked: initView sets it to 6 for pictures and 1 for video.
	 */
	private int SUM_NUM = 6;
	/**
	 * The loaded handler only switches to the file grid when this is -1 or STATE_Files, so a user
	 * who went back to the album list stays there while later lists arrive.
	 */
	private int current = -1;
	/**
	 * Number of checked pictures in files, kept between 0 and SUM_NUM by onItemClick.
	 */
	private int count = 0;
	ExecutorService cachedThreadPool;
	private int type = TYPE_PIC;
	/**
	 * Index in files of the one checked video, or -1; the confirm button reads it to build the
	 * video result.
	 */
	private int checkedVideoPosition = -1;

	/**
	 * Projections; the scan methods read columns by position in these arrays, so reordering them
	 * changes what each value holds.
	 */
	private final String[] IMAGES = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE };
	private final static String[] VIDEOS = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.RESOLUTION };

	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that builds the
	 * activity and runs the dialog and list updates there. The activity is held softly, and
	 * messages are dropped once it is gone.
	 */
	private static class ActivityHandler extends Handler {
		public static final int WHAT_START_TASK = 1;
		public static final int WHAT_STOP_TASK = 2;
		SoftReference<ChatSelectAlbumActivity> activityReference;

		public ActivityHandler(ChatSelectAlbumActivity activity) {
			activityReference = new SoftReference<ChatSelectAlbumActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatSelectAlbumActivity activity = activityReference.get();
			if (activity != null) {
				switch (msg.what) {
				case WHAT_START_TASK:
					if (activityReference.get() != null) {
						activityReference.get().showDialog();
					}
					break;
				case WHAT_STOP_TASK:
					activity.dissmissDialog();
					// Index 0 is always the all-files folder; the bucket folders follow it only in
					// the final list.
					ArrayList<AlbumFolder> albumFolders = (ArrayList<AlbumFolder>) msg.obj;
					if (albumFolders != null && albumFolders.size() > 0) {
						activity.folders.clear();
						activity.folders.addAll(albumFolders);
						activity.files.clear();
						activity.checkedVideoPosition = -1;
						// currentAlbum indexes the list that was just received. An interim list
						// holds only one folder, so a later album shows folder 0 until the final
						// list arrives, which keeps any album the user picked.
						int album = activity.currentAlbum < albumFolders.size() ? activity.currentAlbum : 0;
						activity.files.addAll(albumFolders.get(album).getAlbumFiles());
						activity.fileAdapter.notifyDataSetChanged();
						activity.folderAdapter.notifyDataSetChanged();
						if (activity.current == -1 || activity.current == STATE_Files) {
							activity.toFiles(albumFolders.get(album).getName());
						}
					} else {
						activity.showNoData();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs on GetAlbumTask's thread, counting the files the pool has started and finished and
	 * building folders from them. It only touches the task's map and all-files folder from that
	 * one thread.
	 */
	private static class GatAlbumHandler extends Handler {
		private static final int WHAT_TOTAL = 1;// 总数量
		private static final int WHAT_INCREASE = 2;// 执行数+1
		private static final int WHAT_REDUCE = 3;// 已完成数＋1
		private int total = 0;
		private int increase = 0;
		private int reduce = 0;
		SoftReference<GetAlbumTask> getAlbumTask;

		GatAlbumHandler(GetAlbumTask task) {
			getAlbumTask = new SoftReference<GetAlbumTask>(task);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_TOTAL:
				// Sent by the scan before any pool task is submitted, so it is handled before any
				// INCREASE or REDUCE.
				total = (Integer) msg.obj;
				break;
			case WHAT_INCREASE:
				increase++;
				break;
			case WHAT_REDUCE:
				reduce++;
				GetAlbumTask task = getAlbumTask.get();
				if (task != null) {
					// A null obj marks a row whose file was missing or unreadable: it still counts
					// as finished but adds nothing.
					if (msg.obj != null) {
						AlbumFile imageFile = (AlbumFile) msg.obj;
						// The same AlbumFile instance goes into the all-files folder and its
						// bucket folder, so a checked flag set in one shows in the other.
						task.allFileFolder.addAlbumFile(imageFile);
						// Folders are keyed by bucket name, not id, so two buckets with the same
						// name merge and keep the id of the first file seen.
						AlbumFolder albumFolder = task.albumFolderMap.get(imageFile.getBucketName());
						if (albumFolder != null) {
							albumFolder.addAlbumFile(imageFile);
						} else {
							albumFolder = new AlbumFolder();
							albumFolder.setId(imageFile.getBucketId());
							albumFolder.setName(imageFile.getBucketName());
							albumFolder.addAlbumFile(imageFile);
							task.albumFolderMap.put(imageFile.getBucketName(), albumFolder);
						}
					}
					// Each pool task sends INCREASE before REDUCE from its own thread, so increase
					// already equals reduce when the last REDUCE arrives. For example, with total
					// 65, interim lists go out at reduce 30 and 60 and the final list at 65; with
					// total 60, the final branch wins at 60.
					if (total == increase && increase == reduce) {
						task.sortFiles(2);
					} else if (reduce == 30 || reduce % 30 == 0) {
						task.sortFiles(1);
					}
				}
				break;
			}
		}
	}

	/**
	 * Runs the media-store scan on its own thread and turns the collected folders into lists for
	 * ActivityHandler. onResume starts a new one each time.
	 */
	private static class GetAlbumTask extends Thread {
		SoftReference<ChatSelectAlbumActivity> activityReference;
		GatAlbumHandler getAlbumHandler;
		Map<String, AlbumFolder> albumFolderMap = new HashMap<String, AlbumFolder>();
		AlbumFolder allFileFolder = new AlbumFolder();
		// The pool of the resume that started this scan: onPause shuts it down, which ends the scan.
		ExecutorService pool;

		GetAlbumTask(ChatSelectAlbumActivity activity) {
			activityReference = new SoftReference<ChatSelectAlbumActivity>(activity);
			// Read at construction, so cachedThreadPool must already be set; onResume creates the
			// pool before initData for this reason.
			pool = activity.cachedThreadPool;
		}

		@Override
		public void run() {
			final ChatSelectAlbumActivity activity = activityReference.get();
			// The handler must be created after prepare so that it binds to this thread's Looper
			// instead of the main one.
			Looper.prepare();
			getAlbumHandler = new GatAlbumHandler(this);
			if (activity != null) {
				Message msg = activity.handler.obtainMessage(ActivityHandler.WHAT_START_TASK);
				activity.handler.sendMessage(msg);
				allFileFolder.setChecked(true);
				allFileFolder.setName(activity.type == TYPE_PIC ? "所有图片" : "所有视频");
				if (activity.type == TYPE_PIC) {
					// The scan runs to the end here, before loop starts, so pool results wait in
					// this thread's queue until every row has been submitted.
					activity.scanImageFile(getAlbumHandler, pool);
				} else {
					activity.scanVideoFile(getAlbumHandler, pool);
				}
			}
			// From here on, the thread only handles GatAlbumHandler messages.
			Looper.loop();
		}

		/**
		 * Builds the list sent to ActivityHandler. The folder list and all-files folder are shared
		 * with the main thread once sent, and the file lists are sorted again in place on later
		 * calls.
		 */
		private synchronized void sortFiles(int step) {
			final ChatSelectAlbumActivity activity = activityReference.get();
			if (activity != null) {
				ArrayList<AlbumFolder> albumFolders = new ArrayList<AlbumFolder>();
				Collections.sort(allFileFolder.getAlbumFiles());
				albumFolders.add(allFileFolder);
				// Step 2 equals WHAT_INCREASE and comes only from the final call, so interim lists
				// carry just the all-files folder.
				if (step == GatAlbumHandler.WHAT_INCREASE) {
					// HashMap iteration order is unspecified, so the order of bucket folders after
					// index 0 is not fixed.
					Iterator<Map.Entry<String, AlbumFolder>> it = albumFolderMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, AlbumFolder> entry = it.next();
						AlbumFolder albumFolder = entry.getValue();
						Collections.sort(albumFolder.getAlbumFiles());
						albumFolders.add(albumFolder);
					}
				}
				Message msg = activity.handler.obtainMessage(ActivityHandler.WHAT_STOP_TASK, albumFolders);
				activity.handler.sendMessage(msg);
			}
		}
	}

	private ActivityHandler handler = new ActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_select_album);
		getIntents();
		initView();
		showNoData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int num = Runtime.getRuntime().availableProcessors();
		int threadnum = num * 2 + 1;
		// A new pool each time the activity resumes, with 2n+1 threads, e.g. 9 on a 4-core device.
		// onPause calls shutdownNow on it, so a scan cut off there never reaches total == increase
		// == reduce; a file the scan hands it after that is dropped.
		cachedThreadPool = new ThreadPoolExecutor(threadnum, threadnum, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
		// Must follow the pool creation above, because GetAlbumTask copies cachedThreadPool in its
		// constructor.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting the field to null means a second pause does nothing, and the next resume builds
		// a fresh pool.
		if (cachedThreadPool != null && !cachedThreadPool.isShutdown()) {
			cachedThreadPool.shutdownNow();
			cachedThreadPool = null;
		}
	}

	private void getIntents() {
		// A missing extra means pictures; any value other than TYPE_VIDEO behaves as pictures in
		// the switches below and in onClick.
		type = getIntent().getIntExtra("type", TYPE_PIC);
	}

	private void initView() {
		lv_select_album = (ListView) findViewById(R.id.lv_select_album);
		rl_select_photo = (RelativeLayout) findViewById(R.id.rl_select_photo);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		gv_select_pic = (GridView) findViewById(R.id.gv_select_pic);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_num_des = (TextView) findViewById(R.id.tv_num_des);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		folderAdapter = new AlbumFolderAdapter(folders, this);
		fileAdapter = new AlbumFileAdapter(files, this, type);
		lv_select_album.setAdapter(folderAdapter);
		gv_select_pic.setAdapter(fileAdapter);
		lv_select_album.setOnItemClickListener(this);
		gv_select_pic.setOnItemClickListener(this);
		btn_sure.setOnClickListener(this);
		switch (type) {
		case TYPE_PIC:
			SUM_NUM = 6;
			tv_nodata.setText("暂无图片");
			tv_num_des.setVisibility(View.VISIBLE);
			break;
		case TYPE_VIDEO:
			SUM_NUM = 1;
			tv_nodata.setText("暂无视频");
			tv_num_des.setVisibility(View.GONE);
			break;
		default:
			SUM_NUM = 6;
			tv_nodata.setText("暂无图片");
			tv_num_des.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initData() {
		new GetAlbumTask(this).start();
	}

	Dialog processDialog;

	/**
	 * Called once per scan, from the START message.
	 */
	private void showDialog() {
		processDialog = ZxChatUtils.showProcessDialog(this, "正在加载…");
	}

	/**
	 * Runs on every list message, so the first interim list already closes the dialog; later calls
	 * find it null and skip.
	 */
	private void dissmissDialog() {
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
			processDialog = null;
		}
	}

	/**
	 * Album list state: the header's left button is hidden here, because going back is only
	 * meaningful from the file grid.
	 */
	private void toAlbum() {
		current = STATE_ALBUM;
		setTitle(type == TYPE_PIC ? "照片" : "视频");
		setLeft("");
		baseLayout.ll_header_left.setVisibility(View.GONE);
		setRight1("取消");
		lv_select_album.setVisibility(View.VISIBLE);
		rl_select_photo.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
	}

	/**
	 * File grid state; it shows the header's left button, which onClick uses to return to the
	 * album list.
	 */
	private void toFiles(String albumTitle) {
		current = STATE_Files;
		setTitle(albumTitle);
		setLeft("相册");
		baseLayout.ll_header_left.setVisibility(View.VISIBLE);
		setRight1("取消");
		lv_select_album.setVisibility(View.GONE);
		rl_select_photo.setVisibility(View.VISIBLE);
		rl_nodata.setVisibility(View.GONE);
	}

	private void showNoData() {
		current = STATE_NODATA;
		setTitle(type == TYPE_PIC ? "照片" : "视频");
		setLeft("");
		baseLayout.ll_header_left.setVisibility(View.GONE);
		setRight1("取消");
		lv_select_album.setVisibility(View.GONE);
		rl_select_photo.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * The confirm button returns only the checked files of the folder being shown; the header's
	 * right button finishes with no result set.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			Intent intent = new Intent();
			switch (type) {
			case TYPE_PIC:
				ArrayList<String> paths = new ArrayList<String>();
				for (AlbumFile file : files) {
					if (file.isChecked()) {
						paths.add(file.getPath());
					}
				}
				intent.putStringArrayListExtra("imagePaths", paths);
				break;
			case TYPE_VIDEO:
				StringBuilder videoPathSizeTime = new StringBuilder();
				// The video result is "path;size;duration", for example "/v.mp4;1048576;3000", or
				// an empty string when nothing is checked.
				if (checkedVideoPosition > -1 && files.get(checkedVideoPosition).isChecked()) {
					videoPathSizeTime.append(files.get(checkedVideoPosition).getPath()).append(";").append(files.get(checkedVideoPosition).getSize()).append(";")
							.append(files.get(checkedVideoPosition).getDuration());
				}
				intent.putExtra("videoPathSizeTime", videoPathSizeTime.toString());
				break;
			default:
				ArrayList<String> pathsDefault = new ArrayList<String>();
				for (AlbumFile file : files) {
					if (file.isChecked()) {
						pathsDefault.add(file.getPath());
					}
				}
				intent.putStringArrayListExtra("imagePaths", pathsDefault);
				break;
			}
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.ll_header_left) {
			if (current == STATE_Files) {
				toAlbum();
			}
		} else if (v.getId() == R.id.ll_header_right) {
			finish();
		}
	}

	/**
	 * Index into folders of the album being shown; the loaded handler falls back to 0 when this is
	 * out of range for the list it gets.
	 */
	private int currentAlbum = 0;

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both views send clicks here, so the adapter tells which one was tapped.
		if (parent.getAdapter().equals(folderAdapter)) {
			files.clear();
			count = 0;
			checkedVideoPosition = -1;
			currentAlbum = position;
			// Shows the count and the room left, SUM_NUM - count; with pictures, 0 checked leaves
			// 6.
			tv_num_des.setText("已选" + count + "张  还可以添加" + (SUM_NUM - count) + "张");
			files.addAll(folders.get(position).getAlbumFiles());
			// Unchecks this folder's files so the stored flags match count, which was just reset
			// to 0.
			for (AlbumFile file : folders.get(position).getAlbumFiles()) {
				file.setChecked(false);
			}
			fileAdapter.notifyDataSetChanged();
			toFiles(folders.get(position).getName());
		} else if (parent.getAdapter().equals(fileAdapter)) {
			if (type == TYPE_PIC) {
				if (files.get(position).isChecked()) {
					count = count > 0 ? (count - 1) : 0;
					files.get(position).setChecked(false);
					tv_num_des.setText("已选" + count + "张  还可以添加" + (SUM_NUM - count) + "张");
				} else if (count < SUM_NUM) {
					count = count + 1;
					files.get(position).setChecked(true);
					tv_num_des.setText("已选" + count + "张  还可以添加" + (SUM_NUM - count) + "张");
				}
			} else if (type == TYPE_VIDEO) {
				// Single choice: checking a video unchecks the one at checkedVideoPosition, and
				// clicking the checked one clears the choice.
				if (files.get(position).isChecked()) {
					checkedVideoPosition = -1;
					files.get(position).setChecked(false);
				} else {
					files.get(position).setChecked(true);
					if (checkedVideoPosition > -1) {
						files.get(checkedVideoPosition).setChecked(false);
					}
					checkedVideoPosition = position;
				}
			}
			fileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the scan thread and sends TOTAL with the cursor's row count before submitting one
	 * pool task per row, newest first.
	 */
	private void scanVideoFile(GatAlbumHandler getAlbumHandler, ExecutorService pool) {
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEOS, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			Message msg = getAlbumHandler.obtainMessage(GatAlbumHandler.WHAT_TOTAL, cursor.getCount());
			getAlbumHandler.sendMessage(msg);
			// onPause's shutdownNow makes isShutdown true, which ends this loop at the next row.
			while (!pool.isShutdown() && cursor.moveToNext()) {
				// IMAGES[0] and VIDEOS[0] both name the media store's DATA column, so this reads
				// the video's file path.
				final String path = cursor.getString(cursor.getColumnIndex(IMAGES[0]));
				final String name = cursor.getString(cursor.getColumnIndex(VIDEOS[1]));
				final int bucketId = cursor.getInt(cursor.getColumnIndex(VIDEOS[2]));
				final String bucketName = cursor.getString(cursor.getColumnIndex(VIDEOS[3]));
				final long addDate = cursor.getLong(cursor.getColumnIndex(VIDEOS[4]));
				final long size = cursor.getLong(cursor.getColumnIndex(VIDEOS[5]));
				final long duration = cursor.getLong(cursor.getColumnIndex(VIDEOS[6]));
				final String resolution = cursor.getString(cursor.getColumnIndex(VIDEOS[7]));
				ascanVideoFile(getAlbumHandler, pool, path, name, bucketId, bucketName, addDate, size, duration, resolution);
			}
			cursor.close();
		}
	}

	private void scanImageFile(GatAlbumHandler getAlbumHandler, ExecutorService pool) {
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			Message msg = getAlbumHandler.obtainMessage(GatAlbumHandler.WHAT_TOTAL, cursor.getCount());
			getAlbumHandler.sendMessage(msg);
			while (!pool.isShutdown() && cursor.moveToNext()) {
				final String path = cursor.getString(cursor.getColumnIndex(IMAGES[0]));
				final String name = cursor.getString(cursor.getColumnIndex(IMAGES[1]));
				final int bucketId = cursor.getInt(cursor.getColumnIndex(IMAGES[2]));
				final String bucketName = cursor.getString(cursor.getColumnIndex(IMAGES[3]));
				final long addDate = cursor.getLong(cursor.getColumnIndex(IMAGES[4]));
				final long size = cursor.getLong(cursor.getColumnIndex(IMAGES[5]));
				ascanImageFile(getAlbumHandler, pool, path, name, bucketId, bucketName, addDate, size);
			}
			cursor.close();
		}
	}

	/**
	 * Pool task for one video row: it sends INCREASE at once, then REDUCE with the built file, or
	 * an empty REDUCE if the file cannot be read.
	 */
	private void ascanVideoFile(final GatAlbumHandler getAlbumHandler, ExecutorService pool, final String path, final String name, final int bucketId, final String bucketName, final long addDate, final long size,
			final long duration, final String resolution) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				getAlbumHandler.sendEmptyMessage(GatAlbumHandler.WHAT_INCREASE);
				File file = new File(path);
				if (file.exists() && file.canRead()) {
					AlbumFile videoFile = new AlbumFile();
					videoFile.setPath(path);
					videoFile.setName(name);
					videoFile.setBucketId(bucketId);
					videoFile.setBucketName(bucketName);
					videoFile.setAddDate(addDate);
					videoFile.setSize(size);
					videoFile.setDuration(duration);
					int width =0;
					int height =0;
					// A resolution such as "1920x1080" gives width 1920 and height 1080; without
					// an "x" both stay 0, and a part that is not a number makes Integer.valueOf
					// throw before any REDUCE is sent.
					if (!TextUtils.isEmpty(resolution) && resolution.contains("x")) {
						String[] resolutionArray = resolution.split("x");
						width = Integer.valueOf(resolutionArray[0]);
						height= Integer.valueOf(resolutionArray[1]);
					}
					videoFile.setWidth(width);
					videoFile.setHeight(height);
					Message message = getAlbumHandler.obtainMessage();
					message.what = GatAlbumHandler.WHAT_REDUCE;
					message.obj = videoFile;
					getAlbumHandler.sendMessage(message);
				} else {
					getAlbumHandler.sendEmptyMessage(GatAlbumHandler.WHAT_REDUCE);
				}
			}
		});
	}

	/**
	 * Same as ascanVideoFile, but it builds the file without duration or size in pixels.
	 */
	private void ascanImageFile(final GatAlbumHandler getAlbumHandler, ExecutorService pool, final String path, final String name, final int bucketId, final String bucketName, final long addDate, final long size) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				getAlbumHandler.sendEmptyMessage(GatAlbumHandler.WHAT_INCREASE);
				File file = new File(path);
				if (file.exists() && file.canRead()) {
					AlbumFile imageFile = new AlbumFile();
					imageFile.setPath(path);
					imageFile.setName(name);
					imageFile.setBucketId(bucketId);
					imageFile.setBucketName(bucketName);
					imageFile.setAddDate(addDate);
					imageFile.setSize(size);
					Message message = getAlbumHandler.obtainMessage();
					message.what = GatAlbumHandler.WHAT_REDUCE;
					message.obj = imageFile;
					getAlbumHandler.sendMessage(message);
				} else {
					getAlbumHandler.sendEmptyMessage(GatAlbumHandler.WHAT_REDUCE);
				}
			}
		});
	}

}
