// Stand-in for AndEngine's Music: keeps playing/looping state; no sound device is used.
package org.anddev.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
	private final MediaPlayer mMediaPlayer = new SilentMediaPlayer();
	private boolean mPlaying;
	private boolean mLooping;

	Music() {
	}

	public void play() {
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public boolean isLooping() {
		return mLooping;
	}

	/** Nothing is played, so there is no position to move. */
	public void seekTo(final int pMilliseconds) {
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/** A player with no data source: prepare() (called by the game after stop()) has nothing to do. */
	private static class SilentMediaPlayer extends MediaPlayer {
		@Override
		public void prepare() {
		}
	}
}
