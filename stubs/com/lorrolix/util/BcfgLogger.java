// Stand-in for the studio's BcfgLogger: on the first call it marks the device info as sent in its own
// preferences ("bcfglogger": "infoSent") and logs it; nothing is sent.
package com.lorrolix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class BcfgLogger
{
	public static void SendInfoIfNecessary(Context pContext)
	{
		final SharedPreferences preferences = pContext.getSharedPreferences("bcfglogger", Context.MODE_PRIVATE);
		if (!preferences.getBoolean("infoSent", false))
		{
			preferences.edit().putBoolean("infoSent", true).commit();
			Log.i("BcfgLogger", "info sent");
		}
	}
}
