// Stand-in for AdMob's AdView: a banner view that never gets an ad; each loadAd is answered
// asynchronously on the main thread with onFailedToReceiveAd(NO_FILL), as the service does when it has none.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener;

	/**
	 * Size and ad unit ID are ignored; AdMob uses them.
	 */
	public AdView(Activity pActivity, AdSize pAdSize, String pAdUnitId)
	{
		super(pActivity);
	}

	public void setAdListener(AdListener pAdListener)
	{
		mAdListener = pAdListener;
	}

	public void loadAd(AdRequest pAdRequest)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mAdListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
