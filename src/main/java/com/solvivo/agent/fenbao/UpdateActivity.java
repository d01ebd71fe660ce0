/*
 * Shows an update prompt built from intent extras and, once the user confirms, either reuses an
 * APK already on disk or downloads a new one on a background thread. Storage is chosen in
 * onCreate: the external directory if enough space is free, otherwise the app's internal files
 * directory. That choice also picks the download manager and the rule for reusing a file. Listener
 * callbacks store sizes in fields and post messages to the Handler. The Handler updates the
 * progress dialog and finally opens InstallActivity. A separate thread redraws the notification
 * every second from haveDownloadSize.
 */
package com.solvivo.agent.fenbao;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.InstallActivity;
import com.solvivo.agent.net.DownloadListener;
import com.solvivo.agent.net.SingleThreadDownloadManager;
import com.solvivo.agent.net.UpdateDownloadManager;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;

public class UpdateActivity extends BaseActivity implements DownloadListener, Runnable, DialogInterface.OnDismissListener{
	/**
	 * Set only by the MSG_ON_ERROR branch of the Handler; the notification thread reads it to stop
	 * polling and show ERROR_MESSAGE.
	 */
	private boolean downFailure=false;
	/**
	 * Replaced in handlerIntent by the "app_name" extra; the file looked for and installed is this
	 * name inside DOWNLOAD_PATH.
	 */
	private String mAppName = "update.apk";
	private SolvivoDialog progressDialog;
	private Dialog dialog;
	protected Context mContext;
	/**
	 * Set only by the non-forced dialog buttons, so onDismiss closes the activity; on a forced
	 * update it stays false and the activity remains to host the progress dialog.
	 */
	private boolean finished = false;
	/**
	 * True when external storage is mounted with more than 5120 KB free. It selects
	 * SingleThreadDownloadManager over UpdateDownloadManager and makes verificateDownload always
	 * delete an existing file.
	 */
	private boolean iscard = true;
	/**
	 * Written by setDownLoadProgress on each MSG_UPDATE_PROGRESS and read by both the dialog text
	 * and the notification thread.
	 */
	private int haveDownloadSize = 0;// 当前下载进度百分比


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Only builds and shows the dialog here, so it can run before mContext and preferences are
		// set; doUpdate, which needs them, runs later from a button click.
		handlerIntent(getIntent());
		mContext=this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// These preferences keep FileSize, app_name, app_version and Downloaded across launches so
		// verificateDownload can decide whether an earlier file can be reused.
		preferences = getApplication().getSharedPreferences("updateProgress", Context.MODE_PRIVATE);
		// The empty branch keeps the default external path; any other case switches to the
		// internal files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&&checkSDCardCapacity(5120)) {
		}else{
			// DOWNLOAD_PATH is static, so this switch also applies to later instances in the same
			// process.
			DOWNLOAD_PATH = getFilesDir().getAbsolutePath();//系统盘
			iscard = false;
		}
		
	}
	
	
	// sd卡容量是否充足
		
		public static boolean checkSDCardCapacity(int size) {
			// Free space in KB is available blocks times block size divided by 1024; for example
			// 2000 blocks of 4096 bytes give 8000 KB, which passes a 5120 check.
			File pathFile = Environment.getExternalStorageDirectory();// 取得sdcard文件路径   
			StatFs statfs = new StatFs(pathFile.getPath()); 
			/* 获取block的SIZE */
			long blocSize = statfs.getBlockSize();
			/* 空闲的Block的数量 */
			long availaBlock = statfs.getAvailableBlocks();
			/* 可用空间（KB） */
			long sd=availaBlock*blocSize/1024;
			// The comparison is strict, so free space exactly equal to size returns false.
			if(sd>size){
			return true;
			}else{
				return false;
			}
		}

	private String mAppOldVersion;
	private String mAppVersion;
	private boolean mForceUpdate;
	private String mUpdateUrl;
	private String mAppUpdateDescribe;

	private Thread th;

	private NotificationManager mNotificationManager;
	public static final String ERROR_MESSAGE = "下载失败";
	public static final String DOWNLOAD = "正在下载…";

	/**
	 * The default base directory; onCreate may replace it with the internal files directory before
	 * any download starts.
	 */
	static String DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Solvivo_Agent";
			
	/**
	 * Posts a progress notification and starts a thread that refreshes it once a second from
	 * haveDownloadSize. It does this only while that value is below 99.
	 */
	private void setNotify(int icon, int percent, String message, Intent intent) {// 初始化状态条

		if (haveDownloadSize < 99) {
			Intent emptyIntent = new Intent();
			// The content intent wraps an empty Intent with request code 0 and no flags.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					emptyIntent, 0);  
			final Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText = message;

			final RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_item);
			contentView.setProgressBar(R.id.progressbar_updown, 100, haveDownloadSize, false);

			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;
			// The layout resource id doubles as the notification id, so each later notify with it
			// replaces this notification in place.
			mNotificationManager
					.notify(R.layout.notify_item, notification);

			th = new Thread() {
				@Override
				public void run() {
					// Polls fields written by the Handler on another thread; the loop ends when
					// the percentage reaches 99 or a failure is flagged.
					while (haveDownloadSize < 99 && downFailure == false) {
						contentView.setTextViewText(R.id.updatebar_tip, DOWNLOAD);
						contentView.setTextViewText(R.id.update_size, haveDownloadSize + "%");
						contentView.setProgressBar(R.id.progressbar_updown, 100, haveDownloadSize, false);
						mNotificationManager.notify(R.layout.notify_item, notification);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (downFailure == true) {
						contentView.setTextViewText(R.id.updatebar_tip, ERROR_MESSAGE);
						mNotificationManager.notify(R.layout.notify_item, notification);
						
					} else {
						// cancelAll removes every notification this app has posted, not only the
						// progress one.
						mNotificationManager.cancelAll();
					}
				}
			};
			th.start();

		}
	}

	/**
	 * Clamps against mAppSize; for example a percentage of 40 with mAppSize 2,000,000 is stored
	 * unchanged.
	 */
	private void setDownLoadProgress(int has) {
		if (has > mAppSize) {
			haveDownloadSize = (int) mAppSize;
		} else {
			haveDownloadSize = has;
		}
	}
	
	private void cancelNotify(){
		mNotificationManager.cancelAll();
	}

	private SharedPreferences preferences;
	private long mAppSize;
	private TextView tv_old_version;
	private TextView tv_update_version;
	private TextView tv_update_describe;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlerIntent(intent);
		// Resetting the byte count is the only effect when a dialog already exists, because
		// handlerIntent then ignores the new extras.
		mDownloadedSize = 0;
	}

	private void handlerIntent(Intent intent) {
		// The dialog is built once per activity instance; later intents neither rebuild it nor
		// re-read their extras.
		if (dialog==null) {
			mForceUpdate = intent.getBooleanExtra("force_update",
					false);
			mUpdateUrl = intent.getStringExtra("update_url");
			mAppName = intent.getStringExtra("app_name");
			mAppVersion = intent.getStringExtra("app_version");
			mAppOldVersion = intent
					.getStringExtra("app_old_version");
			mAppUpdateDescribe = intent
					.getStringExtra("update_describe");

			

			// ********** 创建对话框 ***********
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.update_dialog_item, null);
			builder.setContentView(view);
			tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
			tv_old_version	
					.setText(getString(R.string.old_version) + mAppOldVersion);
			
			tv_update_version = (TextView) view
					.findViewById(R.id.tv_update_version);
			// The "app_size" extra is only displayed; the size used for progress comes from
			// onGetFileSize or the stored FileSize.
			tv_update_version.setText(getString(R.string.new_version)
					+ mAppVersion
					+ "   "
					+ getString(R.string.new_version_size)
					+ intent.getStringExtra("app_size"));
			tv_update_describe = (TextView) view
					.findViewById(R.id.tv_update_describe);
			tv_update_describe.setText(getString(R.string.new_version_describe)
					+ mAppUpdateDescribe);

			// A forced update offers no cancel button, and finished stays false, so dismissing
			// leaves the activity open for the progress dialog.
			if (mForceUpdate) {// 强制更新
				builder.setTitle(R.string.new_version_force_update);
				builder.setPositiveButton(R.string.dialog_upgrade,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								doUpdate();
							}
						});
			} else {// 非强制更新
				builder.setTitle(getString(R.string.new_version_update));
				builder.setPositiveButton(R.string.dialog_upgrade,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Non-forced downloads show no progress dialog; once finished
								// closes the activity, progress appears only in the notification.
								doUpdate();
								dialog.dismiss();
								finished = true;
							}
						});
				builder.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finished = true;
							}
						});
			}
				dialog=builder.create();
				// Not cancelable, so back or an outside touch cannot close it; only the buttons
				// dismiss it.
				dialog.setCancelable(false);
				dialog.show();
				dialog.setOnDismissListener(this);

		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a non-forced choice ends the activity when the dialog closes.
		if (finished) {
			finish();
		}
	}

	private void doUpdate() {
		// This flag is set true below and cleared on finish, error or exception, so a second
		// confirm returns while a download is active.
		if(mApp.isDownloading()){
			// 下载线程已经开启
			return;
		}
		// td is a Thread, but it is started wrapped in new Thread(td), so its run body executes on
		// the outer thread.
		Thread td = new Thread() {
			@Override
			public void run() {
				try {
					if(iscard){
						SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
								getApplicationContext(), (DownloadListener) mContext, mUpdateUrl,
										new File(DOWNLOAD_PATH));
								downloader.download();
					}else{
					// 开始运行下载任务
					UpdateDownloadManager downloader = new UpdateDownloadManager(
							getApplicationContext(), (DownloadListener) mContext, mUpdateUrl,
							new File(DOWNLOAD_PATH));
					downloader.download();
					}
				} catch (Exception e) {
					mApp.setDownloading(false);
					e.printStackTrace();
					onDownloadFailure();
				}
				
			}
		};
		// The flag is set before the check; if no download is needed, onDownloadFinish leads to
		// MSG_FINISH_TASK, which clears it again.
		mApp.setDownloading(true);
		if (mForceUpdate) {
			// True means a fresh download is needed; false means the stored file matches and can
			// be installed directly.
			if (verificateDownload()) {
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
				progressDialog = builder.setTitle(R.string.downloading)
						.setContentView(R.layout.update_processbar).create();
				update_size = (TextView) progressDialog.findViewById(R.id.update_size);
				update_size_describe = (TextView) progressDialog.findViewById(R.id.update_size_describe);
				pb_update = (ProgressBar) progressDialog.findViewById(R.id.pb_update);
				pb_update.setIndeterminate(false);
				// Progress is counted in bytes; the maximum is set to mAppSize later, when
				// MSG_INIT_PROGRESS arrives.
				pb_update.setProgress((int) mDownloadedSize);
				pb_update.incrementProgressBy(1);
				progressDialog.setCancelable(false);
				progressDialog.show();
				
				// The download thread and the notification start only when a URL was supplied.
				if (mUpdateUrl != null) {
					try {
						new Thread(td).start();
					} catch (Exception e) {
						e.printStackTrace();
						onDownloadFailure();
					}
					setNotify(R.drawable.icon, 0,
							getString(R.string.begin_download),
							null);
				}
			} else {
				// When a matching file is already present, the same finish path opens the
				// installer without downloading.
				onDownloadFinish();
			}

		} else {
			// This path creates no progressDialog, which is why every Handler branch null-checks
			// it.
			if (verificateDownload()) {
				if (mUpdateUrl != null) {
					try {
						new Thread(td).start();
					} catch (Exception e) {
						e.printStackTrace();
						onDownloadFailure();
					}
					setNotify(R.drawable.icon, 0,getString(R.string.downloading),
							null);
				}
			} else {
				onDownloadFinish();
			}

		}
	}

	private ProgressBar pb_update;
	private TextView update_size;
	private TextView update_size_describe;
	private long mDownloadedSize;
	final static int MSG_ON_ERROR = -1;
	final static int MSG_INIT_PROGRESS = 0;
	final static int MSG_UPDATE_PROGRESS = 1;
	final static int MSG_FINISH_TASK = 2;
	/**
	 * Created while the activity is constructed, so its messages run on the main thread and can
	 * touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case MSG_INIT_PROGRESS:
				if (progressDialog != null) {
					pb_update.setMax((int)mAppSize);
					update_size.setText(haveDownloadSize +"%");
					update_size_describe.setText(mDownloadedSize + "/" + mAppSize);
				}
				break;
			case MSG_UPDATE_PROGRESS:

				// The percentage is downloaded times 100 divided by total; for example 1,500,000
				// of 3,000,000 gives 50. mAppSize must be nonzero here, or the long division
				// throws.
				setDownLoadProgress((int)((mDownloadedSize*100)/mAppSize));
				
				if (progressDialog != null) {
					pb_update.setProgress((int)mDownloadedSize);
					update_size.setText(haveDownloadSize+"%");
					update_size_describe.setText(mDownloadedSize+"/"+mAppSize);
				}
				break;
			case MSG_FINISH_TASK:
				// Clears the shared flag, removes notifications and the dialog, then hands the
				// file to InstallActivity and closes this screen.
				mApp.setDownloading(false);
				cancelNotify();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intent = new Intent(UpdateActivity.this,
						InstallActivity.class);
				// InstallActivity receives the file name and its directory as separate extras.
				intent.putExtra("apk_name", mAppName);
				intent.putExtra("update_apk_path",
						DOWNLOAD_PATH);
				intent.putExtra("force_update", mForceUpdate);
				startActivity(intent);
				finish();
				break;
			// Without a progress dialog there is no toast and the activity stays open; the
			// notification thread then shows ERROR_MESSAGE instead.
			case MSG_ON_ERROR:
				mApp.setDownloading(false);
				downFailure=true;
				if (progressDialog != null) {
					progressDialog.dismiss();
					Toast.makeText(mContext,ERROR_MESSAGE, Toast.LENGTH_LONG).show();
					finish();
				}
				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Every callback goes through here, so the UI work happens on the Handler's thread whichever
	 * thread reports.
	 */
	private void sendMsg(int what) {
		Message msg = handler.obtainMessage(what);
		handler.sendMessage(msg);
	}
	@Override
	public void onDownloadSize(int size) {
		mDownloadedSize = size;
		sendMsg(MSG_UPDATE_PROGRESS);

	}

	@Override
	public void onDownloadFinish() {
		SharedPreferences.Editor editor = preferences.edit();
		mDownloadedSize =mAppSize;
		editor.putLong("Downloaded", mDownloadedSize);
		editor.commit();
		sendMsg(MSG_FINISH_TASK);

	}

	@Override
	public void onDownloadFailure() {
		// 返回数据失败
		sendMsg(MSG_ON_ERROR);
	}

	@Override
	public void onGetFileSize(int fileSize) {
		mAppSize = fileSize;		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("FileSize", mAppSize);
		editor.putString("app_name", mAppName);
		editor.putString("app_version", mAppVersion);
		editor.commit();
		sendMsg(MSG_INIT_PROGRESS);

	}

	/**
	 * Returns false only when the file exists, its name and version match the stored ones, storage
	 * is internal, and its length equals the stored FileSize. For example, internal storage with
	 * FileSize 3,000,000 and a 3,000,000-byte file means no download. Any mismatch deletes the
	 * file and returns true.
	 */
	private boolean verificateDownload() {
		boolean needDownload = true;
		// Loading the stored size here gives mAppSize a value even when no download runs; it
		// defaults to 0.
		mAppSize = preferences.getLong("FileSize", 0);
		File apk = new File(DOWNLOAD_PATH + File.separator + mAppName);
		if (apk.exists()) {
			String appName = preferences.getString("app_name", "");
			String appVersion = preferences.getString("app_version", "");
			if (!mAppName.equals(appName) || !mAppVersion.equals(appVersion)) {
				apk.delete();
				return needDownload;
			}
			if (iscard || apk.length() != mAppSize) {
				if(iscard){
					apk.delete();
				}else{
					apk.delete();
				}
			} else {
				needDownload = false;
			}
		}
		return needDownload;
	}

	@Override
	public void run() {
		try {
			
			if(iscard){
				SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
						getApplicationContext(), (DownloadListener) this, mUpdateUrl,
								new File(DOWNLOAD_PATH));
						downloader.download();
			}else{
			// 开始运行下载任务
			UpdateDownloadManager downloader = new UpdateDownloadManager(
					getApplicationContext(), (DownloadListener) this, mUpdateUrl,
					new File(DOWNLOAD_PATH));
			downloader.download();
			}
		} catch (Exception e) {
			mApp.setDownloading(false);
			e.printStackTrace();
			onDownloadFailure();
		}
	}

}
