package com.game.featured;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial implements IInterstitial
{
	private InterstitialAd _ads;

	@Override
	public String name() {
		return "admob";
	}

	@Override
	public void init(Activity activity, String id) {
		_ads = new InterstitialAd(activity);
		_ads.setAdUnitId(id);
		// Loading again on close keeps an ad ready for the next show.
		_ads.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadAd();
			}
		});

		loadAd();
	}

	@Override
	public boolean isready() {
		// Before init, _ads is null, so this reports not ready and show and loadAd do nothing.
		return _ads != null && _ads.isLoaded();
	}

	@Override
	public void show() {
		if (_ads != null)
			_ads.show();
	}

	@Override
	public void loadAd() {
		if (_ads != null)
			_ads.loadAd(new AdRequest.Builder().build());
	}
}
