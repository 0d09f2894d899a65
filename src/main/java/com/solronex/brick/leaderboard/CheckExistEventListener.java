/*
 * Callback pair that CheckExistAdapter invokes from its background thread.
 */
package com.solronex.brick.leaderboard;

public interface CheckExistEventListener {
	public void onCheckExistEventFailure(String message);
	public void onCheckExistEventSuccess(String response);
}
