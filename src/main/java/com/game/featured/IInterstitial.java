package com.game.featured;

import android.app.Activity;

/**
 * The string name() returns is how Interstitial.SEQUENCE and addAd refer to a network.
 */
public interface IInterstitial
{
	String name();

	void init(Activity activity, String id);

	boolean isready();

	void show();

	void loadAd();
}
