/*
 * Plays back one audio file through a MediaPlayer that is created on demand. startPlay builds,
 * prepares and starts a player only when none is held, so calling it again while a player exists
 * does nothing. stopPlay stops, releases and clears the player so that the next startPlay builds a
 * fresh one. setFilePath only changes the path used by the next player that startPlay creates.
 */
package com.solvivo.voicerecord;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class VoiceDecoder implements Serializable {

	private MediaPlayer mPlayer;
	private String mFileName;
	private final String TAGS = "VoiceDecoder";
	
	public VoiceDecoder(String fileName){
		mFileName=fileName;
	}
	public void stopPlay(){
        if(mPlayer!=null){
            	try {
            		mPlayer.stop();
            	} catch (IllegalStateException e) {
            		Log.e(TAGS, "stop: " + e.toString());
            	}
                // release runs even if stop threw, so the native player is still freed and the
                // field can be cleared.
                mPlayer.release();
                mPlayer = null;
        }
	}
	
	public void reset() {
		if(mPlayer!=null){
			mPlayer.reset();
		}
	}

    public void setFilePath(String path){
    	mFileName = path;
    }

    public void startPlay(){
    	if(mPlayer == null){
        	mPlayer = new MediaPlayer();
            final File file = new File(mFileName);
            if(file.exists()){
                try {
                	// MediaPlayer needs this order: set the data source, then prepare, then start.
                	// Any step that fails is logged, and the player stays held.
                	mPlayer.reset();
                    mPlayer.setDataSource(file.getAbsolutePath());
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (IllegalArgumentException  e) {
                	e.printStackTrace();
                        Log.e(TAGS, "播放出现异常"+ e.toString());
                } catch (IllegalStateException  e) {
                	e.printStackTrace();
                        Log.e(TAGS, "播放出现异常"+ e.toString());
                } catch (IOException e) {
                	e.printStackTrace();
                        Log.e(TAGS, "播放出现异常"+ e.toString());
                }
            }
    	}
    }
}
