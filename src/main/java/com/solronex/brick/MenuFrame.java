/*
 * Builds and runs the main menu as a 480×800 scene2d group. It holds the play, leaderboard and
 * settings buttons, a heart counter, an invite button, an optional one-time full-screen ad, a
 * banner or the platform ad view, and a scrolling server slogan. The constructor loads the click
 * sound and then lays out every actor. show() attaches the menu and starts the slogan: a message
 * cached in the static serverMsg from an earlier fetch, or a fresh request. Network and dialog
 * callbacks may arrive off the render thread, so each one reaches the actors only through
 * Gdx.app.postRunnable. hide() detaches the menu and swaps the banner ad for an interstitial.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.solronex.brick.leaderboard.GetLeaderBoardEventListener;
import com.solronex.brick.leaderboard.GetServerMsgAdapter;

public class MenuFrame extends Group{

	/**
	 * Static, so the first successful fetch is shared by every later MenuFrame and the server is
	 * asked only while this is still empty.
	 */
	public static String serverMsg	 		= "";
	
	private ImageButton play;
	private ImageButton leader;
	private ImageButton settings;
	private ImageButton normal;
	private ImageButton difficult;
	private Image heart;
	private Label help;
	private ImageButton audioOn;
	private ImageButton audioOff;
	private NoAds noads;
	private Image r1=null,r2=null,r3=null,r4=null,r5=null;	

	AssetManager manager=null;
	GameScreen screen=null;
	private Sound click;
	
	private BitmapFont msgFont;
	private Table serverSlogan;
	private Label serverStr;
	private Image banner;
	private LoadingDialog waitingDialog;
	public MenuFrame(GameScreen s) {
		screen = s;
		manager = s.getGame().getManager();		
		initAssets();
		initContent();
	}

	private void initAssets(){
		click = manager.get(Resources.CLICK, Sound.class);
	}
	
	private void initContent(){
		// Every position below is given in this fixed 480×800 coordinate space. y grows upward, so
		// 800 minus a height sits at the top edge.
		setBounds(0, 0, 480, 800);
		Image im = new Image(manager.get(Resources.MenuBG,Texture.class));
		addActor(im);
		
		Image im1 = new Image(manager.get(Resources.Logo,Texture.class));
		// Centres the logo horizontally (240 is half of 480), then shifts it 10 px right.
		im1.setBounds(240-im1.getPrefWidth()/2+10, 480, im1.getPrefWidth(), im1.getPrefHeight());
		addActor(im1);
		
		heart = new Image(manager.get(Resources.HEART,Texture.class));
		addActor(heart);
		heart.setBounds(0, 800-heart.getPrefHeight(), heart.getWidth(), heart.getHeight());
		
		BitmapFont f = manager.get(Resources.level_line_font,BitmapFont.class);
		Label.LabelStyle style = new Label.LabelStyle(f,Color.WHITE);
		help = new Label("0",style);
		// The label covers the heart image and shows the heart count. act() refreshes it every
		// frame.
		help.setBounds(0, 800-heart.getHeight()+10, heart.getWidth(), heart.getHeight());
		help.setAlignment(Align.center);
		// Taps fall through the counter to the heart image underneath.
		help.setTouchable(Touchable.disabled);
		addActor(help);
		
		play = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Play_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Play_1,Texture.class))));
		play.setBounds(240, 221, play.getPrefWidth(), play.getPrefHeight());
		// touchDown must return true to claim the press; scene2d then delivers touchUp, which does
		// the real work.
		play.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())
					click.play();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// With a saved game, the player chooses between continuing (first runnable) and
				// discarding the save (second runnable). Both then start mode 0.
				if(screen.getGame().getResources().isSaveGame()){
					screen.getGame().iFunctions.createDialog("Do you wish to continue your previous game?", new Runnable() {
						
						@Override
						public void run() {
							// The dialog may call back on another thread. Posting runs the scene
							// change on the render thread at the next frame.
							Gdx.app.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									hide();
									screen.setMode(0);
									screen.newGame();
								}
							});
						}
					}, new Runnable() {
						
						@Override
						public void run() {
							Gdx.app.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									hide();
									// The save is removed before newGame starts, so the new game
									// cannot pick it up.
									screen.getGame().getResources().deleteSave();
									screen.setMode(0);
									screen.newGame();
								}
							});
						}
					});
				}else{
					hide();
					screen.setMode(0);
					screen.newGame();
				}
			}
		});
		addActor(play);
		
		leader = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Leader_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Leader_1,Texture.class))));
		leader.setBounds(46, 215, leader.getPrefWidth(), leader.getPrefHeight());
		leader.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())
					click.play();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// The waiting dialog and the request start only with a connection. Otherwise the
				// player gets a toast and nothing else happens.
				if(screen.getGame().iFunctions.isInternet()){
					showWaitingDialog();
					screen.getGame().getLeaderBoard(new GetLeaderBoardEventListener() {
						
						@Override
						public void onGetLeaderBoardSuccess(final String resultString) {
							// parseJSON adds actors, so it runs on the render thread. The dialog
							// is closed after the result is shown.
							Gdx.app.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									parseJSON(resultString);
									hideWaitingDialog();
								}
							});
						}
						
						@Override
						public void onGetLeaderBoardFailure(final String resultString) {
							Gdx.app.postRunnable(new Runnable() {
								
								@Override
								public void run() {
									// The failure text from the listener is shown as it arrives.
									screen.getGame().iFunctions.showToast(""+resultString);
									hideWaitingDialog();
								}
							});
						}
					});
				}else
					screen.getGame().iFunctions.showToast("Please open your internet!");
			}
		});
		addActor(leader);
		
		 
		settings = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.SETTING_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.SETTING_1,Texture.class))));
		settings.setBounds(46, 325, settings.getPrefWidth(), settings.getPrefHeight());
		settings.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(Resources.isSound())
					click.play();
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// A fresh SettingFrame is built on each tap and shown on the UI stage root, above
				// this menu.
				SettingFrame setting = new SettingFrame(screen);
				setting.show(screen.getUi().getRoot());
			}
		});
		addActor(settings);
		msgFont = manager.get(Resources.slogan_font,BitmapFont.class);
		msgFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		serverSlogan = new Table();
		// Slogan strip: 57 px tall at y 115, spanning the full width, with clipping on.
		serverSlogan.setBounds(0, 115, 480, 57);
		
		serverSlogan.setClip(true);
		Table cut = new Table();
		cut.setClip(true);
		// The inner clip is 400 px wide starting at x 40. Scrolling text is visible only between x
		// 40 and 440 of the menu.
		cut.setBounds(40, 0, 400, 57);
		serverSlogan.addActor(cut);
		serverStr = new Label("",new Label.LabelStyle(msgFont, msgFont.getColor()));
		cut.add(serverStr);
		serverSlogan.setTransform(true);
		// Starts fully transparent. showServerMsg fades it in once there is text.
		serverSlogan.setColor(1, 1, 1, 0);
		addActor(serverSlogan);
		
		
		noads = new NoAds(screen.getGame(),screen);
		// Centred at the top: x = 240 minus half the widget's width.
		noads.setBounds(240-noads.getWidth()/2, 800-noads.getHeight(),noads.getWidth(),noads.getHeight());
		addActor(noads);

		final Image invite = new Image(manager.get(Resources.facebook,Texture.class));
		invite.setBounds(480-invite.getPrefWidth(), 800-invite.getPrefHeight(),invite.getPrefWidth(),invite.getPrefHeight());
		addActor(invite);
		
		invite.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// The invite call sits in an action after the press animation: it scales to 0.9
				// and back over 0.2 s, then fires once, because act returns true.
				invite.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f),Actions.scaleTo(1, 1, 0.1f),new Action() {
					public boolean act(float delta) {
						screen.getGame().iFunctions.inviteFriends("", "", "", null, null, null, null);
						return true;
					}
				}));
				return true;
			}
		});
		
		// If a first ad texture is waiting, it covers the whole menu and defers the banner and the
		// Facebook check until it is dismissed. Otherwise both run at once.
		if(Resources.firstAd!=null){
			screen.getGame().iFunctions.hideAdView();
			final Image ima = new Image(Resources.firstAd);
			// Shown once: later menus open without it.
			Resources.firstAd = null;
			ima.setBounds(0, 0, 480, 800);
			addActor(ima);
			ima.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					System.out.println("toa do"+x+" "+y);
					// Coordinates are local to the image, with the origin at the bottom-left. A
					// touch inside 50×75 there closes the ad. Any other touch first opens the
					// stored "firstlink" URL and then closes it.
					if(x<50&&y<75){
						addBanner();
						ima.remove();
						handleFacebook();
					}else{
						Preferences pre = Gdx.app.getPreferences("Tetriz");
						screen.getGame().iFunctions.linkWeb(pre.getString("firstlink",""));
						addBanner();
						ima.remove();
						handleFacebook();
					}
					return true;
				}
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					// Back or Escape closes the ad with the same steps as a touch, without opening
					// the link.
					if(keycode==Keys.BACK||keycode==Keys.ESCAPE){
						handleFacebook();
						ima.remove();
						addBanner();
						return true;
					}
					return super.keyDown(event, keycode);
				}
			});
		}else{
			handleFacebook();
			addBanner();
		}
		
	}
	
	/**
	 * Choosing yes opens the friend invite. Choosing no does nothing.
	 */
	private void askHearts(){
		screen.getGame().iFunctions.createDialog("Do you want more hearts from your Facebook friends?", new Runnable() {
			
			@Override
			public void run() {
				screen.getGame().iFunctions.inviteFriends("", "", "", null, null, null, null);
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}
	
	/**
	 * Once the Facebook handling has finished, shows a news feed of accepted invitations if there
	 * are any, or else the hearts prompt. When handling is still in progress, a background thread
	 * waits and the result is built later on the render thread behind the waiting dialog.
	 */
	private void handleFacebook(){
		if(screen.getGame().iFunctions.isHandlingOnFacebook()){
			screen.showWaitingDialog();
			// The wait runs on its own thread so the render thread keeps drawing the waiting
			// dialog.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// busy-wait until the Facebook handling is finished
					while(screen.getGame().iFunctions.isHandlingOnFacebook());
							
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							
							// The 480×750 clip leaves the top 50 px uncovered. The feed is placed
							// at its top edge (y 750), 42 px from the left.
							Table cut = new Table();
							cut.setBounds(0, 0, 480, 750);
							cut.setClip(true);
							addActor(cut);
							if(screen.getGame().iFunctions.getAcceptedInvitations().size()>0){
								
								new NewsFeed(screen).updateContent(screen.getGame().iFunctions.getAcceptedInvitations()).show(cut).setPosition(42, 750);
							}else{
								askHearts();
							}
							screen.hideWaitingDialog();
						}
					});
				}
			}).start();
		}else{
			// Same steps as the posted runnable above, run directly because nothing is pending.
			Table cut = new Table();
			cut.setBounds(0, 0, 480, 750);
			cut.setClip(true);
			addActor(cut);
			if(screen.getGame().iFunctions.getAcceptedInvitations().size()>0){
				
				new NewsFeed(screen).updateContent(screen.getGame().iFunctions.getAcceptedInvitations()).show(cut).setPosition(42, 750);
			}else{
				askHearts();
			}
		}
	}
	
	private void fixAudioButton(){
	}
	
	private void addBanner(){
		// The "Ad Id" preference picks the ad source and defaults to 1. Only 5 selects the custom
		// banner image.
		int id = Gdx.app.getPreferences("Tetriz").getInteger("Ad Id",1);
		if(id==5){
			// With id 5 but no banner texture loaded, no ad is shown at all.
			if(Resources.banner!=null){
				banner = new Image(Resources.banner);
				// 320×50 at x 80 centres the banner along the bottom edge: (480 - 320) / 2 = 80.
				banner.setBounds(80, 0, 320, 50);
				banner.addListener(new ClickListener(){
					@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						if(Resources.isSound())
							click.play();
						return true;
					}
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						String link = Gdx.app.getPreferences("Tetriz").getString("Ad link","");
						screen.getGame().iFunctions.linkWeb(link);
					}
				});
				addActor(banner);
			}
		}else
			screen.getGame().iFunctions.showAdView();
	}
	
	/**
	 * Any exception while parsing or building the leaderboard becomes a single "Error network!"
	 * toast, and no frame is shown.
	 */
	private void parseJSON(String text){
		try {
			new LeaderFrame(screen).updateGlobalData(LeaderFrame.parseModeData(0, text)).show(this);
		} catch (Exception e) {
			screen.getGame().iFunctions.showToast("Error network!");
		}
	}
	
	/**
	 * The slogan starts after attaching, so its actions run on a menu that is already on the
	 * stage.
	 */
	public void show(Group father){
		father.addActor(this);
		fixAudioButton();
		getServerMsg();
	}
	
	/**
	 * Chains slide-outs: once play has slid off, normal and difficult slide in together. leader
	 * and settings slide off at the same time.
	 */
	private void showMode(){
		play.addAction(Actions.sequence(out(play),new Action() {
			
			@Override
			public boolean act(float delta) {
				normal.addAction(in(normal));
				difficult.addAction(in(difficult));
				return true;
			}
		}));
		leader.addAction(out(leader));
		settings.addAction(out(settings));
	}
	
	
	/**
	 * Disables touch during a 0.5 s slide 480 px to the right and re-enables it on arrival, so
	 * taps during the move are ignored.
	 */
	private Action in(final ImageButton button){
		return Actions.sequence(new Action() {
			
			@Override
			public boolean act(float delta) {
				button.setTouchable(Touchable.disabled);
				return true;
			}
		},Actions.moveBy(480, 0, 0.5f, Interpolation.linear),new Action() {
			
			@Override
			public boolean act(float delta) {
				button.setTouchable(Touchable.enabled);
				return true;
			}
		});
	}
	
	/**
	 * Same slide as in(), but touch stays disabled afterwards.
	 */
	private Action out(final ImageButton button){
		return Actions.sequence(new Action() {
			
			@Override
			public boolean act(float delta) {
				button.setTouchable(Touchable.disabled);
				return true;
			}
		},Actions.moveBy(480, 0, 0.5f, Interpolation.linear));
	}
	
	/**
	 * Loops forever: jump 480 px left of (x, y), slide to (x, y) with one turn over 2 s, wait 1 s,
	 * then slide 480 px right with another turn. For x = 100 the image travels from -380 to 100 to
	 * 580.
	 */
	private void fashion(final Image image,final float x,final float y){
		image.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(new Action() {
			
			@Override
			public boolean act(float delta) {
				image.setPosition(x-480, y);
				return true;
			}
		},Actions.parallel(Actions.moveTo(x, y, 2, Interpolation.sine),Actions.rotateBy(360, 2, Interpolation.sine)),Actions.delay(1),Actions.parallel(Actions.moveTo(480+x, y, 2, Interpolation.sine),Actions.rotateBy(360, 2, Interpolation.sine)))));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Resetting the text each frame keeps the counter current with Resources.help without any
		// change callback.
		help.setText(""+Resources.help);
	}
	
	/**
	 * Removes the platform banner and preloads an interstitial before leaving the stage.
	 */
	public void hide(){
		screen.getGame().iFunctions.hideAdView();
		screen.getGame().iFunctions.loadInterstitial();
		remove();
	}
	
	private void getServerStr(){
		// An empty or "[]" message returns early and leaves the label text unchanged. After an
		// empty result the text stays "", and showServerMsg hides the strip.
		if( (serverMsg.length()==0) || (serverMsg.equals("[]")) )
			return ;
		JsonValue v = new JsonReader().parse(serverMsg);
		
		// The message is read as a JSON array, and one entry is picked at random. The bounds are
		// inclusive, so for 3 entries the index is 0, 1 or 2.
		v = v.get(MathUtils.random(0, v.size-1));
		serverStr.setText(""+v.getString("Description")+" on "+v.getString("time"));
		// The width is measured from the rendered glyphs rather than the label's preferred size.
		// The label stays hidden until the scroll action places it.
		final float width = new GlyphLayout(msgFont, serverStr.getText()).width;
		serverStr.setBounds( 0 , 15 - serverStr.getPrefHeight()/2 , width , serverStr.getPrefHeight() );
		serverStr.setVisible(false);
	}
	
	private void getServerMsg(){
		// A cached message is shown at once. Otherwise one request is made. On failure serverMsg
		// stays empty, so the next show() asks again.
		if(serverMsg.length()>0){
			System.out.println("show ngay");
			getServerStr();
			showServerMsg();
		}else{
			new GetServerMsgAdapter(new GetLeaderBoardEventListener() {
				
				@Override
				public void onGetLeaderBoardSuccess(final String resultString) {
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							// Caching even a "[]" reply makes serverMsg non-empty, so later menus
							// skip the request and the strip stays hidden.
							serverMsg=resultString;
							getServerStr();
							showServerMsg();
						}
					});
				}
				
				@Override
				public void onGetLeaderBoardFailure(final String resultString) {
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							// Failure shows a fixed greeting, which scrolls like a server message.
							showServerMsg("Welcome to BrickGame!");
						}
					});
				}
			}).getServerMsg("1");
		}
	}
	
	private void showServerMsg(String v){
		serverStr.setText(""+v);
		showServerMsg();
	}
	
	/**
	 * Fades the strip in over 1 s, then scrolls the text from x 400, the right edge of the 400 px
	 * clip, to x = -width over 15 s, forever. A 600 px text moves 1000 px, about 67 px per second,
	 * so longer texts scroll faster.
	 */
	private void showServerMsg(){
		System.out.println("getText "+serverStr.getText());
		if(  (serverStr.getText().length()>0) ){
			serverSlogan.setVisible(true);
			final float width = new GlyphLayout(msgFont, serverStr.getText()).width;
			serverStr.setVisible(false);
			// Clearing both action lists first stops an earlier fade or scroll loop from stacking
			// when this runs again.
			serverStr.clearActions();
			serverSlogan.clearActions();
			serverSlogan.setColor(1, 1, 1, 0);
			serverSlogan.addAction(Actions.sequence(Actions.alpha(1, 1, Interpolation.linear),new Action() {
				
				@Override
				public boolean act(float delta) {
					serverStr.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(new Action() {
						
						@Override
						public boolean act(float delta) {
							// Each loop puts the text back at the right edge, vertically centred
							// on y 28, about half the 57 px strip.
							serverStr.setBounds( 400, 28 - serverStr.getPrefHeight()/2 , serverStr.getPrefWidth() , serverStr.getPrefHeight() );
							serverStr.setVisible(true);
							return true;
						}
					}, Actions.moveTo(-width, 28 - serverStr.getPrefHeight()/2 , 15f , Interpolation.linear))));
					return true;
				}
			}));
		}else{
			serverSlogan.setVisible(false);
		}
	}
	
	/**
	 * The dialog is created on first use and reused afterwards.
	 */
	private void showWaitingDialog(){
		if(waitingDialog==null)
			waitingDialog = new LoadingDialog(screen);
		waitingDialog.show(this);
	}
	
	/**
	 * Expects showWaitingDialog to have run first. In the code shown, only the leaderboard
	 * callbacks call this, after that dialog was shown.
	 */
	private void hideWaitingDialog(){
		waitingDialog.hide();
	}
}
