/* Stand-in for the AppBrain ad SDK, which can't be had here: a no-op. */
package com.appbrain;

import android.content.Context;

public class AppBrain {
	public static void init(Context context) {
	}

	public static AdService getAds() {
		return new AdService();
	}
}
