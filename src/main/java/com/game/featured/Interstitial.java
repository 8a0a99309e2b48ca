package com.game.featured;

import android.app.Activity;

import java.util.HashMap;

public class Interstitial
{
	private static Activity _activity;

	public static int INTERVAL = 2;
	private static int _index = 0;
	public static String[] SEQUENCE = new String[] { "admob", "mm" };
	
	private static HashMap<String, IInterstitial> ADS = new HashMap<String, IInterstitial>();

	static
	{
		IInterstitial ad = new AdmobInterstitial();
		ADS.put(ad.name(), ad);

		ad = new MMediaInterstitial();
		ADS.put(ad.name(), ad);

		InmobiInterstitial inmobi = new InmobiInterstitial();
		ADS.put(inmobi.name(), inmobi);
	}

	public static void init( Activity activity, String admobID )
	{
		_activity = activity;

		// Create the interstitial.
		addAd( "admob", admobID );
	}

	public static void addAd(String name, String key)
	{
		ADS.get(name).init( _activity, key );
	}

	public static synchronized void showInterstitial()
	{
		final int index = ++_index;
		
		// Show the ad (if available) at the appropriate time.
		_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (index % INTERVAL == 0)
				{
					for( String dev : SEQUENCE )
					{
						IInterstitial ad = ADS.get(dev);
						if (ad != null)
						{
							if (ad.isready())
							{
								ad.show();
								return;
							}
							else
							{
								ad.loadAd();
							}
						}
					}
					FeaturedHelper.getInstance().showFeaturedDialogAtUIThread(FeaturedHelper.PAUSE_DIALOG);
				}
			}
		});
	}
}
