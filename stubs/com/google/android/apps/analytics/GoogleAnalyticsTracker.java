// Stand-in for Google Analytics' GoogleAnalyticsTracker: while started it keeps and logs each page view
// and event it is given (getPageViews/getEvents, live lists); nothing is sent anywhere.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> mPageViews = new ArrayList<String>();
	private final List<String> mEvents = new ArrayList<String>();
	private boolean mStarted;

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void start(String pAccountId, int pDispatchPeriod, Context pContext)
	{
		mStarted = true;
		Log.i(TAG, "start " + pAccountId + ", dispatch every " + pDispatchPeriod + " s");
	}

	public void trackPageView(String pPage)
	{
		if (mStarted)
		{
			mPageViews.add(pPage);
			Log.i(TAG, "page view " + pPage);
		}
	}

	/** Kept as "category/action/label/value". */
	public void trackEvent(String pCategory, String pAction, String pLabel, int pValue)
	{
		if (mStarted)
		{
			final String event = pCategory + "/" + pAction + "/" + pLabel + "/" + pValue;
			mEvents.add(event);
			Log.i(TAG, "event " + event);
		}
	}

	public void stop()
	{
		mStarted = false;
		Log.i(TAG, "stop");
	}

	public List<String> getPageViews()
	{
		return mPageViews;
	}

	public List<String> getEvents()
	{
		return mEvents;
	}
}
