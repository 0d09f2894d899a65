/* Stand-in for the AppBrain interstitial listener, which can't be had here. */
package com.appbrain;

public interface InterstitialListener {
	void onPresented();

	void onDismissed(boolean clicked);

	void onClick();
}
