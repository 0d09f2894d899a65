/*
 * Builds the 480x800 pause overlay: a faded background, a panel, Resume and Exit buttons, sound
 * and music toggles, three images that choose the touch-control mode, and an ad area. Each touch
 * changes a static flag in Resources, redraws the matching icons and writes the flag to
 * preferences under its own key. Resume detaches the overlay and puts the screen back into the
 * running state. Exit saves the world and returns to a new menu. show and hide swap the ad view
 * for a mixed ad and back again.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PauseFrame extends Group {
	private ImageButton audioOn;
	private ImageButton audioOff;
	private Sound click;
	private Image banner;
	AssetManager manager = null;
	GameScreen screen = null;
	private Image music,sound,but,tap,drag;
	/**
	 * Constructing the frame already acts on ads: unless the stored ad id is 5, initContent
	 * requests an interstitial before show is ever called.
	 */
	public PauseFrame(GameScreen gs){
		screen = gs;
		manager = screen.getGame().getManager();
		initAssets();
		initContent();		
	}
	private void initAssets(){
		click = manager.get(Resources.CLICK,Sound.class);
	}
	private void initContent(){
		setBounds(0, 0,480,800);
		Image pauseBG = new Image(manager.get(Resources.GRASS, Texture.class));
		pauseBG.setColor(1,1,1,0.9f);
		addActor(pauseBG);
		
		Image pause = new Image(manager.get(Resources.PauseBG,Texture.class));
		pause.setBounds(47,271, pause.getPrefWidth(), pause.getPrefHeight());
		addActor(pause);
		
		ImageButton b = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Resume_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Resume_1,Texture.class))));	
		b.setBounds(93, 339, 145, 107);
		// As in the other touch handlers here, touchDown returns true so that the touchUp action
		// is delivered.
		b.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// The overlay is removed, and the ad view shown again, before the game runs again.
				hide();
				screen.setState(GameScreen.GAME_RUNNING);
			}

		});		
		addActor(b);

		b = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Exit_0,Texture.class))),new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Exit_1,Texture.class))));	
		b.setBounds(268, 339, 145, 107);
		b.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				hide();
				screen.getGame().iFunctions.showAdView();
				// The world is saved through the game's Resources before the screen is switched to
				// the menu state.
				screen.getGame().getResources().saveGame(screen.getWorld());
				screen.menuGame();
				MenuFrame menu = new MenuFrame(screen);
				menu.show(screen.getUi().getRoot());
				
			}
			
		});		
		addActor(b);
		sound = new Image(manager.get(Resources.isSound() ? Resources.SOUND_1:Resources.SOUND_0, Texture.class));
		sound.setBounds(0,800 - sound.getPrefHeight(), sound.getPrefWidth(), sound.getPrefHeight());
		sound.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Flips between 0 and 1, e.g. 0 becomes 1, shows SOUND_1 and stores 1.
				Resources.sound = 1 - Resources.sound;
				sound.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isSound() ? Resources.SOUND_1:Resources.SOUND_0, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("sound",Resources.sound);
				preferences.flush();
			}
			
           

		});		
		addActor(sound);
		
		music = new Image(manager.get(Resources.isMusic() ? Resources.MUSIC_1:Resources.MUSIC_0, Texture.class));
		music.setBounds(480 - music.getPrefWidth(),800 - music.getPrefHeight(), music.getPrefWidth(), music.getPrefHeight());
		
		music.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Same flip for music; only the flag and its icon change here.
				Resources.music = 1 - Resources.music;
				music.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isMusic() ? Resources.MUSIC_1:Resources.MUSIC_0, Texture.class))));

				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("music",Resources.music);
				preferences.flush();
				
			}
			
		});		
		addActor(music);
		
		// The three touch-mode images all reflect the single Resources.touchBut flag: "but" is at
		// (86,569), "drag" at (294,569) and "tap" at (213,604).
		but = new Image(manager.get(Resources.isTouchBut() ? Resources.TOUCH_BUT_1:Resources.TOUCH_BUT_0,Texture.class));
		but.setBounds(86,569,but.getPrefWidth(),but.getPrefHeight());
		// drag and tap are still null when this listener is attached; they are assigned further
		// down, and touches arrive only after the constructor has finished.
		but.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Sets the flag to 1 rather than toggling it, so pressing this image again leaves
				// the mode unchanged.
				Resources.touchBut  = 1;
				but.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TOUCH_BUT_1:Resources.TOUCH_BUT_0,Texture.class))));
				// The drag and tap icons are inverted: they show their _0 images while the flag is
				// on and their _1 images while it is off.
				drag.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TOUCH_DRAG_0:Resources.TOUCH_DRAG_1,Texture.class))));
				tap.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TAP_0:Resources.TAP_1,Texture.class))));
				Preferences p = Gdx.app.getPreferences("Tetriz");
				p.putInteger("touchbut", Resources.touchBut);
				p.flush();
		
			}

		});		
		addActor(but);
		
		tap = new Image(manager.get(Resources.isTouchBut() ? Resources.TAP_0:Resources.TAP_1,Texture.class));
		tap.setBounds(213,604,tap.getPrefWidth(),tap.getPrefHeight());
		tap.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Toggles the flag, e.g. 1 becomes 0, so "but" shows TOUCH_BUT_0 while drag and
				// tap switch to their _1 images.
				Resources.touchBut = 1 - Resources.touchBut;
				but.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TOUCH_BUT_1:Resources.TOUCH_BUT_0,Texture.class))));
				drag.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TOUCH_DRAG_0:Resources.TOUCH_DRAG_1,Texture.class))));
				tap.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TAP_0:Resources.TAP_1,Texture.class))));
				Preferences p = Gdx.app.getPreferences("Tetriz");
				p.putInteger("touchbut", Resources.touchBut);
				p.flush();
		
			}

		});		
		addActor(tap);
		
		drag = new Image(manager.get(Resources.isTouchBut() ? Resources.TOUCH_DRAG_0:Resources.TOUCH_DRAG_1,Texture.class));
		drag.setBounds(294,569,drag.getPrefWidth(),drag.getPrefHeight());
		drag.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()){
					click.play();
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Sets the flag to 0 and redraws all three images, the counterpart of the "but"
				// image.
				Resources.touchBut  = 0;
				but.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TOUCH_BUT_1:Resources.TOUCH_BUT_0,Texture.class))));
				drag.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TOUCH_DRAG_0:Resources.TOUCH_DRAG_1,Texture.class))));
				tap.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.isTouchBut() ? Resources.TAP_0:Resources.TAP_1,Texture.class))));
				Preferences p = Gdx.app.getPreferences("Tetriz");
				p.putInteger("touchbut", Resources.touchBut);
				p.flush();
		
			}

		});		
		addActor(drag);
		
		Preferences p = Gdx.app.getPreferences("Tetriz");
		int id = p.getInteger("Ad Id",1);
		// ad id 5: show the in-game banner, otherwise an interstitial
		if (id == 5){
			if (Resources.banner!=null){
				banner = new Image(Resources.banner);
				// A 320x50 strip centred at the bottom: x = (480 - 320) / 2 = 80.
				banner.setBounds(80,0,320,50);
				banner.addListener(new ClickListener(){
					@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						if (Resources.isSound()){
							click.play();
						}
						return true;
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer,
							int button) {
						Preferences p = Gdx.app.getPreferences("Tetriz");
						// Read on each tap; an empty string is passed on when no link was stored.
						String link = p.getString("Ad link","" );
						screen.getGame().iFunctions.linkWeb(link);
					}

				});		
				addActor(banner);
			}
		} else {
			// Any other id, including the default of 1, requests an interstitial as the frame is
			// being built.
			screen.getGame().iFunctions.displayInterstitial();
		}
	}
	private void fixAudioButton(){
	}
	
	/**
	 * The ad view is hidden and a mixed ad is requested before the frame is added to the parent
	 * group.
	 */
	public void show(Group father){
		screen.getGame().iFunctions.hideAdView();
		screen.getGame().iFunctions.showMixedAd();
		father.addActor(this);
		fixAudioButton();
		
		
	}
	/**
	 * Restores the ad view that show hid, then detaches the frame from its parent.
	 */
	public void hide(){
		screen.getGame().iFunctions.showAdView();
		remove();
	}

}
