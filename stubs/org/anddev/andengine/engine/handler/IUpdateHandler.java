// Stand-in for AndEngine's IUpdateHandler: called once per engine step with the elapsed seconds.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
