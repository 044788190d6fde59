// Stand-in for AndEngine's HorizontalAlign: text alignment choices (nothing is drawn).
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
