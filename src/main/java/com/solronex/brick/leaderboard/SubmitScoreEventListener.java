/*
 * Callback pair carrying an error message or the raw response of a score submission.
 */
package com.solronex.brick.leaderboard;

public interface SubmitScoreEventListener {
	public void onSubmitScoreFailure(String message);
	public void onSubmitScoreSuccess(String response);
}
