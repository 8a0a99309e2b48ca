// Stand-in for the Millennial Media SDK, which no registry here serves.
package com.millennialmedia.android;

public interface RequestListener {

	void MMAdOverlayClosed(MMAd ad);

	class RequestListenerImpl implements RequestListener {

		@Override
		public void MMAdOverlayClosed(MMAd ad) {
		}
	}
}
