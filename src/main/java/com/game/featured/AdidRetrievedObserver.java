package com.game.featured;

public interface AdidRetrievedObserver {

	/**
	 * Called on a background thread. adid is "" whenever succeed is false.
	 */
	void onAdidRetrieved(String adid, boolean succeed);
}
