/*
 * Builds a full-screen settings overlay as a scene2d group: a tinted backdrop, a centred panel,
 * three linked images for the touch control mode, toggles for sound, music and notifications, and
 * an exit button. Every toggle follows the same path. Touching down plays the click sound if sound
 * is on. Releasing flips a static field on Resources, swaps the image's texture to match, and
 * writes the new value to the preferences store, where Tetris.create reads it back on the next
 * launch. The frame is attached with show and detached by the exit button or hide.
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

public class SettingFrame extends Group{
	/**
	 * Taken from the game in the constructor and used both while building the frame and later
	 * inside the listeners to look up textures.
	 */
	AssetManager manager = null;
	private Sound click;
	/**
	 * These fields, not locals, because the listeners swap their drawables after construction. The
	 * but, tap and drag images all show the single Resources.touchBut value, so any one of them
	 * redraws all three.
	 */
	private Image music, sound, tap, drag, but, notification;
	GameScreen screen = null;
	
	/**
	 * The manager must be set before initAssets and initContent, since both fetch from it. The
	 * assets are expected to be loaded already, because get is called without waiting.
	 */
	public SettingFrame(GameScreen screen) {
		this.screen = screen;
		manager = screen.getGame().getManager();
		initAssets();
		initContent();
	}

	private void initAssets() {
		click = manager.get(Resources.CLICK, Sound.class);
	}

	/**
	 * Coordinates assume a 480 by 800 group, so (240, 400) is the centre used by the centring
	 * formulas below.
	 */
	private void initContent() {
		setBounds(0, 0, 480, 800);

		Image im = new Image(manager.get(Resources.GRASS, Texture.class));
		// An alpha of 0.9 lets the screen underneath show faintly through the backdrop.
		im.setColor(1, 1, 1, 0.9f);
		addActor(im);

		Image im1 = new Image(manager.get(Resources.SETTING_BG, Texture.class));
		// This centres the panel using its preferred size. For example, a 400 by 500 panel gets x
		// = 240 - 200 = 40 and y = 400 - 250 = 150.
		im1.setBounds(240 - im1.getPrefWidth()/2, 400 - im1.getPrefHeight()/2, im1.getPrefWidth(), im1.getPrefHeight());
		addActor(im1);
		
		// The starting texture reflects the touchBut value loaded in Tetris.create, so the frame
		// opens showing the saved mode.
		but = new Image(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_BUT_1 :Resources.TOUCH_BUT_0, Texture.class));
		but.setBounds(86, 619, but.getPrefWidth(), but.getPrefHeight());
		// This listener refers to drag and tap, which are only assigned further down. That works
		// because touchUp runs on user input, after the constructor has finished.
		but.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				// Returning true makes this listener receive the matching touchUp. In
				// ClickListener, touchUp fires on any release, even one outside the image.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {	
				// Pressing this image always selects mode 1 rather than toggling, so a repeated
				// press leaves the state unchanged.
				Resources.touchBut = 1;
				// All three images are re-derived from the one value: mode 1 shows TOUCH_BUT_1,
				// TOUCH_DRAG_0 and TAP_0, and mode 0 shows the other texture of each pair.
				but.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_BUT_1 : Resources.TOUCH_BUT_0, Texture.class))));
				drag.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_DRAG_0: Resources.TOUCH_DRAG_1, Texture.class))));
				tap.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TAP_0 : Resources.TAP_1, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("touchbut", Resources.touchBut);
				// Flushing writes the value out immediately, so the choice survives even if the
				// app is closed without a later save.
				preferences.flush();
				
			}	
		});
		addActor(but);
		
		tap = new Image(manager.get((Resources.isTouchBut()) ? Resources.TAP_0 : Resources.TAP_1, Texture.class));
		tap.setBounds(213, 654, tap.getPrefWidth(), tap.getPrefHeight());
		tap.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Unlike the two side images, tap flips between 0 and 1. This relies on the stored
				// value being one of those two, and the preference default is 1.
				Resources.touchBut = 1-Resources.touchBut;
				but.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_BUT_1 : Resources.TOUCH_BUT_0, Texture.class))));
				drag.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_DRAG_0: Resources.TOUCH_DRAG_1, Texture.class))));
				tap.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TAP_0 : Resources.TAP_1, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("touchbut", Resources.touchBut);
				preferences.flush();
			}	
		});
		addActor(tap);
		
		drag = new Image(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_DRAG_0 : Resources.TOUCH_DRAG_1, Texture.class));
		drag.setBounds(294, 619, drag.getPrefWidth(), drag.getPrefHeight());
		drag.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Pressing drag always selects mode 0, the counterpart of but forcing 1.
				Resources.touchBut = 0;
				but.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_BUT_1 : Resources.TOUCH_BUT_0, Texture.class))));
				drag.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TOUCH_DRAG_0: Resources.TOUCH_DRAG_1, Texture.class))));
				tap.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isTouchBut()) ? Resources.TAP_0 : Resources.TAP_1, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("touchbut", Resources.touchBut);
				preferences.flush();
			}	
		});
		addActor(drag);
		
		sound = new Image(manager.get((Resources.isSound()) ? Resources.SOUND_1 : Resources.SOUND_0, Texture.class));
		// The right edge sits 60 units left of centre. For a 100-wide image, x = 240 - 100 - 60 =
		// 80. All three toggles are shifted down by 20.
		sound.setBounds(240 - sound.getPrefWidth() - 60, 400 - sound.getPrefHeight()/2 - 20, sound.getPrefWidth(), sound.getPrefHeight());
		sound.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// The click on touchDown has already used the old value, so turning sound on is
				// silent and turning it off still clicks once.
				Resources.sound = 1 - Resources.sound;
				sound.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isSound()) ? Resources.SOUND_1 : Resources.SOUND_0, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("sound", Resources.sound);
				preferences.flush();
			}	
		});
		addActor(sound);
		
		music = new Image(manager.get((Resources.isMusic()) ? Resources.MUSIC_1 : Resources.MUSIC_0, Texture.class));
		music.setBounds(240 - music.getPrefWidth()/2, 400 - music.getPrefHeight()/2 - 20, music.getPrefWidth(), music.getPrefHeight());
		music.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Resources.music = 1 - Resources.music;
				music.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isMusic()) ? Resources.MUSIC_1 : Resources.MUSIC_0, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("music", Resources.music);
				preferences.flush();
			}	
		});
		addActor(music);
		
		notification = new Image(manager.get((Resources.isNotification()) ? Resources.NOTI_1 : Resources.NOTI_0, Texture.class));
		// The left edge is fixed at 300, which mirrors the sound toggle around the centred music
		// toggle.
		notification.setBounds(300, 400 - notification.getPrefHeight()/2 - 20, notification.getPrefWidth(), notification.getPrefHeight());
		notification.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Resources.notification = 1 - Resources.notification;
				notification.setDrawable(new TextureRegionDrawable(new TextureRegion(manager.get((Resources.isNotification()) ? Resources.NOTI_1 : Resources.NOTI_0, Texture.class))));
				Preferences preferences = Gdx.app.getPreferences("Tetriz");
				preferences.putInteger("notification", Resources.notification);
				preferences.flush();
				System.out.println("notification " + Resources.notification);
			}	
		});
		addActor(notification);
		
		// Exit_0 is the up image and Exit_1 the pressed image, so ImageButton swaps them while the
		// button is held.
		ImageButton button = new ImageButton(new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Exit_0, Texture.class))), new TextureRegionDrawable(new TextureRegion(manager.get(Resources.Exit_1, Texture.class))));
		button.setBounds(240 - button.getPrefWidth()/2, 170, button.getPrefWidth(), button.getPrefHeight());
		button.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) click.play();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Removing the group from its parent closes the overlay. The frame keeps its state
				// and can be shown again with show.
				remove();
			}	
		});
		addActor(button);
	}

	/**
	 * Returns this so a call can be chained onto the constructor.
	 */
	public SettingFrame show(Group father) {
		father.addActor(this);
		return this;
	}
	
	public void hide(){
		remove();
	}
}
