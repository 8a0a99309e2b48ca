// Stand-in for the InMobi SDK, which no registry here serves.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {

	public static void initialize(Activity activity, String appId) {
	}
}
