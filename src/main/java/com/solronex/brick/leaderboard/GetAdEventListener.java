/*
 * Callbacks GetAdAdapter calls from its worker thread with an error text or the raw reply.
 */
package com.solronex.brick.leaderboard;

public interface GetAdEventListener  {
	public void onGetAdEventFailure(String message);
	public void onGetAdEventSuccess(String response);
}
