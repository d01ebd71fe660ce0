/*
 * Plays one voice file through a MediaPlayer kept in a field: startPlay builds the player, loads
 * the file at the stored path and starts it, and stopPlay stops and releases it. Since startPlay
 * acts only while that field is null, playing again (or picking up a new setFilePath) requires
 * stopPlay first; reset does not clear the field.
 */
package solrinor.app.xfb.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class VoiceDecoder implements Serializable {
	private final String TAGS = "VoiceDecoder";
	private MediaPlayer mPlayer;
	private String mFileName = null;

	public VoiceDecoder(String filePath) {
		mFileName = filePath;
	}

	/**
	 * 功能：停止播放
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				Log.e(TAGS, "stop: " + e.toString());
			}
			// Release runs even if stop threw, and the field is cleared so the next startPlay can
			// build a fresh player.
			mPlayer.release();
			mPlayer = null;
		}
	}
	public void reset(){
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	/**
	 * 功能：设置存放语音的路径
	 */
	public void setFilePath(String filePath) {
		mFileName = filePath;
	}

	/**
	 * 功能：开始播放
	 */
	public void startPlay() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			File file = new File(mFileName);
			// If the file is missing, the new player is still kept, so later startPlay calls do
			// nothing until stopPlay.
			if (file.exists()) {
				try {
					mPlayer.reset();
					mPlayer.setDataSource(file.getAbsolutePath());
					mPlayer.prepare();
					mPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Log.e(TAGS, "播放出现异常" + e.toString());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.e(TAGS, "播放出现异常" + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAGS, "播放出现异常" + e.toString());
				}
			}
		}
	}

}
