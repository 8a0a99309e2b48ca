package com.game.featured.net;

public interface SimpleFileDownloadObserver {

	/**
	 * data is null exactly when succeed is false.
	 */
	void onAsyncFileDownloadComplete(boolean succeed, byte[] data);
}
