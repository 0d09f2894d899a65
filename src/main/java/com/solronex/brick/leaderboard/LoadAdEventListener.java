/*
 * Callbacks LoadAdAdapter invokes from its worker thread.
 */
package com.solronex.brick.leaderboard;

public interface LoadAdEventListener {
	public void onLoadAdEventFailure(String message);
	public void onLoadAdEventSuccess(String response);
}
