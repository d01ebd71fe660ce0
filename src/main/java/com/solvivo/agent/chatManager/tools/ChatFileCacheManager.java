/*
 * Gives the agent program one lazily made object that forwards every path, file-creation, copy,
 * delete and sampling call to the object returned by the agentcloud ChatFileCacheManager's
 * getInstance. It returns those results unchanged. That object is fetched once, in the
 * constructor, so this class and direct users of the agentcloud class work with the same instance.
 */
package com.solvivo.agent.chatManager.tools;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.List;

/**
 * The agent program's ChatFileCacheManager: the one of com.solvivo.agentcloud.chatManager.tools
 * (which can't be extended: its constructor is private), through this class.
 */
public class ChatFileCacheManager {
	/**
	 * Made on the first getInstance call and kept for the life of the process.
	 */
	private static ChatFileCacheManager sInstance;
	/**
	 * Set once in the constructor. Each method below only calls the method of the same name on it.
	 */
	private final com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager mImpl;

	/**
	 * Protected, so code outside the package and outside subclasses can get an instance only
	 * through getInstance.
	 */
	protected ChatFileCacheManager() {
		mImpl = com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager.getInstance();
	}

	/**
	 * synchronized, so two threads calling at once can't both see null and each build an instance.
	 */
	public static synchronized ChatFileCacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new ChatFileCacheManager();
		}
		return sInstance;
	}

	public String getLargeImgPath() {
		return mImpl.getLargeImgPath();
	}

	public String getSmallImgPath() {
		return mImpl.getSmallImgPath();
	}

	public String getVideoPath() {
		return mImpl.getVideoPath();
	}

	public String getVoicePath() {
		return mImpl.getVoicePath();
	}

	public String getSSPVideoPath() {
		return mImpl.getSSPVideoPath();
	}

	public String getSSPPicPath() {
		return mImpl.getSSPPicPath();
	}

	public String createImgFile() {
		return mImpl.createImgFile();
	}

	public String createVideoFile() {
		return mImpl.createVideoFile();
	}

	public String createSSPVideoFile() {
		return mImpl.createSSPVideoFile();
	}

	public String createSSPPicFile() {
		return mImpl.createSSPPicFile();
	}

	public String createVideoFileWMV() {
		return mImpl.createVideoFileWMV();
	}

	public String createVoiceFile() {
		return mImpl.createVoiceFile();
	}

	public boolean deleteFile(String dataPath) {
		return mImpl.deleteFile(dataPath);
	}

	public List<String> getImageNameFromSD() {
		return mImpl.getImageNameFromSD();
	}

	/**
	 * Passed through unchanged; what the two limits mean is decided by the agentcloud method.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		return mImpl.computeSampleSize(options, minSideLength, maxNumOfPixels);
	}

	public String getSavePicPath() {
		return mImpl.getSavePicPath();
	}

	/**
	 * Arguments keep their order: source path first, then destination path.
	 */
	public void copyFile(String fromPatn, String destPatn) {
		mImpl.copyFile(fromPatn, destPatn);
	}

	public void saveImageToGallery(Context context, String fromPath, String toPath) {
		mImpl.saveImageToGallery(context, fromPath, toPath);
	}
}
