package com.game.featured;

import android.app.Activity;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.RequestListener;

public class MMediaInterstitial implements IInterstitial
{
	private MMInterstitial _ads;

	@Override
	public String name() {
		return "mm";
	}

	@Override
	public void init(Activity activity, String id) {
		_ads = new MMInterstitial(activity);
		_ads.setApid(id);
		// Fetching again once the overlay closes keeps an ad ready for the next display.
		_ads.setListener(new RequestListener.RequestListenerImpl() {
			@Override
			public void MMAdOverlayClosed(MMAd ad) {
				loadAd();
			}
		});

		loadAd();
	}

	@Override
	public boolean isready() {
		// Before init, _ads is null, so this reports not ready and show and loadAd do nothing.
		return _ads != null && _ads.isAdAvailable();
	}

	@Override
	public void show() {
		if (_ads != null)
			_ads.display();
	}

	@Override
	public void loadAd() {
		if (_ads != null)
			_ads.fetch();
	}
}
