/*
 * Plays the game through the running app: AppDriver starts it to the menu, the Play texture's
 * centre is tapped and the board buttons along y = 140 are pressed. save() writes a saved game
 * into the preferences, and Play followed by answering yes loads it, so a test can start from any
 * board, level, score and piece. Waits draw frames until the world state, a landing or a frame
 * class is seen, failing after 20 seconds. menu() must run first because it sets app and world.
 */
package com.solronex.brick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evritor.brick.AppDriver;
import com.solronex.brick.objects.Element;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 3: the game itself, played through the running app: the menu's Play button, the control
 * buttons, touch on the board, the pause and over frames and the save in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWorldTest {
	// Centres of RunningFrame's down, left, right and rotate buttons.
	private static final float BY = 140, DOWN = 91, LEFT = 200, RIGHT = 308, ROTATE = 418;
	/**
	 * Set by menu(); world is the screen's GameWorld.
	 */
	private AppDriver app;
	private GameWorld world;

	@Test
	public void playLandsAPieceAndClearsAFullRowWithItsScore() {
		menu();
		// 0 picks touch control, so a drag on the board drives the piece.
		Resources.touchBut = 0;
		play();
		Element e = world.getMovingElement();
		float y = e.getY();
		// For the first 1.5 s the world must still be counting down, and the piece's y must not
		// change before it runs.
		final long half = System.currentTimeMillis() + 1500;
		app.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > half;
			}
		});
		assertEquals("counting down", GameWorld.READY, world.state);
		waitState(GameWorld.RUNNING);
		assertEquals("nothing falls during the countdown", y, e.getY(), 0);
		// Row 0 full but for the cells the piece's bottom row drops into.
		byte[][] data = e.getData();
		// Row 0 gets 7 in every cell except those under the piece's bottom row; a bottom row of
		// {1,1,1} starting at column 3 leaves columns 3 to 5 at 0, so the landing fills the row.
		int col = e.getMinCol(), n = data.length;
		int[][] expected = new int[3][10];
		for (int j = 0; j < 10; j++)
			world.getBoard()[0][j] = j >= col && j - col < data[0].length && data[n - 1][j - col] > 0 ? 0 : 7;
		// After the full row clears, the piece's upper rows drop one: data[n-2] lands in row 0,
		// and cells are the piece type plus 1.
		for (int r = 0; r < n - 1; r++)
			for (int j = 0; j < data[0].length; j++)
				expected[r][col + j] = data[n - 2 - r][j] > 0 ? e.getType() + 1 : 0;
		// Touch mode: a downward drag on the board drops the piece fast.
		app.touchDown(300, 400);
		// No drag helper exists, so y is given flipped by hand: 800 - 340, 60 px below the
		// touch-down.
		Gdx.input.getInputProcessor().touchDragged(300, 800 - 340, 0);
		waitLanded(e);
		app.touchUp(300, 340);
		// One line at level 1 scores 100, and the score label at 78,458 shows it.
		assertEquals(100, world.getScore());
		assertEquals(1, world.getLines());
		assertEquals(1, world.getLevel());
		for (int r = 0; r < 3; r++)
			assertArrayEquals("row " + r + " after the clear", expected[r], world.getBoard()[r]);
		assertEquals("100", ((Label) app.screen().getUi().hit(78, 458, false)).getText().toString());
	}

	@Test
	public void heartsOkContinuesAndNoHeartsEnds() {
		menu();
		// One heart, so the first block is offered a save and the second is not.
		Resources.help = 1;
		play();
		waitState(GameWorld.RUNNING);
		blockSpawnAndDrop();
		final SaveDialog offer = app.find(SaveDialog.class);
		assertNotNull("a heart is offered", offer);
		Texture t = texture(Resources.SaveMe);
		// Taps the centre of the SaveMe texture drawn at 235,329.
		app.tap(235 + t.getWidth() / 2, 329 + t.getHeight() / 2);
		waitState(GameWorld.RUNNING);
		assertEquals(0, Resources.help);
		assertEquals(0, Gdx.app.getPreferences("Tetriz").getInteger("helps", -1));
		// Taking the heart empties the whole board and the game runs on.
		for (int[] row : world.getBoard())
			assertArrayEquals(new int[10], row);
		assertNull(offer.getParent());
		blockSpawnAndDrop();
		assertEquals(GameWorld.OVER, world.state);
		assertNull("no offer without hearts", app.find(SaveDialog.class));
		waitFor(OverFrame.class);
	}

	@Test
	public void pauseExitThenContinueRestoresTheSameBoard() {
		menu();
		play();
		waitState(GameWorld.RUNNING);
		// Holding down lands the first piece; the next one is then moved right and a few frames
		// drawn before pausing.
		app.touchDown(DOWN, BY);
		waitLanded(world.getMovingElement());
		app.touchUp(DOWN, BY);
		press(RIGHT);
		app.frames(3);
		pauseAndExit();
		assertNotNull(app.find(MenuFrame.class));
		// Snapshot after exit, when the game has been saved.
		int[][] board = copy(world.getBoard());
		Element e = world.getMovingElement();
		String piece = e.getID() + "|" + e.getX() + "|" + e.getY();
		String chains = ids(world);
		int free = world.getFreeIndex();
		play();
		app.answer(true);
		// Continuing restores board, piece, queue and free index but starts at READY; the score is
		// 0 because the landing cleared nothing.
		assertEquals(GameWorld.READY, world.state);
		for (int i = 0; i < board.length; i++)
			assertArrayEquals("row " + i, board[i], world.getBoard()[i]);
		e = world.getMovingElement();
		assertEquals(piece, e.getID() + "|" + e.getX() + "|" + e.getY());
		assertEquals(chains, ids(world));
		assertEquals(free, world.getFreeIndex());
		assertEquals(0, world.getScore());
	}

	@Test
	public void gameOverKeepsTheBestScore() {
		menu();
		int[][] board = new int[GameWorld.ROWS][10];
		spawnBlock(board);
		// The spawn cells are full, so the continued game ends at once with its saved 250 as score
		// and best, and the save flag is cleared.
		save(0, 1, 5, 250, board, "4|278.0|700.0");
		Resources.help = 0;
		play();
		app.answer(true);
		assertEquals("Score,Best,250,250", labels(waitFor(OverFrame.class)));
		assertEquals(250, app.game().getResources().getBestScore());
		assertFalse(app.game().getResources().isSaveGame());
		// The tap on the over frame starts a new game; its game over leaves best at 250.
		app.tap(169, 284);
		waitState(GameWorld.RUNNING);
		blockSpawnAndDrop();
		assertEquals("Score,Best,0,250", labels(waitFor(OverFrame.class)));
		assertEquals(250, app.game().getResources().getBestScore());
	}

	@Test
	public void blockedMovesAndRotationsLeaveThePiece() {
		menu();
		int[][] board = new int[GameWorld.ROWS][10];
		// The cell at column 3 blocks moving right and the rotation; the one at row 19, column 0
		// is under the T.
		board[18][3] = 1;
		board[19][0] = 1;
		// A T pointing up in columns 0..2, rows 18..19.
		save(0, 1, 0, 0, board, "8|158.0|700.0");
		play();
		app.answer(true);
		waitState(GameWorld.RUNNING);
		Element e = world.getMovingElement();
		press(LEFT);
		// x 158 is column 0; one column is 30 px, so the move after clearing the cell ends at 188.
		assertEquals("the wall", 158, e.getX(), 0);
		press(RIGHT);
		assertEquals("a cell", 158, e.getX(), 0);
		press(ROTATE);
		assertEquals("a cell", 0, e.getConfig());
		world.getBoard()[18][3] = 0;
		press(RIGHT);
		assertEquals(188, e.getX(), 0);
		press(ROTATE);
		assertEquals(1, e.getConfig());
		// The rotation keeps y at 700.
		assertEquals(700, e.getY(), 0);
	}

	@Test
	public void levelStopsAt15() {
		menu();
		int[][] board = new int[GameWorld.ROWS][10];
		for (int j = 0; j < 10; j++)
			board[0][j] = j == 4 || j == 5 ? 0 : 3;
		// An O over the gap, at level 15 with 149 lines.
		save(0, 15, 149, 0, board, "4|278.0|700.0");
		play();
		app.answer(true);
		waitState(GameWorld.RUNNING);
		waitLanded(world.getMovingElement());
		assertEquals(150, world.getLines());
		assertEquals(15, world.getLevel());
		assertEquals(1500, world.getScore());
	}

	@Test
	public void saveFormatRoundTrip() {
		menu();
		int[][] board = new int[GameWorld.ROWS][10];
		board[0][0] = 1;
		board[0][9] = 10;
		board[3][5] = 9;
		// Mode 1 is DIFFICULT; the float score 1234.5 reads back as 1234.
		save(1, 4, 31, 1234.5f, board, "36|218.0|640.0");
		String before = saved();
		play();
		app.answer(true);
		assertEquals(GameScreen.DIFFICULT, app.screen().getMode());
		assertEquals(1234, world.getScore());
		assertEquals(9, world.getBoard()[3][5]);
		assertEquals(36, world.getMovingElement().getID());
		pauseAndExit();
		// The save written on exit must match the loaded one key for key.
		assertEquals(before, saved());
	}

	private void menu() {
		app = AppDriver.startToMenu();
		world = app.screen().getWorld();
	}

	private void play() {
		// The loading ad covers the menu: its bottom-left corner closes it.
		Actor ad = app.screen().getUi().hit(10, 10, true);
		if (ad != null && ad.getWidth() == 480 && ad.getHeight() == 800)
			app.tap(10, 10);
		Texture t = texture(Resources.Play_0);
		// Centre of the Play texture drawn at 240,221.
		app.tap(240 + t.getWidth() / 2, 221 + t.getHeight() / 2);
	}

	private void pauseAndExit() {
		Texture t = texture(Resources.QUIT_0);
		// The quit button's texture sits at 34,708; the tap at 340,392 then exits from the pause
		// frame.
		app.tap(34 + t.getWidth() / 2, 708 + t.getHeight() / 2);
		waitFor(PauseFrame.class);
		app.tap(340, 392);
	}

	/** A button's press and release, with no frame between (the piece falls only in frames). */
	private void press(float x) {
		app.touchDown(x, BY);
		app.touchUp(x, BY);
	}

	/**
	 * The falling piece goes to the right wall, the cells where every piece spawns fill, and the
	 * down button drops it.
	 */
	private void blockSpawnAndDrop() {
		Element e = world.getMovingElement();
		// Five right presses bring the piece to the right wall, out of the spawn cells filled
		// next, so the following piece cannot spawn.
		for (int i = 0; i < 5; i++)
			press(RIGHT);
		spawnBlock(world.getBoard());
		app.touchDown(DOWN, BY);
		waitLanded(e);
		app.touchUp(DOWN, BY);
	}

	private static void spawnBlock(int[][] board) {
		// Rows 17 to 19, columns 3 to 5, filled with 5.
		for (int i = 17; i < 20; i++)
			for (int j = 3; j < 6; j++)
				board[i][j] = 5;
	}

	/** Writes a save as Resources.saveGame does; the queue is the seven tetrominoes (and E8, E9). */
	private void save(int mode, int level, int lines, float score, int[][] board, String element) {
		Preferences p = app.game().getResources().getPreferences();
		StringBuilder s = new StringBuilder();
		// Rows go in order from row 0, cells joined by "|" with none before the first.
		for (int[] row : board)
			for (int cell : row)
				s.append(s.length() == 0 ? "" : "|").append(cell);
		p.putBoolean("save", true);
		p.putInteger("mode", mode);
		p.putInteger("level", level);
		p.putInteger("lines", lines);
		p.putFloat("score", score);
		p.putString("board", s.toString());
		// Seven ids for mode 0 and nine for mode 1; freeIndex 2 is where the queue resumes.
		p.putString("chains", mode == 0 ? "24|0|16|4|28|8|12" : "32|0|16|4|36|28|8|12|24");
		p.putInteger("freeIndex", 2);
		p.putString("element", element);
		p.flush();
	}

	private String saved() {
		Preferences p = app.game().getResources().getPreferences();
		String s = "";
		// Values are read as raw strings through get(), so the comparison needs no type per key.
		for (String k : new String[] { "save", "mode", "level", "lines", "score", "board", "chains",
				"freeIndex", "element" })
			s += k + "=" + p.get().get(k) + "\n";
		return s;
	}

	/**
	 * Chain ids in order, each followed by a comma.
	 */
	private static String ids(GameWorld w) {
		String s = "";
		for (Element c : w.getChains())
			s += c.getID() + ",";
		return s;
	}

	private static String labels(Group g) {
		String s = "";
		// Only direct Label children, joined by commas.
		for (Actor a : g.getChildren())
			if (a instanceof Label)
				s += (s.isEmpty() ? "" : ",") + ((Label) a).getText();
		return s;
	}

	private static int[][] copy(int[][] b) {
		int[][] c = new int[b.length][];
		// Rows are cloned one by one so the snapshot does not change with the board.
		for (int i = 0; i < b.length; i++)
			c[i] = b[i].clone();
		return c;
	}

	private Texture texture(String name) {
		return app.game().getManager().get(name, Texture.class);
	}

	private void waitState(final int state) {
		assertTrue("world state " + state, app.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return world.state == state;
			}
		}));
	}

	private void waitLanded(final Element e) {
		assertTrue("the piece lands", app.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A drop that ends the game also counts, since the moving piece may not change
				// then.
				return world.getMovingElement() != e || world.state != GameWorld.RUNNING;
			}
		}));
	}

	private <T> T waitFor(final Class<T> type) {
		assertTrue(type.getSimpleName(), app.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.find(type) != null;
			}
		}));
		// until returns only a flag, so the frame is found again.
		return app.find(type);
	}
}
