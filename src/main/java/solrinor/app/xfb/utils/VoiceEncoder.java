/*
 * Records microphone audio as AMR-NB into the file at mFileName, and while recording a background
 * thread samples the peak amplitude once a second into voiceVolumeValue for
 * getCurrentVoiceVolumeValue to read. startRecord, stopRecord and each sampling step lock the
 * encoder itself. The thread stored in mVolumeThread is the only sampler allowed to keep running,
 * and isStop must also be true. Every startRecord is meant to be paired with a stopRecord, which
 * releases the recorder.
 */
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
	/**
	 * The sampler loops only while this is true; a successful startRecord sets it and stopRecord
	 * clears it.
	 */
	private volatile boolean isStop = true;
	private volatile Thread mVolumeThread;
	/**
	 * Scale for the volume: amplitude 16384 gives 16*16384/32768 = 8, and the integer result stays
	 * below 16.
	 */
	private int MAX_VU_SIZE = 16;
	private volatile int voiceVolumeValue = 0;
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
	public synchronized void startRecord() {
		// Clearing the thread first makes any sampler left from an earlier recording exit at its
		// next check.
		mVolumeThread = null;
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		} else {
			mRecorder.reset();
		}
		if(myVoiceVolume ==null){
			myVoiceVolume = new MyVoiceVolume();
		}
		// With no file name the recorder is left created or reset but unconfigured, and no sampler
		// starts.
		if (TextUtils.isEmpty(mFileName))
			return;
		// MediaRecorder needs the audio source before the output format, and the output file and
		// encoder after the format but before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			try {
				mRecorder.start();
			} catch (Exception e) {
				// After a failed start the recorder stays prepared and no sampler runs; stopRecord
				// still releases it.
				Log.e(TAGS, "start() failed");
				return;
			}
			isStop=true;
			 // Each successful start() starts a new thread running the same shared MyVoiceVolume
			 // instance; an older thread ends when it sees it is no longer mVolumeThread.
			 mVolumeThread = new Thread(myVoiceVolume);
			 mVolumeThread.start();
		} catch (IOException e) {
			Log.e(TAGS, "prepare() failed");
		}
	}
	// 停止录音
	public synchronized void stopRecord() {
		// Clearing the thread and isStop before stopping lets the sampler end; it cannot sample in
		// between because this method holds the lock.
		mVolumeThread = null;
		if (mRecorder != null) {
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
			while (isStop && Thread.currentThread() == mVolumeThread) {
				synchronized (VoiceEncoder.this) {
					// Checked again under the lock because stopRecord may have nulled the recorder
					// after the loop test.
					if (mRecorder == null || Thread.currentThread() != mVolumeThread) {
						break;
					}
					voiceVolumeValue = MAX_VU_SIZE * mRecorder.getMaxAmplitude() / 32768;
				}
				try {
					// The sleep is outside the lock so startRecord and stopRecord are not blocked
					// for up to a second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
