/*
 * Holds the game's audio switches and drives sound effects through a SoundFactory and background
 * music through one MediaPlayer. loadAudio records the screen mode and fills the factory on a
 * worker thread, loading six effects only in game-screen mode and storing their map keys in the
 * _ID fields that callers pass to playSound. Every play call first checks the public flags
 * pauseGame and audio, or music and runGame for music. emptyVariables waits for any running load,
 * then frees the factory, player, delay list and context.
 */
package com.jalrilor.functions;

import android.content.Context;
import android.media.MediaPlayer;

import com.jalrilor.wordbrain.R;

import java.util.ArrayList;

public class SoundInterface { 

	public boolean runGame = true;
	public boolean pauseGame = false;
	public boolean audio = true;
	public boolean music = true;
	private MediaPlayer mediaPlayer;
	private boolean audioLoading = false;
	/**
	 * volatile so the polling loop in emptyVariables sees the worker thread clear this flag.
	 */
	private volatile boolean audioLock = false;
	/**
	 * Stream ID of the latest effect started here; stopSound stops only this one, and -1 means
	 * none.
	 */
	protected int audio_ID = -1;

	private int delay_index;

	// SOUND MANAGER VARIABLES
	public SoundFactory soundFactory;

	// GAME MODE
	public final int MODE_INTRO = 0;
	public final int MODE_MENU = 1;
	public final int MODE_SHOP = 2;
	public final int MODE_HELP = 3;
	public final int MODE_GAME_SCREEN = 4;
	public final int MODE_SCRATCH = 8;

	/**
	 * -1 matches no mode constant until loadAudio sets it.
	 */
	public int mode = -1;

	Context context;

	// GAME SOUND EFFECTS
	public final int SOUND_CLICK = R.raw.sfx_click;
	public final int SOUND_CORRECT = R.raw.sfx_right;
	public final int SOUND_WRONG = R.raw.sfx_wrong;
	public final int SOUND_DUPLICATE = R.raw.sfx_dup;
	public final int SOUND_LOSE = R.raw.sfx_lose;
	public final int SOUND_RECORD = R.raw.sfx_record;

	/**
	 * These hold factory map keys, not resource IDs; on a first load they are 1 to 6 in the order
	 * of the calls below.
	 */
	public int SOUND_CLICK_ID;
	public int SOUND_CORRECT_ID;
	public int SOUND_WRONG_ID;
	public int SOUND_DUPLICATE_ID;
	public int SOUND_LOSE_ID;
	public int SOUND_RECORD_ID;

	public final int MUSIC_GAME_ID = R.raw.sfx_bg_loop;

	public SoundInterface(Context ctx) {
		this.context = ctx;
		delay = new ArrayList<Delay>();
	}

	public void loadAudio(int index) {
		this.mode = index;
		// Loading runs on a worker thread. audioLock makes emptyVariables wait until it ends, and
		// the factory's loading flag keeps sounds silent meanwhile. mode and audioLock are set
		// before the thread starts, so the thread reads mode and an emptyVariables call made at
		// once still waits.
		audioLock = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The factory survives between loads unless emptyVariables cleared it, so its key
				// counter keeps rising across loads.
				if (soundFactory == null) {
					soundFactory = new SoundFactory();
				}

				// Set before initSounds replaces the pool, so playSound calls made while the map
				// is refilled return -1.
				soundFactory.setAudioLoadingState(true);

				soundFactory.initSounds(context);

				if (mode == MODE_GAME_SCREEN) { // GAME SOUNDS

					SOUND_CLICK_ID = soundFactory.addSound(
							soundFactory.lastIndex + 1, SOUND_CLICK);
					SOUND_CORRECT_ID = soundFactory.addSound(
							soundFactory.lastIndex + 1, SOUND_CORRECT);
					SOUND_WRONG_ID = soundFactory.addSound(
							soundFactory.lastIndex + 1, SOUND_WRONG);
					SOUND_DUPLICATE_ID = soundFactory.addSound(
							soundFactory.lastIndex + 1, SOUND_DUPLICATE);
					SOUND_LOSE_ID = soundFactory.addSound(
							soundFactory.lastIndex + 1, SOUND_LOSE);
					SOUND_RECORD_ID = soundFactory.addSound(
							soundFactory.lastIndex + 1, SOUND_RECORD);

				}

				soundFactory.setAudioLoadingState(false);
				audioLock = false;
			}
		});
		thread.start();
	}

	// MUSIC
	public void playMusic(int Song) {
		if (music && runGame && !pauseGame) {
			// Each call makes a new player, looping at half volume on both channels; the previous
			// one is released.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, Song);
			mediaPlayer.setLooping(true); // Set looping
			mediaPlayer.setVolume(0.5f, 0.5f);
			mediaPlayer.start();
		}
	}

	/**
	 * Stores the pause flag, then pauses a playing player or, when unpausing, resumes it; with
	 * music off neither happens.
	 */
	public void pauseMusic(boolean state) {
		pauseGame = state;
		if (mediaPlayer != null) {
			if (state && music) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else {
				if (music) {
					mediaPlayer.start();
				}
			}
		}
	}

	public void stopMusic() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	// SOUND
	public void playSound(int snd) {
		if (!pauseGame) {
			if (audio) {
				if (soundFactory != null) {
					audio_ID = soundFactory.playSound(snd);
				}
			}
		}
	}

	public void stopSound() {
		if (audio && (audio_ID != -1) && (soundFactory != null)) {
			soundFactory.stopSound(audio_ID);
		}
	}

	/**
	 * Returns -1 when paused, muted, without a factory or for an unknown key, 0 when the factory's
	 * gate flags block playback, otherwise the stream ID.
	 */
	public int playLoopedSound(int snd) {
		int result = -1;
		if (!pauseGame) {

			if (audio) {
				if (soundFactory != null) {
					audio_ID = soundFactory.playLoopedSound(snd);
					result = audio_ID;
				}
			}
		}
		return result;
	}

	public void stopLoopedSound(int streamID) {

		// 0 is the factory's result for a blocked start, so there is no stream to stop.
		if (streamID != 0) {
			if (soundFactory != null) {
				soundFactory.stopLoopedSound(streamID);
			}
		}
	}

	private void sleep(int timeToSleep) {

		try {
			Thread.sleep(timeToSleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void emptyVariables() {
		// Polls every 100 ms until the loadAudio worker clears audioLock, so the factory is not
		// released while sounds are still being added.
		while (audioLock) {
			sleep(100);
		}
		if (soundFactory != null) {
			soundFactory.release();
			soundFactory = null;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// stop can throw IllegalStateException in some player states; it is swallowed so
				// release still runs.
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					// ignore error
				}
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (delay != null) {
			delay.clear();
			delay = null;
		}
		context = null;
	}

	private ArrayList<Delay> delay;

	public class Delay {
		boolean pause = false;
		int delay = 0;
		boolean delayed = false;
	}
}
