package com.game.featured.net;

public interface SimpleHttpObserver {

	/**
	 * response is null exactly when succeed is false. An empty 200 body gives an empty array and
	 * counts as success.
	 */
	void onAsyncHttpComplete(boolean succeed, byte[] response);
}
