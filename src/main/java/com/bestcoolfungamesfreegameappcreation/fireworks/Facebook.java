package com.bestcoolfungamesfreegameappcreation.fireworks;

import android.net.Uri;

import com.lorrolix.fireworks.scenes.BaseGame;

/**
 * Shares the game on Facebook: opens Facebook's web share page with the game's link and the message.
 * May be created off the UI thread (MenuScene's thread): the page is opened on the UI thread.
 */
public class Facebook
{
	private static final String GAME_URL = "http://studio.example/fireworks";

	public Facebook(final BaseGame pBaseGame, String pMessage)
	{
		final String url = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(GAME_URL) + "&quote="
				+ Uri.encode(pMessage);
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
