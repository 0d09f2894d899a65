/*
 * Shows a ten-second countdown next to a tappable save image. Tapping plays a short press
 * animation, then runs ok and removes the dialog; letting the timer reach zero runs cancel and
 * removes it. The countdown lives in act(), so it only advances while a stage is acting the
 * dialog.
 */
package com.solronex.brick;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class SaveDialog extends Group {
	AssetManager manager ;
	GameScreen screen;
	Runnable ok;
	Label time;
	Runnable cancel;
	float timeLeft = 0f;
	public SaveDialog(GameScreen screen, Runnable ok, Runnable cancel) {
		this.ok = ok;
		this.cancel = cancel;
		this.screen = screen;
		this.manager = screen.getGame().getManager();
		setBounds(0, 0, 480, 800);
		Image im = new Image(manager.get(Resources.Clock, Texture.class));
		addActor(im);
		im.setBounds(240, 412, im.getPrefWidth(), im.getPrefHeight());

		timeLeft = 10;
		BitmapFont font = manager.get(Resources.level_line_font, BitmapFont.class);
		time = new Label(""+Math.round(timeLeft), new Label.LabelStyle(font, Color.BLACK));
		time.setBounds(251, 422, 108, 112);
		time.setAlignment(Align.center, Align.center);
		addActor(time);
		
		final Image save = new Image(manager.get(Resources.SaveMe, Texture.class));
		addActor(save);
		save.setBounds(235, 329, save.getPrefWidth(), save.getPrefHeight());
		save.setOrigin(save.getWidth()/2, save.getHeight()/2 );
		save.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The 0.1 s shrink and 0.1 s restore play before ok runs, so the callback fires
				// about 0.2 s after the tap.
				save.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),new Action() {
					
					@Override
					public boolean act(float delta) {
						ok.run();
						hide();
						return true;
					}
				}));
				
				return true;
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		timeLeft = Math.max(timeLeft - delta, 0);
		
		// Math.round shows the nearest whole second, e.g. 9.4 displays 9 and 9.6 displays 10.
		time.setText(""+Math.round(timeLeft));
		// After hide() the dialog is off the stage and no longer acted, so cancel does not run
		// again on later frames.
		if (timeLeft == 0) {
			cancel.run();
			hide();
		}
			
	}
	

	
	public void show(Group father){
		father.addActor(this);
	}
	
	public void hide(){
		remove();
	}
}
