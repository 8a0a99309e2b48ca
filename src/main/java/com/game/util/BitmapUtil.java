package com.game.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

	public static Bitmap getBitmapFromPath(String path) {
		// A missing path or a directory gives null, as does a file BitmapFactory cannot decode.
		if (!new File(path).isFile()) {
			return null;
		}

		return BitmapFactory.decodeFile(path);
	}
}
