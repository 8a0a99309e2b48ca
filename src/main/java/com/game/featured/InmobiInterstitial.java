package com.game.featured;

import android.app.Activity;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class InmobiInterstitial implements IInterstitial, IMInterstitialListener
{

	private IMInterstitial _ads;
	
	@Override
	public String name() {
		return "inmobi";
	}

	@Override
	public void init(Activity activity, String id) {
		InMobi.initialize(activity, id);
		_ads = new IMInterstitial(activity, id);
		_ads.setIMInterstitialListener(this);
		
		loadAd();
		System.err.println("init inmobi");
	}

	@Override
	public boolean isready() {
		return _ads != null && _ads.getState() == IMInterstitial.State.READY;
	}

	@Override
	public void show() {
		if (_ads != null)
			_ads.show();
	}

	@Override
	public void loadAd() {
		if (_ads != null)
			_ads.loadInterstitial();
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial ad) {
		loadAd();
	}

	@Override
	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode code) {
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial ad,
			Map<String, String> params) {
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial ad) {
	}

	@Override
	public void onLeaveApplication(IMInterstitial ad) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial ad) {
	}

}
