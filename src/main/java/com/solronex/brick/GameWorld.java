package com.solronex.brick;

import java.util.ArrayList;
import java.util.Collections;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.objects.E0;
import com.solronex.brick.objects.E1;
import com.solronex.brick.objects.E2;
import com.solronex.brick.objects.E3;
import com.solronex.brick.objects.E4;
import com.solronex.brick.objects.E6;
import com.solronex.brick.objects.E7;
import com.solronex.brick.objects.E8;
import com.solronex.brick.objects.E9;
import com.solronex.brick.objects.Element;

/**
 * The game itself: a board of 10 columns with row 0 at the bottom, the falling piece, the queue of
 * coming pieces (chains, dealt from freeIndex), score, lines and level. state is READY during the
 * countdown, RUNNING while pieces fall, SAVE while the "save me" offer is up and OVER at the
 * end. Pieces spawn with their top on the last visible row; the rows above the visible 20 are
 * there for rotations near the top and for Element's shadow search.
 */
public class GameWorld {
	public static final int READY = 0, RUNNING = 1, OVER = 2, SAVE = 3;
	public static final int COLS = 10, VISIBLE = 20, ROWS = 24;
	private static final int CW = Element.CELL_WIDTH, CH = Element.CELL_HEIGHT;
	// Points for 1 to 4 rows cleared at once, times the level.
	private static final int[] POINTS = { 100, 300, 500, 800 };
	// Centre of the small next piece, in the HUD column left of the board.
	private static final float NEXT_X = 78, NEXT_Y = 590;

	public int state = READY;

	private GameScreen screen;
	private String[] cells;
	private int[][] board = new int[ROWS][COLS];
	private int[] heights = new int[COLS];
	// Right of the HUD column (x 158..458), above the control buttons, top at y 760.
	private Rectangle bounds = new Rectangle(158, 160, COLS * CW, VISIBLE * CH);
	private ArrayList<Element> chains = new ArrayList<Element>();
	private int freeIndex = 0;
	private Element moving;
	private float score = 0;
	private int lines = 0, level = 1;
	// Counts resets, so a countdown left from an earlier game does not start this one.
	private int round = 0;
	private SaveDialog saveDialog;
	private SpriteBatch batch;
	private ShapeRenderer renderer;

	private InputProcessor touch;
	private boolean touching = false, dragged = false, fast = false;
	private int movedCols = 0;
	private Vector2 touchStart = new Vector2(), touchPos = new Vector2();

	public GameWorld(GameScreen screen) {
		this.screen = screen;
		cells = new String[] { Resources.T1, Resources.T2, Resources.T3, Resources.T4, Resources.T5,
				Resources.T6, Resources.T7, Resources.T8, Resources.T9, Resources.T10, Resources.T11 };
		// Touch control mode: a tap rotates, a sideways drag moves a column per cell dragged, a
		// downward drag drops fast until the finger is lifted.
		touch = new InputAdapter() {

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if (pointer != 0 || !isTouchPlay())
					return false;
				touching = true;
				dragged = false;
				fast = false;
				movedCols = 0;
				toStage(screenX, screenY, touchStart);
				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (pointer != 0 || !touching || !isTouchPlay())
					return false;
				toStage(screenX, screenY, touchPos);
				float dx = touchPos.x - touchStart.x;
				float dy = touchStart.y - touchPos.y;
				if (Math.abs(dx) >= CW / 2 || Math.abs(dy) >= CH / 2)
					dragged = true;
				int cols = (int) (dx / CW);
				while (movedCols < cols) {
					right();
					movedCols++;
				}
				while (movedCols > cols) {
					left();
					movedCols--;
				}
				if (!fast && dy >= CH && dy > Math.abs(dx)) {
					fast = true;
					moveFast();
				}
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				if (pointer != 0 || !touching)
					return false;
				touching = false;
				if (fast)
					moveNormal();
				else if (!dragged && isTouchPlay())
					rotate();
				fast = false;
				return true;
			}
		};
	}

	private boolean isTouchPlay() {
		return !Resources.isTouchBut() && screen.getState() == GameScreen.GAME_RUNNING;
	}

	private Vector2 toStage(int x, int y, Vector2 v) {
		return screen.getUi().screenToStageCoordinates(v.set(x, y));
	}

	private AssetManager manager() {
		return screen.getGame().getManager();
	}

	private void playSound(String name) {
		if (Resources.isSound())
			manager().get(name, Sound.class).play();
	}

	/**
	 * Restores the saved game when there is one, else starts a fresh one. Either way nothing falls
	 * until RunningFrame's countdown completes.
	 */
	public void reset() {
		// Added here and not in the constructor, so it comes behind the UI stage.
		if (!screen.getMultiplexer().getProcessors().contains(touch, true))
			screen.getMultiplexer().addProcessor(touch);
		if (saveDialog != null)
			saveDialog.hide();
		saveDialog = null;
		touching = false;
		fast = false;
		board = new int[ROWS][COLS];
		chains.clear();
		Resources res = screen.getGame().getResources();
		if (res.isSaveGame()) {
			restore(res.getPreferences());
		} else {
			score = 0;
			lines = 0;
			level = 1;
			fill();
			freeIndex = 0;
			deal();
		}
		updateHeights();
		moving.updateShadow();
		screen.getRunningFrame().updateContent(getScore(), lines, level);
		state = READY;
		final int token = ++round;
		screen.getRunningFrame().ready(new Runnable() {

			@Override
			public void run() {
				if (token != round || state != READY)
					return;
				state = RUNNING;
				// A save taken while the "save me" offer was up comes back to the same offer.
				if (!hasRoom())
					noRoom();
			}
		});
		playSound(Resources.READY);
	}

	/**
	 * Reads what Resources.saveGame wrote: the board is one "|" list, 10 cells a row.
	 */
	private void restore(Preferences p) {
		screen.setMode(p.getInteger("mode", GameScreen.NORMAL));
		level = Math.max(1, Math.min(15, p.getInteger("level", 1)));
		lines = p.getInteger("lines", 0);
		score = p.getFloat("score", 0);
		String[] s = p.getString("board", "").split("\\|");
		for (int i = 0; i < s.length && i / COLS < ROWS; i++)
			if (s[i].length() > 0)
				board[i / COLS][i % COLS] = Integer.parseInt(s[i]);
		for (String id : p.getString("chains", "").split("\\|"))
			if (id.length() > 0)
				chains.add(preview(Integer.parseInt(id)));
		freeIndex = p.getInteger("freeIndex", 0);
		if (freeIndex >= chains.size()) {
			fill();
			freeIndex = 0;
		}
		s = p.getString("element", "").split("\\|");
		if (s.length == 3)
			moving = create(Integer.parseInt(s[0]), Float.parseFloat(s[1]), Float.parseFloat(s[2]));
		else
			deal();
	}

	private Element create(int id, float x, float y) {
		Vector2 pos = new Vector2(x, y);
		switch (id / 4) {
		case 0: return new E0(id, pos, this);
		case 1: return new E1(id, pos, this);
		case 2: return new E2(id, pos, this);
		case 3: return new E3(id, pos, this);
		case 4: return new E4(id, pos, this);
		case 6: return new E6(id, pos, this);
		case 7: return new E7(id, pos, this);
		case 8: return new E8(id, pos, this);
		default: return new E9(id, pos, this);
		}
	}

	private Element preview(int id) {
		Element e = create(id, 0, 0);
		e.setScale(0.5f);
		return e;
	}

	/**
	 * A new shuffled queue: the seven tetrominoes, and E8 and E9 as well in mode DIFFICULT.
	 */
	private void fill() {
		chains.clear();
		for (int type = 0; type < 10; type++)
			if (type != 5 && (type < 8 || screen.getMode() == GameScreen.DIFFICULT))
				chains.add(preview(type * 4));
		Collections.shuffle(chains);
	}

	/**
	 * The next piece of the queue starts falling, centred, its top on the last visible row.
	 */
	private void deal() {
		Element next = chains.get(freeIndex);
		byte[][] data = next.getData();
		moving = create(next.getID(), bounds.x + (COLS - data[0].length) / 2 * CW,
				bounds.y + (VISIBLE - data.length) * CH);
		if (++freeIndex >= chains.size()) {
			fill();
			freeIndex = 0;
		}
	}

	private void updateHeights() {
		for (int j = 0; j < COLS; j++) {
			heights[j] = 0;
			for (int i = ROWS - 1; i > -1; i--)
				if (board[i][j] > 0) {
					heights[j] = i + 1;
					break;
				}
		}
	}

	/**
	 * False when a cell lies above the visible rows or the falling piece overlaps the board.
	 */
	private boolean hasRoom() {
		for (int i = VISIBLE; i < ROWS; i++)
			for (int j = 0; j < COLS; j++)
				if (board[i][j] > 0)
					return false;
		byte[][] data = moving.getData();
		int row = moving.getMinRow(), col = moving.getMinCol();
		for (int i = 0; i < data.length; i++)
			for (int j = 0; j < data[i].length; j++)
				if (data[i][j] > 0 && board[row + data.length - 1 - i][col + j] > 0)
					return false;
		return true;
	}

	public void update(float delta) {
		Music music = manager().get(Resources.INGAME, Music.class);
		if (Resources.isMusic() && state != OVER) {
			if (!music.isPlaying())
				music.play();
		} else if (music.isPlaying())
			music.pause();
		// The offer was taken down by a save: make it again.
		if (state == SAVE && saveDialog == null)
			noRoom();
		if (state != RUNNING)
			return;
		moving.update(delta);
		if (moving.getState() == Element.HALL)
			land();
	}

	/**
	 * Writes the landed piece into the board as type+1, clears full rows, scores them and deals
	 * the next piece.
	 */
	private void land() {
		byte[][] data = moving.getData();
		int row = moving.getMinRow(), col = moving.getMinCol();
		for (int i = 0; i < data.length; i++)
			for (int j = 0; j < data[i].length; j++)
				if (data[i][j] > 0)
					board[row + data.length - 1 - i][col + j] = moving.getType() + 1;
		int cleared = 0;
		for (int i = 0; i < ROWS; i++) {
			boolean full = true;
			for (int j = 0; j < COLS; j++)
				full &= board[i][j] > 0;
			if (full) {
				// The rows above fall by one, and the same index is tested again.
				System.arraycopy(board, i + 1, board, i, ROWS - 1 - i);
				board[ROWS - 1] = new int[COLS];
				cleared++;
				i--;
			}
		}
		if (cleared > 0) {
			int oldLevel = level;
			score += POINTS[Math.min(cleared, 4) - 1] * level;
			lines += cleared;
			level = Math.min(15, 1 + lines / 10);
			playSound(Resources.EAT);
			RunningFrame frame = screen.getRunningFrame();
			frame.updateContent(getScore(), lines, level);
			frame.effectScore();
			frame.effectLines();
			if (level != oldLevel)
				frame.effectLevel();
		}
		updateHeights();
		deal();
		moving.updateShadow();
		if (!hasRoom())
			noRoom();
	}

	/**
	 * With hearts left, a SaveDialog holds the game: OK spends a heart and empties the board, time
	 * running out ends the game. Without hearts the game ends at once.
	 */
	private void noRoom() {
		if (Resources.help <= 0) {
			gameOver();
			return;
		}
		state = SAVE;
		saveDialog = new SaveDialog(screen, new Runnable() {

			@Override
			public void run() {
				if (state != SAVE)
					return;
				saveDialog = null;
				Resources.help--;
				Preferences p = Gdx.app.getPreferences("Tetriz");
				p.putInteger("helps", Resources.help);
				p.flush();
				board = new int[ROWS][COLS];
				updateHeights();
				moving.updateShadow();
				state = RUNNING;
			}
		}, new Runnable() {

			@Override
			public void run() {
				if (state != SAVE)
					return;
				saveDialog = null;
				gameOver();
			}
		});
		saveDialog.show(screen.getUi().getRoot());
	}

	/**
	 * The best score is kept here, before GameScreen builds the over frame from it.
	 */
	private void gameOver() {
		state = OVER;
		touching = false;
		Resources res = screen.getGame().getResources();
		res.setBestScore(getScore());
		res.deleteSave();
		playSound(Resources.OVER);
	}

	private boolean canMove() {
		return state == RUNNING && moving != null && moving.getState() != Element.HALL;
	}

	public void left() {
		if (canMove()) {
			moving.left();
			moving.updateShadow();
		}
	}

	public void right() {
		if (canMove()) {
			moving.right();
			moving.updateShadow();
		}
	}

	public void rotate() {
		if (!canMove())
			return;
		int config = moving.getConfig();
		moving.next();
		if (moving.getConfig() != config) {
			moving.updateShadow();
			playSound(Resources.ROTATE);
		}
	}

	public void moveFast() {
		if (canMove() && moving.getState() == Element.MOVING)
			moving.setState(Element.FAST_MOVING);
	}

	/**
	 * Back to normal speed, the piece snapped down onto its row (free, as it is above the shadow).
	 */
	public void moveNormal() {
		if (moving != null && moving.getState() == Element.FAST_MOVING) {
			moving.setState(Element.MOVING);
			moving.setPosition(moving.getX(), bounds.y + moving.getMinRow() * CH);
		}
	}

	public void playCollision() {
		playSound(Resources.COLLISION);
	}

	/**
	 * Settles the world before Resources.saveGame reads it: no fast drop, no landed piece left
	 * unwritten, no offer left counting down behind the menu.
	 */
	public void handleBeforeSaveGame() {
		touching = false;
		fast = false;
		moveNormal();
		if (state == RUNNING && moving != null && moving.getState() == Element.HALL)
			land();
		if (saveDialog != null)
			saveDialog.hide();
		saveDialog = null;
	}

	public void draw() {
		if (batch == null) {
			batch = new SpriteBatch();
			batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
			renderer = new ShapeRenderer();
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
		}
		batch.begin();
		batch.draw(manager().get(Resources.GameBG, Texture.class), bounds.x, bounds.y, bounds.width, bounds.height);
		for (int i = 0; i < VISIBLE; i++)
			for (int j = 0; j < COLS; j++)
				if (board[i][j] > 0)
					batch.draw(getDisplayCell(board[i][j] - 1), bounds.x + j * CW, bounds.y + i * CH, CW, CH);
		Element next = freeIndex < chains.size() ? chains.get(freeIndex) : null;
		if (next != null) {
			next.setPosition(NEXT_X - next.getWidth() / 2, NEXT_Y - next.getHeight() / 2);
			next.draw(batch);
		}
		batch.end();
		// The shadow is half transparent; SpriteBatch.end turns blending off.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if (next != null)
			next.drawBorder(renderer);
		if (moving != null && (state == READY || state == RUNNING)) {
			moving.drawShadow(renderer);
			batch.begin();
			moving.draw(batch);
			batch.end();
			moving.drawBorder(renderer);
		}
	}

	public int getHelps() {
		return Resources.help;
	}

	public int getScore() {
		return (int) score;
	}

	public float getRealScore() {
		return score;
	}

	public int getLines() {
		return lines;
	}

	public int getLevel() {
		return level;
	}

	public int[][] getBoard() {
		return board;
	}

	public int[] getHeights() {
		return heights;
	}

	public Rectangle getBoardBounds() {
		return bounds;
	}

	public Texture getDisplayCell(int type) {
		return manager().get(cells[type], Texture.class);
	}

	public ArrayList<Element> getChains() {
		return chains;
	}

	public int getFreeIndex() {
		return freeIndex;
	}

	public Element getMovingElement() {
		return moving;
	}

	public GameScreen getGameScreen() {
		return screen;
	}
}
