package com.game.util;

import android.util.Log;

/**
 * Passes tag, message and throwable unchanged to android.util.Log.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg, Throwable e) {
		Log.w(tag, msg, e);
	}
}
