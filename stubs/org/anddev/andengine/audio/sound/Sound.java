// Stand-in for AndEngine's Sound: keeps playing state; no sound device is used.
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;

	Sound() {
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
}
