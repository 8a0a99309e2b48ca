// Stand-in for Play services' advertising-id client, which no registry here serves: one random id per run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

	private static final Info INFO = new Info();

	/**
	 * Never throws here, unlike Play services, which throws on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return INFO;
	}

	public static class Info {

		private final String _id = UUID.randomUUID().toString();

		public String getId() {
			return _id;
		}
	}
}
