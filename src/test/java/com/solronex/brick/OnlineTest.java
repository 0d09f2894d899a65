package com.solronex.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.evritor.brick.AppDriver;
import com.solronex.brick.leaderboard.CustomHttpClient;

import leaderboard.LeaderboardServer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The online jobs through the running app and the leaderboard stand-in: the loading ad, the menu
 * slogan, the house banner, submitting a score after game over and the leaderboard from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	private static final String NEWS = "|Weekend tournament starts on Saturday 10:00|New speed record: 98000 points on March 2|Invite friends to get hearts on every day|";
	private AppDriver app;

	/** Starts the app as that device and draws frames until the menu shows. */
	private MenuFrame start(String deviceId) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		app = AppDriver.startToMenu();
		return app.find(MenuFrame.class);
	}

	private static String base() {
		return AppDriver.server.getBase();
	}

	private static <T> List<T> all(Group group, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor))
				found.add(type.cast(actor));
			if (actor instanceof Group)
				found.addAll(all((Group) actor, type));
		}
		return found;
	}

	/** The group's label texts in order, each followed by a bar. */
	private static String texts(Group group) {
		StringBuilder sb = new StringBuilder("|");
		for (Label label : all(group, Label.class))
			sb.append(label.getText()).append('|');
		return sb.toString();
	}

	private static boolean shows(Group group, TextureRegion region) {
		for (Image image : all(group, Image.class))
			if (image.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) image.getDrawable()).getRegion() == region)
				return true;
		return false;
	}

	private static int fullScreen(Group group) {
		int count = 0;
		for (Image image : all(group, Image.class))
			if (image.getWidth() == 480 && image.getHeight() == 800)
				count++;
		return count;
	}

	private Label slogan(Group menu) {
		for (Label label : all(menu, Label.class))
			if (label.getText().toString().contains(" on ") || label.getText().toString().startsWith("Welcome"))
				return label;
		return null;
	}

	private void check(Callable<Boolean> condition) {
		assertTrue(app.until(condition));
	}

	/** Draws frames until an actor of that type is anywhere on the UI stage. */
	private <T> T waitFor(final Class<T> type) {
		check(new Callable<Boolean>() {
			public Boolean call() {
				return !all(app.screen().getUi().getRoot(), type).isEmpty();
			}
		});
		return all(app.screen().getUi().getRoot(), type).get(0);
	}

	/** The link the app opened last (IFunctions.linkWeb), or null. */
	private String opened() {
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	private void waitForBanner() {
		check(new Callable<Boolean>() {
			public Boolean call() {
				return Resources.banner != null && Gdx.app.getPreferences("Tetriz").getInteger("Ad Id", 1) == 5;
			}
		});
	}

	/** Plays with no hearts, fast-dropping every piece into the middle, until the game is over. */
	private OverFrame playToOver() {
		Resources.help = 0;
		check(new Callable<Boolean>() {
			public Boolean call() {
				app.touchUp(91, 140);
				app.touchDown(91, 140);
				return app.screen().getState() == GameScreen.GAME_OVER;
			}
		});
		app.touchUp(91, 140);
		return app.find(OverFrame.class);
	}

	/** Taps the name field and types into it, a key at a time. */
	private void type(String text) {
		app.tap(275, 509);
		for (char c : text.toCharArray())
			Gdx.input.getInputProcessor().keyTyped(c);
	}

	private static String checkExist(String deviceId) throws Exception {
		CustomHttpClient client = new CustomHttpClient(base() + "/social/index.php/services/checkexist");
		client.addParam("deviceid", deviceId);
		client.addParam("modeid", "1");
		return client.request();
	}

	@Test
	public void loadingAdCoversTheMenuAndATapOpensItsLink() {
		MenuFrame menu = start("dev-loading");
		// The menu's background and the loading ad cover the whole screen.
		assertEquals(2, fullScreen(menu));
		assertEquals(base() + "/link/loading", Gdx.app.getPreferences("Tetriz").getString("firstlink"));
		app.tap(240, 400);
		assertEquals(base() + "/link/loading", opened());
		assertEquals(1, fullScreen(menu));
	}

	@Test
	public void loadingAdImageOverTheDownloadBufferIsSkippedAndTheMenuShows() throws Exception {
		// Noise does not compress, so the PNG is well over the 240 KB buffer.
		BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(7);
		for (int y = 0; y < 800; y++)
			for (int x = 0; x < 480; x++)
				image.setRGB(x, y, random.nextInt());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		if (AppDriver.server == null) {
			AppDriver.server = LeaderboardServer.start(0);
			System.setProperty(CustomHttpClient.SERVER_PROPERTY, base());
		}
		AppDriver.server.putImage("/banner/big.png", png.toByteArray());
		AppDriver.server.setLoadingAd("{base}/link/loading", "{base}/banner/big.png");
		try {
			MenuFrame menu = start("dev-big");
			assertEquals(null, Resources.firstAd);
			assertEquals(1, fullScreen(menu));
		} finally {
			AppDriver.server.setLoadingAd("{base}/link/loading", "{base}/banner/loading.png");
		}
	}

	@Test
	public void serverDownStillReachesTheMenuWithTheFallbackSlogan() throws Exception {
		if (AppDriver.server == null)
			AppDriver.server = LeaderboardServer.start(0);
		ServerSocket free = new ServerSocket(0);
		System.setProperty(CustomHttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + free.getLocalPort());
		free.close();
		try {
			final MenuFrame menu = start("dev-down");
			assertEquals(null, Resources.firstAd);
			check(new Callable<Boolean>() {
				public Boolean call() {
					return slogan(menu) != null;
				}
			});
			assertEquals("Welcome to BrickGame!", slogan(menu).getText().toString());
		} finally {
			System.setProperty(CustomHttpClient.SERVER_PROPERTY, base());
		}
	}

	@Test
	public void menuSloganScrollsTheServerNews() {
		final MenuFrame menu = start("dev-news");
		check(new Callable<Boolean>() {
			public Boolean call() {
				return slogan(menu) != null && slogan(menu).isVisible();
			}
		});
		final Label label = slogan(menu);
		assertTrue(label.getText().toString(), NEWS.contains("|" + label.getText() + "|"));
		final float x = label.getX();
		check(new Callable<Boolean>() {
			public Boolean call() {
				return label.getX() < x - 10;
			}
		});
	}

	@Test
	public void houseBannerOfTheAdConfigShowsAndOpensTheAdLink() {
		MenuFrame menu = start("dev-ads");
		waitForBanner();
		// The loading ad's bottom-left corner closes it without opening its link.
		app.tap(10, 10);
		assertEquals(null, opened());
		assertTrue(shows(menu, Resources.banner));
		app.tap(240, 25);
		assertEquals(base() + "/link/ad", opened());
		app.tap(330, 316);
		app.tap(76, 740);
		assertTrue(shows(waitFor(PauseFrame.class), Resources.banner));
		app.tap(240, 25);
		assertEquals(base() + "/link/ad", opened());
	}

	@Test
	public void submitAfterGameOver() throws Exception {
		start("dev-new");
		waitForBanner();
		app.tap(10, 10);
		app.tap(330, 316);
		assertTrue(shows(playToOver(), Resources.banner));
		// No network: the toast says so.
		ConnectivityManager manager = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		connectivity.setActiveNetworkInfo(null);
		app.answer(true);
		assertEquals("Please open your internet!", AppDriver.lastToast());
		connectivity.setActiveNetworkInfo(network);
		// A new device: the name frame refuses an empty or blank name, then registers a typed one.
		app.tap(169, 284);
		playToOver();
		app.answer(true);
		TextField field = all(waitFor(NameFrame.class), TextField.class).get(0);
		type("Zed_9 is the best");
		assertEquals("Zed9 is t", field.getText());
		for (String name : new String[] { "", "   " }) {
			int toasts = ShadowToast.shownToastCount();
			field.setText("");
			type(name);
			app.tap(240, 365);
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("Your name must contain at least 1 character!", AppDriver.lastToast());
		}
		field.setText("");
		type("Zed 9");
		app.tap(240, 365);
		LeaderFrame board = waitFor(LeaderFrame.class);
		assertTrue(texts(board).contains("|0|Your position:|Your score:|"));
		assertTrue(checkExist("dev-new").contains("\"name\":\"Zed 9\""));
		// Now known: the score goes in at once and the board opens.
		board.hide();
		app.tap(169, 284);
		playToOver();
		app.answer(true);
		board = waitFor(LeaderFrame.class);
		assertTrue(all(app.screen().getUi().getRoot(), NameFrame.class).isEmpty());
		assertTrue(texts(board).contains("|0|Your position:|Your score:|"));
	}

	@Test
	public void menuLeaderboardShowsTheTopTenAndRenames() {
		start("dev-mia");
		AppDriver.server.putPlayer("dev-mia", "Mia", "1", 30000);
		app.tap(10, 10);
		app.tap(136, 260);
		String shown = texts(waitFor(LeaderFrame.class));
		assertTrue(shown, shown.startsWith("|1.|Anna|98000|2.|Minh|85000|"));
		assertTrue(shown, shown.contains("|8.|Mia|30000|9.|Ines|28000|10.|Tom|21000|8|30000|Your position:|"));
		app.tap(60, 455);
		waitFor(NameFrame.class);
		type("Neo");
		app.tap(240, 365);
		shown = texts(waitFor(LeaderFrame.class));
		assertTrue(shown, shown.contains("|8.|Neo|30000|") && !shown.contains("Mia"));
	}
}
