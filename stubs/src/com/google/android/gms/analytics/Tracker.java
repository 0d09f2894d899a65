/*
 * Stand-in for the Google Analytics tracker, which can't be had here: send() logs each field of
 * the hit and keeps the hit, which getLastHit() answers (null before the first).
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private Map<String, String> lastHit;

	Tracker() {
	}

	public void send(Map<String, String> hit) {
		for (Map.Entry<String, String> field : hit.entrySet()) {
			Log.i("Tracker", field.getKey() + "=" + field.getValue());
		}
		lastHit = hit;
	}

	public Map<String, String> getLastHit() {
		return lastHit;
	}
}
