// Stand-in for AndEngine's Text: sized from its font (widest line x number of lines).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Entity {
	private final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
	}

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		super(pX, pY);
		mFont = pFont;
		updateText(pText);
	}

	public String getText() {
		return mText;
	}

	/** Sets the text and its size: the widest line's width, line count x line height. */
	protected void updateText(final String pText) {
		mText = pText;
		final String[] lines = pText.split("\n");
		int width = 0;
		for (final String line : lines) {
			width = Math.max(width, mFont.getStringWidth(line));
		}
		setSize(width, lines.length * mFont.getLineHeight());
	}
}
