/*
 * Manages a banner ad and an offline fallback image, both placed in a FrameLayout that wraps the
 * game's render surface. prepareFrameLayout must run first, because autoAdPosition goes through
 * changeAdPosition to add both views to mFrameLayout on the UI thread. alternateAds is fed elapsed
 * game time and reloads the ad once every AD_CHANGE_INTERVAL seconds. The AdListener callbacks
 * switch between the live ad and the fallback image. The class also acts as the ServiceConnection
 * for binding to the billing service, and it builds billing request bundles.
 */
package com.lorrolix.fireworks.scenes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrolix.fireworks.Defaults;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.R;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public class AdSystem implements ServiceConnection, AdListener
{
	private AdView mAdView;
	private ImageView mOfflineBannerView;
	private FrameLayout mFrameLayout;
	/**
	 * Fifteen identical non-test requests are kept, and each load picks one of them at random.
	 */
	private final int TOTAL_AD_REQUESTS = 15;
	private ArrayList<AdRequest> adRequests;
	private final float AD_CHANGE_INTERVAL = 5.0f;
	private Random mRandom = new Random();
	private float mTotalTime = 0;
	private float mLastTimeLoaded = 0;
	/**
	 * Set on the UI thread once both views have been taken out of the layout.
	 */
	private boolean mHasRemovedAd = false;
	private final BaseGame mBaseGame;

	public AdSystem(BaseGame baseGameRef)
	{
		mBaseGame = baseGameRef;
		adRequests = new ArrayList<AdRequest>();
		createRequestsArray();
	}

	public void setFrameLayout(FrameLayout pFrameLayout)
	{
		mFrameLayout = pFrameLayout;
	}

	/**
	 * Chooses the ad size from the display width in pixels. For example, a width of 800 gets the
	 * 728-wide leaderboard, and a width of 480 gets the 320-wide banner. The ad is always centred
	 * at the bottom.
	 */
	public void autoAdPosition(final String id)
	{
		AdSize size = null;

		if (mBaseGame.getWindowManager().getDefaultDisplay().getWidth() >= 728)
		{
			size = AdSize.IAB_LEADERBOARD;
		} else
		{
			size = AdSize.BANNER;
		}

		changeAdPosition(Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM, size, id);
	}

	private void createRequestsArray()
	{
		AdRequest adRequest = null;

		for (int i = 0; i < TOTAL_AD_REQUESTS; i++)
		{
			adRequest = new AdRequest();
			adRequest.setTesting(false);
			adRequests.add(adRequest);
		}
	}

	/**
	 * Example: with frames of 0.02 s, the total reaches 5.02 and 5.02 - 0 > 5 triggers a reload.
	 * The next reload happens once the total passes 10.02. The method needs mAdView and
	 * mOfflineBannerView to have been created by changeAdPosition.
	 */
	public void alternateAds(float pTimeAdded)
	{
		mTotalTime += pTimeAdded;

		if ((mTotalTime - mLastTimeLoaded) > AD_CHANGE_INTERVAL)
		{
			mBaseGame.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (adRequests.size() > 0)
					{
						mAdView.loadAd(adRequests.get(mRandom.nextInt(adRequests.size())));
						mOfflineBannerView.setVisibility(View.INVISIBLE);
					} else
					{
						mOfflineBannerView.setVisibility(View.VISIBLE);
					}
				}
			});

			// Recorded at once on the calling thread, not when the posted runnable runs, so later
			// frames do not post the load again.
			mLastTimeLoaded = mTotalTime;
		}
	}

	public void removeAdView()
	{
		// The flag is only set inside the posted runnable, so calls made before it runs can each
		// post another removal.
		if (!mHasRemovedAd)
		{
			GameSceneManager.getInstance().getBaseGame().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mFrameLayout.removeView(mAdView);
					mFrameLayout.removeView(mOfflineBannerView);
					mAdView.setVisibility(View.INVISIBLE);
					mHasRemovedAd = true;
				}
			});
		}
	}

	private void changeAdPosition(final int horizontalPos, final int verticalPos, final AdSize size, final String id)
	{
		if (Defaults.SHOW_ADS)
		{
			mBaseGame.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Removes any earlier ad and fallback before recreating them, so repeated
					// calls do not stack views in the layout.
					mFrameLayout.removeView(mAdView);
					mFrameLayout.removeView(mOfflineBannerView);

					mAdView = new AdView(mBaseGame, size, id);
					mAdView.refreshDrawableState();

					mAdView.setAdListener(AdSystem.this);

					mAdView.loadAd(adRequests.get(mRandom.nextInt(adRequests.size())));

					// The two gravity flags are ORed into one value. The same params are used for
					// the fallback, so it occupies the ad's exact spot.
					android.widget.FrameLayout.LayoutParams adViewLayoutParams = new android.widget.FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
							horizontalPos | verticalPos);

					mFrameLayout.addView(mAdView, adViewLayoutParams);

					mOfflineBannerView = new ImageView(mBaseGame);
					mOfflineBannerView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							mBaseGame.openExternalPage("http://games.example/links/market.php");
						}
					});

					// set the image based on the size of the ad
					switch (size.getWidth())
					{
					// Only widths 320, 468 and 728 set an image; any other width leaves the
					// fallback empty.
					case 320:
						mOfflineBannerView.setImageResource(R.drawable.admob_320_50_test);
						break;

					case 468:
						mOfflineBannerView.setImageResource(com.bestcoolfungamesfreegameappcreation.fireworks.R.drawable.banner468x60);
						break;

					case 728:
						mOfflineBannerView.setImageResource(com.bestcoolfungamesfreegameappcreation.fireworks.R.drawable.banner728x90);
						break;
					}

					mOfflineBannerView.setAdjustViewBounds(true);
					mFrameLayout.addView(mOfflineBannerView, adViewLayoutParams);

					if (adRequests.size() > 0)
					{
						mOfflineBannerView.setVisibility(View.INVISIBLE);
					} else
					{
						mOfflineBannerView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Makes a new FrameLayout that fills the activity with the render surface centred inside it.
	 * The ad and fallback views are added to this layout later.
	 */
	protected void prepareFrameLayout(RenderSurfaceView pRenderSurfaceView)
	{
		// Create FrameLayout
		mFrameLayout = new FrameLayout(mBaseGame);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// Create Surface View
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		mFrameLayout.addView(pRenderSurfaceView, surfaceViewLayoutParams);

		mBaseGame.setContentView(mFrameLayout, frameLayoutLayoutParams);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{

	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{

	}

	/**
	 * Builds a billing request holding the method name, API version 1 and this app's package name.
	 */
	protected Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();

		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", mBaseGame.getPackageName());

		return request;
	}

	// Listeners for admob controller

	@Override
	public void onDismissScreen(Ad arg0)
	{
		// Not used listener
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode errorCode)
	{

		Log.d("AdMob", "failed to receive ad (" + errorCode + ")");
		mAdView.setVisibility(View.INVISIBLE);
		mAdView.setClickable(false);

		// onReceiveAd takes the fallback out of the layout, so it is added back here only when it
		// has no parent. Adding a view that already has a parent would throw.
		if (mOfflineBannerView.getParent() == null)
		{
			mFrameLayout.addView(mOfflineBannerView);
		}
		// Restores the full opacity that onReceiveAd set to 0.
		mOfflineBannerView.setAlpha(255);
		mOfflineBannerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLeaveApplication(Ad arg0)
	{

	}

	@Override
	public void onPresentScreen(Ad arg0)
	{

	}

	@Override
	public void onReceiveAd(Ad arg0)
	{
		Log.d("AdMob", "received ad");
		mAdView.setVisibility(View.VISIBLE);
		mAdView.setClickable(true);
		mOfflineBannerView.setVisibility(View.INVISIBLE);
		mOfflineBannerView.setAlpha(0);
		// Removing the fallback here is why onFailedToReceiveAd has to check its parent before
		// adding it again.
		mFrameLayout.removeView(mOfflineBannerView);
	}

	/**
	 * Returns false if the bind is refused or a SecurityException is thrown. This object is passed
	 * as the connection, so its empty onServiceConnected and onServiceDisconnected receive the
	 * callbacks.
	 */
	public boolean getBindResult()
	{
		boolean mBindResult = false;

		try
		{
			mBindResult = mBaseGame.bindService(
					new Intent("com.android.vending.billing.MarketBillingService.BIND"), this, Context.BIND_AUTO_CREATE);

			if (mBindResult)
			{
				Log.i("Billing", "Service bind successful.");
			} else
			{
				Log.e("Billing", "Could not bind to the MarketBillingService.");
			}
		} catch (SecurityException e)
		{
			Log.e("Billing", "Security exception: " + e);
		}

		return mBindResult;
	}
}
