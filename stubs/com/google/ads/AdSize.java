// Stand-in for AdMob's AdSize: the banner sizes (in dp) an AdView can show.
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_BANNER = new AdSize(468, 60);
	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

	private final int mWidth;
	private final int mHeight;

	private AdSize(int pWidth, int pHeight)
	{
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}
}
