// Stand-in for AndEngine's WakeLockOptions: the wake-lock choice (not applied).
package org.anddev.andengine.engine.options;

public enum WakeLockOptions {
	SCREEN_ON
}
