/*
 * Hosts the libGDX game inside an Android activity and acts as its bridge to the platform.
 * onCreate builds the game with an IFunctions callback object, then sets up in-app billing, the ad
 * networks and FBManager, in that order, and stops two services that onDestroy restarts when
 * Resources.isNotification() is true. The game calls back through IFunctions for toasts, dialogs,
 * ads, sharing and scores, and most of these calls hop onto the UI thread with runOnUiThread. The
 * integer stored under "Ad Id" in the "Tetriz" preferences picks which ad network serves banners
 * and interstitials; getAdmobCallback writes it from the server reply, and it defaults to ADMOB.
 * Pixel conversions between Pixmap, Bitmap and Texture let screenshots and profile avatars move
 * between the two graphics stacks.
 */
package com.evritor.brick;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.appbrain.AdOptions;
import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zaldetec.legend.R;
import com.solronex.brick.GameScreen;
import com.solronex.brick.IFunctions;
import com.solronex.brick.ITexture;
import com.solronex.brick.Resources;
import com.solronex.brick.ScoreboardObject;
import com.solronex.brick.Tetris;
import com.solronex.brick.leaderboard.GetAdAdapter;
import com.solronex.brick.leaderboard.GetAdEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hblab.fblib.FBManager;
import com.hblab.fblib.interfaces.MyProfileAvatar;
import com.hblab.fblib.interfaces.ScoreboardEntry;
import com.hblab.inapp.InAppMain;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.rey.libgdx.ResourceFileHandleResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends AndroidApplication {
	/**
	 * Handed to InAppMain together with BASED64 in initPayment.
	 */
	public static final String KEYPAYLOAD = "YOUR_DEVELOPER_PAYLOAD";
	public static final String BASED64 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private FrameLayout frameLayout;
	private Tetris game;
	private FBManager fb;
	private InterstitialAd interstitial;
	private ProgressDialog progressDialog;
	/**
	 * Cleared by the first banner onAdLoaded, so only the first AdView that finishes loading is
	 * attached to frameLayout.
	 */
	private boolean firstLoad = true;
	private AdView adView;
	/**
	 * Ad unit ID set on each AdView that loadAdmobBanner creates.
	 */
	private String banner_ID = "YOUR_ADMOB_BANNER_ID";
	/**
	 * Ad unit ID for the single InterstitialAd built in loadAdmobInterstitials.
	 */
	private String interstitial_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	private String vserv_banner_ID = "YOUR_VSERV_BANNER_ID";
	private String vserv_interstitial_ID = "YOUR_VSERV_INTERSTITIAL_ID";
	private String mnectar_banner_ID = "YOUR_MNECTAR_BANNER_ID";
	private String mnectar_interstitial_ID = "YOUR_MNECTAR_INTERSTITIAL_ID";
	private InAppMain inAppMain;
	private Context context;
	/**
	 * Codes of the ad networks as stored under "Ad Id". showBanner, showBillboard,
	 * loadInterstitial and showMixedAd switch on them, and each reads ADMOB when the key is
	 * absent.
	 */
	private static final int APPODEAL = 0;
	private static final int ADMOB = 1;
	private static final int VSERV = 2;
	private static final int APPBRAIN = 3;
	private static final int ADBUDDIZ = 4;
	private ArrayList<String> acceptedInvitations = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
		initGame();
		initPayment();
		initAds();
		initFace(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		// Stops the two services that onDestroy starts when notifications are on, so they run only
		// while the activity is gone.
		stopService(new Intent(this, InvitePlayer.class));
		stopService(new Intent(this, AdvertisGames.class));
		Log.e("callback", "" + fb.getKeyHash());

	}

	/**
	 * Both lists handed to InAppMain are left empty here. buyNoAds later asks InAppMain for the
	 * "0_ads." item.
	 */
	private void initPayment() {
		ArrayList<String> coinPackages = new ArrayList<String>();
		ArrayList<Runnable> paymentSuccesses = new ArrayList<Runnable>();

		inAppMain = new InAppMain(this, coinPackages, paymentSuccesses, BASED64,
				KEYPAYLOAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fb.onActivityResult(requestCode, resultCode, data);
		inAppMain.onActivityResultForInApp(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fb.onResume();
	}

	@Override
	protected void onStop() {
		fb.onStop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		fb.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cast holds because only getImageProfiles fills imageProfiles, and it stores only
		// Couple instances. Each Texture is disposed before the map is cleared.
		for (String key : imageProfiles.keySet()) {
			Couple texture = (Couple) imageProfiles.get(key);
			texture.dispose();
		}
		imageProfiles.clear();

		// Restarts the services stopped in onCreate when Resources.isNotification() is true.
		if (Resources.isNotification()) {
			startService(new Intent(this, InvitePlayer.class));
			startService(new Intent(this, AdvertisGames.class));
		}

	}

	/**
	 * Builds FBManager with the app_id string and registers two lists of four Runnables each, one
	 * for the sender side and one for the receiver side. The sender ones only log, under the
	 * "callback" tag, what their messages name, and the receiver ones are empty.
	 */
	private void initFace(Bundle savedInstanceState) {
		fb = new FBManager(this, getString(R.string.app_id));
		ArrayList<Runnable> dones = new ArrayList<Runnable>();
		dones.add(new Runnable() {
			@Override
			public void run() {
				Log.e("callback", fb.getUserId()
						+ " receive gold for invite");

			}
		});
		dones.add(new Runnable() {
			@Override
			public void run() {
				Log.e("callback",
						fb.getUserId() + " delete askfor request");
			}
		});
		dones.add(new Runnable() {
			@Override
			public void run() {
				Log.e("callback",
						fb.getUserId() + " delete sendgift request");
			}
		});
		dones.add(new Runnable() {
			@Override
			public void run() {
				Log.e("callback",
						fb.getUserId() + " delete turn request");
			}
		});
		fb.setHandleonSender(dones);

		ArrayList<Runnable> dones1 = new ArrayList<Runnable>();
		dones1.add(new Runnable() {
			@Override
			public void run() {

			}
		});
		dones1.add(new Runnable() {
			@Override
			public void run() {
			}
		});
		dones1.add(new Runnable() {
			@Override
			public void run() {

			}
		});
		dones1.add(new Runnable() {
			@Override
			public void run() {

			}
		});
		fb.setHandleonReceiver(dones1);
	}



	/**
	 * Avatar textures keyed by leaderboard entry id. getImageProfiles fills the map lazily, and
	 * initGame and onDestroy empty it.
	 */
	private HashMap<String, ITexture> imageProfiles = new HashMap<String, ITexture>();

	/**
	 * Creates the Tetris game only while game is null, then always adds a fresh libGDX view for it
	 * to frameLayout, using a default configuration.
	 */
	private void initGame() {
		imageProfiles.clear();
		frameLayout = findViewById(R.id.main_frame);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		if (game == null) {
			game = new Tetris(new IFunctions() {

				@Override
				public void showToast(final String text) {
					// Toasts have to be made on the UI thread, and the game may call this from its
					// render thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, text,
									Toast.LENGTH_SHORT).show();
						}
					});

				}

				@Override
				public void callToExit() {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivity.this);
							builder.setMessage("Do you want to exit?");
							builder.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Minutes online since Tetris.onlineDate, rounded to
											// the nearest minute. For example, 150000 ms elapsed
											// gives 150000 / 60000 = 2.5, which Math.round makes
											// 3.
											Date date = Calendar.getInstance()
													.getTime();
											int time = Math
													.round((date.getTime() - Tetris.onlineDate
															.getTime()) * 1f / 60000);
											// Date's old getters return a month counted from 0 and
											// a year counted from 1900, so both are shifted back.
											track("Exit", "onlineTime ",
													date.getDate() + "/"
															+ (date.getMonth() + 1)
															+ "/"
															+ (date.getYear() + 1900)
															+ ": " + time
															+ " minutes", 1);
											// Exits the libGDX application only after the event
											// has been handed to track.
											Gdx.app.exit();
										}

									});
							builder.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					});

				}

				@Override
				public void displayInterstitial() {
					// MathUtils.random(1, 100) includes both ends, so only 1 to 89 pass. That
					// gives an 89 in 100 chance of a billboard while ads are on.
					if (Resources.isAds() && MathUtils.random(1, 100) < 90) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showBillboard();
							}
						});
					}
				}

				@Override
				public void showAdView() {
					if (Resources.isAds()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showBanner();

							}
						});
					}

				}

				@Override
				public void hideAdView() {
					// Unlike showAdView, hides the banners whatever Resources.isAds() returns.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideBanner();
						}
					});
				}

				@Override
				public String getAndroidId() {
					return Settings.Secure.getString(
							getContentResolver(), Settings.Secure.ANDROID_ID);

				}

				@Override
				public boolean isInternet() {

					return NetworkUtil.haveInternet(MainActivity.this);
				}

				@Override
				public void postWallDialog(String slogan, String description,
						String caption, String iconLink,
						String downloadLink, Runnable handleStart,
						Runnable handleError, Runnable handleCancel,
						Runnable handleFinish) {

					fb.postWallDialog(description, caption, iconLink,
							downloadLink, handleStart, handleError, handleCancel,
							handleFinish);
				}

				@Override
				public void inviteFriends(String slogan, String iconLink,
						String downloadLink, Runnable handleStart,
						Runnable handleError, Runnable handleCancel,
						Runnable handleFinish) {
					fb.inviteFriends(slogan, iconLink, downloadLink,
							handleStart, handleError, handleCancel,
							handleFinish);
				}

				@Override
				public void showWaitingDialog() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.setTitle("");
							progressDialog.show();
						}
					});

				}

				@Override
				public void hideWaitingDialog() {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});

				}

				@Override
				public void createDialog(final String content,
						final Runnable yesCallback, final Runnable noCallback) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivity.this);
							builder.setMessage(content);
							builder.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Either callback may be null; that button then just
											// closes the dialog.
											if (yesCallback != null)
												yesCallback.run();
										}

									});
							builder.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (noCallback != null)
												noCallback.run();

										}
									});
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					});

				}

				@Override
				public FileHandleResolver getFileHandleResolver() {
					return new ResourceFileHandleResolver(MainActivity.this);
				}

				@Override
				public void postImageToWall(String slogan, String linkDown,
						Pixmap pixmap, Runnable handleStart,
						Runnable handleError, Runnable handleCancel,
						Runnable handleFinish) {

					// FBManager takes an Android Bitmap, so the Pixmap is converted first, which
					// reorders each pixel from RGBA to ARGB.
					Bitmap bitmap = convertPixmapToBitmap(pixmap);
					fb.postImageToWall(bitmap, handleStart, handleError,
							handleCancel, handleFinish);

				}

				@Override
				public boolean isLoggined() {
					return fb.isLoggedin();
				}

				@Override
				public void track(String category, String action, String label,
						long value) {
					// Looks up the app-wide tracker through the application object. The cast
					// throws unless the application is an AnalyticsSampleApp.
					Tracker mtracker = ((AnalyticsSampleApp) getApplication())
							.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
					mtracker.send(new HitBuilders.EventBuilder()
							.setCategory(category).setAction(action)
							.setLabel(label).setValue(value).build());

				}

				@Override
				public void postScoreToFace(int score,
						Runnable handleStart, Runnable handleError,
						Runnable handleCancel, Runnable handleDone) {

					fb.postScoreToFace(score, handleStart, handleError,
							handleCancel, handleDone);

				}

				@Override
				public ArrayList<ScoreboardObject> getFaceLeaderBoards() {
					ArrayList<ScoreboardObject> retArr = new ArrayList<ScoreboardObject>();
					// Copies each ScoreboardEntry's id, name and score into a ScoreboardObject,
					// keeping the leaderboard order, so the game side sees only its own type.
					for (ScoreboardEntry entry : fb.getLeaderboard()) {
						retArr.add(new ScoreboardObject(entry.getId(), entry
								.getName(), entry.getScore()));
					}
					return retArr;
				}

				@Override
				public HashMap<String, ITexture> getImageProfiles() {
					// The map is filled only while empty. Once any avatar is cached, later
					// leaderboard changes are not picked up until initGame or onDestroy clears it.
					if (imageProfiles.isEmpty()) {
						for (ScoreboardEntry entry : fb.getLeaderboard()) {

							imageProfiles.put(entry.getId(), new Couple(entry
									.getAvatar()));
						}

					}
					Log.e("callback", "test images " + imageProfiles.isEmpty());
					return imageProfiles;

				}

				@Override
				public void fetchScoreboard(Runnable handleStart,
						Runnable handleError, Runnable handleCancel,
						Runnable handleDone) {

					fb.fetchScoreboard(handleStart, handleError, handleCancel,
							handleDone);
				}

				@Override
				public void connectToFace(Runnable handleStart,
						Runnable handleError, Runnable handleCancel,
						Runnable handleDone) {

					fb.connectToFace(handleStart, handleError, handleCancel,
							handleDone, -2);
				}

				@Override
				public Texture getScreenShots(Pixmap pixmap) {

					// Goes through an Android Bitmap and back: the Pixmap is turned into ARGB
					// pixels, and convertBitmapToTexture reorders them into RGBA in a new Texture
					// that the caller must dispose.
					Bitmap bitmap = convertPixmapToBitmap(pixmap);
					return convertBitmapToTexture(bitmap);

				}

				@Override
				public void getAdmobCallback(String resultString) {
					// Missing fields default to id "1" (ADMOB) and to an empty link and banner.
					// Backslashes are stripped, so \/img\/a.png becomes /img/a.png. Any failure,
					// such as a non-numeric id making parseInt throw, shows the network toast and
					// skips pref.flush().
					try {
						JsonReader json = new JsonReader();
						JsonValue value = json.parse(resultString);
						String id = value.getString("id", "1");
						String link = value.getString("link", "");
						String banner = value.getString("banner", "");
						link = link.replace("\\", "");
						banner = banner.replace("\\", "");
						Preferences pref = Gdx.app.getPreferences("Tetriz");
						pref.putInteger("Ad Id", Integer.parseInt(id));
						pref.putString("Ad link", link);
						pref.putString("Ad banner", banner);
						System.out.println(link);
						System.out.println(banner);
						// A banner is fetched through Resources.getBanner only when the string is
						// non-empty, with an empty completion callback.
						if (!banner.isEmpty()) {
							Resources.getBanner(banner, new Runnable() {
								@Override
								public void run() {

								}
							});
						}

						pref.flush();
					} catch (Exception e) {
						game.iFunctions.showToast("Trouble with your network!");
					}

				}

				@Override
				public void loadInterstitial() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only the ADMOB case acts, requesting a new interstitial unless one
							// is already loaded; every other code falls through to break.
							Preferences pref = Gdx.app
									.getPreferences("Tetriz");
							int adID = pref.getInteger("Ad Id", ADMOB);
							switch (adID) {
							case ADMOB:
								if (!interstitial.isLoaded()) {
									AdRequest interstitialRequest = new AdRequest.Builder()
											.build();
									interstitial.loadAd(interstitialRequest);
								}
								break;
							case VSERV:
							case APPBRAIN:
							case ADBUDDIZ:
							case APPODEAL:

							default:
								break;
							}

						}
					});

				}

				@Override
				public void showMixedAd() {
					if (Resources.isAds()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Preferences pref = Gdx.app
										.getPreferences("Tetriz");
								int adID = pref.getInteger("Ad Id", ADMOB);
								// A chance of 1 to 74 (74 in 100) tries the chosen network. For
								// ADMOB, a loaded interstitial is shown and the method returns
								// before the banner; otherwise a load is started. Every other
								// path, including a chance of 75 to 100, ends by showing the
								// banner.
								int chance = MathUtils.random(1, 100);
								if (chance < 75) {
									switch (adID) {
									case ADMOB:
										if (!interstitial.isLoaded()) {
											AdRequest interstitialRequest = new AdRequest.Builder()
													.build();
											interstitial
													.loadAd(interstitialRequest);
										} else {
											showBillboard();
											return;
										}
										break;
									case VSERV:
										showBillboard();
										break;
									case APPBRAIN:
									case ADBUDDIZ:
									case APPODEAL:
									default:
										break;
									}
								}
								showBanner();

							}
						});

					}
				}

				@Override
				public void buyNoAds(Runnable handleStart,
						Runnable handleError, Runnable handleDone) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// Starts the purchase of the "0_ads." item through InAppMain on the UI
							// thread, passing the game's three callbacks straight on.
							inAppMain.onBuyCoin("0_ads.", handleStart,
									handleError, handleDone);
						}
					});

				}

				@Override
				public void linkWeb(final String link) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Opens the link with whatever app handles ACTION_VIEW for it. If no
							// app can handle it, startActivity throws ActivityNotFoundException.
							Intent i = new Intent(Intent.ACTION_VIEW, Uri
									.parse(link));
							startActivity(i);
						}
					});

				}

				@Override
				public String getPackageName() {
					return MainActivity.this.getPackageName();
				}

				@Override
				public void logout() {
					// Logs out with no callbacks, passing null for all four.
					fb.logout(null, null, null, null);
				}

				@Override
				public boolean isHandlingOnFacebook() {
					return fb.isHandlingFirstTime();
				}

				@Override
				public ArrayList<String> getAcceptedInvitations() {
					return fb.getAcceptedInvitations();
				}
			});
		}
		// initializeForView returns the view libGDX renders into. Views added to the FrameLayout
		// later, such as the ad banners, are drawn on top of it.
		frameLayout.addView(initializeForView(game, cfg));

	}

	/**
	 * Starts the banner and interstitial loads first. When online, it then asks the server through
	 * GetAdAdapter which network to use; the reply goes to getAdmobCallback, and a failure leaves
	 * the stored "Ad Id" as it was.
	 */
	private void initAdmob() {
		loadAdmobBanner();
		loadAdmobInterstitials();

		// Fetch the ad network configuration from the server.
		if (game.iFunctions.isInternet()) {
			GetAdAdapter adGetter = new GetAdAdapter(new GetAdEventListener() {

				@Override
				public void onGetAdEventSuccess(String resultString) {
					game.iFunctions.getAdmobCallback(resultString);

				}

				@Override
				public void onGetAdEventFailure(String resultString) {

				}
			});
			adGetter.getAd(getPackageName());

		}

	}

	/**
	 * Creates a new AdView on each call, replacing the field, and starts loading it. onAdLoaded
	 * attaches it to frameLayout, anchored at the bottom center, and does so only while firstLoad
	 * is true.
	 */
	private void loadAdmobBanner() {
		// Create the adView.
		final Preferences pref = Gdx.app.getPreferences("Tetriz");
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(banner_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Initiate a generic request to load it with an ad.
		adView.loadAd(adRequest);
		// Stays invisible until showBanner asks for it, so a load that finishes mid-game does not
		// pop up on its own.
		adView.setVisibility(View.INVISIBLE);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				if (firstLoad) {
					firstLoad = false;
					frameLayout.addView(adView);
					adView.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
					((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity = Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL;
					if (!(game.getScreen() instanceof GameScreen)
							|| ((GameScreen) game.getGameScreen()).getState() == GameScreen.GAME_MENU) {
						pref.getInteger("Ad Id", ADMOB);
					}
				}

			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdFailedToLoad(int arg0) {

			}

		});
	}

	/**
	 * Creates the single InterstitialAd and requests the first ad right away. onAdClosed requests
	 * the next one, so one is usually ready for showBillboard.
	 */
	private void loadAdmobInterstitials() {
		Preferences pref = Gdx.app.getPreferences("Tetriz");
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(interstitial_ID);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Request a new ad once the current one is closed.
				AdRequest interstitialRequest = new AdRequest.Builder()
						.build();
				interstitial.loadAd(interstitialRequest);

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdOpened() {
			}
		});
		AdRequest interstitialRequest = new AdRequest.Builder()
				.build();
		interstitial.loadAd(interstitialRequest);
	}

	private AppBrainBanner abBanner;
	private AdService abInterstitial;

	private void initAppodeal() {

	}

	private void loadMnectarBanner() {

	}

	private void initMnectar() {
	}

	private void loadMnectarInterstitial() {

	}

	/**
	 * Must follow initGame, because initAdmob reads Gdx preferences and game.iFunctions and
	 * initAppBrain adds its banner to frameLayout.
	 */
	private void initAds() {
		initAdmob();
		initAppodeal();
		initAdBuddiz();
		initAppBrain();

	}

	/**
	 * Inits AppBrain, then creates its banner hidden and attaches it to frameLayout at the bottom
	 * center. The abInterstitial taken from AppBrain.getAds() is what showBillboard uses for
	 * APPBRAIN.
	 */
	private void initAppBrain() {
		AppBrain.init(this);
		abBanner = new AppBrainBanner(this);
		abBanner.setBannerListener(new BannerListener() {

			@Override
			public void onClick() {

			}

			@Override
			public void onAdRequestDone(boolean arg0) {

			}

		});
		abBanner.setVisibility(View.INVISIBLE);
		if (abBanner.getParent() == null) {
			abBanner.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			frameLayout.addView(abBanner);
			((FrameLayout.LayoutParams) abBanner.getLayoutParams()).gravity = Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL;
		}
		abInterstitial = AppBrain.getAds();

	}

	/**
	 * Sets the publisher key before cacheAds starts caching. Every delegate callback is empty.
	 */
	private void initAdBuddiz() {

		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);
		AdBuddiz.setDelegate(new AdBuddizDelegate() {

			@Override
			public void didCacheAd() {

			}

			@Override
			public void didShowAd() {

			}

			@Override
			public void didFailToShowAd(AdBuddizError error) {

			}

			@Override
			public void didClick() {

			}

			@Override
			public void didHideAd() {

			}
		});

	}

	/**
	 * Tries to create "WePlay" and then "WePlay/BatChu" on external storage, and returns the
	 * deepest one that exists; if only the first can be made, its path is returned. If an
	 * exception occurs or even "WePlay" cannot be made, ret stays empty and the app cache
	 * directory is used. The context is read only in that fallback.
	 */
	public static String getAppStorageDirectory(Context context) {
		String ret = "";
		File exports = Environment.getExternalStorageDirectory();
		try {

			File dir = new File(exports, "WePlay");
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			if (dir.exists()) {
				ret = dir.getPath();

				File dir2 = new File(exports, "WePlay/BatChu");
				if (dir2 != null && !dir2.exists()) {
					dir2.mkdirs();
				}
				if (dir2.exists()) {
					ret = dir2.getPath();
				}
			}
		} catch (Exception e) {
		}
		// Fall back to the cache directory when external storage is unavailable.
		if (ret.length() == 0) {
			File cacheDir = context.getCacheDir();
			cacheDir.mkdirs();
			ret = cacheDir.getPath();
		}
		return ret;
	}

	/**
	 * Reads the whole GL surface, saves it as screenshot.jpg in getAppStorageDirectory and offers
	 * it through a share chooser. It reads pixels through Gdx.gl, so it must run on the thread
	 * that owns the GL context.
	 */
	public void onFaceClick(

	) {
		Bitmap screenBitmap = createBitmapFromGLSurface(0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());

		String whereToSave = getAppStorageDirectory(getApplicationContext());

		String filename = "screenshot.jpg";

		File file = new File(whereToSave + "/" + filename);
		System.out.println(file.getAbsolutePath());
		try {
			file.createNewFile();

			FileOutputStream ostream = new FileOutputStream(file);
			Bitmap bitmap = Bitmap.createBitmap(screenBitmap, 0, 0,
					screenBitmap.getWidth(), screenBitmap.getHeight());
			// Quality 100 is the highest JPEG quality. The share intent is built only when
			// compress reports success.
			boolean isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					ostream);
			ostream.close();
			screenBitmap.recycle();
			if (isSaved) {

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Face");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(Intent.createChooser(shareIntent, "Share by"));

			}
		} catch (final Exception e) {
			// On any failure the screenshot is recycled and the exception message is toasted on
			// the UI thread. A null message shows as "null" because of the string concatenation.
			screenBitmap.recycle();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, "" + e.getMessage(),
							Toast.LENGTH_LONG).show();

				}
			});
		}

	}

	/**
	 * Reads w by h pixels as RGBA bytes from the bottom-left origin, mirrors the rows into a
	 * second buffer and copies that buffer into an ARGB_8888 Bitmap. Each direct buffer holds w *
	 * 4 * h bytes, one int per pixel, so 720 by 1280 needs 3,686,400 bytes twice over. No
	 * per-pixel channel swap is made here; the bytes are copied as read.
	 */
	public Bitmap createBitmapFromGLSurface(int x, int y, int w, int h)
			throws OutOfMemoryError {

		final int intsPerPixel = 4;

		IntBuffer pixelBufferAsInts = ByteBuffer
				.allocateDirect(w * intsPerPixel * h)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		IntBuffer tempbuff = ByteBuffer
				.allocateDirect(w * intsPerPixel * h)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		Gdx.gl.glReadPixels(0, 0, w, h, GL20.GL_RGBA,
				GL20.GL_UNSIGNED_BYTE, pixelBufferAsInts);

		// Flip the rows vertically, since GL reads from the bottom-left corner.
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pix = pixelBufferAsInts.get(i * w + j);
				// GL row i from the bottom lands at row h - i - 1 from the top, so with h = 4, GL
				// row 0 goes to row 3.
				tempbuff.put((h - i - 1) * w + j, pix);

			}
		}
		Bitmap mBitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);

		mBitmap.copyPixelsFromBuffer(tempbuff);

		return mBitmap;
	}

	public static String getFaceAppID() {
		return "2131165239";
	}

	/**
	 * APPBRAIN and ADBUDDIZ both reveal abBanner, while APPODEAL, VSERV and unknown codes show
	 * nothing.
	 */
	private void showBanner() {
		Preferences pref = Gdx.app.getPreferences("Tetriz");
		int adID = pref.getInteger("Ad Id", ADMOB);

		switch (adID) {
		case ADMOB:
			adView.setVisibility(View.VISIBLE);
			// A banner not yet in the layout is destroyed and a fresh, visible one loads, which
			// adds it on success.
			if (adView.getParent() == null) {
				adView.destroy();
				loadAdmobBanner();
				adView.setVisibility(View.VISIBLE);
			}
			break;
		case APPODEAL:
			break;
		case VSERV:
			break;
		case APPBRAIN:
			abBanner.setVisibility(View.VISIBLE);
			break;
		case ADBUDDIZ:
			abBanner.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void hideBanner() {

		// Hides the AdView and abBanner, whichever is shown. isShown is false when the view or any
		// ancestor is not visible, or when the view is detached.
		if (adView.isShown()) {

			adView.setVisibility(View.INVISIBLE);
		}
		if (abBanner.isShown()) {
			abBanner.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * ADMOB and any unknown code share the first branch. A loaded interstitial is shown and a
	 * running GameScreen is paused; otherwise a load is started and nothing is shown this time.
	 */
	private void showBillboard() {
		Preferences pref = Gdx.app.getPreferences("Tetriz");
		int adID = pref.getInteger("Ad Id", ADMOB);
		switch (adID) {
		case ADMOB:
		default:
			if (interstitial.isLoaded()) {
				interstitial.show();
				if (game.getScreen() instanceof GameScreen) {
					((GameScreen) game.getScreen()).pauseGame();
				}
			} else {
				AdRequest interstitialRequest = new AdRequest.Builder()
						.build();
				interstitial.loadAd(interstitialRequest);
			}
			break;
		case APPODEAL:
			break;
		case VSERV:
			break;
		case APPBRAIN:

			AdOptions options = new AdOptions();
			options.setListener(new InterstitialListener() {

				@Override
				public void onPresented() {

				}

				@Override
				public void onDismissed(boolean arg0) {

				}

				@Override
				public void onClick() {

				}
			});
			// Shows AppBrain's interstitial with a listener that ignores every event.
			abInterstitial.showInterstitial(this, options);

			break;
		case ADBUDDIZ:
			AdBuddiz.showAd(this);
			break;

		}

	}

	/**
	 * Wraps one avatar and turns its Bitmap into a Texture on demand. getTexture compares Bitmaps
	 * by reference and rebuilds the Texture, disposing the old one, whenever the avatar hands back
	 * a different Bitmap object. While the avatar has no Bitmap yet, both references are null and
	 * getTexture returns null.
	 */
	class Couple implements ITexture {
		private Texture texture;
		private MyProfileAvatar avatar;
		private Bitmap bitmap;

		public Couple(MyProfileAvatar avatar) {
			this.avatar = avatar;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			if (texture != null) {
				texture.dispose();
			}
			texture = convertBitmapToTexture(bitmap);
		}

		@Override
		public Texture getTexture() {
			if (bitmap != avatar.getBitMap()) {
				setBitmap(avatar.getBitMap());
			}
			return texture;
		}

		/**
		 * Frees only the Texture and keeps the stored bitmap, so getTexture returns null
		 * afterwards until the avatar supplies a different Bitmap.
		 */
		public void dispose() {
			if (texture != null) {
				texture.dispose();
				texture = null;
			}
		}
	}

	/**
	 * getPixels yields ARGB ints, and each is rotated left by 8 bits into RGBA, so 0x80FF0000
	 * becomes 0xFF000080. The ints are written into the Pixmap's buffer, which is then drawn onto
	 * a new Texture of the same size. The Pixmap is disposed here, and the caller owns the
	 * returned Texture.
	 */
	public Texture convertBitmapToTexture(Bitmap bitmap) {
		int[] pixelBufferArray = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixelBufferArray, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < pixelBufferArray.length; i++) {
			int pix = pixelBufferArray[i];
			// ARGB -> RGBA
			pixelBufferArray[i] = (pix << 8)
					| ((pix >> 24) & 0x000000FF);
		}

		Pixmap pixmap = new Pixmap(bitmap.getWidth(), bitmap.getHeight(),
				Pixmap.Format.RGBA8888);
		pixmap.getPixels().asIntBuffer().put(pixelBufferArray);
		Texture texture = new Texture(bitmap.getWidth(), bitmap.getHeight(),
				Pixmap.Format.RGBA8888);
		texture.draw(pixmap, 0, 0);
		pixmap.dispose();
		return texture;
	}

	/**
	 * Pixmap.getPixel returns RGBA8888 ints, and each is rotated right by 8 bits into Android's
	 * ARGB, so 0xFF000080 becomes 0x80FF0000. Index i maps to x = i % width and y = i / width, so
	 * with width 3, i = 7 reads pixel (1, 2).
	 */
	public Bitmap convertPixmapToBitmap(Pixmap pix) {
		Bitmap bitmap = Bitmap.createBitmap(pix.getWidth(), pix.getHeight(),
				Bitmap.Config.ARGB_8888);
		Log.e("callback", pix.getWidth() + " pixmap " + pix.getHeight());
		int pixelBufferArray[] = new int[bitmap.getWidth() * bitmap.getHeight()];
		for (int i = 0; i < pixelBufferArray.length; i++) {
			int x = i % pix.getWidth();
			int y = i / pix.getWidth();
			int color = pix.getPixel(x, y);
			// RGBA -> ARGB
			pixelBufferArray[i] = (color >>> 8) | (color << 24);
		}
		bitmap.setPixels(pixelBufferArray, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
		return bitmap;
	}

}
