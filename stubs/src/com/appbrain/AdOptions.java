/* Stand-in for the AppBrain interstitial options, which can't be had here: keeps nothing. */
package com.appbrain;

public class AdOptions {
	public void setListener(InterstitialListener listener) {
	}
}
