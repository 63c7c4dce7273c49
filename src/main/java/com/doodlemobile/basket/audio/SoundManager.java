/*
 * Plays one background track through a MediaPlayer and short effects through a SoundPool, gated by
 * two user toggles (music, sound) and a lifecycle pause flag. Every change to musicOn or paused
 * runs checkMusic, which starts the track when music is on and not paused and pauses it otherwise.
 * Effects are loaded into parallel arrays mapping resource ids to pool ids, and playSound looks
 * the pool id up by resource id on each call. Calling onPause and onResume from the host's
 * lifecycle both pauses the track and mutes new effects while in the background.
 */
package com.doodlemobile.basket.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class SoundManager {
	private MediaPlayer bgm;
	private boolean musicOn = true;
	private boolean paused = false;
	private boolean soundOn = true;
	/**
	 * Parallel arrays: entry i holds the pool id and resource id of the i-th loaded sound; only
	 * indices below soundcount are meaningful.
	 */
	private int[] sounds = new int[MAX_SOUND_COUNT];
	private int[] soundresids = new int[MAX_SOUND_COUNT];
	public SoundPool soundpool;
	public static final int MAX_SOUND_COUNT = 64;
	private int soundcount = 0;

	private float bgmVolume = 1.0f;

	public SoundManager(int maxStreams) {
		// Effects play on the music stream; maxStreams caps how many effects the pool mixes at
		// once.
		soundpool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	public SoundManager() {
		this(10);
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicVolume(float volume) {
		// Stored so that a track installed later by setBgMusic starts at this volume; applied
		// equally to both channels.
		bgmVolume = volume;
		if (this.bgm != null) {
			this.bgm.setVolume(volume, volume);
		}
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
		checkMusic();
	}

	/**
	 * Reconciles the player with the flags, e.g. musicOn true and paused true gives on false, so a
	 * playing track is paused (not stopped, so its position is kept). The isPlaying checks keep
	 * start and pause from being repeated.
	 */
	private void checkMusic() {
		if (this.bgm != null) {
			boolean on = musicOn & !paused;
			Log.d("Basket", "1");
			if (on && !this.bgm.isPlaying()) {
				Log.d("Basket", "2");
				this.bgm.start();
			} else if (!on && this.bgm.isPlaying()) {
				Log.d("Basket", "3");
				this.bgm.pause();
			}
		}
	}

	public void onPause() {
		paused = true;
		checkMusic();
	}

	public void onResume() {
		paused = false;
		checkMusic();
	}

	public void setBgMusic(Context context, int resId, boolean looping) {
		// The previous player is stopped and released before a new one is created, so at most one
		// native player is held.
		if (this.bgm != null) {
			if (this.bgm.isPlaying()) {
				this.bgm.stop();
			}
			this.bgm.release();
			this.bgm = null;
		}
		MediaPlayer player = MediaPlayer.create(context, resId);
		setBgMusic(player, looping);
	}

	/**
	 * Starting only when music is on and not paused; otherwise the player stays idle until
	 * checkMusic starts it. A null player (MediaPlayer.create failed) just leaves bgm null, which
	 * every other method tolerates.
	 */
	private void setBgMusic(MediaPlayer bgm, boolean looping) {
		boolean on = musicOn & !paused;
		this.bgm = bgm;
		if (this.bgm != null) {
			this.bgm.setLooping(looping);
			if (on) {
				if (!this.bgm.isPlaying()) {
					this.bgm.setVolume(bgmVolume, bgmVolume);
					this.bgm.start();
				}
			}
		}
	}

	public boolean isBgMusicPlaying() {
		return this.bgm != null && this.bgm.isPlaying();
	}

	public int loadSound(Context context, int resId) {
		// Returns -1 when the resource is already loaded or all 64 slots are used, so a duplicate
		// never takes a second slot; use getSound to fetch its existing pool id.
		if (isSoundLoaded(resId) || soundcount >= MAX_SOUND_COUNT) {
			return -1;
		}
		sounds[soundcount] = soundpool.load(context, resId, 1);
		soundresids[soundcount] = resId;
		soundcount++;
		return sounds[soundcount - 1];
	}

	public boolean isSoundLoaded(int resId) {
		int index = 0;
		// Linear search over the first soundcount entries only.
		while (index < soundcount && soundresids[index] != resId) {
			index++;
		}
		return index < soundcount;
	}

	public int getSound(int resId) {
		int index = 0;
		while (index < soundcount && soundresids[index] != resId) {
			index++;
		}
		// Unknown resource ids yield 0.
		if (index >= soundcount) {
			return 0;
		} else {
			return sounds[index];
		}
	}

	public int playSound(int resId) {
		return playSound(resId, 1.f, 1.f, 1.f);
	}

	public int playSound(int resId, float volume) {
		return playSound(resId, volume, volume, 1.f);
	}

	public int playSound(int resId, float leftVolume, float rightVolume) {
		return playSound(resId, leftVolume, rightVolume, 1.f);
	}

	public int playSound(int resId, float leftVolume, float rightVolume,
			float rate) {
		// Priority 1, loop 0 (play once); returns the pool's stream id, or 0 when sound is off or
		// the manager is paused.
		if (soundOn && !paused)
			return soundpool.play(getSound(resId), leftVolume, rightVolume, 1,
					0, rate);
		else
			return 0;
	}

	/**
	 * Unloads every sample and resets the count so slots are reused; the pool itself and the
	 * background track are left as they are.
	 */
	public void releaseAll() {
		for (int i = 0; i < soundcount; i++) {
			soundpool.unload(sounds[i]);
		}
		soundcount = 0;
	}
}
