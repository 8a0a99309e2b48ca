package com.game.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {

	public static class DeviceInfo {
		/**
		 * Starts as "" so that a denied permission leaves "" here. getDeviceId itself may still
		 * return null.
		 */
		private String _imei = "";
		private String _androidId;
		private List<String> _installedPackages = new ArrayList<String>();
		private String _packageName;

		public String getImei() {
			return _imei;
		}

		public String getAndroidId() {
			return _androidId;
		}

		public List<String> getInstalledPackages() {
			// This is the live list, not a copy, so changes made by callers show up here.
			return _installedPackages;
		}

		public String getPackageName() {
			return _packageName;
		}
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only SecurityException is caught. Any other failure propagates to the caller.
			info._imei = tm.getDeviceId();
		} catch (SecurityException e) {
			LogUtil.w("DeviceUtil", "no permission to read the IMEI", e);
		}

		info._androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		for (PackageInfo pkg : context.getPackageManager().getInstalledPackages(0)) {
			info._installedPackages.add(pkg.packageName);
		}

		info._packageName = context.getPackageName();

		return info;
	}
}
