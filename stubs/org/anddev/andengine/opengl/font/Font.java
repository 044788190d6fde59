// Stand-in for AndEngine's Font: text metrics from an android.graphics.Paint at the font's size; draws nothing.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;

public class Font {
	private final Paint mPaint = new Paint();
	private final int mSize;
	private final int mLineHeight;
	/** False when the Paint has no real typeface (zero font metrics, e.g. Robolectric's legacy graphics). */
	private final boolean mMeasures;

	Font(final int pSize) {
		mSize = pSize;
		mPaint.setTextSize(pSize);
		final Paint.FontMetrics metrics = mPaint.getFontMetrics();
		final float height = metrics.descent - metrics.ascent;
		mMeasures = height > 0;
		mLineHeight = Math.max(pSize, (int) Math.ceil(height));
	}

	/** Width of one line in pixels; 0.6 x size per character when the Paint can't measure. */
	public int getStringWidth(final String pText) {
		return Math.round(mMeasures ? mPaint.measureText(pText) : 0.6f * mSize * pText.length());
	}

	public int getLineHeight() {
		return mLineHeight;
	}
}
