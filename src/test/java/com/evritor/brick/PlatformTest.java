/*
 * Drives the running app through AppDriver to check the platform work behind MainActivity: billing
 * for no ads, the friends leaderboard tab and photo post, settings in preferences, hearts from
 * accepted invitations, the back key, the notification services and screenshot sharing. setFb
 * writes an FBManager subclass into MainActivity's private fb field by reflection, so a test
 * decides what the scoreboard, invites and wall posts do. Most tests first call menu(), which
 * waits for the menu frame and taps the bottom-left corner to close the loading ad. Preferences in
 * "Tetriz" outlast a start, which the settings, hearts and services tests use to read back what an
 * earlier start wrote.
 */
package com.evritor.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.hblab.fblib.FBManager;
import com.hblab.fblib.interfaces.MyProfileAvatar;
import com.hblab.fblib.interfaces.ScoreboardEntry;
import com.solronex.brick.GameScreen;
import com.solronex.brick.LeaderFrame;
import com.solronex.brick.LoadingDialog;
import com.solronex.brick.MenuFrame;
import com.solronex.brick.NewsFeed;
import com.solronex.brick.NoAds;
import com.solronex.brick.OverFrame;
import com.solronex.brick.PauseFrame;
import com.solronex.brick.Resources;
import com.solronex.brick.SettingFrame;
import com.solronex.brick.leaderboard.ModeLeaderBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The platform jobs through MainActivity's IFunctions and the stand-ins: no ads, friends tab and
 * photo, settings, hearts from friends, the back key, notifications and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * The hearts test expects this message twice: after the feed closes, and again on a later
	 * start without invitations.
	 */
	private static final String MORE_HEARTS = "Do you want more hearts from your Facebook friends?";

	@Test
	public void noAdsBadgeAsksBillingWhichAnswersUnpaidAndAdsStay() {
		AppDriver app = menu(AppDriver.start());
		NoAds badge = in(root(app), NoAds.class);
		assertNotNull("the badge is on the menu", badge);
		// The billing reply here is a failure: it shows the toast, and three frames later the
		// waiting dialog is gone while the static ads flag and the "ads" preference still read 1.
		app.tap(240, 766);
		assertEquals("Error!", AppDriver.lastToast());
		app.frames(3);
		assertNull("the waiting dialog went", in(root(app), LoadingDialog.class));
		assertTrue(Resources.isAds());
		assertEquals(1, prefs().getInteger("ads", 1));
		assertNotNull("ads on: the badge stays", badge.getParent());
		// The ads flag off (as a paid purchase leaves it) takes the badge away.
		Resources.ads = 0;
		// One frame after the static flag drops to 0, the badge must be off the stage.
		app.frame();
		assertNull(badge.getParent());
	}

	@Test
	public void friendsTabEndsOnTheOfflineYouRowAndThePhotoPostFails() {
		final AppDriver app = menu(AppDriver.start());
		// With the FBManager MainActivity built itself, the friends tab ends on a row labelled
		// "You", and the score post before it has shown its failure toast.
		final LeaderFrame board = friendsTab(app, "You");
		assertEquals("Failed to post your score to Facebook!", AppDriver.lastToast());
		// The label sits two groups below its row; the row's fourth child is a group whose first
		// label must show ModeLeaderBoard.myWorldScore.
		Group row = label(board, "You").getParent().getParent();
		assertEquals("" + ModeLeaderBoard.myWorldScore,
				((Label) ((Group) row.getChildren().get(3)).getChildren().get(0)).getText().toString());
		// The failure toast for the photo post appears only after some frames, so until keeps
		// drawing; the loading dialog must be gone afterwards.
		app.tap(51, 210);
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return "Failed to post your image!".equals(AppDriver.lastToast());
			}
		}));
		assertNull(in(root(app), LoadingDialog.class));
	}

	@Test
	public void friendsPhotoNotLoadedYetKeepsThePlaceholderUntilItArrives() {
		final AppDriver app = menu(AppDriver.start());
		// A one-slot array, so the avatar can return null at first and a bitmap once the test
		// fills the slot.
		final Bitmap[] photo = { null };
		final ScoreboardEntry friend = new ScoreboardEntry() {
			public String getId() {
				return "f1";
			}

			public String getName() {
				return "Mai";
			}

			public int getScore() {
				return 700;
			}

			public MyProfileAvatar getAvatar() {
				return new MyProfileAvatar() {
					public Bitmap getBitMap() {
						return photo[0];
					}
				};
			}
		};
		// Signed in, with one friend on the scoreboard.
		setFb(app, new FBManager(app.activity, "") {
			@Override
			public void fetchScoreboard(Runnable start, Runnable error, Runnable cancel, Runnable finish) {
				finish.run();
			}

			@Override
			public ArrayList<ScoreboardEntry> getLeaderboard() {
				return new ArrayList<ScoreboardEntry>(Arrays.asList(friend));
			}
		});
		final LeaderFrame board = friendsTab(app, "Mai");
		app.frames(3);
		// The row's second child is the photo icon; while the avatar bitmap is null it must show
		// the asset manager's NOBODY texture.
		Image icon = (Image) label(board, "Mai").getParent().getParent().getChildren().get(1);
		assertSame(app.game().getManager().get(Resources.NOBODY, Texture.class), texture(icon));
		// Once a 2x2 bitmap appears, a single frame must switch the icon to the texture iFunctions
		// holds for id "f1".
		photo[0] = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		app.frame();
		assertSame(app.game().iFunctions.getImageProfiles().get("f1").getTexture(), texture(icon));
	}

	@Test
	public void settingsPersistAndAreReadBackAtTheNextStartAndNotificationsOffStartNoService() {
		AppDriver app = menu(AppDriver.start());
		// Opens the settings frame; each of the next four taps turns one setting from 1 to 0.
		app.tap(136, 370);
		assertNotNull(app.find(SettingFrame.class));
		app.tap(248, 679); // control mode: buttons -> touch
		app.tap(140, 380); // sound
		app.tap(240, 380); // music
		app.tap(340, 380); // notifications
		Preferences p = prefs();
		for (String key : new String[] { "touchbut", "sound", "music", "notification" }) {
			// The default of -1 makes a key that was never written fail the check.
			assertEquals(key, 0, p.getInteger(key, -1));
		}
		// The shadow is taken before destroy so the services started during destroy can be read;
		// with notifications off there must be none.
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		destroy(app);
		assertNull(shadow.getNextStartedService());
		// The statics are forced to 1 so the zeros seen after the next start can only come from
		// the preferences it reads.
		Resources.touchBut = Resources.sound = Resources.music = Resources.notification = 1;
		AppDriver.start();
		assertEquals(Arrays.asList(0, 0, 0, 0),
				Arrays.asList(Resources.touchBut, Resources.sound, Resources.music, Resources.notification));
	}

	@Test
	public void heartsFromFriendsWithAndWithoutInvitations() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The accepted invitations reach the app as a string list in the launch intent.
		intent.putStringArrayListExtra(FBManager.EXTRA_ACCEPTED_INVITATIONS,
				new ArrayList<String>(Arrays.asList("Anna", "Minh")));
		final AppDriver app = AppDriver.start(intent);
		// The counting FBManager goes in before menu() so any invite from then on is counted.
		int[] invites = watchInvites(app);
		menu(app);
		final NewsFeed feed = in(root(app), NewsFeed.class);
		// The feed is done animating once it has no actions left; its labels are checked only
		// then.
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return feed.getActions().size == 0;
			}
		}));
		assertNotNull(label(feed, "Anna"));
		assertNotNull(label(feed, "Minh"));
		// Hearts are 3 while the feed shows; closing it raises them to 5, two more for the two
		// names, and writes "helps".
		assertEquals(3, Resources.help);
		// The feed's third child is the close control; its centre is mapped to stage coordinates
		// because tap takes those.
		final Actor close = feed.getChildren().get(2);
		Vector2 at = close.localToStageCoordinates(new Vector2(close.getWidth() / 2, close.getHeight() / 2));
		app.tap(at.x, at.y);
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return close.getStage() == null;
			}
		}));
		assertEquals(5, Resources.help);
		assertEquals(5, prefs().getInteger("helps", -1));
		assertEquals(MORE_HEARTS, dialogMessage());
		// Answering yes calls inviteFriends once; the override counts it and still runs the super
		// call.
		app.answer(true);
		assertEquals(1, invites[0]);

		// A start without the extra shows no feed but asks the same question again; a dialog
		// object other than the first proves it is a new dialog.
		Object asked = ShadowAlertDialog.getLatestAlertDialog();
		AppDriver none = menu(AppDriver.start());
		assertNull(in(root(none), NewsFeed.class));
		assertTrue(asked != ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MORE_HEARTS, dialogMessage());
	}

	@Test
	public void backKeyPausesLeavesGameOverAndAsksToExitWhichTracksExit() {
		final AppDriver app = menu(AppDriver.start());
		// With no hearts, game over offers no heart and goes straight to the over frame.
		Resources.help = 0;
		app.tap(330, 316);
		assertEquals(GameScreen.GAME_RUNNING, app.screen().getState());
		// The back key while running pauses the game and shows the pause frame.
		back(app);
		assertEquals(GameScreen.GAME_PAUSED, app.screen().getState());
		assertNotNull(app.find(PauseFrame.class));
		app.tap(165, 392);
		assertTrue("the game ends", app.until(new Callable<Boolean>() {
			public Boolean call() {
				// The down button is pressed again on every frame and released once the state
				// reaches game over.
				app.touchDown(91, 140); // fast drop, held
				return app.screen().getState() == GameScreen.GAME_OVER;
			}
		}));
		app.touchUp(91, 140);
		// Back on game over returns to the menu and removes the over frame; back on the menu asks
		// to exit.
		back(app);
		assertEquals(GameScreen.GAME_MENU, app.screen().getState());
		assertNull(app.find(OverFrame.class));
		assertNotNull(app.find(MenuFrame.class));
		back(app);
		assertEquals("Do you want to exit?", dialogMessage());
		app.answer(true);
		// Yes on the exit dialog sends an "Exit" hit whose label ends with " minutes", and
		// finishes the activity.
		Map<String, String> hit = ((AnalyticsSampleApp) app.activity.getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER).getLastHit();
		assertEquals("Exit", hit.get("category"));
		assertTrue(hit.get("label"), hit.get("label").endsWith(" minutes"));
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void notificationsOnStartBothServicesAtDestroyAndTheNextStartStopsThem() {
		final AppDriver app = AppDriver.startToMenu();
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		// Drains the stopped-service records from this start so later reads see only what the next
		// start stops.
		while (shadow.getNextStoppedService() != null) {
		}
		destroy(app);
		// Destroy with notifications on starts InvitePlayer first, then AdvertisGames.
		Intent invite = shadow.getNextStartedService(), ads = shadow.getNextStartedService();
		assertEquals(InvitePlayer.class.getName(), invite.getComponent().getClassName());
		assertEquals(AdvertisGames.class.getName(), ads.getComponent().getClassName());
		// Each service is built and run once by hand; frames are drawn until both notifications
		// have been posted.
		Robolectric.buildService(InvitePlayer.class, invite).create().startCommand(0, 0);
		Robolectric.buildService(AdvertisGames.class, ads).create().startCommand(0, 0);
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).size() == 2;
			}
		}));
		// The next start stops both services, in the same order they were started.
		AppDriver.start();
		assertEquals(InvitePlayer.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
		assertEquals(AdvertisGames.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void shareWritesTheScreenshotOpensAChooserAndKeepsColoursThroughBitmapAndTexture() throws Exception {
		AppDriver app = AppDriver.startToMenu();
		// onFaceClick writes screenshot.jpg in the app storage and starts a chooser wrapping an
		// ACTION_SEND of image/jpeg with the file's Uri as its stream.
		app.activity.onFaceClick();
		File file = new File(MainActivity.getAppStorageDirectory(app.activity), "screenshot.jpg");
		assertTrue(file.length() > 0);
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// RGBA with a red byte >= 0x80 and alpha below 0xFF, and an opaque one.
		Pixmap pixmap = new Pixmap(2, 1, Pixmap.Format.RGBA8888);
		// With blending off the pixels are written as given; with blending, the translucent one
		// would be mixed with the blank pixmap.
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.drawPixel(0, 0, 0xFF000080);
		pixmap.drawPixel(1, 0, 0x204080FF);
		final Bitmap[] posted = { null };
		setFb(app, new FBManager(app.activity, "") {
			@Override
			public void postImageToWall(Bitmap bitmap, Runnable start, Runnable error, Runnable cancel,
					Runnable finish) {
				posted[0] = bitmap;
			}
		});
		// Empty strings and null callbacks; the call turns the pixmap into a Bitmap and hands it
		// to the postImageToWall override.
		app.game().iFunctions.postImageToWall("", "", pixmap, null, null, null, null);
		// Pixmap colours are RGBA and Bitmap pixels ARGB, so 0xFF000080 must read back as
		// 0x80FF0000 and 0x204080FF as 0xFF204080.
		assertEquals(Integer.toHexString(0x80FF0000), Integer.toHexString(posted[0].getPixel(0, 0)));
		assertEquals(Integer.toHexString(0xFF204080), Integer.toHexString(posted[0].getPixel(1, 0)));

		final GL20 gl = Gdx.gl;
		final ByteBuffer[] uploaded = { null };
		// A proxy over the saved GL keeps a copy of the buffer given to glTexSubImage2D as its
		// ninth argument and passes every call on to the saved GL.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GL20.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("glTexSubImage2D")) {
							// Copied now: the conversion frees its pixmap once uploaded.
							ByteBuffer pixels = (ByteBuffer) args[8];
							uploaded[0] = ByteBuffer.allocate(pixels.remaining()).put(pixels.duplicate());
						}
						return method.invoke(gl, args);
					}
				});
		try {
			app.game().iFunctions.getScreenShots(pixmap);
		} finally {
			// The saved GL goes back even when the upload throws, so later frames draw through it.
			Gdx.gl = Gdx.gl20 = gl;
		}
		// Eight bytes are the two RGBA pixels; the texture upload must hold the pixmap's bytes in
		// the same order.
		for (int i = 0; i < 8; i++) {
			assertEquals("byte " + i, pixmap.getPixels().get(i), uploaded[0].get(i));
		}
	}

	/** Opens the leaderboard from the menu, then its friends tab, and waits for that row. */
	private static LeaderFrame friendsTab(final AppDriver app, final String row) {
		// Opens the leaderboard, waits for its frame, then the tap at 60,525 opens the friends
		// tab.
		app.tap(136, 260);
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return in(root(app), LeaderFrame.class) != null;
			}
		}));
		final LeaderFrame board = in(root(app), LeaderFrame.class);
		app.tap(60, 525);
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return label(board, row) != null;
			}
		}));
		return board;
	}

	/** Dismisses the loading ad that covers a new menu (its corner skips the link). */
	private static AppDriver menu(final AppDriver app) {
		assertTrue(app.until(new Callable<Boolean>() {
			public Boolean call() {
				return app.find(MenuFrame.class) != null;
			}
		}));
		// Two frames after the corner tap let the ad leave the stage.
		app.tap(10, 10);
		app.frames(2);
		return app;
	}

	private static void back(AppDriver app) {
		// The key goes straight to the input processor; the frame after it lets the game act on
		// it.
		Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
		app.frame();
	}

	/** Pause, stop and destroy, with frames drawn from another thread as the GL thread would. */
	private static void destroy(AppDriver app) {
		final AtomicBoolean done = new AtomicBoolean();
		final AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		// The loop draws frames until done is set; setting done in finally ends the thread even if
		// a lifecycle call throws, and join waits for its last frame.
		Thread gl = new Thread(new Runnable() {
			public void run() {
				while (!done.get()) {
					graphics.onDrawFrame(null);
					Thread.yield();
				}
			}
		});
		gl.start();
		try {
			app.controller.pause().stop().destroy();
		} finally {
			done.set(true);
		}
		try {
			gl.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static int[] watchInvites(AppDriver app) {
		final int[] invites = { 0 };
		setFb(app, new FBManager(app.activity, "") {
			@Override
			public void inviteFriends(String slogan, String iconLink, String downloadLink, Runnable start,
					Runnable error, Runnable cancel, Runnable finish) {
				invites[0]++;
				// The super call keeps the invite's normal behaviour; the override only counts.
				super.inviteFriends(slogan, iconLink, downloadLink, start, error, cancel, finish);
			}
		});
		return invites;
	}

	private static void setFb(AppDriver app, FBManager fb) {
		try {
			// MainActivity's fb field is private, so it is replaced through reflection.
			Field field = MainActivity.class.getDeclaredField("fb");
			field.setAccessible(true);
			field.set(app.activity, fb);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Preferences prefs() {
		// The same preference file the game writes its settings and saves to.
		return Gdx.app.getPreferences("Tetriz");
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Group root(AppDriver app) {
		return app.screen().getUi().getRoot();
	}

	/**
	 * Pre-order search: a match deep inside an earlier child is found before a later sibling; null
	 * when none matches.
	 */
	private static <T> T in(Group group, Class<T> type) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				return type.cast(actor);
			}
			T found = actor instanceof Group ? in((Group) actor, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Texture texture(Image icon) {
		// Only a TextureRegionDrawable is handled; any other drawable fails the cast.
		return ((TextureRegionDrawable) icon.getDrawable()).getRegion().getTexture();
	}

	private static Label label(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			// Matches the whole text exactly, searching in the same order as in().
			if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
				return (Label) actor;
			}
			Label found = actor instanceof Group ? label((Group) actor, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
