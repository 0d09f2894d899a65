/*
 * Holds one mode's leaderboard as parallel name, score and id arrays, plus the local player's
 * name, score and rank. The arrays are filled in one of three ways. createOfflineData builds a
 * single "You" entry from the static myWorldScore. createOnlineData copies a list of
 * ScoreboardObject entries. parseData reads a JSON tree and takes the player's own row from the
 * entry flagged "me". isEmpty stays true until one of these has set scores.
 */
package com.solronex.brick.leaderboard;

import com.badlogic.gdx.utils.JsonValue;
import com.solronex.brick.ScoreboardObject;

import java.util.ArrayList;

/**
 * Leaderboard of one game mode.
 */
public class ModeLeaderBoard {
	
	int modeId = -1;
	
	String myName = "";
	int score = 0;
	int rank = -1;
	/**
	 * Shared by every instance; createOfflineData copies it in, so set it before that call.
	 */
	static public int myWorldScore = 0;
	int[] scores = null;
	String[] names = null;
	String[] ids = null;
	
	public int getModeId() {
		// Reduces the stored id modulo 3, for example 4 gives 1 and 5 gives 2; the default -1
		// stays -1 because Java keeps the sign of the dividend.
		return modeId % 3;
	}
	public ModeLeaderBoard(int modeId) {
		this.modeId = modeId;
	}

	public ModeLeaderBoard(int modeId, String names[], int scores[], String myName, int score, int rank) {
		this.modeId = modeId;
		this.names = names;
		this.scores = scores;
		this.myName = myName;
		this.score = score;
		this.rank = rank;
	}
	
	public ModeLeaderBoard createOfflineData() {
		scores = new int[1];
		names = new String[1];
		names[0] = "You";
		scores[0] = myWorldScore;
		score = myWorldScore;
		myName = "You";
		rank = 1;
		
		return this;
	}
	
	public ModeLeaderBoard createOnlineData(ArrayList<ScoreboardObject> leaders) {
		// An empty list falls back to the single offline entry instead of producing zero-length
		// arrays.
		if (leaders.isEmpty()) return createOfflineData();
		names = new String[leaders.size()];
		scores = new int[leaders.size()];
		ids = new String[leaders.size()];
		
		int i = -1;
		for (ScoreboardObject so: leaders ) {
			i++;
			names[i] = so.getName();
			scores[i] = so.getScore();
			ids[i] = so.getId();
		}
		
		// The player's own score and rank are not taken from the list; they are reset to 0 and
		// rank 1.
		score = 0;
		myName = "You";
		rank = 1;
		
		return this;
	}
	
	public void parseData(JsonValue jv_data) {
		
		// Takes the second child of the first child of the root as the list of rows.
		JsonValue jvg = jv_data.child.child.next;
		int i = -1;
		// When that list is empty the arrays are left as they were, so isEmpty still reflects any
		// earlier data.
		if (jvg.size == 0) {
			System.out.println("rong");
		} else {
			if (jvg != null) {
				scores = new int[jvg.size];
				names = new String[jvg.size];
			}
			for (JsonValue jv = jvg.child; jv != null; jv = jv.next) {
				i++;
				names[i] = jv.getString("name");
				// Integer.parseInt throws NumberFormatException if "score" or "stt" is not numeric
				// text, leaving the arrays partly filled.
				scores[i] = Integer.parseInt(jv.getString("score"));
				int stt = Integer.parseInt(jv.getString("stt"));
				boolean me = Boolean.parseBoolean(jv.getString("me"));
				System.out.println(names[i]+"|"+scores[i]+"|"+stt+"|"+me);
				// If several rows are flagged, the last flagged row decides the player's name,
				// rank and score.
				if (me) {
					myName = names[i];
					rank = stt;
					score = scores[i];
				}
			}
		}
	}
	
	public boolean isEmpty() {
		return scores == null;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller show up here.
	 */
	public int[] getScores() {
		return scores;
	}
	
	/**
	 * Only createOnlineData fills ids; after parseData or createOfflineData this stays null unless
	 * an earlier call set it.
	 */
	public String[] getIds() {
		return ids;
	}
	
	public String[] getNames() {
		return names;
	}
	
	public String getName() {
		return myName;
	}
	
	public int getScore() {
		return score;
	}
	
	public int getRank() {
		return rank;
	}
}
