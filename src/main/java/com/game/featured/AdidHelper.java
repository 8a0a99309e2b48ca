package com.game.featured;

import android.content.Context;

import com.game.util.LogUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdidHelper {

	private static final AdidHelper INSTANCE = new AdidHelper();

	public static AdidHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Gets the advertising id off the UI thread, and reports it (or failure) to observer.
	 */
	public void retrieveAdid(final AdidRetrievedObserver observer, final Context context) {
		// getAdvertisingIdInfo throws if called on the main thread, so each call gets its own
		// thread. The observer is then called on that thread, not the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String adid = "";
				boolean succeed = false;
				try {
					adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
					succeed = true;
				} catch (Exception e) {
					LogUtil.w("AdidHelper", "get adid failed", e);
				}
				// On any failure, adid stays "" and succeed is false.
				observer.onAdidRetrieved(adid, succeed);
			}
		}).start();
	}
}
