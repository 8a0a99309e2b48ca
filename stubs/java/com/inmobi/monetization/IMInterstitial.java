// Stand-in for the InMobi SDK, which no registry here serves.
// Loads fill at once; a shown ad says so on stdout and is closed straight after.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {

	public enum State {
		INIT, READY
	}

	private final String _appId;
	private IMInterstitialListener _listener;
	private State _state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		_appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		_listener = listener;
	}

	public State getState() {
		return _state;
	}

	public void loadInterstitial() {
		_state = State.READY;
		// Loading is reported synchronously here. The SDK reports it later.
		_listener.onInterstitialLoaded(this);
	}

	public void show() {
		if (_state != State.READY) {
			return;
		}
		_state = State.INIT;
		System.out.println("inmobi stand-in shows interstitial " + _appId);
		_listener.onShowInterstitialScreen(this);
		_listener.onDismissInterstitialScreen(this);
	}
}
