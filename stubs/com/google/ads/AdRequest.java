// Stand-in for AdMob's AdRequest: one ad request (its options change nothing here) and the service's error codes.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		NO_FILL
	}

	/**
	 * Ignored here; AdMob would request test ads.
	 */
	public AdRequest setTesting(boolean pTesting)
	{
		return this;
	}
}
