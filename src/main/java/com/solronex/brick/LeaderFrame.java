/*
 * Builds a 480 by 800 leaderboard panel with a global tab and a friends tab, each listing up to
 * ten ranked rows in a vertical scroll pane, plus buttons for changing the name, inviting, posting
 * a screenshot and closing. The selected tab in selectTab drives updateTab, which swaps the tab
 * pictures and renders globalData or friendsData, or starts loading when friends data is missing.
 * Friends data comes from a chain: postScore sends the stored world score through iFunctions, each
 * of its result callbacks calls getLeaderBoard, and that fetches the scoreboard and builds
 * friendsData and the profile textures. Every platform callback moves its UI work onto the render
 * thread with Gdx.app.postRunnable before touching actors. Global data is pushed in from outside
 * through updateGlobalData, and act keeps replacing placeholder friend icons as profile pictures
 * arrive.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.solronex.brick.leaderboard.ModeLeaderBoard;

import java.nio.ByteBuffer;
import java.text.Normalizer;
import java.util.HashMap;

/**
 * Every child actor is placed at absolute coordinates inside this group's fixed 480 by 800 area,
 * so moving one element means editing its numbers here and in updateTab, where the tab images are
 * repositioned.
 */
@SuppressWarnings("unchecked")
public class LeaderFrame extends Group {
	private AssetManager manager;
	private GameScreen screen;
	private Sound click;
	private Table listContent;
	private Label posText, scoreText, myPos, myScore,slogan;
	/**
	 * Zero selects the global tab and one the friends tab; the tab listeners, updateTab, act and
	 * the getLeaderBoard callbacks all read it to decide what to render.
	 */
	private int selectTab = 0;
	private Button login;
	/**
	 * Tab images whose pictures are swapped by updateTab to show which tab is active.
	 */
	private Image global = null, friends = null;

	/**
	 * Maps a friend id to the icon shown in its row; rebuilt on each updateFriendsContent and
	 * polled by act to swap in loaded pictures.
	 */
	private HashMap<String, Image> icons = new HashMap<String, Image>();
	/**
	 * Both stay null until data arrives; updateTab treats null friendsData as the signal to start
	 * loading.
	 */
	private ModeLeaderBoard globalData = null, friendsData = null;
	/**
	 * Replaced as a whole from getImageProfiles in the getLeaderBoard callbacks, before any
	 * friends rows are built from it.
	 */
	private HashMap<String, ITexture> profiles = new HashMap<String, ITexture>();

	/**
	 * The game's AssetManager must already hold every asset named here, since AssetManager.get
	 * throws for an asset that is not loaded.
	 */
	public LeaderFrame(GameScreen screen) {
		this.screen = screen;
		manager = screen.getGame().getManager();
		// Fills click before initContent attaches the listeners that play it.
		initAssets();
		initContent();
	}

	private void initAssets() {
		click = manager.get(Resources.CLICK, Sound.class);
	}

	private void initContent() {
		setBounds(0, 0, 480, 800);

		Image im = new Image(manager.get(Resources.GRASS, Texture.class));
		// Alpha 0.9 leaves whatever is drawn behind the panel faintly visible.
		im.setColor(1, 1, 1, .9f);
		addActor(im);

		Image im1 = new Image(manager.get(Resources.top_player, Texture.class));
		im1.setBounds(99, 103, im1.getPrefWidth(), im1.getPrefHeight());
		addActor(im1);

		listContent = new Table();
		ScrollPane pane = new ScrollPane(listContent);
		// Only vertical scrolling is allowed, so rows wider than the pane are cut rather than
		// scrolled sideways.
		pane.setScrollingDisabled(true, false);
		pane.setBounds(121, 222, 358, 573);
		addActor(pane);

		global = new Image(manager.get(Resources.GLOBAL_1, Texture.class));
		global.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound())
					click.play();
				// Returning true claims the touch so that this listener also gets the matching
				// touchUp; every button here follows the same pattern, with the sound on press and
				// the action on release.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// A tap on the tab already selected does nothing, so the list is not rebuilt or
				// reloaded.
				if (selectTab != 0) {
					System.out.println("tab 0");
					selectTab = 0;
					updateTab();
				}
			}
		});

		// The side buttons stack downward with 10 pixel gaps: global at y 565, friends with its
		// top at 555, change name with its top at 545 minus the friends height; if friends were 60
		// high, its top would be at 555 and the change name top at 485.
		global.setBounds(5, 565, global.getPrefWidth(), global.getPrefHeight());
		addActor(global);

		friends = new Image(manager.get(Resources.FRIENDS_0, Texture.class));
		friends.setBounds(5, 555 - friends.getPrefHeight(),
				friends.getPrefWidth(), friends.getPrefHeight());
		friends.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound())
					click.play();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (selectTab != 1) {
					System.out.println("tab 1");
					selectTab = 1;
					updateTab();
				}
			}
		});
		addActor(friends);

		ImageButton button = new ImageButton(new TextureRegionDrawable(
				new TextureRegion(manager.get(Resources.ChangeName_0,
						Texture.class))), new TextureRegionDrawable(
				new TextureRegion(manager.get(Resources.ChangeName_1,
						Texture.class))));
		button.setBounds(5, 545 - friends.getPrefHeight() - button.getPrefHeight(),
				button.getPrefWidth(), button.getPrefHeight());
		button.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound())
					click.play();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// The runnable passed to NameFrame closes this panel through hide, so after a name
				// change the leaderboard is gone and must be reopened.
				NameFrame frame = new NameFrame(screen, 0, new Runnable() {

					@Override
					public void run() {
						hide();
					}
				});
				// The name frame goes on this panel's parent, not inside it, so this panel must
				// already be shown or getParent returns null.
				frame.show(getParent());
			}
		});
		addActor(button);

		// Both states use the same texture, so this button shows no pressed look.
		login = new ImageButton(new TextureRegionDrawable(new TextureRegion(
				manager.get(Resources.FCONNECT_0, Texture.class))),
				new TextureRegionDrawable(new TextureRegion(
						manager.get(Resources.FCONNECT_0, Texture.class))));
		login.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound())
					click.play();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				 // Posting the stored world score starts the chain that ends in getLeaderBoard,
				 // which is what fills the friends tab after a login.
				 postScore(ModeLeaderBoard.myWorldScore);
			}
		});
		login.setBounds(188, 220, login.getPrefWidth(), login.getPrefHeight());

		final Image invite = new Image(manager.get(Resources.facebook, Texture.class));
		// Pinned to the top-right corner: x is 480 minus its width and y is 800 minus its height.
		invite.setBounds(480- invite.getPrefWidth(), 800 - invite.getPrefHeight(),
				invite.getPrefWidth(), invite.getPrefHeight());
		addActor(invite);
		// The origin at the centre makes the press animation shrink the icon around its middle.
		invite.setOrigin(invite.getWidth() / 2, invite.getHeight() / 2);
		invite.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The press scales to 0.9 and back over 0.2 seconds; only then does the custom
				// action call inviteFriends, and returning true ends it so the invite is requested
				// once per press.
				invite.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f),Actions.scaleTo(1, 1, 0.1f),new Action() {
					
					@Override
					public boolean act(float delta) {
						screen.getGame().iFunctions.inviteFriends("", "", "", null,
								null, null, null);
						return true;
					}
				}));
				return true;
			}
		});
		ImageButton button1 = new ImageButton(new TextureRegionDrawable(
				new TextureRegion(manager.get(Resources.Close_0,
						Texture.class))), new TextureRegionDrawable(
				new TextureRegion(manager.get(Resources.Close_1,
						Texture.class))));
		// Pinned to the top-left corner, and its release removes the panel just as hide does.
		button1.setBounds(5, 800 - button1.getPrefHeight(),
				button1.getPrefWidth(), button1.getPrefHeight());
		button1.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound())
					click.play();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				remove();
			}
		});
		addActor(button1);

		button = new ImageButton(
				new TextureRegionDrawable(new TextureRegion(manager.get(
						Resources.TAKEPHOTO_0, Texture.class))),
				new TextureRegionDrawable(new TextureRegion(manager.get(
						Resources.TAKEPHOTO_1, Texture.class))));
		// Its top edge sits at y 240, with x at -4 so it reaches slightly past the left border.
		button.setBounds(-4, 240 - button.getPrefHeight(), button.getPrefWidth(),
				button.getPrefHeight());
		button.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound())
					click.play();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// The screenshot covers the whole back buffer at the moment of release. The first
				// callback shows the waiting dialog, the next two show a failure toast and hide
				// it, and the last shows a completion toast and hides it, each through
				// postRunnable so scene2d is touched only on the render thread.
				screen.getGame()
						.iFunctions
						.postImageToWall(
								"Can you beat me? LOL!\nhttps://play.google.com/store/apps/details?id=com.example.puzzle",
								"https://play.google.com/store/apps/details?id=com.example.puzzle",
								ScreenshotFactory.getScreenshot(0, 0,
										Gdx.graphics.getWidth(),
										Gdx.graphics.getHeight(), true),
								new Runnable() {

									@Override
									public void run() {
										Gdx.app.postRunnable(new Runnable() {

											@Override
											public void run() {
												screen.showWaitingDialog();

												Gdx.app.error("submitScore",
														"start");
											}
										});

									}
								}, new Runnable() {

									@Override
									public void run() {
										Gdx.app.postRunnable(new Runnable() {

											@Override
											public void run() {
												screen.getGame()
														.iFunctions
														.showToast(
																"Failed to post your image!");

												screen.hideWaitingDialog();
											}
										});

									}
								}, new Runnable() {

									@Override
									public void run() {
										Gdx.app.postRunnable(new Runnable() {

											@Override
											public void run() {
												screen.getGame()
														.iFunctions
														.showToast(
																"Failed to post your image!");

												screen.hideWaitingDialog();
											}
										});

									}
								}, new Runnable() {

									@Override
									public void run() {
										Gdx.app.postRunnable(new Runnable() {

											@Override
											public void run() {
												screen.getGame()
														.iFunctions
														.showToast(
																"Completed to post your image!");

												screen.hideWaitingDialog();
											}
										});

									}
								});

			}
		});
		// Without transform enabled a Group ignores rotation, and the centred origin makes the
		// wiggle pivot in place; each cycle turns to 5 degrees in 0.05 s, to -5 in 0.1 s, back to
		// 0 in 0.05 s, then waits 0.5 s.
		button.setTransform(true);
		button.setOrigin(button.getWidth()/2, button.getHeight()/2);
		// endless wiggle to draw attention to the photo button
		button.addAction(Actions.repeat(-1, Actions.sequence(Actions.rotateTo(5, 0.05f, Interpolation.linear),
				Actions.rotateTo(-5, 0.1f, Interpolation.linear),
				Actions.rotateTo(0, 0.05f,
						Interpolation.linear),
				Actions.delay(0.5f))));
		addActor(button);


		BitmapFont font = manager.get(Resources.level_line_font, BitmapFont.class);
		// One green style is shared by the two captions and the two values of the player's own
		// rank and score.
		LabelStyle style = new LabelStyle(font, new Color(0.20392157f, 1f,
				0.3529412f, 1f));
		posText = new Label("", style);
		scoreText = new Label("", style);
		myPos = new Label("", style);
		myScore = new Label("", style);

		// Captions sit at x 149 and values at x 350, with the position row at y 150 and the score
		// row at y 193.
		posText.setBounds(149, 150, 161, 38);
		scoreText.setBounds(149, 193, 161, 38);
		myPos.setBounds(350, 150, 141, 38);
		myScore.setBounds(350, 193, 141, 38);

		addActor(myPos);
		addActor(myScore);
		addActor(posText);
		addActor(scoreText);

		LabelStyle style1 = new LabelStyle(font, Color.WHITE);
		// Wraps and centres inside a 385 by 94 box; it is shown only on the friends tab while no
		// friends data exists.
		slogan = new Label("Facebook Friends appear when\n you are logged into the service", style1);
		slogan.setWrap(true);
		slogan.setAlignment(Align.center);
		slogan.setBounds(99, 361, 385, 94);
		addActor(slogan);
		
		// With selectTab still 0 and globalData null, this only sets up the tab pictures and label
		// visibility; the list stays empty until updateGlobalData is called.
		updateTab();

		// On the global tab updateTab has already hidden these, so for a logged-in user they stay
		// hidden at start.
		if(screen.getGame().iFunctions.isLoggined()){
			login.setVisible(false);
			slogan.setVisible(false);
		}
	}

	private void getInfo() {
		screen.getGame()
				.iFunctions
				.fetchScoreboard(new Runnable() {

					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								screen.showWaitingDialog();
							}
						});
					}
				}, new Runnable() {

					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								postScore(ModeLeaderBoard.myWorldScore);
							}
						});
					}
				}, new Runnable() {

					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								postScore(ModeLeaderBoard.myWorldScore);
							}
						});
					}
				}, new Runnable() {

					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								postScore(ModeLeaderBoard.myWorldScore);
							}
						});
					}
				});
	}

	/**
	 * Shows the waiting dialog at once and leaves hiding it to getLeaderBoard. Both failure
	 * callbacks show a toast and then call getLeaderBoard, and the last one calls it directly, so
	 * the friends board is fetched whether posting succeeds or fails.
	 */
	private void postScore(int score) {
		screen.showWaitingDialog();
		screen.getGame()
				.iFunctions
				.postScoreToFace(score, new Runnable() {
							
							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										screen.showWaitingDialog();

										Gdx.app.error("submitScore",
												"start");
									}
								});

							}
						}, new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										screen.getGame()
												.iFunctions
												.showToast(
														"Failed to post your score to Facebook!");
										getLeaderBoard();
									}
								});
							}
						}, new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										screen.getGame()
												.iFunctions
												.showToast(
														"Failed to post your score to Facebook!");
										getLeaderBoard();
									}
								});
							}
						}, new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										getLeaderBoard();
									}
								});
							}
						});
	}

	/**
	 * The first fetch callback does nothing. The next two fill the friends data from
	 * createOfflineData, and the last one from getFaceLeaderBoards; the list shows it only while
	 * the friends tab is still selected. Every outcome hides the waiting dialog shown here.
	 */
	private void getLeaderBoard() {
		// Shown again here because getLeaderBoard can also be reached without postScore having
		// shown it.
		screen.showWaitingDialog();

		screen.getGame()
				.iFunctions
				.fetchScoreboard(new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
									}
								});
							}
						}, new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										// The login prompt and slogan are hidden once any friends
										// data exists; profiles is replaced before updateDatas
										// because each friends row looks up its picture there by
										// id.
										login.setVisible(false);
										slogan.setVisible(false);
										screen.hideWaitingDialog();
										friendsData = new ModeLeaderBoard(0)
												.createOfflineData();
										profiles = screen.getGame()
												.iFunctions
												.getImageProfiles();
										// When the user has switched back to the global tab the
										// data is only stored, and updateTab renders it when the
										// friends tab is selected again.
										if (selectTab == 1)
											updateDatas(friendsData, true);

									}
								});
							}
						}, new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										login.setVisible(false);
										slogan.setVisible(false);
										screen.hideWaitingDialog();
										friendsData = new ModeLeaderBoard(0)
												.createOfflineData();
										profiles = screen.getGame()
												.iFunctions
												.getImageProfiles();
										if (selectTab == 1)
											updateDatas(friendsData, true);

									}
								});
							}
						}, new Runnable() {

							@Override
							public void run() {
								Gdx.app.postRunnable(new Runnable() {

									@Override
									public void run() {
										login.setVisible(false);
										slogan.setVisible(false);
										screen.hideWaitingDialog();
										// Only this callback builds the board from
										// getFaceLeaderBoards; the other two use
										// createOfflineData.
										friendsData = new ModeLeaderBoard(0)
												.createOnlineData(screen
														.getGame()
														.iFunctions
														.getFaceLeaderBoards());
										profiles = screen.getGame()
												.iFunctions
												.getImageProfiles();
										if (selectTab == 1)
											updateDatas(friendsData, true);

									}
								});
							}
						});
	}

	/**
	 * Image.setDrawable keeps the old size, so after each swap the bounds are reset from the new
	 * picture's preferred size, keeping the same 565 and 555 anchors as initContent.
	 */
	private void updateTab() {
		switch (selectTab) {
		case 0:
			global.setDrawable(new TextureRegionDrawable(new TextureRegion(
					manager.get(Resources.GLOBAL_1, Texture.class))));
			global.setBounds(5, 565, global.getPrefWidth(),
					global.getPrefHeight());
			friends.setDrawable(new TextureRegionDrawable(new TextureRegion(
					manager.get(Resources.FRIENDS_0, Texture.class))));
			friends.setBounds(5, 555 - friends.getPrefHeight(),
					friends.getPrefWidth(), friends.getPrefHeight());
			// When no global data has arrived, the list is left as it is.
			if(globalData!=null)
			{	
				updateDatas(globalData, false);
			}
			
			login.setVisible(false);
			slogan.setVisible(false);
			
			posText.setVisible(true);
			scoreText.setVisible(true);
			myPos.setVisible(true);
			myScore.setVisible(true);
			break;

		case 1:
			global.setDrawable(new TextureRegionDrawable(new TextureRegion(
					manager.get(Resources.GLOBAL_0, Texture.class))));
			global.setBounds(5, 565, global.getPrefWidth(),
					global.getPrefHeight());
			friends.setDrawable(new TextureRegionDrawable(new TextureRegion(
					manager.get(Resources.FRIENDS_1, Texture.class))));
			friends.setBounds(5, 555 - friends.getPrefHeight(),
					friends.getPrefWidth(), friends.getPrefHeight());
			// Without friends data this starts postScore and clears the list. The callbacks reach
			// the list only through postRunnable, so clearing right after the call cannot erase
			// their result.
			if(friendsData!=null)
			{	
				updateDatas(friendsData, true);
				login.setVisible(false);
				slogan.setVisible(false);
			}
			else{
				postScore(ModeLeaderBoard.myWorldScore);
				listContent.clear();
				
				slogan.setVisible(true);
			}
			
			// The own-rank labels are hidden on this tab, although updateFriendsContent still sets
			// their text.
			posText.setVisible(false);
			scoreText.setVisible(false);
			myPos.setVisible(false);
			myScore.setVisible(false);
			break;
		}
	}

	private byte[] getBytes(Pixmap pixmap, int x, int y, int w, int h,
			boolean flipY) {
		ByteBuffer pixels = pixmap.getPixels();
		int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		if (flipY) {
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				pixels.position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
		} else {
			pixels.clear();
			pixels.get(lines);
		}

		pixmap.dispose();

		return lines;
	}

	/**
	 * Builds a board for the given mode from JSON text; malformed JSON makes JsonReader throw
	 * before any board is returned.
	 */
	public static ModeLeaderBoard parseModeData(int modeID, String result) {
		ModeLeaderBoard leader = new ModeLeaderBoard(modeID);
		System.out.println("abc " + result);
		leader.parseData(new JsonReader().parse(result));
		return leader;
	}

	/**
	 * The board's own score is copied into the static myWorldScore, which every later postScore
	 * call sends.
	 */
	public LeaderFrame updateGlobalData(ModeLeaderBoard board) {
		globalData = board;
		Gdx.app.log("error", "diem cua minh" + globalData.getScore());
		ModeLeaderBoard.myWorldScore = globalData.getScore();
		return updateDatas(globalData, false);
	}

	/**
	 * Routes a board to the global or friends layout and returns this so calls can be chained.
	 */
	public LeaderFrame updateDatas(ModeLeaderBoard board, boolean isFriendsList) {
		if (!isFriendsList)
			updateGlobalContent(board.getNames(), board.getScores(),
					board.getName(), board.getScore(), board.getRank());
		else
			updateFriendsContent(board.getNames(), board.getScores(),
					board.getIds(), board.getName(), board.getScore(),
					board.getRank());
		return this;
	}

	/**
	 * The first min(names.length, 10) rows are built, so scores, and ids when not null, need at
	 * least that many entries, and every id needs an entry in profiles. Each row is rank 0 to 48,
	 * icon 48 to 88, a clipped name box 88 to 234 and a score box from 244; null names clears the
	 * list and leaves the own-rank labels unchanged.
	 */
	public LeaderFrame updateFriendsContent(String[] names, int[] scores,
			final String[] ids, String me, int myScore, int myPos) {
		listContent.clear();
		icons.clear();
		if (names != null) {
			BitmapFont score_font = manager.get(Resources.level_line_font,
					BitmapFont.class);

			BitmapFont leader_font = manager.get(Resources.level_line_font,
					BitmapFont.class);
			 // Both variables hold the same loaded font, so these calls set linear filtering once
			 // on its shared texture, which also affects every other use of that font.
			 score_font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			 leader_font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			for (int i = 0; i < Math.min(names.length, 10); i++) {
				Group line = new Group();

				Table table = new Table();
				table.setBounds(0, -25, 48, 50);
				table.setTransform(true);
				table.setOrigin(table.getWidth() / 2, table.getHeight() / 2);
				LabelStyle style = new LabelStyle(score_font, score_font
						.getColor());
				Label label = new Label((i + 1) + ".", style);
				label.setBounds(0, 0, 48, 50);
				label.setWrap(true);
				label.setAlignment(Align.right, Align.center);
				table.addActor(label);
				line.addActor(table);

				// A friend whose picture has not loaded yet gets the NOBODY texture, which act
				// later replaces.
				Texture texture = ids == null ? null : profiles.get(ids[i]).getTexture();
				Gdx.app.error("callback", names[i] + " " + texture);
				if (texture == null) {
					texture = manager.get(Resources.NOBODY, Texture.class);
				}
				Image icon = new Image(texture);
				if (ids != null)
					icons.put(ids[i], icon);
				icon.setBounds(48, -25, 40, 40);
				line.addActor(icon);

				Table nameBound = new Table();
				nameBound.setBounds(88, -25, 146, 70);
				nameBound.setTransform(true);
				nameBound
						.setOrigin(nameBound.getWidth() / 2, nameBound
								.getHeight() / 2);
				LabelStyle style1 = null;
				// Ranks 1, 2 and 3 get red, gold and light blue names; every other rank uses the
				// font's own colour.
				switch (i) {
				case 0:
					style1 = new LabelStyle(leader_font, new Color(0.9019608f,
							0.1254902f, 0.1254902f, 1f));
					break;
				case 1:
					style1 = new LabelStyle(leader_font, new Color(1f,
							0.84705883f, 0f, 1));
					break;
				case 2:
					style1 = new LabelStyle(leader_font, new Color(
							0.19607843f, 0.7647059f, 1f, 1f));
					break;
				default:
					style1 = new LabelStyle(leader_font,
							score_font.getColor());
				}
				// NFD decomposition splits a precomposed accented letter into its base letter
				// followed by a combining mark before the text is drawn.
				Label label1 = new Label(Normalizer.normalize(names[i],
						Normalizer.Form.NFD), style1);
				label1.setBounds(10, 0, 496, 60);
				label1.setAlignment(Align.left, Align.bottom);
				nameBound.addActor(label1);
				line.addActor(nameBound);
				// The label is 496 wide inside a 146 wide clipped box, so long names are cut off
				// at the box edge.
				nameBound.setClip(true);

				LabelStyle style2 = new LabelStyle(score_font,
						score_font.getColor());
				Label label2 = new Label(scores[i] + "", style2);
				label2.setBounds(0, 0, 390, 50);
				label2.setWrap(true);
				label2.setAlignment(Align.left, Align.center);

				Table table1 = new Table();
				table1.addActor(label2);
				table1.setBounds(244, -20, 232, 50);
				table1.setClip(true);
				table1.setTransform(true);
				table1.setOrigin(table1.getWidth() / 2, table1.getHeight() / 2);

				line.addActor(table1);

				listContent.add(line).pad(0, 0, 0, 0).minWidth(373)
						.minHeight(50);
				listContent.row();
			}

			// pad the list to ten rows
			for (int i = 0; i < 10 - names.length; i++) {
				// With 7 names this adds 3 empty 50-high rows; with 10 or more names the loop does
				// not run.
				listContent.add(new Group()).pad(0, 0, 0, 0).minWidth(373)
						.minHeight(50);
				listContent.row();
			}

			// A position of -1 or lower means the player is not ranked, and the caption and value
			// labels are blanked.
			if (myPos > -1) {
				this.myPos.setText(myPos + "");
				this.myScore.setText(myScore + "");
				this.posText.setText("Your position:");
				this.scoreText.setText("Your score:");
			} else {
				this.myPos.setText("");
				this.myScore.setText("");
				this.posText.setText("");
				this.scoreText.setText("");
			}
		} else
			System.out.println("name null");

		return this;
	}

	/**
	 * Same row structure as the friends list without icons: the name box is 196 wide at x 68 and
	 * wraps instead of being clipped, names are not normalized, and the score box starts at 214.
	 */
	public LeaderFrame updateGlobalContent(String[] names, int[] scores,
			String me, int myScore, int myPos) {
		listContent.clear();
		if (names != null) {
			BitmapFont score_font = manager.get(Resources.level_line_font,
					BitmapFont.class);

			BitmapFont leader_font = manager.get(Resources.level_line_font,
					BitmapFont.class);

			score_font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			leader_font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			for (int i = 0; i < Math.min(names.length, 10); i++) {
				Group line = new Group();

				Table table = new Table();
				table.setBounds(0, -25, 48, 50);
				table.setTransform(true);
				table.setOrigin(table.getWidth() / 2, table.getHeight() / 2);
				LabelStyle style = new LabelStyle(score_font, score_font
						.getColor());
				Label label = new Label((i + 1) + ".", style);
				label.setBounds(0, 0, 48, 50);
				label.setWrap(true);
				label.setAlignment(Align.right, Align.center);
				table.addActor(label);
				line.addActor(table);

				Table nameBound = new Table();
				nameBound.setBounds(68, 0, 196, 50);
				nameBound.setTransform(true);
				nameBound
						.setOrigin(nameBound.getWidth() / 2, nameBound
								.getHeight() / 2);
				LabelStyle style1 = null;
				switch (i) {
				case 0:
					style1 = new LabelStyle(leader_font, new Color(0.9019608f,
							0.1254902f, 0.1254902f, 1f));
					break;
				case 1:
					style1 = new LabelStyle(leader_font, new Color(1f,
							0.84705883f, 0f, 1));
					break;
				case 2:
					style1 = new LabelStyle(leader_font, new Color(
							0.19607843f, 0.7647059f, 1f, 1f));
					break;
				default:
					style1 = new LabelStyle(leader_font,
							score_font.getColor());
				}
				Label label1 = new Label(names[i], style1);
				label1.setBounds(10, -25, 196, 50);
				label1.setWrap(true);
				label1.setAlignment(Align.left, Align.bottom);
				nameBound.addActor(label1);
				line.addActor(nameBound);

				LabelStyle style2 = new LabelStyle(score_font,
						score_font.getColor());
				Label label2 = new Label(scores[i] + "", style2);
				label2.setBounds(0, 0, 390, 50);
				label2.setWrap(true);
				label2.setAlignment(Align.left, Align.center);

				Table table1 = new Table();
				table1.addActor(label2);
				table1.setBounds(214, -25, 240, 50);
				table1.setClip(true);
				table1.setTransform(true);
				table1.setOrigin(table1.getWidth() / 2, table1.getHeight() / 2);

				line.addActor(table1);

				listContent.add(line).pad(0, 0, 0, 0).minWidth(373)
						.minHeight(50);
				listContent.row();
			}

			// pad the list to ten rows
			for (int i = 0; i < 10 - names.length; i++) {
				listContent.add(new Group()).pad(0, 0, 0, 0).minWidth(373)
						.minHeight(50);
				listContent.row();
			}

			if (myPos > -1) {
				this.myPos.setText(myPos + "");
				this.myScore.setText(myScore + "");
				this.posText.setText("Your position:");
				this.scoreText.setText("Your score:");
			} else {
				this.myPos.setText("");
				this.myScore.setText("");
				this.posText.setText("");
				this.scoreText.setText("");
			}
		} else
			System.out.println("name null");

		return this;
	}

	/**
	 * father must be non-null; the panel is added on top of its existing children.
	 */
	public void show(Group father) {
		father.addActor(this);
	}

	/**
	 * On the friends tab each frame compares every shown icon with the texture currently held in
	 * profiles and swaps it in when the reference differs. This is how pictures that finish
	 * loading after the list was built replace the NOBODY placeholder; one not loaded yet (null)
	 * keeps it. Every key in icons must have an entry in profiles.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (selectTab == 1) {
			// swap in profile pictures once they have been loaded
			for (String key : icons.keySet()) {
				Image icon = icons.get(key);
				// The cast holds because every icon is built from a Texture and later set only
				// with a TextureRegionDrawable.
				Texture texture1 = ((TextureRegionDrawable) icon.getDrawable())
						.getRegion().getTexture();
				Texture texture2 = profiles.get(key).getTexture();
				// The comparison is by reference, so a new drawable is made only when the texture
				// in profiles changes, not on every frame.
				if (texture2 != null && texture1 != texture2)
					icon.setDrawable(new TextureRegionDrawable(
							new TextureRegion(texture2)));
			}
		}
	}

	/**
	 * Same effect as the close button; NameFrame calls it after a name change.
	 */
	public void hide() {
		remove();
	}
}
