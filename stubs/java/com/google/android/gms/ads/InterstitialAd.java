// Stand-in for the AdMob SDK, which no registry here serves.
// Loads fill at once; a shown ad says so on stdout and is closed straight after.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String _adUnitId;
	private AdListener _listener;
	private boolean _loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		_listener = listener;
	}

	public void loadAd(AdRequest request) {
		_loaded = true;
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void show() {
		if (!_loaded) {
			return;
		}
		_loaded = false;
		System.out.println("admob stand-in shows interstitial " + _adUnitId);
		_listener.onAdClosed();
	}
}
