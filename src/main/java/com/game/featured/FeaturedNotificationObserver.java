package com.game.featured;

/**
 * Given to FeaturedHelper.setPauseDialogObserver. It is told when the pause dialog opens and when
 * back closes it.
 */
public interface FeaturedNotificationObserver {

	void onPause();

	void onResume();
}
