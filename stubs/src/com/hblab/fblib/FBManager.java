/*
 * Stand-in for the hblab fblib social-network library, which can't be had here: the user is never
 * signed in. Each post, fetch, connect, invite or logout runs its start callback, then its error
 * callback (null ones are skipped). Accepted invitations come from the launching Intent's
 * String-array-list extra "accepted_invitations" (none when absent); the same list is answered
 * each time, so the game's clearing of it uses them up.
 */
package com.hblab.fblib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.hblab.fblib.interfaces.ScoreboardEntry;

import java.util.ArrayList;

public class FBManager {
	public static final String EXTRA_ACCEPTED_INVITATIONS = "accepted_invitations";

	private ArrayList<String> acceptedInvitations;

	public FBManager(Activity activity, String appId) {
		ArrayList<String> extra = activity.getIntent() == null ? null
				: activity.getIntent().getStringArrayListExtra(EXTRA_ACCEPTED_INVITATIONS);
		acceptedInvitations = extra == null ? new ArrayList<String>() : extra;
	}

	private static void fail(Runnable start, Runnable error) {
		if (start != null)
			start.run();
		if (error != null)
			error.run();
	}

	public void postWallDialog(String description, String caption, String iconLink,
			String downloadLink, Runnable start, Runnable error, Runnable cancel, Runnable finish) {
		fail(start, error);
	}

	public void inviteFriends(String slogan, String iconLink, String downloadLink,
			Runnable start, Runnable error, Runnable cancel, Runnable finish) {
		fail(start, error);
	}

	public void postImageToWall(Bitmap bitmap, Runnable start, Runnable error, Runnable cancel,
			Runnable finish) {
		fail(start, error);
	}

	public void postScoreToFace(int score, Runnable start, Runnable error, Runnable cancel,
			Runnable finish) {
		fail(start, error);
	}

	public void fetchScoreboard(Runnable start, Runnable error, Runnable cancel, Runnable finish) {
		fail(start, error);
	}

	public void connectToFace(Runnable start, Runnable error, Runnable cancel, Runnable finish,
			int requestCode) {
		fail(start, error);
	}

	public void logout(Runnable start, Runnable error, Runnable cancel, Runnable finish) {
		fail(start, error);
	}

	public ArrayList<ScoreboardEntry> getLeaderboard() {
		return new ArrayList<ScoreboardEntry>();
	}

	public ArrayList<String> getAcceptedInvitations() {
		return acceptedInvitations;
	}

	public boolean isLoggedin() {
		return false;
	}

	public boolean isHandlingFirstTime() {
		return false;
	}

	public String getKeyHash() {
		return "no key hash (not signed in)";
	}

	public String getUserId() {
		return "";
	}

	public void setHandleonSender(ArrayList<Runnable> dones) {
	}

	public void setHandleonReceiver(ArrayList<Runnable> dones) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}
}
