package com.solvivo.interfaces;

import com.solvivo.agentcloud.entity.PictureEntity;

/**
 * Progress of a picture upload task (begun, counts so far, paused, finished) and of each of its
 * pictures (started, bytes sent, finished, failed).
 */
public interface UploadPictureListener {
	public void onTaskBegin();

	/**
	 * all is the task's total; finished and failed are the counts so far.
	 */
	public void onTaskProgress(int all, int finished, int failed);

	public void onTaskPause(int successed, int failed);

	public void onTaskFinish(int successed, int failed);

	public void onBegin(PictureEntity picture);

	public void onUpload(PictureEntity picture);

	public void onFinish(PictureEntity picture);

	public void onError(PictureEntity picture);

	public void onAbort(PictureEntity picture);
}
