/*
 * Pop-up list of text lines inside a vertically scrolling table, each line with a heart icon and a
 * Receive button. updateContent fills the table from a list, pads it to five rows, records every
 * line and empties the caller's list. show adds the panel and slides it down by its own height.
 * hide, reached through the close button, removes it, adds the number of recorded lines to the
 * stored help count, saves it and offers to invite Facebook friends.
 */
package com.solronex.brick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class NewsFeed extends Group {
	GameScreen screen;
	AssetManager manager;
	Table context;
	/**
	 * Each string passed to updateContent is appended here and the list is never cleared, so hide
	 * counts lines from all calls, whether or not their Receive button was tapped.
	 */
	ArrayList<String> receives = new ArrayList<String>();

	public NewsFeed(GameScreen screen) {
		this.screen = screen;
		manager = screen.getGame().getManager();
		Image im = new Image(manager.get(Resources.PopUp, Texture.class));
		im.setBounds(0, 0, im.getPrefWidth(), im.getPrefHeight());
		addActor(im);
		// The group takes the pop-up image's size, so show slides it by exactly that height.
		setBounds(0, 0, im.getWidth(), im.getHeight());

		context = new Table();
		ScrollPane sp = new ScrollPane(context);
		sp.setBounds(6, 25, 380, 489);
		// Horizontal scrolling is off and vertical scrolling stays on.
		sp.setScrollingDisabled(true, false);
		addActor(sp);

		final Image close = new Image(manager.get(Resources.Close, Texture.class));
		// The close image starts at the background's right edge and lines up with its top.
		close.setBounds(im.getWidth(), im.getHeight() - close.getHeight(), close.getPrefWidth(), close.getPrefHeight());
		addActor(close);
		close.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

			// The press shrinks the button to 0.9 and back over 0.2 s; the final action then calls
			// hide and returns true so the sequence ends.
			close.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), new Action() {

				@Override
				public boolean act(float delta) {
				hide();
				return true;
				}
			}));
				return true;
			}
		});

	}

	public NewsFeed updateContent(ArrayList<String> content) {
		// Old rows leave the table, but their strings stay in receives.
		context.clear();
		BitmapFont font = manager.get(Resources.level_line_font,BitmapFont.class);
		for (int i = 0; i < content.size(); i++) {
			final Group line = new Group();
			receives.add(content.get(i));
			Image bg = new Image(manager.get(Resources.InfoLine, Texture.class));
			
			line.addActor(bg);
			Image heart = new Image(manager.get(Resources.HEART, Texture.class));
			heart.setBounds(15, bg.getHeight() / 2 - 15, 30, 30);
			line.addActor(heart);
			Table table = new Table();
			// The label sits in a 200-wide clipping table, so long text is cut off instead of
			// running under the button.
			table.setBounds(55, 0, 200, bg.getHeight());
			Label request = new Label("" + content.get(i),
					new Label.LabelStyle(font, Color.BLACK));
			request.setBounds(0, 10, table.getWidth(), table.getHeight());
			request.setAlignment(Align.center);
			table.addActor(request);
			table.setClip(true);
			line.addActor(table);
			final Image button = new Image(manager.get(Resources.Receive, Texture.class));
			button.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int but) {

				button.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), new Action() {

					@Override
					public boolean act(float delta) {
						// Only that row's group is removed; its table cell stays in place.
						line.remove();
						return true;
					}
				}));
					return true;
				}
			});
			// The button starts at 60 + 200 = 260, 5 px past the text table's right edge at 255,
			// and is centred vertically.
			button.setBounds(60 + table.getWidth(), bg.getHeight() / 2 - button.getHeight() / 2,
					button.getPrefWidth(), button.getPrefHeight());
			// Centring the origin makes the press animation scale around the middle of the button.
			button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
			line.addActor(button);
			
			
			context.add(line).pad(0f,0f,0f,0f).minWidth(bg.getWidth()).minHeight(bg.getHeight()).fill();
			context.row();
		}
		// pad the list with empty rows up to five lines
		for (int i = 0; i < 5 - content.size(); i++) {
			// With 3 strings the loop runs 5 - 3 = 2 times; with 5 or more it adds no rows. The
			// image is only measured for the row size and is never added.
			Group line = new Group();
			Image bg = new Image(manager.get(Resources.InfoLine, Texture.class));
			
			context.add(line).pad(0f,0f,0f,0f).minWidth(bg.getWidth()).minHeight(bg.getHeight()).fill();
			context.row();

		}

		// Clears the list the caller passed in.
		content.clear();
		return this;
	}

	public NewsFeed show(Group father) {
		father.addActor(this);
		// The panel slides down by its own height over 0.5 s, so the caller must place it that far
		// above where it should end up.
		addAction(Actions.moveBy(0, -getHeight(), 0.5f, Interpolation.linear));
		return this;
	}

	public void hide() {

		remove();
		// The new total is stored under "helps" in the "Tetriz" preferences, and flush writes it
		// out.
		Resources.help += receives.size();
		Preferences pref = Gdx.app.getPreferences("Tetriz");
		pref.putInteger("helps", Resources.help);
		pref.flush();
		askHearts();
	}

	private void askHearts() {
		// Yes calls inviteFriends with empty strings and nulls; No does nothing.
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
}
