/*
 * Shows an app-update prompt from the launching intent's extras, then downloads the APK on a
 * background thread using one of two download managers, chosen by whether external storage is
 * mounted and has more than 5 MB free. Download callbacks store values in fields and post message
 * codes to a main-thread Handler, which updates the progress views and, on finish, opens
 * InstallActivity with the file name, folder and force flag. The file size, name and version of a
 * download are saved in the "updateProgress" preferences, so verificateDownload can reuse a
 * complete internal-storage copy instead of downloading again. A separate thread reposts a
 * progress notification every second from haveDownloadSize.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.net.DownloadListener;
import com.solvivo.agentcloud.net.SingleThreadDownloadManager;
import com.solvivo.agentcloud.net.UpdateDownloadManager;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;

import java.io.File;

/**
 * Acts as its own DownloadListener, Runnable and dialog dismiss listener, so the download managers
 * and the update dialog call back into this instance.
 */
public class UpdateActivity extends BaseActivity implements DownloadListener,
		Runnable,OnDismissListener {
	/**
	 * Notification and toast texts: the first is shown while downloading, the second after a
	 * failure.
	 */
	public static final String DOWNLOAD = "正在下载…";
	public static final String ERROR_MESSAGE = "下载失败";
	protected Context mContext;
	/**
	 * Message codes for handler; the download thread sends only these codes, and the values travel
	 * through fields such as mDownloadedSize and mAppSize.
	 */
	static final int MSG_INIT_PROGRESS = 0;
	static final int MSG_UPDATE_PROGRESS = 1;
	static final int MSG_FINISH_TASK = 2;
	static final int MSG_ON_ERROR = -1;
	private TextView tv_update_describe,tv_update_version,tv_old_version;
	/**
	 * Starts as a folder on external storage; onCreate replaces it with the app's internal files
	 * directory when storage is unmounted or short of space, and being static the change lasts for
	 * later instances in the same process.
	 */
	static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Solvivo_Agent";
	private Dialog dialog;
	/**
	 * Set on the main thread by MSG_ON_ERROR; the notification thread polls it to stop looping and
	 * show the error text.
	 */
	private boolean downFailure = false;
	private long mDownloadedSize;
	private long mAppSize;
	private boolean mForceUpdate;
	/**
	 * Replaced by the intent's app_name extra in handlerIntent.
	 */
	private String mAppName = "update.apk";
	private String mAppVersion;
	private String mAppOldVersion;
	private String mAppUpdateDescribe;
	private String mUpdateUrl;
	private TextView update_size, update_size_describe;
	private SolvivoDialog progressDialog;
	private ProgressBar pb_update;
	private SharedPreferences preferences;
	/**
	 * When true, dismissing the update dialog finishes the activity; the forced path never sets
	 * it, so the activity stays open behind the progress dialog.
	 */
	private boolean finished = false;
	/**
	 * Selects SingleThreadDownloadManager when true and UpdateDownloadManager when false, and
	 * makes verificateDownload delete any existing APK.
	 */
	private boolean iscard = true;

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog acts only on a click, so the preferences, notification manager and
		// DOWNLOAD_PATH set below are ready before doUpdate runs.
		handlerIntent(getIntent());
		mContext = this;
		mNotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		preferences = this.getApplication().getSharedPreferences(
				"updateProgress", Context.MODE_PRIVATE);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The argument is in KB, so this asks for strictly more than 5 MB free.
			if (!UpdateActivity.checkSDCardCapacity(1024 * 5)) {
				DOWNLOAD_PATH = this.getFilesDir().getAbsolutePath();
				iscard = false;
			}
		} else {
			DOWNLOAD_PATH = this.getFilesDir().getAbsolutePath();
			iscard = false;
		}

	}

	/**
	 * 检测sd卡上可用空间大小
	 * 
	 * @param size
	 *            需要的空间大小，单位为KB
	 * @return 可用空间是否大于需要的空间
	 */
	public static boolean checkSDCardCapacity(int size) {
		File pathFile = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		long blocSize = statfs.getBlockSize();
		long availaBlock = statfs.getAvailableBlocks(); // 可用block的个数
		// Bytes are turned into KB by integer division before comparing; 3000 free blocks of 4096
		// bytes give 12000 KB, which passes a 5120 KB request.
		return ((availaBlock * blocSize) / 1024) > size;
	}
	
	/**
	 * Posts a progress notification, then starts a thread that reposts it every second with
	 * haveDownloadSize as the percent until that reaches 99 or downFailure is set, and finally
	 * shows ERROR_MESSAGE or cancels all notifications; the progress and intent parameters are not
	 * read.
	 */
	private void setNotify(int iconId, int progress, String text,
			Intent intent) {
		// Nothing is posted once the percent is already 99 or more.
		if (haveDownloadSize<99) {
			Intent intent1 = new Intent();
			PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent1, 0);
			Notification notification = new Notification();
			notification.icon = iconId;
			notification.tickerText = text;
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_item);

			contentView.setProgressBar(R.id.progressbar_updown, 100,
					haveDownloadSize, false);
			notification.contentView = contentView;
			notification.contentIntent = appIntent;
			// The layout id serves as the notification id, so each repost replaces the same
			// notification.
			mNotificationManager.notify(R.layout.notify_item, notification);
			th = new Thread() {
				public void run() {
					while (haveDownloadSize < 99 && !downFailure) {
						contentView.setTextViewText(R.id.updatebar_tip, DOWNLOAD);
						contentView.setTextViewText(R.id.update_size, haveDownloadSize + "%");
						contentView.setProgressBar(R.id.progressbar_updown, 100,
								haveDownloadSize, false);
						mNotificationManager.notify(R.layout.notify_item,
								notification);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (downFailure) {
						contentView.setTextViewText(R.id.updatebar_tip, ERROR_MESSAGE);
						mNotificationManager.notify(R.layout.notify_item,
								notification);
					}else {
						mNotificationManager.cancelAll();
					}
				}
			};
			th.start();
		}
	}

	/**
	 * Percent downloaded, written by setDownLoadProgress and read by the progress dialog and the
	 * notification thread.
	 */
	private int haveDownloadSize = 0;
	private Thread th;
	private NotificationManager mNotificationManager;

	/**
	 * Stores the percent sent by MSG_UPDATE_PROGRESS, capped at mAppSize.
	 */
	private void setDownLoadProgress(int size) {
		if (size > mAppSize) {
			haveDownloadSize = (int) mAppSize;
		}else
			haveDownloadSize = size;
	}

	/**
	 * 取消所有通知
	 */
	private void cancelNotify() {
		mNotificationManager.cancelAll();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlerIntent(intent);
		// handlerIntent builds and shows a fresh update dialog for the new intent whenever the
		// dialog field is null.
		mDownloadedSize = 0;
	}

	/**
	 * Reads the update url, file name, versions, description and force flag from the extras and
	 * shows a dialog that the back key cannot close; with force_update the cancel button and
	 * divider are hidden, so only Update can close it.
	 */
	private void handlerIntent(Intent intent) {
		if (dialog == null) {
			mForceUpdate = intent.getBooleanExtra("force_update", false);
			mUpdateUrl = intent.getStringExtra("update_url");
			mAppName = intent.getStringExtra("app_name");
			mAppVersion = intent.getStringExtra("app_version");
			mAppOldVersion=intent.getStringExtra("app_old_version");
			mAppUpdateDescribe=intent.getStringExtra("update_describe");
			final Dialog mdialog = new Dialog(this, R.style.CustomDialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.update_dialog_item, null);
			final TextView tv_cancel = (TextView) view
					.findViewById(R.id.tv_cancel);
			final TextView tv_update = (TextView) view
					.findViewById(R.id.tv_update);
			final TextView tv_des=(TextView) view.findViewById(R.id.tv_des);
			final TextView tv_version=(TextView)view.findViewById(R.id.tv_version);
			final View view_divide=view.findViewById(R.id.view_divide);
			final ImageView view1 = (ImageView) view
					.findViewById(R.id.iv_title_icon);
			mdialog.setContentView(view);
			tv_version.setText("V"+mAppVersion);
			tv_des.setText(getString(R.string.new_version_describe)+mAppUpdateDescribe);
			if (mForceUpdate) {
				tv_cancel.setVisibility(View.GONE);
				view_divide.setVisibility(View.GONE);
				tv_update.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mdialog.dismiss();
						doUpdate();
					}
				});
			} else {
				tv_update.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// finished is set after doUpdate, yet the dismiss listener runs only after
						// this click handler returns, so the activity finishes once the dialog is
						// gone while the download thread keeps running.
						mdialog.dismiss();
						doUpdate();
						finished = true;
					}
				});
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mdialog.dismiss();
						finished = true;
					}
				});
			}
			mdialog.setCancelable(false);
			mdialog.show();
			// Attached after show(); it still applies because the dialog is dismissed only from a
			// click.
			mdialog.setOnDismissListener(this);
		}

	}


	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (finished) {
			finish();
		}
	}

	/**
	 * Does nothing while mApp reports a download in progress; otherwise marks one as running,
	 * checks for a reusable APK, and either starts the download thread or goes straight to
	 * onDownloadFinish.
	 */
	private void doUpdate() {
		if (!mApp.isDownloading()) {
			final Thread th1 = new Thread() {
				@Override
				public void run() {
					try {
						if (iscard) {
							SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
									getApplicationContext(),
									(DownloadListener) mContext, mUpdateUrl,
									new File(DOWNLOAD_PATH));
							downloader.download();
						} else {
							UpdateDownloadManager downloader = new UpdateDownloadManager(
									getApplicationContext(),
									(DownloadListener) mContext, mUpdateUrl,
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
			// Set before verificateDownload; when an existing file is reused, MSG_FINISH_TASK
			// clears it again.
			mApp.setDownloading(true);
			if (mForceUpdate) {
				if (verificateDownload()) {
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
					progressDialog = builder.setTitle(R.string.downloading)
							.setContentView(R.layout.update_processbar)
							.create();
					update_size = (TextView) progressDialog
							.findViewById(R.id.update_size);
					update_size_describe = (TextView) progressDialog
							.findViewById(R.id.update_size_describe);
					pb_update = (ProgressBar) progressDialog
							.findViewById(R.id.pb_update);
					pb_update.setIndeterminate(false);
					// The bar counts bytes; its maximum becomes mAppSize on MSG_INIT_PROGRESS.
					pb_update.setProgress((int) mDownloadedSize);
					pb_update.incrementProgressBy(1);

					progressDialog.setCancelable(false);
					progressDialog.show();
					if (mUpdateUrl != null) {
						try {
							new Thread(th1).start();
						} catch (Exception e) {
							e.printStackTrace();
							onDownloadFailure();
						}
						setNotify(R.drawable.icon, 0, getString(R.string.begin_download), null);
					}
				} else {
					// A complete copy is reused: onDownloadFinish records its size and the handler
					// opens InstallActivity without downloading.
					onDownloadFinish();
				}
			} else {
				// The non-forced path shows no progress dialog, so only the notification reports
				// progress.
				if (verificateDownload()) {
					if (mUpdateUrl != null) {
						try {
							new Thread(th1).start();
						} catch (Exception e) {
							e.printStackTrace();
							onDownloadFailure();
						}
						setNotify(R.drawable.icon, 0, getString(R.string.downloading), null);
					}
				} else {
					onDownloadFinish();
				}
			}
		}
	}

	/**
	 * Hands a callback from the download thread to the main thread, where handler touches the
	 * views.
	 */
	private void sendMsg(int what) {
		Message msg = handler.obtainMessage(what);
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadSize(int size) {
		// Stored before posting so the handler reads the latest count.
		mDownloadedSize = size;
		sendMsg(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void onDownloadFinish() {
		// 保存已下载大小
		SharedPreferences.Editor editor = preferences.edit();
		// Also copies mAppSize into mDownloadedSize, so the saved downloaded size always equals
		// the file size.
		editor.putLong("Downloaded", mDownloadedSize=mAppSize);
		editor.commit();
		sendMsg(MSG_FINISH_TASK);
	}

	@Override
	public void onDownloadFailure() {
		sendMsg(MSG_ON_ERROR);
	}

	@Override
	public void onGetFileSize(int fileSize) {
		// 保存文件大小
		mAppSize = fileSize;
		// Saving size, name and version lets verificateDownload recognise this file on a later
		// run.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("FileSize", mAppSize);
		editor.putString("app_name", mAppName);
		editor.putString("app_version", mAppVersion);
		editor.commit();
		sendMsg(MSG_INIT_PROGRESS);
	}

	/**
	 * Returns true when a download is needed; an existing APK is kept only when its saved name and
	 * version match, storage is internal and its length equals the saved FileSize, and otherwise
	 * it is deleted. Example: internal storage, saved FileSize 2048000 and file length 2048000
	 * gives false; on external storage the same file is deleted and true returned.
	 */
	private boolean verificateDownload() {
		boolean flag = true;
		// Loads the saved size into mAppSize so a skipped download still has a size for
		// onDownloadFinish.
		mAppSize = preferences.getLong("FileSize", 0);
		File apk = new File(DOWNLOAD_PATH + File.separator + mAppName);
		if (apk.exists()) {
			if (mAppName.equals(preferences.getString("app_name", ""))
					&& mAppVersion.equals(preferences.getString("app_version",
							""))) {
				if (iscard || apk.length() != mAppSize) {
					if (iscard) {
						apk.delete();
					} else {
						apk.delete();
					}
				} else {
					flag = false;
				}
			} else {
				apk.delete();
			}
		}
		return flag;
	}

	/**
	 * Performs the same download as the thread body in doUpdate when the activity itself is run as
	 * a Runnable.
	 */
	@Override
	public void run() {
		try {
			if (iscard) {
				SingleThreadDownloadManager downloader = new SingleThreadDownloadManager(
						getApplicationContext(), this, mUpdateUrl, new File(
								DOWNLOAD_PATH));
				downloader.download();
			} else {
				UpdateDownloadManager downloader = new UpdateDownloadManager(
						getApplicationContext(), this, mUpdateUrl, new File(
								DOWNLOAD_PATH));
				downloader.download();
			}
		} catch (Exception e) {
			mApp.setDownloading(false);
			e.printStackTrace();
			onDownloadFailure();
		}
	}

	final private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					// Percent uses long arithmetic: 512000 of 2048000 bytes gives 51200000 /
					// 2048000 = 25.
					setDownLoadProgress((int) (mDownloadedSize * 100 / mAppSize));
					// Only the forced path creates progressDialog, so the other path updates
					// nothing here.
					if (progressDialog != null) {
						pb_update.setProgress((int) mDownloadedSize);
						//设置文件大小精确到%
						update_size.setText(haveDownloadSize + "%");
						//设置文件大小精确到byte
						update_size_describe.setText(mDownloadedSize + "/" + mAppSize);
					}
					break;

				case MSG_INIT_PROGRESS:
					if (progressDialog != null) {
						pb_update.setMax((int) mAppSize);
						update_size.setText(haveDownloadSize + "%");
						update_size_describe.setText(mDownloadedSize + "/" + mAppSize);
					}
					break;

				case MSG_FINISH_TASK:
					mApp.setDownloading(false);
					 cancelNotify();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The folder and the file name are passed separately, together with the force
					// flag.
					Intent intent = new Intent(UpdateActivity.this,
							InstallActivity.class);
					intent.putExtra("apk_name", mAppName);
					intent.putExtra("update_apk_path", DOWNLOAD_PATH);
					intent.putExtra("force_update", mForceUpdate);
					startActivity(intent);
					finish();
					break;
				case MSG_ON_ERROR:
					// The notification thread sees downFailure and shows the error text; the
					// activity shows a toast and finishes only when the progress dialog was shown.
					mApp.setDownloading(false);
						downFailure = true;
					
					if (progressDialog != null) {
						progressDialog.dismiss();
						Toast.makeText(mContext, ERROR_MESSAGE, Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

}
