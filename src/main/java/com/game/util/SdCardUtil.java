package com.game.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardUtil {

	/**
	 * Resolves the path under external storage whether or not it is mounted.
	 */
	public static String getFullpathFromRelativePath(String relativePath) {
		return new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
	}

	public static boolean mkdir(String relativePath) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}

		File dir = new File(getFullpathFromRelativePath(relativePath));
		// A directory that already exists counts as success.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * path is used as given, not resolved under external storage. Failures are only logged, so the
	 * caller can't tell.
	 */
	public static void saveFile(byte[] data, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (IOException e) {
			LogUtil.w("SdCardUtil", "save file failed: " + path, e);
		}
	}
}
