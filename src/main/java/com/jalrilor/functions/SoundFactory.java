/*
 * Wraps a SoundPool so sound effects can be loaded under caller-chosen integer keys and played at
 * the device's current music volume. initSounds must run before addSound, because addSound uses
 * the pool and key map it creates. playSound and playLoopedSound look keys up in that map and
 * return the pool's stream ID. Two flags set from outside gate playback: while loading is true or
 * play is false, nothing starts. release drops the pool, map and audio manager, so initSounds must
 * run again before more sounds are added.
 */
package com.jalrilor.functions;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundFactory {
	
	private SoundPool mSoundPool;
	/**
	 * Maps a caller's index to the sample ID the pool returns from load; both play methods look
	 * keys up here.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;

	private boolean audioLoading = false;
	private boolean audioPlay = true;
	
	/**
	 * Counts addSound calls and is not reset by initSounds, so callers using lastIndex + 1 get
	 * keys 1 to 6 on a first load of six sounds and 7 to 12 on a second.
	 */
	protected int lastIndex = 0;

    @SuppressWarnings("deprecation")
	public void initSounds(Context theContext) { 
         mContext = theContext;
         // At most four sounds play at once. The constructor is deprecated, hence the annotation.
         // A pool from an earlier call is released first.
         if (mSoundPool != null) {
             mSoundPool.release();
         }
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap<Integer, Integer>(); 
         mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    } 

    public int addSound(int index,int resId) {
         // The sample ID from load is stored under the caller's index, and an existing entry for
         // that index is replaced.
         mSoundPoolMap.put(index, mSoundPool.load(mContext, resId, 1)); 
         lastIndex++;
         // Returns the caller's index, not the sample ID, since the index is the key playSound
         // expects.
         return index;
    } 

    public int playSound(int index) {
    	int streamID = -1;

		if ((audioPlay) && !audioLoading &&  (mSoundPool != null) && (mAudioManager != null) && mSoundPoolMap.containsKey(index)){
			 float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		     float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		     // Both values are read as float, so this is a true fraction: a current level of 6
		     // with a maximum of 15 gives 0.4, used for both channels.
		     float streamVolume = streamVolumeCurrent / streamVolumeMax;
		     streamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		}
        return streamID;
	}

	public void stopSound(int streamID) {
		if (streamID != -1) {
			mSoundPool.stop(streamID);
		}
	}

    public int playLoopedSound(int index) {
    	int streamID = -1;
		
		if ((audioPlay) && !audioLoading && (mSoundPool != null) && (mAudioManager != null)){
			if (mSoundPoolMap.containsKey(index)){	
			     float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			     float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			     float streamVolume = streamVolumeCurrent / streamVolumeMax;
			     // Loop count -1 repeats the sample until the stream is stopped.
			     streamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
			}			
		}else{
			// A gated-off call returns 0, while an enabled call with an unknown index keeps -1.
			streamID = 0;
		}
		return streamID;
	}
	
    public void stopLoopedSound(int streamID) {
    	mSoundPool.stop(streamID);
    }
    
	public void release(){
		// Release the sound pool
		mSoundPool.release();
		mSoundPool = null;
		mAudioManager = null;
		mSoundPoolMap = null;
	}
	
	public void setAudioLoadingState(boolean loading){
		this.audioLoading = loading; 
	}
	
	public void setAudioPlayState(boolean play){
		this.audioPlay = play;
	}

}
