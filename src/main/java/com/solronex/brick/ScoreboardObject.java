package com.solronex.brick;

/**
 * One row of the social network's scoreboard: the player's id, name and score.
 */
public class ScoreboardObject {
	private String id;
	private String name;
	private int score;

	public ScoreboardObject(String id, String name, int score) {
		this.id = id;
		this.name = name;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
