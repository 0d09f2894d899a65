package com.evritor.brick;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.solronex.brick.GameScreen;
import com.solronex.brick.MenuFrame;
import com.solronex.brick.Resources;
import com.solronex.brick.Tetris;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import leaderboard.LeaderboardServer;
import renderer.NoGpu;

/**
 * Starts the real MainActivity under Robolectric, with the leaderboard stand-in on loopback, and
 * acts as the GL thread: the GPU stand-in is installed, the surface is made 480x800 and frames are
 * drawn on demand. Touches are given in the game's 480x800 coordinates (y up).
 */
public class AppDriver {
	public static LeaderboardServer server;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	public static AppDriver start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static AppDriver start(Intent intent) {
		if (server == null) {
			try {
				server = LeaderboardServer.start(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("leaderboard.server", server.getBase());
		}
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		// Game statics outlive a test; each start begins from none (Resources loads once Gdx is up).
		if (Gdx.app != null) {
			Resources.banner = Resources.interstitial = Resources.firstAd = null;
			MenuFrame.serverMsg = "";
		}
		AppDriver app = new AppDriver();
		app.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		app.activity = app.controller.get();
		GL20 gl = NoGpu.of(GL20.class);
		((AndroidGraphics) Gdx.graphics).setGL20(gl);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.gl30 = null;
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(NoGpu.of(GL10.class), 480, 800);
		return app;
	}

	/** Starts the app and draws frames until the main menu shows. */
	public static AppDriver startToMenu() {
		final AppDriver app = start();
		if (!app.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.find(MenuFrame.class) != null;
			}
		})) {
			throw new AssertionError("the main menu never showed");
		}
		return app;
	}

	public void frame() {
		((AndroidGraphics) Gdx.graphics).onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Draws frames until the condition holds, for at most 20 s. */
	public boolean until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				frame();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(2);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	public Tetris game() {
		try {
			Field field = MainActivity.class.getDeclaredField("game");
			field.setAccessible(true);
			return (Tetris) field.get(activity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public GameScreen screen() {
		return (GameScreen) game().getGameScreen();
	}

	/** The first actor of that class on the UI stage, searched through its groups. */
	public <T> T find(Class<T> type) {
		if (!(game().getScreen() instanceof GameScreen)) {
			return null;
		}
		for (Actor actor : screen().getUi().getActors()) {
			if (type.isInstance(actor)) {
				return type.cast(actor);
			}
		}
		return null;
	}

	public void touchDown(float x, float y) {
		Gdx.input.getInputProcessor().touchDown((int) x, (int) (800 - y), 0, 0);
	}

	public void touchUp(float x, float y) {
		Gdx.input.getInputProcessor().touchUp((int) x, (int) (800 - y), 0, 0);
	}

	/** Answers the latest dialog (Yes or No) and draws a frame for what it posts. */
	public void answer(boolean yes) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		frame();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public void tap(float x, float y) {
		touchDown(x, y);
		touchUp(x, y);
		frame();
	}
}
