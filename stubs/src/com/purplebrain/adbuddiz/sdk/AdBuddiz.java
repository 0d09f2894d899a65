/* Stand-in for the AdBuddiz ad SDK, which can't be had here: a no-op. */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
	public static void setPublisherKey(String key) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static void setDelegate(AdBuddizDelegate delegate) {
	}

	public static void showAd(Activity activity) {
	}
}
