/*
 * Callbacks GetFiveScoresAdapter invokes on its worker thread.
 */
package com.solronex.brick.leaderboard;

public interface GetFiveScoresEventListener {
	public void onGetFiveScoresEventFailure(String message);
	public void onGetFiveScoresEventSuccess(String response);
}
