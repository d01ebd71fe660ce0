package com.solvivo.interfaces;

import com.solvivo.agentcloud.entity.PictureEntity;

/**
 * Progress of one picture upload: started, bytes sent, finished, failed.
 */
public interface UploadPictureListener {
	public void onBegin(PictureEntity picture);

	public void onUpload(PictureEntity picture);

	public void onFinish(PictureEntity picture);

	public void onError(PictureEntity picture);
}
