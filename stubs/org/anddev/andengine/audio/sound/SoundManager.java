// Stand-in for AndEngine's SoundManager: keeps the master volume.
package org.anddev.andengine.audio.sound;

public class SoundManager {
	private float mMasterVolume = 1;

	/**
	 * Ignored here; AndEngine sizes its SoundPool with it.
	 */
	public SoundManager(final int pMaxSimultaneousStreams) {
	}

	public float getMasterVolume() {
		return mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		mMasterVolume = pMasterVolume;
	}
}
