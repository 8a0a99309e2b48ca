package com.game.featured.net;

import java.math.BigInteger;
import java.security.MessageDigest;

// Downloads a file into memory off the UI thread; a file whose MD5 is not md5Digest fails.
public class SimpleFileDownloadThread extends SimpleHttpThread {

	/**
	 * init() must have run first, or _executor is null.
	 */
	public void downloadFileToMemoryAsync(final String url, final String md5Digest, final SimpleFileDownloadObserver observer, final boolean callbackOnUiThread) {
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = request(url, null);
				// A failed request and a digest mismatch both give null, which the observer sees
				// as failure. The comparison ignores case.
				final byte[] file = null != data && md5Digest.equalsIgnoreCase(md5(data)) ? data : null;
				deliver(new Runnable() {
					@Override
					public void run() {
						observer.onAsyncFileDownloadComplete(null != file, file);
					}
				}, callbackOnUiThread);
			}
		});
	}

	private static String md5(byte[] data) {
		try {
			// %032x keeps leading zeros, so every digest has 32 hex digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			return "";
		}
	}
}
