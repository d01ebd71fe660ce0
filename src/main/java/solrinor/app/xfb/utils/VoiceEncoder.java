package solrinor.app.xfb.utils;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

public class VoiceEncoder implements Serializable {
	private final String TAGS = "VoiceEncoder";
	private MediaRecorder mRecorder;
	private String mFileName;
	private boolean isStop = true;
	private int MAX_VU_SIZE = 16;
	private int voiceVolumeValue = 0;
	private MyVoiceVolume myVoiceVolume;
	public VoiceEncoder(String filePath) {
		mFileName = filePath;
	}

	public void setFileName(String filePath) {
		mFileName = filePath;
	}

	public void reset(){
		if (mRecorder != null) {
			mRecorder.reset();
		}
	}
	// 开始录音
	public void startRecord() {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		} else {
			mRecorder.reset();
		}
		if(myVoiceVolume ==null){
			myVoiceVolume = new MyVoiceVolume();
		}
		// With no file name the recorder is created or reset but left unconfigured, and no sampler
		// thread is started.
		if (TextUtils.isEmpty(mFileName))
			return;
		// MediaRecorder requires this order: source, then format, then output file and encoder,
		// then prepare() and start().
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			try {
				mRecorder.start();
			} catch (Exception e) {

			}
			isStop=true;
			 // Each successful prepare() starts a new thread running the same shared MyVoiceVolume
			 // instance.
			 new Thread(myVoiceVolume).start();
		} catch (IOException e) {
			Log.e(TAGS, "prepare() failed");
		}
	}
	// 停止录音
	public void stopRecord() {
		if (mRecorder != null) {
			// The flag is cleared before the recorder is released and nulled, so the sampler
			// thread can see it and leave its loop.
			isStop = false;
			try {
				mRecorder.stop();
			} catch (Exception e) {

			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	// 得到现在的音量值
	public int getCurrentVoiceVolumeValue() {
		return voiceVolumeValue;
	}
	
	private class MyVoiceVolume implements Runnable {
		@Override
		public void run() {
			// Despite its name, isStop is true while recording and the sampling loop runs until
			// stopRecord() sets it false.
			while (isStop) {
				// getMaxAmplitude() peaks at 32767, so the value maps into 0..15; e.g. 16384 gives
				// 16 * 16384 / 32768 = 8.
				voiceVolumeValue = MAX_VU_SIZE * mRecorder.getMaxAmplitude() / 32768;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
