package com.game.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class URLHelper {

	private static Activity _activity;

	/**
	 * Must run before openURL, which otherwise throws NullPointerException.
	 */
	public static void init(Activity activity) {
		_activity = activity;
	}

	public static void openURL(String url) {
		try {
			_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// A URL that no app handles is logged rather than thrown.
			LogUtil.w("URLHelper", "no activity opens " + url, e);
		}
	}
}
