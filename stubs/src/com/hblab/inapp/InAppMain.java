/*
 * Stand-in for the hblab in-app billing library, which can't be had here: every purchase answers
 * unpaid (start callback if given, then error; never done).
 */
package com.hblab.inapp;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class InAppMain {
	public InAppMain(Activity activity, ArrayList<String> packages, ArrayList<Runnable> successes,
			String base64Key, String payload) {
	}

	public void onBuyCoin(String sku, Runnable start, Runnable error, Runnable done) {
		if (start != null)
			start.run();
		if (error != null)
			error.run();
	}

	public boolean onActivityResultForInApp(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
