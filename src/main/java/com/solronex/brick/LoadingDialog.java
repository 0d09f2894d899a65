/*
 * Shows a full-screen 480 by 800 overlay while a network request is pending: a background image at
 * 90% opacity, with a circle image centered at (240, 400) that turns once every 20 seconds. show
 * attaches it to a given group and hide detaches it; GameScreen keeps one instance and reuses it.
 */
package com.solronex.brick;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LoadingDialog extends Group {
	private GameScreen screen;
	private AssetManager assets;

	public LoadingDialog(GameScreen screen) {
		this.screen = screen;
		assets = screen.getGame().getManager();
		initAssets();
		initContent();
	}

	private void initContent() {
		setBounds(0, 0, 480, 800);
		Image im = new Image(assets.get(Resources.GRASS, Texture.class));
		im.setColor(1, 1, 1, 0.9f);
		addActor(im);

		Image im1 = new Image(assets.get(Resources.Circle, Texture.class));
		// Offsets by half the image size so its center lands on the middle of the 480 by 800 area.
		im1.setBounds(240 - im1.getPrefWidth() / 2,
				400 - im1.getPrefHeight() / 2, im1.getPrefWidth(),
				im1.getPrefHeight());
		im1.setOrigin(im1.getWidth() / 2, im1.getHeight() / 2);
		im1.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.rotateBy(360, 20, Interpolation.linear)));
		addActor(im1);

	}

	private void initAssets() {

	}

	public void show(Group father) {
		
		father.addActor(this);
	}

	public void hide() {
	
		this.remove();
	}

}
