package com.game.featured.example;

import android.app.Activity;
import android.os.Bundle;

import com.game.featured.FeaturedHelper;
import com.game.featured.Interstitial;

/**
 * The example: a game's part, and no more. Its tests run it under Robolectric.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init registers the admob network under "admob-id", and addAd adds the others by name.
		Interstitial.init(this, "admob-id");
		Interstitial.addAd("mm", "mm-id");
		Interstitial.addAd("inmobi", "inmobi-id");

		// Fetching the offer starts as soon as the game is created.
		FeaturedHelper.getInstance().retrieveFeaturedInfo(this, android.R.drawable.sym_def_app_icon);
	}

	@Override
	public void onBackPressed() {
		// Back shows the exit dialog instead of finishing. Only the dialog's exit button finishes
		// the game.
		FeaturedHelper.getInstance().showFeaturedDialogAtUIThread(FeaturedHelper.FEATURED_DIALOG);
	}

	/** Called where a level ends. */
	public void onLevelEnd() {
		Interstitial.showInterstitial();
	}
}
