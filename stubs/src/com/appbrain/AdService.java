/* Stand-in for the AppBrain ad service, which can't be had here: shows nothing. */
package com.appbrain;

import android.content.Context;

public class AdService {
	public void showInterstitial(Context context, AdOptions options) {
	}
}
