/*
 * Runs the play screen: it owns the game world, a background stage and a UI stage, the two looping
 * music tracks, and a four-value state (running, paused, over, menu) that render switches on each
 * frame. Heavy setup waits for the first show, after the loading screen has finished loading
 * assets, and then places the running frame and menu frame on the UI stage. Frames and the
 * back-key handler move between states through setState, newGame and menuGame. Render detects the
 * end of a game, shows the result frame and starts the score submission chain, whose listeners
 * post their UI work to the render thread.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.solronex.brick.leaderboard.CheckExistEventListener;
import com.solronex.brick.leaderboard.GetAdAdapter;
import com.solronex.brick.leaderboard.GetAdEventListener;
import com.solronex.brick.leaderboard.SubmitScoreEventListener;

public class GameScreen implements Screen {
	private GameWorld world;
	private Tetris tetris;
	private AssetManager assets;
	/**
	 * Values for mode, which is only stored and returned here through setMode and getMode.
	 */
	public static final int DIFFICULT = 1;
	public static final int NORMAL = 0;

	/**
	 * The states render switches on; the screen starts in GAME_MENU.
	 */
	public static final int GAME_RUNNING = 0;
	public static final int GAME_PAUSED = 1;
	public static final int GAME_OVER = 2;
	public static final int GAME_MENU = 3;

	private int state = GAME_MENU;

	private Stage stage, uiStage;

	private InputMultiplexer multiplexer;

	private RunningFrame runningFrame;

	/**
	 * Both stay null until the first show calls initAudio, which is why render and pause
	 * null-check them.
	 */
	private Music theme = null, ingame = null;

	/**
	 * Guards the one-time setup in show, so showing the screen again does not rebuild the stages
	 * or add the input processors a second time.
	 */
	private boolean isCreated = false;

	private int mode = NORMAL;

	/**
	 * The asset manager throws if a track is not loaded yet; both tracks loop, so menu and in-game
	 * music never end on their own.
	 */
	private void initAudio() {
		theme = assets.get(Resources.THEME, Music.class);
		theme.setLooping(true);
		ingame = assets.get(Resources.INGAME, Music.class);
		ingame.setLooping(true);
	}

	private void initHUI() {
		// Both stages use a 480 by 800 virtual area stretched to the window, so the frames lay out
		// in those coordinates.
		stage = new Stage(new StretchViewport(480, 800));
		uiStage = new Stage(new StretchViewport(480, 800));
		// The running frame is kept for later reset and audio-button refresh; the menu frame is
		// added after it, so it is drawn on top.
		runningFrame = new RunningFrame(this).show(uiStage.getRoot());
		new MenuFrame(this).show(uiStage.getRoot());
		// The UI stage is added first, so its actors get touches and keys before the back-key
		// handler below; the multiplexer only passes an event on when an earlier processor returns
		// false.
		multiplexer.addProcessor(uiStage);
		multiplexer.addProcessor(new InputProcessor() {

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {

				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {

				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				
				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				// Back or Escape steps one level out: running pauses and opens the pause frame,
				// game over removes the result frame and returns to the menu, and the menu asks
				// the platform to exit. Nothing happens while paused, and every branch returns
				// false, so the key is never marked handled.
				if (keycode == Input.Keys.BACK
						|| keycode == Input.Keys.ESCAPE) {
					if (getState() == GAME_RUNNING) {
						setState(GAME_PAUSED);
						new PauseFrame(GameScreen.this).show(getUi().getRoot());
					} else if (getState() == GAME_OVER) {
						// Removes OverFrame children from the UI root before the menu frame is
						// shown.
						for (Actor a : uiStage.getRoot().getChildren()) {
							if (a instanceof OverFrame) {
								a.remove();
							}
						}
						tetris.iFunctions.hideAdView();
						tetris.iFunctions.showAdView();
						menuGame();
						new MenuFrame(GameScreen.this).show(uiStage.getRoot());
					}else if(getState()==GAME_MENU){
						getGame().iFunctions.callToExit();
					}
					return false;
				} else
					return false;
			}

		});
	}

	public GameScreen(Tetris game) {
		tetris = game;
		assets = game.getManager();
		multiplexer = new InputMultiplexer();
		// The world is built here, before any stage exists; stages and audio come later, in show.
		world = new GameWorld(this);
	}

	@Override
	public void render(float delta) {
		// Clears to a fixed dark color, RGB 18, 8, 4 out of 255.
		Gdx.gl.glClearColor(18 / 255f, 8 / 255f, 4 / 255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// While paused, the background stage is still drawn but not advanced, so its actions
		// freeze.
		if (state != GAME_PAUSED)
			stage.act(delta);
		stage.draw();
		switch (state) {
		case GAME_RUNNING:
			// The menu theme is paused once play starts; the in-game track is not started here.
			if (theme != null && theme.isPlaying())
				theme.pause();
			world.update(delta);
			// Game over is only acted on once the world reports OVER and the background stage has
			// no actors left. Setting state to GAME_OVER below means this block runs once per
			// game.
			if (world.state == GameWorld.OVER
					&& stage.getRoot().getChildren().size == 0) {
				theme.pause();
				ingame.pause();
				// The result frame gets this game's score and the stored best score.
				new OverFrame(this).updateContent(world.getScore(),
						getGame().getResources().getBestScore()).show(uiStage.getRoot());
				state = GAME_OVER;
				tetris.iFunctions.displayInterstitial();
				submitScore(getWorld().getScore());
			}
			break;
		case GAME_PAUSED:
			if (theme != null && theme.isPlaying())
				theme.pause();
			if (ingame != null && ingame.isPlaying())
				ingame.pause();
			break;
		case GAME_OVER:
			break;
		case GAME_MENU:
			// In the menu, the theme follows the music setting on every frame: it starts when
			// music is on and the theme is not playing, and pauses when music is off.
			if (theme != null && Resources.isMusic() && !theme.isPlaying())
				playMusic();
			else if (theme != null && !Resources.isMusic() && theme.isPlaying())
				theme.pause();
			break;
		}
		// The world is not drawn in the menu; the UI stage is drawn last, so frames cover the
		// world.
		if (state != GAME_MENU)
			world.draw();
		uiStage.act(delta);
		uiStage.draw();
	}
	
	/**
	 * Asks the player first, and only the yes branch does any work. That branch stops with a toast
	 * when there is no internet; otherwise it sends an ad request keyed by package name, shows the
	 * waiting dialog and checks the player. On check success the score is submitted under a fixed
	 * player name and the reply goes to parseJSON; on check failure a NameFrame opens with the
	 * world score. Each end of the chain hides the waiting dialog inside postRunnable, so the UI
	 * changes run on the render thread.
	 */
	private void submitScore(final int score) {
		tetris.iFunctions.createDialog("Do you submit your score to Brick Game's Community?", new Runnable() {
			
			@Override
			public void run() {
				if(!tetris.iFunctions.isInternet()){
					tetris.iFunctions.showToast("Please open your internet!");
					return;
				}
				// This ad request runs alongside the score chain; its result goes to the platform
				// or to a toast and does not affect submission.
				GetAdAdapter getAd= new GetAdAdapter(new GetAdEventListener() {
					
					@Override
					public void onGetAdEventSuccess(String resultString) {
						tetris.iFunctions.getAdmobCallback(resultString);
					}
					
					@Override
					public void onGetAdEventFailure(String resultString) {
						tetris.iFunctions.showToast("getAd "+resultString);
						
					}
				});
				getAd.getAd(getGame().iFunctions.getPackageName());
				showWaitingDialog();
				tetris.checkExist(new CheckExistEventListener() {
					
					@Override
					public void onCheckExistEventSuccess(String resultString) {
						tetris.submitScore(new SubmitScoreEventListener() {
							
							@Override
							public void onSubmitScoreSuccess(final String resultString) {
								Gdx.app.postRunnable(new Runnable() {
									
									@Override
									public void run() {
										hideWaitingDialog();
										parseJSON(resultString);
									}
								});
								
							}
							
							@Override
							public void onSubmitScoreFailure(final String resultString) {
								Gdx.app.postRunnable(new Runnable() {
									
									@Override
									public void run() {
										hideWaitingDialog();
										tetris.iFunctions.showToast(""+resultString);
									}
								});
								
							}
						},score,"sampleplayer");
					}
					
					@Override
					public void onCheckExistEventFailure(String resultString) {
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								hideWaitingDialog();
								new NameFrame(GameScreen.this, getWorld().getScore(), null).show(getUi().getRoot());
							}
						});
						
					}
				});
			}
		}, new Runnable() {
			
			@Override
			public void run() {}
			
		});
	}

	/**
	 * Parses the reply as mode 0 data and opens a LeaderFrame with it; any exception from parsing
	 * or from building the frame becomes one network-error toast.
	 */
	public void parseJSON(String data) {
		try {
			new LeaderFrame(this)
					.updateGlobalData(
							LeaderFrame.parseModeData(0,
									data)).show(
							getUi().getRoot());
		} catch (Exception e) {
			tetris.iFunctions.showToast("Error network!");
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// initHUI runs before initAudio, and both rely on assets the loading screen has already
		// finished loading.
		if (!isCreated) {
			isCreated = true;
			initHUI();
			initAudio();
		}
		// Refreshed on every show as well as in newGame, and input is routed to this screen's
		// multiplexer each time it becomes visible.
		runningFrame.fixAudioButton();
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	public void hide() {
		
	}

	/**
	 * On a lifecycle pause, a running game moves to paused with its frame shown, and both tracks
	 * are paused whatever the state.
	 */
	@Override
	public void pause() {
		pauseGame();
		if (theme != null)
			theme.pause();
		if (ingame != null)
			ingame.pause();

	}

	public void pauseMusic() {
		if (theme != null)
			theme.pause();
		if (ingame != null)
			ingame.pause();

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
		if (uiStage != null)
			uiStage.dispose();

	}

	public GameWorld getWorld() {
		return world;
	}

	public Tetris getGame() {
		return tetris;
	}

	public InputMultiplexer getMultiplexer() {
		return multiplexer;
	}

	public Stage getUi() {
		return uiStage;
	}

	public Stage getBackGround() {
		return stage;
	}

	public RunningFrame getRunningFrame() {
		return runningFrame;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void playMusic() {
		theme.play();
	}

	/**
	 * Only acts while running, so repeated calls do not stack pause frames.
	 */
	public void pauseGame() {
		if (getState() == GAME_RUNNING) {
			setState(GAME_PAUSED);
			new PauseFrame(this).show(getUi().getRoot());
		}
	}

	/**
	 * The world and running frame are reset before the state becomes running, so the first running
	 * render sees a fresh game.
	 */
	public void newGame() {
		world.reset();
		runningFrame.reset();
		tetris.iFunctions.showAdView();
		setState(GAME_RUNNING);
		runningFrame.fixAudioButton();
	}

	public void menuGame() {
		setState(GAME_MENU);
	}
	
	private LoadingDialog waitingDialog;
	
	/**
	 * The dialog is created once and reused; it is only attached when it has no parent, so calling
	 * this twice does not add it twice.
	 */
	public void showWaitingDialog() {
		if (waitingDialog == null)
			waitingDialog = new LoadingDialog(this);
		if (waitingDialog.getParent() == null)
			waitingDialog.show(uiStage.getRoot());

	}

	/**
	 * Expects showWaitingDialog to have run first, since that is where waitingDialog is created.
	 */
	public void hideWaitingDialog() {
		waitingDialog.hide();
	}

}
