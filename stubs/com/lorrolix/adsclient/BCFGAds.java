// Stand-in for the studio's ad client BCFGAds: remembers the registered install and the user's gender
// in its own preferences ("bcfgads": "installRegistered", "gender") and logs them; nothing is sent.
package com.lorrolix.adsclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class BCFGAds
{
	public enum gender
	{
		FEMALE, MALE
	}

	private static final String TAG = "BCFGAds";

	private static SharedPreferences getPreferences(Context pContext)
	{
		return pContext.getSharedPreferences("bcfgads", Context.MODE_PRIVATE);
	}

	public static void registerInstall(Context pContext)
	{
		if (!getPreferences(pContext).getBoolean("installRegistered", false))
		{
			getPreferences(pContext).edit().putBoolean("installRegistered", true).commit();
			Log.i(TAG, "install registered");
		}
	}

	public static void setGender(Context pContext, gender pGender)
	{
		getPreferences(pContext).edit().putString("gender", pGender.name()).commit();
		Log.i(TAG, "gender " + pGender);
	}
}
