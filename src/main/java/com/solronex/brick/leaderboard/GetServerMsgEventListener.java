/*
 * Callback pair with an error message or a raw response text.
 */
package com.solronex.brick.leaderboard;

public interface GetServerMsgEventListener {
	public void onGetServerMsgFailure(String message);
	public void onGetServerMsgSuccess(String response);
}
