/*
 * Small 134x67 button that offers a purchase to remove ads, with a pulsing exclamation mark on
 * top. Each frame, act checks Resources.isAds() and removes the group once it returns false. A
 * press plays the click sound. The release shows a waiting dialog and calls buyNoAds with two
 * callbacks: one shows an error toast, the other stores the ads flag as 0, hides the ad view and
 * confirms on the render thread.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class NoAds extends Group {
	Resources	assets;
	private AssetManager	manager;

	
	public NoAds(Tetris game, GameScreen screen){
		this.game = game;
		this.screen = screen;
		// Textures and the click sound are read from the game's manager with get(), so they must
		// already be loaded.
		manager = game.getManager();
		assets = game.getResources();
		initPrivateAssets();
		initContent();
	}

	public void show(Group parrent){
		parrent.addActor(this);
		
	}
	public void hide(){
		remove();
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		// Removes the button after a completed purchase, or whenever ads are turned off elsewhere.
		if(!Resources.isAds()){
			hide();
			
		}
	}
	
	private Sound press;
	private Tetris game;
	private GameScreen screen;
	protected void initContent() {
		setBounds(0, 0, 134, 67);
		Button fbButton = new ImageButton(
				new TextureRegionDrawable(
						new TextureRegion(
								manager.get("main menu/NoAds_0.png", Texture.class)
								)),
						new TextureRegionDrawable(
								new TextureRegion(
										manager.get("main menu/NoAds_1.png", Texture.class)
										)));
		fbButton.setBounds(0, 0, fbButton.getPrefWidth(), fbButton.getPrefHeight());
		addActor(fbButton);
		Image image = new Image(manager.get("main menu/Exclamation.png", Texture.class));
		// The height is forced to 67, the group's full height.
		image.setBounds(20, 10, image.getPrefWidth(), 67);
		// The origin is centred before the pulse starts, so the mark grows about its middle.
		image.setOrigin(image.getWidth()/2,image.getHeight()/2);
		addActor(image);
		// Scales to 1.2 in 0.5 s and back in 0.5 s, a 1 s cycle that repeats forever.
		image.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f,Interpolation.linear), Actions.scaleTo(1f, 1f, 0.5f,Interpolation.linear))));

		// The listener sits on the whole group, so taps on the exclamation mark start the purchase
		// too.
		addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Resources.isSound()) {
					press.play(1f);
				}
				return true;
			}
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				screen.showWaitingDialog();
				// The first argument is null. The second runnable, the error path, changes the UI
				// directly, while the third hands its work to the render thread.
				game.iFunctions.buyNoAds(null, 
					new Runnable() {
						@Override
						public void run() {
							screen.getGame().iFunctions.showToast("Error!");
							screen.hideWaitingDialog();
						}
					}, new Runnable() {
						
						@Override
						public void run() {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									Preferences pref = Gdx.app.getPreferences("Tetriz");
									// Resources.ads is also set to 0 below, so the in-memory flag
									// matches the stored one.
									pref.putInteger("ads", 0);
									pref.flush();
									Resources.ads = 0;
									screen.getGame().iFunctions.hideAdView();
									screen.getGame().iFunctions.showToast("Completed to buy no ads");
									screen.hideWaitingDialog();
								}
							});
						}
					});
			}

		} );
	}
	protected void initPrivateAssets() {
		press = manager.get(Resources.CLICK,Sound.class);
	}
}
