package com.solvivo.agentcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.interfaces.UploadPictureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the house pictures queued in TASKS (keyed by the screen that is told of the progress),
 * one after the other, through AgentApi.uploadFile. A picture gets status 1 while it is sent,
 * then 2 with its address, or 3 when it failed; IS_PAUSE stops the queue before the next picture.
 */
public class UploadPictureService extends Service {
	public static final int READY = 0;
	public static final int UPLOADING = 1;
	public static final int FINISH = 2;
	public static final int ERROR = 3;

	/** The pictures to send, by the listener told of them. */
	public static final Map<UploadPictureListener, List<PictureEntity>> TASKS = new HashMap<UploadPictureListener, List<PictureEntity>>();
	/** Set to stop the uploads before the next picture. */
	public static volatile boolean IS_PAUSE = false;

	private Thread mWorker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new start clears a pause, so the queued pictures go on.
		IS_PAUSE = false;
		// One worker at a time; while it runs, entries added to TASKS are picked up by its loop.
		if (mWorker == null || !mWorker.isAlive()) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					runTasks();
					stopSelf();
				}
			});
			mWorker.start();
		}
		return START_NOT_STICKY;
	}

	private void runTasks() {
		while (true) {
			UploadPictureListener listener;
			List<PictureEntity> pictures;
			// The queue is locked only to take one entry. The copy and removal let a listener
			// queue again while its pictures upload.
			synchronized (TASKS) {
				if (TASKS.isEmpty()) {
					return;
				}
				Map.Entry<UploadPictureListener, List<PictureEntity>> e = TASKS.entrySet().iterator().next();
				listener = e.getKey();
				pictures = new ArrayList<PictureEntity>(e.getValue());
				TASKS.remove(listener);
			}
			upload(listener, pictures);
		}
	}

	private void upload(UploadPictureListener listener, List<PictureEntity> pictures) {
		int all = pictures.size();
		int successed = 0;
		int failed = 0;
		listener.onTaskBegin();
		for (PictureEntity picture : pictures) {
			// Pictures already sent count as successes and are not sent again.
			if (picture.getStatus() == FINISH) {
				successed++;
				continue;
			}
			// Checked before each picture, not during one; the rest of this entry's pictures are
			// not put back in TASKS.
			if (IS_PAUSE) {
				listener.onTaskPause(successed, failed);
				return;
			}
			picture.setStatus(UPLOADING);
			listener.onBegin(picture);
			String url = null;
			try {
				url = AgentApi.uploadFile(picture.getPath(), "house");
			} catch (RuntimeException e) {
				url = null;
			}
			if (!StringUtils.isNullOrEmpty(url)) {
				picture.setUrl(url);
				picture.setStatus(FINISH);
				listener.onFinish(picture);
				successed++;
			} else {
				picture.setStatus(ERROR);
				listener.onError(picture);
				failed++;
			}
			// Example: 5 pictures with 2 sent and 1 failed give onTaskProgress(5, 2, 1).
			listener.onTaskProgress(all, successed, failed);
		}
		listener.onTaskFinish(successed, failed);
	}
}
