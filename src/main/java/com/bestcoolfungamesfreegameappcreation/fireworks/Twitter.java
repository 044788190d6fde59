package com.bestcoolfungamesfreegameappcreation.fireworks;

import android.net.Uri;

import com.lorrolix.fireworks.scenes.BaseGame;

/**
 * Shares the game on Twitter: opens Twitter's web tweet page with the message.
 * May be created off the UI thread (MenuScene's thread): the page is opened on the UI thread.
 */
public class Twitter
{
	public Twitter(final BaseGame pBaseGame, String pMessage)
	{
		final String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(pMessage);
		pBaseGame.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				pBaseGame.openExternalPage(url);
			}
		});
	}
}
