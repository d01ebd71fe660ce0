/*
 * Records microphone audio to an AMR narrowband file through a MediaRecorder. While recording, a
 * background thread samples the loudness once a second. startRecord, stopRecord and each sampling
 * step all synchronize on the encoder, so the sampler never reads the recorder while it is being
 * reset or released. The sampler loops only while isStop is true and it is still the thread held
 * in mVolumeThread; start and stop both clear that field, which ends any earlier sampler.
 */
package com.solvivo.voicerecord;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

public class VoiceEncoder implements Serializable{

	private MediaRecorder mRecorder;
	private String mFileName;
	private MyVoiceVolume myVoiceVolume;
	private final String TAGS = "VoiceEncoder";
	private volatile boolean isStop=true;
	private volatile Thread mVolumeThread;
	private int MAX_VU_SIZE = 16;
	 private volatile int voiceVolumeValue=0;
	public VoiceEncoder(String fileName){
		mFileName=fileName;
	}
	
	public void setFileName(String fileName){
		mFileName=fileName;
	}
	
	public void reset() {
		if(mRecorder!=null){
			mRecorder.reset();
		}
	}
	
	private class MyVoiceVolume implements Runnable {

		@Override
		public void run() {
			// Both conditions are checked again inside the lock, because stopRecord may have run
			// during the one-second sleep.
			while (isStop && Thread.currentThread() == mVolumeThread) {
				synchronized (VoiceEncoder.this) {
					if (mRecorder == null || Thread.currentThread() != mVolumeThread) {
						break;
					}
					// getMaxAmplitude gives the peak since the previous call, and this scales it
					// to 0..MAX_VU_SIZE-1. For example, 16384 gives 16*16384/32768 = 8.
					voiceVolumeValue = MAX_VU_SIZE * mRecorder.getMaxAmplitude() / 32768;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public synchronized void startRecord(){
		// Clearing this first makes any sampler still running from an earlier recording leave its
		// loop.
		mVolumeThread = null;
		if(mRecorder==null){
			mRecorder = new MediaRecorder();
		}else{
			mRecorder.reset();
		}
		if(myVoiceVolume == null){
			myVoiceVolume = new MyVoiceVolume();
		}
		// With an empty path, the recorder is created or reset but left unconfigured, and no
		// sampler starts.
		if(TextUtils.isEmpty(mFileName))
			return;
		// MediaRecorder needs source, output format, output file and encoder set in this order
		// before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			try{
				mRecorder.start();
			}catch (Exception e){
				Log.e(TAGS, "start() failed");
				return;
			}
			// The sampling thread starts only after start() succeeded.
			isStop = true;
			mVolumeThread = new Thread(myVoiceVolume);
			mVolumeThread.start();
		} catch (IOException e) {
			Log.e(TAGS, "prepare() failed");
		}
	}
	
	public synchronized void stopRecord(){
		mVolumeThread = null;
		if(mRecorder!=null){
			// Turning isStop off, together with the cleared mVolumeThread, stops the sampler. Its
			// last value stays readable through getCurrentVoiceVolumeValue.
			isStop = false;
			try{
				mRecorder.stop();
			} catch (Exception e) {}
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	public int getCurrentVoiceVolumeValue(){
		return voiceVolumeValue;
	}
}
