/*
 * Callbacks used by GetServerMsgAdapter for its news request.
 */
package com.solronex.brick.leaderboard;

public interface GetLeaderBoardEventListener {
	public void onGetLeaderBoardFailure(String message);
	public void onGetLeaderBoardSuccess(String response);
}
