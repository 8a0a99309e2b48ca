// Stand-in for the Millennial Media SDK, which no registry here serves.
// Loads fill at once; a shown ad says so on stdout and is closed straight after.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {

	private String _apid;
	private RequestListener _listener;
	private boolean _available;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		_apid = apid;
	}

	public void setListener(RequestListener listener) {
		_listener = listener;
	}

	public void fetch() {
		_available = true;
	}

	public boolean isAdAvailable() {
		return _available;
	}

	public boolean display() {
		if (!_available) {
			return false;
		}
		_available = false;
		System.out.println("mm stand-in shows interstitial " + _apid);
		_listener.MMAdOverlayClosed(this);
		return true;
	}
}
