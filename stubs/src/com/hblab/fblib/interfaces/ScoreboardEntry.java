/* Stand-in for the hblab fblib scoreboard-row interface, which can't be had here. */
package com.hblab.fblib.interfaces;

public interface ScoreboardEntry {
	String getId();

	String getName();

	int getScore();

	MyProfileAvatar getAvatar();
}
