/*
 * Launches MainActivity through AppDriver, draws frames until the menu frame is on the UI stage,
 * and checks that the game screen is in its menu state. It then prints the screen class, the UI
 * stage's actor count and the asset manager's loaded count.
 */
package com.evritor.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solronex.brick.GameScreen;
import com.solronex.brick.MenuFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity, loads every asset and the loading ad, and reaches the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchReachesTheMainMenu() {
		AppDriver app = AppDriver.startToMenu();
		assertNotNull(app.find(MenuFrame.class));
		assertEquals(GameScreen.GAME_MENU, app.screen().getState());
		System.out.println("Reached the main menu: " + app.game().getScreen().getClass().getSimpleName()
				+ " in state GAME_MENU, " + app.screen().getUi().getActors().size + " frames on the UI stage, "
				+ app.game().getManager().getLoadedAssets() + " assets loaded");
	}
}
