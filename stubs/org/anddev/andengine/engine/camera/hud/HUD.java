// Stand-in for AndEngine's HUD: a Scene fixed to the screen; the engine updates it and gives it touches first.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	/** The engine always places the HUD on its own camera, so nothing to keep here. */
	public void setCamera(final Camera pCamera) {
	}
}
